/* Stand-in for the pipeline data layer's list model: the business objects a qualifier selects, shown as table rows through an attribute map, with the stack of commands its in-place changes make; written from this program's callers. */
package com.solution42.jsa.modellayer;

import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaCommand;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.table.AbstractTableModel;

public class JsaListModel extends AbstractTableModel implements ListModel {
    private final List<JsaBusinessObject> elements = new ArrayList<>();
    private final Stack<JsaCommand> commandStack = new Stack<>();
    private final EventListenerList listDataListeners = new EventListenerList();
    private JsaQualifier qualifier;
    private JsaAttributeMap map;

    public JsaListModel() {
    }

    public JsaListModel(JsaQualifier qualifier) {
        this.qualifier = qualifier;
    }

    public JsaQualifier getQualifier() {
        return qualifier;
    }

    public void setQualifier(JsaQualifier qualifier) {
        this.qualifier = qualifier;
    }

    /** Class name of the listed objects. */
    public String getClassName() {
        return qualifier != null ? qualifier.getClassName() : map != null ? map.getClassName() : null;
    }

    public JsaAttributeMap getMap() {
        return map;
    }

    public void setMap(JsaAttributeMap map) {
        this.map = map;
        fireTableStructureChanged();
    }

    public int getSize() {
        return elements.size();
    }

    public Object getElementAt(int index) {
        return index >= 0 && index < elements.size() ? elements.get(index) : null;
    }

    public int getIndexOf(Object bo) {
        for (int i = 0; i < elements.size(); i++) {
            if (elements.get(i) == bo) {
                return i;
            }
        }
        return -1;
    }

    /** Replaces the rows, e.g. with a new query result. */
    public void setElements(List<JsaBusinessObject> list) {
        elements.clear();
        elements.addAll(list);
        fireChanged();
    }

    /** Shows a row without a command, e.g. an object already written. */
    public void showElement(JsaBusinessObject bo) {
        if (getIndexOf(bo) < 0) {
            elements.add(bo);
            fireChanged();
        }
    }

    /** Removes a row; a stored object gets a delete command, a new one loses its insert command. */
    public void removeElement(JsaBusinessObject bo) {
        int index = getIndexOf(bo);
        if (index < 0) {
            return;
        }
        elements.remove(index);
        JsaCommand pending = findCommand(bo);
        if (pending != null) {
            commandStack.remove(pending);
        }
        if (!bo.isNew()) {
            commandStack.push(new JsaCommand(bo, JsaCommand.DELETE));
        }
        fireChanged();
    }

    public void removeAllElements() {
        removeAllElements(true);
    }

    /** Empties the list without commands; notify false leaves the views uninformed. */
    public void removeAllElements(boolean notify) {
        elements.clear();
        if (notify) {
            fireChanged();
        }
    }

    public Stack getCommandStack() {
        return commandStack;
    }

    /** Forgets the pending commands, e.g. once they were written or are to be discarded. */
    public void commitStack() {
        commandStack.clear();
    }

    public void disposeAllResources() {
        elements.clear();
        commandStack.clear();
        for (ListDataListener l : listDataListeners.getListeners(ListDataListener.class)) {
            listDataListeners.remove(ListDataListener.class, l);
        }
    }

    @Override
    public int getRowCount() {
        return elements.size();
    }

    @Override
    public int getColumnCount() {
        return map == null ? 0 : map.size();
    }

    @Override
    public String getColumnName(int column) {
        return map.getRecord(column).getLabel();
    }

    @Override
    public Object getValueAt(int row, int column) {
        return elements.get(row).getAttributeValue(map.getRecord(column).getAttribute());
    }

    @Override
    public boolean isCellEditable(int row, int column) {
        return !JsaGlobal.DB_READ_ONLY && elements.get(row).hasAttributeSetter(map.getRecord(column).getAttribute());
    }

    /** Writes the cell into its object; a stored object gets an update command on the stack. */
    @Override
    public void setValueAt(Object value, int row, int column) {
        JsaBusinessObject bo = elements.get(row);
        bo.setAttributeValue(map.getRecord(column).getAttribute(), value);
        if (findCommand(bo) == null) {
            commandStack.push(new JsaCommand(bo, bo.isNew() ? JsaCommand.INSERT : JsaCommand.UPDATE));
        }
        fireTableRowsUpdated(row, row);
    }

    public void addListDataListener(ListDataListener l) {
        listDataListeners.add(ListDataListener.class, l);
    }

    public void removeListDataListener(ListDataListener l) {
        listDataListeners.remove(ListDataListener.class, l);
    }

    /** Tells the table and list views that the rows changed. */
    public void fireChanged() {
        fireTableDataChanged();
        ListDataEvent e = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, Math.max(0, elements.size() - 1));
        for (ListDataListener l : listDataListeners.getListeners(ListDataListener.class)) {
            l.contentsChanged(e);
        }
    }

    private JsaCommand findCommand(JsaBusinessObject bo) {
        for (JsaCommand c : commandStack) {
            if (c.getBO() == bo) {
                return c;
            }
        }
        return null;
    }
}
