package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pricing.Deal;
import com.portal.pricing.Product;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;

import javax.swing.tree.TreeNode;

/**
 * The tree node that is used to represent a Deal that has a variable number
 * of child nodes.  This node is initially setup to test if it is a leaf.  If
 * it is determined to be a branch, then it's children will be populated
 * lazily.<P>
 *
 */
public class DealProductTreeNode
    extends DefaultTreeTableNode
{
    // we keep track that we have been expanded yet.
    private boolean mExpanded;

    // we keep track if we are in the process of expanding.
    private boolean mExpanding;

    //-------------------------------------------------------------------------
    // PUBLIC METHODS
    //-------------------------------------------------------------------------

    public DealProductTreeNode() {
    }

    public DealProductTreeNode(int capacity) {
        super(capacity);
    }

    public DealProductTreeNode(ArrayList userData) {
        super(userData);
    }

    public DealProductTreeNode(ArrayList userData, int capacity)  {
        super(userData, capacity);
    }

    public DealProductTreeNode(Object[] userData)  {
        super(userData);
    }

    public DealProductTreeNode(Object[] userData, int capacity)  {
        super(userData, capacity);
    }

    /**
     * Requires the first user-data element to be a DealInfo; any other type there throws
     * ClassCastException.
     */
    public Deal getDeal()  {
        return ((DealInfo)userData.get(0)).getDeal();
    }


    /**
     * Returns the child of parent which occurs after the specified child
     * in the parent's list of children.  If <code>child</code> does not
     * belong to parent, this method will throw NoSuchElementException.
     * In order for the <code>childAfter</code> method to have any meaning,
     * the parent must be expanded the first time one of these methods is invoked
     * on that parent.
     *
     * @param child the child before the child to be returned
     * @return the child of parent which occurs after the specified child and
     *         if child is the last child, returns null
     */
    public TreeNode getChildAfter(TreeNode child)  {
        // Children are built only on first access, so every child accessor expands first; without
        // it the base class would see an empty child list.
        if(!mExpanded)  {
            expand();
        }
        return super.getChildAfter(child);
    }


    /**
     * Returns the child <code>TreeTableNode</code> at index childIndex.
     * @param index index of child node to return
     */
    public TreeNode getChildAt(int index)  {
        if(!mExpanded)  {
            expand();
        }
        return super.getChildAt(index);
    }


    /**
     * Returns the child of parent which occurs before the specified child
     * in the parent's list of children.  If <code>child</code> does not
     * belong to parent, this method will throw NoSuchElementException.
     * In order for the <code>childBefore</code> method to have any meaning,
     * the parent must be expanded the first time one of these methods is invoked
     * on that parent.
     *
     * @param child the child after the child to be returned
     * @return the child of parent which occurs before the specified child and
     *         if child is the first child, returns null
     */
    public TreeNode getChildBefore(TreeNode child)  {
        if(!mExpanded)  {
            expand();
        }
        return super.getChildBefore(child);
    }


    /**
     * Returns the number of children <code>TreeTableNode</code>'s receiver contains.
     */
    public int getChildCount()    {
        // Before expansion the count comes from the deal, so the tree can show an expander without
        // building children. During expansion it reports only the nodes added so far, so anything
        // counting children inside the add loop sees the real list rather than the final total.
        if(mExpanding)  {
            // PostCondition:  This should return the newly created
            // number of child nodes since wer are in the process of
            // expanding.
            return super.getChildCount();
        }
        else {
            // PostCondition:  This should return the number of child
            // nodes that WILL return when all child nodes have been cached.
            return getProductCount();
        }
    }


    /**
     * Returns true if the specified node is a leaf.  A parent node may have
     * either no children or a collection of children.  We use the
     * deal's product count to test for this situation.
     */
    public boolean isNodeLeaf()  {
        return isLeaf();
    }


    /**
     * Returns true if the specified node is a leaf.  A parent node may have
     * either no children or a collection of children.  We use the
     * deal's product count to test for this situation.
     */
    public boolean isLeaf()  {
        // A node with no deal, or with a deal that has zero products, is a leaf.
        boolean leaf = true;

        Deal deal = getDeal();
        if(deal != null)  {
            int count = deal.getDealProductCount();
            if(count > 0)  {
                leaf = false;
            }
        }

        return leaf;
    }


    /**
     * Returns children as an enumeration.  If this node is not a leaf and has
     * not been cached yet, we lazy expand the node when this method is invoked for
     * the first time.
     */
    public Enumeration children()  {
        if(!mExpanded)  {
            expand();
        }
        return super.children();
    }


    //-------------------------------------------------------------------------
    // PRIVATE METHODS
    //-------------------------------------------------------------------------
    private int getProductCount()  {
        Deal deal = getDeal();
        // A null deal counts as zero products, which matches isLeaf.
        if(deal == null)  {
            return 0;
        }
        else    {
            return deal.getDealProductCount();
        }
    }


    /**
     * Expands the node by creating a child node for each product of the Deal.
     * This expansion happens only when we really need to know about them.
     */
    private void expand()  {
        // Must be set before the first add so getChildCount switches to the actual child list.
        mExpanding = true;

        // A leaf adds nothing but is still marked expanded below, so expansion runs at most once
        // per node.
        if(!isNodeLeaf())  {
            // PreCondition:  If we are not a leaf, then we expand our child
            // nodes which are the deal's products.
            Deal deal = getDeal();

            int count = deal.getDealProductCount();

            // Products are resolved by name against the pricing center's product set.
            Set products = PricingCenter.getInstance().getProductSet();

            DefaultTreeTableNode childNode = null;
            Object[] userData = new Object[2];
            for(int i=0; i<count; i++)  {
                final String productName = deal.getDealProduct(i).getProductName();
                
                final Product prod = findProduct(products, productName);
                // A name with no match still yields a child that wraps only the name, so the child
                // count always equals the deal's product count.
                if(prod != null) {
                    userData[0] = new ProductInfo(prod);
                }
                else {
                    // If this Deal is an orphaned Deal, then the children may not
                    // be available in the product set so we create a dummy ProductInfo
                    // class.
                    userData[0] = new ProductInfo(productName);
                }

                userData[1] = "";

                childNode = new DefaultTreeTableNode(userData);
                // Product rows never take children.
                childNode.setAllowsChildren(false);
                add(childNode);
            }
        }

        // After this, getChildCount reads the deal again, which matches the built list only while
        // the deal's product count is unchanged.
        mExpanded = true;
        mExpanding = false;
    }

    /**
     * Linear scan that returns the first product whose name equals productName exactly, or null if
     * none match. productName must be non-null because equals is called on it.
     */
    private Product findProduct(final Set products, final String productName) {
        final Iterator i = products.iterator();
        while(i.hasNext()) {
            Product prod = (Product)i.next();
            if(productName.equals(prod.getName())) {
                return prod;
            }
        }

        return null;
    }

}
