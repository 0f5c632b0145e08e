/*
 * Builds a status toolbar that shows how many items are ok, in warning, in error or unknown, each
 * as a count beside a coloured icon, with the current user's name pushed to the right. The
 * constructor creates the four count widgets hidden. update(int,int,int,int) then sets their text
 * and shows only those with a positive count. update() picks font size and icon files from the
 * large flag and calls resize(), which sums the widths of the five widgets into the preferred and
 * minimum size. Clicking the warning or error count opens a display of that category through the
 * client.
 */
package com.hp.asd.spm.client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

//********************************************************
// This class holds the SPM toolBar below the top menu bar.
//********************************************************
public class SpmToolBar extends JToolBar implements SpmConstants, ActionListener
{
  private SpmClient        app;
  /**
   * Holds the four count widgets and currentUser in display order; resize() sums their widths.
   */
  private Vector           components;
  private Color            bg;
  private URL              base;
  private String           sep;

  /**
   * Whether the caller wants the toolbar shown; even when true, setVisibility hides the bar while
   * every count is hidden.
   */
  private boolean          visibility = true;
  /**
   * Selects the 48-point font, the "extra" icon files and a 60-pixel height instead of 24 points
   * and 30 pixels.
   */
  private boolean          large      = false;

  public  JLabel           currentUser;
  private JLabel           ok;
  private JButton          warn;
  private JButton          error;
  private JLabel           unknown;

  public SpmToolBar (SpmClient inApp)
  {
    app = inApp;

    base = app.getDocumentBase();

    // One shared 1-pixel empty border keeps the count widgets tight together.
    EmptyBorder emptyBorder = new EmptyBorder (new Insets (1, 1, 1, 1));
    bg = app.getColorBackground();

    setBackground (bg);

    setMinimumSize (new Dimension (160,  30));
    setMaximumSize (new Dimension (9999, 4));

    // Each count widget starts hidden and appears only once update() receives a positive count for
    // it.
    ok  = new JLabel ("0  ");
    add (ok);
    ok.setBackground (bg);
    ok.setBorder (emptyBorder);
    ok.setVisible (false);

    warn = new JButton ("0  ");
    add (warn);
    warn.setBackground (bg);
    warn.setBorder (emptyBorder);
    warn.setVisible (false);
    // Only warn and error register this listener, so actionPerformed sees just these two buttons
    // from this class.
    warn.addActionListener (this);

    error = new JButton ("0");
    add (error);
    error.setBackground (bg);
    error.setBorder (emptyBorder);
    error.setVisible (false);
    error.addActionListener (this);

    unknown = new JLabel ("0");
    add (unknown);
    unknown.setBackground (bg);
    unknown.setBorder (emptyBorder);
    unknown.setVisible (false);

    // The glue takes up the spare width, so currentUser sits at the right end of the bar.
    add (Box.createHorizontalGlue());

    currentUser = new JLabel ();
    currentUser.setForeground (Color.darkGray);
  
    add (currentUser);

    // Sets the fonts and icons through update() in small mode before the bar is first shown.
    setLargeIcons (false);
    setVisible (visibility);

    // Filled only after setLargeIcons has run, with the same five widgets in their on-screen
    // order.
    components = new Vector (5);

    components.add (ok);
    components.add (warn);
    components.add (error);
    components.add (unknown);
    components.add (currentUser);
  }

  //********************************************************
  // Sets the ok/warning/error/unknown counts shown in the toolBar.
  //********************************************************
  public void update (int oi, int wa, int er, int un)
  {
    // Two trailing spaces leave a gap before the next icon; for example oi = 3 gives "3  ".
    ok.setText (oi + "  ");
    // A zero or negative count hides its widget, so a value of 0 never appears on the bar.
    ok.setVisible (oi > 0);

    warn.setText (wa + "  ");
    warn.setVisible (wa > 0);

    error.setText (er + "  ");
    error.setVisible (er > 0);

    unknown.setText (un + "  ");
    unknown.setVisible (un > 0);

    // Must come after the four setVisible calls, because setVisibility reads those flags to decide
    // whether the bar shows at all.
    setVisibility (visibility);    // Handle the case where toolBar is invisible.
    // Reapplies fonts and icons and recomputes the size, since the new text can change the widget
    // widths.
    update();
  }

  //******************************************************
  // Shows the toolBar only if enabled and at least one count is visible.
  //******************************************************
  public void setVisibility (boolean state)
  {
    // Stored so that later count updates can reapply the caller's choice.
    visibility = state;

    if(!visibility)
    {
      setVisible (false);
    }
    else
    {
      // An enabled toolbar with every count at zero stays hidden; one positive count is enough to
      // show it.
      setVisible (ok.isVisible() || warn.isVisible() || error.isVisible() || unknown.isVisible());
    }
  }

