package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forwards the Cancel button press to the owning dialog, which closes it.
 */
class CancelAction extends AbstractAction
{

    private ArchivePeriodDialog dlg;

    CancelAction(ArchivePeriodDialog owner, String name)
    {
        super(name);
        this.dlg = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        dlg.OnCancel();
    }

}
