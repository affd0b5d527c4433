/*
 * Shows a list of balance info entries and reports which row the user picked. Callers fill it
 * through setData(ArrayList), register their OK handler with addActionListener, and then read
 * getSelectedBalanceInfoIndex. The list's selection listener keeps that index current and turns
 * the OK button on, while recycle turns it off again.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BalanceInfoListDialog extends PricingCenterDialog 
{

	//---------------------------------------- Instance Vars
	private JList mList;
	/**
	 * Set only by the list listener, so it holds getSelectedIndex from the latest selection event,
	 * which is -1 once the selection is cleared.
	 */
	private int mSelectedBalInfoIndex;
	private JButton mOkBtn;

	
	
	//---------------------------------------- Constructors
	
	public BalanceInfoListDialog(Dialog owner) 
	{
		super(owner);
		init();
	}
	
	//---------------------------------------- PricingCenterDialog Methods

	/**
	   * Destroys the data within this dialog.
	   */
	  public void recycle() {

			// When a row was selected, clearing it fires the selection listener, which enables OK;
			// the next line runs afterward, so OK ends up disabled.
			mList.clearSelection();
			setOkButtonEnable(false);
	}

	public void setData(Object data, boolean asCopy) { }
	
	//---------------------------------------- Other Methods
	
	public void setData(ArrayList balanceInfo)
	{
		// The old selection is dropped before the list contents are replaced.
		recycle();
		mList.setListData(balanceInfo.toArray());
	}
	
	public int getSelectedBalanceInfoIndex()
	{
		return mSelectedBalInfoIndex;
	}
	
	public void addActionListener(ActionListener al)
	{
		// Button 1 is the one that init leaves without a handler, so the caller's listener decides
		// what OK does; button 2 only hides the dialog.
		setButtonListener(1, al);
	}
	
	public void removeActionListener(ActionListener al)
	{
		removeButtonListener(1, al);
	}

	//---------------------------------------- Implementation methods
	
	private void init()
	{
		ResourceBundle rBundle = PricingCenter.getInstance().getResourceBundle();
		setTitle(rBundle.getString("plan.mulbal.actions.movegrpdlg.title"));
		setOkButtonEnable(false);

		Insets margins = new Insets(10,10,10,10);
		GridBagConstraints cons = new GridBagConstraints();
		JPanel mainPanel = new JPanel();
		setMainPanel(mainPanel);
		mainPanel.setLayout(new GridBagLayout());
			
		mList = new JList();
		mList.addListSelectionListener(
			new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					mSelectedBalInfoIndex = mList.getSelectedIndex();
					setOkButtonEnable(true);
				}
				
			});

		JScrollPane listScroll = new JScrollPane(mList);
		cons.gridx = 0;
		cons.gridy = 0;
		cons.gridwidth = 1;
		cons.gridheight = 1;
		cons.weightx = 1;
		cons.weighty = 1;
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.BOTH;
		cons.insets = margins;
		mainPanel.add(listScroll, cons);

		// hide the dialog on cancel
		setButtonListener(2,
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					setVisible(false);
				}
			});

		pack();
	}
}
