/* Stand-in for the realtime server's client library: the client log, written to standard error. */
package com.portal.pcm;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DefaultLog {
    /** Levels: 1 errors, 2 warnings, 8 debug. Messages at or below the level are written. */
    private static final int level = Integer.getInteger("pcm.log.level", 2);
    private static final PrintStream out = System.err;

    private DefaultLog() {
    }

    public static boolean doLog(int msgLevel) {
        return msgLevel <= level;
    }

    public static void log(int msgLevel, String msg) {
        write(null, msgLevel, msg, null);
    }

    public static void log(Object source, int msgLevel, String msg) {
        write(source, msgLevel, msg, null);
    }

    public static void log(Object source, int msgLevel, Throwable t) {
        write(source, msgLevel, String.valueOf(t), t);
    }

    private static synchronized void write(Object source, int msgLevel, String msg, Throwable t) {
        if (!doLog(msgLevel))
            return;
        String src = source == null ? "" : (source instanceof Class ? ((Class<?>) source).getName() : source.getClass().getName()) + ": ";
        out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " [" + msgLevel + "] " + src + msg);
        if (t != null && doLog(8))
            t.printStackTrace(out);
    }
}
