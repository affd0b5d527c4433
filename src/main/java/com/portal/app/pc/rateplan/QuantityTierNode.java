package com.portal.app.pc.rateplan;

import com.portal.app.pc.PricingCenter;
import com.portal.pricing.QuantityTier;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * An override of a DefaultMutableTreeNode which adapts a QuantityTier so that it
 * can be rendered inside a JTree properly.
 */
public class QuantityTierNode extends DefaultMutableTreeNode
{
    private QuantityTier    mQtyTier;
    
    /**
     * The tier is kept both as the node's user object and in mQtyTier for toString.
     */
    public QuantityTierNode(QuantityTier qtyTier)
    {
        //
        //  Make the call to the super-class TreeNode constructor passing the
        //  QuantityTier as the user object.
        //
        super(qtyTier);
        mQtyTier = qtyTier;
    }
    
    /**
     * Gets the name of the quantity tier, using the decimal precision
     * preference when it is set.
     */
    public String toString()
    {        
        //
        //  Load the decimal precision preference.
        //
        String precisionString = 
                PricingCenter.getInstance().getPreferenceSetting("com.portal.app.pc.decimal.precision");
        if (precisionString != null)
        {
            // The preference must be an integer string, or Integer.valueOf throws
            // NumberFormatException.
            int precision = Integer.valueOf(precisionString).intValue(); 
            return mQtyTier.getObjName(precision);
        }
        
        //
        //  If we get here the decimal precision preference is not set,
        //  so return the default name from the QuantityTier.
        //
        return mQtyTier.getObjName();
    }
}
