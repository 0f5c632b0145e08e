/*
 * Supplies applet services when an applet runs outside a browser: parameters come from
 * command-line arguments of the form key=value, code base and document base both point to the
 * directory of the jar holding this class, and resize goes straight to the applet. No applet
 * context is offered and the applet always counts as active.
 */
package com.hp.asd.spm.client;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JApplet;

public class StubApp implements AppletStub {

    private Hashtable _properties;
    private JApplet   _applet;

    /* constructor
     */
    public StubApp( String args[] , JApplet applet ) {

        this._applet = applet;
        /* initialize properties */
        this._properties = new Hashtable();
        // The key runs to the first '=' and the value from there to any double quote: "width=400"
        // stores width as 400, "a=b=c" stores a as b=c. An argument with no '=' throws
        // NoSuchElementException, which is printed and the argument skipped.
        for( int i = 0 ; i < args.length ; i++ ) {
            try{
                StringTokenizer st = new StringTokenizer( args[i] , "=");
                String key =  st.nextToken().toString();
                String value = st.nextToken("\"").toString().substring( 1 );
                this._properties.put( key , value );
            }
            catch(NoSuchElementException nsee){nsee.printStackTrace();}

        }
    }

    public void appletResize( int width , int height ) {
        this._applet.resize( width , height );
    }

    public AppletContext getAppletContext() {
        return  null;
    }

    public URL getCodeBase(){

        URL url = null;
        // The resource path is cut at '!' and then at its last '/': for
        // file:/apps/spm.jar!/com/hp/asd/spm/client/StubApp.class the result is file:/apps/ . The
        // class must come from a jar for the '!' to be there.
        String absolutePath = this.getClass().getResource( "StubApp.class" ).getPath();
        String firstAbs     = absolutePath.substring(0 ,absolutePath.indexOf( '!') );
        int    lastIndex    = firstAbs.lastIndexOf( '/');
        String codeBase     = firstAbs.substring(0,lastIndex );
        String srtv         = codeBase +"/";

        // A malformed URL is swallowed and null is returned.
        try{ url = new URL( srtv ); }
        catch( Exception e ) {}

        return url;
    }

    /* returns the document base for the applet */
    public URL getDocumentBase(){
        return getCodeBase();
    }

    public String getParameter( String key ){
        return((String) this._properties.get( key ));
    }

    public boolean isActive() {
        return true;
    }
}
