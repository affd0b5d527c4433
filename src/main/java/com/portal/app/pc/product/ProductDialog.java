package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterTabbedDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.PricingObjectSpec;
import com.portal.pcm.FList;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Product;
import com.portal.pricing.RatePlanArray;
import com.portal.pricing.RatePlanSelector;
import com.portal.pricing.Service;
import com.portal.pricing.UsageMap;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class represents the GUI that will be shown to the user when he is
 * editing the contents of a product or creating a new one.
 * <p>
 * This dialog contains the following panels/pages.
 * <ol>
 * <li> General - This panel allows the user to specify the general properties
 * of the product, its event map and its rate plan selector
 * <li> Product Detail - This page allows the user to set the various product details like
 * effective dates and ownership/purchase quantities
 * <li> Filter Set - This page shows the system filter sets of the product
 * </ol>
 */
public class ProductDialog extends PricingCenterTabbedDialog
{
	/** Panel for holding the data of the general page */
	private ProductGeneralPanel mGeneralPage;

	/** Panel for holding the data of the product detail page */
	private ProductDetailPanel mDetailedPage;

	/** Panel showing the system filter sets of the product. */
	private ProductFilterSetPanel mFilterSetPage;

	/** constant for tab index of the product general tab */
	private static final int PRODUCT_GENERAL_TAB = 0;

	/** constant for tab index of the product detail tab */
	private static final int PRODUCT_DETAIL_TAB = 1;

	/** constant for tab index of the product filter set tab */
	private static final int PRODUCT_FILTER_SET_TAB = 2;

	/** The parent frame */
	private JFrame mFrame;

	/** reference to the bucket of the current active document */
	private ListBucket mBucket;

	/** reference to the current product object */
	private Product mProduct;

	/** reference to resource bundle */
	private ResourceBundle mBundle;

	/** reference to the product object before doing any changes */
	private Product mOriginalProduct;

	/**
	 * This variable is used to hold the table data related to duplicate rate plan.
	 */
	private ArrayList mDupRowData;

	/**
	 * reference to the boolean whether product filter set tab is visited or not.
	 */
	private boolean mFilterSetTabVisited;

	/** ProductDialogue Constructor. */
	public ProductDialog(JFrame frame)
	{
		this(frame, null);
	}

	/**
	 * Creates a new ProductDialog.
	 * 
	 * @param frame  the parent of the product dialog
	 * @param status a string passed on to the parent dialog
	 */
	public ProductDialog(JFrame frame, String status)
	{
		super(frame, status);

		// Save reference to parent
		mFrame = frame;
		try
		{
			init();
			pack();
		}
		catch(Exception e)
		{
			PricingCenterUtils.logStackTrace(2, "Problem creating product dialog...", e);
		}
	}

	/**
	 * convenience function to clear the dialog for reuse
	 */
	public void recycle()
	{
		setTitle("");
		mFilterSetTabVisited = false;
		mOriginalProduct = null;
		mGeneralPage.recycle();
		mDetailedPage.recycle();
	}

	/**
	 * Does nothing; the dialog is populated through setData(Object, boolean).
	 * 
	 * @param data an array of objects to populate the various GUI elements
	 */
	public void setData(PricingObjectSpec[] data)
	{
		// don't care about spec, it only wants the product
	}

