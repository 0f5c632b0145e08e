// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta.event;

import de.mud.jta.PluginListener;
import de.mud.jta.PluginMessage;

/** Asks for a connection to host:port, or with no host for the connection to end. */
public class SocketRequest implements PluginMessage
{
    private final String host;
    private final int port;

    public SocketRequest(String host, int port)
    {
        this.host = host;
        this.port = port;
    }

    public SocketRequest()
    {
        this(null, -1);
    }

    public Object firePluginMessage(PluginListener pl)
    {
        if (pl instanceof SocketListener) {
            try {
                if (host != null)
                    ((SocketListener) pl).connect(host, port);
                else
                    ((SocketListener) pl).disconnect();
            } catch (java.io.IOException e) {
                System.err.println("jta: " + e);
            }
        }
        return null;
    }
}
