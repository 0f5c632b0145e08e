/*
 * Represents an EV7 platform in the client tree, handling its console, the AMU client launched
 * from its menus and its properties table. The constructor builds a ConsoleParent helper, loads
 * the shared icons on first use and creates the platform's MBM console node, which it links back
 * to this node. Menu building adds the base platform choices, then the console choices; the AMU
 * action queues an operation that opens a ClientApplet window, tracked in amuFrame and amuClient
 * until that window closes. closeWindows shuts down the base windows, the console windows and,
 * unless the platform is being removed, the AMU client. The ConsoleParentI methods all forward to
 * the ConsoleParent helper except getTelnetPort, which reads the element.
 */
package com.hp.asd.spm.client;

import com.hp.asd.apw.client.ApwClient;
import com.hp.asd.mpmu.client.ClientApplet;
import com.hp.asd.spm.common.discovery.MPMUUtils;
import com.hp.asd.util.common.DOMUtils;

import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.w3c.dom.Node;

public class SpmEV7PlatformTreeNode extends SpmPlatformTreeNode implements ConsoleParentI, PlatformContextMenus, SpmConstants, SOResultHandler
{

	/**
	 * Icons shared by every instance, loaded by the first constructor call; an icon whose URL
	 * cannot be built stays null.
	 */
	static public ImageIcon siPanelIcon = null;
	static public ImageIcon siPanelIconSmall = null;
	static public ImageIcon siPanelIconGreen = null;
	static public ImageIcon siPanelIconYellow = null;
	static public ImageIcon siPanelIconRed = null;
	static public ImageIcon siTreeIconOk = null;
	static public ImageIcon siTreeIconWarn = null;
	static public ImageIcon siTreeIconError = null;
	static public ImageIcon siTreeIconUnknown = null;
	/**
	 * Set once the first constructor has loaded the static icons, so later instances skip the
	 * loading.
	 */
	static private boolean ev7StaticInit = false;

	/**
	 * Helper that holds the console node and supplies the console menu entries, telnet, log
	 * viewing and configuration for this platform.
	 */
	private ConsoleParent consoleParent = null;

	/**
	 * Non-null while an AMU window is open; launchAMU then raises it instead of opening another,
	 * and the window listener resets it and amuClient to null on close.
	 */
	protected JFrame amuFrame = null;
	protected ClientApplet amuClient = null;


	// ================================================================================
	// = SpmEV7PlatformTreeNode Methods
	// ================================================================================

	public SpmEV7PlatformTreeNode(SpmClient client, long id, String name, SpmElement e)
	{
		super(client, id, e, name);

		// Must exist before setConsole at the end of the constructor, because setConsole forwards
		// to it.
		consoleParent = new ConsoleParent(app, this, null);
		app.dbgOut("E2", "SpmEV7PlatformTreeNode(" + getName() + ") after new ConsoleParent.");

		if (ev7StaticInit == false) {

			// Each icon resolves relative to the document base and has its own try, so one
			// malformed URL does not keep the remaining icons from loading.
			URL app_base = app.getDocumentBase();
			try {
				siPanelIcon = new ImageIcon(new URL(app_base, "images/ev7.gif"));
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
			}
			try {
				siPanelIconSmall = new ImageIcon(new URL(app_base, "images/ev7_small.gif"));
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
			}
			try {
				siPanelIconGreen = new ImageIcon(new URL(app_base, "images/ev7_green.gif"));
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
			}
			try {
				siPanelIconRed = new ImageIcon(new URL(app_base, "images/ev7_red.gif"));
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
			}
			try {
				siPanelIconYellow = new ImageIcon(new URL(app_base, "images/ev7_yellow.gif"));
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
			}
			try {
				siTreeIconOk = new ImageIcon(new URL(app_base, "images/green.gif"));
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
			}
			try {
				siTreeIconWarn = new ImageIcon(new URL(app_base, "images/yellow.gif"));
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
			}
			try {
				siTreeIconError = new ImageIcon(new URL(app_base, "images/red.gif"));
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
			}
			try {
				siTreeIconUnknown = new ImageIcon(new URL(app_base, "images/unknown.gif"));
			} catch (MalformedURLException e2) {
				e2.printStackTrace();
			}
			ev7StaticInit = true;
		}

		app.dbgOut('s', "new EV7Platform " + name + " path:" + getPath() + " ID:" + getID());

		// The console node is named after the platform plus "_MBM", with an ID made of the
		// platform ID plus ":23" (platform ID 5 gives "5:23"); setConsoleParent links the console
		// back to this node.
		SpmPlatformConsoleTreeNode c = (SpmPlatformConsoleTreeNode) (new EOConsole(app, getName() + "_MBM", null, getID() + ":23", EV7_PLATFORM).execute());
		setConsole(c);
		c.setConsoleParent(this);
	}


