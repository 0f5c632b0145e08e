/*
 * Button action that calls the dialog's OnCopy, copying the log pane's current selection to the
 * system clipboard.
 */
package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class CopyAction extends AbstractAction {
	CopyAction(LogFileDialog owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	
	public void actionPerformed(ActionEvent evt) {
		owner.OnCopy();
	}


	private final LogFileDialog owner;
}
