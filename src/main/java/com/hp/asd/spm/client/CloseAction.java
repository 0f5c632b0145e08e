/*
 * Close-button action: when fired, it calls the dialog's OnClose, which clears the console node's
 * reference and disposes the dialog.
 */
package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CloseAction extends AbstractAction {
	CloseAction(LogFileDialog owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	
	public void actionPerformed(ActionEvent evt) {
		owner.OnClose();
	}


	private final LogFileDialog owner;
}
