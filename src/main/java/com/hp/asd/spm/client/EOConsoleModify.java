package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Refresh the existing tree node for the console.
 */
public class EOConsoleModify extends EventOperation implements SystemMapConstants {

	private SpmConsoleTreeNode console;

	public EOConsoleModify(SpmClient piApp, SpmConsoleTreeNode piConsole) {
		super(piApp, "EOConsoleModify");
		console = piConsole;
		String cname = null;
		if (console != null) {
			cname = console.getName();
		}
		piApp.dbgOut("ECO", getSqn() + " EOConsoleModify(" + cname + ").init");
	}

	@Override
	public Object execute() {

		if (console == null) {
			return null;
		}

		app.dbgOut("ECO", getSqn() + " EOConsoleModify(" + console.getName()
				+ ").execute");

		SpmTree tree = app.getTree();

		// Focus is read before the rename and reload change the model.
		boolean consoleFocused = console.hasTreeFocus();

		DefaultTreeModel model = tree.getSpmModel();

		// If I had the focus, preserve it.
		if (consoleFocused) {
			tree.setSelectionPath(new TreePath(console.getPath()));
		}
		console.setTreeName("EOConsoleModify");
		console.setName(console.getTreeName("EOConsMod"), "EOConsMod");
		// nodeChanged refreshes the console's own label; reload also rebuilds the subtree below
		// it.
		model.nodeChanged(console);
		model.reload(console);

		// Get the viewas and the right panel, based on the viewas.
		ViewAs viewas = app.getViewAs();

		// The console must still be attached here; a detached console has a null parent and fails
		// on the getName below.
		SpmTreeNode consolesNode = (SpmTreeNode) console.getParent();

		app.dbgOut("ECO", getSqn() + "  consolesNode:"
				+ consolesNode.getName() + " focused:"
				+ consolesNode.hasTreeFocus() + "; viewAs:" + viewas.getName());

		if (console.getConsoleParent() != null) {
			app.dbgOut("ECO", " parent:"
					+ ((SpmTreeNode) console.getConsoleParent()).getName());
		}

		// If I'm under the focused node, refresh its view.
		if (consolesNode.hasTreeFocus()) {
			// Icon view only swaps this console's icon; details view repaints the parent's whole
			// list.
			if (viewas == ViewAs.Icons) {
				app.replaceIcon(console.getName(), console.displayIcon());
			}
			if (viewas == ViewAs.Details) {
				consolesNode.paintRightPane(ViewAs.Details);
			}
		}

		// Update the console itself, if it's focused.
		if (console.hasTreeFocus()) {
			console.paintRightPane(ViewAs.Details);
		}

        // Enable/disable toolbar.
        app.queueOperation(new EOUpdateToolbar(app));
        
		return null;
	}

}
