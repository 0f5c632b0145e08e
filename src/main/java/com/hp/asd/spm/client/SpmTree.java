/*
 * Builds and queries the browser tree, which has a root named "AMS" with an SMC node, a Platforms
 * group and a Consoles group; the Consoles group holds platform console and standalone console
 * subgroups. The find methods search the model through SpmTreeIterator, by name among the direct
 * children of a group and by id either shallowly or depth first. Mouse releases open a node's
 * context menu, and getSpmTreeNode maps a TreePath back to the deepest matching node still present
 * in the model. Selection and expansion listeners are attached in the constructor before the root
 * is selected.
 */
package com.hp.asd.spm.client;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

//*************************************************************************
// This class is the Platform and Console browser window tree structure.
//*************************************************************************
public class SpmTree extends JTree
{
  private DefaultMutableTreeNode         root;
  private SpmSmcTreeNode                 smcNode;
  private SpmPlatformsTreeNode           platformsNode;
  private SpmConsolesTreeNode            consolesNode;
  private SpmPlatformConsolesTreeNode    platformConsolesNode;
  private SpmGenericConsolesTreeNode     genericConsolesNode;
  /**
   * The node the caller last recorded as selected; the constructor sets it to the root, and it
   * otherwise changes only through setPrevSelection.
   */
  private SpmTreeNode                    previousSelection;
  private DefaultTreeModel               model;
  private SpmClient                      app;

  public SpmTree (SpmClient inApp, long sqn)
  {
    super();

    model             = null;
    previousSelection = null;
    app               = inApp;

    // The root, the SMC node and the Platforms node all use the caller's sqn, while the console
    // group nodes each take a fresh value from app.nextSqn().
    root = new SpmRootTreeNode (app, sqn, "AMS");

    model = new DefaultTreeModel (root);
    setModel (model);

    setCellRenderer (new SpmTreeCellRenderer (app));

    // The child indices 0, 1 and 2 fix the order of SMC, Platforms and Consoles under the root;
    // insertNodeInto also notifies the model's listeners.
    smcNode = new SpmSmcTreeNode (app, sqn);
    model.insertNodeInto (smcNode, root, 0);

    platformsNode = new SpmPlatformsTreeNode (app, sqn, "Platforms");
    model.insertNodeInto (platformsNode, root, 1);
    scrollPathToVisible (new TreePath (platformsNode.getPath()));

    consolesNode = new SpmConsolesTreeNode (app, app.nextSqn(), "Consoles");
    model.insertNodeInto (consolesNode, root, 2);
    scrollPathToVisible (new TreePath (consolesNode.getPath()));

    platformConsolesNode = new SpmPlatformConsolesTreeNode (app, app.nextSqn(), "AMS Platform Consoles");
    model.insertNodeInto (platformConsolesNode, consolesNode, 0);

    genericConsolesNode = new SpmGenericConsolesTreeNode (app, app.nextSqn(), "Standalone Consoles");
    model.insertNodeInto (genericConsolesNode, consolesNode, 1);

    putClientProperty ("JTree.lineStyle", "Angled");

    // Single selection ensures that each selection event refers to one path at a time.
    getSelectionModel().setSelectionMode (TreeSelectionModel.SINGLE_TREE_SELECTION);
    setBackground (app.getColorBackground());
    setAutoscrolls (true);

    // The listener is attached before setSelectionPath, so selecting the root below already queues
    // a change operation and calls the root's onTreeFocusGained.
    addTreeSelectionListener (new SpmTreeSelectionListener (this, app));

    addTreeExpansionListener (new SpmTreeExpansionListener (this, app));

    addMouseListener  (new MouseAdapter ()
    {
      public void mouseReleased (MouseEvent e)
      {
        onMouseReleased (e);
      }
    });

    // The stored previous selection is set to the root to match the initial selection.
    setSelectionPath (new TreePath (root.getPath()));
    previousSelection = (SpmTreeNode)root;
  }

  public SpmPlatformsTreeNode getPlatformsNode()
  {
    return platformsNode;
  }

  public SpmConsolesTreeNode getConsolesNode()
  {
    return consolesNode;
  }

  public SpmPlatformConsolesTreeNode getPlatformConsolesNode()
  {
    return platformConsolesNode;
  }

  public SpmGenericConsolesTreeNode getGenericConsolesNode()
  {
    return genericConsolesNode;
  }

  public void setPrevSelection (SpmTreeNode node)
  {
    previousSelection = node;
  }

  public SpmTreeNode getPrevSelection()
  {
    return previousSelection;
  }

  public SpmPlatformTreeNode getPlatformNodeByName (String name)
  {
    SpmTreeNode      node;
    SpmTreeIterator  iter;

    iter = new SpmTreeIterator (app, this, platformsNode);

    // Only direct children of the Platforms node are compared, so a platform nested deeper is not
    // found by name.
    while((node = iter.next()) != null)
    {
      app.dbgOut ("T9", "gPbyN: " + name + " == " + node.toString() + "?");

      // The comparison ignores case and returns the first match in child order, so two platforms
      // whose names differ only in case resolve to the earlier one.
      if(name.equalsIgnoreCase (node.toString()))
      {
        return (SpmPlatformTreeNode)node;
      }
    }

    app.dbgOut ("T9", "getPlatByName: " + name + " failed.");

    return null;
  }

  public SpmPlatformTreeNode getPlatformNodeByID (String id)
  {
    SpmPlatformTreeNode node;

    // With checkChildren false, only the Platforms node itself and its direct children are
    // compared with the id.
    node = (SpmPlatformTreeNode)getNodeByID (id, platformsNode, false);

    return node;
  }

