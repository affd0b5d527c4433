/*
 * Edits one kind of relationship between the deal being edited and other deals, shown in a split
 * pane with available deals on the left and related deals on the right. setData fills both sides:
 * it batch-loads related deals missing from the application's deal set, builds one RelatedDealNode
 * per relationship in the DealTransition, and fills the available table with the remaining deals
 * minus the edited one. The candidate set mCandidateDeals and the related root mRelatedDeals are
 * shared by every add, remove and search step, and moveDeals keeps them in step with the
 * DealTransition. Tree selection listeners record the last selected node on each side and enable
 * the buttons and menu items whose handlers act on that node. The edited deal is left out of the
 * candidates only when setLastSavedDealInfo has supplied a deal before setData runs.
 */
package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.search.PriceListBuilder;
import com.portal.app.pc.table.DateCellEditor;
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
import com.portal.pricing.DealTransition;
import com.portal.pricing.Dependency;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Relationship;
import com.portal.pricing.Transition;
import com.portal.pricing.TransitionType;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Window;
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

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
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
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreePath;

/**
 * Panel for creating and managing deal relationships.
 *
 */
public class DealRelationshipsPanel extends DealPanel {

    /**
     * Prevents this type of object from being created in code.
     */    
    private DealRelationshipsPanel() {
        // Prevents this type of object from being created in code.
    }
    
    /**
     * Creates a panel representing the relationships of the specified
     * type.
     *
     * @param aType the type of relationship this panel represents
     */    
    public DealRelationshipsPanel(final int aType) {
        // Types 1 to 4 are the only ones accepted: 1 and 2 pick their own strings in initUI and
        // become Dependency objects in createRelationship, while 3 and 4 share the transition
        // strings and become Transition objects.
        if ((aType != 1)
            && (aType != 2)
            && (aType != 3)
            && (aType != 4)) {
            throw new IllegalArgumentException("Unsupported relationship"
                                               + " " + "type.");
        }
        // Stored before initUI because initUI chooses its labels and descriptions from this value.
        mRelationshipType = aType;
        
        // A failure while building the UI is logged at level 2 rather than thrown, so the
        // constructor still returns a panel that may be only partly built.
        try {
            initUI();
        } catch (final Exception e) {
            PricingCenterUtils.logStackTrace(2,
                                             "Problem creating relationships"
                                             + " " + "panel...", e);
        }
    }
    
    /**
     * Prepares the panel to be reused.
     */    
    public void recycle() {
        // Nothing is selected after a reload, so every action that needs a selected row starts
        // disabled; the tree selection listeners enable them again on the next selection.
        mAddDeals.setEnabled(false);
        mRemoveMenuButton.setEnabled(false);
        mRelatedDealDescriptionMenuItem.setEnabled(false);
        mAvailableDealDescriptionMenuItem.setEnabled(false);
        
        // Once the set exists it is cleared rather than replaced; after a search it is the search
        // dialog's result set, and clearing empties that same object.
        if (mCandidateDeals == null) {
            mCandidateDeals = new HashSet();
        } else {
            mCandidateDeals.clear();
        }
        
        // Null only before initRelatedDealsTreeTable has run; setData hands this root to the model
        // again with setRoot before adding the new nodes.
        if (mRelatedDeals != null) {
            mRelatedDeals.removeAllChildren();
        }
    }
    
    /**
     * Gets the type of relationship represented by this panel.
     *
     * @return the type of relationship this panel represents
     */    
    public int getType() {
        return mRelationshipType;
    }    
    
