/*
 * Edits one Discount through a stacked form: a validity period, a provisioning tag combo box,
 * purchase and ownership quantities, and usage and cycle validity flags. A caller passes the
 * discount to setData, which clears the sub-panels, rebuilds the tag list for the discount's
 * permitted type and copies the values in. updateBusinessObject later writes edits back to that
 * same object, and isDataValid checks the period and quantities. The constructor reads the
 * resource bundle, which supplies the labels and the none choice in both directions.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.QuantityPanel;
import com.portal.app.pc.utils.ValidityPeriodPanel;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pricing.Discount;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DiscountDetailPanel extends JPanel
{
    private Discount mDiscount = null;
    private ValidityPeriodPanel mPeriodPanel = null;
    private QuantityPanel mQuantityPanel = null;
    private DiscountValidityPanel usagePanel;
    private DiscountValidityPanel discountPanel;
    /**
     * True only between a setData call that accepted a Discount and the next recycle.
     */
    private boolean mbHasDataBeenSet;
    private JPanel mProvPanel = null;
    private JComboBox mProvisionTagsCombo = null;
    private DefaultComboBoxModel mProvisioningModel;
    private String mProvisionTag = null;
    private ResourceBundle mBundle = null;

    //==========================================================================
    // This constructor instantiates an instance of the class, caching the
    // resource bundle and configuring the layout.
    //
    public DiscountDetailPanel()
    {
        // Cached before setupLayout, which reads every label and section title from it.
        mBundle = PricingCenter.getInstance().getResourceBundle();
        setupLayout();
    }

    //==========================================================================
    // This method resets the panel to its defaults in preparation of
    // displaying new data.
    //
    public void recycle()
    {
        // Only the period and the two validity sub-panels are reset here; setData then writes
        // every quantity and the tag selection itself.
        mPeriodPanel.recycle();
        usagePanel.recycle();
        discountPanel.recycle();
        mbHasDataBeenSet = false;
    }

    //==========================================================================
    // This method sets the panel's data. The incoming data must be a Discount
    // object. Using non-strict types like this here allows one to more easily
    // swap this class with other detail panels in a BorderLayout.
    //
    public void setData( Object inData )
    {
        // Anything other than a Discount is ignored, leaving the previous discount and the
        // displayed values in place.
        if ( !( inData instanceof Discount ) )
        {
            return;
        }
        mDiscount = ( Discount ) inData;
        recycle();

        // The combo must be loaded first: loading replaces its model, so the tag selection below
        // has to come after it.
        loadProvisioningCombo();
        mPeriodPanel.setStartDate( mDiscount.getStartDate() );
        mPeriodPanel.setEndDate( mDiscount.getEndDate() );
        String provTag = mDiscount.getProvisionTag();
        // A null, empty or none tag selects index 0; updateBusinessObject does the reverse,
        // storing an empty string when the none choice is selected.
        if ( provTag == null ||
                provTag.equals( mBundle.getString( "common.choice.none" ) ) ||
                provTag.equals( "" ) )
        {
            mProvisionTagsCombo.setSelectedIndex( 0 );
        }
        else
        {
            mProvisionTagsCombo.setSelectedItem( provTag );
        }

        mQuantityPanel.setPurchaseMin( mDiscount.getPurchaseMin() );
        mQuantityPanel.setPurchaseMax( mDiscount.getPurchaseMax() );
        mQuantityPanel.setOwnershipMin( mDiscount.getOwnMin() );
        mQuantityPanel.setOwnershipMax( mDiscount.getOwnMax() );
        usagePanel.setValidFromFlag( mDiscount.getDiscountUsageFromFlag() );
        usagePanel.setValidToFlag( mDiscount.getDiscountUsageToFlag() );
        usagePanel.setValidOnlyFlag( mDiscount.getDiscountUsageOnlyFlag() );
        discountPanel.setValidFromFlag( mDiscount.getDiscountCycleFromFlag() );
        discountPanel.setValidToFlag( mDiscount.getDiscountCycleToFlag() );
        discountPanel.setValidOnlyFlag( mDiscount.getDiscountCycleOnlyFlag() );
        mbHasDataBeenSet = true;
    }

    //==========================================================================
    // This method updates the combo box that displays the provisioning tags
    // so it has the correct contents. Its contents depend on the discount's
    // permitted type; for "/account" the combo box is disabled.
    //
    protected void loadProvisioningCombo()
    {
        // Only the exact permitted type "/account" disables the combo box; its list is still
        // rebuilt below, so it shows the current choices.
        if ( mDiscount.getPermitted().equals( "/account" ) )
        {
            mProvisionTagsCombo.setEnabled( false );
        }
        else
        {
            mProvisionTagsCombo.setEnabled( true );
        }

        // Items are cleared and a fresh model is built from the list for the permitted type; this
        // reads mDiscount, so it only works once a discount has been set.
        mProvisionTagsCombo.removeAllItems();
        ArrayList list = PricingCenterUtils.getProvisioningList( mDiscount.getPermitted() );
        if ( mProvisioningModel != null )
        {
            mProvisioningModel = null;
        }
        mProvisioningModel = new DefaultComboBoxModel( list.toArray() );
        mProvisionTagsCombo.setModel( mProvisioningModel );
    }

    //==========================================================================
    // This method returns whether the panel has set data.
    //
    public boolean hasDataBeenSet()
    {
        return mbHasDataBeenSet;
    }

    //==========================================================================
    // This method updates the discount with changes from all of the panel's
    // contents.
    //
    public void updateBusinessObject()
    {
        // Without a discount from setData, nothing is written.
        if ( mDiscount == null )
        {
            return;
        }
        // Dates and quantities are copied only when their sub-panel reports a change, so untouched
        // values keep whatever the discount already held; the flags and tag below are written
        // every time.
        if ( mPeriodPanel.hasStartDateChanged() )
        {
            mDiscount.setStartDate( mPeriodPanel.getStartDate() );
        }
        if ( mPeriodPanel.hasEndDateChanged() )
        {
            mDiscount.setEndDate( mPeriodPanel.getEndDate() );
        }

        if ( mQuantityPanel.hasPurMinChanged() )
        {
            mDiscount.setPurchaseMin( mQuantityPanel.getPurchaseMin() );
        }
        if ( mQuantityPanel.hasPurMaxChanged() )
        {
            mDiscount.setPurchaseMax( mQuantityPanel.getPurchaseMax() );
        }
        if ( mQuantityPanel.hasOwnMinChanged() )
        {
            mDiscount.setOwnMin( mQuantityPanel.getOwnershipMin() );
        }
        if ( mQuantityPanel.hasOwnMaxChanged() )
        {
            mDiscount.setOwnMax( mQuantityPanel.getOwnershipMax() );
        }
        if ( mDiscount != null )
        {
            mDiscount.setDiscountUsageFromFlag( usagePanel.getValidFromFlag() );
            mDiscount.setDiscountUsageToFlag( usagePanel.getValidToFlag() );
            mDiscount.setDiscountUsageOnlyFlag( usagePanel.getValidOnlyFlag() );
            mDiscount.setDiscountCycleFromFlag( discountPanel.getValidFromFlag() );
            mDiscount.setDiscountCycleToFlag( discountPanel.getValidToFlag() );
            mDiscount.setDiscountCycleOnlyFlag( discountPanel.getValidOnlyFlag() );

            String provisioningTag = ( String ) mProvisionTagsCombo.getSelectedItem();
            // Comparing against the bundle's none label turns that choice into an empty stored
            // tag; any other entry is stored as shown.
            if ( provisioningTag.equals( mBundle.getString( "common.choice.none" ) ) )
            {
                mDiscount.setProvisionTag( "" );
            }
            else
            {
                mDiscount.setProvisionTag( provisioningTag );
            }
        }

    }

    //==========================================================================
    // This method returns whether the panel's data is valid (e.g. the date
    // range and quantity ranges are valid).
    //
    public boolean isDataValid()
    {
        // The period is checked first; quantities are only checked when the period is valid.
        if ( !mPeriodPanel.isValidPeriod() )
        {
            return false;
        }
        if ( !mQuantityPanel.isValidData() )
        {
            return false;
        }
        return true;
    }

    //==========================================================================
    // This method configures the panel's layout and adds all of the widgets
    // to the panel.
    //
    private void setupLayout()
    {
        setLayout( new GridBagLayout() );
        // One constraints object is reused for every row, so anchor, weightx and fill carry over
        // unless reset; the rows run 0 period, 1 tag, 2 quantity, 3 validity header, 4 usage, 5
        // cycle.
        GridBagConstraints gbc = new GridBagConstraints();

        //add time panel
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.NONE;
        mPeriodPanel = new ValidityPeriodPanel();
        add( mPeriodPanel, gbc );

        //provisioning Tag combobox
        mProvPanel = new JPanel();
        mProvPanel.setLayout( new BorderLayout() );

        JLabel provisioningTagLabel = new JLabel( mBundle.getString( "provisioningTags.provisioningTag.title" ) );
        mProvisionTagsCombo = new JComboBox();

        mProvPanel.add( provisioningTagLabel, BorderLayout.WEST );
        // The tag row inherits fill NONE from the period row, so it keeps its preferred width.
        gbc.gridy = 1;
        mProvPanel.add( mProvisionTagsCombo, BorderLayout.CENTER );
        add( mProvPanel, gbc );

        //add quantity panel
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        gbc.gridy = 2;
        // From this row down weighty is 1, so extra vertical height is shared among the quantity
        // and validity rows rather than the top two.
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mQuantityPanel = new QuantityPanel();
        add( mQuantityPanel, gbc );

        //add validity component
        gbc.gridy++;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        PSectionHeader headerValidityPanel = new PSectionHeader();
        headerValidityPanel.setLayout( new BorderLayout() );

        // Every bundle lookup for the validity section sits in this block; if any of them throws,
        // the error is logged and the method returns before the cycle panel at row 5 is added.
        try
        {

            JLabel headerValidityLabel = new JLabel( mBundle.getString( "discount.detail.validity" ) );

            headerValidityPanel.add( headerValidityLabel, BorderLayout.WEST );
            headerValidityPanel.setHeaderLabel( headerValidityLabel );

            add( headerValidityPanel, gbc );

            //add usage panel
            gbc.gridy++;
            gbc.weighty = 1;

            usagePanel = new DiscountValidityPanel( mBundle.getString( "discount.detail.usagevalidity" ) );

            add( usagePanel, gbc );

            //add discount cycle panel
            gbc.gridy++;
            gbc.weighty = 1;

            gbc.fill = GridBagConstraints.HORIZONTAL;
            discountPanel = new DiscountValidityPanel( mBundle.getString( "discount.detail.cyclevalidity" ) );
        }
        catch ( Exception exx )
        {
            PricingCenterUtils.logStackTrace( 2,
                    "DiscountDetailPanel:setupLayout:Could not load resources", exx );
            return;
        }

        // Added with the row index and fill left by the last step in the try block, which places
        // it at row 5.
        add( discountPanel, gbc );
    }

    /**
     * Gives callers direct access to the quantity panel, bypassing setData and
     * updateBusinessObject.
     */
    public QuantityPanel getQuantityPanel()
    {
        return mQuantityPanel;
    }
}
