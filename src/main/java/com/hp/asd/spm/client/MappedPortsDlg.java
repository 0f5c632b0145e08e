/*
 * Lists each console found under the tree's consoles node as one table row, where the mapped port
 * and the security on/off setting can be edited, and sends the changed rows back one at a time.
 * addConsoles fills the parallel vectors rows and consoles before the table is built. OK and Apply
 * both go through SendChanges, which resets iRow and calls handleSOSuccess. That method steps to
 * the next row and queues one SOSetMappedPort for a changed row, or moves straight on for an
 * unchanged one. After the last row, an OK request disposes the dialog. handleSOException shows a
 * red error and clears the dispose request. Status text changes are posted to the Swing event
 * thread.
 */
package com.hp.asd.spm.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellEditor;

/**
 * Dialog used to display and edit the console ports mapped for external telnet access.
 */

public class MappedPortsDlg extends JDialog implements SpmConstants, SOResultHandler {
	private SpmClient app;
	/**
	 * Used both as the table's row height and to size the viewport, at (28 + 2) * nRows pixels;
	 * for example, 5 consoles give a 150-pixel-high view.
	 */
	public static int ROW_HEIGHT = 28;   // height of table rows
    /**
     * Indexed by column number in the constructor's width loop, so it needs at least as many
     * entries as the table has columns (five), or that loop throws ArrayIndexOutOfBoundsException.
     */
    private static int[] preferredWidths = { 110, 110, 60, 100, 120 };

	private JPanel mainPanel;
	private JPanel topPanel;
    private JPanel tablePanel;
	private JPanel southPanel;
	private JPanel bottomPanel;
    private JPanel buttonPanel;
    private JPanel statusPanel;
	private AbstractAction aApply;
	private AbstractAction aCancel;
	private AbstractAction aHelp;
	private AbstractAction aOK;
	private JButton bApply;
	private JButton bCancel;
	private JButton bHelp;
	private JButton bOK;

    private JScrollPane scrollPane;
	private SpmTextArea sessions;
	private SpmTextArea statusText;
    private SpmTextArea text;

	/**
	 * Header names in display order. Indices 3 and 4 must stay the mapped port and security
	 * columns, because editableColumns and handleSOSuccess refer to those positions.
	 */
	private Vector columns = new Vector(4);

    private SpmEditableColumnTable table = null;



    /**
     * Walks the nodes the iterator yields under node. Each console node becomes one row, and any
     * other node is searched recursively. Each hit appends to consoles and rows together and bumps
     * nRows, so all three stay in step and index i names the same console everywhere.
     */
    private void addConsoles(SpmTreeNode node) {
    	
   	   	SpmTree tree = app.getTree();
   	   	SpmTreeIterator i = new SpmTreeIterator ( this.app, tree, node );
		SpmTreeNode n;
		while ((n = i.next()) != null) {
   			if ( n instanceof SpmConsoleTreeNode ) {
   				// I have a child console
   				SpmConsoleTreeNode c = ( SpmConsoleTreeNode ) n;
   				if ( n instanceof SpmPlatformConsoleTreeNode ) {
   					c = ( SpmPlatformConsoleTreeNode ) n;
   				}
   				if ( c.getConsoleParent() != null ) {
   					// I have a valid parent
   				}
   				app.dbgOut("MPD", "---- AddConsoles("+node.getID()+"): " +
   						n.getID() + " " + n.getName());


                // Row layout: 0 name, 1 address, 2 port string, 3 mapped port value (read back as
                // a String when sending), 4 panel holding the security radio buttons.
                Vector row = new Vector(4);            // one row for each console
                row.addElement(c.getName());    // name
                row.addElement(c.getAddress()); // address
                row.addElement(c.getPortString());  // port
                row.addElement( c.getPropertyValue("Mapped Port") ); // mapped port

                // security: on/off radio buttons
                JRadioButton button1 = new JRadioButton("On");
                JRadioButton button2 = new JRadioButton("Off");
                ButtonGroup group = new ButtonGroup();
                group.add(button1);
                group.add(button2);
                // The selection starts from the console's current auth state, so handleSOSuccess
                // sees a difference only when the user has changed it.
                button1.setSelected(c.isAuthEnabled());
                button2.setSelected(!c.isAuthEnabled());
                JPanel p4 = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
                p4.setBorder(new EmptyBorder(0, 0, 0, 0));
                // The "On" button is added first, so it is component 0 of the panel;
                // handleSOSuccess reads its state through that index.
                p4.add(button1);
                p4.add(new JLabel("   "));
                p4.add(button2);
                row.addElement(p4);

  				consoles.addElement(c);
                rows.addElement(row);
                nRows += 1;
            } else {
            	addConsoles(n);
            }
   		}
			
    }

