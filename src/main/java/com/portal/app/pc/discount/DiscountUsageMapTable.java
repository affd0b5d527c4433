package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.ConstantProperties;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pricing.Discount;
import com.portal.pricing.DiscountUsageMap;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Service;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Discount usage map table.
 */
public class DiscountUsageMapTable extends UsageMapTableSpec implements ConstantProperties {

    /**
     * Row i of the table shows usage map i of this discount; the last row is an extra empty row
     * used for adding, so mTableData has one entry fewer than the model.
     */
    private DiscountUsageMapTableModel mModel;
    private Discount mDiscount;
    private ListBucket mListBucket;
    /**
     * Event name to description and back, for the current permitted service. Both maps are cleared
     * and refilled together in buildEventMaps.
     */
    private HashMap mNameToDescMap = new HashMap();
    private HashMap mDescToNameMap = new HashMap();

    /** Snowball cells editor */
    private JCheckBox mSnowballCB;

    /** Model Structure Used editor */
    private JComboBox mStructureCombo;

    /**
     * Column indexes must match the order of the headers in createModel and of the cell lists
     * built in DiscountUsageMapTableModel.
     */
    private static int COL_MODELSTRUCTURE = 2;
    /**
     * Package visible because DiscountUsageMapTableModel.isCellEditable uses it to lock this
     * column.
     */
    static int COL_DISCMODEL = 3;
    private static final int COL_SNOWBALL = 4;
    private static final int COL_FLAGS = 5;

    // property names
    public static final String SELECT = sBundle.getString("discount.usagemap.combo.select");
    /**
     * The structure combo holds these exact instances, and DiscountStructureColumnAction matches
     * the selected item against them with ==.
     */
    public static final String DISCOUNT_MODEL = sBundle.getString("discount.usagemap.combo.discountmodel");
    public static final String DISCOUNT_MODEL_SELECTOR = sBundle.getString("discount.usagemap.combo.discountmodelselector");

    // property fields
    public static final int SELECT_PROP = 0;
    /**
     * The structure combo's own codes, sent with the structure property change. They are not the
     * usage map's getDiscountStructureType(), where 1 is the model and 2 the model selector.
     */
    public static final int DISCOUNT_MODEL_SELECTOR_PROP = 1;
    public static final int DISCOUNT_MODEL_PROP = 2;

    // PropertyChange parameter
    public static final String STRUCTURE_PROPERTY = "structure";

    public DiscountUsageMapTable() {
	super();
    }

    /**
     * Called after a row is deleted. The row occupied by the current selectedRow
     * will be removed.
     */
    public void deleteEvent() {
	if(!isSelectedRowValid()) {
            return;
        }
      	// stop all editing
       	resetEditors();

 	int row = getSelectedRow();
	// The same index is removed from the discount, mTableData and the model, so the three stay in
	// step.
	mDiscount.deleteUsageMap(row);

        mTableData.remove(row);
        mEventColList.remove(row);
	mModel.removeRow(row);

        clearSelection(); // Reset selection
	firePropertyChange("rowDeleted", false, true);
    }

    /**
     * Adds a usage map for the first event that is not mapped yet.
     */
    public void addEvent() {
        String evt = "";
        String perms = getDefaultService(mDiscount.getPermitted());
        // Discount type 601 can only map the purchase fee event.
        if(mDiscount.getEnumDiscountType() == 601) {
            evt = "/event/billing/product/fee/purchase";
        } else {
            Service service = (Service)mListBucket.getService(perms);

            // There is no service, take the first unmapped event
            if(service == null) {
		for(int i= 0; i < mListBucket.getEventDataCount(); i++) {
		    evt = mListBucket.getEventDataAt(i).getName();
		    DiscountUsageMap uMap = mDiscount.findUsageMap(evt);
		    if(uMap == null) {
			break;
		    }
		}
	    } else {
		// Walks from the permitted service up through its parents until some service has an event
		// that is not mapped yet.
		while(service != null) {
		    int count = service.getEventCount();

		    // Find the first event that does not exist
		    for(int i= 0; i < count ; i++) {
			evt = service.getEvent(i);
			DiscountUsageMap uMap = mDiscount.findUsageMap(evt);
			if(uMap == null) {
			    // Clearing service also ends the outer while loop, not just this for loop.
			    service = null;
			    break;
			}
		    }

                    if(service != null) {
			// Find the parent service if any.
			service = mListBucket.getParentService(service);
		    }
		}
	    }
	}

	// if there is no event to add return.
    	DiscountUsageMap uMap = mDiscount.findUsageMap(evt);
        // If every candidate is already mapped, evt still holds the last one checked, so it is
        // found here and nothing is added.
        if(uMap != null) {
            return;
        }

	uMap = new DiscountUsageMap();
	uMap.setEventType(evt);
	mDiscount.addUsageMap(uMap);

	// Now update the table
	addNewRow(uMap);
        // The new row sits just above the empty last row. For example, with three mapped rows the
        // count is 5 after the add, so the new row is index 3.
        int row = getRowCount() - 2;
	changeSelection(row, SELECT_PROP, false, false);
    }

