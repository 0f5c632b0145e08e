/*
 * Shows a one-line text prompt with OK, Cancel and Help buttons. The caller makes it visible,
 * waits for it to close (a modal show blocks until then), then reads getCanceled() and
 * getResult(). OK and Cancel set the canceled flag and dispose the dialog, while Help is served by
 * the client's help broker under the given help ID.
 */
package com.hp.asd.spm.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class TextPromptDialog extends JDialog
{
	private SpmClient		app;
	private JPanel 			contentPanel, centerPanel, inputPanel, linePanel, buttonHolder, buttonPanel;
	private AbstractAction	aOK, aCancel, aHelp;
	private JButton			bOK, bCancel, bHelp;
	/**
	 * Starts true, so a dialog closed any way other than OK, including the window's close box,
	 * reports as canceled.
	 */
	private boolean 		canceled = true;
	private JTextField		inputText;
	private SpmTextArea		text;
	
	public TextPromptDialog(SpmClient applet, Frame parent, String title, boolean modal, String helpID,
													String prompt, String textLabel)
	
	{	super(parent, title, modal);
		app = applet;

		SpmLabel		label = new SpmLabel(app, textLabel + " ");

		inputText  = new JTextField();
		inputText.setBorder(new BevelBorder(BevelBorder.LOWERED));
		inputText.requestFocus();
		
		text = new SpmTextArea(app, prompt);
		
		aOK = new AbstractAction("OK")
			{	public	void	actionPerformed(ActionEvent e)
					{	OnOK();
					}
			};
	
		aCancel = new AbstractAction("Cancel")
			{	public	void	actionPerformed(ActionEvent e)
					{	OnCancel();
					}
			};
	
		aHelp = new AbstractAction("Help")
			{	public	void	actionPerformed(ActionEvent e)
					{	OnHelp();
					}
			};

		bOK = new JButton(aOK);
		bCancel = new JButton(aCancel);
		bHelp = new JButton(aHelp);
		// The broker, not OnHelp, opens the help topic helpID when this button is pressed.
		app.getHelpBroker().enableHelpOnButton(bHelp, helpID, null);

		contentPanel = new JPanel(new BorderLayout(10, 0));
		contentPanel.setBorder(new EmptyBorder(10, 0, 5, 0));
		centerPanel = new JPanel(new BorderLayout(0, 5));
		centerPanel.setBorder(new EmptyBorder(5, 10, 5, 10));
		inputPanel = new JPanel(new BorderLayout(0, 0));
		inputPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		linePanel = new JPanel(new BorderLayout(0, 5));
		linePanel.setBorder(new LineBorder(Color.gray, 1));
		buttonHolder = new JPanel(new BorderLayout(0, 5));
		buttonHolder.setBorder(new EmptyBorder(5, 0, 0, 0));
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(new EmptyBorder(5, 0, 10, 0));
	
		contentPanel.add(centerPanel, BorderLayout.CENTER);
			centerPanel.add(inputPanel, BorderLayout.NORTH);
				inputPanel.add(label, BorderLayout.WEST);
				inputPanel.add(inputText, BorderLayout.CENTER);
			centerPanel.add(linePanel, BorderLayout.SOUTH);
		contentPanel.add(buttonHolder, BorderLayout.SOUTH);
			buttonHolder.add(buttonPanel, BorderLayout.NORTH);
				// Glue before, between and after the three buttons shares the spare width evenly
				// among four gaps.
				buttonPanel.add(Box.createHorizontalGlue());
				buttonPanel.add(bOK);
				buttonPanel.add(Box.createHorizontalGlue());
				buttonPanel.add(bCancel);
				buttonPanel.add(Box.createHorizontalGlue());
				buttonPanel.add(bHelp);
				buttonPanel.add(Box.createHorizontalGlue());
	
		setContentPane(contentPanel);
	
		// Set before pack so that pack sizes the dialog around a 350 by 140 content area.
		contentPanel.setPreferredSize(new Dimension(350, 140));
		pack();
	
		// Backgrounds change only colour, so setting them after pack leaves the size as it is.
		contentPanel.setBackground(app.getColorBackground());
		centerPanel.setBackground(app.getColorBackground());
		inputPanel.setBackground(app.getColorBackground()); 
		linePanel.setBackground(app.getColorBackground());
		buttonHolder.setBackground(app.getColorBackground());
		buttonPanel.setBackground(app.getColorBackground());
	}


	final void OnOK()
	{
		// The flag is set before dispose so it is already correct when a modal show returns to the
		// caller.
		canceled = false;
		dispose();
	}

	final void OnCancel()
	{
		canceled = true;
		dispose();
	}
	
	final void OnHelp()
	{
	}
	
	public String getResult()
	{
		// The field keeps its text after dispose, so this can be read once the dialog has closed.
		return inputText.getText();
	}
	
	public boolean getCanceled()
	{	return canceled;
	}
}
