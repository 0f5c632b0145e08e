// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta.event;

import de.mud.jta.PluginConfig;
import de.mud.jta.PluginListener;

/** Told the options once all plugins are loaded. */
public interface ConfigurationListener extends PluginListener
{
    void setConfiguration(PluginConfig config);
}
