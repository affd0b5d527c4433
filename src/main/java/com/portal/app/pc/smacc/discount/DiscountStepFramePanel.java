/*
 * Builds the discount step editor: the step's edit panel at the top, then the balance impact list
 * with its action menu, rule and history labels, and the superclass's first component at the
 * bottom. setBO passes the step to the list panel and fills both labels from it. isModified and
 * saveBO treat the step and the list's pending commands as one unit: saveBO puts the step's insert
 * or update and all list commands into a single transaction, then rebinds the displayed object
 * through setBO.
 */
package com.portal.app.pc.smacc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.PDropDown;
import com.portal.pfc.ui.PSectionHeader;
import com.solution42.intsmacc.db.discount.IntDiscountStep;
import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaCommand;
import com.solution42.jsa.dblayer.dataaccess.JsaTransaction;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.modellayer.JsaListModel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;

public class DiscountStepFramePanel extends FramePanel {

	/**
	 * Created during field initialization, before the constructor body runs, so getActions can be
	 * called on it below.
	 */
	private DiscountBalanceImpactListPanel mListPanel = new DiscountBalanceImpactListPanel();
	private JLabel mRuleLabel = new JLabel();
	private JLabel mHistoryLabel = new JLabel();

	private PDropDown mActions;
	private String mRulePattern;
	private String mHistoryPattern;

	public DiscountStepFramePanel() {
		super();

		// Assigned directly instead of through setEditPanel, because the layout below places it
		// itself.
		editPanel = new DiscountStepPanel();

		setPreferredSize(new Dimension(600, 580));

		// keep the first component added by the superclass, it is placed at the bottom again
		Component southComponent = getComponent(0);

		// removes everything added by the superclass constructor
		removeAll();

		ResourceBundle bundle = PricingCenter.getInstance().getResourceBundle();
		mRulePattern = bundle.getString("discount_step.rule");
		mHistoryPattern = bundle.getString("smacc.history");

		// One constraints object is reused and changed before each add: the header takes the
		// default row, the later components rows 1 to 6, all filling the width.
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.insets = new Insets(0, 0, 5, 0);
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.BOTH;
		constraints.weightx = 1.0;

		setLayout(new GridBagLayout());

		PSectionHeader editPanelHeader = new PSectionHeader();
		editPanelHeader.setLayout(new BorderLayout());
		editPanelHeader.add(new JLabel(bundle.getString("discount_step.step")), BorderLayout.WEST);
		add(editPanelHeader, constraints);

		constraints.gridy = 1;
		add(editPanel, constraints);

		PSectionHeader listPanelHeader = new PSectionHeader();
		listPanelHeader.setLayout(new BorderLayout());
		listPanelHeader.add(new JLabel(bundle.getString("discount_step.balimpacts")), BorderLayout.WEST);
		
		// Building the menu also loads the list panel's error text, which the NEW action needs.
		mActions = mListPanel.getActions();
		listPanelHeader.add(mActions, BorderLayout.EAST);
		constraints.gridy = 2;
		add(listPanelHeader, constraints);

		constraints.gridy = 3;
		// Only the list row gets vertical weight, so it takes any extra height; weight is reset to
		// zero for the rows below.
		constraints.weighty = 1.0;
		add(mListPanel, constraints);

		constraints.gridy = 4;
		constraints.weighty = 0.0;
		add(mRuleLabel, constraints);
		constraints.gridy = 5;
		add(mHistoryLabel, constraints);

		constraints.gridy = 6;
		add(southComponent, constraints);
	}
/**
 * Sets the EditPanel's JsaBusinessObject. Also updates the balance impact list and the labels.
 * @param bo com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject
 */
public void setBO(JsaBusinessObject bo) {
	// The superclass shows the step first; setDepents then reloads the impact table for this step.
	super.setBO(bo);
	mListPanel.setDepents(bo);
	mListPanel.setParent(bo);

	// Assumes a discount step; any other business object throws a ClassCastException here, after
	// the list panel has already been updated.
	IntDiscountStep step = (IntDiscountStep) bo;
	Object[] args = new Object[] { step.getDiscountruleString() };
	String label = MessageFormat.format(mRulePattern, args);
	mRuleLabel.setText(label);
	// The argument array is reused: the rule pattern is formatted with the rule text, then the
	// history pattern with the history text.
	args[0] = step.getHistoryString();
	label = MessageFormat.format(mHistoryPattern, args);
	mHistoryLabel.setText(label);
	// The list panel checks the ending of this label to decide whether new impacts are allowed.
	mListPanel.setIsNewDiscountStep(label);
}
/**
 * @return boolean
 */
public boolean isModified() {
	// Pending list commands count as changes, so one new impact under an unchanged step still
	// makes the frame modified.
	int uncommittedAmountOfCommands = mListPanel.getListTableModel().getCommandStack().size();
	return editPanel.isModified() || uncommittedAmountOfCommands > 0;
}
/**
 * saves the bo currently stored in the field.
 */
public boolean saveBO() {
	boolean success = true;
	// edit panel (i.e. DiscountStep)
	JsaBusinessObject bo = editPanel.getFieldManager().getDisplayedObject();
	// read values from the GUI
	editPanel.saveBO(bo);
	// create commands
	JsaTransaction trx = new JsaTransaction();

	// The step gets a command only when its panel has changes; 1 inserts a new step, 2 updates an
	// existing one. It is added before the list commands, so the step comes first in the
	// transaction.
	if (editPanel.isModified()) {
		// 1: insert, 2: update
		JsaCommand command;
		if (getEditPanel().isBONew()) {
			command = new JsaCommand(bo, 1);
		} else {
			command = new JsaCommand(bo, 2);
		}
		trx.addCommand(command);
	}
	// list-panel's data (i.e. DiscountBalanceImpact[])
	JsaListModel listModel = mListPanel.getListTableModel();
	if (listModel != null) {
		trx.addCommands(listModel.getCommandStack());
	}

	// commit transaction
	try {
		// On success the list's pending commands are cleared so they are not sent again.
		JsaGlobal.DEFAULT_DBSESSION.getPoolManager().processTransaction(trx);
		// remove commands from models
		listModel.getCommandStack().clear();
	} catch (Exception ex) {
		JsaExceptionHandler.setParent(this);
		JsaExceptionHandler.processHeavyError(ex);
		editPanel.getFieldManager().fillPanelWithObject();
		success = false;
		return success;
	}

	// rebind the displayed bo
	JsaBusinessObject boFromDB = editPanel.getFieldManager().getDisplayedObject();
	if (getEditPanel().isBONew()) {
		JsaGlobal.DEFAULT_DBSESSION.getPoolManager().getPool(boFromDB.getClass()).addObject(boFromDB);
	}

	setBO(boFromDB);
	return success;
}
public void disposeAllResources() {
	// Releases the list panel as well, then drops every reference, so the frame must not be used
	// afterwards.
	super.disposeAllResources();
	if (mListPanel != null) {
		mListPanel.disposeAllResources();
	}
	mListPanel = null;
	mRuleLabel = null;
	mHistoryLabel = null;
	mActions = null;
	mRulePattern = null;
	mHistoryPattern = null;
}
}