	/**
	 * sets the data in the dialog based on the object passed. It expects a
	 * product object; anything else is ignored.
	 * 
	 * @param object The object to be displayed in the dialog box.
	 * @param copy   Boolean value, true if the copy button is clicked else false
	 */
	public void setData(Object object, boolean copy)
	{
		// Anything other than a Product is ignored, so the dialog keeps showing whatever it held
		// before.
		if(!(object instanceof Product))
		{
			return;
		}

		// Clear our previous state.
		recycle();
		// Switching tabs here fires TabChangeAction's default branch, which only looks at the
		// detail page, so the stale mProduct is never touched.
		setSelectedTab(PRODUCT_GENERAL_TAB);
		// Update product for the data passed to the object
		mProduct = (Product) object;

		// Store current active document
		mBucket = PricingCenter.getInstance().getActiveTreeView().getDocument().getBucket();

		// Set title of the tab with the product name
		Object[] args = { mProduct.getName() };
		setTitle(MessageFormat.format(mBundle.getString("product.title"), args));

		// In copy mode mOriginalProduct holds the source and the dialog edits the clone. A
		// non-null mOriginalProduct is what makes OK fire a clone event rather than a change
		// event.
		if(copy)
		{
			// Copy the product, open the dialog on the new copy
			Product clonedProduct = new Product(mProduct);
			mOriginalProduct = mProduct;
			mProduct = clonedProduct;
		}

		// The product filter set tab is only enabled for product type 603.
		mGeneralPage.setData(mProduct, mBucket, this);
		super.setEnabledAt(PRODUCT_FILTER_SET_TAB, mProduct.getEnumProdType() == 603);
		// An existing product starts clean, so OK without edits fires nothing. A new product stays
		// dirty, so OK always reports it.
		mProduct.setDirty(mProduct.isNew());
	}

	/**
	 * Looks up the usage map to revert to for the given index if the product's
	 * usage map is dirty. The product's dirty flag is left unchanged.
	 * 
	 * @param index index of the usage map
	 */
	public void revertToOriginalUsageMap(int index)
	{
		if(mProduct == null)
		{
			return;
		}
		// If the usage map is not dirty, there is nothing to revert.
		if(mProduct.getUsageMap(index).isDirty())
		{
			UsageMap usageMap = null;

			if(mOriginalProduct != null) // the original's usage map
			{
				usageMap = mOriginalProduct.getUsageMap(index);
			}
			else
			// the usage map reference in the cloned product
			{
				usageMap = mProduct.getUsageMap(index);
			}
			boolean dirty = mProduct.isDirty();
			mProduct.setDirty(dirty);
		}
	}

	/**
	 * override parent's method to check whether the dialog may be closed and to
	 * update the Smacc help owner.
	 * 
	 * @param visible state of dialog's visibility
	 */
	public void setVisible(boolean visible)
	{
		// If canClose refuses, hiding is abandoned and the dialog stays open.
		if(!visible && !PricingCenterUtils.canClose(this))
		{
			// The dialog must not be closed yet.
			return;
		}
		if(PricingCenter.getInstance().isSmaccConnected())
		{
			// The help owner is cleared on hide so it does not keep pointing at a hidden dialog.
			PricingCenter.getInstance().getSmaccContext().setSmaccHelpOwner(visible ? this : null);
		}
		super.setVisible(visible);
	}

	/**
	 * updates the product object with the changes made to the various fields
	 * through the user interface
	 */
	private void updateBusinessObject()
	{
		// Only fields the user changed are written, so untouched values on the product are left as
		// they were.
		if(mGeneralPage.hasNameChanged())
		{
			mProduct.setName(mGeneralPage.getName());
		}
		if(mGeneralPage.hasPriorityChanged())
		{
			mProduct.setPriority(mGeneralPage.getPriority());
		}
		if(mGeneralPage.hasDescriptionChanged())
		{
			mProduct.setDescription(mGeneralPage.getDescription());
		}
		// Get data from the product details tab
		if(mDetailedPage.isInitialized())
		{
			updateProductDetailData();
		}

		// Get data from the rate plan selector panel
		updateRatePlanSelectorData();
	}

	/**
	 * calls the product detail panel updation based on the change made
	 */
	private void updateProductDetailData()
	{
		if(mDetailedPage.hasStartDateTimeChanged())
		{
			mProduct.setStartDate(mDetailedPage.getStartDateTime());
		}
		if(mDetailedPage.hasEndDateTimeChanged())
		{
			mProduct.setEndDate(mDetailedPage.getEndDateTime());
		}
		if(mDetailedPage.hasOwnQMinChanged())
		{
			mProduct.setOwnMin(mDetailedPage.getOwnQMin());
		}
		if(mDetailedPage.hasOwnQMaxChanged())
		{
			mProduct.setOwnMax(mDetailedPage.getOwnQMax());
		}
		if(mDetailedPage.hasPurchaseQMinChanged())
		{
			mProduct.setPurchaseMin(mDetailedPage.getPurchQMin());
		}
		if(mDetailedPage.hasPurchQMaxChanged())
		{
			mProduct.setPurchaseMax(mDetailedPage.getPurchQMax());
		}
	}

