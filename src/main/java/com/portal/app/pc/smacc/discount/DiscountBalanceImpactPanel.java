/*
 * Builds a Swing form that edits one IntDiscountBalanceImpact record: the resource and owner flag,
 * a percentage or amount grant, a validity period, the tax code and GLID, and the impact category
 * and event balance id. setBO decodes the record's grant offset, unit, first-usage flag and
 * valid-from and valid-to dates into radio buttons, combo indexes and shown cards. validateAll
 * checks the widgets, and saveBO encodes them back into the same columns. Resources and GLIDs come
 * from the shared ListBucket held in mBucket. getStartEndPanel selects grantAvailableButton, so
 * the constructor has to build the when-to-grant section before the start/end section.
 */
package com.portal.app.pc.smacc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.regex.ExpressionHelperDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.pfc.ui.Link;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.datetime.DateTimeSelector;
import com.portal.pricing.Glid;
import com.portal.pricing.ListBucket;
import com.portal.pricing.PricingUtils;
import com.portal.pricing.Resource;
import com.solution42.intsmacc.db.discount.DiscountJsaExtendedPanel;
import com.solution42.intsmacc.db.discount.IntDiscountBalanceImpact;
import com.solution42.intsmacc.db.util.FieldAttributeMapRecord;
import com.solution42.intsmacc.db.util.GeneralEditBasePanel;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.gui.controls.JsaCheckBox;
import com.solution42.jsa.gui.controls.JsaLabel;
import com.solution42.jsa.gui.fields.JsaLimitDocument;
import com.solution42.jsa.gui.fields.JsaNumberField;
import com.solution42.jsa.gui.fields.JsaTextField;
import com.solution42.jsa.gui.lists.JsaComboBox;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel displays the attributes of the IntDiscountBalanceImpact table.
 * The functionality of the panel allows a user to maintain (create, modify,
 * or delete) impacts on this particular discount step typically resource grants.
 */
public class DiscountBalanceImpactPanel extends GeneralEditBasePanel
{

    /**
     * Default grant units that saveBO writes when the amount or percentage field is empty, so a
     * blank entry saves as 1.0 in either mode.
     */
    private static final Double ONE = new Double(1.0);

    /** Constant for Epoch Date in milliseconds. Epoch date in java
      * Jan 1 1970 0:00 translate to this field. */
    private static final int EPOCH_DATE_IN_MILLISECONDS = 0;

    /**
     * Holds the bucket's Resource objects themselves; choosing one fires the constructor's item
     * listener, which switches the validity section between its Basic and NonBasic cards.
     */
    protected JComboBox resource_idField;

    protected JsaTextField base_expressionField;

    /**
     * Enabled only while the amount button is selected; setBO puts 0 here when the loaded record
     * leaves it without a value.
     */
    protected JsaNumberField grant_beatField;

    protected JsaCheckBox grant_proratedbeatField;
    
    /**
     * Mandatory owner flag; validateAll rejects a null selection, and setBO selects "0" when
     * nothing is selected after loading.
     */
    protected JsaComboBox discount_owner_flagField;

    protected JRadioButton amountButton;

    protected JRadioButton percentageButton;

    /**
     * Grant units as entered; saveBO stores the value unchanged as the grant units when the amount
     * mode is chosen.
     */
    protected JsaNumberField amountField;

    /**
     * Shown as a percent but stored as a fraction: 25 entered saves 0.25, and a stored 0.25 loads
     * back as 25.00 with the default two fraction digits.
     */
    protected JsaNumberField percentageField;

    /**
     * Choosing this grants by period; its SELECTED event resets the end to absolute with both the
     * never and immediately boxes checked.
     */
    protected JRadioButton grantCurrentButton;

    /**
     * When selected, saveBO writes offset and unit -1, null dates and first usage 0; setBO selects
     * it when neither offset nor unit holds a value other than -1.
     */
    protected JRadioButton grantAvailableButton;

    /**
     * Cycle count for the after-billing-cycle start; setBO resets it to 1, or to 0 for the
     * current-billing-cycle start, and saveBO parses it as the grant offset with unit 9.
     */
    protected JsaNumberField grant_curbill_cycleField;

    /**
     * Cycle count for the after-accounting-cycle start; setBO resets it to 1, or to 0 for the
     * current-accounting-cycle start, and saveBO parses it as the grant offset with unit 8.
     */
    protected JsaNumberField grant_curacc_cycleField;

    /**
     * Start date for the date start; cleared and disabled while immediatelyCheckBox is checked.
     */
    protected DateTimeSelector grant_valid_fromField;

    /**
     * Absolute end date; cleared and disabled while neverCheckBox is checked or the relative end
     * is chosen.
     */
    protected DateTimeSelector grant_valid_toField;

    protected JCheckBox immediatelyCheckBox;

    protected JCheckBox neverCheckBox;

    protected JsaTextField tax_codeField;

    /**
     * Holds formatted text built with mGlidPattern rather than Glid objects, so setBO must format
     * the same way to select an entry and saveBO must match the text back to a Glid.
     */
    protected JComboBox glidField;

    protected JsaTextField impact_categoryField;

    /**
     * Optional; validateAll accepts it empty and rejects only negative values.
     */
    protected JsaNumberField event_balance_idField;

    private ResourceBundle mBundle;

    /**
     * Filled by setBO from the record's step and history strings through mStepPattern and
     * mHistoryPattern.
     */
    private JLabel mStepLabel = new JLabel();
    private JLabel mHistoryLabel = new JLabel();

    private JLabel grantLabel = new JLabel();
    private JLabel consumeLabel = new JLabel();

    /**
     * Bundle texts read once in the constructor; the step and history patterns are formatted with
     * one argument, the resource and GLID patterns with an id and a text, and the others are error
     * messages.
     */
    private String mStepPattern, mHistoryPattern, mResourcePattern, mGlidPattern,
           mPercentageError, mCycleAfterEventOccurs, mdiscount_owner_flagField,
           mEventBalanceIdError;
           
    /**
     * Formats a loaded percentage with the fraction digits from the decimal precision preference,
     * or with two when that preference is unset.
     */
    private DecimalFormat fixPCenterDecimal;

    /**
     * Source of resources and GLIDs for the combos and for saveBO's lookups: the active bucket, or
     * the current connection's bucket when none is active.
     */
    private ListBucket mBucket;
    /**
     * Its text names the view it switches to: while it shows the advanced label, pressing it shows
     * the NonBasic card, otherwise the Basic card.
     */
    private JButton mAdvanceBasic;
    private JPanel startEndPanel;
    private JPanel basicPanel;
    private JPanel whenToGrantPanel;

    private JPanel grantConsumePanel = null;

    /**
     * True only while setBO reselects the stored resource, so the resource listener keeps the
     * NonBasic card for a record that grants by period.
     */
    private boolean validResource = false;

    /**
     * Set by addResourcePanels when the selected resource id is 10000 or more; such resources hide
     * the mode button in the advanced view.
     */
    private boolean currencyFlag = false;

    private PSectionHeader header = null;
    private JPanel nonBasicPanel = null;

    /**
     * Switches cardPanel between the "Basic" explanatory text and the "NonBasic" when-to-grant and
     * start/end controls.
     */
    private CardLayout cardLayout;

    /**
     * Cards of leftPanel, the editor for the chosen start, picked by the mStartValues listener.
     */
    private CardLayout leftPanelCardLayout;

    /**
     * Cards of bottomPanel, the end choices or the end-of-cycle label, picked by the mStartValues
     * listener.
     */
    private CardLayout bottomPanelCardLayout = null;

    private JPanel cardPanel = null;

    /**
     * Start choices in the order first usage, date, accounting cycle, billing cycle, current
     * billing cycle, current accounting cycle; the index constants below depend on this order.
     */
    private JComboBox mStartValues = null;

    /**
     * Relative end units from createCycleUomValues; saveBO stores the selected index as the unit,
     * except billing and accounting cycles, which it stores as 9 and 8.
     */
    private JComboBox mUomValues = null;

    private String mDate;

    private String mFirstUsage;

    private String mAccountingCycle;

    private String mBillingCycle;

    private String mCurrentCycle;

    private String mCurrentAccountingCycle;

    private JRadioButton endAbsoluteButton;

    private JRadioButton endRelativeButton;

    protected JsaNumberField relativeValueField;

    private DiscountJsaExtendedPanel discountJsaExtendedPanel = null;

    private JPanel mStartDatePanel = null;

    private JPanel mEndDatePanel = null;

    private JPanel leftPanel;

    private JPanel bottomPanel = null;

    private JPanel panel;

    private GridBagConstraints c;

    /**
     * Built once by createCycleUomValues; its order fixes which index, and so which stored unit,
     * each entry gets.
     */
    private ArrayList sUomList = null;

