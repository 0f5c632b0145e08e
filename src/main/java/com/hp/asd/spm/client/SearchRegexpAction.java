/*
 * Regular-expression search action: fired by its button, or by Enter after its first use, it calls
 * OnSearchRegexp.
 */
package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SearchRegexpAction extends AbstractAction {
	SearchRegexpAction(LogFileDialog owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	
	public void actionPerformed(ActionEvent evt) {
		owner.OnSearchRegexp();
	}


	private final LogFileDialog owner;
}
