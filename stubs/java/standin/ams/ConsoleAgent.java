// Stand-in AMS server: the console agent on port 6500, with a simulated device per console.
package standin.ams;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Element;

/**
 * Console connections. A connection first sends "token &lt;t&gt; &lt;console&gt; mode=&lt;m&gt;
 * user=&lt;u&gt;": t is 0 when the map's security is not "true", else a token from sign-in. Each
 * console is a simulated device: it greets, shows a prompt, echoes what is typed and answers each
 * line with that line. What it sends goes to every connection of the console and, while the
 * console's logging is on, to its log. Exclusive mode ("ex") holds the console alone: the console's
 * Status is "Refused" until the holder leaves or is forced off. Read-only ("ro") connections see
 * the console but what they type is dropped.
 */
public class ConsoleAgent implements Runnable
{
    /** One connection to a console. */
    static class Connection
    {
        String console, user, ip, mode;
        Socket socket;
        OutputStream out;
    }

    private final AmsState state;
    private final ServerSocket server;
    private final List connections = new ArrayList();

    public ConsoleAgent(AmsState state, int port) throws java.io.IOException
    {
        this.state = state;
        server = new ServerSocket(port);
        Thread t = new Thread(this, "ConsoleAgent");
        t.setDaemon(true);
        t.start();
    }

    public void close() throws java.io.IOException
    {
        server.close();
        synchronized (this) {
            for (Iterator i = new ArrayList(connections).iterator(); i.hasNext(); )
                drop((Connection) i.next());
        }
    }

