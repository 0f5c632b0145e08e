/*
 * Reads the automatic refresh period from the CSA service and reports it to the handler as a
 * two-element array. A SOAPException goes to the handler unlogged.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOGetRefreshPeriod extends ServerOperation
{

	private	SOResultHandler		handler;

	public SOGetRefreshPeriod (SpmClient app, SOResultHandler h)
	{
		super(app, "SOGetRefreshPeriod");
		super.setName	("SOGetRefreshPeriod");

		handler = h;
	}

	/*
	**	This method executes this server operation:
	*/
	public Object execute ()
	{
		CSAServiceBinding	csa = app.getCsaService();
		long				period = 0;

		app.dbgOut('S', "SOGetRefreshPeriod.execute()");

		try
		{
			period = csa.getAutoRefreshPeriod();
			// Example: a period of 120 yields {"Get", "120"}, with the period passed as text and
			// labelled by the "Get" tag in the first slot.
			Object[] objects = new Object[2];
			objects[0] = "Get";
			objects[1] = new String( String.valueOf(period) );
			if (null != handler)
			{
				handler.handleSOSuccess(objects);
			}
		}
		catch (SOAPException soe)
		{
			if (null != handler)
			{
				handler.handleSOException(soe);
			}
		}
		return (null);
	}
}
