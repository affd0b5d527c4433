/*
 * Swing panel for editing which discounts are related to one discount. The left tree lists
 * candidate discounts and the right tree lists related discounts. setData fills both sides.
 * Candidates start as every discount PricingCenter knows, minus those already named in the
 * DiscountDependency, minus discounts the snapshot tree already relates to this one, minus the
 * last saved copy of the current discount. The Add button and the Remove menu move selected nodes
 * between the trees, keeping mCandidateDiscounts and mDiscountDependency in step, and tree
 * selection listeners enable the controls. Call setLastSavedDiscountInfo before setData so the
 * current discount is left out, and call updateDescriptions to fill in the description text.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.deal.DependenciesTreeTable;
import com.portal.app.pc.deal.RelationshipsTreeTableCellRenderer;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.SearchDialog;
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
import com.portal.pricing.Dependency;
import com.portal.pricing.Discount;
import com.portal.pricing.DiscountDependency;
import com.portal.pricing.Relationship;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class DiscountRestrictionsPanel extends javax.swing.JPanel {

    /**
     * Shared by every instance and filled once by getTableIcons, in the order discount, marked
     * discount, product, marked product; the array is passed to the relationships renderer.
     */
    private static Icon[] sTableIcons;

    private GridBagLayout mGridBagLayout = new GridBagLayout();
    /**
     * Despite its name, this is the layout of mAddRemoveButtonsPanel, not a container.
     */
    private GridBagLayout mAddRemoveButtonsContainer = new GridBagLayout();
    private GridBagLayout mAvailableDiscountsContainerGBL = new GridBagLayout();
    private GridBagLayout mDependencyDiscountsContainerGBL = new GridBagLayout();

    private GridBagLayout mAvailablesDescriptionGBL = new GridBagLayout();
    private GridBagLayout mDependenciesDescriptionGBL = new GridBagLayout();

    /**
     * Holds the candidate container on the left and the related container on the right; initUI
     * gives it a resize weight of 0.5 and an initial divider at 312 pixels.
     */
    private javax.swing.JSplitPane mDependenciesSplitterPane = new javax.swing.JSplitPane();

    private JPanel mAvailableDiscountsContainerPanel = new JPanel();
    private JPanel mDependencyDiscountsContainerPanel = new JPanel();

    private JPanel mDependenciesDescriptionPanel = new JPanel();
    private JPanel mAvailablesDescriptionPanel = new JPanel();

    private PSectionHeader mDependencyDiscountsHeader = new PSectionHeader();
    private PDropDown mDependencyDiscountsActionsMenuButton;

    private javax.swing.JScrollPane mDependencyDiscountsScrollPane = new javax.swing.JScrollPane();
    /**
     * Created in initDependencyDiscountsTreeTable rather than here, because it needs the root node
     * built from mDependencyType and the resource bundle.
     */
    private JTreeTable mDependencyDiscountsTreeTable;

    private PDropDown mAvailableDiscountsActionsMenuButton;
    private PSectionHeader mAvailableDiscountsHeader = new PSectionHeader();

    private javax.swing.JScrollPane mAvailableDiscountsScrollPane = new javax.swing.JScrollPane();
    /**
     * moveDiscounts relies on this being the only DependenciesTreeTable of the two tables to tell
     * which direction a move goes.
     */
    private DependenciesTreeTable mAvailableDiscountsTreeTable = new DependenciesTreeTable();

    private JPanel mAddRemoveButtonsPanel = new JPanel();
    private JButton mAddDiscounts;
    /**
     * Drop-down whose popup holds the remove-selected item and the mark toggle item, both built in
     * buildRemoveMenus.
     */
    private PDropDown mRemoveMenuButton;

    private javax.swing.JMenuItem mRemoveDependenciesMenuItem;
    /**
     * The tree selection listener swaps this item's text between the mark-as-delete and
     * mark-as-add/replace labels, and markForDeletion compares that text to decide which way to
     * set the flag.
     */
    private javax.swing.JMenuItem mMarkForDeletionMenuItem;

    private Link mAvailableDiscountsDescriptionLink;
    private Link mDependencyDiscountsDescriptionLink;

    private javax.swing.JMenuItem mDependencyDiscountDescriptionMenuItem;
    private javax.swing.JMenuItem mAvailableSearchMenuItem, mAvailableDiscountDescriptionMenuItem;

    /**
     * The available label is discarded and recreated on each call to
     * updateAvailableDiscountDescription; the dependency label is likewise recreated by
     * updateDependencyDiscountDescription.
     */
    private MultiLineLabel mAvailableDiscountsDescriptionLabel, mDependencyDiscountsDescriptionLabel;

    /**
     * Only 1 or 2, as the constructor enforces; with 2, initUI loads the description patterns,
     * header text and info links, and with 1 they stay null.
     */
    private int mDependencyType;
    private String mAvailableDiscountsDescription;
    /**
     * These are MessageFormat patterns whose {0} is replaced by mCurrentDiscountDisplayName; when
     * they are null the labels show an empty string.
     */
    private String mDependencyDiscountsDescription, mDependencyLabelText;
    /**
     * The discount being edited. It supplies the dependee name for new dependencies and the name
     * matched against snapshot tree relationships.
     */
    private Discount mDiscount = null;
    /**
     * Only its name is used, to drop the current discount from the candidate set.
     */
    private Discount mLastSavedDiscountInfo;
    private String mCurrentDiscountDisplayName;
    /**
     * Root of the right tree; its user data is an array wrapping another array that holds the
     * dependency type as an Integer. Its children are RelatedDiscountNode objects, and recycle
     * empties it.
     */
    private DefaultTreeTableNode mDependencyDiscounts;
    /**
     * Discounts shown in the left tree. Discounts moved right are removed from it, removed ones
     * are added back, and a search replaces it with the search result set itself.
     */
    private Set mCandidateDiscounts;
    /**
     * Dependencies being edited; adds and removes in moveDiscounts and the dirty flag set in
     * markForDeletion are written straight into it.
     */
    private DiscountDependency mDiscountDependency;
    /**
     * The last node selected in each tree, read by the two description menu items.
     */
    private DefaultTreeTableNode mCurrentAvailableNode, mCurrentDependencyNode;
    private ResourceBundle mBundle;

    /**
     * Discounts that already relate to the current discount in the snapshot tree. They are shown
     * on the right with a deleted-flagged dependency, handed to the renderer, and can never be
     * moved back to the candidates.
     */
    private ArrayList discountsWithRelationships = new ArrayList();
    private RelationshipsTreeTableCellRenderer relationshipsTreeTableCellRenderer;

