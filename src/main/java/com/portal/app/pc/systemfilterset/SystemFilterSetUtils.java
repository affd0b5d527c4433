package com.portal.app.pc.systemfilterset;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.PricingObjectFilter;
import com.portal.appcenter.AuthorizationException;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldDiscountObj;
import com.portal.pcm.fields.FldDiscounts;
import com.portal.pcm.fields.FldDomain;
import com.portal.pcm.fields.FldEndT;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldPriority;
import com.portal.pcm.fields.FldProductObj;
import com.portal.pcm.fields.FldProducts;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldStartT;
import com.portal.pcm.fields.FldString;
import com.portal.pcm.fields.FldTemplate;
import com.portal.pcm.fields.FldType;
import com.portal.pricing.Discount;
import com.portal.pricing.Product;
import com.portal.pricing.SystemFilterSet;
import com.solution42.intsmacc.db.misc.IntEdrCField;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaResult;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.PatternSyntaxException;

/**
 * Utils for the system filter sets serves the GUI objects with the instances of
 * the system filter sets.
 */
public class SystemFilterSetUtils
{
	/** Date and time format */
	public static final String DATETIME_FORMAT = "dd-MMM-yyyy HH:mm:ss";

	/** Date only format */
	public static final String DATEONLY_FORMAT = "dd-MMM-yyyy";

	/**
	 * Used to store this value in the database..which would later be used to
	 * filter the records..
	 */
	public static final String DATETIME_FORMAT_STORING = "yyyyMMddHHmmss";

	/** Used to store this value in the database for date fields. */
	public static final String DATEONLY_FORMAT_STORING = "yyyyMMdd";

	public static final String DISPLAY_DATE_FORMATE = "dd/MM/yyyy hh:mm:ss";

	/** String type */
	public static final String STRING_TYPE = "String";

	/** Date type */
	public static final String DATE_TYPE = "Date";

	/** Integer type */
	public static final String INTEGER_TYPE = "Integer";

	public static final String BLOCK_TYPE = "Block";

	public static final String DECIMAL_TYPE = "Decimal";

	/** product */
	public static final String PRODUCT_OBJ = "/product";

	/** discount */
	public static final String DISCOUNT_OBJ = "/discount";

	/** filter set */
	public static final String FILTERSET_OBJ = "/filter_set/product";

	/** search */
	public static final String SEARCH_OBJ = "/search";

	/**
	 * the value indicates the field value maps to another EDR field..
	 */
	public static final String EDR_TO_EDR_MAPPING_VALUE = "value(";

	private static String TEMPLATE = "select X from /filter_set/product where F1 LIKE V1 ORDER BY F2 ";

	/**
	 * Read from PricingCenter when the class is loaded.
	 */
	public static final String PROGRAM_NAME = PricingCenter.getAppName();

	/**
	 * The shared formatters keep parse state, so they must not be used from more than one thread
	 * at a time.
	 */
	public static final SimpleDateFormat DATEONLY_FORMATTER = new SimpleDateFormat(
			DATEONLY_FORMAT_STORING);

	public static final DateFormat DISPLAY_DATE_FORMATTER = new SimpleDateFormat(
			DISPLAY_DATE_FORMATE);

	public static final SimpleDateFormat DATETIME_STORING_FORMATTER = new SimpleDateFormat(
			DATETIME_FORMAT_STORING);

	/**
	 * Created lazily by getInstance without locking, so the first call should come from one
	 * thread.
	 */
	private static SystemFilterSetUtils instance = null;

	/** The SystemFilterSet. */
	private ArrayList mSystemFilterSetList;

	/** The mPortalContext. */
	private PortalContext mPortalContext;
	
	/**
	 * Null means not yet loaded; keys are domain suffixes and values are lists of strings.
	 */
	private Hashtable mDefaultEdrFieldValues = null;

	/**
	 * mEdrCFields -> Map of edrc fields
	 */
	private ImmutableTreeMap mEdrCFields;

	/**
	 * The system products.
	 */
	private ArrayList systemProducts;

	
	/**
	 * The system discounts.
	 */
	private ArrayList systemdiscounts;

	/**
	* Reason code.
	*/
	private String mReasonCode = "";

	/** mBundle object */
	private ResourceBundle mBundle;
	
	/**
	 * Constructor.
	 */
	private SystemFilterSetUtils()
	{
		instance = this;

		mBundle = PricingCenter.getInstance().getResourceBundle();
	}

	/**
	 * Method to retrieve the instance of the SystemFilterSetUtils.
	 * 
	 * @return SystemFilterSetUtils
	 */
	public static SystemFilterSetUtils getInstance()
	{
		if (instance == null)
		{
			instance = new SystemFilterSetUtils();
		}

		return instance;
	}

	/**
	 * Getter for the systemFilterSetList.
	 * 
	 * @return ArrayList
	 */
	public ArrayList getSystemFilterSetList()
	{
		return getSystemFilterSetList(true);
	}

