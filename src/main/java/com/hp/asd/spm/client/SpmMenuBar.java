package com.hp.asd.spm.client;

import com.hp.asd.mpmu.client.ClientApplet;
import com.hp.asd.spm.client.proxy.CSAServiceBinding;
import com.hp.asd.spm.common.PackageInfo;
import com.hp.asd.spm.common.access.CSAUser;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

import javax.help.CSH;
import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSeparator;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.soap.SOAPException;

/************************************************************
 * SpmMenuBar
 *
 * This class generates and manages the SPM menu bar.
 * It also implements all the SPM menu actions.
 *
 ************************************************************/
public class SpmMenuBar extends JMenuBar implements Runnable, SpmConstants {

    // File menu contents
    private     JMenu               File;   // The File menu
    private     JMenuItem           Login;
    private     JMenuItem           Logout;
    private     JMenuItem           FileExit;

    // View menu contents
    private     JMenu               View;
    private     JCheckBoxMenuItem   TBCheckBox;
    // top level button bar
    private     JMenu               CustomizeTB;
    private     JRadioButtonMenuItem BigTBIcons;
    private     JRadioButtonMenuItem SmallTBIcons;
    private     ButtonGroup         TBIconSize;
    // top level text tips
    private     JCheckBoxMenuItem   TTCheckBox;
    private     JMenu               CustomizeTT;
    private     JRadioButtonMenuItem TTdetail1;
    private     JRadioButtonMenuItem TTdetail2;
    private     ButtonGroup         TTdetail;            // detail level
    private     JMenuItem           RefreshMPMU;
    private     JRadioButtonMenuItem Details;
    private     JRadioButtonMenuItem Icons;
    private     JRadioButtonMenuItem List;
    private     ButtonGroup         ViewType;            // top level view mode group
    private     JMenu               Sort;
    private     JRadioButtonMenuItem SortByName;
    private     JRadioButtonMenuItem SortByStatus;
    private     JRadioButtonMenuItem SortByType;
    private     ButtonGroup         SortType;

    // Actions menu contents

    private JMenu Actions;     	    // The Actions menu

    // Configure menu contents
    private JMenu Configure;	    // The Configuration menu
    private JMenuItem Discovery;
    private JMenuItem TemplateEditor;// The AMU Visual Template Editor
    private JMenuItem RefreshPeriod;// The Set Refresh Period command under Configuration menu

    // Security menu contents
    private JMenu Security;			// The Security submenu of the Configuration menu
    private JMenuItem AssignAccess;	// The Assign User Access menu command

    // Debug menu contents
    private JMenu Debug;            // The Debug menu

    // Help menu contents
    private JMenu Help;             // The Help menu
    private JMenuItem HelpContents;
    private JMenuItem HelpOnline;   // Link to the AMS online FTP site
    private JMenuItem HelpAbout;

    // SPM Busy indicator
    private JLabel  busy;

    // Master reference to containing SpmClient
    SpmClient app;
    private     URL base;
    private     String  sep;

    protected JFrame amuFrame = null;
    protected ClientApplet amuClient = null;

    private static ImageIcon notBusyIcon;
    private static ImageIcon busyIcon;

    /**
     * Filled in once when the object is created, before the constructor body runs; each element
     * becomes one line of the About dialog.
     */
    private String spmVersion[] = {
        PackageInfo.getApplicationName(),
        " ",
        "Version: " + PackageInfo.getBuildVersion(),
        PackageInfo.getBuildType(),
	    "Build date: " + PackageInfo.getBuildDateAndTime(),
        " ",
	    "© " + PackageInfo.getCopyrightYear() + " " + PackageInfo.getCompanyName(),
    };


