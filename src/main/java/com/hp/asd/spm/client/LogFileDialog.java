/*
 * Shows a console's log file in a read-only editor pane, with plain and regular-expression search,
 * copy and select-all. The constructor defers init to the event thread. init builds the panels,
 * wires the action classes and key bindings, registers the dialog with the console node, and
 * queues a server operation with this dialog as its result handler. handleSOSuccess then loads the
 * returned path into the pane and shows the dialog, while handleSOException or a failed load
 * disposes it. Search position is shared in searchIndex, which caret moves and both search methods
 * update.
 */
package com.hp.asd.spm.client;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;

public class LogFileDialog extends JDialog implements SpmConstants, SOResultHandler {
/*
**	Initialization
*/
	public LogFileDialog(Frame frameOwner, SpmClient app, boolean modal, String title, SpmConsoleTreeNode console) {
		super(frameOwner, title, modal);
		this.app = app;
		this.console = console;
		// Building the UI runs later on the event thread, so the constructor returns before any
		// component exists, and fields such as textArea stay null until init has run.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				init();
			}
		});
	}
	
	public void init() {	
		app.dbgOut("LS", "LogFileDialog.init("+console.getName()+")");
		cpane = new JPanel(new BorderLayout(0,0));
		cpane.setBorder(new EmptyBorder(10,10,10,10));

		// Create top label
		SpmLabel topLabel = new SpmLabel(app, "Contents of "+console.getName()+".log at the time of request:");
		cpane.add(topLabel, BorderLayout.NORTH);
		
		// Create main pane and text area for loading log file
		textArea = new JEditorPane();
		textArea.setEditable(false);
		textArea.setSelectionColor(Color.green);
		textArea.setSelectedTextColor(Color.black);
		
		// Makes the caret visible even though the pane is read-only, so the user can see where the
		// next search will start.
		textArea.getCaret().setVisible(true);
		// Each caret move stores its dot in searchIndex, so the next search starts where the user
		// clicked or where the last match ended.
		textArea.addCaretListener(new CaretListener() {
			public void caretUpdate(CaretEvent evt) {
				onCaretUpdate(evt);
			}
		});

		
		aSearch = new SearchAction(this, "Search");
		bSearch = new JButton(aSearch);
		bSearch.setMnemonic(KeyEvent.VK_R);
		// Both search actions start disabled because the pattern field is empty;
		// onSearchTextChanged enables them once it holds text.
		aSearch.setEnabled(false);

		aSearchRegexp = new SearchRegexpAction(this, "Search for RegExp");
		bSearchRegexp = new JButton(aSearchRegexp);
		bSearchRegexp.setMnemonic(KeyEvent.VK_X);
		aSearchRegexp.setEnabled(false);

		
		aCopy = new CopyAction(this, "Copy to Clipboard");
		bCopy = new JButton(aCopy);
		bCopy.setMnemonic(KeyEvent.VK_C);
		
		aSelect = new SelectAllAction(this, "Select All");
		bSelect = new JButton("Select All");
		bSelect.setAction(aSelect);
		bSelect.setMnemonic(KeyEvent.VK_S);
		
		searchBar = new JPanel(new BorderLayout(10,10));
		searchBar.setLayout(new BoxLayout(searchBar, BoxLayout.X_AXIS));
		searchBar.setBorder(new EmptyBorder(10, 0, 0, 0));
		JButton bPattern;
		searchBar.add(Box.createHorizontalGlue());
		// A borderless button serves as the field's label: its mnemonic gives it focus, and its
		// focus listener below passes that focus on to searchText.
		bPattern = new JButton("Pattern: ");
		searchBar.add(bPattern);
		bPattern.setMnemonic(KeyEvent.VK_P);
		bPattern.setBorder(new EmptyBorder(0,0,0,0));
		
		searchText = new JTextField ("", 30);
		searchBar.add(searchText);
		
		JLabel dummy;
		dummy = new JLabel ("  ");
		searchBar.add(dummy);
		
		searchBar.add(bSearch);

		dummy = new JLabel ("  ");
		searchBar.add(dummy);
		
		searchBar.add(bSearchRegexp);
		searchBar.add(Box.createHorizontalGlue());

		// Every edit of the pattern, including clearing it, re-runs onSearchTextChanged to update
		// the enabled state and reset the red error colour.
		searchText.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent dEvt) { 
				onSearchTextChanged();
			}
			
			public void insertUpdate(DocumentEvent dEvt) { 
				onSearchTextChanged();
			}
			
			public void removeUpdate(DocumentEvent dEvt) { 
				onSearchTextChanged();
			}
		});

		searchText.requestFocus();
		// Enter in the pattern field fires whatever action is bound to S_ENTER; it starts as plain
		// search, and OnSearch and OnSearchRegexp rebind it to whichever was used last.
		searchText.getInputMap().put(KeyStroke.getKeyStroke("ENTER"), S_ENTER);
		searchText.getActionMap().put(S_ENTER, aSearch);
		
		textPanel = new JPanel(new BorderLayout(0,0));
		JScrollPane textScrollPane = new JScrollPane(textArea);
		textPanel.add(textScrollPane, BorderLayout.CENTER);
		textPanel.add(searchBar, BorderLayout.SOUTH);
		
		cpane.add(textPanel, BorderLayout.CENTER);
		
		headerPanel = new JPanel(new BorderLayout(0, 5));
		headerPanel.setBorder(new LineBorder(Color.gray, 1));
	
		
		aClose = new CloseAction(this, "Close");
		aHelp = new HelpAction(this, "Help");
		
		bClose = new JButton(aClose);
		bClose.setMnemonic(KeyEvent.VK_ESCAPE);
		bHelp = new JButton(aHelp);
		bHelp.setMnemonic(KeyEvent.VK_H);
		
		// The help broker attaches a help topic to bHelp, in addition to the HelpAction the button
		// carries.
		app.getHelpBroker().enableHelpOnButton(bHelp, "log_file_viewer_htm", null);

		JPanel bPanel = new JPanel();
		bPanel.setLayout(new BoxLayout(bPanel, BoxLayout.X_AXIS));
		bPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
		bPanel.add(Box.createHorizontalGlue());	
		bPanel.add(bSelect);
		bPanel.add(Box.createHorizontalGlue());
		bPanel.add(bCopy);
		bPanel.add(Box.createHorizontalGlue());	
		bPanel.add(bClose);
		bPanel.add(Box.createHorizontalGlue());
		bPanel.add(bHelp);
		bPanel.add(Box.createHorizontalGlue());

		
		JPanel statusPanel = new JPanel(new BorderLayout(0,0));
		statusPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
		statusPanel.add(headerPanel, BorderLayout.NORTH);
		statusPanel.add(bPanel, BorderLayout.SOUTH);
		
		cpane.add(statusPanel, BorderLayout.SOUTH);
		
		// pack below sizes the dialog from this preferred size of 500 by 300.
		cpane.setPreferredSize(new Dimension(500,300));
		// Registers with the console node before the fetch; onWindowClosed, handleSOException and
		// a failed page load set it back to null.
		console.setLogFileDialog(this);
		// The dialog is packed and centred here but not shown; only handleSOSuccess makes it
		// visible.
		pack();
		setLocationRelativeTo(null);
		invalidate();
		repaint();
		
		app.dbgOut("LS", "LogFileDialog.init("+console.getName()+") awl");
		addWindowListener( new WindowClosedListener(this) );

		// Keeps the search highlight colours and the selection visible as focus moves between the
		// pane and the search controls; selRegion is used only for debug output.
		textArea.addFocusListener(new FocusListener() {
			String selRegion;
	
			public void focusGained(FocusEvent e) {
				// Deferred so the work runs after the current focus event has been fully
				// dispatched.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Caret caret = textArea.getCaret();
						caret.setVisible(true);
						
						// Note the current contents of the select region
						int selectStart = textArea.getSelectionStart();
						int selectEnd = textArea.getSelectionEnd();
						selRegion = " SelRegion:("+selectStart+", "+selectEnd+")";
						
						textArea.setSelectionColor(Color.green);
						textArea.setSelectedTextColor(Color.black);
	
						app.dbgOut("LS", "textArea focusGained selColor:"
							+textArea.getSelectionColor().toString() 
							+ selRegion
							);
					}
				});
			}
	
			public void focusLost(FocusEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Record current selected text region
						int selectStart = textArea.getSelectionStart();
						int selectEnd = textArea.getSelectionEnd();
						Caret caret = textArea.getCaret();
						selRegion = " SelRegion:("+selectStart+", "+selectEnd+")";
	
						textArea.setSelectionColor(Color.green);
						textArea.setSelectedTextColor(Color.black);
						
						// Force the selected text region to be still highlighted...
						// (so that we can do copy/paste of currently visible and selected text)
						textArea.setCaretPosition(selectStart);
						textArea.moveCaretPosition(selectEnd);
						caret.setVisible(false);
						caret.setSelectionVisible(true);
	
						app.dbgOut(
							"LS",
							"textArea focusLost selColor:" 
								+ textArea.getSelectionColor().toString() 
								+ selRegion
							);
					}
				});
			}
		});
		
		bPattern.addFocusListener(new FocusListener() {
			String selRegion;
			
			public void focusGained(FocusEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						// Forwards focus to the pattern field, so the label's mnemonic lands the
						// user in the text box.
						searchText.requestFocus();
					}
				});
			}
			
			public void focusLost(FocusEvent e) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
					}
				});
			}
		});
		

			
		setContentPane(cpane);
		
		app.dbgOut("LS", "LogFileDialog.init("+console.getName()+") q");
		// Queues the log fetch with this dialog as its result handler, so one of the two
		// SOResultHandler callbacks below finishes the setup.
		app.queueOperation(new SOGetConsoleLog(app, console, this));
		app.dbgOut("LS", "LogFileDialog.init("+console.getName()+") end");
	}

	
