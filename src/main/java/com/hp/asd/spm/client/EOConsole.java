/*
 * Builds one console tree node, from an SpmElement or else a string id, and hangs it under the
 * generic or the platform consoles branch according to its console type. The constructor only
 * stores its inputs and logs them; execute does the building and attaching and returns the new
 * node, or null when both element and id are null.
 */
package com.hp.asd.spm.client;

/**
 * Create a tree node for the console and add it to the tree.
 */
public class EOConsole extends EventOperation implements SpmConstants {

	private String cType;
	private SpmElement e;
	private String id;

	public EOConsole(SpmClient piApp, String piName, SpmElement e,
			String piID, String pcType) {
		super(piApp, "EOConsole");
		setName(piName);
		cType = pcType;
		this.e = e;
		id = piID;
		if (this.e != null) {
			piApp.dbgOut("E@", getSqn() + " EOConsole(" + name + ").init; id[e]:"
					+ this.e.getID() + " type:" + cType);
		}
		if (id != null) {
			piApp.dbgOut("E@", getSqn() + " EOConsole(" + name + ").init; id[s]:" + id
					+ " type:" + cType);
		}
	}

	@Override
	public Object execute() {
		SpmConsoleTreeNode consoleNode = null;

		// The element takes precedence: when it is non-null, the id is ignored even if one was
		// given.
		if (e != null)
		{
			// Only STANDALONE_CONSOLE yields a generic node; every other type string yields a
			// platform node.
			if (cType.equals(STANDALONE_CONSOLE))
			{
				consoleNode = new SpmGenericConsoleTreeNode(app, getSqn(), name, e, cType);
			}
			else
			{
				consoleNode = new SpmPlatformConsoleTreeNode(app, getSqn(), name, e, cType);
			}
		}
		else
		{
			if (id != null)
			{
				if (cType.equals(STANDALONE_CONSOLE))
				{
					consoleNode = new SpmGenericConsoleTreeNode(app, getSqn(), name, id, cType);
				}
				else
				{
					consoleNode = new SpmPlatformConsoleTreeNode(app, getSqn(), name, id, cType);
				}
			}
		}
		
		app.dbgOut("E@", getSqn() + " EOConsole(" + name + ").execute cType:"
				+ cType);

		// With neither element nor id there is no node, so nothing is attached and null is
		// returned.
		if (consoleNode != null) {
			if (cType.equals(STANDALONE_CONSOLE))
			{
				app.getTree().getGenericConsolesNode().addChild(consoleNode);
			}
			else
			{
				app.getTree().getPlatformConsolesNode().addChild(consoleNode);
			}
		}

		return consoleNode;
	}

}
