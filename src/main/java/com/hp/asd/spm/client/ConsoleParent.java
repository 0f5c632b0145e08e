package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;
import com.hp.asd.spm.mpmuintf.PropertyConstants;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * Provides console support for tree nodes that have a console.
 */
public class ConsoleParent implements SpmConstants, PropertyConstants, SystemMapConstants {
   private SpmClient app = null;
   private ConfigPlatformConsoleDialog configDlg = null;
   private SpmConsoleTreeNode console = null;
   private SpmTreeNode parentTreeNode = null;
   /**
    * Set only by launchCIM and read only in closeWindows' debug output.
    */
   private boolean windowsLaunched = false;
   /** Deferred by onConfigure after a successful send; queued once a console is linked. */
   private UserOperation postConfigOp = null;

   /** Constructor. */

public ConsoleParent(SpmClient app, SpmTreeNode parent, SpmConsoleTreeNode console) {
   this.app = app;
   this.parentTreeNode = parent;
   this.console = console;
   app.dbgOut("D8SC", "ConsoleParent.init(parent:" + parentTreeNode + ", console:" + this.console + ")");
}


/** Get the console for this parent.*/
public SpmConsoleTreeNode getConsole() {
   return this.console;
}

/** Set the console for this parent.  It can be null. */
public void setConsole(SpmConsoleTreeNode console) {
   this.console = console;
   if (console == null) {
      app.dbgOut("D8SC", "ConsoleParent " + parentTreeNode.getID() + ".setConsole(null)");
   }
   else {
      app.dbgOut("D8SC", "ConsoleParent " + parentTreeNode.getID() + ".setConsole(" + console.getName() + ")");
      if (postConfigOp != null) {
         app.queueOperation(postConfigOp);
         postConfigOp = null;
      }
   }

}

/** Return this ConsoleParent's console ID. Return null if it doesn't have one. */
public String getConsoleID() {
   String id = null;
   if (parentTreeNode != null)
      id = parentTreeNode.getPropertyValue("Console");
   // A "Console" property of "Unknown" counts as no console.
   if (id != null && id.equals("Unknown"))
      id = null;

   String p = "null";
   if (parentTreeNode != null)
      p = parentTreeNode.getID();
   String c = "null";
   if (console != null)
      c = console.getID();

   app.dbgOut("CPID", "<parent:" + p + " console:" + c + ">.getConsoleID() returning " + id);
   return id;
}

/** Return this ConsoleParent's telnet port. Return null if it doesn't have one. */
public String getTelnetPort() {
   // parentTreeNode must implement ConsoleParentI; the same cast is used in onConfigure,
   // launchTelnet and viewConsoleLog.
   return ((ConsoleParentI)parentTreeNode).getTelnetPort();
}

public void consoleMenuChoices(JMenu menu, JPopupMenu popupMenu) {

   if (console != null) {

      // The agents launcher is offered only on nodes that cannot drill down.
      if (parentTreeNode != null && !parentTreeNode.canDrillDown()) {
         // Add option to launch the management agents
         AbstractAction aLaunchCIM = new AbstractAction("Launch HP Management Agents ...") {
            public void actionPerformed(ActionEvent ae) {
               launchCIM();
            } };
         // Registered again each time the menus are built.
         app.registerAction(UIAction.LaunchCIM, aLaunchCIM);

         if (menu != null)
            menu.add( aLaunchCIM );
         if (popupMenu != null)
            popupMenu.add( aLaunchCIM );
      }


      // Spacer
      if (menu != null)
         menu.add(new JSeparator());
      // The separators are added even when no agents item precedes them.
      if (popupMenu != null)
         popupMenu.add(new JPopupMenu.Separator());

      // Get additional options from console
      console.typeSpecificContextMenuChoices(menu, popupMenu);
   }
}

/** Handle configure operation for the console attached to a parent. */
public void onConfigure(String initialText, UserOperation postConfigOp) {
   if (console == null) {
      // Continues with a null console; the dialog then creates a new console under this parent.
      app.dbgOut('e',"ConsoleParent(" + parentTreeNode.getID() + ").onConfigure has null console.");
   }
   else {
      app.dbgOut('C',"ConsoleParent of " + console.getID() + " " + console.getName() + " launching Configure dialog.");
   }

   String title = "SPM Configure console ";
   if (console != null) {
      title += console.getName();
   }
   else {
      title += this.parentTreeNode.getName();
   }

   // Modal: show() blocks until the dialog disposes itself after a successful send or a cancel.
   configDlg = new ConfigPlatformConsoleDialog(app, app.getTopmostFrame(),
         title, true, console, ((ConsoleParentI)parentTreeNode), initialText);

   // A null argument centres the dialog on the screen.
   configDlg.setLocationRelativeTo(null);
   // The console the dialog sets up arrives with a later update; setConsole then queues the
   // follow-up operation. A cancelled dialog drops it.
   this.postConfigOp = postConfigOp;
   configDlg.show();
   if (!configDlg.bSent)
      this.postConfigOp = null;
}

/** Launch HP Management Agents for configuration */
public void launchCIM() {
   // Assemble URL for CIM server
   String s = parentTreeNode.getPropertyValue("Operating System Hostname");
   String url = "";

   // Error handling candidate
   if (s == null || s.equals("")) {
      JOptionPane.showMessageDialog(null, "You need to configure the partition's host name\n"
            + "to be able to launch the HP Management Agents.\n"
            + "Please select the Configure menu to assign the\n"
            + "host name and then try again.", "SPM Information", JOptionPane.INFORMATION_MESSAGE);
      // Nothing is launched without a host name.
      return;
   }

   url += "http://" + s + ":2301/";
   windowsLaunched = true;
   app.launchUrl(url);
}


/** Launch a telnet console session.  Present a configuration dialog if one isn't available.   */
public void launchTelnet(String args) {
   if (console == null) {
      // No console attached to this dialog, see if user can configure a new one.
      if (UIAction.PlatformConsole.isAuthorized(app.getUserRole())) {
         onConfigure(((ConsoleParentI)parentTreeNode).getTelnetConfigText(),
               new UODeferredLaunchTelnet(app, ((ConsoleParentI)parentTreeNode), args));
      }
   }
   else {
      // Launch the telnet session on the console.
      console.launchTelnet(((ConsoleParentI)parentTreeNode).getTelnetTitleText(), args);
   }
}

/** View the console logfile for this console.*/
public void viewConsoleLog() {
   app.dbgOut("LS","viewConsoleLog(console:" + console + ")");
   if (console == null) {
      // No console attached to this dialog, see if user can configure a new one.
      if (UIAction.PlatformConsole.isAuthorized(app.getUserRole())) {
         onConfigure(((ConsoleParentI)parentTreeNode).getViewLogConfigText(),
               new UODeferredViewLogfile(app, ((ConsoleParentI)parentTreeNode)));
      }
   }
   else {
      // Queue the logfile viewer.
      UOViewLogfile uo = new UOViewLogfile(app, "SPM Log File Viewer for " + console.getName(), console);
      app.queueOperation(uo);
   }
}


/** Close the windows opened for the console. */
public void closeWindows(String reason) {
   app.dbgOut('o', "ConsoleParent(" + parentTreeNode.getID() + ").closeWindows(" + reason + ")");

   // With no console attached there are no windows to close.
   if (console != null)
      console.closeWindows(reason);


   app.dbgOut('o', "ConsoleParent(" + parentTreeNode.getID() + ").closeWindows windowsLaunched:" + windowsLaunched);
}

}  // end of ConsoleParent
