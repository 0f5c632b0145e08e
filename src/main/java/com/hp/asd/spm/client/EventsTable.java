/*
 * Shows events as a read-only four-column table of severity, time, name and description, with
 * severity drawn as an icon. The constructor loads the shared icons once, installs an array-backed
 * model over rows, sets itself as renderer for each column, and parses the initial event text.
 * buildTableData turns newline-separated, semicolon-delimited records into rows in rowList, which
 * keeps at most MAX_SIZE entries and is never cleared, so later updates append to earlier ones.
 * rows is then rebuilt from rowList and sorted by the time column.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;
import com.hp.asd.util.common.Parser;

import java.awt.Component;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * SPM Events Table class.
 */
public class EventsTable extends SortableTable implements SystemMapConstants, TableCellRenderer
{
    public static ImageIcon iconOk      = null;
    public static ImageIcon iconWarn    = null;
    public static ImageIcon iconError   = null;
    public static ImageIcon iconUnknown = null;
    public static ImageIcon iconInfo    = null;
    public static ImageIcon iconDebug   = null;
    /**
     * Icons are static and shared by all instances; this flag makes the first constructor load
     * them and later ones reuse them.
     */
    private static boolean staticInit = false;
    SpmClient m_app;
    /**
     * One label is reused to paint every cell, so the renderer must reset icon, text and alignment
     * on each call.
     */
    JLabel label = null;
    String m_events;
    long m_lSqn;
    boolean m_bPrintVErrors = true; // print virtual JTable error messages.

    // Store last n events.
    final int MAX_SIZE = 500;
    /**
     * Snapshot of rowList read by the table model; replaced wholesale on each rebuild.
     */
    String[][] rows = new String[][]{};
    LinkedList rowList = new LinkedList();

    // Column names
    static final String[] columns = {"Severity", "Time", "Name", "Description"};

    // Default column width.
    static final int[] preferredWidth = {10, 70, 70, 300}; // column widths

    /**
     * Constructor.
     *
     * @param application Associated application context
     * @param eventList formatted list of events
     * @param showGrid display a grid?
     */
    public EventsTable(SpmClient application, String eventList, boolean showGrid)
    {
        super();
        m_app = application;
        m_events = eventList;
        label = new JLabel();
        m_lSqn = m_app.nextSqn();

        // Each icon URL resolves relative to the application's document base; a malformed URL
        // prints a stack trace and leaves that icon null, and the flag is set regardless.
        if (!staticInit)
        {
            URL docBase = m_app.getDocumentBase();

            try { iconOk =      new ImageIcon(new URL(docBase, "images/green.gif")); }
            catch (MalformedURLException e) { e.printStackTrace(); }

            try { iconWarn =    new ImageIcon(new URL(docBase, "images/yellow.gif")); }
            catch (MalformedURLException e) { e.printStackTrace(); }

            try { iconError =   new ImageIcon(new URL(docBase, "images/red.gif")); }
            catch (MalformedURLException e) { e.printStackTrace(); }

            try { iconUnknown = new ImageIcon(new URL(docBase, "images/unknown.gif")); }
            catch (MalformedURLException e) { e.printStackTrace(); }

            try { iconInfo   =  new ImageIcon(new URL(docBase, "images/info.gif")); }
            catch (MalformedURLException e) { e.printStackTrace(); }

            try { iconDebug =   new ImageIcon(new URL(docBase, "images/debug.gif")); }
            catch (MalformedURLException e) { e.printStackTrace(); }

            staticInit = true;
        }

        // Match the table colors to the application background.
        label.setBackground(m_app.getColorBackground());
        setBackground(m_app.getColorBackground());
        getTableHeader().setBackground(m_app.getColorBackground());

        setModel(new AbstractTableModel()
            {
                public int getColumnCount()
                {
                    return columns.length;
                }

                // Capitalises only the first letter, so names already in that form, such as
                // "Severity", come back unchanged.
                public String getColumnName(int column)
                {
                    String colName = columns[column];
                    String first = colName.substring(0,1).toUpperCase();
                    String rest = colName.substring(1).toLowerCase();
                    return (first + rest);
                }

                public int getRowCount() {
                    return rows.length;
                }

                /**
                 * Print error messages if a particular cell is out of range.
                 */
                public Object getValueAt(int row, int column)
                {
                    // An out-of-range column is always logged and yields null; an out-of-range row
                    // yields null and is logged only while m_bPrintVErrors is set.
                    try
                    {
                        String[] value = rows[row];
                        try
                        {
                            return value[column];
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            System.out.println("ArrayOOB wrong column in EventsTable.getValueAt("
                                + row + ", " + column + ")");
                            System.out.println(e.toString());
                            System.out.println("# of columns:" + value.length);
                            e.printStackTrace();
                            return null;
                        }
                    }
                    catch (ArrayIndexOutOfBoundsException e)
                    {
                        if (m_bPrintVErrors)
                        {
                            System.out.println(
                                "ArrayOOB wrong row in EventsTable.getValueAt("
                                + row + ", " + column + ")");
                            System.out.println(e.toString());
                            System.out.println("# of rows:" + rows.length);
                            System.out.println("AbstractTableModel history:");
                            e.printStackTrace();
                        }
                        return null;
                    }
                }

                public boolean isCellEditable(int row, int column) {
                    return false;
                }
            }
        );

        // The width guard keeps any extra model columns on the default renderer; with four names
        // and four widths every column gets this renderer.
        for (int i = 0; i < getColumnCount(); i++)
        {
            TableColumn column = getColumnModel().getColumn(i);
            if (i < preferredWidth.length)
            {
                column.setPreferredWidth(preferredWidth[i]);
                column.setCellRenderer(this);
            }
        }

        buildTableData();
        setBackground(m_app.getColorBackground());
        if (!showGrid)
            setGridColor(m_app.getColorBackground());
    }

