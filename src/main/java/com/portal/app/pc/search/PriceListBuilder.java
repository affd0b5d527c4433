/*
 * Fetches pricing objects (products, plans, plan lists, deals, discounts, sponsorships) through
 * the connection held in ctx and shapes them into FLists, reading the name of each referenced
 * object and attaching related transitions, dependencies and best-pricing records. buildPriceList
 * takes poids, splits every type except /product into batches of DOWNLOAD_BATCH_SIZE, runs
 * buildPriceListBatch on each batch and merges the per-batch arrays; the String overload takes
 * names in one pass. Each type goes through search, which builds its template in a
 * FixedLengthStringBuilder capped at SEARCH_TEMPLATE_MAX_LENGTH, and then through a build method
 * that fills in names one read at a time. Both public entry points set ctx before any private
 * method uses it, and the shared objectArrayMap chooses the output array field for each type.
 */
package com.portal.app.pc.search;

import com.portal.app.pc.PricingCenter;
import com.portal.loadpricelist.PLValidityDates;
import com.portal.pcm.ArrayField;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldBestPricing;
import com.portal.pcm.fields.FldDealName;
import com.portal.pcm.fields.FldDealObj;
import com.portal.pcm.fields.FldDeals;
import com.portal.pcm.fields.FldDependeeName;
import com.portal.pcm.fields.FldDependeeObj;
import com.portal.pcm.fields.FldDependencies;
import com.portal.pcm.fields.FldDependentName;
import com.portal.pcm.fields.FldDependentObj;
import com.portal.pcm.fields.FldDiscName;
import com.portal.pcm.fields.FldDiscountObj;
import com.portal.pcm.fields.FldDiscounts;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldFromName;
import com.portal.pcm.fields.FldFromObj;
import com.portal.pcm.fields.FldMembers;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldObject;
import com.portal.pcm.fields.FldPlan;
import com.portal.pcm.fields.FldPlanLists;
import com.portal.pcm.fields.FldPlanObj;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldProdName;
import com.portal.pcm.fields.FldProductObj;
import com.portal.pcm.fields.FldProducts;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldServices;
import com.portal.pcm.fields.FldSponsorships;
import com.portal.pcm.fields.FldTemplate;
import com.portal.pcm.fields.FldToName;
import com.portal.pcm.fields.FldToObj;
import com.portal.pcm.fields.FldTransitions;
import com.portal.pcm.fields.FldType;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

/**
 ********************************************************************************
 * Price List Builder builds different component of pricelist
 */
public class PriceListBuilder
{
	/**
	 * Connection that every search and read goes through. buildPriceList sets it on first use and
	 * the name-based buildPriceListBatch resets it on every call, so no private method may run
	 * before one of those has set it.
	 */
	PortalContext ctx = null;
	/**
	 * Number of poids sent per search in buildPriceList. It is static, so it is reassigned each
	 * time an instance is constructed, and the value read by the last constructor is the one in
	 * force.
	 */
	public static int DOWNLOAD_BATCH_SIZE;
	/**
	 * Cap on the search template length in characters. A poid search that would exceed it throws
	 * StringIndexOutOfBoundsException, which buildPriceList handles by halving the batch.
	 */
	private static final int SEARCH_TEMPLATE_MAX_LENGTH = 2000;
	
	/**
	 * Instance handed out by getPriceListBuilder, created on its first call.
	 */
	private static PriceListBuilder builder = null;
	
	/**
	 * HashMap used to store the fields of the various types of searches
	 */
	HashMap<String, ArrayField> objectArrayMap = null;
	
	/**
	 * Maps each batched object type to the array field its results are stored under in the
	 * returned FList. /product is absent because products bypass batching and come back under
	 * FldProducts.
	 */
	public PriceListBuilder() {
		objectArrayMap = new HashMap<String, ArrayField>();
		objectArrayMap.put( "/group/plan_list",  FldPlanLists.getInst());
		objectArrayMap.put( "/plan", FldPlan.getInst() );
		objectArrayMap.put( "/deal", FldDeals.getInst() );
		objectArrayMap.put( "/discount", FldDiscounts.getInst() );
		objectArrayMap.put( "/sponsorship", FldSponsorships.getInst() );
		
		// The batch size comes from the application property pricelist.search.download.batchsize,
		// with "100" used when the property is unset. A value that does not parse as an int, such
		// as "abc", is logged at level 2 and replaced by 100.
		String properties = 
			PricingCenter.getInstance().getApplicationServices().getProperties().
				getProperty("pricelist.search.download.batchsize", "100");
			try {
				DOWNLOAD_BATCH_SIZE	= Integer.parseInt(properties);
								
			} catch (NumberFormatException e) {
				if (DefaultLog.doLog(2))
					DefaultLog.log(this, 2, e);
				
				DOWNLOAD_BATCH_SIZE = 100;
				
			}
	}
	
	/**
	 * Returns the singleton instance of this class.
	 */

	public static PriceListBuilder getPriceListBuilder() {
		// Creates the instance on the first call; later calls return that same object.
		if ( builder == null) {
			builder = new PriceListBuilder();
		}
		return builder; 
	}
	
