// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta;

import java.util.ArrayList;
import java.util.List;

/** The bus: keeps the listeners and hands each message to all of them. */
public class PluginLoader implements PluginBus
{
    private final List listeners = new ArrayList();

    public synchronized void registerPluginListener(PluginListener l)
    {
        listeners.add(l);
    }

    public Object broadcast(PluginMessage message)
    {
        Object[] all;
        synchronized (this) {
            all = listeners.toArray();
        }
        Object answer = null;
        for (int i = 0; i < all.length; i++) {
            Object a = message.firePluginMessage((PluginListener) all[i]);
            if (answer == null)
                answer = a;
        }
        return answer;
    }
}
