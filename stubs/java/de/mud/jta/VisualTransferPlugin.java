// Small working replacement for the JTA telnet terminal library (no registry serves it).
package de.mud.jta;

import java.awt.datatransfer.Clipboard;

/** A visual plugin that can copy its selection and paste into its input. */
public interface VisualTransferPlugin extends VisualPlugin
{
    void copy(Clipboard clipboard);

    void paste(Clipboard clipboard);
}
