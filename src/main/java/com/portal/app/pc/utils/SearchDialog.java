/*
 * A dialog that searches the application's deals, plans or discounts by a name pattern and a set
 * of service types. Construction loads the resource bundle and active bucket and builds the name
 * row and services area. Each setData overload then clears earlier state, records the object kind
 * to search and rebuilds the service checkboxes and radio state. The OK button runs search and
 * hides the dialog, and callers read the matches from getResultSet. Which of mCurrentDeal,
 * mCurrentPlan or mCurrentDiscount is set decides which set search filters.
 */
package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.Link;
import com.portal.pricing.Deal;
import com.portal.pricing.Discount;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Plan;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class SearchDialog extends PricingCenterDialog implements ActionListener {

    private ResourceBundle mBundle;
    /**
     * Each setData overload calls recycle first, so at most one of the deal, plan and discount
     * fields is non-null; search checks them in that order.
     */
    private Deal mCurrentDeal;
    private Plan mCurrentPlan;
    /**
     * Read once in init; its service types become the checkboxes when no single service type is
     * given.
     */
    private ListBucket mBucket;
    /**
     * When non-null, the checkbox list is just this type, already ticked.
     */
    private String mServiceType;
    /**
     * Stays null until search runs, and recycle clears it again, so getResultSet returns null if
     * OK was not pressed since the last setData.
     */
    private Set mResultSet;
    private boolean mAllowServiceSelection;
    
	private JPanel mSouthJPanel = new JPanel();
	private JPanel mCenterJPanel = new JPanel(); // Radio Buttons, checkboxes etc.
	private JPanel mNorthJPanel = new JPanel(); // Name field and search tips
    private JButton mResetJButton = new JButton();
    private JButton mSearchJButton = new JButton();
    private JButton mCloseJButton = new JButton();
    private JButton mHelpJButton = new JButton();
    /**
     * Indexed like the bucket's service types; the slot for "/account" stays null, so every loop
     * over this array checks for null.
     */
    private JCheckBox[] mServCheckBox;
    private GridBagConstraints mGBC = new GridBagConstraints();
    /**
     * One Insets object is reused for every addComp call; this works because GridBagLayout stores
     * a copy of the constraints it is given.
     */
    private Insets mInsets = new Insets(0,0,0,0);

    // Search Table
    private JTextField mDealNameJTextField = new JTextField(); // Deal/Plan Name Text field
    private JRadioButton mServSelJRadioButton = new JRadioButton();
    private JRadioButton mServAllJRadioButton = new JRadioButton();
    private JScrollPane mSelServJScrollPane = new JScrollPane();
    private JPanel mServCBJPanel = new JPanel();
    private JRadioButton mProvTagsSelJRadioButton = new JRadioButton();
    private JRadioButton mProvTagsAllJRadioButton = new JRadioButton();
    private JTextField mProvTagsJTextField = new JTextField();
    private JButton mProvTagsSelJButton = new JButton();
    private ButtonGroup mServicesBG = new ButtonGroup();
    private Box mBox = Box.createVerticalBox();
    private JLabel nameJLabel;
    private JLabel searchTipsLabel;
    private JLabel searchTipsText;
    private Discount mCurrentDiscount;
    private Link mSearchTipsPFCLink;
    
    public SearchDialog(JFrame parent) {
        super(parent, null, 58);
        init();
    }
    
    public SearchDialog(Dialog parent) {
        super(parent, null, 58);
        init();
    }

    /**
     * Only clears state, leaving no current deal, plan or discount, so a later search leaves the
     * result set null.
     */
    public void setData(Object data, boolean allowServiceSelection) {
        recycle();
    }
    
    public void setData(Deal deal, boolean allowServiceSelection, 
            String serviceType) {
        // addServCheckBoxes must run before enableServiceSelection, because the latter loops over
        // the array that the former fills.
        recycle();
        mCurrentDeal = deal;
        mServiceType = serviceType;
        addServCheckBoxes();
        enableServiceSelection(allowServiceSelection);
    }

    public void setData(Plan plan, boolean allowServiceSelection, 
            String serviceType) {
        recycle();
        mCurrentPlan = plan;
        mServiceType = serviceType;
        addServCheckBoxes();
        enableServiceSelection(allowServiceSelection);
    }

    public void setData(Discount discount, boolean allowServiceSelection, 
            String serviceType) {
        recycle();
        mCurrentDiscount = discount;
        mServiceType = serviceType;
        addServCheckBoxes();
        enableServiceSelection(allowServiceSelection);
    }
    
    /**
     * Leaves mServCheckBox and mServiceType as they are; the next addServCheckBoxes replaces the
     * array, and a later setData replaces the type.
     */
    public void recycle() {
        mResultSet = null;
        mCurrentDeal = null;
        mCurrentPlan = null;
        mCurrentDiscount = null;
        mDealNameJTextField.setText(""); // Deal/Plan name
        mBox.removeAll();
    }
    
    public Set getResultSet() {
        return mResultSet;
    }

    public void setSearchLabel(String label) {
        nameJLabel.setText(label);
    }
    
    /**
     * Only the services radio buttons register this dialog as a listener; choosing either one
     * works out again which checkboxes may be ticked.
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == mProvTagsSelJRadioButton) {
            mProvTagsSelJButton.setEnabled(true);
            mSouthJPanel.validate();
            repaint();
        } else if (source == mProvTagsAllJRadioButton) {
            mProvTagsJTextField.setText("");
            mProvTagsSelJButton.setEnabled(false);
        } else if (source == mServAllJRadioButton ||
               source == mServSelJRadioButton) {
            setServiceSelectionState();
        }
    }
    private void init() {
        // The PricingCenter singleton must already hold a bundle and an active bucket before this
        // dialog is built.
        mBundle = PricingCenter.getInstance().getResourceBundle();
		mBucket = PricingCenter.getInstance().getActiveBucket();
        setTitle(mBundle.getString("deal.search.title"));
        // Components are built before pack so the packed size covers all panels.
        initializeGUI();
        pack();
    }

	/**
	 * Builds the name row: label in column 0, text field in column 1 and the tips link in column
	 * 2. It also creates nameJLabel, which setSearchLabel and setName depend on; initializeGUI
	 * uses only its effect on mNorthJPanel.
	 */
	public JPanel getNorthPanel() {
		mNorthJPanel.setLayout(new GridBagLayout());
		nameJLabel = new JLabel();
		nameJLabel.setText(mBundle.getString("common.label.name"));
	    searchTipsLabel = new JLabel(mBundle.getString("deal.search.tips.label"));
		searchTipsText = new JLabel(mBundle.getString("deal.search.tips.text"));
		mSearchTipsPFCLink = new Link(searchTipsLabel.getText(), searchTipsText.getText());

		// The trailing numbers are top, left, bottom, right, ipadx and ipady: here the right inset
		// is 1 and ipadx 229 widens the text field.
		addComp(mNorthJPanel, mDealNameJTextField, mGBC,1, 0, 1, 1,
					GridBagConstraints.CENTER,GridBagConstraints.NONE, mInsets,0,0,0,1,229,0);
		addComp(mNorthJPanel, nameJLabel, mGBC,0, 0, 1, 1,
					GridBagConstraints.CENTER,GridBagConstraints.NONE, mInsets,0,3,0,0,0,0);
		addComp(mNorthJPanel, mSearchTipsPFCLink, mGBC,2, 0, 1, 1,
						GridBagConstraints.CENTER,GridBagConstraints.NONE, mInsets,0,1,0,0,4,0);
		
		return mNorthJPanel;

    }

    /**
     * Row 0 holds the label, All across columns 1–2 and Selected in column 3. Row 1 puts the
     * checkbox scroll pane across columns 1–3 with weight 1.0, so it takes any extra space.
     */
    private void makeCenterPanel() {

        mCenterJPanel.setBorder(null);
        mCenterJPanel.setLayout(new GridBagLayout());
		JLabel serviceLabel = new JLabel();
		serviceLabel.setText(mBundle.getString("deal.search.services.radioGrp"));
		mServAllJRadioButton.setText(mBundle.getString("deal.search.all.radioBtn"));
        mServAllJRadioButton.addActionListener(this);
		mServSelJRadioButton.setText(mBundle.getString("deal.search.selected.radioBtn"));
        mServSelJRadioButton.addActionListener(this);
		// Grouping makes All and Selected mutually exclusive; enableServiceSelection decides which
		// one starts selected.
		mServicesBG.add(mServAllJRadioButton);
		mServicesBG.add(mServSelJRadioButton);

        mCenterJPanel.add(serviceLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        mCenterJPanel.add(mServAllJRadioButton, new GridBagConstraints(1, 0, 2, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        mCenterJPanel.add(mServSelJRadioButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        mCenterJPanel.add(mSelServJScrollPane, new GridBagConstraints(1, 1, 3, 1, 1.0, 1.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }

	private void makeSouthPanel() {
		// Reset button: restore the initial search state
		setButtonText(16, mBundle.getString("common.button.reset.name"));
		setButtonListener(16, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// recycle nulls the current objects, so they are saved first and restored
				// afterwards. mServiceType and mAllowServiceSelection survive recycle, so the
				// rebuilt checkboxes match the last setData call.
				Deal deal = mCurrentDeal;
				Plan plan = mCurrentPlan;
				Discount discount = mCurrentDiscount;
				recycle();
				mCurrentDeal = deal;
				mCurrentPlan = plan;
				mCurrentDiscount = discount;
				addServCheckBoxes();
				enableServiceSelection(mAllowServiceSelection);
				setVisible(true);
			}
		});

		// OK button: run the search and close
		setButtonText(32, mBundle.getString("common.button.ok.name"));
		setButtonListener(32, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Searching before hiding means getResultSet already holds the matches once the
				// dialog is no longer visible.
				search();
				setVisible(false);
			}
		});

	}

     /****************************************************************************************
      * Initialize the GUI Components
      *******************************************************************************************/
     public void initializeGUI() {
         
         mGBC.weightx = 0.0;
         mGBC.weighty = 0.0;
		 
		 // North Panel - search text fields and tips
		 getNorthPanel();
                  
         makeCenterPanel();
         
         makeSouthPanel();
		 
         // Only the north and center panels go into mainPanel; the Reset and OK buttons are set up
         // through the parent dialog's button methods.
         JPanel mainPanel = new JPanel(new BorderLayout());
         mainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
         mainPanel.add(mNorthJPanel, BorderLayout.NORTH);
         mainPanel.add(mCenterJPanel, BorderLayout.CENTER);
         
         setMainPanel(mainPanel);
         // mBox becomes the scroll pane's view, so checkboxes added later by addCheckBox appear
         // inside it.
         mSelServJScrollPane.getViewport().add(mBox, null);
     }
    
    /**
     * Overwrites fields of the gbc and insets objects passed in, and does not create new ones.
     */
    private void addComp(JPanel parent, Component comp, GridBagConstraints gbc,
                            int gridx,int gridy,int gridwidth,int gridheight,int anchor,int fill,
                             Insets insets,int top,int left,int bottom,int right,int ipadx,int ipady) {
        gbc.gridx = gridx;
        gbc.gridy = gridy;
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.anchor = anchor;
        gbc.fill = fill;
        insets.top = top;
        insets.left = left;
        insets.bottom = bottom;
        insets.right = right;
        gbc.insets = insets;
        gbc.ipadx = ipadx;
        gbc.ipady = ipady;
        parent.add(comp, gbc);
    }
    
    private void setServiceSelectionState() {
    	// Checkboxes are enabled only when selection is allowed and Selected is chosen; otherwise
    	// they are all disabled.
    	if (mAllowServiceSelection && mServSelJRadioButton.isSelected()) {
    		enableServiceCheckboxes(true);
    	} else {
    		enableServiceCheckboxes(false);
    	}
    }
    
    private void enableServiceSelection(boolean allowServiceSelection) {
        mAllowServiceSelection = allowServiceSelection;
    	// Re-enabling All is needed because an earlier call with selection disallowed may have
    	// disabled it.
    	if (allowServiceSelection) {
    		mServAllJRadioButton.setEnabled(true); // this allows us to reselect the All button
    		mServAllJRadioButton.setSelected(true);
    	} else {
    		// With selection disallowed, Selected is forced on and the checkboxes are disabled, so
    		// the search uses whatever boxes are already ticked, such as the pre-ticked single
    		// service type.
    		mServAllJRadioButton.setEnabled(false); // dont let user select All 
    		mServSelJRadioButton.setSelected(true);
    	}
        
    	setServiceSelectionState();
    }
    
    private void enableServiceCheckboxes(boolean enable) {
    	// Assumes addServCheckBoxes has already created the array; each setData overload and Reset
    	// call it before this runs.
    	int length = mServCheckBox.length;
    	for (int i=0; i<length; i++) {
    		if (mServCheckBox[i] != null) {
    			mServCheckBox[i].setEnabled(enable);
    		}
    	}
    }

    private void displayProvTags(String provTagList) {
    	mProvTagsJTextField.setText(provTagList);
    }
    
    public void search() {
        // For example, with Selected chosen and only "/service/ip" ticked, the service criteria
        // are {"/service/ip"}; with All chosen they are an empty set.
        PricingObjectFilter filter = new PricingObjectFilter();
        filter.setNamePattern(mDealNameJTextField.getText());
        filter.setServiceCriteria(getSelectedServiceTypes());
        // If no deal, plan or discount is set, mResultSet keeps the null that recycle gave it.
        if (mCurrentDeal != null) {
            mResultSet = filter.filterDeals(PricingCenter.getInstance().getDealSet());
        } else if (mCurrentPlan != null) {
            mResultSet = filter.filterPlans(PricingCenter.getInstance().getPlanSet());
        } else if (mCurrentDiscount != null) {
            mResultSet = filter.filterDiscounts(PricingCenter.getInstance().getDiscountSet());
        }
    }
    
    private JCheckBox addCheckBox(String label) {
        JCheckBox cb = new JCheckBox(label);
        cb.setText(label);
        // New boxes start disabled; setServiceSelectionState enables them when allowed.
        cb.setEnabled(false);
        mBox.add(cb, null);
        return cb;
    }
    
    private void addServCheckBoxes() {
    	if (mServiceType == null) {
    		// Example: a bucket with three types, of which index 1 is "/account", gives an array
    		// of length 3 with slot 1 null and two visible checkboxes.
    		int servCount = mBucket.getServiceTypeCount();
    		mServCheckBox = new JCheckBox[servCount];
    		for (int i=0; i < servCount; i++) {
    			String sName = mBucket.getServiceTypeAt(i).
                                    getName();
    			if (!sName.equals("/account")) {
    				mServCheckBox[i] = addCheckBox(sName);
                }
    		}
    	} else {
    		// A given service type yields a one-element array whose box starts ticked.
    		mServCheckBox = new JCheckBox[1];
    		mServCheckBox[0] = addCheckBox(mServiceType);
    		mServCheckBox[0].setSelected(true);
    	}
    }
    
    /**
     * Holds the labels of the ticked checkboxes while "Selected" is chosen; the set is empty
     * otherwise, or when none are ticked.
     */
    private Set getSelectedServiceTypes() {
        // The null check on the array covers a search run before any checkboxes exist, which
        // returns an empty set.
        Set serviceTypes = new HashSet();
    	for (int i=0; mServCheckBox != null && i < mServCheckBox.length; i++) {
    		if (mServCheckBox[i] != null) {
    			if (mServCheckBox[i].isSelected() && mServSelJRadioButton.isSelected()) {
    				serviceTypes.add(mServCheckBox[i].getText());
    			}
    		}
    	}
        return serviceTypes;
    }
    
    /**
     * Splits the tag field on ';'; StringTokenizer skips empty tokens, so "a;;b" gives [a, b] and
     * an empty field gives an empty list.
     */
    private List getSelectProvTags() {
    	List selectProvTags = new ArrayList();
    	String provTagList = mProvTagsJTextField.getText();
    	StringTokenizer st = new StringTokenizer(provTagList, ";");
    	while (st.hasMoreTokens()) {
    		String tag = st.nextToken();
    		selectProvTags.add(tag);
    	}
    	return selectProvTags;
    }
    
    /**
     * Overrides Component.setName to change the name label's text instead of the component name;
     * it needs initializeGUI to have created nameJLabel.
     */
    public void setName(String name) {
    	nameJLabel.setText(name);
    }
    /**
     * These two setters change the tips link text and its help text, replacing the values loaded
     * from the bundle in getNorthPanel.
     */
    public void setSearchTipsLabel(String text) {
    	mSearchTipsPFCLink.setText(text);
    }
    public void setSearchTipsText(String text) {
    	mSearchTipsPFCLink.setHelpText(text);
    }

}
