package com.hp.asd.spm.client;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

//*****************************************************
// The platform tree node cell renderer class - display node icon images.
//*****************************************************
public class SpmTreeCellRenderer extends DefaultTreeCellRenderer
{
  private SpmClient app;

  public SpmTreeCellRenderer (SpmClient inApp)
  {
    super();

    app = inApp;
  }

  //**************************************************
  // This method renders the tree with the correct icons.
  //**************************************************
  public Component getTreeCellRendererComponent (JTree tree, Object node, boolean sel, boolean expanded,
                                                 boolean leaf, int row, boolean hasFocus)
  {
    ImageIcon icon;
    String    name;

    // The superclass sets the text, colours and default icon first; the node's own icon then
    // replaces it.
    super.getTreeCellRendererComponent (tree, node, sel, expanded, leaf, row, hasFocus);

    name = node.toString();
    app.dbgOut ('R', "Rendering " + name);

    if(name != null)
    {
      // This actual rendering is handled in super.getTreeCellRenderer()
      // but this method must add to it.  The SpmTreeNode's getTreeIcon()
      // is more effective than overriding the getLeaf/Open/ClosedIcons() since
      // it is not defeated by the 'value' for that routine being null.

      icon = ((SpmTreeNode)node).getTreeIcon();

      if(icon != null)
      {
        setIcon (icon);               // set icon before rendering of component.
      }
      else
      {
        app.dbgOut ('R', "No icon when rendering " + node.getClass().toString() + " " + name);
      }
    }
    else
    {
      app.dbgOut ('R', "Node is nameless!  type:" + node.getClass().toString());
    }

    // Cleared on every call, so non-selected rows get no stored fill colour.
    setBackgroundNonSelectionColor (null);
    tree.putClientProperty ("JTree.lineStyle", "Angled");

    return this;
  }
}
