package com.portal.app.pc.datamigration;

import com.solution42.intsmacc.db.datamigration.ChangeSet;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * <p><b>Title:</b> ChangeSetNode</p>
 * <p><b>Description:</b> Object used to fill the JTree used in the change set
 *    mediator.</p>
 *
 */
public class ChangeSetNode extends DefaultMutableTreeNode
{
    /**
     * The change set becomes the node's user object, so the tree shows its toString() text.
     */
    public ChangeSetNode(ChangeSet aChangeSet)
    {
        // Invoke superclass constructor
        super(aChangeSet);
    }
}
