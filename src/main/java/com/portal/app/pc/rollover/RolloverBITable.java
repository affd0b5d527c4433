package com.portal.app.pc.rollover;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.table.DecimalTextFieldCellEditor;
import com.portal.app.pc.table.IntegerRenderer;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.common.PrintManager;
import com.portal.pfc.ui.table.DecimalRenderer;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pfc.ui.table.MultiLineColumnHeaderRenderer;
import com.portal.pricing.Constants;
import com.portal.pricing.Glid;
import com.portal.pricing.ImpactCategory;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Resource;
import com.portal.pricing.Rollover;
import com.portal.pricing.RolloverBalanceImpact;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Component which displays rollover balance impact detail information in a
 * table format.
 * 
 */
public class RolloverBITable extends JTable {
	private Rollover mRollover;
	private ListTableModel mModel;
	/**
	 * Localized header strings double as column identifiers for getColumn, so the nine bundle
	 * strings must be distinct from each other.
	 */
	private ArrayList mHeaderIDs;
	private ResourceBundle mBundle;
	private DecimalRenderer mDecRenderer;

	private JComboBox mResources;
	private JComboBox mGLID;
	private JComboBox mImpCategories;
	private JComboBox mUnits;
	private JComboBox mPurchase;
	private JComboBox mCancel;
	private JFormattedTextField mCount;
	private JFormattedTextField mAmount;
	private JFormattedTextField mMaxAmount;
	private DecimalFormat mDecFormat;
	private String mTableName;
	private String[] mProrationTypes;

	// constants representing column headers
	private static final int RESOURCE_HDR = 0;

	private static final int GLID_HDR = 1;

	private static final int IMPCAT_HDR = 2;

	private static final int PURCHASE_HDR = 3;

	private static final int CANCEL_HDR = 4;

	private static final int UOM_HDR = 5;

	private static final int COUNT_HDR = 6;

	private static final int UNITS_HDR = 7;

	private static final int MAX_UNITS_HDR = 8;

	private PropertyChangeSupport mPropChanges;

	public RolloverBITable() {
		// Column reordering stays off because getEditorComponent and the editor listeners compare
		// view column indexes directly with the *_HDR constants, so the view order must match the
		// model order.
		getTableHeader().setReorderingAllowed(false);

		mPropChanges = new PropertyChangeSupport(this);

		mBundle = PricingCenter.getInstance().getResourceBundle();

		mTableName = mBundle.getString("common.balanceimpact");

		mHeaderIDs = new ArrayList(9);
		mHeaderIDs.add(mBundle.getString("balanceimpact.resid"));
		mHeaderIDs.add(mBundle.getString("balanceimpact.glid"));
		mHeaderIDs.add(mBundle.getString("balanceimpact.impactcategory"));
		mHeaderIDs.add(mBundle.getString("rollover.purchaseproration"));
		mHeaderIDs.add(mBundle.getString("rollover.cancelproration"));
		mHeaderIDs.add(mBundle.getString("rollover.uom"));
		mHeaderIDs.add(mBundle.getString("rollover.cycles"));
		mHeaderIDs.add(mBundle.getString("rollover.amount"));
		mHeaderIDs.add(mBundle.getString("rollover.maxamount"));

		mModel = new BITableModel(null, mHeaderIDs);

		// The model must be set before setupColumns and createTableColumns, because setting it is
		// what creates the TableColumns that getColumn looks up.
		setModel(mModel);

		setupColumns();
		createTableColumns();

		setPreferredScrollableViewportSize(new Dimension(600, 150));
	}

	/**
	 * Add a PropertyChange event listener to table.
	 * 
	 * @param listener
	 */
	public void addTablePropertyChangeListener(PropertyChangeListener listener) {
		mPropChanges.addPropertyChangeListener(listener);
	}

	/**
	 * Remove a PropertyChange event listener from the table.
	 * 
	 * @param listener
	 */
	public void removeTablePropertyChangeListener(PropertyChangeListener listener) {
		mPropChanges.removePropertyChangeListener(listener);
	}

