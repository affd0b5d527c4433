package com.portal.app.pc.rateplan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.MultiLineLabel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The legend shown above a balance impact table. It tells how the amounts
 * in the table are read: positive amounts are charged to the balance and
 * negative amounts are credited to it.
 */
public class BalanceImpactLegend extends JPanel {

    public BalanceImpactLegend() {
        super( new BorderLayout() );
        setBorder( BorderFactory.createEmptyBorder( 2, 5, 2, 5 ) );
        add( new MultiLineLabel( PricingCenter.getInstance().getResourceBundle()
                .getString( "balanceimpact.legend" ) ), BorderLayout.CENTER );
        PricingCenterUtils.makeBackgroundLighter( this );
    }
}
