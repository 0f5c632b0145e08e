package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

// The Spm Platforms node:
public class SpmPlatformsTreeNode extends SpmTreeNode implements SpmConstants,
        SOResultHandler {

    // static class vars:
    // the RP image
    public static ImageIcon rpIcon      = null;

    // The small tree image
    public static ImageIcon treeIcon = null;
    /**
     * The flag is static, so the icons are read once for all instances. A malformed URL leaves
     * that icon null and is not retried.
     */
    private static boolean iconInited = false;
    
    public SpmPlatformsTreeNode(SpmClient app, long nid, String elementName) {
        super(app, nid, elementName);

        // read images, if necessary (only once for the class):
        if (!iconInited) {
            // Image paths are resolved relative to the document base, e.g. base ".../spm/" gives
            // ".../spm/images/systems.gif".
            URL base = app.getDocumentBase();
            try {
                rpIcon = new ImageIcon(new URL(base, "images/systems.gif"));
            } catch (MalformedURLException pe) {
                pe.printStackTrace();
            }

            try {
                treeIcon = new ImageIcon(new URL(base,
                        "images/systems_small.gif"));
            } catch (MalformedURLException pe) {
                pe.printStackTrace();
            }
            iconInited = true;
        }
    }

    public String getID() {
        return "Platforms";
    }

    /**
     * Context menu choices for the right-click menu
     * for the platforms node
     * 
     * @param menu context menu
     * @param popupMenu pop-up menu
     */
    public void typeSpecificContextMenuChoices(JMenu menu, JPopupMenu popupMenu) {

        // Undo is offered only while the client holds a removed platform.
        SpmPlatformTreeNode platform = app.getRemovedPlatform();
        if (platform != null) {
            AbstractAction undoRemoveAction = new AbstractAction(
                    "Undo Remove Platform " + platform.getName()) {
                // The callback routine when the menu is selected
                public void actionPerformed(ActionEvent e) {
                    // The platform is re-added from its stored properties. The type code is "MV"
                    // for Marvel, "WF" for Wildfire, otherwise "??".
                    app.dbgOut('C',
                            "Platforms launching Undo Remove Platform.");
                    // Queue and complete operation (when connection is
                    // available)
                    app.queueOperation(new SOAddPlatform(app, platform
                            .getPropertyValue("Name"), platform
                            .getPropertyValue("Model"), platform
                            .getPropertyValue("Address"), platform
                            .getPropertyValue("Description"), platform
                            .getPropertyValue("Template"), platform
                            .getPropertyValue("Event File"), platform
                            .getPropertyValue("First TS Port"), platform
                            .getPropertyValue("Last TS Port"),
                            platform.isMarvel() ? "MV" : (platform
                                    .isWildfire() ? "WF" : "??"),
                            SpmPlatformsTreeNode.this));
                    // The removed platform can no longer be restored:
                    app.setRemovedPlatform(null);
                }
            };
            // Registered only when a removed platform exists.
            this.app.registerAction(UIAction.UndoRemovePlatform, undoRemoveAction);
            
            if (menu != null)
                menu.add(undoRemoveAction);
            if (popupMenu != null)
                popupMenu.add(undoRemoveAction);
        }

        // This action only supplies the label of the submenu below, so selecting it does nothing
        // by itself.
        AbstractAction addPlatformAction = new AbstractAction("Add Platform") {
            // The callback routine when the menu is selected
            public void actionPerformed(ActionEvent e) {
            }
        };
        app.registerAction(UIAction.AddPlatform, addPlatformAction);  
        
        JMenu addPlatformMenu = new JMenu(addPlatformAction);
        addPlatformMenu.setMnemonic('A');
        if (menu != null)
            menu.add(addPlatformMenu);
        if (popupMenu != null)
            popupMenu.add(addPlatformMenu);

        AbstractAction addEs47Action = new AbstractAction(
                "ES47 / ES80 / GS1280 ...") {
            // The callback routine when the menu is selected
            public void actionPerformed(ActionEvent e) {
                AddPlatformDialog addPlatformDialog = new AddPlatformDialog(
                        app, app.getTopmostFrame(),
                        "SPM Add an ES47 / ES80 / GS1280 Platform", "MV");
                addPlatformDialog.setLocationRelativeTo(app.getTopmostFrame());
                addPlatformDialog.show();
            }
        };

        JMenuItem addEsmItem = new JMenuItem(addEs47Action);
        addEsmItem.setMnemonic('E');
        addPlatformMenu.add(addEsmItem);

        AbstractAction addGs80Action = new AbstractAction(
                "GS80 / GS160 / GS320 ...") {
            // The callback routine when the menu is selected
            public void actionPerformed(ActionEvent e) {
                AddPlatformDialog addPlatformDialog = new AddPlatformDialog(
                        app, app.getTopmostFrame(),
                        "SPM Add a GS80 / GS160 / GS320 Platform", "WF");
                addPlatformDialog.setLocationRelativeTo(null);
                addPlatformDialog.show();
            }
        };

        JMenuItem addGsmItem = new JMenuItem(addGs80Action);
        addGsmItem.setMnemonic('G');
        addPlatformMenu.add(addGsmItem);

        // Launch event viewer for ams events:
        AbstractAction launchEventViewer = new AbstractAction("Event Viewer ...") {
            public void actionPerformed(ActionEvent e) {
                app.dbgOut('C', "Launching Event viewer for SMC events.");
                // The filter limits the viewer to events whose name starts with "ams.".
                UOViewEventLog voel = new UOViewEventLog(app, "[name ams.*]");
                app.queueOperation(voel);
            }
        };
        app.registerAction(UIAction.LaunchEventViewer, launchEventViewer);  
        if (menu != null)
            menu.add(launchEventViewer);
        if (popupMenu != null)
            popupMenu.add(launchEventViewer);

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
     * Right panel icon
     */
    public ImageIcon getRpIcon() {
        return rpIcon;
    }

    /**
     * Get the icon suitable for a Small RP (Split Panel)
     * 
     * @return Small RP icon
     */
    public ImageIcon getSmallRpIcon() {
        return treeIcon;
    }

    /**
     * Tree icon
     * 
     * @return a small icon image for the tree
     */
    public ImageIcon getTreeIcon() {
        return treeIcon;

    }

    // called if a queued operation (Undo Remove Platform) fails:
    public void handleSOException(Exception e) {
        // Failures of the queued Undo Remove Platform show up only in the status line.
        app.setStatus("Error - " + e.getMessage());
    }

    // called if a queued operation succeeds: nothing to do
    public void handleSOSuccess(Object result) {
    }
}
