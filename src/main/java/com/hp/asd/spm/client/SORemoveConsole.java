/*
 * Removes one console on the server by its tree node's ID and reports the result to an optional
 * handler.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

class SORemoveConsole extends ServerOperation {

	private SpmConsoleTreeNode node;
	private SOResultHandler handler;

	public SORemoveConsole(SpmClient app, SpmConsoleTreeNode node_, SOResultHandler handler_) {

		super( app, "SORemoveConsole");
		setName("SORemoveConsole");

		node = node_;
		handler = handler_;
	}

	public Object execute() {
		CSAServiceBinding csaService = app.getCsaService();

		app.dbgOut( 'S',
			"SORemoveConsole(" + node.getID() + ").execute()"
			);

		try {
			csaService.removeConsole(node.getID());

			// The removed node itself is handed to the handler on success, so it knows which
			// console the call removed.
			if (handler!=null) handler.handleSOSuccess(node);

			return null;
		}
		catch (SOAPException se) {
			app.dbgOut( 'e', "exception:" + se.getMessage());
			if (handler!=null) handler.handleSOException(se);
			return null;
		}
	}
}
