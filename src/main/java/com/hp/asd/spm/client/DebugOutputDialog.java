package com.hp.asd.spm.client;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

/**
 * Dialog with no owner frame, and not modal, so it never blocks the client's other windows. While
 * it is showing, each trimLog call schedules one UOTrimLog operation 23 seconds later.
 */
class DebugOutputDialog extends JDialog implements SpmConstants {
	SpmClient app;
	private int consoleOutputCharLimit;
	private JPanel p2;
	private JScrollPane scrollPane;
	private JTextArea text;
	private Timer timer;

	public DebugOutputDialog(SpmClient piApp) {
		super((Frame) null, "SpmClient debug output", false);

		this.consoleOutputCharLimit = 100000;
		app = piApp;

		// Build a JPanel with a JScrollPane containing the text widget.
		p2 = new JPanel(new BorderLayout(10, 0));
		p2.setBorder(new EmptyBorder(10, 10, 10, 5));
		text = new JTextArea("");
		scrollPane = new JScrollPane(text);
		p2.add(scrollPane, BorderLayout.CENTER);
		text.setBorder(new BevelBorder(BevelBorder.LOWERED));

		this.setContentPane(p2);

		// Create a preferred size to pack() for.
		p2.setPreferredSize(new Dimension(400, 400));
		pack();

		text.setBackground(getBackground());

		// Notify on closing and on closed.
		this.addWindowListener(new WindowAdapter() {

			// Both closing and closed call onWindowClosed, so it can run twice for a single close.
			@Override
			public void windowClosing(WindowEvent e) {
				super.windowClosing(e);
				onWindowClosed();
			}

			@Override
			public void windowClosed(WindowEvent e) {
				super.windowClosed(e);
				onWindowClosed();
			}

		});

	}

	/**
	 * Append text to the output text box.
	 */
	public void appendConsoleOutput(String message) {
		text.append(message);
	}

	public void trimLog() {
		String alltext = text.getText();
		int totallen = alltext.length();
		// Keep only the last consoleOutputCharLimit characters.
		if (totallen > consoleOutputCharLimit) {
			// With limit 100000 and 150000 characters, this keeps characters 50000 to 149999.
			String lastchars = alltext.substring(totallen - consoleOutputCharLimit);
			text.setText(lastchars);
			text.revalidate();
		}

		// Once the dialog is hidden, no further UOTrimLog is queued, so the timed cycle stops
		// there.
		if (this.isShowing() == false)
			return;

		// A new Timer is created on every call, and its task cancels it once run.
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();	// one task per timer; this ends its thread
				app.queueOperation(new UOTrimLog(app));

			}
		}, 23000);
	}

	/**
	 * Blank the output text box.
	 */
	public void clearConsoleOutput() {
		text.setText("");
	}

	final void onWindowClosed() {
	}

}
