/*
 * Manages platforms through the logged-in client's dialogs and checks the tree, toolbar and server
 * results. Tests run in name order and build on each other: a_ adds marvel2, which d_ modifies, e_
 * removes and restores; b_ adds wild2 with a port range, which h_ relies on for a partition
 * without a port. expand and expanded work on the event thread so tree expansion state can be set
 * and checked safely between steps.
 */
package com.hp.asd.spm.client;

import static com.hp.asd.spm.client.Gui.*;
import static org.junit.Assert.*;

import java.awt.Container;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Platforms, partitions and their states, against the stand-in server, as an administrator.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlatformJobsTest extends LoggedInClient
{
    /** Expands or collapses the node's path in the tree, on the event thread. */
    static void expand(SpmTreeNode node, boolean expand) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            if (expand)
                app.getTree().expandPath(new TreePath(node.getPath()));
            else
                app.getTree().collapsePath(new TreePath(node.getPath()));
        });
    }

    static boolean expanded(SpmTreeNode node) throws Exception
    {
        // The path is rebuilt from the node, so it must still be in the tree.
        return onEdt(() -> app.getTree().isExpanded(new TreePath(node.getPath())));
    }

    static Container addPlatformDialog(String item, String title) throws Exception
    {
        // The Platforms node is selected before the Actions menu is opened, so the Add Platform
        // submenu is reached from it.
        select(app.getTree().getPlatformsNode());
        menu("Actions", "Add Platform", item);
        return (Container) waitForWindow(title);
    }

    @Test
    public void a_addMarvelPlatform() throws Exception
    {
        Container dlg = addPlatformDialog("ES47 / ES80 / GS1280 ...", "SPM Add an ES47 / ES80 / GS1280 Platform");
        choose(dlg, "Event Definition File", "default.ev");
        // OK with empty name and address must show an error and leave the dialog open.
        click(dlg, "OK");
        waitForText(dlg, "Error - You must enter a name and an IP address!");
        type(dlg, "Name", "marvel1");
        type(dlg, "NAT IP Address", "10.0.0.31");
        // Apply with an existing platform name must be refused.
        click(dlg, "Apply");
        waitForText(dlg, "Error - A platform named marvel1 already exists.");
        type(dlg, "Name", "marvel2");
        type(dlg, "Description", "bench");
        choose(dlg, "Model", "GS1280");
        choose(dlg, "Layout Template", "Two partitions");
        click(dlg, "OK");
        waitClosed(dlg);
        SpmTreeNode p = waitFor(() -> node("marvel2"));
        // The two-partition layout gives the platform four children, and the template is stored as
        // "T2".
        waitFor(() -> onEdt(() -> p.getChildCount() == 4));
        assertEquals("T2", prop("marvel2", "Template"));
        assertEquals("default.ev", prop("marvel2", "Event File"));
        assertNotNull(waitFor(() -> node("marvel2_MBM")));
        assertNotNull(waitFor(() -> node("marvel2-hp3")));
    }

    @Test
    public void b_addWildfirePlatform() throws Exception
    {
        Container dlg = addPlatformDialog("GS80 / GS160 / GS320 ...", "SPM Add a GS80 / GS160 / GS320 Platform");
        type(dlg, "Name", "wild2");
        type(dlg, "Terminal Server IP Address", "10.0.0.41");
        choose(dlg, "Model", "GS160");
        // The range 3001 to 3002 gives two ports, so only hp0 and hp1 get consoles and hp2 is
        // absent.
        type(dlg, "Terminal Server Port Range", "3001", "3002");
        click(dlg, "OK");
        SpmTreeNode p = waitFor(() -> node("wild2"));
        waitFor(() -> onEdt(() -> p.getChildCount() == 4));
        assertNotNull(waitFor(() -> node("hp1 (wild2-hp1)")));
        assertNotNull(waitFor(() -> node("wild2_TS")));
        assertNull("the port range ends before hp2", node("wild2-hp2"));
    }

    @Test
    public void c_statesDriveMonitorBarAndReasonViews() throws Exception
    {
        // marvel1 has a warning, marvel2 (10.0.0.31) an error, wild1 is OK, wild2 unknown
        waitFor(() -> text(app.getToolBar()).replaceAll("\\s+", " ").contains("1 1 1 1"));
        assertTrue(app.getEventsTable().getRowCount() > 0);
        waitForText(frame, "CPU 3 over temperature");
        // Clicks the first toolbar button labelled "1"; the window it opens lists warnings only,
        // without the error.
        click(app.getToolBar(), "1", 0);
        Container warnings = (Container) waitForWindow("SPM Warnings");
        waitForText(warnings, "Fan 2 running slow");
        assertFalse(text(warnings).contains("CPU 3 over temperature"));
        click(warnings, "OK");
        select(node("marvel2"));
        menu("Actions", "Warnings and Errors ...");
        Container both = (Container) waitForWindow("SPM Warnings and Errors");
        waitForText(both, "CPU 3 over temperature");
        waitForText(both, "Voltage low");
        click(both, "OK");
    }

    @Test
    public void d_modifyPlatformAndItsAddress() throws Exception
    {
        SpmTreeNode platform = node("marvel2");
        // Finds the first partition of marvel2 that has children, on the event thread.
        SpmTreeNode partition = onEdt(() -> {
            for (int i = 0; i < platform.getChildCount(); i++)
                if (platform.getChildAt(i).getChildCount() > 0)
                    return (SpmTreeNode) platform.getChildAt(i);
            return null;
        });
        // Expanding then collapsing the partition leaves the platform expanded and the partition
        // collapsed, the state the modify must keep.
        expand(partition, true);
        expand(partition, false);
        select(node("marvel2"));
        menu("Actions", "Modify ...");
        Container dlg = (Container) waitForWindow("SPM Modify Platform");
        type(dlg, "Description", "bench 2");
        click(dlg, "OK");
        waitClosed(dlg);
        waitFor(() -> "bench 2".equals(prop("marvel2", "Description")));
        assertTrue("the platform stays expanded", expanded(platform));
        assertFalse("its collapsed partition stays collapsed", expanded(partition));
        // The ID is saved so the address change can be shown to give the platform a new one.
        String oldId = node("marvel2").getID();

        select(node("marvel2"));
        menu("Actions", "Modify ...");
        Container again = (Container) waitForWindow("SPM Modify Platform");
        type(again, "NAT IP Address", "10.0.0.32");
        click(again, "OK");
        // A new address warns that recorded events and logs will be lost before the change is
        // sent.
        assertTrue(answer("SPM Warning", "OK").contains("will destroy all recorded events and logs"));
        waitClosed(again);
        waitFor(() -> "10.0.0.32".equals(prop("marvel2", "Address")));
        assertNotEquals(oldId, node("marvel2").getID());
    }

    @Test
    public void e_removeThenUndo() throws Exception
    {
        select(node("marvel2"));
        menu("Actions", "Remove");
        assertTrue(answer("SPM Warning", "OK").contains("Removing platform marvel2"));
        waitFor(() -> node("marvel2") == null);
        assertNull(node("marvel2_MBM"));
        select(app.getTree().getPlatformsNode());
        // The undo item names the removed platform; the restored one keeps the modified address.
        menu("Actions", "Undo Remove Platform marvel2");
        waitFor(() -> "10.0.0.32".equals(prop("marvel2", "Address")));
    }

    @Test
    public void f_refreshReevaluatesOnServer() throws Exception
    {
        select(node("wild1"));
        menu("Actions", "Refresh");
        waitForText(frame, "Platform wild1 refreshed: OK");
    }

    @Test
    public void g_detailsIconsAndProperties() throws Exception
    {
        select(app.getTree().getPlatformsNode());
        menu("View", "Details");
        // Detail rows are matched as cell texts joined by bars.
        waitForText(frame, "wild1|OK|GS160|10.0.0.21|GS160 in lab 1");
        menu("View", "Icons");
        waitFor(() -> !text(frame).contains("wild1|OK|GS160"));
        select(node("hp0 (wild1-hp0)"));
        menu("Actions", "Properties ...");
        // The properties window is found by its title's ending, since its start depends on the
        // node.
        Container props = (Container) waitFor(() -> windowEndingWith("Properties"));
        waitForText(props, "8192 MB");
        click(props, "Close");
    }

    @Test
    public void h_configurePartitionConsole() throws Exception
    {
        SpmTreeNode hp1 = nodeOfId("P001.hp1");
        // hp1 is expanded then collapsed, so its parent is expanded while hp1 is collapsed, the
        // state the rename must keep.
        expand(hp1, true);
        expand(hp1, false);
        select(node("sp0 (marvel1-hp0)"));
        menu("Actions", "Configure ...");
        Container dlg = (Container) waitFor(() -> windowStartingWith("SPM Configure console"));
        type(dlg, "OS HostName", "mhost0");
        choose(dlg, "OS Type", "Linux");
        click(dlg, "OK");
        waitClosed(dlg);
        // After configuring, the console node shows the host name as its label and the OS type as
        // a property.
        waitFor(() -> "Linux".equals(prop("mhost0", "Type")));
        waitFor(() -> "mhost0".equals(propOfId("P001.hp0.sp0", "Operating System Hostname")));
        assertTrue(expanded(nodeOfId("P001")));
        assertFalse("a renamed node's reload keeps a collapsed partition collapsed", expanded(hp1));

        // The wild2 platform from b_ has no port for hp2, so configuring its console shows an
        // error.
        select(nodeOfId(server.state.consoleByName("wild2").getAttribute("ID") + ".hp2"));
        menu("Actions", "Configure ...");
        assertTrue(answer("SPM Error", "OK").contains("This partition has no port number"));
    }
}
