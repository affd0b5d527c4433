package com.portal.app.pc.tree;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.pricing.Discount;
import com.portal.pricing.DiscountDependency;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A property change listener used to listen for the change in a discount.
 * Updates the active snapshot tree and marks the active tree view as dirty.
 */
public class DiscountPropertyChangeListener implements PropertyChangeListener {
    
    // Default constructor
    private DiscountPropertyChangeListener() {
    }

  // we keep only one instance...
  private static DiscountPropertyChangeListener instance;

  // singleton access
  public static synchronized DiscountPropertyChangeListener getInstance() {
    // Created on first use; synchronized so concurrent callers share one instance.
    if ( instance == null ) instance = new DiscountPropertyChangeListener();
    return instance;
  }
    
    /**
     * Handles the change in a Discount.
     *
     * @param e the property change event.
     */
    public void propertyChange(PropertyChangeEvent e) {
      
      // Always updates the tree view that is active when the event arrives.
      ListTreeView ltv = PricingCenter.getInstance().getActiveTreeView();
      SnapshotTree st  = ltv.getSnapTree();

      // "cloned" replaces an existing node, "changed" adds the discount under the file root, and
      // "applied" chooses by the new flag. Other property names are ignored.
      if ("cloned".equals(e.getPropertyName())) {

        // then let's set this the file is dirty
        ltv.setIsDirty(true);
        
        // and do the actual node update
        Object do_ = e.getNewValue();
        if(do_ instanceof Discount) {
          st.setDiscountNode((Discount)do_);
        }
        else if(do_ instanceof DiscountDependency) {
          st.updateDiscountDependency((DiscountDependency)do_);
        }
      }
      else if ("changed".equals(e.getPropertyName())) {
        
        // then let's set this the file is dirty
        ltv.setIsDirty(true);

        // now get the passed object from the event
        Object do_ = e.getNewValue();
        if (do_ instanceof Discount) {
          // that represents our Discount object that has been MODIFIED...
          Discount dis = (Discount) do_;

          // then add the modified discount node under the file root
          st.addDiscountNode(st.getFileRootNode(), dis);
        }
        else if(do_ instanceof DiscountDependency) {
          st.updateDiscountDependency((DiscountDependency)do_);
        }
        
      }
      else if ("applied".equals(e.getPropertyName())) {
        // now get the passed object from the event
        Object do_= e.getNewValue();

        // that represents our Discount object that is going
        // to be applied as NEW or TO AN EXISTING DISCOUNT
        if (do_ instanceof Discount) {
          Discount dis = (Discount) do_;

          // then let's set this the file is dirty
          ltv.setIsDirty(true);

          // Clearing the flag first means a later apply of the same object replaces the node
          // instead of adding it again.
          if (dis.isNew()) {
            dis.setNew(false);
            st.addDiscountNode(st.getFileRootNode(), dis);
          }
          else{
            st.setDiscountNode(dis);
          }
        }
        else if(do_ instanceof DiscountDependency) {
          // Dependency changes here update the tree and, like the other two events, mark the
          // file dirty.
          ltv.setIsDirty(true);
          st.updateDiscountDependency((DiscountDependency)do_);
        }

      }
    }
}
