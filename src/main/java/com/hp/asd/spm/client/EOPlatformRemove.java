/*
 * Removes a platform node and what hangs off it. execute closes its info windows, moves the
 * selection to the platforms node if the platform held it, and removes the platform's console plus
 * the consoles of nodes reached through two nested tree iterators. Only then is the node taken out
 * of the Swing tree model, after which the right pane is refreshed and a toolbar update queued.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Remove a Platform node.
 */
public class EOPlatformRemove extends EventOperation implements SystemMapConstants
{
    /**
     * When null, the constructor skips naming and execute returns at once.
     */
    private SpmPlatformTreeNode plat;

    /**
     * Constructor
     *
     * @param application Associated application context
     * @param platform node to be removed 
     */
    public EOPlatformRemove(
        SpmClient application,
        SpmPlatformTreeNode platform
    ) {
        super(application, "EOPlatformRemove");
        plat = platform;
        if (plat == null) return;
        setName(plat.getName());
        application.dbgOut("E6", "EOPlatformRemove(" + name + ").init");
    }

    /**
     * Execute operation.
     *
     * @return null
     */
    public Object execute()
    {
        if (plat == null) return null;
        app.dbgOut("E6", "EOPlatformRemove(" + name + ").execute XML element:" + plat.getElement());
        SpmTree tree = app.getTree();
        SpmPlatformsTreeNode platsNode = tree.getPlatformsNode();
        // Read before any change so both later selection resets reflect the focus held before the
        // removal.
        boolean wasSelected = plat.hasTreeFocus();

        // Remove the selected entity from any of the Info windows.
        plat.closeWindows("Platform remove");
        if (wasSelected)
            tree.setSelectionPath(new TreePath(platsNode.getPath()));

        // Remove the console.
        new EOConsoleRemove(app, ((ConsoleParentI)plat).getConsole()).
            execute();

        // Remove the consoles of any descendants
        SpmTreeIterator ti = new SpmTreeIterator(app, tree, plat);
        SpmTreeNode node;
        // Each yielded node must implement ConsoleParentI for the unchecked cast; a null console
        // is skipped.
        while ((node = ti.next()) != null)
        {
            app.dbgOut("E6", "iterating through " + node.getName());
            SpmConsoleTreeNode console = ((ConsoleParentI)node).getConsole();
            if (console != null)
                new EOConsoleRemove(app, console).execute();
            SpmTreeIterator subIt = new SpmTreeIterator(app, tree, node);
            SpmTreeNode child;
            while ((child = subIt.next()) != null)
            {
                app.dbgOut("E6", "Checking for console in " + child.getName());
                console = ((ConsoleParentI)child).getConsole();
                if (console != null)
                    new EOConsoleRemove(app, console).execute();
            }
        }

        DefaultTreeModel treeModel = tree.getSpmModel();
        // DefaultTreeModel throws IllegalArgumentException for a parentless node; the operation
        // then stops after the console removals, skipping the pane, selection and toolbar updates.
        try {
            treeModel.removeNodeFromParent(plat);
        } catch (IllegalArgumentException e) { 
            app.dbgOut('A', getSqn() + " EOPlatformRemove(" + name +
                ").execute failed - doesn't have a parent.");
            return null;
        }
        app.update((SpmElement)null);

        // Update the right pane display (if visible)
        ViewAs viewAs = app.getViewAs();
        app.dbgOut("E6", getSqn() + "  platsNode focused:" + platsNode.hasTreeFocus() +
            "; viewAs:" + viewAs.getName());
        // Only when the platforms node has focus: Icons view drops the icon keyed by platform
        // name, while Details view repaints the whole pane.
        if (platsNode.hasTreeFocus())
        {
            if (viewAs == ViewAs.Icons)
                app.removeIconFromPanel(plat.getName());
            if (viewAs == ViewAs.Details)
                platsNode.paintRightPane(ViewAs.Details);
        }
        if (wasSelected)
            tree.setSelectionPath(new TreePath(platsNode.getPath()));
        app.queueOperation(new EOUpdateToolbar(app));

        return null;
    }
}
