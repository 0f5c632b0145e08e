package com.hp.asd.spm.client;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Interface for PlatformConsoleTreeNodes to provide their own context menu choices.
 */

public interface PlatformContextMenus {

    /**
     * Implementers add their own entries to the sendTo submenu and to popupMenu.
     */
    public void platform1ContextMenuChoices(JMenu sendTo, JPopupMenu popupMenu);

}
