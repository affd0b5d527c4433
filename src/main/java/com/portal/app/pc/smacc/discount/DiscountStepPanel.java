/*
 * Edits one discount step in a Swing form: the lower threshold, an upper threshold given as a
 * whole number, an expression or infinity, a read-only code, and purchase and cancel proration
 * choices. The constructor calls init, which builds every control and wires item listeners that
 * keep the number, expression and infinity controls consistent, so init must run before setBO.
 * setBO loads the object into the controls and builds the displayed code. validateAll checks the
 * expression before base validation, and saveBO writes the choices back as integer codes and
 * threshold strings. The proration combos sit in an advanced panel that the header button swaps
 * with a basic explanatory panel.
 */
package com.portal.app.pc.smacc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.regex.ExpressionHelperDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.pfc.ui.Link;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PSectionHeader;
import com.solution42.intsmacc.db.discount.DiscountJsaExtendedPanel;
import com.solution42.intsmacc.db.discount.IntDiscountRule;
import com.solution42.intsmacc.db.discount.IntDiscountStep;
import com.solution42.intsmacc.db.util.FieldAttributeMapRecord;
import com.solution42.intsmacc.db.util.GeneralEditBasePanel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.gui.controls.JsaLabel;
import com.solution42.jsa.gui.fields.JsaLimitDocument;
import com.solution42.jsa.gui.fields.JsaNumberField;
import com.solution42.jsa.gui.fields.JsaTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class DiscountStepPanel extends GeneralEditBasePanel
{
    /**
     * The three constants are the stored integer codes for the proration combos. setBO maps each
     * code to its display string and saveBO maps the string back, so all three must stay distinct.
     */
    public final static int FULL_DISCOUNT = 701;
    public final static int PRORATE_DISCOUNT = 702;
    public final static int NO_DISCOUNT = 703;
    private JButton mAdvanceBasic = null;
    private JPanel proratePanel = null;
    private JPanel basicPanel = null;
    /**
     * Value that saveBO writes to the code column: for a new step it is the current time in
     * milliseconds in base 32, otherwise the code already stored on the object.
     */
    private String mCodeColumnValue;

    private JsaNumberField threshold_fromField;
    private JComboBox prorate_purchaseField;
    private JComboBox prorate_cancelField;
    private JsaTextField codeField;
    private JCheckBox infinity_threshold_to;
    /**
     * Localized display strings set in getProratePanel and used as the combo items, so
     * setSelectedItem and equals can match them against the selection.
     */
    private String mFullDiscount;
    private String mProrateDiscount;
    private String mNoDiscount;
    /**
     * A stored threshold-to of "0" means no upper bound: setBO ticks the infinity box when it
     * reads this value, and saveBO writes it whenever the box is ticked.
     */
    private static final String INFINITY_VALUE = "0";
    private ResourceBundle bundle ;
    protected JRadioButton numberButton, expressionButton;

    private JsaNumberField  threshold_to_numberField;
    private JsaTextField  threshold_to_expressionField;
    
    private DiscountJsaExtendedPanel discountJsaExtendedPanel = null;
    /**
     * Set by setBO to whichever of the number or expression fields holds the loaded threshold, and
     * null until then.
     */
    private JComponent threshold_toField = null;
    
    /**
     * Constructor for the DiscountStepPanel object.
     */
    public DiscountStepPanel()
    {
        // Hands the step class to the base panel, then builds all controls; setBO and saveBO rely
        // on the fields that init creates.
        super(IntDiscountStep.class);

        init();
    }

    /**
     * Gets the title attribute of the DiscountStepPanel object.
     *
     * @return   The title value.
     */
    public String getTitle()
    {
        return "DISCOUNTSTEP";
    }

    /**
     * Sets the bO attribute of the DiscountStepPanel object.
     *
     * @param  bo  The new bO value.
     */
    public void setBO(JsaBusinessObject bo)
    {
        super.setBO(bo);
        IntDiscountStep discountStep = (IntDiscountStep) bo;

        // A null value leaves the number field's text as it is, and the empty-text check below
        // then puts in the default.
        String thresholdTo = discountStep.getThreshold_toColumn();
        if(thresholdTo != null) 
        {
        	threshold_to_numberField.setText(thresholdTo);
        }
        
        /**
         * An empty threshold_to field means a new step, so set the default value 1.0
         */
        if(threshold_to_numberField.getText() != null && threshold_to_numberField.getText().length() == 0) 
        {
        	threshold_to_numberField.setText("1.0");
        } else if(thresholdTo.equals(INFINITY_VALUE)) 
        {
        	// set infinity panel
        	infinity_threshold_to.setSelected(true);
        	// Ticking the box fires infinityListener at once, which also forces the number button
        	// and disables both radio buttons; the lines here repeat the field blanking and
        	// disabling.
        	threshold_to_numberField.setEnabled(false);
        	threshold_to_expressionField.setEnabled(false);
        	threshold_to_numberField.setText(" ");
        	threshold_to_expressionField.setText(" ");
        }
        
        // Only text that Integer.parseInt accepts, or a missing value that keeps the default,
        // selects the number button. Anything else, decimals such as "1.5" included, is shown in
        // the expression field.
        if (!infinity_threshold_to.isSelected()) {
        	// With no stored value the number field keeps the "1.0" default set above, and the
        	// number button is chosen without parsing.
        	if (thresholdTo == null) {
        		numberButton.setSelected(true);
        		threshold_toField = threshold_to_numberField;
        	} else try {
        		Integer.parseInt(thresholdTo);
        		numberButton.setSelected(true);
        		threshold_toField = threshold_to_numberField;
        		threshold_to_numberField.setText(thresholdTo);
        	} catch (NumberFormatException e) {
        		expressionButton.setSelected(true);
        		threshold_toField = threshold_to_expressionField;
        		threshold_to_expressionField.setText(thresholdTo);
        	}
        } 
        
        // Stored codes are turned into combo selections. A code outside the three constants leaves
        // the selection unchanged, and a null code defaults to prorate.
        Integer prorate_purchaseColumn = discountStep.getProrate_purchaseColumn();
        if(prorate_purchaseColumn != null) 
        {
            switch (prorate_purchaseColumn.intValue()) {
                case FULL_DISCOUNT:
                    prorate_purchaseField.setSelectedItem(mFullDiscount);
                    break;

                case PRORATE_DISCOUNT:
                    prorate_purchaseField.setSelectedItem(mProrateDiscount);
                    break;

                case NO_DISCOUNT:
                    prorate_purchaseField.setSelectedItem(mNoDiscount);
                    break;
            }
        }
        else
            prorate_purchaseField.setSelectedItem(mProrateDiscount);

        Integer prorate_cancelColumn = discountStep.getProrate_cancelColumn();
        if(prorate_cancelColumn != null) 
        {
            switch (prorate_cancelColumn.intValue()) {
                case FULL_DISCOUNT:
                    prorate_cancelField.setSelectedItem(mFullDiscount);
                    break;

                case PRORATE_DISCOUNT:
                    prorate_cancelField.setSelectedItem(mProrateDiscount);
                    break;

                case NO_DISCOUNT:
                    prorate_cancelField.setSelectedItem(mNoDiscount);
                    break;
            }
        }
        else
            prorate_cancelField.setSelectedItem(mProrateDiscount);

    	// The advanced panel opens only when both codes are present and they are not both
    	// NO_DISCOUNT. Example: 703 and 702 open it, 703 and 703 show the basic panel, and a null
    	// on either side shows basic.
    	if ((prorate_purchaseColumn != null & prorate_cancelColumn != null) ) 
    	{
    		if (prorate_purchaseColumn.intValue() == NO_DISCOUNT &&
    				prorate_cancelColumn.intValue() == NO_DISCOUNT) 
    		{
    			addProratePanel(false);
    		} else {
    			addProratePanel(true);
    		}
    	} else {
    		addProratePanel(false);
    	}

        // For a new step the code is the current millisecond time in base 32; for example a time
        // of 1000 gives 31*32+8, written "v8". An existing step's code is parsed back into that
        // time for display.
        Date now = null;
        if (isBONew())
        {
            now = new Date();
            mCodeColumnValue = Long.toString(now.getTime(), 32);
        }
        else
        {
            // If the stored code is not a base-32 number, Long.parseLong throws. The raw code is
            // then shown as it stands and the method returns before the rule lookup.
            try
            {
                mCodeColumnValue = ((IntDiscountStep) bo).getCodeColumn();
                long date = Long.parseLong(mCodeColumnValue, 32);
                now = new Date(date);
            }
            catch (Exception ex)
            {
                codeField.setText(mCodeColumnValue);
                codeField.setEditable(false);

                setModified(false);
                
                return;
            }
        }

        // convert date to string.
        SimpleDateFormat formatter=new SimpleDateFormat(JsaGlobal.DEFAULT_DATEFORMAT +" " +JsaGlobal.DEFAULT_TIMEFORMAT);
        // The date uses the application's default date and time patterns, joined by a space.
        String strDate = formatter.format(now);

        // get code column from the IntDiscountRule
        List lstRef = bo.getReferenceList();

        // The first reference is taken to be the parent rule. The display shows the rule code, a
        // hyphen and the date, but only mCodeColumnValue is saved.
        IntDiscountRule rule = (IntDiscountRule) lstRef.get(0);
        String codeRefName =  rule.getCodeColumn();
        codeField.setText(codeRefName + "-" + strDate);

        codeField.setEditable(false);

        // Selecting combo items above fires the item listener, which marks the panel modified;
        // resetting here keeps a freshly loaded step from looking edited.
        setModified(false);
    }

    /**
     * Validates the threshold expression, if selected, and then all other fields.
     *
     * @return    true if all fields are valid.
     */
    public boolean validateAll()
    {
    	// The expression is checked only when the expression button is selected. A failed check
    	// returns false without running the base validation.
    	if (expressionButton.isSelected()&& !discountJsaExtendedPanel.isValidExp(threshold_to_expressionField.getText())) {
    		return false;
    	}
        return super.validateAll();
    }

    /**
     * Writes the panel values into the business object.
     *
     * @param  bo  The business object to save into.
     */
    public void saveBO(JsaBusinessObject bo)
    {
        // The base saves its mapped attributes first, and the lines below then set the code and
        // the proration codes. A combo selection matching none of the three strings leaves that
        // column as it was.
        super.saveBO(bo);

        IntDiscountStep discountStep = (IntDiscountStep) bo;
        discountStep.setCodeColumn(mCodeColumnValue);
        
        Object o = prorate_purchaseField.getSelectedItem();
        if (mFullDiscount.equals(o))
        {
            discountStep.setProrate_purchaseColumn(new Integer(FULL_DISCOUNT));
        }
        else if (mProrateDiscount.equals(o))
        {
            discountStep.setProrate_purchaseColumn(new Integer(PRORATE_DISCOUNT));
        }
        else if (mNoDiscount.equals(o))
        {
            discountStep.setProrate_purchaseColumn(new Integer(NO_DISCOUNT));
        }

        o = prorate_cancelField.getSelectedItem();
        if (mFullDiscount.equals(o))
        {
            discountStep.setProrate_cancelColumn(new Integer(FULL_DISCOUNT));
        }
        else if (mProrateDiscount.equals(o))
        {
            discountStep.setProrate_cancelColumn(new Integer(PRORATE_DISCOUNT));
        }
        else if (mNoDiscount.equals(o))
        {
            discountStep.setProrate_cancelColumn(new Integer(NO_DISCOUNT));
        }
        
        // The infinity box takes precedence over the radio buttons. Otherwise the selected button
        // decides which field's raw text is stored as the threshold.
        if (infinity_threshold_to.isSelected())
        {
        	discountStep.setThreshold_toColumn(INFINITY_VALUE);
        }
        else if(expressionButton.isSelected()) 
        {
        	discountStep.setThreshold_toColumn(threshold_to_expressionField.getText());
        }
        else if(numberButton.isSelected()) 
        {
        	discountStep.setThreshold_toColumn(threshold_to_numberField.getText());
        }

    }

    /**
     * Builds the fields and the layout of the panel.
     */
    private void init()
    {
    	 // The bundle is loaded first because every label, radio button and combo string below is
    	 // read from it.
    	 bundle = PricingCenter.getInstance().getResourceBundle();
         
         // Shared by both proration combos, so any change of selection marks the panel modified.
         ItemListener il = new ItemListener(){
             /* (non-Javadoc)
              * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
              */
             public void itemStateChanged(ItemEvent ie)
             {
                 setModified(true);
             }
         };

         // Reacts only to the infinity box. Ticking it blanks and disables both fields, forces the
         // number button and disables both buttons. Unticking it re-enables the number field and
         // both buttons, selects number, and leaves the expression field disabled.
         ItemListener infinityListener =  new ItemListener() {
			/* (non-Javadoc)
			 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
			 */
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					if (e.getSource() == infinity_threshold_to) {
						threshold_to_numberField.setText(" ");
						threshold_to_expressionField.setText(" ");
						threshold_to_expressionField.setEnabled(false);
						threshold_to_numberField.setEnabled(false);
						numberButton.setSelected(true);
						numberButton.setEnabled(false);
						expressionButton.setEnabled(false);
					}
				} else {
					if (e.getSource() == infinity_threshold_to) {
		                threshold_to_numberField.setEnabled(true);
						threshold_to_numberField.setText(" ");
						threshold_to_expressionField.setText(" ");
						threshold_to_expressionField.setEnabled(false);
						numberButton.setEnabled(true);
						numberButton.setSelected(true);
						expressionButton.setEnabled(true);
					}
				}
			}
         };
         
         // Only SELECTED events act, so the paired deselect from the button group is ignored.
         // Choosing expression enables its field and clears the number field; choosing number
         // enables the number field unless infinity is ticked.
         ItemListener radioListener = new ItemListener() {

			/* (non-Javadoc)
			 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
			 */
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED && e.getSource() == expressionButton) {
					threshold_to_expressionField.setEnabled(true);
					threshold_to_numberField.setText(" ");
					threshold_to_numberField.setEnabled(false);

				} else if (e.getStateChange() == ItemEvent.SELECTED && e.getSource() == numberButton) {
					if (!infinity_threshold_to.isSelected()) {
						threshold_to_numberField.setEnabled(true);
					} else {
						threshold_to_numberField.setEnabled(false);
					}
					threshold_to_expressionField.setText(" ");
					threshold_to_expressionField.setEnabled(false);
				}

			}};
			
		 // radio buttons number and expression for Threshold To
		 numberButton = new JRadioButton(bundle.getString("discount_step.radio.number"));
		 expressionButton = new JRadioButton(bundle.getString("discount_step.radio.expression"));
			 
		 // The group keeps exactly one of the two buttons selected, which the save logic depends
		 // on to pick one threshold source.
		 ButtonGroup aggregation_group = new ButtonGroup();
		 aggregation_group.add(numberButton);
		 aggregation_group.add(expressionButton);
				 		
		 numberButton.addItemListener(radioListener);
		 expressionButton.addItemListener(radioListener);
         
        //======= Threshold From - begin ======

        threshold_fromField = new JsaNumberField();
        // Mandatory, with a 22-digit width that matches the length given in its label record.
        threshold_fromField.setMandatory(true);
        threshold_fromField.setMaxDigitWidth(22);
        threshold_fromField.setFieldType(2);

        JsaLabel lblThreshold_from = getLabelForAttribute(new FieldAttributeMapRecord("threshold_fromColumn",
                "THRESHOLD_FROM", 22, threshold_fromField, false, null));

        threshold_to_numberField = new JsaNumberField();
        // Both threshold-to fields are capped at 2000 characters by JsaLimitDocument, the same
        // length as the label record.
        threshold_to_numberField.setDocument(new JsaLimitDocument(2000));
        threshold_to_numberField.setMandatory(true);
 
        JsaLabel lblThreshold_to = getLabelForAttribute(new FieldAttributeMapRecord("threshold_toColumn",
                "THRESHOLD_TO", 2000, threshold_toField, false, null));
                
        //======= Threshold To - end =======
        
        //======= Threshold To, expression type JsaTextField - begin========
        threshold_to_expressionField = new JsaTextField();
        threshold_to_expressionField.setDocument(new JsaLimitDocument(2000));
        threshold_to_expressionField.setMandatory(true);
        //======= Threshold To, expression type JsaTextField - end ========
        
        //==========Infinity - begin========================================
        infinity_threshold_to = new JCheckBox(bundle.getString("discount_step.infinity"));
        infinity_threshold_to.addItemListener(infinityListener);
        //==========Infinity - end ==========================================
        
        //==========Expression Helper - begin==================================
        discountJsaExtendedPanel = new DiscountJsaExtendedPanel(threshold_to_expressionField,
        					new Link(bundle.getString("expressionHelper.title"), "") {

										public void actionPerformed(ActionEvent e) {
											String tName = ExpressionHelperDialog.class.getName();
											ExpressionHelperDialog dlg = (ExpressionHelperDialog) DialogFactory.getDialog(PricingCenter
													.getInstance().getApplicationFrame(), tName, null);
											dlg.setComponent(threshold_to_expressionField);
											dlg.setVisible(true);

										}
        					});     
        //==========Expression Helper - end ====================================
        
        codeField = new JsaTextField();
        codeField.setMandatory(true);

        // Mandatory code field with a label record of length 10; setBO later makes it read-only.
        JsaLabel lblCode = getLabelForAttribute(new FieldAttributeMapRecord("codeColumn", "CODE", 10,
                codeField, false, null));

        // Grid rows: 0 threshold-from, 1 threshold-to label with the number button, field and
        // infinity box, 2 the expression button and panel, 3 the code spanning two columns, then 6
        // to 8 for the section header, basic panel and proration panel.
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        //======= layout manager
        gbc.insets = new Insets(0, 0, 7, 0);
        gbc.gridwidth = 1;
        gbc.gridheight = 1;

        // threshold_from
        gbc.gridx = 0;
        gbc.gridy = 0;
        add(lblThreshold_from, gbc);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(threshold_fromField, gbc);
        
        // threshold_to
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        add(lblThreshold_to, gbc);
        
        //thresold_to: number
        gbc.gridx = 1;
        gbc.gridy = 1;
        add(numberButton, gbc);
        
        gbc.gridx = 2;
        gbc.gridy = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(threshold_to_numberField, gbc);
        
        //thresold_to: inifninty check
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.NONE;
        add(infinity_threshold_to, gbc);
        
        //thresold_to: expression
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        add(expressionButton, gbc);
        
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(discountJsaExtendedPanel, gbc);
        
        //code
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        add(lblCode, gbc);
        gbc.gridx = 1;
        gbc.gridy = 3;
        gbc.insets = new Insets(0, 7, 7, 0);
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(codeField, gbc);

       	// Swing takes a component out of its container before adding it again, so this re-adds
       	// threshold_fromField at the same cell with these constraints in place of the earlier
       	// ones.
       	gbc.gridx = 1;
       	gbc.gridy = 0;
       	gbc.gridwidth = 1;
       	gbc.anchor = GridBagConstraints.CENTER;
       	gbc.fill = GridBagConstraints.HORIZONTAL;
       	add(threshold_fromField, gbc);
		 
		 PSectionHeader sectionBasicAdvance = new PSectionHeader();
		 sectionBasicAdvance.setLayout(new BorderLayout());
		 JLabel lblBasicAdvance = new JLabel(bundle.getString("discount_step.cycle_event_proration"));
		 sectionBasicAdvance.add(lblBasicAdvance, BorderLayout.WEST);
		 mAdvanceBasic = new JButton(bundle.getString("discount_step.button.advanced"));
		 // The button text shows what a click will switch to. While it reads "advanced" the basic
		 // panel is showing, so the click opens the proration panel, and the other way round.
		 mAdvanceBasic.addActionListener(new ActionListener() {
		 	public void actionPerformed(ActionEvent ae) {
		 		addProratePanel(mAdvanceBasic.getText().equals(bundle.getString("discount_step.button.advanced")));
		 	}
		 });
		 sectionBasicAdvance.add(mAdvanceBasic, BorderLayout.EAST);
		 gbc.gridwidth = 4;
		 gbc.gridx = 0;
		 gbc.gridy = 6;
		 gbc.gridheight = 1;
		 gbc.weightx = 1;
		 gbc.insets = new Insets(7,-5, 0, -5);
		 gbc.fill = GridBagConstraints.HORIZONTAL;
		 gbc.anchor = GridBagConstraints.EAST;
		 add(sectionBasicAdvance, gbc);
		 
		 basicPanel = getBasicPanel();
		 gbc.gridx = 0;
		 gbc.gridy = 7;
		 gbc.insets = new Insets(7, 0, 0, 7);
		 gbc.gridheight = 1;
		 gbc.anchor = GridBagConstraints.WEST;
		 add(basicPanel, gbc);
		 
		 proratePanel = getProratePanel(il, bundle);
		 gbc.gridx = 0;
		 gbc.gridy = 8;
		 gbc.insets = new Insets(7, 0, 0, 7);
		 gbc.gridheight = 1;
		 gbc.anchor = GridBagConstraints.WEST;
		 add(proratePanel, gbc);
		 
		 // Both panels start hidden; setBO picks which one to show through addProratePanel.
		 basicPanel.setVisible(false);
		 proratePanel.setVisible(false);
	}
	
	/**
	 * True shows the proration combos and relabels the button "basic"; false shows the explanatory
	 * panel and relabels it "advanced". The toggle listener reads this label to decide the next
	 * state.
	 */
	public void addProratePanel(boolean b) {
		
		if (b) {
			basicPanel.setVisible(false);
			proratePanel.setVisible(true);
			mAdvanceBasic.setText(bundle.getString("discount_step.button.basic"));
		} else {
			proratePanel.setVisible(false);
			basicPanel.setVisible(true);
			mAdvanceBasic.setText(bundle.getString("discount_step.button.advanced"));
		}
	}

	/**
	 * Builds a panel of three multi-line explanatory labels from the bundle, placed in grid rows
	 * 0, 2 and 4 of an inner panel.
	 */
	private JPanel getBasicPanel() {
        JPanel basicPanel = new JPanel();
        GridBagConstraints gbcDisc = new GridBagConstraints();
        gbcDisc.insets = new Insets(0,0,0,0);

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new GridBagLayout());

        String str = bundle.getString("discount_step.proration_label1");
        MultiLineLabel label1 = new MultiLineLabel(str);
        gbcDisc.gridy=0;        
        gbcDisc.anchor = GridBagConstraints.CENTER;
        mainPanel.add(label1, gbcDisc);
        
        str = bundle.getString("discount_step.proration_label2");
        MultiLineLabel label2 = new MultiLineLabel(str);
        gbcDisc.gridy=2;
        gbcDisc.anchor = GridBagConstraints.CENTER;
        mainPanel.add(label2, gbcDisc);

        str = bundle.getString("discount_step.proration_label3");
        MultiLineLabel label3 = new MultiLineLabel(str);
        gbcDisc.gridy=4;
        gbcDisc.anchor = GridBagConstraints.CENTER;
        mainPanel.add(label3, gbcDisc);
        
        gbcDisc.anchor = GridBagConstraints.CENTER;
        gbcDisc.fill = GridBagConstraints.BOTH;
        basicPanel.add(mainPanel, gbcDisc);
        
		return basicPanel;
		
	}
	
	/**
	 * Also sets the three display strings, so it must run before setBO or saveBO compare
	 * selections against them. Both combos share one item array, ordered no discount, full,
	 * prorate.
	 */
	private JPanel getProratePanel(ItemListener il, ResourceBundle bundle) {
        JLabel label = new JLabel(bundle.getString("discount_step.threshold_to.descr"));
        String str = bundle.getString("discount_step.proration");
        MultiLineLabel multiline = new MultiLineLabel(str);

		mFullDiscount = bundle.getString("discount_step.full_discount");
		mProrateDiscount = bundle.getString("discount_step.prorate_discount");
		mNoDiscount = bundle.getString("discount_step.no_discount");
		
        Object[] data = {mNoDiscount, mFullDiscount, mProrateDiscount};

        prorate_purchaseField = new JComboBox(data);

        JsaLabel lblProrate_purchase = new JsaLabel();
        lblProrate_purchase.setNlsCaption("int.smacc.db", "PRORATE_PURCHASE");

        prorate_purchaseField.addItemListener(il);

        prorate_cancelField = new JComboBox(data);
        JsaLabel lblProrate_cancel = new JsaLabel();
        lblProrate_cancel.setNlsCaption("int.smacc.db", "PRORATE_CANCEL");

        prorate_cancelField.addItemListener(il);
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(0, 0, 7, 7);
        JPanel p = new JPanel();

        p.setLayout(new GridBagLayout());
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        p.add(lblProrate_purchase, gbc);
        gbc.gridx = 1;
        p.add(prorate_purchaseField, gbc);
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridheight = 1;
        p.add(lblProrate_cancel, gbc);
        gbc.gridx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        p.add(prorate_cancelField, gbc);
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.gridheight = 2;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        // The proration description spans both combo rows in the third column.
        p.add(multiline, gbc);
        return p;
	}
    
    /** Free the resources of the editor...free resources associated with this class only */
    public void disposeAllResources()
    {
        // Drops the panel's own references after the base cleanup; the panel is not meant to be
        // loaded or saved afterwards.
        super.disposeAllResources();
        threshold_fromField = null;
        threshold_toField = null;
        prorate_purchaseField = null;
        prorate_cancelField = null;
        mFullDiscount = null;
        mProrateDiscount = null;
        mNoDiscount = null;
    }

}
