/*
 * Shows a pricing plan's services and their service deals as a flat tree table with one row per
 * service deal under a root node, and writes edits back into the Plan. setData loads a plan: it
 * recycles the model and rebuilds the rows through loadServicesWithOptionsTable and
 * addPlanService. The add, remove and refresh methods change both the Plan and the model from the
 * current tree selection. Each row keeps the hash codes of its PlanService and ServiceDeal in two
 * model columns that are hidden from the view and used to look up the plan objects. The checkbox
 * column's listener switches a service deal's type between 0 and 1 and marks the plan dirty.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.search.PriceListBuilder;
import com.portal.pcm.FList;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pfc.ui.JTreeTable;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.TreeTableNode;
import com.portal.pricing.Deal;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanService;
import com.portal.pricing.ServiceDeal;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

public class OptionalDealsTable extends JTreeTable
{

	/**
	 * Model column indices; they match the order of the headers built in getColumnNames, so 0 is
	 * services, 1 optional, 2 deal/product, 3 service hash and 4 deal hash.
	 */
	private static final int SERVICE_TYPE		= 0;

	private static final int OPTIONAL			= 1;

	private static final int DEAL				= 2;

	/**
	 * Columns 3 and 4 stay in the model but init removes them from the view, so they only carry
	 * the hash codes used to resolve rows back to PlanService and ServiceDeal objects.
	 */
	private static final int OPT_SERVICE_HASH	= 3;

	private static final int OPT_DEAL_HASH		= 4;

	private ResourceBundle mBundle;

	private Plan mPlan;

	private PlanTreeTableModel mModel;

	/**
	 * Shared by every instance and filled lazily by getTableIcons.
	 */
	private static Icon[] sTableIcons;
	private Object[]    mColumns = getColumnNames();

    /**
     * Set as a side effect of getRootNode; getColumnNames depends on it, so getRootNode must run
     * first.
     */
    private static ResourceBundle rootBundle;

    public OptionalDealsTable()
    {
        // Java evaluates constructor arguments left to right, so getRootNode sets rootBundle
        // before getColumnNames reads it; the mColumns field initializer runs after this super
        // call and finds rootBundle already set.
        super( new PlanTreeTableModel( getRootNode(), false, getColumnNames() ));

        setHandleVisibility( true );

        // Disable dragging of columns
        getTableHeader().setReorderingAllowed( false );

        // init assigns mModel and mBundle, so the other methods can only be used after
        // construction has finished.
        init();
    }

    /**
     * Removes all data from this table
     */
    public void recycle()
    {
    	if (getRowCount() > 0)
    	{
    		DefaultTreeTableNode root = (DefaultTreeTableNode)mModel.getRoot();

    		for (int i = 0; i < root.getChildCount(); i++)
        	{
    			DefaultTreeTableNode childNode = (DefaultTreeTableNode)root.getChildAt(i);

    			mModel.removeNodeFromParent(childNode);
        	}
    	}

    	// Whatever the loop removed, the model ends up holding a fresh root with no children.
    	mModel.setRoot(getRootNode());
    }

    /**
     * The header order here decides the model column order that the index constants rely on.
     */
    private static Object[] getColumnNames()
    {
        String dealProductHeader	= rootBundle.getString( "plan.optionstable.header.dealProduct" );
        String servicesHeader		= rootBundle.getString( "plan.optionstable.header.services" );
        String optionalDealHeader	= rootBundle.getString( "plan.optionstable.header.optionalDeal" );
        String serviceHashHeader	= rootBundle.getString( "plan.optionstable.header.serviceHash" );
        String dealHashHeader		= rootBundle.getString( "plan.optionstable.header.dealHash" );

        String[] colNames = { servicesHeader, optionalDealHeader, dealProductHeader, serviceHashHeader, dealHashHeader };

        return colNames;
    }

    /**
     * Null or non-Plan data is ignored and the current rows stay on screen.
     */
    public void setData(Object data)
    {
        if (data != null && data instanceof Plan)
        {
        	recycle();

        	mPlan = (Plan)data;

            loadServicesWithOptionsTable();
        }

    }

    /**
     * get the top most parent which becomes parent to this selected row.
     */
    public int getSelectedPlanServiceRow()
    {
        // Collapses every row and then finds the first row of the selected service. Rows for a
        // service's second and later deals have a blank services column, so the loop walks upward
        // to the nearest non-blank row. Example: rows 0 "IP"/deal A and 1 ""/deal B; selecting row
        // 1 returns 0.
        int selectedPlanServiceServiceRow = this.getSelectedRow();
        TreePath path = getTree().getPathForRow(selectedPlanServiceServiceRow);
        int rowCount = getTree().getRowCount();
        for (int i = 0; i < rowCount; i++)
        {
            // Collapsing can change row numbers, so the selected row is looked up again from the
            // saved path below.
            getTree().collapseRow(i);
        }

        selectedPlanServiceServiceRow = getTree().getRowForPath(path);
        getTree().setSelectionPath(path);
        String temp = (String) getValueAt(selectedPlanServiceServiceRow, 0);
        while (selectedPlanServiceServiceRow > 0 && "".equals(temp.trim()))
        {
            selectedPlanServiceServiceRow--;
            temp = ((String) this.getValueAt(selectedPlanServiceServiceRow, 0)).trim();

        }
        // A row of -1 is reported as row 0.
        if (selectedPlanServiceServiceRow == -1)
        {
            selectedPlanServiceServiceRow = 0;
        }

        return selectedPlanServiceServiceRow;
    }

    public void setDealAt(ServiceDeal newServiceDeal, int selectedServiceDealIndex)
    {
        // The selected node's hidden hash columns identify the PlanService and its ServiceDeal.
        // The replacement goes to the index the caller passes in.
        PlanServiceNode planSerNode = (PlanServiceNode) getTree().getSelectionPath().getLastPathComponent();
        Integer selectedPlanServiceHashCode = (Integer) planSerNode.getValueAt(OPT_SERVICE_HASH);

        PlanService serviceToAdd = mPlan.getService(selectedPlanServiceHashCode);
        ServiceDeal serviceDeal = serviceToAdd.getServiceDealByHash((Integer) planSerNode.getValueAt(OPT_DEAL_HASH));

        serviceToAdd.indexOfServiceDeal(serviceDeal);
        serviceToAdd.setServiceDeal(selectedServiceDealIndex, newServiceDeal);

    }

    /**
     * Adds the deal to the service that the selection resolves to, then inserts its node directly
     * after the lead selection row. Example: lead row 2 gives insert index 3.
     */
    public void addServiceDeal(ServiceDeal newServiceDeal, int row)
    {
        if (newServiceDeal == null) // no deal was selected so just return
        {
            return;
        }

        //Here the new service deal is added to an existing active service.
        PlanService serviceToAdd = getPlanServiceForAssociateDialog();
        serviceToAdd.addServiceDeal(newServiceDeal);
        insertPlanService(serviceToAdd, newServiceDeal, (this.getTree().getLeadSelectionRow()) + 1);
    }

    /**
     * Adds one root child per service deal, in deal order. Only the first deal's node (i == 0) is
     * created with the selected flag set to true.
     */
    public void addPlanService(PlanService planService)
    {
        if (planService == null) // no service given so just return
        {
            return;
        }
        for (int i = 0; i < planService.getServiceDealCount(); i++)
        {
            ServiceDeal serviceDeal = planService.getServiceDeal(i);

            String modeDeal = serviceDeal.getDealName();

            Deal deal = null;

            // look up the deal in the deal set; if it is not loaded yet, fetch its price list into the snapshot tree
            deal = this.findDeal(PricingCenter.getInstance().getDealSet(), modeDeal);

            // The deal is not loaded yet, so its price list is fetched and merged into the active
            // snapshot tree, and then the lookup is tried again. Errors are printed and the code
            // falls through to the placeholder below.
            if (deal == null)
            {
                try
                {
                    FList fList = PriceListBuilder.getPriceListBuilder().buildPriceListBatch(new String[] { modeDeal }, "/deal");
                    if (fList != null)
                    {
                        PricingCenter.getInstance().getActiveSnapshotTree().populate(fList);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                deal = this.findDeal(PricingCenter.getInstance().getDealSet(), modeDeal);
            }

            // The placeholder deal takes the empty-deal name, which DependencyTreeCellRenderer
            // recognises and draws with the invisible icon.
            if (deal == null)
            {
                deal = new Deal();
                deal.setName(mBundle.getString("plan.emptydeal"));
                deal.setPermitted(planService.getServiceType());
            }

            boolean selected = (i == 0);
            PlanServiceNode psn = new PlanServiceNode(planService, deal, serviceDeal, selected);
            // Column 2 holds the tree: expand handles and icons appear there.
            psn.setTreeColumn(2);
            PlanTreeTableModel treeTableModel = mModel;
            TreeTableNode serviceRoot = (TreeTableNode) treeTableModel.getRoot();
            treeTableModel.addNodeInto(psn, serviceRoot);
        }

    }

    /**
     * Unlike addPlanService, this looks the deal up only among deals already loaded, so the node
     * may be created with a null deal.
     */
    public void insertPlanService(PlanService planService, ServiceDeal serviceDeal, int index)
    {
        if (planService == null) // no service given so just return
        {
            return;
        }

        Object[] items = new Object[5];

        String serviceDealName = serviceDeal.getDealName();

        // An empty deal name is replaced by the empty-deal text before the lookup, so a blank deal
        // matches the placeholder name.
        if (serviceDealName.length() == 0)
        {
            serviceDealName = mBundle.getString("plan.emptydeal");
        }

        Deal deal = this.findDeal(PricingCenter.getInstance().getDealSet(), serviceDealName);

        PlanServiceNode psn = new PlanServiceNode(planService, deal, serviceDeal, false);
        psn.setTreeColumn(2);
        PlanTreeTableModel treeTableModel = mModel;
        TreeTableNode serviceRoot = (TreeTableNode) treeTableModel.getRoot();
        treeTableModel.insertNodeInto(psn, serviceRoot, index);
    }

    /**
     * Linear search that returns the first deal whose name equals the argument exactly, or null.
     * The name must be non-null.
     */
    private static Deal findDeal(Collection dealSet, String name)
    {
        Deal deal = null;

        Iterator iter = dealSet.iterator();

        Deal tempDeal;

        // see if the deal already exists
        while (iter.hasNext())
        {
            tempDeal = (Deal) iter.next();
            tempDeal.getName();
            if (name.equals(tempDeal.getName()))
            {
                deal = tempDeal;
                break;
            }
        }

        return deal;
    }

    /**
     * Resolves the selected service's hash before recycling, because recycling discards the nodes.
     * It then swaps the plan's service for ps under that hash and rebuilds every row.
     * getSelectedPlanServiceRow collapses the tree as a side effect.
     */
    public void refreshPlanService(PlanService ps)
    {
        int selectedServiceRow = this.getSelectedPlanServiceRow();
        if (selectedServiceRow < 0 || selectedServiceRow >= this.getRowCount())
        {
            return;
        }

        PlanServiceNode pNode = (PlanServiceNode) getTree().getSelectionPath().getLastPathComponent();

        Integer serviceHash = (Integer) pNode.getValueAt(OPT_SERVICE_HASH);

        recycle();

        mPlan.setServiceByHash(serviceHash, ps);

        loadServicesWithOptionsTable();

    }

    /**
     * The argument is only range-checked. The node that is removed is the current tree selection,
     * not the row index.
     */
    public void removePlanService(int selectedPlanService)
    {
        if (selectedPlanService < 0 || selectedPlanService >= this.getRowCount())
        {
            return;
        }

        PlanServiceNode planNode = (PlanServiceNode) getTree().getSelectionPath().getLastPathComponent();

        Integer psHashCode = (Integer) planNode.getValueAt(OPT_SERVICE_HASH);
        Integer serviceDealHash = (Integer) planNode.getValueAt(OPT_DEAL_HASH);

        PlanService psService = mPlan.getService(psHashCode);

        // If the service has other deals, only this deal and its row go. When the first deal is
        // removed, the next sibling row receives the PlanService in its services column and
        // becomes the row that names the service.
        if (psService.getServiceDealCount() > 1)
        {
            int selectedDealServiceIndex;
            ServiceDeal sd = psService.getServiceDealByHash(serviceDealHash);
            selectedDealServiceIndex = psService.indexOfServiceDeal(sd);
            // if the selected service had primary deal have to choose the next deal as primary deal.
            if (selectedDealServiceIndex == 0)
            {
                PlanServiceNode planServiceNode = (PlanServiceNode) ((PlanServiceNode) getTree().getSelectionPath().getPathComponent(getTree().getSelectionPath().getPathCount() - 1)).getNextSibling();
                planServiceNode.setValueAt(psService, SERVICE_TYPE);
            }

            psService.removeServiceDeal(selectedDealServiceIndex);
            (mModel).removeNodeFromParent(planNode);
        }
        else
        {
            // A single-deal service that is a member service is left as it is.
            if (!psService.getMemberServiceValue())
            {
                if (psService.isSubscriptionService())
                {
                    // A subscription service's member services are listed as rows after it, so the
                    // whole table is rebuilt instead of removing a single node.
                    mPlan.removeServiceByHash(psHashCode);
                    loadServicesWithOptionsTable();
                }
                else
                {
                    mPlan.removeServiceByHash(psHashCode);
                    (mModel).removeNodeFromParent(planNode);
                }
            }
        }
        // Clears the selection after any branch, including the one that changes nothing.
        this.clearSelection();

    }

    /**
     * Returns null when nothing is selected or the selected node is not a PlanServiceNode.
     */
    public PlanServiceNode getSelectedPlanServiceNode()
    {
        PlanServiceNode planNode = null;

        if ((getTree().getSelectionPath()) == null || getTree().getSelectionPath().getPathCount() == -1 || !(getTree().getSelectionPath().getLastPathComponent() instanceof PlanServiceNode))
        {

        }
        else
        {
            planNode = (PlanServiceNode) getTree().getSelectionPath().getLastPathComponent();
        }
        return planNode;

    }

    /**
     * Returns null unless a row is selected and it is a PlanServiceNode holding a Deal.
     */
    public PlanService getPlanServiceForAssociateDialog()
    {

        int selectedRow = this.getSelectedRow();

        if (selectedRow < 0)
        {
            return null;
        }

        PlanServiceNode planNode = null;

        if ((getTree().getSelectionPath()) == null || getTree().getSelectionPath().getLastPathComponent() == null || !(getTree().getSelectionPath().getLastPathComponent() instanceof PlanServiceNode))
        {
            return null;
        }
        else
        {
            if ((getTree().getSelectionPath()) == null || getTree().getSelectionPath().getPathCount() == -1)
            {
            }
            else
            {
                planNode = (PlanServiceNode) getTree().getSelectionPath().getLastPathComponent();
            }

            if (planNode == null || !(planNode.getUserObject() instanceof Deal))
            {
                return null;
            }
            else
            {
                // A non-blank services column marks the first row of a service, which carries its
                // PlanService directly. Later rows are resolved through the hidden service hash
                // column.
                if (!((String) planNode.getValueAt(SERVICE_TYPE)).trim().equals(""))
                {
                    return planNode.getPlanService();

                }
                else
                {
                    Integer serviceHash = (Integer) planNode.getValueAt(3);
                    PlanService currentPlanService = mPlan.getService(serviceHash);
                    return currentPlanService;
                }
            }
        }

    }

    /**
     * @return the selected Plan Service. Returns null if it is not a service, but instead is a deal
     */
    public PlanService getSelectedPlanService()
    {

        PlanService selectedPlanService = null;
        if (this.getSelectedRow() < 0)
        {
            return null;
        }

        PlanServiceNode planNode = (PlanServiceNode) getTree().getSelectionPath().getLastPathComponent();
        if (!(planNode.getUserObject() instanceof Deal))
        {
            return null;
        }

        // Resolves the service through its index in the plan instead of direct lookup by hash. The
        // cast above assumes the selection is a PlanServiceNode.
        Integer serviceHash = (Integer) planNode.getValueAt(3);
        int selPlanService = mPlan.getIndexOfPlanService(serviceHash);
        selectedPlanService = mPlan.getServiceAt(selPlanService);
        return selectedPlanService;
    }

    /**
     * Reloads the table with the plan's services, including the member services of subscription services.
     */
    private void loadServicesWithOptionsTable()
    {
        // Rows are laid out as each plan service followed by its member services if it is a
        // subscription service, all as direct children of the root.
        mModel.setRoot(OptionalDealsTable.getRootNode());
        int planServiceCount = mPlan.getServicesCount();
        for (int i = 0; i < planServiceCount; i++)
        {
            PlanService service = mPlan.getServiceAt(i);
            this.addPlanService(service);
            if (service.isSubscriptionService())
            {
                for (int jIndex = 0; jIndex < service.getSerGrpMemberServices().size(); jIndex++)
                {
                    this.addPlanService((PlanService) service.getSerGrpMemberServices().get(jIndex));
                }
            }

        }
    }

    /**
     * Loaded once and then shared by all instances through the static field, in the order deal,
     * marked deal, product, marked product.
     */
    private Icon[] getTableIcons()
    {
        if (sTableIcons == null)
        {
            ImageIcon dealIcon = new ImageIcon(PFCImage.getImage(this.getClass(), mBundle.getString("pricingcenter.deal.icon")));
            ImageIcon markDealIcon = new ImageIcon(PFCImage.getImage(this.getClass(), mBundle.getString("pricingcenter.markdeal.icon")));
            ImageIcon productIcon = new ImageIcon(PFCImage.getImage(this.getClass(), mBundle.getString("pricingcenter.product.icon")));
            ImageIcon markProductIcon = new ImageIcon(PFCImage.getImage(this.getClass(), mBundle.getString("pricingcenter.markproduct.icon")));
            sTableIcons = new Icon[] { dealIcon, markDealIcon, productIcon, markProductIcon };
        }

        return sTableIcons;
    }

    /**
     * Creates the root node for the tree table.
     * 
     * @return the root node
     */
    private static DefaultTreeTableNode getRootNode()
    {
    	// The bundle is kept in the static field for getColumnNames as well as used here.
    	rootBundle = PricingCenter.getInstance().getResourceBundle();

        String rootName = rootBundle.getString("snaptree.root.name");

        Object[] columnVals =
        {
           rootName, ""
        };

        return new DefaultTreeTableNode(columnVals);
    }

    private void init()
    {
        // mBundle has to be assigned before DependencyTreeCellRenderer is constructed, because its
        // constructor reads icon names from it.
        mBundle = PricingCenter.getInstance().getResourceBundle();

        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.setPreferredScrollableViewportSize(new Dimension(300, 60));
        this.setShowHorizontalLines(false);
        this.setShowVerticalLines(false);

        TableColumnModel columnModel = this.getColumnModel();
        // Column 4 is removed before column 3. Removing 3 first would shift 4 down to index 3, and
        // getColumn(OPT_DEAL_HASH) would then fail.
        columnModel.removeColumn(columnModel.getColumn(OPT_DEAL_HASH));
        columnModel.removeColumn(columnModel.getColumn(OPT_SERVICE_HASH));

        setTreeRenderer(new DependencyTreeCellRenderer());

        // mCheckBox renders the OPTIONAL column. A separate checkbox is the Boolean editor and
        // carries OptionalColumnListener, so painting does not fire the listener.
        final JCheckBox mCheckBox = new JCheckBox();
        final JCheckBox editorCheckBox = new JCheckBox();
        editorCheckBox.addItemListener(new OptionalColumnListener());
        DefaultCellEditor cellEditor = new DefaultCellEditor(editorCheckBox);
        editorCheckBox.setHorizontalAlignment(JLabel.CENTER);
        mCheckBox.setHorizontalAlignment(JLabel.CENTER);

        columnModel.getColumn(OPTIONAL).setCellRenderer(new DefaultTableCellRenderer()
        {
            JLabel emptyLabel = new JLabel();

            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
            {
                if (col == OPTIONAL)
                {
                    // With the hash columns removed, view and model indices agree for columns 0 to
                    // 2, so col + 1 is the deal/product tree column holding the row's node.
                    Object proxy = table.getValueAt(row, col + 1);

                    if (proxy instanceof PlanServiceNode)
                    {
                        if (((PlanServiceNode) proxy).getUserObject() instanceof Deal)
                        {
                            mCheckBox.setSelected(((Boolean) value).booleanValue());
                            mCheckBox.setBackground(table.getBackground());
                            return mCheckBox;
                        }
                        else
                        {
                            mCheckBox.setSelected(((Boolean) value).booleanValue());
                            return mCheckBox;
                        }
                    }
                    else
                    {
                        // Rows that are not plan service nodes get the default label instead of a
                        // checkbox.
                        emptyLabel = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
                        return emptyLabel;
                    }

                }
                mCheckBox.setSelected(((Boolean) value).booleanValue());
                return mCheckBox;
            }
        });

        // Boolean cells, the optional column among them, are edited through the checkbox that
        // carries OptionalColumnListener.
        this.setDefaultEditor(Boolean.class, cellEditor);
        // The tree's model is the PlanTreeTableModel passed to the super constructor.
        mModel = (PlanTreeTableModel)this.getTree().getModel();
    }

    /**
     * Custom renderer to display different icons for deals, products and empty deals
     */
    public class DependencyTreeCellRenderer extends DefaultTreeCellRenderer
    {

        private Icon dealIcon;

        private Icon productIcon;

        private Icon invisibleIcon;

        public DependencyTreeCellRenderer()
        {
            dealIcon = new ImageIcon(PFCImage.getImage(OptionalDealsTable.class, mBundle.getString("pricingcenter.deal.icon")));
            productIcon = new ImageIcon(PFCImage.getImage(OptionalDealsTable.class, mBundle.getString("pricingcenter.product.icon")));
            invisibleIcon = new ImageIcon(PFCImage.getImage(OptionalDealsTable.class, mBundle.getString("pricingcenter.invisible.icon")));
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
            Component component = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            DefaultTreeTableNode node = (DefaultTreeTableNode) value;

            if (node.getUserObject() instanceof Deal)
            {
                if (!((Deal) node.getUserObject()).getName().equals(mBundle.getString("plan.emptydeal")))
                {
                    setIcon(dealIcon);
                }
                else
                {
                    setIcon(invisibleIcon);
                }
            }
            else
            {
                setIcon(productIcon);
            }

            return component;
        }
    }

    /**
     * Runs when the editor checkbox is toggled and maps the optional flag onto the selected row's
     * ServiceDeal.
     */
    class OptionalColumnListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent evet)
        {

            int row = getSelectedRow();
            int col;
            if (row < 0)
            {
                return;
            }

            col = getSelectedColumn();
            if (row > -1 && col > -1)
            {
                // Stopping the edit commits the checkbox value into the node before it is read
                // below.
                if (isEditing())
                {
                    TableCellEditor editor = getCellEditor(row, col);
                    editor.stopCellEditing();
                }
            }

            if (getTree().getSelectionPath() == null || !(getTree().getSelectionPath().getLastPathComponent() instanceof PlanServiceNode))
            {
                return;
            }

            PlanServiceNode planNode = (PlanServiceNode) getTree().getSelectionPath().getLastPathComponent();

            // Example: a checked box reads true and sets the deal type to 0; an unchecked box sets
            // it to 1.
            boolean optValue = ((Boolean) planNode.getValueAt(OPTIONAL)).booleanValue();

            Integer serviceHash = (Integer) planNode.getValueAt(OPT_SERVICE_HASH);
            PlanService currentService = mPlan.getService(serviceHash);

            // Marks the plan dirty before the deal type changes, whether or not the type actually
            // differs.
            mPlan.setDirty(true);

            ServiceDeal serviceDeal = currentService.getServiceDealByHash((Integer) planNode.getValueAt(OPT_DEAL_HASH));
            if (optValue)
            {
                serviceDeal.setType(0);
            }
            else
            {
                serviceDeal.setType(1);
            }

            planNode.setValueAt((Boolean) planNode.getValueAt(OPTIONAL), OPTIONAL);

        }
    };
}