	/**
	 *  This method builds components of pricelist given the array of components's
	 *  Poids passed to it in parameter.
	 * 
	 * @param objs array of the price list components' Poids that needs to be populated.
	 * 
	 * @return All the searched objects specified in the param  'objs', is contained in the
	 * 			FList.
	 * @throws EBufException
	 */
	public FList buildPriceList( Poid[] objs ) throws EBufException{
		// The connection is fetched only here, on the first call. Later calls keep it unless the
		// name-based buildPriceListBatch replaces it.
		if ( ctx == null ) {
			ctx =  PricingCenter.getInstance().getCombinedConnection();
		}
		FList retFlist = null; 		
		// nothing to do if no objects in the request
		if ( objs.length <= 0) return retFlist;
		
		// The type of the first poid decides the handling for the whole array, so every poid
		// passed is treated as that type.
		String objectType = objs[0].getType();
		
		// Products are read one at a time in searchProduct, with no batching and no template
		// limit.
		if ( objectType.equals("/product") ) {
			retFlist = searchProduct(objs);
			
		}else{		
			retFlist = new FList();
			int count = objs.length;
			int i =0;
			// Per-batch results are collected in these four arrays and put into retFlist only
			// after all batches finish.
			SparseArray retObjs = new SparseArray();
			SparseArray retDependencies = new SparseArray();
			SparseArray retTransitions = new SparseArray();
			SparseArray retBestPricings = new SparseArray();
			
			// downloading batch size of # of price list objects.
			// set page size 
			int size = DOWNLOAD_BATCH_SIZE;
			// Trace with DOWNLOAD_BATCH_SIZE 100 and 250 poids: batches start at 0, 100 and 200,
			// and the last one holds 50 because copyArray clamps it. If the batch at 100 overflows
			// the template, size drops to 50 and i stays at 100, so batches then run at 100, 150
			// and 200.
			while (  i < count ) {
				// FixedLengthStringBuilder will throw StringIndexOutOfBoundsException 
				// if size of template doesn't fit in the given length (SEARCH_TEMPLATE_MAX_LENGTH).	
					try {
						
						// For plans, discounts and deals, buildPriceListBatch also adds
						// transitions, dependencies or best pricing. Each of those fields is
						// copied over only when this batch returned it.
						FList buildPriceList = buildPriceListBatch( copyArray(objs, i, size) );
						
						// The main objects sit under the field objectArrayMap gives for the type,
						// for example FldPlan for /plan.
						appendArray( retObjs, buildPriceList.get(objectArrayMap.get(objectType)) );
						
						if ( buildPriceList.hasField(FldDependencies.getInst() ) ) {
							appendArray( retDependencies, buildPriceList.get(FldDependencies.getInst()) );
						}
						
						if ( buildPriceList.hasField(FldTransitions.getInst() ) ) {
							appendArray( retTransitions, buildPriceList.get(FldTransitions.getInst()) );
						}
						
						if ( buildPriceList.hasField(FldBestPricing.getInst() ) ) {
							appendArray( retBestPricings, buildPriceList.get(FldBestPricing.getInst()) );
						}
						
					} catch (StringIndexOutOfBoundsException e) {
						// size of downloading batch reduce by half
						size = size / 2;
						// If batch size is less than 1, build fails.
						if ( size < 1 ) {
							if (DefaultLog.doLog(2))
								DefaultLog.log(this, 2, e);
							
							// Reached when even a batch of one poid does not fit: halving 1 gives
							// 0. Stopping when size drops below 1 ends the loop with an
							// EBufException instead of retrying the same poid forever.
							throw new EBufException( 7, "template size exceeded" );
						}
						
						// retry the same objects with the smaller batch
						continue;
					}
					
					// i advances only after a batch succeeds, by the size that batch used. A
					// reduced size stays in force for all remaining batches.
					i += size;
			}
			// The main array is set even when it is empty, whereas the other three fields are set
			// only if some batch returned entries for them.
			retFlist.set(objectArrayMap.get(objectType), retObjs);
			
			// set others only if data has been found.
			if ( !retDependencies.isEmpty() )
				retFlist.set(FldDependencies.getInst(), retDependencies);
			
			if ( !retTransitions.isEmpty() )
				retFlist.set(FldTransitions.getInst(), retTransitions);
			
			if ( !retBestPricings.isEmpty() )
				retFlist.set(FldBestPricing.getInst(), retBestPricings);
		}
		
		return retFlist;
	}
	
	// Appends src to dest.
	private SparseArray appendArray( SparseArray dest, SparseArray src) {		
		// Elements are added through add without an index, so element indexes from src are not
		// carried into dest.
		Enumeration enumerator = src.getValueEnumerator();
		while ( enumerator.hasMoreElements() ) {
			dest.add( (FList) enumerator.nextElement() );
		}
		return dest;
	}
	
	
	/**
	 * This method is builds local pricemodel given an array of Poids.
	 *
	 * @param obj	array of the price list components' Poids that needs to be populated.
	 * 
	 * @return All the searched objects specified in the param  'obj', is contained in the
	 * 			FList.
	 * @throws EBufException
	 */
	private FList buildPriceListBatch( Poid[] obj) 	throws EBufException {
		// Returns null for an empty array. It also returns null for a type that none of the
		// branches below handles.
		FList retFlist = null;
		if ( obj.length <= 0 ) return retFlist;
		
		String objType = obj[0].getType();
			
		if ( objType.equals("/product") ) {
			retFlist =  searchProduct(obj);
			
		} else if ( objType.equals("/discount") ) {	
			// Each branch first runs search on the poids and shapes the results. It then appends
			// the related searches, which run one query per poid.
			retFlist = buildDiscountObj( search( obj, objType ) );
			retFlist.append( searchDisocuntDependencies(obj) );
		
		} else if ( objType.equals("/plan") ){
			// The related searches use the poids passed in, so transitions and dependencies are
			// looked up even for a poid that the main search did not return.
			retFlist = buildPlanObj( search( obj, objType ) );
			retFlist.append( searchTransitionAndGCObjs(obj) );	
			retFlist.append( searchPlanDependencies(obj) );		
			
		} else if ( objType.equals("/group/plan_list") ) {
			retFlist = buildPlanListObj( search( obj, objType ) );
			
		} else if ( objType.equals("/deal") ) {
			retFlist = buildDealObj( search( obj, objType ) );
			retFlist.append( searchDealTransitionObjs(obj) );	
			retFlist.append( searchDealDependencies(obj) );
			retFlist.append( searchBestPricingObjs(obj) );	
			
		} else if ( objType.equals("/sponsorship") ) {		
			retFlist = buildChargeShareObj(
					search( obj, objType ) );
		}
		
		return retFlist;
	}
	
	// Appends the elements of field in src to the same field of dest. An object dest already holds
	// is skipped: a transition or dependency between two objects of the batch is found for both.
	private void appendField( FList dest, FList src, ArrayField field ) throws EBufException {
		// A missing field in src leaves dest untouched. The first time the field is seen, the
		// array from src is set into dest as it is.
		if ( !src.hasField( field ) ) return;
		if ( !dest.hasField( field ) ) {
			dest.set( field, src.get( field ) );
			return;
		}
		// The poid list is taken once, before any adding, so elements of src are compared only
		// with what dest held on entry and not with each other.
		SparseArray destArray = dest.get( field );
		ArrayList poids = new ArrayList();
		Enumeration e = destArray.getValueEnumerator();
		while ( e.hasMoreElements() ) {
			poids.add( ((FList) e.nextElement()).get( FldPoid.getInst() ) );
		}
		e = src.get( field ).getValueEnumerator();
		while ( e.hasMoreElements() ) {
			FList element = (FList) e.nextElement();
			if ( !poids.contains( element.get( FldPoid.getInst() ) ) ) {
				destArray.add( element );
			}
		}
	}
	
	/**
	 * Copies at most size poids starting at start. For example, length 250, start 200 and size 100
	 * give len 50, because 250 is not greater than 300.
	 */
	private Poid[] copyArray( Poid[] obj, int start, int size ) {
		int len = obj.length > start + size ? size : obj.length - start;
		Poid[] poidArray = new Poid[len];
		
		for ( int i = 0; i < len; i++ ) {
			poidArray[i] = obj[start+i];
		}
		return poidArray;  
	}
	
