/*
 * Edits the deal of a single plan service. setData loads the deals whose permitted value fits the
 * service name into a single-selection list and preselects the current deal, and the selection
 * listener writes the chosen name back into the PlanService. With well_be_separated, edits go to a
 * new PlanService while the passed one is kept, and OK then reports through fireObjectCloned
 * instead of fireObjectChanged. OK reports only dirty data, Cancel only fires the cancel event,
 * and both hide the dialog so it can be reused.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pricing.Deal;
import com.portal.pricing.PlanService;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog for choosing the deal assigned to a plan service.
 */
public class EditServiceDealDialog extends PricingCenterDialog {
    private ResourceBundle mBundle;
    /**
     * The PlanService being edited; with separation it is the new object, not the one passed to
     * setData.
     */
    private PlanService mData;
    /**
     * Non-null only while editing a separated object; OK uses this to choose between the cloned
     * and changed events.
     */
    private PlanService mOriginalData;
    private JDialog mParent;
    private JLabel lblDealService;
    private JList mlstServDeal;
    private String servName;
    private int index = 0;
    /**
     * Deal names shown in the list with the empty-deal text first; rebuilt by loadDeals and
     * searched by setDealName.
     */
    private ArrayList list;

    /**
        Constructor when called from base dialog.
     */
    public EditServiceDealDialog(Dialog parent) {
        this(parent, null);
    }

    public EditServiceDealDialog(Dialog parent, String name) {
        super(parent, name);
        initDialog();
        pack();
    }

    /**
     * Forgetting the previous original means a dialog reused for a non-separated edit fires a
     * change rather than a clone.
     */
    public void recycle() {
        mlstServDeal.clearSelection();
        // clean buffer
        mOriginalData = null;
        // OK should be disabled.
        setOkButtonEnable(false);
    }

    public void setData(Object object, boolean well_be_separated) {
        // Anything other than a PlanService is ignored, leaving the dialog's previous state
        // untouched.
        if ((object == null) || (object instanceof PlanService == false)) {
            return;
        }

        recycle();

        mData = (PlanService)object;
        servName = mData.getServiceName();

        if (well_be_separated) {
            // From here on edits go to the new object, and the non-null mOriginalData makes OK
            // fire a clone event.
            PlanService planServ = new PlanService();
            planServ.populate(mData);
            mOriginalData = mData;
            mData = planServ;
        }

        // A new service has its existing deal name preselected; with none it is marked dirty so OK
        // reports it even if nothing is chosen.
        if (mData.isNew()) {
            loadDeals();
            if ((mData.getDealName() != null) &&
                (mData.getDealName() != "")) {
                String dealName = mData.getDealName();
                setDealName(dealName);
            }
            else
                mData.setDirty(true);
        } 
        else {
            String dealName = mData.getDealName();
            // Only existing services get the header text with the service name appended.
            lblDealService.setText(mBundle.getString("servicedeal.deal.lbl") +
                                   servName.trim());
            loadDeals();
            // This field can be empty
            if (dealName.length() == 0)
                dealName = mBundle.getString("plan.emptydeal");

            setDealName(dealName.trim());
            // Set after setDealName, which clears the dirty flag, so OK always reports an existing
            // service.
            mData.setDirty(true);
        }
    }

    private void initDialog() {
        mBundle = PricingCenter.getInstance().getResourceBundle();
        // Set Title
        setTitle(mBundle.getString("servicedeal.edit.lbl"));

        // Set main panel
        JPanel mainPanel = new JPanel(new GridBagLayout());

        mainPanel.setBorder(new EmptyBorder(new Insets(5, 5, 0, 5)));

        GridBagConstraints gbc = new GridBagConstraints();

        // Set Insets
        Insets insets = new Insets(5, 5, 10, 5);
        new EmptyBorder(new Insets(0, 0, 10, 5));

        JPanel noteDescPanel = new JPanel(new GridBagLayout());

        noteDescPanel.setBorder(new EmptyBorder(new Insets(5, 5, 0, 5)));
        gbc.insets = insets;

        // Note label
        JLabel lblNoteDesc = new JLabel(mBundle.getString("servicedeal.note.lbl"));

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        noteDescPanel.add(lblNoteDesc);
        noteDescPanel.setBackground(new Color(255, 255, 255));
        mainPanel.add(noteDescPanel, gbc);

        lblDealService = new JLabel(mBundle.getString("servicedeal.deal.lbl"));
        gbc.insets = insets;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        PSectionHeader header = new PSectionHeader();
        header.setLayout(new BorderLayout());
        header.setHeaderLabel(lblDealService);
        header.add(lblDealService, BorderLayout.WEST);
        mainPanel.add(header, gbc);

        gbc.insets = insets;
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        mlstServDeal = new JList();
        mlstServDeal.setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);

