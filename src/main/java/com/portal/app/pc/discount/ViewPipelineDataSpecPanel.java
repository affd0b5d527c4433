/*
 * Builds a panel that shows a pipeline data code with Open, View Tools and Change buttons, plus a
 * two-card area when getDataMigration returns a value other than 0 or 1. One card names the active
 * change set; the other lets the user pick an existing change set, create a new one or go without
 * one. Subclasses supply the label, the business object to open, the editing frame panel, the
 * unassociation message and the parent dialog. setData stores the code and refreshes the button
 * and card states. Open edits the object in a modal dialog whose OK and Apply feed the edited code
 * back through setData, and Change asks for confirmation and fires an "unassociation" property
 * change.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.datamigration.ChangeSetDialog;
import com.portal.app.pc.toolbox.Toolbox;
import com.portal.app.pc.utils.ConstantProperties;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.MultiLineLabel;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;
import com.solution42.intsmacc.db.discount.IntDiscountModel;
import com.solution42.intsmacc.db.modelselector.IntModelSelector;
import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.exceptions.JsaNoRightException;
import com.solution42.jsa.gui.fieldmanager.JsaFieldManager;
import com.solution42.jsa.gui.frames.PricingCenterJsaDialog;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public abstract class ViewPipelineDataSpecPanel
	extends JPanel implements ConstantProperties
{
	/**
	 * Change set named on the active card; re-read from PricingCenter in
	 * updatePanelForDataMigration and also set from the combo or after a new change set is
	 * created.
	 */
	private ChangeSet mCurrentChangeSet;

	/**
	 * Snapshot of isSmaccConnected taken in setData; every enable call on the three buttons
	 * follows it, and it is false until setData first runs.
	 */
	private boolean mConnected;

	// i18n-object
	protected ResourceBundle mBundle;

	/**
	 * Code of the item being viewed; setData replaces it only with a non-null code, and subclasses
	 * read it to look up the business object.
	 */
	protected String mPipelineData;

	/**
	 * Card names used both when adding the cards in init and when calling show, so the two places
	 * must use the same strings.
	 */
	private static final String DISPLAY_ACTIVE_CHANGE_SET_PANEL =
		"Active Change Set";
	private static final String DISPLAY_NO_ACTIVE_CHANGE_SET_PANEL =
		"No Active Change Set";
	private static final String SPACE = " ";

	private JLabel mPipelineDataField;

	/**
	 * Set to the bundle prefix, a space and the change set's toString whenever a change set is
	 * active.
	 */
	private JLabel mChangeSetLabel;

	/**
	 * Recreated on every Open; performOkAction reads the field manager from it, so it must be the
	 * panel from the latest Open.
	 */
	private FramePanel mSmaccDiscountPanel;

	private CardLayout mCardlayout;

	private JPanel mMainPanel;

	private JPanel mCardPanel;

	private JPanel mPanelWithActiveCS;

	private JPanel mPanelWithNoActiveCS;

	private JRadioButton mChangeSetRadio;

	private JRadioButton mNewChangeSetRadio;

	/**
	 * Protected so subclasses can see the no-change-set choice; performOpenAction treats it as
	 * forcing read-only.
	 */
	protected JRadioButton mNoChangeSetRadio;

	private JComboBox mChangeSetCombo;

	private JPanel mButtonPanel;

	private JButton mOpenBtn;

	private JButton mViewToolsBtn;

	private JButton mChangeBtn;

	/**
	 * All UI is built here through init, before any subclass constructor body runs, so hooks
	 * called during init, such as getPipelineDataLabel, must not depend on subclass state.
	 */
	public ViewPipelineDataSpecPanel()
	{
		init();
	}

	/** Template Method Pattern */
	protected abstract String getPipelineDataLabel();

	/** Template Method Pattern */
	protected abstract JsaBusinessObject getPipeLineSponsorshipModel();

	/** Template Method Pattern */
	protected abstract FramePanel createDiscountFramePanel();

	/** Template Method Pattern */
	protected abstract String getUnassociationConfirmationMsg();

	/** Template Method Pattern */
	protected abstract PricingCenterDialog getParentDialog();

	/**
	 * A null code keeps the previous one. The connection state is re-read on each call, and the
	 * cards are updated only when getDataMigration returns 2. The three buttons are enabled last,
	 * so the connection state overrides any enable state set by updatePanelForDataMigration,
	 * including Open being disabled when the combo is offered.
	 */
	public void setData(String pipelineCode)
	{
		if (null != pipelineCode)
		{
			mPipelineData = pipelineCode;
			mPipelineDataField.setText(mPipelineData);
		}
		
		mConnected = PricingCenter.getInstance().isSmaccConnected();
		
		if (PricingCenter.getInstance().getDataMigration() == 2)
		{
			updatePanelForDataMigration();
		}
		
		mOpenBtn.setEnabled(mConnected);
		mViewToolsBtn.setEnabled(mConnected);
		mChangeBtn.setEnabled(mConnected);
	}

	/**
	 * Fires the "unassociation" change from false to true only when getUserResponse returns 0; the
	 * panel's own data is left untouched, and any reaction belongs to listeners on this panel.
	 */
	private void performChangeAction()
	{
		OptionalDialog dlg = new OptionalDialog(PricingCenter.getInstance().getApplicationFrame(),
				getUnassociationConfirmationMsg(),
				mBundle.getString("pricingcenter.name"),
				mBundle.getString("unassociate.confirm.key"),
				3, 2);
		dlg.setVisible(true);
		if (dlg.getUserResponse() == 0)
		{
			firePropertyChange("unassociation", false, true);
		}
	}

	/**
	 * Opens a Toolbox owned by the subclass's parent dialog, marked modal before it is shown.
	 */
	private void performViewToolsAction()
	{
		Toolbox plTb = Toolbox.createToolbox(this.getParentDialog());
		plTb.setModal(true);
		plTb.setVisible(true);
	}
	
	/**
	 * A null object from the subclass ends the action with no dialog; any message about it is left
	 * to the subclass. OK and Apply both route to performOkAction. If setModulePanel reports
	 * missing rights, a warning is shown and the dialog is never displayed.
	 */
	private void performOpenAction()
	{
		JsaBusinessObject bo = getPipeLineSponsorshipModel();
		if (null == bo)
		{
			return;
		}
		PricingCenterJsaDialog dialog = new PricingCenterJsaDialog(this.getParentDialog());
		
		mSmaccDiscountPanel = createDiscountFramePanel();

		// Editable only when the mode is 2, a change set is active and No Change Set is not
		// selected. For example, mode 2 with an active change set but No Change Set chosen still
		// opens read-only.
		if ((PricingCenter.getInstance().getDataMigration() == 2)
				&& (PricingCenter.getInstance().getActiveChangeSet() != null)
				&& !mNoChangeSetRadio.isSelected())
		{
			mSmaccDiscountPanel.setReadOnly(false);
		}
		else
		{
			mSmaccDiscountPanel.setReadOnly(true);
		}

		// register ok and apply button
		mSmaccDiscountPanel.getButtonPanel().getOkButton().addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e)
					{
						performOkAction();
					}
				});

		// Apply shares the OK handler, so both write the panel back into the object and refresh
		// the displayed code.
		mSmaccDiscountPanel.getButtonPanel().getApplyButton().addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e)
					{
						performOkAction();
					}
				});
		try
		{
			dialog.setModulePanel(mSmaccDiscountPanel);
		}
		catch (JsaNoRightException ex)
		{
			// Points the exception handler at this panel before the no-right warning is shown.
			JsaExceptionHandler.setParent(this);
			JsaExceptionHandler.processNoRightWarning(ex.getModuleName(),
					ex.getMessage());
			return;
		}

		// The object is attached and the field manager linked to it before the dialog is made
		// visible, so the fields show its data when it opens.
		mSmaccDiscountPanel.setBO(bo);
		mSmaccDiscountPanel.getFieldManager().setPanelReferenceToObject(bo);
		dialog.setModal(true);
		dialog.setVisible(true);
	}
	
	/**
	 * Copies the edited fields into the displayed object and passes its code column to setData,
	 * which refreshes the label and buttons. The displayed object must be an IntModelSelector or
	 * an IntDiscountModel, since any other type fails the cast.
	 */
	private void performOkAction()
	{
		JsaFieldManager fieldMgr = mSmaccDiscountPanel.getFieldManager();
		fieldMgr.fillObjectFromPanel();
		JsaBusinessObject dm = fieldMgr.getDisplayedObject();
		// the model selector panel shows an IntModelSelector, the other panels an IntDiscountModel
		setData(dm instanceof IntModelSelector ? ((IntModelSelector) dm).getCodeColumn()
				: ((IntDiscountModel) dm).getCodeColumn());
	}

	/**
	 * With no active change set in PricingCenter the selection card is rebuilt and shown. With
	 * one, the buttons follow the connection state, the label is composed and the active card is
	 * shown.
	 */
	private void updatePanelForDataMigration()
	{
		mCurrentChangeSet = PricingCenter.getInstance().getActiveChangeSet();
		if (null == mCurrentChangeSet)
		{
			updatePipelinePanelWithConnection();
		}
		else
		{
			mOpenBtn.setEnabled(mConnected);
			mViewToolsBtn.setEnabled(mConnected);
			mChangeBtn.setEnabled(mConnected);
			StringBuffer strbf = new StringBuffer(mBundle
					.getString("product.integrate.pipeline.changeset.prefix"));
			strbf.append(SPACE);
			strbf.append(mCurrentChangeSet.toString());
			mChangeSetLabel.setText(strbf.toString());
			mCardlayout.show(mCardPanel, DISPLAY_ACTIVE_CHANGE_SET_PANEL);
		}
	}

	/**
	 * When connected, the change-set radio is selected, Open is disabled, and the combo gets a
	 * fresh list with the blank entry at index 0 selected; index 0 always exists because
	 * loadNonExportedChangeSets inserts it. Selecting the radio also fires its item listener if it
	 * was not already selected. The four controls are then enabled or disabled together, so
	 * offline they are all greyed out.
	 */
	private void updatePipelinePanelWithConnection()
	{
		boolean connected = PricingCenter.getInstance().isSmaccConnected();

		if (connected)
		{
			mChangeSetRadio.setSelected(true);
			mOpenBtn.setEnabled(false);
			mChangeSetCombo.setModel(new DefaultComboBoxModel(
					loadNonExportedChangeSets().toArray()));
			mChangeSetCombo.setEnabled(true);
			mChangeSetCombo.setSelectedIndex(0);
		}
		mChangeSetRadio.setEnabled(connected);
		mChangeSetCombo.setEnabled(connected);
		mNewChangeSetRadio.setEnabled(connected);
		mNoChangeSetRadio.setEnabled(connected);
		mCardlayout.show(mCardPanel, DISPLAY_NO_ACTIVE_CHANGE_SET_PANEL);
	}

	/**
	 * Inserts a blank placeholder at index 0 so the first combo item is never a change set; the
	 * combo listener relies on this when it skips index 0.
	 */
	private ArrayList loadNonExportedChangeSets()
	{
		ArrayList changeSets = ChangeSetUtils.getNonExportedAndInactiveChangeSets();
		changeSets.add(0, "");
		return changeSets;
	}

	/**
	 * mBundle is loaded first because every create method reads its texts from it. The title and
	 * code labels go NORTH and mMainPanel goes CENTER. Both cards and the button panel are always
	 * created, even when the cards are never added.
	 */
	private void init()
	{
		mBundle = PricingCenter.getInstance().getResourceBundle();

		JLabel parentPanelTitleLabel = new JLabel();
		GridBagConstraints g;
		mCardPanel = new JPanel();
		mCardlayout = new CardLayout(0, 0);
		mCardPanel.setLayout(mCardlayout);
		this.setLayout(new BorderLayout());
		// Main Panel
		mMainPanel = new JPanel();
		this.add(mMainPanel, BorderLayout.CENTER);
		JPanel blankRightPanel = new JPanel();
		JPanel parentLabelPanel = new JPanel();
		parentPanelTitleLabel.setText(getPipelineDataLabel());
		mButtonPanel = createButtonPanel();
		mPanelWithActiveCS = createPanelWithActiveCS();
		mPanelWithNoActiveCS = createPipelineInfoPanelWithNoActiveChangeSet();
		mCardPanel.add(mPanelWithActiveCS, DISPLAY_ACTIVE_CHANGE_SET_PANEL);
		mCardPanel.add(mPanelWithNoActiveCS, DISPLAY_NO_ACTIVE_CHANGE_SET_PANEL);
		mMainPanel.setLayout(new GridBagLayout());
		// parentLabelPanel -- starts
		parentLabelPanel.setLayout(new GridBagLayout());
		// sub panel 1 row 0 col 0 title label
		g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 0;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 1.0;
		g.weighty = 0.0;
		g.anchor = GridBagConstraints.WEST;
		g.fill = GridBagConstraints.NONE;
		parentLabelPanel.add(parentPanelTitleLabel, g);

		// sub panel 1 row 1 col 0 pipeline data field
		g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 1;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 1.0;
		g.weighty = 0.0;
		g.anchor = GridBagConstraints.WEST;
		g.fill = GridBagConstraints.NONE;
		mPipelineDataField = new JLabel();
		parentLabelPanel.add(mPipelineDataField, g);

		this.add(parentLabelPanel, BorderLayout.NORTH);
		// parentLabelPanel -- ends
		// mMainPanel
		int version = PricingCenter.getInstance().getDataMigration();
		// For 0 or 1 only the buttons are shown, centred; any other value puts the card panel in
		// column 0 and the buttons to its right in column 1.
		if ((version == 0) || (version == 1))
		{
			g = new GridBagConstraints();
			g.gridx = 0;
			g.gridy = 0;
			g.gridwidth = 1;
			g.gridheight = 1;
			g.weightx = 1.0;
			g.weighty = 0.0;
			g.anchor = GridBagConstraints.CENTER;
			g.fill = GridBagConstraints.NONE;
			mMainPanel.add(mButtonPanel, g);
		}
		else
		{
			g = new GridBagConstraints();
			g.gridx = 0;
			g.gridy = 0;
			g.gridwidth = 1;
			g.gridheight = 1;
			g.weightx = 1.0;
			g.weighty = 0.0;
			g.anchor = GridBagConstraints.CENTER;
			g.fill = GridBagConstraints.BOTH;
			mMainPanel.add(mCardPanel, g);

			g = new GridBagConstraints();
			g.gridx = 1;
			g.gridy = 0;
			g.gridwidth = 1;
			g.gridheight = 1;
			g.weightx = 1.0;
			g.weighty = 0.0;
			g.anchor = GridBagConstraints.EAST;
			g.fill = GridBagConstraints.NONE;
			mMainPanel.add(mButtonPanel, g);
		}

	}
	/**
	 * In the BorderLayout, Open sits NORTH, Change CENTER and View Tools SOUTH, so they stack in
	 * that order whatever the add order. Each listener only delegates to its perform method.
	 */
	private JPanel createButtonPanel()
	{
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BorderLayout());
		mOpenBtn = new JButton(
				mBundle.getString("common.button.openwithdots.name"));
		mViewToolsBtn = new JButton(
				mBundle.getString("common.button.viewtools.name"));
		mChangeBtn = new JButton(
				mBundle.getString("common.button.changewithdots.name"));
		buttonPanel.add(mChangeBtn, BorderLayout.CENTER);
		buttonPanel.add(mViewToolsBtn, BorderLayout.SOUTH);
		buttonPanel.add(mOpenBtn, BorderLayout.NORTH);

		mOpenBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				performOpenAction();
			}
		});
		mChangeBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				performChangeAction();
			}
		});
		mViewToolsBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				performViewToolsAction();
			}
		});
		return buttonPanel;
	}

	/**
	 * Builds the card shown when no change set is active: a bold heading formatted with the
	 * subclass label, then the change-set radio, combo, new-change-set radio and no-change-set
	 * radio in rows 0 to 4. The radios share one ButtonGroup, so at most one is selected.
	 */
	private JPanel createPipelineInfoPanelWithNoActiveChangeSet()
	{
		JPanel pipelineInfoPanelWithNoActiveChangeSet = new JPanel();
		JPanel myInnerPanel1 = new JPanel();
		pipelineInfoPanelWithNoActiveChangeSet.setLayout(new GridBagLayout());
		myInnerPanel1.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();

		// row 0 col 0
		g.gridx = 0;
		g.gridy = 0;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 1.0;
		g.weighty = 0.0;
		g.anchor = GridBagConstraints.WEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		String labelStr = mBundle
				.getString("common.label.view.pipelinedata");
		Object[] fieldNames =
		{ getPipelineDataLabel() };
		JLabel pipelineInfoLabel = new JLabel(MessageFormat.format(labelStr,
				fieldNames));
		Font f = pipelineInfoLabel.getFont();
		if (f != null)
		{
			Font newf = f.deriveFont(Font.BOLD);
			pipelineInfoLabel.setFont(newf);
		}
		pipelineInfoPanelWithNoActiveChangeSet.add(pipelineInfoLabel, g);

		// row 1 col 0
		g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 1;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 1.0;
		g.weighty = 0.0;
		g.anchor = GridBagConstraints.CENTER;
		g.fill = GridBagConstraints.HORIZONTAL;
		mChangeSetRadio = new JRadioButton(
				mBundle
						.getString("product.integrate.pipeline.changeset.changeset.radio"));
		pipelineInfoPanelWithNoActiveChangeSet.add(mChangeSetRadio, g);

		// row 2 col 0
		g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 2;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 1.0;
		g.weighty = 0.0;
		g.anchor = GridBagConstraints.CENTER;
		g.fill = GridBagConstraints.HORIZONTAL;
		mChangeSetCombo = new JComboBox();
		pipelineInfoPanelWithNoActiveChangeSet.add(mChangeSetCombo, g);

		// row 3 col 0
		g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 3;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 1.0;
		g.weighty = 0.0;
		g.anchor = GridBagConstraints.CENTER;
		g.fill = GridBagConstraints.HORIZONTAL;
		mNewChangeSetRadio = new JRadioButton(
				mBundle
						.getString("product.integrate.pipeline.changeset.newchangeset.radio"));
		pipelineInfoPanelWithNoActiveChangeSet.add(mNewChangeSetRadio, g);

		// row 4 col 0
		g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 4;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 1.0;
		// Only this last row takes vertical weight, so the extra height goes to it and the rows
		// above stay packed at the top.
		g.weighty = 1.0;
		g.anchor = GridBagConstraints.CENTER;
		g.fill = GridBagConstraints.HORIZONTAL;
		mNoChangeSetRadio = new JRadioButton(mBundle
				.getString("product.integrate.pipeline.changeset.nochangeset"));
		pipelineInfoPanelWithNoActiveChangeSet.add(mNoChangeSetRadio, g);

		ButtonGroup group = new ButtonGroup();
		group.add(mChangeSetRadio);
		group.add(mNewChangeSetRadio);
		group.add(mNoChangeSetRadio);

		// listeners
		mChangeSetRadio.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				if (mChangeSetRadio.isSelected())
				{
					ArrayList changeSets = loadNonExportedChangeSets();
					DefaultComboBoxModel model = new DefaultComboBoxModel(
							changeSets.toArray());
					mChangeSetCombo.setModel(model);
					mOpenBtn.setEnabled(false);
					mChangeSetCombo.setEnabled(true);
				}
			}
		});
		// Turns the combo off and re-enables Open by the connection state; performOpenAction then
		// opens the object read-only because this radio is selected.
		mNoChangeSetRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				if (mNoChangeSetRadio.isSelected())
				{
					mChangeSetCombo.setEnabled(false);
					mOpenBtn.setEnabled(mConnected);
				}
			}
		});
		// A blank ChangeSet is passed to the dialog. Afterwards the active change set is read back
		// from PricingCenter, and setActiveChangeSet shows the active card if one is set, or
		// rebuilds the selection card if not.
		mNewChangeSetRadio.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				if (mNewChangeSetRadio.isSelected())
				{
					mChangeSetCombo.setEnabled(false);
					ChangeSet ncs = new ChangeSet();
					ChangeSetDialog newCSDlg = (ChangeSetDialog) DialogFactory
							.getDialog(getParentDialog(),
									ChangeSetDialog.class.getName());
					newCSDlg.setData(ncs, false);
					newCSDlg.setVisible(true);
					mCurrentChangeSet = PricingCenter.getInstance()
							.getActiveChangeSet();
					setActiveChangeSet();
				}
			}
		});
		// Only a selection past the placeholder at index 0 becomes the active change set in
		// PricingCenter; the cast relies on every later entry being a ChangeSet from
		// loadNonExportedChangeSets.
		mChangeSetCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				if ((e.getStateChange() == ItemEvent.SELECTED)
						&& (mChangeSetCombo.getSelectedIndex() != 0))
				{
					mCurrentChangeSet = (ChangeSet) mChangeSetCombo
							.getSelectedItem();
					PricingCenter.getInstance().setActiveChangeSet(
							mCurrentChangeSet);
					setActiveChangeSet();
				}
			}
		});
		return pipelineInfoPanelWithNoActiveChangeSet;
	}

	/**
	 * Builds the card shown while a change set is active: a bold heading, mChangeSetLabel indented
	 * by 5, and an info label 10 below it with a lightened background.
	 */
	private JPanel createPanelWithActiveCS()
	{
		JPanel panelWithActiveCS = new JPanel();
		JPanel myInnerPanel = new JPanel();
		panelWithActiveCS.setLayout(new GridBagLayout());
		myInnerPanel.setLayout(new GridBagLayout());
		GridBagConstraints g = new GridBagConstraints();

		// row 0 col 0
		g.gridx = 0;
		g.gridy = 0;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 1.0;
		g.weighty = 0.0;
		g.anchor = GridBagConstraints.WEST;
		g.fill = GridBagConstraints.HORIZONTAL;
		JLabel myLabel = new JLabel(mBundle
				.getString("sponsorship.pipeline.changeset.view.label"));
		Font f = myLabel.getFont();
		if (f != null)
		{
			Font newf = f.deriveFont(Font.BOLD);
			myLabel.setFont(newf);
		}
		panelWithActiveCS.add(myLabel, g);

		// row 1 col 0
		g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 1;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 1.0;
		g.weighty = 0.0;
		g.anchor = GridBagConstraints.CENTER;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets.left = 5;
		mChangeSetLabel = new JLabel();
		panelWithActiveCS.add(mChangeSetLabel, g);

		// row 2 col 0
		g = new GridBagConstraints();
		g.gridx = 0;
		g.gridy = 2;
		g.gridwidth = 1;
		g.gridheight = 1;
		g.weightx = 1.0;
		g.weighty = 0.0;
		g.anchor = GridBagConstraints.CENTER;
		g.fill = GridBagConstraints.HORIZONTAL;
		g.insets.top = 10;
		g.insets.left = 0;
		MultiLineLabel changeSetInfoLabel = new MultiLineLabel(mBundle
				.getString("product.integrate.pipeline.changeset.changesetinfo"));
		panelWithActiveCS.add(changeSetInfoLabel, g);
		PricingCenterUtils.makeBackgroundLighter(changeSetInfoLabel);

		return panelWithActiveCS;
	}

	/**
	 * Enables the buttons by the connection state, then redraws the cards from the change set
	 * PricingCenter reports as active.
	 */
	private void setActiveChangeSet()
	{
		mOpenBtn.setEnabled(mConnected);
		mViewToolsBtn.setEnabled(mConnected);
		mChangeBtn.setEnabled(mConnected);

		updatePanelForDataMigration();
	}

	
}
