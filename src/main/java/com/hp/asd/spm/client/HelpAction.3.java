package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forwards to OnHelp, which does nothing; the help broker serves Help clicks.
 */
class HelpAction extends AbstractAction
{
	private final ConfigGenericConsoleDialog dialog;
	
	HelpAction(ConfigGenericConsoleDialog dialog, String name)
	{
    	super(name);
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent e)
    {
        dialog.OnHelp();
    }
}
