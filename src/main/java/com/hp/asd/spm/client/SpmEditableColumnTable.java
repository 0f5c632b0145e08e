/*
 * Provides a sortable table that draws its own cells and allows editing only in the columns whose
 * indexes are passed in. init installs this object as the renderer for every column present at
 * construction and for JComponent values, and a ZACellEditor as the default editor for JComponent
 * values. getCellEditor and getCellRenderer use the column's own editor or renderer first and
 * otherwise look one up by class, using the value's runtime class when the column class is Object.
 * The renderer wraps String values in new labels and styles any other value, which must be a
 * JComponent, in place and returns it.
 */
package com.hp.asd.spm.client;

import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.AbstractBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
	Sortable table in which only the given columns are editable.
	The table renders its own cells.
*/
public class SpmEditableColumnTable extends SortableModelTable implements TableCellRenderer
{

	/**
	 * Stays null until init runs; the renderer checks it before logging or applying the client's
	 * colours.
	 */
	private SpmClient app = null;
	/**
	 * Column indexes compared directly with the col argument of isCellEditable; an empty array
	 * makes every cell read-only.
	 */
	private int[] editableColumns;
	/**
	 * The last cell rendered, so the render log line appears only when rendering moves to a
	 * different cell.
	 */
	private int oldRendCol = -1;
	private int oldRendRow = -1;

	public SpmEditableColumnTable(SpmClient client, TableModel model, int[] eC, int rowHeight, SortableHandler sh)
	{
		super(model, sh);
		init(client, eC, rowHeight);
	}

	public SpmEditableColumnTable(SpmClient client, TableModel model, int[] eC, int rowHeight)
	{
		super(model);
		init(client, eC, rowHeight);
	}

	public SpmEditableColumnTable(SpmClient client, Vector data, Vector colName, int[] eC, int rowHeight)
	{
		super(data, colName);
		init(client, eC, rowHeight);
	}

	private void init(SpmClient client, int[] eC, int rowHeight)
	{
		app = client;
		editableColumns = eC;
		TableColumn col;
		// Only columns present at construction get the fixed preferred width of 50 and this
		// renderer.
		for (int i = 0; i < getColumnCount(); i++) {
			col = getColumnModel().getColumn(i);
			col.setPreferredWidth(50);
			col.setCellRenderer(this);
		}

		setRowHeight(rowHeight);
		setBackground(app.getColorBackground());
		setForeground(app.getColorText());
		setFont(app.getTextFont());

		getTableHeader().setBackground(app.getColorBackground());
		getTableHeader().setReorderingAllowed(false);

		setDefaultRenderer(JComponent.class, this);
		setDefaultEditor(JComponent.class, new ZACellEditor(app));
	}

	/**
	 * The row is ignored; with eC {1, 3}, every cell in column 3 is editable and every cell in
	 * column 2 is not.
	 */
	public boolean isCellEditable(int row, int col)
	{
		int size = editableColumns.length;
		boolean bIsEditable = false;
		for (int i = 0; i < size; i++) {
			if (col == editableColumns[i]) {
				bIsEditable = true;
				break;
			}
		}
		return bIsEditable;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		super.valueChanged(e);
		if (app != null) {
			app.dbgOut("SECT", "ListSelection changed to " + e.getFirstIndex() + ":" + e.getLastIndex() + " SelectedRow:" + getSelectedRow());
		}
	}

	public TableCellEditor getCellEditor(int row, int col)
	{
		TableCellEditor editor = getColumnModel().getColumn(col).getCellEditor();

		if (editor == null) {
			// For an Object column with a non-null value, the value's class is used, and JTable's
			// class lookup walks superclasses, so any JComponent subclass value reaches the
			// ZACellEditor.
			Class column = getColumnClass(col);
			if (column.equals(Object.class)
				&& getValueAt(row, col) != null) {
				column = getValueAt(row, col).getClass();
			}
			editor = getDefaultEditor(column);
		}
		app.dbgOut("SECTZ", "SECT editor:" + editor.toString());
		return editor;
	}

	public TableCellRenderer getCellRenderer(int row, int col)
	{
		TableCellRenderer renderer = getColumnModel().getColumn(col).getCellRenderer();

		if (renderer == null) {
			Class column = getColumnClass(col);
			if (column.equals(Object.class)
				&& getValueAt(row, col) != null) {
				column = getValueAt(row, col).getClass();
			}
			renderer = getDefaultRenderer(column);
			app.dbgOut("SECTZ", "SECT Renderer:" + renderer.toString());
		}
		return renderer;
	}

	public Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row, int column)
	{
		Component returnComponent = null;
		// Keeps only the simple class name for logging, so "class javax.swing.JLabel" becomes
		// "JLabel".
		String text = value.getClass().toString();
		text = text.substring(text.lastIndexOf('.') + 1);

		if (app != null && (oldRendCol != column || oldRendRow != row)) {
			app.dbgOut("SECT", "SECT RendComp(row:" + row + " col:" + column + " " + text + " sel:" + isSelected + " focus:" + hasFocus + " editable:" + isCellEditable(row, column) + ")");
			if (isSelected) {
				app.dbgOut("SECT-S", "SECT RendComp(row:" + row + " col:" + column + " " + text + " sel:" + isSelected + " focus:" + hasFocus + " editable:" + isCellEditable(row, column) + ")");
			}
			oldRendCol = column;
			oldRendRow = row;
		}

		Color bgnd = table.getBackground();
		Color fgnd = table.getForeground();
		AbstractBorder border = new EmptyBorder(0, 0, 0, 0);
		// A selected, focused cell gets a white background and a one-pixel yellow border; other
		// cells get a one-pixel border in the background colour, so the cell's insets match in
		// both cases.
		if (app != null) {
			bgnd = app.getColorBackground();
			bgnd = isSelected && hasFocus ? Color.white : bgnd;

			fgnd = app.getColorText();
			border = isSelected && hasFocus ? new LineBorder(Color.yellow, 1) : new LineBorder(bgnd, 1);
		}

		if (value instanceof String) {
			// A new label is created on every call, so changing it does not affect the table's
			// data.
			JLabel returnLabel = new JLabel((String) value, null, JLabel.LEFT);
			// A label paints its background only when opaque.
			returnLabel.setOpaque(true);
			returnLabel.setBackground(isCellEditable(row, column) ? (isSelected && hasFocus ? Color.white : bgnd) : bgnd);

			returnLabel.setForeground(fgnd);
			returnLabel.setBorder(border);
			returnLabel.setFont(app.getTextFont());
			return returnLabel;
		} else {
			// Values other than Strings are treated as components: the value object itself is
			// restyled and returned.
			JComponent returnJComponent = (JComponent) value;
			returnComponent = (Component) value;

			returnJComponent.setBackground(bgnd);
			returnJComponent.setBorder(border);
			returnJComponent.setForeground(fgnd);

			if (value instanceof JPanel) {
				JPanel returnPanel = (JPanel) value;

				Component[] c = returnPanel.getComponents();

				// The panel's child components get the same colours so they blend with the cell.
				for (int i = 0; i < c.length; i++) {
					c[i].setBackground(bgnd);
					c[i].setForeground(fgnd);
				}
				if (app != null) app.dbgOut("SECT", "SECT RendComp JPanel subcomponents");

				return returnPanel;
			}
		}
		// Reached only for JComponent values that are not panels.
		if (app != null) app.dbgOut("SECT", "SECT RendComp END(" + text + " sel:" + isSelected + " focus:" + hasFocus + " row" + row + " col:" + column);
		return returnComponent;
	}
}
