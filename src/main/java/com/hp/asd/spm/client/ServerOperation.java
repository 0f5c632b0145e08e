/*
 * Abstract Operation subclass whose two constructors only pass their arguments up to Operation.
 */
package com.hp.asd.spm.client;

public abstract class ServerOperation extends Operation {
	public ServerOperation( SpmClient app, String label) {
		super( app, label);
	}

	public ServerOperation( SpmClient app) {
		super( app);
	}
}
