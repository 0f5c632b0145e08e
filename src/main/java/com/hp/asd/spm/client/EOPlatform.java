/*
 * Builds one platform subtree from an XML element. The element's Model property is matched against
 * the application's model table to choose the platform node class. The node is then attached under
 * Platforms, and EOConsole and EOHardPartition are run inline for each Console and Partition
 * element. Finally it triggers app.update(null) and queues a toolbar refresh. execute returns null
 * whether or not a platform was added.
 */
package com.hp.asd.spm.client;

import com.hp.asd.util.common.Parser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Build one platform subtree and add it to that part of the tree.
 */
public class EOPlatform extends EventOperation implements SpmConstants {

	private SpmElement e;

	public EOPlatform(SpmClient piApp, String piName, SpmElement pieRaw) {
		super(piApp, "EOPlatform");
		setName(piName);
		e = pieRaw;

		String model = e.getPropertyValue("Model");
		piApp.dbgOut("E1", getSqn() + " EOPlatform(" + name + ").init; model:"
				+ model);
	}

	@Override
	public Object execute() {
		String model = e.getPropertyValue("Model");
		app.dbgOut("E1", getSqn() + " EOPlatform(" + name
				+ ").execute; model:" + model);

		SpmTree tree = app.getTree();

		SpmPlatformTreeNode platform = null;
		// Without the model table no platform can be classified, so this logs on two debug
		// channels and adds nothing.
		String[] models = app.getModels();
		if (models == null) {
			app.dbgOut("e", "Model numbers not available when adding platform "
					+ name);
			app.dbgOut("E1", "Model numbers not available when adding platform "
					+ name);
			return null;
		}

		// Each entry is split on "|": field 0 selects the node class and field 1 is the model
		// number. For example, with model "1234", the entry "M|1234" yields an
		// SpmEV7PlatformTreeNode. The first match wins because of the break.
		for (int m = 0; m < models.length; m++) {
			String[] fields = Parser.getFields(models[m], "|");
			// A malformed entry aborts the whole operation, but only if it is reached before a
			// match.
			if (fields.length < 2)
				throw new IllegalArgumentException(
						"There must be at least 2 fields per model");
			if (fields[0].equals("W") && model.equals(fields[1])) {
				platform = new SpmEV6PlatformTreeNode(app, getSqn(), name, e);
				app.dbgOut("E1", getSqn() + " EOPlatform(" + name + ").execute after creating WF platform tree node.");
				break;
			}
			if (fields[0].equals("M") && model.equals(fields[1])) {
				platform = new SpmEV7PlatformTreeNode(app, getSqn(), name, e);
				app.dbgOut("E1", getSqn() + " EOPlatform(" + name + ").execute after creating MV platform tree node.");
				break;
			}
		}

		// An unmatched model is logged and skipped, so none of its consoles or partitions are
		// processed.
		if (platform == null) {
			app.dbgOut("e", "EOPlatform(" + name
					+ ") has unknown model " + model + "; ignored.");
			return null;
		}

		if (platform != null) {
			tree.getPlatformsNode().addChild(platform);
		}

		// -----
		// Scan attributes looking for instances of Console.
		// Add a child node under the Platforms branch for each one.
		// -----

		NodeList nlConsole = e.getElementsByTagName("Console");
		for (int c = 0; c < nlConsole.getLength(); c++) {
			Element consoleElement = (Element) nlConsole.item(c);
			SpmElement pieConsole = new SpmElement(app, consoleElement);
            // The property list is only used for the debug count.
            SpmNodeList properties = pieConsole.findElements("PropertyMap.Property");

            app.dbgOut("E@", "  # Properties:" + properties.size());

            // The element and its id are both passed, and EOConsole uses the element since it is
            // non-null; OS_CONSOLE fixes the console type.
            EOConsole eo = new EOConsole(app,
					pieConsole.getPropertyValue("Name"), pieConsole, pieConsole
							.getID(), OS_CONSOLE);
		eo.execute();
		}

		// -----
		// Scan attributes looking for instances of Partition.
		// Add a child node under the Platform branch for each one.
		// -----

		if (platform != null) {
			NodeList nlPartition = e.getElementsByTagName("Partition");
			app.dbgOut("E1", getSqn() + "  #Partitions:" + nlPartition.getLength());
			// Every Partition element becomes a hard partition whose parent is this platform node.
			for (int j = 0; j < nlPartition.getLength(); j++) {
				Element partitionElement = (Element) nlPartition.item(j);
				SpmElement pieRawPartition = new SpmElement(app,
						partitionElement);
				EOHardPartition eo = new EOHardPartition(app, platform, pieRawPartition
						.getPropertyValue("Name"), pieRawPartition);
				eo.execute();
			}
		}
		

        app.update((SpmElement) null);
        
        // Enable/disable toolbar.
        app.queueOperation(new EOUpdateToolbar(app));

		return null;
	}
}
