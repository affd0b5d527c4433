package com.portal.app.pc.smacc.networkoperator;

import com.solution42.jsa.gui.buttons.JsaButton;
import com.solution42.jsa.gui.fieldmanager.JsaManageableGuiElement;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The account number field of the network operator panel with its search
 * button beside it. The panel is the managed element of the account number
 * attribute: it shows the account number (a Long) as the field's text and
 * gives it back as a Long, or null when the field is empty.
 */
public class RoamingJsaExtendedPanel extends JPanel implements JsaManageableGuiElement
{
	private LinkTextPane mAccountField;
	private JsaButton mSearchButton;
	private String mClassName;
	private String mAttributeName;

	/**
	 * Construct the panel
	 * @param accountField The account number field
	 * @param searchButton The button that opens the roaming account search
	 */
	public RoamingJsaExtendedPanel(LinkTextPane accountField, JsaButton searchButton)
	{
		super(new BorderLayout(5, 0));
		mAccountField = accountField;
		mSearchButton = searchButton;
		add(accountField, BorderLayout.CENTER);
		add(searchButton, BorderLayout.EAST);
	}

	public void setClassName(String className)
	{
		mClassName = className;
	}

	public String getClassName()
	{
		return mClassName;
	}

	public void setAttributeName(String attributeName)
	{
		mAttributeName = attributeName;
	}

	public String getAttributeName()
	{
		return mAttributeName;
	}

	public void setElementValue(Object value)
	{
		mAccountField.setText(value == null ? "" : value.toString());
	}

	/**
	 * The account number typed or chosen; the text must be a decimal number,
	 * as the search and the validation of the panel give it.
	 */
	public Object getElementValue()
	{
		String text = mAccountField.getText().trim();
		if (text.length() == 0)
		{
			return null;
		}
		return Long.valueOf(text);
	}

	public void setReadOnly(boolean readOnly)
	{
		mAccountField.setEnabled(!readOnly);
		mSearchButton.setEnabled(!readOnly);
	}
}
