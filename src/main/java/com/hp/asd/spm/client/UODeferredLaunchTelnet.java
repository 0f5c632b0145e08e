/*
 * Holds a console and a mode so that a telnet session can be launched later, when execute runs.
 */
package com.hp.asd.spm.client;

public class UODeferredLaunchTelnet extends UserOperation
{
    // The console to open a telnet session on.
    ConsoleParentI node;
    String mode;


    public UODeferredLaunchTelnet(SpmClient appIn, ConsoleParentI node, String mode)
    {
        super(appIn, "DeferredLaunchTelnet");

        // The operation is renamed to the node's tree name, or to a placeholder for a null node,
        // in which case execute does nothing.
        String name = "<null node>";
        if (node != null)
            name = ((SpmTreeNode)node).getName();
        setName(name);
        this.node = node;
        this.mode = mode;
    }

    public Object execute()
    {
        if (node != null)
            node.launchTelnet(mode);

        return null;
    }
}