	// ================================================================================
	// = PlatformProperties methods
	// ================================================================================

	public ImageIcon getPanelIcon()
	{
		return siPanelIcon;
	}

	public ImageIcon getPanelIconSmall()
	{
		return siPanelIconSmall;
	}

	public ImageIcon getPanelIconGreen()
	{
		return siPanelIconGreen;
	}

	public ImageIcon getPanelIconYellow()
	{
		return siPanelIconYellow;
	}

	public ImageIcon getPanelIconRed()
	{
		return siPanelIconRed;
	}

	public ImageIcon getTreeIconOk()
	{
		return siTreeIconOk;
	}

	public ImageIcon getTreeIconWarn()
	{
		return siTreeIconWarn;
	}

	public ImageIcon getTreeIconError()
	{
		return siTreeIconError;
	}

	public ImageIcon getTreeIconUnknown()
	{
		return siTreeIconUnknown;
	}

	public String getTelnetMenuText()
	{
		return "Telnet to MBM ...";
	}

	public String getTelnetTitleText()
	{
		// A platform named "P1" gives "Telnet to P1_MBM", matching the console name built in the
		// constructor.
		return "Telnet to " + getName() + "_MBM";
	}

	public String getTelnetConfigText()
	{
		return new String("You need to configure the Platform's name "
						  + "to be able to telnet to it's MBM console.  Please set the Platform name.");
	}

	public String getViewLogConfigText()
	{
		return new String("You need to configure the Platform's name "
						  + "to be able to view the MBM console log.  Please set the Platform name.");
	}


	// ================================================================================
	// = PlatformContextMenus methods
	// ================================================================================

	public void typeSpecificContextMenuChoices(JMenu menu, JPopupMenu popupMenu)
	{
		app.dbgOut("E1", "Platform " + getName() + " menu choices");

		// The common platform choices come first, and the console entries are appended after them.
		super.typeSpecificContextMenuChoices(menu, popupMenu, this);

		consoleParent.consoleMenuChoices(menu, popupMenu);
	}

	public void platform1ContextMenuChoices(JMenu menu, JPopupMenu popupMenu)
	{
		// AMU Context Menu item
		Action amuLaunchAction = new AbstractAction("AMU ...")
		{
			public void actionPerformed(ActionEvent ev)
			{
				app.dbgOut('C', "Platform " + getName() + " launching MPMU.");
				launchAMU();
				}
		};
		// The action is registered with the client under LaunchMPMU and then added to whichever of
		// the two menus is non-null.
		app.registerAction(UIAction.LaunchMPMU, amuLaunchAction);

		if (menu != null) menu.add(amuLaunchAction);
		if (popupMenu != null) popupMenu.add(amuLaunchAction);

		// End AMU Context Menu item
	}

	public String getDisplayType(boolean plural)
	{
		if (plural) {
			return "Platforms";
		}
		else return "Platform";
	}

