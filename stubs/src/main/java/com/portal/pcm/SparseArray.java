/* Stand-in for the realtime server's client library: the elements of an array field, FLists keyed by element id. */
package com.portal.pcm;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

public class SparseArray {
    private final TreeMap<Integer, FList> elements = new TreeMap<>();

    public SparseArray() {
    }

    /** Sets element id to flist (which may be null), replacing an element of that id. */
    public void add(int id, FList flist) {
        elements.put(id, flist);
    }

    /** Adds flist under the next element id after the highest one. */
    public void add(FList flist) {
        elements.put(elements.isEmpty() ? 0 : elements.lastKey() + 1, flist);
    }

    /** The element with that id, or null. */
    public FList elementAt(int id) {
        return elements.get(id);
    }

    public FList get(int id) {
        return elements.get(id);
    }

    public FList remove(int id) {
        return elements.remove(id);
    }

    public int getSize() {
        return elements.size();
    }

    public int size() {
        return elements.size();
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    public void clear() {
        elements.clear();
    }

    /** The element of the lowest id, or null when empty. */
    public FList getAnyElement() {
        return elements.isEmpty() ? null : elements.firstEntry().getValue();
    }

    /** Element ids (Integer), in ascending order. */
    public Enumeration<Integer> getKeyEnumerator() {
        return Collections.enumeration(elements.keySet());
    }

    /** Elements (FList), in the order of their ids. */
    public Enumeration<FList> getValueEnumerator() {
        return Collections.enumeration(elements.values());
    }

    public Enumeration<FList> elements() {
        return getValueEnumerator();
    }

    Iterable<Map.Entry<Integer, FList>> entries() {
        return elements.entrySet();
    }

    public SparseArray copy() {
        SparseArray c = new SparseArray();
        for (Map.Entry<Integer, FList> e : elements.entrySet())
            c.elements.put(e.getKey(), e.getValue() == null ? null : e.getValue().copy());
        return c;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Integer, FList> e : elements.entrySet())
            sb.append('[').append(e.getKey()).append("] ").append(e.getValue()).append('\n');
        return sb.toString();
    }
}