  public SpmConsoleTreeNode getConsoleNodeByName (String name)
  {
    SpmTreeNode      node;
    SpmTreeIterator  iter;
    // The consoles live below the platform console and standalone console group nodes.
    SpmTreeNode[]    groups = {getPlatformConsolesNode(), getGenericConsolesNode()};

    // Platform consoles are searched before standalone consoles, so a name present in both groups
    // returns the platform console.
    for (int g = 0; g < groups.length; g++)
    {
      iter = new SpmTreeIterator (app, this, groups[g]);

      while((node = iter.next()) != null)
      {
        app.dbgOut ("T9C", "gCbyN: " + name + " == " + node.toString() + "?");

        if(name.equalsIgnoreCase (node.toString()))
        {
          return (SpmConsoleTreeNode)node;
        }
      }
    }

    app.dbgOut ("T9C", "getConsByName: " + name + " failed.");

    return null;
  }

  public SpmConsoleTreeNode getConsoleNodeByID (String id)
  {
    SpmConsoleTreeNode node;

    // Passing true searches all depths below Consoles, including the group nodes themselves.
    node = (SpmConsoleTreeNode)getNodeByID (id, consolesNode, true);

    return node;
  }

  //**************************************************
  // getNodeByID finds a node by its ID.
  //**************************************************
  public SpmTreeNode getNodeByID (String id, SpmTreeNode startNode, boolean checkChildren)
  {
    SpmTreeNode      child;
    SpmTreeNode      childChild;
    SpmTreeIterator  iter;
    SpmTreeNode      node = startNode;

    // A null start node means the search begins at the root.
    if(node == null)
    {
      node = (SpmRootTreeNode)root;
    }

    app.dbgOut ("T9", "[0] ID:" + id + " == " + node.getID() + "?");

    // The start node itself is compared first, so asking from a node for its own id returns that
    // node.
    if(id.equalsIgnoreCase (node.getID()))
    {
      return node;
    }

    iter = new SpmTreeIterator (app, this, node);

    while((child = iter.next()) != null)
    {
      app.dbgOut ("T9", "[1] ID:" + id + " == " + child.getID() + "?");

      if(id.equalsIgnoreCase (child.getID()))
      {
        return child;
      }
      else if(checkChildren)
      {
        // The recursion is depth first: for an id under Standalone Consoles, the search enters
        // Consoles, fully searches AMS Platform Consoles, and only then searches Standalone
        // Consoles.
        if((childChild = getNodeByID (id, child, checkChildren)) != null)
        {
          return childChild;
        }
      }
    }

    // Returns null when no node in the searched range has a matching id, ignoring case.
    return null;
  }

  //**************************************************
  // This method checks all the mouse events.
  //**************************************************
  public void onMouseReleased (MouseEvent event)
  {
    boolean        showContext = false;
    int            modifiers   = event.getModifiers();

    SpmTreeNode    node;
    String         selected      = "<No node>";
    // A release outside any row gives a null path, and the method then does nothing.
    TreePath       treePath      = getPathForLocation (event.getX(), event.getY());

    if(treePath == null)
    {
      return;
    }

    node = getSpmTreeNode (treePath);

    if(node != null)
    {
      selected = node.getName();
    }

    app.dbgOut ('M', selected + " MouseRelease "
                   + modifiers        + " B1:"
                   + InputEvent.BUTTON1_MASK + " B2:"
                   + InputEvent.BUTTON2_MASK + " B3:"
                   + InputEvent.BUTTON3_MASK + " #clicks:"
                   + event.getClickCount()   + " Popup:"
                   + event.isPopupTrigger());

    // The platform popup trigger is checked first; otherwise a single click with the middle or
    // right button also opens the menu, and a double click does not.
    if(event.isPopupTrigger())
    {
      showContext = true;
    }
    else if(((modifiers & InputEvent.BUTTON2_MASK) == InputEvent.BUTTON2_MASK)
          ||((modifiers & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK))
    {
      if(event.getClickCount() == 1)
      {
        showContext = true;
      }
    }

    if(showContext)
    {
      if(node == null)
      {
        return;  // should not reach here.
      }

      app.dbgOut ('C', "Context for tree node " + node.getName());
      // The node builds and shows its own context menu from the event, so each node type can offer
      // different actions.
      node.displayContextMenu (event);
    }
  }

  public SpmRootTreeNode getRoot()
  {
    return (SpmRootTreeNode)root;
  }

  //**************************************************
  // getSpmTreeNode() is similar to JTree.getSelectionPath(),
  // but converted to a valid SpmTreeNode, if possible.
  //**************************************************
  public SpmTreeNode getSpmTreeNode (TreePath treePath)
  {
    // The walk starts at the model root, and path element 0 is taken to be that root.
    Object                 node    = model.getRoot();
    Object                 pathElement;
    Object                 child;

    if(node == null)
    {
      return null;
    }

    // Each later path element is looked up by identity among the current node's children.
    for(int i = 1; i < treePath.getPathCount(); i++)
    {
      pathElement = treePath.getPathComponent (i);

      for(int j = 0; j < model.getChildCount (node); j++)
      {
        child = model.getChild (node, j);

        // Identity comparison means a node that was removed and then re-created does not match the
        // old path.
        if(pathElement == child)
        {
          node = child;
          break;
        }
      }
    }

    // If an element is not found, the walk stays at the last matched node; for example, the path
    // AMS, Platforms, X with X removed returns the Platforms node.
    return (SpmTreeNode)node;
  }

  public SpmTreeIterator platformIterator()
  {
    return new SpmTreeIterator (app, this, platformsNode);
  }

  public SpmTreeIterator consoleIterator()
  {
    // This yields the two console group nodes, which are the direct children of Consoles, rather
    // than the consoles themselves.
    return new SpmTreeIterator (app, this, consolesNode);
  }

  public DefaultTreeModel getSpmModel()
  {
    return model;
  }
}
