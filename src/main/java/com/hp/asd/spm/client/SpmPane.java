/*
 * Builds the client's main window layout inside the SpmClient's content pane: a floatable tool bar
 * on top, a status line at the bottom, and a left/right split in the centre. The split holds an
 * explorer scroll pane on the left and, on the right, a vertical split with a scrolling icon panel
 * over a tabbed view. Icons are SpmDisplay children of the icon panel, kept in case-insensitive
 * name order by addIcon and replaceIcon and taken out by removeIcon or replaceIcon. A resize
 * listener on the icon scroll pane recomputes the panel's preferred height so that wrapped icons
 * scroll vertically. Status and console-output calls are forwarded to the status label and, in
 * debug mode only, to a debug output dialog.
 */
package com.hp.asd.spm.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;

/**
 * Although this class is a Container, the constructor places every component into the content pane
 * of the SpmClient passed in, not into this object.
 */
public class SpmPane extends Container{

    private SpmClient app;

    private SpmToolBar toolBar;
    private JSplitPane splitPane;       // main left/right split pane
    public  JScrollPane lPane;          // lower left explorer tree
    private JPanel rPane;               // right pane
    private JSplitPane rSplitPane;      // right split pane
    private JPanel mainPanel;           // icon panel on upper right
    private JScrollPane mainPane;       // scrolling pane for icon panel
    private ReasonTable reasonTable;

	/**
	 * Created only when the app is in debug mode and null otherwise, so each console-output method
	 * checks for null and does nothing without it.
	 */
	private DebugOutputDialog dbgDlg;
    
    private SpmTabView tabbedView;
    
    // disk usage indicator
    private JPanel duPanel1;
    private JPanel duPanel2;
    private JTextField duUsed;
    private JTextField duFree;
    private JLabel duText;
    
    private JPanel statusPanel;         // main status panel
    private JLabel statusText;          // status line
    private JScrollPane sp;
    
