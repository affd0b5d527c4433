package com.portal.app.pc.tree;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * ChildDropNodeInterface defines the services required when a child
 * drop is to be completed.  When a node being dropped is dropped onto another
 * node within a treeview, the user will be provided an option to drill down
 * and drop it onto a different part of the tree.  The treeview handling uses
 * the methods below to receive and process the interaction.
 * 
 */
public interface ChildDropNodeInterface {
	
	/**
	 * Return a boolean indicating whether or not a child node
	 * drop hierarchy is allowed.
	 * 
	 * @param node The node in which a drill down will occur.
	 * @return A boolean indicating if a child drop is valid for the 
	 * 		specified node.
	 */
	public boolean isValidChildDrop(DefaultMutableTreeNode node);
	
	/**
	 * Method prepares the data that allows children of the
	 * specified node to be dragged to the selected drop target.  The
	 * child nodes available are dependent upon the parent being dragged.
	 * 
	 * @param tree The snapshot tree from which the parent is dragged.
	 * @param node The parent node being used in the drop.
	 */
	public void prepareDropData(SnapshotTree tree, DefaultMutableTreeNode node);
	
	/**
	 * Method displays the dialog used to provide the user an opportunity
	 * to drill down to a different level.
	 * 
	 * @param st The snapshot tree that initiated the drill down.
	 * @param value The value of the object being used in the drill down.  This
	 * 		corresponds to the object that defines the data available in the
	 * 		display.
	 */
	public void displayDialog(SnapshotTree st, Object value);
	
	/**
	 * Method used to complete a drop by drill down.  When the final dialog completes,
	 * this method should be invoked to complete the drill down operation.
	 * 
	 * @param st The destination snapshot tree that contains the drop node.
	 * @param dropNode The node that was the drop target.
	 * @return True or false indicates whether or not the drop completed successfully.
	 */
	public boolean executeChildDrop(SnapshotTree st, DefaultMutableTreeNode dropNode);
}
