/*
 * Swing panel that shows and edits a Discount's general settings: name, description, type,
 * applies-to (permitted) target, mode and priority, plus a usage map table whose rows each tie an
 * event to a pipeline model or model selector. setData or setReadOnlyData loads a Discount into
 * the widgets after recycling old values. The combo listeners write each choice straight back into
 * the Discount, while name, description and priority are copied only in updateBusinessObject, and
 * only when their change listeners report edits. Below the table, a card panel shows a view of the
 * associated model, a pipeline list to choose one, or an empty card; displayPipelinePanel picks
 * among them. The "unassociation" and RECYCLE_DISC_GEN_PANEL events reach listeners registered
 * through this panel's own addPropertyChangeListener.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.TextComponentListener;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pricing.Discount;
import com.portal.pricing.DiscountUsageMap;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * This class is the general panel for the discount dialog.
 */

public class DiscountGeneralPanel extends DiscountSponsorshipSpecPanel
{
    /**
     * Discount being edited; null until setData or setReadOnlyData passes a Discount, and the
     * listeners, validators and association methods all dereference it, so data must be loaded
     * before they run.
     */
    private Discount mDiscount = null;

    /**
     * Priority input; its value reaches the discount only in updateBusinessObject, and only when
     * mPriorityFieldListener reports a change.
     */
    private DecimalTextField mPriorityFld = null;
    private JComboBox mTypeCombo = null;
    /**
     * Filled anew from PricingCenterUtils.getPermittedList on every load; the entry at
     * ACCOUNT_INDEX is treated as the "/account" target.
     */
    private JComboBox mPermittedCombo = null;
    private JComboBox mModeCombo = null;

    /**
     * Usage map table built in createTable; performAssociation, performUnassociation and
     * displayPipelinePanel all act on its selected row.
     */
    private DiscountUsageMapTable mTable;
    /**
     * Key listener attached to the priority field in createEastPanel; its change state decides
     * whether updateBusinessObject copies the priority.
     */
    private TextComponentListener mPriorityFieldListener;
    /**
     * Parent dialog, fetched lazily and cached by getParentDialog.
     */
    private PricingCenterDialog mParentDlg;
    /**
     * Combo position holding the account choice; setDiscountPermittedType and PermittedListener
     * both rely on the permitted list putting it first, mapping it to and from "/account".
     */
    private static final int ACCOUNT_INDEX = 0;
    /**
     * Current enable state; starts false, so the widgets begin enabled and setDataModifiable only
     * switches them when the requested mode differs.
     */
    private boolean mReadOnly;

    /** The view pipeline data model selector spec panel */
    private static final String VIEW_MODELSELECTOR_DATA_PANEL = "View Model Selector Data Panel";

    /** The pipeline data model selector spec list panel */
    private static final String PIPELINE_MODELSELECTOR_DATA_PANEL = "Pipeline Model Selector Data Panel";

    /**
     * Read-only view card for an associated model selector; assigned in addPipelineDataPanels.
     */
    private ViewPipelineDataSpecPanel mViewPipelineModelSelectorDataPanel;
    /**
     * Selector list card; created only when connected, so it may be null.
     */
    private PipelineDataListPanel mPipelineModelSelectorDataListPanel;

    /**
     * PropertyChangeSupport delegate for firing property change events
     */
    private PropertyChangeSupport mPropertyListener = new PropertyChangeSupport(this);

    /**
     * Property name for the property which triggered initial state of the panel to be recycled
     */
    public static final String RECYCLE_DISC_GEN_PANEL = "RECYCLE_DISCOUNT_GENERAL_PANEL";


    /**
     ** Creates new DiscountGeneralPanel .
     */

    public DiscountGeneralPanel()
    {
        // Builds the widgets from the create methods in this class; it must run first, because the
        // lines below dereference the pipeline panels, which are assigned only in
        // addPipelineDataPanels.
        setupLayout();

        mViewPipelineModelSelectorDataPanel
                .addPropertyChangeListener(new PipelineUnasscociateListener());

        // The selector list panel exists only if a connection is present now, so the associate
        // listener is registered only in that case.
        if(PricingCenter.getInstance().isSmaccConnected())
        {
              this.mPipelineModelSelectorDataListPanel.
              addPropertyChangeListener(new PipeLineAssociateListener());
        }
    }

