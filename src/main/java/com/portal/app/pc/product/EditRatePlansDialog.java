package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.rateplan.RatePlanDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pricing.RatePlan;
import com.portal.pricing.RatePlanArray;
import com.portal.pricing.UsageMap;

import java.awt.BorderLayout;
import java.awt.Dialog;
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
 * The <code>EditRatePlansDialog</code> is used for adding, editing and
 * managing rate plans.
 *
 */
public class EditRatePlansDialog extends PricingCenterDialog 
                                 implements ListSelectionListener
{
	private static String DUPLICATE_RATEPLAN_SUFFIX = "(2)";
	
	/** Rate plan name associated with a selected plan */
	private String mRatePlanName;
	
	/** Resource bundle used for localization */
	private ResourceBundle mBundle;

	/** Buttons for deleting, editing and creating rate plans */
	private JButton        mDeleteBtn = new JButton();
	private JButton        mEditBtn   = new JButton();
	private JButton        mNewBtn    = new JButton();

	/** Stores setup information */
	private UsageMap mUsageMap;

	/** Display the rate plans associated with an event type */
	private JList    mList = new JList();

	/**
	 * Listener that is notified when a rate plan is changed.
	 */
	private RatePlanChangeListener mRatePlanListener;
	
	/**
	 * Constructs the rate plans dialog.
	 *
	 * @param owner The parent dialog used as the dialogs owner.
	 */
	public EditRatePlansDialog(Dialog owner)
	{
		// A failure in init() or pack() is only logged, so the dialog can still be returned partly
		// built.
		super(owner);
		try
		{
			init();
			pack();
		}
		catch (Exception ex)
		{
			PricingCenterUtils.logStackTrace(2, "Problem creating rate plans dialog...", ex);
		}
	}
	
	/**
	 * Only a UsageMap is accepted; any other object leaves the dialog unchanged. The change
	 * listener is rebuilt for each map so that child dialogs report to the current list and map.
	 */
	public void setData(Object object, boolean forView)
	{
		if (object instanceof UsageMap)
		{
			mUsageMap = (UsageMap)object;
			// The list is about to be reloaded and will have no selection, so Edit and Delete
			// start disabled.
			recycle();

			mRatePlanListener = new RatePlanChangeListener(mList, mUsageMap);
			initDialogData();
		}
	}
	
	public void recycle()
	{
		mEditBtn.setEnabled(false);
		mDeleteBtn.setEnabled(false);
	}

	/**
	 * Buttons are only enabled here, never disabled, so they stay enabled after the selection goes
	 * away. The Edit and Delete handlers check for -1 themselves.
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		if (mList.getSelectedIndex() != -1)
		{
			mDeleteBtn.setEnabled(true);
			mEditBtn.setEnabled(true);
		}
	}
	
	/**
	 * Gets the short name of the rate plan selected in the rate plans dialog.
	 *
	 * @return name Short name of the rate plan selected.
	 */
	public String getSelectedRatePlanName()
	{
		return mRatePlanName;
	}

	/**
	 * Gets all the rate plans for the event type selected and 
	 * assigns them to the rate plan selector.
	 */
	private void initDialogData()
	{
		int            count;
		RatePlanArray  ratePlanArray;
		
		count           = mUsageMap.getRatePlanListCount();
		mList.removeAll();
		
		// A fresh model replaces all earlier entries. Entry i is the name of
		// mUsageMap.getRatePlanAt(i), and Edit and Delete rely on this index match.
		DefaultListModel model    = new DefaultListModel();
		for (int i = 0; i < count; i++)
		{
			ratePlanArray = mUsageMap.getRatePlanAt(i);
			model.addElement(ratePlanArray.getName());
		}
		
		mList.setModel(model);
	}
	
	/** 
	 * Initialize this dialog and all of its components.
	 */ 
	private void init() throws Exception
	{
	    JPanel panel = new JPanel();
	    
		panel.setLayout(new GridBagLayout());
		 
		mBundle = PricingCenter.getInstance().getResourceBundle();
		setTitle(mBundle.getString("editrp.title"));

		// Create the constraint object.		
	    GridBagConstraints constraints = new GridBagConstraints();

		// Place items in the form.
		constraints.gridx      = 0;
		constraints.gridy      = 0;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
		constraints.weightx    = 1.0;
		constraints.weighty    = 1.0;
		constraints.anchor     = GridBagConstraints.NORTH;
		constraints.fill       = GridBagConstraints.BOTH;
		constraints.insets     = new Insets(10, 10, 10, 0);
		constraints.anchor     = GridBagConstraints.CENTER;
		
		panel.add(createLeftPanel(), constraints);

		constraints.gridx      = 1;
		constraints.weightx    = 0.0;
		constraints.weighty    = 1.0;
		constraints.insets     = new Insets(0, 5, 10, 10);
		
		panel.add(createButtonPanel(), constraints);
		
		setMainPanel(panel);

		// Install listener for handling the ok button from the button panel.
		setButtonListener(1, new ActionListener()
		{
	        public void actionPerformed(ActionEvent e)
	        {
		        // Read before hiding; this is null when no plan is selected.
		        mRatePlanName = (String)mList.getSelectedValue();
		        setVisible(false);
				// Deletions were applied to mUsageMap directly, so the map passed on already
				// reflects them.
				fireObjectChanged(mUsageMap);
			}
		});

		// Install listener for handling the cancel button from the button 
		// panel.
		setButtonListener(2, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
		        // Deletions already made on mUsageMap are not undone on cancel.
		        setVisible(false);
				fireCancelSelected();
			}
		});
	}
	
	/**
	 * Creates the list panel used by this dialog.
	 * 
	 * @return list Reference to the list panel.
	 */
	private JPanel createLeftPanel()
	{
		GridBagConstraints constraints;
		JPanel             list;
		JLabel             label;
		JScrollPane        scroller;

		constraints = new GridBagConstraints();
	    list        = new JPanel();
		label       = new JLabel();
		scroller    = new JScrollPane();
		
		list.setLayout(new GridBagLayout());

		label.setText(mBundle.getString("editrp.rateplanlbl"));
				
		// Place items in the form.
		constraints.gridx      = 0;
		constraints.gridy      = 0;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
		constraints.weightx    = 0.0;
		constraints.weighty    = 0.0;
		constraints.anchor     = GridBagConstraints.WEST;
		constraints.fill       = GridBagConstraints.NONE;
		constraints.insets     = new Insets(0, 0, 0, 0);
		list.add(label, constraints);
		
		constraints.gridy      = 1;
		constraints.weightx    = 1.0;
		constraints.weighty    = 1.0;
		constraints.anchor     = GridBagConstraints.CENTER;
		constraints.fill       = GridBagConstraints.BOTH;
		list.add(scroller, constraints);

		// Initialize the various UI components.
	    scroller.getViewport().add(mList);
	    scroller.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.
										    VERTICAL_SCROLLBAR_AS_NEEDED);
	    scroller.setAutoscrolls(true);
		
		// Register event listeners for this component.
		mList.addListSelectionListener(this);

		return list;
	}

	/**
	 * Creates and initializes the button panel for this dialog.
	 * @return reference to button panel.
	 */
	private JPanel createButtonPanel()
	{
		JPanel             panel;
		GridBagConstraints constraints;
		
		panel       = new JPanel();
		panel.setLayout(new BorderLayout());
		
		// Create the constraint object.		
		constraints = new GridBagConstraints();

		constraints.gridx      = 0;
		constraints.gridy      = 0;
		constraints.gridwidth  = 1;
		constraints.gridheight = 1;
		constraints.weightx    = 0.0;
		constraints.weighty    = 1.0;
		constraints.fill       = GridBagConstraints.VERTICAL;
		constraints.anchor     = GridBagConstraints.SOUTH;

		// The Delete, Edit and New buttons sit at the south edge of the column.
		panel.add(createBottomButtonPanel(), BorderLayout.SOUTH);
		
		return panel;
	}
	
	/**
	 * Creates and initializes the bottom button panel for this dialog.
	 * @return reference to bottom button panel.
	 */
	private JPanel createBottomButtonPanel()
	{
		JPanel             panel       = new JPanel();
		GridBagConstraints constraints = new GridBagConstraints();
		
		panel.setLayout(new GridBagLayout());
		
		mDeleteBtn.setText(mBundle.getString("common.button.delete.name"));
		mEditBtn.setText(mBundle.getString("common.button.edit.name"));
		mNewBtn.setText(mBundle.getString("common.button.new.name"));
		
		// Place items in the form.
		constraints.gridx      = 0;
		constraints.gridy      = 0;
		constraints.gridheight = 1;
		constraints.gridwidth  = 1;
		constraints.weightx    = 0.0;
		constraints.weighty    = 0.0;
		constraints.anchor     = GridBagConstraints.SOUTH;
		constraints.fill       = GridBagConstraints.HORIZONTAL;
		constraints.insets     = new Insets(0, 0, 0, 0);
		panel.add(mNewBtn, constraints);
		
		constraints.gridy      = 1;
		constraints.insets     = new Insets(7, 0, 7, 0);
		panel.add(mEditBtn, constraints);
		
		constraints.gridy      = 2;
		constraints.insets     = new Insets(0, 0, 0, 0);
		panel.add(mDeleteBtn, constraints);
		
		// Install event listeners		
		// Install the listener for the delete button...
		mDeleteBtn.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
				// The model entry and the usage map entry are removed by the same index, which
				// keeps list position i matched to rate plan i. Removing the selected entry clears
				// the selection, so a second press sees -1.
				int             selectedIndex = mList.getSelectedIndex();
				
				// Nothing selected, e.g. after the selected plan was deleted.
				if (selectedIndex == -1)
					return;
				
				// Remove the item from the list.
				((DefaultListModel)mList.getModel()).remove(selectedIndex);
				
				// Remove the rate plan array from the usage map.
				mUsageMap.deleteRatePlan(selectedIndex);
			}
		});

		// Install listener for the edit button...
		mEditBtn.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
				int            selectedIndex = mList.getSelectedIndex();
				if (selectedIndex == -1)
					return;
				// The dialog gets mRatePlanListener, which holds both this list and mUsageMap.
				RatePlanArray  ratePlanArray  = mUsageMap.getRatePlanAt(selectedIndex);
				RatePlanDialog dialog = (RatePlanDialog)DialogFactory.
					  getDialog(EditRatePlansDialog.this, 
							    RatePlanDialog.class.getName(), mRatePlanListener);
				
				// The flag passed to the rate plan dialog follows the array's dirty state.
				if (ratePlanArray.isDirty())
	    			dialog.setData(ratePlanArray, true);
				else
	    			dialog.setData(ratePlanArray, false);
				dialog.setVisible(true);
			}
		});

		// Install listener for the add button...
		mNewBtn.addActionListener(new ActionListener()
		{
		    public void actionPerformed(ActionEvent e)
		    {
				String  eventType  = mUsageMap.getEventType();
				// The new array holds one plan for the map's event type and product and is marked
				// new. It is not added to mUsageMap or to the list here.
				RatePlan ratePlan   = new RatePlan(eventType);
				
				RatePlanArray  ratePlanArray = new RatePlanArray(eventType, mUsageMap.getProduct());

				ratePlanArray.addRatePlan(ratePlan);
				ratePlanArray.setNew(true);
				
				String currencyCode = PricingCenter.getInstance().
					getPreferenceSetting("com.portal.app.pc.default.currency");
				// Fallback used when the preference is set but does not parse as an integer.
				int    code = 840;

				// The currency is set only for a non-empty preference. For example, "abc" sets
				// 840, while null or "" never calls setCurrency, so the plan keeps its own
				// default.
				if (currencyCode != null && currencyCode.length() > 0)
				{
					try
					{
						code = Integer.parseInt(currencyCode);
					}
					catch (NumberFormatException nfe) {}
					ratePlan.setCurrency(code);
				}

				RatePlanDialog dialog = (RatePlanDialog)DialogFactory.
					  getDialog(EditRatePlansDialog.this, 
							    RatePlanDialog.class.getName(), 
								mRatePlanListener);
				dialog.setData(ratePlanArray, false);
				dialog.setVisible(true);
			}
		});

		return panel;
	}
}
