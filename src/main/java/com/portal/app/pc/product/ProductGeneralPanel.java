/*
 * Runs the general page of a product editor. The top of the page holds name, priority and
 * description fields, product type radios, an applicability combo and a multi-RUM check box. Below
 * them, a split pane puts an event map table above a card panel of rate plan editors. setData must
 * be called after construction: it pushes a Product and ListBucket into the fields and child
 * panels, and from then on the radio, combo and event listeners write user choices straight back
 * into that same Product. Row selection and edits in the event map table arrive as property change
 * events, which pick the card to show and load it with the selected UsageMap. Pipeline association
 * and unassociation events set or clear that UsageMap's rate plan name and mark the product dirty.
 */
package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.ConstantProperties;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.TextComponentListener;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Product;
import com.portal.pricing.UsageMap;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * The ProductGeneralPanel is used to prompt the user for basic product
 * information. It contains subpanels that allow the user to define rate plans.
 * 
 * This class contains panels to get the user input for product name, product
 * priority, product description and product applicability. Later it contains 
 * panels for rate plan definition depending on whether UsageMap or RolloverMap
 * is selected in the EventMap Table. 
 * 
 */
public class ProductGeneralPanel extends JPanel
        implements ConstantProperties, ItemListener {

    /**
     * Card name for the blank card, shown by setData, on row deletion, and on an empty or
     * undefined-rate selection.
     */
    private static final String EMPTY_PANEL = "Empty Panel";
    /**
     * Card name for the pipeline rate plan list; unlike the other card names it does not come from
     * the resource bundle.
     */
    private static final String PIPELINE_RATE_PLANS_STRING = "Pipeline Rate Plans";
    /**
     * Position of the account entry in the permitted list; it is mapped to and from the "/account"
     * string by index, not by its displayed text.
     */
    private static final int ACCOUNT_INDEX = 0;
    
    /**
     * Application singleton, read once when the class loads; it supplies the resource bundle, the
     * pipeline connection and enablement state, permissions and the active tree.
     */
    private static PricingCenter sAppInst = 
                                               PricingCenter.getInstance();

    /**
     * Filled first by init, before any sub panel is built, because every label, title and card
     * name is looked up here.
     */
    private ResourceBundle mBundle;  
    /**
     * Placeholders until setData replaces them with the product and bucket being edited; every
     * listener writes into whichever product is current at the time.
     */
    private Product mProduct = new Product();
    private ListBucket mBucket = new ListBucket();
    private String  mRatePlanNamePrefix = new String();
    
    // Listener classes to process key strokes on text components.
    private TextComponentListener mNameFieldListener;
    /**
     * These three listeners are created in createNameInfoPanel and attached as key listeners; the
     * has...Changed queries return their change state.
     */
    private TextComponentListener mDescriptionAreaListener;
    private TextComponentListener mPriorityFieldListener;
    
    /**
     * Owner dialog given to setData; it parents the error, information and warning dialogs and
     * becomes the help owner after a pipeline login. It is null until setData runs.
     */
    private ProductDialog mParent;
    
    // Panels for different pricing structures specified by the user.
    private JPanel mEmptyPanel = new JPanel();
    private JPanel mNameInfoPanel = new JPanel();
    private JPanel mRatePlanInfoPanel = new JPanel();
    
    //Main Visual Panels
    private EventMapPanel mEventMapTablePanel;
    private SingleRatePlanPanel mSingleRatePlanPanel;
    private RatePlanSelectorPanel mRatePlanSelectorPanel;
    private CustomEventAnalysisPanel mCustomAnalysisPanel;
    private PipelineRateplanPanel mPipeLineRatePlanPanel; 
    /**
     * Built only when the pipeline is connected, either in createRatePlanInfoPanel or later
     * through createPipeLineListPanel, so it can stay null; recycle checks for that.
     */
    private PipeLineRatePlanListPanel mPipeLineListPanel;
    
    /**
     * Holds one card per rate plan structure, named by the same bundle strings the event map table
     * sends, plus the pipeline list and blank cards; it is filled on the first setData.
     */
    private JPanel mRatePlanCardPanel;
    
    private JTextField mNameFld = new JTextField();
    private DecimalTextField mPriorityFld = new DecimalTextField();
    private JTextArea mDescArea = new JTextArea();

    private JRadioButton mSystemRadio = new JRadioButton();
    private JRadioButton mSubRadio = new JRadioButton();
    private JRadioButton mItemRadio = new JRadioButton();
    
    private JComboBox  mPermittedCombo = new JComboBox();
    /**
     * Rebuilt from the permitted list on every setData, so the choices reflect the list at load
     * time.
     */
    private DefaultComboBoxModel mPermittedModel;

    /**
     * Checked when the product has at least one RUM map; its state is only forwarded to the event
     * map panel and never written to the product here.
     */
    private JCheckBox mMultiRumSupport = new JCheckBox();
    
   
    /**
     * Layout of mRatePlanCardPanel; show() by card name picks which rate plan editor is visible.
     */
    private CardLayout mCardlayout;
    /**
     * Its title names the structure of the card that is currently shown, or says that no rate plan
     * is selected.
     */
    private GroupPanel mRatePlanGroupPanel;

    /**
     * Constructor for this class.
     */
    public ProductGeneralPanel() {

        // Builds every component empty; the panel needs setData before the product-dependent
        // methods are used.
        init();
    }

    /**
     * Loads the given product into this panel for editing.
     */
    public void setData(Product product, ListBucket bucket, ProductDialog parent) {

        // The panel keeps these references and edits the product in place; they are stored first
        // because recycle and the steps below read them.
        mProduct = product;
        mBucket = bucket;
        mParent = parent;

        // Clears child panels and resets the group title before the new values are loaded, so
        // nothing from a previous product shows through.
        recycle();

        mNameFld.setText(mProduct.getName());
        mDescArea.setText(mProduct.getDescription());
        mPriorityFld.setValue(mProduct.getPriority());
        
        // The type code picks one radio. The item code also disables the applicability combo,
        // matching itemStateChanged; any other code leaves the radios as they were. setSelected
        // fires no action event, so loading does not rewrite the type.
        int  prodType = mProduct.getEnumProdType();
        if (prodType == 601) {
            mItemRadio.setSelected(true);
            mPermittedCombo.setEnabled(false);
        }
        else if (prodType == 602) {
            mSubRadio.setSelected(true);
        }
        else if (prodType == 603) {
            mSystemRadio.setSelected(true);
        }

        // Set the applicability of the product
        loadPermittedServices();
        // The combo shows localized text for the account entry, so "/account" is selected by index
        // 0 and any other value by its string. If this fires PermittedListener, the value already
        // equals the product's permitted string, so setPermitted returns without changes.
        String perm = mProduct.getPermitted();
        if (perm.equals("/account")) {
            mPermittedCombo.setSelectedIndex(ACCOUNT_INDEX);
        }
        else {
            mPermittedCombo.setSelectedItem(perm);
        }
        
        // The cards are added only on the first setData; later calls reuse them.
        if (mRatePlanCardPanel.getComponentCount() ==0) {
            addRatePlanPanels(true);
        }
        
        // Each load starts on the blank card until a table row is selected.
        mCardlayout.show(mRatePlanCardPanel, EMPTY_PANEL);
        
        // Loading the table last means its row events find the product, bucket and cards already
        // in place.
        mEventMapTablePanel.setData(mProduct, mBucket);
        
        setMultiRumSupport(mProduct);
   }
    
    /**
     * Resets the group title and clears each child panel; the pipeline list panel is skipped when
     * it was never built.
     */
    public void recycle() {

        mRatePlanGroupPanel.setTitle(mBundle.getString("product.norateplan.title"));
        
        mSingleRatePlanPanel.recycle();
        mEventMapTablePanel.recycle();
        mRatePlanSelectorPanel.recycle();
        
        if (mPipeLineListPanel != null) {
            mPipeLineListPanel.recycle();
        }
    }

    /**
     * Checks run in order and the first failure wins: a blank name, then a name already used by
     * another product. On failure an error dialog is shown, focus returns to the name field, and
     * the method returns false.
     */
    boolean isDataValid() {

        if (!isValidName()) {
            PricingCenterUtils.showErrorDialog(this,
                         mBundle.getString("priceErr.NULL_PRODNAME"));
            mNameFld.requestFocusInWindow();
            return false;
        }

        if (isDuplicateName()) {
            PricingCenterUtils.showErrorDialog(this,
                    mBundle.getString("errorMessage.title"));
            mNameFld.requestFocusInWindow();
            return false;
        }

        return true;
    }
    
    private boolean isDuplicateName() {
        // Compares the trimmed field text, with case-sensitive equals, against every product name
        // from the active tree. An unchanged name is not probed, so editing a product does not
        // flag itself. For example, renaming "Gold" to "Silver" while another product is named
        // "Silver" returns true.
        String pName = mNameFld.getText().trim();
        
        // ignore duplication probe when in editing case.
        if (pName.equals(mProduct.getName())) {
            return false;
        }
        
        // do we have another product of same name already defined?
        Iterator it = PricingCenter.getInstance().getActiveTreeView()
                .getSnapTree().getProductIterator();
        while (it.hasNext()) {
            Product p = (Product)it.next();
            if (pName.equals(p.getName())) {
                return true;
            }
        }
        return false;
    }

    private boolean isValidName() {

        // Whitespace-only text trims to length 0 and is treated as empty.
        if (mNameFld.getText().trim().length() == 0)
            return false;

        return true;
    }

    public boolean isDelayedEventAssociated() {
        // Returns false at the first pipeline usage map that has no rate plan name; a product with
        // no usage maps, or none that are pipeline events, returns true.
        int cnt = mProduct.getUsageMapCount();
        for (int i = 0; i < cnt; i++) {
            UsageMap um = mProduct.getUsageMap(i);
            if (um.isPipeLineEvent() && um.getRatePlanName() == null) {
                return false;
            }
        }
        return true;
    }
    
    public RatePlanSelectorPanel getRPSPanel() {
        return this.mRatePlanSelectorPanel;
    }

    public EventMapPanel getEventMapPanel() {
        return this.mEventMapTablePanel;
    }
    
    public void itemStateChanged(ItemEvent event) {
        // Registered only on the item radio. When another radio in the group is chosen, the item
        // radio is deselected, and the combo is enabled again.
        if (event.getSource() == mItemRadio) {
            if (mItemRadio.isSelected()) {
                mPermittedCombo.setEnabled(false);
            }
            else {
                mPermittedCombo.setEnabled(true);
            }            
        }
    }

    public String getSelectedService() {
        // Turns the localized account text back into "/account"; any other entry is returned as
        // displayed.
        String s = (String) mPermittedCombo.getSelectedItem();
        
        if (s.equals(mBundle.getString("common.choice.account"))) {
           return "/account";
        }
        else {
            return s;
        }
    }
    
    public boolean hasNameChanged() {
        // These report what the key listeners recorded; text set through setData comes from no
        // keystroke.
        return mNameFieldListener.getChangeState();
    }

    public boolean hasPriorityChanged() {
        return mPriorityFieldListener.getChangeState();
    }
   
    public boolean hasDescriptionChanged() {
        return mDescriptionAreaListener.getChangeState();
    }
   
    @Override
    public String getName() {
        // Overrides Component.getName, so any caller that asks this component for its name gets
        // the trimmed product name field.
        return mNameFld.getText().trim();
    }

    public String getDescription() {
        return mDescArea.getText();
    }

    public BigDecimal getPriority() {
        // The priority field's value is cast directly to BigDecimal.
        BigDecimal b =  (BigDecimal)mPriorityFld.getValue();
        return b;
    }
    
    public void performUnassociation() {
        
        // Acts only when the selected row is a pipeline event that has a rate plan name. The name
        // is cleared to null, so the pipeline card then falls back to the list or blank card, and
        // the product is marked dirty.
        UsageMap um = mEventMapTablePanel.getEventMapTable().getUsageMapFromTable();
        if (um.isPipeLineEvent() &&
                um.getRatePlanName() != null) {
            displayPipeLinePanel(null,um);
            mProduct.setDirty(true);
        }
        
    }

    public void performAssociation(String newValue) {
        
        // Acts only when the selected row is a pipeline event without a rate plan name. The name
        // is stored before the card is chosen, so the pipeline editor card is shown. The first
        // rate plan of the map is renamed to match, and the product is marked dirty.
        UsageMap um = mEventMapTablePanel.getEventMapTable().getUsageMapFromTable();
        if (um.isPipeLineEvent() &&
                um.getRatePlanName() == null) {
            displayPipeLinePanel(newValue, um);
            um.getRatePlanAt(0).setName(newValue);
            mProduct.setDirty(true);
        }
    }

    private void setMultiRumSupport(Product product) {
        // Any RUM map count above 0 checks the box; the event map panel is then told the same
        // state.
        boolean selected = false;
        if (product.getRumMapCount() > 0) {
            selected = true;
        }
        mMultiRumSupport.setSelected(selected);
        mEventMapTablePanel.setMulitRumSupport(
                mMultiRumSupport.isSelected());
    }
    
    private void displayPipeLinePanel(String newValue, UsageMap um) {
        // The name must be set first because displayPipeLineRatePlanPanel reads it to choose
        // between the editor card and the list or blank card.
        um.setRatePlanName(newValue);
        displayPipeLineRatePlanPanel();
    }
    
    private void loadPermittedServices() {
        // Combo entries follow the list order, and index 0 is taken to be the account entry (see
        // ACCOUNT_INDEX).
        ArrayList list = PricingCenterUtils.getPermittedList();

        if (mPermittedModel != null) {
            mPermittedModel = null;
        }
        mPermittedModel = new DefaultComboBoxModel(list.toArray());
        mPermittedCombo.setModel(mPermittedModel);
        
    }
    
    private void getResourceBundle() {
        mBundle =  sAppInst.getResourceBundle();
    }
    
    private void init() {

        // The bundle must be loaded before the builders below, which read it for every label; the
        // split pane at the end needs both the event map panel and the rate plan info panel.
        getResourceBundle();
        
        createNameInfoPanel();
        createEventMapPanel();
        createRatePlanInfoPanel();

        // add other subcomponents to the "general" panel
        setLayout(new GridBagLayout());
        // Row 0 holds the name info panel, stretched horizontally and anchored to the top with a
        // 10-pixel margin.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        add(mNameInfoPanel, gridBagConstraints);

        // These assignments accumulate. The split pane is added with gridx 0, gridy 1, gridwidth
        // 2, weightx and weighty 1.0, fill BOTH, anchor CENTER and insets 0,10,0,10, so it takes
        // all extra height below the name panel.
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.insets.left = 10;
        gridBagConstraints.insets.bottom = 0;
        gridBagConstraints.insets.right = 10;
        
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
       
        JSplitPane splitPane = new 
                JSplitPane(JSplitPane.VERTICAL_SPLIT, false,
                           mEventMapTablePanel, mRatePlanInfoPanel);
        // Gives the event map table a starting height of 150 pixels above the rate plan cards.
        splitPane.setDividerLocation(150); 
        
        add(splitPane, gridBagConstraints);
    }

    private void createNameInfoPanel() {

        JLabel nameLbl = new JLabel();
        JLabel priorityLbl = new JLabel();
        JLabel descriptionLbl = new JLabel();
        JLabel appliesToLbl = new JLabel();

        JPanel textFieldPanel = new JPanel();
        JPanel labelNamePanel = new JPanel();

        GroupPanel productTypeGroup = new 
                GroupPanel(mBundle.getString("product.generalinfo.prodtype.title"),
                           new Insets(3,3,3,3));
        
        ButtonGroup radioGroup = new ButtonGroup();

        mNameInfoPanel.setLayout(new GridBagLayout());
        labelNamePanel.setLayout(new GridBagLayout());
        productTypeGroup.setLayout(new GridBagLayout());
        textFieldPanel.setLayout(new GridBagLayout());

        nameLbl.setText(mBundle.getString("product.generalinfo.name"));

        // The listeners are kept in fields so the has...Changed methods can query them later.
        mNameFld.addKeyListener(mNameFieldListener = new TextComponentListener());
        mPriorityFld.addKeyListener(mPriorityFieldListener = new  TextComponentListener());
        
        MultiLineLabel priDescLbl = new MultiLineLabel(
                mBundle.getString("product.generalinfo.prioritytxt"));
        
        priorityLbl.setText(
                mBundle.getString("product.generalinfo.priority"));
        descriptionLbl.setText(
                mBundle.getString("product.generalinfo.desc"));

        mDescArea.setWrapStyleWord(true);
        mDescArea.setLineWrap(true);
        
        mDescArea.addKeyListener(mDescriptionAreaListener = new 
                                                TextComponentListener());

        mSystemRadio.setText(
                mBundle.getString("product.generalinfo.radio.system")
                );
        mSubRadio.setText(
                mBundle.getString("product.generalinfo.radio.subscription")
                );
        mItemRadio.setText(
                mBundle.getString("product.generalinfo.radio.item")
                );
        
        // Each radio writes its type code into the current product when the user clicks it. These
        // are the same codes setData reads back to pick the radio.
        mSystemRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {

                mProduct.setEnumProdType(603);
            }
        });
        
        mSubRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {

                mProduct.setEnumProdType(602);
            }
        });
        
        mItemRadio.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent actionEvent) {

                mProduct.setEnumProdType(601);
            }
        });
        
        mMultiRumSupport.setText(
                mBundle.getString("product.generalinfo.multirumsupport"));
        
        // Only the event map panel learns of the change; the product itself is not updated here.
        mMultiRumSupport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                mEventMapTablePanel.setMulitRumSupport(
                            mMultiRumSupport.isSelected());
            }
        });
        
        
        appliesToLbl.setText(
                mBundle.getString("product.generalinfo.appliesto")
                );
        
        // One constraints object is reused; GridBagLayout copies the constraints on each add, so
        // later changes do not move earlier components.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;                
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(0, 0, 0, 2);
        // labelNamePanel sits in column 0 and the description panel in column 1, both stretching
        // with equal weight.
        mNameInfoPanel.add(labelNamePanel, gridBagConstraints);
        
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.insets.left = 5;
        gridBagConstraints.insets.bottom = 0;
        gridBagConstraints.insets.right = 0;
        mNameInfoPanel.add(textFieldPanel, gridBagConstraints);

        // Name field at gridx 1, row 0 of labelNamePanel, spanning two columns; its label goes
        // into column 0 next.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        labelNamePanel.add(mNameFld, gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.insets.left = 0;
        gridBagConstraints.insets.bottom = 0;
        gridBagConstraints.insets.right = 0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        labelNamePanel.add(nameLbl, gridBagConstraints);

        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.weightx = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        // The priority label and field go in row 1, with the multi-line priority hint to their
        // right filling the rest of the row.
        gridBagConstraints.gridy = 1;
        labelNamePanel.add(priorityLbl, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.insets.left = 5;
        gridBagConstraints.insets.bottom = 0;
        gridBagConstraints.insets.right = 0;
        
        mPriorityFld.setColumns(10);
        
        labelNamePanel.add(mPriorityFld, gridBagConstraints);

        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridx = 2;
        labelNamePanel.add(priDescLbl, gridBagConstraints);
        
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.insets.left = 0;
        gridBagConstraints.insets.bottom = 0;
        gridBagConstraints.insets.right = 0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        
        // The description scroll pane lands at gridy 1 of textFieldPanel, left over from the
        // priority row, and takes all spare space there; its label goes in row 0 above it.
        JScrollPane jsp = new JScrollPane();
        jsp.getViewport().add(mDescArea);
        jsp.setAutoscrolls(true);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        textFieldPanel.add(jsp, gridBagConstraints);

        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        textFieldPanel.add(descriptionLbl, gridBagConstraints);

        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The product type group spans three columns in row 2 of labelNamePanel.
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        labelNamePanel.add(productTypeGroup, gridBagConstraints);
        
        // Inside the group, column 0 holds the item, subscription and system radios in rows 0 to 2
        // and the multi-RUM box in row 3; column 1 holds the applies-to label in row 1 and the
        // combo in row 2.
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        productTypeGroup.add(mItemRadio, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        productTypeGroup.add(appliesToLbl, gridBagConstraints);
        
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        productTypeGroup.add(mPermittedCombo, gridBagConstraints);
        
        // PermittedListener also receives selections made by code, as in setData and in the revert
        // inside setPermitted.
        mPermittedCombo.addItemListener(new PermittedListener());
        
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        productTypeGroup.add(mSubRadio, gridBagConstraints);

        gridBagConstraints.gridy = 2;
        productTypeGroup.add(mSystemRadio, gridBagConstraints);

        // The button group makes the radios exclusive; deselecting the item radio is what fires
        // the item event that re-enables the combo.
        radioGroup.add(mItemRadio);
        radioGroup.add(mSubRadio);
        radioGroup.add(mSystemRadio);
        
        // disable if mItemRadio is selected
        mItemRadio.addItemListener(this);
        
        gridBagConstraints.gridy = 3;
        productTypeGroup.add(mMultiRumSupport, gridBagConstraints);

    }   

    private void createEventMapPanel() {

        // Row selection, deletion and value changes in the table all reach EventMapTableAction.
        mEventMapTablePanel = new EventMapPanel();
        
        EventMapTableAction eventMapTableAction = new EventMapTableAction();
        mEventMapTablePanel.getEventMapTable().addTableChangedListener(eventMapTableAction);
        
    }
    
    private void createRatePlanInfoPanel() {
        
        mSingleRatePlanPanel = new SingleRatePlanPanel();
        mRatePlanSelectorPanel = new RatePlanSelectorPanel();
        mCustomAnalysisPanel = new CustomEventAnalysisPanel();
        mPipeLineRatePlanPanel = new PipelineRateplanPanel();
        
        //Create the panel that will contain a list of Pipeline rateplans 
        //already configured on smacc
        if (sAppInst.isSmaccConnected()) {
            // Built here only if a pipeline connection already exists; otherwise
            // displayPipeLineRatePlanPanel builds it after a successful login.
            mPipeLineListPanel = new PipeLineRatePlanListPanel();
            PipeLineListAction pipeLineListAction = new PipeLineListAction();
            mPipeLineListPanel.addPipeLineListListener(pipeLineListAction);
        }

        PipeLineRatePlanAction pipeLineAction = new PipeLineRatePlanAction();
        mPipeLineRatePlanPanel.addPipeLineRatePlanListener(pipeLineAction);
        
        mRatePlanGroupPanel = new 
            GroupPanel(mBundle.getString("product.norateplan.title"));
        
        mRatePlanInfoPanel.setLayout(new GridBagLayout());
        mRatePlanGroupPanel.setLayout(new GridBagLayout());

        // Card layout will be used to know which panel should be shown.
        mRatePlanCardPanel = new JPanel();
        // No gaps, so each card fills the whole panel.
        mCardlayout = new CardLayout(0, 0);
        mRatePlanCardPanel.setLayout(mCardlayout);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(0, 0, 0, 0);
        // The group panel fills the info panel, and the card panel then fills the group panel
        // using the same constraints.
        mRatePlanInfoPanel.add(mRatePlanGroupPanel, gridBagConstraints);
    
        mRatePlanGroupPanel.add(mRatePlanCardPanel, gridBagConstraints);
        
    }
    
    private void addRatePlanPanels(boolean add) {
        if (add) {
            // Card names are the bundle strings the event map table sends as row values, so
            // displayPanel can show a card by that value. The list card is added only when
            // connected: createPipeLineListPanel builds and adds it when it does not exist yet,
            // and otherwise it is added here.
            mRatePlanCardPanel.add(mSingleRatePlanPanel, 
                    mBundle.getString("product.rpstructure.single"));
       
            mRatePlanCardPanel.add(mRatePlanSelectorPanel, 
                    mBundle.getString("product.rpstructure.selector"));
       
            mRatePlanCardPanel.add(mCustomAnalysisPanel,
                    mBundle.getString("product.rpstructure.custom"));
            
            mRatePlanCardPanel.add(mPipeLineRatePlanPanel,
                    mBundle.getString("product.integrate.pipeline.rateplan.name"));
            
            if (sAppInst.isSmaccConnected()) {
                if (mPipeLineListPanel == null) {
                    createPipeLineListPanel();
                }
                else {
                    mRatePlanCardPanel.add(mPipeLineListPanel, PIPELINE_RATE_PLANS_STRING);
                }
            }
            
            mRatePlanCardPanel.add(mEmptyPanel, EMPTY_PANEL);
        }
        else {
            mRatePlanCardPanel.remove(mRatePlanSelectorPanel);
            mRatePlanCardPanel.remove(mCustomAnalysisPanel);
            mRatePlanCardPanel.remove(mSingleRatePlanPanel);
            mRatePlanCardPanel.remove(mPipeLineRatePlanPanel);
            mRatePlanCardPanel.remove(mPipeLineListPanel);
            mRatePlanCardPanel.remove(mEmptyPanel);
        }
        
        // Lays out and repaints the card panel after its children change.
        mRatePlanCardPanel.invalidate();
        mRatePlanCardPanel.repaint();
    }

    private void displaySingleRatePlanPanel() {

        UsageMap um = mEventMapTablePanel.getEventMapTable().getUsageMapFromTable();
        // Single and rollover maps share this card; rollover maps get the literal title "Single
        // Rollover", and the flag tells the card which kind it is editing.
        boolean isRollover = um.isRolloverUsageMap();
        if (isRollover) {
            mRatePlanGroupPanel.setTitle("Single Rollover");
        }
        else {
            mRatePlanGroupPanel.setTitle(
                    mBundle.getString("product.rpstructure.single"));
        }

        String rpName = um.getRatePlanName();
        mSingleRatePlanPanel.setData(mProduct, rpName, um, isRollover);
        mCardlayout.show(mRatePlanCardPanel,
                mBundle.getString("product.rpstructure.single"));
    }

    private void displayRatePlanSelectorPanel() {

        mRatePlanGroupPanel.setTitle(
                mBundle.getString("product.rpstructure.selector"));
        // Loads the selector card with the product, the bucket and the selected usage map before
        // showing it.
        UsageMap um = mEventMapTablePanel.getEventMapTable().getUsageMapFromTable();
        mRatePlanSelectorPanel.setRatePlanSelectorData(mProduct, mBucket, um);
        mCardlayout.show(mRatePlanCardPanel,
                mBundle.getString("product.rpstructure.selector"));
    }

    private void displayCustomAnalysisPanel() {

        mRatePlanGroupPanel.setTitle(
                mBundle.getString("product.rpstructure.custom"));
        // Only the usage map is passed to the custom analysis card.
        UsageMap um = mEventMapTablePanel.getEventMapTable().getUsageMapFromTable();
        mCustomAnalysisPanel.setData(um);
        mCardlayout.show(mRatePlanCardPanel,
                mBundle.getString("product.rpstructure.custom"));
    }

    private void displayPipeLineRatePlanPanel() {

        mRatePlanGroupPanel.setTitle(
                mBundle.getString("product.integrate.pipeline.rateplan.name"));
        UsageMap um = mEventMapTablePanel.getEventMapTable().getUsageMapFromTable();

        // If the pipeline is not enabled, an information dialog is shown, but the method still
        // goes on to choose a card. If it is enabled but not connected, the user may log in; a 0
        // result from the warning dialog starts the login. The list card is built only if the
        // connection then exists.
        if (!sAppInst.isSmaccEnabled()) {
            PricingCenterUtils.showInformationDialog(mParent,
                    mBundle.getString("common.msg.pipeline.notconfigured"));
        }
        else if (!sAppInst.isSmaccConnected()) {
            // offer to log in to the pipeline before showing its rate plans
            if (PricingCenterUtils.showOKCancelWarningDialog(mParent,
                    mBundle.getString("productGeneral.err.notconnected")) == 0) {
                sAppInst.loginToSmaccAndCloseCtx();
                repaint();
                if (sAppInst.isSmaccConnected()) {
                    sAppInst.getSmaccContext().setSmaccHelpOwner(mParent);
                }
            }
            if (sAppInst.isSmaccConnected()) {
                createPipeLineListPanel();
            }
        }

        // A usage map that already has a rate plan name opens the pipeline editor on that name.
        // Without a name, the list card is shown only when connected and holding permission 1;
        // otherwise the blank card is shown.
        if (um.getRatePlanName() != null) {
            mPipeLineRatePlanPanel.setData(um.getRatePlanName(),
                    sAppInst.isSmaccConnected());
            mCardlayout.show(mRatePlanCardPanel,
                    mBundle.getString("product.integrate.pipeline.rateplan.name"));
        }
        else {
            boolean hasPermission = sAppInst.hasPermission(1);
            if (sAppInst.isSmaccConnected() && hasPermission) {
                mCardlayout.show(mRatePlanCardPanel, PIPELINE_RATE_PLANS_STRING);
            }
            else {
                mCardlayout.show(mRatePlanCardPanel, EMPTY_PANEL);
            }
        }
    }

    private void createPipeLineListPanel() {

        // Reuses an existing panel. Each call registers a new association listener and adds the
        // card under PIPELINE_RATE_PLANS_STRING.
        if (mPipeLineListPanel == null) {
            mPipeLineListPanel = new PipeLineRatePlanListPanel();
        }
        PipeLineListAction pipeLineListAction = new PipeLineListAction();
        mPipeLineListPanel.addPipeLineListListener(pipeLineListAction);
        mRatePlanCardPanel.add(mPipeLineListPanel, PIPELINE_RATE_PLANS_STRING);
    }

    /**
     * Maps table events to cards. On rowSelected with an empty value, the buttons are disabled,
     * the blank card is shown, and the method returns before the relayout at the end. Any other
     * value shows the matching card and enables the buttons, except that the advanced button is
     * disabled for an undefined rate.
     */
    class EventMapTableAction implements  PropertyChangeListener 
    {    
        public void propertyChange(PropertyChangeEvent evt) 
        {
            if (evt.getPropertyName().equals("rowSelected"))
            {
                if ( evt.getNewValue() == "") {
                    mEventMapTablePanel.updateButtonState(false);
                    displayPanel("");
                    return;
                }
                else {
                    displayPanel((String)evt.getNewValue());
                    mEventMapTablePanel.updateButtonState(true);
                    if ( EventMapTable.UNDEFINED_RATE.equals(evt.getNewValue())) {
                        mEventMapTablePanel.updateAdvenceButtonState(false);
                    }
                }
            }
            else if ( evt.getPropertyName().equals("rowDeleted"))
            {
                // After a row is deleted no usage map is selected, so the title is reset and the
                // blank card is shown.
                mRatePlanGroupPanel.setTitle(
                        mBundle.getString("product.norateplan.title"));
                    
                mCardlayout.show(mRatePlanCardPanel, EMPTY_PANEL);
            }
            else if ( evt.getPropertyName().equals("valueChanged"))
            {
                // An edit in the table marks the product dirty first, then shows the card for the
                // new value in the same way as a selection.
                mProduct.setDirty(true);
                displayPanel((String)evt.getNewValue());
                mEventMapTablePanel.updateButtonState(true);
                if ( EventMapTable.UNDEFINED_RATE.equals(evt.getNewValue())) {
                    mEventMapTablePanel.updateAdvenceButtonState(false);
                }
            }
            
            // Lays out both panels again so the card just shown gets the correct size.
            mRatePlanInfoPanel.invalidate();
            mRatePlanInfoPanel.repaint();
            
            mRatePlanCardPanel.invalidate();
            mRatePlanCardPanel.repaint();
        }
        
        private void displayPanel(String action) {
     
            // Matches the value against the bundle card names. The rollover string also goes to
            // the single card, which sets the rollover title from the map itself. An undefined
            // rate shows the blank card with its own title, and an unmatched value changes
            // nothing.
            if (action.equals("")) {
                mRatePlanGroupPanel.setTitle(
                            mBundle.getString("product.norateplan.title"));
                        
                mCardlayout.show(mRatePlanCardPanel, EMPTY_PANEL);
                mRatePlanGroupPanel.repaint();
            
            }
            else if (action.equals(mBundle.getString("product.rpstructure.single"))) {
                displaySingleRatePlanPanel();
            }
            else if (action.equals(mBundle.getString("product.rpstructure.selector"))) {
                displayRatePlanSelectorPanel();
            }
            else if (action.equals(mBundle.getString("product.rpstructure.custom"))) {
                displayCustomAnalysisPanel();
            }
            else if (action.equals(mBundle.getString("product.integrate.pipeline.rateplan.name"))) {
                displayPipeLineRatePlanPanel();
            }
            else if (action.equals(mBundle.getString("rollover.string"))) {
                displaySingleRatePlanPanel();
            }
            else if (action.equals(EventMapTable.UNDEFINED_RATE)) {
                mRatePlanGroupPanel.setTitle(
                        mBundle.getString("product.undefinedrateplan.title"));
                
                mCardlayout.show(mRatePlanCardPanel, EMPTY_PANEL);
                mRatePlanGroupPanel.repaint();
                
            }
        }
    
    }
    
    class PipeLineRatePlanAction implements  PropertyChangeListener 
    {    
        public void propertyChange(PropertyChangeEvent evt) 
        {
            // The pipeline editor card reports "unassociation" when its rate plan is detached from
            // the selected event.
            if (evt.getPropertyName().equals("unassociation")) {
                performUnassociation();
            }
        }
    }
    
    class PipeLineListAction implements  PropertyChangeListener 
    {    
        public void propertyChange(PropertyChangeEvent evt) 
        {
            // The list card reports "association" with the chosen rate plan name as the new value.
            if (evt.getPropertyName().equals("association")) {
                String newValue = (String)evt.getNewValue();
                performAssociation(newValue);
            }
        }
    }
    
    class PermittedListener implements ItemListener {
       
        public void itemStateChanged(ItemEvent event) {
            JComboBox combo = (JComboBox) event.getSource();

            // DESELECTED events for the previous entry are ignored; index 0 is translated to
            // "/account" before it is applied.
            if ((combo == mPermittedCombo) &&
                    (event.getStateChange() == ItemEvent.SELECTED)) {
                String item = null;
               
                if (combo.getSelectedIndex() == ACCOUNT_INDEX) {
                    item = "/account";
                }
                else {
                    item = (String)combo.getSelectedItem();               
                }
                setPermitted(item);
            }
        }

        private void setPermitted(String item) {

            // An unchanged value returns at once. This also ends the revert below: re-selecting
            // the old entry fires this listener again with a value equal to the product's
            // permitted string, so nothing further happens.
            String perm = mProduct.getPermitted();
            
            if (item.equals(perm)) {
                return;
            }
            
            // the configured events must fit the newly selected applicability;
            // otherwise the previous selection is restored.
            boolean isValid = mEventMapTablePanel.getEventMapTable()
                                    .findOrUpdateEventNameList(item);
            // If the table rejects the change, the product was never updated, so its permitted
            // value still holds the previous choice, and the combo is put back to it. For example,
            // a product at "/account" returns to index 0.
            if (!isValid) {
                PricingCenterUtils.showErrorDialog(mParent,
                        mBundle.getString("common.err.invalidevent"));
                perm = mProduct.getPermitted();
                if (perm.equals("/account")) {
                    mPermittedCombo.setSelectedIndex(ACCOUNT_INDEX);
                }
                else {
                    mPermittedCombo.setSelectedItem(perm);
                }
                 
            }
            else {
               // The product is changed only after the event table accepts the new applicability.
               mProduct.setPermitted(item);
               // An account-level product has no provisioning tag; the detail page disables it.
               if (item.equals("/account")) {
                   mProduct.setProvisionTag("");
               }
            }
        }
    }
}
