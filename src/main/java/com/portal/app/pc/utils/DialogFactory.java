package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.smacc.SmaccContext;

import java.awt.Dialog;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.swing.JFrame;

/** DialogFactory - Factory class to manage dialogs for Pricing Center */
public class DialogFactory {
	//////////////////
	// Static Members
	//////////////////
	private static HashMap dialogMap = new HashMap();
	/**
	 * Constructors are looked up with exactly one parameter, the owner.
	 */
	private final static int argCount = 1;

	//////////////////
	// Construtors
	//////////////////

	/** Default constructor */
	private DialogFactory() {
	}

	////////////////////////
	// Static dialog creation
	////////////////////////

	/**
	 * Returns the Dialog for the given className. This requires that the className
	 * has a public constructor taking a JFrame.
	 */
	public static PricingCenterDialog getDialog(JFrame owner, String className) {
		return getDialog(owner, className, null);
	}

	/**
	 * Returns the Dialog for the given className. This requires that the className
	 * has a public constructor taking a JFrame.
	 */
	public static PricingCenterDialog getDialog(JFrame owner, String className, PropertyChangeListener l) {
		// Dialogs are keyed by the owner's hash code and the class name.
		int frameHashCode = owner.hashCode();
		// Key example: owner hash 0x1a2b gives "1a2bcom.portal.app.pc.utils.DateSelectorDialog".
		// Two owners with equal hash codes share one dialog.
		String dialogKey = Integer.toHexString(frameHashCode) + className;
		
		SmaccContext smc = PricingCenter.getInstance().getSmaccContext();
		// The flag forces one fresh dialog, which replaces the map entry. It is cleared first so
		// the next call uses the cache again. Only this JFrame overload checks it.
		if (smc != null && smc.isNewDialog()) {
		    // Reset flag and create a new dialog
		    smc.resetFlag();
            return returnNewDialog(owner, dialogKey, className, l);
		}

		if (dialogMap.containsKey(dialogKey)) {
			PricingCenterUtils.log(0, ">>> returning dialog from factory map: " + dialogKey);
			PricingCenterDialog tempDialog = (PricingCenterDialog) dialogMap.get(dialogKey);
			// A new listener replaces all existing ones; one already registered is left in place.
			if (l != null && ! tempDialog.findPropertyChangeListener(l)) {
				tempDialog.removeAllPropertyChangeListeners();
				tempDialog.addPropertyChangeListener(l);
			}
			return tempDialog;
		} else {
			return returnNewDialog(owner, dialogKey, className, l);
		}
	}

    /**
     * Creates a dialog of the given class with the frame as its owner and
     * stores it under the given key.
     */
    private static PricingCenterDialog returnNewDialog(JFrame owner,
            String dialogKey, String className, PropertyChangeListener l) {
        Class classes[] = null;
        classes = new Class[argCount];
        // The class needs a public constructor taking a JFrame.
        classes[0] = JFrame.class;

        // Initialize the object arguments
        Object objects[] = new Object[argCount];
        objects[0] = owner;

        PricingCenterUtils.log(0, ">>> creating dialog from factory: " + dialogKey);
        return createDialog(dialogKey, className, classes, objects, l);
    }

	/**
	 * Returns the Dialog for the given className. This requires that the className
	 * has a public constructor taking a Dialog.
	 */
	public static PricingCenterDialog getDialog(Dialog owner, String className) {
		return getDialog(owner, className, null);
	}

	/**
	 * Returns the Dialog for the given className. This requires that the className
	 * has a public constructor taking a Dialog.
	 */
	public static PricingCenterDialog getDialog(Dialog owner, String className, PropertyChangeListener l) {

		// Dialogs are keyed by the owner's hash code and the class name.
		int frameHashCode = owner.hashCode();
		String dialogKey = Integer.toHexString(frameHashCode) + className;

		if (dialogMap.containsKey(dialogKey)) {
			PricingCenterUtils.log(0, ">>> returning dialog from factory map: " + dialogKey);
			PricingCenterDialog tempDialog = (PricingCenterDialog) dialogMap.get(dialogKey);
			if (l != null && ! tempDialog.findPropertyChangeListener(l)) {
				tempDialog.removeAllPropertyChangeListeners();
				tempDialog.addPropertyChangeListener(l);
			}
			return tempDialog;

		} else {
			Class classes[] = new Class[argCount];
			// The class needs a public constructor taking a Dialog.
			classes[0] = Dialog.class;

			// Initialize the object arguments
			Object objects[] = new Object[argCount];
			objects[0] = owner;

			PricingCenterUtils.log(0, ">>> creating dialog from factory: " + dialogKey);
			return createDialog(dialogKey, className, classes, objects, l);
		}
	}

	/**
	 * Creates a new dialog of the given className.
	 * Uses the Class parameter list and the Object parameter list,
	 * adds the dialog to the dialog map under dialogKey and returns it.
	 */
	private static PricingCenterDialog createDialog(String dialogKey, String className, Class classes[], Object objects[], PropertyChangeListener l) {
		Constructor constructor = null;
		PricingCenterDialog panel = null;

		try {
			// getConstructor finds only public constructors. On a missing class or constructor,
			// null is returned and nothing is stored.
			constructor = Class.forName(className).getConstructor(classes);
			panel = (PricingCenterDialog) createObject(constructor, objects, l);
			if (panel != null) {
				dialogMap.put(dialogKey, panel);
			}
		} catch (ClassNotFoundException cnfe) {
			logProblemCreatingDialog(cnfe);
		} catch (NoSuchMethodException nsme) {
			logProblemCreatingDialog(nsme);
		}
		return panel;
	}

	// --------------------------------------------------------
	/**
	 * Creates a new dialog of the given className.
	 * Uses the Class parameter list and the Object parameter list,
	 * adds the dialog to the dialog map under className and returns it.
	 */
	private static PricingCenterDialog createDialog(String className, Class classes[], Object objects[], PropertyChangeListener l) {
		Constructor constructor = null;
		PricingCenterDialog panel = null;

		try {
			constructor = Class.forName(className).getConstructor(classes);
			panel = (PricingCenterDialog) createObject(constructor, objects, l);

			if (l != null) {
				panel.addPropertyChangeListener(l);
			}

			dialogMap.put(className, panel);
		} catch (ClassNotFoundException cnfe) {
			logProblemCreatingDialog(cnfe);
		} catch (NoSuchMethodException nsme) {
			logProblemCreatingDialog(nsme);
		}
		return panel;
	}

	/** Create a new object from the given constructor. */
	private static Object createObject(Constructor constructor, Object objects[], PropertyChangeListener l) {
		PricingCenterDialog panel = null;

		try {
			// Exceptions thrown by the dialog's constructor arrive wrapped in
			// InvocationTargetException; all failures are logged and give null.
			panel = (PricingCenterDialog) constructor.newInstance(objects);

			if (l != null) {
				panel.addPropertyChangeListener(l);
			}
		} catch (InstantiationException ie) {
			logProblemCreatingDialog(ie);
		} catch (IllegalAccessException iae) {
			logProblemCreatingDialog(iae);
		} catch (IllegalArgumentException iae) {
			logProblemCreatingDialog(iae);
		} catch (InvocationTargetException ite) {
			logProblemCreatingDialog(ite);
		}
		return panel;
	}

	private static void logProblemCreatingDialog(Exception e) {
		PricingCenterUtils.log(2, "Problem creating dialog...", e);
	}

}
