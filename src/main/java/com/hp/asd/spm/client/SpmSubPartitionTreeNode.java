/*
 * A tree node for a sub partition, placed under a hard partition node and driven by an SpmElement.
 * The constructor loads a shared set of icons once per class, creates a ConsoleParent that does
 * all console work, links the console and sets the name. The node's state comes from the value
 * attribute of the element's "State" child. getIconFromStatus maps that state to an icon, and
 * getStatus and getRpIcon compare the resulting icon by identity to choose a status or a
 * soft-partition icon. Two property tables are built from the node's properties; the right-pane
 * one adds console rows when a console is linked.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;
import com.hp.asd.util.common.DOMUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

public class SpmSubPartitionTreeNode
	extends SpmTreeNode
	implements ConsoleParentI, SpmConstants, SystemMapConstants
{
	/**
	 * Created in the constructor before linkConsoleAndSP and setName run; every console method of
	 * this class forwards to it, so it must exist before any of them is called.
	 */
	private ConsoleParent consoleParent;

	// static icon access just to avoid loading twice
	private static boolean iconInited =false;
	/**
	 * Copied from the element's ID in the constructor and used here only in debug output.
	 */
	private String id;

	private JRadioButtonMenuItem neitherRadioBtn=null;
	private String notTheName=null;
	/**
	 * The hard partition node passed to the constructor.
	 */
	private SpmHardPartitionTreeNode parent;

	// all instances of a particular icon shown in the GUI just reference
	// these static icons of this class.
	public static ImageIcon partUpIcon      = null;
	public static ImageIcon partDownIcon    = null;
	public static ImageIcon partUnknownIcon = null;
        /**
         * Soft-partition icons. getRpIcon chooses rpUpIcon, rpDownIcon or rpUnkIcon by comparing
         * the tree icon with partUpIcon and partDownIcon.
         */
        public static ImageIcon rpIcon		= null;
        public static ImageIcon rpIcon_small    = null;
        public static ImageIcon rpDownIcon	= null;
        public static ImageIcon rpUnkIcon	= null;
        public static ImageIcon rpUpIcon  	= null;
        /**
         * Returned by getIconFromStatus for the "Powered off" and "Powered on" states.
         */
        public static ImageIcon power0Icon	= null;
        public static ImageIcon power1Icon	= null;

	/**
	 * The element must be non-null, because its ID is read at once; it is stored in the inherited
	 * field e, which all state lookups use.
	 */
	public SpmSubPartitionTreeNode(SpmClient app, long ID, SpmHardPartitionTreeNode p, String nm, SpmElement e)
	{
		super(app, ID, nm);
		this.e     = e;
		this.id    = e.getID();
		notTheName = nm;
		parent     = p;

		app.dbgOut("E5","SpmSubPartitionTreeNode("+nm+").init ID:"+id);

		// Only the first instance loads the icons. A MalformedURLException for one image leaves
		// just that icon null, and loading is still marked done.
		if (! iconInited) {
			// Each image path is resolved against the applet's document base, so "images/up.gif"
			// is looked up relative to the page that loaded the client.
			URL imagePath = app.getDocumentBase();
			try {rpIcon   = new ImageIcon(new URL(imagePath,"images/softpart.gif"));
			} catch(MalformedURLException ex){ex.printStackTrace();}
			try {rpIcon_small   = new ImageIcon(new URL(imagePath,"images/softpart_small.gif"));
			} catch(MalformedURLException ex){ex.printStackTrace();}
                        try {rpUpIcon   = new ImageIcon(new URL(imagePath,"images/softpart_up.gif"));
                        } catch(MalformedURLException ex){ex.printStackTrace();}
                        try {rpDownIcon   = new ImageIcon(new URL(imagePath,"images/softpart_down.gif"));
                        } catch(MalformedURLException ex){ex.printStackTrace();}
                        try {rpUnkIcon   = new ImageIcon(new URL(imagePath,"images/softpart_unk.gif"));
                        } catch(MalformedURLException ex){ex.printStackTrace();}

			try {partUpIcon   = new ImageIcon(new URL(imagePath,"images/up.gif"));
			} catch(MalformedURLException ex){ex.printStackTrace();}
			try {partDownIcon   = new ImageIcon(new URL(imagePath,"images/down.gif"));
			} catch(MalformedURLException ex){ex.printStackTrace();}
			try {partUnknownIcon   = new ImageIcon(new URL(imagePath,"images/unknown.gif"));
			} catch(MalformedURLException ex){ex.printStackTrace();}

			try {power0Icon = new ImageIcon(new URL(imagePath,"images/bulbOff.gif"));
			} catch(MalformedURLException ex) {ex.printStackTrace();}
			try {power1Icon = new ImageIcon(new URL(imagePath,"images/bulbOn.gif"));
			} catch(MalformedURLException ex) {ex.printStackTrace();}
			iconInited = true;
		}

		app.dbgOut("E5X","SpmSubPartitionTreeNode("+getName()+") XML:");
		app.dbgOut("E5X",this.e.showNode());
		// Passes this node as the ConsoleParentI. It has to come before linkConsoleAndSP so that
		// getConsole has a delegate.
		consoleParent = new ConsoleParent(app, this, null);
		linkConsoleAndSP("SP.init");

		app.dbgOut("E5","SpmSubPartitionTreeNode("+nm+").init ID:"+id+" about to setName.");
		setName(getName(), "SP.init");
		app.dbgOut("E5","SpmSubPartitionTreeNode("+nm+").init finished.");
	}
	/* made public for ConsoleParentI interface */
	public String getConsoleNameFromElement()
	{
		app.dbgOut("D8P","SubPartitionTreeNode.getConsoleNameFromElement()");
		// Returns the console's "Name" property, or "default" when no console is linked.
		// getTreeName appends the result only when it is non-empty, so a node "sp1" with no
		// console shows as "sp1 (default)".
		if (getConsole()!= null) {
			String name = getConsole().getPropertyValue("Name");
			if (name.length()==0) {
				return "";
			} else {
				return name;
			}
		} else {
			app.dbgOut("D8P", "SubPartitionTreeNode.getConsoleNameFromElement() null console; returning (default).");
			return "default";
		}
	}

	public ImageIcon getRpIcon()
	{
		// Maps by identity. For example, "Running SRM" gives partUpIcon and therefore rpUpIcon.
		// "Powered on" gives power1Icon, which matches neither comparison, so it falls to
		// rpUnkIcon, as a null icon does.
		ImageIcon t = getTreeIcon();
		if (t == partDownIcon) {
			return rpDownIcon;
		}
		else if (t == partUpIcon) {
			return rpUpIcon;
		}
		else {
			return rpUnkIcon;
		}
	}

	public ImageIcon getSmallRpIcon()
	{
		return rpIcon_small;
	}

	/** use the Element to get a status */
	public ImageIcon getTreeIcon()
	{
		// A missing "State" child and an unrecognised state both call statusError and return null.
		SpmElement powerE = e.findElement("State");
		String status = "";
		if (powerE==null) {
			statusError();
			return null;
		}

		status = powerE.getAttribute("value");
		ImageIcon t = getIconFromStatus(status,false);
		if (t != null) {
			return t;
		}
		statusError();
		return null;
	}

	/** Maps a state string to its icon; null if the state is not known. */
	public static ImageIcon getIconFromStatus(String s,boolean d)
	{
		if (d) {System.out.println("SP.getIconFromStatus("+s+")");}
		// Comparison ignores case, and both running states share partUpIcon. The state string must
		// be non-null. When d is true, a trace line is printed to standard output.
		if (s.equalsIgnoreCase("Not Running")) { return partDownIcon; }
		else if (s.equalsIgnoreCase("Running XSROM")) { return partUpIcon; }
		else if (s.equalsIgnoreCase("Running SRM")) { return partUpIcon; }
		else if (s.equalsIgnoreCase("Powered on")) {return power1Icon;}
		else if (s.equalsIgnoreCase("Powered off")) {return power0Icon;}
		else { return null; }
	}

	public Status getStatus()
	{
		// The same identity test as getRpIcon: down gives Error, up gives OK, and power icons or
		// null give Unknown.
		ImageIcon t = getTreeIcon();
		if (t == partDownIcon) {
			return Status.Error;
		}
		else if (t == partUpIcon) {
			return Status.OK;
		}
		else {
			return Status.Unknown;
		}
	}

	/**
	 * Always false, so paintRightPane always shows the property table instead of drilling down.
	 */
	public boolean canDrillDown() {return false;}

	public String getTelnetMenuText() { return "Telnet to Console ..."; }
	/**
	 * Uses getTreeName, so the title includes the console name in parentheses when there is one.
	 */
	public String getTelnetTitleText() { return "Telnet to "+getTreeName("SPTN.TelnetTitle")+" Console"; }
	public String getTelnetConfigText() { return "You need to configure the partition's host name to " +
		"be able to telnet to the partition's console.  Please set the host name."; }
	public String getViewLogConfigText() { return "You need to configure the partition's host name to " +
		"be able to view the partition's console log.  Please set the host name."; }

	public String getPropertiesDlgHelpID() {
		return "subpartitions_properties_display_htm";
	}

	public void typeSpecificContextMenuChoices(JMenu menu, JPopupMenu pop)
	{
		app.dbgOut("E4","SubPartition "+getName()+" menu choices");

		// The superclass entries come first, then "Configure ...", and the console entries are
		// appended last.
		super.typeSpecificContextMenuChoices(menu, pop);
		AbstractAction a = new AbstractAction("Configure ...") {
			public void actionPerformed(ActionEvent e) {
				// Calls onConfigure with both arguments null, which forwards to the ConsoleParent.
				SpmSubPartitionTreeNode.this.onConfigure(null,null);
			}
		};
		app.registerAction(UIAction.PlatformConsole,a);
		// Either menu or pop may be null; the action is added to each one that is non-null.
		if (menu!=null) {menu.add(a);}
		if (pop!=null) {pop.add(a);}

		if (getConsole() != null) {
			app.dbgOut("E4", "SP "+getName()+" ID:"+getID()+" has a console.");
		}

		consoleParent.consoleMenuChoices(menu, pop);
	}


	public String getDisplayType(boolean bPlural)
	{
		if (bPlural) {
			return "Sub Partitions";
		} else {
			return "Sub Partition";
		}
	}

	/**
	 * Five columns whose order must match the cells added by displayDetails.
	 */
	public Vector getDetailsColumns()
	{
		Vector cols = new Vector();
		cols.addElement("Name");
		cols.addElement("OS Name");
		cols.addElement("Status");
		cols.addElement("Processors");
		cols.addElement("Memory");
		return cols;
	}

	public Vector displayDetails()
	{
		Vector detail = new Vector();
		String	 status = "";
		String   OS = "";

		// The first cell is the node object itself, placed under the "Name" column.
		detail.addElement(this);
		// The "OS Name" column is filled from the "Operating System Hostname" property.
		OS = getPropertyValue("Operating System Hostname");
		// A missing element or "State" child gives "Unknown" here; unlike getTreeIcon, statusError
		// is not called.
		if (e != null) {
			SpmElement vE = e.findElement("State");
			if (vE != null) {
				status = vE.getAttribute("value");
			} else {
				status = "Unknown";
			}
		} else {
			status = "Unknown";
		}
		detail.addElement(OS);
		detail.addElement(status);

		String procCount = getPropertyValue("Number of Processors");
		detail.addElement(procCount);
		String memory = getPropertyValue("Total Memory");
		detail.addElement(memory);
		return detail;
	}

	/** Shows the property table in the main panel, since a sub partition has no children to drill into. */
	public void paintRightPane(ViewAs how)
	{
		if (canDrillDown()) {
			super.paintRightPane(how);
		}
		else {
			// The panel is rebuilt on the Swing event thread, and the table is created inside the
			// deferred run.
			SwingUtilities.invokeLater(new Runnable() { public void run() {
				final JPanel mainPanel = app.getMainPanel();
				final SpmDetailTable tServer = getRightPaneTable();

				// Clears whatever the previous selection left in the main panel before adding the
				// table.
				mainPanel.removeAll();
				mainPanel.setLayout(new BorderLayout());
				// The table is not in a scroll pane, so its header is added by hand above it.
				mainPanel.add(tServer.getTableHeader(),BorderLayout.NORTH);
				mainPanel.add(tServer,BorderLayout.CENTER);
				mainPanel.revalidate();
				mainPanel.repaint();
				app.setStatus("");
			} });
		}
	}

	public boolean hasProperties() {return true;}

	public SpmDetailTable getPropertiesTable()
	{
		final Vector rows = new Vector();
		final Vector cols = new Vector();
		final SpmElement thisPartE = getElement();

		DOMUtils.registerAllIds(app.getSMapDocument(), "ID");

		cols.addElement("Property");
		cols.addElement("Value");

		// Name
		Vector vName = new Vector();
		vName.addElement("Sub Partition Name");
		// Each "Unknown" default is overwritten at once by getPropertyValue. Only the State row
		// can keep "Unknown", when the element or its "State" child is missing.
		String symbolicName = "Unknown";
		symbolicName = getPropertyValue("Name");
		vName.addElement(symbolicName);
		// Each row is a two-element Vector holding the label and the value, matching the two
		// columns.
		rows.addElement(vName);

		// State
		Vector vState = new Vector();
		vState.addElement("State");
		String statusString = "Unknown";
		if (thisPartE != null) {
			SpmElement vStateE = thisPartE.findElement("State");
			if (vStateE != null) {
				statusString = vStateE.getAttribute("value");
			}
		}
		vState.addElement(statusString);
		rows.addElement(vState);

		// Console Port
		Vector vPort = new Vector();
		vPort.addElement("Console Port");
		String portString = "Unknown";
		portString = getPropertyValue("Port Number");
		vPort.addElement(portString);
		rows.addElement(vPort);

		// Number of Processors
		Vector vCPUTotal = new Vector();
		vCPUTotal.addElement("Number of Processors");
		String cpuString = "Unknown";
		cpuString = getPropertyValue("Number of Processors");
		vCPUTotal.addElement(cpuString);
		rows.addElement(vCPUTotal);

		// Total Memory
		Vector vMemTotal = new Vector();
		vMemTotal.addElement("Total Memory");
		String memString = "Unknown";
		memString = getPropertyValue("Total Memory");
		vMemTotal.addElement(memString);
		rows.addElement(vMemTotal);

		// I/O Channels
		Vector vIOchannels = new Vector();
		vIOchannels.addElement("I/O Channels");
		String channelString = "Unknown";
		channelString = getPropertyValue("I/O Channels");
		vIOchannels.addElement(channelString);
		rows.addElement(vIOchannels);

		// This is a 'details' table, not really meant for edits
		SpmDetailTable thisTable = new SpmDetailTable(app,rows,cols);

		// Make the table look pretty
		thisTable.setBackground(app.getColorBackground());
		thisTable.setGridColor(app.getColorBackground());  // no noise lines, paint background
		return thisTable;
	}

	public SpmDetailTable getRightPaneTable()
	{
		final Vector rows = new Vector();
		final Vector cols = new Vector();
		final SpmElement thisPartE = getElement();

		DOMUtils.registerAllIds(app.getSMapDocument(), "ID");

		// Fetched once; whether it is null decides whether the console rows are appended.
		SpmConsoleTreeNode console = getConsole();

		cols.addElement("Sub Partition Property");
		cols.addElement("Value");

		// Name
		Vector vName = new Vector();
		vName.addElement("Sub Partition Name");
		String symbolicName = "Unknown";
		symbolicName = getPropertyValue("Name");
		vName.addElement(symbolicName);
		rows.addElement(vName);

		// State
		Vector vState = new Vector();
		vState.addElement("State");
		String statusString = "Unknown";
		if (thisPartE != null) {
			SpmElement vStateE = thisPartE.findElement("State");
			if (vStateE != null) {
				statusString = vStateE.getAttribute("value");
			}
		}
		vState.addElement(statusString);
		rows.addElement(vState);

		// Number of Processors
		Vector vCPUTotal = new Vector();
		vCPUTotal.addElement("Number of Processors");
		String cpuString = "Unknown";
		cpuString = getPropertyValue("Number of Processors");
		vCPUTotal.addElement(cpuString);
		rows.addElement(vCPUTotal);

		// Total Memory
		Vector vMemTotal = new Vector();
		vMemTotal.addElement("Total Memory");
		String memString = "Unknown";
		memString = getPropertyValue("Total Memory");
		vMemTotal.addElement(memString);
		rows.addElement(vMemTotal);

		// I/O Channels
		Vector vIOchannels = new Vector();
		vIOchannels.addElement("I/O Channels");
		String channelString = "Unknown";
		channelString = getPropertyValue("I/O Channels");
		vIOchannels.addElement(channelString);
		rows.addElement(vIOchannels);

		// Console Port
		Vector vConsolePort = new Vector();
		// In this table Console Port follows I/O Channels, while getPropertiesTable puts it right
		// after State.
		vConsolePort.addElement("Console Port");
		String cpString = "Unknown";
		cpString = getPropertyValue("Port Number");
		vConsolePort.addElement(cpString);
		rows.addElement(vConsolePort);

		// If present, Console
		if (console != null) {
			// A row of two spaces separates the node rows from the console rows.
			Vector vBlank = new Vector();
			vBlank.addElement(" ");
			vBlank.addElement(" ");
			rows.addElement(vBlank);

			// Console Name
			Vector vConsole = new Vector();
			vConsole.addElement("Console Name");
			String consoleNameString = "Unknown";
			// "Console Name" and, on the next rows, "Console Description" and "Operating System
			// Type" are read from this node's properties, not from the console's.
			consoleNameString = getPropertyValue("Operating System Hostname");
			vConsole.addElement(consoleNameString);
			rows.addElement(vConsole);

			// Console 'description'
			vConsole = new Vector();
			vConsole.addElement("Console Description");
			String consoleDescString = "Unknown";
			consoleDescString = getPropertyValue("Description");
			vConsole.addElement(consoleDescString);
			rows.addElement(vConsole);

			// Console Status
			vConsole = new Vector();
			vConsole.addElement("Console Status");
			String consoleStatusString = "Unknown";
			// Console status is the value attribute of the console element's "Status" child, and
			// stays "Unknown" when that child is missing.
			SpmElement consE = console.findElement("Status");
			if (consE!= null) {
				app.dbgOut("DFE","Got status:"+consE.showNode());
			}
			if (consE != null) {
				consoleStatusString = consE.getAttribute("value");
			}
			vConsole.addElement(consoleStatusString);
			rows.addElement(vConsole);

			// Operating System Type
			vConsole = new Vector();
			vConsole.addElement("Operating System Type");
			consoleNameString = "Unknown";
			consoleNameString = getPropertyValue("Operating System Type");
			vConsole.addElement(consoleNameString);
			rows.addElement(vConsole);

			// Console Mapped Port
			vConsole = new Vector();
			vConsole.addElement("Console Mapped Port");
			String portText = "Unknown";
			portText = console.getPropertyValue("Mapped Port");
			// A mapped port of "0" is shown as "Not Mapped"; the console property must be non-null
			// for this test.
			if (portText.equals("0")) {
				portText = "Not Mapped";
			}
			vConsole.addElement(portText);
			rows.addElement(vConsole);

			// Console Logging?
			vConsole = new Vector();
			vConsole.addElement("Console Logging");
			String loggingText  = "Unknown";
			String loggingFlag  = console.getPropertyValue("Logging Enabled");
			// Only the exact strings "true" and "false" are recognised; the test is
			// case-sensitive, so "TRUE" or an empty value leaves "Unknown".
			if (loggingFlag.equals("true")) { loggingText = "Enabled"; }
			if (loggingFlag.equals("false")) { loggingText = "Disabled"; }
			vConsole.addElement(loggingText);
			rows.addElement(vConsole);

			// Events monitor?
			vConsole = new Vector();
			vConsole.addElement("Console Event Monitoring");
			loggingText  = "Unknown";
			loggingFlag  = console.getPropertyValue("Events Enabled");
			if (loggingFlag.equals("true")) { loggingText = "Enabled"; }
			if (loggingFlag.equals("false")) { loggingText = "Disabled"; }
			vConsole.addElement(loggingText);
			rows.addElement(vConsole);
		}

		// This is a 'details' table, not really meant for edits
		SpmDetailTable thisTable = new SpmDetailTable(app,rows,cols);

		// Make the table look pretty
		thisTable.setBackground(app.getColorBackground());
		thisTable.setGridColor(app.getColorBackground());  // no noise lines, paint background
		return thisTable;
	} /* getRightPaneTable */

	public void closeWindows(String why)
	{
		app.dbgOut('o',"Closing windows in SubPartition "+getName());
		// The superclass windows are closed first, then the console's windows through the
		// ConsoleParent.
		super.closeWindows(why);
		app.dbgOut('o',"closeWindows in SubPartition about to closeWindows in consoleParent.");
		consoleParent.closeWindows(why);
		app.dbgOut('o',"closeWindows in SubPartition finished.");
	}

	/* Tree name is the node name followed by the console name in parentheses, if there is one */
	public String getTreeName(String hint) {
		// For example, name "sp1" with console name "con" gives "sp1 (con)", and an empty console
		// name gives just "sp1". The debug line logs getName, not the combined value.
		String cNm = getConsoleNameFromElement();
		String nm = getName();
		if (cNm.length() > 0) {
			nm += " (" + cNm + ")";
		}
		app.dbgOut("TNGN","<"+getID()+"/"+getName()+">.getTreeName("+hint+") returning <"+getName()+"> from "+Thread.currentThread().getName());
		return nm;
	}

	/** console
	    management in this class is delegated to our consoleParent; these are
	    forwarding methods.
	    This class implements ConsoleParentI and passes itself to the ConsoleParent constructor.
	*/
	public SpmConsoleTreeNode getConsole() {
		return consoleParent.getConsole();
	}
	public String getConsoleID() {
		return consoleParent.getConsoleID();
	}
	public void setConsole(SpmConsoleTreeNode c) {
		consoleParent.setConsole(c);
	}
	/**
	 * Reads the port from the element directly, unlike the other console methods, which forward to
	 * the ConsoleParent.
	 */
	public String getTelnetPort()
	{ return e.getTelnetPort(); }
	public void onConfigure(String s, UserOperation u) {
		consoleParent.onConfigure(s,u);
	}
	public void launchTelnet(String tt) {
		consoleParent.launchTelnet(tt);
	}
	public void viewConsoleLog() {
		consoleParent.viewConsoleLog();
	}
	public void consoleMenuChoices(JMenu m, JPopupMenu p) {
		consoleParent.consoleMenuChoices(m,p);
	}
} /* class SpmSubPartitionTreeNode */