    /**
     * Add a new row to the table.
     *
     * @param   event name
     * @param   structType structure type
     * @param   dModel discount model
     * @param   snowball feature flag
     * @param   flags
     */
    public void addRow(String event, String structType, String dModel, boolean snowball, String flags) {
	// The snowball flag is stored as a string; the model turns it back into a Boolean.
	DiscountUsageMapRowData row = new DiscountUsageMapRowData(event, structType, dModel,
								   Boolean.toString(snowball), flags);

        // Before initialisation append, afterwards insert above the empty last row.
	int index = getRowCount();
        mTableData.add(row);
        if(!mbTableHasBeenInitialised) {
	    mModel.addRow(row);
	} else {
            // index was read before the add, so index-1 is the position of the empty row.
            // Inserting there keeps the empty row last.
            mModel.addRow(index-1, row);
	}
    }

    /**
     * Set data for table.
     *
     * @param   dc is the discount
     */
    public void setData(Discount dc) {
    	mDiscount = dc;
	// The bucket must be set before loadTable, which builds the event maps from it.
	mListBucket = PricingCenter.getInstance().getActiveBucket();
        loadTable();
	// This must come after loadTable. loadTable batch-loads only while the table is not yet
	// initialised, and addEmptyRow sets that flag.
	addEmptyRow();
    }

    public DiscountUsageMap getSelectedUsageMap() {
        int row = getSelectedRow();
        if(isSelectedRowValid()) {
            // The row index doubles as the usage map index. The method returns null when no valid
            // row is selected.
            return(mDiscount.getUsageMap(row));
        }
        return(null);
    }

    /**
     * Returns false as soon as one row's event is not among the mapped events for the new service.
     * Rows before that one have already been updated.
     */
    public boolean findOrUpdateEventNameList(String massagedDisplayName) {

        // If only the empty row exists just rebuild the event maps
        if(getRowCount() == 1) {
            buildEventMaps(massagedDisplayName);
	    return(true);
	}

	// Do all rows.
	for(int i = 0; i < mDiscount.getUsageMapCount(); i++) {
	    // Column 1 holds the event description.
	    String evtDesc = (String)getValueAt(i, 1);

	    // The event is removed from the panel
	    if(!loadNewEvents(i, evtDesc, massagedDisplayName)) {
		return(false);
	    } else {
		// Now Load the new morphed event into the table and render
		loadEventColumn(i, evtDesc, massagedDisplayName);
		buildEventMaps(massagedDisplayName);
	    }
	}
	return(true);
    }

    /**
     * The flag column is returned to the calling function
     */
    protected int getFlagsColumn() {
        return(COL_FLAGS);
    }

    protected int getModelStructureColumn() {
	return(COL_MODELSTRUCTURE);
    }

    protected void setupEditors() {
	TableColumnModel tcm = getColumnModel();

	// Create the snowball checkbox and set the event's handler.
        mSnowballCB = new JCheckBox();
	tcm.getColumn(COL_SNOWBALL).setCellEditor(new DefaultCellEditor(mSnowballCB));
	mSnowballCB.addActionListener(new SnowballColumnAction());

	// Create the structure combo box
        mStructureCombo = new JComboBox();

	// Populate structure combo box.
        ArrayList al = new ArrayList();
	// The same constant instances must be added, since the action handler compares by reference.
	al.add(SELECT);
	al.add(DISCOUNT_MODEL);
	al.add(DISCOUNT_MODEL_SELECTOR);
        DefaultComboBoxModel cbm = new DefaultComboBoxModel(al.toArray());

        mStructureCombo.setModel(cbm);
        mStructureCombo.setSelectedItem(SELECT);

	// Setup editors and model structure combo box.
        tcm.getColumn(COL_MODELSTRUCTURE).setCellEditor(new DefaultCellEditor(mStructureCombo));
	mStructureCombo.addActionListener(new DiscountStructureColumnAction());

        super.setupEditors();
    }

