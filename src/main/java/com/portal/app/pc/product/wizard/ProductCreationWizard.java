/*
 * Assembles the product creation wizard from six panels, each registered under its own string key,
 * and holds the Product that a run of the wizard works on. The hosting dialog gives this wizard a
 * new Product before each showing, then moves to the first panel, so the product must be set
 * before that run begins.
 */
package com.portal.app.pc.product.wizard;

import com.portal.pfc.ui.wizard.PWizard;
import com.portal.pricing.Product;

public class ProductCreationWizard extends PWizard
{
    /**
     * Private data
     */
    private Product mProduct;
    
    /*
     * Names that identify the panels in the Object
     */
    static final private String SELECTIONPANEL_ID     			  = "ProductSelectionPanel";
    /**
     * Every key is distinct, so each panel keeps its own registration and none replaces another.
     */
    static final private String NAMEPANEL_ID			  		  = "NamePanel";
    static final private String TYPEPANEL_ID				      = "ProductTypePanel";
    static final private String DATERANGEPANEL_ID				  = "DatesRangePanel";
    static final private String PURCHASERANGEPANEL_ID             = "PurchaseRangePanel";
    static final private String OWNERSHIPRANGEPANEL_ID            = "OwnershipRangePanel";    

    /**
     * Constructor
     */
    public ProductCreationWizard()
    {
        super(true);
		this.addPanel( SELECTIONPANEL_ID,       new ProductWizSelectionPanel());
        this.addPanel( NAMEPANEL_ID,		    new ProductWizNamePanel());
        this.addPanel( TYPEPANEL_ID,            new ProductWizTypePanel());
        this.addPanel( DATERANGEPANEL_ID,       new ProductWizDatesRangePanel());
        this.addPanel( PURCHASERANGEPANEL_ID,   new ProductWizPurchaseRangePanel());
        this.addPanel( OWNERSHIPRANGEPANEL_ID,  new ProductWizOwnershipRangePanel());        
    }

    /**
     *  Accessor methods, set the product.
     */	
    public void setProduct(Product p)
	{
	    // Stores the reference, not a copy, so any edits made to the object returned by getProduct
	    // are seen by whoever passed it in.
	    mProduct = p;
	}
	
    /**
     *  Accessor methods, retrieve the product.
     */	
    public Product getProduct()
	{
	    return mProduct;
	}	
}
