/*
 * A modeless dialog that shows an explanatory text above a ReasonTable, with OK and Help buttons.
 * The table starts with no element and is filled when callers pass an element through setElement.
 * The filter set on it takes effect at the next setElement. Closing the window tells the
 * application which viewer type closed.
 */
package com.hp.asd.spm.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.w3c.dom.Element;

public class ReasonViewer extends JDialog {	// Reason viewer can be modeless like property dialogs
	SpmClient app;
	private String extraText;
	private String helpId;
	String sType;

	private ReasonTable	table;
	private SpmTextArea	text;
	private JButton			bOK;
	private JButton			bHelp;
	private AbstractAction	aOK ;
	private AbstractAction	aHelp ;

	public ReasonViewer(SpmClient cApp, Frame parent, String pType, String pExtraTxt, String pHelpId) {
		// Modeless, with an empty title, so callers set the title themselves.
		super(parent, "", false);
		app = cApp;
		extraText = pExtraTxt;
		helpId = pHelpId;
		sType = pType;

		// Any exception while building the components is printed and construction still completes.
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println("Non-critical -- continuing");
		}
	}

	void initComponents() {
		JPanel dlgMain = new JPanel(new BorderLayout(0,10));
		dlgMain.setBorder(new EmptyBorder(10,10,10,10));

		text = new SpmTextArea(app, extraText);
		dlgMain.add(text, BorderLayout.NORTH);

		// The null element gives an empty table until setElement is called.
		table = new ReasonTable(app, null, true);
		JScrollPane scrollpane = new JScrollPane(table);
		scrollpane.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent evt) {
			}
		});

		dlgMain.add(scrollpane, BorderLayout.CENTER);

		table.setBackground(app.getColorBackground());

		JPanel southJP = new JPanel(new FlowLayout(FlowLayout.CENTER));
		aOK = new AbstractAction("OK") {
			public void actionPerformed(ActionEvent evt) {
				onOK(evt);
			}
		};

		aHelp = new AbstractAction("Help") {
			public void actionPerformed(ActionEvent evt) {
			}
		};

		bOK = new JButton(aOK);
		bHelp = new JButton(aHelp);

		// Help is served by the application's help broker using the helpId given to the
		// constructor.
		app.getHelpBroker().enableHelpOnButton(bHelp, helpId, null);

	southJP.add(Box.createHorizontalGlue());

		southJP.add(bOK);
	southJP.add(Box.createHorizontalGlue());

		southJP.add(bHelp);
	southJP.add(Box.createHorizontalGlue());

		JPanel southMain =new JPanel(new BorderLayout(0,0));
		// An empty panel whose gray line border draws a separator above the buttons.
		JPanel footerBorder = new JPanel(new BorderLayout(0,5));
		footerBorder.setBorder(new LineBorder(Color.gray, 1));
		southMain.add(footerBorder, BorderLayout.NORTH);

		southMain.add(southJP, BorderLayout.SOUTH);
		dlgMain.add(southMain, BorderLayout.SOUTH);
		setContentPane(dlgMain);
		// The scroll pane gets a fixed 697 by 134 size before pack, so pack sizes the dialog
		// around it.
		Dimension dim = new Dimension (697, 134);
		scrollpane.setMinimumSize(dim);
		scrollpane.setPreferredSize(dim);
		pack();


		addWindowListener(new WindowAdapter(){
			public void windowClosed(WindowEvent we) {
				super.windowClosed(we);
				// Reports the sType given to the constructor, unless no application is set.
				if (app != null) app.setReasonViewerWindowClosed(sType);
			}
		});

		dlgMain.setBackground(app.getColorBackground());
		southJP.setBackground(app.getColorBackground());
	}

	public void onOK(ActionEvent e) {
		this.dispose();
	}

	public void setElement(Element e) {
		table.setElement(e);
	}

	public Element getElement() {
		return table.getElement();
	}

	/**
	 * The table does not rebuild here, so call setElement afterwards to apply the filter.
	 */
	public void setFilter(ReasonTable.Filter filter) {
		table.setFilter(filter);
	}

	public ReasonTable.Filter getFilter() {
		return table.getFilter();
	}
}
