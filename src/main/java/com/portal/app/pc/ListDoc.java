package com.portal.app.pc;

import com.portal.app.pc.tree.SnapshotTree;
import com.portal.app.pc.utils.EBufError;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PriceError;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.loadpricelist.LoadPriceList;
import com.portal.loadpricelist.PLReadXML;
import com.portal.loadpricelist.PLWriteXML;
import com.portal.pcm.ArrayField;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Field;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldAccounts;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldBalances;
import com.portal.pcm.fields.FldBestPricing;
import com.portal.pcm.fields.FldBillOffset;
import com.portal.pcm.fields.FldDeals;
import com.portal.pcm.fields.FldDependencies;
import com.portal.pcm.fields.FldDescr;
import com.portal.pcm.fields.FldDiscounts;
import com.portal.pcm.fields.FldEventMap;
import com.portal.pcm.fields.FldEvents;
import com.portal.pcm.fields.FldField;
import com.portal.pcm.fields.FldFieldName;
import com.portal.pcm.fields.FldFieldNum;
import com.portal.pcm.fields.FldFieldType;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldGlIds;
import com.portal.pcm.fields.FldGlSegments;
import com.portal.pcm.fields.FldImpactCategories;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldObjDesc;
import com.portal.pcm.fields.FldObjElem;
import com.portal.pcm.fields.FldParamName;
import com.portal.pcm.fields.FldParamValue;
import com.portal.pcm.fields.FldParameters;
import com.portal.pcm.fields.FldParams;
import com.portal.pcm.fields.FldParentSegment;
import com.portal.pcm.fields.FldPlan;
import com.portal.pcm.fields.FldPlanLists;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldProdProvisioningTags;
import com.portal.pcm.fields.FldProducts;
import com.portal.pcm.fields.FldProgramName;
import com.portal.pcm.fields.FldResult;
import com.portal.pcm.fields.FldResultFormat;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldRumMap;
import com.portal.pcm.fields.FldServices;
import com.portal.pcm.fields.FldSponsorships;
import com.portal.pcm.fields.FldStatus;
import com.portal.pcm.fields.FldSupplierName;
import com.portal.pcm.fields.FldTaxSupplier;
import com.portal.pcm.fields.FldTaxes;
import com.portal.pcm.fields.FldTemplate;
import com.portal.pcm.fields.FldTransitions;
import com.portal.pcm.fields.FldValue;
import com.portal.pcm.fields.FldZonemaps;
import com.portal.pricing.BestPricing;
import com.portal.pricing.Constants;
import com.portal.pricing.Deal;
import com.portal.pricing.Dependency;
import com.portal.pricing.Discount;
import com.portal.pricing.FileFormat;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanList;
import com.portal.pricing.PricingUtils;
import com.portal.pricing.Product;
import com.portal.pricing.Sponsorship;
import com.portal.pricing.Transition;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * A price list document. mBucket holds the resources read from the database or a file, mSnapTree
 * the snapshot elements, and mTreeView the list tree being edited. Saving, exporting and
 * committing read whichever trees PricingCenter has active.
 */
public class ListDoc
{
	/**
	 * Used as the id of type-only poids in search requests and arguments, and as the element id of
	 * result and parameter templates.
	 */
	private static final int DUMMY_ID = 			-1;
	private static final int STORED_SEARCH_ID = 	500;
	private static final String BEID = 				"beid";
	private static final String IMPACT_CATEGORY = 	"impact_category";

	/**
	 * ADD_NAME and ADD_OBJECT are also passed as the fromSnapshot argument of the get...Flist
	 * methods. There ADD_NAME (true) selects the active snapshot tree and ADD_OBJECT (false)
	 * selects the list tree of the active tree view. Changing either value changes which tree
	 * every save, export and commit reads.
	 */
	private static final boolean ADD_NAME = true;
	private static final boolean ADD_OBJECT = false;

	/**
	 * Static, so each new ListDoc reassigns the one reference shared by all instances.
	 */
	private static PricingCenter mPricingCenter = 			null;
	private ListBucket	 		mBucket = 					new ListBucket();
	private SnapshotTree		mSnapTree = 				null;
	private ListTreeView 		mTreeView = 				null;
	private String 				mfileName = 				null;
	private ResourceBundle 		mBundle;

	//////////////////////////////////////////////////////////////////////////////
    // Constructor            ////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////
	public ListDoc()
	{
		// All instances share one PricingCenter; the resource bundle is taken from it once, here.
		mPricingCenter = PricingCenter.getInstance();
		mBundle = mPricingCenter.getResourceBundle();
		new LoadPriceList();
	}

	//////////////////////////////////////////////////////////////////////////////
    // Accessor methods        //////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////

	public ListBucket getBucket()
	{
		return mBucket;
	}

	public String getFileName()
	{
		return mfileName;
	}

	public void setFileName(String fileName)
	{
		this.mfileName = fileName;
	}

	//////////////////////////////////////////////////////////////////////////////
    // Price file methods     /////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////

	/** 
	 *	Reads a file containing PCM Price List objects.  Resources are
	 *	read into the ListBucket, and the SnapshotTree and ListTreeView
	 *	structures are populated with the PCM Price Elements contained within
	 *	the file.
	 *	@param fileName the name of the save file
	 *	@return true on success, false on failure
	 */
	public boolean readPriceFile(String fileName)
	{
		// The new tree view and snapshot are registered as active before anything is read, so any
		// failure below leaves these empty trees active.
		mPricingCenter.setActiveTreeView(mTreeView = new ListTreeView(this, fileName));
		mPricingCenter.setActiveSnapshotTree(mSnapTree = new SnapshotTree(true));

		RandomAccessFile inputFile = null;
		// Read the file into memory as an FList
		FList inList = null;
		FList outList = null;

		try
		{
			File f = new File(fileName);
			inputFile = new RandomAccessFile(f, "r");

			FileFormat format = new FileFormat();
			if (!format.isValidDocumentType(inputFile))
			{
				PricingCenterUtils.showErrorDialog(mTreeView, mBundle.getString("listDoc.err.notListFile"));
				return(false);
			}

			// isValidRevision takes no stream, so it depends on what isValidDocumentType read; the
			// two checks must stay in this order.
			if (!format.isValidRevision())
			{
				PricingCenterUtils.showErrorDialog(mTreeView, mBundle.getString("listDoc.err.failReadOldFile"));
				return(false);
			}

			// The file holds a header, then the snapshot flist, then the list tree flist, as
			// writePriceFile writes them. The two reads must stay in this order. The list tree
			// flist is put into the bucket before the snapshot flist.
			inList = format.readFlist(inputFile);
			if (inList == null)
			{
				PricingCenterUtils.showErrorDialog(mTreeView, mBundle.getString("listDoc.err.failReadFile"));
				return(false);
			}

			outList = format.readFlist(inputFile);
			if (outList == null)
			{
				PricingCenterUtils.showErrorDialog(mTreeView, mBundle.getString("listDoc.err.failReadFile"));
				return(false);
			}

			inputFile.close();
			
			//check for PIN_FLD_MIDNITE_OFFSET
			if(!mBucket.hasMidnightOffsetSetting(inList)){
				//no midnight offset setting
				OptionalDialog dialog = new OptionalDialog( PricingCenter.getInstance().getApplicationFrame(), 
		                 mBundle.getString( "listdoc.readPriceFile.midnightoffset.warn" ), 
		                 mBundle.getString( "pricingcenter.name"), 
		                 mBundle.getString("midnightoffset.warn.key"),
		                 JOptionPane.WARNING_MESSAGE, JOptionPane.DEFAULT_OPTION );
				  // A missing midnight offset only warns; loading continues once the dialog
				  // closes.
				  dialog.setVisible( true );
			}

			// Populate the ListBucket with the pricing list resources
			if (!mBucket.populate(outList, true))
			{
				PricingCenterUtils.showErrorDialog(mTreeView, mBundle.getString("listDoc.err.failReadResource"));
				return(false);
			}

			// again, populate the bucket...
			if (!mBucket.populate(inList, false))
			{
				PricingCenterUtils.showErrorDialog(mTreeView, mBundle.getString("listDoc.err.failReadResource"));
				return(false);
			}

			// Populate the memory-resident snapshot tree with the flist data from the
			// read-only file
			if (!mSnapTree.populate(inList))
			{
				PricingCenterUtils.showErrorDialog(mTreeView, mBundle.getString("listDoc.err.failPopulateTree"));
				return(false);
			}

			// Populate the read-write list tree with the flist data from the read-only file
			if (!mTreeView.populate(outList))
			{
				PricingCenterUtils.showErrorDialog(mTreeView, mBundle.getString("listDoc.err.failPopulateTree"));
				return(false);
			}
		}
		catch (IOException e) 
		{
			PricingCenterUtils.showErrorDialog(mTreeView, mBundle.getString("listDoc.err.failReadFile"));
			return(false);
		}
		finally
		{
			if (inputFile != null)
			{
				try { inputFile.close(); } catch (IOException e) {}
			}
		}
		// Recorded only after every step succeeded; a failed read keeps the previous file name.
		this.mfileName = fileName;
		return(true);
	}

	/**
	 *	Creates and adds gui components (treeviewer, etc) to the appropriate Pricing Center
	 *	gui containers.
	 */
	public void addListDocComponents()
	{
		// Requires an earlier load that created mSnapTree and mTreeView.
		mPricingCenter.addNavigatorTab(mSnapTree);
		mPricingCenter.addWorkAreaDocument(mTreeView, mTreeView.getName());
	}

	/**
	 *	Gets all the distinct planlist names contained in the document
	 *	@return a set of all distinct planlist names in the document
	 */
	public Set getPlanListNameSet()
	{
		Set s = new HashSet();
		// The list tree is added before the snapshot. The HashSet removes duplicate names.
		addToSet(mTreeView.getSnapTree().getPlanListIterator(), s, ADD_NAME);
		addToSet(mSnapTree.getPlanListIterator(), s, ADD_NAME);
		return(s);
	}

	/**
	 *	Gets all the distinct planlist objects contained in the document
	 *	@return a set of all distinct planlist objects in the document
	 */
	public Set getPlanListSet()
	{
		Set s = new HashSet();
		// Object sets depend on this order: a list tree element hides a snapshot element with the
		// same name.
		addToSet(mTreeView.getSnapTree().getPlanListIterator(), s, ADD_OBJECT);
		addToSet(mSnapTree.getPlanListIterator(), s, ADD_OBJECT);
		return(s);
	}
	
	/**
	 *	Gets all the distinct plan names contained in the document
	 *	@return a set of all distinct plan names in the document
	 */
	public Set getPlanNameSet()
	{
		Set s = new HashSet();
		addToSet(mTreeView.getSnapTree().getPlanIterator(), s, ADD_NAME);
		addToSet(mSnapTree.getPlanIterator(), s, ADD_NAME);
		return(s);
	}

	/**
	 *	Gets all the distinct plan objects contained in the document
	 *	@return a set of all distinct plan objects in the document
	 */
	public Set getPlanSet()
	{
		Set s = new HashSet();
		addToSet(mTreeView.getSnapTree().getPlanIterator(), s, ADD_OBJECT);
		addToSet(mSnapTree.getPlanIterator(), s, ADD_OBJECT);
		return(s);
	}

	/**
	 *	Gets all the distinct deal names contained in the document
	 *	@return a set of all distinct deal names in the document
	 */
	public Set getDealNameSet()
	{
		Set s = new HashSet();
		addToSet(mTreeView.getSnapTree().getDealIterator(), s, ADD_NAME);
		addToSet(mSnapTree.getDealIterator(), s, ADD_NAME);
		return(s);
	}

