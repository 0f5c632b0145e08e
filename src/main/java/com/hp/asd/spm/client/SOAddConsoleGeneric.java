/*
 * Adds a generic console through the CSA service binding, using an address, port, name,
 * description, enable flags and an event file. The constructor turns every null argument into "".
 * When the event file is "(None)", it clears the file and forces the event flag to "false".
 * execute makes one addConsoleGeneric call. On success it calls handleSOSuccess(null) and clears
 * the app's removed platform; on a SOAPException it calls handleSOException. Both paths return
 * null.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOAddConsoleGeneric extends ServerOperation
{
  private String           name;
  private String           ip;
  private String           port;
  private String           description;
  private String           sEventFile;  
  private String           sEnab;
  private String           sEnabLog;
  private String           sEnabEvent;
  private SOResultHandler  handler;


  public SOAddConsoleGeneric( SpmClient app, 
                              String       c_ip,
                              String       c_port,
                              String       c_name,
                              String       desc,
                              String       enab,
                              String       enabLog,
                              String       enabEv,
                              String       evFile,
                              SOResultHandler handler )
  {
    super( app, "SOAddConsoleGeneric" );
    setName( "SOAddConsoleGeneric" );
    
    name = c_name;
    if ( name == null ) {
      name = "";
    }
    ip = c_ip;
    if ( ip == null ) {
      ip = "";
    }
    port = c_port;
    if ( port == null ) {
      port = "";
    }
    description = desc;
    if ( description == null ) {
      description = "";
    }
    sEventFile = evFile;
    if ( sEventFile == null ) {
      sEventFile = "";
    }
    sEnab = enab;
    if ( sEnab == null ) {
      sEnab = "";
    }
    sEnabLog = enabLog;
    if ( sEnabLog == null ) {
      sEnabLog = "";
    }
    sEnabEvent = enabEv;
    if ( sEnabEvent == null ) {
      sEnabEvent = "";
    }
    
    this.handler = handler;
    
    // This check runs after the null defaults. A null evFile therefore becomes "" and keeps the
    // caller's event flag, while only the exact string "(None)" disables events.
    if (sEventFile.equals("(None)")) {
      sEventFile = "";
      sEnabEvent = "false";
    } 
  }


  public Object execute()
  {
    CSAServiceBinding csaService = app.getCsaService();

    app.dbgOut('S', "SOAddConsoleGeneric(" + name + ", " + ip + ", " + port + ").execute()" );
    app.dbgOut("SAG", "SOAddConsoleGeneric(" + name + ", " + ip + ", " + port + ").execute()" );

    try {
      csaService.addConsoleGeneric( ip, port, name, description, sEnab, 
                                    sEnabLog, sEnabEvent, sEventFile );

      // The handler is optional. With null, the operation runs without reporting anything.
      if ( handler != null ) {
        handler.handleSOSuccess( null );
      }

      // null out the removed platform
      app.setRemovedPlatform( null );
      return( null );
    } 
    catch ( SOAPException e ) { 
      // The failure path does not clear the app's removed platform; only a successful add does.
      app.dbgOut('e', "SOAddConsoleGeneric(" + name + ", " + ip + ", " + port + ").exception: " + e.getMessage() );
      if ( handler != null ) {
        handler.handleSOException( e );
      }
      return( null );
    }
  }
}
