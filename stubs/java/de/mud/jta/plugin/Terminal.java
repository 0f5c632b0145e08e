// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta.plugin;

import de.mud.jta.FilterPlugin;
import de.mud.jta.Plugin;
import de.mud.jta.PluginBus;
import de.mud.jta.PluginConfig;
import de.mud.jta.VisualTransferPlugin;
import de.mud.jta.event.ConfigurationListener;
import de.mud.jta.event.FocusStatus;
import de.mud.jta.event.OnlineStatusListener;
import de.mud.jta.event.ReturnFocusListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * The terminal: shows what the connection sends and sends what is typed. The far end echoes,
 * so nothing typed is shown here until it comes back. Options: Terminal.foreground,
 * Terminal.background (#rrggbb), Terminal.fontSize, Terminal.buffer (lines kept).
 */
public class Terminal extends Plugin implements FilterPlugin, VisualTransferPlugin,
    OnlineStatusListener, ReturnFocusListener, ConfigurationListener
{
    private FilterPlugin source;
    private final JTextArea text = new JTextArea(24, 80);
    private final JScrollPane scroll = new JScrollPane(text);
    private int bufferLines = 500;
    private Thread reader;

    public Terminal(PluginBus bus, String id)
    {
        super(bus, id);
        bus.registerPluginListener(this);
        text.setEditable(false);
        text.setFont(new Font("Monospaced", Font.PLAIN, 14));
        sizeToText();
        text.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                char c = e.getKeyChar();
                if (c == '\n')
                    c = '\r';
                if (c != KeyEvent.CHAR_UNDEFINED && !e.isAltDown())
                    send(String.valueOf(c));
            }
        });
        text.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                Terminal.this.bus.broadcast(new FocusStatus(Terminal.this, true));
            }
            public void focusLost(FocusEvent e) {
                Terminal.this.bus.broadcast(new FocusStatus(Terminal.this, false));
            }
        });
    }

    public void setConfiguration(PluginConfig config)
    {
        String fg = config.getProperty("Terminal", id, "foreground");
        String bg = config.getProperty("Terminal", id, "background");
        String size = config.getProperty("Terminal", id, "fontSize");
        String buffer = config.getProperty("Terminal", id, "buffer");
        if (fg != null)
            text.setForeground(Color.decode(fg));
        if (bg != null) {
            text.setBackground(Color.decode(bg));
            text.setCaretColor(text.getForeground());
        }
        if (size != null) {
            text.setFont(new Font("Monospaced", Font.PLAIN, Integer.parseInt(size)));
            sizeToText();
        }
        if (buffer != null)
            bufferLines = Integer.parseInt(buffer);
    }

    public JComponent getPluginVisual()
    {
        return scroll;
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

    private void send(String s)
    {
        try {
            write(s.getBytes("ISO-8859-1"));
        } catch (IOException e) {
            error("send: " + e);
        }
    }

    /** Starts showing what the connection sends, until it ends. */
    public synchronized void online()
    {
        if (reader != null)
            return;
        reader = new Thread("Terminal reader") {
            public void run() {
                byte[] buf = new byte[4096];
                try {
                    for (int n; (n = read(buf)) >= 0; )
                        show(new String(buf, 0, n, "ISO-8859-1"));
                } catch (IOException e) {
                    // connection closed
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    public void offline()
    {
    }

    public void returnFocus()
    {
        text.requestFocus();
    }

    private void show(final String s)
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Text is only appended, with backspace handled and carriage returns and NUL
                // dropped. JTA's Terminal plugin emulates a VT320 and acts on escape sequences,
                // but here any escape sequence shows up as plain characters.
                StringBuffer sb = new StringBuffer(text.getText());
                for (int i = 0; i < s.length(); i++) {
                    char c = s.charAt(i);
                    if (c == '\b') {
                        if (sb.length() > 0 && sb.charAt(sb.length() - 1) != '\n')
                            sb.setLength(sb.length() - 1);
                    } else if (c != '\r' && c != 0) {
                        sb.append(c);
                    }
                }
                String all = sb.toString();
                String[] lines = all.split("\n", -1);
                if (lines.length > bufferLines)
                    all = String.join("\n", Arrays.asList(lines).subList(lines.length - bufferLines, lines.length));
                text.setText(all);
                sizeToText();
                text.setCaretPosition(all.length());
            }
        });
    }

    /**
     * Sets the text area's size from its lines. The window may be laid out on another thread;
     * with its size set, that layout needs no lock on the text while this thread changes it.
     */
    private void sizeToText()
    {
        String[] lines = text.getText().split("\n", -1);
        int columns = 80;
        for (int i = 0; i < lines.length; i++)
            columns = Math.max(columns, lines[i].length());
        FontMetrics fm = text.getFontMetrics(text.getFont());
        Insets in = text.getInsets();
        Dimension d = new Dimension(columns * fm.charWidth('m') + in.left + in.right,
            Math.max(24, lines.length) * fm.getHeight() + in.top + in.bottom);
        text.setPreferredSize(d);
        text.setMinimumSize(d);
    }

    public void copy(Clipboard clipboard)
    {
        String s = text.getSelectedText();
        if (s != null)
            clipboard.setContents(new StringSelection(s), null);
    }

    public void paste(Clipboard clipboard)
    {
        try {
            send(((String) clipboard.getData(DataFlavor.stringFlavor)).replace('\n', '\r'));
        } catch (Exception e) {
            error("paste: " + e);
        }
    }
}
