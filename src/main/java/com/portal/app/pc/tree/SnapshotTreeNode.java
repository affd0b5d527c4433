package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;

import java.awt.Cursor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Base for the tree's nodes. It adds a delete mark, sorts children on insert, handles the busy
 * cursor and prints the subtree.
 */
public abstract class SnapshotTreeNode extends DefaultMutableTreeNode implements SnapshotTreeNodeInterface 
{
    // Flag to indicate whether or not this tree node is marked for deletion
    private boolean mMarked = false;

	// Set to true while the node is loading its children into the tree
	private boolean isLoading = false; 	

	////////////////////////////////////////////////////////////////////
	//
	// STATIC CONSTANTS
	//
	////////////////////////////////////////////////////////////////////
	// static comparator used when sorting the tree nodes
	protected static Comparator nodeComparator = new Comparator() 
	{
	    // Compares the nodes' toString, which for SnapshotTreeNodeData is the node name. A null
	    // name or user object fails here.
	    public int compare(Object nodeA, Object nodeB) 
		{
	        return nodeA.toString().compareTo(nodeB.toString());
        }

		public boolean equals(Object node)
		{
			return false;
		}
    };

    /////////////////////////////////////////////////////////////////////
    //
    // CONSTRUCTORS
    //
    /////////////////////////////////////////////////////////////////////

    /**
     * Constructs a SnapshotTreeNode with no user data and that allows children.
     */
    public SnapshotTreeNode()
    {
        super(null);
    }

    /**
     * Constructs a SnapshotTreeNode with the specified data and that allows children 
     *
     * @param   data    an Object provided by the user that constitutes the node.
     */
    public SnapshotTreeNode(Object data) 
    {
        super(data, true);
    }

    /**
     * Returns whether or not this tree node is able to be marked for delete.
     *
     * @return  <code>true</code> if the treenode can be marked for delete, else <code>false</code>
     */
    public boolean isMarkedForDelete()
    {
        return mMarked;
    }

    public void setMarkedForDelete(boolean mark)
    {
        mMarked = mark;
    }

	/**
	 * Inserts newChild at location childIndex.  Will then re-sort. 
	 *
	 * @param   newChild    The child node to insert in the map
	 * @param   childIndex  The location in which to insert the node.
	 */
	public void insert(MutableTreeNode newChild, int childIndex)
	{
		// Every insert re-sorts all children, so childIndex is only temporary. The final position
		// follows name order unless a subclass overrides sortChildren.
		super.insert(newChild, childIndex);
		sortChildren();
	}

	/**
	 * Sorts the children by their string form.
	 */
	public void sortChildren()
	{
		// children exists here because super.insert has just added a child. Collections.sort is
		// stable, so equal names keep their order.
		Collections.sort(children, nodeComparator);
	}

	/**
	 * Sets the mouse cursor to a busy cursor when the tree is busy loading
	 */
	protected void setTreeWaitCursor()
	{
		// The flag is set even when the cursor is left alone, so setTreeNormalCursor still checks
		// afterwards.
		isLoading = true;
		Cursor treeCursor = PricingCenterUtils.getCursor(PricingCenter.getInstance().getApplicationFrame());
		Cursor defaultCursor = PricingCenterUtils.getDefaultCursor();
		// Switches to the wait cursor only when the frame shows the default cursor and the toolbar
		// state is 0, so a cursor set elsewhere is not overridden.
		if (defaultCursor.equals(treeCursor) && PricingCenter.getInstance().getToolBarState() == 0)
		{
			PricingCenterUtils.setWaitCursor(PricingCenter.getInstance().getApplicationFrame());
		}
	}

	/**
	 * Sets the mouse cursor back to a normal cursor after the tree has finished loading
	 */
	protected void setTreeNormalCursor()
	{
		if (isLoading)
		{
			Cursor applicationCursor = PricingCenterUtils.getCursor(PricingCenter.getInstance().getApplicationFrame());		
			Cursor waitCursor = PricingCenterUtils.getWaitCursor();
			// Restores the cursor only if the frame still shows the wait cursor and the toolbar
			// state is not Integer.MAX_VALUE.
			if (applicationCursor.equals(waitCursor) && PricingCenter.getInstance().getToolBarState() != Integer.MAX_VALUE)
			{
				PricingCenterUtils.setNormalCursor(PricingCenter.getInstance().getApplicationFrame());
			}
			isLoading = false;
		}
	}

	/**
	 * Default function of getPrintableData - will start printing all of its children views.
	 * This can be overridden by other views as need dictate.
	 * Gather the data from this view and return it as a list of strings.
	 * This # is the correct # of indents to specify for the data.
	 *
	 * @param   data    The ArrayList to which to add the String elements of this view.
	 * @param   iLevel  The # of indents to specify with the data.
	 * @param   iType   The different specifications of the contents you are printing
	 */
	public void getPrintableData(ArrayList data, int iType, int iLevel, SnapshotTree tree)
	{
		// With PRINT_NOSUBNODES set, no child is visited at any depth.
		if ((iType & SnapshotTreeNodeInterface.PRINT_NOSUBNODES) != 0)
		{
			return;
		}
        	
		if ((iType & SnapshotTreeNodeInterface.PRINT_VISIBLENODES) != 0)
		{
			// With PRINT_VISIBLENODES, tree must be non-null. A collapsed node prints none of its
			// children.
			TreeNode tempNodes[] = this.getPath();
			TreePath tempPath = new TreePath(tempNodes);
			if (tree.isExpanded(tempPath) == false)
			{
				return;
			}
		}

		// getChildCount can load children lazily (RolloverTreeNode), so printing may build nodes.
		int numChildren = getChildCount();
		if (numChildren != 0)
		{
			for (int i=0; i < numChildren; i++)
			{
				SnapshotTreeNode child = ((SnapshotTreeNode)this.getChildAt(i));
				// Children get the same level, and subclasses add their own indent
				// (RolloverTreeNode passes iLevel + 1). Every child must be a SnapshotTreeNode.
				child.getPrintableData(data, iType, iLevel, tree);
			}
		}
	}

	/**
	 * Returns a appropriate string for the number of indents the class should have.
     *
     * @param   iLevel  The number of indents to add to the string.
	 *
	 * @return  A string to represent some number of indents.
	 */
	public String getIndentationString(int iLevel)
	{
		// Level 0 or a negative level gives an empty string. Level 2 gives 10 spaces, two copies
		// of PRINT_INDENT.
		String tempString = new String();
		for (int i=0; i<iLevel; i++)
		{
			tempString = tempString + PRINT_INDENT;
		}
		return (tempString);
	}
}
