/*
 * Sets the server's automatic refresh period in one SOAP call and reports the outcome to an
 * optional handler.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOSetRefreshPeriod extends ServerOperation {

	private long refreshPeriod;

	private SOResultHandler handler;

	public SOSetRefreshPeriod(SpmClient app,
							 long refreshPeriod,
							 SOResultHandler handler) {

		super( app, "SOSetRefreshPeriod");
		setName("SOSetRefreshPeriod");

		this.refreshPeriod = refreshPeriod;

		this.handler = handler;
	}

	public Object execute() {
		CSAServiceBinding csaService = app.getCsaService();

		try {
			csaService.setAutoRefreshPeriod(refreshPeriod);

			// Success carries a two-element array, "Set" and an empty string, rather than the null
			// that most other operations pass.
			if (handler!=null)
        handler.handleSOSuccess(new Object[] {"Set", ""});
			return null;
		}
		catch (SOAPException se) {
			if (handler!=null) handler.handleSOException(se);
			return null;
		}
	}
}