    /**
     * Get a cell.
     *
     * @param table the table
     * @param value string contents of the cell 
     * @param isSelected is the cell selected?
     * @param hasFocus does the cell have focus?
     * @param row row of the cell to retrieve
     * @param column column of the cell to retrieve
     * @return label as a component
     */
    public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column
    ) {
        String cellVal = (String)value;
        label.setForeground(m_app.getColorText());
        label.setBackground(m_app.getColorBackground());
        label.setFont(m_app.getTextFont());
        // The match works because the model's getColumnName leaves "Severity" as is. The cell must
        // hold a decimal integer or parseInt throws NumberFormatException. Ranges: 0-99 debug,
        // 100-199 unknown, 200-299 info, 300-499 warning, 500-700 error, anything else unknown;
        // for example "350" gets the warning icon.
        if (table.getColumnName(column).equals("Severity"))
        {
            int cellInt = Integer.parseInt(cellVal);
            if (cellInt < 100 && cellInt >= 0)
            {
                label.setIcon(getIconDebug());
                label.setText("");
            }
            else if (cellInt < 200 && cellInt >= 100)
            {
                label.setIcon(getIconUnknown());
                label.setText("");
            }
            else if (cellInt < 300 && cellInt >= 200)
            {
                label.setIcon(getIconInfo());
                label.setText("");
            }
            else if (cellInt < 500 && cellInt >= 300)
            {
                label.setIcon(getIconWarn());
                label.setText("");
            }
            else if (cellInt <= 700 && cellInt >= 500)
            {
                label.setIcon(getIconError());
                label.setText("");
            }
            else
            {
                label.setIcon(getIconUnknown());
                label.setText("");
            }
            label.setHorizontalAlignment(SwingConstants.CENTER);
        }
        else
        {
            // Other columns show their text centred with no icon, clearing any icon left from a
            // severity cell.
            label.setIcon(null);
            label.setText(cellVal);
            label.setHorizontalAlignment(SwingConstants.CENTER);
        }
        return label;
    }

    /**
     * Does nothing when m_events is null. Records end at each newline; after each split the
     * remainder is trimmed, so a trailing newline is dropped and the last record is handled by the
     * tail block below. For "a\nb\n", "a" is parsed in the loop and "b" after it.
     */
    void buildTableData()
    {
        if (m_events == null) return;
        String[] fieldlist;
        String fieldStr;
        int index = m_events.indexOf('\n');
        while (index != -1)
        {
            fieldStr = m_events.substring(0, index);
            m_events = m_events.substring(index + 1, 
                m_events.length()).trim();
            index = m_events.indexOf('\n');
            // Indexes up to 6 are read below, so each record must yield at least seven
            // semicolon-separated fields.
            fieldlist = Parser.getFields(fieldStr, ";");

            // Limit the size of the table.
            if (rowList.size() >= MAX_SIZE)
                rowList.removeFirst();

            String eventName = "";
            String description = "";
            // Two layouts: if field 3 is "message" and field 5 is "name", field 4 is the
            // description and field 6 the name; otherwise field 6 is the description and field 5
            // the name, kept only when field 4 is not "$name". For example "t;300;x;message;disk
            // full;name;host1" gives row {300, t, host1, disk full}.
            if (fieldlist[3].equals("message") && fieldlist[5].equals("name"))
            {
                description = fieldlist[4];
                if (!fieldlist[6].equals("$name"))
                    eventName = fieldlist[6];
            }
            else
            {
                description = fieldlist[6];
                if (!fieldlist[4].equals("$name"))
                    eventName = fieldlist[5];
            }

            // Row order matches columns: field 1 is the severity and field 0 the time.
            rowList.add(new String[]{fieldlist[1], fieldlist[0], eventName, description});
        }

        if (m_events.length() > 0) // if anything left...
        {
            // Unlike the loop, a name or description not set below stays null rather than empty.
            String eventName = null;
            String description = null;
            fieldlist = Parser.getFields(m_events, ";");
            if (rowList.size() >= MAX_SIZE)
                rowList.removeFirst();
            if (fieldlist[3].equals("message") && fieldlist[5].equals("name"))
            {
                description = fieldlist[4];
                if (!fieldlist[6].equals("$name"))
                    eventName = fieldlist[6];
            }
            else
            {
                description = fieldlist[6];
                if (!fieldlist[4].equals("$name"))
                    eventName = fieldlist[5];
            }
            rowList.add(new String[]{fieldlist[1], fieldlist[0], eventName, description});
        }
        // rows is replaced only after parsing completes, then sorted on column 1, the time column,
        // with the flag false.
        rows = (String[][])rowList.toArray(new String[][]{});
        sortRowsByColumn(1, false);
    }

    /**
     * Set new event list.
     *
     * @param events list of new events.
     */
    public void updateEvents(String events)
    {
        // New text is parsed onto the existing rowList, so earlier events stay until pushed out by
        // the MAX_SIZE cap.
        m_events = events;
        buildTableData();
    }

    public ImageIcon getIconOk(){
        return iconOk;
    }

    public ImageIcon getIconWarn(){
        return iconWarn;
    }

    public ImageIcon getIconError(){
        return iconError;
    }

    public ImageIcon getIconUnknown() {
        return iconUnknown;
    }

    public ImageIcon getIconInfo() {
        return iconInfo;
    }

    public ImageIcon getIconDebug() {
        return iconDebug;
    }
}
