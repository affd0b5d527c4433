/*
 * Wraps a DayRange as a tree node whose children mirror how it is priced: one RateNode when the
 * range has a rate, otherwise one TODRangeNode per time-of-day range in index order.
 */
package com.portal.app.pc.rateplan;

import com.portal.pricing.DayRange;
import com.portal.pricing.Rate;
import com.portal.pricing.TimeOfDayRange;

import javax.swing.tree.DefaultMutableTreeNode;

public class DayRangeNode extends DefaultMutableTreeNode
{
    private DayRange mDayRange;

    public DayRangeNode(DayRange dayRange) {
        super( dayRange );
        setDayRange( dayRange );
    }

    public String toString() {
        return mDayRange.getName();
    }

    public void setDayRange( DayRange dayRange ) {
        mDayRange = dayRange;

        // Clearing the old children first lets a repeat call rebuild the subtree instead of
        // appending duplicates.
        removeAllChildren();

        Rate rateObj = mDayRange.getRate();
        if( rateObj != null ) {
            add( new RateNode( rateObj ) );
        } else {
            for( int i = 0, count = mDayRange.getTimeOfDayRangeCount(); i < count; i++ ) {
                TimeOfDayRange todRange = mDayRange.getTimeOfDayRange( i );
                add( new TODRangeNode( todRange ) );
            }
        }
    }
}
