package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.table.ListTableModel;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;
import com.solution42.jsa.changeset.CSAudit;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * Read-only, single-selection table of a change set's audit records: screen, unique id,
 * add/change/delete flags, and optionally the database sequence id as a sixth column. Row i shows
 * element i of mAuditList.
 */
public class AuditTable extends JTable
{
    //the default number of columns
    private static final int DEFAULT_COLS_NO_SEQ_ID = 5;
    /**
     * cols holds 5 names, or 6 when the sequence id column is present. recycle() relies on these
     * counts to add or drop that column.
     */
    private static final int DEFAULT_COLS_SEQ_ID = 6;


    //the ChangeSet receivng data
    private ChangeSet mChangeSet;

    //the datasource table model
    private ListTableModel mAuditModel;

    //the column names of the table
    private ArrayList cols;

    //the audit records
    private ArrayList mAuditList;

    //Change Set Language Bundle
    private ResourceBundle mBundle;

    //should seq#  be shown in table
    private boolean mShowDBSeqID;

    /**
     * Default AuditTable constructor
     *
     */
    public AuditTable()
    {
        //no reordering of columns
        getTableHeader().setReorderingAllowed(false);

        //process the language bundle for the table info
        mBundle = PricingCenter.getInstance( ).getResourceBundle();

        // setColumnWidths looks columns up by these same bundle strings, so the add, change and
        // delete names must stay in the model.
        cols = new ArrayList();

        cols.add(mBundle.getString("changeset.table.screen"));
        cols.add(mBundle.getString("changeset.table.uniqueid"));
        cols.add(mBundle.getString("changeset.table.add"));
        cols.add(mBundle.getString("changeset.table.change"));
        cols.add(mBundle.getString("changeset.table.delete"));

        //setup the default table model
        mAuditModel = new ListTableModel(null, cols);
        setModel(mAuditModel);

        //will use a scroll pane to set initial about of rows shown
        setPreferredScrollableViewportSize(new Dimension(100,180));

        //allow only single row selections
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        setColumnWidths();
    }

    /**
     * Clears the audit data associated with the table.
     *
     *
     */
    public void recycle()
    {
        // cols contains DEFAULT_COLS_SEQ_ID or DEFAULT_COLS_NO_SEQ_ID columns
        //when toggle showDBsequence from
        // "no" to "yes" , need to add this sequece to cols if it does not contain.
        //when toggle showDBsequence from "yes" to "no", need to remove the sequence
        // from cols if the cols contains it.
        int numeofcols = cols.size();
        // The sequence column is added only when it is absent, so repeated calls with the same
        // flag leave cols unchanged.
        if ((numeofcols == DEFAULT_COLS_NO_SEQ_ID) && mShowDBSeqID)
            cols.add(mBundle.getString("changeset.table.sequenceid"));
        else
        {
            // Index 5 is the sequence id column, which is always appended last.
            if ((numeofcols == DEFAULT_COLS_SEQ_ID ) && (! mShowDBSeqID))
                cols.remove(DEFAULT_COLS_NO_SEQ_ID);

        }

        //re-setup the default table model
        setModel(new ListTableModel(null, cols));

        //reset the model
        mAuditModel.removeAllRows();

        //reset the change set
        if (mAuditList != null)
        {
            // mAuditList stays null until loadAuditData succeeds again, and showAssociated needs
            // it set.
            mAuditList.clear();
            mAuditList = null;
        }

        //reset column widths
        setColumnWidths();
    }

    /**
     * Replaces the data in the model with data from a given change set
     * without showing the database sequence
     *
     * @param aChangeSet the change set
     */
    public void setData(ChangeSet aChangeSet)
    {
        setData(aChangeSet, false);
    }
    /**
     * Replaces the data in the model with data from a given change set
     *
     * @param aChangeSet the change set
     * @param aShowDBSef --- show database sequence in the table if set true.
     */
    public void setData(ChangeSet aChangeSet, boolean aShowDBSef)
    {
        // The flag is set before recycle() so the column list matches the row width that
        // loadAuditData builds.
        mShowDBSeqID = aShowDBSef;

        //reset the data and update the ChangeSet
        mChangeSet = aChangeSet;
        recycle();

        //retrieve the audit data for the change set
        loadAuditData(mChangeSet.getChangesetidColumn());

        // recycle() left an empty model on display, so the refilled model is installed and the
        // columns are sized again.
        setModel(mAuditModel);
        setColumnWidths();
    }

