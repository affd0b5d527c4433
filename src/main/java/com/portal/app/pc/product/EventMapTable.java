package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.AddRowButtonCellEditor;
import com.portal.app.pc.utils.AddRowButtonCellRenderer;
import com.portal.app.pc.utils.ConstantProperties;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.table.BooleanCellRenderer;
import com.portal.pricing.BalanceImpact;
import com.portal.pricing.Constants;
import com.portal.pricing.EventData;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Product;
import com.portal.pricing.QuantityTier;
import com.portal.pricing.Rate;
import com.portal.pricing.RatePlan;
import com.portal.pricing.RatePlanArray;
import com.portal.pricing.RatePlanSelector;
import com.portal.pricing.RateTier;
import com.portal.pricing.Rollover;
import com.portal.pricing.RumMap;
import com.portal.pricing.Service;
import com.portal.pricing.UsageMap;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class EventMapTable 
	extends JTable 
	implements ConstantProperties {
	
	public static String UNDEFINED_RATE = "Defined in other products";
	private static final String PURCHASE_EVENT = "/event/billing/product/fee/purchase";
	
	/**
	 * PropertyChangeSupport skips firing when the old and new values are equal and non-null.
	 * Passing this fixed old value makes every change event fire, unless the new value is also
	 * "old".
	 */
	private static String DEFAULT_OLD_VALUE = "old";
	private static String OK_ACTION = "OK";
	private static String FOLD_STRING = "Fold";
	
	private static final int COL_ADDER = 0;
	private static final int COL_RUMMAP =  1;
	private static final int COL_EVENT = 2;
	private static final int COL_RUM =  3;
	private static final int COL_RPSTRUCTURE = 4;
	private static final int COL_ADDER_WIDTH = 25;
	private static final int COL_RUMMAP_WIDTH = 20;
	
	private EventMapTableModel mModel;
	private PropertyChangeSupport mPropChanges;
	private JComboBox  mEventListCombo;
	private JComboBox  mRUMListCombo;
	private JComboBox  mRPListCombo;
	private JCheckBox  mRumMapCB;
	private Product mProduct;
	private ListBucket mListBucket;
	
	/** mDescToEventMap maps the event description 
	 * ( for display ) to the EventData object. 
	 * */
	private HashMap mDescToEventMap = new HashMap();
	/** mNameToDescMap maps the billingEvent internal name to
	 * the description ( for display purposes ).
	 * */
	private HashMap mNameToDescMap = new HashMap();
	
	/** mDescToNameMap maps the event description ( for display purpose )
	 * to the internal billingEvent name.
	 * */
	private HashMap mDescToNameMap = new HashMap();
	
	private ArrayList mFullEventList;	
	private ArrayList mRumColList;
	private ArrayList mEventColList;
	private ArrayList mRPColList;
	private ArrayList mTableData;
	private ArrayList mColHeaders;
	
	private String mCurRumName;
	private UsageMap mCurRumObj;

	private boolean mbTableHasBeenInitialised;
	private boolean mbFirePropChange;
	
	private SelectRateplanDialog          mErpDlg;
	private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();
	private SelectRatePlanDialogListener  mSelectRatePlanDialogListener;
	
	
	public EventMapTable() {
		mPropChanges = new PropertyChangeSupport(this);
		
		mTableData = new ArrayList();
		
		/*
		 * Set up the column headers, the model and the editors.
		 */ 
		initTable();
		
		mFullEventList = new ArrayList();
		mEventColList = new ArrayList();
		mRumColList = new ArrayList();
		mRPColList = new ArrayList();
		
		// The undefined label is static, so each new table overwrites it for all instances. Every
		// equality test against it uses the latest bundle value.
		UNDEFINED_RATE= mBundle.getString("product.rpstructure.undefined");
	}
	
	/**
	 * Add a listener for when the rows are selected or
	 * when item(s) are added or deleted.
	 * @param listener
	 */
	public void addTableChangedListener(PropertyChangeListener listener) {
		mPropChanges.addPropertyChangeListener(listener);
	}
	/**
	 * Remove the attached property Changed listener.	 
	 */
	public void removeTableChangedListener(PropertyChangeListener listener) {
		mPropChanges.removePropertyChangeListener(listener);
	}
	/**
	 * 	When a row is selected fire a propertyChangeEvent
	 * 	if the selected row IS NOT the last row of the table.
	 */	
	public void valueChanged(ListSelectionEvent e) {
		
		//ignore extra messages - we don't need those ...
        if (e.getValueIsAdjusting()) return;
		
		super.valueChanged(e);
		int row = getSelectedRow();
		
		// The trailing row is the add-row line, so listeners get an empty structure name for it.
		if(row == getRowCount() - 1) {
			if(mPropChanges!=null)		
				mPropChanges.firePropertyChange("rowSelected", DEFAULT_OLD_VALUE, "");	
			return;
		}		
		/* Make sure the selected row is a valid row */
		if(isValidRow() == false)
			return;
	
		//effortless way of telling prod dialog which tab is active
		String type = (String)mModel.getValueAt(row, COL_RPSTRUCTURE);
		mPropChanges.firePropertyChange("rowSelected", DEFAULT_OLD_VALUE, type);		
	}
	/**
	 * User has changed selection for the event from the Combo box.
	 * 
	 * @param eventDescription
	 */
	public void processEventColumnChange(String eventDescription) {
		
		if(isValidRow() == false)
			return;
		
		int row  = getSelectedRow();
		String eventName = (String)mDescToNameMap.get(eventDescription);
		
		/* 
		 * UsageMap is used for all event types,
		 * ie rollovers and Pipeline events.
		 */

		 
		/* Get the usageMap data */
		UsageMap usageMap = getUsageMapFromTable();
		
		if(usageMap == null)
			return;	

		updateUsageMapData(usageMap, eventDescription);
		
		/*
		 * If the current event is a pipeline event,
		 * update the rate plan name to the current event
		 * description.
		 */
		 
		if(usageMap.isPipeLineEvent()) {
			usageMap.setRatePlanName(eventDescription);
			RatePlanArray rpArray = usageMap.getRatePlanAt(0);
			rpArray.setName(eventDescription);
			rpArray.setEventType(eventName);
		}
		
		/* Remove the old local RUM information */
		mRumColList.remove(row);
				
		/* Load up the RUM column */
		loadRUMS(row, eventDescription, usageMap);
		
		/* Set up the usage map name. */
		if(usageMap.isPipeLineEvent() == false)
		{
			// Non-pipeline rows take the RUM chosen by loadRUMS; pipeline rows take the event's
			// RUM chain.
			if(usageMap.getUsageMapName().equals(mCurRumName) == false)
				usageMap.setUsageMapName(mCurRumName);
		}
		else
		{
			/* 
			 * We must modify the usageMapName for pipeline events.
			 * User should not be allowed to change the PL usageMapName
			 * as the value is determined automatically depending on the
			 * event selected. 
			 */
			EventData eData = (EventData)mDescToEventMap.get(eventDescription);			
			String rumName = getRumForEvent(eData);
			usageMap.setUsageMapName(rumName);
		}
		
		// Fold, rollover and pipeline events each rebuild the row's structure, and the fold event
		// is matched by its description.
		if(eventDescription.equals("Cycle Fold Event")) {
			updateUsageMapforFoldEvents(usageMap, eventDescription);
		} else if(usageMap.isRolloverUsageMap()){
			updateUsageMapForRolloverEvents(eventDescription);
		} else if(usageMap.isPipeLineEvent()){			
			updateUsageMapForPipeLineEvents(usageMap,eventDescription);
		} else if( (((String)mModel.getValueAt(row, COL_RPSTRUCTURE))==mBundle.getString("product.integrate.pipeline.rateplan.name")) || (((String)mModel.getValueAt(row, COL_RPSTRUCTURE))== mBundle.getString("rollover.string")))
			{
				mModel.setValueAt(mBundle.getString("product.rpstructure.single"), row,COL_RPSTRUCTURE);
			}
		/* Should be may be a fresh RowItem object*/
		EventMapRowData data = new EventMapRowData(eventDescription, mCurRumName,(String)mModel.getValueAt(row, COL_RPSTRUCTURE)
		,usageMap);
		mTableData.set(row, data);

	// Only single-plan usage maps report the new structure here; the branches above fire their own
	// events.
	if(usageMap.getRatePlanSelector() == null && usageMap.isCustomAnalysisUsed() == false) 
		{
			String type = (String)mModel.getValueAt(row, COL_RPSTRUCTURE);
			mPropChanges.firePropertyChange("valueChanged", DEFAULT_OLD_VALUE, type);		
		}
		/* Set the RUM field for the current row */
		mModel.setValueAt(mCurRumName, row, COL_RUM);
			
		
	}
	/**
	 * Changes events column to Fold values ...
	 * @param folddEventName
	 */
	public void updateUsageMapforFoldEvents(UsageMap usageMap, String folddEventName) {
	
				
			if(isValidRow() == false)
				return;
	
			
			int row  = getSelectedRow();			
						
			if(usageMap == null)
				return;	

			/* Set the combo box selection */
			mRPListCombo.setSelectedItem(mBundle.getString("product.rpstructure.selector"));
		
			/* Set this rate plan selector . */
			EventMapRowData data = new EventMapRowData(folddEventName, mCurRumName,mBundle.getString("product.rpstructure.selector") ,usageMap);
			mTableData.set(row, data);	
			mModel.setRowData(row, data);
	
			RatePlanSelector selector = usageMap.getRatePlanSelector();
			if(selector != null)
			{
				selector = null;
			}

			/* Mark that it is not custom analysis */
			usageMap.setUseCustomAnalysis(false);

			/* Create a fold RatePlanSelector for this usage map */
			selector = new RatePlanSelector(usageMap);
			// Any previous selector is replaced by a new fold selector, and custom analysis is
			// turned off.
			selector.setFoldSelector();
			usageMap.setRatePlanSelector(selector);			
			
			/* Set the UsageMap name as Fold */ 
			usageMap.setUsageMapName(FOLD_STRING);
			usageMap.setMinQuantity(Constants.BIG_DECIMAL_DEFAULT);
			usageMap.setIncQuantity(Constants.BIG_DECIMAL_DEFAULT);
	
			/*
			 *  Set the structure name to that of the 
			 *  selector. Let the subscribers know about this change. 
			 */
			
			mPropChanges.firePropertyChange("valueChanged", DEFAULT_OLD_VALUE, mBundle.getString("product.rpstructure.selector"));
}
	/**
	 * Changes events column to rollover values ...
	 * @param rolloverEventname
	 */
	public void updateUsageMapForRolloverEvents(String rolloverEventname) {
		
			
				
		if(isValidRow() == false)
			return;

		
		int row  = getSelectedRow();
		UsageMap usageMap = getUsageMapFromTable();
		
		if(usageMap == null)
			return;	

		/* Set the rollover structure. */
		EventMapRowData data = new EventMapRowData(rolloverEventname, mCurRumName,mBundle.getString("rollover.string") ,usageMap);
		mTableData.set(row, data);	
		mModel.setValueAt(mBundle.getString("rollover.string"), row, COL_RPSTRUCTURE);
		
		/* Clear/Remove rateplanlist/rateplanselector if it exists. */
		usageMap.setRatePlanSelector(null);
		usageMap.setUseCustomAnalysis(false);
		usageMap.clearRateplanList();

			/* Set rollover name. */
		Rollover rollover = new Rollover();
		rollover.setName(rolloverEventname);
		usageMap.setRollover(rollover); 
		
		mPropChanges.firePropertyChange("valueChanged", DEFAULT_OLD_VALUE, mBundle.getString("rollover.string"));
	}


	/**
	 * Changes events column to pipeline values ...
	 * @param usageMap
	 * @param eventName
	 */
	public void updateUsageMapForPipeLineEvents(UsageMap usageMap, String eventName) {
		if(isValidRow() == false)
			return;

		int row  = getSelectedRow();		
				
		/*
		 * Update the usage map data to suit 
		 * pipeline events i.e clear the rate plan name.
		 * Also make sure that use custom analysis is disabled.  
		 */

		EventMapRowData data = new EventMapRowData(eventName, mCurRumName,mBundle.getString("product.integrate.pipeline.rateplan.name") ,usageMap);
		mTableData.set(row, data);	
		
		/* Update the table */
		mModel.setRowData(row, data);

		/* Update rate plan name. */
		usageMap.setRatePlanName(null);
		usageMap.setUseCustomAnalysis(false);

		mPropChanges.firePropertyChange("valueChanged", DEFAULT_OLD_VALUE, mBundle.getString("product.integrate.pipeline.rateplan.name"));
	}
	
	
	/**
	 * Modifies the rate plan data so it can be used 
	 * for event changes. The rate plan
	 * name for a usageMap is the name of the event it
	 * is associated with ( when not custom analysis is used)
	 * @param usageMap
	 * @param ruleEventDescription
	 */
	protected void updateUsageMapData(
						UsageMap usageMap,
						String ruleEventDescription) {
		
		String permittedService = mProduct.getPermitted();
		
		Service service = mListBucket.getService(permittedService);		
		
		/** Get the internal event name for the description.*/
		String ruleEvent = (String) mDescToNameMap.get(ruleEventDescription);	
		
		// Walks the permitted service and its parents for the usage map's current event. Only a
		// single-plan usage map whose rate plan name equals the event description is renamed.
		while(service != null)
		{
			/* 
			 * Get the event description for the current event.
			 * We are only interested by this event
			 * if it does not use custom analysis algorithms.
			 */
			String event = service.getEventDescription(usageMap.getEventType());			
			
			/*
			 * If this is the ruleEvent we're interested in, then 
			 * update/change the details for the event accordingly.
			 */
			
			if(event.length() != 0 && !usageMap.isCustomAnalysisUsed()
				&& usageMap.getRatePlanSelector() == null
				&& event.equals(usageMap.getRatePlanName()))
			{
				int listLen = usageMap.getRatePlanListCount();
				for(int i=0; i < listLen; i++)
				{
					RatePlanArray rpArray = usageMap.getRatePlanAt(i);
					// Renamed arrays now carry the new description and event type, so the rate
					// plan name keeps matching the event.
					if(rpArray.getName().equals(event))
					{
						usageMap.setRatePlanName(ruleEventDescription);
						rpArray.setName(ruleEventDescription);
						rpArray.setEventType(ruleEvent);
					}
				}
				// Stop at the first service that knows the event; parents are not checked.
				break;
			}
			
			service = mListBucket.getParentService(service);
		}
		// The event type is updated even when no rate plan was renamed.
		usageMap.setEventType(ruleEvent);
	}

 
	
	/**
	 * Delete the event from the table. 
	 *
	 */
	public void deleteEvent(){
		
		if(isValidRow() == false)
			return;
		
		resetEditors();
		
		/* Get the selected row. */		   	
		int row = getSelectedRow();
		
		/* Remove the row from the table data. */
		mTableData.remove(row);
		
		/* Remove the row's event, RUM and structure choices. */
		mEventColList.remove(row);
		mRumColList.remove(row);
		mRPColList.remove(row);
		
		/* Remove the relevant usage map */
		removeUsageMapFromProduct(row);		
		
		/* Remove the RUM list from the product */
		removeRumListItemFromProduct(row);
		
		/* Remove the row from the model */
		mModel.removeRow(row);		
		mCurRumObj = null; 
		
		/* Lets clear all rows selected */
		clearSelection();
		
		/* Fire changed event */
		mPropChanges.firePropertyChange("rowDeleted", false, true);				
	}
	public void addEvent(){
		
		String defaultEvent = "";
		String defaultRUM = "";				
		String permitted = mProduct.getPermitted();
		// The default event is the first one, searching the service and then its parents, that has
		// no usage map in the product yet.
		permitted = getDefaultService(permitted);
		
		/* Check if this product is purchase fee */
		if(mProduct.getEnumProdType() == 601)
		{
			defaultEvent = PURCHASE_EVENT;
			defaultRUM = PURCHASE_EVENT;
		}
		else
		{
		
			/* Get the service.*/
			Service service = mListBucket.getService(permitted);			
		
			if(service == null) {
				
				/*
				 * Get the default event and find a default rum
				 * for the event. 
				 */
				int len = mListBucket.getEventDataCount();			
				for(int i=0; i < len; i++) {
					
					defaultEvent = mListBucket.getEventDataAt(i).getName();
					
					/* Check if this event exists in the UsageMap list.*/
					if(mProduct.findUsageMap(defaultEvent) == null) 
					{
						break;
					}					
				}
							
			} else {			

				while(service != null) {	
					int len = service.getEventCount();
										
					for(int i=0; i < len; i++) {
						
						defaultEvent = service.getEvent(i);
						defaultRUM = service.getDescription(i);
						
						/* Check if this event exists in the UsageMap list.*/				
						if(mProduct.findUsageMap(defaultEvent) == null) {
							/* Found a default event. */
							service = null;
							break;						
						}			
					}					
	
					if(service != null)
						service = mListBucket.getParentService(service);			
				}			
			}
		}
		// Every candidate already has a usage map, so no row is added.
		if(mProduct.findUsageMap(defaultEvent)!=null)
			return;
		defaultRUM = getRumForEvent(mListBucket.getEventData(defaultEvent));
		addEvent(defaultEvent, defaultRUM);
		
	}
	
	private void addDefaultEvent(){
		
		// Replaces the selected row's usage map with a fresh default one. When the service is
		// found, a row must be selected.
		String defaultEvent = null;
		String defaultRUM = null;
		String defaultRpSelection = null;		
	 	
		String permitted = mProduct.getPermitted();
		permitted = getDefaultService(permitted);

		/* Get the service.*/
		Service service = mListBucket.getService(permitted);
		
		if(service != null)
		{
			int row = getSelectedRow();
			/* Get the current selected event */
			UsageMap usage = getUsageMapForRow(row);	
			defaultEvent = usage.getEventType();
		}
		else
		{
			/* Keep the event of the selected row. */
			UsageMap usage = getUsageMapFromTable();
			if(usage != null)
				defaultEvent = usage.getEventType();
		}

		/*
		 * Get the default event and find a default rum
		 * for the event. 
		 */
		EventData eData = mListBucket.getEventData(defaultEvent);
		defaultRUM = getRumForEvent(eData);
			
		/* Clear the existing Usage map. */
		String eventDescription = (String) mNameToDescMap.get(defaultEvent);
		
		if(eventDescription == null)
			eventDescription = defaultEvent;
			
		mCurRumObj = new UsageMap(mProduct);
		mCurRumObj.setEventType(defaultEvent);
		mCurRumObj.setUsageMapName(defaultRUM);
		mCurRumObj.setRatePlanName(eventDescription);
		mProduct.setUsageMap(getSelectedRow(), mCurRumObj);
		
		/* Need to create a default rate plan or  rollover based on the event type.*/
		if(defaultEvent.indexOf("/rollover") != -1) {
			/* Create a rollover. */
			mCurRumObj.setRatePlanSelector(null);
			mCurRumObj.setUseCustomAnalysis(false);
			mCurRumObj.clearRateplanList();

			/* Set rollover name.*/
			Rollover rollover = new Rollover();
			rollover.setName(eventDescription);
			mCurRumObj.setRollover(rollover); 
		
		} else {			
			/* Create a rateplan array. */
			
			/* Create the default rate plan. */
			
			mCurRumObj.setRollover(null);    
			RatePlanArray rpArray = new RatePlanArray(eventDescription, this.mProduct);		
			RatePlan rplan = new RatePlan(eventDescription);		
			rpArray.addRatePlan(rplan);
			rpArray.setName(eventDescription);
		
			RateTier rTier = new RateTier(rplan);
			rplan.addRateTier(rTier);
			
			/* Set the currency */
			String curCurrency = PricingCenter.getInstance().getPreferenceSetting("com.portal.app.pc.default.currency");
			// Used when the currency preference is missing or not a number.
			int currency = 840;
			if(curCurrency != null && curCurrency.length() > 0) {
				try {
					currency = Integer.parseInt(curCurrency);			
				} catch(NumberFormatException e) {
					// keep the default currency
				}
				rplan.setCurrency(currency);
			}
			
			/* Set the Tier type to quantity - 2. */
			rTier.setTierType(2); 
			rTier.setName(mBundle.getString("rateplan.default.tiername"));
		
			/* To the tiers description name. */
		
			Rate rate = new Rate(rplan);		
			rTier.setRate(rate);
			rate.setDescription(mBundle.getString("rateplan.default.ratename"));
		
			
			/* Default quantity tier. */
			QuantityTier qTier = new QuantityTier(rate);
			rate.addQuantityTier(qTier);
		
			/* Balance impact.*/										
		
			BalanceImpact bImpact = new BalanceImpact();	
			qTier.addBalanceImpact(bImpact);
			// The default balance impact uses the same resource id as the rate plan currency.
			bImpact.setResourceID(currency);

			/* Add the rate plan array */
					
			mCurRumObj.addRatePlan(rpArray);			
		}
		String structureName, ruleEventDescription;		
		ruleEventDescription = (String) mNameToDescMap.get(mCurRumObj.getEventType());
		
		if(ruleEventDescription == null || ruleEventDescription.length() == 0)
			ruleEventDescription = mCurRumObj.getEventType();
		
		int row = getRowCount() - 1;
		loadEventColumn(row, ruleEventDescription, mProduct.getPermitted());
		
		/* Load up the RUM column */
		loadRUMS(row, ruleEventDescription, mCurRumObj);
		
	
		if(mCurRumObj.isPipeLineEvent()){
			/* 
			 * *  Set the rule name to that of the 
			 *  the current event. Let the subscribers know about this change. 
			 */
			structureName = mBundle.getString("product.integrate.pipeline.rateplan.name");
			mCurRumObj.setRatePlanName(null);
		} else {
			
			if(mCurRumObj.isCustomAnalysisUsed()){
				/*
				 *  Set the rule name to that of the Custom Selector. 
				 */
				structureName = mBundle.getString("product.rpstructure.custom");
			} else {
						
				if(mCurRumObj.getRatePlanSelector() != null){
					/*
					 * Set the rule name to that of the 
					 * selector. Let the subscribers know about this change. 
					 */
					structureName = mBundle.getString("product.rpstructure.selector");			
				} else {
					/*									
					 *  Set the rule name to that of the 
					 *  the current event. Let the subscribers know about this change. 
					 */
					structureName = mBundle.getString("product.rpstructure.single");				
				}				
			}
		}	

		/* Load up the RPStructure Column */
		ArrayList list = getRatePlanStructures();
		
		/* Modify the data.*/
		EventMapRowData data = new EventMapRowData(ruleEventDescription, mCurRumName,structureName ,mCurRumObj);
		mTableData.set(getSelectedRow(), data);
		mModel.setRowData(getSelectedRow(), data); 	
		
	}
	private void addEvent(String eventName, String rumName){
		String ruleEventDescription;
	
		ruleEventDescription = (String) mNameToDescMap.get(eventName);
		
		if(ruleEventDescription == null)
			ruleEventDescription = eventName;
		
		
		mCurRumObj = new UsageMap(mProduct);
		addUsageMapToProduct(mCurRumObj);
		mCurRumObj.setEventType(eventName);
		mCurRumObj.setUsageMapName(rumName);
		mCurRumObj.setRatePlanName(ruleEventDescription);

		/*
		 * Using rollover name as the event name for rollovers. 
		 */
		if(eventName.indexOf("/rollover") != -1) {
			/* Create a rollover. */
			mCurRumObj.setRatePlanSelector(null);
			mCurRumObj.setUseCustomAnalysis(false);
			mCurRumObj.clearRateplanList();
			Rollover rollover = new Rollover();
			rollover.setName(ruleEventDescription);
			mCurRumObj.setRollover(rollover); 
		} else {
			/* Create a rateplan array. */
			mCurRumObj.setRollover(null);
			RatePlanArray rpArray = new RatePlanArray(ruleEventDescription, this.mProduct);		
			RatePlan rplan = new RatePlan(ruleEventDescription);		
			rpArray.addRatePlan(rplan);
			rpArray.setName(ruleEventDescription);
			RateTier rTier = new RateTier(rplan);
			rplan.addRateTier(rTier);
			String curCurrency = PricingCenter.getInstance().getPreferenceSetting("com.portal.app.pc.default.currency");
			int currency = 840;
			if(curCurrency != null && curCurrency.length() > 0) {
				try {
					currency = Integer.parseInt(curCurrency);
				} catch(NumberFormatException e) {
					// keep the default currency
				}				
			rplan.setCurrency(currency);
		}
			rplan.setCurrency(currency);
			/* Set the Tier type to quantity - 2. */
			rTier.setTierType(2); 
			rTier.setName(mBundle.getString("rateplan.default.tiername"));
			/* To the tiers description name. */
			Rate rate = new Rate(rplan);		
			rTier.setRate(rate);
			rate.setDescription(mBundle.getString("rateplan.default.ratename"));
			/* Default quantity tier. */
			QuantityTier qTier = new QuantityTier(rate);
			rate.addQuantityTier(qTier);
			/* Balance impact.*/															
			BalanceImpact bImpact = new BalanceImpact();	
			qTier.addBalanceImpact(bImpact);
			bImpact.setResourceID(currency);

			/* Add the rate plan array */
			mCurRumObj.addRatePlan(rpArray);	
	   }	
		/* Add the row.*/				
		addNewRow(mCurRumObj);
		
		// The new row sits just above the trailing empty row, so selecting count - 2 selects it.
		// Callers such as displayRumMapToTable then act on the selected row and rely on this.
		changeSelection(getRowCount() - 2,0, false, false);
	}
	/**
	 * Add a row to the model 
	 * @param eventDescription
	 * @param curRum ( may not be the same for each row as the UsageMap object stores RUM)
	 * @param pricingStructure
	 * @param mapping
	 */
	public void addRow(String eventDescription, String curRum, String pricingStructure, UsageMap mapping)
	{
		EventMapRowData data = new EventMapRowData(eventDescription, curRum, pricingStructure, mapping);		
		int rowPos = getRowCount();
		/* Add the data to the local array. */
		mTableData.add(data);
		
		/* A hack only to be used for adding to the model rows 
		before this the model is empty so add a row else use the
		model the way that was intended to and insert. */
		if(mbTableHasBeenInitialised == false) {			
			mModel.addRow(data);
		}
		else {
			// Once the trailing empty row exists, new rows are inserted just above it. Example:
			// three data rows plus the empty row give rowPos 4, so the row goes in at index 3 and
			// the empty row moves to index 4.
			mModel.addRow(rowPos-1, data);				
		}
	}
	/**
	 * Call this method only before re-loading the table data. 
	 *
	 */
	public void recycleTableData(){ 
		
		if(mModel == null || mTableData == null){
			return;
		}	
		/* Remove all rows from the table. */
		int rowCount = mModel.getRowCount();		 
		// Removes from the last row down so the remaining indexes stay valid.
		for(int i=rowCount-1; i >= 0; i--)
		{
			mModel.removeRow(i);
		}		/* Remove the data */
		mTableData.clear();					
		/* 
		 * Reset all the editors.
		 * */
		resetEditors();
		mEventColList.clear();
		mRumColList.clear();
		/* mark the table not initialised yet */
		mbTableHasBeenInitialised = false;
	}
	/**
	 * The order matters. The event maps must exist before rows look up descriptions. The empty row
	 * must come after the data rows so it stays last and marks the table initialised. RUM map
	 * display may add rows, which needs that flag.
	 */
	public void loadTable(Product product, ListBucket listBucket){
		
		mProduct = product;		/*keep the product ptr*/
		mListBucket = listBucket;
		setupRatePlanNames();
		buildEventMaps();
		loadEventMapTable(product);
		addEmptyRow();
		displayRumMapToTable(isMultiRum());
	}
	
	/**
	 * Get the Event List for a row. 
	 * @return
	 */
	public ArrayList getEventListAt(int row){
		// In multi-RUM mode every row shares the full event list, including events that already
		// have a usage map. Otherwise each row has its own list.
		if(isMultiRum())
			return mFullEventList;
			
		ArrayList eventList = getEventList();
		ArrayList list = (ArrayList) eventList.get(row);
		return list;
	}
	 
	/**
	 * Get the per-row event lists.
	 * @return
	 */
	private ArrayList getEventList(){
		return mEventColList;
	}
	/**
	 * Get the RUM List so that the View can access this
	 * list for its combo box. 
	 * @return
	 */
	public ArrayList getRumList(){
		return mRumColList;
	}
	 
	/*
	 * Get the rate plan structure choices for a row; in multi-RUM
	 * mode the undefined choice is added.
	 */	
	public ArrayList getRPListAt(int row){
		
		ArrayList rpListAtRow = (ArrayList)getRPList().get(row);
		if(isMultiRum()){
			// Copies the list so the undefined choice is not added to the shared per-row list.
			ArrayList newList = new ArrayList(rpListAtRow);
			newList.add( UNDEFINED_RATE);
			return newList;
		}
		return rpListAtRow;
	}
	
	/**
	 * Utility method.
	 * */
	private ArrayList getRPList() {
		return mRPColList;
	}
	
	/*
	 * Get the UsageMap for the selected row.
	 */
	public UsageMap getUsageMapFromTable(){
		
		int row = getSelectedRow();
		if(isValidRow() == false)
			return null;
		
		return getUsageMapForRow(row);	
	}
	
	/**
	 * Get the UsageMap object for the specified row. 
	 * @param row
	 * @return
	 */
	protected UsageMap getUsageMapForRow(int row) {
		
		if(!isValidRow(row))
			return null;
				
		EventMapRowData data = mModel.getRowDataAtRow(row);		
		
		return data.getUsageMap();	
	}
	/**
	 * Reload the event lists for the given service. Returns false
	 * if an event of the table is not available for the service.
	 */	
	public boolean findOrUpdateEventNameList(String service){
		
		/* 
		 * Special case at product dialog load the rows = 1 ie the additional empty row
		 * which does not contain anything. 
		 */
		boolean ok = true;
		// Only the trailing empty row exists, so there are no row events to check.
		if(getRowCount() == 1) {
			buildEventMaps(service); 
			return true;
		}
		
		for(int row=0; row < mProduct.getUsageMapCount(); row++) {
				
			String eventName = (String)getValueAt(row, COL_EVENT);
									
			// Stops at the first row whose event has no usage map in the service chain.
			ok = loadNewEvents(row, eventName, service);																
			if(ok == false)		
				return false;
			loadEventColumn(row, eventName, service);
			buildEventMaps(service);
		}			
		return true;
	}	
	/**
	 * Set the flag indicating that RUM has been turned on or off.
	 * @param multiRum
	 */
	public void setMultiRum(boolean multiRum){
			
		resetEditors();
		mModel.setMultiRum(multiRum);
		// Turning multi-RUM off removes every RumMap from the product, not only the checkboxes.
		if(multiRum == false){
			clearRumMapFromProduct();
		}
		
		displayRumMapToTable(isMultiRum());
		
		repaint();
	}
	/**
	 * Test method to find if the usage map allows multiple
	 * RUMs. 
	 * @return
	 */
	public boolean isMultiRum(){
		return mModel.isMultiRum();	
	}
	protected void displayRumMapToTable(boolean multiRum){
		if(multiRum)
			displayRumMapToTable(mProduct);
		else{
			hideRumMapToTable();			
		}
	}
	
	protected void displayRumMapToTable(Product product){
		
		int COUNT = product.getRumMapCount();
		
		for(int i=0; i < COUNT; i++){
			RumMap rumMap = product.getRumMap(i);
			displayRumMapToTable(rumMap);
		}				
	}
	
	protected void displayRumMapToTable(RumMap rumMap){
			
		int COUNT  = rumMap.rumListSize();		
		String eventType = rumMap.getEventType();
		String eventName = (String)mNameToDescMap.get(eventType);
					
		for(int i=0; i < COUNT; i++){		
			int rowIndex = findRowIndex(eventName, rumMap.getRum(i));
			/* Add the missing Event/RUM List*/ 
			if(rowIndex < 0){
				addEvent(eventType, rumMap.getRum(i));
				rowIndex = findRowIndex(eventName, rumMap.getRum(i));
				mModel.setValueAt(UNDEFINED_RATE, rowIndex, COL_RPSTRUCTURE);
				/*
				 * Remove the newly added row's usage map from the product,
				 * its rates are defined in other products.
				 */
				UsageMap umap = mModel.getRowDataAtRow(rowIndex).getUsageMap();				
				removeUsageMapFromProduct(umap);
				setRumMapCheckBox(rowIndex);
				// Works on the selected row, which addEvent has just moved to the new row.
				changeRPSToUndefined();
			}
			setRumMapCheckBox(rowIndex);			
		}	
	}
	/*
	 * Set all of them to unchecked.
	 * */
	protected void hideRumMapToTable() {
		// Unchecks the rows only and leaves the product's RumMaps alone.
		for(int i=0; i < getRowCount() - 1; i++)
			clearRumMapCheckBox(i);
	}
	/**
	 * Remove the RUM map from the product. 
	 */
	protected void clearRumMapFromProduct(){
		mProduct.clearRumMap();
	}
	
	protected int findRowIndex(String event, String rum){
		
		int COUNT = getRowCount();
		// Skips the trailing empty row. Returns -1 when no row has this event and RUM.
		for(int i=0; i < COUNT-1; i++){
					
			String e = (String) getValueAt(i, COL_EVENT);
			String r = (String) getValueAt(i, COL_RUM);
			
			if(event.equals(e) && rum.equals(r) ){
				return i;
			}			
		}
		
		return -1;
	}
	
	/**
	 *  Given an event description, find the 
	 *  corresponding RumMap object.
	 **/
	private RumMap findRumMap(String eventDescr){
		
		String eventName = (String)mDescToNameMap.get(eventDescr);
		return (RumMap) mProduct.findRumMap(eventName);		
	}
	private void clearRumMapCheckBox(int row){
		mModel.setValueAt(Boolean.FALSE,row,COL_RUMMAP);
	}	
	
	private void setRumMapCheckBox(int row){
		mModel.setValueAt(Boolean.TRUE,row,COL_RUMMAP);
	}
	/**
	 * Returns the first RUM of the event or of its nearest ancestor that has any. Returns "" when
	 * none of them have a RUM or eData is null.
	 */
	private String getRumForEvent(EventData eData)
	{
		String rumAllocatedForDefEvent = "";
		while(eData != null)
		{
			int eCount = eData.getRumCount();						
			
			/* Take the first RUM of the event or of its nearest parent. */
			for(int j=0; j < eCount; j++) {										
				rumAllocatedForDefEvent = eData.getRum(j);					
				eData = null;
				break;					
			}
							
			if(eData != null)
				eData = mListBucket.getParentEventData(eData);			
		}
		return rumAllocatedForDefEvent;
	}
	private ProductDialog getParentDialog() {
		return (ProductDialog)DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(), ProductDialog.class.getName());
	}
	
	/**
	 * A null service stays null. An empty service or the account choice maps to "/account".
	 */
	private String getDefaultService(String service){
		if(service != null && (service.length() == 0 || service.equals(mBundle.getString("common.choice.account"))))
			service = "/account";
		return service;
	}
	
	/**
	 * True whenever any row is selected, including the trailing empty row. Callers that need a
	 * usage map must still handle a null result.
	 */
	private boolean isValidRow(){
		
		/* 
		 *  If no row is selected - cant perform any action -
		 *  	so taking this action as a check to add row ... 
		 */
	  
		if(getSelectedRow() == -1)	{
			return false;
		}
		return true;
	}
	
	/**
	 * Range check only; the trailing empty row passes it.
	 */
	private boolean isValidRow(int row){
		
		/* 
		 *  the row check must be  >=0 and < getRowCount() 
		 *  ... speaks for itself
		 */	  
		if(row >= 0 && row < getRowCount()){
			return true;
		}
		return false;
	}
	
	private boolean isUsageMapRow(int row){
		
		if(getRowCount() > row){
			Object rule = getValueAt(row, COL_RPSTRUCTURE);			
			return !(rule.equals(UNDEFINED_RATE));
		}
		return false;
	}
	
	private void initTable(){
		
		// Column 1 is the RUM map column.
		mColHeaders = EventMapTableModel.getDefaultRowArrayList();		
		
		mColHeaders.set(1, mBundle.getString("product.eventmap.col.rummap"));
		mColHeaders.set(COL_EVENT, mBundle.getString("product.eventmap.col.event"));
		mColHeaders.set(COL_RUM, mBundle.getString("product.eventmap.col.measuredby"));
		mColHeaders.set(COL_RPSTRUCTURE, mBundle.getString("product.eventmap.col.rpstructure"));			
				
		mModel = new EventMapTableModel(mColHeaders);
		setModel(mModel);
		
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);	
		// Must run before the combos below get their listeners, because setupEditors creates them.
		setupEditors();					
		getTableHeader().setReorderingAllowed(false);
		convertColumnIndexToModel(COL_ADDER);
		getColumnModel().getColumn(COL_ADDER).setMaxWidth(COL_ADDER_WIDTH);		
		
		TableColumn tc = getColumnModel().getColumn(COL_RUMMAP);		
		tc.setMaxWidth(COL_RUMMAP_WIDTH);	
		tc.setResizable(false);
			
		mRPListCombo.addActionListener(new RatePlanStructureColumnAction());		
		mEventListCombo.addActionListener(new EventColumnAction());		
		mRUMListCombo.addActionListener(new RumColumnAction());		
		getTableHeader().resizeAndRepaint();			
	}
	
	private void createModel(ArrayList data){
		
		/* 
		 * Only fill the model before the table has been initialised.
		 */
		if(!mbTableHasBeenInitialised && data.size() > 0) {			
			// The batch is loaded only into an empty, uninitialised model. Later rows go through
			// addRow.
			mModel.addRowBatch(data);
		}			 
	}
	
	private void selectRatePlan() {
		
		UsageMap usageMap = getUsageMapForRow(getSelectedRow());
		
		ProductDialog parentDialog = getParentDialog();

		if(mSelectRatePlanDialogListener == null)
			mSelectRatePlanDialogListener = new SelectRatePlanDialogListener();
			
		mErpDlg = (SelectRateplanDialog)DialogFactory.getDialog(
								parentDialog,
								SelectRateplanDialog.class.getName(),
								mSelectRatePlanDialogListener);		
		mErpDlg.setData(usageMap, false);		
		mErpDlg.setVisible(true);
	}
	
	private void changeRPSToSingle()  {		
		/* 
		 *  There may not be any rate plan for the 
		 * event set yet.... and hence the usage map
		 * should be created here. 
		 * */
		UsageMap usageMap = getUsageMapFromTable();	
		if(usageMap == null)
			return;
		
		// A usage map without rate plans first gets a default one built for it.
		if(usageMap.getRatePlanListCount() == 0) {
			addDefaultEvent();			
			mbFirePropChange = true;
			performChange();		
			return;
		}
		
		/* If it is a selector rate Plan. */
		if(usageMap.getRatePlanSelector() != null) {			
			int result = PricingCenterUtils.showOKCancelWarningDialog(
																getParentDialog(),
																mBundle.getString("productGeneral.err.rateplanselector.used"));			
			// Cancel clears the flag so the structure column action puts the combo back to its old
			// value.
			if(result == JOptionPane.CANCEL_OPTION) {			
				mbFirePropChange = false;
				return;
			}			
		}
		
		/* If there is only rate plan - Use that one.*/
		if(usageMap.getRatePlanListCount() == 1) {			
			
			usageMap.setRatePlanName(usageMap.getRatePlanAt(0).getName());
			mbFirePropChange = true;		
			performChange();
		} else {		
			// With several plans the user picks one in a dialog. The result arrives through
			// SelectRatePlanDialogListener, which calls performChange.
			selectRatePlan();
		}		
	}
	private void changeRPSToSelector() {
		
		if(!isValidRow())
			return;
		
		int row  = getSelectedRow();
		UsageMap usageMap = getUsageMapForRow(row);

		// A usage map that already has a selector keeps it.
		if(usageMap.getRatePlanSelector() != null)
			return;
		
		/* Mark that it is not custom analysis */
		usageMap.setUseCustomAnalysis(false);
		
		/* Create a RatePlanSelector for this usage map */
		RatePlanSelector selector = new RatePlanSelector(usageMap);
		usageMap.setRatePlanSelector(selector);
		
		/*
		 *  Set the rule name to that of the 
		 *  selector. Let the subscribers know about this change. 
		 */
		mModel.setValueAt(mBundle.getString("product.rpstructure.selector"), row, COL_RPSTRUCTURE);
		mPropChanges.firePropertyChange("valueChanged", DEFAULT_OLD_VALUE, mBundle.getString("product.rpstructure.selector"));
	}
	
	private ArrayList getRatePlanStructures() {
		ArrayList rpStructures = new ArrayList(3);
		rpStructures.add(mBundle.getString("product.rpstructure.custom"));
		rpStructures.add(mBundle.getString("product.rpstructure.selector"));
		rpStructures.add(mBundle.getString("product.rpstructure.single"));
		
		return rpStructures;
	}
	
	private void changeRPSToCustomEventAnalysis() {
		
		UsageMap usageMap = getUsageMapFromTable();		
		if(usageMap == null)
			return;
			
		if(usageMap.getRatePlanSelector() != null) {
			
			/* Warn user and revert to the old setting if he
			   chooses to do so. */
			int result = PricingCenterUtils.showOKCancelWarningDialog(PricingCenter.getInstance().getApplicationFrame(), mBundle.getString("productGeneral.err.rateplanselector.used"));
			// OK drops the selector and goes on to custom analysis. Cancel clears the flag so the
			// caller reverts the combo.
			if(result == JOptionPane.OK_OPTION) {
				usageMap.setRatePlanSelector(null);
				mbFirePropChange = true;
				result = 0;
			} else {
				mbFirePropChange = false;
				return;
			}
		} 
				
		else 
			mbFirePropChange = true; // so that we change from single to custom

			if(mbFirePropChange) {
				/* Mark that it is custom analysis usage map
				 and remove the ratePlanName */
				usageMap.setRatePlanName("");
				usageMap.setUseCustomAnalysis(true);
				mModel.setValueAt(mBundle.getString("product.rpstructure.custom"), getSelectedRow(), COL_RPSTRUCTURE);
				
				/*
				 *  Set the rule name to that of the 
				 *  Custom Selector. 
				*/
				mPropChanges.firePropertyChange("valueChanged", DEFAULT_OLD_VALUE, mBundle.getString("product.rpstructure.custom"));
			}	
		}
	
	private void changeRPSToUndefined(){
		
		UsageMap usageMap = getUsageMapFromTable();		
		if(usageMap == null)
			return;
			
		usageMap.setRatePlanName(UNDEFINED_RATE);					
		mPropChanges.firePropertyChange("valueChanged", DEFAULT_OLD_VALUE, UNDEFINED_RATE);
	}
	
	private void addUsageMapToProduct(UsageMap usageMap){
		
		UsageMap oldUMap  = null;
		
		// Adds only if the product has no usage map with the same event type and name.
		oldUMap = mProduct.findUsageMap(usageMap.getEventType(), usageMap.getUsageMapName());
		if(oldUMap == null){
			/* If the usage map is not there then add it.*/	
			mProduct.addUsageMap(usageMap);
		}		
	}
	
	private void removeUsageMapFromProduct(int row){
		EventMapRowData data = mModel.getRowDataAtRow(row); 
		UsageMap usageMap = data.getUsageMap(); 
		removeUsageMapFromProduct(usageMap);
	}
	
	private void removeUsageMapFromProduct(UsageMap usageMap){
		mProduct.deleteUsageMap(usageMap);		
	}
	
	/**
	 * Remove the RumList item 
	 * from the product's RumMap list ( if any ).
	 *
	 */	
	private void removeRumListItemFromProduct(int row) {
			
		String  rum,event;
		
		event = (String) getValueAt(row, COL_EVENT);
		rum = (String) getValueAt(row, COL_RUM);
		
		removeRumListItemFromProduct(event, rum);
			
	}	
	/**
	 * There should be a single RumMap object per event - so if an events
	 * map has already been added and another rum is to be added - that 
	 * rum must be added to the previous RumMap.
	 * */
	private void addRumListItemToProduct(String event, String rum){
	
		// There is one RumMap per event. A new one is keyed by the internal name for the
		// description, and later RUMs join it.
		RumMap rumMap = findRumMap(event);
		if(rumMap == null){		
			rumMap = new RumMap();
			
			/* Add only if this event doesn't have an existing map. */
			rumMap.setEventType((String)mDescToNameMap.get(event));
			rumMap.addRum(rum);
			mProduct.addRumMap(rumMap);	
		}else{
			rumMap.addRum(rum);
		}		
		mProduct.setDirty(true);
	}
	private void removeRumListItemFromProduct(String event, String rum){
		
		RumMap rumMap = findRumMap(event);
		if(rumMap != null){
			rumMap.removeRum(rum);
			mProduct.setDirty(true);
		}		
	}
	/**
	 * Add an empty row so that it will accept row selections etc
	 */
	private void addEmptyRow(){
		// From here on, addRow inserts above this row instead of appending.
		mModel.addEmptyRow();	
		mbTableHasBeenInitialised  = true;
	}
	/*
	 * Add a row at the correct index. Also finds and updates
	 * the eventcolumn list and rumColumnList to show correct choices
	 */
	private void addNewRow(UsageMap usageMap) {
	
		String structureName, ruleEventDescription;
		
		ruleEventDescription = (String) mNameToDescMap.get(usageMap.getEventType());
		
		if(ruleEventDescription == null || ruleEventDescription.length() == 0)
			ruleEventDescription = usageMap.getEventType();
		
		int row = getRowCount() - 1;
		loadEventColumn(row, ruleEventDescription, mProduct.getPermitted());
		
		loadRUMS(row, ruleEventDescription, usageMap);
		
		if(usageMap.isPipeLineEvent()) {			
			structureName = mBundle.getString("product.integrate.pipeline.rateplan.name"); 
			usageMap.setRatePlanName(null);
		} else {
			if(usageMap.isCustomAnalysisUsed()) {
				structureName = mBundle.getString("product.rpstructure.custom");
			} else {
				if(usageMap.getRatePlanSelector() != null) {
					structureName = mBundle.getString("product.rpstructure.selector");			
				} else {
					structureName = mBundle.getString("product.rpstructure.single");				
				}				
			}
		}
		
		/* Load up the RPStructure Column */
		ArrayList list = getRatePlanStructures();
		mRPColList.add(row, list);
		
		/* Add row  to the model.*/
		addRow(ruleEventDescription, mCurRumName,structureName ,usageMap);
	}
	
	
	private void buildEventMaps(){
		buildEventMaps(mProduct.getPermitted());
	}
	
	/**
	 * Rebuilds the three event lookup maps for a service and all its parents. A parent's entry
	 * replaces a child's entry with the same key, because parents are put later.
	 */
	private void buildEventMaps(String pService){
		
		/* Clear the existing lists. */
		mDescToEventMap.clear();
		mDescToNameMap.clear();
		mNameToDescMap.clear();
		
		EventData eData;
		String zService = getDefaultService(pService);
		
		/* Check if this product is purchase fee */
		if(mProduct.getEnumProdType() == 601) {
			
			String defaultEvent = PURCHASE_EVENT;
			String description = mBundle.getString("common.purchasefee.description");
			eData = mListBucket.getEventData(defaultEvent);
			mDescToEventMap.put(description, eData);
			mNameToDescMap.put(defaultEvent, description);
			mDescToNameMap.put(description, defaultEvent);			
			return;
		}		
	
		/* Get the zservice. */
		Service zService_ = mListBucket.getService(zService);

		// With no matching service, every known event is listed and its internal name also serves
		// as its description.
		if(zService_ == null) {
			
			/*
			 * The service cant be found ... which means
			 * just dump all of the events from all the services.
			 * */
			int len = mListBucket.getEventDataCount();			
			for(int i=0; i < len; i++) {
				eData = mListBucket.getEventDataAt(i);
				mDescToEventMap.put(eData.getName(), eData);
				mNameToDescMap.put(eData.getName(), eData.getName());
				mDescToNameMap.put(eData.getName(), eData.getName());
			}			
		} else {			
			Service service =zService_;
			
			while(service != null) {				
				int len = service.getEventCount();
				
				for(int i=0; i < len; i++) {					
					eData = (EventData)mListBucket.getEventData(service.getEvent(i));
					mDescToEventMap.put(service.getDescription(i), eData);
					mNameToDescMap.put(service.getEvent(i), service.getDescription(i));
					mDescToNameMap.put(service.getDescription(i), service.getEvent(i));
				}					
				/* Also add the events of the parent services. */								
				service = mListBucket.getParentService(service);
			}			
		}
	}
	/**
	 * Checks if a particular event already has a UsageMap specified
	 * for it in the product, looking through the events of the
	 * permitted service and its parents.
	 * @param row
	 * @param eventDescription
	 * @param permittedService
	 */
	private boolean loadNewEvents(int row, String eventDescription, String permittedService){
		
		/* Load the full list of events for the current service. */
		
		if(permittedService.length() == 0 || permittedService.equals(mBundle.getString("common.choice.account"))) {
			permittedService = "/account";
		}
		
		/* Get the service service. */
		Service service = mListBucket.getService(permittedService);
		
		if(service != null) {
			
			while(service != null) {
				
				int len = service.getEventCount();
				for(int i=0; i < len; i++) {
					
					/* Get the name for the current event. */					
					String eventName = service.getEvent(i);
					
					// if found return true. In the meantime any call to buildEventMap 
					// should be dependent on this call.
					if(mProduct.findUsageMap(eventName) != null
						&& eventDescription.equals(service.getDescription(i)) ) {					
							return true;
					}					
				}
				
				service = mListBucket.getParentService(service);
			}
						
		} else {

			int len = mListBucket.getEventDataCount();			
			for(int i=0; i < len; i++) {
				
				/*
				 * Found if the event has a UsageMap in the
				 * current product.
				 */					
				if(mProduct.findUsageMap(mListBucket.getEventDataAt(i).getName()) != null 
					&& eventDescription.equals(mListBucket.getEventDataAt(i).getName())){
					return true;
				}
			}			
		}		
		return false;	
		
	}
	
	private void loadEventColumn(int row, String event, String permittedService)
	{
		ArrayList list = new ArrayList();
		// The row's own event goes first, so it stays a choice even though the product already
		// maps it.
		list.add(event);
		loadEventList(list,  permittedService, false);
	
		/* 
		 * We only add the latest one. For the initial load up all the events
		 * will be present by default.
		 * */
		if(mEventColList.size() == row) {
			mEventColList.add(row, list);
		}
		else if(mEventColList.get(row) != null)
		{
			mEventColList.set(row, list);	
		}
	}
	
		
		
	/**
	 * With exclAllDefault true every event is listed. With it false, events that already have a
	 * usage map in the product are left out.
	 */
	private void loadEventList(ArrayList list,  String permittedService, boolean exclAllDefault) {
		
		/* Load the full list of events for the current service */
		boolean idxExists;
		
		if(permittedService.length() == 0 || permittedService.equals(mBundle.getString("common.choice.account"))) {
			permittedService = "/account";
		}
		
		/* Check if this product is purchase fee */
		if(mProduct.getEnumProdType() == 601) {			
			String eventDesc = mBundle.getString("common.purchasefee.description");
						
			if((exclAllDefault) || (mProduct.findUsageMap(PURCHASE_EVENT) == null)){
					list.add(eventDesc);	
			}
			return;
		}
		
		/* Get the service name. */
		Service service = mListBucket.getService(permittedService);

	
	
		if(service != null) {
							
			while(service != null) {
				int len = service.getEventCount();
				for(int i=0; i < len; i++) {
					
					/* Get the name for the current event. */					
					String eventName = service.getEvent(i);
					
					/*
					 * Only add if the event name is not found in the UsageMap list
					 * of the current product.
					 */
					idxExists = (mProduct.findUsageMap(eventName) != null) ? true : false;											
					if(exclAllDefault || !idxExists) {		
						String description = service.getDescription(i);						
						list.add(description);
					}
				}
				/* Also add the events of the parent services. */				
				service = mListBucket.getParentService(service);
			}
		} else {
			int len = mListBucket.getEventDataCount();			
			for(int i=0; i < len; i++) {
				
				/*
				 * Only add if the event name is not found in the UsageMap list
				 * of the current product.
				 */			
				idxExists = (mProduct.findUsageMap(mListBucket.getEventDataAt(i).getName()) != null) ? true : false;
				if(exclAllDefault || !idxExists) {							
					list.add(mListBucket.getEventDataAt(i).getName());
				}				
			}			
		}		
	}
	
	private void setupRatePlanNames(){
		
		for(int i=0; i < mProduct.getUsageMapCount(); i++) {
										
			/* Load up the RPStructure Column */
			ArrayList list = getRatePlanStructures();						
			mRPColList.add(i, list);			
		}		
	}
	
	private void loadEventMapTable(Product product){
		
		int count = product.getUsageMapCount();
		
		/* Get the full list of events, with ALL turned on*/
		mFullEventList.clear();
		loadEventList(mFullEventList, product.getPermitted(), true);		
		
		/* We have usage maps to add ( if any ) */
		for(int i=0; i < count; i++) {
					
			UsageMap usageMap = product.getUsageMap(i);
			String ruleEventDescription = (String) mNameToDescMap.get(usageMap.getEventType());						
			
			/*
			 * Fall back to the event type when no description is found.
			 */
			if(ruleEventDescription == null || ruleEventDescription.length() == 0)
				ruleEventDescription = usageMap.getEventType();
			
			/* Load up the event column */
			loadEventColumn(i, ruleEventDescription, product.getPermitted());
			
			/* Load up the RUM column */
			loadRUMS(i, ruleEventDescription, usageMap);
			
			
			String structureName;
			
			// The order decides the label: custom, then selector, pipeline, rollover, undefined,
			// and single otherwise.
			if(usageMap.isCustomAnalysisUsed()) {
				/*
				 *  Set the rule name to that of the Custom Selector. 
				 */
				structureName = mBundle.getString("product.rpstructure.custom");
			} else {
				if(usageMap.getRatePlanSelector() != null) {
					/*
					 * Set the rule name to that of the 
					 * selector. 
					 */
					structureName = mBundle.getString("product.rpstructure.selector");								
				 } 
				else if(usageMap.isPipeLineEvent()) {
					structureName = mBundle.getString("product.integrate.pipeline.rateplan.name");			
				}
				else if(usageMap.isRolloverUsageMap()) {
					structureName = mBundle.getString("rollover.string");
			
				}	else if(UNDEFINED_RATE.equals(usageMap.getRatePlanName())){
					structureName = UNDEFINED_RATE;								
				}
				else {
					structureName = mBundle.getString("product.rpstructure.single");				
				}				
			}						
			
			EventMapRowData data = new EventMapRowData(ruleEventDescription, mCurRumName,structureName ,usageMap);
			mTableData.add(data);			
		}
		createModel(mTableData);			 
	}
	
	/**
	 * Appends the RUM choices for a row at index row in mRumColList and sets mCurRumName. Callers
	 * must remove any old entry for the row first, or the lists shift.
	 */
	private void loadRUMS(int row, String event, UsageMap usageMap){
		
		String usageRUM;
		boolean found = false;
		ArrayList list = new ArrayList();
		usageRUM=usageMap.getUsageMapName();
		EventData eData = (EventData)mDescToEventMap.get(event);
		if(eData != null) {
			// Pipeline events get one fixed RUM choice and are flagged on the usage map. The RUM
			// chain is not walked for them.
			if(eData.isPipeLineEvent()) {
				/*
				 * Add a name so that we can see this in product usage map table.
				 */
				if(usageMap != null)
					usageMap.setPipeLineEvent(true);
				
				list.add(mBundle.getString("product.integrate.pipeline.rum"));
				mRumColList.add(row, list);
				mCurRumName = mBundle.getString("product.integrate.pipeline.rum");
				return;
			} else {
				
				if(usageMap != null)
					usageMap.setPipeLineEvent(false);
			}
				 		
			while(eData != null) {	
																			
				int count = eData.getRumCount();						
												
				for(int j=0; j < count; j++) {										
					String rum = eData.getRum(j);				
					if(usageRUM.equals(rum))
						found = true;							
					// Inserting at j puts each parent's RUMs ahead of the ones gathered so far.
					// Example: an event with a, b and a parent with c gives [c, a, b].
					list.add(j, rum);
				}							
				// A fold event offers only its own RUMs; other events also collect the RUMs of
				// every parent event.
				if(event.equals("Cycle Fold Event"))       						
					eData = null;						
				else
					eData = mListBucket.getParentEventData(eData);			
			}
		}		
		
		// If no RUM was found, the list holds only the usage map's current name, so the combo
		// never opens empty.
		if(list.size() > 0)  {	
			mRumColList.add(row, list);
		} else {
			list.add(usageRUM);
			mRumColList.add(row, list);
		}
		
		// Keep the usage map's RUM if the event chain offers it; otherwise fall back to the first
		// choice. mCurRumName is the output callers read after this method returns.
		if(found) { 
			mCurRumName = usageRUM;
		} else {
			if(list.size() > 0)
				mCurRumName = (String)list.get(0);
			else
				mCurRumName = usageRUM;			
		}			
	}
	private void setupEditors(){ 
		
		TableColumnModel cm = getColumnModel();
		int count = getColumnCount();
		
		mEventListCombo = new JComboBox();		
		mRUMListCombo =  new JComboBox(); 
		mRPListCombo = new JComboBox();
		mRumMapCB = new JCheckBox();		
		mRumMapCB.addActionListener(new RumMapCellAction());
				
		TableCellRenderer renderer = new AddRowButtonCellRenderer();
		TableCellEditor editor = new AddRowButtonCellEditor(this);   	    	
    	cm.getColumn(0).setCellRenderer(renderer);
		cm.getColumn(0).setCellEditor(editor);
		
		cm.getColumn(COL_RUMMAP).setCellRenderer(new RumMapCellRenderer());		

		TableCellEditor cellEditor = new DefaultCellEditor(mRumMapCB);
		cm.getColumn(COL_RUMMAP).setCellEditor(cellEditor);		
	
		cm.getColumn(COL_EVENT).setCellEditor(new EventMapTableComboCellEditor(mEventListCombo, this));
		cm.getColumn(COL_RUM).setCellEditor(new EventMapTableComboCellEditor(mRUMListCombo, this));
		cm.getColumn(COL_RPSTRUCTURE).setCellEditor(new EventMapTableComboCellEditor(mRPListCombo, this));
	}
	
	class  RumMapCellRenderer extends BooleanCellRenderer {
		public  Component getTableCellRendererComponent(JTable table, Object value,  boolean isSelected, boolean hasFocus, int row, int column) {
   			
    		// The trailing empty row is the add-row line, so it shows no checkbox.
    		if(row == EventMapTable.this.getRowCount() - 1)
    			return new JLabel(); 
						   				
			Component comp = super.getTableCellRendererComponent(table, 
						    		value, isSelected, hasFocus, row, column);
    		// RUM map flags can only be edited while multi-RUM is on.
    		comp.setEnabled(mModel.isMultiRum());
    		return comp;
    	}
	}
	private void resetEditors(){
		
		TableColumnModel cm = getColumnModel();		
		
		EventMapTableComboCellEditor cellEditor = (EventMapTableComboCellEditor)cm.getColumn(COL_EVENT).getCellEditor();
		EventMapTableComboCellEditor cellEditor1 = (EventMapTableComboCellEditor)cm.getColumn(COL_RUM).getCellEditor();
		EventMapTableComboCellEditor cellEditor2 = (EventMapTableComboCellEditor)cm.getColumn(COL_RPSTRUCTURE).getCellEditor();
		
		if(cellEditor != null) 
			cellEditor.cancelCellEditing();
			
		if(cellEditor1 !=  null)
			cellEditor1.cancelCellEditing();
			
		if(cellEditor2 !=  null)
			cellEditor2.cancelCellEditing();
	}
	
	class RumMapCellAction implements ActionListener{		
				
		/**
		 * A ticked row adds its event/RUM pair to the product's RumMap for that event, and an
		 * unticked row removes it.
		 */
		public void actionPerformed(ActionEvent evt) {
			// Also reached when the editor swaps this checkbox's state, so add and remove must
			// stay paired per row. The event and RUM are read from the selected row's displayed
			// cells.
			boolean isYes;
			JCheckBox cb = (JCheckBox)evt.getSource();				
			isYes = cb.isSelected();
			String event, rum;
			
			event = (String)getValueAt(getSelectedRow(), COL_EVENT);
			rum = (String)getValueAt(getSelectedRow(), COL_RUM);
			
			if(isYes == true)
				addRumListItemToProduct(event, rum);
			else
				removeRumListItemFromProduct(event, rum);		
		}
	}


	class RumColumnAction implements ActionListener{
		
		public RumColumnAction() {}
		
		public void actionPerformed(ActionEvent evt) {
			
			JComboBox cb = (JComboBox)evt.getSource();			
			String rumName = (String)cb.getSelectedItem();
			int row = getSelectedRow(); 
			int col = getSelectedColumn();
			
			if(isValidRow() == false || col != COL_RUM)
				return;					 	
			
			String oldRUM = (String)mModel.getValueAt(row, COL_RUM);
			boolean isPopupVisible = cb.isPopupVisible();			
			
			// Filling the combo in the cell editor calls setSelectedItem, which also fires this
			// listener. Acting only while the popup is open limits changes to real user picks.
			if(oldRUM.equals(rumName) || !isPopupVisible) {
				return;
			}
			
			UsageMap usageMap = getUsageMapForRow(row);
	
			// A row flagged in the RUM map moves its entry from the old RUM to the new one. The
			// removal uses the usage map's name before it is changed below.
			if(mModel.getValueAt(row, COL_RUMMAP).equals(Boolean.TRUE)) {
				removeRumListItemFromProduct((String)mNameToDescMap.get(usageMap.getEventType()), usageMap.getUsageMapName());
				addRumListItemToProduct((String)mNameToDescMap.get(usageMap.getEventType()), rumName);
			}							
			usageMap.setUsageMapName(rumName);
			cb.setSelectedItem(rumName);
			mModel.setValueAt(rumName, row, COL_RUM);			
			mProduct.setDirty(true);
		}
	}
	
	class EventColumnAction implements ActionListener {
		
		public EventColumnAction() {}
		
		public void actionPerformed(ActionEvent evt) {
			
			JComboBox cb = (JComboBox)evt.getSource();
			String description = (String)cb.getSelectedItem();
			int selectedRow = getSelectedRow(); 
			int col = getSelectedColumn();
			
			if(isValidRow() == false || col != COL_EVENT)
				return;	

			String oldEvent = (String)mModel.getValueAt(selectedRow, COL_EVENT);
	
			/* Don't want the multiple actions to be executed. */	
			boolean isPopupVisible = cb.isPopupVisible();
					
			// Same guard as the RUM column. Programmatic selection while the editor is being
			// prepared must not be treated as an event change.
			if(oldEvent.equals(description) || !isPopupVisible)
				return;	
			
			UsageMap usageMap = getUsageMapForRow(selectedRow);
				
				// The RUM map entry is removed under the old event here and added again under the
				// new description once the change is done.
				if(mModel.getValueAt(selectedRow, COL_RUMMAP).equals(Boolean.TRUE)) {
					removeRumListItemFromProduct((String)mNameToDescMap.get(usageMap.getEventType()), usageMap.getUsageMapName());
										
				}	
				if(usageMap.isPipeLineEvent()) {	
										
					String eventName = (String) mDescToNameMap.get(description);
					
					// Leaving a pipeline event for a non-delayed one drops its rate plan name, so
					// the user must confirm. Cancel restores the old event in the combo and the
					// model.
					if(!eventName.startsWith("/event/delayed") && usageMap.getRatePlanName() != null) {
						int ret = PricingCenterUtils.showOKCancelWarningDialog(getParentDialog(), mBundle.getString("productGeneral.msg.pipeline.eventchange"));
						if(ret != JOptionPane.OK_OPTION) {
							cb.setSelectedItem(oldEvent);
							mModel.setValueAt(oldEvent, selectedRow, COL_EVENT);
							if(mModel.getValueAt(selectedRow, COL_RUMMAP).equals(Boolean.TRUE)) {
								addRumListItemToProduct((String)mNameToDescMap.get(usageMap.getEventType()), usageMap.getUsageMapName());
							}
							return;
						}
						usageMap.setRatePlanName(null);
					}						
				}	
				processEventColumnChange(description);
				mProduct.setDirty(true);	
				if(mModel.getValueAt(selectedRow, COL_RUMMAP).equals(Boolean.TRUE))
				{
					addRumListItemToProduct(description, usageMap.getUsageMapName());
				}	
		}
	}
	
	class RatePlanStructureColumnAction implements ActionListener {
		
		public RatePlanStructureColumnAction() {}
		
		public void actionPerformed(ActionEvent evt) {
			
			JComboBox cb = (JComboBox)evt.getSource();			
			String val = (String)cb.getSelectedItem();
			
			int row = getSelectedRow(); 
	    	int col = getSelectedColumn();
				
	    	if(isValidRow() == false || col != COL_RPSTRUCTURE)
	    			return;		   		    
				
	    	String oldVal = (String)getValueAt(row, col);
				
			/* If the old value is same as the current one, don't do anything. */
			boolean isPopupVisible = cb.isPopupVisible();			
			// Ignore programmatic selections and picks that keep the current structure.
			if(oldVal.equals(val) || !isPopupVisible)
				return;
			
			EventMapRowData data = mModel.getRowDataAtRow(row);
			UsageMap usageMap = data.getUsageMap();
			String oldRatePlan = usageMap.getRatePlanName();
			/* 
			 * If there was a rateplan earlier and the new selection
			 * is undefined - then remove that usage map!
			 */			
			if(UNDEFINED_RATE.equals(val) && UNDEFINED_RATE.equals(oldVal) == false) {				
				removeUsageMapFromProduct(usageMap);
			} else if(UNDEFINED_RATE.equals(oldVal) && UNDEFINED_RATE.equals(val) == false){
				addUsageMapToProduct(usageMap);
			}
			
			if( mBundle.getString("product.rpstructure.single").equals(val)) {
				changeRPSToSingle();
				if(mbFirePropChange == false)	//revert to the old value - because this has been changed
					cb.setSelectedItem(oldVal);
			} else if(mBundle.getString("product.rpstructure.selector").equals(val)) {
				changeRPSToSelector();
			} else if(mBundle.getString("product.rpstructure.custom").equals(val)) {
				changeRPSToCustomEventAnalysis();
				if(mbFirePropChange == false)	//revert to the old value - because this has been changed
					cb.setSelectedItem(oldVal);
			} else if(UNDEFINED_RATE.equals(val)) {
				changeRPSToUndefined();							
			}			
		}
	}
	
	class EventMapTableComboCellEditor extends DefaultCellEditor {
		
		private EventMapTable mTable;
		
		public EventMapTableComboCellEditor(JComboBox cmb, EventMapTable table) {
			super(cmb);
			
			editorComponent = cmb;
			mTable = table;
			// A single click opens the combo editor.
			setClickCountToStart(1);
		}		
		
		public Component getTableCellEditorComponent(JTable table,
					      Object value,
					      boolean isSelected,
					      int row,
					      int column) {
			
			/* fill the combobox with data from the model */
			JComboBox comboBox = (JComboBox)editorComponent;
			
			ArrayList list = null;
			
			// The combo is shared by all rows of a column, so it is refilled with the edited row's
			// choices each time.
			comboBox.removeAllItems();
			if(column == COL_EVENT) {
				
				EventMapTable eTable = (EventMapTable)table;
				list = eTable.getEventListAt(row);
				// Sorts the returned list in place; in multi-RUM mode that is the shared full
				// event list.
				Collections.sort(list);
				comboBox.setModel(new DefaultComboBoxModel(list.toArray()));				
				comboBox.setSelectedItem((String)eTable.getValueAt(row, column));			
				
			} else if(column == COL_RUM) { 
   															
				EventMapTable eTable = (EventMapTable)table;
				list = (ArrayList)eTable.getRumList().get(row);						
				comboBox.setModel(new DefaultComboBoxModel(list.toArray()));				
				comboBox.setSelectedItem((String)eTable.getValueAt(row, column));
			} else
				if(column == COL_RPSTRUCTURE) {
					
					EventMapTable eTable = (EventMapTable)table;
					list = eTable.getRPListAt(row);
					comboBox.setModel(new DefaultComboBoxModel(list.toArray()));
					comboBox.setSelectedItem((String)eTable.getValueAt(row, column));
				}			    		
		    	return editorComponent;
		}
	}
	
	class SelectRatePlanDialogListener implements PropertyChangeListener {
		
		SelectRatePlanDialogListener() {
		}		
		
		public void propertyChange(PropertyChangeEvent e) {

			UsageMap usageMap = getUsageMapForRow(getSelectedRow());
				
			if(e.getPropertyName().equals("cloned")) {
				mbFirePropChange = true;
				
				// Only the chosen rate plan array is kept in the usage map.
				RatePlanArray rateArray = usageMap.findRatePlan((String)e.getNewValue());
				/* Keep only the chosen rate plan array. */
				usageMap.clearRateplanList();
				usageMap.addRatePlan(rateArray);

				usageMap.setRatePlanName((String)e.getNewValue());
				/* 
				 * Need to call 'setZoneMapName' irrespective of whether zoning is on or
				 * off so that it gets 'cleaned up'.
				 */
				usageMap.getProduct().setZoneMapName(null);				
			} else if(e.getPropertyName().equals("canceled")) {
				// With the flag cleared, performChange leaves the structure unchanged.
				mbFirePropChange = false;										
			}	
			usageMap.setUseCustomAnalysis(false);
			performChange();			
		}		
	}	
	//Fire the 'valueChanged' event.
	private void performChange() {
		
		UsageMap usageMap = getUsageMapForRow(getSelectedRow());
					
		// Only when the change was confirmed does the row switch to a single rate plan and notify
		// listeners.
		if(mbFirePropChange) {	
					
			/*
			 * Reset the ruleSelector of the usage map object. Also make
			 * sure UseCustomAnalysis is set to false.  
			 */
	
			usageMap.setRatePlanSelector(null);		
			usageMap.setUseCustomAnalysis(false);
			RatePlanSelector selector = usageMap.getRatePlanSelector();
			selector = null;
			mModel.setValueAt(mBundle.getString("product.rpstructure.single"), getSelectedRow(), COL_RPSTRUCTURE);	
			
			/*
			 *  Set the rule name to that of the 
			 *  the current event. Let the subscribers know about this change. 
			 */
			mPropChanges.firePropertyChange("valueChanged", DEFAULT_OLD_VALUE, mBundle.getString("product.rpstructure.single"));
		}
	}
}
