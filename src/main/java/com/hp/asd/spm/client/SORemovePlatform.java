/*
 * Removes one platform on the server by its tree node's ID. It then hands the node to an optional
 * handler on success, or the SOAPException on failure.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

class SORemovePlatform extends ServerOperation {

	private SpmPlatformTreeNode node;

	private SOResultHandler handler;

	public SORemovePlatform(SpmClient app, SpmPlatformTreeNode node_, SOResultHandler handler_) {

		super( app, "SORemovePlatform");
		setName("SORemovePlatform");

		node = node_;
		handler = handler_;
	}

	public Object execute() {
		CSAServiceBinding csaService = app.getCsaService();

		app.dbgOut( 'S',
			"SORemovePlatform(" + node.getID() + ").execute()"
			);

		try {
			csaService.removePlatform(node.getID());

			// Success carries the node rather than null, identifying which platform the call
			// removed.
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
