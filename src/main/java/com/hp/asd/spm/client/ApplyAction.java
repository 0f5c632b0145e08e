/*
 * Swing action for the Apply button: it calls OnApply on the dialog, which validates and sends but
 * keeps the dialog open.
 */
package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Apply action. Called when Apply is pressed.
 */
class ApplyAction extends AbstractAction {
  ApplyAction(final AddPlatformDialog dialog, final String name) {
    super(name);
    this.dialog = dialog;
  }
   
  public void actionPerformed(final ActionEvent e) {
	dialog.OnApply();	  
  }
  
  private final AddPlatformDialog dialog;
}
