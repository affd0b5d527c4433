/*
 * Stand-in for the pipeline configuration library's list panel: the rows of a business object
 * class (all, or those of a parent object) in a table with View/New/Edit/Delete, each row opened
 * in an edit panel; written from this program's callers. Deletions are written at once in a list
 * without parent, and with the parent (by its frame) otherwise. A list shown again after a new
 * connection (a new session) reads its rows through the new session.
 */
package com.solution42.intsmacc.db.util;

import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.changeset.CSUtil;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.JsaDbSession;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaTransaction;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.gui.PricingCenterTools;
import com.solution42.jsa.gui.buttons.JsaButton;
import com.solution42.jsa.gui.containers.JsaModulePanel;
import com.solution42.jsa.gui.containers.JsaScrollPane;
import com.solution42.jsa.gui.controls.JsaMenuItem;
import com.solution42.jsa.gui.controls.JsaTblPlus;
import com.solution42.jsa.gui.outlookbar.JsaOutlookBarEvent;
import com.solution42.jsa.modellayer.JsaListModel;
import com.solution42.jsa.modellayer.JsaQualifier;
import com.solution42.jsa.util.nls.JsaNLS;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.help.BadIDException;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class ListPanel extends JsaModulePanel {
    protected JsaTblPlus table;
    protected JPanel tablePanel;
    protected JsaMenuItem viewMenu = new JsaMenuItem("");
    protected JsaMenuItem editMenu = new JsaMenuItem("");
    protected JsaMenuItem newMenu = new JsaMenuItem("");
    protected JsaMenuItem deleteMenu = new JsaMenuItem("");

    private final Class boClass;
    private final Class editPanelClass;
    /** Attribute of the parent and the attribute of a row that refers to it, or null for all rows. */
    private final String parentAttribute;
    private final String childAttribute;
    private JsaBusinessObject parent;
    /** The session whose pools keep the rows current (a new connection starts a new session). */
    private JsaDbSession readBy;
    private final JsaButton viewButton = new JsaButton();
    private final JsaButton newButton = new JsaButton();
    private final JsaButton editButton = new JsaButton();
    private final JsaButton deleteButton = new JsaButton();
    private final JsaButton helpButton = new JsaButton();
    private final List<JsaMenuItem[]> menuGroups = new ArrayList<>();

    /** A list whose subclass fills the table (initTable) and names the edit panel (getEditPanel). */
    public ListPanel() {
        this(null, null, null, null);
    }

    /**
     * A list of boClass rows edited in editPanelClass (null: the generic editor); with a parent
     * attribute, the rows whose childAttribute equals the parent's parentAttribute.
     */
    protected ListPanel(Class boClass, Class editPanelClass, String parentAttribute, String childAttribute) {
        this.boClass = boClass;
        this.editPanelClass = editPanelClass;
        this.parentAttribute = parentAttribute;
        this.childAttribute = childAttribute;
        setModifiedManaged(false);
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        table = new JsaTblPlus(null, null, boClass, JsaGlobal.DEFAULT_DBSESSION, null, this);
        table.getPopupMenu().removeAll();
        JsaMenuItem[] popup = {new JsaMenuItem(""), new JsaMenuItem(""), new JsaMenuItem(""), new JsaMenuItem("")};
        for (JsaMenuItem item : popup) {
            table.getPopupMenu().add(item);
        }
        menuGroups.add(new JsaMenuItem[] {viewMenu, editMenu, newMenu, deleteMenu});
        menuGroups.add(popup);
        for (JsaMenuItem[] group : menuGroups) {
            group[0].addActionListener(this::viewActionPerformed);
            group[1].addActionListener(this::editActionPerformed);
            group[2].addActionListener(e -> newActionPerformed(e));
            group[3].addActionListener(this::deleteActionPerformed);
        }
        viewButton.addActionListener(this::viewActionPerformed);
        editButton.addActionListener(this::editActionPerformed);
        newButton.addActionListener(e -> newActionPerformed(e));
        deleteButton.addActionListener(this::deleteActionPerformed);
        helpButton.addActionListener(this::showHelp);
        table.getSelectionModel().addListSelectionListener(e -> configureActions());
        table.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2 && table.getSelectedRowCount() == 1) {
                    if (editButton.isEnabled()) {
                        editActionPerformed(null);
                    } else {
                        viewActionPerformed(null);
                    }
                }
            }
        });
        tablePanel = new JPanel(new BorderLayout());
        tablePanel.add(new JsaScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        buttons.add(helpButton);
        buttons.add(Box.createHorizontalGlue());
        for (JsaButton b : new JsaButton[] {viewButton, newButton, editButton, deleteButton}) {
            buttons.add(Box.createHorizontalStrut(5));
            buttons.add(b);
        }
        add(tablePanel, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        // a list read through an earlier session reads its rows again through the current one when shown
        addHierarchyListener(e -> {
            if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()
                    && readBy != null && readBy != JsaGlobal.DEFAULT_DBSESSION) {
                readBy.getPoolManager().removeListModel(getListTableModel());
                refreshData();
            }
        });
        translate();
        if (boClass != null) {
            initTable();
        }
        configureActions();
    }

    /** Sets the captions in the current language. */
    public void translate() {
        String[] keys = {"MENUITEM.VIEW", "MENUITEM.EDIT", "MENUITEM.NEW", "MENUITEM.DELETE"};
        for (JsaMenuItem[] group : menuGroups) {
            for (int i = 0; i < keys.length; i++) {
                group[i].setText(JsaNLS.getNLS(keys[i]));
            }
        }
        viewButton.setNlsCaption(JsaNLS.getNLS(keys[0]));
        editButton.setNlsCaption(JsaNLS.getNLS(keys[1]));
        newButton.setNlsCaption(JsaNLS.getNLS(keys[2]));
        deleteButton.setNlsCaption(JsaNLS.getNLS(keys[3]));
        helpButton.setNlsCaption(Tools.text("HELP"));
    }

    /** Text key (section "int.smacc.db") of the list's title: the class name without "ListPanel"/"Panel". */
    public String getTitle() {
        return getClass().getSimpleName().replaceFirst("(List)?Panel$", "").toUpperCase();
    }

    /** Shows the list model of boClass's rows, then reads them. */
    protected void initTable() {
        JsaListModel model = new JsaListModel();
        model.setMap(Tools.listMap(boClass));
        table.setModel(model);
        table.sizeColumnsLikeMap();
        refreshData();
    }

    /** Reads the rows again (a list with parent attribute shows none until it has a stored parent); pending changes are dropped. */
    protected void refreshData() {
        JsaListModel model = getListTableModel();
        if (model == null || boClass == null) {
            return;
        }
        model.commitStack();
        if (parentAttribute != null && (parent == null || parent.isNew())) {
            model.setElements(new ArrayList<>());
            return;
        }
        if (parentAttribute == null) {
            model.setQualifier(new JsaQualifier(boClass));
        } else {
            String table = ((JsaBusinessObject) Tools.newInstance(boClass)).getTablename();
            model.setQualifier(JsaQualifier.where(boClass, table + "." + childAttribute.replaceFirst("Column$", "") + " = ?",
                    parent.getAttributeValue(parentAttribute)));
        }
        try {
            readBy = JsaGlobal.DEFAULT_DBSESSION;
            JsaGlobal.DEFAULT_DBSESSION.getPoolManager().getList(model);
        } catch (JsaDBException e) {
            JsaExceptionHandler.setParent(this);
            JsaExceptionHandler.processHeavyError(e);
        }
    }

    /** A further condition for the rows of the parent; these lists have none. */
    protected String getOptionalWhere() {
        return null;
    }

    /** The object whose dependent rows are listed. */
    public void setParent(JsaBusinessObject parent) {
        this.parent = parent;
        refreshData();
        configureActions();
    }

    public JsaTblPlus getTable() {
        return table;
    }

    public JsaListModel getListTableModel() {
        return table.getModel() instanceof JsaListModel ? (JsaListModel) table.getModel() : null;
    }

    /** The object of the selected row, or null. */
    public JsaBusinessObject getSelectedBO() {
        JsaListModel model = getListTableModel();
        return model == null || table.getSelectedRowCount() != 1 ? null : (JsaBusinessObject) model.getElementAt(table.getSelectedRow());
    }

    /** A new edit panel for one row. */
    protected JsaModulePanel getEditPanel() {
        return editPanelClass != null ? (JsaModulePanel) Tools.newInstance(editPanelClass) : new FramePanel(boClass);
    }

    protected boolean isEditPanelAvailable() {
        return editPanelClass != null || boClass != null;
    }

    private void viewActionPerformed(ActionEvent e) {
        JsaBusinessObject bo = getSelectedBO();
        if (bo != null) {
            open(bo, true);
        }
    }

    private void editActionPerformed(ActionEvent e) {
        JsaBusinessObject bo = getSelectedBO();
        if (bo != null && CSUtil.lockBusinessObject(bo, this)) {
            open(bo, false);
        }
    }

    /** Creates a row (of a stored parent, for a list with parent attribute) and opens it in the edit panel. */
    public void newActionPerformed(ActionEvent e) {
        if (parentAttribute != null && (parent == null || parent.isNew())) {
            JsaExceptionHandler.setParent(this);
            JsaExceptionHandler.processSimpleError(Tools.text("SAVE_PARENT_FIRST"), true);
            return;
        }
        JsaBusinessObject bo = (JsaBusinessObject) Tools.newInstance(boClass);
        if (parentAttribute != null) {
            bo.setAttributeValue(childAttribute, parent.getAttributeValue(parentAttribute));
        }
        JsaGlobal.DEFAULT_DBSESSION.getPoolManager().getPool(bo.getClass()).addObject(bo);
        generateEditPanel(bo);
    }

    /** Opens bo in a new edit panel, in a modal dialog. */
    protected void generateEditPanel(JsaBusinessObject bo) {
        open(bo, false);
    }

    private void open(JsaBusinessObject bo, boolean view) {
        JsaModulePanel panel = getEditPanel();
        panel.setReadOnly(view || isReadOnly());
        PricingCenterTools.generatePCEditPanelDialog(bo, this, panel);
        JsaListModel model = getListTableModel();
        if (model != null && !bo.isNew()) {
            model.showElement(bo);
            model.fireChanged();
        }
    }

    private void deleteActionPerformed(ActionEvent e) {
        JsaListModel model = getListTableModel();
        int[] rows = table.getSelectedRows();
        JsaExceptionHandler.setParent(this);
        if (model == null || rows.length == 0
                || JsaExceptionHandler.processYesNoConfirm("GLOBAL.CONFIRM", "GLOBAL", "DELETE_MSG") != 0) {
            return;
        }
        List<JsaBusinessObject> selected = new ArrayList<>();
        for (int row : rows) {
            selected.add((JsaBusinessObject) model.getElementAt(row));
        }
        for (JsaBusinessObject bo : selected) {
            if (CSUtil.lockBusinessObject(bo, this)) {
                model.removeElement(bo);
            }
        }
        if (parent == null) {
            JsaTransaction transaction = new JsaTransaction();
            transaction.addCommands(model.getCommandStack());
            try {
                JsaGlobal.DEFAULT_DBSESSION.getPoolManager().processTransaction(transaction);
            } catch (JsaDBException ex) {
                JsaExceptionHandler.processHeavyError(ex);
            }
            refreshData();
        }
    }

    /** Checks the list's rows before they are written. */
    public boolean validateAll() {
        return true;
    }

    /** Reports an empty mandatory cell and selects its row. */
    protected void processEmptyCell(int row, int column) {
        reportCell(row, column, "EMPTY_CELL");
    }

    /** Reports a cell whose text is too long and selects its row. */
    protected void processCellToLong(int row, int column) {
        reportCell(row, column, "CELL_TOO_LONG");
    }

    private void reportCell(int row, int column, String key) {
        if (row >= 0) {
            table.setRowSelectionInterval(row, row);
            table.scrollRectToVisible(table.getCellRect(row, column, true));
        }
        JsaExceptionHandler.setParent(this);
        JsaExceptionHandler.processSimpleError(MessageFormat.format(Tools.text(key), row + 1, table.getColumnName(column)), true);
    }

    public void hideHelpButton() {
        helpButton.setVisible(false);
    }

    private void showHelp(ActionEvent e) {
        if (JsaGlobal.APPHB == null) {
            return;
        }
        try {
            JsaGlobal.APPHB.setDisplayed(true);
            JsaGlobal.APPHB.setCurrentID(getClass().getSimpleName());
        } catch (BadIDException ex) {
            JsaExceptionHandler.setParent(this);
            JsaExceptionHandler.processSimpleError(ex.getMessage(), false);
        }
    }

    /** Reads the rows when the list is shown. */
    public void outlookPanelShown(JsaOutlookBarEvent event) {
        refreshData();
    }

    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        configureActions();
    }

    private void configureActions() {
        boolean write = !JsaGlobal.DB_READ_ONLY && !isReadOnly() && CSUtil.isChangeSetActive() && isEditPanelAvailable();
        int selected = table.getSelectedRowCount();
        boolean[] enabled = {selected == 1 && isEditPanelAvailable(), write && selected == 1, write, write && selected > 0};
        JsaButton[] buttons = {viewButton, editButton, newButton, deleteButton};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setEnabled(enabled[i]);
            for (JsaMenuItem[] group : menuGroups) {
                group[i].setEnabled(enabled[i]);
            }
        }
    }

    @Override
    public void disposeAllResources() {
        JsaListModel model = getListTableModel();
        if (model != null) {
            JsaGlobal.DEFAULT_DBSESSION.getPoolManager().removeListModel(model);
        }
        parent = null;
        super.disposeAllResources();
    }
}