    /**
     * Registers on this panel's own PropertyChangeSupport, which carries "unassociation" and
     * RECYCLE_DISC_GEN_PANEL. Because this overrides the Component method, listeners added this
     * way do not receive the component's built-in bound-property events.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        mPropertyListener.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        mPropertyListener.removePropertyChangeListener(listener);
    }

    /**
     * Clears only the name, description and table rows; the type, mode, permitted and priority
     * widgets keep their values until setDataModifiable overwrites them.
     */
    public void recycle()
    {
        setDiscountName("");
        setDiscountDescription("");
        mTable.recycleTableData();
    }

    /**
     * Any argument that is not a Discount, including null, is ignored and leaves the panel
     * unchanged.
     */
    private void setDataModifiable(Object data, boolean readOnly)
    {
        if(!(data instanceof Discount))
            return;

        // Must be assigned before the setters below, because selecting combo items fires the item
        // listeners, and they write into mDiscount.
        mDiscount = (Discount)data;

        // Clears leftover table rows and text from any discount shown earlier before the new
        // values go in.
        recycle();

        setDiscountName(mDiscount.getName());
        setDiscountDescription(mDiscount.getDescription());

        setDiscountType(mDiscount.getEnumDiscountType());
        setDiscountMode(mDiscount.getMode());

        // Rebuilds the permitted choices and, if the discount has an empty permitted value, writes
        // "/account" into it.
        setDiscountPermittedType(mDiscount.getPermitted());

        mPriorityFld.setValue(mDiscount.getPriority());

        // Starts on the empty card so that no model view from a previously shown discount stays on
        // screen.
        mCardlayout.show(mPipelineCardPanel, "Empty Panel");

        // Refreshes the pipeline model list only while connected; a failure is logged at level 2
        // so loading still finishes.
        if(PricingCenter.getInstance().isSmaccConnected())
        {
            try
            {
                mPipelineDataListPanel.getPipelinePanel().refreshTable();
            } catch(Exception e)
            {
                PricingCenterUtils.logStackTrace(2,
                        "Problem creating pipeline list panel...", e);
            }
        }
        // Table rows are loaded last, after recycle has cleared them.
        mTable.setData(mDiscount);

        /*
         * if the requested read-only mode differs from the current one,
         * switch the enable state of the panel accordingly
         */ 
        if(readOnly != mReadOnly)
        {
            setPanelEnableState(!readOnly); 
        }
    }
    /**
     ** This method is used to pass the Discount object to the discount panel
     ** of the dialog window, when the dialog for view purpose.
     */
    public void setReadOnlyData(Object data)
    {
        setDataModifiable(data, true);

    }

    /**
     ** This method is used to pass the Discount object to the discount panel
     ** of the dialog window.
     */
    public void setData(Object data)
    {
      setDataModifiable(data, false);

    }

    /**
     * Toggles every editable widget on this panel and stores the inverse in mReadOnly; the
     * pipeline card panels are left untouched.
     */
    private void setPanelEnableState(boolean enabled)
    {
        mReadOnly = !enabled;
        mNameTextField.setEnabled(enabled);
        mDescTextArea.setEnabled(enabled);
        mPriorityFld.setEnabled(enabled);
        mTypeCombo.setEnabled(enabled);
        mPermittedCombo.setEnabled(enabled);
        mModeCombo.setEnabled(enabled);
        mTable.setEnabled(enabled);
    }

    /**
     * Copies back only the fields the user edited, with text trimmed. Type, mode and permitted are
     * not handled here, because their combo listeners already updated the discount.
     */
    public void updateBusinessObject()
    {
        if(mNameChangeListener.getChangeState())
            mDiscount.setName(mNameTextField.getText().trim());

        if(mDescChangeListener.getChangeState())
            mDiscount.setDescription(mDescTextArea.getText().trim());

        if(mPriorityFieldListener.getChangeState())
            mDiscount.setPriority((BigDecimal)mPriorityFld.getValue());
    }

