/*
 * Backs a combo box with a map, showing the map's values in iteration order; getValue finds a
 * value's key by linear search.
 */
package com.portal.app.pc.product;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;

class EnumModel extends DefaultComboBoxModel 
{
	HashMap mMap;
	
	public EnumModel(HashMap map)
	{
		mMap = map;
	}

	public Object getElementAt(int i)
	{
		// Walks i steps from the first value, so i=2 yields the third; an index past the end
		// returns the last value.
		Iterator itr = mMap.values().iterator();
		Object next = itr.next();
		while(itr.hasNext() && i-- != 0)
			next = itr.next();
		return next;
	}

	public int getSize()
	{
		return mMap.size();
	}
	
	public Object getValue(Object o)
	{
		// Returns the first key whose value equals o.
		Iterator itr = mMap.keySet().iterator();
		while (itr.hasNext())
		{
			Object key = itr.next();
			Object val = mMap.get(key);
			if (o.equals(val))
			{
				return key;
			}
		}
		return null;
	}
	
	public Object getElement(Object key)
	{
		return mMap.get(key);
	}
}
