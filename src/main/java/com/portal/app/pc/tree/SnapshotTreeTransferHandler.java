/*
 * Copies pricing nodes from one snapshot tree into another by drag and drop, first deciding
 * whether a gesture may start or land, then carrying out the drop. isValidDragAction and
 * isValidDropAction vet the gesture under the pointer through the shared rule methods
 * isValidDragNode, isValidChildNode and isValidDropNode, and accept only action 2. executeDrop
 * checks the pair again, deep-copies the source node, picks a parent and sorted position, gives
 * the copy a unique name, updates the parent's business object, copies any transition, dependency
 * or best-pricing record, and inserts the copy. Some drops are handed to the drop node's own
 * executeChildDrop instead. Positions and copied records use mTree, while several checks consult
 * the application's active snapshot tree and active tree view.
 */
package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pricing.BestPricing;
import com.portal.pricing.Deal;
import com.portal.pricing.DealDependency;
import com.portal.pricing.DealProduct;
import com.portal.pricing.DealTransition;
import com.portal.pricing.Discount;
import com.portal.pricing.DiscountDependency;
import com.portal.pricing.DiscountUsageMap;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanList;
import com.portal.pricing.PlanListMember;
import com.portal.pricing.PlanService;
import com.portal.pricing.PlanTransition;
import com.portal.pricing.Product;

import java.awt.Point;
import java.util.Enumeration;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A TransferHandler for dragging and dropping nodes on the SnapshotTree.
 */
public class SnapshotTreeTransferHandler extends AbstractSnapshotTreeTransferHandler
{
	/**
	 * Tree given to the constructor; sibling positions are computed against its file root, and
	 * copied transitions, dependencies and best pricing are stored in it.
	 */
	private SnapshotTree mTree;
	/**
	 * Application resource bundle, read once, holding the texts of the duplicate-name error and
	 * the account deal overwrite question.
	 */
	private ResourceBundle mBundle;
	
    public SnapshotTreeTransferHandler(SnapshotTree tree, int action)
    {
        super(tree, action, true);
        mTree = tree;
        mBundle = PricingCenter.getInstance().getResourceBundle();
    }

    /**
     * Only action 2 can pass. A node that fails isValidDragNode is always refused. With no row
     * under the pointer the node must be fit to sit at top level (isValidChildNode); otherwise
     * isValidDropNode judges it against the row under the pointer.
     */
    public boolean isValidDragAction(SnapshotTree tree, DefaultMutableTreeNode dragNode, int action, Point location)
    {	
    	if (action == 1) {
    		return false; // Only action 2 is supported
    	} else if (action == 2) {
	
			// Null when the pointer is over no row, for example the empty area below the last row.
			TreePath dropPath = tree.getPathForLocation(location.x, location.y);
			if(dropPath == null) {
				if(isValidDragNode(tree, dragNode)) {
					return isValidChildNode(dragNode);
				} else {
					return false;	//Return false for invalid drag nodes
				}
			} else {	
				
				if(isValidDragNode(tree, dragNode)) {
					DefaultMutableTreeNode dropNode = (DefaultMutableTreeNode) dropPath.getLastPathComponent();
					// dragNode must implement SnapshotTreeNodeInterface, or this cast throws
					// ClassCastException.
					return isValidDropNode(dropNode, (SnapshotTreeNodeInterface)dragNode);
				} else {
					return false;	//Return false for invalid drag nodes
				}
    		}

    	}
    	
    	return false;
    }
    
	/**
	 * Rules are checked in order and the first refusal wins: the tree must not be the active
	 * snapshot tree, the node must be draggable, and the action must be 2. With a row under the
	 * pointer the structural checks run before isValidDropNode; with no row the file root of the
	 * active view stands in as the drop node.
	 */
	public boolean isValidDropAction(SnapshotTree tree, DefaultMutableTreeNode dragNode, int action, Point location)
	{
		TreePath dropPath = tree.getPathForLocation(location.x, location.y);
		boolean dropIntoItself = tree.equals(PricingCenter.getInstance().getActiveSnapshotTree());
		
		if (dropIntoItself) {
			return false; // No drop in the same tree from which the object was dragged from
		}
		
		if(!isValidDragNode(tree, dragNode)) {
			return false;
		}	
    	
    	if(dropPath != null) {
    		// Selecting the row under the pointer comes before the action and node-type checks, so
    		// the row is highlighted as feedback even when the drop is then refused.
    		tree.setSelectionPath(dropPath);
    	}
    	
    	if (action == 1) {
    		return false; // Only action 2 is supported
    	} else if (action == 2) {

    		if(dropPath != null) {
			    DefaultMutableTreeNode dropNode = (DefaultMutableTreeNode)dropPath.getLastPathComponent();
			    
			    if(dragNode.isRoot()) {
			    	return false; // Cannot DROP root node
			    }
			    
			    if(dropNode == dragNode.getParent()) {
			    	return false; // Cannot DROP parent
			    }
			    
			    // isNodeDescendant also returns true when dropNode is dragNode itself, so dropping
			    // a node onto itself is refused here too.
			    if (dragNode.isNodeDescendant(dropNode)) {
			    	return false; // Cannot drop node on its own child
			    }
    			
    			if (isValidDropNode((DefaultMutableTreeNode)dropPath.getLastPathComponent(), (SnapshotTreeNodeInterface)dragNode)) {
    				return true;
    			}

    		} else {
    			// Because this is the very node isValidDropNode compares against first, an
    			// empty-space drop is always judged by isValidFileRootDropNode.
    			DefaultMutableTreeNode dropNode = PricingCenter.getInstance().getActiveTreeView().getSnapTree().getFileRootNode();
    			
    			if (isValidDropNode(dropNode, (SnapshotTreeNodeInterface)dragNode)) {
    				return true;
    			}
    		}

    	}
    	
    	return false;
	}

