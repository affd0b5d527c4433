/*
 * Holder returned by TransferableNode.getTransferData, pairing the dragged node with its source
 * tree; both are fixed at construction.
 */
package com.portal.app.pc.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public class TransferableNodeData {

  private DefaultMutableTreeNode mNode;
  private SnapshotTree mTree;

  public TransferableNodeData(SnapshotTree tree, DefaultMutableTreeNode node) {
    mTree = tree;
    mNode = node;
  }

  public SnapshotTree getTree() {
    return mTree;
  }

  public DefaultMutableTreeNode getNode() {
    return mNode;
  }

}
