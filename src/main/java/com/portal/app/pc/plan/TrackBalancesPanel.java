/*
 * Shows a plan's balance groups as a tree and edits the credit limits and consumption rules of the
 * selected group in two tabs. setData resets the panel, fills the service-group combo from the
 * plan's services, builds the tree for the combo's selected entry, and then hands the plan to the
 * credit-limit and consumption-rule panels. After that, a combo change rebuilds the tree, and a
 * tree selection resolves a BalanceInfo and reloads both tables. The action drop-down creates,
 * deletes, moves, splits and merges groups. It does so by editing the plan's BalanceInfo list and
 * the services' balance indexes, then rebuilding the tree. These steps share mBalInfoNodeArray,
 * the cached combo value cmb_Value, maxElemId and several flags, among them shareServiceflag and
 * mBalanceId, which SharedServiceListener sets only around a single rebuild.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PDropDown;
import com.portal.pfc.ui.PSectionBorder;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.util.PI18nHelper;
import com.portal.pricing.BalanceInfo;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanService;
import com.portal.pricing.Resource;
import com.portal.pricing.ServiceDeal;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
   UI to manage the credit limits/consumption rules of a plan.
*/
public class TrackBalancesPanel extends JPanel
    implements PopupMenuListener, PropertyChangeListener
{
    /**
     * Property names that propertyChange matches with ==, which compares String identity. This
     * works for these constants and for any equal literal, because Java interns string literals,
     * but not for names built at run time.
     */
    static final String ENABLE_ADD_BUTTON = "enable_add_btn";
    static final String ENABLE_MODIFY_BUTTON = "enable_modify_btn";
    static final String ENABLE_DELETE_BUTTON = "enable_delete_btn";

    /**
     * Tab positions in mTabbedPane. They hold only because init adds the credit-limit tab first
     * and the consumption-rule tab second.
     */
    private static final int CREDIT_LIMIT_TAB = 0;
    private static final int CONSUMPTION_RULE_TAB = 1;

    /**
     * Positions in mActionItems and in the drop-down menu. setupHeader fills a nine-slot array in
     * exactly this order, so a new item needs a new constant, a larger array and an add at the
     * matching place.
     */
    private static int CREATE_NEW_GRP = 0;
    private static int DELETE_GRP = 1;
    private static int MOVE_TO_ANOTHER_GRP = 2;
    private static int SEPARATOR_GRP = 3;
    private static int UNIQUE_SERVICE_GRP = 4;
    private static int SHARED_SERVICE_GRP = 5;
    private static int SEPARATOR_TWO_GRP = 6;
    private static int EXPAND_ALL_GRP = 7;
    private static int COLLAPSE_ALL_GRP = 8;

    /**
     * Balance-group tree under an invisible root; loadBalanceGroupTree gives it a new model on
     * each rebuild.
     */
    private JTree mBalanceInfoTree;
    private DefaultTreeModel mTreeModel;
    /**
     * Group nodes by slot. Slot 0 is always the account balance node, and other groups normally
     * sit at the slot equal to their BalanceInfo index. Each rebuild makes the array one slot
     * longer than the plan's group count, so some slots can stay null.
     */
    private BalanceInfoTreeNode[] mBalInfoNodeArray;

    private JButton mAddCreditLimit;
    private JButton mDeleteCreditLimit;
    private JButton mModifyCreditLimit;

    private JLabel mCreditLimitTitle;

    /**
     * Holds one PlanService per subscription service. If the plan has standalone services, it also
     * holds one trailing String entry that stands for all of them.
     */
    private JComboBox service_grp_cmb;
    /**
     * Combo selection captured at the start of the last tree rebuild. The action listeners read it
     * to tell subscription mode (a PlanService) from standalone mode (the String entry, or an
     * empty string for a plan without services).
     */
    private Object cmb_Value ;
    /**
     * Dialog fetched from DialogFactory on each move; mBalInfoDlgActionListener is created and
     * registered on the first move only.
     */
    private BalanceInfoListDialog mBalInfoListDlg;
    private ActionListener mBalInfoDlgActionListener;

    private JPopupMenu mActionPopup;
    /**
     * Menu items indexed by the *_GRP constants; popupMenuWillBecomeVisible toggles their enabled
     * state before each opening.
     */
    private JMenuItem[] mActionItems;

    private ResourceBundle mBundle;
    private String mNameFmt;
    private Plan mPlan;
    private JDialog mParent;

    /**
     * False until setData has finished; while it is false, isDataValid reports valid data without
     * checking anything.
     */
    private boolean mPanelInit;

    /**
     * Subscription services keyed by their unique display name: the bare service type for the
     * first of a type, then the type with (2), (3) and so on.
     */
    private Hashtable mServiceHash = new Hashtable();
    /**
     * The group service selected when the tree was last built in subscription mode.
     */
    private PlanService  subscriptionPlanService;
    private String  serviceType = null;
    /**
     * Highest group index seen. Each full rebuild recomputes it, and the unique-service action
     * raises it as it numbers new groups.
     */
    private int maxElemId = 0;
    /**
     * Slot used for services whose balance index lies past the node array. It holds the plan's
     * group count during a shared-service rebuild, the moved service's previous index after a
     * move, and 0 otherwise.
     */
    private int mBalanceId = 0 ;

    private CreditLimitPanel mCreditLimitPanel;
    private ConsumptionRulePanel mConsumptionRulePanel;
    private JTabbedPane mTabbedPane;

    /**
     * Label of the group on the selected tree path, reused to retitle the button bar when the tab
     * changes.
     */
    private String mBalanceGroupName;
    /**
     * True only while SharedServiceListener rebuilds the tree; while set, every group node goes to
     * the last array slot.
     */
    private boolean shareServiceflag = false;
    private boolean mBalGroupTreeCreationFlag = false;
    /**
     * Set by SharedServiceListener after it removes groups. Together with
     * mCreateNewGroupLimitCounter, it makes CreateNewGroupListener hand out lower indexes again.
     */
    private boolean mNewElemCreationFlag = false;
    /**
     * Candidate index for a reused group. Each new group raises it, and a subscription share
     * resets it to 1.
     */
    private int mCreateNewGroupLimitCounter = 1;
    private int mSetIndexCounter = 0;
    private int mLoadBalGroupTreeCounter = 0;


    /**
     * Builds the components only; mPlan stays null until setData supplies a plan.
     */
    public TrackBalancesPanel()
    {
        init();
    }

    /**
     * Clears the credit-limit panel and resets maxElemId and the init flag. setData calls it
     * before taking a new plan, so isDataValid skips its checks until loading is complete.
     */
    public void recycle()
    {
        mCreditLimitPanel.recycle();
        maxElemId = 0 ;
        mPanelInit = false;
    }

    /**
     * Anything other than a Plan, including null, is ignored and leaves the current plan shown.
     * The combo must be filled before the tree, because loadBalanceGroupTree builds the tree for
     * the combo's selected entry; the sub-panels receive the plan last.
     */
    public void setData(Object data)
    {
        if ( data == null || !(data instanceof Plan) ) {
            return;
        }

        recycle();

        mPlan = (Plan) data;
        // The first item added to an empty combo becomes selected, which fires only SELECTED.
        // ComboBoxListener ignores SELECTED, so the tree is built by the explicit call below, not
        // by this fill.
        loadServiceCombo();
        loadBalanceGroupTree();

        mCreditLimitPanel.setData(data);
        mConsumptionRulePanel.setData(data);

        //Do it after all the calls to prevent marking the plan dirty unnecessarily
        mPlan.setDirty(mPlan.isNew());
        mPanelInit = true;
    }

    JTree getBalanceInfoTree()
    {
        return mBalanceInfoTree;
    }

    /**
     * Rebuilds the combo from the plan. Each subscription service becomes its own entry, while
     * standalone services are only counted so that a single shared String entry can follow them.
     * Entries appear in the Hashtable's enumeration order, not the plan's service order.
     */
    public void loadServiceCombo()
    {
        mServiceHash.clear() ;
        service_grp_cmb.removeAllItems();
        int nServices = mPlan.getServicesCount();
        ArrayList serviceTypes = new ArrayList();
        PlanService temp;
        for(int i = 0; i<nServices; i++) {
            temp = mPlan.getServiceAt(i);
            if(temp.isSubscriptionService()) {
               addElementToHashTable(temp);
            } else {
                 serviceTypes.add(temp.getServiceType());
            }
        }

        //Add the collected subscription services to the comboBox
        Enumeration keys = mServiceHash.keys();
        // keys() and elements() of the same unchanged Hashtable are walked side by side, so the
        // loop pairs the n-th key with the n-th value.
        Enumeration values = mServiceHash.elements();
        String key;
        PlanService value;

        while(keys.hasMoreElements()) {
            key = (String) keys.nextElement();
            value = (PlanService) values.nextElement() ;
            // Stores the hash key on the service so ComboCellRenderer can show it; two services of
            // type X appear as X and X(2).
            value.setFormatUniqueName(key);
            service_grp_cmb.addItem(value);
        }
        // This entry is the bundle text that loadBalanceGroupTree compares cmb_Value against to
        // choose its standalone branch.
        if (serviceTypes.size() > 0) {
           service_grp_cmb.addItem(mBundle.getString("plan.creditlimit.service"));
        }
    }

    /**
     * The first service of a type takes the bare type as key, and any later one goes to
     * addToHastable for a numbered key. The local serviceType hides the field of the same name.
     */
    private void addElementToHashTable(Object value)
    {
        PlanService planService = (PlanService) value ;
        String serviceType = planService.getServiceType();
        if(!mServiceHash.containsKey(serviceType)) {
            mServiceHash.put(serviceType, planService);
        } else {
            //This is when any other service or service of other period type, has already been added, denoted by serviceType
            this.addToHastable(serviceType, planService);
        }
    }

    /**
     * Numbering starts at 2 and takes the first free key. With X and X(2) already present, the
     * next service of type X is stored as X(3).
     */
    private void addToHastable(String compositeKey, Object item)
    {
        int i = 1;
        String finalString;
        do {
            i++;
            finalString = compositeKey + "(" + i + ")";
        } while(mServiceHash.containsKey(finalString)) ;
        mServiceHash.put(finalString, item);
    }


    /**
     * Sets the menu items' enabled state from the selected node just before the drop-down opens.
     * Nothing changes when no node is selected, and items a branch does not set keep the state an
     * earlier opening left. Create, the separators and Expand/Collapse are never changed here.
     */
    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        if (e.getSource() != mActionPopup)
            return;

        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
            mBalanceInfoTree.getLastSelectedPathComponent();

        if (node == null)
            return;

        // A group node, the account balance node included.
        if (node instanceof BalanceInfoTreeNode) {
            mActionItems[MOVE_TO_ANOTHER_GRP].setEnabled(false);
            // A group that has services, in a plan with groups besides the account balance (array
            // length above 1), can be shared; splitting is turned off.
            if(node.getChildCount() > 0 && mBalInfoNodeArray.length > 1) {
                mActionItems[UNIQUE_SERVICE_GRP].setEnabled(false);
                mActionItems[SHARED_SERVICE_GRP].setEnabled(true);
            }
            // Only an empty group with a BalanceInfo can be deleted. The account node carries
            // null, so getSelectedBalanceInfo returns null and its Delete stays off.
            if (node.getChildCount() == 0 && getSelectedBalanceInfo() != null) {
                mActionItems[DELETE_GRP].setEnabled(true);
            } else {
                mActionItems[DELETE_GRP].setEnabled(false);
                // Length 1 means the plan has no group besides the account balance. Then only the
                // account node, whose BalanceInfo is null, can turn on the unique-service action.
                if (mBalInfoNodeArray.length > 1) {
                    mActionItems[UNIQUE_SERVICE_GRP].setEnabled(false);
                } else {
                    if (getSelectedBalanceInfo() == null) {
                        mActionItems[UNIQUE_SERVICE_GRP].setEnabled(true);
                    }
                }
            }
        }
        else {
            // Any non-group node turns off deleting, splitting and sharing.
            mActionItems[DELETE_GRP].setEnabled(false);
            mActionItems[UNIQUE_SERVICE_GRP].setEnabled(false);
            mActionItems[SHARED_SERVICE_GRP].setEnabled(false);
            // Deal leaves are PlanServiceTreeNodes too and carry the same PlanService, so the
            // label is compared with the service type. Only the service's own node, labelled with
            // its type, can be moved, and only when other groups exist. Example: a node labelled X
            // for a service of type X enables Move, while a deal leaf labelled with a deal name
            // does not.
            if (node instanceof PlanServiceTreeNode) {
                if(mBalInfoNodeArray.length > 1) {
                    String userObjectlbl = ((PlanService) node.getUserObject()).getServiceType();
                    String nodeObject = node.toString();
                    if( (userObjectlbl.trim()).equals(nodeObject.trim())) {
                        mActionItems[MOVE_TO_ANOTHER_GRP].setEnabled(true);
                        mActionItems[UNIQUE_SERVICE_GRP].setEnabled(false);
                    } else {
                        mActionItems[MOVE_TO_ANOTHER_GRP].setEnabled(false);
                        mActionItems[UNIQUE_SERVICE_GRP].setEnabled(false);
                    }
                } else {
                    mActionItems[MOVE_TO_ANOTHER_GRP].setEnabled(false);
                    mActionItems[UNIQUE_SERVICE_GRP].setEnabled(false);
                }
            } else {
                // Other nodes, such as the account deal node, turn on the unique-service action
                // and turn off Move.
                mActionItems[MOVE_TO_ANOTHER_GRP].setEnabled(false);
                mActionItems[UNIQUE_SERVICE_GRP].setEnabled(true);
            }
        }
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { }

    public void popupMenuCanceled(PopupMenuEvent e) { }

    /**
     * Fails, after showing an error, when a group node is still attached to the tree but has no
     * children. The pruning in loadBalanceGroupTree detaches an empty group when a service it
     * checks points at that group, so the nodes reported here are empty groups no checked service
     * points at.
     */
    public boolean isDataValid()
    {
        if (mPanelInit == false)
            return true;

        int nBalanceInfo = mPlan.getBalanceInfoCount();
        // i=0 is the Account Balance node
        for (int i=1; i<nBalanceInfo+1; i++){
            // Slots run from 1 to the group count inclusive, which matches the array length of
            // count plus one.
            if ( mBalInfoNodeArray[i] != null ) {
                if ( mBalInfoNodeArray[i].getChildCount() == 0 ) {
                    if ( mBalInfoNodeArray[i].getParent() != null ) {
                        PricingCenterUtils.showErrorDialog(
                                                           null,
                                                           mBundle.getString("plan.err.unusedBalanceGroups"));
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Adds one child per service deal with a non-empty name, in list order. Every child carries
     * the same PlanService, and allowsChildren decides whether each child may take children of its
     * own.
     */
    private void AddSubServiceServiceDeals (PlanService ps,
                                            PlanServiceTreeNode treeNode,
                                            boolean allowsChildren)
    {
        String serviceDealName = "";
        int balanceInfoIndex = 0;
        int serviceCount = 0;
        serviceCount = ps.getAllServiceDeals().size();
        if (serviceCount != -1) {
            for(int i=0; i<serviceCount; i++) {
                serviceDealName = ((ServiceDeal) ps.getAllServiceDeals().get(i)).getDealName();
                if(serviceDealName.length() != 0) {    // add non-empty deal name.
                    treeNode.add(new PlanServiceTreeNode (serviceDealName,ps, allowsChildren));
                }
            }
        }
    }

    /**
     * Adds one leaf per non-empty deal name. For a service on the account balance (index 0), each
     * leaf is inserted at the front, so deals A, B, C end up as C, B, A; for other groups they are
     * appended in list order.
     */
    private void AddStdAloneServiceDeals (PlanService ps, PlanServiceTreeNode ndStndServ)
    {
        String serviceDealName = "";
        int balanceInfoIndex = 0;
        int serviceCount = 0;
        balanceInfoIndex = ps.getBalanceInfoIndex();
        serviceCount = ps.getAllServiceDeals().size();
        if (serviceCount != -1) {
            for(int i=0; i<serviceCount; i++) {
                serviceDealName = ((ServiceDeal) ps.getAllServiceDeals().get(i)).getDealName();
                if(serviceDealName.length() != 0) {    // add non-empty deal name.
                    PlanServiceTreeNode leafNode =
                        new PlanServiceTreeNode(serviceDealName,ps, false);
                    if (balanceInfoIndex == 0) {
                        ndStndServ.insert(leafNode, 0);
                    } else {
                        ndStndServ.add(leafNode);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the tree for the combo's selected entry in four steps: group nodes from the plan;
     * the chosen services and their deals under their groups; removal of empty group nodes that
     * some service points at; and a new model with every row expanded and the account node
     * selected. Any exception is printed and ends the rebuild. If it comes before the model is
     * set, the tree keeps its previous model.
     */
    private void loadBalanceGroupTree()
    {
        try {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode("Root node");
            BalanceInfo bi;
            int nBalanceInfo = mPlan.getBalanceInfoCount();
            String name;
            // Slot 0 is the account balance; count plus one leaves room for group indexes 1 to
            // count when the indexes are contiguous.
            mBalInfoNodeArray = new BalanceInfoTreeNode[nBalanceInfo+1];//additional(1)-for account balance
            name = mBundle.getString("plan.mulbal.accountbalgrp");
            // The account node's user object is null, which getSelectedBalanceInfo and
            // SharedServiceListener both read as the account balance, index 0.
            mBalInfoNodeArray[0] = new BalanceInfoTreeNode(name,null);
            root.add(mBalInfoNodeArray[0]);
            if (mPlan.getAcctDealName() != ""){
                mBalInfoNodeArray[0].add(new DefaultMutableTreeNode(mPlan.getAcctDealName()));
            }
            // Cached here so the action listeners act on the same entry the tree shows.
            cmb_Value = service_grp_cmb.getSelectedItem();
            // empty plan.
            if (cmb_Value == null) {
                service_grp_cmb.setSelectedItem("");
                cmb_Value = "";
                service_grp_cmb.setEnabled(false);
                mTreeModel = new DefaultTreeModel(root);
                mBalanceInfoTree.setModel(mTreeModel);
                mTreeModel.reload();
                return ;
            }

            maxElemId = 0 ;
            // Adds one node per group. maxElemId and the creation flags change only when an index
            // above the highest seen so far appears.
            for(int i = 0 ; i< nBalanceInfo ; i++) {
                bi = mPlan.getBalanceInfoAt(i);
                // serviceType comes from the combo and is the same on every pass.
                if(cmb_Value instanceof PlanService ) {
                    serviceType = ((PlanService)cmb_Value).getServiceType();
                } else {
                    serviceType =  cmb_Value.toString();
                }
                if(maxElemId < bi.getIndex() ) {
                    maxElemId =  bi.getIndex();
                    if (bi.getIndex() >= 1) {
                        mBalGroupTreeCreationFlag = true;
                    } else {
                        mBalGroupTreeCreationFlag = false;
                        mNewElemCreationFlag = false;
                     }
                }
                name = bi.getName();
                // Unnamed groups are labelled from mNameFmt with their index, so a group with
                // index 3 gets the format filled with 3.
                if(name == null || name.equals("")) {
                    Object[] objs = { new Integer(bi.getIndex()) };
                    name = MessageFormat.format(mNameFmt, objs);
                }

                // A group sits at its own index slot unless shareServiceflag is set or the index
                // lies past the array. In that case it goes to the last slot, where a later such
                // group replaces the array entry while every group node is still added to the
                // root. Example: two groups with indexes 1 and 5 fill slots 1 and 2.
                int index = bi.getIndex();
                if (shareServiceflag == false && index < mBalInfoNodeArray.length)
                {
                    mBalInfoNodeArray[index] = new BalanceInfoTreeNode(name, bi);
                    root.add(mBalInfoNodeArray[index]);
                }
                else {
                    mBalInfoNodeArray[nBalanceInfo] = new BalanceInfoTreeNode(name, bi);
                    root.add(mBalInfoNodeArray[nBalanceInfo]);
                }
            }
            // Undoes the disable applied for an empty plan.
            service_grp_cmb.setEnabled(true);

            // Standalone mode: each non-subscription service goes under the group node whose
            // BalanceInfo index equals the service's balance index, searching slots 1 to count. A
            // service whose group has no node is not shown.
            if (cmb_Value.equals(mBundle.getString("plan.creditlimit.service")))
            {
                int nServices = mPlan.getServicesCount();
                outerfor:
                for (int i = 0; i < nServices; i++) {
                    PlanService serv = mPlan.getServiceAt(i);
                    boolean isSubService = serv.isSubscriptionService();
                    if (isSubService == false) {
                        serv.getServiceType();
                        int balanceGrpId = serv.getBalanceInfoIndex();
                        if (balanceGrpId != 0) {
                            for (int n = 1; n < nBalanceInfo+1; n++) {
                                if (mBalInfoNodeArray[n] != null ) {
                                    bi = (BalanceInfo) mBalInfoNodeArray[n].getUserObject();
                                    // The first matching group ends the search for this service
                                    // through continue outerfor.
                                    if (bi.getIndex() == balanceGrpId) {
                                        PlanServiceTreeNode serviceNode =
                                            new PlanServiceTreeNode(serv.getServiceType(), serv, true);
                                        mBalInfoNodeArray[n].add(serviceNode);
                                        boolean use = serv.usesOptions();
                                        if(use == false) {
                                            // DefaultMutableTreeNode.add first removes a node from
                                            // its old parent, so the next line moves the deal node
                                            // off the group node; it ends up only under the
                                            // service node.
                                            if (serv.getDealName() != null) {
                                                PlanServiceTreeNode additionNode = new PlanServiceTreeNode(serv.getDealName(), serv, false);
                                                mBalInfoNodeArray[n].add(additionNode);
                                                serviceNode.add(additionNode);
                                            }
                                        } else {
                                            AddStdAloneServiceDeals(serv, serviceNode);
                                        }
                                        continue outerfor;
                                    }
                                }
                            }
                        } else {
                            // Services on the account balance go under the account node. Their
                            // single deal node briefly sits on the account node and is then moved
                            // to the front of the service node.
                            PlanServiceTreeNode serviceNode =
                                new PlanServiceTreeNode(serv.getServiceType(), serv, true);
                            mBalInfoNodeArray[0].add(serviceNode);
                            boolean use = serv.usesOptions();
                            if(use == false) {
                                int sdname = serv.getDealName() != null ? 1:0;
                                if (sdname != 0) { // add deal if it name if non-null
                                    String serviceDealName = serv.getDealName();
                                    PlanServiceTreeNode additionNode = new PlanServiceTreeNode(serviceDealName, serv, false);
                                    mBalInfoNodeArray[0].add(additionNode);
                                    serviceNode.insert(additionNode, 0);
                                }
                            } else {
                                AddStdAloneServiceDeals(serv, serviceNode);
                            }
                        }
                    }
                }
            } else {
                // Subscription mode: the combo entry is the group service, which is placed under
                // its group together with its deals and its member services.
                subscriptionPlanService =  (PlanService) cmb_Value;
                int serviceGroupServicesBalIdx = subscriptionPlanService.getBalanceInfoIndex();
                String serviceType =  subscriptionPlanService.getServiceType();
                // A non-zero index means the group service belongs to a real group, whose node is
                // found by matching BalanceInfo indexes.
                if(serviceGroupServicesBalIdx != 0) {
                    outerloop:
                    for(int i = 1; i< nBalanceInfo+1 ;  i++) {
                        if (mBalInfoNodeArray[i] != null ) {
                            bi = (BalanceInfo) mBalInfoNodeArray[i].getUserObject();
                            if (bi.getIndex() ==  serviceGroupServicesBalIdx) {
                                PlanServiceTreeNode serviceNode =
                                    new PlanServiceTreeNode(serviceType, subscriptionPlanService, true);
                                mBalInfoNodeArray[i].add(serviceNode);
                                boolean use = subscriptionPlanService.usesOptions();
                                if(use == false) {
                                    // An empty deal name is replaced by the bundle's placeholder
                                    // text, so the service still shows a deal leaf.
                                    String serviceDealName =  subscriptionPlanService.getDealName();
                                    if(serviceDealName.length() == 0)
                                        serviceDealName = mBundle.getString("plan.emptydeal");
                                    PlanServiceTreeNode leafNode =
                                        new PlanServiceTreeNode(serviceDealName, subscriptionPlanService, false);
                                    serviceNode.add(leafNode);
                                } else {
                                    int serviceCount = 0;
                                    serviceCount = subscriptionPlanService.getAllServiceDeals().size();
                                    if (serviceCount != -1) {
                                        for(int j=0; j<serviceCount; j++) {
                                            String serviceDealName =
                                                ((ServiceDeal) subscriptionPlanService.getAllServiceDeals().get(j)).getDealName();
                                            if(serviceDealName.length() != 0) {    // add non-empty deal name.
                                                PlanServiceTreeNode leafNode =
                                                    new PlanServiceTreeNode
                                                    (serviceDealName, subscriptionPlanService, false);
                                                serviceNode.add(leafNode);
                                            }
                                        }
                                    }
                                }

                                // Each member service is placed by its own balance index. Its deal
                                // leaves follow the group service's usesOptions setting, not the
                                // member's.
                                for(int m = 0; m< subscriptionPlanService.getSerGrpMemberServices().size();
                                    m++) {
                                    PlanService tempService =
                                        (PlanService) subscriptionPlanService.getSerGrpMemberServices().get(m);
                                    PlanServiceTreeNode tempNode = new PlanServiceTreeNode
                                        (tempService.getServiceType().trim(), tempService, true);
                                    // An index inside the array is used directly as the slot. Past
                                    // the array, the member is pointed at the group service's
                                    // index and hung on slot mBalanceId during a shared rebuild,
                                    // or on the group service's slot otherwise. Example: with a
                                    // three-slot array, a member at index 7 is moved into the
                                    // group service's group.
                                    if(tempService.getBalanceInfoIndex() <  mBalInfoNodeArray.length) {
                                        mBalInfoNodeArray[tempService.getBalanceInfoIndex()].add(tempNode);
                                    } else {
                                        if(shareServiceflag) {
                                            tempService.setBalanceInfoIndex
                                                ((subscriptionPlanService.getBalanceInfoIndex()));
                                            mBalInfoNodeArray[mBalanceId].add(tempNode);
                                        } else {
                                            tempService.setBalanceInfoIndex(serviceGroupServicesBalIdx);
                                            mBalInfoNodeArray[ i].add(tempNode);
                                        }
                                    }
                                    boolean subUse = subscriptionPlanService.usesOptions();
                                    if(subUse == false) {
                                        String servDealName =  tempService.getDealName();
                                        if(servDealName.length() == 0)
                                            servDealName = mBundle.getString("plan.emptydeal");
                                        PlanServiceTreeNode leafNode =
                                            new PlanServiceTreeNode(servDealName, tempService, false);
                                        tempNode.add(leafNode);
                                    } else {
                                        AddSubServiceServiceDeals(tempService, tempNode, false);
                                    }
                                }
                                // Stops after the first group node carrying the service's index.
                                break outerloop;
                            }
                        }
                    }
                }
                //serViceGroupServicesBalIdx is 0(account)
                else {
                    // The group service sits on the account node. Its single deal leaf is added
                    // there and then moved to the front of the service node, and unlike the other
                    // deal leaves it allows children.
                    PlanServiceTreeNode serviceNode =
                        new PlanServiceTreeNode(serviceType, subscriptionPlanService, true);
                    mBalInfoNodeArray[0].add(serviceNode);
                    boolean use = subscriptionPlanService.usesOptions();
                    if(use == false) {
                        String serviceDealName =  subscriptionPlanService.getDealName();
                        if(serviceDealName.length() == 0)
                            serviceDealName = mBundle.getString("plan.emptydeal");
                        PlanServiceTreeNode leafNode =
                            new PlanServiceTreeNode(serviceDealName, subscriptionPlanService, true);
                        mBalInfoNodeArray[0].add(leafNode);
                        serviceNode.insert(leafNode, 0);
                    } else {
                        AddSubServiceServiceDeals(subscriptionPlanService, serviceNode, true);
                    }
                    // Members past the array are pointed at slot mBalanceId, which is 0 unless a
                    // move or a shared rebuild has set it, so normally they land on the account
                    // balance.
                    for(int m = 0; m< subscriptionPlanService.getSerGrpMemberServices().size();
                        m++) {
                        PlanService tempService =
                            (PlanService) subscriptionPlanService.getSerGrpMemberServices().get(m);
                        PlanServiceTreeNode tempNode = new PlanServiceTreeNode
                            (tempService.getServiceType().trim(), tempService, true);
                        if(tempService.getBalanceInfoIndex() <  mBalInfoNodeArray.length) {
                            mBalInfoNodeArray[tempService.getBalanceInfoIndex()].add(tempNode);
                        } else {
                            tempService.setBalanceInfoIndex(mBalanceId);
                            mBalInfoNodeArray[mBalanceId].add(tempNode);
                        }
                        // members on the account balance hang below the group service
                        if(tempService.getBalanceInfoIndex() == 0) {
                            serviceNode.add(tempNode);
                        }
                        boolean subUse = subscriptionPlanService.usesOptions();
                        if(subUse == false) {
                            String servDealName =  tempService.getDealName();
                            if(servDealName.length() == 0)
                                servDealName = mBundle.getString("plan.emptydeal");
                            PlanServiceTreeNode leafNode =
                                new PlanServiceTreeNode(servDealName, tempService, false);
                            // The leaf is first added to the member's group node; the add below
                            // then moves it under the member node, taking it off that group.
                            if(tempService.getBalanceInfoIndex() <  mBalInfoNodeArray.length) {
                                mBalInfoNodeArray[tempService.getBalanceInfoIndex()].add(leafNode);
                            } else {
                                tempService.setBalanceInfoIndex(mBalanceId);
                            }
                            tempNode.add(leafNode);
                        } else {
                            AddSubServiceServiceDeals(tempService, tempNode, false);
                        }
                    }
                }
            }

            // Pruning: a group node without children is detached when any service points at its
            // group. That service is a combo subscription service or one of its members, or, for
            // the String entry, a standalone service. Example: with group service S on group 1
            // selected and standalone service T on group 2, group 2 has no children but T points
            // at it, so it is hidden.
            for (int i = 0; i < nBalanceInfo; i++) {
                int index ;
                bi = mPlan.getBalanceInfoAt(i);
                // Same slot rule as the building loop, so index names the slot where this group's
                // node was stored.
                if (shareServiceflag == false && bi.getIndex() < mBalInfoNodeArray.length)
                {
                    index = bi.getIndex();
                } else {
                    index = nBalanceInfo ;
                }
                if ( mBalInfoNodeArray[index].getChildCount() == 0) {
                    for (int j = 0; j < service_grp_cmb.getItemCount(); j++) {
                        Object temp = service_grp_cmb.getItemAt(j);
                        if (temp instanceof PlanService) {
                            PlanService tempService = (PlanService) temp;
                            if (tempService.getBalanceInfoIndex() == bi.getIndex())
                                if ( mBalInfoNodeArray[index].getParent() != null )
                                    root.remove(mBalInfoNodeArray[index]);
                            // This member check runs for every PlanService entry, whether or not
                            // the service itself matched.
                            for (int k = 0; k < tempService.getSerGrpMemberServices().size(); k++)
                                if ((((PlanService) tempService.getSerGrpMemberServices().get(k)).getBalanceInfoIndex()== index))
                                    if ( mBalInfoNodeArray[index].getParent() != null )
                                        root.remove(mBalInfoNodeArray[index]);
                        }

                        else {
                            int nServices = mPlan.getServicesCount();
                            for(int k =0; k < nServices; k++) {
                                PlanService tempObj = mPlan.getServiceAt(k);
                                if(tempObj.isSubscriptionService() == false &&
                                   tempObj.getBalanceInfoIndex() == index &&
                                   mBalInfoNodeArray[index].getParent() != null) {
                                    root.remove(mBalInfoNodeArray[index]);
                                }
                            }
                        }
                    }
                }
            }
            // A new model clears the tree's selection. Selecting the account node below then makes
            // ListenForTreeSelection reload both tables for the account balance.
            mTreeModel = new DefaultTreeModel(root);
            mBalanceInfoTree.setModel(mTreeModel);
            TreePath path = null;
            int n = 0;
            // Expand every row, including the rows revealed by earlier expansions
            while((path=mBalanceInfoTree.getPathForRow(n++))!=null)
                mBalanceInfoTree.expandPath(path);
            mBalanceInfoTree.setSelectionPath(new TreePath(mBalInfoNodeArray[0].getPath()));
        }
        catch (Exception e) {
            // Only the message is printed; the user sees no error, and the rest of the rebuild is
            // skipped.
            System.out.println(e.getMessage());
        }
        // Reset after every rebuild, including one ended by an exception.
        mLoadBalGroupTreeCounter = 0;;
    }


    /**
     * Builds the UI top to bottom in a GridBag: a header with the action drop-down, the
     * service-group combo, the tree beside the legend, then a bordered area with the button bar
     * above the two tabs. The bundle must be read first, since every label comes from it.
     */
    private void init()
    {
        mBundle = PricingCenter.getInstance().getResourceBundle();
        mNameFmt = mBundle.getString("plan.mulbal.balGrpNodeLabel");

        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // This Insets object is shared by the constraints. GridBagLayout copies the constraints,
        // insets included, on each add, so the later changes to margin affect only the button bar.
        Insets margin = new Insets(5, 5, 0, 5);
        c.insets = margin;
        c.gridx = 0; c.gridy = 0;
        c.gridwidth = 2; c.gridheight = 1;
        c.weightx = 1.0; c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.BOTH;

        PSectionHeader sectionHeader = new PSectionHeader();
        setupHeader(sectionHeader);
        add(sectionHeader, c);

        JPanel serviceGroup = new JPanel();
        c.gridx = 0; c.gridy = 1;
        c.gridwidth = 1; c.gridheight = 1;
        c.weightx = 1.0; c.weighty = 0;
        c.anchor = GridBagConstraints.LINE_START;
        JLabel labelGrp = new JLabel(mBundle.getString("plan.mulbal.servicegrp"));
        serviceGroup.add(labelGrp);
        add(serviceGroup, c);

        // Attached before any items exist; only DESELECTED events trigger a rebuild.
        ComboBoxListener cmb = new ComboBoxListener();
        JComboBox cmbGroup = new JComboBox();
        cmbGroup.addItemListener(cmb);
        cmbGroup.setRenderer(new ComboCellRenderer());
        service_grp_cmb = cmbGroup;

        serviceGroup.add(cmbGroup);

        c.gridy = 2;
        c.gridwidth = 1; c.weighty = 0.5;
        mBalanceInfoTree = new JTree();
        mBalanceInfoTree.setRootVisible(false);
        mBalanceInfoTree.setShowsRootHandles(true);
        mBalanceInfoTree.setEditable(false);
        mBalanceInfoTree.addTreeSelectionListener(new ListenForTreeSelection());
        // The cast relies on JTree's default renderer being a DefaultTreeCellRenderer; clearing
        // all three icons leaves text-only rows.
        DefaultTreeCellRenderer renderer =
            (DefaultTreeCellRenderer) mBalanceInfoTree.getCellRenderer();
        renderer.setClosedIcon(null);
        renderer.setLeafIcon(null);
        renderer.setOpenIcon(null);
        mBalanceInfoTree.getSelectionModel().setSelectionMode
            (TreeSelectionModel.SINGLE_TREE_SELECTION);
        JScrollPane treePane = new JScrollPane(mBalanceInfoTree);
        // Sizes the scroll pane's preferred height to six tree rows.
        mBalanceInfoTree.setVisibleRowCount(6);
        add(treePane, c);

        c.gridx = 1; c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        MultiLineLabel legendLabel =
            new MultiLineLabel(mBundle.getString("plan.mulbal.legend"));
        JPanel legendPane = new JPanel();
        legendPane.add(legendLabel);
        PricingCenterUtils.makeBackgroundLighter(legendPane);
        add(legendPane, c);

        c.gridx = 0; c.gridy = 3;
        c.gridwidth = 2; c.gridheight = 1;
        c.weightx = 1.0; c.weighty = 0.5;
        c.fill = GridBagConstraints.BOTH;

        JPanel mulbalPanel = new JPanel(new GridBagLayout());
        PSectionBorder pb = new PSectionBorder();
        pb.setThickness(3);
        mulbalPanel.setBorder(BorderFactory.createCompoundBorder(
                                  BorderFactory.createEmptyBorder(0, 0, 0, 0), pb));
        add(mulbalPanel, c);

        // Inside mulbalPanel the tabs take row 1 and all of the extra height; the button bar is
        // added at row 0 further down.
        c.gridy = 1;
        c.weighty = 1;
        mTabbedPane = new JTabbedPane();
        // Both sub-panels get this panel and report button states to it through propertyChange.
        // The order of the adds fixes the tab indexes.
        mCreditLimitPanel = new CreditLimitPanel(this);
        mCreditLimitPanel.addPropertyListener(this);
        mTabbedPane.add(mBundle.getString("plan.grouppanel.creditlimits"),
                        mCreditLimitPanel);

        mConsumptionRulePanel = new ConsumptionRulePanel(this);
        mTabbedPane.add(mBundle.getString("plan.grouppanel.consumptionrule"),
                        mConsumptionRulePanel);
        mulbalPanel.add(mTabbedPane, c);
        mTabbedPane.addChangeListener(new TabbedPaneListener());
        mConsumptionRulePanel.addPropertyListener(this);

        c.gridx = 0; c.gridy = 0;
        c.weightx = 1.0; c.weighty = 0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        // These changes reach only the button bar, the one component added after them.
        margin.top = 3;
        margin.left = 5; margin.bottom = 10; margin.right = 5;

        JPanel buttonBar = createButtonPanelForCreditLimits();
        mulbalPanel.add(buttonBar, c);
    }

    /**
     * Keeps the bar title in step with the selected tab. It also asks the panel now shown to fire
     * its property changes, because the Modify and Delete buttons serve both tabs and are set only
     * through propertyChange. The title keeps its old group part until a group has been selected
     * once.
     */
    class TabbedPaneListener
        implements ChangeListener
    {

        public void stateChanged(ChangeEvent e)
        {
            if (mBalanceGroupName != null) {
                mCreditLimitTitle.setText(mTabbedPane.getTitleAt(
                                           mTabbedPane.getSelectedIndex()) + " : " + mBalanceGroupName);
            }
            if (mTabbedPane.getSelectedIndex() == CREDIT_LIMIT_TAB)
                mCreditLimitPanel.firePropertyChangeListener();

            else if (mTabbedPane.getSelectedIndex() == CONSUMPTION_RULE_TAB)
                mConsumptionRulePanel.firePropertyChangeListener();

        }
    }

    /**
     * The three buttons serve both tabs, and each handler dispatches on the selected tab. Add
     * stays enabled, while Modify and Delete start disabled and change only through
     * propertyChange.
     */
    private JPanel createButtonPanelForCreditLimits()
    {
        JPanel buttonBar = new JPanel();
        buttonBar.setLayout(new BoxLayout(buttonBar, BoxLayout.X_AXIS));

        mCreditLimitTitle =
            new JLabel(mBundle.getString("plan.grouppanel.creditlimits"));
        PI18nHelper.setFontStyle(mCreditLimitTitle, Font.BOLD);
        LookAndFeel.installColors(mCreditLimitTitle,"Header.background","Header.foreground");
        buttonBar.add(mCreditLimitTitle);
        buttonBar.add(Box.createHorizontalGlue());

        mAddCreditLimit = new JButton(mBundle.getString("plan.button.add"));
        mModifyCreditLimit = new JButton(mBundle.getString("plan.button.modify"));
        mDeleteCreditLimit = new JButton(mBundle.getString("plan.button.delete"));
        //Initially disable modify and Delete buttons.
        mDeleteCreditLimit. setEnabled(false);
        mModifyCreditLimit.setEnabled(false);

        // The Add and Modify handlers call the same panel methods and differ only in the true or
        // false they pass.
        mAddCreditLimit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if(mTabbedPane.getSelectedIndex() == CREDIT_LIMIT_TAB)
                        mCreditLimitPanel.postCredit(true);
                    else if(mTabbedPane.getSelectedIndex() == CONSUMPTION_RULE_TAB)
                        mConsumptionRulePanel.postConsumptionRule(true);
                }});

        mModifyCreditLimit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if(mTabbedPane.getSelectedIndex() == CREDIT_LIMIT_TAB)
                        mCreditLimitPanel.postCredit(false);
                    else if(mTabbedPane.getSelectedIndex() == CONSUMPTION_RULE_TAB)
                        mConsumptionRulePanel.postConsumptionRule(false);
                }});

        // Delete removes the selected rows of whichever table the current tab shows.
        mDeleteCreditLimit.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if(mTabbedPane.getSelectedIndex() == CREDIT_LIMIT_TAB)
                        mCreditLimitPanel.deleteSelectedRows();
                    else if(mTabbedPane.getSelectedIndex() == CONSUMPTION_RULE_TAB)
                        mConsumptionRulePanel.deleteSelectedConsumptionRules();
                }});

        buttonBar.add(mAddCreditLimit);
        buttonBar.add(Box.createHorizontalStrut(5));
        buttonBar.add(mModifyCreditLimit);
        buttonBar.add(Box.createHorizontalStrut(5));
        buttonBar.add(mDeleteCreditLimit);
        buttonBar.add(Box.createHorizontalStrut(5));

        return buttonBar;
    }

    /**
     * Looks up a resource by id in the bucket of the active tree view's document, reached through
     * the PricingCenter singleton.
     */
    Resource getResourceFromId(int id)
    {
        return PricingCenter.getInstance().getActiveTreeView().getDocument().getBucket().getResourceById(id);
    }

    /**
     * Resolves the BalanceInfo for the selected node. A group node gives its own (null for the
     * account node), a service node with children gives its group's, and a leaf gives its
     * grandparent's when that holds a BalanceInfo, otherwise null. Example: a deal leaf under a
     * service in group 2 gives group 2, but a service with no deals in group 2 is a leaf whose
     * grandparent is the root, so it gives null.
     */
    BalanceInfo getSelectedBalanceInfo()
    {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)
            mBalanceInfoTree.getLastSelectedPathComponent();
        BalanceInfo info = null;
        Object nodeObj = null;

        if (node instanceof BalanceInfoTreeNode){
            info = (BalanceInfo) node.getUserObject();
        } else {
            DefaultMutableTreeNode parent = (DefaultMutableTreeNode) node.getParent();
            if (parent instanceof BalanceInfoTreeNode) {
                if (node.getChildCount() != 0) {
                    info = (BalanceInfo) parent.getUserObject();
                } else {
                    DefaultMutableTreeNode grandParent = (DefaultMutableTreeNode) parent.getParent();
                    nodeObj = grandParent.getUserObject();
                    if ( nodeObj instanceof BalanceInfo ) {
                        info = (BalanceInfo) nodeObj;
                    }
                }
            }
            else if (parent instanceof PlanServiceTreeNode) {
                // A leaf under a service node takes the service's group, two levels up.
                if ( node.getChildCount() == 0 ) {
                    DefaultMutableTreeNode grandParent = (DefaultMutableTreeNode) parent.getParent();
                    nodeObj = grandParent.getUserObject();
                    if ( nodeObj instanceof BalanceInfo ) {
                        info = (BalanceInfo) nodeObj;
                    }
                }
            }
        }
        return info;
    }


    // Build the section header with the balance group actions drop-down.
    private void setupHeader(PSectionHeader header)
    {
        // Items are added in the order of their constants. The two separators are ordinary menu
        // items labelled from the bundle and get no listener.
        mActionPopup = new JPopupMenu();
        mActionItems = new JMenuItem[9];

        // Create New Group
        mActionItems[CREATE_NEW_GRP] =
            new JMenuItem(mBundle.getString("plan.mulbal.actions.createnewgrp"));
        mActionPopup.add(mActionItems[CREATE_NEW_GRP]);

        // Delete Group
        mActionItems[DELETE_GRP] =
            new JMenuItem(mBundle.getString("plan.mulbal.actions.deletegrp"));
        mActionPopup.add(mActionItems[DELETE_GRP]);

        //Move to Another Group
        mActionItems[MOVE_TO_ANOTHER_GRP] =
            new JMenuItem(mBundle.getString("plan.mulbal.actions.movegrp"));
        mActionPopup.add(mActionItems[MOVE_TO_ANOTHER_GRP]);

        //seperator
        mActionItems[SEPARATOR_GRP] =
            new JMenuItem(mBundle.getString("plan.mulbal.actions.separator"));
        mActionPopup.add(mActionItems[SEPARATOR_GRP]);

        // Unique Service Group
        mActionItems[UNIQUE_SERVICE_GRP] =
            new JMenuItem(mBundle.getString("plan.mulbal.actions.uniqueserv"));
        mActionPopup.add(mActionItems[UNIQUE_SERVICE_GRP]);

        // Shared Service Group
        mActionItems[SHARED_SERVICE_GRP] =
            new JMenuItem(mBundle.getString("plan.mulbal.actions.shareserv"));
        mActionPopup.add(mActionItems[SHARED_SERVICE_GRP]);

        //seperator
        mActionItems[SEPARATOR_TWO_GRP] =
            new JMenuItem(mBundle.getString("plan.mulbal.actions.separator"));
        mActionPopup.add(mActionItems[SEPARATOR_TWO_GRP]);

        // Expand Group
        mActionItems[EXPAND_ALL_GRP] =
            new JMenuItem(mBundle.getString("plan.mulbal.actions.expandall"));
        mActionPopup.add(mActionItems[EXPAND_ALL_GRP]);

        // Collapse Group
        mActionItems[COLLAPSE_ALL_GRP] =
            new JMenuItem(mBundle.getString("plan.mulbal.actions.collapseall"));
        mActionPopup.add(mActionItems[COLLAPSE_ALL_GRP]);

        // The group actions edit the plan and rebuild the tree; Expand and Collapse only change
        // which rows are shown.
        mActionItems[CREATE_NEW_GRP].addActionListener
            (new CreateNewGroupListener());

        mActionItems[DELETE_GRP].addActionListener
            (new DeleteGroupListener());

        mActionItems[MOVE_TO_ANOTHER_GRP].addActionListener
            (new MoveToAnotherGroupListener());

        mActionItems[UNIQUE_SERVICE_GRP].addActionListener
            (new UniqueServiceListener());

        mActionItems[SHARED_SERVICE_GRP].addActionListener
            (new SharedServiceListener());

        mActionItems[EXPAND_ALL_GRP].addActionListener
            (new ExpandAllServiceListener());

        mActionItems[COLLAPSE_ALL_GRP].addActionListener
            (new CollapseAllServiceListener());

        PDropDown actionBtn =
            new PDropDown(mBundle.getString("plan.mulbal.actions"), mActionPopup);
        // Registering this panel lets popupMenuWillBecomeVisible set the item states before each
        // opening.
        mActionPopup.addPopupMenuListener(this);

        header.setLayout(new BorderLayout());

        JLabel sectionHeader =
            new JLabel(mBundle.getString("plan.mulbal.title"));
        header.add(sectionHeader, BorderLayout.WEST);
        header.setHeaderLabel(sectionHeader);
        header.add(actionBtn, BorderLayout.EAST);
    }

    /**
     * Finds the enclosing JDialog on first use: the direct parent if it is one, otherwise the
     * nearest JDialog ancestor. A found dialog is cached; when none is found, null is returned and
     * the search repeats on the next call.
     */
    JDialog getParentDialog()
    {
        if (mParent == null) {
            Container parent = getParent();
            mParent = (parent instanceof JDialog) ?
                (JDialog) parent :
                (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, parent);

        }
        return mParent;
    }

    // Removes unused balance information entries from the
    // balance information list
    public void removeBalanceInfoTreeNode(int balGrpIdx)
    {
        // Removal is by list position, walking from the end, so removing entry t does not shift
        // the entries not yet visited.
        int nbalanceInfo = mPlan.getBalanceInfoCount();
        BalanceInfo balanceInfo;

        // Walks from the end and removes every other group at its own list position. Example:
        // with groups 1, 2 and 3 and balGrpIdx 2, groups 3 and 1 are removed, leaving only group
        // 2. For balGrpIdx 0 or 1 nothing is removed.
        for ( int t = nbalanceInfo-1; t >= 0 ; t--) {
            balanceInfo = mPlan.getBalanceInfoAt(t);
            if ( balanceInfo.getIndex() != balGrpIdx ) {
                if ( balGrpIdx > 1 ) {
                    mPlan.removeBalanceInfo(t);
                }
            }
        }
    }

    /**
     * Maps the sub-panels' property events onto the shared Modify and Delete buttons; the new
     * value must be a Boolean.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
        if (e.getPropertyName() == ENABLE_MODIFY_BUTTON)
            mModifyCreditLimit.setEnabled(((Boolean) e.getNewValue()).booleanValue());
        else if (e.getPropertyName() == ENABLE_DELETE_BUTTON)
            mDeleteCreditLimit.setEnabled(((Boolean) e.getNewValue()).booleanValue());
    }


    /**
     * A selection change fires DESELECTED for the old item, then SELECTED for the new one. Acting
     * on DESELECTED alone gives one rebuild per change, and by then the model already returns the
     * new item, so the rebuild reads the new entry.
     */
    class ComboBoxListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            if (e.getStateChange() == e.DESELECTED) {
                loadBalanceGroupTree();
            }
        }
    }


    /**
     * PlanService entries show the unique name loadServiceCombo stored on them. Other values show
     * their toString, and null, as for an empty combo, shows an empty label.
     */
    class ComboCellRenderer extends JLabel implements ListCellRenderer
    {
        public ComboCellRenderer()
        {
            setOpaque(true);
        }

        public Component getListCellRendererComponent(JList list,
                                                      Object value,     // value to display
                                                      int index,// cell index
                                                      boolean isSelected,
                                                      boolean cellHasFocus)
        {
            if ( value instanceof PlanService) {

                PlanService temp = (PlanService) value ;
                String displayString = temp.getFormatUniqueName();
                setText(displayString);
            } else {             //For Strings
                if(value != null) {
                    setText(value.toString());
                } else {
                    setText("");
                }
            }
            return this;
        }
    }


    /**
     * Group node whose user object is its BalanceInfo, null for the account balance. The label is
     * kept separately because the tree displays toString.
     */
    class BalanceInfoTreeNode extends DefaultMutableTreeNode
    {
        private String mLabel;

        public BalanceInfoTreeNode(String label, BalanceInfo balInfo)
        {
            super(balInfo);
            mLabel = label;
        }
        public String toString()
        {
            return mLabel;
        }
    }


    /**
     * Service or deal node. Both kinds carry the service's PlanService and differ only in the
     * label, which is the service type or a deal name. The boolean is DefaultMutableTreeNode's
     * allowsChildren, so a node built with false cannot take children.
     */
    class PlanServiceTreeNode extends DefaultMutableTreeNode
    {
    private String mLabel;

    public PlanServiceTreeNode() {
        super();
    }

    public PlanServiceTreeNode(String label, PlanService planService, boolean setLeaf)
    {
        super(planService, setLeaf);
        mLabel = label;
    }

    public String toString()
        {
            return mLabel;
        }

    /**
     * Only delegates to the superclass.
     */
    public void insert(MutableTreeNode newChild, int childIndex)
        {
            super.insert(newChild, childIndex);
        }

    }


    /**
     * On each selection change, retitles the button bar with the group on the selected path, then
     * reloads both tables for the group getSelectedBalanceInfo resolves.
     */
    class ListenForTreeSelection implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {

            DefaultMutableTreeNode node = (DefaultMutableTreeNode)
                mBalanceInfoTree.getLastSelectedPathComponent();

            try {
                TreePath currentPath = mBalanceInfoTree.getSelectionPath();

                // TreePath.toString lists the path's nodes as [a, b, c], so after splitting on
                // commas, item 1 is the group label with a leading space, plus a trailing ] when
                // the path stops at the group. Example: [Root node, G2, S] gives G2 with a leading
                // space. A group label containing a comma is cut at the comma.
                StringTokenizer parser = new StringTokenizer(currentPath.toString(),",");
                String pathItems[] = null;
                int  numItems = parser.countTokens();
                pathItems = new String[numItems];
                int count=0;
                while(parser.hasMoreElements()) {

                    pathItems[count] = parser.nextToken();
                    count++;
                }
                if (pathItems[1].endsWith("]")) {
                    pathItems[1] = pathItems[1].substring(0,pathItems[1].length()-1);
                }
                mBalanceGroupName = pathItems[1];

                mCreditLimitTitle.setText(mTabbedPane.getTitleAt(
                                           mTabbedPane.getSelectedIndex()) +" : "+ pathItems[1]);
            }
            catch (NullPointerException np)
                {
                }


            // A cleared selection gives a null path. The NullPointerException it causes above is
            // caught, the title stays as it was, and this check ends the handler.
            if (node == null){
                return;
            }

            // A null BalanceInfo, as for the account node, is passed on to both panels unchanged.
            BalanceInfo balInfo = getSelectedBalanceInfo();
            mCreditLimitPanel.loadCreditLimitsTable(balInfo);
            mConsumptionRulePanel.loadConsumptionRuleTable(balInfo);
        }
    }


    /**
     * Applies the group picked in the move dialog to the selected service node. The dialog's index
     * is used as a position in the list MoveToAnotherGroupListener built from the node array, so 0
     * means the account balance and any other position gives that slot's group index.
     */
    class BalanceInfoListDlgListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            mBalInfoListDlg.setVisible(false);
            BalanceInfo balInfo = null ;
            int idx1 = mBalInfoListDlg.getSelectedBalanceInfoIndex();
            int data = 0;
            if (idx1 == 0)
                data  = 0 ; //for Account Balance
            else {
                balInfo =
                    (BalanceInfo) mBalInfoNodeArray[idx1].getUserObject();
                    data = balInfo.getIndex();
            }

            DefaultMutableTreeNode node =
                (DefaultMutableTreeNode) mBalanceInfoTree.getLastSelectedPathComponent();
            if (node instanceof PlanServiceTreeNode) {
                PlanService planService =
                        (PlanService) node.getUserObject();
                    if (planService != null) {
                        // The previous index is kept in mBalanceId, where loadBalanceGroupTree
                        // uses it for member services whose index lies past the node array.
                        mBalanceId = planService.getBalanceInfoIndex();
                        planService.setBalanceInfoIndex(data);
                        if ( data != 0) {
                            // A target group that is not empty receives a copy of every plan
                            // limit.
                            if ((balInfo != null) && !(balInfo.isEmpty())) {
                                int nLimits = mPlan.getLimitsCount();
                                if (nLimits != 0) {
                                    for (int i=0; i<nLimits; i++) {
                                        balInfo.addLimit(mPlan.getLimitAt(i));
                                    }
                                }
                            }
                        }
                    // Marks the plan changed and rebuilds, so the service shows under its new
                    // group.
                    mPlan.setDirty(true);
                    loadBalanceGroupTree();
                }
            }
        }
    }


    class MoveToAnotherGroupListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ae)
        {
            // The dialog lists every node-array slot in order, slot 0 and null slots included, so
            // a list position equals a slot number.
            mBalInfoListDlg
                = (BalanceInfoListDialog)DialogFactory.getDialog
                    (TrackBalancesPanel.this.getParentDialog(),
                     BalanceInfoListDialog.class.getName());

            if (mBalInfoDlgActionListener == null) {
                mBalInfoDlgActionListener = new BalanceInfoListDlgListener();
                mBalInfoListDlg.addActionListener(mBalInfoDlgActionListener);
            }
            ArrayList balGrpList = new ArrayList(mBalInfoNodeArray.length);
            for (int i=0; i<mBalInfoNodeArray.length; i++) {
                balGrpList.add(mBalInfoNodeArray[i]);
            }
            mBalInfoListDlg.setData(balGrpList);
            mBalInfoListDlg.setVisible(true);
        }
    }


    class DeleteGroupListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // After a Yes, removes the first plan entry that is the selected BalanceInfo itself,
            // compared by identity, and rebuilds. Nothing happens for the account node or for a
            // selection without a group.
            OptionalDialog confirmDlg = new OptionalDialog
                (PricingCenter.getInstance().getApplicationFrame(),
                 mBundle.getString("plan.mulbal.delete.confirm"),
                 mBundle.getString("pricingcenter.name"),
                 mBundle.getString("balgrp.delete.key"),
                 1,
                 0);

            confirmDlg.setVisible(true);
            int result = confirmDlg.getUserResponse();

            if (result != JOptionPane.YES_OPTION)
                return;

            BalanceInfo selection = getSelectedBalanceInfo();
            if (selection == null)
                return;

            int n = mPlan.getBalanceInfoCount();
            for (int i=0; i<n; i++) {
                BalanceInfo info = mPlan.getBalanceInfoAt(i);
                if (info == selection) {
                    mPlan.removeBalanceInfo(i);
                    loadBalanceGroupTree();
                    break;
                }
            }
        }
    }


    class CreateNewGroupListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // Adds a group with a fresh index, a label from mNameFmt and a copy of every plan
            // limit, then rebuilds the tree.
            int nBalanceInfo = mPlan.getBalanceInfoCount();
            BalanceInfo balanceInfo = new BalanceInfo();

            // Normally the new index is count+1, so two groups give 3, or one past the highest
            // existing index when that is larger. After SharedServiceListener
            // has removed groups, and while mCreateNewGroupLimitCounter is below the highest
            // index, the counter's value is used instead, refilling lower indexes first.
            if (maxElemId > 1 && mCreateNewGroupLimitCounter < maxElemId && mNewElemCreationFlag == true) {
                balanceInfo.setIndex(mCreateNewGroupLimitCounter) ;
                mSetIndexCounter = 1;
            } else {
                // Example: groups with indexes 1 and 5 give count 2 and a start of 3, which index
                // 5 raises to 6.
                int nextIndex = nBalanceInfo+1;
                for (int i=0; i<nBalanceInfo; i++) {
                    if (mPlan.getBalanceInfoAt(i).getIndex() >= nextIndex)
                        nextIndex = mPlan.getBalanceInfoAt(i).getIndex()+1;
                }
                balanceInfo.setIndex(nextIndex);
            }
            Object[] objs = { new Integer(balanceInfo.getIndex()) };
            balanceInfo.setName(MessageFormat.format(mNameFmt, objs));
            int nLimits = mPlan.getLimitsCount();
            if (nLimits != 0) {
                for (int i=0; i<nLimits; i++) {
                    balanceInfo.addLimit(mPlan.getLimitAt(i));
                }
            }
            mPlan.addBalanceInfo(balanceInfo);
            mLoadBalGroupTreeCounter = 1;
            // Each new group raises the counter, so the reuse branch hands out consecutive
            // indexes.
            mCreateNewGroupLimitCounter++;
            loadBalanceGroupTree();
        }
    }


    class UniqueServiceListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // After confirmation, gives services their own groups. In subscription mode that means
            // the group service and each member; otherwise it means each service on the account
            // balance.
            int result = PricingCenterUtils.showConfirmDialog
                (PricingCenter.getInstance().getApplicationFrame(),
                 mBundle.getString("plan.mulbal.actions.uniquebalance"));
            if (result != JOptionPane.YES_OPTION)
                return;

            DefaultMutableTreeNode root = (DefaultMutableTreeNode) mBalanceInfoTree.getModel().getRoot();
            int nLimits = mPlan.getLimitsCount();
            // The group service goes to the account balance, and each member gets a new group
            // numbered after maxElemId. When the service's old group is found and removed,
            // maxElemId becomes the highest remaining index, so with no other groups three members
            // then get groups 1, 2 and 3.
            if((cmb_Value instanceof PlanService)) {
                PlanService subService = (PlanService) cmb_Value ;
                if(subService.isSubscriptionService()) {
                        int k =0;
                        for ( k=0; k < mPlan.getBalanceInfoCount(); k++) {
                            BalanceInfo balInfo = mPlan.getBalanceInfoAt(k);
                            if(balInfo.getIndex() == subService.getBalanceInfoIndex()) {
                                mPlan.removeBalanceInfo(k);
                                maxElemId = 0;
                            }
                        }
                        for ( k=0; k < mPlan.getBalanceInfoCount(); k++) {
                            if (mPlan.getBalanceInfoAt(k).getIndex() > maxElemId)
                                maxElemId = mPlan.getBalanceInfoAt(k).getIndex();
                        }
                        // Each new member group carries a copy of every plan limit, and the member
                        // is pointed at it before the group is added to the plan.
                        subService.setBalanceInfoIndex(0);
                        ArrayList subServicesList =subService.getSerGrpMemberServices();
                        for(int m = 0;  m < subServicesList.size(); m++) {
                            PlanService temp = (PlanService) subServicesList.get(m);
                            BalanceInfo balInfo = new BalanceInfo();
                            balInfo.setIndex(++maxElemId);
                            Object[] objs = { new Integer(balInfo.getIndex()) };
                            balInfo.setName(MessageFormat.format(mNameFmt, objs));

                            for (int i=0; i<nLimits; i++) {
                                balInfo.addLimit(mPlan.getLimitAt(i));

                            }
                            temp.setBalanceInfoIndex(maxElemId);
                            mPlan.addBalanceInfo(balInfo);
                        }
                    // Marks the plan changed and rebuilds, so each member shows under its own new
                    // group.
                    mPlan.setDirty(true);
                    loadBalanceGroupTree();
                }
            } else {
                // Give every service under the account balance its own group
                DefaultMutableTreeNode accBalServiceNode = (DefaultMutableTreeNode) root.getChildAt(0);
                DefaultMutableTreeNode serviceNode;
                PlanService planService;
                    // The loop skips child 0 only when it is the account deal node rather than a
                    // service. Each remaining service gets a fresh
                    // group numbered after maxElemId, carrying a copy of the plan limits.
                    for ( int i=(accBalServiceNode.getChildCount() > 0
                                 && !(accBalServiceNode.getFirstChild() instanceof PlanServiceTreeNode)) ? 1 : 0;
                          i<accBalServiceNode.getChildCount(); i++) {
                        serviceNode = (DefaultMutableTreeNode) accBalServiceNode.getChildAt(i);
                        // Each child of the account node is a service node whose user object is
                        // the service's PlanService.
                        planService = (PlanService) serviceNode.getUserObject();

                        BalanceInfo balInfo = new BalanceInfo();
                        balInfo.setIndex(++maxElemId);
                        Object[] objs = { new Integer(balInfo.getIndex()) };
                        balInfo.setName(MessageFormat.format(mNameFmt, objs));


                        for (int j=0; j<nLimits; j++) {
                            balInfo.addLimit(mPlan.getLimitAt(j));
                            }
                            planService.setBalanceInfoIndex(maxElemId);
                            mPlan.addBalanceInfo(balInfo);
                    }
                // Rebuilds so each service shows under its new group.
                loadBalanceGroupTree();
            }
        }
    }


    class SharedServiceListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // After confirmation, merges services into the group selected in the tree. The
            // selected node is taken to be a group node: its BalanceInfo index is the target, and
            // the account node's null user object gives 0.
            int result = PricingCenterUtils.showConfirmDialog(
                          new JPanel(),
                          mBundle.getString("plan.mulbal.actions.subscriberbalance"));
            if (result != JOptionPane.YES_OPTION)
                return;
            BalanceInfo balInfo;
            int data = 0;
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) mBalanceInfoTree.getLastSelectedPathComponent();
            if((cmb_Value instanceof PlanService)) {
                PlanService subService = (PlanService) cmb_Value;
                if (subService.isSubscriptionService()) {
                    if(node.getUserObject() != null) {
                        balInfo = (BalanceInfo) node.getUserObject();
                        data = balInfo.getIndex();
                    } else {
                        data = 0;
                    }
                    // The group service and every member get the target index.
                    subService.setBalanceInfoIndex(data);

                    for(int i =0; i<subService.getSerGrpMemberServices().size(); i++) {
                        PlanService temp =(PlanService) subService.getSerGrpMemberServices().get(i);
                        int oldIndex = temp.getBalanceInfoIndex();
                        temp.setBalanceInfoIndex(data);
                    }
                    // Every other group is removed at its own list position. With data 0, every
                    // group differs from 0, so position 0 is removed once per group and the list
                    // ends empty.
                    for (int i = (mPlan.getBalanceInfoCount()-1); i >= 0 ; i--) {
                        BalanceInfo balanceInfo = mPlan.getBalanceInfoAt(i);
                        if ( balanceInfo.getIndex() != data ) {
                            if ( data == 0 ) {
                            mPlan.removeBalanceInfo(0);
                            } else {
                               mPlan.removeBalanceInfo(i);
                               // These flags switch CreateNewGroupListener to its reuse branch.
                               mNewElemCreationFlag = mBalGroupTreeCreationFlag = true;
                               mSetIndexCounter++;

                            }
                        }
                    }
                    // The remaining group count equals the last node slot, where shareServiceflag
                    // sends every group node during this rebuild. Both settings are reset right
                    // after, and the next reused index starts at 1.
                    mBalanceId = mPlan.getBalanceInfoCount();
                    shareServiceflag = true;
                    loadBalanceGroupTree();
                    shareServiceflag = false;
                    mBalanceId = 0;
                    mCreateNewGroupLimitCounter = 1;
                    mSetIndexCounter = 1;
                }
            } else { // for Services below
                int index = 0;
                ArrayList serviceNodeserviceNodes= new ArrayList();
                if(!(cmb_Value instanceof PlanService)) {
                    // The selected node's parent is the root, whose children are all group nodes.
                    // The first service child of each group, after the account deal node if any,
                    // is taken as its service and moved to the selected group. If no group
                    // has a service, index stays 0.
                    DefaultMutableTreeNode  accountNode = (DefaultMutableTreeNode) node.getParent();
                    for (int i=0; i< accountNode.getChildCount(); i++) {
                        BalanceInfoTreeNode serviceNtNode = (BalanceInfoTreeNode) accountNode.getChildAt(i);
                        int first = (serviceNtNode.getChildCount() > 0
                                     && !(serviceNtNode.getFirstChild() instanceof PlanServiceTreeNode)) ? 1 : 0;
                        if(serviceNtNode.getChildCount() > first) {
                            PlanServiceTreeNode serviceNode = (PlanServiceTreeNode)serviceNtNode.getChildAt(first);
                            PlanService sharingService = (PlanService) serviceNode.getUserObject();
                            if (node.getUserObject() != null) {
                                balInfo = (BalanceInfo) node.getUserObject();
                                index = balInfo.getIndex();
                            } else {
                                index = 0;
                            }
                            sharingService.setBalanceInfoIndex(index);
                        }
                    }
                    // Drops the groups other than the target, then rebuilds with the same shared
                    // settings as the subscription branch.
                    removeBalanceInfoTreeNode(index);
                    shareServiceflag = true;
                    mBalanceId = mPlan.getBalanceInfoCount();
                    loadBalanceGroupTree();
                    shareServiceflag = false;
                    mBalanceId = 0;
                }
            }
        }
    }

    class ExpandAllServiceListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
           // getRowCount is reread on each pass, so rows uncovered by earlier expansions are
           // expanded too.
           for(int i = 0 ; i < mBalanceInfoTree.getRowCount() ; i++) {
               mBalanceInfoTree.expandRow(i);
           }
        }
    }

    class CollapseAllServiceListener  implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
           // The count is taken once. Collapsing a row removes the rows below it, so the next
           // top-level group moves up to the next index. Example: rows A, a1, a2, B become A, B
           // after row 0 collapses, B is collapsed at row 1, and the later indexes find no row.
           int rowCount = mBalanceInfoTree.getRowCount();
           for(int i = 0 ; i < rowCount ; i++) {
               mBalanceInfoTree.collapseRow(i);
           }
        }
    }

}
