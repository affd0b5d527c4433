/*
 * Shows two groups of radio buttons side by side, one for purchase and one for cancellation, and
 * keeps them in step with the Rate given to setData. setData reads the rate's first and last
 * proration codes and selects the matching button in each group. actionPerformed writes the code
 * of a clicked button back into that same rate, so setData must run before any button is clicked.
 * Each group also holds a hidden, unlabeled button, which is selected when a code matches none of
 * the three known values.
 */
package com.portal.app.pc.rateplan;

import com.portal.app.pc.utils.GroupPanel;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pricing.Rate;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Lets the user choose how a rate is prorated on purchase and on
 * cancellation.
 *
 */
public class Proration extends RatePlanPanel implements ActionListener
{
    /**
     * The Rate being edited. Only setData sets it, and actionPerformed changes it in place, so
     * every click goes straight into the caller's object with no separate save step.
     */
    private Rate mRate;
    
    private JRadioButton    mPurDontCharge;
    private JRadioButton    mPurCharge;
    private JRadioButton    mPurCalculate;    
    /**
     * Belongs to the purchase ButtonGroup but is never added to a panel and has no listener, so
     * selecting it clears the visible choice in that group without changing the rate.
     */
    private JRadioButton    mPurDummy;    
    
    private JRadioButton    mCanDontCharge;
    private JRadioButton    mCanCharge;    
    private JRadioButton    mCanCalculate;      
    /**
     * Hidden counterpart of mPurDummy for the cancellation group.
     */
    private JRadioButton    mCanDummy;      
    
    public Proration()
    {
        init();
    }
    
    public void setData(Object obj)
    {
        // Null and non-Rate arguments return at once, leaving the previous rate and the current
        // button selections in place.
        if (obj == null || !(obj instanceof Rate))
            return;
        mRate = (Rate) obj;
        // Codes 701, 702 and 703 each map to one purchase button, and actionPerformed uses the
        // reverse of this mapping, so the two places must change together. For example, a
        // first-proration code of 702 selects the calculate button, and any other unknown value
        // selects the hidden button, so no visible choice is shown.
        switch (mRate.getProrateFirst())
        {
            case 701:
                mPurCharge.setSelected(true);
                break;
                
            case 702:
                mPurCalculate.setSelected(true);
                break;                
                
            case 703:
                mPurDontCharge.setSelected(true);
                break;
                
            default:
                mPurDummy.setSelected(true);
                break;
        }

        // Same mapping as above, applied to the last-proration code and the cancellation group.
        switch (mRate.getProrateLast())
        {
            case 701:
                mCanCharge.setSelected(true);
                break;
                
            case 702:
                mCanCalculate.setSelected(true);
                break;                
                
            case 703:
                mCanDontCharge.setSelected(true);
                break;
                
            default:
                mCanDummy.setSelected(true);
                break;
        }
    }
    
