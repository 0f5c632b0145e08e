/*
 * Defines the named commands of menus and buttons and which user roles may run each. Every
 * instance registers itself by name in one static sorted map, so factory can turn a command's text
 * back into its shared constant. Each predefined constant carries a three-entry permission array
 * indexed by UserRole.getOrdinal(), and isAuthorized reads that array for a role. The display
 * strings double as map keys, so renaming one changes both the shown text and the lookup key.
 */
package com.hp.asd.spm.client;

import java.util.TreeMap;

/**
 * Defines commands associated with menus and buttons.
 * 
 */
public class UIAction {
    /**
     * Both the display text and the key in the static map; matched case-sensitively.
     */
    final private String name;
    final private static int nRoles = 3;
    /**
     * One entry per role ordinal, true meaning permitted; null for actions built with the
     * name-only constructor.
     */
    private boolean auth[];

    private static boolean firstTime = true;
    /**
     * Must be declared before the constants below: static fields initialise in text order, and
     * each constant's constructor puts itself into this map.
     */
    private static TreeMap map = new TreeMap();

    /**
     * These texts are shown to users and also used as lookup keys by factory, so each must be
     * unique; a second action with the same text replaces the first in the map.
     */
    private static final String S_AddGenericConsole = "Add Generic Console";
    private static final String S_AddPlatform = "Add Platform";
    private static final String S_AssignRoles = "Assign Access Roles";
    private static final String S_AssignScanfile = "Assign Scanfile";

    private static final String S_AMSSessions = "AMS Sessions";
    private static final String S_Broadcast = "Broadcast Message";
    private static final String S_CustomizeRightPane = "Customize Right Pane";
    private static final String S_ConsLogGroup = "Console Logging";
    private static final String S_ConsLogLog = "Enable Console Logging";
    private static final String S_ConsLogLogMon = "Enable Console Logging and Monitoring";
    private static final String S_ConsLogNoLogNoMon = "No logging or monitoring";
    private static final String S_DeletePlatform = "Delete Platform";
    private static final String S_DisconnectConsole = "Disconnect Console";
    private static final String S_Edit_EventFile = "Edit Event File";
    private static final String S_EnableDisableCons = "Enable/Disable";
    private static final String S_ExpandTree = "Expand/collapse Tree";
    private static final String S_LaunchMPMU = "Launch MPMU";
    private static final String S_LaunchCAPM = "Launch CAPM";
    private static final String S_LaunchEventViewer = "Launch Event Viewer";
    private static final String S_LaunchReasonViewer = "Launch Reason Viewer";
    private static final String S_LaunchCIM = "Launch CIM";
    private static final String S_LogfileArchive = "Logfile Archive Period";
    private static final String S_MapPorts = "Map Ports";
    private static final String S_ModGenericConsole = "Modify Generic Console";
    private static final String S_ModifyPlatform = "Modify Platform";
    private static final String S_PlatformConsole = "Configure Platform Console";
    private static final String S_RefreshPlatform = "Refresh Platform Information";
    private static final String S_RemGenericConsole = "Remove Generic Console";
    private static final String S_SetRefreshPeriod = "Set Refresh Period";
    private static final String S_ShowUsers = "Show Connected Users";
    private static final String S_ShowAllUsers = "Show All Connected Users";
    private static final String S_TelnetGroup = "Telnet To Console ...";
    private static final String S_Telnet_EX = "Telnet To Console [Exclusive ownership]";
    private static final String S_Telnet_RW = "Telnet To Console [Read write]";
    private static final String S_Telnet_RO = "Telnet To Console [Read only]";
    private static final String S_TemplateEditor = "AMU Visual Editor";
    private static final String S_UndoRemovePlatform = "Undo Remove Platform";
    private static final String S_ViewHelp = "View Help";
    private static final String S_ViewServers = "View Servers";
    private static final String S_ViewToolbar = "View Toolbar";
    private static final String S_ViewConsoleLogs = "View Console Logs";
    private static final String S_ViewProperties = "View Properties";

