package com.hp.asd.spm.client;

import static com.hp.asd.spm.client.Gui.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

import javax.swing.JEditorPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import standin.ams.Packets;

/**
 * Telnet to consoles, connected users, broadcasts and console logs, against the stand-in server's
 * console agent, as an administrator.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TelnetJobsTest extends LoggedInClient
{
    /** Another user's connection to a console, as a second AMS client makes it. */
    static Socket connect(String console, String mode) throws Exception
    {
        Socket s = new Socket("localhost", 6500);
        s.getOutputStream().write(("token 0 " + console + " mode=" + mode + " user=bob\n").getBytes());
        return s;
    }

    static String read(Socket s, String until) throws Exception
    {
        s.setSoTimeout(10000);
        StringBuilder sb = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
        while (!sb.toString().contains(until)) {
            int c = in.read();
            if (c < 0)
                break;
            sb.append((char) c);
        }
        return sb.toString();
    }

    static Window telnetWindow(String console) throws Exception
    {
        return waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof SpmTelnetWindow && w.isShowing() && console.equals(((SpmTelnetWindow) w).getTitle()))
                    return w;
            return null;
        });
    }

    static void typeInto(JTextArea terminal, String text) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (char c : text.toCharArray())
                for (KeyListener l : terminal.getKeyListeners())
                    l.keyTyped(new KeyEvent(terminal, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
        });
    }

    static String clipboard()
    {
        try {
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return "";
        }
    }

    static String status(String console) throws Exception
    {
        return onEdt(() -> ((SpmConsoleTreeNode) node(console)).getStatusString());
    }

    static void telnet(String console, String access) throws Exception
    {
        select(node(console));
        menu("Actions", "Telnet to Console ...", access);
    }

    @Test
    public void a_telnetShowsConsoleAndSendsTyping() throws Exception
    {
        telnet("router1", "Shared Access ...");
        Window w = telnetWindow("router1");
        JTextArea terminal = all(w, JTextArea.class).get(0);
        waitForText(w, "router1 console, simulated by the AMS stand-in.");
        typeInto(terminal, "show version\r");
        waitForText(terminal, "show version\nshow version\nrouter1> ");
        SwingUtilities.invokeAndWait(() -> terminal.select(terminal.getText().indexOf("show"), terminal.getText().indexOf("show") + 4));
        javax.swing.JMenu edit = ((javax.swing.JFrame) w).getJMenuBar().getMenu(0);
        SwingUtilities.invokeAndWait(edit.getItem(0)::doClick);
        assertEquals("show", clipboard());
        assertTrue(edit.getItem(1).getText().startsWith("Paste"));
        SwingUtilities.invokeAndWait(edit.getItem(1)::doClick);
        typeInto(terminal, "\r");
        waitForText(terminal, "show\nshow\nrouter1> ");
        assertTrue(server.agent.users("router1")[0].startsWith("router1;" + ServerJobsTest.ME + ";"));
    }

    @Test
    public void b_usersListedAndDisconnected() throws Exception
    {
        Socket bob = connect("router1", "sh");
        waitFor(() -> server.agent.users("router1").length == 2);
        select(app.getTree().getConsolesNode());
        menu("Actions", "Show/Disconnect Users of All Consoles ...");
        Container dlg = (Container) waitForWindow("SPM Users Connected to All Consoles");
        waitForText(dlg, "router1|bob|127.0.0.1|Shared");
        click(dlg, "Disconnect All");
        waitForText(dlg, "No users are connected");
        read(bob, "\u0001");  // returns at the end of the stream
        assertEquals(-1, bob.getInputStream().read());
        click(dlg, "Close");
        closeAll();
    }

    @Test
    public void bb_cancelStopsDisconnectAll() throws Exception
    {
        Socket first = connect("marvel1", "sh");
        Socket last = connect("router1", "sh");
        waitFor(() -> server.agent.users("marvel1").length == 1 && server.agent.users("router1").length == 1);
        select(app.getTree().getConsolesNode());
        menu("Actions", "Show/Disconnect Users of All Consoles ...");
        Container dlg = (Container) waitForWindow("SPM Users Connected to All Consoles");
        waitForText(dlg, "router1|bob|127.0.0.1|Shared");
        app.stepOpQueue();  // the queue is empty: stepping pauses it
        Thread.sleep(500);
        click(dlg, "Disconnect All");
        click(dlg, "Cancel");
        onEdt(() -> null);  // the Cancel press is handled
        app.runOpQueue();
        waitClosed(dlg);
        waitFor(() -> server.agent.users("marvel1").length == 0);
        Thread.sleep(1000);
        assertEquals("no disconnect after Cancel", 1, server.agent.users("router1").length);
        first.close();
        last.close();
    }

    @Test
    public void c_broadcastsReachConnectedUsers() throws Exception
    {
        waitFor(() -> server.agent.users("router1").length == 0);
        Socket bob = connect("router1", "sh");
        assertTrue(read(bob, "router1> ").endsWith("router1> "));
        select(app.getTree().getConsolesNode());
        menu("Actions", "Broadcast to Users of All Consoles ...");
        Container all = (Container) waitForWindow("SPM Broadcast to All Connected Users");
        type(all, JTextArea.class, 0, "going down at noon");
        click(all, "Send");
        waitClosed(all);
        assertTrue(read(bob, "going down at noon").contains("[broadcast from " + ServerJobsTest.ME + "] going down at noon"));

        select(node("router1"));
        menu("Actions", "Broadcast to Connected Users ...");
        Container one = (Container) waitForWindow("SPM Broadcast to Users Connected to router1");
        type(one, JTextArea.class, 0, "router reboot");
        click(one, "Send");
        waitClosed(one);
        assertTrue(read(bob, "router reboot").contains("router reboot"));
        bob.close();
    }

    @Test
    public void d_exclusiveHolderIsAskedToLeave() throws Exception
    {
        waitFor(() -> server.agent.users("router1").length == 0);
        Socket bob = connect("router1", "ex");
        assertTrue(read(bob, "router1> ").endsWith("router1> "));
        waitFor(() -> "Refused".equals(status("router1")));
        telnet("router1", "Exclusive Access ...");
        assertTrue(answer("SPM Warning", "No").contains("is in use by bob@127.0.0.1"));
        assertEquals(1, server.agent.users("router1").length);
        telnet("router1", "Exclusive Access ...");
        answer("SPM Warning", "Yes");
        Window w = telnetWindow("router1");
        waitForText(w, "router1 console");
        assertTrue(server.agent.users("router1")[0].contains(";Direct"));
        SpmConsoleTreeNode router = (SpmConsoleTreeNode) node("router1");
        waitFor(() -> router.getTelnetWindow() == w);  // registered once the launch has shown it
        SwingUtilities.invokeAndWait(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
        waitFor(() -> server.agent.users("router1").length == 0);

        Packets.send(server, "<ElementUpdate parentElementID=\"P002\"><Status ID=\"P002.status\" value=\"Refused\"/></ElementUpdate>");
        waitFor(() -> "Refused".equals(status("wild1_TS")));
        select(node("wild1_TS"));
        menu("Actions", "Telnet to Terminal Server ...", "Exclusive Access ...");
        assertTrue(answer("SPM Error", "OK").contains("in use by a non-AMS client"));
    }

    @Test
    public void e_consoleLogViewedAndSearched() throws Exception
    {
        select(node("router1"));
        menu("Actions", "View Console Log ...");
        Container dlg = waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof LogFileDialog && w.isShowing())
                    return (Container) w;
            return null;
        });
        JEditorPane log = waitFor(() -> all(dlg, JEditorPane.class).isEmpty() ? null : all(dlg, JEditorPane.class).get(0));
        waitFor(() -> log.getText().contains("show version"));
        type(dlg, 0, "vers[");
        click(dlg, "Search for RegExp");
        waitFor(() -> all(dlg, javax.swing.JTextField.class).get(0).getForeground().equals(java.awt.Color.red));
        type(dlg, 0, "vers..n");
        click(dlg, "Search for RegExp");
        waitFor(() -> "version".equals(log.getSelectedText()));
        click(dlg, "Select All");
        click(dlg, "Copy to Clipboard");
        waitFor(() -> clipboard().contains("show version"));
        click(dlg, "Close");

        server.state.addConsoleGeneric("10.0.0.80", "1", "quiet", "", "true", "false", "false", "");
        select(waitFor(() -> node("quiet")));
        menu("Actions", "View Console Log ...");
        String shown = answer("SPM Error", "OK");
        assertTrue(shown.contains("No log has been recorded for console quiet."));
        assertTrue(shown.contains("You must enable console logging to record console output."));
    }

    @Test
    public void f_unreachableConsoleSaysSo() throws Exception
    {
        server.agent.close();
        telnet("wild1-hp0", "Shared Access ...");
        Window w = telnetWindow("wild1-hp0");
        waitForText(w, "Sorry, Could not connect to: ");
    }
}
