/*
 * Column indexes into each association table row, with NUM_COLS as the row width, and the type
 * codes that mark a row as a product or a discount.
 */
package com.portal.app.pc.deal;

public interface DealProductDiscountConstants
{
  public static final int TYPE_STRING_COL = 0;
  public static final int NAME_COL        = 1;
  public static final int QTY_COL         = 2;
  public static final int HASH_COL        = 3;
  public static final int TYPE_COL        = 4;
  public static final int NUM_COLS        = 5;

  public static final Integer DEAL_PRODUCT = new Integer(0);
  public static final Integer DEAL_DISCOUNT = new Integer(1);
}
