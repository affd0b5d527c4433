package com.portal.app.pc.tree;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.pricing.BestPricing;
import com.portal.pricing.Deal;
import com.portal.pricing.DealDependency;
import com.portal.pricing.DealDiscount;
import com.portal.pricing.DealProduct;
import com.portal.pricing.DealTransition;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * DealPropertyChangeListener is an implementation for a listener to 
 * listen for property change events fired by the Deal object
 */
public class DealPropertyChangeListener implements PropertyChangeListener {

	// singleton instance of listener
	private static DealPropertyChangeListener instance = null;

	/**
	 * Empty private constructor to enforce singleton.
	 */
	private DealPropertyChangeListener() {
	}

	/**
	 * Static accessor method
	 */
	public static synchronized DealPropertyChangeListener getInstance() {
		// Lazy creation inside the synchronized accessor gives one shared instance. The listener
		// holds no state of its own.
		if (instance == null) {
			instance = new DealPropertyChangeListener();
		}
		return instance;
	}

	/**
	 * Called when a property change event is fired by a deal
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Every event updates the currently active tree view, whichever tree view actually holds
		// the deal.
		ListTreeView treeView = PricingCenter.getInstance().getActiveTreeView();
		SnapshotTree snapTree = treeView.getSnapTree();

		//if this event is for deal clones
		//description is not needed, just the new object
		if ("cloned".equals(evt.getPropertyName())) {

			//mark the ValTree as dirty before any updates are made
			treeView.setIsDirty(true);

			//get the newest object and update the matching node
			Object newChild = evt.getNewValue();
			// For "cloned", existing nodes are replaced. A type not listed here, such as
			// DealDiscount, changes nothing, yet the view has already been marked dirty.
			if (newChild instanceof Deal) {
				Deal deal = (Deal) newChild;
				snapTree.setDealNode(deal);
			} else if (newChild instanceof DealProduct) {
				DealProduct dealProduct = (DealProduct) newChild;
				snapTree.setDealProductNode(dealProduct);
			} else if (newChild instanceof DealDependency) {
				DealDependency dep = (DealDependency) newChild;
				snapTree.updateDealDependency(dep);
			} else if (newChild instanceof DealTransition) {
				DealTransition dep = (DealTransition) newChild;
				snapTree.updateDealTransition(dep);
			} else if (newChild instanceof BestPricing) {
				BestPricing dep = (BestPricing) newChild;
				snapTree.updateBestPricing(dep);
			}

		} else
		//if this event is for children to be added to the current node
		if ("changed".equals(evt.getPropertyName())) {

			//mark the ValTree as dirty before any updates are made
			treeView.setIsDirty(true);

			Object newChild = evt.getNewValue();
			if (newChild instanceof Deal) {
				Deal newDeal = (Deal) newChild;

				// Once in the tree the deal is no longer new, as in the "applied" branch, so that
				// editing it again does not find its own name taken.
				newDeal.setNew(false);
				//add a new deal node to the root node of the tree
				DefaultMutableTreeNode root = snapTree.getFileRootNode();
				snapTree.addDealNode(root, newDeal);
			} else if (newChild instanceof DealProduct) {
				DealProduct newProduct = (DealProduct) newChild;

				//add the new product to the current node, as long as the current
				//node is a deal node
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) snapTree
						.getLastSelectedPathComponent();
				// A product is added only when the selected node is a DealTreeNode. With no
				// selection or another node type, nothing happens.
				if (node instanceof DealTreeNode) {
					Deal deal = null;

					SnapshotTreeNodeData nodeData = (SnapshotTreeNodeData) node
							.getUserObject();
					Object nodeObj = nodeData.getDataObject();
					if (nodeObj instanceof Deal) {
						deal = (Deal) nodeObj;

						deal.addDealProduct(newProduct);
						snapTree.setDealNode(deal);
					} else if (nodeObj instanceof DealProduct) {
						// This branch requires a selected product node whose parent is a
						// DealTreeNode holding a Deal; otherwise the casts throw
						// ClassCastException.
						DealTreeNode parentNode = (DealTreeNode) node
								.getParent();

						SnapshotTreeNodeData parentNodeData = (SnapshotTreeNodeData) parentNode
								.getUserObject();
						Object parentObj = parentNodeData.getDataObject();

						deal = (Deal) parentObj;

						deal.addDealProduct(newProduct);
						// The two-argument form targets the parent node directly, because the
						// selected node is the product.
						snapTree.setDealNode(parentNode, deal);
					}
				}
			} else if (newChild instanceof DealDiscount) {
				DealDiscount newDiscount = (DealDiscount) newChild;

				//add the new discount to the current node, as long as the current
				//node is a deal node
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) snapTree
						.getLastSelectedPathComponent();
				if (node instanceof DealTreeNode) {

					SnapshotTreeNodeData nodeData = (SnapshotTreeNodeData) node
							.getUserObject();
					Object nodeObj = nodeData.getDataObject();
					// Unlike products, a discount is added only when the selected node holds the
					// Deal itself, not one of its products.
					if (nodeObj instanceof Deal) {
						Deal deal = (Deal) nodeObj;

						deal.addDealDiscount(newDiscount);
						snapTree.setDealNode(deal);
					}
				}
			} else if (newChild instanceof DealDependency) {
				DealDependency dep = (DealDependency) newChild;
				snapTree.updateDealDependency(dep);
			} else if (newChild instanceof DealTransition) {
				DealTransition dep = (DealTransition) newChild;
				snapTree.updateDealTransition(dep);
			} else if (newChild instanceof BestPricing) {
				BestPricing dep = (BestPricing) newChild;
				snapTree.updateBestPricing(dep);
			}
		} else
		//if this event is for changes that should be applied to the current node
		if ("applied".equals(evt.getPropertyName())) {
			// Each recognised type below marks the view dirty before its update is made.
			Object nodeObj = evt.getNewValue();

			//if the new object is a deal, add or update its node in the tree
			if (nodeObj instanceof Deal) {
				Deal deal = (Deal) nodeObj;

				//mark the ValTree as dirty before any updates are made
				treeView.setIsDirty(true);

				//if the deal is new, set it to be loaded into the root
				//and reset the new flag
				if (deal.isNew()) {
					// The flag is cleared before adding, so a later "applied" for the same deal
					// updates its node instead of adding a second one.
					deal.setNew(false);
					snapTree.addDealNode(snapTree.getFileRootNode(), deal);

				} else {
					//otherwise, just update the existing deal node
					snapTree.setDealNode(deal);
				}
			} else if (nodeObj instanceof DealDependency) {
				DealDependency dep = (DealDependency) nodeObj;
				treeView.setIsDirty(true);
				snapTree.updateDealDependency(dep);
			} else if (nodeObj instanceof DealTransition) {
				DealTransition dep = (DealTransition) nodeObj;
				treeView.setIsDirty(true);
				snapTree.updateDealTransition(dep);
			} else if (nodeObj instanceof BestPricing) {
				BestPricing dep = (BestPricing) nodeObj;
				treeView.setIsDirty(true);
				snapTree.updateBestPricing(dep);
			}
		}
	}
}
