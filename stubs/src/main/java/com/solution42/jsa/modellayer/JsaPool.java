/* Stand-in for the pipeline data layer's object pool: the business objects of one class loaded in a session, one object per row, and the list models that show them; written from this program's callers. */
package com.solution42.jsa.modellayer;

import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.JsaDbSession;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class JsaPool {
    private final JsaDbSession session;
    private final String className;
    private final Map<String, JsaBusinessObject> objects = new LinkedHashMap<>();
    private final List<JsaListModel> models = new ArrayList<>();

    /** The pool of className's objects of a session; dbAlias names the (default) database they live in. */
    public JsaPool(JsaDbSession session, String className, String dbAlias) {
        this.session = session;
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    /** Takes a stored object into the pool; a new one joins when its insert is written. */
    public void addObject(JsaBusinessObject bo) {
        if (!bo.isNew() && bo.hasKey()) {
            objects.put(bo.getKeyString(), bo);
        }
    }

    /** The pooled object of the same row as fresh (now holding fresh's values), or fresh itself. */
    JsaBusinessObject canonical(JsaBusinessObject fresh) {
        JsaBusinessObject pooled = objects.get(fresh.getKeyString());
        if (pooled == null) {
            objects.put(fresh.getKeyString(), fresh);
            return fresh;
        }
        fresh.copyValuesTo(pooled);
        return pooled;
    }

    /** Moves a written new object to the stored ones, or drops a deleted one. */
    void objectWritten(JsaBusinessObject bo, boolean deleted) {
        objects.values().remove(bo);
        if (!deleted) {
            objects.put(bo.getKeyString(), bo);
        }
    }

    void register(JsaListModel model) {
        if (!models.contains(model)) {
            models.add(model);
        }
    }

    void unregister(JsaListModel model) {
        models.remove(model);
    }

    /** Fills a list model with the rows its qualifier selects. */
    void fill(JsaListModel model) throws JsaDBException {
        List<JsaBusinessObject> rows = new ArrayList<>();
        for (JsaBusinessObject bo : model.getQualifier().fetch(session.getPersistenceManager())) {
            rows.add(canonical(bo));
        }
        model.setElements(rows);
    }

    /** Reads the rows of every list model of this pool again (models with pending commands keep theirs). */
    public void refresh() throws JsaDBException {
        for (JsaListModel model : new ArrayList<>(models)) {
            if (model.getQualifier() != null && model.getCommandStack().isEmpty()) {
                fill(model);
            }
        }
    }

    public void reset() {
        objects.clear();
        models.clear();
    }
}
