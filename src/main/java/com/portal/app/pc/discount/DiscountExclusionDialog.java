/*
 * Lets the user pick a plan or a discount and edit the plan–discount dependencies held on the
 * active snapshot tree. Two radio buttons switch three CardLayout stacks (search row, information
 * label, dependency panel) together between card "first" (plan to discounts) and card "second"
 * (discount to plans). A search button opens the listing dialog, puts the chosen name in a
 * disabled text field, then fetches the dependency map, keeps a copy as backup and loads the map
 * into the matching panel. OK and Apply validate the name and write the panel's map back to the
 * tree. Cancel writes the backup copy back instead.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.tree.SnapshotTree;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.ListingPricingObjectsFromSearch;
import com.portal.app.pc.utils.PricingCenterTabbedDialog;
import com.portal.app.pc.utils.PricingObjectSpec;
import com.portal.pfc.ui.Link;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pricing.Discount;
import com.portal.pricing.Plan;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Discount Exclusion Dialog.
 *
 */
public class DiscountExclusionDialog extends PricingCenterTabbedDialog {
    /**
     * Shown as card "first" while the plan option is selected. It gets a back-reference to this
     * dialog in init.
     */
    private DiscountDependenciesPanel planToDiscountDependancyPanel;
    private PlanDiscountDependancyPanel discountToPlanDependancyPanel;

    /**
     * Set first in init, because every populate method reads its label texts from this bundle.
     */
    private ResourceBundle mBundle;

    private MultiLineLabel mAllowableDiscountDescriptionLabel, mProhibitedDiscountDescriptionLabel;
    private MultiLineLabel mAllowablePlanDescriptionLabel, mProhibitedPlanDescriptionLabel;
    private Link mAvailableDiscountsDescriptionLink, mDependencyDiscountsDescriptionLink;

    /**
     * Each holds one centered label with a preset message, which is cleared once a concrete name
     * has been loaded.
     */
    private JPanel informationPanelForPlanToDiscounts, informationPanelForDiscountToPlans;
    
    private JPanel searchPanelForPlanToDiscounts, searchPanelForDiscountToPlans;
    private JPanel mainPanel = new JPanel();

    private JPanel discountPlanOptionPanel;
    /**
     * Both fields are disabled, so their text comes only from a selection made in the search
     * dialog. OK/Apply validation reads it untrimmed, while the process methods trim it.
     */
    private JTextField planToDiscountJTextField, discountToPlanJTextField;
    private JRadioButton planOption, discountOption;
    /**
     * All three stacks use the same card names, so showVariationPanel can flip them with one name.
     */
    private JPanel cardsWithDependancyPanels, cardsWithSearchPanels, cardsWithInformationPanels;

    /**
     * One instance is shared by both search buttons. It chooses what to do from the radio
     * selection, not from the event source.
     */
    private SearchActionListener searchActionListener;
    /**
     * Trimmed name from the most recent process call.
     */
    private String planNameOrDiscountName;
    /**
     * A name equal to this, or an empty name, passes through processing without loading the
     * dependency panel.
     */
    private final static String WILD_CARD = "*";
    private JLabel informationPlanLabelDiscountToPlan;
    private JLabel informationPlanLabelPlanToDiscount;
    /**
     * Search dialog from DialogFactory. initializeSearchDialog replaces the handlers on its
     * buttons.
     */
    private ListingPricingObjectsFromSearch listingPricingObjectsFromSearch;
    
    public DiscountExclusionDialog(JFrame parentFrame)
    {
        // A null title is passed on, but init sets the title from the bundle anyway.
        this(parentFrame, null);
    }

    public DiscountExclusionDialog(JFrame frame, String title)
    {
        super(frame, title);
        init();
    }

    public DiscountExclusionDialog(Dialog d)
    {
        super(d);
        init();
    }