    public void run()
    {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                Thread t = new Thread("Console connection") {
                    public void run() {
                        serve(s);
                    }
                };
                t.setDaemon(true);
                t.start();
            } catch (java.io.IOException e) {
                // closed
            }
        }
    }

    /** Parses the token line: {token, console, mode, user}, or null if malformed. */
    static String[] parseTokenLine(String line)
    {
        if (line == null || !line.startsWith("token "))
            return null;
        int m = line.lastIndexOf(" mode=");
        int u = line.lastIndexOf(" user=");
        int c = line.indexOf(' ', 6);
        if (m < 0 || u < m || c < 0 || c >= m)
            return null;
        return new String[] {line.substring(6, c), line.substring(c + 1, m),
            line.substring(m + 6, u).toLowerCase(), line.substring(u + 6).trim()};
    }

    static String readLine(InputStream in) throws java.io.IOException
    {
        StringBuffer sb = new StringBuffer();
        for (int b; (b = in.read()) >= 0 && b != '\n'; )
            if (b != '\r')
                sb.append((char) b);
        return sb.toString();
    }

    void serve(Socket s)
    {
        Connection c = new Connection();
        try {
            c.socket = s;
            c.out = s.getOutputStream();
            c.ip = s.getInetAddress().getHostAddress();
            InputStream in = s.getInputStream();
            String refusal = admit(c, parseTokenLine(readLine(in)));
            if (refusal != null) {
                c.out.write(("\r\n" + refusal + "\r\n").getBytes("ISO-8859-1"));
                s.close();
                return;
            }
            send(c.console, "\r\n" + c.console + " console, simulated by the AMS stand-in.\r\n" + c.console + "> ");
            StringBuffer line = new StringBuffer();
            boolean cr = false;
            for (int b; (b = in.read()) >= 0; ) {
                if (c.mode.equals("ro"))
                    continue;
                if ((b == '\n' || b == 0) && cr) {
                    cr = false;
                    continue;
                }
                cr = b == '\r';
                if (b == '\r' || b == '\n') {
                    String typed = line.toString();
                    line.setLength(0);
                    send(c.console, "\r\n" + (typed.length() > 0 ? typed + "\r\n" : "") + c.console + "> ");
                } else if (b == 8 || b == 127) {
                    if (line.length() > 0) {
                        line.setLength(line.length() - 1);
                        send(c.console, "\b \b");
                    }
                } else if (b >= 32 && b < 255) {
                    line.append((char) b);
                    send(c.console, String.valueOf((char) b));
                }
            }
        } catch (java.io.IOException e) {
            // connection ended
        } finally {
            drop(c);
        }
    }

    /** Checks the token line and registers the connection; answers why it is refused, or null. */
    synchronized String admit(Connection c, String[] t)
    {
        if (t == null)
            return "Malformed request.";
        boolean secure = "true".equals(state.root.getAttribute("security"));
        if (secure ? state.userOfToken(t[0]) == null : !t[0].equals("0"))
            return "Not signed in.";
        Element e;
        try {
            e = state.consoleByName(t[1]);
        } catch (IllegalArgumentException ex) {
            return ex.getMessage();
        }
        c.console = t[1];
        c.mode = t[2].equals("ex") || t[2].equals("ro") ? t[2] : "sh";
        c.user = t[3];
        Connection holder = holderOf(c.console);
        if (holder != null)
            return "Console " + c.console + " is held exclusively by " + holder.user + "@" + holder.ip + ".";
        if (c.mode.equals("ex") && !connectionsOf(c.console).isEmpty())
            return "Console " + c.console + " is in use; exclusive access is refused.";
        connections.add(c);
        if (c.mode.equals("ex"))
            state.setStatus(e, "Refused");
        return null;
    }

    synchronized void drop(Connection c)
    {
        if (!connections.remove(c))
            return;
        try {
            c.socket.close();
        } catch (java.io.IOException e) {
            // already closed
        }
        if (c.mode.equals("ex")) {
            try {
                state.setStatus(state.consoleByName(c.console), "Available");
            } catch (IllegalArgumentException e) {
                // console removed meanwhile
            }
        }
    }

    synchronized List connectionsOf(String console)
    {
        List list = new ArrayList();
        for (Iterator i = connections.iterator(); i.hasNext(); ) {
            Connection c = (Connection) i.next();
            if (c.console.equals(console))
                list.add(c);
        }
        return list;
    }

    synchronized Connection holderOf(String console)
    {
        for (Iterator i = connectionsOf(console).iterator(); i.hasNext(); ) {
            Connection c = (Connection) i.next();
            if (c.mode.equals("ex"))
                return c;
        }
        return null;
    }

    /** Sends device output to the console's connections and, while logging is on, its log. */
    synchronized void send(String console, String text)
    {
        for (Iterator i = connectionsOf(console).iterator(); i.hasNext(); ) {
            Connection c = (Connection) i.next();
            try {
                c.out.write(text.getBytes("ISO-8859-1"));
                c.out.flush();
            } catch (java.io.IOException e) {
                // dropped by its reader
            }
        }
        synchronized (state) {
            try {
                if (!AmsState.prop(state.consoleByName(console), "Logging Enabled").equals("true"))
                    return;
            } catch (IllegalArgumentException e) {
                return;
            }
            StringBuffer log = (StringBuffer) state.logs.get(console);
            if (log == null)
                state.logs.put(console, log = new StringBuffer());
            for (int i = 0; i < text.length(); i++) {
                char ch = text.charAt(i);
                if (ch == '\b' && log.length() > 0)
                    log.setLength(log.length() - 1);
                else if (ch != '\r' && ch != '\b')
                    log.append(ch);
            }
        }
    }

    public void message(String console, String text)
    {
        send(console, "\r\n" + text + "\r\n");
    }

    public synchronized String[] users(String console)
    {
        List list = new ArrayList();
        for (Iterator i = connectionsOf(console).iterator(); i.hasNext(); ) {
            Connection c = (Connection) i.next();
            String mode = c.mode.equals("ex") ? "Direct" : c.mode.equals("ro") ? "Read-only" : "Shared";
            list.add(c.console + ";" + c.user + ";" + c.ip + ";" + mode);
        }
        return (String[]) list.toArray(new String[list.size()]);
    }

    public synchronized String holder(String console)
    {
        Connection c = holderOf(console);
        return c == null ? "Unknown" : c.user + "@" + c.ip;
    }

    /** Frees a console from its exclusive holder; false if there was none. */
    public synchronized boolean force(String console)
    {
        Connection c = holderOf(console);
        if (c == null)
            return false;
        drop(c);
        return true;
    }

    /** Ends the console's connections that are not exclusive. */
    public synchronized boolean clear(String console)
    {
        for (Iterator i = connectionsOf(console).iterator(); i.hasNext(); ) {
            Connection c = (Connection) i.next();
            if (!c.mode.equals("ex"))
                drop(c);
        }
        return true;
    }

    /** The http address of the console's log, served by AmsServer. */
    public String logPath(String console, HttpServletRequest req)
    {
        synchronized (state) {
            state.consoleByName(console);
            if (!state.logs.containsKey(console))
                throw new IllegalArgumentException("No log has been recorded for console " + console + ".");
        }
        try {
            return "http://" + req.getServerName() + ":" + req.getServerPort() + "/spm/logs/"
                + URLEncoder.encode(console, "UTF-8").replace("+", "%20") + ".log";
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
