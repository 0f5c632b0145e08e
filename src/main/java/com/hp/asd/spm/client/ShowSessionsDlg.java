/*
 * Dialog that lists the AMS sessions reported by the server in a three-column table of user name,
 * address and start time. init builds the layout hidden, then on the Swing event thread shows it,
 * saves its screen position in pd and queues an SOGetAMSSessionInfo operation with the dialog as
 * its SOResultHandler. handleSOSuccess fills the table model and replaces the "Fetching"
 * placeholder with the table or a no-sessions message. handleSOException shows a red error in the
 * status bar. Both result paths re-pack on the event thread and move the dialog back to pd.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.SessionInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

public class ShowSessionsDlg extends JDialog implements SOResultHandler {

    private SpmClient app;

    // Table

    private Vector columns  = new Vector();
    private DefaultTableModel model = null;
    /**
     * Counts the rows added to model, which starts empty, so it equals the model's row count. The
     * layout runnable reads it to choose between the table and the empty message, and to size the
     * viewport.
     */
    private int nRows = 0;
    private JScrollPane scrollPane;
    private SpmDetailTable table = null;

    // GUI

    private JPanel contentPane;
    private JPanel textPanel;
    private JPanel sessionsPanel;
    private JPanel borderPanel;
    private JPanel buttonArea;
    private JPanel buttonPanel;
    private JPanel statusPanel;

    private AbstractAction aCancel;
    private AbstractAction aHelp;

    private JButton bCancel;
    private JButton bHelp;

    /**
     * Screen position captured right after the first show. It is set before queueOperation runs,
     * so the result handlers can restore it after pack.
     */
    private Point pd;

    private SpmTextArea sessions;
    private SpmTextArea statusText;
    private SpmTextArea text;

    // Constructors

    public ShowSessionsDlg(SpmClient app, Frame parent, String title, boolean modal) {
	super(parent, title, modal);
	init(app);
    }

    public void init(SpmClient theApp) {

	app = theApp;

	// Keeps the dialog hidden until the queued runnable has installed the content pane and packed
	// it.
	hide();

	text = new SpmTextArea(app, "AMS Sessions at the time of request:");
	statusText = new SpmTextArea(app, " ");
	sessions = new SpmTextArea(app, "Fetching data from server ...");
	sessions.setBorder(new BevelBorder(BevelBorder.LOWERED));
	// Fixes the placeholder at 500 pixels wide, the same width later given to the table viewport.
	sessions.setPreferredSize(new Dimension(500, 20));

	aCancel = new CancelAction(this, "Close");
	aHelp = new HelpAction(this, "Help");

	bCancel = new JButton(aCancel);
	bHelp = new JButton(aHelp);
	// The help broker attaches help content to the button under this id.
	app.getHelpBroker().enableHelpOnButton(bHelp, "ams_sessions_htm", null);

	contentPane = new JPanel(new BorderLayout(0, 0));
	contentPane.setBorder(new EmptyBorder(10, 0, 5, 0));

	textPanel = new JPanel(new BorderLayout(0, 5));
	textPanel.setBorder(new EmptyBorder(5, 10, 5, 10));

	sessionsPanel = new JPanel(new BorderLayout(0, 5));
	sessionsPanel.setBorder(new EmptyBorder(5, 0, 5, 0));

	borderPanel = new JPanel(new BorderLayout(0, 5));
	borderPanel.setBorder(new LineBorder(Color.gray, 1));

	buttonArea = new JPanel(new BorderLayout(0, 5));
	buttonArea.setBorder(new EmptyBorder(5, 0, 0, 0));

	buttonPanel = new JPanel();
	buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
	buttonPanel.setBorder(new EmptyBorder(5, 0, 10, 0));

	statusPanel = new JPanel(new BorderLayout(0, 0));
	statusPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

	columns.addElement("Username");
	columns.addElement("IP Address");
	columns.addElement("Start Time");

	// Column order here must match the order in which handleSOSuccess adds fields to each record.
	model = new DefaultTableModel(columns, 0);
	table = new SpmDetailTable(app, model);
	scrollPane = new JScrollPane(table);

	textPanel.add(text, BorderLayout.NORTH);
	textPanel.add(sessionsPanel, BorderLayout.CENTER);
	contentPane.add(textPanel, BorderLayout.CENTER);
	sessionsPanel.add(sessions, BorderLayout.CENTER);
	textPanel.add(borderPanel, BorderLayout.SOUTH);
	contentPane.add(buttonArea, BorderLayout.SOUTH);
	buttonArea.add(buttonPanel, BorderLayout.NORTH);
	buttonArea.add(statusPanel, BorderLayout.CENTER);
	statusPanel.add(statusText, BorderLayout.CENTER);
	buttonPanel.add(Box.createHorizontalGlue());
	buttonPanel.add(bCancel);
	buttonPanel.add(Box.createHorizontalGlue());
	buttonPanel.add(bHelp);
	buttonPanel.add(Box.createHorizontalGlue());

 	contentPane.setBackground(		app.getColorBackground());
	textPanel.setBackground(		app.getColorBackground());
	sessionsPanel.setBackground(		app.getColorBackground());
	buttonArea.setBackground(		app.getColorBackground());
	buttonPanel.setBackground(		app.getColorBackground());
	statusPanel.setBackground(		app.getColorBackground());
	table.setBackground(			app.getColorBackground());

 	// getLocationOnScreen throws unless the dialog is showing, so pd is read only after show. The
 	// server request is queued last, so it starts only once the dialog is visible.
 	Runnable doGUIUpdate = new Runnable() {
		public void run() {
			setContentPane(contentPane);
			pack();
			show();
			pd = getLocationOnScreen();
			queueOperation();
		}
	};

  	SwingUtilities.invokeLater(doGUIUpdate);
    }

    // Actions

    private void OnOK() {
    }

    /**
     * Reached from the Close button through CancelAction.
     */
    final void OnCancel() {
	dispose();
    }

    final void OnHelp() {
    }

    private void OnNoop() {
    }

    // Helper methods

    private void queueOperation() {
	setStatus("Fetching session information from server ...");
	app.queueOperation(new SOGetAMSSessionInfo(app, this));
    }

    private void setErrorMsg(String msg) {
	// Copied to a final local so the anonymous Runnable can capture it.
	final String m = msg;

	Runnable doGUIUpdate = new Runnable() {
		public void run() {
		    statusText.setForeground(Color.red);
		    // This red bold style stays until setStatus sets the application font and color again.
		    statusText.setFont(new Font("Default", Font.BOLD, 12));
 		    statusText.setText("Error - " + m);
		    statusPanel.revalidate();
		    pack();
		    setLocation(pd.x, pd.y);
		    sessionsPanel.revalidate();
		    show();
		}
	};

	SwingUtilities.invokeLater(doGUIUpdate);
    }

    /**
     * Replaces every occurrence of c with v and trims the result. c must be non-empty and v must
     * not contain c, since each pass searches again from the start. Example: "a&quot;b " with
     * "&quot;" and "'" gives "a'b".
     */
    public String unQuote(String m, String c, String v) {

	int idx = m.indexOf(c);
	while (idx != -1) {

	    String before = "";
	    if (idx > 0) {
		before = m.substring(0, idx);
	    }
	    // Rebuilds the string with v in place of the first match, skipping c.length() characters
	    // past idx.
	    m = before + v + m.substring(idx + c.length(), m.length());
	    idx = m.indexOf(c);
	}
        return (m.trim());
    }

    /**
     * Maps both entities to a single quote and trims, e.g. "&quot;x&quot; " becomes "'x'". m must
     * be non-null.
     */
    public String unQuote(String m) {

	m = unQuote(m, "&quot;", "'");   // Quote
	m = unQuote(m, "&apos;", "'");   // '
	return (m);
    }

    // SOResultHandler

    public void handleSOException(Exception ex) {
	// Falls back to toString when the exception has no message, so unQuote never receives null.
	setErrorMsg(unQuote(ex.getMessage() != null ? ex.getMessage() : ex.toString()));
    }

    public void handleSOSuccess(Object obj) {

	setStatus(" ");

	// obj must be a SessionInfo array; any other type throws ClassCastException here, and null
	// fails at sessions.length.
	SessionInfo[] sessions = (SessionInfo[]) obj;

	app.dbgOut("SAS", " ShowSessionsDlg; #sessions:" + sessions.length);

	for (int i = 0; i < sessions.length; i++) {

	    app.dbgOut("SAS", "session:" + sessions[i].toString());

	    Vector record = new Vector(columns.size());
	    SessionInfo session = sessions[i];
	    record.addElement(session.getCsaUserName());
	    record.addElement(session.getRemoteAddr());
	    // The creation time is passed to Date as epoch milliseconds and shown in Date's default
	    // string form.
	    record.addElement((new Date(session.getCreationTime())).toString());

	    model.addRow(record);
	    this.nRows++;
	    app.dbgOut("SAS", "Added row#" + this.nRows);
	}

  	Runnable doGUIUpdate = new Runnable() {
		public void run() {
		    // Removes the "Fetching data" placeholder before the result view is added.
		    sessionsPanel.removeAll();

		    if (nRows == 0) {
		    	sessionsPanel.add(new SpmTextArea(app, "There aren't any AMS Sessions."));
			app.dbgOut("SAS", "No sessions!");
		    } else {
			sessionsPanel.add(scrollPane);
			// Height is 16 pixels per row. For example, 3 sessions give a 500 x 48 viewport.
			table.setPreferredScrollableViewportSize(new Dimension(500,
									       nRows * 16));
			app.dbgOut("SAS", "setting table size to " + nRows + " rows.");
		    }

		    pack();
		    // pack resizes the dialog, and this puts it back at the position saved when it was
		    // first shown.
		    setLocation(pd.x, pd.y);
		    sessionsPanel.revalidate();
		}
	};

  	SwingUtilities.invokeLater(doGUIUpdate);
    }

    private void setStatus(String m) {

	final String msg = m;

 	Runnable doGUIUpdate = new Runnable() {
		public void run() {
		    // Resets the font and color, undoing any error styling left by setErrorMsg.
		    statusText.setFont(app.getTextFont());
		    statusText.setForeground(app.getColorText());
  		    statusText.setText(msg);
		    statusPanel.revalidate();
		    pack();
		}
	};

  	SwingUtilities.invokeLater(doGUIUpdate);
    }

/**
 * Routes the Close button to OnCancel. Being static, it has no outer instance and keeps the dialog
 * in its own field.
 */
static class CancelAction extends AbstractAction {

    private final ShowSessionsDlg dialog;

    CancelAction(ShowSessionsDlg dialog, String s) {

	super(s);
	this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ae) {
	dialog.OnCancel();
    }

}

/**
 * Routes the Help button's action to OnHelp on the given dialog.
 */
static class HelpAction extends AbstractAction {

    private final ShowSessionsDlg dialog;

    HelpAction(ShowSessionsDlg dialog, String s) {

	super(s);
	this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ae) {
	dialog.OnHelp();
    }

}
}
