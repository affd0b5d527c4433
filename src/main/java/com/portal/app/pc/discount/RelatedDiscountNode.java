/*
 * Wraps a pricing Relationship, and optionally a Discount, as one row of a tree table. Both are
 * kept in a two-element user-data list, and the discount decides whether children are allowed.
 * getValueAt and setValueAt map columns to fields: column 0 is the related name; column 1 is the
 * permitted flag for a Dependency or the transition type otherwise; columns 2 to 5 are a
 * Transition's validity dates and inverted fee flags. Any child access calls expand first, yet the
 * node always calls itself a leaf and reports no children outside expand.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.table.DateCellEditor;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pricing.Dependency;
import com.portal.pricing.Discount;
import com.portal.pricing.Relationship;
import com.portal.pricing.Transition;
import com.portal.pricing.TransitionType;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;

import javax.swing.tree.TreeNode;

/**
 * RelatedDiscountNode is a delegating node for a pricing relationship.
 * Children are allowed only when a discount is given.
 */
public class RelatedDiscountNode extends DefaultTreeTableNode
{
	/**
	 * Set by the first call to expand and never cleared, so later child accesses skip expand.
	 */
	private boolean mExpanded;
	/**
	 * True only while expand runs; getChildCount reports the stored count only then.
	 */
	private boolean mExpanding;

    /**
     * RelatedDiscountNode constructor
     * 
     * @param relationship -
     *            relationship associated with this node
     */
    public RelatedDiscountNode(Relationship relationship)
    {
        this(relationship, null);
    }

    /**
     * RelatedDiscountNode constructor
     * 
     * @param relationship -
     *            relationship associated with this node
     * @param discount -
     *            related discount, or null if the node has no children
     */
    public RelatedDiscountNode(Relationship relationship, Discount discount)
    {
        // Index 0 holds the relationship and index 1 the discount, which may be null;
        // getRelationship and getDiscount read these positions.
        ArrayList items = new ArrayList(2);
        items.add(relationship);
        items.add(discount);
        setUserData(items);
        if (discount == null)
        {
            setAllowsChildren(false);
        }
        else
        {
            setAllowsChildren(true);
        }
    }

	public Discount getDiscount()
	{
		// Null when the node was built without a discount.
		return (Discount)userData.get(1);
	}
	
    public Relationship getRelationship()
    {
        return (Relationship)userData.get(0);
    }

