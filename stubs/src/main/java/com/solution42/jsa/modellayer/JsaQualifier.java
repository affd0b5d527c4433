/* Stand-in for the pipeline data layer's qualifier: which rows of a business object class a list holds (all rows, or a select with bound values), written from this program's callers. */
package com.solution42.jsa.modellayer;

import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaPersistenceManager;

import java.util.List;

public class JsaQualifier {
    private final Class boClass;
    private final String sql;
    private final String condition;
    private final Object[] params;

    public JsaQualifier(Class boClass) {
        this(boClass, null);
    }

    /** sql: a full select of the class's columns (e.g. built on getSelectDescription), or null for all rows. */
    public JsaQualifier(Class boClass, String sql, Object... params) {
        this(boClass, sql, null, params);
    }

    private JsaQualifier(Class boClass, String sql, String condition, Object[] params) {
        this.boClass = boClass;
        this.sql = sql;
        this.condition = condition;
        this.params = params;
    }

    /** The rows of boClass matching an SQL condition with "?" marks for params. */
    public static JsaQualifier where(Class boClass, String condition, Object... params) {
        return new JsaQualifier(boClass, null, condition, params);
    }

    public Class getBOClass() {
        return boClass;
    }

    public String getClassName() {
        return boClass.getName();
    }

    List<JsaBusinessObject> fetch(JsaPersistenceManager pm) throws JsaDBException {
        if (sql != null) {
            return JsaPersistenceManager.readAll(pm.select(boClass, sql, params));
        }
        return pm.selectWhere(boClass, condition, params);
    }
}
