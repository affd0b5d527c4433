/* Stand-in for the host program's preferences: properties kept in a file under the user's home between runs. */
package com.portal.appcenter;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ACProperties extends Properties {
    private final File mFile;

    public ACProperties(File file) {
        mFile = file;
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                load(in);
            } catch (IOException e) {
                System.err.println("Can't read preferences " + file + ": " + e);
            }
        }
    }

    public void store() throws IOException {
        try (OutputStream out = new FileOutputStream(mFile)) {
            store(out, "Pricing Center preferences");
        }
    }

    public Object setProperty(String key, boolean value) {
        return setProperty(key, Boolean.toString(value));
    }

    /** Null values remove the key, since the callers store whatever a field or check gave. */
    @Override
    public synchronized Object setProperty(String key, String value) {
        return value == null ? remove(key) : super.setProperty(key, value);
    }

    public Rectangle getBoundsPreference(String key) {
        String value = getProperty(key);
        if (value == null) {
            return null;
        }
        String[] parts = value.split(",");
        if (parts.length != 4) {
            return null;
        }
        try {
            return new Rectangle(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                    Integer.parseInt(parts[2].trim()), Integer.parseInt(parts[3].trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setBoundsPreference(String key, Rectangle b) {
        setProperty(key, b.x + "," + b.y + "," + b.width + "," + b.height);
    }
}
