/*
 * Swing action for the Help button: it calls the empty OnHelp, so help comes from the help broker
 * bound to the button.
 */
package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Help action. Called when Help is pressed.
 */
class HelpAction extends AbstractAction {
  HelpAction(final AddPlatformDialog dialog, final String name) {
    super(name);
    this.dialog = dialog;
  }
   
  public void actionPerformed(final ActionEvent e) {
	dialog.OnHelp();	  
  }
  
  private final AddPlatformDialog dialog;
}
