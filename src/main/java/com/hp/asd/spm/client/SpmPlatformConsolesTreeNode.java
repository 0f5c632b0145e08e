package com.hp.asd.spm.client;

import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Grouping node for platform consoles in the tree.
 */
public class SpmPlatformConsolesTreeNode extends SpmTreeNode
    implements SpmConstants {


    /**
     * Icons are static and shared by every instance. They are loaded once, relative to the
     * application's document base.
     */
    public static ImageIcon rpIcon = null;          // right panel icon for
                                                    //   platform consoles
    public static ImageIcon treeIcon = null;        // small icon in tree for
                                                    //   platform consoles
    private static boolean iconInited = false;


    public SpmPlatformConsolesTreeNode(SpmClient app, long databaseID, String elementName) {
        super(app, databaseID, elementName);
        app.dbgOut("ECS", "PlatformConsoles.init.");
        // fetch the icons all at once.
        if (!iconInited) {
            URL iconPath = app.getDocumentBase();
            // right panel icon
            try {
                rpIcon = new ImageIcon(
                    new URL(iconPath, "images/consoles.gif"));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // small icon in tree
            try {
                treeIcon = new ImageIcon(
                    new URL(iconPath, "images/consoles_small.gif"));
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // Set even when a URL is malformed, so a failed icon is not retried and stays null.
            iconInited = true;
        }
    }

    public String getID() {
        // Every instance reports the same fixed ID, whatever its database ID.
        return "AMS Platform Consoles";
    }

    public String getDisplayType(boolean isPlural) {
        if(isPlural){
            return "Consoles";
        }
        else{
            return "Console";
        }
    }
    public ImageIcon getRpIcon() {
        return this.rpIcon;
    }

    public ImageIcon getSmallRpIcon() {
        return this.treeIcon;
    }

    public ImageIcon getTreeIcon() {
        return this.treeIcon;
    }

    /**
     * Lists the child names, each followed by a space. With no children the result is an empty
     * string.
     */
    public String sChildren() {
        // For debugging action on invalid tree nodes.
        String sKids = "";
        SpmTree tree = app.getTree();
        // Create an iterator of our child objects so we can ask for each one.
        SpmTreeIterator iter = new SpmTreeIterator(app, tree, this);
        SpmTreeNode treeNode;
        while( (treeNode = iter.next()) != null){
            sKids += treeNode.getName() +" ";
        }
        return sKids;
    }
}
