/*
 * An action that holds the dialog's saved Help enabled state while controls are disabled; invoking
 * it calls the empty OnNoop.
 */
package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HelpNoopAction extends AbstractAction
{
	private final ConfigGenericConsoleDialog dialog;
	
	HelpNoopAction(ConfigGenericConsoleDialog dialog, String name)
	{
    	super(name);
		this.dialog = dialog;
	}
     public void actionPerformed(ActionEvent e)
    {
        dialog.OnNoop();
    }
}