    /**
     * Checks run in order and stop at the first failure: empty name, any usage map without a
     * model, duplicate events, then a name used by another discount. Each failure shows one error.
     * For an empty name, only the invalid-name message appears, and focus returns to the name
     * field.
     */
    public boolean isDataValid()
    {

        if(!isValidName())
        {
            PricingCenterUtils.showErrorDialog(this, this.mBundle
                                               .getString("discount.err.invalidName"));
            mNameTextField.requestFocusInWindow();
            return false;
        }

        // Be aware that usage map arrays should be in synch
        if(!areModelsAssociated())
        {
            PricingCenterUtils.showErrorDialog(this, this.mBundle
                    .getString("discount.err.modelnotAssociated"));
            return false;
        }

        // hasDuplicates shows its own error dialog, so nothing is shown here.
        if(hasDuplicates())
            return false;

        if(isDuplicateName())
        {
            PricingCenterUtils.showErrorDialog(this, mBundle
                                               .getString("errorMessage.title"));
            mNameTextField.requestFocusInWindow();
            return false;
        }

        return true;
    }

    /**
     ** Validate to make sure the discount does not use the same name
     ** as another discount.
     */
    private boolean isDuplicateName()
    {
        // Keeping the current name is never a duplicate, so saving without a rename passes. For
        // example, renaming "Gold" to "Silver" while another discount is named "Silver" returns
        // true. The match is exact and case-sensitive.
        String name = mNameTextField.getText().trim();

        if(name.equals(mDiscount.getName()))
            return  false;

        // Walks every discount known to the active tree view's snap tree.
        Iterator it = PricingCenter.getInstance().getActiveTreeView().getSnapTree().getDiscountIterator();        
        while(it.hasNext())
        {            
            Discount discount = (Discount) it.next();
            if(name.equals(discount.getName()))
                return true;
        }

        return false;
    }



    /**
     * Lays out labels in column 0 and combos in column 1 (weightx 1) across rows 0 to 2. One
     * constraints object is reused, so each cell inherits the anchor, fill and insets set earlier
     * and changes only the fields assigned before its add.
     */
    protected JPanel createMiddlePanel()
    {
        JPanel middlePnl = new JPanel();
        middlePnl.setLayout(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);


        JLabel typeLabel = new JLabel(mBundle.getString("discount.general.type"));
        middlePnl.add(typeLabel, constraints);

        // Only the subscription and system entries are offered; setDiscountType and
        // TypeChangeListener select and read these entries by their bundle text.
        mTypeCombo = new JComboBox();
        ArrayList list = new ArrayList();
        list.add(mBundle.getString("discount.general.type.subscription"));
        list.add(mBundle.getString("discount.general.type.system"));
        DefaultComboBoxModel model = new DefaultComboBoxModel(list.toArray());

        mTypeCombo.setModel(model);

        constraints.gridx = 1;
        constraints.weightx = 1;
        middlePnl.add(mTypeCombo, constraints);

        // Registered after the model is installed, while mDiscount is still null.
        mTypeCombo.addItemListener(new TypeChangeListener());

        JLabel applysLabel = new JLabel(mBundle.getString("discount.general.applies"));

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0;
        middlePnl.add(applysLabel, constraints);

        // Left empty here; loadPermittedServices fills it each time a discount is loaded.
        mPermittedCombo = new JComboBox();

        constraints.gridx = 1;
        middlePnl.add(mPermittedCombo, constraints);

        mPermittedCombo.addItemListener(new PermittedListener());

        MultiLineLabel modeLabel = new MultiLineLabel(mBundle
                                                      .getString("discount.general.mode"));

        constraints.gridx = 0;
        constraints.gridy = 2;
        middlePnl.add(modeLabel, constraints);

        mModeCombo = new JComboBox();
        // Entries appear in the order cascading, parallel, sequential; setDiscountMode selects by
        // text, not by index.
        ArrayList list1 = new ArrayList();

        list1.add(mBundle.getString("discount.general.mode.cascading"));
        list1.add(mBundle.getString("discount.general.mode.parallel"));
        list1.add(mBundle.getString("discount.general.mode.sequential"));

        DefaultComboBoxModel model1 = new DefaultComboBoxModel(list1.toArray());
        mModeCombo.setModel(model1);

        constraints.gridx = 1;
        middlePnl.add(mModeCombo, constraints);

        mModeCombo.addItemListener(new ModeChangeListener());

        return middlePnl;
    }