    /**
     * Returns false, leaving both trees unchanged, when the action is not 2,
     * isValidPricingObjectDrop refuses, or the user declines to overwrite an account deal.
     * parentDropNode is the default parent; the type branches below may replace it, and
     * nodePosition stays 0 unless a branch computes it.
     */
    public boolean executeDrop(SnapshotTree sourceTree, SnapshotTree targetTree, DefaultMutableTreeNode sourceNode,
    		DefaultMutableTreeNode dropNodeTreePathOrRoot, DefaultMutableTreeNode parentDropNode, int action)
    {
    	
		if(action != 2) {
			return false; // Only action 2 is supported
		}
		
		if (!isValidPricingObjectDrop(targetTree, sourceNode, dropNodeTreePathOrRoot, parentDropNode)) {
			return false;
		}
		
		// The copy is made before any branch is chosen; branches that call executeChildNodeDrop
		// discard it and pass the original source node to the drop node instead.
		DefaultMutableTreeNode newNode = targetTree.makeDeepCopy(sourceNode);
		int nodePosition = 0;
		Class<? extends DefaultMutableTreeNode>sourceClass = sourceNode.getClass();
		Class<? extends DefaultMutableTreeNode>dropClass = dropNodeTreePathOrRoot.getClass();
		
		// True when the drop node's class is the root node's class or a superclass of it, such as
		// when the drop landed on the root itself; the copy then goes among the top-level nodes in
		// sorted order.
		if(dropClass.isInstance(targetTree.getRootNode())) {
			nodePosition = getNodePosition(newNode);
			// parentDropNode is exactly correct for this one
		} else {
				// PlanList onto PlanList: a PlanListMember dropped onto a PlanList becomes a child
				// of that PlanList; other cases keep the caller's parent, and both get a sorted
				// top-level position.
				if ( sourceNode instanceof PlanListTreeNode && dropNodeTreePathOrRoot instanceof PlanListTreeNode) {
					// When creating a PlanListMember from a PlanList, the parent should be the dropNode not the parent aka sibling
					if (((SnapshotTreeNodeData)sourceNode.getUserObject()).getDataObject() instanceof PlanListMember && ((SnapshotTreeNodeData)dropNodeTreePathOrRoot.getUserObject()).getDataObject() instanceof PlanList) {
						// Allow dragging and dropping between trees to create a PlanListMember
						parentDropNode = dropNodeTreePathOrRoot;
					}
					nodePosition = getNodePosition(newNode);
				} else if (sourceNode instanceof PlanTreeNode && dropNodeTreePathOrRoot instanceof PlanTreeNode) {
					// A PlanService becomes the drop node's child through executeChildDrop, and a
					// Plan goes to the file root of mTree; any other data object keeps the
					// caller's parent with position 0.
					Object userDataObject = ((SnapshotTreeNodeData)sourceNode.getUserObject()).getDataObject();
					if (userDataObject instanceof PlanService) {
						return executeChildNodeDrop(targetTree, sourceNode, dropNodeTreePathOrRoot);
					} else if (userDataObject instanceof Plan) {
						parentDropNode = mTree.getFileRootNode();
						nodePosition = getNodePosition(newNode);
					}
				} else if (sourceNode instanceof DealTreeNode && dropNodeTreePathOrRoot instanceof DealTreeNode) {
					// Deal onto Deal: getParentForDealToDealDrop decides whether the copy goes to
					// the top level, into the target Deal, or under the caller's parent.
					parentDropNode = getParentForDealToDealDrop(parentDropNode, sourceNode, dropNodeTreePathOrRoot);
					nodePosition = getNodePosition(newNode);
				} else if (sourceNode instanceof RatePlanTreeNode && dropNodeTreePathOrRoot instanceof RatePlanTreeNode) {
					return executeChildNodeDrop(targetTree, sourceNode, dropNodeTreePathOrRoot);
				} else if (sourceNode instanceof DiscountUsageMapTreeNode && dropNodeTreePathOrRoot instanceof DiscountUsageMapTreeNode) {
					// A usage map copied onto another usage map becomes its sibling under the same
					// Discount node; the cast throws ClassCastException if that parent is not a
					// DiscountTreeNode. The position stays 0.
					parentDropNode = (DiscountTreeNode)dropNodeTreePathOrRoot.getParent();
				} else if (sourceNode instanceof SponsorshipUsageMapTreeNode && dropNodeTreePathOrRoot instanceof SponsorshipUsageMapTreeNode) {
					parentDropNode = (SponsorshipTreeNode)dropNodeTreePathOrRoot.getParent();
				} else {
					// When the drop node is of the source node's class or a subclass of it, the
					// copy becomes a sibling in sorted order; otherwise the drop node takes the
					// source node as a child.
					if(sourceClass.isInstance(dropNodeTreePathOrRoot)) {
						nodePosition = getNodePosition(newNode);
						// parentDropNode is exactly correct for this one
					} else {
						return executeChildNodeDrop(targetTree, sourceNode, dropNodeTreePathOrRoot);
					}
				}
		}

		// Renaming happens before updateBusinessObject receives newNodeData and before the node is
		// placed in the tree.
		ensureUniqueName(targetTree, newNode);
		SnapshotTreeNodeData newNodeData = (SnapshotTreeNodeData)newNode.getUserObject();
		Object parentUserObject = parentDropNode.getUserObject();
		
		// Parents whose user object is not SnapshotTreeNodeData get no business object update and
		// no account deal check.
		if (parentUserObject instanceof SnapshotTreeNodeData) {
			SnapshotTreeNodeData parentNodeData = (SnapshotTreeNodeData)parentUserObject;
			// A declined overwrite returns here, after the copy was renamed but before anything is
			// added to the target tree.
			if (!isValidAccountDealDrop(parentDropNode, newNodeData)) {
				return false;
			}
			targetTree.updateBusinessObject(parentNodeData, newNodeData);
		}
		
		// The dirty flag goes on the active tree view whatever tree received the drop.
		PricingCenter.getInstance().getActiveTreeView().setIsDirty(true);
		Object userDataObject = newNodeData.getDataObject();
		// A copied Plan brings a copy of its source plan transition, if one exists, renamed to the
		// new plan's name.
		if(userDataObject instanceof Plan) {
			Object sourceDataObject = ((SnapshotTreeNodeData)sourceNode.getUserObject()).getDataObject();
			if(sourceDataObject instanceof Plan) {
				PlanTransition oldPlanTransition = sourceTree.getPlanTransition((Plan)sourceDataObject);
				if(oldPlanTransition != null) {
					PlanTransition newPlanTransition = new PlanTransition(oldPlanTransition);	// create copy of PlanTransition data
					newPlanTransition.setPlanName(((Plan)userDataObject).getName());
					mTree.updatePlanTransition(newPlanTransition);
				}
			}
		}
		// A copied Deal brings copies of its transition, dependency and best pricing, each only if
		// the source tree has one; the best pricing copy is re-based on the new Deal object
		// instead of being renamed.
		if(userDataObject instanceof Deal) {
			Object sourceDataObject = ((SnapshotTreeNodeData)sourceNode.getUserObject()).getDataObject();
			if(sourceDataObject instanceof Deal) {
				DealTransition oldDealTransition = sourceTree.getDealTransition((Deal)sourceDataObject);
				if(oldDealTransition != null) {
					DealTransition newDealTransition = new DealTransition(oldDealTransition);	// create copy of DealTransition data
					newDealTransition.setDealName(((Deal)userDataObject).getName());
					mTree.updateDealTransition(newDealTransition);
				}
				
				DealDependency oldDealDependency = sourceTree.getDealDependency((Deal)sourceDataObject);
				if(oldDealDependency != null) {
					DealDependency newDealDependency = new DealDependency(oldDealDependency);	// create copy of DealDependency data
					newDealDependency.setDealName(((Deal)userDataObject).getName());
					mTree.updateDealDependency(newDealDependency);
				}
				
				BestPricing oldBestPricing = sourceTree.getBestPricing((Deal)sourceDataObject);
				if(oldBestPricing != null) {
					BestPricing newBestPricing = oldBestPricing.duplicate();	// create copy of BestPricing data
					newBestPricing.setBaseDeal((Deal)userDataObject);
					mTree.updateBestPricing(newBestPricing);
				}
			}
		}
		// A copied Discount brings a copy of its dependency, if one exists, renamed to the new
		// discount's name.
		if(userDataObject instanceof Discount) {
			Object sourceDataObject = ((SnapshotTreeNodeData)sourceNode.getUserObject()).getDataObject();
			if(sourceDataObject instanceof Discount) {
				DiscountDependency oldDiscountDependency = sourceTree.getDiscountDependency((Discount)sourceDataObject);
				if(oldDiscountDependency != null) {
					DiscountDependency newDiscountDependency = new DiscountDependency(oldDiscountDependency);	// create copy of DiscountDependency data
					newDiscountDependency.setDiscountName(((Discount)userDataObject).getName());
					mTree.updateDiscountDependency(newDiscountDependency);
				}
			}
		}
	
		// A leaf dropped under any parent other than the target file root is appended as the last
		// child, the parent's subtree is reloaded, and the parent row is selected. Everything else
		// is inserted at nodePosition through the model, which fires an insert event, and the new
		// row is scrolled to and selected.
		if(sourceNode.isLeaf() && !parentDropNode.equals(targetTree.getFileRootNode())) {
			if(userDataObject instanceof PlanService && ((PlanService)userDataObject).isAccountLevelDeal()) {
				// A parent keeps at most one account-level PlanService, so the existing one is
				// removed before the new one is added; the reload that follows covers that removal
				// too.
				removeAccountDealNode(parentDropNode);	//Make sure to remove any account deal nodes before adding another one
			}
			parentDropNode.add(newNode);
			((DefaultTreeModel)targetTree.getModel()).reload(parentDropNode);
			targetTree.setSelectionPath(new TreePath(parentDropNode.getPath()));
		} else {
			((DefaultTreeModel)targetTree.getModel()).insertNodeInto(newNode, parentDropNode, nodePosition);
			TreePath nodePath = new TreePath(newNode.getPath());
			targetTree.scrollPathToVisible(nodePath);
			targetTree.setSelectionPath(nodePath);
		}

		return true;
    
	}
    
