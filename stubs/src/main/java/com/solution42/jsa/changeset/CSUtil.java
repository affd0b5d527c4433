/* Stand-in for the pipeline framework's change set support: the active change set, audit records of every change made under it, record locks, closing and backing out; written from this program's callers. */
package com.solution42.jsa.changeset;

import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaPersistenceManager;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.util.nls.JsaNLS;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.List;

public final class CSUtil {
    private static boolean enabled;
    private static Integer activeChangeSetId;
    private static boolean ignorePostRecVersionUpdate;
    private static boolean suspended;

    private CSUtil() {
    }

    public static void setChangeSetsEnabled(boolean on) {
        enabled = on;
    }

    public static void setActiveChangeSetId(Integer id) {
        activeChangeSetId = id;
    }

    /** Whether changes may be made: always without change sets, else only under an active one. */
    public static boolean isChangeSetActive() {
        return !enabled || activeChangeSetId != null;
    }

    /** While set, updates keep the record version they carry (e.g. rows imported from another system). */
    public static void setIgnorePostRecVersionUpdate(boolean ignore) {
        ignorePostRecVersionUpdate = ignore;
    }

    public static boolean isIgnorePostRecVersionUpdate() {
        return ignorePostRecVersionUpdate;
    }

    /** Whether a change of bo is audited now. */
    public static boolean isRecording(JsaBusinessObject bo) {
        return enabled && activeChangeSetId != null && !suspended && !isChangeSetTable(bo.getTablename());
    }

    /** Writes the audit record of a change (A, C, D) made under the active change set. */
    public static void recordChange(JsaBusinessObject bo, String changeType, JsaBusinessObject old) throws JsaDBException {
        if (!isRecording(bo)) {
            return;
        }
        CSAudit audit = new CSAudit();
        audit.fill(bo, changeType, old, activeChangeSetId);
        JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().insert(audit);
        if (!"D".equals(changeType)) {
            for (Object ref : bo.getReferenceList()) {
                addReference((JsaBusinessObject) ref);
            }
        }
    }

    /** Notes a row that a row written under the active change set refers to (table ifw_csreference). */
    private static void addReference(JsaBusinessObject ref) throws JsaDBException {
        try {
            Connection c = JsaGlobal.getDatabase(null).getConnection();
            try (PreparedStatement ps = c.prepareStatement(
                    "select count(*) from ifw_csreference where changesetid = ? and tablename = ? and recordid = ?")) {
                ps.setInt(1, activeChangeSetId);
                ps.setString(2, ref.getTablename());
                ps.setString(3, ref.getUniqueWhere());
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next() && rs.getInt(1) > 0) {
                        return;
                    }
                }
            }
            try (PreparedStatement ps = c.prepareStatement(
                    "insert into ifw_csreference (changesetid, tablename, recordid) values (?, ?, ?)")) {
                ps.setInt(1, activeChangeSetId);
                ps.setString(2, ref.getTablename());
                ps.setString(3, ref.getUniqueWhere());
                ps.executeUpdate();
            }
        } catch (SQLException e) {
            throw new JsaDBException("Cannot note the reference to " + ref.getTablename(), e);
        }
    }

    /**
     * Locks bo's row for the active change set before it is edited. A row locked by another
     * change set is refused with a message shown over parent.
     */
    public static boolean lockBusinessObject(JsaBusinessObject bo, Component parent) {
        if (!enabled || activeChangeSetId == null) {
            return true;
        }
        String recordId = bo.getUniqueWhere();
        try {
            Connection c = JsaGlobal.getDatabase(null).getConnection();
            try (PreparedStatement ps = c.prepareStatement(
                    "select changesetid from ifw_cslock where tablename = ? and recordid = ?")) {
                ps.setString(1, bo.getTablename());
                ps.setString(2, recordId);
                try (ResultSet rs = ps.executeQuery()) {
                    if (rs.next()) {
                        int owner = rs.getInt(1);
                        if (owner == activeChangeSetId) {
                            return true;
                        }
                        JsaExceptionHandler.setParent(parent);
                        JsaExceptionHandler.processSimpleError(
                                MessageFormat.format(JsaNLS.getNLS("CHANGESET", "LOCKED"), String.valueOf(owner)), true);
                        return false;
                    }
                }
            }
            try (PreparedStatement ps = c.prepareStatement(
                    "insert into ifw_cslock (changesetid, tablename, recordid) values (?, ?, ?)")) {
                ps.setInt(1, activeChangeSetId);
                ps.setString(2, bo.getTablename());
                ps.setString(3, recordId);
                ps.executeUpdate();
            }
            return true;
        } catch (SQLException | JsaDBException e) {
            JsaExceptionHandler.setParent(parent);
            JsaExceptionHandler.processHeavyError(e);
            return false;
        }
    }

    /** Releases the locks and references of a change set that is closed. */
    public static void closeChangeSet(Integer changeSetId) throws JsaDBException {
        JsaPersistenceManager.inTransaction(JsaGlobal.getDatabase(null), () -> {
            deleteRows("ifw_cslock", changeSetId);
            deleteRows("ifw_csreference", changeSetId);
        });
    }

    /**
     * Undoes every audited change of a change set, newest first (inserts deleted, changes and
     * deletions restored), then drops its audit records, locks, references and the change set.
     */
    public static void backOut(Integer changeSetId) throws JsaDBException {
        JsaPersistenceManager pm = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager();
        List<JsaBusinessObject> audits = pm.selectWhere(CSAudit.class, "ifw_csaudit.changesetid = ?", changeSetId);
        boolean ignore = ignorePostRecVersionUpdate;
        suspended = true;
        try {
            for (int i = audits.size() - 1; i >= 0; i--) {
                CSAudit audit = (CSAudit) audits.get(i);
                String type = audit.getChangetypeColumn();
                if ("A".equals(type)) {
                    pm.delete(audit.getAuditedObject());
                } else if ("C".equals(type)) {
                    ignorePostRecVersionUpdate = true;
                    pm.update(audit.getOldObject());
                    ignorePostRecVersionUpdate = ignore;
                } else if ("D".equals(type)) {
                    pm.insert(audit.getOldObject(), null, true);
                }
            }
            deleteRows("ifw_csaudit", changeSetId);
            deleteRows("ifw_cslock", changeSetId);
            deleteRows("ifw_csreference", changeSetId);
            deleteRows("ifw_changeset", changeSetId);
        } finally {
            suspended = false;
            ignorePostRecVersionUpdate = ignore;
        }
    }

    private static boolean isChangeSetTable(String table) {
        String t = table.toLowerCase();
        return t.startsWith("ifw_cs") || t.equals("ifw_changeset");
    }

    private static void deleteRows(String table, Integer changeSetId) throws JsaDBException {
        try (PreparedStatement ps = JsaGlobal.getDatabase(null).getConnection()
                .prepareStatement("delete from " + table + " where changesetid = ?")) {
            ps.setObject(1, changeSetId);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new JsaDBException("Cannot delete the " + table + " rows of change set " + changeSetId, e);
        }
    }
}
