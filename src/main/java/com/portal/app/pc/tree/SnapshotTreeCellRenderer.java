package com.portal.app.pc.tree;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws nodes that implement SnapshotTreeNodeInterface with their own icon and tooltip; other
 * values keep the default look.
 */
public class SnapshotTreeCellRenderer extends DefaultTreeCellRenderer
{
	public SnapshotTreeCellRenderer()
	{
	}

	/**
	 * Configure the cell renderer based on the passed in components.
	 * @see JTree
	 */
	public Component getTreeCellRendererComponent(
						JTree tree,
						Object value,
						boolean sel,
						boolean expanded,
						boolean leaf,
						int row,
						boolean hasFocus)
	{
		// The superclass call goes first so its text and colours are set. The icon set next
		// replaces its default leaf or folder icon.
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		
		setIcon(getNodeIcon(value));
		
		if (tree instanceof SnapshotTree)
		{
			if (((SnapshotTree)tree).isNavigatorTree())
			{
				// Only navigator trees take the look-and-feel "Navigator.background" colour.
				setBackgroundNonSelectionColor(UIManager.getColor("Navigator.background"));
			}
		}

		// Set the tool tip for the given tree node
		setToolTipText(getToolTipText(value));

		return this; 
	}

	/**
	 * Returns the icon to use for a given node.
	 */
	private Icon getNodeIcon(Object value)
	{
		if (value instanceof SnapshotTreeNodeInterface)
		{
			return ((SnapshotTreeNodeInterface)value).getIcon();
		}
		// For other values, keep the icon the superclass just chose for leaf, open or closed
		// state.
		return super.getIcon(); 
	}

	/**
	 * Returns the tool tip for a given node.
	 */
	private String getToolTipText(Object value)
	{
		String toolTipText = null;

		if (value instanceof SnapshotTreeNodeInterface)
		{
			toolTipText = ((SnapshotTreeNodeInterface)value).getToolTipText();
		}

		return toolTipText;
	}
}
