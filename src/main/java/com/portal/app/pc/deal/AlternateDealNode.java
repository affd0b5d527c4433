/*
 * A tree-table node that keeps an AlternateDealData in column 0 of its row data and builds its
 * child rows lazily. Every child accessor calls expand() the first time; expand() adds one leaf
 * row for each product and each discount of the current alternate deal whose name matches an entry
 * in the application's product or discount set. mExpanded stops a second expansion, and mExpanding
 * lets getChildCount report the raw count while expand() is adding rows. isLeaf() is decided from
 * the deal's own product and discount counts, not from the rows built, so a node may be non-leaf
 * yet end up with no children when no names match.
 */
package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pricing.AlternateDealData;
import com.portal.pricing.Deal;
import com.portal.pricing.Discount;
import com.portal.pricing.Product;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.TreeNode;

/**
 * Node that wraps an alternate deal
 */
public class AlternateDealNode extends DefaultTreeTableNode {

    /**
     * Constructor for AlternateDealNode.
     */
    public AlternateDealNode() {
        super();
    }

    /**
     * Constructor for AlternateDealNode.
     * @param alNodeData
     */
    public AlternateDealNode(ArrayList alNodeData) {
        super(alNodeData);
    }

    /**
     * Constructor for AlternateDealNode.
     * @param alNodeData
     * @param aRestrictedColumnIdx
     */
    public AlternateDealNode(ArrayList alNodeData, int aRestrictedColumnIdx) {
        super(alNodeData, aRestrictedColumnIdx);
    }

    /**
     * Constructor for AlternateDealNode.
     * @param aRestrictedColumnIdx
     */
    public AlternateDealNode(int aRestrictedColumnIdx) {
        super(aRestrictedColumnIdx);
    }

    /**
     * Constructor for AlternateDealNode.
     * @param aColData
     */
    public AlternateDealNode(Object[] aColData) {
        super(aColData);
    }

    public AlternateDealNode(Object[] aColData, int aRestrictedColumnIdx) {
        super(aColData, aRestrictedColumnIdx);
    }

    /*
     * @see javax.swing.tree.TreeNode#children()
     */
    public Enumeration children() {
        // Expanding before delegating makes the enumeration include the rows that expand() builds.
        if (!mExpanded) {
            expand();
        }
        return super.children();
    }

    /**
     * Returns the alternate deal wrapped by this node.
     * */
    public AlternateDealData getAlternateDeal() {
        // Yields null whenever column 0 holds anything other than an AlternateDealData, so callers
        // such as getValueAt get null rather than a ClassCastException.
        return (userData.get(ALTERNATE_DEAL_DATA_COLUMN) instanceof AlternateDealData)
                ? (AlternateDealData) userData.get(ALTERNATE_DEAL_DATA_COLUMN)
                : null;
    }

    /*
     * @see javax.swing.tree.TreeNode#getChildAfter(javax.swing.tree.TreeNode)
     */
    public TreeNode getChildAfter(TreeNode aChild) {
        if (!mExpanded) {
            expand();
        }
        return super.getChildAfter(aChild);
    }

    /*
     * @see javax.swing.tree.TreeNode#getChildAt(int)
     */
    public TreeNode getChildAt(int childIndex) {
        if (!mExpanded) {
            expand();
        }
        return super.getChildAt(childIndex);
    }

    /*
     * @see javax.swing.tree.TreeNode#getChildBefore(javax.swing.tree.TreeNode)
     */
    public TreeNode getChildBefore(TreeNode aChild) {
        if (!mExpanded) {
            expand();
        }
        return super.getChildBefore(aChild);
    }

    /*
     * @see javax.swing.tree.TreeNode#getChildCount()
     */
    public int getChildCount() {
        // During expand() this reports the real child count so add() works on actual nodes.
        // Otherwise it expands first, so the count matches the children expand() actually built.
        if (!mExpanding && !mExpanded) {
            expand();
        }
        return super.getChildCount();
    }

    /** Returns the logical deal contained in the alternate deal object.*/
    public Deal getDeal() {
        Deal oDeal = null;
        if (userData.get(ALTERNATE_DEAL_DATA_COLUMN) instanceof AlternateDealData) {
            oDeal =
                ((AlternateDealData) userData.get(
                        ALTERNATE_DEAL_DATA_COLUMN)).getCurrentAlternateDeal();
        }

        return oDeal;
    }

