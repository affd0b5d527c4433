package com.portal.app.pc.systemfilterset.utils;

/**
 * One row of an EDR field table: the EDR field name, the criteria value typed for it and the
 * row's selection flag. A new row starts with an empty name and value and is not selected.
 */
public class EDRFieldValue
{
	private String mName;
	private String mValue;
	private boolean mSelected;

	public EDRFieldValue()
	{
		this("", "");
	}

	public EDRFieldValue(String name, String value)
	{
		mName = name;
		mValue = value;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public String getValue()
	{
		return mValue;
	}

	public void setValue(String value)
	{
		mValue = value;
	}

	public boolean isSelected()
	{
		return mSelected;
	}

	public void setSelected(boolean selected)
	{
		mSelected = selected;
	}
}
