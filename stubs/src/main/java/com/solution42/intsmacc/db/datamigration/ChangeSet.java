/* Stand-in for the pipeline configuration library's change set (table ifw_changeset): code, name, description, state, the "active in a session" flag and dates, with its locks, references and audit records; written from this program's callers. */
package com.solution42.intsmacc.db.datamigration;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.changeset.CSAudit;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;
import com.solution42.jsa.modellayer.JsaListModel;
import com.solution42.jsa.modellayer.JsaQualifier;

import java.util.Date;

public class ChangeSet extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(ChangeSet.class, true,
            new JsaAttributeMapRecord("changesetid", Integer.class, true, "ifw_seq_changeset"),
            new JsaAttributeMapRecord("code", String.class),
            new JsaAttributeMapRecord("name", String.class),
            new JsaAttributeMapRecord("description", String.class),
            new JsaAttributeMapRecord("state", String.class),
            new JsaAttributeMapRecord("flag", Boolean.class),
            new JsaAttributeMapRecord("datecreated", Date.class),
            new JsaAttributeMapRecord("currentdate", Date.class));

    public ChangeSet() {
        setValue("flag", Boolean.FALSE);
    }

    @Override
    public String getTablename() {
        return "ifw_changeset";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    /** Fills model with the rows of a change set table (ifw_cslock, ...) that belong to this change set. */
    private JsaListModel rowsOf(Class boClass, String table, JsaListModel model) {
        model.setQualifier(JsaQualifier.where(boClass, table + ".changesetid = ?", getChangesetidColumn()));
        try {
            return JsaGlobal.DEFAULT_DBSESSION.getPoolManager().getList(model);
        } catch (JsaDBException e) {
            JsaExceptionHandler.processHeavyError(e);
            return model;
        }
    }

    public JsaListModel getCSLockList(JsaListModel model) {
        return rowsOf(CSLock.class, "ifw_cslock", model);
    }

    public JsaListModel getCSReferenceList(JsaListModel model) {
        return rowsOf(CSReference.class, "ifw_csreference", model);
    }

    public JsaListModel getCSAuditList(JsaListModel model) {
        return rowsOf(CSAudit.class, "ifw_csaudit", model);
    }

    /** Change sets are equal when they are the same stored row. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChangeSet) || isNew() || ((ChangeSet) o).isNew()) {
            return this == o;
        }
        return getKeyString().equals(((ChangeSet) o).getKeyString());
    }

    @Override
    public int hashCode() {
        return isNew() ? System.identityHashCode(this) : getKeyString().hashCode();
    }

    public Integer getChangesetidColumn() {
        return (Integer) getValue("changesetid");
    }

    public String getDescriptionColumn() {
        return (String) getValue("description");
    }

    public void setDescriptionColumn(String description) {
        setValue("description", description);
    }

    public String getStateColumn() {
        return (String) getValue("state");
    }

    public void setStateColumn(String state) {
        setValue("state", state);
    }

    public Boolean getFlagColumn() {
        return (Boolean) getValue("flag");
    }

    public void setFlagColumn(Boolean flag) {
        setValue("flag", flag);
    }

    public Date getDatecreatedColumn() {
        return (Date) getValue("datecreated");
    }

    public Date getCurrentdateColumn() {
        return (Date) getValue("currentdate");
    }

    public void setCurrentdateColumn(Date date) {
        setValue("currentdate", date);
    }
}
