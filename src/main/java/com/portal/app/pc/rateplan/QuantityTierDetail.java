/*
 * Edits one QuantityTier. It shows a row of minimum and maximum fields, each with a none checkbox,
 * above a table of the tier's balance impacts with Add, Delete, Print and Zoom buttons. setData
 * first resets the controls through recycle, then copies the tier's bounds into the fields and
 * hands the tier to the table; the two-argument form also turns the table's proration support on
 * or off from the rate. Checkbox clicks and key releases in the fields write bounds straight back
 * into the tier and call fireNameChanged. Zoom opens a separate dialog, and when that dialog
 * reports a cloned tier, its impacts replace this tier's.
 */
package com.portal.app.pc.rateplan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pfc.ui.SwingHelper;
import com.portal.pricing.BalanceImpact;
import com.portal.pricing.Constants;
import com.portal.pricing.QuantityTier;
import com.portal.pricing.Rate;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This controller manages the display of a quantity tier which includes the 
 * Valid Quantity section and the Balance Impacts for this quantity tier.
 *
 */
public class QuantityTierDetail extends RatePlanPanel implements ActionListener
{
    private QuantityTier                    mQtyTier;
    
    /**
     * Created in createBalanceImpactsSection during init. Listener registration, setData and
     * recycle all depend on it already existing.
     */
    private BalanceImpactTable               mTable;
    private JCheckBox                       mMinimumNone;
    private JCheckBox                       mMaximumNone;
    private DecimalTextField                mMinimum;
    private DecimalTextField                mMaximum;
    /**
     * A new dialog is created on every Zoom click, replacing whatever this field held before.
     */
    private BalanceImpactDialog              mBalImpactDlg;
    
    //
    //  For listening to property changes on the balance impact dialog.
    //
    private BalanceImpactListener            mBalanceImpactListener;
    
    //
    //  Table controls.
    //
    private JButton                         mDelete;

    //
    //  Specifies whether the table supports proration.
    //
    private boolean                         mProrate;
    
    public QuantityTierDetail()
    {
        init();
    }
    
    /**
     * Also registers the listener on the table, so edits made inside the table reach the same
     * listeners as this panel's own events.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        super.addPropertyChangeListener(listener);
        mTable.addTablePropertyChangeListener(listener);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        super.removePropertyChangeListener(listener);
        mTable.removeTablePropertyChangeListener(listener);
    }    
    
    /**
     * A bound is only applied when the tier has one. A null minimum or maximum keeps its none box
     * checked and its field disabled, as recycle left them.
     */
    public void setData(Object obj)
    {
        if (obj == null || !(obj instanceof QuantityTier))
            return;            
        
        // recycle runs first so that a bound missing from this tier does not keep the value shown
        // for the previous tier. It also turns proration off until the two-argument setData turns
        // it back on.
        recycle();
        mQtyTier = (QuantityTier) obj;
        
        //
        //  Set the decimal precision for the min/max.
        //
        String precisionString =
                PricingCenter.getInstance().getPreferenceSetting("com.portal.app.pc.decimal.precision");
        // When set, the preference must hold an integer, or Integer.valueOf throws
        // NumberFormatException. When it is absent, the fields keep their current number of
        // fractional digits.
        if (precisionString != null)
        {
            int precision = Integer.valueOf(precisionString).intValue();
            mMinimum.setNumFractionalDigits(precision);
            mMaximum.setNumFractionalDigits(precision);
        }
        
        BigDecimal qty = mQtyTier.getMinQuantity();
        if (qty != null)
        {
            mMinimumNone.setSelected(false);
            mMinimum.setEnabled(true);
            mMinimum.setValue(qty);
        }
        
        qty = mQtyTier.getMaxQuantity();
        if (qty != null)
        {
            mMaximumNone.setSelected(false);
            mMaximum.setEnabled(true);
            mMaximum.setValue(qty);
        }
        
        //
        //  Set the data on the table.
        //
        mTable.setData(mQtyTier);
        
        //
        //  Enable the Delete button only when the table has rows.
        //
        mDelete.setEnabled((mTable.getRowCount() > 0));    
    }
    
    /**
     * Sets the data and updated proration fields as necessary based on the
     * proration settings on the rate.
     * 
     * @param   qtyTier     The quantity tier to display.
     * @param   rate        Specifies the proration settings to use.
     */
    public void setData(QuantityTier qtyTier, Rate rate)
    {
        // setData(Object) ignores a null tier and keeps the previous one, but the proration check
        // below still runs against that previous tier's table.
        setData(qtyTier);
        
        if (rate == null)
            return;
        
        // Proration is enabled when either code is 702, which Proration maps to its calculate
        // button. For example, first 701 and last 702 enables it, while 701 and 703 disables it.
        if (rate.getProrateFirst() == 702 ||
            rate.getProrateLast() == 702)
        {
            mTable.setProrateEnabled(true);
            mProrate = true;
        }
        else
        {
            mTable.setProrateEnabled(false);
            mProrate = false;
        }
    }
    
