/*
 * Frame that hosts a JTA terminal session to one console. The constructor prepares a clipboard and
 * an Edit menu with Alt-C and Alt-V copy and paste. The first init loads terminal properties from
 * a chain of fallbacks, forces a plugin list that includes ConsoleScript, passes it console, mode,
 * user id and security, then builds the plugin loader, registers listeners and lays out the
 * components. start and stop broadcast socket requests through that loader, so init must run
 * first. The frame becomes visible only when a plugin reports online, and closing it disconnects.
 */
package com.hp.asd.spm.client.telnet;

import com.hp.asd.spm.client.SpmClient;
import com.hp.asd.spm.common.access.CSAUser;
import com.hp.asd.spm.common.discovery.SystemMapConstants;

import de.mud.jta.Common;
import de.mud.jta.Plugin;
import de.mud.jta.VisualTransferPlugin;
import de.mud.jta.event.FocusStatusListener;
import de.mud.jta.event.OnlineStatusListener;
import de.mud.jta.event.ReturnFocusRequest;
import de.mud.jta.event.SocketRequest;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.KeyStroke;

public class TelnetWindow extends JFrame implements SystemMapConstants {

  /**
   * Created by the first init and null until then; its presence makes later init calls skip setup,
   * and start and stop need it.
   */
  private Common pluginLoader;
  /**
   * Filled from the first configuration source that loads, then overridden by the settings init
   * forces.
   */
  private Properties options = new Properties();
  private  String m_HostName;
  /**
   * Agent port kept as text and parsed only in start; text that is not a number makes start throw
   * NumberFormatException.
   */
  private  String m_Port;
  private  String m_Console;
  private JDialog dialog = new JDialog();
  private JMenuBar menubar;
  /**
   * Last plugin reported as focused; copy and paste act only on it, and do nothing while it is
   * null or not a VisualTransferPlugin.
   */
  Plugin focussedPlugin;
  Clipboard clipboard;
  private boolean online = false;
  boolean debug = false;
  private SpmClient m_Applet;
  /**
   * Cached by the bundled default.conf fallback so the class lookup runs at most once.
   */
  static Class appletClass;
  