	public void launchAMU()
	{
		// An open AMU window is only brought to the front, and nothing is queued.
		if (amuFrame != null) {
			app.dbgOut("C", "Bringing AMU Client to front...");
			amuFrame.toFront();
			return;
		}

		// The client is built inside a queued UserOperation rather than on the calling thread.
		app.queueOperation(new UserOperation(app, "launchAMU")
						   {
							   public Object execute()
							   {
								   app.dbgOut("C", "launchAMU queuing operation...");
								   // An earlier launch, queued before this one ran, has already
								   // opened the client.
								   if (amuFrame != null) return null;
								   // Arguments are key=value strings: the platform ID derived from
								   // the Address property, the current session ID, the SOAP host
								   // with the fixed port and router path, the configuration editor
								   // turned off, and the applet codebase.
								   LinkedList list = new LinkedList();
								   String address = e.getPropertyValue("Address");
								   String fullID = MPMUUtils.getMarvelID(address);
								   list.add("platformID=" + fullID);
								   String sessionId = app.getCsaService().getSessionId();
								   list.add("sessionID=" + sessionId);
								   list.add("soapHostname=" + app.getHost());
								   list.add("soapPort=8080");
								   list.add("soapRpcRouterPath=/spm/servlet/rpcrouter");
								   list.add("configurationEditor=false");

								   URL codebase = app.getCodeBase();

								   list.add("ClientApplet.class=" + codebase);


								   String [] argStrings = (String []) list.toArray(new String[0]);

								   // Opens the AMU client in an 800 by 600 window and keeps its
								   // frame so later launches can find it.
								   amuClient = ClientApplet.CreateClient(argStrings, 800, 600);
								   amuFrame = amuClient.GetFrame();

								   // Clearing both fields on close lets the next launchAMU create
								   // a fresh client.
								   amuFrame.addWindowListener(new WindowAdapter() {
									   public void windowClosed(WindowEvent e) {
										   app.dbgOut("C", "AMU Client Closed.");
										   app.dbgOut("E2C", "AMU Client Closed.");
										   amuFrame = null;
										   amuClient = null;
									   }
								   }
								   );
								   return null;
							   }
						   }
		);
	}

	public void launchAPW()
	{
		// Each call builds a new ApwClient from the host, the user name, the platform name and the
		// applet flag, and stores it in apwClient.
		apwClient = new ApwClient(app.getHost(), app.getUser().getName(), getName(), app.isApplet());
	}


	public void closeWindows(String why)
	{
		// bClose is true when why is null or is any reason other than "Platform remove"; for
		// example, "Platform remove" leaves the AMU client open, while null closes it.
		boolean bClose = false;
		app.dbgOut('o', "Closing windows in EV7Platform " + getName());

		app.dbgOut("E2C", "Closing windows in " + getDisplayType(false) + " " + getName());

		super.closeWindows(why);

		consoleParent.closeWindows(why);

		if (amuFrame != null) {
			if (why != null) bClose = !why.equals("Platform remove");
			else bClose = true;
			if (bClose && amuClient != null) {
				// amuFrame and amuClient are not reset here; only the window listener from
				// launchAMU resets them.
				amuClient.CloseClient(false);
				app.dbgOut("C", "AMU Client Closing ...");
				app.dbgOut("E2C", "AMU Client Closing ...");
			}
		}
		app.dbgOut("E2C", "EV7.closeWindows(" + (why == null ? "null" : why) + ") bClose:" + bClose);
	}

	public boolean isWildfire()
	{
		return false;
	}

	public boolean isMarvel()
	{
		// Paired with isWildfire returning false, this makes the platform be treated as a Marvel.
		return true;
	}

	public boolean hasProperties()
	{
		return true;
	}

