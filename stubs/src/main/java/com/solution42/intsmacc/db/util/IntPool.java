/* Stand-in for the pipeline configuration library's object pool of one business object class in a session, written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.jsa.dblayer.JsaDbSession;
import com.solution42.jsa.modellayer.JsaPool;

public class IntPool extends JsaPool {
    public IntPool(JsaDbSession session, String className, String dbAlias) {
        super(session, className, dbAlias);
    }
}
