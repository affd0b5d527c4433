/* Stand-in for the pipeline framework's configuration registry: settings read from a properties-format stream, written from this program's callers. */
package com.solution42.util.registry;

import com.solution42.util.debug.JB1Exception;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Properties;

public class Registry {
    private final String name;
    private final Properties values;

    private Registry(String name, Properties values) {
        this.name = name;
        this.values = values;
    }

    /**
     * Reads "key=value" settings. format names the registry format (3: properties text);
     * writable false gives a registry that is only read.
     */
    public static Registry loadFromStream(int format, BufferedReader in, String name, boolean writable) throws JB1Exception {
        if (format != 3) {
            throw new JB1Exception("Unsupported registry format " + format + " for " + name);
        }
        if (in == null) {
            throw new JB1Exception("No configuration stream for " + name);
        }
        Properties p = new Properties();
        try {
            p.load(in);
        } catch (IOException e) {
            throw new JB1Exception("Cannot read configuration " + name, e);
        }
        return new Registry(name, p);
    }

    public String getStringValue(String key) throws JB1Exception {
        String v = values.getProperty(key);
        if (v == null) {
            throw new JB1Exception("Setting " + key + " missing in " + name);
        }
        return v.trim();
    }

    /** The setting, or null when it is missing. */
    public String getValue(String key) {
        String v = values.getProperty(key);
        return v == null ? null : v.trim();
    }
}
