/*
 * Shows a given description as one multi-line label on a panel. The panel and the label both get
 * the lighter background, and the label is stretched horizontally and anchored to the left.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.MultiLineLabel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class TransitionLegend extends JPanel {


   public TransitionLegend(String description) {
      GridBagConstraints gc = new GridBagConstraints();
      
      PricingCenter.getInstance().getResourceBundle();
      
      setLayout(new GridBagLayout());
      
      PricingCenterUtils.makeBackgroundLighter(this);
      
      MultiLineLabel jlabel = new MultiLineLabel(description);
      PricingCenterUtils.makeBackgroundLighter(jlabel);
      
      gc.gridy       = 0;
      gc.gridy       = 0;
      gc.gridwidth   = 1;
      gc.gridheight  = 1;
      gc.weightx     = 1;
      gc.weighty     = 0;
      gc.anchor      = GridBagConstraints.WEST;
      gc.fill        = GridBagConstraints.HORIZONTAL;
      // The constraints' own Insets instance is edited in place, giving 10 pixels above, 8 to the
      // left and 5 below the label.
      gc.insets.top    = 10;
      gc.insets.left   = 8;
      gc.insets.bottom = 5;
      gc.insets.right  = 0;
      
      this.add(jlabel, gc);
   }

}
