/*
 * Holds a console so that its log can be viewed later, when execute runs.
 */
package com.hp.asd.spm.client;

public class UODeferredViewLogfile extends UserOperation
{
    // The console whose log we should see.
    ConsoleParentI node;


    public UODeferredViewLogfile(SpmClient appIn, ConsoleParentI node)
    {
        super(appIn, "DeferredViewLogfile");

        // The operation is renamed to the node's tree name, or to a placeholder for a null node,
        // in which case execute does nothing.
        String name = "<null node>";
        if (node != null)
            name = ((SpmTreeNode)node).getName();
        setName(name);
        this.node = node;
    }

    public Object execute()
    {
        if (node != null)
            node.viewConsoleLog();

        return null;
    }
}