/**
 * Leaves the dependency type at 0 and builds no components.
 */
private DiscountRestrictionsPanel() {

    super();

}

/**
 * Any type other than 1 or 2 throws IllegalArgumentException before any UI is built. A failure
 * inside initUI is only logged, so the constructor still returns even if the panel is only partly
 * built.
 */
public DiscountRestrictionsPanel(int dependencyType) {

    super();
    if ((dependencyType == 1) || (dependencyType == 2)) {
        mDependencyType = dependencyType;
    } else {
        // throw an illegal arguegment exception here
        throw new IllegalArgumentException("Unsupported dependency type.");
    }

    try {
        initUI();
    } catch (Exception e) {
        PricingCenterUtils.logStackTrace(2, "Problem creating dependencies panel...", e);
    }
}
    /**
     * Resets per-discount state before new data is loaded: it disables the action controls, clears
     * the relationship list, clears the candidate set (creating it on the first call) and empties
     * the right root. Children are removed straight from the root node, so setData must set the
     * root on the model again for the tree to refresh.
     */
    public void recycle() {
        mAddDiscounts.setEnabled(false);
        mRemoveMenuButton.setEnabled(false);
        mDependencyDiscountDescriptionMenuItem.setEnabled(false);
        mAvailableDiscountDescriptionMenuItem.setEnabled(false);
        discountsWithRelationships.clear();

        if (mCandidateDiscounts == null)
            mCandidateDiscounts = new HashSet();
        else
            mCandidateDiscounts.clear();

        if (mDependencyDiscounts != null)
            mDependencyDiscounts.removeAllChildren();
    }
    public int getType() {
        return mDependencyType;
    }
    /**
     * A null discount returns at once and keeps whatever was shown before. Candidates are copied
     * from PricingCenter, then each dependency's dependent name is looked up among them and
     * removed. For example, with candidates {A, B, C} and one dependency on A, A moves to the
     * right tree and B and C stay left. A name with no matching candidate still gets a right-hand
     * node, but with a null discount.
     */
    public void setData(Discount data, DiscountDependency de) {
        if (data == null) {
            return;
        }
        recycle();

        mDiscount = data;
        mDiscountDependency = de;
        mCandidateDiscounts.addAll(PricingCenter.getInstance().getDiscountSet());

        DefaultTreeTableModel dtm = (DefaultTreeTableModel) mDependencyDiscountsTreeTable.getTree().getModel();
        // Setting the root again after recycle emptied it makes the model announce the structure
        // change; sort(0, true) then sorts on the first column, ascending.
        dtm.setRoot(mDependencyDiscounts);
        ((SortableTableModel) dtm).sort(0, true);

        int dependencyCount = mDiscountDependency.getDependencyCount();
        Dependency dependency;
        String discountName;
        Discount discount;
        RelatedDiscountNode relatedDiscountNode;

        for (int i = 0; i < dependencyCount; i++) {
            dependency = mDiscountDependency.getDependency(i);
            discountName = dependency.getDependentName();
            // Because a matched discount is removed from the candidates, a name repeated in two
            // dependencies finds its discount only the first time, and the second node gets null.
            discount = DiscountRestrictionsPanel.findDiscount(mCandidateDiscounts, discountName);

            if (discount != null)
                mCandidateDiscounts.remove(discount);

            relatedDiscountNode = new RelatedDiscountNode(dependency, discount);
            dtm.addNodeInto(relatedDiscountNode, mDependencyDiscounts);
        }

        // discounts that already have a relationship with this one are shown marked and cannot be removed
        ArrayList dependenciesWithCurrentDiscountAsDependent = getDependenciesWithCurrentDiscountAsDependent(mDiscount);
        // Each of these snapshot dependencies names the current discount as dependent, so its
        // dependee is the other side of an existing relationship and is shown on the right.
        int dependencies = dependenciesWithCurrentDiscountAsDependent.size();
        Dependency currentDependency = null;

        for (int i = 0; i < dependencies; i++) {
            currentDependency = (Dependency) dependenciesWithCurrentDiscountAsDependent.get(i);
            discount = DiscountRestrictionsPanel.findDiscount(mCandidateDiscounts, currentDependency.getDependeeName());
            if (discount != null) {
                mCandidateDiscounts.remove(discount);
                // This Dependency carries only the dependent name and the deleted flag, and it is
                // never added to mDiscountDependency, so the node is for display only.
                Dependency dep2 = new Dependency();
                dep2.setDependentName(discount.getName());
                discountsWithRelationships.add(discount);
                dep2.setDeleted(true);
                relatedDiscountNode = new RelatedDiscountNode(dep2, discount);
                dtm.addNodeInto(relatedDiscountNode, mDependencyDiscounts);
            }
        }

        // The renderer gets the same list that moveDiscounts and the selection listener consult,
        // so these rows appear distinct and stay locked.
        relationshipsTreeTableCellRenderer.setDiscountsWithRelationship(discountsWithRelationships);
        // This runs last, so the current discount is excluded no matter which of the earlier steps
        // would have kept it.
        removeCurrentDiscountFromCandidates();
        mAvailableDiscountsTreeTable.setDiscounts(mCandidateDiscounts);

        // The scroll is deferred to the event queue so it runs after the model changes above are
        // processed; any exception it throws is ignored.
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    try {
                        mDependencyDiscountsTreeTable.getTree().scrollRowToVisible(0);
                    } catch (Exception e) {
                    }
                }
            });
    }

    /**
     * Walks every dependency of the active snapshot tree view and keeps those whose dependent and
     * dependee types are both "/discount" and whose dependent name equals the given discount's
     * name. It returns a new list, which is empty when nothing matches.
     */
    private ArrayList getDependenciesWithCurrentDiscountAsDependent (Discount d){
        ArrayList result = new ArrayList();

        Dependency dependency = null;
        Iterator iter = PricingCenter.getInstance().getActiveTreeView().getSnapTree().getDependencyIterator();
        while (iter.hasNext()) {
            dependency = (Dependency) iter.next();
            if (dependency.getDependentType().equals("/discount") &&
                (dependency.getDependeeType().equals("/discount")) &&
                (dependency.getDependentName().equals(d.getName()))) {
                    result.add(dependency);
            }
        }
        return result;
    }
    public void updateDescriptions(String displayName) {
        // A null or all-blank name, such as "  " (trim gives length 0), falls back to the bundle's
        // generic text for the current discount.
        mCurrentDiscountDisplayName = (displayName != null && displayName.trim().length() != 0) ? displayName : mBundle.getString("depend.thecurrentdiscount");

        updateAvailableDiscountDescription();
        // The available description is always rebuilt. The dependency description is rebuilt only
        // for type 2, because only type 2 loads that pattern.
        if (mDependencyType == 2) {
            updateDependencyDiscountDescription();
        }
    }
    public void setLastSavedDiscountInfo(Discount dii) {
        mLastSavedDiscountInfo = dii;
    }
    /**
     * Installs a search result as the candidate set, without copying it. It then removes the
     * dependees of snapshot relationships and the current discount, as setData does, before
     * refreshing the left tree.
     */
    private void setCandidateDiscounts(Set s) {
        mCandidateDiscounts = s;
        ArrayList dependenciesWithCurrentDiscountAsDependent = getDependenciesWithCurrentDiscountAsDependent(mDiscount);
        int dependencies = dependenciesWithCurrentDiscountAsDependent.size();
        Discount discount;
        Dependency currentDependency;
        for (int i = 0; i < dependencies; i++) {
            currentDependency = (Dependency) dependenciesWithCurrentDiscountAsDependent.get(i);
            discount = DiscountRestrictionsPanel.findDiscount(mCandidateDiscounts, currentDependency.getDependeeName());
            if (discount != null) {
                mCandidateDiscounts.remove(discount);
            }
        }
        removeCurrentDiscountFromCandidates();
        mAvailableDiscountsTreeTable.setDiscounts(mCandidateDiscounts);
    }
    /**
     * Does nothing when no saved discount was set. It removes at most one discount with the saved
     * name and returns at once, so iteration never resumes after the set has been changed.
     */
    private void removeCurrentDiscountFromCandidates() {
        if (mLastSavedDiscountInfo != null) {
            String currentDiscountName = mLastSavedDiscountInfo.getName();
            Iterator i = mCandidateDiscounts.iterator();
            Discount d = null;
            while (i.hasNext()) {
                d = (Discount) i.next();
                if (d.getName().equals(currentDiscountName)) {
                    mCandidateDiscounts.remove(d);
                    return;
                }
            }
        }
    }
    /**
     * Linear scan that returns the first discount whose name equals the given name, or null if
     * there is none.
     */
    private static Discount findDiscount(Collection c, String name) {
        Iterator i = c.iterator();
        Discount discount = null;

        while (i.hasNext()) {
            discount = (Discount) i.next();
            if (name.equals(discount.getName()))
                return discount;
        }
        return null;
    }
    private void initDependencyDiscountsTreeTable() {
        Object rootUserObject[] = new Object[1];
        // The type is stored in the root's user data, where the table model and renderer can read
        // it.
        rootUserObject[0] = new Integer(mDependencyType);
        Object rootData[] = new Object[1];
        rootData[0] = rootUserObject;
        mDependencyDiscounts = new DefaultTreeTableNode(rootData);
        mDependencyDiscountsTreeTable = new JTreeTable(new RelatedDiscountsTreeTableModel(mDependencyDiscounts));
        mDependencyDiscountsTreeTable.setHandleVisibility(true);
        mDependencyDiscountsTreeTable.getTableHeader().setReorderingAllowed(false);
        mDependencyDiscountsTreeTable.makeSortable();
        // The renderer is kept in a field so that setData can hand it the relationship list each
        // time data is loaded.
        relationshipsTreeTableCellRenderer = new RelationshipsTreeTableCellRenderer(getTableIcons());
        mDependencyDiscountsTreeTable.setTreeRenderer(relationshipsTreeTableCellRenderer);
    }
    /**
     * Loads the four icons from bundle keys on the first call only; later calls return the cached
     * static array even from other instances.
     */
    private Icon[] getTableIcons() {
        if (sTableIcons == null) {
            Icon icon0 = new ImageIcon(PFCImage.getImage(getClass(), mBundle.getString("pricingcenter.discount.icon")));
            Icon icon1 = new ImageIcon(PFCImage.getImage(getClass(), mBundle.getString("pricingcenter.discountmarked.icon")));
            Icon icon2 = new ImageIcon(PFCImage.getImage(getClass(), mBundle.getString("pricingcenter.product.icon")));
            Icon icon3 = new ImageIcon(PFCImage.getImage(getClass(), mBundle.getString("pricingcenter.markproduct.icon")));
            sTableIcons = new Icon[] {icon0, icon1, icon2, icon3};
        }
        return sTableIcons;
    }

