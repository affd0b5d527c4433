/*
 * Shows pricing-search results as a tree and remembers the object the user picks. The caller fills
 * the tree with updatePlanTree or updateDiscountTree. Each clears the hidden root, adds one node
 * per plan or discount with its service or usage-map children, and reloads the model. The inner
 * tree's selection listener copies the chosen node's user object into selectedObject. The Open
 * button closes the dialog only when that object is a plan or discount, and the caller then reads
 * it through getSelectedObject. The inner renderer labels plans and discounts by name, with an
 * icon chosen by their deleted state.
 */
package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.tree.DiscountUsageMapTreeNode;
import com.portal.app.pc.tree.PlanTreeNode;
import com.portal.app.pc.tree.SnapshotTreeNodeData;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pricing.Discount;
import com.portal.pricing.DiscountUsageMap;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;

public class ListingPricingObjectsFromSearch extends SearchDialog
{

	/**
	 * The CustomPricingObjectTree constructor assigns both the model and its hidden root, so they
	 * stay null until init builds the tree.
	 */
	private DefaultTreeModel				customTreeModel;
	private DefaultMutableTreeNode			pricingObjectTreeNode;
	private CustomPricingObjectTree			pricingObjectTree;
	private ImageIcon						planDeleteIcon;
	private ImageIcon						planIcon;
	private ImageIcon						discountIcon;
	private ImageIcon						discountDeleteIcon;
	private ResourceBundle					mBundle;
	private static final int				FIXED_WIDTH	 = 450;
	private static final int				FIXED_HEIGHT = 500;
	/**
	 * Holds the user object of the most recently selected node. Clearing the selection leaves the
	 * previous value in place, because valueChanged returns early on a null node.
	 */
	private Object							selectedObject;

	public ListingPricingObjectsFromSearch(JFrame parent)
	{
		super(parent);

		init(parent);
	}

	/**
	 * This constructor calls init without an owner frame; init does not use its parameter.
	 */
	public ListingPricingObjectsFromSearch(Dialog parent)
	{
		super(parent);

		init(null);
	}