/*
**	Util
*/			
	final void onWindowClosed() {
		// Can run more than once for one dialog: OnClose calls it directly, and the window
		// listener may call it again for the same close.
		app.dbgOut('g', "LogFileDialog("+console.getName()+") closed.");
		console.setLogFileDialog(null);
	}
	
	final void OnClose() {
		onWindowClosed();	
		
		dispose();
	}

	final void OnHelp() {
	}
	
	final void OnCopy() {
		// Copies only the current selection, for example a highlighted match or the whole text
		// after Select All.
		textArea.copy();
	}
	
	final void OnSelectAll() {
		textArea.selectAll();
	}

	final void OnSearch() {	
		searchText.getActionMap().put(S_ENTER, aSearch);

		String searchPattern = searchText.getText();
		String log = textArea.getText();
		// Searches from searchIndex, so -1 means the start of the log. Example: caret at 10, as
		// after a match ending there, gives a search from 10.
		searchIndex = log.indexOf(searchPattern, searchIndex);
		
		// On a match, onSearchFound selects the range, and the caret moves push searchIndex to the
		// match end; for example "err" found at 40 leaves 43, so repeating the search finds the
		// next occurrence. With no match, searchIndex returns to -1 and the next search wraps to
		// the start.
		if (searchIndex >= 0) {
			onSearchFound(searchPattern, searchIndex, searchIndex+searchPattern.length());
		}
		else {
			onSearchFailed(searchPattern);
		}
	}

	final void OnSearchRegexp() {		
		// Rebinds Enter so that repeated presses keep running the regexp search.
		searchText.getActionMap().put(S_ENTER, aSearchRegexp);

		String searchPattern = searchText.getText();
		String log = textArea.getText();
		RE re;
		REMatch match;
		
		try {
			// An invalid pattern beeps and turns the pattern text red without moving searchIndex;
			// the next edit of the field turns it black again.
			re = new RE(searchPattern);
		}
		catch (REException e) {
			Toolkit.getDefaultToolkit().beep();
			searchText.setForeground(Color.red);
			return;
		}
		// Matching starts one past searchIndex, so -1 searches from offset 0. A caret placed at 10
		// by a click makes the search begin at 11.
		match = re.getMatch(log, searchIndex + 1);

		app.dbgOut("LS", "RE match:"+match);
		
		if (match == null) {
			onSearchFailed(searchPattern);
			searchIndex = -1;
		}
		else {
			onSearchFound(searchPattern, match.getStartIndex(), match.getEndIndex());
			// Overrides the match end stored by onCaretUpdate; the next regexp search begins one
			// past this match's start.
			searchIndex = match.getStartIndex();
		}
	}
	
	private void onSearchFailed(String searchPattern) {	
		// failed
		searchIndex = -1;
		app.dbgOut("LS", searchPattern+" not found.");
	
		// Hides the caret and the selection highlight so the previous match no longer appears
		// selected.
		Caret caret = textArea.getCaret();
		caret.setVisible(false);
		caret.setSelectionVisible(false);
	}
		
	private void onSearchFound(String searchPattern, int iStartIndex, int iEndIndex) {
		textArea.setSelectionColor(Color.green);
		textArea.setSelectedTextColor(Color.black);
		// Placing the caret at the start and then moving it to the end selects the range with the
		// dot at iEndIndex, which onCaretUpdate stores in searchIndex.
		textArea.setCaretPosition(iStartIndex);
		textArea.moveCaretPosition(iEndIndex);
		
		app.dbgOut("LS", searchPattern + " at index range " 
			+ iStartIndex + "-" + iEndIndex);
	
		try {
			// Scrolls the match start into view; if the offset has no view position, the exception
			// is swallowed and the view stays where it was.
			textArea.scrollRectToVisible(textArea.modelToView(iStartIndex));
		} catch (BadLocationException e) {}
		textArea.getCaret().setSelectionVisible(true);
	}
	
	private void onSearchTextChanged() {
		String searchPattern = searchText.getText();
		// An empty pattern disables both search actions, which also stops the Enter binding from
		// firing a search.
		boolean bAllowSearch = searchPattern.length()>0;
		aSearch.setEnabled(bAllowSearch);
		aSearchRegexp.setEnabled(bAllowSearch);
		
		searchText.setForeground(Color.black);
	}
	
    public void onCaretUpdate(CaretEvent evt) {
		// The dot is the caret's moving end, so after a selection made with moveCaretPosition it
		// is the selection end, not its start.
		searchIndex = evt.getDot();
    }
	
