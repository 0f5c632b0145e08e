/*
 * Loads layout data from the CSA service, wraps it in an SpmElement and stores the element in the
 * application through setLayouts. The handler receives null on success, so it must read the
 * layouts back from the application.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOGetLayouts extends ServerOperation
{

	private	SOResultHandler	handler;

	public SOGetLayouts (SpmClient app, SOResultHandler h)
	{
		super(app, "SOGetLayouts");
		super.setName	("SOGetLayouts");

		handler = h;
	}

	/*
	**	This method executes this server operation:
	*/
	public Object execute ()
	{
		CSAServiceBinding	csa = app.getCsaService();

		app.dbgOut('S', "About to get the layouts");

		try
		{
            SpmElement element = new SpmElement(app, csa.getLayouts());
            app.setLayouts(element.getElement());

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
