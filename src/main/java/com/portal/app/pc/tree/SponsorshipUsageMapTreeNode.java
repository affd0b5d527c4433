/*
 * Tree node for one sponsorship usage map, and also for the single model-name child beneath it. On
 * the first getChildCount of a node holding a SponsorshipUsageMap, loadChildren adds one child
 * whose data is only the map's sponsorship model name; that child holds no usage map, so it never
 * loads anything. Icon and tooltip depend on whether the map's event type is a pipeline event in
 * the active bucket's event data. The bundle and both icons are static and created on first
 * construction.
 */
package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.sponsorship.SponsorshipDialog;
import com.portal.pfc.ui.PFCImage;
import com.portal.pricing.EventData;
import com.portal.pricing.Sponsorship;
import com.portal.pricing.SponsorshipUsageMap;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Sponsorship Usage Map Tree Node
 */
public class SponsorshipUsageMapTreeNode extends SnapshotTreeNode {

    /**
     * Set after the one child is inserted, so later counts come from the superclass.
     */
    private boolean mIsLoaded = false;
    private int mNumChildren = 0;

    private static Icon sRateIcon = null;
    private static Icon sPipelineIcon = null;

    private static ResourceBundle sBundle = null;

    public SponsorshipUsageMapTreeNode(SnapshotTreeNodeData data) {
        super(data);

        init();
    }

    /**
     * ***************** Methods from super ********************
     */
    public final int getChildCount() {

        // Model-name nodes fail the instanceof test below, so they always defer to the superclass.
        if (!mIsLoaded) {


            SnapshotTreeNodeData data =
                (SnapshotTreeNodeData) getUserObject();

            Object dataObj = data.getDataObject();

            // Load child model nodes
            if (dataObj instanceof SponsorshipUsageMap) {

                setTreeWaitCursor();

                int numChildren =
                    loadChildren((SponsorshipUsageMap) dataObj);

                setTreeNormalCursor();

                return numChildren;
            }
        }
        return super.getChildCount();
    }


    /**
     * Create a SponsorshipUsageMapTreeNode user object
     *
     * @param sponsorName  node name
     * @param sponsorUsageMap  associated usage map
     * @param sponsorship  associated sponsorship instance
     */
    public static SnapshotTreeNodeData createUserObject(String sponsorName, SponsorshipUsageMap sponsorUsageMap, Sponsorship sponsorship) {

        return new SnapshotTreeNodeData(sponsorName, sponsorUsageMap, sponsorship);
    }

    /**
     * Create a SponsorshipUsageMapTreeNode user object
     *
     * @param sponsorshipName  sponsorship model name
     */
    public static SnapshotTreeNodeData createUserObject(String sponsorshipName) {

        return new SnapshotTreeNodeData(sponsorshipName);
    }

    /**
     *  Get the Sponsorship dialog classname to invoke for object at this node.
     */
    public String getDialogClassName() {

        // Both branches yield SponsorshipDialog, since getChildDialogClassName returns that name
        // too.
        if (this.isLeaf()) {
            // Same dialog as for child nodes
            return getChildDialogClassName();

        } else {
            return SponsorshipDialog.class.getName();
        }
    }

    /**
     *  Get the icon representing this node.
     */
    public Icon getIcon() {

        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) getParent();

