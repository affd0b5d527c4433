/* Stand-in for the pipeline framework's user configuration: named user settings kept in memory, written from this program's callers. */
package com.solution42.jsa.util.configuration;

import java.io.IOException;
import java.util.Properties;

public class JsaConf {
    protected final Properties values = new Properties();

    /** An in-memory configuration has no source to read; a file configuration reads its file. */
    public void loadData() throws IOException {
    }
}
