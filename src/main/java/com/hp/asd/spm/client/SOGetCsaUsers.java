package com.hp.asd.spm.client;

import com.hp.asd.spm.common.access.CSAUser;

import org.apache.soap.SOAPException;

/*
 * Server Operation to obtain a list of CSA users and their permissions:
 */

public class SOGetCsaUsers extends ServerOperation
{

  /**
   * Optional; when null, the fetched users are discarded.
   */
  private SOResultHandler handler;

  public SOGetCsaUsers(SpmClient app, SOResultHandler h) {
    super(app, "SOGetCsaUsers");
    super.setName("SOGetCsaUsers");

    handler = h;
  }

  /*
   ** This method executes this server operation:
   */
  public Object execute() {
    try {

      // the getUsers method return an array of CSAUser objects
      CSAUser[] users = app.getCsaService().getUsers();

      // The CSAUser array goes to the handler exactly as the service returned it.
      if (null != handler) {
        handler.handleSOSuccess(users);
      }
    } catch (SOAPException soe) {
      if (null != handler) {
        handler.handleSOException(soe);
      }
    }
    return (null);
  }

}
