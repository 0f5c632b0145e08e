package com.hp.asd.spm.client;

import com.hp.asd.util.common.DOMWriter;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.tree.TreePath;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Debug menu of the client. makeMenu can put the same actions into any JMenu or JPopupMenu.
 */
public class SpmDebugMenu extends JMenu implements SpmConstants {
	
    // owning client application.
    SpmClient app;

    // filenames for files used to read and write
    // XML data structures on disk.
    
    private String debugModelsXMLfilename    = "smc/dbg_Models.xml";
	private String debugXMLfilename          = "smc/dbg_SystemMap.xml";
	private String debugTemplatesfilename    = "smc/dbg_Templates.xml";

    // dynamically loaded debug helper.
    private SpmDbgStatic m_static;
    
    // node remembered by the Save action for use
    // by the saved-node actions.
    private static SpmTreeNode savedNode = null;
    
	/**
	 * Fills only this menu. The popup argument is null, so no popup gets entries here.
	 */
	public SpmDebugMenu(SpmClient app) {
				
		this.app = app;

		setText("Debug");
		makeMenu(this, null);
	}
	
	/**
	 * Adds the debug actions to the given menu and/or popup menu.
	 * The developer-only part of this menu is only added when
	 * debugging flags "WX" are enabled.
	 */
	protected void makeMenu(JMenu dm, JPopupMenu pm){
		
		// Each action object is added to every menu that is non-null, so the menu and popup
		// entries share one action. A null menu is skipped.
		AbstractAction aa;
	
		aa = new AbstractAction("Change dbgOut settings ...") {
			public void actionPerformed (ActionEvent e) {OnChangeDbgSettings(e);}
		};
		if(dm!=null)dm.add(aa);
		if(pm!=null)pm.add(aa);
	
		aa = new AbstractAction("Step Operation Queue") {
			public void actionPerformed (ActionEvent e) {app.stepOpQueue();}
		};
		if(dm!=null)dm.add(aa);
		if(pm!=null)pm.add(aa);

		aa = new AbstractAction("Run Operation Queue") {
			public void actionPerformed (ActionEvent e) {app.runOpQueue();}
		};
		if(dm!=null)dm.add(aa);
		if(pm!=null)pm.add(aa);

		if(dm!=null)dm.add(new JSeparator());
        if(pm!=null)pm.add(new JSeparator());
		
		aa = new AbstractAction("Run Update thread") {
			public void actionPerformed (ActionEvent e) {app.queueOperation(new EORunUpdateThread(app));}
		};
		if(dm!=null)dm.add(aa);
		if(pm!=null)pm.add(aa);

		aa = new AbstractAction("View XML") {
			public void actionPerformed (ActionEvent e) {
				SpmElement el = new SpmElement(app,app.getSystemMap());
				System.out.println(el.showNode());
			}
		};
		if(dm!=null)dm.add(aa);
		if(pm!=null)pm.add(aa);

		// The entries below exist only if "WX" is enabled when the menu is built. Turning the flag
		// on later does not add them to a menu that already exists.
		if(app.dbgEnabled("WX")){
			aa = new AbstractAction("Show Consoles") {
				public void actionPerformed (ActionEvent e) {onShowConsoles();}
			};
			if(dm!=null)dm.add(aa);
			if(pm!=null)pm.add(aa);

			aa = new AbstractAction("Read Models XML") {
				public void actionPerformed (ActionEvent e) {onReadModelsXML();}
			};
			if(dm!=null)dm.add(aa);
			if(pm!=null)pm.add(aa);

			aa = new AbstractAction("Show XML Models") {
				public void actionPerformed (ActionEvent e) {onShowModels();}
			};
			if(dm!=null)dm.add(aa);
			if(pm!=null)pm.add(aa);
			
			// The focused node is read once, to build the labels, so a focused node must exist
			// when the menu is built. Save, Reload and SetTreeName act on the node focused at
			// click time, which may differ from the one in the label.
			SpmTreeNode tn = SpmTreeNode.getFocusedTreeNode();
			aa = new AbstractAction("Save "+tn.getID()+"/"+tn.getName()) {
				public void actionPerformed (ActionEvent e) {onSaveNode();}
			};
			if(dm!=null)dm.add(aa);
			if(pm!=null)pm.add(aa);

			aa = new AbstractAction("Reload "+tn.getID()+"/"+tn.getName()) {
				public void actionPerformed (ActionEvent e) {onReload();}
			};
			if(dm!=null)dm.add(aa);
			if(pm!=null)pm.add(aa);

			aa = new AbstractAction("SetTreeName "+tn.getID()+"/"+tn.getName()) {
				public void actionPerformed (ActionEvent e) {onSetTreeName();}
			};
			if(dm!=null)dm.add(aa);
			if(pm!=null)pm.add(aa);

			// savedNode is static, so every menu built after a Save shows these entries for that
			// node. Menus built before the Save do not show them.
			if(savedNode != null){
				aa = new AbstractAction("Reload "+savedNode.getID()+"/"+savedNode.getName()) {
					public void actionPerformed (ActionEvent e) {onSavedNodeReload();}
				};
				if(dm!=null)dm.add(aa);
				if(pm!=null)pm.add(aa);

				aa = new AbstractAction("SetTreeName "+savedNode.getID()+"/"+savedNode.getName()) {
					public void actionPerformed (ActionEvent e) {onSavedNodeSetTreeName();}
				};
				if(dm!=null)dm.add(aa);
				if(pm!=null)pm.add(aa);

				aa = new AbstractAction("Expand "+savedNode.getID()+"/"+savedNode.getName()) {
					public void actionPerformed (ActionEvent e) {onSavedNodeExpand();}
				};
				if(dm!=null)dm.add(aa);
				if(pm!=null)pm.add(aa);

				aa = new AbstractAction("Collapse "+savedNode.getID()+"/"+savedNode.getName()) {
					public void actionPerformed (ActionEvent e) {onSavedNodeCollapse();}
				};
				if(dm!=null)dm.add(aa);
				if(pm!=null)pm.add(aa);
			}
		}/* end if dbgEnabled("WX") */

		aa = new AbstractAction("DBG: Show OS") {
			public void actionPerformed (ActionEvent e) {System.out.println("OS is "+System.getProperty( "os.name" ));}
		};
		if(dm!=null)dm.add(aa);
		if(pm!=null)pm.add(aa);

	}

