package com.portal.app.pc.tree;

import com.portal.app.pc.utils.PricingCenterUtils;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * AbstractSnapshotTreeTransferHandler - Override this class to provide custom
 * transfer capabilities and drop checking.
 * 
 */
public abstract class AbstractSnapshotTreeTransferHandler implements
		DragGestureListener, DragSourceListener, DropTargetListener {

	// the specified tree used in the drag and drop gesture
	private SnapshotTree mTree = null;

	// data members for communicating with the JVM
	private DragSource mDragSource = null;

	private DropTarget mDropTarget = null;

	 // reference to dragged node
	private static DefaultMutableTreeNode mDraggedNode = null;

	// reference to parent of dragged node
	private DefaultMutableTreeNode mDraggedNodeParent = null;

	// cursor image
	private static BufferedImage mImage = null;

	// bounding rectangle
	private Rectangle mRect2D = new Rectangle();

	// flag to show the dragged image or not
	private boolean mDrawImage = true;

	/**
	 * Constructor for a specified snapshot tree.
	 * 
	 * @param sTree
	 *            - SnapshotTree object in which drag and drop gestures are
	 *            performed.
	 * @param action
	 *            - DND code representing specified action.
	 * @param bDrawImage
	 *            - Flag indicating whether or not the dragged image should be
	 *            drawn.
	 * 
	 * @throws IllegalArgumentException
	 *             - when action is an invalid code.
	 */
	protected AbstractSnapshotTreeTransferHandler(SnapshotTree sTree, int action, boolean bDrawImage) 
			throws IllegalArgumentException {

		// ensure the specified action is an expected value, else throw exception
		switch (action) {
		// ACTION_NONE passes this check, so a handler can be built whose recognizer and drop
		// target allow no action. Any other code, ACTION_LINK included, throws before any field is
		// set.
		case DnDConstants.ACTION_NONE:
		case DnDConstants.ACTION_COPY:
		case DnDConstants.ACTION_MOVE:
		case DnDConstants.ACTION_COPY_OR_MOVE:
			break;
		default:
			throw new IllegalArgumentException("Invalid action");
		}

		// mTree must be assigned before the recognizer and DropTarget are created, because both
		// are bound to it. Both use the same action mask, so the tree is drag source and drop
		// target for the same actions.
		mTree = sTree;
		mDrawImage = bDrawImage;
		mDragSource = new DragSource();
		mDragSource.createDefaultDragGestureRecognizer(mTree, action, this);
		mDropTarget = new DropTarget(mTree, action, this);
	}

	/**
	 * Method to determine whether or not a drag action may be initiated from
	 * the specified node in the specified snapshot tree.
	 * 
	 * @param sTree
	 *            - SnapshotTree in which the drag and drop gesture is
	 *            initiated.
	 * @param node
	 *            - DefaultMutableTreeNode from which the drag and drop gesture
	 *            is initiated.
	 * @param nDropAction
	 *            - DND code specifying the allowed action for the drag and drop
	 *            operation.
	 * @param p
	 *            - Point object specifying the coordinates of the dragged
	 *            object on the specified snapshot tree.
	 * 
	 * @return True or false to indicate whether or not the drag action should
	 *         be initiated.
	 */
	public abstract boolean isValidDragAction(SnapshotTree sTree, DefaultMutableTreeNode node,
			int nDropAction, Point p);

	/**
	 * Method to determine whether or not the dragged object may be dropped on
	 * the specified node in the specified snapshot tree.
	 * 
	 * @param sTree
	 *            - SnapshotTree in which the drag and drop gesture is
	 *            initiated.
	 * @param node
	 *            - DefaultMutableTreeNode from which the drag and drop gesture
	 *            is initiated.
	 * @param nDropAction
	 *            - DND code specifying the allowed action for the drag and drop
	 *            operation.
	 * @param p
	 *            - Point object specifying the coordinates of the dragged
	 *            object on the specified snapshot tree.
	 * 
	 * @return True or false to indicate whether or not the drag action should
	 *         be completed.
	 */
	public abstract boolean isValidDropAction(SnapshotTree sTree,
			DefaultMutableTreeNode node, int nDropAction, Point p);

	/**
	 * Method to determine whether or not the user is allowed to drill down by
	 * dragging a treeview node onto a child treeview node.
	 * 
	 * @param node
	 *            - DefaultMutableTreeNode to be dropped onto a child treeview
	 *            node.
	 * 
	 * @return True or false indicating whether or not the dropped node can have
	 *         a child dropped onto it.
	 */
	public abstract boolean isValidChildNode(DefaultMutableTreeNode node);


	/**
	 * Gets called when active drag gesture has ended.
	 * 
	 * @param e
	 *            DragSourceDropEvent
	 */
	public void dragDropEnd(DragSourceDropEvent e) {
	}

	/**
	 * Is invoked when drag operation enters the drop target. The cursor is
	 * changed to reflect the drop action.
	 * 
	 * @param e
	 *            DragSourceDragEvent
	 */
	public final void dragEnter(DragSourceDragEvent e) {

		int dropAction = e.getDropAction();
		if (dropAction == DnDConstants.ACTION_COPY) {
			e.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
		} else if (dropAction == DnDConstants.ACTION_MOVE) {
			e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
		} else {
			e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
		}
	}

	/**
	 * Is invoked when drag operation moves over the drop target. The cursor on
	 * the image of the dragged node is changed so as to project a favorable
	 * action over the drop target.
	 * 
	 * @param e
	 *            DragSourceDragEvent
	 */
	public final void dragOver(DragSourceDragEvent e) {
		int dropAction = e.getDropAction();
		if (dropAction == DnDConstants.ACTION_COPY) {
			e.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
		} else if (dropAction == DnDConstants.ACTION_MOVE) {
			e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
		} else {
			e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
		}
	}

	/**
	 * Is invoked when the user changes the drop action during the drag
	 * operation.
	 * 
	 * @param e
	 *            DragSourceDragEvent
	 */
	public final void dropActionChanged(DragSourceDragEvent e) {
		int dropAction = e.getDropAction();
		if (dropAction == DnDConstants.ACTION_MOVE) {
			e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
		} else if (dropAction == DnDConstants.ACTION_COPY) {
			e.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
		} else {
			e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
		}
	}

	/**
	 * Is invoked when the drag operation goes outside of the drop target
	 * 
	 * @param e
	 *            DragSourceEvent
	 */
	public final void dragExit(DragSourceEvent e) {
		e.getDragSourceContext().setCursor(DragSource.DefaultMoveNoDrop);
	}

	//
	// Implement DragGestureListener Events
	//
	/**
	 * Is invoked when drag operation is initiated.
	 * 
	 * @param e
	 *            DragGestureEvent
	 */
	public final void dragGestureRecognized( DragGestureEvent e ) {

		// The dragged node comes from the current selection, not from the point where the gesture
		// began. With no selection no drag starts, and mDraggedNode keeps its previous value.
		TreePath path = mTree.getSelectionPath();
		if (path != null) {
			// get the node we are dragging and the parent node
			mDraggedNode = (DefaultMutableTreeNode) path.getLastPathComponent();
			
			// we need to record the parent node to remove the dragged node from
			// its parent when a move is performed
			mDraggedNodeParent = (DefaultMutableTreeNode) mDraggedNode
					.getParent();

			// When mDrawImage is false, mImage is not rebuilt and startDrag receives no image.
			if (mDrawImage) {
				// draw the image that will follow the cursor as it moves
				// around the
				// screen in a rectangle frame
				Rectangle r = mTree.getPathBounds(path);
				// The renderer is asked for the unselected, unfocused look with row 0, so the
				// ghost image never shows selection highlighting.
				JComponent rendererComponent = (JComponent) mTree
						.getCellRenderer().getTreeCellRendererComponent(mTree,
								mDraggedNode, false, mTree.isExpanded(path),
								((DefaultTreeModel) mTree.getModel())
										.isLeaf(path.getLastPathComponent()),
								0, false);
				rendererComponent.setBounds(r);
				// TYPE_INT_ARGB_PRE keeps an alpha channel, so the 50 percent composite and the
				// non-opaque renderer leave the tree visible under the image.
				mImage = new BufferedImage(rendererComponent.getWidth(),
						rendererComponent.getHeight(),
						BufferedImage.TYPE_INT_ARGB_PRE);
				Graphics2D g = mImage.createGraphics();

				// paint with 50 percent transparency
				g.setComposite(AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, 0.50f));
				// A non-opaque renderer skips filling its background, so pixels outside the node's
				// text and icon stay transparent.
				rendererComponent.setOpaque(false);
				rendererComponent.paint(g);
				g.dispose();
			}

			// begin the drag gesture handling
			mDragSource.startDrag(e, DragSource.DefaultMoveNoDrop, mDrawImage ? mImage : null, new Point(
					0, 0), new TransferableNode(mTree, mDraggedNode), this);
		} // if(path != null)
	}

	//
	// Implement DropTargetListener Events
	//
	/**
	 * Is invoked when the drag gesture is initiated and that drag operation is
	 * within the boundaries of a DropTarget.
	 * 
	 * @param e
	 *            DropTargetDragEvent
	 */
	public final void dragEnter( DropTargetDragEvent e ) {
		Point p = e.getLocation();
		int dropAction = e.getDropAction();

		// paint the Image in the JTree
		if (mDrawImage) {
			paintImage(p);
		}

		// mDraggedNode is static and is set by whichever handler last recognized a gesture. A drag
		// coming from another tree is checked against that node, but with this handler's mTree.
		if (isValidDragAction(mTree, mDraggedNode, dropAction, p)) {
			e.acceptDrag(dropAction);
		} else {
			e.rejectDrag();
		}
	}

	/**
	 * Is invoked when the drag gesture is initiated and that drag operation
	 * moves over the drop target. The cursor on the image of the dragged node
	 * is changed so as to project a favorable action over the drop target.
	 * 
	 * @param e
	 *            DropTargetDragEvent
	 */
	public final void dragOver( DropTargetDragEvent e ) {
		Point p = e.getLocation();
		int dropAction = e.getDropAction();

		mTree.autoscroll(p);
		if (mDrawImage) {
			paintImage(p);
		}

		if (isValidDragAction(mTree, mDraggedNode, dropAction, p)) {
			// select the node that the cursor overlaps
			TreePath path = mTree.getPathForLocation(p.x, p.y);
			mTree.setSelectionPath(path);
			e.acceptDrag(dropAction);
		} else {
			e.rejectDrag();
		}
	}

	/**
	 * Is invoked for any drag operation.
	 * 
	 * @param e
	 *            DropTargetDragEvent
	 */
	public final void dropActionChanged( DropTargetDragEvent e ) {
		Point p = e.getLocation();
		int dropAction = e.getDropAction();
		
		if (mDrawImage) {
			paintImage(p);
		}

		// Here the check is isValidDropAction, while dragEnter and dragOver use isValidDragAction.
		if (isValidDropAction(mTree, mDraggedNode, dropAction, p)) {
			e.acceptDrag(dropAction);
		} else {
			e.rejectDrag();
		}
	}

	/**
	 * Is invoked when the drag operation moves outside of the scope of the
	 * drop target.
	 * 
	 * @param e
	 *            DropTargetEvent
	 */
	public final void dragExit( DropTargetEvent e ) {
		if (mDrawImage) {
			clearImage();
		}
	}

	/**
	 * Implementation of drop behavior for a snapshot tree.  This method
	 * handles drops onto a node of the tree as well as onto blank space.
	 * When the dragged node is dropped onto blank space, the method
	 * isValidChildNode is called to decide whether the node may be inserted
	 * under the file root node; if not, the method returns without completing
	 * the drop.
	 * 
	 * @param e The drop target drop event that initiated the drop.
	 */
	public void drop(DropTargetDropEvent e) {
		try {
			if (mDrawImage) {
				clearImage();
			}
			int dropAction = e.getDropAction();

			// read in the transferable object from the drag operation
			Transferable transferable = e.getTransferable();
			// getTransferData runs before isDataFlavorSupported is checked. An unsupported flavor
			// throws, and the drop is logged and rejected in the catch block.
			TransferableNodeData objValue = (TransferableNodeData) transferable
					.getTransferData(TransferableNode.NODE_FLAVOR);

			// grab the Node and the SnapshotTree that we have been dragging
			DefaultMutableTreeNode dragNode = objValue.getNode();
			// st is the tree the drag started in and can differ from mTree. executeDrop receives
			// both.
			SnapshotTree st = objValue.getTree();

			// get the selected node
			Point pt = e.getLocation();
			TreePath pathContacted = mTree.getPathForLocation(pt.x, pt.y);
			// A drop on blank space skips both the flavor check and isValidDropAction; only
			// isValidChildNode gates it.
			if (pathContacted == null) {
				//if they dropped onto a blank space, the position to be
				//inserted into is as a leaf of the root node.
				DefaultMutableTreeNode fileRoot = mTree.getFileRootNode();
				
				//ensure they are only dropping this node on other file nodes
				if (isValidChildNode(dragNode) == false) {
					return;
				}
				// fileRoot is passed as both drop node and parent. A null root or a false result
				// falls through to rejectDrop.
				if (fileRoot != null && executeDrop(st, mTree, dragNode, fileRoot, fileRoot, dropAction)) {
					acceptDrop(e, dropAction, true);
					return;
				}
			//if there is a node to drop onto, ensure that the data flavor is supported and
			//that the drop is valid
			} else if ((transferable.isDataFlavorSupported(TransferableNode.NODE_FLAVOR)) &&
				(isValidDropAction(mTree, mDraggedNode, dropAction, pt))) {

				// we need the parent node so that the node gets dropped in the
				// correct place
				DefaultMutableTreeNode dropNode = (DefaultMutableTreeNode) pathContacted.getLastPathComponent();
				// This parent, not dropNode, tells executeDrop where the node is inserted. See
				// getParentNode for the rules.
				DefaultMutableTreeNode parent = getParentNode(pathContacted, dragNode, dropNode);
				if (executeDrop(st, mTree, dragNode, dropNode, parent, dropAction)) {
					acceptDrop(e, dropAction, true);
					return;
				}
			}
			// Every path that did not accept the drop and did not return early ends here with
			// dropComplete(false).
			rejectDrop(e, false);
		//catch problems with the drop gracefully by logging the problem and rejecting the drop
		} catch (Exception ex) {
			// Catches UnsupportedFlavorException, IOException, ClassCastException from the cast,
			// and any runtime error thrown by executeDrop or the validity checks.
			PricingCenterUtils.log(2, "Drop problem...",
					ex);
			rejectDrop(e, false);
		}
	}

	/**
	 * Method executed when a node is dropped.   This method should implement
	 * the specific behavior of a drop.
	 * 
	 * Note, this method is called when the drop is recognized but prior to indicating
	 * acceptance to the drop target.
	 * 
	 * @param sourceST The source snapshot tree where the drag started.
	 * @param targetST The target snapshot tree that initiated the drop.
	 * @param draggedNode The node being dragged (and dropped).
	 * @param dropNode The node where the drop executed.
	 * @param parentDropNode The parent node of where the drop occurred.
	 * @param nDropAction Represents the drop action; move, copy, etc.
	 * @return A boolean indicating if the drop has completed successfully.
	 */
	public abstract boolean executeDrop(SnapshotTree sourceST, SnapshotTree targetST, 
			DefaultMutableTreeNode draggedNode, DefaultMutableTreeNode dropNode,
			DefaultMutableTreeNode parentDropNode,int nDropAction);
	
	//
	// INTERNALS
	//
	/**
	 * Paints the image that follows the mouse cursor.
	 * 
	 * @param p
	 *            Point object containing the x and y coordinates.
	 */
	private void paintImage(Point p) {
		// The image is drawn straight onto getGraphics rather than inside paint, so the old image
		// is erased by repainting its last bounds before drawing again. mRect2D starts empty, so
		// the first call repaints nothing.
		mTree.paintImmediately(mRect2D.getBounds());

		if (mImage != null) {
			// The image's top-left corner sits at the pointer. For example, a 120x18 image at (40,
			// 200) occupies (40, 200)-(160, 218), and that area is repainted on the next call.
			mRect2D.setRect((int) p.getX(), (int) p.getY(), mImage.getWidth(),
					mImage.getHeight());
			Graphics g = mTree.getGraphics();
			g.drawImage(mImage, (int) p.getX(),
					(int) p.getY(), mTree);
			g.dispose();
		}
	}

	/**
	 * Clears the image from the location it was drawn at.
	 * 
	 */
	private void clearImage() {
		// mRect2D keeps its old bounds afterwards, so the next paintImage repaints that area once
		// more before drawing.
		mTree.paintImmediately(mRect2D.getBounds());
	}

	/**
	 * 
	 * Returns the parent node for the dropped node.
	 * 
	 * @param path
	 *            - Tree path for the selected drop node.
	 * @param dragNode
	 *            - DefaultMutableTreeNode being dragged.
	 * @param dropNode
	 *            - DefaultMutableTreeNode selected as the drop node.
	 * 
	 * @return DefaultMutableTreeNode representing the parent object where the
	 *         drop should occur.
	 */
	private DefaultMutableTreeNode getParentNode(TreePath path,
			DefaultMutableTreeNode dragNode, DefaultMutableTreeNode dropNode) {
		
		// Checks run in order. A leaf dropped on a folder goes into the folder. Any node dropped
		// on the file root goes into the file root. Any node dropped on a leaf becomes a sibling
		// of that leaf.
		DefaultMutableTreeNode parent = null;

		// If a leaf is dropped onto a non-leaf node, that node becomes the
		// parent; a leaf drop node hands over its own parent
		if ((dragNode.isLeaf() == true) && (dropNode.isLeaf() == false)) {
			parent = dropNode;
		} else if (dropNode.equals(mTree.getFileRootNode())) {
			parent = mTree.getFileRootNode();
		} else if ((dropNode.isLeaf() == true)) {
			parent = (DefaultMutableTreeNode) dropNode.getParent();
		} else {
			// A non-leaf dropped on a non-leaf node other than the file root goes under the first
			// child of the root node, wherever it was dropped.
			parent = (DefaultMutableTreeNode) mTree.getRootNode()
					.getChildAt(0);
		}

		return parent;
	}

	/**
	 * Convenience method to accept a drop.
	 * 
	 * @param e
	 *            DropTargetDropEvent
	 * @param nDropAction
	 *            DND code representing the dropAction.
	 */
	private void acceptDrop(DropTargetDropEvent e, int nDropAction, boolean complete) {
		// acceptDrop must come before dropComplete. The complete flag tells the drag source
		// whether the transfer succeeded.
		e.acceptDrop(nDropAction);
		e.dropComplete(complete);
	}

	/**
	 * Convenience method to reject a drop.
	 * 
	 * @param e
	 *            DropTargetDropEvent
	 */
	private void rejectDrop(DropTargetDropEvent e, boolean complete) {
		e.rejectDrop();
		e.dropComplete(complete);
	}

}
