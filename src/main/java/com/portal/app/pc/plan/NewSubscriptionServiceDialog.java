/*
 * Lets the user assemble a subscription service for a plan from the service types in the active
 * document's bucket, using a split pane with an available-services table on the left and a
 * subscription table on the right. setData loads a PlanService, optionally working on a populated
 * copy while keeping the original for edit mode, and fills both tables. The add and remove buttons
 * then move service types between the tables while updating the PlanService and the shared lists
 * subscriptionList, mServicelist and memberServices. Row 0 of the subscription table holds the
 * subscription service and later rows, prefixed with four spaces, hold member services. The OK
 * button listener publishes the result through fireObjectCloned when editing or fireObjectChanged
 * when creating, then clears the tables; recycle resets the dialog for reuse.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanService;
import com.portal.pricing.ServiceDeal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.DefaultListSelectionModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;

public class NewSubscriptionServiceDialog extends PricingCenterDialog
{
    /**
     * Left table of service types that can still be added; its model is a ServicesTableModel
     * holding one single-cell row per type.
     */
    private JTable mServicesTable;
    /**
     * Right table whose row 0 is the subscription service and whose later rows are indented member
     * services; cell colours come from SubscriptionServiceCellRenderer.
     */
    private JTable mSubscriptionTable;
    private JButton mAddBtn;
    private JButton mRemoveBtn;

    /**
     * Static, so the icons are shared by every instance and are reloaded from the bundle each time
     * a dialog is constructed.
     */
    private static Icon sRemoveActiveIcon;
    private static Icon sAddActiveIcon;

    private JPanel mAvailableDescr;

    /**
     * The PlanService being edited; in copy mode it is the populated copy, so changes stay off the
     * original until the OK listener fires.
     */
    private PlanService mData;
    /**
     * Non-null only in copy (edit) mode; the renderer, the remove-button enabling and the OK
     * listener all branch on it, and recycle sets it back to null.
     */
    private PlanService mOriginalPlanService;

    /**
     * Member PlanService objects read from mData in setData; the remove listener matches the
     * selected row's trimmed text against their service types.
     */
    private ArrayList SerGrpMemberServ = null;
    /**
     * Service type names currently shown in the subscription table, with the subscription service
     * first; rebuilt on every setData.
     */
    private ArrayList memberServices = null;

    private ServicesTableModel model = null;

    private SubscriptionModel subscriptionmodel = null;

    private List servicelist = null;

    private Object subscriptionObj = null;

    /**
     * Member service types already added, used by the add listener to refuse a second copy of the
     * same member; cleared by recycle and by the OK listener.
     */
    private ArrayList mServicelist =new ArrayList();

    /**
     * All bucket service types except the subscription service; member services stay in it, so
     * they remain selectable on the left after being added.
     */
    private ArrayList subscriptionList = null;


    ResourceBundle mBundle = null;

    /**
     * Set by the remove button so that, in edit mode, the OK listener asks for confirmation before
     * publishing the changes.
     */
    boolean removeMemberServiceFlag = false;

    public NewSubscriptionServiceDialog(JFrame f)
    {
        super(f);

        mBundle = PricingCenter.getInstance().getResourceBundle();
        setTitle(mBundle.getString("newsubscription.new.title"));

        // Both icon keys are looked up in the bundle, so a missing key fails the constructor
        // before init builds any component.
        sRemoveActiveIcon = new ImageIcon(PFCImage.getImage(NewSubscriptionServiceDialog.class,
                                                             mBundle.getString("newsubscription.backactive.icon")));

        sAddActiveIcon = new ImageIcon(PFCImage.getImage(NewSubscriptionServiceDialog.class,
                                                          mBundle.getString("newsubscription.nextactive.icon")));

        // init must run before pack so the content pane is complete when sizes are computed; pack
        // also triggers addNotify, which applies the 25x25 button sizes.
        init();
        pack();
    }

    /**
     * Puts the dialog back into new mode: title, flag, both buttons disabled, both tables and
     * mServicelist emptied; mData itself is left untouched until setData replaces it.
     */
    public void recycle()
    {
        mOriginalPlanService = null;
        setTitle(mBundle.getString("newsubscription.new.title"));
        removeMemberServiceFlag = false;
        mAddBtn.setEnabled(false);
        mRemoveBtn.setEnabled(false);
        ServicesTableModel table = (ServicesTableModel)(mServicesTable.getModel());
        table.removeAllRows();

        mServicelist.clear();
        subscriptionmodel.removeAllRows();
    }

    private void init()
    {
        createSplitPane();
    }

    /**
     * Anything other than a PlanService is ignored without resetting the dialog; otherwise the
     * dialog is recycled before the new data is loaded, so no rows survive from the previous call.
     */
    public void setData(Object obj, boolean copy)
    {
        if(obj == null || !(obj instanceof PlanService))
        {
            return;
        }
        recycle();

        mData = (PlanService)obj;

        // In copy mode, edits go to a fresh PlanService populated from the argument, and the
        // argument is kept as mOriginalPlanService for the edit-mode branches.
        if(copy == true)
        {
            PlanService newPlanService = new PlanService();

            newPlanService.populate(mData);
            mOriginalPlanService = mData;

            mData = newPlanService;
            setTitle(mBundle.getString("plan.edit.subscriptionService"));

        }
        memberServices = new ArrayList();
        // Must precede the edit branch below, because it replaces subscriptionList with the full
        // bucket list that the existing service type is then removed from.
        loadServices(); /* load available subscription services. */
        SerGrpMemberServ = mData.getSerGrpMemberServices();

        String servicetype = null;

        // A new PlanService with no service type is marked dirty so that the OK listener still
        // runs, while its subscription table stays empty.
        if(mData.isNew())
        {
            if(mData.getServiceType()!= null && !"".equals(mData.getServiceType()))
            {
                servicetype = mData.getServiceType();
            }else
            {
                mData.setDirty(true);
            }
        }else
        {
            // Existing data fills memberServices as the subscription type followed by each member
            // type, e.g. "/service/a", "/service/b" becomes row 0 "/service/a" and row 1 "
            // /service/b".
            servicetype = mData.getServiceType();
            memberServices.add(servicetype);
            for(int i=0; i<mData.getSerGrpMemberServices().size(); i++)
            {
                PlanService memberserService = (PlanService)mData.getSerGrpMemberServices().get(i);
                memberServices.add(memberserService.getServiceType());
                mServicelist.add(memberserService.getServiceType());
            }
            subscriptionmodel.setData(memberServices);
            // Removing the subscription type from the available list keeps it from being added
            // again, while member types stay listed.
            subscriptionList.remove(servicetype);
        }
        // Runs in every branch, so the available table always reflects subscriptionList after
        // loading.
        model.setData(subscriptionList);
    }

    /**
     * Button sizes are set only once the dialog is made displayable, which pack in the constructor
     * triggers.
     */
    public void addNotify()
    {
        super.addNotify();
        setButtonSize();
    }

    /**
     * Builds the whole content: an explanatory label on row 0 and, on row 1, a split pane with the
     * available table on the left and the button column plus subscription table on the right; it
     * also installs the remove and OK listeners.
     */
    private void createSplitPane()
    {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        Insets insets = new Insets(0,0,0,0);
        // c.insets and insets are the same object, so the code changes padding through either
        // name; GridBagLayout clones the constraints on each add, which is what allows one
        // constraints object to be reused for every component.
        c.insets = insets;

        MultiLineLabel ml = new MultiLineLabel(mBundle.getString("newsubscription.label.multiline"));
        PricingCenterUtils.makeBackgroundLighter(ml);
        ml.setBorder(new EmptyBorder(new Insets(5,15,5,15)));

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        insets.top = 5;
        insets.left = 5;
        insets.bottom = 5;
        insets.right = 5;
        p.add(ml,c);

        getContentPane().add(p,
                             BorderLayout.CENTER);
        JPanel p1 = new JPanel();
        p1.setLayout(new GridBagLayout());
        JPanel p2 = new JPanel();
        p2.setLayout(new GridBagLayout());
        JPanel p3 = new JPanel();
        p3.setLayout(new GridBagLayout());
        mAddBtn = createAddBtn();

        // Resize weight 0.5 shares extra width equally between both sides, while the divider
        // starts at 225 pixels (set near the end of this method).
        JSplitPane splitpane = new JSplitPane();
        splitpane.setResizeWeight(0.5);

        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        c.insets.top = 10;
        c.insets.left = 10;
        c.insets.bottom = 10;
        c.insets.right = 10;
        p.add(splitpane,c);

        splitpane.add(p1, JSplitPane.LEFT);
        splitpane.add(p2, JSplitPane.RIGHT);

        // Services section
        PSectionHeader header1 = new PSectionHeader();
        header1.setLayout(new GridBagLayout());
        JLabel AvailableLabel = new JLabel(mBundle.getString("newsubscription.label.service"));

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        insets.top = 0;
        insets.left = 5;
        insets.bottom = 2;
        insets.right = 0;
        header1.add(AvailableLabel, c);
        header1.setHeaderLabel(AvailableLabel);

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        insets.top = 5;
        insets.left = 5;
        insets.bottom = 5;
        insets.right = 5;
        p1.add(header1, c);



        createServicesTable();

        JScrollPane scrollPane = new JScrollPane(mServicesTable);
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.BOTH;
        insets.top = 0;
        insets.left = 5;
        insets.bottom = 0;
        insets.right = 5;
        p1.add(scrollPane, c);

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        // A gridheight of 0 is GridBagConstraints.REMAINDER, so the button panel occupies column 0
        // of the right pane through its last row, beside the header and table in column 1.
        c.gridheight = 0;
        c.weightx = 0;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets.top = 0;
        c.insets.left = 0;
        c.insets.bottom = 0;
        c.insets.right = 0;

        p2.add(p3, c);

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets.top = 5;
        c.insets.left = 10;
        c.insets.bottom = 5;
        c.insets.right = 10;
        mAddBtn.setIcon(sAddActiveIcon);
        p3.add(mAddBtn, c);

        mRemoveBtn = new JButton();
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets.top = 5;
        c.insets.left = 10;
        c.insets.bottom = 0;
        c.insets.right = 10;
        mRemoveBtn.setIcon(sRemoveActiveIcon);

        p3.add(mRemoveBtn, c);
        // Removes the selected row of the subscription table; the branch depends on whether it is
        // the only row or a member row.
        mRemoveBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(mSubscriptionTable.getSelectedRow() < 0)
                {
                   return;
                }
                model = (ServicesTableModel)mServicesTable.getModel();
                subscriptionmodel = (SubscriptionModel)mSubscriptionTable.getModel();

                // With a single row left, the subscription service itself goes back to the
                // available side: its row list is moved to the services model, its name re-enters
                // subscriptionList and mData loses its subscription service.
                if(mSubscriptionTable.getRowCount() ==1)
                {
                    servicelist = (subscriptionmodel.getDataAt(mSubscriptionTable.getSelectedRow()));
                    subscriptionmodel.removeRow(mSubscriptionTable.getSelectedRow());

                    subscriptionList.add(servicelist.get(0));
                    model.addRow(servicelist);
                    mData.setSubscriptionService(null);//Set the subscription service to be null.

                }else if(mSubscriptionTable.getSelectedRow()!=0)
                {
                    // For a member row, every entry of SerGrpMemberServ whose trimmed type equals
                    // the trimmed cell text is dropped from mData and from both name lists;
                    // trimming strips the four-space indent the model adds.
                    Object obj = mSubscriptionTable.getValueAt(mSubscriptionTable.getSelectedRow(), 0);
                    for(int i=0; i<SerGrpMemberServ.size(); i++)
                    {
                        PlanService ps = (PlanService)SerGrpMemberServ.get(i);
                        if(((ps.getServiceType()).trim()).equals(((String)obj).trim()))
                        {
                            mData.getSerGrpMemberServices().remove(ps);
                            memberServices.remove(ps.getServiceType().trim());
                            mServicelist.remove(ps.getServiceType().trim());
                        }
                    }
                    subscriptionmodel.removeRow(mSubscriptionTable.getSelectedRow());
                }
                // These run after any branch, so even a selection that removed nothing leaves
                // mData dirty and, in edit mode, triggers the confirmation at OK.
                removeMemberServiceFlag = true;
                mData.setNew(false);
                mData.setDirty(true);

            }
        }
        );

        // Member Services section
        PSectionHeader header2 = new PSectionHeader();
        header2.setLayout(new GridBagLayout());
        JLabel SubscriptionLabel = new JLabel(mBundle.getString("newsubscription.label.subscription"));
        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        insets.top = 0;
        insets.left = 5;
        insets.bottom = 2;
        insets.right = 0;
        header2.add(SubscriptionLabel, c);
        header2.setHeaderLabel(SubscriptionLabel);

        c.gridx = 1;
        c.gridy = 1;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        insets.top = 5;
        insets.left = 5;
        insets.bottom = 5;
        insets.right = 5;
        p2.add(header2, c);
        // A placeholder row with an empty string, as for the services table; recycle and setData
        // clear it before real data is shown.
        ArrayList data = new ArrayList(0);
        data.add("");
        subscriptionmodel = new SubscriptionModel(data);

        mSubscriptionTable = new JTable(subscriptionmodel);
        mSubscriptionTable.getColumnModel().getColumn(0).setCellRenderer(
            new SubscriptionServiceCellRenderer());

        // Refreshes the model field from the services table created earlier in this method, so
        // later listeners see the same model object.
        model = (ServicesTableModel)mServicesTable.getModel();

        // In edit mode row 0, the existing subscription service, cannot enable the remove button;
        // in new mode any selected row can.
        ListSelectionModel lsm = mSubscriptionTable.getSelectionModel();
        lsm.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                int sel = mSubscriptionTable.getSelectedRow();
                if (mOriginalPlanService != null)
                {
                   mRemoveBtn.setEnabled(sel >= 1);
                }
                else
                {
                   mRemoveBtn.setEnabled(sel >= 0);
                }
            }
        });

        JScrollPane Scroll = new JScrollPane(mSubscriptionTable);
        c.gridx = 1;
        c.gridy = 2;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        insets.top = 0;
        insets.left = 5;
        insets.bottom = 0;
        insets.right = 5;
        p2.add(Scroll, c);

        splitpane.setDividerLocation(225);
        // Listener for dialog button 1 (supplied by PricingCenterDialog); it does nothing at all
        // while mData is not dirty, so the dialog then stays open.
        setButtonListener(1, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if(mData.isDirty())
                {
                    // Edit mode: the changed copy is handed on through fireObjectCloned, after a
                    // confirmation only when a member or subscription row was removed.
                    if(mOriginalPlanService != null)
                    {
                        if(removeMemberServiceFlag == true)
                        {
                            JPanel dummy = new JPanel();
                            // Any answer other than NO proceeds; answering NO leaves the dialog
                            // open with its current rows and the flag still set.
                            if(PricingCenterUtils.showConfirmDialog(dummy, mBundle.getString("newsubscription.remove.confirm")) != JOptionPane.NO_OPTION)
                            {
                                mServicelist.clear();
                                setVisible(false);
                                fireObjectCloned(mData);
                                model.removeAllRows();
                                subscriptionmodel.removeAllRows();
                                removeMemberServiceFlag = false;
                            }
                        }else
                        {
                            mServicelist.clear();
                            model.removeAllRows();
                            setVisible(false);
                            fireObjectCloned(mData);
                            subscriptionmodel.removeAllRows();
                        }
                    }else
                    {
                        // New mode: the dialog hides first, then builds the notice text by filling
                        // the bundle pattern's {0} with the localized subscription word.
                        setVisible(false);
                        Object []args = new Object[1];
                        args[0] = mBundle.getString("newsubscription.subscription");
                        MessageFormat msgFormatter = new MessageFormat("");
                        msgFormatter.applyPattern(mBundle.getString("newsubscription.new.message"));
                        String msg = msgFormatter.format(args);
                        OptionalDialog dialog = new OptionalDialog(PricingCenter.getInstance().getApplicationFrame(),
                            msg, mBundle.getString("pricingcenter.name"),
                            mBundle.getString("subservice.add.key"), 1,
                            -1);
                        // The change event and the notice are sent only when the subscription
                        // table holds at least one row; with an empty table the dialog just closes
                        // and clears.
                        if((subscriptionmodel.getRowCount()) >0 )
                        {
                            fireObjectChanged(mData);
                            dialog.setVisible(true);
                        }
                        mServicelist.clear();
                        model.removeAllRows();
                        subscriptionmodel.removeAllRows();
                    }
                }
            }
        });
    }

    /**
     * Creates the add button, disabled until a row of the available table is selected.
     */
    private JButton createAddBtn()
    {
        JButton btn = new JButton();

        btn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int sel = mServicesTable.getSelectedRow();
                if (sel >= 0)
                {

                    List servicelist1;
                    model = (ServicesTableModel)mServicesTable.getModel();
                    subscriptionmodel = (SubscriptionModel)mSubscriptionTable.getModel();

                    if(mServicesTable.getSelectedRow() < 0)
                    {
                        return;
                    }
                    servicelist = (model.getDataAt(mServicesTable.getSelectedRow()));
                    // An empty subscription table means the selected type becomes the subscription
                    // service itself; otherwise it becomes a member service.
                    if(mSubscriptionTable.getRowCount() <= 0)
                    {
                        //when subscription list is empty, the available subscription service can be added as a subscription service.
                        servicelist1 = (model.getDataAt(mServicesTable.getSelectedRow()));

                        subscriptionObj = servicelist1.get(0);

                        // The type is taken from subscriptionList only when it is still there; it
                        // is then set as mData's service type and its row is moved to the right
                        // side.
                        if(subscriptionList.contains(subscriptionObj))
                        {
                            subscriptionList.remove(subscriptionObj);
                            subscriptionmodel.addRow(servicelist, true);
                            model.removeRow(mServicesTable.getSelectedRow());
                            mData.setServiceType((String)subscriptionObj);
                            // When options are in use, each newly set subscription or member
                            // service gets one ServiceDeal with an empty deal name.
                            if(mData.usesOptions())
                            {
                                ServiceDeal serviceDeal = new ServiceDeal();
                                serviceDeal.setDealName("");
                                mData.addServiceDeal(serviceDeal);
                            }
                        }
                    }else if(!(mServicelist.contains(servicelist.get(0))))
                    {
                        // when subscription list is not empty, available subscription services are added as a member services.
                        mServicelist.add(servicelist.get(0));
                        // addRow with false inserts an indented copy of the name at index 0 of the
                        // row list, so the first column shows the entry as a member.
                        subscriptionmodel.addRow(servicelist, false);
                        PlanService planService = new PlanService();
                        planService.setDealName("");
                        planService.setServiceType((String)servicelist.get(0));
                        planService.setMemberServiceValue(true);
                        // The new member PlanService points back at mData as its subscription
                        // service before being attached through setMemberService.
                        planService.setSubscriptionService(mData);
                        if(mData.usesOptions())
                        {
                            ServiceDeal serviceDeal = new ServiceDeal();
                            serviceDeal.setDealName("");
                            planService.addServiceDeal(serviceDeal);
                        }
                        mData.setMemberService(planService);
                    }
                    // The available table is rebuilt from subscriptionList after every add, so a
                    // member type moved or altered above reappears as a fresh row.
                    model.removeAllRows();
                    model.setData(subscriptionList);
                    mData.setDirty(true);
                }
            }
        });

        btn.setEnabled(false);
        return btn;
    }

    /**
     * Creates the services table with a one-row placeholder and single selection, so
     * getSelectedRow always names the one row that add acts on.
     */
    private void createServicesTable()
    {
        ArrayList data = new ArrayList(0);
        data.add("");
        model = new ServicesTableModel(data);
        mServicesTable = new JTable(model);
        mServicesTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);

        ListSelectionModel lsm = mServicesTable.getSelectionModel();
        lsm.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                int sel = mServicesTable.getSelectedRow();
                mAddBtn.setEnabled(sel >= 0);
            }
        });

    }

    /**
     * With a non-null name, replaces the available table's rows with an empty list; a null name
     * leaves the table unchanged.
     */
    private void loadServicesTable(String name)
    {
        if(name == null)
        {
            return;
        }
        PricingCenter.getInstance().getPlanSet();
        ArrayList data = new ArrayList();
        ((ServicesTableModel)mServicesTable.getModel()).setData(data);
    }

    /**
     * Reads every service type name from the bucket of the active tree view's document, skipping
     * "/account", and makes that list both subscriptionList and the available table's contents.
     */
    void loadServices()
    {
        ListBucket bucket = PricingCenter.getInstance().getActiveTreeView().getDocument().getBucket();
        int servicecount = bucket.getServiceTypeCount();
        ArrayList servicelist = new ArrayList(servicecount);
        for(int i=0; i<servicecount; i++)
        {
            String stName = bucket.getServiceTypeAt(i).getName();
            if (!stName.equals("/account"))
            {
               servicelist.add(stName);
            }
        }
        ServicesTableModel model = ((ServicesTableModel)mServicesTable.getModel());

        subscriptionList = servicelist;

        model.setData(subscriptionList);
    }

    /**
     * Lays out a primary-subscription label in column 0 and a horizontally stretching empty panel
     * in column 4 of a local panel, so the label stays at its natural width on the left.
     */
    private void createPrimaryServicePanel()
    {
        JPanel p = new JPanel();
        p.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        JLabel label = new JLabel(mBundle.getString("newsubscription.label.primarysubscription"));
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = 10;
        c.insets.left = 5;
        c.insets.bottom = 10;
        c.insets.right = 5;
        p.add(label, c);

        c.gridx = 4;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = 0;
        c.insets.left = 0;
        c.insets.bottom = 0;
        c.insets.right = 0;
        p.add(new JPanel(), c);

        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 1;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = 0;
        c.insets.left = 0;
        c.insets.bottom = 0;
        c.insets.right = 0;

    }

    /**
     * Gives both arrow buttons a fixed 25x25 preferred size so they stay square in the button
     * column.
     */
    private void setButtonSize()
    {
        mAddBtn.setPreferredSize(new Dimension(25,25));
        mRemoveBtn.setPreferredSize(new Dimension(25,25));
    }

    /**
     * Table model for the subscription table that keeps row 0 as given and marks every later row
     * with a four-space prefix; the renderer and remove listener rely on that prefix.
     */
    class SubscriptionModel extends ListTableModel
    {
        SubscriptionModel(ArrayList data)
        {
            super(null, data);
        }

        public boolean isCellEditable(int row, int col)
        {
            return false;
        }

        /**
         * Row 0 is copied as is; later names gain four leading spaces unless they already contain
         * four spaces, e.g. "/b" becomes "    /b" while "    /b" is kept unchanged.
         */
        public void setData(ArrayList data)
        {
            removeAllRows();
            if(data == null)
            {
               return;
            }

            int len = data.size();

            for(int i = 0; i < len; i++)
            {
                 ArrayList list = new ArrayList(0);
                 if(i == 0)
                 {
                     list.add(data.get(i));
                 }
                 else
                 {
                     String servicename = (String)data.get(i);
                     if(servicename.indexOf("    ") ==-1)
                     {
                         list.add("    "+ servicename);
                     }
                     else
                     {
                         list.add(data.get(i));
                     }
                 }
                 dataList.add(list);
            }

        }

        public void addRow(Plan plan)
        {
            ArrayList list = new ArrayList(1);
            list.add(plan.getName());
            addRow(list);
        }

        /**
         * A null row becomes an empty list sized to the column count; with subscriptionupdate
         * false the last element is also read, so an empty list fails there.
         */
        public void addRow(List data, boolean subscriptionupdate)
        {
            if(data == null)
            {
               data = new ArrayList(getColumnCount());
            }
            if(!subscriptionupdate)
            {

                // The indented name is inserted in front of the existing elements, so a row ["/b"]
                // becomes ["    /b", "/b"] and column 0 shows the indented form.
                data.add(0, "    "+data.get(data.size()-1));
            }else
            {
                String servicename = (String)data.get(data.size()-1);
            }

            dataList.add(data);

            // The count is taken after the append, so the inserted index is count minus one; with
            // two rows before, the event reports row 2.
            int row = getRowCount();
            fireTableChanged(new TableModelEvent(this, row-1, row-1,
                                                 TableModelEvent.ALL_COLUMNS,
                                                 TableModelEvent.INSERT));
        }
    }

    /**
    Class to handle table model for services
    */
    class ServicesTableModel extends ListTableModel
    {
        ServicesTableModel(ArrayList data)
        {
            super(null, data);
        }

        public boolean isCellEditable(int row, int col)
        {
            return false;
        }

        /**
         * Replaces every row with one single-cell row per element; a null list leaves the table
         * empty.
         */
        public void setData(ArrayList data)
        {
            removeAllRows();
            if(data == null)
            {
               return;
            }

            int len = data.size();

            for(int i = 0; i < len; i++)
            {
                 ArrayList list = new ArrayList(0);
                 list.add(data.get(i));
                 dataList.add(list);
            }

        }

        public void addRow(Plan plan)
        {
            ArrayList list = new ArrayList(1);
            list.add(plan.getName());
            addRow(list);
        }
    }

    /**
     * Colours the subscription table: text without four spaces is the subscription service, shown
     * gray in edit mode so it reads as fixed; member rows are black, and any selected row is
     * white.
     */
    public class SubscriptionServiceCellRenderer extends DefaultTableCellRenderer
    {
        public Component getTableCellRendererComponent(JTable subscriptionTable, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column)
        {
            Component component = super.getTableCellRendererComponent(subscriptionTable, value, isSelected, hasFocus, row, column);
            setOpaque(true);
            String service = (String)value;
            if(service.indexOf("    ") == -1)
            {
                if(isSelected)
                {
                   component.setForeground(Color.white);
                }
                else if(mOriginalPlanService != null)
                {
                   component.setForeground(Color.gray);
                }
                else
                {
                   component.setForeground(Color.black);
                }
            }
            else
            {
                if(isSelected)
                {
                    component.setForeground(Color.white);
                }
                else
                {
                    component.setForeground(Color.black);
                }
            }
            // DefaultTableCellRenderer configures and returns itself, so returning this gives the
            // same component whose colours were set above.
            return this;
        }
    }
}
