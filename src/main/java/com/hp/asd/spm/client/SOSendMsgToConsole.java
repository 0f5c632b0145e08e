/*
 * Sends a text message to one console through the server and reports the outcome to an optional
 * handler. The console is addressed by the node's telnet name rather than its ID.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOSendMsgToConsole extends ServerOperation {

	private SOResultHandler handler;
	private SpmConsoleTreeNode node;
	private String text;

	public SOSendMsgToConsole( SpmClient app, SpmTreeNode node, String text, SOResultHandler _handler) {
		super( app, "SOSendMsgToConsole");
		setName("SOSendMsgToConsole");

		this.handler = _handler;
		// Because of this cast, a node that is not a SpmConsoleTreeNode fails with
		// ClassCastException at construction rather than in execute().
		this.node = (SpmConsoleTreeNode) node;
		this.text = text;
	}
	/**
	*	execute op to server
	*/
	public Object execute() {
		CSAServiceBinding csaService = app.getCsaService();

		app.dbgOut( "S", "SOSendMsgToConsole(" + node.getTelnetName() + ").execute(" + text +")");
		app.dbgOut( "SM", "SOSendMsgToConsole(" + node.getTelnetName() + ").execute(" + text +")");

		try {
			// The telnet name is read again for each log line and for the call, so it is taken
			// from the node as it stands when execute() runs.
			csaService.sendMsgToConsole(node.getTelnetName(), text);

			// handle success
			if (handler!=null) handler.handleSOSuccess(null);

			return null;
		}
		catch (SOAPException se) {
			app.dbgOut('e', "SOSendMsgToConsole(" + node.getTelnetName() + ").exception: " + se.getMessage());
			if (handler!=null) handler.handleSOException(se);
			return null;
		}
	}
}
