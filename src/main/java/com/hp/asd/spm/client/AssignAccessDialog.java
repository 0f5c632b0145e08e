package com.hp.asd.spm.client;

import com.hp.asd.spm.common.access.CSAUser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.Serializable;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

// --------------------------------------------------------------------
// Assign an access role to a user account.
// --------------------------------------------------------------------
class AssignAccessDialog extends JDialog
implements SpmConstants, SOResultHandler {
	// --------------------------------------------------------------------
	// Member variables.
	// --------------------------------------------------------------------
	private SpmClient app = null;
	private CSAUser[] accounts = null;
	private TreeMap map = null;
	private String[] roles = {"administrator", "operator", "guest"};
	private String sSelName = null;
	private String sSelRole = null;
	private int selectedRow = 0;
	private JScrollPane scrollPane = null;
	private boolean bWaitingToDispose = false;

	// --------------------------------------------------------------------
	// Actions.
	// --------------------------------------------------------------------
	private AbstractAction aClose = null;
	private AbstractAction aCancel = null;
	private AbstractAction aHelp = null;
	private AbstractAction aModify = null;
	private AbstractAction aName = null;
	private AbstractAction aCombo = null;

	// Saved enabled states while the UI is disabled.
	private AbstractAction aSClose = null;
	private AbstractAction aSHelp = null;
	private AbstractAction aSModify = null;

	private JButton bClose = null;
	private JButton bCancel = null;
	private JButton bHelp = null;
	private JButton bModify = null;


	private Vector columns= null;

	private String textExplanation = "Only user accounts in the amsuser group on the AMS server may have access roles assigned to them.\n\nAMS User accounts:";

	// --------------------------------------------------------------------
	// AWT objects.
	// --------------------------------------------------------------------
	private SpmTextArea statusText = null;
	private UserTable table = null;
	private JTextField name = null;
	private JComboBox combo = null;
	private boolean bIgnoreComboChange = false;

	private JPanel p0, p0a;
	private JPanel p1;
	private JPanel p2, p3, p3a, p4a, p4b;
	private JPanel p5;
	private JPanel p6, p6a, p6b;
	private JPanel p7;
	private JPanel p8;

	/**
	 * Constructor.
	 *
	 * @param app Reference.
	 * @param frame Reference.
	 * @param title of the dialog.
	 * @param modal whether the dialog is modal.
	 */
	public AssignAccessDialog(SpmClient app, Frame frame, String title, boolean modal) {
		super(frame, title, modal);

		this.app = app;

		this.statusText = new SpmTextArea(this.app, " ");

		// --------------------------------------------------------------------
		// Layout the dialog.
		// --------------------------------------------------------------------
		SpmLabel lName = new SpmLabel(this.app, "Name:");
		SpmLabel lRole = new SpmLabel(this.app, "Access Role: ");
		SpmTextArea lExpl = new SpmTextArea(this.app, this.textExplanation);

		p0 = new JPanel(new BorderLayout(10,0)); p0.setBorder(new EmptyBorder(10,0,0,0));		/* top level panel */
		p0a = new JPanel(new BorderLayout(0,5)); p0a.setBorder(new EmptyBorder(0,10,10,10));	/* text area for exposition note */
		p1 = new JPanel(new BorderLayout(0,5)); p1.setBorder(new EmptyBorder(0,10,10,10));		/* left 2/3 of top-level panel */
		p2 = new JPanel(new BorderLayout(10,0)); p2.setBorder(new EmptyBorder(5,0,0,5));		/* top user account table panel */
		p3 = new JPanel(new BorderLayout(0,5)); p3.setBorder(new EmptyBorder(10,0,5,5));		/* Name and Access Role panel */
		p4a = new JPanel(new BorderLayout(10,15)); p4a.setBorder(new EmptyBorder(0,0,0,0));		/* Left-hand labels with Name: Access Role: */
		p4b = new JPanel(new BorderLayout(0,15)); p4b.setBorder(new EmptyBorder(0,0,0,0));		/* Right-hand combo field with name and access role */
		p5 = new JPanel(new BorderLayout(0,5)); p5.setBorder(new LineBorder(Color.gray, 1));	/* Status box for User Name */
		p6 = new JPanel(new BorderLayout(0,10)); p6.setBorder(new EmptyBorder(0,0,0,0));		/* Bottom buttons and status */
		p6a = new JPanel(); p6a.setLayout(new BoxLayout(p6a, BoxLayout.X_AXIS)); p6a.setBorder(new EmptyBorder(0,0,0,0));	/* Bottom button area */
		p6b = new JPanel(new BorderLayout(0,0)); 												/* Border around status */
		p7 = new JPanel(new BorderLayout(0,0)); p7.setBorder(new EmptyBorder(28,5,0,0));		/* Right hand panel holding the Modify button */
		p8 = new JPanel(new BorderLayout(0,5)); p8.setBorder(new EmptyBorder(0,0,5,0));			/* Holds the Modify button */


		this.aClose = new AbstractAction("Close") {
			public void actionPerformed(ActionEvent e) {
				onClose();
			}
		};

		this.aCancel = new AbstractAction("Cancel") {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		};

		this.aHelp = new AbstractAction("Help") {
			public void actionPerformed(ActionEvent e) {
				onHelp();
			}
		};

		this.aModify = new AbstractAction("Modify") {
			public void actionPerformed(ActionEvent e) {
				onModify();
			}
		};

		this.aName = new AbstractAction("Name") {
			public void actionPerformed(ActionEvent e) {}
		};

		this.aCombo = new AbstractAction("Combobox") {
			public void actionPerformed(ActionEvent e) {
				onNameCombo(0);
			}
		};

		this.bClose = new JButton(this.aClose);
		this.bClose.setAction(this.aClose);

		this.bCancel = new JButton("Cancel");
		this.bCancel.setAction(this.aCancel);

		this.bHelp = new JButton("Help");
		this.bHelp.setAction(this.aHelp);

		this.bModify = new JButton("Modify");
		this.bModify.setAction(this.aModify);

		this.app.getHelpBroker().enableHelpOnButton(this.bHelp, "assign_access_dialog_box_htm", null);

		// These saved-state actions are attached to no button; only their enabled flags are used,
		// as storage while the UI is disabled.
		this.aSClose = new AbstractAction("Close") {
			public void actionPerformed(ActionEvent e) {
				onNoop();
			}
		};

		this.aSHelp = new AbstractAction("Help") {
			public void actionPerformed(ActionEvent e) {
				onNoop();
			}
		};

		this.aSModify = new AbstractAction("Modify") {
			public void actionPerformed(ActionEvent e) {
				onNoop();
			}
		};

		//
		// Components.
		//
		this.combo = new JComboBox(this.roles);
		this.combo.setAction(this.aCombo);
		this.name = new JTextField();
		// The name is filled only from a table selection, so Modify can only target a listed
		// account.
		this.name.setEditable(false);
		this.name.setBackground(this.app.getColorBackground());

		// The status box reuses the text field's border so both look alike.
		Border b = this.name.getBorder();
		p6b.setBorder(b);

		//
		// Assemble the panels.
		//
		p0a.add(lExpl, BorderLayout.SOUTH);

		p0.add(p0a, BorderLayout.NORTH);

		p0.add(p1, BorderLayout.CENTER);	// main panel (left 2/3)

		p1.add(p2, BorderLayout.CENTER);	// top user account table
		p2.add(p3, BorderLayout.SOUTH);		// bottom Name: Access Role:

		p3.add(p4a, BorderLayout.WEST);		// Left sides of Name and Access Role
		p3.add(p4b, BorderLayout.CENTER);	// Right hand side of Name and Access Role

		p1.add(p5, BorderLayout.SOUTH);		// status area for User Name

		p0.add(p6, BorderLayout.SOUTH);		// button bar at bottom

		p6.add(p6a, BorderLayout.NORTH);
		p6.add(p6b, BorderLayout.CENTER);

		p1.add(p7, BorderLayout.EAST);		// right-hand panel (for the Modify button)

		p7.add(p8, BorderLayout.SOUTH);		// subpanel for the Modify button

		//
		// Add the assorted sub-objects to the panels.
		//
		p4a.add(lName, BorderLayout.NORTH);
		p4b.add(this.name, BorderLayout.CENTER);

		p8.add(this.bModify, BorderLayout.SOUTH);

		p4a.add(lRole, BorderLayout.SOUTH);
		p4b.add(this.combo, BorderLayout.SOUTH);

		p6b.add(this.statusText, BorderLayout.CENTER);
		p6a.add(Box.createHorizontalGlue());
		p6a.add(this.bClose);
		p6a.add(Box.createHorizontalGlue());
		p6a.add(this.bCancel);
		p6a.add(Box.createHorizontalGlue());
		p6a.add(this.bHelp);
		p6a.add(Box.createHorizontalGlue());

		//
		// Start with an empty table.
		//
		this.columns = new Vector(2);
		this.columns.addElement("Amsuser Account Name");
		this.columns.addElement("Access Role");

		// Placeholder shown until the first result replaces it with the user table.
		SpmTextArea stmpa = new SpmTextArea(this.app, "Fetching user accounts from server ...");
		if (this.scrollPane != null)
			this.p2.remove(this.scrollPane);
		this.scrollPane = new JScrollPane(stmpa);
		this.p2.add(this.scrollPane, BorderLayout.CENTER);
		stmpa.setBorder(b);

		this.aClose.setEnabled(true);
		this.aCancel.setEnabled(true);
		this.aHelp.setEnabled(true);
		// Modify stays off until a listed account with a different role is chosen.
		this.aModify.setEnabled(false);
		this.aName.setEnabled(true);
		this.aCombo.setEnabled(true);	/* enabled only when there's a valid user to modify */

		queueOperation("Get");

		setContentPane(this.p0);
		// Must be set before pack(), which sizes the dialog from this preferred size.
		this.p0.setPreferredSize(new Dimension(400, 400));
		pack();

		this.app.dbgOut("SP2", "combo border:"+this.combo.getBorder());

		//
		// Background colors.
		//
		this.p0.setBackground(this.app.getColorBackground());
		this.p0a.setBackground(this.app.getColorBackground());
		this.p1.setBackground(this.app.getColorBackground());
		this.p2.setBackground(this.app.getColorBackground());
		this.p3.setBackground(this.app.getColorBackground());
		this.p4a.setBackground(this.app.getColorBackground());
		this.p4b.setBackground(this.app.getColorBackground());
		this.p5.setBackground(this.app.getColorBackground());
		this.p6.setBackground(this.app.getColorBackground());
		this.p6a.setBackground(this.app.getColorBackground());
		this.p6b.setBackground(this.app.getColorBackground());
		this.p7.setBackground(this.app.getColorBackground());
		this.p8.setBackground(this.app.getColorBackground());
	}

	/**
	 * Make the table of CSA users.
	 *
	 * @param accounts to be displayed.
	 */
	private void makeTable(CSAUser[] accounts) {
		Vector data = new Vector();
		Vector line = null;

		if (accounts != null)
			this.app.dbgOut('G', "# accounts:"+accounts.length);
		else
			this.app.dbgOut('G', "no accounts.");

		if (accounts != null) {
			for (int i = 0; i < accounts.length; i++) {
				line = new Vector(2);
				line.addElement(accounts[i].getUserId());
				line.addElement(accounts[i].getRole());
				data.addElement(line);
				this.app.dbgOut('G', "  "+accounts[i].getUserId()+" "+accounts[i].getRole());
			}
		}

		this.table = new UserTable(this, this.app, data, this.columns);

		// Drop the previous scroll pane first, otherwise the old one stays a child of p2 next to
		// the new one.
		if (this.scrollPane != null)
			this.p2.remove(this.scrollPane);
		this.scrollPane = new JScrollPane(this.table);
		this.p2.add(this.scrollPane, BorderLayout.CENTER);
		this.table.setPreferredScrollableViewportSize(new Dimension(400, 150));
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.setBorder(new EmptyBorder(0,0,0,0));
		this.table.setBackground(this.app.getColorBackground());

		// The panel may already be showing, so it has to be laid out and painted again for the new
		// table to appear.
		this.p2.revalidate();
		this.p2.repaint();

		// Generate the map.
		this.map = new TreeMap();
		String mapName;
		String mapRole;
		TableModel m = this.table.getModel();
		for (int i = 0; i < this.table.getRowCount(); i++) {
			mapName = (String)m.getValueAt(i, 0);
			mapRole = (String)m.getValueAt(i, 1);
			this.map.put(mapName, mapRole);
		}
	}

	/**
	 * The add button.
	 */
	private void onAdd() {
		queueOperation("Add");
	}

	/**
	 * The modify button
	 */
	final void onModify() {
		onAdd();
	}

	/**
	 * Cancel the dialog.
	 */
	final void onCancel() {
		this.dispose();	// just remove the dialog.
	}

	/**
	 * Close the dialog.
	 */
	final void onClose() {
		this.dispose();	// just remove the dialog.
	}

	/**
	 * Help button; the help itself is shown by the help broker.
	 */
	final void onHelp() {
	}

	/**
	 * We need a noop for saved action states.
	 */
	final void onNoop() {
	}

	/**
	 * Process name combo.
	 * @param whichCase who called here.
	 */
	final void onNameCombo(final int whichCase) {
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					String s0 = name.getText();
					String s1 = (String)combo.getSelectedItem();

					// Modify is enabled only for a listed name whose selected role differs from
					// its stored role; unknown names, including an empty field, always leave it
					// off, as do all names while no account list has arrived.
					if (map != null && map.containsKey(s0)) {
						if (((String)map.get(s0)).equals(s1))
							aModify.setEnabled(false);
						else
							aModify.setEnabled(true);
					}
					else {
						aModify.setEnabled(false);
					}
				}
			}
		);
	}

	// --------------------------------------------------------------------
	// Action queue.
	// --------------------------------------------------------------------
	/**
	 * Queue a server operation.
	 */
	private void queueOperation(String cmd) {
		// --------------------------------------------------------------------
		// Disable the action objects
		// --------------------------------------------------------------------

		enableUI(false);

		if (cmd.equals("Add")) {
			// Name and role are read now, when the request is queued; later changes to the fields
			// do not affect it.
			app.queueOperation(new SOAddUser(this.app, this.name.getText(), (String)this.combo.getSelectedItem(), this));
		}
		else if (cmd.equals("Get")) {
			setStatus("Fetching information from server ...");
			app.queueOperation(new SOGetCsaUsers(this.app, this));
		}
	}

	/**
	 * Re-enable or disable the UI.
	 *
	 * @param enable true to restore the saved states, false to disable while busy.
	 */
	private void enableUI(boolean enable) {
		// Cancel stays usable in both states so the dialog can be dismissed while a server call is
		// pending.
		this.aCancel.setEnabled(true);

		if (enable) {
			setStatus(" ");
			this.combo.setEnabled(true);
			this.aClose.setEnabled(this.aSClose.isEnabled());
			this.aHelp.setEnabled(this.aSHelp.isEnabled());
			this.aModify.setEnabled(this.aSModify.isEnabled());
		}
		else {
			// queueOperation("Get") posts its own status right after this one; both go through
			// invokeLater and run in order, so "Fetching ..." is what remains shown.
			setStatus("Sending information to server ...");
			this.combo.setEnabled(false);
			// Save the current flags before clearing them; saving after clearing would store false
			// and leave the buttons off for good when the UI is restored.
			this.aSClose.setEnabled(this.aClose.isEnabled());
			this.aSHelp.setEnabled(this.aHelp.isEnabled());
			this.aSModify.setEnabled(this.aModify.isEnabled());
			this.aClose.setEnabled(false);
			this.aHelp.setEnabled(false);
			this.aModify.setEnabled(false);
		}
	}

	/**
	 * Set error status.
	 * @param status to set.
	 */
	private void setErrorMsg(final String status) {
		// Runs on the event thread; pack() resizes the dialog to fit the longer error text.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					statusText.setForeground(Color.red);
					statusText.setFont(new Font("Default", Font.BOLD, 12));
					statusText.setText("Error - "+status);
					p8.revalidate();
					pack();
				}
			}
		);
	}

	/**
	 * Set busy status.
	 * @param status to set.
	 */
	private void setStatus(final String status) {
		// Runs on the event thread and resets the font and colour left over from any earlier error
		// message.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					statusText.setFont(UIManager.getFont("TextField.font"));
					statusText.setForeground(Color.black);
					statusText.setText(status);
					p8.revalidate();
					pack();
				}
			}
		);
	}

	// --------------------------------------------------------------------
	// Soap object callbacks.
	// --------------------------------------------------------------------
	/**
	 * Replace every occurrence of from by to and trim the result.
	 *
	 * @param value to convert.
	 */
	public String unQuote(String value, String from, String to) {
		String res = value;	/* default if nothing comes back */
		String before;
		String after;
		int idx;

		// Rescans from the start after each replacement, so from must be non-empty and must not
		// occur inside to, or the loop never ends; value must be non-null.
		idx = res.indexOf(from);
		while (idx != -1) {
			before = "";
			if (idx > 0) before = res.substring(0, idx);
			before += to;
			after = res.substring(idx+from.length(), res.length());
			res = before + after;
			idx = res.indexOf(from);
		}
		// Example: unQuote("  it&apos;s ", "&apos;", "'") gives "it's".
		return res.trim();
	}

	public String unQuote(String value) {
		String res;

		// Both entities become a single quote, so "&quot;x&quot;" comes out as "'x'".
		res = unQuote(value, "&quot;", "'");
		res = unQuote(res, "&apos;", "'");
		return res;
	}

	/**
	 * The soap call threw an exception.
	 *
	 * @param e exception thrown.
	 */
	public void handleSOException(Exception e) {
		enableUI(true);

		String s = e.getMessage() != null ? e.getMessage() : e.toString();
		s = unQuote(s);
		setErrorMsg(s);

		// A failed call never closes the dialog, so the error stays visible.
		this.bWaitingToDispose = false;
	}

	/**
	 * Success.
	 */
	public void handleSOSuccess(Object obj) {
		// --------------------------------------------------------------------
		// Set the users.
		// --------------------------------------------------------------------
		makeTable((CSAUser[])obj);

		// onNameCombo only posts its work to the event queue, so it runs after enableUI(true)
		// below has restored the saved Modify state; the recomputed state therefore wins over the
		// saved one.
		onNameCombo(4);

		// Restores the enabled flags saved by enableUI(false) and clears the busy status.
		enableUI(true);
		// Close the dialog only after a successful result; the flag is cleared after every result
		// so it applies only to the current operation.
		if (this.bWaitingToDispose) {
			dispose();
		}

		this.bWaitingToDispose = false;
		setStatus(" ");
	}

	// --------------------------------------------------------------------
	// Class to hold the table of users.
	// --------------------------------------------------------------------
	/**
	 * Table of user accounts.
	 */
	private static class UserTable extends JTable {
		private SpmClient app = null;
		private boolean superDone = false;
		private int selIndex = -1;
		private final AssignAccessDialog dialog;

		/**
		 * Construct the table with the given rows and columns.
		 */
		public UserTable(AssignAccessDialog dialog, SpmClient app, Vector rows, Vector columns) {
			super();

			this.dialog = dialog;
			this.superDone = false;
			this.selIndex = -1;

			this.app = app;
			setModel(new UserTableModel(this.dialog, this.app, rows, columns));

			this.superDone = true;
		}

		/**
		 * Process the selection event.
		 */
		public void valueChanged(ListSelectionEvent e) {
			super.valueChanged(e);	/* let the table itself do what it needs to do */

			// dialog is still null while the JTable constructor runs, so any selection event
			// before the end of the constructor has to return here.
			if (! this.superDone) return;	/* wait until the table is installed and the superclass is set up */

			this.selIndex = getSelectedRow();
			// No row selected: the role combo is switched off until a row is picked again.
			if (this.selIndex == -1) {
				dialog.aCombo.setEnabled(false);
				return;
			}

			TableModel model = getModel();
			String name = (String)model.getValueAt(this.selIndex, 0);
			String role = (String)model.getValueAt(this.selIndex, 1);

			// The combo's action must be on before setSelectedItem below, since selecting an item
			// fires that action and re-evaluates Modify for this row.
			dialog.aCombo.setEnabled(true);

			//
			// Set up the name field.
			//
			dialog.name.setText(name);

			//
			// Set up the role field.
			//
			for (int i = 0; i < dialog.roles.length; i++) {
				if (dialog.roles[i].equals(role)) {
					dialog.bIgnoreComboChange = true;
					dialog.sSelName = name;
					dialog.sSelRole = dialog.roles[i];
					dialog.combo.setSelectedItem(dialog.roles[i]);
					dialog.bIgnoreComboChange = false;
					break;
				}
			}
		}
	}

	/**
	 * Table model for user accounts.
	 */
	private static class UserTableModel extends DefaultTableModel implements Serializable {
		private SpmClient app = null;
		private final AssignAccessDialog dialog;

		public UserTableModel(AssignAccessDialog dialog, SpmClient app, Vector data, Vector columns) {
			super(data, columns);

			this.dialog = dialog;
			this.app = app;
			this.app.dbgOut('G', "UserTableModel.init().");
		}

		/**
		 * Cells are read-only; changes go only through the name field, the role combo and Modify.
		 */
		public boolean isCellEditable(int row, int column) {
			return false;
		}
	}
}
