/*
 * Counts the children of the platforms node by status and pushes the counts to the toolbar. Each
 * child's status name is compared with every entry in Status.names and the matching slot of the
 * tally is incremented; the first four tallies go to the toolbar update.
 */
package com.hp.asd.spm.client;

/**
 * Update the toolbar's platform status.
 */
public class EOUpdateToolbar extends EventOperation
{
    /**
     * Constructor.
     *
     * @param application Associated application context
     */
    public EOUpdateToolbar(SpmClient application)
    {
        super(application, "EOUpdateToolbar");
        application.dbgOut('b', "EOUpdateToolbar.init()");
    }

    /**
     * Execute operation.
     *
     * @return null
     */
    public Object execute()
    {
        SpmPlatformsTreeNode platsNode = app.getTree().getPlatformsNode();
        int[] tally = new int[Status.names.length];

        // Zero out our tally of statuses
        for (int i = 0; i < tally.length; i++)
            tally[i] = 0;

        // do the tally
        for (int i = 0; i < platsNode.getChildCount(); i++)
        {
            // Every child of the platforms node must be an SpmPlatformTreeNode for this cast. For
            // example, statuses names[0], names[0] and names[2] give tally {2, 0, 1, 0}.
            SpmPlatformTreeNode child = (SpmPlatformTreeNode)platsNode.getChildAt(i);
            app.dbgOut('b', child.getName() + " status:" + child.getStatus().getName());
            for (int status = 0; status < Status.names.length; status++)
            {
                if (child.getStatus().getName().equals(Status.names[status]))
                {
                    app.dbgOut('b', "  Incremented count " + Status.names[status]);
                    tally[status]++;
                }
            }
        }

        // update the display.
        app.getToolBar().update(
            tally[0],
            tally[1],
            tally[2],
            tally[3]);
        return null;
    }
}
