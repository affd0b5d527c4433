/*
 * Dialog that lists every system filter set, shows the selected one's description, and on OK
 * passes on a copy of it with an empty name. setData clears the dialog with recycle and refills
 * the list, the selection listener keeps the description and the OK button in step with the single
 * selection, and the OK listener clones the selected set and fires the clone through
 * fireObjectChanged. Cancel only fires the cancel notice and hides the dialog.
 */
package com.portal.app.pc.systemfilterset;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.pricing.SystemFilterSet;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The purpose of this class is to display (and copy) the system filter set
 */
public class CopyFromFilterSetDialog extends PricingCenterDialog
{
	/**
	 * Bundle from PricingCenter for the title and labels; both constructors set it before init
	 * reads it.
	 */
	private ResourceBundle      mBundle;
	private JList				mFilterSetLst;
	private JTextArea			mFilterSetDesc;
	/**
	 * Holds the set passed to setData until OK replaces it with the renamed copy.
	 */
	private SystemFilterSet 	mSystemFilterSet;
	/**
	 * Holds the SystemFilterSet objects shown in the list; created in init.
	 */
	private DefaultListModel	mListModel = null;

	/**
	 * Both constructors set the title and build the panel before pack, so pack sizes the finished
	 * layout.
	 */
	public CopyFromFilterSetDialog(JFrame parent)
	{
		super(parent);
		mBundle = PricingCenter.getInstance().getResourceBundle();
		setTitle(mBundle.getString("systemfilterset.copy.title"));
		init();
		pack();
	}

	public CopyFromFilterSetDialog(Dialog parent)
	{
		super(parent);
		mBundle = PricingCenter.getInstance().getResourceBundle();
		setTitle(mBundle.getString("systemfilterset.copy.title"));
		init();
		pack();
	}
		
	/**
	 * Lays out a name label, the list with a spacer panel to its right, a description label and a
	 * read-only wrapping description area, then wires the OK and Cancel buttons.
	 */
	private void init() 
	{
		JPanel panel = new JPanel();
		
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JLabel(mBundle.getString("systemfilterset.copy.name")), gbc);
		
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 2.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 3;
		gbc.insets = new Insets (5, 0, 5, 0);
		// The field is assigned inside the call so the list exists when its model and listener are
		// set just below.
		panel.add(new JScrollPane(mFilterSetLst = new JList()), gbc);
		
		mListModel = new DefaultListModel();
		mFilterSetLst.setModel(mListModel);
		mFilterSetLst.addListSelectionListener(new FilterSetListListener());
		mFilterSetLst.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		

		gbc.gridx = 2;
		gbc.gridy = 1;
		gbc.weightx = 2.0;
		gbc.weighty = 2.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		// The blank panel from column 2 onward takes the larger share of spare width (weightx 2.0
		// against 1.0), which keeps the list narrower.
		panel.add(new JPanel(), gbc);			

		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.gridwidth = 1;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets (0, 0, 5, 0);
		panel.add(new JLabel(mBundle.getString("common.label.description")), gbc);
		
		gbc.gridx = 0;
		// Rows 3 and 4 hold nothing, so gridy 5 just places the description area below its label.
		gbc.gridy = 5;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.gridwidth = 5;
		panel.add(new JScrollPane(mFilterSetDesc = new JTextArea(),
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), gbc);

		mFilterSetDesc.setLineWrap(true);
		mFilterSetDesc.setWrapStyleWord(true);
		mFilterSetDesc.setEditable(false);

		panel.setBorder(BorderFactory.createEmptyBorder(10,15,10,15));
		setMainPanel(panel);
		
		//Action Listeners for the OK and Cancel buttons.
		setButtonListener(1, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The listener enables OK only while a row is selected, so this index is expected
				// to be valid here.
				SystemFilterSet filterset = (SystemFilterSet)mListModel.get(mFilterSetLst.getSelectedIndex());
				// The clone, not the listed set, is renamed to an empty name and fired.
				mSystemFilterSet = (SystemFilterSet)filterset.clone();
				mSystemFilterSet.setFilterSetName("");
				fireObjectChanged(mSystemFilterSet);
				setVisible(false);
			}
		});
		
		setButtonListener(2, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				fireCancelSelected();
				setVisible(false);
			}
		});
	}

	/**
	 * Initialize the list displayed to the user
	 */
	private void initializeList()
	{
		// Adds each set from SystemFilterSetList in its list order; setData calls recycle first,
		// so sets are not listed twice.
		ArrayList list = SystemFilterSetList.getInstance().getSystemFilterSets();
		int length = list.size();
		for(int i = 0; i < length; i++)
		{
			mListModel.addElement((SystemFilterSet)list.get(i));
		}
	}

    /**
    * Return dialog to a recyclable state
    */
    public void recycle()
    {
		// Clearing the model also drops the selection, and OK stays disabled until a new row is
		// selected.
		mListModel.clear();
		mFilterSetDesc.setText("");
		setOkButtonEnable(false);
    }

    /**
     * Set the dialog data
     * @param data    Data to display in the dialog
     * @param newSet  Defines if this is a new data set or a data set has already been used.
     */
    public void setData(Object data, boolean newSet)
    {	
    	// Input that is null or not a SystemFilterSet leaves the dialog unchanged, list included.
    	if(data == null || !(data instanceof SystemFilterSet))
    	{
    		return;
		}
		recycle();
		mSystemFilterSet = (SystemFilterSet) data;
		initializeList();       
    }
    
    /**
     * This class is responsible for handling selection events of the filter set list
     */
    class FilterSetListListener implements ListSelectionListener
	{
		/**
		 * Shows the selected set's description; when the selection clears, the old text stays but
		 * OK is disabled.
		 */
		public void valueChanged(ListSelectionEvent lse)
		{
			if(mFilterSetLst.getSelectedIndex() != -1)
			{
				SystemFilterSet filterset = (SystemFilterSet)mListModel.get(mFilterSetLst.getSelectedIndex());
				mFilterSetDesc.setText(filterset.getFilterSetDesc());				
			}
			
			setOkButtonEnable(mFilterSetLst.getSelectedIndex() != -1);
		}
	}    
}
