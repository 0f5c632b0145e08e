/*
 * Runs the client as main starts it, without logging in first, and checks start-up, update
 * packets, login and logout, user roles, sessions and settings against the server. Tests run in
 * name order and depend on it: c_ and d_ log in again, y_ stops the server and z_ traps the exit
 * that ends the client. ME is the user name the login uses, and other test classes read it as
 * well.
 */
package com.hp.asd.spm.client;

import static com.hp.asd.spm.client.Gui.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.security.Permission;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Start-up, login and logout, users, sessions and settings, against the stand-in server, with the
 * client started as main starts it.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ServerJobsTest
{
    static final String ME = System.getProperty("user.name");

    @BeforeClass
    public static void startClient() throws Exception
    {
        startAndLoad();
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        server.stop();
    }

    @Test
    public void a_startupBuildsTreeAndEvents() throws Exception
    {
        // The node classes show how the tree tells ES47-type platforms, GS-type platforms and
        // generic consoles apart.
        assertTrue(node("marvel1") instanceof SpmEV7PlatformTreeNode);
        assertTrue(node("wild1") instanceof SpmEV6PlatformTreeNode);
        assertTrue(node("router1") instanceof SpmGenericConsoleTreeNode);
        assertTrue(node("wild1_TS").getParent() == app.getTree().getPlatformConsolesNode());
        assertTrue(app.getEvmEvents().contains("ams.disk.usage"));
        // The loading window must be gone once start-up has finished.
        assertNull(window("SPM Loading ..."));
    }

    @Test
    public void b_updatePacketsReachTreeAndAreAcknowledged() throws Exception
    {
        server.state.addConsoleGeneric("10.0.0.60", "2001", "switch1", "", "true", "true", "false", "");
        waitFor(() -> node("switch1"));
        // No pending update for the session means the client acknowledged the packet that added
        // switch1.
        waitFor(() -> server.state.getUpdate(app.getCsaService().getSessionId()) == null);
    }

    @Test
    public void c_loginGivesRoleAndLogoutDemotes() throws Exception
    {
        login();
        assertTrue(text(app.getToolBar()).contains("Current User: " + ME));
        assertEquals(UserRole.Admin, app.getUserRole());
        menu("File", "Logout");
        // Logout drops the user back to guest with the User role.
        waitForText(frame, "Logout succesful.");
        assertTrue(text(app.getToolBar()).contains("Current User: guest"));
        assertEquals(UserRole.User, app.getUserRole());
    }

    @Test
    public void d_loginWithoutRoleFails() throws Exception
    {
        // Removing both the user's entry and the "*" entry leaves no role for the login to find.
        Object mine = server.state.userRoles().get(ME);
        server.state.removeUser(ME);
        String any = (String) server.state.userRoles().get("*");
        server.state.removeUser("*");
        try {
            menu("File", "Login");
            Container box = (Container) waitForWindow("SPM Error");
            assertTrue(text(box).contains("has no AMS access role"));
            click(box, "OK");
            waitForText(frame, "Login failed.");
        } finally {
            // Restored in finally so later tests can log in even if an assertion above failed; "*"
            // goes back as administrator.
            server.state.setUser("*", "administrator");
            if (mine != null)
                server.state.setUser(ME, (String) mine);
        }
        login();
    }

    @Test
    public void e_assignAccessChangesRole() throws Exception
    {
        menu("Configuration", "Security", "Assign User Access ...");
        Container dlg = (Container) waitForWindow("SPM Assign User Access");
        JTable table = waitFor(() -> all(dlg, JTable.class).isEmpty() ? null : all(dlg, JTable.class).get(0));
        // If several rows say "operator", the last one is used; the row stays -1 if none does.
        int row = -1;
        for (int r = 0; r < table.getRowCount(); r++)
            if ("operator".equals(table.getValueAt(r, 0)))
                row = r;
        final int operatorRow = row;
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(operatorRow, operatorRow));
        JComboBox combo = all(dlg, JComboBox.class).get(0);
        SwingUtilities.invokeAndWait(() -> combo.setSelectedItem("guest"));
        click(dlg, "Modify");
        waitFor(() -> "guest".equals(server.state.userRoles().get("operator")));
        // Both the server's role table and the dialog's table must show the new role.
        waitForText(dlg, "operator|guest");
        click(dlg, "Close");
    }

    @Test
    public void f_sessionsListed() throws Exception
    {
        select(app.getTree().getNodeByID("AMS_Host", null, true));
        menu("Actions", "Show AMS Sessions ...");
        Container dlg = (Container) waitForWindow("SPM AMS Sessions");
        waitForText(dlg, ME + "|");
        click(dlg, "Close");
    }

    @Test
    public void g_refreshPeriodShownAndSet() throws Exception
    {
        menu("Configuration", "Refresh period ...");
        Container dlg = (Container) waitForWindow("SPM Set Refresh Period");
        // The current value is shown first; a non-integer keeps the dialog open with an error, and
        // the dialog closes only after a valid value is saved.
        waitForText(dlg, "30");
        type(dlg, 0, "abc");
        click(dlg, "OK");
        waitForText(dlg, "Error - Not a valid integer");
        type(dlg, 0, "45");
        click(dlg, "OK");
        waitFor(() -> app.getCsaService().getAutoRefreshPeriod() == 45);
        waitFor(() -> !dlg.isShowing());
    }

    @Test
    public void h_archivePeriodShownAndSet() throws Exception
    {
        select(app.getTree().getConsolesNode());
        menu("Actions", "Console Logfile Archiving Period ...");
        Container dlg = (Container) waitForWindow("SPM Set Logfile Archive Period");
        waitForText(dlg, "7");
        type(dlg, 0, "x");
        click(dlg, "OK");
        waitForText(dlg, "Error - Not a valid integer");
        type(dlg, 0, "10");
        click(dlg, "OK");
        // The archive period is stored on the server as CMFD_ARCH_INT in ams.conf.
        waitFor(() -> "10".equals(server.state.getParameters("ams.conf").get("CMFD_ARCH_INT")));
    }

    @Test
    public void i_diskUtilizationOfThisMachine() throws Exception
    {
        select(app.getTree().getNodeByID("AMS_Host", null, true));
        waitForText(app.getMainPanel(), "Disk Utilization for AMS Server");
        // A row for the root file system must appear in the disk table.
        waitForText(app.getMainPanel(), "|/\n");
    }

    @Test
    public void y_serverStopEndsWithServerError() throws Exception
    {
        // Other windows are closed first so the server error box is the one found.
        closeAll();
        server.stop();
        Container box = (Container) waitForWindow("SPM Server Error");
        assertTrue(text(box).contains("The SPM server has stopped responding."));
        click(box, "OK");
        // After the error, the first menu is disabled.
        waitFor(() -> !app.getMenuBar().getMenu(0).isEnabled());
    }

    @Test
    public void z_exitEndsTheClient() throws Exception
    {
        final int[] status = {-1};
        // Every exit is trapped here, whatever thread calls it, and the manager is removed once
        // the status 0 is seen.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) { }
            public void checkExit(int s) {
                status[0] = s;
                throw new SecurityException("exit trapped");
            }
        });
        menu("File", "Exit");
        waitFor(() -> status[0] == 0);
        System.setSecurityManager(null);
        // The client must report itself not ready after its exit.
        assertFalse(app.isReady());
    }
}
