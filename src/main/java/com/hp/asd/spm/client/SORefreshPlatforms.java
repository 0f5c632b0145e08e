/*
 * An operation with no server call: execute() only writes a debug line and returns null.
 */
package com.hp.asd.spm.client;

class SORefreshPlatforms extends ServerOperation {

	public SORefreshPlatforms(SpmClient app) {

		super( app, "SORefreshPlatforms");
		setName("SORefreshPlatforms");
	}

	public Object execute() {

		app.dbgOut( 'S', "SORefreshPlatforms.execute()");
		return null;
	}
}
