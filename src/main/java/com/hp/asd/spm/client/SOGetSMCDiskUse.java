package com.hp.asd.spm.client;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.soap.SOAPException;

/**
 * Polls disk usage through WOT1 and reschedules itself while its node keeps tree focus.
 */
public class SOGetSMCDiskUse extends ServerOperation implements SpmConstants
{
  private SOResultHandler handler;
  private SpmTreeNode node;
  private Timer timer;

  public SOGetSMCDiskUse(SpmClient app, SpmTreeNode node, SOResultHandler h) {
    super(app, "SOGetSMCDiskUse");
    super.setName("SOGetSMCDiskUse");
    this.handler = h;
    this.node = node;
    breakpoint(1, "SOGetSMCDiskUse");
  }

  /*
   ** This method executes this server operation:
   */
  public Object execute() {

    String buf;

    try {
      buf = app.getCsaService().WOT1();

      breakpoint(2, "SOGetSMCDiskUse\n" + buf);

      app.dbgOut("SDU", "Returned disk usage (complete string):\n" + buf);

      if (null != handler) {
        handler.handleSOSuccess(buf);
      }

      //
      // Reset timer if:
      //
      //	o The tree still has focus
      //	o The associated node still points to the SDU operation
      //
      if (node.hasTreeFocus() &&
          node.getSoDiskUse() == this) {
        // Each round makes a new Timer whose task cancels it and requeues this same instance.
        // Because of the identity check on getSoDiskUse, polling stops once the node holds
        // another operation.
        timer = new Timer();
        timer.schedule(new TimerTask() {
          public void run() {
            timer.cancel();    // one task per timer; this ends its thread
            app.queueOperation(SOGetSMCDiskUse.this);
          }
        }, 119000L);    // 2 minutes, minus 1 second for processing
      }
    } catch (SOAPException soe) {
      // No new round is scheduled after a SOAP failure, so polling stops here.
      if (null != handler)
        handler.handleSOException(soe);
    }
    return null;
  }
}
