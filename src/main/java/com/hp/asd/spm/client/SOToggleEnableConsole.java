package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

/**
*	To toggle the enabled state of a console.
*/

public class SOToggleEnableConsole extends ServerOperation {

	private SpmConsoleTreeNode node;
	private boolean bNextState;				// desired next state of whether it is to be enabled.
	private SOResultHandler handler;

	public SOToggleEnableConsole( SpmClient app, SpmConsoleTreeNode node_, boolean bNextState_, SOResultHandler handler_) {

		super( app, "SOToggleEnableConsole");
		setName("SOToggleEnableConsole");

		bNextState = bNextState_;
		node = node_;
		handler   = handler_;
	}

	/**
	 * Sends an enable or disable request for the console.
	 */
	public Object execute() {
		CSAServiceBinding csaService = app.getCsaService();

		String id = node.getID();

		// A console without an ID is skipped. No server call is made and neither callback runs.
		if ( id == null )
			return null;
		app.dbgOut( "SCE",
				 "SOToggleEnableConsole(" + node.getName()
				 + " [ID:" + id + "]"
				 + " ).execute setting enabled to "
				 + bNextState
					 );


		try {
			// The method is chosen by bNextState, not by the console's current state, so a
			// repeated call sends the same request again.
			if (bNextState) {		// go from disabled to enabled
				csaService.enableConsole(id);
			} else {				// go from enabled to disabled
				csaService.disableConsole(id);
			}
			if(handler!=null)
				 handler.handleSOSuccess(null);
			return null;
		} catch (SOAPException se) {
			app.dbgOut('e', "SOToggleEnableConsole(" + id + ").exception: " + se.getMessage());
			// The failure is printed to standard output as well as the debug log.
			System.out.println("SOToggleEnableConsole(" + id + ").exception: " + se.getMessage());
			if(handler!=null)
				handler.handleSOException(se);
			return null;
		}
	}
}