private void initUI() throws Exception {

    mBundle = PricingCenter.getInstance().getResourceBundle();

    // For type 1 the description patterns, header text and links stay null, so the labels are
    // empty and the links are never added.
    if (mDependencyType == 2) {
        mAvailableDiscountsDescription = mBundle.getString("depend.allow.message.Discounts");
        mDependencyDiscountsDescription = mBundle.getString("depend.restrict.message.Discounts");
        mDependencyLabelText = mBundle.getString("depend.restrict.tableheader.Discounts");
        mAvailableDiscountsDescriptionLink = new Link(mBundle.getString("depend.link.moreinfo"), mBundle.getString("depend.prereq.avail.discount.moreinfo"));
        mDependencyDiscountsDescriptionLink = new Link(mBundle.getString("depend.link.moreinfo"), mBundle.getString("depend.prereq.depend.discount.moreinfo"));
    }

    setLayout(mGridBagLayout);

    // Building the popup menus also creates the menu item fields that recycle, moveDiscounts and
    // the selection listeners enable and disable.
    JPopupMenu popupMenu = buildAvailableDiscountsMenus();
    mAvailableDiscountsActionsMenuButton = new PDropDown(mBundle.getString("common.label.actions"), popupMenu);

    popupMenu = buildDependencyDiscountsMenus();
    mDependencyDiscountsActionsMenuButton = new PDropDown(mBundle.getString("common.label.actions"), popupMenu);

    mAvailableDiscountsContainerPanel.setLayout(mAvailableDiscountsContainerGBL);

    mDependencyDiscountsContainerPanel.setLayout(mDependencyDiscountsContainerGBL);

    mAvailablesDescriptionPanel.setLayout(mAvailablesDescriptionGBL);
    PricingCenterUtils.makeBackgroundLighter(mAvailablesDescriptionPanel);

    mDependenciesDescriptionPanel.setLayout(mDependenciesDescriptionGBL);
    PricingCenterUtils.makeBackgroundLighter(mDependenciesDescriptionPanel);

    mDependencyDiscountsHeader.setLayout(new BorderLayout());

    mAvailableDiscountsHeader.setLayout(new BorderLayout());

    // This first label shows the raw pattern; updateDependencyDiscountDescription replaces it with
    // the formatted text when updateDescriptions runs for type 2.
    mDependencyDiscountsDescriptionLabel = new MultiLineLabel((mDependencyDiscountsDescription != null) ? mDependencyDiscountsDescription : "");
    PricingCenterUtils.makeBackgroundLighter(mDependencyDiscountsDescriptionLabel);

    mAddRemoveButtonsPanel.setLayout(mAddRemoveButtonsContainer);

    mAddDiscounts = buildAddDiscountsButton();

    popupMenu = buildRemoveMenus();
    mRemoveMenuButton = new PDropDown(mBundle.getString("common.button.remove.name"), popupMenu);

    // Must run before buildTreeSelectionListeners, which attaches a listener to this table's tree
    // and touches the buttons and menu items created above.
    initDependencyDiscountsTreeTable();

    buildTreeSelectionListeners();

    mDependenciesSplitterPane.setResizeWeight(0.5);

    // SPLITTER PANE
    GridBagConstraints mGBC = new GridBagConstraints();
    // The one constraints object is reused for every component. GridBagLayout copies the
    // constraints on add, so each block resets every field to avoid carrying values over from the
    // previous block.
    mGBC.gridx = 0;
    mGBC.gridy = 0;
    mGBC.gridwidth = 1;
    mGBC.gridheight = 1;
    mGBC.weightx = 1.0;
    mGBC.weighty = 1.0;
    mGBC.anchor = GridBagConstraints.CENTER;
    mGBC.fill = GridBagConstraints.BOTH;
    mGBC.insets.top = 10;
    mGBC.insets.left = 10;
    mGBC.insets.bottom = 10;
    mGBC.insets.right = 10;
    this.add(mDependenciesSplitterPane, mGBC);

    // The left side holds the candidate description, header and table; the right side holds the
    // buttons and the related description, header and table.
    mDependenciesSplitterPane.add(mAvailableDiscountsContainerPanel, JSplitPane.LEFT);
    mDependenciesSplitterPane.add(mDependencyDiscountsContainerPanel, JSplitPane.RIGHT);

    // AVAILABLE DISCOUNTS DESCRIPTION PANEL

    mGBC.gridx = 0;
    // In the left container, row 0 is the description panel, row 1 the header and row 2 the
    // scrolling table; only the table row takes vertical weight.
    mGBC.gridy = 0;
    mGBC.gridwidth = 1;
    mGBC.gridheight = 1;
    mGBC.weightx = 1.0;
    mGBC.weighty = 0.0;
    mGBC.anchor = GridBagConstraints.CENTER;
    mGBC.fill = GridBagConstraints.HORIZONTAL;
    mGBC.insets.top = 0;
    mGBC.insets.left = 0;
    mGBC.insets.bottom = 0;
    mGBC.insets.right = 0;

    mAvailableDiscountsContainerPanel.add(mAvailablesDescriptionPanel, mGBC);

    // Run here so the description panel has a label before updateDescriptions supplies a display
    // name.
    updateAvailableDiscountDescription();

    mGBC.gridx = 0;
    mGBC.gridy = 1;
    // Puts the more-info link in row 1 of the description panel, under the label, spanning both
    // columns and pushed to the right edge.
    mGBC.gridwidth = 2;
    mGBC.gridheight = 1;
    mGBC.weightx = 1.0;
    mGBC.weighty = 0.0;
    mGBC.anchor = GridBagConstraints.EAST;
    mGBC.fill = GridBagConstraints.NONE;
    mGBC.insets.top = 0;
    mGBC.insets.left = 0;
    mGBC.insets.bottom = 5;
    mGBC.insets.right = 5;

    if (mAvailableDiscountsDescriptionLink != null) {
        mAvailablesDescriptionPanel.add(mAvailableDiscountsDescriptionLink, mGBC);
    }

    // AVAILABLE DISCOUNTS HEADER

    mGBC.gridx = 0;
    mGBC.gridy = 1;
    mGBC.gridwidth = 1;
    mGBC.gridheight = 1;
    mGBC.weightx = 0.0;
    mGBC.weighty = 0.0;
    mGBC.anchor = GridBagConstraints.CENTER;
    mGBC.fill = GridBagConstraints.HORIZONTAL;
    mGBC.insets.top = 0;
    mGBC.insets.left = 0;
    mGBC.insets.bottom = 0;
    mGBC.insets.right = 0;

    mAvailableDiscountsContainerPanel.add(mAvailableDiscountsHeader, mGBC);

    JLabel header = new JLabel(mBundle.getString("depend.prereq.tableheader.avail.Discounts"));

    mAvailableDiscountsHeader.add(header, BorderLayout.WEST);
    mAvailableDiscountsHeader.setHeaderLabel(header);

    mAvailableDiscountsHeader.add(mAvailableDiscountsActionsMenuButton, BorderLayout.EAST);

    // AVAILABLE DISCOUNTS TABLE

    mGBC.gridx = 0;
    mGBC.gridy = 2;
    mGBC.gridwidth = 1;
    mGBC.gridheight = 1;
    mGBC.weightx = 0.0;
    mGBC.weighty = 1.0;
    mGBC.anchor = GridBagConstraints.CENTER;
    mGBC.fill = GridBagConstraints.BOTH;
    mGBC.insets.top = 0;
    mGBC.insets.left = 0;
    mGBC.insets.bottom = 0;
    mGBC.insets.right = 0;

    mAvailableDiscountsContainerPanel.add(mAvailableDiscountsScrollPane, mGBC);

    mAvailableDiscountsScrollPane.getViewport().add(mAvailableDiscountsTreeTable, null);

    // ADD REMOVE DISCOUNTS
    mGBC.gridx = 0;
    mGBC.gridy = 0;
    mGBC.gridwidth = 1;
    // A gridheight of 0 is GridBagConstraints.REMAINDER, so the button panel spans every row of
    // column 0 beside the related table.
    mGBC.gridheight = 0;
    mGBC.weightx = 0.0;
    mGBC.weighty = 1.0;
    mGBC.anchor = GridBagConstraints.CENTER;
    mGBC.fill = GridBagConstraints.VERTICAL;
    mGBC.insets.top = 0;
    mGBC.insets.left = 0;
    mGBC.insets.bottom = 0;
    mGBC.insets.right = 0;

    // In the right container, column 0 holds the buttons, and column 1 holds the description (row
    // 0), header (row 1) and table (row 2).
    mDependencyDiscountsContainerPanel.add(mAddRemoveButtonsPanel, mGBC);

    mGBC.gridx = 0;
    mGBC.gridy = 0;
    mGBC.gridwidth = 1;
    mGBC.gridheight = 1;
    mGBC.weightx = 0.0;
    mGBC.weighty = 0.0;
    mGBC.anchor = GridBagConstraints.CENTER;
    mGBC.fill = GridBagConstraints.BOTH;
    mGBC.insets.top = 5;
    mGBC.insets.left = 10;
    mGBC.insets.bottom = 5;
    mGBC.insets.right = 10;

    mAddRemoveButtonsPanel.add(mAddDiscounts, mGBC);

    mGBC.gridx = 0;
    mGBC.gridy = 1;
    mGBC.gridwidth = 1;
    mGBC.gridheight = 1;
    mGBC.weightx = 0.0;
    mGBC.weighty = 0.0;
    mGBC.anchor = GridBagConstraints.CENTER;
    mGBC.fill = GridBagConstraints.BOTH;
    mGBC.insets.top = 5;
    mGBC.insets.left = 10;
    mGBC.insets.bottom = 0;
    mGBC.insets.right = 10;

    mAddRemoveButtonsPanel.add(mRemoveMenuButton, mGBC);

    // DEPENDENCY DESCRIPTION PANEL

    mGBC.gridx = 1;
    mGBC.gridy = 0;
    mGBC.gridwidth = 1;
    mGBC.gridheight = 1;
    mGBC.weightx = 1.0;
    mGBC.weighty = 0.0;
    mGBC.anchor = GridBagConstraints.CENTER;
    mGBC.fill = GridBagConstraints.HORIZONTAL;
    mGBC.insets.top = 0;
    mGBC.insets.left = 0;
    mGBC.insets.bottom = 0;
    mGBC.insets.right = 0;

    mDependencyDiscountsContainerPanel.add(mDependenciesDescriptionPanel, mGBC);

    mGBC.gridx = 0;
    mGBC.gridy = 0;
    mGBC.gridwidth = 2;
    mGBC.gridheight = 1;
    mGBC.weightx = 1.0;
    mGBC.weighty = 0.0;
    mGBC.anchor = GridBagConstraints.WEST;
    mGBC.fill = GridBagConstraints.HORIZONTAL;
    mGBC.insets.top = 10;
    mGBC.insets.left = 8;
    mGBC.insets.bottom = 5;
    mGBC.insets.right = 0;

    mDependenciesDescriptionPanel.add(mDependencyDiscountsDescriptionLabel, mGBC);

    mGBC.gridx = 0;
    mGBC.gridy = 1;
    mGBC.gridwidth = 2;
    mGBC.gridheight = 1;
    mGBC.weightx = 1.0;
    mGBC.weighty = 0.0;
    mGBC.anchor = GridBagConstraints.EAST;
    mGBC.fill = GridBagConstraints.NONE;
    mGBC.insets.top = 0;
    mGBC.insets.left = 0;
    mGBC.insets.bottom = 5;
    mGBC.insets.right = 5;

    if (mDependencyDiscountsDescriptionLink != null) {
        mDependenciesDescriptionPanel.add(mDependencyDiscountsDescriptionLink, mGBC);
    }

    // DEPENDENCY DISCOUNTS HEADER

    mGBC.gridx = 1;
    mGBC.gridy = 1;
    mGBC.gridwidth = 1;
    mGBC.gridheight = 1;
    mGBC.weightx = 0.0;
    mGBC.weighty = 0.0;
    mGBC.anchor = GridBagConstraints.CENTER;
    mGBC.fill = GridBagConstraints.HORIZONTAL;
    mGBC.insets.top = 0;
    mGBC.insets.left = 0;
    mGBC.insets.bottom = 0;
    mGBC.insets.right = 0;

    mDependencyDiscountsContainerPanel.add(mDependencyDiscountsHeader, mGBC);

    header = new JLabel(mDependencyLabelText);
    mDependencyDiscountsHeader.add(header, BorderLayout.WEST);
    mDependencyDiscountsHeader.setHeaderLabel(header);

    mDependencyDiscountsHeader.add(mDependencyDiscountsActionsMenuButton, BorderLayout.EAST);

    // DEPENDENCY DISCOUNTS TABLE

    mGBC.gridx = 1;
    mGBC.gridy = 2;
    mGBC.gridwidth = 1;
    mGBC.gridheight = 1;
    mGBC.weightx = 0.0;
    mGBC.weighty = 1.0;
    mGBC.anchor = GridBagConstraints.CENTER;
    mGBC.fill = GridBagConstraints.BOTH;
    mGBC.insets.top = 0;
    mGBC.insets.left = 0;
    mGBC.insets.bottom = 0;
    mGBC.insets.right = 0;

    mDependencyDiscountsContainerPanel.add(mDependencyDiscountsScrollPane, mGBC);

    mDependencyDiscountsScrollPane.getViewport().add(mDependencyDiscountsTreeTable, null);

    // Sets the starting divider position in pixels; afterwards the resize weight shares any extra
    // width equally.
    mDependenciesSplitterPane.setDividerLocation(312);
}
    /**
     * Removes the previous label, formats the pattern with the display name and adds a new label
     * in row 0. For example, a pattern like "Allowed with {0}" and the name "Gold" give "Allowed
     * with Gold".
     */
    private void updateAvailableDiscountDescription() {
        if (mAvailableDiscountsDescriptionLabel != null) {
            mAvailablesDescriptionPanel.remove(mAvailableDiscountsDescriptionLabel);
        }
        Object arg[] = { mCurrentDiscountDisplayName };
        String availableDiscountsDescription = (mAvailableDiscountsDescription != null) ? MessageFormat.format(mAvailableDiscountsDescription, arg) : "";

        mAvailableDiscountsDescriptionLabel = new MultiLineLabel(availableDiscountsDescription);
        PricingCenterUtils.makeBackgroundLighter(mAvailableDiscountsDescriptionLabel);

        GridBagConstraints m1GBC = new GridBagConstraints();
        m1GBC.gridx = 0;
        m1GBC.gridy = 0;
        m1GBC.gridwidth = 2;
        m1GBC.gridheight = 1;
        m1GBC.weightx = 1.0;
        m1GBC.weighty = 0.0;
        m1GBC.anchor = GridBagConstraints.WEST;
        m1GBC.fill = GridBagConstraints.HORIZONTAL;
        m1GBC.insets.top = 10;
        m1GBC.insets.left = 8;
        m1GBC.insets.bottom = 5;
        m1GBC.insets.right = 0;

        mAvailablesDescriptionPanel.add(mAvailableDiscountsDescriptionLabel, m1GBC);
    }
    /**
     * Works the same way as the available description, but on the right-hand description panel and
     * pattern; updateDescriptions calls it only for type 2.
     */
    private void updateDependencyDiscountDescription() {
        if (mDependencyDiscountsDescriptionLabel != null) {
            mDependenciesDescriptionPanel.remove(mDependencyDiscountsDescriptionLabel);
        }
        Object arg[] = { mCurrentDiscountDisplayName };
        String dependencyDiscountsDescription = (mDependencyDiscountsDescription != null) ? MessageFormat.format(mDependencyDiscountsDescription, arg) : "";

        mDependencyDiscountsDescriptionLabel = new MultiLineLabel(dependencyDiscountsDescription);
        PricingCenterUtils.makeBackgroundLighter(mDependencyDiscountsDescriptionLabel);

        GridBagConstraints m2GBC = new GridBagConstraints();
        // DEPENDENCY DISCOUNTS DESCRIPTION
        m2GBC.gridx = 0;
        m2GBC.gridy = 0;
        m2GBC.gridwidth = 2;
        m2GBC.gridheight = 1;
        m2GBC.weightx = 1.0;
        m2GBC.weighty = 0.0;
        m2GBC.anchor = GridBagConstraints.WEST;
        m2GBC.fill = GridBagConstraints.HORIZONTAL;
        m2GBC.insets.top = 10;
        m2GBC.insets.left = 8;
        m2GBC.insets.bottom = 5;
        m2GBC.insets.right = 0;

        mDependenciesDescriptionPanel.add(mDependencyDiscountsDescriptionLabel, m2GBC);
    }

