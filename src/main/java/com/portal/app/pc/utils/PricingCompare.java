package com.portal.app.pc.utils;

import com.portal.pfc.ui.table.SortTableCompare;
import com.portal.pricing.Dependency;
import com.portal.pricing.Discount;
import com.portal.pricing.Plan;

/**
 * Compares pricing objects (plans, discounts and dependencies)
 * by name for table sorting.
 */
public class PricingCompare extends SortTableCompare
{
	
	/**
	 * Stores this comparator in the inherited instance field every time one is constructed.
	 */
	public PricingCompare()
	{
		// Save the current instance
		instance = this;
	}

  /**
   *  Override the abstract method
   * @param a The first item to compare
   * @param b The second item to compare
   * @return negative if a is before b, 0 if they are the same place in the list, positive if a is after b
   */    
	public int compare(Object a, Object b)
	{
    if (a instanceof Plan && b instanceof Plan){
  		// Names compare case-sensitively, so "Zeta" sorts before "alpha".
  		return ((Plan) a).getName().compareTo(((Plan) b).getName());
     } else if (a instanceof Discount && b instanceof Discount){
  		return ((Discount) a).getName().compareTo(((Discount) b).getName());
    } else if (a instanceof Dependency && b instanceof Dependency){ 
  		// Dependencies sort by dependee name.
  		return ((Dependency) a).getDependeeName().compareTo(((Dependency) b).getDependeeName());    
    } else
  		return a.toString().compareTo(b.toString());  
    }
}
