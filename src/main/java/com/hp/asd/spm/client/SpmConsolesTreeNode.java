/*
 * Tree node for the consoles group. It loads two shared icons once per class, supplies display
 * names and icons, and contributes five console-wide commands to the menus.
 * typeSpecificContextMenuChoices builds each command as an action, registers it with the client
 * under a UIAction key, and adds that same action object to whichever of the view and context
 * menus is given. Each action's callback logs through dbgOut and creates its own dialog over the
 * client's topmost frame.
 */
package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

public class SpmConsolesTreeNode extends SpmTreeNode
  implements SpmConstants
{

// pictures and data for consoles-specific commands and displays
public static ImageIcon rpIcon = null;
/**
 * Static, so every instance shares the one icon loaded by the first constructor; it is returned
 * both as the small icon and as the tree icon.
 */
public static ImageIcon treeIcon = null;
/**
 * Set after the first load attempt even when a URL was malformed, so an icon that failed stays
 * null and is not tried again.
 */
private static boolean iconInited = false;

public
   SpmConsolesTreeNode (SpmClient s, long id, String n)
{
  super(s,id,n);

  app.dbgOut ("ECS","Consoles.init.");
  if (! iconInited)
  { // only once for all instances
    // Both icon paths are resolved relative to the client's document base.
    URL documentBase = app.getDocumentBase();
    try{rpIcon = new ImageIcon (new URL(documentBase,"images/consoles.gif"));}
    catch (MalformedURLException e) {e.printStackTrace();}

    try{treeIcon = new ImageIcon (new URL(documentBase,"images/consoles_small.gif"));}
    catch (MalformedURLException e) {e.printStackTrace();}

    iconInited = true;
  }

}

public String getID(){return "Consoles";}

public void typeSpecificContextMenuChoices(JMenu viewMenu, JPopupMenu contextMenu)
{
  // Broadcast to all connected users
  AbstractAction bcastAction = new AbstractAction("Broadcast to Users of All Consoles ...")
                            {public void actionPerformed(ActionEvent ae)
                             {broadcastPopupCallback(ae);}};
  // Each call builds fresh action objects and registers them again.
  app.registerAction(UIAction.Broadcast, bcastAction);
  // Either menu may be null. When both are given, the same action instance goes into both, so
  // enabling or disabling it affects both entries.
  if ( null != viewMenu)   viewMenu.add(bcastAction);
  if (null != contextMenu) contextMenu.add(bcastAction);

  // Show/Disconnect all user connections
  AbstractAction showAction = new AbstractAction("Show/Disconnect Users of All Consoles ...")
                            {public void actionPerformed(ActionEvent ae)
                             {showUsersPopupCallback(ae);}};
  app.registerAction(UIAction.ShowAllUsers, showAction);
  if ( null != viewMenu)   viewMenu.add(showAction);
  if (null != contextMenu) contextMenu.add(showAction);

  // Modify or disable the console logfile archiving period
  AbstractAction arcAction = new AbstractAction("Console Logfile Archiving Period ...")
                            {public void actionPerformed(ActionEvent ae)
                             {setupArchiveCallback(ae);}};
  app.registerAction(UIAction.LogfileArchive, arcAction);
  if ( null != viewMenu)   viewMenu.add(arcAction);
  if (null != contextMenu) contextMenu.add(arcAction);

  // Modify or disable the map for oob port connectivity
  AbstractAction mapAction = new AbstractAction("Map Console Ports for External Access ...")
                            {public void actionPerformed(ActionEvent ae)
                             {mapPortsCallback(ae);}};
  app.registerAction(UIAction.MapPorts, mapAction);
  if ( null != viewMenu)   viewMenu.add(mapAction);
  if (null != contextMenu) contextMenu.add(mapAction);

  // Enter new user event definition file.
  AbstractAction evfAction = new AbstractAction("Create/Modify Event Definition File ...")
                            {public void actionPerformed(ActionEvent ae)
                             {EditEventFileCallback(ae);}};
  app.registerAction(UIAction.EditEventFile, evfAction);
  if ( null != viewMenu)   viewMenu.add(evfAction);
  if (null != contextMenu) contextMenu.add(evfAction);
}

private void broadcastPopupCallback(ActionEvent e)
{
  app.dbgOut('C',"Consoles launching Broadcast.");
  JDialog bDialog = new BroadcastDialog (app,
                                         app.getTopmostFrame(),
                                         "SPM Broadcast to All Connected Users",
                                         this,
                                         "broadcast_message_to_all_users_htm",
                                         true);
  // A null argument centers the dialog on the screen.
  bDialog.setLocationRelativeTo(null);
  bDialog.show();
}

private void showUsersPopupCallback(ActionEvent e)
{
  app.dbgOut('C',"Consoles launching ShowUsers.");
  JDialog sDialog = new ShowUsersDialog (app,
                                         app.getTopmostFrame(),
                                         "SPM Users Connected to All Consoles",
                                         this,
                                         true);
  sDialog.setLocationRelativeTo(null);
  sDialog.show();
}

private void setupArchiveCallback(ActionEvent e)
{
  app.dbgOut('C',"Consoles launching Logfile Archive.");
  new ArchivePeriodDialog (app,
                           app.getTopmostFrame(),
                           "SPM Set Logfile Archive Period",
                           true);
}

private void mapPortsCallback(ActionEvent e)
{
  app.dbgOut('C',"Consoles launching MapPorts.");
  JDialog mapPDialog = new MappedPortsDlg (app,
                                           app.getTopmostFrame(),
                                           "Map Console Ports for External Telnet Access",
                                           true);
  mapPDialog.setLocationRelativeTo(null);
  mapPDialog.show();
}

private void EditEventFileCallback(ActionEvent e)
{
  app.dbgOut('C',"Consoles launching EditEventfile.");
  JDialog sDialog = new EditEventFileDialog (app,
                                             app.getTopmostFrame(),
                                             "Create/Modify Event Definition File",
                                             true);
  sDialog.setLocationRelativeTo(null);
  sDialog.show();
}

/**
 * Returns the singular or plural label for this node type.
 */
public String getDisplayType( boolean plural ) {
  return plural? "Consoles" : "Console";
}

public ImageIcon getRpIcon(){return rpIcon;}
public ImageIcon getSmallRpIcon(){return treeIcon;}
public ImageIcon getTreeIcon(){return treeIcon;}

// child node names, in one string
public String sChildren()
{ String s = "";
  // Appends the name of each node the iterator returns, followed by a space, until next returns
  // null. The result is empty when none are returned and otherwise ends in a space; children A and
  // B give "A B ".
  SpmTree t = app.getTree();
  SpmTreeIterator iter = new SpmTreeIterator(app,t,this);
  SpmTreeNode stn;
  while (null != (stn = iter.next())) s = s + stn.getName() + " ";
  return s;
}

}