    public SpmPane(SpmClient app){
        Container contentPane;
		this.app = app;		// remember parent for callbacks

        // main panel containing tool bar, split pane, and status
        contentPane = app.getContentPane();

        // tool bar
        toolBar = new SpmToolBar(app);
        toolBar.setFloatable(true);
        contentPane.add(toolBar,BorderLayout.NORTH);

        // now the split pane
        splitPane = new JSplitPane();
        // The divider starts 230 pixels from the left edge, which is the initial width of the
        // explorer tree pane.
        splitPane.setDividerLocation(230);

        // ... lower left explorer tree pane
        lPane = new JScrollPane();

        // ... right pane
        rPane = new JPanel(new BorderLayout());
        rPane.setBorder(new BevelBorder(BevelBorder.LOWERED));
        rPane.setAutoscrolls(false);

        // set the look in all our components
        contentPane.setBackground(app.getColorBackground());
        lPane.setBackground(app.getColorBackground());
        rPane.setBackground(app.getColorBackground());

        // ... right split pane: icons on top, tabbed view below
        rSplitPane = new JSplitPane();
        rSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        // In a vertical split the divider location is measured from the top, so the icon area
        // starts 375 pixels tall.
        rSplitPane.setDividerLocation(375);
        // This listener only logs the split's size and position under debug category 'd' and does
        // not change the layout.
        rSplitPane.addComponentListener(new ComponentListener() {
            public void componentResized(ComponentEvent e) {
                Dimension d = new Dimension();
                d = rSplitPane.getSize(d);
                app.dbgOut('d', "rSplitPane size: " + d.toString());
            }
            public void componentMoved(ComponentEvent e) {
                Point p = new Point();
                p = rSplitPane.getLocation(p);
                app.dbgOut('d', "rSplitPane location: " + p.toString());
            }
            public void componentShown(ComponentEvent e) {}
            public void componentHidden(ComponentEvent e) {}
        });
        
        // ... ... main panel
        mainPanel = new JPanel(new FlowLayout());
        mainPanel.setBackground(app.getColorBackground());
        mainPanel.addComponentListener(new ComponentListener() {
            public void componentResized(ComponentEvent e) {
            }
            public void componentMoved(ComponentEvent e) {}
            public void componentShown(ComponentEvent e) {}
            public void componentHidden(ComponentEvent e) {}
        });
        
        // ... ... /main panel
        mainPane = new JScrollPane(mainPanel);
        // With no horizontal scroll bar, the FlowLayout panel wraps icons into rows at the visible
        // width, and only vertical scrolling is possible.
        mainPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // FlowLayout does not grow its panel's preferred height as rows wrap, so on each resize
        // the preferred height is recomputed here to let the scroll pane show every row.
        mainPane.addComponentListener(new ComponentListener() {
            public void componentResized(ComponentEvent e) {
                Dimension paneSize = new Dimension();
                int nItems;
                nItems = mainPanel.getComponentCount();
                // Nothing to size when there are no children yet.
                if (nItems < 1) return;
                paneSize = mainPane.getSize();

                app.dbgOut('d', "mainPane size: " + paneSize.toString() + 
                        " #panelItems:" + nItems + "; #paneItems:" + 
                        mainPane.getComponentCount());
                // FlowLayout places children left to right and top to bottom in order, so the last
                // child is in the bottom row, and its top plus its height gives the content's
                // lower edge.
                Component kid = mainPanel.getComponent(nItems - 1);
                Point ptf = kid.getLocation();
                int y2 = kid.getHeight();
                String sClassName = kid.getClass().toString();
                // Isolate name of class from package prefix
                String sBriefName =
                    sClassName.substring(sClassName.lastIndexOf('.') + 1);
                // A zero height usually means the child has not been laid out yet, so the case is
                // logged for debugging.
                if (y2 == 0)
                    app.dbgOut('d', "Comp#" + nItems + " " + 
                            sBriefName + " y:" + 
                            ptf.y + " height:" + y2);
                // For example, a last child at y 300 with height 80 gives a content bottom of 380.
                y2 = ptf.y + y2;
                
                // Panel height is the bottom of the last child, but at least
                // the visible pane height less the divider
                int spHeight = paneSize.height -
                rSplitPane.getDividerSize();
                // Example: a pane 400 high with a 5-pixel divider gives 395; a content bottom of
                // 380 yields a preferred height of 395, while 500 yields 500. The width stays the
                // pane's width, so wrapping follows the visible width.
                if(y2 > spHeight){
                    paneSize.height = y2;
                }
                else{
                    paneSize.height = spHeight;
                }
                mainPanel.setPreferredSize(paneSize);
            }
            public void componentMoved(ComponentEvent e) {}
            public void componentShown(ComponentEvent e) {}
            public void componentHidden(ComponentEvent e) {}
        });
        
        if (app.debugMode()) {
        	dbgDlg = new DebugOutputDialog(app);
        	dbgDlg.show();
        }
        
        Font UIFont;        // our font
        // create our font
        UIFont = app.getTextFont();

        // main content of right pane is created in a tabbed view
        // create our tabbed view
        tabbedView = new SpmTabView(app, this);

        // In a vertical split the left component is the top one and the right component is the
        // bottom one.
        rSplitPane.setLeftComponent(mainPane);
        rSplitPane.setRightComponent(tabbedView.getView());
        rSplitPane.setBackground(app.getColorBackground());
        rPane.add(rSplitPane, BorderLayout.CENTER);

        // status panel
        statusPanel = new JPanel(new BorderLayout());
        statusPanel.setBackground(app.getColorBackground());

        // status text
        statusText = new JLabel();
        statusText.setFont(UIFont);
        statusText.setForeground(Color.black);
        statusText.setBackground(app.getColorBackground());
        statusText.setBorder(new BevelBorder(BevelBorder.LOWERED));
        // A single space, rather than empty text, gives the label a text-line height before any
        // status has been set.
        statusText.setText(" ");

        statusPanel.add(statusText, BorderLayout.CENTER);

        // add status to content pane
        contentPane.add(statusPanel,BorderLayout.SOUTH);

        // finish split pane and add to content pane
        splitPane.setLeftComponent(lPane);
        splitPane.setRightComponent(rPane);
        contentPane.add(splitPane, BorderLayout.CENTER);

    }

