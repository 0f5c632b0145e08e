/*
 * Looks up which holder currently has a console's port and delivers the holder name to the result
 * handler. A SOAPException is logged on the error channel and passed to the handler instead;
 * execute itself returns null.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOGetConsoleHolder extends ServerOperation
{
  private SpmConsoleTreeNode console;
  private SOResultHandler handler;

  public SOGetConsoleHolder(SpmClient app, SpmConsoleTreeNode console,
      SOResultHandler h) {
    super(app, "SOGetConsoleHolder");
    super.setName("SOGetConsoleHolder");
    this.console = console;
    handler = h;
  }

  /*
   ** This method executes this server operation:
   */
  public Object execute() {
    CSAServiceBinding csa = app.getCsaService();
    String name = null;
    app.dbgOut('S', "About to get the console holder");

    try {
      // The query key is the console's telnet name, not its display name.
      name = csa.getConsolePortHolder(console.getTelnetName());
      if (null != handler) {
        handler.handleSOSuccess(name);
      }
    } catch (SOAPException soe) {
      app.dbgOut('e', "exception:" + soe.getMessage());
      if (null != handler) {
        handler.handleSOException(soe);
      }
    }
    return (null);
  }
}
