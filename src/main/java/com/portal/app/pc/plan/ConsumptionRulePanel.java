/*
 * Shows the consumption rules of a plan, or of the balance information selected in the owning
 * TrackBalancesPanel, in a sortable table, and applies the results of ConsumptionRuleDialog to
 * them. postConsumptionRule opens the dialog for a new rule or for the selected row.
 * ConsumptionRuleListener receives the dialog's canceled, cloned and changed events and adds the
 * new rule or replaces the edited one, in both the model objects and the table. Rows are loaded in
 * the order of their source list, so a model row index doubles as the index in the plan or balance
 * information. Selection changes are published as enable_modify_btn and enable_delete_btn property
 * events for the owner's buttons.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pfc.ui.table.SortTableController;
import com.portal.pricing.BalanceInfo;
import com.portal.pricing.ConsumptionRules;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanConsumptionRule;
import com.portal.pricing.Resource;

import java.awt.BorderLayout;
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
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class ConsumptionRulePanel extends JPanel 
{
    private static final int COL_CONSUMPTION_RESOURCE      = 0;
    private static final int COL_CONSUMPTION_RULE          = 1;        
    
    /**
     * Rule created by postConsumptionRule(true) and waiting for the dialog's changed event; it is
     * null while an existing rule is edited and after the event is handled.
     */
    private PlanConsumptionRule mNewConsumptionRule;
    private PFCTable mConsumptionRuleTable;
    private ConsumptionRuleTableModel mCRRuleTableModel;
    /**
     * Created lazily on first use and then reused, so every dialog request registers the same
     * listener object.
     */
    private PropertyChangeListener mConsumptionRuleListener;
    
    /**
     * Supplies the selected balance information; when that is null, actions apply to the plan's
     * own rules.
     */
    private final TrackBalancesPanel mTrackBalancePanel;
    private Plan mPlan = null;
    private JDialog mParent;
    private PropertyChangeSupport mPropertySupport;
    private ResourceBundle mBundle;
    
    
    public ConsumptionRulePanel(TrackBalancesPanel parent)
    {
        mTrackBalancePanel = parent;
        mBundle = PricingCenter.getInstance().getResourceBundle();
        mPropertySupport = new PropertyChangeSupport(this);
        init();
    }

    void addPropertyListener(PropertyChangeListener l)
    {
        mPropertySupport.addPropertyChangeListener(l);
    }

    void removePropertyListener(PropertyChangeListener l)
    {
        mPropertySupport.removePropertyChangeListener(l);
    }
    
    /**
     * Empties the table's row list; the step is skipped when the table already has no rows.
     */
    public void recycle()
    {
        if (mConsumptionRuleTable.getRowCount() > 0)
            mCRRuleTableModel.clearAllRows();
    }

    /**
     * Takes a Plan (any other type fails the cast) and shows its plan-level rules.
     */
    public void setData(Object obj)
    {
        recycle();

        mPlan = (Plan) obj;

        loadConsumtpionRuleTable();
    }

    private void init()
    {
        mConsumptionRuleTable = new PFCTable();
        mCRRuleTableModel = new ConsumptionRuleTableModel();
        mConsumptionRuleTable.setModel(mCRRuleTableModel);

        mConsumptionRuleTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() 
            {
                // Every selection change republishes the button states.
                public void valueChanged(ListSelectionEvent e)
                {
                    firePropertyChangeListener();
                }
            });

        setLayout(new BorderLayout());
        add(new JScrollPane(mConsumptionRuleTable), BorderLayout.CENTER);
    }

    /**
     * Modify needs exactly one selected row, and delete needs at least one. The old value is
     * always the opposite of the new, so PropertyChangeSupport, which drops events whose old and
     * new values are equal, fires every time; for example, two selected rows send
     * enable_modify_btn false and enable_delete_btn true.
     */
    void firePropertyChangeListener() 
    {
        int rows = mConsumptionRuleTable.getSelectedRowCount();
        boolean isEnable = (rows == 1) ? true : false;
        mPropertySupport.firePropertyChange("enable_modify_btn", !isEnable, isEnable);
        isEnable = (rows >= 1) ? true : false;
        mPropertySupport.firePropertyChange("enable_delete_btn", !isEnable, isEnable);
    }
    
    /**
     * Opens the rule dialog from DialogFactory with this panel's listener. With firstTime a fresh
     * rule is passed and edited in place. Otherwise the selected row's rule is taken from the
     * selected balance information, or from the plan when none is selected, and it is edited as a
     * copy when it is already dirty.
     */
    void postConsumptionRule(boolean firstTime)
    {
        if (mConsumptionRuleListener == null)
        {
            mConsumptionRuleListener = new ConsumptionRuleListener();
        }

        ConsumptionRuleDialog dialog =
            (ConsumptionRuleDialog) DialogFactory.getDialog(mTrackBalancePanel.getParentDialog(), ConsumptionRuleDialog.class.getName(),
                mConsumptionRuleListener);
        if (firstTime)
        {
            mNewConsumptionRule = new PlanConsumptionRule();
            dialog.setData(mNewConsumptionRule, false);
        }
        else
        {
            mNewConsumptionRule = null;
            PlanConsumptionRule consumptionRule = null;
            BalanceInfo balanceInfo = mTrackBalancePanel.getSelectedBalanceInfo();
            if (balanceInfo == null)
            {
                consumptionRule = mPlan.getConsumptionRuleAt(getSelectedDataRow());
            }    
            else
            {
                consumptionRule = balanceInfo.getConsumptionRuleAt(getSelectedDataRow());
            }
            dialog.setData(consumptionRule, consumptionRule.isDirty());
        }

        dialog.setVisible(true);
    }
        
    /**
     * Removes the selected row's rule. At plan level, rules with the same hashCode are removed
     * from each balance information of the plan before the plan rule itself is removed. At balance
     * level only that balance information changes, and the plan is marked dirty. The same row
     * index is used for the source list and the model list because both hold the rules in the same
     * order.
     */
    void deleteSelectedConsumptionRules()
    {
        int row = getSelectedDataRow();
        BalanceInfo balanceInfo = mTrackBalancePanel.getSelectedBalanceInfo();

        if (balanceInfo == null)
        {
            PlanConsumptionRule consumptionRule = mPlan.getConsumptionRuleAt(row);
            int size = mPlan.getBalanceInfoCount();
            for (int i = 0; i < size; i++)
            {
                // need to get the balanceInfo from plan
                // so that the changes are propagated.
                balanceInfo = mPlan.getBalanceInfoAt(i);
                for (int j = 0; j < balanceInfo.getConsumptionRulesCount(); j++)
                {
                    PlanConsumptionRule pCRule = balanceInfo.getConsumptionRuleAt(j);
                    // Rules count as the same one when their hash codes agree.
                    if (pCRule.hashCode() == consumptionRule.hashCode())
                    {
                        balanceInfo.removeConsumptionRule(j);
                    }
                }
            }
            mPlan.removeConsumptionRule(row);
        }    
        else
        {
            balanceInfo.removeConsumptionRule(row);
            // need to set plan dirty bit, in case the delete is singular.
            mPlan.setDirty(true);
        }

        mCRRuleTableModel.removeRow(row);
        // Lets the sorter see the removal, since getSelectedDataRow relies on its row mapping.
        PricingCenterUtils.informSorterOfModelChange(mConsumptionRuleTable);
        // Clearing the selection fires the selection listener, which disables both the modify and
        // delete buttons.
        mConsumptionRuleTable.clearSelection();
    }

    /**
     * The model row of the selected table row, which differs from the shown row once the table is
     * sorted; -1 when no row is selected.
     */
    private int getSelectedDataRow()
    {
        int row = mConsumptionRuleTable.getSelectedRow();
        if (row < 0)
            return row;
        return ((SortTableController) mConsumptionRuleTable.getModel()).getDataRow(row);
    }

    /**
     * Shows the given balance information's rules, or the plan's rules when it is null; the rules
     * go into a new ArrayList, so later row removals in the table do not touch the source list.
     */
    void loadConsumptionRuleTable(BalanceInfo balanceInfo)
    {
        if (balanceInfo == null)
        {
            loadConsumtpionRuleTable();
            return;
        }

        int size = balanceInfo.getConsumptionRulesCount();
        ArrayList consumptionRuleList = new ArrayList(size);

        for (int i = 0; i < size; i++)
        {
            PlanConsumptionRule consumptionRule = balanceInfo.getConsumptionRuleAt(i);
            consumptionRuleList.add(consumptionRule);
        }

        SortTableController sortController = (SortTableController) mConsumptionRuleTable.getModel();
        ((ConsumptionRuleTableModel) sortController.getModel()).setData(consumptionRuleList);
    }
    
    private void loadConsumtpionRuleTable()
    {
        int size = mPlan.getConsumptionRulesCount();
        ArrayList consumptionRuleList = new ArrayList(size);
        for (int i = 0; i < size; ++i)
        {
            PlanConsumptionRule consumptionRule = mPlan.getConsumptionRuleAt(i);
            consumptionRuleList.add(consumptionRule);
        }

        SortTableController sortController = (SortTableController) mConsumptionRuleTable.getModel();
        ((ConsumptionRuleTableModel) sortController.getModel()).setData(consumptionRuleList);
    }
    
    /**
     * Looks the id up in the bucket of the active document; the result is null when no rule has
     * that id.
     */
    private ConsumptionRules getConsumptionRuleFromId(int crId)
    {
        return PricingCenter.getInstance().getActiveTreeView().getDocument().getBucket()
                .getConsumptionRule(new Integer(crId));
    }

    class ConsumptionRuleListener implements PropertyChangeListener
    {

        /**
         * Dispatches on the property name that the dialog fires: canceled drops the pending new
         * rule when a row is selected, cloned replaces the selected row with the edited copy, and
         * changed either adds the pending new rule or updates the selected row.
         */
        public void propertyChange(PropertyChangeEvent event)
        {
            int row = getSelectedDataRow();
            String status = event.getPropertyName();
            if ("canceled".equals(status))
            {
                if (row > -1)
                    mNewConsumptionRule = null;
            }
            else if ("cloned".equals(status))
            {
                if (row > -1)
                {
                    changeConsumptionRule(row, (PlanConsumptionRule) event.getNewValue());
                }
            }
            else if ("changed".equals(status))
            {
                updateChangedConsumptionRule(row, (PlanConsumptionRule) event.getNewValue());
            }
        }

        /**
         * Stores the rule at the given model row in the selected balance information, or in the
         * plan when none is selected, and mirrors it in the table at the same index; a row of -1
         * does nothing. A balance-level change also marks the plan dirty.
         */
        private void changeConsumptionRule(int row, PlanConsumptionRule consumptionRule)
        {
            if (row == -1)
                return;

            SortTableController sortController = (SortTableController) mConsumptionRuleTable.getModel();
            ConsumptionRuleTableModel tableModel = (ConsumptionRuleTableModel) sortController.getModel();

            BalanceInfo balanceInfo = mTrackBalancePanel.getSelectedBalanceInfo();
            if (balanceInfo == null)
            {
                mPlan.setConsumptionRule(row, consumptionRule);
            }   
            else
            {
                balanceInfo.setConsumptionRule(row, consumptionRule);
                mPlan.setDirty(true);
            }    
            tableModel.setValueAt(consumptionRule, row);
        }

        /**
         * The dialog edited a pending new rule in place, so that stored object is used rather than
         * the event's value; without a pending rule, the event's rule replaces the selected row.
         */
        private void updateChangedConsumptionRule(int row, PlanConsumptionRule consumptionRule)
        {
            SortTableController sortController = (SortTableController) mConsumptionRuleTable.getModel();
            ConsumptionRuleTableModel tableModel = (ConsumptionRuleTableModel) sortController.getModel();
            if (mNewConsumptionRule != null)
            {
                // A rule whose resource already has a row is dropped without a message; for
                // example, with a row for resource 5 present, a second rule for resource 5 is not
                // added.
                if (tableModel.checkForDuplicate(mNewConsumptionRule) == true)
                {
                    mNewConsumptionRule = null;
                    return;
                }

                // Clearing the new flag means that opening this rule again shows only its own
                // resource and disables the resource choice in the dialog.
                mNewConsumptionRule.setDirty(true);
                mNewConsumptionRule.setNew(false);
                
                BalanceInfo balanceInfo = mTrackBalancePanel.getSelectedBalanceInfo();
                if (balanceInfo == null)
                {
                    // add to the plan, then copy the plan's rules to every
                    // balance information that has no rules of its own.
                    mPlan.addConsumptionRule(mNewConsumptionRule);

                    // Only direct children of the tree root are visited, and nodes whose user
                    // object is null are skipped; each balance information that still has no rules
                    // gets every plan rule added, the new one included.
                    DefaultMutableTreeNode root =
                        (DefaultMutableTreeNode) mTrackBalancePanel.getBalanceInfoTree().getModel().getRoot();
                    int biCount = root.getChildCount();
                    for (int i = 0; i < biCount; i++)
                    {
                        DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
                        BalanceInfo theBalanceInfo = (BalanceInfo) node.getUserObject();
                        if (theBalanceInfo != null && theBalanceInfo.isConsumptionRulesEmpty())
                        {
                            int planCRCount = mPlan.getConsumptionRulesCount();
                            if (planCRCount != 0)
                                for (int j = 0; j < planCRCount; j++)
                                    theBalanceInfo.addConsumptionRule(mPlan.getConsumptionRuleAt(j));
                        }
                    }
                }   
                else
                {
                    balanceInfo.addConsumptionRule(mNewConsumptionRule);
                    // need to set plan dirty bit as well.
                    mPlan.setDirty(true);
                }   
                // Appended as the last table row.
                tableModel.addConsumptionRule(mNewConsumptionRule);                
                mNewConsumptionRule = null;
            }
            else
            {
                changeConsumptionRule(row, consumptionRule);
            }
        }
    }

    /**
     * Backs the table with a list holding one PlanConsumptionRule per row in source order; the
     * table reaches it through a SortTableController, so every index here is a model row.
     */
    class ConsumptionRuleTableModel extends AbstractTableModel 
    {
        /**
         * The column order must match COL_CONSUMPTION_RESOURCE (0) and COL_CONSUMPTION_RULE (1),
         * which getValueAt uses.
         */
        String[] columns   = {
            mBundle.getString("plan.consumptionrule.col.resource"),
            mBundle.getString("plan.consumptionrule.col.consumptionrule")
        };
        ArrayList data = new ArrayList();

        public String getColumnName(int col)
        {
            return columns[col];
        }

        public void clearAllRows()
        {
            data.clear();
        }

        public void removeRow(int row)
        {
            data.remove(row);
            fireTableRowsDeleted(row, row);
        }
        
        /**
         * Compares resource ids with ==, so a rule is a duplicate when any row has the same
         * resource, whatever its consumption rule is.
         */
        public boolean checkForDuplicate(PlanConsumptionRule consumptionRule)
        {
            int size = data.size();
            for (int i = 0; i < size; i++)
            {
                PlanConsumptionRule pcr = (PlanConsumptionRule)data.get(i);
                if (pcr.getResource() == consumptionRule.getResource())
                    return true;
            }
            return false;
        }
        
        /**
         * Keeps the given list itself rather than a copy, then refreshes the table and the sorter.
         */
        public void setData(ArrayList data)
        {
            this.data = data;
            fireTableDataChanged();
            PricingCenterUtils.informSorterOfModelChange(mConsumptionRuleTable);
        }

        public int getColumnCount()
        {
            return columns.length;
        }

        public int getRowCount()
        {
            return data.size();
        }

        public void addConsumptionRule(PlanConsumptionRule consumptionRule)
        {
            addConsumptionRule(consumptionRule, data.size());
        }

        /**
         * Inserts at the model row and shifts later rows down; the sorter is informed before the
         * insert event is fired.
         */
        public void addConsumptionRule(PlanConsumptionRule consumptionRule, int row)
        {
            data.add(row, consumptionRule);
            PricingCenterUtils.informSorterOfModelChange(mConsumptionRuleTable);
            fireTableRowsInserted(row, row);
        }

        /**
         * Replaces a row by removing it and reinserting at the same index, so the row keeps its
         * position.
         */
        public void setValueAt(PlanConsumptionRule consumptionRule, int row)
        {
            data.remove(row);
            addConsumptionRule(consumptionRule, row);
        }

        /**
         * The resource column shows the name followed by the id in brackets; for example, a
         * resource named Minutes with id 1000 reads "Minutes[1000]", and an unknown id is shown as
         * a bare Integer. The rule column works the same way from the bucket's rules, and any
         * other column yields an empty string.
         */
        public Object getValueAt(int row_index, int col_index)
        {
            PlanConsumptionRule theRule = (PlanConsumptionRule) data.get(row_index);

            switch (col_index)
            {
                case COL_CONSUMPTION_RESOURCE:
                {
                    int resource = theRule.getResource();
                    Resource crResource =
                        mTrackBalancePanel.getResourceFromId(resource);
                    if (crResource != null)
                        return crResource.getName() + "[" + theRule.getResource() + "]";
                    else
                        return new Integer(theRule.getResource());

                }
                case COL_CONSUMPTION_RULE:
                {
                    ConsumptionRules theConsumptionRule =
                        getConsumptionRuleFromId(theRule.getConsumptionRule());

                    if (theConsumptionRule != null)
                        return theConsumptionRule.getConRuleName()
                            + "[" + theRule.getConsumptionRule() + "]";
                    else
                        return new Integer(theRule.getConsumptionRule());
                }
            }
            return "";
        }

    };
    
}
