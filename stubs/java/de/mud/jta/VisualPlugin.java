// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta;

import javax.swing.JComponent;

/** A plugin that shows something. */
public interface VisualPlugin
{
    JComponent getPluginVisual();
}
