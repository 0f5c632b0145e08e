/*
 * Forces a console disconnect on the server using the node's telnet name. The boolean the service
 * returns is wrapped and passed to the handler's handleSOSuccess. A SOAPException is logged and
 * passed to handleSOException. Both paths return null.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOForceConsole extends ServerOperation
{
  private SOResultHandler      handler;
  private SpmConsoleTreeNode   console;

  public SOForceConsole( SpmClient app, SpmConsoleTreeNode pf, SOResultHandler    handler )
  {
    super( app, "SOForceConsole" );
    setName( "SOForceConsole" );

    console = pf;
    this.handler = handler;
  }


  public Object execute()
  {
    CSAServiceBinding csaService = app.getCsaService();

    app.dbgOut('S', "About to force console disconnect" );

    try {
      // The result is wrapped as a Boolean because handleSOSuccess takes an Object, so handlers
      // must cast it to Boolean.
      Boolean b =  new Boolean( csaService.forceConsole( console.getTelnetName() ) );
      app.dbgOut("FCD", "Force disconnect of " + console.getTelnetName() + " returned "+ b);
      if ( handler != null ) {
        handler.handleSOSuccess( b );
      }
      return( null );          
    } 
    catch ( SOAPException e ) {
      app.dbgOut('e', "exception:" + e.getMessage() ); 
      // getTelnetName is read again for the failure trace, so console must still be usable here.
      app.dbgOut("FCD", "Force disconnect of " + console.getTelnetName() + " exception.");            
      if ( handler != null ) {
        handler.handleSOException( e );
      }
      return( null );
    }
  }
  
}
