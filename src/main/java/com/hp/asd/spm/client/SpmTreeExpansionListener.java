/*
 * Logs each expand and collapse of the tree, with the affected path, on debug channel "TE"; it has
 * no other effect on the tree.
 */
package com.hp.asd.spm.client;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

public class SpmTreeExpansionListener implements TreeExpansionListener
{
  private SpmTree                tree;
  private SpmClient              app;

  public SpmTreeExpansionListener (SpmTree inTree, SpmClient inApp)
  {
    tree = inTree;
    app  = inApp;
  }

  public void treeExpanded (TreeExpansionEvent event)
  {
    TreePath treePath = event.getPath();

    app.dbgOut ("TE", "Tree Expanding " + treePath.toString());
  }

  public void treeCollapsed (TreeExpansionEvent event)
  {
    TreePath treePath = event.getPath();

    app.dbgOut ("TE", "Tree Collapsing " + treePath.toString());
  }
}