    /**
     * Refuses the file root of the given tree, the section roots of the active snapshot tree,
     * every ServiceDealTreeNode, and RatePlanTreeNodes that belong to the active tree; every other
     * node may be dragged. The section-root checks compare against the active tree, not the tree
     * argument.
     */
    public boolean isValidDragNode(SnapshotTree tree, DefaultMutableTreeNode node)
    {
    	SnapshotTree activeTree = PricingCenter.getInstance().getActiveSnapshotTree();
    			
		if(node == tree.getFileRootNode()) {
			return false;	// Cannot drag root node
		} else if (node == activeTree.getPlanListRootNode()) {
			return false;	// Cannot drag PlanList root node
		} else if (node == activeTree.getPlanRootNode()) {
			return false;	// Cannot drag Plan root node
		} else if (node == activeTree.getDealRootNode()) {
			return false;	// Cannot drag Deal root node
		} else if (node == activeTree.getDiscountRootNode()) {
			return false;	// Cannot drag Discount root node
		} else if (node == activeTree.getProductRootNode()) {
			return false;	// Cannot drag Product root node
		} else if (node instanceof ServiceDealTreeNode) {
			return false;	// Cannot drag ServiceDeal nodes
		} else if (node == activeTree.getSponsorshipRootNode()) {
			return false;	// Cannot drag Sponsorship root node
		} else if (node instanceof RatePlanTreeNode) {
			// getRoot climbs to the topmost ancestor, so this tests whether the rate plan node
			// sits in the active tree.
			if(node.getRoot().equals(activeTree.getRootNode())) {
				return false;	// Cannot drag Rate Plan nodes of the active tree
			}
		}
		return true;
    }
    
