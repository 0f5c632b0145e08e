/*
 * A tree node for one standalone console. It offers Modify and Remove menu choices, a details row
 * built from its element's properties, and a status column. Remove asks for confirmation, records
 * the chosen sequence in a field and queues an SORemoveConsole with this node as its result
 * handler. handleSOSuccess then checks the recorded sequence to decide what to do. Exceptions from
 * the queued operation are ignored.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
* SpmGenericConsoleTreeNode defines a tree node for an individual standalone console
* which is configured in SPM. */
public class SpmGenericConsoleTreeNode extends SpmConsoleTreeNode
											implements SpmConstants, SystemMapConstants, SOResultHandler {
	/**
	 * The last sequence passed to queueOperation, read by handleSOSuccess to tell which operation
	 * finished; it stays null until a removal is queued.
	 */
	private SOHandlerSequence sequence = null;
	
	/**
	* Constructor (from an SpmElement)
	* @param a
	* @param sequence
	* @param id
	* @param e
	* @param defaultShell
	*
	**/	
	public SpmGenericConsoleTreeNode(SpmClient a, long sequence, String id, SpmElement e, String defaultShell ) {
		super( a, sequence, id, e, defaultShell );
		// getName is usable here because the superclass constructor has already run.
		a.dbgOut("E@","SpmGenericConsoleTreeNode.init("+getName()+") passed SpmElement");
	}

	/**
	* Constructor (from a name)
	* @param a
	* @param sequence
	* @param id
	* @param name
	* @param defaultShell
	*
	**/	
	public SpmGenericConsoleTreeNode(SpmClient a, long sequence, String id, String name, String defaultShell) {
		super( a, sequence, id, name, defaultShell );
		a.dbgOut("E@","SpmGenericConsoleTreeNode.init("+getName()+") passed String");
	}


  /**
  * getStatus
  */
  public Status getStatus() {
    // The tree status is fixed at Unknown; the details column uses getStatusString, which reads
    // the Status element instead.
    return Status.Unknown;
  }
  
  /**
  * typeSpecificContextMenuChoices
  *	Adds the Modify and Remove choices, then the inherited ones.
  */
  public void typeSpecificContextMenuChoices(JMenu tree, JPopupMenu table) {
  	app.dbgOut("E@","Console " + getName() + " menu choices;" +
  									" parent:" + consoleParent + " e:" + e );

  	// Choice: Modify .
  	AbstractAction modAction = new AbstractAction("Modify ...") {
      	public void actionPerformed(ActionEvent e) {
      		app.dbgOut('C',"Standalone console " + getName() + " launching Modify Standalone Console.");
      		// Opens the dialog with this node and the modify flag set, titled with the console's
      		// telnet name.
      		ConfigGenericConsoleDialog modStandaloneDialog = new ConfigGenericConsoleDialog( app, app.getTopmostFrame(),
            																		 "SPM Modify Standalone Console " + getTelnetName(),
                                                                                       SpmGenericConsoleTreeNode.this,
                                                                                       true,  // Set modify to true.
                                                                                       "" );
			modStandaloneDialog.setLocationRelativeTo(null);
            modStandaloneDialog.show();

      }
    };
    // The same action object goes into both menus, and either menu may be null.
    app.registerAction(UIAction.ModGenericConsole,modAction);
	if (tree != null) {
    	tree.add(modAction);
    }
	if (table != null) {
    	table.add(modAction);
    }

	// Choice: Remove .
    AbstractAction removeAction = new AbstractAction("Remove") {
      // The message is built when the menu is built, so it holds the console name from that
      // moment.
      String explanation = "Removing console " + getName() +
      						 " will destroy all recorded events and logs.\nAre you sure you want to remove this console?";
      public void actionPerformed(ActionEvent e) {
		onRemove(explanation);
      }
    };
    app.registerAction(UIAction.RemGenericConsole,removeAction);
    if (tree != null) {
      tree.add(removeAction);
    }
    if (table != null) {
      table.add(removeAction);
    }

    // Add the separator to the tree menu only.
    if (tree != null) {
      tree.add(new JSeparator());
    }

	// Add the separator to the table menu only.
    if (table != null) {
       table.add(new JPopupMenu.Separator());
    }
    
    // This node's choices come first, followed by those its superclass adds.
    super.typeSpecificContextMenuChoices(tree,table);
  }
  
  /**
  * onRemove
  *		Asks for confirmation, then queues the removal of this console.
  **/
  public void onRemove(String explanation) {
 	app.dbgOut('C',"Standalone Console " + getName() + " launching Remove Standalone Console.");
	int confirmDialogResult = JOptionPane.showConfirmDialog( null, explanation, "SPM Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE );
	// Only OK queues the removal; Cancel or closing the dialog does nothing.
	if ( confirmDialogResult == JOptionPane.OK_OPTION ) {
  		queueOperation(SOHandlerSequence.SsRemoveGenConsole);
  	}
  }

	/**
	* SpmGenericConsoleTreeNode.queueOperation
	*/
	private void queueOperation(SOHandlerSequence seq) {
		// The sequence is recorded before the operation is queued so the success callback can
		// identify it; any sequence other than removal is logged and nothing is queued.
		this.sequence = seq;
		if (seq == SOHandlerSequence.SsRemoveGenConsole) {
			app.queueOperation(
					new SORemoveConsole(app, this, this));
	
		}
		else {
			app.dbgOut('A',"Unhandled sequence " + seq.getName() +
						" in GenericConsoleTreeNode success handler.");
		}		
	}

	/**
	* handleSOException
	*
	**/
	public void handleSOException(Exception e) {
	}

	/**
	* handleSOSuccess
	*
	**/
	public void handleSOSuccess (Object returnObject) {
		// A finished removal needs no action here; any other recorded sequence is logged as
		// unhandled.
		if (sequence == SOHandlerSequence.SsRemoveGenConsole) {
			//do nothing
		}
		else {
			app.dbgOut('A',"Unhandled sequence " + sequence.getName() +
						" in GenericConsoleTreeNode success handler.");
		}		
	}

   /**
   * getDetailsColumns
   *
   * @return Vector of columns
   **/
  public Vector getDetailsColumns() {
 	// The column order matches displayDetails: the node itself, its status string, the "Address"
 	// property and the "Port Number" property.
 	Vector retval = new Vector();
    retval.addElement("Name");
    retval.addElement("Status");
    retval.addElement("Address");
    retval.addElement("Console Port");
    return retval;
  }
  
  /**
  * getStatusString
  */
  public String getStatusString() {
    // Stays "Unknown" when there is no element or no Status child; otherwise it takes the value
    // attribute of the first Status child.
    String status = "Unknown";
    SpmElement statusElement = null;
    if ( e != null )
      statusElement = this.findElement("Status");
    if ( statusElement != null )
    	app.dbgOut("DFE", "Got status:" + statusElement.showNode());
    if ( statusElement != null )
      status = statusElement.getAttribute("value");
    // Dumps the whole node under the CTN debug flag on every call.
    app.dbgOut( "CTN", this.getID() + " " + this.getName() + "\n" + this.showNode() );
    return status;
   }

  /**
   * displayDetails
   *
   * @return Vector of strings
   **/
	public Vector displayDetails() {
		Vector retval = new Vector();
		// The node itself fills the Name column, shown through its own string form.
		retval.addElement( this );
		retval.addElement(this.getStatusString());
		retval.addElement( this.getPropertyValue("Address") );
		retval.addElement( this.getPropertyValue("Port Number") );
		return retval;
	}
  
  /**
   * getPlatform
   */
  public SpmPlatformTreeNode getPlatform () {
    // Always returns null, so callers get no platform for a standalone console.
    return null;
  }
  
  


}
