/*
 * Turns mouse and keyboard actions on the snapshot tree into editing actions. A double-click opens
 * the editor dialog that matches the selected node. The Delete key removes a node after
 * confirmation. A popup on top-level nodes marks them as deleted or restores them. For a
 * double-click, the dialog is picked by node type and wired to that type's singleton
 * property-change listener, then filled with the node's data object plus any dependency,
 * transition or best-pricing objects the tree holds for it; pipeline rate plans instead go through
 * a database lookup and a separate module panel. Each change made here also marks the active tree
 * view dirty.
 */
package com.portal.app.pc.tree;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.deal.DealDialog;
import com.portal.app.pc.discount.DiscountDialog;
import com.portal.app.pc.discount.DiscountModelDialog;
import com.portal.app.pc.plan.PlanDialog;
import com.portal.app.pc.product.ProductDialog;
import com.portal.app.pc.rateplan.RatePlanDialog;
import com.portal.app.pc.sponsorship.SponsorshipModelDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.PricingObjectSpec;
import com.portal.pricing.BestPricing;
import com.portal.pricing.Deal;
import com.portal.pricing.DealDependency;
import com.portal.pricing.DealTransition;
import com.portal.pricing.Discount;
import com.portal.pricing.DiscountDependency;
import com.portal.pricing.DiscountUsageMap;
import com.portal.pricing.EventData;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanService;
import com.portal.pricing.PlanTransition;
import com.portal.pricing.Product;
import com.portal.pricing.RatePlanArray;
import com.portal.pricing.Rollover;
import com.portal.pricing.SponsorshipUsageMap;
import com.portal.pricing.UsageMap;
import com.solution42.intsmacc.db.tariff.IntRateplan;
import com.solution42.intsmacc.db.tariff.RateplanFramePanel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaResult;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.exceptions.JsaNoRightException;
import com.solution42.jsa.gui.frames.PricingCenterJsaDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Responsible for listening to double-click events on the SnapshotTree and
 * launching the appropriate dialog for editing the corresponding object.
 */
public class SnapshotTreeSelectionListener extends MouseAdapter implements KeyListener {

    // ---- Member variables 
    private SnapshotTree mSnapshotTree = null;
    /**
     * Built lazily on the first popup request and then reused, so the two menu items below stay
     * null until then.
     */
    private JPopupMenu mPopup = null;
    /**
     * Enabled only when the selected node is not yet marked for delete; always the opposite of the
     * replace item.
     */
    private JMenuItem mDeleteMenuItem = null;
    private JMenuItem mReplaceMenuItem = null;
    /**
     * Loaded in init() from the constructor; every message and menu label in this class reads from
     * it, so it must be set before any event arrives.
     */
    private ResourceBundle mBundle = null;

    // ---- Constructor ------------------------------
    public SnapshotTreeSelectionListener(SnapshotTree tree) {
        mSnapshotTree = tree;
        // Runs before the listener can be registered anywhere, so handlers never see a null
        // bundle.
        init();
    }

    // ---- Implemented Public Methods ---------------
    /**
     * Implementation of method from mouse adapter.
     */
    public void mousePressed(MouseEvent event) {
        // Row -1 means the point hits no row, and row 0 is the first visible row, so neither opens
        // a dialog. For example, a double-click on row 3 reaches displayDialogNode, which acts on
        // the current selection rather than on the row itself.
        int row = mSnapshotTree.getRowForLocation(event.getX(), event.getY());
        if ((row != -1) && (row != 0)) {
            if (event.getClickCount() == 2) {
                displayDialogNode();
            }
        }
        // Popup handling runs on both press and release because Swing raises the popup trigger on
        // different events on different platforms.
        displayPopupMenu(event);
    }

    /**
     * Implementation of method from mouse adapter.
     */
    public void mouseReleased(MouseEvent event) {
        displayPopupMenu(event);
    }

    private void displayPopupMenu(MouseEvent event) {
        if (event.isPopupTrigger()) {
            // The popup is offered only for the selected node when it sits directly under the file
            // root; other selections get no menu.
            if (isTopLevelNode((DefaultMutableTreeNode) mSnapshotTree.getLastSelectedPathComponent())) {
                displayPopupMenu(event.getPoint());
            }
        }
    }