	/**
	 * Getter for the systemFilterSetList.
	 * 
	 * @param reload
	 *            whether to reload to the list from the server.
	 * @return ArrayList
	 */
	public ArrayList getSystemFilterSetList(boolean reload)
	{
		// The same list object is cleared and refilled on each reload, so a reference returned
		// earlier changes with it.
		if (reload || mSystemFilterSetList == null)
		{
			if (mSystemFilterSetList == null)
			{
				mSystemFilterSetList = new ArrayList();
			}
			else
			{
				mSystemFilterSetList.clear();
			}

			checkForConnection();

			// Without a connection the cleared, empty list is returned.
			if (mPortalContext == null)
				return mSystemFilterSetList;

			FList inFlist = new FList();

			// set the poid in the infile
			Poid poid = createPoid(-1L, SEARCH_OBJ);
			inFlist.set(FldPoid.getInst(), poid);

			// set the flags value inside the in list
			inFlist.set(FldFlags.getInst(), 256);// obj flags
			inFlist.set(FldTemplate.getInst(), TEMPLATE);

			FldArgs fldArgs = FldArgs.getInst();
			SparseArray arrArgs = new SparseArray();
			FList args = new FList();
			args.set(FldPoid.getInst(), createPoid(-1L, FILTERSET_OBJ));
			// Entries 1 and 2 fill F1 and F2 of TEMPLATE: the filter-set poid for LIKE and the
			// name field for ORDER BY.
			arrArgs.add(1, args);
			args = new FList();
			args.set(FldName.getInst(), "");
			arrArgs.add(2, args);

			inFlist.set(fldArgs, arrArgs);

			// results array
			FldResults results = FldResults.getInst();
			SparseArray arrResults = new SparseArray();
			arrResults.add(new FList());
			inFlist.set(results, arrResults);

			FList outFList = null;

			// If the search fails, outFList stays null and the list is returned empty.
			try
			{
				// search opcode
				outFList = mPortalContext.opcode(7, inFlist);
			}
			catch (EBufException ebufException)
			{
				PricingCenterUtils.logStackTrace(2,
						"Unable to execute the Opcode SYSTEM_FILTER_SET_CREATE", ebufException);
				ebufException.printStackTrace();

			}

			try
			{
				if (outFList != null && outFList.hasField(FldResults.getInst()))
				{
					SparseArray resultsArray = (SparseArray) outFList.get(FldResults.getInst());

					Integer arrayIndex;

					// SparseArray keys need not be contiguous, so elements are walked by key.
					for (Enumeration enumer = resultsArray.getKeyEnumerator(); enumer
							.hasMoreElements();)
					{
						SystemFilterSet systemFilterSet = new SystemFilterSet();

						arrayIndex = (Integer) enumer.nextElement();
						FList resutslist = (FList) resultsArray.get(arrayIndex);
						systemFilterSet.populate(resutslist);

						mSystemFilterSetList.add(systemFilterSet);
					}
				}
			}
			catch (EBufException ebufException)
			{
				PricingCenterUtils
						.logStackTrace(
								2,
								"Unable to retrive the data from the output flist returned from SEARCH opcode",
								ebufException);
				ebufException.printStackTrace();
			}

		}

		return mSystemFilterSetList;
	}

	/**
	 * get the database id to which the pricing application is connected
	 * 
	 * @return the database id in long value
	 */
	public long getDatabaseId()
	{
		checkForConnection();

		return mPortalContext.getCurrentDB();
	}

	/**
	 * Recycling the data member. Client should call if the database connection
	 * has been changed.
	 * 
	 */
	public void recycle()
	{
		// mEdrCFields and mReasonCode are kept; the EDR field map is read through JsaGlobal's
		// session, not mPortalContext.
		mPortalContext = null;
		systemProducts = null;
		systemdiscounts = null;
		mSystemFilterSetList = null;
		mDefaultEdrFieldValues = null;
	}

	/**
	 * Checks for the database connection, if not connects to the database.
	 */
	private void checkForConnection()
	{
		try
		{

			// The cloned connection is made once and reused until recycle. After an
			// AuthorizationException it stays null, and callers that check for null return early.
			if (mPortalContext == null)
			{
				mPortalContext = PricingCenter.getInstance().getApplicationServices()
						.createClonedConnection();
			}

		}
		catch (AuthorizationException aex)
		{
			PricingCenterUtils.logStackTrace(2, "No permission to log in", aex);
			aex.printStackTrace();
		}
	}

	/**
	 * Creates the Poid.
	 * 
	 * @param id
	 *            the poid id.
	 * @param type
	 *            the poid type.
	 * 
	 * @return Poid
	 */
	private Poid createPoid(long id, String type)
	{
		Poid poid = null;

		// Returns null without a context.
		if (mPortalContext == null)
			return null;

		poid = new Poid(mPortalContext.getCurrentDB(), id, type);

		return poid;
	}

	/**
	 * Create the system filter set..
	 * 
	 * @param systemFilterSet
	 *            the system filter set.
	 * @return boolean
	 */
	private boolean createSystemFilterSet(SystemFilterSet systemFilterSet)
	{
		checkForConnection();

		if (mPortalContext == null)
			return false;

		FList inFlist = systemFilterSet.getCreateFList();

		try
		{
			// call the PCM_OP_SYSTEM_FILTER_SET_CREATE operation for the create
			// record.
			mPortalContext.opcode(9000, inFlist);
			// The opcode output is not read; success means only that no EBufException was thrown.
			return true;
		}
		catch (EBufException ebufException)
		{
			PricingCenterUtils.logStackTrace(2,
					"Unable to execute the Opcode SYSTEM_FILTER_SET_CREATE", ebufException);
			ebufException.printStackTrace();
		}

		return false;
	}

	/**
	 * Deletes the system filter set.
	 * 
	 * @param systemFilterSet
	 *            the system filter set..
	 * @return boolean
	 */
	private boolean deleteFilterSet(SystemFilterSet systemFilterSet)
	{
		checkForConnection();

		if (mPortalContext == null)
			return false;

		FList inFlist = systemFilterSet.getDeleteFList();

		try
		{
			// call the PCM_OP_FILTER_SET_DELETE operation
			mPortalContext.opcode(9002, inFlist);
			return true;
		}
		catch (EBufException ebufException)
		{
			PricingCenterUtils.logStackTrace(2,
					"Unable to execute the Opcode PCM_OP_FILTER_SET_DELETE", ebufException);
			ebufException.printStackTrace();
		}

		return false;
	}

	/**
	 * Retrive the Product <code>SystemProductDiscount></code>.
	 * 
	 * @return <code>SystemProductDiscount</code>
	 */
	public SystemProductDiscount getSystemProduct(Poid poid)
	{
		// Returns null when there is no connection or the read fails.
		SystemProductDiscount spd = null;
		FList outFList = readFlds(poid);

		if (outFList != null)
		{
			spd = new SystemProductDiscount();
			spd.populate(outFList, "Product");
		}

		return spd;
	}

	/**
	 * Retrive the Discount <code>SystemProductDiscount</code>.
	 * 
	 * @return <code>SystemProductDiscount</code>
	 */
	public SystemProductDiscount getSystemDiscount(Poid poid)
	{
		SystemProductDiscount spd = null;
		FList outFList = readFlds(poid);

		if (outFList != null)
		{
			spd = new SystemProductDiscount();
			spd.populate(outFList, "Discount");
		}

		return spd;
	}

