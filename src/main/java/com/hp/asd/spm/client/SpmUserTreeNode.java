/*
 * Represents a single user as a leaf in the client's tree: it cannot be drilled into, reports
 * Unknown status and adds no menu entries of its own. Its icons are static and built once,
 * relative to the client's document base, by whichever instance is constructed first. The details
 * view takes its header from getDetailsColumns and its cells from displayDetails, so the two lists
 * run in parallel. paintRightPane rebuilds the client's main panel on the Swing event thread with
 * a table of connected systems and a console count in the status line.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;
import com.hp.asd.util.common.DOMUtils;

import java.awt.BorderLayout;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class SpmUserTreeNode extends SpmTreeNode implements SpmConstants, SystemMapConstants
{
	public static ImageIcon rpIcon = null;
	public static ImageIcon treeIcon = null;
	private static boolean iconInited = false;
	
	public SpmUserTreeNode(SpmClient applet, long sqn, String name, SpmElement element)
	{
		super(applet, sqn, name);
		//pass the DOM element to superclass
		this.e = element;
		
		app.dbgOut('s',"SpmUserTreeNode(" + name + ").init");
		// The icons are static, so only the first instance builds them and every later node shares
		// them; iconInited is set even when a URL fails, which leaves that icon null with no
		// retry.
		if (! iconInited)
		{
			URL docBase = app.getDocumentBase();
			try {
				rpIcon = new ImageIcon(new URL(docBase, "images/user.gif"));
			} catch(MalformedURLException e)
			{
				e.printStackTrace();
			}
			try {
				treeIcon = new ImageIcon(new URL(docBase, "images/user_small.gif"));
			} catch(MalformedURLException e)
			{
				e.printStackTrace();
			}
			iconInited = true;
		}
	}
	
	public ImageIcon getRpIcon()
	{
		return rpIcon;
	}

	public ImageIcon getSmallRpIcon()
	{
		return rpIcon;
	}
	
	public ImageIcon getTreeIcon()
	{
		return treeIcon;
	}
	
	public Status getStatus()
	{
		return Status.Unknown;	
	}
	
	public boolean canDrillDown()
	{
		return false;
	}
	
	public void typeSpecificContextMenuChoices(JMenu menu, JPopupMenu contextMenu)
	{
	}
	
	public String getDisplayType(boolean plural)
	{
		return (plural ? "Users" : "User");
	}
	
	/**
	 * Must stay parallel to displayDetails: entry i here is the header for cell i there, three of
	 * each in the same order.
	 */
	public Vector getDetailsColumns()
	{
		Vector columns = new Vector();
		columns.addElement("Name");
		columns.addElement("Dummy column");
		columns.addElement("Sequence #");
		
		return columns;
	}
	
	public Vector displayDetails()
	{
		Vector c = new Vector();
		c.addElement(getName());
		c.addElement("Dummy");
		c.addElement(new Long(getSqn()).toString());
		return c;
	}
	
	public void paintRightPane(ViewAs mode)
	{
		// The work is queued on the Swing event thread, so this may be called from any thread and
		// returns before the pane changes.
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					/** @todo If the view to be painted is the same one, we should simply go to it the minimum number of ops */
					Vector vData = new Vector();
					Vector vCols = new Vector();
					JPanel panelRight = app.getMainPanel();
					int nConsole = 1;
					DOMUtils.registerAllIds(app.getSMapDocument(),"ID");
		
					panelRight.removeAll();
					panelRight.setLayout(new BorderLayout());
		
					//create the table header
					vCols.addElement("Connected System");
					vCols.addElement("IP");
					vCols.addElement("SQN");
		
					// create detail table rows and add each row to the Vector
					// of row Vectors)
					Vector vSingleRow = new Vector();
					vSingleRow.addElement("Oddyseus");
					vSingleRow.addElement("323");
					vSingleRow.addElement(new Long(getSqn()).toString());
		
					vData.add(vSingleRow);
					// A second row appears only for even sequence numbers: sqn 4 gives two rows,
					// sqn 7 gives one.
					if (getSqn() % 2 == 0)
					{
						vSingleRow = new Vector();
						vSingleRow.addElement("Cantor");
						vSingleRow.addElement("23");
						vSingleRow.addElement(new Long(getSqn()).toString());
						vData.add(vSingleRow);
					}
		
					SpmDetailTable table =
						new SpmDetailTable(app, vData, vCols);
					table.setBackground(app.getColorBackground());
					table.setGridColor(app.getColorBackground());
					// The table is not inside a scroll pane, so its header is placed by hand above
					// it.
					panelRight.add(table.getTableHeader(), BorderLayout.NORTH);
					panelRight.add(table, BorderLayout.CENTER);
					// After removeAll and the adds, revalidate recomputes the layout and repaint
					// redraws the cleared area.
					panelRight.revalidate();
					panelRight.repaint();
					String sPlural = "";
					if (nConsole > 1)
						sPlural = "s";
					// nConsole stays 1 here, so the status reads "1 console" with no plural s.
					app.setStatus(nConsole + " console" + sPlural);
				}
			}
		);

		return;
	}

}
