/*
 * Builds a two-tab pane from a StatusView and an EventsView that it creates, and exposes those
 * views and their tables to callers.
 */
package com.hp.asd.spm.client;

import java.awt.Component;

import javax.swing.JTabbedPane;

public class SpmTabView
{
	private JTabbedPane m_tabbedPane = new JTabbedPane();
	private StatusView m_statusView;
	private EventsView m_eventsView;

	private SpmPane m_mainPane;
	private SpmClient m_applet;

	public SpmTabView(SpmClient applet, SpmPane mainPane)
	{
		m_mainPane = mainPane;
		m_applet   = applet;

		// The events view is built first but added as the second tab, after "Hardware Status".
		m_eventsView = new EventsView(m_applet, m_mainPane);
		m_statusView = new StatusView(m_applet, m_mainPane);

		m_tabbedPane.addTab("Hardware Status", m_statusView.getView());
		m_tabbedPane.addTab("Recent Events"  , m_eventsView.getView());
	}

	public Component getView()
	{
		return m_tabbedPane;
	}

	public ReasonTable getReasonTable()
	{
		return m_statusView.getReasonTable();
	}

	public EventsView getEventsView()
	{
		return m_eventsView;
	}

	public EventsTable getEventsTable()
	{
		return m_eventsView.getEventsTable();
	}

	public StatusView getStatusView()
	{
		return m_statusView;
	}

	/**
	 * Does nothing; the views are not torn down here.
	 */
	public void onDestroy()
	{

	}
} // class SpmTabView
