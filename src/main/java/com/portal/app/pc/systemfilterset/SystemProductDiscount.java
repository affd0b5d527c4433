package com.portal.app.pc.systemfilterset;

import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.fields.FldEndT;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldPriority;
import com.portal.pcm.fields.FldStartT;
import com.portal.pricing.Constants;
import com.portal.pricing.PricingUtils;

import java.math.BigDecimal;
import java.util.Date;

/**
 * SystemProductDiscount contains an abstraction of a product or a discount.
 */
public class SystemProductDiscount
{
    /**
     * These are the values compared by isProductType and isDiscountType. The type is only ever set
     * through populate's priceType.
     */
    public static final String PRODUCT       = "Product";
    public static final String DISCOUNT     = "Discount";

    private String mName            = "";
    /**
     * Until populate runs, the type is "", so both isProductType and isDiscountType return false.
     */
    private String mType            = "";    
    private boolean mSelected       = false;
    /**
     * Dates default to the epoch date, so the date getters never return null before populate.
     */
    private Date mValidFrom         = PricingUtils.getEpochDate();
    private Date mValidTo           = PricingUtils.getEpochDate();
    private BigDecimal mPriority    = Constants.BIG_DECIMAL_DEFAULT;
    private Poid mUniqueId          = null;
    private Date mProductOrDiscountValidFrom = PricingUtils.getEpochDate();
    private Date mProductOrDiscountValidTo   = PricingUtils.getEpochDate();

    /**
     * Constructs an empty SystemProductDiscount. 
     */
    public SystemProductDiscount() {     

    }
        
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }

    public String getType() {
        return mType;
    }

    public Date getValidFrom() {
        return mValidFrom;
    }

    public void setValidFrom(Date validfrom) {
        this.mValidFrom = validfrom;
    }

    public Date getValidTo() {
        return mValidTo;
    }

    public void setValidTo(Date validto) {
        this.mValidTo = validto;
    }

    public BigDecimal getPriority() {
        // setPriority accepts null. The getter then substitutes the default.
        if (mPriority == null) {
            return Constants.BIG_DECIMAL_DEFAULT;
        } else {
            return mPriority;
        }
    }

    public void setPriority(BigDecimal priority) {
        this.mPriority = priority;
    }

    /*
     * Determine if this is a product type of ProductDiscount
     * @return true if this is a product type ProductDiscount.
     */
    public boolean isProductType() {
        // A null priceType passed to populate makes this throw NullPointerException.
        return mType.equals(PRODUCT);
    }

    /*
     * Determine if this is a discount type of ProductDiscount
     * @return true if this is a discount type ProductDiscount.
     */
    public boolean isDiscountType() {
        return mType.equals(DISCOUNT);
    }

    /**
     * Get the Unique Id for this product or discount, taken from the
     * POID field of the populating flist.
     * @return The Unique Id.
     */
    public Poid getUniqueId() {
        return mUniqueId;
    }

    /*
     * Provide a string representation of this Product/Discount.
     * @return The string representation of this object.
     */
    public String toString() {
        // Anything that displays this object shows only its name.
        return mName;
    }

    /**
     * Get the product or discount's valid from
     * @return Returns the productOrDiscountValidFrom.
     */
    public Date getProductOrDiscountValidFrom() {
        return mProductOrDiscountValidFrom;
    }

    /**
     * Set the product or discount's valid from
     * @param productOrDiscountValidFrom The productOrDiscountValidFrom date to set.
     */
    private void setProductOrDiscountValidFrom(Date productOrDiscountValidFrom) {
        this.mProductOrDiscountValidFrom = productOrDiscountValidFrom;
    }

    /**
     * Gets the Product or discount's valid to
     * @return Returns the productOrDiscountValidTo.
     */
    public Date getProductOrDiscountValidTo() {
        return mProductOrDiscountValidTo;
    }

    /**
     * Sets the Product or discount's valid to
     * @param productOrDiscountValidTo The productOrDiscountValidTo date to set.
     */
    private void setProductOrDiscountValidTo(Date productOrDiscountValidTo) {
        this.mProductOrDiscountValidTo = productOrDiscountValidTo;
    }

    /**
     * Populate this object with data from the given flist.
     */
    public void populate(FList flist, String priceType) {

        mUniqueId = PricingUtils.getPoidFromFlist(flist, FldPoid.getInst());
        mType = priceType;
        setName(PricingUtils.getStrFromFlist(flist, FldName.getInst(), ""));
        setValidFrom(PricingUtils.getTStampFromFlist(flist, FldStartT.getInst(), PricingUtils.getEpochDate()));
        setValidTo(PricingUtils.getTStampFromFlist(flist, FldEndT.getInst(), PricingUtils.getEpochDate()));
        // Clones keep the product or discount dates at the flist values. Replacing the valid
        // dates, or mutating the Date that getValidFrom or getValidTo returns, leaves these copies
        // unchanged.
        setProductOrDiscountValidFrom((Date)getValidFrom().clone());
        setProductOrDiscountValidTo((Date)getValidTo().clone());

        BigDecimal bdPriority = Constants.BIG_DECIMAL_DEFAULT; 
        FldPriority fp = FldPriority.getInst();
        // Priority is read only when the flist carries the field. Otherwise the default is used.
        if(flist.hasField(fp) && fp != null){
            setPriority(PricingUtils.getDecimalFromFlist(flist, fp, bdPriority));
        } else {
            setPriority(bdPriority);
        }
    }
}
