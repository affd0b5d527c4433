/* Stand-in for the pipeline framework's list table: shows the business objects of a list model, opens the edit panel class for a row, creates and deletes rows, with a popup menu; written from this program's callers. */
package com.solution42.jsa.gui.controls;

import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.changeset.CSUtil;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.JsaDbSession;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaCommand;
import com.solution42.jsa.dblayer.dataaccess.JsaTransaction;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.gui.PricingCenterTools;
import com.solution42.jsa.gui.containers.JsaModulePanel;
import com.solution42.jsa.gui.containers.JsaPopupMenu;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaListModel;
import com.solution42.jsa.util.nls.JsaNLS;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public class JsaTblPlus extends JsaTable {
    public final String moduleName;
    public final Class editPanelClass;
    public final Class boClass;
    /** Whether the list model was filled. */
    public boolean filled;
    public boolean insertRights;
    public boolean deleteRights;

    private final JsaDbSession session;
    private final JsaModulePanel owner;
    private final JsaPopupMenu popupMenu = new JsaPopupMenu();

    public JsaTblPlus(String moduleName, Class editPanelClass, Class boClass, JsaDbSession session, String dbAlias,
            JsaModulePanel owner) {
        this.moduleName = moduleName;
        this.editPanelClass = editPanelClass;
        this.boClass = boClass;
        this.session = session;
        this.owner = owner;
        boolean write = !JsaGlobal.DB_READ_ONLY && JsaGlobal.MODULERIGHTS.hasRight(moduleName);
        insertRights = write;
        deleteRights = write;
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        buildPopupMenu();
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && !e.isPopupTrigger() && getSelectedRowCount() == 1) {
                    JsaBusinessObject bo = selected();
                    boolean edit = insertRights && CSUtil.isChangeSetActive();
                    if (edit && JsaGlobal.USE_DATA_MIGRATION && !CSUtil.lockBusinessObject(bo, JsaTblPlus.this)) {
                        return;
                    }
                    editItem(bo, JsaTblPlus.this.owner, edit);
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                popup(e);
            }
        });
    }

    public JsaPopupMenu getPopupMenu() {
        return popupMenu;
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }

    /** Opens the edit panel class for bo, read-only. */
    public void viewItem(JsaBusinessObject bo, JsaModulePanel panel) {
        editItem(bo, panel, false);
    }

    /** Opens the edit panel class for bo over the table's owner panel. */
    public void editItem(JsaBusinessObject bo, boolean edit) {
        editItem(bo, owner, edit);
    }

    /** Opens the edit panel class for bo in a dialog over panel; edit false shows it read-only. */
    public void editItem(JsaBusinessObject bo, JsaModulePanel panel, boolean edit) {
        if (editPanelClass == null || bo == null) {
            return;
        }
        try {
            JsaModulePanel editPanel = (JsaModulePanel) editPanelClass.getDeclaredConstructor().newInstance();
            editPanel.setReadOnly(!edit);
            PricingCenterTools.generatePCEditPanelDialog(bo, panel, editPanel);
        } catch (ReflectiveOperationException e) {
            JsaExceptionHandler.setParent(this);
            JsaExceptionHandler.processHeavyError(e);
        }
    }

    /** Opens the edit panel for a new object of the table's class. */
    public void newItem() {
        try {
            JsaBusinessObject bo = (JsaBusinessObject) boClass.getDeclaredConstructor().newInstance();
            session.getPoolManager().getPool(boClass).addObject(bo);
            editItem(bo, owner, true);
        } catch (ReflectiveOperationException e) {
            JsaExceptionHandler.setParent(this);
            JsaExceptionHandler.processHeavyError(e);
        }
    }

    /** Deletes the selected rows' objects in one transaction; a failure is reported and remembered. */
    public void deleteSelectedItems() {
        TableModel model = getModel();
        if (!(model instanceof JsaListModel)) {
            return;
        }
        JsaListModel list = (JsaListModel) model;
        JsaTransaction transaction = new JsaTransaction();
        for (int row : getSelectedRows()) {
            transaction.addCommand(new JsaCommand((JsaBusinessObject) list.getElementAt(row), JsaCommand.DELETE));
        }
        try {
            session.getPoolManager().processTransaction(transaction);
        } catch (JsaDBException e) {
            JsaExceptionHandler.setParent(this);
            JsaExceptionHandler.processHeavyError(e);
        }
    }

    /** Sets the column widths the list model's attribute map gives. */
    public void sizeColumnsLikeMap() {
        if (!(getModel() instanceof JsaListModel) || ((JsaListModel) getModel()).getMap() == null) {
            return;
        }
        JsaAttributeMap map = ((JsaListModel) getModel()).getMap();
        for (int i = 0; i < map.size() && i < getColumnModel().getColumnCount(); i++) {
            getColumnModel().getColumn(i).setPreferredWidth(map.getRecord(i).getWidth());
        }
    }

    private JsaBusinessObject selected() {
        return (JsaBusinessObject) ((JsaListModel) getModel()).getElementAt(getSelectedRow());
    }

    private void popup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            int row = rowAtPoint(e.getPoint());
            if (row >= 0 && !isRowSelected(row)) {
                setRowSelectionInterval(row, row);
            }
            popupMenu.show(this, e.getX(), e.getY());
        }
    }

    private void buildPopupMenu() {
        if (JsaGlobal.DB_READ_ONLY || JsaGlobal.USE_DATA_MIGRATION) {
            addItem("MENUITEM.VIEW", e -> {
                if (getSelectedRowCount() == 1) {
                    viewItem(selected(), owner);
                }
            });
        }
        addItem("MENUITEM.EDIT", e -> {
            if (getSelectedRowCount() == 1 && insertRights && CSUtil.isChangeSetActive()) {
                editItem(selected(), owner, true);
            }
        });
        addItem("MENUITEM.NEW", e -> {
            if (insertRights && CSUtil.isChangeSetActive()) {
                newItem();
            }
        });
        addItem("MENUITEM.DELETE", e -> {
            if (getSelectedRowCount() > 0 && deleteRights && CSUtil.isChangeSetActive()) {
                JsaExceptionHandler.setParent(this);
                if (JsaExceptionHandler.processYesNoConfirm("GLOBAL.CONFIRM", "GLOBAL", "DELETE_MSG") == 0) {
                    deleteSelectedItems();
                }
            }
        });
    }

    private void addItem(String key, ActionListener action) {
        JsaMenuItem item = new JsaMenuItem(JsaNLS.getNLS(key));
        item.addActionListener(action);
        popupMenu.add(item);
    }
}