	/**
	 * Builds a two-column Property/Value table with one row per property in a fixed order; the
	 * Address property appears under the label "NAT IP Address".
	 */
	public SpmDetailTable getPropertiesTable()
	{

		Vector data = new Vector();
		Vector colName = new Vector();

		DOMUtils.registerAllIds(app.getSMapDocument(), "ID");
		// Handled like a Marvel.  No nPartitions, nShelves, nBoards here.
		colName.addElement("Property");
		colName.addElement("Value");
		Vector row;

		// == Name
		row = new Vector();
		row.addElement("Name");
		row.addElement(getPropertyValue("Name"));
		data.addElement(row);
		// == State
		row = new Vector();
		row.addElement("State");
		row.addElement(getPropertyValue("State"));
		data.addElement(row);
		// == Address
		row = new Vector();
		row.addElement("NAT IP Address");
		row.addElement(getPropertyValue("Address"));
		data.addElement(row);
		// == ModelID
		row = new Vector();
		row.addElement("Model");
		row.addElement(getPropertyValue("Model"));
		data.addElement(row);
		// == Template
		String template = getPropertyValue("Template");

		// The template value is the template's ID attribute.  Find the template node and
		// extract the template's name before displaying.
		Node layoutsNode = app.getLayouts();
		// Scans the element children of the layouts node for one whose ID matches and shows its
		// name; if none matches, the raw template ID stays as the displayed value. For example,
		// Template "t3" with a layout element of ID "t3" and name "Default" shows "Default".
		Node tn = layoutsNode.getFirstChild();
		while (tn != null) {
			if (tn.getNodeType() == Node.ELEMENT_NODE) {
				SpmElement templateNode = new SpmElement(app, (org.w3c.dom.Element) tn);
				String id = templateNode.getAttribute("ID");
				app.dbgOut("EP", "Template dump:<" + templateNode.toString() + ">");
				app.dbgOut("EP", "does <" + id + "> equal <" + template + "> ?");
				if (id.equals(template)) {
					template = templateNode.getAttribute("name");
					app.dbgOut("EP", "Yes.  Set value to " + template);
					break;
				}
			}
			tn = tn.getNextSibling();
		}
		row = new Vector();
		row.addElement("Template");
		row.addElement(template);
		data.addElement(row);
		// == Number of Hard Partitions
		row = new Vector();
		row.addElement("Number of Hard Partitions");
		row.addElement(getPropertyValue("Number of Hard Partitions"));
		data.addElement(row);
		// == Number of Processors
		row = new Vector();
		row.addElement("Number of Processors");
		row.addElement(getPropertyValue("Number of Processors"));
		data.addElement(row);
		// == Total Memory
		row = new Vector();
		row.addElement("Total Memory");
		row.addElement(getPropertyValue("Total Memory"));
		data.addElement(row);
		// == I/O Channels
		row = new Vector();
		row.addElement("I/O Channels");
		row.addElement(getPropertyValue("I/O Channels"));
		data.addElement(row);

		SpmDetailTable sdt = new SpmDetailTable(app, data, colName);
		sdt.setBackground(app.getColorBackground());
		// Using the background colour for the grid makes the grid lines invisible.
		sdt.setGridColor(app.getColorBackground());

		return sdt;
	}

	// ================================================================================
	// = ConsoleParentI methods
	// ================================================================================

	public SpmConsoleTreeNode getConsole()
	{
		return consoleParent.getConsole();
	}

	public String getConsoleID()
	{
		return consoleParent.getConsoleID();
	}

	public void setConsole(SpmConsoleTreeNode console)
	{
		consoleParent.setConsole(console);
	}

	public String getTelnetPort()
	{
		// Unlike the other console methods, this one reads the port from the platform element
		// instead of the helper.
		return e.getTelnetPort();
	}

	public void onConfigure(String title, UserOperation oper)
	{
		consoleParent.onConfigure(title, oper);
	}

	public void launchTelnet(String title)
	{
		consoleParent.launchTelnet(title);
	}

	public void viewConsoleLog()
	{
		consoleParent.viewConsoleLog();
	}

	public void consoleMenuChoices(JMenu menu, JPopupMenu popupMenu)
	{
		consoleParent.consoleMenuChoices(menu, popupMenu);
	}

}
