/*
 * Shows, in a dialog, the users connected to each console found under a tree node, and can
 * disconnect all of them. init builds the Swing layout and gathers the console nodes recursively
 * into consoles. getUsers then queues one fetch operation at a time; each result returns through
 * handleSOSuccess or handleSOException, which adds ';'-separated entries as table rows and queues
 * the next console until all are done. Disconnect All reuses the same callback as a chain over the
 * consoles, queuing a disconnect wherever the table lists users, then fetches the list again. A
 * small state machine of State, Trigger, setState and nextState sets which of the four buttons are
 * enabled and disposes the dialog on close or after a cancel.
 */
package com.hp.asd.spm.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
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

//------------------------------------------------------------------------------
// ShowUsersDialog
//------------------------------------------------------------------------------
public class ShowUsersDialog extends JDialog
	implements SOResultHandler
{
//------------------------------------------------------------------------------

//------------------------------------------------------------------------------

//------------------------------------------------------------------------------

//------------------------------------------------------------------------------
// State
//------------------------------------------------------------------------------
private class Trigger
{
	public Trigger(String n) { name = n;				}

	/**
	 * Overloads rather than overrides Object.equals, so it applies only where a Trigger is passed,
	 * as nextState does; two triggers with the same name count as equal.
	 */
	public boolean equals(Trigger t) { return (name.equals(t.name)); }

	public String getName() { return(name); }

	public String name;

}
/**
 * Pairs a state name with the button enables that setState applies; nextState compares states by
 * name, and every name below is distinct.
 */
public class State
{
	public State(String n, boolean[] be)
	{
		// The state fields below are built by field initializers, which run before init assigns
		// app, so app is still null for them and no debug line is written.
		if (app != null)
			app.dbgOut("SCU", "new State " + n);
		name = n;
		buttonEnable  = be;
	}

	/**
	 * Same name-based overload as Trigger.equals.
	 */
	public boolean equals(State s) { return (name.equals(s.name)); }

	public String getName() { return(name); }

	public boolean[] buttonEnable = null;		// [ Disconnect, Cancel, Close, Help]
	public String name;
}
/**
 * Each array follows the [Disconnect, Cancel, Close, Help] order of buttonEnable. Example: Sready
 * enables Disconnect, Close and Help, while Sready_n, reached when no users were found, leaves
 * Disconnect off, so Disconnect All is only offered after a fetch that produced rows.
 */
public final State
			Scanc_d		= new State("cancel-d",		new boolean[] {false, false, false, true}),
			Scanc_i   = new State("cancel-i",		new boolean[] {false, false, false, true}),
			Sdisco    = new State("disconnect", new boolean[] {false, true, false, true}),
			Sdispose  = new State("dispose",		new boolean[] {false, false, false, false}),
			Sinit			= new State("init",				new boolean[] {false, true, false, true}),
			Sready    = new State("ready",			new boolean[] {true, false, true, true}),
			Sready_n	= new State("ready_n",		new boolean[] {false, false, true, true}),
			Srefresh  = new State("refresh",		new boolean[] {false, true, false, true})
			;
/**
 * Null until init calls setState(Sinit); nextState dereferences it, so no trigger may arrive
 * before that call.
 */
private State state = null;

//------------------------------------------------------------------------------
// Triggers
//------------------------------------------------------------------------------
public final Trigger
			Tnop	      	= new Trigger("no-op"),
			Tcancel	      = new Trigger("cancel button"),
			Tclose	      = new Trigger("close button"),
			TdiscAllCon_done= new Trigger("d:disconnect_all"),
			Tdisconnect   = new Trigger("disconnect button"),
			TdiscCon_done = new Trigger("done:disconnect_user"),
			TgetAllConUser_done	= new Trigger("done:getusers"),
			TgetAllConUser_none	= new Trigger("none:getusers"),
			TgetConUser_done	= new Trigger("done:getuser")
			;

//------------------------------------------------------------------------------
private boolean	bCanceling = false;
/**
 * Filled once in init; its order sets the order in which consoles are fetched and disconnected.
 */
private Vector 	consoles = new Vector(); 			// console TreeNodes
/**
 * Position of the console whose result the next callback handles; set to -1 before a chain so that
 * the first increment in handleSOSuccess lands on 0.
 */
private int iConsoles = 0;	// index of consoles[]
/**
 * Column names Console, Username, IP Address and Mode; each parsed user entry fills its cells in
 * this order.
 */
private Vector 	columns = new Vector(4);			// column descriptions
/**
 * Preferred pixel widths indexed by column position, one for each of the four columns.
 */
private static int[] preferredWidths = {105, 105, 130, 60};
/**
 * Rows added during the current fetch; getUsers resets it, and it picks the empty message and
 * sizes the viewport.
 */
private int nRows = 0;
/**
 * Replaced with an empty model at each fetch, so a refresh does not keep old rows; the shown table
 * is only rebuilt on it when the fetch ends.
 */
private DefaultTableModel model = null; 
private SpmDetailTable table = null;
private SpmTreeNode node;			// 'parent' tree node
private SpmClient app;
/**
 * Selects which chain handleSOSuccess continues: SsGet for fetching users, SsDisconnectUsers for
 * Disconnect All.
 */
private SOHandlerSequence	sequence = null;

//------------------------------------------------------------------------------
// Java gui objects
//------------------------------------------------------------------------------
private JPanel  	contentPanel;
private JPanel    topPanel;
private JPanel		tablePanel;
private JPanel		disconnectPanel;
private JPanel		disconnectButtonPanel;
/**
 * Holds no components; its gray one-pixel line border draws a rule under the Disconnect All
 * button.
 */
private JPanel		spacerPanel;
private JPanel		bottomPanel;
private JPanel		buttonPanel;
private JPanel		statusPanel;
private JScrollPane scrollPane; 	// for SpmDetailTable
private AbstractAction aDisconnect, aCancel, aClose, aHelp;
private JButton    bDisconnect, bCancel, bClose, bHelp;
private SpmTextArea    statusText;
private SpmTextArea    text;

private SpmTextArea 	users;

//------------------------------------------------------------------------------
// ShowUsersDialog
// Constructor
//------------------------------------------------------------------------------
public ShowUsersDialog(SpmClient app, Frame parent, String title, SpmTreeNode node, boolean modal)
{
	super(parent, title, modal); // call the JDialog constructor

	// Builds the whole dialog and queues the first fetch before the constructor returns.
	init(app, node);

} // constructor

//------------------------------------------------------------------------------
// init
//------------------------------------------------------------------------------
public void init(SpmClient app, SpmTreeNode node)
{
	this.app = app;
	this.node = node;

	text 	  = new SpmTextArea(this.app, "Users at the time of request:");
	 statusText	= new SpmTextArea(this.app, " ");		 users 	   = new SpmTextArea(this.app, "");
	users.setBorder(new BevelBorder(BevelBorder.LOWERED));

	// Each action routes a button press to an On handler that feeds a trigger to nextState;
	// setState enables or disables these actions, and the buttons built on them follow.
	aDisconnect = new AbstractAction("Disconnect All") {
		public void actionPerformed(ActionEvent e) {
			OnDisconnect();
		}
	};
	aCancel = new AbstractAction("Cancel") {
		public void actionPerformed(ActionEvent e) {
			OnCancel();
		}
	};
	aClose = new AbstractAction("Close") {
		public void actionPerformed(ActionEvent e) {
			OnClose();
		}
	};
	 aHelp = new AbstractAction("Help") {
		public void actionPerformed(ActionEvent e) {
			 OnHelp();
	}
	};

	bDisconnect = new JButton(aDisconnect);
	bCancel 	  = new JButton(aCancel);
	bClose		  = new JButton(aClose);
	bHelp 		  = new JButton(aHelp);
	// The help broker displays this topic when bHelp is pressed; OnHelp itself does nothing.
	app.getHelpBroker().enableHelpOnButton(bHelp, "users_connected_to_dialog_box_htm", null);

	contentPanel	= new JPanel(new BorderLayout(0, 0));
	contentPanel.setBorder(new EmptyBorder(10, 0, 5, 0));
	topPanel		  = new JPanel(new BorderLayout(0, 5));
	topPanel    .setBorder(new EmptyBorder(5, 10, 5, 10));
	tablePanel    = new JPanel(new BorderLayout(0, 5));
	tablePanel  .setBorder(new EmptyBorder(5, 0, 5, 0));
	disconnectPanel = new JPanel(new BorderLayout(0, 0));
	disconnectPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
	disconnectButtonPanel = new JPanel();
	disconnectButtonPanel.setLayout(new BoxLayout(disconnectButtonPanel, BoxLayout.X_AXIS));
	disconnectButtonPanel.setBorder(new EmptyBorder(5, 0, 10, 0));
	spacerPanel	    = new JPanel(new BorderLayout(0, 5));
	spacerPanel.setBorder(new LineBorder(Color.gray, 1));
	bottomPanel 	= new JPanel(new BorderLayout(0, 5));
	bottomPanel.setBorder(new EmptyBorder(5, 0, 0, 0));
	buttonPanel= new JPanel();
	buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
	buttonPanel.setBorder(new EmptyBorder(5, 0, 10, 0));
	statusPanel = new JPanel(new BorderLayout(0, 0));
	statusPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

	app.dbgOut("SCU", " ShowUsersDialog.init()");

	//  Create the table
	columns.addElement("Console");
	columns.addElement("Username");
	columns.addElement("IP Address");
	columns.addElement("Mode");
	// Starts with zero rows; getUsers builds a fresh model from the same columns vector for each
	// fetch.
	model = new DefaultTableModel(columns, 0);
	table = new SpmDetailTable(this.app, model);
	scrollPane = new JScrollPane(table);

	topPanel.add(text, BorderLayout.NORTH);
	topPanel.add(tablePanel, BorderLayout.CENTER);
	contentPanel.add(topPanel, BorderLayout.CENTER);
	tablePanel.add(scrollPane, BorderLayout.CENTER);
	topPanel.add(disconnectPanel, BorderLayout.SOUTH);
	disconnectPanel.add(disconnectButtonPanel, BorderLayout.NORTH);
	disconnectPanel.add(spacerPanel, BorderLayout.SOUTH);
	contentPanel.add(bottomPanel, BorderLayout.SOUTH);
	bottomPanel.add(buttonPanel, BorderLayout.NORTH);
	bottomPanel.add(statusPanel, BorderLayout.CENTER);
	statusPanel.add(statusText, BorderLayout.CENTER);

	// Glue on both sides centers the single button; in buttonPanel, glue between the buttons
	// spreads the three evenly.
	disconnectButtonPanel.add(Box.createHorizontalGlue());
	disconnectButtonPanel.add(bDisconnect);
	disconnectButtonPanel.add(Box.createHorizontalGlue());
	buttonPanel.add(Box.createHorizontalGlue());
	buttonPanel.add(bCancel);
	buttonPanel.add(Box.createHorizontalGlue());
	buttonPanel.add(bClose);
	buttonPanel.add(Box.createHorizontalGlue());
	buttonPanel.add(bHelp);
	buttonPanel.add(Box.createHorizontalGlue());

	setContentPane(contentPanel);
	// Setting the preferred size before pack makes the dialog open at about 400 by 250 pixels.
	contentPanel.setPreferredSize(new Dimension(400, 250));
	pack();
	
	// allow the defined default background color to be used
	contentPanel.setBackground(this.app.getColorBackground());
	topPanel.setBackground(this.app.getColorBackground());
	tablePanel.setBackground(this.app.getColorBackground());
	bottomPanel.setBackground(this.app.getColorBackground());
	buttonPanel.setBackground(this.app.getColorBackground());
	statusPanel.setBackground(this.app.getColorBackground());
	// This table is replaced when a fetch ends, and the background is set again on the new one
	// there.
	table.setBackground(this.app.getColorBackground());

	// Empties the list before the recursive scan appends to it.
	consoles.clear();
	getConsoles(node);

	SpmTextArea message = new SpmTextArea(this.app, "Fetching users.");
	// With no consoles, getUsers ends the fetch at once and no callback arrives, so this message
	// stays.
	if (consoles.size() <= 0)					// no consoles yet
	{
		message = new SpmTextArea(this.app, "No users are connected.");
	}
	// The table area shows only this message until the fetch ends, when handleSOSuccess replaces
	// it with the table or a no-users message.
	tablePanel.removeAll();
	tablePanel.add(message);

	// set the initial state of the dialog
	setState(Sinit);

	// resize the dialog to fit the contents
	pack();

	// Queues the first fetch; with no consoles it instead fires TgetAllConUser_none, moving Sinit
	// to Sready_n.
	getUsers();

} // init()

//------------------------------------------------------------------------------
// getConsoles  inspects the current user selection for physical consoles
// Dive into any subnodes to make sure nothing is missed
//------------------------------------------------------------------------------
private void getConsoles(SpmTreeNode node)
{
	SpmTree tree = app.getTree();
	SpmTreeNode n;

	SpmTreeIterator iter = new SpmTreeIterator(app, tree, node);

	// The start node itself is added when it is a console; then each node the iterator yields is
	// searched the same way, so consoles nested at any depth end up in the list in visit order.
	if (node instanceof SpmConsoleTreeNode)
	{
		consoles.add(node);
		app.dbgOut("SCU", "Added console " + node.getName() + "; size now " +consoles.size());
	}

	while ((n = iter.next()) != null)
		getConsoles(n);				// recursive dive

} // getConsoles

//------------------------------------------------------------------------------
final void OnClose()
{
	// Only Sready and Sready_n handle Tclose, moving to Sdispose, which disposes the dialog.
	nextState(Tclose);
}


//------------------------------------------------------------------------------
final void OnCancel()
{
	// No further disconnect is queued once the user cancels.
	bCanceling = true;
	// From Sinit this goes to Scanc_i and from Sdisco to Scanc_d; either one moves to Sdispose at
	// the next step of its chain.
	nextState(Tcancel);
}


//------------------------------------------------------------------------------
final void OnHelp()
{
}


//------------------------------------------------------------------------------
private void getUsers()
{
	// No consoles means nothing is queued; the fetch is done at once with no users.
	if (consoles.size() <= 0) {
		nextState(TgetAllConUser_none);
		return;
	}

	SpmConsoleTreeNode tn = (SpmConsoleTreeNode)consoles.elementAt(0);
	setStatus("Fetching users connected to "+tn.getName());

	// A new model and row count mean rows from an earlier fetch are not kept.
	model = new DefaultTableModel(columns, 0);
	nRows = 0;
	// The first callback increments this to 0, so the rows returned for console 0 are credited to
	// it.
	iConsoles = -1;
	sequence = SOHandlerSequence.SsGet;
	// fetch users for the first console
	SOGetConsoleUsers soGet = new SOGetConsoleUsers(app, tn, this);
	// Results return through handleSOSuccess or handleSOException, which queue the next console.
	app.queueOperation(soGet);

}	// getUsers

//------------------------------------------------------------------------------
final void OnDisconnect()
{
	// Reset so that the direct handleSOSuccess call below starts the chain at console 0.
	iConsoles=-1;
	// Sready moves to Sdisco, enabling Cancel and disabling Disconnect and Close.
	nextState(Tdisconnect);

	// start off the daisy chain
	sequence = SOHandlerSequence.SsDisconnectUsers;
	// Passing null runs the first step at once; each later step is run by the callback of the
	// disconnect queued in the step before.
	handleSOSuccess(null);

} // OnDisconnect

//------------------------------------------------------------------------------
private void OnNoop()
{

} // OnNoop

//------------------------------------------------------------------------------
// setErrorMsg
//------------------------------------------------------------------------------
private void setErrorMsg(final String str)
{
	// Posts the change to the Swing event thread with invokeLater, so callers on any thread can
	// use it; pack resizes the dialog to fit the longer text.
	Runnable setErrorMsg = new Runnable()
	{
		public void  run()
		{
			statusText.setForeground(Color.red);
			statusText.setFont(new Font("Default", Font.BOLD, 12));
			statusText.setText("Error - "+str);
			statusPanel.revalidate();
			pack();
		}
	};

	SwingUtilities.invokeLater(setErrorMsg);
}

//------------------------------------------------------------------------------
// handleSOSuccess  callback for SOOperations
//------------------------------------------------------------------------------
public void handleSOSuccess(Object o)
{
	String[] users = null;

	SpmConsoleTreeNode tn;

	// Each call advances one console; both chains reset this to -1 before their first call.
	iConsoles++;			// next one around
	app.dbgOut("SCU", "SOSuccess; iConsoles:"+iConsoles+" consoles.size:"+consoles.size()+" sequence:"+sequence.getName());

	// if there are still consoles to handle -
	if (iConsoles < consoles.size())
	{
			tn = (SpmConsoleTreeNode)consoles.elementAt(iConsoles);
		
			if (sequence == SOHandlerSequence.SsDisconnectUsers)
			{
				boolean direct = false;
				boolean other = false;

				// The table here wraps the model from the last finished fetch, since Disconnect
				// All is only enabled in Sready, which follows a fetch that rebuilt the table on
				// it.
				for (int i=0; i< table.getRowCount(); i++)
				{
					String str = (String)model.getValueAt(i, 0);
					String mode = (String) model.getValueAt(i, 3);
					String status = tn.getStatusString();
					// Rows are matched to this console by comparing the Console column with its
					// telnet name; a Direct mode marks a direct connection, and any other mode
					// marks an other connection.
					if (str.equals(tn.getTelnetName()))
					{
						if ("Direct".equals(mode))
							direct = true;
						else
							other = true;
					}
					app.dbgOut("SCU-D", str+"=="+tn.getTelnetName()+"? mode:"+mode+" Status:"+status+ " Direct Connected:"+direct+" "+other);
				}
				app.dbgOut("SCU-D", tn.getTelnetName()+" Direct Connected:"+direct+" "+other);

				if (direct || other)
				{
					setStatus("Disconnecting users of "+tn.getName());
					// The trigger is sent before the cancel check: in Sdisco it keeps the state,
					// and in Scanc_d it moves to Sdispose and disposes the dialog.
					nextState(TdiscCon_done);
					// Example: one Direct row and one other row give "Force Clear"; only Direct
					// rows give "Force " with its trailing space; only other rows give "Clear".
					String controll = "";
					if (direct) controll += "Force ";
					if (other) controll += "Clear";
					// When canceling, nothing is queued, so no callback arrives and the chain
					// stops here.
					if (!bCanceling)
					{
						SODisconnectConsole soDisconnect = new SODisconnectConsole(app, tn, controll, this);
						app.queueOperation(soDisconnect);
					}
				}
				else
				{
					// A console with no matching rows is passed over at once by recursion, so a
					// run of such consoles deepens the call stack by one frame each.
					handleSOSuccess(null);  // fix the next one
					return;
				}
			} // end of SsDisconnetUsers

			// Disconnect steps have returned or queued by this point, so only the fetch chain runs
			// this block.
			if (sequence == SOHandlerSequence.SsGet)
			{
				app.dbgOut("SCU", "SOSuccess; iConsoles:"+iConsoles+" consoles.size:"+consoles.size()+" in GetConsoleUsers.");

				// test for a null return
				if (o != null)
				{
					// The result holds one String per connected user; a null result, as after an
					// exception, adds no rows.
					users = (String[])o;
					app.dbgOut("SCU", " ShowUsersDialog; #users:"+users.length);
					for (int i = 0; i < users.length; i++)
					{
						app.dbgOut("SCU", "User:"+users[i]);

						Vector row = new Vector(4);

						// split the ';' separated user entry into table columns
						String temp = users[i];
						temp = temp.trim();
						String token = temp;
						boolean done=true;
						// Despite its name, done stays true while more ';' separators remain and
						// turns false after the last field.
						while (done)
						{
							int index = token.indexOf(';');
							String nextToken;
							if (index == -1)
							{
								done = false;
								nextToken = token;
							}
							else
								nextToken = token.substring(0, index);
							nextToken = nextToken.trim();
							row.addElement(nextToken);
							temp = temp.substring(index+1);
							temp = temp.trim();
							token = temp;
						}

						model.addRow(row);
						nRows++;
						app.dbgOut("SCU", "Added row#" + nRows);
					}
				}
				// now fetch users for the next console
				int next = iConsoles + 1;
				if (next < consoles.size())
				{
					tn = (SpmConsoleTreeNode)consoles.elementAt(next);
					setStatus("Fetching users connected to "+tn.getName());

					// Sinit re-enters itself on this trigger and reapplies its button enables;
					// Scanc_i moves to Sdispose instead.
					nextState(TgetConUser_done);
					SOGetConsoleUsers soGet = new SOGetConsoleUsers(app, tn, this);
					app.queueOperation(soGet);
				}

				// After the last console, the recursive call pushes iConsoles to consoles.size(),
				// which runs the finishing branch below.
				if (next == consoles.size())	// done with all nodes
					handleSOSuccess(null);

			} // end of SsGet

	}		// end of a node
	else
	{
		// A single space clears the status line once either chain has finished.
		setStatus(" ");
		if (sequence == SOHandlerSequence.SsGet)
		{
			// Drops the Fetching users or Refreshing message.
			tablePanel.removeAll();
			if (nRows == 0)
			{
				SpmTextArea noUsers = new SpmTextArea(app, "No users are connected or the console information is unavailable.");
				tablePanel.add(noUsers);
				app.dbgOut("SCU", "No users.");
				nextState(TgetAllConUser_none);
			}
			else
			{
				tablePanel.remove(scrollPane);
				// A new table and scroll pane are built on the model filled during this fetch; the
				// earlier table still wrapped the previous model.
				table = new SpmDetailTable(app, model);
				scrollPane = new JScrollPane(table);
				tablePanel.add(scrollPane);
				pack();
				table.setBackground(app.getColorBackground());
				app.dbgOut("SCU", "Finished adding users; nRows:"+nRows+"; #table rows:"+table.getRowCount());
				nextState(TgetAllConUser_done);
			}

			// About 16 pixels per row; for example, 3 rows give a 400 by 48 viewport.
			table.setPreferredScrollableViewportSize(new Dimension(400, 16*nRows));
			for (int i=0; i < table.getColumnCount(); i++)
			{
				// Column i takes preferredWidths[i], so the widths follow the Console, Username,
				// IP Address, Mode order.
				table.getColumnModel().getColumn(i).setPreferredWidth(preferredWidths[i]);
			}
			pack();
			tablePanel.revalidate();
		}

		if (sequence == SOHandlerSequence.SsDisconnectUsers)
		{
			  // end of SsDisconnectUsers routine
			tablePanel.remove(scrollPane);
			SpmTextArea noUsers = new SpmTextArea(app, "Refreshing user list.");
			tablePanel.add(noUsers);
			pack();
			app.dbgOut("SCU", "Refreshing ...");
			// update the table of users
			nextState(TdiscAllCon_done);
			// getUsers resets iConsoles and sequence, starting the fetch chain over.
			getUsers();
		}

	}
} // handleSOSuccess

//------------------------------------------------------------------------------
// setStatus
//------------------------------------------------------------------------------
private void setStatus(final String message)
{
	// Restores the normal font and color that an earlier error message may have changed, on the
	// Swing event thread.
	Runnable setStatus = new Runnable()
	{
		public void run()
		{
			statusText.setFont(app.getTextFont());
			statusText.setForeground(app.getColorText());

			statusText.setText(message);
			statusPanel.revalidate();
			pack();
		}
	};

	SwingUtilities.invokeLater(setStatus);
}
//------------------------------------------------------------------------------
// handleSOException
//------------------------------------------------------------------------------
public void handleSOException(Exception e)
{
	// A null message falls back to toString; quote entities are turned into apostrophes before
	// display.
	setErrorMsg(unQuote(e.getMessage() != null ? e.getMessage() : e.toString()));

	// carry on with the next console
	handleSOSuccess(null);

} // handleSOException
//------------------------------------------------------------------------------
// unQuote
//------------------------------------------------------------------------------
public String unQuote(String str, String quote, String ch)
{
	boolean done = false;
	do
	{
		// Rescans from the start after each replacement, so quote must be non-empty and must not
		// occur in ch, or the loop never ends. Example: "a&quot;b" with ch "'" gives "a'b".
		int index = str.indexOf(quote);
		if (index != -1)
		{
			String str1 = "";
			if (index > 0)
				str1 = str.substring(0, index);
			str1 += ch;
			str1 += str.substring(index+quote.length(), str.length());

			str = str1;
		}
		else
		 done = true;
	}
	while (!done);
	return(str);
}
//------------------------------------------------------------------------------
// unQuote
//------------------------------------------------------------------------------
public String unQuote(String str)
{
	// Both &quot; and &apos; become a single apostrophe; for example, "say &quot;hi&quot;" gives
	// "say 'hi'".
	str = unQuote(str, "&quot;", "'");
	str = unQuote(str, "&apos;", "'");

	return(str);
}

//------------------------------------------------------------------------------
// setState
//------------------------------------------------------------------------------
private void setState(State state)
{
	// Assigned before the no-op trigger so that entering Sdispose sees the new state and disposes
	// at once.
	this.state = state;

	// let the new state react to a no-op trigger
	nextState(Tnop);

	app.dbgOut("SCU", "setState("+this.state.getName()+")");

	// The indexes follow the [Disconnect, Cancel, Close, Help] order of buttonEnable.
	aDisconnect.setEnabled(this.state.buttonEnable[0]);
	aCancel.setEnabled(this.state.buttonEnable[1]);
	aClose.setEnabled(this.state.buttonEnable[2]);
	aHelp.setEnabled(this.state.buttonEnable[3]);

} // setState



//------------------------------------------------------------------------------
// nextState
//------------------------------------------------------------------------------
public void nextState(Trigger t)
{
	// Each handled pair of state and trigger moves through setState and returns; any other pair
	// leaves the state unchanged and only logs below.
	if (state.equals(Sinit))
	{
		if (t.equals(Tcancel))
		{ setState(Scanc_i); return; }
		else if (t.equals(TgetConUser_done))
		{ setState(Sinit); return; }
		else if (t.equals(TgetAllConUser_done))
		{ setState(Sready); return; }
		else if (t.equals(TgetAllConUser_none))
		{ setState(Sready_n); return; }
	} // Sinit
	else if (state.equals(Scanc_i))
	{
		if (t.equals(TgetConUser_done))
		{ setState(Sdispose); return; }
		else if (t.equals(TgetAllConUser_done))
		{ setState(Sdispose); return; }
		else if (t.equals(TgetAllConUser_none))
		{ setState(Sdispose); return; }
	} // Scanc-i
	else if (state.equals(Sdispose))
	{
		// setState sends Tnop on every entry, and only this state reacts to it, so entering
		// Sdispose disposes the dialog.
		if (t.equals(Tnop)) { dispose(); return; }
	} // Sdispose
	else if (state.equals(Sready)|| state.equals(Sready_n))
	{
		if (t.equals(Tclose))
		{ setState(Sdispose); return; }
		else if (t.equals(Tdisconnect))
		{ setState(Sdisco); return; }
	} // Sready
	  else if (state.equals(Sdisco))
	{
		if (t.equals(Tcancel))
		{ setState(Scanc_d); return; }
		else if (t.equals(TdiscCon_done))
		{ setState(Sdisco); return; }
		else if (t.equals(TdiscAllCon_done))
		{ setState(Sinit); return; }
	} // Sdisconnect
	else if (state.equals(Scanc_d))
	{
		if (t.equals(TdiscCon_done))
		{ setState(Sdispose); return; }
		else if (t.equals(TdiscAllCon_done))
		{ setState(Sdispose); return; }
		}	// Scanc_d

	// Also reached for each Tnop that setState sends outside Sdispose, so this line is logged on
	// most state changes.
	app.dbgOut("SCU", "ShowUsersDialog state "+state.getName()+" unhandled trig "+t.getName());

} // nextState

} // class ShowUsersDialog