    /**
     * Permission arrays are read by role ordinal 0, 1, 2. Every predefined action allows ordinal
     * 0, ordinal 1 gets a subset, and ordinal 2 only CustomizeRightPane and UndoRemovePlatform.
     */
    public static final UIAction AddGenericConsole = new UIAction(
	    S_AddGenericConsole, new boolean[] { true, true, false });
    public static final UIAction AddPlatform = new UIAction(S_AddPlatform,
	    new boolean[] { true, false, false });
    public static final UIAction AMSSessions = new UIAction(S_AMSSessions,
	    new boolean[] { true, true, false });
    public static final UIAction AssignRoles = new UIAction(S_AssignRoles,
	    new boolean[] { true, false, false });
    public static final UIAction AssignScanfile = new UIAction(
	    S_AssignScanfile, new boolean[] { true, false, false });
    public static final UIAction Broadcast = new UIAction(S_Broadcast,
	    new boolean[] { true, true, false });
    /**
     * The only predefined array with all three entries true.
     */
    public static final UIAction CustomizeRightPane = new UIAction(
	    S_CustomizeRightPane, new boolean[] { true, true, true });
    /**
     * The group entry and its three choices share the same rights: ordinal 0 only.
     */
    public static final UIAction ConsLogGroup = new UIAction(S_ConsLogGroup,
	    new boolean[] { true, false, false });
    public static final UIAction ConsLogLog = new UIAction(S_ConsLogLog,
	    new boolean[] { true, false, false });
    public static final UIAction ConsLogLogMon = new UIAction(S_ConsLogLogMon,
	    new boolean[] { true, false, false });
    public static final UIAction ConsLogNoLogNoMon = new UIAction(
	    S_ConsLogNoLogNoMon, new boolean[] { true, false, false });
    public static final UIAction DeletePlatform = new UIAction(
	    S_DeletePlatform, new boolean[] { true, false, false });
    public static final UIAction DisconnectConsole = new UIAction(
	    S_DisconnectConsole, new boolean[] { true, false, false });
    public static final UIAction EditEventFile = new UIAction(S_Edit_EventFile,
	    new boolean[] { true, false, false });
    public static final UIAction EnableDisableCons = new UIAction(
	    S_EnableDisableCons, new boolean[] { true, true, false });
    public static final UIAction ExpandTree = new UIAction(S_ExpandTree,
	    new boolean[] { true, false, false });
    public static final UIAction LaunchMPMU = new UIAction(S_LaunchMPMU,
	    new boolean[] { true, false, false });
    public static final UIAction LaunchCAPM = new UIAction(S_LaunchCAPM,
	    new boolean[] { true, false, false });
    public static final UIAction LaunchEventViewer = new UIAction(
	    S_LaunchEventViewer, new boolean[] { true, true, false });
    public static final UIAction LaunchReasonViewer = new UIAction(
	    S_LaunchReasonViewer, new boolean[] { true, true, false });
    public static final UIAction LaunchCIM = new UIAction(S_LaunchCIM,
	    new boolean[] { true, true, false });
    public static final UIAction LogfileArchive = new UIAction(
	    S_LogfileArchive, new boolean[] { true, false, false });
    public static final UIAction MapPorts = new UIAction(S_MapPorts,
	    new boolean[] { true, true, false });
    public static final UIAction ModGenericConsole = new UIAction(
	    S_ModGenericConsole, new boolean[] { true, true, false });
    public static final UIAction ModifyPlatform = new UIAction(
	    S_ModifyPlatform, new boolean[] { true, false, false });
    public static final UIAction PlatformConsole = new UIAction(
	    S_PlatformConsole, new boolean[] { true, true, false });
    public static final UIAction RefreshPlatform = new UIAction(
	    S_RefreshPlatform, new boolean[] { true, true, false });
    public static final UIAction RemGenericConsole = new UIAction(
	    S_RemGenericConsole, new boolean[] { true, true, false });
    public static final UIAction SetRefreshPeriod = new UIAction(
	    S_SetRefreshPeriod, new boolean[] { true, true, false });
    public static final UIAction ShowUsers = new UIAction(S_ShowUsers,
	    new boolean[] { true, true, false });
    public static final UIAction ShowAllUsers = new UIAction(S_ShowAllUsers,
	    new boolean[] { true, true, false });
    /**
     * Among the telnet actions only the read-only one admits ordinal 1; the group entry, exclusive
     * and read-write admit ordinal 0 alone.
     */
    public static final UIAction TelnetGroup = new UIAction(S_TelnetGroup,
	    new boolean[] { true, false, false });
    public static final UIAction Telnet_EX = new UIAction(S_Telnet_EX,
	    new boolean[] { true, false, false });
    public static final UIAction Telnet_RW = new UIAction(S_Telnet_RW,
	    new boolean[] { true, false, false });
    public static final UIAction Telnet_RO = new UIAction(S_Telnet_RO,
	    new boolean[] { true, true, false });
    public static final UIAction TemplateEditor = new UIAction(
	    S_TemplateEditor, new boolean[] { true, false, false });
    /**
     * Allows ordinals 0 and 2 but not 1, the only predefined array with that pattern.
     */
    public static final UIAction UndoRemovePlatform = new UIAction(
	    S_UndoRemovePlatform, new boolean[] { true, false, true });
    public static final UIAction ViewConsoleLogs = new UIAction(
	    S_ViewConsoleLogs, new boolean[] { true, true, false });
    public static final UIAction ViewHelp = new UIAction(S_ViewHelp,
	    new boolean[] { true, true, false });
    public static final UIAction ViewProperties = new UIAction(S_ViewProperties,
	    new boolean[] { true, true, false });
    public static final UIAction ViewServers = new UIAction(S_ViewServers,
	    new boolean[] { true, true, false });
    public static final UIAction ViewToolbar = new UIAction(S_ViewToolbar,
	    new boolean[] { true, true, false });

    /**
     * Compares names only. Its parameter is UIAction, so it overloads rather than overrides
     * Object.equals; equals(Object) and hash-based collections still compare identity.
     */
    public boolean equals(UIAction other) {
	return name.equals(other.name);
    }

    public String getName() {
	return name;
    }

    /**
     * Registers under its name like the two-argument form but leaves auth null, so isAuthorized
     * must not be asked of such an action.
     */
    public UIAction(String action) {
	name = action;
	map.put(name, this);
    }

    public UIAction(String action, boolean[] auths) {
	name = action;
	// The array is stored as given, so later changes to it by the caller change this action's
	// rights.
	auth = auths;
	map.put(name, this);
    }

    /**
     * Looks up a registered action by its exact text; an unknown or differently cased text returns
     * null. Every constructor call registers, so instances made at run time are found too.
     */
    public static UIAction factory(String action) {
	return (UIAction) map.get(action);
    }

    /**
     * Replaces the whole permission array with the one given, without copying it.
     */
    private void setAuth(boolean auths[]) {
	auth = auths;
    }

    /**
     * Indexes the array by role ordinal: with Telnet_RO's {true, true, false}, ordinal 1 returns
     * true and ordinal 2 false. With the predefined three-entry arrays, an ordinal outside 0 to 2
     * throws ArrayIndexOutOfBoundsException.
     */
    public boolean isAuthorized(UserRole role) {
	return auth[role.getOrdinal()];
    }

}
