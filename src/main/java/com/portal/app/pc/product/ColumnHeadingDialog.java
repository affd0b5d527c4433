/*
 * A selection dialog for building a column heading from a list of strings, plus a zone-map flag
 * and a matching type. setData stores the full list and resets the prefix to the event prefix.
 * initList then keeps only the entries that start with the current prefix, strips that prefix,
 * sorts them and shows them. The three radio buttons swap the prefix and re-run initList, and
 * getColHeading puts the prefix back on the selected name. The matching combo shows the separator
 * field only in in-list mode, and any change of list selection resets matching to exact match.
 */
package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ColumnHeadingDialog extends PricingCenterDialog implements ItemListener, ListSelectionListener
{
	private ResourceBundle mBundle;
	/**
	 * Full unfiltered list from setData; initList casts each element to String, so other element
	 * types fail there.
	 */
	private ArrayList mList = new ArrayList();
	/**
	 * Filtered, prefix-stripped and sorted names currently shown; rebuilt from scratch on every
	 * initList call.
	 */
	private ArrayList mDataList = new ArrayList();
	private String mColHeading;
	/**
	 * Bundle prefix chosen by the radio buttons; used both to filter mList and to rebuild the
	 * heading, so the two always agree.
	 */
	private String mPrefix;
	private JRadioButton mEventRadioBtn = new JRadioButton();
	private JRadioButton mSvceRadioBtn = new JRadioButton();
	private JRadioButton mAcctRadioBtn = new JRadioButton();
	private JCheckBox mZMChkBox = new JCheckBox();
	private JList mFieldList = new JList();
	/**
	 * These localized labels are also the combo items, so getSeparator, checkSeparator and
	 * itemStateChanged compare the selected item against this exact text.
	 */
	private String exactMatch = null;
	private String inlist = null;
	private JLabel mMatchTypeLabel;
	private String dataModel[];
	private JComboBox mMatchTypeCombo;
	private JPanel mMatchingPanel;
	private JLabel mSeparator;
	private JTextField mSeparatorTF;

	public ColumnHeadingDialog(Dialog pDialog)
	{
		// Exceptions from building the UI are logged rather than rethrown, so a caller can receive
		// a partly built dialog.
		super(pDialog);

		try
		{
			initDialog();
			pack();
		}
		catch (Exception e)
		{
			PricingCenterUtils.logStackTrace(2, "Problem creating column heading dialog...", e);
		}
	}

	public void setData(Object pData, boolean pDataBusy)
	{
		// recycle must run before initList, because it resets mPrefix to the event prefix that
		// initList filters with.
		recycle();
		mList = (ArrayList)pData;
		initList();
	}

	public void recycle()
	{
		// Calling setSelected from code does not fire the button's ActionListener, so the matching
		// prefix is assigned explicitly on the next line.
		mEventRadioBtn.setSelected(true);
		mPrefix = mBundle.getString("event.prefix");
		mDataList.clear();
	}

	public String getColHeading()
	{
		//Set Column heading
		mColHeading = (String)mFieldList.getSelectedValue();
		
		// With no selection the heading is the empty string, not null. Otherwise it is mPrefix
		// followed by the name, which reverses the stripping done in initList.
		if (mColHeading != null)
			mColHeading = mPrefix + mColHeading;
		else
		//Set default value to empty string
			mColHeading = "";

		return mColHeading;
	}
	public boolean isZoneMapUsed()
	{
		//Is a zonemap being used for this product?
		return mZMChkBox.isSelected();
	}
	/**
	 * For example, with prefix "a." and mList ["a.z", "b.y", "a.x"], mDataList becomes ["x", "z"].
	 * A null element in mList would throw at startsWith.
	 */
	private void initList()
	{
		mDataList.clear();
		int n = mList.size();

		for (int i = 0; i < n; i++)
		{
			String val = (String)mList.get(i);

			if (val.startsWith(mPrefix))
				mDataList.add(val.substring(mPrefix.length()));
		}

		mFieldList.removeAll();
		Collections.sort(mDataList);
		// setListData replaces the list's contents, and resetMatching then restores exact match
		// with an empty separator.
		mFieldList.setListData(mDataList.toArray());
		// Default matching type is exact match and separator text field is empty.
		resetMatching();
	}
	private void initDialog() throws Exception
	{
				
		// The bundle must be loaded first, because createDataPanel and createAttributePanel read
		// all their labels from it.
		mBundle = PricingCenter.getInstance().getResourceBundle();
		setTitle(mBundle.getString("ColumnHeadingDlg.title"));

		JPanel mainPanel = new JPanel();
		JPanel subPanel = new JPanel();

		mainPanel.setLayout(new GridBagLayout());
		subPanel.setLayout(new GridBagLayout());

		GridBagConstraints	gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0d;
		gbc.weighty = 1.0d;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;

		//Add subpanel to main panel
		mainPanel.add(subPanel, gbc);

		//Create data panel
		JPanel dataPanel = createDataPanel();

		//Add data panel to sub panel
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.gridy = 2;
		gbc.gridx = 0;
		gbc.weightx = 1.0d;
		gbc.weighty = 1.0d;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 10, 10, 10);
		subPanel.add(dataPanel, gbc);

		setMainPanel(mainPanel);
		
		// The handler for the button at index 2 clears the list selection before hiding. Since
		// getColHeading reads the selection, it returns "" afterwards.
		setButtonListener(2, new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					mColHeading = "";
					mFieldList.clearSelection();
					setVisible(false);
				}
			});
	}
	/**
	 * Builds three stacked rows: the zone-map box with the matching controls, then the attribute
	 * radio buttons, then the field list, which alone takes the extra vertical space.
	 */
	private JPanel createDataPanel()
	{
		GridBagConstraints	gbc = new GridBagConstraints();
		JPanel containerPanel = new JPanel();
		containerPanel.setLayout(new GridBagLayout());

		// Zone map check box.
		mZMChkBox.setText(mBundle.getString("ColumnHeadingDlg.zonemapchk.txt"));
		
		// Matching combo and text field.
		
		exactMatch = mBundle.getString("ColumnHeadingDlg.exactMatch");
		inlist = mBundle.getString("ColumnHeadingDlg.inList");
		mMatchTypeLabel = new JLabel(mBundle.getString("ColumnHeadingDlg.matchingType"));
		// The order matters: resetMatching selects index 0, which must be exactMatch.
		dataModel = new String[] {exactMatch,inlist};
		mMatchTypeCombo = new JComboBox(dataModel);
		mMatchingPanel = new JPanel();
		mSeparator = new JLabel(mBundle.getString("ColumnHeadingDlg.separator"));
		mSeparatorTF = new JTextField();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.PAGE_START;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
		mMatchingPanel.add(mMatchTypeLabel);
		mMatchingPanel.add(mMatchTypeCombo);
		mMatchingPanel.add(mSeparator);
		mMatchingPanel.add(mSeparatorTF);
		mSeparatorTF.setColumns(2);	
		mMatchTypeCombo.addItemListener(this);
		JPanel mSouthPanel = new JPanel();
		mSouthPanel.setLayout(new BorderLayout());
		mSouthPanel.add(mZMChkBox, BorderLayout.WEST);
		mSouthPanel.add(mMatchingPanel, BorderLayout.EAST);
		containerPanel.add(mSouthPanel, gbc);
		// Hidden at start to match the initial exact-match combo state.
		mSeparator.setVisible(false);
		mSeparatorTF.setVisible(false);
		// Registered here so that picking any field discards the earlier matching choice through
		// valueChanged.
		mFieldList.addListSelectionListener(this);
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0d;
		gbc.gridy = 1;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		
	//Add radio button panel to containerPanel
		containerPanel.add(createAttributePanel(),gbc);

	//Add list panel to container panel
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.gridy = 2;
		gbc.gridx = 0;
		gbc.weightx = 1.0d;
		gbc.weighty = 1.0d;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		containerPanel.add(createListPanel(), gbc);
		
	return containerPanel;
	}
	/**
	 * Returns the raw, untrimmed separator text only in in-list mode; in exact-match mode it
	 * returns null.
	 */
	String getSeparator(){
		if (mMatchTypeCombo.getSelectedItem().equals(inlist)){
			return mSeparatorTF.getText();	
		}
		return null;	
	}
	/**
	 * Returns false after showing an error when in-list mode has a blank separator. For example, "
	 * " trims to length 0 and fails. Exact-match mode always passes.
	 */
	boolean checkSeparator(){
		if (mMatchTypeCombo.getSelectedItem().equals(inlist)){
			String mDummyValue = mSeparatorTF.getText();
			if (mDummyValue != null ){
				if (mDummyValue.trim().length() == 0){
					PricingCenterUtils.showErrorDialog(this,
						mBundle.getString("ColumnHeadingDlg.separator.error"));
					return false;
				}	
			}
		}
		return true;
	}
	private JPanel createListPanel()
	{
		GridBagConstraints	gbc = new GridBagConstraints();
		JPanel mListPanel = new JPanel();
		
		JScrollPane mListScrollPane = new JScrollPane();
		mListScrollPane.getViewport().add(mFieldList);
		mListScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		// Minimum and preferred sizes are both set, so the list area holds at 200 by 400 pixels.
		mListScrollPane.setMinimumSize(new Dimension(200, 400));
		mListScrollPane.setPreferredSize(new Dimension(200, 400));
		mListScrollPane.setAutoscrolls(true);
		
		mListPanel.setLayout(new GridBagLayout());

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.gridx = 0;	
		gbc.weightx = 1.0d;
		gbc.weighty = 1.0d;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridy = 0;
		mListPanel.add(mListScrollPane, gbc);
		
		return mListPanel;

	}
	
	/**
	 * When the choice changes, JComboBox fires a deselect event for the old item and then a select
	 * event for the new one. Because both labels are matched here, the final visibility follows
	 * the newly selected item.
	 */
	public void itemStateChanged(ItemEvent evt){
		
		if (evt.getItem().equals(inlist)){
			mSeparator.setVisible(true);
			mSeparatorTF.setVisible(true);	
		}		
		else if (evt.getItem().equals(exactMatch)){
			mSeparator.setVisible(false);
			mSeparatorTF.setVisible(false);	
		}	
	}
	/**
	 * The three buttons share one ButtonGroup, so only one prefix is active at a time. Each
	 * handler sets mPrefix before calling initList, which re-filters the list and resets matching.
	 */
	private GroupPanel createAttributePanel()
	{
		
		GridBagConstraints	gbc = new GridBagConstraints();
		GroupPanel groupPanel = new GroupPanel(mBundle.getString("ColumnHeadingDlg.attrbute.grouppanel.txt"));
		ButtonGroup bg = new ButtonGroup();
		
		groupPanel.setLayout(new GridBagLayout());

		//Create radioButtons
		mEventRadioBtn.setText(mBundle.getString("ColumnHeadingDlg.eventradio.txt"));
		mSvceRadioBtn.setText(mBundle.getString("ColumnHeadingDlg.serviceradio.txt"));
		mAcctRadioBtn.setText(mBundle.getString("ColumnHeadingDlg.accountradio.txt"));
		
		//Add radio buttons
		gbc.gridx = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		groupPanel.add(mEventRadioBtn,gbc);

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 1;
		groupPanel.add(mSvceRadioBtn,gbc);

		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.gridy = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridx = 2;
		groupPanel.add(mAcctRadioBtn,gbc);
		
		//Group the radio buttons.
		bg.add(mEventRadioBtn);
		bg.add(mSvceRadioBtn);
		bg.add(mAcctRadioBtn);
			
		mEventRadioBtn.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae)
			{
				//set the prefix
				mPrefix = mBundle.getString("event.prefix");
				//update the list	
				initList();
			}
		});
		mSvceRadioBtn.addActionListener(new ActionListener(){ 
			public void actionPerformed(ActionEvent ae)
			{
				//set the prefix
				mPrefix = mBundle.getString("service.prefix");
				//update the list	
				initList();	
			}
		});
		mAcctRadioBtn.addActionListener(new ActionListener(){ 
			public void actionPerformed(ActionEvent ae)
			{
				
				//set the prefix
				mPrefix = mBundle.getString("account.prefix");
				//update the list	
				initList();	
			}
		});
		
		return groupPanel;
	}

	/*
		Set the ZoneMap check box enabled or disabled.
	*/
	public void setZoneMapCheckBoxstate(boolean pValue){
		// This only enables or disables the box. Its checked state is kept, so isZoneMapUsed can
		// still return true while the box is disabled.
		mZMChkBox.setEnabled(pValue);
	}
	
	
	/**
	 * Every selection event, including intermediate ones while the user adjusts, resets the combo
	 * and clears the separator.
	 */
	public void valueChanged(ListSelectionEvent event) 
	{
		resetMatching();
	}
	private void resetMatching(){
		// If the index is already 0 no item event fires, so the explicit hiding below covers that
		// case too.
		mMatchTypeCombo.setSelectedIndex(0);
		mSeparatorTF.setText("");
		mSeparator.setVisible(false);
		mSeparatorTF.setVisible(false);
	}

}
