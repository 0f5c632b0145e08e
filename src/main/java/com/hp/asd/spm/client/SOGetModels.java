/*
 * Loads the list of model names from the CSA service and stores it in the application with
 * setModels before notifying the handler with null. A SOAPException is logged and passed to the
 * handler instead, and setModels is not called.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOGetModels extends ServerOperation
{
	private	SOResultHandler		handler;

	public SOGetModels (SpmClient app, SOResultHandler h)
	{
		super(app, "SOGetModels");
		super.setName	("SOGetModels");

		handler = h;
	}

	/*
	**	This method executes this server operation:
	*/
	public Object execute ()
	{
		CSAServiceBinding	csa = app.getCsaService();
		String[]			strings = null;

		app.dbgOut('S', "About to get the models");

		try
		{
			strings = csa.getModels();
			app.setModels(strings);
			if (null != handler)
			{
				handler.handleSOSuccess(null);
			}
		}
		catch (SOAPException soe)
		{
			app.dbgOut('e', "exception:" + soe.getMessage());
			if (null != handler)
			{
				handler.handleSOException(soe);
			}
		}
		return (null);
	}
}