        JScrollPane spDeal = new JScrollPane();
        spDeal.getViewport().add(mlstServDeal);
        spDeal.setHorizontalScrollBarPolicy(
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        spDeal.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        mainPanel.add(spDeal, gbc);

        // ok should be disabled.
        setOkButtonEnable(false);
        final String noService = mBundle.getString(
                "plan.emptydeal");

        mlstServDeal.addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    String deal = (String)mlstServDeal.getSelectedValue();

                    // An entry equal to the plan.emptydeal text, the list's first entry, clears
                    // the deal name and keeps OK disabled. Any other entry is stored and enables
                    // OK.
                    // Selections made by setDealName also pass through here.
                    if (!noService.equals(deal)) {
                        // The name is read from the model at the lead selection index, the entry
                        // just selected.
                        mData.setDealName((String)mlstServDeal.getModel()
                                                    .getElementAt(mlstServDeal.getLeadSelectionIndex()));
                        setOkButtonEnable(true);
                    } else {
                        mData.setDealName("");

                        // Ok should be disabled
                        setOkButtonEnable(false);
                    }
                }
            });

        // setup MainPanel
        setMainPanel(mainPanel);

        // Don't fire OK flag unless mData is dirty.
        setButtonListener(1,
                          new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Clean data just hides the dialog without firing any event.
                    if (mData.isDirty()) {
                        if (mOriginalData != null) {
                            fireObjectCloned(mData);
                        } else {
                            fireObjectChanged(mData);
                        }
                    }

                    // Hidden rather than disposed, so the same dialog can be filled again through
                    // setData.
                    EditServiceDealDialog.this.setVisible(false);
                }
            });

        // Override Cancel Button so that it would not fire OK event.
        setButtonListener(2,
                          new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    fireCancelSelected();

                    EditServiceDealDialog.this.setVisible(false);
                }
            });
    }

    private void loadDeals() {
        // Get all deals
        list = new ArrayList();
        String _ServiceName;

        for (Iterator it = PricingCenter.getInstance().getDealSet().iterator();
                        it.hasNext();) {
            Deal deal = (Deal)it.next();
            _ServiceName = deal.getName();
            String _ServiceType = deal.getPermitted();
            // List the deal if it permits any service, or if this service
            // name starts with the permitted value.
            if ((_ServiceType.length() == 0) ||
                (servName.trim().startsWith(_ServiceType) == true)) {
                list.add(_ServiceName);
            }
        }

        // Sorted before the empty-deal text is inserted so that entry always stays at index 0.
        Collections.sort(list);
        list.add(0, mBundle.getString("plan.emptydeal"));
        // Replaces the list contents, which also drops any current selection.
        mlstServDeal.setListData(list.toArray());        
    }

    public PlanService getData() {
        return mData;
    }

    /**
       Selects the given deal in the list and stores it in the data.
     */
    private void setDealName(String dealName) {
        // An empty name maps to the empty-deal entry so that entry gets selected in the list.
        if (dealName.length() == 0)
            dealName = mBundle.getString("plan.emptydeal");

        if (list.contains(dealName)) {
            index = list.indexOf(dealName);
        }

        // When the name is in the list, selecting it runs the selection listener, which sets the
        // OK button from the chosen entry; the store below then overrides the name the listener
        // wrote.
        mlstServDeal.setSelectedValue(dealName, true);
        mlstServDeal.requestFocus();
        // The given name is stored even when it is not in the list, the empty-deal entry as an
        // empty name, and the data counts as unchanged afterwards.
        mData.setDealName(dealName.equals(mBundle.getString("plan.emptydeal")) ? "" : dealName);
        mData.setDirty(false);
    }
}
