package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Forwards the OK button press to the owning dialog, which checks the input and starts the save.
 */
class OkAction
    extends AbstractAction
{

    private ArchivePeriodDialog dlg;


    /**
     *Constructor for the OkAction object: This class handles pressing of 
     * the OK button.
     *
     * @param  dlg    the owning dialog
     * @param  name   the name for the action
     */
    OkAction(ArchivePeriodDialog dlg, String name)
    {
        super(name);
        this.dlg = dlg;
    }


    /**
     *  Handle the call of the action of the OK button.
     *
     * @param  e  the event.
     */
    public void actionPerformed(ActionEvent e)
    {
        dlg.OnOK();
    }

}
