package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.rateplan.RatePlanDialog;
import com.portal.app.pc.rollover.RolloverDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.pricing.Product;
import com.portal.pricing.RatePlanArray;
import com.portal.pricing.Rollover;
import com.portal.pricing.UsageMap;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel based on a JLabel which is there solely to display
 * information about a single rate plan and the intricacies
 * of editing it or opening it.
 */

public class SingleRatePlanPanel extends JPanel
{
	/**
	 *  Private variables
	 */
	private JButton mEditRPBtn = new JButton(); ;
	/**
	 * Holds only the plan name; setData shows it after mRatePlanNamePrefix, and the listeners
	 * below show the bare name.
	 */
	private JLabel mSingleRatePlanName = new JLabel ();
	
	private String mRatePlanNamePrefix = new String();

	/**
	 * initPanel replaces this label with a new one before it is added to the layout.
	 */
	private JLabel mHelpText = new JLabel();
	
	private Product mProduct;
	private UsageMap mUsageMap;


	private ResourceBundle mBundle;
	
	private RatePlanPropertyChangeListener mPropListener;
	private RolloverPropertyChangeListener mRolloverListener;
	private ProductDialog mParentDlg;
	
	/**
	 * Constructor
	 */
	public SingleRatePlanPanel ()
	{
		super();
		
		this.mBundle = PricingCenter.getInstance().getResourceBundle();
		
		// mBundle must be set first because initPanel reads all its texts from it.
		this.initPanel();
	}

	/**
	 * Set the data on this panel.
	 * @param product
	 * @param ratePlanName
	 * @param usageMap
	 */
	public void setData (Product product , String ratePlanName , UsageMap usageMap, boolean type ) 
	{	
		this.mProduct = product;
		
		// The flag only picks the help text and button caption; the button action chooses the
		// dialog from mUsageMap.isRolloverUsageMap().
		if ( type == true )
		{
			mHelpText.setText( mBundle.getString("product.rollover.hlptxt"));
			mEditRPBtn.setText( mBundle.getString("product.rollover.openrollover.button.txt"));
		}
		else
		{
			mHelpText.setText( mBundle.getString("product.single.rateplan.hlptxt"));
			mEditRPBtn.setText( mBundle.getString("product.common.button.txt"));
		}
		this.mSingleRatePlanName.setText( this.mRatePlanNamePrefix + ratePlanName);
		
		
		this.mUsageMap = usageMap; 
	}

	/**
	 * Recycle everything because we are either transitioning
	 * from this panel, or this panel is being recycled.
	 */
	public void recycle ()
	{
		// Help text and button caption keep their last values until the next setData, and pressing
		// the button before then fails on the null usage map.
		this.mProduct = null;
		this.mUsageMap = null;
		
		this.mSingleRatePlanName.setText( "");
	}

	/**
	 * Initialize the dialog.
	 */
	private void initPanel ()
	{
		/**
		 * Create the labels and buttons.
		 */
		this.mHelpText = new JLabel ( mBundle.getString("product.single.rateplan.hlptxt"));
					
		this.mEditRPBtn.setText( mBundle.getString("product.common.button.txt"));
		
		this.mRatePlanNamePrefix = mBundle.getString("product.single.ratepla.prefix");
		
		GridBagConstraints cons= new GridBagConstraints();
		/**
		 * Adding all components with the layout
		 */
		this.setLayout (new GridBagLayout());

		cons.gridx = 0;
		cons.gridy = 0;
		cons.weightx = 0.0;
		cons.weighty = 0.0;
		cons.anchor = GridBagConstraints.CENTER;
		cons.insets = new Insets(0,0,0,0);
		this.add (this.mHelpText, cons);

		cons.gridy = 1;
		cons.anchor = GridBagConstraints.WEST;
		cons.insets = new Insets(15,0,15,0);
		this.add (this.mSingleRatePlanName, cons);

		cons.gridy = 2;
		cons.anchor = GridBagConstraints.CENTER;
		cons.insets = new Insets(0,0,0,0);
		this.add (this.mEditRPBtn, cons);

		/**
		 * Add action listener
		 */
		EditRateplanAction ra = new EditRateplanAction();
		this.mEditRPBtn.addActionListener( ra);
	}
	
	/**
	 * Process all action events from this panel.
	 */
	class EditRateplanAction implements ActionListener {
		public void actionPerformed ( ActionEvent ae)
		{
			/*
			 * Lets open the Rate Plan Dialog. To do this, we have to find out
			 * if there is a rate plan already associated with the usage map,
			 * and if so, then lets set this up on the required dialog.
			 */
			JFrame parentFrame = PricingCenter.getInstance().getApplicationFrame();
			// The product dialog is looked up again on each press and becomes the parent of the
			// rate plan or rollover dialog.
			mParentDlg = (ProductDialog) DialogFactory.getDialog ( parentFrame , ProductDialog.class.getName());
			if ( mUsageMap.isRolloverUsageMap() )
			{
				// Rollover
				launchRolloverDialog ( mParentDlg);
			}
			else
			{
				// RatePlan
				launchRatePlanDialog ( mParentDlg);
			}
		}