	/**
	 * Returns the name of the referenced related object
	 */
	public String getName()
	{
        // A Dependency shows its dependent's name; any other relationship shows getObj2Name.
        Relationship relationship = getRelationship();
        if (relationship instanceof Dependency)
        {
            return ((Dependency)relationship).getDependentName();
        }
		else
		{
            return getRelationship().getObj2Name();
		}
	}
	
	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		return getName();
	}
	
    /**
     * Returns user object value at column
     */
    @Override
    public Object getValueAt(int column)
    {
        // Column 0 is the name for every relationship. A Dependency answers only column 1, with
        // the discount's permitted value, or null when there is no discount. Any other
        // relationship is cast to Transition for columns 2 to 5, so a non-Transition there throws
        // ClassCastException. Unknown columns give null.
        Relationship relationship = getRelationship();
        
        if (column == 0)
		{
			return getName();
		}
        
        if (relationship instanceof Dependency)
        {
        	if (column == 1)
        	{
				Discount discount = getDiscount();
				if (discount != null)
				{
	        		return discount.getPermitted();
				}
				return null;
        	}
        }
        else // transition
        {
    		if (column == 1)
    		{
                // Turns the stored int id into a TransitionType through the active bucket.
                return intToTransitionType(relationship.getType());
    		}
    		else if (column == 2)
    		{
				// Dates are returned as strings, converted with the start or end date type;
				// setValueAt parses them back with the same type.
				return DateCellEditor.dateToString(((Transition)relationship).getValidFrom(), DateCellEditor.DATETYPE_START);
    		}
    		else if (column == 3)
    		{
				return DateCellEditor.dateToString(((Transition)relationship).getValidTo(), DateCellEditor.DATETYPE_END);
            }
    		else if (column == 4)
    		{
                // Inverted: TRUE means no purchase fees. Example: hasPurchaseFees() true shows
                // FALSE, and setValueAt turns a saved FALSE back into fees true.
                return ((Transition)relationship).hasPurchaseFees() ? Boolean.FALSE: Boolean.TRUE;
    		}
    		else if (column == 5)
    		{
				return ((Transition)relationship).hasCancelFees() ? Boolean.FALSE: Boolean.TRUE;
            }
        }
        return null;
    }

    /**
     * Sets user object value at column
     */
    public void setValueAt(Object value, int column)
    {
        // Mirrors getValueAt. Column 1 takes a TransitionType, stored by its id, or else an
        // Integer, and sets the type on any relationship, Dependency included. Columns 2 to 5 cast
        // to Transition and expect String dates or Boolean flags; for 4 and 5 a null value throws.
        // Column 0 and unknown columns are ignored.
        Relationship relationship = getRelationship();
        if (column == 1)
		{
	        if (value instanceof TransitionType)
	        {
	            relationship.setType(((TransitionType)value).getTransitionID());
			}
	        else
	        {
	        	relationship.setType(((Integer)value).intValue());
			}
		}
		else if (column == 2)
		{
    		Date date = DateCellEditor.stringToDate((String)value, DateCellEditor.DATETYPE_START);
			((Transition)relationship).setValidFrom(date);
		}
		else if (column == 3)
		{
    		Date date = DateCellEditor.stringToDate((String)value, DateCellEditor.DATETYPE_END);
			((Transition)relationship).setValidTo(date);
		}
        else if (column == 4)
        {
            // Round trip: a cell shown as TRUE (no fees) and saved as TRUE sets fees to false.
            boolean hasFees = !(value.equals(Boolean.TRUE)); // assume fees if not true
            ((Transition)relationship).setPurchaseFees(hasFees);
        }
        else if (column == 5)
        {
            boolean hasFees = !(value.equals(Boolean.TRUE)); // assume fees if not true
            ((Transition)relationship).setCancelFees(hasFees);
        }
    }
	
	  /**
	   * Each child accessor runs expand before the first lookup; super then reads the node's
	   * stored children.
	   */
	  @Override
	  public TreeNode getChildAfter(TreeNode aChild) 
	  {
		  if (!mExpanded)
		  {
			  expand();
		  }
		  return super.getChildAfter(aChild);
	  }

	  
	  @Override
	  public TreeNode getChildAt(int childIndex) 
	  {
		  if (!mExpanded)
		  {
			  expand();
		  }
		  return super.getChildAt(childIndex);
	  }

	  @Override
	  public TreeNode getChildBefore(TreeNode aChild) 
	  {
		  if (!mExpanded)
		  {
			  expand();
		  }
		  return super.getChildBefore(aChild);
	  }
	  
	  @Override
	  public int getChildCount() 
	  {
		  if (mExpanding)
		  {
			  return super.getChildCount();
		  }
		  return 0;
	  }

	  public boolean isNodeLeaf() 
	  {
		  // Goes through isLeaf, so this follows any override of isLeaf.
		  return isLeaf();
	  }
	  
	  @Override
	  public boolean isLeaf() 
	  {
		  // Every node is a leaf, whatever allowsChildren says or which children are stored.
		  return true;
	  }

	  @Override
	  public Enumeration children() 
	  {
		  if (!mExpanded)
		  {
			  expand();
		  }
		  return super.children();
	  }


/**
 * Brackets its work with mExpanding, so getChildCount reports the stored count only during this
 * call. It then marks the node expanded so later accesses skip it.
 */
private void expand()
{
	mExpanding = true;
	if (!isNodeLeaf())
	{
	}
	mExpanded = true;
	mExpanding = false;
}

private TransitionType intToTransitionType(int type)
{
	// Resolved on each getValueAt call from whichever bucket is active at that moment.
	return PricingCenter.getInstance().getActiveBucket().getTransitionTypeById(type);
}

}
