package com.portal.app.pc.discount;

/**
 * This class is acting like one row of the discount usage map table model
 *
 */
public class DiscountUsageMapRowData
{
	/**
	 * this field holds the reference of the event value
	 */
	private String 			mEvent;
	/**
	 * this field holds the reference of the discount model code
	 */
	private String 			mDiscModel;
	/**
	 * this field holds the reference of the snowball value
	 */
	private String 			mSnowball;
	/**
	 * this field holds the reference of the flag value
	 */
	private String 			mFlags;
	/**
	 * this field holds the reference of the discount structure type
	 */
	private String 			mStructureType;

	/**
	 * this is a constructor for the discount usage map row data
	 * @param event holds value of the event value
	 * @param structuretype holds value of the discount structure type
 	 * @param discmodel holds value of the discount model/discount model selector value
	 * @param snowball holds value of the snowball property vlaues
	 * @param flags holds value of the flags value
	 */
	public DiscountUsageMapRowData(String event, String structuretype, String discmodel, String snowball, String flags)
	{
		// Each instance holds one row of the usage-map table. All values are stored as given, with
		// no checks, so null is allowed. The structure type is kept here as a string, while
		// DiscountModelDialog takes it as the int 1 or 2.
		mEvent   = event;
		mStructureType = structuretype;
		mDiscModel   = discmodel;
		mSnowball  = snowball;
		mFlags   = flags;
	}

	/**
	 * This method is used to return the value of the event property
	 * @return String
	 */
	public String getEvent(){ return mEvent; }
	/**
 	 * This method is used to return the value of the snowball property
 	 * @return String
 	 */
	public String getSnowball(){ return mSnowball; }
	/**
	 * This method is used to return the value of the discount model or model selector code
	 * @return String
	 */
	public String getDiscModel(){ return mDiscModel; }
	/**
	 * This method is used to return the value of the flags property
	 * @return String
	 */
	public String getFlags(){ return mFlags; }
	/**
	 * This method is used to return the vnalue of the discount structure type
	 * @return String
	 */
	public String getStructureType(){ return mStructureType; }
}//end class DiscountUsageMapRowData
