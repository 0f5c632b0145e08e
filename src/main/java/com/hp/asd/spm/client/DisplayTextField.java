package com.hp.asd.spm.client;

import java.awt.Cursor;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * DisplayTextField is a <tt>JTextField</tt> that I use to display data as
 * follows:
 * <p>
 * <ul>
 * <li>not be editable by the user,</li>
 * <li>not receive focus (focus goes to the tree or table and this field is then
 * used for display only), and</li>
 * <li>use the same cursor as the users JPanel uses, instead of the text field
 * turning all cursors into an I-beam.</li>
 * </ul>
 * </p>
 * <p>
 * By getting rid of all traces of a text field, we get to look like more of a
 * label. In effect, I'm trying to use text fields as more attractive,
 * non-editable labels.
 * </p>
 */
public class DisplayTextField extends JTextField {

	/**
	 * Each constructor must finish with _init to make the field read-only and unfocusable.
	 */
	public DisplayTextField() {
		_init();
	}

	public DisplayTextField(Document doc, String text, int columns) {
		super(doc, text, columns);
		_init();
	}

	public DisplayTextField(int columns) {
		super(columns);
		_init();
	}

	public DisplayTextField(String text) {
		super(text);
		_init();
	}

	public DisplayTextField(String text, int columns) {
		super(text, columns);
		_init();
	}

	private void _init() {
		// Goes to super because the overrides below ignore their argument, so this is the only
		// place these flags are set.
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
	 * this text field to request focus.
	 */
	@Override
	public void setRequestFocusEnabled(boolean focusTraversalMode) {
	}

	/**
	 * Use the parent's cursor instead of the text cursor.
	 */
	@Override
	public Cursor getCursor() {
		// Queried on every call, so this needs a parent and follows any change to its cursor.
		return getParent().getCursor();
	}

	/**
	 * Override of Swing to not participate in focus traversal.
	 */
	@Override
	public boolean isFocusTraversable() {
		// Keeps Tab traversal from stopping on this field.
		return false;
	}

} // end of class
