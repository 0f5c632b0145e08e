/*
 * Checks how update packets sent from the server change the logged-in client's tree and map
 * document, how a platform console's node reports its platform and address, and that the event
 * definition file dialog rejects each kind of bad row. Packets are built as XML strings, with
 * console supplying a whole Console element. Each check waits for the client to catch up before
 * asserting.
 */
package com.hp.asd.spm.client;

import static com.hp.asd.spm.client.Gui.*;
import static org.junit.Assert.*;

import java.awt.Container;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.ams.Packets;

/**
 * The rules the map jobs rest on: how update packets add, replace and delete, how a platform
 * console finds its platform by ID, and the row checks of event definition files.
 */
public class MapRulesTest extends LoggedInClient
{
    static String console(String id, String name, String description)
    {
        return "<Console ID=\"" + id + "\"><PropertyMap ID=\"" + id + ".pmap\">"
            + "<Property name=\"Name\" value=\"" + name + "\"/><Property name=\"Description\" value=\"" + description + "\"/>"
            + "</PropertyMap><Status ID=\"" + id + ".status\" value=\"Available\"/></Console>";
    }

    @Test
    public void packetsAddReplaceAndDelete() throws Exception
    {
        String id = "root:10.9.9.9:1";
        Packets.send(server, "<ElementUpdate parentElementID=\"root\">" + console(id, "probe", "first") + "</ElementUpdate>");
        waitFor(() -> "first".equals(prop("probe", "Description")));
        // A console element under the root parent lands in the generic consoles folder of the
        // tree.
        assertSame(app.getTree().getGenericConsolesNode(), node("probe").getParent());

        // a replacement whose element is not a child of the named parent is dropped
        Packets.send(server, "<ElementUpdate parentElementID=\"P001\"><PropertyMap ID=\"" + id + ".pmap\">"
            + "<Property name=\"Name\" value=\"probe\"/><Property name=\"Description\" value=\"wrong\"/></PropertyMap></ElementUpdate>");
        // No pending update for the session means the client has taken and acknowledged the
        // packet, so the unchanged description shows the replacement was dropped rather than not
        // yet received.
        waitFor(() -> server.state.getUpdate(app.getCsaService().getSessionId()) == null);
        assertEquals("first", prop("probe", "Description"));
        // With the console's own ID as parent the same property map is accepted and replaces the
        // old one.
        Packets.send(server, "<ElementUpdate parentElementID=\"" + id + "\"><PropertyMap ID=\"" + id + ".pmap\">"
            + "<Property name=\"Name\" value=\"probe\"/><Property name=\"Description\" value=\"second\"/></PropertyMap></ElementUpdate>");
        waitFor(() -> "second".equals(prop("probe", "Description")));

        // A status change and a delete travel in one packet; the node must vanish and the element
        // must leave the map document, which is read on the event thread.
        Packets.send(server, "<AttributeUpdate parentElementID=\"" + id + ".status\" name=\"value\" value=\"Refused\"/>"
            + "<ElementDelete elementID=\"" + id + "\"/>");
        waitFor(() -> node("probe") == null);
        assertNull(onEdt(() -> app.getSMapDocument().getElementById(id)));
    }

    @Test
    public void platformConsoleTakesItsPlatformsAddress() throws Exception
    {
        SpmPlatformConsoleTreeNode mbm = (SpmPlatformConsoleTreeNode) waitFor(() -> node("marvel1_MBM"));
        // Platform ID and address are read on the event thread; the console takes them from its
        // platform marvel1.
        assertEquals("P001", onEdt(mbm::getPlatformID));
        assertEquals("10.0.0.11", onEdt(mbm::getAddress));
        assertEquals("marvel1", mbm.getTelnetName());
    }

    @Test
    public void eventFileRowsAreChecked() throws Exception
    {
        select(app.getTree().getConsolesNode());
        menu("Actions", "Create/Modify Event Definition File ...");
        Container dlg = (Container) waitForWindow("SPM Create/Modify Event Definition File");
        choose(dlg, "File to Open", "default.ev");
        waitForText(dlg, "panic");
        JTable t = all(dlg, JTable.class).get(0);
        // Columns are looked up by header name, so the test does not depend on their order.
        int pattern = t.getColumnModel().getColumnIndex("Pattern");
        int priority = t.getColumnModel().getColumnIndex("Priority");
        int cases = t.getColumnModel().getColumnIndex("Case Sensitive");
        // Each row gives pattern, priority and case flag, and the message the Save must show,
        // covering a bad regular expression, a non-number, a priority outside 100 to 700 and two
        // bad case flags.
        String[][] bad = {
            {"[", "300", "0", "Pattern \"[\" in row 1 is invalid."},
            {"panic", "hi", "0", "is not a number"},
            {"panic", "701", "0", "must be between 100 and 700"},
            {"panic", "300", "2", "must be 0 or 1"},
            {"panic", "300", "yes", "is not 0 or 1"}};
        for (String[] row : bad) {
            // Cells are set on the event thread; every case edits row 0 so each Save meets exactly
            // one bad value.
            SwingUtilities.invokeAndWait(() -> {
                t.setValueAt(row[0], 0, pattern);
                t.setValueAt(row[1], 0, priority);
                t.setValueAt(row[2], 0, cases);
            });
            click(dlg, "Save");
            waitForText(dlg, row[3]);
        }
        // The server's file still holds the original row, so none of the rejected saves reached
        // it.
        assertTrue(server.state.getEventFile("default.ev").contains("300 0 panic"));
        closeBox((java.awt.Window) dlg);
        // Closing with unsaved edits raises a warning; Cancel must keep the dialog open.
        answer("SPM Warning", "Cancel");
        assertTrue("Cancel keeps the edited file open", onEdt(dlg::isShowing));
        click(dlg, "Cancel");
        answer("SPM Warning", "No");
    }
}
