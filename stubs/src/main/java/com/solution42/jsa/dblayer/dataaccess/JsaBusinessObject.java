/* Stand-in for the pipeline data layer's business object: one row of a table, its column values kept by column name, described by the subclass's table name and column map; written from this program's callers. */
package com.solution42.jsa.dblayer.dataaccess;

import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;
import com.solution42.jsa.modellayer.JsaRelation;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A subclass names its table (lower case) and its columns (JsaAttributeMapRecord with column
 * name, type and key flag) and offers typed accessors over getValue/setValue, e.g.
 * getCodeColumn() returning (String) getValue("code"). Generic code reaches attributes by
 * property name through getAttributeValue/setAttributeValue.
 */
public abstract class JsaBusinessObject {
    private final Map<String, Object> values = new HashMap<>();
    private boolean isNew = true;

    public abstract String getTablename();

    public abstract JsaAttributeMap getColumnMap();

    /** Relations whose source objects this object references (source attribute to own attribute). */
    protected JsaRelation[] getReferenceRelations() {
        return new JsaRelation[0];
    }

    public Object getValue(String column) {
        return values.get(column.toLowerCase());
    }

    public void setValue(String column, Object value) {
        JsaAttributeMapRecord r = getColumnMap().getColumnRecord(column);
        if (r == null) {
            throw new IllegalArgumentException(getTablename() + " has no column " + column);
        }
        values.put(r.getColumn(), convert(value, r.getType()));
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    /** Reads a property through its getter, or a column attribute ("codeColumn") directly. */
    public Object getAttributeValue(String attribute) {
        Method getter = findMethod("get" + capitalize(attribute), 0);
        if (getter == null) {
            getter = findMethod("is" + capitalize(attribute), 0);
        }
        if (getter != null) {
            return invoke(getter);
        }
        JsaAttributeMapRecord r = columnOfAttribute(attribute);
        if (r == null) {
            throw new IllegalArgumentException(getClass().getName() + " has no attribute " + attribute);
        }
        return getValue(r.getColumn());
    }

    /** Writes a property through its setter, or a column attribute directly. */
    public void setAttributeValue(String attribute, Object value) {
        Method setter = findMethod("set" + capitalize(attribute), 1);
        if (setter != null) {
            invoke(setter, convert(value, setter.getParameterTypes()[0]));
            return;
        }
        JsaAttributeMapRecord r = columnOfAttribute(attribute);
        if (r == null) {
            throw new IllegalArgumentException(getClass().getName() + " has no writable attribute " + attribute);
        }
        setValue(r.getColumn(), value);
    }

    public boolean hasAttributeSetter(String attribute) {
        return findMethod("set" + capitalize(attribute), 1) != null || columnOfAttribute(attribute) != null;
    }

    /**
     * "select t.a, t.b from t where t.k = :k into :a, :b": the select of one row by its key. Callers
     * replace the part from "where" up to "into"; JsaPersistenceManager.select maps the selected
     * columns in order to the columns named after "into".
     */
    public String getSelectSelfDescription() {
        StringBuilder sb = new StringBuilder(selectList()).append(" where ");
        List<JsaAttributeMapRecord> keys = getColumnMap().getKeyRecords();
        for (int i = 0; i < keys.size(); i++) {
            sb.append(i > 0 ? " and " : "").append(getTablename()).append('.').append(keys.get(i).getColumn())
                    .append(" = :").append(keys.get(i).getColumn());
        }
        if (keys.isEmpty()) {
            sb.append("1 = 1");
        }
        sb.append(" into ");
        JsaAttributeMapRecord[] records = getColumnMap().getRecords();
        boolean first = true;
        for (JsaAttributeMapRecord r : records) {
            if (r.getColumn() != null) {
                sb.append(first ? ":" : ", :").append(r.getColumn());
                first = false;
            }
        }
        return sb.toString();
    }

    /** "select t.a, t.b from t where 1 = 1 order by t.code": the select of all rows, for lists. */
    public String getSelectDescription() {
        return selectList() + " where 1 = 1 order by " + orderColumns();
    }

    /**
     * The key as a where clause with literal values, e.g. "ifw_rateplan.rateplan = 5 and
     * ifw_x.code = ^A^"; strings in ^ quotes, dates as to_date(^yyyy.mm.dd hh24:mi:ss^ text).
     * Change set audit, lock and reference rows store it as the record id.
     */
    public String getUniqueWhere() {
        StringBuilder sb = new StringBuilder();
        List<JsaAttributeMapRecord> keys = getColumnMap().getKeyRecords();
        for (JsaAttributeMapRecord r : keys) {
            if (sb.length() > 0) {
                sb.append(" and ");
            }
            sb.append(getTablename()).append('.').append(r.getColumn()).append(" = ").append(literal(getValue(r.getColumn())));
        }
        return sb.toString();
    }

    /**
     * The objects this object references through its reference relations, read from the
     * database; a failed read is reported and leaves out that relation's objects.
     */
    public ArrayList getReferenceList() {
        ArrayList list = new ArrayList();
        for (JsaRelation relation : getReferenceRelations()) {
            try {
                list.addAll(relation.findSources(this));
            } catch (JsaDBException e) {
                com.solution42.jsa.exceptions.JsaExceptionHandler.processHeavyError(e);
            }
        }
        return list;
    }

    public void copyValuesTo(JsaBusinessObject other) {
        other.values.clear();
        other.values.putAll(values);
        other.isNew = isNew;
    }

    /** Hook for objects whose import also changes data on the realtime server; plain rows have none. */
    public void updatePortalData(String action, String origin) {
    }

    public void writeObject(DataOutputStream out) throws IOException {
        List<JsaAttributeMapRecord> columns = columns();
        out.writeInt(columns.size());
        for (JsaAttributeMapRecord r : columns) {
            out.writeUTF(r.getColumn());
            writeValue(out, getValue(r.getColumn()));
        }
    }

    public void readObject(DataInputStream in) throws IOException {
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            String column = in.readUTF();
            Object value = readValue(in);
            if (getColumnMap().getColumnRecord(column) == null) {
                throw new IOException(getTablename() + " has no column " + column);
            }
            setValue(column, value);
        }
    }