    public void addListSelectionListener(ListSelectionListener aListener)
    {
        // selectionModel is JTable's protected field holding the row selection model.
        selectionModel.addListSelectionListener(aListener);
    }

    /**
     * A row must be selected and the data loaded, because the selected row index is used directly
     * as the index into mAuditList.
     */
    public void showAssociated()
    {
        //get the audit record from the JSA (the row index identifies the record)
        CSAudit audit = (CSAudit)mAuditList.get(getSelectedRow());

        //show the dialog passing the audit record
        AuditAssociationDialog dialog =
            (AuditAssociationDialog)DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(),
            AuditAssociationDialog.class.getName());

        // The record is set before the dialog is shown, so it opens with this record's data.
        dialog.setData(audit);
        dialog.setVisible(true);
    }

    /**
     * Every cell is read-only.
     */
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }


    //
    //Database methods
    //

    /**
     * Loads the audit data given a change set ID
     *
     * @param aChangeSetID the change set ID
     */
    private void loadAuditData(Integer aChangeSetID)
    {
        // On failure the exception is logged, and the table keeps only the rows added before the
        // failure.
        try
        {
            //get the change set data
            mAuditList = ChangeSetUtils.getChangeSetAuditData(aChangeSetID);

            ArrayList row;
            CSAudit audit;
            String tn, ri, changeType;
            int len = mAuditList.size();

            for (int i = 0; i < len; i++)
            {
                audit = (CSAudit)mAuditList.get(i);

                //create a new payload for the row
                row = new ArrayList();

                tn = DMUtils.formatTablename(audit.getTablenameColumn());
                row.add(tn);

                ri = DMUtils.formatRecordid(audit.getRecordidColumn());
                row.add(ri);

                //the columns are based on current change type
                changeType = audit.getChangetypeColumn();
                // For change types "A", "C" and "D" exactly one flag is true. Any other code
                // leaves all three false.
                row.add(new Boolean("A".equals(changeType)));
                row.add(new Boolean("C".equals(changeType)));
                row.add(new Boolean("D".equals(changeType)));

                // The sequence id cell is added only when the header has six columns, so each
                // row's width equals the column count.
                if (mShowDBSeqID)
                     row.add(audit.getCsauditidColumn ().toString());

                mAuditModel.addRow(row);
            }
            //add the data to the model
            setModel(mAuditModel);
        }
        catch (Exception e)
        {
            PricingCenterUtils.logStackTrace(2,
             "Problem retrieving audit information from the database...", e);
        }
    }

    /**
     * Sets the normal size for the columns
     */
    private void setColumnWidths()
    {
        //make all the small columns the optimal size
        setColumnSize(getColumn(mBundle.getString("changeset.table.add")));
        setColumnSize(getColumn(mBundle.getString("changeset.table.change")));
        setColumnSize(getColumn(mBundle.getString("changeset.table.delete")));

        //without this, the table will NOT make use of the view port width if possible
        sizeColumnsToFit(AUTO_RESIZE_OFF);
    }

    /**
     * Sets the width for a given column
     */
    private void setColumnSize(TableColumn column)
    {
        // For example, a fitted width of 40 becomes a fixed width of 50.
        final int PAD = 10;

        // sizeWidthToFit measures with the header renderer and leaves the width unchanged when
        // none is set.
        column.setHeaderRenderer(getTableHeader().getDefaultRenderer());

        column.sizeWidthToFit();

        int width = column.getWidth() + PAD;

        //min is basically max size so the column appears NOT resizable
        column.setMinWidth(width);
        // Equal min and max fix the width.
        column.setMaxWidth(width);
    }
}
