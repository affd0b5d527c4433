package com.portal.app.pc.tree;

/**
 * Holds a node's display name, its data object and its parent's data object. Either object may be
 * null.
 */
public class SnapshotTreeNodeData
{
    // The data contained by this tree node
    private String nodeName;
    private Object data;
   
   // The parent of this tree node
    private Object parent;

    public SnapshotTreeNodeData(String name)
    {
        this(name, null, null);
    }

    /**
     * Construct a SnapshotTreeNodeData with the node name and data
     *
     * @param   name Name of the node
     * @param   obj Data to store with the object
     */
    public SnapshotTreeNodeData(String name, Object obj)
    {
        this(name, obj, null);
    }

    /**
     * Construct a SnapshotTreeNodeData with the node name, node data, and parent data
     *
     * @param   name Name of the node
     * @param   obj Data to store with the object
     * @param   parentObj Parent data
     */
    public SnapshotTreeNodeData(String name, Object obj, Object parentObj)
    {
        nodeName = name;
        data = obj;
        parent = parentObj;
    }

    /**
     * The name is what the tree shows and what nodeComparator sorts by.
     */
    public String toString()
    {
        return nodeName;
    }

	/**
	 * Return the node name.
	 *
	 * @return the name of the node
	 */
	public String getName()
	{
		return nodeName;
	}

	/**
	 * Set the node name.
	 *
	 *@param name the name to give the node
	 */	
	public void setName(String name)
	{
		// Renaming does not re-sort the siblings; the order changes only at the parent's next
		// insert.
		nodeName = name;
	}

    /**
     * Return the data for the node
     *
     * @return    The Object containing the node's data
     */
    public Object getDataObject()
    {
        return data;
    }

    /**
     * Return the data for the parent of this node
     *
     * @return    The Object containing the parent's data
     */
    public Object getParentObject()
    {
        return parent;
    }
}
