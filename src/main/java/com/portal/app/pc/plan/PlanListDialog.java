/*
 * Edits a plan list's name, description, type, status and member plans. setData first resets the
 * dialog with recycle and rebuilds the type choices. For an existing plan list it then edits a new
 * PlanList filled by populate, and the OK handler reports that copy rather than the passed object.
 * Member plan names move between two sorted ArrayLists that the selected and available JLists
 * mirror index for index. On confirm, isValidName checks the name, updateBusinessObject copies
 * over only the parts that changed, and the dialog fires a cloned or changed event if the plan
 * list is dirty.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.TextComponentListener;
import com.portal.pricing.PlanList;
import com.portal.pricing.PlanListMember;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for editing a new or existing plan list.
 */
public class PlanListDialog extends PricingCenterDialog {
    private ResourceBundle mBundle;
    private JTextField mName;
    private JTextArea mDescription;
    private JComboBox mTypeCombo;
    private JComboBox mStatusCombo;
    private JList mAvailableList;
    private JList mSelectedList;
    private JButton mButtonAdd;
    private JButton mButtonRemove;
    private JLabel mNameLabel;
    /**
     * The object the widgets and combo listeners write into: the passed plan list for a new one,
     * the populated copy for an existing one.
     */
    private PlanList mPlanList;
    /**
     * Non-null only between a setData call for an existing list and the next recycle; its presence
     * makes the OK handler call fireObjectCloned instead of fireObjectChanged.
     */
    private PlanList mOriginalPlanList;// For cloning
    /**
     * Names of member plans, kept sorted so that a JList index is also an index into this list.
     */
    private ArrayList mSelectedData = new ArrayList();
    /**
     * All plan names that are not members, kept sorted for the same index match with
     * mAvailableList.
     */
    private ArrayList mAvailableData = new ArrayList();
    /**
     * Localized status labels; they are also the status combo's items, and the status listener
     * compares against them with equals to pick status code 1 or 2.
     */
    private String mActiveString;
    private String mInactiveString;
    /**
     * Set by each add or remove move and cleared by recycle; only when it is set are the plan
     * list's members rebuilt on confirm.
     */
    private boolean mPlanListChanged;// For performing list updates.
    private TextComponentListener mNameFieldListener;
    private TextComponentListener mDescriptionAreaListener;
    /**
     * Replaced by a new model on every loadTypes call, so type choices reflect the snapshots at
     * the time setData runs.
     */
    private DefaultComboBoxModel typesDefaultComboBoxModel;

    /**
     * Delegates with a null name; no plan list is shown until setData is called.
     */
    public PlanListDialog(JFrame parent) {
        this(parent, null);
    }

    /**
     * All widgets are built before pack so that the packed size accounts for them.
     */
    public PlanListDialog(JFrame parent, String name) {
        super(parent, name);
        initDialog();
        pack();
    }

    @Override
    public void setData(Object data, boolean isExisting) {
        // Any other object, including null, is ignored and the dialog keeps its previous contents.
        if (!(data instanceof PlanList)) {
            return;
        }
        // recycle must run before loading because the load methods append to the two name lists
        // instead of replacing them.
        recycle();
        loadTypes();
        mPlanList = (PlanList) data;
        // Existing lists are edited on a copy, so Cancel leaves the passed object as it was.
        if (isExisting) {
            PlanList clone = new PlanList();
            clone.populate(mPlanList);
            mOriginalPlanList = mPlanList;
            mPlanList = clone;
        }
        /* Retrieve data from the business object */
        String plistName = mPlanList.getName();

        String strName = plistName;
        // An empty name gives a title built from the no-name label instead of a blank.
        if (strName.length() == 0) {
            strName = mBundle.getString("common.label.noname");
        }
        Object[] values = { strName };
        setTitle(MessageFormat.format(mBundle.getString("planlist.title"), values));

        
        mName.setText(plistName);
        mDescription.setText(mPlanList.getDescription());
        mNameLabel.setText(mPlanList.getType());
        // Selecting a combo item fires the type listener, which writes the selected text back into
        // mPlanList and the label.
        mTypeCombo.setSelectedItem(mPlanList.getType());
        // setting type
        String type = null;
        // Existing lists keep their stored type; new ones get the "new" type label from the
        // bundle, which loadTypes always puts in the combo.
        if (isExisting) {
            type = mPlanList.getType();
        } else {
            type = mBundle.getString("planlist.type.new");
            mPlanList.setType(type);
        }
        mNameLabel.setText(type);
        mTypeCombo.setSelectedItem(type);
        // setting status
        String status = null;
        // Status code 1 means active; any other code on an existing list shows as inactive, while
        // a new list is forced to 1.
        if (isExisting  && mPlanList.getStatus() != 1) {
            status = getInactiveString();
        } else {
            status = getActiveString();
            if (!isExisting) {
                mPlanList.setStatus(1);
            }
        }
        mStatusCombo.setSelectedItem(status);
        // Selected plans must be loaded first, because loadAvailablePlans subtracts them from the
        // full plan name set.
        loadSelectedPlans();
        loadAvailablePlans();
        // Runs after all loading steps, so a new list starts dirty and an existing copy starts
        // clean; the OK handler fires an event only when the list is dirty.
        mPlanList.setDirty(mPlanList.isNew());
    }

