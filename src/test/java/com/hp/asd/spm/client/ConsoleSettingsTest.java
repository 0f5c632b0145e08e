package com.hp.asd.spm.client;

import static com.hp.asd.spm.client.Gui.*;
import static org.junit.Assert.*;

import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Standalone consoles, console flags, mapped ports and event definition files, against the
 * stand-in server, as an administrator.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ConsoleSettingsTest extends LoggedInClient
{
    /**
     * Waits until the container holds a table, then returns the first one in component order.
     */
    static JTable table(Container c) throws Exception
    {
        return waitFor(() -> all(c, JTable.class).isEmpty() ? null : all(c, JTable.class).get(0));
    }

    static int row(JTable t, String first) throws Exception
    {
        // Waits for the row whose first column, trimmed, equals first. Returning null keeps
        // waiting, while row 0 is a valid answer because waitFor retries only on null or FALSE.
        return waitFor(() -> {
            for (int r = 0; r < t.getRowCount(); r++)
                if (String.valueOf(t.getValueAt(r, 0)).trim().equals(first))
                    return r;
            return null;
        });
    }

    @Test
    public void a_standaloneConsoleAddModifyRemove() throws Exception
    {
        select(app.getTree().getGenericConsolesNode());
        menu("Actions", "Add Standalone Console ...");
        Container dlg = (Container) waitForWindow("SPM Add Standalone Console");
        type(dlg, "Name", "switch9");
        type(dlg, "IP Address", "10.0.0.70");
        type(dlg, "Port Number", "2005");
        type(dlg, "Description", "lab switch");
        click(dlg, "OK");
        waitClosed(dlg);
        // The dialog closes before the server's update reaches the tree, so the test waits for the
        // new Description.
        waitFor(() -> "lab switch".equals(prop("switch9", "Description")));

        select(node("switch9"));
        menu("Actions", "Modify ...");
        Container mod = (Container) waitForWindow("SPM Modify Standalone Console switch9");
        type(mod, "Description", "moved");
        click(mod, "OK");
        waitClosed(mod);
        waitFor(() -> "moved".equals(prop("switch9", "Description")));

        select(node("switch9"));
        menu("Actions", "Modify ...");
        Container port = (Container) waitForWindow("SPM Modify Standalone Console switch9");
        type(port, "Port Number", "2006");
        click(port, "OK");
        // Changing the port raises a warning that names the console, and it must be answered
        // before the new port shows.
        assertTrue(answer("SPM Warning", "OK").contains("switch9"));
        waitFor(() -> "2006".equals(prop("switch9", "Port Number")));

        select(node("switch9"));
        menu("Actions", "Remove");
        assertTrue(answer("SPM Warning", "OK").contains("Removing console switch9"));
        waitFor(() -> node("switch9") == null);
    }

    @Test
    public void b_enableAndLoggingChoices() throws Exception
    {
        select(node("router1"));
        menu("Actions", "Console Logging", "Log Console Output and Monitor Events");
        waitFor(() -> "true".equals(prop("router1", "Events Enabled")));
        select(node("router1"));
        menu("Actions", "Console Logging", "Do Not Log or Monitor Output");
        waitFor(() -> "false".equals(prop("router1", "Logging Enabled")) && "false".equals(prop("router1", "Events Enabled")));
        select(node("router1"));
        menu("Actions", "Enable Console");
        waitFor(() -> "false".equals(prop("router1", "Enable")));
    }

    @Test
    public void c_mapPortsWithSecurity() throws Exception
    {
        select(app.getTree().getConsolesNode());
        menu("Actions", "Map Console Ports for External Access ...");
        Container dlg = (Container) waitForWindow("SPM Map Console Ports for External Telnet Access");
        JTable t = table(dlg);
        int r = row(t, "router1");
        // Table edits run on the event thread. Column 3 takes the port. Editing column 4 makes its
        // panel the editor component, and the test expects that panel's first radio button to turn
        // authentication on. stopCellEditing then commits the choice.
        SwingUtilities.invokeAndWait(() -> {
            t.setValueAt("7001", r, 3);
            t.editCellAt(r, 4);
            ((JRadioButton) all((Container) t.getEditorComponent(), JRadioButton.class).get(0)).doClick();
            t.getCellEditor().stopCellEditing();
        });
        click(dlg, "OK");
        waitClosed(dlg);
        waitFor(() -> "7001".equals(prop("router1", "Mapped Port")) && "true".equals(prop("router1", "Auth Enabled")));
    }

    @Test
    public void d_eventFileEditSaveAndSaveAs() throws Exception
    {
        // Copies stdout so that the end of the test can check that no operation printed a failure.
        java.io.ByteArrayOutputStream printed = teeStdout();
        select(app.getTree().getConsolesNode());
        menu("Actions", "Create/Modify Event Definition File ...");
        Container dlg = (Container) waitForWindow("SPM Create/Modify Event Definition File");
        // A new file opens as a blank table of 20 rows. Row 0 gets pattern oops, priority 300 and
        // Case Sensitive 0.
        JTable blank = waitFor(() -> table(dlg).getRowCount() == 20 ? table(dlg) : null);
        SwingUtilities.invokeAndWait(() -> {
            blank.setValueAt("oops", 0, blank.getColumnModel().getColumnIndex("Pattern"));
            blank.setValueAt("300", 0, blank.getColumnModel().getColumnIndex("Priority"));
            blank.setValueAt("0", 0, blank.getColumnModel().getColumnIndex("Case Sensitive"));
        });
        JComboBox files = beside(dlg, "File to Open", JComboBox.class);
        // invokeLater leaves the test thread free to answer the warning that switching files
        // raises. Answering Yes leads to a filename prompt, and the blank file's rows are saved as
        // new.ev.
        SwingUtilities.invokeLater(() -> files.setSelectedItem("default.ev"));
        answer("SPM Warning", "Yes");
        Container name = (Container) waitForWindow("Specify Filename");
        type(name, 0, "new.ev");
        click(name, "OK");
        waitFor(() -> "new.ev".equals(files.getSelectedItem()) && files.isEnabled() && text(dlg).contains("oops"));
        // Saved lines read priority, case flag, then pattern, so row 0 becomes "300 0 oops". The
        // name "(new file)" must not appear among the server's files.
        assertTrue(server.state.getEventFile("new.ev").contains("300 0 oops"));
        assertFalse(java.util.Arrays.asList(server.state.getEventFileNames()).contains("(new file)"));

        choose(dlg, "File to Open", "default.ev");
        JTable t = table(dlg);
        waitForText(dlg, "panic");
        int priority = t.getColumnModel().getColumnIndex("Priority");
        SwingUtilities.invokeAndWait(() -> t.setValueAt("99", 0, priority));
        click(dlg, "Save");
        // Priority 99 is rejected because priorities must lie between 100 and 700. Priority 450
        // then passes.
        waitForText(dlg, "must be between 100 and 700");
        SwingUtilities.invokeAndWait(() -> t.setValueAt("450", 0, priority));
        click(dlg, "Save As ...");
        Container bad = (Container) waitForWindow("Specify Filename");
        type(bad, 0, "lab/x.ev");
        click(bad, "OK");
        // A name containing a slash is refused. The plain name lab.ev is then saved with row 0 at
        // priority 450.
        waitForText(dlg, "is not a valid file name");
        click(dlg, "Save As ...");
        Container prompt = (Container) waitForWindow("Specify Filename");
        type(prompt, 0, "lab.ev");
        click(prompt, "OK");
        waitFor(() -> java.util.Arrays.asList(server.state.getEventFileNames()).contains("lab.ev"));
        assertTrue(server.state.getEventFile("lab.ev").contains("450 0 panic"));
        click(dlg, "Cancel");
        assertFalse("no operation failed", printed.toString().contains(" failed: "));
    }
}
