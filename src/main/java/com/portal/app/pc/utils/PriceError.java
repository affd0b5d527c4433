package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.PortalEnums;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * PriceError class to parse and retrieve localized error messages resources 
 * corresponding to a given numberic error code.
 * 
 * Looks up resource strings in the found resources file with a String constant
 * designed made from the predicted resource string key prefix consisting of
 * priceErr. along with the numeric error code appended
 */
public class PriceError
{
	// Resource string prefix
	private final static String		RESOURCE_PREFIX = "priceErr.";

	// Numeric class name for reflection get field
	private final static String		INT_TYPE = "int";


    // Statics initialized when the class is loaded in the static block below,
    // avoiding static lookup overhead at each call.

	private static ResourceBundle	bundle		= null;
	private static String			defaultMessage = null;
	private static Class			pinPriceErrClass = null;
	/**
	 * Filled lazily and never evicted. The HashMap is unsynchronized, and unknown codes cache the
	 * default message.
	 */
	private static HashMap			messageCache = null;


	static
	{
		// If anything here throws, the statics stay null and getUserMessage falls back to the
		// default message, or to the resource key when that is missing too.
		try
		{
			bundle = PricingCenter.getInstance().getResourceBundle();

			defaultMessage = bundle.getString(RESOURCE_PREFIX + "DEFAULT");

			// Instantiate error class in order to retrieve Class object
			// from instance.
			PortalEnums.PinPriceErr errorClass = 
				new PortalEnums.PinPriceErr(){};

			 // Instantiating an anonymous subclass gives a Class whose getFields includes the
			 // public constants inherited from PinPriceErr.
			 pinPriceErrClass = errorClass.getClass();

			 // Create object cache
			 messageCache = new HashMap();
		}

		catch (Exception e)
		{
			if (DefaultLog.doLog(2))
			{
				DefaultLog.log(2, "PriceError initialization caught: " + e.toString());
			}
		}
	}


	/*
	 * This class is not instantiatable.
	 */

	private PriceError()
	{}


    /**
     * To retrieve the user displayable error message corresponding to a given 
     * price error value.
     * @param error
     * @return pricing error message
     */
	static public String getUserMessage(int error)
	{
		// Look up message using instance as key into cache, which contains
		// and creates values as needed.
		if (bundle == null || pinPriceErrClass == null || messageCache == null)
		{
			return(defaultMessage != null ? defaultMessage : RESOURCE_PREFIX + error);
		}

		Integer value = new Integer(error);

		// A cache hit skips the reflective field scan and the bundle lookups.
		String message = (String) messageCache.get(value);

		if (message == null)
		{
			message = getMessageFromResources(value);
			messageCache.put(value,message);
		}

		return(message);
	}


    /**
     * Retrieves actual user displayable Price Error from resources (uncached)
     * @param value
     * @return message
     */
    private static String getMessageFromResources(Integer value)
    {
		Field[] fields;
		Integer fieldValue;

		StringBuffer propertyName = new StringBuffer();

		// Retrieve the fields from the class

		fields = pinPriceErrClass.getFields();

		// loop through array of fields and compare versus the passed in
		// integer value.	 	

		for (int i=0; i < fields.length; i++)
		{				
			fieldValue = null;

			// Skip any fields which are not int type
			if (!((fields[i].getType()).toString()).equals(INT_TYPE))
			{
				continue;

			}

			try
			{
				// A null target works only for static fields. A primitive int value comes back
				// boxed as an Integer.
				fieldValue = (Integer) fields[i].get(null);
			}

			catch (IllegalAccessException iae)
			{
				continue;
			}

			if (fieldValue != null)
			{
				if (fieldValue.equals(value))
				{
					// Match up the property name with the prefix and
					// append to get any corresponding resource message

					propertyName.append(RESOURCE_PREFIX).append(fields[i].getName());

					try
					{
						return(bundle.getString(propertyName.toString()));
					}

					catch (MissingResourceException mre)
					{
						// The field matched but has no resource, so the scan stops and the numeric
						// key is tried, for example "priceErr.42".
						break;
					}
				}
			}
		}

		// Not found by field name; look up the numeric error code as the
		// resource key, falling back to the default message.

		propertyName.setLength(0);

		propertyName.append(RESOURCE_PREFIX).append(value.toString());

		try
		{
			return(bundle.getString(propertyName.toString()));
		}

		catch (MissingResourceException mre)
		{
			return(defaultMessage);
		}		
	}
}
