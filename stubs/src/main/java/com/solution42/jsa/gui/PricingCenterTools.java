/* Stand-in for the pipeline framework's helpers inside the pricing program: opens an edit panel for a business object in a dialog, written from this program's callers. */
package com.solution42.jsa.gui;

import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.exceptions.JsaNoRightException;
import com.solution42.jsa.gui.containers.JsaModulePanel;
import com.solution42.jsa.gui.frames.PricingCenterJsaDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.SwingUtilities;

public final class PricingCenterTools {
    private PricingCenterTools() {
    }

    /** Shows bo in editPanel inside a modal dialog owned by the window of owner. */
    public static void generatePCEditPanelDialog(JsaBusinessObject bo, JsaModulePanel owner, JsaModulePanel editPanel) {
        Window window = owner == null ? null : SwingUtilities.getWindowAncestor(owner);
        PricingCenterJsaDialog dialog = window instanceof Dialog ? new PricingCenterJsaDialog((Dialog) window)
                : new PricingCenterJsaDialog((Frame) (window instanceof Frame ? window : null));
        try {
            dialog.setModulePanel(editPanel);
        } catch (JsaNoRightException e) {
            JsaExceptionHandler.setParent(owner);
            JsaExceptionHandler.processNoRightWarning(e.getModuleName(), e.getMessage());
            return;
        }
        editPanel.setBO(bo);
        dialog.setModal(true);
        dialog.setVisible(true);
    }
}
