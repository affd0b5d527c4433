package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.table.DateCellEditor;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pricing.Deal;
import com.portal.pricing.Dependency;
import com.portal.pricing.Relationship;
import com.portal.pricing.Transition;
import com.portal.pricing.TransitionType;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * RelatedDealNode is the tree node that is used to represent a Deal that is
 * related to another Deal by a dependency or a transition.<P>
 *
 */
public class RelatedDealNode extends DefaultTreeTableNode {

    // we keep track that we have been expanded yet.
    private boolean mExpanded;

    // we keep track if we are in the process of expanding.
    private boolean mExpanding;

    //-------------------------------------------------------------------------
    // PUBLIC METHODS
    //-------------------------------------------------------------------------
    /**
     * Construct a <code>RelatedDealNode</code> from the specified
     * <code>Relationship</code> object.
     *
     * @param rel the <code>Relationship</code> which we will display
     */
    public RelatedDealNode(Relationship rel) {
        this(rel, null);
    }

    /**
     * Construct a <code>RelatedDealNode</code> from the specified
     * <code>Relationship</code> object and Deal.
     *
     * @param rel the <code>Relationship</code>
     * @param deal the <code>Deal</code>
     */
    public RelatedDealNode(Relationship rel, Deal deal) {
        super();

        // User data is [relationship, deal]; getRelationship and getDeal read those two positions.
        ArrayList relAndDeal = new ArrayList(2);
        relAndDeal.add(rel);
        relAndDeal.add(deal);

        setUserData(relAndDeal); 

        // Without a deal the node cannot have children and reports zero products.
        if(deal == null) {
            setAllowsChildren(false);
        }
        else {
            setAllowsChildren(true);
        }
    }

    public Deal getDeal() {
        return (Deal)(userData.get(1));
    }

    public Relationship getRelationship() {
        return (Relationship)(userData.get(0));
    }

    public String getName() {
        // The display name is the name of the relationship's second object.
        return getRelationship().getObj2Name();
    }

    public String toString() {
        return getName();
    }
    
    public Object getValueAt(int column) {
        // name
        // Relationship type
        // Valid from
        // Valid to
        // Purchase fees
        // Cancellation fees
        
        final Relationship rel = getRelationship();

        // Dependencies fill only columns 0 and 1. Every other relationship is cast to Transition
        // for columns 2 to 5, so one that is neither throws ClassCastException there.
        if (column == 0) {
            return getName(); 
        }
        
        if(rel instanceof Dependency) {
            if(column == 1) {
                final Deal deal = getDeal();
                if(deal != null) {
                    return deal.getPermitted();
                }
                else {
                    return null;
                }
            }
            else {
                return null;
            }            
        }
        else {   
            if (column == 1) {
                // The type id is resolved through the active bucket.
                return intToTransitionType(rel.getType());
            }
            else if (column == 2) {
                return DateCellEditor.dateToString(
                ((Transition)rel).getValidFrom(), DateCellEditor.
                DATETYPE_START);
            } else if (column == 3) {
                return DateCellEditor.dateToString(
                ((Transition)rel).getValidTo(),
                DateCellEditor.DATETYPE_END);
            } else if (column == 4) {
                // Fee columns are inverted: TRUE means the transition has no fee. setValueAt
                // applies the same inversion, so values round-trip.
                return (((Transition)rel).hasPurchaseFees() ?
                        Boolean.FALSE : Boolean.TRUE);
            } else if (column == 5) {
                return (((Transition)rel).hasCancelFees() ? Boolean.FALSE :
                        Boolean.TRUE);
            }
              
            return null;
        }
    }

