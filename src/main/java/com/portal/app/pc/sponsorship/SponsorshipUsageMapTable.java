/*
 * Shows a sponsorship's usage maps as table rows, each with a blank filter cell, an event, a model
 * and flags, and keeps them in step with the Sponsorship business object. setData must run first:
 * it stores the sponsorship and the active ListBucket, loadTable fills mTableData, mEventColList
 * and the model from the usage maps, and addEmptyRow appends the trailing blank row and sets
 * mbTableHasBeenInitialised. After that, addEvent and deleteEvent change the business object and
 * the table together by row index, so row i, mTableData entry i, mEventColList entry i and usage
 * map i must stay aligned. Cell edits are written back through setEventTypeInBO and setFlagInBO.
 */
package com.portal.app.pc.sponsorship;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.discount.UsageMapTableSpec;
import com.portal.app.pc.utils.ConstantProperties;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Sponsorship;
import com.portal.pricing.SponsorshipUsageMap;

import java.util.ArrayList;

/**
 * Defines the table for Sponsorship
 *
 * @see com.portal.pricing.SponsorshipUsageMap
 */
public class SponsorshipUsageMapTable extends UsageMapTableSpec implements ConstantProperties
{
	/**
	 * Defines the column index for Discount Model column in the table
	 */
    private static final int COL_DISCOUNT_MODEL = 2;
    /**
	 * Defines the column index for Flags column in the table
	 */	
    private static final int COL_FLAGS = 3;

	/**
	 * Business object whose usage maps back the rows; set by setData, which must run before any
	 * other method here uses it.
	 */
	private Sponsorship mSponsorship;
	/**
	 * Active bucket whose event data supplies the event types offered for new rows and for each
	 * row's event choices.
	 */
	private ListBucket mListBucket;
	
	/**
	 * Model built by createModel; every visible row change goes through it.
	 */
	private SponsorshipUsageMapTableModel mModel;

	/**
	 * Empty Constructor
	 */
	public SponsorshipUsageMapTable()
	{
	}

	/**
	 * Removes the selected usage map from the sponsorship, the row data, the event choice list and
	 * the model, all at the same index; skipping any one of these would pair later rows with the
	 * wrong usage map.
	 */
	public void deleteEvent()
	{
		// Does nothing when isSelectedRowValid reports no usable selection.
		if (!isSelectedRowValid())
		{
			return;
		}
		int selectedRow = getSelectedRow();

		mSponsorship.deleteUsageMap(selectedRow);
		mTableData.remove(selectedRow);
		mEventColList.remove(selectedRow);
		// delete from UI
		mModel.removeRow(selectedRow);

		clearSelection();
		// Listeners hear of the deletion through a rowDeleted property change, fired after the
		// selection is cleared.
		firePropertyChange("rowDeleted", false, true);
	}
	
	/**
	 * Adds a usage map for the first bucket event type that has none yet; with bucket events A, B
	 * and C and only A mapped, it picks B.
	 */
	public void addEvent()
	{		
		String eventType = "";
		int iCount = mListBucket.getEventDataCount();
		for (int ii=0; ii<iCount; ii++)
		{
			eventType = mListBucket.getEventDataAt(ii).getName();
			if (mSponsorship.findUsageMap(eventType) == null)
				break;
		}
		
		// After the loop eventType holds either the first unmapped event or, when all are mapped,
		// the last one checked, so this lookup tells the two apart; an empty bucket leaves nothing
		// to add.
		if (iCount == 0 || mSponsorship.findUsageMap(eventType) != null)
			return;
		
		SponsorshipUsageMap sum = new SponsorshipUsageMap();
		sum.setEventType(eventType);
		// update BO first
		mSponsorship.addUsageMap(sum);
		// update UI
		addNewRow(sum);
		
		// The new row sits just above the trailing empty row, at getRowCount()-2, and becomes the
		// selection.
		changeSelection(getRowCount()-2, 0, false, false);
	}
	
	/**
	 * Before initialisation the row goes to the end of the model; afterwards it goes in at
	 * rowCount-1, so with two data rows plus the empty row the new row lands at index 2.
	 */
	public void addRow(String event, String sModel, String flags)
	{
		SponsorshipUsageMapRowData rowdata = new SponsorshipUsageMapRowData(event, sModel, flags);
		
		int rowCount = getRowCount();
		// add to local data collection.
		mTableData.add(rowdata);
		
		if (!mbTableHasBeenInitialised)
		{
			mModel.addRow(rowdata);
		}
		else
		{
			// insert before the trailing empty row
			mModel.addRow(rowCount-1, rowdata);
		}
	}
	
	public void setData(Sponsorship sponsorship)
	{
		mSponsorship = sponsorship;
		mListBucket = PricingCenter.getInstance().getActiveBucket();
		
		// loadTable must come before addEmptyRow, because it batch-adds rows to the model only
		// while the table is not yet marked initialised.
		loadTable();
		addEmptyRow();
	}
	
