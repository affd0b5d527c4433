/*
 * Builds a Swing panel that shows one list document as a SnapshotTree inside a scroll pane. The
 * tree is either left empty under an untitled file node or filled from an FList by populate. The
 * copy methods read plans, plan lists, deals, products, discounts and sponsorships from the
 * application's active snapshot tree. Each item is copied, given a name the document reports as
 * unique, and added under this tree's file root, together with copies of its transitions,
 * dependencies and best-pricing data. The tree is created in init but only becomes visible once
 * addToView runs, and disposeAllResources releases both the tree and the document.
 */
package com.portal.app.pc;

import com.portal.app.pc.tree.SnapshotTree;
import com.portal.app.pc.tree.SnapshotTreeSelectionListener;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pcm.FList;
import com.portal.pricing.BestPricing;
import com.portal.pricing.Deal;
import com.portal.pricing.DealDependency;
import com.portal.pricing.DealTransition;
import com.portal.pricing.Discount;
import com.portal.pricing.DiscountDependency;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanList;
import com.portal.pricing.PlanTransition;
import com.portal.pricing.Product;
import com.portal.pricing.Sponsorship;

import java.awt.BorderLayout;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;

public class ListTreeView extends JPanel
{
	/**
	 * Created by init during construction, so it is non-null from then until disposeAllResources
	 * sets it back to null.
	 */
	private SnapshotTree mSnapTree = null;
	/**
	 * Used as the text of the tree's file root node and as the panel's component name; taken from
	 * the given path, or the default document name when no path is given.
	 */
	private String mFileName = null;
	private ListDoc mListDoc = null;
	/**
	 * Changes only through setIsDirty; nothing in this class sets it by itself.
	 */
	private boolean mIsDirty = false;

