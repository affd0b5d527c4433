/*
 * Lets the user set a product's start and end dates, each either as an explicit date and time or,
 * through a checkbox, as the epoch date. The constructor builds the layout once through
 * initDialog, which uses createDatePanel for both the start and the end group. initData copies the
 * product's dates into the controls, and collectData writes them back, so the epoch date
 * round-trips as a selected checkbox. While a checkbox is selected, actionPerformed hides that
 * group's date and time row.
 */
package com.portal.app.pc.product.wizard;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.datetime.DateSelector;
import com.portal.pricing.PricingUtils;
import com.portal.pricing.Product;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class ProductWizDatesRangePanel extends ProductWizPanel implements ActionListener {
	private ResourceBundle mBundle;
	/**
	 * Holds only the time entry; collectData passes it together with mStartDate to getMergedDate
	 * to form the start date.
	 */
	private JSpinner mStartTimeSpinner;
	private JSpinner mEndTimeSpinner;
	/**
	 * Selected means no explicit start: collectData then stores the epoch date instead of reading
	 * the pickers.
	 */
	private JCheckBox mPurchaseStartChkBox;
	private JCheckBox mPurchaseEndChkBox;
	private DateSelector mStartDate;
	private DateSelector mEndDate;
	/**
	 * Row with the date selector and time spinner for the start; it is hidden while
	 * mPurchaseStartChkBox is selected.
	 */
	private JPanel mStartTimePanel;
	private JPanel mEndTimePanel;

	public ProductWizDatesRangePanel() {
		super();
		// Must run here because initData and actionPerformed use the controls that initDialog
		// creates.
		initDialog ();
	}

	public void actionPerformed ( ActionEvent ae)
	{
		// Both checkboxes register this panel as their listener, so the event source picks the row
		// to toggle; selecting the end box hides only mEndTimePanel.
		if ( ae.getSource() == this.mPurchaseStartChkBox)
		{
			if ( this.mPurchaseStartChkBox.isSelected())
			{
				this.mStartTimePanel.setVisible( false);
			}
			else
			{
				this.mStartTimePanel.setVisible( true);
			}
		}
		else if ( ae.getSource() == this.mPurchaseEndChkBox)
		{
			if ( this.mPurchaseEndChkBox.isSelected())
			{
				this.mEndTimePanel.setVisible( false);
			}
			else
			{
				this.mEndTimePanel.setVisible( true);
			}
		}
	}

	public void initData () {
		// The product and both of its dates must be non-null, or the equals calls below throw
		// NullPointerException.
		Product p = this.getProduct();
		
		/**
		 * Fill in the Default purchase date
		 */
		Date defaultDate = PricingCenterUtils.getDefaultDateWithMidnightOffset(PricingCenter.getInstance().getActiveBucket());
		
		
		// Start Date
		if ( p.getStartDate().equals(PricingUtils.getEpochDate())) {
			// The epoch date marks no explicit start, so the box is selected and the hidden
			// pickers are preset to the default date, ready in case the user clears the box.
			this.mPurchaseStartChkBox.setSelected(true);
			this.mStartTimePanel.setVisible( false);
			this.mStartDate.setDate( defaultDate);
			((JSpinner.DefaultEditor) this.mStartTimeSpinner.getEditor()).getTextField().setValue( defaultDate);
		}
		else {
			this.mPurchaseStartChkBox.setSelected(false);
			this.mStartTimePanel.setVisible( true);
			// The same date fills both the time spinner and the date selector, and collectData
			// later combines the two.
			this.mStartTimeSpinner.setValue( p.getStartDate());
			this.mStartDate.setDate( p.getStartDate());
		}

		// End Date
		if ( p.getEndDate().equals(PricingUtils.getEpochDate())) {
			// Mirrors the start logic: the epoch end date selects the box and presets the hidden
			// pickers.
			this.mPurchaseEndChkBox.setSelected(true);
			this.mEndTimePanel.setVisible( false);
			this.mEndDate.setDate( defaultDate);
			((JSpinner.DefaultEditor) this.mEndTimeSpinner.getEditor()).getTextField().setValue( defaultDate);
		}
		else {
			this.mPurchaseEndChkBox.setSelected(false);
			this.mEndTimePanel.setVisible( true);
			this.mEndTimeSpinner.setValue( p.getEndDate());
			this.mEndDate.setDate( p.getEndDate());
		}
	}

	/**
	 * Collect the data entered in this field. Returns true if successfully
	 * collected.
	 */
	public boolean collectData (boolean isFinishedClicked) {
		Product p = this.getProduct();

		Date sDate;
		Date eDate;
				
		// Writes the same epoch marker that initData tests for, so reopening the wizard shows the
		// box still selected.
		if (mPurchaseStartChkBox.isSelected()) {
			sDate = PricingUtils.getEpochDate();
		} else {
			try {
				sDate = PricingCenterUtils.getMergedDate( mStartDate, this.mStartTimeSpinner);
			} catch (IllegalArgumentException e) {
				PricingCenterUtils.logStackTrace (2, "Dates entered are probably not in the expected format", e);
				return false;
			}
		}

		if (mPurchaseEndChkBox.isSelected()) {
			eDate = PricingUtils.getEpochDate();
		} else {
			try {
				eDate = PricingCenterUtils.getMergedDate( mEndDate, this.mEndTimeSpinner);
			} catch (IllegalArgumentException e) {
				PricingCenterUtils.logStackTrace (2, "Dates entered are probably not in the expected format", e);
				return false;
			}
		}
		
		// The period is checked only when Finish is pressed; on other calls, an invalid range is
		// still stored.
		if ( isFinishedClicked == true)
		{
			if (!PricingCenterUtils.isValidPeriod( sDate, eDate)) {
				this.mStartDate.requestFocus ();
				PricingCenterUtils.showErrorDialog(this, mBundle.getString("errMessage.invalidDate"));
				return false;
			}
		}
		
		// Both dates are set only after every check has passed, so a false return never leaves the
		// product half updated.
		p.setStartDate( sDate);
		p.setEndDate( eDate);
		
		return true;
	}

	private void initDialog ()
	{

		// Get the localised resources
		this.mBundle = PricingCenter.getInstance().getResourceBundle();

		/**
		 * Define the items in the panel
		 */
		GridBagConstraints gbc = new GridBagConstraints ();
		// Top 10, left 10, bottom 0, right 10, shared by every row of mainPanel.
		Insets insets = new Insets (10, 10, 0, 10);

		JPanel mainPanel = new JPanel ();
		mainPanel.setLayout (new GridBagLayout ());
		gbc.gridx = 0;
		gbc.gridy = 0;
		// With weightx 1.0, fill NONE and WEST anchoring, each row keeps its preferred width and
		// sits at the left of the extra space.
		gbc.weightx = 1.0D;
		gbc.weighty = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.insets = insets;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.NONE;
		
		MultiLineLabel desc1Lbl = new MultiLineLabel( mBundle.getString( "productWizard.productDates.desc1"));
		mainPanel.add (desc1Lbl, gbc);

		MultiLineLabel desc2Lbl = new MultiLineLabel( mBundle.getString( "productWizard.productDates.desc2"));

		gbc.gridy = 1;
		mainPanel.add (desc2Lbl, gbc);

		// start date
		GroupPanel purchaseRangePanel = new GroupPanel ( mBundle.getString( "productWizard.productDates.startDate"));
		// The box starts selected; initData later sets the real state from the product.
		this.mPurchaseStartChkBox = new JCheckBox ( mBundle.getString( "productWizard.productDates.chkBox.startDate.immediate"), true);
		this.mPurchaseStartChkBox.addActionListener( this);
		this.mStartTimePanel = new JPanel ();
		this.mStartDate = new DateSelector ();
		this.mStartTimeSpinner = new JSpinner( new SpinnerDateModel());
		createDatePanel( purchaseRangePanel, this.mPurchaseStartChkBox, this.mStartTimePanel, 
			this.mStartDate, this.mStartTimeSpinner);
		
		gbc.gridy = 2;
		mainPanel.add ( purchaseRangePanel, gbc);

		// end date
		GroupPanel ownershipRangePanel = new GroupPanel ( mBundle.getString( "productWizard.productDates.endDate"));
		this.mPurchaseEndChkBox = new JCheckBox ( mBundle.getString( "productWizard.productDates.chkBox.endDate.never"), true);
		this.mPurchaseEndChkBox.addActionListener( this);
		this.mEndTimePanel = new JPanel ();
		this.mEndDate = new DateSelector ();
		this.mEndTimeSpinner = new JSpinner( new SpinnerDateModel());
		createDatePanel( ownershipRangePanel, this.mPurchaseEndChkBox, this.mEndTimePanel, 
			this.mEndDate, this.mEndTimeSpinner);

		gbc.gridy = 3;
		mainPanel.add ( ownershipRangePanel, gbc);
		
		ImageIcon image = new ImageIcon( PFCImage.getImage( this.getClass(), 
				mBundle.getString("productWizard.productDates.gif")));

		setMainPanel( mainPanel);
		setImagePanel( image);
	}
	
    private void createDatePanel ( GroupPanel gp, JCheckBox chkBox, 
        JPanel subPanel, DateSelector dateSelector, JSpinner spinner)
    {
        // A two-row grid gives the checkbox line and the date and time row equal heights.
        gp.setLayout (new GridLayout ( 2 , 1));

        JPanel topLine = new JPanel ();
        topLine.setLayout (new BoxLayout ( topLine , BoxLayout.X_AXIS));
        
        topLine.add ( chkBox);

        // The glue takes up the remaining width, keeping the checkbox at the left edge.
        topLine.add (Box.createGlue ());
        gp.add ( topLine);

        subPanel.setLayout ( new BoxLayout ( subPanel, BoxLayout.X_AXIS));
        PricingCenterUtils.setSpinnerTimeFormat ( spinner);

        subPanel.add (new JLabel ( mBundle.getString ("common.label.date")));
        subPanel.add ( dateSelector);

        subPanel.add (new JLabel ( mBundle.getString ("common.label.time")));
        subPanel.add ( spinner);

        gp.add ( subPanel);
    }
}
