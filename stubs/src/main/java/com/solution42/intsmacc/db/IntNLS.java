/* Stand-in for the pipeline configuration library's text sections (JsaNLS "<section>.<KEY>"), written from this program's callers. */
package com.solution42.intsmacc.db;

public final class IntNLS {
    public static final String MODELSELECTOR = "int.smacc.db.modelselector";

    private IntNLS() {
    }
}
