// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta.event;

import de.mud.jta.Plugin;
import de.mud.jta.PluginListener;
import de.mud.jta.PluginMessage;

/** Says that a plugin gained or lost the keyboard focus. */
public class FocusStatus implements PluginMessage
{
    private final Plugin plugin;
    private final boolean gained;

    public FocusStatus(Plugin plugin, boolean gained)
    {
        this.plugin = plugin;
        this.gained = gained;
    }

    public Object firePluginMessage(PluginListener pl)
    {
        if (pl instanceof FocusStatusListener) {
            if (gained)
                ((FocusStatusListener) pl).pluginGainedFocus(plugin);
            else
                ((FocusStatusListener) pl).pluginLostFocus(plugin);
        }
        return null;
    }
}
