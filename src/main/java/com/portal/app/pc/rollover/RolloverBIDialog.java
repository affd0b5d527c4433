/*
 * Shows the balance impacts of one Rollover in a scrollable RolloverBITable, with Add, Delete and
 * Print buttons above the table and the inherited OK and Cancel buttons below. A caller passes the
 * rollover in through setData, which binds it, or a copy of it, to the table. Add and Delete
 * change table rows and keep Delete enabled only while rows exist. OK reports the rollover through
 * fireObjectCloned only when it is dirty, Cancel calls fireCancelSelected, and both then hide the
 * dialog so it can be recycled.
 */
package com.portal.app.pc.rollover;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.pfc.ui.SwingHelper;
import com.portal.pricing.Rollover;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog that manages the balance impacts of a rollover.
 */


public class RolloverBIDialog extends PricingCenterDialog
{

    /**
     * Constructs a new RolloverBIDialog.
     */
    public RolloverBIDialog(JFrame frame) {
        super(frame);
        // pack sizes the dialog from the preferred sizes of the components that init creates, so
        // it has to run after init.
        init();
        pack();
    }

    /**
     * Constructs a new RolloverBIDialog.
     */
    public RolloverBIDialog(Dialog parent) {
        super(parent);
        init();
        pack();
    }

    //--------------------------------------------------------------------------
    // Methods
    //--------------------------------------------------------------------------

    /**
     * Cleans up the state of the dialog to be reusable for another rollover.
     */
    public void recycle() {
        // Only the table rows are cleared; mRollover keeps the previous reference and the Delete
        // button keeps its state until the next setData call.
        mTable.removeAllRows();
    }

    /**
     * Adds a <code>PropertyChangeListener</code> to the dialog.
     * The listener is registered for the table and the dialog.
     *
     * @param listener  The <code>PropertyChangeListener</code> to be added.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        super.addPropertyChangeListener(listener);
        // The listener is registered on the dialog and on the table, so it hears property changes
        // from both; the remove method undoes both registrations.
        mTable.addTablePropertyChangeListener(listener);
    }

    /**
     * Removes a <code>PropertyChangeListener</code> from the dialog.
     * The listener is removed from the table and dialog.
     *
     * @param listener  The <code>PropertyChangeListener</code> to be removed.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        super.removePropertyChangeListener(listener);
        mTable.removeTablePropertyChangeListener(listener);
    }

    /**
     * Sets the data associated with this dialog.
     */
    public void setData(Object data, boolean clone) {
        // A null argument or one that is not a Rollover is ignored, and the dialog keeps whatever
        // rollover it already held.
        if (data == null || !(data instanceof Rollover)) {
            return;
        }
        mRollover = (Rollover)data;
        if (clone) {
            // With clone set, the table and the OK handler work on a copy made by the Rollover
            // copy constructor, not on the caller's instance.
            mRollover = new Rollover((Rollover)data);
        }

        mTable.setData(mRollover);
        // For example, a rollover that yields zero table rows leaves Delete disabled until Add
        // creates a row.
        mDelete.setEnabled( mTable.getRowCount() > 0);
    }

    //--------------------------------------------------------------------------
    // Private methods and classes
    //--------------------------------------------------------------------------

    /**
     * Private method that initializes the dialog components.
     */
    private void init() {

        mBundle = PricingCenter.getInstance().getResourceBundle();

        setTitle(mBundle.getString("common.balanceimpact")); // i18n

        Insets insets = new Insets(0,5,0,0);
        GridBagConstraints gbc = new GridBagConstraints();

        // Main Panel :
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());
        // This preferred size of 800 by 400 is what pack uses to size the dialog.
        mainPanel.setPreferredSize(new Dimension(800, 400));

        // Button Panel :
        JPanel buttonPanel = new JPanel();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // GridBagLayout stores a clone of the constraints and their insets, so changing the shared
        // insets later does not affect the button panel, which keeps a top inset of 0.
        gbc.insets = insets;
        mainPanel.add(buttonPanel, gbc);

        JButton add = new JButton(mBundle.getString("common.button.add.name")); // i18n
        add.addActionListener(new ActionListener()
                {
                        public void actionPerformed(ActionEvent evt)
                        {
                                mTable.addRow();
                                // Enabling is recomputed after each add or delete so that Delete
                                // is never active on an empty table.
                                mDelete.setEnabled( mTable.getRowCount() > 0);
                        }
                });
        buttonPanel.add(add);

        mDelete = new JButton(mBundle.getString("common.button.delete.name")); // i18n
        mDelete.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    mTable.removeSelectedRow();
          mDelete.setEnabled( mTable.getRowCount() > 0);
                }
            });
        buttonPanel.add(mDelete);

  JButton print = new JButton(mBundle.getString("common.button.printwithdots.name")); // i18n
  buttonPanel.add(print);    
    
  print.addActionListener(new ActionListener(){
    public void actionPerformed(ActionEvent e){
        if(mTable != null)
          mTable.printRollover();
      }
          });

        mTable = new RolloverBITable();
        JScrollPane pane = new JScrollPane(mTable);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        // This top inset of 10 applies only to the scroll pane added next, because gbc.insets
        // still refers to the shared object.
        insets.top = 10;
        mainPanel.add(pane, gbc);

        setMainPanel(mainPanel);

        // OK button
        setButtonListener(1, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // An unchanged rollover produces no notification, and the dialog simply closes.
                if (mRollover.isDirty())
            fireObjectCloned(mRollover);
                setVisible(false);
            }
        });

        // Cancel button
        setButtonListener(2, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                fireCancelSelected();
                setVisible(false);
            }
        });

    // All three action buttons are passed together so that SwingHelper can give them one common
    // preferred size.
    ArrayList buttons = new ArrayList(3);
    buttons.add(add);
    buttons.add(mDelete);
    buttons.add(print);
    SwingHelper.setPreferredButtonSize(buttons);
    }

    //--------------------------------------------------------------------------
    // Private attributes
    //--------------------------------------------------------------------------

    private ResourceBundle mBundle;
    private Rollover mRollover;
    private RolloverBITable mTable;

    private JButton mDelete;
}