/**
 * Its single description item starts disabled, and the dependency tree listener enables it when a
 * related-discount node is selected.
 */
private JPopupMenu buildDependencyDiscountsMenus() {

    javax.swing.JPopupMenu popupMenu = new javax.swing.JPopupMenu(mBundle.getString("common.label.actions"));

    mDependencyDiscountDescriptionMenuItem = new javax.swing.JMenuItem(mBundle.getString("depend.menuitem.DiscountDescription"));
    mDependencyDiscountDescriptionMenuItem.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            showDiscountInfo(mCurrentDependencyNode);
        }
    });
    mDependencyDiscountDescriptionMenuItem.setEnabled(false);
    popupMenu.add(mDependencyDiscountDescriptionMenuItem);

    return popupMenu;
}

/**
 * Search is always enabled, while the description item waits for a candidate node holding a
 * DiscountInfo.
 */
private JPopupMenu buildAvailableDiscountsMenus() {

    javax.swing.JPopupMenu popupMenu = new javax.swing.JPopupMenu(mBundle.getString("common.label.actions"));

    mAvailableSearchMenuItem = new javax.swing.JMenuItem(mBundle.getString("common.label.search"));
    mAvailableSearchMenuItem.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            showSearchDialog();
        }
    });
    popupMenu.add(mAvailableSearchMenuItem);

    popupMenu.addSeparator();

    mAvailableDiscountDescriptionMenuItem = new javax.swing.JMenuItem(mBundle.getString("depend.menuitem.DiscountDescription"));
    mAvailableDiscountDescriptionMenuItem.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            showDiscountInfo(mCurrentAvailableNode);
        }
    });
    mAvailableDiscountDescriptionMenuItem.setEnabled(false);
    popupMenu.add(mAvailableDiscountDescriptionMenuItem);

    return popupMenu;
}