    /**
     * Implementation of method from key listener.
     */
    public void keyReleased(KeyEvent ke) {
        if (ke.getKeyCode() == KeyEvent.VK_DELETE) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) mSnapshotTree.getLastSelectedPathComponent();
            // A node that is not deletable gets an error dialog instead of the confirmation.
            if (isDeletable(node)) {
                String message = null;
                if (isTopLevelNode(node)) {
                    // Top-level nodes and attribute nodes get different confirmation texts, but
                    // the removal below is the same for both.
                    message = mBundle.getString("snaptree.delete.message");
                } else {
                    message = mBundle.getString("snaptree.delete.attribute.message");
                }
                OptionalDialog dialog = new OptionalDialog(getFrame(), message, mBundle.getString("pricingcenter.name"), mBundle.getString("snapshot.delete.key"), 1, 0);
                dialog.setVisible(true);
                // Only a response of 0 removes the node; any other response leaves the tree and
                // the dirty flag unchanged.
                if (dialog.getUserResponse() == 0) {
                    mSnapshotTree.removeNode(node);
                    PricingCenter.getInstance().getActiveTreeView().setIsDirty(true);
                }

            } else {
                String message = mBundle.getString("snaptree.delete.error.message");
                PricingCenterUtils.showErrorDialog(getFrame(), message);
            }
        }

    }

    public void keyPressed(KeyEvent ke) {
    }

    public void keyTyped(KeyEvent ke) {
    }

    // ---- Private Methods --------------------------
    private boolean isDeletable(DefaultMutableTreeNode node) {
        // Starts as deletable and only these three cases turn it off.
        boolean deletable = true;
        if (node == null) {
            deletable = false;
        } else {
            if (node instanceof RootTreeNode) {
                deletable = false;
            } else if ((node instanceof RatePlanTreeNode) && !isTopLevelNode(node) && node.getSiblingCount() == 1) {
                deletable = false;
            }
        }
        return deletable;
    }

    /**
     * Initializes the objects found in this class.
     */
    private void init() {
        mBundle = PricingCenter.getInstance().getResourceBundle();
    }

    /**
     * Returns the application's top level frame.
     */
    private JFrame getFrame() {
        return PricingCenter.getInstance().getApplicationFrame();
    }

    /**
     * Responsible for drilling down to the node of the tree and launching the
     * appropriate dialog for editing the object.
     */
    private void displayDialogNode() {

        // Paired with the finally block below, so the cursor is restored on every early return and
        // on any exception.
        PricingCenterUtils.setWaitCursor();

        PricingCenterDialog dialog = null;
        try {

            // check and see if this is a node that we support
            // for double-click launching of a dialog
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) mSnapshotTree.getLastSelectedPathComponent();
            // Nodes outside the snapshot node interface carry no dialog class name, so nothing
            // opens for them.
            if (!(node instanceof SnapshotTreeNodeInterface)) {
                return;
            }

            // drill down to the node of higher interest...
            String dialogClassName = ((SnapshotTreeNodeInterface) node).getDialogClassName();

            // The instanceof tests run in order and only the first match builds a dialog. Each
            // branch attaches the listener for the type the dialog edits, which is how saved edits
            // flow back into the tree.
            if (node instanceof PlanListTreeNode) {
                dialog = DialogFactory.getDialog(getFrame(), dialogClassName, PlanListPropertyChangeListener.getInstance());
            } else if (node instanceof PlanTreeNode) {
                // Only plan nodes skip building when the class name is null; the other typed
                // branches pass the name on unchecked.
                if (dialogClassName != null) {
                    dialog = DialogFactory.getDialog(getFrame(), dialogClassName, PlanPropertyChangeListener.getInstance());
                }
            } else if (node instanceof DealTreeNode) {
                dialog = DialogFactory.getDialog(getFrame(), dialogClassName, DealPropertyChangeListener.getInstance());
            } else if (node instanceof ProductTreeNode) {
                dialog = DialogFactory.getDialog(getFrame(), dialogClassName, ProductPropertyChangeListener.getInstance());
            } else if (node instanceof RatePlanTreeNode) {
                // Rate plan nodes may stand for a product usage map, so the choice is delegated.
                dialog = getProductOrRatePlanDialog(node, dialogClassName);
            } else if (node instanceof DiscountTreeNode) {
                dialog = DialogFactory.getDialog(getFrame(), dialogClassName, DiscountPropertyChangeListener.getInstance());
            } else if (node instanceof DiscountUsageMapTreeNode) {
                DiscountUsageMapTreeNode discountModelNode = (DiscountUsageMapTreeNode) node;
                Object um = ((SnapshotTreeNodeData) discountModelNode.getUserObject()).getDataObject();

                // without a data object the node stands for the discount model
                if (um == null) {
                    displayDiscountModelDialog(discountModelNode, dialogClassName);
                    return;
                } else {
                    dialog = DialogFactory.getDialog(getFrame(), dialogClassName, DiscountPropertyChangeListener.getInstance());
                }
            } else if (node instanceof SponsorshipTreeNode) {
                dialog = DialogFactory.getDialog(getFrame(), dialogClassName, SponsorshipPropertyChangeListener.getInstance());
            } else if (node instanceof SponsorshipUsageMapTreeNode) {
                SponsorshipUsageMapTreeNode modelNode = (SponsorshipUsageMapTreeNode) node;
                Object modelObject = ((SnapshotTreeNodeData) modelNode.getUserObject()).getDataObject();
                if (modelObject == null) {
                    displaySponsorhsipModelDialog(modelNode, dialogClassName);
                    return;
                }
                dialog = DialogFactory.getDialog(getFrame(), dialogClassName, SponsorshipPropertyChangeListener.getInstance());
            } else if (node instanceof RolloverTreeNode) {
                Object rollover = ((SnapshotTreeNodeData) ((RolloverTreeNode) node).getUserObject()).getDataObject();
                // if the rollover belongs to a usage map
                // then get the product dialog instead of the rollover dialog
                if (rollover instanceof UsageMap) {
                    // A usage-map rollover is edited in the product dialog, which reports through
                    // the product listener.
                    dialog = DialogFactory.getDialog(getFrame(), dialogClassName, ProductPropertyChangeListener.getInstance());
                } else {
                    dialog = DialogFactory.getDialog(getFrame(), dialogClassName, RolloverPropertyChangeListener.getInstance());
                }
            } else if (dialogClassName != null) {
                // Node types with no branch above still open their dialog, but without any
                // property-change listener.
                dialog = DialogFactory.getDialog(getFrame(), dialogClassName);
            }

            // Covers a null plan class name and any case where the factory returned no dialog.
            if (dialog == null) {
                return;
            }

            if (dialog instanceof DealDialog) {
                Deal deal = (Deal) getDataObjectFromNode(node);
                DealDependency dep = mSnapshotTree.getDealDependency(deal);
                DealTransition trans = mSnapshotTree.getDealTransition(deal);
                BestPricing bp = mSnapshotTree.getBestPricing(deal);

                // Capacity 4 matches the most entries possible: the deal and up to three related
                // objects. For example, a deal with a dependency but no transition or best pricing
                // yields an array of 2.
                List objList = new ArrayList(4);
                objList.add(new PricingObjectSpec(deal, true));
                if (dep != null) {
                    objList.add(new PricingObjectSpec(dep, true));
                }
                if (trans != null) {
                    objList.add(new PricingObjectSpec(trans, true));
                }
                if (bp != null) {
                    objList.add(new PricingObjectSpec(bp, true));
                }

                // The deal comes first, and the related objects keep the order dependency,
                // transition, best pricing, skipping any that are null.
                PricingObjectSpec[] objSpecs = (PricingObjectSpec[]) objList.toArray(new PricingObjectSpec[objList.size()]);
                ((DealDialog) dialog).setData(objSpecs);

            } else if (dialog instanceof PlanDialog) {
                Plan plan = (Plan) getDataObjectFromNode(node);
                PlanTransition trans = mSnapshotTree.getPlanTransition(plan);

                // The plan comes first, followed by its transition only when the tree has one.
                List objList = new ArrayList(2);
                objList.add(new PricingObjectSpec(plan, true));
                if (trans != null) {
                    objList.add(new PricingObjectSpec(trans, true));
                }

                PricingObjectSpec[] objSpecs = (PricingObjectSpec[]) objList.toArray(new PricingObjectSpec[objList.size()]);

                ((PlanDialog) dialog).setData(objSpecs);

            } else if (dialog instanceof DiscountDialog) {
                Discount discount = (Discount) getDataObjectFromNode(node);
                DiscountDependency dd = mSnapshotTree.getDiscountDependency(discount);

                // The discount comes first, followed by its dependency only when one exists.
                List objList = new ArrayList(2);
                objList.add(new PricingObjectSpec(discount, true));
                if (dd != null) {
                    objList.add(new PricingObjectSpec(dd, true));
                }
                PricingObjectSpec[] objSpecs = (PricingObjectSpec[]) objList.toArray(new PricingObjectSpec[objList.size()]);

                ((DiscountDialog) dialog).setData(objSpecs);

            } else if (dialog instanceof RatePlanDialog && isPipelineRatePlan(node)) {
                PricingCenter pc = PricingCenter.getInstance();
                // Not enabled shows a notice. Enabled and connected opens the pipeline panel.
                // Enabled but not connected shows nothing. In every case the dialog built above is
                // never shown.
                if (!pc.isSmaccEnabled()) {
                    PricingCenterUtils.showInformationDialog(getFrame(), mBundle.getString("common.msg.pipeline.notconfigured"));
                    return;
                } else if (pc.isSmaccConnected()) {
                    displayPipelineRatePlanDialog(node);
                }
                return;
            } else {
                // The flag is passed as true here, matching the true flag given to every object
                // spec above.
                dialog.setData(getDataObjectFromNode(node), true);
            }

            dialog.setVisible(true);
        } catch (Exception e) {
            // Any failure while building or filling the dialog is logged at level 2 and the dialog
            // is not shown.
            PricingCenterUtils.logStackTrace(2, "Problem displaying snapshot tree dialog-launching node...", e);
        } finally {
            PricingCenterUtils.setNormalCursor();
        }
    }

    private PricingCenterDialog getProductOrRatePlanDialog(DefaultMutableTreeNode node, String dialogClassName) {
        PricingCenterDialog dialog = null;
        RatePlanTreeNode rpNode = (RatePlanTreeNode) node;
        SnapshotTreeNodeData data = (SnapshotTreeNodeData) rpNode.getUserObject();
        // The data object decides the dialog: a usage map means the rate plan belongs to a
        // product, and anything else gets the rate plan dialog.
        Object dataObject = data.getDataObject();
        // need to get product dialogs opened if the rateplan is actually attached to a product usagemap
        if (dataObject instanceof UsageMap) {
            UsageMap um = (UsageMap) dataObject;
            Object ratePlanArray = um.getRatePlanAt(0);
            // When the usage map has no rate plan at index 0, the parent node is taken to be a
            // product node, and its dialog class replaces this node's.
            if (ratePlanArray == null) {
                ProductTreeNode prodNode = (ProductTreeNode) rpNode.getParent();
                dialog = DialogFactory.getDialog(getFrame(), prodNode.getDialogClassName(), ProductPropertyChangeListener.getInstance());
            } else {
                dialog = DialogFactory.getDialog(getFrame(), dialogClassName, ProductPropertyChangeListener.getInstance());
            }
        } else {
            // Rate plan edits report through the rate plan listener; both usage-map cases above
            // report through the product listener.
            dialog = DialogFactory.getDialog(getFrame(), dialogClassName, RatePlanPropertyChangeListener.getInstance());
        }
        return dialog;
    }

    private boolean isPipelineRatePlan(DefaultMutableTreeNode node) {
        SnapshotTreeNodeData data = (SnapshotTreeNodeData) node.getUserObject();
        Object dataObject = data.getDataObject();
        // Any data object other than a rate plan array is never treated as a pipeline rate plan.
        if (dataObject instanceof RatePlanArray) {
            RatePlanArray rpArray = (RatePlanArray) dataObject;
            // the event type of the first rate plan decides
            EventData eventData = PricingCenter.getInstance().getActiveBucket().getEventData(rpArray.getRatePlan(0).getEventType());
            // An event type missing from the active bucket's event data counts as not pipeline.
            if (eventData != null && eventData.isPipeLineEvent()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Displays a pipe rate plan object
     * @param node
     */
    private void displayPipelineRatePlanDialog(DefaultMutableTreeNode node) {
        SnapshotTreeNodeData data = (SnapshotTreeNodeData) node.getUserObject();
        Object dataObject = data.getDataObject();
        if (dataObject instanceof RatePlanArray) {
            RatePlanArray rpArray = (RatePlanArray) dataObject;
            // The pipeline rate plan is looked up by the array's name. A null result means an
            // error was already shown or logged, or the query returned no row.
            IntRateplan intRatePlan = getPipeLineRatePlan(rpArray.getName());
            if (intRatePlan == null) {
                return; // rate plan not found, so forget it 
            }
            // The product dialog is only created to serve as the owner of the module dialog below;
            // it is not shown here.
            PricingCenterDialog productDialog = DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(), ProductDialog.class.getName());
            PricingCenterJsaDialog frameSmacc = new PricingCenterJsaDialog(productDialog);
            // read only for data migration mode 2 without an active change set
            RateplanFramePanel panel = new RateplanFramePanel();
            if (PricingCenter.getInstance().getDataMigration() == 2 && PricingCenter.getInstance().getActiveChangeSet() == null) {
                panel.setReadOnly(true);
            } else {
                panel.setReadOnly(false);
            }
            // Without the needed right the module panel is not installed. A warning parented to
            // the application frame is shown, and the method returns before any data is bound.
            try {
                frameSmacc.setModulePanel(panel);
            } catch (JsaNoRightException exc) {
                JsaExceptionHandler.setParent(PricingCenter.getInstance().getApplicationFrame());
                JsaExceptionHandler.processNoRightWarning(exc.getModuleName(), exc.getMessage());
                return;
            }
            // The loaded rate plan is bound to the panel and registered with its field manager
            // before the dialog opens.
            panel.setBO(intRatePlan);
            panel.getFieldManager().setPanelReferenceToObject(intRatePlan);
            // Being modal, setVisible blocks until the user closes the panel.
            frameSmacc.setModal(true);
            frameSmacc.setVisible(true);
        }
    }

    private IntRateplan getPipeLineRatePlan(String rateplanCode) {
        JsaResult queryResult = null;
        // carries the code used to build the select statement
        IntRateplan rateplan = new IntRateplan();
        // The code is set on a fresh object only so that it can produce its select statement; the
        // object is replaced if a row is found.
        rateplan.setCodeColumn(rateplanCode);
        String sqlStatement = rateplan.getSelectSelfDescription();
        StringBuffer buf = new StringBuffer();
        final String delimiter = "into";
        final String delimiter1 = "where";
        // Both positions are the first plain-text matches in the statement. The text before the
        // first "where" is kept, a new where clause on the rate plan code is inserted, and the
        // text from the first "into" onward is appended.
        int pos = sqlStatement.indexOf(delimiter1); // for changing the where clause
        int pos1 = sqlStatement.indexOf(delimiter);
        // quotes in the code are doubled to keep it a single SQL literal
        String quotedCode = rateplanCode == null ? null : rateplanCode.replace("'", "''");
        // For example, the code AB'C becomes AB''C, so the clause reads where ifw_rateplan.code =
        // 'AB''C'.
        buf.append(sqlStatement.substring(0, pos));
        buf.append("where " + "ifw_rateplan.code" + " = " + "'" + quotedCode + "' ");
        buf.append(sqlStatement.substring(pos1));
        sqlStatement = buf.toString();
        try {
            queryResult = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().select(IntRateplan.class, sqlStatement);
            // Only the first row is used when more than one matches.
            if (queryResult.hasNext()) {
                rateplan = (IntRateplan) queryResult.getObject();
            } else {
                // rate plan missing in the database: show a message and return without showing anything
                String message = mBundle.getString("product.smaccpanel.err.rateplannotfound");
                Object[] args = {rateplanCode};
                // The code is filled into the message's first placeholder, and the dialog has no
                // parent frame.
                PricingCenterUtils.showErrorDialog(null, MessageFormat.format(message, args));
                return null;
            }
        } catch (Exception e) {
            // Query failures are logged and turned into null, which the caller treats like a
            // missing rate plan.
            PricingCenterUtils.logStackTrace(2, "Problem getting rate plan...", e);
            return null;
        } finally {
            try {
                if (queryResult != null) {
                    // The result is closed whether the lookup succeeded, found nothing or failed;
                    // a failure to close is only printed and does not change the return value.
                    queryResult.closeResult();
                }
            } catch (JsaDBException e) {
                e.printStackTrace();
            }
        }
        return rateplan;
    }

    /**
     * display dialog for discount structure
     * @param discModelNode discount model node
     */
    private void displayDiscountModelDialog(DiscountUsageMapTreeNode discModelNode, String dialogClassName) {
        // get the discount usage map object to get its structure type and name.
        DiscountUsageMapTreeNode dmaNode = (DiscountUsageMapTreeNode) discModelNode.getParent();
        // The parent of a model node is itself a discount usage map node and holds the actual
        // usage map; the model node has no data object of its own.
        SnapshotTreeNodeData data = (SnapshotTreeNodeData) dmaNode.getUserObject();
        DiscountUsageMap duMap = (DiscountUsageMap) data.getDataObject();
        // The structure type goes into the constructor and the model name into display, both taken
        // from the parent's usage map.
        DiscountModelDialog dialog = new DiscountModelDialog(getFrame(), discModelNode, duMap.getDiscountStructureType());
        dialog.display(duMap.getDiscountModelName());
    }

    /**
     * Displays sponsorship model 
     * @param sponsorshipModelNode
     * @param dialogClassName
     */
    private void displaySponsorhsipModelDialog(SponsorshipUsageMapTreeNode sponsorshipModelNode, String dialogClassName) {
        SponsorshipUsageMapTreeNode modelNode = sponsorshipModelNode;
        // As with discount models, the usage map lives on the parent node, and the model node is
        // handed to the dialog unchanged.
        SponsorshipUsageMapTreeNode usageMapNode = (SponsorshipUsageMapTreeNode) modelNode.getParent();

        // Use parent's user data to get the sponsorship usage map
        SnapshotTreeNodeData data = (SnapshotTreeNodeData) usageMapNode.getUserObject();
        SponsorshipUsageMap suMap = (SponsorshipUsageMap) data.getDataObject();
        SponsorshipModelDialog smDialog = new SponsorshipModelDialog(getFrame(), modelNode);
        smDialog.display(suMap.getSponsorshipModelName());
    }

    private Object getDataObjectFromNode(DefaultMutableTreeNode node) {

        // get the 'real' data and return it
        SnapshotTreeNodeData userData = (SnapshotTreeNodeData) node.getUserObject();

        // if the parent object is not null then we need to get at the owner
        if ((userData.getParentObject() != null) && !(userData.getDataObject() instanceof RatePlanArray) && !(userData.getDataObject() instanceof Rollover)) {
            // When the owner is a product, the data object is taken to be one of its usage maps.
            // It is marked as selected so the product dialog opens on that map.
            if (userData.getParentObject() instanceof Product) {
                UsageMap usageMap = (UsageMap) userData.getDataObject();

                // set the selected usage map so that the product dialog can be displayed properly
                ((Product) userData.getParentObject()).setSelectedUsageMapIndex(usageMap);
            }

            // Nodes with an owner return the owner rather than their own data, except rate plan
            // arrays and rollovers, which are edited directly. For example, a usage map node under
            // a product returns the product.
            return userData.getParentObject();
        } else if (userData.getDataObject() instanceof PlanService) {
            PlanService ps = (PlanService) userData.getDataObject();
            // A membership service resolves to the grandparent node's data and a subscription
            // service to the parent's. Any other plan service falls through to its own data
            // object.
            if (ps.getMemberServiceValue()) {
                // membership service; use the data object two levels above
                return ((SnapshotTreeNodeData) ((DefaultMutableTreeNode) ((DefaultMutableTreeNode) node.getParent()).getParent()).getUserObject()).getDataObject();

            } else if (ps.isSubscriptionService()) {
                return ((SnapshotTreeNodeData) ((DefaultMutableTreeNode) node.getParent()).getUserObject()).getDataObject();
            }
        }

        // otherwise return the data object...
        return userData.getDataObject();
    }

    private boolean isTopLevelNode(DefaultMutableTreeNode node) {
        if (node == null) {
            return false;
        }
        // Top level means a direct child of the file root node; deeper nodes return false.
        if (node.getParent().equals(mSnapshotTree.getFileRootNode())) {
            return true;
        }
        return false;
    }

    private void displayPopupMenu(Point p) {

        // Creation is lazy here, and createPopupMenu repeats the null check, so the menu is built
        // once.
        if (mPopup == null) {
            createPopupMenu();
        }

        // enable or disable menu item depending on the mark for deletion attribute or not of node
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) mSnapshotTree.getLastSelectedPathComponent();
        // For a node that is not a snapshot tree node the items keep whatever state the previous
        // popup left.
        if (node != null && node instanceof SnapshotTreeNode) {
            if (((SnapshotTreeNode) node).isMarkedForDelete()) {
                mDeleteMenuItem.setEnabled(false);
                mReplaceMenuItem.setEnabled(true);
            } else {
                mDeleteMenuItem.setEnabled(true);
                mReplaceMenuItem.setEnabled(false);
            }
        }
        // The point comes from the mouse event and is in the tree's coordinates, so the menu
        // appears where the user clicked.
        mPopup.show(mSnapshotTree, p.x, p.y);
    }

    private void createPopupMenu() {
        if (mPopup == null) {
            mPopup = new JPopupMenu();
            // JPopupMenu.add returns the item it added, which is kept so its enabled state can be
            // switched before each show.
            mDeleteMenuItem = mPopup.add(new JMenuItem(mBundle.getString("snaptree.markAsDelete.name")));
            mDeleteMenuItem.addActionListener(new DeleteActionListener());
            mReplaceMenuItem = mPopup.add(new JMenuItem(mBundle.getString("snaptree.markAsAddReplace.name")));
            mReplaceMenuItem.addActionListener(new ReplaceActionListener());
        }
    }

    /**
     * Restores a node marked for delete without asking for confirmation: it clears the icon state
     * and the tree's deleted flag, then marks the view dirty.
     */
    class ReplaceActionListener implements ActionListener {

        public void actionPerformed(ActionEvent ae) {

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) mSnapshotTree.getLastSelectedPathComponent();
            if (node != null && node instanceof SnapshotTreeNodeInterface) {
                ((SnapshotTreeNodeInterface) node).setIconDeleteState(false);
                // The icon and the tree's deleted flag are changed together so the display matches
                // the stored state.
                mSnapshotTree.setDeleted(node, false);
                PricingCenter.getInstance().getActiveTreeView().setIsDirty(true);
            }
        }
    }

    /**
     * Marks the selected node for delete only after the user confirms. A response of 0 sets both
     * the delete icon and the tree's deleted flag, then marks the view dirty.
     */
    class DeleteActionListener implements ActionListener {

        public void actionPerformed(ActionEvent ae) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) mSnapshotTree.getLastSelectedPathComponent();
            if (node != null && node instanceof SnapshotTreeNodeInterface) {
                OptionalDialog dialog = new OptionalDialog(getFrame(), mBundle.getString("snaptree.markAsDelete.message"), mBundle.getString("pricingcenter.name"), mBundle.getString("snapshot.markAsDelete.key"), 3, 0);
                dialog.setVisible(true);
                if (dialog.getUserResponse() == 0) {
                    ((SnapshotTreeNodeInterface) node).setIconDeleteState(true);
                    mSnapshotTree.setDeleted(node, true);
                    PricingCenter.getInstance().getActiveTreeView().setIsDirty(true);
                }
            }
        }
    }
}
