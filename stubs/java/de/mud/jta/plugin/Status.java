// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta.plugin;

import de.mud.jta.Plugin;
import de.mud.jta.PluginBus;
import de.mud.jta.VisualPlugin;
import de.mud.jta.event.OnlineStatusListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

/** A status line: online or offline. */
public class Status extends Plugin implements VisualPlugin, OnlineStatusListener
{
    private final JLabel label = new JLabel("offline");

    public Status(PluginBus bus, String id)
    {
        super(bus, id);
        bus.registerPluginListener(this);
    }

    public JComponent getPluginVisual()
    {
        return label;
    }

    public void online()
    {
        label.setText("online");
    }

    public void offline()
    {
        label.setText("offline");
    }
}
