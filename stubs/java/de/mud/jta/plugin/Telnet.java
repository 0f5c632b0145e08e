// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta.plugin;

import de.mud.jta.FilterPlugin;
import de.mud.jta.Plugin;
import de.mud.jta.PluginBus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * The telnet protocol filter: takes option negotiation and sub-negotiation out of the data read,
 * refusing every option (DO gets WONT, WILL gets DONT), and doubles 0xFF in the data written.
 */
public class Telnet extends Plugin implements FilterPlugin
{
    private static final int IAC = 255, DONT = 254, DO = 253, WONT = 252, WILL = 251, SB = 250, SE = 240;
    private FilterPlugin source;
    private int state;      // 0 data, IAC after IAC, DO..WONT awaiting option, SB in sub-negotiation
    private boolean sbIac;  // IAC seen inside a sub-negotiation

    public Telnet(PluginBus bus, String id)
    {
        super(bus, id);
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
        while (true) {
            int n = source.read(b);
            if (n <= 0)
                return n;
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            int out = 0;
            for (int i = 0; i < n; i++) {
                int c = b[i] & 0xff;
                if (state == 0) {
                    if (c == IAC)
                        state = IAC;
                    else
                        b[out++] = (byte) c;
                } else if (state == IAC) {
                    if (c == IAC) {
                        b[out++] = (byte) c;
                        state = 0;
                    } else if (c >= WILL && c <= DONT || c == SB) {
                        state = c;
                    } else {
                        state = 0;
                    }
                } else if (state == SB) {
                    if (sbIac && c == SE)
                        state = 0;
                    sbIac = !sbIac && c == IAC;
                } else {
                    if (state == DO || state == WILL)
                        reply.write(new byte[] {(byte) IAC, (byte) (state == DO ? WONT : DONT), (byte) c}, 0, 3);
                    state = 0;
                }
            }
            if (reply.size() > 0)
                source.write(reply.toByteArray());
            if (out > 0)
                return out;
        }
    }

    public void write(byte[] b) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            out.write(b[i]);
            if ((b[i] & 0xff) == IAC)
                out.write(b[i]);
        }
        source.write(out.toByteArray());
    }
}
