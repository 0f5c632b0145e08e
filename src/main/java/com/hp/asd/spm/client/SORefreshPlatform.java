/*
 * Asks the server to refresh one platform, identified by the tree node's ID. It reports success
 * (with null) or the SOAPException to an optional handler, and also prints the stack trace.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

class SORefreshPlatform extends ServerOperation {

	private SOResultHandler handler;
	private SpmPlatformTreeNode plat;

	public SORefreshPlatform(SpmClient app, SpmPlatformTreeNode _plat, SOResultHandler _handler) {

		super( app, "SORefreshPlatform");

		this.handler = _handler;
		this.plat = _plat;
		setName("SORefreshPlatform");
	}

	public Object execute() {
		CSAServiceBinding csaService = app.getCsaService();

		app.dbgOut( 'S', "SORefreshPlatform.execute()");

		try {
			// The ID is read when execute() runs, not in the constructor, and plat must not be
			// null.
			csaService.refreshPlatform(plat.getID());
			if ( handler != null ) handler.handleSOSuccess( null );
			return null;
		}
		catch (SOAPException se) {
			app.dbgOut( 'e', "exception:" + se.getMessage() );
			se.printStackTrace();
			if ( handler != null ) handler.handleSOException( se );
			return null;
		}
	}
}
