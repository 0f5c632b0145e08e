/*
 * Walks the direct children of one start node in model order, returning one per call to next() and
 * then null. The child count is read once in the constructor, so a null start node yields nothing.
 */
package com.hp.asd.spm.client;

import javax.swing.tree.DefaultTreeModel;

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

    if(cursor == null)
    {
      app.dbgOut ('I', "SpmTreeIterator.init has no start node, so it yields no children.");
      // With no start node the count is zero, so next() returns null at once.
      nChildren = 0;
      return;
    }

    name = cursor.getName();

    // The count is read only here, so next() keeps using it even if the node later gains or loses
    // children.
    nChildren = model.getChildCount (cursor);
    child     = 0;

    app.dbgOut ('I', "SpmTreeIterator(" + name + " ID:" + cursor.getID() + ").init nChildren:" + nChildren);
  }

  public SpmTreeNode next()
  {
    app.dbgOut ('I', "SpmTreeIterator(" + name + " ID:" + (cursor == null ? null : cursor.getID()) +
                     ").next child:" + child + " nChildren:" + nChildren);

    // Once every counted child has been returned, each further call keeps returning null.
    if(child >= nChildren)
    {
      return null;
    }

    // The post-increment returns the child at the current index before advancing, so index 0 comes
    // first.
    return (SpmTreeNode)model.getChild (cursor, child++);
  }
}
