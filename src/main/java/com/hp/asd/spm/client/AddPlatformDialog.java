/*
 * Shows a modal Swing dialog that adds a new platform or modifies an existing one, for one of two
 * platform kinds picked by the sMW code "MV" or "WF". Both constructors defer building the form to
 * init on the event thread; init fills the fields, lists templates and models, builds nested
 * panels and, for MV, asks the server for event definition names. OK and Apply validate the form
 * and call queueOperation, which disables the form, saves button states and hands an SO operation
 * to the app. Replies arrive through handleSOSuccess or handleSOException, which re-enable the
 * form; the sequence field records which request is in flight, and bWaitingToDispose records
 * whether a successful send should close the dialog.
 */
package com.hp.asd.spm.client;

import com.hp.asd.spm.common.discovery.SystemMapConstants;
import com.hp.asd.spm.common.discovery.UpdateConstants;
import com.hp.asd.util.common.Parser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Implements SOResultHandler so that it can pass itself as the reply handler to every SO operation
 * it queues.
 */
public class AddPlatformDialog extends JDialog implements SystemMapConstants, UpdateConstants, ActionListener,
		KeyListener, SpmConstants, SOResultHandler {
	private SpmClient app;
	/**
	 * Set true by OnOK and false by OnApply; handleSOSuccess closes the dialog after a send only
	 * when it is true, and handleSOException clears it.
	 */
	private boolean bWaitingToDispose = false;
	private AbstractAction aOK, aApply, aCancel, aHelp;
	/**
	 * Never attached to buttons: enableUI(false) copies the enabled state of OK, Apply and Help
	 * into these, and enableUI(true) copies it back.
	 */
	private AbstractAction aSavedOK, aSavedApply, aSavedHelp;
	private JButton bOK, bApply, bCancel, bHelp;
	private JPanel contentPanel, mainPanel, labelColumn, modelLabelPanel, addressLabelPanel, descriptionLabelPanel,
			templateLabelPanel, eventFileLabelPanel, portLabelPanel, formPanel, fieldColumn, modelFieldPanel,
			addressFieldPanel, descriptionFieldPanel, templateFieldPanel, eventFileFieldPanel, portRowWrapper,
			portFieldsPanel, footerPanel, bottomPanel, buttonPanel, statusPanel;
	private JScrollPane formScrollPane = null;
	/**
	 * bModify is true only when built by the modify constructor; bMarvel and bWildfire come from
	 * sMW being exactly "MV" or "WF".
	 */
	private boolean bModify, bMarvel, bWildfire;
	/**
	 * Always the first template entry; getSelectedTemplateId turns it into an empty ID.
	 */
	private static String NO_TEMPLATE = "(None)"; 
	private SpmPlatformTreeNode platform = null;
	/**
	 * The three enable flags pass unchanged into SOModifyPlatform; sOriginalIp decides between a
	 * modify and a remove; sEventFile preselects an event definition once the list arrives.
	 */
	private String platformId = null, sEnab, sEnabLog, sEnabEvent, sOriginalIp, sEventFile;
	private SpmTextArea statusText;
	private JTextField tDesc, tIp, tName, tPortFrom, tPortThru;
	private JComboBox tEventdefsCombo, tModelCombo, tTemplatesCombo = null;
	/**
	 * Read by handleSOSuccess to route the reply; queueOperation sets it only for SsSend and
	 * SsGetEventDefs, so a removal started by a send is answered while it still says SsSend.
	 */
	private SOHandlerSequence sequence = null;

	/**
	 * Add mode: every field value is null, the three enable flags are "true" and the port range
	 * defaults to 2001 through 2008; the form is built later, so its components are null until the
	 * queued init runs.
	 */
	public AddPlatformDialog(final SpmClient app, final Frame frame, final String title, String sMW) {
		super(frame, title, true);

		bModify = false;
		platformId = null;
		final String sMWrev = sMW;
		Runnable doInit = new Runnable() {			
			public void run() {
				init(app, frame, title, null, null, null, null, null, null, "true", "true", "true", "2001", "2008", sMWrev, "add_platform_dialog_box_htm");
			}
		};
		SwingUtilities.invokeLater(doInit);
	}

	/**
	 * Modify mode: platform must be non-null, since its ID is read at once; its other properties
	 * are read by name only when init runs.
	 */
	public AddPlatformDialog(final SpmClient app, final Frame frame, final String title,
			final SpmPlatformTreeNode platform, String sMW) {
		super(frame, title, true);

		this.platform = platform;
		platformId = this.platform.getID();
		bModify = true;
		final String sMWrev = sMW;

		Runnable doInit = new Runnable() {

			public void run() {
				init(app, frame, title, AddPlatformDialog.this.platform.getPropertyValue("Name"), AddPlatformDialog.this.platform.getPropertyValue("Model"),
						AddPlatformDialog.this.platform.getPropertyValue("Address"), AddPlatformDialog.this.platform.getPropertyValue("Description"),
						AddPlatformDialog.this.platform.getPropertyValue("Template"), AddPlatformDialog.this.platform.getPropertyValue("Event File"), AddPlatformDialog.this.platform
								.getPropertyValue("Enable"), AddPlatformDialog.this.platform.getPropertyValue("Logging Enabled"), AddPlatformDialog.this.platform
								.getPropertyValue("Events Enabled"), AddPlatformDialog.this.platform.getPropertyValue("First TS Port"), AddPlatformDialog.this.platform.getPropertyValue("Last TS Port"),
						sMWrev, "modify_platform_dialog_box_htm");
			}
		};
		SwingUtilities.invokeLater(doInit);
	}

	/**
	 * Must run on the event thread, as both constructors arrange; sMW must be non-null because
	 * equals is called on it.
	 */
	public void init(SpmClient app, Frame frame, String title, String name, String model, String address,
			String description, String template, String sEventFile, String sEnab, String sEnabLog, String sEnabEvent,
			String portFrom, String portThru, String sMW, String helpId) {		
		this.app = app;
		bMarvel = sMW.equals("MV");
		bWildfire = sMW.equals("WF");
		this.sEnab = sEnab;
		this.sEnabLog = sEnabLog;
		this.sEnabEvent = sEnabEvent;
		this.sEventFile = sEventFile;
		// Kept so queueOperation can tell whether the user changed the address in modify mode.
		this.sOriginalIp = address;		

		SpmLabel nameLabel = new SpmLabel(this.app, "Name: ");
		SpmLabel modelLabel = new SpmLabel(this.app, "Model: ");
		SpmLabel addressLabel = null;
		if (bMarvel) {
			addressLabel = new SpmLabel(this.app, "NAT IP Address: ");
		}
		if (bWildfire) {
			addressLabel = new SpmLabel(this.app, "Terminal Server IP Address: ");
		}
		SpmLabel descriptionLabel = new SpmLabel(this.app, "Description: ");
		SpmLabel templateLabel = new SpmLabel(this.app, "Layout Template: ");
		SpmLabel eventFileLabel = new SpmLabel(this.app, "Event Definition File: ");
		SpmLabel portLabel = new SpmLabel(this.app, "Terminal Server Port Range: ");
		tName = new JTextField(15);
		if (name != null) {
			tName.setText(name);
		}
		tIp = new JTextField(15);
		if (address != null) {
			tIp.setText(address);
		}
		tDesc = new JTextField(15);
		if (description != null) {
			tDesc.setText(description);
		}
		tName.setRequestFocusEnabled(true);
		// Focus is asked for before the dialog is shown and asked for again after layout.
		tName.requestFocus();
		tName.addActionListener(this);
		// The key listener only logs typed keys.
		this.addKeyListener(this);
		
		AbstractAction aModelCombo = new ModelComboAction(this,"Combobox");
		
		tModelCombo = new JComboBox();
		tModelCombo.setAction(aModelCombo);
		
		if (tDesc != null) {
			tDesc.setCaretPosition(0);
		}
		tTemplatesCombo = new JComboBox();
		Element layoutsRoot = getTemplates();

		/*
		 * Add in a "none" template selection.
		 */
		tTemplatesCombo.addItem(NO_TEMPLATE);
		
		// Each Template child adds its name attribute; the one whose ID attribute equals the
		// template argument is selected, otherwise the first item added, NO_TEMPLATE, stays
		// selected.
		for (Node node = layoutsRoot.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Template")) {				
				Element layout = (Element) node;
				String sLayoutName = layout.getAttribute("name");
				tTemplatesCombo.addItem(sLayoutName);
				if (layout.getAttribute("ID").equals(template)) {
					tTemplatesCombo.setSelectedItem(sLayoutName);
				}
			}
		}
		
		// Each model string is split on "|": the first field is the kind code and the second is
		// the shown name. For example, "W|abc" is added only in a WF dialog, and a string with no
		// "|" throws and stops init.
		String[] sModels = this.app.getModels();
		
		for (int iLoop = 0; iLoop < sModels.length; iLoop++) {
			String[] sFields = Parser.getFields(sModels[iLoop], "|");
			if (sFields.length <= 1) {
				throw new IllegalArgumentException("There must be at least 2 fields per model");
			}						
			if (sFields[0].equals("M") && bMarvel) {
				tModelCombo.addItem(sFields[1]);	
			} else 	if (sFields[0].equals("W") && bWildfire) { 
				tModelCombo.addItem(sFields[1]);
			}			
		}
		if (model  != null){
			tModelCombo.setSelectedItem(model);
		}
		// Left empty here; handleSOSuccess fills it when the event definition list comes back.
		tEventdefsCombo = new JComboBox();
		tPortFrom = new JTextField(4);		
		if (portFrom  != null) {
			tPortFrom.setText(portFrom);
		} 
		tPortThru = new JTextField(4);		
		if (portThru != null) {
			tPortThru.setText(portThru);
		}
 		statusText = new SpmTextArea(this.app, " ");
		statusText.setFocusEnabled(false);
		this.app.dbgOut("AP", "WF:" + bWildfire + " MV:" + bMarvel);

		aOK = new OkAction(this, "OK");
		aApply = new ApplyAction(this, "Apply");
		aCancel = new CancelAction(this, "Cancel");
		aHelp = new HelpAction(this, "Help");
		aCancel.setEnabled(true);

		bOK = new JButton(aOK);
		bApply = new JButton(aApply);
		bCancel = new JButton(aCancel);
		bHelp = new JButton(aHelp);
		// The help broker shows help for this button using helpId; OnHelp itself does nothing.
		this.app.getHelpBroker().enableHelpOnButton(bHelp, helpId, null);

		aSavedOK = new SavedOkAction(this, "OK");
		aSavedApply = new SavedApplyAction(this, "Apply");
		aSavedHelp = new SavedHelpAction(this, "Help");

		// In modify mode Apply starts disabled, and enableUI keeps it disabled, because it
		// restores the state it saved.
		if (bModify) {
			aApply.setEnabled(false);
		}
		
		// Each label panel nests the next one in its centre and puts its own label at the top,
		// giving a vertical stack spaced by the top borders; the field column nests the same way
		// so that its rows line up with the labels.
		contentPanel = new JPanel(new BorderLayout(10, 0));		
		contentPanel.setBorder(new EmptyBorder(10, 0, 5, 0));

		mainPanel = new JPanel(new BorderLayout(0, 5));
		mainPanel.setBorder(new EmptyBorder(0, 10, 5, 10));

		formPanel = new JPanel(new BorderLayout(0, 0));
		formPanel.setBorder(new EmptyBorder(0, 5, 0, 5));

		labelColumn = new JPanel(new BorderLayout(10, 0));
		labelColumn.setBorder(new EmptyBorder(5, 0, 0, 5));

		modelLabelPanel = new JPanel(new BorderLayout(10, 5));
		modelLabelPanel.setBorder(new EmptyBorder(15, 0, 0, 5));

		addressLabelPanel = new JPanel(new BorderLayout(10, 5));
		addressLabelPanel.setBorder(new EmptyBorder(10, 0, 0, 5));

		descriptionLabelPanel = new JPanel(new BorderLayout(10, 5));
		descriptionLabelPanel.setBorder(new EmptyBorder(10, 0, 0, 5));

		templateLabelPanel = new JPanel(new BorderLayout(10, 5));
		templateLabelPanel.setBorder(new EmptyBorder(6, 0, 0, 5));

		eventFileLabelPanel = new JPanel(new BorderLayout(10, 5));
		eventFileLabelPanel.setBorder(new EmptyBorder(11, 0, 0, 5));

		portLabelPanel = new JPanel(new BorderLayout(10, 5));
		portLabelPanel.setBorder(new EmptyBorder(3, 0, 0, 5));

		fieldColumn = new JPanel(new BorderLayout(0, 5));
		fieldColumn.setBorder(new EmptyBorder(5, 0, 5, 0));

		modelFieldPanel = new JPanel(new BorderLayout(0, 5));
		modelFieldPanel.setBorder(new EmptyBorder(5, 0, 0, 0));

		addressFieldPanel = new JPanel(new BorderLayout(0, 5));
		addressFieldPanel.setBorder(new EmptyBorder(5, 0, 0, 0));

		descriptionFieldPanel = new JPanel(new BorderLayout(0, 5));
		descriptionFieldPanel.setBorder(new EmptyBorder(5, 0, 0, 0));

		templateFieldPanel = new JPanel(new BorderLayout(0, 5));
		templateFieldPanel.setBorder(new EmptyBorder(5, 0, 0, 0));

		eventFileFieldPanel = new JPanel(new BorderLayout(0, 5));
		eventFileFieldPanel.setBorder(new EmptyBorder(5, 0, 0, 0));

		portRowWrapper = new JPanel(new BorderLayout(10, 5));
		portRowWrapper.setBorder(new EmptyBorder(0, 0, 0, 5));

		portFieldsPanel = new JPanel();
		portFieldsPanel.setLayout(new BoxLayout(portFieldsPanel, BoxLayout.X_AXIS));
		portFieldsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));

		footerPanel = new JPanel(new BorderLayout(0, 5));
		footerPanel.setBorder(new LineBorder(Color.gray, 1));

		bottomPanel = new JPanel(new BorderLayout(0, 5));
		bottomPanel.setBorder(new EmptyBorder(5, 0, 0, 0));

		buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setBorder(new EmptyBorder(5, 0, 10, 0));

		statusPanel = new JPanel(new BorderLayout(0, 0));
		statusPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));

		formScrollPane = new JScrollPane(formPanel);
		formScrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		mainPanel.add(formScrollPane, BorderLayout.CENTER);
		contentPanel.add(mainPanel, BorderLayout.CENTER);
		formPanel.add(labelColumn, BorderLayout.WEST);
		labelColumn.add(modelLabelPanel, BorderLayout.CENTER);
		modelLabelPanel.add(addressLabelPanel, BorderLayout.CENTER);
		addressLabelPanel.add(descriptionLabelPanel, BorderLayout.CENTER);
		descriptionLabelPanel.add(templateLabelPanel, BorderLayout.CENTER);
		templateLabelPanel.add(eventFileLabelPanel, BorderLayout.CENTER);
		// The port row is attached only for WF, and the event file label panel's top border
		// shrinks because no event file label is shown there.
		if (bWildfire) {
			eventFileLabelPanel.setBorder(new EmptyBorder(5, 0, 0, 5));
			eventFileLabelPanel.add(portLabelPanel, BorderLayout.CENTER);
		}
		formPanel.add(fieldColumn, BorderLayout.CENTER);
		fieldColumn.add(modelFieldPanel, BorderLayout.CENTER);
		modelFieldPanel.add(addressFieldPanel, BorderLayout.CENTER);
		addressFieldPanel.add(descriptionFieldPanel, BorderLayout.CENTER);
		descriptionFieldPanel.add(templateFieldPanel, BorderLayout.CENTER);
		templateFieldPanel.add(eventFileFieldPanel, BorderLayout.CENTER);
		if (bWildfire) {
			eventFileFieldPanel.add(portRowWrapper, BorderLayout.NORTH);
			portRowWrapper.add(portFieldsPanel, BorderLayout.NORTH);			
		}
		mainPanel.add(footerPanel, BorderLayout.SOUTH);
		contentPanel.add(bottomPanel, BorderLayout.SOUTH);
		bottomPanel.add(buttonPanel, BorderLayout.NORTH);
		bottomPanel.add(statusPanel, BorderLayout.CENTER);
		labelColumn.add(nameLabel, BorderLayout.NORTH);
		modelLabelPanel.add(modelLabel, BorderLayout.NORTH);
		addressLabelPanel.add(addressLabel, BorderLayout.NORTH);
		descriptionLabelPanel.add(descriptionLabel, BorderLayout.NORTH);
		// Template and event file rows get content only for MV; their panels stay in the nesting
		// chain so the rows below keep their places.
		if (bMarvel) {
			templateLabelPanel.add(templateLabel, BorderLayout.NORTH);
		}
		if (bMarvel) {
			eventFileLabelPanel.add(eventFileLabel, BorderLayout.NORTH);
		}
		// The port label is always added to its panel, but that panel is attached to the form only
		// for WF.
		portLabelPanel.add(portLabel, BorderLayout.NORTH);
		fieldColumn.add(tName, BorderLayout.NORTH);
		modelFieldPanel.add(tModelCombo, BorderLayout.NORTH);
		addressFieldPanel.add(tIp, BorderLayout.NORTH);
		descriptionFieldPanel.add(tDesc, BorderLayout.NORTH);
		if (bMarvel) {
			templateFieldPanel.add(tTemplatesCombo, BorderLayout.NORTH);
		}
		if (bMarvel) {
			eventFileFieldPanel.add(tEventdefsCombo, BorderLayout.NORTH);
		}
		portFieldsPanel.add(new SpmLabel(this.app,"From: "));
		portFieldsPanel.add(tPortFrom);
		portFieldsPanel.add(Box.createHorizontalGlue());
		portFieldsPanel.add(new SpmLabel(this.app,"  To: "));
		portFieldsPanel.add(tPortThru);
		statusPanel.add(statusText, BorderLayout.CENTER);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(bOK);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(bApply);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(bCancel);
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(bHelp);
		buttonPanel.add(Box.createHorizontalGlue());
		setContentPane(contentPanel);
		pack();
		contentPanel.setBackground(this.app.getColorBackground());
		mainPanel.setBackground(this.app.getColorBackground());
		labelColumn.setBackground(this.app.getColorBackground());
		modelLabelPanel.setBackground(this.app.getColorBackground());
		addressLabelPanel.setBackground(this.app.getColorBackground());
		descriptionLabelPanel.setBackground(this.app.getColorBackground());
		templateLabelPanel.setBackground(this.app.getColorBackground());
		eventFileLabelPanel.setBackground(this.app.getColorBackground());
		portLabelPanel.setBackground(this.app.getColorBackground());
		fieldColumn.setBackground(this.app.getColorBackground());
		modelFieldPanel.setBackground(this.app.getColorBackground());
		addressFieldPanel.setBackground(this.app.getColorBackground());
		descriptionFieldPanel.setBackground(this.app.getColorBackground());
		templateFieldPanel.setBackground(this.app.getColorBackground());
		eventFileFieldPanel.setBackground(this.app.getColorBackground());
		portRowWrapper.setBackground(this.app.getColorBackground());
		portFieldsPanel.setBackground(this.app.getColorBackground());
		footerPanel.setBackground(this.app.getColorBackground());
		bottomPanel.setBackground(this.app.getColorBackground());
		buttonPanel.setBackground(this.app.getColorBackground());
		statusPanel.setBackground(this.app.getColorBackground());		
		tName.invalidate();		
		tName.requestFocus();		
		repaint();
		
		// Only MV fetches event definitions; the form stays disabled until the reply arrives.
		if (bMarvel) {	
			queueOperation(SOHandlerSequence.SsGetEventDefs);
		}		
	}

	/**
	 * The dispose flag is set before validation, so it stays true after a failed validation until
	 * Apply or an error clears it.
	 */
	final void OnOK() {
		bWaitingToDispose = true;
		if (validateFields()) {
			queueOperation(SOHandlerSequence.SsSend);
		}
	}

	/**
	 * Clearing the flag keeps the dialog open after a successful send.
	 */
	final void OnApply() {
		bWaitingToDispose = false;
		if (validateFields()) {
			queueOperation(SOHandlerSequence.SsSend);
		}
	}

	/**
	 * Disposes at once, whether or not an operation is still queued.
	 */
	final void OnCancel() {
		this.app.dbgOut("AP","OnCancel.");
		dispose();
	}

	final void OnHelp() {
	}	

	final void OnNoop() {
	}
	
	final void onModelCombo() {		
	}

	/**
	 * Only checks that name and address are not empty; a value of only spaces passes.
	 */
	private boolean validateFields() {	
		if (tName.getText().equals("") || tIp.getText().equals("")) {
			setErrorMsg("You must enter a name and an IP address!");
			return false;
		}
		return true;
	}
 
	/**
	 * Maps the shown template name back to its ID by scanning the layouts again; the first
	 * Template whose name matches wins, and no selection, NO_TEMPLATE or no match all give "".
	 */
	private String getSelectedTemplateId(){
		String sTemplateMatch =  (String) tTemplatesCombo.getSelectedItem();		
		if (sTemplateMatch == null ){
			return "";
		}
		if (sTemplateMatch.equals(NO_TEMPLATE)) {
			return "";
		}
		this.app.dbgOut("AP", "Looking up id for template <" + sTemplateMatch + ">");
		Element layoutsRoot = getTemplates();
		for (Node node = layoutsRoot.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("Template")) {				
				Element template = (Element) node;
				this.app.dbgOut("AP",sTemplateMatch + "==" + template.getAttribute("name") + " [id:" + template.getAttribute("ID") + "]");
				if (sTemplateMatch.equals(template.getAttribute("name"))){
					return template.getAttribute("ID");
				}
			}
		}
		return "";
	}
	
	/**
	 * Calls must alternate: disabling saves the current button states before turning them off, so
	 * two disables in a row would save the already-false states and the next enable would leave
	 * OK, Apply and Help off. Cancel is never touched.
	 */
	private void enableUI(boolean bEnable) {
		if (aSavedOK == null) {
			this.app.dbgOut("AP", "aSavedOK is null!");
		}
		if (bEnable) {
			setStatus(" ");
			tName.setEnabled(true);
			tModelCombo.setEnabled(true);
			tIp.setEnabled(true);
			tDesc.setEnabled(true);
			tTemplatesCombo.setEnabled(true);
			tEventdefsCombo.setEnabled(true);
			tPortFrom.setEnabled(true);
			tPortThru.setEnabled(true);
			aOK.setEnabled(aSavedOK.isEnabled());
			aApply.setEnabled(aSavedApply.isEnabled());
			aHelp.setEnabled(aSavedHelp.isEnabled());
		} else {
			tName.setEnabled(false);
			tModelCombo.setEnabled(false);
			tIp.setEnabled(false);
			tDesc.setEnabled(false);
			tTemplatesCombo.setEnabled(false);
			tEventdefsCombo.setEnabled(false);
			tPortFrom.setEnabled(false);
			tPortThru.setEnabled(false);
			aSavedOK.setEnabled(aOK.isEnabled());
			aSavedApply.setEnabled(aApply.isEnabled());
			aSavedHelp.setEnabled(aHelp.isEnabled());
			aOK.setEnabled(false);
			aApply.setEnabled(false);
			aHelp.setEnabled(false);
		}
	}

	private Element getTemplates() {
		return this.app.getLayouts();
	}

	/**
	 * Posts to the event thread: red bold text prefixed with "Error - ", then the dialog repacks
	 * to fit.
	 */
	private void setErrorMsg(final String msg) {
		
		Runnable doSetError = new Runnable() {
			public void run() {
				statusText.setForeground(Color.red);
				statusText.setFont(new Font("Default", Font.BOLD, 12));
				statusText.setText("Error - " + msg);
				statusPanel.revalidate();
				pack();
			}
		};
		SwingUtilities.invokeLater(doSetError);
	}

	/**
	 * Restores the app's normal font and colour, undoing any earlier error styling.
	 */
	private void setStatus(final String msg) {
		
		Runnable doSetStatus = new Runnable() {
			public void run() {
				statusText.setFont(app.getTextFont());
				statusText.setForeground(app.getColorText());
				statusText.setText(msg);
				pack();
				AddPlatformDialog.this.invalidate();
				AddPlatformDialog.this.repaint();
			}
		};
		SwingUtilities.invokeLater(doSetStatus);
	}

	/**
	 * Handles every request: it disables the form, builds the SO operation for the sequence and
	 * hands it to the app, whose reply comes back through handleSOSuccess or handleSOException.
	 */
	private void queueOperation(SOHandlerSequence sequence) {		
		this.app.dbgOut("AP", "Add/bModify Platform queueing " + sequence.getName());
		// The removal is queued by the send, which has already disabled the UI and saved the
		// button states.
		if (sequence != SOHandlerSequence.SsRemovePlatform)
			enableUI(false);
		// MV sends the template ID and event file with empty ports; WF sends an empty template and
		// event file with the port range.
		if (sequence == SOHandlerSequence.SsSend) {			
			this.sequence = sequence;
			SOAddPlatform soAdd = null;
			if (bMarvel){
				soAdd = new SOAddPlatform(this.app, tName.getText(), (String) tModelCombo.getSelectedItem(), tIp.getText(), tDesc.getText(), getSelectedTemplateId(), (String)tEventdefsCombo.getSelectedItem(),"","","MV",this);
			}
			if (bWildfire){
				soAdd = new SOAddPlatform(this.app, tName.getText(), (String) tModelCombo.getSelectedItem(), tIp.getText(), tDesc.getText(), "","",tPortFrom.getText(),tPortThru.getText(),"WF",this);
			}
			if (bModify) {
				// A changed address needs a confirmation: declining re-enables the form and stops;
				// accepting stores the add operation on the platform node and queues a removal of
				// the platform.
				if (!tIp.getText().equals(sOriginalIp)) {
					if (JOptionPane.showConfirmDialog(null, "Changing the IP address of platform " + platform.getName()
							+ " will destroy all recorded events and logs.\n" + "  This addOperation cannot be undone."
							+ "  Are you sure you want to change its IP address?", "SPM Warning",
							JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
						enableUI(true);
						return;
					}
					platform.setAddbackOp(soAdd);					
					queueOperation(SOHandlerSequence.SsRemovePlatform);
				} else {
					// Same address: the platform is modified in place under its ID, with the
					// enable flags it was opened with.
					setStatus("Sending information to server ...");					
					if (bMarvel) {
						this.app.queueOperation(new SOModifyPlatform(this.app, platformId, tName.getText(), (String) tModelCombo.getSelectedItem(), tIp.getText(), tDesc.getText(), getSelectedTemplateId(), (String)tEventdefsCombo.getSelectedItem(), sEnab, sEnabLog, sEnabEvent,"","","MV", this));
					}
					if (bWildfire) {
						this.app.queueOperation(new SOModifyPlatform(this.app, platformId, tName.getText(), 
							(String) tModelCombo.getSelectedItem(), tIp.getText(), tDesc.getText(), "","", sEnab, sEnabLog, sEnabEvent, tPortFrom.getText(),tPortThru.getText(), "WF", this));
					}					
				}
			}
			else
			{
				setStatus("Sending information to server ...");
				this.app.queueOperation(soAdd);
			}
		}
		else if (sequence == SOHandlerSequence.SsRemovePlatform) {
			// Does not change this.sequence, which the send that queued it has already set to
			// SsSend.
			this.app.queueOperation(new SORemovePlatform(this.app, this.platform, this));
		}	
		else if (sequence == SOHandlerSequence.SsGetEventDefs) {
			setStatus("Fetching event definition names from server ...");
			this.sequence = sequence;
			this.app.queueOperation(new SOGetScanfileList(this.app,this));
		}
		else {
			this.app.dbgOut("AP", "Unhandled sequence " + sequence.getName());
		}
	}

	/**
	 * Clears the dispose flag so that a later success cannot close the dialog on its own; a null
	 * message falls back to the exception's toString.
	 */
	public void handleSOException(Exception e) {
		enableUI(true);
		bWaitingToDispose = false;
		String msg = unQuote(e.getMessage() != null ? e.getMessage() : e.toString());
		setErrorMsg(msg);
	}

	public void handleSOSuccess(final Object result) {
		this.app.dbgOut("AP", "handleSuccess; sequence:" + this.sequence.getName());
		enableUI(true);
		if (sequence.equals(SOHandlerSequence.SsSend)) {
			// Only a send started by OK closes the dialog; Apply leaves it open.
			if (bWaitingToDispose) {
				dispose();
			}
			bWaitingToDispose = false;
		}
		// The result must be a String[]; the combo is filled on the event thread with "(None)"
		// first, then each name, then the stored event file is selected if one was given.
		if (sequence.equals(SOHandlerSequence.SsGetEventDefs)) {
			Runnable doUpdateList = new Runnable() {
				public void run() {
					app.dbgOut("AP", "SsGetEventDefs swing routine.");
					tEventdefsCombo.addItem("(None)");
					String[] eventDefs = (String[]) result;
					for (int i = 0; i < eventDefs.length; i++) {
						String eventDef = eventDefs[i];
						tEventdefsCombo.addItem(eventDef);						
					}
					if (sEventFile != null) {
						tEventdefsCombo.setSelectedItem(sEventFile);
					}
					tName.requestFocus();
					tName.getCaret().setVisible(true);
					AddPlatformDialog.this.invalidate();
					AddPlatformDialog.this.repaint();
				}
			};
			SwingUtilities.invokeLater(doUpdateList);
		}
		if (sequence.equals(SOHandlerSequence.SsRemovePlatform)) {
			
		}
		if (sequence.equals(SOHandlerSequence.SsDeferredAdd)) {
			bWaitingToDispose = false;			
		}
	}

	/**
	 * Replaces every occurrence of sFrom with sTo, then trims the result. For example,
	 * unQuote("a&quot;b ", "&quot;", "'") gives "a'b". The search restarts from the beginning
	 * after each replacement, so sFrom must be non-empty and must not occur in sTo.
	 */
	public String unQuote(String sInput, String sFrom, String sTo) {
		String sOutput;
		String sPre;
		int iFound;
		
		sOutput = sInput;
		iFound = sOutput.indexOf(sFrom);
		while (iFound != -1){
			sPre = "";
			// A match at index 0 leaves the prefix empty. For example, "x&quot;y" finds index 1,
			// keeps "x", and appends "'" and "y" to give "x'y".
			if (iFound > 0) {
				sPre = sOutput.substring(0,iFound);
			}
			sOutput = sPre + sTo + sOutput.substring(iFound + sFrom.length(),sOutput.length());
			iFound = sOutput.indexOf(sFrom);
		}
		return sOutput.trim();
	}
	
	/**
	 * Both &quot; and &apos; become a single quote.
	 */
	public String unQuote(String sInput) {
		String sOutput;
		
		// Both entities become the same single quote, so the order of the two passes does not
		// change the result.
		sOutput = unQuote(sInput,"&quot;", "'");
		sOutput = unQuote(sOutput,"&apos;", "'");
		return sOutput;
	}	


	/**
	 * Registered only on the name field, so Enter there just logs and does not submit.
	 */
	public void actionPerformed(ActionEvent e) {
		this.app.dbgOut("AP", "tName got action " + e.getActionCommand());
		this.app.dbgOut("AP", "tName got action " + e.toString());
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Only logs the key; pressed and released keys are ignored.
	 */
	public void keyTyped(KeyEvent keyEvent) {
		this.app.dbgOut("AP", "dialog key typed:" + keyEvent.paramString());
	}
}
