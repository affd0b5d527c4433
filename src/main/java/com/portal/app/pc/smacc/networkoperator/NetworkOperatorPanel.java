/*
 * Builds the edit form for a network operator record. The constructor creates each input control
 * and registers it through addDescription with an attribute name, label key, length and an
 * optional reflective list method. When JsaGlobal.USE_PRICING_CENTER is set, the form also gets a
 * tax flag combo, an account-number link field with a search button, and a RoamingPanel for fraud
 * limits. setBO reconciles the account number between the field and the business object before
 * handing off to the base class. validateAll rejects account numbers that are not among
 * RoamingController's roaming accounts, and setReadOnly toggles the roaming controls along with
 * base editing.
 */
package com.portal.app.pc.smacc.networkoperator;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.Poid;
import com.solution42.intsmacc.db.SmaccDBConstants;
import com.solution42.intsmacc.db.interconnection.IntNetworkOperator;
import com.solution42.intsmacc.db.misc.IntCurrency;
import com.solution42.intsmacc.db.misc.IntTaxGroup;
import com.solution42.intsmacc.db.util.FieldAttributeMapRecord;
import com.solution42.intsmacc.db.util.GeneralEditBasePanel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.gui.buttons.JsaButton;
import com.solution42.jsa.gui.controls.JsaLabel;
import com.solution42.jsa.gui.fieldmanager.JsaManageableGuiElement;
import com.solution42.jsa.gui.fields.JsaLimitDocument;
import com.solution42.jsa.gui.fields.JsaTextArea;
import com.solution42.jsa.gui.fields.JsaTextField;
import com.solution42.jsa.gui.lists.JsaComboBox;
import com.solution42.jsa.gui.lists.JsaManageableComboBox;
import com.solution42.jsa.modellayer.JsaRelation;
import com.solution42.jsa.util.nls.JsaNLS;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class NetworkOperatorPanel extends GeneralEditBasePanel
{
	/**
	 * Controls that must stay disabled whatever the read-only state; setReadOnly disables each one
	 * after the base class runs, so a control added here can never be edited.
	 */
	protected java.util.ArrayList readOnlyComponents;
	protected JsaTextField codeField;
	protected JsaTextArea nameField;
	protected JsaComboBox notypeField;
	protected JsaTextField cacField;
	protected JsaTextField cicField;
	protected JsaTextField tadigField;

	protected JsaManageableComboBox currencyField;
	protected JsaManageableComboBox taxgroupField;
	protected JsaComboBox taxflagField;
	protected JsaTextField plmn_idField;
	/**
	 * Created only when USE_PRICING_CENTER is set and null otherwise, which is why every use of it
	 * sits behind the same flag.
	 */
	protected LinkTextPane account_noField;
	protected JsaButton searchButton;


	protected JsaTextField historyField;

	private RoamingJsaExtendedPanel roamingJsaExtendedPanel;
	private RoamingPanel roamingPanel;
	/**
	 * Text written back into the account field after a search; it falls back to the field's
	 * previous text when nothing was picked.
	 */
	private String selectedAccount = "";
	/**
	 * Created on the first search click and reused for later clicks.
	 */
	private RoamingAccountSearchDialog searchDialog;
	private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();

	/**
	 * Construct the panel
	 */
	public NetworkOperatorPanel()
	{
		super(IntNetworkOperator.class);

		// Sets the panel preferred size
		setPreferredSize(new Dimension(430, 590));

		// Constructs the code field
		codeField = new JsaTextField();
		// The limit document size matches the length passed in the descriptor below (10).
		codeField.setDocument(new JsaLimitDocument(10));
		codeField.setMandatory(true);
		// The first argument is the IntNetworkOperator attribute name, and the second is the label
		// key looked up in the int.smacc.db bundle.
		addDescription(new FieldAttributeMapRecord("codeColumn", "CODE", 10, codeField, false, null));

		// Constructs the name field
		nameField = SmaccDBConstants.getNameTextArea();
		addDescription(new FieldAttributeMapRecord("nameColumn", "NAME", 255, nameField, false, null));

		// Constructs the notype field
		try
		{
			notypeField = new JsaComboBox();
			notypeField.setMandatory(true);
			// A null parameter list means the no-arg getter; if it is missing, the exception is
			// swallowed and this descriptor is never added, though notypeField still exists for
			// setBO.
			Method enum_method = IntNetworkOperator.class.getMethod("getNotypeComboBoxModel", null);
			addDescription(new FieldAttributeMapRecord("notypeString", "NOTYPE", 1, notypeField, false, enum_method));
		}
		catch (NoSuchMethodException nsme) { }

		// Constructs the CAC field
		cacField = new JsaTextField();
		cacField.setDocument(new JsaLimitDocument(6));
		addDescription(new FieldAttributeMapRecord("cacColumn", "CAC", 6, cacField, false, null));

		// Constructs the CIC field
		cicField = new JsaTextField();
		cicField.setDocument(new JsaLimitDocument(5));
		addDescription(new FieldAttributeMapRecord("cicColumn", "CIC", 5, cicField, false, null));

		// Constructs the tadig field
		tadigField = new JsaTextField();
		tadigField.setDocument(new JsaLimitDocument(5));
		addDescription(new FieldAttributeMapRecord("tadigColumn", "TADIG", 5, tadigField, false, null));

		// Constructs the currency field
		try
		{
			currencyField = new JsaManageableComboBox();
			// Links IntCurrency's currencyColumn to the operator's currencyColumn so the combo can
			// resolve the related currency.
			JsaRelation relation = new JsaRelation();
			relation.setSourceClassName(IntCurrency.class.getName());
			relation.setDestinationClassName(IntNetworkOperator.class.getName());
			relation.addAttributeLink("currencyColumn", "currencyColumn");
			currencyField.setRelation(relation);

			currencyField.setMandatory(true);
			// The reflective getter supplies the combo's list of entries.
			Method method = IntNetworkOperator.class.getMethod("getCurrencyList", null);
			addDescription(new FieldAttributeMapRecord("currencyString", "CURRENCY", 3, currencyField, false, method));
		}
		catch (NoSuchMethodException nsme) { }

		// Constructs the taxgroup field
		try
		{
			taxgroupField = new JsaManageableComboBox();
			JsaRelation relation = new JsaRelation();
			relation.setSourceClassName(IntTaxGroup.class.getName());
			relation.setDestinationClassName(IntNetworkOperator.class.getName());
			relation.addAttributeLink("taxgroupColumn", "taxgroupColumn");
			taxgroupField.setRelation(relation);

			taxgroupField.setMandatory(true);
			Method method = IntNetworkOperator.class.getMethod("getTaxgroupList", null);
			addDescription(new FieldAttributeMapRecord("taxgroupString", "TAXGROUP", 5, taxgroupField, false, method));
		}
		catch (NoSuchMethodException nsme) { }

		// If using Pricing Center, add the related fields
		if (JsaGlobal.USE_PRICING_CENTER)
		{

			// Constructs the taxflag field
			try
			{
				// Without Pricing Center this stays null, so setBO checks the flag before reading
				// its selection.
				taxflagField = new JsaComboBox();
				taxflagField.setMandatory(true);
				Method enum_method = IntNetworkOperator.class.getMethod("getTaxflagComboBoxModel", null);
				addDescription(new FieldAttributeMapRecord("taxflagString", "TAXFLAG", 1, taxflagField, false, enum_method));
			}
			catch (NoSuchMethodException nsme) { }
		}

		// Constructs the plmn_id field
		plmn_idField = new JsaTextField();
		plmn_idField.setDocument(new JsaLimitDocument(5));
		plmn_idField.setMandatory(true);
		addDescription(new FieldAttributeMapRecord("plmn_idColumn", "PLMN_ID", 5, plmn_idField, false, null));

		if (JsaGlobal.USE_PRICING_CENTER)
		{
			roamingPanel = new RoamingPanel();

			/* Account number field with its search button */
			account_noField = new LinkTextPane();
			account_noField.setPreferredSize(new Dimension(60, 20));
			AccountNumberListener listener = new AccountNumberListener();
			account_noField.addMouseListener(listener);
			AccountKeyListener keyListener = new AccountKeyListener();
			account_noField.addKeyListener(keyListener);

			searchButton = new JsaButton(JsaNLS.getNLS("int.smacc.db", "SEARCH"));
			roamingJsaExtendedPanel = new RoamingJsaExtendedPanel(account_noField, searchButton);

			// getSelectedAccountPoid is read right after setVisible returns, and the field is then
			// rewritten from the result.
			searchButton.addActionListener(new java.awt.event.ActionListener()
			{
				public void actionPerformed(java.awt.event.ActionEvent e)
				{
					try {
						String previousAccountNumber = account_noField.getText();
						if (searchDialog == null)
						{
							searchDialog = new RoamingAccountSearchDialog();
						}

						searchDialog.setVisible(true);
						Poid selectedAccountPoid = searchDialog.getSelectedAccountPoid();
						// A null poid means nothing was chosen, so the previous text is kept; for
						// example, "1234" stays "1234", while picking a poid with id 5678 sets
						// "5678".
						if (selectedAccountPoid == null)
						{
							selectedAccount = previousAccountNumber;
						}
						else
						{
							selectedAccount = String.valueOf(selectedAccountPoid.getId());
						}

						account_noField.setText(selectedAccount);
						account_noField.setFocusable(true);
						// Fraud limits are editable only while an account number is present.
						if(account_noField.getText().equals("")){
							roamingPanel.enableFraudLimitsSection(false);
						}else{
							roamingPanel.enableFraudLimitsSection(true);
						}
					} catch (Exception e1) {
						// Errors are logged at level 2 and printed, and the field is left as it
						// was before the failure.
						if (DefaultLog.doLog(2)) DefaultLog.log(this, 2, e1);
						e1.printStackTrace();
					}
				}
			});

			// Because this descriptor's field is a RoamingJsaExtendedPanel, the overridden
			// addDescription lays it out instead of the base class.
			addDescription(new FieldAttributeMapRecord("account_noColumn", "ACCOUNT_NO"
				, 2000, roamingJsaExtendedPanel, false, null));
			// The roaming panel spans all four grid columns and fills horizontally on the row
			// after the account field.
			add(roamingPanel, new GridBagConstraints(0, GridBagConstraints.RELATIVE,
				4, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(2, 2, 2, 2), 0, 0));
		}

		// Constructs the history field
		historyField = new JsaTextField();
		// Putting the history field in readOnlyComponents keeps it disabled even when
		// super.setReadOnly(false) would re-enable controls.
		historyField.setEnabled(false);
		if (readOnlyComponents == null)
		{
			readOnlyComponents = new java.util.ArrayList();
		}
		readOnlyComponents.add(historyField);
		addDescription(new FieldAttributeMapRecord("historyString", "HISTORY", 35, historyField, false, null));

	}

	/**
	 * Add a description to the entity panel
	 * @param description The descriptor
	 */
	@Override
	public void addDescription(FieldAttributeMapRecord description)
	{
		// Only the account composite panel is laid out here; every other descriptor goes to the
		// base implementation.
		if (description.getField() instanceof RoamingJsaExtendedPanel)
		{
			Component component = description.getField();
			JsaManageableGuiElement manageableGuiElement = null;
			if (component instanceof JsaManageableGuiElement)
			{
				manageableGuiElement = (JsaManageableGuiElement) component;
			}

			if (manageableGuiElement != null)
			{
				// If the composite implements JsaManageableGuiElement, it gets the
				// IntNetworkOperator class name and the descriptor's attribute name
				// (account_noColumn).
				manageableGuiElement.setClassName(IntNetworkOperator.class.getName());
				manageableGuiElement.setAttributeName(description.getAttributeName());
			}
			JsaLabel jl = new JsaLabel();
			jl.setNlsCaption("int.smacc.db", description.getLabelValue());
			add(jl, SmaccDBConstants.LABEL_CONSTRAINT);
			// The composite is placed at column 2 spanning two columns with no fill, so it keeps
			// its preferred size instead of stretching.
			add(description.getField(), new GridBagConstraints(2, GridBagConstraints.RELATIVE,
				2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SmaccDBConstants.FIELD_INSETS, 0, 0));
		} else
			super.addDescription(description);
	}

	public RoamingPanel getRoamingPanel()
	{
		return roamingPanel;
	}

	public boolean validateAll()
	{
		if (JsaGlobal.USE_PRICING_CENTER)
		{
			// An empty account number passes; a non-empty one must match a roaming account, or an
			// error dialog is shown and base validation is skipped.
			String accountNumberInputByUser = account_noField.getText();

			if (!accountNumberInputByUser.equals("") && !validateAccountNumber(accountNumberInputByUser))
			{
				JOptionPane.showMessageDialog(this, mBundle.getString("networkoperator.roaming.invalid.account.error.msg"),
						JsaNLS.getNLS("int.smacc.db", "NETWORKOPERATOR"), JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}

		return super.validateAll();
	}

	public boolean validateAccountNumber(String accountNumber)
	{
		// Compares the string form of each poid id with the input, so "1234" matches id 1234 but
		// "01234" does not.
		ArrayList accounts = RoamingController.getInstance().getRoamingAccounts();
		boolean isValidAccount = false;

		for (int i = 0; i < accounts.size(); i++)
		{
			String accountId = String.valueOf(((Poid) accounts.get(i)).getId());

			if (accountId.equals(accountNumber))
			{
				isValidAccount = true;
				break;
			}
		}

		return isValidAccount;
	}
	/**
	 * Get the panel title
	 * @return NETWORKOPERATOR
	 */
	public String getTitle()
	{
		return "NETWORKOPERATOR";
	}

	/**
	 * Set the current read-only status
	 * @param readOnly The read-only status
	 */
	public void setReadOnly(boolean readOnly)
	{
		// The base class runs first, then the always-disabled components are forced off again.
		super.setReadOnly(readOnly);
		if (readOnlyComponents == null)
		{
			return;
		}
		int length = readOnlyComponents.size();
		for (int lp = 0; lp < length; lp++)
		{
			Component c = (Component) readOnlyComponents.get(lp);
			c.setEnabled(false);
		}

		if (readOnly)
		{
			if (JsaGlobal.USE_PRICING_CENTER)
			{
				account_noField.setEnabled(false);
				// The roaming panel can still be null when Pricing Center is off.
				if(roamingPanel!=null)
				{
					roamingPanel.setViewOnly(true);
				}
			}
		}
		else
		{
			if (JsaGlobal.USE_PRICING_CENTER)
			{
				account_noField.setEnabled(true);
				if(roamingPanel!=null)
				{
					roamingPanel.setViewOnly(false);
				}
			}
		}
	}

	/**
	 * Populates all fields of the entity with data from the business object
	 * @param businessObject The business object
	 */
	public void setBO(JsaBusinessObject businessObject)
	{
		if (JsaGlobal.USE_PRICING_CENTER)
		{
			((IntNetworkOperator)businessObject).updateBusinessObject();
			// An empty field takes the stored account number; otherwise the field's text
			// overwrites the object's value, and Long.valueOf throws NumberFormatException for
			// non-numeric text, which propagates out of setBO.
			if (account_noField.getText().equals(""))
			{
				if (((IntNetworkOperator)businessObject).getAccount_noColumn() != null)
				{
					account_noField.setText(((IntNetworkOperator)businessObject).getAccount_noColumn().toString());
				}
			}
			else
			{
				IntNetworkOperator networkOperator = (IntNetworkOperator)businessObject;
				networkOperator.setAccount_noColumn(Long.valueOf(account_noField.getText()));
			}
			
			// The roaming panel is fed before super.setBO, which fills the described fields.
			roamingPanel.setData((IntNetworkOperator)businessObject);
		}
		super.setBO(businessObject);

		if (readOnlyComponents == null)
		{
			readOnlyComponents = new java.util.ArrayList();
		}
		// Defaults are applied after the base class fills the combos: notype becomes "I" and
		// taxflag "N" when nothing is selected.
		if (notypeField.getSelectedIndex() == -1){
			notypeField.setSelectedItem("I");
		}
		if (JsaGlobal.USE_PRICING_CENTER && taxflagField.getSelectedIndex() == -1){
			taxflagField.setSelectedItem("N");
		}
	}

	public HashMap getFraudLimits()
	{
		// This is meaningful only with Pricing Center, since roamingPanel is created only then.
		return roamingPanel.getSpecifiedFraudLimit();
	}

	/**
	 * Clicking the account link opens RoamingAccountDetailsDialog for a valid number; an unknown
	 * number shows an error, and an empty field does nothing.
	 */
	class AccountNumberListener extends MouseAdapter
	{

		public void mouseClicked(MouseEvent e)
		{
			String accountNumberInputByUser = account_noField.getText();

			if (!accountNumberInputByUser.equals(""))
			{

				if (!validateAccountNumber(accountNumberInputByUser))
				{
					PricingCenterUtils.showErrorDialog(null, mBundle.getString("networkoperator.roaming.invalid.account.error.msg"));
					return;
				}

				new RoamingAccountDetailsDialog(accountNumberInputByUser).setVisible(true);
				account_noField.setFocusable(true);
			}
		}
	}
	/**
	 * On each key release, an empty account field ends any in-progress cell edit and then disables
	 * the fraud limits section; typed text enables it again.
	 */
	class AccountKeyListener extends KeyAdapter{
		public void keyReleased(KeyEvent e){
			LinkTextPane source = (LinkTextPane) e.getSource();
			if(source == account_noField){
				if(account_noField.getText().equals("")){
					roamingPanel.stopTableCellEditing();
					roamingPanel.enableFraudLimitsSection(false);
				}else{
					roamingPanel.enableFraudLimitsSection(true);
				}
			}
		}
	}
}
