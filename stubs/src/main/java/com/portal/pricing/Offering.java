/* Stand-in for the price list model library: what Product and Discount share (type, priority, validity, permitted service, purchase and ownership limits, provisioning tag), written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.FList;
import com.portal.pcm.fields.FldEndT;
import com.portal.pcm.fields.FldOwnMax;
import com.portal.pcm.fields.FldOwnMin;
import com.portal.pcm.fields.FldPermitted;
import com.portal.pcm.fields.FldPriority;
import com.portal.pcm.fields.FldProvisioningTag;
import com.portal.pcm.fields.FldPurchaseMax;
import com.portal.pcm.fields.FldPurchaseMin;
import com.portal.pcm.fields.FldStartT;
import com.portal.pcm.fields.FldType;

import java.math.BigDecimal;
import java.util.Date;

/*
 * Type: 601 item, 602 subscription, 603 system. The epoch date stands for immediately / never.
 * FList fields beside the base ones: PIN_FLD_TYPE, PIN_FLD_PRIORITY, PIN_FLD_START_T, PIN_FLD_END_T,
 * PIN_FLD_PERMITTED, PIN_FLD_PURCHASE_MIN, PIN_FLD_PURCHASE_MAX, PIN_FLD_OWN_MIN, PIN_FLD_OWN_MAX (absent:
 * no limit), PIN_FLD_PROVISIONING_TAG.
 */
abstract class Offering extends PricingObject {
    int mType = 602;
    private BigDecimal mPriority = Constants.BIG_DECIMAL_DEFAULT;
    private Date mStartDate = PricingUtils.getEpochDate();
    private Date mEndDate = PricingUtils.getEpochDate();
    private String mPermitted = "";
    private BigDecimal mPurchaseMin;
    private BigDecimal mPurchaseMax;
    private BigDecimal mOwnMin;
    private BigDecimal mOwnMax;
    private String mProvisionTag = "";

    /* copyBase, and the fields above */
    void copyOffering(Offering o) {
        copyBase(o);
        mType = o.mType;
        mPriority = o.mPriority;
        mStartDate = PricingUtils.copy(o.mStartDate);
        mEndDate = PricingUtils.copy(o.mEndDate);
        mPermitted = o.mPermitted;
        mPurchaseMin = o.mPurchaseMin;
        mPurchaseMax = o.mPurchaseMax;
        mOwnMin = o.mOwnMin;
        mOwnMax = o.mOwnMax;
        mProvisionTag = o.mProvisionTag;
    }

    /* readBase, and the fields above */
    void readOffering(FList f) {
        readBase(f);
        mType = PricingUtils.getIntFromFlist(f, FldType.getInst(), 602);
        mPriority = PricingUtils.getDecimalFromFlist(f, FldPriority.getInst(), Constants.BIG_DECIMAL_DEFAULT);
        mStartDate = PricingUtils.getTStampFromFlist(f, FldStartT.getInst(), PricingUtils.getEpochDate());
        mEndDate = PricingUtils.getTStampFromFlist(f, FldEndT.getInst(), PricingUtils.getEpochDate());
        mPermitted = PricingUtils.getStrFromFlist(f, FldPermitted.getInst(), "");
        mPurchaseMin = PricingUtils.getDecimalFromFlist(f, FldPurchaseMin.getInst(), null);
        mPurchaseMax = PricingUtils.getDecimalFromFlist(f, FldPurchaseMax.getInst(), null);
        mOwnMin = PricingUtils.getDecimalFromFlist(f, FldOwnMin.getInst(), null);
        mOwnMax = PricingUtils.getDecimalFromFlist(f, FldOwnMax.getInst(), null);
        mProvisionTag = PricingUtils.getStrFromFlist(f, FldProvisioningTag.getInst(), "");
    }

    /* writeBase, and the fields above */
    void writeOffering(FList f, String type) {
        writeBase(f, type);
        f.set(FldType.getInst(), mType);
        f.set(FldPriority.getInst(), mPriority);
        f.set(FldStartT.getInst(), mStartDate);
        f.set(FldEndT.getInst(), mEndDate);
        f.set(FldPermitted.getInst(), mPermitted);
        if (mPurchaseMin != null)
            f.set(FldPurchaseMin.getInst(), mPurchaseMin);
        if (mPurchaseMax != null)
            f.set(FldPurchaseMax.getInst(), mPurchaseMax);
        if (mOwnMin != null)
            f.set(FldOwnMin.getInst(), mOwnMin);
        if (mOwnMax != null)
            f.set(FldOwnMax.getInst(), mOwnMax);
        f.set(FldProvisioningTag.getInst(), mProvisionTag);
    }

    /* the type's label */
    public String getType() {
        switch (mType) {
            case 601: return "Item";
            case 602: return "Subscription";
            case 603: return "System";
            default: return Integer.toString(mType);
        }
    }

    public BigDecimal getPriority() { return mPriority; }
    public void setPriority(BigDecimal priority) { mPriority = priority == null ? Constants.BIG_DECIMAL_DEFAULT : priority; mDirty = true; }
    public Date getStartDate() { return mStartDate; }
    public void setStartDate(Date date) { mStartDate = date; mDirty = true; }
    public Date getEndDate() { return mEndDate; }
    public void setEndDate(Date date) { mEndDate = date; mDirty = true; }
    /* the service (or "/account") it applies to */
    public String getPermitted() { return mPermitted; }
    public void setPermitted(String permitted) { mPermitted = permitted == null ? "" : permitted; mDirty = true; }

    /* null: no limit */
    public BigDecimal getPurchaseMin() { return mPurchaseMin; }
    public void setPurchaseMin(BigDecimal min) { mPurchaseMin = min; mDirty = true; }
    public BigDecimal getPurchaseMax() { return mPurchaseMax; }
    public void setPurchaseMax(BigDecimal max) { mPurchaseMax = max; mDirty = true; }
    public BigDecimal getOwnMin() { return mOwnMin; }
    public void setOwnMin(BigDecimal min) { mOwnMin = min; mDirty = true; }
    public BigDecimal getOwnMax() { return mOwnMax; }
    public void setOwnMax(BigDecimal max) { mOwnMax = max; mDirty = true; }

    public String getProvisionTag() { return mProvisionTag; }
    public void setProvisionTag(String tag) { mProvisionTag = tag == null ? "" : tag; mDirty = true; }
}
