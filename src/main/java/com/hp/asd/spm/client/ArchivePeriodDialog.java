/*
 * Runs a Swing dialog that loads the console manager's log archive period from the server, lets
 * the user edit it, and saves it back. The constructor builds the layout and queues a fetch. It
 * then waits for the server result through the SOResultHandler callbacks, which fill in the field
 * or show an error. OK checks that the text parses as an integer, sets a flag and queues a save; a
 * successful save closes the dialog. The sequence field records which operation is pending, so the
 * shared success handler knows whether to fill the field. All status and error text is posted
 * through invokeLater.
 */
package com.hp.asd.spm.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/** This class encapsulate the logic of the dialog that reads and sets the
 * log archive period of the console manager.
 */
public class ArchivePeriodDialog
    extends JDialog
    implements SOResultHandler
{

    private JPanel mainPanel, infoPanel, centerPanel, rpPanel, borderPanel,
        bottomPanel;

    private JPanel buttonPanel, statusPanel;

    private AbstractAction okAction, cancelAction, helpAction;

    private JButton okButton, cancelButton, helpButton;

    private SpmClient app;  // needed for connecting, and ... more
                                    // parameters cross the dialog than
                                    // it's nice.
    private boolean bWaitingToDispose = false;

    private SpmTextArea infoText;

    /**
     * Name of the parameter set that both the fetch and the save address; the period is the
     * CMFD_ARCH_INT entry inside it.
     */
    private static String PARAMETER_SET = new String("ams.conf");

    private long period; // result of the dialog.

    private JLabel rpLabel;

    private JTextField rpInput;

    /**
     * Set to the operation most recently queued; handleSOSuccess reads it to decide what a result
     * means, and each new queueOperation call overwrites it.
     */
    private SOHandlerSequence sequence = null;

    private SpmTextArea statusText;

    /**
     *  Constructor for the ArchivePeriodDialog object
     *
     * @param  p           the client application
     * @param  parent      Frame underlaying this dialog
     * @param  title       title for the dialog
     * @param  m           whether modal
     */
    public ArchivePeriodDialog(SpmClient p,Frame parent, String title, boolean m)
    {
        super(parent, title, m);
        
        this.app = p;
        infoText = new SpmTextArea(this.app,
            "The log archiving period determines how frequently the AMS console manager archives the console output log files.");
        statusText = new SpmTextArea(app, " ");
        rpLabel = new SpmLabel(app,"Log Archive Period (days): ");
        rpInput = new JTextField(4);
        // Init the Action objects
        // ------------------------
        okAction = new OkAction(this, "OK");
        cancelAction = new CancelAction(this, "Cancel");
        helpAction = new HelpAction(this, "Help");
        // Set up the buttons
        // -------------------
        okButton = new JButton(okAction);
        cancelButton = new JButton(cancelAction);
        helpButton = new JButton(helpAction);
        // Binds the help button to the named help topic through the application's help broker,
        // separately from the HelpAction handler.
        this.app.getHelpBroker().enableHelpOnButton(helpButton,
            "set_logfile_archive_period_htm", null);
        // Build up the GUI
        // ----------------
        mainPanel = new JPanel(new BorderLayout(10, 0));
        mainPanel.setBorder(new EmptyBorder(10, 0, 0, 0));

        infoPanel = new JPanel(new BorderLayout(0, 5));
        infoPanel.setBorder(new EmptyBorder(5, 10, 5, 10));

        centerPanel = new JPanel(new BorderLayout(0, 5));
        centerPanel.setBorder(new EmptyBorder(5, 10, 5, 10));

        rpPanel = new JPanel(new BorderLayout(0, 5));
        rpPanel.setBorder(new EmptyBorder(5, 0, 5, 0));

        borderPanel = new JPanel(new BorderLayout(0, 5));
        borderPanel.setBorder(new LineBorder(Color.gray, 1));

        bottomPanel = new JPanel(new BorderLayout(0, 5));
        bottomPanel.setBorder(new EmptyBorder(5, 0, 0, 0));

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(new EmptyBorder(5, 0, 10, 0));

        statusPanel = new JPanel(new BorderLayout(0, 0));
        statusPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

        mainPanel.add(infoPanel, BorderLayout.NORTH);

        infoPanel.add(infoText, BorderLayout.NORTH);

        mainPanel.add(centerPanel, BorderLayout.CENTER);

        centerPanel.add(rpPanel, BorderLayout.NORTH);
        centerPanel.add(borderPanel, BorderLayout.SOUTH);

        mainPanel.add(bottomPanel, BorderLayout.SOUTH);

        bottomPanel.add(buttonPanel, BorderLayout.NORTH);
        bottomPanel.add(statusPanel, BorderLayout.CENTER);

	rpPanel.add(rpLabel, BorderLayout.WEST);
	rpPanel.add(rpInput, BorderLayout.CENTER);

        statusPanel.add(statusText, BorderLayout.CENTER);

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(okButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(helpButton);
        buttonPanel.add(Box.createHorizontalGlue());
        mainPanel.setBackground(this.app.getColorBackground());
        infoPanel.setBackground(this.app.getColorBackground());
        centerPanel.setBackground(this.app.getColorBackground());
        rpPanel.setBackground(this.app.getColorBackground());
        borderPanel.setBackground(this.app.getColorBackground());
        bottomPanel.setBackground(this.app.getColorBackground());
        buttonPanel.setBackground(this.app.getColorBackground());
        statusPanel.setBackground(this.app.getColorBackground());

	// At the first time display the main panel
	 setStatus(  
	     "Fetching current log archive period from the server ...");
	 // The fetch is queued before the dialog is shown, with input disabled; the field is filled
	 // later, when handleSOSuccess gets the server's map.
	 queueOperation(SOHandlerSequence.SsGet);
	 setContentPane(mainPanel);
	 mainPanel.setPreferredSize(new Dimension(400, 200));
	 pack();
	 setLocationRelativeTo(null);
	 show();

    }

    /**
     * Writes the value as decimal text, so 30 shows as "30".
     */
    public void setPeriod(long p){
	rpInput.setText(String.valueOf(p));
    }

    final void OnOK()
    {
	// Marks that a successful save should close the dialog; it is cleared again on a parse failure
	// or a server exception, so the dialog stays open for the user to correct the value.
	bWaitingToDispose = true;
	try {
	    // Validates the text as an int: "14" passes, while "14.5", "" or anything above
	    // Integer.MAX_VALUE throws and shows an error in the status bar.
	    period = Integer.parseInt(rpInput.getText());
	} catch (NumberFormatException e){
	   setErrorMsg(new StringBuffer().append("Not a valid integer: ")
		       .append(e.getMessage()).toString());
	    bWaitingToDispose = false;
	    return;
	}
	// The save sends the field text itself, which was just checked to parse.
	queueOperation(SOHandlerSequence.SsSend);
    }

    final void OnCancel()
    {
	// Closes at once, even if a fetch or save is still pending.
	dispose();
    }


    /**
     * Has no body; the help topic is opened through the broker binding made in the constructor.
     */
    final void OnHelp()
    {

    }

    private void OnNoop()
    {
    }


    /**
     * Disables input, records the sequence, and hands the matching server operation to the
     * application, with this dialog as the result handler; an unrecognised sequence is only
     * logged.
     */
    private void queueOperation(SOHandlerSequence seq)
    {
	enableUI(false);
	app.dbgOut("APD", new StringBuffer().append("queueing ")
		   .append(seq.getName()).toString());
	sequence = seq;
	enableUI(false);
	
	if (seq == SOHandlerSequence.SsSend) {
	  setStatus("Saving information on server ...");
	  // build up the parameter list
	  HashMap tmp = new HashMap();
	  // The single entry is keyed CMFD_ARCH_INT, the same key handleSOSuccess reads after a fetch.
	  tmp.put("CMFD_ARCH_INT", rpInput.getText());
	  app.queueOperation(new SOSetParameters(app, 
	      PARAMETER_SET, tmp, this));
	} else if (seq == SOHandlerSequence.SsGet) {
	  setStatus("Fetching information from server ...");
	  app.queueOperation(new SOGetParameters(app, 
	      PARAMETER_SET, this));
	} else {
	  app.dbgOut("EEF", new StringBuffer().append("Unhandled sequence ")
		     .append(seq.getName()).toString());
	}
    }

    //
    // Implementation of the SOResultHandler interface.
    //

    public void handleSOException(Exception e)
    {
	// Re-enables input and clears the close flag, so a failed save leaves the dialog open; it
	// shows the exception's message, or its toString when the message is null, after entity
	// unquoting.
	enableUI(true);
	bWaitingToDispose = false;
	setErrorMsg(unQuote(e.getMessage() != null ? e.getMessage() : e.toString()));
    }


    public void handleSOSuccess(Object o)
    {
	enableUI(true);
	if (sequence == SOHandlerSequence.SsSend) {
	  // nothing to update after saving
	} else if (sequence == SOHandlerSequence.SsGet) {
	    // The fetch result is cast to a Map of parameter names; the period text is trimmed before
	    // display, so " 14 " shows as "14".
	    Map tmp = (Map) o;
	    String res =(String) tmp.get("CMFD_ARCH_INT");	    
	    rpInput.setText(res.trim());
	} 
	// Only a save started by OK sets this flag, so a completed fetch never closes the dialog.
	if (bWaitingToDispose){
	  dispose();
	}
	bWaitingToDispose = false;
	setStatus(" ");
    }

    private void enableUI(boolean b) {
	// Cancel stays enabled even while an operation is pending, so the user can always close the
	// dialog.
	cancelAction.setEnabled(true); // only cancel is always enabled
	okAction.setEnabled(b);
	helpAction.setEnabled(b);
	rpInput.setEnabled(b);
    }


    private void setErrorMsg(final String msg)
    {
	// Posts the change to the Swing event thread, whatever thread the caller is on.
	SwingUtilities.invokeLater(new Runnable()
    	{
	    public void run() 
	    { 
		statusText.setForeground(Color.red);
		statusText.setFont(new Font("Default", Font.BOLD, 12));
		statusText.setText(new StringBuffer().append("Error - ")
				   .append(msg).toString());
		statusPanel.revalidate();
		// Re-packs so the dialog grows to fit the longer bold error text.
		pack();
	    }
	});
    }

    private void setStatus(final String msg)
    {
	SwingUtilities.invokeLater(new Runnable()
    	{
	    public void run() 
	    { 
		statusText.setFont(app.getTextFont());
		statusText.setForeground(app.getColorText());
		statusText.setText(msg);
		statusPanel.revalidate();
		pack();
	    }
	});
    }


    /**
     * Replaces the first remaining match of pPatt with pRepl on each pass until none is left, then
     * trims: ("a&quot;b", "&quot;", "'") gives "a'b".
     */
    public String unQuote(String pEntityString, String pPatt,
        String pRepl)
    {
        int pos1 = pEntityString.indexOf(pPatt);
        String qStr;
        while (pos1 != -1)
        {
            if (pos1 > 0)
                qStr = pEntityString.substring(0, pos1);
            else
                qStr = "";
            qStr += pRepl;
            qStr += pEntityString.substring(pos1 + pPatt.length(),
                pEntityString.length());
            pEntityString = qStr;
            pos1 = pEntityString.indexOf(pPatt);
        }
        return pEntityString.trim();
    }


    /**
     * Both entities become a single quote, e.g. "&quot;abc&quot; " gives "'abc'".
     */
    public String unQuote(String pEstr)
    {
        pEstr = unQuote(pEstr, "&quot;", "'");
        pEstr = unQuote(pEstr, "&apos;", "'");
        return pEstr;
    }

/**
 * Forwards the OK button to OnOK; enableUI enables and disables this action object, which greys
 * out the button bound to it.
 */
static class OkAction
    extends AbstractAction
{

    private ArchivePeriodDialog dlg;


    /**
     *Constructor for the OkAction object: This class handles pressing of 
     * the OK button.
     *
     * @param  dlg    the owning dialog
     * @param  name   the name for the action
     */
    OkAction(ArchivePeriodDialog dlg, String name)
    {
        super(name);
        this.dlg = dlg;
    }


    /**
     *  Handle the call of the action of the OK button.
     *
     * @param  e  the event.
     */
    public void actionPerformed(ActionEvent e)
    {
        dlg.OnOK();
    }

}

/**
 * Forwards Cancel to OnCancel; enableUI keeps it enabled at all times.
 */
static class CancelAction extends AbstractAction
{

    private ArchivePeriodDialog dlg;

    CancelAction(ArchivePeriodDialog owner, String name)
    {
        super(name);
        this.dlg = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        dlg.OnCancel();
    }

}

/**
 * Forwards the Help button to OnHelp, which does nothing itself.
 */
static class HelpAction extends AbstractAction
{

    private ArchivePeriodDialog dlg;

    HelpAction(ArchivePeriodDialog owner, String name)
    {
        super(name);
        this.dlg = owner;
    }

    public void actionPerformed(ActionEvent e)
    {
        dlg.OnHelp();
    }

}
}
