/* Stand-in for the pipeline configuration library's common business object base: tracked rows (entry/modification user and date), code and name, choice lists and rows of a table shared by several classes; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;
import com.solution42.jsa.util.nls.JsaNLS;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;

public abstract class IntBusinessObject extends JsaBusinessObject {
    /** Rows of other classes offered as choices (e.g. currencies of a network operator), by class. */
    private static final Map<Class<?>, List<JsaBusinessObject>> CHOICES = new HashMap<>();

    /** Forgets the cached choice lists; called (by reflection) for every module class when a toolbox window closes. */
    public static void clearListReferences() {
        CHOICES.clear();
    }

    private static final List<String> TRACKING = List.of("entryby", "entrydate", "modifby", "modifdate", "recver");

    /** A column map: the given columns followed, for a tracked table, by entryby, entrydate, modifby, modifdate, recver. */
    protected static JsaAttributeMap columns(Class<?> boClass, boolean tracked, JsaAttributeMapRecord... records) {
        List<JsaAttributeMapRecord> all = new ArrayList<>(Arrays.asList(records));
        if (tracked) {
            for (String column : TRACKING) {
                all.add(new JsaAttributeMapRecord(column, column.endsWith("by") ? String.class
                        : column.endsWith("date") ? Date.class : Integer.class));
            }
        }
        return new JsaAttributeMap(boClass.getName(), all.toArray(new JsaAttributeMapRecord[0]));
    }

    /** All rows of a class, read once until clearListReferences; empty (and reported) when the read fails. */
    protected static List<JsaBusinessObject> choicesOf(Class<?> boClass) {
        List<JsaBusinessObject> rows = CHOICES.get(boClass);
        if (rows == null) {
            try {
                rows = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().selectWhere(boClass, null);
                CHOICES.put(boClass, rows);
            } catch (JsaDBException e) {
                JsaExceptionHandler.processHeavyError(e);
                return new ArrayList<>();
            }
        }
        return rows;
    }

    /** The codes a one-letter (enumerated) column may take, as a combo box model. */
    protected static ComboBoxModel codes(String... values) {
        return new DefaultComboBoxModel(values);
    }

    /**
     * For a class whose rows share the table with other classes: the condition selecting its
     * rows (upper-case SQL such as "MODEL_TYPE = 'C'"), else null.
     */
    protected String getRowFilter() {
        return null;
    }

    /** Lists select only this class's rows; the filtered rows keep the table's name as alias. */
    @Override
    public String getSelectDescription() {
        return restrict(super.getSelectDescription());
    }

    @Override
    public String getSelectSelfDescription() {
        return restrict(super.getSelectSelfDescription());
    }

    /*
     * Callers splice their own condition at the first lower-case "where", so the filter sits in
     * an upper-case sub-select in the from clause, where it stays.
     */
    private String restrict(String sql) {
        String filter = getRowFilter();
        String table = getTablename();
        return filter == null ? sql
                : sql.replace(" from " + table + " ", " from (SELECT * FROM " + table + " WHERE " + filter + ") " + table + " ");
    }

    /**
     * Whether editors and lists show a column: not the generated key, the bookkeeping columns or
     * what the object sets itself (its row filter column); subclasses hide their link columns.
     */
    public boolean isShownColumn(JsaAttributeMapRecord column) {
        return !(column.isKey() && column.getSequence() != null) && !TRACKING.contains(column.getColumn())
                && getValue(column.getColumn()) == null;
    }

    /** Attributes that lists show after the shown columns, though they are no columns; none here. */
    public List<JsaAttributeMapRecord> getListAttributes() {
        return new ArrayList<>();
    }

    public String getCodeColumn() {
        return (String) getValue("code");
    }

    public void setCodeColumn(String code) {
        setValue("code", code);
    }

    public String getNameColumn() {
        return (String) getValue("name");
    }

    public void setNameColumn(String name) {
        setValue("name", name);
    }

    /** Who created and last changed the row, and when; the "no history" text for a row not yet stored. */
    public String getHistoryString() {
        if (isNew()) {
            return JsaNLS.getNLS("trackableBO", "NO_HISTORY");
        }
        SimpleDateFormat format = new SimpleDateFormat(JsaGlobal.DEFAULT_DATEFORMAT + " " + JsaGlobal.DEFAULT_TIMEFORMAT);
        Date entry = (Date) getValue("entrydate");
        Date modif = (Date) getValue("modifdate");
        return MessageFormat.format(JsaNLS.getNLS("trackableBO", "HISTORY"), text(getValue("entryby")),
                entry == null ? "" : format.format(entry), text(getValue("modifby")), modif == null ? "" : format.format(modif));
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }
}