	/**
	 * Read the <code>Product</code>.
	 * 
	 * @param poid
	 *            the product poid.
	 * @return product
	 */
	public Product readProduct(Poid poid)
	{
		// Does not call checkForConnection, so mPortalContext must already be set by an earlier
		// call. Returns null if the read fails.
		Product product = null;
		FList readObjInflist = new FList();
		FList outFlist = null;

		readObjInflist.set(FldPoid.getInst(), poid);

		try
		{
			// PCM_OP_READ_OBJ
			outFlist = mPortalContext.opcode(3, readObjInflist);
		}
		catch (EBufException ebufException)
		{
			PricingCenterUtils.logStackTrace(2,
					"Unable to execute the Opcode PCM_OP_READ_OBJ", ebufException);
			return null;
		}

		product = new Product();
		product.populate(outFlist);

		return product;
	}

	/**
	 * Read the <code>Discount</code>.
	 * 
	 * @param poid
	 *            the Discount poid.
	 * @return <code>Discount</code>
	 */
	public Discount readDiscount(Poid poid)
	{
		// Same precondition as readProduct: mPortalContext must already be set.
		Discount discount = null;
		FList readObjInflist = new FList();
		FList outFlist = null;

		readObjInflist.set(FldPoid.getInst(), poid);

		try
		{
			// PCM_OP_READ_OBJ
			outFlist = mPortalContext.opcode(3, readObjInflist);
		}
		catch (EBufException ebufException)
		{

			PricingCenterUtils.logStackTrace(2,
					"Unable to execute the Opcode PCM_OP_READ_OBJ", ebufException);

			return null;
		}

		discount = new Discount();
		discount.populate(outFlist);

		return discount;
	}

	
	/**
	 * Reads the name, start, end and priority fields of the product or
	 * discount.
	 * 
	 * @param poid the product or discount poid.
	 * @return FList the record of the poid.
	 */
	private FList readFlds(Poid poid)
	{
		checkForConnection();

		if (mPortalContext == null)
			return null;

		FList inFlist = new FList();
		FList outFlist = null;

		inFlist.set(FldPoid.getInst(), poid);
		// Fields set without a value name what PCM_OP_READ_FLDS returns: name, start, end and
		// priority.
		inFlist.set(FldName.getInst());
		inFlist.set(FldStartT.getInst());
		inFlist.set(FldEndT.getInst());
		inFlist.set(FldPriority.getInst());

		try
		{
			// PCM_OP_READ_FLDS
			outFlist = mPortalContext.opcode(4, inFlist);
		}
		catch (EBufException ebufException)
		{

			PricingCenterUtils.logStackTrace(2,
					"Unable to execute the Opcode PCM_OP_READ_OBJ", ebufException);

			return null;
		}

		return outFlist;
	}

	/**
	 * 
	 * Return list of products available. Each element of the list
	 * is
	 * <code>SystemProductDiscount<code> Object.
	 * 
	 */
	public ArrayList getSystemProducts()
	{
		// The list is cleared and refilled on each call, so references returned earlier change
		// too. Without a connection the list is returned empty.
		if (systemProducts == null)
		{
			systemProducts = new ArrayList();
		}
		else
		{
			systemProducts.clear();
		}

		try
		{
			FList outFlist = null;
			String template = "select X from /product where F1 = V1 ";

			outFlist = getSystemProductsOrDiscounts(template);

			Integer key = null;
			SparseArray sparseResults = null;
			SystemProductDiscount spd = null;
			FList products = null;

			if (outFlist != null && outFlist.hasField(FldResults.getInst()))
			{

				sparseResults = (SparseArray) outFlist.get(FldResults.getInst());

				Enumeration keys = sparseResults.getKeyEnumerator();

				while (keys.hasMoreElements())
				{
					products = null;
					key = (Integer) keys.nextElement();
					products = (FList) sparseResults.get(key);
					spd = new SystemProductDiscount();
					spd.populate(products, "Product");

					systemProducts.add(spd);
				}

			}
		}
		catch (EBufException ebufException)
		{
			PricingCenterUtils
					.logStackTrace(
							2,
							"Unable to retrive the data from the output flist returned from SEARCH opcode",
							ebufException);
			ebufException.printStackTrace();
		}

		return systemProducts;
	}

	
	/**
	 * Return list of system discounts
	 * 
	 */
	public ArrayList getSystemDiscounts()
	{
		// Same reuse and connection rule as getSystemProducts.
		if (systemdiscounts == null)
		{
			systemdiscounts = new ArrayList();
		}
		else
		{
			systemdiscounts.clear();
		}

		try
		{
			final String template = "select X from /discount where F1 = V1 ";
			FList outFlist = getSystemProductsOrDiscounts(template);
			Integer key = null;
			SparseArray sparseResults = null;
			SystemProductDiscount spd = null;
			FList discounts = null;

			if (outFlist != null && outFlist.hasField(FldResults.getInst()))
			{
				sparseResults = (SparseArray) outFlist.get(FldResults.getInst());
				Enumeration keys = sparseResults.getKeyEnumerator();

				while (keys.hasMoreElements())
				{
					discounts = null;
					key = (Integer) keys.nextElement();
					discounts = (FList) sparseResults.get(key);
					spd = new SystemProductDiscount();
					spd.populate(discounts, "Discount");

					systemdiscounts.add(spd);
				}

			}
		}
		catch (EBufException ebufException)
		{
			PricingCenterUtils
					.logStackTrace(
							2,
							"Unable to retrive the data from the output flist returned from SEARCH opcode",
							ebufException);
			ebufException.printStackTrace();
		}

		return systemdiscounts;
	}

	
	/**
	 * Gets System Products Or Discounts
	 * 
	 * @param template
	 *            an String to be assigned to the FldTemplate
	 * @return FList of search
	 */
	private FList getSystemProductsOrDiscounts(String template)
	{
		checkForConnection();

		if (mPortalContext == null)
			return null;

		FList inFlist = new FList();
		FList outFlist = null;

		// set the poid in the inFile
		Poid poid = createPoid(-1L, SEARCH_OBJ);
		inFlist.set(FldPoid.getInst(), poid);

		// set the flags value inside the in list
		inFlist.set(FldFlags.getInst(), 256);// obj flags
		inFlist.set(FldTemplate.getInst(), template);

		FldArgs fldArgs = FldArgs.getInst();
		SparseArray arrArgs = new SparseArray();
		FList args = new FList();
		// Entry 1 fills F1 of the caller's template.
		args.set(FldType.getInst(), new Integer(603));
		arrArgs.add(1, args);

		inFlist.set(fldArgs, arrArgs);

		// results array
		FldResults results = FldResults.getInst();
		SparseArray arrResults = new SparseArray();
		arrResults.add(new FList());
		inFlist.set(results, arrResults);

		try
		{
			// search opcode
			outFlist = mPortalContext.opcode(7, inFlist);
		}
		catch (EBufException ebufException)
		{
			PricingCenterUtils.logStackTrace(2,
					"Unable to execute the SEARCH Opcode", ebufException);
			ebufException.printStackTrace();
		}

		return outFlist;
	}

