/*
 * Forces or clears the console session behind a console tree node, addressed by the node's telnet
 * name. The mode string is searched for "Force" and "Clear": a mode with both runs forceConsole
 * and then clearConsole, and a mode with neither makes no call but still reports success. A null
 * node name ends execute before any call and without notifying the handler. On a SOAPException the
 * handler gets handleSOException, and every path returns null.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SODisconnectConsole extends ServerOperation
{
  private String           mode;
  private SpmConsoleTreeNode node;
  private SOResultHandler  handler;


  public SODisconnectConsole( SpmClient app, 
                              SpmConsoleTreeNode         node, 
                              String             mode,
                              SOResultHandler    handler )
  {
    super( app, "SODisconnectConsole" );
    setName( "SODisconnectConsole" );
    
    this.handler = handler;
    this.mode = mode;
    this.node = node;

    // node must be non-null, since its name and ID are read here for the trace.
    app.dbgOut("SDC", "SODisconnectConsole(" + node.getName() + 
                                "[" + node.getID() + "]).init mode:" + mode);
  }

  public Object execute()
  {
    app.dbgOut("SDC", "SODisconnectConsole.execute");
    CSAServiceBinding csaService = app.getCsaService();
    String pName = node.getName();
    
    // This early return skips both handler callbacks, so a caller waiting on the result is not
    // told.
    if( pName == null ) {
      app.dbgOut('e', "SODisconnectConsole(" + node.getID() + ").execute -- name is null!" );
      return( null );          
    }

    String teleName = "";

    try
    {
      teleName = node.getTelnetName();
      // The match is a case-sensitive substring test, and mode must be non-null. For example,
      // "ForceClear" triggers both calls and "force" triggers neither.
      if( mode.indexOf("Force") > -1 ) {
        app.dbgOut("SDC", "SODisconnectConsole(" + node.getID() + ").execute calling forceConsole(" + teleName + ")");
        csaService.forceConsole(teleName);
      }
      
      // If forceConsole throws, the exception jumps to the catch and clearConsole is skipped.
      if( mode.indexOf("Clear") > -1 ) {
        app.dbgOut("SDC", "SODisconnectConsole(" + node.getID() + ").execute calling clearConsole(" + teleName + ")");
        csaService.clearConsole( teleName );
      }

      if ( handler != null ) {
        handler.handleSOSuccess( null );
      }
      return( null );          
    } 
    catch ( SOAPException e ) { 
      app.dbgOut('e', "SODisconnectConsole(" + pName + ").exception: " + e.getMessage() );
      if ( handler != null ) {
        handler.handleSOException( e );
      }
      return( null );
    }
  }
}
