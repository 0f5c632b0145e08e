/*
 * Defines a fixed set of named labels, one per handler sequence, as shared static instances that
 * code can compare. Each label carries only a string name, which need not match its field name.
 */
package com.hp.asd.spm.client;

public class SOHandlerSequence
{

  /**
   * The field is SsConsole but the stored name is "AddConsole"; getName returns the latter.
   */
  public final static SOHandlerSequence SsConsole = new
      SOHandlerSequence("AddConsole");

  public final static SOHandlerSequence SsDeferredAdd = new
      SOHandlerSequence("DeferredAdd");

  public final static SOHandlerSequence SsDisconnectUsers = new
      SOHandlerSequence("DisconnectConsoleUsers");

  public final static SOHandlerSequence SsForceConsole = new
      SOHandlerSequence("SsForceConsole");

  public final static SOHandlerSequence SsGet = new
      SOHandlerSequence("SsGet");
  public final static SOHandlerSequence SsGetEventDefs = new
      SOHandlerSequence("GetEventDefs");

  public final static SOHandlerSequence SsGetEventFile = new
      SOHandlerSequence("GetEventFile");

  public final static SOHandlerSequence SsRefreshPlatform = new
      SOHandlerSequence("RefreshPlatform");

  public final static SOHandlerSequence SsRemAddGenConsole = new
      SOHandlerSequence("Remove/AddGenericConsole");

  public final static SOHandlerSequence SsRemoveGenConsole = new
      SOHandlerSequence("RemoveGenericConsole");

  public final static SOHandlerSequence SsRemovePlatform = new
      SOHandlerSequence("RemovePlatform");

  public final static SOHandlerSequence SsSend = new
      SOHandlerSequence("Send");

  public final String name;

  public SOHandlerSequence(String req) {
    name = req;
  }

  /**
   * Overloads rather than overrides Object.equals, so it is chosen only when the argument's static
   * type is SOHandlerSequence; elsewhere, as in collections, identity comparison applies. Two
   * instances with the same name string are equal here, and a null argument throws
   * NullPointerException.
   */
  public boolean equals(SOHandlerSequence r) {
    return name.compareTo(r.name) == 0;
  }

  public String getName() {
    return name;
  }
}
