package com.hp.asd.spm.client;

import java.awt.Cursor;

import javax.swing.JTextArea;
import javax.swing.text.Document;

/**
 * DisplayTextArea is a JTextArea that I use to display data that I want to
 * <p>
 * <ul>
 * <li>not be editable by the user,</li>
 * <li>not receive focus (focus goes to the tree or table and this text area is
 * then used for display only), and</li>
 * <li>use the same cursor as the users JPanel uses, instead of the TextArea
 * turning all cursors into an I-beam.</li>
 * </ul>
 * </p>
 * <p>
 * By getting rid of all traces of a text area, we get to look like more of a
 * label. In effect, I'm trying to use TextAreas as more attractive,
 * non-editable labels.
 * </p>
 */

public class DisplayTextArea extends JTextArea {

	/**
	 * Every constructor must end with _init, or that instance stays editable and focusable.
	 */
	public DisplayTextArea() {
		_init();
	}

	public DisplayTextArea(Document doc) {
		super(doc);
		_init();
	}

	public DisplayTextArea(Document doc, String text, int rows, int columns) {
		super(doc, text, rows, columns);
		_init();
	}

	public DisplayTextArea(int rows, int columns) {
		super(rows, columns);
		_init();
	}

	public DisplayTextArea(String text) {
		super(text);
		_init();
	}

	public DisplayTextArea(String text, int rows, int columns) {
		super(text, rows, columns);
		_init();
	}

	/**
	 * Internal method common to all constructors.
	 */
	private void _init() {
		// Goes to super because the overrides below ignore their argument; calling
		// this.setEditable or this.setRequestFocusEnabled would have no effect.
		super.setEditable(false);
		super.setRequestFocusEnabled(false);
	}

	/**
	 * Override of Swing to prevent users from editing the contents.
	 */
	@Override
	public void setEditable(boolean bool) {
	}

	/**
	 * Override of Swing to prevent anybody from re-enabling the ability of
	 * this text area to request focus.
	 */
	@Override
	public void setRequestFocusEnabled(boolean focusTraversalMode) {
	}

	/**
	 * Override of Swing to make the cursor, as seen while hovering over me,
	 * appear to be exactly whatever cursor the current parent has.
	 */
	@Override
	public Cursor getCursor() {
		// The cursor is looked up on every call, so it tracks any later change to the parent's
		// cursor. A parent must exist when this is called.
		return getParent().getCursor();
	}

	/**
	 * Override of Swing to not participate in focus traversal.
	 */
	@Override
	public boolean isFocusTraversable() {
		// Works with requestFocusEnabled false so that keyboard focus stays on the tree or table
		// beside this area.
		return false;
	}

} // end of class
