package com.portal.app.pc.tree;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.pricing.Sponsorship;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Instances of this class listen for changes to Sponsorship objects.
 */
public class SponsorshipPropertyChangeListener implements PropertyChangeListener {
  // --- member variables -----------------------------
  static private SponsorshipPropertyChangeListener instance = null;
  // ---- Constructor ------------------------------

  /**
   * Private Constructor.  Use getInstance() to get an instance of this class.
   */
  private SponsorshipPropertyChangeListener() {
  }

  // ---- Public Static Methods --------------------------

  /**
   * Get an instance of this class.
   */
  static public synchronized SponsorshipPropertyChangeListener getInstance() {
    // Lazily created under the class lock, so concurrent callers get the same instance.
    if (instance == null) {
      instance = new SponsorshipPropertyChangeListener();
    }
    return (instance);
  }

  // ---- Implemented Public Methods ---------------
  /**
   * Invoked when a property of interest has changed.
   */
  public void propertyChange(PropertyChangeEvent evt) {
    // Events go to the tree view that is active when they arrive, not to the view that opened the
    // dialog.
    ListTreeView treeView = PricingCenter.getInstance().getActiveTreeView();
    SnapshotTree currentTree = treeView.getSnapTree();
    // Property names other than "cloned" and "changed" are ignored.
    if ("cloned".equals(evt.getPropertyName())) {
      // The view is marked dirty even when the new value is not a Sponsorship.
      treeView.setIsDirty(true);
      Object obj = evt.getNewValue();
      if (obj instanceof Sponsorship) {
        currentTree.setSponsorshipNode((Sponsorship) obj);
      }
    } else if ("changed".equals(evt.getPropertyName())) {
      treeView.setIsDirty(true);
      Object obj = evt.getNewValue();
      if (obj instanceof Sponsorship) {
        // add the changed sponsorship under the file root
        Sponsorship sponsorship = (Sponsorship) obj;
        // A changed sponsorship is added as a direct child of the file root node.
        currentTree.addSponsorshipNode(currentTree.getFileRootNode(), sponsorship);
      }
    }
  }
}
