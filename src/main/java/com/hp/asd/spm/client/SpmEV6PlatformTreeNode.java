/*
 * Builds the tree node for an EV6 platform, and routes all console behaviour through a
 * ConsoleParent it owns. The first instance loads a set of panel and tree icons that all EV6
 * platforms share. Each constructor then creates a terminal-server console node, named after the
 * platform with "_TS" added and addressed at the node ID on port 23, and links the two nodes both
 * ways. The context menus, window closing and console operations first do the base-class work
 * where there is any, then the console work. The properties table lists a fixed set of property
 * rows.
 */
package com.hp.asd.spm.client;

import com.hp.asd.util.common.DOMUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class SpmEV6PlatformTreeNode extends SpmPlatformTreeNode implements ConsoleParentI, PlatformContextMenus,
		SpmConstants, SOResultHandler {

	public static ImageIcon siPanelIcon = null;
	public static ImageIcon siPanelIconSmall = null;
	public static ImageIcon siPanelIconGreen = null;
	public static ImageIcon siPanelIconYellow = null;
	public static ImageIcon siPanelIconRed = null;
	public static ImageIcon siTreeIconOk = null;
	public static ImageIcon siTreeIconWarn = null;
	public static ImageIcon siTreeIconError = null;
	public static ImageIcon siTreeIconUnknown = null;
	private static boolean ev6StaticInit = false;

	/**
	 * Must be assigned before setConsole is called at the end of the constructor, since setConsole
	 * and every console method forward to it.
	 */
	private ConsoleParent consoleParent = null;

	public SpmEV6PlatformTreeNode(SpmClient appIn, long id, String labelIn, SpmElement elemIn) {
		super(appIn, id, elemIn, labelIn);
		app.dbgOut("E2", "SpmEV6PlatformTreeNode(" + getName() + ") after super.");

		consoleParent = new ConsoleParent(app, this , null);
		app.dbgOut("E2", "SpmEV6PlatformTreeNode(" + getName() + ") after new ConsoleParent.");

		// load the shared icons once for all EV6 platforms
		if (ev6StaticInit == false) {
			// Icon paths are resolved relative to this base URL.
			URL url = app.getDocumentBase();

			// Each icon has its own try. A malformed URL leaves only that icon null, and the
			// others still load.
			try {
				siPanelIcon = new ImageIcon(new URL(url, "images/ev6.gif"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				siPanelIconSmall = new ImageIcon(new URL(url, "images/ev6_small.gif"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				siPanelIconGreen = new ImageIcon(new URL(url, "images/ev6_green.gif"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				siPanelIconRed = new ImageIcon(new URL(url, "images/ev6_red.gif"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				siPanelIconYellow = new ImageIcon(new URL(url, "images/ev6_yellow.gif"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				siTreeIconOk = new ImageIcon(new URL(url, "images/green.gif"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				siTreeIconWarn = new ImageIcon(new URL(url, "images/yellow.gif"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				siTreeIconError = new ImageIcon(new URL(url, "images/red.gif"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				siTreeIconUnknown = new ImageIcon(new URL(url, "images/unknown.gif"));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			// Set even when some icons failed to load, so a null icon is never retried and its
			// getter returns null.
			ev6StaticInit = true;
		}
		app.dbgOut('s',
				"new EV6Platform " + labelIn + " path:" + getPath() + " ID:" + getID());

		// EV6 terminal server is the platform name with _TS appended
		EOConsole tmpConsole = new EOConsole(app, getName() + "_TS", null, getID()
				+ ":23", EV6_PLATFORM);
		// The cast assumes execute returns a platform console node; any other result throws
		// ClassCastException here.
		SpmPlatformConsoleTreeNode ptn = (SpmPlatformConsoleTreeNode) tmpConsole.execute();
		// Together these link the two nodes both ways: the platform holds the console through
		// consoleParent, and the console points back to this platform.
		setConsole(ptn);
		ptn.setConsoleParent(this);
	}

	public ImageIcon getPanelIcon() {
		return (siPanelIcon);
	}

	public ImageIcon getPanelIconSmall() {
		return (siPanelIconSmall);
	}

	public ImageIcon getPanelIconGreen() {
		return (siPanelIconGreen);
	}

	public ImageIcon getPanelIconYellow() {
		return (siPanelIconYellow);
	}

	public ImageIcon getPanelIconRed() {
		return (siPanelIconRed);
	}

	public ImageIcon getTreeIconOk() {
		return (siTreeIconOk);
	}

	public ImageIcon getTreeIconWarn() {
		return (siTreeIconWarn);
	}

	public ImageIcon getTreeIconError() {
		return (siTreeIconError);
	}

	public ImageIcon getTreeIconUnknown() {
		return (siTreeIconUnknown);
	}

	public String getTelnetMenuText() {
		return ("Telnet to Terminal Server ...");
	}

	public String getTelnetTitleText() {
		return ("Telnet to " + getName() + "_TS");
	}

	public String getTelnetConfigText() {
		return ("You need to configure the Platform's name to be able to "
				+ "telnet to it's SCM console.  Please set the Platform name.");
	}

	public String getViewLogConfigText() {
		return ("You need to configure the Platform's name to be able to "
				+ "view the SCM console log.  Please set the Platform name.");
	}

	public void typeSpecificContextMenuChoices(JMenu menu, JPopupMenu popup) {
		app.dbgOut("E1", "Platform " + getName() + " menu choices");
		// The base-class choices come first, and the console entries are then appended to the same
		// menu and popup.
		super.typeSpecificContextMenuChoices(menu, popup, this);

		consoleParent.consoleMenuChoices(menu, popup);
	}

	/**
	 * EV6 platforms add nothing here.
	 */
	public void platform1ContextMenuChoices(JMenu menu, JPopupMenu popup) {
	}

	public String getDisplayType(boolean plural) {
		return (plural ? "Platforms" : "Platform");
	}

	/**
	 * Closes the base-class windows before those owned by the console parent.
	 */
	public void closeWindows(String caller) {
		app.dbgOut('o', "Closing windows in EV6Platform " + getName());

		super.closeWindows(caller);
		consoleParent.closeWindows(caller);
	}

	// which broad input-output family members this platform uses/contains
	public boolean isWildfire() {
		return (true);
	}

	public boolean isMarvel() {
		return (false);
	}

	// is the properties table still valid for this platform
	public boolean hasProperties() {
		return (true);
	}

	// build the Properties table
	public SpmDetailTable getPropertiesTable() {
		// Each row is a two-element Vector of display label and value. Rows appear in the order
		// they are added. Labels mostly match the lookup key, but "Terminal Server IP Address"
		// reads the "Address" property.
		Vector v = new Vector();
		Vector vv;

		Vector title = new Vector();


		// Registers the "ID" attribute on the app's SMap document before any property is read.
		DOMUtils.registerAllIds(app.getSMapDocument(), "ID");

		title.addElement("Property");
		title.addElement("Value");

		vv = new Vector();
		vv.addElement("Name");
		vv.addElement(getPropertyValue("Name"));
		v.addElement(vv);

		vv = new Vector();
		vv.addElement("State");
		vv.addElement(getPropertyValue("State"));
		v.addElement(vv);

		vv = new Vector();
		vv.addElement("Terminal Server IP Address");
		vv.addElement(getPropertyValue("Address"));
		v.addElement(vv);

		vv = new Vector();
		vv.addElement("Model");
		vv.addElement(getPropertyValue("Model"));
		v.addElement(vv);

		vv = new Vector();
		vv.addElement("Serial Number");
		vv.addElement(getPropertyValue("Serial Number"));
		v.addElement(vv);

		vv = new Vector();
		vv.addElement("First TS Port");
		vv.addElement(getPropertyValue("First TS Port"));
		v.addElement(vv);

		vv = new Vector();
		vv.addElement("Last TS Port");
		vv.addElement(getPropertyValue("Last TS Port"));
		v.addElement(vv);

		vv = new Vector();
		vv.addElement("Number of Hard Partitions");
		vv.addElement(getPropertyValue("Number of Hard Partitions"));
		v.addElement(vv);

		vv = new Vector();
		vv.addElement("Number of Processors");
		vv.addElement(getPropertyValue("Number of Processors"));
		v.addElement(vv);

		vv = new Vector();
		vv.addElement("Total Memory");
		vv.addElement(getPropertyValue("Total Memory"));
		v.addElement(vv);

		vv = new Vector();
		vv.addElement("I/O Channels");
		vv.addElement(getPropertyValue("I/O Channels"));
		v.addElement(vv);

		vv = new Vector();
		vv.addElement("SCM Master Port");
		vv.addElement(getPropertyValue("SCM Master Port"));
		v.addElement(vv);

		SpmDetailTable sdt = new SpmDetailTable(app, v, title);

		sdt.setBackground(app.getColorBackground());
		// Using the background color for the grid makes the cell lines invisible.
		sdt.setGridColor(app.getColorBackground());
		return (sdt);
	}

	/***** Console Stuff *****/

	public SpmConsoleTreeNode getConsole() {
		return (consoleParent.getConsole());
	}

	public String getConsoleID() {
		return (consoleParent.getConsoleID());
	}

	public void setConsole(SpmConsoleTreeNode tsc) {
		consoleParent.setConsole(tsc);
	}

	/**
	 * Unlike the neighbouring console methods, this one reads the port from the inherited element
	 * e rather than from consoleParent.
	 */
	public String getTelnetPort() {
		return (e.getTelnetPort());
	}

	/**
	 * This and the remaining methods only forward to consoleParent, which holds the console state
	 * for this platform.
	 */
	public void onConfigure(String caller, UserOperation operation) {
		consoleParent.onConfigure(caller, operation);
	}

	public void launchTelnet(String caller) {
		consoleParent.launchTelnet(caller);
	}

	public void viewConsoleLog() {
		consoleParent.viewConsoleLog();
	}

	public void consoleMenuChoices(JMenu menu, JPopupMenu popup) {
		consoleParent.consoleMenuChoices(menu, popup);
	}
}
