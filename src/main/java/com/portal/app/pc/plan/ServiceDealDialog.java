/*
 * Lets the user pick a service type and then one deal, or several deals, for a PlanService,
 * editing either the caller's object or a populated copy of it. setData loads service types from
 * the active document's bucket. Selecting a service writes its type to mData and fills the deal
 * side, which is either a single-selection list of permitted deals headed by an empty-deal entry
 * or a DealsTable. The list renderer greys out deals holding a discount the current plan forbids,
 * and that flag gates the OK button. OK fires a cloned or changed event only when mData is dirty,
 * Cancel fires a cancel event, and both hide the dialog.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.table.DealSelectionEvent;
import com.portal.app.pc.table.DealSelectionListener;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pricing.Deal;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanService;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog that contains a JList of services and deals to select from.
 */
public class ServiceDealDialog
   extends PricingCenterDialog
{
   private ResourceBundle  mBundle;

   /**
    * The PlanService that every selection writes into: the caller's object, or a fresh copy when
    * setData was asked to clone.
    */
   private PlanService     mData;
   /**
    * Non-null only after a cloning setData; it makes OK fire an object-cloned event instead of
    * object-changed, and recycle clears it.
    */
   private PlanService     mOriginalData;

   private JList           mServices;
   private JList           mDeals;
   private JLabel          mDealsLabel;
   /**
    * Multiple-deal view; it and mDeals share mDealsSP, and setMultipleDeals decides which of the
    * two the scroll pane shows.
    */
   private DealsTable      mDealsTable;
   private JScrollPane     mDealsSP;

   /**
    * Read by loadDeals, by setData's deal preselection and by the service listener when deciding
    * whether to drop existing service deals.
    */
   private boolean         mMultipleDeals;

   /**
    * Plan whose name prefixes the discount-dependency keys checked by the list renderer.
    */
   private Plan            mPlan;

   public ServiceDealDialog(Dialog parent)
   {
      this(parent, null);
   }

   /**
    * initDialog sets the title from the resource bundle after the superclass call, so the bundle
    * text is the title shown.
    */
   public ServiceDealDialog(Dialog parent, String title)
   {
      super(parent, title);
      initDialog();
      pack();
   }

   public ServiceDealDialog(JFrame parent)
   {
      this(parent, null);
   }

   public ServiceDealDialog(JFrame parent, String title)
   {
      super(parent, title);
      initDialog();
      pack();
   }

   /**
    * Determines whether or not the dialog will be used for selecting
    * multiple deals. By default, only single deal selection is allowed.
    */
   public void setMultipleDeals(boolean mult)
   {
      // Call before setData, since setData and loadDeals read the flag; this only swaps the scroll
      // pane's view and does not reload any data.
      mMultipleDeals = mult;
      if (mMultipleDeals)
      {
         mDealsSP.setViewportView(mDealsTable);
      }
      else
      {
         mDealsSP.setViewportView(mDeals);
      }
   }

   public void recycle()
   {
      // mData is not cleared here; it is replaced by the next setData. Clearing a service
      // selection fires the service listener with no selection, which blanks the deals label.
      mOriginalData = null;
      mServices.clearSelection();
      mDeals.setListData(new Vector());

      mDealsTable.recycle();

      setOkButtonEnable(false);
   }

   /**
    * Sets the PlanService object for the dialog. This object is populated by
    * the user interaction with the dialog and returned to the class that opened
    * the dialog.
    *
    * @param   obj  a PlanService
    * @param   clone  Determines whether the original object will be modified
    *                  or if a new instance of that object will be created
    */
   public void setData(Object obj, boolean clone)
   {
      // Anything that is not a PlanService, including null, is ignored and leaves the dialog's
      // current state as it was.
      if (obj == null || !(obj instanceof PlanService))
      {
         return;
      }

      // recycle nulls mOriginalData, so it has to run before the clone branch sets it again.
      this.recycle();

      mData = (PlanService) obj;

      // With clone, edits land on the copy and the caller's object stays in mOriginalData; without
      // clone, list selections write straight into the caller's object, even if the user later
      // cancels.
      if (clone) {
    	  PlanService planSrv = new PlanService();
    	  planSrv.populate(mData);
    	  mOriginalData = mData;
    	  mData = planSrv;
      }

      loadServices();
      // Preselection only runs for a non-empty service type. Selecting it fires the service
      // listener, which writes the type back to mData and loads the deals before a deal is chosen.
      // An empty deal name selects index 0, the empty-deal entry.
      if (!"".equals(mData.getServiceType()))
      {
         mServices.setSelectedValue(mData.getServiceType(), true);
         if (!mMultipleDeals)
         {
            if ("".equals(mData.getDealName()))
            {
               mDeals.setSelectedIndex(0);
            }
            else
            {
               mDeals.setSelectedValue(mData.getDealName(), true);
            }
         }
      }
   }

   /**
    * Returns the service type that the user selected
    */
   public String getServiceType()
   {
      // Null when no service is selected.
      return (String) mServices.getSelectedValue();
   }

   /**
    * Returns the deal's name that the user selected
    */
   public String getDealName()
   {
      // Returns the list entry, so index 0 yields the empty-deal label text rather than the empty
      // name stored on mData; null when nothing is selected.
      return (String) mDeals.getSelectedValue();
   }

   public PlanService getData()
   {
      return mData;
   }

   /**
    * Builds the gui
    */
   private void initDialog()
   {
      // Every label text below comes from this bundle, so it is read before any component is
      // built.
      mBundle = PricingCenter.getInstance().getResourceBundle();

      setTitle(mBundle.getString("servicedeal.title"));

      mDealsTable = new DealsTable();
      // The table reports both row selection and its own deal-selection events, and either one
      // recomputes the OK button through changeButtonState.
      mDealsTable.getSelectionModel().addListSelectionListener(new DealListener());
      mDealsTable.addDealSelectionListener(new DealsSelectionChangedListener());

      JPanel panel = new JPanel();
      panel.setLayout(new GridBagLayout());
      GridBagConstraints gc = new GridBagConstraints();
      // One Insets object is shared by gc and changed field by field before each add.
      // GridBagLayout copies the constraints, insets included, when a component is added, so later
      // changes do not move components already placed.
      Insets insets = new Insets(0, 0, 0, 0);
      gc.insets = insets;

      MultiLineLabel desc = new MultiLineLabel(mBundle.getString("servicedeal.desc"));
      PricingCenterUtils.makeBackgroundLighter(desc);
      desc.setBorder(new EmptyBorder(new Insets(5, 15, 5, 15)));
      gc.gridx       = 0;
      gc.gridy       = 0;
      gc.gridwidth   = 1;
      gc.gridheight  = 1;
      gc.weightx     = 1.0;
      gc.weighty     = 0;
      gc.anchor      = GridBagConstraints.NORTHWEST;
      gc.fill        = GridBagConstraints.HORIZONTAL;
      insets.top     = 5;
      insets.left    = 5;
      insets.bottom  = 5;
      insets.right   = 5;
      panel.add(desc, gc);

      //---- Services ----
      JPanel servicesPanel = new JPanel();
      servicesPanel.setLayout(new GridBagLayout());
      PSectionHeader servicesHeader = new PSectionHeader();
      servicesHeader.setLayout(new GridBagLayout());
      JLabel servicesLabel = new JLabel(mBundle.getString("servicedeal.lbl.servicetype"));
      gc.gridx       = 0;
      gc.gridy       = 0;
      gc.gridwidth   = 1;
      gc.gridheight  = 1;
      gc.weightx     = 1.0;
      gc.weighty     = 0;
      gc.anchor      = GridBagConstraints.WEST;
      gc.fill        = GridBagConstraints.HORIZONTAL;
      insets.top     = 0;
      insets.left    = 5;
      insets.bottom  = 0;
      insets.right   = 0;
      servicesHeader.add(servicesLabel, gc);
      servicesHeader.setHeaderLabel(servicesLabel);
      gc.gridx       = 0;
      gc.gridy       = 0;
      gc.gridwidth   = 1;
      gc.gridheight  = 1;
      gc.weightx     = 1.0;
      gc.weighty     = 0;
      gc.anchor      = GridBagConstraints.WEST;
      gc.fill        = GridBagConstraints.HORIZONTAL;
      insets.top     = 0;
      insets.left    = 5;
      insets.bottom  = 0;
      insets.right   = 5;
      servicesPanel.add(servicesHeader, gc);
      mServices = new JList();
      mServices.setVisibleRowCount(10);
      mServices.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      JScrollPane jspServices = new JScrollPane(mServices);
      gc.gridx       = 0;
      gc.gridy       = 1;
      gc.gridwidth   = 1;
      gc.gridheight  = 1;
      gc.weightx     = 1.0;
      gc.weighty     = 1.0;
      gc.anchor      = GridBagConstraints.WEST;
      gc.fill        = GridBagConstraints.BOTH;
      insets.top     = 0;
      insets.left    = 5;
      insets.bottom  = 0;
      insets.right   = 5;
      servicesPanel.add(jspServices, gc);

      //---- deals ----
      JPanel dealsPanel = new JPanel();
      dealsPanel.setLayout(new GridBagLayout());
      PSectionHeader dealsHeader = new PSectionHeader();
      dealsHeader.setLayout(new GridBagLayout());
      String[] args = {""};
      // The header starts with an empty argument; the service listener later formats the same
      // pattern with the chosen service type.
      mDealsLabel = new JLabel(MessageFormat.format(mBundle.getString("servicedeal.deals"), (Object[])args));
      gc.gridx       = 0;
      gc.gridy       = 0;
      gc.gridwidth   = 1;
      gc.gridheight  = 1;
      gc.weightx     = 1.0;
      gc.weighty     = 0;
      gc.anchor      = GridBagConstraints.WEST;
      gc.fill        = GridBagConstraints.HORIZONTAL;
      insets.top     = 0;
      insets.left    = 5;
      insets.bottom  = 0;
      insets.right   = 0;
      dealsHeader.add(mDealsLabel, gc);
      dealsHeader.setHeaderLabel(mDealsLabel);

      gc.gridx       = 0;
      gc.gridy       = 0;
      gc.gridwidth   = 1;
      gc.gridheight  = 1;
      gc.weightx     = 1.0;
      gc.weighty     = 0;
      gc.anchor      = GridBagConstraints.WEST;
      gc.fill        = GridBagConstraints.HORIZONTAL;
      insets.top     = 0;
      insets.left    = 5;
      insets.bottom  = 0;
      insets.right   = 5;
      dealsPanel.add(dealsHeader, gc);

      mDeals = new JList();
      mDeals.setCellRenderer(new CustomListCellRenderer());
      mDeals.setVisibleRowCount(10);
      mDeals.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      mDealsSP = new JScrollPane(mDeals);
      gc.gridx       = 0;
      gc.gridy       = 1;
      gc.gridwidth   = 1;
      gc.gridheight  = 1;
      gc.weightx     = 1.0;
      gc.weighty     = 1.0;
      gc.anchor      = GridBagConstraints.WEST;
      gc.fill        = GridBagConstraints.BOTH;
      insets.top     = 0;
      insets.left    = 5;
      insets.bottom  = 0;
      insets.right   = 5;
      dealsPanel.add(mDealsSP, gc);

      //---- splitpane ----
      gc.gridx       = 0;
      gc.gridy       = 1;
      gc.gridwidth   = 1;
      gc.gridheight  = 1;
      gc.weightx     = 1.0;
      gc.weighty     = 1.0;
      gc.anchor      = GridBagConstraints.WEST;
      gc.fill        = GridBagConstraints.BOTH;
      insets.top     = 0;
      insets.left    = 5;
      insets.bottom  = 0;
      insets.right   = 5;

      JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                     servicesPanel, dealsPanel);
      // The services pane gets 175 pixels left of the divider, and the deals pane takes the rest
      // of the panel's preferred 450-pixel width.
      sp.setDividerLocation(175);
      panel.add(sp, gc);
      mServices.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            //reset buttons
            setOkButtonEnable(false);

            String message = mBundle.getString("servicedeal.deals");

            Object[] args = new Object[1];
            // With no service selected only the header is blanked; mData and the deal list keep
            // their contents.
            if (mServices.getSelectedIndex() < 0)
            {
               args[0] = "";
               mDealsLabel.setText(MessageFormat.format(message, args));
               return;
            }

            args[0] = (String) mServices.getSelectedValue();
            mDealsLabel.setText(MessageFormat.format(message, args));
            // The old type is captured before it is overwritten. In multiple-deal mode, switching
            // from type A to B removes every deal already attached, while reselecting A keeps
            // them.
            String previousType = mData.getServiceType();
            mData.setServiceType((String)args[0]);
            if (mMultipleDeals && !args[0].equals(previousType)) {
            	mData.removeAllServiceDeals();
            }

            // loadDeals reads the list's selected value itself, so it depends on the selection
            // that fired this event.
            loadDeals();
         }
      });

      mDeals.addListSelectionListener(new ListSelectionListener()
      {
         public void valueChanged(ListSelectionEvent e)
         {
            int index = mDeals.getSelectedIndex();
            if (index < 0)
            {
               return;
            }

            String targetDeal = (String)mDeals.getSelectedValue();
            // Index 0 is the empty-deal entry that loadDeals inserts, so it is stored as an empty
            // name. Example: list [empty-deal, A, B] with index 2 stores B.
            if (index == 0) {
            	mData.setDealName("");
            } else {
            	mData.setDealName(targetDeal);
            }
            
            // The renderer is asked for the selected cell's component, and its enabled flag
            // decides OK. That flag is false when the deal holds a discount the plan forbids. The
            // name has already been written to mData either way.
            boolean enable = mDeals.getCellRenderer().
            	getListCellRendererComponent(mDeals, targetDeal,index,true,true).isEnabled();
            setOkButtonEnable(enable);
         }
      });

      panel.setPreferredSize(new Dimension(450, 250));

      setMainPanel(panel);

      // OK button
      setButtonListener
      (
         1, 
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
            	// A clean mData fires nothing. A dirty one is reported as cloned when setData made
            	// a copy, otherwise as changed. The dialog hides in every case.
            	if (mData.isDirty()) {
					if (mOriginalData != null) {						
						fireObjectCloned(mData);
					} else {
						fireObjectChanged(mData);
					}
				}
            	
               setVisible(false);
            }
         }
      );
      // Cancel button
      setButtonListener
      (
         2, 
         new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Cancel only fires the event; edits already made to a non-cloned mData stay on it.
               fireCancelSelected();
               setVisible(false);
            }
         }
      );
   }

   /**
    * Loads the list of services from the catalog into the JList for the user
    * to select from.
    */
   private void loadServices()
   {
      // Service types come from the active tree view's document bucket, in bucket order, and are
      // not sorted.
      ListBucket lb =
         PricingCenter.getInstance().getActiveTreeView().getDocument().getBucket();

      int total = lb.getServiceTypeCount();
      ArrayList services = new ArrayList(total);
      for (int i = 0; i < total; i++)
      {
         String serviceName = lb.getServiceTypeAt(i).getName();
         // The /account type is left out, so a PlanService with that type finds no entry to
         // preselect.
         if (!serviceName.equals("/account"))
         {
            services.add(serviceName);
         }
      }

      mServices.setListData(services.toArray());
   }

   /**
    * Loads the list of deals from the catalog into the JList for the user
    * to select from.
    */
   private void loadDeals()
   {
      // In multiple-deal mode the table is filled from mData, and the list below is not rebuilt.
      if (mMultipleDeals)
      {
         mDealsTable.setData(mData, false);
         return;
      }

      //get deals
      ArrayList deals = new ArrayList();
      Iterator di = PricingCenter.getInstance().getDealSet().iterator();
      String serviceType = (String)mServices.getSelectedValue();
      while (di.hasNext())
      {
         Deal deal = (Deal) di.next();

         String dealName = deal.getName();

         //permitted
         String permitDeal = deal.getPermitted();
         // A deal with an empty permitted string is offered for every service; otherwise the
         // service type must start with it. Example: permitted P matches types P and P/x but not
         // Q.
         if (permitDeal.length() == 0 || serviceType.startsWith(permitDeal))
         {
            deals.add(dealName);
         }
      }
      //sort
      Collections.sort(deals);
      deals.add(0, mBundle.getString("plan.emptydeal"));

      mDeals.setListData(deals.toArray());
   }



   /**
    * Draws each deal name as disabled when the deal includes a discount the current plan forbids;
    * the deal listener reads that enabled flag to gate OK.
    */
   class CustomListCellRenderer extends DefaultListCellRenderer
	{
	   public Component getListCellRendererComponent(
	            JList list,
	            Object value,           // value to display
	            int index,              // cell index
	            boolean isSelected,     // is the cell selected
	            boolean cellHasFocus)   // the list and the cell have the focus

	   {
		   JLabel lb = (JLabel)super.getListCellRendererComponent(list,value,index,isSelected,cellHasFocus);
		   if (value instanceof String) {
			   String target = (String) value;
			   
			   // The full deal set is rebuilt into a name map for every cell painted. A name with
			   // no matching deal gives null and is drawn enabled.
			   Deal deal = (Deal)getDeals().get(value);
			   
			   lb.setText(target);

			   if (isDealConsistsDiscountWhichIsProbitedbyPlan(deal)) {
				   lb.setEnabled(false);
			   } else {
				   lb.setEnabled(true);
			   }
		   }

	      return this;
	   }
	   
	   /**
	    * Deal 안에 있는 discount중 Plan에서 금지하고 있는 discount가 있는지 여부 
	    */
	   private boolean isDealConsistsDiscountWhichIsProbitedbyPlan(Deal deal) {
		   // A null deal counts as not prohibited.
		   if (deal == null) return false;
		   int total = deal.getDealDiscountCount();

		   // Keys are the plan name joined directly to the discount name, and any non-null value
		   // marks that pair as prohibited. The first hit ends the scan. Example: plan P with
		   // discount D looks up key PD.
		   HashMap loadDealDiscounts = PricingCenter.getInstance().getActiveTreeView().getSnapTree().getPlanDiscountDependency();
		   
		   String DealDiscount = "";
		   String PlanKey ="";
		   for (int i = 0; i < total; i++) {
				DealDiscount = deal.getDealDiscount(i).getDiscountName();
				PlanKey = ServiceDealDialog.this.mPlan.getName() +DealDiscount;
			   	if (loadDealDiscounts.get(PlanKey) != null) {
				   return true;
			   	}
		   }
		   
		   return false;
	   }

	   private HashMap getDeals()
	   {
		   Deal deal;
		   
		   // Throws ClassCastException unless getDealSet returns a HashSet.
		   HashSet set = (HashSet)PricingCenter.getInstance().getDealSet();

		   HashMap map = new HashMap();
		   if (set.size() > 0)
		   {
			   Iterator i = set.iterator();
			   
			   while (i.hasNext())
			   {
				   deal = (Deal)i.next();
				   // A later deal with a duplicate name replaces the earlier one, and an empty set
				   // yields an empty map.
				   map.put(deal.getName(), deal);
			   }
		   }
		   return map;
	   }


	   
	}   

   /**
    * Determines if a new deal is selected and enables/disables the
    * buttons appropriately
    */
   class DealsSelectionChangedListener
      implements DealSelectionListener
   {
      public void dealSelectionChanged(DealSelectionEvent e)
      {
         // Reacts to deal-selection events raised by the table in multiple-deal mode.
         changeButtonState();
      }
   }

   /**
    * Determines when a new value in the list of deals is selected
    * and enabled/disables the buttons appropriately.
    */
   class DealListener 
      implements ListSelectionListener 
   {
      public void valueChanged(ListSelectionEvent e)
      {
         // Reacts to row selection changes in the deals table.
         changeButtonState();
      }
   }

   /**
    * Enables the OK button based on how many deals are selected.
    */
   private void changeButtonState()
   {
      // With no table row selected the OK state is left as it was. Otherwise OK is enabled only
      // while mData holds at least one service deal. The single-deal list sets OK in its own
      // listener instead.
      if (mDealsTable.getSelectedRow() == -1)
      {
         return;
      }

      setOkButtonEnable(mData.getServiceDealCount() > 0);
   }

   /**
    * Needs to be called before any deal with discounts is rendered, because the renderer reads
    * this plan's name.
    */
   public void setPlan(Plan plan) {
	   mPlan = plan;
   }
}