    public void setValueAt(Object value, int column) {
        final Relationship rel = getRelationship();

        // Accepts a TransitionType or an Integer; any other type throws ClassCastException. It
        // applies to any relationship, dependencies included.
        if(column == 1) {
            if(value instanceof TransitionType) {
                rel.setType(((TransitionType)value).getTransitionID());
            }
            else {
                rel.setType(((Integer)value).intValue());
            }
        }
        else if (column == 2) {
            Date newStartDate = DateCellEditor.stringToDate(((String)value),
              DateCellEditor.DATETYPE_START);

            // An invalid period shows an error and leaves the stored date unchanged.
            if(isValidDate(newStartDate, ((Transition)rel).getValidTo(), true)) {
                ((Transition)rel).setValidFrom(newStartDate);
            }
        }
        else if (column == 3) {
            Date newEndDate = DateCellEditor.stringToDate(((String)value),
              DateCellEditor.DATETYPE_END);

            if(isValidDate(((Transition)rel).getValidFrom(), newEndDate, false)) {
                ((Transition)rel).setValidTo(newEndDate);
            }
        }
        else if (column == 4) {
            // TRUE clears the fee flag; any other value sets it, mirroring getValueAt.
            final boolean yesno = !value.equals(Boolean.TRUE);
            ((Transition)rel).setPurchaseFees(yesno);
        }
        else if (column == 5) {
            final boolean yesno = !value.equals(Boolean.TRUE);
            ((Transition)rel).setCancelFees(yesno);
        }
    }

    /**
     * When the period is invalid, returns false and shows an error dialog on the application
     * frame. Start-date edits get the rollover message and end-date edits the invalid-date
     * message.
     */
    private boolean isValidDate(Date startDate, Date endDate, boolean isRollover) {
        if (!PricingCenterUtils.isValidPeriod(startDate, endDate)) {
            if(isRollover) {
                PricingCenterUtils.showErrorDialog(
                    PricingCenter.getInstance().getApplicationFrame(),
                    PricingCenter.getInstance().getResourceBundle().getString(
                    "rollover.error"));
            }
            else {
                PricingCenterUtils.showErrorDialog(
                    PricingCenter.getInstance().getApplicationFrame(),
                    PricingCenter.getInstance().getResourceBundle().getString(
                    "errMessage.invalidDate"));
            }
            return false;
        }
        else {
           return true;
        }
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
     * @exception NoSuchElementException if child is not the parent
     * @see DefaultTreeTableNode
     */
    public TreeNode getChildAfter(TreeNode child)  {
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
     * @exception NoSuchElementException if child is not the parent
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
        // Before expansion the count comes from the deal; during expansion it is the list built so
        // far.
        if(mExpanding) {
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
    public boolean isNodeLeaf() {
        return isLeaf();
    }

    /**
     * Returns true if the specified node is a leaf.  A parent node may have
     * either no children or a collection of children.  We use the
     * deal's product count to test for this situation.
     */
    public boolean isLeaf() {
        // A node with no deal, or with a deal that has no products, is a leaf.
        boolean leaf = true;
        final Deal deal = getDeal();
        if(deal != null) {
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
    public Enumeration children() {
        if(!mExpanded)  {
            expand();
        }
        return super.children();
    }

    //-------------------------------------------------------------------------
    // PRIVATE METHODS
    //-------------------------------------------------------------------------
    private int getProductCount()  {
        final Deal deal = getDeal();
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
        // Must be set before the first add so getChildCount reports the actual children.
        mExpanding = true;
        if(!isNodeLeaf())  {
            // PreCondition:  If we are not a leaf, then we expand our child
            // nodes which are the deal's product names.
            final Deal deal = getDeal();

            final int count = deal.getDealProductCount();

            for(int i=0; i<count; i++)  {
                // Six entries match getValueAt's column layout, and only the name is filled.
                // Children hold plain product names, not ProductInfo objects.
                final Object[] userData = new Object[6];
                userData[0] = deal.getDealProduct(i).getProductName();
                userData[1] = null;
                userData[2] = null;
                userData[3] = null;
                userData[4] = null;
                userData[5] = null;
                
                final DefaultTreeTableNode childNode = new DefaultTreeTableNode(userData);
                childNode.setAllowsChildren(false);
                add(childNode);
            }
        }

        // Marked expanded even for leaves, so expansion happens only once.
        mExpanded = true;
        mExpanding = false;
    }
    
    private TransitionType intToTransitionType(int nTypeNum) {
        return PricingCenter.getInstance().getActiveBucket().getTransitionTypeById(
          nTypeNum);
    }
}
