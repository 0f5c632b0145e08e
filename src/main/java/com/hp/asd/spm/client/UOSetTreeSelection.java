/*
 * Selects a node in the application's tree on execute by building a tree path from the node's
 * path.
 */
package com.hp.asd.spm.client;

import javax.swing.tree.TreePath;

public class UOSetTreeSelection extends UserOperation
{
    SpmTreeNode node;


    public UOSetTreeSelection(SpmClient appIn, SpmTreeNode nodeIn)
    {
        super(appIn, "SetTreeSelection");
        node = nodeIn;
        setName(node.getName());
    }


    public Object execute()
    {
        app.getTree().setSelectionPath(new TreePath(node.getPath()));

        return null;
    }
}
