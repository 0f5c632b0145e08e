/*
 * Sits at the bottom of a JTA filter chain and owns the network connection to a console: it opens
 * the socket, sends terminal output into it and passes received bytes upward. Settings arrive
 * through a configuration listener and must be in place before connect runs, since console,
 * userName, mode and security decide how the socket is opened. connect and disconnect arrive
 * through SocketListener, and both reset the shared socket, in and out fields. A failed connect
 * stores a message in the error field, and read returns that text before any socket data.
 */
package com.hp.asd.spm.client.telnet;

import authentication.client.AuthenticatedSocket;

import de.mud.jta.FilterPlugin;
import de.mud.jta.Plugin;
import de.mud.jta.PluginBus;
import de.mud.jta.PluginConfig;
import de.mud.jta.event.ConfigurationListener;
import de.mud.jta.event.OnlineStatus;
import de.mud.jta.event.SocketListener;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class ConsoleScript extends Plugin implements FilterPlugin, SocketListener {
  private boolean debug = false;
  private static final String LOOPBACK = "127.0.0.1";
  protected String console;
  protected String userName;
  protected String mode;
  protected Socket socket = null;
  protected String error = null;
  protected boolean security = true;
  protected InputStream in = null;
  protected OutputStream out = null;
  /**
   * Registers itself for bus events plus a configuration listener; the error(...) method calls
   * there and below are the inherited logging call, separate from the error field.
   */
  public ConsoleScript(final PluginBus bus, final String id) {
    super(bus, id);
    bus.registerPluginListener(this);
    bus.registerPluginListener(new ConfigurationListener() {
      public void setConfiguration(PluginConfig config) {
        console = config.getProperty("ConsoleScript",id,"console");
        userName = config.getProperty("ConsoleScript",id,"userName");
        String m = config.getProperty("ConsoleScript", id, "mode");
        mode = (m==null ? "RW" : m);
        String s = config.getProperty("ConsoleScript", id, "security");
        // Security stays on when the property is absent, and otherwise only the exact text true
        // keeps it on; false, yes or TRUE all select a plain socket.
        security= (s==null? true : s.equals("true"));
        String d =config.getProperty("ConsoleScript", id, "debug");
        debug = (d==null? false: d.equals("true"));
        if (debug) {
        	error("jta: connecting user "+userName+ " to console "+ console
        	       + " in mode "+ mode + " with security "+ security);
        }
      }
    });
  }
  public void setFilterSource(FilterPlugin filter) {
    /* even if this is a filter we are a filter source */
  }
  /**
   * Returns no source, so nothing sits below this plugin in the chain.
   */
  public FilterPlugin getFilterSource() {
    return null;
  }
  /**
   * Data is dropped while no socket is open, and a write failure closes the connection instead of
   * reaching the caller.
   */
  public void write(byte[] data) throws IOException {
    if (out == null) return;
    try {
      out.write(data);
    } catch (IOException ioe) {
      disconnect();
    }
  }
  /**
   * Pending error text is served first, in chunks no larger than the buffer: a 50-character
   * message read into a 20-byte array returns 20 and keeps 30 for the next call. After that, a
   * missing stream or end of stream disconnects and the call returns a negative count.
   */
  public int read(byte[] data) throws IOException {
    if (error != null && error.length() > 0) {
      int len = (error.length() < data.length ? error.length() : data.length);
      System.arraycopy(error.getBytes(), 0, data, 0, len);
      error = error.substring(len);
      return len;
    }
    if (in == null) {
      disconnect();
      return -1;
    }
    int n = in.read(data);
    if (n < 0) { 
      disconnect();
    }
    return n;
  }
  public void connect(String host, int port) throws IOException {
    // A null host does nothing and broadcasts no status.
    if (host == null) return;
    if (debug) error("connect("+host+","+port+") [console "+console+"]");
    try {
      // In secure mode, console and mode go into the AuthenticatedSocket constructor as one string
      // such as "<console> mode=RW"; only the plain socket gets them afterwards from setup.
      if (security) {
    	  socket = new AuthenticatedSocket(host, userName, null, port, console + " mode=" + mode);
      } else {
      socket = new Socket(host, port);
      }
      in = socket.getInputStream();
      out = socket.getOutputStream();
      if (!security) setup(console);      
    } catch (Exception e) {
      error = "Sorry, Could not connect to: "+host+" "+port+"\r\n"+
        "Reason: "+e+"\r\n\r\n";
      error("can't connect: "+e);      
    }
    // Online is broadcast whether or not the socket opened, so after a failure listeners still see
    // online and read delivers the stored message.
    bus.broadcast(new OnlineStatus(true));
  }
  public void disconnect() throws IOException {
	  if (debug) error("disconnect()"+" [console="+console+"] "+
	    		   "[thread="+Thread.currentThread().getName()+"]");
    // Offline is announced even when no socket is open, and read calls this again each time it
    // finds no stream.
    bus.broadcast(new OnlineStatus(false));
    
    if (socket != null) {    	
      socket.shutdownInput();
      socket.close();
      // With the streams cleared, later writes are dropped and later reads disconnect again and
      // return -1.
      socket = null;
      in = null;
      out = null;
    }    
  }
  
  /**
   * Sends the plain-socket header line "token 0 <console> mode=<mode> user=<userName>" ending in a
   * newline; a null console sends nothing, and a write failure is ignored.
   */
  private void setup(String console) {
	  if (console == null) return;
	  String text = "token" + " " + "0" + " " + console  + " mode=" + this.mode +  " user="+ userName + "\n";
	  try {
		  write(text.getBytes());
	  } catch(Exception e) {}
	 
  }
}
