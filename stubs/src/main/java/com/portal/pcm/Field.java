/* Stand-in for the realtime server's client library: a named, typed FList field, written from this program's callers. */
package com.portal.pcm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Field {
    public static final int INT = 1, ENUM = 3, STR = 5, POID = 7, TSTAMP = 8, ARRAY = 9, SUBSTRUCT = 10, DECIMAL = 14;
    private static final Map<String, Integer> TYPE_IDS = Map.of("INT", INT, "ENUM", ENUM, "STR", STR, "POID", POID,
            "TSTAMP", TSTAMP, "ARRAY", ARRAY, "SUBSTRUCT", SUBSTRUCT, "DECIMAL", DECIMAL);
    private static final Map<String, Field> BY_NAME = new ConcurrentHashMap<>();
    private static final Map<Integer, Field> BY_ID = new ConcurrentHashMap<>();
    private static int nextNum = 10000;

    private final int num;
    private final String name;

    protected Field(int num, String name) {
        this.num = num;
        this.name = name;
        BY_NAME.putIfAbsent(name, this);
        BY_ID.putIfAbsent(getFieldId(), this);
    }

    public abstract int getTypeID();

    /** Type name as written in the FList text form. */
    public String getTypeName() {
        return TYPE_IDS.entrySet().stream().filter(e -> e.getValue() == getTypeID()).findFirst().orElseThrow().getKey();
    }

    /** Value of this field read from the FList text form (not arrays or substructs). */
    abstract Object parseValue(String text);

    /** Value of this field in the FList text form (not arrays or substructs). */
    String formatValue(Object value) {
        return value == null ? "NULL" : value.toString();
    }

    public int getFieldNumber() {
        return num;
    }

    /** Field id: number in the low 24 bits, type in the high bits. */
    private int getFieldId() {
        return getTypeID() << 24 | num;
    }

    public String getNameString() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /** The field of a Fld class, by its simple class name (e.g. "FldPoid"), or null. */
    public static Field fromName(String className) {
        try {
            return (Field) Class.forName("com.portal.pcm.fields." + className).getMethod("getInst").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The field of a field id (type << 24 | number), or null. */
    public static Field fromName(int fieldId) {
        return BY_ID.get(fieldId);
    }

    /** The field of a PIN_FLD_ name, or null when no Fld class or defined field has that name. */
    public static Field fromPINName(String pinName) {
        Field f = BY_NAME.get(pinName);
        if (f != null || !pinName.startsWith("PIN_FLD_"))
            return f;
        StringBuilder cls = new StringBuilder("Fld");
        for (String part : pinName.substring(8).split("_"))
            if (!part.isEmpty())
                cls.append(part.charAt(0)).append(part.substring(1).toLowerCase());
        f = fromName(cls.toString());
        return f != null && f.name.equals(pinName) ? f : null;
    }

    /** The field of a PIN_FLD_ name, defined with the given type when no such field exists yet. */
    public static synchronized Field define(String pinName, int typeId) {
        Field f = fromPINName(pinName);
        if (f != null) {
            if (f.getTypeID() != typeId)
                throw new IllegalArgumentException(pinName + " is of type " + f.getTypeName());
            return f;
        }
        int num = nextNum++;
        switch (typeId) {
            case INT: return new IntField(num, pinName);
            case ENUM: return new EnumField(num, pinName);
            case STR: return new StrField(num, pinName);
            case POID: return new PoidField(num, pinName);
            case TSTAMP: return new TStampField(num, pinName);
            case ARRAY: return new ArrayField(num, pinName);
            case SUBSTRUCT: return new SubStructField(num, pinName);
            case DECIMAL: return new DecimalField(num, pinName);
            default: throw new IllegalArgumentException("field type " + typeId);
        }
    }

    /** The type id of a type name of the FList text form. */
    public static int typeIdOf(String typeName) {
        Integer id = TYPE_IDS.get(typeName);
        if (id == null)
            throw new IllegalArgumentException("unknown field type \"" + typeName + "\"");
        return id;
    }
}