	/**
	 * Opens the dbgOut settings control for the client.
	 */
	final void OnChangeDbgSettings(ActionEvent e){
		new SpmDebugControlSettings(true,app);
	}
	
	/**
	 * Builds an SpmDbgStatic through NoncachingClassLoader. If loading or instancing fails, the
	 * message is printed and m_static keeps its previous value. setApp is called only on success.
	 */
	private void onCreateStatic(){
		NoncachingClassLoader ncl = new NoncachingClassLoader();
		String myClass = "SpmDbgStatic";
		Object obj;
		 try{
			obj = ncl.loadClass(myClass).newInstance();
		}catch(Exception e){
			System.out.println("Unable to make new instance: "+e.getMessage());
			return;
		}
		m_static = (SpmDbgStatic)obj;
		// give it back some info useful to its operation...
		m_static.setApp(app);
	}
	
	final void onShowConsoles(){
		getConsoles(app.getTree().getConsolesNode());
	}
	
	/**
	 * Depth-first walk from tn. A node is printed before its children, and consoles at any depth
	 * under the start node are listed.
	 */
	private void getConsoles(SpmTreeNode tn){
		SpmTree t = app.getTree();
		SpmTreeIterator ti = new SpmTreeIterator(app,t,tn);
		SpmTreeNode child = null;
		
		if(tn instanceof SpmConsoleTreeNode){
			System.out.println("Console: "+tn.getID()+" "+tn.getName());
		}
		
		while((child=ti.next())!= null){
			getConsoles(child);
		}
		
		return;
	}