    protected JComboBox getTableComboEditor() {
    	return(mStructureCombo);
    }

    protected ListTableModel createModel() {
	ArrayList al = new ArrayList();
	al.add("");
	al.add(sBundle.getString("discount.usagemap.col.event"));
	// Column 0 has a blank header; its cells are always "".
	al.add(sBundle.getObject("discount.usagemap.col.discountstructure"));
	al.add(sBundle.getString("discount.usagemap.col.model"));
	al.add(sBundle.getString("discount.usagemap.col.snowball"));
	al.add(sBundle.getString("discount.usagemap.col.flags"));

	mModel = new DiscountUsageMapTableModel(al);
	return(mModel);
    }

    /**
     * Set flags in BO
     *
     * @param   row index
     * @param   strFlags flags (given in strings)
     */
    protected void setFlagInBO(int row, String strFlags) {
        if(strFlags == null) {
            return;
        }

        DiscountUsageMap uMap = mDiscount.getUsageMap(row);
        if(uMap != null) {
            // getFlagVal combines the current flags with the new flag string.
            uMap.setFlags(getFlagVal(uMap.getFlags(), strFlags));
            mDiscount.setDirty(true);
        }
    }

    /**
     * Set event type in BO
     *
     * @param   row index
     * @param   evtDesc event description
     */
    protected void setEventTypeInBO(int row, String evtDesc) {
	if(evtDesc == null) {
	    return;
	}

	DiscountUsageMap uMap = mDiscount.getUsageMap(row);
	if(uMap != null) {
	    // The cell holds a description, but the usage map stores the event name, so mDescToNameMap
	    // must be built for the current service.
	    uMap.setEventType((String)mDescToNameMap.get(evtDesc));
	    mDiscount.setDirty(true);
	}
    }

    /**
     * Append the empty last row and mark the table as initialised.
     */
    private void addEmptyRow() {
	mModel.addEmptyRow();
        // After this, addRow inserts above the empty row instead of appending, and loadTable no
        // longer batch-loads.
        mbTableHasBeenInitialised = true;
    }

    /**
     * Add a new row.
     *
     * @param   uMap usage map to show in the row
     */
    private void addNewRow(DiscountUsageMap uMap) {
	String name = uMap.getEventType();
	String desc = (String)mNameToDescMap.get(name);

	// A missing or empty description falls back to the raw event name.
	if((desc == null) || (desc.length() == 0)) {
	    desc = uMap.getEventType();
	}

        // getRowCount()-1 is the empty row's index, which the new row takes once inserted. With
        // two rows plus the empty row, that is index 2.
        loadEventColumn(getRowCount() - 1, desc, mDiscount.getPermitted());
	String flags = getFlagString(uMap.getFlags());
	String dModel;
	String structType;

	// Structure type 1 means discount model, 2 means selector; any other value shows SELECT with
	// no model.
	if(uMap.getDiscountStructureType() == 1) {
	    structType = DISCOUNT_MODEL;
	    dModel = uMap.getDiscountModelName();
	} else {
	    if(uMap.getDiscountStructureType() == 2) {
		structType = DISCOUNT_MODEL_SELECTOR;
		dModel = uMap.getDiscountModelName();
	    } else {
		structType = SELECT;
		dModel = "";
	    }
	}
	addRow(desc, structType, dModel, uMap.isSnowball(), flags);
    }

    /**
     * Builds the event dropdown for a row: the row's own event first, then every event not mapped
     * yet.
     */
    private void loadEventColumn(int row, String newEvt, String perms) {
        ArrayList evtList = new ArrayList();
	evtList.add(newEvt);
	if((perms.length() == 0) || (perms.equals(sBundle.getString("common.choice.account")))) {
	    perms = "/account";
	}

	if(mDiscount.getEnumDiscountType() == 601) {
	    String desc = sBundle.getString("common.purchasefee.description");
	    DiscountUsageMap uMap = mDiscount.findUsageMap("/event/billing/product/fee/purchase");
	    if(uMap == null) {
		evtList.add(desc);
	    }
	} else {
            Service service = (Service)mListBucket.getService(perms);
	    if(service != null) {
		while(service != null) {
		    int count = service.getEventCount();
		    for(int i = 0; i < count; i++) {
			DiscountUsageMap uMap = mDiscount.findUsageMap(service.getEvent(i));
			if(uMap == null) {
			    evtList.add(service.getDescription(i));
			}
		    }

		    // Find the parent service if any.
		    service = mListBucket.getParentService(service);
		}
	    } else {
		for(int i = 0; i < mListBucket.getEventDataCount(); i++) {
		    DiscountUsageMap uMap = mDiscount.findUsageMap(mListBucket.getEventDataAt(i).getName());
		    if(uMap == null) {
			evtList.add(mListBucket.getEventDataAt(i).getName());
		    }
		}
	    }
	}
        // A row equal to the list size appends; an existing row has its list replaced.
        if (mEventColList.size() == row) {
            mEventColList.add(row ,evtList);
        } else if (mEventColList.get(row) != null) {
            mEventColList.set(row, evtList);
        }
    }

