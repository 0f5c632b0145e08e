/*
 * Action behind the Search button and the Enter key; it calls OnSearch for a plain-text search
 * from searchIndex.
 */
package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SearchAction extends AbstractAction {
	SearchAction(LogFileDialog owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	
	public void actionPerformed(ActionEvent evt) {
		owner.OnSearch();
	}


	private final LogFileDialog owner;
}
