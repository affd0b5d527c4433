package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.rateplan.RatePlanDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.pricing.RatePlan;
import com.portal.pricing.RatePlanArray;
import com.portal.pricing.UsageMap;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel displays the rate plan lists contained within the usage map. It also
 * manages the customization process for the various rate plan lists by displaying
 * the RatePlanDialog.
 *
 */
public class CustomEventAnalysisPanel extends JPanel
{
	private JList mCustomAnalysisList = new JList();
	private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();
	private JButton mNewCustomBtn = new JButton();
	private JButton mEditCustomBtn = new JButton();
	private JButton mDelBtn = new JButton();
	private RatePlanDialog mRatePlanDlg;
	private String mRatePlanName;
	private UsageMap mUsageMap;
	/**
	 * This listener is created again in each setData, so it is always tied to the current list and
	 * usage map.
	 */
	private RatePlanChangeListener mRatePlanListener;

	/**
	 * A very plain ctor
	 */
	public CustomEventAnalysisPanel()
	{
		initPanel();	
	}

	/**
	 * Populates the list with rate plan names contained within the UsageMap and
	 * associates the newly created listener to handle events from the list upon
	 * creation of the RatePlanDialog through DialogFactory
	 * @param pUsageMap The map containing the RatePlanArrays
	 */
	public void setData(UsageMap pUsageMap)
	{
		//Clear the list and reset the rate plan name to an empty string
		mCustomAnalysisList.removeAll();
		mRatePlanName = "";
		
		//Assign the conglom (collection) of RatePlanArray objects to the local variable
		mUsageMap = pUsageMap;
		
		//Set up event listener for use with rate plan drop list
		mRatePlanListener = new RatePlanChangeListener(mCustomAnalysisList, mUsageMap);
		
		//Populate the list with names of rate plans through the UsageMap
		int n = mUsageMap.getRatePlanListCount();
		// Row i of this model matches rate plan i of the UsageMap. Edit and delete both rely on
		// this matching index.
		DefaultListModel dm = new DefaultListModel();

		for (int i = 0; i < n; i++)
		{
			RatePlanArray ds = mUsageMap.getRatePlanAt(i);
			dm.addElement(ds.getName());
		}
		
		//Set the list model in the UI
		mCustomAnalysisList.setModel(dm);
		// setModel leaves nothing selected, so edit and delete start disabled.
		mDelBtn.setEnabled(false);
		mEditCustomBtn.setEnabled(false);
	}

	/**
	 * Initializes this panel UI
	 */
	private void initPanel()
	{
		//Declare panels
		JPanel subPanel = new JPanel();
		JPanel btnPanel = new JPanel();

		//Declare controls
		JLabel lbl = new JLabel();
		JScrollPane scp = new JScrollPane();

		//Declare constraints object
		GridBagConstraints gbc = new GridBagConstraints();

		this.setLayout(new GridBagLayout());
		subPanel.setLayout(new BorderLayout());
		btnPanel.setLayout(new GridBagLayout());

		//Fetch resources
		mNewCustomBtn.setText(mBundle.getString("product.custom.newbtn.txt"));
		mEditCustomBtn.setText(mBundle.getString("product.custom.editbtn.txt"));
		mDelBtn.setText(mBundle.getString("product.eventmap.delbtntxt"));
		lbl.setText(mBundle.getString("product.custom.rateplans.lbl"));

		//Set the values of the constraints object
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 5, 0);

		//Add controls to the button panel
		btnPanel.add(mNewCustomBtn, gbc);
		gbc.gridy = 1;
		btnPanel.add(mEditCustomBtn, gbc);
		gbc.gridy = 2;
		btnPanel.add(mDelBtn, gbc);

