/*
 * Shows deal or discount dependencies as a two-column tree table, with each dependency's name and
 * its permitted value. setDeals and setDiscounts each replace the root and add one row per set
 * entry. Entries of the expected type wrap their object, and any other entry is cast to String and
 * becomes a childless row built from that name. addDeal and addDiscount append single rows under
 * the current root. getDeals and getDiscounts read the displayed rows back through the table model
 * adapter. The inner renderer picks each row's icon from the type of its user object.
 */
package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.discount.DiscountInfo;
import com.portal.pfc.ui.DefaultTreeTableModel;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pfc.ui.JTreeTable;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.SortableTableModel;
import com.portal.pfc.ui.TreeTableModelAdapter;
import com.portal.pricing.Deal;
import com.portal.pricing.Discount;
import com.portal.pricing.Product;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * DependenciesTreeTable is used to display deal and discount dependencies.<P>
 *
 */
public class DependenciesTreeTable extends JTreeTable {
    /**
     * Loaded once when the class initialises, because the static helpers below need it while the
     * constructor is still passing arguments to super.
     */
    private static ResourceBundle sBundle =
        PricingCenter.getInstance().getResourceBundle();

    private Object[] mColumns;
    /**
     * Text put in both columns of the temporary row that setDeals and setDiscounts add and then
     * remove.
     */
    private static String WORKAROUND = "workaround";


