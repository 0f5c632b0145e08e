/*
 * Shows a form for creating or editing a generic console: name, IP address, port, description and
 * an event definition file chosen from a list the server supplies. The constructor fills the
 * fields from the given node, if there is one, and queues a fetch of event definition names.
 * Server requests go to app.queueOperation with this dialog as result handler. handleSOSuccess and
 * handleSOException then act according to the sequence field, which records which request is
 * outstanding. OK sends an add, a modify, or a remove followed by an add. Controls stay disabled
 * while a request runs, and the dialog closes once a send started from OK succeeds.
 */
package com.hp.asd.spm.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class ConfigGenericConsoleDialog extends JDialog
                                 implements SpmConstants, SOResultHandler
{
	/**
	 * True when the dialog edits an existing node (a non-null console was given) and false when it
	 * creates one; it picks the modify or add branch in queueOperation.
	 */
	private boolean bModify ;
	/**
	 * Set by OnOK and cleared by handleSOException; at the end of a send, handleSOSuccess disposes
	 * the dialog only while this is true.
	 */
	private boolean bWaitingToDispose = false;
	
	private SpmClient app;
     
	private SpmConsoleTreeNode console;
    
    /**
     * Records the outstanding request: SsGetEventDefs, SsSend, or SsRemAddGenConsole for the
     * removal half of an address or port change. handleSOSuccess branches on it, and it stays null
     * until the constructor queues the fetch.
     */
    private SOHandlerSequence sequence=null;

	// Panels/containters
    private JPanel contentPanel;
    private JPanel centerPanel;
    private JPanel labelsPanel;
    private JPanel ipLabelPanel;
    private JPanel portLabelPanel;
    private JPanel descLabelPanel;
    private JPanel eventDefLabelPanel;
    private JPanel fieldsPanel;
    private JPanel ipFieldPanel;
    private JPanel portFieldPanel;
    private JPanel descFieldPanel;
    private JPanel eventDefFieldPanel;
    private JPanel borderPanel, bottomPanel, buttonBar, statusPanel;

	// Action/controls
	private AbstractAction okAction, cancelAction, helpAction,
	                       okNoopAction, helpNoopAction;
	private JButton okButton, cancelButton, helpButton;

	private String consoleId;

    private String[] sOsTypes = {"Tru64", "OpenVMS", "OpenVMS Galaxy", "Linux", "Unknown"};

	// Fields
	private SpmTextArea statusText;
	private JTextField tDesc;
	private JComboBox tEventdefsCombo;
	private SpmTextArea text;
	private JTextField tName;
	private JTextField tIP;
	private JTextField tPort;
    
    public ConfigGenericConsoleDialog(SpmClient app, Frame parent_window, String dialog_title, SpmConsoleTreeNode console, boolean def_modal, String text)
	{
		super(parent_window, dialog_title, def_modal);
		this.app = app;
		
        this.console = console;
        this.text = new SpmTextArea(this.app);
        // A null text leaves the top text area empty.
        if (text != null) {
			this.text.setText( text );
		}

		SpmLabel nameLabel = new SpmLabel(this.app,"Name: ");
		SpmLabel ipLabel = new SpmLabel(this.app,"IP Address: ");
		SpmLabel portLabel = new SpmLabel(this.app,"Port Number:");
		SpmLabel descLabel = new SpmLabel(this.app,"Description: ");
		SpmLabel eventDefLabel = new SpmLabel(this.app,"Event Definition File: ");
		
		
		tName = new JTextField(15);
		tName.setText("");
		tIP = new JTextField(15);
		tIP.setText("");
		tPort = new JTextField(15);
		tPort.setText("");
		tDesc = new JTextField(15);
		tDesc.setText("");
		
		// A non-null node means edit mode. The fields start with its current name, address, port
		// and description, and queueOperation later compares the address and port fields with the
		// node to detect a change.
		if (console != null) {
			tName.setText(console.getName());
		    tIP.setText(console.getPropertyValue("Address"));
		    tPort.setText(console.getPropertyValue("Port Number"));
		    tDesc.setText(console.getDescription());
		    bModify = true;
		}
		else {
		    bModify = false;
		}
		
		this.app.dbgOut("CC", "Configure generic console; modify:"+bModify);
		
		
		// Eventdefs have to be gotten, and added here ...
		tEventdefsCombo = new JComboBox();
		// The combo stays empty until the event definition fetch succeeds and handleSOSuccess
		// fills it.
		tEventdefsCombo.setFont(this.app.getTextFont());
		
		
		statusText = new SpmTextArea(this.app," ");
		
		// Main buttons
		okAction = new OKAction( this, "OK");
		cancelAction = new CancelAction( this, "Cancel");
		helpAction = new HelpAction( this, "Help");
		okButton = new JButton(okAction);
		cancelButton = new JButton(cancelAction);
		helpButton = new JButton(helpAction);		
		
		// The help broker attaches its own listener to this button, which shows the named help
		// topic when the button is pressed.
		this.app.getHelpBroker().enableHelpOnButton(helpButton, "adding_a_standalone_console_htm", null);

		// These actions are never placed on a button; enableUI uses their enabled flags to save
		// the OK and Help states while controls are disabled, then restores them.
		okNoopAction = new OKNoopAction( this, "OK");
		helpNoopAction = new HelpNoopAction( this, "Help");
		
		
		
		    // Add everything to layout panels ...
        // Top-level panel
        contentPanel  = new JPanel(new BorderLayout(10,0));
        contentPanel.setBorder(new EmptyBorder(10,0,5,0));
        
        // Layout for labels and input fields
        centerPanel  = new JPanel(new BorderLayout(0,5));	  
        centerPanel.setBorder(new EmptyBorder(5,10,5,10));

        // Side-by-side panels for labels and fields
        labelsPanel  = new JPanel(new BorderLayout(10,0));
        labelsPanel.setBorder(new EmptyBorder(5,0,0,5));
        ipLabelPanel  = new JPanel(new BorderLayout(10,5));
        ipLabelPanel.setBorder(new EmptyBorder(15,0,0,5));
        portLabelPanel  = new JPanel(new BorderLayout(10,5));
        portLabelPanel.setBorder(new EmptyBorder(10,0,0,5));
        descLabelPanel  = new JPanel(new BorderLayout(10,5));
        descLabelPanel.setBorder(new EmptyBorder(10,0,0,5));
        eventDefLabelPanel  = new JPanel(new BorderLayout(10,5));
        eventDefLabelPanel.setBorder(new EmptyBorder(10,0,0,5));
        fieldsPanel  = new JPanel(new BorderLayout(0,5));	  
        fieldsPanel.setBorder(new EmptyBorder(5,0,5,0));
        ipFieldPanel  = new JPanel(new BorderLayout(0,5));	  
        ipFieldPanel.setBorder(new EmptyBorder(5,0,0,0));
        portFieldPanel  = new JPanel(new BorderLayout(0,5));	  
        portFieldPanel.setBorder(new EmptyBorder(5,0,0,0));
        descFieldPanel  = new JPanel(new BorderLayout(0,5));	  
        descFieldPanel.setBorder(new EmptyBorder(5,0,0,0));
        eventDefFieldPanel  = new JPanel(new BorderLayout(0,5));	  
        eventDefFieldPanel.setBorder(new EmptyBorder(5,0,0,0));
        
        // The bottom panels - gray bordered panel, button bar and status line
        borderPanel = new JPanel(new BorderLayout(0,5));
        borderPanel.setBorder(new LineBorder(Color.gray, 1));
        bottomPanel = new JPanel(new BorderLayout(0,5));	  
        bottomPanel.setBorder(new EmptyBorder(5,0,0,0));
        buttonBar = new JPanel();
        buttonBar.setLayout(new BoxLayout(buttonBar, BoxLayout.X_AXIS));
        buttonBar.setBorder(new EmptyBorder(5,0,10,0));
        statusPanel  = new JPanel(new BorderLayout(0,0));	
        statusPanel.setBorder( new BevelBorder(BevelBorder.LOWERED));
       
        
        // Assembly
        // High level
        contentPanel.add(this.text, BorderLayout.NORTH);
        contentPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.add(labelsPanel, BorderLayout.WEST);
        centerPanel.add(fieldsPanel, BorderLayout.CENTER);
        labelsPanel.add(ipLabelPanel, BorderLayout.CENTER);
        ipLabelPanel.add(portLabelPanel, BorderLayout.CENTER);
        portLabelPanel.add(descLabelPanel, BorderLayout.CENTER);
        descLabelPanel.add(eventDefLabelPanel, BorderLayout.CENTER);
        fieldsPanel.add(ipFieldPanel, BorderLayout.CENTER);
        ipFieldPanel.add(portFieldPanel, BorderLayout.CENTER);
        portFieldPanel.add(descFieldPanel, BorderLayout.CENTER);
        descFieldPanel.add(eventDefFieldPanel, BorderLayout.CENTER);
        centerPanel.add(borderPanel, BorderLayout.SOUTH);
        contentPanel.add(bottomPanel, BorderLayout.SOUTH);
        bottomPanel.add(buttonBar, BorderLayout.NORTH);
        bottomPanel.add(statusPanel, BorderLayout.CENTER);
        
        // Add individual components 
        labelsPanel.add(nameLabel,BorderLayout.NORTH);
        fieldsPanel.add(tName,BorderLayout.NORTH);
        ipLabelPanel.add(ipLabel,BorderLayout.NORTH);
        ipFieldPanel.add(tIP,BorderLayout.NORTH);
        portLabelPanel.add(portLabel,BorderLayout.NORTH);
        portFieldPanel.add(tPort,BorderLayout.NORTH);
        descLabelPanel.add(descLabel,BorderLayout.NORTH);
        descFieldPanel.add(tDesc,BorderLayout.NORTH);
        eventDefLabelPanel.add(eventDefLabel,BorderLayout.NORTH);
        eventDefFieldPanel.add(tEventdefsCombo,BorderLayout.NORTH);
        statusPanel.add(statusText,BorderLayout.CENTER);
        buttonBar.add(Box.createHorizontalGlue());
        buttonBar.add(okButton);
        buttonBar.add(Box.createHorizontalGlue());
        buttonBar.add(cancelButton);
        buttonBar.add(Box.createHorizontalGlue());
        buttonBar.add(helpButton);
        buttonBar.add(Box.createHorizontalGlue());
         
        setContentPane(contentPanel);
        // pack sizes the window from this 400 x 300 preferred content size plus the dialog's
        // decorations.
        contentPanel.setPreferredSize(new Dimension(400,300));
        pack();    
        setBackground(app.getColorBackground());
              
		// The Event Definition file names come from the agent, so you need to ask the server for it
     	queueOperation( SOHandlerSequence.SsGetEventDefs );
	}
    
    
    private boolean validateFields()
    {       
        return true;
    }

    /**
     * Sets the close-on-success flag before the send is queued, so the success handler sees it.
     */
    final void OnOK()
    {
    	bWaitingToDispose = true;
    	
    	if( validateFields() )
	{
			// This starts the operation chain ...
	    queueOperation( SOHandlerSequence.SsSend);
	}
	}
	
	/**
	 * Closes at once, even while a request is in flight; enableUI keeps the cancel action enabled
	 * in both states, so this path is always available.
	 */
	final void OnCancel()
	{
	    dispose();		
	}
	
	final void OnHelp()
	{
		;
	}
	
	final void OnNoop()
	{
		;
	}
		
    /**
     * Disabling first copies the OK and Help enabled states into the no-op actions, and enabling
     * copies them back. A fresh AbstractAction starts enabled, so OK and Help become enabled if no
     * disable came first.
     */
    private void enableUI( boolean bEnable)
	{
		// Enable/disable most UI controls depending on  flag
		cancelAction.setEnabled(true);
		
		if( bEnable )
		{
			// This is queued with invokeLater before any error that handleSOException posts right
			// after, so the error message ends up displayed rather than overwritten.
			setStatus(" "); // Restore status message	    

		    tName.setEnabled(true);
		    tIP.setEnabled(true);
		    tPort.setEnabled(true);
		    tDesc.setEnabled(true);
			tEventdefsCombo.setEnabled(true);
			
			okAction.setEnabled( okNoopAction.isEnabled() );
			helpAction.setEnabled( helpNoopAction.isEnabled() );
		}
		else
		{
			// Basically everything go disabled but the cancel button
	        tName.setEnabled(false);
	        tIP.setEnabled(false);
	        tPort.setEnabled(false);
	        tDesc.setEnabled(false);		
			tEventdefsCombo.setEnabled(false);
			
			okNoopAction.setEnabled( okAction.isEnabled());
			helpNoopAction.setEnabled( helpAction.isEnabled());
			okAction.setEnabled( false );
			helpAction.setEnabled( false );
		}
	}


/**
 * invokeLater posts the update to the Swing event thread, so it runs there whatever thread calls
 * this. The red bold style lasts until a later setStatus restores the app's text font and color,
 * and pack resizes the dialog to fit the message.
 */
private void setErrorMsg(final String msg)
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
            // Display error status 
            statusText.setForeground(Color.red);
            statusText.setFont(new Font("Default", Font.BOLD, 12));
            statusText.setText("Error - " + msg);
            statusPanel.revalidate();
            pack();
            }});
        }

    /**
     * Like setErrorMsg, this runs on the event thread, and pack lets the dialog grow to fit a
     * longer message.
     */
    private void setStatus(final String msg)
        {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                // Display status
                statusText.setFont(app.getTextFont());
                statusText.setForeground(app.getColorText());
                statusText.setText(msg);
                statusPanel.revalidate();
                pack(); 
            }});
        }

    /**
     * SsSend picks add, modify, or remove-then-add, and SsGetEventDefs fetches the names for the
     * combo; any other value queues nothing.
     */
    private void queueOperation( SOHandlerSequence theWorkType)
    {
    	app.dbgOut("CC", "Configure console queueing "+theWorkType.getName());
        
        if ( theWorkType == SOHandlerSequence.SsSend) {
        	sequence = theWorkType;
			boolean need_delete_add = false;
        	if (bModify) {
                if (!tIP.getText().equals(console.gpv("Address")))
                    need_delete_add = true;
                if (!tPort.getText().equals(console.gpv("Port Number")))
                    need_delete_add = true;
                if (need_delete_add) {
                        if (JOptionPane.showConfirmDialog(null,
							  "Changing the IP address or port number of console " + console.getTelnetName() + " will destroy all recorded events and logs.\n"+
							  "This operation cannot be undone." +
							  "  Are you sure you want to change the IP address and/or port number?",
							  "SPM Warning",
							  JOptionPane.OK_CANCEL_OPTION,
							  JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
                        // Only the removal is queued here. When it succeeds, handleSOSuccess sees
                        // SsRemAddGenConsole and queues the add with the new address and port.
                        sequence = SOHandlerSequence.SsRemAddGenConsole;
                        enableUI(false);
						app.queueOperation(new SORemoveConsole(app,console,this));
						setStatus("Sending information to server ...");
                    } 
					else 
						return;
                } else {
                     enableUI(false);
					// The three enable flags are passed as the node's current values, while name,
					// description and event file come from the form.
					app.queueOperation(new SOModifyConsole(app,console.getID(),tName.getText(),"",tDesc.getText(),console.getPropertyValue("Enable"),console.getPropertyValue("Logging Enabled"),console.getPropertyValue("Events Enabled"),(String)tEventdefsCombo.getSelectedItem(),this));
					setStatus("Sending information to server ...");
                }
            } else {
				app.dbgOut("CC","Configure console creating new!");
                enableUI(false);
                // A new console is sent with all three enable flags as the string "true".
                app.queueOperation(new SOAddConsoleGeneric(app,tIP.getText(),tPort.getText(),tName.getText(),tDesc.getText(),"true","true","true",(String)tEventdefsCombo.getSelectedItem(),this));
            }

        }
        
        if (theWorkType == SOHandlerSequence.SsGetEventDefs) {
  					setStatus("Fetching event definition names from server ...");
					sequence = theWorkType;
					// OK waits for the list, so its result is not taken for a send's.
					enableUI(false);
					app.queueOperation(new SOGetScanfileList(app, this));
			}

    }
    
	/**
	 * Replaces every occurrence of find with replace, rescanning from the start after each one,
	 * then trims the result. Example: ("a&quot;b ", "&quot;", "'") gives "a'b". find must be
	 * non-empty and replace must not contain it, or the loop never ends.
	 */
	public String unQuote(String input,String find,String replace) {
		String str = input;
		int pos = str.indexOf(find);
		String replaced;
		while (pos != -1) {
			replaced = "";
			if (pos > 0)
				replaced = str.substring(0,pos);	
			replaced = replaced + replace;
			replaced = replaced + str.substring(pos+find.length(),str.length());
			str = replaced;
			pos = str.indexOf(find);
		}
		return (str).trim();
	}

		/**
		 * Both &quot; and &apos; become a single quote, so "&quot;x&quot;" gives "'x'".
		 */
		public String unQuote(String input) {
		String str = input;
		str = unQuote(str,"&quot;","'");
		str = unQuote(str,"&apos;","'");
		return str;
	}
		

    // SOResultHandler implementation ----------------------------------------------------------
    public void handleSOException(Exception e)
    {
		app.dbgOut("CC", "Configure Gen console got exception "+e.getMessage());
    	// With the flag cleared, a later success cannot close the dialog until OK is pressed
    	// again.
    	bWaitingToDispose = false;
    	enableUI(true);
		// A null message falls back to toString, and unQuote turns &quot; and &apos; into single
		// quotes before display.
		setErrorMsg(unQuote(e.getMessage() != null ? e.getMessage() : e.toString()));
    }
    
    public void handleSOSuccess(Object result)
    {
    	enableUI(true);
    	
		// The removal half of an address change has finished. The add carries over the old node's
		// Enable, Logging Enabled and Events Enabled values, and switching to SsSend makes its
		// success count as the end of the send.
		if (sequence.equals(SOHandlerSequence.SsRemAddGenConsole)) {
			app.queueOperation(new SOAddConsoleGeneric(app,tIP.getText(),tPort.getText(),tName.getText(),tDesc.getText(),console.getPropertyValue("Enable"),console.getPropertyValue("Logging Enabled"),console.getPropertyValue("Events Enabled"),(String)tEventdefsCombo.getSelectedItem(),this));
			sequence = SOHandlerSequence.SsSend;
		}
		else if (sequence.equals(SOHandlerSequence.SsSend)) {
    		if (bWaitingToDispose) {
    			dispose();
    		}
    		
			bWaitingToDispose = false;
        }
        else if (sequence.equals(SOHandlerSequence.SsGetEventDefs)) {
        	// Load the drop-down choice for the Event Definition file combo box
        	tEventdefsCombo.addItem("(None)");
        	// The result is cast to a String array of names. Because "(None)" is added to the
        	// empty combo first, it becomes the selection, and a stored file name missing from the
        	// list leaves it selected, since a non-editable combo ignores unknown items.
        	String[] names = (String[])result;
        	for (int i =0;i<names.length;i++) {
        		tEventdefsCombo.addItem(names[i]);
			}
        	// A new console has no current event file to preselect
        	String value = console != null ? console.getPropertyValue("Event File") : null;
        	if (value != null)
        		tEventdefsCombo.setSelectedItem(value);
        }
		else
			app.dbgOut('A',"Unhandled sequence "+sequence.getName()+" in ConfigConsole.");
    }

/**
 * Forwards presses of the OK button to the dialog's OnOK.
 */
static class OKAction extends AbstractAction
{
	private final ConfigGenericConsoleDialog dialog;
	
	OKAction(ConfigGenericConsoleDialog dialog, String name)
	{
    	super(name);
		this.dialog = dialog;
	}
    public void actionPerformed(ActionEvent e)
    {
        dialog.OnOK();
    }
}

/**
 * Forwards presses of the Cancel button to OnCancel.
 */
static class CancelAction extends AbstractAction
{
	private final ConfigGenericConsoleDialog dialog;
	
	CancelAction(ConfigGenericConsoleDialog dialog, String name)
	{
    	super(name);
		this.dialog = dialog;
	}
     public void actionPerformed(ActionEvent e)
    {
        dialog.OnCancel();
    }
}

/**
 * Forwards presses of the Help button to the empty OnHelp.
 */
static class HelpAction extends AbstractAction
{
	private final ConfigGenericConsoleDialog dialog;
	
	HelpAction(ConfigGenericConsoleDialog dialog, String name)
	{
    	super(name);
		this.dialog = dialog;
	}
	public void actionPerformed(ActionEvent e)
    {
        dialog.OnHelp();
    }
}
}
