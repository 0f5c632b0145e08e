/*
 * Sends a full set of edited console properties to the server in one SOAP call and reports the
 * outcome to an optional result handler. The constructor only stores the arguments. execute() logs
 * them, turns the "(None)" event-file choice into an empty file name with events off, calls
 * setConsoleProperties, and then calls the handler's success or exception method, returning null
 * on both paths.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOModifyConsole extends ServerOperation {

	// args to constructor
	private String sConsoleId;
	/**
	 * The flags below are kept as strings and passed to the server exactly as given, without
	 * conversion to booleans.
	 */
	private String sName;
	private String sOsType;
	private String sDesc;
	private String sEnab;
	private String sEnabLog;
	private String sEnabEvent;
	private String sEventFile;
	private SOResultHandler handler;


	public SOModifyConsole( SpmClient app,
							String _sConsoleId,
							String _sName,
							String _sOsType,
							String _sDesc,
							String _sEnab,
							String _sEnabLog,
							String _sEnabEvent,
							String _sEventFile,
							SOResultHandler _handler) {

		super( app, "SOModifyConsole");
		setName("SOModifyConsole");

		this.sConsoleId = _sConsoleId;
		this.sName = _sName;
		this.sOsType = _sOsType;
		this.sDesc = _sDesc;
		this.sEnab = _sEnab;
		this.sEnabLog = _sEnabLog;
		this.sEnabEvent = _sEnabEvent;
		this.sEventFile = _sEventFile;
		this.handler = _handler;
	}
	/**
	*	execute the change of console properties on the server
	*/
	public Object execute() {
		CSAServiceBinding csaService = app.getCsaService();
		try {
			app.dbgOut("SCM",
				"SOModifyConsole().execute:" + '\n'
				+ " Id:" + sConsoleId
				+ " Name:" + sName
				+ " OsType:" + sOsType
				+ " Desc:" + sDesc
				+ " Enab:" + sEnab
				+ " EnabLog:" + sEnabLog
				+ " EnabEV:" + sEnabEvent
				+ " EvFile:" + sEventFile
				);
			// sEventFile must not be null, since equals is called on it. The fields are
			// overwritten, so a repeated execute() sends the already blanked values.
			if ( sEventFile.equals("(None)")) {	// then set it to blank instead
				sEventFile = "";
				sEnabEvent = "false";					// events cannot be on without an event file
				app.dbgOut("SCM",
					"SOModifyConsole().execute changed arguments to" + '\n'
					+ " Id:" + sConsoleId
					+ " Name:" + sName
					+ " OsType:" + sOsType
					+ " Desc:" + sDesc
					+ " Enab:" + sEnab
					+ " EnabLog:" + sEnabLog
					+ " EnabEV:" + sEnabEvent
					+ " EvFile:" + sEventFile
					);
			}

			csaService.setConsoleProperties(sConsoleId, sName, sOsType, sDesc, sEnab, sEnabLog, sEnabEvent, sEventFile);

			// handle success
			if (handler!=null) handler.handleSOSuccess(null);

			return null;
		}
		catch (SOAPException se) {
			// Only SOAPException is caught. Handing it to the handler lets the caller learn of the
			// failure without an exception leaving execute().
			app.dbgOut('e', "SOModifyConsole(" + sConsoleId + ").exception: " + se.getMessage());
			if (handler!=null) handler.handleSOException(se);
			return null;
		}
	}
}
