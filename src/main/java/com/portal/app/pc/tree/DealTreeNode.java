package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.deal.DealDialog;
import com.portal.app.pc.deal.DealDiscountDialog;
import com.portal.app.pc.deal.DealProductDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.Deal;
import com.portal.pricing.DealDiscount;
import com.portal.pricing.DealProduct;
import com.portal.pricing.Discount;
import com.portal.pricing.Product;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node in a Deal snapshot tree.
 */
public class DealTreeNode extends SnapshotTreeNode implements ChildDropNodeInterface {
    
    // Child data
    private boolean mIsLoaded = false;
    /**
     * Number of children inserted by loadChildren; also serves as the insert index for the next
     * child.
     */
    private int mNumChildren = 0;
    
    // Static instance data
    private static Icon sIcon = null;
    /**
     * Shared by all nodes and loaded only on the first setIconDeleteState(true), so it stays null
     * until then.
     */
    private static Icon sDeleteIcon = null;
    /**
     * Display name of the deals folder, read once from the bundle; getIcon compares parent names
     * against it.
     */
    private static String sDealRootName = null;
    
    // Bundle object to get Resource Strings.
    private static ResourceBundle sBundle = null;

    /**
     * Constructs a DealTreeNode object with the given node data.
     *
     * @param data the node data.
     */
    public DealTreeNode(SnapshotTreeNodeData data) {
        super(data);
        // Fills the shared bundle, deals folder name and icon on the first construction; later
        // nodes reuse them.
        init();
    }
    
    /**
     * Returns the number of children this Deal node has.
     * If this is the first time we've called this method, we'll load the
     * children from the deal.
     *
     * @return the number of children.
     */
    public final int getChildCount() {

        // If we haven't loaded the the children yet ...
        if (!mIsLoaded) {
            // Only nodes holding a Deal load their children lazily. DealProduct, DealDiscount and
            // name-only nodes never set mIsLoaded, so they always fall through to
            // super.getChildCount().
            Object userObject = ((SnapshotTreeNodeData)getUserObject()).getDataObject();
            if (userObject instanceof Deal) {
                Deal selectedDeal = (Deal)userObject;
                // Show hour glass cursor while this locks up
                setTreeWaitCursor();

                // loadChildren sets mIsLoaded, so a Deal's children are built once; later calls
                // return super.getChildCount().
                mNumChildren = loadChildren(selectedDeal);

                // Show normal cursor
                setTreeNormalCursor();
                return mNumChildren;
            }
        }
        
        // Return the number of children we already have
        return super.getChildCount();
    }

    /**
     * Utility function to get the user object.
     * @param name String the name
     * @return SnapshotTreeNodeData
     */
    public static SnapshotTreeNodeData createUserObject(String name) {
        return new SnapshotTreeNodeData(name);
    }
    
    /**
     * Utility function to get the user object.
     * @param deal Deal object
     * @return SnapshotTreeNodeData
     */
    public static SnapshotTreeNodeData createUserObject(Deal deal) {
        return new SnapshotTreeNodeData(deal.getName(), deal);
    }
    
    /**
     * Utility function to get the user object.
     * @param dealProduct DealProduct object
     * @return SnapshotTreeNodeData
     */
    public static SnapshotTreeNodeData createUserObject(DealProduct dealProduct) {
        return new SnapshotTreeNodeData(dealProduct.getProductName(), dealProduct);
    }
    
    /**
     * Utility function to get the user object.
     * @param dealDiscount DealDiscount object
     * @return SnapshotTreeNodeData
     */
    public static SnapshotTreeNodeData createUserObject(DealDiscount dealDiscount) {
        return new SnapshotTreeNodeData(dealDiscount.getDiscountName(), dealDiscount);
    }
    
