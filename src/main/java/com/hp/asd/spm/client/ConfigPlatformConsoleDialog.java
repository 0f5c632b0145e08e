/*
 * Lets the user set the host name, OS type, description and event definition file of a new or
 * existing platform console, and saves them to the server. The constructor builds the form and at
 * once queues a fetch of event definition file names; OK queues a save built from the current
 * field values. Both requests go through the application's operation queue and report back through
 * handleSOSuccess or handleSOException. The sequence field records which request is pending so the
 * success handler knows what to do. While a request is pending the inputs and OK/Help are
 * disabled, and enableUI restores them afterwards.
 */
package com.hp.asd.spm.client;

import com.hp.asd.util.common.Parser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Allows user to create a new platform console or configure an existing one.
 */
public class ConfigPlatformConsoleDialog extends javax.swing.JDialog implements SOResultHandler {
   // Entry arguments
   private SpmClient app = null;
   /**
    * Null means a new console is being created. The save then uses the parent's console ID and
    * sends "true" for the three enable flags.
    */
   private SpmConsoleTreeNode console = null;
   /**
    * Used only when creating a new console, to supply the console ID for the save.
    */
   private ConsoleParentI cParent = null;
   /**
    * Set by OnOK so that a successful save closes the dialog. handleSOException clears it so the
    * user can correct the fields and press OK again.
    */
   private boolean bWaitingToDispose = false;
   /** Set once a send has succeeded; the console's parent then runs its deferred operation. */
   boolean bSent = false;

   // Panels to hold things
   private JPanel contentPanel = null;
   private JPanel fieldsPanel = null;
   private JPanel labelsPanel = null;
   private JPanel osTypeLabelPanel = null;
   private JPanel descLabelPanel = null;
   private JPanel eventDefsLabelPanel = null;
   private JPanel fieldsColumnPanel = null;
   private JPanel osTypeFieldPanel = null;
   private JPanel descFieldPanel = null;
   private JPanel eventDefsFieldPanel = null;
   private JPanel separatorPanel = null;
   private JPanel buttonsPanel = null;
   private JPanel buttonBar = null;
   private JPanel statusPanel = null;

   // Buttons
   private AbstractAction aOK = null, aCancel = null, aHelp = null;
   /**
    * These actions are never attached to buttons. Only their enabled flags are read, as saved
    * copies of aOK and aHelp.
    */
   private AbstractAction aSOK = null, aSHelp = null;
   private JButton bOK = null, bCancel = null, bHelp = null;

