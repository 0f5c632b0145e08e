/*
 * Select All button action; it calls OnSelectAll and selects the whole log text, so Copy then
 * takes everything.
 */
package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAllAction extends AbstractAction {
	SelectAllAction(LogFileDialog owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	
	public void actionPerformed(ActionEvent evt) {
		owner.OnSelectAll();
	}


	private final LogFileDialog owner;
}
