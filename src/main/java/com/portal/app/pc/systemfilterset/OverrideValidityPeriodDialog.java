/*
 * Edits one shared validity window, a start and an end, for every SystemProductDiscount value in a
 * HashMap given to setData. Each end of the window is either a date selector combined with a time
 * spinner, or a check box meaning "immediately" or "never". The check box case is stored as the
 * epoch date from PricingUtils. The OK handler runs validateDateRange, which builds both bounds,
 * checks their order, and checks them against each entry's own product or discount validity. It
 * writes the window into every entry and then calls fireObjectChanged with the same map.
 */
package com.portal.app.pc.systemfilterset;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.datetime.DateSelector;
import com.portal.pricing.PricingUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

public class OverrideValidityPeriodDialog extends PricingCenterDialog
{
    private ResourceBundle mBundle;

    private JLabel         mStartLbl;
    private JSpinner       mStartTime;
    private DateSelector   mStartDate;
    private JCheckBox      mStartImmediatelyChk;

    private JLabel         mEndLbl;
    private JSpinner       mEndTime;
    private DateSelector   mEndDate;
    private JCheckBox      mNeverEndsChk;

    /**
     * This map is supplied by setData, emptied by recycle, updated in place on OK, and passed to
     * fireObjectChanged.
     */
    private HashMap mSystemProductDiscount;
    /**
     * This format is used only to render dates inside the error messages.
     */
    private SimpleDateFormat mFormat = new SimpleDateFormat("MMM dd, yyyy - HH:mm:ss");
    /**
     * Constructor
     * @param owner jframe
     */
    public OverrideValidityPeriodDialog(JFrame owner)
    {
        super(owner);

        mBundle = PricingCenter.getInstance().getResourceBundle();
        setTitle(mBundle.getString("systemfilterset.overridevalidity.dialog.title"));

        init();
        pack();
    }

    /**
     * Constructor
     * @param owner dialog
     */
    public OverrideValidityPeriodDialog(Dialog owner)
    {
        super(owner);

        mBundle = PricingCenter.getInstance().getResourceBundle();
        setTitle(mBundle.getString("systemfilterset.overridevalidity.dialog.title"));

        init();
        pack();
    }

    private void init()
    {
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        GridBagConstraints gbc = new GridBagConstraints();

        MultiLineLabel label = new MultiLineLabel(mBundle.getString("systemfilterset.overridevalidity.dialog.legend"));
        PricingCenterUtils.makeBackgroundLighter(label);
        
        JPanel mainPanel = new JPanel(new GridBagLayout());
        JPanel datePanel = new JPanel(new GridBagLayout());
        
        panel.add(label, BorderLayout.NORTH);
        panel.add(mainPanel, BorderLayout.CENTER);
        
        //main panel
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mainPanel.add(new JLabel(mBundle.getString("systemfilterset.overridevalidity.dialog.label")), gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(5, 0, 0, 0);
        mainPanel.add(datePanel, gbc);
        
        //datePanel
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        mStartLbl = new JLabel(mBundle.getString("common.start.label"));
        datePanel.add(mStartLbl, gbc);

        mStartTime = new JSpinner(new SpinnerDateModel());
        PricingCenterUtils.setSpinnerTimeFormat(mStartTime);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0 , 5, 0, 0);
        datePanel.add(mStartTime, gbc);

        mStartDate = new DateSelector();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0 , 5, 0, 0);
        datePanel.add(mStartDate, gbc);

