/*
 * Shows a tree node as a label with its icon above a name cut to at most ten characters, and its
 * full name as the tooltip. Selection only swaps between two button borders. These borders are
 * shared by every instance and are built once, from the colors of the first app passed in.
 */
package com.hp.asd.spm.client;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicBorders;

public class SpmDisplay extends JLabel {
	/**
	 * Shared by all instances, and reassigned by every constructor call, so it holds the app from
	 * the most recent construction.
	 */
	static SpmClient app = null;

	String id;
	SpmTreeNode node;

	static BasicBorders.ButtonBorder emptyBorder = null;
	static BasicBorders.ButtonBorder selectedBorder = null;
	/**
	 * Set by the first constructor call, so later calls reuse the borders built then, even if they
	 * pass a different app.
	 */
	static boolean staticInited = false;

	public SpmDisplay(SpmClient app, SpmTreeNode nod, ImageIcon icon, String id) {
		super(icon);

		SpmDisplay.app = app;
		this.id = id;
		this.node = nod;
		setText(" " + SpmDisplay.trimName(node.getName()) + " ");
		setHorizontalTextPosition(CENTER);
		setVerticalTextPosition(BOTTOM);
		setToolTipText(node.getName());
		setBackground(app.getColorBackground());
		setForeground(app.getColorText());
		setFont(app.getTextFont());

		// The borders must exist before setUnSelected runs below, or the first label would get a
		// null border.
		if (staticInited == false) {
			selectedBorder = new BasicBorders.ButtonBorder(app.getRPShadowColor(), app.getRPDarkShadowColor(),
					app.getRPHighlightColor(), app.getRPLightHighlightColor());
			emptyBorder = new BasicBorders.ButtonBorder(app.getRPBackgroundColor(), app.getRPBackgroundColor(),
					app.getRPBackgroundColor(), app.getRPBackgroundColor());
			staticInited = true;
		}
		setUnSelected();
	}

	public void setSelected() {
		setBorder(selectedBorder);
	}

	public void setUnSelected() {
		setBorder(emptyBorder);
	}

	public String getName() {
		return (node.getName());
	}

	public String getID() {
		return (id);
	}


	/**
	 * Keeps strings of ten characters or fewer unchanged. Longer ones become their first ten
	 * characters plus "...": "ABCDEFGHIJKL" gives "ABCDEFGHIJ...". A null argument throws at the
	 * StringBuffer constructor.
	 */
	public static String trimName(String s) {
		final int MAX_DESC_TRIMMED_LENGTH = 10;
		final int MAX_DESC_FULL_LENGTH = MAX_DESC_TRIMMED_LENGTH + 3;

		int len;
		StringBuffer sb;

		sb = new StringBuffer(s); // initialize with original description
		len = s.length();
		if (len > MAX_DESC_TRIMMED_LENGTH) {
			sb = new StringBuffer(s);
			// For an 11-character input this pads with a null character up to 13, but the replace
			// below overwrites positions 10 to 12 anyway.
			sb.setLength(MAX_DESC_FULL_LENGTH);
			sb.replace(MAX_DESC_TRIMMED_LENGTH, MAX_DESC_FULL_LENGTH, "...");
		}
		return sb.toString();
	}
}
