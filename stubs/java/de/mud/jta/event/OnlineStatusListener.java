// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta.event;

import de.mud.jta.PluginListener;

/** Told when the connection goes up or down. */
public interface OnlineStatusListener extends PluginListener
{
    void online();

    void offline();
}
