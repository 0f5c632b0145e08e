// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta;

/** What plugins talk over. */
public interface PluginBus
{
    /** Sends the message to every listener; answers the first non-null answer. */
    Object broadcast(PluginMessage message);

    void registerPluginListener(PluginListener l);
}