	/**
	 * Reads the models file into the client's models element. Parse and IO errors are logged, not
	 * thrown, and leave the models unchanged.
	 */
	final void onReadModelsXML(){
		Document doc = null;
		FileInputStream is = null;
		try {
			is = new FileInputStream(debugModelsXMLfilename);
			if (is == null) {
				app.dbgOut("e","Couldn't find resource "+debugXMLfilename);
				return;
			}

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder parser = factory.newDocumentBuilder();
			doc = parser.parse(is);
		} catch (ParserConfigurationException e) {
			app.dbgOut('e',"Parser error: "+e.getMessage());
		} catch (SAXException e) {
			app.dbgOut('e',"SAX error: "+e.getMessage());
		} catch (IOException e) {
			app.dbgOut('e',"IO error: "+e.getMessage());
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {}
		}
		app.dbgOut('A',"read the models in!");
		if (doc == null){
			app.dbgOut('A',"doc is null!");
			return;
		}
		app.setXMLModels(doc.getDocumentElement());
	}
	
	/**
	 * Prints the whole models element, then the name and ID attribute of each element found by
	 * findElements("Model").
	 */
	final void onShowModels(){
		Element models = app.getXMLModels();
		SpmElement me = new SpmElement(app,models);
		System.out.println(me.showNode());
		
		SpmNodeList  list = me.findElements("Model");
		System.out.println("list of models has length "+list.size());
		for(int i = 0; i <list.size();i++){
			System.out.println(list.item(i).getNodeName()+" "+list.item(i).getAttribute("ID"));
		}
		
		
	}
	
	
	
	/**
	 * Queues a platforms request with the client passed as both arguments.
	 */
	private void onGetSystems() {
		
        app.queueOperation(new SOGetPlatforms(app,app));

	} /* end onGetSystems */

	/**
	 * This test code writes the internal representation of the tree
	 * out to a file (debugXMLfilename), and the templates/layouts
	 * to a separate file (debugTemplatesfilename).
	 * It can then read the data back into the system in other test code.
	 */
	
	private void onWriteXML() {
		
		// Each file has its own writer and its own try block, so a failure writing the system map
		// does not stop the templates file from being written.
		DOMWriter writer = new DOMWriter();
		Element map = app.getSystemMap();
		try {
			writer.setOutput(new FileOutputStream(debugXMLfilename), null);
			writer.write(map);
		} catch(IOException e) {
			app.dbgOut('e',e.getMessage());
		}
		// Print the Template/Layout infor to a separate file as well ...
		writer = new DOMWriter();
		Element layouts = app.getLayouts();
		try {
			writer.setOutput(new FileOutputStream(debugTemplatesfilename), null);
			writer.write(layouts);
		} catch(IOException e) {
			app.dbgOut('e',e.getMessage());
		}
	} /* end onWriteXML() */
	
	/**
	 * This test code reads in the data from disk and places it into
	 * the internal representation of the tree.
	 */
	
