/* Stand-in for the pipeline data layer's connection parameters (alias, host, port, login, password, instance, driver settings), written from this program's callers. */
package com.solution42.jsa.dblayer.storage;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsaDBParameter {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void putParameter(String key, String value) {
        params.put(key, value);
    }

    public String getParameter(String key) {
        return params.get(key);
    }
}
