package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pricing.Deal;
import com.portal.pricing.PlanService;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>
 * A Dialog window that lets users associate deals with 
 * ServiceData objects.
 * </p>
 */

public class AssociateDealDialog extends PricingCenterDialog 
{
	
	
    //---------------------------------------- Instance Variables
    /** The app resource bundle */
	private ResourceBundle   mBundle;
	/** The object we are mutating */
    private PlanService mData;
    /** A copy of the object we are mutating (if we are getting a clone) */
    private PlanService mOriginalData;
    /** For service types that use multi-deals, whether we are adding deals ot the data or not */
    private boolean          mAddDeals;

    /** The label for the deals list */
    private JLabel           mDealsLabel;

    /** Used to display a list of deals if service doesn't use multi-deals. */
    private JList            mDeals;
    /** To view a scrollable deal list */
    private JScrollPane      mDealsSP;
    
    /** Used to display a permanent/temporary deals if service uses multi-deals. */
    private DealsTable       mDealsTable;
    
    
    //---------------------------------------- Constructors

	/**
	 * Creates an AssociateDealDialog with the given owner.
	 * @param owner the owner of this dialog.
	 */
    public AssociateDealDialog(Dialog owner) {
        this(owner, null);
    }

    /**
     * Creates an AssociateDealDialog with the given owner and title.
     * @param owner the owner of this dialog.
     * @param title the title of this dialog.
     */
    public AssociateDealDialog(Dialog owner, String title) {
        super(owner, title);
        initDialog();
        pack();
    }

    /**
     * Creates an AssociateDealDialog with the given owner.
     * @param owner the owner of this dialog.
     */
    public AssociateDealDialog(JFrame owner) {
        this(owner, null);
    }

    /**
     * Creates an AssociateDealDialog with the given owner and title.
     * @param owner the owner of this dialog.
     * @param title the title of this dialog.
     */
    public AssociateDealDialog(JFrame owner, String title) {
        super(owner, title);
        initDialog();
        pack();
    }

    
    //========================= PricingCenterDialog Method Impls =======================//
    
    /**
     * Destroys the data within this dialog.
     */
    public void recycle() 
	{
		mOriginalData = null;
		Object[] arguments = {""};
		mDealsLabel.setText(MessageFormat.format(mBundle.getString("servicedeal.deals"), arguments));
		
		mDeals.setListData(new Vector());
		mAddDeals = false;
		setOkButtonEnable(false);
    }

    public void setData(Object data, boolean clone)
	{
		setData(data, clone, false);
    }
    
    public void setData(Object data, boolean clone, boolean addDeals)
	{
		// Null or non-PlanService data is ignored and leaves the dialog's current state unchanged.
		if(data == null || !(data instanceof PlanService))
			return;

        // Recycling first clears mOriginalData, so a clone from an earlier call is not mistaken
        // for clone mode now.
        recycle();

        mData = (PlanService)data;
        mAddDeals = addDeals;
        if(clone)
		{
			// make a copy of the service so we don't modify the original
			// until the user hits OK
			PlanService sdm = new PlanService();
			sdm.populate(mData);
			
			// A non-null mOriginalData marks clone mode, which processOkAction checks to fire
			// objectCloned instead of objectChanged.
			mOriginalData = mData;
		    mData = sdm;
        }

		//load the appropriate deal list
		Object[] arguments = {mData.getServiceType()};
	    mDealsLabel.setText(MessageFormat.format(mBundle.getString("servicedeal.deals"), arguments));

		if(mData.usesOptions())
		{
			// The table is built once and reused, so its selection listener is added only once.
			if(mDealsTable == null)
			{
				mDealsTable = new DealsTable();
				mDealsTable.getSelectionModel().addListSelectionListener(new DealListener());
			}
			mDealsSP.setViewportView(mDealsTable);
			mDealsTable.setData(mData, !mAddDeals);
		}
		else
		{
			//populate the deals list
			mDealsSP.setViewportView(mDeals);
			loadDeals();
			// Preselecting fires the list listener, which sets the deal name and enables OK.
			mDeals.setSelectedValue(mData.getDealName(), true);
		}
    }


