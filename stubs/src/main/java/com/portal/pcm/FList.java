/* Stand-in for the realtime server's client library: a field list, the ordered fields of one object or request, written from this program's callers. */
package com.portal.pcm;

import java.math.BigDecimal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Text form (toString / createFromString), one field per line:
 *   LEVEL  PIN_FLD_NAME  TYPE  [ELEMID]  VALUE
 * LEVEL is the nesting depth (0 at the top), TYPE one of INT ENUM STR POID TSTAMP DECIMAL ARRAY SUBSTRUCT.
 * STR values are quoted with backslash escapes, POID values read "0.0.0.1 /type id rev", TSTAMP values
 * "(milliseconds) readable date", absent values NULL. Each array element is its own ARRAY line with its
 * element id ([*] for -1, any element), followed by its fields at LEVEL + 1 (a null element reads
 * "NULL", an array without elements "[] empty", an array field without value "[] NULL"); a SUBSTRUCT
 * line is followed by its fields at LEVEL + 1. Text after the element id of ARRAY and SUBSTRUCT lines
 * other than NULL is ignored. Blank lines and lines starting with # are skipped.
 */
public class FList {
    private final LinkedHashMap<Field, Object> fields = new LinkedHashMap<>();

    public FList() {
    }

    // setters: a field set without a value is present with a null value

    public void set(Field field) {
        fields.put(field, null);
    }

    public void set(IntField field, Integer value) {
        fields.put(field, value);
    }

    public void set(StrField field, String value) {
        fields.put(field, value);
    }

    public void set(PoidField field, Poid value) {
        fields.put(field, value);
    }

    public void set(TStampField field, Date value) {
        fields.put(field, value);
    }

    public void set(DecimalField field, BigDecimal value) {
        fields.put(field, value);
    }

    public void set(ArrayField field, SparseArray value) {
        fields.put(field, value);
    }

    public void set(SubStructField field, FList value) {
        fields.put(field, value);
    }

    /** Sets a value of the field's own type (Integer, String, Poid, Date, BigDecimal, SparseArray or FList). */
    public void setValue(Field field, Object value) {
        if (value != null && !valueClass(field).isInstance(value))
            throw new IllegalArgumentException(field + " takes " + valueClass(field).getSimpleName()
                    + ", not " + value.getClass().getSimpleName());
        fields.put(field, value);
    }

    static Class<?> valueClass(Field field) {
        switch (field.getTypeID()) {
            case Field.INT: case Field.ENUM: return Integer.class;
            case Field.STR: return String.class;
            case Field.POID: return Poid.class;
            case Field.TSTAMP: return Date.class;
            case Field.DECIMAL: return BigDecimal.class;
            case Field.ARRAY: return SparseArray.class;
            default: return FList.class;
        }
    }

    // getters: null when the field is absent or set without a value

    public Object get(Field field) throws EBufException {
        return fields.get(field);
    }

    public Integer get(IntField field) throws EBufException {
        return (Integer) fields.get(field);
    }

    public String get(StrField field) throws EBufException {
        return (String) fields.get(field);
    }

    public Poid get(PoidField field) throws EBufException {
        return (Poid) fields.get(field);
    }

    public SparseArray get(ArrayField field) throws EBufException {
        return (SparseArray) fields.get(field);
    }

    public FList get(SubStructField field) throws EBufException {
        return (FList) fields.get(field);
    }

    public boolean hasField(Field field) {
        return fields.containsKey(field);
    }

    public void remove(Field field) {
        fields.remove(field);
    }

    /** Sets a copy of every field of other into this FList (a field present in both takes other's value). */
    public void append(FList other) {
        if (other != null)
            for (Map.Entry<Field, Object> e : other.fields.entrySet())
                fields.put(e.getKey(), copyValue(e.getValue()));
    }

    public void removeAllFields() {
        fields.clear();
    }

    public int size() {
        return fields.size();
    }

    public boolean isEmpty() {
        return fields.isEmpty();
    }

    /** The fields present, in the order they were first set. */
    public List<Field> getFields() {
        return new ArrayList<>(fields.keySet());
    }

    // array elements

    public void setElement(ArrayField field, int elemId, FList element) {
        SparseArray arr = (SparseArray) fields.get(field);
        if (arr == null) {
            arr = new SparseArray();
            fields.put(field, arr);
        }
        arr.add(elemId, element);
    }

    /** Adds an element without fields. */
    public void setElement(ArrayField field, int elemId) {
        setElement(field, elemId, new FList());
    }

    /** The element of that id, or null when the array or the element is absent. */
    public FList getElement(ArrayField field, int elemId) throws EBufException {
        SparseArray arr = (SparseArray) fields.get(field);
        return arr == null ? null : arr.elementAt(elemId);
    }

