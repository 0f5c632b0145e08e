/*
 * Renders reasons as a read-only, sortable, eight-column table, acting as its own cell renderer.
 * buildTableData collects every Reason element under the current element, keeps those a Filter
 * accepts (or all of them when no filter is set), and stores them as string rows. It labels each
 * row with a platform name found in the reason's grandparent element, then sorts. The anonymous
 * model reads the rows field directly, so each rebuild replaces what the table shows. When the
 * "Vh" debug control is on, model calls are logged to a history that is printed if a row lookup
 * fails. Tooltips show the Description cell of the hovered row, even after columns are dragged.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;
import com.hp.asd.util.common.DOMUtils;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ReasonTable extends SortableTable implements SystemMapConstants, TableCellRenderer {
	/**
	 * These icons are shared by all instances and loaded only by the first constructor. An icon
	 * whose URL is malformed stays null.
	 */
	public static ImageIcon siTreeIconOk = null;
	public static ImageIcon siTreeIconWarn = null;
	public static ImageIcon siTreeIconError = null;
	public static ImageIcon siTreeIconUnknown = null;
	private static boolean staticInit = false;

	SpmClient m_app;
	Element m_element;

	JLabel label = null;
	Filter filter = null;	// determines if reasons are to be included in the dialog

	/**
	 * Set false by setElement and true at the end of a non-null rebuild. It appears only in the
	 * history entries.
	 */
	boolean m_bDataReady = false;
	long m_lSqn;
	/**
	 * Holds text entries, added only while the "Vh" debug control is enabled.
	 */
	Vector m_vHistory = new Vector();
	boolean m_bPrintVErrors = true;



	/**
	 * The view position of the Description column, used by getToolTipText. It starts at 7, the
	 * last entry of columns, and columnMoved keeps it current.
	 */
	int m_descColumn = 7;

	/**
	 * Each row holds its values in the same order as columns. The array is empty until
	 * buildTableData fills it, so the model reports 0 rows before the first build.
	 */
	String[][] rows = new String[0][];

	static final String[]	columns =           {"Platform", "cabinet", "drawer", "instance", "type",    "subtype", "severity", "Description"};
	/**
	 * Widths are matched to columns by position, and both arrays have 8 entries.
	 */
	static final int[]      preferredWidth =    {    40   ,    12    ,   12     ,   12      ,    40    ,    40    ,    12     ,   200      };


	public ReasonTable(SpmClient app, Element element, boolean showGrid) {

		m_app = app;
		m_element = element;

		label = new JLabel();

		// For debugging and such, sequence number this instance
		m_lSqn = m_app.nextSqn();

		if (!staticInit) {
			URL codebase = m_app.getDocumentBase();
			try {siTreeIconOk = new ImageIcon(new URL(codebase,"images/green.gif"));} catch (MalformedURLException e) {e.printStackTrace();}
			try {siTreeIconWarn = new ImageIcon(new URL(codebase,"images/yellow.gif"));} catch (MalformedURLException e) {e.printStackTrace();}
			try {siTreeIconError = new ImageIcon(new URL(codebase,"images/red.gif"));} catch (MalformedURLException e) {e.printStackTrace();}
			try {siTreeIconUnknown = new ImageIcon(new URL(codebase,"images/unknown.gif"));} catch (MalformedURLException e) {e.printStackTrace();}
			staticInit = true;
		}


		m_app.dbgOut("Vi", "new ReasonTable; sqn:" + m_lSqn);
		if (m_app.dbgEnabled("Vh")) {
			m_vHistory.add(new String("new ReasonTable; sqn:" + m_lSqn));
		}

		label.setBackground(m_app.getColorBackground());

		this.setBackground(m_app.getColorBackground());
		getTableHeader().setBackground(m_app.getColorBackground());

		// A read-only model over the rows field and the columns array. Every method records itself
		// in the history when "Vh" is enabled.
		TableModel tm = new AbstractTableModel() {
			public int getColumnCount() {
				if (m_app.dbgEnabled("Vh")) {
					m_vHistory.add(new String(" ATM.getColumnCount() returning " + columns.length +
									" dataReady:" + m_bDataReady));
				}
				return columns.length;
			}

			public String getColumnName(int index) {
				String column = columns[index];
				// Only the first letter is upper-cased: "cabinet" becomes "Cabinet" and
				// "Description" stays "Description".
				String colheader = column.substring(0,1).toUpperCase() + column.substring(1).toLowerCase();
				if (m_app.dbgEnabled("Vh")) {
					m_vHistory.add(new String(" ATM.getColumnName(" + index + ") returning " + colheader +
									" dataReady:" + m_bDataReady));
				}
				return colheader;
			}

			public int getRowCount() {
				if (m_app.dbgEnabled("Vh")) {
					m_vHistory.add(new String(" ATM.getRowCount() returning " + rows.length +
									" dataReady:" + m_bDataReady));
				}
				return rows.length;
			}

			public Object getValueAt(int row,int col) {
				if (m_app.dbgEnabled("Vh")) {
					m_vHistory.add(new String(" ATM.getValueAt(" + row + ", " + col + ") dataReady:" +
									m_bDataReady));
				}
				// An out-of-range row or column prints diagnostics and returns null instead of
				// throwing.
				String val = null;
				try {
					String[] rowData = rows[row];
					try {
						val = rowData[col];
					} catch (ArrayIndexOutOfBoundsException e) {
						System.out.println("ArrayOOB wrong column in ReasonTable.getValueAt(" + row + ", " + col + ")");
						System.out.println(e.toString());
						System.out.println("# of columns:"+rowData.length);
						e.printStackTrace();
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					// Dump the recorded model history for the failing row lookup.
					if (m_bPrintVErrors) {
						System.out.println("ArrayOOB wrong row in ReasonTable.getValueAt(" + row + ", " + col + ")");
						System.out.println(e.toString());
						System.out.println("# of rows:"+rows.length);

						System.out.println("AbstractTableModel history:");
						for (int i=0;i<m_vHistory.size();i++) {
							System.out.println("  " + m_vHistory.get(i));
						}

						e.printStackTrace();
					}

					// With "V!" enabled, report only once and switch history tracking off.
					if (m_bPrintVErrors && m_app.dbgEnabled("V!")) {
						m_bPrintVErrors = false;
						m_app.unsetDbgControls("Vh V!");
					}


				}
				return val;
			}

			public boolean isCellEditable(int row, int col) {
				if (m_app.dbgEnabled("Vh")) {
					m_vHistory.add(new String(" ATM.isCellEditable(" + row + ", " + col + ") dataReady:" +
									m_bDataReady));
				}
				return false;
			}
		};

		// Table columns exist only after the model is set, so widths and renderers are assigned
		// after this call.
		setModel(tm);


		for (int i=0; i<this.getColumnCount(); i++) {	// preferred sizes and cell renderer
			TableColumn column = getColumnModel().getColumn(i);
			if (i < preferredWidth.length) {
				column.setPreferredWidth(preferredWidth[i]);
				column.setCellRenderer(this);
			}
		}

		// The first build runs after the model and renderers are in place. With a null element it
		// leaves the rows empty.
		buildTableData();
		this.setBackground(m_app.getColorBackground());
		if (!showGrid) {
			this.setGridColor(m_app.getColorBackground());
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// One label is reused for every cell, so icon, text, colours, font and alignment are all
		// reset on each call.
		String sVal = (String) value;
		label.setForeground(m_app.getColorText());
		label.setBackground(m_app.getColorBackground());
		label.setFont(m_app.getTextFont());

		String colname = table.getColumnName(column).toLowerCase();
		// The severity cell shows only an icon. "Warning" and "Error" get their own icons, and any
		// other value gets the unknown icon.
		if (colname.equals("severity")) {
			if (sVal.equals("Warning")) {
				label.setIcon(getTreeIconWarn());
			} else if (sVal.equals("Error")) {
				label.setIcon(getTreeIconError());
			} else {
				label.setIcon(getTreeIconUnknown());
			}
			label.setText("");
			label.setHorizontalAlignment(SwingConstants.CENTER);
		} else if (colname.equals("text")) {
			label.setIcon(null);
			label.setText(sVal);
			label.setHorizontalAlignment(SwingConstants.LEFT);
		} else {
			label.setIcon(null);
			label.setText(sVal);
			label.setHorizontalAlignment(SwingConstants.CENTER);
		}
		return label;
	}

	/**
	 * Synchronized with setFilter, so a filter change cannot interleave with a rebuild.
	 */
	synchronized void buildTableData() {
		Element lastPlatform = null;
		String platformName = null;
		// A null element clears the rows and returns before sorting, leaving m_bDataReady
		// unchanged.
		if (m_element == null) {
			ArrayList al = new ArrayList();
			rows = (String[][]) al.toArray(new String[0][]);
			return;
		}

		ArrayList al = new ArrayList();

		// Matches Reason elements at any depth below m_element, in document order.
		NodeList nl = m_element.getElementsByTagName("Reason");

		for (int i =0; i< nl.getLength(); i++) {

			Element reason = (Element) nl.item(i);
			if (filter==null || filter.acceptReason(reason)) {
				Element platform = (Element)reason.getParentNode();
				// Consecutive reasons with the same parent reuse the cached platform name instead
				// of searching the property map again.
				if (platform!=lastPlatform) {
					platformName = this.getPlatformName(platform);
					lastPlatform = platform;
				}

				String[] row = {platformName , reason.getAttribute("cabinet"), reason.getAttribute("drawer"), reason.getAttribute("instance"), reason.getAttribute("type"), reason.getAttribute("subtype"), reason.getAttribute("severity"), reason.getAttribute("text")};
				al.add(row);
			}
		}

		rows = (String[][]) al.toArray(new String[0][]);

		// Re-applies the inherited sort column, passing whether sortMultiplier is 1, so a rebuild
		// keeps the current sort.
		sortRowsByColumn(sortColumn, (sortMultiplier==1));

		m_bDataReady = true;

		if (m_app.dbgEnabled("Vh")) {
			m_vHistory.add(new String(" buildTableData validated; #rows:" + rows.length));
		}
	}

	/**
	 * Looks at the platform element's parent, takes its PropertyMap child, and returns the value
	 * of the first Property named "Name". It returns "Unknown" if the parent, map or property is
	 * missing.
	 */
	String getPlatformName(Element platform) {
		Element mapGrandParent = (Element)platform.getParentNode();

		if (mapGrandParent!=null) {
			Element mapElement = DOMUtils.getChildByTagName(mapGrandParent, "PropertyMap");
			if (mapElement!=null) {
				NodeList pnl = mapElement.getElementsByTagName("Property");
				for (int i=0; i<pnl.getLength(); i++) {
					Element prop = (Element)pnl.item(i);
					String nam = prop.getAttribute("name");
					if ("Name".equals(nam)) {
						return prop.getAttribute("value");
					}
				}
			}
		}
		return "Unknown";
	}

	/**
	 * Does not rebuild, so a new filter applies only at the next buildTableData, for example
	 * through setElement.
	 */
	public synchronized void setFilter(Filter filter) {
		this.filter = filter;
	}

	public Filter getFilter() {
		return filter;
	}

// Tooltip code -- keeps track of the description column
// when it is dragged to a new position.

	public void columnMoved(TableColumnModelEvent e) {
		// Example: with Description at 7, dragging column 2 to 7 moves Description there. Dragging
		// column 2 to 7 when Description is at 5 shifts it down to 4.
		if (m_descColumn == e.getFromIndex()) {
			m_descColumn = e.getToIndex();
		} else if (e.getFromIndex() < m_descColumn && e.getToIndex() >= m_descColumn) {
			m_descColumn--;	// a column moved from before Description to after it
		} else if (e.getFromIndex() > m_descColumn && e.getToIndex() <= m_descColumn) {
			m_descColumn++;	// a column moved from after Description to before it
		}
		super.columnMoved(e);
	}

	public String getToolTipText(MouseEvent e) {

		int row = this.rowAtPoint(e.getPoint());
		// getValueAt is called with a view column index, which is why m_descColumn follows column
		// drags. A non-String value, such as a failed lookup, yields no tooltip.
		Object toolTip = getValueAt(row, m_descColumn);
		if (!(toolTip instanceof String)) {
			toolTip = null; // force null to be returned
		}
		return (String)toolTip;
	}

	/**
	 * Marks the data not ready and rebuilds immediately with the current filter.
	 */
	public void setElement(Element element) {
		m_element = element;
		if (m_app.dbgEnabled("Vh")) {
			m_vHistory.add(new String(" setElement invalidating."));
		}
		m_bDataReady = false;
		buildTableData();
	}

	public Element getElement() {
		return m_element;
	}

	public ImageIcon getTreeIconOk() {
		return siTreeIconOk;
	}

	public ImageIcon getTreeIconWarn() {
		return siTreeIconWarn;
	}

	public ImageIcon getTreeIconError() {
		return siTreeIconError;
	}

	public ImageIcon getTreeIconUnknown() {
		return siTreeIconUnknown;
	}

	/**
	 * Decides, per Reason element, whether it becomes a table row.
	 */
	protected interface Filter {
		public boolean acceptReason(Element reason);
	}
}