	/**
	 * Commits the filter sets, deletes the deleted filters and creates/updates
	 * new filters..
	 * 
	 * @param filterSets
	 *            the filter set arraylist..
	 * @param deletedFilterSets
	 *            the deleted filter sets..
	 * @return boolean
	 */
	public boolean commitFilterSet(ArrayList filterSets, ArrayList deletedFilterSets)
	{
		/**
		 * Check for the delted filter sets..then perform the deletion
		 * operation..
		 */
		for (int i = 0; i < deletedFilterSets.size(); i++)
		{
			// Deletions are sent before any set is validated. A later validation or write failure
			// in this method still leaves them applied. Sets that were never stored (isNew) are
			// skipped.
			SystemFilterSet filterSet = (SystemFilterSet) deletedFilterSets.get(i);

			//perform the delete operation..
			if (!filterSet.isNew() && !deleteFilterSet(filterSet))
			{
				String msg = MessageFormat.format(mBundle
						.getString("systemfilterset.filter.invalid"),
						new String[]
						{ filterSet.getFilterSetName() });

				// show the error dialog in the filter set..
				PricingCenterUtils.showErrorDialog(PricingCenter.getInstance()
						.getApplicationFrame(), msg);
				return false;
			}

			// Deleted now, so a later commit does not send the delete again.
			filterSet.setNew(true);
		}

		// validate the filter set..
		for (int i = 0; i < filterSets.size(); i++)
		{
			// Every new or dirty set is validated before any create or update, so one invalid set
			// blocks all writes in the batch.
			SystemFilterSet filterSet = (SystemFilterSet) filterSets.get(i);

			// check for the is new..
			if (filterSet.isNew() || filterSet.isDirty())
			{
				// validate the filter set..
				if (!isFilterSetValid(filterSet))
				{
					String msg = MessageFormat.format(mBundle
							.getString("systemfilterset.filter.invalid"),
							new String[]
							{ filterSet.getFilterSetName() });

					// getReasonCode returns the message left by the check that failed in
					// isFieldValueDataValid.
					msg = msg + "\n" + getReasonCode();
					
					//show the error dialog about the filter set
					PricingCenterUtils.showErrorDialog(PricingCenter.getInstance()
							.getApplicationFrame(), msg);
					return false;
				}
			}
		}

		for (int i = 0; i < filterSets.size(); i++)
		{
			// Writes go in list order and stop at the first failure. Sets before it stay created
			// or updated while the method returns false.
			SystemFilterSet filterSet = (SystemFilterSet) filterSets.get(i);

			// check for the is new..
			if (filterSet.isNew())
			{
				// create operation..

				// backend opcode failed to create the record..
				if (!createSystemFilterSet(filterSet))
				{
					String msg = MessageFormat.format(mBundle
							.getString("systemfilterset.filter.invalid"),
							new String[]
							{ filterSet.getFilterSetName() });

					// show the error dialog in the filter set..
					PricingCenterUtils.showErrorDialog(PricingCenter.getInstance()
							.getApplicationFrame(), msg);
					return false;
				}
			}
			else if (filterSet.isDirty())
			{
				// update operation..
				// backend opcode failed to perfrom the update...
				if (!updateFilterSet(filterSet))
				{
					String msg = MessageFormat.format(mBundle
							.getString("systemfilterset.filter.invalid"),
							new String[]
							{ filterSet.getFilterSetName() });

					// show the error in the GUI
					PricingCenterUtils.showErrorDialog(PricingCenter.getInstance()
							.getApplicationFrame(), msg);
					return false;
				}
			}
		}

		return true;
	}

	
	/**
	 * Updates the filter set.
	 * 
	 * 
	 * @param systemFilterSet
	 *            the system filter set.
	 * 
	 * @return boolean true on success, else fasle.
	 */
	private boolean updateFilterSet(SystemFilterSet systemFilterSet)
	{
		checkForConnection();

		// A null update FList counts as success, with no opcode call.
		FList updateFlist = systemFilterSet.getUpdateFList();

		try
		{
			// call the update opcode.
			if (updateFlist != null)
			{
				mPortalContext.opcode(9001, updateFlist);
			}

			return true;
		}
		catch (EBufException ebufException)
		{
			PricingCenterUtils.logStackTrace(2,
					"Unable to delete the edr fields", ebufException);

			return false;
		}
	}

	
	/**
	 * Retrives the filter sets based upon the product or discount poid..
	 * here, the poid is just the container.
	 * type argument indicates the parent object.. whether poid belongs
	 * to the discount or product.
	 * 
	 * @param name the product or discount poid name 
	 * @param type the poid type..
	 * 
	 * @return the system filter sets
	 */
	public ArrayList getSystemFilterSets(String name, String type)
	{
		if (!type.equals(DISCOUNT_OBJ) && !type.equals(PRODUCT_OBJ))
		{
			throw new IllegalArgumentException("Invalid type argument " + type);
		}

		checkForConnection();

		// Returns null without a connection, but an empty list when a search fails.
		if (mPortalContext == null)
			return null;

		ArrayList list = new ArrayList();

		// Runs two searches. The first finds the product or discount with exactly this name and
		// keeps only the first result's poid. The second finds filter sets whose products or
		// discounts array holds that poid.
		FList inFlist = new FList();

		Poid poid = createPoid(-1L, SEARCH_OBJ);
		inFlist.set(FldPoid.getInst(), poid);

		// set the flags value inside the in list
		inFlist.set(FldFlags.getInst(), 256);// obj flags

		if (type.equals(DISCOUNT_OBJ))
			inFlist.set(FldTemplate.getInst(), "select X from /discount where F1 = V1 ");
		else
			inFlist.set(FldTemplate.getInst(), "select X from /product where F1 = V1 ");

		// set args
		FldArgs fldArgs = FldArgs.getInst();
		SparseArray arrArgs = new SparseArray();
		FList args = new FList();
		args.set(FldName.getInst(), name);

		arrArgs.add(1, args);
		inFlist.set(fldArgs, arrArgs);

		// results array
		FldResults fldResults = FldResults.getInst();
		SparseArray arrResults = new SparseArray();

		FList results = new FList();
		results.set(FldName.getInst());
		arrResults.add(0, results);

		inFlist.set(fldResults, arrResults);

		FList outFlist = null;

		try
		{
			// search opcode
			outFlist = mPortalContext.opcode(7, inFlist);
		}
		catch (EBufException ebufException)
		{
			PricingCenterUtils.logStackTrace(2,
					"Unable to execute the Opcode PCM_OP_SEARCH", ebufException);
		}

		Poid outPoid = null;

		if (outFlist != null && outFlist.hasField(FldResults.getInst()))
		{

			try
			{
				SparseArray arr = (SparseArray) outFlist.get(FldResults.getInst());
				Enumeration e = arr.getKeyEnumerator();
				Integer intVal = null;

				if (e.hasMoreElements())
				{
					intVal = (Integer) e.nextElement();
					results = (FList) arr.get(intVal);

					outPoid = results.get(FldPoid.getInst());
				}
			}
			catch (EBufException ebufException)
			{
				PricingCenterUtils.logStackTrace(2,
						"Unable to retrieve the poid from the FList", ebufException);
			}

			// Runs only when the first search returned a RESULTS field. The same FList and arrays
			// are emptied first, so no field from the first search is carried into the second.
			inFlist.removeAllFields();

			inFlist.set(FldPoid.getInst(), poid);
			inFlist.set(FldFlags.getInst(), 256);
			inFlist.set(FldTemplate.getInst(), "select X from /filter_set/product where F1 = V1 ");

			arrArgs.clear();
			args.removeAllFields();

			if (type.equals(DISCOUNT_OBJ))
			{
				// create the args..
				SparseArray arr = new SparseArray();
				FList id = new FList();

				id.set(FldDiscountObj.getInst(), outPoid);

				arr.add(0, id);
				args.set(FldDiscounts.getInst(), arr);
			}
			else if (type.equals(PRODUCT_OBJ))
			{

				// set args..
				SparseArray arr = new SparseArray();
				FList id = new FList();

				id.set(FldProductObj.getInst(), outPoid);

				arr.add(0, id);
				args.set(FldProducts.getInst(), arr);
			}

			arrArgs.add(1, args);

			// set the search arguments to input flist..
			inFlist.set(fldArgs, arrArgs);

			arrResults.clear();
			// results now points to the element read from the first search's output; it is emptied
			// and reused as the result template.
			results.removeAllFields();
			arrResults.add(results);
			inFlist.set(fldResults, arrResults);

			FList foutFlist = null;

			try
			{
				// search opcode
				foutFlist = mPortalContext.opcode(7, inFlist);
			}
			catch (EBufException ebufException)
			{
				PricingCenterUtils.logStackTrace(2,
						"Unable to execute the Opcode PCM_OP_SEARCH", ebufException);
			}

			try
			{
				if (foutFlist != null && foutFlist.hasField(FldResults.getInst()))
				{
					SparseArray resultsArray = (SparseArray) foutFlist.get(FldResults.getInst());

					Integer arrayIndex;

					for (Enumeration enumer = resultsArray.getKeyEnumerator(); enumer
							.hasMoreElements();)
					{
						SystemFilterSet systemFilterSet = new SystemFilterSet();

						arrayIndex = (Integer) enumer.nextElement();
						FList resutslist = (FList) resultsArray.get(arrayIndex);
						systemFilterSet.populate(resutslist);

						list.add(systemFilterSet);
					}
				}
			}
			catch (EBufException ebufException)
			{
				PricingCenterUtils
						.logStackTrace(
								2,
								"Unable to retrive the data from the output flist returned from SEARCH opcode",
								ebufException);
			}

		}

		return list;
	}

	
	/**
	 * Validates the filter set.
	 * 
	 * @param filterSet
	 *            the system filter set.
	 * @return boolean
	 */
	private boolean isFilterSetValid(SystemFilterSet filterSet)
	{
		return isFieldValueDataValid(filterSet.getEdrFieldHash());
	}

