/* Stand-in for the pipeline data layer's persistence manager: selects, inserts, updates and deletes business objects over JDBC with bound values, keys from sequences and change set auditing; written from this program's callers. */
package com.solution42.jsa.dblayer.dataaccess;

import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.changeset.CSUtil;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.storage.JsaDatabase;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JsaPersistenceManager {
    private static final Pattern INTO = Pattern.compile("\\binto\\s+:", Pattern.CASE_INSENSITIVE);

    public interface Work {
        void run() throws JsaDBException;
    }

    /**
     * Runs a select and returns its rows as objects of boClass. A trailing "into :a, :b" (as in
     * getSelectSelfDescription) names the column of each selected value; without it the selected
     * columns are matched by name. "?" marks take params in order.
     */
    public JsaResult select(Class boClass, String sql, Object... params) throws JsaDBException {
        List<String> columns = null;
        Matcher m = INTO.matcher(sql);
        int into = -1;
        while (m.find()) {
            into = m.start();
        }
        if (into >= 0) {
            columns = new ArrayList<>();
            for (String c : sql.substring(into + 4).split(",")) {
                columns.add(c.trim().replace(":", "").toLowerCase());
            }
            sql = sql.substring(0, into);
        }
        try {
            PreparedStatement ps = connection(null).prepareStatement(sql);
            bind(ps, params);
            ResultSet rs = ps.executeQuery();
            if (columns == null) {
                columns = new ArrayList<>();
                ResultSetMetaData md = rs.getMetaData();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    columns.add(md.getColumnLabel(i).toLowerCase());
                }
            }
            return new JsaResult(boClass, ps, rs, columns);
        } catch (SQLException e) {
            throw new JsaDBException("Select failed: " + sql, e);
        }
    }

    /** The rows of boClass matching condition (an SQL condition with "?" marks), in list order. */
    public List<JsaBusinessObject> selectWhere(Class boClass, String condition, Object... params) throws JsaDBException {
        JsaBusinessObject template = newInstance(boClass);
        String sql = template.getSelectDescription();
        if (condition != null && !condition.isBlank()) {
            sql = sql.replace(" where 1 = 1 order by ", " where (" + condition + ") order by ");
        }
        return readAll(select(boClass, sql, params));
    }

    public static List<JsaBusinessObject> readAll(JsaResult result) throws JsaDBException {
        List<JsaBusinessObject> list = new ArrayList<>();
        while (result.hasNext()) {
            list.add(result.getObject());
        }
        return list;
    }

    /** A fresh copy of the object's row, read by its key. */
    public JsaBusinessObject reloadBO(JsaBusinessObject bo) throws JsaDBException {
        JsaBusinessObject row = find(bo);
        if (row == null) {
            throw new JsaDBException("Row " + bo.getUniqueWhere() + " no longer exists");
        }
        return row;
    }

    /** The object's row read by its key, or null. */
    public JsaBusinessObject find(JsaBusinessObject bo) throws JsaDBException {
        List<Object> keys = new ArrayList<>();
        List<JsaBusinessObject> rows = selectWhere(bo.getClass(), keyCondition(bo, keys), keys.toArray());
        return rows.isEmpty() ? null : rows.get(0);
    }

    public void insert(JsaBusinessObject bo) throws JsaDBException {
        insert(bo, null, false);
    }

    /**
     * Inserts the object's row. Key columns with a sequence get the next sequence value when
     * empty, or always when useGivenKeys is false.
     */
    public void insert(JsaBusinessObject bo, String alias, boolean useGivenKeys) throws JsaDBException {
        JsaDatabase db = JsaGlobal.getDatabase(alias);
        inTransaction(db, () -> {
            for (JsaAttributeMapRecord r : bo.getColumnMap().getKeyRecords()) {
                if (r.getSequence() != null && (!useGivenKeys || bo.getValue(r.getColumn()) == null)) {
                    bo.setValue(r.getColumn(), freeKey(db, bo, r));
                }
            }
            stamp(bo, db, true);
            StringBuilder cols = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            List<Object> values = new ArrayList<>();
            for (JsaAttributeMapRecord r : bo.columns()) {
                cols.append(cols.length() > 0 ? ", " : "").append(r.getColumn());
                marks.append(marks.length() > 0 ? ", ?" : "?");
                values.add(bo.getValue(r.getColumn()));
            }
            execute(db, "insert into " + bo.getTablename() + " (" + cols + ") values (" + marks + ")", values, bo);
            bo.setNew(false);
            CSUtil.recordChange(bo, "A", null);
        });
    }

    public void update(JsaBusinessObject bo) throws JsaDBException {
        update(bo, null);
    }

    public void update(JsaBusinessObject bo, String alias) throws JsaDBException {
        JsaDatabase db = JsaGlobal.getDatabase(alias);
        inTransaction(db, () -> {
            JsaBusinessObject old = CSUtil.isRecording(bo) ? find(bo) : null;
            stamp(bo, db, false);
            StringBuilder set = new StringBuilder();
            List<Object> values = new ArrayList<>();
            for (JsaAttributeMapRecord r : bo.columns()) {
                if (!r.isKey()) {
                    set.append(set.length() > 0 ? ", " : "").append(r.getColumn()).append(" = ?");
                    values.add(bo.getValue(r.getColumn()));
                }
            }
            String where = keyCondition(bo, values);
            if (set.length() > 0) {
                execute(db, "update " + bo.getTablename() + " set " + set + " where " + where, values, bo);
            }
            CSUtil.recordChange(bo, "C", old);
        });
    }

    public void delete(JsaBusinessObject bo) throws JsaDBException {
        delete(bo, null);
    }

    public void delete(JsaBusinessObject bo, String alias) throws JsaDBException {
        JsaDatabase db = JsaGlobal.getDatabase(alias);
        inTransaction(db, () -> {
            JsaBusinessObject old = CSUtil.isRecording(bo) ? find(bo) : null;
            List<Object> values = new ArrayList<>();
            String where = keyCondition(bo, values);
            execute(db, "delete from " + bo.getTablename() + " where " + where, values, bo);
            CSUtil.recordChange(bo, "D", old);
        });
    }

    /** Runs one command after copying the values its relations link in. */
    public void execute(JsaCommand command) throws JsaDBException {
        for (JsaDBRelation relation : command.getDBRelations()) {
            relation.apply();
        }
        switch (command.getCommand()) {
            case JsaCommand.INSERT: insert(command.getBO()); break;
            case JsaCommand.UPDATE: update(command.getBO()); break;
            default: delete(command.getBO()); break;
        }
    }

    /** Runs work as one transaction unless the database is already inside one. */
    public static void inTransaction(JsaDatabase db, Work work) throws JsaDBException {
        if (!db.getAutoCommit()) {
            work.run();
            return;
        }
        db.setAutoCommit(false);
        try {
            work.run();
            db.commitTransaction();
        } catch (JsaDBException | RuntimeException e) {
            db.rollbackTransaction();
            throw e;
        } finally {
            db.setAutoCommit(true);
        }
    }

    static void readColumn(JsaBusinessObject bo, String column, ResultSet rs, int index) throws SQLException {
        JsaAttributeMapRecord r = bo.getColumnMap().getColumnRecord(column);
        if (r == null) {
            return;
        }
        Class<?> type = r.getType();
        Object value;
        if (type == Integer.class) {
            value = rs.getInt(index);
        } else if (type == Long.class) {
            value = rs.getLong(index);
        } else if (type == Double.class) {
            value = rs.getDouble(index);
        } else if (type == BigDecimal.class) {
            value = rs.getBigDecimal(index);
        } else if (type == String.class) {
            value = rs.getString(index);
        } else if (type == Date.class || type == Timestamp.class) {
            value = rs.getTimestamp(index);
        } else if (type == byte[].class) {
            value = rs.getBytes(index);
        } else if (type == Boolean.class) {
            value = rs.getBoolean(index);
        } else {
            value = rs.getObject(index);
        }
        bo.setValue(r.getColumn(), rs.wasNull() ? null : value);
    }

    /** The next value of the key's sequence not already taken (rows imported with their keys). */
    private static long freeKey(JsaDatabase db, JsaBusinessObject bo, JsaAttributeMapRecord key) throws JsaDBException {
        String sql = "select count(*) from " + bo.getTablename() + " where " + key.getColumn() + " = ?";
        try (PreparedStatement ps = db.getConnection().prepareStatement(sql)) {
            while (true) {
                long value = db.nextSequenceValue(key.getSequence());
                ps.setLong(1, value);
                try (ResultSet rs = ps.executeQuery()) {
                    rs.next();
                    if (rs.getLong(1) == 0) {
                        return value;
                    }
                }
            }
        } catch (SQLException e) {
            throw new JsaDBException("Cannot check the keys of " + bo.getTablename(), e);
        }
    }

    private static JsaBusinessObject newInstance(Class<?> boClass) throws JsaDBException {
        try {
            return (JsaBusinessObject) boClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JsaDBException("Cannot create " + boClass.getName() + ": " + e);
        }
    }

    private static String keyCondition(JsaBusinessObject bo, List<Object> values) throws JsaDBException {
        List<JsaAttributeMapRecord> keys = bo.getColumnMap().getKeyRecords();
        if (keys.isEmpty()) {
            throw new JsaDBException(bo.getTablename() + " has no key columns");
        }
        StringBuilder sb = new StringBuilder();
        for (JsaAttributeMapRecord r : keys) {
            Object v = bo.getValue(r.getColumn());
            if (v == null) {
                throw new JsaDBException("Key " + bo.getTablename() + "." + r.getColumn() + " is empty");
            }
            sb.append(sb.length() > 0 ? " and " : "").append(bo.getTablename()).append('.').append(r.getColumn()).append(" = ?");
            values.add(v);
        }
        return sb.toString();
    }

    /** Fills the bookkeeping columns a table may have: entry/modification user and date, record version. */
    private static void stamp(JsaBusinessObject bo, JsaDatabase db, boolean insert) {
        Timestamp now = new Timestamp(System.currentTimeMillis());
        String user = db.getLogin();
        if (insert) {
            setIfColumn(bo, "entryby", user, true);
            setIfColumn(bo, "entrydate", now, true);
            setIfColumn(bo, "recver", 0, true);
        } else if (!CSUtil.isIgnorePostRecVersionUpdate() && bo.getColumnMap().getColumnRecord("recver") != null) {
            Object v = bo.getValue("recver");
            bo.setValue("recver", v == null ? 0 : ((Number) v).intValue() + 1);
        }
        setIfColumn(bo, "modifby", user, false);
        setIfColumn(bo, "modifdate", now, false);
    }

    private static void setIfColumn(JsaBusinessObject bo, String column, Object value, boolean onlyEmpty) {
        JsaAttributeMapRecord r = bo.getColumnMap().getColumnRecord(column);
        if (r == null || onlyEmpty && bo.getValue(column) != null) {
            return;
        }
        Class<?> t = r.getType();
        boolean fits = value instanceof String ? t == String.class
                : value instanceof Date ? t == Date.class || t == Timestamp.class
                : t != null && Number.class.isAssignableFrom(t);
        if (fits) {
            bo.setValue(column, value);
        }
    }

    private static Connection connection(String alias) throws JsaDBException {
        return JsaGlobal.getDatabase(alias).getConnection();
    }

    private static void execute(JsaDatabase db, String sql, List<Object> values, JsaBusinessObject bo) throws JsaDBException {
        try (PreparedStatement ps = db.getConnection().prepareStatement(sql)) {
            bind(ps, values.toArray());
            if (ps.executeUpdate() == 0) {
                throw new JsaDBException("No row " + bo.getUniqueWhere() + " in " + bo.getTablename(),
                        "The row was removed", "Reload the data", 0, null, null);
            }
        } catch (SQLException e) {
            throw new JsaDBException("Writing " + bo.getTablename() + " failed", e);
        }
    }

    static void bind(PreparedStatement ps, Object[] params) throws SQLException {
        for (int i = 0; params != null && i < params.length; i++) {
            Object v = params[i];
            if (v instanceof Date && !(v instanceof Timestamp)) {
                v = new Timestamp(((Date) v).getTime());
            }
            ps.setObject(i + 1, v);
        }
    }
}
