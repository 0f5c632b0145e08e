package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Remove the existing tree node for the hard partition.
 */
public class EOHardPartitionRemove extends EventOperation implements
		SystemMapConstants {

	private SpmHardPartitionTreeNode hp;

	public EOHardPartitionRemove(final SpmClient piApp,
			final SpmHardPartitionTreeNode piHP) {
		super(piApp, "EOHardPartitionRemove");
		hp = piHP;
		if (hp != null) {
			setName(hp.getName());
		}
		piApp.dbgOut("EH", "EOHardPartitionRemove(" + name + ").init");
	}

	@Override
	public Object execute() {

		if (hp == null) {
			return null;
		}
		
		// Windows are closed before the node leaves the tree, while the node is still attached.
		hp.closeWindows("HP remove");

		app.dbgOut("EH", "EOHardPartitionRemove(" + name
				+ ").execute XML element:" + hp.getElement());

		SpmTree tree = app.getTree();

		// The parent and focus flags are read before removal, since the node has no parent
		// afterwards.
		SpmTreeNode parentNode = (SpmTreeNode) hp.getParent();

		boolean hpFocused = hp.hasTreeFocus();

		DefaultTreeModel model = tree.getSpmModel();

		// Remove the hard partition from the tree.
		try {
			model.removeNodeFromParent(hp);
		} catch (IllegalArgumentException e) {
			app.dbgOut('A', getSqn() + " EOHardPartitionRemove(" + name
					+ ").execute failed - doesn't have a parent.");
			// On this failure, nothing else runs: there is no update, repaint, selection change or
			// toolbar refresh.
			return null;
		}

		app.update((SpmElement) null);

		// Get the viewas and the right panel, based on the viewas.
		ViewAs viewas = app.getViewAs();

		// If the parent node is focused, take appropriate action to make the
		// hard partition disappear.
		app.dbgOut("EH", getSqn() + "  parentNode focused:" + parentNode.hasTreeFocus()
				+ "; viewAs:" + viewas.getName());
		if (parentNode.hasTreeFocus()) {
			if (viewas == ViewAs.Icons) {
				// The icon is looked up by the partition's name, which is still set after removal.
				app.removeIconFromPanel(hp.getName());
			}
			if (viewas == ViewAs.Details) {
				parentNode.paintRightPane(ViewAs.Details);
			}

		}

		// If the hard partition was focused, set the selection to its parent
		// node.
		if (hpFocused) {
			// Selection moves to the former parent because the partition node is gone.
			tree.setSelectionPath(new TreePath(parentNode.getPath()));
		}

        // Enable/disable toolbar.
        app.queueOperation(new EOUpdateToolbar(app));

		return null;
	}

}
