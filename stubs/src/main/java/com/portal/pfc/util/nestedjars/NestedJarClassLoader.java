/* Stand-in for the UI foundation library's nested-jar class loader: loads through its parent first, then from jars packed inside the jars of the class path, written from this program's callers. */
package com.portal.pfc.util.nestedjars;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarInputStream;

public class NestedJarClassLoader extends ClassLoader {
    private static NestedJarClassLoader sInstance;
    private final Map<String, byte[]> mClasses = new HashMap<>();

    private NestedJarClassLoader(ClassLoader parent) {
        super(parent);
        for (String path : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (path.endsWith(".jar") && new File(path).isFile()) {
                readNestedJars(path);
            }
        }
    }

    public static synchronized ClassLoader getNestedJarClassLoader(ClassLoader parent) {
        if (sInstance == null || sInstance.getParent() != parent) {
            sInstance = new NestedJarClassLoader(parent);
        }
        return sInstance;
    }

    private void readNestedJars(String path) {
        try (JarFile outer = new JarFile(path)) {
            for (Enumeration<JarEntry> e = outer.entries(); e.hasMoreElements();) {
                JarEntry entry = e.nextElement();
                if (!entry.getName().endsWith(".jar")) {
                    continue;
                }
                try (JarInputStream in = new JarInputStream(outer.getInputStream(entry))) {
                    for (JarEntry inner; (inner = in.getNextJarEntry()) != null;) {
                        String name = inner.getName();
                        if (name.endsWith(".class")) {
                            mClasses.putIfAbsent(name.substring(0, name.length() - 6).replace('/', '.'), in.readAllBytes());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read jar " + path, e);
        }
    }

    protected Class<?> findClass(String name) throws ClassNotFoundException {
        byte[] bytes = mClasses.get(name);
        if (bytes == null) {
            throw new ClassNotFoundException(name);
        }
        return defineClass(name, bytes, 0, bytes.length);
    }
}
