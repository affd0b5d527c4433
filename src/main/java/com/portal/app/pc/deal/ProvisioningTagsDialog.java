package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.pricing.Deal;
import com.portal.pricing.DealProduct;
import com.portal.pricing.ListBucket;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Displays a selection of provisioning tags, with check boxes to allow the
 * selection of more than one tag.<P>
 */
public class ProvisioningTagsDialog extends JDialog
	implements ActionListener {

    private JPanel mPanel1 = new JPanel();
    private BorderLayout mBorderLayout1 = new BorderLayout();
    private JPanel mButtonPanel = new JPanel();
    private JButton mOkButton = new JButton();
    private JButton mCancelButton = new JButton();
    private JScrollPane mProvTagsCBScrollPane = new JScrollPane();
    /**
     * One check box per provisioning tag, in bucket order; the array is sized once at
     * construction.
     */
    private JCheckBox[] mProvTagCB;

    // Box for holding check boxes.
    private Box mBox = Box.createVerticalBox();

    private SearchDealsDialog mParent;

    private ListBucket mBucket;

    private ResourceBundle mBundle;

    /**
     * The separator is appended after every selected tag, the last one included.
     */
    final String provTagSep = ";";

    /**
     * Constructs a <code>ProvisioningTagsDialog</code> with the given title using
     * the specified parent dialog.
     *
     * @param title the dialog title
     * @param parent the parent dialog
     * @param deal the Deal associated with this provisioning tag
     * @param dealProd the DealProduct associated with this provisioning Tag
     */
    public ProvisioningTagsDialog(String title, SearchDealsDialog parent,
        Deal deal, DealProduct dealProd) {

        // Modal dialog: setVisible(true) blocks until it is hidden. Only title and parent are used
        // from the arguments.
        super(parent, title, true);

        mParent = parent;
        init();
    }

    public ProvisioningTagsDialog() {
	    this("", null, null, null);
    }


    /**
     * Requires the check boxes to have been built during construction.
     */
    public void recycle()   {
        for (int i = 0; i < mProvTagCB.length; i++) {
            mProvTagCB[i].setSelected(false);
        }
    }


    //
    // Private methods.
    //

    private void init() {
	  	// Both must be set before jbInit, which reads labels from mBundle and tags from mBucket.
	  	mBundle = PricingCenter.getInstance().getResourceBundle();
	   	mBucket = PricingCenter.getInstance().getActiveBucket();

        try {
            jbInit();
            pack();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
      	// set the main panel's layout
        mPanel1.setLayout(mBorderLayout1);

      	// setup buttons
        mOkButton.setDoubleBuffered(false);
        mOkButton.setText(mBundle.getString("common.button.ok.name"));
        mOkButton.addActionListener(this);

        mCancelButton.setText(mBundle.getString("common.button.cancel.name"));
        mCancelButton.addActionListener(this);

      	// add the scrollpane to hold the check boxes.
        mProvTagsCBScrollPane.setDoubleBuffered(false);

      	// add the panel to the contentPane
        getContentPane().add(mPanel1);

        // add the OK and Cancel buttons to the panel
      	mPanel1.add(mButtonPanel, BorderLayout.SOUTH);
        mButtonPanel.add(mOkButton, null);
        mButtonPanel.add(mCancelButton, null);

      	// add the scrollpane to the panel
        mPanel1.add(mProvTagsCBScrollPane, BorderLayout.CENTER);

      	// add the box for the check boxes to the scrollpane and add the check boxes.
      	mProvTagsCBScrollPane.getViewport().add(mBox, null);
        addServCheckBoxes();
    }

  	/**
  	 * Looks in the ListBucket for the contained provisioning tags, and adds JCheckBoxes
  	 * for each of them.
  	 */
    private void addServCheckBoxes() {
        String serv = "";
        // The count is read once, so tags added to the bucket later are not shown.
        int count = mBucket.getProvisioningCount();
        mProvTagCB = new JCheckBox[count];

  	    for (int i = 0; i < count; i++) {
    		serv = mBucket.getProvisioningAt(i).getProvCode();

  	    	mProvTagCB[i] = addCheckBox(serv);
  	    }
    }

  	/**
  	 * Given a provisioning tag, adds a JCheckBox for it to the box and returns it.
  	 */
    private JCheckBox addCheckBox(String serv) {
      	final JCheckBox cb = new JCheckBox(serv);

        cb.setText(serv);
        cb.setEnabled(true);
        mBox.add(cb, null);

  	  	return cb;
    }



    //
    // Override of ActionListener.actionPerformed()
    //

    public void actionPerformed(ActionEvent event) {
        final Object source = event.getSource();

        // Cancel hides the dialog and keeps the current selections.
        if (source == mCancelButton) {
            setVisible(false);
        }
        else if (source == mOkButton) {

            // Selected tags are joined with a trailing separator: tags A and B give "A;B;", and no
            // selection gives "".
            String tags = "";
      	    for (int i = 0; i < mProvTagCB.length; i++) {
        		if (mProvTagCB[i].isSelected()) {
        		    tags += mProvTagCB[i].getText() + provTagSep;
        		}
      	    }
            mParent.displayProvTags(tags);

            setVisible(false);
    	}
  	}
}
