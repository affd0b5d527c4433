package com.portal.app.pc.tree;

import java.util.ArrayList;

import javax.swing.Icon;

/**
 * Contract for nodes drawn by SnapshotTreeCellRenderer: dialog class names, icon, tooltip and
 * printing.
 */
public interface SnapshotTreeNodeInterface
{
	/** 
	 * Return the name of the class that will be instantiated as a dialog 
	 * for this node.
	 *
	 * @return  The name of the class to be instantiated for this node's dialog
	 */
	public String getDialogClassName();
	
	/**
	 * Returns the icon for this node's tree representation.  
	 *
	 * @return  The icon for this node's tree representation.
	 */
	public Icon getIcon();

	/**
	 * This method notifies the tree node to use the icon that indicates
	 * the folder is in delete mode.
	 *
	 * @param   deleteState Boolean indicating whether or not to show delete icon.
	 */
	public void setIconDeleteState(boolean deleteState);

    /**
     * Indicates whether or not this tree node is able to have child
     * dialogs.
     *
     * @return true if the tree node can have child dialogs, else false
     */
    public boolean allowsChildDialogs();

    /**
     * Return the name of the class that will be instantiated as a dialog 
     * for this node's children.
     *
     * @return  The name of the class to be instantiated for this node's child class
     */
    public String getChildDialogClassName();

	/*
	 * Returns the tooltip, if necessary.
	 */
	public String getToolTipText();

	/**
	 * Gather the data from this view and return it as a list of strings.
	 * This # is the correct # of indents to specify for the data.
	 *
	 * @param   data    The ArrayList to which to add the String elements of this view.
	 * @param   iLevel  The # of indents to specify with the data.
	 * @param   iType   The different specifications of the contents you are printing
	 */
	public void getPrintableData(ArrayList data, int iType, int iLevel, SnapshotTree tree);


	////////////////////////////////////////////////////////////////////
	//
	// CONSTANTS
	//
	////////////////////////////////////////////////////////////////////
	// The index of the root node
	public static final int FILE_ROOT_NODE_INDEX=0;
	// Flags to tell the specific detail of the request to print.
	public static final int PRINT_SCREEN = 1;
	/**
	 * The print flags are distinct powers of two, so they combine with | and are tested with &.
	 * For example, PRINT_DETAIL | PRINT_VISIBLENODES = 34.
	 */
	public static final int PRINT_DETAIL = 2;
	public static final int PRINT_COMPLETE = 4;
	public static final int PRINT_SELECTION = 8;
	public static final int PRINT_ALLNODES = 16;
	/**
	 * Children of collapsed nodes are skipped.
	 */
	public static final int PRINT_VISIBLENODES = 32;
	// Do not print the sub nodes
	public static final int PRINT_NOSUBNODES = 64;

	/**
	 * Five spaces for each indent level when printing.
	 */
	public static final String PRINT_INDENT = "     ";
	public static final String PRINT_SPACE = " ";
	public static final String PRINT_COLON = ":";
}
