/*
 * Shows a titled group of three radio buttons that choose how a discount is granted (full,
 * prorated or none), held as the flag values 1, 2 and 3. Clicking a button stores its flag through
 * actionPerformed. setDiscountFlag goes the other way, storing a flag and selecting the matching
 * button. getDiscountFlag returns whichever value was stored last. The buttons are created in the
 * constructor, and update relies on them.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.app.pc.utils.PricingCenterUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ValidityRulePanel extends JPanel implements ActionListener
{
	private static final int FULL_DISCOUNT     = 1;
    private static final int NO_DISCOUNT       = 3;
    private static final int PRORATED_DISCOUNT = 2;
    private static final int DEFAULT_VALIDITY_FLAG = PRORATED_DISCOUNT;
    
    private String panelName;
	private GroupPanel validityPanel;
	private ButtonGroup buttonGroup = new ButtonGroup();
    private JRadioButton fullDiscount;
    private JRadioButton proDiscount;
    private JRadioButton noDiscount;
	/**
	 * Starts at 2, matching the prorated button that ends up selected once the group is built.
	 */
	private int discountFlag = DEFAULT_VALIDITY_FLAG;
    
    public ValidityRulePanel(String title) 
    {
	  	this.panelName = title;
	    jbInit();
    }
    
    private void jbInit()
    {
		setupLayout();
    }
    
    private void setupLayout() 
    {
	    int x = 0, y = 0;
	    ResourceBundle bundle = PricingCenter.getInstance().getResourceBundle();
	    this.setLayout(new GridBagLayout());
	    this.validityPanel = new GroupPanel(panelName);
	    validityPanel.setLayout(new GridBagLayout());
	    GridBagConstraints gbc = new GridBagConstraints();
	    
	    gbc.gridx = x;
	    gbc.gridy = y;
	    gbc.gridwidth = 1;
	    gbc.gridheight = 1;
	    gbc.weightx = 1;
	    gbc.weighty = 1;
	    gbc.insets = new Insets(0, 3, 0, 3);
	    gbc.anchor =GridBagConstraints.NORTHWEST;
	    gbc.fill = GridBagConstraints.BOTH;
    
      try
      {
	    	
        fullDiscount = new JRadioButton(bundle.getString("discount.detail.full"), false);
        validityPanel.add(fullDiscount, gbc);
        gbc.gridy = ++y;
        proDiscount = new JRadioButton(bundle.getString("discount.detail.prorated"), true);
        validityPanel.add(proDiscount, gbc);
        // Row 2 is left empty. GridBagLayout gives an empty row no height, so the three buttons
        // still sit one under another.
        gbc.gridy = 3;
        noDiscount = new JRadioButton(bundle.getString("discount.detail.nodiscount"), true);
        validityPanel.add(noDiscount, gbc);
      }
      catch(Exception e)
      {
        // A missing resource key stops the build here: the buttons are not grouped, get no
        // listeners, and the group panel is never added to this panel.
        PricingCenterUtils.logStackTrace(2, 
            "DiscountValidityPanel:setupLayout:Could not load resources", e);
        return;
      }
	    
		  // Both prorated and none start selected. ButtonGroup keeps the first selected button it
		  // receives and clears later ones, so prorated stays on and none is switched off.
		  buttonGroup.add(this.fullDiscount);
		  buttonGroup.add(this.proDiscount);
		  buttonGroup.add(this.noDiscount);
		
		  // Add event handlers
		  this.fullDiscount.addActionListener(this);
		  this.proDiscount.addActionListener(this);
		  this.noDiscount.addActionListener(this);
		
		  gbc.gridx = 0;
		  gbc.gridy = 0;
		  gbc.gridwidth = 1;
		  gbc.gridheight = 1;
		  gbc.weightx = 1;
		  gbc.weighty = 1;
		  gbc.insets = new Insets(0, 3, 0, 3);
		  gbc.anchor =GridBagConstraints.NORTHWEST;
		  gbc.fill = GridBagConstraints.BOTH;
		
		  this.add(this.validityPanel, gbc);
	}
	
    public int getDiscountFlag() 
    {
    	return this.discountFlag;
    }
  
    public void setDiscountFlag(int discountFlag) 
    {
    	
    	this.discountFlag = discountFlag;
    	update();
    }
    
    /**
     * Selecting a button from code fires no ActionEvent, so actionPerformed does not run.
     * discountFlag keeps the value passed in, even an unknown one such as 7, which shows prorated.
     */
    private void update()
    {
		switch (discountFlag)
		{
			case ValidityRulePanel.FULL_DISCOUNT:
				fullDiscount.setSelected(true);
				break;
			case ValidityRulePanel.PRORATED_DISCOUNT:
				proDiscount.setSelected(true);
				break;
			case ValidityRulePanel.NO_DISCOUNT:
				noDiscount.setSelected(true);
				break;
			default:
				proDiscount.setSelected(true);
				break;
		}
    }

    
    public void actionPerformed(ActionEvent e)
    {
		if (e.getSource() == this.fullDiscount)
			discountFlag = FULL_DISCOUNT;
		else if (e.getSource() == this.proDiscount)
			discountFlag = PRORATED_DISCOUNT;
		else if (e.getSource() == this.noDiscount)
			discountFlag = NO_DISCOUNT;
    }
}
