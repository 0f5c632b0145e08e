/*
 * Opens a telnet window on a console, or brings an existing one to the front. When the console's
 * Status element reads Refused, it queues a request for the name of the port's current holder. The
 * result comes back through handleSOSuccess or handleSOException, and the sequence field tells
 * which request is answering. If a holder is named, the user is asked whether to disconnect it;
 * Yes queues a forced takeover, whose Boolean result either starts the window or reports failure.
 */
package com.hp.asd.spm.client;

import javax.swing.JOptionPane;

public class UOLaunchTelnet extends UserOperation
    implements SpmConstants, SOResultHandler
{
    String title;
    String mode;
    SpmConsoleTreeNode console;

    /**
     * Marks which queued request is pending so the shared result handlers know how to read its
     * result; it stays null until a request is queued.
     */
    private SOHandlerSequence sequence = null;

    String confirm1 = null;
    String confirm2 = null;


    public UOLaunchTelnet(SpmClient appIn, SpmConsoleTreeNode consoleIn, 
			  String sTitle, String sMode)
    {
        super(appIn , "LaunchTelnet(" + consoleIn.getName() + ")");
        console = consoleIn;
        title = sTitle;
        mode = sMode;
    }


    public Object execute()
    {
	String status;
	SpmTelnetWindow win = console.getTelnetWindow();
	// This value is only used for the debug lines below and is reset before the status check.
	status = "null";
	if (win != null)
	    status = "already_open";

	app.dbgOut('n', " UOLaunchTelnet(" + console.getTelnetName() +
		   ").execute() " + status);
	app.dbgOut("DFE", " UOLaunchTelnet(" + console.getTelnetName() +
		   ").execute() " + status);

        if (win == null) {
	    SpmElement statusEl = null;
	    SpmElement consoleEl = console.getElement();
            // Status is read from the console's own element if it has one, otherwise from its
            // console parent's element.
            if (consoleEl != null)
            {
                statusEl = console.findElement("Status");
            }
            else
            {
                SpmTreeNode parent =
                    (SpmTreeNode)console.getConsoleParent();
                if ((parent != null) && (parent.getElement() != null))
                    statusEl = parent.findElement("Status");
            }

            if (statusEl != null)
                app.dbgOut("DFE", "Got status:" + statusEl.showNode());

	    // Without a Status element the status stays Unknown and telnet starts directly; only the
	    // exact value Refused takes the holder-lookup path.
	    status = "Unknown";
	    if (statusEl != null)
	        status = statusEl.getAttribute("value");
	    app.dbgOut("DFE", "Console status:" + status);

	    if (status.equals("Refused")) {
	 	app.dbgOut("DFE", "Refused!  Whaddya gonna do?");
		// Set before queuing so that handleSOSuccess reads the result as the holder's name.
		sequence = SOHandlerSequence.SsGet;
	    	Operation op = new SOGetConsoleHolder(app, console, this);
                app.queueOperation(op);
	        return null;
		}
	    else
	        startTelnet();
	} else {

	    win.toFront();
	}

	return null;
    }


    /**
     * A failed lookup only shows an error, while a failed takeover shows the same message as an
     * unsuccessful one.
     */
    public void handleSOException(Exception ex)
    {
        if (sequence == SOHandlerSequence.SsGet) {
  	    JOptionPane.showMessageDialog(null,
		"The user of port " + console.getTelnetName() +
		" could not be " +
		"determined.  Telnet cannot proceed.\n",
		"SPM Error", JOptionPane.ERROR_MESSAGE);
	}

        if (sequence == SOHandlerSequence.SsForceConsole)
            disconnectFailure();
    }


    public void handleSOSuccess(Object result)
    {
	if (sequence == SOHandlerSequence.SsGet) {
	    String name = (String)result;
	    // Unknown means the holder could not be named, so no disconnect is offered.
	    if (name.equals("Unknown")) {
	        JOptionPane.showMessageDialog(null,
		    "The port for " + console.getTelnetName() +
		    " is in use by " +
		    "a non-AMS client.\nThe IP address of the connection cannot " +
		    "be determined.\nTelnet cannot proceed.",
		    "SPM Error", JOptionPane.ERROR_MESSAGE);
	    } else {
		confirmDisconnect("The port for " + console.getTelnetName() +
		    " is in use by " +
		    name + 
                    ".\nWould you like to disconnect it?");
	    }
	}

        if (sequence == SOHandlerSequence.SsForceConsole)
        {
            // The takeover result is a Boolean; true opens the window, and false reports that the
            // console could not be freed.
            boolean bSuccess = ((Boolean)result).booleanValue();
            if (bSuccess)
                startTelnet();
            else
                disconnectFailure();
        }
    }


    private void confirmDisconnect(String message)
    {
	int ret = JOptionPane.showConfirmDialog(null,
		message, "SPM Warning",
		JOptionPane.YES_NO_CANCEL_OPTION,
		JOptionPane.WARNING_MESSAGE);
	// No, Cancel or closing the dialog ends the sequence with nothing queued.
	if (ret == JOptionPane.YES_OPTION) {
	    sequence = SOHandlerSequence.SsForceConsole;
	    Operation op = new SOForceConsole(app, console, this);
            app.queueOperation(op);
	} else
	    return;
    
    }

    /**
     * Creates, connects and shows the window, then registers it on the console so that a later
     * execute brings it to the front instead of opening another.
     */
    private void startTelnet()
    {
        SpmTelnetWindow win = new SpmTelnetWindow(app, console, title);
        // Connects to the application's host on port 6500, using the console's telnet name and the
        // stored mode.
        win.init(app.getHost(), "6500" /* port */, console.getTelnetName(), mode);
        win.start();
        win.setVisible(true);
        console.setTelnetWindowOpened(win);
    }

    private void disconnectFailure()
    {

	JOptionPane.showMessageDialog(null,
		"Console " + console.getTelnetName() +
		" could not be freed for your use.\n" +
		"You are unable to access it.",
		"SPM Result", JOptionPane.ERROR_MESSAGE);

    }
}
