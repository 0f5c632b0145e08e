/*
 * Shows a non-modal dialog holding a message in a padded panel with a fixed preferred size of 300
 * by 65. The constructor lays the dialog out and packs it, then posts a task to the Swing event
 * thread that centres the dialog over the application's topmost frame and makes it visible.
 * Callers therefore only construct it.
 */
package com.hp.asd.spm.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * Message dialog - used to display non-modal information to the user
 *
 */

public class MessageDialog extends JDialog {

	private final SpmClient app;

	/**
	 * Fixed preferred height of the content panel; messages taller than this are not given more
	 * room.
	 */
	private final int height = 65;
	private final SpmTextArea text;

	private JPanel p0;

	public MessageDialog(SpmClient app, Frame parent, String title, String message) {
		super(parent, title, false);

		this.app = app;

		text = new SpmTextArea(this.app);
		// With a null message the text area is left as created.
		if (message != null ) {
			text.setText(message);
		}

		p0 = new JPanel(new BorderLayout(10, 10));
		p0.setBorder(new EmptyBorder(20, 20, 20, 20));
		p0.add(text, BorderLayout.CENTER);

		p0.setBackground(this.app.getColorBackground());

		setContentPane(p0);
		p0.setPreferredSize(new Dimension(300, height));
		pack();

        // center over the topmost frame, then show
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {

                Frame frame = app.getTopmostFrame();
                // getLocationOnScreen requires the topmost frame to be showing, or AWT throws
                // IllegalComponentStateException.
                Point parentLocation = frame.getLocationOnScreen();
                Dimension parentSize = frame.getSize();
                Dimension mySize = getSize();
                // Centres on the frame. Example: a frame at (100, 100) of size 800x600 and a
                // 340x105 dialog give (100 + 460/2, 100 + 495/2) = (330, 347).
                Point myLocation = new Point(
                    parentLocation.x + (parentSize.width - mySize.width)/2,
                    parentLocation.y + (parentSize.height - mySize.height)/2);
                setLocation(myLocation.x, myLocation.y);

                setVisible(true);

            }
        });
	}

}