/**
 * The wait cursor is restored in finally, so an exception does not leave it showing. A right-hand
 * node supplies its discount directly, and a candidate node's user object is treated as a
 * DiscountInfo. When the discount is null, as for unmatched dependency names, an information
 * message is shown instead of the dialog.
 */
private void showDiscountInfo(DefaultTreeTableNode currentNode) {
	PricingCenterUtils.setWaitCursor();
	try {
		DiscountInfo discountInfo;
		Object userObject = currentNode.getUserObject();
		DiscountDialog dialog;
		// The window ancestor is cast to Dialog, so this path works only when the panel sits
		// inside a Dialog; any exception is caught below and logged.
		java.awt.Dialog parent = (java.awt.Dialog)javax.swing.SwingUtilities.getWindowAncestor(this);
		Discount discount;

		if (currentNode instanceof RelatedDiscountNode) {
			discount = ((RelatedDiscountNode)currentNode).getDiscount();
		} else {
			discountInfo = (DiscountInfo)userObject;
			discount = discountInfo.getDiscount();
		}
		if (discount != null) {
			// The dialog is obtained from DialogFactory by class name and filled read-only, so
			// nothing is edited from here.
			dialog = (DiscountDialog)com.portal.app.pc.utils.DialogFactory.getDialog(parent, DiscountDialog.class.getName(), null);
			dialog.setReadOnlyData(discount);
			dialog.setVisible(true);
		} else {
			PricingCenterUtils.showInformationDialog(parent, mBundle.getString("depend.info.nodealinfo"));
		}
	} catch (Exception e) {
		PricingCenterUtils.logStackTrace(2, "Problem displaying dialog from dependency tree table discount node...", e);
	} finally {
		PricingCenterUtils.setNormalCursor();
	}
}

