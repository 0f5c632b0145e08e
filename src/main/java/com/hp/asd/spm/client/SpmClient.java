/*
 * A Swing applet that is the client's main window, also runnable as a desktop program through
 * main, which wraps it in a JFrame with a stub before calling init. init builds the look and feel,
 * debug settings, help, menu bar, pane, tree and the background operation queue, connects a SOAP
 * binding to the page's host, and then queues a server version request. Each server operation
 * reports back through handleSOSuccess or handleSOException, and the startup field records which
 * step is pending, so each success queues the next request in fixed order until SsDone. Reason
 * viewers, debug logging and user-role changes are also coordinated here, all sharing the ready
 * flag that gates queueOperation.
 */
package com.hp.asd.spm.client;

import authentication.client.SessionKey;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;
import com.hp.asd.spm.common.PackageInfo;
import com.hp.asd.spm.common.access.CSAUser;
import com.hp.asd.spm.common.discovery.SystemMapConstants;
import com.hp.asd.util.common.DOMUtils;
import com.hp.asd.util.common.DebugSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Map;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.Action;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.tree.TreePath;

import org.apache.soap.SOAPException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
    Functions as the main class of the whole SPM client application.  As a JApplet, 
    it implements the init() function so it can be called remotely from a server via 
    a client browser.  It can also be run locally via the stand-alone main() func.
    <p>
    As the main class of the application, it sets up and launches all the 
    main displays, components and initial startup sequences.

