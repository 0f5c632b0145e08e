// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta;

import java.util.Properties;

/** The options, read by plugin name and id. */
public class PluginConfig
{
    private final Properties options;

    public PluginConfig(Properties options)
    {
        this.options = options;
    }

    /** "plugin(id).key" if set, else "plugin.key", else null. */
    public String getProperty(String plugin, String id, String key)
    {
        String value = options.getProperty(plugin + "(" + id + ")." + key);
        return (value != null) ? value : options.getProperty(plugin + "." + key);
    }
}