    /**
     * Resets all the widgets and state of this dialog.
     */
    @Override
    public void recycle() {
        // Name and description text are not cleared here; setData overwrites them.
        setTitle("");
        // Clear the data array lists
        mSelectedData.clear();
        mAvailableData.clear();
        // Both move buttons stay disabled until a selection in the matching list enables them.
        mButtonAdd.setEnabled(false);
        mButtonRemove.setEnabled(false);
        mPlanListChanged = false;
        mOriginalPlanList = null;
    }

    public boolean hasNameChanged() {
        return mNameFieldListener.getChangeState();
    }

    public boolean hasDescriptionChanged() {
        return mDescriptionAreaListener.getChangeState();
    }

    public boolean hasPlanListMemberChanged() {
        return mPlanListChanged;
    }

    /**
     * Clears the PlanListMember entries and adds the new list that 
     * has been created in the dialog.
     */
    public void performPlanListMemberChange() {
        // Remove all the previous members
        mPlanList.removeAllMembers();
        // Add the new members to the PlanList
        int size = mSelectedData.size();
        // Members are rebuilt from names alone, one new PlanListMember per selected name, in
        // sorted order.
        for (int i = 0; i < size; i++) {
            String planName = (String) mSelectedData.get(i);
            PlanListMember planlistmem = new PlanListMember();
            planlistmem.setName(planName);
            mPlanList.addMember(planlistmem);
        }
    }

    /**
     * Expects a selection in the available list, which is the only state in which the Add button
     * is enabled. Example: available [A, B, C] with B at index 1 selected gives selected [B] and
     * available [A, C].
     */
    public void performAddAction() {
        int index = mAvailableList.getSelectedIndex();
        String val = (String) mAvailableList.getSelectedValue();
        mSelectedData.add(val);
        mAvailableData.remove(index);
        // Sorting both lists keeps them alphabetical, so the widget order continues to match the
        // ArrayList order.
        Collections.sort(mAvailableData);
        Collections.sort(mSelectedData);
        // Update the widgets
        mAvailableList.setListData(mAvailableData.toArray());
        mSelectedList.setListData(mSelectedData.toArray());
        // Clearing the selection fires the list selection listener with index -1, which disables
        // Add again.
        mAvailableList.clearSelection();
        // Plan list changed detection
        mPlanListChanged = true;
    }

    /**
     * Mirror of performAddAction; it expects a selection in the selected list, the only state in
     * which Remove is enabled.
     */
    public void performRemoveAction() {
        int index = mSelectedList.getSelectedIndex();
        String val = (String) mSelectedList.getSelectedValue();
        mAvailableData.add(val);
        mSelectedData.remove(index);
        Collections.sort(mAvailableData);
        Collections.sort(mSelectedData);
        // Update the widgets
        mAvailableList.setListData(mAvailableData.toArray());
        mSelectedList.setListData(mSelectedData.toArray());
        // The cleared selection disables the Remove button through its selection listener.
        mSelectedList.clearSelection();
        // Plan list changed detection
        mPlanListChanged = true;
    }