    /**
     * Priority label and field sit on row 0. The help text below gets weighty 1, so it takes the
     * spare vertical space and the field stays at the top.
     */
    protected JPanel createEastPanel()
    {
        JPanel eastPanel = new JPanel();
        GridBagConstraints constraints = null;

        eastPanel.setLayout(new GridBagLayout());

        constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0;
        constraints.weighty = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets = new Insets(0, 0, 3, 0);

        JLabel priLabel = new JLabel();
        priLabel.setText(mBundle.getString("common.label.priority"));
        eastPanel.add(priLabel, constraints);


        constraints.gridx = 1;
        constraints.weightx = 1;

        mPriorityFld = new DecimalTextField(5);
        // The listener is created and stored in the same expression. Since it listens to keys,
        // only typing marks the priority as changed; the setValue call in setDataModifiable does
        // not.
        mPriorityFld.addKeyListener((mPriorityFieldListener= new TextComponentListener()));
        eastPanel.add(mPriorityFld, constraints);

        constraints.gridy = 1;
        constraints.weighty = 1;
        eastPanel.add(new MultiLineLabel(mBundle.getString("common.priority.helpmsg")), constraints);

        return eastPanel;
    }

    /**
     * Creates the usage map table shown in the bottom panel.
     */  

    protected JTable createTable()
    {
        // The "structure" listener on the table's combo editor routes every change of a row's
        // structure choice through StructureChangeAction.
        mTable = new DiscountUsageMapTable();

        mTable.getTableComboEditor().addPropertyChangeListener("structure",
                new StructureChangeAction());
        return mTable;
    }

    protected JLabel createTableTitleLabel()
    {
        return new JLabel(mBundle.getString("discount.usagemap.title")); //$NON-NLS-1$
    }

    /**
     * Cards are registered by name, and mCardlayout.show looks them up by those names, so the
     * strings must match the ones used in displayPipelinePanel and setDataModifiable. The two list
     * cards exist only when connected at build time.
     */
    protected void addPipelineDataPanels()
    {
        mViewPipelineDataPanel = new ViewPipelineDiscountPanel();
        mPipelineCardPanel.add(mViewPipelineDataPanel,"View Data Panel");

        mViewPipelineModelSelectorDataPanel = new ViewPipelineDiscountModelSelectorPanel();
        mPipelineCardPanel.add(mViewPipelineModelSelectorDataPanel, VIEW_MODELSELECTOR_DATA_PANEL);

        if(PricingCenter.getInstance().isSmaccConnected())
        {
            mPipelineDataListPanel = new PipelineDiscountModelListPanel();
            mPipelineCardPanel.add(mPipelineDataListPanel,"Pipeline Data Panel");

            mPipelineModelSelectorDataListPanel = new PipelineDiscountModelSelectorListPanel();
            mPipelineCardPanel.add(mPipelineModelSelectorDataListPanel, PIPELINE_MODELSELECTOR_DATA_PANEL);
        }

        mPipelineCardPanel.add(new JPanel(),"Empty Panel");
    }


    /**
     * Needs a selected row, because the usage map it returns is dereferenced. It clears that map's
     * model, blanks the model cell, sets the structure cell back to SELECT, then refreshes the
     * card for the row.
     */
    protected void performUnassociation()
    {
        DiscountUsageMap discountUsageMap = null;

        discountUsageMap = mTable.getSelectedUsageMap();
        discountUsageMap.resetDiscountModelName();
        mTable.updateDiscModel(mTable.getSelectedRow(), "");
        mTable.getModel().setValueAt(DiscountUsageMapTable.SELECT,
                   mTable.getSelectedRow(),
                   mTable.getModelStructureColumn());

        displayPipelinePanel();
    }

    /**
     *  perform model association
     */
    protected void performAssociation(String modelName)
    {
        // Acts only when the selected row has no model yet. The structure cell chooses type 1 for
        // a model or 2 for a selector, and displayPipelinePanel later reads these same numbers.
        // For example, with DISCOUNT_MODEL and modelName "M", the map stores ("M", 1) and the
        // view-data card shows "M".
        DiscountUsageMap discountUsageMap = null;
        String selectedModelSelectorMode = "";

        discountUsageMap = mTable.getSelectedUsageMap();
        selectedModelSelectorMode = (String)mTable.getValueAt(mTable.getSelectedRow(),
                mTable.getModelStructureColumn());

        if(discountUsageMap.getDiscountModelName()==""
                && selectedModelSelectorMode == DiscountUsageMapTable.DISCOUNT_MODEL)
        {
            discountUsageMap.setDiscountModelName(modelName, 1);
            // Runs before the table cell is updated; it reads the structure type from the usage
            // map, which is already set.
            displayPipelinePanel();
            mTable.updateDiscModel(mTable.getSelectedRow(), modelName);
            // Marks the discount dirty because this change bypasses updateBusinessObject.
            mDiscount.setDirty(true);

        }
        else if(discountUsageMap.getDiscountModelName()==""
                && selectedModelSelectorMode == DiscountUsageMapTable.DISCOUNT_MODEL_SELECTOR)
        {
            discountUsageMap.setDiscountModelName(modelName, 2);
            displayPipelinePanel();
            mTable.updateDiscModelSelector(mTable.getSelectedRow(), modelName);
            mDiscount.setDirty(true);
        }
    }