	/**
	 *	Gets all the distinct deal objects contained in the document
	 *	@return a set of all distinct deal objects in the document
	 */
	public Set getDealSet()
	{
		Set s = new HashSet();
		addToSet(mTreeView.getSnapTree().getDealIterator(), s, ADD_OBJECT);
		addToSet(mSnapTree.getDealIterator(), s, ADD_OBJECT);
		return(s);
	}
	
	/**
	 *	Gets all the distinct product names contained in the document
	 *	@return a set of all distinct product names in the document
	 */
	public Set getProductNameSet()
	{
		Set s = new HashSet();
		addToSet(mTreeView.getSnapTree().getProductIterator(), s, ADD_NAME);
		addToSet(mSnapTree.getProductIterator(), s, ADD_NAME); 
		return(s);
	}

	/**
	 *	Gets all the distinct discount names contained in the document
	 *	@return a set of all distinct discount names in the document
	 */
	public Set getDiscountNameSet()
	{
		Set s = new HashSet();
		// The order does not matter here because only names are collected.
		addToSet(mSnapTree.getDiscountIterator(), s, ADD_NAME);
		addToSet(mTreeView.getSnapTree().getDiscountIterator(), s, ADD_NAME);
		return(s);
	}

	/**
	 *	Gets all the distinct product objects contained in the document
	 *	@return a set of all distinct product objects in the document
	 */
	public Set getProductSet()
	{
		Set s = new HashSet();
		addToSet(mTreeView.getSnapTree().getProductIterator(), s, ADD_OBJECT);
		addToSet(mSnapTree.getProductIterator(), s, ADD_OBJECT);
		return(s);
	}

	/**
	 *	Gets all the distinct discount objects contained in the document
	 *	@return a set of all distinct discount objects in the document
	 */
	public Set getDiscountSet()
	{
		Set s = new HashSet();
		addToSet(mTreeView.getSnapTree().getDiscountIterator(), s, ADD_OBJECT);
		addToSet(mSnapTree.getDiscountIterator(), s, ADD_OBJECT);
		return(s);
	}

	/**
	 *	Determines if a specified plan list object exists within the snapshot
	 *	@param planListName the name of the plan list object
	 *	@param planListType the type of plan list object
	 *	@return true if planlist object exists within the snapshot, false o/w
	 */
	public boolean isPlanListNameInSnapshot(String planListName, String planListType)
	{
		// Name and type must both match, so a plan list with the same name but another type is not
		// found. Both arguments must be non-null, since equals is called on them.
		Iterator i = mSnapTree.getPlanListIterator();
		PlanList element = null;
		while(i.hasNext())
		{
			element = (PlanList)i.next();
			if (planListName.equals(element.getName()) && planListType.equals(element.getType()))
			{
				return(true);
			}
		}
		return(false);
	}
	
	/**
	 *	Determines if a specified product object exists within the snapshot
	 *	@param productName the name of the product object
	 *	@return true if product object exists within the snapshot, false o/w
	 */
	public boolean isProductNameInSnapshot(String productName)
	{
		// Searches the snapshot only; productName must be non-null.
		Iterator i = mSnapTree.getProductIterator();
		Product element = null;
		while(i.hasNext())
		{
			element = (Product)i.next();
			if (productName.equals(element.getName()))
			{
				return(true);
			}
		}
		return(false);
	}

	/**
	 *	Determines if a specified discount object exists within the snapshot
	 *	@param discountName the name of the discount object
	 *	@return true if discount object exists within the snapshot, false o/w
	 */
	public boolean isDiscountNameInSnapshot(String discountName)
	{
		Iterator i = mSnapTree.getDiscountIterator();
		Discount element = null;
		while(i.hasNext())
		{
			element = (Discount)i.next();
			if (discountName.equals(element.getName()))
			{
				return(true);
			}
		}
		return(false);
	}

	/**
	 *	Determines if a specified product object exists within the list tree
	 *	@param productName the name of the product object
	 *	@return true if product object exists within the list tree, false o/w
	 */
	public boolean isProductNameInListTree(String productName)
	{
		// Searches the list tree of this document's tree view, not the snapshot.
		Iterator i = mTreeView.getSnapTree().getProductIterator();
		Product element = null;
		while(i.hasNext())
		{
			element = (Product)i.next();
			if (productName.equals(element.getName()))
			{
				return(true);
			}
		}
		return(false);
	}

	/**
	 *	Determines if a specified discount object exists within the list tree
	 *	@param discountName the name of the discount object
	 *	@return true if discount object exists within the list tree, false o/w
	 */
	public boolean isDiscountNameInListTree(String discountName)
	{
		Iterator i = mTreeView.getSnapTree().getDiscountIterator();
		Discount element = null;
		while(i.hasNext())
		{
			element = (Discount)i.next();
			if (discountName.equals(element.getName()))
			{
				return(true);
			}
		}
		return(false);
	}

	/**
	 *	Determines if a specified sponsorship object exists within the list tree
	 *	@param sponsorshipName the name of the sponsorship object
	 *	@return true if sponsorship object exists within the list tree, false o/w
	 */
	public boolean isSponsorshipNameInListTree(String sponsorshipName)
	{
		Iterator i = mTreeView.getSnapTree().getSponsorshipIterator();
		Sponsorship element = null;
		while(i.hasNext())
		{
			element = (Sponsorship)i.next();
			if (sponsorshipName.equals(element.getName()))
			{
				return(true);
			}
		}
		return(false);
	}

	/**
	 *	Determines if a specified deal object exists within the list tree
	 *	@param dealName the name of the deal object
	 *	@return true if deal object exists within the list tree, false o/w
	 */
	public boolean isDealNameInListTree(String dealName)
	{
		Iterator i = mTreeView.getSnapTree().getDealIterator();
		Deal element = null;
		while(i.hasNext())
		{
			element = (Deal)i.next();
			if (dealName.equals(element.getName()))
			{
				return(true);
			}
		}
		return(false);
	}

	/**
	 *	Determines if a specified plan object exists within the list tree
	 *	@param planName the name of the plan object
	 *	@return true if plan object exists within the list tree, false o/w
	 */
	public boolean isPlanNameInListTree(String planName)
	{
		Iterator i = mTreeView.getSnapTree().getPlanIterator();
		Plan element = null;
		while(i.hasNext())
		{
			element = (Plan)i.next();
			if (planName.equals(element.getName()))
			{
				return(true);
			}
		}
		return(false);
	}

	/**
	 *	Determine the next unique product name within the updatable list tree.
	 *	@param productName the pricelist element
	 *	@return the product name, unique within the pricelist
	 */
	public String getUniqueProductNameForListTree(String productName)
	{
		String uniqueName = productName;
		// Only the list tree is checked, so the result may still equal a snapshot name. The loop
		// ends only once incrementNonPlanListNodeName produces a name not yet in the tree.
		while(this.isProductNameInListTree(uniqueName))
		{
			uniqueName = PricingCenterUtils.incrementNonPlanListNodeName(uniqueName);
		}
		return(uniqueName);
	}

	/**
	 *	Determine the next unique discount name within the updatable list tree.
	 *	@param discountName the pricelist element
	 *	@return the discount name, unique within the pricelist
	 */
	public String getUniqueDiscountNameForListTree(String discountName)
	{
		String uniqueName = discountName;
		while(this.isDiscountNameInListTree(uniqueName))
		{
			uniqueName = PricingCenterUtils.incrementNonPlanListNodeName(uniqueName);
		}
		return(uniqueName);
	}

	/**
	 *	Determine the next unique sponsorship name within the updatable list tree.
	 *	@param sponsorshipName the pricelist element
	 *	@return the sponsorship name, unique within the pricelist
	 */
	public String getUniqueSponsorshipNameForListTree(String sponsorshipName)
	{
		String uniqueName = sponsorshipName;
		while(this.isSponsorshipNameInListTree(uniqueName))
		{
			uniqueName = PricingCenterUtils.incrementNonPlanListNodeName(uniqueName);
		}
		return(uniqueName);
	}

	/**
	 *	Determine the next unique deal name within the updatable list tree.
	 *	@param dealName the pricelist element
	 *	@return the deal name, unique within the pricelist
	 */
	public String getUniqueDealNameForListTree(String dealName)
	{
		String uniqueName = dealName;
		while(this.isDealNameInListTree(uniqueName))
		{
			uniqueName = PricingCenterUtils.incrementNonPlanListNodeName(uniqueName);
		}
		return(uniqueName);
	}

	/**
	 *	Determine the next unique plan name within the updatable list tree.
	 *	@param planName the pricelist element
	 *	@return the plan name, unique within the pricelist
	 */
	public String getUniquePlanNameForListTree(String planName)
	{
		String uniqueName = planName;
		while(this.isPlanNameInListTree(uniqueName))
		{
			uniqueName = PricingCenterUtils.incrementNonPlanListNodeName(uniqueName);
		}
		return(uniqueName);
	}

	/**
	 *	Determine the next unique planlist name within the updatable list tree.
	 *	@param planListName the pricelist element
	 *	@param planListType the type of planlist element
	 *	@return the planlist name, unique within the pricelist
	 */
	public String getUniquePlanListNameForListTree(String planListName, String planListType)
	{
		/* keep the base name same, since name + type is unique */
		String uniqueName = planListName;
		// Plan lists are unique by name plus type, so the type is appended, the combined text is
		// incremented, and the type is stripped off again. For example, name "Default" and type
		// "CSR" start from "Default - CSR". Only the name part changes; the type stays fixed.
		String namePlusTypeName = planListName + " - " + planListType;
		while(this.isPlanListInListTree(uniqueName, planListType))
		{
			namePlusTypeName = PricingCenterUtils.incrementPlanListNodeName(namePlusTypeName);
			uniqueName = PricingCenterUtils.getUntypedPlanListName(namePlusTypeName);
		}
		return(uniqueName);
	}

