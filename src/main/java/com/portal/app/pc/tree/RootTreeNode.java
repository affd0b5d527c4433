package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.PFCImage;

import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 *  This is the Root construct of the tree for PricingCenter
 */
public class RootTreeNode extends SnapshotTreeNode
{
    // tree nodes are lazy loaded
    private boolean mIsLoaded = false;

    // private var to store number of children
    private int mNumChildren = 0;

    //static variable to reuse the same image
    private static Icon sIcon = null;
    private static Icon sDeleteIcon = null;

	// Static variable to cache resources
	private static ResourceBundle sBundle = null;

    public RootTreeNode(SnapshotTreeNodeData neuData)
    {
        super(neuData);
        
        init();
    }

	/**
	 * The children of this node are not sorted; they keep their insertion order.
	 */
	public void sortChildren()
	{
		// This overrides the sort that SnapshotTreeNode.insert runs after every insert, so the
		// root's children keep their insertion order.
		return;
	}

    /**
     * Overrides superclass method to return the name of the class that
     * should be instantiated as a dialog for this node.
     *
     * @return  The name of the class to be instantiated for this node's dialog
     */
    public String getDialogClassName()
    {
        // The root has no dialog of its own, and its children report no dialog class either.
        return null; 
    }

	/*
	 * Returns the tooltip; the root node has none.
	 */
	public String getToolTipText()
	{
		return null;
	}

    /**
     * Overrides superclass method for MutableTreeNode.  Returns
     * the icon to use for this tree node.
     *
     * @return  This tree node's icon, which is an opened folder.
     */
    public Icon getIcon()
    {
		// Always the open-folder icon. setIconDeleteState does nothing, so the delete state never
		// changes it.
		return sIcon;
    }

	public void setIconDeleteState(boolean deleteState)
	{
		// no-op
	}

    /**
     * RootTreeNode nodes can have child dialogs.
     *
     * @return  <code>true</code> indicating this node may have child dialogs
     */
    public boolean allowsChildDialogs()
    {
    	return true;
    }

    /**
     * override method to return the name of the class that should be
     * created as a dialog for this node's children.
     *
     * @return  <code>null</code>
     */
    public String getChildDialogClassName()
    {
    	return null;	
    }

	private void init()
	{
		// The bundle is fetched once and shared by all root nodes. It must be set before
		// createIcon, which reads the icon key from it.
		if (sBundle == null)
		{
			sBundle = PricingCenter.getInstance().getResourceBundle();	
		}
		createIcon();
	}

	private void createIcon()
	{
		if (sIcon == null) 
			sIcon = new ImageIcon(PFCImage.getImage(RootTreeNode.class, sBundle.getString("pricingcenter.iplfolderopen.icon")));
	}
}
