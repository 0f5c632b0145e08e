/*
 * Dialog for viewing and editing the client's debug control string. The constructor builds the
 * form, fills it with the client's current controls, and shows it at once. Apply writes the edited
 * text back to the client and disposes the dialog; Cancel and closing the window dispose it
 * without changing anything.
 */
package com.hp.asd.spm.client;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class SpmDebugControlSettings extends javax.swing.JDialog
{

  SpmClient app;

  /** Creates new form SpmDebugControlSettings */
  public SpmDebugControlSettings (boolean modal, SpmClient a)
  {
    // Created with no owner frame, so it is not attached to any of the client's windows.
    super((Frame)null, modal);
    app=a;
    initComponents();
    // For a modal dialog this call blocks until the dialog closes, so the constructor returns only
    // afterward.
    setVisible(true);
  }


  private void initComponents ()
  {

    TopPanel = new JPanel();
    BottomPanel = new JPanel();
    Apply = new JButton();
    Cancel = new JButton();
    MiddlePanel = new JPanel();
    explanation = new JTextArea();
    InputArea = new JPanel();
    Static1 = new JLabel();
    ControlField = new JTextField(40);

    addWindowListener(new java.awt.event.WindowAdapter() {
      public void windowClosing(java.awt.event.WindowEvent evt) {
        closeDialog(evt);
      }
    }
    );

    getContentPane().add(TopPanel, BorderLayout.NORTH);

    Apply.setText("Apply");
    Apply.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        OnApply(evt);
      }
    }
    );

    BottomPanel.add(Apply);

    Cancel.setText("Cancel");
    BottomPanel.add(Cancel);
    Cancel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        OnCancel(evt);
      }
    }
    );

    getContentPane().add(BottomPanel, BorderLayout.SOUTH);

    MiddlePanel.setLayout(new BorderLayout());
    explanation.setText("This humongous table doesn't work on Netscape.\nLook at the code to find the debug switches you want to turn on.\n");
    JScrollPane pane = new JScrollPane(explanation);
    MiddlePanel.add(pane,BorderLayout.CENTER);

    Static1.setText("Debug Controls:");
    InputArea.add(Static1);

    // The field starts with the client's current control string, so Apply with no edits writes
    // back the same value.
    ControlField.setText(app.getDbgControls());
    ControlField.requestFocus();
    InputArea.add(ControlField);

    MiddlePanel.add(InputArea, BorderLayout.SOUTH);

    getContentPane().add(MiddlePanel, BorderLayout.CENTER);

    pack();
    ControlField.requestFocus();

  }

  private void OnApply (ActionEvent e)
  {
    // The text goes to the client exactly as typed, with no trimming or checks here.
    app.setDbgControls(ControlField.getText());
    dispose();
  }

  private void OnCancel (ActionEvent e)
  {
    dispose();
  }

  /** Closes the dialog */
  final void closeDialog (java.awt.event.WindowEvent evt)
  {
    setVisible(false);
    dispose();
  }
  // Variables declaration
  private JPanel TopPanel;
  private JPanel BottomPanel;
  private JButton Apply;
  private JButton Cancel;
  private JPanel MiddlePanel;
  private JTextArea explanation;
  private JPanel InputArea;
  private JLabel Static1;
  private JTextField ControlField;
  // End of variables declaration

}
