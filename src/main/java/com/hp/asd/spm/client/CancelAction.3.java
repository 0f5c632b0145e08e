package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forwards a press to OnCancel, which disposes the dialog without sending anything.
 */
class CancelAction extends AbstractAction
{
	private final ConfigGenericConsoleDialog dialog;
	
	CancelAction(ConfigGenericConsoleDialog dialog, String name)
	{
    	super(name);
		this.dialog = dialog;
	}
     public void actionPerformed(ActionEvent e)
    {
        dialog.OnCancel();
    }
}