/**
 * The remove-selected item goes through a confirmation in removeDiscounts, and the other item
 * toggles the deleted flag in place.
 */
private JPopupMenu buildRemoveMenus() {

    javax.swing.JPopupMenu popupMenu = new javax.swing.JPopupMenu(mBundle.getString("common.button.remove.name"));

    mRemoveDependenciesMenuItem = new javax.swing.JMenuItem(mBundle.getString("depend.remove.selected"));
    mRemoveDependenciesMenuItem.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            removeDiscounts();
        }
    });

    popupMenu.add(mRemoveDependenciesMenuItem);

    mMarkForDeletionMenuItem = new javax.swing.JMenuItem(mBundle.getString("depend.toggle.marked"));
    mMarkForDeletionMenuItem.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            markForDeletion();
        }
    });

    popupMenu.add(mMarkForDeletionMenuItem);
    popupMenu.setEnabled(false);

    return popupMenu;
}

/**
 * Shows the search dialog over this panel's Dialog ancestor, then reads its result set; a null
 * result leaves the candidates as they were.
 */
private void showSearchDialog() {

    SearchDialog searchDialog = (SearchDialog)DialogFactory.getDialog((Dialog)SwingUtilities.getWindowAncestor(this), SearchDialog.class.getName(), null);
    searchDialog.setButtonText(32, mBundle.getString("common.button.search.name"));
    searchDialog.setButtonText(2, mBundle.getString("common.button.close.name"));
    searchDialog.setData(mDiscount, true, null);
    searchDialog.setVisible(true);
    Set s = searchDialog.getResultSet();

    if (s != null) {
        // set the search results to the available discounts table
        setCandidateDiscounts(s);
    }
}

