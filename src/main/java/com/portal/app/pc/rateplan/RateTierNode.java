/*
 * Builds a Swing tree node for a rate tier whose children show how the tier is priced, labelled
 * with the tier's name. setRateTier clears the children and then picks one shape in order: a
 * single RateNode for the tier's own rate; otherwise a RateNode for the first date range's rate;
 * otherwise one DayRangeNode per day range; otherwise one TODRangeNode per time-of-day range of
 * the first day range.
 */
package com.portal.app.pc.rateplan;

import com.portal.pricing.DateRange;
import com.portal.pricing.DayRange;
import com.portal.pricing.RateTier;

import javax.swing.tree.DefaultMutableTreeNode;

public class RateTierNode extends DefaultMutableTreeNode 
{
    private RateTier mTier;

    public RateTierNode(RateTier rt)
    {
        super(rt);
        // The tier is both the user object handed to super and the source from which setRateTier
        // builds the child nodes.
        setRateTier(rt);
    }

    public String toString()
    {
        return mTier.getName();
    }

    public void setRateTier(RateTier tier)
    {
        mTier = tier;
        // Clearing first means a later call replaces the subtree rather than appending to it.
        this.removeAllChildren();
        if (mTier.getRate() != null)
        {
            // just add a rate
            this.add(new RateNode(mTier.getRate()));
        }
        else
        {
            // Only date range 0 is consulted, so any further date ranges get no nodes here.
            DateRange dr = mTier.getDateRange(0);
            if (dr.getRate() != null)
            {
                // just add a rate
                this.add(new RateNode(dr.getRate()));
            }
            else if (dr.usesDayRanges())
            {
                // create and add the day ranges
                int drCount = dr.getDayRangeCount();
                for (int i = 0; i < drCount; i++)
                {
                    DayRange testDayRange = dr.getDayRange(i);
                    DayRangeNode newNode = new DayRangeNode(testDayRange);
                    add(newNode);
                }
            }
            else
            {
                // just use the time of day ranges
                DayRange dayRange = dr.getDayRange(0);
                // This branch reads only the first day range's time-of-day ranges.
                int todCount = dayRange.getTimeOfDayRangeCount();
                for (int i = 0; i < todCount; i++)
                {
                    this.add(new TODRangeNode(dayRange.getTimeOfDayRange(i)));
                }
            }
        }
    }

}
