package com.portal.app.pc.tree;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.product.ProductDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.Deal;
import com.portal.pricing.DealProduct;
import com.portal.pricing.Product;
import com.portal.pricing.RatePlan;
import com.portal.pricing.UsageMap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * ProductTreeNode represents the "Product"-level node of the tree.
 */
public class ProductTreeNode extends SnapshotTreeNode
	implements ChildDropNodeInterface
{

    /**
      * <P>
      *Method to initialize the ResourceBundle and icon.
      **/
    private void init()
    {
 		// The bundle is static and fetched only by the first node built. It must be set before
 		// createIcon runs, because createIcon reads the icon name from it.
 		if ( sBundle == null )
		{
			sBundle = PricingCenter.getInstance().getResourceBundle();
		}

		//Load icon.
		createIcon();

    }

    // For saving of whether this product has loaded its children yet
    private boolean mIsLoaded = false;

    // For saving of the number of children of this node
    private int mNumChildren = 0;

    // For saving of the class's icon
    private static Icon sIcon = null;

    // Icon for nodes marked for deletion
    private static Icon sDeleteIcon = null;

    // Defined static resources
    private static ResourceBundle sBundle = null;


    /**
      *     Constructor
      *
      *      @param data The node data
      **/
    public ProductTreeNode( SnapshotTreeNodeData data )
    {
        super( data );
		
        init();
		
    }
	
    public final int getChildCount()
    { 
		// Children are built lazily, on the first count, and only when the node holds a Product.
		// loadChildren then sets mIsLoaded, so later calls go to the superclass. Nodes holding any
		// other object always use the superclass count.
		if ( ! mIsLoaded )
		{
			SnapshotTreeNodeData data = (SnapshotTreeNodeData)this.getUserObject();
			Object obj = data.getDataObject();

			if ( obj instanceof Product )
			{
				Product product = (Product)obj;

				// The wait cursor covers the time spent turning every usage map into tree nodes.
				setTreeWaitCursor();

				mNumChildren = loadChildren( product );

				setTreeNormalCursor();

				// The first call returns the count read back from the inserted nodes, since some
				// usage maps add no node.
				return super.getChildCount();
			}
		}
		return super.getChildCount();
	}

    /**
     * Creates the user object for a node with only a name.
     * @param dealName the name of the node
     * @return SnapshotTreeNodeData user object with just the name
     **/
    public static SnapshotTreeNodeData createUserObject( String dealName )
    {
        // This user object carries a name but no data object, so the Product-specific branches in
        // this class skip such nodes.
        return new SnapshotTreeNodeData ( dealName );
    }

	/**
     * <p>
     * Method to create the Product user object.
     * </p>
	 *
     * @param prod  Contains the data for this product
	 *
     * @return SnapshotTreeNodeData user object with the product and its name
     **/
    public static SnapshotTreeNodeData createUserObject( Product prod )
    {
        // The display name is taken from the product, so prod must not be null.
        return new SnapshotTreeNodeData( prod.getName(), prod );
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
        return ProductDialog.class.getName();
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
		// Tree tooltips can be switched off as a whole. Returning null shows no tooltip.
		if ( ! PricingCenter.getInstance().displayTreeToolTips() )
		{
			return null;
		}

		// A node of this class may hold a RatePlan instead of a Product, and then it gets the rate
		// plan tooltip.
		if ( ((SnapshotTreeNodeData)this.getUserObject()).getDataObject() instanceof RatePlan )
		{
        	return sBundle.getString( "snaptree.rateplan.tooltip" );
		}

        return sBundle.getString( "snaptree.product.tooltip" );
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
		// sDeleteIcon is loaded only by setIconDeleteState(true), so it stays null until some node
		// has been marked through that method.
		if(isMarkedForDelete()){
				return sDeleteIcon;
		}
		else{
				return sIcon;
		}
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
		// The flag is set first. The delete icon is static and is loaded once, on the first mark,
		// for all product nodes.
		setMarkedForDelete(markForDelete);
		if(markForDelete && sDeleteIcon == null){
			ResourceBundle lBundle = PricingCenter.getInstance().getResourceBundle();
			// Load the delete icon.
			sDeleteIcon = new ImageIcon(PFCImage.getImage(ProductTreeNode.class,
			lBundle.getString("pricingcenter.markproduct.icon")));
		}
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
		// Product nodes never open child dialogs, which is why getChildDialogClassName returns
		// null.
		return false;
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
        return null;
    }

	/** 
	 * Prints the data from this node and its children.
	 **/
	public void getPrintableData( ArrayList pDataList, int pNodeLevel, int pIndentLevel, SnapshotTree pTree )
	{
		ResourceBundle lBundle = PricingCenter.getInstance().getResourceBundle();
		int indent = pIndentLevel;

		SnapshotTreeNodeData lNodeData = (SnapshotTreeNodeData)this.getUserObject();
		Object obj = lNodeData.getDataObject();

		// Detail lines are printed only for Product data. Children are printed in every case.
		if ( obj instanceof Product )
		{
			Product lProduct = (Product)obj;

			// Product name label line
			String lIndent = getIndentationString( indent );
			String label = lBundle.getString("print.label.product");
			String data = lProduct.getName();
			String dataLine = lIndent + label + " " + data;
			pDataList.add( dataLine );

			// Indent levels: name at n, details at n+1, period and range values at n+2. For
			// example, with pIndentLevel 1, the name is at 1, the description at 2 and the start
			// date at 3.
			indent++;

			// Description label line
			lIndent = getIndentationString( indent );
			label = lBundle.getString( "print.label.description" );
			data = lProduct.getDescription();
			dataLine = lIndent + label + " " + data;
			pDataList.add( dataLine );

			// Purchase level label line
			label = lBundle.getString( "print.label.purchaselevel" );	
			data = lProduct.getType();
			dataLine = lIndent + label + " " + data;
			pDataList.add( dataLine );	
																			
			label = lBundle.getString( "productdetail.provisioningtag.lbl" );
			data = PricingCenterUtils.getFormattedTag( lProduct.getProvisionTag() );			
            dataLine = lIndent + label + " " + data;
            pDataList.add( dataLine );

			label = lBundle.getString( "productdetail.supplierTaxId.lbl" );
			data = PricingCenterUtils.getFormattedTag( lProduct.getSupplierID());			
            dataLine = lIndent + label + " " + data;
            pDataList.add( dataLine );

			// Product type label line
			label = lBundle.getString( "print.label.producttype" );
			data = lProduct.getType();
			dataLine = lIndent + label + " " + data;
			pDataList.add( dataLine );

			// Partial Purchase Allowed label line
			label = lBundle.getString( "print.label.partialpurchase" );
			data = PricingCenterUtils.getFormattedBoolYN( lProduct.isPartialPermitted() );
			dataLine = lIndent + label + " " + data;
			pDataList.add( dataLine );

			// Valid Product Period line
			label = lBundle.getString( "print.label.validproductperiod" );
			dataLine = lIndent + label;
			pDataList.add( dataLine );

			indent++;

			// start line under valid product period
			lIndent = getIndentationString( indent );
			label = lBundle.getString( "print.label.start" );
			data = PricingCenterUtils.getFormatedStartDate( lProduct.getStartDate() );
			dataLine = lIndent + label + " " + data;
			pDataList.add( dataLine );

			// end line under valid product period
			label = lBundle.getString( "print.label.end" );
			data = PricingCenterUtils.getFormatedEndDate( lProduct.getEndDate() );
			dataLine = lIndent + label + " " + data;
			pDataList.add( dataLine );

			// Step back out to the detail level before the purchase range heading.
			indent--;

			// Purchase Ranges label line
			lIndent = getIndentationString( indent );
			label = lBundle.getString( "productWizard.productPurRange.validQty" );
			dataLine = lIndent + label;
			pDataList.add( dataLine );

			indent++;

			// Min line under purchase ranges
			lIndent = getIndentationString( indent );
			label = lBundle.getString( "print.label.minimum" );
			data = PricingCenterUtils.getFormattedMin( lProduct.getPurchaseMin() );
			dataLine = lIndent + label + " " + data;
			pDataList.add( dataLine );

			// Max line under purchase ranges
			label = lBundle.getString( "print.label.maximum" );
			data = PricingCenterUtils.getFormattedMax( lProduct.getPurchaseMax() );
			dataLine = lIndent + label + " " + data;
			pDataList.add( dataLine );			

			// Step back out again so the ownership range heading lines up with the other detail
			// lines.
			indent--;

			// Own Range label line
			lIndent = getIndentationString( indent );
			label = lBundle.getString( "productWizard.productOwnRange.validQty" );
			dataLine = lIndent + label;
			pDataList.add( dataLine );

			indent++;

			// Min line under ownership ranges
			lIndent = getIndentationString( indent );
			label = lBundle.getString( "print.label.minimum" );
			data = PricingCenterUtils.getFormattedMin( lProduct.getOwnMin() );
			dataLine = lIndent + label + " " + data;
			pDataList.add( dataLine );

			// Max line under ownership ranges
			label = lBundle.getString( "print.label.maximum" );
			data = PricingCenterUtils.getFormattedMax( lProduct.getOwnMax() );
			dataLine = lIndent + label + " " + data;
			pDataList.add( dataLine );

		}

		// Children are indented from pIndentLevel+1, not from the local indent. This puts them
		// level with the description lines, one step under the product name.
		super.getPrintableData( pDataList, pNodeLevel, pIndentLevel+1, pTree );
	}
	
	/**
     * <p>Executes drag and drop actions (while dialog is open)</p>
	 *
	 * @param pTree  The snapshot tree
	 * @param pSourceNode  The node that has been dropped on this one
	 *
	 * @return True if the drop was accepted
     **/
	public boolean executeChildDrop( SnapshotTree pTree,
                                          DefaultMutableTreeNode pSourceNode )
	{
		
		boolean lIsMoveDrop = false;
		// A product drop is accepted only when its permitted service matches this node's deal.
		// Only that rejection shows the mismatch dialog here. Rate plan rejections show their own
		// messages, and other node types are refused silently.
		if ( pSourceNode instanceof ProductTreeNode )
		{
				if ( isValidChildDrop((ProductTreeNode)pSourceNode) )
				{
					prepareDropData( pTree, pSourceNode );
					return true;
				}
				else
				{ 
				/* Possible Cause should be because Product is not permitted on Deal*/
                PricingCenterUtils.showErrorDialog( pTree, sBundle.getString( "snaptree.dealProductMismatch.message" ) );
				lIsMoveDrop = false;
				}
		}
		else if ( pSourceNode instanceof RatePlanTreeNode )
		{
			if ( isValidRatePlanChildDrop(pTree, (RatePlanTreeNode)pSourceNode) )
			{
				prepareDropData( pTree,pSourceNode );
				return true;
			}
			else
			{ 
				lIsMoveDrop = false;
			}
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
		/* Error Checking*/
		if ( ! (pSourceNode instanceof ProductTreeNode) ) { return false; }
		/* Only product node drops get past the check above */
		if ( pSourceNode instanceof ProductTreeNode)
		{
				// The dropped node's data object is cast straight to Product.
				SnapshotTreeNodeData lNodeData = (SnapshotTreeNodeData)((ProductTreeNode)pSourceNode).getUserObject();
				Product product = (Product)lNodeData.getDataObject();
				
				String prodPermittedServiceTAG = product.getPermitted();

				lNodeData = (SnapshotTreeNodeData)this.getUserObject();

				Object obj = lNodeData.getDataObject();
				// If this node holds neither a Deal nor a DealProduct, a product drop falls
				// through to false.
				if( obj instanceof Deal )
				{
					return isPermitted((Deal)obj, product);
				}
				else if ( obj instanceof DealProduct )
				{
					return isPermitted(((DealProduct)obj).getDeal(), product);
				}
		}

		else if ( pSourceNode instanceof RatePlanTreeNode)
		{
			SnapshotTreeNodeData sourceNodeData = (SnapshotTreeNodeData)((RatePlanTreeNode)pSourceNode).getUserObject();
			Object sourceObject = sourceNodeData.getDataObject();
			/* Check if the product already contains the event*/
			SnapshotTreeNodeData lNodeData = (SnapshotTreeNodeData)this.getUserObject();
			Object targetObject = lNodeData.getDataObject();
			if ( targetObject instanceof Product)
			{
				Product product = (Product)targetObject;
				int mapCount = product.getUsageMapCount();
				for ( int i=0; i < mapCount; i++ )
				{
					UsageMap usageMap = (UsageMap)product.getUsageMap(i);				
					String rateplan = usageMap.getRatePlanName();
					if ( rateplan.equals( ((UsageMap)sourceObject).getRatePlanName() ))
						return false;
				}
			}
			return true;
		}
		return false;
	}
	/** 
	 * Method to check if the deals permitted service matches that of the source product
	 * @param pDeal
	 * @param pProduct
	 * @return Boolean - true if the products permitted service matches that of the deal
	 */
	public boolean isPermitted( Deal pDeal, Product pProduct)
	{
		// The comparison ignores case. The product tag must be non-null, while a null deal tag
		// simply gives false.
		String dealPermittedServiceTAG = pDeal.getPermitted();
		String prodPermittedServiceTAG = pProduct.getPermitted();

		if ( prodPermittedServiceTAG.equalsIgnoreCase(dealPermittedServiceTAG) )
		{
			return true;
		}
		else{
				return false;
			}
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
		Object obj = lData.getDataObject();
		
		if ( obj instanceof Product )
		{
			Product product = (Product)obj;
			// If this node holds neither a Deal nor a DealProduct, the DealProduct passed to
			// displayDialog has no deal and no product name set.
			DealProduct dealProduct = new DealProduct();
			
			SnapshotTreeNodeData lNodeData = (SnapshotTreeNodeData)this.getUserObject();
			Object targetObject = lNodeData.getDataObject();
			
			if ( targetObject instanceof Deal )
			{			
				// Both branches link to the same deal: either this node's deal or the deal of this
				// node's DealProduct.
				dealProduct.setDeal((Deal)targetObject);
				dealProduct.setProductName(product.getName());						
			}
			else if( targetObject instanceof DealProduct)
			{
				dealProduct.setProductName(product.getName());	
				dealProduct.setDeal( ((DealProduct)targetObject).getDeal() );
			}
			displayDialog(pTree, dealProduct);			
		}
		else if ( obj instanceof UsageMap )
		{
			// A dropped usage map is added to this node's product. The view is marked dirty and
			// the tree is then handed the updated product. The map is added first so the product
			// passed to setProductNode already contains it.
			UsageMap sourceMap = (UsageMap)obj;
			SnapshotTreeNodeData lNodeData = (SnapshotTreeNodeData)this.getUserObject();
			Object targetObject = lNodeData.getDataObject();
			if ( targetObject instanceof Product )
			{
				Product targetProduct = (Product)targetObject;				
				targetProduct.addUsageMap(sourceMap);
				ListTreeView lListTreeView;	
				lListTreeView = PricingCenter.getInstance().getActiveTreeView();
				lListTreeView.setIsDirty( true );
				pTree.setProductNode(targetProduct);
			}

		}
	}

	/**
     * <p>
     * Does nothing for this node.
     * </p>
	 *
     * @param pTree The snapshot tree
     * @param obj The object for the dialog
	 * 
     */
	public void displayDialog( SnapshotTree pTree, Object obj )
    {
		
    }

	/**
	  * Add the rate type nodes for the input Product
	  *
	  * @param pProductName The name of the product
	  * @param pEventMap The event mapping of the product
	  * @param pProduct The product
 	  **/	
	public void addRateTypeNodes( String pProductName, UsageMap pEventMap, Product pProduct )
	{
		// Each node is inserted at index 0. Because loadChildren visits maps in order, maps A, B,
		// C appear as C, B, A.
		String nodeName = getRateTypeNodeTitle(pEventMap, pProduct);

		// A rollover takes precedence over rate plans. A map with no rollover, no first rate plan
		// and no selector adds no node.
		if ( pEventMap.getRollover() != null )
		{
			// Create and add Rollover treenode
			insert( new RolloverTreeNode( RolloverTreeNode.createUserObject( 
										nodeName, pEventMap, pProduct ) ), 0 );
		}
		
		else
		{
			int numRatePlans = pEventMap.getRatePlanListCount();

			// A rate plan list and a rate plan selector both produce a RatePlanTreeNode with the
			// same kind of user object.
			if ( pEventMap.getRatePlanAt(0) != null )
			{
				// Create and add the rate plan tree node				 
				insert( new RatePlanTreeNode( RatePlanTreeNode.createUserObject(
			                nodeName, pEventMap, pProduct ) ), 0 );
			}
			else if ( pEventMap.getRatePlanSelector() != null )
			{
				// Create and add Rate Plan Selector tree node
				insert( new RatePlanTreeNode( RatePlanTreeNode.createUserObject( 
                nodeName, pEventMap, pProduct ) ), 0 );
			}
		}	
	}
	/**
	  * Method just to initialize the icon.
	  **/	
	private void createIcon()
	{
		// The icon is static and loaded once. The sBundle set in init must already be present.
		if ( sIcon == null )
		{
			// Load the icon.
			sIcon = new ImageIcon( PFCImage.getImage( ProductTreeNode.class,
					sBundle.getString( "pricingcenter.product.icon" ) ) );
		}
	}

	/**
	  * Method to cause to load all of its children, which in the snapshot case
	  * means all of the usage maps.
	  *
	  * @return The number of children
	  **/	
	private int loadChildren( Product pProduct )
	{
		// mNumChildren is incremented from its current value, which is 0 on the first load. It
		// counts usage maps, whether or not a node was inserted for them.
		int usageMaps = pProduct.getUsageMapCount();

		for ( int jj = 0; jj < usageMaps; jj++ )
		{
			UsageMap eventMap = pProduct.getUsageMap( jj );

			addRateTypeNodes( pProduct.getName(), eventMap, pProduct );

			mNumChildren++;
		}

		// Setting mIsLoaded makes getChildCount stop calling this method, so the nodes are not
		// inserted twice.
		mIsLoaded = true;

		return mNumChildren;
	}
	/**
	  * Get the rate type node title based on the input Usage Map variables
	  *
	  * @param pUsageMap The product's usage map
	  * @param pProduct The product
	  * @return The node title
 	  **/
	private String getRateTypeNodeTitle( UsageMap pUsageMap, Product pProduct )
	{
		// The title is the event description joined with the usage map name, then a kind suffix.
		// The suffix is chosen in the order custom analysis, selector, rollover, then single rate
		// plan.
		String nodeLabel = null;
		String eventLabel =
			PricingCenterUtils.getEventDescription( pUsageMap, pProduct );	
			
		// Create the label for the rate type node
		nodeLabel = PricingCenterUtils.createFormattedName( eventLabel,
										pUsageMap.getUsageMapName() );		
		if ( pUsageMap.isCustomAnalysisUsed() )
		{
			nodeLabel = PricingCenterUtils.createFormattedName( nodeLabel,
							sBundle.getString( "rateplan.customeEvent.name") );			
		}
		else if ( pUsageMap.getRatePlanSelector() != null )
		{
			nodeLabel = PricingCenterUtils.createFormattedName( nodeLabel,
						sBundle.getString( "rateplan.rateplanSelector.name") );		
		}
		else if ( pUsageMap.getRollover() != null )
		{
			nodeLabel =  PricingCenterUtils.createFormattedName( nodeLabel, 
						sBundle.getString( "rollover.string") );
		}
		else
		{
			nodeLabel = PricingCenterUtils.createFormattedName( nodeLabel,
						sBundle.getString( "rateplan.singleRatePlan.name") );			
		}		

		return nodeLabel;		
	}

	private boolean isValidRatePlanChildDrop( SnapshotTree pTree, DefaultMutableTreeNode pSourceNode )
	{
		/*  Error Checking */	
		if ( ! (pSourceNode instanceof RatePlanTreeNode) ) { return false; }

		/* The ProductTreeNode accepts events and ratepans as child nodes */

		boolean lIsMoveDrop = true;

		if ( pSourceNode instanceof RatePlanTreeNode )
		{
				SnapshotTreeNodeData sourceNodeData = (SnapshotTreeNodeData)((RatePlanTreeNode)pSourceNode).getUserObject();
				Object sourceObject = sourceNodeData.getDataObject();

				/* Check if the product already contains the event*/
				SnapshotTreeNodeData lNodeData = (SnapshotTreeNodeData)this.getUserObject();
				Object targetObject = lNodeData.getDataObject();
				// The service check runs once, before the loop, so a product with no usage maps
				// checks the event description too.
				if ( targetObject instanceof Product)
				{
					Product product = (Product)targetObject;
					//Check if the eventType is prohibited on this product's service tag
					int mapCount = product.getUsageMapCount();
					String eventDesc = PricingCenterUtils.getEventDescription( (UsageMap)sourceObject , product );
						
					// An empty description means the event type is not available for this
					// product's permitted service. The message receives {0} the event type and
					// {1} the service tag.
					if ( eventDesc.length()==0)
					{					
						Object[] messageArguments = new Object[2];
						messageArguments[0] = ((UsageMap)sourceObject).getEventType();
						messageArguments[1] = product.getPermitted();
						String message = MessageFormat.format( sBundle.getString( 
								"snaptree.invalidService.message" ), messageArguments);							
						PricingCenterUtils.showErrorDialog( pTree, message);
						return false;							
					}
					for ( int i=0; i < mapCount; i++ )
					{
						UsageMap usageMap = (UsageMap)product.getUsageMap(i);										
						String eventtype = usageMap.getEventType();
						
						// A product may map each event type only once, so a duplicate event type
						// is refused.
						if ( eventtype.equals(((UsageMap)sourceObject).getEventType()))
						{
							Object[] messageArguments = new Object[1];
								messageArguments[0] = PricingCenterUtils.getEventDescription( usageMap, product );
								String message = MessageFormat.format( sBundle.getString( 
								"snaptree.eventMapped.message" ), messageArguments);
								
								PricingCenterUtils.showErrorDialog( pTree, message);
							return false;
					
						}
						
					}
					return true;
				}
		}
		// Targets that are not a Product refuse the drop.
		lIsMoveDrop = false;
		return lIsMoveDrop;
	}
}
