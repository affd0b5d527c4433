/* Stand-in for the pipeline data layer's sequence register: the key sequences a database knows, by name, written from this program's callers. */
package com.solution42.jsa.dblayer.storage;

import java.util.LinkedHashMap;
import java.util.Map;

public class JsaSequenceStore {
    private final Map<String, String> sequences = new LinkedHashMap<>();

    /** The database sequence registered under the name, or null. */
    public String getSequence(String name) {
        return sequences.get(name);
    }

    void addSequence(String name, String dbSequence) {
        sequences.put(name, dbSequence);
    }
}
