/*
 * Starts the client without a server that answers and without logging in, checks the main window's
 * menus, top tree nodes, tabs and toolbar, then waits for the error box that appears when no AMS
 * data arrives.
 */
package com.hp.asd.spm.client;

import static com.hp.asd.spm.client.Gui.*;
import static org.junit.Assert.*;

import java.awt.Container;

import javax.swing.JTabbedPane;

import org.junit.Test;

/**
 * The client's main window, and its end when no server answers its connect tries.
 */
public class NoServerTest
{
    @Test
    public void mainWindowThenWebServicesError() throws Exception
    {
        start(false);
        waitFor(() -> frame.isShowing());
        waitFor(() -> app.getMenuBar() != null && text(app.getMenuBar()).contains("Help"));
        // Menus are compared as one newline-joined string, so their order matters.
        assertEquals("File\nView\nActions\nConfiguration\nHelp", menus());
        // The host node's label carries more text after "Ams_Host (", so nodes are found by
        // prefix.
        for (String node : new String[] {"Ams_Host (", "Platforms", "Consoles", "AMS Platform Consoles", "Standalone Consoles"})
            assertNotNull(node, waitFor(() -> nodeStartingWith(node)));
        JTabbedPane tabs = all(frame, JTabbedPane.class).get(0);
        assertEquals("Hardware Status", tabs.getTitleAt(0));
        assertEquals("Recent Events", tabs.getTitleAt(1));
        assertTrue(app.getToolBar().isShowing());
        // This wait uses a longer limit than the others, since the box appears only after the
        // connect tries run out.
        Container box = (Container) waitFor(120, () -> window("SPM Web Services Error"));
        assertTrue(text(box).contains("Data from the AMS server was not received"));
    }

    static String menus()
    {
        StringBuilder sb = new StringBuilder();
        // JMenuBar.getMenu returns null for a bar component that is not a JMenu, so such slots are
        // skipped; names are joined with no trailing newline.
        for (int i = 0; i < app.getMenuBar().getMenuCount(); i++)
            if (app.getMenuBar().getMenu(i) != null)
                sb.append(sb.length() > 0 ? "\n" : "").append(app.getMenuBar().getMenu(i).getText());
        return sb.toString();
    }

    static SpmTreeNode nodeStartingWith(String prefix)
    {
        // Returns null until the tree exists, so it can be polled.
        if (app.getTree() == null)
            return null;
        // Breadth-first order returns the shallowest matching node first.
        for (java.util.Enumeration e = ((SpmTreeNode) app.getTree().getSpmModel().getRoot()).breadthFirstEnumeration(); e.hasMoreElements(); ) {
            SpmTreeNode n = (SpmTreeNode) e.nextElement();
            if (n.toString().startsWith(prefix))
                return n;
        }
        return null;
    }
}