    /**
     *  display model specification
     */
    protected void displayPipelinePanel()
    {
        // Steps: if pipelines are not enabled, show a notice; if enabled but not connected, offer
        // a login and, once connected, build the list card the row's structure text asks for; then
        // pick a card. A stored type 1 or 2 shows the matching view card. Otherwise, when
        // connected, the list card is chosen by the structure text, and in every other case the
        // empty card is shown.
        DiscountUsageMap discountUsageMap = null;

        String selectedModelSelectorMode = "";

        discountUsageMap = mTable.getSelectedUsageMap();
        selectedModelSelectorMode =
                (String)mTable.getValueAt(mTable.getSelectedRow(),mTable.getModelStructureColumn());

        if (!PricingCenter.getInstance().isSmaccEnabled())
        {
            PricingCenterUtils.showInformationDialog(getParentDialog(),
                                                     mBundle.getString("common.msg.pipeline.notconfigured"));
        }
        else
        {
            if (!PricingCenter.getInstance().isSmaccConnected())
            {
                if (PricingCenterUtils.showOKCancelWarningDialog(getParentDialog(),
                                                                 mBundle.getString("common.err.pipeline.notconnected"))==JOptionPane.OK_OPTION)
                {
                    // A failed login returns before any card is changed.
                    if (!canLogin())
                        return;

                    if(PricingCenter.getInstance().isSmaccConnected())
                    {
                        PricingCenter.getInstance().getSmaccContext().setSmaccHelpOwner(getParentDialog());
                    }
                }

                if(PricingCenter.getInstance().isSmaccConnected())
                {
                    if(selectedModelSelectorMode.equals(mBundle.getString("discount.usagemap.combo.discountmodel")))
                    {
                        // The list panel is built here because the connection may have just been
                        // made, after addPipelineDataPanels skipped it.
                        mPipelineDataListPanel = new PipelineDiscountModelListPanel();
                        mPipelineCardPanel.add(mPipelineDataListPanel,"Pipeline Data Panel");
                    }
                    else if(selectedModelSelectorMode.equals(mBundle.getString("discount.usagemap.combo.discountmodelselector")))
                    {
                        mPipelineModelSelectorDataListPanel = new PipelineDiscountModelSelectorListPanel();
                        mPipelineCardPanel.add(mPipelineModelSelectorDataListPanel,PIPELINE_MODELSELECTOR_DATA_PANEL);
                    }
                }
            }
        }

        // The type stored on the usage map takes priority over the structure text in the cell, so
        // a row with an associated model always shows its read-only view.
        if((discountUsageMap.getDiscountStructureType()==1))
        {
            mViewPipelineDataPanel.setData(discountUsageMap.getDiscountModelName());
            mCardlayout.show(mPipelineCardPanel, "View Data Panel");
            mPipelineDataListPanel.setHeaderTitle(mBundle.
                                                  getString("discount.usagemap.combo.discountmodel"));

        }
        else  if((discountUsageMap.getDiscountStructureType()==2))
        {
            mViewPipelineModelSelectorDataPanel.setData(discountUsageMap.getDiscountModelName());
            mCardlayout.show(mPipelineCardPanel, VIEW_MODELSELECTOR_DATA_PANEL);
            mPipelineModelSelectorDataListPanel.setHeaderTitle(mBundle.
                                                               getString("discount.usagemap.combo.discountmodelselector"));
        }
        else if(PricingCenter.getInstance().isSmaccConnected() &&
                selectedModelSelectorMode.equals(mBundle.
                                                 getString("discount.usagemap.combo.discountmodelselector")))
        {
            mCardlayout.show(mPipelineCardPanel, PIPELINE_MODELSELECTOR_DATA_PANEL);
            mPipelineModelSelectorDataListPanel.setHeaderTitle(mBundle.
                                                               getString("discount.usagemap.combo.discountmodelselector"));
        }
        else if(PricingCenter.getInstance().isSmaccConnected() &&
                selectedModelSelectorMode.equals(mBundle.
                                                 getString("discount.usagemap.combo.discountmodel")))
        {
            mCardlayout.show(mPipelineCardPanel, "Pipeline Data Panel");
            mPipelineDataListPanel.setHeaderTitle(mBundle.
                                                  getString("discount.usagemap.combo.discountmodel"));
        }
        else
        {
            // Used when not connected or when no structure is chosen; null checks are needed
            // because the list panels exist only after a connection.
            mCardlayout.show(mPipelineCardPanel, "Empty Panel");
            if(mPipelineDataListPanel != null)
                mPipelineDataListPanel.setHeaderTitle("");
            if(mPipelineModelSelectorDataListPanel != null)
                mPipelineModelSelectorDataListPanel.setHeaderTitle("");
        }

    }

