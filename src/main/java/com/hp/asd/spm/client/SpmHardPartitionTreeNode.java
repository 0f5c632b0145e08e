package com.hp.asd.spm.client;

import com.hp.asd.util.common.DOMUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**.
 * A tree node representing a hard partition
 */
public class SpmHardPartitionTreeNode extends SpmTreeNode
	implements ConsoleParentI, SpmConstants {

	/** a utility to manage the console window and console expansions */
	private ConsoleParent consoleParent;
    /** id attribute */
    private String id;
    /** the parent of this node */
    private SpmPlatformTreeNode parent;
    
	/** used to hold the RP icon for this platform */
	public static ImageIcon rpIcon = null;
    /** used to hold the small RP icon for this platform */
    public static ImageIcon rpIcon_small = null;
    /** used to hold the RP icon for this platform */
    public static ImageIcon rpOnIcon = null;
    /** used to hold the RP icon for this platform */
    public static ImageIcon rpOffIcon = null;
    /** used to hold the RP icon for this platform */
    public static ImageIcon rpUnkIcon = null;
    /** used to hold the RP icon for this platform */
    public static ImageIcon rpDownIcon = null;
    /** used to hold the RP icon for this platform */
    public static ImageIcon rpUpIcon = null;
    /**
     * Tree icons returned by getTreeIcon. getRpIcon and getStatus compare against these exact
     * instances by identity, so they must not be replaced after loading.
     */
    public static ImageIcon power0Icon = null;
    public static ImageIcon power1Icon = null;
    public static ImageIcon unknownIcon = null;
	/** set to true when this class's static images are initialized; initially false */
	private static boolean iconInited = false;

	/**.
	 * Obtains a HardPartition tree node representation; includes creating icons
	 *
	 * @param app the SpmClient applet
	 * @param myID the numeric id handed to SpmTreeNode
	 * @param parent the parent tree node
	 * @param name the name of the node
	 * @param e the element from the XML node tree describing this node
	 */
	public SpmHardPartitionTreeNode(
		SpmClient app, long myID, SpmPlatformTreeNode parent, String name, SpmElement e
	) {
		super(app, myID, name);
		this.e = e;
        id = this.e.getID();
        this.parent = parent;
        app.dbgOut("E3", "new HardPartition "+name+" path:"+getPath()+" ID:"+id+"; e:"+this.e);
        app.dbgOut("E3X", "SpmHardPartitionTreeNode("+getName()+") XML:");
        app.dbgOut("E3X", this.e.showNode());

		//-----------------------------------------------------------
		// Setup the icons (first hard partition creates them)
		//-----------------------------------------------------------
		if (!iconInited) {
			// The icons are static and shared by every hard partition. Only the first node built
			// loads them, relative to the applet's document base. Each load has its own try, so a
			// malformed URL leaves just that one icon null and the rest still load.
			URL cb = app.getDocumentBase();
			try {
				rpIcon = new ImageIcon(new URL(cb, "images/hardpart.gif"));
			} catch (MalformedURLException ue) { ue.printStackTrace(); }
			try {
				rpIcon_small = new ImageIcon(new URL(cb, "images/hardpart_small.gif"));
			} catch (MalformedURLException ue) { ue.printStackTrace(); }
			try {
				rpOnIcon = new ImageIcon(new URL(cb, "images/hardpart_on.gif"));
			} catch (MalformedURLException ue) { ue.printStackTrace(); }
			try {
				rpOffIcon = new ImageIcon(new URL(cb, "images/hardpart_off.gif"));
			} catch (MalformedURLException ue) { ue.printStackTrace(); }
			try {
				rpUnkIcon = new ImageIcon(new URL(cb, "images/hardpart_unk.gif"));
			} catch (MalformedURLException ue) { ue.printStackTrace(); }
			try {
				rpDownIcon = new ImageIcon(new URL(cb, "images/hardpart_up.gif"));
			} catch (MalformedURLException ue) { ue.printStackTrace(); }
			try {
				rpUpIcon = new ImageIcon(new URL(cb, "images/hardpart_down.gif"));
			} catch (MalformedURLException ue) { ue.printStackTrace(); }
			try {
				power0Icon = new ImageIcon(new URL(cb, "images/bulbOff.gif"));
			} catch (MalformedURLException eu) { eu.printStackTrace(); }
			try {
				power1Icon = new ImageIcon(new URL(cb, "images/bulbOn.gif"));
			} catch (MalformedURLException eu) { eu.printStackTrace(); }
			try {
				unknownIcon = new ImageIcon(new URL(cb, "images/unknown.gif"));
			} catch (MalformedURLException eu) { eu.printStackTrace(); }
			// Set even if some loads failed. Failed icons stay null and are never retried.
			iconInited = true;
		}
		
		// getConsole and the other console delegates dereference consoleParent, so it must exist
		// before linkConsoleAndSP and setName run below.
		consoleParent = new ConsoleParent(app, this, null);
        
        app.dbgOut("E3", "SpmHardPartitionTreeNode("+name+").init ID:"+id+" about to linkConsoleAndSP.");
        linkConsoleAndSP("HP.init");
        app.dbgOut("E3", "SpmHardPartitionTreeNode("+name+").init ID:"+id+" about to setName.");
	    setName(getName(), "HP.init");
        app.dbgOut("E3", "SpmHardPartitionTreeNode("+name+").init finished.");
	}

	/** return the RP icon */
	public ImageIcon getRpIcon() {
        // Maps the tree icon by identity. Warning, Error, unknown and null tree icons all fall
        // through to rpUnkIcon.
        ImageIcon icon = getTreeIcon();
        if (icon == power1Icon) { return(rpOnIcon); }
        if (icon == power0Icon) { return(rpOffIcon); }
        if (icon == SpmSubPartitionTreeNode.partUpIcon) { return(rpUpIcon); }
        if (icon == SpmSubPartitionTreeNode.partDownIcon) { return(rpDownIcon); }
		return(rpUnkIcon);
	}
    /** return the small RP icon */
    public ImageIcon getSmallRpIcon() { return(rpIcon_small); }

    /**
     * Picks an icon from the State element's value attribute, matched case-insensitively. When
     * State is missing, or its value is not one of the five known states, it calls statusError()
     * and returns null.
     */
    public ImageIcon getTreeIcon() {
        app.dbgOut('y', "HP "+getID()+" getTreeIcon()");
        SpmElement state = e.findElement("State");
        if (state == null) {statusError(); return(null); }
        else {
            String value = state.getAttribute("value");
            app.dbgOut('y', " comparing HP state:"+value);
            if (value.equalsIgnoreCase("Powered on")) { return(power1Icon); }
            else if (value.equalsIgnoreCase("Powered off")) { return(power0Icon); }
            else if (value.equalsIgnoreCase("Unknown")) { return(unknownIcon); }
            else if (value.equalsIgnoreCase("Warning")) { return(SpmEV7PlatformTreeNode.siTreeIconWarn); }
            else if (value.equalsIgnoreCase("Error")) { return(SpmEV7PlatformTreeNode.siTreeIconError); }
        }
        // Reached only when the value matched none of the five states.
        statusError();
        return(null);
    }

	/**
	 * Help topic key for this node's properties dialog.
	 */
	public String getPropertiesDlgHelpID() { return("hard_partitions_properties_display_htm"); }

	/**.
	 * Customize the popup (context-sensitive) choices for this node
	 *
	 * @param menu the menu to add the choices to
	 * @param popup the popup menu to add the choices to
	 */
	public void typeSpecificContextMenuChoices(JMenu menu, JPopupMenu popup) {
        app.dbgOut("E3", "HardPartition "+getName()+" menu choices");
		super.typeSpecificContextMenuChoices(menu, popup);
		//-------------------------------------------------
		// EV6 partitions without children can be configured
		//-------------------------------------------------
		if (parent instanceof SpmEV6PlatformTreeNode && !canDrillDown()) {
			//---------------------
			// configure console
			//---------------------
			final AbstractAction configureAction = new AbstractAction("Configure ...") {
				public void actionPerformed(ActionEvent ae) {
					// Null title and action let ConsoleParent generate them. onConfigure shows an
					// error dialog instead when no console ID is known.
					onConfigure(null, null);
				}
			};
			// The configure action is offered only for EV6 partitions without children, the same
			// condition that adds the Port Number row to both tables.
			app.registerAction(UIAction.PlatformConsole, configureAction);
			if (menu!=null) { menu.add(configureAction); }
			if (popup!=null) { popup.add(configureAction); }
		}	// end if partitionable
        // Diagnostic only. Console choices are added below whether or not a console exists.
        if (getConsole() != null) { app.dbgOut("E3", "HP "+getName()+" ID:"+getID()+" has a console."); }
		//------------------
		// Console options
		//------------------
		consoleParent.consoleMenuChoices(menu, popup);
	}

	/** {@inheritDoc} */
    public String getDisplayType(boolean plural) {
        if (plural) { return "Hard Partitions"; }
        return "Hard Partition";
    }
	/**
	 * Obtain detail columns
	 *
	 * @return the detailed columns
	 */
	public Vector getDetailsColumns() {
		// Order must match the row built by displayDetails.
		Vector cols = new Vector();
		cols.addElement("Name");
		cols.addElement("Status");
		cols.addElement("Processors");
		cols.addElement("Memory");
		return(cols);
	}

	/**
	 * Obtain detail values
	 *
	 * @return the detailed values
	 */
	public Vector displayDetails() {
		// The first cell is the node itself, followed by status, processors and memory, in
		// getDetailsColumns order.
		Vector row = new Vector();
		row.addElement(this);
        // Stays "Unknown" when there is no element or no State child.
        String status = "Unknown";
        if (e != null) {
            SpmElement statel = e.findElement("State");
            if (statel != null) { 
                status = statel.getAttribute("value");
            }
        }
		row.addElement(status);
		row.addElement(e.getPropertyValue("Number of Processors"));
		row.addElement(e.getPropertyValue("Total Memory"));
		return(row);
	}

    /**
     * Powered on and powered off both count as OK. Warning, Error and a null icon end as Unknown,
     * because only the identities below are checked.
     */
    public Status getStatus() {
        ImageIcon icon = getTreeIcon();
        if (icon == power1Icon) { return Status.OK; }
        if (icon == power0Icon) { return Status.OK; }
        if (icon == unknownIcon) { return Status.Unknown; }
        if (icon == SpmSubPartitionTreeNode.partUpIcon) { return Status.OK; }
        if (icon == SpmSubPartitionTreeNode.partDownIcon) { return Status.Error; }
        return Status.Unknown;
    }
    
	/**
	 * A partition with any child node drills down. Leaf partitions get the detail table in
	 * paintRightPane instead.
	 */
	public boolean canDrillDown() {
		app.dbgOut("E3DD", "Can HP "+getID()+" drill down?  #children:"+getChildCount());
		return (getChildCount() > 0);
	}

	/** @return the text on the menu for telnet */
	public String getTelnetMenuText() { return("Telnet to Console ..."); }
	/**
	 * @return the text on the telnet menu window title bar (TelnetTitle), minus the
	 * trailing elipsis from menu text
	 */
	public String getTelnetTitleText() { return("Telnet to "+getTreeName("HPTN.TelnetTitle")+" Console"); }
	/** @return the text on the menu telnet test window for configuring */
	public String getTelnetConfigText() {
		return("You need to configure the partition's host name to be able to telnet to the partition's console.  Please set the host name.");
	}
	/** @return the text asking for the host name before the console log can be viewed */
	public String getViewLogConfigText() {
		return("You need to configure the partition's host name to be able to view the partition's console log.  Please set the host name.");
	}

	/*--------------------------------
	* Gives the node's name, followed
	* by the console name if there is one.
	*--------------------------------
	*/
	public String getTreeName(String caller) {
		// For example, name "hp0" with console name "con1" gives "hp0 (con1)". An empty console
		// name leaves the name unchanged.
		String cname = getConsoleNameFromElement();
		String ret = getName();
		if (cname.length() > 0) { ret += " ("+cname+")"; }
		app.dbgOut("TNGN", "<"+getID()+"/"+getName()+">.getTreeName("+caller+") returning <"+getName()+"> from "+Thread.currentThread().getName());
		return(ret);
	}

	/*---------------------------------------------------------------------------
	* obtain the name of the console from the element
	*----------------------------------------------------------------------------
	*/
	public String getConsoleNameFromElement() {
		// With no console, this returns "default" only when the parent is neither EV7 nor an EV6
		// partition with children. Otherwise it returns "".
		app.dbgOut("D8P", "HPTN.getConsoleNameFromElement()");
		String ret = "";
		if (getConsole()!=null) {
			ret = getConsole().getPropertyValue("Name");
			if (ret.length() == 0) { ret = ""; }
		} else {
			app.dbgOut("D8P", "HPTN.getConsoleNameFromElement() null console; returning (default).");
			ret = "";
			if (getSpmParent() instanceof SpmEV7PlatformTreeNode) { ret = ""; }
			else if (getSpmParent() instanceof SpmEV6PlatformTreeNode && canDrillDown()) { ret = ""; }
			else { ret = "default"; }
		}
		return(ret);
	}

	/**.
	 * Override the super class method for right pane behavior
	 *
	 * @param viewAs if the users is choosing this view vs. the node's preferred one
	 */
	public void paintRightPane(ViewAs viewAs) {
		// Nodes with children use the inherited view. Leaf nodes replace the main panel with this
		// partition's property table.
		if (canDrillDown()) { super.paintRightPane(viewAs); }
		else {
			// The panel is rebuilt later on the Swing event thread, not on the caller's thread.
			SwingUtilities.invokeLater(new Runnable() { public void run() {
				JPanel mainPanel = app.getMainPanel();
				SpmDetailTable detailTable = getRightPaneTable();
				//---------------------------------------
				// Clear out the mainPanel before we
				// add the detail table and header
				//---------------------------------------
				mainPanel.removeAll();
				// The header is added by hand because a JTable shows its header automatically only
				// inside a JScrollPane.
				mainPanel.setLayout(new BorderLayout());
				mainPanel.add(detailTable.getTableHeader(),BorderLayout.NORTH);
				mainPanel.add(detailTable, BorderLayout.CENTER);
				// revalidate lays out the new children before repaint draws them.
				mainPanel.revalidate();
				mainPanel.repaint();
				app.setStatus("");
			}});
		}
	}

    public boolean hasProperties() { return(true); }

	/**
	 * Same rows as getRightPaneTable, but Port Number comes right after State and there is no
	 * console section.
	 */
	public SpmDetailTable getPropertiesTable() {
		Vector rows = new Vector();
		Vector colNames = new Vector();
		SpmElement myElement = getElement();
		DOMUtils.registerAllIds(app.getSMapDocument(), "ID");
		
		colNames.addElement("Property");
		colNames.addElement("Value");
		String state = "Unknown";
		//--------------------------------------------------------
		// Hard Partition Name
		//--------------------------------------------------------
		Vector row = new Vector();
		row.addElement("Hard Partition Name");
		row.addElement(getPropertyValue("Name"));
		rows.addElement(row);
		//--------------------------------------------------------
		// State
		//--------------------------------------------------------
		row = new Vector();
		row.addElement("State");
		// Kept when there is no element or no State child.
		state = "Unknown";		// if there is no XML element for state ...
		if (myElement!=null) {
			SpmElement stateNode = myElement.findElement("State");
			if (stateNode!=null) {
				state = stateNode.getAttribute("value");
			}
		}
		row.addElement(state);
		rows.addElement(row);
		//---------------------------------------
		// EV6 -- Port Number (console key)
		//---------------------------------------
		if (parent instanceof SpmEV6PlatformTreeNode && !canDrillDown()) {
			// Only for EV6 partitions without children.
			row = new Vector();
			row.addElement("Port Number");
			row.addElement(getPropertyValue("Port Number"));
			rows.addElement(row);
		}
		//------------------------------------------------
		// Number of Sub-Partitions
		//------------------------------------------------
		row = new Vector();
		row.addElement("Number of Sub-Partitions");
		row.addElement(getPropertyValue("Number of Sub-Partitions"));
		rows.addElement(row);
		//----------------------------
		// Number of Processors
		//----------------------------
		row = new Vector();
		row.addElement("Number of Processors");
		row.addElement(getPropertyValue("Number of Processors"));
		rows.addElement(row);
		//----------------------------
		// Total Memory
		//----------------------------
		row = new Vector();
		row.addElement("Total Memory");
		row.addElement(getPropertyValue("Total Memory"));
		rows.addElement(row);
		//----------------------------
		// I/O Channels
		//----------------------------
		row = new Vector();
		row.addElement("I/O Channels");
		row.addElement(getPropertyValue("I/O Channels"));
		rows.addElement(row);
		//----------------------------------------------------------------
		// Create a SpmDetailTable based off of all of our information
		//----------------------------------------------------------------
		SpmDetailTable spmTable = new SpmDetailTable(app, rows, colNames);
		spmTable.setBackground(app.getColorBackground());
		spmTable.setGridColor(app.getColorBackground());
		
		return(spmTable);
	}
	
	/**
	 * Builds the right-pane table: the partition rows, the EV6 Port Number row, then console rows
	 * when a console exists.
	 */
	public SpmDetailTable getRightPaneTable() {
		Vector rows = new Vector();
		Vector colNames = new Vector();
		SpmElement myElement = getElement();
		DOMUtils.registerAllIds(app.getSMapDocument(), "ID");
		
		SpmConsoleTreeNode c = getConsole();
		if (c == null) { app.dbgOut('c', "Platform "+getName()+" doesn't have a console."); }
		else { app.dbgOut('c', "Found console "+c.getName()+"; ; ID:"+c.getID()); }
		colNames.addElement("Hard Partition Property");
		colNames.addElement("Value");
		String state = "Unknown";
		//--------------------------------------------------------
		// Hard Partition Name
		//--------------------------------------------------------
		Vector row = new Vector();
		row.addElement("Hard Partition Name");
		row.addElement(getPropertyValue("Name"));
		rows.addElement(row);
		//--------------------------------------------------------
		// State
		//--------------------------------------------------------
		row = new Vector();
		row.addElement("State");
		state = "Unknown";		// if there is no XML element for state ...
		if (myElement!=null) {
			SpmElement stateNode = myElement.findElement("State");
			if (stateNode!=null) {
				state = stateNode.getAttribute("value");
			}
		}
		row.addElement(state);
		rows.addElement(row);
		//----------------------------------------------
		// Number of Sub-Partitions
		//----------------------------------------------
		row = new Vector();
		row.addElement("Number of Sub-Partitions");
		row.addElement(getPropertyValue("Number of Sub-Partitions"));
		rows.addElement(row);
		//----------------------------
		// Number of Processors
		//----------------------------
		row = new Vector();
		row.addElement("Number of Processors");
		row.addElement(getPropertyValue("Number of Processors"));
		rows.addElement(row);
		//----------------------------
		// Total Memory
		//----------------------------
		row = new Vector();
		row.addElement("Total Memory");
		row.addElement(getPropertyValue("Total Memory"));
		rows.addElement(row);
		//----------------------------
		// I/O Channels
		//----------------------------
		row = new Vector();
		row.addElement("I/O Channels");
		row.addElement(getPropertyValue("I/O Channels"));
		rows.addElement(row);
		//---------------------------------------
		// EV6 -- Port Number (console key)
		//---------------------------------------
		if (parent instanceof SpmEV6PlatformTreeNode && !canDrillDown()) {
			row = new Vector();
			row.addElement("Port Number");
			row.addElement(getPropertyValue("Port Number"));
			rows.addElement(row);
		}
		//--------------------------------------------------------------------
		// If the platform has a console, get information from the console
		//--------------------------------------------------------------------
		if (c != null) {	// there is a console
			//----------------------------
			// Space
			//----------------------------
			row = new Vector();
			// Blank row separating the partition rows from the console rows.
			row.addElement(" ");
			row.addElement(" ");
			rows.addElement(row);
	
			//----------------------------
			// Console Name
			//----------------------------
			row = new Vector();
			row.addElement("Console Name");
			// Console Name, Description and Operating System Type come from this partition's own
			// properties. Status, Mapped Port, Logging and Event Monitoring are read from the
			// console node c.
			row.addElement(getPropertyValue("Operating System Hostname"));
			rows.addElement(row);
			
			//----------------------------
			// Console Description
			//----------------------------
			row = new Vector();
			row.addElement("Console Description");
			row.addElement(getPropertyValue("Description"));
			rows.addElement(row);
			
			//----------------------------
			// Console Status
			//----------------------------
			row = new Vector();
			row.addElement("Console Status");
			String status = "Unknown";
			// Defaults to "Unknown" when the console has no Status element.
			SpmElement statusNode = c.findElement("Status");
			if (statusNode != null) { app.dbgOut("DFE", "Got status:"+statusNode.showNode()); }
			if (statusNode != null) {
				status = statusNode.getAttribute("value");
			}
			row.addElement(status);
			rows.addElement(row);
			
			//----------------------------
			// Operating System Type
			//----------------------------
			row = new Vector();
			row.addElement("Operating System Type");
			row.addElement(getPropertyValue("Operating System Type"));
			rows.addElement(row);
			
			//----------------------------
			// Console Mapped Port
			//----------------------------
			row = new Vector();
			row.addElement("Console Mapped Port");
			String mappedPort = c.getPropertyValue("Mapped Port");
			// A mapped port of "0" is shown as "Not Mapped".
			if (mappedPort.equals("0")) { mappedPort = "Not Mapped"; }
			row.addElement(mappedPort);
			rows.addElement(row);
	
			//----------------------------
			// Console Logging
			//----------------------------
			row = new Vector();
			row.addElement("Console Logging");
			String enabled = "Unknown";
			String loggingEnabled = c.getPropertyValue("Logging Enabled");
			// Exact, case-sensitive match. Any value other than "true" or "false" shows as
			// "Unknown".
			if (loggingEnabled.equals("true")) { enabled = "Enabled"; }
			if (loggingEnabled.equals("false")) { enabled = "Disabled"; }
			row.addElement(enabled);
			rows.addElement(row);
				
			//----------------------------
			// Console Event Monitoring
			//----------------------------
			row = new Vector();
			row.addElement("Console Event Monitoring");
			enabled = "Unknown";
			String eventsEnabled = c.getPropertyValue("Events Enabled");
			if (eventsEnabled.equals("true")) { enabled = "Enabled"; }
			// Same mapping as logging: only exact "true" or "false" change the "Unknown" default.
			if (eventsEnabled.equals("false")) { enabled = "Disabled"; }
			row.addElement(enabled);
			rows.addElement(row);
		}
		//----------------------------------------------------------------
		// Create a SpmDetailTable based off of all of our information
		//----------------------------------------------------------------
		SpmDetailTable spmTable = new SpmDetailTable(app, rows, colNames);
		spmTable.setBackground(app.getColorBackground());
		spmTable.setGridColor(app.getColorBackground());
		
		return(spmTable);
	}

	/**.
	 * Closes this partition's tree windows and its console windows.
	 *
	 * @param myDomainShortName the domain short name of this node
	 */
	public void closeWindows(String myDomainShortName) {
		app.dbgOut('o', "Closing windows in HardPartition "+getName());
		app.dbgOut('o', "closeWindows in HardPartition about to call super.closeWindows.");
		// Inherited windows close first, then this partition's console windows.
		super.closeWindows(myDomainShortName);
		app.dbgOut('o', "closeWindows in HardPartition about to closeWindows in consoleParent.");
		consoleParent.closeWindows(myDomainShortName);
		app.dbgOut('o', "closeWindows in HardPartition finished.");
	}

	//-------------------------------
	// delegate to consoleParent
	//-------------------------------
	public SpmConsoleTreeNode getConsole() { return(consoleParent.getConsole()); }
	/**
	 * All console state lives in consoleParent. This node holds no console reference of its own.
	 */
	public void setConsole(SpmConsoleTreeNode cptn) { consoleParent.setConsole(cptn); }
	/** @return the ID attribute of the console; delegates to ConsoleParent */
	public String getConsoleID() { return(consoleParent.getConsoleID()); }
	/** @return the Port Number that will connect to the console telnet; read from this node's element */
	public String getTelnetPort() { return(e.getTelnetPort()); }
	/**.
	 * Opens a window to manage the configurable aspects of a console; delegates to ConsoleParent
	 *
	 * @param titleArg title of window, null if auto-generated by ConsoleParent
	 * @param action action, null if auto-generated by ConsoleParent
	 */
	public void onConfigure(String titleArg, UserOperation action) {
		// A null console ID means no usable port, so an error dialog replaces the configure
		// window.
		if (consoleParent.getConsoleID() == null) {
			String pFoM = "platform of this model";
			// The cast assumes the tree parent is a platform node. This local hides the parent
			// field.
			SpmPlatformTreeNode parent = (SpmPlatformTreeNode)getSpmParent();
			if (parent != null) {
				String model = parent.getPropertyValue("Model");
				// For example, Model "X" gives "model X platform".
				pFoM = "model "+model+" platform";
			}
			JOptionPane.showMessageDialog(app,
				"This partition has no port number or has an invalid port.\n"+
				"Please check the documentation for rules on configuring a\n"+
				pFoM+", make sure all partitions are powered on\n"+
				"and refresh the platform to perform full rediscovery.",
				"SPM Error", JOptionPane.ERROR_MESSAGE);
		} else {
			consoleParent.onConfigure(titleArg, action);
		}
	}
	/**.
	 * Opens a telnet to the console for this partition; 
	 * delegates to ConsoleParent
	 *
	 * @param titleArg title of window
	 */
	public void launchTelnet(String titleArg) { consoleParent.launchTelnet(titleArg); }
	/**.
	 * Opens a view log to log of the console; delegates to ConsoleParent
	 */
	public void viewConsoleLog() { consoleParent.viewConsoleLog(); }
	/** delegates to ConsoleParent */
	public void consoleMenuChoices(JMenu menu, JPopupMenu popup) { consoleParent.consoleMenuChoices(menu, popup); }


}	// end class SpmHardPartitionTreeNode