    /**
     * The order matters: the bundle comes first, and the populate methods must build components
     * before the card stacks add them. The dependency panels must exist before setExclusionDialog,
     * and the search dialog is prepared last.
     */
    private void init()
    {
        // get resource bundle
        mBundle = PricingCenter.getInstance().getResourceBundle();
        setTitle(mBundle.getString("discount.plan.option.title"));

        populateDiscountPlanOptionPanel();
        populateSearchPanel();
        populateInformationPanel();
        
                
        // The first card added is shown first, which matches planOption being selected by default.
        cardsWithSearchPanels = new JPanel(new CardLayout());
        cardsWithSearchPanels.add(searchPanelForPlanToDiscounts, "first");
        cardsWithSearchPanels.add(searchPanelForDiscountToPlans, "second");
        
        JPanel tempPanel = new JPanel();
        tempPanel.setLayout(new BorderLayout(0, 10)); // hgap, vgap
        tempPanel.add(discountPlanOptionPanel, BorderLayout.NORTH);
        tempPanel.add(cardsWithSearchPanels, BorderLayout.CENTER);
        
        cardsWithInformationPanels = new JPanel(new CardLayout());
        cardsWithInformationPanels.add(informationPanelForPlanToDiscounts, "first");
        cardsWithInformationPanels.add(informationPanelForDiscountToPlans, "second");
        
        
        JPanel informationAndVariationPanelsPanelContainer = new JPanel();
        informationAndVariationPanelsPanelContainer.setLayout(new BorderLayout(0, 10));
        informationAndVariationPanelsPanelContainer.add(tempPanel, BorderLayout.NORTH);
        informationAndVariationPanelsPanelContainer.add(cardsWithInformationPanels, BorderLayout.CENTER);
        
        cardsWithDependancyPanels = new JPanel(new CardLayout());
        planToDiscountDependancyPanel = new DiscountDependenciesPanel();
        discountToPlanDependancyPanel = new PlanDiscountDependancyPanel();
        cardsWithDependancyPanels.add(planToDiscountDependancyPanel, "first");
        cardsWithDependancyPanels.add(discountToPlanDependancyPanel, "second");
        
        mainPanel.setLayout(new BorderLayout(0, 10));
        mainPanel.add(informationAndVariationPanelsPanelContainer, BorderLayout.NORTH);
        mainPanel.add(cardsWithDependancyPanels, BorderLayout.CENTER);
        
        setApplyButtonEnable(true);
        
        // add action listeners: 1 = OK, 2 = Cancel, 4 = Apply
        setButtonListener(1, new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                if(OK_OR_APPLY_ButtonPressed())
                {
                    setVisible(false);                    
                }
            }
        });
        setButtonListener(2, new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonPressed();
            }
        });
        // Apply runs the same validation and save as OK but leaves the dialog open.
        setButtonListener(4, new ActionListener() {
            public void actionPerformed(ActionEvent evt)
            {
                OK_OR_APPLY_ButtonPressed();
            }
        });
        
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        // Gives each panel a reference to this dialog, which exposes the name getters and focus
        // setters below.
        planToDiscountDependancyPanel.setExclusionDialog(this);
        discountToPlanDependancyPanel.setExclusionDialog(this);      
        initializeSearchDialog();
        setSize(785, 550);
    }
    
    /**
     * Removes every listener already on the listing dialog's search button (32) and cancel button
     * (2), then installs this dialog's own handlers. Without the removal, a button click would
     * also run whatever handlers were added earlier.
     */
    private void initializeSearchDialog()
    {
        //Search Dialog
        listingPricingObjectsFromSearch = (ListingPricingObjectsFromSearch)DialogFactory.getDialog(PricingCenter
                .getInstance().getApplicationFrame(), ListingPricingObjectsFromSearch.class.getName(), null);
        // remove existing listeners of the search button (32)
        ActionListener[] listeners = listingPricingObjectsFromSearch.getButtonType(32).getActionListeners();
        int size = listeners.length;
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                listingPricingObjectsFromSearch.getButtonType(32).removeActionListener(listeners[i]);
            }
        }
        listingPricingObjectsFromSearch.setButtonText(32, mBundle.getString("common.button.search.name"));
        listingPricingObjectsFromSearch.getButtonType(32).addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                performSearch(listingPricingObjectsFromSearch);
            }
        });
        
        // remove existing listeners of the cancel button (2)
        ActionListener[] cancelListeners = listingPricingObjectsFromSearch.getButtonType(2).getActionListeners();
        int numValues = cancelListeners.length;
        if (numValues > 0)
        {
            for (int i = 0; i < numValues; i++)
            {
                listingPricingObjectsFromSearch.getButtonType(2).removeActionListener(cancelListeners[i]);
            }
        }
        listingPricingObjectsFromSearch.setButtonText(2, mBundle.getString("common.button.close.name"));
        listingPricingObjectsFromSearch.getButtonType(2).addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Close clears the listing dialog's fields before hiding it.
                listingPricingObjectsFromSearch.recycle();
                listingPricingObjectsFromSearch.setVisible(false);
            }
        });
    }

    /**
     * Validates the name field of the selected option through its panel and returns false on
     * failure, so OK keeps the dialog open. On success it saves the panel's map to the tree and
     * then refreshes the backup from that map. A later Cancel therefore restores these saved
     * values and not older ones.
     */
    private boolean OK_OR_APPLY_ButtonPressed()
    {
        if(planOption.isSelected())
        {
            if(!planToDiscountDependancyPanel.isValidPlan(planToDiscountJTextField.getText()))
                return false;
        }
        if(discountOption.isSelected())
        {
            if(!discountToPlanDependancyPanel.isValidDiscount(discountToPlanJTextField.getText()))
                return false;
        }
        // Must run before the backup update, because it sets mOriginalPlanDiscountDependency,
        // which the backup copies.
        savePlanDependenciesToActiveSnapShotTree();
        updateTemporaryPlanDiscountDependency();
        return true;
    }
    
    /**
     * If no search has loaded a map and no save has happened, the backup is null and the tree is
     * left untouched. Otherwise the backup map replaces the tree's map.
     */
    private void cancelButtonPressed()
    {
        if(temporaryPlanDiscountDependency != null)
        {
            updateSnapShotTree(temporaryPlanDiscountDependency);
        }
        setVisible(false);
    }
    
    private void populateDiscountPlanOptionPanel()
    {
        discountPlanOptionPanel = new JPanel();
        discountPlanOptionPanel.setLayout(new BorderLayout(5, 5));
       
        ButtonGroup buttonGroup = new ButtonGroup();        
        planOption = new JRadioButton(mBundle.getString("dicount.plan.option.label"));
        discountOption = new JRadioButton(mBundle.getString("discount.option.label"));
        
        PlanDiscountActionListener actionListener = new PlanDiscountActionListener();
        planOption.addActionListener(actionListener);
        discountOption.addActionListener(actionListener);
        
        buttonGroup.add(planOption);
        buttonGroup.add(discountOption);
        // Plan is the default, which matches the "first" cards being shown initially.
        planOption.setSelected(true);
        
        JPanel radioButtonPanel = new JPanel();
        radioButtonPanel.setLayout(new BoxLayout(radioButtonPanel, BoxLayout.Y_AXIS));
        radioButtonPanel.add(planOption);
        radioButtonPanel.add(Box.createVerticalStrut(5));
        radioButtonPanel.add(discountOption);
        discountPlanOptionPanel.add(radioButtonPanel, BorderLayout.CENTER);
    }
    
    private void populateSearchPanel()
    {
        searchPanelForPlanToDiscounts = new JPanel();
        
        planToDiscountJTextField = new JTextField();
        planToDiscountJTextField.setEnabled(false);
        populateSearchPanel(searchPanelForPlanToDiscounts, new JLabel(mBundle.getString("plan.discount.label")), planToDiscountJTextField);
        
        searchPanelForDiscountToPlans = new JPanel();
        discountToPlanJTextField = new JTextField();
        discountToPlanJTextField.setEnabled(false);
        populateSearchPanel(searchPanelForDiscountToPlans, new JLabel(mBundle.getString("discount.plan.label")), discountToPlanJTextField);
    }
    
    /**
     * Builds one row: label, text field and search button, spaced by rigid struts and ending in a
     * 400-pixel strut. The shared listener is created on the first call and reused on the second.
     */
    private void populateSearchPanel(JPanel panel, JLabel fieldLabel, JTextField jtextField)
    {
        JButton searchButton = new JButton(mBundle.getString("common.button.search.name"));
        if(searchActionListener == null) searchActionListener = new SearchActionListener();
        searchButton.addActionListener(searchActionListener);
        fieldLabel.setMinimumSize(new Dimension(25, 25));
        searchButton.setMinimumSize(new Dimension(0, 20));
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(Box.createHorizontalStrut(20));
        panel.add(fieldLabel);
        panel.add(Box.createHorizontalStrut(10));
        panel.add(jtextField);
        panel.add(Box.createHorizontalStrut(10));
        panel.add(searchButton);
        panel.add(Box.createHorizontalStrut(400));
    }
    
    private void populateInformationPanel()
    {
        informationPanelForPlanToDiscounts = new JPanel();
        //fill  Label with the pre defined error message
        informationPlanLabelPlanToDiscount = new JLabel(mBundle.getString("discount.planToDiscount.message"));
        populateInformationPanel(informationPanelForPlanToDiscounts, informationPlanLabelPlanToDiscount); 
        
        informationPanelForDiscountToPlans = new JPanel();
        informationPlanLabelDiscountToPlan = new JLabel(mBundle.getString("discount.DiscountToPlan.message"));        
        populateInformationPanel(informationPanelForDiscountToPlans, informationPlanLabelDiscountToPlan);
    }
    
    /**
     * Places the label in the center of a BorderLayout, so it fills the panel and its text is
     * centered horizontally.
     */
    private void populateInformationPanel(JPanel planToDiscountsInfoPanel, JLabel label)
    {
        label.setHorizontalAlignment(SwingConstants.CENTER);
        planToDiscountsInfoPanel.setLayout(new BorderLayout(30, 30));    
        planToDiscountsInfoPanel.add(label);
    }
  
    /**
     * Writes every position, span, anchor, fill and padding value into the given constraints, and
     * modifies the given Insets object in place before attaching it. It then adds the component
     * using those constraints.
     */
    private void addComp(JPanel panel, Component comp, GridBagConstraints gbc, 
                        int x, int y, int gwidth, int gheight, int anchor, int fill, 
                        Insets insets, int top, int left, int bottom, int right, 
                        int ipadx, int ipady) {
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = gwidth;
        gbc.gridheight = gheight;	
        gbc.anchor = anchor;	
        gbc.fill = fill;	
        insets.top = top;
        insets.left = left;
        insets.bottom = bottom;
        insets.right = right;	
        gbc.insets = insets;
        gbc.ipadx = ipadx;
        gbc.ipady = ipady;	
        panel.add(comp, gbc);
    }
    
    /**
     * @see com.portal.app.pc.utils.PricingCenterTabbedDialog#setData(Object, boolean)
     */
    public void setData(Object object, boolean editMode)
    {
    }

    /**
     * Resets fields to the default state.
     *
     * @see com.portal.app.pc.utils.PricingCenterTabbedDialog#recycle()
     */
    public void recycle()
    {
        // Clears both name fields and both panels and restores the preset messages. The backup map
        // is kept.
        planToDiscountJTextField.setText("");
        discountToPlanJTextField.setText("");
        planToDiscountDependancyPanel.recycle();
        discountToPlanDependancyPanel.recycle();
        informationPlanLabelPlanToDiscount.setText(mBundle.getString("discount.planToDiscount.message"));
        informationPlanLabelDiscountToPlan.setText(mBundle.getString("discount.DiscountToPlan.message"));       
    }
    
    /**
     * Shows the same card name in all three stacks, so the search row, message and dependency
     * panel always match the radio selection.
     */
    private void showVariationPanel(String command)
    {
        CardLayout cl = (CardLayout)(cardsWithDependancyPanels.getLayout());
        cl.show(cardsWithDependancyPanels, command);
        
        cl = (CardLayout)(cardsWithSearchPanels.getLayout());
        cl.show(cardsWithSearchPanels, command);
        
        cl = (CardLayout)(cardsWithInformationPanels.getLayout());
        cl.show(cardsWithInformationPanels, command);
    }
    
    /**
     * Handles the search button inside the listing dialog. It runs the search and refreshes the
     * plan tree or the discount tree, depending on the radio selection. A null result set leaves
     * the tree as it was.
     */
    private void performSearch(ListingPricingObjectsFromSearch listingPricingObjectsFromSearch)
    {
        listingPricingObjectsFromSearch.search();
        Set searchedSet = listingPricingObjectsFromSearch.getResultSet();
            
        if (planOption.isSelected())
        {
            if(searchedSet!=null)
            {
                listingPricingObjectsFromSearch.updatePlanTree(searchedSet);
            }
        }
        else if (discountOption.isSelected())
        {
            if(searchedSet!=null)
            {
                listingPricingObjectsFromSearch.updateDiscountTree(searchedSet);
            }
        }        
    }
    
    private void showSearchDialog()
    {
        if (planOption.isSelected())
        {
            searchAndSetPlan(listingPricingObjectsFromSearch);
        }
        else if (discountOption.isSelected())
        {
            searchAndSetDiscount(listingPricingObjectsFromSearch);
        }
    }
    
    /**
     * Seeds the listing dialog with a new Discount and the full discount set, then shows it.
     * Afterwards it copies the name only if the selected object is a Discount. A null selection,
     * or an object of another type, leaves the field unchanged.
     */
    private void searchAndSetDiscount(ListingPricingObjectsFromSearch listingPricingObjectsFromSearchAll)
    {
        listingPricingObjectsFromSearchAll.setData(new Discount(), true, null);
        listingPricingObjectsFromSearchAll.updateDiscountTree(PricingCenter.getInstance().getDiscountSet());
        listingPricingObjectsFromSearchAll.setVisible(true);
        if (listingPricingObjectsFromSearchAll.getSelectedObject() != null)
        {
            if(listingPricingObjectsFromSearchAll.getSelectedObject() instanceof Discount)
            {
                discountToPlanJTextField.setText(((Discount)listingPricingObjectsFromSearchAll.getSelectedObject()).getName());
            }
        }        
    }
    
    /**
     * Same flow as searchAndSetDiscount, with a new Plan and the full plan set. Only a selected
     * Plan's name is written into the plan field.
     */
    private void searchAndSetPlan(ListingPricingObjectsFromSearch listingPricingObjectsFromSearchAll)
    {
        listingPricingObjectsFromSearchAll.setData(new Plan(), true, null);
        listingPricingObjectsFromSearchAll.updatePlanTree(PricingCenter.getInstance().getPlanSet());
        listingPricingObjectsFromSearchAll.setVisible(true);
               
        if (listingPricingObjectsFromSearchAll.getSelectedObject() != null)
        {
            if(listingPricingObjectsFromSearchAll.getSelectedObject() instanceof Plan)
            {
                planToDiscountJTextField.setText(((Plan)listingPricingObjectsFromSearchAll.getSelectedObject()).getName());
            }
        }       
    }
    
    /**
     * Runs after the search dialog. It trims the field, stops if the plan panel rejects the name,
     * fetches the tree's dependency map and snapshots it as the backup for Cancel. For example,
     * "Gold" loads the map into the panel and clears the message, while "*" or "" leaves the panel
     * and message unchanged.
     */
    private void processForPlanToDiscount()
    {        
        planNameOrDiscountName = planToDiscountJTextField.getText().trim();//needs to be trmmed
        if(!planToDiscountDependancyPanel.isValidPlan(planNameOrDiscountName))
        {
            return;
        }
        // Stored in the field so a later save or backup works on the same map.
        mOriginalPlanDiscountDependency =  getPlanDiscountDependencyObject();
        
        if(mOriginalPlanDiscountDependency != null)// that means that there are some dependency objects on the tree 
        {     
            updateTemporaryPlanDiscountDependency();    
        }

        if (planNameOrDiscountName != null && !planNameOrDiscountName.equals(WILD_CARD) && !planNameOrDiscountName.equals(""))
        {
            planToDiscountDependancyPanel.recycle();
            planToDiscountDependancyPanel.setData(mOriginalPlanDiscountDependency);
            informationPlanLabelPlanToDiscount.setText("");
        }
    }
    
    /**
     * Mirror of processForPlanToDiscount for the discount field and the discount-to-plan panel.
     */
    private void processForDiscountToPlan()
    {
        planNameOrDiscountName = discountToPlanJTextField.getText().trim();
        
        if(!discountToPlanDependancyPanel.isValidDiscount(planNameOrDiscountName))
        {
            return;
        }
        
        mOriginalPlanDiscountDependency =  getPlanDiscountDependencyObject();
        
        if(mOriginalPlanDiscountDependency != null)// that mean that there is something on the tree
        {
            updateTemporaryPlanDiscountDependency();
        }
        
        if (planNameOrDiscountName != null && !planNameOrDiscountName.equals(WILD_CARD) && !planNameOrDiscountName.equals(""))
        {
            discountToPlanDependancyPanel.recycle();
            discountToPlanDependancyPanel.setData(mOriginalPlanDiscountDependency);
            informationPlanLabelDiscountToPlan.setText("");
        }
    }
    
    /**
     * Prefers the dependency map on the active tree view's snapshot tree when it is non-null and
     * non-empty. Otherwise it takes the map from the active snapshot tree and stores it on the
     * view's tree, so the next call finds it there. The result can still be null or empty.
     */
    private HashMap getPlanDiscountDependencyObject()
    {
        SnapshotTree tree = PricingCenter.getInstance().getActiveTreeView().getSnapTree();
        HashMap planDiscountDependency = tree.getPlanDiscountDependency();
        if(planDiscountDependency != null && planDiscountDependency.size() > 0)
            return planDiscountDependency;
        else
        {
            planDiscountDependency = PricingCenter.getInstance().getActiveSnapshotTree().getPlanDiscountDependency();
            tree.updatePlanDiscountDependency(planDiscountDependency);
            return planDiscountDependency;
        }
    }
    
    /**
     * Takes the map from the panel of the selected option. If the panel returns null,
     * mOriginalPlanDiscountDependency becomes null and the tree is not written.
     */
    private void savePlanDependenciesToActiveSnapShotTree()
    {
        if(planOption.isSelected())
        {
            mOriginalPlanDiscountDependency = planToDiscountDependancyPanel.getPlanDiscountDependency();
        }
        else if(discountOption.isSelected())
        {
            mOriginalPlanDiscountDependency = discountToPlanDependancyPanel.getPlanDiscountDependency();
        }
        if(mOriginalPlanDiscountDependency != null)
        {
            updateSnapShotTree(mOriginalPlanDiscountDependency);
        }
    }
    
    private void updateSnapShotTree(HashMap newPlanDiscountDependency)
    {
        SnapshotTree tree = PricingCenter.getInstance().getActiveTreeView().getSnapTree();
        tree.updatePlanDiscountDependency(newPlanDiscountDependency);
    }

    /**
     * The search dialog must finish first, because the process methods read the text field that
     * the selection fills.
     */
    class SearchActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent evt)
        {
            showSearchDialog();
            if(planOption.isSelected())
            {
                processForPlanToDiscount();
            }
            else if(discountOption.isSelected())
            {                
                processForDiscountToPlan();
            }
        }
    }
    
    /**
     * Switches the cards according to which radio button fired.
     */
    class PlanDiscountActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent ev)
        {
            if(ev.getSource() == planOption)
            {
                showVariationPanel("first");
            }
            else if (ev.getSource() == discountOption)
            {
                showVariationPanel("second");
            }
        }
    }
    
    /**
     * Returns the raw field text without trimming.
     */
    public String getPlanName()
    {
        return planToDiscountJTextField.getText();
    }
    public String getDiscountName()
    {
        return discountToPlanJTextField.getText();
    }
    public void setPlanToDiscountTextFieldFocus()
    {
        planToDiscountJTextField.requestFocus();
    }
    public void setDiscountToPlanTextFieldFocus()
    {
        discountToPlanJTextField.requestFocus();
    }
    
    /*
     * Backup of the last saved dependencies, restored when the user cancels
     * after changing plan dependencies without pressing Ok or Apply.
     */
    private HashMap temporaryPlanDiscountDependency;
    
    /**
     * Copies the entries into a new map, so later puts or removes on the original do not reach the
     * backup. The value objects themselves are shared.
     */
    private void updateTemporaryPlanDiscountDependency()
    {
        // When there is no original, the previous backup is kept.
        if(mOriginalPlanDiscountDependency != null)
        {
            temporaryPlanDiscountDependency = new HashMap(mOriginalPlanDiscountDependency);
        }
    }
    
    /**
     * The dependency map most recently loaded from the tree or saved from a panel.
     */
    private HashMap mOriginalPlanDiscountDependency;

    /**
     * @see PricingCenterTabbedDialog#setData(PricingObjectSpec[] coll)
     */
    public void setData(PricingObjectSpec[] objects)
    {
        // Ignores the given objects.
        return;
    }
}
