package com.hp.asd.spm.client;

/**
 * Create a sub-partition node under a hard partition node.
 * The node is only created when execute() is called.
 */
public class EOSubPartition extends EventOperation
{
    private SpmElement element;
    /**
     * Hard partition that receives the new node in execute().
     */
    private SpmHardPartitionTreeNode parent = null;

    /**
     * Constructor
     *
     * @param application Associated application context 
     * @param appendTo node to append onto
     * @param newPartitionName name of this SubPartition
     * @param e element describing this sub-partition
     */
    public EOSubPartition(
        SpmClient application,
        SpmHardPartitionTreeNode appendTo,
        String newPartitionName,
    	SpmElement e)
    {
        super(application, "EOSubPartition");
        setName(newPartitionName);
        element = e;
        parent = appendTo;
        // The log dereferences both element and parent, so neither may be null.
        application.dbgOut("E4", "EOSubPartition(" + name + ").init; id:" +
            element.getID() + " parent:" + parent.getName() + 
            "\ne:" + element.showNode());
    }

    /**
     * Create the sub-partition node and add it to the parent.
     *
     * @return the new sub-partition node
     */
    public Object execute()
    {
	    app.dbgOut("E4", "EOSubPartition(" + name + ").execute");

        // The node takes this operation's sequence number.
        SpmSubPartitionTreeNode subpartition = new SpmSubPartitionTreeNode(app, getSqn(), parent, name, element);
        parent.addChild(subpartition);
        subpartition.setName(subpartition.getName(), "EOSP.exec");
        // Unlike the other operations, this returns the created node.
        return subpartition;
    }
}