	/**
	 * calls the ratePlan selector panel updation based on the change made
	 */
	private void updateRatePlanSelectorData()
	{
		if(mGeneralPage.getRPSPanel().isNameChanged())
		{
			RatePlanSelector rps = mGeneralPage.getRPSPanel().getUsageMapForRatePlanSelector().getRatePlanSelector();
			// A name change marks the product dirty only when the usage map has a selector. A
			// table change below marks it dirty even when there is none.
			if(rps != null)
			{
				rps.setName(mGeneralPage.getRPSPanel().getRatePlanSelectorName());
				mProduct.setDirty(true);
			}
		}
		if(mGeneralPage.getRPSPanel().isRatePlanSelectorTableChanged())
		{
			RatePlanSelectorPanel pnl = mGeneralPage.getRPSPanel();
			RatePlanSelector rps = pnl.getUsageMapForRatePlanSelector().getRatePlanSelector();
			FList rpsTable = pnl.getRPSTable().buildReturnFlist();
			if(rps != null)
			{
				rps.setSelector(rpsTable);
			}
			// Mark the product as modified
			mProduct.setDirty(true);
		}
	}

	/**
	 * Checks whether the product detail data is valid and show a dialog if user
	 * input on the start date and end date is invalid.
	 * 
	 * @return boolean value of the validity of the data.
	 */
	private boolean isProductDetailDataValid()
	{
		// check for the dates entered on the product detail page
		if(!mDetailedPage.isValidDate())
		{
			return false;
		}
		// check for the validity of data
		if(!mDetailedPage.isDataValid())
		{
			return false;
		}

		return true;
	}

	/** @return true if selected UM for delayed event for muti-rumed service */

	private boolean isDelayedEventWithMultiRUM()
	{
		EventMapTable tmap = mGeneralPage.getEventMapPanel().getEventMapTable();
		ArrayList eventList = new ArrayList();
		// Only a multi-RUM table whose selected usage map is a pipeline event is checked. Every
		// other case passes.
		if(tmap.isMultiRum() && tmap.getUsageMapFromTable() != null && tmap.getUsageMapFromTable().isPipeLineEvent())
		{
			int numRows = tmap.getModel().getRowCount();
			// The column is found by its header text, and JTable.getValueAt takes view indexes, so
			// the lookup still works after the user reorders columns.
			int eventColumnIndex = tmap.getTableHeader().getColumnModel().getColumnIndex(
					mBundle.getString("product.eventmap.col.event"));
			if(eventColumnIndex == -1)
			{
				return false;
			}
			String eventName = null;
			// True on the first repeated event name. Rows A, B, A give true at i = 2. Two null
			// names also count as a repeat.
			for(int i = 0; i < numRows; i++)
			{
				eventName = (String) tmap.getValueAt(i, eventColumnIndex);
				if(eventList.contains(eventName))
				{
					return true;
				}
				eventList.add(eventName);
			}
		}
		return false;
	}

