/*
 * Wraps a ReasonTable in a scroll pane with the client's background colour and a bevelled border;
 * callers place getView() in the right pane and fill the table through getReasonTable().
 */
package com.hp.asd.spm.client;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * StatusView is used for right pane paint job when this is the active view
 */
public class StatusView
{
	private SpmClient m_applet;
	private ReasonTable m_reasonTable;
	private SpmPane m_spmPane;
	private JScrollPane viewPane;
	private Border tableBorder;
	private Border raisedbevel;
	private Border loweredbevel;

	public StatusView(SpmClient applet, SpmPane pane)
	{
		m_applet = applet;
		m_spmPane = pane;
		m_reasonTable = new ReasonTable(m_applet, null, false);
		viewPane = new JScrollPane(m_reasonTable);
		loweredbevel = BorderFactory.createLoweredBevelBorder();
		// Lowered bevel outside, then empty insets of 10 pixels on top, 3 on each side and none at
		// the bottom between the bevel and the table.
		tableBorder = BorderFactory.createCompoundBorder(loweredbevel, new EmptyBorder(10, 3, 0, 3));
		viewPane.setBorder(tableBorder);
		viewPane.setBackground(m_applet.getColorBackground());
	}

	public Component getView()
	{
		return viewPane;
	}

	public ReasonTable getReasonTable()
	{
		return m_reasonTable;
	}

}
