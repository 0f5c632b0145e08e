/*
 * Creates a hard-partition tree node under a given platform node and then builds its
 * sub-partitions by running an EOSubPartition for each SubPartition element. The constructor logs
 * the parent's name and the element's id, so both arguments must be non-null. execute returns the
 * new hard-partition node.
 */
package com.hp.asd.spm.client;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EOHardPartition extends EventOperation {

	private SpmElement e;
	private SpmPlatformTreeNode parent = null;

	public EOHardPartition(SpmClient piApp, SpmPlatformTreeNode piParent,
			String piName, SpmElement pieRaw) {
		super(piApp, "EOHardPartition");
		e = pieRaw;
		parent = piParent;
		setName(piName);
		piApp.dbgOut("E3", "EOHardPartition(" + name + ").init; parent:"
				+ parent.getName());
		piApp.dbgOut("E3D", "EOHardPartition(" + name + ").init; id:"
				+ e.getID() + " parent:" + parent.getName() + "\ne:"
				+ e.showNode());
	}

	@Override
	public Object execute() {

		SpmHardPartitionTreeNode hardPartitionNode = new SpmHardPartitionTreeNode(
				app, getSqn(), parent, name, e);
		app.dbgOut("E3", "EOHardPartition(" + name + ").execute; parent:"
				+ parent.toString() + "; e:<" + e + ">");

		// The node is attached to the platform before its sub-partitions are built, and it is
		// passed to each EOSubPartition as their parent.
		parent.addChild(hardPartitionNode);

		// Scan attributes looking for instances of "SubPartition".
		NodeList nlSubPartition = e.getElementsByTagName("SubPartition");
		app.dbgOut("E3",
				" #SubPartitions:" + nlSubPartition.getLength());

		for (int j = 0; j < nlSubPartition.getLength(); j++) {
			Element subPartitionNode = (Element) nlSubPartition.item(j);
			SpmElement pieSubPartition = new SpmElement(app, subPartitionNode);
			EOSubPartition eo = new EOSubPartition(app, hardPartitionNode,
					pieSubPartition.getPropertyValue("Name"), pieSubPartition);
			// Run inline rather than queued, so every sub-partition has been processed before this
			// method returns.
			eo.execute();
		}

		// Re-applies the node's current name once all sub-partitions have been processed.
		hardPartitionNode.setName(hardPartitionNode.getName(),
				"EOHardPartition.exec");
		return hardPartitionNode;
	}
}
