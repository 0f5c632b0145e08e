/*
 * A Swing tree node for one entry of the system map tree. It wraps an SpmElement for properties
 * and attributes, and it builds the right-pane icon, detail rows, Actions menu and context menu
 * for that entry. Mouse and keyboard events on the icon update two static focus pointers that all
 * nodes share, and they can drill down into the node. Child insertion and renaming run on the
 * Swing event thread, and they use invokeAndWait when called from the thread named
 * SpmOperationThread. Console nodes and console-parent nodes are linked to each other by matching
 * a parent's Console property against a console's ID, and most hooks here return null, false or
 * placeholders for subclasses to override.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;
import com.hp.asd.util.common.DOMUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Instances are the nodes of the application's SpmTree model. Column widths and both focused-node
 * pointers are static, so every node in the JVM shares them.
 */
public class SpmTreeNode
		extends DefaultMutableTreeNode
		implements SystemMapConstants {

	protected SpmClient app;
	private boolean childrenPopulated = false;
	/**
	 * Static, so setColWidths on any node changes the widths returned by every node.
	 */
	private static int[] colWidths = null;
	/**
	 * The icon last built by displayIcon, which replaces it on each call; it is selected or
	 * unselected as right-pane focus moves.
	 */
	private SpmDisplay display = null;
	/**
	 * Backing element for property and attribute lookups. When it is null, those lookups return
	 * their defaults and getID falls back to name.
	 */
	protected SpmElement e = null;
	/**
	 * The node whose right-pane icon last gained focus. It is shared across all nodes so the
	 * previous icon can be unselected when focus moves.
	 */
	private static SpmTreeNode focusedRpNode = null;
	/**
	 * The node that last gained tree focus; hasTreeFocus compares against its ID.
	 */
	private static SpmTreeNode focusedTreeNode = null;
	/**
	 * Set by the first statusError call so that later calls do not log again.
	 */
	private boolean invalidReported = false;
	/**
	 * Display name, also passed to the superclass as the initial user object; setName replaces it
	 * and pushes it to the tree.
	 */
	protected String name = null;
	/**
	 * The open properties dialog, or null; onProperties reuses it and setPropertyDialogClosed
	 * clears it.
	 */
	private PropertiesDlg propDlg = null;
	private long sequenceNumber = 0;
	private static boolean staticInit = false;
	/**
	 * Detail table most recently built by paintRightPane in Details view.
	 */
	private SpmDetailTable table = null;

	public long getSqn() {
		return sequenceNumber;
	}

	public SpmElement getElement() {
		return e;
	}

	public SpmElement findElement(String aName) {
		return e.findElement(aName);
	}

	public void setElement(SpmElement anE) {
		e = anE;
	}

	/**
	 * The name becomes the user object that the tree renders until setTreeNameInternal replaces
	 * it.
	 */
	public SpmTreeNode(SpmClient app, long sqn, String name) {
		super(name);
		this.app = app;
		sequenceNumber = sqn;
		this.name = name;
	}

	public String gpv(String name) {
		return getPropertyValue(name, "");
	}

	public String getPropertyValue(String name) {
		return getPropertyValue(name, "");
	}

	/**
	 * The default is used only when no element is set. With an element, whatever the element
	 * returns is passed through.
	 */
	public String getPropertyValue(String name, String defValue) {
		if (e == null)
			return defValue;

		return e.getPropertyValue(name);
	}

	public String getAttribute(String aName) {
		return getAttribute(aName, "");
	}

	/**
	 * As with properties, defVal matters only when there is no element.
	 */
	public String getAttribute(String aName, String defVal) {
		if (e == null)
			return defVal;
		return e.getAttribute(aName);
	}

	/**
	 * Without an element the display name doubles as the ID, so in that case hasTreeFocus compares
	 * names.
	 */
	public String getID() {
		if (e == null)
			return name;
		return e.getID();
	}

	public int[] getColWidths() {
		return colWidths;
	}

	public void setColWidths(int[] widths) {
		colWidths = widths;
	}

	public String getPropertiesDlgHelpID() {
		return "";
	}

	/**
	 * Builds a fresh SpmDisplay on each call and wires it up: focus goes to onRpFocusGained,
	 * clicks and releases go to the mouse handlers, and a released Enter key goes to drillDown.
	 */
	public SpmDisplay displayIcon() {
		display = new SpmDisplay(app, this, getRpIcon(), getID());
		display.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
				onRpFocusGained();
			}
		});
		display.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				onMouseClicked(e);
			}

			public void mouseReleased(MouseEvent e) {
				onMouseReleased(e);
			}
		});

		// Holds its own app and node references; Enter drills into the node it was built for.
		class EnterListener
				implements ActionListener {
			SpmClient app = null;
			SpmTreeNode node = null;

			public EnterListener(SpmClient app, SpmTreeNode node) {
				this.app = app;
				this.node = node;
			}

			public void actionPerformed(ActionEvent e) {
				app.dbgOut('1', "<Enter> " + node.getName());
				node.drillDown();
			}
		}
		;

		EnterListener enterListener = new EnterListener(app, this);
		// The true argument makes the stroke fire on key release rather than on press.
		KeyStroke enterKey = KeyStroke.getKeyStroke(
				KeyEvent.VK_ENTER, 0, true);
		// WHEN_FOCUSED means Enter acts only while this icon has keyboard focus.
		display.registerKeyboardAction(enterListener, enterKey,
				JComponent.WHEN_FOCUSED);

		return display;
	}

	/**
	 * Unselects the previously focused icon, selects this one, records this node as the right-pane
	 * focus and rebuilds the menu bar's Actions menu for it.
	 */
	public void onRpFocusGained() {
		app.dbgOut('F', name + " RP focus gained.");
		// A node regaining focus does not unselect itself.
		if (focusedRpNode != null & focusedRpNode != this)
			focusedRpNode.rpFocusLost();
		display.setSelected();
		focusedRpNode = this;
		makeActionsMenu();
	}

	/**
	 * Only the icon's selection changes; focusedRpNode stays set until the next onRpFocusGained
	 * overwrites it.
	 */
	public void rpFocusLost() {
		app.dbgOut('F', name + " focus removed.");
		if (display != null)
			display.setUnSelected();
	}

	/**
	 * Unlike right-pane focus, no icon is selected here; the static tree focus is replaced and the
	 * Actions menu is rebuilt.
	 */
	public void onTreeFocusGained() {
		app.dbgOut('F', name + " Tree focus gained.");
		focusedTreeNode = this;
		makeActionsMenu();
	}

    public String getTelnetName() {
        return getName();
    }

    public static SpmTreeNode getFocusedTreeNode() {
        return focusedTreeNode;
    }

	/**
	 * Compares IDs, not instances, so any node with the focused node's ID counts as focused.
	 * Before any node has had tree focus, no node has it.
	 */
	public boolean hasTreeFocus() {
		if (focusedTreeNode == null)
			return false;
        app.dbgOut('F', "focusedTreeNode:" + focusedTreeNode.getID() + " == " + getID() + "?");
		if( focusedTreeNode.getID().equals(getID()) )
            return true;
        return false;
    }

	/**
	 * A single click moves right-pane focus here unless it is already here, and a double click
	 * drills down. Higher click counts do nothing.
	 */
	public void onMouseClicked(MouseEvent event) {
		int mod = event.getModifiers();
		app.dbgOut('M', name + " MouseClicked " + mod +
				" B1:" + MouseEvent.BUTTON1_MASK +
				" B2:" + MouseEvent.BUTTON2_MASK +
				" B3:" + MouseEvent.BUTTON3_MASK +
				" #clicks:" + event.getClickCount() +
				" Popup:" + event.isPopupTrigger());

		if (event.getClickCount() == 1) {
			app.dbgOut('M', name + "  single click - change focus.");

			if (focusedRpNode != this)
				onRpFocusGained();
		}
		else if (event.getClickCount() == 2)
			drillDown();
	}

	/**
	 * Example: a button 3 release with click count 1 and no popup trigger sets contextMenuReq, so
	 * focus moves here and the menu is shown. With click count 2 it is neither a context request
	 * nor a single click, so it drills down.
	 */
	public void onMouseReleased(MouseEvent event) {
		boolean contextMenuReq = false;
		int mod = event.getModifiers();
		app.dbgOut('M', name + " MouseRelease " + mod +
				" B1:" + MouseEvent.BUTTON1_MASK +
				" B2:" + MouseEvent.BUTTON2_MASK +
				" B3:" + MouseEvent.BUTTON3_MASK +
				" #clicks:" + event.getClickCount() +
				" Popup:" + event.isPopupTrigger());

		// A context menu is requested either by the platform's popup
		// trigger or by a single button 2 or button 3 release.
		if (event.isPopupTrigger()) {
			contextMenuReq = true;
		}
		else if ((mod & MouseEvent.BUTTON2_MASK) == MouseEvent.BUTTON2_MASK
				|| (mod & MouseEvent.BUTTON3_MASK) == MouseEvent.BUTTON3_MASK) {
			if (event.getClickCount() == 1)
				contextMenuReq = true;
		}

		// Focus is taken before the menu is shown, so the icon selection and the Actions menu
		// match the node the menu acts on.
		if (contextMenuReq) {
			app.dbgOut('M', name + "  Context release.");
			onRpFocusGained();
			displayContextMenu(event);
		}
		else if (event.getClickCount() == 1) {
			app.dbgOut('M', name + "  single click - change focus.");

			if (focusedRpNode != this)
				onRpFocusGained();
		}
		else if (event.getClickCount() == 2)
			drillDown();
	}

	/**
	 * Defaults to true; makeMenu and saveExpanded both consult it.
	 */
	public boolean canDrillDown() {
		return true;
	}

	/**
	 * Queues three operations in order: show this node, select it in the tree, then change to its
	 * path. The expansion itself is done directly here rather than through the application's
	 * queue.
	 */
	public void drillDown() {
		app.dbgOut('M', name + "  Drill down. ");

		app.queueOperation(new UOShowTreeNode(app, this));

		app.queueOperation(new UOSetTreeSelection(app, this));

		TreePath path = new TreePath(this.getPath());
		// Both the path's string form and the path itself are passed along.
		app.queueOperation(new UOChangeTreeNode(app, path.toString(), path));

		// Expand the node
      app.getTree().expandPath(path);
   }



	public void displayContextMenu(MouseEvent event) {
		app.dbgOut('C', "SpmTreeNode.displayContextMenu; e:" + e);

		JPopupMenu cMenu = makeContextMenu();
		// Packing first gives the menu its real size, which getSize reports below.
		cMenu.pack();
      int xCoord = event.getX(), yCoord = event.getY();
		cMenu.show(event.getComponent(), xCoord, yCoord);

		int widthOfPopUp = (int)cMenu.getSize().getWidth(), heightOfPopUp =
          (int)cMenu.getSize().getHeight(), relOffsetX = 0, relOffsetY = 0;
		Point location =
          event.getComponent().getLocationOnScreen();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Converts the click point to screen coordinates. Example: screen width 1280, click at
		// screen x 1200, menu width 150 gives an overflow of 70, so the loop moves the menu left
		// until its right edge sits at 1280.
		xCoord += location.x;
		yCoord += location.y;
		if(xCoord + widthOfPopUp > screenSize.width)
			relOffsetX = xCoord + widthOfPopUp - screenSize.width;
		if(yCoord + heightOfPopUp > screenSize.height)
			relOffsetY = yCoord + heightOfPopUp - screenSize.height;

		// Move the menu back onto the screen if it would overflow.
		while(relOffsetX > 0 || relOffsetY > 0) {
			if(relOffsetX > 0) {
				--xCoord;
				--relOffsetX;
			}
			if(relOffsetY > 0) {
				--yCoord;
				--relOffsetY;
			}
			cMenu.setLocation(xCoord, yCoord);
		}

	}

	/**
	 * Clears the menu bar's Actions menu and refills it through makeMenu with no popup. Every item
	 * then gets the menu bar's font and background.
	 */
	public void makeActionsMenu() {
		SpmMenuBar mb = app.getMenuBar();
		JMenu actionsMenu = mb.getActionsMenu();
		actionsMenu.removeAll();
		makeMenu(actionsMenu, null);
		for (int i = 0; i < actionsMenu.getMenuComponentCount(); i++) {
			Component m = actionsMenu.getMenuComponent(i);
			m.setFont(mb.getFont());
			m.setBackground(mb.getBackground());
		}
	}

	/**
	 * Same contents as the Actions menu, built into a new popup instead.
	 */
	public JPopupMenu makeContextMenu() {
		JPopupMenu menu = new JPopupMenu();
		makeMenu(null, menu);
		return menu;
	}

	/**
	 * Either target may be null, and each item goes to whichever targets are given. Items appear
	 * in this order: Open if drill-down is allowed, then subclass choices, then a separator and
	 * Properties if the node has properties.
	 */
	protected void makeMenu(JMenu menu, JPopupMenu contextMenu) {
		AbstractAction item;

		if (canDrillDown()) {
			// One action object serves both targets, so it opens this node whichever menu invokes
			// it.
			item = new AbstractAction("Open") {
				public void actionPerformed(ActionEvent event) {
					drillDown();
				}
			};
			if (menu != null) {
				menu.add(item);
			}
			if (contextMenu != null)
				contextMenu.add(item);
		}

		app.dbgOut("EEP", getName() + "/" + getID() +
                ".makeMenu() before typeSpecificContextMenuChoices");
		typeSpecificContextMenuChoices(menu, contextMenu);
		app.dbgOut("EEP", getName() + "/" + getID() +
                ".makeMenu() after  typeSpecificContextMenuChoices");

		if (hasProperties()) {
			if (menu != null)
				menu.add(new JSeparator());
			if (contextMenu != null)
				contextMenu.add(new JPopupMenu.Separator());
			item = new AbstractAction("Properties ...") {
				public void actionPerformed(ActionEvent event) {
					onProperties();
				}
			};
			if (menu != null)
				menu.add(item);
			if (contextMenu != null)
				contextMenu.add(item);
		}
	}

	/**
	 * Defaults to false, so the Properties item is hidden unless a subclass overrides this.
	 */
	public boolean hasProperties() {
		return false;
	}

	/**
	 * Clearing the reference makes the next onProperties create a new dialog.
	 */
	public void setPropertyDialogClosed() {
		propDlg = null;
	}

	/**
	 * Hook for subclasses to add items between Open and Properties; either argument may be null.
	 */
	public void typeSpecificContextMenuChoices(JMenu menu, JPopupMenu contextMenu) {
	}

	/**
	 * Recurses into every child first, then hides and disposes this node's properties dialog if
	 * one is open.
	 */
	public void closeWindows(String reason) {
		app.dbgOut('o', "Closing windows in SpmTreeNode " + getName());
		SpmTreeIterator iterator = new SpmTreeIterator(app, app.getTree(), this);
		SpmTreeNode n;
		while ((n = iterator.next()) != null)
			n.closeWindows(reason);
		if (propDlg != null) {
			propDlg.setVisible(false);
			propDlg.dispose();
		}
	}

	public ImageIcon getTreeIcon() {
		return null;
	}

	public ImageIcon getRpIcon() {
		return null;
	}

	public ImageIcon getSmallRpIcon() {
		return null;
	}

	/**
	 * Logs, at most once per node, the simple class name, the node name and the value attribute of
	 * the element's State child. A placeholder is logged instead when the element or the State
	 * child is missing.
	 */
	public void statusError() {
		String name = this.getClass().toString();
		// Keeps the text after the last dot, so "class com.hp.asd.spm.client.SpmTreeNode" becomes
		// "SpmTreeNode".
		name = name.substring(name.lastIndexOf('.') + 1);
		String state = "";
		if (e != null) {
			SpmElement stateElement = e.findElement("State");
			if (stateElement == null)
				state = "<No state element!>";
			else
				state = stateElement.getAttribute("value");
		}
		else
			state = "<No SPMElement!>";
		if (!invalidReported) {
			// Only report the first time so we don't fill the log.
			invalidReported = true;
			app.dbgOut('y', name + " " + this.name +
					" has invalid state " + state);
			app.dbgOut('A', name + " " + this.name +
					" has invalid state " + state);
		}
	}

	/**
	 * paintRightPane puts the plural in the status bar but blanks the status when it equals
	 * "nodes", so this default shows no count.
	 */
	public String getDisplayType(boolean bPlural) {
		if (bPlural)
			return "Nodes";
		return "Node";
	}

	/**
	 * These two headers pair with the two cells that displayDetails returns per row, so both need
	 * to stay the same length.
	 */
	public Vector getDetailsColumns() {
		Vector col = new Vector(2);
		col.addElement("Component");
		col.addElement("Details");
		return col;
	}

	/**
	 * The first cell is the node itself; the second is a text cell.
	 */
	public Vector displayDetails() {
		Vector v = new Vector(2);

		v.addElement(this);
		v.addElement("No details for this component");

		return v;
	}

	/**
	 * Writes the value attribute of the State child element; if there is no State child, nothing
	 * changes.
	 */
	public void setStatus(String value) {
		SpmElement stateElement = e.findElement("State");
		if (stateElement == null)
			return;
		stateElement.setAttribute("value", value);
	}

	public Status getStatus() {
		return Status.Unknown;
	}

	public SpmDetailTable getPropertiesTable() {
		return null;
	}

	public SpmDetailTable getRightPaneTable() {
		return null;
	}

	/**
	 * Rebuilds the main panel from this node's children on the Swing thread. It uses the given
	 * view or, when viewArg is null, the application's current view.
	 */
	public void paintRightPane(ViewAs viewArg) {
		class UpdateRp
				implements Runnable {
			ViewAs viewArg = null;

			public UpdateRp(ViewAs vArg) {
				viewArg = vArg;
			}

			public void run() {
				SpmTree tree = app.getTree();
				SpmTreeIterator i = new SpmTreeIterator(app, tree, SpmTreeNode.this);
				SpmTreeNode node = null;
				SpmTreeNode child;
				boolean first = true;
				boolean firstDetails = true;
				Vector rows = new Vector();
				Vector cols = null;
				int count = 0;
				ViewAs view = (viewArg == null) ? app.getViewAs() : viewArg;
				JPanel displayPane = app.getMainPanel();
				displayPane.removeAll();
				// Details uses BorderLayout for the header and table, and Icons and List use
				// FlowLayout; any other view keeps the old layout.
				if (view == ViewAs.Details) {
					displayPane.setLayout(new BorderLayout());
				}
				else if (view == ViewAs.Icons) {
					displayPane.setLayout(new FlowLayout());
				}
				else if (view == ViewAs.List) {
					displayPane.setLayout(new FlowLayout());
				}

				while ((child = i.next()) != null) {
					// node records the first child, which later picks the item noun for the status
					// line.
					if (first) {
						first = false;
						node = child;
					}
					if (view == ViewAs.Details) {
						if (firstDetails) {
							// Headers come from the first child only, so every row is shown under
							// the first child's columns.
							cols = child.getDetailsColumns();
							// Columns should be same for all children of node.
							firstDetails = false;
							node = child;
						}
						rows.addElement(child.displayDetails());
					}
					else if (view == ViewAs.Icons) {
						app.addIconToPanel(child.displayIcon());
					}
					else if (view == ViewAs.List) {
					}
					count++;
				}
				// In Details view with no children, the panel is left empty and no table is built,
				// so the table field keeps any earlier table.
				if (view == ViewAs.Details) {
					if (count > 0) {
						table = new
								SpmDetailTable(app, rows, cols);
						table.setBackground(app.getColorBackground());
						table.setGridColor(app.getColorBackground());
						table.setForeground(app.getColorText());
						displayPane.add(table.getTableHeader(), BorderLayout.NORTH);
						displayPane.add(table, BorderLayout.CENTER);
					}
				}
				else if (view == ViewAs.Icons || view == ViewAs.List) {
				}
				// Components were removed and added after the panel was laid out, so it needs
				// revalidate and repaint.
				displayPane.revalidate();
				displayPane.repaint();

				// Package the count of items displayed to report at the
				// bottom of the window.
				String itemsString = "items";
				// Example: five children whose getDisplayType(true) returns "Disks" produce "5
				// Disks". Children using the default "Nodes" blank the status instead, as does a
				// node with no children.
				if (count > 0) {
					if (node != null)
						itemsString = node.getDisplayType(true);
					if (!itemsString.equalsIgnoreCase("nodes"))
						app.setStatus("" + count + " " + itemsString);
					else
						app.setStatus(" ");
				}
				else
					app.setStatus(" ");
			}
		}
		;

		// Deferred to the Swing thread, so the panel changes after this method returns.
		SwingUtilities.invokeLater(new UpdateRp(viewArg));
	}

	/**
	 * The right pane is updated only when this node currently has tree focus.
	 */
	public void addChild(SpmTreeNode child) {
		addChild(child, hasTreeFocus());
	}

	/**
	 * Inserts the child on the Swing thread and links consoles with their parents. Afterwards, if
	 * showIfFocused is set, it updates the right pane through addChildEpilog.
	 */
	public void addChild(SpmTreeNode child, boolean showIfFocused) {

        app.dbgOut("EC", getName() + "[" + getID() +
				"].addChild(" + child.getName() + "[" + child.getID() +
				"])");

        app.dbgOut("ECT", " addChild in thread " + Thread.currentThread().getName());

		// Tree changes from the operation thread are handed to the Swing thread.
        if ( Thread.currentThread().getName().equals("SpmOperationThread") ) {
            app.dbgOut("ECT", " addChild about to QUEUE aCAIS");
            final SpmTreeNode aChild = child;
            try {
                // invokeAndWait blocks until the insert and link finish, so the epilog below sees
                // the child in the tree; any exception, including one thrown inside the runnable,
                // is only logged.
                SwingUtilities.invokeAndWait(
                    new Runnable() { public void run() {  addChildAlreadyInSwing(aChild); linkConsoleAndSP("TN.addChild 1"); } } );
            } catch (Exception e) {
                app.dbgOut('e', "Update interrupted: " + e.toString());
            }

        } else {
            app.dbgOut("ECT", " addChild about to CALL aCAIS");
            addChildAlreadyInSwing(child);
            linkConsoleAndSP("TN.addChild 2");

        }
        if (showIfFocused)
            addChildEpilog(child, showIfFocused);
    }

    /**
     * Must run on the Swing thread. Inserts the child before the first existing child whose tree
     * text sorts after the child's name, ignoring case, then scrolls it into view. Example:
     * children "alpha" and "delta" with new child "Beta" put Beta at index 1. A name equal to an
     * existing one goes after it.
     */
    public void addChildAlreadyInSwing(SpmTreeNode child) {
        app.dbgOut("EC", getName() + "[" + getID() +
                "].addChildAlreadyInSwing(" + child.getName() + "[" + child.getID() +
                "])");
        app.dbgOut("ECT", " addChildAlreadyInSwing in thread " + Thread.currentThread().getName());


		SpmTree tree = app.getTree();
		SpmTreeIterator treeIterator =
            new SpmTreeIterator(app, tree, this);
		DefaultTreeModel spmModel = tree.getSpmModel();
		int index = 0;
		SpmTreeNode node;
		boolean foundLocation = false;

		// Insert in name order.
		while ((node = treeIterator.next()) != null) {
			if (child.getName().compareToIgnoreCase(node.toString()) < 0) {
				spmModel.insertNodeInto(child, this, index);
				foundLocation = true;
				break;
			}
			index++;
		}
		// Reached when no child sorts after the new one; index then equals the child count, which
		// is 0 for an empty parent.
		if (!foundLocation) {
			spmModel.insertNodeInto(child, this, index);
		}
		TreePath childPath = new TreePath(child.getPath());
		tree.scrollPathToVisible(childPath);
	}

	public void addChildEpilog(SpmTreeNode child) {
		addChildEpilog(child, hasTreeFocus());
	}

	/**
	 * Acts only while this node has tree focus. In Icons view the child's icon is appended when
	 * showIfFocused is set; in Details view the whole pane is repainted whatever showIfFocused
	 * says.
	 */
	public void addChildEpilog(SpmTreeNode child, boolean showIfFocused) {
		ViewAs viewAs = app.getViewAs();
		if (hasTreeFocus()) {
			if (viewAs == ViewAs.Icons && showIfFocused)
				app.addIconToPanel(child.displayIcon());
			if (viewAs == ViewAs.Details)
				paintRightPane(ViewAs.Details);
		}
	}

    /**
     * A console-parent node looks up the console named by its Console property and links the two
     * in both directions. When that property is "Unknown" on anything but a platform node, the
     * existing console link is removed first. A console node searches the platforms subtree for
     * its parent instead, and any other node only logs.
     */
    public void linkConsoleAndSP(String why) {
        SpmTree tree = app.getTree();
        app.dbgOut("D8SC", "++++ <" + getID() + "/" + getName() + ">.linkConsoleAndSP(" + why + ") telnetPort:" + getAttribute("telnetPort", "Unknown"));
        if ( this instanceof ConsoleParentI ) {
            if ( this instanceof SpmHardPartitionTreeNode )
                app.dbgOut("D8SCD", showNode());
            ConsoleParentI sp = (ConsoleParentI) this;
            String cName = getPropertyValue("Console");
            SpmConsoleTreeNode childConsole = tree.getConsoleNodeByID(cName);
            app.dbgOut("D8SC", "LINK SP <" + getName() + "> looking for console " + cName);
            if ( cName.equals("Unknown") && !( this instanceof SpmPlatformTreeNode ) ) {
                SpmConsoleTreeNode oldConsole = sp.getConsole();
                String oldConsoleName = "<Not Present>";
                String oldConsoleCType = "<no ctype>";
                if (oldConsole != null) {
                    oldConsoleName = oldConsole.getID() + "/" + oldConsole.getName();
                    oldConsoleCType = oldConsole.getCtype();

                }
                app.dbgOut("LINKU", "Console unmapped; old console: " + oldConsoleName + " of type <" + oldConsoleCType + ">");
                // Both sides are cleared and then renamed with their own names, which runs
                // setTreeName and refreshes their tree text.
                if ( oldConsole != null) {
                    sp.setConsole(null);
                    oldConsole.setConsoleParent(null);
                    setName(getName(), "TN.link unlink");
                    oldConsole.setName(oldConsole.getName(), "TN.link unlink");
                }
            }
            // If the console already has a parent, that is only logged; the console is reassigned
            // to this node either way.
            if ( childConsole != null ) {
                ConsoleParentI oldPartition = childConsole.getConsoleParent();
                if ( oldPartition != null )
                    app.dbgOut("D8SC", "Console " + childConsole.getID() + "/" + childConsole.getName() + " already has a parent:" + oldPartition.getID() + "/" + oldPartition.getName());
                app.dbgOut("D8SC", "SubPartition " + getName() + " found console " + childConsole.getName());
                sp.setConsole(childConsole);
                childConsole.setConsoleParent(sp);
            }
            // Re-setting the same name runs setTreeName, refreshing this node's tree text and
            // reloading it in the model.
            setName(getName(), "TN.link");
        } else if ( this instanceof SpmConsoleTreeNode ) {
            // Add this console if possible
            app.dbgOut("D8L9", getID() + "/" + getID() + " about to call linkConsole.");
            // The search starts at the platforms node at depth 0.
            linkConsole(tree.getPlatformsNode(), 0);
        }
        app.dbgOut("D8SC", "---- <" + getID() + "/" + getName() + ">.linkConsoleAndSP() telnetPort:"+ getAttribute("telnetPort", "Unknown"));
    }

	// Searches the tree below topNode (the platforms node if null) for the
	// (sub)partition whose Console property matches this console's ID and
	// links the two.  Returns true when a match was found.
    public boolean linkConsole(SpmTreeNode topNode, int level) {
        SpmTreeNode topPar = topNode;
        SpmTree tree = app.getTree();
		if (topPar == null)
			topPar = tree.getPlatformsNode();

		SpmTreeIterator spIt = new SpmTreeIterator(app, tree, topPar);
		SpmTreeNode child = null;
		String cName = null;
		String id = getID();
		app.dbgOut("D8L9", "ENTER " + getID() + ".linkConsole(" + topPar.getID() + ", depth:" + level + ")");
		// Depth-first: each child is checked and its subtree searched before the next sibling, so
		// the first match in that order wins and ends the whole search.
		while( (child = spIt.next()) != null) {
			SpmTreeNode node = child;
			app.dbgOut("D8L9", getID() + ".linkConsole(" + topPar.getID() + ") child:" + node.getID());
			if ( child instanceof ConsoleParentI) {
				cName = node.getPropertyValue("Console");
				app.dbgOut("D8L9", "Child " + node.getID() + " console:" + cName + "==" + id + "?");
				// Case-insensitive match of the child's Console property against this node's ID.
				// The cast below requires this method to be called on a console node.
				if ( id.equalsIgnoreCase(cName) ) {
					app.dbgOut("D8SC", " Console " + getName() + " found (sub)partition " + node.getName());
					SpmConsoleTreeNode me = (SpmConsoleTreeNode) this;
					((ConsoleParentI)child).setConsole(me);
					me.setConsoleParent((ConsoleParentI)child);
					return true;
				}
				// A console parent that does not match may still contain nested (sub)partitions,
				// so its subtree is searched too.
				if (linkConsole(node, level+1))
					return true;
            } else
                if (linkConsole(node, level+1))
					return true;
		}
		app.dbgOut("D8L9", "EXIT linkConsole - no more children for " + topPar.getID() + " at depth " + level);
        return false;
    }

	/**
	 * One dialog per node: a later request brings the existing dialog to the front instead of
	 * opening another.
	 */
	public void onProperties() {
		if (propDlg == null) {
			propDlg = new PropertiesDlg(app, this, app.getTopmostFrame(), false);
			propDlg.setLocationRelativeTo(null);
			propDlg.show();
		}
		else
			propDlg.toFront();
	}

	public SOGetSMCDiskUse getSoDiskUse() {
		return null;
	}

	/**
	 * Replaces this node's element with a new wrapper around the document element whose ID matches
	 * getID, renames the node from its Name property, then refreshes every child the same way. The
	 * ID is read before the element is replaced, so the old element's ID picks the new one.
	 */
	public void refreshElement() {
		Document doc = app.getSMapDocument();
		String sn = getID();
		SpmElement e = new SpmElement(app,
				doc.getElementById(sn));
		setElement(e);
		app.dbgOut("D8P", "Set new SpmElement for " +
				getDisplayType(false) + " " + getName() + "; Name property:" + e.getPropertyValue("Name"));
		setName(getPropertyValue("Name"), "TN.refresh");

		SpmTreeIterator i = new SpmTreeIterator(app,
				app.getTree(), this);
		SpmTreeNode node;
		while ((node = i.next()) != null)
			node.refreshElement();
	}

	public String getConsoleNameFromElement() {
		app.dbgOut("D8P", "SpmTreeNode.getConsoleNameFromElement returning null.");
		return "";
	}

	public String showNode() {
		if (e != null)
			return e.showNode();
		return "<No SpmElement>";
	}

	// Removes this node and children from the XML.  Called when
	// the node and children are being removed from the tree.  Also
	// unregisters the IDs of the removed elements.
	//
	public void removeXML(String reason) {
		SpmTreeIterator iterator = new SpmTreeIterator(
				app, app.getTree(), this);
		SpmTreeNode c;
		// Children are removed first, while this node's element is still in the document.
		while ((c = iterator.next()) != null) {
			c.removeXML(reason);
		}
		app.dbgOut("D7DX", "removing XML from " + getID());
    Element el = app.getSMapDocument().getElementById(getID());
		if (el == null) {
			app.dbgOut('A', "Error - " + e.toString() +
					" - can't find node to be deleted.");
			return;
		}

    // unregister all ID's of this element
    DOMUtils.unregisterAllIds(el, "ID");

    // Detaching the element from its parent drops its whole subtree from the document.
    el.getParentNode().removeChild(el);
	}



	/**
	 * Returns the stored name, not the user object currently shown in the tree.
	 */
	public String getName() {
		app.dbgOut("TNGN", "<" + getID() + "/" + name + ">.getName() returning <" + name + ">");
        return name;
    }

    // Logs the change and dumps a stack trace when the name becomes "Unknown".
	protected void setName(String newName, String why) {
		app.dbgOut("TNSN", "<" + getID() + "/" + name + ">.setName(" + newName + ", " + why + ")");
		name = newName;
        // Every rename reloads this node in the tree model through setTreeName.
        setTreeName("TN.setName");
		if (name.equals("Unknown")) {
			Exception e = new Exception("Console name <Unknown>.");
			app.dbgOut("TNSN", "Name is <Unknown>.  Why?");
			// The exception only captures the current stack; it is printed, never thrown, and only
			// when app.dbgEnabled("e") is true.
			if (app.dbgEnabled("e"))
				e.printStackTrace();
		}

	}

	/**
	 * The cast assumes every parent is an SpmTreeNode; for the root, super.getParent gives null
	 * and null is returned.
	 */
	public SpmTreeNode getSpmParent() {
		return (SpmTreeNode)super.getParent();
	}

    /**
     * Hook for the text shown in the tree; by default it is the plain name.
     */
    public String getTreeName(String why) {
        app.dbgOut("TNGN", "<" + getID() + "/" + name + ">.getTreeName(" + why + ") returning <" + getName() + "> from " + Thread.currentThread().getName());
        return getName();
    }

	public void setTreeName(String why) {
		app.dbgOut("TNSN", "<" + getID() + "/" + name + ">.setTreeName(" + why + ") called from " + Thread.currentThread().getName());

        // Tree updates from the operation thread run in the Swing thread.
        if (Thread.currentThread().getName().equals("SpmOperationThread")) {
            try {
                SwingUtilities.invokeAndWait(
                    new Runnable() { public void run() {  setTreeNameInternal(); } } );
            } catch (Exception e) {
                app.dbgOut('e', "Update interrupted: " + e.toString());
            }
        } else
            setTreeNameInternal();
	}

    /**
     * Sets the trimmed tree name as the user object and notifies the model. It then reloads this
     * node's subtree while keeping the expanded state of the whole tree.
     */
    public void setTreeNameInternal() {

		String nName = getTreeName("STNI").trim();
		app.dbgOut("TNSN", "<" + getID() + "/" + name + ">.setTreeNameInternal(" + nName + ")");
        setUserObject(nName);

		if (app.dbgEnabled("TNSN!")) {
			// When debugging, skip the tree reload below so the tree
			// keeps its current layout.
			return;
		}
		// The node's position in the tree may need updating.  Save the
		// expanded state of the tree, reload it, restore the state.

		DefaultTreeModel spmModel = app.getTree().getSpmModel();
		spmModel.nodeChanged(this);
		// A LinkedHashMap keeps insertion order, which restoreExpanded relies on to apply children
		// before parents.
		HashMap expandedState = new LinkedHashMap();

        app.dbgOut("TNSN", getID() + " ---------------------------------------------------------");
		// State is saved from the root, so every recorded path can be reapplied after the reload.
		saveExpanded(app.getTree().getRoot(), expandedState);
		spmModel.reload(this);
		restoreExpanded(expandedState);
    }

    /**
     * Shows a blocking message dialog, but only when app.dbgEnabled("STN-BPT") is true.
     */
    protected void breakpoint(int bpt, String msg) {
        if (!app.dbgEnabled("STN-BPT"))
            return;
        JOptionPane.showMessageDialog( null,
            "SpmTN BPT " + bpt + ":" + msg,
            "Debug breakpoint",
            JOptionPane.INFORMATION_MESSAGE);

    }
    /**
     * Only nodes that can drill down are recorded and descended into. Children are recorded
     * before their parent.
     */
    private void saveExpanded(SpmTreeNode node, HashMap state)  {
		SpmTree tree = app.getTree();
	    TreePath path = new TreePath(node.getPath());
		if (node.canDrillDown()) {
    	    SpmTreeIterator iterator = new SpmTreeIterator(app, tree, node);
    	    SpmTreeNode child;
    	    while ((child = iterator.next()) != null)
				saveExpanded(child, state);
			// The stored flag is whether the path is collapsed, so true means collapsed.
			state.put(node.getID(), new Boolean( tree.isCollapsed(path) ) );
		}
    }

    /**
     * Each saved node's state is applied to that node, children before their parent, since
     * expanding or collapsing a path expands its ancestors. IDs no longer found in the tree are
     * skipped.
     */
    private void restoreExpanded(HashMap state) {
		Iterator i = state.entrySet().iterator();
		boolean expand;
		SpmTreeNode node;
		SpmTree tree = app.getTree();
        while (i.hasNext()) {
            Map.Entry entry = (Map.Entry)i.next();
			node = tree.getNodeByID((String) entry.getKey(), null, true);
			if (node != null) {
				// Stored values record collapsed, so the flag is inverted: a stored false expands
				// the path and a stored true collapses it.
				expand = !((Boolean)entry.getValue()).booleanValue();
			    TreePath path = new TreePath(node.getPath());
			    if (expand)
					tree.expandPath(path);
				else
					tree.collapsePath(path);
			}
		}
	}

}
