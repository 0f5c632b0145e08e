/*
 * A Swing label that takes its text colour, background colour and font from the client passed to
 * its constructor.
 */
package com.hp.asd.spm.client;

import javax.swing.JLabel;

public class SpmLabel extends JLabel {
	
	/**
	 * Static, so each new label replaces the client held for every label.
	 */
	static SpmClient app = null;
	
	public SpmLabel(SpmClient app, String name) {
		super(name);
		this.app = app;
		setForeground(app.getColorText());
		setBackground(app.getColorBackground());
		setFont(app.getTextFont());
	}
}
