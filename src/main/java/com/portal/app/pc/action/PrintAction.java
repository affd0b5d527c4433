/*
 * Prints either the active snapshot tree or the active tree view's tree, using the choices made in
 * a printing options dialog. actionPerformed builds a new options dialog each time and attaches a
 * listener to its button 1. That listener hides the dialog, picks the tree and puts the tree's
 * description in the PrintManager's left page header. It then computes a flag word and calls
 * printTree. The enabled state follows view events and bit 16 of the toolbar state.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.tree.SnapshotTree;
import com.portal.app.pc.tree.TreePrintingOptionsDialog;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;
import com.portal.common.PrintManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * 	Prints the active tree with the options chosen in the printing
 * 	options dialog.
 * 
 */
public class PrintAction extends ACAction implements PropertyChangeListener {

	private Application app = null;
	/**
	 * Package-private and replaced on every invocation; the button listener reads this field, so
	 * it acts on the dialog created most recently.
	 */
	TreePrintingOptionsDialog mOptDlg = null;

	public PrintAction(String name, Application app) {
		super(name, app);
		this.app = app;
		((PricingCenterContext)app.getApplicationContext()).addViewListener(this);
		this.setEnabled(false);
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		mOptDlg = new TreePrintingOptionsDialog(PricingCenter.getInstance().getApplicationFrame());
		// Printing runs from this button 1 listener; actionPerformed itself only builds and shows
		// the dialog.
		mOptDlg.setButtonListener(1,
								  new ActionListener(){
									  public void actionPerformed(ActionEvent e) {
										  // The dialog is hidden before printTree starts, so it is
										  // off screen while printing runs.
										  mOptDlg.setVisible(false);
										  int flags = 0;
										  PrintManager printManager = PricingCenter.getInstance().getPrintManager();
										  // PRINT_SNAPSHOT picks the active snapshot tree; any
										  // other choice uses the snapshot tree of the active tree
										  // view.
										  SnapshotTree snapTree = mOptDlg.getTreeSelection() == TreePrintingOptionsDialog.PRINT_SNAPSHOT?
																	  PricingCenter.getInstance().getActiveSnapshotTree():
																	  PricingCenter.getInstance().getActiveTreeView().getSnapTree();

										  printManager.setLeftPageHeader(snapTree.getTreeDescription());

										  
										  int printingType = mOptDlg.getPrintingType();

										  // Screen printing uses flag 1 alone. Otherwise the
										  // selection and node-type values are combined with OR
										  // and bit 2 is always added, so the flags are 2 even
										  // when both values are 0.
										  if(printingType == TreePrintingOptionsDialog.PRINT_SCREEN){
											  flags = 1;
										  }
										  else{
											  flags = mOptDlg.getPrintingSelection();
											  flags |= mOptDlg.getPrintingNodesType();
											  flags |= 2;
										  }
										  snapTree.printTree(printManager, flags);
									  }
								  }

			);
		mOptDlg.setVisible(true);
	}

	/**
	 * Invoked when something changes somewhere.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();
		if (propName == "open_view") {
			setEnabled(((Boolean)evt.getNewValue()).booleanValue());
		}
		else if (propName == "close_view") {
			setEnabled(((Boolean)evt.getNewValue()).booleanValue());
		}
		else if (propName == "toolbar_state") {
			// Bit 16 disables Print; 0x1fc (508) includes it, so Print is off after a cancelled
			// Open when no list document views are open.
			if (((((Integer)evt.getNewValue()).intValue() & 16) != 0))
				setEnabled(false);  // Disable Print
			else
				setEnabled(true); // Enable Print
		}
	}

}
