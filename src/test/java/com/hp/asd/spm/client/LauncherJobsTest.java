/*
 * Drives the logged-in client through its launch actions and checks what each one opens: pages the
 * client asks the browser to show, the APW and AMU frames, the help window and the about box. The
 * browser's pages are read back from the log file named by BROWSER_STANDIN_LOG, which browserPage
 * polls for an entry whose open line holds a given URL part. The helpers frame and count find
 * top-level windows by title, and listed reads the key=value lines an AMU frame shows. Tests run
 * in method-name order, so z_ runs last even though f_ follows it in the source, and its exit trap
 * cannot disturb the others.
 */
package com.hp.asd.spm.client;

import static com.hp.asd.spm.client.Gui.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.hp.asd.spm.common.PackageInfo;
import com.hp.asd.spm.common.discovery.MPMUUtils;

import standin.ams.Packets;

/**
 * The event viewer, APW, AMU, management agents and help, with the browser stand-in on the PATH
 * writing what it opens to $BROWSER_STANDIN_LOG.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LauncherJobsTest extends LoggedInClient
{
    /**
     * Read when the class loads; if the variable is unset, Paths.get receives null and class
     * initialization fails before any test runs.
     */
    static final Path BROWSER_LOG = Paths.get(System.getenv("BROWSER_STANDIN_LOG"));

    @BeforeClass
    public static void clearBrowserLog() throws Exception
    {
        // JUnit runs the inherited class setup (start and login) before this one; deleting the log
        // means only pages opened by these tests can match browserPage.
        Files.deleteIfExists(BROWSER_LOG);
    }

    /** What the browser stand-in showed for the address that contains urlPart. */
    static String browserPage(String urlPart) throws Exception
    {
        // Returns null while no matching entry exists, so the wait goes on; the whole log is
        // re-read on each try because entries are appended.
        return waitFor(() -> {
            if (!Files.exists(BROWSER_LOG))
                return null;
            String log = new String(Files.readAllBytes(BROWSER_LOG), "UTF-8");
            for (String page : log.split("\n(?=\\S+: open )"))
                if (page.contains(": open ") && page.substring(0, page.indexOf('\n') < 0 ? page.length() : page.indexOf('\n')).contains(urlPart))
                    return page;
            return null;
        });
    }

    /**
     * Casts whatever window carries the title, so a dialog with that title fails with
     * ClassCastException.
     */
    static JFrame frame(String title) throws Exception
    {
        return (JFrame) waitForWindow(title);
    }

    static String listed(JFrame f)
    {
        // Reads the first JList found in the frame; a newline follows every element so callers can
        // match whole lines, e.g. "soapPort=8080\n" cannot match a longer port.
        JList list = all(f, JList.class).get(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getModel().getSize(); i++)
            sb.append(list.getModel().getElementAt(i)).append('\n');
        return sb.toString();
    }

    @Test
    public void a_eventViewersShowFilteredEvents() throws Exception
    {
        select(app.getTree().getNodeByID("AMS_Host", null, true));
        menu("Actions", "Event Viewer ...");
        // The URL part is matched in the encoded form it has on the log's open line; the page body
        // then shows which events the filter let through.
        String page = browserPage(":8080/spm/events?filter=%5Bprio+%3E%3D+300%5D");
        assertTrue(page.startsWith("mozilla: open http://" + app.getHost() + ":8080/"));
        assertTrue(page.contains("Disk 80% full"));
        assertTrue(page.contains("CPU 3 over temperature"));
        assertFalse(page.contains("AMS server started"));

        // Launched from the Platforms node, the viewer gets a different filter, which lets the
        // server-start event through and keeps the CPU event out.
        select(app.getTree().getPlatformsNode());
        menu("Actions", "Event Viewer ...");
        String ams = browserPage("filter=%5Bname+ams.*%5D");
        assertTrue(ams.contains("AMS server started"));
        assertFalse(ams.contains("CPU 3 over temperature"));
    }

    @Test
    public void b_apwOpensForPlatformAndClosesWithItsWindows() throws Exception
    {
        select(node("marvel1"));
        menu("Actions", "APW ...");
        JFrame apw = frame("APW - marvel1");
        assertTrue(text(apw).contains("User: " + ServerJobsTest.ME));
        assertTrue(text(apw).contains("Host: " + app.getHost()));
        // Logout must close APW along with the other windows; the login afterwards restores the
        // administrator session the later tests need.
        menu("File", "Logout");
        waitFor(() -> !apw.isShowing());
        login();
    }

    @Test
    public void c_amuOpensOnceWithItsParameters() throws Exception
    {
        select(node("marvel1"));
        menu("Actions", "AMU ...");
        JFrame amu = frame("AMU");
        assertEquals(800, amu.getWidth());
        assertEquals(600, amu.getHeight());
        String params = listed(amu);
        assertTrue(params.contains("platformID=0A00000B\n"));
        assertTrue(params.contains("sessionID=" + app.getCsaService().getSessionId() + "\n"));
        assertTrue(params.contains("soapHostname=" + app.getHost() + "\n"));
        assertTrue(params.contains("soapPort=8080\nsoapRpcRouterPath=/spm/servlet/rpcrouter\nconfigurationEditor=false\n"));

        // A second launch while AMU is open must not add a frame; the sleep gives a wrong second
        // window time to appear before count checks there is one.
        select(node("marvel1"));
        menu("Actions", "AMU ...");
        Thread.sleep(1000);
        assertEquals(1, count("AMU"));
        // Disposed on the event thread; after that a launch must build a new frame, which
        // assertNotSame checks against the old reference.
        SwingUtilities.invokeAndWait(amu::dispose);
        select(node("marvel1"));
        menu("Actions", "AMU ...");
        assertNotSame(amu, waitFor(() -> window("AMU")));

        menu("Configuration", "AMU Visual Editor ...");
        JFrame editor = frame("AMU Visual Editor");
        assertTrue(listed(editor).contains("configurationEditor=true\n"));
    }

    static int count(String title)
    {
        // Counts only showing Frames whose title is exactly equal, so hidden or disposed AMU
        // frames are not counted.
        int n = 0;
        for (Window w : Window.getWindows())
            if (w instanceof Frame && w.isShowing() && title.equals(((Frame) w).getTitle()))
                n++;
        return n;
    }

    @Test
    public void d_managementAgentsNeedTheHostName() throws Exception
    {
        // The partition's console first gets the host name on the server; waiting until the tree
        // shows it makes sure the launch sees the new value.
        server.state.setConsoleProperties("P001:2001", "mhost0", "Linux", "", "true", "true", "false", "");
        waitFor(() -> "mhost0".equals(propOfId("P001.hp0.sp0", "Operating System Hostname")));
        select(nodeOfId("P001.hp0.sp0"));
        menu("Actions", "Launch HP Management Agents ...");
        assertTrue(browserPage("http://mhost0:2301/").startsWith("mozilla: open http://mhost0:2301/"));

        select(nodeOfId("P001.hp1.sp0"));
        menu("Actions", "Launch HP Management Agents ...");
        // The second partition has no host name, so an information box appears instead of a
        // browser page.
        assertTrue(answer("SPM Information", "OK").contains("You need to configure the partition's host name"));
    }

    @Test
    public void e_helpOnlineContentsTopicsAndAbout() throws Exception
    {
        menu("Help", "AMS Online");
        assertTrue(browserPage("ftp://").startsWith("netscape6: open ftp://ftp.vendor.example/pub/firmware/ams/index.html"));

        menu("Help", "Contents ...");
        Container help = (Container) waitForWindow("SPM Client Help");
        JEditorPane page = waitFor(() -> all(help, JEditorPane.class).isEmpty() ? null : all(help, JEditorPane.class).get(0));
        // The page reference is kept, so the later wait proves the refresh dialog's Help button
        // loads its topic into the same help pane.
        waitFor(() -> page.getText().contains("SPM Client Help"));

        menu("Configuration", "Refresh period ...");
        Container dlg = (Container) waitForWindow("SPM Set Refresh Period");
        click(dlg, "Help");
        waitFor(() -> page.getText().contains("Setting the refresh period"));
        click(dlg, "Cancel");

        menu("Help", "About SPM ...");
        String about = answer("About SPM", "OK");
        // Version and build date come from PackageInfo, so the check holds for any build.
        assertTrue(about.contains("Version: " + PackageInfo.getImplementationVersion()));
        assertTrue(about.contains("Build date: " + PackageInfo.getBuildDateAndTime()));
    }

    @Test
    public void z_exitEndsTheSessionOnTheServer() throws Exception
    {
        // The session is read before exit so that, once exit is trapped, the server can be checked
        // to have dropped it.
        String session = app.getCsaService().getSessionId();
        assertTrue(Packets.hasSession(server, session));
        final int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {  // kept: the update thread exits too
            public void checkPermission(java.security.Permission p) { }
            public void checkExit(int s) {
                String t = Thread.currentThread().getName();
                if (t.startsWith("AWT-EventQueue") || t.equals("SpmUpdateThread")) {
                    status[0] = s;
                    throw new SecurityException("exit trapped");
                }
            }
        });
        menu("File", "Exit");
        // Waits for a status of 0; the trap throws SecurityException so the JVM running the tests
        // keeps going.
        waitFor(() -> status[0] == 0);
        assertFalse(Packets.hasSession(server, session));
    }

    @Test
    public void f_marvelIdIsTheAddressInHex()
    {
        // Each octet becomes two uppercase hex digits: 10, 1, 2, 3 give 0A, 01, 02, 03;
        // surrounding spaces are ignored.
        assertEquals("0A010203", MPMUUtils.getMarvelID("10.1.2.3"));
        assertEquals("FF00FF10", MPMUUtils.getMarvelID(" 255.0.255.16 "));
        // An octet above 255 or a host name is not converted and comes back as given.
        assertEquals("10.1.2.300", MPMUUtils.getMarvelID("10.1.2.300"));
        assertEquals("marvel1.lab", MPMUUtils.getMarvelID("marvel1.lab"));
    }
}
