package com.portal.app.pc.tree;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.product.ProductDialog;
import com.portal.app.pc.rateplan.RatePlanDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.EventData;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Product;
import com.portal.pricing.RatePlan;
import com.portal.pricing.RatePlanArray;
import com.portal.pricing.UsageMap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * RatePlanTreeNode represents the "RatePlan"-level node of the tree, used for
 * usage maps and the rate plan arrays attached to them.
 */
public class RatePlanTreeNode extends SnapshotTreeNode implements ChildDropNodeInterface
{
    // For saving of whether this node has loaded its children yet
    private boolean mIsLoaded = false;

    // For saving of the number of children of this node
    private int mNumChildren = 0;

    // For saving of the class's normal image icon
    private static Icon sRateIcon = null;

    // For caching pipeline event icon
    private static Icon sPipelineIcon = null;

    // Defined static resources
    private static ResourceBundle sBundle = null;


    /**
     * <p>
     * Constructor
     * </p>
	 *
     * @param data The node data
     **/
    public RatePlanTreeNode( SnapshotTreeNodeData data )
    {
        super( data );

        init();

    }

	/**
	  * <P>
	  * Sets the icon used for this node
	  * </P>
	  *
	  *  @param markForDelete
	  *    Boolean indicating if this node is marked for deletion		
	  **/
	 public void setIconDeleteState( boolean markForDelete )
	 {	
	 	// Nothing to do
     }


	/**     
	  * <p>
	  * Returns flag indicating if this node allows
	  * children dialogs to be displayed
	  * </p>
	  *
	  * @return True or False
	  **/
	public boolean allowsChildDialogs()
	{
		// Rate plan nodes open RatePlanDialog for their children.
		return true;
	}


	/**
	  * <p>
	  * Returns the class name of the dialog if
	  * appropriate
	  * </p>
	  *
	  * @return class name of dialog
	  **/
	public String getChildDialogClassName(){
        return RatePlanDialog.class.getName();
    }


    /**
     * <p>
     * Loads the rate plan children of the usage map on first call
     * </p>
	 *
     * @return the number of children
     **/
    public final int getChildCount()
    {
		// The rate plan arrays of a usage map are loaded on the first count, once. Nodes holding
		// other data always use the superclass count.
		if ( ! mIsLoaded )
		{
			SnapshotTreeNodeData data = (SnapshotTreeNodeData)this.getUserObject();
			Object obj = data.getDataObject();

			if  ( obj instanceof UsageMap )
			{
				setTreeWaitCursor();

				mNumChildren = loadChildren( (UsageMap)obj );

				setTreeNormalCursor();

				return mNumChildren;
			}
		}
		return super.getChildCount();
	}


    /**
     * <p>
     * Creates the user object for a rate plan node.
     * </p>
	 *
     * @param pRatePlan the rate plan whose name is displayed
     * @param pRatePlanAry the rate plan array
     * @param pUsageMap the owning usage map
     * @return SnapshotTreeNodeData user object
     **/
    public static SnapshotTreeNodeData createUserObject( RatePlan pRatePlan, RatePlanArray pRatePlanAry, UsageMap pUsageMap )
    {
        // The node shows the plan's name, holds the array as its data object and keeps the usage
        // map as its parent object.
        return new SnapshotTreeNodeData ( pRatePlan.getName(), pRatePlanAry, pUsageMap );
    }

	 /**
     * <p>
     * Creates the user object for the intermediate event nodes.
	 * 
	 *  @param pNodeName
	 *     This string will be the displayed node name
     * </p>
     * @return SnapshotTreeNodeData user object with the name, usage map and product
     **/
    public static SnapshotTreeNodeData createUserObject( String pNodeName, UsageMap pUsageMap, Product pProduct )
    {
        // Intermediate event nodes hold the usage map as data and the product as parent object.
        // isPipelineEvent and prepareDropData read the product from the parent object.
        return new SnapshotTreeNodeData ( pNodeName, pUsageMap, pProduct );
    }

    /**
     * <p>
     * Returns the ListTreeView dialog class name used for this node.
     * </p>
	 *
     * @return Dialog class name
     **/
    public String getDialogClassName()
    {
 		// isLeaf calls getChildCount, so this may trigger the lazy load. Leaves, the rate plan
 		// entries, open RatePlanDialog. Event nodes open ProductDialog.
 		if ( isLeaf() )
 		{
 			return getChildDialogClassName();	
 		}
		
        return ProductDialog.class.getName();
    }

	/**
     * <p>
	 * Returns the icon used for this node.
     * </p>
	 *
     * @return Image icon
     **/
    public Icon getIcon()
    {		
		// The parent is used without a null check, so the node must already be in a tree.
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) getParent();
		
