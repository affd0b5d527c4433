/*
 * Wraps a DiscountBalanceImpactPanel as the edit panel of a 700 by 400 frame and reports changes
 * by asking that panel.
 */
package com.portal.app.pc.smacc.discount;

import com.solution42.intsmacc.db.util.FramePanel;

import java.awt.Dimension;

 public class DiscountBalanceImpactFramePanel extends FramePanel {
public DiscountBalanceImpactFramePanel() {
	super();

	setEditPanel(new DiscountBalanceImpactPanel());
	
	setPreferredSize(new Dimension(700, 400));
}
/**
 * @return boolean
 */
public boolean isModified() {
	// Modified only when the wrapped edit panel reports pending edits.
	return editPanel.isModified();
}
}
