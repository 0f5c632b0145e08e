package com.hp.asd.spm.client;

import com.hp.asd.apw.client.ApwClient;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
 * SpmPlatformTreeNode: superclass for a single-system platform spm tree node.
 */
public abstract class SpmPlatformTreeNode extends SpmTreeNode implements
        SpmConstants, SOResultHandler {

    // Indicates whether the one-time initialization in the constructor is done.
    private static boolean staticInit = false;

    // add operation kept so that a removed platform can be added back
    protected SOAddPlatform addbackOp = null;

    protected ApwClient apwClient = null;

    // data members
    private String  id;
    private String removeTitle = "SPM Remove Platform";

    // Operation sequence (dialog and operation pattern).
    // Operation is REMOVE Platform or REFRESH Platform
    private SOHandlerSequence sequence = null;

    /**
     * Instance variable to capture whether any viewer
     * windows have been launched for this platform and are still
     * open when the platform is destroyed by the removal (so that
     * the user can be advised that the windows need to be closed).
     */
    protected boolean windowsLaunched = false;

    /**
     * Abstract methods for children of this that must return different
     * icons for their platform type.
     */
    public abstract ImageIcon getPanelIcon();

    public abstract ImageIcon getPanelIconSmall();

    public abstract ImageIcon getPanelIconGreen();

    public abstract ImageIcon getPanelIconYellow();

    public abstract ImageIcon getPanelIconRed();

    /**
     * getStatus() compares icons by identity, so each of the tree icon getters must return the
     * same instance on every call.
     */
    public abstract ImageIcon getTreeIconOk();

    public abstract ImageIcon getTreeIconWarn();

    public abstract ImageIcon getTreeIconError();

    public abstract ImageIcon getTreeIconUnknown();

    /**
     * Constructor - sets up the applet, element and element name,
     * and constructs an ID for this platform
     * 
     * @param app applet ref
     * @param nid Node ID
     * @param e element
     * @param elementName element name
     */
    public SpmPlatformTreeNode(SpmClient app, long nid, SpmElement e,
            String elementName) {
        // The element is set before getID() runs, so a subclass getID() can build the ID from the
        // element.
        super(app, nid, elementName); // applet, Node ID, label
        setElement(e);
        // This runs during construction, before the subclass's own field initializers, so a
        // subclass getID() must not depend on its own instance fields.
        id = getID(); // call subclass-specific method
        if (!staticInit) {
            staticInit = true;
            app.update((SpmElement) null);
        }

        app.dbgOut("E2", "new Platform " + elementName + " path:" + getPath()
                + " ID:" + id);
        app.dbgOut("E2X", "SpmPlatformTreeNode(" + getName() + ") XML:");
        // The element must not be null here, because showNode() is called on it.
        app.dbgOut("E2X", e.showNode());
    }

    /** 
     * Platform-specific help request ID
     */
    public String getPropertiesDlgHelpID() {
        return "platform_properties_display_htm";
    }

    /**
     * Context menu choices for the right-click menu
     * for a platform
     * 
     * @param menu context menu
     * @param popupMenu pop-up menu
     * 
     */
    public void typeSpecificContextMenuChoices(JMenu menu, JPopupMenu popupMenu) {
        // This is the same as the three-argument form with no subclass-specific provider.
        typeSpecificContextMenuChoices(menu, popupMenu, null);
    }

    /**
     * Context menu choices for the right-click menu
     * for a platform
     * 
     * @param menu context menu
     * @param popupMenu pop-up menu
     * @param pcm provider of sub-class-specific menu choices (may be null)
     * 
     */
    public void typeSpecificContextMenuChoices(JMenu menu, JPopupMenu popupMenu,
                                               PlatformContextMenus pcm) {
        app.dbgOut("E1", "Platform " + getName() + " menu choices");

        // invoke superclass method first
        super.typeSpecificContextMenuChoices(menu, popupMenu);
        // Refresh platform
        AbstractAction refreshPlatformAction = new AbstractAction("Refresh") {

            // The callback routine when the menu is selected
            public void actionPerformed(ActionEvent e) {
                onRefresh();
            }
        };

        // Each action is registered again every time the menu is built, and the newest instance
        // replaces the earlier one.
        app.registerAction(UIAction.RefreshPlatform, refreshPlatformAction);

        // Either menu may be null; only the ones supplied are filled.
        if (menu != null) {
            menu.add(refreshPlatformAction);
        }
        if (popupMenu != null) {
            popupMenu.add(refreshPlatformAction);
        }

        // Modify platform
        AbstractAction modifyAction = new AbstractAction("Modify ...") {

            // The callback routine when the menu is selected
            public void actionPerformed(ActionEvent e) {
                app.dbgOut('C', "Platform " + getName()
                        + " launching Modify Platform.");

                // Any platform that is not Wildfire opens the dialog as "MV".
                AddPlatformDialog apd = new AddPlatformDialog(app,
                        app.getTopmostFrame(), "SPM Modify Platform",
                        SpmPlatformTreeNode.this,
                        isWildfire() ? "WF" : "MV");

                apd.setLocationRelativeTo(null); // center on screen
                apd.show();
            }
        };
        app.registerAction(UIAction.ModifyPlatform, modifyAction);
        
        if (menu != null) {
            menu.add(modifyAction);
        }
        if (popupMenu != null) {
            popupMenu.add(modifyAction);
        }

        // Remove platform
        AbstractAction removeAction = new AbstractAction("Remove") {
            String sExplanation;

            {
                // The text is built when the menu is built, so it holds the name the platform had
                // at that moment.
                sExplanation = "Removing platform "
                        + getName()
                        + " will destroy all recorded events and logs.\n"
                        + "Are you sure you want to remove this platform?";
            }

            // The callback routine when the menu is selected
            public void actionPerformed(ActionEvent e) {
                onRemove(sExplanation);
            }
        };
        app.registerAction(UIAction.DeletePlatform, removeAction);

        if (menu != null) {
            menu.add(removeAction);
        }
        if (popupMenu != null) {
            popupMenu.add(removeAction);
        }
        
        // add a separator
        if (menu != null)
            menu.add(new JSeparator());

        if (popupMenu != null)
            popupMenu.add(new JPopupMenu.Separator());

        /////////////////////////////  Drill down menu choices /////////////////////////////////
        // Launch APW
        AbstractAction capmAction = new AbstractAction("APW ...") {

            // The callback routine when the menu is selected
            public void actionPerformed(ActionEvent e) {
                app.dbgOut('C', "Platform " + getName() + " launching CAPM.");
                launchAPW();
            }
        };
        app.registerAction(UIAction.LaunchCAPM, capmAction);

        if (menu != null) {
            menu.add(capmAction);
        }
        if (popupMenu != null) {
            popupMenu.add(capmAction);
        }

        ///////////////////////////  Sub-class-specific menu choices //////////////////////
        if (pcm != null)
            pcm.platform1ContextMenuChoices(menu, popupMenu);

        // Launch Reason Viewer for "Warnings and Errors"
        AbstractAction rvAction = new AbstractAction("Warnings and Errors ...") {

            // The callback routine when the menu is selected
            public void actionPerformed(ActionEvent e) {
                launchReasonViewer(e);
            }
        };
        app.registerAction(UIAction.LaunchReasonViewer, rvAction);

        if (menu != null)
            menu.add(rvAction);

        if (popupMenu != null)
            popupMenu.add(rvAction);

    }

    /**
     * Launch the APW client for this platform.
     */
    public void launchAPW() {
        // Each launch replaces the stored client, so closeWindows() only exits the most recent
        // one.
        apwClient = new ApwClient(app.getHost(), app.getUser().getName(),
                getName(), app.isApplet());
    }

    /**
     * Launch the Reason viewer showing warnings and errors for this platform.
     */
    final void launchReasonViewer(ActionEvent e) {
        app.dbgOut('C', "Platform " + getName()
                + " launching Reason viewer.");
        app.launchPfRv("SPM Warnings and Errors", "Warnings and errors for platform "
                + getName() + ":", getElement(),
                "warnings_and_errors_display_htm");
    }

    /**
     * Overridden getDisplayType method
     * @param plural true if we need plural
     * @return type ("Platform" or "Platforms")
     */
    public String getDisplayType(boolean plural) {
        if (plural)
            return "Platforms";
        return "Platform";
    }

    /**
     * @return list of column headers for the Tabular Info Panel for a Platform
     */
    public Vector getDetailsColumns() {
        // The column order must match the row built by displayDetails(): name, status, model,
        // address, description.
        Vector cols = new Vector(3);
        cols.addElement("Name");
        cols.addElement("Status");
        cols.addElement("Model");
        cols.addElement("IP Address");
        cols.addElement("Description");
        return cols; // done
    }

    /**
     * Called when a Platform is clicked on in the tree.
     * 
     * @return Vector representing row for this platform
     */
    public Vector displayDetails() {
        // The first cell is the node itself, so the Name column shows this node.
        SpmElement eTemp;
        Vector rows = new Vector();
        rows.addElement(this);

        // Get status from State child element:
        String status = "Unknown";
        // Status stays "Unknown" when there is no element or no State child.
        if (e != null) {
            eTemp = findElement("State");
            if (eTemp != null)
                app.dbgOut("DFE", "Got state:" + eTemp.showNode());

            if (eTemp != null)
                status = eTemp.getAttribute("value");
        }
        rows.addElement(status);
        rows.addElement(e.getPropertyValue("Model"));
        String address = "Unknown";
        if (e != null)
            address = e.getPropertyValue("Address");
        rows.addElement(address);
        rows.addElement(e.getPropertyValue("Description"));
        return rows; // done
    }

    // Responsible Panel and tree icon handling:

    /**
     * Right icon for platform, determined by Platform State:
     * Error - red, Warning - yellow, Unknown - default panel icon, else green:
     * 
     * @return icon for this platform state
     */
    public ImageIcon getRpIcon() {
        // Returns null when there is no State child. Values are compared without regard to case,
        // and any value other than Error, Warning or Unknown (OK included) shows green.
        SpmElement eStatus = e.findElement("State");
        if (eStatus == null) { // no data
            return null;
        }
        String status = eStatus.getAttribute("value");
        if (status.equalsIgnoreCase("Error")) {
            return getPanelIconRed();
        }
        if (status.equalsIgnoreCase("Warning")) {
            return getPanelIconYellow();
        }
        if (status.equalsIgnoreCase("Unknown")) {
            return getPanelIcon();
        }
        // OK or some other state we don't know about:
        return getPanelIconGreen();
    }

    /**
     * Get the RP icon suitable for a Split Panel (small...)
     * 
     * @return icon
     */
    public ImageIcon getSmallRpIcon() {
        return getPanelIconSmall();
    }

    /**
     * Tree icon for platform, determined by Platform State
     * 
     * @return appropriate icon for this platform state, or null if unknown
     */
    public ImageIcon getTreeIcon() {
        // A missing State child and an unrecognised value both call statusError() and return null.
        // Both "OK" and "Okay" count as OK.
        SpmElement eStatus = e.findElement("State"); // platform state
        if (eStatus == null) { // no data
            statusError();
            return null;
        }
        // set status based on state
        String status = eStatus.getAttribute("value");
        app.dbgOut("yPL", "Platform status:" + status);
        if (status.equalsIgnoreCase("Error")) {
            return getTreeIconError();
        }
        if (status.equalsIgnoreCase("OK")) {
            return getTreeIconOk();
        }
        if (status.equalsIgnoreCase("Okay")) {
            return getTreeIconOk();
        }
        if (status.equalsIgnoreCase("Warning")) {
            return getTreeIconWarn();
        }
        if (status.equalsIgnoreCase("Unknown")) {
            return getTreeIconUnknown();
        }
        statusError();
        // null is no data
        return null; // done
    }

    /**
     * Status of this platform, derived from its tree icon.
     * 
     * @return platform status
     */
    public Status getStatus() {
        // A null icon matches none of the icons below and falls through to Unknown.
        ImageIcon icon = getTreeIcon();
        if (icon == getTreeIconError()) {
            return Status.Error;
        }
        if (icon == getTreeIconOk()) {
            return Status.OK;
        }
        if (icon == getTreeIconWarn()) {
            return Status.Warning;
        }
        if (icon == getTreeIconUnknown()) {
            return Status.Unknown;
        }
        return Status.Unknown;
    }

    /**
     * Called when REMOVE Platform is selected from the right-click
     * menu for a Platform.
     * 
     * @param sExplanation Explanation listing effect of this operation.
     */
    public void onRemove(String sExplanation) {
        // The operation is queued only on OK. Cancel or closing the dialog does nothing.
        app.dbgOut('C', "Platform " + getName()
                + " launching Remove Platform.");
        // Confirmation dialog
        if (JOptionPane.showConfirmDialog(null, sExplanation, "SPM Warning",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) == JOptionPane.OK_OPTION) {
            // Queue and complete operation (when connection is available):
            queueOperation(SOHandlerSequence.SsRemovePlatform);
        }
    }

    /**
     * Called when Refresh Platform is selected from the right-click menu.
     */
    public void onRefresh() {
        // No dialog - perform the operation:
        app.dbgOut('C', "Platform " + getName() + " launching refresh.");
        // Queue and complete operation (when connection is available):
        queueOperation(SOHandlerSequence.SsRefreshPlatform);
    }

    public void closeWindows(String reason) {
        app.dbgOut('o', "Closing windows in " + getDisplayType(false) + " "
                + getName());
        // Superclass windows are closed first, then any APW client launched from this node.
        super.closeWindows(reason);
        if (apwClient != null)
            apwClient.exitApplication();
    }

    /**
     * Queue an operation sequence.
     * @param sequence Operation sequence (will get constructor and handlers for
     *      that sequence).
     */
    private void queueOperation(SOHandlerSequence sequence) {
        // handleSOSuccess() reads this to decide what to do. Queuing a second operation before the
        // first completes overwrites it.
        this.sequence = sequence; // save sequence for handlers

        if (sequence == SOHandlerSequence.SsRemovePlatform) {
            app.queueOperation(new SORemovePlatform(app, this, this));
        } else if (sequence == SOHandlerSequence.SsRefreshPlatform) {
            app.queueOperation(new SORefreshPlatform(app, this, this));
        } else {
            app.dbgOut('A', "Unhandled sequence " + sequence.getName()
                    + " in PlatformTreeNode success handler.");
        }

    }

    /**
     * Callback routine for an operation to report an Exception that occurred.
     * Overriding the SOResultHandler method of the same name.
     * 
     * @param e Exception that occurred.
     */
    public void handleSOException(Exception e) {
        app.setStatus("Error - " + e.getMessage());
    }

    /**
     * Callback routine for an operation to report it finished successfully.
     * Overriding the SOResultHandler method of the same name.
     * 
     * @param result Operation-specific result (if any).
     */
    public void handleSOSuccess(Object result) {
        // The removed node is recorded so the Platforms node can offer Undo Remove. Only one
        // removed platform is kept at a time.
        if (sequence == SOHandlerSequence.SsRemovePlatform) {
            app.setRemovedPlatform(this);

            // Advise user that Event Viewer windows belonging to
            // this Platform may no longer work if they are left open
            if (windowsLaunched) {
                // This advice is shown only if windowsLaunched was set for this node.
                JOptionPane.showMessageDialog(
                        null,
                        "Now that platform " + getName() + "has been removed, "
                                + "any Event Viewer windows that are still open "
                                + "will no longer work.\nYou should close them.",
                        "SPM Browser windows may need to be closed",
                        JOptionPane.INFORMATION_MESSAGE);

            }
        } else if (sequence == SOHandlerSequence.SsRefreshPlatform) {
            // Nothing to do
        } else {
            app.dbgOut('A', "Unhandled sequence " + sequence.getName()
                    + " in PlatformTreeNode success handler.");
        }
    }

    /**
     * Save operation with parameters that can be used to rebuild it to
     * undo a delete.
     * 
     * @param ss The SOAddPlatform operation.
     */
    public void setAddbackOp(SOAddPlatform ss) {
        // The stored operation keeps the parameters needed to add the platform back.
        addbackOp = ss;
    }

    /**
     * Getter for addbackOp
     * 
     * @return The add back operation
     */
    public SOAddPlatform getAddbackOp() {
        return addbackOp;
    }

    public abstract boolean isMarvel();

    public abstract boolean isWildfire();

}
