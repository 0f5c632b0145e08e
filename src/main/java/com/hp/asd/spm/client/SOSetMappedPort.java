/*
 * Sets a console's mapped port on the server, together with an authentication flag, in one SOAP
 * call, and reports the result to an optional handler.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOSetMappedPort extends ServerOperation {

	private SOResultHandler handler;
	private SpmConsoleTreeNode console;
	private String port;
	private boolean auth;

	public SOSetMappedPort(SpmClient app, SpmConsoleTreeNode console_, String port_, boolean auth_, SOResultHandler _handler) {
		super( app, "SOSetMappedPort");
		setName("SOSetMappedPort");

		this.auth = auth_;
		this.console = console_;
		this.port = port_;
		this.handler = _handler;
	}
	/**
	*	set the console's mapped port on the server
	*/
	public Object execute() {

		CSAServiceBinding csaService = app.getCsaService();

		// The console ID is read when execute() runs.
		app.dbgOut( 'S', "About to set mapped port for console " + console.getID());

		try {
			// The server call takes the auth flag as text, so the boolean becomes "true" or
			// "false". The port string is passed as given, without parsing.
			csaService.setConsoleMappedPort( console.getID(), port, auth ? "true":"false");

			// object is null => none required
			if (handler!=null) handler.handleSOSuccess(null);

			return null;
		}
		catch (SOAPException se) {
			app.dbgOut( 'e', "exception:" + se.getMessage());

			app.dbgOut( "MPD",
				"Force disconnect of " + console.getTelnetName() + " exception." );

			if (handler!=null) handler.handleSOException(se);
			return null;
		}
	}
}