/**
 * Starts disabled and is enabled only by the candidate tree listener, when the selected node holds
 * a DiscountInfo.
 */
private JButton buildAddDiscountsButton() {
    JButton addDiscountsButton = new JButton();
    addDiscountsButton.addActionListener(new java.awt.event.ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent e) {
            addDiscounts();
        }
    });
    addDiscountsButton.setActionCommand("addDiscounts");
    addDiscountsButton.setText(mBundle.getString("common.button.add.name"));
    addDiscountsButton.setEnabled(false);
    return addDiscountsButton;
}

/**
 * The added discount is the dependent and the current discount the dependee, both of type
 * "/discount", and the relationship takes the panel's type. For example, adding Silver to Gold on
 * a type 2 panel gives dependent Silver, dependee Gold, type 2.
 */
private Dependency createDependency(Discount discount) {
    Dependency dependency = new Dependency();
    dependency.setDependentName(discount.getName());
    dependency.setDependentType("/discount");
    dependency.setDependeeName(mDiscount.getName());
    dependency.setDependeeType("/discount");
    dependency.setType(mDependencyType);
    return dependency;
}

private void addDiscounts() {
    moveDiscounts(mAvailableDiscountsTreeTable, mDependencyDiscountsTreeTable);
}
/**
 * Moves the selected discounts from one tree table to the other.
 */