    /**
     * Item nodes open their own dialog; Deal nodes and name-only folder nodes fall back to
     * DealDialog.
     */
    public String getDialogClassName() {
        Object userObject = (((SnapshotTreeNodeData)getUserObject()).getDataObject());
        if (userObject instanceof DealProduct) {
            return (DealProductDialog.class.getName());
        } else if(userObject instanceof DealDiscount) {
            return (DealDiscountDialog.class.getName());
        } else {
            return (DealDialog.class.getName());
        }
        
    }
    
    /**
     * Returns the icon to be used to represent this node.
     *
     * @return the icon.
     */
    public Icon getIcon() {
        // If the parent is the root node ...
        if (getParent() != null &&
                getParent().equals((DefaultMutableTreeNode) getRoot())) {
            // Nodes directly under the root always get the deal icon, whatever their delete mark.
            return(sIcon);
            
        // If this node is a leaf that is not directly under the deals folder ...
        } else if (isLeaf()
                && (getParent() == null
                || (!getParent().equals(((DefaultMutableTreeNode)getRoot()).getChildAt(0))
                && !getParent().toString().equals(sDealRootName)))) {
            // Leaves below a deal, such as DealProduct and DealDiscount nodes, get no icon. A leaf
            // keeps the deal icon when its parent is the first child of the root or a folder named
            // sDealRootName, e.g. a deal with no products or discounts.
            return(null);
        }
        
        // Mark nodes through setIconDeleteState so that sDeleteIcon is loaded before it is
        // returned here.
        if (isMarkedForDelete()) {
            return(sDeleteIcon);
        }
        return(sIcon);
    }

    /**
     * Unmarking only clears the flag; the loaded delete icon stays cached for all nodes.
     */
    public void setIconDeleteState(boolean state) {
        setMarkedForDelete(state);
        if (state) {
            if (sDeleteIcon == null) {
                String iconImageFileName = sBundle.getString("pricingcenter.markdeal.icon");
                sDeleteIcon = new ImageIcon(PFCImage.getImage(DealTreeNode.class,iconImageFileName));
            }
        }
    }
    
    /**
     * Copy nodes must override to do stuff when a child is copied
     * to this node via a drag and drop copy operation.
     *
     */
    public boolean allowsChildDialogs() {
        // Deal nodes accept product and discount drops; see executeChildDrop.
        return true;
    }
    
      /**
     * Copy nodes must override to do stuff when a child is copied
     * to this node via a drag and drop copy operation.
     *
     */
    public String getChildDialogClassName() {
        // No child dialog class is given; dropped items open their dialog through displayDialog
        // instead.
        return null;
    }
    
    /**
     * Gets the text which is to be displayed for this node's tool tip.
     *
     * @return the tool tip text.
     */
    public String getToolTipText() {
        // Tool tips are only shown when enabled in the application.
        if (!PricingCenter.getInstance().displayTreeToolTips()) {
            // With tree tool tips turned off in the application, no node shows a tip.
            return null;
        }
        
        String toolTip = null;
        
        Object userObject = (((SnapshotTreeNodeData)getUserObject()).getDataObject());
        if (userObject instanceof DealProduct) {
            toolTip = sBundle.getString("snaptree.dealProduct.tooltip");     
        } else {
            // DealDiscount nodes and name-only folders share the deal tip.
            toolTip = sBundle.getString("snaptree.deal.tooltip"); 
        }
        return toolTip;
    }
    
