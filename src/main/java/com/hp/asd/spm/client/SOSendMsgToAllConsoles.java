/*
 * Sends one text message to all consoles through the server with a single SOAP call and reports
 * the outcome to an optional handler. The text is logged both when the operation is built and when
 * it runs.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOSendMsgToAllConsoles extends ServerOperation {

	private SOResultHandler handler;
	private String text;

	public SOSendMsgToAllConsoles( SpmClient app, String _text, SOResultHandler _handler) {
		super( app, "SOSendMsgToAllConsoles");
		setName("SOSendMsgToAllConsoles");

		this.handler = _handler;
		this.text = _text;

		app.dbgOut("SM", "SOSendMsgToAllConsoles().init("+ this.text +")");
	}
	/**
	*	execute op to server
	*/
	public Object execute() {
		CSAServiceBinding csaService = app.getCsaService();

		app.dbgOut('S', "SOSendMsgToAllConsoles().execute(" + this.text +")");
		app.dbgOut("SM", "SOSendMsgToAllConsoles().execute(" + this.text +")");

		try {
			// One call carries the text. Any SOAPException goes to the handler, and execute()
			// still returns null.
			csaService.sendMsgToAllConsoles(text);

			// handle success
			if (handler!=null)
				handler.handleSOSuccess(null);

			return null;
		}
		catch (SOAPException se) {
			app.dbgOut('e', "SOSendMsgToAllConsoles().exception: " + se.getMessage());
			if (handler!=null) handler.handleSOException(se);
			return null;
		}
	}
}
