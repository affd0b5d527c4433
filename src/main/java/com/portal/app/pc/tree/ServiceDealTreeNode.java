package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.ServiceDeal;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Tree node for a ServiceDeal. getIcon casts the data object, so it must be a non-null
 * ServiceDeal.
 */
public class ServiceDealTreeNode extends SnapshotTreeNode
{  

    // Static variable to reuse the same image
    private static Icon sIcon = null;
	
	// Static variable to cache the resources for this tree node
	private static ResourceBundle sBundle = null;

    public ServiceDealTreeNode(SnapshotTreeNodeData neuData)
    {
        super(neuData);
        init();
    }

    /**
     * Creates a SnapshotTreeNodeData object for use with a ServiceDeal object.  
     *
     * @param   deal    ServiceDeal for which to create the SnapshotTreeNodeData object.
     * @return  A SnapshotTreeNodeData object for the given ServiceDeal.
     */
    public static SnapshotTreeNodeData createUserObject(ServiceDeal deal)
    {
        return new SnapshotTreeNodeData(deal.getDealName(), deal);    
    }

    /**
     * The label is used as given, not the deal's name.
     */
    public static SnapshotTreeNodeData createUserObject(String labelKey, ServiceDeal deal)
    {
        return new SnapshotTreeNodeData(labelKey, deal);    
    }

    /**
     * Overrides superclass method to return the name of the class that
     * should be instantiated as a dialog for this node.
     *
     * @return  <code>null</code>
     */
    public String getDialogClassName()
    {
        return null;
    }

	/**
	 * Returns the icon for this node's tree representation.  
	 *
	 * @return  The icon for this node's tree representation.
	 */
	public Icon getIcon()
	{
		Icon theIcon = null;
		SnapshotTreeNodeData dataNode = (SnapshotTreeNodeData) getUserObject();
		// Throws ClassCastException if the node was built with data that is not a ServiceDeal.
		ServiceDeal deal = (ServiceDeal) dataNode.getDataObject();
 		 //only required deals have an icon
		if (deal.getType() == 1)
			theIcon = sIcon;
		// Deals of any other type return null, so the renderer draws no icon for them.
		return theIcon;
	}

	public void setIconDeleteState(boolean deleteState)
	{
		//no-op 
	}

    /**
     * Overrides superclass method to indicate that ServiceDealTreeNode nodes
     * do not have child dialogs.
     *
     * @return  <code>false</code> since dialogs are not created for 
     * these nodes.
     */
    public boolean allowsChildDialogs()
    {
    	return false;
    }

    /**
     * Overrides superclass method to indicate that ServiceDealTreeNode nodes
     * do not have child dialogs and therefore no class name should be returned.
     *
     * @return  <code>null</code> since this node does not contain any children dialogs.
     */
    public String getChildDialogClassName()
    {
    	return null;
    }
	
	public String getToolTipText()
	{
		// Return null if necessary
		if (PricingCenter.getInstance().displayTreeToolTips() == false)
			return null;
			
		// Every service deal node shows the same tooltip text.
		return sBundle.getString("snaptree.planService.tooltip");
	}

	/////////////////////////////////////////////////////////////////////
	//
	// PRIVATE METHODS
	//
	/////////////////////////////////////////////////////////////////////
	/**
	 * Do any object initialization that should not be done in the constructor.
	 */
	private void init()
	{
		// load the cached resources
		if (sBundle == null)
		{
			// Loaded once on first construction and shared by all instances; createIcon depends on
			// it.
			sBundle = PricingCenter.getInstance().getResourceBundle();
		}
		createIcon();
	}

	/**
	 * Create the static icon.
	 */
	private void createIcon()
	{
		if (sIcon == null)
		{
			sIcon = new ImageIcon(PFCImage.getImage(ProductTreeNode.class, sBundle.getString("pricingcenter.requireddeal.icon")));
		}
	}
}