    private void loadSelectedPlans() {
        PlanListMember pmem;// Member of this plan list
        int count = mPlanList.getMembersCount();
        for (int i = 0; i < count; i++) {
            pmem = mPlanList.getMemberAt(i);
            mSelectedData.add(pmem.getName());
        }
        Collections.sort(mSelectedData);
        mSelectedList.setListData(mSelectedData.toArray());
    }

    private String getActiveString() {
        return mActiveString;
    }

    private String getInactiveString() {
        return mInactiveString;
    }

    private void loadAvailablePlans() {
        // Starts from every plan name known to PricingCenter and drops the names already in
        // mSelectedData.
        Set c = PricingCenter.getInstance().getPlanNameSet();
        c.removeAll(mSelectedData);
        String val;
        for(Iterator it = c.iterator();it.hasNext();){
            val = (String)it.next();
            mAvailableData.add(val);
        }
        Collections.sort(mAvailableData);
        mAvailableList.setListData(mAvailableData.toArray());
    }

    /**
     * The combo always offers the add-on and new labels first, then every non-empty type found in
     * both snapshot trees.
     */
    private void loadTypes() {
        // plan types
        typesDefaultComboBoxModel = new DefaultComboBoxModel();
        typesDefaultComboBoxModel.addElement(mBundle.getString("planlist.type.addon"));
        typesDefaultComboBoxModel.addElement(mBundle.getString("planlist.type.new"));
        PricingCenter xpac = PricingCenter.getInstance();
        ListTreeView ltv = xpac.getActiveTreeView();
        // Getting types from active snapshot
        Iterator it = xpac.getActiveSnapshotTree().getPlanListIterator();
        addTypesToComboBoxModel(it);
        it = ltv.getSnapTree().getPlanListIterator();
        addTypesToComboBoxModel(it);
        mTypeCombo.setModel(typesDefaultComboBoxModel);
    }

    private void addTypesToComboBoxModel(Iterator it){
        PlanList  plist = null;
        String type;
        while (it.hasNext()) {
            plist = (PlanList)it.next();
            type = plist.getType();
            // Null or empty types are skipped so the combo has no blank entries.
            if (type != null && type.length() > 0) {
                if (!hasDuplicateElement(type)) {
                    typesDefaultComboBoxModel.addElement(type);
                }
            }
        }
    }

    /**
     * Returns true if the string already exist in the model
     * else returns false
     */
    private boolean hasDuplicateElement(String str) {
        // A linear scan with equals, so the match is case-sensitive: "Addon" and "addon" would
        // both be kept.
        int count = typesDefaultComboBoxModel.getSize();
        for (int index = 0; index < count; index++) {
            String elm = (String) typesDefaultComboBoxModel.getElementAt(index);
            if (str.equals(elm)) {
                return true;
            }
        }
        return false;
    }

    private void loadStatus() {
        // Active is the first item, so the status combo shows Active until setData selects another
        // item.
        Object[] values = {getActiveString(), getInactiveString()};
        mStatusCombo = new JComboBox(values);
    }

