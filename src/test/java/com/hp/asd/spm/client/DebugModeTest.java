package com.hp.asd.spm.client;

import static com.hp.asd.spm.client.Gui.*;
import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.AfterClass;
import org.junit.Test;

/**
 * Debug mode (DEBUG=1, -d options): the settings dialog at start, the debug output window and the
 * Debug menu, against the stand-in server.
 */
public class DebugModeTest
{
    @AfterClass
    public static void stopServer() throws Exception
    {
        server.stop();
    }

    @Test
    public void debugSettingsWindowAndMenuWork() throws Exception
    {
        start(true, "DEBUG=1", "-d", "A t e Q7");
        // The settings dialog is found by its class rather than its title, and it shows the -d
        // flags. Q7 is replaced by Q8 and applied, after which the client loads.
        Container settings = (Container) waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof SpmDebugControlSettings && w.isShowing())
                    return w;
            return null;
        });
        waitForText(settings, "A t e Q7");
        type(settings, 0, "A t e Q8");
        click(settings, "Apply");
        waitFor(() -> app.getEvmEvents() != null && window("SPM Loading ...") == null);
        assertTrue(app.dbgEnabled("Q8"));
        assertNotNull(window("SpmClient debug output"));

        menu("Debug", "Step Operation Queue");  // the queue is empty: stepping pauses it
        // Nothing signals that an operation has not run, so fixed sleeps give the queue time
        // before each negative check.
        Thread.sleep(500);
        app.queueOperation(new UOSetStatus(app, "first step"));
        app.queueOperation(new UOSetStatus(app, "second step"));
        Thread.sleep(1000);
        assertFalse(text(frame).contains("first step"));
        menu("Debug", "Step Operation Queue");
        waitForText(frame, "first step");
        Thread.sleep(1000);
        assertFalse(text(frame).contains("second step"));
        menu("Debug", "Run Operation Queue");
        waitForText(frame, "second step");

        app.appendDbgControls("WX");
        // Clicks the item on a freshly built SpmDebugMenu, after WX has been added to the debug
        // controls. The assertion expects the same models object back.
        Object models = app.getXMLModels();
        onEdt(() -> {
            for (java.awt.Component c : new SpmDebugMenu(app).getMenuComponents())
                if (c instanceof javax.swing.JMenuItem && "Read Models XML".equals(((javax.swing.JMenuItem) c).getText()))
                    ((javax.swing.JMenuItem) c).doClick();
            return null;
        });
        assertSame("without its file the models stay", models, app.getXMLModels());

        // System.out is swapped to capture what View XML prints. It is restored in finally, even
        // when the wait times out.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            menu("Debug", "View XML");
            waitFor(() -> printed.toString().contains("marvel1"));
        } finally {
            System.setOut(out);
        }
    }
}
