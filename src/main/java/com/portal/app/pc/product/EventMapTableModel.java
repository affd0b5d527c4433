/*
 * Table model for the event map: each visible row is an ArrayList of five cells, and a parallel
 * list holds one EventMapRowData per row. Every add, set and remove updates both lists at the same
 * index, so row i of the table always matches entry i of mRowData. Cells are built from
 * EventMapRowData by getRowArrayList. isCellEditable applies the locking rules for the last row,
 * cycle fold events, special rate plan structures and the multi-RUM column.
 */
package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.pcm.DefaultLog;
import com.portal.pfc.ui.table.ListTableModel;

import java.util.ArrayList;
import java.util.ResourceBundle;

class EventMapTableModel extends ListTableModel
{
    // Constants:
    static final int NUM_COLS = 5; // final, can be accessed from other classes
    static final int NUM_ROWS = 0;

    private static final int      COL_ADDER            = 0;
    private static final int      COL_RUMLIST            = 1;
    private static final int      COL_EVENT             = 2;
    private static final int      COL_RUM             = 3;
    private static final int      COL_RPSTRUCTURE             = 4;

    private ResourceBundle mBundle;
    /**
     * Runs parallel to the table rows; index i holds the EventMapRowData for table row i.
     */
    private ArrayList mRowData = new ArrayList();
    private boolean mIsMultiRum = false;
    
    public EventMapTableModel(ArrayList columnArgs)
    {
        super(new ArrayList(), columnArgs);
        if (columnArgs.size() != NUM_COLS)
        {
            if (DefaultLog.doLog(2))
            {
                DefaultLog.log(this, 2,
                        "EventMapTableModel: Inconsistent header column size.");
            }
        }
        mBundle = PricingCenter.getInstance().getResourceBundle();
    }

    /**
     * Builds every cell list and adds each row object to mRowData first, then hands the cells to
     * the superclass in one batch call.
     */
    public void addRowBatch(ArrayList rowDataList)
    {
        int size = rowDataList.size();
        ArrayList rowArrayList = new ArrayList();
        EventMapRowData tmpRowData;
        ArrayList defArrayList = getDefaultRowArrayList();
        for (int i=0; i < size; i++)
        {
            tmpRowData = (EventMapRowData) rowDataList.get(i);
            rowArrayList.add(getRowArrayList(tmpRowData));
            getRowDataArray().add(tmpRowData);
        }
        super.addRowBatch(rowArrayList);
    }

    public void addRow(int row, EventMapRowData elem)
    {
        // The row object is inserted at the same index as the table row, which keeps both lists
        // aligned.
        getRowDataArray().add(row, elem);
        super.addRow(row, getRowArrayList(elem));
    }
    
    /**
     * Replaces the row object and rewrites only the event, RUM and structure cells; the adder cell
     * and the RUMLIST flag keep their values.
     */
    public void setRowData(int row, EventMapRowData elem)
    {
        getRowDataArray().set(row, elem);
        setValueAt(elem.getEvent(), row, COL_EVENT);
        setValueAt(elem.getRUM(), row, COL_RUM);
        setValueAt(elem.getRPStructure(), row, COL_RPSTRUCTURE);
    }
    
    public void removeRow(int row)
    {
        // The table row and the row object are removed at the same index, so the lists stay
        // aligned.
        super.removeRow(row);
        getRowDataArray().remove(row);
    }

    public void addRow(EventMapRowData elem)
    {
        getRowDataArray().add(elem);
        super.addRow(getRowArrayList(elem));
    }

    /**
     * Adds a row whose three text cells are the blank " " defaults and whose UsageMap is null;
     * anything that reads the map for this row must handle null.
     */
    public void addEmptyRow()
    {
        ArrayList tmpArr = getDefaultRowArrayList();
        // need to add an empty row for now, so pass null
        EventMapRowData tmpRow = new EventMapRowData((String) tmpArr.get(COL_EVENT)
                                       , (String) tmpArr.get(COL_RUM)
                                       , (String) tmpArr.get(COL_RPSTRUCTURE)
                                       , null);
        getRowDataArray().add(tmpRow);
        super.addRow(tmpArr);
    }

    // Allows multi-RUM support to be changed dynamically.
    public void setMultiRum(boolean enable) {
        mIsMultiRum = enable;
    }
    
    public boolean isMultiRum()
    {
        return mIsMultiRum;
    }

    public boolean isCellEditable(int row, int column)
    {
        // Only the ADDER column is editable in the last row.
        if (row == this.getRowCount() - 1 && column > COL_ADDER)
        {
            return false;
        }
        
        // RUM and RatePlanStructure columns are not editable for the 
        // "Cycle Fold Event".
        if ((column == COL_RUM || column == COL_RPSTRUCTURE) &&
                getValueAt(row, COL_EVENT).equals("Cycle Fold Event"))
        {
            return false;
        }
        
        // Do not allow editing of Rum and Rate Plan Structure columns 
        // if the Rate Plan Structure is the special one
        if(getValueAt(row, COL_RPSTRUCTURE).equals(mBundle.getString(
                "product.integrate.pipeline.rateplan.name")) && 
                (column == COL_RUM || column ==  COL_RPSTRUCTURE))
        {
            return false;
        }
        
        // Do not allow editing of Rum and Rate Plan Structure columns 
        // if the Rate Plan Structure is the rollover one
        if(getValueAt(row, COL_RPSTRUCTURE).equals(mBundle.getString(
                "rollover.string")) && 
                (column == COL_RUM || column ==  COL_RPSTRUCTURE))
        {
            return false;
        }

        // The RUMLIST column follows the multi-RUM flag; any other column not locked above can be
        // edited.
        if(column == COL_RUMLIST) {
            return isMultiRum();
        } else {
            return true;
        }  
    }

    protected EventMapRowData getRowDataAtRow(int row)
    {
        return (EventMapRowData) getRowDataArray().get(row);
    }
    
    protected static ArrayList getDefaultRowArrayList()
    {
        // Sized for NUM_COLS: every cell starts as " ", and the RUMLIST cell is then replaced by
        // Boolean false.
        ArrayList defaultRowData = new ArrayList(NUM_COLS);
        for(int i=0; i < NUM_COLS; i++)
        {
            defaultRowData.add(new String(" "));
        }
        defaultRowData.set(COL_RUMLIST, new Boolean(false));
        return defaultRowData;
    }

    protected static ArrayList getRowArrayList(EventMapRowData elem)
    {
        ArrayList retArr = getDefaultRowArrayList();
        
        // A null row yields the default cells unchanged.
        if (elem == null)
        {
            return retArr;
        }
        
        retArr.set(COL_EVENT, elem.getEvent());
        retArr.set(COL_RUM,  elem.getRUM());
        retArr.set(COL_RPSTRUCTURE, elem.getRPStructure());
        return retArr;
    }

    private ArrayList getRowDataArray()
    {
        return mRowData;
    }

}
