/*
 * Tree node for a Rate: its label is the rate's description, and setRate rebuilds its children as
 * one QuantityTierNode per quantity tier, in tier order.
 */
package com.portal.app.pc.rateplan;

import com.portal.pricing.QuantityTier;
import com.portal.pricing.Rate;

import javax.swing.tree.DefaultMutableTreeNode;

public class RateNode extends DefaultMutableTreeNode
{
	
	private Rate mRate;
	
	public RateNode(Rate rate)
	{
		super(rate);
		setRate(rate);
	}

	public String toString()
	{
		return mRate.getDescription();
	}
	
	public void setRate(Rate rate)
	{
		mRate = rate;
		
		removeAllChildren();
		
		int size = mRate.getQuantityTierCount();
		QuantityTier qt;
		QuantityTierNode qnode;
		for(int i = 0; i < size; i++)
		{
			qt = mRate.getQuantityTier(i);
			qnode = new QuantityTierNode(qt);
			this.add(qnode);
		}
	}
	
}
