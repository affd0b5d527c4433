package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.deal.DealProductDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.common.NullPrintableException;
import com.portal.common.PrintManager;
import com.portal.common.PrintableArrayList;
import com.portal.pcm.FList;
import com.portal.pcm.fields.FldBestPricing;
import com.portal.pcm.fields.FldDeals;
import com.portal.pcm.fields.FldDependencies;
import com.portal.pcm.fields.FldDiscounts;
import com.portal.pcm.fields.FldPlan;
import com.portal.pcm.fields.FldPlanLists;
import com.portal.pcm.fields.FldProducts;
import com.portal.pcm.fields.FldSponsorships;
import com.portal.pcm.fields.FldTransitions;
import com.portal.pricing.BestPricing;
import com.portal.pricing.Constants;
import com.portal.pricing.Deal;
import com.portal.pricing.DealDependency;
import com.portal.pricing.DealDiscount;
import com.portal.pricing.DealProduct;
import com.portal.pricing.DealTransition;
import com.portal.pricing.Dependency;
import com.portal.pricing.Discount;
import com.portal.pricing.DiscountDependency;
import com.portal.pricing.DiscountUsageMap;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanList;
import com.portal.pricing.PlanListMember;
import com.portal.pricing.PlanService;
import com.portal.pricing.PlanTransition;
import com.portal.pricing.PricingUtils;
import com.portal.pricing.Product;
import com.portal.pricing.RatePlanArray;
import com.portal.pricing.Rollover;
import com.portal.pricing.ServiceDeal;
import com.portal.pricing.Sponsorship;
import com.portal.pricing.SponsorshipUsageMap;
import com.portal.pricing.Transition;
import com.portal.pricing.UsageMap;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SnapshotTree extends JTree implements TreeWillExpandListener, TreeSelectionListener
{
    private RootTreeNode mRootNode = null;
    private RootTreeNode mFileRootNode = null;
    private PlanListTreeNode mPlanListRootNode = null;
    private PlanTreeNode mPlanRootNode = null;
    private DealTreeNode mDealRootNode = null;
    private DiscountTreeNode mDiscountRootNode = null;
    private ProductTreeNode mProductRootNode = null;
    private SponsorshipTreeNode mSponsorshipRootNode = null;

    private ArrayList<PlanList> mPlanListArray = new ArrayList<>();

    private ArrayList<Plan> mPlanArray = new ArrayList<>();

    private ArrayList<Deal> mDealArray = new ArrayList<>();

    private ArrayList<Product> mProductArray = new ArrayList<>();

    private ArrayList<Discount> mDiscountArray = new ArrayList<>();

    private ArrayList<Sponsorship> mSponsorshipArray = new ArrayList<>();

    // Hashmap that holds all of the deal dependency objects. The key for
    // this HashMap is the name of the deal.
    private HashMap mDealDependencies = new HashMap<>();

    // Hashmap that holds all of the deal transition objects. The key for
    // this HashMap is the name of the deal.
    private HashMap mDealTransitions = new HashMap<>();

    // Hashmap that holds all of the plan transition objects. The key for
    // this HashMap is the name of the plan.
    private HashMap mPlanTransitions = new HashMap<>();

    // HashMap that holds Plan dependencies on discounts. Key is the
    // plan name followed by the discount name
    private HashMap mPlanDiscountDependencies = new HashMap<>();

    // Hashmap that holds the discount dependency objects. The key
    // for this HashMap is the name of the discounts.
    private HashMap mDiscountDependencies = new HashMap<>();

    // Hashmap that holds the BestPricing objects. The key
    // for this HashMap is the base deal name string.
    private HashMap mBestPricingObjects = new HashMap<>();

    private String mRootName;
    private String mPlanListsName;
    private String mPlansName;
    private String mDealsName;
    private String mDiscountName;
    private String mProductsName;
    private String mSponsorshipName;

    private boolean mCanExpand;

    private SnapshotTreeTransferHandler mTransferHandler = null;

    private Insets autoscrollInsets = new Insets(20, 20, 20, 20);

    private boolean mNavigatorTree = false;

    private ResourceBundle mBundle;

    public SnapshotTree()
    {
        this(false);
    }

    /**
     * The navigator flag is only stored and reported here; nothing else in this class reads it.
     */
    public SnapshotTree(boolean navigatorTree)
    {
        mNavigatorTree = navigatorTree;
        init();
    }

    public boolean isNavigatorTree()
    {
        return mNavigatorTree;
    }

    public void setNavigatorTree(boolean navTree)
    {
        mNavigatorTree = navTree;
    }

    /*
     * printTree
     *
     * This method is called to print the pricing objects that are in the viewer
     * tree. The print management object and the printing flags are passed into
     * the method. The method can print the pricing objects in free form text or
     * as an image.
     */

    public void printTree(PrintManager printMan, int typeOfPrinting)
    {
        // typeOfPrinting is a bit set. Bit 1 prints the tree as an image, bit 2 prints it as text,
        // and bit 8 limits the text output to the selected node. Bits 1 and 2 can both be set,
        // giving two print jobs.
        PricingCenter pc = PricingCenter.getInstance();
        SnapshotTreeNode node;

        String header = pc.getActiveViewName();

        // if we are printing the tree as an image - execute the printing
        if ((typeOfPrinting & 1) != 0)
        {
            // A NullPrintableException from either job is swallowed, so a print with nothing in it
            // ends quietly.
            printMan.setPrintable(this);
            try
            {
                printMan.executePrinting();
            }
            catch (NullPrintableException npe)
            {
            }
        }

        // if we are printing the tree in free form text, we need to get the
        // pricing objects represented by the tree and add it to the printable
        // array list. Depending on the type we either print the current node
        // or we print all of the nodes.
        if ((typeOfPrinting & 2) != 0)
        {
            PrintableArrayList printArray = new PrintableArrayList();

            DefaultMutableTreeNode printNode = null;

            // if we are only going to print the current node - get the current node
            // if valid else null
            if ((typeOfPrinting & 8) != 0)
            {
                // With bit 8 set, the selection is printed if it is a tree node; otherwise
                // printing falls back to the root below.
                TreePath treePath = this.getSelectionPath();
                if (treePath != null)
                {
                    Object userNode = treePath.getLastPathComponent();
                    if (userNode instanceof DefaultMutableTreeNode)
                    {
                        printNode = (DefaultMutableTreeNode) userNode;
                    }
                }
            }

            // otherwise print starting from the root node
            if (printNode == null)
            {
                // Only SnapshotTreeNode subclasses can print themselves; any other node leaves the
                // array empty, and only the header is sent.
                printNode = getRootNode();
            }

            if (printNode instanceof SnapshotTreeNode)
            {
                node = (SnapshotTreeNode) printNode;
                node.getPrintableData(printArray, typeOfPrinting, 0, this);
            }

            printArray.setPageHeader(header);

            printMan.setPrintable(printArray);
            try
            {
                printMan.executePrinting();
            }
            catch (NullPrintableException npe)
            {
            }
        }
    }

    // create a description that can be used to name the file

    public String getTreeDescription()
    {
        return mRootName;
    }

    public boolean populate(FList flist)
    {
        // add the dependencies
        addDependencies(flist);

        // add the transitions
        addTransitions(flist);

        // Dependencies and transitions are loaded before any nodes. The category nodes are then
        // created in this order, which is the order they appear under the hidden root.
        DefaultMutableTreeNode trNode = null;
        // insertNode is false throughout because no model exists yet, so nodes are added directly
        // without firing events.
        trNode = createPlanListRootNode();
        this.addPlanListNodes(trNode, flist, false);

        trNode = createPlanRootNode();
        this.addPlanNodes(trNode, flist, false);

        trNode = createDealRootNode();
        this.addDealNodes(trNode, flist, false);

        trNode = createProductRootNode();
        this.addProductNodes(trNode, flist, false);

        trNode = createDiscountRootNode();
        this.addDiscountNodes(trNode, flist, false);

        trNode = createSponsorshipRootNode();
        this.addSponsorshipNodes(trNode, flist, false);

        addBestPricingObjects(flist);

        // Everything built above becomes visible only when the new model is set here.
        setModel();
        return true;
    }

    // returns an iterator over all of the plan list objects that are active
    // at the root level of view

    public Iterator getPlanListIterator()
    {
        // This is a live iterator over the stored array. Its remove() changes the snapshot, and
        // changing the array during iteration throws ConcurrentModificationException.
        return mPlanListArray.iterator();
    }

    // returns an iterator over all of the plan objects that are active
    // at the root level of view

    public Iterator getPlanIterator()
    {
        return mPlanArray.iterator();
    }

    // returns an iterator over all the deal objects

    public Iterator getDealIterator()
    {
        return mDealArray.iterator();
    }
    
    // returns an iterator over all the products objects

    public Iterator getProductIterator()
    {
        return mProductArray.iterator();
    }

    // returns an iterator over all the dependencies

    public Iterator getDependencyIterator()
    {
        // Flattens deal, discount and plan-discount dependencies into one new list, skipping null
        // lists. Changes to the returned data do not alter the maps' structure.
        DealDependency depArray;
        DiscountDependency disDep;
        Dependency plDis;
        Iterator iter = mDealDependencies.values().iterator();
        ArrayList array2;
        ArrayList array3 = new ArrayList();

        while (iter.hasNext())
        {
            depArray = (DealDependency) iter.next();
            array2 = depArray.getAllDependencies();
            if (array2 != null)
            {
                array3.addAll(array2);
            }
        }

        iter = mDiscountDependencies.values().iterator();
        while (iter.hasNext())
        {
            disDep = (DiscountDependency) iter.next();
            array2 = disDep.getAllDependencies();
            if (array2 != null)
            {
                array3.addAll(array2);
            }
        }

        iter = mPlanDiscountDependencies.values().iterator();
        while (iter.hasNext())
        {
            plDis = (Dependency) iter.next();
            array3.add(plDis);
        }
        return (array3.iterator());
    }

    // returns an iterator over all the deal transitions

    public Iterator getDealTransitionIterator()
    {
        DealTransition depArray;
        Iterator iter = mDealTransitions.values().iterator();
        ArrayList array2 = new ArrayList();
        ArrayList array3;

        while (iter.hasNext())
        {
            depArray = (DealTransition) iter.next();
            array3 = depArray.getAllTransitions();
            if (array3 != null)
            {
                array2.addAll(array3);
            }
        }

        return (array2.iterator());
    }

    // returns an iterator over all the plan transitions

    public Iterator getPlanTransitionIterator()
    {
        PlanTransition depArray;
        Iterator iter = mPlanTransitions.values().iterator();
        ArrayList array2 = new ArrayList();
        ArrayList array3;

        while (iter.hasNext())
        {
            depArray = (PlanTransition) iter.next();
            array3 = depArray.getAllTransitions();
            if (array3 != null)
            {
                array2.addAll(array3);
            }
        }

        return (array2.iterator());
    }

    // returns an iterator over all of the best pricing objects.

    public Iterator getBestPricingIterator()
    {
        HashMap retMap = new HashMap();
        // Callers iterate over a copy of the map, so changes made to best pricing while iterating
        // do not disturb the loop.
        retMap.putAll(mBestPricingObjects); // iterate over a copy of the map
        Iterator it = retMap.values().iterator();
        return it;
    }

    // returns an iterator over all the discounts

    public Iterator getDiscountIterator()
    {
        return mDiscountArray.iterator();
    }

    // returns an iterator over all the sponsorship

    public Iterator getSponsorshipIterator()
    {
        return mSponsorshipArray.iterator();
    }

    // returns the root SnapshotTreeNode for the tree

    public DefaultMutableTreeNode getRootNode()
    {
        return (mRootNode);
    }

    /**
     * The file root is appended under the hidden root, after any category nodes already there.
     */
    public DefaultMutableTreeNode createFileRootNode(String rootName)
    {
        SnapshotTreeNodeData nodeData = new SnapshotTreeNodeData(rootName);
        mFileRootNode = new RootTreeNode(nodeData);
        mRootNode.add(mFileRootNode);

        return (mFileRootNode);
    }

    public DefaultMutableTreeNode getFileRootNode()
    {
        return (mFileRootNode);
    }

    public void setFileRootNodeName(String rootName)
    {
        SnapshotTreeNodeData nodeData = new SnapshotTreeNodeData(rootName);
        // The new user object keeps only the name.
        mFileRootNode.setUserObject(nodeData);

        TreeNode[] nodePath = mFileRootNode.getPath();
        TreePath changedPath = new TreePath(nodePath);

        DefaultTreeModel model = (DefaultTreeModel) getModel();
        // valueForPathChanged sets the user object again and fires nodeChanged, which repaints the
        // label. createFileRootNode must already have run, since mFileRootNode is dereferenced
        // above.
        model.valueForPathChanged(changedPath, nodeData);
    }

    // this method returns the root node for the plan list nodes

    public DefaultMutableTreeNode createPlanListRootNode()
    {
        if (mPlanListRootNode == null)
        {
            SnapshotTreeNodeData nodeData = PlanListTreeNode.createUserObject(mPlanListsName);
            mPlanListRootNode = new PlanListTreeNode(nodeData);
        }

        // If the category node already exists it is reused, and add() detaches it from its current
        // parent first. Calling this again therefore moves the node to the last position under the
        // root rather than duplicating it.
        mRootNode.add(mPlanListRootNode);
        return (mPlanListRootNode);
    }

    // this method returns the root node for the plan list nodes

    public PlanListTreeNode getPlanListRootNode()
    {
        return (mPlanListRootNode);
    }

    // this method returns the root node for the plan nodes

    public DefaultMutableTreeNode createPlanRootNode()
    {
        if (mPlanRootNode == null)
        {
            SnapshotTreeNodeData nodeData = PlanTreeNode.createUserObject(mPlansName);
            mPlanRootNode = new PlanTreeNode(nodeData);
        }

        mRootNode.add(mPlanRootNode);
        return (mPlanRootNode);
    }

    // this method returns the root node for the plan nodes

    public PlanTreeNode getPlanRootNode()
    {
        return (mPlanRootNode);
    }

    // this method returns the root node for the deal nodes

    public DefaultMutableTreeNode createDealRootNode()
    {
        if (mDealRootNode == null)
        {
            SnapshotTreeNodeData nodeData = DealTreeNode.createUserObject(mDealsName);
            mDealRootNode = new DealTreeNode(nodeData);
        }

        mRootNode.add(mDealRootNode);
        return (mDealRootNode);
    }

    // this method returns the root node for the deal nodes

    public DealTreeNode getDealRootNode()
    {
        return (mDealRootNode);
    }

    // this method returns the root node for the discount nodes

    public DefaultMutableTreeNode createDiscountRootNode()
    {
        if (mDiscountRootNode == null)
        {
            SnapshotTreeNodeData nodeData = DiscountTreeNode.createUserObject(mDiscountName);
            mDiscountRootNode = new DiscountTreeNode(nodeData);
        }

        mRootNode.add(mDiscountRootNode);
        return (mDiscountRootNode);
    }

    // this method returns the discount node

    public DiscountTreeNode getDiscountRootNode()
    {
        return (mDiscountRootNode);
    }

    // this method returns the root node for the product nodes

    public DefaultMutableTreeNode createProductRootNode()
    {
        if (mProductRootNode == null)
        {

            SnapshotTreeNodeData nodeData = ProductTreeNode.createUserObject(mProductsName);
            mProductRootNode = new ProductTreeNode(nodeData);
        }

        mRootNode.add(mProductRootNode);
        return (mProductRootNode);
    }

    // this method returns the product node

    public ProductTreeNode getProductRootNode()
    {
        return (mProductRootNode);
    }

    // this method returns the root node for the sponsorship nodes

    public DefaultMutableTreeNode createSponsorshipRootNode()
    {
        if (mSponsorshipRootNode == null)
        {

            SnapshotTreeNodeData nodeData = SponsorshipTreeNode.createUserObject(mSponsorshipName);
            mSponsorshipRootNode = new SponsorshipTreeNode(nodeData);
        }

        mRootNode.add(mSponsorshipRootNode);
        return (mSponsorshipRootNode);
    }

    // this method returns the sponsorship node

    public SponsorshipTreeNode getSponsorshipRootNode()
    {
        return (mSponsorshipRootNode);
    }

    public void setModel()
    {
        // A fresh model drops any expansion state the view held for the old one.
        DefaultTreeModel model = new DefaultTreeModel(mRootNode);
        setModel(model);
    }

    // this method adds the specified plan list objects to the tree.

    public void addPlanListNodes(DefaultMutableTreeNode planListRootNode, FList flist, boolean insertNode)
    {
        PlanList plan;
        PlanListTreeNode planListNode;
        PlanList nodePlan;
        SnapshotTreeNodeData nodeData;
        FList planListEntry;
        Enumeration flistEnum;
        int arrayLength;
        String planName;

        flistEnum = PricingUtils.getArrayFromFlist(flist, FldPlanLists.getInst(), Constants.EMPTY_ARRAY)
                .getValueEnumerator();

        while (flistEnum.hasMoreElements()) // loop thru list of plan lists
        {
            planListEntry = (FList) flistEnum.nextElement();
            plan = new PlanList();
            plan.populate(planListEntry);

            arrayLength = mPlanListArray.size();

            // if a plan list is already used, just update the original, i.e.
            // remove the old object and re-add the updated copy
            planName = PricingCenterUtils.createFormattedName(plan.getName(),
                    plan.getType());
            // Only the first stored plan list with the same raw name is replaced. The loop breaks
            // right after the remove, so the size captured before the removal is never read past
            // the new end of the array.
            for (int j = 0; j < arrayLength; j++)
            {
                nodePlan = mPlanListArray.get(j);
                if (nodePlan.getName().equals(plan.getName()))
                {
                    mPlanListArray.remove(j);
                    for (int i = 0; i < planListRootNode.getChildCount(); i++)
                    {
                        PlanListTreeNode tmpNode = (PlanListTreeNode) planListRootNode.getChildAt(i);
                        SnapshotTreeNodeData tmpData = (SnapshotTreeNodeData) tmpNode.getUserObject();
                        // Tree labels for plan lists use the formatted name built from name and
                        // type, so the match here is on planName rather than on the raw name used
                        // against the array.
                        if (tmpData.getName().equals(planName))
                        {
                            planListRootNode.remove(i);
                            break;
                        }
                    }
                    break;
                }
            }

            mPlanListArray.add(plan);

            planName = PricingCenterUtils.createFormattedName(plan.getName(), plan.getType());
            nodeData = PlanListTreeNode.createUserObject(plan);
            planListNode = new PlanListTreeNode(nodeData);

            if (plan.isDeleted() == true)
            {
                planListNode.setIconDeleteState(true);
            }

            if (insertNode)
            {
                // On insert, the position comes from the transfer handler and the node goes in
                // through the model so the view is notified. Otherwise add() appends silently,
                // which is only right before setModel or a reload.
                int position = mTransferHandler.getNodePosition(planListNode);
                DefaultTreeModel model = (DefaultTreeModel) getModel();
                model.insertNodeInto(planListNode, planListRootNode, position);
            }
            else
            {
                // Appends without a model event; this relies on setModel or a reload running
                // afterwards.
                planListRootNode.add(planListNode);
            }
        }
    }

    /**
     * Adds one plan list, inserts it at the handler's position and selects it. No duplicate check
     * is made, unlike addPlanListNodes.
     */
    public void addPlanListNode(DefaultMutableTreeNode planListRootNode, PlanList plan)
    {
        mPlanListArray.add(plan);

        SnapshotTreeNodeData nodeData = PlanListTreeNode.createUserObject(plan);
        PlanListTreeNode planListNode = new PlanListTreeNode(nodeData);

        int position = mTransferHandler.getNodePosition(planListNode);
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        model.insertNodeInto(planListNode, planListRootNode, position);

        TreePath path = new TreePath(planListNode.getPath());
        this.setSelectionPath(path);
    }

    // this method adds the specified plan objects to the tree.

    public void addPlanNodes(DefaultMutableTreeNode planRootNode, FList flist, boolean insertNode)
    {

        Plan plan;
        PlanTreeNode planNode;
        SnapshotTreeNodeData nodeData;
        FList planEntry;
        Plan nodePlan;
        Enumeration flistEnum;
        int arrayLength;
        int startIndex = -1;

        flistEnum = PricingUtils.getArrayFromFlist(flist, FldPlan.getInst(), Constants.EMPTY_ARRAY)
                .getValueEnumerator();

        while (flistEnum.hasMoreElements()) // loop thru list of plans
        {
            planEntry = (FList) flistEnum.nextElement();
            plan = new Plan();
            plan.populate(planEntry);

            String planName = plan.getName();
            arrayLength = mPlanArray.size();

            // if a plan is already used, just update the original, i.e.
            // remove the old object and re-add the updated copy
            for (int j = 0; j < arrayLength; j++)
            {
                nodePlan = mPlanArray.get(j);
                if (nodePlan.getName().equals(plan.getName()))
                {
                    mPlanArray.remove(j);
                    startIndex = -1;
                    for (int i = 0; i < planRootNode.getChildCount(); i++)
                    {
                        PlanTreeNode tmpNode = (PlanTreeNode) planRootNode.getChildAt(i);
                        SnapshotTreeNodeData tmpData = (SnapshotTreeNodeData) tmpNode.getUserObject();
                        if (tmpData.getName().equals(planName))
                        {
                            // remove the old node from the plan root node
                            planRootNode.remove(i);
                            break;
                        }
                    }
                    break;
                }
            }

            mPlanArray.add(plan);

            nodeData = PlanTreeNode.createUserObject(plan);
            planNode = new PlanTreeNode(nodeData);
            if (plan.isDeleted() == true)
            {
                planNode.setIconDeleteState(true);
            }

            if (insertNode)
            {
                int position = mTransferHandler.getNodePosition(planNode);
                DefaultTreeModel model = (DefaultTreeModel) getModel();
                model.insertNodeInto(planNode, planRootNode, position);
            }
            else
            {
                planRootNode.add(planNode);
            }
        }
    }

    /**
     * Adds one plan at the handler's position and selects it. A plan with an existing name is not
     * replaced.
     */
    public void addPlanNode(DefaultMutableTreeNode planRootNode, Plan plan)
    {
        mPlanArray.add(plan);

        SnapshotTreeNodeData nodeData = PlanTreeNode.createUserObject(plan);
        PlanTreeNode planNode = new PlanTreeNode(nodeData);

        int position = mTransferHandler.getNodePosition(planNode);
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        model.insertNodeInto(planNode, planRootNode, position);

        TreePath path = new TreePath(planNode.getPath());
        this.setSelectionPath(path);
    }

    /*
     * setPlanNode
     *
     * This method replaces the current Plan in the specified PlanTreeNode with
     * the input Plan objects and then updates the display based on the
     * information in the Plan.
     */

    public void setPlanNode(Plan plan)
    {
        Plan nodePlan = null;
        PlanTreeNode planNode;

        planNode = (PlanTreeNode) getLastSelectedPathComponent();
        int intcnt = planNode.getLevel();

        // Levels count from the hidden root. Level 3 is taken to be a service under a plan and
        // level 4 a member service under a service group, so the plan node is one or two parents
        // up. Any other level is taken to be the plan node itself.
        switch (intcnt)
        {
        case 3:
            planNode = (PlanTreeNode) planNode.getParent();
            nodePlan = (Plan) ((SnapshotTreeNodeData) planNode.getUserObject()).getDataObject();
            break;
        case 4:
            planNode = (PlanTreeNode) planNode.getParent();
            planNode = (PlanTreeNode) planNode.getParent();
            nodePlan = (Plan) ((SnapshotTreeNodeData) planNode.getUserObject()).getDataObject();
            break;
        default:
            nodePlan = (Plan) ((SnapshotTreeNodeData) planNode.getUserObject()).getDataObject();
        }

        updateStoredPlanTransition(nodePlan, plan);
        updatePlanNode(planNode, nodePlan, plan);
        return;
    }

    /*
     * setPlanNode
     *
     * This method replaces the current Plan in the specified PlanTreeNode with
     * the input Plan objects and then updates the display based on the
     * information in the Plan.
     */

    public void setPlanNode(PlanTreeNode specNode, Plan plan)
    {
        // Unlike setPlanNode(Plan), stored plan transitions stay under the old plan name here.
        Plan oldPlan;

        oldPlan = (Plan) ((SnapshotTreeNodeData) specNode.getUserObject()).getDataObject();
        updatePlanNode(specNode, oldPlan, plan);
        return;
    }

    /*
     * updatePlanNode
     *
     * This method updates the PlanTreeNode with the input Plan objects and
     * then updates the display based on the information in the Plan.
     */

    public void updatePlanNode(PlanTreeNode specNode, Plan oldPlan, Plan plan)
    {

        PlanService ps;
        PlanService childPs;
        PlanTreeNode childNode;
        TreeNode[] nodePath;
        TreePath changedPath;
        SnapshotTreeNodeData nodeData;
        DefaultTreeModel model;

        // get the plan node that we are going to change
        model = (DefaultTreeModel) getModel();

        // oldPlan must already be in mPlanArray by equals(). If it is not, indexOf gives -1 and
        // set() throws IndexOutOfBoundsException before the tree is touched.
        int planIndex = mPlanArray.indexOf(oldPlan);
        mPlanArray.set(planIndex, plan);

        specNode.removeAllChildren();
        nodeData = PlanTreeNode.createUserObject(plan);
        specNode.setUserObject(nodeData);

        ps = null;
        int nbrChildren = plan.getServicesCount();
        for (int i = 0; i < nbrChildren; i++)
        {
            ps = (PlanService) plan.getServiceAt(i);
            if (ps.isSubscriptionService() == true)
            {
                // create a new node for service group
                SnapshotTreeNodeData parentData = PlanTreeNode.createUserObject(ps);
                PlanTreeNode parentNode = new PlanTreeNode(parentData);
                // Children were just cleared, so child index i lines up with service index i in
                // the plan. A subscription service becomes a group node with its member services
                // beneath it.
                specNode.insert(parentNode, i);

                for (int j = 0; j < ps.getSerGrpMemberServices().size(); j++)
                {
                    childPs = (PlanService) ps.getSerGrpMemberServices().get(j);
                    // Member service types are trimmed in place on the plan's own PlanService
                    // objects, not only on the labels.
                    childPs.setServiceType(childPs.getServiceType().trim());
                    SnapshotTreeNodeData childData = PlanTreeNode.createUserObject(childPs);
                    childNode = new PlanTreeNode(childData);
                    parentNode.add(childNode);
                }
            }
            else
            {
                PlanTreeNode planNode = new PlanTreeNode(PlanTreeNode.createUserObject(ps));
                specNode.insert(planNode, i);
            }
        }

        String acctDeal = plan.getAcctDealName();
        if ((acctDeal != null) && (acctDeal.length() > 0))
        {
            // the account level deal is shown after all the services
            ps = new PlanService();
            ps.setDealName(acctDeal);
            ps.setDealType("/deal");
            ps.setServiceType("/account");

            PlanTreeNode planNode = new PlanTreeNode(PlanTreeNode.createUserObject(ps));
            // The account-level deal becomes a synthetic PlanService of type /account, placed
            // after the services. With 3 services it goes in at index 3.
            specNode.insert(planNode, nbrChildren);
        }

        // update the tree and make sure all nodes are visible.
        model.reload(specNode);
        nodePath = specNode.getPath();
        changedPath = new TreePath(nodePath);
        this.expandPath(changedPath);
        this.setSelectionPath(changedPath);
        return;
    }

    /*
     * setPlanServiceNode
     *
     * This method replaces the current plan service in the specified
     * PlanTreeNode with the input PlanService and then updates the display
     * based on the service information.
     */

    public void setPlanServiceNode(PlanService ser)
    {
        PlanService oldSer;
        PlanTreeNode serNode;
        SnapshotTreeNodeData nodeData;
        ServiceDealTreeNode deal;
        ServiceDeal serDeal;
        TreePath changedPath;
        DefaultTreeModel model;
        SnapshotTreeNodeData serDealNodeData;
        Plan oldPlan;

        // The selected node must be a service node whose parent holds the Plan. The stored plan is
        // looked up by equals() and its service is replaced at the old service's index.
        serNode = (PlanTreeNode) getLastSelectedPathComponent();
        oldSer = (PlanService) ((SnapshotTreeNodeData) serNode.getUserObject()).getDataObject();

        oldPlan = (Plan) ((SnapshotTreeNodeData) ((PlanTreeNode) serNode.getParent()).getUserObject())
                .getDataObject();

        int planIndex = mPlanArray.indexOf(oldPlan);
        Plan plan = mPlanArray.get(planIndex);

        plan.setService(plan.indexOfService(oldSer), ser);

        // change plan service
        nodeData = PlanTreeNode.createUserObject(ser);
        changedPath = getSelectionPath();
        model = (DefaultTreeModel) getModel();
        model.valueForPathChanged(changedPath, nodeData);

        if (ser.usesOptions())
        {
            serNode.removeAllChildren();
            int nbrChildren = ser.getServiceDealCount();
            for (int i = 0; i < nbrChildren; i++)
            {
                serDeal = (ServiceDeal) ser.getServiceDeal(i);
                String serviceDealName = serDeal.getDealName();
                if (serviceDealName.equals(""))
                {
                    // A service deal with an empty name is shown with the bundle's placeholder
                    // label.
                    serviceDealName = mBundle.getString("plan.emptydeal");
                }
                serDealNodeData = ServiceDealTreeNode.createUserObject(serviceDealName, serDeal);
                deal = new ServiceDealTreeNode(serDealNodeData);
                serNode.insert(deal, i);
            }

            model.reload(serNode);
        }

        return;
    }

    /*
     * setProductNode
     *
     * This method replaces the current Product in the specified ProductTreeNode
     * with the input Product object and then updates the display based on the
     * information in the Product.
     */

    public void setProductNode(Product prod)
    {
        ProductTreeNode prodNode;
        Product oldProd = null;
        DefaultMutableTreeNode parentNode = null;
        TreePath changedPath;
        int selectedIndex = 0;

        // The selection must be a product node, a rate plan node or a rollover node; any other
        // node leaves parentNode null and fails below.
        Object node = getLastSelectedPathComponent();

        if (node instanceof ProductTreeNode)
        {
            prodNode = (ProductTreeNode) getLastSelectedPathComponent();
            oldProd = (Product) ((SnapshotTreeNodeData) prodNode.getUserObject()).getDataObject();
            parentNode = (DefaultMutableTreeNode) prodNode.getParent();
            selectedIndex = parentNode.getIndex(prodNode);
            parentNode.remove(prodNode);

        }
        else if ((node instanceof RatePlanTreeNode) || (node instanceof RolloverTreeNode))
        {
            DefaultMutableTreeNode rateNode = (DefaultMutableTreeNode) getLastSelectedPathComponent();
            oldProd = (Product) ((SnapshotTreeNodeData) rateNode.getUserObject()).getParentObject();
            DefaultMutableTreeNode usageNode = (DefaultMutableTreeNode) rateNode.getParent();
            parentNode = (DefaultMutableTreeNode) usageNode.getParent();
            selectedIndex = parentNode.getIndex(usageNode);
            usageNode.removeFromParent();
        }

        int oldProdIndex = mProductArray.indexOf(oldProd);
        mProductArray.set(oldProdIndex, prod);

        DefaultTreeModel model1;
        model1 = (DefaultTreeModel) getModel();

        prodNode = new ProductTreeNode(ProductTreeNode.createUserObject(prod));
        // The new product node goes in at the removed node's index, so the product keeps its place
        // among its siblings.
        parentNode.insert(prodNode, selectedIndex);

        model1.reload(parentNode);

        // set new path and update change to tree
        changedPath = new TreePath(prodNode.getPath());

        this.expandPath(changedPath);
        this.setSelectionPath(changedPath);

        return;
    }

    /*
     * setPlanListNode
     *
     * This method replaces the current PlanList/PlanListMembers in the
     * specified PlanListTreeNode with the input PlanList object and then
     * updates the display based on the information in the PlanList.
     */
    public void setPlanListNode(PlanList newPlanList)
    {
        PlanListTreeNode antNodes;
        PlanList oldPlanList = null;
        PlanListMember planListMember;
        SnapshotTreeNodeData nodeData;
        DefaultMutableTreeNode origTreeNode,childNode;
        TreePath changedPath;
        TreeNode[] nodePath;
        DefaultTreeModel model;
        SnapshotTreeNodeData selectedNodeData = null;

        antNodes = (PlanListTreeNode) getLastSelectedPathComponent();
        selectedNodeData = (SnapshotTreeNodeData) antNodes.getUserObject();

        // A plan list node holds either the PlanList itself or one of its members, with the
        // PlanList as its parent object. Either way the plan list node is rebuilt.
        if (selectedNodeData.getDataObject() instanceof PlanList)
        {
            oldPlanList = (PlanList) ((SnapshotTreeNodeData) antNodes.getUserObject()).getDataObject();
            origTreeNode = antNodes;
        }
        else
        {
            oldPlanList = (PlanList) ((SnapshotTreeNodeData) antNodes.getUserObject()).getParentObject();
            origTreeNode = (DefaultMutableTreeNode) antNodes.getParent();
        }

        int oldPlanIndex = mPlanListArray.indexOf(oldPlanList);
        mPlanListArray.set(oldPlanIndex, newPlanList);

        // remove all children from node, reset to plan list data and
        // re-add the children
        model = (DefaultTreeModel) getModel();
        // Member nodes are recreated with newPlanList as their parent object, so later removals
        // act on the new list.
        origTreeNode.removeAllChildren();
        nodeData = PlanListTreeNode.createUserObject(newPlanList);
        origTreeNode.setUserObject(nodeData);


        int nbrChildren = newPlanList.getMembersCount();
        for (int i = 0; i < nbrChildren; i++)
        {
            planListMember = (PlanListMember) newPlanList.getMemberAt(i);
            childNode = new PlanListTreeNode(PlanListTreeNode.createUserObject(planListMember,newPlanList));
            origTreeNode.insert(childNode, i);
        }

        model.reload(origTreeNode);
        nodePath = origTreeNode.getPath();
        changedPath = new TreePath(nodePath);
        this.expandPath(changedPath);
        this.setSelectionPath(changedPath);

        return;
    }

    /*
     * addDealNodes
     *
     * This method adds the specified deal objects to the deal tree.
     */
    public void addDealNodes(DefaultMutableTreeNode dealRootNode, FList flist, boolean insertNode)
    {

        Deal nodeDeal, newDeal;
        DealTreeNode dealNode;
        SnapshotTreeNodeData nodeData;
        FList dealEntry;
        Enumeration flistEnum;
        int arrayLength;
        int offset = -1;

        flistEnum = PricingUtils.getArrayFromFlist(flist, FldDeals.getInst(), Constants.EMPTY_ARRAY)
                .getValueEnumerator();

        while (flistEnum.hasMoreElements()) // loop thru list of deals
        {
            dealEntry = (FList) flistEnum.nextElement();
            newDeal = new Deal();
            newDeal.populate(dealEntry);

            arrayLength = mDealArray.size();

            // if a deal is already used, just update the original, i.e.,
            // remove the old object and re-add the updated copy
            for (int j = 0; j < arrayLength; j++)
            {
                nodeDeal = mDealArray.get(j);
                if (nodeDeal.getName().equals(newDeal.getName()))
                {
                    mDealArray.remove(j);
                    offset = -1;
                    for (int i = 0; i < dealRootNode.getChildCount(); i++)
                    {
                        DealTreeNode tmpNode = (DealTreeNode) dealRootNode.getChildAt(i);
                        SnapshotTreeNodeData tmpData = (SnapshotTreeNodeData) tmpNode.getUserObject();
                        if (tmpData.getName().equals(newDeal.getName()))
                        {
                            dealRootNode.remove(i);
                            break;
                        }
                    }
                    break;
                }
            }

            // add deal to the array
            mDealArray.add(newDeal);

            // create a new node for the deal
            nodeData = DealTreeNode.createUserObject(newDeal);
            dealNode = new DealTreeNode(nodeData);

            if (newDeal.isDeleted() == true)
            {
                dealNode.setIconDeleteState(true);
            }

            if (insertNode)
            {
                int position = mTransferHandler.getNodePosition(dealNode);
                DefaultTreeModel model = (DefaultTreeModel) getModel();
                model.insertNodeInto(dealNode, dealRootNode, position);
            }
            else
            {
                dealRootNode.add(dealNode);
            }
        }
    }

    public void addDealNode(DefaultMutableTreeNode dealRootNode, Deal deal)
    {
        mDealArray.add(deal);

        SnapshotTreeNodeData nodeData = DealTreeNode.createUserObject(deal);
        DealTreeNode dealNode = new DealTreeNode(nodeData);

        int position = mTransferHandler.getNodePosition(dealNode);
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        model.insertNodeInto(dealNode, dealRootNode, position);

        TreePath path = new TreePath(dealNode.getPath());
        this.setSelectionPath(path);
    }

    /*
     * setDealNode
     *
     * This method replaces the Deal of the selected tree node with the new
     * input deal, updates the stored transitions, dependencies and best
     * pricing, and then updates the display based on the information in the
     * Deal.
     */

    public void setDealNode(Deal newDeal)
    {

        DealTreeNode dealNode;
        Deal oldDeal;

        // get the deal node that we are going to change
        dealNode = (DealTreeNode) getLastSelectedPathComponent();

        // Get the old deal from the node
        oldDeal = (Deal) ((SnapshotTreeNodeData) dealNode.getUserObject()).getDataObject();

        // The stored maps are rekeyed from the old deal's name before the node and array switch to
        // the new deal.
        updateStoredDealTransition(oldDeal, newDeal);
        updateStoredDealDependency(oldDeal, newDeal);
        updateStoredDealBestPricing(oldDeal, newDeal);

        updateDealNode(dealNode, oldDeal, newDeal);
        return;
    }

    // Update the storage hashmap for later saving when the best pricing tree
    // node
    // changes. Right now, only change the basedeal and the key.

    private void updateStoredDealBestPricing(Deal oldDeal, Deal newDeal)
    {
        if ((oldDeal == null) || (newDeal == null))
            return;

        // Save original name, so we can remove the old hashmap entry at the end
        String oldDealName = oldDeal.getName();
        String newDealName = newDeal.getName();

        String origKey = oldDeal.getName();
        String newKey = newDeal.getName();
        // Best pricing is rekeyed only on a rename, with the base deal switched to the new deal
        // object.
        if (!origKey.equals(newKey))
        {
            BestPricing pricing = this.getBestPricing(oldDeal);
            if (pricing != null)
            {
                // Update base deal
                pricing.setBaseDeal(newDeal);

                // Remove old hashmap entry and store new one with new name.
                mBestPricingObjects.remove(oldDealName);
                mBestPricingObjects.put(newDealName, pricing);
            }
        }
    }

    /*
     * setDealNode
     *
     * This method replaces the Deal of the specified tree node with the new
     * input deal and then updates the display based on the information in the
     * Deal.
     */

    public void setDealNode(DealTreeNode specNode, Deal newDeal)
    {
        Deal oldDeal;

        // Get the old deal from the node
        oldDeal = (Deal) ((SnapshotTreeNodeData) specNode.getUserObject()).getDataObject();
        // Unlike setDealNode(Deal), stored transitions, dependencies and best pricing stay under
        // the old name here.
        updateDealNode(specNode, oldDeal, newDeal);
        return;
    }

    /*
     * updateDealNode
     *
     * This method replaces the old deal in the storage array with the new
     * input deal and then rebuilds the DealTreeNode based on the information
     * in the Deal.
     */

    public void updateDealNode(DealTreeNode specDealNode, Deal oldDeal, Deal newDeal)
    {

        DefaultMutableTreeNode childNode;
        DefaultTreeModel model;

        // get the deal node that we are going to change
        model = (DefaultTreeModel) getModel();

        // oldDeal must be in mDealArray by equals(); otherwise indexOf gives -1 and set() throws.
        // Expansion and selection afterwards use the current selection path, not specDealNode.
        int j2 = mDealArray.indexOf(oldDeal);
        mDealArray.set(j2, newDeal);

        // remove all children from node, reset to deal data and
        // re-add the product and discount branches
        specDealNode.removeAllChildren();
        specDealNode.setUserObject(DealTreeNode.createUserObject(newDeal));

        int nbrChildren = newDeal.getDealProductCount();
        DealProduct pro;
        for (int i = 0; i < nbrChildren; i++)
        {
            pro = newDeal.getDealProduct(i);
            childNode =
                    (DefaultMutableTreeNode) new DealTreeNode(DealTreeNode.createUserObject(pro));
            specDealNode.insert(childNode, i);
        }

        // add the deal discount branch
        nbrChildren = newDeal.getDealDiscountCount();
        DealDiscount dealDis;
        // Each discount is inserted at index i, counting from 0, so the discounts go in front of
        // the products already added. With products P0, P1 and discounts D0, D1, the children end
        // up as D0, D1, P0, P1.
        for (int i = 0; i < nbrChildren; i++)
        {
            dealDis = newDeal.getDealDiscount(i);
            childNode =
                    (DefaultMutableTreeNode) new DealTreeNode(DealTreeNode.createUserObject(dealDis));
            specDealNode.insert(childNode, i);
        }

        // update the tree and make sure all nodes are visible.
        model.reload(specDealNode);
        this.expandPath(this.getSelectionPath());
        this.setSelectionPath(this.getSelectionPath());
    }

    /*
     * setDealProductNode
     *
     * This method replaces the current DealProduct in the specified DealTreeNode
     * with the input DealProduct objects and then updates the display based on
     * the information in the DealProuduct.
     */

    public void setDealProductNode(DealProduct dealProd)
    {
        DealProduct oldProd = null;
        DealTreeNode specDealNode;
        SnapshotTreeNodeData nodeData;
        Deal oldDeal = null;
        TreePath changedPath;
        DefaultTreeModel model;

        specDealNode = (DealTreeNode) getLastSelectedPathComponent();

        // Get the old deal product
        oldProd = (DealProduct) ((SnapshotTreeNodeData) specDealNode.getUserObject()).getDataObject();

        // Get the old deal from the deal object.
        oldDeal = (Deal) ((SnapshotTreeNodeData) ((DealTreeNode) specDealNode.getParent()).getUserObject())
                .getDataObject();

        // Get the index of the deal in the array.
        int oldDealIndex = mDealArray.indexOf(oldDeal);
        Deal deal = mDealArray.get(oldDealIndex);

        // The deal locates the product to replace by the old DealProduct's hashCode, so oldProd
        // must be the same object the deal holds. Only the selected node's label is refreshed, and
        // no sibling nodes are rebuilt.
        deal.setDealProduct(oldProd.hashCode(), dealProd);

        // Update the entry for the Deal Product in the tree.
        nodeData = DealTreeNode.createUserObject(dealProd);
        changedPath = getSelectionPath();
        model = (DefaultTreeModel) getModel();
        model.valueForPathChanged(changedPath, nodeData);

        return;
    }


    /*
     * setDiscountNode
     *
     * This method replaces the current discount in the DiscountTreeNode with
     * the input discount data and then updates the tree node to reflect the
     * change.
     */


    public void setDiscountNode(Discount discount)
    {
        Object selectedNode;
        DiscountTreeNode discountTreeNode;
        DiscountUsageMapTreeNode usageMapTreeNode;

        Discount oldDiscount = null;

        selectedNode = getLastSelectedPathComponent();

        // Works from either a discount node or one of its usage map nodes. Any other selection
        // changes nothing.
        if (selectedNode instanceof DiscountTreeNode)
        {
            discountTreeNode = (DiscountTreeNode) getLastSelectedPathComponent();
            oldDiscount = (Discount) ((SnapshotTreeNodeData) discountTreeNode.getUserObject()).getDataObject();
            updateDiscountNode(discountTreeNode, oldDiscount, discount);

            // Set the stored discount dependency
            updateStoredDiscountDependency(oldDiscount, discount);
        }
        else if (selectedNode instanceof DiscountUsageMapTreeNode)
        {
            usageMapTreeNode = (DiscountUsageMapTreeNode) getLastSelectedPathComponent();
            discountTreeNode = (DiscountTreeNode) usageMapTreeNode.getParent();

            oldDiscount = (Discount) ((SnapshotTreeNodeData) usageMapTreeNode.getUserObject()).getParentObject();
            updateDiscountNode(discountTreeNode, oldDiscount, discount);

            // Set the stored discount dependency
            updateStoredDiscountDependency(oldDiscount, discount);
        }
    }

    /*
     * updateDiscountNode
     *
     * This method changes the current discount in the DiscountTreeNode with the
     * input discount data and then updates the tree node to reflect the change.
     * This method does NOT update the stored dependencies and any changes at the
     * base tree level need to be performed seperately.
     */

    public void updateDiscountNode(DiscountTreeNode specNode, Discount oldDiscount, Discount discount)
    {
        DiscountUsageMap map;

        DefaultTreeModel model;

        // replace the old discount in the discount array
        int discountIndex = mDiscountArray.indexOf(oldDiscount);

        // oldDiscount must be in mDiscountArray by equals(); otherwise indexOf gives -1 and set()
        // throws. Dependencies are not rekeyed here; setDiscountNode does that afterwards.
        mDiscountArray.set(discountIndex, discount);

        model = (DefaultTreeModel) getModel();
        specNode.removeAllChildren();
        specNode.setUserObject(DiscountTreeNode.createUserObject(discount));

        int nbrChildren = discount.getUsageMapCount();
        for (int i = 0; i < nbrChildren; i++)
        {
            map = discount.getUsageMap(i);
            specNode.addUsageMapNodes(oldDiscount.getName(), map, discount);
        }

        // update the tree and make sure all nodes are visible.
        model.reload(specNode);

        // Every node in the rebuilt subtree is expanded, and afterwards the discount node itself,
        // not a child, is selected.
        Enumeration enu = specNode.preorderEnumeration();
        DefaultMutableTreeNode lastNode = null;

        // expand all the usage map nodes
        while (enu.hasMoreElements())
        {
            lastNode = (DefaultMutableTreeNode) enu.nextElement();
            TreeNode[] nodePath1 = lastNode.getPath();
            expandPath(new TreePath(nodePath1));
        }

        // select the discount node
        setSelectionPath(new TreePath(specNode.getPath()));
    }

    /*
     * updateDiscountUsageMapNode
     * This method replaces the name of the model in the selected Discount
     * UsageMap Node and then rebuilds the discount tree node.
     */

    public void updateDiscountUsageMapNode(DiscountUsageMapTreeNode specNode, String modelName)
    {
        DiscountUsageMap nodeUsageMap;
        DiscountUsageMapTreeNode parentNode;
        DiscountTreeNode grandParentNode;
        Discount discount;

        // get the discount usage map node
        parentNode = (DiscountUsageMapTreeNode) specNode.getParent();
        nodeUsageMap = (DiscountUsageMap) ((SnapshotTreeNodeData) parentNode.getUserObject()).getDataObject();

        // first set discount model for the selected usage map.
        int discountStructureType = nodeUsageMap.getDiscountStructureType();

        // The usage map is changed in place, keeping its current discount structure type.
        nodeUsageMap.setDiscountModelName(modelName, discountStructureType);

        // Make a new discount object for the model change
        grandParentNode = (DiscountTreeNode) parentNode.getParent();
        discount = (Discount) ((SnapshotTreeNodeData) parentNode.getUserObject()).getParentObject();

        // A copy is made so updateDiscountNode can put a distinct object in place of the old one
        // in the array.
        Discount newDiscount = new Discount(discount);

        // Now update that tree node.
        updateDiscountNode(grandParentNode, discount, newDiscount);
    }

    /*
     * addDiscountNode
     *
     * This method adds the specified discount to the discount tree.
     */

    public void addDiscountNode(DefaultMutableTreeNode discountRootNode, Discount disc)
    {
        mDiscountArray.add(disc);

        DiscountTreeNode nc = new DiscountTreeNode(DiscountTreeNode.createUserObject(disc));

        int position = mTransferHandler.getNodePosition(nc);
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        model.insertNodeInto(nc, discountRootNode, position);

        TreePath path = new TreePath(nc.getPath());
        this.setSelectionPath(path);
    }

    /*
     * addDiscountNodes
     *
     * This method adds the discount tree nodes for each discount from the
     * FList
     */
    public void addDiscountNodes(DefaultMutableTreeNode discountRootNode, FList flist, boolean isSnapshotRetrieval)
    {

        Discount disc, nodeDisc;
        DiscountTreeNode discNode;
        FList discEntry;
        Enumeration flistEnum;
        int arrayLength;
        int offset = -1;

        flistEnum = PricingUtils.getArrayFromFlist(flist, FldDiscounts.getInst(), Constants.EMPTY_ARRAY)
                .getValueEnumerator();

        while (flistEnum.hasMoreElements()) // loop thru list of discounts
        {
            discEntry = (FList) flistEnum.nextElement();
            disc = new Discount();
            disc.populate(discEntry);

            arrayLength = mDiscountArray.size();

            // if a discount is already used, just update the original, i.e.
            // remove the old object and re-add the updated copy
            for (int j = 0; j < arrayLength; j++)
            {
                nodeDisc = mDiscountArray.get(j);

                if (nodeDisc.getName().equals(disc.getName()))
                {
                    mDiscountArray.remove(j);
                    offset = -1;
                    for (int i = 0; i < discountRootNode.getChildCount(); i++)
                    {
                        DiscountTreeNode tmpNode = (DiscountTreeNode) discountRootNode.getChildAt(i);
                        SnapshotTreeNodeData tmpData = (SnapshotTreeNodeData) tmpNode.getUserObject();
                        if (tmpData.getName().equals(disc.getName()))
                        {
                            discountRootNode.remove(i);
                            break;
                        }
                    }
                    break;
                }
            }

            // add the discount to the array
            mDiscountArray.add(disc);

            // create a new node for the discount
            SnapshotTreeNodeData nodeData = DiscountTreeNode.createUserObject(disc);
            discNode = new DiscountTreeNode(nodeData);

            if (disc.isDeleted() == true)
            {
                discNode.setIconDeleteState(true);
            }

            // Despite its name, this flag plays the same role as insertNode in the other add*Nodes
            // methods.
            if (isSnapshotRetrieval)
            {
                int position = mTransferHandler.getNodePosition(discNode);
                DefaultTreeModel model = (DefaultTreeModel) getModel();
                model.insertNodeInto(discNode, discountRootNode, position);
            }
            else
            {
                discountRootNode.add(discNode);
            }
        }
    }

    /*
     * setSponsorshipNode
     *
     * This method replaces the current sponsorship in the SponsorshipTreeNode
     * or SponsorshipUsageMapTreeNode.
     */

    public void setSponsorshipNode(Sponsorship sponsorship)
    {
        Object selectedNode;
        SponsorshipTreeNode sponsorshipTreeNode;
        SponsorshipUsageMapTreeNode usageMapTreeNode;

        selectedNode = getLastSelectedPathComponent();

        if (selectedNode instanceof SponsorshipTreeNode)
        {
            sponsorshipTreeNode = (SponsorshipTreeNode) getLastSelectedPathComponent();
            Sponsorship sponsorData = (Sponsorship) ((SnapshotTreeNodeData) sponsorshipTreeNode.getUserObject()).getDataObject();
            updateSponsorshipNode(sponsorshipTreeNode, sponsorData, sponsorship);
        }
        else if (selectedNode instanceof SponsorshipUsageMapTreeNode)
        {
            usageMapTreeNode = (SponsorshipUsageMapTreeNode) getLastSelectedPathComponent();
            sponsorshipTreeNode = (SponsorshipTreeNode) usageMapTreeNode.getParent();
            Sponsorship sponsorData = (Sponsorship)((SnapshotTreeNodeData) usageMapTreeNode.getUserObject()).getParentObject();
            updateSponsorshipNode(sponsorshipTreeNode, sponsorData, sponsorship);
        }
    }

    /*
     * updateSponsorshipNode
     *
     * This method changes the current sponsorship in the SponsorshipTreeNode
     * with the input sponsorship data and then updates the tree node to reflect
     * the change.
     */

    public void updateSponsorshipNode(SponsorshipTreeNode specNode, Sponsorship oldSponsorship, Sponsorship sponsorship)
    {
        SponsorshipUsageMap map;

        DefaultTreeModel model;

        // replace the old sponsorship in the sponsorship array
        int discountIndex = mSponsorshipArray.indexOf(oldSponsorship);

        // oldSponsorship must be in mSponsorshipArray by equals(); otherwise indexOf gives -1 and
        // set() throws.
        mSponsorshipArray.set(discountIndex, sponsorship);

        model = (DefaultTreeModel) getModel();
        specNode.removeAllChildren();
        specNode.setUserObject(SponsorshipTreeNode.createUserObject(sponsorship));

        int nbrChildren = sponsorship.getUsageMapCount();
        for (int i = 0; i < nbrChildren; i++)
        {
            map = sponsorship.getUsageMap(i);
            specNode.addUsageMapNodes(oldSponsorship.getName(), map, sponsorship);
        }

        // update the tree and make sure all nodes are visible.
        model.reload(specNode);

        // Every node under the sponsorship is expanded. The loop leaves lastNode on the last node
        // in preorder, which is then selected; with no usage maps that is specNode itself.
        Enumeration enu = specNode.preorderEnumeration();
        DefaultMutableTreeNode lastNode = null;

        // expand all the usage map nodes
        while (enu.hasMoreElements())
        {
            lastNode = (DefaultMutableTreeNode) enu.nextElement();
            TreeNode[] nodePath1 = lastNode.getPath();
            expandPath(new TreePath(nodePath1));
        }

        // select the last node
        setSelectionPath(new TreePath(lastNode.getPath()));
    }

    /*
     * updateSponsorshipUsageMapNode
     *
     * This method replaces the name of the model in the selected Sponsorship
     * UsageMap Node and then rebuilds the sponsorship tree node.
     */

    public void updateSponsorshipUsageMapNode(SponsorshipUsageMapTreeNode specNode, String modelName)
    {
        SponsorshipUsageMap nodeUsageMap;
        SponsorshipUsageMapTreeNode sponsorshipsUMDiscountNode;
        SponsorshipTreeNode grandParentNode;
        Sponsorship sponsorship;

        // get the sponsorship usage map node
        sponsorshipsUMDiscountNode = (SponsorshipUsageMapTreeNode) specNode.getParent();
        nodeUsageMap = (SponsorshipUsageMap)((SnapshotTreeNodeData) sponsorshipsUMDiscountNode.getUserObject()).getDataObject();

        // first set sponsorship model for the selected usage map.
        nodeUsageMap.setSponsorshipModelName(modelName);

        // Make a new sponsorship object for the model change
        grandParentNode = (SponsorshipTreeNode) sponsorshipsUMDiscountNode.getParent();
        sponsorship = (Sponsorship)((SnapshotTreeNodeData) sponsorshipsUMDiscountNode.getUserObject()).getParentObject();

        // A copy is made so the sponsorship array entry is replaced by a distinct object.
        Sponsorship newSponsorship = new Sponsorship(sponsorship);

        // Now update that tree node.
        updateSponsorshipNode(grandParentNode, sponsorship, newSponsorship);
    }

    /*
     * addSponsorshipNode
     *
     * This method adds the specified sponsorship to the sponsorship tree.
     */

    public void addSponsorshipNode(DefaultMutableTreeNode sponsorshipRootNode, Sponsorship sponsor)
    {
        mSponsorshipArray.add(sponsor);

        SponsorshipTreeNode nc = new SponsorshipTreeNode(SponsorshipTreeNode.createUserObject(sponsor));

        int position = mTransferHandler.getNodePosition(nc);
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        model.insertNodeInto(nc, sponsorshipRootNode, position);

        TreePath path = new TreePath(nc.getPath());
        this.setSelectionPath(path);
    }

    /*
     * addSponsorshipNodes
     *
     * This method adds the sponsorship tree nodes for each sponsorship from
     * the FList
     */
    public void addSponsorshipNodes(DefaultMutableTreeNode sponsorshipRootNode, FList flist, boolean isSnapshotRetrieval)
    {

        Sponsorship sponsor, nodeSponsor;
        SponsorshipTreeNode sponsorNode;
        FList sponsorEntry;
        Enumeration flistEnum;
        int arrayLength;
        int offset = -1;

        flistEnum = PricingUtils.getArrayFromFlist(flist, FldSponsorships.getInst(), Constants.EMPTY_ARRAY)
                .getValueEnumerator();

        while (flistEnum.hasMoreElements()) // loop thru list of sponsorships
        {
            sponsorEntry = (FList) flistEnum.nextElement();
            sponsor = new Sponsorship();
            sponsor.populate(sponsorEntry);

            arrayLength = mSponsorshipArray.size();

            // if a sponsorship is already used, just update the original, i.e.
            // remove the old object and re-add the updated copy
            for (int j = 0; j < arrayLength; j++)
            {
                nodeSponsor = mSponsorshipArray.get(j);

                if (nodeSponsor.getName().equals(sponsor.getName()))
                {
                    mSponsorshipArray.remove(j);
                    offset = -1;
                    for (int i = 0; i < sponsorshipRootNode.getChildCount(); i++)
                    {
                        SponsorshipTreeNode tmpNode = (SponsorshipTreeNode) sponsorshipRootNode.getChildAt(i);
                        SnapshotTreeNodeData tmpData = (SnapshotTreeNodeData) tmpNode.getUserObject();
                        if (tmpData.getName().equals(sponsor.getName()))
                        {
                            sponsorshipRootNode.remove(i);
                            break;
                        }
                    }
                    break;
                }
            }

            // add the sponsorship to the array
            mSponsorshipArray.add(sponsor);

            // create a new node for the sponsorship
            SnapshotTreeNodeData sponsorNodeData = SponsorshipTreeNode.createUserObject(sponsor);
            sponsorNode = new SponsorshipTreeNode(sponsorNodeData);

            if (sponsor.isDeleted() == true)
            {
                sponsorNode.setIconDeleteState(true);
            }

            if (isSnapshotRetrieval)
            {
                int position = mTransferHandler.getNodePosition(sponsorNode);
                DefaultTreeModel model = (DefaultTreeModel) getModel();
                model.insertNodeInto(sponsorNode, sponsorshipRootNode, position);
            }
            else
            {
                sponsorshipRootNode.add(sponsorNode);
            }
        }
    }

    /*
     * addProductNodes
     *
     * This method adds the product tree nodes for each product from the
     * FList
     */
    public void addProductNodes(DefaultMutableTreeNode prodRootNode, FList flist, boolean isSnapshotRetrieval)
    {

        Product prod, nodeProd;
        ProductTreeNode prodNode;
        FList prodEntry;
        Enumeration flistEnum;
        int arrayLength;
        int offset = -1;

        flistEnum = PricingUtils.getArrayFromFlist(flist, FldProducts.getInst(), Constants.EMPTY_ARRAY)
                .getValueEnumerator();

        while (flistEnum.hasMoreElements()) // loop thru list of products
        {
            prodEntry = (FList) flistEnum.nextElement();
            prod = new Product();
            prod.populate(prodEntry);

            arrayLength = mProductArray.size();

            // if a product is already used, just update the original, i.e.
            // remove the old object and re-add the updated copy
            for (int j = 0; j < arrayLength; j++)
            {
                nodeProd = mProductArray.get(j);

                if (nodeProd.getName().equals(prod.getName()))
                {
                    mProductArray.remove(j);
                    offset = -1;
                    for (int i = 0; i < prodRootNode.getChildCount(); i++)
                    {
                        ProductTreeNode tmpNode = (ProductTreeNode) prodRootNode.getChildAt(i);
                        SnapshotTreeNodeData tmpData = (SnapshotTreeNodeData) tmpNode.getUserObject();
                        if (tmpData.getName().equals(prod.getName()))
                        {
                            // remove the old node from the product root node
                            prodRootNode.remove(i);
                            break;
                        }
                    }
                    break;
                }
            }

            // add the product to the array
            mProductArray.add(prod);

            // create a new node for the product
            boolean hasChildNodes = false;

            if (prod.getUsageMapCount() > 0)
            {
                hasChildNodes = true;
            }

            String prodName = prod.getName();

            if (prod.isDeleted() == true)
            {
                String deletedName = createDeletedName(prod.getName());
                prodName = deletedName;
            }

            SnapshotTreeNodeData nodeData = ProductTreeNode.createUserObject(prod);
            prodNode = new ProductTreeNode(nodeData);

            if (prod.isDeleted() == true)
            {
                prodNode.setIconDeleteState(true);
            }

            if (isSnapshotRetrieval)
            {
                int position = mTransferHandler.getNodePosition(prodNode);
                DefaultTreeModel model = (DefaultTreeModel) getModel();
                model.insertNodeInto(prodNode, prodRootNode, position);
            }
            else
            {
                prodRootNode.add(prodNode);
            }
        }
    }

    public void addProductNode(DefaultMutableTreeNode prodRootNode, Product prod)
    {
        mProductArray.add(prod);

        ProductTreeNode prodNode = new ProductTreeNode(ProductTreeNode.createUserObject(prod));

        int position = mTransferHandler.getNodePosition(prodNode);
        DefaultTreeModel model = (DefaultTreeModel) getModel();
        model.insertNodeInto(prodNode, prodRootNode, position);

        TreePath path = new TreePath(prodNode.getPath());
        this.setSelectionPath(path);
    }

    /*
     * updateRatePlanNode
     *
     * This method adds the input RatePlanArray to the usage map of the
     * selected RatePlanTreeNode and then rebuilds the product tree node.
     */

    public void updateRatePlanNode(RatePlanArray ratePlanArrayIn)
    {
        RatePlanTreeNode planNode;
        Object userObject;
        RatePlanArray nodeRatePlanArray;
        UsageMap nodeUsageMap, usageMap;
        ProductTreeNode prodNode;
        DefaultTreeModel model1;
        Product nodeProd, prod;

        // get the plan node that we are going to change
        planNode = (RatePlanTreeNode) getLastSelectedPathComponent();

        // get the product and usage map structure
        userObject = ((SnapshotTreeNodeData) planNode.getUserObject()).getDataObject();

        // The selection is either a rate plan, with the product two levels up, or a usage map
        // directly under the product.
        if (userObject instanceof RatePlanArray)
        {
            // When our tree node is a rate plan, we need to get back out to the
            // parent
            // node - the plan members node of the usage type
            nodeRatePlanArray = (RatePlanArray) userObject;
            nodeUsageMap = (UsageMap) ((SnapshotTreeNodeData) planNode.getUserObject()).getParentObject();
            prodNode = (ProductTreeNode) ((DefaultMutableTreeNode) planNode.getParent()).getParent();
            nodeProd = (Product) ((SnapshotTreeNodeData) prodNode.getUserObject()).getDataObject();
        }
        else
        {
            nodeUsageMap = (UsageMap) ((SnapshotTreeNodeData) planNode.getUserObject()).getDataObject();
            prodNode = (ProductTreeNode) planNode.getParent();
            nodeProd = (Product) ((SnapshotTreeNodeData) prodNode.getUserObject()).getDataObject();
        }

        // get the product and product array position

        int nodeProdIndex = mProductArray.indexOf(nodeProd);
        prod = mProductArray.get(nodeProdIndex);

        // get the product usage map and usage map array position
        int nodeUsageMapIndex = prod.indexOf(nodeUsageMap);

        // replace nodes
        usageMap = prod.getUsageMap(nodeUsageMapIndex);
        usageMap.addRatePlan(ratePlanArrayIn); // add array to the product
        // The product is marked dirty so the change is picked up as unsaved.
        prod.setDirty(true);
        model1 = (DefaultTreeModel) getModel();
        prodNode.removeAllChildren();
        prodNode.setUserObject(ProductTreeNode.createUserObject(prod));

        int nbrChildren = prod.getUsageMapCount();
        for (int i = 0; i < nbrChildren; i++)
        {
            usageMap = prod.getUsageMap(i);
            prodNode.addRateTypeNodes(prod.getName(), usageMap, prod);
        }

        model1.reload(prodNode);

        Enumeration enu = prodNode.preorderEnumeration();
        DefaultMutableTreeNode lastNode = null;

        // expand all the usage map nodes
        while (enu.hasMoreElements())
        {
            lastNode = (DefaultMutableTreeNode) enu.nextElement();
            TreeNode[] nodePath = lastNode.getPath();
            expandPath(new TreePath(nodePath));
        }

        // select the parent of the last node
        lastNode = (DefaultMutableTreeNode) lastNode.getParent();
        // Preorder ends on the deepest last node, normally the last rate plan, so its parent, the
        // last usage map node, is selected. With no usage maps at all, lastNode is prodNode and
        // its category node gets selected.
        TreePath changedPath = new TreePath(lastNode.getPath());
        setSelectionPath(changedPath);
    }


    /*
     * setRatePlanNode
     *
     * This method replaces the current RatePlanArray in the selected
     * RatePlanTreeNode with the input RatePlanArray and then updates the
     * display based on the rate plan information.
     */

    public void setRatePlanNode(RatePlanArray ratePlanArrayIn)
    {
        RatePlanTreeNode planNode;
        Object userObject;
        RatePlanArray nodeRatePlanArray;
        UsageMap nodeUsageMap, usageMap;
        ProductTreeNode prodNode;
        Product nodeProd, prod;
        TreePath changedPath;

        // get the plan node that we are going to change
        planNode = (RatePlanTreeNode) getLastSelectedPathComponent();

        // get the product and usage map structure
        userObject = ((SnapshotTreeNodeData) planNode.getUserObject()).getDataObject();

        // When our tree node is a rate plan, we need to get back out to the
        // parent
        // node - the plan members node of the usage type

        nodeRatePlanArray = (RatePlanArray) userObject;
        nodeUsageMap = (UsageMap) ((SnapshotTreeNodeData) planNode.getUserObject()).getParentObject();

        // replace the rate plan array in the usage map held by the node
        int nodeRatePlanArrayIndex = nodeUsageMap.indexOf(nodeRatePlanArray);
        nodeUsageMap.setRatePlanAt(nodeRatePlanArrayIndex, ratePlanArrayIn);

        // get the product and product array position
        prodNode = (ProductTreeNode) ((DefaultMutableTreeNode) planNode.getParent()).getParent();
        nodeProd = (Product) ((SnapshotTreeNodeData) prodNode.getUserObject()).getDataObject();

        int nodeProdIndex = mProductArray.indexOf(nodeProd);
        prod = mProductArray.get(nodeProdIndex);

        // get the product usage map and usage map array position
        int nodeUsageMapIndex = prod.indexOf(nodeUsageMap);

        usageMap = prod.getUsageMap(nodeUsageMapIndex);
        // The usage map held by the node and the one in the stored product are both updated, so
        // the edit holds whether or not they are the same object.
        usageMap.setRatePlanAt(nodeRatePlanArrayIndex, ratePlanArrayIn);

        // Just add rate plan name if there isnt a list selected.
        if ((usageMap.getRatePlanSelector() == null) &&
        !usageMap.isCustomAnalysisUsed())
        {
            // The usage map's rate plan name follows the new array only when the map has no rate
            // plan selector and no custom analysis.
            usageMap.setRatePlanName(ratePlanArrayIn.getName());
        }

        prod.setDirty(true);

        // replace nodes
        changedPath = getSelectionPath();
        // The node label is built from the first rate plan, so the incoming array must hold at
        // least one.
        SnapshotTreeNodeData userData =
                RatePlanTreeNode.createUserObject(ratePlanArrayIn.getRatePlan(0), ratePlanArrayIn, usageMap);

        getModel().valueForPathChanged(changedPath, userData);
    }


    /*
     * setRolloverNode
     *
     * This method replaces the current Rollover in the specified
     * RolloverTreeNode with the input Rollover and then updates the display
     * based on the rollover information.
     */
    public void setRolloverNode(Rollover rollover)
    {
        RolloverTreeNode rolloverNode;
        SnapshotTreeNodeData rolloverNodeData;
        UsageMap nodeUsageMap, usageMap;
        ProductTreeNode prodNode;
        Product nodeProd, prod;
        TreePath changedPath;

        // Find the rollover node
        rolloverNode = (RolloverTreeNode) getLastSelectedPathComponent();
        rolloverNodeData = (SnapshotTreeNodeData) rolloverNode.getUserObject();

        // get the product and usage map structure
        Rollover nodeRO = (Rollover) rolloverNodeData.getDataObject();
        nodeUsageMap = (UsageMap) rolloverNodeData.getParentObject();

        // Put the new rollover data in the usage map object in the node
        nodeUsageMap.setRollover(rollover);
        // A rollover replaces the usage map's rate plan name with the rollover's name, both in the
        // node's map and in the stored product's map.
        nodeUsageMap.setRatePlanName(rollover.getName());

        // get the product index
        prodNode = (ProductTreeNode) ((DefaultMutableTreeNode) rolloverNode.getParent()).getParent();
        nodeProd = (Product) ((SnapshotTreeNodeData) prodNode.getUserObject()).getDataObject();
        int nodeProdIndex = mProductArray.indexOf(nodeProd);
        prod = mProductArray.get(nodeProdIndex);

        // Put the rollover data into the matching usage map
        int nodeUsageMapIndex = prod.indexOf(nodeUsageMap);
        usageMap = prod.getUsageMap(nodeUsageMapIndex);
        usageMap.setRollover(rollover);
        usageMap.setRatePlanName(rollover.getName());

        prod.setDirty(true);

        // replace nodes with new rollover data
        changedPath = getSelectionPath();

        // Only the selected node's label is refreshed. The tree structure is unchanged, so no
        // reload is needed.
        SnapshotTreeNodeData userData = RolloverTreeNode.createUserObject(rollover, usageMap);
        getModel().valueForPathChanged(changedPath, userData);
    }


    /*
     * removeNode
     *
     * This method does the work to remove a node from the tree. If the node has
     * children, the children will also get removed. The removeNode method also
     * removes the respective objects from the tree arrays.
     */

    public void removeNode(DefaultMutableTreeNode node)
    {
        DefaultMutableTreeNode parent;
        DefaultTreeModel model;

        if (node == null)
        {
            return;
        }

        // The parent is captured before the node is detached. The PlanService and DealProduct
        // branches below read the owning Plan or Deal from it, so those nodes must have a parent
        // when removed.
        parent = (DefaultMutableTreeNode) node.getParent();
        if (parent != null)
        {
            parent.remove(node);
            model = (DefaultTreeModel) getModel();
            model.reload(parent);
        }

        SnapshotTreeNodeData nodeData = (SnapshotTreeNodeData) node.getUserObject();
        Object obj = nodeData.getDataObject();

        // These are separate ifs, not else-ifs, so every matching type branch runs. Array removals
        // use equals() and drop only the first match.
        if (obj instanceof PlanList)
        {
            mPlanListArray.remove(obj);
        }

        if (obj instanceof Plan)
        {
            removePlan((Plan) obj);
        }

        if (obj instanceof Deal)
        {
            removeDeal((Deal) obj);
        }

        if (obj instanceof Product)
        {
            mProductArray.remove(obj);
        }

        if (obj instanceof PlanListMember)
        {
            PlanListMember listMember = (PlanListMember) obj;
            PlanList parentPlan = (PlanList) nodeData.getParentObject();
            if (parentPlan != null)
            {
                parentPlan.removeMember(listMember);
            }
        }

        if (obj instanceof PlanService)
        {
            PlanService ps = (PlanService) obj;
            Plan p = (Plan) (((SnapshotTreeNodeData) parent.getUserObject()).getDataObject());
            if (p != null)
            {
                if (ps.isAccountLevelDeal())
                {
                    // An empty account deal name counts as no account deal; updatePlanNode only
                    // shows one when the name's length is greater than 0.
                    p.setAcctDealName("");

                }
                else
                {
                    p.removeService(ps);
                }
            }
        }

        if (obj instanceof DealProduct)
        {
            DealProduct pro = (DealProduct) obj;
            Deal d = (Deal) (((SnapshotTreeNodeData) parent.getUserObject()).getDataObject());
            if (d != null)
            {
                d.removeDealProduct(pro);
            }
        }

        if (obj instanceof UsageMap)
        {
            UsageMap map = (UsageMap) obj;
            Product prod = (Product) nodeData.getParentObject();
            if (prod != null)
            {
                prod.deleteUsageMap(map);
            }
        }

        if (obj instanceof RatePlanArray)
        {
            UsageMap map = (UsageMap) nodeData.getParentObject();
            if (map != null)
            {
                map.deleteRatePlan((RatePlanArray) obj);
            }
        }

        if (obj instanceof Discount)
        {
            mDiscountArray.remove(obj);
        }

        if (obj instanceof DiscountUsageMap)
        {
            Discount discount = (Discount) nodeData.getParentObject();
            if (discount != null)
            {
                discount.deleteUsageMap((DiscountUsageMap) obj);
            }
        }

        if (obj instanceof Sponsorship)
        {
            mSponsorshipArray.remove(obj);
        }

        if (obj instanceof SponsorshipUsageMap)
        {
            Sponsorship sponsorship = (Sponsorship) nodeData.getParentObject();
            if (sponsorship != null)
            {
                sponsorship.deleteUsageMap((SponsorshipUsageMap) obj);
            }
        }
    }

    // set the deleted state of the node's pricing object

    public void setDeleted(DefaultMutableTreeNode node, boolean deleteState)
    {
        Object userObject;

        userObject = node.getUserObject();

        // Only top-level pricing objects carry a deleted flag; other data objects are ignored. The
        // node icon is not changed here.
        if (userObject instanceof SnapshotTreeNodeData)
        {
            userObject = ((SnapshotTreeNodeData) userObject).getDataObject();

            if (userObject instanceof PlanList)
            {
                ((PlanList) userObject).setDeleted(deleteState);
            }
            else if (userObject instanceof Plan)
            {
                ((Plan) userObject).setDeleted(deleteState);
            }
            else if (userObject instanceof Deal)
            {
                ((Deal) userObject).setDeleted(deleteState);
            }
            else if (userObject instanceof Product)
            {
                ((Product) userObject).setDeleted(deleteState);
            }
            else if (userObject instanceof Discount)
            {
                ((Discount) userObject).setDeleted(deleteState);
            }
            else if (userObject instanceof Sponsorship)
            {
                ((Sponsorship) userObject).setDeleted(deleteState);
            }
        }
    }

    // get the expand status of the tree

    public boolean getAllowTreeToExpand()
    {
        return mCanExpand;
    }

    // set the expand status of the tree

    public void setAllowTreeToExpand(boolean state)
    {
        mCanExpand = state;
    }

    // This method is called when an expansion of the tree is requested. If
    // the tree is read only - we are
    // not allowing the tree nodes to expand.

    public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
    {
        // While mCanExpand is false, every expand request is vetoed and the tree stays as it is.
        if (!mCanExpand)
        {
            throw (new ExpandVetoException(event));
        }
    }

    // This method is called when a collapse of the tree is requested. The
    // Snapshot tree always allows
    // the collapsing of branches, so this method does nothing.

    public void treeWillCollapse(TreeExpansionEvent event)
    {
    }

    // This method is called when the tree selection changes. If the Snapshot
    // tree cannot be expanded, then
    // a node selected should be read only.

    public void valueChanged(TreeSelectionEvent e)
    {
        // Don't allow tree to be selected.  User only allowed to
        // select nodes in tree dialog
        if (!mCanExpand)
        {
            // While the tree cannot expand, any selection is replaced by row -1, which names no
            // row.
            setSelectionRow(-1);
        }
    }

    public void autoscroll(Point cursorPoint)
    {

        // The inner rectangle is the visible area shrunk by the 20-pixel insets. A visible area of
        // 300x200 at (0,0) gives inner (20,20,260,160). While the cursor is outside it, a 40x40
        // box centred on the cursor is scrolled into view.
        Insets insets = getAutoscrollInsets();
        Rectangle outer = getVisibleRect();
        Rectangle inner = new Rectangle(outer.x + insets.left, outer.y + insets.top, outer.width -
                                        (insets.left + insets.right), outer.height -
                                        (insets.top + insets.bottom));


        if (!inner.contains(cursorPoint))
        {
            Rectangle scrollRect =
                    new Rectangle(cursorPoint.x - insets.left, cursorPoint.y - insets.top, insets.left +
                                  insets.right, insets.top + insets.bottom);
            scrollRectToVisible(scrollRect);
        }
    }

    public Insets getAutoscrollInsets()
    {
        return autoscrollInsets;
    }

    /**
     * Only the node's data object is duplicated. The returned node is built fresh from the copy,
     * and the source node's children are not copied here. Node types without a branch below,
     * including discount usage map nodes, return null.
     */
    public DefaultMutableTreeNode makeDeepCopy(DefaultMutableTreeNode treeNode)
    {

        DefaultMutableTreeNode treeNodeTree = null;

        SnapshotTreeNodeData nodeData = (SnapshotTreeNodeData) treeNode.getUserObject();

        if (treeNode instanceof PlanListTreeNode)
        {
            treeNodeTree = copyPlanListTreeNode(treeNode, nodeData);
        }
        else if (treeNode instanceof PlanTreeNode)
        {
            treeNodeTree = copyPlanTreeNode(treeNode, nodeData);
        }
        else if (treeNode instanceof DealTreeNode)
        {
            treeNodeTree = copyDealTreeNode(treeNode, nodeData);
        }
        else if (treeNode instanceof DiscountTreeNode)
        {
            treeNodeTree = copyDiscountTreeNode(treeNode, nodeData);
        }
        else if (treeNode instanceof ProductTreeNode)
        {
            treeNodeTree = copyProductTreeNode(treeNode, nodeData);
        }
        else if (treeNode instanceof SponsorshipTreeNode)
        {
            treeNodeTree = copySponsorshipTreeNode(treeNode, nodeData);
        }
        else if (treeNode instanceof SponsorshipUsageMapTreeNode)
        {
            treeNodeTree = copySponsorshipUsageMapTreeNode(treeNode, nodeData);
        }

        return treeNodeTree;
    }

    /**
     * Adds a dropped or pasted data object to the snapshot. Top-level objects take the target
     * node's name and are appended to their array; child objects are attached to the owner found
     * through srcNodeData.
     */
    public void updateBusinessObject(SnapshotTreeNodeData srcNodeData, SnapshotTreeNodeData trgNodeData)
    {

        // get target data and name
        Object trgNodeObj = trgNodeData.getDataObject();

        if (trgNodeObj instanceof PlanList)
        {
            // Plan list labels carry the formatted name with its type, so the type part is
            // stripped before the name is stored on the object.
            String trgName = PricingCenterUtils.getUntypedPlanListName(trgNodeData.getName());
            ((PlanList) trgNodeObj).setName(trgName);
            mPlanListArray.add((PlanList) trgNodeObj);

        }
        else if (trgNodeObj instanceof Plan)
        {
            ((Plan) trgNodeObj).setName(trgNodeData.getName());
            mPlanArray.add((Plan) trgNodeObj);

        }
        else if (trgNodeObj instanceof PlanListMember)
        {
            PlanListMember clm = (PlanListMember) trgNodeObj;
            PlanList pp = (PlanList) srcNodeData.getDataObject();
            if (pp != null)
            {
                clm.setName(trgNodeData.getName());
                pp.addMember(clm);
            }

        }
        else if (trgNodeObj instanceof PlanService)
        {
            PlanService ps = (PlanService) trgNodeObj;
            Plan p = (Plan) (srcNodeData.getDataObject());
            if (p != null)
            {
                int index = mPlanArray.indexOf(p);
                p = mPlanArray.get(index);
                // An account-level deal only sets the plan's account deal name and is not added as
                // a service. This mirrors how removeNode clears it.
                if (ps.isAccountLevelDeal())
                {
                    p.setAcctDealName(ps.getDealName());
                }
                else
                {
                    p.addService(ps);
                }
            }

        }
        else if (trgNodeObj instanceof Deal)
        {
            ((Deal) trgNodeObj).setName(trgNodeData.getName());
            mDealArray.add((Deal) trgNodeObj);

        }
        else if (trgNodeObj instanceof DealProduct)
        {
            DealProduct pro = (DealProduct) trgNodeObj;
            Deal d = (Deal) (srcNodeData.getDataObject());
            if (d != null)
            {
                int index = mDealArray.indexOf(d);
                d = mDealArray.get(index);
                d.addDealProduct(pro);
            }

        }
        else if (trgNodeObj instanceof Product)
        {
            ((Product) trgNodeObj).setName(trgNodeData.getName());
            mProductArray.add((Product) trgNodeObj);

        }
        else if (trgNodeObj instanceof Discount)
        {
            // Make sure we set the Name properly for the pricing object
            ((Discount) trgNodeObj).setName(trgNodeData.getName());
            mDiscountArray.add((Discount) trgNodeObj);
        }
        else if (trgNodeObj instanceof DiscountUsageMap)
        {
            DiscountUsageMap map = (DiscountUsageMap) trgNodeObj;
            // For a discount usage map the owning discount is srcNodeData's parent object.
            Discount ud = (Discount) (srcNodeData.getParentObject());
            if (ud != null)
            {
                ud.addUsageMap(map);
            }

        }
        else if (trgNodeObj instanceof Sponsorship)
        {
            ((Sponsorship) trgNodeObj).setName(trgNodeData.getName());
            mSponsorshipArray.add((Sponsorship) trgNodeObj);
        }
        else if (trgNodeObj instanceof SponsorshipUsageMap)
        {
            SponsorshipUsageMap map = (SponsorshipUsageMap) trgNodeObj;
            // For a sponsorship usage map the owning sponsorship is srcNodeData's data object
            // itself.
            Sponsorship sponsorship = (Sponsorship) (srcNodeData.getDataObject());
            if (sponsorship != null)
            {
                sponsorship.addUsageMap(map);
            }
        }
    }

    /*
     * clear
     *
     * This method removes all tree nodes from the diagram as well as all of the
     * various arrays and collections for the pricing objects.
     */

    public void clear()
    {
        DefaultTreeModel model;
        DefaultMutableTreeNode rootNode;

        model = (DefaultTreeModel) getModel();
        rootNode = (DefaultMutableTreeNode) model.getRoot();
        // Only the children of the model's root are removed. The category node fields keep their
        // objects.
        rootNode.removeAllChildren();

        mPlanListArray.clear();
        mPlanArray.clear();
        mDealArray.clear();
        mProductArray.clear();

        mPlanTransitions.clear();
        mDealDependencies.clear();
        mDiscountDependencies.clear();
        // A new map rather than clear(): updatePlanDiscountDependency may have handed this map
        // to another tree, whose entries must stay.
        mPlanDiscountDependencies = new HashMap<>();
        mDealTransitions.clear();
        mDiscountArray.clear();
        mSponsorshipArray.clear();
        mBestPricingObjects.clear();
    }

    /*
     * reload
     *
     * This method makes sure that all tree nodes are updated to reflect the
     * changes that may have occured in the node name or other data.
     */

    public void reload()
    {
        DefaultTreeModel model;

        model = (DefaultTreeModel) getModel();
        model.reload();
    }

    /*
     * addDependencies
     *
     * This method adds all of the dependencies from the FList to the dependency
     * list.
     */

    public void addDependencies(FList flist)
    {

        Dependency depend;
        DealDependency dealDep;
        DiscountDependency disDep;
        FList entry;
        Enumeration flistEnum;

        String dependentName;
        String dependeeName;
        String dependentType;
        String dependeeType;
        String key;

        // A missing dependency array gives an empty enumeration, so a snapshot without
        // dependencies adds nothing.
        flistEnum = PricingUtils.getArrayFromFlist(flist, FldDependencies.getInst(), Constants.EMPTY_ARRAY)
                .getValueEnumerator();

        while (flistEnum.hasMoreElements()) // loop thru list of dependencies
        {
            entry = (FList) flistEnum.nextElement();
            depend = new Dependency();
            depend.populate(entry);

            dependeeType = depend.getDependeeType();
            dependentType = depend.getDependentType();

            // put plan-discount dependencies in their own hashmap
            // key is plan name followed by discount name, entry is dependency object
            if (dependeeType.equals("/discount") && (dependentType.equals("/plan")))
            {
                dependentName = depend.getDependentName();
                dependeeName = depend.getDependeeName();

                // The key is the plan name and the discount name joined with no separator, e.g.
                // "Gold" + "Promo" gives "GoldPromo". A later dependency with the same pair
                // replaces the earlier one.
                key = dependentName + dependeeName;
                mPlanDiscountDependencies.put(key, depend);
            }

            // put deals in their own hashmap with key of deal name and
            // entry of a dependency object
            else if ((depend.getDependeeType().equals("/deal")) &&
                (depend.getDependentType().equals("/deal")))
            {
                dependentName = depend.getDependentName();

                dealDep = (DealDependency) mDealDependencies.get(dependentName);
                if (dealDep == null)
                {
                    dealDep = new DealDependency();
                    dealDep.setDealName(dependentName);
                    mDealDependencies.put(dependentName, dealDep);
                }
                dealDep.addDependency(depend);
            }
            else if ((depend.getDependeeType().equals("/discount")) &&
                (depend.getDependentType().equals("/discount")))
            {
                // Discount-to-discount dependencies are grouped under the dependee's name, while
                // deal-to-deal ones are grouped under the dependent's name. Any other pair of
                // types is read and then dropped.
                dependeeName = depend.getDependeeName();

                disDep = (DiscountDependency) mDiscountDependencies.get(dependeeName);
                if (disDep == null)
                {
                    disDep = new DiscountDependency();
                    disDep.setDiscountName(dependeeName);
                    mDiscountDependencies.put(dependeeName, disDep);
                }
                disDep.addDependency(depend);
            }
        }
    }

    /*
     * getDealDependency
     *
     * This method returns the DealDependency Object for the specified Deal. If
     * the dependency cannot be found, then null is returned.
     */

    public DealDependency getDealDependency(Deal deal)
    {
        // deal must be non-null. The lookup is by name, so a renamed deal is only found after
        // updateStoredDealDependency has rekeyed it.
        String name = deal.getName();
        Object obj = mDealDependencies.get(name);
        if (obj instanceof DealDependency)
        {
            return ((DealDependency) obj);
        }
        return null;
    }

    /*
     * getDiscountDependency
     *
     * This method returns the DiscountDependency Object for the specified
     * Discount. If the dependency cannot be found, then null is returned.
     */

    public DiscountDependency getDiscountDependency(Discount discount)
    {
        String name = discount.getName();
        Object obj = mDiscountDependencies.get(name);
        if (obj instanceof DiscountDependency)
        {
            return ((DiscountDependency) obj);
        }
        return null;
    }

    /*
     * getPlanDiscountDependency
     *
     * This method returns the HashMap containing plan discount dependncies.
     */

    public HashMap getPlanDiscountDependency()
    {
        return (mPlanDiscountDependencies);
    }

    /*
     * updateDealDependency
     *
     * This method takes the input deal dependency and depending on the deal
     * name will add or change the deal dependency information.
     */

    public void updateDealDependency(DealDependency depend)
    {
        String name = depend.getDealName();
        mDealDependencies.put(name, depend);
    }

    // ---------------------------------------------------------------------
    /*
     * updateDiscountDependency
     *
     * This method takes the input Discount dependency and depending on the
     * Discount name will add or change the Discount dependency information.
     */

    public void updateDiscountDependency(DiscountDependency depend)
    {
        String name = depend.getDiscountName();
        mDiscountDependencies.put(name, depend);
    }

    // ---------------------------------------------------------------------
    /*
     * updatePlanDiscountDependency
     *
     * This method replaces the old plan discount dependency map with a new
     * one.
     */

    public void updatePlanDiscountDependency(HashMap newMap)
    {
        // The map is taken by reference, not copied, and getPlanDiscountDependency likewise
        // returns the live map.
        mPlanDiscountDependencies = newMap;
    }

    // ---------------------------------------------------------------------
    /*
     * addTransitions
     *
     * This method adds all of the transitions from the FList to the
     * storage maps. A deal or plan transition object holds all of the
     * transitions for a specific deal or plan.
     */

    public void addTransitions(FList flist)
    {

        Transition trans;
        FList entry;
        Enumeration flistEnum;

        flistEnum = PricingUtils.getArrayFromFlist(flist, FldTransitions.getInst(), Constants.EMPTY_ARRAY)
                .getValueEnumerator();

        while (flistEnum.hasMoreElements()) // loop thru list of transitions
        {
            entry = (FList) flistEnum.nextElement();
            trans = new Transition();
            trans.populate(entry);

            String fromType = trans.getFromType();
            // Only transitions from /deal and /plan are stored, grouped under the from name; all
            // other from types are read and dropped.
            if ("/deal".equals(fromType))
            {
                String fromName = trans.getFromName();
                DealTransition dealTrans = (DealTransition) mDealTransitions.get(fromName);

                // create a new storage object for the transition
                if (dealTrans == null)
                {
                    dealTrans = new DealTransition();
                    dealTrans.setDealName(fromName);
                    mDealTransitions.put(fromName, dealTrans);
                }
                dealTrans.addTransition(trans);
            }
            else if ("/plan".equals(fromType))
            {
                String fromName = trans.getFromName();
                PlanTransition planTrans = (PlanTransition)mPlanTransitions.get(fromName);
                
                // create a new storage object for the transition
                if (planTrans == null)
                {
                    planTrans = new PlanTransition();
                    planTrans.setPlanName(fromName);
                    mPlanTransitions.put(fromName,planTrans);
                }
                planTrans.addTransition(trans);
            }
        }
    }

    // ---------------------------------------------------------------------
    /*
     * addBestPricingObjects
     *
     * This method adds all of the BestPricing objects from the FList to the
     * storage map.
     */

    public void addBestPricingObjects(FList flist)
    {
        BestPricing bestPrice;
        FList entry;
        Enumeration flistEnum;

        flistEnum = PricingUtils.getArrayFromFlist(flist, FldBestPricing.getInst(), Constants.EMPTY_ARRAY)
                .getValueEnumerator();

        while (flistEnum.hasMoreElements()) // loop thru list of best pricing objects
        {

            entry = (FList) flistEnum.nextElement();
            bestPrice = new BestPricing();
            bestPrice.populate(entry);

            String baseDealName = bestPrice.getBaseDeal().getName();

            // Keyed by the base deal's name, so a later entry with the same base deal replaces the
            // earlier one. Every entry must carry a base deal.
            mBestPricingObjects.put(baseDealName, bestPrice);
        }
    }

    // ---------------------------------------------------------------------
    /*
     * getDealTransition
     *
     * This method returns the DealTransition Object for the specified Deal.
     * If the DealTransition cannot be found, then null is returned.
     */

    public DealTransition getDealTransition(Deal deal)
    {
        String name = deal.getName();
        Object obj = mDealTransitions.get(name);
        if (obj instanceof DealTransition)
        {
            return ((DealTransition) obj);
        }
        return null;
    }

    // ---------------------------------------------------------------------
    /*
     * updateDealTransition
     *
     * This method takes the input DealTransition and depending on the
     * deal name will either add or change the deal transition information.
     */

    public void updateDealTransition(DealTransition depend)
    {
        String name = depend.getDealName();
        mDealTransitions.put(name, depend);
    }

    // ---------------------------------------------------------------------
    /*
     * getPlanTransition
     *
     * This method returns the PlanTransition Object for the specified Plan.
     * If Transitions cannot be found for the Plan, then null is returned.
     */

    public PlanTransition getPlanTransition(Plan plan)
    {
        String name = plan.getName();
        Object obj = mPlanTransitions.get(name);
        if (obj instanceof PlanTransition)
        {
            return ((PlanTransition)obj);
        }
        return null;
    }
     // ---------------------------------------------------------------------
    /*
     * updatePlanTransition
     *
     * This method takes the input PlanTransition and depending on the
     * plan name will either add or change the plan transition information.
     */

    public void updatePlanTransition(PlanTransition trans)
    {
        String name = trans.getPlanName();
        mPlanTransitions.put(name, trans);
    }

    /*
     * init
     *
     * THis method sets up the default behavior for the JTree.
     *
     */

    private void init()
    {
        // disallow editing of the tree
        this.setEditable(false);
        setShowsRootHandles(true);
        setRootVisible(false);
        setRowHeight(18);

        // Single selection makes getLastSelectedPathComponent the one node that the set*Node
        // methods act on. Those methods cast it without checks, so the right node type must be
        // selected before calling them.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        ToolTipManager.sharedInstance().registerComponent(this);
        setCellRenderer(new SnapshotTreeCellRenderer());

        // by default tree can expand (for viewing : e.g.,SnapshotTreeDialog)
        mCanExpand = true;
        this.addTreeWillExpandListener(this);
        this.addTreeSelectionListener(this);

        // The transfer handler supplies the insert positions used by every insertNode/add*Node
        // path, so it must exist before any nodes are inserted through the model.
        mTransferHandler = new SnapshotTreeTransferHandler(this, DnDConstants.ACTION_MOVE);

        // don't allow the nodes to toggle by clicking on them
        setToggleClickCount(-1);

        // initialize the object names
        loadResources();

        // if tree does not have a root, then create the root node
        if (mRootNode == null)
        {
            // init runs once, from the constructor, while mRootNode is still null, so this branch
            // always runs there.
            SnapshotTreeNodeData nodeData = new SnapshotTreeNodeData(mRootName, null);
            mRootNode = new RootTreeNode(nodeData);
        }
    }

    /*
     * loadResources
     *
     * This method loads the names of the tree nodes from the resource bundle.
     *
     */

    private void loadResources()
    {
        // Resources are loaded before the root node is built, because the root label comes from
        // mRootName.
        mBundle = PricingCenter.getInstance().getResourceBundle();
        mRootName = mBundle.getString("snaptree.root.name");
        mPlanListsName = mBundle.getString("snaptree.planlists.name");
        mPlansName = mBundle.getString("snaptree.plans.name");
        mDealsName = mBundle.getString("snaptree.deals.name");
        mProductsName = mBundle.getString("snaptree.products.name");
        mDiscountName = mBundle.getString("snaptree.discount.name");
        mSponsorshipName = mBundle.getString("snaptree.sponsorship.name");
    }

    private String createDeletedName(String objectName)
    {
        String deletedName;
        deletedName = objectName;

        return deletedName;
    }

    private DefaultMutableTreeNode copyPlanListTreeNode(DefaultMutableTreeNode nodeSrc,
        SnapshotTreeNodeData srcUserObject1)
    {

        PlanList nodePlan = null;
        PlanListTreeNode cpyPlnListNode;

        Object srcUserObject2 = srcUserObject1.getDataObject();

        if (srcUserObject2 instanceof PlanList)
        {
            nodePlan = (PlanList) srcUserObject2;

            PlanList tmpPlan = new PlanList();
            tmpPlan.populate(nodePlan);
            cpyPlnListNode = new PlanListTreeNode(PlanListTreeNode.createUserObject(tmpPlan));
        }
        else
        {

            PlanListMember nodeAntm = (PlanListMember) srcUserObject1.getDataObject();
            PlanListMember tmpAntm = new PlanListMember();
            tmpAntm.populate(nodeAntm);
            // The copied member still refers to the source node's PlanList as its parent object;
            // the plan list itself is not copied.
            PlanList pp = (PlanList) srcUserObject1.getParentObject();
            cpyPlnListNode =
                    new PlanListTreeNode(PlanListTreeNode.createUserObject(tmpAntm, pp));
        }

        return cpyPlnListNode;
    }

    private DefaultMutableTreeNode copyPlanTreeNode(DefaultMutableTreeNode nodeSrc,
        SnapshotTreeNodeData srcUserObject)
    {

        Plan nodePlan = null;
        PlanService nodeSer = null;
        PlanService tmpSer;
        Plan tmpPlan;
        PlanTreeNode cpyPlnNode;

        if (srcUserObject.getDataObject() instanceof PlanService)
        {
            nodeSer = (PlanService) srcUserObject.getDataObject();
            tmpSer = new PlanService();
            tmpSer.populate(nodeSer);
            cpyPlnNode = new PlanTreeNode(PlanTreeNode.createUserObject(tmpSer));
        }
        else
        {
            nodePlan = (Plan) srcUserObject.getDataObject();
            tmpPlan = new Plan();
            tmpPlan.populate(nodePlan);
            cpyPlnNode = new PlanTreeNode(PlanTreeNode.createUserObject(tmpPlan));
        }

        return cpyPlnNode;
    }

    private DefaultMutableTreeNode copyDealTreeNode(DefaultMutableTreeNode nodeSrc,
        SnapshotTreeNodeData srcUserObject)
    {

        Deal nodeDeal = null;
        Deal tmpDeal;
        DealProduct nodeProd = null;
        DealProduct tmpProd;
        DealTreeNode cpyDealNode;

        // Deal products and deals share DealTreeNode, so they are told apart by the node's dialog
        // class name rather than by instanceof.
        if (((DealTreeNode) nodeSrc).getDialogClassName().equals(DealProductDialog.class.getName()))
        {
            nodeProd = (DealProduct) srcUserObject.getDataObject();
            tmpProd = new DealProduct();
            tmpProd.populate(nodeProd);
            cpyDealNode = new DealTreeNode(DealTreeNode.createUserObject(tmpProd));
        }
        else
        {
            nodeDeal = (Deal) srcUserObject.getDataObject();
            tmpDeal = new Deal();
            tmpDeal.populate(nodeDeal);
            cpyDealNode = new DealTreeNode(DealTreeNode.createUserObject(tmpDeal));
        }

        return cpyDealNode;
    }

    private DefaultMutableTreeNode copyDiscountTreeNode(DefaultMutableTreeNode nodeSrc,
        SnapshotTreeNodeData srcUserObject)
    {
        Discount discount = (Discount) srcUserObject.getDataObject();
        Discount discountCopy = new Discount();
        discountCopy.duplicate(discount);

        // create tree node for the new discount
        DiscountTreeNode discountCopyNode = new DiscountTreeNode(DiscountTreeNode.createUserObject(discountCopy));

        return discountCopyNode;
    }

    private DefaultMutableTreeNode copyProductTreeNode(DefaultMutableTreeNode nodeSrc,
        SnapshotTreeNodeData srcUserObject)
    {

        Product tmpProd;
        ProductTreeNode cpyProdNode;

        Product nodeProd = (Product) srcUserObject.getDataObject();
        tmpProd = new Product();
        tmpProd.Duplicate(nodeProd);
        cpyProdNode = new ProductTreeNode(ProductTreeNode.createUserObject(tmpProd));

        return cpyProdNode;
    }

    private DefaultMutableTreeNode copySponsorshipTreeNode(DefaultMutableTreeNode nodeSrc,
        SnapshotTreeNodeData srcUserObject)
    {

        Sponsorship sponsorshipCopy;
        SponsorshipTreeNode cpySponsorshipNode;

        Sponsorship nodeSponsorship = (Sponsorship) srcUserObject.getDataObject();
        sponsorshipCopy = new Sponsorship();
        sponsorshipCopy.duplicate(nodeSponsorship);
        cpySponsorshipNode = new SponsorshipTreeNode(SponsorshipTreeNode.createUserObject(sponsorshipCopy));

        return cpySponsorshipNode;
    }

    private DefaultMutableTreeNode copySponsorshipUsageMapTreeNode(DefaultMutableTreeNode nodeSrc,
        SnapshotTreeNodeData srcUserObject)
    {

        SponsorshipUsageMap usageMapCopy;
        SponsorshipUsageMapTreeNode cpySponsorshipUsageMapNode;

        // The copied usage map keeps the original sponsorship as its parent object.
        Sponsorship nodeSponsorship = (Sponsorship) srcUserObject.getParentObject();

        SponsorshipUsageMap nodeUsageMap = (SponsorshipUsageMap) srcUserObject.getDataObject();

        usageMapCopy = new SponsorshipUsageMap(nodeUsageMap);

        cpySponsorshipUsageMapNode =
                new SponsorshipUsageMapTreeNode(SponsorshipUsageMapTreeNode.createUserObject(usageMapCopy.getEventType(),
                        usageMapCopy, nodeSponsorship));

        return cpySponsorshipUsageMapNode;
    }

    /**
     * Transitions are stored under the plan's name, so a rename moves the entry to the new key and
     * updates the stored name. Without this, getPlanTransition on the renamed plan would find
     * nothing.
     */
    private void updateStoredPlanTransition(Plan nodePlan, Plan newPlan)
    {
        // Nothing changes when either plan is null or the name is unchanged.
        if ((nodePlan == null) || (newPlan == null))
            return;

        // Save original name, so we can remove the old hashmap entry at the end
        String oldPlanName = nodePlan.getName();
        String newPlanName = newPlan.getName();

        // If the names are different, we have to save a new plan transition
        // object
        if (!oldPlanName.equals(newPlanName))
        {
            // get the plan transition object for the old plan.
            PlanTransition planTrans = this.getPlanTransition(nodePlan);

            // If there is a plan transition associated with the plan in our
            // storage hashmap:
            if (planTrans != null)
            {
                // Update plan names in plan transition object
                planTrans.setPlanName(newPlanName);

                // Remove old hashmap entry and store new one with new name.
                mPlanTransitions.remove(oldPlanName);
                mPlanTransitions.put(newPlanName,planTrans);
            }
        }
    }

    private void updateStoredDealTransition(Deal oldDeal, Deal newDeal)
    {
        if ((oldDeal == null) || (newDeal == null))
            return;

        // Save original name, so we can remove the old hashmap entry at the end
        String oldDealName = oldDeal.getName();
        String newDealName = newDeal.getName();

        // If the names are different, we have to save a new deal transition
        // object
        if (!oldDealName.equals(newDealName))
        {
            // get the deal transition object for the old deal.
            DealTransition dealTrans = this.getDealTransition(oldDeal);

            // If there is a deal transition associated with the deal in our
            // storage hashmap:
            if (dealTrans != null)
            {
                // Update deal names in deal transition object
                dealTrans.setDealName(newDealName);

                // Remove old hashmap entry and store new one with new name.
                mDealTransitions.remove(oldDealName);
                mDealTransitions.put(newDealName, dealTrans);
            }
        }
    }

    private void updateStoredDealDependency(Deal oldDeal, Deal newDeal)
    {
        if ((oldDeal == null) || (newDeal == null))
            return;

        // Save original name, so we can remove the old hashmap entry at the end
        String oldDealName = oldDeal.getName();
        String newDealName = newDeal.getName();

        // If the names are different, we have to save a new dependency object
        if (!oldDealName.equals(newDealName))
        {
            // Set dependency handler objects based on original deal name from
            // dialog
            DealDependency depend = getDealDependency(oldDeal);

            // set new name
            if (depend != null)
            {
                depend.setDealName(newDealName);

                // Remove old hashmap entry and store new one
                mDealDependencies.remove(oldDealName);
                mDealDependencies.put(newDealName, depend);
            }
        }
    }

    private void updateStoredDiscountDependency(Discount oldDiscount, Discount newDiscount)
    {
        if ((oldDiscount == null) || (newDiscount == null))
            return;

        // Save original name, so we can remove the old hashmap entry at the end
        String oldDiscountName = oldDiscount.getName();
        String newDiscountName = newDiscount.getName();

        // If the names are different, we have to save a new dependency object
        if (!oldDiscountName.equals(newDiscountName))
        {
            // Set dependency handler objects based on original discount from
            // input
            DiscountDependency disDep = getDiscountDependency(oldDiscount);

            // set new name
            if (disDep != null)
            {
                disDep.setDiscountName(newDiscountName);

                // Remove old hashmap entry and store new one
                mDiscountDependencies.remove(oldDiscountName);
                mDiscountDependencies.put(newDiscountName, disDep);
            }
        }
    }

    private void removePlan(Plan p)
    {
        if (p == null)
        {
            return;
        }

        // Removing a plan also drops its transitions, found by name. Its dependencies are not
        // touched.
        mPlanArray.remove(p);
        if (getPlanTransition(p) != null)
        {
            mPlanTransitions.remove(p.getName());
        }
    }

    private void removeDeal(Deal d)
    {
        if (d == null)
        {
            return;
        }

        // Removing a deal drops its transitions, deal dependencies and best pricing, all found by
        // the deal's name.
        mDealArray.remove(d);
        if (getDealTransition(d) != null)
        {
            mDealTransitions.remove(d.getName());
        }

        if (getDealDependency(d) != null)
        {
            mDealDependencies.remove(d.getName());
        }

        if (getBestPricing(d) != null)
        {
            mBestPricingObjects.remove(d.getName());
        }
    }

    
    // ---------------------------------------------------------------------
    /*
     * getBestPricing
     *
     * This method returns the BestPricing Object for the specified Deal.
     * If the Best Pricing object cannot be found, then null is returned.
     */

    public BestPricing getBestPricing(Deal deal)
    {
        // deal must be non-null. An entry that is missing or not a BestPricing gives null.
        Object obj = mBestPricingObjects.get(deal.getName());
        if (obj instanceof BestPricing)
        {
            return ((BestPricing) obj);
        }
        return null;
    }

    // ---------------------------------------------------------------------
    /*
     * updateBestPricing
     *
     * This method takes the input BestPricing Object and places it into 
     * storage with the key being the base deal name.
     */
    public void updateBestPricing(BestPricing theBestPricing)
    {
        Deal baseDeal = theBestPricing.getBaseDeal();
        if (baseDeal != null)
        {
            // A BestPricing with no base deal is silently not stored.
            mBestPricingObjects.put(baseDeal.getName(), theBestPricing);
        }
    }

    /**
     * The arrays for products, deals, plans and plan lists, and mRootNode, are set to null.
     * Methods that touch them afterwards throw NullPointerException, so the tree must not be used
     * after this.
     */
    public void disposeAllResources()
    {
        if (mProductRootNode != null)
        {
            mProductRootNode.removeAllChildren();
        }
        mProductRootNode = null;

        if (mProductArray != null)
        {
            mProductArray.clear();
        }
        mProductArray = null;
        mProductsName = null;

        if (mDealRootNode != null)
        {
            mDealRootNode.removeAllChildren();
        }
        mDealRootNode = null;

        if (mDealArray != null)
        {
            mDealArray.clear();
        }
        mDealArray = null;
        mDealsName = null;

        if (mPlanRootNode != null)
        {
            mPlanRootNode.removeAllChildren();
        }
        mPlanRootNode = null;

        if (mPlanArray != null)
        {
            mPlanArray.clear();
        }
        mPlanArray = null;
        mPlansName = null;

        if (mPlanListRootNode != null)
        {
            mPlanListRootNode.removeAllChildren();
        }
        mPlanListRootNode = null;

        if (mPlanListArray != null)
        {
            mPlanListArray.clear();
        }
        mPlanListArray = null;
        mPlanListsName = null;

        if (mRootNode != null)
        {
            mRootNode.removeAllChildren();
        }

        mRootNode = null;

        if (mFileRootNode != null)
        {
            mFileRootNode.removeAllChildren();
        }

        mFileRootNode = null;

        mRootName = null;

        mTransferHandler = null;
        autoscrollInsets = null;
    }
}
