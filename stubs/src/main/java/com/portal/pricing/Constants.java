/* Stand-in for the price list model library: shared constants of the price list model, written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.SparseArray;

import java.math.BigDecimal;

public final class Constants {
    public static final BigDecimal BIG_DECIMAL_DEFAULT = BigDecimal.ZERO;
    public static final BigDecimal BIG_DECIMAL_ONE = BigDecimal.ONE;
    public static final BigDecimal BIG_DECIMAL_HUNDRED = new BigDecimal(100);
    /* an array without elements, returned for absent arrays; never add to it */
    public static final SparseArray EMPTY_ARRAY = new SparseArray();
    /* the consumption rule used when a resource names none the bucket knows */
    public static final int DEFAULT_CONSUMPTION_RULE = 0;

    private Constants() {
    }
}
