package com.hp.asd.spm.client;

/**
 * Root node of the SPM tree.
 */

public class SpmRootTreeNode extends SpmTreeNode {
	/**
	 * Unlike platform nodes, this takes no element. Its ID is the constant "root".
	 */
	public SpmRootTreeNode(SpmClient app, long nid, String elementName) {
		super(app, nid, elementName); // app, Node ID, label
	}
	
	 // root node
	public String getID() { return "root"; }
}