    /**
     * Initializes the editor with the specified
     * {@link com.portal.pricing.Deal}.  If the deal is null, then
     * no action is performed.
     *
     * @param aDeal the {@link com.portal.pricing.Deal} to display
     * information for
     * @param aDealTransition the transitions the deal offers
     */
    public void setData(final Deal aDeal, 
                        final DealTransition aDealTransition) {
        // A null deal leaves the panel showing whatever it held before, because recycle is skipped
        // as well.
        if (aDeal == null) {
            return;
        }
        
        // recycle must run first so the candidate set and related root are empty before refilling;
        // loadTypes must run before setTypeCellEditor, whose combo box model is built from the
        // array loadTypes fills.
        recycle();
        loadTypes();
        setTypeCellEditor();
        mDeal = aDeal;
        mDealTransition = aDealTransition;
        
        // Find related deals that are not in the snapshot tree.
        final int relatedDealCount = mDealTransition.getTransitionCount();
        final Set snapshotDeals = PricingCenter.getInstance().getDealSet();
        final ArrayList relatedDealNames = new ArrayList();
        for (int i = 0; i < relatedDealCount; i++) {
            final Relationship relatedDeal = mDealTransition.getTransition(i);
            // getObj2Name gives the name that is compared against deal names here and in the
            // second loop below.
            final String relatedToName = relatedDeal.getObj2Name();
            
            final Deal testDeal = findDeal(snapshotDeals, relatedToName);
            if (testDeal == null) {
                relatedDealNames.add(relatedToName);
            }
        }
        
        // Load those deals into the snapshot tree.
        try {
            // Any failure in the batch load is logged at level 2 and ignored; the relationships
            // are still listed, but a deal still absent from the deal set gets a RelatedDealNode
            // with a null Deal, which showDealInfo reports with an information dialog.
            final PriceListBuilder listBuilder = 
                PriceListBuilder.getPriceListBuilder();
            final String[] dealNames = 
                new String[relatedDealNames.size()]; 
            relatedDealNames.toArray(dealNames);
            final FList priceList = 
                listBuilder.buildPriceListBatch(dealNames, "/deal");
            // A null list populates nothing into the active snapshot tree; the candidates below
            // are read from the deal set only after this block has run.
            if (priceList != null) {
                PricingCenter.getInstance().getActiveSnapshotTree()
                    .populate(priceList);
            }
        } catch (final Exception e) {
            if (DefaultLog.doLog(2)) {
                DefaultLog.log(this, 2, e);
            }
        }
        
        // Set up available and candidate deals.
        mCandidateDeals.addAll(PricingCenter.getInstance().getDealSet());
        
        // Sort the related deals table before the related deals are added.
        DefaultTreeTableModel relatedModel = (DefaultTreeTableModel)
            mRelatedDealsTreeTable.getTree().getModel();
        // The model gets the cleared root again and is sorted on column 0 ascending while the root
        // is still empty.
        relatedModel.setRoot(mRelatedDeals);
        SortableTableModel sortModel = (SortableTableModel) relatedModel;
        sortModel.sort(0, true);
        
        // Second pass over the same relationships: each gets a node whether or not its deal was
        // found, and each found deal leaves the candidates so it is not offered on both sides.
        // Example: candidates {A, B, C} with transitions to A and B leave {C} as the available
        // deals.
        for (int i = 0; i < relatedDealCount; i++) {
            final Relationship relatedDeal = 
                mDealTransition.getTransition(i);
            final String relatedToName = relatedDeal.getObj2Name();
            final Deal testDeal = 
                findDeal(mCandidateDeals, relatedToName);
            final DefaultTreeTableNode relatedNode = 
                new RelatedDealNode(relatedDeal, testDeal);
            if (testDeal != null) {
                mCandidateDeals.remove(testDeal);
            }
            relatedModel.addNodeInto(relatedNode, mRelatedDeals);
        }
        // Also drops the deal being edited, matched by the last saved deal's name rather than by
        // mDeal, so it is not offered as a relationship of itself.
        removeCurrentDealFromCandidates();
        
        mAvailableDealsTreeTable.setDeals(mCandidateDeals);
        
        // The scroll is queued on the event dispatch thread so it runs after the nodes just added
        // have been handled; any exception there is swallowed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    mRelatedDealsTreeTable.getTree().scrollRowToVisible(0);
                } catch (Exception e) {
                    // Ignore problems scrolling to the top.
                }
            }
        });
    }
    
    /**
     * Updates the deal description (based on the selected deal).
     *
     * @param aDealName the deal name
     */    
    public void updateDescriptions(final String aDealName) {
        // Null, empty and whitespace-only names all fall back to the bundle's generic phrase; only
        // the available side's description is rebuilt here.
        mCurrentDealDisplayName = aDealName;
        if ((aDealName == null) || (aDealName.trim().length() == 0)) {
            mCurrentDealDisplayName = 
                mBundle.getString("depend.thecurrentdeal");
        }
        updateAvailableDealDescription();
    }
    
    /**
     * Sets the last saved information for the current deal.
     *
     * @param aDeal the last saved information for the current deal
     */    
    public void setLastSavedDealInfo(final Deal aDeal) {
        mLastSavedDealInfo = aDeal;
    }
    
    /**
     * Sets the deals to be used as the source collection (thus excluding
     * the deals that are already used in the table).
     *
     * @param aDealSet the deals
     */    
    private void setCandidateDeals(final Set aDealSet) {
        // The passed set itself becomes the candidate set, so later adds and removes change that
        // same object; it comes from the search dialog's result.
        mCandidateDeals = aDealSet;
        // Remove deals that are already related
        for (final Enumeration children = mRelatedDeals.children(); 
            children.hasMoreElements();) {
            // Each related node's transition target is looked up by name and removed, so a search
            // result never lists a deal already on the right side; each child is cast to
            // RelatedDealNode and its relationship to Transition.
            try {
                final RelatedDealNode node = 
                    (RelatedDealNode) children.nextElement();
                final Transition transition = 
                    (Transition) node.getRelationship();
                final Deal relatedToDeal = findDeal(mCandidateDeals,
                                                    transition.getToName());
                if (relatedToDeal != null) {
                    mCandidateDeals.remove(relatedToDeal);
                }
            } catch (final NoSuchElementException nse) {
                // Ignored.
            }
        }
        // Applied after the related deals are removed so the deal being edited is also kept out of
        // the search results.
        removeCurrentDealFromCandidates();
        mAvailableDealsTreeTable.setDeals(mCandidateDeals);
    }
    
    /**
     * Removes the current deal from the collection of
     * deals to include in the list of available deals.
     */    
    private void removeCurrentDealFromCandidates() {
        // Without a saved deal nothing is removed. The loop stops at the first name match, so the
        // direct removal from the set is not followed by another iterator step; a second deal with
        // the same name would remain.
        if (mLastSavedDealInfo != null) {
            final String dealName = mLastSavedDealInfo.getName();
            final Iterator dealIter = mCandidateDeals.iterator();
            while (dealIter.hasNext()) {
                final Deal deal = (Deal) dealIter.next();
                if (deal.getName().equals(dealName)) {
                    mCandidateDeals.remove(deal);
                    break;
                }
            }
        }        
    }
    
    /**
     * Finds a matching deal within a collection by name.
     *
     * @param aCollection the collection of deals to search
     * @param aDealName the name of the deal to search for
     * @return the matching deal or null if a match was not found
     */    
    private static Deal findDeal(final Collection aCollection, 
                                 final String aDealName) {
        // Linear scan returning the first deal whose name equals aDealName; aDealName must be
        // non-null because equals is called on it, while a deal with a null name never matches.
        // Example: "B" in {A, B} returns the B deal, "D" returns null.
        for (final Iterator iter = aCollection.iterator(); iter.hasNext();) {
            final Deal deal = (Deal) iter.next();
            final String dealName = deal.getName();
            if (aDealName.equals(deal.getName())) {
                return deal;
            }
        }
        return null;
    }
    
    /**
     * Returns true if the list holds a deal or a name matching the
     * specified deal name.
     */    
    private boolean hasMatchingDeal(final ArrayList aList, 
                                    final String aDealName) {
        // Elements may be Deal objects, compared by name, or other values compared directly with
        // equals, so a list mixing deals and name strings is checked in one pass. Example: a list
        // of "A" and deal B matches both "A" and "B".
        for (final Iterator iter = aList.iterator(); iter.hasNext();) {
            final Object object = iter.next();
            if (object instanceof Deal) {
                if (aDealName.equals(((Deal) object).getName())) {
                    return true;
                }
            } else if (aDealName.equals(object)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Initializes the treetable holding the related deals.
     */
    private void initRelatedDealsTreeTable() {
        // The root's user object is an array holding a one-element array with the relationship
        // type as an Integer; it reaches RelatedDealsTreeTableModel together with the root.
        final Object[] nodeInfo = {new Integer(mRelationshipType)};
        final Object[] columnNames = {nodeInfo};
        mRelatedDeals = new DefaultTreeTableNode(columnNames);
        mRelatedDealsTreeTable = 
            new JTreeTable(new RelatedDealsTreeTableModel(mRelatedDeals));
        mRelatedDealsTreeTable.setHandleVisibility(true);
        mRelatedDealsTreeTable.getTableHeader().setReorderingAllowed(false);        
        mRelatedDealsTreeTable.makeSortable();        
        // The renderer receives the four shared icons from getTableIcons in the order deal, marked
        // deal, product, marked product.
        mRelatedDealsTreeTable.setTreeRenderer(
            new RelationshipsTreeTableCellRenderer(getTableIcons()));
        
        // Columns 2 and 3 get their start and end date editors once here; column 1's type editor
        // is set per deal by setTypeCellEditor, because its choices come from the active bucket.
        final TableColumnModel tableColumnModel = 
            mRelatedDealsTreeTable.getColumnModel();
        
        final DateCellEditor startDateEditor = new DateCellEditor(
            DateCellEditor.DATETYPE_START);
        tableColumnModel.getColumn(2).setCellEditor(startDateEditor);
        final DateCellEditor endDateEditor = new DateCellEditor(
            DateCellEditor.DATETYPE_END);
        tableColumnModel.getColumn(3).setCellEditor(endDateEditor);
    }
    
    private Icon[] getTableIcons() {
        // The icons live in a static field, so they are loaded from the bundle paths once and
        // shared by every panel of this class, whatever its relationship type.
        if (sTableIcons == null) {
            final ImageIcon dealIcon = new ImageIcon(PFCImage.getImage(getClass(),
                   mBundle.getString("pricingcenter.deal.icon")));
            final ImageIcon markDealIcon = new ImageIcon(PFCImage.getImage(
                getClass(), 
                mBundle.getString("pricingcenter.markdeal.icon")));
            
            final ImageIcon productIcon = new ImageIcon(PFCImage.getImage(
                getClass(), 
                mBundle.getString("pricingcenter.product.icon")));
            final ImageIcon markProductIcon = new ImageIcon(PFCImage.getImage(
                getClass(), 
                mBundle.getString("pricingcenter.markproduct.icon")));
            sTableIcons = new Icon[] {dealIcon, markDealIcon, productIcon,
                                      markProductIcon};
        }
        return sTableIcons;
    }
    
    /**
     * Sets up the UI for the panel.
     *
     * @exception Exception thrown if there is a problem building the panel
     */
    private void initUI() throws Exception {

        // The bundle must be fetched first because every label, menu and description below reads
        // from it.
        mBundle = PricingCenter.getInstance().getResourceBundle();
        
        // Type 1 reads the depend.prereq keys, type 2 the depend.mutex keys, and types 3 and 4 the
        // transition keys; only the transition branch creates the two Link fields, which stay null
        // for types 1 and 2 and are null-checked before being laid out.
        if (mRelationshipType == 1) {
            mAvailableDealsDescription = 
                mBundle.getString("depend.prereq.avail.deals.desc");
            mRelatedDealsDescription = 
                mBundle.getString("depend.prereq.depend.deals.desc");
            mAvailableLabelText = 
                mBundle.getString("depend.prereq.tableheader.avail.deals");
            mRelatedLabelText = 
                mBundle.getString("depend.prereq.label");
        } else if (mRelationshipType == 2) {
            mAvailableDealsDescription = 
                mBundle.getString("depend.mutex.avail.deals.desc");
            mRelatedDealsDescription = 
                mBundle.getString("depend.mutex.depend.deals.desc");
            mAvailableLabelText = 
                mBundle.getString("depend.mutex.tableheader.avail.deals");
            mRelatedLabelText = 
                mBundle.getString("depend.mutex.label");
        } else {
            mAvailableDealsDescription = 
                mBundle.getString("transition.avail.deals.desc");
            mRelatedDealsDescription = 
                mBundle.getString("transition.allowed.deals.desc");
            mAvailableLabelText = 
                mBundle.getString("depend.prereq.tableheader.avail.deals");
            mRelatedLabelText = mBundle.getString("transition.label");
            
            mAvailableDealsDescriptionLink = 
                new Link(mBundle.getString("depend.link.moreinfo"),
                         mBundle.getString("transition.avail.moreinfo"));
            mRelatedDealsDescriptionLink = 
                new Link(mBundle.getString("depend.link.moreinfo"),
                        mBundle.getString("transition.depend.moreinfo"));
        }
        
        // The popup menus are built before the PDropDown buttons that show them, and the Add
        // button and remove menu before the tree table, because the later steps read these fields.
        setLayout(mGridBagLayout);
        
        final JPopupMenu availableDealsMenu = buildAvailableDealsMenus();
        mAvailableDealsActionsMenuButton = new PDropDown(
            mBundle.getString("common.label.actions"), availableDealsMenu);
        final JPopupMenu relatedDealsMenu = buildRelatedDealsMenus();
        mRelatedDealsActionsMenuButton = new PDropDown(
            mBundle.getString("common.label.actions"), relatedDealsMenu);
        
        mAvailableDealsContainerPanel.setLayout(mAvailableDealsContainerGBL);
        mRelatedDealsContainerPanel.setLayout(mRelatedDealsContainerGBL);
        mAvailablesDescriptionPanel.setLayout(mAvailablesDescriptionGBL);
        PricingCenterUtils.makeBackgroundLighter(mAvailablesDescriptionPanel);
        mDependenciesDescriptionPanel.setLayout(mDependenciesDescriptionGBL);
        PricingCenterUtils.makeBackgroundLighter(
            mDependenciesDescriptionPanel);
        mRelatedDealsHeader.setLayout(new BorderLayout());
        mAvailableDealsHeader.setLayout(new BorderLayout());

        mRelatedDealsDescriptionLabel = 
            new MultiLineLabel(mRelatedDealsDescription);
        PricingCenterUtils.makeBackgroundLighter(mRelatedDealsDescriptionLabel);
        
        mAddRemoveButtonsPanel.setLayout(mAddRemoveButtonsContainer);
        mAddDeals = buildAddDealsButton();
        final JPopupMenu removeMenu = buildRemoveMenus();
        mRemoveMenuButton = new PDropDown(
            mBundle.getString("common.button.remove.name"), removeMenu);
        
        // Must run before buildTreeSelectionListeners, which calls getTree on
        // mRelatedDealsTreeTable at registration; the listeners also use mAddDeals,
        // mRemoveMenuButton and the menu items, all created above.
        initRelatedDealsTreeTable();        
        
        buildTreeSelectionListeners();
        
        // A resize weight of 0.5 gives each side half of any extra width when the panel grows; the
        // starting divider position is set at the end of this method.
        mDependenciesSplitterPane.setResizeWeight(0.5);
        final GridBagConstraints gridBagConstraints01 = new GridBagConstraints();
        gridBagConstraints01.gridx = 0;
        gridBagConstraints01.gridy = 0;
        gridBagConstraints01.gridwidth = 1;
        gridBagConstraints01.gridheight = 1;
        gridBagConstraints01.weightx = 1.0;
        gridBagConstraints01.weighty = 1.0;
        gridBagConstraints01.anchor = GridBagConstraints.CENTER;
        gridBagConstraints01.fill = GridBagConstraints.BOTH;
        gridBagConstraints01.insets.top = 10;
        gridBagConstraints01.insets.left = 10;
        gridBagConstraints01.insets.bottom = 10;
        gridBagConstraints01.insets.right = 10;
        // The split pane fills the whole panel with a 10-pixel margin on each side; the available
        // deals container goes on the left and the related deals container on the right.
        add(mDependenciesSplitterPane, gridBagConstraints01);
        mDependenciesSplitterPane.add(mAvailableDealsContainerPanel, "left");
        mDependenciesSplitterPane.add(mRelatedDealsContainerPanel, "right");
        
        // Build the UI for the left side.
        final GridBagConstraints gridBagConstraints110 = new GridBagConstraints();
        // Left side: description panel in row 0, header with label and Actions menu in row 1, and
        // the available table's scroll pane in row 2, the only row with vertical weight, so it
        // takes the extra height.
        gridBagConstraints110.gridx = 0;
        gridBagConstraints110.gridy = 0;
        gridBagConstraints110.gridwidth = 1;
        gridBagConstraints110.gridheight = 1;
        gridBagConstraints110.weightx = 1.0;
        gridBagConstraints110.weighty = 0.0;
        gridBagConstraints110.anchor = GridBagConstraints.CENTER;
        gridBagConstraints110.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints110.insets.top = 0;
        gridBagConstraints110.insets.left = 0;
        gridBagConstraints110.insets.bottom = 0;
        gridBagConstraints110.insets.right = 0;
        mAvailableDealsContainerPanel.add(mAvailablesDescriptionPanel,
                                          gridBagConstraints110);
        // Adds the first description label to row 0 of the description panel; updateDescriptions
        // replaces it once a deal name is known.
        updateAvailableDealDescription();

        final GridBagConstraints gridBagConstraints210 = new GridBagConstraints();
        // The link sits in row 1 under the description, spanning two columns, kept at its own size
        // and pushed to the right with a 5-pixel gap at the bottom and right.
        gridBagConstraints210.gridx = 0;
        gridBagConstraints210.gridy = 1;
        gridBagConstraints210.gridwidth = 2;
        gridBagConstraints210.gridheight = 1;
        gridBagConstraints210.weightx = 1.0;
        gridBagConstraints210.weighty = 0.0;
        gridBagConstraints210.anchor = GridBagConstraints.EAST;
        gridBagConstraints210.fill = GridBagConstraints.NONE;
        gridBagConstraints210.insets.top = 0;
        gridBagConstraints210.insets.left = 0;
        gridBagConstraints210.insets.bottom = 5;
        gridBagConstraints210.insets.right = 5;
        // Only transition panels have a "more info" link.
        if (mAvailableDealsDescriptionLink != null) {
            mAvailablesDescriptionPanel.add(mAvailableDealsDescriptionLink, 
                                            gridBagConstraints210);
        }
        
        final GridBagConstraints gridBagConstraints111 = new GridBagConstraints();
        gridBagConstraints111.gridx = 0;
        gridBagConstraints111.gridy = 1;
        gridBagConstraints111.gridwidth = 1;
        gridBagConstraints111.gridheight = 1;
        gridBagConstraints111.weightx = 0.0;
        gridBagConstraints111.weighty = 0.0;
        gridBagConstraints111.anchor = GridBagConstraints.CENTER;
        gridBagConstraints111.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints111.insets.top = 0;
        gridBagConstraints111.insets.left = 0;
        gridBagConstraints111.insets.bottom = 0;
        gridBagConstraints111.insets.right = 0;
        mAvailableDealsContainerPanel.add(mAvailableDealsHeader, 
                                          gridBagConstraints111);
        // The label is both added on the west side and registered with setHeaderLabel, and the
        // Actions drop-down sits on the east side of the same header.
        final JLabel availableDealsLabel = new JLabel(mAvailableLabelText);
        mAvailableDealsHeader.add(availableDealsLabel, BorderLayout.WEST);
        mAvailableDealsHeader.setHeaderLabel(availableDealsLabel);
        mAvailableDealsHeader.add(mAvailableDealsActionsMenuButton, 
                                  BorderLayout.EAST);

        final GridBagConstraints gridBagConstraints112 = new GridBagConstraints();
        gridBagConstraints112.gridx = 0;
        gridBagConstraints112.gridy = 2;
        gridBagConstraints112.gridwidth = 1;
        gridBagConstraints112.gridheight = 1;
        gridBagConstraints112.weightx = 0.0;
        gridBagConstraints112.weighty = 1.0;
        gridBagConstraints112.anchor = GridBagConstraints.CENTER;
        gridBagConstraints112.fill = GridBagConstraints.BOTH;
        gridBagConstraints112.insets.top = 0;
        gridBagConstraints112.insets.left = 0;
        gridBagConstraints112.insets.bottom = 0;
        gridBagConstraints112.insets.right = 0;
        mAvailableDealsContainerPanel.add(mAvailableDealsScrollPane, 
                                          gridBagConstraints112);
        mAvailableDealsScrollPane.getViewport().add(mAvailableDealsTreeTable, 
                                                    null);

        // Build the UI for the right side.
        final GridBagConstraints gridBagConstraints310 = new GridBagConstraints();
        // A gridheight of 0 equals GridBagConstraints.REMAINDER, so the Add and Remove column in
        // grid column 0 spans every remaining row; the description, header and related table fill
        // column 1, rows 0 to 2.
        gridBagConstraints310.gridx = 0;
        gridBagConstraints310.gridy = 0;
        gridBagConstraints310.gridwidth = 1;
        gridBagConstraints310.gridheight = 0;
        gridBagConstraints310.weightx = 0.0;
        gridBagConstraints310.weighty = 1.0;
        gridBagConstraints310.anchor = GridBagConstraints.CENTER;
        gridBagConstraints310.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints310.insets.top = 0;
        gridBagConstraints310.insets.left = 0;
        gridBagConstraints310.insets.bottom = 0;
        gridBagConstraints310.insets.right = 0;
        mRelatedDealsContainerPanel.add(mAddRemoveButtonsPanel, 
                                        gridBagConstraints310);

        final GridBagConstraints gridBagConstraints311 = new GridBagConstraints();
        gridBagConstraints311.gridx = 0;
        gridBagConstraints311.gridy = 0;
        gridBagConstraints311.gridwidth = 1;
        gridBagConstraints311.gridheight = 1;
        gridBagConstraints311.weightx = 0.0;
        gridBagConstraints311.weighty = 0.0;
        gridBagConstraints311.anchor = GridBagConstraints.CENTER;
        gridBagConstraints311.fill = GridBagConstraints.BOTH;
        gridBagConstraints311.insets.top = 5;
        gridBagConstraints311.insets.left = 10;
        gridBagConstraints311.insets.bottom = 5;
        gridBagConstraints311.insets.right = 10;
        // Inside the button panel the Add button is in row 0 and the Remove drop-down in row 1,
        // both with 10-pixel side margins and filling the column width.
        mAddRemoveButtonsPanel.add(mAddDeals, gridBagConstraints311);

        final GridBagConstraints gridBagConstraints312 = new GridBagConstraints();
        gridBagConstraints312.gridx = 0;
        gridBagConstraints312.gridy = 1;
        gridBagConstraints312.gridwidth = 1;
        gridBagConstraints312.gridheight = 1;
        gridBagConstraints312.weightx = 0.0;
        gridBagConstraints312.weighty = 0.0;
        gridBagConstraints312.anchor = GridBagConstraints.CENTER;
        gridBagConstraints312.fill = GridBagConstraints.BOTH;
        gridBagConstraints312.insets.top = 5;
        gridBagConstraints312.insets.left = 10;
        gridBagConstraints312.insets.bottom = 0;
        gridBagConstraints312.insets.right = 10;
        mAddRemoveButtonsPanel.add(mRemoveMenuButton, 
                                   gridBagConstraints312);
        
        final GridBagConstraints gridBagConstraints131 = new GridBagConstraints();
        gridBagConstraints131.gridx = 1;
        gridBagConstraints131.gridy = 0;
        gridBagConstraints131.gridwidth = 1;
        gridBagConstraints131.gridheight = 1;
        gridBagConstraints131.weightx = 1.0;
        gridBagConstraints131.weighty = 0.0;
        gridBagConstraints131.anchor = GridBagConstraints.CENTER;
        gridBagConstraints131.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints131.insets.top = 0;
        gridBagConstraints131.insets.left = 0;
        gridBagConstraints131.insets.bottom = 0;
        gridBagConstraints131.insets.right = 0;
        // The related description panel takes column 1, row 0, beside the button column, and
        // stretches only horizontally.
        mRelatedDealsContainerPanel.add(mDependenciesDescriptionPanel, 
                                        gridBagConstraints131);

        final GridBagConstraints gridBagConstraints2310 = new GridBagConstraints();
        gridBagConstraints2310.gridx = 0;
        gridBagConstraints2310.gridy = 0;
        gridBagConstraints2310.gridwidth = 2;
        gridBagConstraints2310.gridheight = 1;
        gridBagConstraints2310.weightx = 1.0;
        gridBagConstraints2310.weighty = 0.0;
        gridBagConstraints2310.anchor = GridBagConstraints.WEST;
        gridBagConstraints2310.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2310.insets.top = 10;
        gridBagConstraints2310.insets.left = 8;
        gridBagConstraints2310.insets.bottom = 5;
        gridBagConstraints2310.insets.right = 0;
        mDependenciesDescriptionPanel.add(mRelatedDealsDescriptionLabel, 
                                          gridBagConstraints2310);
        
        final GridBagConstraints gridBagConstraints2311 = new GridBagConstraints();
        gridBagConstraints2311.gridx = 0;
        gridBagConstraints2311.gridy = 1;
        gridBagConstraints2311.gridwidth = 2;
        gridBagConstraints2311.gridheight = 1;
        gridBagConstraints2311.weightx = 1.0;
        gridBagConstraints2311.weighty = 0.0;
        gridBagConstraints2311.anchor = GridBagConstraints.EAST;
        gridBagConstraints2311.fill = GridBagConstraints.NONE;
        gridBagConstraints2311.insets.top = 0;
        gridBagConstraints2311.insets.left = 0;
        gridBagConstraints2311.insets.bottom = 5;
        gridBagConstraints2311.insets.right = 5;
        // The related side's link is added under the same null check, in row 1 of the related
        // description panel.
        if (mRelatedDealsDescriptionLink != null) {
            mDependenciesDescriptionPanel.add(mRelatedDealsDescriptionLink, 
                                              gridBagConstraints2311);
        }
        
        final GridBagConstraints gridBagConstraints132 = new GridBagConstraints();
        gridBagConstraints132.gridx = 1;
        gridBagConstraints132.gridy = 1;
        gridBagConstraints132.gridwidth = 1;
        gridBagConstraints132.gridheight = 1;
        gridBagConstraints132.weightx = 0.0;
        gridBagConstraints132.weighty = 0.0;
        gridBagConstraints132.anchor = GridBagConstraints.CENTER;
        gridBagConstraints132.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints132.insets.top = 0;
        gridBagConstraints132.insets.left = 0;
        gridBagConstraints132.insets.bottom = 0;
        gridBagConstraints132.insets.right = 0;
        mRelatedDealsContainerPanel.add(mRelatedDealsHeader, 
                                        gridBagConstraints132);
        // Same header arrangement as the left side: label on the west and registered with
        // setHeaderLabel, Actions drop-down on the east.
        final JLabel relatedDealsLabel = new JLabel(mRelatedLabelText);
        mRelatedDealsHeader.add(relatedDealsLabel, BorderLayout.WEST);
        mRelatedDealsHeader.setHeaderLabel(relatedDealsLabel);
        mRelatedDealsHeader.add(mRelatedDealsActionsMenuButton, 
                                BorderLayout.EAST);
                       
        final GridBagConstraints gridBagConstraints133 = new GridBagConstraints();
        gridBagConstraints133.gridx = 1;
        gridBagConstraints133.gridy = 2;
        gridBagConstraints133.gridwidth = 1;
        gridBagConstraints133.gridheight = 1;
        gridBagConstraints133.weightx = 0.0;
        gridBagConstraints133.weighty = 1.0;
        gridBagConstraints133.anchor = GridBagConstraints.CENTER;
        gridBagConstraints133.fill = GridBagConstraints.BOTH;
        gridBagConstraints133.insets.top = 0;
        gridBagConstraints133.insets.left = 0;
        gridBagConstraints133.insets.bottom = 0;
        gridBagConstraints133.insets.right = 0;
        // The related table's scroll pane is the only right-side cell with vertical weight, so it
        // takes the extra height.
        mRelatedDealsContainerPanel.add(mRelatedDealsScrollPane, 
                                        gridBagConstraints133);
        mRelatedDealsScrollPane.getViewport().add(mRelatedDealsTreeTable, 
                                                  null);
        
        // Places the divider 312 pixels from the left edge; later size changes are shared between
        // both sides by the 0.5 resize weight.
        mDependenciesSplitterPane.setDividerLocation(312);
        
    }

    /**
     * Updates the availables description panel.
     */
    private void updateAvailableDealDescription() {
        // The label is replaced rather than updated: the old one is removed first so only one
        // label occupies row 0 of the description panel.
        if (mAvailableDealsDescriptionLabel != null) {
            mAvailablesDescriptionPanel.remove(mAvailableDealsDescriptionLabel);
        }
        // MessageFormat puts the display name into the {0} placeholder of the bundle text; for
        // example, a pattern containing {0} with the name Gold yields the text with Gold in that
        // spot. A single quote in the bundle text must be doubled to appear in the output.
        final Object[] textArg = {mCurrentDealDisplayName};
        final String availableDealsDescriptionText = 
            MessageFormat.format(mAvailableDealsDescription, textArg);
        mAvailableDealsDescriptionLabel = 
            new MultiLineLabel(availableDealsDescriptionText);
        PricingCenterUtils.makeBackgroundLighter(mAvailableDealsDescriptionLabel);
        final GridBagConstraints gridBagConstraints210 = new GridBagConstraints();
        gridBagConstraints210.gridx = 0;
        gridBagConstraints210.gridy = 0;
        gridBagConstraints210.gridwidth = 2;
        gridBagConstraints210.gridheight = 1;
        gridBagConstraints210.weightx = 1.0;
        gridBagConstraints210.weighty = 0.0;
        gridBagConstraints210.anchor = GridBagConstraints.WEST;
        gridBagConstraints210.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints210.insets.top = 10;
        gridBagConstraints210.insets.left = 8;
        gridBagConstraints210.insets.bottom = 5;
        gridBagConstraints210.insets.right = 0;
        mAvailablesDescriptionPanel.add(mAvailableDealsDescriptionLabel, 
                                        gridBagConstraints210);
    }
    
    /**
     * Updates the related deals description panel.
     */
    private void updateRelatedDealDescription() {
        // Same replacement as updateAvailableDealDescription, applied to the related side's
        // description panel and its own bundle pattern.
        if (mRelatedDealsDescriptionLabel != null) {
            mDependenciesDescriptionPanel.remove(mRelatedDealsDescriptionLabel);
        }
        final Object[] textArg = {mCurrentDealDisplayName};
        final String relatedDealsDescriptionText = 
            MessageFormat.format(mRelatedDealsDescription, textArg);
        mRelatedDealsDescriptionLabel = 
            new MultiLineLabel(relatedDealsDescriptionText);
        PricingCenterUtils.makeBackgroundLighter(mRelatedDealsDescriptionLabel);
        final GridBagConstraints gridBagConstraints2310 = new GridBagConstraints();
        gridBagConstraints2310.gridx = 0;
        gridBagConstraints2310.gridy = 0;
        gridBagConstraints2310.gridwidth = 2;
        gridBagConstraints2310.gridheight = 1;
        gridBagConstraints2310.weightx = 1.0;
        gridBagConstraints2310.weighty = 0.0;
        gridBagConstraints2310.anchor = GridBagConstraints.WEST;
        gridBagConstraints2310.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2310.insets.top = 10;
        gridBagConstraints2310.insets.left = 8;
        gridBagConstraints2310.insets.bottom = 5;
        gridBagConstraints2310.insets.right = 0;
        mDependenciesDescriptionPanel.add(mRelatedDealsDescriptionLabel, 
                                          gridBagConstraints2310);
    }
    
    /**
     * Builds the menu for the menu buttons on the related
     * deals panel.
     *
     * @return the related deals menu
     */
    private JPopupMenu buildRelatedDealsMenus() {
        final JPopupMenu relatedDealsMenu = new JPopupMenu(
            mBundle.getString("common.label.actions"));
        
        // The description item starts disabled; the related tree's listener enables it only for a
        // RelatedDealNode, and it shows the node that listener last stored.
        mRelatedDealDescriptionMenuItem = new JMenuItem(
            mBundle.getString("depend.menuitem.dealescription"));
        mRelatedDealDescriptionMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                showDealInfo(mCurrentRelatedNode);
            }
        });
        mRelatedDealDescriptionMenuItem.setEnabled(false);
        relatedDealsMenu.add(mRelatedDealDescriptionMenuItem);

        mRelatedProductProvisioningTagsMenuItem = new JMenuItem(
            mBundle.getString("depend.menuitem.provisioningtags"));
        mRelatedProductProvisioningTagsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                // A null selection or a RelatedDealNode goes to showDealProductInfo; any other
                // node goes to showProductInfo.
                boolean isDeal = false;
                
                if (mCurrentRelatedNode != null) {
                    isDeal = mCurrentRelatedNode instanceof RelatedDealNode;
                }
                
                if ((mCurrentRelatedNode == null) || (isDeal)) {
                    showDealProductInfo(mCurrentRelatedNode);                
                } else {
                    showProductInfo(mCurrentRelatedNode);
                }
            }
        });
        relatedDealsMenu.add(mRelatedProductProvisioningTagsMenuItem);
        
        return relatedDealsMenu;
    }
    
    /**
     * Builds the menu for the menu buttons on the available
     * deals panel.
     *
     * @return the available deals menu
     */
    private JPopupMenu buildAvailableDealsMenus() {
        final JPopupMenu availableDealsMenu = new JPopupMenu(
            mBundle.getString("common.label.actions"));
        
        // The search item has no selection requirement and stays enabled; a separator divides it
        // from the items that act on the selected row.
        mAvailableSearchMenuItem = new JMenuItem(
            mBundle.getString("common.label.search"));
        mAvailableSearchMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                showSearchDialog();
            }
        });
        availableDealsMenu.add(mAvailableSearchMenuItem);
        availableDealsMenu.addSeparator();
        
        mAvailableDealDescriptionMenuItem = new JMenuItem(
            mBundle.getString("depend.menuitem.dealescription"));
        mAvailableDealDescriptionMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                showDealInfo(mCurrentAvailableNode);
            }
        });
        mAvailableDealDescriptionMenuItem.setEnabled(false);
        availableDealsMenu.add(mAvailableDealDescriptionMenuItem);
        
        mAvailableProductProvisioningTagsMenuItem = new JMenuItem(
            mBundle.getString("depend.menuitem.provisioningtags"));
        mAvailableProductProvisioningTagsMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                boolean isDeal = false;
                
                // Here the deal test looks at whether the node's user object is a DealInfo, unlike
                // the related side, which tests the node's class.
                if (mCurrentAvailableNode != null) {
                    isDeal = mCurrentAvailableNode.getUserObject()
                                 instanceof DealInfo;
                }
                
                if ((mCurrentAvailableNode == null) || (isDeal)) {
                    showDealProductInfo(mCurrentAvailableNode);                
                } else {
                    showProductInfo(mCurrentAvailableNode);
                }
            }
        });
        availableDealsMenu.add(mAvailableProductProvisioningTagsMenuItem);
        
        return availableDealsMenu;
    }
    
    /**
     * Displays the deal information for the specified node.
     *
     * @param aNode the node for which to display a deal
     */    
    private void showDealInfo(final DefaultTreeTableNode aNode) {
        // The wait cursor is set before anything else and restored in finally, so it is reset even
        // when an exception is logged.
        PricingCenterUtils.setWaitCursor();
        try {
            final Object userObject = aNode.getUserObject();
            
            // The panel must sit inside a Dialog, since its window ancestor is cast to Dialog and
            // used as owner of both dialogs shown here.
            final Dialog dialogOwner = (Dialog)
                SwingUtilities.getWindowAncestor(DealRelationshipsPanel.this);
            Deal deal = null;
            // Related nodes carry their Deal directly, which is null when the deal was not in the
            // deal set; available nodes carry it inside a DealInfo user object.
            if (aNode instanceof RelatedDealNode) {
                deal = ((RelatedDealNode) aNode).getDeal();
            } else {
                final DealInfo currentDeal = (DealInfo) userObject;
                deal = currentDeal.getDeal();
            }
            // A found deal opens in a DealDialog obtained from DialogFactory by class name and
            // filled with setReadOnlyData; a missing deal shows the depend.info.nodealinfo message
            // instead.
            if (deal != null) {
                final DealDialog dealDialog = (DealDialog) 
                    DialogFactory.getDialog(dialogOwner,
                                            DealDialog.class.getName(), null);
                dealDialog.setReadOnlyData(deal);
                dealDialog.setVisible(true);
            } else {
                PricingCenterUtils.showInformationDialog(dialogOwner,
                    mBundle.getString("depend.info.nodealinfo"));
            }
        } catch (final Exception e) {
            PricingCenterUtils.logStackTrace(2,
                    "Problem displaying dialog from related tree"
                     + " " + "table deal node...", e);
        } finally {
            PricingCenterUtils.setNormalCursor();
        }
    }
    
    /**
     * Builds the remove menu.
     *
     * @return the remove menu popup
     */
    private JPopupMenu buildRemoveMenus() {
        final JPopupMenu removeMenu = new JPopupMenu(
            mBundle.getString("common.button.remove.name"));
        
        // Both items act on the related tree's current selection; the drop-down button showing
        // this menu is enabled by the related tree's listener only when a RelatedDealNode is
        // selected.
        mRemoveDependenciesMenuItem = new JMenuItem(
            mBundle.getString("depend.remove.selected"));
        mRemoveDependenciesMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                removeDeals();
            }
        });
        removeMenu.add(mRemoveDependenciesMenuItem);

        // The item's text doubles as state: the related selection listener sets it to the
        // snaptree.markAsDelete.name or snaptree.markAsAddReplace.name wording, and
        // markForDeletion reads the text back to decide which way to toggle.
        mMarkForDeletionMenuItem = new JMenuItem(
            mBundle.getString("depend.toggle.marked"));
        mMarkForDeletionMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                markForDeletion();
            }
        });
        removeMenu.add(mMarkForDeletionMenuItem);
        removeMenu.setEnabled(false);
        
        return removeMenu;
    }
    
    /**
     * Shows the search dialog so the user can select some new 
     * relationships to create.
     */    
    private void showSearchDialog() {
        // mDeal must already be set by setData, since its permitted value is passed to the dialog
        // along with the deal and false.
        final SearchDialog searchDialog = (SearchDialog) 
            DialogFactory.getDialog(
                (Dialog) SwingUtilities.getWindowAncestor(
                DealRelationshipsPanel.this),
                SearchDialog.class.getName(), null);
        searchDialog.setData(mDeal, false, mDeal.getPermitted());
        searchDialog.setVisible(true);
        // The result is read right after setVisible returns; null leaves the available deals
        // unchanged, otherwise the set replaces the candidates through setCandidateDeals.
        final Set resultSet = searchDialog.getResultSet();
        if (resultSet != null) {
            setCandidateDeals(resultSet);
        }
    }

    /**
     * Builds the "Add" button for the deals tree table.
     *
     * @return the add button
     */    
    private JButton buildAddDealsButton() {
        final JButton addDealsButton = new JButton();
        addDealsButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent ae) {
                addDeals();
            }
        });
        // The button starts disabled and is enabled by the available tree's listener only when a
        // DealInfo row is selected.
        addDealsButton.setActionCommand("addDeals");
        addDealsButton.setText(mBundle.getString("common.button.add.name"));
        addDealsButton.setEnabled(false);
        return addDealsButton;
    }

    /**
     * Creates the right type of relationship for this panel.
     *
     * @param aDeal the deal to associate with the new relationship
     * @return the new relationship
     */    
    private Relationship createRelationship(final Deal aDeal) {
        Relationship relation = null;
        // Types 3 and 4 build a Transition from the edited deal to aDeal, both typed "/deal",
        // using the first loaded transition type, with both fee flags false and the primary
        // service set to the edited deal's permitted value.
        if ((mRelationshipType == 3)
                || (mRelationshipType == 4)) {
            final Transition transition = new Transition();
            transition.setFromName(mDeal.getName());
            transition.setFromType("/deal");
            transition.setToName(aDeal.getName());
            transition.setToType("/deal");
            transition.setType(mTransitionTypes[0].getTransitionID());
            transition.setPurchaseFees(false);
            transition.setCancelFees(false);
            transition.setPrimaryService(mDeal.getPermitted());
            relation = transition;
        } else {
            // Types 1 and 2 build a Dependency with the edited deal as dependent and aDeal as
            // dependee, both typed "/deal", and with the panel's own type number as its type.
            final Dependency dep = new Dependency();
            dep.setDependentName(mDeal.getName());
            dep.setDependentType("/deal");
            dep.setDependeeName(aDeal.getName());
            dep.setDependeeType("/deal");
            dep.setType(mRelationshipType);
            relation = dep;
        }
        return relation;
    }
    
    /**
     * Adds deals from the available table to the related table.
     */    
    private void addDeals() {
        // Adding needs at least one loaded transition type, since createRelationship reads
        // mTransitionTypes[0]; otherwise an error dialog appears under the panel's window and
        // nothing moves.
        if ((mTransitionTypes != null) && (mTransitionTypes.length != 0)) {
            moveDeals(mAvailableDealsTreeTable, mRelatedDealsTreeTable);
        } else {
            final Window dialogOwner =
                SwingUtilities.getWindowAncestor(DealRelationshipsPanel.this);
            PricingCenterUtils.showErrorDialog(dialogOwner,
                    mBundle.getString("transition.types.not.loaded.msg"));
        }
    }

    /**
     * Moves deals between the from table to the to table.
     *
     * @param aFromTable the source table from which to move deals
     * @param aToTable the destination table to which to move deals
     */    
    private void moveDeals(final JTreeTable aFromTable, 
                           final JTreeTable aToTable) {
        DefaultTreeTableNode aNode;
        // One method serves both directions: only the available table is a DependenciesTreeTable,
        // so the source table's class selects the add or remove branch.
        final boolean doAdd = aFromTable instanceof DependenciesTreeTable;
        final JTree fromTree = aFromTable.getTree();
        final JTree toTree = aToTable.getTree();
        
        final DefaultTreeTableModel fromModel = 
            (DefaultTreeTableModel) fromTree.getModel();
        final DefaultTreeTableModel toModel = 
            (DefaultTreeTableModel) toTree.getModel();
        final TreeTableNode toRoot = (TreeTableNode) toModel.getRoot();
        
        // Each selected row is resolved to its last path component, so a selected child row acts
        // on that child node, and the type checks below skip any node that is not a deal row.
        final TreePath[] selectedRows = fromTree.getSelectionPaths();
        for (int i = 0; i < selectedRows.length; i++) {
            aNode = (DefaultTreeTableNode) selectedRows[i].getLastPathComponent();
            if (doAdd) {
                final Object nodeObj = aNode.getUserObject();
                // Only DealInfo rows move: the node leaves the available model, its Deal leaves
                // the candidates, and a new relationship node goes under mRelatedDeals while the
                // relationship is added to the DealTransition.
                if (nodeObj instanceof DealInfo) {
                    fromModel.removeNodeFromParent(aNode);
                
                    final Deal relatedDeal = ((DealInfo) nodeObj).getDeal();
                    mCandidateDeals.remove(relatedDeal);

                    final Relationship deal = createRelationship(relatedDeal);
                    
                    final RelatedDealNode relatedNode = 
                        new RelatedDealNode(deal, relatedDeal);
                    toModel.addNodeInto(relatedNode, mRelatedDeals);
                    mDealTransition.addTransition((Transition) deal);
                }
            } else if (aNode instanceof RelatedDealNode) {
                final RelatedDealNode relatedNode = (RelatedDealNode) aNode;
                // Removing drops the node, removes the DealTransition entry whose target matches
                // the node's toString, and returns a known Deal to the candidates; a node with a
                // null Deal only disappears from the right side.
                fromModel.removeNodeFromParent(relatedNode);
                
                final String toName = relatedNode.toString();
                mDealTransition.removeTransitionByTo(toName);
                final Deal removedDeal = relatedNode.getDeal();
                if (removedDeal != null) {
                    mCandidateDeals.add(removedDeal);
                    // Each returned deal rebuilds the whole available table from the candidate
                    // set.
                    mAvailableDealsTreeTable.setDeals(mCandidateDeals);
                }
            }
        }
        // All selection-dependent controls are disabled because the moved rows are no longer
        // selected; the listeners enable them again on the next selection.
        mAddDeals.setEnabled(false);
        mAvailableDealDescriptionMenuItem.setEnabled(false);
        mRemoveMenuButton.setEnabled(false);
        mRelatedDealDescriptionMenuItem.setEnabled(false);
        
    }
    
    /**
     * Marks relationships for deletion.
     */    
    private void markForDeletion() {
        final DefaultTreeTableModel fromModel = (DefaultTreeTableModel)
            mRelatedDealsTreeTable.getTree().getModel();
        final TreePath[] selectedRows =
            mRelatedDealsTreeTable.getTree().getSelectionPaths();
        
        final String markAsDelName =
            mBundle.getString("snaptree.markAsDelete.name");
        // The direction comes from the menu item's text: if it equals the
        // snaptree.markAsDelete.name wording the selection is marked deleted, otherwise unmarked.
        // Example: selecting an unmarked relationship sets that wording, so the item marks it;
        // reselecting it switches the text and the same item then unmarks it.
        final boolean doMark = mMarkForDeletionMenuItem.getText().equals(markAsDelName);

        for (int i = 0; i < selectedRows.length; i++) {
            final DefaultTreeTableNode aNode =
                (DefaultTreeTableNode) selectedRows[i].getLastPathComponent();
            if (aNode instanceof RelatedDealNode) {
                final RelatedDealNode relatedNode = (RelatedDealNode) aNode;
                final Relationship deal = relatedNode.getRelationship();
                // Only relationships whose deleted flag actually changes are updated and repainted
                // through nodeChanged; selected rows that are not relationship nodes are skipped.
                if (doMark != deal.isDeleted()) {
                    deal.setDeleted(doMark);
                    fromModel.nodeChanged(relatedNode);
                }
            }
        }
        mRemoveMenuButton.setEnabled(false);
        mRelatedDealDescriptionMenuItem.setEnabled(false);
        // The DealTransition is flagged dirty after any use of this action, even when no flag
        // changed.
        mDealTransition.setDirty(true);
    }
    
    /**
     * Moves deals back to the available deals table.
     */    
    private void removeDeals() {
        // The confirmation fills the depend.delete.message pattern with the depend.transitions
        // wording for every relationship type; the dialog is owned by the application frame and
        // carries the depend.delete.key key.
        final Object[] messageArg = {mBundle.getString("depend.transitions")};
        final String removeMessage = 
            MessageFormat.format(mBundle.getString("depend.delete.message"), 
                                 messageArg);
        final OptionalDialog removeDialog = new OptionalDialog(
            PricingCenter.getInstance().getApplicationFrame(), removeMessage,
            mBundle.getString("pricingcenter.name"), 
            mBundle.getString("depend.delete.key"), 1, 0);
        removeDialog.setVisible(true);
        // Only a response of 0 moves the selected related deals back; any other response leaves
        // both tables and the DealTransition untouched.
        if (removeDialog.getUserResponse() == 0) {
            moveDeals(mRelatedDealsTreeTable, mAvailableDealsTreeTable);
        }
    }
    
    /**
     * Builds a tree selection listener that will enable or disable 
     * the add and remove buttons depending upon the current selections.
     */    
    private void buildTreeSelectionListeners() {
        final JTree availableTree = mAvailableDealsTreeTable.getTree();
        availableTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(final TreeSelectionEvent tse) {
                // The last selected node is stored for the Actions menu handlers; Add and the
                // description item need a DealInfo row, while the provisioning tags item is
                // enabled for any selected row.
                mCurrentAvailableNode = (DefaultTreeTableNode) 
                    availableTree.getLastSelectedPathComponent();
                boolean isEnabled = false;
                if (mCurrentAvailableNode != null) {
                    isEnabled = mCurrentAvailableNode.getUserObject() 
                        instanceof DealInfo;
                }
                mAddDeals.setEnabled(isEnabled);
                mAvailableDealDescriptionMenuItem.setEnabled(isEnabled);
                mAvailableProductProvisioningTagsMenuItem.setEnabled(
                    mCurrentAvailableNode != null);
            }
        });
        final JTree relatedTree = mRelatedDealsTreeTable.getTree();
        relatedTree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(final TreeSelectionEvent tse) {
                // Remove and the description item need a RelatedDealNode, and the mark item's text
                // is switched to match that relationship's deleted flag so markForDeletion flips
                // it the other way; with several rows selected, only the last selected one sets
                // the text.
                mCurrentRelatedNode = (DefaultTreeTableNode) 
                    relatedTree.getLastSelectedPathComponent();
                boolean isEnabled = false;
                if (mCurrentRelatedNode != null) {
                    isEnabled = mCurrentRelatedNode instanceof RelatedDealNode;
                    if (isEnabled) {
                        final Relationship relationship =
                            ((RelatedDealNode) mCurrentRelatedNode).getRelationship();
                        final String key = (relationship.isDeleted() 
                                            ? "snaptree.markAsAddReplace.name" 
                                            : "snaptree.markAsDelete.name");
                        mMarkForDeletionMenuItem.setText(mBundle.getString(key));
                    }
                }
                mRemoveMenuButton.setEnabled(isEnabled);
                mRelatedDealDescriptionMenuItem.setEnabled(isEnabled);
                mRelatedProductProvisioningTagsMenuItem.setEnabled(
                    mCurrentRelatedNode != null);
            }
        });
        
    }    
    
    /**
     * Loads the transition types of the active bucket, leaving out
     * the type with ID 3.
     */    
    private void loadTypes() {
        // The array is sized one less than the bucket's count and filled in order, which fills it
        // exactly when the bucket holds one type with ID 3. Example: types with IDs 1, 2, 3 and 4
        // yield an array of the types with IDs 1, 2 and 4, so mTransitionTypes[0] is the ID 1
        // type.
        ListBucket activeBucket = PricingCenter.getInstance().getActiveBucket();
        final int numberOfListItems = activeBucket.getTransitionsCount();
        mTransitionTypes = new TransitionType[numberOfListItems - 1];
        int mod = 0;
        for (int i = 0; i < numberOfListItems; i++) {
            final TransitionType type = activeBucket.getTransitionTypeAt(i);
            if (type.getTransitionID() != 3) {
                mTransitionTypes[mod++] = type;
            }
        }
    }
    
    /**
     * Loads all the types that the application supports into the combo box.
     */    
    private void setTypeCellEditor() {
        // A new combo box is built on every setData, so column 1's editor offers the types loaded
        // from the current active bucket, in mTransitionTypes order.
        final JComboBox comboBox = new JComboBox();
        comboBox.setModel(new DefaultComboBoxModel(mTransitionTypes));
        final TableColumnModel tcm = mRelatedDealsTreeTable.getColumnModel();
        tcm.getColumn(1).setCellEditor(new DefaultCellEditor(comboBox));        
    }
    
    /**
     * Internal state of the object.
     */
    private GridBagLayout mGridBagLayout = new GridBagLayout();
    private GridBagLayout mAddRemoveButtonsContainer = new GridBagLayout();
    private GridBagLayout mAvailableDealsContainerGBL = new GridBagLayout();
    private GridBagLayout mRelatedDealsContainerGBL = new GridBagLayout();
    private GridBagLayout mAvailablesDescriptionGBL = new GridBagLayout();
    private GridBagLayout mDependenciesDescriptionGBL = new GridBagLayout();
    /**
     * Holds the available deals container on its left and the related deals container on its
     * right.
     */
    private JSplitPane mDependenciesSplitterPane = new JSplitPane();
    private JPanel mAvailableDealsContainerPanel = new JPanel();
    private JPanel mRelatedDealsContainerPanel = new JPanel();
    private JPanel mDependenciesDescriptionPanel = new JPanel();
    private JPanel mAvailablesDescriptionPanel = new JPanel();
    private PSectionHeader mRelatedDealsHeader = new PSectionHeader();
    private PDropDown mRelatedDealsActionsMenuButton;
    private JScrollPane mRelatedDealsScrollPane = new JScrollPane();
    private JTreeTable mRelatedDealsTreeTable;
    private PDropDown mAvailableDealsActionsMenuButton;
    private PSectionHeader mAvailableDealsHeader = new PSectionHeader();
    private JScrollPane mAvailableDealsScrollPane = new JScrollPane();
    /**
     * The class of this table is what moveDeals uses to recognise an add.
     */
    private DependenciesTreeTable mAvailableDealsTreeTable = 
        new DependenciesTreeTable();
    private JPanel mAddRemoveButtonsPanel = new JPanel();
    private JButton mAddDeals;
    private PDropDown mRemoveMenuButton;
    private JMenuItem mRemoveDependenciesMenuItem;
    private JMenuItem mMarkForDeletionMenuItem;
    private Link mAvailableDealsDescriptionLink;
    private Link mRelatedDealsDescriptionLink;
    private JMenuItem mRelatedDealDescriptionMenuItem;
    private JMenuItem mRelatedProductProvisioningTagsMenuItem;
    private JMenuItem mAvailableSearchMenuItem;
    private JMenuItem mAvailableDealDescriptionMenuItem;
    private JMenuItem mAvailableProductProvisioningTagsMenuItem;
    private MultiLineLabel mAvailableDealsDescriptionLabel;
    private MultiLineLabel mRelatedDealsDescriptionLabel;
    /**
     * One of 1 to 4, fixed by the constructor; it selects the strings in initUI and the
     * relationship class in createRelationship.
     */
    private int mRelationshipType;
    private String mAvailableDealsDescription;
    private String mRelatedDealsDescription;
    private String mAvailableLabelText;
    private String mRelatedLabelText;
    /**
     * The deal being edited, set by setData; it is the source side of each new relationship and is
     * handed to the search dialog.
     */
    private Deal mDeal;
    /**
     * Supplies the name by which removeCurrentDealFromCandidates keeps the edited deal out of the
     * available deals.
     */
    private Deal mLastSavedDealInfo;
    /**
     * Inserted into the {0} placeholder of the description patterns by the update methods.
     */
    private String mCurrentDealDisplayName;
    /**
     * The edited deal's relationships; moveDeals adds and removes entries, and markForDeletion
     * flags it dirty.
     */
    private DealTransition mDealTransition;
    /**
     * Root of the related tree; its children are the RelatedDealNode objects built by setData and
     * moveDeals.
     */
    private DefaultTreeTableNode mRelatedDeals;
    /**
     * Deals offered on the left; after setData or a search it holds neither related deals nor the
     * edited deal, and moveDeals moves deals in and out of it.
     */
    private Set mCandidateDeals;
    /**
     * Rebuilt by loadTypes on each setData; its first element is the type given to new
     * transitions.
     */
    private TransitionType[] mTransitionTypes;
    /**
     * Last node selected in the available tree, or null; read by the available side's menu
     * handlers.
     */
    private DefaultTreeTableNode mCurrentAvailableNode;
    /**
     * Last node selected in the related tree, or null; read by the related side's menu handlers.
     */
    private DefaultTreeTableNode mCurrentRelatedNode;
    /**
     * Icon cache shared by every instance, filled on first use by getTableIcons.
     */
    private static Icon[] sTableIcons;
    private ResourceBundle mBundle;

}