    /**
     * Checking a none box disables its field and sets that bound to null. Unchecking it re-enables
     * the field and stores the value the field currently shows, which right after recycle is
     * Constants.BIG_DECIMAL_DEFAULT. Each change is followed by fireNameChanged.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == mMinimumNone)
        {
            boolean disable = mMinimumNone.isSelected();
            mMinimum.setEnabled(!disable);
            mQtyTier.setMinQuantity((!disable) ? 
                        (BigDecimal)mMinimum.getValue() : null);
            fireNameChanged(mQtyTier);
        }
        else if (e.getSource() == mMaximumNone)
        {
            boolean disable = mMaximumNone.isSelected();
            mMaximum.setEnabled(!disable);
            mQtyTier.setMaxQuantity((!disable) ? 
                        (BigDecimal)mMaximum.getValue() : null);
            fireNameChanged(mQtyTier);
        }
    }
    
    private void init()
    {
        setLayout(new GridBagLayout());
        
        // The valid-quantities section takes row 0 and the balance impacts row 1. The second call
        // creates mTable, which every later method uses.
        createValidQuantitiesSection();
        createBalanceImpactsSection();
    }
    
    private void createValidQuantitiesSection()
    {        
        Insets insets = new Insets(0, 0, 0, 0);
        GridBagConstraints gbc = new GridBagConstraints();
        
        GroupPanel panel = new GroupPanel(
            mBundle.getString("balanceimpact.validqty"), insets);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        add(panel, gbc);
    
        panel.setLayout(new GridBagLayout());   
        
        JLabel label = new JLabel(mBundle.getString("balanceimpact.minimum"));
        // gbc is reused, so the labels, checkboxes and fields share row 0 in successive columns,
        // with no stretch or fill.
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(label, gbc);
        
        mMinimumNone = new JCheckBox(mBundle.getString("balanceimpact.none"));
        mMinimumNone.addActionListener(this);
        gbc.gridx = 1;
        panel.add(mMinimumNone, gbc);
        
        mMinimum = new DecimalTextField();
        mMinimum.setColumns(10);
        // One listener instance serves both fields and tells them apart by the event source.
        QtyChangedListener qtyChangedListener = new QtyChangedListener();
        mMinimum.addKeyListener(qtyChangedListener);
        gbc.gridx = 2;
        panel.add(mMinimum, gbc);
        
        label = new JLabel(mBundle.getString("balanceimpact.maximum"));
        gbc.gridx = 3;
        // gbc.insets points to this Insets object, so only the maximum label gets a 20-pixel left
        // gap; the gap is reset to 0 before the next add.
        insets.left = 20;
        panel.add(label, gbc);
        
        mMaximumNone = new JCheckBox(mBundle.getString("balanceimpact.none"));
        mMaximumNone.addActionListener(this);
        gbc.gridx = 4;
        insets.left = 0;
        panel.add(mMaximumNone, gbc);
        
        mMaximum = new DecimalTextField();
        mMaximum.setColumns(10);
        mMaximum.addKeyListener(qtyChangedListener);
        gbc.gridx = 5;
        panel.add(mMaximum, gbc);
        
        //
        //  Pack everything to the west.
        //
        gbc.gridx = 6;
        // The filler in column 6 takes all the extra width, so the controls keep their preferred
        // sizes on the left.
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JPanel(), gbc);
    }
    
    private void createBalanceImpactsSection()
    {        
        Insets insets = new Insets(0, 0, 0, 0);
        GridBagConstraints gbc = new GridBagConstraints();
        
        GroupPanel panel = new GroupPanel(
            mBundle.getString("balanceimpact.label"), insets);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        // With weighty 1 and fill BOTH, this section takes all the extra vertical space the
        // valid-quantities row does not use.
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = insets;
        add(panel, gbc);
    
        panel.setLayout(new GridBagLayout());        
        
        // The legend sits at column 0 of row 0, with no weight, beside the button panel.
        BalanceImpactLegend legend = new BalanceImpactLegend();
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(legend, gbc);
         
        //
        //  Container panel for the table buttons.
        //
        JPanel panel2 = new JPanel();
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(panel2, gbc);
        
        JButton add = new JButton(mBundle.getString("common.button.add.name"));
        add.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // The Delete button's state is recomputed after each add, because it is disabled
                // whenever the table is empty.
                mTable.addRow();
                
                //
                //  Enable the Delete button only when the table has rows.
                //
                mDelete.setEnabled((mTable.getRowCount() > 0));
            }
        });
        panel2.add(add);
        
        mDelete = new JButton(mBundle.getString("common.button.delete.name"));
        mDelete.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Once the last row is removed, the row count drops to 0 and Delete turns off.
                mTable.removeSelectedRow();
                
                //
                //  Enable the Delete button only when the table has rows.
                //
                mDelete.setEnabled((mTable.getRowCount() > 0));
            }
        });
        panel2.add(mDelete);
        
        JButton print = new JButton(mBundle.getString("common.button.printwithdots.name"));
        panel2.add(print);
        print.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (mTable != null)
                {
                    mTable.printBalanceImpact();
                }
            }
        });
        
        JButton zoom = new JButton(mBundle.getString("balanceimpact.zoom"));
        zoom.addActionListener(new ZoomActionListener());
        panel2.add(zoom);
        
        //
        //  Create the balance impacts table inside a scroll pane.
        //
        mTable = new BalanceImpactTable();
        // The scroll pane sits in row 1, spans the legend and button columns, and takes all the
        // extra space in both directions.
        JScrollPane scrollPane = new JScrollPane(mTable);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        panel.add(scrollPane, gbc);
    
        //
        //  Now set all of the button sizes so that they match in width.
        //
        ArrayList buttons = new ArrayList(4);
        buttons.add(add);
        buttons.add(mDelete);
        buttons.add(print);
        buttons.add(zoom);
        // Gives the four buttons matching widths.
        SwingHelper.setPreferredButtonSize(buttons);
    }

    /**
     * Puts both bounds into the none state, with disabled fields holding
     * Constants.BIG_DECIMAL_DEFAULT, and turns table proration off. setData then re-enables only
     * what the new tier provides.
     */
    private void recycle()
    {
        mMinimumNone.setSelected(true);
        mMaximumNone.setSelected(true);
        mMinimum.setEnabled(false);
        mMaximum.setEnabled(false);
        mMinimum.setValue(Constants.BIG_DECIMAL_DEFAULT);
        mMaximum.setValue(Constants.BIG_DECIMAL_DEFAULT);
        mProrate = false;
        mTable.setProrateEnabled(mProrate);
    }
    
