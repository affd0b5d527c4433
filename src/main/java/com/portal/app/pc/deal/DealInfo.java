package com.portal.app.pc.deal;

import com.portal.pricing.Deal;

public class DealInfo {

	private Deal mDeal;
	private String mDealName;
	private String mPermitted;
	/**
	 * Constructor
	 * 
	 * @param deal
	 */
	public DealInfo(Deal deal) {
		mDeal = deal;
		// A deal-backed entry takes its permitted value from the deal, and the deal must not be
		// null.
		mPermitted = mDeal.getPermitted();
	}
	
	/**
	 * Constructor
	 * 
	 * @param dealName
	 */
	public DealInfo(String dealName) {
		mDealName = dealName;
		// A name-only entry has no deal and an empty permitted value.
		mPermitted = "";
	}
	
	/**
	 * Gets the deal object
	 * 
	 * @return Deal - the deal object
	 */
	public Deal getDeal() {
		return mDeal;
	}
	  
	/**
	 * Display as string
	 * 
	 * @return String - the deal name
	 */
	public String toString() {
		// The displayed text is the deal's name when a deal is present, otherwise the stored name.
		if (getDeal() != null) {
	    	return mDeal.getName();
		} else {
			return mDealName;
		}
	}
	
	/**
	 * Gets the permitted value
	 * 
	 * @return String - the permitted value
	 */
	public String getPermitted() {
		return mPermitted;
	}
}
