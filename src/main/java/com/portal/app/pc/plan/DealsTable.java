package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.table.DealSelectionEvent;
import com.portal.app.pc.table.DealSelectionListener;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pricing.Deal;
import com.portal.pricing.PlanService;
import com.portal.pricing.ServiceDeal;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;

/**
 * Handles user interactions with assigning deals to a service.
 * 
 * @see PricingCenter
 */
public class DealsTable extends PFCTable {

    /** Column for checkbox. */
    private static final int SELECTED_COL = 0;

    /** Column for name. */
    private static final int NAME_COL = 1;

    /**
     * Pixels added to the check box column's fitted width. The column is then fixed at that width.
     */
    private static final int BUFFER = 25;

    /**
     * Field initializers run before the constructor body, so the bundle is ready for the column
     * labels.
     */
    private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();

    /** Table model. */
    private DealsTableModel mModel;

    private PlanService mService;

    /** Determines whether mode is assign deals or view deals. */
    private boolean mEditDeals;

    private JCheckBox mEditor;

    private Vector mDealSelectionListeners;

    /** Default constructor. */
    public DealsTable() {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setPreferredScrollableViewportSize(new Dimension(100, 60));
        setShowHorizontalLines(false);
        setShowVerticalLines(false);
        getTableHeader().setReorderingAllowed(false);

        // The check box column has no label; the name column follows.
        ArrayList columns = new ArrayList(2);
        // initialize columns
        columns.add("");
        columns.add(mBundle.getString("snaptree.deals.name"));
        mModel = new DealsTableModel(null, columns);
        setModel(mModel, false);

        // create editor
        mEditor = new JCheckBox();
        mEditor.addItemListener(new EditorListener());
        TableColumn column = getColumnModel().getColumn(SELECTED_COL);
        column.setCellEditor(new DefaultCellEditor(mEditor));
        // TableColumn.sizeWidthToFit needs a header renderer to measure. The column has none by
        // default.
        column.setHeaderRenderer(getTableHeader().getDefaultRenderer());
        column.sizeWidthToFit();
        // For example, a fitted width of 15 fixes the column at 40 pixels.
        int size = column.getWidth() + BUFFER;
        // The maximum goes first: a minimum is capped at the maximum, which sizeWidthToFit left
        // at the fitted width.
        column.setMaxWidth(size);
        column.setMinWidth(size);
    }

    /**
     * View just the deals assigned to this service.
     * 
     * @param service This plan service.
     * @param edit Whether edit or view mode.
     */
    public void setData(PlanService service, boolean edit) {
        // must perform recycle first, for reused panels
        recycle();
        // A null service leaves the table empty after recycle().
        if (service == null) {
            return;
        }
        mService = service;
        mEditDeals = edit;
        String serviceType = mService.getServiceType().trim();
        ArrayList availableDeals = new ArrayList();
        Set dealSet = PricingCenter.getInstance().getDealSet();
        Iterator iter = dealSet.iterator();
        Deal deal;
        String permittedType;
        while (iter.hasNext()) {
            deal = (Deal) iter.next();
            // add deal if no restricted types, or if service type is allowed
            permittedType = deal.getPermitted();
            // A deal is offered when it has no permitted type or when the trimmed service type
            // starts with it. A permitted "/a" matches both "/a/b" and "/ab".
            if ((permittedType.length() == 0) || (serviceType.startsWith(permittedType))) {
                availableDeals.add(deal);
            }
        }

        // sort alphabetically
        Collections.sort(availableDeals, new Comparator() {
            public int compare(Object o1, Object o2) {
                String s1 = ((Deal) o1).getName();
                String s2 = ((Deal) o2).getName();
                // Case-insensitive ordering by deal name.
                return s1.compareToIgnoreCase(s2);
            }
        });

        Deal data[] = new Deal[availableDeals.size()];
        data = (Deal[]) availableDeals.toArray(data);
        // Rows are built with the deals already assigned to the service checked, in edit mode
        // only.
        mModel.setData(data);

        // add empty deal
        ArrayList emptyDeal = new ArrayList(2);
        // default
        Boolean bool = new Boolean(false);
        // The empty-deal row is checked only in edit mode, when the service holds a deal named "".
        if ((mService.containsDeal("") > -1) && (mEditDeals)) {
            bool = new Boolean(true);
        }
        emptyDeal.add(bool);
        emptyDeal.add(mBundle.getString("plan.emptydeal"));
        // Row 0 is reserved for the empty deal; EditorListener treats row 0 as the deal name "".
        mModel.addRow(0, emptyDeal);
    }

    /** Recycles panel. */
    public void recycle() {
        if (getRowCount() > 0) {
            mModel.removeAllRows();
        }
    }