	/**
	 * This method is builds local pricemodel given an array of component names.
	 *
	 * @param obj	array of the price list component's name that needs to be populated.
	 * @param objType	Type of the object. ex. Plan, Plan List.
	 * 
	 * @return All the searched objects specified in the param  'obj', is contained in the
	 * 			FList.
	 * @throws EBufException
	 */
	public FList buildPriceListBatch( String[] obj, String objType ) throws EBufException {
		
		// Unlike the poid overload, this one replaces ctx on every call and does no batching. A
		// template longer than SEARCH_TEMPLATE_MAX_LENGTH therefore reaches the caller as
		// StringIndexOutOfBoundsException.
		ctx = PricingCenter.getInstance().getCombinedConnection();		
		FList retFlist = null;
		
		if ( obj.length <= 0 ) return retFlist;
		
		// objType comes from the caller because names carry no type. A type that none of the
		// branches handles returns null.
		if ( objType.equals("/product") ) {
			retFlist =  searchProduct(obj);
		
		} else if ( objType.equals("/discount") ) {
			 retFlist = buildDiscountObj(
					search( obj, objType ) );
			 // The related searches need poids, so they are taken from the objects the name search
			 // returned, via getPoids on the type's array field.
			 retFlist.append( searchDisocuntDependencies(
					 getPoids( retFlist, objectArrayMap.get(objType) ) ) );
		
		} else if ( objType.equals("/plan") ) {
			 retFlist = buildPlanObj(
					search( obj, objType ) );
			 Poid[] poids = getPoids( retFlist, objectArrayMap.get(objType) );
			 retFlist.append( searchTransitionAndGCObjs(poids) );
			 retFlist.append( searchPlanDependencies(poids) );
			
		} else if ( objType.equals("/group/plan_list") ) {
			 retFlist = buildPlanListObj(
					search(obj, objType ) );
			
		} else if ( objType.equals("/deal") ) {
			 retFlist = buildDealObj(
					search( obj, objType ) );
			  Poid[] poids = getPoids( retFlist, objectArrayMap.get(objType) );
			 retFlist.append( searchDealTransitionObjs(poids) );
			 retFlist.append( searchDealDependencies(poids) );	
			 retFlist.append( searchBestPricingObjs(poids) );
			 
		} else if ( objType.equals("/sponsorship") ) {
			 retFlist = buildChargeShareObj(
					search(obj, objType ) );
		}
		
		return retFlist;
	}
	
	/**
	 * Collects FldPoid from each element of field in enumeration order, into an array with one
	 * slot per element.
	 */
	private Poid[] getPoids( FList flist, ArrayField field) throws EBufException {
		SparseArray sparseArray = flist.get( field );
		
		Poid[] poids = new Poid[sparseArray.size()];
		
		Enumeration enumeration = sparseArray.getValueEnumerator();
		
		int i = 0;
		while ( enumeration.hasMoreElements() ) {
			FList elem = (FList) enumeration.nextElement();
			poids[i] = elem.get(FldPoid.getInst()); 
			i++;
		}
		return poids;
	}
	
	
	
	
	/**
	 * 	Class FixedLengthStringBuilder provides the facility to append Strings and
	 *  is restricted to a fixed length.
	 *  
	 */
	class FixedLengthStringBuilder {
		private StringBuilder data = null;
		private int maxLength = 0;
		
		FixedLengthStringBuilder(int length) {
			data = new StringBuilder();
			maxLength = length;
		}
		
		/**
		 * The length check runs before appending, so a rejected piece leaves the content
		 * unchanged. The exception carries the length that would have resulted: for example, 1990
		 * characters held plus 15 new gives 2005.
		 */
		public StringBuilder append(String str) throws StringIndexOutOfBoundsException{
			if ( data.length() + str.length() > maxLength ) {
				throw new StringIndexOutOfBoundsException( data.length() + str.length() );
			}
			return data.append(str);
		}
		
		public String toString() {
			return data.toString();
		}
	}
	
	
	/**
	 * 	Executes the search object.
	 */
	private FList search(Object[] objs, String objectType) throws EBufException {
		// Accepts a Poid[] or a String[] and returns null for any other array type.
		Poid[] poids = null;
		String[] objNames = null;
		
		if ( objs instanceof Poid[] ) {
			poids =  (Poid[]) objs;
		} else if ( objs instanceof String[] ) {
			objNames =  ( String[] ) objs;
		} else {
			return null;
		}
		
		// Every piece of the template goes through the capped builder, so a long list of poids or
		// names throws StringIndexOutOfBoundsException part way through building.
		FixedLengthStringBuilder strBuf = new FixedLengthStringBuilder( SEARCH_TEMPLATE_MAX_LENGTH );
					
		SparseArray flist_args =  new SparseArray();
		
		FList list = new FList();
		// Argument 1 backs F1/V1 in both query forms; its field is filled below, depending on
		// which form is built.
		flist_args.add(1, list);
		
		if( poids != null ) {
			// For poids, the template becomes an IN list of ids after V1. For example, two plans
			// with ids 11 and 12 give " select X from /plan where F1 IN ( V1 ,11,12) ", so the
			// template grows with the number of digits in each id.
			strBuf.append( " select X from " + objectType + " where F1 IN ( V1 "); 
			// Argument 1 binds Poid.NULL_POID under FldPoid, which gives F1 its field. The poids
			// being looked up appear only as ids in the template text.
			list.set( FldPoid.getInst(), Poid.NULL_POID);
			for( int i = 0; i < poids.length; i++ ) {
				strBuf.append( "," + poids[i].getId() );
			}
		} else if( objNames != null ) {
			// For names, each name gets its own argument starting at index 2. For example, names A
			// and B give "( F1 = V1 or F2 = V2 or F3 = V3 ) ", with A in argument 2 and B in
			// argument 3.
			strBuf.append( " select X from " + objectType + " where ( F1 = V1 "); 
			list.set( FldName.getInst() , "") ;
			for( int i = 0; i < objNames.length; i++ ) {
				// The offset of 2 keeps index 1 for the argument set just above.
				int argIndex = i + 2;
				strBuf.append( "or F" + argIndex + " = V" + argIndex + " " );
				FList nameArg = new FList();
				nameArg.set( FldName.getInst(), objNames[i] );
				flist_args.add( argIndex, nameArg );
			}
		}
		
		strBuf.append( ") " );
		
		FList searchIn = new FList();
		// The search poid is built from ctx.getCurrentDB(), which is why ctx must be set before
		// search runs.
		Poid hit = new Poid( ctx.getCurrentDB(), -1, "/search" );
		searchIn.set( FldPoid.getInst(), hit );
		searchIn.set( FldFlags.getInst(), 256 );
		// FldResults is set at index -1 with no content before the call. The build methods then
		// read the FldResults array from the reply.
		searchIn.setElement( FldResults.getInst(), -1, null);		
		searchIn.set(  FldArgs.getInst(), flist_args );
		searchIn.set( FldTemplate.getInst(), strBuf.toString() );
		
		// The raw reply is returned unchanged. Every caller passes it straight to a build method.
		return ctx.opcode(7, searchIn);
	}
	
