package com.hp.asd.spm.client;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

/**
* SpmGenericConsolesTreeNode defines the tree node for the standalone consoles subtree of the main tree.  
**/

public class SpmGenericConsolesTreeNode extends SpmTreeNode implements SpmConstants {
	/**
	 * The icons are static and shared by every instance. They are loaded on the first construction
	 * only.
	 */
	public static ImageIcon rpIcon = null;
	public static ImageIcon treeIcon = null;
	private static boolean iconInited = false;

	/**
	* Constructor
	*  Loads the shared icons once.
	**/
	public SpmGenericConsolesTreeNode ( SpmClient a, long sequence, String id ) {
		super( a, sequence, id );
		a.dbgOut("ECS", "GenericConsoles.init." );
		// The flag is set even when a URL fails, so a failed icon stays null and loading is never
		// retried.
		if (iconInited == false) {
			URL base = app.getDocumentBase();
			try {
				// Resolved against the document base, e.g. a base of ".../spm/" gives
				// ".../spm/images/consoles.gif".
				rpIcon = new ImageIcon(new URL(base,"images/consoles.gif")); 
			} catch (MalformedURLException e1) { e1.printStackTrace(); }
			try {
				treeIcon = new ImageIcon(new URL(base,"images/consoles_small.gif")); 
			} catch (MalformedURLException e1) { e1.printStackTrace(); }
			iconInited = true;
		}
	}

	/**
	* GetID
	*  Return a read-able string of the name of this system subtree.
	*
	**/
	public String getID() {
		// A fixed label is returned instead of an XML ID.
		return "Standalone Consoles";
	}


	/**
	* typeSpecificContextMenuChoices
	*
	**/
	public void typeSpecificContextMenuChoices(JMenu tree, JPopupMenu table) {
		// Choice: Add Standalone Console Node.
		AbstractAction addAction = new AbstractAction("Add Standalone Console ...") {
			public void actionPerformed(ActionEvent e) {
				app.dbgOut('C',"Consoles launching Add Standalone Console.");
				// No existing console node is passed to the dialog.
				ConfigGenericConsoleDialog consoleDialog = new ConfigGenericConsoleDialog( app, app.getTopmostFrame(), "SPM Add Standalone Console", null, true, null );
				consoleDialog.setLocationRelativeTo(null);
				consoleDialog.show();
			}
		};
		app.registerAction(UIAction.AddGenericConsole,addAction);
		if (tree != null) {
			tree.add(addAction);
		}
		if ( table != null ) {
			table.add(addAction);
		}
	}

  /**
  * getDisplayType
  */
  public String getDisplayType(boolean plural) {
    return (plural?"Consoles":"Console");
  }

  /**
   * getRpIcon ()
   * Return an image icon to display in the main panel when the Consoles tree
   * node is the focus of the tree.
   */
  public ImageIcon getRpIcon() {
	return rpIcon;
  }

  /**
   * getSmallRpIcon ()
   * Return the small icon for the Consoles tree node.
   */
  public ImageIcon getSmallRpIcon() {
	// The small icon and the tree icon are the same image.
	return treeIcon;
  }

  /**
   * getTreeIcon ()
   * Return an image icon to display at left of tree node in SPM dashboard.
   */
  public ImageIcon getTreeIcon() {
	return treeIcon;
  }
  
  /**
   * sChildren
   *  Iterates over the children in this subtree, returns their names as a one-line string.
   * Uses a fresh iterator.
   * @return String
   */
  public String sChildren() {
  	// Each name is followed by a space, e.g. "c1 c2 ". With no children the result is "".
  	String children = "";
  	SpmTree tree = app.getTree();
  	SpmTreeIterator iterator = new SpmTreeIterator(app, tree, this);
  	SpmTreeNode node;
  	while ( ( node = iterator.next()) != null ) {
  		children += node.getName() + " ";
  	}
  	return children;
  }

}
