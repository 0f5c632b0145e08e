/*
 * Checks the two sortable tables on a three-row model: SortableTable sorts only its view, while
 * SortableModelTable reorders the model rows themselves.
 */
package com.hp.asd.spm.client;

import static org.junit.Assert.*;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/**
 * The sorting rules of the client's tables: the view-sorted table (details, events, warnings) and
 * the model-sorted one (event files, mapped ports).
 */
public class TableRulesTest
{
    static DefaultTableModel names()
    {
        // Model rows b, null, a; the null tests where empty cells sort.
        return new DefaultTableModel(new Object[][] {{"b"}, {null}, {"a"}}, new Object[] {"Name"});
    }

    @Test
    public void viewSortKeepsToTheModel()
    {
        DefaultTableModel model = names();
        SortableTable table = new SortableTable(model);
        // Ascending view order is null, a, b, so view row 1 maps to model row 2.
        table.sortRowsByColumn(0, true);
        assertNull("an empty cell sorts first", table.getValueAt(0, 0));
        assertEquals("a", table.getValueAt(1, 0));
        table.setValueAt("c", 1, 0);
        assertEquals("the edit lands on the row shown", "c", model.getValueAt(2, 0));
        // After the removal the model is null, c, and the view follows model order.
        model.removeRow(0);
        assertEquals("after a removal the view is in model order", "c", table.getValueAt(1, 0));
    }

    @Test
    public void modelSortTakesEmptyCells()
    {
        DefaultTableModel model = names();
        // A descending sort on the model gives b, a, null, with the empty cell last.
        new SortableModelTable(model).sortRowsByColumn(0, false);
        assertEquals("b", model.getValueAt(0, 0));
        assertNull(model.getValueAt(2, 0));
    }
}
