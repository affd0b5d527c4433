package com.portal.app.pc.product.wizard;

import com.portal.app.pc.ListTreeView;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.product.ProductDialog;
import com.portal.app.pc.tree.ProductPropertyChangeListener;
import com.portal.app.pc.tree.SnapshotTree;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.SaveBoundsOnCloseListener;
import com.portal.pricing.Product;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

/**
 * Dialog hosting the product creation wizard.
 */
public class ProductCreationWizardDialog
{
	/**
	 * Dialog and Wizard references.
	 */
	private JDialog mWizardDlg;
	private ProductCreationWizard mWizard;
	private DlgCloseListener mCloseListener;	

	private ResourceBundle mBundle;
	
	/**
	 * Help within app variables.
	 */
	private PricingCenter mApp = PricingCenter.getInstance();
	/**
	 * Captured once at construction, while HelpListener fetches the broker again on each click.
	 */
	private HelpBroker mHelpBroker = mApp.getHelpBroker();
	
	/**
	 * Constructor
	 */
	public ProductCreationWizardDialog()
	{
		/**
		 * Instantiate the resources
		 */
		this.mBundle = PricingCenter.getInstance().getResourceBundle();

		/**
		 * Create the Dialog
		 */
		this.mWizardDlg = new JDialog (PricingCenter.getInstance ().getApplicationFrame (), mBundle.getString( "productCreationWizard.title"), true);

		/**
		 * Create the wizard and add it to the dialog.
		 */
		this.mWizard = new ProductCreationWizard ();
		this.mWizardDlg.getContentPane ().setLayout ( new BorderLayout ());
		this.mWizardDlg.getContentPane ().add ( this.mWizard , BorderLayout.CENTER);
		this.mWizardDlg.pack ();

		// Closing the window does nothing here so that DlgCloseListener can hide the dialog and
		// record the dismissal. Without this, show() could treat a window close as a finished
		// wizard.
		this.mWizardDlg.setDefaultCloseOperation ( WindowConstants.DO_NOTHING_ON_CLOSE);
		
		this.mCloseListener = new DlgCloseListener();
		
		this.mWizardDlg.addWindowListener( this.mCloseListener);
		this.mWizardDlg.addWindowListener( new SaveBoundsOnCloseListener( this.mWizardDlg, this.getClass().getName()));

		/*
		 *  A single listener handles both wizard buttons 2 and 3
		 *  and saves the dialog bounds.
		 */
		CloseListener closeListener = new CloseListener();
		// Both buttons only store the bounds under this class name, the same key that
		// setSizeAndLocation and SaveBoundsOnCloseListener use.
		this.mWizard.setButtonListener( 2, closeListener);
		this.mWizard.setButtonListener( 3, closeListener);
		
		this.mWizard.getHelpButton ().addActionListener ( new HelpListener ());
	}

	/**
	 * Open the Wizard.
	 */
	public void show ()
	{
		// A fresh product for each run, so a cancelled run leaves nothing behind in the tree.
		Product productObj = new Product();
		this.mWizard.setProduct( productObj);
		/**
		 * Open at the first panel always
		 */
		this.mWizard.setFirst ();

		/*
		 * Set size and location of this dialog
		 */
		PricingCenterUtils.setSizeAndLocation( this.mWizardDlg, this.getClass().getName());

		/*
		 * Ensure that the Dialog has not been through all this before. This iteration
		 * through the show method is new and valid.
		 */
		this.mCloseListener.setDlgDismissed( false);
		
		/*
		 * Enable the help dialog
		 */
		if (mHelpBroker.isDisplayed()) {
			((DefaultHelpBroker) mHelpBroker).setActivationWindow(this.mWizardDlg);
			// Help is re-parented to the wizard only when it is already open; otherwise it opens
			// later through the help button.
			mHelpBroker.setDisplayed( true);
		}

		// The dialog is modal, so this call blocks until the wizard is hidden, and the code below
		// runs only after that.
		this.mWizardDlg.setVisible ( true);
		
		// The product is added only when the wizard was neither cancelled nor closed from the
		// window.
		if ( !this.mWizard.isCancelled () && !this.mCloseListener.isDlgDismissed())
		{
			ListTreeView activeTreeView = PricingCenter.getInstance().getActiveTreeView();
			activeTreeView.setIsDirty (true);
			SnapshotTree tree = activeTreeView.getSnapTree ();
			
			tree.addProductNode ( tree.getFileRootNode (), productObj);
			
			JFrame parentFrame = PricingCenter.getInstance ().getApplicationFrame ();
			int toOpenDialog = PricingCenterUtils.showConfirmDialog( parentFrame,
					mBundle.getString( "productWizard.finish.confirm.editProduct"));
			// Only OK opens the product editor on the newly added product; any other answer leaves
			// it in the tree unedited.
			if ( toOpenDialog == JOptionPane.OK_OPTION ) {
				ProductDialog productDlg = (ProductDialog) DialogFactory.getDialog ( parentFrame , ProductDialog.class.getName(), ProductPropertyChangeListener.getInstance());
				productDlg.setData( productObj, true);
				productDlg.setVisible( true);
			}
		}
	}	

    private class CloseListener implements ActionListener 
    {
	    public void actionPerformed ( ActionEvent ae) 
	    {
	    	// save the bounds
	        Rectangle bounds = ProductCreationWizardDialog.this.mWizardDlg.getBounds ();
	        PricingCenter.getInstance ().setBoundsPreference( 
					ProductCreationWizardDialog.this.getClass().getName(), bounds);
	    }
    }

	/**
     * Handle help input from the Help Button.
     */
    private class HelpListener implements ActionListener {
        public void actionPerformed( ActionEvent ae) {
            // The finally block restores the normal cursor even when the help ID is rejected.
            try {
               	PricingCenterUtils.setWaitCursor ( ProductCreationWizardDialog.this.mWizardDlg);
               	
            	HelpBroker helpBroker = PricingCenter.getInstance().getHelpBroker();
            	((DefaultHelpBroker) helpBroker).setActivationWindow ( ProductCreationWizardDialog.this.mWizardDlg);
            	helpBroker.setDisplayed( true);
                helpBroker.setCurrentID( "ProductCreationWizard");
            } catch (BadIDException e) {
                PricingCenterUtils.log( 2, "Bad Help ID: " + e.getID());
			} finally {
               	PricingCenterUtils.setNormalCursor ( ProductCreationWizardDialog.this.mWizardDlg);
            }
        }
    }
	
	/**
	 * Window listener that records whether the dialog was closed from the window.
	 */
	private class DlgCloseListener extends WindowAdapter 
	{
		/**
		 * Variable object.
		 */
		private boolean mDlgDismissed = false;

		/**
		 * Interface functionality.
		 */
	 	public void windowClosing(WindowEvent event)
		{
			/**
			 * Mark the dialog as dismissed
			 */
			this.mDlgDismissed = true;

			((JDialog) event.getSource ()).setVisible(false);
		 }

		/**
		 * Accessor methods
		 */
		public boolean isDlgDismissed ()
		{
			return this.mDlgDismissed;
		}
		
		public void setDlgDismissed ( boolean toDlgDismiss)
		{
			this.mDlgDismissed = toDlgDismiss;
		}
	}		
}