	/**
	 * 	Returns the product search result
	 */
	private FList searchProduct(Object[] objs) throws EBufException {
		// Makes one call per input. A Poid is sent as given, while a name is sent with a /product
		// poid of id 0 plus FldName.
		SparseArray retSa = new SparseArray();
		
		for( int i = 0; i < objs.length; i++ ) {
			FList inFlist = new FList();
			if( objs[i] instanceof Poid ){
				inFlist.set( FldPoid.getInst() , (Poid) objs[i] );
			} else {
				Poid input = new Poid(0, 0, "/product");
				inFlist.set( FldPoid.getInst() , input );
				inFlist.set( FldName.getInst() , (String) objs[i] );
			}
			FList retFlist = ctx.opcode( 657, inFlist );
			SparseArray tempSa = retFlist.get( FldProducts.getInst() );
			// Only one element of each reply's FldProducts is kept, via getAnyElement, so the
			// output holds one product per input, in input order.
			retSa.add( tempSa.getAnyElement() );
		}
		
		FList retFlist = new FList();
		retFlist.set(FldProducts.getInst(), retSa);
		return retFlist;
	}
	
	/**
	 * 	Builds the plan list.
	 */
	private FList buildPlanListObj( FList flist ) throws EBufException{
		// For each plan list result, FldMembers is replaced by a FldPlan array. Each entry holds
		// the member's FldObject as FldPlanObj plus its name from doReadFldsToGetName.
		FList list = new FList();
		FList plans = new FList();
		FList retFlist = new FList();	
		Poid reqPlan = null;
		
		if ( flist.hasField( FldResults.getInst() ) ) {
		
			SparseArray	dealArray = flist.get( FldResults.getInst() );
			Enumeration dealE = dealArray.getValueEnumerator();
			
			while( dealE.hasMoreElements() ) {
				
				FList al_flist = (FList) dealE.nextElement();	
				
				if ( al_flist.hasField( FldMembers.getInst() ) ) {
					
					SparseArray plansArray = al_flist.get( FldMembers.getInst() );				
					Enumeration plansE = plansArray.getValueEnumerator();
					// A fresh array for each plan list keeps the members of one list out of the
					// next.
					SparseArray newPlans = new SparseArray();
					
					while( plansE.hasMoreElements() ) {					
						FList member = (FList) plansE.nextElement();
						reqPlan =  member.get(FldObject.getInst());
						FList retPlan = new FList();
						String newPlan = doReadFldsToGetName( reqPlan );	
						retPlan.set(FldPlanObj.getInst(), reqPlan);
						retPlan.set(FldName.getInst(), newPlan); 
						newPlans.add(retPlan);
						// This is set inside the loop, but it holds the same newPlans array each
						// time, so it ends up with the full list.
						plans.set(FldPlan.getInst(), newPlans);
					}											
				}
				
				al_flist.remove(FldMembers.getInst());
				al_flist.append(plans);
				// The reset means a plan list without members appends an empty FList rather than
				// the previous list's plans.
				plans = new FList();
			}
			
			// The edited results array itself is returned under FldPlanLists. If the search
			// returned no FldResults, the returned FList is empty.
			retFlist.set( FldPlanLists.getInst(), flist.get(FldResults.getInst()) );
		}	
		
		return retFlist;
	}
	
	/**
	 *  Builds the plan object from results.
	 */
	private FList buildPlanObj( FList flist ) throws EBufException{
		// Fills in deal names inside each plan's services, editing the results in place, and
		// returns the plans under FldPlan.
		FList services =  new FList();
		SparseArray retPlans =  new SparseArray();
		FList retFlist = new FList();
		Poid reqDeal = null;
		
		if ( flist.hasField(FldResults.getInst() ) ) {
			
			SparseArray	planArray = flist.get( FldResults.getInst() );
			Enumeration planE = planArray.getValueEnumerator();
			
			while( planE.hasMoreElements() ) {				
				FList al_flist = (FList) planE.nextElement();	
				
				if ( al_flist.hasField( FldServices.getInst() ) ) {
									
					SparseArray servicesArray = al_flist.get( FldServices.getInst() );				
					Enumeration servicesE = servicesArray.getValueEnumerator();
					
					while( servicesE.hasMoreElements() ) {
						FList service = (FList) servicesE.nextElement();
						
						// A service either holds a FldDeals array, where each deal gets its own
						// FldDealName, or a single FldDealObj on the service itself.
						if ( service.hasField( FldDeals.getInst() ) ){
														
							SparseArray dealsArray = service.get( FldDeals.getInst() );				
							Enumeration dealsE = dealsArray.getValueEnumerator();
							
							while( dealsE.hasMoreElements() ) {					
								FList deal = (FList) dealsE.nextElement();
								reqDeal =  deal.get(FldDealObj.getInst());
								String newDeal = doReadFldsToGetName( reqDeal );	
								deal.set(FldDealName.getInst(), newDeal);
								// When the deals array is used, the service-level FldDealName is
								// set to an empty string.
								service.set(FldDealName.getInst(), "");
							}
							
						}else {
							String newDeal = null;
							reqDeal = service.get(FldDealObj.getInst());
							// A null deal poid is not read; its name is set to an empty string
							// instead.
							if ( reqDeal.isNull() ){
								newDeal = "";
								service.set(FldDealName.getInst(), newDeal);
								
							}else {
								newDeal = doReadFldsToGetName( reqDeal );	
								service.set(FldDealName.getInst(), newDeal);
							}	
						}						
					}
					
					// Only plans that have services get a plan-level FldDealName.
					al_flist.set(FldDealName.getInst(), "");				
				}
				
				// Every plan result is kept, whether or not it had services.
				retPlans.add( al_flist );
				retFlist.set(FldPlan.getInst(), retPlans );
			}
			
		}

		return retFlist;
	}
	
