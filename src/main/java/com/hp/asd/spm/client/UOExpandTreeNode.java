/*
 * Holds a tree path; execute writes debug lines with the path, its node count and its last node.
 */
package com.hp.asd.spm.client;

import javax.swing.tree.TreePath;

public class UOExpandTreeNode extends UserOperation
{
    TreePath path;
    boolean expand;


    public UOExpandTreeNode(SpmClient appIn, TreePath pathIn, boolean expandIn)
    {
        super(appIn, "ExpandTreeNode");
        path = pathIn;
        expand = expandIn;
        setName(path.toString());
    }


    public Object execute()
    {
        int nPathLength = path.getPathCount();
        app.dbgOut("TE", "UOExpandTreeNode " + path.toString() + " " +
                   nPathLength + " nodes.");

        // The last element of getPath() is the leaf, so a count of 3 gives index 2.
        Object nodeLast = path.getPath()[nPathLength - 1];
        app.dbgOut("TE", "  Last node: " + nodeLast.toString());

        return null;
    }
}
