/*
 * Loads the list of OS type names from the CSA service and stores it in the application with
 * setOstypes before notifying the handler with null. A SOAPException is logged and passed to the
 * handler instead, and setOstypes is not called.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOGetOstypes extends ServerOperation
{
	private	SOResultHandler		handler;

	public SOGetOstypes (SpmClient app, SOResultHandler h)
	{
		super(app, "SOGetOstypes");
		super.setName	("SOGetOstypes");

		handler = h;
	}

	/*
	**	This method executes this server operation:
	*/
	public Object execute ()
	{
		CSAServiceBinding	csa = app.getCsaService();
		String[]			strings = null;

		app.dbgOut('S', "About to get os types");

		try
		{
			strings = csa.getOstypes();
			app.setOstypes(strings);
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