	/**
	 * Search transitions related to plan and gc object.
	 */
	private FList searchTransitionAndGCObjs(Poid[] poid) throws EBufException {
		// Runs one transition search per plan poid. Arguments 1 and 2 put the poid under
		// FldFromObj and FldToObj for the OR clause; arguments 3 and 4 pair the LIKE clauses with
		// a /plan-typed poid of id -1 under the same two fields.
		SparseArray retObjs = new SparseArray();
		FList retFlist = new FList();
		
		for( int i = 0; i <  poid.length; i++ ) {
			FList inFlist = new FList();
			Poid hit = null;
			
			hit = new Poid( ctx.getCurrentDB(), -1, "/search" );		
			inFlist.set( FldPoid.getInst(), hit );
			inFlist.set( FldFlags.getInst(), 512 );
			String srchTemplate = "select X from /transition  where ( F1 = V1 " +
			"or F2 = V2 ) and F3 LIKE V3 and F4 like V4 ";
			
			FList srchtemplate = new FList();			
			inFlist.setElement( FldResults.getInst(), -1, srchtemplate );		
			SparseArray flist_args =  new SparseArray();
			FList l1 = new FList();
			l1.set( FldFromObj.getInst(), poid[i] );
			flist_args.add( 1,l1 );
			FList l2 = new FList();
			l2.set( FldToObj.getInst(), poid[i] );
			flist_args.add( 2,l2 );
			FList l3 = new FList();
			Poid newPoid = new Poid( ctx.getCurrentDB(), -1, "/plan" );	
			l3.set( FldFromObj.getInst(), newPoid );
			flist_args.add( 3,l3 );
			FList l4 = new FList();
			l4.set( FldToObj.getInst(), newPoid );
			flist_args.add(4,l4);
			inFlist.set(  FldArgs.getInst(), flist_args );
			inFlist.set( FldTemplate.getInst(), srchTemplate );
			
			// Results are named by buildTransistionAndGCObjs and merged by appendField, so a
			// transition found from both of its plans is kept once.
			FList retObjFlist = (FList) ctx.opcode(7, inFlist);
			// Each poid is searched separately and its result appended to retFlist.
			appendField( retFlist, buildTransistionAndGCObjs( retObjFlist ), FldTransitions.getInst() );
			retObjs.add( retFlist );	
		}
	
		return retFlist;
	}
	
	/**
	 * Build the transitions.
	 */
	private FList buildTransistionAndGCObjs( FList flist ) throws EBufException {
		// Adds FldFromName and FldToName from each transition's two ends, plus a display FldName,
		// editing the result elements in place.
		FList list = new FList();
		SparseArray retTransistions = new SparseArray();
		FList retFlist = new FList();
		Poid newObj = null;
		String newObjName = null;
		
		if ( flist.hasField( FldResults.getInst() ) ) {
			
			SparseArray	resultArray = flist.get( FldResults.getInst() );
			Enumeration resultE = resultArray.getValueEnumerator();
			
			while ( resultE.hasMoreElements() ) {				
				FList result_flist = (FList) resultE.nextElement();	
				ArrayList newName = new ArrayList();
				
				if (result_flist.hasField(FldFromObj.getInst())) {
					newObj = result_flist.get( FldFromObj.getInst() );
					newObjName = doReadFldsToGetName( newObj );	
					result_flist.set( FldFromName.getInst(), newObjName );
					newName.add(newObjName);
				}
				if (result_flist.hasField(FldToObj.getInst())) {
					newObj = result_flist.get( FldToObj.getInst() );
					newObjName = doReadFldsToGetName( newObj );	
					result_flist.set( FldToName.getInst(), newObjName );
					newName.add(newObjName);
				}
				
				// FldName is ArrayList.toString of the names followed by the type. For example,
				// ends named Basic and Gold give "[Basic, Gold, T]", where T is the text of the
				// FldType value.
				newName.add(result_flist.get(FldType.getInst()));
				result_flist.set(FldName.getInst(), newName.toString());
				retTransistions.add(result_flist);
				// A reply with no results leaves retFlist without FldTransitions, which
				// appendField then ignores.
				retFlist.set(FldTransitions.getInst(), retTransistions);
			}				
		}	
		
		return retFlist;	
	}

	/**
	 * Search plan dependencies.
	 */
	private FList searchPlanDependencies( Poid[] poid) throws EBufException {
		// For each plan poid, searches /dependency records where the poid is the dependee or the
		// dependent. The LIKE arguments use a /plan-typed FldDependentObj and a /discount-typed
		// FldDependeeObj, each with id -1.
		SparseArray retObjs = null;
		FList retFlist = new FList();
		
		for( int i = 0; i <  poid.length; i++ ) {
			Poid hit = null;
			FList inFlist = new FList();
			retObjs = new SparseArray();
			hit = new Poid( ctx.getCurrentDB(), -1, "/search" );
			inFlist.set( FldPoid.getInst(), hit );
			inFlist.set( FldFlags.getInst(), 512 );
			String srchTemplate ="select X from /dependency  where ( F1 = V1 or F2 = V2 )" +
			" and F3 LIKE V3 and F4 like V4 ";
			
			FList srchtemplate = new FList();
			inFlist.setElement( FldResults.getInst(), -1, srchtemplate );
			
			SparseArray flist_args =  new SparseArray();
			FList l1 = new FList();
			l1.set( FldDependeeObj.getInst(), poid[i] );
			flist_args.add(1,l1);
			FList l2 = new FList();
			l2.set( FldDependentObj.getInst(), poid[i] );
			flist_args.add(2,l2);
			FList l3 = new FList();
			Poid newPoid = new Poid( ctx.getCurrentDB(), -1, "/plan" );	
			l3.set( FldDependentObj.getInst(), newPoid );
			flist_args.add(3,l3);
			FList l4 = new FList();
			Poid newPoid2 = new Poid( ctx.getCurrentDB(), -1, "/discount" );	
			l4.set( FldDependeeObj.getInst(), newPoid2 );
			flist_args.add(4,l4);	
			inFlist.set(  FldArgs.getInst(), flist_args );
			inFlist.set( FldTemplate.getInst(), srchTemplate );
			
			FList retObjFlist = (FList) ctx.opcode( 7, inFlist );
			// appendField keeps a dependency once when two poids of the batch both find it.
			appendField( retFlist, buildPlanDependencyObj(retObjFlist), FldDependencies.getInst() );
			retObjs.add(retFlist);
		}

		return retFlist;
	}