	/**
	 * Sets the data to be displayed in the table. Parameter data must be an
	 * instance of Rollover object. The balance impacts of the Rollover are
	 * used to populate the table.
	 * 
	 * @param data
	 *            An instance of Rollover object.
	 */
	public void setData(Object data) {
		// Null or a non-Rollover argument is ignored, and the table keeps showing the previous
		// Rollover.
		if (data == null || !(data instanceof Rollover)) {
			return;
		}

		mRollover = (Rollover) data;

		// make sure table cell editing has finished prior to displaying new
		// data
		setCellEditingStopped();

		int numRecords = mRollover.getBalanceImpactCount();

		// create the table info
		ArrayList rows = new ArrayList(numRecords);

		for (int x = 0; x < numRecords; x++) {
			ArrayList row = convertToListData(mRollover.getBalanceImpact(x));

			rows.add(row);
		}

		mModel.setDataList(rows);

		// get default values for table cells.
		loadDefaultValues();
	}

	/**
	 * Prints the balance impact table. The page header contains the table
	 * name and the application name, the description contains the name of the
	 * Rollover.
	 * 
	 */
	public void printRollover() {
		// Any printing failure is logged and swallowed. getTableDesc reads mRollover, so printing
		// expects setData to have run first.
		try {

			PrintManager manager = PricingCenter.getInstance()
					.getPrintManager();

			manager.setLeftPageHeader(getTableName());
			manager.setRightPageHeader(PricingCenter.getAppName());
			manager.setDescArray(getTableDesc());
			manager.setPrintable(this);
			manager.executePrinting();
		} catch (Exception e) {
			PricingCenterUtils.logStackTrace(2,
					"Problem printing balance impact table...", e);
		}
	}