   // Sequence handling
   private String consoleId = null;
   private SpmTextArea statusText = null;
   private JTextField tDesc = null;
   private JComboBox tEventdefsCombo = null;
   /**
    * Explanatory text shown above the fields; it is the caller's initialText when one is given.
    */
   private SpmTextArea text = null;
   private JTextField tHostname = null;
   private JComboBox tOsType = null;
   /**
    * Last operation queued. Only one runs at a time from this dialog, because OK stays disabled
    * until the pending one reports back.
    */
   private SOHandlerSequence sequence = null;


/**
 * Creates the dialog. */
public ConfigPlatformConsoleDialog(SpmClient app, java.awt.Frame parent, java.lang.String title, boolean modal,
   SpmConsoleTreeNode console, ConsoleParentI cParent, String initialText)
{
   super(parent, title, modal);

   this.app = app;
   this.console = console;
   this.cParent = cParent;

   text = new SpmTextArea(this.app);
   if (initialText != null) {
      text.setText(initialText);
   }

   SpmLabel hostnameLabel = new SpmLabel(app, "OS HostName: " );
   SpmLabel ostypeLabel = new SpmLabel(app, "OS Type: " );
   SpmLabel descLabel = new SpmLabel(app, "Description: " );
   SpmLabel eventdefsLabel = new SpmLabel(app, "Event Definition File: " );

   tHostname = new JTextField(15);
   tHostname.setText("");

   tOsType = new JComboBox();
   tOsType.setFont(app.getTextFont());
   String ostypes[] = app.getOstypes();
   for (int i = 0; i < ostypes.length; i++) {
      Parser.getFields(ostypes[i], "|");
      tOsType.addItem(ostypes[i]);
   }

   tDesc = new JTextField(15);
   tDesc.setText("");

   // Handle initialization when it is an existing console (as opposed to a new one.)
   boolean ostypeFound = false;
   if (console != null) {
      // Handle OS hostname
      app.dbgOut("CC", "Configure console; console: " + console.getName() + " osType:" + console.getType());
      tHostname.setText(console.getName());

      // Find the right OS type
      String consOstype = console.getType();
      // The loop does not stop at a match. The console's type must equal an entry exactly,
      // including any "|" fields it carries.
      for (int i=0; i<ostypes.length; i++) {
         app.dbgOut("CC", "  osType:" + console.getType() + "==?" + ostypes[i]);
         if (consOstype.equals(ostypes[i])) {
            tOsType.setSelectedItem(ostypes[i]);
            ostypeFound = true;
         }
      }
      tDesc.setText(console.getDescription());
   }
   else {
      app.dbgOut("CC", "Configure console; console absent.");
   }

   // If OS type was not identified, default to 'Unknown.'
   if (!ostypeFound) {
      // A non-editable JComboBox ignores setSelectedItem for an item not in its list. If "Unknown"
      // is not an OS type, the first added entry stays selected.
      tOsType.setSelectedItem("Unknown");
   }

   // Left empty here; handleSOSuccess fills it after the event definitions fetch.
   tEventdefsCombo = new JComboBox();
   tEventdefsCombo.setFont(app.getTextFont());

   this.statusText = new SpmTextArea(this.app, " ");

   aOK = new AbstractAction("OK") { public void actionPerformed(ActionEvent e) { ConfigPlatformConsoleDialog.this.OnOK(); } };
   aCancel = new AbstractAction("Cancel") { public void actionPerformed(ActionEvent e) { ConfigPlatformConsoleDialog.this.OnCancel(); } };
   aHelp = new AbstractAction("Help") { public void actionPerformed(ActionEvent e) { ConfigPlatformConsoleDialog.this.OnHelp(); } };
   bOK = new JButton( aOK );
   bCancel = new JButton( aCancel );
   bHelp = new JButton( aHelp );
   // The help broker attaches its own listener that opens this help topic, and OnHelp itself does
   // nothing.
   app.getHelpBroker().enableHelpOnButton(bHelp, "configure_dialog_box_htm", null);

   // Suffixed with S are used to remember the actions to be enabled in any given state.
   aSOK = new AbstractAction("OK") { public void actionPerformed(ActionEvent e) { ConfigPlatformConsoleDialog.this.OnNoop(); } };
   aSHelp = new AbstractAction("Help") { public void actionPerformed(ActionEvent e) { ConfigPlatformConsoleDialog.this.OnNoop(); } };

   // Create panels.
   contentPanel = new JPanel(new BorderLayout(10,0));
   contentPanel.setBorder( new EmptyBorder(10,0,5,0) );
   fieldsPanel = new JPanel(new BorderLayout(0,5));
   fieldsPanel.setBorder( new EmptyBorder(5,10,5,10) );
   labelsPanel = new JPanel(new BorderLayout(10,0));
   labelsPanel.setBorder( new EmptyBorder(5,0,0,5) );
   osTypeLabelPanel = new JPanel(new BorderLayout(10,5));
   osTypeLabelPanel.setBorder( new EmptyBorder(15,0,0,5) );
   descLabelPanel = new JPanel(new BorderLayout(10,5));
   descLabelPanel.setBorder( new EmptyBorder(10,0,0,5) );
   eventDefsLabelPanel = new JPanel(new BorderLayout(10,5));
   eventDefsLabelPanel.setBorder( new EmptyBorder(10,0,0,5) );
   fieldsColumnPanel = new JPanel(new BorderLayout(0,5));
   fieldsColumnPanel.setBorder( new EmptyBorder(5,0,5,0) );
   osTypeFieldPanel = new JPanel(new BorderLayout(0,5));
   osTypeFieldPanel.setBorder( new EmptyBorder(5,0,0,0) );
   descFieldPanel = new JPanel(new BorderLayout(0,5));
   descFieldPanel.setBorder( new EmptyBorder(5,0,0,0) );
   eventDefsFieldPanel = new JPanel(new BorderLayout(0,5));
   eventDefsFieldPanel.setBorder( new EmptyBorder(5,0,0,0) );
   separatorPanel = new JPanel(new BorderLayout(0,5));
   separatorPanel.setBorder( new LineBorder(Color.gray, 1) );
   buttonsPanel = new JPanel(new BorderLayout(0,5));
   buttonsPanel.setBorder( new EmptyBorder(5,0,0,0) );
   buttonBar = new JPanel();
   buttonBar.setLayout( new BoxLayout(buttonBar, BoxLayout.X_AXIS) );
   buttonBar.setBorder( new EmptyBorder(5,0,10,0) );
   statusPanel = new JPanel(new BorderLayout(0,0));
   statusPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

   // Lay out panels
   contentPanel.add(this.text, BorderLayout.NORTH );
   contentPanel.add(fieldsPanel, BorderLayout.CENTER);
   fieldsPanel.add(labelsPanel, BorderLayout.WEST);
   fieldsPanel.add(fieldsColumnPanel,  BorderLayout.CENTER );
   labelsPanel.add(osTypeLabelPanel, BorderLayout.CENTER);
   osTypeLabelPanel.add(descLabelPanel, BorderLayout.CENTER);
   descLabelPanel.add(eventDefsLabelPanel, BorderLayout.CENTER);
   fieldsColumnPanel.add(osTypeFieldPanel, BorderLayout.CENTER);
   osTypeFieldPanel.add(descFieldPanel, BorderLayout.CENTER);
   descFieldPanel.add(eventDefsFieldPanel, BorderLayout.CENTER);
   fieldsPanel.add(separatorPanel, BorderLayout.SOUTH);
   contentPanel.add(buttonsPanel, BorderLayout.SOUTH);
   buttonsPanel.add(buttonBar, BorderLayout.NORTH);
   buttonsPanel.add(statusPanel, BorderLayout.CENTER);
   labelsPanel.add(hostnameLabel, BorderLayout.NORTH);
   fieldsColumnPanel.add(tHostname, BorderLayout.NORTH);
   osTypeLabelPanel.add(ostypeLabel, BorderLayout.NORTH);
   osTypeFieldPanel.add(tOsType, BorderLayout.NORTH);
   descLabelPanel.add(descLabel, BorderLayout.NORTH);
   descFieldPanel.add(tDesc, BorderLayout.NORTH);
   eventDefsLabelPanel.add(eventdefsLabel, BorderLayout.NORTH);
   eventDefsFieldPanel.add(tEventdefsCombo, BorderLayout.NORTH);
   statusPanel.add(this.statusText, BorderLayout.CENTER);
   buttonBar.add( Box.createHorizontalGlue() );
   buttonBar.add(bOK);
   buttonBar.add( Box.createHorizontalGlue() );
   buttonBar.add(bCancel);
   buttonBar.add( Box.createHorizontalGlue() );
   buttonBar.add(bHelp);
   buttonBar.add( Box.createHorizontalGlue() );

   this.setContentPane(contentPanel);
   // Preferred size is set before pack so the dialog opens at 400x275 instead of shrinking to the
   // fields.
   contentPanel.setPreferredSize( new Dimension(400, 275) );
   pack();
   setBackground(app.getColorBackground());

   // Load the event definitions combo box.
   // It will be populated and enabled in the completion handler.
   this.queueOperation(SOHandlerSequence.SsGetEventDefs);
}



/**
 * Accepts every input, so OnOK always queues the save.
 */
private boolean validateFields() {
   boolean result = true;
   return result;
}

/** Client pressed OK button  */
final void OnOK() {
   // Must be set before queueing so the success handler knows to close the dialog.
   bWaitingToDispose = true;
   if (validateFields()) {
      // Start creation ball rolling
      queueOperation(SOHandlerSequence.SsSend);
   }
}

/** Client pressed Cancel button */
final void OnCancel() {
   // Closing without a successful save leaves bSent false. ConsoleParent then drops its deferred
   // operation.
   this.dispose();
}

/** Client pressed Help button */
final void OnHelp() {
}

/** Does nothing; used by the actions that remember enabled states. */
final void OnNoop() {}

/** Disable/enable UI */
private void enableUI(boolean enable) {
   // Cancel stays enabled in both states, so the user can close the dialog while a request is
   // pending.
   aCancel.setEnabled(true);
   if (enable) {
      tHostname.setEnabled(true);
      tOsType.setEnabled(true);
      tDesc.setEnabled(true);
      tEventdefsCombo.setEnabled(true);
      // Restores the flags saved by the disable branch. For example, if OK was enabled, disable
      // copies true into aSOK and turns aOK off, and enable copies true back. Calls must
      // alternate: two disables in a row would save the already-off state.
      aOK.setEnabled(aSOK.isEnabled());
      aHelp.setEnabled(aSHelp.isEnabled());
   }
   else {
      tHostname.setEnabled(false);
      tOsType.setEnabled(false);
      tDesc.setEnabled(false);
      tEventdefsCombo.setEnabled(false);
      aSOK.setEnabled(aOK.isEnabled());
      aSHelp.setEnabled(aHelp.isEnabled());
      aOK.setEnabled(false);
      aHelp.setEnabled(false);
   }
}

/** Error message must be in red. */
private void setErrorMsg(final String msg) {
   // The update runs on the Swing event thread via invokeLater. It can therefore be called from
   // any thread and takes effect after the events already queued.
   SwingUtilities.invokeLater(new Runnable() {
      public void run() {
         app.dbgOut("CC", "Error:" + msg);
         statusText.setForeground(Color.red);
         // Red, bold, 12-point text marks errors. setStatus puts back the application's text font
         // and colour.
         statusText.setFont(new Font("Default", Font.BOLD, 12));
         statusText.setText("Error - " + msg);
         statusPanel.revalidate();
         // pack resizes the dialog so longer messages fit.
         pack();
      } } );
}


/** Handle status message */
private void setStatus(final String msg) {
   SwingUtilities.invokeLater(new Runnable() {
      public void run() {
         statusText.setFont(app.getTextFont());
         statusText.setForeground(app.getColorText());
         statusText.setText(msg);
         statusPanel.revalidate();
         pack();
      } } );
}


/** Queue the server operation for the given sequence */
private void queueOperation(SOHandlerSequence seq) {
   app.dbgOut("CC","Configure console queueing " + seq.getName());
   enableUI(false);

   // A dialog opened without a console creates one instead of modifying it.
   boolean addNew = true;
   if (console != null)
      addNew = false;

   // Save information to server?
   if (seq == SOHandlerSequence.SsSend) {
      setStatus("Sending information to server ...");
      sequence = seq;
      // For an existing console the ID and the current Enable, Logging Enabled and Events Enabled
      // values pass through unchanged. The selected event file may be "(None)".
      app.queueOperation(new SOModifyConsole(app, ((addNew) ? cParent.getConsoleID() : console.getID()), tHostname.getText(), (String)(tOsType.getSelectedItem()), tDesc.getText(),
         (addNew) ? "true" : console.getPropertyValue("Enable"),
         (addNew) ? "true" : console.getPropertyValue("Logging Enabled"),
         (addNew) ? "true" : console.getPropertyValue("Events Enabled"),
         (String)(tEventdefsCombo.getSelectedItem()),
         this));
   }

   // Get eventdefs filenames from server?
   if (seq == SOHandlerSequence.SsGetEventDefs) {
      // The server returns the names as a String array, handled in handleSOSuccess.
      setStatus("Fetching event definition names from server ...");
      sequence = seq;
      app.queueOperation( new SOGetScanfileList(app, this) );
   }
}

/** Unquote quoted string by converting quoted strings to normal characters */
public String unQuote(String s, String quotedString, String normalString) {
   // Replacement restarts from the beginning each pass, so normalString must not contain
   // quotedString or the loop never ends. Example: ("a&quot;b", "&quot;", "'") gives "a'b". The
   // result is trimmed.
   int pos = s.indexOf(quotedString);
   while (pos != -1) {
      // Replace quotedString specified with a normal string
      String result = "";
      // When the match is at index 0 the prefix is empty, so result starts as "".
      if (pos > 0)
         result = s.substring(0,pos);
      result += normalString;
      result += s.substring(pos+quotedString.length(),s.length());
      s = result;
      pos = s.indexOf(quotedString);
   }
   return s.trim();
}


/** Unquote quoted string by converting quoted strings to normal characters */
public String unQuote(String quoted) {
   // Both &quot; and &apos; become a single quote.
   String result = unQuote(quoted, "&quot;", "'");
   result = unQuote(result, "&apos;", "'");
   return result;
}

/**
 * Handle SOException. */
public void handleSOException(Exception e) {
   // Reached for both operations. Re-enabling the form lets the user retry or cancel.
   app.dbgOut("CC","handleSOException.");
   enableUI(true);
   // Uses the exception's message, or its toString when the message is null, with &quot; and
   // &apos; turned into quotes before display.
   setErrorMsg(unQuote(e.getMessage() != null ? e.getMessage() : e.toString()));
   bWaitingToDispose = false;
}

/** Handle SOSuccess. */
public void handleSOSuccess(Object outData) {
   enableUI(true);
   setStatus("");
   // Relies on sequence being set in queueOperation before the request was queued.
   if (sequence.equals(SOHandlerSequence.SsSend)) {
      // Read by ConsoleParent.onConfigure after the modal show() returns.
      bSent = true;
      if (bWaitingToDispose) {
         // Disposing a modal dialog returns control from show() to the code that opened it.
         this.dispose();
      }
      bWaitingToDispose = false;
   }
   else if (sequence.equals(SOHandlerSequence.SsGetEventDefs)) {
      // "(None)" is added first, so it becomes the default selection of an empty combo. Each
      // successful fetch appends to the existing entries.
      this.tEventdefsCombo.addItem("(None)");
      // outData must be a String array for this sequence; any other type throws
      // ClassCastException.
      String eventdefs[] = (String[])outData;
      for (int i=0; i<eventdefs.length; i++) {
         this.tEventdefsCombo.addItem(eventdefs[i]);
      }
      // If the console was defined and had an eventdefs file name, select it from the list.
      if (this.console != null) {
         String eventdefsFileName = this.console.getPropertyValue("Event File");
         if (eventdefsFileName != null) {
            // If the stored file name is not in the list, the non-editable combo keeps "(None)"
            // selected.
            this.tEventdefsCombo.setSelectedItem(eventdefsFileName);
         }
      }
   }
   else {
      // Any other sequence is only logged, and the dialog stays as it is.
      app.dbgOut('A', "Unhandled sequence "  + sequence.getName() + " in ConfigConsole.");
   }
}

}