     /**
     * Adds the printable lines of this node to the given list.
     *
     * @param strings ArrayList
     * @param level int
     * @param indentLevel int
     * @param snapTree SnapshotTree
     */
    public void getPrintableData(ArrayList strings, int level, int indentLevel, SnapshotTree snapTree) {
        Object userObject = (((SnapshotTreeNodeData)getUserObject()).getDataObject());
        // Each nesting step adds one indent level. For a Deal at level n: name at n; description,
        // purchase level and group title at n+1; start and end at n+2. So n = 2 prints lines at 2,
        // 3 and 4.
        String indentStr = getIndentationString(indentLevel);
        StringBuffer appendStr = new StringBuffer();
        if (userObject instanceof Deal) {
            Deal deal = (Deal) userObject;
            appendStr.append(sBundle.getString("servicedeal.lbl.deal")).append(" ");
            appendStr.append(deal.getName());
            strings.add(indentStr + appendStr.toString());
            indentLevel += 1;
            indentStr = getIndentationString(indentLevel);
            // The buffer is cleared and reused for every line.
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("deal.description.label")).append(" ");
            appendStr.append(deal.getDescription());
            strings.add(indentStr + appendStr.toString());
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("print.label.deal.purchaselevel")).append(" ");
            appendStr.append(deal.getDealType());
            strings.add(indentStr + appendStr.toString());
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("deal.dealGroupPanel.title"));
            strings.add(indentStr + appendStr.toString());
            indentLevel += 1;
            indentStr = getIndentationString(indentLevel);
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("print.label.start")).append(" ");
            appendStr.append(PricingCenterUtils.getFormatedStartDate(deal.getStartDate()));
            strings.add(indentStr + appendStr.toString());
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("print.label.end")).append(" ");
            appendStr.append(PricingCenterUtils.getFormatedEndDate(deal.getEndDate()));
            strings.add(indentStr + appendStr.toString());
        } else if (userObject instanceof DealProduct) {
            DealProduct prod = (DealProduct)userObject;
            appendStr.append(sBundle.getString("dealproduct.product.name")).append(" ");
            appendStr.append(prod.getProductName());
            strings.add(indentStr + appendStr.toString());
            // For a DealProduct at level n: name at n; quantity, status, flags and the three
            // section titles at n+1; each section's start, end and discount at n+2.
            indentLevel += 1;
            indentStr = getIndentationString(indentLevel);
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("dealproduct.productQty.name")).append(" ");
            // Quantity, all six offsets and the three discounts must be non-null here, since
            // toString is called on each.
            appendStr.append(prod.getQuantity().toString());
            strings.add(indentStr + appendStr.toString());
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("common.purchase.status.name")).append(" ");
            appendStr.append(PricingCenterUtils.getFormatedProductStatus(prod.getProductStatus()));
            strings.add(indentStr + appendStr.toString());
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("common.statusFlags.name")).append(" ");
            appendStr.append(Integer.toString(prod.getStatusFlags()));
            strings.add(indentStr + appendStr.toString());
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("common.purchase.title"));
            strings.add(indentStr + appendStr.toString());
            indentLevel += 1;
            indentStr = getIndentationString(indentLevel);
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("print.label.start")).append(" ");
            appendStr.append(PricingCenterUtils
                .getFormatedStartOffset(prod.getPurchaseStartOffset().toString()));
            strings.add(indentStr + appendStr.toString());
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("print.label.end")).append(" ");
            appendStr.append(PricingCenterUtils
                .getFormatedEndOffset(prod.getPurchaseEndOffset().toString()));
            strings.add(indentStr + appendStr.toString());
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("dealproduct.discount.name")).append(" ");
            appendStr.append(prod.getPurchaseDiscount().toString());
            strings.add(indentStr + appendStr.toString());
            // Step back to n+1 so the cycle title lines up with the purchase title.
            indentLevel -= 1;
            indentStr = getIndentationString(indentLevel);
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("common.cycle.title"));
            strings.add(indentStr + appendStr.toString());
            indentLevel += 1;
            indentStr = getIndentationString(indentLevel);
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("print.label.start")).append(" ");
            appendStr.append(PricingCenterUtils
                .getFormatedStartOffset(prod.getCycleStartOffset().toString()));
            strings.add(indentStr + appendStr.toString());
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("print.label.end")).append(" ");
            appendStr.append(PricingCenterUtils
                    .getFormatedEndOffset(prod.getCycleEndOffset().toString()));
            strings.add(indentStr + appendStr.toString());
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("dealproduct.discount.name")).append(" ");
            appendStr.append(prod.getCycleDiscount().toString());
            strings.add(indentStr + appendStr.toString());
            indentLevel -= 1;
            indentStr = getIndentationString(indentLevel);
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("common.usage.title"));
            strings.add(indentStr + appendStr.toString());
            indentLevel += 1;
            indentStr = getIndentationString(indentLevel);
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("print.label.start")).append(" ");
            appendStr.append(PricingCenterUtils
                    .getFormatedStartOffset(prod.getUsageStartOffset().toString()));
            strings.add(indentStr + appendStr.toString());
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("print.label.end")).append(" ");
            appendStr.append(PricingCenterUtils
                    .getFormatedEndOffset(prod.getUsageEndOffset().toString()));
            strings.add(indentStr + appendStr.toString());
            appendStr.delete (0, appendStr.length());
            appendStr.append(sBundle.getString("dealproduct.discount.name")).append(" ");
            appendStr.append(prod.getUsageDiscount().toString());
            strings.add(indentStr + appendStr.toString());
        }
        // The decrement happens before the call. Deal and DealProduct nodes end at n+2 and pass
        // n+1, e.g. 2 ends at 4 and passes 3. DealDiscount and folder nodes print nothing above,
        // so they pass one level less than they received, e.g. 2 passes 1.
        super.getPrintableData(strings, level, --indentLevel, snapTree);
    }
    
    /**
     * Product, DealProduct, Discount or DealDiscount
     * nodes must override to do stuff when a child is copied
     * to this node via a drag and 'drop' copy operation.
     *
     * @param fromNode the 'from' node
     * @return true if no errors; false if they exist.
     */
    public boolean executeChildDrop(SnapshotTree snapTree, DefaultMutableTreeNode fromNode) {
        
        // If this is a product drop ...
        if (fromNode instanceof ProductTreeNode) {
            // If this is a valid child drop ...
            if (isValidChildDrop((ProductTreeNode) fromNode)) {
                // True means the drop passed the permitted check and the edit dialog was opened.
                prepareDropData(snapTree, fromNode);
                return true;
            } else {
                // A mismatch shows an error and falls through to return false.
                PricingCenterUtils.showErrorDialog(
                        snapTree, sBundle.getString("snaptree.dealProductMismatch.message"));
            }
        } else if (fromNode instanceof DiscountTreeNode) {
            // If this is a valid child drop ...
            if (isValidChildDrop((DiscountTreeNode) fromNode)) {
                prepareDropData(snapTree, fromNode);
                return true;
            } else {
                PricingCenterUtils.showErrorDialog(
                        snapTree, sBundle.getString("snaptree.dealDiscountMismatch.message"));
            }
        }
        // Drops of any other node type are refused without a message.
        return false;
    }

    /**
     * Returns true if the given node is a child drop eligible.
     * @param fromNode the 'from' node
     * @return boolean
     */
    public boolean isValidChildDrop(DefaultMutableTreeNode fromNode) {
        // If this is a product drop ...
        if (fromNode instanceof ProductTreeNode) {
            return isValidProductChildDrop((ProductTreeNode)fromNode);
            
        } else if (fromNode instanceof DiscountTreeNode) {
            return (isValidDiscountChildDrop((DiscountTreeNode)fromNode));
            
        }
        return false;
        
    }
    
    /**
     * Returns true if the given Product is permitted type to be added to a deal.
     *
     * @param deal the deal
     * @param product the product to be added to the deal.
     * @return boolean true if permitted; false if not.
     */
    public boolean isProductPermitted(Deal deal,Product product) {
        boolean permitted = true;
        String  permValue = deal.getPermitted();
        // Case-insensitive match of the two permitted values. The product's value must be
        // non-null; a null deal value never matches, so the product is refused.
        if(!product.getPermitted().equalsIgnoreCase(permValue)) {
            permitted = false;
        }
        return permitted;
    }
    
        /**
     * Returns true if the given Discount is permitted type to be added to a deal.
     *
     * @param deal the deal
     * @param discount the discount to be added to the deal.
     * @return boolean true if permitted; false if not.
     */
    public boolean isDiscountPermitted(Deal deal,Discount discount) {
        boolean permitted = true;
        String  permValue = deal.getPermitted();
        // Same rule as isProductPermitted, applied to a discount.
        if(!discount.getPermitted().equalsIgnoreCase(permValue)) {
            permitted = false;
        }
        return permitted;
    }
    
    /**
     * Prepares the Data from the given nodes.
     * @param snapTree the snapshot tree
     * @param fromNode the node whose data object is a product or a discount.
     */
    public void prepareDropData(SnapshotTree snapTree, DefaultMutableTreeNode fromNode) {
        SnapshotTreeNodeData nodeData = (SnapshotTreeNodeData) fromNode.getUserObject();
        Object userObject = nodeData.getDataObject();
        
        // Data objects other than Product or Discount are ignored and no dialog opens.
        if (userObject instanceof Product) {
            // Product type
            prepareProductDropData(snapTree, (Product) userObject);
        } else if (userObject instanceof Discount) {
            // Discount type
            prepareDiscountDropData(snapTree, (Discount) userObject);
        }
    }
    
    /**
     * Displays the appropriate dialog window based on the type of object passed this method
     * @param snapTree the snapshot tree
     * @param userObject the object which represents the object type of which the dialog is to be
     *      displayed too.
     */
    public void displayDialog(SnapshotTree snapTree, Object userObject) {
        // Any other object, including a Deal, opens nothing.
        if (userObject instanceof DealProduct ) {
            DealProduct node = (DealProduct)userObject;
            displayDealProductDialog(node);
        } else if (userObject instanceof DealDiscount) {
            DealDiscount node = (DealDiscount)userObject;
            displayDealDiscountDialog(node);
            
        }
    }
    
    /**
     * Initializes this node.
     */
    private void init() {
        // Initialize resource strings
        if ( sBundle == null ) {
            // Shared by all nodes and loaded once, before the folder name and icons that read from
            // it.
            sBundle = PricingCenter.getInstance().getResourceBundle();
        }
        
        if (sDealRootName == null) {
            sDealRootName = sBundle.getString("snaptree.deals.name");
        }
        
        createIcon();
    }
    
    /**
     * Creates the icon to be used to represent this node.
     */
    private void createIcon() {
        // If we haven't created an icon yet ...
        if (sIcon == null) {
            // Create it now
            String iconImageFileName = sBundle.getString("pricingcenter.deal.icon");
            // Loaded once and shared by every deal node, marked or not.
            sIcon = new ImageIcon(PFCImage.getImage(ProductTreeNode.class, iconImageFileName));
        }
    }
    
     /**
     * Loads this node's children from the given deal.
     *
     * @param dataSource the deal which to get the data from.
     * @return the # of children loaded.
     */
    private int loadChildren(Deal dataSource) {
        // Products are inserted before discounts. With 2 products and 3 discounts, products take
        // indexes 0 and 1, discounts 2 to 4, and 5 is returned.
        int dealProd = dataSource.getDealProductCount();
        for (int i = 0; i < dealProd; i++) {
            DealProduct product = dataSource.getDealProduct(i);
            // Links each item back to its deal; drops onto a DealProduct node read the deal from
            // here.
            product.setDeal(dataSource);
            SnapshotTreeNodeData data = createUserObject(product);
            // Child nodes hold DealProduct or DealDiscount data, so their own getChildCount never
            // loads further.
            insert(new DealTreeNode(data), mNumChildren++);

        }

        int dealDisc = dataSource.getDealDiscountCount();
        for(int j  = 0; j < dealDisc; j++) {
            DealDiscount dDiscount = dataSource.getDealDiscount(j);
            dDiscount.setDeal(dataSource);
            SnapshotTreeNodeData data = createUserObject(dDiscount);
            insert(new DealTreeNode(data), mNumChildren++);
        }
        mIsLoaded = true;
        return mNumChildren;
    }
    
    private boolean isValidProductChildDrop(ProductTreeNode fromNode) {
        
        Product product = (Product) (((SnapshotTreeNodeData)fromNode.getUserObject()).getDataObject());
        Object userObject = (((SnapshotTreeNodeData)getUserObject()).getDataObject());
        
        // A product dropped on a DealProduct node is checked against that item's owning deal;
        // DealDiscount and folder nodes refuse it.
        if (userObject instanceof Deal) {
            return isProductPermitted(((Deal) userObject),product);
        }else if (userObject instanceof DealProduct) {
            return isProductPermitted(((DealProduct) userObject).getDeal(),product);
        } else {
            return false;
        }
        
    }
    
    private void prepareProductDropData(SnapshotTree snapTree, Product product) {        
        DealProduct node = new DealProduct();        
        
        Object userObject = (((SnapshotTreeNodeData)this.getUserObject()).getDataObject());
        
        if (userObject instanceof Deal) {
            // The new DealProduct is bound to this deal, or to the deal owning the DealProduct
            // dropped on, and takes the product's name; nothing else is filled before the dialog
            // opens.
            node.setDeal(((Deal) userObject));
            node.setProductName(product.getName());
        } else if (userObject instanceof DealProduct) {
            node.setProductName(product.getName());
            node.setDeal(((DealProduct) userObject).getDeal());
        }
        
        displayDialog(snapTree,node);
        
    }
    
    private void prepareDiscountDropData(SnapshotTree snapTree, Discount discount) {
        
        DealDiscount node = new DealDiscount();   
        
        // Reads the deal from this node, the drop target.
        DealTreeNode selectedNode = this;
        SnapshotTreeNodeData data = (SnapshotTreeNodeData) selectedNode.getUserObject();
        Object userObject = data.getDataObject();
        
        if (discount instanceof Discount) {
            // Only a selected Deal sets the deal; otherwise the new DealDiscount opens with just
            // the discount name.
            if (userObject instanceof Deal) {
                node.setDeal(((Deal) data.getDataObject()));
            }
            node.setDiscountName(discount.getName());
            
        }
        
        displayDialog(snapTree,node);
        
        
    }
    
    private void displayDealProductDialog(DealProduct node) {
        PricingCenter pc = PricingCenter.getInstance();
        // The dialog is built with the shared DealPropertyChangeListener.
        DealProductDialog dialog = (DealProductDialog)
        DialogFactory.getDialog(pc.getApplicationFrame(),
        DealProductDialog.class.getName(), DealPropertyChangeListener.getInstance());
        dialog.setData(node,false);
        dialog.setVisible(true);
        
    }
    
        
    private void displayDealDiscountDialog(DealDiscount node) {
        PricingCenter pc = PricingCenter.getInstance();
        DealDiscountDialog dialog = (DealDiscountDialog)
        DialogFactory.getDialog(pc.getApplicationFrame(),
        DealDiscountDialog.class.getName(), DealPropertyChangeListener.getInstance());
        dialog.setData(node,false);
        dialog.setVisible(true);
        
    }
    
    private boolean isValidDiscountChildDrop(DiscountTreeNode fromNode) {
        
        Discount discount = (Discount) (((SnapshotTreeNodeData)fromNode.getUserObject()).getDataObject());
        Object userObject = (((SnapshotTreeNodeData)getUserObject()).getDataObject());
        
        // Discounts may be dropped only onto a Deal node; DealProduct, DealDiscount and folder
        // nodes refuse them.
        if (userObject instanceof Deal) {
            return isDiscountPermitted(((Deal) userObject),discount);
        } else {
            return false;
        }
        
    }
    
}
