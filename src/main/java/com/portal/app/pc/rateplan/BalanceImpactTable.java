/*
 * Edits the balance impacts of one QuantityTier as a Swing table, one row per impact, with rows
 * kept index-aligned with the tier's list. setData converts each BalanceImpact into a 13-value row
 * and fills the combo editors from the active bucket. After that, cell editors and their listeners
 * write each user change directly into the matching BalanceImpact and into the ListTableModel.
 * Adding or removing rows changes the model and the tier together and notifies listeners
 * registered through addTablePropertyChangeListener. The date columns open a date selector dialog
 * whose "changed" event is written back by DateChangeListener. setData must be called before any
 * row or editing operation, because those dereference mQtyTier.
 */
package com.portal.app.pc.rateplan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.table.DecimalTextFieldCellEditor;
import com.portal.app.pc.table.StartAndEndDateEditor;
import com.portal.app.pc.utils.DateSelectorDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.common.PrintManager;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pfc.ui.table.BooleanCellRenderer;
import com.portal.pfc.ui.table.DecimalRenderer;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pfc.ui.table.MultiLineColumnHeaderRenderer;
import com.portal.pricing.BalImpDateSelectorData;
import com.portal.pricing.BalanceImpact;
import com.portal.pricing.Constants;
import com.portal.pricing.Glid;
import com.portal.pricing.ImpactCategory;
import com.portal.pricing.ListBucket;
import com.portal.pricing.PricingUtils;
import com.portal.pricing.QuantityTier;
import com.portal.pricing.Resource;
import com.portal.pricing.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Row i of the model and mQtyTier.getBalanceImpact(i) describe the same impact, so every listener
 * finds its business object by the table's selected or editing row index.
 */
public class BalanceImpactTable extends JTable
{
    /**
     * Null until setData receives a QuantityTier; the row operations, getEditorComponent and every
     * editor listener dereference it.
     */
    private QuantityTier mQtyTier;
    /**
     * Holds each row as a list of 13 values in the order of the *_HDR constants: index text,
     * Resource, Glid, impact category string, four Booleans, two BigDecimals, unit, start text and
     * end text.
     */
    private ListTableModel mModel;
    /**
     * Pixel width used as both minimum and maximum for the index column, so that column cannot be
     * resized.
     */
    private final static int ROW_NUMBER_COL_BUFFER = 25;
    /**
     * Extra pixels added to the fitted header width of each flag column.
     */
    private final static int FLAG_COLS_BUFFER = 10;

    /**
     * Header texts in column order. They also serve as column identifiers for getColumn, so JTable
     * returns the first column whose header matches if two bundle strings are equal.
     */
    private ArrayList mHeaderIDs;
    /**
     * Shared by both date columns. DateChangeAction reads its text to prefill the dialog, and
     * DateChangeListener writes the chosen value back into it.
     */
    private JButton mDateButton;

    /**
     * One renderer for both amount columns; setData sets its fraction digits from the precision
     * preference.
     */
    private DecimalRenderer mDecRenderer;

    /**
     * Amount editors: TextFieldKeyListener copies the value into the tier on every key release,
     * and DecimalListener copies it again when editing stops.
     */
    private DecimalTextField mScaledAmt;
    private DecimalTextField mFixedAmt;

    /**
     * Combo editors whose models are replaced by loadDefaultValues each time setData runs.
     */
    private JComboBox mResources;
    private JComboBox mGlids;
    private JComboBox mImpCategories;
    private JComboBox mUnits;

    /**
     * Flag editors; one shared ChkBoxColumnListener copies their state to the selected row's
     * BalanceImpact.
     */
    private JCheckBox mSponsor;
    private JCheckBox mProrate;
    private JCheckBox mDiscount;
    private JCheckBox mGrant;

    private String mTableName;
    private ResourceBundle mBundle;
    // A cell editor for the Date column..
    private StartAndEndDateEditor mDateEditor;

    /**
     * The action is created once in the constructor; the listener is created on first use in
     * DateChangeAction and added to every dialog that action opens.
     */
    private DateChangeAction mDateChangeAction;
    private DateChangeListener mDateChangeListener;
    /**
     * The default-locale number format, given the preferred number of fraction digits in setData.
     */
    private DecimalFormat mDecFormat;
    
    /**
     * Lazily built list of unit names, where the list index is the unit code (0 to 8). It is used
     * both to show relative offsets such as "3 <days>" and to parse them back into a code.
     */
    private ArrayList sUomList = null;

    /**
     * Date cell text is written with this pattern and parsed back with it in DateChangeAction, so
     * both directions must use the same pattern: day, abbreviated month, four-digit year, 24-hour
     * time and an AM/PM marker.
     */
    private static final String DATETIME_FORMAT_STORING = "dd-MMM-yyyy HH:mm:ss a";
    /**
     * Uses the default locale for month names, so text it produced parses again only under that
     * same locale.
     */
    private SimpleDateFormat mDateTimeFormat = new SimpleDateFormat(DATETIME_FORMAT_STORING);

    // headers
    private static final int INDEX_HDR = 0;
    /**
     * These indexes must match the order of headers in the constructor and of values in addRow and
     * convertToListData. Listeners compare them against view column indexes, which is why column
     * reordering is disabled.
     */
    private static final int RESOURCE_HDR = 1;
    private static final int GLID_HDR = 2;
    private static final int IMPCAT_HDR = 3;
    private static final int SPONSOR_HDR = 4;
    private static final int PRORATE_HDR = 5;
    private static final int DISCOUNT_HDR = 6;
    private static final int GRANT_HDR = 7;
    private static final int FIXEDAMT_HDR = 8;
    private static final int SCALEDAMT_HDR = 9;
    private static final int UNITS_HDR = 10;
    private static final int STARTDATE_HDR = 11;
    private static final int ENDDATE_HDR = 12;

    /**
     * Controls both whether the prorate column is editable (BITableModel) and whether it is drawn
     * enabled (ProrateCellRenderer); setData resets it to false.
     */
    private boolean mProrateEnabled;

    /**
     * Fires a "name" event carrying the tier after rows are added or removed.
     */
    private PropertyChangeSupport mPropChanges;

