package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Model combo box action. Called when the model selection changes.
 */
class ModelComboAction extends AbstractAction {
  ModelComboAction(final AddPlatformDialog dialog, final String name) {
    super(name);
    this.dialog = dialog;
  }
   
  /**
   * Fires on every selection change, including setSelectedItem during init. onModelCombo is empty.
   */
  public void actionPerformed(final ActionEvent e) {
	dialog.onModelCombo();	  
  }
  
  private final AddPlatformDialog dialog;
}
