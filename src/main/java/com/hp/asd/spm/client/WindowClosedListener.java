/*
 * Window listener that passes both closing and closed events to onWindowClosed, so the console
 * node's reference is cleared whether the dialog is closed from its frame or disposed.
 */
package com.hp.asd.spm.client;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosedListener extends WindowAdapter {
	WindowClosedListener(LogFileDialog owner) {
		super();
		this.owner = owner;
	}
	

	public void windowClosed(WindowEvent evt) {
		super.windowClosed(evt);
		
		owner.onWindowClosed();
	}

	public void windowClosing(WindowEvent evt) {
		super.windowClosing(evt);
		
		owner.onWindowClosed();
	}


	private final LogFileDialog owner;
}
