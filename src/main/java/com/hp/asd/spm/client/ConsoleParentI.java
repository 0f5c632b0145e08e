package com.hp.asd.spm.client;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
 * Interface for tree nodes that provide console support.
 */
public interface ConsoleParentI {
	/**
	 * Get the console for this parent.
	 * 
	 * @return SpmConsoleTreeNode console selected for this parent.
	 */
	public SpmConsoleTreeNode getConsole();

	/**
	 * Set the console for this parent. It can be null.
	 */
	public void setConsole(SpmConsoleTreeNode console);

	/**
	 * Return this ConsoleParent's id
	 */
	public String getID();

	/**
	 * Return this ConsoleParent's name
	 */
	public String getName();

	/**
	 * Return this ConsoleParent's console ID. Return null if it doesn't have
	 * one.
	 */
	public String getConsoleID();

	/**
	 * Return telnet port for telnet, if supported.
	 */
	public String getTelnetPort();

	/** Return the text representing telnet for this object */
	public String getTelnetMenuText();

	/** Return the text to display in the telnet console window */
	public String getTelnetTitleText();

	/** Return the text to display in the configure dialog before launching telnet */
	public String getTelnetConfigText();

	/** Return the text to display in the configure dialog before viewing the console log */
	public String getViewLogConfigText();

	/**
	 * Add console-specific menu choices.
	 */
	public void consoleMenuChoices(JMenu menu, JPopupMenu popupMenu);

	/**
	 * Handle configure operation for a platform console. Called when Configure
	 * platform console is selected.
	 */
	public void onConfigure(String configText, UserOperation postConfigOp);

	/** Launch a telnet console session. */
	public void launchTelnet(String telnetCommandList);

	/** View the console logfile for this console */
	public void viewConsoleLog();
}