    /**
     * Decides whether a node may sit directly under the file root after a drop on empty space.
     * PlanList, Plan and Deal nodes qualify only when they hold the top-level object itself; usage
     * map nodes never do.
     */
    public boolean isValidChildNode(DefaultMutableTreeNode node)
    {
		if(node instanceof PlanListTreeNode) {
			if(!(((SnapshotTreeNodeData)((PlanListTreeNode)node).getUserObject()).getDataObject() instanceof PlanList)) {
				return false;	// Only a PlanList itself is a valid child node
			}
		} else if(node instanceof PlanTreeNode) {
			if(!(((SnapshotTreeNodeData)((PlanTreeNode)node).getUserObject()).getDataObject() instanceof Plan)) {
				return false;	// Only a Plan itself is a valid child node
			}
		} else if(node instanceof DealTreeNode) {
			if(!(((SnapshotTreeNodeData)((DealTreeNode)node).getUserObject()).getDataObject() instanceof Deal)) {
				return false;	// Only a Deal itself is a valid child node
			}
		} else if(node instanceof DiscountUsageMapTreeNode) {
				return false;	// Cannot drop on a DiscountUsageMap
		} else if(node instanceof SponsorshipUsageMapTreeNode) {
			return false;	// Cannot drop on a SponsorshipUsageMap
		}
    	return true;	// Default to valid child
    }
    
    /**
     * Checks run in order and the first one that returns decides. Example: a PlanTreeNode holding
     * a PlanService with two service deals dropped on a PlanTreeNode whose Plan does not use
     * options fails at the first options test and returns false.
     */
    public boolean isValidDropNode(DefaultMutableTreeNode dropNode, SnapshotTreeNodeInterface dragNode)
    {
    	// Any drop on the active view's file root is decided only by isValidFileRootDropNode.
    	if(dropNode.equals(PricingCenter.getInstance().getActiveTreeView().getSnapTree().getFileRootNode())) {
    		return isValidFileRootDropNode(dragNode);	// Dropping on the file root
		}
		// A PlanList onto a PlanList does not return here; it goes on to the later checks and
		// usually ends at the dialog class name comparison.
		if(dragNode instanceof PlanListTreeNode){
			if(!(dropNode instanceof PlanListTreeNode)) {
				return false;
			}
		}
		if(dragNode instanceof PlanTreeNode) {
			if(dropNode instanceof PlanListTreeNode) {
				return true;
			} else if(!(dropNode instanceof PlanTreeNode)) {
				return false;
			} else if(dropNode instanceof PlanTreeNode) {
				
					Object userDataObject = ((SnapshotTreeNodeData)dropNode.getUserObject()).getDataObject();
					Object insertItemObject = ((SnapshotTreeNodeData)((PlanTreeNode)dragNode).getUserObject()).getDataObject();
					
					// Options rule for a PlanService dropped on a Plan: a service with service
					// deals needs a plan that uses options, and a service without service deals
					// needs one that does not.
					if(insertItemObject instanceof PlanService && userDataObject instanceof Plan) {
						Plan plan = (Plan)userDataObject;
						PlanService planService = (PlanService)insertItemObject;
						
						if(planService.getServiceDealCount() != 0 && ((plan.usesOptions()) == false)) {
							return false;	//Plan does not have multiple options support for child usage
						}
						if(planService.getServiceDealCount() == 0 && plan.usesOptions()) {
							return false;	//Plan has multiple options support and child usage does not
						}
					}
					
					// The same options rule applies when the target is another PlanService.
					if(insertItemObject instanceof PlanService && userDataObject instanceof PlanService) {
						PlanService plan = (PlanService)userDataObject;
						PlanService planService = (PlanService)insertItemObject;
						
						if(planService.getServiceDealCount() != 0 && ((plan.usesOptions()) == false)) {
							return false;	//PlanService does not have multiple options support for child usage
						}
						if(planService.getServiceDealCount() == 0 && plan.usesOptions()) {
							return false;	//PlanService has multiple options support and child usage does not
						}
					}
					
					return true;
			} else if(dropNode instanceof SnapshotTreeNodeInterface){
				if(dragNode.getDialogClassName().equals(((PlanTreeNode)dropNode).getChildDialogClassName())) {
					return true;
				}
			}
		}
		// A Deal may go onto a Plan or PlanService that does not use options, or onto a Deal whose
		// child dialog class matches its own dialog class; any other kind of target returns false,
		// and a non-matching Deal target falls through.
		if(dragNode instanceof DealTreeNode) {
			if(dropNode instanceof PlanTreeNode) {
				
					Object userDataObject = ((SnapshotTreeNodeData)dropNode.getUserObject()).getDataObject();
					if(userDataObject instanceof Plan && ((Plan)userDataObject).usesOptions()) {
						return false;	//Plan has multiple options support
					}
					if(userDataObject instanceof PlanService && ((PlanService)userDataObject).usesOptions()) {
						return false;	//PlanService has multiple options support
					}
					
					return true;
			} else if(dropNode instanceof DealTreeNode) {
				if(dragNode.getDialogClassName().equals(((DealTreeNode)dropNode).getChildDialogClassName())) {
					return true;
				}
			} else {
				return false;
			}
		}
		// A Product is accepted on a Deal and on any node that is not a Product; onto another
		// Product it falls through to the dialog class comparison.
		if(dragNode instanceof ProductTreeNode) {
			if(dropNode instanceof DealTreeNode) {
				return true;
	    	} else if(!(dropNode instanceof ProductTreeNode)) {
				return true;
			}
		}
		if ((dragNode instanceof DiscountTreeNode)&&(dropNode instanceof DealTreeNode)) {
			return true;	//Discount can be dropped on a Deal
		}
		// Last resort: nodes that share a dialog class name may be dropped on each other.
		if (dropNode instanceof SnapshotTreeNodeInterface) {
			if(((SnapshotTreeNodeInterface)dropNode).getDialogClassName().equals(dragNode.getDialogClassName())) {
				return true;	//class names match, OK to put in same tree type
			}
		}
		
		return false;
    }
    
	
	/**
	 * Walks the file root children of mTree and finds the run of nodes whose class the new node is
	 * an instance of, then places the node before the first one whose raw name sorts after it,
	 * ignoring case. If the run ends first it goes right after the run; if no child matches,
	 * getNodeTypePosition places it by type. Example: children PlanA, PlanC, DealX with "PlanB"
	 * gives 1; "PlanZ" gives 2.
	 */
	public int getNodePosition(DefaultMutableTreeNode node)
	{
		TreeModel treeModel = mTree.getModel();
		int treeChildCount = treeModel.getChildCount(mTree.getRootNode());
		DefaultMutableTreeNode fileRootNode = mTree.getFileRootNode();
		boolean nodeInserted = false;
		int treeFolders = fileRootNode.getChildCount();
		// Returned when the run of matching children reaches the end of the list, which appends
		// the node.
		int newNodePosition = treeFolders; // add to end by default
		String droppedNodeName = node.toString();
		boolean checkPlanList = node instanceof PlanListTreeNode;
		
		for(int i = 0; i < treeFolders; ++i) {
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)treeModel.getChild(fileRootNode, i);
			if(treeNode.getClass().isInstance(node)) {
				nodeInserted = true;
				boolean checkUUPlanList = treeNode instanceof PlanListTreeNode;
				String treeNodeName = getRawNodeName(treeNode.toString(), checkUUPlanList);
				String droppedName = getRawNodeName(droppedNodeName, checkPlanList);
				// Names are compared without their parenthesized suffixes so that decorations do
				// not change the order.
				if(droppedName.compareToIgnoreCase(treeNodeName) < 0) {
					newNodePosition = i;
					break;
				}
			} else if(nodeInserted) {
				newNodePosition = i;
				break;
			}
		}
		//  This code does a simple Alphabetic sort for any type of folder but all objects must be type sensitive
		if(!nodeInserted) {
			//Sort Node by type but assume alphabetic for same type
			newNodePosition = getNodeTypePosition(node);
		}

