/*
 * A tree node labelled by its time-of-day range's name, with one RateNode child if the range has a
 * rate. Resetting the range clears its children first.
 */
package com.portal.app.pc.rateplan;

import com.portal.pricing.Rate;
import com.portal.pricing.TimeOfDayRange;

import javax.swing.tree.DefaultMutableTreeNode;

public class TODRangeNode extends DefaultMutableTreeNode
{
    private TimeOfDayRange mTODRange;

    public TODRangeNode(TimeOfDayRange todr)
    {
        super(todr);
        setTODRange(todr);
    }

    public String toString()
    {
        return mTODRange.getName();
    }

    public void setTODRange(TimeOfDayRange todr)
    {
        mTODRange = todr;
        this.removeAllChildren();
        
        // add its rate
        Rate rate = mTODRange.getRate();
        // A range without a rate leaves this node a leaf.
        if (rate != null)
        {
            add(new RateNode(rate));
        }
    }

}
