package com.portal.app.pc.search;

import com.portal.app.pc.PricingCenter;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Field;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;
import com.portal.pcm.StrField;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldDescr;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldPermitted;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldTemplate;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;

/**
 * Build the query with search() before running this on a thread, because run() reuses the input
 * FList that search() stores. Results go only to the first listener, so registerForResults must be
 * called before run().
 */
public class SearchQuery implements Runnable {

	private PricingCenter pc = PricingCenter.getInstance();
	private PortalContext ctx = pc.getConnectionAfterConfirmation();
	private FList in = null;
	private int batchSize = 10;
	private boolean stop = false;
	private static ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();
	private boolean isError = false;
	LinkedList<PropertyChangeListener> listeners = new LinkedList<PropertyChangeListener>();

	/**
	 * Constructs and runs the search query to return the results after all the
	 * criteria are met
	 * 
	 * @param objectType
	 *            type of object
	 * @param criteria
	 *            field names mapped to the values on which the search is based
	 * @param resultFieldNames
	 *            names of the fields to return for each result
	 * @return reference for the results, or -1 if there is none
	 */
	public int search(String objectType,
			HashMap<String, String> criteria, ArrayList resultFieldNames) {
		int searchResultReference = -1;
		String typeName = objectType;
		HashMap criteriaMap = criteria;
		ArrayList resultNames = resultFieldNames;
		Field field;
		String strVal = null;
		try {
			// create input FList
			in = new FList();
			// create results FList
			FList results = new FList();

			// Insert data into input fields parameter
			SparseArray args = new SparseArray();

			in.set(FldPoid.getInst(), new Poid(ctx.getCurrentDB(), -1,
					"/search"));
			in.set(FldFlags.getInst(), 256);
			StringBuffer template = new StringBuffer("select X from " + typeName);

			template.append(" where ");
			Iterator keyIt = criteriaMap.keySet().iterator();
			int i = 1;
			while (keyIt.hasNext()) {
				String key = (String) keyIt.next();
				String val = (String) criteriaMap.get(key);
				// Blank criteria add no condition and use no argument index.
				if (val.trim().length() > 0) {
					// " and " goes only between conditions, because i is still 1 until the first
					// argument has been added.
					if (i > 1)
						template.append(" and ");
					field = Field.fromName(key);
					FList flist = new FList();
					strVal = val;
					if (field.equals(Field.fromName("FldPoid"))) {
						flist.set(FldPoid.getInst(), new Poid(ctx.getCurrentDB(),
								-1, val));
					} else {
						// '*' wildcards become SQL '%'; for example, "ip*" becomes "ip%".
						strVal = val.toString().replace("*", "%");
						flist.set((StrField) field, strVal);
					}
					if (field.equals(Field.fromName("FldPoid"))) {
						template.append(" F" + i + " like V" + i + " ");
					} else if (field.equals(Field.fromName("FldPermitted"))
							&& val.toString().contains("*")) {
						/*
						 * A wildcard FldPermitted value also matches the
						 * ancestor type, i.e. the value up to its last '/'
						 */
						template.append(" ( F" + i + " like  V" + i);
						// A wildcard FldPermitted value takes two argument slots, i and i+1. For
						// example, "/service/ip*" gives V1 = "/service/ip%" (the LIKE pattern) and
						// V2 = "/service" (an exact match on the ancestor).
						args.add(i++, flist);
						flist = new FList();
						strVal = strVal.substring(0, Math.max(0, strVal.lastIndexOf("/")));
						flist.set((StrField) field, strVal);
						template.append(" or F" + i + " = V" + i + " ) ");
					} else if (val.contains("*")) {
						// Non-poid values are compared case-insensitively, both with LIKE and with
						// equality.
						template.append(" lower ( F" + i
								+ " ) like lower ( V" + i + " ) ");
					} else {
						template.append("lower ( F" + i
								+ " ) = lower ( V" + i + " ) ");
					}
					// Each argument index must equal the F/V number written into the template, so
					// i is advanced only after an argument is added.
					args.add(i++, flist);

				}
			}
			in.set(FldArgs.getInst(), args);
			in.set(FldTemplate.getInst(), template.toString());
			Iterator resIt = resultNames.iterator();
			while (resIt.hasNext()) {
				String resName = (String) resIt.next();
				results.set((StrField) Field.fromName(resName));
			}
			in.setElement(FldResults.getInst(), 0, null);
			FList out = ctx.opcode(7, 16, in);

			// The first call was sent with a null results element. From here on, element batchSize
			// (10) holds the requested result fields, so each step in run() returns those fields.
			in.remove(FldResults.getInst());
			in.setElement(FldResults.getInst(), batchSize, results);
			if (out.hasField(FldResults.getInst())) {
				// The reference is the first key of the returned results array. It stays -1 when
				// out has no results or the call fails.
				searchResultReference = (Integer) out.get(FldResults.getInst())
						.getKeyEnumerator().nextElement();
			}
		} catch (EBufException e) {
			if (DefaultLog.doLog(2)) {
				DefaultLog.log(this, 2, e);
			}
		}
		return searchResultReference;
	}