		return newNodePosition;
	}

	/**
	 * Removes only the first account-level PlanService child and stops; the break also ends the
	 * enumeration right after the children are changed. The model is not notified here, so the
	 * caller reloads the parent.
	 */
	private void removeAccountDealNode(DefaultMutableTreeNode parentDropNode) {
		
		Enumeration children = parentDropNode.children();
		while (children.hasMoreElements()) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)children.nextElement();
			Object currentNodeUserObject = currentNode.getUserObject();
			if (!(currentNodeUserObject instanceof SnapshotTreeNodeData)) {
				continue;
			}
			Object currentNodeDataObject = ((SnapshotTreeNodeData)currentNodeUserObject).getDataObject();
			if ((currentNodeDataObject instanceof PlanService) && ((PlanService)currentNodeDataObject).isAccountLevelDeal()) {
				parentDropNode.remove(currentNode);
				break;
			}
		}
	}
	
	/**
	 * Walks the whole tree in preorder and reports a duplicate when a node of a class the clone is
	 * an instance of sits directly under the comparison root with exactly the same display text.
	 * The root node has no parent and is skipped.
	 */
	private boolean isNodeNameADuplicate(SnapshotTree tree, DefaultMutableTreeNode cloneNode, boolean compareToRoot)
	{
		DefaultMutableTreeNode rootNode = tree.getRootNode();
		boolean result = false;
		
		for (Enumeration nodeTree = rootNode.preorderEnumeration(); nodeTree.hasMoreElements();) {
			DefaultMutableTreeNode listItem = (DefaultMutableTreeNode)nodeTree.nextElement();
			Class listNodeClassName = listItem.getClass();
			if(listNodeClassName.isInstance(cloneNode)) {
				// The comparison root depends only on the arguments, so every iteration gets the
				// same node.
				DefaultMutableTreeNode rootToCompareTo = getComparisonRoot(tree, cloneNode, compareToRoot);
				DefaultMutableTreeNode listParent = (DefaultMutableTreeNode)listItem.getParent();
				if(listParent != null) {
					if ((listParent == rootToCompareTo) && (listItem.toString().equals(cloneNode.toString()))) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * With compareToRoot the file root is used; otherwise the section root for the node's type.
	 * The tests are not chained with else, so a node matching several types gets the last one;
	 * other types get null, which no parent can equal, so they are never reported as duplicates.
	 */
	private DefaultMutableTreeNode getComparisonRoot(SnapshotTree tree, DefaultMutableTreeNode cloneNode, boolean compareToRoot)
	{
		DefaultMutableTreeNode rootToCompareTo = null;
		if(compareToRoot == true) {
			rootToCompareTo = tree.getFileRootNode();
		} else {
			if(cloneNode instanceof PlanListTreeNode) {
				rootToCompareTo = tree.getPlanListRootNode();
			} if(cloneNode instanceof PlanTreeNode) {
				rootToCompareTo = tree.getPlanRootNode();
			} if(cloneNode instanceof DealTreeNode) {
				rootToCompareTo = tree.getDealRootNode();
			} if (cloneNode instanceof ProductTreeNode) {
				rootToCompareTo = tree.getProductRootNode();
			}
		}
		return rootToCompareTo;
	}

	/**
	 * Only top-level pricing objects may be dropped on the file root: PlanListMember, PlanService
	 * and DealProduct nodes and both usage map types are refused, and everything else is accepted.
	 */
	private boolean isValidFileRootDropNode(SnapshotTreeNodeInterface node)
	{
		if(node instanceof PlanListTreeNode){
			Object userDataObject = ((SnapshotTreeNodeData)((PlanListTreeNode)node).getUserObject()).getDataObject();
			if(userDataObject instanceof PlanListMember) {
				return false;	// Cannot drop a PlanListMember on the file root
			}
		} else if(node instanceof PlanTreeNode) {
			Object userDataObject = ((SnapshotTreeNodeData)((PlanTreeNode)node).getUserObject()).getDataObject();
			if(userDataObject instanceof PlanService) {
				return false;	// Cannot drop a PlanService on the file root
			}
		} else if(node instanceof DealTreeNode) {
			Object userDataObject = ((SnapshotTreeNodeData)((DealTreeNode)node).getUserObject()).getDataObject();
			if(userDataObject instanceof DealProduct) {
				return false;	// Cannot drop a DealProduct on the file root
			}
		} else if(node instanceof DiscountUsageMapTreeNode) {
			return false;	// Cannot drop a DiscountUsageMap on the file root
		} else if (node instanceof SponsorshipUsageMapTreeNode) {
			return false;	// Cannot drop a SponsorshipUsageMap on the file root
		}
		return true;
	}

	private int getFirstNodePosition(DefaultMutableTreeNode node)
	{
		TreeModel treeModel = mTree.getModel();
		DefaultMutableTreeNode fileRootNode = mTree.getFileRootNode();
		int treeChildCount = treeModel.getChildCount(fileRootNode);
		
		if(treeChildCount != 0) {
			for(int i = 0; i < treeChildCount; ++i) {
				DefaultMutableTreeNode rootChild = (DefaultMutableTreeNode)treeModel.getChild(fileRootNode, i);
				Class rootChildClass = rootChild.getClass();
				if(rootChildClass.isInstance(node)) {
					return i;
				}
			}
		}
		
		return treeChildCount; // Get last since none exist in tree
	}

	private int getLastNodePosition(DefaultMutableTreeNode node)
	{
		TreeModel treeModel = mTree.getModel();
		DefaultMutableTreeNode fileRootNode = mTree.getFileRootNode();
		int treeChildCount = treeModel.getChildCount(fileRootNode);
		
		if(treeChildCount != 0) {
			for(int i = (treeChildCount - 1) ; i >= 0; --i) {
				DefaultMutableTreeNode rootChild = (DefaultMutableTreeNode)treeModel.getChild(fileRootNode, i);
				Class rootChildClass = rootChild.getClass();
				if(rootChildClass.isInstance(node)) {
					return i;
				}
			}
		}
		
		return treeChildCount; // Get last since none exist in tree
	}
	
	/**
	 * Returns the index of the first file root child whose type order is greater than the node's,
	 * or the child count when there is none. Example: a Deal (order 2) among children with orders
	 * 0, 1, 1, 3 gives 3.
	 */
	private int getNodeTypePosition(DefaultMutableTreeNode node)
	{
		TreeModel treeModel = mTree.getModel();
		DefaultMutableTreeNode fileRootNode = mTree.getFileRootNode();
		int treeChildCount = treeModel.getChildCount(fileRootNode);
		int result = treeChildCount;
		int nodeSort = 0;	//Need this value for object comparison
		nodeSort = getNodeOrder(node);

		for(int i = 0; i < treeChildCount; ++i) {
			DefaultMutableTreeNode rootChild = (DefaultMutableTreeNode)treeModel.getChild(fileRootNode, i);
			int rootChildNodeSort = getNodeOrder(rootChild);
			
			if(nodeSort < rootChildNodeSort) {
				return i;
			}
		}
		return result;
	}

	/**
	 * Fixed type order for top-level nodes: PlanList, Plan, Deal, Product, Discount, Sponsorship.
	 * Unlisted types share order 0 with PlanList, and the first instanceof test that matches wins.
	 */
	private int getNodeOrder(DefaultMutableTreeNode node)
	{
		if(node instanceof PlanListTreeNode) {
			return 0;
		} else if(node instanceof PlanTreeNode) {
			return 1;
		} else if(node instanceof DealTreeNode) {
			return 2;
		} else if(node instanceof ProductTreeNode) {
			return 3;
		} else if(node instanceof DiscountTreeNode) {
			return 4;
		} else if(node instanceof SponsorshipTreeNode) {
			return 5;
		} else {
			return 0;
		} 
	}

	/**
	 * Only a PlanList node without children is checked. A duplicate shows an error dialog before
	 * returning true, so callers must not show their own. The cast assumes a PlanListTreeNode.
	 */
	private boolean isPlanNameDuplicated(SnapshotTree tree, DefaultMutableTreeNode planNode, DefaultMutableTreeNode parentNode)
	{
		if(((PlanListTreeNode)planNode).getChildCount() == 0) { 
			if(isDuplicateName(tree, planNode, parentNode) == true) {
				PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(), mBundle.getString("planlist.error.duplicateName"));
				return true;
			}
		}
		return false;
	}

	/**
	 * Type rules for copying a node onto a drop node; any rule that fails returns false, and pairs
	 * no rule covers are accepted. Both nodes must hold SnapshotTreeNodeData, or the casts below
	 * throw.
	 */
	private boolean isValidPricingObjectDrop(SnapshotTree tree, DefaultMutableTreeNode draggedNode, DefaultMutableTreeNode droppedNode, DefaultMutableTreeNode parentDroppedNode)
	{
		if (!(draggedNode instanceof SnapshotTreeNodeInterface)) {
			return false;
		}
		
		Object draggedUserDataObject = ((SnapshotTreeNodeData)draggedNode.getUserObject()).getDataObject();
		Object droppedUserDataObject = ((SnapshotTreeNodeData)droppedNode.getUserObject()).getDataObject();
		
		if(((SnapshotTreeNodeInterface)draggedNode) instanceof PlanListTreeNode) {
			if(droppedUserDataObject instanceof PlanList) {
				if(draggedUserDataObject instanceof PlanList) {
					return false;	//Cannot drop PlanList folder on top of PlanList
				}
			}
			
			// For PlanList nodes this may show the duplicate-name error dialog as a side effect.
			if(isPlanNameDuplicated(tree, draggedNode, parentDroppedNode)) {
				return false;
			}
			
			if(droppedUserDataObject instanceof PlanListMember && !(draggedUserDataObject instanceof PlanListMember)) {
				DefaultMutableTreeNode planNodeParent = (DefaultMutableTreeNode)draggedNode.getParent();
				// Only a member whose grandparent is a PlanListTreeNode, that is one sitting
				// directly under a PlanList, may be copied onto a PlanListMember.
				if(planNodeParent != null && !(planNodeParent.getParent() instanceof PlanListTreeNode)) {
					return false;	//Blocks non-immediate child PlanListMembers from being moved
				}
			}
			
			// A PlanList node with children is only accepted on a RootTreeNode.
			if(!draggedNode.isLeaf()) {
				if(!(droppedNode instanceof RootTreeNode)) {
					return false;	//PlanList parents may only be dropped on a root node
				}
			}
		}
		
		if(((SnapshotTreeNodeInterface)draggedNode) instanceof PlanTreeNode) {
			if(((SnapshotTreeNodeInterface)droppedNode) instanceof PlanTreeNode) {
				if(droppedUserDataObject instanceof PlanService) {
					if(!draggedNode.isLeaf()) {
						return false;	//Cannot drop Plan folder on top of PlanService
					}			
				}
				
				if(draggedUserDataObject instanceof Plan && droppedUserDataObject instanceof PlanService) {
					return false;	//Cannot drop a Plan on top of a PlanService
				}
			}
			
			if(((SnapshotTreeNodeInterface)droppedNode) instanceof PlanListTreeNode) {
				if(draggedUserDataObject instanceof PlanService) {
					return false;	//Cannot move PlanService off a plan
				}
			}
		}

		// Likewise only a Product whose grandparent is a ProductTreeNode may be copied onto
		// another Product.
		if(droppedUserDataObject instanceof Product && draggedUserDataObject instanceof Product) {
			DefaultMutableTreeNode productNodeParent = (DefaultMutableTreeNode)draggedNode.getParent();
			if(productNodeParent != null && !(productNodeParent.getParent() instanceof ProductTreeNode)) {
				return false;	//Blocks non-immediate child ProductFolder element from being moved
			}
		}
        
		if(((SnapshotTreeNodeInterface)draggedNode) instanceof RatePlanTreeNode) {
			if(((SnapshotTreeNodeInterface)droppedNode) instanceof RootTreeNode) {
				return false;	//Can't drop top level Rate Plan items on root
			}
		}
		
		if(((SnapshotTreeNodeInterface)draggedNode) instanceof DiscountTreeNode) {
			// Discount usage maps cannot be copied this way, and no Discount node may land on a
			// DealProduct.
			if(draggedUserDataObject instanceof DiscountUsageMap) {
				return false;
			} else if(droppedUserDataObject instanceof DealProduct) {
				return false;
			}
		}

		if(((SnapshotTreeNodeInterface)draggedNode) instanceof SponsorshipUsageMapTreeNode) {
			if(draggedUserDataObject == null) {
				return false;
			}
		}
		
		return true;	// Default to true for copy
	}

	/**
	 * Reports a duplicate when a node of a class the clone is an instance of, under the same
	 * parent, has display text that starts with the clone's text; "Gold" therefore also matches
	 * "Gold (2)" and "Golden".
	 */
	private boolean isDuplicateName(SnapshotTree tree, DefaultMutableTreeNode cloneNode, DefaultMutableTreeNode parentNode)
	{
		TreeModel treeModel = tree.getModel();
		for (Enumeration nodeTree = tree.getRootNode().preorderEnumeration(); nodeTree.hasMoreElements();) {
			DefaultMutableTreeNode listItem = (DefaultMutableTreeNode)nodeTree.nextElement();	// loop through entire tree
			Class listNodeClassName = listItem.getClass();
			if(listNodeClassName.isInstance(cloneNode)) {					// compare with items of the same type only
				if(listItem.toString().startsWith(cloneNode.toString())) {
					DefaultMutableTreeNode listParent = (DefaultMutableTreeNode)listItem.getParent();
					if(listParent.equals(parentNode)) {
						return true;
					}
				}
			}
		}
		
		return false;
	}

	/**
	 * Strips a parenthesized suffix from a display name. With extendedName the last "(" and the
	 * last ")" are used and any text after ")" is kept: "Gold (A) x" becomes "Gold  x", and "Gold
	 * (A)" becomes "Gold ". Without it everything from the first "(" is cut: "Gold (A) (B)"
	 * becomes "Gold ".
	 */
	private String getRawNodeName(String extendedTreeNodeName, boolean extendedName)
	{
		if(extendedName) {
			int index = extendedTreeNodeName.lastIndexOf("(");
			if(index != -1) {
				// When there is no ")" lastIndexOf gives -1, so lastIndex is 0 and the name is cut
				// at the "(".
				int lastIndex = extendedTreeNodeName.lastIndexOf(")") + 1;
				if((lastIndex > 0) && (lastIndex < extendedTreeNodeName.length())) {
					String uglyDebug = (extendedTreeNodeName.substring(0, index)) + extendedTreeNodeName.substring(lastIndex);
					return uglyDebug;
				} else {
					return (extendedTreeNodeName.substring(0, index));
				}
			}
		} else {
			int index = extendedTreeNodeName.indexOf("(");
			if(index != -1) {
				return extendedTreeNodeName.substring(0, index);
			}
		}
		return extendedTreeNodeName;
	}
	
	/**
	 * Hands the source node to the drop node's own executeChildDrop for the five node types that
	 * have one; any other drop node type returns false and nothing is added.
	 */
	private boolean executeChildNodeDrop(SnapshotTree targetTree, DefaultMutableTreeNode sourceNode, DefaultMutableTreeNode dropNodeTreePathOrRoot)
	{
		boolean result = false;
		if (dropNodeTreePathOrRoot instanceof PlanListTreeNode) {
			result = ((PlanListTreeNode)dropNodeTreePathOrRoot).executeChildDrop(targetTree, sourceNode);
		} else if (dropNodeTreePathOrRoot instanceof PlanTreeNode) {
			result = ((PlanTreeNode)dropNodeTreePathOrRoot).executeChildDrop(targetTree, sourceNode);
		} else if (dropNodeTreePathOrRoot instanceof DealTreeNode) {
			result = ((DealTreeNode)dropNodeTreePathOrRoot).executeChildDrop(targetTree, sourceNode);
		} else if (dropNodeTreePathOrRoot instanceof ProductTreeNode) {
			result = ((ProductTreeNode)dropNodeTreePathOrRoot).executeChildDrop(targetTree, sourceNode);
		} else if (dropNodeTreePathOrRoot instanceof RatePlanTreeNode) {
			result = ((RatePlanTreeNode)dropNodeTreePathOrRoot).executeChildDrop(targetTree, sourceNode);
		}
		return result;
	}
	
	/**
	 * Nodes with children always qualify for the uniqueness check; a leaf qualifies only as a
	 * Plan, Deal, Discount, Product or Sponsorship node. A leaf that does not implement
	 * SnapshotTreeNodeInterface makes the cast throw.
	 */
	private boolean isValidCountNode(DefaultMutableTreeNode node)
	{
		boolean isValid = true;
		if(node.isLeaf()) {
			if(((SnapshotTreeNodeInterface)node) instanceof PlanTreeNode) {
				isValid = true;
			} else if(((SnapshotTreeNodeInterface)node) instanceof DealTreeNode) {
				isValid = true;
			} else if(((SnapshotTreeNodeInterface)node) instanceof DiscountTreeNode) {
				isValid = true;
			} else if(((SnapshotTreeNodeInterface)node) instanceof ProductTreeNode) {
				isValid = true;
			} else if(((SnapshotTreeNodeInterface)node) instanceof SponsorshipTreeNode) {
				isValid = true;
			} else {
				isValid = false;
			}
		}
		return isValid;
	}

	/**
	 * Keeps incrementing the copy's name until no node of its type directly under the target's
	 * file root shows the same text; PlanList nodes use their own increment rule.
	 */
	private void ensureUniqueName(SnapshotTree tree, DefaultMutableTreeNode newNode)
	{
		SnapshotTreeNodeData newNodeData = (SnapshotTreeNodeData)newNode.getUserObject();
		
		if(isValidCountNode(newNode)) {
			boolean compareToRoot = true;
			
			SnapshotTree sourceTree = PricingCenter.getInstance().getActiveSnapshotTree();
			boolean checkPlanList = newNode instanceof PlanListTreeNode;
	
			// The loop stops only once newNode.toString() changes, so it relies on setName being
			// reflected in the node's display text.
			while(isNodeNameADuplicate(tree, newNode, compareToRoot) == true) {
				String newName;
				if(checkPlanList) {
					newName = PricingCenterUtils.incrementPlanListNodeName(newNode.toString());
				} else {
					newName = PricingCenterUtils.incrementNonPlanListNodeName(newNode.toString());
				}
	
				newNodeData.setName(newName);
			}
		}
	}

	/**
	 * A Deal always goes to the top level of mTree. A DealProduct dropped on a Deal with no
	 * children becomes that Deal's child; every other case keeps the given parent.
	 */
	private DefaultMutableTreeNode getParentForDealToDealDrop(DefaultMutableTreeNode parentDropNode, DefaultMutableTreeNode sourceNode, DefaultMutableTreeNode dropNodeTreePathOrRoot)
	{
		Object userDataObject = ((SnapshotTreeNodeData)sourceNode.getUserObject()).getDataObject();
		if(userDataObject instanceof Deal) {
			return mTree.getFileRootNode();
		} else if (userDataObject instanceof DealProduct) {
			Object targetDropObject = ((SnapshotTreeNodeData)dropNodeTreePathOrRoot.getUserObject()).getDataObject();
			if (targetDropObject instanceof Deal) {
				if (dropNodeTreePathOrRoot.getChildCount() == 0) {
					return dropNodeTreePathOrRoot;
				}
			}
		}
		return parentDropNode;
	}

	/**
	 * Asks for confirmation only when the new object is an account-level PlanService and the
	 * parent Plan already names an account deal; otherwise the drop goes ahead.
	 */
	private boolean isValidAccountDealDrop(DefaultMutableTreeNode parentDropNode, SnapshotTreeNodeData newNodeData)
	{
		SnapshotTreeNodeData parentDropNodeData = (SnapshotTreeNodeData)parentDropNode.getUserObject();
		Object newNodeDataObject = newNodeData.getDataObject();
		Object parentDropNodeDateObject;
		if ((newNodeDataObject instanceof PlanService) && ((PlanService)newNodeDataObject).isAccountLevelDeal()) {
			parentDropNodeDateObject = parentDropNodeData.getDataObject();
			if (parentDropNodeDateObject instanceof Plan) {
				if (((Plan)parentDropNodeDateObject).getAcctDealName().length() > 0) {
					if (!userConfirmedAccountDealOverwrite()) {
						return false;
					}
				}
			}			
		}
		
		return true;
	}

	/**
	 * Any answer other than Yes, including closing the dialog, counts as a refusal.
	 */
	private boolean userConfirmedAccountDealOverwrite()
	{
		int result = PricingCenterUtils.showConfirmDialog(PricingCenter.getInstance().getApplicationFrame(), mBundle.getString("snaptree.overwriteaccountdeal.confirm"));
		if (result != JOptionPane.YES_OPTION) {
			return false;
		}
		return true;
	}

}
