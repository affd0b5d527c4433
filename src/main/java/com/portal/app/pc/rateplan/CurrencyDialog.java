package com.portal.app.pc.rateplan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.ResourceComparator;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Resource;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Dialog class support Currency Dialog Box.
 */

public class CurrencyDialog extends PricingCenterDialog
{
    private JList mList;

    private Resource mSelectedResource = null;
    private JButton mOkBtn;

    /**
	 * CurrencyDialog constructor
	 * 
	 * @param parentDialog
	 *            the parent dialog
	 */
    public CurrencyDialog( Dialog parentDialog )
    {
        super(parentDialog);
        init();
    }

    public void setData( Object data, boolean useCopy )
    {
        // not used but required to be implemented.
    }
    
    /**
     * Resets the dialog and lists the currencies not in the given list.
     *
     * @param unusableCurrency currencies to leave out of the list
     */
    public void setData( ArrayList unusableCurrency )
    {
        // recycle runs first so no old selection or enabled OK button carries over into the new
        // list.
        recycle();
        initResources( unusableCurrency );        
    }
    
    /**
     * Initializes itself prior to usage
     */
    public void recycle()
    {
        mList.clearSelection();
        mSelectedResource = null;
        // Needed here because the list listener only ever enables OK and never disables it.
        setOkButtonEnable(false);
    }

    /**
     * Returns the selected Resource.
     * 
     * @return the selected resource
     */
    public Resource getSelectedResource()
    {
        return mSelectedResource;
    }

    /**
	 * Add a Action Listener
	 * 
	 * @param listener
	 *            the listener
	 */
    public void addActionListener( ActionListener listener )
    {
        // The caller's listener goes on button 1, the OK button; the dialog attaches nothing of
        // its own to it.
        setButtonListener( 1, listener );
    }

    /**
	 * Remove a Action Listener
	 * 
	 * @param listener
	 *            the listener
	 */
    public void removeActionListener( ActionListener listener ) {
        removeButtonListener( 1, listener );
    }

    /**
     * Fills the list with the currency resources of the active bucket
     * that are not in the given list.
     * @param unusableCurrency
     */
    private void initResources( ArrayList unusableCurrency)
    {
        
        // grab bucket from pricing center
        ListBucket lb = PricingCenter.getInstance().getActiveBucket();
        // An empty bucket clears the list and returns.
        if( lb.getResourceCount() == 0 ) { mList.setListData(new Object[0]); return; }
        ArrayList arr = new ArrayList(lb.getResourceCount());
        for (int i = 0 ; i < lb.getResourceCount(); ++i){
            // grab resource
            Resource res = lb.getResourceAt(i);
            // Only resources numbered below 10000 are offered; unusableCurrency must be non-null
            // once one passes this test.
            if(res.getResource() < 10000) {
                if (!unusableCurrency.contains(res) ) {
                    arr.add(res);
                }
            } 
        }
        
        // The comparator sits in a static field shared by all instances and is replaced on every
        // call.
        resComparator = new ResourceComparator();
        Collections.sort( arr, resComparator);
        mList.setListData(arr.toArray());

    }
    
    /**
	 * Initializes the Currency Dialog.
	 */
    private void init()
    {
        PricingCenter pc = PricingCenter.getInstance();
        setTitle( pc.getResourceBundle().getString( "rateplan.currency.title" ) );
        setOkButtonEnable(false);

        Insets standardInsets = new Insets( 10, 10, 10, 10 );
        GridBagConstraints gbc = new GridBagConstraints();

        JPanel mainJPanel = new JPanel();

        /* Set the content panel for the dialog */
        setMainPanel( mainJPanel );

        mainJPanel.setLayout( new GridBagLayout() );

        /* Currency list */
        mList = new JList();
        mList.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        mList.addListSelectionListener( new ListSelectionListener()
        {
            /** Whenever a resource is selected, enable the OK button. */
            public void valueChanged( ListSelectionEvent e )
            {
                // Clearing the selection also fires this with a null value, which resets
                // mSelectedResource but leaves OK as it was.
                mSelectedResource = (Resource)mList.getSelectedValue();
                if( mSelectedResource != null ) {
                    setOkButtonEnable(true);
                }
            }
        } );
        
        JScrollPane scroller = new JScrollPane( mList );
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = standardInsets;

        mainJPanel.add( scroller, gbc );

        setButtonListener( 2, new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // Cancel only hides; mSelectedResource keeps the last choice until recycle runs.
                setVisible( false );
            }
        } );

        // This is the only pack call, made after the list and buttons are in place.
        pack();
    }
    
    //this is to sort the resources alphabetically
    static ResourceComparator resComparator;
    
}
