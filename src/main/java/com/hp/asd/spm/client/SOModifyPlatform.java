/*
 * Pushes edited platform properties to the server, choosing between two SOAP calls by a
 * platform-type flag, and reports the outcome to an optional handler. The constructor decodes the
 * flag string into bMarvel and bWildfire and logs every argument. execute() blanks a "(None)"
 * event file and forces events off, then calls setPlatformProperties for "MV" or
 * setPlatformPropertiesWF for "WF". The flag can equal at most one of the two strings, so each run
 * makes at most one server call. Success or a SOAPException is then passed to the handler, and
 * execute() returns null.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOModifyPlatform extends ServerOperation {

	// args to constructor
	private String id;
	private String name;
	private String desc;
	private String model;
	private String template;
	private String ip;
	/**
	 * Set only when the flag is exactly "MV". The match is case-sensitive, so "mv" sets neither
	 * this nor bWildfire.
	 */
	private boolean bMarvel;
	private boolean bWildfire;
	/**
	 * Port range bounds, kept as strings. They are sent only on the WF path, while template is
	 * sent only on the MV path.
	 */
	private String sPortFrom;
	private String sPortThru;
	private String sEnab;
	private String sEnabLog;
	private String sEnabEvent;
	private String sEventFile;


	private SOResultHandler handler;

	public SOModifyPlatform(SpmClient app,
							String id_,
							String name_,
							String model_,
							String ip_,
							String desc_,
							String template_,
							String eventFile_,
							String sEnab_,
							String sEnabLog_,
							String sEnabEvent_,
							String sPortFrom_,
							String sPortThru_,
							String MwFlag,		// Wildfire or Marvel
							SOResultHandler handler_) {

		super( app, "SOModifyPlatform");
		setName("SOModifyPlatform");

		desc  	 = desc_;
		sEnab	 = sEnab_;
		sEnabLog = sEnabLog_;
		sEnabEvent = sEnabEvent_;
		sEventFile = eventFile_;

		handler = handler_;

		id = id_;
		ip = ip_;
		name = name_;
		model = model_;
		template = template_;
		// MwFlag must not be null, since equals is called on it here in the constructor.
		bMarvel = MwFlag.equals("MV");
		bWildfire = MwFlag.equals("WF");
		sPortFrom = sPortFrom_;
		sPortThru = sPortThru_;

		app.dbgOut("SMP",
			"SOModifyPlatform().init():" + '\n'
			+ " id:" + id
			+ " name:" + name
			+ " model:" + model
			+ " ip:" + ip
			+ " desc:" + desc
			+ " template:" + template
			+ " MW:" + MwFlag
			+" sPortFrom:" + sPortFrom
			+" sPortThru:" + sPortThru
			+ " enab:" + sEnab
			+ " enabLog:" + sEnabLog
			+ " enabEvent:" + sEnabEvent
			+ " sEventFile:" + sEventFile
			);
	}
	/**
	*	execute the set of Platform properties
	*	is a different call depending on Marvel or Wildfire.
	*/
	public Object execute() {
		app.dbgOut('S', "SOModifyPlatform(" + ip + ").execute(); id:" + id);

		CSAServiceBinding csaService = app.getCsaService();
		// This runs before the try, so the rewritten values reach whichever call follows.
		// sEventFile must not be null.
		if ( sEventFile.equals("(None)")) {	// then set it to blank instead
			sEventFile = "";
			sEnabEvent = "false";					// events cannot be on without an event file
			app.dbgOut("SMP",
				"SOModifyPlatform(" + ip + ").execute changed arguments to" + '\n'
				+ " enab:" + sEnab
				+ " enabLog:" + sEnabLog
				+ " enabEvent:" + sEnabEvent
				+ " sEventFile:" + sEventFile
				);
		}

		try {
			if (bMarvel) {
				app.dbgOut( "SMP", "SOModifyPlatform().execute() about to call csaService.setPlatformProperties");

				csaService.setPlatformProperties(id, name, desc, model, template, sEnab, sEnabLog, sEnabEvent, sEventFile );
			}
			if (bWildfire) { // then must change port range and name at the same time
				app.dbgOut("SMP",
					"SOModifyPlatform().execute() about to call csaService.setPlatformPropertiesWF" + '\n'
					+ " id:" + id
					+ " name:" + name
					+ " desc:" + desc
					+ " model:" + model
					+" sPortFrom:" + sPortFrom
					+" sPortThru:" + sPortThru
					+ " enab:" + sEnab
					+ " enabLog:" + sEnabLog
					+ " enabEvent:" + sEnabEvent
					+ " sEventFile:" + sEventFile
					);
				csaService.setPlatformPropertiesWF(id, name, desc, model, sPortFrom, sPortThru, sEnab, sEnabLog, sEnabEvent, sEventFile );
			}

			// handle success
			if (handler!=null) handler.handleSOSuccess(null);

			return null;
		} catch (SOAPException se) {
			// The failure log names the platform by name, ip and model rather than by id.
			app.dbgOut( 'e', "SOModifyPlatform(" + name + ", " + ip + ", " + model + ").exception: " + se.getMessage());
			if (handler!=null) handler.handleSOException(se);
			return null;
		}
	}
}