    /**
     * Headers must exist before setModel so the columns can be looked up by header text.
     * setupColumns and the renderer and editor setup run afterwards on those columns.
     */
    public BalanceImpactTable()
    {
	super();

	// Reordering is turned off because getEditingColumn and getSelectedColumn return view indexes,
	// which are compared with the fixed model constants; moving a column would send edits to the
	// wrong field.
	this.getTableHeader().setReorderingAllowed(false);

	mPropChanges = new PropertyChangeSupport(this);

	mBundle = PricingCenter.getInstance().getResourceBundle();
	mTableName = mBundle.getString("common.balanceimpact");

	mHeaderIDs = new ArrayList(12);
	// The row-number column has an empty header.
	mHeaderIDs.add("");
	mHeaderIDs.add(mBundle.getString("balanceimpact.resid"));
	mHeaderIDs.add(mBundle.getString("balanceimpact.glid"));
	mHeaderIDs.add(mBundle.getString("balanceimpact.impactcategory"));
	mHeaderIDs.add(mBundle.getString("balanceimpact.sponsor"));
	mHeaderIDs.add(mBundle.getString("balanceimpact.prorate"));
	mHeaderIDs.add(mBundle.getString("balanceimpact.discount"));
	mHeaderIDs.add(mBundle.getString("balanceimpact.grant"));
	mHeaderIDs.add(mBundle.getString("balanceimpact.fixedamt"));
	mHeaderIDs.add(mBundle.getString("balanceimpact.scaledamt"));
	mHeaderIDs.add(mBundle.getString("balanceimpact.units"));
	mHeaderIDs.add(mBundle.getString("common.startdate"));
	mHeaderIDs.add(mBundle.getString("common.enddate"));

	// Starts with no rows; setData supplies them.
	mModel = new BITableModel(null, mHeaderIDs);
	setModel(mModel);
	setupColumns();

	// Custom renderers.
	TableColumn column = getColumn((String) mHeaderIDs.get(PRORATE_HDR));
	column.setCellRenderer(new ProrateCellRenderer());

	column = getColumn((String) mHeaderIDs.get(0));
	column.setCellRenderer(new IndexCellRenderer());

	mDecRenderer = new DecimalRenderer();

	TextFieldKeyListener txtFieldListener = new TextFieldKeyListener();
	// The cast relies on NumberFormat.getInstance returning a DecimalFormat for the default
	// locale.
	mDecFormat = (DecimalFormat) NumberFormat.getInstance();
	DecimalListener decimalListener = new DecimalListener();

	// The fixed-amount editor gets both the key listener (live updates) and the DecimalListener
	// (final commit).
	mFixedAmt = new DecimalTextField();	
	mFixedAmt.addKeyListener(txtFieldListener);

	column = getColumn((String) mHeaderIDs.get(FIXEDAMT_HDR));
	column.setCellRenderer(mDecRenderer);
	DecimalTextFieldCellEditor decimalTextField = new DecimalTextFieldCellEditor(mFixedAmt);
	decimalTextField.addCellEditorListener(decimalListener);
	column.setCellEditor(decimalTextField);

	mScaledAmt = new DecimalTextField();
	mScaledAmt.addKeyListener(txtFieldListener);

	column = getColumn((String) mHeaderIDs.get(SCALEDAMT_HDR));
	column.setCellRenderer(mDecRenderer);
	decimalTextField = new DecimalTextFieldCellEditor(mScaledAmt);
	decimalTextField.addCellEditorListener(decimalListener);
	column.setCellEditor(decimalTextField);

	// Commit the table data to the model when the user
	// presses on the header. Also, any number editting
	// will be committed as well.
	//
	JTableHeader tableHdr = this.getTableHeader();
	// setCellEditingStopped acts only when a cell is selected and the table is editing, so
	// pressing the header otherwise does nothing.
	tableHdr.addMouseListener(new MouseAdapter()
	{
	    public void mousePressed(MouseEvent ev)
	    {
		setCellEditingStopped();
	    }
	});

	// Each combo listener ignores changes made while its popup is closed. When DefaultCellEditor
	// loads the current cell value into the combo, that programmatic selection therefore does not
	// write into the tier.
	mResources = new JComboBox();
        mResources.addItemListener(new ResourceColumnListener());
	column = getColumn((String) mHeaderIDs.get(RESOURCE_HDR));
	column.setCellEditor(new DefaultCellEditor(mResources));

	mGlids = new JComboBox();
        mGlids.addItemListener(new GlidColumnListener());
	column = getColumn((String) mHeaderIDs.get(GLID_HDR));
	column.setCellEditor(new DefaultCellEditor(mGlids));

	mImpCategories = new JComboBox();
        mImpCategories.addItemListener(new ImpCategoriesColumnListener());
      
	column = getColumn((String) mHeaderIDs.get(IMPCAT_HDR));
	column.setCellEditor(new DefaultCellEditor(mImpCategories));

	mUnits = new JComboBox();
        mUnits.addItemListener(new UnitsColumnListener());
	column = getColumn((String) mHeaderIDs.get(UNITS_HDR));
	column.setCellEditor(new DefaultCellEditor(mUnits));

	// One instance serves all four checkboxes and picks the field to set from the event source.
	ChkBoxColumnListener chkBoxListener = new ChkBoxColumnListener();

	mSponsor = new JCheckBox();
	mSponsor.addActionListener(chkBoxListener);
	column = getColumn((String) mHeaderIDs.get(SPONSOR_HDR));
	column.setCellEditor(new DefaultCellEditor(mSponsor));

	mProrate = new JCheckBox();
	mProrate.addActionListener(chkBoxListener);
	column = getColumn((String) mHeaderIDs.get(PRORATE_HDR));
	column.setCellEditor(new DefaultCellEditor(mProrate));

	mDiscount = new JCheckBox();
	mDiscount.addActionListener(chkBoxListener);
	column = getColumn((String) mHeaderIDs.get(DISCOUNT_HDR));
	column.setCellEditor(new DefaultCellEditor(mDiscount));

	mGrant = new JCheckBox();
	mGrant.addActionListener(chkBoxListener);
	column = getColumn((String) mHeaderIDs.get(GRANT_HDR));
	column.setCellEditor(new DefaultCellEditor(mGrant));
	// The start and end date columns share one editor; whether they
	// can be edited depends on the value in the grant column.
	//
	column = getColumn((String)mHeaderIDs.get(STARTDATE_HDR));
	// Clicking the date button runs DateChangeAction, which opens the date dialog for whichever
	// date column is being edited.
	mDateButton = new JButton();
	mDateChangeAction = new DateChangeAction();
	mDateButton.addActionListener(mDateChangeAction);
	mDateEditor = new StartAndEndDateEditor(mDateButton);
	column.setCellEditor(mDateEditor);
	column.setCellRenderer(new StartEndDateCellRenderer());
	column = getColumn((String)mHeaderIDs.get(ENDDATE_HDR));
	column.setCellEditor(mDateEditor);
	column.setCellRenderer(new StartEndDateCellRenderer());
    }

    /**
     * Listeners receive property "name" with the QuantityTier as the new value.
     */
    public void addTablePropertyChangeListener(PropertyChangeListener aListener)
    {
	mPropChanges.addPropertyChangeListener(aListener);
    }

    public void removeTablePropertyChangeListener(PropertyChangeListener aListener)
    {
	mPropChanges.removePropertyChangeListener(aListener);
    }