	/**
	 *	Writes a price list object to a file in random access mode
	 *	@param fileName the name of the file
	 *	@return true on success, false on failure
	 */
	public boolean writePriceFile(String fileName)
	{
		// tv is used only as the parent of error dialogs.
		ListTreeView tv = mPricingCenter.getActiveTreeView();
		RandomAccessFile outputFile = null;
		// Transform the pricing list data into flists
		FList outList = null;
		FList inList = null;
		try
		{
			File f = new File(fileName);
			outputFile = new RandomAccessFile(f, "rw");

			// Need to make sure the file version is first in the file.  This is done
			// by writing the header before any other payload flist is written to the file.
			FileFormat format = new FileFormat();
			format.writeHeader(outputFile);

			// the inList contains the snapshot data, the outList contains
			// the list tree data

			inList = new FList();
			// inList receives only non-deleted snapshot elements plus the bucket resources.
			// outList receives list tree elements, each type with its deleted elements before its
			// current ones.
			outList = new FList();

			// Write dependencies

			if (!getDependencyFlist(inList))
			{
				PricingCenterUtils.showErrorDialog(tv, mBundle.getString("listDoc.err.failGetDependencies"));
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_DEPENDENCIES to snapshot flist");
				return(false);
			}

			// Write deal best pricing

			if (!getBestPricingFlist(inList, true, false))
			{
				PricingCenterUtils.showErrorDialog(tv, mBundle.getString("listDoc.err.failGetDealTransitions"));
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_BESTPRICING for deals to snapshot flist");
				return(false);
			}

			// Write deal transitions

			if (!getDealTransitionFlist(inList))
			{
				PricingCenterUtils.showErrorDialog(tv, mBundle.getString("listDoc.err.failGetDealTransitions"));
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_TRANSITIONS for deals to snapshot flist");
				return(false);
			}

			// Write plan transitions

			if (!getPlanTransitionFlist(inList, true, false))
			{
				PricingCenterUtils.showErrorDialog(tv, mBundle.getString("listDoc.err.failGetPlanTransitions"));
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_TRANSITIONS for plans to snapshot flist");
				return(false);
			}

			// Write planlists

			if (!getPlanListFlist(inList))
			{
				PricingCenterUtils.showErrorDialog(tv, mBundle.getString("listDoc.err.failGetPlanLists"));
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_PLAN_LISTS to snapshot flist");
				return(false);
			}

			// Write plans

			if (!getPlanFlist(inList))
			{
				PricingCenterUtils.showErrorDialog(tv, mBundle.getString("listDoc.err.failGetPlans"));
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_PLAN to snapshot flist");
				return(false);
			}

			// Write deals

			if (!getDealFlist(inList))
			{
				PricingCenterUtils.showErrorDialog(tv, mBundle.getString("listDoc.err.failGetDeals"));
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_DEALS to snapshot flist");
				return(false);
			}

			// Write products

			if (!getProductFlist(inList))
			{
				PricingCenterUtils.showErrorDialog(tv, mBundle.getString("listDoc.err.failGetProducts"));
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_PRODUCTS to snapshot flist");
				return(false);
			}

			// Write discounts

			if (!getDiscountFlist(inList))
			{
				PricingCenterUtils.showErrorDialog(tv, mBundle.getString("listDoc.err.failGetDiscounts"));
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_DISCOUNTS to snapshot flist");
				return(false);
			}

			// Write Sponsorships

			if (!getSponsorshipFlist(inList))
			{
				PricingCenterUtils.showErrorDialog(tv, mBundle.getString("listDoc.err.failGetSponsorships"));
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_SPONSORSHIPS to snapshot flist");
				return(false);
			}

			// Write session midnight offset

			if (!mBucket.getMidnightOffsetFlist(inList))
			{
				// The bucket writers report failure only through the log; unlike the element
				// writers above, no dialog is shown.
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to generate midnight offset in output flist");
				return(false);
			}

			// Write services

			if (!mBucket.getSrvcFlist(inList))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to generate services in output flist");
				return(false);
			}

			// Write resources

			if (!mBucket.getResourceFlist(inList))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to generate resources in output flist");
				return(false);
			}

			// Write glids

