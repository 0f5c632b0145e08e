package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forwards the Help button press to the owning dialog's help handler.
 */
class HelpAction extends AbstractAction
{

    private ArchivePeriodDialog dlg;

    HelpAction(ArchivePeriodDialog owner, String name)
    {
        super(name);
        this.dlg = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        dlg.OnHelp();
    }

}
