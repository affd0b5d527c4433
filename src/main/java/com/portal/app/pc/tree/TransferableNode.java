/*
 * Carries a dragged tree node and its source tree through Swing drag and drop under one JVM-local
 * object flavor; the receiver gets the same node reference, wrapped in a TransferableNodeData.
 */
package com.portal.app.pc.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

public class TransferableNode implements Transferable {  

  public final static DataFlavor NODE_FLAVOR =
      new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "Node");

  private DataFlavor [] mFlavors = {NODE_FLAVOR};

  private DefaultMutableTreeNode mNode;
  private SnapshotTree mTree;

  public TransferableNode(SnapshotTree tree, DefaultMutableTreeNode node) {
    mTree = tree;
    mNode = node;
  }

  public synchronized Object getTransferData(DataFlavor flavor)
      throws UnsupportedFlavorException {

    // Identity test, so only the shared NODE_FLAVOR instance works here, while
    // isDataFlavorSupported uses equals.
    if (flavor == NODE_FLAVOR) {
      DefaultMutableTreeNode node = mNode;
      return new TransferableNodeData(mTree, node);
    } else {
      throw new UnsupportedFlavorException(flavor);
    }
  }

  public DataFlavor[] getTransferDataFlavors() {
      return mFlavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor)  {
      return Arrays.asList(mFlavors).contains(flavor);
  }

}
