// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta.plugin;

import de.mud.jta.FilterPlugin;
import de.mud.jta.Plugin;
import de.mud.jta.PluginBus;
import de.mud.jta.PluginConfig;
import de.mud.jta.VisualPlugin;
import de.mud.jta.event.ConfigurationListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A row of buttons that each send a text down the chain. ButtonBar.setup lists them as
 * label=text entries separated by "|".
 */
public class ButtonBar extends Plugin implements FilterPlugin, VisualPlugin, ConfigurationListener
{
    private FilterPlugin source;
    private final JPanel panel = new JPanel();

    public ButtonBar(PluginBus bus, String id)
    {
        super(bus, id);
        bus.registerPluginListener(this);
    }

    public void setConfiguration(PluginConfig config)
    {
        String setup = config.getProperty("ButtonBar", id, "setup");
        if (setup == null) {
            error("no ButtonBar.setup given");
            return;
        }
        for (StringTokenizer st = new StringTokenizer(setup, "|"); st.hasMoreTokens(); ) {
            String entry = st.nextToken();
            int eq = entry.indexOf('=');
            final String send = entry.substring(eq + 1);
            JButton b = new JButton(entry.substring(0, eq));
            b.setFocusable(false);
            // Each button here only writes its text down the chain. JTA's ButtonBar also accepts
            // commands such as $connect and $disconnect in its setup, and this stub does not act
            // on them.
            b.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        write(send.getBytes("ISO-8859-1"));
                    } catch (IOException ex) {
                        error("send: " + ex);
                    }
                }
            });
            panel.add(b);
        }
    }

    public JComponent getPluginVisual()
    {
        return panel;
    }

    public void setFilterSource(FilterPlugin source)
    {
        this.source = source;
    }

    public FilterPlugin getFilterSource()
    {
        return source;
    }

    public int read(byte[] b) throws IOException
    {
        return source.read(b);
    }

    public void write(byte[] b) throws IOException
    {
        source.write(b);
    }
}
