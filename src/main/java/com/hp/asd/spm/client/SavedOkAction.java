package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Holds the saved enabled state of the OK action; does nothing when performed.
 */
class SavedOkAction extends AbstractAction {
  SavedOkAction(final AddPlatformDialog dialog, final String name) {
    super(name);
    this.dialog = dialog;
  }
   
  /**
   * The dialog only reads and writes this action's enabled flag. Performing it does nothing.
   */
  public void actionPerformed(final ActionEvent e) {
	dialog.OnNoop();	  
  }
  
  private final AddPlatformDialog dialog;
}
