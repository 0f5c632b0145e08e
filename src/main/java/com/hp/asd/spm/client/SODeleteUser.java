/*
 * Removes a user on the server. The constructor builds a CSAUser from the id and role, and execute
 * passes it to removeUser. The returned user array goes to the handler's handleSOSuccess, and a
 * SOAPException goes to handleSOException. Both paths return null.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.access.CSAUser;

import org.apache.soap.SOAPException;

public class SODeleteUser extends ServerOperation
{
  private SOResultHandler handler;
  private CSAUser   user;

  public SODeleteUser( SpmClient app, 
                       String userId, 
                       String role, 
                       SOResultHandler handler )
  {
    super( app, "SODeleteUser" );
    setName( "SODeleteUser" );
    
    this.handler = handler;
    
    user = new CSAUser();
    user.setUserId( userId );
    user.setRole( role );
 }


  public Object execute()
  {

    try
    {
      // remove the user on the server
      CSAUser[] info = app.getCsaService().removeUser( user );
      if ( handler != null ) {
        // The handler receives the CSAUser[] returned by removeUser as its Object data.
        handler.handleSOSuccess( info );
      }
      return( null );          
    } 
    catch ( SOAPException e ) { 
      if ( handler != null ) {
        handler.handleSOException( e );
      }
      return( null );
    }
  }
}
