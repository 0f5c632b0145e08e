/*
 * Extends JTable so that a click on a column header sorts the rows by that column, rewriting the
 * table model itself in sorted order. The header's mouse listener picks ascending order, or
 * reverses the current order when the same column is clicked again, and then calls
 * sortRowsByColumn. That method ranks the rows with SortableRow, snapshots every cell, writes the
 * cells back in ranked order, refreshes the view and notifies the optional SortableHandler.
 * sortColumn and sortMultiplier hold the last sort; the click toggle reads them, and so does every
 * comparison.
 */
package com.hp.asd.spm.client;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/***
 *     The <code>JTable</code> component provides no way to sort its contents.
 *     This class overrides the defatult <code>JTable</code> to incorporate sorting
 */
public class SortableModelTable  extends JTable
{

  SortableHandler handler = null;
     /**
      * Sign applied to every comparison: 1 for ascending, -1 for descending. SortableRow reads it
      * while Arrays.sort runs, so it must be set before sorting starts.
      */
     protected int sortMultiplier = 1;
     protected int sortColumn = 0;
     MouseAdapter mouser;

     public SortableModelTable() { init(); }
     public SortableModelTable(int rows, int columns) { super(rows,columns); init(); }
     public SortableModelTable(Object[][] data, Object[] colNames) { super(data,colNames); init(); }
     public SortableModelTable(Object[][] data, Object[] colNames, SortableHandler handler)
     {
       super(data,colNames);
       this.handler = handler;
       init();
     }
     public SortableModelTable(Vector data, Vector colNames) { super(data,colNames); init(); }
     public SortableModelTable(Vector data, Vector colNames, SortableHandler handler)
     {
       super(data,colNames);
       this.handler= handler;
       init();
     }
     public SortableModelTable(TableModel model) { super(model); init(); }
     public SortableModelTable(TableModel model, SortableHandler handler)
     {
       super(model);
       this.handler= handler;
       init();
     }
    public SortableModelTable(TableModel model, TableColumnModel cm) { super(model,cm); init(); }
    public SortableModelTable(TableModel model, TableColumnModel cm, ListSelectionModel sm) { super(model,cm,sm); init(); }

  private void init() {
  mouser = new MouseAdapter() {
             public void mouseClicked(MouseEvent e) {
                int column = tableHeader.columnAtPoint(e.getPoint());
                boolean ascending = true;
                // A repeat click on the sorted column flips direction: after an ascending sort
                // (multiplier 1) this gives false, and after a descending one it gives true. Any
                // other column starts ascending.
                if (column == sortColumn)
                    ascending = sortMultiplier == -1;

                sortRowsByColumn(column, ascending);
             }
         };
        // mouser exists only from here on, so this is the point where the listener is attached to
        // the header that the superclass constructor already installed.
        if (tableHeader != null)  tableHeader.addMouseListener(mouser);
    }

    /**
     * Sorts by the first column whose header name matches exactly; a name that matches no column
     * does nothing.
     */
    public void sortRowsByColumnName(String column, boolean ascending) {
       for (int i=0; i < getColumnCount(); i++)
           if (column.equals(getColumnName(i))) {
               sortRowsByColumn(i, ascending);
        return;
    }
  }

    public void sortRowsByColumn(int column, boolean ascending)
    //@pre (column < getColumnCount())
    {
      // Columns at or past the end are ignored, and the stored sort state stays unchanged.
      if (column >= getColumnCount() ) {
    return;
      }

        sortColumn = column;
        sortMultiplier = (ascending ? 1 : -1);


   int numRows = getRowCount();
   // Each SortableRow pairs a cell value with its current row index, so after sorting sRows[i].row
   // names the row that must move to position i.
   SortableRow[] sRows = new SortableRow[numRows];
   for (int row=0; row < numRows; row++) {
       Object key = getValueAt(row,column);
       sRows[row] = new SortableRow(key,row);
   }
   Arrays.sort(sRows);

   // Every cell is copied before any write, since writing the sorted rows back in place would
   // otherwise overwrite rows not yet moved. Example: keys C, A, B in rows 0..2 sort to row
   // indexes 1, 2, 0, so row 0 receives old row 1's values.
   Vector data = copyTableData();
   TableModel model2 = getModel();

   int numRows2 = getRowCount();
   int numColumns2 = getColumnCount();
   for (int row=0; row < numRows2; row++) {
       Vector rec = (Vector) data.get(sRows[row].row);
       for (int column2=0; column2 < numColumns2; column2++) {
         model2.setValueAt(rec.get(column2),row,column2);
       }
   }
        // Models that are not an AbstractTableModel get only a revalidate, so their listeners
        // receive no event from here.
        if (dataModel instanceof AbstractTableModel)
        ((AbstractTableModel)dataModel).fireTableDataChanged();
        else
        revalidate();
        if (handler != null) handler.handleSort();
    }

    private Vector copyTableData() {
        TableModel model = getModel();
        int rowCount = getRowCount();
        int columnCount = getColumnCount();
        Vector tableDataVec = new Vector(rowCount);
        for (int row=0; row < rowCount; row++) {
            Vector rowDataVec = new Vector(columnCount);
            for (int column=0; column < columnCount; column++) {
                rowDataVec.addElement(model.getValueAt(row,column));
            }
            tableDataVec.addElement(rowDataVec);
        }
        return tableDataVec;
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
   * Equal keys are ordered by original row index, and then the sign is flipped for descending
   * order. For keys tied on rows 2 and 5, ascending gives 2-5=-3, so row 2 comes first; descending
   * gives +3, so row 5 comes first. An empty (null) cell sorts before any value. If a key is not
   * Comparable, the result stays -1.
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
          if (comps == 0)
              comps = this.row - other.row;
          comps *= sortMultiplier;
  } catch (ClassCastException e) {}

        return comps;
    }

    }

}
