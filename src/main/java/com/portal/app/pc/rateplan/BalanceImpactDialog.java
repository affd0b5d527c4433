package com.portal.app.pc.rateplan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.pfc.ui.SwingHelper;
import com.portal.pricing.QuantityTier;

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
 * Dialog class which provides the Balance Impact Table
 */

public class BalanceImpactDialog extends PricingCenterDialog
{
    private ResourceBundle mBundle;
    private BalanceImpactTable mTable;
    private JButton mDelete;
    private QuantityTier mQtyTier;
    
    /**
     * BalanceImpactDialog
     * @param parentFrame the parent frame
     */
    public BalanceImpactDialog( JFrame parentFrame ) {
        super(parentFrame);
        // init must run before pack, because pack sizes the dialog from the components init adds,
        // including the 800 by 400 main panel.
        init();
        pack();
    }
    
    /**
     * BalanceImpactDialog
     * @param parentDialog the parent dialog
     */
    public BalanceImpactDialog( Dialog parentDialog ) {
        super(parentDialog);
        init();
        pack();
    }

    /**
     * Recycle the Dialog
     */
    public void recycle() {
        // Clears the rows and turns prorating off but keeps mQtyTier, so the OK button still
        // refers to the last tier set.
        mTable.removeAllRows();
        mTable.setProrateEnabled(false);
    }
    
    /**
     * Adds property listeners to this panels and its sub components.
     * @param listener the PropertyChangeListener to add
     */

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        super.addPropertyChangeListener(listener); 
        // The listener is also registered on the table so it hears table edits;
        // removePropertyChangeListener must undo both registrations.
        mTable.addTablePropertyChangeListener(listener);
    }

    /**
     * Removes property listeners from this panels and its sub components.
     * @param listener the PropertyChangeListener to remove
     */

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        super.removePropertyChangeListener(listener);                
        mTable.removeTablePropertyChangeListener(listener);
    }
    
    /**
     * Set the data for this Dialog.
     * 
     * @param data Object
     * @param useCopy boolean
     */
    public void setData( Object data, boolean useCopy ) {
        // Null or any type other than QuantityTier is ignored, and the previous tier and table
        // contents stay in place.
        if( data == null || !( data instanceof QuantityTier ) ) {
            return;
        }
        
        mQtyTier = (QuantityTier)data;
        
        // With useCopy the table works on a new QuantityTier built from data, not on data itself,
        // and OK hands that tier out through fireObjectCloned.
        if( useCopy ) {
            mQtyTier = new QuantityTier( (QuantityTier)data, null );
        }
                
        mTable.setData( mQtyTier );
        
        /* Enable/Disable buttons/actions */
        mDelete.setEnabled( mTable.getRowCount() > 0 );
    }
    
    /**
     * Set the data for this Dialog.
     * 
     * @param data QuantityTier
     * @param useCopy boolean
     * @param allowEdit boolean
     */
    public void setData( QuantityTier data, boolean useCopy, boolean allowEdit )
    {
        setData( data, useCopy );
        // Prorate editing is set even when the two-argument overload ignored data.
        mTable.setProrateEnabled( allowEdit );
    }
    
    /**
     * Initialize the dialog
     */
    private void init() {
        mBundle = PricingCenter.getInstance().getResourceBundle();
        
        setTitle( mBundle.getString("common.balanceimpact") );
            
        Insets insets = new Insets( 0, 5, 0, 0 );

        GridBagConstraints gbc = new GridBagConstraints();
        
        JPanel mainPanel = new JPanel();
        
        mainPanel.setLayout( new GridBagLayout() );
        mainPanel.setPreferredSize( new Dimension( 800, 400 ) );
        
        /* Set up the top panel of buttons */
        
        /* The legend panel */
        BalanceImpactLegend mLegend = new BalanceImpactLegend();
        
        // Row 0: the legend keeps its natural size in column 0, and the button panel in column 1
        // takes all the extra width.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        
        mainPanel.add( mLegend, gbc );
        
        JPanel topPanel = new JPanel();
        
        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        mainPanel.add( topPanel, gbc );
        
        JButton addButton = new JButton( mBundle.getString("common.button.add.name") );
        
        addButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                mTable.addRow();
                // Delete is enabled only while the table has at least one row; every path that
                // changes the row count repeats this check.
                mDelete.setEnabled( mTable.getRowCount() > 0 );
            }
        });
        
        topPanel.add( addButton );
        
        mDelete = new JButton( mBundle.getString("common.button.delete.name") );
        
        mDelete.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                mTable.removeSelectedRow();
                mDelete.setEnabled( mTable.getRowCount() > 0 );;
            }
        });
        
        topPanel.add( mDelete );
        
        JButton printBalanceImpact = new JButton( mBundle.getString("common.button.printwithdots.name")  );

        topPanel.add( printBalanceImpact );
        
        printBalanceImpact.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                if( mTable != null ) mTable.printBalanceImpact();
            }
        });
        
        // The table panel
        mTable  = new BalanceImpactTable();
        
        JScrollPane scroller = new JScrollPane( mTable );
        
        // Row 1: the table spans both columns and takes all the extra width and height.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.BOTH;
        // Only the scroller gets the 10 pixel top gap, because add copies the constraints, insets
        // included, so the legend and button panel keep a top of 0.
        insets.top = 10;
        
        mainPanel.add( scroller, gbc );
        
        /* Set the main panel */
        setMainPanel( mainPanel );
        
        /* Set the listener for the OK button */
        setButtonListener( 1, new ActionListener() {
            public void actionPerformed( ActionEvent evt ) {
                // A tier that was not changed closes the dialog without firing anything.
                if( mQtyTier.isDirty() ) {
                    fireObjectCloned( mQtyTier );
                }
                setVisible( false );
            }
        });
        
        /* Set the listener for the Cancel button */
        setButtonListener( 2, new ActionListener() {
            public void actionPerformed( ActionEvent evt ) {
                // Cancel only notifies and hides; it does not touch the table or mQtyTier.
                fireCancelSelected();                
                setVisible( false );
            }
        });        
        
        /* Set the buttons to have the same size */
        ArrayList btnList = new ArrayList( 3 );
        
        // Only the three toolbar buttons are sized together; OK and Cancel are not in the list.
        btnList.add( addButton );
        btnList.add( mDelete );
        btnList.add( printBalanceImpact );
        
        SwingHelper.setPreferredButtonSize( btnList );
    }
    
}