	private void onReadXML(){
		// The steps run in this order. The file replaces the system map, then consoles directly
		// under the root are built as standalone consoles. Next each Platform element runs an
		// EOPlatform, and last the platform request, success handler and tree update follow.
		Document doc = null;
        try {
            FileInputStream is = new FileInputStream(debugXMLfilename);

            if (is == null) {
				app.dbgOut("e","Couldn't find resource "+debugXMLfilename);
                return;
            }

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder parser = factory.newDocumentBuilder();
			doc = parser.parse(is);
			
        } catch (ParserConfigurationException e) {
			app.dbgOut('e',"Parser error: "+e.getMessage());
        } catch (SAXException e) {
			app.dbgOut('e',"SAX error: "+e.getMessage());
        } catch (IOException e) {
			app.dbgOut('e',"IO error: "+e.getMessage());
        }
		app.dbgOut('A',"read the doc in!");
		if (doc == null) {
			app.dbgOut('A',"doc is null!");
			return;
		}
		
		SpmElement rem = new SpmElement(app,doc.getDocumentElement());
		app.dbgOut("E*",rem.showNode());
		// Now we have a representation of the XML piece
		
		// reinject this SystemMap over top of the existing map
		app.setSystemMap(doc.getDocumentElement());
		
		// test that it got in there..
		Element test = app.getSystemMap();
		SpmElement se = new SpmElement(app,test);
		app.dbgOut("E*",se.showNode());

		// getElementsByTagName finds Console elements at any depth, in document order.
		NodeList chx = test.getElementsByTagName("Console");
		String rootNodeID = app.getTree().getRoot().getID();
					
		Node p = null;

		for (int i = 0; i < chx.getLength(); i++) {
			
			rem = new SpmElement(app,(Element)chx.item(i));
			app.dbgOut("E1C","Console:"+rem.getID());
			
			// insert the console under its parent platform
			p = rem.getParentNode();
			if (p != null ) { // parent exists
				// make a new SpmElem for the parent so we can examine it
				SpmElement parent = new SpmElement(app,(Element)p);
				// Only consoles whose parent element has the root tree node's ID are handled here.
				// Other consoles are left for the platform pass below.
				if (parent.getID().equals(rootNodeID)) {
					// this console is on the root; probably a standalone
					EOConsole eoc = new EOConsole(app,
								rem.getPropertyValue("Name"), // display name
								rem, // model of the Console
												rem.getID(), // ID
												STANDALONE_CONSOLE); /* Operation */
						eoc.execute();
				} else {
					// do nothing, should be handled by platform read
						}
			}
		}
		
		// now to read the EOPlatform Operations...
		
		NodeList nl = test.getElementsByTagName("Platform");
		
		// Platforms run after the standalone consoles have been created.
		for (int i = 0; i < nl.getLength(); i++) {
			rem = new SpmElement(app,(Element)nl.item(i));
			SpmNodeList sl = rem.findElements("PropertyMap.Property");
			app.dbgOut("E1","  # Properties:"+sl.size());
			
			EOPlatform ep = new EOPlatform(
					app,rem.getPropertyValue("Name"),rem);
			
			ep.execute();
            
		}
		
		// get the list of platforms using the web services ...

		SOGetPlatforms sop = new SOGetPlatforms(app,null);
		app.queueOperation(sop);

		//and call the handleSOSuccess method 

		app.handleSOSuccess(null);
		
		
	    // update the tree
		app.queueOperation(new EORunUpdateThread(app));
		app.update((SpmElement)null);
				
	}

	/**
	 * The node stays saved until the next Save. Being static, it is shared by all debug menus.
	 */
	final void onSaveNode(){
		savedNode = SpmTreeNode.getFocusedTreeNode();
	}
	
	final void onReload(){
		app.getTree().getSpmModel().reload(SpmTreeNode.getFocusedTreeNode());
	}

	final void onSetTreeName(){
		SpmTreeNode.getFocusedTreeNode().setTreeName("DBG SetTN");
	}

	/**
	 * The saved-node actions are added only when savedNode is non-null, so they run only after a
	 * Save.
	 */
	final void onSavedNodeSetTreeName(){
		savedNode.setTreeName("DBG SavedNode SetTN");
	}

	final void onSavedNodeReload(){
		app.getTree().getSpmModel().reload(savedNode);
	}
	
	final void onSavedNodeExpand(){
		// The path is rebuilt from savedNode each time, so it follows the node's position at click
		// time.
		app.getTree().expandPath(new TreePath(savedNode.getPath()));
	}

	final void onSavedNodeCollapse(){
		app.getTree().collapsePath(new TreePath(savedNode.getPath()));
	}

}
