/*
 * Opens the log-file dialog for a console. The dialog is created once and stored on the console
 * node, so later runs bring the existing dialog to the front.
 */
package com.hp.asd.spm.client;

public class UOViewLogfile extends UserOperation
{
    // The console whose log we should see.
    private SpmConsoleTreeNode node;
    private String title;

    public UOViewLogfile(SpmClient appIn, String sTitle,
                         SpmConsoleTreeNode nodeIn)
    {
        super(appIn, "UOViewLogfile(" + nodeIn.getName() + ")");
        node = nodeIn;
        title = sTitle;
    }


    public Object execute()
    {
        app.dbgOut('m', "UOViewLogfile(" + name + ").execute");
        app.dbgOut("LS", "UOViewLogfile(" + name + ").execute");

        // A null node prints an error to standard output and opens nothing.
        if (node == null)
        {
            System.out.println("Error - node is null; can't display logfile.");
            return null;
        }


        LogFileDialog dialog = node.getLogFileDialog();
        if (dialog == null)
        {
            app.dbgOut("LS", "UOViewLogfile about to create new logfile dialog.");
            // The dialog is owned by the application's topmost frame; storing it on the node lets
            // later runs reuse it instead of opening a second one.
            dialog = new LogFileDialog(app.getTopmostFrame(), app, false, title, node);
            node.setLogFileDialog(dialog);
        }
        else
            dialog.toFront();

        return null;
    }
}