private void moveDiscounts(JTreeTable fromTreeTable, JTreeTable toTreeTable) {

    // The direction is found from the source table's class: the candidate table is a
    // DependenciesTreeTable and the related table is a plain JTreeTable.
    boolean movingFromAvailableDiscounts = fromTreeTable instanceof DependenciesTreeTable;
    JTree fromTree = fromTreeTable.getTree(), toTree = toTreeTable.getTree();
    TreePath[] selectedPaths = fromTree.getSelectionPaths();

    DefaultTreeTableModel fromModel = (DefaultTreeTableModel) fromTree.getModel(), toModel = (DefaultTreeTableModel) toTree.getModel();
    int i, pathCount = selectedPaths.length;
    TreePath currentPath;
    DefaultTreeTableNode currentNode;
    TreeTableNode rootNode = (TreeTableNode) toModel.getRoot();

    for (i = 0; i < pathCount; i++) {
        currentPath = selectedPaths[i];
        currentNode = (DefaultTreeTableNode) currentPath.getLastPathComponent();
        // Moving left to right, only nodes whose user object is a DiscountInfo are moved; other
        // selected nodes are skipped. Each moved discount leaves the candidate set and gains a new
        // dependency, which goes into both the tree and mDiscountDependency.
        if (movingFromAvailableDiscounts) {
            Object userObject = currentNode.getUserObject();
            if (userObject instanceof DiscountInfo) {
                fromModel.removeNodeFromParent(currentNode);
                DiscountInfo di = (DiscountInfo) userObject;
                Discount discount = di.getDiscount();
                mCandidateDiscounts.remove(discount);
                Dependency dependency = createDependency(discount);
                RelatedDiscountNode rdn = new RelatedDiscountNode(dependency, discount);
                // New nodes always go under mDependencyDiscounts, the right root, not under the
                // selected node's parent.
                toModel.addNodeInto(rdn, mDependencyDiscounts);
                mDiscountDependency.addDependency(dependency);
            }
        } else {
            if (currentNode instanceof RelatedDiscountNode) {
                RelatedDiscountNode rdn = (RelatedDiscountNode) currentNode;

                Discount discount = ((RelatedDiscountNode) currentNode).getDiscount();
                // Discounts tied to snapshot relationships stay on the right; only the other
                // related nodes are removed, have their dependency dropped by dependent name and
                // return to the candidates.
                if (! discountsWithRelationships.contains(discount)) {
                    fromModel.removeNodeFromParent(rdn);
                    String rdnName = rdn.toString();
                    mDiscountDependency.removeDependencyByDependent(rdnName);
                    mCandidateDiscounts.add(discount);
                }
            }
        }
    }
    // Removed discounts were never inserted into the candidate model one by one, so the candidate
    // table is rebuilt from the set once, after the loop.
    if (! movingFromAvailableDiscounts) {
        // just filter them again, the node was removed from the total avail list already
        mAvailableDiscountsTreeTable.setDiscounts(mCandidateDiscounts);
    }
    // All four controls are turned off because the moved nodes no longer match the current
    // selection; the next selection turns them back on.
    mAddDiscounts.setEnabled(false);
    mAvailableDiscountDescriptionMenuItem.setEnabled(false);
    mRemoveMenuButton.setEnabled(false);
    mDependencyDiscountDescriptionMenuItem.setEnabled(false);
}
/**
 * Mark for deletion method.
 */
private void markForDeletion() {

    DefaultTreeTableModel dtm = (DefaultTreeTableModel) mDependencyDiscountsTreeTable.getTree().getModel();
    TreePath[] selectedPaths = mDependencyDiscountsTreeTable.getTree().getSelectionPaths();
    int i, pathCount = selectedPaths.length;
    TreePath currentPath;
    DefaultTreeTableNode currentNode;
    Relationship relationship;
    boolean markingForDeletion = mMarkForDeletionMenuItem.getText().equals(mBundle.getString("snaptree.markAsDelete.name"));

    for (i = 0; i < pathCount; i++) {
        currentPath = selectedPaths[i];
        currentNode = (DefaultTreeTableNode) currentPath.getLastPathComponent();
        if (currentNode instanceof RelatedDiscountNode) {
            RelatedDiscountNode discountNode = (RelatedDiscountNode) currentNode;
            relationship = discountNode.getRelationship();
            if (markingForDeletion != relationship.isDeleted()) {
                relationship.setDeleted(markingForDeletion);
                dtm.nodeChanged(discountNode);					// Node found in this tree.
            }
        }
    }
    mRemoveMenuButton.setEnabled(false);
    mDependencyDiscountDescriptionMenuItem.setEnabled(false);
    mDiscountDependency.setDirty(true);
}

/**
 * Shows a confirmation built from the delete message with the dependencies label as its argument;
 * only a response of 0 goes on to move the selected related discounts back to the candidates.
 */
private void removeDiscounts() {

    Object arg[] = new Object[] { mBundle.getString("depend.dependencies") };
    String message = MessageFormat.format(mBundle.getString("depend.delete.message"), arg);
    OptionalDialog dialog = new OptionalDialog(PricingCenter.getInstance().getApplicationFrame(), message,
        mBundle.getString("pricingcenter.name"), mBundle.getString("depend.delete.key"),
        1, 0);

    dialog.setVisible(true);

    if (dialog.getUserResponse() == 0) {

        moveDiscounts(mDependencyDiscountsTreeTable, mAvailableDiscountsTreeTable);
    }
}

/**
 * Keeps the controls in step with the selection. A candidate node enables Add and its description
 * only when it holds a DiscountInfo. A related node enables Remove and its description, and sets
 * the mark item's text from that node's deleted flag.
 */
private void buildTreeSelectionListeners() {

    final JTree availableTree = mAvailableDiscountsTreeTable.getTree();
    availableTree.addTreeSelectionListener(new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent evt) {
            boolean enabled = false;
            mCurrentAvailableNode = (DefaultTreeTableNode)availableTree.getLastSelectedPathComponent();
            if (mCurrentAvailableNode != null) {
                enabled = mCurrentAvailableNode.getUserObject() instanceof DiscountInfo;
            }
            mAddDiscounts.setEnabled(enabled);
            mAvailableDiscountDescriptionMenuItem.setEnabled(enabled);

        }
    });

    final JTree dependencyTree = mDependencyDiscountsTreeTable.getTree();
    dependencyTree.addTreeSelectionListener(new TreeSelectionListener() {
        public void valueChanged(TreeSelectionEvent evt) {
            boolean enabled = false;
            mCurrentDependencyNode = (DefaultTreeTableNode)dependencyTree.getLastSelectedPathComponent();
            RelatedDiscountNode node = null;
            if (mCurrentDependencyNode != null) {

                enabled = mCurrentDependencyNode instanceof RelatedDiscountNode;
                if (enabled) {
                    node = (RelatedDiscountNode) mCurrentDependencyNode;
                    // The text follows the last selected node only, so with several nodes
                    // selected, markForDeletion applies that one direction to all of them.
                    String key = node.getRelationship().isDeleted() ? "snaptree.markAsAddReplace.name" : "snaptree.markAsDelete.name";
                    mMarkForDeletionMenuItem.setText(mBundle.getString(key));
                }
            }

            mRemoveMenuButton.setEnabled(enabled);
            if (node != null) {
                // Overrides the line above: for a discount in discountsWithRelationships, Remove
                // stays disabled while its description item stays enabled.
                mRemoveMenuButton.setEnabled(! discountsWithRelationships.contains(node.getDiscount()));
            }

            mDependencyDiscountDescriptionMenuItem.setEnabled(enabled);
        }
    });
}
}