	/**
	 * Build Plan Dependencies.
	 */
	private FList buildPlanDependencyObj( FList flist ) throws EBufException {
		// Names are read through readFields on an FList holding the poid plus FldName, and are
		// added only when the reply carries FldName.
		FList list = new FList();
		SparseArray retDependencies = new SparseArray();
		FList retFlist = new FList();
		
		if ( flist.hasField( FldResults.getInst() ) ) {
			SparseArray	resultArray = flist.get( FldResults.getInst() );
			Enumeration resultE = resultArray.getValueEnumerator();
			
			while ( resultE.hasMoreElements() ) {		
				
				FList result_flist = (FList) resultE.nextElement();	
				ArrayList sb = new ArrayList();
				
				if (result_flist.hasField(FldDependeeObj.getInst())) {
					FList newObj = new FList();
					newObj.set( FldPoid.getInst(), result_flist.get( FldDependeeObj.getInst() ) );
					// FldName is listed without a value, as in doReadFldsToGetName, so that the
					// read returns it.
					newObj.set(FldName.getInst());
					FList newObj2 = readFields(newObj);
					// Without a returned name, FldDependeeName stays unset and nothing is added to
					// the display list, so FldName may hold only the type, for example "[T]".
					if (newObj2.hasField(FldName.getInst())) {
						result_flist.set( FldDependeeName.getInst(), newObj2.get( FldName.getInst() ) );
						sb.add(newObj2.get(FldName.getInst()));
					}
				}
				if (result_flist.hasField(FldDependentObj.getInst())) {
					FList newObj = new FList();
					newObj.set( FldPoid.getInst(), result_flist.get( FldDependentObj.getInst() ) );
					newObj.set(FldName.getInst());
					FList newObj2 = readFields(newObj);
					if (newObj2.hasField(FldName.getInst())) {
						result_flist.set( FldDependentName.getInst(), newObj2.get( FldName.getInst() ) );
						sb.add(newObj2.get(FldName.getInst()));
					}
				}
				
				sb.add(result_flist.get(FldType.getInst()));
				result_flist.set(FldName.getInst(),sb.toString());
				
				retDependencies.add(result_flist);
				retFlist.set(FldDependencies.getInst(), retDependencies);
			}		
		}	
		return retFlist;
	}
	
	/**
	 * Get the object name through a read fields PCM call.
	 */
	private String doReadFldsToGetName(Poid obj) throws EBufException {
		// Returns an empty string when the reply lacks FldName, so callers receive an empty string
		// rather than null in that case.
		String newObjName = "";
		FList inFlist = new FList();	
		inFlist.set( FldPoid.getInst(), obj );
		inFlist.set( FldName.getInst() );	
		FList list = null;
		FList outFlist = ctx.opcode(4, inFlist);	
		
		if ( outFlist.hasField( FldName.getInst() ) ) {	
			newObjName = (String) outFlist.get( FldName.getInst() );	
		}

		return newObjName;
	}

	/**
	 * Build charge sharing components.
	 */
	private FList buildChargeShareObj(FList flist) throws EBufException {
		// Returns the search results unchanged under FldSponsorships; no names are looked up.
		// Without FldResults, the returned FList is empty.
		FList list =  new FList();
		SparseArray retCSObjs = new SparseArray();	
		FList retFlist = new FList();
		
		if ( flist.hasField(FldResults.getInst() ) ) {
			
			SparseArray resultsArray = flist.get( FldResults.getInst() );
			
			Enumeration results2E = resultsArray.getValueEnumerator();
			
			while( results2E.hasMoreElements() ) {				
				FList results2_flist = (FList) results2E.nextElement();					
				retCSObjs.add( results2_flist );
				retFlist.set( FldSponsorships.getInst(), retCSObjs );
			}	
		}

		return retFlist;
	}
	
	/**
	 * Build the discount object.
	 */
	private FList buildDiscountObj(FList flist) throws EBufException {
		
		FList list =  new FList();
		SparseArray retDiscounts = new SparseArray();	
		FList retFlist = new FList();
		
		// Discounts are passed through unchanged under FldDiscounts; their names and dependencies
		// are added by other methods.
		if ( flist.hasField( FldResults.getInst() ) ) {		
			SparseArray	resultDArray = flist.get( FldResults.getInst() );
			Enumeration resultDE = resultDArray.getValueEnumerator();
			
			while( resultDE.hasMoreElements() ) {				
				FList d_flist = (FList) resultDE.nextElement();
				retDiscounts.add( d_flist );
				retFlist.set( FldDiscounts.getInst(), retDiscounts );
			}		
		}

		return retFlist;
	}
	
	/**
	 * Search for /discounts dependencies.
	 */
	private FList searchDisocuntDependencies( Poid[] poid) throws EBufException {
		// Works like searchPlanDependencies, except that both LIKE arguments use /discount-typed
		// poids.
		SparseArray retObjs = null;
		FList retFlist = new FList();
		
		for( int i = 0; i <  poid.length; i++ ) {
			FList inFlist = new FList();	
			retObjs = new SparseArray();		
			
			Poid hit = null;	
			hit = new Poid( ctx.getCurrentDB(), -1, "/search" );
			inFlist.set( FldPoid.getInst(), hit );
			inFlist.set( FldFlags.getInst(), 512 );
			String srchTemplate ="select X from /dependency  where ( F1 = V1 or F2 = V2 ) " +
			"and F3 LIKE V3 and F4 like V4 ";
			
			FList srchtemplate = new FList();
			inFlist.setElement( FldResults.getInst(), -1, srchtemplate );
			
			SparseArray flist_args =  new SparseArray();
			FList l1 = new FList();
			l1.set( FldDependeeObj.getInst(), poid[i] );
			flist_args.add(1,l1);
			FList l2 = new FList();
			l2.set( FldDependentObj.getInst(), poid[i] );
			flist_args.add(2,l2);
			FList l3 = new FList();
			Poid newPoid = new Poid( ctx.getCurrentDB(), -1, "/discount" );	
			l3.set( FldDependentObj.getInst(), newPoid );
			flist_args.add(3,l3);
			FList l4 = new FList();
			Poid newPoid2 = new Poid( ctx.getCurrentDB(), -1, "/discount" );	
			l4.set(  FldDependeeObj.getInst() , newPoid2 );
			flist_args.add(4,l4);
			inFlist.set(  FldArgs.getInst(), flist_args );
			inFlist.set( FldTemplate.getInst(), srchTemplate );

			FList retObjFlist = ctx.opcode( 7, inFlist );
			// Results are named by buildDiscountDependencyObj and merged so that a dependency
			// found from both of its discounts is kept once.
			appendField( retFlist, buildDiscountDependencyObj(retObjFlist), FldDependencies.getInst() );
			retObjs.add(retFlist);
		}
		
		return retFlist;
	}
	
