package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forwards to OnHelp; the Help button's topic is attached in init through enableHelpOnButton.
 */
class HelpAction extends AbstractAction {
	HelpAction(LogFileDialog owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	
	public void actionPerformed(ActionEvent evt) {
		owner.OnHelp();
	}


	private final LogFileDialog owner;
}