	public boolean isFieldValueDataValid(HashMap edrFieldsHash)
	{

		// mReasonCode is not cleared here. A true result leaves the earlier message in place, or a
		// type-mismatch message set below.
		boolean isValid = true;
		// get the field value hash..
		TreeMap edrFields = SystemFilterSetUtils.getInstance().getEDRFields();
		// Both names refer to the same map returned by getEDRFields.
		TreeMap allFields = SystemFilterSetUtils.getInstance().getEDRFields();

		int lineNumber = 0;

		for (Iterator i = edrFieldsHash.keySet().iterator(); i.hasNext();)
		{
			lineNumber++;

			// HashMap iteration order is unspecified. When several entries are invalid, which one
			// is reported can vary, since the loop stops at the first.
			String fieldName = (String) i.next();
			String fieldValue = (String) edrFieldsHash.get(fieldName);
			// Only Integer, Date, Decimal and String values are checked below; any other type
			// passes. Block fields are absent from the map, so they fail as unknown names.
			String type = (String) edrFields.get(fieldName);

			if (fieldName == null || fieldName.trim().length() == 0)
			{
				isValid = false;
				mReasonCode = mBundle.getString("systemfilterset.field.notspecified");
				break;
			}

			// if type is null then it is not the valid field name
			// show the error message and break..
			if (type == null)
			{
				isValid = false;
				mReasonCode = mBundle.getString("systemfilterset.field.invalid");
				mReasonCode = MessageFormat.format(mReasonCode, new String[]
				{ fieldName });

				break;
			}
			else if (fieldValue == null || fieldValue.trim().length() == 0)
			{
				isValid = false;
				this.mReasonCode = mBundle.getString("systemfilterset.value.notspecified");
				this.mReasonCode = MessageFormat.format(mReasonCode, new String[]
				{ fieldName });

				break;
			}
			else
			{
				// For example, "value(NAME)" becomes "NAME". If the stripped text names a known
				// EDR field, only the two types are compared. Otherwise the stripped text is
				// checked as a literal of the field's type.
				fieldValue = fieldValue.trim();

				// check for the Block type..
				if (fieldValue.startsWith(SystemFilterSetUtils.EDR_TO_EDR_MAPPING_VALUE)
						&& fieldValue.endsWith(")"))
				{
					// strip out the value keyword..
					fieldValue = fieldValue.substring(EDR_TO_EDR_MAPPING_VALUE.length(), fieldValue
							.length() - 1);

				}

				// check the the allField Hash or EDR fields Hash.
				if (!allFields.containsKey(fieldValue.trim()))
				{
					// check for the data..
					if (type.equals(INTEGER_TYPE))
					{
						if (!isValidInteger(fieldValue))
						{
							isValid = false;

							// set the reason code..
							setReasonCode(fieldName, type);

							break;
						}
					}
					else if (type.equals(DATE_TYPE))
					{

						if (!isValidDate(fieldValue))
						{
							isValid = false;

							// set the reason code..
							setReasonCode(fieldName, type);

							break;
						}
					}
					else if (type.equals(DECIMAL_TYPE))
					{
						if (!isValidDecimal(fieldValue))
						{
							isValid = false;

							// set the reason code..
							setReasonCode(fieldName, type);

							break;
						}
					}
					else if (type.equals(STRING_TYPE))
					{
						// check for the regular expression type..
						if (!isValidRegularExpression(fieldValue))
						{
							isValid = false;

							// set the reason code..
							setReasonCode(fieldName, type);

							break;
						}
					}
				}
				else
				{
					// a type mismatch between mapped EDR fields only sets the
					// reason code, the validation goes on
					if (!type.equals(allFields.get(fieldValue)))
					{
						this.mReasonCode = mBundle
								.getString("systemfilterset.criteria.edrfield.invalid");
						this.mReasonCode = MessageFormat.format(mReasonCode, new String[]
						{ fieldName, fieldValue });
					}
				}
			}

		}

		return isValid;
	}

