package com.portal.app.pc.rateplan;

import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pricing.DayRange;
import com.portal.pricing.Rate;
import com.portal.pricing.TimeOfDayRange;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Panel which provides the contents for the right side of the Day Range window.
 *
 * @see RatePlanPanel
 *
 */

public class DayRangeDetail extends RatePlanPanel {

    /**
     * False while setData pushes values into the widgets, so the checkbox listener does not treat
     * that as a user change. It is also false until the first setData.
     */
    private boolean newSelection;

	/** Holds value of property mDayRange. */
    private DayRange mDayRange;

    /** Holds value of property mDayRangePanel. */
    private DayRangePanel mDayRangePanel;

	/** Holds value of property mUseTODRange. */
    private JCheckBox mUseTODRange;

	/** Holds value of property mName. */
    private JTextField mName;

	/**
	 * DayRangeDetail constructor
	 */
    public DayRangeDetail() {
        // init reads mBundle from RatePlanPanel, so the superclass constructor must already have
        // set it.
        init();
    }

	/**
	 * Set the data for this day range panel.
	 *
	 * @param object the day range
	 */
	public void setData( Object object ) {
        // Null or a non-DayRange is ignored, and the panel keeps showing the previous day range.
        if( object == null || !( object instanceof DayRange ) ) {
            return;
        }

		/* Disable the new selection flag */
		newSelection = false;

		/* Set the day range */
        mDayRange = (DayRange)object;
        
        /* Set the data */
        mDayRangePanel.setData( mDayRange );

		/* Set the name for this day range */
        mName.setText( mDayRange.getName() );

		/* Is a rate specified or is a time of day range */
        mUseTODRange.setSelected( mDayRange.getRate() == null ? true : false );

		/* Enable the new selection flag */
		newSelection = true;
    }

	/* Initialize the panel */
    private void init() {
		/* Set the layout for the panel */
        setLayout( new GridBagLayout() );

		/* Create the label for the name of the day range */
		JLabel label = new JLabel( mBundle.getString("dayrange.name") );
        GridBagConstraints gbc = new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
														 GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 );
        add( label, gbc );

		/* Create the name text field */
        mName = new JTextField();
        mName.addKeyListener( new KeyAdapter() {
            public void keyReleased( KeyEvent e ) {
                // Every key release copies the whole text into the day range, so setData must have
                // run before the field is typed in.
                mDayRange.setName( mName.getText() );
				fireNameChanged( mDayRange );
            }
        });
        gbc = new GridBagConstraints( 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 );
        add( mName, gbc );

		/* Create a checkbox to indicate whether to use a time of day range */
        mUseTODRange = new JCheckBox( mBundle.getString("dayrange.useTOD")  );
        mUseTODRange.addItemListener( new ItemListener() {
            public void itemStateChanged( ItemEvent e ) {
				if( newSelection ) {
					useTODRanges();
				}
            }
        });
        gbc = new GridBagConstraints( 0, 1, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                                      GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 );
        add( mUseTODRange, gbc );

		/* Create the day range panel to display the days of the week, date and month s of the year */
        gbc = new GridBagConstraints( 0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                                      GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 );

        mDayRangePanel = new DayRangePanel();
        add( mDayRangePanel, gbc );
    }

	/* Whether to use time of day ranges for a day range */
	private void useTODRanges() {
		if( !mUseTODRange.isSelected() ) {
			/* Check to see if there are existing TODs */
            if( mDayRange.getTimeOfDayRangeCount() == 0 ) {
				/* No TODs so don't need to do anything */
                return;
            }

			/* Warn user of deleting TODs */
            String[] options = new String[] {mBundle.getString("common.button.ok.name"), 
                                             mBundle.getString("common.button.cancel.name")};
            
            // A return of 0 is the OK choice; any other answer leaves the day range unchanged.
            int ret = PricingCenterUtils.showOKCancelWarningDialog( this, mBundle.getString("dayrange.useTOD.warning") );

			/* Based on selection; create a new rate and remove TOD or unmark the use of TODs */
            if( ret == 0 ) {
    			/* Clear out any TODs */
                mDayRange.clearRates();
                // Both the rates and the time of day ranges are cleared before a fresh Rate is
                // set, so afterwards the day range holds only that rate.
                mDayRange.clearTimeOfDayRanges();

    			/* Create a new rate and set it for the day range */
                Rate rate = new Rate( mDayRange.getRatePlan() );
    
                mDayRange.setRate( rate );
				fireStructureChanged( mDayRange );
            } else {
				/* Keep the checkbox ticked since the TODs remain */
				newSelection = false;
				mUseTODRange.setSelected( true );
				newSelection = true;
            }
        } else {
			/* Create a new TOD range and set the rate from that of the DR */
            TimeOfDayRange tod = new TimeOfDayRange( mDayRange.getRatePlan(), mDayRange );
            mDayRange.addTimeOfDayRange( tod );
            // The rate must be handed to the new range before it is cleared from the day range
            // below, or it would be lost. Afterwards only the time of day range holds it.
            tod.setRate( mDayRange.getRate() );

			/* Remove the rate from the DR */
            mDayRange.setRate( null );

			/* Notify the listeners that a TOD has been added */
			fireStructureChanged( mDayRange );
        }
    }
}
