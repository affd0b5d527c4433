package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.discount.DiscountDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.Discount;
import com.portal.pricing.DiscountUsageMap;
import com.portal.pricing.EventData;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This is a Discount Usage Map tree node class that has been designed so that it is 
 * able to lazy load its children. The only data that is extracted immediately is the node name.
 */
public class DiscountUsageMapTreeNode 
    extends SnapshotTreeNode
{
	/**
	 * Set after the single model-name child has been inserted. Later counts come from the
	 * superclass.
	 */
	private boolean mIsLoaded = false;
	private int mNumChildren = 0;
	
 	/**
 	 * Both icons are static and are created on the first construction through init.
 	 */
 	private static Icon sRateIcon = null;       
	private static Icon sPipelineIcon = null;       

	private static ResourceBundle sBundle = null;
		
    /**
     * Constructs this class from the given SnapshotTreeNodeData
     * @param nodeData
     */
    public DiscountUsageMapTreeNode(SnapshotTreeNodeData nodeData)
    {
        super(nodeData);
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
         // The first call creates the model-name child. isLeaf also calls getChildCount, so
         // getIcon and getDialogClassName can trigger this load.
         if (!mIsLoaded) 
     	{
     		Object nodeData = ((SnapshotTreeNodeData)getUserObject()).getDataObject();
     
     		// The model-name child is built from a name only, so it never loads and stays a leaf.
     		if ((nodeData != null) && (nodeData instanceof DiscountUsageMap))
     		{
     			setTreeWaitCursor();
     			
     			DiscountUsageMap discountUsageMap = (DiscountUsageMap)nodeData;
     			int childCount = loadChildren(discountUsageMap);
     							
     			setTreeNormalCursor();
     			
     			return childCount;
     		}
     	}
 
         return super.getChildCount();
     }
     
     /**
      * Construct a User Object from an event type, usage map and discount
      * @param event
      * @param usageMap
      * @param discount
      * @return SnapshotTreeNodeData
      */
     static public SnapshotTreeNodeData createUserObject(String event, DiscountUsageMap usageMap, Discount discount) 
     {
         // The event type is the label and the usage map is the data. The discount is kept as the
         // parent object.
         SnapshotTreeNodeData treeNodeData = new SnapshotTreeNodeData(event,usageMap,discount);
         return treeNodeData;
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
	 * Get the Discount Usage Map Dialog Class Name
	 * @return String
	 */
	public String getDialogClassName()
	{
		//  Determine if this node is a model name or details node
		if(isLeaf())
			return getChildDialogClassName();
		else
			return DiscountDialog.class.getName();
	}
	/**
	 * Gets the icon associated with this node
	 * @return Icon
	 */
	public Icon getIcon()
	{
		Icon icon = null;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)getParent();
 
		// A leaf that is neither under the root's first child nor directly under a
		// DiscountTreeNode gets no icon. The model-name child under a usage-map node is such a
		// leaf.
		if((isLeaf() == true) && 
		  !(parent.equals((DefaultMutableTreeNode)getRoot().getChildAt(0))) && !(parent instanceof DiscountTreeNode)) 
		{
			icon = null;
		}
		else if(isPipelineEvent())
		{
	    	// A name-only node is never treated as a pipeline event, so it falls through to the
	    	// rate icon.
	    	icon = sPipelineIcon;
		}
		else
		{
    		icon = sRateIcon;
		}		 
		return icon;
 	}	
	/**
	 * Sets the icon state depending on the given delete flag
	 * @param deleteFlag
	 */
	public void setIconDeleteState(boolean deleteFlag) 
	{	
		//  Marking for delete is not supported at this level.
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
		return DiscountDialog.class.getName();
	}
	
     /**
      * Gets the tool tip text for this node
      * @return String
      */
     public String getToolTipText()
     {
        if(!PricingCenter.getInstance().displayTreeToolTips())
            return null; 
            
        // Pipeline maps get their own tooltip. Every other node, including name-only ones, gets
        // the sponsorship text.
        if (isPipelineEvent())
        {
            return sBundle.getString("snaptree.pipeline.tooltip");
        }

        return sBundle.getString("snaptree.sponsorship.tooltip");
     }

    /**
     * Get Printable Data for the Discount Usage Map tree node
     */
	public void getPrintableData(ArrayList printData, int rows, int tab, SnapshotTree snapTree) 
	{
		DiscountUsageMap discountUsageMap;
        String formatStr;
        String formatItem;
        String formatValue;

        Object nodeDataObj = ((SnapshotTreeNodeData)getUserObject()).getDataObject();
        // Worked levels for an entry tab of 2: event line at 2, model, snowball and flags at 3,
        // child nodes at 4.
        String indentStr = getIndentationString(tab);

        //  Add usage map fields
        if (nodeDataObj instanceof DiscountUsageMap)
        {
            discountUsageMap = (DiscountUsageMap)nodeDataObj;

            formatStr = sBundle.getString("discount.usagemap.col.event");
            formatValue = discountUsageMap.getEventType();
            // This class appends the ": " separator itself after each label.
            formatItem = indentStr + formatStr + ":" + " " + formatValue;
            printData.add(formatItem);

            //  Set tab to next the child level - usage map fields
            tab++;
            String indentStr2 = getIndentationString(tab);

            formatStr = sBundle.getString("discount.usagemap.col.model");
            formatValue = discountUsageMap.getDiscountModelName();
            formatItem = indentStr2 + formatStr + ":" + " " + formatValue;
            printData.add(formatItem);

            formatStr = sBundle.getString("discount.usagemap.col.snowball");
            // Snowball is printed through the yes/no formatter rather than as true or false.
            formatValue = PricingCenterUtils.getFormattedBoolYN(discountUsageMap.isSnowball());
            formatItem = indentStr2 + formatStr + ":" + " " + formatValue;
            printData.add(formatItem);

            formatStr = sBundle.getString("discount.usagemap.col.flags");
            // Flags are printed as a plain decimal integer.
            formatValue = new Integer(discountUsageMap.getFlags()).toString();
            formatItem = indentStr2 + formatStr + ":" + " " + formatValue;
            printData.add(formatItem);
        }

        //  Add the child nodes
        super.getPrintableData(printData,rows,tab+1,snapTree);
	}

//////////////////////////////////////////////////////////////////////
// Private/Helper methods
//////////////////////////////////////////////////////////////////////
    /**
     * Perform tasks that are needed to initialize this class
     */
    private void init()
    {
		if(sBundle == null)
			sBundle = PricingCenter.getInstance().getResourceBundle();
		// Both icons are created here, so they exist before the first getIcon call.
		createIcons();
    }

	/**
	 * Create Icons to be used for the Discount Usage Map Tree nodes
	 */
	private void createIcons()
	{    
		// Create and cache Icon for nodes		 
		if (sRateIcon == null)  
		{
			sRateIcon = new ImageIcon(PFCImage.getImage(DiscountUsageMapTreeNode.class,sBundle.getString("pricingcenter.eventmap.icon"))); 
		}
		if (sPipelineIcon == null)
		{
			sPipelineIcon = new ImageIcon(PFCImage.getImage(DiscountUsageMapTreeNode.class,sBundle.getString("pricingcenter.pipeline.icon"))); 
		}
	}

	/**
	 * Determines whether the event of this usage map is a pipeline event
	 */
	private boolean isPipelineEvent()
	{
		//  Maps are Pipeline types depending on event types.
		Object nodeData = ((SnapshotTreeNodeData)getUserObject()).getDataObject();
		if (nodeData instanceof DiscountUsageMap)
		{
			DiscountUsageMap usageMap = (DiscountUsageMap)nodeData;
			// Looked up in whichever bucket is active at the time of the call. Missing event data
			// counts as not a pipeline event.
			EventData eventData = PricingCenter.getInstance().getActiveBucket().getEventData(usageMap.getEventType());
			if((eventData != null) && eventData.isPipeLineEvent())
				return true;
		}
		return false;
	}

	/**
	 * Loads the child nodes of this node
	 */
	private int loadChildren(DiscountUsageMap discountUsageMap) 
	{
		//  Add discount model name as the child
		String discountModel = discountUsageMap.getDiscountModelName();
		
		// The only child is a name-only node carrying the discount model name, so it never loads
		// children of its own.
		SnapshotTreeNodeData treeNodeData = DiscountUsageMapTreeNode.createUserObject(discountModel);
		DiscountUsageMapTreeNode usageMapTreeNode = new DiscountUsageMapTreeNode(treeNodeData);    		
		// Inserts at index 0 and leaves mNumChildren at 1, which is the count returned.
		insert(usageMapTreeNode,mNumChildren++);  		        

		mIsLoaded = true;
		return mNumChildren;
	}
}