    /**
     * Compares the event source by identity with the six labeled buttons and stores the matching
     * code, so clicking the purchase charge button sets the first-proration code to 701.
     * setSelected in setData fires no ActionEvent, so loading a rate never writes back into it,
     * and the hidden buttons have no listener.
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == mPurDontCharge)
            mRate.setProrateFirst(703);
        else if (e.getSource() == mPurCharge)
            mRate.setProrateFirst(701);    
        else if (e.getSource() == mPurCalculate)
            mRate.setProrateFirst(702);
        else if (e.getSource() == mCanDontCharge)
            mRate.setProrateLast(703);
        else if (e.getSource() == mCanCharge)
            mRate.setProrateLast(701);    
        else if (e.getSource() == mCanCalculate)
            mRate.setProrateLast(702);
    }    
    
    private void init()
    {
        setLayout(new GridBagLayout());
        
        // The top inset of 15 leaves space above both sections, and weightx 0.5 splits any extra
        // width evenly between the two columns.
        Insets insets = new Insets(15, 5, 0, 5);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.5;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets;
        add(createPurchaseSection(), gbc);
        
        // Only gridx changes, so the cancellation section shares row 0 and the same weights, to
        // the right of the purchase section.
        gbc.gridx = 1;
        add(createCancelSection(), gbc);
        
        // An empty filler in row 1 with weighty 1.0 takes all the extra vertical space, so both
        // sections stay at the top instead of being centered.
        gbc.gridy = 1;
        gbc.gridwidth = 2;
        gbc.weighty = 1.0;
        add(new JPanel(), gbc);
    }
    
    private JPanel createPurchaseSection()
    {        
        Insets insets = new Insets(0, 0, 0, 0);
        GridBagConstraints gbc = new GridBagConstraints();
        
        GroupPanel panel = new GroupPanel(mBundle.getString("proration.purchaseinfo.title"),
                                          insets);
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
        add(panel, gbc);
    
        panel.setLayout(new GridBagLayout());        
        
        // The explanatory text sits in row 0 above the buttons and is stretched across the group's
        // width.
        MultiLineLabel message = new MultiLineLabel(mBundle.getString("proration.purchaseinfo"));
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(message, gbc);

        // Putting the three labeled buttons and the hidden one in one group makes their selection
        // mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        
        //
        //  Create the radio buttons.
        //
        mPurDontCharge = new JRadioButton(mBundle.getString("proration.dontcharge"));
        mPurDontCharge.addActionListener(this);
        gbc.gridy = 1;
        // gbc.insets points to this same Insets object, so raising top here puts a 5-pixel gap
        // above this button and every later one, while the message above keeps a gap of 0.
        insets.top = 5;
        panel.add(mPurDontCharge, gbc);
        group.add(mPurDontCharge);
        
        mPurCalculate = new JRadioButton(mBundle.getString("proration.calculatecharge"));
        mPurCalculate.addActionListener(this);
        gbc.gridy = 2;
        // gbc is reused, so this zero weightx also applies to the charge button below.
        gbc.weightx = 0;
        panel.add(mPurCalculate, gbc);
        group.add(mPurCalculate);
        
        mPurCharge = new JRadioButton(mBundle.getString("proration.charge"));
        mPurCharge.addActionListener(this);
        gbc.gridy = 3;
        panel.add(mPurCharge, gbc);
        group.add(mPurCharge);
        
        // Created with no text or listener and never placed on the panel. It exists only so that
        // setData can clear the visible choice.
        mPurDummy = new JRadioButton();
        group.add(mPurDummy);

        return panel;
    }
    
    private JPanel createCancelSection()
    {        
        Insets insets = new Insets(0, 0, 0, 0);
        GridBagConstraints gbc = new GridBagConstraints();
        
        GroupPanel panel = new GroupPanel(mBundle.getString("proration.cancelinfo.title"),
                                          insets);
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = insets;
    
        panel.setLayout(new GridBagLayout());        
        
        MultiLineLabel message = new MultiLineLabel(mBundle.getString("proration.cancelinfo"));
        // gridx is reset to 0 before anything is added, so this panel's contents line up in the
        // same column as the purchase panel's.
        gbc.gridx = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(message, gbc);

        ButtonGroup group = new ButtonGroup();
        
        //
        //  Create the radio buttons.
        //
        mCanDontCharge = new JRadioButton(mBundle.getString("proration.dontcharge"));
        mCanDontCharge.addActionListener(this);
        gbc.gridy = 1;
        // As in the purchase section, this shared Insets change adds the 5-pixel gap above this
        // button and the two after it.
        insets.top = 5;
        panel.add(mCanDontCharge, gbc);
        group.add(mCanDontCharge);
        
        mCanCalculate = new JRadioButton(mBundle.getString("proration.calculatecharge"));
        mCanCalculate.addActionListener(this);
        gbc.gridy = 2;
        panel.add(mCanCalculate, gbc);
        group.add(mCanCalculate);
                
        mCanCharge = new JRadioButton(mBundle.getString("proration.charge"));
        mCanCharge.addActionListener(this);
        gbc.gridy = 3;
        panel.add(mCanCharge, gbc);
        group.add(mCanCharge);
        
        // Hidden button for the cancellation group, used by setData for unknown last-proration
        // codes.
        mCanDummy = new JRadioButton();
        group.add(mCanDummy);      
        
        return panel;
    }
}
