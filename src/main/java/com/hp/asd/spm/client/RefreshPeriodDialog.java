/*
 * Shows and edits the server's database refresh period in a dialog. The constructor builds the
 * panels, disables input, queues an SOGetRefreshPeriod operation and then shows the dialog. Server
 * results return through handleSOSuccess and handleSOException, the two SOResultHandler callbacks.
 * OnOK parses the field, sets bWaitingToDispose and queues SOSetRefreshPeriod. A success that
 * arrives while that flag is set closes the dialog. Status and error text go to the Swing event
 * thread through invokeLater, and enableUI saves and restores the button states in the aSOK and
 * aSHelp actions.
 */
package com.hp.asd.spm.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class RefreshPeriodDialog extends JDialog implements SOResultHandler 
{			            
  private SpmClient app;

  /**
   * Set true by OnOK and cleared on a parse error or a server exception. handleSOSuccess disposes
   * the dialog only while it is true, so the initial fetch leaves the dialog open.
   */
  private boolean bWaitingToDispose = false;
  private JPanel  contentPanel;
  private JPanel  infoPanel;
  private JPanel  centerPanel;
  private JPanel  rpPanel;
  private JPanel  linePanel;
  private JPanel  bottomPanel;
  private JPanel  buttonPanel;
  private JPanel  statusPanel;
  
  private AbstractAction aOK;
  private AbstractAction aCancel;
  private AbstractAction aHelp;
  /**
   * aSOK and aSHelp are never attached to buttons. enableUI(false) copies the enabled state of aOK
   * and aHelp into them, and enableUI(true) copies it back, so they act as saved flags.
   */
  private AbstractAction aSOK;
  private AbstractAction aSHelp;

  private JButton     bOK;
  private JButton     bCancel;
  private JButton     bHelp;
    
  private SpmTextArea infoText;
  private SpmTextArea statusText;

  private JLabel      rpLabel;
  private JTextField  rpInput;


  /**
   * Filled by OnOK through Integer.parseInt, so input outside the int range is rejected as not a
   * valid integer even though the field is a long.
   */
  private long refreshRate; 
  
  public RefreshPeriodDialog( SpmClient app, Frame parent, String title, boolean modal )
  {
    super( parent, title, modal );

    this.app = app;

    infoText = new SpmTextArea( this.app, "The refresh period determines " +
      "how frequently the SPM server queries the platform and updates the " +
      "database.  We recommend a number between 20 and 50 seconds.  The " +
      "default period is 30 seconds." );
    
    statusText = new SpmTextArea( this.app, " " );
    
    rpLabel = new SpmLabel( this.app, "Database Refresh Period (secs): " );
    rpInput = new JTextField( 4 );
    rpInput.requestFocus();

    aOK = new AbstractAction( "OK" ) {
           public void actionPerformed( ActionEvent e )
           { OnOK(); }
    };
	aCancel = new AbstractAction( "Cancel" ) {
			   public void actionPerformed( ActionEvent e )
			   { OnCancel(); }
    };
	aHelp = new AbstractAction( "Help" ) {
           public void actionPerformed( ActionEvent e )
           { OnHelp(); }
    };
    bOK     = new JButton( aOK );
    bCancel = new JButton( aCancel );
    bHelp   = new JButton( aHelp );     		
	// The app's help broker is bound to bHelp with a topic id. aHelp's own handler, OnHelp, does
	// nothing.
	this.app.getHelpBroker().enableHelpOnButton(bHelp, "refresh_dialog_box_htm", null);	    

    
    aSOK = new AbstractAction( "OK" ) {
           public void actionPerformed( ActionEvent e )
           { OnNoop(); }
    };
    aSHelp = new AbstractAction( "Help" ) {
           public void actionPerformed( ActionEvent e )
           { OnNoop(); }
    };
    
    contentPanel = new JPanel( new BorderLayout( 10, 0 ) );
    contentPanel.setBorder( new EmptyBorder( 10, 0, 0, 0 ) );
    
    infoPanel = new JPanel( new BorderLayout( 0, 5 ) );
    infoPanel.setBorder( new EmptyBorder( 5, 10, 5, 10 ) );
     
    centerPanel = new JPanel( new BorderLayout( 0, 5 ) );
    centerPanel.setBorder( new EmptyBorder( 5, 10, 5, 10 ) );
     
    rpPanel = new JPanel( new BorderLayout( 0, 5 ) );
    rpPanel.setBorder( new EmptyBorder( 5, 0, 5, 0 ) );
    
    linePanel = new JPanel( new BorderLayout( 0, 5 ) );
    linePanel.setBorder( new LineBorder( Color.gray, 1 ) );    
    
    bottomPanel = new JPanel( new BorderLayout( 0, 5 ) );
    bottomPanel.setBorder( new EmptyBorder( 5, 0, 0, 0 ) );
    
    buttonPanel = new JPanel();
    buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );
    buttonPanel.setBorder( new EmptyBorder( 5, 0, 10, 0 ) );    
    
    statusPanel = new JPanel( new BorderLayout( 0, 0 ) );
    statusPanel.setBorder( new BevelBorder( BevelBorder.LOWERED ) );
    
    
    contentPanel.add( infoPanel, BorderLayout.NORTH );
    infoPanel.add( infoText, BorderLayout.NORTH );

    contentPanel.add( centerPanel, BorderLayout.CENTER );
        centerPanel.add( rpPanel, BorderLayout.NORTH );
        centerPanel.add( linePanel, BorderLayout.SOUTH );
    
    contentPanel.add( bottomPanel, BorderLayout.SOUTH );
    bottomPanel.add( buttonPanel, BorderLayout.NORTH );
    bottomPanel.add( statusPanel, BorderLayout.CENTER );
    
    rpPanel.add( rpLabel, BorderLayout.WEST );
    rpPanel.add( rpInput, BorderLayout.CENTER );
    statusPanel.add( statusText, BorderLayout.CENTER );
   
    buttonPanel.add( Box.createHorizontalGlue() );
    buttonPanel.add( bOK );
    buttonPanel.add( Box.createHorizontalGlue() );
    buttonPanel.add( bCancel );
    buttonPanel.add( Box.createHorizontalGlue() );
    buttonPanel.add( bHelp );
    buttonPanel.add( Box.createHorizontalGlue() );


    contentPanel.setBackground( this.app.getColorBackground() );
    infoPanel.setBackground( this.app.getColorBackground() );
    centerPanel.setBackground( this.app.getColorBackground() );
    rpPanel.setBackground( this.app.getColorBackground() );
    linePanel.setBackground( this.app.getColorBackground() );
    bottomPanel.setBackground( this.app.getColorBackground() );
    buttonPanel.setBackground( this.app.getColorBackground() );
    statusPanel.setBackground( this.app.getColorBackground() );       

  
    // Input stays disabled until the fetched value arrives. enableUI(false) posts "Sending
    // information to server ..." first, and this call posts its message after it; both run in
    // order through invokeLater, so the fetch message is the one left showing.
    enableUI( false );
    setStatus( "Fetching current refresh period from the server ..." );

    // The result comes back through handleSOSuccess, where a "Get" result fills the text field, or
    // through handleSOException.
    this.app.queueOperation( new SOGetRefreshPeriod( this.app, this ) );
    
    setContentPane( contentPanel );
    // The preferred size is set before pack, so the dialog opens at 400x220. Later status updates
    // call pack again and may resize it.
    contentPanel.setPreferredSize( new Dimension( 400, 220 ) );
    pack();

    setLocationRelativeTo( null );  
    // For a modal dialog, show() blocks until the dialog is hidden or disposed. The constructor
    // then returns only after the user closes it.
    show();    	    	
  }