	private void setReasonCode(String fieldName, String type)
	{
		mReasonCode = mBundle.getString("systemfilterset.value.invaliddata");
		mReasonCode = MessageFormat.format(mReasonCode, new String[]
		{ fieldName, type });
	}

	private void setReasonCode(String reasonCode)
	{
		this.mReasonCode = reasonCode;
	}

	/**
	 * checks for the integer in fieldValue..
	 * 
	 * @param fieldValue
	 * @return true if there is an integer else false
	 */
	private boolean isValidInteger(String fieldValue)
	{
		try
		{
			// Accepts an optional sign and only values within int range: "2147483647" passes,
			// "2147483648" fails.
			Integer.parseInt(fieldValue);
			return true;
		}
		catch (NumberFormatException numberFormatException)
		{
		}
		return false;
	}

	/**
	 * checks whether the fieldValue is valid for date..
	 * 
	 * @param fieldValue
	 * @return true if the data is valid
	 */
	private boolean isValidDate(String fieldValue)
	{
		try
		{
			String onlyDate = null;

			// A value ending in ".*" is parsed as yyyyMMdd without the suffix; anything else is
			// parsed as yyyyMMddHHmmss. Parsing is strict, so out-of-range parts such as month 13
			// and trailing text are rejected.
			if (fieldValue.endsWith(".*"))
			{
				// to spend time we are using direct substred approach..
				onlyDate = fieldValue.substring(0, fieldValue.length() - 2);

				// check for the only date..
				parseWhole(DATEONLY_FORMAT_STORING, onlyDate);
			}
			else
			{
				// check for date and time..
				parseWhole(DATETIME_FORMAT_STORING, fieldValue);
			}

			return true;

		}
		catch (ParseException parseException)
		{
		}

		return false;
	}

	/**
	 * Parses the whole value strictly with the given pattern.
	 */
	private static void parseWhole(String pattern, String value) throws ParseException
	{
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);

