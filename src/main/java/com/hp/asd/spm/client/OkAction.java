/*
 * Swing action for the OK button: it calls OnOK, which marks the dialog to close after a
 * successful send.
 */
package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * OK action. Called when OK is pressed.
 */
class OkAction extends AbstractAction {
  OkAction(final AddPlatformDialog dialog, final String name) {
    super(name);
    this.dialog = dialog;
  }
   
  public void actionPerformed(final ActionEvent e) {
	dialog.OnOK();	  
  }
  
  private final AddPlatformDialog dialog;
}
