/* Stand-in for the pipeline data layer's session: the persistence manager and pool manager working on the default database, written from this program's callers. */
package com.solution42.jsa.dblayer;

import com.solution42.jsa.dblayer.dataaccess.JsaPersistenceManager;
import com.solution42.jsa.modellayer.JsaPoolManager;

public class JsaDbSession {
    private final JsaPersistenceManager persistenceManager = new JsaPersistenceManager();
    private final JsaPoolManager poolManager = new JsaPoolManager(this);

    public JsaPersistenceManager getPersistenceManager() {
        return persistenceManager;
    }

    public JsaPoolManager getPoolManager() {
        return poolManager;
    }
}