    /**
     * Builds the bar left to right: File, View, Actions, Configuration, Debug (only in debug mode)
     * and Help, then glue and the busy label at the right end.
     */
    public SpmMenuBar(SpmClient app_)
    {
        app = app_;
        //set my name
        setName("Menu");
        /*======================================================================
        *      The File menu
        * ---------------------------------------------------------------------*/
        File = new JMenu("File");
        add(File);
        Login = new JMenuItem("Login", 'I');
        File.add(Login);
        Logout = new JMenuItem("Logout", 'O');
        File.add(Logout);
        // The separator and Exit item are only present when not run as an applet
        if (!app.isApplet()) {
            File.addSeparator();
            FileExit = new JMenuItem("Exit", 'X');
            File.add(FileExit);
			FileExit.addActionListener(new java.awt.event.ActionListener() { 
				public void actionPerformed(java.awt.event.ActionEvent e) { 
					OnFileExit(e);
				}
			});
		}

        // enable Login and disable Logout by default
		enableLogin(true);
		enableLogout(false);
		// Set up listeners for Login and Logout menu command
		Login.addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent e) { 
				onLogin();
			}
		});
		Logout.addActionListener(new java.awt.event.ActionListener() { 
			public void actionPerformed(java.awt.event.ActionEvent e) { 
				onLogout();
			}
		});

        File.setMnemonic('F');


        /*======================================================================
        *      The View menu
        * ---------------------------------------------------------------------*/
        View = new JMenu("View");
        add(View);
        View.setMnemonic('V');

        // Submenu for customizing toolbar buttons size
        CustomizeTB = new JMenu("Customize Monitor Bar");
        View.add(CustomizeTB);
        BigTBIcons   = new JRadioButtonMenuItem("Large icons");
        CustomizeTB.add(BigTBIcons);
        SmallTBIcons   = new JRadioButtonMenuItem("Small icons");
        CustomizeTB.add(SmallTBIcons);
        TBIconSize   = new ButtonGroup();
        TBIconSize.add(BigTBIcons);
        TBIconSize.add(SmallTBIcons);
        // Small icons is the initial choice; the toolbar is not told about it here, only when a
        // size is picked.
        SmallTBIcons.setSelected(true);
		// Listeners for icons size selection
		BigTBIcons.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				app.getToolBar().setLargeIcons(true);
			}
		});
		SmallTBIcons.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				app.getToolBar().setLargeIcons(false);
			}
		});

        ///////////////// View as Icons etc //////////
        View.add(new JSeparator());
        Icons = new JRadioButtonMenuItem("Icons");
        View.add(Icons);
        Details = new JRadioButtonMenuItem("Details");
        View.add(Details);
        ViewType    = new ButtonGroup();
        ViewType.add(Icons);
        ViewType.add(Details);
        // Icons starts selected, so getViewAs reports Icons until Details is picked.
        Icons.setSelected(true);

        Icons.setActionCommand("OnViewIcons");

		// Both view listeners queue a tree-node change for the current selection so the view is
		// rebuilt using getViewAs. With no selected node nothing is queued, and the new mode
		// applies on the next change.
		Icons.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// do the tree change node to refresh the tree based on viewas
		        DefaultMutableTreeNode node = (DefaultMutableTreeNode)app.getTree().getLastSelectedPathComponent();
		        if (node == null) return;
				app.queueOperation(new UOChangeTreeNode(app, node.getPath().toString(), new TreePath(node.getPath()) ));
			}
        });
        Details.setActionCommand("OnViewDetails");
		Details.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				// do the tree change node to refresh the tree based on viewas
		        DefaultMutableTreeNode node = (DefaultMutableTreeNode)app.getTree().getLastSelectedPathComponent();
		        if (node == null) return;
				app.queueOperation(new UOChangeTreeNode(app, node.getPath().toString(), new TreePath(node.getPath()) ));
			}
		});

        /*======================================================================
        *      The Actions menu
        * ---------------------------------------------------------------------*/
        Actions = new JMenu("Actions");
        add(Actions);
        Actions.setMnemonic('A');

        /*======================================================================
        *      The Configure menu
        * ---------------------------------------------------------------------*/
        Configure = new JMenu("Configuration");
        add(Configure);                           	// add Configure menu to menu bar
        Configure.setMnemonic('C');					// mnemonic = letter C

		// The same Action object is handed to the menu item and registered with app, so enabling
		// or disabling the registered action also changes this menu item.
		AbstractAction setRefreshPeriodAction = new AbstractAction("Refresh period ...") {
			public void actionPerformed(java.awt.event.ActionEvent e) {
                OnSetRefreshPeriod();
            }
        };
        RefreshPeriod = new JMenuItem(setRefreshPeriodAction);
        Configure.add(RefreshPeriod);                          	// add Refresh Period command to Configure menu
       	RefreshPeriod.setMnemonic('R');				// mnemonic = letter R
 		// Listener for Set Refresh Period (registered as an Action Listener)
 		app.registerAction(UIAction.SetRefreshPeriod, setRefreshPeriodAction);

		// Shares one Action between menu item and app registration, as for the refresh period.
		AbstractAction templateEditorAction = new AbstractAction("AMU Visual Editor ...") {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				OnLaunchTemplateEditor();
			}
		};
        TemplateEditor = new JMenuItem(templateEditorAction);
        Configure.add(TemplateEditor);    // add Template Editor command to Configure menu
       	TemplateEditor.setMnemonic('T');				// mnemonic = letter T
 		// Listener for Template Editor (registered as an Action Listener)
 		app.registerAction(UIAction.TemplateEditor, templateEditorAction);

		Security = new JMenu("Security");
		Configure.add(Security);
		Security.setMnemonic('S');

		// Shares one Action between menu item and app registration, as for the refresh period.
		AbstractAction assignAccessAction = new AbstractAction("Assign User Access ...") {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				OnAssignAccess();
			}
		};
        AssignAccess = new JMenuItem(assignAccessAction);
        Security.add(AssignAccess);
       	AssignAccess.setMnemonic('A');					// mnemonic = letter A
 		// Listener for Assign User Access (registered as an Action Listener)
 		app.registerAction(UIAction.AssignRoles, assignAccessAction);

        /*======================================================================
        *      The Debug menu (only visible in Debug mode)
        * ---------------------------------------------------------------------*/
        if (app.debugMode()) {
            // Only built in debug mode, so Debug stays null otherwise.
            Debug = new SpmDebugMenu(app);
            Debug.setMnemonic('D');
            add(Debug);
        }

        /*======================================================================
        *      The Help menu
        * ---------------------------------------------------------------------*/
		Help = new JMenu("Help");
		add(Help);
		HelpContents = new JMenuItem("Contents ...", 'C');
		Help.add(HelpContents);
		HelpOnline = new JMenuItem("AMS Online", 'S');
		Help.add(HelpOnline);
		HelpAbout = new JMenuItem("About SPM ...", 'A');
		Help.add(HelpAbout);
		// Help -> Contents uses the JavaHelp Contextual Help classes to
		// display the help contents.
		HelpContents.addActionListener(new CSH.DisplayHelpFromSource(app.getHelpBroker()));
		// Help -> Online connects to the AMS online FTP site
		HelpOnline.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				OnHelpOnline(e);
			}
		});
        // Help -> About SPM the About SPM window
		HelpAbout.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				OnHelpAbout(e);
			}
		});
		Help.setMnemonic('H');

        // capture our base URL here
        base = app.getDocumentBase(); // get directory of the document

        /**
         * Busy button
         */
        add(Box.createHorizontalGlue());

        // The glue added just before this pushes the busy label to the right end of the bar.
        busy = new JLabel();
        add(busy);

        busy.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                onBusyMouseClicked(e);
            }
            public void mouseReleased(MouseEvent e) {
                onBusyMouseReleased(e);
            }
        });

        // The icons are static, so every menu bar shares them and a later construction replaces
        // them. If a URL can't be formed, an icon keeps its earlier value, null on first use, and
        // the label shows no image.
        try {
            notBusyIcon = new ImageIcon(new URL(base, "images/hp.gif"));
            busyIcon = new ImageIcon(new URL(base, "images/hp-anim.gif"));
        }
        catch (MalformedURLException e) {
            System.out.println("MalUrlExcept: " + e.getMessage());
        }
        catch (Exception e) {
            System.out.println("? Except: " + e.toString());
        }

        // Must follow the label and icon setup, since setBusy sets the label's icon.
        setBusy(false);
    }


    /**
     * Set the busy indicator one way or another
     */
    public void setBusy(boolean busy_) {
        busy.setIcon(busy_ ? busyIcon : notBusyIcon);
    }


    /**
     * We do nothing on the busy click.
     */
    public void onBusyMouseClicked(MouseEvent e) {
    }
    /**
     * Temp routine to pop up debug facility.
     *
     * The debug menu pops up on a double click that is a popup trigger
     * or uses button 2 or 3; button 1 alone does not bring it up.
     */
    public void onBusyMouseReleased(MouseEvent e) {
        int modifiers = e.getModifiers();
        boolean popupDetect = false;
        // The popup trigger is checked on release as well, since some platforms report it only on
        // release.
        if (e.isPopupTrigger()) popupDetect = true;
        else
        if ((modifiers & MouseEvent.BUTTON2_MASK) == MouseEvent.BUTTON2_MASK ||
            (modifiers & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) popupDetect = true;
        app.dbgOut('M',"MouseRelease "+modifiers+" B1:"+MouseEvent.BUTTON1_MASK+" B2:"+MouseEvent.BUTTON2_MASK+" B3:"+MouseEvent.BUTTON3_MASK+" #clicks:"+e.getClickCount()+ " Popup:"+popupDetect);
        // Needs both a popup-style press (trigger, button 2 or 3) and exactly two clicks; a plain
        // button 1 double click does nothing.
        if (popupDetect && (e.getClickCount() == 2)) {
            // bring up the context menu
            app.dbgOut('M',"Context double click.");
            int mousex = e.getX();
            int mousey = e.getY();
            SpmDebugMenu d = new SpmDebugMenu(app);
            JPopupMenu popup = new JPopupMenu();
            d.makeMenu(null, popup);
            popup.show(e.getComponent(), mousex, mousey);
            // try to keep the context menu fully on-screen
            Toolkit tk = Toolkit.getDefaultToolkit();
            Dimension screensize = tk.getScreenSize();
            Point compscreen00 = e.getComponent().getLocationOnScreen();
            int xshift = 0;
            int yshift = 0;
            Dimension popupsize = popup.getSize();
            // Converts the click point to screen coordinates before checking the screen edges.
            compscreen00.x = compscreen00.x + mousex;
            compscreen00.y = compscreen00.y + mousey;
            // Only right and bottom overflow is corrected. Example: x 1200, width 150, screen 1280
            // gives xshift 70.
            if ((compscreen00.x + popupsize.width) > screensize.width)
                xshift = (compscreen00.x + popupsize.width) - screensize.width;
            if ((compscreen00.y + popupsize.height) > screensize.height)
                yshift = (compscreen00.y + popupsize.height) - screensize.height;
            // Steps one pixel at a time on both axes until both shifts are used up; with xshift 70
            // the popup ends at x 1130.
            while (xshift > 0 || yshift > 0) {
                if (xshift > 0) { --compscreen00.x; --xshift; }
                if (yshift > 0) { --compscreen00.y; --yshift; }
                popup.setLocation(compscreen00.x, compscreen00.y);
            }
            return;
        }
    }


    private void OnHelpOnline(java.awt.event.ActionEvent e)
    {
        app.dbgOut('H',"OnHelpOnline menu pick.");
        // Outside an applet an external browser command is started; inside one, the applet context
        // opens the page in a new window.
        if (!app.isApplet()) {
            String url="netscape6 ftp://ftp.vendor.example/pub/firmware/ams/index.html";
            try {
                Runtime.getRuntime().exec(url);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        else {
            try {
                URL helpcontext = new URL("ftp://ftp.vendor.example/pub/firmware/ams/index.html");
                app.getAppletContext().showDocument(helpcontext,"_blank");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private void OnHelpAbout(java.awt.event.ActionEvent e)
    {
        app.dbgOut('H',"OnHelpAbout menu pick.");
        URL documentbase = app.getDocumentBase();
        // If the icon URL can't be formed, the dialog is shown with no icon.
        ImageIcon spmicon = null;
        try {
            spmicon  = new ImageIcon(new URL(documentbase, "images/spmicon.jpg"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        JOptionPane.showMessageDialog(HelpAbout,
                                    spmVersion,
                                    "About SPM",
                                    JOptionPane.INFORMATION_MESSAGE,
                                    spmicon);


    }

    private void OnFileExit(java.awt.event.ActionEvent e) {
		app.destroy();
    }

    private void OnViewRefresh(java.awt.event.ActionEvent e) {
    }


    private void TBCheckBoxActionPerformed(java.awt.event.ActionEvent e) {
    }

    /**
     * Falls back to Icons when no view item is selected.
     */
    public ViewAs getViewAs() {
        if (Icons.isSelected()) return(ViewAs.Icons);
        if (Details.isSelected()) return(ViewAs.Details);
        if (List.isSelected()) return(ViewAs.List);
        return(ViewAs.Icons);
    }
    /**
     * Falls back to Name when no sort item is selected, or when the sort items are not built.
     */
    public SortBy getSortBy() {
        if (SortByName == null) return(SortBy.Name);
        if (SortByName.isSelected()) return(SortBy.Name);
        if (SortByStatus.isSelected()) return(SortBy.Status);
        if (SortByType.isSelected()) return(SortBy.Type);
        return(SortBy.Name);
    }

// get a reference to the Actions menu in the menu bar
// so we can manipulate it programatically
    public JMenu getActionsMenu() {
        return(Actions);
    }

// get a reference to the File menu in the menu bar
// so we can manipulate it programatically
    public JMenu getFileMenu() {
        return(File);
    }

// create the Refresh Period dialog
    public void OnSetRefreshPeriod()
    {
            new RefreshPeriodDialog(app, app.getTopmostFrame(), "SPM Set Refresh Period", true);
    }

// create and show the Assign User Access dialog
    public void OnAssignAccess()
    {
        AssignAccessDialog dialog =
            new AssignAccessDialog(app, app.getTopmostFrame(), "SPM Assign User Access", true);
        // center dialog on screen
        dialog.setLocationRelativeTo(null);
        dialog.show();
    }

    public void enableLogin(boolean onoff_) {
        Login.setEnabled(onoff_);
    }

    public void enableLogout(boolean onoff_) {
        Logout.setEnabled(onoff_);
    }

    /**
     * Explicit Login menu selection support.
     * The login itself runs on a separate thread.
     */
    public void onLogin() {
        app.setStatus("Login in progress. Please wait ...");

        // disable the Login menu selection while logging in
        enableLogin(false);
		// run() does the login on this new thread so the menu is not blocked. Login stays disabled
		// until the attempt fails; on success Logout is enabled instead.
		new Thread(this, "SpmLoginThread").start();

    }

    /**
     * Explicit Logout menu selection support
     */
    public void onLogout() {
        app.queueOperation(new UOLogout(app,null));
    }


    // Worker thread routine to log in
    public void run() {
        CSAUser user = null;

        // Invoke the login request.
        CSAServiceBinding csaService = app.getCsaService();

        // Login is marked active before the SOAP call and inactive after it, whether the call
        // succeeded or failed.
        app.queueOperation(new UOLoginActive(app, true));
		try {
			user = csaService.login();

			// SUCCESSFUL LOGIN
			// Store the current user on SpmClient.
			app.setCsaUser(user);

			// (re)Enable Logout menu command
			Logout.setEnabled(true);

			// update status bar
			app.setStatus("Login successful.");
		}
		catch (SOAPException e) {
			// SOAP ERROR - most likely the login wasn't accepted.
			System.out.println("Login failed: " + e.getMessage());

			// (re)Enable Login menu command
			Login.setEnabled(true);

			// update status bar
			app.setStatus("Login failed.");

			// Popup an error dialog for the user.
			JOptionPane.showMessageDialog(null, "Login failed.  Error message:\n" + e.getMessage(),
					"SPM Error", JOptionPane.ERROR_MESSAGE);
		}
		app.queueOperation(new UOLoginActive(app, false));
        // The toolbar user display is updated only after a successful login.
        if (user != null) app.getToolBar().setCurrentUser();
    }

    /**
     * The Template Editor command under the Configure menu launches the AMU Visual Editor
     * If the editor is not currently running, we create a new instance of it by running its client.
     * If it is already running, we bring it to the front.
     */
    public void OnLaunchTemplateEditor() {

    	// If editor is already running, bring editor window to front.
        if (amuFrame != null) {
            app.dbgOut("C","Bringing AMU Template Editor to front...");
            amuFrame.toFront();
            return;
        }

        // else we (re)create the window...
        app.queueOperation(new UserOperation(app,"launchTemplateEditor") {
			public Object execute() {
				app.dbgOut("C","OnLaunchTemplateEditor queuing operation...");
				// An earlier pick, queued before this one ran, has already created the editor.
				if (amuFrame != null) return null;

				LinkedList lparams = new LinkedList();

		        // Extract needed values from SpmClient to create parameters
		        lparams.add("sessionID=" + app.getCsaService().getSessionId());
		        lparams.add("soapHostname=" + app.getHost());
		        // The port and router path are fixed here rather than taken from app.
		        lparams.add("soapPort=8080");
		        lparams.add("soapRpcRouterPath=/spm/servlet/rpcrouter");
		        lparams.add("configurationEditor=true");
		        URL cldir = app.getCodeBase();
		        lparams.add("ClientApplet.class=" + cldir);

		        // Passing a String array makes toArray return String[], so the cast holds.
		        String[] params = (String[]) (lparams.toArray(new String[0]));

		        // Opens the editor at 800 by 600.
		        amuClient = ClientApplet.CreateClient(params, 800, 600);

                // Make editor close cleanly when closing window.
                amuFrame = amuClient.GetFrame();
                // Clearing both fields when the window closes lets the next pick create a new
                // editor.
                amuFrame.addWindowListener(new WindowAdapter() {
                    public void windowClosing(WindowEvent e) {
                        app.dbgOut("C","AMU template editor Closing...");
                        amuFrame = null;
                        amuClient = null;
                    }
                });

              	return null;
            }
        });

    }


	/**
	 * On termination, call this to clean up the children.
	 */
	public void closeWindows(String who) {
		app.dbgOut('o',"Closing windows in SpmMenuBar.");
        // amuFrame and amuClient are always set and cleared together, so testing one covers the
        // other.
        if (amuFrame != null) {
            amuClient.CloseClient(false);
            amuFrame = null;
            amuClient = null;
        }
	}

	/**
	 * React to a server connection failure by disabling the menus
	 */
	public void connectionLost() {
		// Help and any Debug menu stay enabled.
		File.setEnabled(false);
		View.setEnabled(false);
		Actions.setEnabled(false);
		Configure.setEnabled(false);
	}

}
