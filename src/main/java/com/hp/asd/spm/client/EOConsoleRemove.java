package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;

import javax.swing.tree.TreePath;

/**
 * Remove the existing tree node for the console.
 */
public class EOConsoleRemove extends EventOperation implements SystemMapConstants {

	private SpmConsoleTreeNode console;

	public EOConsoleRemove(SpmClient piApp, SpmConsoleTreeNode piConsole) {
		super(piApp, "EOConsoleRemove");
		console = piConsole;
		if (console == null) {
			piApp.dbgOut("E7", "EOConsoleRemove(<null>).init");
			return;
		}

		setName(console.getName());
		piApp.dbgOut("E7", "EOConsoleRemove(" + name + ").init");
	}

	@Override
	public Object execute() {

		if (console == null) {
			return null;
		}
		
		app.dbgOut("E7", "EOConsoleRemove(" + name + ").execute XML element:"
				+ console.getElement());

		app.dbgOut("E7", "EOConsoleRemove BEGIN; consoles:"
				+ app.getTree().getConsolesNode().sChildren());

		SpmTree tree = app.getTree();

		// Parent and focus flags are captured first, because removeNodeFromParent leaves the
		// console with no parent.
		SpmTreeNode consoleParentNode = (SpmTreeNode) console.getParent();

		boolean consoleFocused = console.hasTreeFocus();
		boolean parentNodeFocused = consoleParentNode.hasTreeFocus();

		// Detach the console from its console parent.
		ConsoleParentI parent = console.getConsoleParent();
		SpmTreeNode parentNode = (SpmTreeNode) parent;
		// Only a console that has a console parent is unlinked; the parent's name is then set
		// again so its tree label refreshes.
		if (parentNode != null) {
			app.dbgOut("E7", "Unsetting console in parent.");
			parent.setConsole(null);
			parentNode.setName(parentNode.getName(),
					"EOConsoleRemove.exec");
		}

		// Remove the console from the tree.
		try {
			// Both failures are logged and rethrown, so no view, selection or toolbar update
			// happens after them.
			tree.getSpmModel().removeNodeFromParent(console);
		} catch (IllegalArgumentException e) {
			app.dbgOut('A', getSqn() + " EOConsoleRemove(" + name
					+ ").execute failed - doesn't have a parent.");
			throw e;
		} catch (ArrayIndexOutOfBoundsException ex) {
			app.dbgOut('A', getSqn() + " EOConsoleRemove(" + name
					+ ").execute failed - doesn't have a parent.");
			throw ex;
		}

		// Get the viewas and the right panel, based on the viewas.
		ViewAs viewas = app.getViewAs();

		// If the parent node is focused, take appropriate action to make the
		// console disappear.
		app.dbgOut("E7", getSqn() + "  parent:" + consoleParentNode.getID()
				+ "/" + consoleParentNode.getName());
		app.dbgOut("E7", getSqn() + "  parent focused:" + parentNodeFocused
				+ "; viewAs:" + viewas.getName() + " consoleFocused:"
				+ consoleFocused);
		if (parentNodeFocused) {
			if (viewas == ViewAs.Icons) {
				// The icon is looked up by the console's name, which is still available after
				// removal.
				app.removeIconFromPanel(console.getName());
			}
			if (viewas == ViewAs.Details) {
				consoleParentNode.paintRightPane(ViewAs.Details);
			}

		}

		// If the console was focused, set the selection to its parent node.
		if (consoleFocused) {
			// Selection moves to the former parent, since the console node is no longer in the
			// tree.
			tree.setSelectionPath(new TreePath(consoleParentNode.getPath()));
		}

        // Enable/disable toolbar.
        app.queueOperation(new EOUpdateToolbar(app));

        // The console is detached now, so this path holds only the console node itself.
        TreePath path = new TreePath(console.getPath());
        app.queueOperation(new UOChangeTreeNode(app, path.toString(), path));

		return null;
	}

}
