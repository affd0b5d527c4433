/* Stand-in for the pipeline framework's user configuration file: user settings read from a properties file, written from this program's callers. */
package com.solution42.jsa.util.configuration;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class JsaConfFile extends JsaConf {
    private final String fileName;

    public JsaConfFile(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void loadData() throws IOException {
        try (InputStream in = new FileInputStream(fileName)) {
            values.load(in);
        }
    }
}