    public List<JsaAttributeMapRecord> columns() {
        List<JsaAttributeMapRecord> list = new ArrayList<>();
        for (JsaAttributeMapRecord r : getColumnMap().getRecords()) {
            if (r.getColumn() != null) {
                list.add(r);
            }
        }
        return list;
    }

    /** Table and key values; equal for two objects of the same row. */
    public String getKeyString() {
        StringBuilder sb = new StringBuilder(getTablename());
        for (JsaAttributeMapRecord r : getColumnMap().getKeyRecords()) {
            sb.append('|').append(getValue(r.getColumn()));
        }
        return sb.toString();
    }

    public boolean hasKey() {
        for (JsaAttributeMapRecord r : getColumnMap().getKeyRecords()) {
            if (getValue(r.getColumn()) == null) {
                return false;
            }
        }
        return !getColumnMap().getKeyRecords().isEmpty();
    }

    @Override
    public String toString() {
        for (String column : new String[] {"code", "name"}) {
            if (getColumnMap().getColumnRecord(column) != null && getValue(column) != null) {
                return String.valueOf(getValue(column));
            }
        }
        return getUniqueWhere();
    }

    /** Brings a value to a column or property type (numbers, numeric text, dates as Timestamp). */
    public static Object convert(Object value, Class<?> type) {
        if (value == null || type == null) {
            return value;
        }
        if (type == Date.class || type == Timestamp.class) {
            if (value instanceof Timestamp) return value;
            return value instanceof Date ? new Timestamp(((Date) value).getTime()) : Timestamp.valueOf(value.toString());
        }
        if (type.isInstance(value)) {
            return value;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (value instanceof Boolean && Number.class.isAssignableFrom(type)) {
            value = ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof Number || value instanceof String) {
            String s = value.toString().trim();
            Number n = value instanceof Number ? (Number) value : null;
            if (type == Integer.class || type == int.class) return n != null ? n.intValue() : Integer.valueOf(s);
            if (type == Long.class || type == long.class) return n != null ? n.longValue() : Long.valueOf(s);
            if (type == Double.class || type == double.class) return n != null ? n.doubleValue() : Double.valueOf(s);
            if (type == BigDecimal.class) return new BigDecimal(s);
            if (type == Boolean.class || type == boolean.class) return n != null ? n.intValue() != 0 : Boolean.valueOf(s);
        }
        return value;
    }

    private String selectList() {
        StringBuilder sb = new StringBuilder("select ");
        boolean first = true;
        for (JsaAttributeMapRecord r : columns()) {
            sb.append(first ? "" : ", ").append(getTablename()).append('.').append(r.getColumn());
            first = false;
        }
        return sb.append(" from ").append(getTablename()).toString();
    }

    private String orderColumns() {
        if (getColumnMap().getColumnRecord("code") != null) {
            return getTablename() + ".code";
        }
        StringBuilder sb = new StringBuilder();
        for (JsaAttributeMapRecord r : getColumnMap().getKeyRecords()) {
            sb.append(sb.length() > 0 ? ", " : "").append(getTablename()).append('.').append(r.getColumn());
        }
        return sb.length() > 0 ? sb.toString() : "1";
    }

    private static String literal(Object value) {
        if (value == null) {
            return "null";
        }
        if (value instanceof Date) {
            return "to_date(^" + new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format((Date) value)
                    + "^,^yyyy.mm.dd hh24:mi:ss^)";
        }
        if (value instanceof String) {
            return "^" + value + "^";
        }
        return value.toString();
    }

    private JsaAttributeMapRecord columnOfAttribute(String attribute) {
        if (attribute.endsWith("Column")) {
            return getColumnMap().getColumnRecord(attribute.substring(0, attribute.length() - "Column".length()));
        }
        return null;
    }

    private Method findMethod(String name, int params) {
        for (Method m : getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == params) {
                return m;
            }
        }
        return null;
    }

