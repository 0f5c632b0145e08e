/*
 * Paints the right pane for the last node of a stored tree path, using the tree's current node
 * with that ID, and records that node as the previous selection.
 */
package com.hp.asd.spm.client;

import javax.swing.tree.TreePath;

public class UOChangeTreeNode extends UserOperation
{
    TreePath path;


    public UOChangeTreeNode(SpmClient appIn, String name, TreePath pathIn)
    {
        super(appIn, name);
        path = pathIn;
    }


    public Object execute()
    {
        int nPathLength = path.getPathCount();
        SpmTreeNode nodeNew = (SpmTreeNode)path.getPath()[nPathLength - 1];
        SpmTree tree = app.getTree();
        // The node is looked up again by its ID; when no node matches, nothing is painted.
        nodeNew = tree.getNodeByID(nodeNew.getID(), null, true);
        if (nodeNew == null)
            return null;

        nodeNew.paintRightPane(app.getViewAs());
        tree.setPrevSelection(nodeNew);

        return null;
    }
}
