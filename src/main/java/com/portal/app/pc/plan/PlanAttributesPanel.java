/*
 * Swing panel that edits one Plan: its name, description, bill-on-demand flag, account-level deal,
 * and the services it contains. setData loads the plan and shows its services either in a flat
 * services table or in an OptionalDealsTable, depending on whether the plan uses options. The
 * checkbox and the deal combo write straight into the plan, while name and description reach it
 * only through updateBusinessObject. The Actions menu opens dialogs through DialogFactory, and
 * three inner listener classes take their "canceled", "cloned" and "changed" events and apply the
 * result to both the plan and the visible table. In the flat table each row carries a hidden hash
 * that keys the matching plan service, and mNewPlanService holds a service that is being created
 * until its dialog reports back.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.TextComponentListener;
import com.portal.pfc.ui.PDropDown;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pfc.ui.table.SortTableController;
import com.portal.pricing.Deal;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanLimit;
import com.portal.pricing.PlanService;
import com.portal.pricing.PlanTransition;
import com.portal.pricing.ServiceDeal;
import com.portal.pricing.Transition;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public class PlanAttributesPanel extends JPanel {
    
    /**
     * Column indices of ServicesTableModel rows. COL_SERVICE_HASH exists only in the model:
     * loadServicesTable removes it from the view's column model, so it must be read through the
     * model, as getHashForRow does.
     */
    private static final int COL_SERVICE_TYPE = 0;
    private static final int COL_DEAL = 1;
    private static final int COL_SERVICE_HASH = 2;
    private static final int NUM_SERVICE_COLS = 3;

    JTextField mName;
    private JTextArea mDescription;
    private JComboBox mAcctLevelDealCombo;
    private JCheckBox mBillOnDemandChk;
    private PFCTable mServicesTable;
    private JMenuItem mAddService;
    private JMenuItem mAddDeal;
    private JMenuItem mDeleteService;
    private JMenuItem mModifyService;
    private ServicesTableModel mServicesModel;
    private ResourceBundle mBundle;
    private OptionalDealsTable mOptionalTable;
    private JScrollPane mTableSP;
    private PDropDown mActions;
    private Plan mPlan;
    /**
     * These key listeners record whether the user typed in the name or description field, and
     * updateBusinessObject copies a field into the plan only when its listener reports a change.
     */
    private TextComponentListener mNameFieldListener;
    private TextComponentListener mDescriptionAreaListener;
    /**
     * Holds a PlanService created for an "add" action between opening its dialog and the
     * listener's "changed" event. Listeners read a non-null value as "add a new service" and a
     * null value as "edit the selected one".
     */
    private PlanLimit mNewPlanLimit;
    private PlanService mNewPlanService;
    /**
     * Cached by getParentDialog on the first call that finds a dialog ancestor.
     */
    private JDialog mParent;
    private PropertyChangeListener mServiceListener;
    /**
     * Besides disabling the controls, this flag makes postPlan return before opening any dialog.
     */
    private boolean mReadOnly;
    private PropertyChangeListener mSubscriptionServiceListener;
    private PricingCenterDialog newSubscriptionServiceDlg;
    private PropertyChangeListener mDealServiceListener;
    private JMenuItem mEditServiceGroup;
    private JMenuItem mAddSubscriptionService;
    
    public PlanAttributesPanel() {
        init();
    }
    
    /**
     * Releases any in-use resources and/or data, enabling recycling of this object.
     */
    public void recycle() {
        // Have to do this before the mServicesModel == null
        if (mServicesTable.getRowCount() > 0) {
            // Rows are cleared and the model reference is dropped only when the table has rows. An
            // empty table keeps its model object until loadServicesTable replaces it.
            mServicesModel.removeAllRows();
            mServicesModel = null;
        }
        // Puts the plain services table back into the scroll pane, so a panel that was showing the
        // optional-deals table starts from the default view.
        mTableSP.setViewportView(mServicesTable);
        if (mOptionalTable != null)
            mOptionalTable.recycle();
        mNewPlanService = null;
        // A recycled panel is always editable again; callers that need read-only mode must call
        // setReadOnly after setData.
        setReadOnly(false);
    }
    
    /**
     * Sets the data object to be managed by this panel.
     * 
     * @param data The data object to be managed by this panel.
     */
    public void setData(Object data) {
        // Null or non-Plan input is ignored and leaves the previous plan and controls as they
        // were, without recycling.
        if (data == null || !(data instanceof Plan))
            return;
        recycle();
        mPlan = (Plan) data;
        mName.setText(mPlan.getName());
        mDescription.setText(mPlan.getDescription());
        mBillOnDemandChk.setSelected(mPlan.isBillOnDemand());

        // The stored name is read before loadDeals, because rebuilding the combo can fire its item
        // listener, which writes the current selection back into mPlan.
        String acctDealName = mPlan.getAcctDealName();
        loadDeals();

        // Index 0 is always the localized "none" entry that loadDeals puts first, so an empty deal
        // name maps to it. The getter is assumed to return a non-null string.
        if (acctDealName.length() == 0)
            mAcctLevelDealCombo.setSelectedIndex(0);    // Choose empty item
        else
            mAcctLevelDealCombo.setSelectedItem(acctDealName);

        // The plan's options mode decides which table goes into the shared scroll pane. The
        // optional table is built on first use and then reused across setData calls.
        if (mPlan.usesOptions()) {
            if (mOptionalTable == null)
                createOptionalTable();
            mOptionalTable.setData(mPlan);
            // The renderer is installed again on every load, so service-type cells in the optional
            // table get the same indenting and colors as the flat table.
            mOptionalTable.getColumnModel().getColumn(COL_SERVICE_TYPE)
                    .setCellRenderer(new PlanServiceCellRenderer());
            mTableSP.setViewportView(mOptionalTable);
            // Associating extra deals only applies to plans that use options, so the menu item is
            // shown only in that mode.
            mAddDeal.setVisible(true);
        }
        else {
            loadServicesTable();
            mTableSP.setViewportView(mServicesTable);
            mAddDeal.setVisible(false);
        }
        
        // Resets the dirty flag after the controls are filled: a new plan stays dirty, an existing
        // one becomes clean, whatever setter calls the loading steps above made.
        mPlan.setDirty(mPlan.isNew());
    }
    
    /**
     * The optional table exists only after a plan that uses options has been shown, hence the null
     * check below.
     */
    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
        mName.setEnabled(!mReadOnly);
        mDescription.setEnabled(!mReadOnly);
        mAcctLevelDealCombo.setEnabled(!mReadOnly);
        mBillOnDemandChk.setEnabled(!mReadOnly);
        mServicesTable.setEnabled(!mReadOnly);
        mActions.setEnabled(!mReadOnly);
        if (mOptionalTable != null)
            mOptionalTable.setEnabled(!mReadOnly);
    }
    
    /**
     * Updates the managed data object with changes made within this panel.
     */
    public void updateBusinessObject() {
        // Values are trimmed before they are stored. Untouched fields leave the plan's values
        // unchanged even if they differ from the text shown.
        if (mNameFieldListener.getChangeState())
            mPlan.setName(mName.getText().trim());
        if (mDescriptionAreaListener.getChangeState())
            mPlan.setDescription(mDescription.getText().trim());
    }

    /**
     * Returns false when the trimmed text equals the plan's current name. Otherwise it returns
     * true if any plan in the active snap tree has that name. Example: renaming "Gold" to "Silver"
     * while the tree holds "Silver" gives true.
     */
    boolean isDuplicateName() {
    	String name = mName.getText().trim();
        if (name.equals(mPlan.getName()))
    	    return false;
        
        // Check the name against other plans in the current tree.
        Iterator iter = PricingCenter.getInstance().getActiveTreeView().
        	getSnapTree().getPlanIterator();
        while (iter.hasNext())
            if (name.equals(((Plan) iter.next()).getName()))
            	return true;

    	return false;
    }
    
    /**
     * Determines whether the current name of the plan this panel is
     * managing is valid. A name is considered invalid if:
     * <OL>
     *   <LI> The field is blank.
     *   <LI> The plan is new and its name matches another plan in the current snaptree.
     *   <LI> The name matches an existing plan and the user declines to overwrite it.
     * </OL>
     *   
     * @return <code>true</code> if a valid plan name was supplied, <code>false</code>
     * otherwise.
     */
    public boolean isValidName() {
        // Checks run in a fixed order: blank name, then a duplicate within the tree, then the
        // overwrite confirmation. The first failing check shows its message, returns focus to the
        // name field and returns false.
        String name = mName.getText().trim();
        if (name.length() == 0) {
            PricingCenterUtils.showErrorDialog(this, mBundle.getString("plan.err.blankname"));
            mName.requestFocusInWindow();
            return false;
        }

        // Check the name against other plans in the current tree.
        Iterator iter = PricingCenter.getInstance().getActiveTreeView().
        	getSnapTree().getPlanIterator();
        while (iter.hasNext()) {
            String planName = ((Plan) iter.next()).getName();
            // The duplicate test applies only to new plans. An existing plan renamed to a name
            // already in the tree passes this loop and reaches the isExistingPlan check.
            if (name.equals(planName) && mPlan.isNew()) {
                PricingCenterUtils.showErrorDialog(this, mBundle.getString("plan.err.duplicatename"));
                mName.requestFocusInWindow();
                return false;
            }
        }

        if (isExistingPlan()) {
            // Only OK accepts the overwrite. Any other answer, including closing the dialog,
            // returns focus to the name field and rejects the name.
            if (PricingCenterUtils.showConfirmDialog(this, mBundle.getString("plan.err.overwriteexisting")) == JOptionPane.OK_OPTION)
                return true;
            mName.requestFocusInWindow();
            return false;
        }

         return true;
    }

    /**
     * Walks the global plan set and, for each plan, walks the active snap tree again. With an
     * empty tree, any global plan with the typed name gives true. Otherwise it returns false as
     * soon as the typed name equals the edited plan's own name, and true when a global plan has
     * the name and the tree plan being examined does not. Example: tree ["A"], global set ["B"],
     * typed "B", edited plan "C" gives true.
     */
    private boolean isExistingPlan() {
        String name = mName.getText().trim();
		// Check the name against the known plans and the plans in the current tree.
        Iterator iter = PricingCenter.getInstance().getPlanSet().iterator();
        while (iter.hasNext()) {
            Plan plan = (Plan) iter.next();
            Iterator iter2 = PricingCenter.getInstance().getActiveTreeView().getSnapTree().getPlanIterator();
            if (!iter2.hasNext() && name.equals(plan.getName()))
                return true;
            while (iter2.hasNext()) {
                String planName = ((Plan) iter2.next()).getName();
                if (name.equals(mPlan.getName()))
                    return false;
                else if (name.equals(plan.getName()) && !name.equals(planName))
                    return true;
            }
        }
        return false;
    }

    /**
     * Clearing the combo first means a repeated setData never shows stale entries. The combo's
     * item listener may run during this rebuild.
     */
    private void loadDeals() {
        mAcctLevelDealCombo.removeAllItems();

        // Collect the names of deals permitted at account level.
        Iterator dealIter = PricingCenter.getInstance().getDealSet().iterator();
        ArrayList dealNames = new ArrayList();
        while (dealIter.hasNext()) {
            Deal deal = (Deal) dealIter.next();
            String name = deal.getName();
            String permitted = deal.getPermitted();
            // A deal is listed when its permitted value is empty or exactly "/account". Example: X
            // permitted "/service/ip", Y permitted "", A permitted "/account" gives the list
            // [none, A, Y] after sorting and prepending.
            if (permitted.length() != 0 && !"/account".equals(permitted))
                continue;
            dealNames.add(name);
        }
        
        // Names are sorted in natural String order, which is case-sensitive, and the "none" entry
        // is inserted afterwards so it always stays at index 0.
        Collections.sort(dealNames);
        // Add the "None" item.
        dealNames.add(0, mBundle.getString("plan.emptydeal"));  // 1st item is empty
        mAcctLevelDealCombo.setModel(new DefaultComboBoxModel(dealNames.toArray()));
    }
    
    private void loadServicesTable() {
        // The third header is blank because the hash column is hidden right after the model is
        // installed.
        ArrayList colList = new ArrayList(NUM_SERVICE_COLS);
        colList.add(mBundle.getString("plan.servicestoadd"));
        colList.add(mBundle.getString("plan.services.col.deal"));
        colList.add("");
        int numServices = mPlan.getServicesCount();
        
        PlanService[] services = new PlanService[numServices];
        // Parallel to services: each plan service's own hashCode becomes the hidden key of its
        // row, and removeServiceByHash and setServiceByHash later use it to find the service
        // again.
        Integer[] hashes = new Integer[numServices];
        for (int i = 0; i < numServices; i++) {
            services[i] = mPlan.getServiceAt(i);
            hashes[i] = new Integer(mPlan.getServiceAt(i).hashCode());
        }
        
        mServicesModel = new ServicesTableModel(services, colList, hashes);
        mServicesTable.setModel(mServicesModel);
        // Hide the hash column
        TableColumnModel tcm = mServicesTable.getColumnModel();
        // Removing the column from the column model only hides it. The model keeps three columns,
        // while view column 0 is the service and view column 1 is the deal.
        tcm.removeColumn(tcm.getColumn(COL_SERVICE_HASH));
        mServicesTable.getColumnModel().getColumn(COL_SERVICE_TYPE).setCellRenderer(new PlanServiceCellRenderer());
    }
    
    private void init() {
        // The resource bundle must be loaded before anything else here, because every label, menu
        // item and the "none" deal text come from it.
        mBundle = PricingCenter.getInstance().getResourceBundle();

        // Grid rows: 0 name, 1–2 description, 3 bill-on-demand, 4 account deal, 5 services header,
        // 6–8 services table. Labels span grid columns 0–1 and fields span columns 2–3.
        setLayout(new GridBagLayout());
        
        // 5-pixel border around the entire panel.
        setBorder(new EmptyBorder(new Insets(5,5,5,5)));

        final GridBagConstraints gc = new GridBagConstraints();
        Dimension fieldSize = new Dimension(240, 20);
        Dimension areaSize = new Dimension(240, 80);
        
        // For the right column
        final EmptyBorder rightColBdr = new EmptyBorder(new Insets(0, 0, 0, 15));
        final EmptyBorder leftColBdr = new EmptyBorder(new Insets(0, 15, 0, 10));
        
        gc.insets = new Insets(2, 2, 2, 2);
        gc.anchor = GridBagConstraints.WEST;
        
        JLabel nameLabel = new JLabel(mBundle.getString("common.label.name")); 
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.gridwidth = 2;
        gc.anchor = GridBagConstraints.EAST; 
        nameLabel.setBorder(leftColBdr);
        this.add(nameLabel, gc);
        
        mName = new JTextField();
        // The listener is kept in a field as it is attached, so updateBusinessObject can later ask
        // whether the name was edited.
        mName.addKeyListener(mNameFieldListener = new TextComponentListener());
        mName.setPreferredSize(fieldSize);
        gc.gridy = 0;
        gc.gridx = 2;
        gc.weightx = 1;
        gc.gridwidth = 2;
        gc.insets = new Insets(0, 0, 0, 25);
        gc.fill = GridBagConstraints.HORIZONTAL;
        this.add(mName, gc);
        
        JLabel descriptionLabel = new JLabel(mBundle.getString("common.label.description")); 
        descriptionLabel.setBorder(leftColBdr);
        gc.gridx = 0;
        gc.gridy = 1;
        gc.gridwidth = 2;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.insets = new Insets(0, 0, 0, 0);
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.EAST; 
        this.add(descriptionLabel, gc);
        
        mDescription = new JTextArea();
        JScrollPane sp = new JScrollPane(mDescription);
        sp.setPreferredSize(areaSize);
        gc.gridx = 2;
        gc.weightx = 1;
        // The description is the only top-form field with vertical weight, so extra height goes to
        // it. Its gridheight of 2 covers rows 1 and 2, which puts the checkbox on row 3.
        gc.weighty = 1;
        gc.gridwidth = 2;
        gc.gridheight = 2;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(10, 0, 0, 25);
        this.add(sp, gc);
        mDescription.setWrapStyleWord(true);
        mDescription.setLineWrap(true);
        mDescription.addKeyListener(mDescriptionAreaListener = new TextComponentListener());
        
        mBillOnDemandChk = new JCheckBox(mBundle.getString("plan.lbl.billondemand"));
        gc.gridx = 2;
        gc.gridy = 3;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.insets = new Insets(0, 0, 0, 0);
        gc.anchor = GridBagConstraints.WEST; 
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(0, 0, 0, 25);
        this.add(mBillOnDemandChk, gc);
        // The flag is written into mPlan on every click rather than in updateBusinessObject, so a
        // plan must be set before the user can click the checkbox.
        mBillOnDemandChk.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                mPlan.setBillOnDemand(mBillOnDemandChk.isSelected());
            }
        });

        JLabel dealLabel = new JLabel(mBundle.getString("plan.deal.accountlevel"));
        dealLabel.setBorder(leftColBdr);
        gc.gridx = 0;
        gc.gridy = 4;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.gridwidth = 2;
        gc.gridheight = 1;
        gc.insets = new Insets(0, 0, 0, 0);
        gc.anchor = GridBagConstraints.EAST; 
        gc.fill = GridBagConstraints.NONE;
        this.add(dealLabel, gc);
        
        mAcctLevelDealCombo = new JComboBox();
        gc.gridx = 2;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.gridwidth = 2;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets = new Insets(0, 0, 0, 25);
        this.add(mAcctLevelDealCombo, gc);
        // Runs for both deselect and select events, but always reads the current selection. A null
        // selection or the localized "none" entry is stored as an empty deal name, which setData
        // maps back to index 0.
        mAcctLevelDealCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                String dealName = (String) mAcctLevelDealCombo.getSelectedItem();
                if (dealName == null || mBundle.getString("plan.emptydeal").equals(dealName))
                    mPlan.setAcctDealName("");
                else
                    mPlan.setAcctDealName(dealName);
            }
        });
       
        // Built last because it creates mServicesTable and the menu items that recycle,
        // setReadOnly and the selection listeners rely on.
        createServicesPanel();
    } // End init()

    private void createServicesPanel() {
        final GridBagConstraints gc = new GridBagConstraints();
        // The same Insets object is assigned to gc.insets, so changing its fields changes the
        // constraints in place. GridBagLayout clones the constraints, insets included, when a
        // component is added, so each add keeps the values set just before it.
        final Insets I = new Insets(0, 0, 0, 0);
        gc.insets = I;
        
        // Add the header panel first
        final PSectionHeader psh = new PSectionHeader();
        psh.setLayout(new GridBagLayout());
        
        JLabel serviceHeader = new JLabel(mBundle.getString("plan.deal.servicelevel"));
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 1;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        I.top = 0;
        I.left = 5;
        I.bottom = 0;
        I.right = 0;
        psh.add(serviceHeader, gc);
        psh.setHeaderLabel(serviceHeader);
        
        // Add the Actions menu button
        JPopupMenu popupMenu = new JPopupMenu(mBundle.getString("common.label.actions"));
        mAddService = new JMenuItem(mBundle.getString("plan.new.service"));
        mAddService.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // True means "create": postPlan builds a new PlanService and opens the
                // service-deal dialog for it.
                postPlan(true);
            }
        });

        popupMenu.add(mAddService);

        mAddSubscriptionService = new JMenuItem(mBundle.getString("plan.new.subscriptionService"));
        mAddSubscriptionService.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The listener is created once and shared by every opening of the subscription
                // dialog. The dialog, however, is fetched from DialogFactory again on each click,
                // with the application frame as its parent.
                if(mSubscriptionServiceListener == null) {
                    mSubscriptionServiceListener = new SubscriptionListener();
                }
                String cname = NewSubscriptionServiceDialog.class.getName();
                newSubscriptionServiceDlg = DialogFactory.getDialog(
                        PricingCenter.getInstance().getApplicationFrame(),cname,
                        mSubscriptionServiceListener);
                // The new service takes the plan's options mode and becomes the pending service,
                // which SubscriptionListener adds to the plan when the dialog reports "changed".
                mNewPlanService = new PlanService();
                mNewPlanService.setUsesOptions(mPlan.usesOptions());
                newSubscriptionServiceDlg.setData(mNewPlanService,false);
                newSubscriptionServiceDlg.setVisible(true);
            }
        });
        popupMenu.add(mAddSubscriptionService);

        popupMenu.addSeparator();
        mAddDeal = new JMenuItem(mBundle.getString("plan.associate.deal"));
        // Starts disabled. Only the optional table's selection listener enables it, once a row is
        // selected.
        mAddDeal.setEnabled(false);
        mAddDeal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                postAssociateDialog();
            }
        });
        popupMenu.add(mAddDeal);
        popupMenu.addSeparator();

        mModifyService = new JMenuItem(mBundle.getString("plan.edit.subscriptionService"));
        mModifyService.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // False means "edit the selected row"; a double-click on the services table takes
                // the same path.
                postPlan(false);
            }
        });
        // Modify, delete and edit-group start disabled until the selection listeners enable them
        // for a selected row.
        mModifyService.setEnabled(false);
        popupMenu.add(mModifyService);
        mDeleteService = new JMenuItem(mBundle.getString("common.button.delete.name"));
        mDeleteService.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
               deletePlanService();
            }
        });
        mDeleteService.setEnabled(false);
        popupMenu.add(mDeleteService);

        mEditServiceGroup = new JMenuItem(mBundle.getString("plan.edit.dealserviceGroup"));
        mEditServiceGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) { editService(); }
        });
        mEditServiceGroup.setEnabled(false);
        popupMenu.add(mEditServiceGroup);

        popupMenu.addSeparator();

        JMenuItem convert = new JMenuItem(mBundle.getString("plan.convert"));
        convert.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Toggle between the optional-deals view and the plain services view.
                mPlan.convertToUseOptions(!mPlan.usesOptions());
                if (mPlan.usesOptions()) {
                    if (mOptionalTable == null)
                        createOptionalTable();
                    mOptionalTable.setData(mPlan);
                    mTableSP.setViewportView(mOptionalTable);
                }
                else {
                    loadServicesTable();
                    mTableSP.setViewportView(mServicesTable);
                }
            }
        });
        popupMenu.add(convert);
        // The popup menu is shown through a PDropDown button placed at the right of the section
        // header.
        mActions = new PDropDown(mBundle.getString("common.label.actions"), popupMenu);
        gc.gridx = 1;
        gc.gridy = 0;
        gc.gridwidth = 1;
        gc.gridheight = 1;
        gc.weightx = 0;
        gc.weighty = 0;
        gc.anchor = GridBagConstraints.CENTER;
        gc.fill = GridBagConstraints.NONE;
        I.top = 2;
        I.left = 5;
        I.bottom = 5;
        I.right = 5;
        psh.add(mActions, gc);

        gc.gridx = 0;
        gc.gridy = 5;
        gc.weightx = 0;
        gc.weighty = 1;
        gc.gridwidth = 4;
        gc.gridheight = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.CENTER;
        I.top = 0;
        I.left = 0;
        I.bottom = 0;
        I.right = 0;
        // The header spans all four grid columns on row 5, below the top form.
        this.add(psh, gc);
        
        // Add the body panel last
        mServicesTable = new PFCTable();
        // Single selection guarantees that getSelectedRow identifies the one row every action
        // works on.
        mServicesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mServicesTable.setPreferredScrollableViewportSize(new Dimension(300,60));
        mServicesTable.setShowHorizontalLines(false);
        mServicesTable.setShowVerticalLines(false);
        
        // The same scroll pane is reused. setData, recycle and the convert action swap its
        // viewport between the services table and the optional table.
        mTableSP = new JScrollPane(mServicesTable);

        gc.gridx = 0;
        gc.gridy = 6;
        gc.weightx = 0;
        gc.weighty = 1;
        gc.gridwidth = 4;
        gc.gridheight = 3;
        gc.fill = GridBagConstraints.BOTH;
        gc.anchor = GridBagConstraints.CENTER;
        I.top = 0;
        I.left = 5;
        I.bottom = 5;
        I.right = 5;
        this.add(mTableSP, gc);
      
        // When there are no elements in the table, that is the no
        // row selected, the ModifyService and DeleteService buttons
        // should be disabled as well.
        mServicesTable.getSelectionModel().addListSelectionListener( 
        	new ListSelectionListener() {
        		public void valueChanged(ListSelectionEvent e) {
        			// A selected row of -1 also occurs after clearSelection in the delete paths,
        			// which is how the menu items get disabled again after a removal.
        			if (mServicesTable.getSelectedRow() == -1) {
            			mDeleteService.setEnabled(false);
                        mModifyService.setEnabled(false);
                        mEditServiceGroup.setEnabled(false);
        				return;
        			}
        			if (!e.getValueIsAdjusting()) {
        				return;
        			}
                    // View column 0 holds the PlanService object itself; the renderer turns it
                    // into the service-type text.
                    PlanService ps = (PlanService)
                        mServicesTable.getValueAt(mServicesTable.getSelectedRow(), 0);
        			
                    // A member of a subscription group can be edited, but not deleted on its own.
                    // A subscription service can be edited and deleted. Any other service can be
                    // deleted, but the Modify item stays disabled.
                    if(ps.getMemberServiceValue()) {
                        mDeleteService.setEnabled(false);
                        mModifyService.setEnabled(true);
                    }
                    else {
                        if (ps.isSubscriptionService()){
                            mModifyService.setEnabled(true);
                            mDeleteService.setEnabled(true);
                        }
                        else {
                            mModifyService.setEnabled(false);
                            mDeleteService.setEnabled(true);
                        }
                    }
                // Editing the service group is allowed for every selected row that reaches this
                // point.
                mEditServiceGroup.setEnabled(true);
        		}
        	}
        );
        
        mServicesTable.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent e) {
        		if (e.getClickCount() == 2)
        			postPlan(false);
        	}
        });
    }
    
    /**
     * useStateFlag true creates a new service through ServiceDealDialog. False edits the selected
     * service, chosen from whichever table matches the plan's options mode.
     */
    private void postPlan(boolean useStateFlag) {
        // Add load/edit plan service dialog call
        if (mReadOnly)
            return;
    	if(mServiceListener == null)
    		mServiceListener = new ServiceListener();
        String cname = ServiceDealDialog.class.getName();
        PricingCenterDialog dlg = DialogFactory.getDialog(
        	getParentDialog(), cname, mServiceListener);
        
        // setPlan runs before either branch, so the dialog knows the plan even though the edit
        // branch replaces dlg afterwards.
        ServiceDealDialog svcDlg = (ServiceDealDialog) dlg;
        svcDlg.setPlan(mPlan);
        if (useStateFlag) {
            // The new service inherits the options mode, and in that mode the dialog lets the user
            // pick several deals. ServiceListener adds the pending service when "changed" arrives.
            mNewPlanService = new PlanService();
            mNewPlanService.setUsesOptions(mPlan.usesOptions());
            svcDlg.setMultipleDeals(mPlan.usesOptions());
            dlg.setData(mNewPlanService, false);
            dlg.setVisible(true);
        }
        else {
        	// In the edit path, plain services open AssociateDealDialog, which reports to the same
        	// ServiceListener, and mNewPlanService is cleared so the listener treats the result as
        	// an edit.
        	String genericDlgName= AssociateDealDialog.class.getName();
        	dlg = DialogFactory.getDialog(
            	getParentDialog(), genericDlgName, mServiceListener);
        	PlanService ps = null;
            mNewPlanService = null;
            if(mPlan.usesOptions()){
                ps = mOptionalTable.getSelectedPlanService();
            }
            else {
            	ps = (PlanService) mServicesTable.getValueAt
                (mServicesTable.getSelectedRow(), COL_SERVICE_TYPE);
            }
            // Subscription services and their members open the subscription dialog instead. A
            // member row edits its owning subscription service, not the member itself.
            if (ps.isSubscriptionService() || ps.getMemberServiceValue()){
                if(mSubscriptionServiceListener == null)
                    mSubscriptionServiceListener = new SubscriptionListener();
                // Here the subscription dialog is created only once and then reused, and the
                // service's own dirty flag is passed with the data.
                if(newSubscriptionServiceDlg == null ){
                    String cname1 = NewSubscriptionServiceDialog.class.getName();
                    newSubscriptionServiceDlg= DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(),cname1,
                                                    mSubscriptionServiceListener);
                }
                if(ps.getMemberServiceValue())
                    newSubscriptionServiceDlg.setData(ps.getSubscriptionService(),ps.isDirty());
                else
                    newSubscriptionServiceDlg.setData(ps,ps.isDirty());
                newSubscriptionServiceDlg.setVisible(true);
            }
            else {
                if (ps != null){
                    dlg.setData(ps, ps.isDirty());
                    dlg.setVisible(true);
                }
            }
        }
    }
    
    /**
     * Reached only from the Associate Deal item, which is enabled only for a selection in the
     * optional table, so mOptionalTable exists whenever this runs.
     */
    private void postAssociateDialog() {
        if(mServiceListener==null)
            mServiceListener = new ServiceListener();
        String cname = AssociateDealDialog.class.getName();
        AssociateDealDialog dlg = (AssociateDealDialog) DialogFactory.getDialog(getParentDialog(), cname, mServiceListener);

        PlanService ps = mOptionalTable.getPlanServiceForAssociateDialog();
        if (ps != null) {
            // The service is flagged as using options before the dialog opens. When nothing
            // suitable is selected, no dialog is shown.
            ps.setUsesOptions(true);
            dlg.setData(ps, false, false);
            dlg.setVisible(true);
        }
    }
    
    /**
     * Opens EditServiceDealDialog for the row selected in the flat services table. Its result
     * comes back through DealServiceListener, which replaces that row's plan service.
     */
    private void editService() {
        if(mDealServiceListener == null)
            mDealServiceListener = new DealServiceListener();
        String cname = EditServiceDealDialog.class.getName();
        PricingCenterDialog dlg = DialogFactory.getDialog(getParentDialog(), cname, mDealServiceListener);
        PlanService ps = null;
        mNewPlanService = null;
        ps = (PlanService) mServicesTable.getValueAt(mServicesTable.getSelectedRow(), COL_SERVICE_TYPE);
        // The service name is set to the service type before the dialog shows the service.
        ps.setServiceName(ps.getServiceType());
        dlg.setData(ps, ps.isDirty());
        dlg.setVisible(true);
    }
    
    /**
     * Returns the JDialog that serves as the parent to this panel, may be <code>null</code>.
     * 
     * @return the parent JDialog for this panel.
     */
    private JDialog getParentDialog() {
        // The first call that finds a JDialog, either as the direct parent or as the nearest
        // ancestor, caches it. A null result is not cached, so later calls look again. The
        // deletion paths cast the result to PlanDialog.
        if (mParent == null) {
            Container c = getParent();
            if (c instanceof JDialog)
                mParent = (JDialog) c;
            else
                mParent = (JDialog) SwingUtilities.getAncestorOfClass(JDialog.class, c);
        }
        return mParent;
    }

    private int getHashForRow(int row) {
        // The table's model is the sort controller wrapping ServicesTableModel. The hidden hash
        // column still exists there, so column 2 can be read with the row index the table reports.
        SortTableController stc = (SortTableController) mServicesTable.getModel();
        return ((Integer) stc.getValueAt(row, COL_SERVICE_HASH)).intValue();
    }
    
    public void updatePlanService() {
        PlanService ps = null;
        // Rebuilds every row from the plan's current services. Example: services [S1 subscription
        // with members M1 and M2, P1] give rows S1, M1, M2, P1. This needs mServicesModel, so
        // loadServicesTable must have run first.
        mServicesModel.removeAllRows();
        int psCount = mPlan.getServicesCount();
        for (int i = 0; i < psCount; i++) {
            ps = mPlan.getServiceAt(i);
            if(ps.isSubscriptionService()) {
                mServicesModel.addSubscriptionRow(ps,ps.getDealName());
                for(int j=0; j < ps.getSerGrpMemberServices().size(); j++){
                    PlanService subps = (PlanService) ps.getSerGrpMemberServices().get(j);
                    mServicesModel.addSubscriptionRow(subps,subps.getDealName());
                }
            }
            else
                mServicesModel.addRow(ps);
        }
    }
    
    /**
     * Chooses the removal path from the plan's options mode, which also decides which table holds
     * the selection.
     */
    private void deletePlanService() {
        if(mPlan.usesOptions()){
            removePlanServiceFromOptionalTable();
        }
        else {
            removePlanServiceFromServiceTable();
        }
    }
    
    private void removePlanServiceFromOptionalTable(){
        int row = mOptionalTable.getSelectedRow();
        PlanService ps = mOptionalTable.getPlanServiceForAssociateDialog();
        String serviceType = ps.getServiceType();

        // A service with several deals only loses the selected deal row. If this is its last deal
        // but the plan has other services of the same type, the row is removed too. Otherwise the
        // parent PlanDialog is asked for transitions of that type: without any the row is removed,
        // and with some it is removed only after the user confirms.
        if (ps.getServiceDealCount() > 1) {
            mOptionalTable.removePlanService(row);
        }
        else {
            // Deleting only deal for the service.
            if (mPlan.getNumberOfServices(serviceType) > 1)
                mOptionalTable.removePlanService(row);
            else {
                PlanDialog dlg = (PlanDialog) getParentDialog();
                PlanTransition pt = dlg.getTransitionsForType(serviceType);
                if (pt == null)
                    mOptionalTable.removePlanService(row);
                else if (confirmMarkTransitions(pt, serviceType))
                    mOptionalTable.removePlanService(row);
            }
        }
    }

    private void removePlanServiceFromServiceTable(){
        int row = mServicesTable.getSelectedRow();
        // The hash is read from the hidden column before any removal, because it is the key for
        // the plan service behind the selected view row.
        int hashcode = getHashForRow(row);
        PlanService ps = (PlanService) mServicesTable.getValueAt(mServicesTable.getSelectedRow(), COL_SERVICE_TYPE);

        // Member rows are never removed on their own here; they go only with their subscription
        // service.
        if (ps.getMemberServiceValue())
            return;

        // Removing a subscription service needs confirmation. After the plan and the model row are
        // updated, updatePlanService rebuilds every row, so its member rows disappear as well.
        if (ps.isSubscriptionService()) {
                JPanel pnl = new JPanel();
            if (PricingCenterUtils.showConfirmDialog(pnl,mBundle.getString("newsubscription.subscription.remove.confirm")) == JOptionPane.OK_OPTION){
                mPlan.removeServiceByHash(hashcode);
                // Since this is the primary key of the table's contents,
                // get the index of the row that corresponds to this record
                // within the model
                SortTableController stc = (SortTableController) mServicesTable.getModel();
                mServicesModel.removeRow(stc.getDataRow(row));
                updatePlanService();
                PricingCenterUtils.informSorterOfModelChange(mServicesTable);
                mServicesTable.clearSelection();
            }
        }
        else {
            PlanService servicePlan = mPlan.getService(hashcode);
            String serviceType = servicePlan.getServiceType();
            // Example: with two services of type X, deleting one needs no prompt. Deleting the
            // last X asks PlanDialog for X's transitions and, if there are any, needs the user to
            // confirm, which marks them deleted.
            if (mPlan.getNumberOfServices(serviceType) > 1) {
                // Other services of this type remain.
                removePlanServiceFromServiceTable(hashcode, row);
            }
            else {
                // Last service of this type: its transitions must be
                // confirmed and marked deleted.
                PlanDialog dlg = (PlanDialog) getParentDialog();
                PlanTransition pt = dlg.getTransitionsForType(serviceType);
                if (pt == null)
                    removePlanServiceFromServiceTable(hashcode, row);
                else if (confirmMarkTransitions(pt, serviceType))
                    removePlanServiceFromServiceTable(hashcode, row);
            }
        }
    }

    private void removePlanServiceFromServiceTable(int hashcode, int row){
        // The plan is updated first, by hash. The view row is then mapped to its model index
        // through the sort controller, because sorting can order view rows differently from the
        // model.
        mPlan.removeServiceByHash(hashcode);
        // Since this is the primary key of the table's contents,
        // get the index of the row that corresponds to this record
        // within the model
        SortTableController stc = (SortTableController) mServicesTable.getModel();
        mServicesModel.removeRow(stc.getDataRow(row));

        PricingCenterUtils.informSorterOfModelChange(mServicesTable);
        // Clearing the selection fires the selection listener with row -1, which disables Modify,
        // Delete and Edit Group.
        mServicesTable.clearSelection();
    }

    private boolean confirmMarkTransitions(PlanTransition pt, String primaryServiceType) {
        int ans = PricingCenterUtils.showConfirmDialog(getParentDialog(), mBundle.getString("plan.warn.deleteservice"));
        // Only an explicit Yes goes on to mark the transitions. No, or closing the dialog, keeps
        // the service.
        if (ans != JOptionPane.YES_OPTION)
                return false;

        // Mark transition as deleted.
        int num = pt.getTransitionCount();
        // Only transitions whose primary service matches the deleted type are marked. Example:
        // primaries [X, Y, X] with type X mark the first and third. The method returns true even
        // when none match.
        for (int i = 0; i < num; i++) {
            Transition t = pt.getTransition(i);
            String serviceType = t.getPrimaryService();
            if (primaryServiceType.equals(serviceType))
                t.setDeleted(true);
        }
        
        return true;
    }
    
    private void createOptionalTable(){
        // Created at most once per panel. Its selection listener mirrors the services table's
        // listener and also controls the Associate Deal item.
        mOptionalTable = new OptionalDealsTable();
        mOptionalTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent event) {
                    if(mOptionalTable.getSelectedRow() == -1){
                        mDeleteService.setEnabled(false);
                        mModifyService.setEnabled(false);
                        mAddDeal.setEnabled(false);
                    }
                    else {
                        mAddDeal.setEnabled(true);
                        PlanServiceNode psn = null;
                        Object value = mOptionalTable.getSelectedPlanServiceNode();
                        // A selection that is not a PlanServiceNode disables Delete, Modify and
                        // Associate Deal and stops here.
                        if (value != null && value instanceof PlanServiceNode)
                            psn = (PlanServiceNode) value;
                        else {
                            mDeleteService.setEnabled(false);
                            mModifyService.setEnabled(false);
                            mAddDeal.setEnabled(false);
                            return;
                        }
                        // A non-empty first column marks a service row, an
                        // empty one a deal row; only deal rows may be deleted here.
                        if (psn != null) {
                            if (((String) psn.getValueAt(0)).length() != 0)
                                mDeleteService.setEnabled(false);
                            else
                                mDeleteService.setEnabled(true);
                        }
                        // These settings run after the first-column check and take precedence over
                        // it. A null service leaves Modify as it was set earlier.
                        PlanService ps = mOptionalTable.getPlanServiceForAssociateDialog();
                        if (ps == null)
                            return;

                        if (ps.getMemberServiceValue())
                            mModifyService.setEnabled(true);
                        else if (ps.isSubscriptionService()){
                            mModifyService.setEnabled(true);
                            mDeleteService.setEnabled(true);
                        }
                        else {
                            mModifyService.setEnabled(false);
                            mDeleteService.setEnabled(true);
                        }
                    }
                }
            }
        );
    }
    
    /**
     * Takes the results of EditServiceDealDialog. The row is read from the flat services table
     * when the event arrives, so it is the selection at the time the dialog closes.
     */
    class DealServiceListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent event) {
            int row = mServicesTable.getSelectedRow();
            if ("canceled".equals(event.getPropertyName())){
                if (mNewPlanService != null)
                    mNewPlanService = null; // Clean up.
            }
            else if ("cloned".equals(event.getPropertyName())){
                PlanService ps = (PlanService) event.getNewValue();
                changeDeal(row,ps);
            }
            else if ("changed".equals(event.getPropertyName())){
                PlanService ps = (PlanService) event.getNewValue();
                updateChangedDeal(row,ps);
            }
        }
        /**
         * A missing selection (-1) is ignored. Otherwise the plan service keyed by the row's hash
         * is replaced, and the model row is rewritten. Because setValueAt rebuilds the row from
         * ps, the hidden key changes to the new object's hash.
         */
        public void changeDeal(int row, PlanService ps) {
            if (row == -1)
                return;
            SortTableController stc = (SortTableController) mServicesTable.getModel();

            mPlan.setServiceByHash(getHashForRow(row), ps);

            mServicesModel.setValueAt(ps, stc.getDataRow(row));

            PricingCenterUtils.informSorterOfModelChange(mServicesTable);
        }       
        /**
         * Applies a "changed" result the same way as a clone: the plan service is replaced by
         * hash, and the model row is rebuilt with the new object and its hash.
         */
        public void updateChangedDeal(int row, PlanService ps) {
            if (row == -1)
                return;
            PlanService temp = null;
            mPlan.setServiceByHash(getHashForRow(row), ps);
            SortTableController stc = (SortTableController) mServicesTable.getModel();
            temp = (PlanService) mServicesTable.getValueAt(row, COL_SERVICE_TYPE);
            mServicesModel.setValueAt(ps, stc.getDataRow(row));
            PricingCenterUtils.informSorterOfModelChange(mServicesTable);
        }
    }

    /**
     * Takes the results of NewSubscriptionServiceDialog. The row comes from the optional table
     * when the plan uses options and from the flat table otherwise.
     */
    class SubscriptionListener implements PropertyChangeListener{
        public void propertyChange(PropertyChangeEvent event) {
            PlanService ps = (PlanService) event.getNewValue();

            int row = mServicesTable.getSelectedRow();
            if(mPlan.usesOptions())
                row = mOptionalTable.getSelectedRow();
            if ("canceled".equals(event.getPropertyName())){
                if (mNewPlanService != null)
                    mNewPlanService = null; // Clean up.
            }
            else if ("cloned".equals(event.getPropertyName())){
                PlanService tempPs = (PlanService) event.getNewValue();
                changeService(row,tempPs);
            }
            else if ("changed".equals(event.getPropertyName())){
                PlanService tempPs = (PlanService) event.getNewValue();
                updateChangedService(row,tempPs);
            }
        }
        /**
         * Finds the old key from the selection, then empties the visible table completely: recycle
         * for the optional table, removeAllRows for the flat model. The loops below then replace
         * the service in the plan and fill the table again.
         */
        private void changeService(int row, PlanService ps){
            if (row == -1)
                return;

            int hashcode = 0;
            SortTableController stc = null;
            if(mPlan.usesOptions()) {
                // get the selected row
                PlanService optPS = mOptionalTable.getPlanServiceForAssociateDialog();
                hashcode = optPS.hashCode();
                mOptionalTable.recycle();
            }
            else {
                hashcode = getHashForRow(row);
                stc = (SortTableController) mServicesTable.getModel();
                // empty the servicesmodel
                // removing all rows
                mServicesModel.removeAllRows();
            }
            
            PlanService tempPS = null;
            PlanService serGrpPS = null;
            int psCount = mPlan.getServicesCount();
            // A top-level match is replaced directly. A match among a subscription's members
            // replaces the whole owning subscription service with ps. Example: editing member M1
            // of S gives setServiceByHash(S's hash, ps).
            for(int i = 0;i < psCount; i++){
                tempPS = mPlan.getServiceAt(i);
                if(tempPS.hashCode() == hashcode)
                    mPlan.setServiceByHash(hashcode,ps);
                if(tempPS.isSubscriptionService()){
                    for(int j=0;j < tempPS.getSerGrpMemberServices().size();j++){
                        serGrpPS = (PlanService) tempPS.getSerGrpMemberServices().get(j);
                        if (serGrpPS.hashCode() == hashcode){
                            mPlan.setServiceByHash(tempPS.hashCode(), ps);
                        }
                    }
                }
            }
            // After a subscription change, every plan service is re-added in plan order, each
            // subscription followed by its members. Each member is pointed back at its owning
            // subscription first, so postPlan can later find it from a member row.
            if(ps.isSubscriptionService()){
                // it may have member services.
                // fill in the table
                int psCount1 = mPlan.getServicesCount();
                for(int i = 0;i < psCount1; i++){
                    tempPS = mPlan.getServiceAt(i);
                    if(tempPS.isSubscriptionService()){
                            if(mPlan.usesOptions())
                                mOptionalTable.addPlanService(tempPS);
                            else
                                // fill in the services model.
                                mServicesModel.addSubscriptionRow(tempPS,tempPS.getDealName());
                        for(int j=0;j<tempPS.getSerGrpMemberServices().size();j++){
                            serGrpPS = (PlanService) tempPS.getSerGrpMemberServices().get(j);
                            serGrpPS.setSubscriptionService(tempPS);
                            if (mPlan.usesOptions())
                                mOptionalTable.addPlanService(serGrpPS);
                            else
                                mServicesModel.addSubscriptionRow(serGrpPS, serGrpPS.getDealName());
                        }
                    }
                    else {
                        if(mPlan.usesOptions())
                            // add to optional table
                            mOptionalTable.addPlanService(tempPS);
                        else
                            mServicesModel.addRow(tempPS);
                    }
                }
                
            }
            else {
                // if the usesoptions then add to that.
                if(mPlan.usesOptions())
                    mOptionalTable.addPlanService(ps);
                else {
                    mServicesModel.setValueAt(ps, stc.getDataRow(row));
                    PricingCenterUtils.informSorterOfModelChange(mServicesTable);
                }
            }
        }
        private void updateChangedService(int row, PlanService ps) {
            // A pending service means the dialog was opened to add one, and a null one means an
            // edit, which changeService handles.
            if (mNewPlanService != null) {
                // Setting state flag as in panel.
                mNewPlanService.setNew(false);
                PlanService serGrpPS = null;

                if (mPlan.usesOptions()) {
                    // In options mode each service id is the service type followed by its hash,
                    // which keeps ids distinct for services of the same type.
                    ps.setServiceId(ps.getServiceType() + Integer.toString(ps.hashCode()));
                    int subIndex = 0;
                    // Subscription index rule: an empty plan gives 1, otherwise the current
                    // service count. The count is read before addService at the end, so with 3
                    // existing services the new subscription and its members all get 3.
                    if (mPlan.getServicesCount() == 0) {
                        subIndex = mPlan.getServicesCount() +  1;
                        mNewPlanService.setSubsciptionIndex(subIndex);
                    } else {
                        mNewPlanService.setSubsciptionIndex(mPlan.getServicesCount());
                    }
                    mNewPlanService.setBalanceInfoIndex(0);
                    mOptionalTable.addPlanService(mNewPlanService);

                    for (int i = 0; i < mNewPlanService.getSerGrpMemberServices().size(); i++) {
                        serGrpPS = (PlanService) mNewPlanService.getSerGrpMemberServices().get(i);
                        // if the service is the first one, use the incremented index
                        if (mPlan.getServicesCount() == 0) {
                            serGrpPS.setSubsciptionIndex(subIndex);
                        } else {
                            serGrpPS.setSubsciptionIndex(mPlan.getServicesCount());
                        }
                        serGrpPS.setServiceId(
                                              serGrpPS.getServiceType() + Integer.toString(serGrpPS.hashCode()));
                        serGrpPS.setUsesOptions(mPlan.usesOptions());
                        mOptionalTable.addPlanService(serGrpPS);
                    }
                } else {
                    // The flat model is reached through the sort controller's wrapped model. An
                    // empty deal name is shown as the localized "none" entry.
                    ServicesTableModel model =
                        (ServicesTableModel) ((SortTableController) mServicesTable.getModel()).getModel();
                    
                    int subIndex = 0;
                    String str = mNewPlanService.getDealName();
                    if(str.length()==0)
                        str = mBundle.getString("plan.emptydeal");
                    model.addSubscriptionRow(mNewPlanService,str);

                    if (mPlan.getServicesCount() == 0) {
                        subIndex = mPlan.getServicesCount() +  1;
                        mNewPlanService.setSubsciptionIndex(subIndex);
                    } else {
                        mNewPlanService.setSubsciptionIndex(mPlan.getServicesCount());
                    }
                    mNewPlanService.setBalanceInfoIndex(0);
                    for(int i=0;i<mNewPlanService.getSerGrpMemberServices().size();i++){
                        serGrpPS = (PlanService) mNewPlanService.getSerGrpMemberServices().get(i);
                        if (mPlan.getServicesCount() == 0) {
                            serGrpPS.setSubsciptionIndex(subIndex);
                        } else {
                            serGrpPS.setSubsciptionIndex(mPlan.getServicesCount());
                        }
                        str = serGrpPS.getDealName();
                        if(str.length()==0)
                            str = mBundle.getString("plan.emptydeal");
                        model.addSubscriptionRow(serGrpPS, str);
                    }
                }
                // The service joins the plan only after its rows are added and its indices are
                // set. Clearing the field ends the pending-add state.
                mPlan.addService(mNewPlanService);
                mNewPlanService=null; // Clean up.
            }
            else { // Set record to modified value.
             changeService(row, ps);   
            }
        }
    }
    /**
     * Takes results from ServiceDealDialog and AssociateDealDialog. For "changed", the new value
     * is either a PlanService (add or edit) or an ArrayList of ServiceDeal objects to attach to
     * the selected service.
     */
    class ServiceListener implements PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent event) {
            int row = mServicesTable.getSelectedRow();
            if(mPlan.usesOptions())
                row = mOptionalTable.getSelectedRow();
            if ("canceled".equals(event.getPropertyName())){
                if (mNewPlanService != null)
                    mNewPlanService = null; // Clean up.
            }
            else if ("cloned".equals(event.getPropertyName())){
                PlanService ps = (PlanService) event.getNewValue();
                changeService(row,ps);
            }
            else if ("changed".equals(event.getPropertyName())){
                Object value = event.getNewValue();
                // if this is PlanService then call updateChangedService
                // if this is ArrayList then add the ArrayList element to the PlanService
                if (value instanceof PlanService) {
                    PlanService ps = (PlanService) event.getNewValue();
                    updateChangedService(row,ps);
                }
                else if (value instanceof ArrayList) {
                    addServiceDeals((ArrayList) value);
                }
            }
        }
        /**
         * Each ServiceDeal is wrapped in a new ServiceDeal built from it and added under the row
         * of the selected plan service in the optional table.
         */
        private void addServiceDeals(ArrayList services){
            PlanService ps = mOptionalTable.getSelectedPlanService();
            // An empty list leaves the plan's dirty flag as it is.
            if (services.size() > 0)
                mPlan.setDirty(true);
            int row = mOptionalTable.getSelectedPlanServiceRow();
            int count = services.size();
            for (int i = 0; i < count; i++) {
                ServiceDeal sd = (ServiceDeal) services.get(i);
                ServiceDeal sdClone = new ServiceDeal(sd);
                mOptionalTable.addServiceDeal(sdClone,row);
            }
        }
        /**
         * In options mode the optional table refreshes the service and the plan is marked dirty.
         * In flat mode the service is replaced by the row's hash, and the row is rebuilt with the
         * new object's hash.
         */
        private void changeService(int row, PlanService ps){
            if (row == -1)
                return;

            if (mPlan.usesOptions()) {
                mOptionalTable.refreshPlanService(ps);
                mPlan.setDirty(true);
            }
            else {
                mPlan.setServiceByHash(getHashForRow(row), ps);
                SortTableController stc = (SortTableController) mServicesTable.getModel();
                mServicesModel.setValueAt(ps, stc.getDataRow(row));
                PricingCenterUtils.informSorterOfModelChange(mServicesTable);
            }
        }
        private void updateChangedService(int row, PlanService ps) {
            if (mNewPlanService != null) {
                // A new service always gets subscription index 0 here. In options mode its id is
                // the service type plus its hash, the same rule SubscriptionListener uses.
                if (mPlan.usesOptions()) {
                    ps.setServiceId(ps.getServiceType() + Integer.toString(ps.hashCode()));
                    ps.setSubsciptionIndex(0);
                    mOptionalTable.addPlanService(ps);
                }
                else {
                    ((ServicesTableModel) ((SortTableController) mServicesTable.getModel()).getModel()).addRow(mNewPlanService);
                }
                // Setting state flag as in panel.
                mNewPlanService.setNew(false);
                mNewPlanService.setSubsciptionIndex(0);
                // The pending service is marked not new, added to the plan and then cleared, so a
                // later "changed" event is treated as an edit.
                mPlan.addService(mNewPlanService);
                mNewPlanService=null; // Clean up.
            }
            else { // Set record to modified value.
                changeService(row, ps);
            }
        }
    }
    
    /**
     * Each row is [PlanService, deal text, Integer hash]. Cells are read-only; all edits go
     * through the dialogs and listeners above.
     */
    class ServicesTableModel extends ListTableModel {
        
        public ServicesTableModel(PlanService[] services, ArrayList cols, Integer[] hashCodes) {
            // The list is filled after the super constructor runs. Plain services are appended
            // straight to dataList with the hash passed in, while subscription services and their
            // members go through addSubscriptionRow, each with its own hashCode as key.
            super(null, cols);
        	
            ArrayList colList = null;
            int len = services.length;
            for (int i = 0; i < len; i++) {
                if(services[i].isSubscriptionService()) {
                    String str = services[i].getDealName();
                    if(str.length() == 0)
                        str = mBundle.getString("plan.emptydeal");
                    addSubscriptionRow(services[i],str);
                    for(int j=0;j<services[i].getSerGrpMemberServices().size();j++){
                        PlanService ps = (PlanService) services[i].getSerGrpMemberServices().get(j);
                        str = ps.getDealName();
                        if(str.length() == 0)
                            str = mBundle.getString("plan.emptydeal");
                        addSubscriptionRow(ps, str);
                    }
                }
                else {
                    colList = convertServiceData(services[i], hashCodes[i]);
                    dataList.add(colList);
                }
            }
        }
        
        public ServicesTableModel(ArrayList data, ArrayList columnNames) {
            super(data, columnNames);
        }
        
        public void addRow(PlanService ps) {
            // The key is the service's current hashCode, and the sorter is told about the change
            // so the view shows the new row.
            addRow(convertServiceData(ps, new Integer(ps.hashCode())));
            PricingCenterUtils.informSorterOfModelChange(mServicesTable);
        }
        
        public void addRow(int index, PlanService ps) {
            addRow(index, convertServiceData(ps, new Integer(ps.hashCode())));
            PricingCenterUtils.informSorterOfModelChange(mServicesTable);
        }
        
        public void addSubscriptionRow(PlanService ps,String dealName) {
            addRow(convertServiceData(ps,dealName,new Integer(ps.hashCode())));
            PricingCenterUtils.informSorterOfModelChange(mServicesTable);
        }
        
        public void setValueAt(PlanService ps, int row) {
            // Replacing a row means removing it and inserting the rebuilt row at the same model
            // index. Both the object and its hash key change, and the sorter is notified through
            // addRow.
            dataList.remove(row);
            addRow(row, ps);
        }
        
        public boolean isCellEditable(int i, int i1) {
            return false;
        }
        
        private ArrayList convertServiceData(PlanService ps, Integer hashcode) {
            // An empty deal name is shown as the localized "none" text. Example: "" becomes the
            // plan.emptydeal string, while "Basic" stays "Basic".
            ArrayList colList = new ArrayList(NUM_SERVICE_COLS);
            colList.add(ps);
            String s = ps.getDealName();
            if (s.length() == 0)
                s = mBundle.getString("plan.emptydeal");
            colList.add(s);
            colList.add(hashcode);
            return colList;
        }
        
        private ArrayList convertServiceData(PlanService ps,String str, Integer hashcode){
            ArrayList colList = new ArrayList(NUM_SERVICE_COLS);
            colList.add(ps);
            String s = str;
            if (s.length() == 0)
                s = mBundle.getString("plan.emptydeal");
            colList.add(s);
            colList.add(hashcode);
            return colList;
        }
    }
    
    public class PlanServiceCellRenderer extends DefaultTableCellRenderer {
        
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int col) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                                                              row, col);
            // Selected rows are drawn white on dark blue, and all other rows black on white, so
            // the selection looks the same in both tables.
            if (isSelected) {
                c.setForeground(Color.white);
                c.setBackground(new Color(45, 20, 170));
            } else {
                c.setForeground(Color.black);
                c.setBackground(Color.white);
            }
            if (value instanceof PlanService) {
                if (value != null) {
                    PlanService s = (PlanService) value;
                    // Member services of a subscription group are indented by four spaces after
                    // trimming, so they appear nested under their subscription row. Other values
                    // keep the text set by the default renderer.
                    if(s.getMemberServiceValue())
                        setText("    " + s.getServiceType().trim());
                    else
                        setText(s.getServiceType());
                } else
                    setText("");
            }
            return this;
        }
    } // End of PlanServiceCellRenderer
} // End of PlanAttributesPanel
