package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Button action that forwards a press to the dialog's OnOK.
 */
class OKAction extends AbstractAction
{
	private final ConfigGenericConsoleDialog dialog;
	
	OKAction(ConfigGenericConsoleDialog dialog, String name)
	{
    	super(name);
		this.dialog = dialog;
	}
    public void actionPerformed(ActionEvent e)
    {
        dialog.OnOK();
    }
}
