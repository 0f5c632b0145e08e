package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Close button action; forwards the press to the dialog, which disposes itself.
 */
class CancelAction extends AbstractAction {

    private final ShowSessionsDlg dialog;

    CancelAction(ShowSessionsDlg dialog, String s) {

	super(s);
	this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ae) {
	dialog.OnCancel();
    }

}
