/* Stand-in for the pipeline framework's dialog inside the pricing program: hosts one module panel after checking the user's right to its module, written from this program's callers. */
package com.solution42.jsa.gui.frames;

import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.exceptions.JsaNoRightException;
import com.solution42.jsa.gui.containers.JsaModulePanel;
import com.solution42.jsa.util.nls.JsaNLS;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class PricingCenterJsaDialog extends javax.swing.JDialog {
    private JsaModulePanel modulePanel;

    public PricingCenterJsaDialog(Frame owner) {
        super(owner);
        init();
    }

    public PricingCenterJsaDialog(Dialog owner) {
        super(owner);
        init();
    }

    private void init() {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (canClose()) {
                    dispose();
                }
            }
        });
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "close");
        getRootPane().getActionMap().put("close", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (modulePanel != null && modulePanel.isCloseOnEscape() && canClose()) {
                    dispose();
                }
            }
        });
    }

    /** Shows panel as the dialog's content, if the user has the right to its module. */
    public void setModulePanel(JsaModulePanel panel) throws JsaNoRightException {
        if (!JsaGlobal.MODULERIGHTS.hasRight(panel.getModuleName())) {
            throw new JsaNoRightException(panel.getModuleName(), JsaNLS.getNLS("GLOBAL", "NORIGHT_MODULE"));
        }
        if (modulePanel != null) {
            getContentPane().remove(modulePanel);
        }
        modulePanel = panel;
        getContentPane().add(panel, BorderLayout.CENTER);
        if (panel.getPanelDescription() != null && panel.getPanelDescription().title != null) {
            setTitle(panel.getPanelDescription().title);
        }
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** Whether the dialog may close: unmodified, or the user discards the changes. */
    public boolean canClose() {
        if (modulePanel == null || !modulePanel.isModified()) {
            return true;
        }
        JsaExceptionHandler.setParent(this);
        return JsaExceptionHandler.processYesNoConfirm("GLOBAL.CONFIRM", "GLOBAL", "DISCARD_MSG") == 0;
    }
}