		if (format.parse(value, position) == null || position.getIndex() != value.length())
		{
			throw new ParseException(value, position.getIndex());
		}
	}

	/**
	 * checks for the decimal point..
	 * 
	 * @param fieldValue
	 * @return boolean
	 */
	private boolean isValidDecimal(String fieldValue)
	{
		try
		{
			// Double.parseDouble also accepts forms such as "1e3", "NaN", "Infinity" and a
			// trailing "d" or "f".
			Double.parseDouble(fieldValue);

			return true;
		}
		catch (NumberFormatException numberFormatException)
		{
		}

		return false;
	}

	/**
	 * Checks whether the value is a valid regular expression..
	 * 
	 * @param fieldValue
	 * @return
	 */
	private boolean isValidRegularExpression(String fieldValue)
	{
		// check for the regular expression..
		try
		{
			PricingObjectFilter.generatePattern(fieldValue);

			return true;
		}
		catch (PatternSyntaxException pse)
		{
			//set the reason code
			setReasonCode(pse.getMessage());
		}

		return false;
	}

	/**
	 * Getter for the reason codes..
	 * 
	 * @return String the reason code..
	 */
	public String getReasonCode()
	{
		return this.mReasonCode;
	}

	/**
	 * Converts the regular expression into readable text
	 * 
	 * @param regExpression
	 *            the regular expression
	 * @return String the text format of regular expression.
	 */
	public static String convertRegularExpressionIntoText(String regExpression)
	{
		final String OPEN_PARENTHESS = "(";
		final String CLOSE_PARENTHESS = ")";

		StringBuffer text = new StringBuffer();

		// Delimiters come back as tokens, so "!(a|b)" becomes NOT( "a" OR "b" ). Tokens are
		// trimmed and blank ones dropped, so spaces around terms are lost.
		StringTokenizer st = new StringTokenizer(regExpression, OPEN_PARENTHESS + CLOSE_PARENTHESS
				+ "!" + "|", true);

		String testToken = null;

		while (st.hasMoreTokens())
		{
			testToken = st.nextToken().trim();

			if (testToken.trim().length() == 0)
				continue;

			if (testToken.equals("!"))
			{
				text.append("NOT");
			}
			else if (testToken.equals("|"))
			{
				text.append("OR");
			}
			// if any of the parenthesis are open them.. as it is....
			// before the (test) string there would be a not operator..
			else if (testToken.equals(OPEN_PARENTHESS) || testToken.equals(CLOSE_PARENTHESS))
			{
				text.append(testToken);
			}
			else
			{
				text.append(" ").append("\"").append(testToken).append("\"").append(" ");
			}
		}

		return text.toString();
	}

	/**
	 * Converts text into regular expression..
	 * 
	 * @param text
	 *            the text already input by the user
	 * @return String the regular expression converted out of the text user
	 *         entered..
	 */
	public static String convertTextIntoRegularExpression(String text)
	{
		final String OPEN_PARENTHESS = "(";
		final String CLOSE_PARENTHESS = ")";
		final String DOUBLE_QUOTES = "\"";

		StringBuffer regExp = new StringBuffer();

		String token = null;

		// Inverse of convertRegularExpressionIntoText: NOT( "a" OR "b" ) gives "!(a|b)". Quotes
		// only split tokens and are dropped.
		StringTokenizer st = new StringTokenizer(text, OPEN_PARENTHESS + CLOSE_PARENTHESS
				+ DOUBLE_QUOTES, true);

		while (st.hasMoreTokens())
		{
			token = st.nextToken().trim();

			// check for the double qoutes...
			if (token.equals(DOUBLE_QUOTES) || token.trim().length() == 0)
				continue;

			// check for the "!" or Not
			if (token.equalsIgnoreCase("NOT"))
			{
				regExp.append("!");
			}
			else if (token.equalsIgnoreCase("OR"))
			{
				regExp.append("|");
			}
			else
			{
				regExp.append(token);
			}
		}

		return regExp.toString();
	}

	/**
	 * Validates the regular expression and returns whether the given
	 * expression is valid..
	 * 
	 * @param regExp
	 *            the regular expression..
	 * @return boolean
	 */
	public boolean validateRegularExpression(String regExp)
	{
		final String OPEN_PARENTHESS = "(";
		final String CLOSE_PARENTHESS = ")";
		final String DOUBLE_QUOTES = "\"";

		int noOfClosedParanth = 0;
		int noOfOpenParanth = 0;
		int noOfQuotes = 0;

		String token = null;
		StringTokenizer st = new StringTokenizer(regExp, OPEN_PARENTHESS + CLOSE_PARENTHESS
				+ DOUBLE_QUOTES, true);

		int index = 0;
		// countTokens also counts delimiter tokens, so index == count holds only for the last
		// token. The last token must not be OR or NOT, and the first must not be OR.
		int count = st.countTokens();

		while (st.hasMoreTokens())
		{
			token = st.nextToken().trim();

			// check for the close parenthess
			if (token.equals(CLOSE_PARENTHESS))
			{
				noOfClosedParanth++;
			}

			if (token.equals(OPEN_PARENTHESS))
			{
				noOfOpenParanth++;
			}

			// Tokens are cut only at parentheses and quotes, so "a AND b" written as one token is
			// not matched here.
			if (token.equals("AND"))
			{
				return false;
			}

			// check for the Double quotes
			if (token.equals(DOUBLE_QUOTES))
			{
				noOfQuotes++;
			}

			if (index++ == 0 && token.equals("OR"))
			{
				return false;
			}
			else if (index == count
					&& (token.equals("OR") || token
							.equals("NOT")))
			{
				return false;
			}

		}

		// Only the counts are compared, so ")(" passes this check. The quote count must be even.
		if (noOfClosedParanth != noOfOpenParanth)
			return false;

		if ((noOfQuotes % 2) != 0)
			return false;

		return true;
	}

	/**
	 * Initializes the hash value.
	 */
	private void initializeEdrFieldValues()
	{
		checkForConnection();
		
		// The map is created before the queries. A failed build or search leaves it empty but
		// non-null, and getDefaultEdrValues does not retry until recycle.
		mDefaultEdrFieldValues = new Hashtable();
		String searchTemplate = "select X from /strings where F1 LIKE V1 ";

		// Each result's domain is stored under the part after its first ".". For example,
		// "FilterSet_EDR_Field_values.A.B" is stored under "A.B".
		final String DOMAIN_FLC = "FilterSet_EDR_Field_values.%";
		StringBuffer args = new StringBuffer();

		args.append("0 PIN_FLD_POID                      POID [0] 0.0.0.1 /search -1 0\n");
		args.append("0 PIN_FLD_FLAGS                      INT [0] 0\n");
		args.append("0 PIN_FLD_TEMPLATE                   STR [0] \"").append(searchTemplate)
				.append("\"\n");
		args.append("0 PIN_FLD_RESULTS                  ARRAY [*] \n");
		args.append("1     PIN_FLD_DOMAIN                 STR [0] \"\"\n");
		args.append("1     PIN_FLD_STRING                 STR [0] \"\"\n");
		args.append("0 PIN_FLD_ARGS                     ARRAY [1] \n");
		args.append("1     PIN_FLD_DOMAIN                 STR [0] \"").append(DOMAIN_FLC).append(
				"\"\n");

		FList inFlist = null;
		FList outFlist = null;

		try
		{
			inFlist = FList.createFromString(args.toString(), mPortalContext.getCurrentDB());
		}
		catch (EBufException ebufException)
		{
			ebufException.printStackTrace();
			return;
		}

		try
		{
			// search opcode
			outFlist = mPortalContext.opcode(7, inFlist);
		}
		catch (EBufException ebufException)
		{
			PricingCenterUtils
					.logStackTrace(
							2,
							"Unable to execute the PCM_OP_SEARCH opcode while search for Default Edr values.",
							ebufException);
			ebufException.printStackTrace();
		}

		SparseArray sparseResults = null;
		Integer key = null;
		FList results = null;
		String domain = null;
		String stringValue = null;
		String dmnValue = null;
		ArrayList valueList = null;

		try
		{
			if (outFlist != null && outFlist.hasField(FldResults.getInst()))
			{
				sparseResults = outFlist.get(FldResults.getInst());

				// get the enumeration form the results..
				Enumeration enumer = sparseResults.getKeyEnumerator();

				while (enumer.hasMoreElements())
				{
					key = (Integer) enumer.nextElement();

					// get the domain and string
					results = (FList) sparseResults.get(key);

					domain = (String) results.get(FldDomain.getInst());
					stringValue = (String) results.get(FldString.getInst());

					dmnValue = domain.substring(domain.indexOf(".") + 1);

					// Values for the same key are appended in result order, and duplicates are
					// kept.
					if (mDefaultEdrFieldValues.containsKey(dmnValue))
					{
						valueList = (ArrayList) mDefaultEdrFieldValues.get(dmnValue);
						valueList.add(stringValue);

					}
					else
					{
						valueList = new ArrayList();

						valueList.add(stringValue);

						mDefaultEdrFieldValues.put(dmnValue, valueList);
					}

				}
			}
		}
		catch (EBufException ebufException)
		{
			PricingCenterUtils
					.logStackTrace(
							2,
							"Unable to retrive the data from the output flist returned from SEARCH opcode",
							ebufException);
			ebufException.printStackTrace();
		}
	}

	/**
	 * Gets the Default Edr Values
	 * 
	 * @param fieldName
	 *            String
	 * @return ArrayList
	 */
	public ArrayList getDefaultEdrValues(String fieldName)
	{
		if (mDefaultEdrFieldValues == null)
		{
			initializeEdrFieldValues();
		}

		if (mDefaultEdrFieldValues.containsKey(fieldName))
		{
			// Returns the cached list itself, so changes by the caller show up in later calls.
			// Returns null for a field with no values.
			return (ArrayList) mDefaultEdrFieldValues.get(fieldName);
		}
		else
		{
			return null;
		}
	}

	/**
	 * Returns the read-only map of EDR field names to their types.
	 * 
	 * @return
	 */
	public TreeMap getEDRFields()
	{

		// perform some lazy initialization..
		if (mEdrCFields == null)
		{

			// Loaded once per instance and not reset by recycle. A failed load returns an empty
			// or partial map for this call and is retried on the next call.
			ImmutableTreeMap edrCFields = new ImmutableTreeMap();
			mEdrCFields = edrCFields;
			// The constructor leaves the map read-only, so it is opened for the load and closed
			// again. Any put after this throws RuntimeException.
			edrCFields.setReadOnly(false);
			loadEdrFields();
			edrCFields.setReadOnly(true);

			return edrCFields;
		}

		return mEdrCFields;
	}

	/**
	 * loadEdrFields
	 */
	private void loadEdrFields()
	{
		JsaResult cursor = null;
		try
		{
			IntEdrCField edrCField = new IntEdrCField();

			String query = edrCField.getSelectSelfDescription();
			int whereIndex = query.indexOf("where");
			int intoIndex = query.indexOf("into");
			
			// The generated select is cut at "where" and rejoined at "into", which drops the where
			// clause and sorts by field name. For example, "select A where B into C" becomes
			// "select A ... order by ifw_edrc_field.field_name into C". Both keywords must appear
			// in lowercase, or substring throws and the map stays empty.
			StringBuffer sb = new StringBuffer(query.substring(0, whereIndex));
			
			sb.append(" ").append(" order by ifw_edrc_field.field_name ");
			sb.append( query.substring(intoIndex));
			
			query = sb.toString();
			
			cursor = (JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager()).select(
					IntEdrCField.class, query);

			while (cursor.hasNext())
			{
				// Get the object from the cursor
				IntEdrCField edr = (IntEdrCField) cursor.getObject();

				String fieldName = edr.getField_nameColumn();
				String type = edr.getTypeColumn();

				// Null and Block types are left out, so such fields count as unknown during
				// validation. A repeated field name keeps the last type read.
				if (type != null && !type.equalsIgnoreCase(BLOCK_TYPE))
				{
					mEdrCFields.put(fieldName, edr.getTypeColumn());
				}
			}
		}
		catch (Exception ex)
		{
			PricingCenterUtils.logStackTrace(2, "Unable to load the EDR field definitions", ex);
			mEdrCFields = null;
		}
		finally
		{
			if(cursor != null)
			{
				try
				{
					cursor.closeResult();
					cursor = null;
				}
				catch (JsaDBException e)
				{
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 
	 * 
	 * ImmutableTreeMap
	 * 
	 */
	private class ImmutableTreeMap extends TreeMap
	{
		/** Read Only flag */
		private boolean isReadOnly = false;

		/** Constructor */
		public ImmutableTreeMap()
		{
			super();

			// Starts read-only, so getEDRFields must open it before loading.
			isReadOnly = true;
		}

		/**
		 * setReadOnly
		 * 
		 * @param readOnly
		 */
		void setReadOnly(boolean readOnly)
		{
			this.isReadOnly = readOnly;
		}

		/**
		 * isReadOnly
		 * 
		 * @return isReadOnly
		 */
		boolean isReadOnly()
		{
			return isReadOnly;
		}

		/**
		 * put
		 * 
		 * @param key
		 *            the key
		 * @param value
		 *            the value
		 * @return the object
		 */
		public final Object put(Object key, Object value)
		{
			// Blocks put once read-only; getEDRFields opens the map only around loadEdrFields.
			if (isReadOnly)
			{
				throw new RuntimeException("Object cannot be modified");
			}

			return super.put(key, value);
		}

	}
}
