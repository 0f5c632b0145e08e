/*
 * Builds the tree node for the AMS host in the SPM client. It loads the shared icons once, adds
 * host menu actions, and shows the server's disk usage in the main panel. When the right pane is
 * painted, it shows a waiting text and queues an SOGetSMCDiskUse operation with this node as
 * result handler. handleSOSuccess then turns the returned df-style text into a table, and
 * handleSOException shows an error dialog and message. Panel changes run on the Swing event thread
 * and are skipped when the node has lost tree focus.
 */
package com.hp.asd.spm.client;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class SpmSmcTreeNode 
	extends SpmTreeNode
	implements SpmConstants, SOResultHandler 
{
	/**
	 * Large icon shared by every instance; stays null if its URL could not be built.
	 */
	public static ImageIcon rpIcon = null;

	private static ImageIcon treeIcon = null;

	/**
	 * Set after both load attempts even when one fails, so a failed icon is not retried by later
	 * instances.
	 */
	private static boolean iconInited = false;

	/**
	 * this is the text component that says "waiting" and later the error text.
	 * it appears in the content pane any time there is not data.
	 */
	private SpmTextArea waiting;

	/**
	 * Static, so it holds the operation most recently queued by any instance, which getSoDiskUse
	 * returns.
	 */
	private static SOGetSMCDiskUse soDiskUse = null;
	/**
	 * creates a new tree node for the AMS host.
	 * the icons are loaded once and shared by all instances.
	 */
	public SpmSmcTreeNode(SpmClient app, long sequence)
	{
		super(app, sequence, "Ams_Host ("+app.getHost()+")");
		app.dbgOut('s', "new SmcTreeNode.");

		if(! iconInited)
		{
			// Icon paths are resolved relative to the client's document base.
			URL base = app.getDocumentBase();

			try
			{
				URL url = new URL(base, "images/smc_large.gif");
				rpIcon = new ImageIcon(url);
			}
			catch(MalformedURLException ex)
			{
				ex.printStackTrace();
			}
			try
			{
				URL url = new URL(base, "images/smc_small.gif");
				treeIcon = new ImageIcon(url);
			}
			catch(MalformedURLException ex)
			{
				ex.printStackTrace();
			}
				iconInited = true;
			}
	}

	/**
	* Returns the string identifier of this node.
	*
	* @return the id string for this host node
	*/

	public String getID()
	{
		String id = "AMS_Host";
		return(id);
	}
	public ImageIcon getRpIcon()
	{
		return(rpIcon);
	}

	public ImageIcon getSmallRpIcon()
	{
		return(treeIcon);
	}

	public ImageIcon getTreeIcon()
	{
		return(treeIcon);
	}

	public void typeSpecificContextMenuChoices(JMenu topmenu,
		JPopupMenu popupmenu)
	{
		String osType = app.getHostParameter("os.name");
		app.dbgOut("EHOST", "Host os type:"+osType);
		// The CIM launch action is offered only when the host parameter is exactly "OSF1".
		if(osType.equals("OSF1"))
		{
			AbstractAction a = new AbstractAction("Launch HP Management Agents ...")
			{
				public void actionPerformed(ActionEvent e)
				{
					app.dbgOut('C', getName()+" launching CIM.");
					launchCIM();
				}
			};
			// Each action is registered with the app and then added to whichever of the two menus
			// is non-null, so one action object serves both.
			app.registerAction(UIAction.LaunchCIM, a);
			if(topmenu != null)
			{
				topmenu.add(a);
			}
			if(popupmenu != null)
			{
				popupmenu.add(a);
			}
		} // if tru/64

		AbstractAction b = new AbstractAction("Event Viewer ...")
		{
			public void actionPerformed(ActionEvent e)
			{
				app.dbgOut('C', getName()+"Launching Event Viewer.");
				UOViewEventLog viewEventLog =
					new UOViewEventLog(app, "[prio >= 300]");
				app.queueOperation(viewEventLog);
			}
		};
		app.registerAction(UIAction.LaunchEventViewer, b);
		if(topmenu != null)
		{
			topmenu.add(b);
		}
		if(popupmenu != null)
		{
			popupmenu.add(b);
		}

		AbstractAction c = new AbstractAction("Show AMS Sessions ...")
		{
			public void actionPerformed(ActionEvent e)
			{
				ShowSessionsDlg ssd = new ShowSessionsDlg(app, app.getTopmostFrame(),
										"SPM AMS Sessions", true);
				ssd.setLocationRelativeTo(app.getTopmostFrame());
				ssd.show();
			}
		};
		app.registerAction(UIAction.AMSSessions, c);
		if(topmenu != null)
		{
			topmenu.add(c);
		}
		if(popupmenu != null)
		{
			popupmenu.add(c);
		}
		
	} // typeSpecificContextMenuChoices

	public void launchCIM()
	{
		String url=null;
		url = new StringBuffer("http://").append(app.getHost()).append(":2301/").toString();
		app.launchUrl(url);
	}

	public void paintRightPane(ViewAs viewAs)
	{
		// Both the waiting text and the queuing run on the event thread, so the operation is
		// queued only after the waiting text is in place.
		SwingUtilities.invokeLater(
		new Runnable() // paint the page in the event thread
		{
			public void run() // required by runnable
			{
				JPanel p = app.getMainPanel();
				p.removeAll();
				waiting = new SpmTextArea(app, "Fetching data from server ...");
				p.setLayout(new BorderLayout());
				p.add(waiting, BorderLayout.CENTER);
				p.revalidate();
				p.repaint();
				app.setStatus("Fetching data from server ...");
				soDiskUse = new SOGetSMCDiskUse(app, SpmSmcTreeNode.this, SpmSmcTreeNode.this);
				app.queueOperation(soDiskUse);
			}
		}
		); // invokeLater
	} // paintRightPane

	public SOGetSMCDiskUse getSoDiskUse()
	{
		return(soDiskUse);
	}
	
	public void handleSOSuccess(Object data)
	{
		// A late result is dropped once the user has moved to another node, so it cannot overwrite
		// that node's pane.
		if(! hasTreeFocus())
		{
			return;
		}
		String sdu = (String)data;
		app.dbgOut("SDU", 
		"SpmSmcTreeNode.handleSOSuccess (complete string):\n"+sdu);

		SwingUtilities.invokeLater(
		    new Runnable()
			{
				public void run()
				{
					JPanel p = app.getMainPanel();
					p.removeAll();
					p.setLayout(new BorderLayout());
					Vector contentData = new Vector();
					Vector colHeads = new Vector();
					StringTokenizer data = new StringTokenizer(sdu, "\n", false);
					// The first line of the reply is the column header.
					String hdrText = data.nextToken();
	
					// deal with "mounted on" having a space in it.	
					int ind = hdrText.indexOf("Mounted");
					// A header containing "... Mounted on" becomes "... Mounted_on", so splitting
					// on spaces gives one heading per data column. A header that starts with
					// "Mounted" (ind 0) is left unchanged.
					if(ind > 0)
					{
						hdrText = hdrText.substring(0, ind+"Mounted".length())+"_"+
						hdrText.substring(ind+"Mounted".length()+1, hdrText.length());
					}

					StringTokenizer hdr = new StringTokenizer(hdrText, " ", false);
					while(hdr.hasMoreTokens())
					{
						colHeads.addElement(hdr.nextToken().trim());
					}

					// Passing "" as the delimiter set returns the remaining text from the current
					// position. That text is then split again on both newlines and spaces.
					String restOfDataString = data.nextToken("");
					app.dbgOut("SDU", "Remaining text:\n"+restOfDataString);
					StringTokenizer restOfData = new StringTokenizer(restOfDataString, "\n ", false);
					// Rows are counted as toks/6. For example, 20 tokens give 3 rows and the last
					// 2 tokens are ignored.
					int toks = restOfData.countTokens();
					app.dbgOut("SDU", "Remaining tokens: "+toks);

					// The df data is in lines of 6 tokens
					for(int r=0; r<toks/6; r++)
					{
						Vector row = new Vector();
						boolean procLine = false;
						for(int c=0; c<6; c++)
						{
							String d = restOfData.nextToken().trim();
							if(c==0)
							{
								// A "/proc" row is still read in full before being dropped, so the
								// rows after it stay aligned on 6-token boundaries.
								if(d.equals("/proc"))
								{
									procLine = true;
								}
							}
							app.dbgOut("SDU", 
							"Line "+r+" token "+c+":"+d+": procline:"+procLine);
							row.addElement(d);
						} // collect data for one row of cols

						if(! procLine)
						{
							contentData.addElement(row);
						}
					} // all lines of data

					SpmDetailTable spmTable =
						new SpmDetailTable(app, contentData, colHeads);
					// The grid takes the background color, so the grid lines blend into the
					// background.
					spmTable.setBackground(app.getColorBackground());
					spmTable.setGridColor(app.getColorBackground());
					JPanel rightPane = new JPanel(new BorderLayout());
					rightPane.add(spmTable.getTableHeader(), BorderLayout.NORTH);
					rightPane.add(spmTable, BorderLayout.CENTER);

					JLabel nodeLabel = new JLabel("Disk Utilization for AMS Server", SwingConstants.CENTER);
					nodeLabel.setForeground(app.getColorText());
					nodeLabel.setFont(app.getTextFont());
					// A bold copy of the look-and-feel text field font replaces the app text font
					// set on the line before.
					Font labelFont = UIManager.getFont("TextField.font");
					labelFont = new Font(labelFont.getFontName(), Font.BOLD, labelFont.getSize());
					nodeLabel.setFont(labelFont);

					p.add(nodeLabel, BorderLayout.NORTH);
					p.add(rightPane, BorderLayout.CENTER);
					p.revalidate();
					p.repaint();
					app.setStatus(" ");
				}
			}
		); // invokeLater
	} // handleSOSuccess

	public void handleSOException(Exception e)
	{
		// Builds the double-quote character and the entity text "&quot" used in the replacement
		// below.
		char chs[] = {'\"'};
		char eent[] = {'&', 'q', 'u', 'o', 't'};
		String curentstr = new String(chs);
		String entstr = new String(eent);

		// Falls back to toString when the exception carries no message.
		String exStr = e.getMessage() != null ? e.getMessage() : e.toString();

		int ind = exStr.indexOf(entstr);
		// Each pass rebuilds the string around the first entity found and then searches again,
		// until none remain.
		while(ind != -1)
		{
			String str = "";
			if(ind > 0)
			{
				str = exStr.substring(0, ind);
			}
			str += curentstr;
			// The extra 1 also drops the character after "&quot", taken to be the entity's closing
			// ';', so "&quot;x&quot;" becomes "\"x\"".
			str += exStr.substring(ind+entstr.length()+1, exStr.length());
			exStr = str;
			ind = exStr.indexOf(entstr);
		}

		// The dialog is shown on the calling thread with no parent, before the panel update is
		// scheduled.
		JOptionPane.showMessageDialog(null,
				"Unable to fetch data from AMS server.  Error message:\n"+exStr, 
				"SPM Error", JOptionPane.ERROR_MESSAGE);

		SwingUtilities.invokeLater(
			new Runnable()
			{
				public void run()
				{
					// As on success, another node's pane is left alone.
					if (!hasTreeFocus())
						return;
					JPanel p = app.getMainPanel();
					p.removeAll();
					// Replaces the earlier waiting text so the pane shows the failure instead of
					// the fetching message.
					waiting = new SpmTextArea(app, "Unable to fetch data from server.");
					p.setLayout(new BorderLayout());
					p.add(waiting, BorderLayout.CENTER);
					p.revalidate();
					p.repaint();
					app.setStatus("Unable to fetch data from server.");
				}
			}
		);
			
	} // handleSOException
}
