/* Stand-in for the pipeline configuration library's edit frame: an edit panel over one business object with OK/Apply/Cancel, saving the object (insert or update) in one transaction; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.intsmacc.db.SmaccDBPluginInfo;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaCommand;
import com.solution42.jsa.dblayer.dataaccess.JsaTransaction;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.gui.containers.JsaModulePanel;
import com.solution42.jsa.gui.fieldmanager.JsaFieldManager;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class FramePanel extends JsaModulePanel {
    protected EditBasePanel editPanel;
    protected FrameButtonPanel buttonPanel;

    public FramePanel() {
        this(false);
    }

    /**
     * keepOnEscape: Escape does not close the frame's dialog (for editors whose tables use
     * Escape to cancel a cell edit). The button panel is the first component, at the bottom.
     */
    public FramePanel(boolean keepOnEscape) {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        buttonPanel = new FrameButtonPanel();
        add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.addActionListener(e -> {
            if (performModulePanelAction(e)) {
                Window window = SwingUtilities.getWindowAncestor(this);
                if (window != null) {
                    window.dispose();
                }
            }
        });
        setCloseOnEscape(!keepOnEscape);
        setPanelDescription(SmaccDBPluginInfo.findPanelDescription(getClass()));
    }

    /** A frame editing the shown columns of boClass. */
    public FramePanel(Class boClass) {
        this(false);
        setEditPanel(new AttributeEditPanel(boClass));
    }

    /** The edit panel goes in the center, scrolled when the frame is smaller than the panel. */
    public void setEditPanel(EditBasePanel panel) {
        editPanel = panel;
        add(new JScrollPane(panel), BorderLayout.CENTER);
    }

    public EditBasePanel getEditPanel() {
        return editPanel;
    }

    public FrameButtonPanel getButtonPanel() {
        return buttonPanel;
    }

    @Override
    public JsaFieldManager getFieldManager() {
        return editPanel != null ? editPanel.getFieldManager() : super.getFieldManager();
    }

    @Override
    public void setBO(JsaBusinessObject bo) {
        super.setBO(bo);
        editPanel.setBO(bo);
    }

    @Override
    public boolean isModified() {
        return editPanel.isModified();
    }

    public void setModified(boolean modified) {
        editPanel.setModified(modified);
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        editPanel.setReadOnly(readOnly);
        buttonPanel.setWritable(!readOnly);
    }

    /**
     * Handles the buttons ("ok", "apply", "cancel"): OK and Apply save the object (saveBO).
     * Returns whether the frame's dialog closes: after Cancel, or after OK when nothing failed.
     */
    public boolean performModulePanelAction(ActionEvent event) {
        String command = event.getActionCommand();
        if ("cancel".equalsIgnoreCase(command)) {
            return true;
        }
        // A new or changed object passes the edit panel's checks first, also in frames that
        // save it their own way (saveBO overridden).
        boolean saved = isReadOnly()
                || (!isModified() && !editPanel.isBONew() || editPanel.validateAll()) && saveBO();
        return "ok".equalsIgnoreCase(command) && saved;
    }

    /**
     * Validates, writes the fields into the shown object and inserts or updates it (a stored,
     * unchanged object is left as it is); false when that failed (reported).
     */
    public boolean saveBO() {
        if (!editPanel.isBONew() && !editPanel.isModified()) {
            return true;
        }
        if (!editPanel.validateAll()) {
            return false;
        }
        JsaBusinessObject bo = getFieldManager().getDisplayedObject();
        boolean isNew = editPanel.isBONew();
        editPanel.saveBO(bo);
        JsaTransaction transaction = new JsaTransaction();
        transaction.addCommand(new JsaCommand(bo, isNew ? JsaCommand.INSERT : JsaCommand.UPDATE));
        try {
            JsaGlobal.DEFAULT_DBSESSION.getPoolManager().processTransaction(transaction);
        } catch (Exception e) {
            JsaExceptionHandler.setParent(this);
            JsaExceptionHandler.processHeavyError(e);
            getFieldManager().fillPanelWithObject();
            return false;
        }
        if (isNew) {
            JsaGlobal.DEFAULT_DBSESSION.getPoolManager().getPool(bo.getClass()).addObject(bo);
        }
        setBO(bo);
        return true;
    }

    @Override
    public void disposeAllResources() {
        if (editPanel != null) {
            editPanel.disposeAllResources();
        }
        editPanel = null;
        super.disposeAllResources();
    }
}