/*
**	SOResultHandler Callbacks
*/

	public void handleSOException(Exception e) {
		app.dbgOut('g', "LogFileDialog("+console.getName()+") fetch failure");
		app.dbgOut("LS", "LogFileDialog("+console.getName()+") fetch failure");
		
		// Tell owning node that we're done with fetching the file...
		// (escape hatch for error case)
		console.setLogFileDialog(null);
		
		// The dialog is disposed before the error box appears, and the box has no parent.
		this.dispose();
		app.setStatus(" ");
		
		// Adds a hint to the error message when the console's "Logging Enabled" property is not
		// "true", compared without regard to case.
		boolean bLoggingEnabled = console.getPropertyValue("Logging Enabled").equalsIgnoreCase("true");
		String errStr = e.getMessage();
		if (!bLoggingEnabled) {
			errStr += "\nYou must enable console logging to record console output.";
		}
		JOptionPane.showMessageDialog(null,
									  errStr,
									  "SPM Error",
									  JOptionPane.ERROR_MESSAGE);
	}
	
	public void handleSOSuccess(Object result) {
		app.dbgOut("LS", "LogFileDialog("+console.getName()+") fetch success");
		app.dbgOut('g', "LogFileDialog("+console.getName()+") fetch success");
		app.setStatus("Fetching log file from server.... ");
		
		try {
			// The result is expected to be a path string, resolved against the client's document
			// base by the URL relative-resolution rules.
			String sPath = (String) result;
			URL logURL = new URL(app.getDocumentBase(), sPath);
			textArea.setPage(logURL);
			// Resets the search position so the first search covers the freshly loaded text from
			// offset 0.
			searchIndex = -1;
			
			this.pack();
			// The only place the dialog becomes visible, after the log has been loaded into the
			// pane.
			this.show();
			
			console.setLogFileDialog(this);
			
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null, 
										  "The logfile for console " + console.getTelnetName() + " could not be retrieved",
										  "SPM Error", 
										  JOptionPane.ERROR_MESSAGE);
			
			// On failure the hidden dialog is disposed and the console node drops its reference.
			console.setLogFileDialog(null);
			this.dispose();
		}
		
		// Clears the status line on both paths, success and load failure.
		app.setStatus(" ");
	}

