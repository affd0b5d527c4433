/* Stand-in for the pipeline configuration library's helpers: row counts, texts of section "int.smacc.db", list column maps and object creation; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;
import com.solution42.jsa.util.nls.JsaNLS;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.MissingResourceException;

public final class Tools {
    private Tools() {
    }

    /**
     * The number of rows of table matching where (a condition starting with "and", built by the
     * caller, or empty); 0 (reported) when the count fails.
     */
    public static int getCount(String table, String where) {
        try (Statement st = JsaGlobal.getDatabase(null).getConnection().createStatement();
             ResultSet rs = st.executeQuery("select count(*) from " + table + " where 1 = 1 " + where)) {
            rs.next();
            return rs.getInt(1);
        } catch (SQLException | JsaDBException e) {
            JsaExceptionHandler.processHeavyError(e);
            return 0;
        }
    }

    /** The text of key in section "int.smacc.db", or the key itself where there is none. */
    public static String text(String key) {
        try {
            return JsaNLS.getNLS("int.smacc.db", key);
        } catch (MissingResourceException e) {
            return key;
        }
    }

    /** The columns a list of boClass shows: its shown columns, titled by their texts, then its further list attributes. */
    public static JsaAttributeMap listMap(Class boClass) {
        IntBusinessObject template = (IntBusinessObject) newInstance(boClass);
        List<JsaAttributeMapRecord> shown = new ArrayList<>();
        for (JsaAttributeMapRecord column : template.columns()) {
            if (template.isShownColumn(column)) {
                shown.add(new JsaAttributeMapRecord(column.getAttribute(), column.getLabel(),
                        "name".equals(column.getColumn()) ? 250 : 100));
            }
        }
        shown.addAll(template.getListAttributes());
        return new JsaAttributeMap(boClass.getName(), shown.toArray(new JsaAttributeMapRecord[0]));
    }

    /** A new object of a class with a public no-argument constructor. */
    static <T> T newInstance(Class<T> c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + c.getName(), e);
        }
    }
}
