package com.hp.asd.spm.client;

import javax.swing.tree.DefaultTreeModel;

/**
 * Returns only the direct children of the start node, in model index order, not grandchildren.
 */
public class SpmTreeIterator
{
  private SpmClient        app;
  private DefaultTreeModel model;
  private int              nChildren;
  private int              child;
  private SpmTreeNode      cursor;
  private String           name = "";

  public SpmTreeIterator (SpmClient inApp, SpmTree tree, SpmTreeNode start)
  {
    app = inApp;

    cursor = start;
    model  = tree.getSpmModel();

    name = cursor.getName();

    if(cursor == null)
    {
      app.dbgOut ('I', "SpmTreeIterator(" + name + " ID:" + cursor.getID() + ").init failed to find cursor " + name + " in tree model.");
      nChildren = 0;
      return;
    }

    // The child count is taken once here, so a child added later is not returned.
    nChildren = model.getChildCount (cursor);
    child     = 0;

    app.dbgOut ('I', "SpmTreeIterator(" + name + " ID:" + cursor.getID() + ").init nChildren:" + nChildren);
  }

  public SpmTreeNode next()
  {
    app.dbgOut ('I', "SpmTreeIterator(" + name + " ID:" + cursor.getID() +
                     ").next child:" + child + " nChildren:" + nChildren);

    // Once exhausted, next() returns null on every later call.
    if(child >= nChildren)
    {
      return null;
    }

    return (SpmTreeNode)model.getChild (cursor, child++);
  }
}
