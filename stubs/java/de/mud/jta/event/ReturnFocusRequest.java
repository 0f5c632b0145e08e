// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta.event;

import de.mud.jta.PluginListener;
import de.mud.jta.PluginMessage;

/** Asks for the keyboard focus to go back to the terminal. */
public class ReturnFocusRequest implements PluginMessage
{
    public Object firePluginMessage(PluginListener pl)
    {
        if (pl instanceof ReturnFocusListener)
            ((ReturnFocusListener) pl).returnFocus();
        return null;
    }
}
