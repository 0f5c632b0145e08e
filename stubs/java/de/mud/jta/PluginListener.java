// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta;

/** Marker for everything that listens on the plugin bus. */
public interface PluginListener
{
}