		/**
		 * Launch the Rollover dialog.
		 * @param parentDlg
		 */
		private void launchRolloverDialog(ProductDialog parentDlg) 
		{
			// Created once and reused, so every rollover dialog opened from this panel reports to
			// the same listener.
			if ( mRolloverListener == null)
			{
				mRolloverListener = new RolloverPropertyChangeListener();
			}
			
			Rollover rollover = mUsageMap.getRollover();
			
			// Create the dialog.
			RolloverDialog rolloverDlg = (RolloverDialog) DialogFactory.getDialog ( 
					mParentDlg , RolloverDialog.class.getName(), mRolloverListener);
			
			// Set up a new rollover if the usage map has none
			if ( rollover == null)
			{
				// This new rollover is attached to the usage map only when the listener receives
				// it back.
				rollover = new Rollover();
			}
			
			// if the name is "" then set it to the UsageMap's name
			if ( rollover.getName ().equals( ""))
			{
				rollover.setName( mUsageMap.getRatePlanName());
			}
			rolloverDlg.setData( rollover , true);
			rolloverDlg.setVisible( true);
			
		}

		/**
		 * Launch the standard rate plan dialog.
		 * @param parentDlg
		 */
		private void launchRatePlanDialog(ProductDialog parentDlg)
		{
			
			if ( mPropListener == null)
			{
				mPropListener = new RatePlanPropertyChangeListener();
			}
			
			RatePlanDialog ratePlanDlg = (RatePlanDialog) DialogFactory.getDialog ( parentDlg , RatePlanDialog.class.getName(), mPropListener);
			// Get the rate plan associated with the UsageMap
			RatePlanArray ratePlan = mUsageMap.getRatePlanAt( 0);
			/*
			 * An existing rate plan that is neither new nor dirty is opened with its
			 * data filled in. All other cases open the rate plan as a new one. What is
			 * done with the new rate plan comes under the purview of the listener class.
			 */
			if (( ratePlan == null) || ratePlan.isNew() || ratePlan.isDirty() )
			{
				ratePlanDlg.setData( ratePlan, true);
			}
			else
			{
				ratePlanDlg.setData( ratePlan, false);
			}
			
			// Open the dialog
			ratePlanDlg.setVisible( true);
		}

	}

	/**
	 * Listener class that gets rateplan details from the dialog.
	 */
	class RatePlanPropertyChangeListener implements PropertyChangeListener
	{
		/**
		 * Only a "cloned" event carrying a RatePlanArray is applied; any other event or value is
		 * ignored.
		 */
		public void propertyChange (PropertyChangeEvent pce)
		{
			// Uses the usage map current when the event fires, not the one that was set when the
			// dialog opened.
			UsageMap usageMap = mUsageMap;
			Object usageObj;
			if ( "cloned".equals( pce.getPropertyName()))
			{
				usageObj = pce.getNewValue();
				if ( usageObj instanceof RatePlanArray)
				{	
					RatePlanArray ratePlanObj = (RatePlanArray) usageObj;
					
					// Set the name on the UsageMap
					usageMap.setRatePlanName( ratePlanObj.getName());
					mProduct.setDirty(true);
					
					// Store the rate plan and set the name on the label up top
					usageMap.setRatePlanAt( 0, ratePlanObj);
					mSingleRatePlanName.setText( ratePlanObj.getName());
				}
			}
			
		}
	}

	class RolloverPropertyChangeListener implements PropertyChangeListener
	{
		/**
		 * Accepts both "cloned" and "changed" events, unlike the rate plan listener, which accepts
		 * only "cloned".
		 */
		public void propertyChange (PropertyChangeEvent pce)
		{
			UsageMap usageMap = mUsageMap;
			Object usageObj;
			if ( "cloned".equals( pce.getPropertyName())
					|| "changed".equals( pce.getPropertyName()))
			{
				usageObj = pce.getNewValue();
				// If the Rollover has changed 
				if ( usageObj instanceof Rollover)
				{	
					Rollover rolloverObj = (Rollover) usageObj;
					
					// Set the name on the UsageMap
					usageMap.setRatePlanName( rolloverObj.getName());
					// This replaces the usage map's rollover, so a rollover created at launch
					// becomes attached here.
					usageMap.setRollover( rolloverObj);
					mProduct.setDirty(true);
					
					// Set the name on the label up top
					mSingleRatePlanName.setText( rolloverObj.getName());
				}				
			}
			
		}
	}

}