    /**
     * Anything other than a QuantityTier is ignored and leaves the table unchanged. Any pending
     * edit is committed before mQtyTier is replaced, so it lands on the previous tier's object.
     * loadDefaultValues runs last because it reads the new tier's plan currency.
     */
    public void setData(Object o)
    {
	if ((o == null) || !(o instanceof QuantityTier))
	{
	    return;
	}
	// The edit must be committed while mQtyTier still points to the tier the edited row belongs
	// to.
	setCellEditingStopped();    // Saves user's data value he was editting.
	mQtyTier = (QuantityTier)o;
	setProrateEnabled(false);

	String prefVal = PricingCenter.getInstance().getPreferenceSetting("com.portal.app.pc.decimal.precision");
	if (prefVal != null)
	{
	    // Integer.valueOf throws NumberFormatException on a non-integer preference. With "2",
	    // mDecFormat formats 1.5 as "1.50", because minimum and maximum fraction digits are both
	    // 2.
	    int precision = Integer.valueOf(prefVal).intValue();
	    mDecRenderer.setNumFractionalDigits(precision);
	    mDecFormat.setMinimumFractionDigits(precision);
	    mDecFormat.setMaximumFractionDigits(precision);

	    mScaledAmt.setNumFractionalDigits(precision);
	    mFixedAmt.setNumFractionalDigits(precision);
	}

	int numBalImpacts = mQtyTier.getBalanceImpactCount();
	ArrayList balImpacts = new ArrayList(numBalImpacts);
	ArrayList row = null;
	BalanceImpact balImpact = null;

	for (int i = 0; i < numBalImpacts; i++)
	{
	    balImpact = mQtyTier.getBalanceImpact(i);
	    // Row numbers are 1-based, so impact 0 is shown as "1".
	    row = convertToListData(i + 1, balImpact);
	    balImpacts.add(row);
	}
	// Replaces every existing row with the converted list.
	mModel.setDataList(balImpacts);
	// Fill the combo box editors from the active bucket
	loadDefaultValues();
    }

    /**
     * Only stores the flag; the model and prorate renderer read it the next time they are asked
     * for editability or painting.
     */
    public void setProrateEnabled(boolean aEnabled)
    {
	mProrateEnabled = aEnabled;
    }

    public boolean isProrateEnabled()
    {
	return mProrateEnabled;
    }

    /**
     * Any exception from the print manager is logged at level 2 and not rethrown, so a failed
     * print leaves the table as it was.
     */
    public void printBalanceImpact()
    {
	try { 
	    PrintManager printMgr = PricingCenter.getInstance().getPrintManager();
	        printMgr.setLeftPageHeader(getTableName());
	        printMgr.setRightPageHeader(PricingCenter.getAppName());
	        printMgr.setDescArray(this.getTableDesc());
	        printMgr.setPrintable(this);
	        printMgr.executePrinting();
	} catch (Exception ex) {
	    PricingCenterUtils.logStackTrace(2, 
		"Problem printing balance impact table...", ex);
	}
    }

    /**
     * Two description lines: the rate's description, then the tier's name. mQtyTier must already
     * be set.
     */
    public ArrayList getTableDesc()
    {
	ArrayList tableDescs = new ArrayList(2);
	tableDescs.add(mQtyTier.getRate().getDescription());
	tableDescs.add(mQtyTier.getObjName());

	return tableDescs;
    }

    public String getTableName()
    {
	return mTableName;
    }

    /**
     * The row is appended with number rowCount + 1, and the same object is appended to the tier,
     * so the index alignment between rows and impacts holds.
     */
    public void addRow(BalanceImpact aBIObj)
    {
	setCellEditingStopped();
	ArrayList row = convertToListData(this.getRowCount() + 1, aBIObj);
	mModel.addRow(row);
	mQtyTier.addBalanceImpact(aBIObj);
	fireDataChanged(mQtyTier);
    }

    /**
     * Resource, GLID, impact category and unit start as empty strings, not objects, until the user
     * picks from a combo. The tier creates its own default impact through addBalanceImpact().
     */
    public void addRow()
    {
	setCellEditingStopped();
	ArrayList row = new ArrayList();
	row.add(Integer.toString(this.getRowCount() + 1));
	row.add("");
	row.add("");
	row.add("");
	row.add(new Boolean(false));  // Sponsor
	row.add(new Boolean(false));  // Prorate
	row.add(new Boolean(false));  // Discount
	row.add(new Boolean(false));  // Grant
	row.add(Constants.BIG_DECIMAL_DEFAULT);
	row.add(Constants.BIG_DECIMAL_DEFAULT);
	row.add("");
	// Default values for the start and end date
	row.add(mBundle.getString("format.string.immediately"));
	row.add(mBundle.getString("format.string.never")); 

	mModel.addRow(row);
	mQtyTier.addBalanceImpact();
	fireDataChanged(mQtyTier);
    }

    /**
     * Clears the model and the tier together; unlike addRow and removeSelectedRow, it fires no
     * change event.
     */
    public void removeAllRows()
    {
	setCellEditingStopped();
	mModel.removeAllRows();
	mQtyTier.clearBalanceImpacts();
    }

    /**
     * The impact is removed from the tier first, then its row, and the rows below are renumbered.
     * For example, with 4 rows and index 1 selected, the remaining rows 1 and 2 get numbers 2 and
     * 3. Nothing happens when no row is selected.
     */
    public void removeSelectedRow()
    {
	setCellEditingStopped();
	int selectedRow = getSelectedRow();

	if (selectedRow > -1)
	{
	    // First remove the row from the model object.
	    mQtyTier.deleteBalanceImpact(selectedRow);

	    mModel.removeRow(selectedRow);
	    updateRowNumbers(selectedRow);
	    fireDataChanged(mQtyTier);
	}
    }

    /**
     * JTable calls this whenever it needs the active editor component. For the resource, impact
     * category and GLID columns it copies the combo's current selection into the editing row's
     * BalanceImpact, but only when the stored value differs.
     */
    public Component getEditorComponent()
    {
        Component editorComponent = super.getEditorComponent();
        // With no cell being edited, there is no row whose BalanceImpact could be updated.
        if (getEditingRow() < 0) {
            return editorComponent;
        }

	BalanceImpact balImpactObj = this.mQtyTier.getBalanceImpact(getEditingRow());

        if(getEditingColumn()==RESOURCE_HDR)
        {
          Resource res = (Resource)mResources.getSelectedItem();
          if(res != null)
          {
	    // A null selection, such as an empty combo model, leaves the resource ID unchanged.
	    int resID = res.getResource();
          if(balImpactObj.getResourceID() != resID)  {
     	    balImpactObj.setResourceID(resID);
	      }
	  }
        }
        else if (getEditingColumn() == IMPCAT_HDR)
        {
	String tempImpactCatStr = (String)mImpCategories.getSelectedItem();

	if(balImpactObj.getImpactCategoryStr() != tempImpactCatStr)  {
	    balImpactObj.setImpactCategoryStr(tempImpactCatStr);
	    }
        }
        else if(getEditingColumn() == GLID_HDR)
        {
          Glid glid = (Glid)mGlids.getSelectedItem();
          if( glid.getGlid() != balImpactObj.getGLID())  {
    	     balImpactObj.setGLID(glid.getGlid());
	        }
         }

        return editorComponent;
    }