	/**
	 * Based on the search results are available then this method is called from
	 * the thread. Async thread methods call this method to fire results
	 * whenever it comes.
	 * 
	 * @param rowData
	 *            Holds the row data information
	 */
	private void fireResults(ArrayList<ResultRowData> rowData) {
		PropertyChangeEvent pce = null;
		Object oldValue = null;
		// A null rowData means the search has finished. isError then chooses between the Error and
		// End events.
		if (rowData == null && isError) {
			pce = new PropertyChangeEvent(this, "Error", oldValue, null);
		} else if (rowData == null) {
			pce = new PropertyChangeEvent(this, "End", oldValue, null);
		} else {
			pce = new PropertyChangeEvent(this, "AddRows", oldValue, rowData);
		}
		// LinkedList.getFirst throws NoSuchElementException if no listener has been registered.
		listeners.getFirst().propertyChange(pce);
	}

	/**
	 * Registers for input listeners. Only the first registered listener
	 * receives the results.
	 * 
	 * @param pcl
	 *            Listeners
	 */
	public void registerForResults(PropertyChangeListener pcl) {
		listeners.add(pcl);
	}

	/**
	 * Building Row Data Based on the input FList row data is built from FList
	 * 
	 * @param flist
	 *            FList output to be parsed
	 * @return Array list of row data
	 * @throws EBufException
	 *             Throws exception if there are any problems
	 */
	private ArrayList<ResultRowData> processOutput(FList flist)
			throws EBufException {
		ResultRowData data;
		ArrayList<ResultRowData> rows = new ArrayList<ResultRowData>();

		// Extract data from input fields parameter
		if (flist != null && flist.hasField(FldResults.getInst())) {
			SparseArray rows1 = (SparseArray) flist.get(FldResults.getInst());
			Enumeration rowEnum = null;
			rowEnum = rows1.elements();
			while (rowEnum.hasMoreElements()) {
				FList element = (FList) rowEnum.nextElement();
				data = new ResultRowData();
				if (element.hasField(FldPoid.getInst()))
					data.setPoid((Poid) element.get(FldPoid.getInst()));
				if (element.hasField(FldName.getInst()))
					data.setName((String) element.get(FldName.getInst()));
				if (element.hasField(FldDescr.getInst()))
					data.setDescr((String) element.get(FldDescr.getInst()));
				if (element.hasField(FldPermitted.getInst()))
					data.setServiceType((String) element.get(FldPermitted
							.getInst()));
				rows.add(data);
			}
		}
		return rows;
	}

	/**
	 * Sets the variable stop to true, which stops searching thread
	 */
	synchronized void stopSearch() {
		stop = true;
	}

	private synchronized boolean isStopped() {
		return stop;
	}

	public void run() {

		FList nxt;
		isError = false;
		ArrayList<ResultRowData> results = null;
		try {
			if (isStopped())
				return;

			// Fetch the results batch by batch and display each
			// returned batch of rows until no rows are returned
			nxt = ctx.opcode(17, in);
			// Batches are fetched until one comes back with no rows.
			while (true) {
				results = processOutput(nxt);
				if (results.size() == 0)
					break;
				fireResults(results);
				// If stopSearch has been called then stop
				// the search.
				if (isStopped())
					break;

				nxt = ctx.opcode(18, in);
			}
		} catch (EBufException e) {
			isError = true;
			if (DefaultLog.doLog(2)) {
				DefaultLog.log(this, 2, e);
			}
		} finally {
			// once we are done with all the rows or
			// stopped, end the search to release the cursor
			try {
				// The search is ended in every case, including the early return when stopped. End
				// or Error is then fired to the listener exactly once.
				nxt = ctx.opcode(19, in);
				fireResults(null);
			} catch (EBufException e) {
				isError = true;
				if (DefaultLog.doLog(2)) {
					DefaultLog.log(this, 2, e);
				}
				fireResults(null);
			}
		}
	}
}
