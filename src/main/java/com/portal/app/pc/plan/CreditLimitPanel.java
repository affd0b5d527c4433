package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.table.ColumnIdentifier;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pfc.ui.table.SortTableController;
import com.portal.pricing.BalanceInfo;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanLimit;
import com.portal.pricing.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <code>CreditLimitPanel</code> displays a list of limits for a Resource.  It supports add, modify and delete
 * actions.
 */
public class CreditLimitPanel extends JPanel {

    /** Indexes to mCreditLimitTableColNames (table columns). */
    private static final int COL_RESOURCE = 0;
    private static final int COL_ID = 1;
    private static final int COL_LIMIT = 2;
    private static final int COL_FLOOR = 3;
    private static final int COL_THRESHOLD = 4;
    /**
     * Hidden column holding each limit's hashCode. The model row keeps it at this index, but it is
     * removed from the view after every load.
     */
    private static final int COL_LIMIT_HASH = 5; // hidden

    /** Maximum number of thresholds. */
    private static final int THRESHOLD_COUNT = 20;

    /** Percentage interval between each threshold. */
    private static final int THRESHOLD_INTERVAL = 5;

    /** For CreditLimitDlg interaction. */
    private PropertyChangeListener mCreditLimitListener;

    /** The list of limits (credit limit table on left). */
    private PFCTable mCreditLimitsTable;

    /** The labels for the credit limit table, limit table has 6 columns (the last one hidden). */
    private ArrayList mCreditLimitTableColNames;
    /** Credit limit dialog. */
    private CreditLimitDialog mCreditLimitDlg;

    /** Credit Limit table model. */
    private CreditLimitsTableModel mCreditLimitsModel;

    /** Stores current PlanLimit bean used by CreditLimitDlg if new limit is being created. */
    private PlanLimit mNewPlanLimit;

    /** Stores parent TrackBalance panel. This is needed for other dialogs. */
    private final TrackBalancesPanel mTrackBalancePanel;

    /** Plan object associated with this panel */
    private Plan mPlan;

    /** Reference to a parent dialog. */
    private JDialog mParent;

    /** Resource bundle. */
    private ResourceBundle mBundle;

    /** Handles property change events. */
    private PropertyChangeSupport mPropertySupport;

    /**
     * Creates a <code>CreditLimitPanel</code> object.
     * 
     * @param parent The parent trackBalance panel.
     */
    public CreditLimitPanel(TrackBalancesPanel parent) {
        // Must be set before init(), because the listener code and the table-model helpers read
        // the parent panel.
        mTrackBalancePanel = parent;
        mBundle = PricingCenter.getInstance().getResourceBundle();
        mPropertySupport = new PropertyChangeSupport(this);
        // mBundle has to be assigned before this call, since initCreditLimitsTable reads the
        // column labels from it.
        init();
    }

    /**
     * Add a property change listener
     * 
     * @param listener The listener to add
     */
    void addPropertyListener(PropertyChangeListener listener) {
        mPropertySupport.addPropertyChangeListener(listener);
    }

    /**
     * Remove a property change listener
     * 
     * @param listener The listener to remove
     */
    void removePropertyListener(PropertyChangeListener listener) {
        mPropertySupport.removePropertyChangeListener(listener);
    }

    /**
     * Sets up the panel with the Plan.
     * 
     * @param data The Plan associated with this panel.
     */
    public void setData(Object data) {
        // must perform recycle first, for reused panels
        recycle();
        // Throws ClassCastException unless data is a Plan. recycle() runs first, so the old rows
        // are cleared before the new plan's limits are loaded.
        mPlan = (Plan) data;
        loadCreditLimitsTable();
    }