    /**
     * The old value is null, so PropertyChangeSupport fires the event every time rather than
     * suppressing it as a no-change.
     */
    private void fireDataChanged(Object o)
    {
	mPropChanges.firePropertyChange("name", null, o);
    }

    /**
     * Rewrites the row-number cells from aStartRow to the end. It stores Integer values where
     * other code stores Strings; IndexCellRenderer calls toString, so both render the same.
     */
    private void updateRowNumbers(int aStartRow)
    {
	// First check if we are removing the last row
	if (getRowCount() == aStartRow)
	{
	    return;
	}
	int rowCount = getRowCount();

	for (int i = aStartRow; i < rowCount; i++)
	{
	    mModel.setValueAt(new Integer(i + 1), i, 0);
	}
    }

    /**
     * The three long titles get multi-line header renderers; the index column and the four flag
     * columns get fixed widths.
     */
    private void setupColumns()
    {
	TableColumn column = getColumn((String) mHeaderIDs.get(IMPCAT_HDR));
	MultiLineColumnHeaderRenderer renderer = new MultiLineColumnHeaderRenderer();
	column.setHeaderRenderer(renderer);

	column = getColumn((String) mHeaderIDs.get(FIXEDAMT_HDR));
	renderer = new MultiLineColumnHeaderRenderer();
	column.setHeaderRenderer(renderer);

	column = getColumn((String) mHeaderIDs.get(SCALEDAMT_HDR));
	renderer = new MultiLineColumnHeaderRenderer();
	column.setHeaderRenderer(renderer);

	column = getColumn((String) mHeaderIDs.get(INDEX_HDR));
	column.setMinWidth(ROW_NUMBER_COL_BUFFER);
	column.setMaxWidth(ROW_NUMBER_COL_BUFFER);

	column = getColumn((String) mHeaderIDs.get(SPONSOR_HDR));
	setColumnSize(column);
	column = getColumn((String) mHeaderIDs.get(PRORATE_HDR));
	setColumnSize(column);
	column = getColumn((String) mHeaderIDs.get(DISCOUNT_HDR));
	setColumnSize(column);
	column = getColumn((String) mHeaderIDs.get(GRANT_HDR));
	setColumnSize(column);
    }

    /**
     * sizeWidthToFit measures the header renderer's preferred width, so the default renderer is
     * set first. For example, a fitted width of 50 becomes a fixed width of 60.
     */
    private void setColumnSize(TableColumn aCol)
    {
	aCol.setHeaderRenderer(this.getTableHeader().getDefaultRenderer());
	aCol.sizeWidthToFit();

	int width = aCol.getWidth();
	width = width + FLAG_COLS_BUFFER;   // Add a little room to view the column header.

	aCol.setMinWidth(width);
	aCol.setMaxWidth(width);
    }
    
    /**
     * Each combo model is replaced only when the active bucket has items of that kind; otherwise
     * the combo keeps its previous model.
     */
    private void loadDefaultValues() {
        ListBucket bucket = PricingCenter.getInstance().getActiveBucket();
	// sets the default combobox values for resources
        int numItems = bucket.getResourceCount();
    	if (numItems > 0) {
    		// Keep only resources with IDs of 10000 and above
    		ArrayList tempResources = new ArrayList(numItems);
		for (int i = 0; i < numItems; i++) {
		    Resource resource = bucket.getResourceAt(i);
		    // The cutoff value is applied as given; the plan currency is added separately
		    // afterwards.
		    if(resource.getResource()>=10000) {
		        tempResources.add(resource);
		    }
		}
		// Sorting requires Resource to be Comparable; a ClassCastException results otherwise.
		Collections.sort(tempResources);
		// The currency should be added to the top of the list of resources
		int baseCurrencyId = mQtyTier.getRate().getPlan().getCurrency();
	        // The plan's currency is inserted at index 0 whether or not the filtered list already
	        // contains it.
	        tempResources.add(0, bucket.getResourceById(baseCurrencyId));
	    DefaultComboBoxModel defaultCbxModel = new DefaultComboBoxModel(tempResources.toArray());
		mResources.setModel(defaultCbxModel);
    	}
    	// sets the default combobox values for glids
    	numItems = bucket.getGlidCount();
    	if (numItems > 0) {
    		Glid[] glids = new Glid[numItems];
		for (int i = 0; i < numItems; i++) {
		    glids[i] = bucket.getGlidAt(i);
		}
		DefaultComboBoxModel defaultCbxModel = new DefaultComboBoxModel(glids);
		mGlids.setModel(defaultCbxModel);
    	}
    	// sets the default combobox values for impact categories
    	numItems = bucket.getImpCategoryCount();
    	if (numItems > 0) {
    		ArrayList tempImpactCats = new ArrayList(numItems);
		for (int i = 0; i < numItems; i++) {
			ImpactCategory impCat = bucket.getImpCategoryAt(i);
			// Removes duplicate names and keeps the first-seen order: names A, B, A become [A, B].
			if (!tempImpactCats.contains(impCat.getName())) {
				tempImpactCats.add(impCat.getName());
			}
		}
		DefaultComboBoxModel defaultCbxModel = new DefaultComboBoxModel(tempImpactCats.toArray());
		mImpCategories.setModel(defaultCbxModel);
    	}
    	// sets the default combobox values for units
    	numItems = bucket.getUnitCount();
    	if (numItems > 0) {
    		Unit[] unitss = new Unit[numItems];
		for (int i = 0; i < numItems; i++) {
			unitss[i] = bucket.getUnitAt(i);
		}
		DefaultComboBoxModel defaultCbxModel = new DefaultComboBoxModel(unitss);
		mUnits.setModel(defaultCbxModel);
    	}
    }