    /**
     * Copies only the changes reported by the key listeners and the move flag, so untouched fields
     * keep the plan list's values.
     */
    private void updateBusinessObject() {
        if (hasNameChanged()) {
            mPlanList.setName(mName.getText());
        }
        if (hasDescriptionChanged()) {
            mPlanList.setDescription(mDescription.getText());
        }
        if (hasPlanListMemberChanged()) {
            performPlanListMemberChange();
        }
    }
    
    
    /**
     * Called by the constructors
     */
    private void initDialog() {
        // The status labels must be read before loadStatus, because they become the status combo's
        // items.
        mBundle = PricingCenter.getInstance().getResourceBundle();
        mActiveString = mBundle.getString("planlist.status.active");
        mInactiveString = mBundle.getString("planlist.status.inactive");
        mTypeCombo = new JComboBox();
        // Editable, so the user may type a type that is not in the list; validation reads the
        // typed value through getSelectedItem.
        mTypeCombo.setEditable(true);
        loadStatus();
        createPlanListDialog(); // The status combo must exist before the dialog panel is built.
        // Listener for button 1: if the name is valid, it commits the edits, fires an event only
        // when the plan list is dirty, and then hides the dialog.
        setButtonListener(1, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                if (isValidName()) {
                    updateBusinessObject();
                    if (mOriginalPlanList != null) {
                        if (mPlanList.isDirty()) {
                            fireObjectCloned(mPlanList);
                        }
                    } else {
                        if (mPlanList.isDirty()) {
                            fireObjectChanged(mPlanList);
                        }
                    }
                    // An invalid name leaves the dialog open, with the error already shown and
                    // focus back on the name field.
                    setVisible(false);
                }
            }
        });
        // Listener for button 2: it fires the cancel event and hides the dialog without writing
        // any edits.
        setButtonListener(2, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fireCancelSelected();
                setVisible(false);
            }
        });
    }

    private boolean isValidName() {
        String newName = mName.getText().trim();
        // Check for blank name
        if (newName.length() == 0) {
            PricingCenterUtils.showErrorDialog(PlanListDialog.this, 
            	mBundle.getString("planlist.err.blankname"));
            mName.requestFocusInWindow();
            return false;
        }
        // Check if the newName has changed. If not, return true.
        if (newName.equals(mPlanList.getName())) {
            return true;
        }
        Iterator it = PricingCenter.getInstance().getActiveTreeView().getSnapTree().getPlanListIterator();
        PlanList plist;
        while (it.hasNext()) {
            plist = (PlanList) it.next();
            // A duplicate needs both the same name and the same type as the selected type in the
            // combo; the same name with a different type is allowed.
            if (plist.getName().equals(newName) && plist.getType().equals(mTypeCombo.getSelectedItem())) {
                PricingCenterUtils.showErrorDialog(PlanListDialog.this, 
                                mBundle.getString("planlist.err.duplicatename"));
                mName.requestFocusInWindow();
                return false;
            }
        }// checking dupliate in snapshot
        String type = mTypeCombo.getSelectedItem().toString();
        boolean exist = PricingCenter.getInstance().getActiveTreeView().getDocument()
                .isPlanListNameInSnapshot(newName,type);
        // A name and type already present in the snapshot document need the user's confirmation to
        // overwrite.
        if(exist){
            int userChoice = PricingCenterUtils.showConfirmDialog(PlanListDialog.this, 
                                    mBundle.getString("planlist.err.overwriteexisting"));
            // Only an explicit No keeps the dialog open; any other answer accepts the name.
            if(userChoice == JOptionPane.NO_OPTION){
                mName.requestFocusInWindow();
                return false; //keep on dialog
            }
        }
        return true;
    }

    private void createPlanListDialog() {
        // Rows used: 0 for the name and type label, 1 to 2 for the description, 3 for the type, 4
        // for the status and 5 for the member panel.
        int row = 0;
        JPanel panelMain = new JPanel(new GridBagLayout());
        panelMain.setBorder(new EmptyBorder(new Insets(5, 5, 5, 5)));
        // One constraints object is reused for every cell, so each cell must reset any field that
        // an earlier cell changed.
        GridBagConstraints gbc = new GridBagConstraints();
        JLabel label;
        Dimension dim_s = new Dimension(240, 20);
        Dimension dim_l = new Dimension(240, 80);
        EmptyBorder border_s = new EmptyBorder(new Insets(0, 0, 0, 15));
        EmptyBorder border_l = new EmptyBorder(new Insets(0, 15, 0, 10));
        gbc.insets = new Insets(2,2,2,2);
        /* Add the dialog label and value widgets */
        // Plan name
        label = new JLabel(mBundle.getString("planlist.lbl.name"));
        gbc.gridx      = 0;
        gbc.gridy      = 0 + row;
        gbc.gridwidth  = 2;
        gbc.anchor     = GridBagConstraints.EAST;
        label.setBorder(border_l);
        panelMain.add(label, gbc);
        mName = new JTextField();
        mName.setPreferredSize(dim_s);
        gbc.gridx      = 2;
        gbc.weightx    = 1.0;
        gbc.gridwidth  = 3;
        gbc.fill       = GridBagConstraints.HORIZONTAL;
        panelMain.add(mName, gbc);
        // The listener records whether the name was edited by key input; updateBusinessObject
        // copies the name only when it reports a change.
        mName.addKeyListener(mNameFieldListener = new TextComponentListener());
        // Shows the current type next to the name field; the type combo listener keeps it up to
        // date.
        mNameLabel = new JLabel();
        gbc.anchor     = GridBagConstraints.WEST;
        gbc.gridx      = 5;
        gbc.gridwidth  = 2;
        gbc.weightx = 0.0;
        gbc.weighty    = 0.0;
        gbc.fill       = GridBagConstraints.NONE;
        mNameLabel.setBorder(border_s);
        panelMain.add(mNameLabel, gbc);
        row++;
        // Plan description
        label = new JLabel(mBundle.getString("planlist.lbl.description"));
        label.setBorder(border_l);
        gbc.gridx      = 0;
        gbc.gridy      = 0 + row;
        gbc.gridwidth  = 2;
        gbc.weightx    = 0.0;
        gbc.weighty    = 0.0;
        gbc.fill       = GridBagConstraints.NONE;
        gbc.anchor     = GridBagConstraints.EAST;
        panelMain.add(label, gbc);
        mDescription = new JTextArea();
        // Create an JScrollPane for Plan description
        JScrollPane pane = new JScrollPane(mDescription);
        pane.setPreferredSize(dim_l);
        gbc.gridx      = 2;
        gbc.weightx    = 1.0;
        gbc.weighty    = 1.0;
        gbc.gridwidth  = 4;
        // The description spans two rows, which is why row advances by two and the type row resets
        // gridheight to 1.
        gbc.gridheight = 2;
        gbc.fill       = GridBagConstraints.BOTH;
        panelMain.add(pane, gbc);
        mDescription.setWrapStyleWord(true);
        mDescription.setLineWrap(true);
        mDescription.addKeyListener(mDescriptionAreaListener = new TextComponentListener());
        row += 2;
        // Plan type
        label = new JLabel(mBundle.getString("planlist.lbl.type"));
        gbc.gridx      = 0;
        gbc.gridy      = 0 + row;
        gbc.weightx    = 0.0;
        gbc.weighty    = 0.0;
        gbc.gridwidth  = 2;
        gbc.gridheight = 1;
        gbc.anchor     = GridBagConstraints.EAST;
        gbc.fill       = GridBagConstraints.NONE;
        label.setBorder(border_l);
        panelMain.add(label, gbc);
        gbc.gridx      = 2;
        gbc.weightx    = 1.0;
        gbc.weighty    = 0.0;
        gbc.gridwidth  = 4;
        gbc.gridheight = 1;
        gbc.fill       = GridBagConstraints.HORIZONTAL;
        panelMain.add(mTypeCombo, gbc);
        // Each type change updates both the label beside the name and the plan list's type at
        // once, before the dialog is confirmed.
        mTypeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ev) {
                mNameLabel.setText(mTypeCombo.getSelectedItem().toString());
                JComboBox cbx = (JComboBox) ev.getSource();
                mPlanList.setType((String) cbx.getSelectedItem());
            }
        });
        // Plan Status
        row++;
        label = new JLabel(mBundle.getString("planlist.lbl.status"));
        label.setBorder(border_l);
        gbc.gridx      = 0;
        gbc.gridy      = 0 + row;
        gbc.weightx    = 0.0;
        gbc.weighty    = 0.0;
        gbc.gridwidth  = 2;
        gbc.anchor     = GridBagConstraints.EAST;
        gbc.fill       = GridBagConstraints.NONE;
        panelMain.add(label, gbc);
        gbc.gridx = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panelMain.add(mStatusCombo, gbc);
        mStatusCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent ev) {
                JComboBox cbx = (JComboBox) ev.getSource();
                String obj = (String) cbx.getSelectedItem();
                // Maps the active label to code 1 and the inactive label to code 2; any other text
                // leaves the status as it is.
                if (obj.equals(mActiveString)) {
                    mPlanList.setStatus(1);
                } else if (obj.equals(mInactiveString)) {
                    mPlanList.setStatus(2);
                }
                
            }
        });
        row++;
        JPanel panBottom = createBottomPanel();
        gbc.gridx = 0;
        gbc.gridy = row;
        // Spans all seven columns, 0 to 6, used by the rows above.
        gbc.gridwidth = 7;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        panelMain.add(panBottom, gbc);
        setMainPanel(panelMain);
    }

    /**
     * Creates the panel with the selected and available plan lists.
     */
    private JPanel createBottomPanel() {
        // Layout: the selected list in columns 0 to 2, the Add and Remove buttons in column 3, and
        // the available list in columns 4 to 6.
        GridBagConstraints gbc = new GridBagConstraints();
        JPanel pan = new JPanel();
        pan.setLayout(new GridBagLayout());
        gbc.insets = new Insets(2,2,2,2);
        JLabel label = new JLabel(mBundle.getString("planlist.lbl.selectedplans"));
        gbc.gridx      = 0;
        gbc.gridy      = 1;
        gbc.weightx    = 0.0;
        gbc.weighty    = 0.0;
        gbc.gridwidth  = 4;
        gbc.anchor     = GridBagConstraints.WEST;
        gbc.fill       = GridBagConstraints.NONE;
        pan.add(label, gbc);
        label = new JLabel(mBundle.getString("planlist.lbl.availableplans"));
        gbc.gridx      = 4;
        gbc.gridy      = 1;
        gbc.weightx    = 0.0;
        gbc.weighty    = 0.0;
        gbc.gridwidth  = 3;
        gbc.anchor     = GridBagConstraints.WEST;
        gbc.fill       = GridBagConstraints.NONE;
        pan.add(label, gbc);
        mSelectedList = new JList();
        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(mSelectedList);
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(new Dimension(200, 150));
        // Single selection matches the move methods, which move exactly one name per click.
        mSelectedList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        gbc.gridx      = 0;
        gbc.gridy      = 2;
        gbc.weightx    = 1.0;
        gbc.weighty    = 1.0;
        gbc.gridwidth  = 3;
        gbc.gridheight = 6;
        gbc.anchor     = GridBagConstraints.WEST;
        gbc.fill       = GridBagConstraints.BOTH;
        pan.add(scrollPane, gbc);
        JPanel side_pan = createButtonPanel();
        gbc.gridx     = 3;
        gbc.gridy     = 2;
        gbc.weightx   = 0.0;
        gbc.weighty   = 0.0;
        gbc.gridwidth = 1;
        gbc.gridheight = 6;
        gbc.fill       = GridBagConstraints.NONE;
        gbc.anchor     = GridBagConstraints.CENTER;
        pan.add(side_pan, gbc);
        mAvailableList = new JList();
        JScrollPane scrollPane1 = new JScrollPane();
        scrollPane1.getViewport().add(mAvailableList);
        scrollPane1.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane1.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane1.setPreferredSize(new Dimension(200, 150));
        mAvailableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        gbc.gridx      = 4;
        gbc.gridy      = 2;
        gbc.weightx    = 1.0;
        gbc.weighty    = 1.0;
        gbc.gridwidth  = 3;
        gbc.gridheight = 6;
        gbc.anchor     = GridBagConstraints.EAST;
        gbc.fill       = GridBagConstraints.BOTH;
        pan.add(scrollPane1, gbc);
        
        /* Add Listeners for updating the buttons based on list selections */
        mSelectedList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent lse) {
                if (mSelectedList.getSelectedIndex() == -1) {
                    mButtonRemove.setEnabled(false);
                }
                else {
                    mButtonRemove.setEnabled(true);
                }
            }
        });
        mAvailableList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent lse) {
                if (mAvailableList.getSelectedIndex() == -1) {
                    mButtonAdd.setEnabled(false);
                }
                else {
                    mButtonAdd.setEnabled(true);
                }
            }
        });
        return pan;
    }

    /**
     * Add is placed above Remove; the bottom inset of 7 spaces them apart.
     */
    private JPanel createButtonPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx      = 0;
        gbc.gridy      = 0;
        gbc.gridwidth  = 1;
        gbc.gridheight = 1;
        gbc.fill       = GridBagConstraints.HORIZONTAL;
        gbc.anchor     = GridBagConstraints.CENTER;
        gbc.weightx = 1.0;
        gbc.weighty    = 0.0;
        gbc.insets     = new Insets(0, 0, 7, 0);
        mButtonAdd = new JButton(mBundle.getString("planlist.btn.add"));
        panel.add(mButtonAdd, gbc);
        gbc.gridy      = 1;
        mButtonRemove = new JButton(mBundle.getString("planlist.btn.remove"));
        panel.add(mButtonRemove, gbc);

// Listeners for the remove and add buttons
        mButtonAdd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                performAddAction();
            }
        });
        mButtonRemove.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                performRemoveAction();
            }
        });
        return panel;
    }
}
