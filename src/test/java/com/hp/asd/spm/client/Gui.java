package com.hp.asd.spm.client;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

import standin.ams.AmsServer;

/**
 * Starts the stand-in server and the client as main does, and works the client's windows as a
 * user would: menus, buttons, fields. Everything waits up to 30 s for the window or text it needs.
 */
public class Gui
{
    static AmsServer server;
    static boolean security = false;
    static SpmClient app;
    static JFrame frame;

    static void start(boolean withServer, final String... args) throws Exception
    {
        if (withServer)
            server = new AmsServer(security);
        new Thread("client main") {
            public void run() {
                SpmClient.main(args);
            }
        }.start();
        frame = (JFrame) waitFor(() -> window("SPM Client"));
        app = (SpmClient) frame.getContentPane().getComponent(0);
    }

    static void startAndLoad(String... args) throws Exception
    {
        start(true, args);
        waitFor(() -> app.getEvmEvents() != null && window("SPM Loading ...") == null);
    }

    static void login() throws Exception
    {
        menu("File", "Login");
        waitForText(frame, "Login successful.");
    }

    static <T> T waitFor(Callable<T> c) throws Exception
    {
        return waitFor(30, c);
    }

    static <T> T waitFor(int seconds, Callable<T> c) throws Exception
    {
        long end = System.currentTimeMillis() + 1000L * seconds;
        while (System.currentTimeMillis() < end) {
            T t = c.call();
            if (t != null && !Boolean.FALSE.equals(t))
                return t;
            Thread.sleep(100);
        }
        shot("timeout-" + System.currentTimeMillis());
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            System.out.println("THREAD " + e.getKey().getName() + " " + e.getKey().getState());
            for (StackTraceElement s : e.getValue())
                System.out.println("    at " + s);
        }
        fail("timed out waiting");
        return null;
    }

    /** The visible window with that title, or null. */
    static Window window(String title)
    {
        for (Window w : Window.getWindows()) {
            String t = w instanceof Frame ? ((Frame) w).getTitle() : w instanceof Dialog ? ((Dialog) w).getTitle() : null;
            if (w.isShowing() && title.equals(t))
                return w;
        }
        return null;
    }

    static Window windowStartingWith(String prefix)
    {
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().startsWith(prefix))
                return w;
        return null;
    }

    static Window windowEndingWith(String suffix)
    {
        for (Window w : Window.getWindows())
            if (w instanceof Dialog && w.isShowing() && ((Dialog) w).getTitle().endsWith(suffix))
                return w;
        return null;
    }

    static Window waitForWindow(String title) throws Exception
    {
        return waitFor(() -> window(title));
    }

    /** Waits for the window to close; fails with what it shows. */
    static void waitClosed(Container c) throws Exception
    {
        long end = System.currentTimeMillis() + 30000;
        while (c.isShowing()) {
            if (System.currentTimeMillis() > end)
                fail("still open, showing:\n" + text(c));
            Thread.sleep(100);
        }
    }

    static void waitForText(Container c, String text) throws Exception
    {
        long end = System.currentTimeMillis() + 30000;
        while (!text(c).contains(text)) {
            if (System.currentTimeMillis() > end)
                fail("no \"" + text + "\" in:\n" + text(c));
            Thread.sleep(100);
        }
    }

    /** All text shown in the container: labels, text fields, buttons, option pane messages, tables. */
    static String text(Component c)
    {
        StringBuilder sb = new StringBuilder();
        collect(c, sb);
        return sb.toString();
    }

    private static void collect(Component c, StringBuilder sb)
    {
        if (c instanceof JLabel)
            sb.append(((JLabel) c).getText()).append('\n');
        if (c instanceof JTextComponent)
            sb.append(((JTextComponent) c).getText()).append('\n');
        if (c instanceof AbstractButton)
            sb.append(((AbstractButton) c).getText()).append('\n');
        if (c instanceof JOptionPane)
            sb.append(((JOptionPane) c).getMessage()).append('\n');
        if (c instanceof JTable) {
            JTable t = (JTable) c;
            for (int r = 0; r < t.getRowCount(); r++)
                for (int k = 0; k < t.getColumnCount(); k++)
                    sb.append(t.getValueAt(r, k)).append(k + 1 < t.getColumnCount() ? "|" : "\n");
        }
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                collect(child, sb);
    }

    static <T extends Component> List<T> all(Component c, Class<T> type)
    {
        List<T> list = new ArrayList<T>();
        if (type.isInstance(c))
            list.add(type.cast(c));
        if (c instanceof Container)
            for (Component child : ((Container) c).getComponents())
                list.addAll(all(child, type));
        return list;
    }

    /** Presses the enabled button with that text, without waiting for what it opens. */
    static void click(Container c, String text) throws Exception
    {
        click(c, text, 0);
    }

    /** Presses the n-th enabled button with that text. */
    static void click(Container c, String text, int n) throws Exception
    {
        AbstractButton b = waitFor(() -> {
            int seen = 0;
            for (AbstractButton a : all(c, AbstractButton.class))
                if (a.getText() != null && text.equals(a.getText().trim()) && a.isEnabled() && a.isShowing() && seen++ == n)
                    return a;
            return null;
        });
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Types into the n-th editable text field (of that kind) of the container. */
    static void type(Container c, int n, String text) throws Exception
    {
        type(c, JTextField.class, n, text);
    }

    static void type(Container c, Class<? extends JTextComponent> kind, int n, String text) throws Exception
    {
        List<JTextComponent> fields = new ArrayList<JTextComponent>();
        for (JTextComponent t : all(c, kind))
            if (t.isEditable() && t.isShowing())
                fields.add(t);
        SwingUtilities.invokeAndWait(() -> fields.get(n).setText(text));
    }

    /** The component of that kind on the row of the label that starts with labelText, nearest right of it. */
    static <T extends Component> T beside(Container c, String labelText, Class<T> kind) throws Exception
    {
        return waitFor(() -> {
            for (JLabel l : all(c, JLabel.class)) {
                if (l.getText() == null || !l.getText().trim().startsWith(labelText.trim()) || !l.isShowing())
                    continue;
                T best = null;
                int ly = l.getLocationOnScreen().y + l.getHeight() / 2;
                for (T t : all(c, kind)) {
                    if (!t.isShowing())
                        continue;
                    java.awt.Point p = t.getLocationOnScreen();
                    if (p.x > l.getLocationOnScreen().x && ly >= p.y - 4 && ly <= p.y + t.getHeight() + 4
                        && (best == null || p.x < best.getLocationOnScreen().x))
                        best = t;
                }
                if (best != null)
                    return best;
            }
            return null;
        });
    }

    /** Types the texts into the fields on the label's row, left to right. */
    static void type(Container c, String label, String... texts) throws Exception
    {
        JTextField f = beside(c, label, JTextField.class);
        List<JTextField> row = new ArrayList<JTextField>();
        for (JTextField t : all(c, JTextField.class))
            if (t.isShowing() && Math.abs(t.getLocationOnScreen().y - f.getLocationOnScreen().y) < 4
                && t.getLocationOnScreen().x >= f.getLocationOnScreen().x)
                row.add(t);
        row.sort((a, b) -> a.getLocationOnScreen().x - b.getLocationOnScreen().x);
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < texts.length; i++)
                row.get(i).setText(texts[i]);
        });
    }

    static void choose(Container c, String label, String item) throws Exception
    {
        JComboBox box = beside(c, label, JComboBox.class);
        waitFor(() -> {
            for (int i = 0; i < box.getItemCount(); i++)
                if (item.equals(String.valueOf(box.getItemAt(i))))
                    return true;
            return false;
        });
        SwingUtilities.invokeAndWait(() -> box.setSelectedItem(item));
    }

    /** Answers the message box with that title by pressing the button. */
    static String answer(String title, String button) throws Exception
    {
        Container box = (Container) waitForWindow(title);
        String shown = text(box);
        click(box, button);
        waitFor(() -> !box.isShowing());
        return shown;
    }

    /** Picks a menu item by its path from the menu bar, e.g. "File", "Login". */
    static void menu(String... path) throws Exception
    {
        JMenuItem item = waitFor(() -> {
            Component[] items = app.getMenuBar().getComponents();
            JMenuItem found = null;
            for (String name : path) {
                found = null;
                for (Component m : items)
                    if (m instanceof JMenuItem && name.equals(((JMenuItem) m).getText()))
                        found = (JMenuItem) m;
                if (found == null)
                    return null;
                if (found instanceof JMenu)
                    items = ((JMenu) found).getMenuComponents();
            }
            return found.isEnabled() ? found : null;
        });
        SwingUtilities.invokeLater(item::doClick);
    }

    /** Selects the tree node, as a click on it does. */
    static void select(SpmTreeNode node) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> app.getTree().setSelectionPath(new TreePath(node.getPath())));
    }

    /** The tree node labelled so, anywhere in the tree, or null. Read on the event thread. */
    static SpmTreeNode node(String label) throws Exception
    {
        return onEdt(() -> find((SpmTreeNode) app.getTree().getSpmModel().getRoot(), label));
    }

    /** A property of the node labelled so, or null without such a node; read on the event thread. */
    static String prop(String label, String name) throws Exception
    {
        return onEdt(() -> {
            SpmTreeNode n = find((SpmTreeNode) app.getTree().getSpmModel().getRoot(), label);
            return n == null ? null : n.getPropertyValue(name);
        });
    }

    static SpmTreeNode nodeOfId(String id) throws Exception
    {
        return onEdt(() -> app.getTree().getNodeByID(id, null, true));
    }

    /** A property of the node with that ID, or null without such a node; read on the event thread. */
    static String propOfId(String id, String name) throws Exception
    {
        return onEdt(() -> {
            SpmTreeNode n = app.getTree().getNodeByID(id, null, true);
            return n == null ? null : n.getPropertyValue(name);
        });
    }

    /** Runs c on the event thread, where the client reads and changes its map. */
    static <T> T onEdt(Callable<T> c) throws Exception
    {
        if (SwingUtilities.isEventDispatchThread())
            return c.call();
        Object[] result = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                result[0] = c.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    private static SpmTreeNode find(SpmTreeNode n, String label)
    {
        if (label.equals(n.toString()))
            return n;
        for (int i = 0; i < n.getChildCount(); i++) {
            SpmTreeNode found = find((SpmTreeNode) n.getChildAt(i), label);
            if (found != null)
                return found;
        }
        return null;
    }

    /** From now on, a copy of what is printed to stdout, which is still printed. */
    static java.io.ByteArrayOutputStream teeStdout()
    {
        java.io.ByteArrayOutputStream copy = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                out.write(b);
                copy.write(b);
            }
        }, true));
        return copy;
    }

    /** Asks the window to close, as its close box does. */
    static void closeBox(Window w)
    {
        SwingUtilities.invokeLater(() -> w.dispatchEvent(new java.awt.event.WindowEvent(w, java.awt.event.WindowEvent.WINDOW_CLOSING)));
    }

    /** Saves what the screen shows as target/name.png, to look at after a run. */
    static void shot(String name) throws Exception
    {
        java.awt.Rectangle all = new java.awt.Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
        javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(all), "png",
            new java.io.File("target/" + name + ".png"));
    }

    static void closeAll()
    {
        for (Window w : Window.getWindows())
            if (w != frame && w.isShowing())
                SwingUtilities.invokeLater(w::dispose);
    }
}