			if (!mBucket.getGlidFlist(inList))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to generate glids in output flist");
				return(false);
			}

			// Write impact categories

			if (!mBucket.getImpCategoryFlist(inList))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to generate impact categories in output flist");
				return(false);
			}

			// Write provisioning tags

			if (!mBucket.getProvisioningFlist(inList))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to generate provisions in output flist");
				return(false);
			}

			// Write supplier IDs

			if (!mBucket.getSupplierIDFlist(inList))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to generate supplier tax IDs in output flist");
				return(false);
			}

			// Write event types

			if (!mBucket.getEventDataFlist(inList))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to generate Events in output flist");
				return(false);
			}

			// Write zonemaps

			if (!mBucket.getZoneMapFlist(inList))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to generate ZoneMaps in output flist");
				return(false);
			}

			// Write accounts

			if (!mBucket.getAccountFlist(inList))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to generate Account Data in output flist");
				return(false);
			}

			// Write transitions

			if (!mBucket.getTransitionTypeFlist(inList))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to generate transition types in output flist");
				return(false);
			}


			// Write deleted dependencies
			if (!getDependencyFlist(outList, ADD_OBJECT, true))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_DEPENDENCIES to document flist");
				return(false);
			}
			
			if (!getDependencyFlist(outList, ADD_OBJECT, false))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_DEPENDENCIES to document flist");
				return(false);
			}

			// Write deleted deal transitions
			if (!getDealTransitionFlist(outList, ADD_OBJECT, true))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_TRANSITIONS to document flist");
				return(false);
			}

			// getBestPricingFlist ignores its deleted argument and writes every entry once, so
			// this single call has no deleted/current pair like the other types.
			if (!getBestPricingFlist(outList, ADD_OBJECT, false))
			{
				PricingCenterUtils.showErrorDialog(tv, mBundle.getString("listDoc.err.failToGetBestPricing"));
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_BESTPRICING for plans to snapshot flist");
				return(false);
			}
			
			// Write deal transitions
			if (!getDealTransitionFlist(outList, ADD_OBJECT, false))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_TRANSITIONS to document flist");
				return(false);
			}

			// Write deleted plan transitions
			if (!getPlanTransitionFlist(outList, ADD_OBJECT, true))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_TRANSITIONS to document flist");
				return(false);
			}

			// Write plan transitions
			if (!getPlanTransitionFlist(outList, ADD_OBJECT, false))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_TRANSITIONS to document flist");
				return(false);
			}

			// Write deleted planlists

			if (!getPlanListFlist(outList, ADD_OBJECT, true))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_PLAN_LISTS to document flist");
				return(false);
			}

			// Write planlists

			if (!getPlanListFlist(outList, ADD_OBJECT, false))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_PLAN_LISTS to document flist");
				return(false);
			}

			// Write deleted plans

			if (!getPlanFlist(outList, ADD_OBJECT, true))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_PLAN to document flist");
				return(false);
			}
			
			// Write plans

			if (!getPlanFlist(outList, ADD_OBJECT, false))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_PLAN to document flist");
				return(false);
			}

			// Write deleted deals

			if (!getDealFlist(outList, ADD_OBJECT, true))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_DEALS to document flist");
				return(false);
			}

			// Write deals

			if (!getDealFlist(outList, ADD_OBJECT, false))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_DEALS to document flist");
				return(false);
			}

			// Write deleted products

			if (!getProductFlist(outList, ADD_OBJECT, true))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_PRODUCTS to document flist");
				return(false);
			}

			// Write products

			if (!getProductFlist(outList, ADD_OBJECT, false))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_PRODUCTS to document flist");
				return(false);
			}

			// Write deleted discounts

			if (!getDiscountFlist(outList, ADD_OBJECT, true))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_DISCOUNTS to document flist");
				return(false);
			}

			// Write discounts

			if (!getDiscountFlist(outList, ADD_OBJECT, false))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_DISCOUNTS to document flist");
				return(false);
			}

			// Write deleted sponsorships

			if (!getSponsorshipFlist(outList, ADD_OBJECT, true))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_SPONSORSHIPS to document flist");
				return(false);
			}

			// Write sponsorships

			if (!getSponsorshipFlist(outList, ADD_OBJECT, false))
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, "Unable to add PIN_FLD_SPONSORSHIPS to document flist");
				return(false);
			}

			// write the buffers to the file

			format.writeFlist(outputFile, inList);
			// Must follow inList, because readPriceFile takes the first flist after the header as
			// the snapshot.
			format.writeFlist(outputFile, outList);
			outputFile.close();

		}
		catch (IOException e) 
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e);
			return(false);
		}
		finally
		{
			if (outputFile != null)
			{
				try { outputFile.close(); } catch (IOException e) {}
			}
		}
		// The file name changes only after both flists were written and the file was closed.
		this.mfileName = fileName;
		return(true);
	}

	//////////////////////////////////////////////////////////////////////////////
    // Database methods       /////////////////////////////////////////////////////
	//////////////////////////////////////////////////////////////////////////////

	/** 
	 *	Populates a ListDoc object from a database price list object
	 *	@param pctx PortalContext for accessing the database
	 */
	public boolean populate(PortalContext pctx)
	{
		// step 1: initialize the tree view and snapshot, since we're loading
		// from fresh
		mPricingCenter.setActiveTreeView(mTreeView = new ListTreeView(this));
		mPricingCenter.setActiveSnapshotTree(mSnapTree = new SnapshotTree(true));

		// step 2: create the price list flist for the current user
		FList outList = new FList();
		// The flist starts with the user's poid. getDBBucket adds the resources to this same
		// flist, which then feeds both the bucket and the snapshot.
		outList.set(FldPoid.getInst(), pctx.getUserID());
		if (outList == null)
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to obtain price list from server");
			return(false);
		}

		// step 3: pack the resource information into a flist
		if (!getDBBucket(pctx, outList))
		{
			return(false);
		}

		// step 4: populate the bucket
		if (!mBucket.populate(outList, false))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to populate bucket");
			return(false);
		}

		// step 5: populate the snaptree
		if (!mSnapTree.populate(outList))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to populate snap tree");
			return(false);
		}
		return(true);
	}

	/** 
	 *	Populates a ListBucket object from a database price list object
	 *	@param pctx PortalContext for accessing the database
	 */
	public boolean populateBucket(PortalContext pctx)
	{
		// step 0: get the resource information from the data store
		FList outList = new FList();
		// Fills the bucket only; the trees and active views are left untouched.
		if (!getDBBucket(pctx, outList))
		{
			return(false);
		}

		// step 1: populate the bucket
		if (!mBucket.populate(outList, false))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to populate bucket");
			return(false);
		}
		return(true);
	}

	/**
	 *	Updates the existing snapshot tree from the data store.
	 */
	public boolean updateSnapshot(PortalContext pctx)
	{
		// step 0: clear the existing snapshot
		mSnapTree.clear();

		// step 1: create the price list flist for the current user
		FList outList = new FList();
		// The snapshot was cleared above, so any failure from here on leaves it empty.
		outList.set(FldPoid.getInst(), pctx.getUserID());
		if (outList == null)
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to obtain price list from server");
			return(false);
		}

		// step 2: pack the resource information into a flist
		if (!getDBBucket(pctx, outList))
		{
			return(false);
		}

		// clear resources for force reload
		boolean clearResources = false;
	    // Only the string "true", in any letter case, resets the bucket before it is repopulated.
	    // A missing or other value lets populate run on the bucket as it is.
	    String s = PricingCenter.getInstance().getPreferenceSetting("com.portal.app.pc.resources.clear");
		if (s != null)
		{
		    clearResources = (Boolean.valueOf(s)).booleanValue();
		}
		if (clearResources)
			mBucket.init();
		
		// step 3: populate the bucket
		if (!mBucket.populate(outList, false))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to populate bucket");
			return(false);
		}

		// step 4: populate the snaptree
		if (!mSnapTree.populate(outList))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to populate snap tree");
			return(false);
		}

		// step 5: reload the snapshot tree
		mSnapTree.reload();

		// step 6: on success, update pricingcenter presentation elements
		mPricingCenter.setActiveView(pctx.getHost());
		// The presentation updates run only after both populate calls succeeded.
		mPricingCenter.updateTabPaneTitle();
		mPricingCenter.setActiveSnapshotTree(mSnapTree);
		return(true);
	}

	/**
	 *	Generates a database price list commit using the snapshot flist
	 *	@param pctx PortalContext for accessing the database
	 *	@return true if commit is successful, false o/w
	 */
	public boolean commit(PortalContext pctx)
	{
		ListTreeView tv = mPricingCenter.getActiveTreeView();

		// Begin the transaction
		try
		{
			// The transaction must be open before commitAllLists sends its opcode. If opening
			// fails, nothing is aborted and false is returned.
			pctx.transactionOpen(65536);
		}
		catch(EBufException e)
		{
			PricingCenterUtils.showErrorDialog(tv, EBufError.getUserMessage(e, pctx));
			return(false);	
		}

		// Commit the pricing list
		if (this.commitAllLists(pctx))
		{
			// if commit succeeded
			try
			{
				// commitAllLists also returns true when there was nothing to send, so an empty
				// transaction is committed then. An exception here falls through to the abort
				// below.
				pctx.transactionCommit();
				return(true);
			}
			catch(EBufException e)
			{
				if(DefaultLog.doLog(2))
					DefaultLog.log(this, 2, e);
			}
		}

		// if commit failed, abort the transaction
		try
		{
			// Also reached when commitAllLists returns false; an abort failure is only logged.
			pctx.transactionAbort();
		}
		catch(EBufException e)
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e);
		}
		return(false);
	}

	/**
	 *	Populates a ListDoc object from a price list XML file
	 *	@param pctx PortalContext for accessing the database
	 *	@param fileName the name of the XML file
	 *	@return true on success, false o/w
	 */
	public boolean populateXMLFile(PortalContext pctx, String fileName)
	{
		mPricingCenter.setActiveTreeView(mTreeView = new ListTreeView(this));
		mPricingCenter.setActiveSnapshotTree(mSnapTree = new SnapshotTree(true));

		// pack the resource information into a flist for the XML reader
		FList bucketList = new FList();
		getDBBucket(pctx, bucketList);
		PLReadXML reader = new PLReadXML(bucketList);
		reader.setContext(pctx);
		FList inList = reader.readFlistFromXMLFile(fileName);
		if (inList == null)
		{
			StringBuffer errorMessage = new StringBuffer(mBundle.getString("pricingcenter.action.import.failure"));
			// Appended on its own line only when the loader has a message.
			String errorInfo = LoadPriceList.getErrMessage();
			if (errorInfo != null)
			{
				errorMessage.append("\n");
				errorMessage.append(errorInfo);
			}
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(), errorMessage.toString());
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to obtain price list from XML file");
			return(false);
		}

		// populate the bucket
		if (!mBucket.populate(inList, false))
		{
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(),
				mBundle.getString("listDoc.err.failReadResource"));
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to populate bucket");
			return(false);
		}

		// populate the snaptree
		if (!mSnapTree.populate(inList))
		{
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(),
				mBundle.getString("listDoc.err.failPopulateTree"));
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to populate snap tree");
			return(false);
		}
		return(true);
	}

	/**
	 *	Writes the list tree pricing elements to an XML file
	 *	@param fileName the name of the XML file
	 *	@return true on success, false o/w
	 */
	public boolean writeXMLFile(String fileName)
	{
		FList outList = new FList();

		// Every call here passes false, so the export reads the list tree and leaves out deleted
		// elements. Best pricing is the exception: its entries are written even when marked
		// deleted.
		if (!getDependencyFlist(outList, false, false))
		{
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(),
				mBundle.getString("listDoc.err.failGetDependencies"));
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to generate dependencies in output flist");
			return(false);
		}

		if (!getDealTransitionFlist(outList, false, false))
		{
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(),
				mBundle.getString("listDoc.err.failGetDealTransitions"));
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to generate deal transitions in output flist");
			return(false);
		}

		if (!getPlanTransitionFlist(outList, false, false))
		{
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(),
				mBundle.getString("listDoc.err.failGetPlanTransitions"));
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to generate plan transitions in output flist");
			return(false);
		}

		if (!getPlanListFlist(outList, false, false))
		{
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(),
				mBundle.getString("listDoc.err.failGetPlanLists"));
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to generate planlists in output flist");
			return(false);
		}

		if (!getPlanFlist(outList, false, false))
		{
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(),
				mBundle.getString("listDoc.err.failGetPlans"));
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to generate plans in output flist");
			return(false);
		}

		if (!getDealFlist(outList, false, false))
		{
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(),
				mBundle.getString("listDoc.err.failGetDeals"));
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to generate deals in output flist");
			return(false);
		}

		if (!getProductFlist(outList, false, false))
		{
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(),
				mBundle.getString("listDoc.err.failGetProducts"));
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to generate products in output flist");
			return(false);
		}

		if (!getDiscountFlist(outList, false, false))
		{
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(),
				mBundle.getString("listDoc.err.failGetDiscounts"));
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to generate discounts in output flist");
			return(false);
		}

		if (!getSponsorshipFlist(outList, false, false))
		{
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(),
				mBundle.getString("listDoc.err.failGetSponsorships"));
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to generate sponsorships in output flist");
			return(false);
		}

		if (!getBestPricingFlist(outList, false, false))
		{
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(),
				mBundle.getString("listDoc.err.failGetBestPricing"));
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to generate best pricing in output flist");
			return(false);
		}

		// nothing to export
		if (!outList.hasField(FldDependencies.getInst()) &&
			!outList.hasField(FldTransitions.getInst()) &&
			!outList.hasField(FldPlanLists.getInst()) &&
			!outList.hasField(FldPlan.getInst()) &&
			!outList.hasField(FldDeals.getInst()) &&
			!outList.hasField(FldProducts.getInst()) &&
			!outList.hasField(FldDiscounts.getInst()) &&
			!outList.hasField(FldBestPricing.getInst()) &&
			!outList.hasField(FldSponsorships.getInst()))
		{
			// None of the element fields were added, so the export is refused and no file is
			// written.
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(),
				mBundle.getString("pricingcenter.action.export.notValid"));
			return(false);
		}

		if (!new PLWriteXML(outList).writeFlistToXMLFile(fileName))
		{
			StringBuffer errorMessage = new StringBuffer(mBundle.getString("pricingcenter.action.export.failure"));
			String errorInfo = LoadPriceList.getErrMessage();
			if (errorInfo != null)
			{
				errorMessage.append("\n");
				errorMessage.append(errorInfo);
			}
			PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(), errorMessage.toString());
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to write XML file");
			return(false);
		}
		return(true);
	}

	/**
	 *	Commits modified objects (planlists, deals, products, discounts, best pricing) to the database
	 *	@param m The PortalContext that will commit the objects
	 *	@return true on success, false o/w
	 */
	private boolean commitAllLists(PortalContext m)
	{
		ListTreeView tv = mPricingCenter.getActiveTreeView();

		// Write dependencies (deleted)
		FList outList = new FList();
		// For each element type, deleted elements go in before the current ones. The types follow
		// a fixed order: dependencies, best pricing, deal transitions, plan transitions, plan
		// lists, plans, deals, products, discounts, sponsorships. The second dependency call
		// passes false, the same value as ADD_OBJECT, so every call here reads the list tree.
		if (!getDependencyFlist(outList, ADD_OBJECT, true))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_DEPENDENCIES to commit flist");
			return(false);
		}

		// Add creates
		if (!getDependencyFlist(outList, false, false))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_DEPENDENCIES to commit flist");
			return(false);
		}

		// Write best pricing
		if (!getBestPricingFlist(outList, ADD_OBJECT, false))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_BEST_PRICING to commit flist");
			return(false);
		}
		
		// Write deleted transitions (deals)
		if (!getDealTransitionFlist(outList, ADD_OBJECT, true))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_TRANSITIONS to commit flist");
			return(false);
		}

		// Add creates
		if (!getDealTransitionFlist(outList, ADD_OBJECT, false))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_TRANISITONS to commit flist");
			return(false);
		}

		// Write deleted transitions (plans)
		if (!getPlanTransitionFlist(outList, ADD_OBJECT, true))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_TRANSITIONS to commit flist");
			return(false);
		}

		// Add creates
		if (!getPlanTransitionFlist(outList, ADD_OBJECT, false))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_TRANISITONS to commit flist");
			return(false);
		}

		// Write deleted planlists
		if (!getPlanListFlist(outList, ADD_OBJECT, true))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_PLAN_LISTS to commit flist");
			return(false);
		}

		// Add creates
		if (!getPlanListFlist(outList, ADD_OBJECT, false))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_PLAN_LISTS to commit flist");
			return(false);
		}

		// Write deleted plans
		if (!getPlanFlist(outList, ADD_OBJECT, true))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_PLAN to commit flist");
			return(false);
		}

		// Add creates
		if (!getPlanFlist(outList, ADD_OBJECT, false))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_PLAN to commit flist");
			return(false);
		}

		// Write deleted Deals
		if (!getDealFlist(outList, ADD_OBJECT, true))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_DEALS to commit flist");
			return(false);
		}

		// Add creates
		if (!getDealFlist(outList, ADD_OBJECT, false))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_DEALS to commit flist");
			return(false);
		}

		// Write deleted products
		if (!getProductFlist(outList, ADD_OBJECT, true))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_PRODUCTS to commit flist");
			return(false);
		}

		// Add creates
		if (!getProductFlist(outList, ADD_OBJECT, false))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_PRODUCTS to commit flist");
			return(false);
		}

		FldDependencies fldDependencies = FldDependencies.getInst();
		FldTransitions fldTransitions = FldTransitions.getInst();

		// Write deleted discounts
		if (!getDiscountFlist(outList, ADD_OBJECT, true))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_DISCOUNTS to commit flist");
			return(false);
		}

		// Add creates
		if (!getDiscountFlist(outList, ADD_OBJECT, false))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_DISCOUNTS to commit flist");
			return(false);
		}
		
		// Write deleted sponsorships
		if (!getSponsorshipFlist(outList, ADD_OBJECT, true))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_SPONSORSHIPS to commit flist");
			return(false);
		}

		// Add creates
		if (!getSponsorshipFlist(outList, ADD_OBJECT, false))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to add PIN_FLD_SPONSORSHIPS to commit flist");
			return(false);
		}
		
		FldPlanLists fldPlanLists = FldPlanLists.getInst();
		FldPlan fldPlan = FldPlan.getInst();
		FldDeals fldDeals = FldDeals.getInst();
		FldProducts fldProducts = FldProducts.getInst();
		FldDiscounts fldDiscounts = FldDiscounts.getInst();
		FldSponsorships fldSponsorships = FldSponsorships.getInst();

		// nothing to commit if there are no pricing elements
		if (PricingUtils.elementCount(outList, fldDependencies) < 1 &&
			PricingUtils.elementCount(outList, fldTransitions) < 1 &&
			PricingUtils.elementCount(outList, fldPlanLists) < 1 &&
			PricingUtils.elementCount(outList, fldPlan) < 1 &&
			PricingUtils.elementCount(outList, fldDeals) < 1 &&
			PricingUtils.elementCount(outList, fldProducts) < 1 &&
			PricingUtils.elementCount(outList, fldDiscounts) < 1 &&
			PricingUtils.elementCount(outList, FldBestPricing.getInst()) < 1 &&
			PricingUtils.elementCount(outList, fldSponsorships) < 1)
		{
			// Nothing was collected, so no opcode is sent and success is reported.
			return(true);
		}

		FldPoid fldPoid = FldPoid.getInst();
		// The user poid and program name are set only once there is something to commit.
		outList.set(fldPoid, m.getUserID());
		
		FldProgramName fldProgramName = FldProgramName.getInst();
		outList.set(fldProgramName, PricingCenter.getAppName());

		// Commit the price list
		try
		{
			FList resultFlist = m.opcode(663, outList);
			FldResult fldResult = FldResult.getInst();
			if (resultFlist.get(fldResult).intValue() == 1)
			{
				// success
				return(true);
			}

			// failure: pricing error
			FldResultFormat fldResultFormat = FldResultFormat.getInst();
			// A response without these fields falls back to error code 0 and an empty description.
			int errorCode = PricingUtils.getIntFromFlist(resultFlist, fldResultFormat, 0);
			FldDescr fldDescr = FldDescr.getInst();
			String errorInfo = PricingUtils.getStrFromFlist(resultFlist, fldDescr, "");
			StringBuffer errorMessage = new StringBuffer();
			errorMessage.append(PriceError.getUserMessage(errorCode));
			errorMessage.append("\n\n");
			errorMessage.append(errorInfo);
			PricingCenterUtils.showErrorDialog(tv, errorMessage.toString());
		}
		catch (EBufException e)
		{
			// failure: pcm error
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, e);
			// Both a rejected result and an opcode exception end in a dialog and a false return.
			PricingCenterUtils.showErrorDialog(tv, EBufError.getUserMessage(e, m));
		}
		return(false);
	}

	/**
	 *	Converts plan list components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@return true on success, false o/w
	 */
	private boolean getPlanListFlist(FList outList)
	{
    	// The one-argument overloads pass ADD_NAME, so they read non-deleted elements from the
    	// active snapshot tree. writePriceFile uses them to build the snapshot flist.
    	return(this.getPlanListFlist(outList, ADD_NAME, false));
	}

	/**
	 *	Converts plan list components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@param fromSnapshot if true, use snapshot tree, o/w use treeview
	 *	@param deleted if true, add only deleted elements, if false add only non-deleted elements
	 *	@return true on success, false o/w
	 */
	private boolean getPlanListFlist(FList outList, boolean fromSnapshot, boolean deleted)
	{
		// Both trees come from the views PricingCenter has marked active, not from this object's
		// fields. This document's trees must therefore be the active ones whenever any get...Flist
		// method runs.
		ListTreeView tv = mPricingCenter.getActiveTreeView();
		Iterator i = null;
		if (fromSnapshot)
		{
    		i = mPricingCenter.getActiveSnapshotTree().getPlanListIterator();
		}
		else
		{
    		i = tv.getSnapTree().getPlanListIterator();
		}

		PlanList element = null;
		while(i.hasNext())
		{
			element = (PlanList)i.next();
			// The two tests exclude each other, so one call adds either the deleted or the
			// non-deleted elements, never both. On the first element that cannot be added, false
			// is returned, and the elements before it stay in outList.
			if (deleted && element.isDeleted())
			{
				if (!element.addFlistElem(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve plan list info");
					return(false);
				}
			}
			if (!deleted && !element.isDeleted())
			{
				if (!element.addFlistElem(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve plan list info");
					return(false);
				}
			}
		}
		return(true);
	}

	/**
	 *	Converts plan components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@return true on success, false o/w
	 */
	private boolean getPlanFlist(FList outList)
	{
    	return(this.getPlanFlist(outList, ADD_NAME, false));
	}

	/**
	 *	Converts plan components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@param fromSnapshot if true, use snapshot tree, o/w use treeview
	 *	@param deleted if true, add only deleted elements, if false add only non-deleted elements
	 *	@return true on success, false o/w
	 */
	private boolean getPlanFlist(FList outList, boolean fromSnapshot, boolean deleted)
	{
		ListTreeView tv = mPricingCenter.getActiveTreeView();
		Iterator i = null;
		if (fromSnapshot)
		{
    		i = mPricingCenter.getActiveSnapshotTree().getPlanIterator();
		}
		else
		{
    		i = tv.getSnapTree().getPlanIterator();
		}

		Plan element = null;
		while(i.hasNext())
		{
			element = (Plan)i.next();
			if (deleted && element.isDeleted())
			{
				if (!element.addFlistElem(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve plan info");
					return(false);
				}
			}
			if (!deleted && !element.isDeleted())
			{
				if (!element.addFlistElem(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve plan info");
					return(false);
				}
			}
		}
		return(true);
	}

	/**
	 *	Converts deal components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@return true on success, false o/w
	 */
	private boolean getDealFlist(FList outList)
	{
    	return(this.getDealFlist(outList, ADD_NAME, false));
	}

	/**
	 *	Converts deal components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@param fromSnapshot if true, use snapshot tree, o/w use treeview
	 *	@param deleted if true, add only deleted elements, if false add only non-deleted elements
	 *	@return true on success, false o/w
	 */
	private boolean getDealFlist(FList outList, boolean fromSnapshot, boolean deleted)
	{
		ListTreeView tv = mPricingCenter.getActiveTreeView();
		Iterator i = null;
		if (fromSnapshot)
		{
    		i = mPricingCenter.getActiveSnapshotTree().getDealIterator();
		}
		else
		{
    		i = tv.getSnapTree().getDealIterator();
		}

		Deal element = null;
		while(i.hasNext())
		{
			element = (Deal)i.next();
			if (deleted && element.isDeleted())
			{
				if (!element.addFListElem(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve deal info");
					return(false);
				}
			}
			if (!deleted && !element.isDeleted())
			{
				if (!element.addFListElem(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve deal info");
					return(false);
				}
			}
		}
		return(true);
	}

	/**
	 *	Converts product components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@return true on success, false o/w
	 */
	private boolean getProductFlist(FList outList)
	{
    	return(this.getProductFlist(outList, ADD_NAME, false));
	}

	/**
	 *	Converts product components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@param fromSnapshot if true, use snapshot tree, o/w use treeview
	 *	@param deleted if true, add only deleted elements, if false add only non-deleted elements
	 *	@return true on success, false o/w
	 */
	private boolean getProductFlist(FList outList, boolean fromSnapshot, boolean deleted)
	{
		ListTreeView tv = mPricingCenter.getActiveTreeView();
		Iterator i = null;
		if (fromSnapshot)
		{
    		i = mPricingCenter.getActiveSnapshotTree().getProductIterator();
		}
		else
		{
    		i = tv.getSnapTree().getProductIterator();
		}

		Product element = null;
		while(i.hasNext())
		{
			element = (Product)i.next();
			if (deleted && element.isDeleted())
			{
				if (!element.addToFlist(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve product info");
					return(false);
				}
			}
			if (!deleted && !element.isDeleted())
			{
				if (!element.addToFlist(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve product info");
					return(false);
				}
			}
		}
		return(true);
	}

	/**
	 *	Converts discount components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@return true on success, false o/w
	 */
	private boolean getDiscountFlist(FList outList)
	{
    	return(this.getDiscountFlist(outList, ADD_NAME, false));
	}

	/**
	 *	Converts discount components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@param fromSnapshot if true, use snapshot tree, o/w use treeview
	 *	@param deleted if true, add only deleted elements, if false add only non-deleted elements
	 *	@return true on success, false o/w
	 */
	private boolean getDiscountFlist(FList outList, boolean fromSnapshot, boolean deleted)
	{
		ListTreeView tv = mPricingCenter.getActiveTreeView();
		Iterator i = null;
		mPricingCenter.getActiveSnapshotTree().getDiscountIterator();
		if (fromSnapshot)
		{
    		i = mPricingCenter.getActiveSnapshotTree().getDiscountIterator();
		}
		else
		{
    		i = tv.getSnapTree().getDiscountIterator();
		}

		Discount element = null;
		while(i.hasNext())
		{
			element = (Discount)i.next();
			if (deleted && element.isDeleted())
			{
				if (!element.addToFlist(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve product info");
					return(false);
				}
			}
			if (!deleted && !element.isDeleted())
			{
				if (!element.addToFlist(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve product info");
					return(false);
				}
			}
		}
		return(true);
	}

	/**
	 *	Converts sponsorship components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@return true on success, false o/w
	 */
	private boolean getSponsorshipFlist(FList outList)
	{
    	return(this.getSponsorshipFlist(outList, ADD_NAME, false));
	}

	/**
	 *	Converts sponsorship components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@param fromSnapshot if true, use snapshot tree, o/w use treeview
	 *	@param deleted if true, add only deleted elements, if false add only non-deleted elements
	 *	@return true on success, false o/w
	 */
	private boolean getSponsorshipFlist(FList outList, boolean fromSnapshot, boolean deleted)
	{
		ListTreeView tv = mPricingCenter.getActiveTreeView();
		Iterator i = null;
		if (fromSnapshot)
		{
    		i = mPricingCenter.getActiveSnapshotTree().getSponsorshipIterator();
		}
		else
		{
    		i = tv.getSnapTree().getSponsorshipIterator();
		}

		Sponsorship element = null;
		while(i.hasNext())
		{
			element = (Sponsorship)i.next();
			if (deleted && element.isDeleted())
			{
				if (!element.addToFlist(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve sponsorship info");
					return(false);
				}
			}
			if (!deleted && !element.isDeleted())
			{
				if (!element.addToFlist(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve sponsorship info");
					return(false);
				}
			}
		}
		return(true);
	}
	
	/**
	 *	Converts dependency components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@return true on success, false o/w
	 */
	private boolean getDependencyFlist(FList outList)
	{
    	return(this.getDependencyFlist(outList, ADD_NAME, false));
	}

	/**
	 *	Converts dependency components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@param fromSnapshot if true, use snapshot tree, o/w use treeview
	 *	@param deleted if true, add only deleted elements, if false add only non-deleted elements
	 *	@return true on success, false o/w
	 */
	private boolean getDependencyFlist(FList outList, boolean fromSnapshot, boolean deleted)
	{
		ListTreeView tv = mPricingCenter.getActiveTreeView();
		Iterator i = null;
		if (fromSnapshot)
		{
    		i = mPricingCenter.getActiveSnapshotTree().getDependencyIterator();
		}
		else
		{
    		i = tv.getSnapTree().getDependencyIterator();
		}

		Dependency element = null;
		while(i.hasNext())
		{
			element = (Dependency)i.next();
			if (deleted && element.isDeleted())
			{
				if (!element.addFlistElem(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve dependency info");
					return(false);
				}
			}
			if (!deleted && !element.isDeleted())
			{
				if (!element.addFlistElem(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve dependency info");
					return(false);
				}
			}
		}
		return(true);
	}

	/**
	 *	Converts deal transition components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@return true on success, false o/w
	 */
	private boolean getDealTransitionFlist(FList outList)
	{
    	return(this.getDealTransitionFlist(outList, ADD_NAME, false));
	}

	/**
	 *	Converts deal transition components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@param fromSnapshot if true, use snapshot tree, o/w use treeview
	 *	@param deleted if true, add only deleted elements, if false add only non-deleted elements
	 *	@return true on success, false o/w
	 */
	private boolean getDealTransitionFlist(FList outList, boolean fromSnapshot, boolean deleted)
	{
		ListTreeView tv = mPricingCenter.getActiveTreeView();
		Iterator i = null;
		if (fromSnapshot)
		{
    		i = mPricingCenter.getActiveSnapshotTree().getDealTransitionIterator();
		}
		else
		{
    		i = tv.getSnapTree().getDealTransitionIterator();
		}

		Transition element = null;
		while(i.hasNext())
		{
			element = (Transition)i.next();
			if (deleted && element.isDeleted())
			{
				if (!element.addFlistElem(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve transition info");
					return(false);
				}
			}
			if (!deleted && !element.isDeleted())
			{
				if (!element.addFlistElem(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve transition info");
					return(false);
				}
			}
		}
		return(true);
	}

	/**
	 *	Converts best pricing components that belong to a ListDoc into an FList;
	 *	entries without best deals are marked deleted
	 *	@param outList the output FList
	 *	@param fromSnapshot if true, use snapshot tree, o/w use treeview
	 *	@param deleted unused
	 *	@return true on success, false o/w
	 */
	private boolean getBestPricingFlist(FList outList, boolean fromSnapshot, boolean deleted)
	{
		ListTreeView tv = mPricingCenter.getActiveTreeView();
		Iterator i = null;
		if (fromSnapshot)
		{
    		i = mPricingCenter.getActiveSnapshotTree().getBestPricingIterator();
		}
		else
		{
    		i = tv.getSnapTree().getBestPricingIterator();
		}

		BestPricing element = null;
		while(i.hasNext())
		{
			element = (BestPricing)i.next();
			// This sets the flag on the element itself, so it persists after the call and nothing
			// here clears it again. Emptied entries are still written, marked deleted. When
			// writePriceFile calls this for the snapshot, snapshot entries are marked the same
			// way.
			if (element.getBestDealsData().size() == 0)
			{
				element.setDeleted(true);
			}
			if (!element.addFlistElem(outList))
			{
				if(DefaultLog.doLog(8))
					DefaultLog.log(this, 8, "Unable to retrieve best pricing info");
				return(false);
			}
		}
		return(true);
	}

	/**
	 *	Converts plan transition components that belong to a ListDoc into an FList
	 *	@param outList the output FList
	 *	@param fromSnapshot if true, use snapshot tree, o/w use treeview
	 *	@param deleted if true, add only deleted elements, if false add only non-deleted elements
	 *	@return true on success, false o/w
	 */
	private boolean getPlanTransitionFlist(FList outList, boolean fromSnapshot, boolean deleted)
	{
		ListTreeView tv = mPricingCenter.getActiveTreeView();
		Iterator i = null;
		if (fromSnapshot)
		{
    		i = mPricingCenter.getActiveSnapshotTree().getPlanTransitionIterator();
		}
		else
		{
    		i = tv.getSnapTree().getPlanTransitionIterator();
		}

		Transition element = null;
		while(i.hasNext())
		{
			element = (Transition)i.next();
			if (deleted && element.isDeleted())
			{
				if (!element.addFlistElem(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve transition info");
					return(false);
				}
			}
			if (!deleted && !element.isDeleted())
			{
				if (!element.addFlistElem(outList))
				{
					if(DefaultLog.doLog(8))
						DefaultLog.log(this, 8, "Unable to retrieve transition info");
					return(false);
				}
			}
		}
		return(true);
	}

	/**
	 *	Executes database opcodes to populate the pricing resources local to the client
	 *	@param pctx the portal context that will read the objects
	 *	@param outList the flist that receives the resources
	 *	@return true on success, false o/w
	 */
	private boolean getDBBucket(PortalContext pctx, FList outList)
	{
		// get the relevant offsets/settings/resources and pack them
		// into a buffer

		if (!getDBMidnightOffset(pctx, outList))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to obtain Billing Time Midnight Offset from server");
			return(false);
		}

		// Each step runs only if all earlier ones succeeded, so on failure outList keeps the
		// resources of the steps that did succeed. Because the midnight offset comes first, a
		// database without it loads no other resources at all.
		if (!getDBBeids(pctx, outList))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to obtain resources from server");
			return(false);
		}

		if (!getDBGlids(pctx, outList))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to obtain glids from server");
			return(false);
		}

		if (!getDBImpCategories(pctx, outList))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to obtain impact categories from server");
			return(false);
		}

		if (!getDBProdAuthCodes(pctx, outList))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to obtain product auth codes from server");
			return(false);
		}

		if (!getDBServiceTypes(pctx, outList))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to obtain service types from server");
			return(false);
		}

		if (!getDBEventTypes(pctx, outList))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to obtain event types from server");
			return(false);
		}

		if (!getDBZoneMaps(pctx, outList))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to obtain zone maps from server");
			return(false);
		}

		if (!getDBSupplierIDs(pctx, outList))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to obtain tax IDs from server");
			return(false);
		}

		if (!getDBTransitions(pctx, outList))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to obtain transition types from server");
			return(false);
		}

		if (!getDBAccountType(pctx, outList))
		{
			if(DefaultLog.doLog(2))
				DefaultLog.log(this, 2, "Unable to obtain account type from server");
			return(false);
		}

		return(true);
	}

	/**
	 *	Executes an opcode to get all price list objects full of field values
	 *	@param pContext a PortalContext to read the objects
	 *	@return a flist of price list objects
	 */
	private FList getDBList(PortalContext pContext)
	{
		FldPoid fldPoid = FldPoid.getInst();

		FList outList = new FList();
		FList inList = null;
		outList.set(fldPoid, pContext.getUserID());
		try
		{
			inList = pContext.opcode(662, outList);
		}
		catch(EBufException e)
		{
			if(DefaultLog.doLog(8))
				DefaultLog.log(this, 8, e);
		}
		// Null when the opcode fails; the exception is only logged.
		return(inList);
	}

	/**
	 *	Executes database opcodes to resolve the midnight offset system parameter
	 *	@param pContext a PortalContext to validate a session
	 *	@return true on success, false o/w
	 */
	private boolean getDBMidnightOffset(PortalContext pContext, FList outList)
	{
		FldPoid fldPoid = FldPoid.getInst();
		FldTemplate fldTemplate = FldTemplate.getInst();
		FldFlags fldFlags = FldFlags.getInst();
		FldName fldName = FldName.getInst();
		FldArgs fldArgs = FldArgs.getInst();
		FldResults fldResults = FldResults.getInst();
		FldParams fldParams = FldParams.getInst();
		FldParamName fldParamName = FldParamName.getInst();
		FldParamValue fldParamValue = FldParamValue.getInst();
		FldBillOffset fldBillOffset = FldBillOffset.getInst();

		// create the search flist
		FList inList = new FList();
		FList flp = null;
		long db = pContext.getCurrentDB();

		inList.set(fldPoid, new Poid(db, DUMMY_ID, "/search"));
		// F1/V1 and F2/V2 refer to args 1 and 2 below: the type-only /config/business_params poid
		// and the name "billing".
		inList.set(fldTemplate, "select X from /config/business_params where F1 = V1 and F2 = V2 ");
		inList.set(fldFlags, 0);
		flp = new FList();
		Poid poid = new Poid(db, DUMMY_ID, "/config/business_params");
		flp.set(fldPoid, poid);
		inList.setElement(fldArgs, 1, flp);
		flp = new FList();
		flp.set(fldName, "billing");
		inList.setElement(fldArgs, 2, flp);
		flp = new FList();
		FList fle = new FList();
		fle.set(fldParamName);
		fle.set(fldParamValue);
		// DUMMY_ID as the element id asks for the name and value of every FldParams element, not
		// just one.
		flp.setElement(fldParams, DUMMY_ID, fle);
		inList.setElement(fldResults, 0, flp);

		// execute the search
		FList result = null;
		FList fl = null;

		try 
		{
			result = pContext.opcode(7, inList);
			result = (FList)result.getElement(fldResults, 0);
        	SparseArray paramList = PricingUtils.getArrayFromFlist(result, fldParams, Constants.EMPTY_ARRAY);
			Enumeration e = paramList.getValueEnumerator();
			while(e.hasMoreElements())
			{
	            fl = (FList)e.nextElement();
        	    // Only the first parameter named billing_cycle_offset is used. Its value must be a
        	    // decimal integer string: "3" stores 3 in FldBillOffset, while a non-numeric value
        	    // raises NumberFormatException and the method returns false.
        	    if ("billing_cycle_offset".equals(fl.get(fldParamName)))
        	    {
        	    // found the offset, so return
        	    	int intOffset = Integer.parseInt((String)fl.get(fldParamValue));
        	    	outList.set(fldBillOffset, intOffset);
        	    	return(true);
        	    }
	        }
        }
        catch(EBufException e)
        {
		    if(DefaultLog.doLog(8))
	            DefaultLog.log(this, 8, e);
            return(false);
        }
        catch(NumberFormatException e)
        {
		    if(DefaultLog.doLog(8))
	            DefaultLog.log(this, 8, e);
            return(false);
        }	        

	    // Reaching here means the search ran but had no such parameter. This still returns false,
	    // which stops getDBBucket and with it populate, populateBucket and updateSnapshot.
	    if(DefaultLog.doLog(8))
		    DefaultLog.log(this, 8, "getDBMidnightOff: Unable to find billing cycle offset in business params");
        return(false);
	}

	/**
	 *	Executes database opcodes to read the beid resources
	 *	@param pContext a PortalContext to validate a session
	 *	@return true on success, false o/w
	 */
	private boolean getDBBeids(PortalContext pContext, FList outList)
	{
		FldPoid fldPoid = FldPoid.getInst();
		FldParameters fldParameters = FldParameters.getInst();
		FldArgs fldArgs = FldArgs.getInst();
		FldResults fldResults = FldResults.getInst();
		FldStatus fldStatus = FldStatus.getInst();
		FldBalances fldBalances = FldBalances.getInst();

		// create the search flist
		FList inList = new FList();
		FList flp = null;
		long db = pContext.getCurrentDB();

		// Searches on STORED_SEARCH_ID carry no template; they name the query in FldParameters
		// instead, here BEID. Impact categories, event map, rum and transition types follow the
		// same pattern.
		inList.set(fldPoid, new Poid(db, STORED_SEARCH_ID, "/search"));
		inList.set(fldParameters, BEID);

		// set up the search for the beids
		flp = new FList();
		Poid poid = new Poid(db, DUMMY_ID, "/config/beid");
		flp.set(fldPoid, poid);
		inList.setElement(fldArgs, 1, flp);
		flp = new FList();
		flp.setElement(fldBalances, DUMMY_ID, null);
		inList.setElement(fldResults, 0, flp);

		// execute the search
		FList activeList = null;

		try 
		{
			FList inFlist = pContext.opcode(7, inList);
			FList resultsElem = (FList)inFlist.getElement(fldResults, 0);
			SparseArray balances = PricingUtils.getArrayFromFlist(resultsElem, fldBalances, Constants.EMPTY_ARRAY);
			java.util.Enumeration enums = balances.getKeyEnumerator();
			while (enums.hasMoreElements())
			{
				int key = ((Integer)enums.nextElement()).intValue();
				activeList = (FList)resultsElem.getElement(fldBalances, key);
				int status =  PricingUtils.getEnumFromFlist(activeList, fldStatus, 0);
				// keep only the active beids
				if (status == 1)
				{
					// Kept entries retain their original element ids, so the balance array in
					// outList may have gaps where inactive entries were dropped.
					outList.setElement(fldBalances, key, activeList);
				}
			}
		}
		catch(EBufException e)
		{
			if(DefaultLog.doLog(8))
				DefaultLog.log(this, 8, e);
			return(false);
		}
		return(true);
	}

	/**
	 *	Executes database opcodes to read the glid resources
	 *	@param pContext a PortalContext to validate a session
	 *	@return true on success, false o/w
	 */
	private boolean getDBGlids(PortalContext pContext, FList outList)
	{
		FldPoid fldPoid = FldPoid.getInst();
		FldTemplate fldTemplate = FldTemplate.getInst();
		FldFlags fldFlags = FldFlags.getInst();
		FldParentSegment fldParentSegment = FldParentSegment.getInst();
		FldGlSegments fldGlSegments = FldGlSegments.getInst();
		FldArgs fldArgs = FldArgs.getInst();
		FldResults fldResults = FldResults.getInst();
		FldValue fldValue = FldValue.getInst();
		FldGlIds fldGlIds = FldGlIds.getInst();

		// create the search flist
		FList inList = new FList();
		FList flp = null;
		FList fle = null;
		FList res = null;
		Poid segPoid;
		long db;

		db = pContext.getCurrentDB();
		inList.set(fldPoid, new Poid(db, DUMMY_ID, "/search"));
		inList.set(fldTemplate, "select X from /config/gl_segment where F1 is null ");
		inList.set(fldFlags, 0);
		flp = new FList();
		fle = new FList();
		fle.set(fldParentSegment, "");
		flp.setElement(fldGlSegments, 0, fle);
		inList.setElement(fldArgs, 1, flp);
		res = new FList();
		res.set(fldValue);
		inList.setElement(fldResults, 0, res);

		// execute the search for the top level segment poid
		try 
		{
			FList inFlist = pContext.opcode(7, inList);
			FList resultsElem = (FList)inFlist.getElement(fldResults, 0);
			// The first search looks for the top gl segment, the one whose parent segment is null;
			// its FldValue is parsed as a poid and becomes the argument of the second search.
			segPoid = Poid.valueOf(resultsElem.get(fldValue));
		}
		catch(EBufException e)
		{
			if(DefaultLog.doLog(8))
				DefaultLog.log(this, 8, e);
			return(false);
		}

		// the top level segment poid is used to search for the gls
		inList = new FList();
		// The second search runs on the database of the segment poid, which need not be the
		// session's current database.
		db = segPoid.getDb();
		inList.set(fldPoid, new Poid(db, DUMMY_ID, "/search"));
		inList.set(fldTemplate, "select X from /config/glid where F1 = V1 ");
		inList.set(fldFlags, 0);
		flp = new FList();
		flp.set(fldPoid, segPoid);
		inList.setElement(fldArgs, 1, flp);
		inList.setElement(fldResults, 0, null);

		// execute the search
		try 
		{
			FList inFlist = pContext.opcode(7, inList);
			FList resultsElem = (FList)inFlist.getElement(fldResults, 0);
			SparseArray glIds = PricingUtils.getArrayFromFlist(resultsElem, fldGlIds);
			// No gl ids is not an error; FldGlIds is simply left unset in outList.
			if (glIds != null)
			{
				outList.set(fldGlIds, glIds);
			}
		}
		catch(EBufException e)
		{
			if(DefaultLog.doLog(8))
				DefaultLog.log(this, 8, e);
			return(false);
		}
		return(true);
	}

	/**
	 *	Executes database opcodes to read the impact categories
	 *	@param pContext a PortalContext to validate a session
	 *	@return true on success, false o/w
	 */
	private boolean getDBImpCategories(PortalContext pContext, FList outList)
	{
		FldPoid fldPoid = FldPoid.getInst();
		FldParameters fldParameters = FldParameters.getInst();
		FldArgs fldArgs = FldArgs.getInst();
		FldResults fldResults = FldResults.getInst();
		FldImpactCategories fldImpactCategories = FldImpactCategories.getInst();

		// create the search flist
		FList inList = new FList();
		FList flp = null;
		long db = pContext.getCurrentDB();

		inList.set(fldPoid, new Poid(db, STORED_SEARCH_ID, "/search"));
		inList.set(fldParameters, IMPACT_CATEGORY);
		flp = new FList();
		Poid poid = new Poid(db, DUMMY_ID, "/config/impact_category");
		flp.set(fldPoid, poid);
		inList.setElement(fldArgs, 1, flp);
		flp = new FList();
		flp.setElement(fldImpactCategories, DUMMY_ID, null);
		inList.setElement(fldResults, 0, flp);

		// execute the search
		try 
		{
			FList resultsFlist = pContext.opcode(7, inList);
			FList resultsElem = (FList)resultsFlist.getElement(fldResults, 0);
			SparseArray impactCats = PricingUtils.getArrayFromFlist(resultsElem, fldImpactCategories);
			// No impact categories is not an error; the field is left unset.
			if (impactCats != null)
			{
				outList.set(fldImpactCategories, impactCats);
			}
		}
		catch(EBufException e)
		{
			if(DefaultLog.doLog(8))
				DefaultLog.log(this, 8, e);
			return(false);
		}
		return(true);
	}

	/**
	 *	Executes database opcodes to read the auth codes used with provisioning tags
	 *	@param pContext a PortalContext to validate a session
	 *	@return true on success, false o/w
	 */
	private boolean getDBProdAuthCodes(PortalContext pContext, FList outList)
	{
		FldPoid fldPoid = FldPoid.getInst();
		FldProdProvisioningTags fldProdProvisioningTags = FldProdProvisioningTags.getInst();

		// create the request flist
		FList inList = new FList();
		inList.set(fldPoid, pContext.getUserID());

		// execute the opcode
		try 
		{
			FList resultsFlist = pContext.opcode(419, inList);
			SparseArray prodProvisioningTags = PricingUtils.getArrayFromFlist(resultsFlist, fldProdProvisioningTags);
			// A response without provisioning tags is accepted; outList just lacks the field.
			if (prodProvisioningTags != null)
			{
				outList.set(fldProdProvisioningTags, prodProvisioningTags);
			}

		}
		catch(EBufException e)
		{
			if(DefaultLog.doLog(8))
				DefaultLog.log(this, 8, e);
			return(false);
		}
		return(true);
	}

	/**
	 *	Executes database opcodes to read the service types
	 *	@param pContext a PortalContext to validate a session
	 *	@return true on success, false o/w
	 */
	private boolean getDBServiceTypes(PortalContext pContext, FList outList)
	{
		FldServices fldServices = FldServices.getInst();

		// read service names from database

		FldPoid fldPoid = FldPoid.getInst();
		FldParameters fldParameters = FldParameters.getInst();
		FldArgs fldArgs = FldArgs.getInst();
		FldResults fldResults = FldResults.getInst();
		FldEventMap fldEventMap = FldEventMap.getInst();

		// get the service specifications
		if (!getObjSpecs(pContext, outList, "/service", fldServices))
		{
			return(false);
		}

		// This call writes into the same fldServices array as the "/service" call above, keyed by
		// the server's element ids. An id returned by both calls keeps only the entry from this
		// one.
		if (!getObjSpecs(pContext, outList, "/service/*", fldServices))
		{
			return(false);
		}

		// create the search flist
		FList inList = new FList();
		FList flp = null;
		long db = pContext.getCurrentDB();

		inList.set(fldPoid, new Poid(db, STORED_SEARCH_ID, "/search"));
		inList.set(fldParameters, "event_map");
		flp = new FList();
		Poid poid = new Poid(db, DUMMY_ID, "/config/event_map");
		flp.set(fldPoid, poid);
		inList.setElement(fldArgs, 1, flp);
		inList.setElement(fldResults, 0, null);

		// execute the search
		try 
		{
			FList resultsFlist = pContext.opcode(7, inList);
			FList result = resultsFlist.getElement(fldResults, 0);
			SparseArray eventMap = result.get(fldEventMap);
			// A missing event map is accepted; only the service specifications are then present.
			if (eventMap != null)
			{
				outList.set(fldEventMap, eventMap);
			}
		}
		catch(EBufException e)
		{
			if(DefaultLog.doLog(8))
				DefaultLog.log(this, 8, e);
			return(false);
		}
		return(true);
	}

	/**
	 *	Executes database opcodes to read the event types and generically
	 *	construct FList event trees
	 *	@param pContext a PortalContext to validate a session
	 *	@return true on success, false o/w
	 */
	private boolean getDBEventTypes(PortalContext pContext, FList outList)
	{
		FldEvents fldEvents = FldEvents.getInst();

		// read event names from the database

		FldPoid fldPoid = FldPoid.getInst();
		FldParameters fldParameters = FldParameters.getInst();
		FldArgs fldArgs = FldArgs.getInst();
		FldResults fldResults = FldResults.getInst();
		FldRumMap fldRumMap = FldRumMap.getInst();


		if (!getObjSpecs(pContext, outList, "/event", fldEvents))
		{
			return(false);
		}

		// As with services, both calls fill fldEvents by element id, and this second call replaces
		// any entry whose id the first call also used.
		if (!getObjSpecs(pContext, outList, "/event/*", fldEvents))
		{
			return(false);
		}

		// create the search flist
		FList inList = new FList();
		FList flp = null;
		long db = pContext.getCurrentDB();

		inList.set(fldPoid, new Poid(db, STORED_SEARCH_ID, "/search"));
		inList.set(fldParameters, "rum");
		flp = new FList();
		Poid poid = new Poid(db, DUMMY_ID, "/config/rum");
		flp.set(fldPoid, poid);
		inList.setElement(fldArgs, 1, flp);
		inList.setElement(fldResults, 0, null);

		// execute the search
		try 
		{
			FList resultsFlist = pContext.opcode(7, inList);
			FList result = resultsFlist.getElement(fldResults, 0);
			SparseArray rumMap = result.get(fldRumMap);
			// A missing rum map is accepted; only the event specifications are then present.
			if (rumMap != null)
			{
				outList.set(fldRumMap, rumMap);
			}
		}
		catch(EBufException e)
		{
			if(DefaultLog.doLog(8))
				DefaultLog.log(this, 8, e);
			return(false);
		}
		return(true);
	}

	/**
	 *	Executes database opcodes to get zone maps
	 *	@param pContext a PortalContext to validate a session
	 *	@return true on success, false o/w
	 */
	private boolean getDBZoneMaps(PortalContext pContext, FList outList)
	{
		FldPoid fldPoid = FldPoid.getInst();
		FldProgramName fldProgramName = FldProgramName.getInst();
		FldZonemaps fldZonemaps = FldZonemaps.getInst();

		// generate zone info
		long db = pContext.getCurrentDB();
		FList inList = new FList();
		inList.set(fldPoid, new Poid(db, DUMMY_ID, "/zonemap"));
		inList.set(fldProgramName, PricingCenter.getAppName());

		// execute the opcode
		try 
		{
			// The request carries a type-only /zonemap poid and the application name; the
			// response's FldZonemaps array is copied as is, and its absence is not an error.
			FList response = pContext.opcode(1002, inList);
			SparseArray zonemaps = PricingUtils.getArrayFromFlist(response, fldZonemaps);
			if (zonemaps != null)
			{
				outList.set(fldZonemaps, zonemaps);
			}
		}
		catch(EBufException e)
		{
			if(DefaultLog.doLog(8))
				DefaultLog.log(this, 8, e);
			return(false);
		}
		return(true);
	}

	/**
	 *	Executes database opcodes to get tax supplier ids
	 *	@param pContext a PortalContext to validate a session
	 *	@return true on success, false o/w
	 */
	private boolean getDBSupplierIDs(PortalContext pContext, FList outList)
	{
		FldPoid fldPoid = FldPoid.getInst();
		FldResults fldResults = FldResults.getInst();
		FldName fldName = FldName.getInst();
		FldSupplierName fldSupplierName = FldSupplierName.getInst();
		FldTaxSupplier fldTaxSupplier = FldTaxSupplier.getInst();
		FldTaxes fldTaxes = FldTaxes.getInst();

		// read provider IDs from the database
		FList inList = new FList();
		inList.set(fldPoid, pContext.getUserID());

		try 
		{
			FList resultsFlist = pContext.opcode(551, inList);
			SparseArray results = PricingUtils.getArrayFromFlist(resultsFlist, fldResults, Constants.EMPTY_ARRAY);
			java.util.Enumeration  enums = results.getKeyEnumerator();
			while (enums.hasMoreElements())
			{
				int key = ((Integer)enums.nextElement()).intValue();
				FList flList = results.elementAt(key);
				FList taxes = new FList();
				String supplierName = (String)flList.get(fldName);
				// Each result element becomes a FldTaxes entry under the same element id, pairing
				// the FldTaxSupplier value with the server's FldName copied into FldSupplierName.
				taxes.set(fldTaxSupplier, flList.get(fldTaxSupplier));
				taxes.set(fldSupplierName, supplierName);
				outList.setElement(fldTaxes, key, taxes);
			}
		}
		catch(EBufException e)
		{
			if(DefaultLog.doLog(8))
				DefaultLog.log(this, 8, e);
			return(false);
		}
		return(true);
	}

	/**
	 *	Executes database opcodes to get transition types
	 *	@param pctx a PortalContext to validate a session
	 *	@return always true; search failures are only logged
	 */
	private boolean getDBTransitions(PortalContext pctx, FList outList)
	{
		// generate search flist
		FList inList = new FList();
		Poid p1 = new Poid(pctx.getCurrentDB(), STORED_SEARCH_ID, "/search");
		Poid p2 = new Poid(pctx.getCurrentDB(), DUMMY_ID, "/config/transition_type");
		FldPoid fp = FldPoid.getInst();
		FldArgs fa = FldArgs.getInst();
		FldResults fr = FldResults.getInst();
		FldTransitions fd = FldTransitions.getInst();
		inList.set(fp, p1);

		// generate a search
		FList f = new FList();
		f.set(fp, p2);
		inList.setElement(fa, 1, f);
		// The results template is an element with no fields, keyed by DUMMY_ID, unlike the other
		// searches, which use element 0.
		inList.setElement(fr, DUMMY_ID);

		try
		{
			// Failures are logged here and not reported, so the transition list may end up empty
			// while loading goes on.
			FList resultsFlist = pctx.opcode(7, inList);
			SparseArray results = (SparseArray)resultsFlist.get(fr);
			// Only one element of the results array is read; transitions held in any other result
			// element are not collected.
			SparseArray transition = results.getAnyElement().get(fd);
			if (transition != null)
			{
				int dummyKey = PricingUtils.elementCount(outList, FldTransitions.getInst());
				Enumeration e = transition.getValueEnumerator();
				while(e.hasMoreElements())
				{
					FList fl = (FList)e.nextElement();
					// dummyKey is incremented before each insert, so new keys continue after the
					// current transition count. With 2 entries already present, three transitions
					// go to keys 3, 4 and 5.
					dummyKey++;
					outList.setElement(fd, dummyKey, fl);
				}
			}
		}
		catch(EBufException e)
		{
			if(DefaultLog.doLog(8))
				DefaultLog.log(this, 8, e);
		}
		return(true);
	}

	/** 
	 *  Executes database opcodes to resolve the object specifications for account types
	 *	@param pContext a PortalContext to execute the opcode
	 */
	private boolean getDBAccountType(PortalContext pContext, FList outList)
	{
		// Account specifications go into FldAccounts, keyed by the server's element ids.
		return(getObjSpecs(pContext, outList, "/account", FldAccounts.getInst()));
	}

	private boolean getObjSpecs(PortalContext pContext, FList outList, String objectType, ArrayField dataType)
	{

		// read object specifications from the database
		FldPoid fp = FldPoid.getInst();
		FldFieldName fldFieldName = FldFieldName.getInst();
		FldName fn = FldName.getInst();
		FldObjDesc fdd = FldObjDesc.getInst();
		FldObjElem fde = FldObjElem.getInst();
		FList inList = new FList();
		inList.set(fp, pContext.getUserID());
		FList elem = new FList();
		elem.set(fn, objectType);
		inList.setElement(fdd, 0, elem);

		try 
		{
			// get a master list of the descriptions
			FList acctSpecs = pContext.opcode(577, inList);

			// build a table of specification names
			SparseArray acctArray = PricingUtils.getArrayFromFlist(acctSpecs, fdd, Constants.EMPTY_ARRAY);
			Enumeration acctEnum = acctArray.getKeyEnumerator();
			int acctKey;
			while (acctEnum.hasMoreElements())
			{
				acctKey = ((Integer)acctEnum.nextElement()).intValue();
				String acctSpecName = acctSpecs.getElement(fdd, acctKey).get(fn);

				FList acctSpecDetail = new FList();
				// Entries are stored under the element id the server returned. When a second call
				// writes into the same array, an entry with the same id replaces the earlier one.
				outList.setElement(dataType, acctKey, acctSpecDetail);

				acctSpecDetail.set(fn, acctSpecName);

				// iterate through the list of specifications and add their
				// pin names to our data structure

				SparseArray spArray = PricingUtils.getArrayFromFlist(acctSpecs.getElement(fdd, acctKey), fde, Constants.EMPTY_ARRAY);
				Enumeration spEnum = spArray.getKeyEnumerator();
				while(spEnum.hasMoreElements())
				{
					int spKey = ((Integer)spEnum.nextElement()).intValue();
					String spName = (String)spArray.elementAt(spKey).get(fldFieldName);
					Field fld = Field.fromPINName(spName);
					if (fld == null)
					{
						// look up the field definition on the server
						fld = getNameIdField(pContext, spName);
					}

					// spFL is null for field types that setFieldName does not record. Type 10 is
					// one it records, so spFL is always set when the composite branch below runs.
					FList spFL = setFieldName(fld, acctSpecDetail, spName, spKey);
					// type 10: composite field
					if (fld.getTypeID() == 10)
					{
						// we must now add the names of all the composite items
						// for this particular element, so iterate through all
						// of the composite item list
						SparseArray compositeFr = PricingUtils.getArrayFromFlist(
							 acctSpecs.getElement(fdd, acctKey).getElement(
								fde, spKey), fde, Constants.EMPTY_ARRAY);
						Enumeration cfl = compositeFr.getKeyEnumerator();
						// Only one level of nesting is walked. A composite inside a composite gets
						// its own entry under spFL, but its items are not added.
						while(cfl.hasMoreElements())
						{
							int spKeyc = ((Integer)cfl.nextElement()).intValue();
							String spNameC = (String)compositeFr.elementAt(spKeyc).get(fldFieldName);
							Field fldC = Field.fromPINName(spNameC);
							if (fldC == null)
							{
								// look up the field definition on the server
								fldC = getNameIdField(pContext, spNameC);
							}

							setFieldName(fldC, spFL, spNameC, spKeyc);
						}
					}
				}
			}
		}
		catch(EBufException e)
		{
			if(DefaultLog.doLog(8))
				DefaultLog.log(this, 8, e);
			return(false);
		}
		return(true);
	}

	private Field getNameIdField(PortalContext pContext, String fieldName) throws EBufException
	{
		FldPoid fp = FldPoid.getInst();
		FldField ff = FldField.getInst();
		FldFieldName fldFieldName = FldFieldName.getInst();
		FldFieldNum fldFieldNum = FldFieldNum.getInst();
		FldFieldType fldFieldType = FldFieldType.getInst();
		
		FList inList = new FList();
		inList.set(fp, pContext.getUserID());
		FList flp = new FList();
		flp.set(fldFieldName, fieldName);
		inList.setElement(ff, 0, flp);
		// Opcode failures propagate to getObjSpecs, which logs them and returns false for the
		// whole specification read.
		FList fl = pContext.opcode(575, inList);
		fl = fl.getElement(ff, 0);
		// field id: number in the low 24 bits, type in the high bits
		int type = fl.get(fldFieldNum).intValue() & 0xFFFFFF;
		// Example: field number 100 with type 5 gives (5 << 24) | 100 = 83886180. A number above
		// 0xFFFFFF loses its upper bits, so 0x1000064 also yields 100.
		type |= fl.get(fldFieldType).intValue() << 24;
		Field fld = Field.fromName(type);
		return(fld);
	}

	private FList setFieldName(Field f, FList spFL, String spName, int spKey)
	{
		FldObjElem fde = FldObjElem.getInst();
		FldFieldName fldFieldName = FldFieldName.getInst();
		FList spFlist2 = null;
		switch (f.getTypeID())
		{
			case 1:
			case 3:
			case 5:
			case 8:
			case 10:
			case 14:
				spFlist2 = new FList();
				spFL.setElement(fde,spKey, spFlist2);
				spFlist2.set(fldFieldName, spName);
				break;
			default:
				break;
		}
		return(spFlist2);
	}


	/**
	 *	Adds a pricing object or its name to a set
	 *	@param i Iterator contains the objects to store
	 *	@param set the Set to store the objects or object names
	 *	@param operation ADD_NAME to store names, ADD_OBJECT to store objects
	 */
	private void addToSet(Iterator i, Set set, boolean operation)
	{
		while(i.hasNext())
		{
			// Only plan lists, plans, deals, products and discounts are collected; any other
			// element from the iterator is skipped without notice.
			Object o = i.next();
			if (o instanceof PlanList)
			{
				if (operation == ADD_NAME)
				{
					set.add(((PlanList)o).getName());
				}
				else
				{
					// Objects are deduplicated by name, not by equals, and the first one added
					// wins. The callers add list tree elements before snapshot elements, so an
					// edited element hides the snapshot element with the same name.
					if (!isAlreadyInSet(set, o))
					{
						set.add((PlanList)o);
					}
				}
			}
			else if (o instanceof Plan)
			{
				if (operation == ADD_NAME)
				{
					set.add(((Plan)o).getName());
				}
				else
				{
					if (!isAlreadyInSet(set, o))
					{
						set.add((Plan)o);
					}
				}
			}
			else if (o instanceof Deal)
			{
				if (operation == ADD_NAME)
				{
					set.add(((Deal)o).getName());
				}
				else
				{
					if (!isAlreadyInSet(set, o))
					{
						set.add((Deal)o);
					}
				}
			}
			else if (o instanceof Product)
			{
				if (operation == ADD_NAME)
				{
					set.add(((Product)o).getName());
				}
				else
				{
					if (!isAlreadyInSet(set, o))
					{
						set.add((Product)o);
					}
				}
			}
			else if (o instanceof Discount)
			{
				if (operation == ADD_NAME)
				{
					set.add(((Discount)o).getName());
				}
				else
				{
					if (!isAlreadyInSet(set, o))
					{
						set.add((Discount)o);
					}
				}
			}
		}
	}
	
	private boolean isAlreadyInSet(Set set, Object obj) 
	{
		Iterator iter = set.iterator();
		// Every member of the set is cast to the type of obj, so the set must hold elements of one
		// type only; a mixed set would throw ClassCastException. Matching is by name in a linear
		// scan, so filling a set with n objects costs on the order of n squared comparisons.
		if(obj instanceof PlanList)
		{
			while(iter.hasNext())
			{
				if(((PlanList)iter.next()).getName().equals(((PlanList)obj).getName()))
				{
					return true;
				}
			}
		}
		else if(obj instanceof Plan)
		{
			while(iter.hasNext())
			{
				if(((Plan)iter.next()).getName().equals(((Plan)obj).getName()))
				{
					return true;
				}
			}
		}
		else if(obj instanceof Deal)
		{
			while(iter.hasNext())
			{
				if(((Deal)iter.next()).getName().equals(((Deal)obj).getName()))
				{
					return true;
				}
			}
		}
		else if(obj instanceof Product)
		{
			while(iter.hasNext())
			{
				if(((Product)iter.next()).getName().equals(((Product)obj).getName()))
				{
					return true;
				}
			}
		}
		else if(obj instanceof Discount)
		{
			while(iter.hasNext())
			{
				if(((Discount)iter.next()).getName().equals(((Discount)obj).getName()))
				{
					return true;
				}
			}
		}
		
		return false;
	}

	/**
	 * Checks whether a planlist is already in the list tree;
	 * planlists can have the same name only if their type is different
	 * 
	 * @param planListName name of planlist
	 * @param planListType type of planlist
	 * @return true if the planlist is already populated in the tree
	 */
	private boolean isPlanListInListTree(String planListName, String planListType)
	{
		// The same test as isPlanListNameInSnapshot, run against the list tree;
		// getUniquePlanListNameForListTree loops on it.
		Iterator i = mTreeView.getSnapTree().getPlanListIterator();
		PlanList element = null;
		while(i.hasNext())
		{
			element = (PlanList)i.next();
			if (planListName.equals(element.getName()) && planListType.equals(element.getType()))
			{
				return(true);
			}
		}
		return(false);
	}
	
	public void disposeAllResources()
	{
		// The bucket and snapshot are emptied before their references are dropped. Afterwards any
		// method that reads the bucket, snapshot or tree view throws NullPointerException. The
		// static mPricingCenter is left as is.
		if (mBucket != null)
		{
			mBucket.init();
		}
		mBucket = null;

		if (mSnapTree != null)
		{
			mSnapTree.clear();
			mSnapTree.disposeAllResources();
		}
		mSnapTree = null;
		mTreeView = null;
		mfileName = null;
		mBundle = null;
	}

}
