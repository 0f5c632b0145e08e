/*
 * Builds the events panel: an EventsTable created with no events and no grid, placed in a scroll
 * pane with a lowered bevel plus an inner empty border. Callers show the pane through getView and
 * feed data through getEventsTable.
 */
package com.hp.asd.spm.client;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * SPM table for all Events.
 */
public class EventsView
{
    private SpmClient m_applet;

    /**
     *  Table that shows the events.
     */
    private EventsTable m_eventsTable;
    private SpmPane m_spmPane;
    private JScrollPane eventsPane;
    private Border tableBorder;
    private Border loweredbevel;

    /**
     * Constructor.
     *
     * @param application Associated application context.
     * @param pane SpmPane for drawing data
     */
    public EventsView(SpmClient application, SpmPane pane)
    {
        m_applet = application;
        m_spmPane = pane;

        // Table contains Events.
        m_eventsTable = new EventsTable(m_applet, null, false);

        eventsPane = new JScrollPane(m_eventsTable);

        loweredbevel = BorderFactory.createLoweredBevelBorder();
        // The empty border insets the table 10 pixels on top, 3 on left and right, and none at the
        // bottom, inside the bevel.
        tableBorder = BorderFactory.createCompoundBorder(loweredbevel,
            new EmptyBorder(10,3,0,3));
        eventsPane.setBorder(tableBorder);
        eventsPane.setBackground(m_applet.getColorBackground());
    }

    public Component getView()
    {
        return eventsPane;
    }

    public EventsTable getEventsTable()
    {
        return m_eventsTable;
    }
}
