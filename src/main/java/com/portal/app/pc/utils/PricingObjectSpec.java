/*
 * Pairs a pricing object with a boolean clone flag; the constructor routes both values through the
 * public setters, and both fields stay changeable afterward, as nothing here reads the flag.
 */
package com.portal.app.pc.utils;

public class PricingObjectSpec {
    private Object mPricingObject;
    private boolean mCloneFlag;

    public PricingObjectSpec(Object pricingObject, boolean cloneFlag) {
        setPricingObject(pricingObject);
        setCloneFlag(cloneFlag);
    }

    public void setPricingObject(Object pricingObject) {
        mPricingObject = pricingObject;
    }

    public Object getPricingObject() {
        return mPricingObject;
    }

    public void setCloneFlag(boolean cloneFlag) {
        mCloneFlag = cloneFlag;
    }

    public boolean getCloneFlag() {
        return mCloneFlag;
    }
}