	/**
	 * Builds the Discount dependencies.
	 */
	private FList buildDiscountDependencyObj( FList flist ) throws EBufException {
		// Names ends the same way as buildPlanDependencyObj: through readFields, and only when
		// FldName comes back.
		FList list = new FList();
		SparseArray retDependencies = new SparseArray();
		FList retFlist = new FList();
		
		if ( flist.hasField( FldResults.getInst() ) ) {	
			SparseArray	resultArray = flist.get( FldResults.getInst() );
			Enumeration resultE = resultArray.getValueEnumerator();
			
			while ( resultE.hasMoreElements() ) {		
				FList result_flist = (FList) resultE.nextElement();	
				ArrayList sb = new ArrayList();
				
				if (result_flist.hasField(FldDependeeObj.getInst())) {
					FList newObj = new FList();
					newObj.set( FldPoid.getInst(), result_flist.get( FldDependeeObj.getInst() ) );
					newObj.set(FldName.getInst());
					FList newObj2 = readFields(newObj);
					if (newObj2.hasField(FldName.getInst())) {
						result_flist.set( FldDependeeName.getInst(), newObj2.get( FldName.getInst() ) );
						sb.add(newObj2.get(FldName.getInst()));
					}
				}
				if (result_flist.hasField(FldDependentObj.getInst())) {
					FList newObj = new FList();
					newObj.set( FldPoid.getInst(), result_flist.get( FldDependentObj.getInst() ) );
					newObj.set(FldName.getInst());
					FList newObj2 = readFields(newObj);
					if (newObj2.hasField(FldName.getInst())) {
						result_flist.set( FldDependentName.getInst(), newObj2.get( FldName.getInst() ) );
						sb.add(newObj2.get(FldName.getInst()));
					}
				}

				sb.add(result_flist.get(FldType.getInst()));
				result_flist.set(FldName.getInst(), sb.toString());
				
				retDependencies.add( result_flist );
				retFlist.set( FldDependencies.getInst(), retDependencies );
			}				
		}	
		return retFlist;
	}
		
	/**
	 *	Makes call to get the specified fields value
	 */
	private FList readFields( FList inFlist ) throws EBufException {	
		// Returns the raw reply for whatever fields inFlist lists.
		FList list = null;
		FList outFlist = ctx.opcode(4, inFlist);		
		return outFlist;
	}
	
	/**
	 *	Build the deal object.
	 */
	private FList buildDealObj( FList flist ) throws EBufException{

		// For each deal, names each product and discount entry in place. It then appends to that
		// entry the FList that PLValidityDates.calcValidityDates returns for it.
		FList list = new FList();
		SparseArray retDeals =  new SparseArray();
		FList retFlist = new FList();
		
		if (flist.hasField(FldResults.getInst())) {	
			SparseArray	dealArray = flist.get( FldResults.getInst() );
			Enumeration dealE = dealArray.getValueEnumerator();
			
			while( dealE.hasMoreElements() ) {				
				FList al_flist = (FList) dealE.nextElement();	
				    
				if (al_flist.hasField(FldProducts.getInst())) {
					SparseArray productsArray = al_flist.get( FldProducts.getInst() );				
					Enumeration productsE = productsArray.getValueEnumerator();
					String newProduct;
					while( productsE.hasMoreElements() ) {					
						FList product = (FList) productsE.nextElement();
						Poid reqProduct = product.get(FldProductObj.getInst());
						newProduct = doReadFldsToGetName( reqProduct );	
						product.set(FldProdName.getInst(), newProduct); 
						// The fields returned by calcValidityDates are appended into the product
						// entry itself, after the name has been set.
						product.append( PLValidityDates.calcValidityDates( product ) );
					}						
				}
				 if ( al_flist.hasField(FldDiscounts.getInst() ) ) {			
						SparseArray discountsArray = al_flist.get( FldDiscounts.getInst() );							
						Enumeration discountsE = discountsArray.getValueEnumerator();
						String newDiscount;
						while( discountsE.hasMoreElements() ) {					
							FList discount = (FList) discountsE.nextElement();
							Poid reqDiscount =  discount.get(FldDiscountObj.getInst());	
							newDiscount = doReadFldsToGetName( reqDiscount );	
							discount.set(FldDiscName.getInst(), newDiscount); 
							discount.append( PLValidityDates.calcValidityDates( discount ) );
						}			
						
				}
								
				// Every deal result is kept, with or without products or discounts.
				retDeals.add( al_flist );
				retFlist.set(FldDeals.getInst(), retDeals);
			}		
	
		}
		return retFlist;
	}
	
	/**
	 *  Search the Deal transitions.
	 */
	private FList searchDealTransitionObjs( Poid[] iObjs) throws EBufException {
		// Works like searchTransitionAndGCObjs, but the LIKE arguments use a /deal-typed poid;
		// names come from the same buildTransistionAndGCObjs.
		SparseArray retObjs = new SparseArray();
		FList retFlist = new FList();
		
		for( int i = 0; i <  iObjs.length; i++ ) {
			FList inFlist = new FList();
			Poid hit = null;
			
			hit = new Poid( ctx.getCurrentDB(), -1, "/search" );		
			inFlist.set( FldPoid.getInst(), hit );
			inFlist.set( FldFlags.getInst(), 512 );
			String srchTemplate ="select X from /transition  where ( F1 = V1 or F2 = V2 ) " +
			"and F3 LIKE V3 and F4 like V4 ";
			
			FList srchtemplate = new FList();
			inFlist.setElement( FldResults.getInst(), -1, srchtemplate );
			
			SparseArray flist_args =  new SparseArray();
			FList l1 = new FList();
			l1.set( FldFromObj.getInst(), iObjs[i] );
			flist_args.add(1,l1);
			FList l2 = new FList();
			l2.set( FldToObj.getInst(), iObjs[i] );
			flist_args.add( 2,l2 );
			FList l3 = new FList();
			Poid newPoid = new Poid( ctx.getCurrentDB(), -1, "/deal" );	
			l3.set( FldFromObj.getInst(), newPoid );
			flist_args.add( 3,l3 );
			FList l4 = new FList();
			l4.set( FldToObj.getInst(), newPoid );
			flist_args.add( 4,l4 );
			inFlist.set(  FldArgs.getInst(), flist_args );
			inFlist.set( FldTemplate.getInst(), srchTemplate );
			
			FList retObjFlist = (FList) ctx.opcode(7, inFlist);
			appendField( retFlist, buildTransistionAndGCObjs( retObjFlist ), FldTransitions.getInst() );
			retObjs.add( retFlist );
		}	
		
		return retFlist;
	}
	
