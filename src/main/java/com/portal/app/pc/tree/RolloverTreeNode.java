package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.product.ProductDialog;
import com.portal.app.pc.rollover.RolloverDialog;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.Product;
import com.portal.pricing.Rollover;
import com.portal.pricing.UsageMap;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 *  RolloverTreeNode is the tree contruct which corresponds to Rollover objects
 */
public class RolloverTreeNode extends SnapshotTreeNode
{  
    // tree nodes are lazy loaded
    private boolean mIsLoaded = false;

    // private var to store number of children
    private int mNumChildren = 0;

    // Static variable to reuse the same image
    private static Icon sRateIcon = null;
    private static Icon sPipelineIcon = null;

    // Static variable to cache the resources for this tree node
    private static ResourceBundle sBundle = null;

    /**
     * Constructor for RolloverTreeNode
     *
     * @param   neuData  Data associated with the RolloverTreeNode
     */
    public RolloverTreeNode(SnapshotTreeNodeData neuData)
    {
        super(neuData);
        // init() fills the static bundle and icon that every instance shares; the first
        // construction loads them.
        init();
    }

    /**
     * Overrides superclass method for DefaultMutableTreeNode.  Returns
     * the number of children that this RolloverTreeNode has.
     *
     * @return  The number of children views this node has
     */
    public final int getChildCount()
    {
    	// Once loaded, the single child is already inserted, so the stored child count is returned
    	// and nothing is built again.
    	if (mIsLoaded == true)
    	{
    		return super.getChildCount();
    	}
    
        // Children are built on first demand. Only a node whose data object is a UsageMap loads a
        // child, and only on the first call to this method.
        Object dataObject = ((SnapshotTreeNodeData)getUserObject()).getDataObject();
        if (dataObject instanceof UsageMap)
        {
            // The wait cursor wraps the load. setTreeNormalCursor only acts if setTreeWaitCursor
            // set the loading flag first.
            setTreeWaitCursor();
            int result = loadChildren((UsageMap) dataObject);
            setTreeNormalCursor();
            return result;
        }
        // A node whose data object is a Rollover (the children made by loadChildren) never loads,
        // so it counts only inserted children and stays a leaf.
        return super.getChildCount();
    }

    /**
     * Creates a SnapshotTreeNodeData object for use with a Rollover object.
     *
     * @param   neuRollover  Rollover for which to create the SnapshotTreeNodeData object.
     * @return  A SnapshotTreeNodeData object for the given Rollover.
     */
    public static SnapshotTreeNodeData createUserObject(Rollover neuRollover, UsageMap eMap)
    {
        return new SnapshotTreeNodeData(neuRollover.getName(), neuRollover, eMap);
    }

	/**
	 * The data object is the UsageMap itself and the parent object is the Product. A node built
	 * from this loads its Rollover child lazily in getChildCount.
	 */
	public static SnapshotTreeNodeData createUserObject(String label, UsageMap eMap, Product product)
	{
		return new SnapshotTreeNodeData(label, eMap, product);
	}

    /**
     * Overrides superclass method to return the name of the class that
     * should be instantiated as a dialog for this node.
     *
     * @return  The name of the class to be instantiated for this node's dialog
     */
    public String getDialogClassName()
    {
    	// isLeaf calls getChildCount, so asking for the dialog can load children. Rollover leaves
    	// open RolloverDialog; UsageMap nodes open ProductDialog.
    	if (isLeaf())
    	{
    		return getChildDialogClassName();
    	}
    	else
    	{
        	return ProductDialog.class.getName();
    	}
    }

	/**
	* Will reuse same Icons
	*/
	public Icon getIcon()
	{
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode) getParent();

		if (isLeaf())
		{
			// A leaf shows the icon only under the root's first child or under a ProductTreeNode;
			// any other leaf gets no icon. Non-leaf nodes always get sRateIcon.
			if (!parent.equals((DefaultMutableTreeNode) getRoot().getChildAt(0)))
			{
				if (!(parent instanceof ProductTreeNode))
					return null;
			}
		}
		return sRateIcon;
	}

	public void setIconDeleteState(boolean iconDelete)
	{
		// no-op 
	}

    /**
     * Overrides superclass method to indicate that RolloverTreeNode nodes
     * can have child dialogs.
     *
     * @return  <code>true</code> indicating this node may have child dialogs
     */
    public boolean allowsChildDialogs()
    {
    	return true;
    }

    /**
     * Overrides superclass method to return the name of the class that
     * should be instatiated as a dialog for this node's children.
     *
     * @return  <code>com.portal.app.pc.rollover.RolloverDialog</code>
     */
    public String getChildDialogClassName()
    {
        return RolloverDialog.class.getName();
    }

	/*
	 * Returns the tooltip, if necessary.
	 */
	public String getToolTipText()
	{
		if (PricingCenter.getInstance().displayTreeToolTips() == false)
			return null;
	
		// sBundle was set by init() in the constructor, so it is available here.
		return sBundle.getString("rollover.string");
	}

    /**
     * Gather the data from this view and return it as a list of strings.
     *
     * This # is the correct # of indents to specify for the data.
     * @param   data    The ArrayList to which to add the String elements of this view.
     * @param   iLevel  The # of indents to specify with the data.
     * @param   iType   The different specifications of the contents you are printing
     */
    public void getPrintableData(ArrayList data, int iType, int iLevel, SnapshotTree tree)
    {
        SnapshotTreeNodeData dataNode = (SnapshotTreeNodeData)this.getUserObject();
        String tempString = getIndentationString(iLevel);
        String tempRollover = sBundle.getString("print.label.rollover");
        tempString = tempString + tempRollover + " " + dataNode.getName();
        data.add(tempString);

        // Now since TreeNodes want to print their children, we give them a call to get the information
        super.getPrintableData(data, iType, iLevel + 1, tree);
    }

    /////////////////////////////////////////////////////////////////////
    //
    // PRIVATE METHODS
    //
    /////////////////////////////////////////////////////////////////////
    /**
     * Do basic initialization which should be done in <code>init()</code>.
     */
    private void init()
    {
        if (sBundle == null)
        {
            sBundle = PricingCenter.getInstance().getResourceBundle();
        }
        createIcons();
    }

    /**
     * Create the icons
     */
    private void createIcons()
    {
        if (sRateIcon == null)
        {
            sRateIcon = new ImageIcon(PFCImage.getImage(RolloverTreeNode.class, sBundle.getString("pricingcenter.eventmap.icon")));
        }
    }

    /**
     * Adds exactly one child, the map's Rollover. On the first call mNumChildren goes from 0 to 1
     * and 1 is returned.
     */
    private int loadChildren(UsageMap uMap)
    {
        Rollover rollover = uMap.getRollover();
        SnapshotTreeNodeData data = createUserObject(rollover, uMap);
        SnapshotTreeNode aNode = new RolloverTreeNode(data);
        // Post-increment inserts at index 0. insert then re-sorts the children by name.
        insert(aNode, mNumChildren++);
    	// This flag stops getChildCount from inserting a second child on later calls.
    	mIsLoaded = true;
        return mNumChildren;
    }
}
