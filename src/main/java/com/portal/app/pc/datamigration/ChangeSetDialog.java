/*
 * Provides a dialog that edits a ChangeSet through three fields: code, name and description.
 * setData loads a ChangeSet into the fields. The listener on button 1 calls performOKAction, which
 * copies the fields back onto the ChangeSet and saves it through ChangeSetUtils. On success the
 * listener reloads the object from the default session's persistence manager, notifies listeners
 * and hides the dialog. A false flag column is handled as a new change set, giving the "new"
 * title, an editable code field and the "new" messages; a true flag is handled as an update.
 */
package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * @(#)ChangeSetDialog.java
 *
 *
 * @release Pricing Center
 */
public class ChangeSetDialog extends PricingCenterDialog
{

    // -----------------------------------------------------------------------
    // ATTRIBUTES
    // -----------------------------------------------------------------------

    /** Default resource bundle. */
    private ResourceBundle mBundle;

    /** Change Set object. */
    private ChangeSet mChangeSet;

    /** Text field for code. */
    private JTextField mCode;
    /** Text field for name. */
    private JTextField mName;
    /** Text area for description. */
    private JTextArea mDesc;


    // -----------------------------------------------------------------------
    // CONSTRUCTORS
    // -----------------------------------------------------------------------

    /**
     * Creates the dialog.
     * @param aParent Parent frame.
     */
    public ChangeSetDialog(JFrame aParent)
    {
        super(aParent);
        // The bundle must be set before init, because init reads every label string from it;
        // swapping the order would throw a NullPointerException. The pack call after init resizes
        // the window to its preferred size, which replaces the 600x500 size that init sets.
        this.mBundle = PricingCenter.getInstance().getResourceBundle();
        this.init();
        this.pack();
        return;
    }

    /**
     * Creates the dialog.
     * @param aParent Parent dialog.
     */
    public ChangeSetDialog(Dialog aParent)
    {
        super(aParent);
        // Same order rule as the frame constructor: set the bundle, then build the controls, then
        // pack.
        this.mBundle = PricingCenter.getInstance().getResourceBundle();
        this.init();
        this.pack();
        return;
    }


    // -----------------------------------------------------------------------
    // PUBLIC METHODS
    // -----------------------------------------------------------------------

    /**
     * Reinitializes the controls of this dialog.
     */
    public void recycle()
    {
        // Restores the edit-mode defaults, with the code field disabled so an existing change
        // set's code stays read-only; setData enables it again only for a new change set.
        this.setTitle(this.mBundle.getString("changeset.title"));
        this.mCode.setEnabled(false);
        this.mCode.setText("");
        this.mName.setText("");
        this.mDesc.setText("");
        return;
    }

    /**
     * Sets a piece of data into the dialog.
     * @param aData Change Set data.
     * @param aFlag Not used.
     */
    public void setData(Object aData, boolean aFlag)
    {
        // A null or non-ChangeSet argument fails instanceof and is ignored, so the previous
        // mChangeSet and the field contents stay as they were.
        if (!(aData instanceof ChangeSet))
        {
            return;
        }
        this.mChangeSet = (ChangeSet) aData;

        // Resetting first means the title and the code field's enabled state start from the update
        // defaults; the branch below overrides them only when the flag is false.
        this.recycle();
        if (!this.mChangeSet.getFlagColumn())
        {
            this.setTitle(this.mBundle.getString("changeset.new.title"));
            this.mCode.setEnabled(true);
        }
        // The fields are filled in both cases, so a new change set can show values that were
        // already set on the object.
        this.mCode.setText(this.mChangeSet.getCodeColumn());
        this.mName.setText(this.mChangeSet.getNameColumn());
        this.mDesc.setText(this.mChangeSet.getDescriptionColumn());

        return;
    }


    // -----------------------------------------------------------------------
    // PRIVATE METHODS
    // -----------------------------------------------------------------------

    /**
     * Sets up the initial controls.
     */
    private void init()
    {
        JLabel aTemp;
        JPanel aPanel = new JPanel();
        aPanel.setLayout(new GridBagLayout());
        GridBagConstraints aCons = new GridBagConstraints();

        // The grid has five rows. Row 0 holds this label, row 1 the code, dash and name fields,
        // row 2 their captions, row 3 the description label and row 4 the description area.
        aTemp = new JLabel(this.mBundle.getString("common.label.name"));
        aCons.gridx = 0;
        aCons.gridy = 0;
        aCons.gridwidth = 1;
        aCons.gridheight = 1;
        aCons.weightx = 0;
        aCons.weighty = 0;
        aCons.anchor = GridBagConstraints.WEST;
        aCons.fill = GridBagConstraints.NONE;
        aCons.insets.top = 0;
        aCons.insets.left = 5;
        aCons.insets.bottom = 10;
        aCons.insets.right = 0;
        aPanel.add(aTemp,aCons);

        this.mCode = new JTextField();
        aCons.gridx = 0;
        aCons.gridy = 1;
        aCons.gridwidth = 1;
        aCons.gridheight = 1;
        // The horizontal weights split any extra width 0.05 to 0.95. For example, 100 extra pixels
        // give 5 pixels to the code field and 95 to the name field.
        aCons.weightx = 0.05;
        aCons.weighty = 0.0;
        aCons.anchor = GridBagConstraints.WEST;
        aCons.fill = GridBagConstraints.HORIZONTAL;
        aCons.insets.top = 0;
        aCons.insets.left = 5;
        aCons.insets.bottom = 0;
        aCons.insets.right = 0;
        aPanel.add(this.mCode,aCons);

        // The constraints object is reused, so this dash keeps gridy 1, HORIZONTAL fill and WEST
        // anchor from the code field; only the column, weight and insets change.
        aTemp = new JLabel("-");
        aCons.gridx = 1;
        aCons.weightx = 0;
        aCons.insets.top = 0;
        aCons.insets.left = 5;
        aCons.insets.bottom = 0;
        aCons.insets.right = 0;
        aPanel.add(aTemp,aCons);

        this.mName = new JTextField();
        aCons.gridx = 2;
        aCons.gridy = 1;
        aCons.gridwidth = 1;
        aCons.gridheight = 1;
        aCons.weightx = 0.95;
        aCons.weighty = 0.0;
        aCons.anchor = GridBagConstraints.WEST;
        aCons.fill = GridBagConstraints.HORIZONTAL;
        aCons.insets.top = 0;
        aCons.insets.left = 5;
        aCons.insets.bottom = 0;
        // The right inset of 50 keeps the name field away from the panel's right edge.
        aCons.insets.right = 50;
        aPanel.add(this.mName,aCons);

        aTemp = new JLabel(this.mBundle.getString("changeset.uniquecode"));
        aCons.gridx = 0;
        aCons.gridy = 2;
        // Spanning two columns puts this caption under both the code field and the dash, so the
        // name caption lines up in column 2.
        aCons.gridwidth = 2;
        aCons.gridheight = 1;
        aCons.weightx = 0;
        aCons.weighty = 0;
        aCons.anchor = GridBagConstraints.WEST;
        aCons.fill = GridBagConstraints.HORIZONTAL;
        aCons.insets.top = 0;
        aCons.insets.left = 5;
        aCons.insets.bottom = 0;
        aCons.insets.right = 0;
        aPanel.add(aTemp,aCons);

        aTemp = new JLabel(this.mBundle.getString("changeset.name"));
        aCons.gridx = 2;
        aCons.gridy = 2;
        aCons.gridwidth = 1;
        aCons.gridheight = 1;
        aCons.weightx = 0;
        aCons.weighty = 0;
        aCons.anchor = GridBagConstraints.WEST;
        aCons.fill = GridBagConstraints.NONE;
        aCons.insets.top = 0;
        aCons.insets.left = 5;
        aCons.insets.bottom = 0;
        aCons.insets.right = 0;
        aPanel.add(aTemp,aCons);

        aTemp = new JLabel(this.mBundle.getString("common.label.description"));
        aCons.gridx = 0;
        aCons.gridy = 3;
        aCons.gridwidth = 1;
        aCons.gridheight = 1;
        aCons.weightx = 0;
        aCons.weighty = 0;
        aCons.anchor = GridBagConstraints.WEST;
        aCons.fill = GridBagConstraints.NONE;
        aCons.insets.top = 20;
        aCons.insets.left = 5;
        aCons.insets.bottom = 0;
        aCons.insets.right = 0;
        aPanel.add(aTemp,aCons);

        this.mDesc = new JTextArea();
        aCons.gridx = 0;
        aCons.gridy = 4;
        aCons.gridwidth = 3;
        aCons.gridheight = 1;
        aCons.weightx = 1.0;
        // This is the only nonzero vertical weight, so the description area takes all spare height
        // and spans all three columns.
        aCons.weighty = 1.0;
        aCons.anchor = GridBagConstraints.WEST;
        aCons.fill = GridBagConstraints.BOTH;
        aCons.insets.top = 0;
        aCons.insets.left = 5;
        aCons.insets.bottom = 0;
        aCons.insets.right = 0;
        aPanel.add(this.mDesc,aCons);

        this.setMainPanel(aPanel);
        this.setSize(new Dimension(600,500));

        // This listener runs the save path; the dialog is hidden only on success and stays open on
        // failure so the user can correct the input.
        this.setButtonListener(1,
                new ActionListener() {
            public void actionPerformed(ActionEvent aEvent)
            {
                mChangeSet.isNew();
                // performOKAction has already written the fields into mChangeSet and persisted it
                // when this returns true.
                if (performOKAction())
                {
                    /** Reload the change set from the database. */
                    mChangeSet.setNew(false);
                    // The reloaded object replaces mChangeSet. If the reload throws, the trace is
                    // printed and the in-memory object is kept, so the steps below still run.
                    try {
                        mChangeSet =
                            (ChangeSet)
                                JsaGlobal.DEFAULT_DBSESSION
                                    .getPersistenceManager()
                                        .reloadBO(mChangeSet);
                    } catch (JsaDBException aDBException) {
                        aDBException.printStackTrace();
                    }
                    // When the reloaded object's flag is false, the user is informed and it
                    // becomes the application's active change set.
                    if (!mChangeSet.getFlagColumn())
                    {
                        PricingCenterUtils.showInformationDialog(
                            PricingCenter.getInstance().getApplicationFrame(),
                            mBundle.getString("changeset.new.msg.makeactive"));
                        PricingCenter.getInstance().setActiveChangeSet(
                            mChangeSet);
                    }
                    // Listeners get a "newobject" property event with a null old value, and then
                    // the object-changed event, before the dialog closes.
                    propChanges.firePropertyChange("newobject",null,mChangeSet);
                    fireObjectChanged(mChangeSet);
                    setVisible(false);
                }
                else
                {
                    // The flag picks the update or the new-object error text, matching the branch
                    // that performOKAction logs.
                    if (mChangeSet.getFlagColumn())
                    {
                        PricingCenterUtils.showErrorDialog(
                            PricingCenter.getInstance().getApplicationFrame(),
                            mBundle.getString("changeset.update.msg.error"));
                    }
                    else
                    {
                        PricingCenterUtils.showErrorDialog(
                            PricingCenter.getInstance().getApplicationFrame(),
                            mBundle.getString("changeset.new.msg.error"));
                    }
                }
            }
        });

        return;
    }

    /**
     * Performs the OK action.
     * @return Returns true if the OK action was successful.
     */
    private boolean performOKAction()
    {
        boolean aResult;

        // Update the attributes with the data from the GUI
        this.mChangeSet.setCodeColumn(this.mCode.getText());
        this.mChangeSet.setNameColumn(this.mName.getText());
        this.mChangeSet.setDescriptionColumn(this.mDesc.getText());

        // The result is the success flag from ChangeSetUtils. A failure is only logged here at
        // level 2, and the caller shows the error dialog.
        aResult = ChangeSetUtils.createOrUpdateChangeSet(mChangeSet);
        if (!aResult)
        {
            if (!this.mChangeSet.getFlagColumn())
            {
                PricingCenterUtils.log(2,
                    "DB ERROR: Could not create a new change set");
            }
            else
            {
                // For an update, the log message includes the object's string form to identify
                // which change set failed.
                PricingCenterUtils.log(2,
                    "DB ERROR: Could not update change set = " +
                    this.mChangeSet.toString());
            }
        }
        return aResult;
    }
}