	/**
	 * Loads four icons from resource keys and builds a header, a scrolling result tree and an Open
	 * button. It wraps them under the current content pane and fixes the size at 450 by 500.
	 */
	private void init(JFrame parent)
	{
	    mBundle = PricingCenter.getInstance().getResourceBundle();

	    // load Icons
		planDeleteIcon = new ImageIcon(PFCImage.getImage(ListingPricingObjectsFromSearch.class, mBundle.getString("pricingcenter.markplan.icon")));
		planIcon = new ImageIcon(PFCImage.getImage(ListingPricingObjectsFromSearch.class, mBundle.getString("pricingcenter.plan.icon")));

		discountIcon = new ImageIcon(PFCImage.getImage(ListingPricingObjectsFromSearch.class, mBundle.getString("pricingcenter.discount.icon")));
		discountDeleteIcon = new ImageIcon(PFCImage.getImage(ListingPricingObjectsFromSearch.class, mBundle.getString("pricingcenter.markdiscount.icon")));
		
		JPanel panel = new JPanel(new BorderLayout());
		
		PSectionHeader sectionHeader = new PSectionHeader();
		sectionHeader.setLayout(new BorderLayout());
		sectionHeader.add(new JLabel(mBundle.getString("common.button.search.results")), BorderLayout.WEST);
		
		panel.add(sectionHeader, BorderLayout.NORTH);
		
		// This must happen before any update call, because this constructor creates
		// pricingObjectTreeNode and customTreeModel, which both update methods dereference.
		pricingObjectTree = new CustomPricingObjectTree();

		JButton okButton = new JButton(mBundle.getString("common.button.open.name"));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				perormOpenAction();
			}
		});

		// main panel for the result of the search
		JPanel resultTreePanel = new JPanel();
		resultTreePanel.setBorder(null);
		resultTreePanel.setLayout(new GridBagLayout());
		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(pricingObjectTree, null);
		// The scroll pane fills its grid cell in both directions with a 5-pixel margin, so the
		// tree grows with the dialog.
		resultTreePanel.add(scrollPane,  new GridBagConstraints(0, 1, 3, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));

		panel.add(resultTreePanel, BorderLayout.CENTER);
		
		JPanel bottomPanel = new JPanel();

		bottomPanel.setBorder(null);
		bottomPanel.setLayout(new BorderLayout());

		bottomPanel.add(okButton, BorderLayout.EAST);
		
		panel.add(bottomPanel, BorderLayout.SOUTH);
		
		// The existing content pane, with whatever it already holds, becomes row 0 of a new grid
		// panel and the results panel becomes row 1. Both rows have weight 1.0, so they split
		// extra height evenly. panelTemp then replaces the content pane.
		JPanel contentPanel = (JPanel) getContentPane(); 
		
		JPanel panelTemp = new JPanel();
		
		panelTemp.setLayout(new GridBagLayout());
		
		panelTemp.add(contentPanel, 
		        new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0 , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		panelTemp.add(panel, 
		        new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0 , GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
		setSize(FIXED_WIDTH, FIXED_HEIGHT);
		
		super.setContentPane(panelTemp);
	}

	public void recycle()
	{
		super.recycle();
	}

	private void perormOpenAction()
	{
		// Selecting a service or usage-map child leaves the dialog open, since only Plan and
		// Discount user objects pass this test. recycle runs before the dialog is hidden.
		if ((selectedObject instanceof Plan) || (selectedObject instanceof Discount))
		{
			this.recycle();
			this.setVisible(false);
		}
	}

	public void updatePlanTree(Set plans)
	{
	
		// A null set leaves the current tree unchanged, while an empty set clears it down to an
		// empty root.
		if (plans == null)
		{
			return;
		}
	
		// clear the tree first
		pricingObjectTreeNode.removeAllChildren();
	
		// load the new results
		DefaultMutableTreeNode node = null;
	
		Iterator iterator;
	
		iterator = plans.iterator();
	
		Plan plan = null;
	
		while (iterator.hasNext())
		{
			// Every element must be a Plan, or this cast throws ClassCastException.
			plan = (Plan) iterator.next();
	
			node = new DefaultMutableTreeNode(plan);
	
			pricingObjectTreeNode.add(node);
	
			loadPlanChildren(plan, node);
	
		}
	
		// Reloading from the root tells the tree its whole structure changed; without it the view
		// keeps showing the old children.
		customTreeModel.reload(pricingObjectTreeNode);
	}

	public void updateDiscountTree(Set discounts)
	{
		if (discounts == null)
		{
			return;
		}

		// clear the tree first
		pricingObjectTreeNode.removeAllChildren();

		// load the new results
		DefaultMutableTreeNode node = null;

		Iterator iterator;

		iterator = discounts.iterator();

		Discount disc = null;

		while (iterator.hasNext())
		{
			disc = (Discount) iterator.next();

			node = new DefaultMutableTreeNode(disc);

			pricingObjectTreeNode.add(node);

			loadDiscountChildren(disc, node);

		}

		customTreeModel.reload(pricingObjectTreeNode);
	}

	/**
	 * Adds one PlanTreeNode per service, in index order. A subscription service also gets one
	 * child per member of its service group, which gives a third tree level.
	 */
	private void loadPlanChildren(Plan plan, DefaultMutableTreeNode node)
	{
		int servicesCount = plan.getServicesCount();
		PlanTreeNode childNode = null;
		SnapshotTreeNodeData userObject = null;
		SnapshotTreeNodeData nodeObject = null;
		PlanService service = null;
		for (int j = 0; j < servicesCount; j++)
		{
			service = (PlanService) plan.getServiceAt(j);
			if (service.isSubscriptionService())
			{
				nodeObject = PlanTreeNode.createUserObject(service);
				childNode = new PlanTreeNode(nodeObject);
				node.add(childNode);
				for (int n = 0; n < service.getSerGrpMemberServices().size(); n++)
				{
					userObject = PlanTreeNode.createUserObject((PlanService) service.getSerGrpMemberServices().get(n));
					PlanTreeNode sgMemberNode = new PlanTreeNode(userObject);
					childNode.add(sgMemberNode);
				}

			}
			else
			{
				nodeObject = PlanTreeNode.createUserObject(service);
				childNode = new PlanTreeNode(nodeObject);
				node.add(childNode);
			}
		}

		// add actg deal
		String dealName = plan.getAcctDealName();
		// Only a non-empty account deal name adds a final node. That node is built from a new
		// PlanService with deal type /deal and service type /account.
		if (dealName.length() > 0)
		{
			PlanService service1 = new PlanService();
			service1.setDealName(dealName);
			service1.setDealType("/deal");
			service1.setServiceType("/account");
			nodeObject = PlanTreeNode.createUserObject(service1);
			childNode = new PlanTreeNode(nodeObject);
			node.add(childNode);
		}
	}

	private void loadDiscountChildren(Discount discount, DefaultMutableTreeNode node)
	{
		int usageMapCount = discount.getUsageMapCount();

		DiscountUsageMap usageMap = null;

		// Each usage map becomes a direct child of the discount node, in index order; a discount
		// with no maps stays a leaf.
		for (int i = 0; i < usageMapCount; ++i)
		{
			usageMap = discount.getUsageMap(i);
			addUsageMapNodes(discount.getName(), usageMap, discount, node);
		}
	}

	private void addUsageMapNodes(String discountName, DiscountUsageMap map, Discount discount, DefaultMutableTreeNode node)
	{
		String eventName = map.getEventType();
		// Create the usage map node's user object with name, usage map and discount.
		node.add(new DiscountUsageMapTreeNode(DiscountUsageMapTreeNode.createUserObject(eventName, map, discount)));
		return;
	}

	public Object getSelectedObject()
	{
		return selectedObject;
	}

	class CustomPricingObjectTree extends JTree implements TreeSelectionListener
	{

		public CustomPricingObjectTree()
		{
			super();
			pricingObjectTreeNode = new DefaultMutableTreeNode();
			this.setCellRenderer(new CustomPricingObjectTreeRenderer());
			customTreeModel = new DefaultTreeModel(pricingObjectTreeNode);
			this.setModel(customTreeModel);
			this.setRootVisible(false);
			this.setShowsRootHandles(true);
			this.addTreeSelectionListener(this);
		}

		public void valueChanged(TreeSelectionEvent tse)
		{
			// The event source is this tree, so the cast holds. The last path component is the
			// newly selected node, or null when the selection is cleared.
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) ((CustomPricingObjectTree) tse.getSource()).getLastSelectedPathComponent();
			if (node == null)
			{
				return;
			}
			else
			{
				selectedObject = node.getUserObject();
			}
		}
	}

	class CustomPricingObjectTreeRenderer extends JLabel implements TreeCellRenderer
	{
		public CustomPricingObjectTreeRenderer()
		{
			this.setFont(UIManager.getFont("Tree.font"));
			setOpaque(true);
		}

		public java.awt.Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
		{
			if (value != null)
			{
				// The default text comes from the value's toString; below, plan and discount nodes
				// replace it with their name.
				setText(value.toString());
			}
			else
			{
				setText("");
			}

			if (sel)
			{
				setBackground(UIManager.getColor("Tree.selectionBackground"));
				setForeground(UIManager.getColor("Tree.selectionForeground"));
			}
			else
			{
				setBackground(UIManager.getColor("Tree.textBackground"));
				setForeground(UIManager.getColor("Tree.textForeground"));
			}

			// One label renders every cell, so the icon is reset here. Without this, a plan's icon
			// would carry over to the next service or usage-map row.
			setIcon(null);

			if (value instanceof DefaultMutableTreeNode)
			{
				Object userObject = (((DefaultMutableTreeNode) value).getUserObject());

				if (userObject instanceof Plan)
				{
					Plan plan = (Plan) userObject;
					setText(plan.getName());

					if (!plan.isDeleted())
					{
						setIcon(planIcon);
					}
					else
					{
						setIcon(planDeleteIcon);
					}
				}
				if (userObject instanceof Discount)
				{
					Discount discount = (Discount) userObject;
					setText(discount.getName());
					if (!discount.isDeleted())
					{
						setIcon(discountIcon);
					}
					else
					{
						setIcon(discountDeleteIcon);
					}
				}
			}

			return this;
		}
	}

}
