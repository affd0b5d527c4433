package com.portal.app.pc.deal;

import com.portal.pricing.Product;

/**
 * Wrapper class for a Product object used to display/handle a Product.<P>
 *
 */
public class ProductInfo {
    /**
     * Exactly one of mProduct and mProductName is set, depending on which constructor was used.
     */
    private Product mProduct;

    private String mProductName;

    /**
     * Constructs a <code>ProductInfo</code> wrapping the specified <code>Product</code>.
     *
     * @param prod the <code>Product</code>
     */
    public ProductInfo(Product prod) {
        super();

        mProduct = prod;
    }

    /**
     * Constructs a <code>ProductInfo</code> wrapping the specified product name. This should
     * only be used for dependency relationships when the Product may be contained
     * within another modular pricing bundle.
     *
     * @param prodName the <code>Product</code> name
     */
    public ProductInfo(String prodName) {
        super();

        mProductName = prodName;
    }

    /**
     * @return the <code>Product</code>
     */
    public Product getProduct() {
        return mProduct;
    }

    /**
     * @return the product name.  If the product is not null, then
     * its name is returned; otherwise, it returns the stored product
     * name, which is only set for products that may reside in other
     * modular pricing bundles.
     */
    public String toString() {
        // A wrapped Product's name takes precedence; otherwise the stored name is returned, which
        // is null when built from a Product.
        if(getProduct() != null) {
            return mProduct.getName();
        }
        return mProductName;
    }
}