/**
** Debugging method to dump the contents of a container.
**
** @param ctr - the container to dump.
** @param prefix - a prefix string for pretty-printing
** @param level - how many levels of child containers to descend into
*/
private void dump( Container ctr, String prefix, int level )
{
	int ncount;
	Component kid;

	ncount = ctr.getComponentCount();
	app.dbgOut( 'Z', prefix + ctr.getClass().toString() + " has " + ncount + " components:" );
	for ( int i=0; i < ncount; i++) {
		kid = ctr.getComponent(i);
		app.dbgOut( 'Z', prefix + "  " + kid );
		// Each level adds two spaces to the prefix. For example, level 1 lists ctr's children and
		// each child's children. Every child is cast to Container.
		if ( level>0 ) dump( (Container)kid, prefix+"  ", level-1 );
	}
}


/**
** Derivative property methods.
*/

  public void setPeriod( long period )
  {
    // Called from handleSOSuccess with the period fetched from the server; this replaces whatever
    // the user has typed.
    rpInput.setText( String.valueOf( period ));
  }


/**
** Event handling methods for the Swing UI
*/

  final void OnOK() 
  {
  	// Set before parsing so that the success of the queued set operation closes the dialog. It is
  	// cleared again if parsing fails.
  	bWaitingToDispose = true;

  	// Validate input
  	try {
      // For example, "45" gives 45, while "45s" or an empty field throws. The error then shows and
      // the controls stay enabled, because enableUI(false) has not run yet. There is no range
      // check, so 0 or -5 are sent as they are.
      refreshRate = Integer.parseInt( rpInput.getText() );
  	} catch ( NumberFormatException e ) {
  	  setErrorMsg( "Not a valid integer: " + e.getMessage() );
      bWaitingToDispose = false;
      return;
  	}

    // Send the new period to the server
    queueOperation();
  }


  final void OnCancel()
  {
    this.dispose();
  }


  final void OnHelp()
  {
  }


  final void OnNoop()
  {
  }


