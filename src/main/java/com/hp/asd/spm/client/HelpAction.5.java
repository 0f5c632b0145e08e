package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Help button action; forwards to OnHelp, which is empty, so help opens through the broker.
 */
class HelpAction extends AbstractAction {

    private final ShowSessionsDlg dialog;

    HelpAction(ShowSessionsDlg dialog, String s) {

	super(s);
	this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ae) {
	dialog.OnHelp();
    }

}
