/*
 * Retrieves the contents of one named event file from the CSA service, logs what came back on the
 * GEF channel and passes the string to the result handler. A SOAPException is logged on the error
 * channel and forwarded to the handler's exception callback.
 */
package com.hp.asd.spm.client;

import org.apache.soap.SOAPException;

public class SOGetEventFile extends ServerOperation
{
  private SOResultHandler handler;
  private String sEfName;

  public SOGetEventFile(SpmClient app, String name, SOResultHandler h) {
    super(app, "SOGetEventFile");
    super.setName("SOGetEventFile");

    this.handler = h;
    this.sEfName = name;
  }

  /*
   ** This method executes this server operation:
   */
  public Object execute() {
    app.dbgOut('S', "SOGetEventFile(" + sEfName + ").execute()");
    app.dbgOut("GEF", "SOGetEventFile(" + sEfName + ").execute()");

    String event = null;

    try {
      event = app.getCsaService().getConsoleEventFile(sEfName);

      app.dbgOut("GEF", "  returned:" + event);

      if (null != handler) {
        handler.handleSOSuccess(event);
      }
    } catch (SOAPException soe) {
      app.dbgOut('e', "SOGetEventFile exception: " + soe.getMessage());
      if (null != handler) {
        handler.handleSOException(soe);
      }
    }
    return (null);
  }
}
