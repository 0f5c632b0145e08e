/*
 * Sets a console's logging and event states through two CSA service calls. Each call chooses
 * enable or disable from a boolean stored at construction.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class UOSetConsoleLogging extends UserOperation
{
    private SpmConsoleTreeNode console;
    /**
     * Requested states: true enables and false disables; on every run, both settings are sent, not
     * only those that changed.
     */
    private boolean sLogging, sEvents;

    public UOSetConsoleLogging(SpmClient appIn, SpmConsoleTreeNode consoleIn,
                               boolean logging, boolean events)
    {
        super(appIn, "UOSetConsoleLogging");
        console = consoleIn;
        sLogging = logging;
        sEvents = events;
        app.dbgOut('m', "UOSetConsoleLogging(" + console.getName() + ", " +
                   sLogging + ", " + sEvents + ")");
    }


    public Object execute()
    {
        app.dbgOut('m', "UOSetConsoleLogging.execute entry.");
        CSAServiceBinding csa = app.getCsaService();
        // Both service calls address the console by its tree node ID.
        String id = console.getID();
        app.dbgOut('m', "UOSetConsoleLogging.execute(" +
                   console.getName() + ", " + sLogging + ", " +
                   sEvents + ")");

        // A SOAPException is logged and shown in the status line. If the logging call fails, the
        // events call is skipped.
        try
        {
            if (sLogging)
                csa.enableConsoleLogging(id);
            else
                csa.disableConsoleLogging(id);

            if (sEvents)
                csa.enableConsoleEvents(id);
            else
                csa.disableConsoleEvents(id);
        }

        catch (SOAPException e)
        {
            app.dbgOut('e', "exception:" + e.getMessage());
            // The error is shown only in the status line; no dialog appears and no retry is made.
            app.setStatus("Error - " + e.getMessage());
        }

        return null;
    }
}
