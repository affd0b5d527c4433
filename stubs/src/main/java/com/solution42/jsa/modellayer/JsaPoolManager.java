/* Stand-in for the pipeline data layer's pool manager: the pools of a session by class, the list models they fill, and transactions of commands written at once; written from this program's callers. */
package com.solution42.jsa.modellayer;

import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.JsaDbSession;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaCommand;
import com.solution42.jsa.dblayer.dataaccess.JsaPersistenceManager;
import com.solution42.jsa.dblayer.dataaccess.JsaTransaction;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class JsaPoolManager {
    private final JsaDbSession session;
    private final Map<String, JsaPool> pools = new LinkedHashMap<>();

    public JsaPoolManager(JsaDbSession session) {
        this.session = session;
    }

    public void addPool(JsaPool pool) {
        pools.put(pool.getClassName(), pool);
    }

    /** The pools by business object class name. */
    public Map getPools() {
        return pools;
    }

    /** The pool of a business object class, made on first use. */
    public JsaPool getPool(Class boClass) {
        return pools.computeIfAbsent(boClass.getName(),
                n -> new JsaPool(session, n, JsaGlobal.DEFAULT_DB == null ? null : JsaGlobal.DEFAULT_DB.getAlias()));
    }

    /** A new list model holding the rows the qualifier selects, kept current by its pool. */
    public JsaListModel getList(JsaQualifier qualifier) throws JsaDBException {
        return getList(new JsaListModel(qualifier));
    }

    /** Fills the model with the rows of its qualifier and keeps it current; returns it. */
    public JsaListModel getList(JsaListModel model) throws JsaDBException {
        JsaPool pool = getPool(model.getQualifier().getBOClass());
        pool.fill(model);
        pool.register(model);
        return model;
    }

    private static JsaBusinessObject copy(JsaBusinessObject bo) throws JsaDBException {
        try {
            JsaBusinessObject c = bo.getClass().getDeclaredConstructor().newInstance();
            bo.copyValuesTo(c);
            return c;
        } catch (ReflectiveOperationException e) {
            throw new JsaDBException("Cannot create " + bo.getClass().getName() + ": " + e);
        }
    }

    public void removeListModel(JsaListModel model) {
        for (JsaPool pool : pools.values()) {
            pool.unregister(model);
        }
    }

    /** Forgets all pooled objects and list models; the pools stay registered. */
    public void resetPools() {
        for (JsaPool pool : pools.values()) {
            pool.reset();
        }
    }

    /**
     * Writes the commands in order as one database transaction (or inside the one already
     * running), then refreshes the list models of the classes written.
     */
    public void processTransaction(JsaTransaction transaction) throws JsaDBException {
        JsaPersistenceManager pm = session.getPersistenceManager();
        Map<JsaBusinessObject, JsaBusinessObject> before = new LinkedHashMap<>();
        for (JsaCommand command : transaction.getCommands()) {
            before.put(command.getBO(), copy(command.getBO()));
        }
        try {
            JsaPersistenceManager.inTransaction(JsaGlobal.getDatabase(null), () -> {
                for (JsaCommand command : transaction.getCommands()) {
                    pm.execute(command);
                }
            });
        } catch (JsaDBException | RuntimeException e) {
            // nothing was written: the objects get back their keys and states
            before.forEach((bo, saved) -> saved.copyValuesTo(bo));
            throw e;
        }
        Set<JsaPool> touched = new LinkedHashSet<>();
        for (JsaCommand command : transaction.getCommands()) {
            JsaPool pool = getPool(command.getBO().getClass());
            pool.objectWritten(command.getBO(), command.getCommand() == JsaCommand.DELETE);
            touched.add(pool);
        }
        for (JsaPool pool : touched) {
            pool.refresh();
        }
    }
}
