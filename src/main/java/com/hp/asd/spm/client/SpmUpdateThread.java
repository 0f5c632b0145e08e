/*
 * Polls the CSA service on a background thread and applies the returned system-map updates to the
 * shared DOM document and the client's tree. run() sleeps three seconds, calls getUpdate(), and
 * passes each non-null packet to the Swing thread. There each child element is dispatched by tag
 * to updateElement, deleteElement, updateAttribute, completedTask or event. After each packet the
 * thread queues a toolbar refresh and acknowledges any packetID. The handlers use the doc, tree
 * and csa fields that run() fills in first. The loop ends when the ready flag is cleared or after
 * five consecutive SOAP failures.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.client.proxy.CSAServiceBinding;
import com.hp.asd.spm.common.discovery.SystemMapConstants;
import com.hp.asd.spm.common.discovery.UpdateConstants;
import com.hp.asd.util.common.DOMUtils;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.soap.SOAPException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SpmUpdateThread extends Thread implements SystemMapConstants, UpdateConstants, SpmConstants {

  private SpmClient app = null;
  private CSAServiceBinding csa = null;
  /**
   * System map document shared with the client; ids are registered on its "ID" attribute so the
   * handlers can find elements with getElementById.
   */
  private Document doc = null;
  private SpmTree tree = null;
  /**
   * Set by updateElement when debug control D5 is on; run() then stops after the current packet
   * without acknowledging it.
   */
  private boolean quit = false;

  /**
   * Counts consecutive getUpdate() failures; the loop runs only while this is below MAX_ERRORS.
   */
  private int m_errcount = 0;
  private static final int MAX_ERRORS = 5;

  /**
   * Constructor. Remember app.
   *
   * @param app The client application.
   */
  public SpmUpdateThread(SpmClient app) {
    this.app = app;
    // Names the thread so it can be told apart in thread dumps and debug output.
    super.setName("SpmUpdateThread");
  }

  /**
   * Disconnect from the CSA service and exit the VM unless
   * running as an applet.
   */
  private void exit() {
    try {
      // The service is told to exit only while the client reports a connection, but the client is
      // marked disconnected either way.
      if (app.getCsaConnected("UpdateThread")) {
        app.getCsaService().exit();
      }
      app.setCsaConnected(false);
    }
    catch (SOAPException soape) {
      // Nothing to report on shutdown.
    }

    // System.exit does not return, so the line below is printed only when running as an applet.
    if (!app.isApplet()) {
      System.exit(0);
    }
    System.out.println("That's all, folks.");
  }

  /**
   * This thread is responsible for polling the server for
   * updates and applying them to the system map document.
   */
  public void run() {
    app.dbgOut("D0", "UpdateThread started.");
    // The service and document are fetched once here; later handlers use these fields rather than
    // asking the client again.
    csa = app.getCsaService();
    doc = app.getSMapDocument();
    // With no document there is nothing to apply updates to. Because exit() ends the VM outside an
    // applet, the dialog below is only reached in applet mode.
    if (doc == null) {
      exit();
      // Report the lost connection from the Swing thread.
      SwingUtilities.invokeLater(new Runnable() {

        @Override
        public void run() {
          app.closeWindows();
          JOptionPane.showMessageDialog(
                  app,
                  app.getStopText(),
                  "SPM Error",
                  JOptionPane.ERROR_MESSAGE);
          app.connectionLost();
        }
      });
      return;
    }
    tree = app.getTree();
    // Registers each element's ID attribute as a DOM id so the parent and element lookups in the
    // handlers can use doc.getElementById.
    DOMUtils.registerAllIds(doc, "ID");
    app.dbgOut("D0", "UpdateThread alive:" + isAlive());

    // Besides the error limit, the loop also ends through the break and return statements inside
    // it.
    while (m_errcount < MAX_ERRORS) {
      app.dbgOut("Dest", "UpdateThread ready:" + app.isReady());
      // Checked once per pass, before the sleep, so a cleared ready flag disconnects and ends the
      // thread on the next pass.
      if (!app.isReady()) {
        exit();
        return;
      }
      try {
        // An interrupt only cuts the sleep short: the poll below still runs, and the ready flag is
        // checked on the next pass.
        try {
          // Sleep three seconds between polls.
          sleep(3000);
        } catch (InterruptedException ie) {
          // This causes attention to be paid to ready flag.
          System.out.println("UpdateThread.interrupted; ready:" + app.isReady());
        }

        // A SOAPException here jumps to the handler at the bottom and skips the update, the
        // toolbar refresh and the acknowledgement.
        Element e = csa.getUpdate();

        // Reset the error count. Only consecutive SOAPException failures
        // of the getUpdate() call count toward MAX_ERRORS.
        m_errcount = 0;

        // A null result means nothing new, so the toolbar refresh and acknowledgement are skipped.
        // With D2 on, the thread stops after the first empty poll.
        if (e == null) {
          app.dbgAppend("D0", "N");
          if (app.dbgEnabled("D2")) {
            return;
          }
          continue;
        }

        if (e != null) {
          // wrap a spmelement object around it instead
          final SpmElement element = new SpmElement(app, e);
          app.dbgOut("D)", "Got update.");
          app.dbgOut("D1", element.showNode());
          // move update into the swing thread
          try {
            // invokeAndWait blocks this thread until every child has been applied. The document
            // and tree are therefore changed only on the Swing thread, and the next poll never
            // overlaps a running update.
            SwingUtilities.invokeAndWait(new Runnable() {

              @Override
              public void run() {
                Node ch;

                // Children are handled in document order, and non-element nodes and unknown tags
                // are skipped. One packet can therefore mix element, attribute and event updates.
                NodeList nl = e.getChildNodes();
                int len = nl.getLength();
                for (int i = 0; i < len; ++i) {
                  ch = nl.item(i);
                  if (ch.getNodeType() != Node.ELEMENT_NODE) {
                    // ignore
                  } else {
                    String tag = ch.getNodeName();
                    if (tag.equals("ElementUpdate")) {
                      updateElement(ch);
                    } else if (tag.equals("ElementDelete")) {
                      deleteElement(ch);
                    } else if (tag.equals("CompletedTask")) {
                      completedTask(ch);
                    } else if (tag.equals("Event")) {
                      event(ch);
                    } else if (tag.equals("AttributeUpdate")) {
                      updateAttribute(ch);
                    }
                  }
                  // With EX on, the whole system map is printed after each child node rather than
                  // once per packet.
                  if (app.dbgEnabled("EX") == true) {
                    SpmElement seSysMap =
                            new SpmElement(app, app.getSystemMap());
                    System.out.println(seSysMap.showNode());
                  }
                }
              } // end run

            });
          } catch (Exception ex) {
            if (app.dbgEnabled('e')) {
              app.dbgOut('e', "Update interrupted: " + ex.toString());
              ex.printStackTrace();
            }
          }
        }
        app.dbgOut("D)", "End of update.");
        // Queued for every non-null packet, even when a handler failed.
        app.queueOperation(new EOUpdateToolbar(app));
        // With D2 on, the thread stops after the first applied packet, before acknowledging it.
        if (app.dbgEnabled("D2") == true) {
          break;
        }
        // quit is set only by updateElement under D5; in that case the packet is left
        // unacknowledged and the thread ends.
        if (!quit) {
          // get the packetID for the update - if one was included in
          // the update, then we will send an acknowledgement back to
          // the server.
          if (e != null) {
            // getAttribute returns an empty string when the attribute is absent, so the length
            // test skips packets without an id. A failing ackUpdate counts as a poll failure.
            String id = e.getAttribute("packetID");
            if (id != null && id.length() > 0) {
              csa.ackUpdate(id);
            }
          }

        } else {
          break;
        }
      } catch (final SOAPException se) {
        // Example: five failed polls in a row raise m_errcount from 1 to 5. The fifth shows the
        // dialog, and the loop test then ends the thread. Any successful poll in between resets
        // the count to 0.
        app.dbgOut('e', "SOAP exception: "
                + se.getMessage());
        if (++m_errcount == MAX_ERRORS) {
          // Too many consecutive failures: report the lost connection.
          SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
              app.closeWindows();
              JOptionPane.showMessageDialog(
                      app,
                      app.getStopText(),
                      "SPM Server Error",
                      JOptionPane.ERROR_MESSAGE);
              // This path does not call exit() and leaves the lost-connection handling to the
              // operation queue.
              app.queueOperation(new UOConnectionLost(app));
            }
          });
        }
      }
    }
  }

  /**
   * Process an ElementUpdate event(s).
   *
   * @param node A node representing the ElementUpdate.
   */
  private void updateElement(Node node) {
    //this is dom node
    final String METHOD = "updateElement";
    // wrap a spmelement object around it instead
    final SpmElement seEU = new SpmElement(app, (Element) node);
    // The ElementUpdate node names the parent by parentElementID and carries the new or changed
    // element as its first child element.
    final String sParentID = seEU.getAttribute("parentElementID");
    // This one is the parent, not the child
    final Element seOldParent = doc.getElementById(sParentID);
    // An unknown parent drops the whole update after logging it.
    if (seOldParent == null) {
      app.dbgOut('A', "Error - <"
              + seEU.toString()
              + "> - can't find parent.");
      // dump the update into the output file
      app.dbgOut("AE", "The update:\n"
              + seEU.showNode());
      return;
    }
    final SpmElement seParent = new SpmElement(app, seOldParent);
    app.dbgOut("D8CC", METHOD + " BEGIN");


    // Import the updated child into the system map document.
    Element eNewCh = DOMUtils.getFirstChildElement(seEU.getElement());
    // This one is the child
    Element e = (Element) doc.importNode(eNewCh, true);
    // e is a deep copy imported into doc; it is not attached anywhere until one of the branches
    // below places it.
    final SpmElement seCh = new SpmElement(app, e);
    final String type = seCh.getNodeName();
    final String sID = seCh.getID();
    // Whether the element's ID already resolves decides between adding a new element and replacing
    // the existing one.
    Element seOldNode = doc.getElementById(sID);

    // This block only logs where the existing element currently sits.
    if (seOldNode != null) {
      final SpmElement seOldLog = new SpmElement(app, seOldNode);
      app.dbgOut("D8CC", "Parent: <"
              + seParent.toString()
              + ">, sID:"
              + sID);
      Node gp = seOldLog.getParentNode();
      if (gp == null) {
        app.dbgOut("AE", "seOldNode.getParent returned null.");
      } else {
        final SpmElement gpLog = new SpmElement(app, (Element) gp);
        app.dbgOut("D8D", "seOldNode.parent:\n"
                + gpLog.showNode());
      }

    }

    // The imported copy's ids are registered here, ahead of both branches; the replace branch
    // registers them again after the swap.
    DOMUtils.registerAllIds(e, "ID");

    app.dbgOut("D8CCD", "seCh:" + seCh.showNode());

    // Add a new element to the map. Remember, this
    // means the passed element is a CHILD of the
    // previous parent, not that it REPLACES seParent.
    if (seOldNode == null) {
      app.dbgOut("D4", "Adding new "
              + seCh.toString()
              + " to seP.NN::"
              + seParent.getNodeName());
      seParent.appendChild(seCh);
      app.dbgOut("D4", "ADD BEGIN " + type);
      if (type.equals("Platform")) {
        app.dbgOut("D4", "Adding Platform "
                + seCh.getPropertyValue("Name")
                + "!");
        new EOPlatform(
                app,
                seCh.getPropertyValue("Name"),
                seCh).execute();
      } else if (type.equals("Partition")) {
        app.dbgOut("D4", "Adding Partition "
                + seCh.getPropertyValue("Name")
                + "!");
        // A partition's parent element is its platform, so the platform's Name locates the tree
        // node to add under.
        String sMachine = seParent.getPropertyValue("Name");
        EOHardPartition eohp = new EOHardPartition(app,
                tree.getPlatformNodeByName(
                sMachine),
                seCh.getPropertyValue("Name"),
                seCh);
        SpmHardPartitionTreeNode sphtn =
                (SpmHardPartitionTreeNode) eohp.execute();
        if (sphtn != null) {
          sphtn.linkConsoleAndSP("New HP");
        }
      } else if (type.equals("SubPartition")) {
        app.dbgOut("D4", "TEST:  Add SubPartition "
                + seCh.getPropertyValue("Name")
                + "!");
        app.dbgOut("D4", "  sParentID:" + sParentID);
        // The parent's tree node is cast to a hard partition node. If it is missing, only a
        // warning is logged, and the XML already appended stays in the document.
        SpmTreeNode spmTreeNode = tree.getNodeByID(sParentID, null, true);
        if (spmTreeNode == null) {
          final SpmElement pseCh = new SpmElement(app, (Element) node);
          app.dbgOut('A', "Warning: no HP returned from tree for "
                  + sParentID
                  + " in updateElement/add(node); node:\n"
                  + pseCh.showNode());
        } else {
          app.dbgOut("D4", "  parentIDfromNode:" + spmTreeNode.getID());
          SpmHardPartitionTreeNode hpn =
                  (SpmHardPartitionTreeNode) spmTreeNode;
          EOSubPartition eosp = new EOSubPartition(
                  app,
                  hpn,
                  seCh.getPropertyValue("Name"),
                  seCh);
          SpmSubPartitionTreeNode spstn =
                  (SpmSubPartitionTreeNode) eosp.execute();
          if (spstn != null) {
            spstn.linkConsoleAndSP("New SP");
          }
        }
      } else if (type.equals("Console")) {
        app.dbgOut("D4", "Adding Console:\n"
                + seCh.showNode());
        final String consoleName = seCh.getPropertyValue("Name");
        // A console directly under SystemMap is standalone. Any other parent makes it an OS
        // console, which is linked to its partition after creation.
        if (seParent.getNodeName().equals("SystemMap")) {
          new EOConsole(
                  app,
                  consoleName,
                  seCh,
                  null, //no parent
                  STANDALONE_CONSOLE).execute();
        } else {
          // use the handy-dandy "Link console and subpartition"
          EOConsole eoc = new EOConsole(
                  app,
                  consoleName,
                  seCh,
                  null, //no parent...
                  OS_CONSOLE);
          SpmConsoleTreeNode spctn = (SpmConsoleTreeNode) eoc.execute();
          spctn.linkConsoleAndSP("New Console");
        }
      } else {
        app.dbgOut("D4", "Add; ignored type "
                + type
                + ". seCh:"
                + seCh.showNode());
        app.dbgOut("A", "Add; ignored type "
                + type
                + ". seCh:"
                + seCh.showNode());
        // ignore
      }
      // Called after every add, including ignored types.
      app.update((SpmElement) null);
      // D5 stops the polling loop after this packet, before its acknowledgement is sent.
      if (app.dbgEnabled("D5")) {
        quit = true;
      }

    } // Replace node.
    else {
      // XML Consistency Check -- is child still there?
      final SpmElement seOldNodeLog = new SpmElement(app, seOldNode);
      // Replace case: the existing element must still sit under the parent named by the update.
      // Otherwise the update is dropped, with a dump of both nodes.
      if (!seParent.idsEqual(seOldNodeLog.getParentNode())) {
        app.dbgOut('A', "XML consistency error - <"
                + seCh.toString()
                + "> - seParent node not found.");
        app.dbgOut("AE", "seParent:\n"
                + seParent.showNode());
        app.dbgOut("AE", "seOldNode:\n"
                + seOldNodeLog.showNode());
        Node pn = seOldNodeLog.getParentNode();
        if (pn == null) {
          app.dbgOut("AE", "seOldNode.getParent returned null.");
        } else {
          SpmElement pseOldNodeLog = new SpmElement(app, (Element) pn);
          app.dbgOut("AE", "seOldNode.parent:\n"
                  + pseOldNodeLog.showNode());
        }
        return;
      }

      app.dbgOut("D8", "MODIFY BEGIN:\n"
              + seEU.toString());
      app.dbgOut("D8D", "MODIFY BEGIN:\n"
              + seEU.showNode());

      // Old ids are dropped before the swap and the new ones registered after, so these ids
      // resolve to the new element rather than the detached one.
      DOMUtils.unregisterAllIds(seOldNode, "ID");
      Node oldParent = seOldNode.getParentNode();
      SpmElement seOldParentLog2 = new SpmElement(app, (Element) oldParent);
      // The parent's Name is read before the replacement; the platform branch below uses it to
      // find its tree node.
      String parentNameLog = seOldParentLog2.getPropertyValue("Name");

      oldParent.replaceChild(e, seOldNode);

      DOMUtils.registerAllIds(e, "ID");
      seOldParentLog2.getPropertyValue("Name");

      // The tree lookup uses the parent id, so spmTreeNode and every repaint below concern the
      // parent, not the replaced child.
      SpmTreeNode spmTreeNode = tree.getNodeByID(sParentID, null, true);
      if (spmTreeNode == null) {
        final SpmElement pseCh = new SpmElement(app, (Element) node);
        app.dbgOut('A', "Warning: no node returned from tree for "
                + sParentID
                + " in updateElement/modify; node:\n"
                + pseCh.showNode());
        // On a miss the tree is dumped through the "Dump" lookup. With D8T9 on, T9 is added to the
        // debug controls only for that dump and then restored.
        String oldDbg = app.getDbgControls();
        if (app.dbgEnabled("D8T9")) {
          app.appendDbgControls("T9");
        }
        tree.getNodeByID("Dump", null, true);
        if (app.dbgEnabled("D8T9")) {
          app.setDbgControls(oldDbg);
        }
        return;
      }

      // Because of this order, a node that is both a ConsoleParentI and a console tree node takes
      // the ConsoleParentI branch.
      if (spmTreeNode instanceof SpmRootTreeNode) {
        // A Templates child under the root only refreshes the layouts and returns early. This
        // skips the repaints, refreshElement and app.update below.
        if (e.getTagName().equals("Templates")) {
          app.setLayouts(e);
          app.dbgOut("D8", "Finished update (template list)");
          app.dbgOut("D0", "Finished updateElement (template list)");
          return;
        }
      } else if (spmTreeNode instanceof SpmPlatformTreeNode) {
        // The platform is looked up by the Name read before the swap, not taken from spmTreeNode
        // directly.
        SpmPlatformTreeNode spn = app.getTree().getPlatformNodeByName(
                parentNameLog);
        if (spn != null) {
          new EOPlatformModify(app, spn).execute();
        }
      } else if (spmTreeNode instanceof ConsoleParentI) {
        spmTreeNode.linkConsoleAndSP("Update ConsoleParent");
        app.dbgOut("D8CC", "updated ConsoleParentI");
        app.dbgOut("D8", "Updated ConsoleParentI");
      } else if (spmTreeNode instanceof SpmConsoleTreeNode) {
        app.dbgOut("D8CC", "updating console [node]");
        app.dbgOut("D8CCD", spmTreeNode.showNode());
        app.dbgOut("D8CC", "updating console [seCh]");
        app.dbgOut("D8CCD", seCh.showNode());

        SpmConsoleTreeNode consoleTreeNode =
                (SpmConsoleTreeNode) spmTreeNode;
        if (consoleTreeNode != null) {
          ConsoleParentI consoleParent = consoleTreeNode.getConsoleParent();
          if (consoleParent instanceof SpmPlatformTreeNode
                  || consoleParent instanceof SpmSubPartitionTreeNode
                  || consoleTreeNode.getID().indexOf("root:") != -1) {
          }
          // The console is modified in place and re-linked.
          new EOConsoleModify(app, consoleTreeNode).execute();
          spmTreeNode.linkConsoleAndSP("Update Console");
        }
        app.dbgOut("D8CC", "updating console exit");

      }

      // If the spmParent is being focused, repaint its right pane.
      SpmTreeNode spmParent = spmTreeNode.getSpmParent();
      // The tree node's parent is repainted only if it holds the tree focus.
      if (spmParent != null) {
        app.dbgOut("D8F", "Update RP? [Parent] "
                + spmParent.getID()
                + " Focused:"
                + spmParent.hasTreeFocus());
        if (spmParent.hasTreeFocus()) {
          app.dbgOut("D8F", "Update RP YES for "
                  + spmParent.getID());
          spmParent.paintRightPane(null);
        }
      } else {
        app.dbgOut("D8", "spmParent not found for <"
                + spmTreeNode.toString()
                + ">");
      }

      app.dbgOut("D8F", "Update RP? [node] "
              + spmTreeNode.getID()
              + " Focused:"
              + spmTreeNode.hasTreeFocus());
      // The node's own right pane is repainted only when it is focused and the view is Details.
      if (spmTreeNode.hasTreeFocus() && app.getViewAs() == ViewAs.Details) {
        app.dbgOut("D8F", "Update RP YES for "
                + spmTreeNode.getID());
        spmTreeNode.paintRightPane(null);
      }

      app.dbgOut("D8P", "UpdateThread about to call "
              + spmTreeNode.getName()
              + ".refreshElement().");
      // Runs for every replace that gets this far, whatever the tree node type.
      spmTreeNode.refreshElement();
      app.dbgOut("D8CC", "after refreshElement.");

      // If the currently selected item refers to the updated
      // parent as its console, redraw it as well.
      SpmTreeNode selNode = SpmTreeNode.getFocusedTreeNode();
      // Covers a selected item that refers to the updated parent through its Console property, for
      // example a partition whose Console equals sParentID.
      if (selNode != null) {
        String selConsoleID = selNode.getPropertyValue("Console");
        if (selConsoleID != null) {
          app.dbgOut("D8F", "SelConsole:"
                  + selConsoleID
                  + "; sParentID:"
                  + sParentID);
          if (selConsoleID.equals(sParentID)) {
            selNode.paintRightPane(null);
          }
        }
      }

      app.dbgOut("D8CC", "Before reason view update.");
      // Unlike the add case, the replaced element itself is passed on here.
      app.update(seCh);
      app.dbgOut("D8CC", "Modify exit");
      app.dbgOut("D8", "Finished update.");
    }

    app.dbgOut("D0", "Finished " + METHOD + ".");
  }

  /**
   * Process an ElementDelete event(s).
   *
   * @param node A node representing the events.
   */
  private void deleteElement(Node node) {
    // wrap a spmelement object around it instead
    SpmElement se = new SpmElement(app, (Element) node);
    // The target is named by elementID, not by parentElementID as in the update handlers.
    String sID = se.getAttribute("elementID");

    app.dbgOut("D7", "DELETE ID:"
            + sID
            + " "
            + se.showNode());
    // Both the tree node and the XML element must exist; if either is missing, nothing is changed.
    SpmTreeNode spmTreeNode = tree.getNodeByID(sID, null, true);
    if (spmTreeNode == null) {
      app.dbgOut('A', "Error - ID "
              + sID
              + " - can't find node in tree.");
      // dump the update into the output file
      app.dbgOut("AE", "The update:\n"
              + se.showNode());
      // The tree is dumped through the "Dump" lookup. With D7T9 on, T9 is added to the debug
      // controls only for that dump.
      String oldDbg = app.getDbgControls();
      if (app.dbgEnabled("D7T9")) {
        app.appendDbgControls("T9");
      }
      tree.getNodeByID("Dump", null, true);
      if (app.dbgEnabled("D7T9")) {
        app.setDbgControls(oldDbg);
      }
      return;
    }
    Element e = doc.getElementById(sID);
    if (e == null) {
      app.dbgOut('A', "Error - "
              + se.toString()
              + " - can't find node to be deleted.");
      return;
    }
    // Remove the XML before removing the tree node.
    spmTreeNode.removeXML("delete Element");

    // With D7D on, logs whether the id still resolves after removeXML.
    if (app.dbgEnabled("D7D")) {
      Element eAfter = doc.getElementById(sID);
      if (eAfter == null) {
        app.dbgOut("D7D", "After deleting ID:"
                + sID
                + ", getElementById returned null.");
      } else {
        SpmElement seAfter = new SpmElement(app, eAfter);
        app.dbgOut("D7D", "After deleting ID:"
                + sID
                + ", getElementById returned "
                + seAfter.toString());
      }
    }

    // The tree node's type picks the EO remove operation. Unknown types are only logged, and their
    // XML has already been removed.
    if (spmTreeNode instanceof SpmPlatformTreeNode) {
      SpmPlatformTreeNode platformNode =
              (SpmPlatformTreeNode) spmTreeNode;
      app.dbgOut("D7", "Deleting Platform ID:"
              + platformNode.getID()
              + "!");
      // The add-back operation is taken from the node before it is removed and, if present, queued
      // afterwards.
      SOAddPlatform pSOAdd = platformNode.getAddbackOp();
      new EOPlatformRemove(app, platformNode).execute();

      // if addBack, then add it back to the queue
      if (pSOAdd != null) {
        app.dbgOut("D7", "addback not null; Qing SOAdd!");
        app.queueOperation(pSOAdd);
      }

    } else if (spmTreeNode instanceof SpmHardPartitionTreeNode) {
      SpmHardPartitionTreeNode hardPartitionNode =
              (SpmHardPartitionTreeNode) spmTreeNode;
      app.dbgOut("D7", "Deleting HardPartition ID:"
              + hardPartitionNode.getID()
              + "!");
      new EOHardPartitionRemove(app, hardPartitionNode).execute();
    } else if (spmTreeNode instanceof SpmSubPartitionTreeNode) {
      SpmSubPartitionTreeNode subPartitionNode = (SpmSubPartitionTreeNode) spmTreeNode;
      app.dbgOut("D7", "Deleting SubPartition ID:"
              + subPartitionNode.getID()
              + "!");
      new EOSubPartitionRemove(app, subPartitionNode).execute();
    } else if (spmTreeNode instanceof SpmConsoleTreeNode) {
      SpmConsoleTreeNode consoleNode =
              (SpmConsoleTreeNode) spmTreeNode;
      app.dbgOut("D7", "Deleting Console ID:"
              + consoleNode.getID()
              + "!");
      new EOConsoleRemove(app, consoleNode).execute();
    } else {
      String type = e.getNodeName();
      app.dbgOut("D7", "Delete; unknown type "
              + type
              + ". se:"
              + se.showNode());
      app.dbgOut("A", "Delete; unknown type "
              + type
              + ". se:"
              + se.showNode());
      // ignore
    }
    app.dbgOut("D0", "Finished deleteElement.");
  }

  /**
   * Received an attribute update.
   *
   * @param node A node representing the updated attribute.
   */
  private void updateAttribute(Node node) {
    Element e = (Element) node;
    // parentElementID names the element to change, and name and value give the attribute. An
    // absent value attribute sets an empty string.
    String id = e.getAttribute("parentElementID");
    String attrName = e.getAttribute("name");
    String value = e.getAttribute("value");
    Element eNode = doc.getElementById(id);
    if (eNode == null) {
      app.dbgOut('A', "Error - "
              + "attribute update: "
              + "node="
              + id
              + " attribute name="
              + attrName
              + " value="
              + value);
      return;
    }
    // Only the DOM attribute changes; no tree node is refreshed or repainted here.
    eNode.setAttribute(attrName, value);
  }

  /**
   * Completed task.
   *
   * @param node The event node.
   */
  private void completedTask(Node node) {
    // The task node's content is not read; only the log entry is made.
    app.dbgOut("D0", "taskComplete!");
  }

  /**
   * Process events of various categories.
   *
   * @param node The node containing the event.
   */
  private void event(Node node) {
    Element e = (Element) node;
    // Only the value reaches the event display.
    String eventVal = e.getAttribute("value");
    app.displayEvmEvents(eventVal);
  }

  /**
   * Go into the modal debugger if UPD-BPT is enabled.
   *
   * @param index A numeric index.
   * @param message Text to be displayed, to aid in debugging.
   */
  private void breakpoint(int index, String message) {
    app.dbgOut("D8BP", "UPD-BPT:"
            + app.dbgEnabled("UPD-BPT"));
    // Unless UPD-BPT is enabled, nothing is shown. When shown, the modal dialog blocks the calling
    // thread until it is dismissed.
    if (!app.dbgEnabled("UPD-BPT")) {
      return;
    }
    JOptionPane.showMessageDialog(null, "UPD BPT "
            + index
            + ":"
            + message, "Debug breakpoint", JOptionPane.INFORMATION_MESSAGE);
  }
}
