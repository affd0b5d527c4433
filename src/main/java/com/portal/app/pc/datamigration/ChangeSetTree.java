package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.pfc.ui.PFCImage;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The CSTree shows the change sets in a
 * tree view used by the ChangeSetManager. It also listens to all relevant
 * changes and properly updates itself.
 */
public class ChangeSetTree 
extends JTree
implements PropertyChangeListener
{
	/** ResourceBundle to retrieve strings from */
	private ResourceBundle	mBundle = PricingCenter.getInstance().getResourceBundle();
	
	/** Icon to display invisible changse sets */
	private static Icon mInvisibleIcon ;
	
	/** Icon to display the currently selected change set */
	private static Icon	mActiveIcon ;

	/** Node containing all non-exported change sets */
	private DefaultMutableTreeNode mNonExportedNode;

	/** Node containing all exported change sets */
	private DefaultMutableTreeNode mExportedNode;
	
	/**
	 * Initialize the tree.
	 */
	public ChangeSetTree() 
	{
		// These icons are static but reloaded by every constructor, so all trees share the icons
		// loaded last.
		mInvisibleIcon = new ImageIcon(PFCImage.getImage(ChangeSetNode.class,mBundle.getString("pricingcenter.invisible.icon"))) ;
		mActiveIcon = new ImageIcon(PFCImage.getImage(ChangeSetNode.class,mBundle.getString("changeset.active.icon"))) ;
		setEditable(false);
		setRootVisible(false);
		setShowsRootHandles(true);
		setCellRenderer(new CSTreeCellRenderer());

		// add nodes according to change set
		DefaultMutableTreeNode top = new DefaultMutableTreeNode() ;
		DefaultTreeModel treeModel = new DefaultTreeModel(top);
		// The same permission check gates opening the new change set dialog in
		// processTreeSelectionEvent.
		if (PricingCenter.getInstance().hasPermission(2))
		{
			DefaultMutableTreeNode node = new DefaultMutableTreeNode(mBundle.getString("changeset.new"));
			top.add(node) ;
		}
		// The fixed entries hold String user objects. Selection handling tells them apart from
		// change set nodes by type and by matching the bundle text.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(mBundle.getString("changeset.search"));
		top.add(node) ;

		mNonExportedNode = new DefaultMutableTreeNode(mBundle.getString("changeset.nonexported"));
		addNonExportedCS(mNonExportedNode) ;
		top.add(mNonExportedNode) ;
		mExportedNode = new DefaultMutableTreeNode(mBundle.getString("changeset.exported"));
		top.add(mExportedNode) ;
		addExportedCS(mExportedNode) ;

		// All nodes are added before the model is installed, so the initial content needs no
		// insert events.
		setModel(treeModel);
		
		ListenForTreeSelection tsl = new ListenForTreeSelection();		
		addTreeSelectionListener(tsl) ;
		// Clicking an already selected node fires no selection event, so mouseClicked handles it
		// too. A click that changes the selection runs the handler twice.
		addMouseListener(tsl) ;
	}

	/**
	 * Process change set events and update the view.
	 */
	public void propertyChange(PropertyChangeEvent pce)
	{
		// "valueChanged" and "backout_changeset" act on the selected node, not on a node looked up
		// from the event's change set.
		String event = pce.getPropertyName() ;
		DefaultMutableTreeNode removeNode = null ;

		if ("newobject".equals(event))
		{
			// A new changeset was added
			ChangeSet cs = (ChangeSet)pce.getNewValue() ;
			addNewChangeSet(cs) ;
		}
		else if ("valueChanged".equals(event))
		{
			// Something in changes set was changed
			DefaultTreeModel model = (DefaultTreeModel)getModel() ;
			ChangeSet cs = (ChangeSet)pce.getNewValue() ;
			// Get selected node
			DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)getLastSelectedPathComponent() ;
			// Check if it is really a change set node
			if (!(selNode instanceof ChangeSetNode))
			{
				return ;
			}
			ChangeSetNode node = (ChangeSetNode)selNode ;
			// Update this particular node
			model.nodeChanged(node) ;
			// Closed change sets are removed, exported ones that are no longer exported move back
			if ("CLOSED".equals(cs.getStateColumn()))
			{
				removeNode = node ;
			}
			else if (node.getParent() == mExportedNode &&
					 !"EXPORTED".equals(cs.getStateColumn()))
			{
				moveNode(mNonExportedNode, node, cs) ;
			}
		}
		else if ("backout_changeset".equals(event))
		{
			// Exported changeset was backed out, remove it from model
			DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)getLastSelectedPathComponent() ;
			// Check if it is really a change set node
			if (!(selNode instanceof ChangeSetNode))
			{
				return ;
			}
			removeNode = selNode ;
		}

		// The removed node may be the one shown on the right, so that view is cleared.
		if (removeNode != null)
		{
			DefaultTreeModel model = (DefaultTreeModel)getModel() ;
			model.removeNodeFromParent(removeNode) ;
			clearChangeSetManager() ;
		}

		revalidate() ;
		repaint() ;
	}

	/**
	 * Return the ChangeSetNode for the given ChangeSet.
	 * @param cs
	 * @return the matching non-exported node, or null
	 */
	public ChangeSetNode getChangeSetNodeFor(ChangeSet cs)
	{
		// Searches only the non-exported group, so an exported change set yields null. Matching
		// uses ChangeSet.equals.
		int count = mNonExportedNode.getChildCount() ;
		for (int i = 0; i < count; i++)
		{
			ChangeSetNode node = (ChangeSetNode)mNonExportedNode.getChildAt(i) ;
			ChangeSet nodeCS = (ChangeSet)node.getUserObject() ;
			if (cs.equals(nodeCS))
			{
				return node ;
			}
		}

		return null ;
	}

	/**
	 * Move the given ChangeSetNode from the non-exported node to the exported node.
	 * @param node
	 * @param cs
	 */
	public void moveNonExportedNode(ChangeSetNode node, ChangeSet cs)
	{
		if (node == null)
		{
			return ;
		}
		
		moveNode(mExportedNode, node, cs) ;
	}

	/**
	 * Move a node to a different parent. This is needed if
	 * a change set is exported (happens to be moved from under
	 * the non-exported node to exported).
	 * @param newRoot The new parent node in the tree.
	 * @param node The node to be moved.
	 * @param cs The changeSet associated with the node.
	 */
	private void moveNode(DefaultMutableTreeNode newRoot, ChangeSetNode node, ChangeSet cs)
	{
		if (node == null)
		{
			return ;
		}

		boolean moveSelection = false ;
		// Reference check against the selection. Removing the node from the model drops its
		// selection, so it is restored after reinsertion.
		if (node == (DefaultMutableTreeNode)getLastSelectedPathComponent())
		{
			moveSelection = true ;
		}

		DefaultTreeModel model = (DefaultTreeModel)getModel() ;
		model.removeNodeFromParent(node) ;

		// The position is computed after removal, so the node is never compared with itself.
		int index = getNodePosition(cs.getCodeColumn(), newRoot);

		node.setUserObject(cs);
		model.insertNodeInto(node, newRoot, index);

		if (moveSelection)
		{
			// Make sure the selection is displayed
			int i = 0;
			TreePath tp = null;
			// Expanding a row can add rows below it. The loop reads rows until getPathForRow
			// returns null, so the whole tree ends up expanded.
			while ((tp = getPathForRow(i++)) != null)
			{
				expandPath(tp);
			}
			tp = new TreePath(node.getPath());
			setSelectionPath(tp);
		}

		repaint();
	}

	/**
	 * Clear the currently visible view.
	 */
	private void clearChangeSetManager()
	{
		// The cast requires the active document's component to be a ChangeSetManager.
		ChangeSetManager dm = (ChangeSetManager)PricingCenter.getInstance().getActiveDocument().getDocumentComponent() ;
		dm.recycle() ;
	}

	//
	// ListenerForTreeSelection
	//

	/**
	 * Private class to handle Tree Selection events.
	 */
	class ListenForTreeSelection
		extends MouseAdapter
		implements TreeSelectionListener
	{		
		public void mouseClicked(MouseEvent evt)
		{
			processTreeSelectionEvent();
		}
		
		/**
		 * Listen for trigger of the pop up menu for CSTree
		 */
		public void mouseReleased(MouseEvent e)
		{
			if (!e.isPopupTrigger()) return;
			// A popup outside any row is ignored. The row under the cursor is selected first so
			// the menu acts on it.
			if (getRowForLocation(e.getX(), e.getY()) < 0) return;
			
			TreePath tp = getPathForLocation(e.getX(), e.getY());
			setSelectionPath(tp);
			ChangeSetManager cm = ChangeSetManager.getInstance() ;
			cm.mActionMenu.show((JComponent)e.getSource(), e.getX(), e.getY()) ; 
		}

		/**
		 * Recieve a value changed event when tree node selection changes.
		 * 
		 * @param evt TreeSelectionEvent
		 */
		public void valueChanged(TreeSelectionEvent evt)
		{
			processTreeSelectionEvent();
		}

		/**
		 * Update the right hand side panel according to the newly
		 * selected tree node.
		 */
		private void processTreeSelectionEvent()
		{
			// Get selected tree item
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) getLastSelectedPathComponent();
			if (node == null)
			{
				return;
			}
			Object selection = node.getUserObject();

			// Update right hand side panel accordingly
			ChangeSetManager dm = (ChangeSetManager)PricingCenter.getInstance().getActiveDocument().getDocumentComponent() ;
			if (selection instanceof String)
			{
				// Selected node was a string, i.e. not an change set node
				// Clear possible previous display
				dm.recycle();
				PricingCenter.getInstance().getActiveDocument().setTitle(mBundle.getString("changeset.manager.title"));
				if (PricingCenter.getInstance().hasPermission(2))
				{
					// Open new change set dialog
					if (mBundle.getString("changeset.new").equals((String) selection))
					{
						// Create a new change set, set it to the
						// dialog, open the dialog.
						
						ChangeSet cs = new ChangeSet();
						PricingCenter pc = PricingCenter.getInstance() ;
						ChangeSetDialog dlg = (ChangeSetDialog)DialogFactory.getDialog(pc.getApplicationFrame(), ChangeSetDialog.class.getName(), ChangeSetTree.this) ;
						dlg.setData(cs, false);
						dlg.setVisible(true) ;
						return;
					}
				}

				if (mBundle.getString("changeset.search").equals((String) selection))
				{
					ChangeSetSearchDialog dlg = (ChangeSetSearchDialog)DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(), ChangeSetSearchDialog.class.getName()) ;
					dlg.setData(null, false) ;
					dlg.setVisible(true) ;
					return ;
				}
			}
			else if (selection instanceof ChangeSet)
			{
				dm.setData((ChangeSet)selection) ;
			}
		}
	}

	/**
	 * A specialized TreeCellRenderer to mark the currently visible
	 * change set in the tree.
	 */
	class CSTreeCellRenderer extends DefaultTreeCellRenderer
	{
		/**
		 * Constructor.
		 */
		public CSTreeCellRenderer()
		{
			setBackgroundNonSelectionColor(UIManager.getColor("Navigator.background"));
			setClosedIcon(null);
			setLeafIcon(null);
			setOpenIcon(null);
		}

		/**
		 * Overwritten to set the visible icon.
		 */
		public Component getTreeCellRendererComponent(JTree tree, Object value,
											boolean selected, boolean expanded, 
											boolean leaf, int row, boolean hasFocus)
		{
			Component cell = super.getTreeCellRendererComponent(tree, value,
										selected, expanded, leaf, row, hasFocus);

			if (value instanceof ChangeSetNode)
			{
				ChangeSetNode node = (ChangeSetNode)value ;
				ChangeSet cs = (ChangeSet)node.getUserObject() ;
				// A null active change set matches no node, so every node then gets the invisible
				// icon.
				if (cs.equals(PricingCenter.getInstance().getActiveChangeSet()))
				{
					setIcon(mActiveIcon) ;					
				}
				else
				{
					setIcon(mInvisibleIcon) ;
				}
			}

			return cell;
		}
	}

	/**
	 * Get all change set that have not been exported yet, and add them to the given node.
	 * @param parentNode Node under which the change sets shall be displayed.
	 */
	private void addNonExportedCS(DefaultMutableTreeNode parentNode)
	{
		ArrayList results = ChangeSetUtils.getNonExportedChangeSets() ;
		int count = results.size();
		for (int i = 0; i < count; i++)
		{
			ChangeSet cs = (ChangeSet)results.get(i) ;
			DefaultMutableTreeNode changeSetNode = new ChangeSetNode(cs);
			parentNode.add(changeSetNode);
		}
	}

	/**
	 * Add all exported change sets to the node.
	 * @param parentNode Node under which the change sets shall be displayed.
	 */
	private void addExportedCS(DefaultMutableTreeNode parentNode)
	{
		ArrayList results = ChangeSetUtils.getChangeSetsForState("EXPORTED") ;
		int count = results.size();
		for (int i = 0; i < count; i++)
		{
			ChangeSet cs = (ChangeSet)results.get(i) ;
			DefaultMutableTreeNode changeSetNode = new ChangeSetNode(cs);
			parentNode.add(changeSetNode);
		}
	}
	
	/**
	 * Add a newly created change set to the tree model.
	 * @param newCS The newly created change set.	 
	 */
	private void addNewChangeSet(ChangeSet newCS)
	{
		ChangeSetNode changeSetNode = new ChangeSetNode(newCS) ;

		DefaultTreeModel model = (DefaultTreeModel)getModel() ;
		// Kept sorted by code so the new node lands in order among existing ones.
		int index = getNodePosition(newCS.getCodeColumn(), mNonExportedNode) ;
		model.insertNodeInto(changeSetNode, mNonExportedNode, index) ;

		// Make sure the newly added node is visible
		int i = 0;
		TreePath tp = null;
		while ((tp = getPathForRow(i++)) != null)
		{
			expandPath(tp);
		}
		tp = new TreePath(changeSetNode.getPath());
		setSelectionPath(tp);
	}

	/**
	 * Return the index where the given change set belongs to in the given node.
	 * @param codeColumn corresponding code column of the change set.
	 * @param parent node in which to search for the requested index.
	 * @return the insertion index
	 */
	private int getNodePosition(String codeColumn, DefaultMutableTreeNode parent)
	{
		// Returns the index of the first child whose code sorts after codeColumn. Equal codes go
		// after existing ones. For example, with codes A, C, E, inserting D gives 2 and inserting
		// E gives 3. All children must be ChangeSetNodes with non-null codes.
		int count = parent.getChildCount() ;
		if (count == 0)
		{
			return 0 ;
		}
		for (int i = 0; i < count; i++)		
		{
			ChangeSetNode node = (ChangeSetNode)parent.getChildAt(i) ;
			ChangeSet cs = (ChangeSet)node.getUserObject();
			String code = cs.getCodeColumn() ;
			if (codeColumn.compareTo(code) < 0)
			{
				return i ;
			}
		}

		return count ;
	}
}