        // A leaf gets no icon unless its parent is the root's first child or a
        // SponsorshipTreeNode. isLeaf triggers the lazy load, so a usage map node gains its child,
        // is no leaf and always gets an icon, while a model-name child under it usually gets none.
        if (this.isLeaf() && (!parentNode.equals((DefaultMutableTreeNode) this.getRoot().getChildAt(0)) &&
                              !(parentNode instanceof SponsorshipTreeNode))) {
            // User node level shouldnt have an icon

            return null;

        } else {
            // child nodes below
            if(this.isPipelineEvent()) {
                return sPipelineIcon;
            } else {
                return sRateIcon;
            }
        }
    }

    /**
     * Neither records the delete mark nor changes the icon for these nodes.
     */
    public void setIconDeleteState(boolean delete) {

        // No delete icon for child nodes
    }

    public boolean allowsChildDialogs() {
        return true;
    }

    public String getChildDialogClassName() {
        return SponsorshipDialog.class.getName();
    }

    public String getToolTipText() {

        if(!PricingCenter.getInstance().displayTreeToolTips()) {
            return null;
        }

        // Model-name nodes fail the pipeline test, so they get the sponsorship tooltip.
        if (isPipelineEvent()) {
            return sBundle.getString("snaptree.pipeline.tooltip");
        } else {

            return sBundle.getString("snaptree.sponsorship.tooltip");
        }

    }

    /**
     * For a usage map at level 0: event type at 0, model name and flags at 1, then the superclass
     * is called with 2. Otherwise the superclass gets level + 1.
     */
    public void getPrintableData(ArrayList list, int dataType, int level, SnapshotTree displayTree) {

        SnapshotTreeNodeData data = (SnapshotTreeNodeData) getUserObject();
        Object dataObj = data.getDataObject();
        String str = "";

        String indent = this.getIndentationString(level);

        if (dataObj instanceof SponsorshipUsageMap) {

            String value = "";
            SponsorshipUsageMap spusagemap = (SponsorshipUsageMap) dataObj;

            str = sBundle.getString("sponsorship.usagemap.col.event");
            value = spusagemap.getEventType();
            list.add(indent + str + ":" + " " + value);

            level++;
            indent = this.getIndentationString(level);

            str = sBundle.getString("sponsorship.usagemap.col.model");
            value = spusagemap.getSponsorshipModelName();
            list.add(indent + str + ":" + " " + value);

            str = sBundle.getString("sponsorship.usagemap.col.flags");
            int flags = spusagemap.getFlags();
            // Flags print as a plain decimal number.
            value = new Integer(flags).toString();
            list.add(indent + str + ":" + " " + value);

        }

        super.getPrintableData(list, dataType, level + 1, displayTree);
    }


    // ****************************************************** //
    // ************** Class Methods ************************* //
    // ****************************************************** //

    private void init() {

        // The bundle must be set before createIcons reads the icon names from it.
        if (sBundle == null) {
            sBundle = PricingCenter.getInstance().getResourceBundle();
        }

        createIcons();
    }

    /**
     * Create the rate and pipeline event icons.
     */
    private void createIcons() {

        if (sRateIcon == null) {
            sRateIcon = new ImageIcon(PFCImage.getImage(SponsorshipUsageMapTreeNode.class,
                                                        sBundle.getString("pricingcenter.eventmap.icon")));
        }

        if (sPipelineIcon == null) {
            sPipelineIcon = new ImageIcon(PFCImage.getImage(SponsorshipUsageMapTreeNode.class,
                                                            sBundle.getString("pricingcenter.pipeline.icon")));
        }
    }

    /**
     * mNumChildren starts at 0, so this inserts one child at index 0 and returns 1.
     */
    private int loadChildren(SponsorshipUsageMap sponshipUsageMap) {

        // Single child node holding the sponsorship model name

        SnapshotTreeNodeData data = null;
        SponsorshipUsageMapTreeNode node = null;
        String modelName = sponshipUsageMap.getSponsorshipModelName();
        data = SponsorshipUsageMapTreeNode.createUserObject(modelName);
        node = new SponsorshipUsageMapTreeNode(data);
        insert(node, mNumChildren++);
        mIsLoaded = true;

        return mNumChildren;
    }

    /**
     * False for nodes without a usage map and for event types the active bucket has no EventData
     * for; only a found EventData can give true.
     */
    private boolean isPipelineEvent() {

        boolean isPipeLineEvent = false;

        SnapshotTreeNodeData nodeData = (SnapshotTreeNodeData) getUserObject();

        Object obj = nodeData.getDataObject();

        if (obj instanceof SponsorshipUsageMap) {

            SponsorshipUsageMap spusagemap = (SponsorshipUsageMap)obj;

            // Looks up the currently active bucket, so the result follows whichever bucket is
            // active when the icon or tooltip is asked for.
            EventData eventData = PricingCenter.getInstance().
                                      getActiveBucket().getEventData(spusagemap.getEventType());

            if (eventData != null) {
                isPipeLineEvent = eventData.isPipeLineEvent();
            }
        }
        return isPipeLineEvent;
    }
}
