// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta.event;

import de.mud.jta.Plugin;
import de.mud.jta.PluginListener;

/** Told which plugin has the keyboard focus. */
public interface FocusStatusListener extends PluginListener
{
    void pluginGainedFocus(Plugin plugin);

    void pluginLostFocus(Plugin plugin);
}
