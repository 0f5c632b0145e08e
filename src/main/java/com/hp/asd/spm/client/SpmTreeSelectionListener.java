package com.hp.asd.spm.client;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class SpmTreeSelectionListener implements TreeSelectionListener
{
  private SpmTree                tree;
  private SpmClient              app;

  public SpmTreeSelectionListener (SpmTree inTree, SpmClient inApp)
  {
    tree = inTree;
    app  = inApp;
  }

  /**
   * Queues a UOChangeTreeNode first, then calls onTreeFocusGained directly. getSpmTreeNode may
   * return an ancestor if the path no longer matches the model. A path that only left the
   * selection gains nothing.
   */
  public void valueChanged (TreeSelectionEvent event)
  {
    if (!event.isAddedPath())
      return;
    TreePath treePath = event.getPath();

    app.dbgOut ("TL", "valueChanged Tree selection changed to " + treePath);

    app.queueOperation (new UOChangeTreeNode (app, treePath.toString(), treePath));

    SpmTreeNode selectedNode = tree.getSpmTreeNode (treePath);

    selectedNode.onTreeFocusGained();

    app.dbgOut ("TL", " valueChanged after " + selectedNode + ".onTreeFocusGained()");
  }
}