    /** Initializes credit limit panel. */
    private void init() {
        mCreditLimitsTable = new PFCTable();
        // add limit table
        initCreditLimitsTable();
        JScrollPane limitsScrollPane = new JScrollPane(mCreditLimitsTable);
        setLayout(new BorderLayout());
        add(limitsScrollPane, BorderLayout.CENTER);

        mCreditLimitsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Every selection change re-sends the button enable state, including the clear
                // done after a delete.
                firePropertyChangeListener();
            }
        });
        mCreditLimitsTable.addMouseListener(new MouseAdapter() {
            // double click on limit table
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    // A double click opens the dialog in modify mode for the selected row.
                    postCredit(false);
                }
            }
        });
    }

    /**
     * Modify is enabled only for exactly one selected row; delete for one or more. The old value
     * is always the negation of the new one, so PropertyChangeSupport never drops the event as
     * unchanged.
     */
    void firePropertyChangeListener() {
        int selected = mCreditLimitsTable.getSelectedRowCount();
        // fire event
        boolean one = selected == 1;
        boolean greaterThanZero = selected >= 1;
        mPropertySupport.firePropertyChange("enable_modify_btn", !one, one);
        mPropertySupport.firePropertyChange("enable_delete_btn", !greaterThanZero, greaterThanZero);
    }

    /**
     * Shows the credit limit dialog.
     * 
     * @param add If <code>true</code> a new limit will be added; if <code>false</code> the limit to be
     *            updated will be taken from the selected row.
     */
    void postCredit(boolean add) {
        // Created once and reused for every dialog this panel posts.
        if (mCreditLimitListener == null) {
            mCreditLimitListener = new CreditLimitListener();
        }
        mCreditLimitDlg = (CreditLimitDialog) DialogFactory.getDialog(mTrackBalancePanel.getParentDialog(),
            CreditLimitDialog.class.getName(), mCreditLimitListener);
        if (add) {
            // A non-null mNewPlanLimit is what makes a later "changed" event count as an add
            // instead of an edit.
            mNewPlanLimit = new PlanLimit();
            mCreditLimitDlg.setData(mNewPlanLimit, false);
        } else {
            // Cleared so that "changed" from this dialog is applied to the selected row.
            mNewPlanLimit = null;
            PlanLimit limit;
            // determine whether to get from plan or trackBalance panel
            BalanceInfo info = mTrackBalancePanel.getSelectedBalanceInfo();
            // With no balance info selected the table shows plan limits, otherwise that balance
            // info's limits. The row index must be read from the same list that loaded the table.
            if (info == null) {
                limit = mPlan.getLimitAt(toModelRow(mCreditLimitsTable.getSelectedRow()));
            } else {
                limit = info.getLimitAt(toModelRow(mCreditLimitsTable.getSelectedRow()));
            }
            mCreditLimitDlg.setData(limit, limit.isDirty());
        }
        mCreditLimitDlg.setVisible(true);
    }

    /**
     * Deletes the selected limit from the panel and data objects.
     */
    void deleteSelectedRows() {
        int selected = toModelRow(mCreditLimitsTable.getSelectedRow());
        BalanceInfo info = mTrackBalancePanel.getSelectedBalanceInfo();
        // Selected row in credit limit table; see which is being deleted
        if (info == null) {
            // deleting plan limit
            PlanLimit planLimit = mPlan.getLimitAt(selected);
            // Removing a plan limit also removes every balance-info limit with the same hashCode,
            // then the plan's own entry.
            int balCount = mPlan.getBalanceInfoCount();
            // loop through balance infos and remove
            for (int i = 0; i < balCount; i++) {
                BalanceInfo bal = mPlan.getBalanceInfoAt(i);
                for (int j = 0; j < bal.getLimitsCount(); j++) {
                    PlanLimit limit = bal.getLimitAt(j);
                    // if is same hash, remove it
                    if (planLimit.hashCode() == limit.hashCode()) {
                        bal.removeLimit(j);
                    }
                }
            }
            // now remove limit
            mPlan.removeLimit(selected);
        } else {
            // deleting trackBalance limit
            info.removeLimit(selected);
            // A balance-info limit lives under the plan, so the plan is marked dirty.
            mPlan.setDirty(true);
        }
        // remove row
        mCreditLimitsModel.removeRow(selected);
        // resynch sorter
        PricingCenterUtils.informSorterOfModelChange(mCreditLimitsTable);
        // Clearing fires the selection listener, which disables the modify and delete buttons.
        mCreditLimitsTable.clearSelection();
    }

    /**
     * Maps a view row of the sorted table to the row of the underlying model.
     * 
     * @param viewRow The row as shown in the table, or -1.
     * @return The model row, or -1 when viewRow is -1.
     */
    private int toModelRow(int viewRow) {
        if (viewRow < 0) {
            return viewRow;
        }
        return ((SortTableController) mCreditLimitsTable.getModel()).getDataRow(viewRow);
    }

    /** Recycles panel. */
    public void recycle() {
        // The model is dropped only when it had rows; loadCreditLimitsTable always builds a new
        // one.
        if (mCreditLimitsTable.getRowCount() > 0) {
            mCreditLimitsModel.removeAllRows();
            mCreditLimitsModel = null;
        }
    }

    /** Loads credit limit table from Plan. */
    private void loadCreditLimitsTable() {
        // limit[i] and hash[i] stay aligned by index, and the model relies on that pairing.
        int count = mPlan.getLimitsCount();
        PlanLimit limit[] = new PlanLimit[count];
        Integer hash[] = new Integer[count];
        for (int i = 0; i < count; i++) {
            limit[i] = mPlan.getLimitAt(i);
            // create and get the hashcode for this PlanLimit.
            hash[i] = new Integer((mPlan.getLimitAt(i)).hashCode());
        }
        mCreditLimitsModel = new CreditLimitsTableModel(limit, mCreditLimitTableColNames, hash);
        mCreditLimitsTable.setModel(mCreditLimitsModel);
        // Set the column types in the JTable.
        // Note: Setting the column types is only necessary if the data model does not return the correct type from the
        // getColumnClass() method.
        if (count == 0) {
            setCreditLimitColumnTypes();
        }
        // remove last column
        TableColumnModel cols = mCreditLimitsTable.getColumnModel();
        // setModel builds the columns from the model again, so the hash column has to be removed
        // after each load. The model data keeps it.
        cols.removeColumn(cols.getColumn(COL_LIMIT_HASH));
    }

    /**
     * Loads credit limit table from Plan or Trackbalance panel.
     * 
     * @param info The selected BalanceInfo.
     */
    void loadCreditLimitsTable(BalanceInfo info) {
        // A null info means the plan-level limits are shown.
        if (info == null) {
            loadCreditLimitsTable();
            return;
        }
        // get info for trackBalance panel
        int count = info.getLimitsCount();
        PlanLimit limit[] = new PlanLimit[count];
        Integer hash[] = new Integer[count];
        for (int i = 0; i < count; i++) {
            limit[i] = info.getLimitAt(i);
            // create and get the hashcode for this PlanLimit.
            hash[i] = new Integer(info.getLimitAt(i).hashCode());
        }
        mCreditLimitsModel = new CreditLimitsTableModel(limit, mCreditLimitTableColNames, hash);
        mCreditLimitsTable.setModel(mCreditLimitsModel);
        // Set the column types in the JTable.
        // Note: Setting the column types is only necessary if the data model does not return the correct type from the
        // getColumnClass() method.
        if (count == 0) {
            setCreditLimitColumnTypes();
        }
        // remove last column
        TableColumnModel cols = mCreditLimitsTable.getColumnModel();
        cols.removeColumn(cols.getColumn(COL_LIMIT_HASH));
    }

    /** Initializes limit table columns with default column properties. */
    private void initCreditLimitsTable() {
        // 0 is ListSelectionModel.SINGLE_SELECTION, so getSelectedRow names the only selected row.
        mCreditLimitsTable.setSelectionMode(0);
        mCreditLimitsTable.setPreferredScrollableViewportSize(new Dimension(300, 60));
        mCreditLimitsTable.setShowHorizontalLines(false);
        mCreditLimitsTable.setShowVerticalLines(false);
        // Label order must match the COL_* indexes and the order of values in
        // convertCreditLimitData.
        mCreditLimitTableColNames = new ArrayList();
        // add the component of the limit
        mCreditLimitTableColNames.add(mBundle.getString("plan.creditlimit.col.resource"));
        mCreditLimitTableColNames.add(mBundle.getString("plan.creditlimit.col.id"));
        mCreditLimitTableColNames.add(mBundle.getString("plan.creditlimit.col.limit"));
        mCreditLimitTableColNames.add(mBundle.getString("plan.creditlimit.col.floor"));
        mCreditLimitTableColNames.add(mBundle.getString("plan.creditlimit.col.threshold"));
        // create a hidden column to store the hashcode for the objects
        mCreditLimitTableColNames.add("");
    }

    /** Sets up the column class types for the credit limits JTable. */
    private void setCreditLimitColumnTypes() {
        ColumnIdentifier col = null;
        ColumnIdentifier alphaNumericCol = null;
        TableColumnModel cols = mCreditLimitsTable.getColumnModel();
        // non-alphanumeric is default
        col = ((ColumnIdentifier) cols.getColumn(COL_ID).getIdentifier());
        col.setIsNumeric();
        alphaNumericCol = ((ColumnIdentifier) cols.getColumn(COL_LIMIT).getIdentifier());
        alphaNumericCol.setIsAlphaNumeric();
        alphaNumericCol = ((ColumnIdentifier) cols.getColumn(COL_FLOOR).getIdentifier());
        alphaNumericCol.setIsAlphaNumeric();
        alphaNumericCol = ((ColumnIdentifier) cols.getColumn(COL_THRESHOLD).getIdentifier());
        alphaNumericCol.setIsAlphaNumeric();
    }

    /**
     * <code>PlanLimit</code> listener for <code>CreditLimitDialog</code> changes.
     */
    class CreditLimitListener implements PropertyChangeListener {
        /**
         * Performs operations when a CreditLimitListener-specific event occurs.
         * 
         * @param evt Event data.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // -1 when no row is selected.
            int row = toModelRow(mCreditLimitsTable.getSelectedRow());
            String type = evt.getPropertyName();
            if ("canceled".equals(type)) {
                // A cancel drops the pending new limit only while a row is selected.
                if (row > -1) {
                    // remove limit
                    mNewPlanLimit = null;
                }
            } else if ("cloned".equals(type)) {
                if (row > -1) {
                    // The cloned limit replaces the one at the selected row. Without a selection
                    // it is ignored.
                    PlanLimit clonedLimit = (PlanLimit) evt.getNewValue();
                    changeLimit(row, clonedLimit);
                }
            } else if ("changed".equals(type)) {
                // changed limit
                PlanLimit changedLimit = (PlanLimit) evt.getNewValue();
                // Whether this adds or modifies a limit depends on mNewPlanLimit.
                updateChangedLimit(row, changedLimit);
            }
        }

        /**
         * Changes limit table and data object when a user change occurs.
         * 
         * @param changeLimitRow The selected limit row.
         * @param limit New credit limit.
         */
        private void changeLimit(int changeLimitRow, PlanLimit limit) {
            // Without a selection there is no row to replace.
            if (changeLimitRow == -1) {
                return;
            }
            // The table's model is a sort wrapper, so it is unwrapped to reach the list model that
            // owns the rows.
            CreditLimitsTableModel model = (CreditLimitsTableModel) ((SortTableController) mCreditLimitsTable
                .getModel()).getModel();
            BalanceInfo info = mTrackBalancePanel.getSelectedBalanceInfo();
            if (info == null) {
                mPlan.setLimit(changeLimitRow, limit);
            } else {
                info.setLimit(changeLimitRow, limit);
                // Changing a balance-info limit marks the owning plan dirty.
                mPlan.setDirty(true);
            }
            model.setValueAt(limit, changeLimitRow);
        }

        /**
         * Updates changed info in limit table and data object.
         * 
         * @param updateLimitRow The selected limit row.
         * @param limit New credit limit.
         */
        private void updateChangedLimit(int updateLimitRow, PlanLimit limit) {
            CreditLimitsTableModel model = (CreditLimitsTableModel) ((SortTableController) mCreditLimitsTable
                .getModel()).getModel();
            // Non-null only when the dialog was opened for adding.
            if (mNewPlanLimit != null) {
                // ensure no duplicates; a duplicate is not added
                if (!model.checkForDuplicate(mNewPlanLimit)) {
                    // Flagged dirty and no longer new before it is stored, whichever target gets
                    // it.
                    mNewPlanLimit.setDirty(true);
                    mNewPlanLimit.setNew(false);
                    BalanceInfo balance = mTrackBalancePanel.getSelectedBalanceInfo();
                    if (balance == null) {
                        mPlan.addLimit(mNewPlanLimit);
                        // Balance infos without their own limits get all plan limits added.
                        DefaultMutableTreeNode root = (DefaultMutableTreeNode) mTrackBalancePanel.getBalanceInfoTree()
                            .getModel().getRoot();
                        // The new limit is already in the plan here. An empty balance info
                        // therefore receives all plan limits, e.g. 3 limits when the plan had 2
                        // before this add.
                        int childCount = root.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            // tree node
                            DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
                            BalanceInfo info = (BalanceInfo) node.getUserObject();
                            if (info != null) {
                                // if empty, transform set limits to include all plan limits
                                if (info.isEmpty()) {
                                    // obtain all limits from plan, then add
                                    int limitCount = mPlan.getLimitsCount();
                                    if (limitCount != 0) {
                                        for (int j = 0; j < limitCount; j++) {
                                            PlanLimit pl = mPlan.getLimitAt(j);
                                            info.addLimit(pl);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Added only to the selected balance info; the plan is marked dirty
                        // because it owns that info.
                        balance.addLimit(mNewPlanLimit);
                        mPlan.setDirty(true);
                    }
                    // The new row's hash cell is null, since addRow passes no hash.
                    model.addRow(mNewPlanLimit);
                }
                // set to null
                mNewPlanLimit = null;
            } else {
                // Edit path: replaces the limit at the selected row.
                changeLimit(updateLimitRow, limit);
            }
        }
    }

    /**
     * Simple table model that maps a set of data (plan limits) into table rows.
     */
    class CreditLimitsTableModel extends ListTableModel {

        /**
         * Creates Credit Limit table model.
         * 
         * @param data PlanLimit array.
         * @param columnNames Name of columns.
         * @param hash An array of Integers corresponding to hashcode of each limit.
         */
        public CreditLimitsTableModel(PlanLimit data[], ArrayList columnNames, Integer hash[]) {
            // Rows are built from data[i] and hash[i], so both arrays must have the same length.
            super(null, columnNames);
            int count = data.length;
            for (int i = 0; i < count; i++) {
                ArrayList planData = convertCreditLimitData(data[i], hash[i]);
                dataList.add(planData);
            }
        }

        /**
         * Adds <code>PlanLimit</code> data to the limit table.
         * 
         * @param limit PlanLimit data.
         */
        public void addRow(PlanLimit limit) {
            // Rows added after loading carry a null hash.
            addRow(convertCreditLimitData(limit, null));
            PricingCenterUtils.informSorterOfModelChange(mCreditLimitsTable);
        }

        /**
         * Adds <code>PlanLimit</code> data at a specified row in the limit table.
         * 
         * @param row The row where the data will be added.
         * @param limit PlanLimit containing data to be added.
         */
        public void addRow(int row, PlanLimit limit) {
            addRow(row, convertCreditLimitData(limit, null));
            PricingCenterUtils.informSorterOfModelChange(mCreditLimitsTable);
        }

        /**
         * Checks if a cell is editable; presently all are disabled.
         */
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        /**
         * Changes the data value for an existing row in the limit table. The old data in the row is first removed and
         * the new limit information is added in its place.
         * 
         * @param limit PlanLimit containing data that may be changed.
         * @param row The row number where the table data will reside.
         */
        public void setValueAt(PlanLimit limit, int row) {
            // The old row is removed and the new one inserted at the same index; its hash cell
            // becomes null.
            dataList.remove(row);
            addRow(row, limit);
        }

        /**
         * Checks whether limit is duplicate.
         * 
         * @param limit Limit to be checked.
         * @return <code>true</code> if duplicate; <code>false</code> otherwise.
         */
        public boolean checkForDuplicate(PlanLimit limit) {
            // A duplicate is any row with the same resource name. Limit values and IDs are not
            // compared.
            int count = getRowCount();
            for (int row = 0; row < count; row++) {
                String res = (String) ((ArrayList) dataList.get(row)).get(COL_RESOURCE);
                // check for equality
                if (res.equals(mTrackBalancePanel.getResourceFromId(limit.getResource()).getName())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Convert threshold info to String format.
         * 
         * @param thresholds Thresholds to be converted.
         */
        private String convertThresholdsToString(int thresholds) {
            // Bit i of thresholds means (i + 1) * 5 percent. Only the low 20 bits are read, e.g. 9
            // (bits 0 and 3) gives "5%,20%". 0 gives "".
            StringBuffer percentText = new StringBuffer();
            for (int i = 0; i < THRESHOLD_COUNT; i++) {
                long mask = (1L << i);
                if ((thresholds & mask) > 0) {
                    percentText.append((i + 1) * THRESHOLD_INTERVAL);
                    percentText.append("%");
                    percentText.append(",");
                }
            }
            String text = "";
            if (percentText.length() != 0) {
                // Drops the trailing comma.
                text = percentText.substring(0, percentText.length() - 1);
            }
            return text;
        }

        /**
         * Converts limit data into an array list object.
         * 
         * @param limit PlanLimit containing data to be processed.
         * @return ArrayList containing converted limit data.
         */
        private ArrayList convertCreditLimitData(PlanLimit limit, Integer hash) {

            // Values are added in COL_* order, ending with the hash at COL_LIMIT_HASH.
            ArrayList row = new ArrayList();

            int resId = limit.getResource();

            Resource resource = mTrackBalancePanel.getResourceFromId(resId);

            if (resource != null) {
                row.add(resource.getName());
            } else {
                // An unknown resource ID shows an empty name.
                row.add("");
            }
            row.add(new Integer(resId));
            if (limit.getCreditLimit() == null) {
                // A null limit or floor is shown as the bundle's empty-limit text.
                row.add(mBundle.getString("plan.empty.creditlimit.string"));
            } else {
                row.add((limit.getCreditLimit()).toString());
            }

            if (limit.getCreditFloor() == null) {
                row.add(mBundle.getString("plan.empty.creditlimit.string"));
            } else {
                row.add((limit.getCreditFloor()).toString());
            }
            row.add(convertThresholdsToString(limit.getCreditThresholds()));
            row.add(hash);
            return row;
        }
    }
}
