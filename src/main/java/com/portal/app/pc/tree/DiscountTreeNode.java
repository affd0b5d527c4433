package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.discount.DiscountDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.Discount;
import com.portal.pricing.DiscountUsageMap;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This is a discount tree node class that has been designed so that it is 
 * able to lazy load Discounts. The only data that is extracted immediately is the node name.
 */
public class DiscountTreeNode 
    extends SnapshotTreeNode
    implements ChildDropNodeInterface
{
	/**
	 * Set once the usage-map children have been inserted. After that, getChildCount defers to the
	 * superclass, which counts the nodes actually inserted.
	 */
	private boolean mIsLoaded = false;
	private int mNumChildren = 0;
	
	/**
	 * Icons, the discount folder name and the bundle are static, so every discount node shares
	 * them. init fills them on the first construction.
	 */
	private static Icon sIcon = null;
	/**
	 * Stays null until some node calls setIconDeleteState(true).
	 */
	private static Icon sDeleteIcon = null;
	private static String sDiscountRootName = null;

	private static ResourceBundle sBundle = null;
		
    /**
     * Constructs this class from the given SnapshotTreeNodeData
     * @param nodeData
     */
    public DiscountTreeNode(SnapshotTreeNodeData nodeData)
    {
        super(nodeData);
        // Runs after super so that the user object is already set. It loads the shared bundle
        // before anything reads a resource key.
        init();       
    }
    
    
    ///////////////////////////////////////////////////////////////
    //  Methods from SnapshotTreeNode abstract class
    ///////////////////////////////////////////////////////////////
     
 	/**  
      * Gets the number of children for this node.  The children are 
      * loaded the first time this method is called.
      * @return the number of children under this Node.
      */
     public final int getChildCount() 
     {
         // Loading happens on the first call only. isLeaf in getIcon also ends up here, because
         // DefaultMutableTreeNode.isLeaf tests getChildCount() == 0, so painting a node can
         // trigger the load.
         if (!mIsLoaded) 
     	{
     		// The user object must be a SnapshotTreeNodeData, or this cast throws
     		// ClassCastException.
     		Object nodeData = ((SnapshotTreeNodeData)getUserObject()).getDataObject();
            // Name-only nodes from createUserObject(String) carry no Discount, so they never load
            // and report the superclass count.
            if ((nodeData != null) && (nodeData instanceof Discount))
     		{
     			// The tree shows a wait cursor while the usage maps are turned into child nodes.
     			setTreeWaitCursor();
     			
     			Discount discount = (Discount)nodeData;
     			int childCount = loadChildren(discount);
     							
     			setTreeNormalCursor();
     			
     			return childCount;
     		}
     	}
 
         // This path covers nodes that are already loaded and nodes whose data is not a Discount.
         return super.getChildCount();
     }
     
     /**
      * Construct a User Object from a name string
      * @param name
      * @return SnapshotTreeNodeData
      */
     static public SnapshotTreeNodeData createUserObject(String name) 
     {
         SnapshotTreeNodeData treeNodeData = new SnapshotTreeNodeData(name);
         return treeNodeData;
     }
     
     /**
      * Construct a User Object from a Discount
      * @param discount
      * @return SnapshotTreeNodeData
      */
     static public SnapshotTreeNodeData createUserObject(Discount discount) 
     {
         SnapshotTreeNodeData treeNodeData = new SnapshotTreeNodeData(discount.getName(),discount);
         return treeNodeData;
     }
     
     /**
      * Construct a User Object from a DiscountUsageMap
      * @param usageMap
      * @return SnapshotTreeNodeData
      */
     static public SnapshotTreeNodeData createUserObject(DiscountUsageMap usageMap) 
     {
         // A node built from a usage map is labelled with the discount model name, not the event
         // type.
         SnapshotTreeNodeData treeNodeData = new SnapshotTreeNodeData(usageMap.getDiscountModelName(),usageMap);
         return treeNodeData;
     }
     
	/**
	 * Get the Discount Dialog Class Name
	 * @return String
	 */
	public String getDialogClassName()
	{
		return DiscountDialog.class.getName();
	}
	/**
	 * Gets the icon associated with this node
	 * @return Icon
	 */
	public Icon getIcon()
	{
		Icon icon = null;
 
		// The tests run in this order, and the first match wins. A child of the root gets the
		// discount icon. Next, a leaf that is neither under the root's first child nor under a
		// folder named sDiscountRootName gets no icon, even if it is marked for delete. Only then
		// does the delete mark decide.
		if((getParent() != null) && getParent().equals((DefaultMutableTreeNode)getRoot()))
		{
			icon = sIcon;
		}
		else if((isLeaf() == true) && 
			   ((getParent() == null) || 
			    (!getParent().equals((DefaultMutableTreeNode)getRoot().getChildAt(0)) && !getParent().toString().equals(sDiscountRootName))))				//  Detail folder node- no icon
		{
			icon = null;
		}
		else if(isMarkedForDelete()) 
		{
			// This is null if the node was marked for delete without going through
			// setIconDeleteState(true).
			icon = sDeleteIcon;
		}
		else
		{
			icon = sIcon;
		}		   
		
		return icon;
 	}

	/**
	 * Sets the icon state depending on the given delete flag
	 * @param deleteFlag
	 */
	public void setIconDeleteState(boolean deleteFlag) 
	{	
		setMarkedForDelete(deleteFlag);

        // The delete icon is loaded the first time any discount node is marked, then reused by all
        // of them.
        if (deleteFlag == true && sDeleteIcon == null)
        {
            // Relies on sBundle, which the constructor's init already set.
            sDeleteIcon = new ImageIcon(PFCImage.getImage(DiscountTreeNode.class,sBundle.getString("pricingcenter.markdiscount.icon")));         
        }
	}
	 
	/**
	 * Allows child dialogs
	 * @return boolean
	 */
	public boolean allowsChildDialogs()
	{
		return true;
	}
	
	/**
	 * Gets the child dialog class name
	 * @return String
	 */
	public String getChildDialogClassName()
	{
		return null;
	}
	
     /**
      * Gets the tool tip text for this node
      * @return String
      */
     public String getToolTipText()
     {
        // When tree tooltips are turned off in the application, this returns null.
        if(!PricingCenter.getInstance().displayTreeToolTips())
            return null;
            
        return sBundle.getString("snaptree.discount.tooltip");
     }

    /**
     * Get Printable Data for the Discount tree node
     */
	public void getPrintableData(ArrayList printData, int rows, int tab, SnapshotTree snapTree) 
	{
		Discount discount;
        String formatStr;
        String formatItem;
        String formatValue;

        Object nodeDataObj = ((SnapshotTreeNodeData)getUserObject()).getDataObject();

        //  Set tab to next the child level
        tab++;
        String indentStr = getIndentationString(tab);

        //  Add Discount Name
        if (nodeDataObj instanceof Discount)
        {
            discount = (Discount)nodeDataObj;

            formatStr = sBundle.getString("print.label.discount");
            formatValue = discount.getName();
            formatItem = indentStr + formatStr + " " + formatValue;
            printData.add(formatItem);

            //  Set tab to next the child level - discount fields
            tab++;
            String discountStr = getIndentationString(tab);

            formatStr = sBundle.getString("common.label.description");
            formatValue = discount.getDescription();
            formatItem = discountStr + formatStr + " " + formatValue;
            printData.add(formatItem);

           	formatStr = sBundle.getString("discount.general.type");
            formatValue = discount.getType();
            formatItem = discountStr + formatStr + " " + formatValue;
            printData.add(formatItem);

            //  Add mode
           	formatStr = sBundle.getString("print.label.mode");
            // Mode is printed as its raw integer value.
            formatValue = Integer.toString(discount.getMode());
            formatItem = discountStr + formatStr + " " + formatValue;
            printData.add(formatItem);
           
           	//  Add priority
           	formatStr = sBundle.getString("common.label.priority");
            formatValue = discount.getPriority().toString();
            formatItem = discountStr + formatStr + " " + formatValue;
            printData.add(formatItem);

            //  Set tab to the next - start/end date
            tab++;
            String dateStr = getIndentationString(tab);

	        //  Add start date
        	formatStr = sBundle.getString("print.label.start");
			formatValue = PricingCenterUtils.getFormatedStartDate(discount.getStartDate());
            formatItem = dateStr + formatStr + " " + formatValue;
            printData.add(formatItem);

	        //  Add end date
        	formatStr = sBundle.getString("print.label.end");
			formatValue = PricingCenterUtils.getFormatedEndDate(discount.getEndDate());
            formatItem = dateStr + formatStr + " " + formatValue;
            printData.add(formatItem);

	        //  Add purchase quantity 
        	formatStr = sBundle.getString("discount.detail.purQty.header");
            // A header line with no value. Its minimum and maximum follow one level deeper.
            formatItem = dateStr + formatStr;
            printData.add(formatItem);

            //  Set tab to the next - purchase quantity
            tab++;
            String qtyStr = getIndentationString(tab);

       		formatStr = sBundle.getString("print.label.minimum");
			formatValue = PricingCenterUtils.getFormattedMin(discount.getPurchaseMin());
            formatItem = qtyStr + formatStr + " " + formatValue;
            printData.add(formatItem);

       		formatStr = sBundle.getString("print.label.maximum");
			formatValue = PricingCenterUtils.getFormattedMax(discount.getPurchaseMax());
            formatItem = qtyStr + formatStr + " " + formatValue;
            printData.add(formatItem);

            //  Set back to discount fields tab
            tab--;
            String qtyHdrStr = getIndentationString(tab);

            //  Add own quantity header
       		formatStr = sBundle.getString("discount.detail.ownQty.header");
            formatItem = qtyHdrStr + formatStr;
            printData.add(formatItem);

            //  Set tab to the next - own quantity
            tab++;
            String ownQtyStr = getIndentationString(tab);

       		formatStr = sBundle.getString("print.label.minimum");
			formatValue = PricingCenterUtils.getFormattedMin(discount.getOwnMin());
            formatItem = ownQtyStr + formatStr + " " + formatValue;
            printData.add(formatItem);

       		formatStr = sBundle.getString("print.label.maximum");
			formatValue = PricingCenterUtils.getFormattedMax(discount.getOwnMax());
            formatItem = ownQtyStr + formatStr + " " + formatValue;
            printData.add(formatItem);
        }

        //  The child nodes are printed with the tab set back by two levels
        tab = tab - 2;

        //  Add the discount folder child nodes
        super.getPrintableData(printData,rows,tab,snapTree);
	}

	/**
	 * Child Drop does nothing at the Discount level
	 * @param snapTree
	 * @param childDropNode
	 * @return boolean
	 */
	public boolean executeChildDrop(SnapshotTree snapTree, DefaultMutableTreeNode childDropNode)
	{
		// Nothing can be dropped onto a discount node.
		return false;
	}
	
	/**
	 * This child does nothing at the Discount level
	 * @param targetNode
	 * @return boolean
	 */
	public boolean isValidChildDrop(DefaultMutableTreeNode targetNode)
	{
	    // Rejecting every target keeps drops away from discount nodes.
	    return false;
	}
	
	/**
	 * Prepares for Child Drop - does nothing at the Discount level
	 * @param snapTree
	 * @param cloneNode
	 */
	public void prepareDropData(SnapshotTree snapTree, DefaultMutableTreeNode cloneNode)
	{
   	}

	/**
	 * Display Dialog - does not do anything at the discount level
	 */	
	public void displayDialog(SnapshotTree snapTree, Object root)
	{
	}

//////////////////////////////////////////////////////////////////////
// Private/Helper methods
//////////////////////////////////////////////////////////////////////
    /**
     * Perform tasks that are needed to initialize this class
     */
    private void init()
    {
		// The bundle must be loaded before the folder name and icon lookups below, since both read
		// keys from it.
		if(sBundle == null)
			sBundle = PricingCenter.getInstance().getResourceBundle();
		//  Check to see if there is a discount folder name
        if (sDiscountRootName == null)
        {
            // getIcon compares parent names against this to recognise children of the discount
            // folder.
            sDiscountRootName = sBundle.getString("snaptree.discount.name");
        }
		createIcon();
    }

	/**
	 * Create Icon to be used for the Discount Tree node
	 */
	private void createIcon()
	{    
		// Create and cache Icon for other nodes		 
		if (sIcon == null)  
		{
			// Loaded once from the bundle's icon key and shared by all discount nodes.
			sIcon = new ImageIcon(PFCImage.getImage(DiscountTreeNode.class,sBundle.getString("pricingcenter.discount.icon"))); 
		}
	}

	/**
	 * Loads the child nodes of this node
	 */
	private int loadChildren(Discount discount) 
	{
		//  Add usage map node to discount        
        int buckets = discount.getUsageMapCount();
        // Each iteration inserts at index 0, so the child order ends up reversed. For example,
        // maps A, B, C appear as C, B, A.
        for (int b=0; b < buckets; b++)
        {
     		DiscountUsageMap usageMap = discount.getUsageMap(b);
     		addUsageMapNodes(discount.getName(), usageMap, discount);
        }
		// The node is marked loaded even when the discount has no usage maps, so the lookup is
		// never repeated.
		mIsLoaded = true;
		mNumChildren = super.getChildCount();
		return mNumChildren;
	}
	 
	/** 
	 * Add a node for the given usage map at the top of this node.
	 * 
	 * @param folderString
	 * @param usageMap
	 * @param discount
	 */ 
	public void addUsageMapNodes(String  folderString, DiscountUsageMap usageMap, Discount discount) 
	{
		// The event type becomes the node's label.
		String sponsorship = usageMap.getEventType();
		// The discount is passed along as the parent object of the usage-map node.
		SnapshotTreeNodeData treeNodeData = DiscountUsageMapTreeNode.createUserObject(sponsorship,usageMap, discount);
		DiscountUsageMapTreeNode usageMapTreeNode = new DiscountUsageMapTreeNode(treeNodeData);    		
		// Inserting at index 0 puts the most recently added map at the top of this node.
		insert(usageMapTreeNode,0);  		        
	}
}