*/

  public class SpmClient extends JApplet implements SystemMapConstants, 
                                                    SpmConstants, 
                                                    SOResultHandler {

    /**
     * Class name compared with the system look and feel; only this one, or any look and feel when
     * os.name is OSF1, is actually installed by init.
     */
    private final static String windows = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";

    /**
     * Current step of the startup chain; handleSOSuccess branches on it, so it must be set before
     * the matching request is queued.
     */
    private StartupSequence startup  = null;

    //  These are the startup states of the app. Due to the implicit chaining 
    //  action of the Operations, the states are set in the order of the
    //  startup sequence:
    private final StartupSequence SsConnect          = new StartupSequence("Connect");
    private final StartupSequence SsDone             = new StartupSequence("Done");
    private final StartupSequence SsGetHostParams    = new StartupSequence("GetHostParams");

    private final StartupSequence SsGetLayouts       = new StartupSequence("GetLayouts");
    private final StartupSequence SsGetModels        = new StartupSequence("GetModels");
    private final StartupSequence SsGetOstypes       = new StartupSequence("GetOstypes");
    private final StartupSequence SsGetPlatforms     = new StartupSequence("GetPlatforms");
    private final StartupSequence SsGetServerVersion = new StartupSequence("GetServerVersion");
    /**
     * Last data step; its success moves the chain to SsDone, where no branch of handleSOSuccess
     * matches any more.
     */
    private final StartupSequence SsGetEvents        = new StartupSequence("GetEvents");

    /**
     * True only when the DEBUG applet parameter is exactly "1"; then init opens the debug control
     * settings window.
     */
    private boolean bDebugMode  = false; 
    /**
     * Shared by glass-pane mouse clicks and key typing; wraps to 0 once it exceeds 10000.
     */
    private int clickCount = 0;
    private Color colorText;
    private Color colorBackground;
    /**
     * Set after a successful connect in init and cleared by destroy, which only calls the
     * service's exit while it is true.
     */
    private boolean csaConnected = false;
    private CSAServiceBinding csaService = null;
    private CSAUser csaUser = null;
    /**
     * Static so main can store the -d value before init reads it; null means init uses its
     * built-in default options.
     */
    private static String sDbg = null;
    private DebugSettings debugSettings = null;
    private HelpBroker helpBroker;
    private Map hostParams = null;
    private Element layouts;
    private boolean loginActive  = false;
    /**
     * Advanced by nextSqn; see there for the wrap-around range.
     */
    private long lSequenceNumber = 0;
    private ReasonViewer mbRv = null;
    /**
     * Severity of the monitor-bar viewer that is shown, compared by launchMbRv to decide between
     * reuse and replacement; may hold null, which launchMbRv treats as "".
     */
    private String mbRvString = "";
    private String mbRvTitle;
    private SpmMenuBar menuBar;
    private String[] models;
    private Element modelsXML;
    private SpmQueue operationQueue;
    private SpmOperationThread operationThread;
    /**
     * Step budget read by the operation thread: -1 after runOpQueue, 1 after stepOpQueue, counted
     * down by getOpQueueCount.
     */
    private int opQueueCount = 0;
    private String[] osTypes;
    private SpmPane pane;
    /**
     * The five pendingMbRv fields keep a request made while another monitor-bar viewer was open;
     * setReasonViewerWindowClosed replays them once that viewer is gone.
     */
    private Element pendingMbRvElement = null;
    private String pendingMbRvExtraText = null;
    private String pendingMbRvHelpId = null;
    private String pendingMbRvTitle = null;
    private String pendingMbRvSeverity = null;
    /**
     * Same role as the pendingMbRv fields, for the platform viewer.
     */
    private SpmElement pendingPfRvElement = null;
    private String pendingPfRvHelpId = null;
    private String pendingPfRvExtraText = null;
    private String pendingPfRvTitle = null;
    private ReasonViewer pfRv = null;
    /**
     * ID of the platform whose reasons pfRv shows; compared by launchPfRv, setRemovedPlatform and
     * update.
     */
    private String pfRvString = "";
    private String pfRvTitle;
    private ReasonTable platformReasonTable = null;
    private String platformRtTitle;
    private boolean ready;		// Flag that app is initialized
    private SpmPlatformTreeNode removedPlatform = null;
    /**
     * Replaced in init by the menu bar's background colour, which also becomes colorBackground.
     */
    private Color RPBackgroundColor = new Color(220,220,220);
    private Color RPDarkShadowColor = new Color(40,40,40);
    private Color RPHighlightColor  = new Color(100,200,100);
    private Color RPLightHighlightColor = new Color(155,255,155);
    private Color RPShadowColor     = new Color(100,100,100);
    private ReasonTable rpReasonTable = null;
    private String rpRtTitle;
    /**
     * Static and true by default; only main sets it false, before init, so getHost, launchUrl,
     * destroy and the error text take the standalone path.
     */
    private static boolean runningAsApplet = true;
    /**
     * Disposed and nulled on connection failure, version trouble or after the events step, so it
     * never blocks the error dialogs.
     */
    private MessageDialog startupDialog = null;
    /**
     * Text explaining why the client stopped; starts as the connection-lost text and is replaced
     * when the version check fails.
     */
    private String sStopText = ST_CONN_LOST;
    private Element systemMap  = null; // Data from Web Services
    private Font textFont;
    private SpmTree tree;
    /**
     * Recreated by runUpdateThread when missing or no longer alive.
     */
    private SpmUpdateThread updateThread = null;
    private SpmUser user;
    private UIAction uiAction;

  	//*****************************************************************************************
  	// Minor subclass stuff - here to localize sequential actions:

    private class StartupSequence{
      /**
       * Identity of a startup step; equality below is by this name alone.
       */
      private final String name;

      public StartupSequence(String name){
        this.name = name;
      };
    
      public String getName(){return name;}

      /**
       * Two steps match when their names compare equal, e.g. any instance named "Done" matches
       * SsDone.
       */
      public boolean equals(StartupSequence arg){
        return name.compareTo(arg.name) == 0;
      }
      
    } // inner class StartupSequence

    /**
     * Last event text given to displayEvmEvents, kept for getEvmEvents.
     */
    private String evmEvents;
    private EventsTable rpEventsTable                = null;
    
  	/**
  	 * Type tag handed to each ReasonViewer and passed back to setReasonViewerWindowClosed, which
  	 * uses it to pick the viewer slot to clear.
  	 */
  	private static String STYPEMB = "MonitorBar";
  	private static String STYPEPF = "Platform";

    /**
     * Builds the whole client and starts loading; if the connect fails it returns early with ready
     * still false, so no operation can ever be queued.
     */
    public void init(){
      SpmTreeNode r;
      TreePath t;
     
      // Config settings from the server passed in from the web page:
  		String status = getParameter("DEBUG");
  		// A missing DEBUG parameter leaves debug mode off.
  		if (status!=null)
  			bDebugMode = status.equals("1");
  
      // The system look and feel is the default; on OSF1 the loop replaces it with the CDE/Motif
      // class when installed, the last match winning.
      String laf = UIManager.getSystemLookAndFeelClassName(); 
  
  		String osName = System.getProperty("os.name");
  		if(osName.equals("OSF1")) {
  			UIManager.LookAndFeelInfo[] lnf = UIManager.getInstalledLookAndFeels();
  			for(int i=0;i<lnf.length;i++){
  				if(lnf[i].getName().equals("CDE/Motif"))
  					laf = lnf[i].getClassName();
  				}
        }
  		
      // Actually set the laf:
  		if ((laf.equals(windows)) || (osName.equals("OSF1"))) {
  			// A failure only prints a warning and leaves the current look and feel in place.
  			try {
  				UIManager.setLookAndFeel(laf);
  				}
  			catch (UnsupportedLookAndFeelException exc) {
  				System.err.println("Warning: UnsupportedLookAndFeel: " + laf);
  				}
  			catch (Exception e) {
  				System.err.println("Error loading " + laf + ": " + e);
  				}
  		}
  
  		// Font override, applied only on OSF1 and after the look and feel is set so its defaults
  		// are the ones rewritten.
  		if(osName.equals("OSF1")) {
  			UIDefaults defaults = UIManager.getDefaults();
  			Font plain = new Font("Lucida Sans", Font.PLAIN, 14);
  			Font bold = new Font("Lucida Sans", Font.BOLD, 14);
  
  			Enumeration keys = defaults.keys();
  			while (keys.hasMoreElements()) {	
  				Object key = keys.nextElement();
  				if (key instanceof String) {
  					String str = (String)key;
  					// Every UIDefaults key containing "font" is replaced with Lucida Sans 14.
  					// Font.BOLD stays bold, and every other style, including bold
  					// italic, becomes plain.
  					if ((str.indexOf("font") != -1)) {
  						Font f = UIManager.getFont(str);
  						if (f.getStyle() == Font.BOLD)
  							defaults.put(str, bold);
  						else
  							defaults.put(str, plain);
  						}
  					}
  				}
  		}
  
      // Everyone starts as a guest in the User role; setCsaUser later renames the user and sets
      // the role from the CSA user.
      user = new SpmUser(this, "Guest", UserRole.User);
  
  		// The debug options come first, since dbgOut reads them, also when help fails below.
  		if (sDbg != null) {
  			// Options from a -d command-line argument replace the default string completely.
  			setDbgControls(sDbg);
  		} else {
  			setDbgControls("A t e "); // initial debug options
  		}

  		// Set up help
  		ClassLoader cl = SpmClient.class.getClassLoader();
  
  		try 
  		{ 
  			// The help set is resolved against the document base, which the stub supplies when
  			// running standalone; on any failure helpBroker stays null and getHelpBroker returns
  			// null.
  			URL urlHS = new URL(getDocumentBase(), "help/SpmHelp.hs"); 
  			HelpSet hs = new HelpSet(cl, urlHS);
  			helpBroker = hs.createHelpBroker();
  		} catch(Exception ee) {
  			// say what the exception really is
  			dbgOut('e', "exception:" + ee.getMessage());
  			ee.printStackTrace();
  		}
  
  		// Only in debug mode is the debug control window opened.
  		if (debugMode()) {
  			new SpmDebugControlSettings(true, this);
  		}
  
      // Create things:
      // The menubar must be created as a JMenuBar.
      menuBar = new SpmMenuBar(this);
      setJMenuBar(menuBar);
      // The reason-panel colours are taken from the menu bar so the panels match the platform look
      // and feel set above.
      RPBackgroundColor = menuBar.getBackground();
      colorText = Color.black;
      colorBackground = RPBackgroundColor;
      textFont = (new JTree()).getFont();
      // Same face and size as a default JTree's font, but always plain.
      textFont = new Font(textFont.getFontName(), Font.PLAIN,textFont.getSize());
  
  		pane = new SpmPane(this);
  		// Cached so update and displayEvmEvents reach the tables directly.
  		rpReasonTable = pane.getReasonTable();
  		rpEventsTable = pane.getEventsTable();
  
  		final SpmClient context = this;
  	    // Clicks on the glass pane are forwarded to onGlassMouseClicked, which counts them.
  	    getGlassPane().addMouseListener(new MouseAdapter() {
  	       public void mouseClicked(MouseEvent e) {context.onGlassMouseClicked(e); }
  
  		});
  
      tree = new SpmTree(this, nextSqn());
      pane.lPane.setViewportView(tree);
        
      // Shown while the startup chain loads data; closed in handleSOException, on a version
      // problem or after the events step.
      startupDialog = new MessageDialog(this, getTopmostFrame(), "SPM Loading ...",
    		  "Loading data  ...  Please be patient.");
  
      // Create the background thread:
    	operationQueue = new SpmQueue(this);
  
      // Created here but started only after the first operations are queued.
      operationThread = new SpmOperationThread(this, operationQueue);
  
      // Initialise CSA service binding. USED FOR SO_GET_SYSTEMS.
      URL url = null;
      try{
        url = 
          new URL(
            new StringBuffer()
              .append("http://")
              .append(getHost())
              .append(":8080/spm/servlet/rpcrouter")
              .toString()
          );
      } catch (MalformedURLException mue){mue.printStackTrace();}
  
      dbgOut('S', "SoGetSystems execute() before csa getSystemMap call; url:" + url);
      csaService = new CSAServiceBinding();
      csaService.setEndPoint(url);
      csaUser = new CSAUser();
      // Must follow pane creation, because setCsaUser updates the pane's toolbar.
      setCsaUser(csaUser); // sets the user to guest; may change to login when the login act succeeds
  
      // Connect the SOAP channel to the server:
      startup = SsConnect;
      // On failure the error path runs and init stops before ready is set, so the rest of the
      // startup chain never begins.
      if (!csaService.connect()) {
        handleSOException(new Exception("Failed to connect to server."));
        return;
      }
  
      setCsaConnected(true);
      setVisible(true);
  
      // We are now in business:
      ready = true;
  
  		dbgOut('A', "Operating system is \"" + osName + "\"");
  
      // Init the tree:
      r = (SpmTreeNode) tree.getSpmModel().getRoot();
      String rPath = r.getPath().toString();
     
      t = new TreePath(r.getPath());
      // Selects the tree's root node as the first queued operation.
      queueOperation(new UOChangeTreeNode(this, rPath, t));
  
      // Get initial data:
      // Setting this state leaves a link in the handleSOSuccess() chain that
      // will schedule the rest...
      startup = SsGetServerVersion;
      // Both the state above and this request start the chain; its success lands in the
      // SsGetServerVersion branch of handleSOSuccess.
      queueOperation(new SOGetServerVersion(this, this)); // app, phase results are given to
      queueOperation(new UOTrimLog(this));
      operationThread.start();
      // Starts the thread, then sets the step budget to -1 and wakes it so queued operations run
      // without stepping.
      runOpQueue();
  
      initStatus();
  
      pane.getToolBar().resize();
    }
  
    /**
     * Stops all further queueing by clearing ready, closes the startup dialog so the error box is
     * visible, shows a retry hint that depends on applet or standalone mode, then switches the
     * pane and menu bar to the connection-lost state.
     */
    public void handleSOException(Exception e){
      ready = false;
      if (startupDialog != null) {
      	startupDialog.dispose();
      	startupDialog = null;
      }

      System.out.println("handleSOException(e) -->");
      e.printStackTrace();
  		JOptionPane.showMessageDialog(      
        this, 
        "Data from the AMS server was not received\n" +
        "correctly.  SpmClient cannot proceed.\n" +
        "To retry communicating with the AMS server,\n" +
        (this.isApplet() ? "reload the browser page.\n" : "exit the application and restart it.\n") +
        "If that doesn't work, the AMS server\n" +
        "may need to be restarted.", 
        "SPM Web Services Error", JOptionPane.ERROR_MESSAGE
      );
      connectionLost();
    }
  
    /**
     * Advances the startup chain: each branch records the next step in startup and queues its
     * request, whose success calls back here. With debug code "WX" enabled, the ostypes,
     * parameters and platforms requests are not queued, so nothing in this method moves the chain
     * further. After SsDone no branch matches and calls do nothing.
     */
    public void handleSOSuccess(Object argument) {
      dbgOut("AH", "handleSOSuccess(" + startup.getName() + ")");
      if (startup.equals(SsGetServerVersion)){
          // The ams Server version is in its arg. See what version the client is.
          String serverVersion = (String)argument;
          String clientVersion = PackageInfo.getImplementationVersion();
  
          // Debug codes "Vunk" and "Vdiff" fake an unknown or a different client version to
          // exercise the stop paths below.
          if (dbgEnabled("Vunk")) {
            clientVersion="version unknown";
          };
  
          if (dbgEnabled("Vdiff")) {
            clientVersion = "2.17.232";
          };
  
          dbgOut("AH", "ServerVersion:" + serverVersion + " ClientVersion:" + clientVersion);
  
          // These state variables simplify the evaluation of the result
          boolean bVersionsAvailable = !((serverVersion.equals("version unknown")) ||
                                          (clientVersion.equals("version unknown")));
  
          boolean bVersionMatch = true;
          if (bVersionsAvailable) bVersionMatch = serverVersion.equals(clientVersion);
          dbgOut("AH", "VersionsAvailable:" + bVersionsAvailable+ " VersionMatch:" + bVersionMatch);
  
          if ((!bVersionsAvailable) || (!bVersionMatch)) {
            if (startupDialog != null) { // Close modal dialog so explanatory dialogs can appear
              startupDialog.dispose();
              startupDialog = null;
            }
          }
          if (!bVersionsAvailable) {
              sStopText = ST_REV_UNKNOWN;
          }
          if (!bVersionMatch) {
              // Example: server 2.1 and client 2.2 give ST_REV_DIFF1 + "2.1" + ST_REV_DIFF2 +
              // "2.2" + ST_REV_DIFF3.
              sStopText = ST_REV_DIFF1 + serverVersion + ST_REV_DIFF2 + clientVersion + ST_REV_DIFF3;
          }
  
          // If the behavior should depend on the versions:
          if (!bVersionsAvailable || !bVersionMatch) {
            // The update thread is started, then onExit clears ready so no further startup request
            // can be queued.
            runUpdateThread();
            onExit();
            return;
          }
  
          startup = SsGetModels;
          queueOperation(new SOGetModels(this, this));
        }else if (startup.equals(SsGetModels)) {
          startup = SsGetLayouts;
          queueOperation(new SOGetLayouts(this, this));
  
        }else if (startup.equals(SsGetLayouts)) {
          startup = SsGetOstypes;
          if (!dbgEnabled("WX")) {
            queueOperation(new SOGetOstypes(this, this));
          }
        }else if (startup.equals(SsGetOstypes)) {
          startup = SsGetHostParams;
          if (!dbgEnabled("WX")) {
            queueOperation(new SOGetParameters(this, "ams.system.properties", this));
          }
        }else if (startup.equals(SsGetHostParams)) {
          // Parameters map read later by getHostParameter.
          hostParams = (Map)argument;
          startup = SsGetPlatforms;
          if (!dbgEnabled("WX")) {
            queueOperation(new SOGetPlatforms(this, this));
          }
      }else if (startup.equals(SsGetPlatforms)){
          startup = SsGetEvents;
          queueOperation(new SOGetEvents(this, this));
      }else if (startup.equals(SsGetEvents)) {
          // End of the chain: status hint queued, loading dialog closed.
          startup = SsDone;
          queueOperation(new UOSetStatus(this, "Select File | Login to login"));        	
          if (startupDialog != null) {
            startupDialog.dispose();
            startupDialog = null;
          }
          dbgOut('A', "Ready.");
        }
    }

    /**
     * Reports the flag set by setCsaConnected; the argument does not affect the result.
     */
    public boolean getCsaConnected(String from){
      return csaConnected;
    } 

    public void setCsaConnected(boolean whether){
      csaConnected = whether;
    }

    /**
     * Standalone entry: embeds the applet in a frame, marks non-applet mode and installs the stub
     * before init, and reads -d first so init sees the debug options.
     */
    public static void main(String[] args) {
  		JApplet app = new SpmClient();
  		JFrame frame = new JFrame("SPM Client");
  		frame.getContentPane().add(BorderLayout.CENTER, app);
  		frame.setBounds(150,150,840,500);
  		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  		runningAsApplet = false;
  		app.setStub(new StubApp(args, app));
  		frame.setVisible(true);
  		for (int i=0; i+1<args.length; i++) {
  			// The value after "-d" becomes the debug option string, and only the first "-d" is
  			// used. A "-d" with no value after it is ignored.
  			if ("-d".equals(args[i])) {
  				sDbg = args[i+1];
  				break;
  			}
  		}
  		app.init();
    }

    public boolean isApplet() {
      return runningAsApplet;
    }

    /**
     * In applet mode the host is that of the page's document base; standalone it is the local host
     * name, or null if it cannot be resolved.
     */
    public String getHost() {
      String host = null;
      if (!isApplet()) {
        try {
          host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
          e.printStackTrace();
        }
      } else {
        host = getDocumentBase().getHost();
      }
      return host;
    }

    /**
     * Shows at most one monitor-bar viewer. A request with the same severity (null counted as "")
     * as the shown one just raises it; a different one is stored as pending and the shown viewer
     * disposed, and the close callback then opens the new one. Example: shown "critical", request
     * "major" gives pending plus dispose.
     */
    public void launchMbRv(String title, String extraText, Element element, String severity, String helpId){
      if (mbRv != null) { // a ReasonViewer is shown
        String s = "";
        if (severity != null)
          s = severity;
        String rvS = "";
        if (mbRvString != null)
          rvS = mbRvString;
        if (rvS.equals(s)){
          // The same analysis record, just make that rv visible
          if(!mbRv.isShowing()){
            mbRv.show();
          };
          mbRv.toFront();
        }else{
          // The display needed is different
          // We have to close the shown viewer, and re-use the params from the user's own request
          pendingMbRvElement = element;
          pendingMbRvTitle = title;
          pendingMbRvExtraText = extraText;
          pendingMbRvHelpId = helpId;
          pendingMbRvSeverity = severity;
          mbRv.dispose();
        }
      }else{
          makeNewMbRv(title, extraText, element, severity, helpId);
      }
    }

    /**
     * Same single-viewer scheme as launchMbRv, keyed by the element's ID; a request for another
     * platform is replayed after the current viewer closes.
     */
    public void launchPfRv(String title, String extraText, SpmElement element, String helpId){
      if (pfRv != null){ // a rv is shown
        String newPfElemID = element.getID();
        if (pfRvString.equals(newPfElemID)){
          // Same platform, just make the existing window visible
          if(!pfRv.isShowing()){
            pfRv.show();
          }
          pfRv.toFront();
        }else{
          // The display needed is different
          pendingPfRvElement = element;
          pendingPfRvHelpId = helpId;
          pendingPfRvTitle = title;
          pendingPfRvExtraText = extraText;
          pfRv.dispose();
        }
      }else{
          makeNewPfRv(title, extraText, element, helpId);
      }
    }

    public SpmPlatformTreeNode getRemovedPlatform(){
      dbgOut("SRP", "Getting removed platform " + (removedPlatform == null ? "null" : removedPlatform.getName()));
      return removedPlatform;
    }

    /**
     * Besides recording the platform, disposes the platform viewer when it shows that platform's
     * ID; a null platform closes nothing.
     */
    public void setRemovedPlatform(SpmPlatformTreeNode platform){
      dbgOut("SRP", "Setting removed platform to " + (platform == null ? "null" : platform.getName()));
      removedPlatform = platform;
      // Close the platform reason viewer if it shows the removed platform
      if (pfRv != null && platform != null){
        if (pfRvString.equals(platform.getID())){
          pfRv.dispose();
        }
      }
    }

    /**
     * Standalone, an external browser is started with the URL, chosen by os.name, and a start
     * failure is reported in a dialog; as an applet the browser shows the URL in a new window, and
     * errors are only printed.
     */
    public void launchUrl(String url){
      if (!isApplet()){
        String osName = System.getProperty("os.name");
        String browser;
        if (osName.equals("OSF1"))
          browser = "/usr/bin/X11/netscape6";
        else
          browser = "mozilla";
        try {
          Runtime.getRuntime().exec(new String[] {browser, String.valueOf(url)});
        } catch (IOException e) {
          JOptionPane.showMessageDialog(null,
            "The browser required for " + osName + " could not be found.\n" +
            "AMU could not be started.  Make sure that \n" +
            browser + " is installed on this computer.",
            "SPM Error", JOptionPane.ERROR_MESSAGE);
        }
      }else{
        try {
          URL u = new URL(url);
          getAppletContext().showDocument(u, "_blank");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    public boolean debugMode(){ 
      return bDebugMode;
    }
  
    /**
     * Needs debugSettings, so setDbgControls must have run; init does this before its first debug
     * output.
     */
    public boolean dbgEnabled(char type){ 
      return debugSettings.isEnabled(type);
    }
  
    public boolean dbgEnabled(String type){ 
      return debugSettings.isEnabled(type);
    }
  
    public void clearLogDisplay(){
  		pane.clearConsoleOutput();
    }

    /**
     * Zero-padded clock time, e.g. 9:05:03 and 7 ms gives "09:05:03.007".
     */
    public String dbgTimeString() {
  		GregorianCalendar rightnow = new GregorianCalendar();
  		DecimalFormat f2 = new DecimalFormat("00");
  		DecimalFormat f3 = new DecimalFormat("000");
  		int hour = rightnow.get(Calendar.HOUR_OF_DAY);
  		int min = rightnow.get(Calendar.MINUTE);
  		int sec = rightnow.get(Calendar.SECOND);
  		int ms = rightnow.get(Calendar.MILLISECOND);
  		return f2.format(hour) + ":" + f2.format(min) + ":" + f2.format(sec) + "." + f3.format(ms);
    }

    /**
     * Text reaches the console pane only once ready is set; for standard output, under debug code
     * 'O', one trailing newline is removed first.
     */
    public void logDisplayOut(String out) {  // has stripped newline for debug
      if (ready){
        pane.appendConsoleOutput(out);
      }
      if (out.charAt(out.length() - 1) ==  '\n') {
        out = out.substring(0, out.length() - 1);
      }
      if (dbgEnabled('O')) {
        System.out.print(out);
        System.out.flush();
      }
    }

    /**
     * Line variant: the trailing newline is removed because println adds its own.
     */
    public void logDisplayOutLn(String out) {
      if (ready){
        pane.appendConsoleOutputLn(out);
      }
      if (out.charAt(out.length() - 1) ==  '\n') {
        out = out.substring(0, out.length() - 1);
      }
      if (dbgEnabled('O')) {
        System.out.println(out);
      }
    }

    public void trimLog(){
      pane.trimLog();
    }

    public synchronized void dbgOut(char type, String msg) {
    	dbgOut(""+type, msg);
    }

    /**
     * Shared by dbgAppend and dbgOut: whether an appended line is still open, and how many
     * fragments it holds.
     */
    private boolean appending = false;
    private int nAppended = 0;

    /**
     * When "!" is enabled, type "A" messages also go to standard output even if "A" itself is
     * disabled. Otherwise nothing is logged unless the type is enabled; 't' adds a timestamp, and
     * if dbgAppend left a line open, a newline is put first and the append state reset.
     */
    public synchronized void dbgOut(String type, String msg) {
      String out = "";
      if (dbgEnabled("!") && type.equals("A")) {
    		if (dbgEnabled('t'))
    			out = dbgTimeString();
    		out += " " + type + ": " + msg;
  			System.out.println(msg);
      }
    	if (!dbgEnabled(type))
    		return;
    	if (dbgEnabled('t'))
  			out = dbgTimeString();
    	out += " " + type + ": " + msg;
  		if (appending) {
  			appending = false;
  			nAppended = 0;
  			out = "\n" + out;
  		}
    	logDisplayOutLn(out + "\n");
    }

    public synchronized void dbgAppend(char type, String msg) {
    	dbgAppend(""+type, msg);
    }
  
    /**
     * Writes the fragment without a line break. From the 100th fragment since the last dbgOut,
     * each fragment starts on a new line, because the counter is only reset by dbgOut.
     */
    public synchronized void dbgAppend(String type, String msg) {
    	if (!dbgEnabled(type))
    			return;
  		String out = msg;
  		appending = true;
  		nAppended++;
  		if (nAppended >= 100) {
  			out = "\n" + msg;
  		}
    	logDisplayOut(out);
    }
  
    /**
     * Replaces the whole settings object parsed from the option string.
     */
    public void setDbgControls(String s){ 
      debugSettings = new DebugSettings(s);
    }
  
    public String getDbgControls(){ 
      return debugSettings.getString();
    }
  
    public void appendDbgControls(String s){
      // The new codes are put in front of the current string and everything is parsed again.
      setDbgControls(s + " " + getDbgControls());
    }
  
    public void unsetDbgControls(String s){
      debugSettings.unset(s);
    }

    /**
     * With a severity, only reason elements whose severity attribute equals it are shown; without
     * one, no filter is set. Clearing the pending title stops setReasonViewerWindowClosed from
     * replaying an old request.
     */
    private void makeNewMbRv(
      String title, 
      String extraText, 
      Element element, 
      String severity, 
      String helpId
    ){
      mbRv = new ReasonViewer(this, getTopmostFrame(), STYPEMB, extraText, helpId);
      if (severity != null) {
        final String s = severity;
        ReasonTable.Filter filter;
        filter = new ReasonTable.Filter() {
    			public boolean acceptReason(Element element) {
    				return s.equals(element.getAttribute("severity"));
    			}
    		};
        mbRv.setFilter(filter);
      }
      mbRv.setElement(element);
      mbRv.setTitle(title);
      mbRv.setModal(false);
      mbRv.setVisible(true);
      // Clear the pending items.
      pendingMbRvElement = null;
      pendingMbRvTitle = null;
      pendingMbRvSeverity = null;
      mbRvString = severity;
      mbRvTitle = title;
    }

    /**
     * Records the element's ID so later requests and updates can tell which platform is shown.
     */
    private void makeNewPfRv(String title, String extraText, SpmElement element, String helpId){
      pfRv = new ReasonViewer(this, getTopmostFrame(), STYPEPF, extraText, helpId);
      pfRv.setElement(element.getElement());
      pfRv.setTitle(title);
      pfRv.setModal(false);
      pfRv.setVisible(true);
      pendingPfRvElement = null;
      pendingPfRvTitle = null;
      pfRvString = element.getID();
      pfRvTitle = title;
    }

    /**
     * Clears the closed viewer's slot first, then opens any pending request of the same kind,
     * which makes that viewer the current one again.
     */
    public void setReasonViewerWindowClosed(String type){
      if (type.equals(STYPEMB)){
          mbRv = null;
          if (pendingMbRvTitle != null) makeNewMbRv(pendingMbRvTitle, pendingMbRvExtraText, 
                                                     pendingMbRvElement, pendingMbRvSeverity, 
                                                     pendingMbRvHelpId);
      }
      if (type.equals(STYPEPF)){
          pfRv = null;
          if (pendingPfRvTitle != null) makeNewPfRv(pendingPfRvTitle, pendingPfRvExtraText, pendingPfRvElement, pendingPfRvHelpId);
      }
    }

    public SpmTree getTree(){ 
      return tree;
    }

    public SpmToolBar getToolBar(){ 
  		return pane.getToolBar();
    }

    public SpmMenuBar getMenuBar(){
        return menuBar;
    }

    public SpmTreeIterator getPlatformIterator(){
      return tree.platformIterator();
    }

    public SpmTreeIterator getConsoleIterator(){
      return tree.consoleIterator();
    }

    //***********************************************************************************************
    // Operation Queue Methods

    public void queueOperation(Operation op){ 
      // Operations are dropped without notice before init finishes, after a connection or version
      // failure, after onExit and after destroy.
      if (!ready) {
        return;
      }
      operationQueue.enqueue(op);
    }

    public void stepOpQueue(){
      // A budget of 1 lets one operation run: getOpQueueCount returns 1, then 0.
      setOpQueueCount(1);
      dbgOut('H', "About to step Op thread.");
      operationThread.resumeWork();
    }

    public void runOpQueue(){
      // A budget of -1 never counts down, so the thread keeps running.
      setOpQueueCount(-1);
      dbgOut('H', "About to run Op thread.");
      operationThread.resumeWork();
    }

    public void resumeOpQueue(){
      // Wakes the thread without changing the budget.
      dbgOut('H', "About to resume Op thread.");
      operationThread.resumeWork();
    }

    //***********************************************************************************************
    // Various interfaces

    public void setStatus(String s) {
      pane.setStatus(s);
    }

    public void initStatus() {
      pane.setStatus("Select File | Login to login");
    }

    public UserRole getUserRole() {
      return user.getRole();
    }
  
    public SpmUser getUser(){ return user;}

    public void setUserRole(UserRole newRole){
  		user.setUserRole(newRole);
    }
  
    public void registerAction(UIAction anAction, Action abBasedAction){
      user.registerAction(anAction, abBasedAction);
    }
    
    public void close() {
    }
  
    public JPanel getMainPanel(){
      return pane.getMainPanel();
    }

    public void addIconToPanel(SpmDisplay disp) {
      pane.addIcon(disp);
    }

    public void removeIconFromPanel(String id) {
      pane.removeIcon(id);
    }

    public void replaceIcon(String id, SpmDisplay disp) {
      pane.replaceIcon(id, disp);
    }

    public ViewAs getViewAs() {
  		return menuBar.getViewAs();
    }

    public void setCurrentUser(){ 
      pane.setCurrentUser();
    }
  
    public void setBusy(boolean isBusy){
  		menuBar.setBusy(isBusy);
    }

    synchronized public void setOpQueueCount(int n){
      opQueueCount = n;
    }

    synchronized public int getOpQueueCount(){
      dbgOut('H', "getOpQueueCount: " + opQueueCount);
      // Zero or negative budgets are returned unchanged; a positive one is returned and then
      // lowered, e.g. 1 gives 1, then 0.
      if (opQueueCount <= 0) {
          return opQueueCount;
      }
      int n = opQueueCount;
      opQueueCount--;
      dbgOut('H', "  returning opQueueCount = " + n);
      return n;
    }

    public Color getRPBackgroundColor(){ 
      return RPBackgroundColor; 
    }

    public Color getRPDarkShadowColor(){ 
      return RPDarkShadowColor; 
    }

    public Color getRPHighlightColor(){ 
      return RPHighlightColor;
    }

    public Color getRPLightHighlightColor(){ 
      return RPLightHighlightColor;
    }

    public Color getRPShadowColor(){
      return RPShadowColor;
    }

    public Color getColorText(){ 
      return colorText; 
    }

    public Color getColorBackground(){ 
      return colorBackground;
    }

    public Font getTextFont(){ 
      return textFont;
    }

    public void setToolBarVisibility(boolean visible) {
      pane.setToolBarVisibility(visible);
    }

    public CSAServiceBinding getCsaService(){
      return csaService;
    }

    public CSAUser getCsaUser(){
      return csaUser;
    }

    /**
     * Copies name and role from the CSA user into the local user and refreshes the toolbar; if the
     * new role lacks any one of the three telnet actions, all platform and menu-bar windows are
     * closed.
     */
    public void setCsaUser(CSAUser user){
      dbgOut('J', "setCsaUser(user " + user.getUserId() + "; role:" + user.getRole() + ")");
      this.csaUser = user;
      this.user.setName(this.csaUser);
      this.user.setRole(this.csaUser);
      pane.getToolBar().setCurrentUser();
  
      // Close the windows if the role is not authorized for all telnet actions:
      if (!UIAction.Telnet_RW.isAuthorized(this.user.getRole()) || 
          !UIAction.Telnet_EX.isAuthorized(this.user.getRole()) || 
          !UIAction.Telnet_RO.isAuthorized(this.user.getRole()))
  		{
  			closeWindows();
  		}
      dbgOut('J', "  setCsaUser finished!");
  }

  /*
   * Close the windows owned by each platform and by the menu bar.
   */
    public void closeWindows() {
  		// Each node from the platform iterator is treated as a platform node.
  		SpmTreeIterator it = getPlatformIterator();
  		SpmTreeNode n;
  		while ((n = it.next()) != null)
  			((SpmPlatformTreeNode)n).closeWindows("SpmClient.closeWindows"); // This owned by platform.
      menuBar.closeWindows("SpmClient.closeWindows"); // This owned by menuBar
    }

    public void setSystemMap(Element sm){
      systemMap = sm;
      // Registering the IDs walks the whole map, so a deferred DOM is expanded here, before the
      // tree and the event thread read it at the same time.
      DOMUtils.registerAllIds(sm.getOwnerDocument(), "ID");
      // The layouts come from the map's Templates child; setLayouts can replace them later.
      layouts = DOMUtils.getChildByTagName(systemMap, "Templates");
    }

    public Element getSystemMap(){
      return systemMap;
    }

    public Document getSMapDocument(){
      return systemMap == null ? null : systemMap.getOwnerDocument();
    }

    public void displayEvmEvents(String str) {
      evmEvents = str;
      // Table obtained from the pane in init; calling this earlier would find it null.
      rpEventsTable.updateEvents(evmEvents);
    }
  
    public String getEvmEvents() {
      return evmEvents;
    }

    public void setOstypes(String[] s){
      osTypes = s;
    }

    public String[] getOstypes(){
      return osTypes;
    }

    public void setModels(String[] s){
      models = s;
    }

    public String[] getModels(){
      return models;
    }

    public void setXMLModels(Element models){
      modelsXML = models;
      // The models element is added under the system map only when a map is set; any exception
      // from appending is ignored and the element is kept either way.
      try{ if (systemMap != null) systemMap.appendChild(modelsXML); } catch(Exception e) {};
    }

    public Element getXMLModels(){
      return modelsXML;
    }

    public void setLayouts(Element e){
      layouts = e;
    }

    public Element getLayouts(){
      return layouts;
    }

    public boolean getLoginActive(){
      return loginActive;
    }

    public void setLoginActive(boolean active){
      loginActive = active;
    }

    public void runUpdateThread() {
  		// A new thread is made only when none exists or the last one has finished.
  		if (updateThread == null) {
  			updateThread = new SpmUpdateThread(this);
  			dbgOut("D0", "made new UpdateThread [was null]");
  		} else if (!updateThread.isAlive()) {
  			updateThread = new SpmUpdateThread(this);
  			dbgOut("D0", "made new UpdateThread [was dead]");
  		}
  		// Debug code "WX" prevents the thread from starting.
  		if (!dbgEnabled("WX")) {
  			 updateThread.start();
  		}
    }
  
    public void enableLogin(boolean enable){
  	  menuBar.enableLogin(enable);
    }
  
    public void enableLogout(boolean enable){
  	  menuBar.enableLogout(enable);
    }

    public HelpBroker getHelpBroker(){ 
      return helpBroker;
    }

    public boolean isReady(){ 
      return ready;
    }

    /**
     * A null element counts as "root.state". Only IDs ending in ".state" or ".pmap" refresh
     * anything: the reason table and the monitor-bar viewer get the whole map, and the platform
     * viewer is refreshed only when the ID starts with its platform ID, e.g. "p1.state" for viewer
     * "p1".
     */
    public void update(SpmElement s) {
  		String id;
  		if (s == null)
  			id = "root.state";
  		else
  			id = s.getID();
  		dbgOut('V', "app.update(" + id + ")");
  		if (!id.endsWith(".state") && !id.endsWith(".pmap"))
  			return;
  		dbgOut('V', "update for " + id);
  		rpReasonTable.setElement(getSystemMap());
  		if (mbRv != null)
  			mbRv.setElement(getSystemMap());
  
  		if (pfRv != null)
  			if (id.startsWith(pfRvString))
  				pfRv.setElement(s.getElement());
    }
  
    public void onGlassMouseClicked(MouseEvent e) {
        clickCount += 1;
        if (clickCount > 10000)
          clickCount = 0;
        dbgOut('a', "Glass mouse click count:" + clickCount);
    }

    public void onGlassKeyTyped(KeyEvent e) {
        clickCount += 1;
        if (clickCount > 10000)
          clickCount = 0;
        System.out.println("Glass key typed count:" + clickCount + " " + e.toString());
    }

    /**
     * Walks up the parents until a Frame is reached: the browser's frame, or the JFrame made in
     * main.
     */
    public Frame getTopmostFrame(){
  		Container topmost = this.getParent();
  		while (!(topmost instanceof Frame))
  			topmost = topmost.getParent();
  		return (Frame)topmost;
    }

    /**
     * Counts 1 to 2000000000, then returns 0 once and starts again from 1.
     */
    public long nextSqn() {
      lSequenceNumber++;
      if (lSequenceNumber > 2000000000L)
        lSequenceNumber = 0;
       return lSequenceNumber;
    }
  
    /**
     * Logs the logout, stops queueing, demotes to guest (which may close telnet windows), swaps
     * the login and logout menu states, exits the SOAP session if connected, then ends the client
     * session; standalone it ends the JVM.
     */
    public void destroy() {
      dbgOut("Dest", "destroy() 1 .");
      logDisplayOut("" + dbgTimeString() + ": User "+ csaUser.getUserId() + " logging out.\n");
      ready = false;
  
      setCsaUser(new CSAUser("guest", "guest"));
      dbgOut("Dest", "destroy() user demoted.");
      enableLogin(true);
      enableLogout(false);

      try {
    	  if( getCsaConnected("SpmClient")) {
    		  getCsaService().exit();
    	  }
    	  setCsaConnected(false);
      } catch (SOAPException ce) {
      }
  
    	dbgOut("Dest", "destroy() disconnected.");
  
      SessionKey.destroyClient();
  
    	if (! isApplet()) {
          System.exit(0);
        }
    }
  
    public void onExit(){
      // Only clears ready, so later queueOperation calls are dropped; threads and windows are left
      // running.
      ready = false;
    }

    public void connectionLost() {
        pane.connectionLost();
        menuBar.connectionLost();
    }

    public void enableTreeScroll(boolean tf){
      pane.enableTreeScroll(tf);
    }

    public String getHostParameter(String key) {
        // returns "Unknown" if the key or its value is missing
  		String unknown = "Unknown";
  		if (key == null)
  			return unknown;
  		if (hostParams == null)
  			return unknown;
  		// Example: a map without key "os" gives "Unknown" for "os".
  		String value = (String)hostParams.get(key);
  		if (value == null)
  			return unknown;
  		return value;
    }

    public String getStopText(){ 
      // Set by the version check or left at the connection-lost text.
      return sStopText;
    }

    public EventsTable getEventsTable(){
          return rpEventsTable;
    }

  } // class SpmClient