    //
    //  Used to update the parent QuantityTier properly if the balance impact is
    //  modified.
    //
    private class BalanceImpactListener implements PropertyChangeListener
    {
        public void propertyChange(PropertyChangeEvent e)
        {
            // Only "cloned" events are handled, and their new value must be a QuantityTier or the
            // cast fails. mQtyTier stays the same object: its impacts are cleared and refilled, in
            // the same order, with a new BalanceImpact built from each of the dialog's impacts.
            if ("cloned".equals(e.getPropertyName()))
            {
                QuantityTier changedQtyTier = (QuantityTier)e.getNewValue();
                
                mQtyTier.clearBalanceImpacts();
                int numImpacts = changedQtyTier.getBalanceImpactCount();
                for (int index = 0; index < numImpacts; index++)
                {
                    BalanceImpact bi = changedQtyTier.getBalanceImpact(index);
                    mQtyTier.addBalanceImpact(new BalanceImpact(bi));    
                }
                
                // Reloads the table so it shows the replaced impacts.
                mTable.setData(mQtyTier);
                
                //
                //  Enable the Delete button only when the table has rows.
                //
                mDelete.setEnabled((mTable.getRowCount() > 0));  
            }
        }
    }
    
    private class ZoomActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            //
            //  Get the parent dialog.
            //
            RatePlanDialog parentDlg = (RatePlanDialog)
                DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(), 
                                        RatePlanDialog.class.getName());
            
            //
            //  Create the dialog.
            //
            mBalImpactDlg = new BalanceImpactDialog(parentDlg);
            
            // The listener is created once and reused. Each Zoom click builds a new dialog and
            // registers this listener on it.
            if (mBalanceImpactListener == null)
            {
                mBalanceImpactListener = new BalanceImpactListener();
            }
            
            mBalImpactDlg.addPropertyChangeListener(mBalanceImpactListener);
            
            //
            //  Set the data on the dialog.
            //
            mBalImpactDlg.setData(mQtyTier, true, mProrate);
            mBalImpactDlg.setVisible(true);
        }
    }    
    
    private class QtyChangedListener extends KeyAdapter
    {
        public void keyReleased(KeyEvent e)
        {
            // Writes the field's value into the tier on every key release, but only while the
            // matching none box is unchecked, and then calls fireNameChanged.
            if (e.getSource() == mMinimum)
            {
                if (!mMinimumNone.isSelected())
                {
                    mQtyTier.setMinQuantity((BigDecimal)mMinimum.getValue());
                    fireNameChanged(mQtyTier);
                }
            }
            else if (e.getSource() == mMaximum)
            {
                if (!mMaximumNone.isSelected())
                {
                    mQtyTier.setMaxQuantity((BigDecimal)mMaximum.getValue());
                    fireNameChanged(mQtyTier);
                }
            }
        }
    }
}