    private void loadTable() {
 	// The maps are built first because row descriptions are looked up in them.
 	buildEventMaps(mDiscount.getPermitted());

 	int count = mDiscount.getUsageMapCount();

	for(int i = 0; i < count ; i++) {
	    DiscountUsageMap uMap = mDiscount.getUsageMap(i);
	    String name = uMap.getEventType();
	    String desc = (String)mNameToDescMap.get(name);

	    if((desc == null) || (desc.length() == 0)) {
		desc = uMap.getEventType();
	    }

	    loadEventColumn(i, desc, mDiscount.getPermitted());
	    String flags = getFlagString(uMap.getFlags());
  	    String struct = null;
	    String model = null;

	    if(uMap.getDiscountStructureType() == 1) {
		struct = DISCOUNT_MODEL;
		model = uMap.getDiscountModelName();
	    } else {
		// Unlike addNewRow, any other structure type leaves struct and model null here.
		if(uMap.getDiscountStructureType() == 2) {
		    struct = DISCOUNT_MODEL_SELECTOR;
		    model = uMap.getDiscountModelName();
		}
	    }
	    DiscountUsageMapRowData row = new DiscountUsageMapRowData(desc, struct, model,
								       Boolean.toString(uMap.isSnowball()), flags);
	    mTableData.add(row);
	}
	// We batch load the table
	if((!mbTableHasBeenInitialised) && (mTableData.size() > 0)) {
            mModel.addRowBatch(mTableData);
        }
    }

    private void buildEventMaps(String perms) {
	mDescToNameMap.clear();
	mNameToDescMap.clear();
	String desc;
	String name;
	perms = getDefaultService(perms);

	if(mDiscount.getEnumDiscountType() == 601) {
	    desc = sBundle.getString("common.purchasefee.description");
	    name = "/event/billing/product/fee/purchase";
	    mNameToDescMap.put(name, desc);
	    mDescToNameMap.put(desc, name);
	} else {
            Service service = (Service)mListBucket.getService(perms);

	    // There is no default service
	    if(service == null) {
		// With no service, each event name is used as its own description.
		for(int i = 0; i < mListBucket.getEventDataCount(); i++) {
		    mNameToDescMap.put(mListBucket.getEventDataAt(i).getName(), mListBucket.getEventDataAt(i).getName());
		    mDescToNameMap.put(mListBucket.getEventDataAt(i).getName(), mListBucket.getEventDataAt(i).getName());
		}
	    } else {
		while(service != null) {
		    int count = service.getEventCount();
		    for(int i = 0; i < count; i++) {
			// Parents are visited after the child, so a parent entry with the same key replaces
			// the child's.
			mNameToDescMap.put(service.getEvent(i), service.getDescription(i));
			mDescToNameMap.put(service.getDescription(i), service.getEvent(i));
		    }

		    // Find the parent service if any.
		    service = mListBucket.getParentService(service);

		}
	    }
	}
    }

    private String getDefaultService(String perms) {
	// A null value is returned unchanged. An empty value or the account choice becomes "/account".
	if((perms != null) && ((perms.length() == 0) || (perms.equals(sBundle.getString("common.choice.account"))))) {
	    perms = "/account";
	}
	return(perms);
    }