	/**
	 * Creates the editor components and renderers for the table columns.
	 * 
	 */
	private void createTableColumns() {
		TableColumn column = null;

		// create combobox for resource names
		mResources = new JComboBox();

		// add an ItemListener to combo to handle combo selections
		mResources.addItemListener(new ResourceColumnListener());

		// create editor for resource combobox
		column = getColumn((String) mHeaderIDs.get(RESOURCE_HDR));
		column.setCellEditor(new DefaultCellEditor(mResources));

		// create combobox for glids
		mGLID = new JComboBox();

		// add an ItemListener
		mGLID.addItemListener(new GlidColumnListener());

		// create editor for glid combobox
		column = getColumn((String) mHeaderIDs.get(GLID_HDR));
		column.setCellEditor(new DefaultCellEditor(mGLID));

		// create combobox for impact categories
		mImpCategories = new JComboBox();

		// add an ItemListener
		mImpCategories.addItemListener(new ImpCategoriesColumnListener());

		// create editor for impact category combobox
		column = getColumn((String) mHeaderIDs.get(IMPCAT_HDR));
		column.setCellEditor(new DefaultCellEditor(mImpCategories));

		// create combobox for purchase proration types
		mPurchase = new JComboBox();

		ProrationChangeListener listener = new ProrationChangeListener();

		// add an ItemListener
		mPurchase.addItemListener(listener);

		// create editor for purchase proration combobox
		column = getColumn((String) mHeaderIDs.get(PURCHASE_HDR));
		column.setCellEditor(new DefaultCellEditor(mPurchase));

		// load proration formats to combobox
		loadProrationTypes(mPurchase);

		// create combobox for cancel proration types
		mCancel = new JComboBox();

		// add an ItemListener
		mCancel.addItemListener(listener);

		// create editor for cancel proration combobox
		column = getColumn((String) mHeaderIDs.get(CANCEL_HDR));
		column.setCellEditor(new DefaultCellEditor(mCancel));

		// load proration formats to combobox
		loadProrationTypes(mCancel);

		// create combobox for cycle units of measure
		mUnits = new JComboBox();

		// add an ItemListener
		mUnits.addItemListener(new UnitsColumnListener());

		// create editor for units combobox
		column = getColumn((String) mHeaderIDs.get(UOM_HDR));
		column.setCellEditor(new DefaultCellEditor(mUnits));

		// create the formatted text field for editing rollover cycle counts
		mCount = new JFormattedTextField(NumberFormat.getIntegerInstance());

		// add a KeyListener to update the count while it is typed
		mCount.addKeyListener(new RolloverCountListener());

		// create editor for count column field cells
		column = getColumn((String) mHeaderIDs.get(COUNT_HDR));

		// create editor
		final DecimalTextFieldCellEditor countEditor = new DecimalTextFieldCellEditor(
				mCount);

		// stop cell editing when the field loses focus
		mCount.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				countEditor.stopCellEditing();
			}
		});

		// create listener for editor
		CellEditorListener cellEdListener = new IntegerListener();

		// add cell editor listener to capture table editing activity
		countEditor.addCellEditorListener(cellEdListener);

		// set cell editor for table
		column.setCellEditor(countEditor);

		// add cell renderer for column
		column.setCellRenderer(new IntegerRenderer());

		// add key listener to fields
		TextFieldKeyListener fieldKeyListener = new TextFieldKeyListener();

		// a decimal renderer for the cell rendering component
		mDecRenderer = new DecimalRenderer();

		// create decimal formatter
		mDecFormat = (DecimalFormat) NumberFormat.getInstance();

		// create listener for editor
		cellEdListener = new DecimalListener();

		// create the formatted text fields for editing cycle amounts
		mAmount = new JFormattedTextField(mDecFormat);

		// attach key listener to text field
		mAmount.addKeyListener(fieldKeyListener);

		// create text field editor for amount column
		column = getColumn((String) mHeaderIDs.get(UNITS_HDR));

		// create editor
		final DecimalTextFieldCellEditor amountEditor = new DecimalTextFieldCellEditor(
				mAmount);

		// add cell editor listener to capture table editing activity
		amountEditor.addCellEditorListener(cellEdListener);

		// set cell editor for table
		column.setCellEditor(amountEditor);

		// add a decimal renderer for amount column
		column.setCellRenderer(mDecRenderer);

		// create the formatted text fields for editing cycle max amounts
		mMaxAmount = new JFormattedTextField(mDecFormat);

		// attach key listener to text field
		mMaxAmount.addKeyListener(fieldKeyListener);

		// create text field editor for max amount column
		column = getColumn((String) mHeaderIDs.get(MAX_UNITS_HDR));

		// create editor
		final DecimalTextFieldCellEditor maxAmountEditor = new DecimalTextFieldCellEditor(
				mMaxAmount);

		// add cell editor listener to capture table editing activity
		maxAmountEditor.addCellEditorListener(cellEdListener);

		// set cell editor for table
		column.setCellEditor(maxAmountEditor);

		// add a decimal renderer for max amount column
		column.setCellRenderer(mDecRenderer);

		// apply the configured decimal precision, if any
		String value = PricingCenter.getInstance().getPreferenceSetting(
				"com.portal.app.pc.decimal.precision");

		// The shared mDecFormat drives both amount editors, and the renderer gets the same
		// precision. Setting min and max equal fixes the digit count; with precision 2, 5 shows as
		// "5.00" and 1.239 as "1.24". The setting must be an integer string, since Integer.valueOf
		// throws otherwise.
		if (value != null) {
			int precision = Integer.valueOf(value).intValue();

			// set the number of fraction digits
			mDecRenderer.setNumFractionalDigits(precision);

			mDecFormat.setMinimumFractionDigits(precision);
			mDecFormat.setMaximumFractionDigits(precision);
		}
	}

	/**
	 * Returns a list collection containing the Rollover name.
	 * 
	 * @return Collection containing the rollovername.
	 */
	private ArrayList getTableDesc() {
		ArrayList desc = new ArrayList(1);
		desc.add(mRollover.getName());

		return desc;
	}

	/**
	 * Returns the table name displayed at the top of the printed table.
	 * 
	 * @return balanceimpact table name
	 */
	private String getTableName() {
		return mTableName;
	}

	/**
	 * Adds a Rollover balance impact to table.
	 * 
	 * @param balanceImpact
	 */
	public void addRow(RolloverBalanceImpact balanceImpact) {
		// make sure table cell editing has finished prior to adding new record
		setCellEditingStopped();

		ArrayList row = convertToListData(balanceImpact);

		// add the new row.
		mModel.addRow(row);

		mRollover.addBalanceImpact(balanceImpact);
		fireDataChanged(mRollover);
	}

	/**
	 * Adds a new instance of RolloverBalanceImpact object to the balance impact
	 * table. This method creates a new RolloverBalanceImpact object with
	 * default values and adds it to the actual Rollover instance this table is
	 * displaying.
	 * 
	 */
	public void addRow() {
		// make sure table cell editing has finished prior to adding new
		// balanceimpact
		setCellEditingStopped();

		// The placeholder row shows blanks, a count of 0 and the default decimals, while the new
		// RolloverBalanceImpact carries its own defaults. The row shows the balance impact's
		// actual values only after setData reloads.
		ArrayList row = new ArrayList();

		int numrows = getRowCount() + 1;

		// set listdata of new row.
		row.add("");
		row.add("");
		row.add("");
		row.add("");
		row.add("");
		row.add("");
		row.add(new Integer(0));
		row.add(Constants.BIG_DECIMAL_DEFAULT);
		row.add(Constants.BIG_DECIMAL_DEFAULT);

		// add the new row.
		mModel.addRow(row);

		RolloverBalanceImpact newBalanceImpact = new RolloverBalanceImpact();

		// add the new balanceimpact to rollover
		mRollover.addBalanceImpact(newBalanceImpact);
		fireDataChanged(mRollover);
	}

	/**
	 * Removes all the rows from the balance impact table.
	 * 
	 */
	public void removeAllRows() {
		// make sure table cell editing has finished prior to removing records
		setCellEditingStopped();

		// remove all the rows.
		mModel.removeAllRows();
		mRollover.clearBalanceImpacts();
	}

	/**
	 * Removes the selected row from the balance impact table and the
	 * RolloverBalanceImpact object associated with that row.
	 * 
	 */
	public void removeSelectedRow() {
		// make sure table cell editing has finished prior to deleting
		// balanceimpact
		setCellEditingStopped();

		// The balance impact is deleted before the row so that both lists drop the same index; -1
		// means nothing is selected, and nothing changes.
		int selectedRow = getSelectedRow();

		if (selectedRow > -1) {
			// remove balanceimpact from rollover object
			mRollover.deleteBalanceImpact(selectedRow);

			// remove corresponding row from table
			mModel.removeRow(selectedRow);
			fireDataChanged(mRollover);
		}
	}

	/**
	 * Returns the editor component for the JTable cell.
	 * 
	 * @return current component being edited.
	 */
	public Component getEditorComponent() {
		// Copies the current combo selection into the balance impact of the editing row whenever
		// the editor component is requested. Only columns RESOURCE_HDR through UOM_HDR are handled
		// here; the text field columns are committed by their CellEditorListeners.
		Component comp = super.getEditorComponent();

		RolloverBalanceImpact balanceImpact = mRollover
				.getBalanceImpact(getEditingRow());

		// determine if the resource column is being edited
		if (getEditingColumn() == RESOURCE_HDR) {
			Resource res = (Resource) mResources.getSelectedItem();
			int resId = res.getResource();

			if (balanceImpact.getResourceId() != resId) {

				// set balanceimpact resourceid value
				balanceImpact.setResourceId(resId);
			}
		}

		// determine if the glid column is being edited
		else if (getEditingColumn() == GLID_HDR) {
			Glid glid = (Glid) mGLID.getSelectedItem();
			int id = glid.getGlid();

			if (balanceImpact.getGLID() != id) {

				// set balanceimpact glid value
				balanceImpact.setGLID(id);
			}
		}

		// determine if the impact category column is being edited
		else if (getEditingColumn() == IMPCAT_HDR) {
			String cat = (String) mImpCategories.getSelectedItem();

			if (!balanceImpact.getImpactCategory().equals(cat)) {
				// set balanceimpact impact category
				balanceImpact.setImpactCategory(cat);
			}
		}

		// determine purchase proration column is being edited
		else if (getEditingColumn() == PURCHASE_HDR) {
			String proration = (String) mPurchase.getSelectedItem();

			// Compares labels rather than codes. A stored code that getProrationString does not
			// know shows as "", so any real selection differs from it and replaces it.
			if (!getProrationString(balanceImpact.getProrateFirst()).equals(
					proration)) {
				int val = getProrationValue(proration);

				// set balancimpact purchase proration value
				balanceImpact.setProrateFirst(val);
			}
		}

		// determine cancel proration column is being edited
		else if (getEditingColumn() == CANCEL_HDR) {
			String proration = (String) mCancel.getSelectedItem();

			if (!getProrationString(balanceImpact.getProrateLast()).equals(
					proration)) {
				int val = getProrationValue(proration);

				// set balancimpact cancel proration value
				balanceImpact.setProrateLast(val);
			}
		}

		// determine uom column is being edited
		else if (getEditingColumn() == UOM_HDR) {
			String uom = (String) mUnits.getSelectedItem();

			if (!RolloverBalanceImpact.getUOMString(balanceImpact
					.getRolloverUOM()).equals(uom)) {
				int val = getRolloverUOM(uom);

				// set balanceimpact uom value
				balanceImpact.setRolloverUOM(val);
			}
		}

		return comp;
	}

	/**
	 * Fires the data changed event.
	 * 
	 * @param source
	 */
	private void fireDataChanged(Object source) {
		// The old value is null, so PropertyChangeSupport fires the event every time, even when
		// the same Rollover is passed again.
		mPropChanges.firePropertyChange("name", null, source);
	}

	/**
	 * Sets up the column header renderers.
	 * 
	 */
	private void setupColumns() {
		TableColumn column = null;

		column = getColumn((String) mHeaderIDs.get(IMPCAT_HDR));
		column.setHeaderRenderer(new MultiLineColumnHeaderRenderer());

		column = getColumn((String) mHeaderIDs.get(PURCHASE_HDR));
		column.setHeaderRenderer(new MultiLineColumnHeaderRenderer());

		column = getColumn((String) mHeaderIDs.get(CANCEL_HDR));
		column.setHeaderRenderer(new MultiLineColumnHeaderRenderer());

		column = getColumn((String) mHeaderIDs.get(UOM_HDR));
		column.setHeaderRenderer(new MultiLineColumnHeaderRenderer());

		column = getColumn((String) mHeaderIDs.get(COUNT_HDR));
		column.setHeaderRenderer(new MultiLineColumnHeaderRenderer());

		column = getColumn((String) mHeaderIDs.get(UNITS_HDR));
		column.setHeaderRenderer(new MultiLineColumnHeaderRenderer());

		column = getColumn((String) mHeaderIDs.get(MAX_UNITS_HDR));
		column.setHeaderRenderer(new MultiLineColumnHeaderRenderer());
	}

	/**
	 * Retrieve all the combobox component data from the active pricing bucket.
	 * The data is then loaded into the table column editor components.
	 * 
	 */
	private void loadDefaultValues() {
		DefaultComboBoxModel model = null;

		// get the active bucket
		ListBucket bucket = PricingCenter.getInstance().getActiveBucket();

		// When a bucket count is zero, the matching combo keeps whatever model it had before.
		int count = bucket.getResourceCount();

		if (count > 0) {
			ArrayList listArray = new ArrayList(count);

			Resource res = null;

			for (int x = 0; x < count; x++) {
				res = bucket.getResourceAt(x);

				// only resources with an id of 10000 or higher are listed
				if (res.getResource() >= 10000) {
					listArray.add(res);
				}
			}

			// Sorting relies on Resource being Comparable; a non-comparable element would make
			// this throw ClassCastException.
			Collections.sort(listArray);

			model = new DefaultComboBoxModel(listArray.toArray());

			// add the model to the combobox
			mResources.setModel(model);
		}

		count = bucket.getGlidCount();

		if (count > 0) {
			Glid[] array = new Glid[count];

			for (int x = 0; x < count; x++) {
				array[x] = bucket.getGlidAt(x);
			}

			model = new DefaultComboBoxModel(array);

			// add the model to the combobox
			mGLID.setModel(model);
		}

		count = bucket.getImpCategoryCount();

		if (count > 0) {
			ArrayList catArray = new ArrayList(count);

			ImpactCategory cat = null;

			for (int x = 0; x < count; x++) {
				cat = bucket.getImpCategoryAt(x);

				// ensure we don't add duplicates
				if (!catArray.contains(cat.getName())) {
					catArray.add(cat.getName());
				}
			}

			model = new DefaultComboBoxModel(catArray.toArray());

			mImpCategories.setModel(model);
		}

		// set uom values
		String[] uoms = new String[4];
		uoms[0] = RolloverBalanceImpact.getUOMString(0);
		uoms[1] = RolloverBalanceImpact.getUOMString(1);
		uoms[2] = RolloverBalanceImpact.getUOMString(2);
		uoms[3] = RolloverBalanceImpact.getUOMString(3);

		model = new DefaultComboBoxModel(uoms);

		mUnits.setModel(model);
	}

	/**
	 * Converts the RolloverBalanceImpact object into a collection.
	 * 
	 * @param balanceImpact
	 * @return collection of RolloverBalanceImpact object information.
	 */
	private ArrayList convertToListData(RolloverBalanceImpact balanceImpact) {
		// The element order here defines the column order and must match the *_HDR constants.
		// Resource and GLID cells hold objects from the active bucket, not ids.
		ArrayList row = new ArrayList();

		// get the active bucket
		ListBucket bucket = PricingCenter.getInstance().getActiveBucket();

		// retrieve the balanceimpact information and add it to a collection
		// object.
		row.add(bucket.getResourceById(balanceImpact.getResourceId()));
		row.add(bucket.getGlidById(balanceImpact.getGLID()));

		row.add(balanceImpact.getImpactCategory());
		row.add(getProrationString(balanceImpact.getProrateFirst()));
		row.add(getProrationString(balanceImpact.getProrateLast()));
		row
				.add(RolloverBalanceImpact.getUOMString(balanceImpact
						.getRolloverUOM()));

		row.add(new Integer(balanceImpact.getRolloverCount()));

		// add decimal values.
		row.add(balanceImpact.getRolloverUnits());
		row.add(balanceImpact.getRolloverMaxUnits());

		return row;
	}

	/**
	 * Stops editing the table cell.
	 * 
	 */
	private void setCellEditingStopped() {
		// Editing is stopped only when a cell is selected and the table is editing. Otherwise
		// calling this is a no-op.
		int row = getSelectedRow();
		int col = getSelectedColumn();

		if (row > -1 && col > -1 && isEditing()) {
			TableCellEditor editor = getCellEditor(row, col);

			// stop cell editing.
			editor.stopCellEditing();
		}
	}

	/**
	 * Loads the comboboxes created for the purchase and cancel proration
	 * columns.
	 * 
	 * @param box
	 */
	private void loadProrationTypes(JComboBox box) {
		// Each call builds a new array, so each combo gets its own model. The field keeps only the
		// array from the last call. The display order is none, full, prorate.
		mProrationTypes = new String[3];

		mProrationTypes[0] = mBundle.getString("rollover.prorate.none");
		mProrationTypes[1] = mBundle.getString("rollover.prorate.full");
		mProrationTypes[2] = mBundle.getString("rollover.prorate");

		box.setModel(new DefaultComboBoxModel(mProrationTypes));
	}

	/**
	 * Returns the description of the proration value.
	 * 
	 * @param prorate
	 * @return description string.
	 */
	private String getProrationString(int prorate) {
		// The codes map to labels as 701 full, 702 prorate, 703 none. getProrationValue must keep
		// the same pairs in reverse. Any other code renders as an empty cell.
		switch (prorate) {
		case 701:
			return (mBundle.getString("rollover.prorate.full"));

		case 703:
			return (mBundle.getString("rollover.prorate.none"));

		case 702:
			return (mBundle.getString("rollover.prorate"));

		default:
			return "";
		}
	}

	/**
	 * Returns the proration value that corresponds to the selected proration
	 * type from the combobox.
	 * 
	 * @param prorate
	 * @return proration value.
	 */
	private int getProrationValue(String prorate) {
		// Null or an unknown label returns -1, which getProrationString turns back into "".
		if (prorate == null) {
			return -1;
		}

		if (mBundle.getString("rollover.prorate.none").equals(prorate)) {
			return 703;
		} else if (mBundle.getString("rollover.prorate.full").equals(prorate)) {
			return 701;
		} else if (mBundle.getString("rollover.prorate").equals(prorate)) {
			return 702;
		}

		return -1;
	}

	/**
	 * Returns the value for the rollover unit of measure. This method takes the
	 * actual string selection from the units combobox and returns the
	 * corresponding integer value.
	 * 
	 * @param str
	 *            String to get integer uom value.
	 * @return an integer representing the actual uom value.
	 */
	private int getRolloverUOM(String str) {
		// Null or an unrecognized label falls back to 0, the first entry in the units combo.
		if (str == null) {
			return 0;
		} else if (str.equals(RolloverBalanceImpact.getUOMString(3))) {
			return 3;
		} else if (str.equals(RolloverBalanceImpact.getUOMString(2))) {
			return 2;
		} else if (str.equals(RolloverBalanceImpact.getUOMString(1))) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Commits the count column once editing stops. It uses the selected row and column, not the
	 * editing ones, so it relies on the selection matching the edited cell.
	 */
	private class IntegerListener implements CellEditorListener {

		public void editingCanceled(ChangeEvent event) {
		}

		public void editingStopped(ChangeEvent event) {
			int row = getSelectedRow();
			int column = getSelectedColumn();

			RolloverBalanceImpact rec = mRollover.getBalanceImpact(row);
			Object value = null;

			if (column == COUNT_HDR) {
				String str = mCount.getText();

				try {
					JFormattedTextField field = mCount;

					// set the temp Rollover count value at the new value
					// entered
					rec.setRolloverCount(Integer.parseInt(field.getFormatter()
							.stringToValue(str).toString()));

					// commit any changes made to the list array cell
					value = new Integer(rec.getRolloverCount());
				} catch (ParseException pex) {
				} catch (NumberFormatException nex) {
				}
			}

			if (value != null) {
				try {
					mModel.setValueAt(value, row, column);
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	/**
	 * Commits the amount and max amount columns once editing stops. A parse failure leaves both
	 * the balance impact and the table cell unchanged.
	 */
	private class DecimalListener implements CellEditorListener {

		public void editingCanceled(ChangeEvent event) {
		}

		public void editingStopped(ChangeEvent event) {
			int row = getSelectedRow();
			int column = getSelectedColumn();

			RolloverBalanceImpact rec = mRollover.getBalanceImpact(row);
			Object value = null;

			if (column == UNITS_HDR) {
				String str = mAmount.getText();

				try {
					JFormattedTextField field = mAmount;

					// set the temp Rollover amount value at the new value
					// entered
					rec.setRolloverUnits(new BigDecimal(field.getFormatter()
							.stringToValue(str).toString()));

					// commit any changes made to the list array cell
					value = rec.getRolloverUnits();
				} catch (ParseException pex) {
				} catch (NumberFormatException nex) {
				}
			} else if (column == MAX_UNITS_HDR) {
				String str = mMaxAmount.getText();

				try {
					JFormattedTextField field = mMaxAmount;

					// set the temp Rollover amount value at the new value
					// entered
					rec.setRolloverMaxUnits(new BigDecimal(field.getFormatter()
							.stringToValue(str).toString()));

					// commit any changes made to the list array cell
					value = rec.getRolloverMaxUnits();
				} catch (ParseException pex) {
				} catch (NumberFormatException nex) {
				}
			}

			if (value != null) {
				try {
					mModel.setValueAt(value, row, column);
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	/**
	 * This class extends the java.awt.event.KeyAdapter class and is used for
	 * handling events generated by the Count cell text field component.
	 * 
	 */
	private class RolloverCountListener extends KeyAdapter {

		/**
		 * Invoked when a key has been released.
		 */
		public void keyReleased(KeyEvent e) {
			// get the balanceimpact that is selected
			RolloverBalanceImpact rec = mRollover
					.getBalanceImpact(getSelectedRow());

			JFormattedTextField field = (JFormattedTextField) e.getSource();

			try {
				// An empty field is skipped so that clearing the text does not overwrite the
				// stored count.
				if (field.getText().length() != 0
						&& (field.getValue() != null && field.getValue() != "")) {
					field.commitEdit();

					rec.setRolloverCount(((Number) field.getValue()).intValue());
				}
			} catch (Exception ex) {
				PricingCenterUtils.logStackTrace(2,
						"Problem printing balance impact table...", ex);
			}
		}
	}

	/**
	 * This class extends the java.awt.event.KeyAdapter class and is used for
	 * handling events generated by the cycle amount cell text field components.
	 * 
	 */
	private class TextFieldKeyListener extends KeyAdapter {

		/**
		 * Invoked when a key has been released.
		 */
		public void keyReleased(KeyEvent e) {
			// get the balanceimpact that is selected
			RolloverBalanceImpact balanceImpact = mRollover
					.getBalanceImpact(getSelectedRow());

			JFormattedTextField field = (JFormattedTextField) e.getSource();

			String str = field.getText();

			if (field == mAmount) {
				try {
					// set cycle amount value
					balanceImpact.setRolloverUnits(new BigDecimal(str));
				} catch (NumberFormatException ne) {
				}
			} else if (field == mMaxAmount) {
				try {
					// set cycle max amount value
					balanceImpact.setRolloverMaxUnits(new BigDecimal(str));
				} catch (NumberFormatException ne) {
				}
			}
		}
	}

	/**
	 * This class extends the ListTableModel class and makes every cell of the
	 * table editable.
	 * 
	 */
	private class BITableModel extends ListTableModel {

		/**
		 * Every cell is editable, so each column needs the editor that createTableColumns assigns
		 * to it.
		 */
		public BITableModel(ArrayList data, ArrayList headers) {
			super(data, headers);
		}

		/**
		 * Returns an boolean value indicating whether the cell is editable.
		 * 
		 * @param row -
		 *            row location for the cell
		 * @param col -
		 *            column location for the cell
		 * 
		 */
		public boolean isCellEditable(int row, int col) {
			
			return true;
		}
	}

	private class GlidColumnListener implements ItemListener {
		/**
		 * Invoked when the state of the combo box has changed.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}

			// Only selections the user makes through the open popup are applied. Selection changes
			// made in code, such as the editor loading a cell's current value, are ignored.
			if (!mGLID.isPopupVisible()) {
				return;
			}			

			// get the selected glid and set the balanceimpact glid value
			Glid glid = (Glid) mGLID.getSelectedItem();
			int id = glid.getGlid();

			// set the temp balance impact glid value at the new value entered
			mRollover.getBalanceImpact(getSelectedRow()).setGLID(id);
		}
	}

	private class ImpCategoriesColumnListener implements ItemListener {
		/**
		 * Invoked when the state of the combo box has changed.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}

			if (!mImpCategories.isPopupVisible()) {
				return;
			}

			// get the selected impact category and set the temp balance impact
			// impact category value
			String cat = (String) mImpCategories.getSelectedItem();
			mRollover.getBalanceImpact(getSelectedRow()).setImpactCategory(cat);
		}
	}

	private class ResourceColumnListener implements ItemListener {
		/**
		 * Invoked when the state of the combo box has changed.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}

			if (!mResources.isPopupVisible()) {
				return;
			}

			// get the selected resource and set the temp Rollover resource
			// value
			Resource res = (Resource) mResources.getSelectedItem();
			int resId = res.getResource();

			// set the temp Rollover resource id value at the new value entered
			mRollover.getBalanceImpact(getSelectedRow()).setResourceId(resId);
		}
	}

	private class UnitsColumnListener implements ItemListener {
		/**
		 * Invoked when the state of the combo box has changed.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}

			if (!mUnits.isPopupVisible()) {
				return;
			}

			// get the selected uom and set the temp balance impact uom
			// value
			String uom = (String) mUnits.getSelectedItem();
			int val = getRolloverUOM(uom);

			// set the temp balance impact uom value at the new value
			mRollover.getBalanceImpact(getSelectedRow()).setRolloverUOM(val);
		}
	}

	/**
	 * Maps the chosen label to 701, 702 or 703. A label with no match is stored as -1.
	 */
	private class ProrationChangeListener implements ItemListener {
		/**
		 * Invoked when the state of the combo box has changed.
		 */
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() != ItemEvent.SELECTED) {
				return;
			}

			JComboBox prorate = (JComboBox) e.getSource();

			// One listener serves both proration combos, so the source decides whether the
			// purchase (first) or cancel (last) proration is set.
			if (!prorate.isPopupVisible()) {
				return;
			}

			// get the selected proration and set the temp balance impact
			// proration value
			String pro = (String) prorate.getSelectedItem();
			int val = getProrationValue(pro);

			RolloverBalanceImpact rec = mRollover
					.getBalanceImpact(getSelectedRow());

			if (prorate == mPurchase) {
				// set the temp balance impact proration value at the new value
				// entered
				rec.setProrateFirst(val);
			} else if (prorate == mCancel) {
				// set the temp balance impact proration value at the new value
				// entered
				rec.setProrateLast(val);
			}
		}
	}
}