    /**
     * Adds receiver listener.
     * 
     * @param listener DealSelectionListener listener object to add.
     */
    public void addDealSelectionListener(DealSelectionListener listener) {
        // Created on the first registration.
        if (mDealSelectionListeners == null) {
            mDealSelectionListeners = new Vector();
        }
        mDealSelectionListeners.add(listener);
    }

    /**
     * Removes receiver listener.
     * 
     * @param listener DealSelectionListener listener object to remove.
     */
    public void removeDealSelectionListener(DealSelectionListener listener) {
        if ((mDealSelectionListeners == null) || (mDealSelectionListeners.size() == 0)) {
            return;
        }
        mDealSelectionListeners.remove(listener);
    }

    private class EditorListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            // DefaultCellEditor also fires item events when it loads a cell value into the check
            // box, which can happen with no row selected.
            int row = getSelectedRow();
            // important
            if (row < 0) {
                return;
            }
            int col = getSelectedColumn();
            // don't handle name column
            if (col == NAME_COL) {
                return;
            }
            // stop editing before reading the value from the model
            if (row > -1 && col > -1) {
                // have to explicitly stop editing
                if (isEditing()) {
                    // Commits the check box value to the model so the read below sees the new
                    // state.
                    getCellEditor(row, col).stopCellEditing();
                }
            }
            Boolean val = ((Boolean) mModel.getValueAt(row, col));
            // only process the event when the model value matches the editor's value
            if (val != mEditor.isSelected()) {
                return;
            }
            // get the name
            String name = (String) mModel.getValueAt(row, NAME_COL);
            ServiceDeal serviceDeal = null;
            boolean selected = val.booleanValue();
            int id;
            // add the deal
            if (selected) {
                serviceDeal = new ServiceDeal();
                // absolute empty
                if (row == 0) {
                    serviceDeal.setDealName("");
                } else {
                    serviceDeal.setDealName(name);
                }
                mService.addServiceDeal(serviceDeal);
            } else {
                id = -1;
                // absolute empty
                if (row == 0) {
                    id = mService.containsDeal("");
                } else {
                    id = mService.containsDeal(name);
                }
                // Unchecking a deal the service does not hold changes nothing and notifies no one.
                if (id < 0) {
                    return;
                }
                // Read before removal so listeners receive the deal that was removed.
                serviceDeal = mService.getServiceDeal(id);
                mService.removeServiceDeal(id);
            }
            // return if no one to update
            if ((mDealSelectionListeners == null) || (mDealSelectionListeners.size() == 0)) {
                return;
            }

            // The event carries the deal added or removed, the new checked state and the row,
            // which is 0 for the empty deal.
            DealSelectionEvent deEvent = new DealSelectionEvent(serviceDeal, 2000, selected, row);
            // notify listeners
            for (int i = 0; i < mDealSelectionListeners.size(); i++) {
                ((DealSelectionListener) mDealSelectionListeners.get(i)).dealSelectionChanged(deEvent);
            }
        }
    }

    /**
     * Simple table model that maps a set of data (deals) into table rows.
     */
    private class DealsTableModel extends ListTableModel {
        /**
         * Creates map of deals data.
         * 
         * @param deals Array of deals.
         * @param columns Columns to be added to this model.
         */
        public DealsTableModel(Deal[] deals, ArrayList columns) {
            super(null, columns);
            if (deals == null) {
                return;
            }
            int count = deals.length;
            for (int i = 0; i < count; i++) {
                ArrayList data = convertDealData(deals[i]);
                dataList.add(data);
            }
        }

        public void setData(Deal data[]) {
            // Replaces all rows. The empty-deal row is added by the caller afterwards.
            removeAllRows();
            if (data == null) {
                return;
            }
            int count = data.length;
            for (int i = 0; i < count; i++) {
                ArrayList row = convertDealData(data[i]);
                String name = data[i].getName();
                // make the service assigned deals selected
                if ((mEditDeals) && (mService != null) && (mService.containsDeal(name) > -1)) {
                    // select the deal
                    row.set(SELECTED_COL, new Boolean(true));
                }
                dataList.add(row);
            }
        }

        /**
         * Adds deals data to the deal table.
         * 
         * @param deal Deal containing data to be added.
         */
        public void addRow(Deal deal) {
            addRow(convertDealData(deal));
        }

        /** Name is never editable. */
        public boolean isCellEditable(int row, int col) {
            // Only the check box column is editable.
            if (col == NAME_COL) {
                return false;
            }
            return true;
        }

        private ArrayList convertDealData(Deal data) {
            ArrayList row = new ArrayList(2);
            // Unchecked by default; setData checks assigned deals afterwards.
            row.add(new Boolean(false));
            // add name
            row.add(data.getName());
            return row;
        }
    }
}
