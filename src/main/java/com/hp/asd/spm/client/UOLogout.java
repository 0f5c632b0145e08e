/*
 * Logs out through the CSA service, stores the returned user, and updates the log display, buttons
 * and status line. An optional follow-on operation is then queued, whether or not the logout
 * succeeded. A SOAPException is logged and reported in a dialog posted to the Swing event thread.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;
import com.hp.asd.spm.common.access.CSAUser;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.soap.SOAPException;

public class UOLogout extends UserOperation implements SpmConstants
{
    /**
     * Operation queued after the logout attempt; null means none.
     */
    private Operation op;


    public UOLogout(SpmClient appIn, Operation opIn)
    {
        super(appIn, "UOLogout");
        op = opIn;
        app.dbgOut('m', "UOLogout.init()");
    }


    public Object execute()
    {
        CSAServiceBinding csa = app.getCsaService();
        CSAUser user = null;
        // Taken before logout so that the log line names the user who is leaving, not the user
        // returned by the service.
        SpmUser loggingOutUser = app.getUser();

        app.setStatus("Logout in progress ...");

        try
        {
            user = csa.logout();
            app.logDisplayOut(app.dbgTimeString() + ": User " +
                              loggingOutUser.getName() + " logged out.\n");
            // On success, the returned user replaces the current one, and login becomes available
            // again while logout is disabled.
            app.setCsaUser(user);
            app.enableLogin(true);
            app.enableLogout(false);
            app.setStatus("Logout succesful.");
        }

        catch (SOAPException e)
        {
            app.logDisplayOut(app.dbgTimeString() +
                              ": Error logging out user " +
                              loggingOutUser.getName() + " - " +
                              e.getMessage() + "\n");
            app.dbgOut('e', "exception:" + e.getMessage());

            final String s = "Logout failed - " + e.getMessage();

            // The dialog is deferred with invokeLater, so execute goes on to queue the next
            // operation without waiting for the dialog to close.
            SwingUtilities.invokeLater(
              new Runnable() {
                public void run()
                {
                    JOptionPane.showMessageDialog(null, s, "SPM Error",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            });
        }

        // Schedule the following operation, if any.
        if (op != null)
            app.queueOperation(op);

        // Display the name of the current user on the toolbar.
        if (user != null)
            app.getToolBar().currentUser.setText("Current User: " +
                                                 user.getUserId() + "   ");

        return null;
    }
}