    public DependenciesTreeTable() {
        // getRootNode and getColumnNames are static because they run inside the super call, before
        // any instance field is set.
        super(new DefaultTreeTableModel(getRootNode(), false, getColumnNames()));

        // Builds a fresh array holding the same two labels the model was given.
        mColumns = getColumnNames();
        setSelectionMode(DefaultListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setHandleVisibility(true);
        getTableHeader().setReorderingAllowed(false);

        makeSortable();

        // Replaces the default tree icons with deal, product or discount icons chosen per row.
        setTreeRenderer(new DependencyTreeCellRenderer());
    }


    /**
     * Called at the start of setDeals and setDiscounts, before the root is replaced.
     */
    public void recycle() {
    }

    public void setDeals(Set deals) {
        // A null set leaves the current rows untouched. An empty set still installs an empty root,
        // and it skips the temporary row because dependentNode stays null.
        if(deals == null) {
            return;
        }

        recycle();

        // PreCondition:  Re-create the root node.
        DefaultTreeTableNode rootNode = getRootNode();

        // Holds the last node added, so it is non-null after the loop only if the set had at least
        // one entry.
        DealProductTreeNode dependentNode = null;

        Object[] userData = null;
        Object data = null;
        Iterator i = deals.iterator();

        final Set productSet = PricingCenter.getInstance().getProductSet();
        final DefaultTreeTableModel workModel = ((DefaultTreeTableModel)getTree().getModel());

        // Setting a new root drops every row from the previous call. Sorting happens before any
        // child is added.
        workModel.setRoot(rootNode);
        ((SortableTableModel)workModel).sort(0, true);

        while(i.hasNext())  {
            userData = new Object[2];

            data = i.next();

            // A real Deal gets a DealProductTreeNode, which builds its product children only when
            // it is first asked for them.
            if(data instanceof Deal) {
                Deal deal = (Deal)data;

                userData[0] = new DealInfo(deal);
                userData[1] = deal.getPermitted();

                dependentNode = new DealProductTreeNode(userData);
                workModel.addNodeInto(dependentNode, rootNode);
            }
            else {
                // Should never happen but can
                DealInfo dealInfo = new DealInfo((String)data);
                // Any entry that is not a Deal is cast to String, so an entry of another type
                // throws ClassCastException here.
                userData[0] = dealInfo;
                userData[1] = dealInfo.getPermitted();

                dependentNode = new DealProductTreeNode(userData);
                // A row built from a name has no Deal behind it, so it is marked childless and
                // shows no expand handle.
                dependentNode.setAllowsChildren(false);
                workModel.addNodeInto(dependentNode, rootNode);
            }
        }

        // The temporary row is added now and removed by a task queued on the event thread, so it
        // is present only until the events already queued have been handled.
        if(dependentNode != null) {
            // Postcondition:  Workaround.  A temporary node is added and
            // removed again later on the event thread.
            DealInfo dealInfo = new DealInfo(WORKAROUND);
            userData = new Object[2];
            userData[0] = dealInfo;
            userData[1] = WORKAROUND;

            DefaultTreeTableNode workNode = new DefaultTreeTableNode(userData);
            workModel.addNodeInto(workNode, rootNode);

            final Runnable worker = new Runnable() {
                public void run() {
                    workModel.removeNodeFromParent(workNode);

                    // Scroll back to the first row.
                    try {
                        getTree().scrollRowToVisible(0);
                    }
                    catch(Exception e) {
                    }
                }
            };

            // Queues the removal behind events already pending instead of running it now.
            SwingUtilities.invokeLater(worker);
        }
    }

    public void setDiscounts(Set discounts) {
        if(discounts == null) {
            return;
        }

        recycle();

        // PreCondition:  Re-create the root node.
        DefaultTreeTableNode rootNode = getRootNode();

        // Mirrors setDeals, but a Discount gets a plain DefaultTreeTableNode with no lazy
        // children.
        DefaultTreeTableNode dependentNode = null;

        Object[] userData = null;
        Object data = null;
        Iterator i = discounts.iterator();

        final DefaultTreeTableModel workModel = ((DefaultTreeTableModel)getTree().getModel());

        workModel.setRoot(rootNode);
        ((SortableTableModel)workModel).sort(0, true);

        while(i.hasNext())  {
            userData = new Object[2];

            data = i.next();

            if(data instanceof Discount) {
                Discount discount = (Discount)data;

                userData[0] = new DiscountInfo(discount);
                userData[1] = discount.getPermitted();

                dependentNode = new DefaultTreeTableNode(userData);
                workModel.addNodeInto(dependentNode, rootNode);
            }
            else {
                // Should never happen but can
                DiscountInfo discInfo = new DiscountInfo((String)data);
                userData[0] = discInfo;
                userData[1] = discInfo.getPermitted();

                dependentNode = new DefaultTreeTableNode(userData);
                dependentNode.setAllowsChildren(false);
                workModel.addNodeInto(dependentNode, rootNode);
            }
        }

        if(dependentNode != null) {
            // Postcondition:  Workaround.  A temporary node is added and
            // removed again later on the event thread.
            DiscountInfo discInfo = new DiscountInfo(WORKAROUND);
            userData = new Object[2];
            userData[0] = discInfo;
            userData[1] = WORKAROUND;

            DefaultTreeTableNode workNode = new DefaultTreeTableNode(userData);
            workModel.addNodeInto(workNode, rootNode);

            final Runnable worker = new Runnable() {
                public void run() {
                    workModel.removeNodeFromParent(workNode);

                    // Scroll back to the first row.
                    try {
                        getTree().scrollRowToVisible(0);
                    }
                    catch(Exception e) {
                    }
                }
            };

            SwingUtilities.invokeLater(worker);
        }
    }

    /**
     * Unlike setDeals, this adds a plain node under the current root and creates its product
     * children at once. A null deal throws on the first line.
     */
    public void addDeal(Deal deal) {
        Object[] userData = new Object[2];

        userData[0] = new DealInfo(deal);
        userData[1] = deal.getPermitted();

        DefaultTreeTableNode dependentNode = new DefaultTreeTableNode(userData);
        final DefaultTreeTableModel workModel = ((DefaultTreeTableModel)getTree().getModel());
        workModel.addNodeInto(dependentNode, ((DefaultTreeTableNode)workModel.getRoot()));

        final Set productSet = PricingCenter.getInstance().getProductSet();
        final int productCount = deal.getDealProductCount();
        for(int i=0; i<productCount; i++) {
            final String productName = deal.getDealProduct(i).getProductName();
            // Looks each product up by name in the active product set. Names that are not found
            // still get a row built from the name alone.
            final Product prod = findProduct(productSet, productName);
            userData = new Object[2];
            if(prod != null)    {
                userData[0] = new ProductInfo(prod);
            }
            else {
                // If we are a dependency of a Deal that is not in this
                // pricing bucket, then we will create a dummy ProductInfo.
                userData[0] = new ProductInfo(productName);
            }
            // Product rows leave the second column empty.
            userData[1] = "";

            DefaultTreeTableNode childNode = new DefaultTreeTableNode(userData);
            childNode.setAllowsChildren(false);
            workModel.addNodeInto(childNode, dependentNode);
        }
    }

    /**
     * Appends one discount row under the current root, with no children.
     */
    public void addDiscount(Discount discount) {
        Object[] userData = new Object[2];

        userData[0] = new DiscountInfo(discount);
        userData[1] = discount.getPermitted();

        DefaultTreeTableNode dependentNode = new DefaultTreeTableNode(userData);
        final DefaultTreeTableModel workModel = ((DefaultTreeTableModel)getTree().getModel());
        workModel.addNodeInto(dependentNode, ((DefaultTreeTableNode)workModel.getRoot()));
    }

    /**
     * Returns an ArrayList of the current Deal dependencies as Deal objects if they
     * are available in the PricingBundle; otherwise, they will be Strings.
     *
     * @return An ArrayList of Deal objects or Strings.
     */
    public ArrayList getDeals() {
        ArrayList deps = new ArrayList();
        // Walks the rows as the adapter currently reports them, so only DealInfo rows are
        // collected and product rows are skipped. For example, rows [deal A, product p, name-only
        // "B"] yield [A, "B"].
        TreeTableModelAdapter workModel = (TreeTableModelAdapter)(getModel());

        int rowCount = workModel.getRowCount();
        for(int i=0; i < rowCount; i++) {
            DefaultTreeTableNode rowNode = (DefaultTreeTableNode)workModel.nodeForRow(i);
            Object rowData = rowNode.getUserObject();
            if(rowData instanceof DealInfo) {
                DealInfo di = ((DealInfo)rowData);

                Deal dep;
                // A DealInfo without a Deal contributes its toString text instead.
                if((dep = di.getDeal()) != null) {
                    deps.add(dep);
                }
                else {
                    deps.add(di.toString());
                }
            }
        }

        return deps;
    }

    /**
     * Returns an ArrayList of the current Deals dependencies as Discount objects if they
     * are available in the PricingBundle; otherwise, they will be Strings.
     *
     * @return An ArrayList of Discount objects or Strings.
     */
    public ArrayList getDiscounts() {
        // Same row walk as getDeals, keeping only DiscountInfo rows.
        ArrayList deps = new ArrayList();
        TreeTableModelAdapter workModel = (TreeTableModelAdapter)(getModel());

        int rowCount = workModel.getRowCount();
        for(int i=0; i < rowCount; i++) {
            DefaultTreeTableNode rowNode = (DefaultTreeTableNode)workModel.nodeForRow(i);
            Object rowData = rowNode.getUserObject();
            if(rowData instanceof DiscountInfo)  {
                DiscountInfo di = ((DiscountInfo)rowData);

                Discount dep;
                // A DiscountInfo without a Discount contributes its toString text instead.
                if((dep = di.getDiscount()) != null) {
                    deps.add(dep);
                }
                else {
                    deps.add(di.toString());
                }
            }
        }

        return deps;
    }

    public class DependencyTreeCellRenderer extends DefaultTreeCellRenderer {
        /**
         * Each icon is read from a bundle key and loaded once for each renderer instance.
         */
        private Icon dealIcon = new ImageIcon(
            PFCImage.getImage(
                this.getClass(),
                sBundle.getString("pricingcenter.deal.icon")));

        private Icon productIcon = new ImageIcon(
            PFCImage.getImage(
                this.getClass(),
                sBundle.getString("pricingcenter.product.icon")));

        private Icon discountIcon = new ImageIcon(
            PFCImage.getImage(
                this.getClass(),
                sBundle.getString("pricingcenter.discount.icon")));


        public DependencyTreeCellRenderer() {
            super();
        }

        public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {

            // The superclass sets the label text and selection colours first, and setIcon then
            // replaces only the icon on that same component.
            Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            DefaultTreeTableNode node = (DefaultTreeTableNode) value;

            if(node.getUserObject() instanceof DealInfo) {
                setIcon(dealIcon);

            }
            else if(node.getUserObject() instanceof ProductInfo) {
                setIcon(productIcon);
            }
            else {
                setIcon(discountIcon);
            }

            return comp;
        }
    }


    //-------------------------------------------------------------------------
    // PRIVATE METHODS
    //-------------------------------------------------------------------------
    private static Object[] getColumnNames() {
        // setColumnWidths looks the columns up by these same labels, so they must match.
        String nameLabel = sBundle.getString("common.label.column.name");
        String nameService = sBundle.getString("common.label.column.service");

        Object[] columnNames = { nameLabel, nameService };

        return columnNames;
    }

    /**
     * Returns a new root on each call; setDeals and setDiscounts rely on this to start with no
     * children.
     */
    private static DefaultTreeTableNode getRootNode() {
        Object[] rootNodeData =
            {sBundle.getString("depend.rootnode"),
            ""};

        return new DefaultTreeTableNode(rootNodeData);
    }

    /**
     * Fixes each column to its header width and then lets the table fit the remaining space.
     */
    private void setColumnWidths()  {
        TableColumn col = getColumn(sBundle.getString("common.label.column.name"));
        setColumnSize(col);

        col = getColumn(sBundle.getString("common.label.column.service"));
        setColumnSize(col);

        sizeColumnsToFit(0);
    }

    private void setColumnSize(TableColumn col)   {
        // Example: a header that sizes to 80 pixels gets min and max widths of 90, so the user
        // cannot resize that column.
        final int padding = 10;
        col.setHeaderRenderer(getTableHeader().getDefaultRenderer());
        col.sizeWidthToFit();
        int wid = col.getWidth() + padding;

        col.setMinWidth(wid);
        col.setMaxWidth(wid);
    }

    /**
     * Linear scan that returns the first Product whose name equals productName, or null if none
     * does. Every element must be a Product, and a null productName throws NullPointerException.
     */
    private Product findProduct(final Set products, final String productName) {
        final Iterator i = products.iterator();
        while(i.hasNext()) {
            Product prod = (Product)i.next();
            if(productName.equals(prod.getName())) {
                return prod;
            }
        }

        return null;
    }

}
