/*
 * Fetches the names of users on a console and hands the String array to the result handler, after
 * logging the count and each name on the GCU channel. Any _MBM suffix is stripped from the
 * console's telnet name before the query. Failures are logged on both the error and GCU channels
 * before reaching the handler.
 */
package com.hp.asd.spm.client;

import org.apache.soap.SOAPException;

/*
 * Server Operation to obtain console users
 */

public class SOGetConsoleUsers extends ServerOperation
{

  private SOResultHandler handler;
  private SpmConsoleTreeNode node;

  public SOGetConsoleUsers(SpmClient app, SpmConsoleTreeNode node,
      SOResultHandler h) {
    super(app, "SOGetConsoleUsers");
    super.setName("SOGetConsoleUsers");

    handler = h;
    this.node = node;
  }

  public Object execute() {
    String[] users = null;
    String name;

    //
    // If the console name is in the form <name>_MBM <index> then trim
    // it to just the <name> portion.
    //

    name = node.getTelnetName();
    // Example: "cons1_MBM 2" has "_MBM" at index 5, so the query uses "cons1"; a name without the
    // marker passes through unchanged.
    int ind = name.indexOf("_MBM");
    if (ind != -1)
      name = name.substring(0, ind);

    try {
      app.dbgOut("GCU", "About to call getConsoleUsers(" + name + ")");
      users = app.getCsaService().getConsoleUsers(name);
      app.dbgOut("GCU", " Success; #users:" + users.length);
      for (int i = 0; i < users.length; i++) {
        app.dbgOut("GCU", "User[" + i + "]:" + users[i]);
      }
      if (null != handler) {
        handler.handleSOSuccess(users);
      }
    }
    catch (SOAPException soe) {
      app.dbgOut('e', "getConsoleUsers(" + name + ") exception: "
          + soe.getMessage());
      app.dbgOut("GCU", "getConsoleUsers(" + name + ") exception: "
          + soe.getMessage());
      if (null != handler) {
        handler.handleSOException(soe);
      }
    }
    return (null);
  }
}
