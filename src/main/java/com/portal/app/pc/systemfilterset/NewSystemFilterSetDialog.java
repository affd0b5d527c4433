/*
 * Lets the user name and describe a SystemFilterSet object handed in through setData, optionally
 * filling the description from another set through CopyFromFilterSetDialog. When OK is pressed,
 * performOKAction checks that the trimmed name is non-empty and not already used by a set in
 * SystemFilterSetList. Only then does it write the name and description into the object and notify
 * listeners. propertyChange can swap the target object when a "changed" event arrives, and the
 * copy button relies on that swap.
 */
package com.portal.app.pc.systemfilterset;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pricing.SystemFilterSet;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class NewSystemFilterSetDialog extends PricingCenterDialog implements PropertyChangeListener
{
    private ResourceBundle mBundle;
    private JTextField     mFilterSetName;
    private JTextArea      mFilterSetDesc;
    private JButton        mCopyFromFilterSet;
    /**
     * The object being edited: setData supplies it, propertyChange can replace it, and
     * performOKAction writes the entered values into it.
     */
    private SystemFilterSet mSystmFilterSet;

    public NewSystemFilterSetDialog(JFrame owner)
    {
        super(owner);
        mBundle = PricingCenter.getInstance().getResourceBundle();
        setTitle(mBundle.getString("systemfilterset.new.title"));
        init();
        pack();
    }

    public NewSystemFilterSetDialog(Dialog owner)
    {
        super(owner);
        mBundle = PricingCenter.getInstance().getResourceBundle();
        setTitle(mBundle.getString("systemfilterset.new.title"));
        init();
        pack();
    }

    /**
     * The grid has four rows: the name label, the name field beside the copy button, the
     * description label, and finally the description area, which spans both columns and takes all
     * the vertical weight.
     */
    private void init()
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        Insets panelInset = new Insets(5, 5, 0, 3);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(mBundle.getString("common.label.name")), gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The insets set here carry over to the copy button, label and text area below unless they
        // are reassigned.
        gridBagConstraints.insets = new Insets(5, 0, 5, 5);
        mFilterSetName = new JTextField();
        panel.add(mFilterSetName, gridBagConstraints);

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.weightx =0.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(5, 5, 5, 0);
        mCopyFromFilterSet = new JButton(mBundle.getString("systemfilterset.copy.buttontitle"));
        panel.add(mCopyFromFilterSet, gridBagConstraints);
        mCopyFromFilterSet.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // This dialog is passed as the third argument to DialogFactory.getDialog and
                // implements PropertyChangeListener, which is how a "changed" event can reach
                // propertyChange and swap mSystmFilterSet.
                CopyFromFilterSetDialog copyFromFilterSetDialog =
                    (CopyFromFilterSetDialog) DialogFactory.getDialog(NewSystemFilterSetDialog.this, CopyFromFilterSetDialog.class.getName(), NewSystemFilterSetDialog.this);
                copyFromFilterSetDialog.setData(mSystmFilterSet, false);
                copyFromFilterSetDialog.setVisible(true);
                // Once setVisible returns, the description is read again from mSystmFilterSet,
                // which may by then be the object delivered through propertyChange. The name field
                // is left as it was.
                mFilterSetDesc.setText(mSystmFilterSet.getFilterSetDesc());
            }
        });

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 0.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(5, 0, 5, 0);
        panel.add(new JLabel(mBundle.getString("common.label.description")), gridBagConstraints);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        // The gridwidth of 2 applies only from this row on, so the text area spans under both the
        // name field and the copy button.
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        mFilterSetDesc = new JTextArea();
        mFilterSetDesc.setLineWrap(true);
        mFilterSetDesc.setWrapStyleWord(true);
        panel.add(new JScrollPane(mFilterSetDesc), gridBagConstraints);

        panel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
        setMainPanel(panel);


        setButtonListener(1, new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
            	// The dialog stays open when validation fails, so the user can correct the name.
            	if (performOKAction())
                {
                    // The "newobject" property event carries a null old value, and
                    // fireObjectChanged is then called with the same object.
                    propChanges.firePropertyChange("newobject", null, mSystmFilterSet);
                    fireObjectChanged(mSystmFilterSet);
                    setVisible(false);
                }
            }
        });
    }

    private boolean performOKAction()
    {
        // Whitespace is trimmed first, so a name made only of spaces counts as empty.
        if(mFilterSetName.getText().trim().length() == 0)
        {
            PricingCenterUtils.showErrorDialog(this,
                    mBundle.getString("systemfilterset.newfiltersetdialog.error.nonamespecified"));
            mFilterSetName.requestFocus();
            return false;
        }

        // The comparison ignores case and uses the trimmed name, so typing " gold " is rejected
        // when a set named "Gold" exists.
        if (isFilterExists(mFilterSetName.getText().trim()))
        {
            PricingCenterUtils.showErrorDialog(this,
                    MessageFormat.format(mBundle.getString("systemfilterset.newfiltersetdialog.error.nameexists"),
                                                           new String[]{mFilterSetName.getText().trim()}));
            mFilterSetName.requestFocus();
            mFilterSetName.selectAll();
            return false;
        }
        // The stored name is trimmed, while the description is stored exactly as typed.
        mSystmFilterSet.setFilterSetName(mFilterSetName.getText().trim());
        mSystmFilterSet.setFilterSetDesc(mFilterSetDesc.getText());
        return true;
    }


    private boolean isFilterExists(String filterName)
    {
        // Every known set is checked, which includes the object being edited if it is already in
        // that list.
        ArrayList sysFilters = SystemFilterSetList.getInstance().getSystemFilterSets();
        for(int i = 0; i < sysFilters.size(); i++)
        {
            if(((SystemFilterSet)sysFilters.get(i)).getFilterSetName().equalsIgnoreCase(filterName))
            {
                return true;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see com.portal.app.pc.utils.PricingCenterDialog#recycle()
     */
    public void recycle()
    {
        // Only the text fields are cleared, and mSystmFilterSet keeps its reference until setData
        // or propertyChange replaces it.
        mFilterSetName.setText("");
        mFilterSetDesc.setText("");
    }

    /* (non-Javadoc)
     * @see com.portal.app.pc.utils.PricingCenterDialog#setData(java.lang.Object, boolean)
     */
    public void setData(Object aParam, boolean newDlg)
    {
        // A null or wrong-typed argument leaves both the fields and the target object unchanged.
        if(aParam == null || !(aParam instanceof SystemFilterSet))
        {
            return;
        }
        recycle();
        mSystmFilterSet = (SystemFilterSet)aParam;
        mFilterSetName.setText(mSystmFilterSet.getFilterSetName());
        mFilterSetDesc.setText(mSystmFilterSet.getFilterSetDesc());
    }

    public void propertyChange(PropertyChangeEvent e)
    {
        // Only events named "changed" are acted on, and their new value must be a SystemFilterSet,
        // otherwise the cast throws.
        if(e.getPropertyName().equals("changed"))
        {
        	mSystmFilterSet = (SystemFilterSet)e.getNewValue();
        }
    }
}
