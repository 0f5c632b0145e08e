/*
 * Lets the user pick an event file from a list supplied by the server, edit its lines as table
 * rows of pattern, priority and case sensitivity, and save it back under the same or a new name.
 * Server work goes through queueOperation, which records the awaited step in sequence, disables
 * the editing controls and hands an operation object to the client. handleSOSuccess or
 * handleSOException then re-enables the controls, and on success queueNextOperation runs any
 * follow-up steps held in sequence_2nd and sequence_3rd. Loaded text is parsed line by line by
 * addRow into the row vector v, from which makeAndAddTable builds a new model and table and takes
 * the vOriginal snapshot. fileChanged compares the table with that snapshot so isOkToLeave can ask
 * before switching files, cancelling or closing, and validateFile checks the rows before a save is
 * sent.
 */
package com.hp.asd.spm.client;

import gnu.regexp.RE;
import gnu.regexp.REException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;

import org.apache.soap.SOAPException;

public class EditEventFileDialog
    extends JDialog
    implements SpmConstants, SortableHandler, SOResultHandler
{
    private SpmClient				app;

    /**
     * Sets both the table row height and the viewport height in makeAndAddTable, which shows 20
     * rows, so 16 * 20 = 320 pixels.
     */
    private static int				ROW_HEIGHT		= 16;

    // Table column indexes
    private static int				ROW_COL			= 0;
    private static int				PAT_COL			= 1;
    private static int				PRIORITY_COL	= 2;
    /**
     * The column order differs from the order on a saved line: makeTextToSend writes priority,
     * case and then pattern, and addRow reads them back in that order into these columns.
     */
    private static int				CASE_COL		= 3;

    /**
     * Placeholder name that is always the first combo entry; while sEfName equals it the file has
     * no server name, so Save stays disabled and saving goes through Save As.
     */
    private static String			NEW_FILE		= new String("(new file)");

    // Panels for the JDialog
    private JPanel					mainPanel;			// the whole main area
    private JPanel					filePanel;			// panel at top with "File to Open:" combo box, and table below
    private JPanel					fileSelectPanel;	// panel at top of filePanel containing combo box
    private JPanel					tablePanel;			// panel that will contain the table plus row op buttons
    private JPanel					rowOpsPanel;		// panel containing the row op buttons
    private JPanel					separatorPanel;		// panel to separate the filePanel from the buttons
    private JPanel					southPanel;			// the panel on the bottom containing buttons and status
    private JPanel					buttonPanel;		// the buttons: Save, Save As, Cancel, Help
    private JPanel					statusPanel;		// the status message box

    // actions
    private AbstractAction			aSave;
    private AbstractAction			aSaveas;
    private AbstractAction			aCancel;
    private AbstractAction			aHelp;

    // buttons
    private JButton					bSave;
    private JButton					bSaveas;
    private JButton					bCancel;
    private JButton					bHelp;

    // Actions
    private AbstractAction			aNewline;
    private AbstractAction			aCut;
    private AbstractAction			aCopy;
    private AbstractAction			aPaste;

    // Buttons
    private JButton					bNewline;
    private JButton					bCut;
    private JButton					bCopy;
    private JButton					bPaste;

    /**
     * True while the code itself fills or selects the combo box, so that the action events those
     * calls fire are dropped by onCombo. It starts true and is cleared only after a file or the
     * new-file table has been put in place.
     */
    private boolean					bIgnoreComboChange			= true;
    private boolean					bWaitingToDispose			= false;

    /**
     * Column indexes 1, 2 and 3, matching PAT_COL, PRIORITY_COL and CASE_COL, handed to the table;
     * the Row column is left out because setRowNumbers rewrites it.
     */
    private static int				editable[]					=
    {
        1, 2, 3
    };
    /**
     * One width per column, in model order; makeAndAddTable indexes this by column, so it must
     * have as many entries as there are columns.
     */
    private static int				preferredWidths[]			=
    {
        30, 318, 60, 92
    };
    /**
     * First token written at the start of every saved line. addRow overwrites it with the first
     * token of each line it parses, so after loading, the value from the last parsed line is used
     * for every row on save.
     */
    private String					sColumn0Text				= "ams.cmfd.console";

    private JScrollPane				scrollPane;
    private String					sEfName;

    private int						selIndex					= -1;

    // The status text widget
    private SpmTextArea				sessions;
    private SpmTextArea				statusText;

    private JComboBox			tEventdefsCombo;

    /**
     * The step whose result is awaited; handleSOSuccess branches on it, and it must be set before
     * the operation is handed to the client.
     */
    private SOHandlerSequence		sequence					= null;
    /**
     * Follow-up steps: queueNextOperation runs sequence_2nd and moves sequence_3rd into its place,
     * so a save can be followed by a list refresh and then a file reload.
     */
    private SOHandlerSequence		sequence_2nd				= null;
    private SOHandlerSequence		sequence_3rd				= null;			// for when above
                                                                             // two-level deep not
                                                                             // enough

    private Vector					consoles					= new Vector();

    private Vector					columns						= new Vector(4);

    private int						iRow;

    private DefaultTableModel		model						= null;

    // Saved table row used for Cut and Copy
    private Vector					savedRow					= null;

    private SpmEditableColumnTable	table						= null;

    /**
     * Row vectors for the next model; newFile and the file-loading branch replace it, and
     * makeAndAddTable wraps it in a new DefaultTableModel.
     */
    private Vector					v = new Vector();

    /**
     * Trimmed copy of the rows as last loaded or created, used by fileChanged; it is retaken on
     * every makeAndAddTable and not after a save that does not reload.
     */
    private Vector					vOriginal					= null;

    /**
     * Builds the widgets with an empty table, then starts the load chain: fetch the name list, and
     * after it succeeds, select sEfName and run the queued file fetch.
     */
    public EditEventFileDialog(
        SpmClient client,
        Frame parentWindow,
        String title,
        boolean opt )
    {
        super( parentWindow, TITLEBAR_PREFIX + title, opt );
        this.app = client;

        tEventdefsCombo = new JComboBox();
        tEventdefsCombo.setAction( new AbstractAction( "Combobox" )
        {
            public void actionPerformed(
                ActionEvent e )
            {
                onCombo();
            }
        } );

        // Initialize status text widget
        statusText = new SpmTextArea(app," ");


        aSave = new AbstractAction( "Save" )
        {
            public void actionPerformed(
                ActionEvent e )
            {
                OnSave();
            }
        };
        aSaveas = new AbstractAction( "Save As ..." )
        {
            public void actionPerformed(
                ActionEvent e )
            {
                OnSaveas();
            }
        };

        aCancel = new AbstractAction( "Cancel" )
        {
            public void actionPerformed(
                ActionEvent e )
            {
                OnCancel();
            }
        };

        aHelp = new AbstractAction( "Help" )
        {
            public void actionPerformed(
                ActionEvent e )
            {
                OnHelp();
            }
        };

        bSave = new JButton( aSave );
        bSaveas = new JButton( aSaveas );
        bCancel = new JButton( aCancel );
        bHelp = new JButton( aHelp );

        aNewline = new AbstractAction( "Insert New" )
        {
            public void actionPerformed(
                ActionEvent e )
            {
                OnNewline();
            }
        };
        aCut = new AbstractAction( "Cut" )
        {
            public void actionPerformed(
                ActionEvent e )
            {
                OnCut();
            }
        };
        aCopy = new AbstractAction( "Copy" )
        {
            public void actionPerformed(
                ActionEvent e )
            {
                OnCopy();
            }
        };
        aPaste = new AbstractAction( "Paste" )
        {
            public void actionPerformed(
                ActionEvent e )
            {
                OnPaste();
            }
        };

        bNewline = new JButton( aNewline );
        bCut = new JButton( aCut );
        bCopy = new JButton( aCopy );
        bPaste = new JButton( aPaste );

        // Editing stays off until the first server result arrives; Cancel and Help are not covered
        // by enableUI and stay usable.
        enableUI( false );

        this.app.getHelpBroker().enableHelpOnButton(
            bHelp,
            "editing_an_event_file_htm",
            null );

        mainPanel = new JPanel( new BorderLayout( 0, 0 ) );
        mainPanel.setBorder( new EmptyBorder( 10, 0, 5, 0 ) );
        filePanel = new JPanel( new BorderLayout( 0, 5 ) );
        filePanel.setBorder( new EmptyBorder( 5, 10, 5, 10 ) );
        fileSelectPanel = new JPanel( new BorderLayout( 0, 0 ) );
        fileSelectPanel.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        tablePanel = new JPanel( new BorderLayout( 0, 5 ) );
        tablePanel.setBorder( new EmptyBorder( 5, 0, 5, 0 ) );
        rowOpsPanel = new JPanel();
        rowOpsPanel.setLayout( new BoxLayout( rowOpsPanel,
                                              BoxLayout.X_AXIS ) );
        rowOpsPanel.setBorder( new EmptyBorder( 5, 0, 10, 0 ) );
        separatorPanel = new JPanel( new BorderLayout( 0, 5 ) );
        separatorPanel.setBorder( new LineBorder( Color.gray, 1 ) );
        southPanel = new JPanel( new BorderLayout( 0, 5 ) );
        southPanel.setBorder( new EmptyBorder( 5, 0, 0, 0 ) );
        buttonPanel = new JPanel();
        buttonPanel.setLayout( new BoxLayout( buttonPanel,
                                              BoxLayout.X_AXIS ) );
        buttonPanel.setBorder( new EmptyBorder( 5, 0, 10, 0 ) );
        statusPanel = new JPanel( new BorderLayout( 0, 0 ) );
        statusPanel.setBorder( new BevelBorder( BevelBorder.LOWERED ) );

        // OnPaste reads and trims four String elements from savedRow, so it starts with four
        // values and Paste works even before any Cut or Copy.
        savedRow = new Vector(4);
        savedRow.addElement("1");
        savedRow.addElement("This");
        savedRow.addElement("is a");
        savedRow.addElement("Test");

        columns.addElement( "Row" );
        columns.addElement( "Pattern" );
        columns.addElement( "Priority" );
        columns.addElement( "Case Sensitive" );
        // DefaultTableModel takes v and columns as its data and headers; this first table is
        // replaced once makeAndAddTable runs.
        model = new DefaultTableModel( v,columns );

        // Create the table

        table = new SpmEditableColumnTable( this.app,model,
                                            editable,ROW_HEIGHT,this );
        table.setRowHeight( ROW_HEIGHT );

        scrollPane = new JScrollPane( table );

        table.setBackground( this.app.getColorBackground() );
        table.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );

        // Populate the UI
        JLabel label = new JLabel("File to Open:  ");
        filePanel.add(fileSelectPanel, BorderLayout.NORTH);

        fileSelectPanel.add(label, BorderLayout.WEST);
        fileSelectPanel.add(tEventdefsCombo, BorderLayout.CENTER);
        filePanel.add(tablePanel, BorderLayout.CENTER);

        mainPanel.add(filePanel, BorderLayout.CENTER);
        tablePanel.add(scrollPane,BorderLayout.CENTER);
        tablePanel.add(rowOpsPanel,BorderLayout.SOUTH);
        filePanel.add(separatorPanel, BorderLayout.SOUTH);
        mainPanel.add(southPanel,BorderLayout.SOUTH);
        southPanel.add(buttonPanel, BorderLayout.NORTH);
        southPanel.add(statusPanel, BorderLayout.CENTER);
        statusPanel.add(statusText, BorderLayout.SOUTH);

        rowOpsPanel.add(new JLabel("Row Operations:"));
        rowOpsPanel.add(Box.createHorizontalGlue());
        rowOpsPanel.add(bNewline);
        rowOpsPanel.add(Box.createHorizontalGlue());
        rowOpsPanel.add(bCut);
        rowOpsPanel.add(Box.createHorizontalGlue());
        rowOpsPanel.add(bCopy);
        rowOpsPanel.add(Box.createHorizontalGlue());
        rowOpsPanel.add(bPaste);

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(bSave);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(bSaveas);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(bCancel);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(bHelp);
        buttonPanel.add(Box.createHorizontalGlue());

        setContentPane(mainPanel);


        pack();

        // Make sure the following panels match the client background color
        mainPanel.setBackground( this.app.getColorBackground() );
        filePanel.setBackground( this.app.getColorBackground() );
        tablePanel.setBackground( this.app.getColorBackground() );
        southPanel.setBackground( this.app.getColorBackground() );
        buttonPanel.setBackground( this.app.getColorBackground() );
        statusPanel.setBackground( this.app.getColorBackground() );

        // The constructor starts with the new-file placeholder, so after the name list arrives the
        // follow-up file step builds 20 empty rows locally and does not fetch from the server.
        sEfName = NEW_FILE;
        sequence_2nd = SOHandlerSequence.SsGetEventFile;
        queueOperation( SOHandlerSequence.SsGetEventDefs );

        // windowClosing decides whether the window closes, so the default close does nothing.
        setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
        addWindowListener( new WindowAdapter()
        {

            public void windowClosed(
                WindowEvent ev )
            {
                super.windowClosed(ev);
            }

            public void windowClosing(
                WindowEvent ev )
            {
                // Closing is refused, and the dialog stays open, when the user cancels the
                // unsaved-changes prompt or the save it triggers fails.
                if(isOkToLeave()){
                    super.windowClosing(ev);
                    dispose();
                }
            }

        } );
    }

    // //////////////////////////////////////////////////////////////////

    final void OnCancel()
    {
        // The same check as closing the window, so unsaved edits are saved, dropped or kept
        // according to the user's answer.
        if(!isOkToLeave()){
            return;
        }
        dispose();
    }

    /**
     * The Help button's display is wired through the help broker in the constructor, so this
     * action does nothing itself.
     */
    final void OnHelp()
    {
    }

    final void OnNewline()
    {
        // With no selection the row is added at the end: with 3 rows sel becomes 2 and the new row
        // goes to index 3; on an empty table sel is -1 and it goes to index 0.
        int sel = table.getSelectedRow();
        if(sel<0){
            sel=table.getRowCount()-1;
        }
        Vector v = new Vector(4);
        v.addElement("");
        v.addElement("");
        v.addElement("");
        v.addElement("");
        model.insertRow(sel+1,v);
        setRowNumbers();
        table.setRowSelectionInterval(sel+1,sel+1);
        scrollPane.getViewport().scrollRectToVisible(table.getCellRect(sel+1,0,true));
    }

    final void OnCut()
    {
        // Stopping an active cell edit first commits the typed value into the model, so the cut
        // row holds what is shown and not the value from before the edit.
        TableCellEditor tce=table.getCellEditor();
        if( tce!=null ){
            tce.stopCellEditing();
        }
        int sel = table.getSelectedRow();
        if(sel<0){
            return;
        }
        // getDataVector returns the model's own storage, so savedRow is the removed row's Vector
        // itself; OnPaste copies its values, so later pastes do not share it.
        savedRow = (Vector)model.getDataVector().get(sel);
        model.removeRow(sel);
        // Keeps the selection in range: cutting index 4 of 5 rows leaves 4 rows, so the selection
        // moves to 3; cutting the only row leaves nothing to select.
        if(sel>=table.getRowCount()){
            sel--;
            if(sel < 0){
                sel=0;
            }
        }
        if(table.getRowCount()>0){
            table.setRowSelectionInterval(sel,sel);
        }
        setRowNumbers();
    }

    final void OnCopy()
    {
        TableCellEditor tce=table.getCellEditor();
        if( tce!=null ){
            tce.stopCellEditing();
        }
        int sel = table.getSelectedRow();
        if(sel<0){
            return;
        }
        // For Copy the row stays in the table, so savedRow is the live row and later edits to it
        // change what a later Paste inserts.
        savedRow = (Vector)model.getDataVector().get(sel);
    }

    final void OnPaste()
    {
        int sel = table.getSelectedRow();
        if(sel<0){
            return;
        }
        // Trimmed new Strings are inserted, so the pasted row shares no Vector with savedRow and
        // Cut, Copy and Paste can repeat.
        String s0=((String)savedRow.get(ROW_COL)).trim();
        String s1=((String)savedRow.get(PAT_COL)).trim();
        String s2=((String)savedRow.get(PRIORITY_COL)).trim();
        String s3=((String)savedRow.get(CASE_COL)).trim();
        Vector v = new Vector(4);
        v.addElement(new String(s0));
        v.addElement(new String(s1));
        v.addElement(new String(s2));
        v.addElement(new String(s3));
        model.insertRow(sel+1,v);
        table.setRowSelectionInterval(sel+1,sel+1);
        setRowNumbers();
        scrollPane.getViewport().scrollRectToVisible(table.getCellRect(sel+1,0,true));
    }

    final void OnSave()
    {
        // The cell edit must be committed before validation and makeTextToSend read the model.
        TableCellEditor tce=table.getCellEditor();
        if( tce!=null ){
            tce.stopCellEditing();
        }
        bWaitingToDispose=false;
        if(!validateFile()){
            return;
        }
        // Saves under the current sEfName; after success handleSOSuccess runs any step left in
        // sequence_2nd, which is null after the initial load chain, so a plain save does not
        // reload.
        queueOperation( SOHandlerSequence.SsSend );
    }

    final void OnSaveas()
    {
        TableCellEditor tce=table.getCellEditor();
        if( tce!=null ){
            tce.stopCellEditing();
        }
        
        bWaitingToDispose=false;
        if(!validateFile()){
            return;
        }
        // The prompt is modal, so show returns only after the user has answered, and the result is
        // read before the dialog is disposed.
        TextPromptDialog dlg = new TextPromptDialog(app,app.getTopmostFrame(), "Specify Filename", true,
                "help ID","Enter the filename:","Filename:");
        dlg.setLocationRelativeTo(null);
        dlg.show();
        boolean canceled = dlg.getCanceled();
        String s=dlg.getResult();
        dlg.dispose();
        
        if(!canceled){
            boolean bFileAlreadyExists=false;
            int numItemsInCombo=tEventdefsCombo.getItemCount();
            // Compares against every combo entry, including the new-file placeholder, so typing
            // that placeholder name also triggers the overwrite prompt.
            for(int i=0;i<numItemsInCombo;i++){
                String item=(String)tEventdefsCombo.getItemAt(i);
                if(s.equals(item)){
                    bFileAlreadyExists=true;
                    break;
                }
            }
            if(bFileAlreadyExists){
                int r= JOptionPane.showConfirmDialog(null, "File "+
                        s+" already exists.  Are you sure you want to overwrite it?",
                        "SPM Warning",
                        JOptionPane.YES_NO_CANCEL_OPTION,
                        JOptionPane.WARNING_MESSAGE);
                // No, Cancel or closing the prompt all abort the save.
                if(r!=JOptionPane.YES_OPTION){
                    enableUI(true); // put grey out back on
                    aSave.setEnabled(false);
                    return;
                }
            }
            // Save, then refresh the name list and reload the file under its new name, which
            // selects it in the combo and retakes the vOriginal snapshot.
            sEfName=s;
            sequence_2nd=SOHandlerSequence.SsGetEventDefs;
            sequence_3rd=SOHandlerSequence.SsGetEventFile;
            queueOperation(SOHandlerSequence.SsSend);
        }else{
            enableUI(true); // put grey out back on
            aSave.setEnabled(false);
        }
    }

    // Event handler when user changes the Event Definition names combo box
    final void onCombo()
    {
        app.dbgOut( "EEF", "OnCombo Selected "+sEfName+"; ignore:"+bIgnoreComboChange );
        // Drops events fired by removeAllItems, addItem and setSelectedItem during the code's own
        // refreshes.
        if( bIgnoreComboChange ){ return; }

        if(!isOkToLeave()){
            // restore the current choice
            tEventdefsCombo.setSelectedItem(sEfName);
            return;
        }

        // The change is accepted only after isOkToLeave has let the user save or drop the current
        // edits.
        sEfName = (String)tEventdefsCombo.getSelectedItem();
        
        if(sEfName.equals(NEW_FILE)){
            newFile();
        }else{
            queueOperation( SOHandlerSequence.SsGetEventFile );
        }
    }

    /**
     * Builds 20 empty rows locally without a server call and disables Save, because the file has
     * no name until Save As gives it one.
     */
    private void newFile()
    {
        v = new Vector();
        setStatus("");
        for( int i=0 ; i<20 ; i++ ){
            String row = "";
            Vector rowV = new Vector(3);
            String pat = "";
            String prio = "";
            String caseSens = "";
            rowV.addElement(row);
            rowV.addElement(pat);
            rowV.addElement(prio);
            rowV.addElement(caseSens);
            v.addElement(rowV);
        }
        tablePanel.remove(scrollPane);
        makeAndAddTable();
        enableUI(true);
        aSave.setEnabled(false);
        pack();
    }

    /**
     * Replaces the model and table completely, each time wiring this dialog as the table's sort
     * handler, then renumbers the rows and snapshots them so the new content counts as unmodified.
     */
    private void makeAndAddTable()
    {
        tablePanel.remove(scrollPane);
        model = new DefaultTableModel( v,columns );
        table = new SpmEditableColumnTable( app,model,
                                            editable,ROW_HEIGHT,this );
        table.setRowHeight( ROW_HEIGHT );
        table.setPreferredScrollableViewportSize( new Dimension( 500,
                                                                 ROW_HEIGHT * 20 ) );

        // Widths are set per column, because a new table starts with default widths.
        for(int i=0;i<table.getColumnCount();i++)
        {
            table.getColumnModel().getColumn( i ).setPreferredWidth(
                preferredWidths[i] );
        }
        scrollPane = new JScrollPane( table );
        tablePanel.add(scrollPane,BorderLayout.CENTER);
        setRowNumbers();
        vOriginal = cloneTableData();
    }

    /**
     * Builds independent trimmed String copies row by row, so later edits to the model do not
     * reach the snapshot.
     */
    private Vector cloneTableData()
    {
        Vector v = new Vector();
        for(int i=0;i<table.getRowCount();i++){
            String s0=((String)model.getValueAt(i,ROW_COL)).trim();
            String s1=((String)model.getValueAt(i,PAT_COL)).trim();
            String s2=((String)model.getValueAt(i,PRIORITY_COL)).trim();
            String s3=((String)model.getValueAt(i,CASE_COL)).trim();
            Vector vc = new Vector(4);
            vc.addElement(new String(s0));
            vc.addElement(new String(s1));
            vc.addElement(new String(s2));
            vc.addElement(new String(s3));
            v.addElement(vc);
        }
        return(v);
    }

    /**
     * Each row becomes one line, e.g. priority 300, case 1 and pattern "err.*" give sColumn0Text +
     * " 300 1 err.*". The Row column is not sent, and trimming the whole text drops the final
     * newline.
     */
    private String makeTextToSend()
    {
        String s="";
        for(int i=0;i<table.getRowCount();i++){
            String s1=((String)model.getValueAt(i,PAT_COL)).trim();
            String s2=((String)model.getValueAt(i,PRIORITY_COL)).trim();
            String s3=((String)model.getValueAt(i,CASE_COL)).trim();
            s+=(sColumn0Text+" "+s2+
                     " "+s3+
                     " "+s1+"\n");
        }
        s=s.trim();
        return(s);
        
    }

    /**
     * Records hs as the awaited operation and disables editing until a result comes back.
     */
    private void queueOperation(
        SOHandlerSequence hs )
    {
        app.dbgOut( "EEF","queueing "+hs.getName() );
        sequence = hs;
        enableUI( false );
        // Only one step is awaited at a time; sequence is overwritten here, so a result is matched
        // against whichever step was queued last.
        if( hs==SOHandlerSequence.SsSend ){
            setStatus( "Saving event file on server ..." );
            app.queueOperation(
                new SOSaveEventFile( app, sEfName,makeTextToSend(),this ) );
        }else if( hs==SOHandlerSequence.SsGetEventDefs ){
            setStatus( "Fetching event definition names from server ..." );
            app.queueOperation( new SOGetScanfileList(app, this) );
        }else if( hs==SOHandlerSequence.SsGetEventFile ){
            // A new file needs no server data, so the table is built at once and combo events are
            // accepted again here rather than in handleSOSuccess.
            if(sEfName.equals(NEW_FILE)){
                newFile();
                bIgnoreComboChange = false;
            }else{
                setStatus( "Fetching event file from server ..." );
                // The old table is taken down while the fetch runs; the file branch of
                // handleSOSuccess adds a new one.
                tablePanel.remove(scrollPane);
                app.queueOperation(
                    new SOGetEventFile( app,sEfName, this ) );
            }
        }else{
            app.dbgOut(  "EEF","Unhandled sequence "+hs.getName() );
        }
    }

    /**
     * Runs once per completed operation and branches on sequence, so the status is cleared and
     * editing re-enabled before any follow-up step disables it again.
     */
    public void handleSOSuccess(Object result)
    {
        app.dbgOut( "EEF","handleSuccess; sequence:"+sequence.getName() );
        setStatus( "" );
        enableUI( true );

        if(sequence.equals(SOHandlerSequence.SsSend)){
            if(bWaitingToDispose){
                dispose();
            }
            bWaitingToDispose=false;
            // The combo is emptied before the follow-up step, which refills it from the server;
            // combo events stay ignored meanwhile.
            if(sequence_2nd!=null){
                app.dbgOut( "EEF",
                                 " after success, will queue "+sequence_2nd.getName() );
                bIgnoreComboChange=true;
                tEventdefsCombo.removeAllItems();
                queueNextOperation();
            }
        }

        // Only the branch of the step that produced this result runs, although queueNextOperation
        // changes sequence to the next step.
        else if(sequence.equals(SOHandlerSequence.SsGetEventDefs))
        {
            bIgnoreComboChange=true;
            tEventdefsCombo.removeAllItems();
            // onCombo and queueOperation compare the selected name against NEW_FILE.
            tEventdefsCombo.addItem(NEW_FILE);
            String soutput[]=(String[])result;
            for(int i=0;i<soutput.length;i++){
                String s2=soutput[i];
                tEventdefsCombo.addItem(s2);
            }

            if(sequence_2nd!=null){
                app.dbgOut( "EEF"," handleSuccess selecting "+
                                            sEfName+" from combobox." );
                // Selecting the saved or current name keeps the combo in step with sEfName before
                // the file is fetched; combo events stay ignored until that fetch completes.
                tEventdefsCombo.setSelectedItem(sEfName);
                queueNextOperation();
            }else{
                bIgnoreComboChange=false;
            }
        }

        else if( sequence.equals( SOHandlerSequence.SsGetEventFile ) ){
            v = new Vector();
            String s1=(String)result;
            // Each line before a newline goes to addRow; the rest is trimmed, so blank lines
            // between entries are skipped and trailing text without a newline is handled after the
            // loop.
            int pos=s1.indexOf('\n');
            while(pos!=-1){
                String row=s1.substring(0,pos);
                s1=s1.substring(pos+1,s1.length()).trim();
                pos=s1.indexOf('\n');
                addRow(row.trim());
            }
            if(s1.length()>0){
                addRow(s1.trim()); // last line
            }
            makeAndAddTable();
            bIgnoreComboChange = false;
            pack();
        }
    } // handleSOSuccess

    /**
     * Shifts the chain one step: for Save As, 2nd = GetEventDefs and 3rd = GetEventFile become 2nd
     * = GetEventFile and 3rd = null while GetEventDefs runs.
     */
    private void queueNextOperation(){
        SOHandlerSequence hs=sequence_2nd;
        sequence_2nd=sequence_3rd;
        sequence_3rd=null;
        queueOperation(hs);
    }

    /**
     * Splits on single spaces, taking each token only if a space follows it: "x 300 1 err .*"
     * gives priority "300", case "1" and pattern "err .*". Lines with fewer than four tokens leave
     * the pattern, and possibly more fields, empty.
     */
    private void addRow(
        String row )
    {
        Vector v2 = new Vector(3);
        String pat = "";
        String pri = "";
        String cas = "";
        int pos;

        pos=row.indexOf(' ');
        if(pos!=-1){
            sColumn0Text=row.substring(0,pos);
            row=row.substring(pos+1,row.length()).trim();
            pos=row.indexOf(' ');
        }
        if(pos!=-1){
            pri=row.substring(0,pos);
            row=row.substring(pos+1,row.length()).trim();
            pos=row.indexOf(' ');
        }
        if(pos!=-1){
            cas=row.substring(0,pos);
            pat=row.substring(pos+1,row.length()).trim();
        }

        // The Row value is a filler; makeAndAddTable calls setRowNumbers, which overwrites it.
        v2.addElement("111");
        v2.addElement(pat);
        v2.addElement(pri);
        v2.addElement(cas);

        v.addElement(v2);
    }

    public String unQuote(
        String s,
        String oldQ,
        String newQ )
    {
        // Replaces every occurrence, rescanning from the start each time. s must be non-null and
        // oldQ non-empty, and newQ must not contain oldQ, or the loop never ends. For example,
        // ("a&quot;b", "&quot;", "'") gives "a'b".
        int pos = s.indexOf(oldQ);
        if(pos != -1){
            while( pos!=-1 ){
                String prefix = "";
                if(pos>0){
                    prefix = s.substring(0,pos);
                }
                s = prefix+newQ+
                    s.substring(pos+oldQ.length(),s.length());
                pos = s.indexOf(oldQ);
            }
        }
        return(s);
    }

    // ///////////////////////////////////////////////////////////
    public String unQuote(
        String s )
    {
        // Both entities become an apostrophe, so "&quot;x&quot;" turns into "'x'", not double
        // quotes.
        s=unQuote(s,"&quot;","'");
        s=unQuote(s,"&apos;","'");
        return(s);
    }

    // ///////////////////////////////////////////////////////////
    public void handleSOException(
        Exception ex )
    {
        bWaitingToDispose = false;
        enableUI(true);
        // Save is re-enabled only when the file has a server name, as in newFile.
        aSave.setEnabled(!sEfName.equals(NEW_FILE));
        String s=ex.getMessage();
        // getMessage can be null, so the exception's own text is used then.
        setErrorMsg(unQuote(s != null ? s : ex.toString()));
    }

    private void setErrorMsg(
        final String s )
    {
        // The update is posted to the Swing event thread and runs after the current handler
        // returns, so messages appear in the order they were posted.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                statusText.setForeground( Color.red );
                statusText.setFont(
                    new Font( "Default", Font.BOLD, 12 ) );
                statusText.setText( "Error - " + s );
                statusPanel.revalidate();
                pack();
            }
        } );
    }

    private void setStatus(
        final String s )
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                statusText.setFont( app.getTextFont() );
                statusText.setForeground( app.getColorText() );
                statusText.setText( s );
                statusPanel.revalidate();
                pack();
            }
        } );
    }

    // ///////////////////////////////////////////////////////////
    private void enableUI(
        boolean opt )
    {
        // Cancel and Help are left out, so the user can always leave while a server step is
        // pending.
        aSave.setEnabled(opt);
        aSaveas.setEnabled(opt);
        aNewline.setEnabled(opt);
        aCut.setEnabled(opt);
        aCopy.setEnabled(opt);
        aPaste.setEnabled(opt);
        tEventdefsCombo.setEnabled(opt);
    }

    /**
     * A row counts as blank when its pattern, case and priority are all empty after trimming; the
     * Row column is ignored because it is always filled. Removal does not advance i, so runs of
     * blank rows are caught.
     */
    private void removeBlankRows()
    {
        int i=0;
        while(i<table.getRowCount()){
            String s1=((String)model.getValueAt(i,PAT_COL)).trim();
            String s2=((String)model.getValueAt(i,CASE_COL)).trim();
            String s3=((String)model.getValueAt(i,PRIORITY_COL)).trim();
            if(s1.equals("") && s2.equals("") && s3.equals("")){
                model.removeRow(i);
            }else{
                i++;
            }
        }
        setRowNumbers();
    }


    /**
     * Same test applied to a plain row vector such as vOriginal; it renumbers the table, not the
     * vector.
     */
    private void removeBlankRows(Vector vdm)
    {
        int i=0;
        while(i<vdm.size()){
            Vector v=(Vector)vdm.get(i);
            String s1=((String)v.get(PAT_COL)).trim();
            String s2=((String)v.get(CASE_COL)).trim();
            String s3=((String)v.get(PRIORITY_COL)).trim();
            if(s1.equals("") && s2.equals("") && s3.equals("")){
                vdm.remove(i);
            }else{
                i++;
            }
        }
        setRowNumbers();
    }

    /**
     * Blank rows are dropped first so that empty trailing rows, as in a new file, are not
     * reported; row numbers in the messages then match the renumbered Row column.
     */
    private boolean validateFile()
    {
        removeBlankRows(); // since blank lines are possible
        boolean b=true;
        String s="";
        int numRows=table.getRowCount();
        for(int i=0;i<numRows;i++){
            String regEx=(String)model.getValueAt(i,PAT_COL);
            try{
                // Only the compile matters: the pattern is checked by constructing an RE, and
                // REException marks it invalid.
                @SuppressWarnings ("unused")
                RE re = new RE(regEx);
            }catch(REException ree){
                b=false;
                // Every failure is collected, one message per bad cell, so the user sees all
                // problems at once.
                s+="\nPattern \""+regEx+"\" in row "+
                   (i+1)+" is invalid.";
            }
        }

        for(int i=0;i<numRows;i++){
            String casSens=(String)model.getValueAt(i,CASE_COL);
            try{
                int casSenseInt;
                // Parsed as typed, without trimming, so only integers are accepted and the range
                // test admits just 0 and 1; "2" gives the "must be 0 or 1" message.
                Integer it=new Integer(casSens);
                casSenseInt = it.intValue();
                if(casSenseInt<0){
                    b=false;
                    s+="\nCase Sensitivity \""+casSens+
                       "\" in row "+(i+1)+" must be 0 or 1.";
                }
                if(casSenseInt>1){
                    b=false;
                    s+="\nCase Sensitivity \""+casSens+
                       "\" in row "+(i+1)+" must be 0 or 1.";
                }
            }catch(NumberFormatException nfe){
                b=false;
                s+="\nCase Sensitivity \""+casSens+"\" in row "+
                   (i+1)+" is not 0 or 1.";
            }
        }

        for(int i=0;i<numRows;i++){
            String sPriority=(String)model.getValueAt(i,PRIORITY_COL);
            try{
                Integer inPrio=new Integer(sPriority);
                int priority=inPrio.intValue();
                // Inclusive range: 100 and 700 pass, while 99 or 701 gives the "must be between
                // 100 and 700" message.
                if(priority<100 || priority>700){
                                        b=false;
                    s+="\nPriority \""+sPriority+
                       "\" in row "+(i+1)+" must be between 100 and 700.";
                }
            }catch(NumberFormatException nfe){
                b=false;
                s+="\nPriority \""+sPriority+"\" in row "+
                   (i+1)+" is not a number.";
            }
        }

        s=s.trim();
        app.dbgOut( "EEF", "ValidateFile returning "+b );
        if(b){ return(true); }
        // The collected messages go to the status area, and the caller skips the save.
        setErrorMsg(s);
        return(false);
    }

    /**
     * Returns true when it is fine to move on: no changes, the user chose No, or the synchronous
     * save succeeded. Yes on a new file runs Save As and stays.
     */
    final boolean isOkToLeave(){
        TableCellEditor tce=table.getCellEditor();
        if( tce!=null ){
            tce.stopCellEditing();
        }
        if(fileChanged()){
            int option=JOptionPane.YES_NO_CANCEL_OPTION;
            int result=JOptionPane.showConfirmDialog(null,
                            "The file has been modified.  Do you want to save the changes first?",
                            "SPM Warning",option,JOptionPane.WARNING_MESSAGE);
            app.dbgOut( "EEF","Confirm result:"+result+" Yes No Cancel: "+
                             JOptionPane.YES_OPTION+" "+
                             JOptionPane.NO_OPTION+" "+
                             JOptionPane.CANCEL_OPTION);
            if(result==JOptionPane.YES_OPTION){
                // A new file has no name yet: Save As asks for one, and the user stays here.
                if(sEfName.equals(NEW_FILE)){
                    OnSaveas();
                    return(false);
                }
                if(!validateFile()){
                    return(false);
                }
                enableUI(false);
                try{
                        // Saves directly through the service rather than through the queue, so the
                        // caller can decide at once whether to leave.
                        app.getCsaService().saveConsoleEventFile(sEfName,makeTextToSend());
                }catch(SOAPException e){
                    handleSOException(e);
                    return false;
                }
                setStatus("");
                enableUI(true);
                return true;
            }else if(result==JOptionPane.NO_OPTION){
                return true;
            }
            // Cancel or closing the prompt keeps the user on the current file.
            return(false);
        }
        return(true);
    }

    /**
     * Also removes blank rows from the visible table and from the snapshot, so asking whether the
     * file changed compacts the table.
     */
    private boolean fileChanged(){
        removeBlankRows();
        removeBlankRows(vOriginal);

        boolean b=false;
        int numRowsNow=table.getRowCount();
        int numRowsOrig=vOriginal.size();
        app.dbgOut( "EEF","#RowsNow:"+numRowsNow+" #RowsOrig:"+numRowsOrig );
        // A different row count counts as a change without comparing cells.
        if(numRowsNow!=numRowsOrig){ return(true); }
        for(int i=0;i<numRowsNow;i++){
            Vector vOrig = (Vector)vOriginal.get(i);
            // Compares all four columns as Strings; the snapshot is trimmed and the model is not,
            // so added spaces in a cell count as a change.
            for(int j=0;j<4;j++){
                String colNow = (String)model.getValueAt(i,j);
                String colOrig = (String)vOrig.get(j);

                app.dbgOut( "EEF","row "+i+" col "+j+" :"+colNow+"=="+colOrig+"?" );
                if(colNow.equals(colOrig)){
                    b = false;
                }else{
                    b = true;
                    return(b);
                }
            }
        }
        return(b);
    }

    /**
     * Writes "1" to "n" into the Row column in display order, so numbers follow position rather
     * than the row.
     */
    private void setRowNumbers(){
        for(int i=0;i<table.getRowCount();i++){
            Integer r=new Integer(i+1);
            model.setValueAt(r.toString(),i,ROW_COL);
        }
    }

    /**
     * Called after the table is sorted, so the Row column shows the new order.
     */
    public void handleSort() {
        app.dbgOut("EEF", "handleSort()");
        setRowNumbers();
    }

}
