/*
 * Builds a panel of three ValidityRulePanel children for the valid-from, valid-to and valid-only
 * rules, each titled from the resource bundle, and places them side by side inside a GroupPanel.
 * Each flag getter and setter passes straight through to the matching child's discount flag, and
 * recycle writes -1 into all three.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.app.pc.utils.PricingCenterUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class DiscountValidityPanel
    extends JPanel {

  private static final int DEFAULT_VALIDITY = -1;
  private static final int FROM_MIDDLE_OF_CYCLE = 0;
  private static final int TO_MIDDLE_OF_CYCLE = 1;
  private static final int PART_OF_CYCLE = 2;

  /**
   * The value -1 is what recycle writes back into every rule panel.
   */
  private static final int DEFAULT_VALIDITY_FLAG = -1;

  private ButtonGroup validFrombuttonGroup = new ButtonGroup();
  private ButtonGroup validTobuttonGroup = new ButtonGroup();
  private ButtonGroup validOnlybuttonGroup = new ButtonGroup();
  private ValidityRulePanel validFromPanel;
  private ValidityRulePanel validToPanel;
  private ValidityRulePanel validOnlyPanel;
  private GroupPanel validityPanel;
  private int validity = DEFAULT_VALIDITY;
  private int flag = DEFAULT_VALIDITY_FLAG;

  public DiscountValidityPanel(String name) {

    this.setName(name);

    // Creates the three rule panels that every flag accessor below relies on, so it must run
    // before any of them.
    setupLayout();
  }

  public int getValidFromFlag() {
    return(validFromPanel.getDiscountFlag());
  }

  public void setValidFromFlag(int flag) {
    validFromPanel.setDiscountFlag(flag);
  }

  public int getValidToFlag() {
    return(validToPanel.getDiscountFlag());
  }

    public void setValidToFlag(int flag) {
        validToPanel.setDiscountFlag(flag);
    }

    public int getValidOnlyFlag() {
        return(validOnlyPanel.getDiscountFlag());
    }

    public void setValidOnlyFlag(int flag) {
        validOnlyPanel.setDiscountFlag(flag);
    }

    private void setupLayout() {
        int gridx = 0;
        int gridy = 0;
        ResourceBundle sBundle = PricingCenter.getInstance().getResourceBundle();
        String title;


        title = sBundle.getString("discount.detail.validfrom");
        validFromPanel = new ValidityRulePanel(title);

        title = sBundle.getString("discount.detail.validto");
        validToPanel = new ValidityRulePanel(title);

        title = sBundle.getString("discount.detail.validonly");
        validOnlyPanel = new ValidityRulePanel(title);

        this.setLayout(new GridBagLayout());

        // The group panel is built with the name given to the constructor.
        validityPanel = new GroupPanel(getName());
        validityPanel.setLayout(new GridBagLayout());

        // Add radio button panels.
        GridBagConstraints gbc1 = new GridBagConstraints();
        gbc1.gridx = gridx;
        gbc1.gridy = gridy;
        gbc1.gridwidth = 1;
        gbc1.gridheight = 1;
        gbc1.weightx = 1;
        gbc1.weighty = 1;
        gbc1.insets = new Insets(0, 3, 0, 3);
        gbc1.anchor = gbc1.NORTHWEST;
        gbc1.fill = gbc1.BOTH;

        // The three panels share row 0 in columns 0, 1 and 2, and each has weightx 1, so extra
        // width is split evenly between them.
        try {
            gbc1.weightx = 1;
            validityPanel.add(validFromPanel, gbc1);
            gbc1.gridx = ++gridx;
            validityPanel.add(validToPanel, gbc1);
            gbc1.gridx = ++gridx;
            validityPanel.add(validOnlyPanel, gbc1);

        } catch (Exception e) {
            PricingCenterUtils.logStackTrace(2,
                                             "DiscountValidityPanel:setupLayout:Could not load resources", e);

            // On failure the group panel is never added to this panel, but the rule panels already
            // exist, so the flag accessors still work.
            return;
        }
        // gbc1 is reused here with gridx still 2, but it is this panel's only child and keeps
        // weight 1 and fill BOTH.
        this.add(validityPanel, gbc1);

    }

    /**
     * Resets all three rule panels to the flag value -1.
     */
    public void recycle() {
        validFromPanel.setDiscountFlag(DEFAULT_VALIDITY_FLAG);
        validToPanel.setDiscountFlag(DEFAULT_VALIDITY_FLAG);
        validOnlyPanel.setDiscountFlag(DEFAULT_VALIDITY_FLAG);

    }
}