    public void setDiskUse(String volumePercent, int iNumber) {
        Dimension szDim = new Dimension();
        Dimension szDim2 = new Dimension();
        // TODO: work on disk usage
        // The disk use label and fields are not built yet, so there is nothing to set.
        if (duText == null || duUsed == null || duFree == null)
            return;
        duText.setText(volumePercent);
        szDim = duUsed.getSize(szDim);
        szDim2 = duFree.getSize(szDim2);
    }

    /**
     * Revalidating both the label and its panel makes the layout adjust when the new text changes
     * the label's size.
     */
    public void setStatus(String status) {
        statusText.setText(status);
        statusText.revalidate();
        statusPanel.revalidate();
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * The work is queued with invokeLater, so this method may be called from any thread and
     * returns before the change is made. Nothing happens unless the current view is Icons. The
     * first child whose name matches case-insensitively is removed, then iconView is inserted in
     * sorted position, or appended if no such child existed.
     */
    public void replaceIcon( final String iconName, final SpmDisplay iconView) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                app.dbgOut("P4", "SpmPane.replace(" + iconName + ", " + 
                        iconView.getName() + ") in Swing thread.");
                ViewAs viewAs = app.getViewAs();
                if (viewAs == ViewAs.Icons) {
                    int nIcons = mainPanel.getComponentCount();
                    app.dbgOut("P1", "  SpmPane.remove nIcons:" + nIcons);
                    Component kid;
                    // Only SpmDisplay children are compared. The loop stops after the first
                    // removal because the panel's indexes shift once a child is removed.
                    for (int i = 0; i < nIcons; i++) {
                        kid = mainPanel.getComponent(i);
                        if (kid instanceof SpmDisplay) {
                            String kidName = ((SpmDisplay) kid).getName();
                            app.dbgOut("P1", " Does :" + iconName + ": match :" + kidName + ":");
                            if (iconName.equalsIgnoreCase(kidName)) {
                                app.dbgOut("P1", "replace removing " + iconName + " icon.");
                                mainPanel.remove(i);
                                break;
                            }
                        }
                    }
                    boolean added = false; 
                    String childName = null;
                    SpmDisplay newChild = iconView;
                    childName = newChild.getName();
                    // The count is read again because the removal above may have reduced it by
                    // one.
                    nIcons = mainPanel.getComponentCount();
                    app.dbgOut("P3", " now #icons:" + nIcons);
                    for (int i = 0; i < nIcons; i++) {
                        Component currentChild = mainPanel.getComponent(i);
                        if (currentChild instanceof SpmDisplay) {
                            String currentChildName = ((SpmDisplay)currentChild).getName();
                            app.dbgOut("P3", childName + " < " + currentChildName + " ?");
                            // Example: with children "alpha" and "gamma", inserting "Beta"
                            // compares greater than alpha and less than gamma, so it goes in at
                            // index 1. An equal name compares as 0, so the new icon goes after
                            // existing icons with that name.
                            if (childName.compareToIgnoreCase(currentChildName) < 0){
                                // In the right spot to insert.
                                mainPanel.add(iconView, i);
                                added = true;	// Prevent later append. 
                                break;
                            }
                        }
                    }
                    if (!added) {
                        // Belongs last, was not less than any sibling 
                    	app.dbgOut("P3", "  " + childName + " appended.");
                        mainPanel.add(iconView);
                    }
                    nIcons = mainPanel.getComponentCount();
                    app.dbgOut("P3", " After adding, #icons:" + nIcons);
                    // Revalidating recomputes the FlowLayout after the change, and repaint redraws
                    // the area that the removed icon occupied.
                    mainPanel.revalidate();
                    mainPanel.repaint();
                }
                
            }
        });
    }

    /**
     * Inserts the icon in case-insensitive name order, like the second half of replaceIcon, but on
     * the caller's thread and without checking the current view or removing an existing icon with
     * the same name.
     */
    public void addIcon( SpmDisplay iconView) {
        boolean added = false; 
        String childName = null;
        SpmDisplay newChild = iconView;
        childName = newChild.getName();
        int nIcons = mainPanel.getComponentCount();
        for (int i = 0; i < nIcons; i++) {
            Component currentChild = mainPanel.getComponent(i);
            if (currentChild instanceof SpmDisplay) {
                String currentChildName = ((SpmDisplay)currentChild).getName();
                if (childName.compareToIgnoreCase(currentChildName) < 0){
                    // In the right spot to insert.
                    mainPanel.add(iconView, i);
                    added = true;	// Prevent later append. 
                    break;
                }
            }
        }
        if (!added) {
            // Belongs last, was not less than any sibling 
            mainPanel.add(iconView);
        }
        mainPanel.revalidate();
        mainPanel.repaint();
    }

    /**
     * Acts only when the current view is Icons. Removes the first child whose name matches
     * case-insensitively, then revalidates and returns. If nothing matches, the panel is left
     * unchanged.
     */
    public void removeIcon( String iconName) {
        app.dbgOut("P1", "SpmPane.remove(" + iconName + ") current view:" + 
                app.getViewAs().getName());
        ViewAs viewAs = app.getViewAs();
        if (viewAs != ViewAs.Icons) {
            return;	// Not visible
        }
        int nIcons = mainPanel.getComponentCount();
        app.dbgOut("P1", "  SpmPane.remove nIcons:" + nIcons);
        Component kid;
        for (int i = 0; i < nIcons; i++) {
            app.dbgOut("P1", " fetching icon # " + i + " of " + nIcons);
            kid = mainPanel.getComponent(i);
            app.dbgOut("P1", " it's a " + kid.getClass().toString());
            String kidName = ((SpmDisplay) kid).getName();
            app.dbgOut("P1", " Does :" + iconName + ": match :" + kidName + ":");
            if (iconName.equalsIgnoreCase(kidName)) {
                app.dbgOut("P1", "Removing " + iconName + " icon.");
                mainPanel.remove(i);
                mainPanel.revalidate();
                mainPanel.repaint();
                return;
            }
        }
    }

    public void setToolBarVisibility(boolean visibility){
        toolBar.setVisibility(visibility);
    }

    public SpmToolBar getToolBar(){
        return toolBar;
    }
    public void setCurrentUser(){
        toolBar.setCurrentUser();
    }

    /**
     * These console-output methods do nothing unless the debug dialog was created in debug mode.
     */
    public void clearConsoleOutput() {
    	if(dbgDlg != null){
    		dbgDlg.clearConsoleOutput();
    	}
    }
    public void appendConsoleOutputLn(String text) {
    	if(dbgDlg != null){
    		dbgDlg.appendConsoleOutput(text);
    	}
    }
    public void appendConsoleOutput(String text) {
    	if(dbgDlg != null){
    		dbgDlg.appendConsoleOutput(text);
    	}
    }
    public void trimLog() {
    	if(dbgDlg != null){
    		dbgDlg.trimLog();
    	}
    }
    /**
     * The reason and events tables belong to the tabbed view and are looked up there on each call.
     */
    public ReasonTable getReasonTable(){
        return tabbedView.getReasonTable();
    }
    public EventsTable getEventsTable(){
        return tabbedView.getEventsTable();
    }
    /**
     * Removes everything from the content pane, including the tool bar, split panes and status
     * line, so the window is left blank. Nothing shown here rebuilds it.
     */
    public void connectionLost() {
   	  Container cont = app.getContentPane();
   	  cont.removeAll();
   	  cont.repaint();
   }
    
    /**
     * Enables or disables the explorer tree's scroll pane as a whole.
     */
    public void enableTreeScroll(boolean isScrolling) {
    	lPane.setEnabled(isScrolling);
    }
}
