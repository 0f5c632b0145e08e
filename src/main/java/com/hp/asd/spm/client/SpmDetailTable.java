/*
 * Shows client details in a read-only sortable table that draws its own cells. Both constructors
 * store the client before calling init, which reads the client's colors and font, so that order is
 * required. Init makes this table the renderer of each column present at that moment; columns
 * added later keep their default renderer. The renderer builds a new label for every cell, and
 * selection changes are logged through the client's debug output.
 */
package com.hp.asd.spm.client;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Detail table of the SpmClient, based on SortableTable.
 * <p>
 * The table is its own cell renderer: cells in the first column
 * that hold an SpmTreeNode are drawn with the node's name and
 * small icon, all other cells are drawn as plain text.
 */

public class SpmDetailTable extends SortableTable
        implements TableCellRenderer
{
    private SpmClient app=null;

    public SpmDetailTable(SpmClient spm, Vector rowData, Vector columnNames)
    {
        super(rowData, columnNames);
        app = spm;

        init();
    }
    
    public SpmDetailTable(SpmClient spm, TableModel tm)
    {
        super( tm );
        app = spm;
        init();
    }
        
    /**
     * Sets every existing column to a preferred width of 50 and this table as its renderer, then
     * applies the client's colors and font.
     */
    private void init()
    {
        for(int i = 0; i<getColumnCount(); i++) {
            TableColumn tc = getColumnModel().getColumn(i);
            tc.setPreferredWidth(50);
            tc.setCellRenderer(this);
        }
        setBackground(app.getColorBackground());
        setForeground(app.getColorText());
        setFont(app.getTextFont());
        
        
        // Header uses the client's background color too.
        getTableHeader().setBackground(app.getColorBackground());

    }
    
    /**
     * Returns false for every cell, so the table can never be edited in place.
     */
    public boolean isCellEditable(int row, int column)
    {return false;}

    /**
     * invoked when the selection changes
     */
    public void valueChanged(ListSelectionEvent e)
    {
        super.valueChanged(e);
        if (app != null) {
	        app.dbgOut('a',"ListSelection changed to "+e.getFirstIndex()+":"+e.getLastIndex()+
	        		" SelectedRow:"+getSelectedRow());
        } 

    }
    
    
    public Component getTableCellRendererComponent(
	            JTable jtable,
	            Object v, boolean isSelected,
	            boolean hasFocus, int row, int column) 
    {
        
        if (app != null) 
        	{ app.dbgOut('a',"Render before cast; v.class:"+v.getClass().toString()); }
        
        JLabel jLabel = null;
        
        // Matches on the runtime class name, so any node class whose name ends in "TreeNode" gets
        // the name-and-icon label, but only in column 0; the same node in another column reaches
        // the text branch.
        if(column == 0 && v.getClass().toString().endsWith("TreeNode") ){
            SpmTreeNode me = (SpmTreeNode)v;
        
            if (app != null) { 
            	app.dbgOut('a',"Render "+row+","+column+":"+me.getName()); 
            	}
            
            jLabel = new JLabel(me.getName(),me.getSmallRpIcon(), SwingConstants.LEFT);
            jLabel.setBackground(jtable.getBackground());
            jLabel.setForeground(app.getColorText());
            jLabel.setFont(app.getTextFont());

        } else {
            
            if (app != null) { app.dbgOut('a',"Render "+row+","+column+":"+(String)v); }
            
            // Values in this branch are cast to String.
            jLabel = new JLabel((String)v, null , SwingConstants.LEFT);
            jLabel.setBackground(jtable.getBackground());
        	jLabel.setForeground(app.getColorText());
            jLabel.setFont(app.getTextFont());
        }
        
        return jLabel;
    }
}