    // one entry per table row
    private Vector consoles = new Vector();
    private Vector rows = new Vector();
    private int nRows = 0;

	public MappedPortsDlg(SpmClient app, Frame owner, String name, boolean modal) {
		super(owner, TITLEBAR_PREFIX + name, modal);

		this.app = app;

        // Rows must be collected before the table is constructed, because both the table contents
        // and the viewport height depend on rows and nRows.
        addConsoles ( this.app.getTree().getConsolesNode() );

		text = new SpmTextArea(this.app,
			"Ports mapped for external telnet access at the time of request.\nDouble click in \"Mapped Port\" column to edit.\nSet to zero to prohibit external access.");

 	    statusText = new SpmTextArea(this.app, " " );

		aApply = new  AbstractAction("Apply") {
			public void actionPerformed(ActionEvent evt) {
				OnApply();
			}
		};
		aCancel = new  AbstractAction("Cancel") {
			public void actionPerformed(ActionEvent evt) {
				OnCancel();
			}
		};
		aHelp = new  AbstractAction("Help") {
			public void actionPerformed(ActionEvent evt) {
				OnHelp();
			}
		};
		aOK = new  AbstractAction("OK") {
			public void actionPerformed(ActionEvent evt) {
				OnOK();
			}
		};

		bApply = new JButton(aApply);
		bCancel = new JButton(aCancel);
		bHelp = new JButton(aHelp);
		bOK = new JButton(aOK);
		// The Help button opens this topic through the help broker; OnHelp itself does nothing.
		this.app.getHelpBroker().enableHelpOnButton(bHelp,"mapping_a_console_port_for_external_telnet_access_htm", null);

        mainPanel = new JPanel(new BorderLayout(0, 0));
        mainPanel.setBorder(new EmptyBorder(10, 0, 5, 0));

		topPanel = new JPanel(new BorderLayout(0, 5));
        topPanel.setBorder(new EmptyBorder(5, 10, 5, 10));

		tablePanel = new JPanel(new BorderLayout(0, 5));
        tablePanel.setBorder(new EmptyBorder(5, 0, 5, 0));

		southPanel = new JPanel(new BorderLayout(0, 5));
        southPanel.setBorder(new LineBorder(Color.gray,1));

		bottomPanel = new JPanel(new BorderLayout(0, 5));
        bottomPanel.setBorder(new EmptyBorder(5, 0, 0, 0));

        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(new EmptyBorder(5, 0, 10, 0));

        statusPanel = new JPanel(new BorderLayout(0, 0));
		statusPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));


		columns.addElement("Name");
		columns.addElement("IP Address");
        columns.addElement("Port");
        columns.addElement("Mapped Port");
        columns.addElement("Security");

		// only the mapped port and security columns are editable
		int[] editableColumns = {3,4};
 		// Only columns 3 and 4 are passed as editable; the name, address and port cells are
 		// display only.
 		table = new SpmEditableColumnTable(this.app,
            rows, columns, editableColumns, ROW_HEIGHT);

        scrollPane = new JScrollPane(table);

        if (nRows < 0) {
            nRows = 0;
        }

        // A tree with no consoles leaves nRows at 0, which gives a viewport of zero height.
        table.setPreferredScrollableViewportSize(new Dimension(500, (ROW_HEIGHT + 2) * nRows));
        this.app.dbgOut("MPD", "setting table size to " + nRows + " rows.");

        for (int i = 0; i < table.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(preferredWidths[i]);
        }

        table.setBackground(this.app.getColorBackground());
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		topPanel.add(text, BorderLayout.NORTH);
		topPanel.add(tablePanel, BorderLayout.CENTER);
		mainPanel.add(topPanel, BorderLayout.CENTER);

        tablePanel.add(scrollPane, BorderLayout.CENTER);
        topPanel.add(southPanel, BorderLayout.SOUTH);

		mainPanel.add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.add(buttonPanel, BorderLayout.NORTH);
		bottomPanel.add(statusPanel, BorderLayout.CENTER);

        statusPanel.add(statusText, BorderLayout.CENTER);

		// add buttons
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(bOK);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(bApply);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(bCancel);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(bHelp);
		buttonPanel.add(Box.createHorizontalGlue());

		setContentPane(mainPanel);
		// pack runs once the panels are assembled; the backgrounds are set afterwards.
		pack();

		mainPanel.setBackground(this.app.getColorBackground());
		topPanel.setBackground(this.app.getColorBackground());
        tablePanel.setBackground(this.app.getColorBackground());
		bottomPanel.setBackground(this.app.getColorBackground());
        buttonPanel.setBackground(this.app.getColorBackground());
        statusPanel.setBackground(this.app.getColorBackground());

		addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent evt) {
				super.windowClosed(evt);
			}
			public void windowClosing(WindowEvent evt) {
				super.windowClosing(evt);
			}
		});

	}

	/**
	 * Disposes without calling SendChanges, so any unsent edits are dropped.
	 */
	final void OnCancel() {
		dispose();
	}

	final void OnHelp() {
		// help is shown through the help broker
	}

	/**
	 * The flag makes the end of the row walk dispose the dialog; OnApply clears it so the dialog
	 * stays open after sending.
	 */
	final void OnOK() {
        bWaitingToDispose = true;
        SendChanges();
	}

	final void OnApply() {
        bWaitingToDispose = false;
		SendChanges();
	}

    private void SendChanges() {

        // Ends an edit still in progress so the typed value is committed before the rows are read;
        // otherwise a cell being edited when OK or Apply is pressed would not be compared.
        TableCellEditor e = table.getCellEditor();
        if ( e != null ) {
            e.stopCellEditing();     // just apply current edits
        }

        // Start the changes going. handleSOSuccess() walks the rows and
        // queues an update for each changed one; it is called again each
        // time a queued update completes.

        iRow = -1;
        // iRow starts at -1 because handleSOSuccess increments it before use, so this first call
        // handles row 0.
        handleSOSuccess(null);

    }



    /**
     * handle a successful update.
     *
     * @param obj  result of the completed operation (unused)
     *
     */
    private int iRow;
    
    public void handleSOSuccess(Object obj) {

        // Advance first, then test against nRows; the same method serves as both the loop step and
        // the completion callback.
        iRow += 1;

        if ( iRow < nRows ) {
            // more rows to iterate over...

            Vector row = ( Vector ) rows.get(iRow);
            // consoles and rows are filled in step, so the same index gives this row's console.
            SpmConsoleTreeNode c = ( SpmConsoleTreeNode ) consoles.get(iRow);
            String mp1 = ( String ) row.get(3);
            String mp2 = c.getPropertyValue("Mapped Port");
            app.dbgOut("MPD", "iRow " + iRow + " " + row.get(0) + " " + mp1 + "==?" + mp2);
            /* Has anything changed? */
            boolean auth_old = c.isAuthEnabled();
            JPanel p = ( JPanel ) row.get(4);
            JRadioButton r = ( JRadioButton ) p.getComponent(0);
            // Component 0 is the "On" button, so its selected state is the new auth setting.
            boolean auth_new = r.isSelected();
            app.dbgOut("MPD", "panel[0]:" + r.getText() + " " + auth_new);

            // Example: a row showing "0" for a console whose property is "2001" is queued; "2001"
            // on both sides with the same auth setting takes the unchanged branch.
            if ( ! mp1.equals(mp2) || (auth_old != auth_new) ) {
                app.dbgOut("MPD", "iRow " + iRow + " different; send it!");
                setStatus("Setting mapped port for " + c.getName() );
                // This dialog is passed as the result handler, so the walk pauses here until the
                // operation reports back through handleSOSuccess or handleSOException.
                app.queueOperation(new SOSetMappedPort(app, c, mp1, auth_new, this));
            } else {
                // mapped port and auth settings unchanged.
                setStatus(c.getName() + " unchanged." );
                // Unchanged rows recurse directly, adding one stack frame per consecutive
                // unchanged row.
                handleSOSuccess(null);
            }
        } else {
            // we are done. Do whatever is appropriate.
            app.dbgOut("MPD", "Done sending!");
            // Reached once iRow passes the last row. Only OnOK sets the flag, and it is reset so
            // that a later Apply does not close the dialog.
            if (bWaitingToDispose) {
                dispose();
            }
            bWaitingToDispose = false;
            setStatus( " " );
            return;
        }
    }


    /**
     * Utility function to replace all occurrences of substr with rsubstr
     *
     * @param  str  original string
     * @param  substr substring to be replaced
     * @param  rsubstr substring to replace with
     *
     * @return  the modified string
     */
    public String unQuote(String str, String substr, String rsubstr) {
        // Each replacement rebuilds the string and searches again from the start. For example,
        // ("a&quot;b", "&quot;", "'") gives "a'b".
        int i;
        StringBuffer tmpStr;
        i = str.indexOf(substr);
        while ( i  != -1 ) {
            tmpStr = new StringBuffer();
            if (i > 0) {
                tmpStr.append(str.substring(0, i));
            }
            tmpStr.append(rsubstr);
            tmpStr.append(str.substring(i + substr.length(), str.length()));
            str = tmpStr.toString();
            i = str.indexOf(substr);
        }
    return(str);
    }


    /**
     * Utility function to replace HTML quotes with normal quotes.
     *
     * @param str  String to be modified
     *
     * @return     Modified string
     */
    public String unQuote(String str) {
        // Both entities become a single quote, so "&quot;a&quot;" gives "'a'".
        return(unQuote(unQuote(str,"&quot;","'"),"&apos;","'"));
    }


    /**
     * True only from OnOK until the row walk ends or an error arrives.
     */
    private boolean bWaitingToDispose = false;

    /**
     * handle an error during an update.
     *
     * @param e
     *
     */
     public void handleSOException(Exception e) {
   		// iRow is not advanced here, so the walk stops at the failing row. Pressing OK or Apply
   		// again restarts it from row 0.
   		bWaitingToDispose = false;
   		// Falls back to toString when the exception has no message, then turns HTML quote entities
   		// into single quotes before display.
   		setErrorMsg(unQuote(e.getMessage() != null ? e.getMessage() : e.toString()));
   	}

    private void setErrorMsg(final String msg) {
        // invokeLater puts the label changes on the Swing event thread, whichever thread reports
        // the error.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                statusText.setForeground(Color.red);
                statusText.setFont(new Font("Default", Font.BOLD, 12));
                statusText.setText("Error - " + msg);
                statusPanel.revalidate();
                // Repacks so the dialog grows to fit a longer error line.
                pack();
            }
        });
     }

    private void setStatus(final String msg) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Restores the normal font and colour, undoing the red bold style that setErrorMsg
                // may have left.
                statusText.setFont(app.getTextFont());
                statusText.setForeground(app.getColorText());
                statusText.setText(msg);
                statusPanel.revalidate();
                pack();
            }
        });
     }

}
