/*
 * Uploads an event file's name and full text to the server in one SOAP call. It then notifies an
 * optional handler of success with null, or of the SOAPException.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOSaveEventFile extends ServerOperation {

	private SOResultHandler handler;
	private String sEfName;
	private String sText;

	public SOSaveEventFile( SpmClient app,
							String _sEfName,
							String _sText,
							SOResultHandler _handler) {
		super( app, "SOSaveEventFile");
		setName("SOSaveEventFile");

		this.handler	= _handler;
		this.sEfName	= _sEfName;
		this.sText		= _sText;
	}
	/**
	*	save the console event file on the server
	*/
	public Object execute() {

		app.dbgOut('S', "SOSaveEventFile().execute()");
		// The same message is logged twice, once under the char key 'S' and once under the string
		// key "SEF".
		app.dbgOut("SEF", "SOSaveEventFile().execute()");

		try {
			CSAServiceBinding csaService = app.getCsaService();
			csaService.saveConsoleEventFile(sEfName, sText);

			// object is null => none required
			if (handler!=null) handler.handleSOSuccess( null );

			return null;
		} catch (SOAPException se) {
			app.dbgOut('e', "SOSaveEventFile exception: " + se.getMessage());
			if (handler!=null) handler.handleSOException(se);
			return null;
		}
	}
}
