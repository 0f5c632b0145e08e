/*
 * Fetches the parameter map for a named item from the CSA service and passes the Map to the result
 * handler. On a SOAPException the error is logged and forwarded to the handler's exception
 * callback.
 */
package com.hp.asd.spm.client;

import java.util.Map;

import org.apache.soap.SOAPException;

public class SOGetParameters extends ServerOperation
{
  private SOResultHandler handler;
  private String sName;

  public SOGetParameters(SpmClient app, String name, SOResultHandler h) {
    super(app, "SOGetParameters");
    super.setName("SOGetParameters");

    this.handler = h;
    this.sName = name;
  }

  /*
   ** This method executes this server operation:
   */
  public Object execute() {
    app.dbgOut('S', "SOGetParameters(" + sName + ").execute()");
    // The GPF channel message omits the name; only the 'S' message above includes it.
    app.dbgOut("GPF", "SOGetParameters().execute()");

    Map prms = null;

    try {
      prms = app.getCsaService().getParameters(sName);

      if (null != handler) {
        handler.handleSOSuccess(prms);
      }
    } catch (SOAPException soe) {
      app.dbgOut('e', "SOGetParameters exception: " + soe.getMessage());
      if (null != handler) {
        handler.handleSOException(soe);
      }
    }
    return (null);
  }
}