        mStartImmediatelyChk = new JCheckBox(mBundle.getString("common.immediately.name"));
        mStartImmediatelyChk.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                // Ticking the box disables the label, time spinner and date selector, because
                // their values are ignored while it is ticked. Unticking it enables them again.
                boolean select = !mStartImmediatelyChk.isSelected();
                mStartLbl.setEnabled(select);
                mStartTime.setEnabled(select);
                mStartDate.setEnabled(select);
            }
        });
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0 , 5, 0, 0);
        datePanel.add(mStartImmediatelyChk, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0 , 0, 0, 0);
        mEndLbl = new JLabel(mBundle.getString("common.end.label"));
        datePanel.add(mEndLbl, gbc);

        mEndTime = new JSpinner(new SpinnerDateModel());
        PricingCenterUtils.setSpinnerTimeFormat(mEndTime);
        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0 , 5, 0, 0);
        datePanel.add(mEndTime, gbc);

        mEndDate = new DateSelector();
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0 , 5, 0, 0);
        datePanel.add(mEndDate, gbc);

        mNeverEndsChk = new JCheckBox(mBundle.getString("common.never.name"));
        mNeverEndsChk.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent ie)
            {
                // Works the same way as the start check box, but for the end controls.
                boolean select = !mNeverEndsChk.isSelected();
                mEndLbl.setEnabled(select);
                mEndTime.setEnabled(select);
                mEndDate.setEnabled(select);
            }
        });
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0 , 5, 0, 0);
        datePanel.add(mNeverEndsChk, gbc);

        super.setMainPanel(panel);

        // The dialog closes only when validateDateRange returns true, which happens only after
        // every entry has been updated.
        super.setButtonListener(1, new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                if(validateDateRange())
                {
                	fireObjectChanged(mSystemProductDiscount);
                    setVisible(false);
                }
            }
        });
    }

    private boolean validateDateRange()
    {
    	// Both bounds become Calendars whose epoch time either encodes "immediately" or "never",
    	// or holds the chosen date and time. The two flags record which case applied.
    	Date aTime = null;
        Date cTime = null;
        Calendar fromDateTime = null;
        Calendar toDateTime = null;
        
        //start date
        boolean startsImmediately = false;
        boolean neverExpires = false;
        if(!(mStartImmediatelyChk).isSelected())
        {
            aTime = (Date) mStartTime.getValue();
        	fromDateTime = getCombinedDate(mStartDate.getDate(), aTime);
        }
        else
        {
        	// The epoch date stands for "starts immediately", so it is stored instead of the
        	// current time.
        	fromDateTime = Calendar.getInstance();
        	fromDateTime.setTime(PricingUtils.getEpochDate());
        	startsImmediately = true;
        }

        if(!mNeverEndsChk.isSelected())
        {
            cTime = (Date) mEndTime.getValue();
            toDateTime = getCombinedDate(mEndDate.getDate(), cTime);
        }
        else
        {
        	// The epoch date is also the "never ends" value, which is why the order checks below
        	// are skipped when neverExpires is true.
        	toDateTime = Calendar.getInstance();
        	toDateTime.setTime(PricingUtils.getEpochDate());
        	neverExpires = true;
        }

        // Both bounds must be at or after the epoch date, otherwise the else branch reports the
        // epoch date and both chosen values.
        if(fromDateTime.getTimeInMillis() >= PricingUtils.getEpochDate().getTime() &&
        		toDateTime.getTimeInMillis() >= PricingUtils.getEpochDate().getTime())
        {
        	//check if end date is selected
            if(!neverExpires)
        	{
        		//start and end must differ
        		if(toDateTime.getTimeInMillis() == fromDateTime.getTimeInMillis())
        		{
                    PricingCenterUtils.showErrorDialog(this, mBundle.getString("errMessage.invalid.startenddate"));
                    return false;
        		}
        		else if(toDateTime.getTimeInMillis() < fromDateTime.getTimeInMillis())
        		{
                    PricingCenterUtils.showErrorDialog(this, mBundle.getString("errMessage.invalidDate"));
                    return false;
        		}
        	}
        	
            for(Iterator iter = mSystemProductDiscount.values().iterator(); iter.hasNext();)
            {
            	SystemProductDiscount sysDiscount = (SystemProductDiscount)iter.next();
            	// An entry whose own validity bound equals the epoch date puts no limit on that
            	// side of the override.
            	boolean discountNeverStarts = sysDiscount.getProductOrDiscountValidFrom().equals(PricingUtils.getEpochDate());
            	boolean discountNeverExpires = sysDiscount.getProductOrDiscountValidTo().equals(PricingUtils.getEpochDate());
            	
            	// The override may not begin before the entry's product or discount start.
            	// Choosing "immediately" counts as too early whenever that start is set. For
            	// example, a product valid from 09:00 on day D rejects a start of 08:00 on D but
            	// accepts 10:00. The first entry that fails stops the loop and shows its type,
            	// name and start date.
            	if(!discountNeverStarts &&
            			(startsImmediately || fromDateTime.getTimeInMillis() < sysDiscount.getProductOrDiscountValidFrom().getTime()))
            	{
            		PricingCenterUtils.showErrorDialog(this, MessageFormat.format(mBundle.getString("systemfilterset.overridevalidity.startdate.invalid"),
        					new String[]{sysDiscount.getType().toLowerCase(), sysDiscount.getName(),
            				sysDiscount.getType().toLowerCase(), mFormat.format(sysDiscount.getProductOrDiscountValidFrom())}));
            		return false;
            	}
            	else if(!discountNeverExpires &&
	        			(neverExpires || toDateTime.getTimeInMillis() > sysDiscount.getProductOrDiscountValidTo().getTime()))
	        	{
            		PricingCenterUtils.showErrorDialog(this, MessageFormat.format(mBundle.getString("systemfilterset.overridevalidity.enddate.invalid"),
        					new String[]{sysDiscount.getType().toLowerCase(), sysDiscount.getName(),
            				sysDiscount.getType().toLowerCase(), mFormat.format(sysDiscount.getProductOrDiscountValidTo())}));
            		return false;
            	}
            	
            }
            // Entries are updated only after every entry has passed.
            for(Iterator iter = mSystemProductDiscount.values().iterator(); iter.hasNext();)
            {
                SystemProductDiscount sysDiscount = (SystemProductDiscount)iter.next();
                sysDiscount.setValidFrom(fromDateTime.getTime());
                sysDiscount.setValidTo(toDateTime.getTime());
            }
            return true;
        }
        else
        {
            PricingCenterUtils.showErrorDialog(this,
                    MessageFormat.format(mBundle.getString("errMessage.invalid.startdate"),
                            new String[]{mFormat.format(PricingUtils.getEpochDate()),
        						mFormat.format(fromDateTime.getTime()),
        						mFormat.format(toDateTime.getTime())}));
            return false;
        }
    }
    
    /**
     * The year, month and day come from mainDate, and the hour, minute and second come from time.
     * For example, day D at 00:00:00 combined with a spinner value of 14:30:15 gives day D at
     * 14:30:15. Milliseconds are kept from mainDate.
     */
    private Calendar getCombinedDate(Date mainDate, Date time)
    {
		Calendar mainDateTime = Calendar.getInstance();
		mainDateTime.setTime(mainDate);

		//Get Time
		Calendar newAdminFee_Time = Calendar.getInstance();
		newAdminFee_Time.setTime(time);
		mainDateTime.set(Calendar.HOUR_OF_DAY, newAdminFee_Time.get(Calendar.HOUR_OF_DAY));
		mainDateTime.set(Calendar.MINUTE, newAdminFee_Time.get(Calendar.MINUTE));
		mainDateTime.set(Calendar.SECOND, newAdminFee_Time.get(Calendar.SECOND));
		
		return mainDateTime;
    }

    /* (non-Javadoc)
     * @see com.portal.app.pc.utils.PricingCenterDialog#recycle()
     */
    public void recycle()
    {
    	// Both check boxes start ticked, which disables all the date controls through their
    	// listeners until setData preloads a single entry.
    	mStartImmediatelyChk.setSelected(true);
    	mNeverEndsChk.setSelected(true);
    	if (mSystemProductDiscount != null)
    	{
    		// The map from the previous setData call is emptied in place before setData stores the
    		// new reference.
    		mSystemProductDiscount.clear();
    	}
    }

    /* (non-Javadoc)
     * @see com.portal.app.pc.utils.PricingCenterDialog#setData(java.lang.Object, boolean)
     */
    public void setData(Object aParam, boolean newDlg)
    {
        if(aParam == null || !(aParam instanceof HashMap))
        {
            return;
        }
        recycle();
        mSystemProductDiscount = (HashMap)aParam;
        // The current window is preloaded only when the map holds exactly one entry. With several
        // entries the controls keep the ticked defaults from recycle.
        if(mSystemProductDiscount.size() == 1)
        {
        	for(Iterator iter = mSystemProductDiscount.values().iterator(); iter.hasNext();)
        	{
        		SystemProductDiscount sysDiscount = (SystemProductDiscount)iter.next();
        		// An entry whose start is the epoch date leaves "immediately" ticked. Any other
        		// start fills the spinner and the date selector and unticks the box, which enables
        		// those controls again.
        		if(!sysDiscount.getValidFrom().equals(PricingUtils.getEpochDate()))
        		{
        			//start
        			mStartTime.setValue(sysDiscount.getValidFrom());
                    mStartDate.setDate(sysDiscount.getValidFrom());
                    mStartImmediatelyChk.setSelected(false);
        		}
        		
        		if(!sysDiscount.getValidTo().equals(PricingUtils.getEpochDate()))
        		{
            		//end
            		mEndTime.setValue(sysDiscount.getValidTo());
                    mEndDate.setDate(sysDiscount.getValidTo());
                    mNeverEndsChk.setSelected(false);
        		}
        	}
        }
    }
}
