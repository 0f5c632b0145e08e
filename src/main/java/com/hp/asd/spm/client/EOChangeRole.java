package com.hp.asd.spm.client;

/**
 * UI Event Operation class which switches the app to the next user role.
 */
public class EOChangeRole extends EventOperation {

	SpmClient app;

	public EOChangeRole(SpmClient piApp) {
		super(piApp, "EOChangeRole");
		app = piApp;
	}

	/**
	 * Instructs the app to assume the next role on the modulo list.
	 */
	@Override
	public Object execute() {
		// Moves exactly one role per execute. The name is logged before the new role is applied.
		UserRole nextRole = app.getUserRole().nextRole();
		app.dbgOut('U', "EOChangeRole nextRole:" + nextRole.getName());
		app.setUserRole(nextRole);

		return null;
	}

}
