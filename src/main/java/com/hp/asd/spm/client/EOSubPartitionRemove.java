/*
 * Removes a sub-partition node from the client tree. execute closes its windows and detaches it
 * through the Swing tree model. It then refreshes the parent's right pane if the parent is
 * focused, moves the selection to the parent if the sub-partition held it, and queues a toolbar
 * update.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class EOSubPartitionRemove extends EventOperation implements SystemMapConstants
{
    // The actual node to remove.
    private SpmSubPartitionTreeNode sp;

    public EOSubPartitionRemove(
        SpmClient application,
        SpmSubPartitionTreeNode n
    ) {
        super(application, "EOSubPartitionRemove");
        sp = n;
        if (sp == null) return;
        setName(sp.getName());
        application.dbgOut("ES", "EOSubPartitionRemove(" + name + ").init");
    }

    public Object execute()
    {
        if (sp == null) return null;

        sp.closeWindows("SP remove");

        app.dbgOut("ES", "EOSubPartitionRemove(" + name + ").execute XML element:" + 
            sp.getElement());
        SpmTree tree = app.getTree();
        // The parent is captured before removal because removeNodeFromParent clears the node's
        // parent link, and it is needed afterwards for focus, repaint and selection.
        SpmTreeNode parent = (SpmTreeNode)sp.getParent();
        boolean wasSelected = sp.hasTreeFocus();
        DefaultTreeModel treeModel = tree.getSpmModel();
        // A parentless node makes DefaultTreeModel throw IllegalArgumentException; execute then
        // returns after closing windows, with no further updates.
        try {
            treeModel.removeNodeFromParent(sp);
        } catch (IllegalArgumentException e) { 
            app.dbgOut('A', getSqn() + " EOSubPartitionRemove(" + name +
                ").execute failed - doesn't have a parent.");
            return null;
        }

        // Update the right pane display (if visible)
        ViewAs viewAs = app.getViewAs();
        app.dbgOut("ES", getSqn() + "  parentNode focused:" + parent.hasTreeFocus() +
            "; viewAs:" + viewAs.getName());
        if (parent.hasTreeFocus())
        {
            if (viewAs == ViewAs.Icons)
                app.removeIconFromPanel(sp.getName());
            if (viewAs == ViewAs.Details)
                parent.paintRightPane(ViewAs.Details);
        }
        if (wasSelected)
            tree.setSelectionPath(new TreePath(parent.getPath()));
        app.update((SpmElement)null);
        app.queueOperation(new EOUpdateToolbar(app));

        return null;
    }
}