  //******************************************************
  // This method handles the format of the contents of the toolbar.
  //******************************************************
  private void update()
  {
    // Small-mode defaults; the empty icon infix gives file names such as "images/green_large.gif".
    int fontSize   = 24;
    String whichIcon = "";

    setPreferredSize (new Dimension (250, 30));

    // In large mode the infix becomes "extra", so the same lookup loads
    // "images/green_extralarge.gif".
    if(large)
    {
      fontSize   = 48;
      whichIcon  = "extra";
      setPreferredSize (new Dimension (450, 60));
    }

    ok.setFont (new Font ("Default", Font.BOLD, fontSize));
    ok.setForeground (Color.black);

    try
    {
      // The icon URL is resolved against the client's document base, so the images folder is
      // looked up relative to where the client was loaded from.
      ok.setIcon (new ImageIcon (new URL (base, "images/green_" + whichIcon + "large.gif")));
    }
    catch (java.net.MalformedURLException e)
    {
      // A malformed URL only prints a stack trace, and the widget keeps whatever icon it had
      // before.
      e.printStackTrace();
    }

    warn.setFont (new Font ("Default", Font.BOLD, fontSize));

    try
    {
      warn.setIcon (new ImageIcon (new URL (base, "images/yellow_" + whichIcon + "large.gif")));
      // The warn and error buttons also get a rollover image, so they visibly react under the
      // mouse; the ok and unknown labels get none.
      warn.setRolloverIcon (new ImageIcon (new URL (base, "images/yellow_" + whichIcon + "large_rollover.gif")));
    }
    catch (java.net.MalformedURLException e)
    {
      e.printStackTrace();
    }

    error.setFont (new Font ("Default", Font.BOLD, fontSize));

    try
    {
      error.setIcon (new ImageIcon (new URL (base, "images/red_" + whichIcon + "large.gif")));
      error.setRolloverIcon (new ImageIcon (new URL (base, "images/red_" + whichIcon + "large_rollover.gif")));
    }
    catch (java.net.MalformedURLException e)
    {
      e.printStackTrace();
    }

    unknown.setFont (new Font ("Default", Font.BOLD, fontSize));
    unknown.setForeground (Color.black);

    try
    {
      unknown.setIcon (new ImageIcon (new URL (base, "images/unknown_" + whichIcon + "large.gif")));
    }
    catch (java.net.MalformedURLException e)
    {
      e.printStackTrace();
    }

    // Runs after the fonts and icons change, so the widths it sums are the widths of the restyled
    // widgets.
    resize();
  }

  public void setLargeIcons (boolean setting)
  {
    // The flag is stored first because update() reads it.
    large = setting;
    update();
  }

  public void setCurrentUser ()
  {
    // The label shows the id of the client's current user followed by two spaces of padding.
    String empl = app.getCsaUser().getUserId();

    currentUser.setText ("Current User: " + empl + "  ");
  }

  public void actionPerformed (ActionEvent event)
  {
    // The cast relies on only the warn and error buttons having registered this listener.
    JButton button = (JButton)event.getSource();

    if(button == warn)
    {
      app.launchMbRv ("SPM Warnings", "Warnings for all platforms:",
                      app.getSystemMap(), "Warning", "warnings_display_htm");
    }
    else if(button == error)
    {
      app.launchMbRv ("SPM Errors",   "Errors for all platforms:",
                      app.getSystemMap(), "Error",   "errors_display_htm");
    }
  }

  //******************************************************
  // resize the toolBar, i.e. set minimum and preferred size.
  //******************************************************
  public void resize()
  {
    Dimension  size;
    int        sum = 0;
    int        height;
    String     line = "Toolbar widths:";

    // The current height is read before the readiness check and is used only in the debug line.
    size = getSize (new Dimension (0,0));

    height = size.height;

    // Until the client reports ready, the size is left as set by update().
    if(!app.isReady())
    {
      return;
    }

    // The same Dimension is reused for each widget; for example widths 40, 40, 40, 40 and 120 give
    // a sum of 280.
    for(int i = 0; i < components.size(); i++)
    {
      size = ((JComponent)components.get (i)).getSize (size);
      line = line + size.width + " ";
      sum += size.width;
    }

    line = line + "= " + sum + " Height:" + height;
    // Logs each width, the total and the height on debug channel 'b'.
    app.dbgOut ('b', line);

    // The width becomes the sum of the widgets, for example 280 by 30, or 280 by 60 in large mode.
    if(large)
    {
      setPreferredSize (new Dimension (sum, 60));
      setMinimumSize   (new Dimension (sum, 60));
    }
    else
    {
      setPreferredSize (new Dimension (sum, 30));
      setMinimumSize   (new Dimension (sum, 30));
    }

    // revalidate lets the parent layout pick up the new preferred and minimum size, and repaint
    // redraws the bar.
    revalidate();
    repaint();
  }
}
