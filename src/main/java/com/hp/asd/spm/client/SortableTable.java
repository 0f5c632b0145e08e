/*
 * Extends JTable to sort rows by a clicked header column without touching the model. The sort
 * stores a view-to-model row mapping in sortedRows, and getValueAt and setValueAt translate each
 * view row through it. A header click picks ascending order, or flips the current order when the
 * same column is clicked again. tableChanged drops the mapping whenever the model's rows or
 * structure change. An optional SortableHandler is notified after each sort.
 */
package com.hp.asd.spm.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class SortableTable  extends JTable
{
  SortableHandler handler = null;
     protected int sortMultiplier = 1;
     protected int sortColumn = 0;
     MouseAdapter mouser;
  /**
   * sortedRows[i].row is the model row shown at view row i. View rows at or past its length map to
   * themselves, and while the array is empty that means every row.
   */
  protected SortableRow[] sortedRows = new SortableRow[0];
  public SortableTable() { init(); }
  public SortableTable(int rows, int columns) { super(rows,columns); init(); }
  public SortableTable(Object[][] data, Object[] colNames) { super(data,colNames); init(); }
  public SortableTable(Object[][] data, Object[] colNames, SortableHandler handler) {
    super(data,colNames);
    this.handler = handler;
    init();
  }
  public SortableTable(Vector data, Vector colNames) { super(data,colNames); init(); }
  public SortableTable(Vector data, Vector colNames, SortableHandler handler) {
    super(data,colNames);
    this.handler = handler;
    init();
  }
  public SortableTable(TableModel model) { super(model); init(); }
  public SortableTable(TableModel model, SortableHandler handler) {
    super(model);
    this.handler = handler;
    init();
  }

  public SortableTable(TableModel model, TableColumnModel cm) { super(model,cm); init(); }
  public SortableTable(TableModel model, TableColumnModel cm, ListSelectionModel sm) { super(model,cm,sm); init(); }

  private void init() {
  mouser = new MouseAdapter() {
       public void mouseClicked(MouseEvent e) {
          int column = tableHeader.columnAtPoint(e.getPoint());
                boolean ascending = true;
                if (column == sortColumn)  ascending = sortMultiplier == -1;
                 sortRowsByColumn(column, ascending);
          }
    };
    if (tableHeader != null) tableHeader.addMouseListener(mouser);
  }

    public void sortRowsByColumnName(String column, boolean ascending) {
       for (int i=0; i < getColumnCount(); i++) {
           if (column.equals(getColumnName(i))) {
               sortRowsByColumn(i, ascending);
        return;
    }
  }
  }

    public void sortRowsByColumn(int column, boolean ascending)
    //@pre (column < getColumnCount())
    {
    if (column >= getColumnCount()) {
        return;
    }

    sortColumn = column;
        sortMultiplier = (ascending ? 1 : -1);

    // Keys are read through super.getValueAt, so they come in model row order whatever the current
    // mapping is; the stored row indexes are therefore model rows, not view rows from the previous
    // sort.
    int numRows = super.getRowCount();
    SortableRow[]    sRows = new SortableRow[numRows];
    for (int row=0; row < numRows; row++) {
      Object key = super.getValueAt(row,column);
      sRows[row] = new SortableRow(key,row);
    }
    Arrays.sort(sRows);
    // Must be in place before the event below, since repainting reads cells through the mapped
    // getValueAt.
    sortedRows = sRows;
    if (dataModel instanceof AbstractTableModel) ((AbstractTableModel)dataModel).fireTableDataChanged();
      else revalidate();
     if (handler != null)  handler.handleSort();
    }

      public Object getValueAt(int row, int column) {
         // Example: after sorting keys C, A, B in model rows 0..2, sortedRows holds rows 1, 2, 0,
         // so view row 0 reads model row 1.
         if (row < sortedRows.length) row = sortedRows[row].row;

            return super.getValueAt(row,column);
      }

      /**
       * Edits go to the model row shown in that view row, as reads do.
       */
      public void setValueAt(Object value, int row, int column) {
         if (row < sortedRows.length) row = sortedRows[row].row;
         super.setValueAt(value, row, column);
      }

      /**
       * Rows inserted or deleted, or a new model or structure, leave the last sort's row mapping
       * stale, so the view falls back to model order. The sort's own full update keeps it.
       */
      public void tableChanged(TableModelEvent e) {
         // The null test covers calls made while JTable's constructor is still running, before the
         // sortedRows field initializer has run.
         if (sortedRows != null && (e.getType() != TableModelEvent.UPDATE
               || e.getFirstRow() == TableModelEvent.HEADER_ROW
               || sortedRows.length != getModel().getRowCount()))
            sortedRows = new SortableRow[0];
         super.tableChanged(e);
      }

      public void setTableHeader(JTableHeader th) {
          if (tableHeader != null)  tableHeader.removeMouseListener(mouser);
          super.setTableHeader(th);
          if (th != null) th.addMouseListener(mouser);
      }

    final protected class SortableRow implements Comparable {
  protected Object key;
  protected int row;

  protected SortableRow(Object key, int row) {
      this.key = key;
      this.row = row;
  }

  /**
   * Ties fall back to original model row order, and the sign is then applied, so descending also
   * reverses tie order. An empty (null) cell sorts before any value. If a key is not Comparable,
   * the result stays -1.
   */
  public int compareTo(Object o) {
      int comps = -1;
      try {
          Comparable me = (Comparable) key;
          SortableRow other = (SortableRow) o;
          if (me == null || other.key == null)
              comps = (me == null ? 0 : 1) - (other.key == null ? 0 : 1);
          else
              comps = me.compareTo(other.key);
          if (comps == 0)  comps = this.row - other.row;
            comps *= sortMultiplier;
      } catch (ClassCastException e) {}

            return comps;
    }
    }

}