    protected void addRow()
    {
        // Row insertion and removal are left to the table itself.
        mTable.addEvent();
    }

    protected void deleteRow()
    {
        mTable.deleteEvent();
    }

    /**
     * Fetched once from DialogFactory using the DiscountDialog class name, then reused on later
     * calls.
     */
    protected PricingCenterDialog getParentDialog()
    {
        if(mParentDlg == null)
            mParentDlg = (DiscountDialog)DialogFactory
            .getDialog(PricingCenter.getInstance().getApplicationFrame(),DiscountDialog.class.getName());

        return mParentDlg;
    }

    /**
     ** Validate to make sure the name field is not empty.
     */

    private boolean isValidName()
    {
        // Whitespace counts as empty: "   " trims to length 0 and fails.
        if(mNameTextField.getText().trim().length() == 0)
            return false;
        else
            return true;
    }

    /**
     ** Make sure there is no duplicate event with in the same discount.
     ** duplicates events are not allowed
     */

    private boolean hasDuplicates()
    {
        // Keeps the event types seen so far. For events A, B, A, the third entry is found in the
        // list, so the error dialog shows and true is returned. contains uses equals, so two null
        // event types also count as duplicates.
        ArrayList eventList = new ArrayList();

        int size = mDiscount.getUsageMapCount();

        for(int i=0; i<size; i++)
        {
            DiscountUsageMap map = mDiscount.getUsageMap(i);
            String eventName = map.getEventType();

            if(eventList.contains(eventName))
            {
                PricingCenterUtils.showErrorDialog(this, mBundle
                                                   .getString("discount.err.event.duplicate"));
                return true;
            }

            eventList.add(eventName);
        }

        return false;
    }

    /**
     ** Sets the discount name text into the name field of discount dialog.
     */
    private void setDiscountName(String name)
    {
        mNameTextField.setText(name);
    }

    /**
     ** Sets the discount description text into the description field of
     ** the discount dialog.
     */
    private void setDiscountDescription(String desc)
    {
        mDescTextArea.setText(desc);
    }

