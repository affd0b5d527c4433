/*
 * Shows a deal search form made of a name field, a services radio pair with a scrollable list of
 * service check boxes, and a button bar whose reset and OK actions are wired in makeSouthPanel.
 * Callers first call setData with the current deal, a search type (TRANSITION or DEPENDENCY) and a
 * deal product. recycle then sets the radio state for that type, and addServCheckBoxes fills the
 * check-box list from the deal or from the active bucket's service types. OK runs search, which
 * passes the name text, the checked service names and the all-services flag to SearchDeals, keeps
 * the result for getSelectedDeals, and hides the dialog.
 */
package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.pfc.ui.Link;
import com.portal.pricing.Deal;
import com.portal.pricing.DealProduct;
import com.portal.pricing.ListBucket;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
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

public class SearchDealsDialog
    extends PricingCenterDialog
    implements ActionListener {
  private ResourceBundle mBundle;
  public static final int TRANSITION = 1;
  public static final int DEPENDENCY = 2;
  /**
   * Set by setData before anything else. With a value other than TRANSITION or DEPENDENCY, recycle
   * leaves the radios unchanged and addServCheckBoxes adds no boxes and returns 0.
   */
  private int mSearchDealsType;

  private Deal mCurrentDeal;
  private ListBucket mBucket;
  private DealProduct mCurrDealProduct;
  private int mServCount; //number of service checkboxes
  private ArrayList mSelectedDeals;

  /**
   * Handed to SearchDeals; when true, the checked service boxes are ignored by the filter.
   */
  private boolean mAllServicesSelected = true;

  private ProvisioningTagsDialog mProvTagsJDialog;
  private JPanel mSouthJPanel = new JPanel();
  private JPanel mCenterJPanel = new JPanel();
  private JPanel mNorthJPanel = new JPanel();
  private JButton mResetJButton = new JButton();
  private JButton mSearchJButton = new JButton();
  private JButton mCloseJButton = new JButton();
  private JButton mHelpJButton = new JButton();
  /**
   * In DEPENDENCY mode the array is sized to the bucket's service-type count but filled from index
   * 0 without gaps, skipping /account, so trailing slots can be null; mServCount holds the filled
   * count.
   */
  private JCheckBox mServCheckBox[];
  private ArrayList mSelServiceName;

  private GridBagConstraints mGBC = new GridBagConstraints();
  private Insets mInsets = new Insets(0, 0, 0, 0);

  private JTextField mDealNameJTextField = new JTextField();
  private JRadioButton mServSelJRadioButton = new JRadioButton();
  private JRadioButton mServAllJRadioButton = new JRadioButton();
  private JScrollPane mSelServJScrollPane = new JScrollPane();
  private JPanel mServCBJPanel = new JPanel();
  private JRadioButton mProvTagsSelJRadioButton = new JRadioButton();
  private JRadioButton mProvTagsAllJRadioButton = new JRadioButton();
  private JTextField mProvTagsJTextField = new JTextField();
  private JButton mProvTagsSelJButton = new JButton();
  private ButtonGroup mServicesBG = new ButtonGroup();
  private ButtonGroup mProvTagsBG = new ButtonGroup();
  private Box mBox = Box.createVerticalBox();

  public SearchDealsDialog(JFrame parent) {
    super(parent, null, 58);
    init();

  }

  public SearchDealsDialog(Dialog parent) {
    super(parent, null, 58);
    init();

  }

  /**
   * Only resets the form; no check boxes are rebuilt, so the service list stays empty after this
   * call.
   */
  public void setData(Object data, boolean guiThread) {
    recycle();
  }

  public void setData(Deal deal, int searchType,
                      DealProduct currDealProduct) {
    // The type must be stored before recycle runs, because recycle chooses the radio state from
    // it.
    mSearchDealsType = searchType;
    recycle();
    mCurrentDeal = deal;
    mCurrDealProduct = currDealProduct;
    // Adds fresh boxes to mBox, which recycle has just emptied.
    mServCount = addServCheckBoxes();
  }

  public void recycle() {
    mSelectedDeals = null;
    mDealNameJTextField.setText("");

    // Removes the previous check boxes from the scroll area; mServCheckBox keeps pointing at them
    // until addServCheckBoxes replaces the array.
    mBox.removeAll();

    // TRANSITION forces "Selected" and disables "All", so the search is limited to the checked
    // service.
    if (mSearchDealsType == TRANSITION) {
      mServAllJRadioButton.setEnabled(false);
      mServSelJRadioButton.setSelected(true);
      mAllServicesSelected = false;
    }
    else if (mSearchDealsType == DEPENDENCY) {
      mServAllJRadioButton.setEnabled(true);
      mServAllJRadioButton.setSelected(true);
      mAllServicesSelected = true;
    }
  }

  public ArrayList getSelectedDeals() {
    return mSelectedDeals;
  }

  public void actionPerformed(ActionEvent ae) {
    Object source = ae.getSource();

    //check provisioning tags
    if (source == mProvTagsSelJRadioButton) {
      mProvTagsSelJButton.setEnabled(true);
      mSouthJPanel.validate();
      repaint();
    }
    else if (source == mProvTagsAllJRadioButton) {
      mProvTagsJTextField.setText("");
      mProvTagsSelJButton.setEnabled(false);
    }
    else if (source == mProvTagsSelJButton) {
      String title = mBundle.getString("provisioningTags.title");
      // The sub-dialog is built on first use with the current deal and product and then reused;
      // later openings call its recycle instead of constructing a new one.
      if (mProvTagsJDialog == null) {
        mProvTagsJDialog = new ProvisioningTagsDialog(title, this,
            mCurrentDeal,
            mCurrDealProduct);
      }
      else {
        mProvTagsJDialog.recycle();
      }
      mProvTagsJDialog.setSize(200, 300);
      mProvTagsJDialog.setVisible(true);
    }
    else if (source == mServAllJRadioButton) {
      // In TRANSITION mode these radio events leave the check boxes and the flag as recycle set
      // them.
      if (mSearchDealsType == DEPENDENCY) {
        setServCBState(false);
        mAllServicesSelected = true;
      }
    }
    else if (source == mServSelJRadioButton) {
      if (mSearchDealsType == DEPENDENCY) {
        // Lets the user tick services. mSelServiceName is refilled from the boxes when search
        // runs.
        setServCBState(true);
        mSelServiceName = null;
        mAllServicesSelected = false;
      }
    }
  }

  private void init() {
    mBundle = PricingCenter.getInstance().getResourceBundle();
    mBucket = PricingCenter.getInstance().getActiveBucket();

    jbInit();
    // Called after jbInit so the window is sized to the finished layout.
    pack();
  }

  private void makeNorthPanel() {

    mNorthJPanel.setLayout(new GridBagLayout());

    JLabel label = new JLabel();
    label.setText(mBundle.getString("deal.search.byDealName.label"));

    Link link = new Link(mBundle.getString("deal.search.tips.label"),
                         mBundle.getString("deal.search.tips.text"));

    // ipadx 229 widens the name field by 229 pixels beyond its preferred width; the label sits in
    // column 0 and the tips link in column 2.
    addComp(mNorthJPanel, mDealNameJTextField, mGBC, 1, 0, 1, 1,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            mInsets, 0, 0, 0, 1,
            229, 0);

    addComp(mNorthJPanel, label, mGBC, 0, 0, 1, 1,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            mInsets, 0, 3, 0, 0,
            0, 0);

    addComp(mNorthJPanel, link, mGBC, 2, 0, 1, 1,
          GridBagConstraints.CENTER, GridBagConstraints.NONE,
          mInsets, 0, 1, 0, 0,
          4, 0);
  }

  private void makeCenterPanel() {
    mCenterJPanel.setBorder(null);
    mCenterJPanel.setLayout(new GridBagLayout());
    JLabel label = new JLabel();
    label.setText(mBundle.getString("deal.search.services.radioGrp"));

    mServAllJRadioButton.setText(mBundle.getString("deal.search.all.radioBtn"));
    mServAllJRadioButton.addActionListener(this);

    mServSelJRadioButton.setText(mBundle.getString("deal.search.selected.radioBtn"));
    mServSelJRadioButton.addActionListener(this);

    mServicesBG.add(mServAllJRadioButton);
    mServicesBG.add(mServSelJRadioButton);

    addComp(mCenterJPanel, mServAllJRadioButton, mGBC, 1, 0, 1, 1,
            GridBagConstraints.CENTER, GridBagConstraints.NONE,
            mInsets, 0, 0, 0, 0,
            0, 0);

    addComp(mCenterJPanel, label, mGBC, 0, 0, 1, 1,
            GridBagConstraints.EAST, GridBagConstraints.NONE,
            mInsets, 0, 0, 0, 0,
            0, 0);

    addComp(mCenterJPanel, mServSelJRadioButton, mGBC, 2, 0, 1, 1,
            GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
            mInsets, 0, 7, 0, 0,
            0, 0);

    addComp(mCenterJPanel, mSelServJScrollPane, mGBC, 2, 1, 2, 1,
            GridBagConstraints.NORTH, GridBagConstraints.NONE,
            mInsets, 0, 0, 5, 1,
            214, 127);
  }

  private void makeSouthPanel() {

    /* Configure the reset and OK buttons of the dialog's button bar */
    setButtonText(16,mBundle.getString("common.button.reset.name"));
    // The reset action must rebuild the boxes because recycle empties mBox.
    setButtonListener(16,new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        recycle();
        mServCount = addServCheckBoxes();
      }
    }
    );

    setButtonText(32,mBundle.getString("common.button.ok.name"));
    setButtonListener(32,new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // Runs search before hiding, so getSelectedDeals already holds the result once the dialog
        // is no longer visible.
        search();
        setVisible(false);
      }
    }
    );
  }

  private void jbInit() {
    this.setTitle(mBundle.getString("deal.search.title"));

    mGBC.weightx = 0;
    mGBC.weighty = 0;

    makeNorthPanel();
    makeCenterPanel();
    makeSouthPanel();

    JPanel mMainPanel = new JPanel(new BorderLayout());
    mMainPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    mMainPanel.add(mNorthJPanel, BorderLayout.NORTH);
    mMainPanel.add(mCenterJPanel, BorderLayout.CENTER);

    setMainPanel(mMainPanel);

    // Makes mBox the scroll pane's view, so check boxes added later appear inside the scrollable
    // service list.
    mSelServJScrollPane.getViewport().add(mBox, null);
  }

  /**
   * mGBC and mInsets are shared across calls and overwritten each time. This works because adding
   * to a GridBagLayout panel stores a clone of the constraints, including a copy of the Insets.
   */
  private void addComp(JPanel panel, Component c, GridBagConstraints gbc,
                       int x, int y, int w, int h, int anchor, int fill,
                       Insets insets, int insetsTop, int insetsLeft,
                       int insetsBottom, int insetsRight,
                       int ipadx, int ipady) {
    gbc.gridx = x;
    gbc.gridy = y;
    gbc.gridwidth = w;
    gbc.gridheight = h;
    gbc.anchor = anchor;
    gbc.fill = fill;
    insets.top = insetsTop;
    insets.left = insetsLeft;
    insets.bottom = insetsBottom;
    insets.right = insetsRight;
    gbc.insets = insets;
    gbc.ipadx = ipadx;
    gbc.ipady = ipady;

    panel.add(c, gbc);
  }

  private void setServCBState(boolean set) {
    // Bounded by mServCount and null-checked because trailing array slots may be empty.
    for (int i = 0; i < mServCount; i++) {
      if (mServCheckBox[i] != null) {
        mServCheckBox[i].setEnabled(set);
      }
    }
  }

  void displayProvTags(String provTags) {
    mProvTagsJTextField.setText(provTags);
  }

  private void search() {
    String dealName = mDealNameJTextField.getText();
    // Disabled but checked boxes still count. In TRANSITION mode the single pre-checked box
    // supplies the current deal's own service.
    mSelServiceName = this.getServCBValue();
    SearchDeals searchDeal = new SearchDeals(mAllServicesSelected,
                                             dealName, mSelServiceName,
                                             null);
    mSelectedDeals = searchDeal.filterDeals();
  }

  private JCheckBox addCheckBox(String serviceName) {
    JCheckBox checkBox = new JCheckBox(serviceName);
    checkBox.setText(serviceName);
    // Boxes start disabled. In DEPENDENCY mode only the "Selected" radio enables them; the
    // TRANSITION box stays disabled.
    checkBox.setEnabled(false);
    mBox.add(checkBox, null);
    return checkBox;
  }

  private int addServCheckBoxes() {
    String str = "";
    int count = 0;

    if (mSearchDealsType == TRANSITION) {
      // TRANSITION builds one box, named after the current deal's permitted service, and checks
      // it.
      count = 1;
      mServCheckBox = new JCheckBox[count];
      str = mCurrentDeal.getPermitted();
      mServCheckBox[0] = addCheckBox(str);
      mServCheckBox[0].setSelected(true);
    }
    else if (mSearchDealsType == DEPENDENCY) {

      count = mBucket.getServiceTypeCount();
      mServCheckBox = new JCheckBox[count];

      int counter = 0;
      for (int i = 0; i < count; i++) {
        str = mBucket.getServiceTypeAt(i).getName();
        // Example: five bucket service types including "/account" give an array of length 5 with
        // boxes at 0 to 3, slot 4 null, and a return value of 4.
        if (!str.equals("/account")) {
          mServCheckBox[counter] = addCheckBox(str);
          counter ++;
        }
      }

      count = counter;
    }

    return count;
  }

  private ArrayList getServCBValue() {
    ArrayList serviceCBValues = new ArrayList();
    for (int i = 0; i < mServCheckBox.length; i++) {
      if (mServCheckBox[i] != null) {
        if (mServCheckBox[i].isSelected()) {
          serviceCBValues.add(mServCheckBox[i].getText());
        }
      }
    }
    return serviceCBValues;
  }

  private List getSelectProvTags() {
    List selProvTags = new ArrayList();
    String provTags = mProvTagsJTextField.getText();
    // StringTokenizer skips empty tokens, so "a;;b" yields a and b, and an empty field yields an
    // empty list.
    StringTokenizer st = new StringTokenizer(provTags, ";");
    while (st.hasMoreTokens()) {
      selProvTags.add(st.nextToken());

    }
    return selProvTags;
  }

}
