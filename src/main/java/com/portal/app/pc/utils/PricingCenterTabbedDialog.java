/*
 * Extends the dialog base with a tab pane as its main panel and forwards tab operations to it.
 * Each constructor passes the button mask to the superclass, which builds the buttons, then
 * installs the tab pane in the center; without a mask the buttons are OK, Cancel, Apply and Help.
 */
package com.portal.app.pc.utils;

import java.awt.Dialog;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/**
 * Creates a default dialog with tabs and ability
 * to add and remove tab panels.
 */
public abstract class PricingCenterTabbedDialog extends PricingCenterDialog
{
    /**
     * Initialized after the superclass constructor returns and before setMainPanel uses it.
     */
    private JTabbedPane mTabbedPane = new JTabbedPane();

    public PricingCenterTabbedDialog(JFrame parent) {
	this(parent, null, OK_CANCEL_APPLY_HELP); 
    }

    public PricingCenterTabbedDialog(JFrame parent, String title) {
	this(parent, title, OK_CANCEL_APPLY_HELP); 
    }

    public PricingCenterTabbedDialog(JFrame parent, String title, int 
      buttonMask)
    {
	super(parent, title, buttonMask);
	setMainPanel(mTabbedPane);
    }

    public PricingCenterTabbedDialog(Dialog parent) {
	this(parent, null, OK_CANCEL_APPLY_HELP); 
    }

    public PricingCenterTabbedDialog(Dialog parent, String title) {
	this(parent, title, OK_CANCEL_APPLY_HELP); 
    }

    public PricingCenterTabbedDialog(Dialog parent, String title, int 
      buttonMask)
    {
	super(parent, title, buttonMask);
	setMainPanel(mTabbedPane);
    }

    public void addTabChangeListener(ChangeListener listener)
    {
	mTabbedPane.addChangeListener(listener);
    }

    public void removeTabChangeListener(ChangeListener listener)
    {
	mTabbedPane.removeChangeListener(listener);
    }

    public void addTab(JPanel panel, String name, String toolTip)
    {
	mTabbedPane.addTab(name, null, panel, toolTip);
    }

    public int getSelectedTab()
    {
	return mTabbedPane.getSelectedIndex();
    }

    public void setSelectedTab(int tabNum)
    {
	mTabbedPane.setSelectedIndex(tabNum);
    }

    public void setEnabledAt(int tabNum, boolean enabled)
    {
	mTabbedPane.setEnabledAt(tabNum, enabled);
    }

    /**
     * Subclasses load the given pricing objects into their tabs; separate from the inherited
     * setData(Object, boolean).
     */
    public abstract void setData(PricingObjectSpec[] objects);
}