    // copies

    /** A deep copy: arrays, substructs and dates are copied too. */
    public FList copy() {
        FList c = new FList();
        for (Map.Entry<Field, Object> e : fields.entrySet())
            c.fields.put(e.getKey(), copyValue(e.getValue()));
        return c;
    }

    static Object copyValue(Object v) {
        if (v instanceof FList)
            return ((FList) v).copy();
        if (v instanceof SparseArray)
            return ((SparseArray) v).copy();
        if (v instanceof Date)
            return new Date(((Date) v).getTime());
        return v;
    }

    // text form

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        write(sb, 0);
        return sb.toString();
    }

    private void write(StringBuilder sb, int level) {
        for (Map.Entry<Field, Object> e : fields.entrySet()) {
            Field f = e.getKey();
            Object v = e.getValue();
            if (v instanceof SparseArray && !((SparseArray) v).isEmpty()) {
                for (Map.Entry<Integer, FList> el : ((SparseArray) v).entries()) {
                    line(sb, level, f, el.getKey() == -1 ? "[*]" : "[" + el.getKey() + "]");
                    if (el.getValue() == null) {
                        sb.append("NULL\n");
                    } else {
                        sb.append("allocated ").append(el.getValue().size()).append(", used ")
                                .append(el.getValue().size()).append('\n');
                        el.getValue().write(sb, level + 1);
                    }
                }
            } else if (v instanceof SparseArray) {
                line(sb, level, f, "[]");
                sb.append("empty\n");
            } else if (v instanceof FList) {
                line(sb, level, f, "[0]");
                sb.append("allocated ").append(((FList) v).size()).append(", used ")
                        .append(((FList) v).size()).append('\n');
                ((FList) v).write(sb, level + 1);
            } else {
                line(sb, level, f, f.getTypeID() == Field.ARRAY ? "[]" : "[0]");
                sb.append(f.getTypeID() == Field.ARRAY || f.getTypeID() == Field.SUBSTRUCT ? "NULL" : f.formatValue(v))
                        .append('\n');
            }
        }
    }

    private static void line(StringBuilder sb, int level, Field f, String elem) {
        sb.append(level);
        for (int i = 0; i <= level; i++)
            sb.append('\t');
        sb.append(f.getNameString()).append(' ').append(f.getTypeName()).append(' ').append(elem).append(' ');
    }

    /**
     * Reads the text form written by toString. A PIN_FLD_ name without a Fld class is defined as a
     * field of the type the line gives.
     */
    public static FList createFromString(String text) throws EBufException {
        return createFromString(text, -1);
    }

    /** As createFromString(text), with every poid placed in database db (when db is not -1). */
    public static FList createFromString(String text, long db) throws EBufException {
        FList top = new FList();
        Deque<FList> stack = new ArrayDeque<>();
        stack.push(top);
        int lineNo = 0;
        for (String raw : text.split("\r?\n")) {
            lineNo++;
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            try {
                String[] t = line.split("\\s+", 5);
                int level = Integer.parseInt(t[0]);
                int typeId = Field.typeIdOf(t[2]);
                Field f = Field.define(t[1], typeId);
                String elem = t[3];
                String rest = t.length > 4 ? t[4].trim() : "";
                if (!elem.startsWith("[") || !elem.endsWith("]"))
                    throw new IllegalArgumentException("element id " + elem);
                while (stack.size() > level + 1)
                    stack.pop();
                if (stack.size() != level + 1)
                    throw new IllegalArgumentException("level " + level + " has no parent");
                FList parent = stack.peek();
                if (typeId == Field.ARRAY) {
                    if (elem.equals("[]")) {
                        parent.fields.put(f, rest.startsWith("NULL") ? null : new SparseArray());
                        continue;
                    }
                    FList el = rest.startsWith("NULL") ? null : new FList();
                    String id = elem.substring(1, elem.length() - 1).trim();
                    parent.setElement((ArrayField) f, id.equals("*") ? -1 : Integer.parseInt(id), el);
                    if (el != null)
                        stack.push(el);
                } else if (typeId == Field.SUBSTRUCT) {
                    FList sub = rest.startsWith("NULL") ? null : new FList();
                    parent.fields.put(f, sub);
                    if (sub != null)
                        stack.push(sub);
                } else {
                    Object v = f.parseValue(rest);
                    if (v instanceof Poid && db != -1)
                        v = new Poid(db, ((Poid) v).getId(), ((Poid) v).getType(), ((Poid) v).getRev());
                    parent.fields.put(f, v);
                }
            } catch (RuntimeException e) {
                throw new EBufException(EBufException.ERR_BAD_ARG, "FList text, line " + lineNo + ": " + e.getMessage()
                        + ": " + raw);
            }
        }
        return top;
    }
}
