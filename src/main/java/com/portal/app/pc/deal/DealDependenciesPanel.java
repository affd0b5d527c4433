package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.search.PriceListBuilder;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.SearchDialog;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.FList;
import com.portal.pfc.ui.DefaultTreeTableModel;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pfc.ui.JTreeTable;
import com.portal.pfc.ui.Link;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PDropDown;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.SortableTableModel;
import com.portal.pfc.ui.TreeTableNode;
import com.portal.pricing.Deal;
import com.portal.pricing.DealDependency;
import com.portal.pricing.Dependency;
import com.portal.pricing.Relationship;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class DealDependenciesPanel extends DealPanel {

	private static Icon[] sTableIcons;

	private GridBagLayout mGridBagLayout = new GridBagLayout();
	private GridBagLayout mAddRemoveButtonsContainer = new GridBagLayout();
	private GridBagLayout mAvailableDealsContainerGBL = new GridBagLayout();
	private GridBagLayout mDependencyDealsContainerGBL = new GridBagLayout();
	private GridBagLayout mAvailablesDescriptionGBL = new GridBagLayout();
	private GridBagLayout mDependenciesDescriptionGBL = new GridBagLayout();
    
	private JSplitPane     mDependenciesSplitterPane = new JSplitPane();

	// Left dependencies split pane panel.
	private JPanel        mAvailableDealsContainerPanel = new JPanel();
	// Right dependencies split pane panel.
	private JPanel        mDependencyDealsContainerPanel = new JPanel();

	private JPanel mDependenciesDescriptionPanel = new JPanel();
	private JPanel mAvailablesDescriptionPanel = new JPanel();

	private PSectionHeader mDependencyDealsHeader = new PSectionHeader();
	private PDropDown mDependencyDealsActionsMenuButton;
	private JScrollPane mDependencyDealsScrollPane = new JScrollPane();
	private JTreeTable mDependencyDealsTreeTable;
	private PDropDown mAvailableDealsActionsMenuButton;
	private PSectionHeader mAvailableDealsHeader = new PSectionHeader();
	private JScrollPane mAvailableDealsScrollPane = new JScrollPane();
	private DependenciesTreeTable mAvailableDealsTreeTable = new DependenciesTreeTable();
	private JPanel mAddRemoveButtonsPanel = new JPanel();
	private JButton mAddDeals;
	private PDropDown mRemoveMenuButton;
	private JMenuItem mRemoveDependenciesMenuItem;
	private JMenuItem mMarkForDeletionMenuItem;
	private Link mAvailableDealsDescriptionLink;
	private Link mDependencyDealsDescriptionLink;
	private JMenuItem mDependencyDealDescriptionMenuItem;
	private JMenuItem mDependencyProductProvisioningTagsMenuItem;
	private JMenuItem mAvailableSearchMenuItem;
	private JMenuItem mAvailableDealDescriptionMenuItem;
	private JMenuItem mAvailableProductProvisioningTagsMenuItem;
	private MultiLineLabel mAvailableDealsDescriptionLabel;
	private MultiLineLabel mDependencyDealsDescriptionLabel;

	private int mDependencyType; // 1 for prerequisites, 2 for mutually exclusive deals
    
	private String mAvailableDealsDescription;
	private String mDependencyDealsDescription;
	private String mDependencyLabelText;

	private Deal mDeal; // Deal whose dependencies are being modified.
	private Deal mLastSavedDealInfo; // Last saved info of the current deal.

	private String mCurrentDealDisplayName; // Name of the current deal shown in the descriptions.

	private DefaultTreeTableNode mDependencyDeals; // Collection of dependencies in the dependencies container.
	private Set  mCandidateDeals; // Deals that can still be added as dependencies.

	private DealDependency mDealDependency;
	private DefaultTreeTableNode mCurrentAvailableNode;
	private DefaultTreeTableNode mCurrentDependencyNode;

	private ResourceBundle mBundle;

	/**
	 * Hide default constructor
	 */
	private DealDependenciesPanel()
	{
		// EMPTY
	}


	/**
	 * Constructor.
	 *
	 * @param type The dependency type, 1 for prerequisites or 2 for mutually exclusive deals
	 */
	public DealDependenciesPanel(int type)
	{
		// Only 1 (prerequisites) and 2 (mutually exclusive) are accepted.
		if ((type != 1) && (type != 2)) {
			throw new IllegalArgumentException("Unsupported dependency type.");
		}
		mDependencyType = type;
		// A failure while building the UI is logged, not thrown, so the caller still gets a panel
		// that may be partly built.
		try {
			initUI();
		} catch (Exception ex) {
			PricingCenterUtils.logStackTrace(2, "Problem creating dependencies panel...", ex);
		}
	}


	/**
	 * Recycle this panel for re-use.
	 */
	public void recycle()
	{
		// Returns the actions to their no-selection state. The candidate set is cleared and reused
		// rather than replaced.
		mAddDeals.setEnabled(false);
		mRemoveMenuButton.setEnabled(false);
		mDependencyDealDescriptionMenuItem.setEnabled(false);
		mAvailableDealDescriptionMenuItem.setEnabled(false);
		if (mCandidateDeals == null) {
			mCandidateDeals = new HashSet();
		} else {
			mCandidateDeals.clear();
		}
		if (mDependencyDeals != null) {
			mDependencyDeals.removeAllChildren();
		}
	}

	
	/**
	 * Get the dependency type of this panel.
	 * 
	 * @return The dependency type
	 */
	public int getType()
	{
		return mDependencyType;
	}

	
	/**
	 * Initialize the panel with the deal object and the dependencies related to the deal top load.
	 *
	 * @param deal The deal object to modify
	 * @param dealDependency The dependency data object contained with the existing dependencies list
	 */
	public void setData(Deal deal, DealDependency dealDependency)
	{
		// A null deal leaves the panel's current contents unchanged.
		if (deal == null) return; // Nothing to show without a deal
		
		// Flush before load.
		recycle();

		mDeal = deal;
		mDealDependency = dealDependency;

		// Pre-load the deal dependencies entries.
		int dependencyCount = mDealDependency.getDependencyCount();
		// Dependees that are not in the known deal set are fetched in one "/deal" batch into the
		// active snapshot tree. This happens before the candidate set is built from getDealSet()
		// below. A failure is only logged, and loading continues with the deals already known.
		try {
			ArrayList dealsList = new ArrayList();
			dealsList.addAll(PricingCenter.getInstance().getDealSet());

			ArrayList addList = new ArrayList();
			for (int i = 0; i < dependencyCount; i++) {
				Deal dealInfo = findDeal(dealsList, mDealDependency.getDependency(i).getDependeeName());
				if (dealInfo == null) {
					addList.add(mDealDependency.getDependency(i).getDependeeName());
				}
			}
			FList inBuf = PriceListBuilder.getPriceListBuilder().buildPriceListBatch((String[])addList.toArray(new String[addList.size()]),
			                                                                         "/deal");
			if (inBuf != null) {
				PricingCenter.getInstance().getActiveSnapshotTree().populate(inBuf);
			}
		} catch (Exception ex) {
			if (DefaultLog.doLog(2)) {
				DefaultLog.log(this, 2, ex);
			}
		}

		// Start with all known deals as candidates.
		mCandidateDeals.addAll(PricingCenter.getInstance().getDealSet());

		// Set all necessary dependencies in the deal dependencies container.
		DefaultTreeTableModel model = (DefaultTreeTableModel)mDependencyDealsTreeTable.getTree().getModel();
		// The same root node is re-attached on every load. recycle() has already emptied its
		// children.
		model.setRoot(mDependencyDeals);
		SortableTableModel sortModel = (SortableTableModel)model;
		// Sorts on column 0, ascending.
		sortModel.sort(0, true); 

		for (int i = 0; i < dependencyCount; i++) {
			Dependency dependency = mDealDependency.getDependency(i);
			String dependeeName = dependency.getDependeeName();
			// Removing each found dependee from the candidates keeps a deal from appearing in both
			// tables. If two dependencies name the same dependee, the second lookup misses and
			// that node gets a null deal.
			Deal exists = findDeal(mCandidateDeals, dependeeName);
			if (exists != null) {
				mCandidateDeals.remove(exists);
				model.addNodeInto(new RelatedDealNode(dependency, exists), mDependencyDeals);
			} else { // Dependee not found among the deals.
				// The node keeps the dependency even without its deal. showDealInfo() then shows
				// the "no deal info" message for it.
				model.addNodeInto(new RelatedDealNode(dependency, null), mDependencyDeals);
			}
		}

		// This relies on setLastSavedDealInfo() having been called first. With no saved info, no
		// candidate is removed.
		removeCurrentDealFromCandidates(); // Cannot have self dependency.
		mAvailableDealsTreeTable.setDeals(mCandidateDeals); // Show remaining

		// The scroll is deferred to the event queue so it runs after the tree has taken in the
		// added nodes. Any failure there is ignored.
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				try {
					mDependencyDealsTreeTable.getTree().scrollRowToVisible(0);
				} catch (Exception ex) {
				}
			}
		});
	}

	
	/**
	 * Update the descriptions based on changes to the deal name display.
	 *
	 * @param name The name to use to identify the current deal object (this might be null)
	 */
	public void updateDescriptions(String name)
	{
		// A null or blank name falls back to the bundle's generic "the current deal" text.
		mCurrentDealDisplayName =
			(name == null || name.trim().length() == 0 ?
			 mBundle.getString("depend.thecurrentdeal") : name);
		updateAvailableDealDescription(); // Description for the selector on the left
		// Only the mutually exclusive description includes the deal name. The prerequisite one
		// keeps the text set in initUI().
		if (mDependencyType == 2) {
			updateDependencyDealDescription(); // Description for the dependency container on the right
		}
	}

	
	/**
	 * Set the last saved info of the current deal, which is kept out of the candidate deals.
	 *
	 * @param dealInfo The last saved info of the current deal
	 */
	public void setLastSavedDealInfo(Deal dealInfo)
	{
		mLastSavedDealInfo = dealInfo;
	}

	
	/**
	 * Set the candidate deals, leaving out the deals that already are dependencies and the
	 * current deal.
	 *
	 * @param candidateDeals A set of candidate deals
	 */
	private void setCandidateDeals(Set candidateDeals)
	{
		// The caller's set becomes the candidate set itself and is pruned in place, so the set
		// passed in is changed.
		mCandidateDeals = candidateDeals;
		// Remove all the deals in the dependency panel list
		for (Enumeration it = mDependencyDeals.children(); it.hasMoreElements(); ) {
			try {
				// Every child of the dependency root is a RelatedDealNode, as added in setData()
				// and moveDeals().
				RelatedDealNode relatedNode = (RelatedDealNode)it.nextElement();
				Dependency dependency = ((Dependency)relatedNode.getRelationship());
				Deal exists = findDeal(mCandidateDeals, dependency.getDependeeName());
				if (exists != null) mCandidateDeals.remove(exists);
			} catch (NoSuchElementException ex) {
			}
		}
		// Remove the current deal from the candidates list (we can't have a dependency on ourself).
		removeCurrentDealFromCandidates();
		
		mAvailableDealsTreeTable.setDeals(mCandidateDeals); // Show remaining
	}


	/**
	 * Find the current deal information object (always the last saved deal info object) in the
	 * candidate deals set and remove it - we don't allow a deal to have a dependency on itself.
	 */
	private void removeCurrentDealFromCandidates()
	{
		if (mLastSavedDealInfo != null) {
			String currentDealPDL = mLastSavedDealInfo.getName();
			for (Iterator it = mCandidateDeals.iterator(); it.hasNext(); ) {
				Deal candidateDeal = (Deal)it.next();
				if (candidateDeal.getName().equals(currentDealPDL)) { // Found it!
					// Break right after the remove: continuing an Iterator over a set changed
					// through Set.remove() would throw ConcurrentModificationException. Only the
					// first deal with a matching name is removed.
					mCandidateDeals.remove(candidateDeal);
					break;
				}
			}
		}
	}

	
	/**
	 * Helper method to locate a deal object in a collection.
	 *
	 * @param collection The collection to search on
	 * @param name    The name of the deal to find
	 * @return The found deal, else null if the deal was not found in the collection
	 */
	private static Deal findDeal(Collection collection, String name)
	{
		for (Iterator it = collection.iterator(); it.hasNext(); ) {
			Deal deal = (Deal)it.next();
			String pdl = deal.getName();
			// Deals are matched by name, not by identity, and the first match wins. name must not
			// be null.
			if (name.equals(deal.getName())) {
				return deal;
			}
		}
		return null;
	}

	
	/**
	 * Instantiate the dependency deals tree table.
	 */
	private void initDependencyDealsTreeTable()
	{
		// The root's user object carries the dependency type as an Integer, nested in two Object
		// arrays.
		mDependencyDeals = new DefaultTreeTableNode(new Object [] { new Object [] { Integer.valueOf(mDependencyType) }});
		mDependencyDealsTreeTable =
			new JTreeTable(new RelatedDealsTreeTableModel(mDependencyDeals));

		mDependencyDealsTreeTable.setHandleVisibility(true);
		mDependencyDealsTreeTable.getTableHeader().setReorderingAllowed(false);
		mDependencyDealsTreeTable.makeSortable();
		mDependencyDealsTreeTable.setTreeRenderer(new RelationshipsTreeTableCellRenderer(getTableIcons()));
	}


	/**
	 * Helper method to build and cache table icons for re-use.
	 */
	private Icon[] getTableIcons()
	{
		// The icons are static and shared by every panel. They are built once, from the bundle of
		// the first panel that asks. The array order (deal, marked deal, product, marked product)
		// is the order the renderer receives.
		if (sTableIcons == null) {
			ImageIcon dealIcon = new ImageIcon(PFCImage.getImage(getClass(), mBundle.getString("pricingcenter.deal.icon")));
			ImageIcon markDealIcon = new ImageIcon(PFCImage.getImage(getClass(), mBundle.getString("pricingcenter.markdeal.icon")));
			ImageIcon productIcon = new ImageIcon(PFCImage.getImage(getClass(), mBundle.getString("pricingcenter.product.icon")));
			ImageIcon markProductIcon = new ImageIcon(PFCImage.getImage(getClass(), mBundle.getString("pricingcenter.markproduct.icon")));
			sTableIcons = new Icon[] { dealIcon, markDealIcon, productIcon, markProductIcon };
		}
		return sTableIcons;
	}

	
	/**
	 * Initialize the panel user interface.
	 * 
	 * @throws Exception If a problem occurs creating the user interface
	 */
	private void initUI()
		throws Exception
	{
		// The bundle must be loaded first, because every label, menu and icon below reads it.
		mBundle = PricingCenter.getInstance().getResourceBundle();

		// Type 1 takes the prerequisite texts; type 2 takes the mutually exclusive ones.
		if (mDependencyType == 1) {
			mAvailableDealsDescription = mBundle.getString("depend.prereq.avail.deals.desc");
			mDependencyDealsDescription = mBundle.getString("depend.prereq.depend.deals.desc");
			mDependencyLabelText = mBundle.getString("depend.prereq.label");
			mAvailableDealsDescriptionLink =
				new Link(mBundle.getString("depend.link.moreinfo"),
				         mBundle.getString("depend.prereq.avail.moreinfo"));
			mDependencyDealsDescriptionLink =
				new Link(mBundle.getString("depend.link.moreinfo"),
				         mBundle.getString("depend.prereq.depend.moreinfo"));
		} else {
			mAvailableDealsDescription = mBundle.getString("depend.mutex.avail.deals.desc");
			mDependencyDealsDescription = mBundle.getString("depend.mutex.depend.deals.desc");
			mDependencyLabelText = mBundle.getString("depend.mutex.tableheader.mutex.deals");
			mAvailableDealsDescriptionLink =
				new Link(mBundle.getString("depend.link.moreinfo"),
				         mBundle.getString("depend.mutex.avail.moreinfo"));
			mDependencyDealsDescriptionLink =
				new Link(mBundle.getString("depend.link.moreinfo"),
				         mBundle.getString("depend.mutex.depend.moreinfo"));
		}

		this.setLayout(mGridBagLayout);

		// The popup menus are built before their drop-down buttons, which take the menu in their
		// constructor.
		JPopupMenu mAvailActionsMenu = buildAvailableDealsMenus();
		mAvailableDealsActionsMenuButton =
			new PDropDown(mBundle.getString("common.label.actions"), mAvailActionsMenu);

		JPopupMenu mDependActionsMenu = buildDependencyDealsMenus();
		mDependencyDealsActionsMenuButton =
			new PDropDown(mBundle.getString("common.label.actions"), mDependActionsMenu);

		// Left half of dependencies division splitter pane.
		mAvailableDealsContainerPanel.setLayout(mAvailableDealsContainerGBL);
		// Right half of dependencies division splitter pane.
		mDependencyDealsContainerPanel.setLayout(mDependencyDealsContainerGBL);
		// Used above the available deals tree table.
		mAvailablesDescriptionPanel.setLayout(mAvailablesDescriptionGBL);
		PricingCenterUtils.makeBackgroundLighter(mAvailablesDescriptionPanel);
		// Used above the dependency deals tree table.
		mDependenciesDescriptionPanel.setLayout(mDependenciesDescriptionGBL);
		PricingCenterUtils.makeBackgroundLighter(mDependenciesDescriptionPanel);

		mDependencyDealsHeader.setLayout(new BorderLayout());
		mAvailableDealsHeader.setLayout(new BorderLayout());

		mDependencyDealsDescriptionLabel =
			new MultiLineLabel(mDependencyDealsDescription);
		PricingCenterUtils.makeBackgroundLighter(mDependencyDealsDescriptionLabel);

		mAddRemoveButtonsPanel.setLayout(mAddRemoveButtonsContainer);
		mAddDeals = buildAddDealsButton();

		JPopupMenu mRemoveMenu = buildRemoveMenus();
		mRemoveMenuButton =
			new PDropDown(mBundle.getString("common.button.remove.name"), mRemoveMenu);
		// The tree table must exist before the listeners are attached, because they reach its
		// tree.
		initDependencyDealsTreeTable();
		buildTreeSelectionListeners();

		// Extra width is shared evenly between the two halves.
		mDependenciesSplitterPane.setResizeWeight(0.5);

		// One constraints object is reused for every add, so each block sets every field again.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		// Splitter pane fills the panel with a margin.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth =  1;
		gridBagConstraints.gridheight =  1;
		gridBagConstraints.weightx =  1;
		gridBagConstraints.weighty =  1;
		gridBagConstraints.anchor =  GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets.top = 10;
		gridBagConstraints.insets.left = 10;
		gridBagConstraints.insets.bottom = 10;
		gridBagConstraints.insets.right = 10;

		this.add(mDependenciesSplitterPane, gridBagConstraints);
		mDependenciesSplitterPane.add(mAvailableDealsContainerPanel, JSplitPane.LEFT);
		mDependenciesSplitterPane.add(mDependencyDealsContainerPanel, JSplitPane.RIGHT);
    

		// Description panel above the available deals.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth =  1;
		gridBagConstraints.gridheight =  1;
		gridBagConstraints.weightx =  1;
		gridBagConstraints.weighty =  0;
		gridBagConstraints.anchor =  GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;

		mAvailableDealsContainerPanel.add(mAvailablesDescriptionPanel, gridBagConstraints);

		// Description label of the available deals.
		updateAvailableDealDescription();

		// More info link below the description.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight =  1;
		gridBagConstraints.weightx =  1;
		gridBagConstraints.weighty =  0;
		gridBagConstraints.anchor =  GridBagConstraints.EAST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 5;
		gridBagConstraints.insets.right = 5;

		mAvailablesDescriptionPanel.add(mAvailableDealsDescriptionLink, gridBagConstraints);

		// Header of the available deals.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight =  1;
		gridBagConstraints.weightx =  0;
		gridBagConstraints.weighty =  0;
		gridBagConstraints.anchor =  GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;

		mAvailableDealsContainerPanel.add(mAvailableDealsHeader, gridBagConstraints);

		// Main panel definition label.
		JLabel availableDealsLabel =
			new JLabel(mBundle.getString("depend.prereq.tableheader.avail.deals"));

		// Header panel's description label.
		mAvailableDealsHeader.add(availableDealsLabel, BorderLayout.WEST);
		mAvailableDealsHeader.setHeaderLabel(availableDealsLabel);

		// Action button menu in the right side of the header.
		mAvailableDealsHeader.add(mAvailableDealsActionsMenuButton, BorderLayout.EAST);
    
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight =  1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.anchor =  GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;

		mAvailableDealsContainerPanel.add(mAvailableDealsScrollPane, gridBagConstraints);
    
		// Main deals table.
		mAvailableDealsScrollPane.getViewport().add(mAvailableDealsTreeTable, null);

		// LEFT hand side is done here.
    
		// Add and remove buttons at the left of the dependency deals.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		// A gridheight of 0 is GridBagConstraints.REMAINDER. The add/remove button column spans
		// every remaining row (description, header and table) in column 1 beside it.
		gridBagConstraints.gridheight =  0;
		gridBagConstraints.weightx =  0;
		gridBagConstraints.weighty =  1;
		gridBagConstraints.anchor =  GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.VERTICAL;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;

		mDependencyDealsContainerPanel.add(mAddRemoveButtonsPanel, gridBagConstraints);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight =  1;
		gridBagConstraints.weightx =  0;
		gridBagConstraints.weighty =  0;
		gridBagConstraints.anchor =  GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets.top = 5;
		gridBagConstraints.insets.left = 10;
		gridBagConstraints.insets.bottom = 5;
		gridBagConstraints.insets.right = 10;

		mAddRemoveButtonsPanel.add(mAddDeals, gridBagConstraints);

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight =  1;
		gridBagConstraints.weightx =  0;
		gridBagConstraints.weighty =  0;
		gridBagConstraints.anchor =  GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets.top = 5;
		gridBagConstraints.insets.left = 10;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 10;

		mAddRemoveButtonsPanel.add(mRemoveMenuButton, gridBagConstraints);

		// Description panel above the dependency deals.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight =  1;
		gridBagConstraints.weightx =  1;
		gridBagConstraints.weighty =  0;
		gridBagConstraints.anchor =  GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;

		mDependencyDealsContainerPanel.add(mDependenciesDescriptionPanel, gridBagConstraints);

		// Description label of the dependency deals.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight =  1;
		gridBagConstraints.weightx =  1;
		gridBagConstraints.weighty =  0;
		gridBagConstraints.anchor =  GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 10;
		gridBagConstraints.insets.left = 8;
		gridBagConstraints.insets.bottom = 5;
		gridBagConstraints.insets.right = 0;

		mDependenciesDescriptionPanel.add(mDependencyDealsDescriptionLabel, gridBagConstraints);

		// More info link below the description.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight =  1;
		gridBagConstraints.weightx =  1;
		gridBagConstraints.weighty =  0;
		gridBagConstraints.anchor =  GridBagConstraints.EAST;
		gridBagConstraints.fill = GridBagConstraints.NONE;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 5;
		gridBagConstraints.insets.right = 5;

		mDependenciesDescriptionPanel.add(mDependencyDealsDescriptionLink, gridBagConstraints);

		// Header of the dependency deals.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight =  1;
		gridBagConstraints.weightx =  0;
		gridBagConstraints.weighty =  0;
		gridBagConstraints.anchor =  GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;

		mDependencyDealsContainerPanel.add(mDependencyDealsHeader, gridBagConstraints);

		// Main panel definition label.
		JLabel dependencyDealsLabel =
			new JLabel(mDependencyLabelText);

		// Header panel's description label.
		mDependencyDealsHeader.add(dependencyDealsLabel, BorderLayout.WEST);
		mDependencyDealsHeader.setHeaderLabel(dependencyDealsLabel);

		// Action button menu in the right side of the header.
		mDependencyDealsHeader.add(mDependencyDealsActionsMenuButton, BorderLayout.EAST);

		// Right main table setup.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		gridBagConstraints.gridwidth = 1;
		gridBagConstraints.gridheight =  1;
		gridBagConstraints.weightx = 0;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.anchor =  GridBagConstraints.CENTER;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.insets.top = 0;
		gridBagConstraints.insets.left = 0;
		gridBagConstraints.insets.bottom = 0;
		gridBagConstraints.insets.right = 0;

		mDependencyDealsContainerPanel.add(mDependencyDealsScrollPane, gridBagConstraints);

		// Main deals table.
		mDependencyDealsScrollPane.getViewport().add(mDependencyDealsTreeTable, null);

		// RIGHT hand side is done here.

		mDependenciesSplitterPane.setDividerLocation(312);
	}


	/**
	 * Build the description panel label for the left available deals table.
	 */
	private void updateAvailableDealDescription()
	{
		if (mAvailableDealsDescriptionLabel != null) {
			// The old label is removed before the new one is added. On the first call from
			// initUI() there is none to remove.
			mAvailablesDescriptionPanel.remove(mAvailableDealsDescriptionLabel);
		}

		// The {0} placeholder in the description template takes the current deal's display name.
		String filledMessage =
			MessageFormat.format(mAvailableDealsDescription,
			                     new Object [] { mCurrentDealDisplayName });
		mAvailableDealsDescriptionLabel =
			new MultiLineLabel(filledMessage);
		PricingCenterUtils.makeBackgroundLighter(mAvailableDealsDescriptionLabel);

		// Description label at the top of the description panel.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight =  1;
		gridBagConstraints.weightx =  1;
		gridBagConstraints.weighty =  0;
		gridBagConstraints.anchor =  GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 10;
		gridBagConstraints.insets.left = 8;
		gridBagConstraints.insets.bottom = 5;
		gridBagConstraints.insets.right = 0;

		mAvailablesDescriptionPanel.add(mAvailableDealsDescriptionLabel,
		                                gridBagConstraints);
	}

	
	/**
	 * Build the description panel label for the right dependency deals table.
	 */
	private void updateDependencyDealDescription()
	{
		if (mDependencyDealsDescriptionLabel != null) {
			// The old label is replaced rather than edited, in the same way as on the available
			// side.
			mDependenciesDescriptionPanel.remove(mDependencyDealsDescriptionLabel);
		}

		String filledMessage =
			MessageFormat.format(mDependencyDealsDescription,
			                     new Object [] { mCurrentDealDisplayName });
		mDependencyDealsDescriptionLabel =
			new MultiLineLabel(filledMessage);
		PricingCenterUtils.makeBackgroundLighter(mDependencyDealsDescriptionLabel);

		// Description label at the top of the description panel.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.gridheight =  1;
		gridBagConstraints.weightx =  1;
		gridBagConstraints.weighty =  0;
		gridBagConstraints.anchor =  GridBagConstraints.WEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets.top = 10;
		gridBagConstraints.insets.left = 8;
		gridBagConstraints.insets.bottom = 5;
		gridBagConstraints.insets.right = 0;

		mDependenciesDescriptionPanel.add(mDependencyDealsDescriptionLabel,
		                                  gridBagConstraints);
	}

	
	/**
	 * Build the menu for the right hand side of the dependencies dialog.
	 */
	private JPopupMenu buildDependencyDealsMenus()
	{
		JPopupMenu mDependencyPopupMenu =
			new JPopupMenu(mBundle.getString("common.label.actions"));

		mDependencyDealDescriptionMenuItem = new JMenuItem(mBundle.getString("depend.menuitem.dealescription"));
		mDependencyDealDescriptionMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					showDealInfo(mCurrentDependencyNode);
				}
			}
			);
		mDependencyDealDescriptionMenuItem.setEnabled(false);
		mDependencyPopupMenu.add(mDependencyDealDescriptionMenuItem);

		mDependencyProductProvisioningTagsMenuItem = new JMenuItem(mBundle.getString("depend.menuitem.provisioningtags"));
		mDependencyProductProvisioningTagsMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					boolean isDepenency = false;
					if (mCurrentDependencyNode != null) {
						// In the right tree only top-level nodes are RelatedDealNodes. Any other
						// selected node is handled as a product.
						isDepenency = mCurrentDependencyNode instanceof RelatedDealNode;
					}
					if (mCurrentDependencyNode != null && !isDepenency) {
						showProductInfo(mCurrentDependencyNode);
					} else { // Deal or no node selected.
						// A null selection also goes here, not to showProductInfo().
						showDealProductInfo(mCurrentDependencyNode);
					}
				}
			}
			);
		mDependencyPopupMenu.add(mDependencyProductProvisioningTagsMenuItem);

		return mDependencyPopupMenu;
	}

	
	/**
	 * Build the menu for the left hand side of the dependencies dialog.
	 */
	private JPopupMenu buildAvailableDealsMenus()
	{
		JPopupMenu mAvailablePopupMenu =
			new JPopupMenu(mBundle.getString("common.label.actions"));

		mAvailableSearchMenuItem = new JMenuItem(mBundle.getString("common.label.search"));
		mAvailableSearchMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					showSearchDialog();
				}
			}
			);
		mAvailablePopupMenu.add(mAvailableSearchMenuItem);
		mAvailablePopupMenu.addSeparator();

		mAvailableDealDescriptionMenuItem =
			new JMenuItem(mBundle.getString("depend.menuitem.dealescription"));
		mAvailableDealDescriptionMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					showDealInfo(mCurrentAvailableNode);
				}
			}
			);
		mAvailableDealDescriptionMenuItem.setEnabled(false);
		mAvailablePopupMenu.add(mAvailableDealDescriptionMenuItem);

		mAvailableProductProvisioningTagsMenuItem =
			new JMenuItem(mBundle.getString("depend.menuitem.provisioningtags"));
		mAvailableProductProvisioningTagsMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					boolean isDeal = false;
					if (mCurrentAvailableNode != null) {
						// In the left tree only deal nodes carry a DealInfo. Any other selected
						// node is handled as a product.
						isDeal = (mCurrentAvailableNode.getUserObject() instanceof DealInfo);
					}
					// Product selected.
					if (mCurrentAvailableNode != null && !isDeal) {
						showProductInfo(mCurrentAvailableNode);
					} else { // Deal or no node selected.
						showDealProductInfo(mCurrentAvailableNode);
					}
				}
			}
			);
		mAvailablePopupMenu.add(mAvailableProductProvisioningTagsMenuItem);

		return mAvailablePopupMenu;
	}

	
	/**
	 * Show the full deal description dialog for the selected deal.
	 */
	private void showDealInfo(DefaultTreeTableNode selectedDeal)
	{
		PricingCenterUtils.setWaitCursor();
		try {
			Object nodeUserObject = selectedDeal.getUserObject();
			// The panel is expected to sit inside a Dialog. If it does not, the cast fails and the
			// failure is logged below.
			Dialog parentDialog = (Dialog)SwingUtilities.getWindowAncestor(this);
			Deal dealInfo = null;

			// Right-hand nodes hold the deal directly, while left-hand nodes wrap it in DealInfo.
			// A deal that could not be found arrives here as null.
			if (selectedDeal instanceof RelatedDealNode) {
				dealInfo = ((RelatedDealNode)selectedDeal).getDeal();
			} else {
				dealInfo = ((DealInfo)nodeUserObject).getDeal();
			}

			if (dealInfo != null) {
				DealDialog dlg =
					(DealDialog)DialogFactory.getDialog(parentDialog,
					                                    DealDialog.class.getName(),
					                                    null);
				dlg.setReadOnlyData(dealInfo);
				dlg.setVisible(true);
			} else {
				PricingCenterUtils.showInformationDialog(parentDialog, mBundle.getString("depend.info.nodealinfo"));
			}
		} catch (Exception ex) {
			PricingCenterUtils.logStackTrace(2,
			                                 "Problem displaying dialog from dependency tree table deal node...",
			                                 ex);
		} finally {
			// The wait cursor is reset even when the dialog fails to open.
			PricingCenterUtils.setNormalCursor();
		}
	}

	
	/**
	 * Build the remove button menus.
	 */
	private JPopupMenu buildRemoveMenus()
	{
		JPopupMenu mRemovePopupMenu =
			new JPopupMenu(mBundle.getString("common.button.remove.name"));

		mRemoveDependenciesMenuItem =
			new JMenuItem(mBundle.getString("depend.remove.selected"));
		mRemoveDependenciesMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					removeDeals();
				}
			}
			);
		mRemovePopupMenu.add(mRemoveDependenciesMenuItem);

		mMarkForDeletionMenuItem =
			new JMenuItem(mBundle.getString("depend.toggle.marked"));
		mMarkForDeletionMenuItem.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					markForDeletion();
				}
			}
			);
		mRemovePopupMenu.add(mMarkForDeletionMenuItem);

		mRemovePopupMenu.setEnabled(false);

		return mRemovePopupMenu;
	}

	
	/**
	 * Display the search dailog to obtain a potential set of dependencies.
	 */
	private void showSearchDialog()
	{
		Dialog parentDialog = (Dialog)SwingUtilities.getWindowAncestor(this);
		SearchDialog searchDialog =
			(SearchDialog)DialogFactory.getDialog(parentDialog, SearchDialog.class.getName(), null);
		searchDialog.setData(mDeal, true, null);
		searchDialog.setVisible(true);
		Set deals = searchDialog.getResultSet();
		// A null result leaves the candidates as they are. A non-null set replaces them, minus the
		// current dependencies and the current deal.
		if (deals != null) {
			setCandidateDeals(deals);
		}
	}

	
	/**
	 * Build the add button for transfering from the available deal container to the selected
	 * dependency deal container.
	 */
	private JButton buildAddDealsButton()
	{
		JButton addDeals = new JButton();
		addDeals.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				addDeals();
			}
		});
		addDeals.setActionCommand("addDeals");
		addDeals.setText(mBundle.getString("common.button.add.name"));
		addDeals.setEnabled(false);

		return addDeals;
	}

	
	/**
	 * Create a dependency object between two deals.
	 */
	private Dependency createDependency(Deal dealInfo)
	{
		// The dependency points from the deal being edited to the selected deal, both typed
		// "/deal", with this panel's type. mDeal must already be set by setData().
		Dependency dependency = new Dependency();
		dependency.setDependentName(mDeal.getName());
		dependency.setDependentType("/deal");
		dependency.setDependeeName(dealInfo.getName());
		dependency.setDependeeType("/deal");
		dependency.setType(mDependencyType);

		return dependency;
	}

	
	/**
	 * Add the deals from the available deals tree table to the selected dependency deals tree table.
	 */
	private void addDeals()
	{
		moveDeals(mAvailableDealsTreeTable, mDependencyDealsTreeTable);
	}
    
	
	/**
	 * Move the selected nodes from one tree table to the other, adding or removing the
	 * matching dependencies.
	 */
	private void moveDeals(JTreeTable fromTable, JTreeTable toTable)
	{
		// The direction comes from the source table's class. Only the left table is a
		// DependenciesTreeTable; the right one is a plain JTreeTable.
		boolean isMovingFromLeft = (fromTable instanceof DependenciesTreeTable);
		// Get the tree component.
		JTree sourceTree = fromTable.getTree();
		JTree targetTree = toTable.getTree();

		// Get the tree model.
		DefaultTreeTableModel sourceModel = (DefaultTreeTableModel)sourceTree.getModel();
		DefaultTreeTableModel targetModel = (DefaultTreeTableModel)targetTree.getModel();
		TreeTableNode targetRoot = (TreeTableNode)targetModel.getRoot();

		// Get the model selected selection path(s).
		TreePath[] paths = sourceTree.getSelectionPaths();
		for (int i = 0; i < paths.length; i++) {
			// Get the tree node object of the selected tree node.
			DefaultTreeTableNode selectedNode =
				(DefaultTreeTableNode)paths[i].getLastPathComponent();
			if (isMovingFromLeft) {
				Object nodeObject = selectedNode.getUserObject();
				// Only deal nodes move right. Product nodes in the selection are skipped.
				if (nodeObject instanceof DealInfo) { // Current node being moved is a deal.
					sourceModel.removeNodeFromParent(selectedNode);
					Deal dealInfo = ((DealInfo)nodeObject).getDeal();
					mCandidateDeals.remove(dealInfo);
					Dependency dependency = createDependency(dealInfo);
					targetModel.addNodeInto(new RelatedDealNode(dependency, dealInfo),
					                        mDependencyDeals);
					// The new dependency goes into the shared DealDependency at once, not when the
					// dialog is saved.
					mDealDependency.addDependency(dependency);
				}
			} else { // Moving to the left hand side of the GUI
				// Only top-level dependency nodes move left. Any other node in the selection is
				// left in place.
				if (selectedNode instanceof RelatedDealNode) {
					RelatedDealNode node = (RelatedDealNode)selectedNode;
					sourceModel.removeNodeFromParent(node);
					// The dependency is removed by the node's string form, so that string has to
					// equal the dependee name given to createDependency().
					String dependeeName = node.toString();
					mDealDependency.removeDependencyByDependee(dependeeName);
					Deal removedDeal = node.getDeal();
					if (removedDeal != null) {
						mCandidateDeals.add(removedDeal);
						mAvailableDealsTreeTable.setDeals(mCandidateDeals);
					}
				}
			}
		}
		// Disable the add and remove actions.
		mAddDeals.setEnabled(false);
		mAvailableDealDescriptionMenuItem.setEnabled(false);
		mRemoveMenuButton.setEnabled(false);
		mDependencyDealDescriptionMenuItem.setEnabled(false);
	}

	
	/**
	 * Mark or unmark the selected dependency relationships for deletion.
	 */
	private void markForDeletion()
	{
		DefaultTreeTableModel model =
			(DefaultTreeTableModel)mDependencyDealsTreeTable.getTree().getModel();
		TreePath[] selectedNodes = mDependencyDealsTreeTable.getTree().getSelectionPaths();
		// The menu item text doubles as the mode flag. The selection listener sets it to the "mark
		// as delete" text when the last selected dependency is not deleted, so true here marks the
		// selection deleted and false restores it. Nodes already in the target state are skipped.
		boolean mark = mMarkForDeletionMenuItem.getText().equals(mBundle.getString("snaptree.markAsDelete.name"));
		for (int i = 0; i < selectedNodes.length; i++) {
			DefaultTreeTableNode node = (DefaultTreeTableNode)selectedNodes[i].getLastPathComponent();
			if (node instanceof RelatedDealNode) {
				RelatedDealNode relatedNode = (RelatedDealNode)node;
				Relationship relationship = relatedNode.getRelationship();
				if (mark != relationship.isDeleted()) {
					relationship.setDeleted(mark);
					model.nodeChanged(relatedNode); // Update the display icon to match persistency flag
				}
			}
		}
		mRemoveMenuButton.setEnabled(false);
		mDependencyDealDescriptionMenuItem.setEnabled(false);
		// The dependency set is flagged dirty even when no node changed state.
		mDealDependency.setDirty(true);
	}

	
	/**
	 * Remove the selected deal(s) from the dependency deal container.
	 */
	private void removeDeals()
	{
		String dialogTitle  = mBundle.getString("pricingcenter.name");
		String outerMessage = mBundle.getString("depend.delete.message");
		String prefKey      = mBundle.getString("depend.delete.key");
		Object[] messageArguments = { mBundle.getString("depend.dependencies") };
		String filledMessage = MessageFormat.format(outerMessage, messageArguments);

		OptionalDialog dlg = new OptionalDialog(PricingCenter.getInstance().getApplicationFrame(),
		                                        filledMessage,
		                                        dialogTitle,
		                                        prefKey,
		                                        1,
		                                        0);
		dlg.setVisible(true);
		// Only a response of 0 removes anything.
		if (dlg.getUserResponse() == 0) {
			moveDeals(mDependencyDealsTreeTable, mAvailableDealsTreeTable);
		}
	}


	/**
	 * Add a listener to the available and dependency deals trees that makes appropriate actions
	 * buttons and menus available or not, according to the selection context.
	 */
	private void buildTreeSelectionListeners()
	{
		JTree availableDealsTree = mAvailableDealsTreeTable.getTree();
		availableDealsTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e)
			{
				mCurrentAvailableNode = (DefaultTreeTableNode)availableDealsTree.getLastSelectedPathComponent();
				boolean isDeal = false;
				if (mCurrentAvailableNode != null) {
					Object nodeObject = mCurrentAvailableNode.getUserObject();
					isDeal = nodeObject instanceof DealInfo;
				}
				// Adding and the description item need a deal node. The provisioning tags item
				// accepts any node.
				mAddDeals.setEnabled(isDeal);
				mAvailableDealDescriptionMenuItem.setEnabled(isDeal);
				mAvailableProductProvisioningTagsMenuItem.setEnabled(mCurrentAvailableNode != null);
			}
		});

		JTree dependencyDealsTree = mDependencyDealsTreeTable.getTree();
		dependencyDealsTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e)
			{
				mCurrentDependencyNode = (DefaultTreeTableNode)dependencyDealsTree.getLastSelectedPathComponent();
				boolean isDealSelected = false;
				if (mCurrentDependencyNode != null) {
					isDealSelected = mCurrentDependencyNode instanceof RelatedDealNode;
					if (isDealSelected) {
						// The toggle text follows only the last selected node, but
						// markForDeletion() applies that mode to every selected node.
						String toggle =
							((RelatedDealNode)mCurrentDependencyNode).getRelationship().isDeleted()
							? "snaptree.markAsAddReplace.name" : "snaptree.markAsDelete.name";
						mMarkForDeletionMenuItem.setText(mBundle.getString(toggle));
					}
				}
				// Remove and the description item need a dependency node. The provisioning tags
				// item accepts any node.
				mRemoveMenuButton.setEnabled(isDealSelected);
				mDependencyDealDescriptionMenuItem.setEnabled(isDealSelected);
				mDependencyProductProvisioningTagsMenuItem.setEnabled(mCurrentDependencyNode != null);
			}
		});
	}
}