		// A leaf gets no icon unless its parent is a ProductTreeNode or the root's first child.
		// isLeaf may trigger the lazy load.
		if ( (isLeaf() ) && 
				!(parent.equals(((DefaultMutableTreeNode)getRoot()).getChildAt(0))) && !(parent instanceof ProductTreeNode)) {
			return null;
		}
		if ( isPipelineEvent() )
		{
			return sPipelineIcon;
		}

		return sRateIcon;
    }
	
	

	/**
     * <p>
	 * Returns the tooltip text for this node.
     * </p>
	 *
     * @return Tool tip text
     **/
    public String getToolTipText()
    {
		if ( ! PricingCenter.getInstance().displayTreeToolTips() )
		{
			return null;
		}

		if ( isPipelineEvent() )
		{
			return sBundle.getString( "snaptree.pipeline.tooltip" );		
		}
		
		return sBundle.getString( "snaptree.rateplan.tooltip" );
    }

	/** 
	 * Prints the data from this node and its children.
	 **/
	public void getPrintableData( ArrayList pDataList, int pNodeLevel, int pIndentLevel, SnapshotTree pTree )
	{
		int indent = pIndentLevel;

		SnapshotTreeNodeData lNodeData = (SnapshotTreeNodeData)this.getUserObject();

		String dataLine = getIndentationString( indent );

		String label = PricingCenter.getInstance().getResourceBundle().getString( "print.label.rateplan" );

		dataLine = dataLine + label + " " + lNodeData.getName();

		pDataList.add( dataLine );

		// Children print one level deeper than this node's line.
		super.getPrintableData( pDataList, pNodeLevel, indent+1, pTree );
	}
	
	/**
     * <p>Executes drag and drop actions (while dialog is open)</p>
	 *
	 * @param pTree  The snapshot tree
	 * @param pSourceNode  The node that has been dropped on this one
	 *
	 * @return True if the drop was accepted
     **/
	public boolean executeChildDrop( SnapshotTree pTree, DefaultMutableTreeNode pSourceNode )
	{		
		boolean lIsMoveDrop = true;
		// Only rate plan nodes can be dropped here. Any other source is refused without a message.
		if ( pSourceNode instanceof RatePlanTreeNode )
		{
				if ( isValidChildDrop((RatePlanTreeNode)pSourceNode) )
				{
					prepareDropData( pTree, pSourceNode );
					return true;
				}
				else
				{ 
                PricingCenterUtils.showErrorDialog( pTree, sBundle.getString( "snaptree.dealProductMismatch.message" ) );
				lIsMoveDrop = false;
				}
		}
		else
		{
			return false;
		}
		return lIsMoveDrop;
	}
	
	/**
	  * <p>
	  * Verifies logic for each type of allowed child drop
	  * on this node.
	  * </p>
	  *
	  * @param pSourceNode  The node that has been dropped on this one
	  *
	  * @return True if it is ok to add the dropped node, False otherwise
	  **/
	public boolean isValidChildDrop( DefaultMutableTreeNode pSourceNode )
	{
			if ( ! ( pSourceNode instanceof RatePlanTreeNode ) )
			{			
					return false;				
			}
		//Products are not available to drag/drop on a rateplan
		return true;
	}
	
	/**
	  * <p>
	  * Applies the data of a node dropped on this one.
	  * </p>
	  *
	  * @param pTree  The snapshot tree
	  * @param pSourceNode  The node that has been dropped on this one
	  **/
	public void prepareDropData( SnapshotTree pTree, DefaultMutableTreeNode pSourceNode )
	{
		SnapshotTreeNodeData lData = (SnapshotTreeNodeData)pSourceNode.getUserObject();
		Object obj =  lData.getDataObject();
		// A dropped rate plan array updates the tree only when this node holds an array or a usage
		// map. Otherwise nothing happens.
		if ( obj instanceof RatePlanArray )
		{
			RatePlanArray sourceRatePlanAry = (RatePlanArray)obj;
			SnapshotTreeNodeData targetNodeData = (SnapshotTreeNodeData)this.getUserObject();
			Object targetObject = targetNodeData.getDataObject();
			if  (( targetObject instanceof RatePlanArray ) || ( targetObject instanceof UsageMap ))
			{
					ListTreeView lListTreeView = null;	
					lListTreeView = PricingCenter.getInstance().getActiveTreeView();
					lListTreeView.setIsDirty( true );
					pTree.updateRatePlanNode( sourceRatePlanAry );
				return;
			}
		}
		else if ( obj instanceof UsageMap )
		{
			UsageMap sourceMap = (UsageMap)obj;
			SnapshotTreeNodeData targetNodeData = (SnapshotTreeNodeData)this.getUserObject();
					// This map is read from the dropped node's data, so it is the same object as
					// sourceMap.
					UsageMap targetMap = (UsageMap)lData.getDataObject(); 
				// Only a node whose parent object is a Product, which is set by the event-node
				// createUserObject, takes a dropped map.
				if ( ! ( targetNodeData.getParentObject() instanceof Product ) )
				{
					return;
				}
				Product product = (Product)targetNodeData.getParentObject();
				
				//Check if the eventType is prohibited on this product's service tag
				int mapCount = product.getUsageMapCount();
				String eventDesc = PricingCenterUtils.getEventDescription( targetMap , product );
				if ( eventDesc.length()==0)
				{
					Object[] messageArguments = new Object[2];
					messageArguments[0] = targetMap.getEventType();
					messageArguments[1] = product.getPermitted();
					String message = MessageFormat.format( sBundle.getString( 
							"snaptree.invalidService.message" ), messageArguments);
					PricingCenterUtils.showErrorDialog( pTree, message);
					return;
				}
				// Each existing usage map is then checked for the same event type.
				for ( int i=0; i < mapCount; i++ )
				{
					UsageMap usageMap = (UsageMap)product.getUsageMap(i);										
					String eventtype = usageMap.getEventType();	
					if ( eventtype.equals(sourceMap.getEventType()))
					{
						Object[] messageArguments = new Object[1];
						messageArguments[0] = eventDesc;
						String message = MessageFormat.format( sBundle.getString( 
							"snaptree.eventMapped.message" ), messageArguments);
						
                PricingCenterUtils.showErrorDialog( pTree, message);
						return;
				
					}
					
				}
	
				// Mark the view dirty and hand the tree the updated product only after every check
				// has passed.
				product.addUsageMap(sourceMap);
				/* Replace Product that was updated in the treeNode area and make sure we set it dirty as well */
				ListTreeView lListTreeView = null;	
				lListTreeView = PricingCenter.getInstance().getActiveTreeView();
				lListTreeView.setIsDirty( true );
				pTree.setProductNode(product);
		}				
		
	}
	
	/**
     * <p>
     * Method to display the dialog.
     * </p>
	 *
     * @param pTree The snapshot tree
     * @param obj The object for the dialog
	 * 
     */
	public void displayDialog( SnapshotTree pTree, Object obj )
    {
		// Nothing to do, here
    }

    /**
     * Initializes the icon and bundle for this object.
     **/
    private void init()
    {
 		// The bundle is static and must be set before createIcons reads the icon names from it.
 		if ( sBundle == null )
		{
			sBundle = PricingCenter.getInstance().getResourceBundle();
		}

		//Load the icons.
		createIcons();

    }

	/**
	  * Method just to initialize the icons.
	  **/	
	private void createIcons()
	{
		// Both icons are static and loaded once, by the first node built.
		if ( sRateIcon == null )
		{
			// Load the icon.
			sRateIcon = new ImageIcon( PFCImage.getImage( RatePlanTreeNode.class,
						sBundle.getString( "pricingcenter.eventmap.icon" ) ) );
		}

		if ( sPipelineIcon == null )
		{
			// Load the icon.
			sPipelineIcon = new ImageIcon( PFCImage.getImage( RatePlanTreeNode.class,
							sBundle.getString( "pricingcenter.pipeline.icon" ) ) );
		}
	}

	/**
	  * Method to cause to load all of its children.
	  *
	  * @return The number of children to add
	  **/	
	private int loadChildren( UsageMap pUsageMap )
	{
		int rateplanaryCount = pUsageMap.getRatePlanListCount();

		for ( int jj = 0; jj < rateplanaryCount; jj++ )
		{
			// Each array is shown by its first plan, so every array must hold at least one plan.
			RatePlanArray rateplanaray = pUsageMap.getRatePlanAt( jj );

			RatePlan rateplan = rateplanaray.getRatePlan( 0 );

			// Arrays are appended in list order, with indices 0, 1, 2 and so on, unlike
			// ProductTreeNode, which inserts at the front.
			insert( new RatePlanTreeNode( createUserObject(
						rateplan, rateplanaray, pUsageMap ) ), mNumChildren++ );
		}

		mIsLoaded = true;

		return mNumChildren;
		
	}

	/**
	  * Method to tell whether this event is a pipeline type or not.
	  *
	  * @return Boolean value indicating if it is a pipeline event
	  **/	
	private boolean isPipelineEvent()
	{
		SnapshotTreeNodeData nodeData = (SnapshotTreeNodeData)this.getUserObject();
		Object obj = nodeData.getDataObject();

		if ( obj instanceof UsageMap )
		{
			Object parentObj = nodeData.getParentObject();

			if ( parentObj instanceof Product )
			{
				// Only usage-map nodes under a product are looked up. The event type is resolved
				// in the active bucket, and missing event data counts as not pipeline.
				ListBucket listBkt = PricingCenter.getInstance().getActiveBucket();
				Product product = (Product)parentObj;			 
				listBkt.getService(product.getPermitted());
				EventData eventData = listBkt.getEventData( ((UsageMap)obj).getEventType() );
				if (  eventData != null && eventData.isPipeLineEvent() )
				{
					return true;
				}
			}
		}

		return false;
	}
}
