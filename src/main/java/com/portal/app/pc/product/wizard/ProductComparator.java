/*
 * Orders Product objects by name for any API that takes a Comparator, placing a null argument
 * before any non-null one and treating two nulls as equal.
 */
package com.portal.app.pc.product.wizard;

import com.portal.pricing.Product;

import java.util.Comparator;

/**
 *
 * This class is a Comparator for com.portal.pricing.Product objects
 *
 */
class ProductComparator implements Comparator
{

    public boolean equals(Object object)
    {
      return object instanceof ProductComparator;        
    }

    public int compare(Object o1, Object o2)
    {
     	if (o1 == null || o2 == null)
		{
            if ((o1 == null) && (o2 != null))
            {
                return -1;
            }
            else if ((o1 != null) && (o2 == null))
            {
                return 1;
            }
			else
			{
				return 0;
			}
		}
		
        Product value1 = (Product)o1;
        Product value2 = (Product)o2;
            
        // Non-Product arguments fail the casts above with ClassCastException, and a null name on
        // the first product throws NullPointerException here.
        return value1.getName().compareTo(value2.getName());    

    }

}