    /**
     * Builds one row in *_HDR order. Resource and Glid are looked up by ID in the active bucket,
     * so an ID the bucket does not know yields whatever its lookup returns for that ID.
     */
    private ArrayList convertToListData(int aRowNum, BalanceImpact aBIObj)
    {
	ArrayList row = new ArrayList();

	row.add(Integer.toString(aRowNum));

	ListBucket bucket = PricingCenter.getInstance().getActiveBucket();

	// Resource - a Resource
	Resource resource = bucket.getResourceById(aBIObj.getResourceID());
	row.add(resource);

	// GLID - a Glid
	Glid glid = bucket.getGlidById(aBIObj.getGLID());
	row.add(glid);

	// Impact category - a string
	String impactCategory = aBIObj.getImpactCategoryStr();
	row.add(impactCategory);

	// Sponsor flag - a boolean
	row.add(new Boolean(aBIObj.isSponsorable()));

	// Prorate flag - a boolean
	row.add(new Boolean(aBIObj.isProratable()));

	// Discount flag - a boolean
	row.add(new Boolean(aBIObj.isDiscountable()));

	// Grant flag - a boolean
	row.add(new Boolean(aBIObj.isGrantable()));

	// Fixed amount - a BigDecimal
	row.add(aBIObj.getFixedAmount());

	// Scaled amount - a BigDecimal
	row.add(aBIObj.getScaledAmount());

	// Unit
	row.add(aBIObj.getUnit());

	// Start date - shown as text

	String balImpactDate = "";

	// The start text is chosen in priority order: first usage, then a nonzero relative offset,
	// then the epoch date shown as "immediately", then a formatted date. If none applies, the text
	// is empty.
	if (aBIObj.getFirstUsage() == 1) {
	    balImpactDate = mBundle.getString("discount_balimpact.firstusage");
	    }
	else if ((aBIObj.getStartOffset() != null) 
	      &&  !aBIObj.getStartOffset().equals(Constants.BIG_DECIMAL_DEFAULT)
	      && (aBIObj.getStartUnit() != 0))
	    {
	    // For example, offset 3 with unit 4 becomes "3 " plus the days name. getRelativeUnit later
	    // turns that suffix back into unit 4.
	    balImpactDate = aBIObj.getStartOffset() + " " + getUomValues().get(aBIObj.getStartUnit());
	    }
	else if (PricingUtils.getEpochDate().equals(aBIObj.getStartDate()))
	    {
	    balImpactDate = mBundle.getString("format.string.immediately");
	}  
	else if ((aBIObj.getStartDate() instanceof Date)){
	    balImpactDate = mDateTimeFormat.format(aBIObj.getStartDate());
	}

	row.add(balImpactDate);

	// The end text follows the same priority without a first-usage case; the epoch date means
	// "never" here.
	String endDate = "";
	// End date - shown as text
	if((aBIObj.getEndOffset() != null) 
	 && !(aBIObj.getEndOffset().equals(Constants.BIG_DECIMAL_DEFAULT))
	 && (aBIObj.getEndUnit() != 0))
	    {
		endDate = aBIObj.getEndOffset() + " " + getUomValues().get(aBIObj.getEndUnit());
	    }
	 else if (PricingUtils.getEpochDate().equals(aBIObj.getEndDate()))
	     {
		endDate = mBundle.getString("format.string.never");
	     }
	 else if (aBIObj.getEndDate() instanceof Date)
	 {
	 	endDate = mDateTimeFormat.format(aBIObj.getEndDate());
	 }

	 row.add(endDate);

	return row;
    }

    /*
     * The purpose of this method is to ensure that any number being
     * editted is committed to the model. If there is data editting 
     * currently going in right now, the editing is stopped in order
     * to save that information.
     */
    private void setCellEditingStopped()
    {
	    int selectedRow = this.getSelectedRow();
	    int selectedColumn = this.getSelectedColumn();

	    if (selectedRow > -1 && selectedColumn > -1)
	    {
    		// stopCellEditing commits the editor value through setValueAt and notifies editor
    		// listeners such as DecimalListener. It uses the selected cell's editor, which is the
    		// cell being edited when an edit began by selecting it.
    		if (this.isEditing())
    		{
    		    // Stop editing out here.
    		    this.getCellEditor(selectedRow, selectedColumn).stopCellEditing();
    		}
        }
    }