	/**
	 * Returns the usage map at the selected row index, or null when the selection is not valid;
	 * this relies on rows and usage maps sharing indexes.
	 */
	public SponsorshipUsageMap getSelectedSponsorshipUsageMap()
	{
		SponsorshipUsageMap sponsorshipUsageMap = null;
		int iSelectedRow = getSelectedRow();
		if (isSelectedRowValid())
			sponsorshipUsageMap = (SponsorshipUsageMap) mSponsorship.getUsageMap(iSelectedRow);

		return sponsorshipUsageMap;
	}

	public int getDiscountModelColumn()
	{
		return COL_DISCOUNT_MODEL;
	}
	
	/**
	 * The header order gives the model columns 2 and 3 for model and flags, matching
	 * COL_DISCOUNT_MODEL and COL_FLAGS.
	 */
	protected ListTableModel createModel()
	{
		ArrayList columnNames = new ArrayList();
		// the 1st column is for Filter column
		columnNames.add("");

		columnNames.add(sBundle.getString("sponsorship.usagemap.col.event"));
		columnNames.add(sBundle.getString("sponsorship.usagemap.col.model"));
		columnNames.add(sBundle.getString("sponsorship.usagemap.col.flags"));
		mModel = new SponsorshipUsageMapTableModel(columnNames);
		return mModel;
	}

	/**
	 * Merges the flag chosen in the cell into the usage map's existing bitmask via getFlagVal; a
	 * null value or no usage map at idx changes nothing.
	 */
	protected void setFlagInBO(int idx, String flagval)
	{
		if (flagval == null)
			return;
		
		SponsorshipUsageMap sump  = (SponsorshipUsageMap) mSponsorship.getUsageMap(idx);
		if (sump != null)
		{
			int bitmask = getFlagVal(sump.getFlags(), flagval);
			sump.setFlags(bitmask);
		}
	}
	
	/**
	 * A null value or no usage map at idx leaves the business object unchanged.
	 */
	protected void setEventTypeInBO(int idx, String val)
	{
		if (val == null)
			return;
		
		SponsorshipUsageMap sump = (SponsorshipUsageMap) mSponsorship.getUsageMap(idx);
		if (sump != null)
		{
			sump.setEventType(val);
		}
	}
	
	protected int getFlagsColumn()
	{
		return COL_FLAGS;
	}
	
	private void addEmptyRow()
	{
		// empty row for display
		mModel.addEmptyRow();
		// mark the table as initialised
		mbTableHasBeenInitialised = true;
	}
	
	/**
	 * getRowCount()-1 is the empty row's index, which is the index the new row takes, so its event
	 * choices are stored there before addRow inserts it.
	 */
	private void addNewRow(SponsorshipUsageMap sump)
	{
		String eventType = sump.getEventType();
		if (eventType == null || eventType.length() == 0)
				eventType = sump.getEventType();
		
		loadEventColumn(getRowCount()-1, eventType);
		String flags = getFlagString(sump.getFlags());
		addRow(eventType, sump.getSponsorshipModelName(), flags);
	}

	/**
	 * Builds row idx's event choices: the row's own event first, then each bucket event that no
	 * usage map uses yet.
	 */
	private void loadEventColumn(int idx, String eventName)
	{
		// get unmapped events from vector of UsageMap (mSponsorship).
		ArrayList eventColval = new ArrayList();	
		// always add the current eventType as the first in the list
		eventColval.add(eventName);	
		int iCount = mListBucket.getEventDataCount();
		for (int ii=0; ii<iCount; ii++)
		{
			// dup check... based on event types
			if (mSponsorship.findUsageMap(mListBucket.getEventDataAt(ii).getName()) == null)
			{
				eventColval.add(mListBucket.getEventDataAt(ii).getName());				
			}
		}
		
		// Appends when idx equals the list size, as while loading or adding a row; otherwise
		// replaces the existing entry at idx.
		if (mEventColList.size() == idx)
			mEventColList.add(idx, eventColval);
		else
		{
			if (mEventColList.get(idx) != null)
				mEventColList.set(idx, eventColval);
		}			
	}

	/**
	 * Makes one row per usage map in usage map order, so row i matches usage map i.
	 */
	private void loadTable()
	{
		// iterate through the usagemaps
		int iCount = mSponsorship.getUsageMapCount();
		
		for (int ii=0; ii<iCount; ii++)
		{
			SponsorshipUsageMap sum = (SponsorshipUsageMap) mSponsorship.getUsageMap(ii);
			
			String eventType = sum.getEventType();
			if (eventType == null || eventType.length() == 0)
					eventType = sum.getEventType();

			loadEventColumn(ii, eventType);

			String flags = getFlagString(sum.getFlags());
			SponsorshipUsageMapRowData rowdata = new SponsorshipUsageMapRowData(eventType, sum.getSponsorshipModelName(), flags);

			// for every usagemap, add to the local table collection
			mTableData.add(rowdata);			
		}
		
		// Only the first load passes the rows to the model, in one batch; once the table is
		// initialised, rows reach mTableData and mEventColList only.
		if (!mbTableHasBeenInitialised)
		{		
			if (mTableData.size() > 0)
				mModel.addRowBatch(mTableData);
		}		
	}
}
