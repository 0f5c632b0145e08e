// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta.event;

import de.mud.jta.PluginListener;
import de.mud.jta.PluginMessage;

/** Says that the connection went up or down. */
public class OnlineStatus implements PluginMessage
{
    private final boolean online;

    public OnlineStatus(boolean online)
    {
        this.online = online;
    }

    public Object firePluginMessage(PluginListener pl)
    {
        if (pl instanceof OnlineStatusListener) {
            if (online)
                ((OnlineStatusListener) pl).online();
            else
                ((OnlineStatusListener) pl).offline();
        }
        return null;
    }
}
