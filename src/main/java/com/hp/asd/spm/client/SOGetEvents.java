/*
 * Fetches EVM events from the CSA service and has the application display them directly. Failures
 * are shown to the user in an error dialog and their stack trace is printed, rather than being
 * sent to the handler.
 */
package com.hp.asd.spm.client;

import javax.swing.JOptionPane;

import org.apache.soap.SOAPException;

public class SOGetEvents extends ServerOperation
{

  private SOResultHandler handler;

  public SOGetEvents(SpmClient app, SOResultHandler h) {
    super(app, "SOGetEvents");
    super.setName("SOGetEvents");

    handler = h;
  }

  public Object execute() {
    String evmEvents;

    try {
      evmEvents = app.getCsaService().getEvents0();
      app.displayEvmEvents(evmEvents);
    } catch (SOAPException e) {
      JOptionPane.showMessageDialog(app,
          "Retrieval of EVM events produced " + "\n"
          + "an exception with the following nessage:" + "\n" +
          e.getMessage() + "\n" +
          "A time out exception is usually caused by " +
          "processing" + "\n" +
          "very large evmlog files." +
          "\n" +
          "Please, check the EVM logs." + "\n", "SPM Web Services Error",
          JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }
    // Runs after both success and failure, always with null, so the handler learns only that the
    // operation finished.
    if (null != handler) {
      handler.handleSOSuccess(null);
    }
    return null;
  }
}
