/*
 * Represents a console as a node in the SPM client tree. Its properties and status come from the
 * node's own element when it has one, and otherwise from the console parent set through
 * setConsoleParent. typeSpecificContextMenuChoices builds the console's menu items: telnet access
 * modes, log viewing, enable, logging mode, listing and disconnecting users, and broadcast. Each
 * item either queues an operation on app or opens a dialog. getRightPaneTable turns the node's
 * properties into the detail table that paintRightPane lays out. The node tracks its open telnet
 * window and log dialog so closeWindows can dispose of them, and four static icons are loaded once
 * for all instances.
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
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/*
 * This class provides capabilities common to all consoles. It is extended to 
 * provide specific console information. 
 * 
 */
public abstract class SpmConsoleTreeNode 
            extends SpmTreeNode
            implements SpmConstants, SystemMapConstants{

	/**
	 * Console kind as passed to the constructor; getRightPaneTable compares it with OS_CONSOLE to
	 * decide whether a Master SCM row applies.
	 */
	protected String         cType;
    /**
     * Shared by all instances so the four icons load only on the first init; it is set true after
     * that attempt even if one of the URLs failed.
     */
    private static boolean    iconInited    = false;
    
    /**
     * Taken from the element's ID when an element is supplied, otherwise from the id passed to the
     * constructor.
     */
    protected String         id;
    /**
     * Stored by setTelnetWindowOpened and reset to null by setTelnetWindowClosed; closeWindows
     * stops and disposes whatever window is still held here.
     */
    protected SpmTelnetWindow jtaWindow    = null;
    protected LogFileDialog   logDialog    = null;

    // What logicalPartition, if any, manages this console?
    protected ConsoleParentI consoleParent = null;
    
    /**
     * These three radio items are rebuilt on each call to typeSpecificContextMenuChoices (except
     * for a TS control port); onLoggingOption reads their selection, and they stay null until that
     * menu is first built.
     */
    protected JRadioButtonMenuItem neitherRadioBtn  = null;
    protected JRadioButtonMenuItem loggingRadioBtn  = null;
    protected JRadioButtonMenuItem bothRadioBtn     = null;
    /**
     * Recreated with every menu build; OnEnableDisable reads its selected state to choose the
     * requested enable value.
     */
    public    JCheckBoxMenuItem    enableConsoleCb  = null;
    
    /**
     * Resolved against the applet document base during the first init; an icon stays null if its
     * URL could not be formed.
     */
    public    static ImageIcon     rpIcon          = null;
    public    static ImageIcon     rpIcon_small    = null;
    public    static ImageIcon     rpIconGray      = null;
    public    static ImageIcon     rpIconGray_small= null;
    
    public  ConsoleParentI getConsoleParent()
    {
        return consoleParent;
    }
    
    public  void         setConsoleParent(ConsoleParentI cp)
    {
        consoleParent = cp;
        
        // Casting null is legal, so the cast is harmless when cp is null; tn is only dereferenced
        // after the null check below.
        SpmTreeNode tn = (SpmTreeNode)consoleParent;
        String nameStr = "<null>";
        if (consoleParent != null) {
            nameStr= tn.getName();
        }
        app.dbgOut("E@","Console "+getName()+" .setConsoleParent("+nameStr+")");
    }

    /**
     * Element-based constructor: the id is later read from the element itself.
     */
    public SpmConsoleTreeNode(SpmClient sc, long key, String name, SpmElement e, String cType) {
        super(sc, key, name);
        app.dbgOut("E@","SpmConsoleTreeNode("+getName()+") passed SpmElement");
        init(e,null,  cType); 
    }
    
    /**
     * Id-based constructor for a console without its own element; its properties then fall back to
     * the console parent.
     */
    public SpmConsoleTreeNode(SpmClient sc, long key, String name, String id, String cType) {
        super(sc, key, name);
        app.dbgOut("E@","SpmConsoleTreeNode("+getName()+") passed String");
        init(null,  id,  cType); 
    }
    
    /**
     * init - Used by both constructors.
     */
    public void init(SpmElement e, String id, String cType) {
    	app.dbgOut("E@","SpmConsoleTreeNode.init("+getName()+")");
        // Fields are assigned before the icon load and the linking step so that getName and
        // logging calls inside init see a complete node.
        this.cType = cType;
        this.e  = e;
        this.id = id;
        

        // Static icons are loaded lazily here, not in a static initializer, because the URLs
        // depend on app's document base.
        if (!iconInited) {
            URL documentBase = app.getDocumentBase();

            try { rpIcon = new ImageIcon(new URL(documentBase, "images/console.gif")); }
            catch(MalformedURLException ex) { ex.printStackTrace(); }
            try { rpIcon_small = new ImageIcon(new URL(documentBase, "images/console_small.gif")); }
            catch(MalformedURLException ex) { ex.printStackTrace(); }
            
            try { rpIconGray = new ImageIcon(new URL(documentBase, "images/consoleGray.gif")); }
            catch(MalformedURLException ex) { ex.printStackTrace(); }
            try { rpIconGray_small = new ImageIcon(new URL(documentBase, "images/consoleGray_small.gif")); }
            catch(MalformedURLException ex) { ex.printStackTrace(); }
            
            iconInited = true;
        }
        
    	// Ascertain ID from element or passed ID (if possible)
        if (this.e != null) {
	        // The element's ID overrides the id assigned a few lines above, so with a non-null
	        // element the id argument is ignored.
	        this.id = this.e.getID();
	    	app.dbgOut("E@X","SpmConsoleTreeNode("+getName()+") XML:");
	        app.dbgOut("E@X",e.showNode());
        }
        else {
	        this.id = id;
        }
        
	    app.dbgOut("E@","SpmConsoleTreeNode.init("+getName()+") about to linkConsole.");
	    // Runs last, after e and id are settled, so the linking step sees the final identity of
	    // this console.
	    linkConsoleAndSP("ConsoleTN.init");
	    app.dbgOut("E@","SpmConsoleTreeNode.init("+getName()+") after    linkConsole.");
    }

    public ImageIcon getSmallRpIcon()      { 
        // The match is case-insensitive, and the status may come from the console parent when this
        // node has no element; on a match the gray icon is shown.
        if (getStatusString().equalsIgnoreCase("cmfd is not running")) {
            return rpIconGray_small;
        }
        return rpIcon_small;
    }
    public ImageIcon getRpIcon()           { 
        if (getStatusString().equalsIgnoreCase("cmfd is not running")) {
            return rpIconGray;
        }
        return rpIcon;
    }
    public ImageIcon getTreeIcon()      { 
        if (getStatusString().equalsIgnoreCase("cmfd is not running")) {
            return rpIconGray_small;
        }
        return rpIcon_small;
    }

    public Status   getStatus()
    {
        // The enum status is always Unknown here; the displayed text status comes from
        // getStatusString instead.
        return Status.Unknown;
    }

    public String getID() { return id; }
    public String getType() { return getPropertyValue("Type"); }
    public String getDescription() { return getPropertyValue("Description"); }
    public String getAddress() { return getPropertyValue("Address"); }
	public String getAuthEnabled() { return getPropertyValue("Auth Enabled"); }

    /**
     * Compared case-sensitively, so "TRUE" counts as off; with no element and no console parent
     * the property is "" and this returns false.
     */
    public boolean   isAuthEnabled() { return getPropertyValue("Auth Enabled").equals("true"); }
	
	public boolean   canDrillDown() { return false; }
	
    public LogFileDialog getLogFileDialog() {
    	app.dbgOut("LS","ConsoleTreeNode("+getID()+" "+getName()+").getLogFileDialog(): "+this.logDialog+")");
        return logDialog;
    }

    public void setLogFileDialog(LogFileDialog d) {
        app.dbgOut('g',"Console "+getName()+" logfile "
        		+((d==null)?"cleared":"set")
        		+".");
        logDialog = d;  
    }

    public String getPropertiesDlgHelpID()
    {
        return "console_properties_display_htm";
    }
    
	/*
	 * Adds the console-specific choices to the context menus.
	 */
    public void typeSpecificContextMenuChoices(JMenu parentJMenu, JPopupMenu popupMenu)  
    {
    	// A TS control port gets no "View Console Log" item and no "Console Logging" submenu; the
    	// other items are built for every console.
    	boolean isWfTsControlPort = isWfTsControlPort();

    	app.dbgOut("E@","Console "+getName()
    			+" menu choices; parent:"+consoleParent
    			+" e:"+e
    			+"\nIsWfTsControlPort?:"+isWfTsControlPort);
    	
        // connect (title and menu choice) Telnet item
     	AbstractAction telnetMenu = new AbstractAction(getTelnetMenuText()){
    		// The submenu's own action does nothing; it only supplies the title and is registered
    		// under the telnet group key.
    		public void actionPerformed(ActionEvent e) {  }
    	};
    	JMenu telnetSubmenu = new JMenu(telnetMenu);
    	app.registerAction(UIAction.TelnetGroup,telnetMenu);
	    
    	// Telnet to console
        AbstractAction telnetExMenu = new AbstractAction("Exclusive Access ..."){
        	// The three access items differ only in the access code passed to launchTelnet: "ex"
        	// for exclusive, "sh" for shared, "ro" for read-only.
        	public void actionPerformed(ActionEvent e) { launchTelnet(getTelnetTitleText(), "ex"); }
        };
		telnetSubmenu.add(new JMenuItem(telnetExMenu)); 
        app.registerAction(UIAction.Telnet_EX,telnetExMenu);

        AbstractAction telnetSharedMenu = new AbstractAction("Shared Access ..."){
        	public void actionPerformed(ActionEvent e) { launchTelnet(getTelnetTitleText(), "sh"); }
        };
		telnetSubmenu.add(new JMenuItem(telnetSharedMenu)); 
        app.registerAction(UIAction.Telnet_RW,telnetSharedMenu);

        AbstractAction telnetROMenu = new AbstractAction("Read-Only Access ..."){
        	public void actionPerformed(ActionEvent e) { launchTelnet(getTelnetTitleText(), "ro"); }
        };
		telnetSubmenu.add(new JMenuItem(telnetROMenu)); 
        app.registerAction(UIAction.Telnet_RO,telnetROMenu);
        
    	// Either target may be null, and when both are given every item is added to each, so the
    	// same builder serves the menu bar and the popup.
    	if (parentJMenu != null) {
    	    parentJMenu.add(telnetSubmenu);
    	}
    	if (popupMenu != null) {
    	    popupMenu.add(telnetSubmenu);
    	}
        
		// View Console Log ...
    	if (isWfTsControlPort == false) {
            AbstractAction viewLogsAction = new AbstractAction("View Console Log ..."){
            	public void actionPerformed(ActionEvent e) { viewLog(); }
            };
            app.registerAction(UIAction.ViewConsoleLogs,viewLogsAction);
            
        	if (parentJMenu != null) {
        	    parentJMenu.add(viewLogsAction);
        	}
        	if (popupMenu != null) {
        	    popupMenu.add(viewLogsAction);
        	}
    	}
    	
        AbstractAction enableDisableAction = new AbstractAction("Enable Console"){
            public void actionPerformed(ActionEvent e) { OnEnableDisable(); }
        };
        // A new checkbox replaces any earlier one, so OnEnableDisable always reads the checkbox
        // from the most recently built menu.
        enableConsoleCb = new JCheckBoxMenuItem(enableDisableAction);
        if (parentJMenu != null) {
            parentJMenu.add(enableConsoleCb);
        }
        if (popupMenu != null) {
            popupMenu.add(enableConsoleCb);
        }
        // Case-sensitive match: "true" selects the checkbox, while "TRUE", "false" or "" leave it
        // clear; the same flag also gates the logging submenu below.
        boolean isEnabled = getPropertyValue("Enable").equals("true");
        
        enableConsoleCb.setSelected(isEnabled);
        app.registerAction(UIAction.EnableDisableCons,enableDisableAction);

    	// add "Console Logging" submenu
    	//  |  Do Not Log or Monitor Output
    	//  |  Log Console Output
    	//  |  Log Console Output and Monitor Events
        //
        // ... and set switches accordingly
    	if (isWfTsControlPort == false) {
    	    Action consoleLogAction = new AbstractAction("Console Logging"){
    	        public void actionPerformed(ActionEvent e) {  }
    	    };
            JMenu consoleLoggingMenu = new JMenu(consoleLogAction);
            app.registerAction(UIAction.ConsLogGroup,consoleLogAction);

            // The submenu is only ever disabled here, when the console is disabled, and never
            // re-enabled; an action that is already disabled stays disabled.
            if (consoleLogAction.isEnabled()) {
                consoleLogAction.setEnabled(isEnabled);
            }
            
            // The group makes the three logging choices mutually exclusive, so exactly one can be
            // selected once the current state is applied below.
            ButtonGroup logChoiceGroup = new ButtonGroup();
            
            // neither / just log / log and monitor
            
            AbstractAction neitherRadioBtnAction = new AbstractAction("Do Not Log or Monitor Output"){
                public void actionPerformed(ActionEvent e) { onLoggingOption(e); }
            };
            
            // "Do Not Log or Monitor Output"
            neitherRadioBtn = new JRadioButtonMenuItem(neitherRadioBtnAction);
            app.registerAction(UIAction.ConsLogNoLogNoMon,neitherRadioBtnAction);

            logChoiceGroup.add(neitherRadioBtn);
    	    consoleLoggingMenu.add(neitherRadioBtn);

            AbstractAction loggingRadioBtnAction = new AbstractAction("Log Console Output"){
                public void actionPerformed(ActionEvent e) { onLoggingOption(e); }
            };
            
            // "Log Console Output"
            loggingRadioBtn = new JRadioButtonMenuItem(loggingRadioBtnAction);
            app.registerAction(UIAction.ConsLogLog,loggingRadioBtnAction);

            logChoiceGroup.add(loggingRadioBtn);
    	    consoleLoggingMenu.add(loggingRadioBtn);
    	    
            // "Log Console Output and Monitor Events"
            AbstractAction bothRadioBtnAction = new AbstractAction("Log Console Output and Monitor Events"){
                public void actionPerformed(ActionEvent e) { onLoggingOption(e); }
            };
            app.registerAction(UIAction.ConsLogLogMon,bothRadioBtnAction);
            
            bothRadioBtn = new JRadioButtonMenuItem(bothRadioBtnAction);
            logChoiceGroup.add(bothRadioBtn);
    	    consoleLoggingMenu.add(bothRadioBtn);
            
                    // currents
            boolean isLogging  = getPropertyValue("Logging Enabled").equals("true");
            boolean isMonitor  = getPropertyValue("Events Enabled") .equals("true");
            
            // Maps the two properties to one choice: logging and events both true gives "both",
            // logging alone gives "logging", and anything else gives "neither", including events
            // true with logging false.
            if (isLogging && isMonitor) {
                bothRadioBtn.setSelected(true);
            }
            else if (isLogging) {
                loggingRadioBtn.setSelected(true);
            }
            else {
                neitherRadioBtn.setSelected(true);
            }
        	if (parentJMenu != null) {
        	    parentJMenu.add(consoleLoggingMenu);
        	}
        	if (popupMenu != null) {
        	    popupMenu.add(consoleLoggingMenu);
        	}
    	}
    	
        // Show SPM Users ...
        AbstractAction showUsers = new AbstractAction("Show/Disconnect Users...") {
            public void actionPerformed(ActionEvent e) {
        		
                    app.dbgOut('C',"Consoles launching ShowUsers.");
                    // The dialog receives the node itself, so it can query the users of this
                    // console.
                    ShowUsersDialog d = new ShowUsersDialog(app, app.getTopmostFrame(), 
                                                            "SPM Users Connected to " + getName(), 
                                                            SpmConsoleTreeNode.this, true);
                    // Passing null centres the dialog on the screen rather than on a parent
                    // window.
                    d.setLocationRelativeTo(null);
                    d.show();
        	
            }
        };
        app.registerAction(UIAction.ShowUsers,showUsers);
        if (parentJMenu != null) {
            parentJMenu.add(showUsers);
        }
        if (popupMenu != null) {
            popupMenu.add(showUsers);
        }
        
        // Broadcast to users ...
        AbstractAction broadcast = new AbstractAction("Broadcast to Connected Users ...") {
            public void actionPerformed(ActionEvent e) {
        		
                    app.dbgOut('C',"Consoles launching Broadcast.");
                    BroadcastDialog d = new BroadcastDialog(app, app.getTopmostFrame(), 
                                  "SPM Broadcast to Users Connected to " + getName(), 
                                  SpmConsoleTreeNode.this, "broadcast_message_to_users_dialog_box_htm", true);
                    d.setLocationRelativeTo(null);
                    d.show();
        	
            }
        };
        app.registerAction(UIAction.Broadcast,broadcast);
        if (parentJMenu != null) {
            parentJMenu.add(broadcast);
        }
        if (popupMenu != null) {
            popupMenu.add(broadcast);
        }
        	
    }
   	
    public String getDisplayType(boolean plural)
	{
		return(plural ? "Consoles":"Console");
	}

	/**
	 * Column order must match the row built by displayDetails: the node itself, then its status
	 * text, then its port.
	 */
	public Vector getDetailsColumns()
	{
		//Define Column Headers for the table
		Vector columnNames = new Vector();
		columnNames.addElement("Name");
		columnNames.addElement("Status");
		columnNames.addElement("Console Port");

		return(columnNames);
	}

	public Vector displayDetails()
	{
		Vector rowData = new Vector();
		rowData.addElement(this);
		rowData.addElement(getStatusString());
		rowData.addElement(getPortString());
		return(rowData);
	}
	
	// side-effecting methods for Telnet windows (on console)
	
    public void                 setTelnetWindowClosed() { app.dbgOut('n', getName()+" telnet window <- null");              jtaWindow=null; }
    public void                 setTelnetWindowOpened(SpmTelnetWindow win) { app.dbgOut('n', getName()+" telnet window <- "+win); jtaWindow=win; }        
    public SpmTelnetWindow getTelnetWindow() { return jtaWindow; }

    public String getTelnetMenuText() {
        String res;
        // A console with a parent takes its menu wording from that parent, so the label can vary
        // with the kind of parent.
        if (consoleParent != null) {
            res = consoleParent.getTelnetMenuText();
        }
        else {
            res = "Telnet to Console ...";
        }
        return res;
    }
    
    public String getTelnetTitleText() {
        String res;
        if (consoleParent != null) {
            res = consoleParent.getTelnetTitleText();
        }
        else {
            res = "Telnet to Console";
        }
        return res;
    }
    
    
    
    /**
     * Truncates the name at the first "_MBM", then at the first "_TS", undoing the suffixes that
     * getTreeName adds: "alpha_MBM" gives "alpha", "beta_TS" gives "beta", and "a_TSx" gives "a".
     */
    public String getTelnetName() {
        String name = getName();
        int ix;
        ix = name.indexOf("_MBM");
        if (ix != -1) {
            name = name.substring(0,ix);
        }
        ix = name.indexOf("_TS");
        if (ix != -1) {
            name = name.substring(0,ix);
        }
        return name;
    }

    
	/**
	 * The telnet launch is queued as an operation on app rather than run inside the menu callback.
	 */
	public void launchTelnet(String title, String accessType) {
		UOLaunchTelnet telnetOp = new UOLaunchTelnet( app, this, title, accessType );
		app.queueOperation(telnetOp);
	}
	
	/*
	 * View LogFile...
	 */
	public void viewLog() {
		UOViewLogfile uo = new UOViewLogfile( app, getName(), this);
		app.queueOperation(uo);
	}
    
	/*
	 * Enable/Disable Console
	 */
    public void OnEnableDisable()
    {
        // A checkbox menu item toggles its state before firing its action, so isSelected here is
        // the newly requested value: a click that checks the box asks to enable the console.
        app.queueOperation( new SOToggleEnableConsole(app, this, enableConsoleCb.isSelected(),null) );
    }

    /*
	 * onLoggingOption
	 */
    public void onLoggingOption(ActionEvent e)
    {
        // Inverse of the mapping applied when the menu was built: the "logging" and "both" choices
        // turn logging on, and only "both" also turns on event monitoring.
        boolean setLogging = loggingRadioBtn.isSelected() || bothRadioBtn.isSelected();
        boolean setMonitor = bothRadioBtn.isSelected(); 
        app.queueOperation( new UOSetConsoleLogging(app, this, setLogging, setMonitor) );
    }

    public void paintRightPane(ViewAs viewType)
    {
    	// canDrillDown is false in this class, so the property table is shown unless a subclass
    	// overrides it.
    	if (canDrillDown()) {
    		super.paintRightPane(viewType);
    	}
    	else {
	    	// The panel is rebuilt through invokeLater so the Swing changes run on the event
	    	// dispatch thread.
	    	SwingUtilities.invokeLater( new Runnable() {
	    		public void run() {
	    			JPanel jp = app.getMainPanel();
	    			SpmDetailTable jtp = getRightPaneTable();
	    			// Old pane content is removed first; the header goes in NORTH by hand because
	    			// the table is not inside a scroll pane, which would normally show it.
	    			jp.removeAll();
	    			jp.setLayout(new BorderLayout());
	    			jp.add(jtp.getTableHeader(), BorderLayout.NORTH);
	    			jp.add(jtp, BorderLayout.CENTER);
	    			jp.revalidate();
	    			jp.repaint();
	    			app.setStatus("");
	    		}});
    	}
    }

    public String getAddressPropertyString() {
        return "IP Address";
    }
        
    public String getPortString() {
    	return getPropertyValue("Port Number");
    }
    
    public boolean hasProperties() {
        return true;
    }

    public SpmDetailTable getPropertiesTable() {
        return getRightPaneTable();
    }

    public SpmDetailTable getRightPaneTable()
    {

		
    	// Build List of Properties
    	// List is published in XML, reach it from DOM
    	//
    	
        Vector rows = new Vector();
		Vector columnNames = new Vector();
        
		DOMUtils.registerAllIds(app.getSMapDocument(),"ID");

		//
		// Column Names
		//
		columnNames.addElement("Console Property");
		columnNames.addElement("Value");
		//
		// Add the relevant properties
		//

		Vector initRow;
		
		// Name
        initRow = new Vector();
        initRow.addElement("Name");
		initRow.addElement(getPropertyValue("Name"));
        rows.addElement(initRow);
		
		// IP Address
		if (this instanceof SpmGenericConsoleTreeNode) {
	        initRow = new Vector();
	        initRow.addElement(getAddressPropertyString());
			initRow.addElement(getPropertyValue("Address"));
	        rows.addElement(initRow);
		}

		// Status (done elsewhere, get it)
        initRow = new Vector();
		initRow.addElement("Status");
        initRow.addElement(getStatusString());
        rows.addElement(initRow);

        // Description
		if (!(this instanceof SpmPlatformConsoleTreeNode)) {
	        initRow = new Vector();
	        initRow.addElement("Description");
	        initRow.addElement(getPropertyValue("Description"));
	        rows.addElement(initRow);
		}
		
        //Operating System Type
        if (consoleParent!=null) {
	        // The trimmed class name is used only in the debug message below.
	        String cname = consoleParent.getClass().toString();            
	        // e.g. gets recorded as "class com.hp.asd.spm..."
	        cname = cname.substring(cname.lastIndexOf('.')+1);
        	app.dbgOut("E@PRP", " ConsoleParent is a "+cname);
	        // The operating system type is read from the console parent and is skipped when that
	        // parent is a platform node.
	        if (!(((SpmTreeNode)getConsoleParent()) instanceof SpmPlatformTreeNode)) {
		        initRow = new Vector();
		        initRow.addElement("Operating System Type");
		        initRow.addElement(((SpmTreeNode)getConsoleParent()).getPropertyValue("Operating System Type"));
		        rows.addElement(initRow);
	        }
        }
        
        // Console Port
        initRow = new Vector();
    	initRow.addElement("Port");
    	initRow.addElement(getPortString());
    	rows.addElement(initRow);
    	
        // Mapped Port
		
		initRow = new Vector();
		initRow.addElement("Mapped Port");
		String mapped = getPropertyValue("Mapped Port");
		// A mapped port of "0" is shown as "Not Mapped"; any other value, including "", is shown
		// as is.
		if (mapped.equals("0")) {
			mapped = "Not Mapped";
		}
    	initRow.addElement(mapped);
    	rows.addElement(initRow);

    	// Only platform consoles can report a TS control port here; for every other subclass the
    	// flag stays false and the logging, monitoring and security rows are always added.
    	boolean isWfTsControlPort = false;
    	if (this instanceof SpmPlatformConsoleTreeNode) {
    	    isWfTsControlPort = ((SpmPlatformConsoleTreeNode)this).isWfTsControlPort();
    	}
    	
    	// 
    	// CONSOLE PROPERTIES ... not shown for a TS control port
    	//
	    if ( ! isWfTsControlPort ) { // not (part-of)TS
	        // Logging = Enabled/Disabled
	        initRow = new Vector();
	        String display = "Unknown";
	        // Three-way display: "true" shows Enabled, "false" shows Disabled, and anything else,
	        // such as "" when no element is reachable, shows Unknown.
	        String t = getPropertyValue("Logging Enabled");
	        if (t.equals("true"))  { display = "Enabled"; }
	        if (t.equals("false")) { display = "Disabled"; }
	        initRow.addElement("Logging");
	        initRow.addElement(display);
	        rows.addElement(initRow);

	        // Event Monitoring = Enabled/Disabled
	        initRow = new Vector();
	        display = "Unknown";
	        t = getPropertyValue("Events Enabled");
	        if (t.equals("true"))  { display = "Enabled"; }
	        if (t.equals("false")) { display = "Disabled"; }
	        initRow.addElement("Event Monitoring");
	        initRow.addElement(display);
	        rows.addElement(initRow);

	        // Console Security= ON/OFF
	    	initRow = new Vector();
	    	display = isAuthEnabled() ? "On" : "Off";
	 		initRow.addElement("Console Security");
	    	initRow.addElement(display);
	    	rows.addElement(initRow);
	        
	    }
	    
	    // Master SCM, for OS consoles of EV6 platforms
	    if ((consoleParent!=null) && 
	    		(this instanceof SpmPlatformConsoleTreeNode)) {
	    	SpmTreeNode sTN = (SpmTreeNode)consoleParent;
	    	app.dbgOut("E@PRP","console parent:"+sTN.getID());
	    	// Walks up the tree-parent chain from the console parent to the nearest platform node;
	    	// the loop ends on a platform node or on null at the root.
	    	while (!(sTN instanceof SpmPlatformTreeNode) && sTN!=null) {
	    		sTN = sTN.getSpmParent();
	    		if (sTN!=null) {
		    		app.dbgOut("E@PRP","console parent:"+sTN.getID());
	    		}
	    	}
	    	SpmPlatformConsoleTreeNode cTN = (SpmPlatformConsoleTreeNode)this;
		    // If no platform ancestor was found, sTN is null and the instanceof test fails, so the
		    // row is added only for OS consoles under an EV6 platform.
		    if (sTN instanceof SpmEV6PlatformTreeNode && cTN.getCtype().equals(OS_CONSOLE)) {
		    	String masterScmPortNbr = sTN.getPropertyValue("SCM Master Port");
		    	String thisScmPortNbr   = this.getPropertyValue("Port Number");
		    	
	            // Master SCM
	        	initRow = new Vector();
	    		initRow.addElement("Master SCM");
	    		// The port numbers are compared as strings, so "3" and "3" give Yes, while "3" and
	    		// "03" give No.
	    		boolean isMaster = masterScmPortNbr.equals(thisScmPortNbr);
	        	initRow.addElement(isMaster ? "Yes" : "No");
	            rows.addElement(initRow);
		    }
	    }

        SpmDetailTable details = new SpmDetailTable(app,rows, columnNames);
        // The grid is painted in the background colour, so the cell grid lines blend into the
        // table.
        details.setBackground(app.getColorBackground());
        details.setGridColor(app.getColorBackground());
        return(details);
    }
    
    
    /*
     * getStatusString
     */
    public String getStatusString() {
		// Returns the "value" attribute of a Status element, found under this node's own element
		// when there is one and otherwise under the console parent's element; without either, the
		// result is "Unknown".
		String retStatus="Unknown";
		SpmElement statusElement = null;

        app.dbgOut("CTN",getID()+" "+getName()+" parent:"+this.consoleParent);
		SpmTreeNode tn = (SpmTreeNode)consoleParent;
	    // When this node has its own element the console parent is not consulted for status; tn is
	    // then used only for logging.
	    if (e != null) {
			statusElement = findElement("Status");
	    } else { // fall back to the console parent
	    	// With no element and no console parent there is nothing to search, so the method
	    	// returns "Unknown" at once.
	    	if (tn==null) 			     { return retStatus; }
            if (tn.getElement() != null) {
    	        statusElement = tn.findElement("Status");
            }
	    }
	    if (statusElement!=null) app.dbgOut("DFE","Got status:"+statusElement.showNode());

	    if (statusElement != null) retStatus=statusElement.getAttribute("value");
        if (tn != null) {
            app.dbgOut("CTN",getID()+" "+getName()+" parent:"+tn.getName()+" "+tn.getID());
        } else {
            app.dbgOut("CTN",getID()+" "+getName()+" parent:null");
        }
		return retStatus;
    }
    
    public void closeWindows(String reason) { 
        app.dbgOut('o',"Closing windows in Console "+getName());

        // Windows managed by the superclass are closed before this console's telnet window and log
        // dialog.
        super.closeWindows(reason);
        if (jtaWindow!=null) {                   
            // The telnet window is stopped before it is hidden and disposed.
            jtaWindow.stop();         // kill telnet thread                 
            jtaWindow.setVisible(false);
            jtaWindow.dispose();         // reclaim
        }        
        if (logDialog!=null) {  
            logDialog.setVisible(false);
            logDialog.dispose();  
        }
    }

    /*
     * Get a named property from this console, or - if this console has
     * no element - from its console parent.
     */
   public String getPropertyValue(String tag) {
       // An own element always wins; without one, a missing console parent or a parent without an
       // element gives "", never a parent lookup.
       if (e!=null) return super.getPropertyValue(tag);
       
       if (consoleParent==null) return "";
       
       if (((SpmTreeNode)consoleParent).getElement()==null) return "";
       
       return ((SpmTreeNode)consoleParent).getPropertyValue(tag);
   }

   /*
    * Console name derived from the type of the console parent.
    */
   public String getTreeName(String methodName) {
       // Builds the tree name from the console parent's kind: an EV7 platform named "alpha" gives
       // "alpha_MBM", an EV6 platform gives "alpha_TS", partitions supply a name from their
       // element, and anything else, including no parent, keeps this node's own name.
       String cName="Unknown";
       SpmTreeNode parent = (SpmTreeNode)getConsoleParent();
       
       if (parent instanceof SpmEV7PlatformTreeNode) {
           cName = parent.getName()+"_MBM";
           
       } else if (parent instanceof SpmEV6PlatformTreeNode) {
           cName = parent.getName()+"_TS";
           
       } else if (parent instanceof SpmSubPartitionTreeNode) {
           cName = parent.getConsoleNameFromElement();
           
       } else if (parent instanceof SpmHardPartitionTreeNode) {
           cName = parent.getConsoleNameFromElement();
           
       } else {        
           cName = name;
       }
       
       // methodName serves only to label this debug line with the caller.
       app.dbgOut("CGTN","<"+getID()+"/"+name+">.getTreeName("+methodName+") returning "+cName);
       return cName;
   }

   /*
    * Is this a WildFire TS control console? Never for the base class.
    */
   public boolean isWfTsControlPort() {
       
       // Subclasses override this check; the base class answer keeps the logging menu items and
       // property rows visible.
       return false;
   }

   /**
    * Walks the tree-parent chain from this node, not from the console parent, and returns the
    * first platform ancestor, or null if the root is reached without one.
    */
   public SpmPlatformTreeNode getPlatform()
   {
       // tree get spmplatform under which running
       SpmTreeNode parent = getSpmParent();
       if (parent==null) { return null; }
       
       while (!(parent instanceof SpmPlatformTreeNode)) {
           app.dbgOut("CTN-GP",getID()+" "+getName()+" sParent:"+parent.getID()+" "+parent.getName());
           parent = parent.getSpmParent();
           if (parent==null) { return null; }
       }
       app.dbgOut("CTN-GP",getID()+" "+getName()+" returning "+parent.getID()+" "+parent.getName());
       return (SpmPlatformTreeNode) parent;
   }
   
   /**
    * The console kind stored at construction; getRightPaneTable compares it with OS_CONSOLE.
    */
   public String getCtype() {
       return cType;
   }

} // end: SpmConsoleTreeNode