	//---------------------------------------- Implementation methods
	private void initDialog()
	{
		mBundle = PricingCenter.getInstance().getResourceBundle();
		setTitle(mBundle.getString("assocdeal.title"));
	    
	    JPanel pane = new JPanel();
	    pane.setLayout(new GridBagLayout());
	    GridBagConstraints cons = new GridBagConstraints();
	    Insets margins = new Insets(0,0,0,0);
	    // cons.insets is this same Insets object, so the margin values set just before each add
	    // are the ones that add uses. GridBagLayout copies the constraints on add, so later
	    // changes don't affect components already added.
	    cons.insets = margins;

		MultiLineLabel descLabel = new MultiLineLabel(mBundle.getString("assocdeal.desc"));
		PricingCenterUtils.makeBackgroundLighter(descLabel);
		margins.top = 5;
		margins.left = 15;
		margins.bottom = 5;
		margins.right = 15;
		// The border takes 5/15/5/15 now; the margins are then reset to 5 on all sides for the
		// grid cell.
		descLabel.setBorder(new EmptyBorder(margins));
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 1;
        cons.weighty = 0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
		margins.top = 5;
		margins.left = 5;
		margins.bottom = 5;
		margins.right = 5;
        pane.add(descLabel, cons);
	
		PSectionHeader dealPanel = new PSectionHeader();
		dealPanel.setLayout(new GridBagLayout());
	
		Object[] arguments = {""};
		mDealsLabel = new JLabel(MessageFormat.format(mBundle.getString("servicedeal.deals"), arguments));
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 1;
        cons.gridheight = 1;
        cons.weightx = 1;
        cons.weighty = 0;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
		margins.top = 0;
		margins.left = 5;
		margins.bottom = 0;
		margins.right = 0;
        dealPanel.add(mDealsLabel, cons);
        dealPanel.setHeaderLabel(mDealsLabel);

        cons.gridx = 0;
        cons.gridy = 1;
        cons.gridwidth = 1;
        cons.weightx = 1;
        cons.weighty = 0;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
		margins.top = 0;
		margins.left = 5;
		margins.bottom = 0;
		margins.right = 5;
        pane.add(dealPanel, cons);
	
    	mDeals = new JList();
		mDeals.setVisibleRowCount(10);
		mDeals.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	mDealsSP = new JScrollPane(mDeals);
        cons.gridx = 0;
        cons.gridy = 2;
        cons.gridwidth = 1;
        cons.weightx = 1;
        // Only the list row has vertical weight, so it takes all extra height.
        cons.weighty = 1;
        cons.anchor = GridBagConstraints.WEST;
        cons.fill = GridBagConstraints.BOTH;
		margins.top = 0;
		margins.left = 5;
		margins.bottom = 0;
		margins.right = 5;
        pane.add(mDealsSP, cons);
       
       	mDeals.addListSelectionListener (
			new ListSelectionListener() 
			{
				public void valueChanged (ListSelectionEvent e) 
				{
					// An index of -1 means the selection was cleared, so the deal is left as it is.
					if(mDeals.getSelectedIndex() == -1)
					{
						return;
					}
					String selectedDeal = (String)mDeals.getSelectedValue();
					// Index 0 is the "empty deal" entry added by loadDeals, so it clears the deal
					// name instead of storing that label.
					if(mDeals.getSelectedIndex() == 0)
					{
						// reset the deal
						mData.setDealName("");
					}
					else
					{
						mData.setDealName(selectedDeal);
					}
					setOkButtonEnable(true);
				}
			});
	
        pane.setPreferredSize(new Dimension(250,250));
        setMainPanel(pane);
        setButtonListener(2, 
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					fireCancelSelected();
					setVisible(false);
				}
			});

		setButtonListener(1, 
			new ActionListener() 
			{
				public void actionPerformed(ActionEvent e)
				{
					processOkAction();
					setVisible(false);
				}
			});
	}
	
	private void processOkAction()
	{
		// With no edits, OK only hides the dialog and fires nothing.
		if(!mData.isDirty())
		{
			// if there are no changes, do nothing
			return;
		}
		if(mOriginalData != null)
		{
			// we've been given a clone, hand the edited copy back
			fireObjectCloned(mData);
		}
		else
		{
			if(mAddDeals)
			{
				// When adding deals, listeners receive all of the service's deals rather than the
				// service itself.
				fireObjectChanged(mData.getAllServiceDeals());
			}
			else
			{
				fireObjectChanged(mData);
			}
		}
	}
	
	private void loadDeals()
	{
		//populate the deals list
		ArrayList list = new ArrayList();
		Iterator iter = PricingCenter.getInstance().getDealSet().iterator();
		String serviceType = mData.getServiceType();
		while(iter.hasNext())
		{
			Deal tempDeal = (Deal)iter.next();
			String name = tempDeal.getName();
			String permitted = tempDeal.getPermitted();
			// An empty permitted value allows the deal for every service type; otherwise the
			// service type must start with it.
			if(permitted.length() == 0 || serviceType.startsWith(permitted))
			{
				list.add(name);
			}
		}
		
		// Sort first, then insert the empty-deal entry, so it always stays at index 0.
		Collections.sort(list);
		list.add(0, mBundle.getString("plan.emptydeal"));
		mDeals.setListData(list.toArray());
	}

	//---------------------------------------- DealListener
	class DealListener implements ListSelectionListener
	{
		public void valueChanged (ListSelectionEvent e) 
		{
			// check if this is the table, and we have selected data
			int row = mDealsTable.getSelectedRow();
			// A row of -1 means nothing is selected.
			if(row == -1)
			{
				//no selection
				return;
			}

			//if we have atleast 1 row, enable
			setOkButtonEnable(mData.getServiceDealCount() > 0);
		}
	}
}
