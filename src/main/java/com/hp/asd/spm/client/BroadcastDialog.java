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
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * the dialog to send a message to one console node or to all of them.
 */

public class
BroadcastDialog
  extends JDialog
  implements SOResultHandler {

    private SpmClient app;
    private boolean bWaitingToDispose = false;
    private SpmTreeNode node;
    private String sHelpID;

    private JPanel rootPanel;
    private JPanel bodyPanel;
    private JPanel inputPanel;
    private JPanel framePanel;
    private JPanel buttonArea;
    private JPanel buttonPanel;
    private JPanel statusPanel;
    private AbstractAction aSend;
    private AbstractAction aCancel;
    private AbstractAction aHelp;
    private AbstractAction aSSend;
    private AbstractAction aSHelp;
    private JButton bSend;
    private JButton bCancel;
    private JButton bHelp;
    private JTextArea messageText;
    private SpmTextArea statusText;
    private SpmTextArea text;

/**
* constructor
*/

    public
    BroadcastDialog(SpmClient app, Frame frame, String title, SpmTreeNode node, String sHelpID, boolean modal) {
      super(frame, title, modal);
      init(app, node, sHelpID);
    }

/**
* initialize.
* create panels and buttons.
*/
    public void
    init(SpmClient app, SpmTreeNode node, String sHelpID) {
      this.app = app;
      this.node = node;
      this.sHelpID = sHelpID;

      // create components and set up their properties, listeners, etc.
      SpmLabel label = new SpmLabel(this.app, "Message: ");
      messageText = new JTextArea();
      messageText.setBorder(new BevelBorder(BevelBorder.LOWERED));
      messageText.requestFocus();

      // A single space gives the status line one text line of height, so pack reserves room for it
      // before any message is shown.
      statusText = new SpmTextArea(this.app, " ");

      text = new SpmTextArea(this.app);

      aSend = new AbstractAction("Send") {      // action for the 'Send' button
          public void
          actionPerformed(ActionEvent e) {
            OnSend();
          }
        };

      aCancel = new AbstractAction("Cancel") {  // action for the 'Cancel' button
          public void
          actionPerformed(ActionEvent e) {
            OnCancel();
          }
        };

      aHelp = new AbstractAction("Help") {      // action for the 'Help' button
          public void
          actionPerformed(ActionEvent e) {
            OnHelp();
          }
        };

      bSend = new JButton(aSend);
      bCancel = new JButton(aCancel);
      bHelp = new JButton(aHelp);
      // The Help button is bound to sHelpID through the help broker. OnHelp itself does nothing.
      this.app.getHelpBroker().enableHelpOnButton(bHelp, sHelpID, null);

      // aSSend and aSHelp actions are used while talking to the server
      aSSend = new AbstractAction("Send") {    // action while talking to server
          public void
          actionPerformed(ActionEvent e) {
            OnNoop();
          }
        };

      aSHelp = new AbstractAction("Help") {   // action while talking to server
          public void
          actionPerformed(ActionEvent e) {
            OnNoop();
          }
        };

      // setup layouts of panels
      rootPanel = new JPanel(new BorderLayout(10,0));  // 10 pixel horizontal gap between regions
      rootPanel.setBorder(new EmptyBorder(10,0,5,0));

      bodyPanel = new JPanel(new BorderLayout(0,5));
      bodyPanel.setBorder(new EmptyBorder(5,10,5,10));

      inputPanel = new JPanel(new BorderLayout(0,5));
      inputPanel.setBorder(new EmptyBorder(5,10,5,10));

      framePanel = new JPanel(new BorderLayout(0,5));
      framePanel.setBorder(new LineBorder(Color.gray,1));

      buttonArea = new JPanel(new BorderLayout(0,5));  // buttonArea contains 2 panels
      buttonArea.setBorder(new EmptyBorder(5,0,0,0));

      buttonPanel = new JPanel(); // contains the 3 action buttons
      buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
      buttonPanel.setBorder(new EmptyBorder(5,0,10,0));

      statusPanel = new JPanel(new BorderLayout(0,0)); // contains status line
      statusPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

      // add body panel to root panel
      rootPanel.add(bodyPanel,BorderLayout.CENTER);

      // add components to body panel
      bodyPanel.add(inputPanel, BorderLayout.NORTH);
      inputPanel.add(label, BorderLayout.WEST);
      inputPanel.add(messageText, BorderLayout.CENTER);
      bodyPanel.add(framePanel, BorderLayout.SOUTH);

      // add components to button panel
      rootPanel.add(buttonArea,BorderLayout.SOUTH);
      buttonArea.add(buttonPanel,BorderLayout.NORTH);
      buttonArea.add(statusPanel,BorderLayout.CENTER);

      statusPanel.add(statusText,BorderLayout.CENTER);

      // Glue before, between and after the buttons spreads the three buttons evenly across the
      // row.
      buttonPanel.add(Box.createHorizontalGlue());  // horizontal glue between buttons
      buttonPanel.add(bSend);
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(bCancel);
      buttonPanel.add(Box.createHorizontalGlue());
      buttonPanel.add(bHelp);
      buttonPanel.add(Box.createHorizontalGlue());

      setContentPane(rootPanel);

      // set my preferred size
      rootPanel.setPreferredSize(new Dimension(450,150));
      // pack sizes the dialog around the 450x150 content pane plus its decorations.
      pack();

      rootPanel.setBackground(this.app.getColorBackground());
      bodyPanel.setBackground(this.app.getColorBackground());
      inputPanel.setBackground(this.app.getColorBackground());
      framePanel.setBackground(this.app.getColorBackground());
      buttonArea.setBackground(this.app.getColorBackground());
      buttonPanel.setBackground(this.app.getColorBackground());
      statusPanel.setBackground(this.app.getColorBackground());
    }

/**
* Invoked when the Help button is clicked.
*/

    final void
    OnHelp() {
    }

/**
* handle the Cancel button.
* close the dialog
*/

    final void
    OnCancel() {
      dispose();
    }

/**
* action used while talking to the server; does nothing.
*/

    final void
    OnNoop() {
    }

/**
* handle the Send button.
* queue a send message request to the server
*/

    final void
    OnSend() {
      // Set the flag before queuing so that handleSOSuccess sees it, including the synchronous
      // call in the last branch and a callback that arrives before queueOperation returns.
      bWaitingToDispose = true;
      // Send stays off until the server answers, so one press sends once.
      enableUI(false);

      if (node instanceof SpmConsolesTreeNode) {
        // Broadcast message to all consoles
        app.dbgOut("BU", "Sending <" + messageText.getText() + "> to all nodes");
        app.queueOperation(new SOSendMsgToAllConsoles(app, messageText.getText(),
                                                      this));
      }

      else if (node instanceof SpmConsoleTreeNode) {
        // send message to console
        app.dbgOut("BU", "Sending <" + messageText.getText() + "> to node:" +
                                         node.getName());
        app.queueOperation(new SOSendMsgToConsole(app, node,
                                                  messageText.getText(), this));
      }

      else {

        // nothing to send, finish as if successful
        handleSOSuccess(null);
      }
    }

/**
 * update the UI components.
 * param   enable  If true, buttons etc are enabled, the user is informed, else disabled.
 */
     
    private void
    enableUI(boolean enable) {
      // Cancel stays enabled in both states so the dialog can always be closed while a server
      // operation is pending.
      aCancel.setEnabled(true);

      if (enable) {                // component needs to be enabled, idle state
        setStatus(" ");
        // Restore the state saved when the dialog went busy, not a plain true.
        aSend.setEnabled(aSSend.isEnabled());
        aHelp.setEnabled(aSHelp.isEnabled());
      }

      else {                       // component needs to be disabled, busy state
        setStatus("Sending information to server ...");
        // Save the current enabled state of Send and Help before forcing them off, so the idle
        // branch can restore it. Swapping these lines with the two below would save false and
        // leave both buttons disabled after the operation.
        aSSend.setEnabled(aSend.isEnabled());
        aSHelp.setEnabled(aHelp.isEnabled());
        aSend.setEnabled(false);
        aHelp.setEnabled(false);
      }
    }

/**
 * display the error message in the status line.
 */

    private void
    setErrorMsg(final String msg) {

      // Server-op callbacks can arrive off the event dispatch thread, so the Swing update is
      // posted to it.
      SwingUtilities.invokeLater(     // update GUI from within the event dispatcher thread
        new Runnable() {
          public void
          run() {
            statusText.setForeground(Color.red);
            statusText.setFont(new Font("Default", Font.BOLD, 12));
            statusText.setText("Error - " +msg);
            statusPanel.revalidate();
            // Repack so the dialog grows to fit a longer error line.
            pack();
          }
        }
      );
    }

/**
 * display the status message in the status line.
 */
 
    private void
    setStatus(final String msg) {

      SwingUtilities.invokeLater( // update GUI from within the event dispatcher thread
        new Runnable() {
          public void
          run() {
            // Reset the font and colour because setErrorMsg may have left them bold and red.
            statusText.setFont(app.getTextFont());
            statusText.setForeground(app.getColorText());
            statusText.setText(msg);
            statusPanel.revalidate();
            pack();
          }
        }
      );
    }

/**
 * replace every occurrence of a target string and trim the result.
 * @param orz: original string
 * @param tgt: target string to be replaced
 * @param rpl: string to replace the target string
 */
    public String
    unQuote(String orz, String tgt, String rpl) {
      int inx = orz.indexOf(tgt);                           /* find the quote       */

      // Each pass searches again from the start of the rebuilt string, so rpl must not contain tgt
      // and tgt must not be empty. Otherwise indexOf keeps finding a match and the loop never
      // ends.
      while (inx != -1) {                                   /* Is the quote present?*/
        String lft = (inx > 0 ? orz.substring(0, inx) : ""); /* retain left portion  */
        lft += rpl;                                         /* xform the quote      */
        String rht = lft +orz.substring(inx+tgt.length(),   /* retain right portion */
                                        orz.length());
        orz = rht;
        inx = orz.indexOf(tgt);                             /* do it again?         */
      }

      // Only the final result is trimmed. For example, (" a&quot;b ", "&quot;", "'") gives "a'b".
      return orz.trim();
    }

/**
 * replace quote entities in the original string with single quotes.
 * @param orz: original string
 */
    public String
    unQuote(String orz) {
      // Both entities become a single quote. orz must not be null.
      orz = unQuote(orz, "&quot;", "\'");

      String rez = unQuote(orz, "&apos;", "\'");

      return rez;
    }

/**
 * Invoked when an exception occurs during a Server Op.
 */

    public void
    handleSOException(Exception exc) {
      enableUI(true);
      // The server's message is shown with &quot; and &apos; turned into single quotes and the
      // text trimmed.
      setErrorMsg(unQuote(exc.getMessage() != null ? exc.getMessage() : exc.toString()));

      // Clearing the flag keeps the dialog open with the error shown, so the user can edit the
      // message and send again.
      bWaitingToDispose = false;
    }

/**
 * Invoked when a Server Op completes.
 */

    public void
    handleSOSuccess(Object rez) {
      enableUI(true);
      if (bWaitingToDispose) {
        // The dialog closes only when this success follows a Send. The flag is reset afterwards in
        // either case.
        dispose();
      }

      bWaitingToDispose = false;
    }
}
