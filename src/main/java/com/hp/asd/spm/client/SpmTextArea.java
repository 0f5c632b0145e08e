package com.hp.asd.spm.client;

import java.awt.Color;

import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Override a TextArea so that it can be used for highlight and other behaviors.
 */
public class SpmTextArea extends JTextArea
{
	boolean bFocusEnabled;
	SpmClient app;

	public SpmTextArea(SpmClient clnt, String s)
	{
		super(s);
		app = clnt;
		init();
	}

	public SpmTextArea(SpmClient clnt)
	{
		app = clnt;
		init();
	}

	/**
	 * Selection colours equal the normal colours, so selected text looks unselected. The setter
	 * overrides below keep this true after later colour changes.
	 */
	private void init()
	{
		setBorder(new EmptyBorder(0,0,0,0));
		setFont(app.getTextFont());
		setEditable(false);
		setLineWrap(true);
		setWrapStyleWord(true);

		// Set color of normal UI elements
		setBackground(app.getColorBackground());
		setForeground(app.getColorText());

		// Set highlight color same as normal UI elements
		setSelectionColor(getBackground());
		setSelectedTextColor(getForeground());

		bFocusEnabled = true;
	}

	/**
	 * May run inside the JTextArea constructor before app is set, so it uses only inherited state.
	 */
	public void setForeground(Color c)
	{
		super.setForeground(c);
		setSelectedTextColor(getForeground());
	}

	public void setBackground (Color c)
	{
		super.setBackground(c);
		setSelectionColor(getBackground());
	}

	/**
	 * bFocusEnabled starts true in init and decides whether focus traversal reaches this area.
	 */
	public boolean isFocusTraversable() { return bFocusEnabled; }
	public void setFocusEnabled(boolean state) { bFocusEnabled = state; }
}
