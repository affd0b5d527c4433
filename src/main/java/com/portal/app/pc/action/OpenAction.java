/*
 * Lets the user choose a price file and loads it off the event thread through OpenFileThread. The
 * command stays enabled only while the application grants permission 4 and the toolbar state
 * allows it. openFile prepares a JFileChooser under a wait cursor, stores the chosen directory in
 * the shared PricingCenterContext and starts the loader thread. A cancelled dialog instead resets
 * the toolbar state according to how many list document views are open.
 */
package com.portal.app.pc.action;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.utils.PricingCenterFileFilter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACAction;
import com.portal.appcenter.Application;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * 	Opens an IPL document.
 * 
 */
public class OpenAction extends ACAction implements PropertyChangeListener {

	private PricingCenter pcApp = null;
	private PricingCenterContext pcAppContext = null;

	public OpenAction(String name, Application app) {
		super(name, app);
		this.pcApp = (PricingCenter) app;
		this.pcAppContext =
			(PricingCenterContext) pcApp.getApplicationContext();
		pcAppContext.addViewListener(this);
		// Unlike the new-object actions, the starting state depends on permission instead of
		// always being disabled.
		this.setEnabled(pcApp.hasPermission(4));
	}

	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent e) {
		openFile();
	}

	/**
	 * Invoked when something changes somewhere.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();

		// Bit 2 gates Open; when the bit is clear, permission is checked again, so toolbar state
		// alone never enables Open for a user without permission 4.
		if (propName == "toolbar_state") {
			if (((((Integer) evt.getNewValue()).intValue()
					& 2) != 0))
				setEnabled(false); // Disable Open
			else
				setEnabled(pcApp.hasPermission(4)); // Enable
		} else if (propName == "connection") {
			// A connection change checks permission again without looking at any toolbar bits.
			setEnabled(pcApp.hasPermission(4));
		}
	}

	/**
	 * 	Lets the user pick a price file and loads it in a background thread.
	 */
	private void openFile() {
		JFileChooser chooser = null;
		// The wait cursor covers only building the chooser and looking up the directory; the
		// finally block restores the normal cursor before the modal dialog appears.
		PricingCenterUtils.setWaitCursor();
		try {
			// file open dialog
			chooser = new JFileChooser();
			chooser
					.addChoosableFileFilter(new PricingCenterFileFilter());

			// The context keeps the last approved directory, so each Open starts where the
			// previous one ended; null leaves the chooser at its default.
			String directory = pcAppContext.getCurrentDirectory();
			if (directory != null)
				chooser.setCurrentDirectory(new File(directory));
		} catch (Exception e) {
			PricingCenterUtils.logStackTrace(
				2,
				"Problem loading IPL file...",
				e);
		} finally {
			PricingCenterUtils.setNormalCursor();
		}

		// Show open dialog
		int returnVal =
			chooser.showOpenDialog(
				pcApp.getApplicationServices().getFrame());

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			pcAppContext.setCurrentDirectory(
				chooser.getCurrentDirectory().toString());
			// While reading, OpenFileThread sets the toolbar state to Integer.MAX_VALUE, which has
			// every tested bit set. That disables all these actions until the thread sets the
			// state again.
			Thread openFileThread =
				new OpenFileThread(chooser.getSelectedFile().toString());
			openFileThread.start();
		} else if (pcAppContext.getListDocViewCount() < 1) {
			// With no list document views, 0x1fc (508) sets bits 4 through 256 but not 1 or 2, so
			// Open stays available while the print and new-object actions are disabled.
			pcAppContext.setToolbarState(0x1fc);
		} else {
			pcAppContext.setToolbarState(PricingCenterContext.ENABLE_ALL_BUTTONS);
		}
	}
}
