package com.portal.app.pc.datamigration;

import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;

/**
 * This class encapsulates the BusinessObject and the ChangeSet information
 */
class MigrationChangeSetData
{
	/**
	 * Pairs a change type string with its business object. Both are fixed at construction and
	 * there are no setters.
	 */
	private String mType;
	private JsaBusinessObject mBO;
	/**
	 * Constructor
	 * @param changeType The change type
	 * @param bo The related business object
	 */
	public MigrationChangeSetData(String changeType, JsaBusinessObject bo)
	{
		mBO = bo;
		mType = changeType;
	}
	/**
	 * This method returns the business object
	 */
	public JsaBusinessObject getBO()
	{
		return (mBO);
	}
	/**
	 * This method returns the change type
	 */
	public String getChangeType()
	{
		return (mType);
	}	
}
