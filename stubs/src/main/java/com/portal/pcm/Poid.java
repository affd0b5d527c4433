/* Stand-in for the realtime server's client library: an object id (database, type, id, revision). */
package com.portal.pcm;

import java.util.Objects;

public class Poid {
    public static final Poid NULL_POID = new Poid(0, 0, "");

    private final long db;
    private final long id;
    private final String type;
    private final int rev;

    public Poid(long db, long id, String type) {
        this(db, id, type, 0);
    }

    public Poid(long db, long id, String type, int rev) {
        this.db = db;
        this.id = id;
        this.type = type == null ? "" : type;
        this.rev = rev;
    }

    public long getDb() {
        return db;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getRev() {
        return rev;
    }

    public boolean isNull() {
        return id == 0 && type.isEmpty();
    }

    /** Reads the form written by toString: "0.0.0.1 /account 123 0" (type may be left out, revision too). */
    public static Poid valueOf(String text) {
        String[] t = text.trim().split("\\s+");
        try {
            long db = parseDb(t[0]);
            if (t.length >= 3 && t[1].startsWith("/"))
                return new Poid(db, Long.parseLong(t[2]), t[1], t.length > 3 ? Integer.parseInt(t[3]) : 0);
            if (t.length == 3 || t.length == 2)
                return new Poid(db, Long.parseLong(t[1]), "", t.length > 2 ? Integer.parseInt(t[2]) : 0);
        } catch (NumberFormatException e) {
            // falls through to the error below
        }
        throw new IllegalArgumentException("not a poid: " + text);
    }

    private static long parseDb(String s) {
        if (!s.contains("."))
            return Long.parseLong(s);
        String[] p = s.split("\\.");
        long db = 0;
        for (String part : p)
            db = db << 16 | Long.parseLong(part);
        return db;
    }

    @Override
    public String toString() {
        String dbs = (db >>> 48) + "." + (db >>> 32 & 0xFFFF) + "." + (db >>> 16 & 0xFFFF) + "." + (db & 0xFFFF);
        return dbs + " " + (type.isEmpty() ? "" : type + " ") + id + " " + rev;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Poid))
            return false;
        Poid p = (Poid) o;
        return db == p.db && id == p.id && type.equals(p.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(db, id, type);
    }
}
