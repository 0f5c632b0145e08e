/*
 * Swing action for the Cancel button: it calls OnCancel, which disposes the dialog at once,
 * whether or not an operation is still queued.
 */
package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Cancel action. Called when Cancel is pressed.
 */
class CancelAction extends AbstractAction {
	CancelAction(final AddPlatformDialog dialog, final String name) {
		super(name);
		this.dialog = dialog;
	}

	public void actionPerformed(final ActionEvent e) {
		this.dialog.OnCancel();
	}

	private final AddPlatformDialog dialog;
}
