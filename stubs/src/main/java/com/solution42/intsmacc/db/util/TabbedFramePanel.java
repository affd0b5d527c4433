/* Stand-in for the pipeline configuration library's tabbed edit frame: the edit panel on the first tab (scrolled), lists of the object's dependent rows on the others; deletions in those lists are written after the object; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaTransaction;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.modellayer.JsaListModel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public abstract class TabbedFramePanel extends FramePanel {
    private final JTabbedPane tabs = new JTabbedPane();
    private final List<ListPanel> lists = new ArrayList<>();

    /** The ListPanel classes (with a no-argument constructor) of the dependent rows, one tab each, in order. */
    public abstract Class[] getTabPanels();

    @Override
    public void setEditPanel(EditBasePanel panel) {
        editPanel = panel;
        tabs.addTab(Tools.text(panel.getTitle()), new JScrollPane(panel));
        for (Class c : getTabPanels()) {
            ListPanel list = (ListPanel) Tools.newInstance(c);
            lists.add(list);
            tabs.addTab(Tools.text(list.getTitle()), list);
        }
        add(tabs, BorderLayout.CENTER);
    }

    @Override
    public void setBO(JsaBusinessObject bo) {
        super.setBO(bo);
        for (ListPanel list : lists) {
            list.setParent(bo);
        }
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        for (ListPanel list : lists) {
            list.setReadOnly(readOnly);
        }
    }

    @Override
    public boolean isModified() {
        for (ListPanel list : lists) {
            if (list.getListTableModel() != null && !list.getListTableModel().getCommandStack().isEmpty()) {
                return true;
            }
        }
        return super.isModified();
    }

    /** Saves the object, then the pending changes of the tabs' lists. */
    @Override
    public boolean saveBO() {
        if (!super.saveBO()) {
            return false;
        }
        JsaTransaction transaction = new JsaTransaction();
        for (ListPanel list : lists) {
            JsaListModel model = list.getListTableModel();
            if (model != null) {
                transaction.addCommands(model.getCommandStack());
            }
        }
        try {
            JsaGlobal.DEFAULT_DBSESSION.getPoolManager().processTransaction(transaction);
        } catch (Exception e) {
            JsaExceptionHandler.setParent(this);
            JsaExceptionHandler.processHeavyError(e);
            return false;
        }
        for (ListPanel list : lists) {
            if (list.getListTableModel() != null) {
                list.getListTableModel().commitStack();
            }
        }
        return true;
    }

    @Override
    public void disposeAllResources() {
        for (ListPanel list : lists) {
            list.disposeAllResources();
        }
        lists.clear();
        super.disposeAllResources();
    }
}
