package com.hp.asd.spm.client;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor for table cells that hold a Swing component, such as a panel of radio buttons. The
 * component itself is the editor, so clicks reach it, and it is also the value handed back.
 */
public class ZACellEditor extends AbstractCellEditor implements TableCellEditor
{
    private SpmClient app;
    private Object value;

    public ZACellEditor(SpmClient app)
    {
        this.app = app;
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
                                                 int row, int column)
    {
        app.dbgOut("SECTZ", "ZACellEditor editing row " + row + " column " + column);
        this.value = value;
        return (Component) value;
    }

    public Object getCellEditorValue()
    {
        return value;
    }
}
