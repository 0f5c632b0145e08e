/*
 * Adds a platform through the CSA service binding, with d_type choosing the call. "MV" uses
 * addPlatform with the template and enable flags, and "WF" uses addPlatformWF with a port range
 * and all flags "false". Any other type makes no call but still reports success. The constructor
 * defaults the null name, model, ip, template and description to "" and the null ports to "2001"
 * and "2008". It forces the enable and logging flags to "true" and derives the event flag from the
 * event file. execute reports to the optional handler and clears the app's removed platform on
 * success.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;

import org.apache.soap.SOAPException;

public class SOAddPlatform extends ServerOperation
{
  private boolean          bMarvel;
  private boolean          bWildfire;
  private String           name;
  private String           model;
  private String           ip;
  private String           sTemplate;
  private String           desc;
  private String           sEnab;
  private String           sEnabLog;
  private String           sEnabEvent;
  private String           sEventFile;
  private SOResultHandler  handler;
  private String           sPortFrom;
  private String           sPortThru;

  public SOAddPlatform( SpmClient app,
                        String d_name,  
                        String d_model,
                        String d_ip,
                        String dscr,
                        String tmpl,
                        String evFile,  
                        String pFrom,   
                        String pThru,   
                        String d_type,
                        SOResultHandler handler )
  {
    super( app, "SOAddPlatform" );
    setName( "SOAddPlatform" );  

    // d_type must be non-null because equals is called on it. The two flags cannot both be true,
    // so at most one server call runs.
    bMarvel = d_type.equals( "MV" );
    bWildfire = d_type.equals( "WF" );
    
    desc = dscr;
    this.handler = handler;
    ip = d_ip;
    model = d_model;
    name = d_name;
    // evFile must be non-null: it gets no default, and equals is called on it below.
    sEventFile = evFile;
    sPortFrom = pFrom;
    sPortThru = pThru;
    sTemplate = tmpl;
    
    if ( name == null) {
      name = "";
    }
  
    if ( model == null) {
      model = "";
    } 
  
    if ( ip == null ) {
      ip = "";
    }
  
    if ( sTemplate == null ) {
      sTemplate = "";
    }
  
    if ( desc == null ) {
  	desc = "";
    }
  
    // For example, with both ports null the range is 2001 through 2008. Only the Wildfire call
    // sends the ports.
    if (sPortFrom == null ) sPortFrom = "2001";
    if (sPortThru == null ) sPortThru = "2008";
      
    app.dbgOut("SAP", "SOAddPlatform().init:\n Name:" + name +
    " IP:" + ip + " Model:" + model + " Desc:" + desc + " Enab:" + sEnab +
    " EnabLog:" + sEnabLog + " EnabEvent:" + sEnabEvent + " EvFile:" + sEventFile + 
    " Template: " + sTemplate + " PortFrom: " + sPortFrom + " PortThru: " + sPortThru);
    
    sEnab = "true";
    sEnabLog = "true";
  
    // "(None)" gives an empty file with events "false". Any other value, including "", gives
    // events "true".
    if (sEventFile.equals("(None)")) {
        sEventFile = "";
        sEnabEvent = "false";
    } else {
        sEnabEvent = "true";
    }
  
  }


  public Object execute()
  {
    CSAServiceBinding csaService = app.getCsaService();

    app.dbgOut('S', "SOAddPlatform(" + name + ", " + ip + ", " + model + " " + desc + " " + sTemplate + ").execute()" );
    app.dbgOut("SAP", "SOAddPlatform().execute:\n Name:" + name +
    " IP:" + ip + " Model:" + model + " Desc:" + desc + " Enab:" + sEnab +
    " EnabLog:" + sEnabLog + " EnabEvent:" + sEnabEvent + " EvFile:" + sEventFile + 
    " Template: " + sTemplate + " PortFrom: " + sPortFrom + " PortThru: " + sPortThru);

    try {
    
      if (bMarvel) {
          csaService.addPlatform( ip, name, desc, model, sTemplate,
                                  sEnab, sEnabLog, sEnabEvent, sEventFile );
      }
    
      if (bWildfire) {
        // Wildfire platforms are added with device, logging and event flags off
        csaService.addPlatformWF( ip, name, desc, model, sPortFrom, sPortThru,
          "false", "false", "false", sEventFile );                   
      }
      
      // Reached even when d_type matched neither type. In that case no server call happened, but
      // the handler still gets success and the removed platform is cleared.
      if ( handler != null ) {
         handler.handleSOSuccess( null );
      }
      
      // null out the removed platform
      app.setRemovedPlatform( null );
      return( null );
    } 
    catch ( SOAPException e ) { 
      app.dbgOut('e', "SOAddPlatform(" + name + ", " + ip + ", " + model + ").exception: " + e.getMessage() );
      if ( handler != null ) {
         handler.handleSOException( e );
      }
      return( null );
    }
  }
}
