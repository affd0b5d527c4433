/*
 * Base for the product wizard steps. It frames each step with an image on the left, the step's
 * form in the centre and a separator along the bottom. It also lets subclasses reach the product
 * being built through the wizard that contains them.
 */
package com.portal.app.pc.product.wizard;

import com.portal.pfc.ui.wizard.PWizardPanel;
import com.portal.pricing.Product;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

public class ProductWizPanel extends PWizardPanel
{
//Constructors=============================================================
	public ProductWizPanel()
	{
		super();
		this.setLayout(new BorderLayout());
		this.add(new JSeparator(JSeparator.HORIZONTAL), BorderLayout.SOUTH);
	    mCanMoveForward=true;
	    mCanMoveBackward=true;
	}
//Instance Methods=========================================================
	public void setImagePanel(ImageIcon i_image)
	{
		JPanel tmpPanel;

		tmpPanel= new JPanel(new BorderLayout());
      tmpPanel.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 10));
      tmpPanel.add(new JLabel(i_image), BorderLayout.CENTER);
      this.add(tmpPanel, BorderLayout.WEST);
	}
	
	public void setMainPanel(JPanel i_panel)
	{
      i_panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 20));
      this.add(i_panel, BorderLayout.CENTER);
	}
	
	protected Product getProduct()
	{
		ProductCreationWizard i_parent;
		
		// Expects the panel to sit two containers below the ProductCreationWizard; null is
		// returned only when that grandparent is missing.
		i_parent= (ProductCreationWizard) this.getParent().getParent();
		if (i_parent == null)
			return null;
		else
			return i_parent.getProduct();
	}
}
