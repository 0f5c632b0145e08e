/*
 * Fetches the list of console event file names as a String array and passes it to the result
 * handler. SOAPExceptions are logged on the error channel and forwarded to the handler. Progress
 * goes to both the 'S' and SEF debug channels.
 */
package com.hp.asd.spm.client;

import org.apache.soap.SOAPException;

public class SOGetScanfileList extends ServerOperation
{
  private SOResultHandler handler;

  public SOGetScanfileList(SpmClient app, SOResultHandler h) {
    super(app, "SOGetScanfileList");
    super.setName("SOGetScanfileList");

    this.handler = h;
  }

  /*
   ** This method executes this server operation:
   */
  public Object execute() {
    app.dbgOut('S', "SOGetScanfileList().execute()");
    app.dbgOut("SEF", "SOGetScanfileList().execute()");

    String event[] = null;

    try {
      event = app.getCsaService().getConsoleEventFiles();

      app.dbgOut("SEF", "  returned:" + event);

      if (null != handler) {
        handler.handleSOSuccess(event);
      }
    } catch (SOAPException soe) {
      app.dbgOut('e', "SOGetScanfileList exception: " + soe.getMessage());
      if (null != handler) {
        handler.handleSOException(soe);
      }
    }
    return (null);
  }
}