	/**
	 *  Searches the deal dependencies.
	 */
	private FList searchDealDependencies( Poid[] iObjs) throws EBufException {
		// Both LIKE arguments use /deal-typed poids, and the results go through
		// buildDealDependencyObj.
		SparseArray retObjs = null;
		FList retFlist = new FList();
		
		for( int i = 0; i <  iObjs.length; i++ ) {
			Poid hit = null;
			FList inFlist = new FList();
			retObjs = new SparseArray();
			hit = new Poid( ctx.getCurrentDB(), -1, "/search" );
			inFlist.set( FldPoid.getInst(), hit );
			inFlist.set( FldFlags.getInst(), 512 );
			String srchTemplate ="select X from /dependency  where ( F1 = V1 or F2 = V2 )" +
			" and F3 LIKE V3 and F4 like V4 ";
			
			FList srchtemplate = new FList();
			inFlist.setElement( FldResults.getInst(), -1, srchtemplate );
			
			SparseArray flist_args =  new SparseArray();
			FList l1 = new FList();
			l1.set( FldDependeeObj.getInst(), iObjs[i] );
			flist_args.add(1,l1);
			FList l2 = new FList();
			l2.set( FldDependentObj.getInst(), iObjs[i] );
			flist_args.add(2,l2);
			FList l3 = new FList();
			Poid newPoid = new Poid( ctx.getCurrentDB(), -1, "/deal" );	
			l3.set( FldDependentObj.getInst(), newPoid );
			flist_args.add(3,l3);
			FList l4 = new FList();
			Poid newPoid2 = new Poid( ctx.getCurrentDB(), -1, "/deal" );	
			l4.set(  FldDependeeObj.getInst(), newPoid2 );
			flist_args.add(4,l4);
			inFlist.set(  FldArgs.getInst(), flist_args );
			inFlist.set( FldTemplate.getInst(), srchTemplate );
			
			FList retObjFlist = ctx.opcode( 7, inFlist );
			appendField( retFlist, buildDealDependencyObj( retObjFlist ), FldDependencies.getInst() );

			retObjs.add(retFlist);
		}			

		return retFlist;
	}
	
	/**
	 *  Processing the results from deal dependencies search.
	 *  @param flist - input flist
	 *  @return flist - the processed data
	 */
	private FList buildDealDependencyObj( FList flist ) throws EBufException {
		// Unlike the plan and discount versions, names come from doReadFldsToGetName, so a missing
		// name becomes an empty string that still takes a slot, for example "[, Gold, T]".
		FList list = new FList();
		SparseArray retDependencies = new SparseArray();	
		FList retFlist = new FList();

		if ( flist.hasField( FldResults.getInst() ) ) {
			SparseArray	resultArray = flist.get( FldResults.getInst() );
			Enumeration resultE = resultArray.getValueEnumerator();
			
			while ( resultE.hasMoreElements() ) {		
				FList result_flist = (FList) resultE.nextElement();	
				ArrayList sb = new ArrayList();
				
				if (result_flist.hasField(FldDependeeObj.getInst())) {
					Poid newObj = result_flist.get( FldDependeeObj.getInst() );
					String newObjName = doReadFldsToGetName( newObj );	
					result_flist.set( FldDependeeName.getInst(), newObjName );
					sb.add(newObjName);
				}
				if (result_flist.hasField(FldDependentObj.getInst())) {
					Poid newObj = result_flist.get( FldDependentObj.getInst() );
					String newObjName = doReadFldsToGetName( newObj );	
					result_flist.set( FldDependentName.getInst(), newObjName );
					sb.add(newObjName);
				}
				
				sb.add(result_flist.get(FldType.getInst()));
				result_flist.set(FldName.getInst(), sb.toString());
				retDependencies.add(result_flist);
				retFlist.set(FldDependencies.getInst(), retDependencies);
			}				
		}	
		return retFlist;
	}
	
	/**
	 *  Search best pricing.
	 */
	private FList searchBestPricingObjs( Poid[] iObjs) throws EBufException {
		// Runs one /best_pricing search per deal poid, matching FldDealObj against argument 1;
		// there are no LIKE clauses here.
		SparseArray retObjs = null;
		FList retFlist = new FList();
		
		for( int i = 0; i <  iObjs.length; i++ ) {
			Poid hit = null;
			FList inFlist = new FList();
			retObjs = new SparseArray();
			hit = new Poid( ctx.getCurrentDB(), -1, "/search" );
			inFlist.set( FldPoid.getInst(), hit );
			inFlist.set( FldFlags.getInst(), 512 );
			String srchTemplate ="select X from /best_pricing  where  F1 = V1 ";
			FList srchtemplate = new FList();
			inFlist.setElement( FldResults.getInst(), -1, srchtemplate );
			
			SparseArray flist_args =  new SparseArray();
			FList l1 = new FList();
			l1.set( FldDealObj.getInst(), iObjs[i] );
			flist_args.add(1,l1);
			inFlist.set(  FldArgs.getInst(), flist_args );
			inFlist.set( FldTemplate.getInst(), srchTemplate );
			FList retObjFlist = ctx.opcode( 7, inFlist );			
			// appendField drops a best-pricing record whose poid retFlist already holds.
			appendField( retFlist, buildBestPricingObj(retObjFlist), FldBestPricing.getInst() );
			retObjs.add( retFlist );
		}
		
		return retFlist;
	}
	
	/**
	 *  Build best pricing.
	 */
	private FList buildBestPricingObj( FList flist ) throws EBufException {	
		// Each record gets a FldDealName for its own FldDealObj and for every entry of a nested
		// FldDeals array.
		SparseArray retBestPricing = new SparseArray();
		FList retFlist = new FList();

		if ( flist.hasField( FldResults.getInst() ) ) {
			SparseArray	resultArray = flist.get( FldResults.getInst() );
			Enumeration resultE = resultArray.getValueEnumerator();
			FList result_flist = new FList();
			
			while ( resultE.hasMoreElements() ) {							
				result_flist = (FList) resultE.nextElement();
				
				if (result_flist.hasField(FldDeals.getInst())) {
					
					SparseArray dealsArray = result_flist.get( FldDeals.getInst() );				
					Enumeration dealsE = dealsArray.getValueEnumerator();
					
					while( dealsE.hasMoreElements() ) {					
						FList deal = (FList) dealsE.nextElement();
						Poid reqDeal = deal.get(FldDealObj.getInst());
						String newDeal = doReadFldsToGetName( reqDeal );	
						deal.set(FldDealName.getInst(), newDeal); 
					}										
				}
				
				Poid reqDeal = result_flist.get(FldDealObj.getInst());
				String newDeal = doReadFldsToGetName( reqDeal );	
				result_flist.set(FldDealName.getInst(), newDeal);
				retBestPricing.add(result_flist);
			}
			// The field is set once, after the loop, so a reply with an empty FldResults still
			// yields FldBestPricing holding an empty array. The other build methods set their
			// field inside the loop, so they yield no field in that case.
			retFlist.set(FldBestPricing.getInst() ,retBestPricing);
		}
    	return retFlist;
	}
	

}