/**
** Miscellaneous UI methods
*/

  private void queueOperation()
  {
    enableUI( false );
    // This dialog is the handler. When the call succeeds, handleSOSuccess sees bWaitingToDispose
    // set and disposes the dialog.
    app.queueOperation( new SOSetRefreshPeriod( app, refreshRate, this ));
  }


  private void enableUI( boolean enable )
  {
  	// Cancel stays enabled in both states, so the user can close the dialog while a server call is
  	// pending.
  	aCancel.setEnabled( true );
    if ( enable ) {
      // Restores the states saved by the last disable. Calls must alternate between false and
      // true: two false calls in a row would save false and leave OK disabled after the next
      // enable.
      aOK.setEnabled( aSOK.isEnabled() );    	
      aHelp.setEnabled( aSHelp.isEnabled() );    	
      rpInput.setEnabled( true );
    } else {
      // Every disable shows this message. The constructor overrides it with its own status right
      // after.
      setStatus( "Sending information to server ..." );

      aSOK.setEnabled( aOK.isEnabled() );    	
      aSHelp.setEnabled( aHelp.isEnabled() );    	

      aOK.setEnabled( false );
      aHelp.setEnabled( false );

      rpInput.setEnabled( false );
    }
  }


  private void setErrorMsg( final String msg )
  {
    // Posting to the event thread lets the server result handlers call this off the Swing thread.
    // pack() resizes the dialog to fit the bold red text.
    SwingUtilities.invokeLater( new Runnable() {
      public void run() {
        statusText.setForeground( Color.red );
        statusText.setFont( new Font( "Default", Font.BOLD, 12 ) );
        statusText.setText( "Error - " + msg );
        statusPanel.revalidate();
        pack();        
      }
    } );  
  }


  private void setStatus( final String msg )
  {
    SwingUtilities.invokeLater( new Runnable() {
      public void run() {
        // Resets the font and colour that setErrorMsg may have changed.
        statusText.setFont( app.getTextFont() );
        statusText.setForeground( app.getColorText() );
        statusText.setText( msg );
        statusPanel.revalidate();
        pack();
      }
    } );
  }


  /**
   * Replaces every occurrence of quote with replace, then trims the result. Example:
   * "a&quot;b&quot; " becomes "a'b'". msg must be non-null. quote must be non-empty and must not
   * occur inside replace, or the loop never ends.
   */
  public String unQuote( String msg, String quote, String replace )
  {
  	int    idx;
  	String temp = "";
  	
  	idx = msg.indexOf( quote );    
    while ( idx != -1 ) {
    	// When the match is at index 0 the prefix is skipped, so "&quot;x" with "'" becomes "'x".
    	if ( idx > 0 ) {
	      temp = msg.substring( 0, idx );
    	}
    	temp += replace;
    	
    	temp += msg.substring( idx + quote.length(), msg.length() );

    	msg = temp;
	    temp = "";
    	idx = msg.indexOf( quote );    
    }
    
    return msg.trim();
  }	

  
  public String unQuote( String msg )
  {
    // Both entities become an apostrophe. For example, "&quot;abc&apos;" becomes "'abc'", and each
    // pass also trims the string.
    msg = unQuote( msg, "&quot;", "'" );
    msg = unQuote( msg, "&apos;", "'" );

    return msg;
  }	
  
    
/**
** SORH methods
*/

  public void handleSOException( Exception e )
  {
  	// Clearing the flag keeps the dialog open to show the error and allow a retry with the
  	// controls re-enabled.
  	bWaitingToDispose = false;

  	enableUI( true );
    // Falls back to toString when the message is null, because unQuote needs a non-null string.
    setErrorMsg( unQuote( e.getMessage() != null ? e.getMessage() : e.toString() ) );
  }

  public void handleSOSuccess( Object data )
  {
    enableUI( true );

    // data is an Object array; the first element tells us the mode.
    Object[] o = (Object[])data;
    // Only "Get" reads o[1] as the period string. Long.valueOf throws NumberFormatException if
    // that string is not numeric.
    String mode = (String)o[0];

  	
    if ( mode.equals( "Get" )) {
      String period = (String)o[1];
      setPeriod( Long.valueOf( period ).longValue() );
      enableUI( true );
    }
    
    // Closes the dialog only when OnOK started the request. The initial fetch arrives with the
    // flag false, so the dialog stays up with the value filled in.
    if ( bWaitingToDispose ) {
    	dispose();
    }
    bWaitingToDispose = false;
    setStatus( " " );
  }
}