	/**
	 * Finds out the rate plans which has duplicated names.
	 * 
	 * @return True if duplicate rate plan names exist, otherwise false.
	 */
	private boolean hasDuplicateRatePlanNames()
	{
		int rpCount = 0;
		int dupCount = 0;
		ArrayList rateplanList = new ArrayList();
		ArrayList evtList = new ArrayList();
		ArrayList dupList = new ArrayList();
		boolean hasDupName = false;
		String eventName;

		// Event names are resolved from the permitted service and then its parents, nearest first.
		Service currentService = mBucket.getService(mProduct.getPermitted());

		// loop through the usagemap
		for(int i = 0; i < mProduct.getUsageMapCount(); i++)
		{
			Service temp = currentService;
			UsageMap usageMap = (UsageMap) mProduct.getUsageMap(i);
			eventName = "";
			while(temp != null)
			{
				eventName = temp.getEventDescription(usageMap.getEventType());
				if(eventName.length() == 0)
				{
					// We've not found it on the current service, let's look one
					// service up.
					temp = mBucket.getParentService(temp);
				}
				else
				{
					// Set to null to terminate the loop.
					temp = null;
				}
			}

			if(eventName.length() == 0)
			{
				// When no service in the chain describes the event, the raw event type is shown
				// instead.
				eventName = usageMap.getEventType();
			}
			// loop through the rateplans in the usagemap
			for(int j = 0; j < usageMap.getRatePlanListCount(); j++)
			{
				RatePlanArray rateplan = (RatePlanArray) usageMap.getRatePlanAt(j);
				// evtList, rateplanList and dupList grow together, so index rpCount refers to the
				// same rate plan in all three.
				evtList.add(eventName);
				rateplanList.add(rateplan.getName());
				dupList.add(new Boolean(false));
				// loop through rateplanList to verify for the duplicate rate
				// plan name
				for(int k = 0; k < rpCount; k++)
				{
					if(((String) rateplanList.get(k)).equals(rateplan.getName()))
					{
						dupList.set(k, new Boolean(true));
						dupList.set(rpCount, new Boolean(true));
						hasDupName = true;
					}
				}
				rpCount++;
			}
		}

		// if duplicate rate plan name is found, the table data for the
		// duplicate rate plan warning is built.
		if(hasDupName)
		{
			createDupTableData(evtList, rateplanList, dupList);
			return true;
		}
		return false;
	}

	/**
	 * Create the table data for the duplicate rate plan warning dialog.It appends
	 * the duplicate data to the arraylist.
	 */
	private void createDupTableData(ArrayList evtList, ArrayList rateplanList, ArrayList dupList)
	{
		int rateplanCount = dupList.size();

		if(mDupRowData == null)
		{
			mDupRowData = new ArrayList();
		}

		// The list is reused between checks and cleared so that rows from an earlier check do not
		// reappear.
		if(mDupRowData.size() != 0)
		{
			mDupRowData.clear();
		}

		for(int i = 0; i < rateplanCount; i++)
		{
			ArrayList row = new ArrayList();
			// Only flagged plans become rows, in their original usage map order.
			if(((Boolean) dupList.get(i)).booleanValue())
			{
				row.add((String) rateplanList.get(i));
				row.add((String) evtList.get(i));
				mDupRowData.add(row);
			}
		}
	}