	/**
	 * Used for a new, unsaved document: chaining with a null file name picks the default name,
	 * then the empty root node is built and shown at once without needing populate.
	 */
	public ListTreeView(ListDoc listDoc)
	{
		this(listDoc, null);
		createUntitledFileNode();
	}
/**
 * @param listDoc com.portal.app.pc.ListDoc
 * @param fileName java.lang.String
 */
public ListTreeView(ListDoc listDoc, String fileName)
{
	mListDoc = listDoc;
	
	// With no file name, the default name is also written back into the document so the view and
	// the ListDoc carry the same name; otherwise only the file name part of the given path is kept
	// via PricingCenterUtils.getFileName.
	if(fileName == null)
	{
		mFileName = PricingCenterUtils.getDefaultDocName();
		listDoc.setFileName(mFileName);
	}
	else
	{
		mFileName = PricingCenterUtils.getFileName(fileName);
	}
	
	this.setName(mFileName);
	
	init();
}
/**
 * @return com.portal.app.pc.ListDoc
 */
public ListDoc getDocument()
{
	return mListDoc;
}
/**
 * One SnapshotTreeSelectionListener is wired to both mouse and key events, so clicks and
 * keystrokes reach the same handler; the tree is not added to the panel here, only in addToView.
 */
private void init()
{	
	mSnapTree = new SnapshotTree();
	
	SnapshotTreeSelectionListener selListener = new SnapshotTreeSelectionListener(mSnapTree);
	
	mSnapTree.addMouseListener(selListener);
	mSnapTree.addKeyListener(selListener);
	
	this.setLayout(new BorderLayout());
}
/**
 * @return boolean
 * @param list com.portal.pcm.FList
 */
public boolean populate(FList list)
{
	// Dependencies and transitions from the list are registered before any node is built. Nodes
	// are then added under the file root in a fixed order from plan lists down to sponsorships,
	// and best-pricing objects come last, after the deal nodes exist.
	DefaultMutableTreeNode fileNode = mSnapTree.createFileRootNode(mFileName);
	mSnapTree.addDependencies(list);
	mSnapTree.addTransitions(list);
	mSnapTree.addPlanListNodes(fileNode, list, true);
	mSnapTree.addPlanNodes(fileNode, list, true);
	mSnapTree.addDealNodes(fileNode, list, true);
	mSnapTree.addProductNodes(fileNode, list, true);
	mSnapTree.addDiscountNodes(fileNode, list, true);
	mSnapTree.addSponsorshipNodes(fileNode, list, true);
	mSnapTree.addBestPricingObjects(list);
	
	// The model is set only after every node has been added.
	mSnapTree.setModel();
	
	// always collapse the plan list and plan nodes
	mSnapTree.expandRow(0);

	// The tree is placed in the panel only by this call; the method returns true in every case.
	addToView();

	return true;
}
/**
 * @return com.portal.app.pc.tree.SnapshotTree
 */
public SnapshotTree getSnapTree()
{
	return mSnapTree;
}
/**
 * Wraps the tree in a new JScrollPane and puts it in the center of the BorderLayout from init;
 * each call adds a new scroll pane.
 */
public void addToView()
{
	JScrollPane sp = new JScrollPane();
	
	sp.getViewport().add(mSnapTree);
	
	add(sp, "Center");	
}	
/**
 * Creates only the file root node with no children, installs the model and shows the tree.
 */
public void createUntitledFileNode()
{
	mSnapTree.createFileRootNode(mFileName);
	mSnapTree.setModel();
	
	addToView();
}
/**
 * @param b boolean
 */
public void setIsDirty(boolean b)
{
	mIsDirty = b;
}
/**
 * @return boolean
 */
public boolean isDirty()
{
	return mIsDirty;
}
public void copyPlanListNodesFromSnapshot()
{
	// Reads from the application's active snapshot tree, not from this view's own tree, so the
	// result depends on which snapshot is active when this is called.
	Iterator iterator = PricingCenter.getInstance().getActiveSnapshotTree().getPlanListIterator();
	String planListName = null;

	while(iterator.hasNext())
	{
		PlanList planList = (PlanList)iterator.next();
		
		// create a local copy of the plan list
		PlanList newPlanList = new PlanList();
		newPlanList.populate(planList);	
		
		// The document judges uniqueness from both name and type. If it returns a different name,
		// the copy is renamed and its dirty flag cleared; otherwise the copy keeps the original
		// name and whatever dirty state it got from populate.
		planListName = getDocument().getUniquePlanListNameForListTree(planList.getName(), planList.getType());

		if(!planListName.equals(planList.getName()))
		{
			newPlanList.setName(planListName);
			newPlanList.setDirty(false);
		}		
		
		// Each copy is added directly under this tree's file root.
		mSnapTree.addPlanListNode(mSnapTree.getFileRootNode(), newPlanList);		
	}
}

public void copyPlanNodesFromSnapshot()
{
	// Kept in a local because each plan's transition is also looked up in this same snapshot tree.
	SnapshotTree snapTree = PricingCenter.getInstance().getActiveSnapshotTree();
	Iterator iterator = snapTree.getPlanIterator();
	String planName = null;

	while(iterator.hasNext())
	{
		Plan plan = (Plan)iterator.next();
		
		// create a local copy of the plan
		Plan newPlan = new Plan();
		newPlan.populate(plan);	
		
		planName = getDocument().getUniquePlanNameForListTree(plan.getName());

		if(!planName.equals(plan.getName()))
		{
			newPlan.setName(planName);
			newPlan.setDirty(false);
		}		
		
		mSnapTree.addPlanNode(mSnapTree.getFileRootNode(), newPlan);

		// get plan's transition
		PlanTransition planTransition = snapTree.getPlanTransition(plan);
		
		if(planTransition != null)
		{
			// create a local copy of the transition
			PlanTransition newPlanTransition = new PlanTransition(planTransition);
			// The transition is found through the original plan, but the copy is given the new
			// plan's name. For example, if the document renames a copied plan, its transition in
			// this tree carries that new name instead of the snapshot name.
			newPlanTransition.setPlanName(newPlan.getName());
			mSnapTree.updatePlanTransition(newPlanTransition);
		}
	}
}

public void copyDealNodesFromSnapshot()
{
	SnapshotTree snapTree = PricingCenter.getInstance().getActiveSnapshotTree();
	Iterator iterator = snapTree.getDealIterator();
	String dealName = null;

	while(iterator.hasNext())
	{
		Deal deal = (Deal)iterator.next();
		
		// create a local copy of the deal
		Deal newDeal = new Deal();
		
		newDeal.populate(deal);
			
		dealName = getDocument().getUniqueDealNameForListTree(deal.getName());

		if(!dealName.equals(deal.getName()))
		{
			newDeal.setName(dealName);
			newDeal.setDirty(false);
		}		
		
		mSnapTree.addDealNode(mSnapTree.getFileRootNode(), newDeal);
        
        // get deal transition
        DealTransition dealTransition = snapTree.getDealTransition(deal);
        
        // Transition, dependency and best pricing are all looked up with the original deal but
        // retargeted to newDeal, by name for the first two and by object for best pricing, so a
        // renamed copy keeps its links in this tree.
        if(dealTransition != null)
		{
			// create a local copy of the transition
			DealTransition newDealTransition = new DealTransition(dealTransition);
			newDealTransition.setDealName(newDeal.getName());
			mSnapTree.updateDealTransition(newDealTransition);
		}
		
		// get deal dependency
        DealDependency dealDependency = snapTree.getDealDependency(deal);
        
        if(dealDependency != null)
		{
			// create a local copy of the deal dependency
			DealDependency newDealDependency = new DealDependency(dealDependency);
			newDealDependency.setDealName(newDeal.getName());
			
			mSnapTree.updateDealDependency(newDealDependency);
		}
		
		// get best pricing object
		BestPricing bestPricing = snapTree.getBestPricing(deal);
		
		if(bestPricing != null)
		{
			// The duplicate, not the snapshot's own object, is rebased onto newDeal and stored in
			// this tree.
			BestPricing newPricing = bestPricing.duplicate();
			
			// set base deal to new deal
			newPricing.setBaseDeal(newDeal);
			
			// update best pricing in new tree
			mSnapTree.updateBestPricing(newPricing);
		}
	}
}

public void copyProductNodesFromSnapshot()
{
	Iterator iterator = PricingCenter.getInstance().getActiveSnapshotTree().getProductIterator();
	String productName = null;

	while(iterator.hasNext())
	{
		Product product = (Product)iterator.next();
		
		// create a local copy of the product
		Product newProduct = new Product();
		// Products are copied through Duplicate, while discounts and sponsorships use duplicate
		// and plans, plan lists and deals use populate.
		newProduct.Duplicate(product);	
		
		productName = getDocument().getUniqueProductNameForListTree(product.getName());

		if(!productName.equals(product.getName()))
		{
			newProduct.setName(productName);
			newProduct.setDirty(false);
		}		
		
		mSnapTree.addProductNode(mSnapTree.getFileRootNode(), newProduct);	
	}
}

public void copyDiscountNodesFromSnapshot()
{
	SnapshotTree snapTree = PricingCenter.getInstance().getActiveSnapshotTree();
	Iterator iterator = snapTree.getDiscountIterator();
	String discountName = null;

	while(iterator.hasNext())
	{
		Discount discount = (Discount)iterator.next();
		
		// create a local copy of the discount
		Discount newDiscount = new Discount();
		newDiscount.duplicate(discount);	
		
		discountName = getDocument().getUniqueDiscountNameForListTree(discount.getName());

		if(!discountName.equals(discount.getName()))
		{
			newDiscount.setName(discountName);
			newDiscount.setDirty(false);
		}		
		
		mSnapTree.addDiscountNode(mSnapTree.getFileRootNode(), newDiscount);
		
		// get discount dependency
        DiscountDependency discountDependency = snapTree.getDiscountDependency(discount);
        
        if(discountDependency != null)
		{
			// create a local copy of the dependency
			DiscountDependency newDiscountDependency = new DiscountDependency(discountDependency);
			// As with deals, the dependency copy takes the possibly renamed discount name.
			newDiscountDependency.setDiscountName(newDiscount.getName());
			mSnapTree.updateDiscountDependency(newDiscountDependency);
		}
	}
}

public void copySponsorshipNodesFromSnapshot()
{
	Iterator iterator = PricingCenter.getInstance().getActiveSnapshotTree().getSponsorshipIterator();
	String sponsorshipName = null;

	while(iterator.hasNext())
	{
		Sponsorship sponsorship = (Sponsorship)iterator.next();
		
		// create a local copy of the sponsorship
		Sponsorship newSponsorship = new Sponsorship();
		newSponsorship.duplicate(sponsorship);	
		
		sponsorshipName = getDocument().getUniqueSponsorshipNameForListTree(sponsorship.getName());

		if(!sponsorshipName.equals(sponsorship.getName()))
		{
			newSponsorship.setName(sponsorshipName);
			newSponsorship.setDirty(false);
		}		
		
		mSnapTree.addSponsorshipNode(mSnapTree.getFileRootNode(), newSponsorship);		
	}
}

/** 
 * Dispose of all resources attached to this view.
 */
public void disposeAllResources() {

	// Each release is guarded by a null check, so a second call only reassigns nulls; afterwards
	// getSnapTree and getDocument return null.
	if( mSnapTree != null) {
		mSnapTree.clear();
		mSnapTree.disposeAllResources();
	}
	mSnapTree = null;
	mFileName = null;
	if( mListDoc != null)
		mListDoc.disposeAllResources();
		
	mListDoc = null;
}

}
