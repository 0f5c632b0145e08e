// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta;

/** A message sent over the plugin bus; it knows which listeners it is for. */
public interface PluginMessage
{
    /** Delivers this message to pl if pl listens for it; returns the listener's answer or null. */
    Object firePluginMessage(PluginListener pl);
}