    /**
     * Indexes into mStartValues that match the start_arguments order in getStartEndPanel; setBO
     * and saveBO branch on them, and note that the current billing cycle comes before the current
     * accounting cycle there.
     */
    private int FIRST_USAGE = 0;

    private int DATE = 1;

    private int AFTER_ACC_CYCLE = 2;

    private int AFTER_BILL_CYCLE = 3;

    private int CURRENT_ACC_CYCLE = 5;

    private int CURRENT_BILL_CYCLE = 4;

    /**
     * Reads bundle texts and preferences, picks the bucket, then stacks the sections in one
     * column: grant/consume, the validity period card panel, financial, options, and the step and
     * history labels.
     */
    public DiscountBalanceImpactPanel()
    {
        super(IntDiscountBalanceImpact.class);

        mBundle = PricingCenter.getInstance().getResourceBundle();
        mStepPattern = mBundle.getString("discount_balimpact.step");
        mHistoryPattern = mBundle.getString("smacc.history");
        mResourcePattern = mBundle.getString("discount_balimpact.resourcePattern");
        mGlidPattern = mBundle.getString("discount_balimpact.glidPattern");
        mCycleAfterEventOccurs = mBundle.getString("discount_balimpact.Cycles.after.event.occurs.error");
        mdiscount_owner_flagField = mBundle.getString("discount_balimpact.discount.owner.flag.error");
        mPercentageError = mBundle.getString("discount_balimpact.percentage.error");
        mEventBalanceIdError = mBundle.getString("discount_balimpact.event.balance.error");        
        
        // init fix pc decimal
        String fix = PricingCenter.getInstance().getPreferenceSetting("com.portal.app.pc.decimal.precision");
        // The fraction digits are pinned to one value, so a preference of "3" formats 25 as
        // 25.000; a non-numeric preference makes Integer.valueOf throw NumberFormatException and
        // aborts construction.
        fixPCenterDecimal = (DecimalFormat)NumberFormat.getInstance();
        if (fix != null) {
        	int itempDigit = Integer.valueOf(fix);
        	fixPCenterDecimal.setMinimumFractionDigits(itempDigit);
            fixPCenterDecimal.setMaximumFractionDigits(itempDigit);
        } else {
        	fixPCenterDecimal.setMinimumFractionDigits(2);
            fixPCenterDecimal.setMaximumFractionDigits(2);
        }           
        
        // bucket for use
        mBucket = PricingCenter.getInstance().getActiveBucket();
        if ( mBucket == null )
        {
            mBucket = PricingCenter.getInstance().getBucketFromCurrentConnection();
        }

        // Keep track of modification
        ItemListener itemListener = new ItemListener()
        {
            // Shared by most combos, checkboxes and radio buttons: any item change marks the panel
            // modified, and the resource combo and grantCurrentButton get extra handling on
            // selection.
            public void itemStateChanged(ItemEvent e)
            {
                setModified( true );
                if ( (e.getStateChange() == ItemEvent.SELECTED) &&
                      (e.getSource() == resource_idField) )
                {
                    // Example: resource 1000001 gives advancedMode true, so the NonBasic card
                    // shows and the mode button hides; resource 840 picked by the user gives
                    // addResourcePanels(false), which shows Basic and selects
                    // grantAvailableButton.
                    boolean advancedMode = false;
                    Resource entry = (Resource)resource_idField.getSelectedItem();
                    if ( entry.getResource() >= 10000 )
                    {
                        advancedMode = true;
                    }
                    // During setBO (validResource true) a record already granting by period must
                    // stay in the NonBasic view, so a resource below 10000 then passes true
                    // instead of false.
                    if (!(advancedMode) && validResource &&
                         !(grantAvailableButton.isSelected()) )
                    {
                        addResourcePanels( !(advancedMode) );
                    }
                    else
                    {
                        addResourcePanels( advancedMode );
                    }

                }
                else if ( (e.getStateChange() == ItemEvent.SELECTED) &&
                      (e.getSource() == grantCurrentButton) )
                {
                    // Switching to a period grant starts from an absolute end that never expires
                    // and an immediate start.
                    endAbsoluteButton.setSelected(true);
                    neverCheckBox.setSelected(true);
                    immediatelyCheckBox.setSelected(true);
                }
            }
        };

        // Both adapters only mark the panel modified: the change listener for the date selectors,
        // the key adapter for typing in the amount and percentage fields.
        ChangeListener changeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                setModified( true );
            }
        };

        KeyAdapter keyAdapter = new KeyAdapter() {
            public void keyTyped(KeyEvent e) {
                setModified( true );
            }
        };

        // Container Layout
        GridBagConstraints c = new GridBagConstraints();
        // Single column: gridy RELATIVE puts each add below the previous one, weightx 1 with
        // HORIZONTAL fill stretches every section to the panel width, and the right inset leaves 7
        // pixels.
        Insets alignRightGap = new Insets( 0,0,0,7);
        c.gridx = 0;
        c.weightx = 1.0;
        c.gridy = GridBagConstraints.RELATIVE;
        c.insets = alignRightGap;
        c.anchor = c.WEST;
        c.fill = c.HORIZONTAL;
        setLayout(new GridBagLayout());

        // Discount Step Information
        header = new PSectionHeader();
        header.setLayout( new BorderLayout() );

        JLabel label = new JLabel(mBundle.getString( "discount_balimpact.impact_consume" ) );
        header.add(label,BorderLayout.WEST);
        add(header,c);

        // Grant Consume Information
        grantConsumePanel = getGrantConsumePanel( itemListener,
            keyAdapter );
        add( grantConsumePanel, c );

        // Validity Period
        header = new PSectionHeader();
        header.setLayout( new BorderLayout() );

        JLabel validityLabel = new JLabel(mBundle.getString("discount_balimpact.validity_period" ));
        header.add(validityLabel,BorderLayout.WEST);
        mAdvanceBasic = new JButton(mBundle.getString( "balanceimpact.button.advanced" ) );
        mAdvanceBasic.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ex)
            {
                String buttonText = mAdvanceBasic.getText();
                String advanced = mBundle.getString( "balanceimpact.button.advanced" );
                // The mode is read from the button's label rather than a flag, so the text that
                // addResourcePanels sets is the only record of the current view.
                boolean advancedMode = buttonText.equals(advanced);
                addResourcePanels( advancedMode );
            }
        });
        header.add(mAdvanceBasic,BorderLayout.EAST);
        add(header,c);

        //Validity Period: Basic Mode
        basicPanel = getBasicPanel();
        
        //Validity Period: when to grant
        whenToGrantPanel = getWhenToGrantPanel( itemListener );
        
        //Validity Period: start and end details
        startEndPanel = getStartEndPanel( changeListener,itemListener );

        // Both validity views live in cardPanel so addResourcePanels can swap them in place
        // without rebuilding the layout.
        cardPanel = new JPanel();
        cardPanel.setLayout( cardLayout = new CardLayout() );
        cardPanel.add( basicPanel, "Basic" );

        nonBasicPanel = new JPanel();
        GridBagConstraints d = new GridBagConstraints();
        // The -120 left inset pulls the when-to-grant and start/end blocks 120 pixels left within
        // their cells.
        d.insets = new Insets( 0,-120,0,0 );
        d.anchor = c.WEST;
        nonBasicPanel.setLayout( new GridBagLayout() );
        d.gridx = 0;
        d.gridy = 0;
        nonBasicPanel.add( whenToGrantPanel, d );
        d.gridy = 1;
        nonBasicPanel.add( startEndPanel, d );

        cardPanel.add( nonBasicPanel, "NonBasic" );
        add( cardPanel, c );
        
       
        // Financial Information
        header = new PSectionHeader();
        header.setLayout( new BorderLayout() );
        label = new JLabel(mBundle.getString( "discount_balimpact.financial" ) );
        header.add(label,BorderLayout.WEST);
        add(header,c);
        add(getFinancialPanel(itemListener),c);

        // Options
        header = new PSectionHeader();
        header.setLayout( new BorderLayout() );
        label = new JLabel(mBundle.getString( "discount_balimpact.options" ) );
        header.add(label,BorderLayout.WEST);
        add(header,c);
        add(getOptionsPanel(),c);
        add(new JSeparator( SwingConstants.HORIZONTAL ),c);

        add(mStepLabel,c);
        add(mHistoryLabel,c);

        // Only this last filler has weighty 1, so it takes all spare height and the sections stay
        // packed at the top.
        c.weighty = 1.0;
        add(new JPanel(),c);

        // Starts in the Basic view; the resource selection that setBO makes can change it later.
        cardLayout.show(cardPanel, "Basic");
    }
    
    /**
     * Returns the relative-end units, building them once into sUomList. Index order: 0 none, 1
     * seconds, 2 minutes, 3 hours, 4 days, 5 months, 6 billing cycles, 7 accounting cycles;
     * indexes 0 to 5 are stored as the unit directly. Any exception, such as a missing bundle key,
     * prints its stack trace and returns null. Each call returns a new array from the cached list.
     */
    protected Object[] createCycleUomValues()
	{
		try
		{
			if (sUomList == null)
			{
				sUomList = new ArrayList(8);
			
				sUomList.add(mBundle.getString("common.cycle.uom.none"));

				sUomList.add(mBundle.getString("common.cycle.uom.seconds"));

				sUomList.add(mBundle.getString("common.cycle.uom.minutes"));
					
				sUomList.add(mBundle.getString("common.cycle.uom.hours"));
								
				sUomList.add(mBundle.getString("common.cycle.uom.days"));

				sUomList.add(mBundle.getString("dealproduct.cycle.uom.months"));
				
				sUomList.add(mBundle.getString("common.cycle.uom.billingcycles"));
				
				sUomList.add(mBundle.getString("common.cycle.uom.accountingcycles"));
				
			}
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			return(null);
		}
		return(sUomList.toArray());
	}
	

    /**
     * Gets the Panel Title
     */
    public String getTitle()
    {
        // Returns a fixed key, not a bundle text.
        return("DISCOUNTBALANCEIMPACT");
    }

    /**
     * Switches the validity period between its basic and advanced view,
     * depending on the given mode and on the selected resource.
     */
    public void addResourcePanels (boolean advancedMode)
    {
        Resource entry = (Resource)resource_idField.getSelectedItem();
        currencyFlag = (entry.getResource() >= 10000);

        if ( advancedMode )
        {
            cardLayout.show(cardPanel, "NonBasic");
            mAdvanceBasic.setText( mBundle.getString( "balanceimpact.button.basic" ) );
            if ( currencyFlag )
            {
                mAdvanceBasic.setVisible( false );
            }
        }
        else
        {
            cardLayout.show(cardPanel, "Basic");
            if (!(mAdvanceBasic.isVisible()))
            {
                mAdvanceBasic.setVisible( true );
            }
            // The Basic view means granting from the available balance, so saveBO then writes the
            // -1 offset and unit for this record.
            grantAvailableButton.setSelected( true );
            mAdvanceBasic.setText( mBundle.getString( "balanceimpact.button.advanced" ) );
        }

    }
    

    /**
     * Loads the record after the base class: labels, grant type and units, the grant period, the
     * GLID, defaults for blank fields, and last the resource, whose selection event can switch the
     * validity card. mStartValues first defaults to DATE and both cycle fields to 1, and the
     * branches below overwrite what the record defines.
     */
    public void setBO(JsaBusinessObject bo)
    {
        super.setBO(bo);
        IntDiscountBalanceImpact businessObject = (IntDiscountBalanceImpact)bo;
        
        Object[] step_arguments = { businessObject.getDiscountstepString() };

        String text = MessageFormat.format(mStepPattern,step_arguments );
        mStepLabel.setText( text );

        Object[] history_arguments = { businessObject.getHistoryString() };
        String text1 = MessageFormat.format( mHistoryPattern,history_arguments );
        mHistoryLabel.setText( text1 );

        String type = businessObject.getDiscount_typeColumn();
        Double units = businessObject.getGrant_unitsColumn();
        
        // Type "A" is an absolute amount and enables the beat field; "P" is a fraction shown as a
        // percent and disables it. Any other type leaves the buttons as they were.
        if ( "A".equals( type ) )
        {
            amountButton.setSelected( true );
            amountField.setComponentValue( units );
            amountField.setEnabled( true );
            percentageField.setText("");
            percentageField.setEnabled( false );
            grant_beatField.setEnabled(true);
        }
        else if ("P".equals( type ) )
        {
            percentageButton.setSelected( true );
            // Example: stored units 0.125 give 12.5, which formats as 12.50 with the default two
            // digits.
            Double value = new Double( (units.doubleValue() * 100) );
            String entry = fixPCenterDecimal.format(value);
            percentageField.setValue( entry );
            percentageField.setEnabled( true );
            amountField.setText( "" );
            amountField.setEnabled( false );
            grant_beatField.setEnabled(false);
        }


        mStartValues.setSelectedIndex(DATE);
        Integer offset = businessObject.getGrant_period_offsetColumn();
        Integer unitType = businessObject.getGrant_period_unitColumn();
        Date validFrom = businessObject.getGrant_valid_fromColumn();
        grant_curbill_cycleField.setText("1");
        grant_curacc_cycleField.setText("1");
        // Offset and unit both -1 or null mean an available-balance grant; any other value makes
        // it a period grant, decoded by the branches below.
        if ( ( offset != null &&  offset.intValue() != -1 ) || 
             ( unitType != null && unitType.intValue() != -1 ) )
        {
            int unit = unitType.intValue();
            grantCurrentButton.setSelected( true );

            // First usage 1 selects the first-usage start; a positive offset is a relative end of
            // that many units, otherwise the end comes from the valid-to date.
            if ( businessObject.getFirst_usageColumn().intValue() == 1 )
            {
                immediatelyCheckBox.setSelected(true);
                grant_valid_fromField.setDateTime( null );
                grant_valid_fromField.setEnabled( false );
                mStartValues.setSelectedIndex(0);
                if ( offset.intValue() > 0 )
                {
                    endRelativeButton.setSelected( true );
                    relativeValueField.setText( offset.toString() );
                    // Units 8 and 9 are selected by text because their combo positions are 7 and
                    // 6; other units are combo indexes, so unit 3 selects hours, and a unit
                    // outside 0 to 7 makes setSelectedIndex throw IllegalArgumentException.
                    if ( unit == 8)
                    {
                        mUomValues.setSelectedItem( mBundle.getString( "common.cycle.uom.accountingcycles" ) );
                    }
                    else if ( unit == 9)
                    {
                        mUomValues.setSelectedItem( mBundle.getString( "common.cycle.uom.billingcycles" ) );
                    }
                    else
                    {
                        mUomValues.setSelectedIndex( unit );
                    }

                    neverCheckBox.setSelected( true );
                    grant_valid_toField.setDateTime( null );
                    grant_valid_toField.setEnabled( false );
                }
                else
                {
                    setEndDate(businessObject);
                }

            }
            else if ( (offset.intValue() == 0) && (validFrom == null) )
            {
                if ( unit == 9 )
                {
                    mStartValues.setSelectedIndex(CURRENT_BILL_CYCLE);
                    grant_curbill_cycleField.setText("0");
                }
                else if ( unit == 8 )
                {
                    mStartValues.setSelectedIndex(CURRENT_ACC_CYCLE);
                    grant_curacc_cycleField.setText("0");
                }

            }
            else if ( (offset.intValue() > 0) && (validFrom == null) )
            {
                if ( unit == 9 )
                {
                    mStartValues.setSelectedIndex(AFTER_BILL_CYCLE);
                    grant_curbill_cycleField.setText(offset.toString());
                }
                else if ( unit == 8 )
                {
                    mStartValues.setSelectedIndex(AFTER_ACC_CYCLE);
                    grant_curacc_cycleField.setText(offset.toString());
                }

            }
            else
            {
                // The remaining cases keep the DATE start chosen above; a missing or epoch
                // valid-from shows as immediately.
                if (validFrom != null )
                {
                    if ( EPOCH_DATE_IN_MILLISECONDS == validFrom.getTime())
                    {
                        immediatelyCheckBox.setSelected(true);
                        grant_valid_fromField.setDateTime( null );
                        grant_valid_fromField.setEnabled( false );
                    }
                    else
                    {
                        // The box is unchecked before the date is set because its listener fills
                        // the selector with the current time when it becomes unchecked; reversing
                        // the two steps would replace the stored date with now.
                        immediatelyCheckBox.setSelected(false);
                        grant_valid_fromField.setDateTime( validFrom );
                        grant_valid_fromField.setEnabled( true );
                    }
                }
                else
                {
                    immediatelyCheckBox.setSelected(true);
                    grant_valid_fromField.setDateTime( null );
                    grant_valid_fromField.setEnabled( false );
                }

                // Same end decoding as in the first-usage branch: a positive offset is a relative
                // end, otherwise the absolute valid-to.
                if ( offset.intValue() > 0  )
                {
                    endRelativeButton.setSelected( true );
                    relativeValueField.setText( offset.toString() );
                    if ( unit == 8)
                    {
                        mUomValues.setSelectedItem( mBundle.getString( "common.cycle.uom.accountingcycles" ) );
                    }
                    else if ( unit == 9)
                    {
                        mUomValues.setSelectedItem( mBundle.getString( "common.cycle.uom.billingcycles" ) );
                    }
                    else
                    {
                        mUomValues.setSelectedIndex( unit );
                    }

                    neverCheckBox.setSelected( true );
                    grant_valid_toField.setDateTime( null );
                    grant_valid_toField.setEnabled( false );
                }
                else
                {
                    setEndDate(businessObject);
                }

            }

        }
        else
        {
            grantAvailableButton.setSelected( true );
        }

        // The GLID column is a number held as text; it is formatted with mGlidPattern to match the
        // combo entries built in getFinancialPanel, and a non-numeric value makes Integer.parseInt
        // throw NumberFormatException.
        String glid = businessObject.getGlidColumn();
        if(glid != null)
        {
            Glid g = mBucket.getGlidById(Integer.parseInt(glid));
            if(g != null)
            {
                Object[] glid_arguments = {Integer.toString(g.getGlid()), g.getDescr() };
                String glid_text = MessageFormat.format(mGlidPattern,glid_arguments );
                glidField.setSelectedItem(glid_text);
            }
        }

        // Defaults for fields the base class left blank: beat 0, base expression "1.0", an empty
        // event balance id and owner flag "0".
        if (grant_beatField.getComponentValue() == null)
        {
            grant_beatField.setValue(new Long(0));
        }

        if (base_expressionField.getText() != null && base_expressionField.getText().length() == 0)
        {
            base_expressionField.setText("1.0");
        }

        if (event_balance_idField.getComponentValue() == null)
        {
            event_balance_idField.setText("");
        }

        if (discount_owner_flagField.getSelectedIndex() == -1)
        {
            discount_owner_flagField.setSelectedItem( "0" );
        }

        Integer resource_id = businessObject.getResource_idColumn();
        if (resource_id != null)
        {
            Resource resource = mBucket.getResourceById(resource_id);
            if(resource != null)
            {
                validResource = true;
                // Selecting null first forces a SELECTED event even when this resource was already
                // chosen, since JComboBox fires only on a change; validResource is raised around
                // it so the listener keeps the NonBasic view for period grants.
                resource_idField.setSelectedItem(null);
                resource_idField.setSelectedItem(resource);
                validResource = false;
            }
        }

        // The listeners marked the panel modified while it was loading; a new record stays
        // modified, an existing one starts unmodified.
        setModified( isBONew() );
    }
    
    /**
     * Decodes an absolute end: a null or epoch valid-to means never, and any other date is shown
     * and enabled. The relative count and unit are cleared.
     */
    private void setEndDate(IntDiscountBalanceImpact businessObject)
    {
        endAbsoluteButton.setSelected(true);
        Date validTo = businessObject.getGrant_valid_toColumn();
        if ( validTo != null )
        {
            if ( EPOCH_DATE_IN_MILLISECONDS == validTo.getTime())
            {
                neverCheckBox.setSelected(true);
                grant_valid_toField.setDateTime( null );
                grant_valid_toField.setEnabled( false );
            }
            else
            {
                // Unchecking before setting the date keeps the never listener's current-time fill
                // from overwriting validTo.
                neverCheckBox.setSelected(false);
                grant_valid_toField.setDateTime( validTo );
                grant_valid_toField.setEnabled( true );
            }
        }
        else
        {
            neverCheckBox.setSelected(true);
            grant_valid_toField.setDateTime( null );
            grant_valid_toField.setEnabled( false );
        }
        // Clears any relative end left in the form by an earlier record.
        relativeValueField.setText("");
        mUomValues.setSelectedIndex(0);
    }

    /**
     * Overrides base class so that we may perform application specific validation
     *
     * @return true if all fields are valid, else false
     */
    public boolean validateAll()
    {
        // Validate the required fields
        if (discount_owner_flagField.getSelectedItem() == null)
        {
            JsaExceptionHandler.processSimpleError( mdiscount_owner_flagField, true );
            discount_owner_flagField.requestFocus();
            return false;
        }

        // Validate Percentage is between -100.0 and 100.0
        if (percentageButton.isSelected())
        {
            // The range is inclusive: -100 and 100 pass, 100.5 fails, and an empty field fails
            // too.
            Double per = (Double) percentageField.getComponentValue();
            if (per== null || (per.doubleValue() < -100.0d || per.doubleValue() > 100.0d) )
            {
                JsaExceptionHandler.processSimpleError( mPercentageError, true );
                percentageButton.setSelected( true );
                percentageField.setEnabled( true );
                percentageField.requestFocus();
                return false;
            }
        }

        // Validate Basic Expression
        if (!discountJsaExtendedPanel.isValidExp(base_expressionField.getText()))
        {
            return(false);
        }

        // Cycles after event occurs should be > 0, validate
        if (grantCurrentButton.isSelected())
        {
            String accCycles = grant_curacc_cycleField.getText();
            String bilCycles = grant_curbill_cycleField.getText();

            // A relative end needs a real unit, since index 0 is none, and a non-empty count.
            if ( endRelativeButton.isSelected() )
            {
                int index = mUomValues.getSelectedIndex();

                if (index == 0)
                {
                    String begin_relative_unit = mBundle.getString("discount_balimpact.relativeunit.error");
                    JsaExceptionHandler.processSimpleError( begin_relative_unit, true );
                    mUomValues.requestFocus();
                    return false;
                }

                if (relativeValueField.getText().length() == 0)
                {
                    String begin_relative_unit = mBundle.getString("discount_balimpact.relativeunit.error");
                    JsaExceptionHandler.processSimpleError( begin_relative_unit, true );
                    relativeValueField.requestFocus();
                    return false;
                }

            }

            // Only the count field that matches the chosen start is checked; an empty field counts
            // as 0 and fails, and non-digit text makes Integer.valueOf throw
            // NumberFormatException.
            if (accCycles != null && mStartValues.getSelectedIndex() == (AFTER_ACC_CYCLE))
            {
                int  cycles = (accCycles.length() == 0) ? 0 : Integer.valueOf(accCycles).intValue();

                if ( cycles <=0 )
                {
                    String cycles_event_occurs = mBundle.getString("discount_balimpact.cycleafter.error");
                    JsaExceptionHandler.processSimpleError( cycles_event_occurs, true );
                    event_balance_idField.requestFocus();
                    return false;
                }
            }
            else if (bilCycles != null && mStartValues.getSelectedIndex() == (AFTER_BILL_CYCLE))
            {
                int  cycles = (bilCycles.length() == 0) ? 0 : Integer.valueOf(bilCycles).intValue();

                if ( cycles <=0 )
                {
                    String cycles_event_occurs = mBundle.getString("discount_balimpact.cycleafter.error");
                    JsaExceptionHandler.processSimpleError( cycles_event_occurs, true );
                    event_balance_idField.requestFocus();
                    return false;
                }
            }
        }


        // Event Balance Id not < 0, validate
        Long event_id = (Long) event_balance_idField.getComponentValue();
        if(event_id != null && event_id < 0)
        {
            JsaExceptionHandler.processSimpleError( mEventBalanceIdError, true );
            event_balance_idField.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Lets the base class copy its mapped fields first, then stops if validateAll fails, leaving
     * the columns handled below untouched. Otherwise writes the resource, the discount type and
     * units, the grant period and the GLID.
     */
    public void saveBO(JsaBusinessObject bo)
    {
    	super.saveBO(bo);
        if (!validateAll())
        {
            return;
        }
        
        IntDiscountBalanceImpact businessObject = (IntDiscountBalanceImpact)bo;
        
        // Items are Resource objects; the loop finds bucket entries with the same id whose name is
        // contained in the selected name, and the last such entry sets the column.
        Resource resource_id = (Resource) resource_idField.getSelectedItem();
        if( resource_id != null )
        {
            int cntr = mBucket.getResourceCount();
            for ( int i = 0; i < cntr; i++ )
            {
                Resource res = (Resource) mBucket.getResourceAt(i);
                if ( resource_id.getResource() == res.getResource() )
                {
                	if (resource_id.getName().indexOf(res.getName()) > -1)
                    businessObject.setResource_idColumn(new Integer(res.getResource()));
                }
            }
        }

        // With neither button selected the type and units keep their previous values.
        if (amountButton.isSelected())
        {
            businessObject.setDiscount_typeColumn( "A" );
            Double amount = (Double) amountField.getComponentValue();
            if (amount != null)
            {
                businessObject.setGrant_unitsColumn(amount);
            }
            else
            {
                businessObject.setGrant_unitsColumn( ONE );
            }
        }
        else if (percentageButton.isSelected())
        {
            businessObject.setDiscount_typeColumn( "P" );
            Double percentage = (Double) percentageField.getComponentValue();
            if (percentage != null)
            {
                // Example: 12.5 entered saves 0.125; an empty field saves ONE in either mode.
                Double value = new Double( percentage.doubleValue()/100 );
                businessObject.setGrant_unitsColumn( value );
            }
            else
            {
                businessObject.setGrant_unitsColumn( ONE );
            }
        }

        // Encodes the period, each branch undoing one setBO branch. Available balance: offset and
        // unit -1, no dates, first usage 0.
        if (grantAvailableButton.isSelected())
        {
            businessObject.setGrant_period_offsetColumn(new Integer(-1));
        	businessObject.setGrant_period_unitColumn(new Integer(-1));
        	businessObject.setGrant_valid_fromColumn(null);
        	businessObject.setGrant_valid_toColumn(null);
        	businessObject.setFirst_usageColumn(new Integer(0));

        }
        else if (grantCurrentButton.isSelected())
        {

            // First usage: an absolute end stores the valid-to, the epoch date for never, with
            // offset and unit 0; a relative end stores the count and unit with a null valid-to.
            // This branch does not write the valid-from column.
            if (mStartValues.getSelectedIndex() == (FIRST_USAGE) )
            {
                businessObject.setFirst_usageColumn(new Integer(1));
                if ( endAbsoluteButton.isSelected() )
                {
                    if (neverCheckBox.isSelected())
                    {
                        businessObject.setGrant_valid_toColumn(PricingUtils.getEpochDate());
                    }
                    else
                    {
                        businessObject.setGrant_valid_toColumn(grant_valid_toField.getDateTime());
                    }

                    businessObject.setGrant_period_unitColumn(new Integer(0));
                    businessObject.setGrant_period_offsetColumn(new Integer(0));
                }
                else if ( endRelativeButton.isSelected() )
                {
                    // The never box and the to-date selector are reset as well, so the form agrees
                    // with the null valid-to just stored.
                    neverCheckBox.setSelected(true);
                    grant_valid_toField.setDateTime(null);
                    businessObject.setGrant_valid_toColumn(null);
                    businessObject.setGrant_period_offsetColumn(Integer.valueOf(relativeValueField.getText()));
                    // Example: 2 with billing cycles (index 6) saves offset 2 and unit 9; 2 with
                    // hours (index 3) saves offset 2 and unit 3.
                    int unit = mUomValues.getSelectedIndex();
                    if (mUomValues.getSelectedItem().equals(mBundle.getString("common.cycle.uom.accountingcycles")))
                    {
                        unit = 8;
                    }
                    else if (mUomValues.getSelectedItem().equals(mBundle.getString("common.cycle.uom.billingcycles")))
                    {
                        unit = 9;
                    }
                    businessObject.setGrant_period_unitColumn(new Integer(unit));
                }
            }
            else if ( mStartValues.getSelectedIndex() == DATE )
            {
                // Date start: immediately stores the epoch date as valid-from; the end is encoded
                // as for first usage, and first usage is stored as 0.
                if (immediatelyCheckBox.isSelected())
                {
                    businessObject.setGrant_valid_fromColumn(PricingUtils.getEpochDate());
                }
                else
                {
                    businessObject.setGrant_valid_fromColumn(grant_valid_fromField.getDateTime());
                }

                if (endAbsoluteButton.isSelected())
                {

                    if (neverCheckBox.isSelected())
                    {
                        businessObject.setGrant_valid_toColumn(PricingUtils.getEpochDate());
                    }
                    else
                    {
                        businessObject.setGrant_valid_toColumn(grant_valid_toField.getDateTime());
                    }

                    businessObject.setGrant_period_unitColumn(new Integer(0));
                    businessObject.setGrant_period_offsetColumn(new Integer(0));
                }
                else if ( endRelativeButton.isSelected() )
                {
                    businessObject.setGrant_valid_toColumn(null);
                    businessObject.setGrant_period_offsetColumn(Integer.valueOf(relativeValueField.getText()));
                    int unit = mUomValues.getSelectedIndex();

                    if (mUomValues.getSelectedItem().equals(mBundle.getString("common.cycle.uom.accountingcycles")))
                    {
                        unit = 8;
                    }
                    else if (mUomValues.getSelectedItem().equals(mBundle.getString("common.cycle.uom.billingcycles")))
                    {
                        unit = 9;
                    }
                    businessObject.setGrant_period_unitColumn(new Integer(unit));
                }
                businessObject.setFirst_usageColumn(new Integer(0));
            }
            else if ( mStartValues.getSelectedIndex() == AFTER_ACC_CYCLE )
            {
                // After N accounting cycles: offset from the count field, unit 8, no dates;
                // validateAll has already checked that the count is positive.
                businessObject.setGrant_period_offsetColumn(new Integer(grant_curacc_cycleField.getText()));
                businessObject.setGrant_period_unitColumn(new Integer(8));
                businessObject.setGrant_valid_fromColumn(null);
                businessObject.setGrant_valid_toColumn(null);
                businessObject.setFirst_usageColumn(new Integer(0));
            }
            else if ( mStartValues.getSelectedIndex() == AFTER_BILL_CYCLE )
            {
                // After N billing cycles: the same encoding with unit 9.
                businessObject.setGrant_period_offsetColumn(new Integer(grant_curbill_cycleField.getText()));
                businessObject.setGrant_period_unitColumn(new Integer(9));
                businessObject.setGrant_valid_fromColumn(null);
                businessObject.setGrant_valid_toColumn(null);
                businessObject.setFirst_usageColumn(new Integer(0));
            }
            else if ( mStartValues.getSelectedIndex() == CURRENT_BILL_CYCLE )
            {
                // Current cycle: offset 0 with unit 9 for billing or 8 for accounting and no
                // dates, which setBO reads back through its offset-0 branch.
                businessObject.setGrant_period_offsetColumn(new Integer(0));
                businessObject.setGrant_period_unitColumn(new Integer(9));
                businessObject.setGrant_valid_fromColumn(null);
                businessObject.setGrant_valid_toColumn(null);
                businessObject.setFirst_usageColumn(new Integer(0));
            }
            else if ( mStartValues.getSelectedIndex() == CURRENT_ACC_CYCLE)
            {
                businessObject.setGrant_period_offsetColumn(new Integer(0));
                businessObject.setGrant_period_unitColumn(new Integer(8));
                businessObject.setGrant_valid_fromColumn(null);
                businessObject.setGrant_valid_toColumn(null);
                businessObject.setFirst_usageColumn(new Integer(0));
            }
        }

        // Entries are formatted strings, so a GLID matches when both its id digits and its
        // description occur in the selected text; the last matching bucket entry sets the column,
        // and no match leaves it unchanged.
        String glid = (String) glidField.getSelectedItem();
        if( glid != null && glid.length() > 0 )
        {
            int glid_cnt = mBucket.getGlidCount();
            for ( int i = 0; i < glid_cnt; i++ )
            {
                Glid g = (Glid) mBucket.getGlidAt(i);
                
                if ((glid.indexOf(Integer.toString(g.getGlid())) > -1) && (glid.indexOf(g.getDescr()) > -1))
                {
                    businessObject.setGlidColumn(Integer.toString(g.getGlid()));
                }
            }
        }
    }

    /**
     * Builds the resource, owner flag, percentage, amount, beat and base expression rows and their
     * fields, and wires them to the shared listeners.
     */
    private JPanel getGrantConsumePanel(ItemListener itemListener, KeyListener keyAdapater)
    {
        Method method = null;

        try
        {
            // Looks up an optional no-argument getter for the owner flag's combo model; when it is
            // absent, method stays null and the label record is built without it.
            method = (IntDiscountBalanceImpact.class).getMethod( "getDiscount_owner_flagComboBoxModel", null );

        }
        catch (NoSuchMethodException ex)
        {
            // OK, this method does not exist
        }
        
        discount_owner_flagField = new JsaComboBox();
        discount_owner_flagField.setMandatory(true);
        JsaLabel temp_discount_owner_flagField = getLabelForAttribute(new FieldAttributeMapRecord( "discount_owner_flagString",
            "DISCOUNT_OWNER_FLAG",1, discount_owner_flagField, false, method) );

        resource_idField = new JComboBox();
        JLabel temp_resourceIdField = new JLabel(mBundle.getString( "discount_balimpact.resourceId" ) );

        // Items are the bucket's resources in bucket order; the item listener is added after
        // filling, so filling sends no selection events into it.
        int cntr = mBucket.getResourceCount();
        for ( int i=0; i < cntr; i++ )
        {
            resource_idField.addItem(mBucket.getResourceAt(i));        
        }

        resource_idField.addItemListener(itemListener);

        // Shows each Resource through mResourcePattern with its id and name; the value is cast and
        // read unconditionally, so it must be a non-null Resource.
        resource_idField.setRenderer( new DefaultListCellRenderer(){
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
            {
                JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                Resource r = (Resource) value;
                Object[] resourceArgs = {Integer.toString(r.getResource()), r.getName()};
                String txt = MessageFormat.format(mResourcePattern, resourceArgs);
                comp.setText(txt);
                return comp;
            }
        });

        amountButton = new JRadioButton(mBundle.getString( "discount_balimpact.amount" ));
        percentageButton = new JRadioButton(mBundle.getString( "discount_balimpact.percentage" ));

        amountButton.addItemListener(itemListener);
        percentageButton.addItemListener(itemListener);

        ButtonGroup bg = new ButtonGroup();
        bg.add(amountButton);
        bg.add(percentageButton);

        // Only the chosen mode's field is editable and the beat is enabled only for amounts,
        // matching what setBO sets for types A and P.
        ActionListener listener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (amountButton.isSelected())
                {
                    amountField.setEnabled(true);
                    percentageField.setEnabled(false);
                    grant_beatField.setEnabled(true);
                }
                else if (percentageButton.isSelected() )
                {
                    percentageField.setEnabled(true);
                    amountField.setEnabled(false);
                    grant_beatField.setEnabled(false);
                }
            }
        };

        amountButton.addActionListener(listener);
        percentageButton.addActionListener(listener);

        // Both number fields start disabled until a mode is chosen by the user or by setBO.
        amountField = new JsaNumberField();
        amountField.setMaxDigitWidth(22);
        amountField.setFieldType(2);
        amountField.setEnabled(false);
        amountField.addKeyListener(keyAdapater);

        percentageField = new JsaNumberField();
        percentageField.setMaxDigitWidth(22);
        percentageField.setFieldType(2);
        percentageField.setEnabled(false);
        percentageField.addKeyListener(keyAdapater);

        JLabel temp_percent = new JLabel( mBundle.getString( "discount_balimpact.percent" ) );

        base_expressionField = new JsaTextField();
        base_expressionField.setDocument(new JsaLimitDocument(2000));
        base_expressionField.setMandatory(true);

        JsaLabel bal_imp_base = getLabelForAttribute(new FieldAttributeMapRecord("base_expressionColumn",
            "BASE_EXPRESSION",20000, base_expressionField, false, null));

        // The link opens the expression helper dialog on base_expressionField, so text chosen
        // there goes into that field; the same panel checks expressions for validateAll.
        discountJsaExtendedPanel = new DiscountJsaExtendedPanel(base_expressionField, new Link(mBundle.getString("expressionHelper.title"),"" )
        {
            public void actionPerformed(ActionEvent ex)
            {
                String componentClassName = ExpressionHelperDialog.class.getName();
                ExpressionHelperDialog dialog = (ExpressionHelperDialog) DialogFactory.getDialog( PricingCenter.getInstance().getApplicationFrame(), componentClassName, null);
                dialog.setComponent( base_expressionField );
                dialog.setVisible(true);
            }
        });


        grant_beatField = new JsaNumberField();
        grant_beatField.setMandatory(true);
        grant_beatField.setMaxDigitWidth(22);
        grant_beatField.setFieldType(2);
        JsaLabel grant_beatFieldLabel = getLabelForAttribute(new FieldAttributeMapRecord("grant_beatColumn",
                                                "GRANT_BEAT",8, grant_beatField, false, null));
        grant_beatField.setEnabled(false);

        grant_proratedbeatField = new JsaCheckBox();
        grant_proratedbeatField.setText(mBundle.getString("discount_balimpact.proratedBeat"));
        getLabelForAttribute(
                new FieldAttributeMapRecord("grant_proratedbeatColumn", "GRANT_PRORATEDBEAT",1, grant_proratedbeatField, false, null));

        // Grid: row 0 resource, row 1 owner flag, row 2 percentage, row 3 amount with beat and
        // prorated box, row 5 base expression; the weighted filler in column 6, rows 0 to 2, takes
        // spare width so the controls stay at the left.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0,0,7,7);
        c.anchor = c.WEST;

        panel.add(temp_resourceIdField,c);
        c.gridx = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(resource_idField,c);

        c.gridx = 0;
        c.gridwidth = 1;
        c.gridy = 1;
        panel.add(temp_discount_owner_flagField,c);

        // The owner flag takes the resource combo's width so the two rows line up.
        discount_owner_flagField.setPreferredSize(resource_idField.getPreferredSize());
        c.gridx = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(discount_owner_flagField, c);

        c.gridx = 2;
        c.gridy = 2;
        c.gridwidth = 1;
        panel.add(percentageButton,c);
        c.gridx = 3;
        c.gridwidth = 1;
        panel.add(percentageField,c);
        c.gridx = 4;
        c.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(temp_percent,c);

        c.gridx = 2;
        c.gridy = 3;
        c.gridwidth = 1;
        panel.add(amountButton,c);

        c.gridx = 3;
        c.gridwidth = 1;
        panel.add(amountField,c);

        c.gridx = 4;
        c.gridwidth = 1;
        panel.add(grant_beatFieldLabel, c);

        // The beat field takes the amount field's width so both number fields match.
        grant_beatField.setPreferredSize(amountField.getPreferredSize());

        c.gridx = 5;
        c.gridwidth = 1;
        panel.add(grant_beatField, c);


        c.gridx = 6;
        c.gridwidth = 1;
        panel.add(grant_proratedbeatField, c);

        c.gridx = 0;
        c.gridwidth = 1;
        c.gridy= 5;
        panel.add(bal_imp_base,c);

        c.gridx = 2;
        c.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(discountJsaExtendedPanel,c);

        c.gridx = 6;
        c.gridy = 0;
        c.gridheight = 3;
        c.weightx = 1.0;
        panel.add(new JPanel(),c);

        return panel;
    }

    /**
     * Creates the available and current radio pair and both cycle count fields, but places only
     * the radio pair; the count fields are added to leftPanel by getStartEndPanel.
     */
    private JPanel getWhenToGrantPanel(ItemListener itemListener)
    {
        grantAvailableButton = new JRadioButton(mBundle.getString( "discount_balimpact.consume" ));
        grantAvailableButton.addItemListener(itemListener);

        grantCurrentButton = new JRadioButton(mBundle.getString( "discount_balimpact.impact" ));
        grantCurrentButton.addItemListener(itemListener);

        grantLabel.setText(mBundle.getString("discount_balimpact.impact"));
        Font grantFont = new Font(grantLabel.getFont().getFontName(), Font.BOLD,
                                   grantLabel.getFont().getSize());
        grantLabel.setFont(grantFont);

        consumeLabel.setText(
                mBundle.getString("discount_balimpact.consume"));
        Font consumeFont = new Font(grantLabel.getFont().getFontName(), Font.BOLD,
                                   consumeLabel.getFont().getSize());
        consumeLabel.setFont(consumeFont);

        ButtonGroup bg = new ButtonGroup();
        bg.add(grantCurrentButton);
        bg.add(grantAvailableButton);

        ChangeListener listener = new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                if ( grantCurrentButton.isSelected() || grantCurrentButton.isSelected() )
                {
                    // intentionally empty
                }
            }
        };
        grantCurrentButton.addChangeListener(listener);
        grantAvailableButton.addChangeListener(listener);

        grant_curbill_cycleField = new JsaNumberField();
        grant_curbill_cycleField.setMandatory(true);
        grant_curbill_cycleField.setMaxDigitWidth(9);

        // The width is nine '9' glyphs plus 5 pixels: with 7-pixel digits, 7 × 9 + 5 = 68. Equal
        // preferred, minimum and maximum sizes keep the field at that width.
        FontMetrics fm = grant_curbill_cycleField.getFontMetrics(grant_curbill_cycleField.getFont());
        Dimension d = new Dimension(grant_curbill_cycleField.getPreferredSize());
        d.width = (fm.charWidth('9') * 9) + 5;

        grant_curbill_cycleField.setPreferredSize(d);
        grant_curbill_cycleField.setMaximumSize(d);
        grant_curbill_cycleField.setMinimumSize(d);

        grant_curacc_cycleField = new JsaNumberField();
        grant_curacc_cycleField.setMandatory(true);
        grant_curacc_cycleField.setMaxDigitWidth(9);

        FontMetrics fm1 = grant_curacc_cycleField.getFontMetrics(grant_curacc_cycleField.getFont());
        Dimension d1 = new Dimension(grant_curacc_cycleField.getPreferredSize());
        d1.width = (fm1.charWidth('9') * 9) + 5;

        grant_curacc_cycleField.setPreferredSize(d1);
        grant_curacc_cycleField.setMaximumSize(d1);
        grant_curacc_cycleField.setMinimumSize(d1);

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets( 0, 0,0, 0 );
        c.anchor = c.WEST;
        c.weightx = 1.0;

        panel.setLayout(new GridBagLayout());

        c.gridx = 0;
        c.gridy = 0;
        panel.add(grantAvailableButton,c);

        c.gridy = 1;
        panel.add(grantCurrentButton,c);
        return panel;
    }

    /**
     * Shows three explanation texts stacked and centred; rows 1 and 3 hold nothing and take no
     * height.
     */
    private JPanel  getBasicPanel()
    {
        JPanel panel = new JPanel();
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0,0,0,0);

        JPanel subpanel = new JPanel();
        subpanel.setLayout( new GridBagLayout() );

        MultiLineLabel validResource1 = new MultiLineLabel(
                        mBundle.getString( "balanceimpact.validresource.basic1"));

        c.gridy = 0;
        c.anchor = c.CENTER;
        subpanel.add(validResource1,c);

        MultiLineLabel validResource2 = new MultiLineLabel(
                        mBundle.getString( "balanceimpact.validresource.basic2"));


        c.gridy = 2;
        c.anchor = c.CENTER;
        subpanel.add(validResource2,c);

        MultiLineLabel validResource3 = new MultiLineLabel(
                mBundle.getString( "balanceimpact.validresource.basic3"));

        c.gridy = 4;
        c.anchor = c.CENTER;
        subpanel.add(validResource3,c);



        c.anchor = c.CENTER;
        c.fill = c.BOTH;
        panel.add(subpanel,c);

        return panel;
    }


    /**
     * Creates the start choice, its editors in leftPanel and the end choices in bottomPanel, and
     * links them with listeners. Also stores the six start labels and selects
     * grantAvailableButton.
     */
    private JPanel getStartEndPanel(ChangeListener labelChangeListener, ItemListener returnElementsList)
    {
        mDate = mBundle.getString("discount_balimpact.date");
        mFirstUsage = mBundle.getString("discount_balimpact.firstusage");
        mAccountingCycle = mBundle.getString("discount_balimpact.accountingcycle");
        mBillingCycle = mBundle.getString("discount_balimpact.billingcycle");
        mCurrentCycle = mBundle.getString("discount_balimpact.currentbillingcycle");
        mCurrentAccountingCycle = mBundle.getString("discount_balimpact.currentAccountingcycle");

        Object[] start_arguments = {mFirstUsage,mDate,mAccountingCycle,mBillingCycle,
                                       mCurrentCycle, mCurrentAccountingCycle};
        grant_valid_fromField = new DateTimeSelector();
        grant_valid_fromField.addChangeListener(labelChangeListener);

        JLabel start_label = new JLabel(mBundle.getString( "discount_balimpact.start" )+":");
        JLabel end_label = new JLabel(mBundle.getString( "discount_balimpact.end" )+":");

        immediatelyCheckBox = new JCheckBox(mBundle.getString( "discount_balimpact.immediately"));
        immediatelyCheckBox.addItemListener(returnElementsList);
        // Checked means start immediately, so the from-date is cleared and locked; unchecking
        // enables it and fills in the current time.
        immediatelyCheckBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evnt)
            {
                   if (immediatelyCheckBox.isSelected())
                   {
                        grant_valid_fromField.setDateTime( null );
                        grant_valid_fromField.setEnabled( false );
                    }
                    else
                    {
                        grant_valid_fromField.setEnabled( true );
                        grant_valid_fromField.setDateTime( new Date() );
                    }
            }
        });
        endAbsoluteButton = new JRadioButton(mBundle.getString( "discount_balimpact.absolute" ));
        endRelativeButton = new JRadioButton(mBundle.getString( "discount_balimpact.relative" ));
        ButtonGroup bg1 = new ButtonGroup();
        bg1.add(endAbsoluteButton);
        bg1.add(endRelativeButton);

        relativeValueField = new JsaNumberField();
        relativeValueField.setMandatory(true);
        relativeValueField.setMaxDigitWidth(5);
        relativeValueField.setFieldType(2);

        mUomValues = new JComboBox( createCycleUomValues() );
        mUomValues.addItemListener(returnElementsList);

        grant_valid_toField = new DateTimeSelector();
        grant_valid_toField.addChangeListener(labelChangeListener);

        neverCheckBox = new JCheckBox(mBundle.getString("discount_balimpact.never") );
        neverCheckBox.addItemListener(returnElementsList);
        neverCheckBox.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent evnt)
            {
                    if (neverCheckBox.isSelected())
                    {
                        grant_valid_toField.setDateTime( null );
                        grant_valid_toField.setEnabled( false );
                    }
                    else
                    {
                        grant_valid_toField.setEnabled( true );
                        grant_valid_toField.setDateTime( new Date() );
                    }
            }
        });

        // An absolute end clears and locks the relative count and unit and re-enables never; a
        // relative end clears and locks the to-date and the never box. As a ChangeListener it runs
        // on every model change of either button, not only on selection.
        ChangeListener listener = new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                if ( endAbsoluteButton.isSelected() )
                {
                    relativeValueField.setText("");
                    relativeValueField.setEnabled(false);
                    mUomValues.setSelectedIndex(0);
                    mUomValues.setEnabled(false);
                    neverCheckBox.setEnabled(true);
                }
                else if ( endRelativeButton.isSelected() )
                {
                    grant_valid_toField.setDateTime(null);
                    grant_valid_toField.setEnabled(false);
                    neverCheckBox.setEnabled(false);
                    mUomValues.setEnabled(true);
                    relativeValueField.setEnabled(true);
                }
            }
        };
        endAbsoluteButton.addChangeListener(listener);
        endRelativeButton.addChangeListener(listener);


        panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0,0,7,7);
        c.anchor = c.WEST;

        c.gridx=1; c.gridwidth = 1; c.gridy=1; panel.add(start_label,c);
        c.fill = c.NONE;

        mStartValues = new JComboBox(start_arguments);
        
        // Maps each start index to its cards: 0 shows no start editor, 1 the from-date, 2 the
        // accounting count and 3 the billing count, 4 and 5 nothing; indexes 0 and 1 show the date
        // or relative end choices, 2 to 5 the end-of-cycle label. leftPanel and bottomPanel are
        // created further down, before any selection can fire this.
        mStartValues.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                setModified( true );
                if ( (e.getStateChange() == ItemEvent.SELECTED) &&
                      (e.getSource() == mStartValues) )
                {
                    if ( mStartValues.getSelectedIndex() == 0 )
                    {
                        leftPanelCardLayout.show(leftPanel, "BlankLeftPanel");
                        bottomPanelCardLayout.show(bottomPanel, "BackDateBottomPanel");
                    }
                    else if ( mStartValues.getSelectedIndex() == 1 )
                    {
                        leftPanelCardLayout.show(leftPanel, "StartDateLeftPanel");
                        bottomPanelCardLayout.show(bottomPanel, "BackDateBottomPanel");
                    }
                    else if ( mStartValues.getSelectedIndex() == 2 )
                    {
                        leftPanelCardLayout.show(leftPanel, "CurrAccCycleLeftPanel");
                        bottomPanelCardLayout.show(bottomPanel, "EndLabelBottomPanel");
                    }
                    else if ( mStartValues.getSelectedIndex() == 3 )
                    {
                        leftPanelCardLayout.show(leftPanel, "CurrBillCycleLeftPanel");
                        bottomPanelCardLayout.show(bottomPanel, "EndLabelBottomPanel");
                    }
                    else if ( mStartValues.getSelectedIndex() == 4 )
                    {
                        leftPanelCardLayout.show(leftPanel, "BlankLeftPanel");
                        bottomPanelCardLayout.show(bottomPanel, "EndLabelBottomPanel");
                    }
                    else if ( mStartValues.getSelectedIndex() == 5 )
                    {
                        leftPanelCardLayout.show(leftPanel, "BlankLeftPanel");
                        bottomPanelCardLayout.show(bottomPanel, "EndLabelBottomPanel");
                    }
                }
            }
        });
        
        c.gridx=2;
        panel.add(mStartValues,c);

        c.fill = c.HORIZONTAL;
        c.gridx=3;
        c.insets = new Insets(0,0,7,0);

        leftPanel = new JPanel();
        leftPanel.setLayout( leftPanelCardLayout = new CardLayout() );

        // Card names here and for bottomPanel must match the names the mStartValues listener
        // shows.
        leftPanel.add(getStartDate(),"StartDateLeftPanel");

        JPanel emptyPanel = new JPanel();
        leftPanel.add(emptyPanel,"BlankLeftPanel");

        JPanel subPanel1 = new JPanel();
        GridBagConstraints d = new GridBagConstraints();
        subPanel1.setLayout(new GridBagLayout());
        d.anchor = GridBagConstraints.WEST;
        d.weightx = 1.0d;
        d.gridx = 0;
        d.gridy = 0;

        subPanel1.add(grant_curbill_cycleField, d);

        leftPanel.add(subPanel1,"CurrBillCycleLeftPanel");

        JPanel subPanel2 = new JPanel();
        subPanel2.setLayout(new GridBagLayout());
        d.anchor = GridBagConstraints.WEST;
        d.weightx = 1.0d;
        d.gridx = 1;
        d.gridy = 0;

        subPanel2.add(grant_curacc_cycleField, d);
        leftPanel.add(subPanel2,"CurrAccCycleLeftPanel");
        panel.add(leftPanel,c);

        c.insets = new Insets(0,0,7,7);

        c.gridx=1;
        c.gridy=2;
        panel.add(end_label,c);
        c.gridy=2;
        c.gridx=2;

        bottomPanel = new JPanel();
        bottomPanel.setLayout( bottomPanelCardLayout = new CardLayout() );
        bottomPanel.add(getBackDate(),"BackDateBottomPanel");
        bottomPanel.add(getEndLabel(),"EndLabelBottomPanel");

        panel.add(bottomPanel,c);
        c.gridx=2;
        c.gridy=3;


        // Makes available-balance granting the initial choice; this needs grantAvailableButton
        // from getWhenToGrantPanel.
        grantAvailableButton.setSelected(true);
        grantAvailableButton.doClick();
        
        return( panel );
    }

    /**
     * Lays out the from-date selector, the immediately box and a filler in one row; assigns
     * mStartDatePanel on each call.
     */
    public JPanel  getStartDate()
    {
        mStartDatePanel = new JPanel();
        GridBagConstraints p = new GridBagConstraints();
        mStartDatePanel.setLayout(new GridBagLayout());
        p.anchor = p.WEST;
        p.weightx = 1.0d;
        p.fill = p.HORIZONTAL;

        p.gridx = 0;
        p.gridy = 0;
        mStartDatePanel.add(grant_valid_fromField,p);
        p.gridx = 1;
        mStartDatePanel.add(immediatelyCheckBox,p);
        p.gridx = 2;
        mStartDatePanel.add(new JPanel(),p);
        return mStartDatePanel;
    }

    /**
     * Two rows: absolute with the to-date and the never box, then relative with the count and the
     * unit.
     */
    public JPanel  getBackDate()
    {
        mEndDatePanel= new JPanel();
        GridBagConstraints p = new GridBagConstraints();
        mEndDatePanel.setLayout(new GridBagLayout());
        p.anchor = p.WEST;
        p.weightx = 1.0d;
        p.fill = p.HORIZONTAL;

        p.gridx = 1;
        p.gridy = 0;
        p.gridx = 2;
        p.gridy = 0;
        mEndDatePanel.add(endAbsoluteButton,p);
        p.gridx = 3;
        mEndDatePanel.add(grant_valid_toField,p);
        p.gridx = 4;
        p.gridy = 0;
        mEndDatePanel.add(neverCheckBox,p);
        p.gridx = 2;
        p.gridy = 1;
        mEndDatePanel.add(endRelativeButton,p);
        p.gridx = 3;
        p.fill = p.NONE;
        mEndDatePanel.add(relativeValueField,p);
        p.gridx = 4;
        p.gridy = 1;
        // The -115 left inset pulls the unit combo 115 pixels left, next to the narrow count
        // field.
        p.insets = new Insets(0,-115,0,0);
        mEndDatePanel.add( mUomValues, p );
        return mEndDatePanel;
    }


    /**
     * Holds only the end-of-cycle text, shown in place of the end choices for start indexes 2 to
     * 5.
     */
    public JPanel  getEndLabel()
    {
        JPanel panel = new JPanel();
        GridBagConstraints p = new GridBagConstraints();
        panel.setLayout(new GridBagLayout());
        p.anchor = p.WEST;
        p.weightx = 1.0d;
        p.fill = p.HORIZONTAL;

        p.gridx = 1;
        p.gridy = 0;
        p.gridx = 2;
        p.gridy = 0;
        panel.add(new JLabel(mBundle.getString("discount_balimpact.end_of_cycle" )),p);
        return panel;
    }

    /**
     * One row of tax code and GLID, laid out by BoxLayout along X with struts of 3 and 10 pixels
     * and trailing glue.
     */
    private JPanel getFinancialPanel(ItemListener itemListener)
    {
        tax_codeField = new JsaTextField();
        tax_codeField.setDocument(new JsaLimitDocument(5));
        JsaLabel tax_code = getLabelForAttribute(new FieldAttributeMapRecord("tax_codeColumn",
                                        "TAX_CODE",9, tax_codeField, false, null));

        FontMetrics fm = tax_codeField.getFontMetrics(tax_codeField.getFont());
        Dimension d = new Dimension(tax_codeField.getPreferredSize());
        // Same sizing as the cycle count fields: nine '9' glyphs plus 5 pixels, fixed as
        // preferred, minimum and maximum.
        d.width = (fm.charWidth('9') * 9) + 5;

        tax_codeField.setPreferredSize(d);
        tax_codeField.setMaximumSize(d);
        tax_codeField.setMinimumSize(d);

        glidField = new JComboBox();

        JsaLabel glidLabel = new JsaLabel();
        glidLabel.setNlsCaption("GLID");

        glidField.addItemListener(itemListener);

        // Each GLID becomes its mGlidPattern text; setBO and saveBO rely on this same formatting.
        int cntr = mBucket.getGlidCount();
        for ( int i=0; i < cntr; i++ )
        {
            Glid glid = (Glid) mBucket.getGlidAt(i);
            Object[] glid_args = {Integer.toString(glid.getGlid()), glid.getDescr() };
            String txt = MessageFormat.format(mGlidPattern,glid_args);
            glidField.addItem(txt);
        }

        // Capping the maximum at the preferred size stops BoxLayout stretching the combo, and the
        // glue then takes the spare width.
        glidField.setMaximumSize(glidField.getPreferredSize());

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(tax_code);
        panel.add(Box.createHorizontalStrut(3));

        panel.add(tax_codeField);
        panel.add(Box.createHorizontalStrut(10));

        panel.add(glidLabel);
        panel.add(Box.createHorizontalStrut(3));
        panel.add(glidField);

        panel.add(Box.createHorizontalGlue());

        return panel;
    }

    /**
     * Impact category and event balance id rows, with a weighted filler column that keeps them at
     * the left.
     */
    private JPanel getOptionsPanel()
    {
        impact_categoryField = new JsaTextField();
        impact_categoryField.setDocument(new JsaLimitDocument(9));
        JsaLabel impact_category  = getLabelForAttribute(new FieldAttributeMapRecord("impact_categoryColumn",
                    "IMPACT_CATEGORY",9,impact_categoryField, false, null));

        event_balance_idField = new JsaNumberField();
        event_balance_idField.setMandatory(true);
        event_balance_idField.setMaxDigitWidth(9);

        JsaLabel event_balance_idLabel = getLabelForAttribute(new FieldAttributeMapRecord("event_balance_idColumn",
                                    "EVENT_BALANCE_ID",9,event_balance_idField, false, null));

        JPanel pc = new JPanel();
        pc.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(0,0,7,7);
        c.anchor = c.WEST;

        pc.setLayout(new GridBagLayout());

        pc.add(impact_category,c);
        c.gridx = 1;
        pc.add(impact_categoryField,c);

        c.gridx = 0;
        c.gridy = 1;
        pc.add(event_balance_idLabel,c);

        c.gridx = 1;
        pc.add(event_balance_idField,c);

        c.gridx = 2;
        c.gridy = 0;
        c.gridheight = 2;
        c.weightx = 1.0;
        pc.add(new JPanel(),c);
        return pc;
    }

    /**
     * Drops the panel's references after the base class does; afterwards setBO, saveBO,
     * validateAll or any listener would dereference null fields, so this must be the last call
     * made on the panel.
     */
    public void disposeAllResources()
    {
        super.disposeAllResources();
					
		mBucket = null;
		
		mGlidPattern = null;
		
		mResourcePattern = null;
		
		mHistoryPattern = null;
		
		mStepPattern = null;            	
									
        resource_idField = null;
                    
        base_expressionField = null;

        grant_beatField = null;

        grant_proratedbeatField = null;
        
        discount_owner_flagField = null;

        amountButton = null;

        percentageButton = null;

        amountField = null;

        percentageField = null;

        grantCurrentButton = null;

        grantAvailableButton = null;

        grant_valid_fromField = null;

        grant_valid_toField = null;

        immediatelyCheckBox = null;

        neverCheckBox = null;

        tax_codeField = null; 
                        
        glidField = null;

        impact_categoryField = null;

        event_balance_idField = null;
		
		mBundle = null;
		
		mStepLabel = null;
						
		mHistoryLabel = null;
		
		grantLabel = null;
		
		consumeLabel = null;					          		
    }
}
