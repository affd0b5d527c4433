package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;

import java.math.BigDecimal;
import java.util.ResourceBundle;

/**
 * This object describes an association (either product or discount) with a Deal.
 * It is used in conjunction with the <code>DealProductDiscountTableModel</code> for
 * display in a table.
 */
public class DealProductDiscountData implements DealProductDiscountConstants
{
  /**
   * Loaded on first use and shared by all instances.
   */
  private static ResourceBundle sBundle;

  private String mTypeString;
  private String mName;
  private BigDecimal mQty;
  private Integer mHash;
  private Integer mType;
  
  /**
   * The type string is not stored. getTypeString derives it from the type on each call.
   */
  public DealProductDiscountData(String name, BigDecimal qty, Integer hash, Integer type)
  {
    mName = name;
    mQty = qty;
    mHash = hash;
    mType = type;
  }


  /**
   * Returns type code
   * @returns type code
   **/
  public Integer getType() {
    return mType;
  }

  /**
   * Returns string identifying type
   * @returns type string
   **/
  public String getTypeString() {
    return getTypeString( mType );
  }

  /**
   * Returns the name of the product or discount.
   * @return product or discount name
   */
  public String getName()
  {
    return mName;
    
  }
  
  /**
   * Returns the associated quantity
   * @return quantity associated
   */
  public BigDecimal getQuantity()
  {
    return mQty;
  }
  
  /**
   * Returns the hash code of the <code>DealProduct</code> or
   * <code>DealDiscount</code> object
   * @return hash code
   */
  public Integer getHash()
  {
    return mHash;
  }
  
  /**
   * Returns string identifying type
   * @returns type string
   **/
  public static String getTypeString( Integer type )
  {
    String typeStr = null;
    
    if (sBundle == null) {
      sBundle = PricingCenter.getInstance().getResourceBundle();
    }
      
    // Any type other than DEAL_DISCOUNT, including null, gets the product label.
    if ( DEAL_DISCOUNT.equals(type) ) {
      typeStr = sBundle.getString("deal.discount.name");
    } else {
      // consider it a product type
      typeStr = sBundle.getString("deal.product.name");
    }
    return typeStr;
  }

  /**
   * Indicates if type is <i>product</i>
   * @returns true if type is product
   **/
  public boolean isProduct() {
    // False for a null type, even though getTypeString labels null as a product.
    return DEAL_PRODUCT.equals(mType);
  }

  /**
   * Indicates if type is <i>discount</i>
   * @returns true if type is discount
   **/
  public boolean isDiscount() {
    return DEAL_DISCOUNT.equals(mType);
  }
  
}
