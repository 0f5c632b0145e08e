/*
 * Logs in through the CSA service on execute, stores the returned user, and updates the status
 * line, log display and toolbar. On success, the logout button is enabled and the log display is
 * cleared. On a SOAPException, the login button is re-enabled and the error is logged and shown in
 * a dialog.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;
import com.hp.asd.spm.common.access.CSAUser;

import javax.swing.JOptionPane;

import org.apache.soap.SOAPException;

public class UOLogin extends UserOperation implements SpmConstants
{
    public UOLogin(SpmClient appIn)
    {
        super(appIn, "UOLogin");
        app.dbgOut('m', "UOLogin.init()");
    }


    public Object execute()
    {
        CSAUser user = null;

        app.dbgOut('m', "UOLogin.execute entry.");
        CSAServiceBinding csa = app.getCsaService();
        app.setStatus("Login in progress ...");

        try
        {
            // The user stays null if login throws, so the toolbar update below is skipped.
            user = csa.login();
            app.setCsaUser(user);

            // If successful, enable the logout button.
            app.enableLogout(true);
            // This success message is replaced by a blank status right after the log display is
            // cleared.
            app.setStatus("Login succesful.");
            app.clearLogDisplay();
            app.setStatus(" ");
        }

        catch (SOAPException e)
        {
            app.enableLogin(true);
            app.setStatus("Login failed.");
            app.logDisplayOut(app.dbgTimeString() + ": Login failed - " +
                              e.getMessage() + "\n");
            app.dbgOut('e', "exception:" + e.getMessage());

            JOptionPane.showMessageDialog(null,
                "Login failed - " + e.getMessage(),
                "SPM Error", JOptionPane.ERROR_MESSAGE);

        }

        // Display the name of the current user on the toolbar.
        if (user != null)
            app.setCurrentUser();

        return null;
    }
}
