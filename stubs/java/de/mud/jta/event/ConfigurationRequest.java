// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta.event;

import de.mud.jta.PluginConfig;
import de.mud.jta.PluginListener;
import de.mud.jta.PluginMessage;

/** Hands the options to every ConfigurationListener. */
public class ConfigurationRequest implements PluginMessage
{
    private final PluginConfig config;

    public ConfigurationRequest(PluginConfig config)
    {
        this.config = config;
    }

    public Object firePluginMessage(PluginListener pl)
    {
        if (pl instanceof ConfigurationListener)
            ((ConfigurationListener) pl).setConfiguration(config);
        return null;
    }
}
