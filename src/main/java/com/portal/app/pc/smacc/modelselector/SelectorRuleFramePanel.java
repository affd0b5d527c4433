/*
 * Puts a SelectorRulePanel in the centre of a frame panel, and makes OK and Apply first push any
 * table cell still being edited into its model, before the base frame handles the action.
 */
package com.portal.app.pc.smacc.modelselector;

import com.solution42.intsmacc.db.util.EditBasePanel;
import com.solution42.intsmacc.db.util.FramePanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

public class SelectorRuleFramePanel extends FramePanel {
	
	public SelectorRuleFramePanel() {
		super(true);
		mSelectorRulePanel = new SelectorRulePanel();
		this.setEditPanel(mSelectorRulePanel);
		buttonPanel.setPanelType(1);
		setPreferredSize(new Dimension(400,300));
	}
	
	public void setEditPanel(EditBasePanel p) {
		editPanel = p;
		this.add(editPanel,BorderLayout.CENTER);
	}

	@Override
	public boolean performModulePanelAction(ActionEvent evt) {
		String cmd = evt.getActionCommand();
		// Stopping the edit first puts the value still being typed into the table model, so the
		// base action sees it.
		if (cmd.equalsIgnoreCase("ok") || cmd.equalsIgnoreCase("apply")) {
			mSelectorRulePanel.commitTableChanges();			
		}
		return super.performModulePanelAction(evt);
	}


	public boolean saveBO() {
		return mSelectorRulePanel.saveBO();
	}
	
	SelectorRulePanel mSelectorRulePanel;
	
}
