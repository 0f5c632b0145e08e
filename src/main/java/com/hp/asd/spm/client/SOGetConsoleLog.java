/*
 * Fetches the log file path for one console from the CSA service and passes that path string to
 * the result handler, or the SOAPException to its exception callback. Debug output names the
 * console by its display name, while the query uses its telnet name.
 */
package com.hp.asd.spm.client;

import org.apache.soap.SOAPException;

public class SOGetConsoleLog extends ServerOperation
{
  private SOResultHandler handler;
  private SpmConsoleTreeNode console;

  public SOGetConsoleLog(SpmClient app, SpmConsoleTreeNode console,
      SOResultHandler h) {
    super(app, "SOGetConsoleLog");
    super.setName("SOGetConsoleLog");

    this.console = console;
    handler = h;
  }

  /*
   ** This method executes this server operation:
   */
  public Object execute() {
    try {
      String path = null;
      app.dbgOut('g',
          "SOGetConsoleLog(" + console.getName() + ").execute");
      path = app.getCsaService().getConsoleLogPath(
          console.getTelnetName());
      app.dbgOut("LS", "SOGetConsoleLog(" + console.getName()
          + ") received " + path + " for path");
      if (null != handler) {
        handler.handleSOSuccess(path);
      }
    } catch (SOAPException soe) {
      if (null != handler) {
        handler.handleSOException(soe);
      }
    }
    return (null);
  }
}
