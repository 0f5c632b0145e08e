// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta.event;

import de.mud.jta.PluginListener;

/** The plugin that takes the keyboard focus when asked. */
public interface ReturnFocusListener extends PluginListener
{
    void returnFocus();
}
