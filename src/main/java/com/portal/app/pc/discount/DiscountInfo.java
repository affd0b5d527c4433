/*
 * Wraps either a Discount object or only a discount name. toString shows the Discount's name when
 * one is held and the stored name otherwise. getPermitted returns the Discount's permitted value,
 * or an empty string when only a name was given.
 */
package com.portal.app.pc.discount;

import com.portal.pricing.Discount;

/**
 * DiscountInfo
 */
public class DiscountInfo
{
    private String mDiscountName;
    private Discount mDiscount;
    private String mPermitted;

    public DiscountInfo(Discount discount)
    {
        super();

        mDiscount = discount;
        mPermitted = discount.getPermitted();
    }

    public DiscountInfo(String discountName)
    {
        super();
        mDiscountName = discountName;
        mPermitted = "";
    }

    public Discount getDiscount()
    {
        return mDiscount;
    }

    public String toString()
    {
        if( getDiscount() != null )
            return mDiscount.getName();
        else
            return mDiscountName;
    }

    public String getPermitted()
    {
        return mPermitted;
    }
}