	/** initialize the product GUI. */
	private void init()
	{
		ResourceBundle bundle = PricingCenter.getInstance().getResourceBundle();

		mBundle = bundle;

		// Set tab change listener
		addTabChangeListener(new TabChangeAction());

		// Create the pages
		mGeneralPage = new ProductGeneralPanel();
		mDetailedPage = new ProductDetailPanel();
		mFilterSetPage = new ProductFilterSetPanel(ProductFilterSetPanel.PRODUCT_TYPE);

		// Add general and detail tabs
		addTab(mGeneralPage, bundle.getString("product.generaltab.title"), null);
		addTab(mDetailedPage, bundle.getString("product.detailtab.title"), null);

		// Add Filter set page.

		addTab(mFilterSetPage, bundle.getString("systemfilterset.manager.title"), null);

		// Add listener to OK button
		setButtonListener(1, new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				// Hide the dialog only if the changes were accepted
				if(notifyProductChanges(1))
				{
					// call to hide this dialog
					setVisible(false);

				}
			}
		});

		// Add listener to apply button
		setButtonListener(4, new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				notifyProductChanges(4);

			}
		});

		// Add listener to cancel button
		setButtonListener(2, new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{
				fireCancelSelected();

				// call to hide this dialog
				setVisible(false);

			}
		});
	}

	/**
	 * Notify the interested observers that the product has been changed. This is
	 * invoked when the user explicitly clicks on the buttons on the dialog.
	 * 
	 * @return true if the data was valid and the changes were processed
	 */
	private boolean notifyProductChanges(int status)
	{
		// check for the initial data validity
		if(!mGeneralPage.isDataValid())
		{
			return false;
		}

		/*
		 * check for the delayed events among the event map associations
		 */
		if(!mGeneralPage.isDelayedEventAssociated())
		{
			Object[] args2 = { mProduct.getName() };
			PricingCenterUtils.showInformationDialog(this, MessageFormat.format(mBundle
					.getString("product.err.delayedEventnotAssociated"), args2));
			return false;
		}

		/* check for the duplicate rate plan name */
		if(hasDuplicateRatePlanNames())
		{
			DupRPDialog dupDialog = (DupRPDialog) DialogFactory.getDialog(this, DupRPDialog.class.getName());
			dupDialog.setData(mDupRowData, false);
			dupDialog.setVisible(true);
			return false;
		}

		// check for a pipeline event mapped more than once on a multi-RUM service
		if(isDelayedEventWithMultiRUM())
		{

			PricingCenterUtils.showErrorDialog(this, mBundle.getString("product.err.multiRum.pipelineEvent"));
			return false;

		}
		if(mDetailedPage.isInitialized() && !isProductDetailDataValid())
		{
			return false;
		}

		// update the product object before applying the changes
		updateBusinessObject();

		// Notify listeners depending on the button pressed and whether this is a copy
		if(mOriginalProduct != null)
		{
			if(mProduct.isDirty())
			{
				if(status == 4)
				{
					fireObjectApplied(mProduct);
				}
				else
				{
					fireObjectCloned(mProduct);
				}
			}
		}
		else
		{
			if(mProduct.isDirty())
			{
				if(status == 4)
				{
					fireObjectApplied(mProduct);
				}
				else
				{
					fireObjectChanged(mProduct);
				}
			}
		}
		return true;

	}

	/**
	 * Shows the dialog with the OK and apply buttons and the event map editing
	 * disabled, and re-enables them afterwards.
	 */
	public void setVisibleInReadOnlyMode()
	{
		// Controls are re-enabled once setVisible returns. The reused dialog is then editable the
		// next time it is shown normally.
		setStatus(true);
		setVisible(true);
		setStatus(false);
	}

	/**
	 * enable/disable the given components based on the read-only status
	 */
	private void setStatus(boolean status)
	{
		JButton okButton = getButtonType(1);
		JButton applyButton = getButtonType(4);
		okButton.setEnabled(!status);
		applyButton.setEnabled(!status);

		mGeneralPage.getEventMapPanel().getEventMapTable().setEnabled(!status);
		mGeneralPage.getEventMapPanel().updateAddButtonState(!status);
		mGeneralPage.getEventMapPanel().updateAdvenceButtonState(!status);
		mGeneralPage.getEventMapPanel().updateButtonState(!status);
	}

	/**
	 * an inner class for handling the Tab Change events
	 */
	class TabChangeAction implements ChangeListener
	{
		public void stateChanged(ChangeEvent e)
		{
			int tabIndex = getSelectedTab();

			switch(tabIndex)
			{
			// If user has been to the detail tab, then we need to
			// update the service in the detail page in case the
			// service in general page has been changed before the user goes
			// to the detail page
			case PRODUCT_DETAIL_TAB:
				// check whether the detail panel has been initialized or not
				if(!mDetailedPage.isInitialized())
				{
					// keep the product clean if it was clean before
					if(!mProduct.isDirty())
					{
						mDetailedPage.setData(mProduct, mGeneralPage.getSelectedService(), ProductDialog.this);
						mProduct.setDirty(false);
					}
					else
					{
						mDetailedPage.setData(mProduct, mGeneralPage.getSelectedService(), ProductDialog.this);
					}
				}
				else
				{
					// Check whether the service has been changed or not
					// from the General Page
					if(!mDetailedPage.getService().equals(mGeneralPage.getSelectedService()))
					{
						mDetailedPage.updateServiceChange(mGeneralPage.getSelectedService());
					}
				}
			break;

			case PRODUCT_FILTER_SET_TAB:
				// Load the filter sets on the first visit only.
				if(!mFilterSetTabVisited)
				{
					mFilterSetPage.setData(mProduct);
					mFilterSetTabVisited = true;
				}
			break;

			default:
				// General Page or just don't care
				if(mDetailedPage.isInitialized())
				{
					// Leaving the detail page with invalid data sends the user back there. That
					// reselection fires this listener again, in the detail case.
					if(!mDetailedPage.isDataValid())
					{
						setSelectedTab(PRODUCT_DETAIL_TAB);
					}
				}
			break;
			} // end switch
		} // end method
	} // end class
}
