package com.portal.app.pc.utils;

import com.portal.pricing.Resource;

import java.util.Comparator;

/**
 * This class compares resources by name.
 */

public class ResourceComparator implements Comparator
{
	/**
	 * The comparator has no state, so any two instances are equal.
	 */
	public boolean equals(Object other)
	{
		if (other instanceof ResourceComparator)
			return true;
		else
			return false;
	}

	public int compare(Object o1, Object o2)
	{
		// Null sorts before non-null. Two nulls are equal.
		if (o1 == null || o2 == null)
		{
			if (o1 == null && o2 != null)
				return -1;
			else if (o1 != null && o2 == null)
				return 1;
			else
				return 0;
		}
			
		Resource	res1 = (Resource)o1;
		Resource	res2 = (Resource)o2;

		// Orders by name. Any non-null object that is not a Resource throws ClassCastException.
		return res1.getName().compareTo(res2.getName());
	}
}
