/*
 * Tree node for a sponsorship that builds its usage-map children lazily and picks its icon,
 * tooltip and printed lines from its position and data. The first getChildCount on a node holding
 * a Sponsorship runs loadChildren, which passes each usage map through addUsageMapNodes into a new
 * SponsorshipUsageMapTreeNode; later counts come from the superclass.
 * DefaultMutableTreeNode.isLeaf asks getChildCount, so getIcon can also trigger this load. The
 * bundle, root label and icons are static and filled on first use, so all instances share them.
 * Every child drop onto this node is refused.
 */
package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.sponsorship.SponsorshipDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.Sponsorship;
import com.portal.pricing.SponsorshipUsageMap;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

public class SponsorshipTreeNode extends SnapshotTreeNode
    implements ChildDropNodeInterface {

    /**
     * Set once loadChildren has run, so the usage-map nodes are inserted only once.
     */
    private boolean mIsLoaded = false;
    private int mNumChildren = 0;

    /**
     * Shared by all instances; built by createIcon on the first construction.
     */
    private static Icon sIcon = null;
    /**
     * Built only on the first setIconDeleteState(true), so it stays null until then.
     */
    private static Icon sDeleteIcon = null;

    /**
     * Localized text of the sponsorship root; getIcon compares a parent's text with it to decide
     * whether a leaf gets an icon.
     */
    private static String sSponsorshipRootName = null;

    /**
     * Fetched once by init; the root label and icons are read from it, so it must be set before
     * them.
     */
    private static ResourceBundle sBundle = null;

    public SponsorshipTreeNode(SnapshotTreeNodeData data) {
        super(data);

        init();
    }

    /**
     * ***************** Methods from super ********************
     */
    public final int getChildCount() {

        // Nodes holding only a name never set the flag, so they recheck on every call and fall
        // through to the superclass.
        if (!mIsLoaded) {

            SnapshotTreeNodeData data =
                (SnapshotTreeNodeData) getUserObject();

            Object sponsorshipObj = data.getDataObject();

            // Load usage map child nodes
            if (sponsorshipObj instanceof Sponsorship) {

                setTreeWaitCursor();

                int numChildren =
                    loadChildren((Sponsorship) sponsorshipObj);

                setTreeNormalCursor();

                // Returns the loaded count directly, which matches the superclass count only if
                // the node had no children before loading.
                return numChildren;
            }
        }
        return super.getChildCount();
    }

    // ****************************************************** //
    // ************** Factory Methods *********************** //
    // ****************************************************** //

    /**
     * Create a SponsorshipTreeNode user object for the given name.
     *
     * @param sponsorshipName  name of sponsorship
     */
    public static SnapshotTreeNodeData createUserObject(String sponsorshipName) {

        return new SnapshotTreeNodeData(sponsorshipName);
    }

    /**
     * Create a SponsorshipTreeNode user object for the given Sponsorship
     * object.
     *
     * @param sponsorship  Sponsorship object
     */
    public static SnapshotTreeNodeData createUserObject(Sponsorship sponsorship) {

        // The sponsorship's own name becomes the node text, with the object kept as its data.
        return new SnapshotTreeNodeData(sponsorship.getName(), sponsorship);
    }

    /**
     * Create a SponsorshipTreeNode user object for the given
     * SponsorshipUsageMap object.
     *
     * @param sponsorUsageMap  SponsorshipUsageMap object
     */
    public static SnapshotTreeNodeData createUserObject(SponsorshipUsageMap sponsorUsageMap) {

        return new SnapshotTreeNodeData(sponsorUsageMap.getSponsorshipModelName(), sponsorUsageMap);
    }

/**
     * Create a SponsorshipTreeNode user object for the given
     * SponsorshipUsageMap object.
     *
     * @param sponsorName  sponsorship name
     */
    public static SnapshotTreeNodeData createUserObject(String sponsorName, SponsorshipUsageMap sponsorUsageMap, Sponsorship sponsorship) {

        return new SnapshotTreeNodeData(sponsorName, sponsorUsageMap, sponsorship);
    }

    /**
     * Add a usage map node for the given SponsorshipUsageMap object.
     *
     * @param sponsorModelName  sponsorship name
     * @param sponsorship  usage map to add
     * @param sponsorObj  associated sponsorship instance
     */
    public void addUsageMapNodes(String sponsorModelName, SponsorshipUsageMap sponsorship, Sponsorship sponsorObj) {

        SnapshotTreeNodeData data = null;
        SponsorshipUsageMapTreeNode node = null;
        String eventName = sponsorship.getEventType();

        data = SponsorshipUsageMapTreeNode.createUserObject(eventName, sponsorship, sponsorObj);

        node = new SponsorshipUsageMapTreeNode(data);

        // Index 0 puts each new node first, so usage maps 0, 1, 2 fed in by loadChildren appear in
        // the tree as 2, 1, 0.
        insert(node, 0);
    }

    /**
     *  Get the Sponsorship dialog classname to invoke for object at this node.
     */
    public String getDialogClassName() {

                return SponsorshipDialog.class.getName();
            }

   /**
     *  Get the icon representing this node.
     */
    public Icon getIcon() {

        // A node directly under the root shows the sponsorship icon; a leaf with no parent, or
        // whose parent is neither the root's first child nor labelled with the root name, shows
        // none; any other node shows the delete or normal icon. The root's first child is looked
        // up only when the node has a parent other than the root, so the root then has a child.
        if (this.getParent() != null && this.getParent().equals((DefaultMutableTreeNode) this.getRoot())) {
            // Top-level node directly under the root
            return sIcon;

        } else if (this.isLeaf() &&
                   (this.getParent() == null || (!this.getParent().equals((DefaultMutableTreeNode) this.getRoot().getChildAt(0)) &&
                                                 !this.getParent().toString().equals(sSponsorshipRootName)))) {
            // User node level shouldn't have an icon

            return null;

        } else {
            // child data of user nodes below
            if (this.isMarkedForDelete()) {
                return sDeleteIcon;
            } else {
                return sIcon;
            }
        }
    }

    /**
     * Records the mark and, on the first true, builds the shared delete icon for getIcon; false
     * only clears the mark.
     */
    public void setIconDeleteState(boolean delete) {

        setMarkedForDelete(delete);

        if (delete) {
            if (sDeleteIcon == null) {
                sDeleteIcon = new ImageIcon(PFCImage.getImage(SponsorshipTreeNode.class, sBundle.getString("pricingcenter.marksponsorship.icon")));
            }
        }
    }

    public boolean allowsChildDialogs() {
        return true;
    }

    public String getChildDialogClassName() {
        return null;
                }

    public String getToolTipText() {

        // A global PricingCenter setting turns tooltips off for every node; otherwise all
        // sponsorship nodes share one localized text.
        if (!PricingCenter.getInstance().displayTreeToolTips()) {
            return null;
        }

        return sBundle.getString("snaptree.sponsorship.tooltip");
    }

    /**
     * For a Sponsorship at level 0: name at 0, description and creation and modified dates at 1,
     * start and end dates at 2, then the superclass is called with level 1. Without a Sponsorship
     * the superclass gets the caller's level minus one.
     */
    public void getPrintableData(ArrayList list, int dataType, int level, SnapshotTree displayTree) {

        SnapshotTreeNodeData data = (SnapshotTreeNodeData) getUserObject();

        Object dataObj = data.getDataObject();

        String indent = this.getIndentationString(level);

        if (dataObj instanceof Sponsorship) {

            Sponsorship sponsorshipObj = (Sponsorship) dataObj;

            String str = "";

            str = sBundle.getString("print.label.sponsorship");
            String sponsorshipName = sponsorshipObj.getName();
            list.add(indent + str + " " + sponsorshipName);

            level++;

            indent = this.getIndentationString(level);
            str = sBundle.getString("common.label.description");
            String description = sponsorshipObj.getDescription();
            list.add(indent + str + " " + description);

            str = sBundle.getString("print.label.cd");
            String creationDate = PricingCenterUtils.getFormatedStartDate(sponsorshipObj.getCreatedDate());
            list.add(indent + str + " " + creationDate);

            str = sBundle.getString("print.lable.lmd");
            String modifyDate = PricingCenterUtils.getFormatedStartDate(sponsorshipObj.getModifiedDate());
            list.add(indent + str + " " + modifyDate);

            level++;
            indent = this.getIndentationString(level);

            str = sBundle.getString("print.label.start");
            String startDate = PricingCenterUtils.getFormatedStartDate(sponsorshipObj.getStartDate());
            list.add(indent + str + " " + startDate);

            str = sBundle.getString("print.label.end");
            String endDate = PricingCenterUtils.getFormatedEndDate(sponsorshipObj.getEndDate());
            list.add(indent + str + " " + endDate);

        }

        super.getPrintableData(list, dataType, level - 1, displayTree);
    }

    // ****************************************************** //
    // ************** ChildDropNodeInterface Methods ******** //
    // ****************************************************** //

    public boolean isValidChildDrop(DefaultMutableTreeNode childNode) {

        // No node may be dropped onto a sponsorship node.
        return false;
    }

    public void prepareDropData(SnapshotTree targetTree, DefaultMutableTreeNode childNode) {

    }

    public boolean executeChildDrop(SnapshotTree targetTree, DefaultMutableTreeNode childNode) {

        return false;
    }

    public void displayDialog(SnapshotTree parent, Object obj) {
    }

    // ****************************************************** //
    // ************** Class Methods ************************* //
    // ****************************************************** //

    private void init() {

        // Each static is filled only while null, so these lookups run for the first instance only.
        if (sBundle == null) {
            sBundle = PricingCenter.getInstance().getResourceBundle();
        }

        if (sSponsorshipRootName == null) {
            sSponsorshipRootName = sBundle.getString("snaptree.sponsorship.name");
        }

        createIcon();
    }

    /**
     * Create the sponsorship icon.
     */
    private void createIcon() {

        if (sIcon == null) {
            sIcon = new ImageIcon(PFCImage.getImage(SponsorshipTreeNode.class,
                                                    sBundle.getString("pricingcenter.sponsorship.icon")));
        }
    }

    /**
     * Adds one child per usage map in index order and marks the node loaded. With zero usage maps
     * nothing is added but the flag is still set, so the node stays a leaf without reloading.
     */
    private int loadChildren(Sponsorship sponsorship) {

        SponsorshipUsageMap sponsorUsageMap = null;

        int numUsage = sponsorship.getUsageMapCount();

        for (int i = 0; i < numUsage; i++) {

            sponsorUsageMap = sponsorship.getUsageMap(i);

            addUsageMapNodes(sponsorship.getName(), sponsorUsageMap, sponsorship);
        }

        mIsLoaded = true;
        mNumChildren = numUsage;

        return mNumChildren;
    }
}
