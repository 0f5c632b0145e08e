// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta.event;

import de.mud.jta.PluginListener;

import java.io.IOException;

/** The plugin that holds the connection. */
public interface SocketListener extends PluginListener
{
    void connect(String host, int port) throws IOException;

    void disconnect() throws IOException;
}
