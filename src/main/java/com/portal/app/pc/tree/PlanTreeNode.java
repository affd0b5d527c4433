/*
 * Shows a Plan or PlanService from its SnapshotTreeNodeData as a node in the pricing tree, loading
 * child nodes the first time their count is requested, picking the edit dialog, writing print
 * rows, and accepting dropped Deal and PlanService nodes. getChildCount calls one of the
 * loadChildren overloads once per node, which builds service nodes (with member services nested
 * under subscription services) or ServiceDealTreeNode children. A drop runs executeChildDrop, then
 * prepareDropData, then the deal or plan-service handler; these change the Plan at the tree's
 * current selection and refresh it with tree.setPlanNode. Icons and the resource bundle are static
 * and shared by every instance.
 */
package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.plan.AssociateDealDialog;
import com.portal.app.pc.plan.PlanDialog;
import com.portal.app.pc.plan.ServiceDealDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.Deal;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanService;
import com.portal.pricing.ServiceDeal;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class PlanTreeNode extends com.portal.app.pc.tree.SnapshotTreeNode
        implements com.portal.app.pc.tree.ChildDropNodeInterface
{
    /**
     * False until a loadChildren overload has run; from then on getChildCount defers to the
     * superclass, so children are built only once.
     */
    private boolean mIsLoaded = false;
    /**
     * Index for the next inserted child, incremented per insert, so loadChildren returns how many
     * children it added.
     */
    private int mNumChildren = 0;
    /**
     * Created lazily and shared across all nodes: the normal icon during the first construction,
     * the delete icon only when a node is first marked for delete.
     */
    private static Icon sIcon = null;
    private static Icon sDeleteIcon = null;

    // Resource bundle for internationalizing messages
    private static ResourceBundle sBundle = null;

    /**
     * Creates a new instance of PlanTreeNode
     */
    public PlanTreeNode(SnapshotTreeNodeData userObject)
    {
        super(userObject);
        // Runs after super so that the bundle exists before createIcon reads the icon key from it.
        init();
    }

    /**
     * The tree queries this count before showing children, so the first call loads them under a
     * wait cursor. A data object that is neither Plan nor PlanService leaves mIsLoaded false and
     * uses the superclass count.
     */
    public final int getChildCount()
    {
        if (!mIsLoaded)
        {
            SnapshotTreeNodeData userData = (SnapshotTreeNodeData) getUserObject();
            Object userObject = userData.getDataObject();

            if (userObject instanceof Plan)
            {
                setTreeWaitCursor();
                // For example, a plan with two services and account deal "D" inserts three
                // children and returns 3.
                int count = loadChildren((Plan) userObject);
                setTreeNormalCursor();
                return count;
            }
            else if (userObject instanceof PlanService)
            {
                setTreeWaitCursor();
                int count = loadChildren((PlanService) userObject);
                setTreeNormalCursor();
                return count;
            }
        }
        return super.getChildCount();
    }

    public static SnapshotTreeNodeData createUserObject(String name)
    {
        return new SnapshotTreeNodeData(name);
    }

    public static SnapshotTreeNodeData createUserObject(Plan data)
    {
        return new SnapshotTreeNodeData(data.getName(), data);
    }

    public static SnapshotTreeNodeData createUserObject(PlanService data)
    {
        // Service nodes are labelled with the service's formatted string, while plan nodes use the
        // plan name.
        return new SnapshotTreeNodeData(data.getFormattedString(), data);
    }

    /**
     * Checks run in order, so a service that uses options gets AssociateDealDialog even if a later
     * test would also match. An account-level deal yields null (no dialog). Member and
     * subscription services get PlanDialog, other services get getChildDialogClassName, and a Plan
     * gets PlanDialog.
     */
    public String getDialogClassName()
    {
        String className = null;
        SnapshotTreeNodeData userData = (SnapshotTreeNodeData) getUserObject();
        Object userObject = userData.getDataObject();
        if (userObject instanceof PlanService)
        {
            if (((PlanService) userObject).usesOptions())
            {
                className = AssociateDealDialog.class.getName();
            }
            else if(((PlanService) userObject).isAccountLevelDeal())
            {   // No dialog to show
                className = null;
            }
            else if(((PlanService) userObject).getMemberServiceValue() ||
				    ((PlanService) userObject).isSubscriptionService())
            {   // Member services and subscription services display the Plan Dialog
                className = PlanDialog.class.getName();
            }
            else
            {
                className = getChildDialogClassName();
            }
        }
        else
            className = PlanDialog.class.getName();

            return className;
    }

    public Icon getIcon()
    {
        if(isMarkedForDelete())
            return sDeleteIcon;
        else
            return sIcon;
    }

    public void setIconDeleteState(boolean isMarkedForDelete)
    {
        // The delete icon is loaded only the first time a node is marked, and the bundle is
        // fetched again for its key.
        setMarkedForDelete(isMarkedForDelete);
        if (isMarkedForDelete && sDeleteIcon == null)
        {
            sBundle = PricingCenter.getInstance().getResourceBundle();
            sDeleteIcon = new ImageIcon(PFCImage.getImage(PlanTreeNode.class, sBundle
                .getString("pricingcenter.markplan.icon")));
        }
    }

    /**
     * Indicates whether dialogs for child services are supported
     *
     * @return returns true for this class. Dialogs can be launched for child services
     *         of a plan.
     */
    public boolean allowsChildDialogs()
    {
        return true;
    }

    /**
     * Returns the class name of the dialog used to display the details of
     * child ServiceDeals.
     */
    public String getChildDialogClassName()
    {
        return ServiceDealDialog.class.getName();
    }

    public String getToolTipText()
    {
        // Returning null gives the node no tooltip when tree tooltips are turned off.
        if (!PricingCenter.getInstance().displayTreeToolTips())
            return null;

        SnapshotTreeNodeData userData = (SnapshotTreeNodeData) getUserObject();
        Object dataObject = userData.getDataObject();
        String tip = null;

        if (dataObject instanceof PlanService)
            tip = sBundle.getString("snaptree.planService.tooltip");
        else
            tip = sBundle.getString("snaptree.plan.tooltip");

        return tip;
    }

    /**
     * Adds text rows to data. A plan writes its name at indentLevel, then description, account
     * deal and a services heading one level deeper. A service writes its node label, then type and
     * deal one level deeper.
     */
    public void getPrintableData(ArrayList data, int col, int indentLevel, SnapshotTree printTree)
    {
        sBundle = PricingCenter.getInstance().getResourceBundle();

        SnapshotTreeNodeData userData = (SnapshotTreeNodeData) getUserObject();
        Object dataObject = userData.getDataObject();

        if (dataObject instanceof Plan)
        {
            Plan plan = (com.portal.pricing.Plan) dataObject;
            String indent = getIndentationString(indentLevel);
            String label = sBundle.getString("print.label.plan");
            String rowData = plan.getName();
            rowData = indent + label + " " + rowData;
            data.add(rowData);

            indentLevel++;
            indent = getIndentationString(indentLevel);

            label = sBundle.getString("plan.lbl.description");
            rowData = plan.getDescription();
            rowData = indent + label + " " + rowData;
            data.add(rowData);

            label = sBundle.getString("plan.lbl.accountleveldeal");
            rowData = com.portal.app.pc.utils.PricingCenterUtils
                    .getFormattedDealName(plan.getAcctDealName());
            rowData = indent + label + " " + rowData;
            data.add(rowData);

            label = sBundle.getString("plan.grouppanel.services");
            rowData = indent + label;
            data.add(rowData);
        }
        else if (dataObject instanceof PlanService)
        {
            PlanService service = (PlanService) dataObject;
            String indent = getIndentationString(indentLevel);
            String label = sBundle.getString("print.label.service");
            String rowData = userData.getName();
            rowData = indent + label + " " + rowData;
            data.add(rowData);

            indentLevel++;
            indent = getIndentationString(indentLevel);
            label = sBundle.getString("print.label.type");
            rowData = service.getServiceType();
            rowData = indent + label + " " + rowData;
            data.add(rowData);

            label = sBundle.getString("print.label.deal");
            rowData = service.getDealName();
            rowData = indent + label + " " + rowData;
            data.add(rowData);
        }
        // Pre-increment passes one level past the detail rows: a plan at level 0 has details at 1
        // and the superclass continues at 2.
        super.getPrintableData(data, col, ++indentLevel, printTree);
    }

    /**
     * Adds the specified node as a child of <this>
     */
    public boolean executeChildDrop(final com.portal.app.pc.tree.SnapshotTree tree,
                                    final DefaultMutableTreeNode childNode)
    {
        // Returns true only when a DealTreeNode or PlanTreeNode drop is passed to prepareDropData.
        // Any other node type returns false and leaves the tree unchanged.
        if (childNode instanceof DealTreeNode)
        {
            DealTreeNode dealNode = (DealTreeNode) childNode;
            if (isValidChildDrop(dealNode))
            {
                prepareDropData(tree, dealNode);
                return true;
            }
            else
            {
                PricingCenterUtils.showErrorDialog(tree, sBundle
                        .getString("snaptree.dealProductMismatch.message"));
            }
        }
        else if(childNode instanceof PlanTreeNode)
        {
            PlanTreeNode planNode = (PlanTreeNode) childNode;
            if (isValidChildDrop(planNode))
            {
                prepareDropData(tree, planNode);
                return true;
            }
        }
        return false;
    }

    /**
     * Determines if the specified node is a valid child of <this>.
     */
    public boolean isValidChildDrop(DefaultMutableTreeNode childNode)
    {
        // Only the node class is checked here; the dropped data is examined later in
        // prepareDropData.
        if (childNode instanceof DealTreeNode)
            return true;
		else if (childNode instanceof PlanTreeNode)
			return true;

        return false;
    }

    public void prepareDropData(SnapshotTree tree, DefaultMutableTreeNode childNode)
    {
        // Dispatch depends on the dragged node's data object, not its class. A PlanTreeNode that
        // holds a whole Plan matches neither branch, so nothing is changed.
        SnapshotTreeNodeData nodeData = (SnapshotTreeNodeData) childNode.getUserObject();
        Object newChild = nodeData.getDataObject();

        if (newChild instanceof Deal)
        {
            prepareDealDropData(tree, childNode);
        }
        else if (newChild instanceof PlanService)
        {
            preparePlanServiceDropData(tree, childNode);
        }
    }

    public void displayDialog(SnapshotTree tree, Object newChild)
    {
        // Only PlanService data gets a dialog; any other object returns without showing one.
        if(!(newChild instanceof PlanService))
            return;

        PlanService srv = (PlanService) newChild;

        ServiceDealDialog dialog = null;
        // The PlanPropertyChangeListener singleton is passed to the factory together with the
        // dialog. The cast relies on the factory returning a ServiceDealDialog for that class
        // name.
        dialog = (ServiceDealDialog) DialogFactory.getDialog(PricingCenter.getInstance()
            .getApplicationFrame(), ServiceDealDialog.class.getName(), PlanPropertyChangeListener
            .getInstance());

        // Request the dialog to initialize some of its fields with
        // the values at this level of the tree
        dialog.setData(srv, false);
        // setData fills the dialog with the dropped service before it is shown.
        dialog.setVisible(true);
    }

    ///////////////////////////////////////////////////////////////////////
    // Private Utility methods
    ///////////////////////////////////////////////////////////////////////

    private void init()
    {
        // Fetched only once for the class; later nodes reuse the same reference.
        if (sBundle == null) // Initialize resource bundle reference
            sBundle = PricingCenter.getInstance().getResourceBundle();

        createIcon();
    }

    private void createIcon()
    {
        if (sIcon == null)
        {
            sIcon = new ImageIcon(PFCImage.getImage(ProductTreeNode.class, sBundle
                .getString("pricingcenter.plan.icon")));
        }
    }

    /**
     * Services are inserted in plan order. A subscription service also gets a PlanTreeNode for
     * each of its member services added at once. Because of that, when the subscription node later
     * loads its own service deals, they are inserted from index 0, ahead of those members.
     */
    private int loadChildren(Plan plan)
    {
        int count = plan.getServicesCount();

        PlanService srv = null;
        PlanService memberSrv = null;
        PlanTreeNode child = null;
        PlanTreeNode aNode = null;
        SnapshotTreeNodeData userData = null;

        for (int i = 0; i < count; i++) // Load services
        {
            srv = plan.getServiceAt(i);
			if(srv.isSubscriptionService())
			{
                userData = createUserObject(srv);
				child = new PlanTreeNode(userData);
				insert(child, mNumChildren++);

				// Example: a subscription service with two member services ends up as one child
				// here with two nodes of its own.
				for (int j = 0; j < srv.getSerGrpMemberServices().size(); j++)
				{
					// Add the member services of this service
					memberSrv = (PlanService) srv.getSerGrpMemberServices().get(j);

					userData = createUserObject((memberSrv));
					aNode = new PlanTreeNode(userData);
					child.add(aNode);
				}
			}
			else
			{
                userData = createUserObject(srv);
				insert(new PlanTreeNode(userData), mNumChildren++);
			}
        }

        // This should always be the last child
        String acctDealName = plan.getAcctDealName();
        // An empty name means the plan has no account-level deal, so no extra node is added.
        if (acctDealName.length() > 0) // Load account level deal, if it exists
        {
            // A PlanService is built only to show the plan's account-level deal as the final row.
            // Its "/account" service type matches the permitted type that prepareDealDropData
            // treats as account-level.
            PlanService accLevelService = new PlanService();
            accLevelService.setDealName(acctDealName);
            accLevelService.setDealType("/deal");
            accLevelService.setServiceType("/account");
            userData = createUserObject(accLevelService);
            insert(new PlanTreeNode(userData), mNumChildren++);
        }
        mIsLoaded = true;

        return mNumChildren;
    }

    /**
     * Adds one ServiceDealTreeNode per service deal, in index order.
     */
    private int loadChildren(PlanService srv)
    {
        int count = srv.getServiceDealCount();
        for (int i = 0; i < count; i++)
        {
            ServiceDeal serDeal = srv.getServiceDeal(i);
            String dealName = serDeal.getDealName();
            // The localized placeholder replaces only the displayed label; the ServiceDeal keeps
            // its empty name.
            if (dealName.equals(""))
                dealName = sBundle.getString("plan.emptydeal");

            SnapshotTreeNodeData userData = ServiceDealTreeNode.createUserObject(dealName, serDeal);
            insert(new ServiceDealTreeNode(userData), mNumChildren++);
        }
        mIsLoaded = true;

        return mNumChildren;
    }

    /**
     * Prompts user to validate overwrite if account level deal already exists.
     */
    private int confirmOverwriteAccountDeal()
    {
        // Callers go ahead only when this returns 0.
        int result = 0;
        PricingCenter pc = PricingCenter.getInstance();

        result = PricingCenterUtils.showConfirmDialog(pc.getApplicationFrame(), sBundle
            .getString("snaptree.overwriteaccountdeal.confirm"));

        return result;
    }

    /**
     * Starts at the parent and climbs until a node holds a Plan. For a member service this takes
     * two steps: from the subscription service node to the plan node. Every ancestor passed must
     * be a PlanTreeNode, or the cast fails.
     */
    private static PlanTreeNode getPlanNode(DefaultMutableTreeNode node)
    {
        PlanTreeNode planNode = (PlanTreeNode) node.getParent();
        while (!(((SnapshotTreeNodeData) planNode.getUserObject()).getDataObject() instanceof Plan))
            planNode = (PlanTreeNode) planNode.getParent();
        return planNode;
    }

    /**
     * The plan that changes is found from the tree's current selection, not from this node. A
     * non-account deal is not applied here; it only opens the service-deal dialog pre-filled with
     * a new service.
     */
    private void prepareDealDropData(SnapshotTree tree,
                                     DefaultMutableTreeNode childNode)
    {
        SnapshotTreeNodeData nodeData = (SnapshotTreeNodeData) childNode.getUserObject();

        Deal deal = (Deal) nodeData.getDataObject();

        // All drop data is prepared within a PlanService object
        PlanService service = new PlanService();
        service.setDealName(deal.getName());

        // The deal's permitted type becomes the service type, and that decides whether the deal is
        // account-level.
        String dealType = deal.getPermitted();
        service.setServiceType(dealType);

        // Account Level Deals have additional processing
        if ("/account".equals(dealType))
        {
            // If the selection is not a PlanTreeNode, an account-level drop does nothing.
            DefaultMutableTreeNode selectedNode =
				    (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();

            if(selectedNode instanceof PlanTreeNode)
            {
                Object selectedObject = ((SnapshotTreeNodeData) selectedNode.getUserObject())
				        .getDataObject();
                if (selectedObject instanceof Plan)
                {   // Plan node is selected
                    Plan sltdPlan = (Plan) selectedObject;

                    // If deal name has already been set, warn the user that 
					// the deal will be replaced
                    int result = 0;
                    // result starts at 0, so a plan without an account deal is updated without
                    // asking.
                    if (sltdPlan.getAcctDealName().length() != 0)
                        result = confirmOverwriteAccountDeal();

                    if (result == 0)
                    {
                        // This replaces any earlier account deal name once the user has confirmed.
                        sltdPlan.setAcctDealName(service.getDealName());

                        // Update tree to notify that the node data needs to be updated.
                        tree.setPlanNode(sltdPlan);
                    }
                }
                else if (selectedObject instanceof PlanService)
                {   // Plan service is selected
                    // Uses the nearest ancestor PlanTreeNode holding a Plan.
                    PlanTreeNode planNode = getPlanNode(selectedNode);
                    // A selected service node leads to its Plan through getPlanNode. That node is
                    // passed to setPlanNode so the tree refreshes it directly.
                    Plan sltdPlan =
					        (Plan) ((SnapshotTreeNodeData) planNode.getUserObject())
							        .getDataObject();

                    // If deal name has already been set, warn the user that 
					// the deal will be replaced
                    int result = 0;
                    if (sltdPlan.getAcctDealName().length() != 0)
                        result = confirmOverwriteAccountDeal();

                    if (result == 0)
                    {
                        sltdPlan.setAcctDealName(service.getDealName());

                        // Update tree to notify that the node data needs to be updated.
                        tree.setPlanNode(planNode, sltdPlan);
                    }
                }
            }
        }
        else
            displayDialog(tree, service);
    }

    /**
     * Applies a dragged plan service to the Plan of the selected node, or to that node's nearest
     * Plan ancestor. setPlanNode runs even if updateNodeData only showed an error.
     */
    private void preparePlanServiceDropData(SnapshotTree tree,
                                            DefaultMutableTreeNode childNode)
    {
        SnapshotTreeNodeData nodeData = (SnapshotTreeNodeData) childNode.getUserObject();

        PlanService srv = (PlanService) nodeData.getDataObject();

        DefaultMutableTreeNode selectedNode =
			    (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
        // When the selection is not a PlanTreeNode, the drop changes nothing.
        if(selectedNode instanceof PlanTreeNode)
        {
            Object selectedObject = ((SnapshotTreeNodeData) selectedNode.getUserObject())
			        .getDataObject();

            if (selectedObject instanceof Plan)
            {   // Plan node is selected
                Plan sltdPlan = (Plan) selectedObject;

                updateNodeData(sltdPlan, srv);

                // Update tree to notify that the node data needs to be updated.
                tree.setPlanNode(sltdPlan);
            }
            else if (selectedObject instanceof PlanService)
            {   // Plan service is selected
                PlanTreeNode planNode = getPlanNode(selectedNode);
                Plan sltdPlan =
				        (Plan) ((SnapshotTreeNodeData) planNode.getUserObject()).getDataObject();

                updateNodeData(sltdPlan, srv);

                // Update tree to notify that the node data needs to be updated.
                tree.setPlanNode(planNode, sltdPlan);
            }
        }
    }

    /**
     * An account-level service only fills an empty account-deal slot. An occupied slot raises an
     * error dialog with no overwrite prompt, unlike deal drops. Every other service is appended to
     * the plan.
     */
    private void updateNodeData(Plan planData, PlanService srvData)
    {
        // Account Level Deals have additional processing
        if (srvData.isAccountLevelDeal())
        {
            String dealName = planData.getAcctDealName();

            // Only attempt to add account deal if it is empty
            if (dealName.length() == 0)
            {
                planData.setAcctDealName(srvData.getDealName());
            }
            else
            {
                PricingCenterUtils.showErrorDialog(PricingCenter.getInstance().getApplicationFrame(),
                        sBundle.getString("snaptree.accountleveldeal.error.message"));
            }
        }
        else // Normal plan service data.
            planData.addService(srvData);
    }
}
