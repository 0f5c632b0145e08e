/*
 * Builds a dialog that shows a tree node's properties as a two-column Property/Value table, taken
 * once when the dialog opens. Rows come from the node element's PropertyMap.Property entries.
 * Hidden properties are skipped, and so are six named ones when the node is a platform node.
 * Sub-partition nodes get an extra Console State row. A table supplied by the node replaces the
 * built rows. The Close button disposes the dialog, and either closing path tells the node that
 * its properties dialog is closed.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class PropertiesDlg extends JDialog implements SystemMapConstants, SpmConstants {

	private SpmClient app;
	SpmTreeNode node;

	private AbstractAction aCancel;

	private AbstractAction aHelp;


	private JButton bCancel;

	private JButton bHelp;

	public PropertiesDlg(SpmClient client, SpmTreeNode node, Frame parent, boolean modal) {
		// The title reads the node parameter, because the node field is assigned only a few lines
		// below.
		super(parent,"SPM  " + node.getDisplayType(false) + " Properties", modal);

		app = client;


	this.node = node;
		// For platform nodes, the loop below drops the Event File, Enable, Logging Enabled, Events
		// Enabled, Auth Enabled and Mapped Port properties.
		boolean isPlatform = (this.node instanceof SpmPlatformTreeNode);


		Vector<Object> rows = new Vector<Object>();
		Vector<String> cols = new Vector<String>(2);

		SpmElement element = this.node.getElement();
		if (element!=null) {
			// Each accepted Property becomes one two-element row {name, value}. If the node has no
			// element, no property rows exist and only the sub-partition console row can appear.
			SpmNodeList propList = element.findElements("PropertyMap.Property");

			for (int i=0; i<propList.size(); i++) {
				SpmElement prop = propList.item(i);
				String name = prop.getAttribute("name");
				if (isPlatform && name.equals("Event File")) continue;
				if (isPlatform && name.equals("Enable")) continue;
				if (isPlatform && name.equals("Logging Enabled")) continue;
				if (isPlatform && name.equals("Events Enabled")) continue;
				if (isPlatform && name.equals("Auth Enabled")) continue;
				if (isPlatform && name.equals("Mapped Port")) continue;
				String valString = prop.getAttribute("value");
				boolean propertyHidden = prop.isPropertyHidden();
				app.dbgOut("EP", "PropertyMap.property: " + prop.toString());
				// Property hiding
				if (propertyHidden == false) {
					Vector<String> nameValuePair = new Vector<String>(2);
					nameValuePair.addElement(name);
					app.dbgOut("EP", "Setting property value to <" + valString + ">");
					nameValuePair.addElement(valString);
					rows.addElement(nameValuePair);
				}
			}
		}

		app.dbgOut("E@P", "PropertiesDlg(" + this.node.getName() + ")");
		// The Console State row is appended after all property rows. It keeps "Unknown" when the
		// sub-partition has no console node or the console returns a null value.
		if (this.node instanceof SpmSubPartitionTreeNode) {
			SpmSubPartitionTreeNode subpart = (SpmSubPartitionTreeNode) this.node;
			String stateString = "Unknown";
			SpmConsoleTreeNode cNode = subpart.getConsole();
			if (cNode!=null) {
				String rtc = cNode.getPropertyValue("");
				if (rtc!=null) stateString = rtc;
			}


			Vector<String> vStateValuePair = new Vector<String>(2);
			vStateValuePair.addElement("Console State");
			vStateValuePair.addElement(stateString);
			rows.addElement(vStateValuePair);



		}

		// Exactly two headers, matching the two-element rows built above.
		cols.addElement("Property");
		cols.addElement("Value");

		SpmTextArea header = new SpmTextArea(app, "Properties of " + this.node.getName() + " at the time of request:");
		SpmTextArea footer = new SpmTextArea(app, "Warning!  The display is not dynamically refreshed.");

		JPanel dlgMain = new JPanel(new BorderLayout(0,0));

		// A node that supplies its own table wins, so the rows built above are used only when
		// getPropertiesTable returns null.
		SpmDetailTable table = this.node.getPropertiesTable();
		if (table==null) {
			table = new SpmDetailTable(app, rows, cols);
		}
		int numRows = table.getRowCount();

		JScrollPane scrollpane = new JScrollPane(table);
		// The viewport allows 16 pixels per row of whichever table is shown. For example, 5 rows
		// give a 400 by 80 viewport, and zero rows give zero height.
		table.setPreferredScrollableViewportSize(new Dimension(400, 16*numRows));

		dlgMain.add(header, BorderLayout.NORTH);
		dlgMain.add(scrollpane, BorderLayout.CENTER);

		JPanel southJP = new JPanel();
		southJP.setLayout(new BoxLayout(southJP, BoxLayout.X_AXIS));
		southJP.setBorder(new EmptyBorder(10, 0, 0, 0));
		aCancel = new AbstractAction("Close") {
			public void actionPerformed(ActionEvent evt) {
				OnCancel();
			}
		};

		aHelp = new AbstractAction("Help") {
			public void actionPerformed(ActionEvent evt) {
				OnHelp();
			}
		};

		bCancel = new JButton(aCancel);


		bHelp = new JButton(aHelp);

		// The Help button is wired through the application's help broker to the node's own help
		// ID.
		app.getHelpBroker().enableHelpOnButton(bHelp, this.node.getPropertiesDlgHelpID(), null);

		southJP.add(Box.createHorizontalGlue());

		southJP.add(bCancel);
		southJP.add(Box.createHorizontalGlue());


		southJP.add(bHelp);
		southJP.add(Box.createHorizontalGlue());

		JPanel southMain = new JPanel(new BorderLayout(0,0));
		JPanel footerBorder = new JPanel(new BorderLayout(0,5));
		footerBorder.setBorder(new LineBorder(Color.gray, 1));
		footerBorder.add(footer, BorderLayout.CENTER);
		southMain.add(footerBorder, BorderLayout.NORTH);
		southMain.add(southJP, BorderLayout.SOUTH);

		JPanel pane = new JPanel(new BorderLayout(0,10));
		pane.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));
		pane.add(dlgMain, BorderLayout.CENTER);
		pane.add(southMain, BorderLayout.SOUTH);




		setContentPane(pane);
		pack();
		// Both callbacks notify the node. The Close button's dispose reaches windowClosed, and the
		// title-bar close reaches windowClosing.
		addWindowListener(new WindowAdapter(){
			public void windowClosed(WindowEvent we) {
				super.windowClosed(we);
				PropertiesDlg.this.node.setPropertyDialogClosed();
			}
			public void windowClosing(WindowEvent we) {
				super.windowClosing(we);
				PropertiesDlg.this.node.setPropertyDialogClosed();
			}
		});
		pane.setBackground(app.getColorBackground());
		southMain.setBackground(app.getColorBackground());
		southJP.setBackground(app.getColorBackground());
	}

	final void OnCancel() {
		dispose();
	}

	final void OnHelp() {
	}
}
