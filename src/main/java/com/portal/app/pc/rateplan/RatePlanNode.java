/*
 * Tree node for a RatePlan whose label is the plan name; setRatePlan discards existing children
 * and adds one RateTierNode per rate tier, in the plan's tier order.
 */
package com.portal.app.pc.rateplan;

import com.portal.pricing.RatePlan;
import com.portal.pricing.RateTier;

import javax.swing.tree.DefaultMutableTreeNode;

public class RatePlanNode extends DefaultMutableTreeNode
{
	
	private RatePlan mRatePlan;
	
	public RatePlanNode(RatePlan ratePlan)
	{
		super(ratePlan);
		setRatePlan(ratePlan);
	}

	public String toString()
	{
		return mRatePlan.getName();
	}
	
	public void setRatePlan(RatePlan rp)
	{
		mRatePlan = rp;
		removeAllChildren();
		
		int size = mRatePlan.getRateTierCount();
		RateTier rt;
		RateTierNode rnode;
		for(int i = 0; i < size; i++)
		{
			rt = mRatePlan.getRateTier(i);
			rnode = new RateTierNode(rt);
			this.add(rnode);
		}
	}
	
}