    /*
     * @see com.portal.pfc.ui.DefaultTreeTableNode#getValueAt(int)
     */
    public Object getValueAt(int aColumnIdx) {
        AlternateDealData oAlternateDealData = getAlternateDeal();

        // Column 0 returns the data object itself, column 1 its minimum charge, column 2 the size
        // of its condition list, and any other index null.
        if (aColumnIdx == ALTERNATE_DEAL_DATA_COLUMN) {
            // Name
            return oAlternateDealData;
        } else if (aColumnIdx == MINIMUM_CHARGE_COLUMN) {
            // Minimum Charge
            return oAlternateDealData.getMinimumCharge();
        } else if (aColumnIdx == NO_OF_CONDITIONS_COLUMN) {
            // No of Conditions
            return new Integer(oAlternateDealData.getAlternateDealConditions().size());
        }

        return null;
    }

    /*
     * @see javax.swing.tree.TreeNode#isLeaf()
     */
    public boolean isLeaf() {

        Deal oDeal = getDeal();
        // Uses the deal's raw counts, e.g. 2 products and 0 discounts gives 2 > 0, so not a leaf;
        // a missing deal or 0 + 0 gives a leaf.
        return ((oDeal == null) || (oDeal.getDealProductCount() + getDiscountCount() <= 0)) ? true : false;
    }

    public boolean isNodeLeaf() {
        return isLeaf();
    }

    private void expand() {
        // Set first so that getChildCount, reached while rows are added, returns the real count
        // instead of re-entering expand().
        mExpanding = true;

        sort(null);
        if (!isNodeLeaf()) {
            DefaultTreeTableNode oTempNode;
            Deal oDeal = getDeal();
            // Each child row has three columns, matching the model: the product or discount name,
            // then two nulls, so the charge and condition cells stay empty.
            Object rowData[] = new Object[3];
            // Add the products
            String sId;
            int iProdCnt = oDeal.getDealProductCount();
            // A product row is added only when a Product in the application-wide set has exactly
            // the same name (case-sensitive equals); unmatched names are skipped.
            Set sProducts = PricingCenter.getInstance().getProductSet();
            for (int iIndex = 0; iIndex < iProdCnt; iIndex++) {
                sId = oDeal.getDealProduct(iIndex).getProductName();
                if (findProduct(sProducts, sId) != null) {
                    rowData[0] = sId;
                    rowData[1] = null;
                    rowData[2] = null;
                    oTempNode =
                        new DefaultTreeTableNode(rowData);
                    // Product and discount rows are final leaves and never hold children of their
                    // own.
                    oTempNode.setAllowsChildren(false);
                    add(oTempNode);

                }
            }
            // Add the discounts
            int iDiscCnt = oDeal.getDealDiscountCount();
            // Discounts get the same name filtering as products, against the discount set, and
            // their rows follow all the product rows.
            Set sDiscounts = PricingCenter.getInstance().getDiscountSet();
            for (int iIndex = 0; iIndex < iDiscCnt; iIndex++) {
                sId = oDeal.getDealDiscount(iIndex).getDiscountName();
                if (findDiscount(sDiscounts, sId) != null) {
                    rowData[0] = sId;
                    rowData[1] = null;
                    rowData[2] = null;
                    oTempNode =
                        new DefaultTreeTableNode(rowData);
                    oTempNode.setAllowsChildren(false);
                    add(oTempNode);
                }
            }

        }
        // Set even when the node is a leaf, so the children accessors never call expand() again
        // for this node; mExpanding is cleared only after that.
        mExpanded = true;
        mExpanding = false;
    }

    private Discount findDiscount(Set aDiscounts, String anId) {
        // Linear scan that returns the first discount whose name equals anId, or null if none
        // does.
        for (Iterator iter = aDiscounts.iterator(); iter.hasNext();) {
            Discount discount = (Discount) iter.next();
            if (anId.equals(discount.getName())) {
                return discount;
            }
        }
        return null;
    }

    private Product findProduct(Set aProducts, String anId) {
        // Same first-match-by-name scan as findDiscount, over the product set.
        for (Iterator iter = aProducts.iterator(); iter.hasNext();) {
            Product product = (Product) iter.next();
            if (anId.equals(product.getName())) {
                return product;
            }
        }
        return null;
    }

    private int getDiscountCount() {
        Deal oDeal = getDeal();
        // A missing deal counts as zero discounts, which lets isLeaf treat it as empty.
        return (oDeal == null) ? 0 : oDeal.getDealDiscountCount();
    }

    private int getProductCount() {
        Deal oDeal = getDeal();
        return (oDeal == null) ? 0 : oDeal.getDealProductCount();
    }

    /**
     * Column indexes of the row data, in the same order as the model's headers: name, minimum
     * charge, conditions.
     */
    private final int ALTERNATE_DEAL_DATA_COLUMN = 0;

    private final int MINIMUM_CHARGE_COLUMN = 1;

    private final int NO_OF_CONDITIONS_COLUMN = 2;
    /**
     * True once expand() has run; it is never reset, so children are built at most once per node.
     */
    private boolean mExpanded;
    private boolean mExpanding;
}