		//Set the values of the constraints object
		gbc.gridy = 0;
		gbc.weighty = 1.0d;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 5, 5, 0);

		//Add the sub panel to the main panel
		this.add(subPanel, gbc);

		//Set the values of the constraints object
		gbc.gridx = 1;
		gbc.weightx = 0.0d;
		gbc.weighty = 0.0d;
		gbc.anchor = GridBagConstraints.SOUTHEAST;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets = new Insets(0, 5, 5, 5);

		//Add the button panel to the main panel
		this.add(btnPanel, gbc);

		//Add the label and scroll pane to the sub panel
		subPanel.add(lbl, BorderLayout.NORTH);
		scp.getViewport().add(mCustomAnalysisList);
		scp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		scp.setAutoscrolls(true);
		subPanel.add(scp, BorderLayout.CENTER);

		gbc.gridx = 0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.insets = new Insets(0, 0, 0, 0);

		mEditCustomBtn.setEnabled(false);
		mDelBtn.setEnabled(false);
			
		/*
		**==================
		**  L I S T E N E R S
		**==================
		*/

		//Add list selection listener
		mCustomAnalysisList.addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent lse)
				{
					if (mCustomAnalysisList.getSelectedIndex() != -1)
					{
						mDelBtn.setEnabled(true);
						mEditCustomBtn.setEnabled(true);
						// When the selection is cleared, mRatePlanName keeps the last selected
						// name.
						mRatePlanName = (String)mCustomAnalysisList.getSelectedValue();

					}
					else
					{
						mDelBtn.setEnabled(false);
						mEditCustomBtn.setEnabled(false);
					}
				}
			});

		//Add listener to the edit button
		mEditCustomBtn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					//Fetch RatePlanArray from the list selection
					int index = mCustomAnalysisList.getSelectedIndex();
					// The list row index is used directly as the UsageMap index. This holds only
					// while both stay in the same order.
					RatePlanArray ratePlan = mUsageMap.getRatePlanAt(index);
					
					//Obtain a reference to the parent dialog with the DialogFactory
					ProductDialog parentDialog = getParentDialog();		

					//Obtain a reference to the RatePlanDialog
					mRatePlanDlg = (RatePlanDialog)DialogFactory.getDialog(parentDialog, RatePlanDialog.class.getName(), mRatePlanListener);
					
					//Pass the RatePlanArray to the rate plan dialog	
					if(ratePlan.isDirty()){
						// The array's dirty flag is passed on as the dialog's data-busy argument.
						mRatePlanDlg.setData(ratePlan, true);
					}
					else{
						mRatePlanDlg.setData(ratePlan, false);
					}
					
					mRatePlanDlg.setVisible(true);
				}
			});

		//Add listener to the new button
		mNewCustomBtn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					//Create the new rate plan and array
					String evType = mUsageMap.getEventType();
					// The new array holds a single RatePlan for the map's event type and is marked
					// new. Nothing is added to the list or to mUsageMap here.
					RatePlan rp = new RatePlan(evType);
					RatePlanArray ds = new RatePlanArray(evType, mUsageMap.getProduct());
					ds.addRatePlan(rp);
					ds.setNew(true);
					
					//Obtain a reference to the parent dialog with the DialogFactory
					ProductDialog parentDialog = getParentDialog();		

					//Obtain a reference to the RatePlanDialog
					mRatePlanDlg = (RatePlanDialog)DialogFactory.getDialog(parentDialog, RatePlanDialog.class.getName(), mRatePlanListener);
					
					//Pass the RatePlanArray to the rate plan dialog	
					mRatePlanDlg.setData(ds, false);
					
					//Display the dialog
					mRatePlanDlg.setVisible(true);	
				}
			});
		
		//Add listener to the delete button
		mDelBtn.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					int index = mCustomAnalysisList.getSelectedIndex();
					DefaultListModel dm = (DefaultListModel)mCustomAnalysisList.getModel();
					// The row is removed from both the list and the map at the same index, so the
					// two stay matched. Removing the row changes the selection, and the selection
					// listener then updates the buttons.
					dm.removeElementAt(index);
					mUsageMap.deleteRatePlan(index);
					
				}
			});
	}
	//Obtains a reference to the ProductDialog through the DialogFactory class
	//and returns it
	private ProductDialog getParentDialog()
	{
		// The ProductDialog is looked up by its class name under the application frame.
		ProductDialog parentDialog = (ProductDialog)DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(), ProductDialog.class.getName());
		return parentDialog;
	}
}
