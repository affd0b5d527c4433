package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.table.StartAndEndDateEditor;
import com.portal.app.pc.utils.DateSelectorDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pricing.ListBucket;
import com.portal.pricing.PlanTransition;
import com.portal.pricing.PricingUtils;
import com.portal.pricing.Transition;
import com.portal.pricing.TransitionType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table to display the Plan Transitions.
 */
public class GenerationChangeTable 
    extends JTable
{
    public static final int NAME_COL = 0;

    public static final int FROM_COL = 1;

    public static final int TO_COL = 2;

    public static final int PURCHASE_COL = 3;

    public static final int CANCEL_COL = 4;

    public static final int HASH_COL = 5;

    private static final int FEE_COL_BUFFER = 25;

    /**
     * Reference to the resource bundle for internationalization.
     */
    private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();
    private DateFormat     mFormat = DateFormat.getDateInstance(DateFormat.MEDIUM); 

    /**
     * Listener to registers with the date picker launched by this editor.
     */
    private DateChangeListener mDateChangeListener; 

    /**
     * List of all the transition types.
     */
    private ArrayList mTransitionTypes;

    /**
     * Data model for the table.
     */
    private TransitionTableModel mModel;

    /**
     * Icons, one for good plans, one for plan to be deleted.
     */
    private static Icon mIcon;
    private static Icon mDeleteIcon;

    /**
     * The editor that appears when the checkbox columns are clicked.
     */
    private JCheckBox mFees;

    /**
     * Button to launch the data selector dialog.
     */
    private JButton               mDateBtn;
    private StartAndEndDateEditor mDateEditor;

    /**
     * The plan transitions to be displayed.
     */
    private PlanTransition mPlanTransition;

    /**
     * Default constructor.
     */
    public GenerationChangeTable()
    {
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setPreferredScrollableViewportSize(new Dimension(100, 60));
        setShowHorizontalLines(false);
        setShowVerticalLines(false);
        getTableHeader().setReorderingAllowed(false);

        // The order of these headers must match the *_COL constants and the order of values in
        // convertData(). The empty header belongs to the hidden hash column.
        ArrayList cols = new ArrayList(6);
        cols.add(mBundle.getString("common.label.column.name"));
        cols.add(mBundle.getString("common.column.label.from"));
        cols.add(mBundle.getString("common.column.label.to"));
        cols.add(mBundle.getString("common.column.label.purchase"));
        cols.add(mBundle.getString("common.column.label.cancel"));
        cols.add("");
        mModel = new TransitionTableModel(null, cols);
        setModel(mModel);
        setupColumns();

        // Create the shared icons once: the plan icon and the marked
        // for deletion indicator.
        if (mIcon == null)
        {
            mIcon = new ImageIcon(
                PFCImage.getImage
                (GenerationChangeTable.class,
                 mBundle.getString("pricingcenter.plan.icon")));
        }
        if (mDeleteIcon == null)
        {
            mDeleteIcon = new ImageIcon(
                PFCImage.getImage
                (GenerationChangeTable.class,
                 mBundle.getString("pricingcenter.markplan.icon")));
        }
    }

    /**
     * Display a list of plan transitions.
     */
    public void setData(PlanTransition planTrans)
    {
        // recycle() empties the rows and the type list first. loadTypes() must run after it, or
        // the freshly loaded types would be cleared.
        recycle();

        // Hold onto the data and load the possible transition types.
        mPlanTransition = planTrans;
        // Types are loaded even when planTrans is null.
        loadTypes();

        if (planTrans == null)
        {
            return;
        }

        ArrayList transitions = mPlanTransition.getAllTransitions();
        int       tranCnt = transitions.size();

        // With no transitions the model stays empty, because recycle() already removed all rows.
        if (tranCnt == 0)
        {
            // If there are no transitions for this plan return now
            // cause nothing else matters.
            return;
        }

        // Move the transitions into an array for easy passing around.
        Transition trans[] = new Transition[tranCnt];
        trans = (Transition[])transitions.toArray(trans);
        mModel.setData(trans);
    }

    /**
     * Clean the table.
     */
    public void recycle()
    {
        // Rows are removed only when present, and the type list only when it exists.
        if (getRowCount() > 0)
        {
            mModel.removeAllRows();
        }
        if (mTransitionTypes != null)
        {
            mTransitionTypes.clear();
        }
    }

    /**
     * Add a single transition to the table.
     */
    public void addTransition(Transition trans)
    {
        // Types are cleared by recycle() and reloaded only by setData(), so adding before
        // setData() throws.
        if ((mPlanTransition == null) || (mTransitionTypes == null) || (mTransitionTypes.isEmpty()))
        {
            String errMsg = mBundle.getString("transition.types.not.loaded.msg");
            throw new IllegalStateException(errMsg);
        }

        mPlanTransition.addTransition(trans);
        mModel.addRow(trans);
    }

    /**
     * Remove the plan transition for the given row from the new plan
     * transitions.
     */
    public void removeTransition(int row)
    {
        // The bound is the plan's transition count, not the table row count. Out-of-range rows are
        // ignored silently.
        if ((row < 0) || (row >= mPlanTransition.getTransitionCount()))
        {
            return;
        }
            
		// Read the hash before removing the row: afterwards the same index points at the next
		// transition, and the wrong one would be removed from the plan.
		Integer hashcode = getHashForTransition(row);

        mModel.removeRow(row);
		mPlanTransition.removeTransitionByHash(hashcode);
    }

    /**
     * Return the internal hashcode of the transition for the given
     * row.
     */
    public Integer getHashForTransition(int row)
    {
        // Returns null for an out-of-range row.
        if ((row < 0) || (row >= mPlanTransition.getTransitionCount()))
        {
            return null;
        }
            
        // The hidden hash column is the only link from a row back to its Transition in
        // mPlanTransition.
        return ((Integer)mModel.getValueAt(row, HASH_COL));
    }

    /**
     * Return the plan name shown in the given row, or null if the row
     * is out of range.
     */
    public String getPlanName(int row)
    {
        String planName = null; 

        if ((row >= 0) && (row < getRowCount()))
        {
            planName = (String) mModel.getValueAt(row, NAME_COL);
        }

        return planName;
    }

    /**
     * Setup a special renderer to show the icons and the event listener
     * for the fees checkbox.
     */
    private void setupColumns()
    {
        TableColumnModel tcm = getColumnModel();

        // Only the view column is removed, so the hash stays in the model at HASH_COL and is read
        // through mModel. Because it is the last column, removing it does not shift the view
        // indexes of the columns fetched below.
        tcm.removeColumn(tcm.getColumn(HASH_COL));

        // Use a custom renderer to change the displayed icon depending
        // on the current state of the plan.
        TableColumn nameColumn = tcm.getColumn(NAME_COL);
        nameColumn.setCellRenderer(new TransitionRenderer());

        // Because the Purchase and Cancellation Fees columns have just
        // checkboxes, setup a default editor and default listener of
        // them.
        mFees = new JCheckBox();
        mFees.addItemListener(new FeesListener());

        TableColumn purColumn = tcm.getColumn(PURCHASE_COL);
        // Both fee columns share the one mFees checkbox, so a single FeesListener serves both and
        // tells them apart by the editing column.
        purColumn.setCellEditor(new DefaultCellEditor(mFees));
        // Min and max are both 25, so the checkbox columns stay a fixed 25 pixels wide.
        purColumn.setMinWidth(FEE_COL_BUFFER);
        purColumn.setMaxWidth(FEE_COL_BUFFER);

        TableColumn canColumn = tcm.getColumn(CANCEL_COL);
        canColumn.setCellEditor(new DefaultCellEditor(mFees));
        canColumn.setMinWidth(FEE_COL_BUFFER);
        canColumn.setMaxWidth(FEE_COL_BUFFER);

        // For the dates there's no reason to show a dropdown, just click
        // on a cell and the date picker will appear.  To display it
        // set a button in the editor that will launch it.
        TableColumn fromColumn = tcm.getColumn(FROM_COL);
        mDateBtn  = new JButton();

        // Inner class to manage button function.  The actionPerformed()
        // method cascades to the date change dialog.
        DateChangeAction dca = new DateChangeAction();
        mDateBtn.addActionListener(dca);

        // One editor instance serves both date columns, and the DateChangeAction reads the editing
        // column to tell them apart.
        mDateEditor = new StartAndEndDateEditor(mDateBtn);
        fromColumn.setCellEditor(mDateEditor); 

        TableColumn toColumn = tcm.getColumn(TO_COL);
        toColumn.setCellEditor(mDateEditor); 
    }

    /**
     * Get all the transitions from the current bucket and build the list
     * of TransitionType objects.
     */
    private void loadTypes()
    {
        ListBucket bucket = PricingCenter.getInstance().getActiveBucket();
        int trnsCnt = bucket.getTransitionsCount();

        if (mTransitionTypes == null)
        {
            mTransitionTypes = new ArrayList(trnsCnt);
        }
        else 
        {
            mTransitionTypes.clear();
        }

        // Add each TransitionType of the bucket to the list.
        for (int index = 0; index < trnsCnt; index++)
        {
            TransitionType ttype = bucket.getTransitionTypeAt(index);
            mTransitionTypes.add(ttype);
         }
    }

    /**
     * Return the name or description of the transition type matching the
     * given id.
     */
    private String getTypeString(int id)
    {
        // Stays empty when mTransitionTypes holds no entry for the id.
        String name = "";

        int cnt = mTransitionTypes.size();
        for (int index = 0; index < cnt; index++)
        {
            TransitionType tType = (TransitionType)mTransitionTypes.get(index);
            if ((tType != null) && (id == tType.getTransitionID()))
            {
                // If no type has a matching id, the empty string is returned.
                name = tType.getTransitionType();
                break;
            }
        }
        
        return name;
    }

    /**
     * Return the plan dialog for use as a parent of the date picker.
     */
    private PricingCenterDialog getParentDialog()
    {
        // The plan dialog is fetched from DialogFactory by its class name, which gives the date
        // picker its parent.
        String diagName = PlanDialog.class.getName();
        PricingCenterDialog diag = DialogFactory.getDialog(
            PricingCenter.getInstance().getApplicationFrame(), diagName);
        return diag;
    }

    /**
     * Renderer for the names to augment a text label with an icon. 
     */
    private class TransitionRenderer 
        extends DefaultTableCellRenderer
    {
        public TransitionRenderer() 
        { 
            super(); 
        }

        public Component getTableCellRendererComponent(JTable table, Object value,
               boolean selected, boolean hasFocus, int row, int column)
        {
            // Let the renderer do all the hard work.
            JLabel lblCell = (JLabel)super.getTableCellRendererComponent(
                table, value, selected, hasFocus, row, column);

            // If the plan for this row will be deleted show a different icon.
            Transition plan = mPlanTransition.getTransitionByHash((Integer)mModel.getValueAt(row, HASH_COL));
            // Every row's hash must match a transition in mPlanTransition, because the lookup
            // result is used without a null check.
            if (plan.isDeleted())
            {
                lblCell.setIcon(mDeleteIcon);
            }
            else
            {
                lblCell.setIcon(mIcon);
            }

            return(lblCell);
        }
    }

    /**
     * This is the event handler attached to the editor for the from and
     * to date columns of the plan table.  The job of this method is to 
     * prepare a dialog launched by the editor and provide it with the
     * correct data to pull up in it's client panel.
     */
    private class DateChangeAction
        implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            // Go get the parent dialog for use in the pop-up dates dialog.
            PricingCenterDialog diag = getParentDialog();

            // Instatiate a new date selector dialog.  Notice that we're 
            // setting the date dialog's parent dialog.  This is because
            // we're providing it with the listener to register itself 
            // with
            if (mDateChangeListener == null)
            {
                // One listener is created lazily and shared by every date dialog this table
                // launches.
                mDateChangeListener = new DateChangeListener();
            }
            DateSelectorDialog dateDialog = (DateSelectorDialog)DialogFactory.getDialog(diag, 
                DateSelectorDialog.class.getName(), mDateChangeListener);
            JButton        btn      = (JButton)evt.getSource();
            int            row      = getEditingRow();
            int            col      = getEditingColumn();
            String         dateText = btn.getText();
            Date           date     = null; 

            try
            {
                // Translate the special strings or get a regular date.
                if ((dateText == mBundle.getString
                     ("format.string.immediately")) ||
                    (dateText == mBundle.getString(
                        "format.string.never")))
                {
                    // The epoch date stands for both "immediately" in the from column and "never"
                    // in the to column. convertData() maps it back to those labels.
                    date = PricingUtils.getEpochDate();
                }
                else
                {
                    date = mFormat.parse(dateText);
                }

                // Setup the date for the dialog for the from or to columns.
                if (col == FROM_COL)
                {
                    if (date.equals(PricingUtils.getEpochDate()))
                    {
                        // The second argument is true for the from column and the third is true
                        // when the date is the epoch sentinel.
                        dateDialog.setData(date, true, true);
                    }
                    else
                    {
                        dateDialog.setData(date, true, false);
                    }
                }
                else if (col == TO_COL)
                {
                    if (date.equals(PricingUtils.getEpochDate()))
                    {
                        dateDialog.setData(date, false, true);
                    }
                    else
                    {
                        dateDialog.setData(date, false, false);
                    }
                }
                dateDialog.setVisible(true);
            }
            catch (ParseException excp)
            {
                // On a parse failure the error is logged and the date dialog is never shown.
                PricingCenterUtils.logStackTrace(
                    2, 
                    "Problem parsing date in balanceimpact table...", excp);
            }
        }
    }

    /**
     * Listener registered with launched date selector dialog.
     */
    private class DateChangeListener
        implements PropertyChangeListener
    {
        public DateChangeListener()
        {
        }

        /**
         * Handle the "changed" property
         */
        public void propertyChange(PropertyChangeEvent evt)
        {
            if (evt.getPropertyName().equals("changed"))
            {
                Date  newDate = (Date)evt.getNewValue();
                int   col     = getEditingColumn();
                // The row comes from the selection and the column from the editor. With single
                // selection the edited cell lies in the selected row.
                int   row     = getSelectedRow();

                Integer     hash = getHashForTransition(row);
                Transition tran = mPlanTransition.getTransitionByHash(hash);

                if (newDate.equals(PricingUtils.getEpochDate()))
                {
                    if (col == FROM_COL)
                    {
                        mDateBtn.setText(mBundle.getString(
                            "format.string.immediately"));
                        mModel.setValueAt(mBundle.getString(
                            "format.string.immediately"), 
                            getEditingRow(), getEditingColumn());
                        tran.setValidFrom(PricingUtils.getEpochDate());
                    }
                    else
                    {
                        // The button shows "never" for an epoch date in any column other than
                        // from, but the model and transition change only for the to column.
                        mDateBtn.setText(mBundle.getString(
                            "format.string.never"));
                        if (col == TO_COL)
                        {
                            mModel.setValueAt(mBundle.getString(
                                "format.string.never"), 
                                getEditingRow(), getEditingColumn());
                            tran.setValidTo(PricingUtils.getEpochDate());
                        }
                   }
                }
                else 
                {
                    if (col == FROM_COL)
                    {
                        tran.setValidFrom(newDate);
                    }
                    else if (col == TO_COL)
                    {
                        tran.setValidTo(newDate);
                    }

                    mDateBtn.setText(mFormat.format(newDate));
                    mModel.setValueAt(mFormat.format(newDate),
                            getEditingRow(), getEditingColumn());
                }
            }

            // Editing stops for every property event, not only "changed".
            mDateEditor.stopCellEditing();
        }
    }

    /**
     * Table model for the plan information.
     */
    private class TransitionTableModel 
        extends ListTableModel
    {
        /**
         * Constructor that simply passes up to the superclass.
         */
        public TransitionTableModel(Transition lists[], ArrayList cols)
        {
            // The superclass starts empty, and rows from lists are appended directly to dataList
            // without firing a change event.
            super(null, cols);

            // Just return if there are no plans.
            if (lists == null)
            {
                return;
            }

            // Convert the data and add it to the model.
            ArrayList v;
            int       cnt      = lists.length;
            for (int row = 0; row < cnt; row++)
            {
                v = convertData(lists[row]);
                dataList.add(v);
            }
        }
    
        /**
         * This method loads the data into the model.
         */
        public void setData(Transition trans[])
        {
            // The old rows are removed before loading, so repeated calls replace the data instead
            // of adding to it.
            removeAllRows();

            // Just return if there are no plans.
            if (trans == null)
            {
                return;
            }

            int cnt = trans.length;
            for (int index = 0; index < cnt; index++)
            {
                // Only transitions whose type is 3 become rows here, so the row count can be lower
                // than the plan's transition count. addRow() applies no such filter.
                if (trans[index].getType() == 3)
                {
                    ArrayList array = convertData(trans[index]);
                    dataList.add(array);
                }
            }

            // Complete the inserts by firing the update method.
            fireTableDataChanged();
        }

        /**
         * Add a plan to the table.
         */
        public void addRow(Transition trans)
        {
            addRow(convertData(trans));
        }

        /**
         * Check if a cell is to be edited or not.
         */
        public boolean isCellEditable(int row, int col) 
        { 
            // Don't allow the names to be edited.
            if (col == NAME_COL)
            {
                return(false);
            }

            return(true);
        }

        /**
         * Convert the data in the given transition to a row of data for
         * the table.
         */
        private ArrayList convertData(Transition trans)
        {
            // Values are added in column order: name, from, to, purchase, cancel, hash.
            ArrayList vecRow = new ArrayList(6);

            // Setup the name column.
            vecRow.add(trans.getToName());

            // Setup the from and to columns.
            String fromStr = mFormat.format(trans.getValidFrom());
            if (PricingUtils.getEpochDate().equals(trans.getValidFrom()))
            {
                fromStr = mBundle.getString("format.string.immediately");
            }
            vecRow.add(fromStr);

            String toStr = mFormat.format(trans.getValidTo());
            if (PricingUtils.getEpochDate().equals(trans.getValidTo()))
            {
                toStr = mBundle.getString("format.string.never");
            }
            vecRow.add(toStr);

            // Setup the Purchase and Cancellation Fees columns.
            vecRow.add(new Boolean(!trans.hasPurchaseFees()));
            vecRow.add(new Boolean(!trans.hasCancelFees()));

            // Add the hashcode of the transition to the end of the row.
            Integer eyeCode = new Integer(trans.hashCode());
            // getTransitionByHash() matches on this value, so the renderer, removeTransition() and
            // the listeners depend on it.
            vecRow.add(eyeCode);
            
            return(vecRow);
        }
    }

    /**
     * This class's sole purpose is to handle the change to the checkbox
     * values for the Purchase and Cancellation Fees columns, which are
     * cumbersome to deal with using a ListSelectionListener.
     */
    private class FeesListener
        implements ItemListener
    {
        /**
         * Handle the fees checkbox check value change.
         */
        public void itemStateChanged(ItemEvent event)
        {
            int          col = getEditingColumn();
            int          row = getSelectedRow();

            // Make sure we have a real value for the row and column, which
            // means that at least one cell has been selected and modified.
            if ((row < 0) || (col < 0))
            {
                return;
            }

            // Stop the editing of the fees cell so that it can be modified.
            if ((row > -1) && (col > -1) && (isEditing()))
            {
                // Editing is stopped before the model value is read below.
                getCellEditor(row, col).stopCellEditing();
            }

            // Get the right transition by searching with the hashcode..
            Integer hash = getHashForTransition(row);
            Transition trans = mPlanTransition.getTransitionByHash(hash);

            // The checkbox values that are maintained by the 
            // TransitionTableModel are not set to the state of the 
            // item listener event, which is the new values for the 
            // checkbox.  Therefore need to make sure that we don't change
            // the currently changed value, since that is obviously correct.
            boolean preValue = 
               ((Boolean)mModel.getValueAt(row, col)).booleanValue();

            // The editor's box still matching the stored model value means nothing was toggled, as
            // when the editor is loaded with a cell's value. Only a real toggle goes on to change
            // the transition.
            if (preValue != mFees.isSelected())
            {
                return;
            }

            if (col == PURCHASE_COL)
            {
                // The transition receives the inverse of the stored value, which is the box's new
                // state.
                trans.setPurchaseFees(!preValue);
            }
            else if (col == CANCEL_COL)
            {
                trans.setCancelFees(!preValue);
            }
        }
    }

}