    private Object invoke(Method m, Object... args) {
        try {
            return m.invoke(this, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            Throwable t = e.getCause();
            throw t instanceof RuntimeException ? (RuntimeException) t : new IllegalStateException(t);
        }
    }

    private static String capitalize(String s) {
        return s.isEmpty() ? s : Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    private static void writeValue(DataOutputStream out, Object v) throws IOException {
        if (v == null) {
            out.writeByte(0);
        } else if (v instanceof String) {
            out.writeByte(1);
            byte[] b = ((String) v).getBytes(StandardCharsets.UTF_8);
            out.writeInt(b.length);
            out.write(b);
        } else if (v instanceof Integer) {
            out.writeByte(2);
            out.writeInt((Integer) v);
        } else if (v instanceof Long) {
            out.writeByte(3);
            out.writeLong((Long) v);
        } else if (v instanceof Double) {
            out.writeByte(4);
            out.writeDouble((Double) v);
        } else if (v instanceof BigDecimal) {
            out.writeByte(5);
            out.writeUTF(v.toString());
        } else if (v instanceof Date) {
            out.writeByte(6);
            out.writeLong(((Date) v).getTime());
        } else if (v instanceof byte[]) {
            out.writeByte(7);
            out.writeInt(((byte[]) v).length);
            out.write((byte[]) v);
        } else if (v instanceof Boolean) {
            out.writeByte(8);
            out.writeBoolean((Boolean) v);
        } else {
            throw new IOException("Cannot write value of " + v.getClass().getName());
        }
    }

    private static Object readValue(DataInputStream in) throws IOException {
        switch (in.readByte()) {
            case 0: return null;
            case 1: {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return new String(b, StandardCharsets.UTF_8);
            }
            case 2: return in.readInt();
            case 3: return in.readLong();
            case 4: return in.readDouble();
            case 5: return new BigDecimal(in.readUTF());
            case 6: return new Timestamp(in.readLong());
            case 7: {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return b;
            }
            case 8: return in.readBoolean();
            default: throw new IOException("Unknown value tag in business object data");
        }
    }
}
