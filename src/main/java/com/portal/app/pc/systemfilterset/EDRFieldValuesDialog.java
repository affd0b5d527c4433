/*
 * Shows one check box for each string value passed to setData and lets the user pick some of them.
 * setData resets the dialog through recycle and then builds the boxes with loadValues. A shared
 * CheckBoxListener counts the ticked boxes so that OK is enabled only while at least one is
 * ticked. Pressing OK copies the ticked labels into mSelectedValues, sets mOkSelected and hides
 * the dialog, so callers read isOkSelected and getSelectedItems after it closes.
 */
package com.portal.app.pc.systemfilterset;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class EDRFieldValuesDialog extends PricingCenterDialog
{
	private ResourceBundle mBundle;
	private boolean mOkSelected;
	/**
	 * Created by the first recycle call and filled only when OK is pressed.
	 */
	private ArrayList mSelectedValues;
	private Box mBox;
	/**
	 * Holds the boxes in the order of the list given to setData, and setSelectedItems reads them
	 * in that order.
	 */
	private JCheckBox[] mCheckBox;
	/**
	 * One listener is shared by every box, so its counter covers all of them.
	 */
	private CheckBoxListener mCheckBoxListener;

	public EDRFieldValuesDialog(JFrame owner)
	{
		super(owner);

		mOkSelected = false;

		// The box and the bundle are set up before init runs, because init wraps mBox in a scroll
		// pane and reads its label text from mBundle.
		mBox = Box.createVerticalBox();

		mCheckBoxListener = new CheckBoxListener();

		mBundle = PricingCenter.getInstance().getResourceBundle();
		setTitle(mBundle.getString("systemfilterset.edrfieldvaluedialog.title"));
		init();
		pack();
	}
	/**
	 * Constructor
	 * @param owner dialog
	 */
	public EDRFieldValuesDialog(Dialog owner)
	{
		super(owner);

		mOkSelected = false;

		mBox = Box.createVerticalBox();

		mCheckBoxListener = new CheckBoxListener();

		mBundle = PricingCenter.getInstance().getResourceBundle();
        setTitle(mBundle.getString("systemfilterset.edrfieldvaluedialog.title"));
        init();
        pack();
	}

	private void init()
	{
		JPanel panel = new JPanel(new BorderLayout(5, 10));

		JLabel valuesLabel = new JLabel(mBundle.getString("systemfilterset.edrfieldvaluedialog.label"));
		PricingCenterUtils.makeBackgroundLighter(valuesLabel);
		Font font = valuesLabel.getFont();

		if(font != null)
		{
			valuesLabel.setFont(font.deriveFont(Font.BOLD));
		}

		panel.add(valuesLabel, BorderLayout.NORTH);
		panel.add(new JScrollPane(mBox), BorderLayout.CENTER);

		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		setOkButtonEnable(false);
		setButtonListener(1, new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
		    {
		    	// The flag is set before the dialog hides, so a caller that checks isOkSelected
		    	// once the dialog closes sees true.
		    	mOkSelected = true;
		    	setSelectedItems();
		    	setVisible(false);
		    }
		});
		super.setMainPanel(panel);
	}
	/**
	 * add the check box
	 */
	private JCheckBox addCheckBox(String fieldName)
	{
		JCheckBox item = new JCheckBox(fieldName);
		item.setText(fieldName);
		item.addActionListener(mCheckBoxListener);
		mBox.add(item, null);

		return item;
	}

	private void setSelectedItems()
	{
		// mCheckBox stays null until the first setData call, and the null test makes the loop do
		// nothing in that case.
		for (int index = 0; mCheckBox != null && index < mCheckBox.length;
			 index++)
		{
			if (mCheckBox[index].isSelected())
			{
				mSelectedValues.add(mCheckBox[index].getText());
			}
		}
	}

	public ArrayList getSelectedItems()
	{
		// Returns the live list, which the next recycle empties, so a caller that keeps the result
		// should copy it.
		return mSelectedValues;
	}

	public boolean isOkSelected()
	{
		return mOkSelected;
	}

	/**
	 * Load the given values as check boxes
	 */
	private void loadValues(ArrayList values)
	{
		mCheckBox = new JCheckBox[values.size()];
		for (int i = 0; i < values.size(); i++)
		{
			String field = (String) values.get(i);
			mCheckBox[i] = addCheckBox(field);
		}
	}

	/* (non-Javadoc)
	 * @see com.portal.app.pc.utils.PricingCenterDialog#recycle()
	 */
	public void recycle()
	{
		if (mSelectedValues == null)
		{
			mSelectedValues = new ArrayList();
		}

		mSelectedValues.clear();
		mOkSelected = false;

		// The old boxes are removed here, and loadValues adds the new ones.
		mBox.removeAll();

		// the new check boxes start unselected
		mCheckBoxListener.selectedCount = 0;
		setOkButtonEnable(false);
	}

	/* (non-Javadoc)
	 * @see com.portal.app.pc.utils.PricingCenterDialog#setData(java.lang.Object, boolean)
	 */
	public void setData(Object aParam, boolean b)
	{
		// A null argument is treated as an empty list, while any other type is ignored without
		// resetting the dialog.
		if (aParam == null || aParam instanceof ArrayList)
		{
			recycle();
			loadValues(aParam == null ? new ArrayList() : (ArrayList) aParam);
		}
	}

	/*
	 * Check box listener
	 **/
	class CheckBoxListener implements ActionListener
	{
		/**
		 * For example, ticking A and then C gives 2 and OK is enabled, and unticking both gives 0
		 * and OK is disabled again.
		 */
		int selectedCount = 0;

		/**
		 * @param ae
		 */
		public void actionPerformed(ActionEvent ae)
		{
			if (((JCheckBox)ae.getSource()).isSelected())
			{
				selectedCount++;
			}
			else
			{
				selectedCount--;
			}

			setOkButtonEnable(selectedCount != 0);
		}
	}
}
