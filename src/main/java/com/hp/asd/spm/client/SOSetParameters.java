/*
 * Sends a named parameter file and a map of parameter values to the server in one SOAP call. It
 * reports success with null, or the SOAPException, to an optional handler.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import java.util.Map;

import org.apache.soap.SOAPException;

public class SOSetParameters extends ServerOperation {

	private String sFile;
	private SOResultHandler handler;
	private Map map;

	public SOSetParameters(SpmClient app, String _sFile, Map _map, SOResultHandler _handler) {
		super( app, "SOSetParameters");
		setName("SOSetParameters");

		this.sFile   = _sFile;
		this.handler = _handler;
		this.map	 = _map;

	}
	/**
	*	send the parameters to the server
	*/
	public Object execute() {

		CSAServiceBinding csaService = app.getCsaService();

		try {
			csaService.setParameters(sFile, map);

			// object is null => none required
			if (handler!=null) handler.handleSOSuccess(null);

			return null;
		}
		catch (SOAPException se) {
			// No debug line is written on failure, so the handler is the only report of it.
			if (handler!=null) handler.handleSOException(se);
			return null;
		}
	}
}