    private boolean loadNewEvents(int row, String evtDesc, String perms) {
	perms = getDefaultService(perms);

	Service service = (Service)mListBucket.getService(perms);

	if(service != null) {
	    while(service != null) {
		int count = service.getEventCount();
		for(int i = 0; i < count; i++) {
		    DiscountUsageMap uMap = mDiscount.findUsageMap(service.getEvent(i));   // this will check the event map

		    // The event already exists in the events and there is no need for a morph operation
		    if((uMap != null) && (evtDesc.equals(service.getDescription(i)))) {
			return(true);
		    }
		}

		// Find the parent service if any.
		service = mListBucket.getParentService(service);
	    }
	} else {

	    // There is no default service
	    for(int i = 0; i < mListBucket.getEventDataCount(); i++) {
		DiscountUsageMap uMap = mDiscount.findUsageMap(mListBucket.getEventDataAt(i).getName());   // this will check the event map

		// The event already exists in the events and there is no need for a morph operation
		if((uMap != null) && (evtDesc.equals(mListBucket.getEventDataAt(i).getName()))) {
		    return(true);
		}
	    }
	}
	return(false);
    }

    /**
     *
     * @param	row of the table
     * @param	column of the table
     * @return renderer of that cell.
     */
    public TableCellRenderer getCellRenderer(int row,int column) {
	TableCellRenderer tcr = getColumnModel().getColumn(column).getCellRenderer();
        if(tcr == null) {
            // Falls back to the default renderer for the cell value's class, so Boolean snowball
            // cells draw as checkboxes and the empty row's "" cells as text.
            tcr = getDefaultRenderer(getValueAt(row, column).getClass());
        }
        return(tcr);
    }

    /**
     * Get Discount Model Column number.
     */
    public int getDiscountModelColumn() {
        return(COL_DISCMODEL);
    }

    public void updateDiscModelSelector(int row, String newDiscModelName) {
	// Writes through the model directly; isCellEditable keeps this column closed to user edits.
	getModel().setValueAt(newDiscModelName, row, getDiscountModelColumn());
    }


    // *************************************************************************
    // Event Handlers
    // *************************************************************************

    /**
     * This event handler is called whenever a new value is selected in the
     * DiscountStructure combo box. It fires a structure property change on the
     * combo box.
     */
    class DiscountStructureColumnAction implements ActionListener {

        public void actionPerformed(final ActionEvent evt) {
            JComboBox comp = (JComboBox)evt.getSource();
            String newValue = (String)comp.getSelectedItem();

	    int row = getSelectedRow();
	    int col = getSelectedColumn();

	    if(!isSelectedRowValid() || (col != getModelStructureColumn())) {
		return;
	    }

	    String oldValue = (String)getModel().getValueAt(row, getModelStructureColumn());

            boolean popupVisible = comp.isPopupVisible();

            // Only a choice made from the open popup counts. Selections set while the popup is
            // closed, such as the editor loading a cell, fire nothing.
            if(!oldValue.equals(newValue) && popupVisible) {
                int oldProp = 0;
                int newProp = 0;

                if(oldValue == SELECT) {
                    oldProp = SELECT_PROP;
                } else if(oldValue == DISCOUNT_MODEL_SELECTOR) {
                           oldProp = DISCOUNT_MODEL_SELECTOR_PROP;
                       } else if(oldValue == DISCOUNT_MODEL) {
                                  oldProp = DISCOUNT_MODEL_PROP;
                              }

                if(newValue == SELECT) {
                    newProp = SELECT_PROP;
                } else if(newValue == DISCOUNT_MODEL_SELECTOR) {
                           newProp = DISCOUNT_MODEL_SELECTOR_PROP;
                       } else if(newValue == DISCOUNT_MODEL) {
                                  newProp = DISCOUNT_MODEL_PROP;
                 }

                // Listeners on the combo get the int constants. A value that matches none of the
                // constants is sent as SELECT_PROP.
                comp.firePropertyChange(STRUCTURE_PROPERTY, oldProp, newProp);
            }
        }
    }

    /**
     * This event handler is intended for the snowball checkbox that resides in the
     * table editor.  This checkbox is actually placed in the snowball column, in each
     * row of the table.
     */
    class SnowballColumnAction implements ActionListener {

    	public void actionPerformed(ActionEvent evt) {
            JCheckBox comp = (JCheckBox)evt.getSource();
            int row = getSelectedRow();
	    int col = getSelectedColumn();
            if(!isSelectedRowValid() || (col != COL_SNOWBALL)) {
                return;
            }
	    // The checkbox state goes straight into the usage map of the selected row.
	    DiscountUsageMap uMap = mDiscount.getUsageMap(row);
	    if(uMap != null) {
		uMap.setSnowball(comp.isSelected());
		mDiscount.setDirty(true);
	    }
        }
    }
}
