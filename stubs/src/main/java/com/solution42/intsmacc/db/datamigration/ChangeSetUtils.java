/* Stand-in for the pipeline configuration library's change set helpers: create/update, the active flag, change sets by state, their audit records and the export file; written from this program's callers. */
package com.solution42.intsmacc.db.datamigration;

import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.changeset.CSAudit;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaPersistenceManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ChangeSetUtils {
    private static final Logger LOG = Logger.getLogger(ChangeSetUtils.class.getName());

    private ChangeSetUtils() {
    }

    private static JsaPersistenceManager pm() {
        return JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager();
    }

    /**
     * Stores a change set: a new one starts IN PROGRESS with creation and state dates; its code
     * must be unused. False (logged) when it cannot be written.
     */
    public static boolean createOrUpdateChangeSet(ChangeSet cs) {
        try {
            Integer id = cs.getChangesetidColumn();
            for (JsaBusinessObject other : pm().selectWhere(ChangeSet.class, "ifw_changeset.code = ?", cs.getCodeColumn())) {
                if (cs.isNew() || !((ChangeSet) other).getChangesetidColumn().equals(id)) {
                    LOG.warning("Change set code " + cs.getCodeColumn() + " is already used");
                    return false;
                }
            }
            if (cs.isNew()) {
                Date now = new Date();
                if (cs.getStateColumn() == null) {
                    cs.setStateColumn("INPROGRESS");
                }
                cs.setValue("datecreated", now);
                cs.setCurrentdateColumn(now);
                pm().insert(cs);
            } else {
                pm().update(cs);
            }
            return true;
        } catch (JsaDBException e) {
            LOG.log(Level.WARNING, "Cannot store change set " + cs.getCodeColumn(), e);
            return false;
        }
    }

    /** Writes the change set's flag column (whether a session works in it) alone; failures are logged. */
    public static void setActiveFlag(ChangeSet cs) {
        if (cs.isNew()) {
            return;
        }
        try (PreparedStatement ps = JsaGlobal.getDatabase(null).getConnection()
                .prepareStatement("update ifw_changeset set flag = ? where changesetid = ?")) {
            ps.setBoolean(1, Boolean.TRUE.equals(cs.getFlagColumn()));
            ps.setInt(2, cs.getChangesetidColumn());
            ps.executeUpdate();
        } catch (SQLException | JsaDBException e) {
            LOG.log(Level.WARNING, "Cannot set the active flag of change set " + cs.getCodeColumn(), e);
        }
    }

    /** Change sets matching a condition, by code; null (logged) when they cannot be read. */
    private static ArrayList changeSets(String condition, Object... params) {
        try {
            return new ArrayList(pm().selectWhere(ChangeSet.class, condition, params));
        } catch (JsaDBException e) {
            LOG.log(Level.WARNING, "Cannot read change sets", e);
            return null;
        }
    }

    public static ArrayList getChangeSetsForState(String state) {
        return orEmpty(changeSets("ifw_changeset.state = ?", state));
    }

    /** Change sets neither exported nor closed. */
    public static ArrayList getNonExportedChangeSets() {
        return orEmpty(changeSets("ifw_changeset.state not in ('EXPORTED', 'CLOSED')"));
    }

    /** Change sets neither exported nor closed that no session works in. */
    public static ArrayList getNonExportedAndInactiveChangeSets() {
        return orEmpty(changeSets("ifw_changeset.state not in ('EXPORTED', 'CLOSED') and ifw_changeset.flag = false"));
    }

    /** Change sets in state READYTOEXPORT; null when they cannot be read. */
    public static ArrayList getReadyToExportChangeSets() {
        return changeSets("ifw_changeset.state = 'READYTOEXPORT'");
    }

    private static ArrayList orEmpty(ArrayList list) {
        return list == null ? new ArrayList() : list;
    }

    /** The audit records of a change set, oldest first. */
    public static ArrayList getChangeSetAuditData(Integer changeSetId) throws JsaDBException {
        return new ArrayList(pm().selectWhere(CSAudit.class, "ifw_csaudit.changesetid = ?", changeSetId));
    }

    public static ArrayList queryAuditObjects(ChangeSet cs) throws JsaDBException {
        return queryAuditObjects(cs, " order by ifw_csaudit.csauditid");
    }

    /** The audit records of a change set in the given order (an "order by" clause on ifw_csaudit). */
    public static ArrayList queryAuditObjects(ChangeSet cs, String orderBy) throws JsaDBException {
        String select = new CSAudit().getSelectDescription();
        select = select.substring(0, select.indexOf(" where ")) + " where ifw_csaudit.changesetid = ? " + orderBy;
        return new ArrayList(JsaPersistenceManager.readAll(pm().select(CSAudit.class, select, cs.getChangesetidColumn())));
    }

    /** The object an audit record is about, as it was written (as it was before, for a deletion). */
    public static JsaBusinessObject loadBOForAudit(CSAudit audit) throws JsaDBException {
        return audit.getAuditedObject();
    }

    /**
     * Writes the export file: the number of entries and of records per entry, then per entry
     * "code=description" and its records (class name, change type A/C/D, object data). The
     * format holds one record count for all entries, so change sets with different counts are
     * written as one entry naming all their codes.
     */
    public static void writeOutExportData(File file, HashMap changeSets, HashMap audits) throws JsaDBException, IOException {
        List<Object> ids = new ArrayList<>(changeSets.keySet());
        ids.sort((a, b) -> String.valueOf(((ChangeSet) changeSets.get(a)).getCodeColumn())
                .compareTo(String.valueOf(((ChangeSet) changeSets.get(b)).getCodeColumn())));
        List<String> labels = new ArrayList<>();
        List<List<CSAudit>> entries = new ArrayList<>();
        for (Object id : ids) {
            ChangeSet cs = (ChangeSet) changeSets.get(id);
            labels.add(field(cs.getCodeColumn()) + "=" + field(cs.getDescriptionColumn()));
            entries.add(new ArrayList<>((List<CSAudit>) audits.get(id)));
        }
        boolean sameCount = entries.stream().mapToInt(List::size).distinct().count() <= 1;
        if (!sameCount) {
            StringBuilder codes = new StringBuilder();
            List<CSAudit> all = new ArrayList<>();
            for (int i = 0; i < ids.size(); i++) {
                codes.append(i > 0 ? "+" : "").append(field(((ChangeSet) changeSets.get(ids.get(i))).getCodeColumn()));
                all.addAll(entries.get(i));
            }
            labels = List.of(codes + "=null");
            entries = List.of(all);
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(entries.size());
            out.writeInt(entries.isEmpty() ? 0 : entries.get(0).size());
            for (int i = 0; i < entries.size(); i++) {
                out.writeUTF(labels.get(i));
                for (CSAudit audit : entries.get(i)) {
                    JsaBusinessObject bo = audit.getAuditedObject();
                    out.writeUTF(bo.getClass().getName());
                    out.writeUTF(audit.getChangetypeColumn());
                    bo.writeObject(out);
                }
            }
        }
    }

    /** A label field of the export file: never empty ("null" stands for none) and without the "=" delimiter. */
    private static String field(String value) {
        return value == null || value.isBlank() ? "null" : value.replace('=', '-');
    }
}
