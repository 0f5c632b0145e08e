/*
 * Asks the CSA service for its version string and hands it to the result handler. A SOAPException
 * is logged on the error channel and forwarded to the handler instead, and nothing is stored in
 * the application.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOGetServerVersion extends ServerOperation
{
	private	SOResultHandler		handler;

	public SOGetServerVersion (SpmClient app, SOResultHandler h)
	{
		super(app, "SOGetServerVersion");
		super.setName	("SOGetServerVersion");

		handler = h;
	}

	/*
	**	This method executes this server operation:
	*/
	public Object execute ()
	{
		CSAServiceBinding	csa = app.getCsaService();
		String				version = null;

		app.dbgOut('S', "About to get the server version");

		try
		{
			version = csa.getVersion();
			if (null != handler)
			{
				handler.handleSOSuccess(version);
			}
		}
		catch (SOAPException soe)
		{
			app.dbgOut('e', "exception:" + soe.getMessage());
			if (null != handler)
				handler.handleSOException(soe);
		}
		return (null);
	}
}
