/*
 * Edits one Rate through a form with a name field, an override-limit checkbox and a
 * quantity-bracket group. In that group a combo picks the step type, and for type 2 a second combo
 * picks a resource. setData copies the rate into the widgets and refills the resource list from
 * the active bucket. After that, the item listener and the key listener write each user change
 * straight back into the same Rate. The listeners write to mRate, which only setData assigns, and
 * name edits also raise a name change through the base panel.
 */
package com.portal.app.pc.rateplan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Rate;
import com.portal.pricing.Resource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Detail view for a rate node
 *
 */
public class RateDetail extends RatePlanPanel implements ItemListener
{
	
	/**
	 * The rate being edited: setData sets it and the listeners update it in place.
	 */
	private Rate			mRate;
	private JTextField		mName;
	private JComboBox		mBasedOn;
	private JComboBox		mResource;
/**
 * Selected exactly when the rate's default value is 740; toggling it stores 740 or 0.
 */
private	JCheckBox					mOverrideLimit;
	
	public RateDetail()
	{
		init();
	}

	public void setData(Object in_data)
	{
		// Null or non-Rate input is ignored, leaving the previous rate and the widget values in
		// place.
		if(in_data == null || (in_data instanceof Rate) == false)
			return;
		
		mRate = (Rate)in_data;
		
		mName.setText(mRate.getDescription());
		// The listener is detached while the box is set from the rate, so loading does not run
		// itemStateChanged and write the value back.
		mOverrideLimit.removeItemListener(this);
		mOverrideLimit.setSelected(mRate.getDefault() == 740 ? true : false);
		mOverrideLimit.addItemListener(this);
		// The step type is used directly as the combo index (0, 1 or 2, in loadStepTypeList
		// order); if this changes the selection, itemStateChanged stores the same type back.
		mBasedOn.setSelectedIndex(mRate.getStepType());
		mResource.setEnabled(mRate.getStepType() == 2 ? true : false);
		
		updateResourceList();
	}
	
	public void itemStateChanged(ItemEvent e)
	{
		if(e.getSource() == mOverrideLimit)
		{
			mRate.setDefault(mOverrideLimit.isSelected() ? 740 : 0);
		}
		else if(e.getSource() == mBasedOn && e.getStateChange() == ItemEvent.SELECTED)
		{
			// Only SELECTED events are handled, so a combo change, which also raises a DESELECTED
			// event for the old item, is applied once.
			int type = mBasedOn.getSelectedIndex();
			mRate.setStepType(type);
			mResource.setEnabled(type == 2 ? true : false);
		}
		else if(e.getSource() == mResource && e.getStateChange() == ItemEvent.SELECTED)
		{
			Resource resource = (Resource)mResource.getSelectedItem();
			mRate.setStepResource(resource.getResource());
		}
	}
	
	private void init()
	{
		Insets top_insets = new Insets(0,0,0,0);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		// c.insets refers to top_insets and each add keeps a copy of the constraints, so later
		// edits to top_insets reach only components added afterwards: the name field gets right
		// inset 100, the outer rows 15 top and 5 at each side.
		c.insets = top_insets;
		
		JPanel top = new JPanel(new GridBagLayout());
		top.add(new JLabel(mBundle.getString("common.label.name")), c);
		
		mName = new JTextField();
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		top_insets.right = 100;
		top.add(mName, c);
		
		mName.addKeyListener(new NameChangeListener());
		
		// set the first grid position
		this.setLayout(new GridBagLayout());
		
		c.gridy = 0;
		top_insets.top = 15;
		top_insets.left = 5;
		top_insets.right = 5;
		
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		this.add(top, c);
		
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		mOverrideLimit = new JCheckBox(mBundle.getString("rate.overridelimit"));
		mOverrideLimit.addItemListener(this);
		this.add(mOverrideLimit, c);
		
		c.gridy = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		JPanel bracket = createBracketSection();
		this.add(bracket, c);
		
		// area to soak up the extra space
		c.gridy = 3;
		c.weighty = 1.0;
		
		JPanel pad = new JPanel();
		this.add(pad, c);
		
	}
	
	private JPanel createBracketSection()
	{
		Insets top_insets = new Insets(0,0,0,0);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.insets = top_insets;
		
		GroupPanel panel = new GroupPanel(mBundle.getString("rate.quantitybracket.title"));
		panel.setLayout(new GridBagLayout());
		
		panel.add(new JLabel(mBundle.getString("rate.basedon")), c);

		mBasedOn = new javax.swing.JComboBox();
		// The model is filled before the listener is attached, so building the list raises no
		// itemStateChanged.
		loadStepTypeList();
		mBasedOn.addItemListener(this);
		c.gridx = 1;
		panel.add(mBasedOn, c);

		mResource = new javax.swing.JComboBox();
		mResource.addItemListener(this);
		c.gridx = 2;
		c.weightx = 1.0;
		panel.add(mResource, c);
		
		return panel;
	}
	
	private void updateResourceList()
	{
		ListBucket bucket = PricingCenter.getInstance().getActiveBucket();
		int size = bucket.getResourceCount();
		// With no resources in the bucket the old model is kept and only a log entry is written.
		if(size == 0)
		{
			PricingCenterUtils.log(2, "Trouble loading rate detail resources");
			return;
		}
		Resource[] items = new Resource[size];
		int selected_index = -1;
		for(int i = 0; i < size; i++)
		{
			items[i] = bucket.getResourceAt(i);
			// If several resources match the step resource the last one is selected; if none
			// match, selected_index stays -1 and the combo shows no selection.
			if(items[i].getResource() == mRate.getStepResource())
			{
				selected_index = i;
			}
		}
		DefaultComboBoxModel list_model = new DefaultComboBoxModel(items);
		mResource.setModel(list_model);
		mResource.setSelectedIndex(selected_index);
	}
	
	private void loadStepTypeList()
	{
		DefaultComboBoxModel lb = new DefaultComboBoxModel();
		// Insertion positions fix the indices that setData and itemStateChanged treat as step
		// types, with 2 the resource-based type.
		lb.insertElementAt(mBundle.getString("rate.steptype.continuous"), 0);
		lb.insertElementAt(mBundle.getString("rate.steptype.ratedep"), 1);
		lb.insertElementAt(mBundle.getString("rate.steptype.resource"), 2);
		mBasedOn.setModel(lb);
	}

	/**
	 * Inner class to respond to key events in the name field
	 *
	 */
	private class NameChangeListener extends KeyAdapter
	{
		public void keyReleased(KeyEvent e)
		{
			// Each key release copies the whole text and announces the rename, so the tree label
			// follows every keystroke.
			mRate.setDescription(mName.getText());
			fireNameChanged(mRate);
		}
	}
	
}