  public TelnetWindow(SpmClient applet, String title) {
	  m_Applet = applet;
	  setTitle(title);
	  debug = m_Applet.dbgEnabled("jta");
	    // If the system clipboard cannot be acquired, the finally block installs a clipboard
	    // private to this window, so copy and paste then work only inside the terminal.
	    try {
	        clipboard = getContentPane().getToolkit().getSystemClipboard();
	        if (debug) System.err.println("Applet: acquired " +
	              "system clipboard: "+clipboard);
	      } catch (Exception t) {
	    	  // An InvocationTargetException is unwrapped so the log shows its underlying cause.
	    	  if (debug) System.err.println("Applet: system clipboard access " +
	              "denied: "+((t instanceof InvocationTargetException) ? 
	              ((InvocationTargetException) t).getTargetException() : t));
	        if (debug) t.printStackTrace();
	      } finally { 
	        if (clipboard == null) {
	          if (debug) System.err.println("Applet: copy & paste only" +
	                " within the JTA");
	          clipboard = new Clipboard("de.mud.jta.Main");
	        }
	      }
      
	      // copy & paste capability
	      AbstractAction copy = new AbstractAction("Copy    Alt-C") {
	        public void actionPerformed(ActionEvent e) {
	          if (debug) System.err.println("copy: "+focussedPlugin);
	          if (focussedPlugin instanceof VisualTransferPlugin)
	            ((VisualTransferPlugin) focussedPlugin).copy(clipboard);
	        }
	      };
	      AbstractAction paste = new AbstractAction("Paste   Alt-V") {
	        public void actionPerformed(ActionEvent e) {
	          if (debug) System.err.println("paste: "+focussedPlugin);
	          if (focussedPlugin instanceof VisualTransferPlugin)
	            ((VisualTransferPlugin) focussedPlugin).paste(clipboard);
	        }
	      };
	      // create the edit menu
	      menubar = new JMenuBar();
	      // The menu bar is built here but attached only at the end of the first init.
	      JMenu menu = new JMenu("Edit");
	      menu.add(copy);
	      menu.add(paste);
	      menubar.add(menu);
	      Container c = getContentPane();
	      if (c instanceof JComponent) {
	        JComponent jc = (JComponent) c;
	        // bind alt+c/v to copy and paste
	        InputMap map = jc.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_C,KeyEvent.ALT_MASK),
	            "copyJta");
	        map.put(KeyStroke.getKeyStroke(KeyEvent.VK_V,KeyEvent.ALT_MASK),
	            "pasteJta");
	        ActionMap amap = jc.getActionMap();
	        amap.put("copyJta", copy);
	        amap.put("pasteJta", paste);
	      }

  }
  
  /**
   * Null until init has run.
   */
  public String getConsole() {
	  return m_Console;
  }
  
  /**
   * Only the first call builds the plugins; later calls update host, port, console and title but
   * leave the plugin options as they were.
   */
  public void init(String system, String agent, String console, String mode) {
	  m_HostName = system;
	  m_Port = agent;
	  m_Console = console;
	  this.setTitle(m_Console);
	
	  if (pluginLoader == null) {
		  try {
	      // first try to load telnet.conf
	      URL confurl = new URL(m_Applet.getCodeBase(), "telnet.conf");
	      InputStream conf = confurl.openStream();
	      options.load(conf);
	      conf.close();
	    } catch (Exception e) {
	      try {
	    	  System.err.println("jta: could not load file: "+ m_Applet.getCodeBase() +"telnet.conf."
	              +" Trying to load default.conf");
	    	  URL confurl = new URL(m_Applet.getCodeBase(), "default.conf");
	      InputStream conf = confurl.openStream();
	      options.load(conf);
	      conf.close();
	      } catch (Exception ee) {
	        // as a fallback try default.conf in the package
	        try {
	        	System.err.println("jta: could not load file: "+ m_Applet.getCodeBase() +
	                      "default.conf. Trying to load "+
	                      "jta's default.conf");
	        	// Properties.load rejects a null stream, so a missing bundled resource also lands
	        	// in the last branch; the NoClassDefFoundError from classForName is an Error and
	        	// passes through these catch blocks.
	        	options.load((appletClass == null ? (appletClass = classForName("de.mud.jta.Applet")) : appletClass).
	                     getResourceAsStream("default.conf"));
	          // White-on-black colors, screen resizing, an east scroll bar and a buffer of 500
	          // override the bundled defaults.
	          options.setProperty("Terminal.foreground","#FFFFFF");
	          options.setProperty("Terminal.background","#000000");
	          options.setProperty("Terminal.resize","screen");
	          options.setProperty("Terminal.scrollBar","East");
	          options.setProperty("Terminal.buffer","500");
	        } catch (Exception eee) {
	          // as the last try default colors...
	          eee.printStackTrace(System.err);
	          System.err.println("jta: cannot load default.conf");
	          options.setProperty("Terminal.foreground","#FFFFFF");
	          options.setProperty("Terminal.background","#000000");
	          options.setProperty("Terminal.resize","screen");
	          options.setProperty("Terminal.scrollBar","East");
	          options.setProperty("Terminal.buffer","500");
	        }
	      }
	    }
	    // overwrite some parameters
	    options.setProperty("Applet.detach","true");
	    // force jta path to be local
	    options.setProperty("pluginPath", 
	                        "de.mud.jta.plugin:com.hp.asd.spm.client.telnet");
	    // Plugins are created from this list, and the ConsoleScript.* keys below reach
	    // ConsoleScript's configuration listener as console, mode, userName, security and debug.
	    options.setProperty("plugins","Status,ConsoleScript,Telnet,Terminal,ButtonBar");
	    options.setProperty("layout.Terminal","Center");   
        options.setProperty("ConsoleScript.console", m_Console);
        options.setProperty("ConsoleScript.mode", mode);
	  
        // On OSF1 the terminal font size is set to 12.
        if(System.getProperty("os.name").equals("OSF1"))
            options.setProperty("Terminal.fontSize", "12");
        
	   // Only turns debug on; otherwise ConsoleScript.debug keeps whatever the loaded
	   // configuration set.
	   if (debug) options.setProperty("ConsoleScript.debug", "true");
	   CSAUser csaUser = m_Applet.getCsaUser();
       options.setProperty("ConsoleScript.userName", csaUser.getUserId());
	   // A system map without a security attribute keeps secure connections; ConsoleScript treats
	   // any value other than true as a plain socket.
	   String secure = m_Applet.getSystemMap().getAttribute("security");
	   if (secure == null) secure = "true";
	   options.setProperty("ConsoleScript.security", secure);
	   if (debug) System.err.println("TelnetWindow options are initialized\n");
	   pluginLoader = new Common(options);
	   
	   // Listeners are registered as soon as the loader exists and before start can connect, so
	   // the first online event is not missed.
	   prepareListeners();

	   getContentPane().setLayout(new BorderLayout());
	    Map comp = pluginLoader.getComponents();
	    // Only components with a layout.<id> property are added, at that BorderLayout position;
	    // the forced settings place the terminal at Center, and any other component needs an entry
	    // from the loaded file.
	    for (Iterator e = comp.keySet().iterator(); e.hasNext(); ) {
	      String id = (String) e.next();
	      Component c = (Component) comp.get(id);
	      String pos = options.getProperty("layout."+id);
	      if (pos == null) {
	        if (debug)  System.err.println("jta: no layout for component "+id);
	      } else {
	        getContentPane().add(pos, c);
	      }
	    }
	    
	    setJMenuBar(menubar);
	    pack();
	    if (debug) System.err.println("TelnetWindow packed\n");
	  }
  }
  
  public void start() {
	  if (debug) System.err.println("TelnetWindow starting\n");
	  // The request reaches SocketListener plugins such as ConsoleScript; since ConsoleScript
	  // reports online even when connecting fails, the online listener shows the window either
	  // way.
	  pluginLoader.broadcast(new SocketRequest(m_HostName, Integer.parseInt(m_Port)));
	  pluginLoader.broadcast(new ReturnFocusRequest());
	  if (debug) System.err.println("TelnetWindow started\n");
  }
  
  public void stop() {
      // An empty SocketRequest asks the plugins to disconnect; ConsoleScript then broadcasts
      // offline and closes its socket.
      pluginLoader.broadcast(new SocketRequest());
  }
  
  private void prepareListeners() {

    // listen for window exit events
    addWindowListener(new WindowAdapter() {
      // Closing the window drops the connection.
      public void windowClosing(WindowEvent e) {
        stop();
      }
    });

    // show the window once the connection is online
    pluginLoader.registerPluginListener(new OnlineStatusListener() {
      // The frame stays hidden until the first online event; offline leaves visibility unchanged.
      public void online()  { 
        if (!isVisible())
          setVisible(true);
      }
      public void offline() {
      }
    });

    // remember the focussed plugin for copy & paste
    pluginLoader.registerPluginListener(new FocusStatusListener() {
      public void pluginGainedFocus(Plugin plugin) {
    	  if (debug) System.err.println("jta: plugin "+plugin+" got focus");
        focussedPlugin = plugin;
      }
      // Losing focus keeps the reference, so copy and paste still target the last plugin that had
      // focus.
      public void pluginLostFocus(Plugin plugin) {
    	  if (debug) System.err.println("jta: plugin "+plugin+" lost focus");
      }
    });

  }
  
  /**
   * Wraps Class.forName and turns a missing class into NoClassDefFoundError.
   */
  static Class classForName(String name) {
      try {
          return Class.forName(name);
      } catch(ClassNotFoundException e) {
          throw new NoClassDefFoundError(e.getMessage());
      }
  }
}