/*
** data members
*/
	private boolean bSucceeded = false;
	
	private SpmClient app;
	private SpmConsoleTreeNode console;
	
private JPanel cpane;
private JPanel searchBar;
private JPanel textPanel;
private JPanel headerPanel;

/**
 * -1 means search from the start; otherwise it holds the caret dot or, after a regexp match, that
 * match's start.
 */
private int searchIndex = -1;
private JTextField searchText;
private JEditorPane textArea;
private Clipboard clipboard;

private AbstractAction aSearch;
private AbstractAction aSearchRegexp;
private AbstractAction aClose;
private AbstractAction aHelp;
private AbstractAction aCopy;
private AbstractAction aSelect;
	
private JButton bSearch;
private JButton bSearchRegexp;
private JButton bClose;
private JButton bHelp;
private JButton bCopy;
private JButton bSelect;

/**
 * Key shared by searchText's input map and action map for the Enter binding.
 */
private static final String S_ENTER = "text-enter";

/**
 * Help-button action that calls the owning dialog's OnHelp when fired.
 */
static class HelpAction extends AbstractAction {
	HelpAction(LogFileDialog owner, String name) {
		super(name);
		this.owner = owner;
	}
	
	
	public void actionPerformed(ActionEvent evt) {
		owner.OnHelp();
	}


	private final LogFileDialog owner;
}
}
