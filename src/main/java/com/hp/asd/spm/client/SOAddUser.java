/*
 * Adds or updates a user on the server. The constructor builds a CSAUser from the id and role, and
 * execute sends it with setUser. The returned user array goes to the handler's handleSOSuccess,
 * and a SOAPException goes to handleSOException. Both paths return null.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.access.CSAUser;

import org.apache.soap.SOAPException;

public class SOAddUser extends ServerOperation
{
  private SOResultHandler handler;
  private CSAUser   user;

  public SOAddUser( SpmClient app, 
                    String userId, 
                    String role, 
                    SOResultHandler handler )
  {
    super( app, "SOAddUser" );
    setName( "SOAddUser" );
    
    this.handler = handler;
    
    user = new CSAUser();
    user.setUserId( userId );
    user.setRole( role );
 }


  public Object execute()
  {

    try
    {
      // add the user on the server
      CSAUser[] info = app.getCsaService().setUser( user );
      if ( handler != null ) {
        // The handler receives the CSAUser[] returned by the server as its Object data and must
        // cast it back.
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
