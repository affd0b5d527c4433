/* Stand-in for the pipeline framework's change set audit record: one insert (A), change (C) or delete (D) of a row made under a change set, with the object's data after and before it (table ifw_csaudit); written from this program's callers. */
package com.solution42.jsa.changeset;

import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;
import com.solution42.jsa.modellayer.JsaRelation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.List;

public class CSAudit extends JsaBusinessObject {
    /** The change set business object class of the pipeline configuration code. */
    public static final String CHANGESET_CLASS = "com.solution42.intsmacc.db.datamigration.ChangeSet";

    private static final JsaAttributeMap COLUMNS = new JsaAttributeMap(CSAudit.class.getName(), new JsaAttributeMapRecord[] {
        new JsaAttributeMapRecord("csauditid", Integer.class, true, "ifw_seq_csaudit"),
        new JsaAttributeMapRecord("changesetid", Integer.class),
        new JsaAttributeMapRecord("tablename", String.class),
        new JsaAttributeMapRecord("recordid", String.class),
        new JsaAttributeMapRecord("changetype", String.class),
        new JsaAttributeMapRecord("classname", String.class),
        new JsaAttributeMapRecord("newdata", byte[].class),
        new JsaAttributeMapRecord("olddata", byte[].class),
        new JsaAttributeMapRecord("entryby", String.class),
        new JsaAttributeMapRecord("entrydate", Date.class),
    });

    @Override
    public String getTablename() {
        return "ifw_csaudit";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    public Integer getCsauditidColumn() {
        return (Integer) getValue("csauditid");
    }

    public Integer getChangesetidColumn() {
        return (Integer) getValue("changesetid");
    }

    /** The change set this record belongs to, or null when it no longer exists. */
    public JsaBusinessObject getChangesetidColumnBO() {
        JsaRelation relation = new JsaRelation();
        relation.setSourceClassName(CHANGESET_CLASS);
        relation.setDestinationClassName(CSAudit.class.getName());
        relation.addAttributeLink("changesetidColumn", "changesetidColumn");
        try {
            List<JsaBusinessObject> found = relation.findSources(this);
            return found.isEmpty() ? null : found.get(0);
        } catch (JsaDBException e) {
            throw new IllegalStateException("Cannot read change set " + getChangesetidColumn(), e);
        }
    }

    public String getTablenameColumn() {
        return (String) getValue("tablename");
    }

    public String getRecordidColumn() {
        return (String) getValue("recordid");
    }

    public String getChangetypeColumn() {
        return (String) getValue("changetype");
    }

    public String getClassnameColumn() {
        return (String) getValue("classname");
    }

    /** The changed object as it was written (A, C), or as it was before its deletion (D). */
    public JsaBusinessObject getAuditedObject() throws JsaDBException {
        return decode("D".equals(getChangetypeColumn()) ? "olddata" : "newdata");
    }

    /** The object as it was before the change (C, D), or null for an insert. */
    public JsaBusinessObject getOldObject() throws JsaDBException {
        return getValue("olddata") == null ? null : decode("olddata");
    }

    void fill(JsaBusinessObject bo, String changeType, JsaBusinessObject old, Integer changeSetId) throws JsaDBException {
        setValue("changesetid", changeSetId);
        setValue("tablename", bo.getTablename());
        setValue("recordid", bo.getUniqueWhere());
        setValue("changetype", changeType);
        setValue("classname", bo.getClass().getName());
        setValue("newdata", "D".equals(changeType) ? null : encode(bo));
        setValue("olddata", old == null ? null : encode(old));
    }

    private static byte[] encode(JsaBusinessObject bo) throws JsaDBException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bo.writeObject(new DataOutputStream(bytes));
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new JsaDBException("Cannot store audit data of " + bo.getTablename() + ": " + e.getMessage());
        }
    }

    private JsaBusinessObject decode(String column) throws JsaDBException {
        byte[] data = (byte[]) getValue(column);
        if (data == null) {
            throw new JsaDBException("Audit " + getCsauditidColumn() + " holds no " + column);
        }
        try {
            JsaBusinessObject bo = (JsaBusinessObject) Class.forName(getClassnameColumn()).getDeclaredConstructor().newInstance();
            bo.readObject(new DataInputStream(new ByteArrayInputStream(data)));
            bo.setNew(false);
            return bo;
        } catch (ReflectiveOperationException | IOException e) {
            throw new JsaDBException("Cannot read audit data of " + getTablenameColumn() + ": " + e);
        }
    }
}