    /**
     ** Sets the discount type name into the discount type combo box of
     ** the discount dialog.
     */
    private void setDiscountType (int type)
    {
        // 602 selects subscription and 603 selects system. 601 (item) is not in the combo, so the
        // error and the fallback are deferred with invokeLater and run after the current load
        // completes. Any other value leaves the current selection as it is.
        if(type == 602)
            mTypeCombo.setSelectedItem(mBundle.getString("discount.general.type.subscription"));
        else if (type == 601)
        {
            // Item discount type is not supported: report it and
            // fall back to subscription
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    PricingCenterUtils
                            .showErrorDialog(getParentDialog(),
                            mBundle.getString("discount.general.type.item.invaliddiscounttype"));
                    // If the combo was not already on subscription, this selection fires
                    // TypeChangeListener, which sets the discount type to 602.
                    mTypeCombo.
                            setSelectedItem(mBundle.getString("discount.general.type.subscription"));
                }
            });
        }
        else if(type == 603)
            mTypeCombo.setSelectedItem(mBundle.getString("discount.general.type.system"));
    }

    /**
     ** Sets the discount applies combo box into the dialog - it can have
     ** a list of values.
     */
    private void setDiscountPermittedType(String p)
    {
        // The list is reloaded first, so the selection below finds the current choices. "/account"
        // maps to ACCOUNT_INDEX, because the combo shows a label there rather than the path. Any
        // other value is selected by text; a value absent from the list leaves the selection
        // unchanged, because the combo is not made editable here. A selection change fires
        // PermittedListener.
        loadPermittedServices();

        if(p.equals(""))
        {
            /*
             * The above action is done with out discount firing property
             * change, therefore update discount
             */

            mDiscount.setPermitted("/account");
            mPermittedCombo.setSelectedIndex(ACCOUNT_INDEX);
        }
        else if(p.equals("/account"))
            mPermittedCombo.setSelectedIndex(ACCOUNT_INDEX);
        else
            mPermittedCombo.setSelectedItem(p);
    }

    /**
     ** Sets the discount mode data into the mode field of the discount
     ** dialog.
     */

    private void setDiscountMode(int mode)
    {
        // 801 selects parallel, 802 cascading and 803 sequential; ModeChangeListener maps them
        // back the same way, and any other value leaves the combo unchanged.
        if(mode == 801)
            mModeCombo.setSelectedItem(mBundle.getString("discount.general.mode.parallel"));
        else if ((mode == 802))
            mModeCombo.setSelectedItem(mBundle.getString("discount.general.mode.cascading"));
        else
            if((mode == 803))
                mModeCombo.setSelectedItem(mBundle.getString("discount.general.mode.sequential"));
    }

    private void loadPermittedServices()
    {
        // A new model drops the previous selection and starts on its first entry.
        DefaultComboBoxModel model = new DefaultComboBoxModel(PricingCenterUtils.getPermittedList().toArray());
        mPermittedCombo.setModel(model);

    }

    /**
     * Make sure all the event has model association.
     */
    private boolean areModelsAssociated()
    {
        // Every usage map needs a non-empty model name; a discount with zero usage maps passes.
        // For maps named "M1" and "", the check fails at the second map.
        int size = mDiscount.getUsageMapCount();
        for(int i=0; i<size; i++)
        {
            DiscountUsageMap map = mDiscount.getUsageMap(i);
            String model = map.getDiscountModelName();
            if("".equals(model))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * The visible card must be a ViewPipelineDataSpecPanel, since its confirmation text is shown.
     * The user's response is read once the dialog returns. Returns true only on OK, and only then
     * fires "unassociation" (false to true) to this panel's listeners.
     */
    private boolean performChangeAction()
    {
        ViewPipelineDataSpecPanel currentPanel =
                (ViewPipelineDataSpecPanel)getCurrentPanel(mPipelineCardPanel);

        // Display confirmation dialog
        OptionalDialog dialog = new OptionalDialog(
                PricingCenter.getInstance().getApplicationFrame(),
                currentPanel.getUnassociationConfirmationMsg(),
                mBundle.getString("pricingcenter.name"),
                mBundle.getString("unassociate.confirm.key"),
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION);

        dialog.setVisible(true);

        // Check whether the user confirmed the unassociation
        final boolean actionPerformed =
                dialog.getUserResponse() == JOptionPane.OK_OPTION;

        // User confirmed, so notify listeners of the unassociation
        if(actionPerformed)
            mPropertyListener.firePropertyChange("unassociation", false, true);

        return actionPerformed;
    }

    /**
     * Returns the first visible child; under a CardLayout that is the card currently shown. It
     * returns null when no child is visible.
     */
    private Component getCurrentPanel(Container container)
    {
        Component components[] = container.getComponents();
        int index = 0;

        for(; index < components.length; index++)
        {
            if(components[index].isVisible())
                break;
        }

        return index == components.length ? null : components[index];
    }

    /**
     * Handles SELECTED events only. Index 0 is mapped to "/account", the recycle event is fired,
     * and then setPermitted checks the new target against the table's events.
     */
    class PermittedListener implements ItemListener
    {
        public void itemStateChanged(ItemEvent e)
        {
            if(e.getStateChange() == ItemEvent.SELECTED)
            {
                String value;
                if(mPermittedCombo.getSelectedIndex() == ACCOUNT_INDEX)
                    value = "/account";
                else
                    value = (String)mPermittedCombo.getSelectedItem();

                // recycle data of 'General' panel because permitted value
                // changed - causes panel to be
                // refilled with the data of the current panel
                mPropertyListener.firePropertyChange(RECYCLE_DISC_GEN_PANEL, false, true);

                setPermitted(value);
            }
        }

        private void setPermitted(String value)
        {
            // Skips a value the discount already has; this also ends the re-entry caused by the
            // revert below.
            if(value.equals(mDiscount.getPermitted()))
                return;

            // On failure, the previous permitted value is reselected, with "/account" shown as its
            // account label.
            if(!(mTable.findOrUpdateEventNameList(value)))
            {
                PricingCenterUtils.showErrorDialog(getParentDialog(),
                                                   mBundle.getString("common.err.invalidevent"));

                String v = mDiscount.getPermitted();
                if("/account".equals(v))
                    v = mBundle.getString("common.choice.account");

                // Reselecting fires this listener again with the old value, which then matches the
                // discount and returns at the equality check above.
                mPermittedCombo.setSelectedItem(v);
            }
            else
                mDiscount.setPermitted(value);
        }
    }

    // Listener for changes in the mode settings
    class ModeChangeListener implements ItemListener
    {
        /**
         * Maps the selected mode text back to 801, 802 or 803. The DESELECTED event for the old
         * item is ignored.
         */
        public void itemStateChanged(ItemEvent e)
        {
            if(e.getStateChange() == ItemEvent.SELECTED)
            {
                String item = (String)mModeCombo.getSelectedItem();
                if(item == mBundle.getString("discount.general.mode.parallel"))
                    mDiscount.setMode(801);
                else if(item == mBundle.getString("discount.general.mode.cascading"))
                    mDiscount.setMode(802);
                else if(item == mBundle.getString("discount.general.mode.sequential"))
                    mDiscount.setMode(803);
            }
        }
    }

    class TypeChangeListener implements ItemListener
    {
        /**
         * The item entry maps to 601. Any other entry re-enables the permitted combo, and
         * subscription maps to 602, system to 603.
         */
        public void itemStateChanged(ItemEvent e)
        {
            if(e.getStateChange() == ItemEvent.SELECTED)
            {
                String item = (String)mTypeCombo.getSelectedItem();

                if(item == mBundle.getString("discount.general.type.item"))
                    mDiscount.setEnumDiscountType(601);
                else
                {
                    mPermittedCombo.setEnabled(true);
                    if(item == mBundle.getString("discount.general.type.subscription"))
                        mDiscount.setEnumDiscountType(602);
                    else if(item == mBundle.getString("discount.general.type.system"))
                        mDiscount.setEnumDiscountType(603);
                }
            }
        }
    }

    // Handler to listen to the discount model structure changes
    class StructureChangeAction implements PropertyChangeListener
    {
        /**
         * The old and new Integer codes come from the table editor's "structure" event.
         * performChangeAction is asked only when the selected row already names a model, because
         * && short-circuits. For example, a row with model "M" whose change is cancelled gets its
         * old structure text back, and the method returns.
         */
        public void propertyChange(PropertyChangeEvent e)
        {
            int oldData = ((Integer)e.getOldValue()).intValue();
            int newData = ((Integer)e.getNewValue()).intValue();

            DiscountUsageMap discountUsageMap = mTable.getSelectedUsageMap();

            /*
             * Is there a model already associated? and did the user cancel
             * the perform unassociation?
             */
            if((!"".equals(mTable.getValueAt(mTable.getSelectedRow(),mTable.getDiscountModelColumn())))
                     && (!performChangeAction()))
            {
                /*
                 * Did not unassociate, must reset to old structure set in model
                 */
                mTable.setValueAt(getValue(oldData),
                        mTable.getSelectedRow(),
                        mTable.getModelStructureColumn());
                return;
            }

            // Set the structure choice in the table and blank the
            // model name column
            mTable.setValueAt(getValue(newData),
                    mTable.getSelectedRow(),
                    mTable.getModelStructureColumn());
            mTable.setValueAt("",
                    mTable.getSelectedRow(),
                    mTable.getDiscountModelColumn());


            // Reset the usage map entry
            discountUsageMap.resetDiscountModelName();

            // Display a filled in model specification panel
            displayPipelinePanel();
        }

        /**
         * Maps codes 0, 1 and 2 to the table's structure strings; any other code yields null.
         */
        private String getValue(int structureType)
        {
            if(structureType == 0)
                return DiscountUsageMapTable.SELECT;
            else if (structureType == 1)
                return DiscountUsageMapTable.DISCOUNT_MODEL_SELECTOR;
            else if (structureType == 2)
                return DiscountUsageMapTable.DISCOUNT_MODEL;

            return null;
        }
    }
}