    /**
     * Looks up the shared RatePlanDialog by class name from the application frame.
     */
    private RatePlanDialog getParentDialog()
    {
	return (RatePlanDialog)DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(),
	    					       RatePlanDialog.class.getName());
    }
    /**
     * Returns the names of the cycle units of measure, indexed by unit.
     * @return an ArrayList containing String representation UOMObjects.
     */
    public ArrayList getUomValues()
    {
    	try{
    	if(sUomList == null)
    	    {
    	    /* Add the String representations of the UOMS */
	    sUomList      = new ArrayList(9);
    	    sUomList.add(0, mBundle.getString("common.cycle.uom.none"));
    	    sUomList.add(1, mBundle.getString("common.cycle.uom.seconds"));
    	    sUomList.add(2, mBundle.getString("common.cycle.uom.minutes"));
    	    sUomList.add(3, mBundle.getString("common.cycle.uom.hours"));
    	    sUomList.add(4, mBundle.getString("common.cycle.uom.days"));
    	    sUomList.add(5, mBundle.getString("common.cycle.uom.months"));
    	    sUomList.add(6, mBundle.getString("common.cycle.uom.billingcycles"));
    	    sUomList.add(7, mBundle.getString("common.cycle.uom.eventcycles"));
    	    sUomList.add(8, mBundle.getString("common.cycle.uom.accountingcycles"));
    	    }
        }  
    	catch (Exception ex){
    	ex.printStackTrace();
    	return null;}
        return sUomList;
    }
    /*
     * A method to fetch the relative UOM value for the time-relative 
     * date selection.
     */
    public int getRelativeUnit(String selectedRelativeDate)
    {   
        String uomStr = selectedRelativeDate.substring(selectedRelativeDate.indexOf(" "), selectedRelativeDate.length());
    	if(sUomList.contains(uomStr.trim()))
    	{
	    return sUomList.indexOf(uomStr.trim());
    	}
    	return -1;
    }


    /*-----------------------------------------------------------
    * INNER CLASS DEFINITIONS
    *-----------------------------------------------------------
    */

    /*
     * Table column cell renderer objects.
     *
     */

    class BalanceImpactDateSelector extends DateSelectorDialog
    {
	public BalanceImpactDateSelector(Dialog anOwner, boolean aModal)
	{
	    super(anOwner, aModal);
	}
    }

	public class StartEndDateCellRenderer extends DefaultTableCellRenderer
	{
		/**
		 * Reads the grant Boolean from column 7, so a date cell looks disabled unless its row is
		 * granted. Text is black only when the cell is enabled and not selected, and white
		 * otherwise.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, 
				boolean isSelected, boolean hasFocus, int row, int column) 
		{   
				Component comp =  super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				// The date cells are enabled only when the grant flag is set
				Boolean grantchk =  (Boolean)table.getValueAt(row,7);
				comp.setEnabled(grantchk.booleanValue());
				if (!isSelected && comp.isEnabled()){
					this.setForeground(Color.BLACK);  
				}
				else {
					this.setForeground(Color.WHITE);
				}
			return this;
		}
	}
	
    // Renders the prorate column disabled unless prorating is enabled.
    class ProrateCellRenderer extends BooleanCellRenderer
    {
	/**
	 * Draws every prorate cell disabled while prorating is off, matching BITableModel, which then
	 * refuses edits.
	 */
	public Component getTableCellRendererComponent(JTable aTable, Object aValue,
						       boolean aIsSelected, boolean aHasFocus,
						       int aRow, int aColumn)
	{
	    Component comp = super.getTableCellRendererComponent(aTable, aValue, aIsSelected, aHasFocus, aRow, aColumn);
            comp.setEnabled(mProrateEnabled);

            return comp;
	}
    }

    // Row number cell shown as a toggle button that is pressed for selected rows.
    private class IndexCellRenderer extends JToggleButton implements TableCellRenderer
    {
	/**
	 * One toggle button instance paints every row-number cell, so its pressed state and text are
	 * reset on each call. aValue must not be null.
	 */
	public Component getTableCellRendererComponent(JTable aTable,
						       Object aValue,
						       boolean aIsSelected,
						       boolean aHasFocus,
						       int aRow, int aColumn)
	{
	    if (aIsSelected)
	    {
		this.setSelected(true);
	    }else{
		this.setSelected(false);
	    }
	    this.setText(aValue.toString());
	    this.setBackground(UIManager.getColor("TableButtonCell.background"));

	    return this;
	}
    }

    private class IntegerListener implements CellEditorListener
    {
	public void editingStopped(ChangeEvent aEvent)
	{
	    int row = BalanceImpactTable.this.getSelectedRow();
	    int col = BalanceImpactTable.this.getSelectedColumn();

	    String str = null;
	    BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row);

	    try
	    {
		Integer i = new Integer(Integer.parseInt(str));
		BalanceImpactTable.this.mModel.setValueAt(i, row, col);
	    }
	    catch (NumberFormatException ex)
	    {
		return;
	    }
	}

	public void editingCanceled(ChangeEvent aEvent)
	{
	}
    }

    /**
     * Copies the field's value into the BalanceImpact first, then reads it back from the object so
     * the cell shows what the object stored. A NumberFormatException leaves val null, and the cell
     * is not updated.
     */
    private class DecimalListener implements CellEditorListener
    {
	public void editingStopped(ChangeEvent aEvent)
	{
	    int row = BalanceImpactTable.this.getSelectedRow();
	    int col = BalanceImpactTable.this.getSelectedColumn();

	    BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row);

	    BigDecimal val = null;

	    if (col == FIXEDAMT_HDR)
	    {
		try
		{
		    balImpactObj.setFixedAmount((BigDecimal)mFixedAmt.getValue());
		    val = balImpactObj.getFixedAmount();
		}
		catch (NumberFormatException ex)
		{
		}
	    }
	    else if (col == SCALEDAMT_HDR)
	    {
		try
		{
		    balImpactObj.setScaledAmount((BigDecimal)mScaledAmt.getValue());
		    val = balImpactObj.getScaledAmount();
		}
		catch (NumberFormatException ex)
		{
		}
	    }
	    if (val != null)
	    {
		try
		{
		    BalanceImpactTable.this.mModel.setValueAt(val, row, col);
		}
		catch (NumberFormatException ex) { }
	    }
	}

	public void editingCanceled(ChangeEvent aEvent)
	{
	}
    }

    /**
     * Copies the field's value into the selected row's impact on every key release. While the text
     * does not parse, getValue is null or throws, and the last good value stays.
     */
    private class TextFieldKeyListener extends KeyAdapter
    {
	public void keyReleased(KeyEvent aEvent)
	{
	    int row = BalanceImpactTable.this.getSelectedRow();
	    BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row);

	    if (aEvent.getSource() == mFixedAmt)
	    {
		try
		{
		    // Keep the model in step with the decimal field while typing.
		    if (mFixedAmt.getValue() != null)
		    {
			balImpactObj.setFixedAmount((BigDecimal)mFixedAmt.getValue());			
		    }
		}
		catch (NumberFormatException ex)
		{
		}
	    }
	    else if (aEvent.getSource() == mScaledAmt)
	    {
		try
		{
		    if (mScaledAmt.getValue() != null)
		    {
			balImpactObj.setScaledAmount((BigDecimal)mScaledAmt.getValue());
		    }
		}
		catch (NumberFormatException ex)
		{
		}
	    }

	}
    }

    /**
     * Uses the selected row, which is the row whose checkbox the user clicked.
     */
    private class ChkBoxColumnListener implements ActionListener
    {
	public void actionPerformed(ActionEvent aEvent)
	{
	    int row = BalanceImpactTable.this.getSelectedRow();
	    BalanceImpact balImpObj = BalanceImpactTable.this.mQtyTier.getBalanceImpact(row);

	    if (aEvent.getSource() == mSponsor)
	    {
		balImpObj.setSponsorable(mSponsor.isSelected());
	    }
	    else if (aEvent.getSource() == mProrate)
	    {
		balImpObj.setProratable(mProrate.isSelected());
	    }
	    else if (aEvent.getSource() == mDiscount)
	    {
		balImpObj.setDiscountable(mDiscount.isSelected());
	    }
	    else if (aEvent.getSource() == mGrant)
	    {
		balImpObj.setGrantable(mGrant.isSelected());
	    }
	}
    }
    /*
     * Cell editor combo box column listeners.  When the desired item is selected in the
     * combo and the combo should be closed, that value is put into the mQtyTier object
     * model.
     */

    private class UnitsColumnListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent aEvent)
        {
	    // A selection change produces a DESELECTED event for the old item and a SELECTED event for
	    // the new one; only the second is handled.
	    if (aEvent.getStateChange() != ItemEvent.SELECTED)
             return;
    	    // A closed popup means the selection was set in code, such as by the editor loading
    	    // the cell value, not chosen by the user.
    	    if (mUnits.isPopupVisible() == false)
             return;

          Unit selectedUnit = (Unit)mUnits.getSelectedItem();
    	    int row = BalanceImpactTable.this.getSelectedRow();
    	    BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row);
          balImpactObj.setUnit(selectedUnit);
        }
    }

    private class ImpCategoriesColumnListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent aEvent)
        {
	  if (aEvent.getStateChange() != ItemEvent.SELECTED)
             return;
    	  if (mImpCategories.isPopupVisible() == false)
             return; 

          String selectedImpCat = (String)mImpCategories.getSelectedItem();
    	  int row = BalanceImpactTable.this.getSelectedRow();
    	  BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row);
          balImpactObj.setImpactCategoryStr(selectedImpCat);
        }
    }

    // GLID Column listener
    private class GlidColumnListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent aEvent)
        {
    	  if (aEvent.getStateChange() != ItemEvent.SELECTED)
             return;
    	  if (mGlids.isPopupVisible() == false)
             return;

          Glid glid = (Glid)mGlids.getSelectedItem();
          int tempGlidid = glid.getGlid();
    	  int row = BalanceImpactTable.this.getSelectedRow();
    	  BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row);
          balImpactObj.setGLID(tempGlidid);
        }
    }

    // Resource ID column listener
    private class ResourceColumnListener implements ItemListener
    {
	//  The resourceId of the resources is captured here for the resource combo change      
	public void itemStateChanged(ItemEvent aEvent)
        {

    	  if (aEvent.getStateChange() != ItemEvent.SELECTED)
             return;

    	  if (mResources.isPopupVisible() == false)
             return; 
    	  Resource res = (Resource)mResources.getSelectedItem();
          int resourceID = res.getResource();
    	  int row = BalanceImpactTable.this.getSelectedRow();
    	  BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row);
         /*Updates the corresponding ResourceIds for Resources in the Bal Impact table*/
          	balImpactObj.setResourceID(resourceID);
    }
    }

    /**
     * Editability rules: the row number is never editable, prorate follows mProrateEnabled, the
     * two dates follow the row's grant flag, and every other column is always editable.
     */
    private class BITableModel extends ListTableModel
    {
	public BITableModel(ArrayList aData, ArrayList aHeaderIDs)
	{
	    super(aData, aHeaderIDs);
	}

	public boolean isCellEditable(int aRow, int aColumn)
	{
	    if (aColumn == INDEX_HDR)
	    {
		return false;
	    }
	    else if (aColumn == PRORATE_HDR)
	    {
		return mProrateEnabled;
	    }
	    // The date columns are editable only while the grant column
	    // is ticked
	    else  if ( aColumn == STARTDATE_HDR )
	    {
		// The cast requires the grant cell to hold a Boolean, which addRow and convertToListData
		// both guarantee.
		Boolean val =  (Boolean) getValueAt(aRow,GRANT_HDR);
		return val.booleanValue();
	    }
	    else if (aColumn == ENDDATE_HDR)
	    {
		Boolean val =  (Boolean) getValueAt(aRow,GRANT_HDR);
		return val.booleanValue();
	    }
	    else
	    {
		return true;
	    }
	} 
     }

     /*
     * This inner class listens for the value change in the 
     * DateSelector Dialog box and stores it into business object
     * and data model.
     */
    class DateChangeListener implements PropertyChangeListener
    {
	/**
	 * Only "changed" events write data, but stopCellEditing at the end runs for every property
	 * event the dialog sends.
	 */
	public void propertyChange(PropertyChangeEvent aEvent)
	{
	if (aEvent.getPropertyName().equals("changed"))
	{
	    Date tempDate = null;
	    BalImpDateSelectorData selectorData = null;

	    // Fetch the object from the source and typecast it.
	    if(aEvent.getNewValue() instanceof java.util.Date) {
		tempDate = (Date)aEvent.getNewValue();
		}
	    else if(aEvent.getNewValue() instanceof com.portal.pricing.BalImpDateSelectorData) {
		selectorData = (BalImpDateSelectorData) aEvent.getNewValue();
		}
	    
    	int col = BalanceImpactTable.this.getEditingColumn();
	if ( selectorData != null)	  {
		// A first-usage selection is applied only to the start column; for any other column it
		// changes nothing.
		if(selectorData.getFirstUsage()  > 0) {
			  if(col == BalanceImpactTable.STARTDATE_HDR)  {
    				int row = BalanceImpactTable.this.getSelectedRow();
    				BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row);
				mDateButton.setText(mBundle.getString("discount_balimpact.firstusage"));
	 			BalanceImpactTable.this.mModel.setValueAt(mBundle.getString("discount_balimpact.firstusage"), BalanceImpactTable.this.getEditingRow(), BalanceImpactTable.this.getEditingColumn());
				balImpactObj.setFirstUsage(selectorData.getFirstUsage());
			  }			
			}
		else if (((selectorData.getStartOffset() != null) 
	  		&&  !selectorData.getStartOffset().equals(Constants.BIG_DECIMAL_DEFAULT))
	  		&& (selectorData.getStartUnit() != 0)
			|| ((selectorData.getEndOffset() != null) 
		 	&& !(selectorData.getEndOffset().equals(Constants.BIG_DECIMAL_DEFAULT))
		 	&& (selectorData.getEndUnit() != 0))) {
			  // A relative offset goes to the start fields when the start column is being edited,
			  // and to the end fields otherwise.
			  if(col == BalanceImpactTable.STARTDATE_HDR) {
    				int row = BalanceImpactTable.this.getSelectedRow();
    				BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row);
			  		// For example, offset 3 with unit 4 gives "3 <days>", the same text that
			  		// convertToListData produces.
			  		String relativeDate = selectorData.getStartOffset() + " " + getUomValues().get(selectorData.getStartUnit());
				  mDateButton.setText(relativeDate);
	 			  BalanceImpactTable.this.mModel.setValueAt(relativeDate, BalanceImpactTable.this.getEditingRow(), BalanceImpactTable.this.getEditingColumn());
				  balImpactObj.setStartOffset(selectorData.getStartOffset());
				  balImpactObj.setStartUnit(selectorData.getStartUnit());
				  // setting the firstUsage to 0
				  balImpactObj.setFirstUsage(0);
				}
			  else {
    				int row = BalanceImpactTable.this.getSelectedRow();
    				BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row);
				String relativeDate = selectorData.getEndOffset() + " " + getUomValues().get(selectorData.getEndUnit());
				mDateButton.setText(relativeDate);
				BalanceImpactTable.this.mModel.setValueAt(relativeDate, BalanceImpactTable.this.getEditingRow(), BalanceImpactTable.this.getEditingColumn());
				balImpactObj.setEndOffset(selectorData.getEndOffset());
				balImpactObj.setEndUnit(selectorData.getEndUnit());
			  }
		     }
		   else if (selectorData.getStartDate() instanceof java.util.Date || selectorData.getEndDate() instanceof java.util.Date) {
		    String dateText = null;
		    if(col == BalanceImpactTable.STARTDATE_HDR) {
			// Choosing the epoch date as a start shows "immediately" and clears first usage and
			// the start offset, so convertToListData shows it that way next time.
			if ((selectorData.getStartDate() != null) && selectorData.getStartDate().equals(PricingUtils.getEpochDate())) {
    			    int row = BalanceImpactTable.this.getSelectedRow();
    			    BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row);
		    	    dateText = mBundle.getString("format.string.immediately");
			    mDateButton.setText(dateText);	
			    BalanceImpactTable.this.mModel.setValueAt(dateText, BalanceImpactTable.this.getEditingRow(), BalanceImpactTable.this.getEditingColumn());
			    balImpactObj.setStartDate(PricingUtils.getEpochDate());

			    // setting the firstUsage to 0
			    balImpactObj.setFirstUsage(0);
			    // setting the Start Offset to null
			    balImpactObj.setStartOffset(null);

		    	}
		    else {
    			int row = BalanceImpactTable.this.getSelectedRow();
    			BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row);
    			balImpactObj.setStartDate(selectorData.getStartDate());

    			// setting the firstUsage to 0
    			balImpactObj.setFirstUsage(0);

		        mDateButton.setText(mDateTimeFormat.format(selectorData.getStartDate()));	
		        BalanceImpactTable.this.mModel.setValueAt(mDateTimeFormat.format(selectorData.getStartDate()), BalanceImpactTable.this.getEditingRow(), BalanceImpactTable.this.getEditingColumn());
			
			// setting the Start Offset to null
			balImpactObj.setStartOffset(null);
		     }
		    }
		    else if(col == BalanceImpactTable.ENDDATE_HDR) {
    			int row = BalanceImpactTable.this.getSelectedRow();
    			BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row);
			// The epoch date as an end shows "never" and clears the end offset.
			if ( (selectorData.getEndDate() != null) && selectorData.getEndDate().equals(PricingUtils.getEpochDate())) {
		    		dateText = mBundle.getString("format.string.never");
				
	    			mDateButton.setText(dateText);	
	    			BalanceImpactTable.this.mModel.setValueAt(dateText, BalanceImpactTable.this.getEditingRow(), BalanceImpactTable.this.getEditingColumn());
				balImpactObj.setEndDate(PricingUtils.getEpochDate());
				// setting the End Offset to null
				balImpactObj.setEndOffset(null);
		    	}
		    	else {
				balImpactObj.setEndDate(selectorData.getEndDate());
		     		mDateButton.setText(mDateTimeFormat.format(selectorData.getEndDate()));
				BalanceImpactTable.this.mModel.setValueAt(mDateTimeFormat.format(selectorData.getEndDate()), BalanceImpactTable.this.getEditingRow(), BalanceImpactTable.this.getEditingColumn());
		
				// setting the End Offset to null
				balImpactObj.setEndOffset(null);
			}
		    }
	        }
	  }
	else if(tempDate.equals(PricingUtils.getEpochDate())) {
    	    int row = BalanceImpactTable.this.getSelectedRow();
    	    BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row); 
    	    if(col == BalanceImpactTable.STARTDATE_HDR) {
		mDateButton.setText(mBundle.getString("format.string.immediately"));
		BalanceImpactTable.this.mModel.setValueAt(mBundle.getString("format.string.immediately"), BalanceImpactTable.this.getEditingRow(), BalanceImpactTable.this.getEditingColumn());
		balImpactObj.setStartDate(PricingUtils.getEpochDate());					
    		}else {
			mDateButton.setText(mBundle.getString("format.string.never"));
			if ( col == BalanceImpactTable.ENDDATE_HDR){	
  			 BalanceImpactTable.this.mModel.setValueAt(mBundle.getString("format.string.never"), BalanceImpactTable.this.getEditingRow(), BalanceImpactTable.this.getEditingColumn());
		     	balImpactObj.setEndDate(PricingUtils.getEpochDate());
			}
        	    }	
	    }
      	else {
    		int row = BalanceImpactTable.this.getSelectedRow();
    		BalanceImpact balImpactObj = mQtyTier.getBalanceImpact(row);
		// A plain start date also clears first usage and the start offset; a plain end date sets
		// only the date.
		if(col == BalanceImpactTable.STARTDATE_HDR) {
	       		balImpactObj.setStartDate(tempDate);
	       		balImpactObj.setFirstUsage(0);
	       		balImpactObj.setStartOffset(null);
		}
		else if (col == BalanceImpactTable.ENDDATE_HDR)
	       		balImpactObj.setEndDate(tempDate);	

		mDateButton.setText(mDateTimeFormat.format(tempDate));	
		BalanceImpactTable.this.mModel.setValueAt(mDateTimeFormat.format(tempDate), BalanceImpactTable.this.getEditingRow(), BalanceImpactTable.this.getEditingColumn());
		}
	}
      // Ending the edit hides the button editor and leaves the new text in the cell.
      mDateEditor.stopCellEditing();
	}

    }

    /**
     * This the action performed class for the DateSelector button
     * for the time fields on a calendar dialog
     */
    class DateChangeAction implements ActionListener
    {
        /**
         * Remembers the last date column edited: true for start, false for end. Any other column
         * keeps the previous value.
         */
        boolean start_endflag = true;

        public DateChangeAction ()
        {
	super();
        }
	public void actionPerformed(ActionEvent aEvent)
	{
	    // The dialog is created fresh on every click and gets the shared listener, so its result
	    // is handled by DateChangeListener.
	    BalanceImpactTable.this.getParentDialog();
	    JButton b = (JButton)aEvent.getSource();
	    int col = BalanceImpactTable.this.getEditingColumn();
	    if(mDateChangeListener == null) {
		mDateChangeListener = new DateChangeListener();
	    }
            if(col == STARTDATE_HDR) {
		start_endflag = true;
            } else if (col == ENDDATE_HDR) {
		start_endflag = false;
            }

            BalanceImpactDateSelector dateDlg = new BalanceImpactDateSelector(getParentDialog(), start_endflag); 
            dateDlg.addPropertyChangeListener(mDateChangeListener);

	    // Get the text from the buttons and pop off the correct 
	    // values for time-relative selection.
	    String tempString = b.getText();
	    // The button's text determines how the dialog is preset: the first-usage label, the
	    // immediately or never label (compared by reference), an "offset unit" text, or else a
	    // date parsed with mDateTimeFormat.
	    String tempDate = tempString;
	    Date setDate = null; // to get the immediate of the expected time date
	    BalImpDateSelectorData selDateData = null;

	    try 
    	    {
	        if(tempDate.equals(mBundle.getString("discount_balimpact.firstusage").trim())) {
	            if(col == STARTDATE_HDR) {
		        dateDlg.setData(2, selDateData, true, true);
		    }
		}
	        else if ((tempDate == mBundle.getString("format.string.immediately")) || (tempDate == mBundle.getString("format.string.never"))) {
    	            setDate = PricingUtils.getEpochDate();
	            if(col == STARTDATE_HDR) {
			if(setDate.equals(PricingUtils.getEpochDate())) {
		            dateDlg.setData(1, setDate, true, true);
		        }
	            } 
	            else if(col == ENDDATE_HDR) { 
    	               if(setDate.equals(PricingUtils.getEpochDate())) {
		            dateDlg.setData(1, setDate, false, true);
		        }
	            }
		}
        	else if (tempString.indexOf(" ") >= 0 && getUomValues().contains(tempString.trim().substring(tempString.indexOf(" "), tempString.length()).trim())) {
						
                    selDateData = new BalImpDateSelectorData();
       		    String tempRelativeDate = tempString;
	            if(col == STARTDATE_HDR) {
			    selDateData.setStartOffset(new BigDecimal((tempRelativeDate.trim()).substring(0,tempRelativeDate.indexOf(" "))));
			    selDateData.setStartUnit(getRelativeUnit(tempString.trim()));
			    dateDlg.setData(3, selDateData, true, true);
		    } 
	            else if(col == ENDDATE_HDR) {
			            selDateData.setEndOffset(new BigDecimal((tempRelativeDate.trim()).substring(0,tempRelativeDate.indexOf(" "))));
		                    selDateData.setEndUnit(getRelativeUnit(tempString.trim()));
			     dateDlg.setData(3, selDateData, false, true);
		     }
		   }
		    else {
				// Text that is none of the recognised forms must parse with the storage pattern.
				// Otherwise ParseException is logged and the dialog is not shown.
				Date parsedDate = mDateTimeFormat.parse(tempString);
		            	if(col == STARTDATE_HDR) {
				    dateDlg.setData(1, parsedDate, true, false);
				} 
		            	else if( col == ENDDATE_HDR) {
				    dateDlg.setData(1, parsedDate, false, false);
				}
		    }

		dateDlg.setVisible(true);
	    }
	    catch (ParseException ex) 
	    {
   		PricingCenterUtils.logStackTrace(2, 
		    "Problem parsing date in balance impact table...", ex);
	    }
	}
    }
    
}
