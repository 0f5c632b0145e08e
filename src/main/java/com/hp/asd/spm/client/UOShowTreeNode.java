/*
 * Makes a node visible by expanding its parent's path in the application's tree, without selecting
 * the node.
 */
package com.hp.asd.spm.client;

import javax.swing.tree.TreePath;

public class UOShowTreeNode extends UserOperation
{
    SpmTreeNode node;


    public UOShowTreeNode(SpmClient appIn, SpmTreeNode nodeIn)
    {
        super(appIn, "ShowTreeNode");
        node = nodeIn;
        setName(node.getName());
    }


    public Object execute()
    {
        app.dbgOut('1', "UOShowTreeNode " + node.getName());
        // Expanding the parent rather than the node itself shows the node as a row without opening
        // its children.
        app.getTree().expandPath(new TreePath(node.getPath()).
                                 getParentPath());
        return null;
    }
}
