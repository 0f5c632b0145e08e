package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Apply modifications to a Platform node.
 */
public class EOPlatformModify extends EventOperation implements SystemMapConstants
{
    /**
     * Node to re-insert under the platforms node; when null the constructor leaves the name unset
     * and execute() does nothing.
     */
    private SpmPlatformTreeNode plat;

    /**
     * Constructor
     *
     * @param application Associated application context
     * @param platform node that is updated 
     */
    public EOPlatformModify(
        SpmClient application,
        SpmPlatformTreeNode platform
    ) {
        super(application, "EOPlatformModify");
        plat = platform;
        // A null platform is accepted here, so execute() must check for it again.
        if (plat == null) return;
        setName(plat.getName());
        application.dbgOut("E9", getSqn() + " EOPlatformModify(" + name +
            ").init");
    }

    /**
     * Execute operation.
     *
     * @return null
     */
    public Object execute()
    {
        if (plat == null) return null;
        SpmTree tree = app.getTree();
        // Focus is read before the node leaves the model, because removing it can clear the tree
        // selection.
        boolean wasSelected = plat.hasTreeFocus();
        DefaultTreeModel treeModel = tree.getSpmModel();
        TreePath selectedPath = new TreePath(plat.getPath());
        HashMap treeState = new LinkedHashMap();
	// Collapsed states are recorded before removal, because the tree drops the expanded paths of a
	// removed node.
	saveExpanded(app, plat, treeState);

        try {
            treeModel.removeNodeFromParent(plat);
        } catch (IllegalArgumentException e) { 
            app.dbgOut('A', getSqn() + " EOPlatformModify(" + name +
                ").execute failed - doesn't have a parent.");
        }

        tree.getPlatformsNode().addChildAlreadyInSwing(plat);
        tree.getPlatformsNode().addChildEpilog(plat, false);

        // The path is rebuilt from the re-added node rather than reusing the one taken before
        // removal.
        selectedPath = new TreePath(plat.getPath());
        if (wasSelected)
            tree.setSelectionPath(selectedPath);

        Set entries = treeState.entrySet();
		// Children come before their parents in the map, so each node gets its own saved state
		// after its children (expanding or collapsing a path expands its ancestors).
		for (Iterator it = entries.iterator(); it.hasNext();) {
	    	Map.Entry entry = (Map.Entry) it.next();
	    	// Nodes are found again by ID; an ID no longer in the tree is skipped.
	    	SpmTreeNode node = tree.getNodeByID((String) entry.getKey(), null, true);
	    	if (node != null) {
				// The map holds isCollapsed, so the flag is inverted: a saved true collapses, a
				// saved false expands.
				boolean expand = !((Boolean)entry.getValue()).booleanValue();
                selectedPath = new TreePath(node.getPath());
				if (expand)
					tree.expandPath(selectedPath);
				else
		        	tree.collapsePath(selectedPath);
			}
		}
        if (app.dbgEnabled("E9D"))
            JOptionPane.showMessageDialog(null, "After restoring Expanded states.", "[DEBUG 3]", JOptionPane.ERROR_MESSAGE);

        ViewAs viewAs = app.getViewAs();
        SpmPlatformsTreeNode platsNode = tree.getPlatformsNode();
        app.dbgOut("E9", getSqn() + "  platsNode focused:" + platsNode.hasTreeFocus() +
            "; viewAs:" + viewAs.getName());
        if (platsNode.hasTreeFocus())
        {
            if (viewAs == ViewAs.Icons)
                app.replaceIcon(plat.getName(), plat.displayIcon());
            if (viewAs == ViewAs.Details)
                platsNode.paintRightPane(ViewAs.Details);
        }

        app.queueOperation(new EOUpdateToolbar(app));
        app.dbgOut("E9",  "EOPlatformModify before EOConsoleModify.");

		plat.refreshElement();
        new EOConsoleModify(app, ((ConsoleParentI)plat).getConsole()).
            execute(); // console modify runs directly rather than being queued.

        return null;
    }

    /**
     * Records node ID to collapsed flag for every node the iterator yields, recursively, and then
     * for this node, so children come before their parent; a repeated ID keeps the last value.
     */
    private void saveExpanded(SpmClient application, SpmTreeNode node, HashMap treeState) {

		SpmTree tree = application.getTree();
        TreePath selectedPath = new TreePath(node.getPath());

    	SpmTreeIterator ti = new SpmTreeIterator(application, tree, node);
        SpmTreeNode current;
        while ((current = ti.next()) != null) {
			saveExpanded(application, current, treeState);
        }
		treeState.put(node.getID(), new Boolean(tree.isCollapsed(selectedPath)));
	}
	
}
