/*
 * Pairs one business object with its change type code. Both are fixed at construction.
 */
package com.portal.app.pc.datamigration;

import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;

class ImportChangeSetData
{
	private String mType;
	private JsaBusinessObject mBO;

	public ImportChangeSetData(String type, JsaBusinessObject bo)
	{
		mBO = bo;
		mType = type;
	}
	
	public JsaBusinessObject getBO()
	{
		return mBO;
	}
		
	public String getChangeType()
	{
		return mType;
	}

}
