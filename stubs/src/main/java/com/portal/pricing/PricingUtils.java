/* Stand-in for the price list model library: FList reading helpers and the epoch date, written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.ArrayField;
import com.portal.pcm.DecimalField;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Field;
import com.portal.pcm.IntField;
import com.portal.pcm.Poid;
import com.portal.pcm.PoidField;
import com.portal.pcm.SparseArray;
import com.portal.pcm.StrField;
import com.portal.pcm.TStampField;

import java.math.BigDecimal;
import java.util.Date;

public final class PricingUtils {
    private PricingUtils() {
    }

    /* the date that stands for "no date" (immediately / never): the start of the epoch */
    public static Date getEpochDate() {
        return new Date(0);
    }

    private static Object value(FList flist, Field field) {
        try {
            return flist == null ? null : flist.get(field);
        } catch (EBufException e) {
            return null;
        }
    }

    public static SparseArray getArrayFromFlist(FList flist, ArrayField field) {
        return (SparseArray) value(flist, field);
    }

    public static SparseArray getArrayFromFlist(FList flist, ArrayField field, SparseArray dflt) {
        SparseArray a = getArrayFromFlist(flist, field);
        return a == null ? dflt : a;
    }

    public static int elementCount(FList flist, ArrayField field) {
        SparseArray a = getArrayFromFlist(flist, field);
        return a == null ? 0 : a.size();
    }

    public static String getStrFromFlist(FList flist, StrField field, String dflt) {
        String s = (String) value(flist, field);
        return s == null ? dflt : s;
    }

    public static int getIntFromFlist(FList flist, IntField field, int dflt) {
        Integer i = (Integer) value(flist, field);
        return i == null ? dflt : i.intValue();
    }

    public static int getEnumFromFlist(FList flist, IntField field, int dflt) {
        return getIntFromFlist(flist, field, dflt);
    }

    public static BigDecimal getDecimalFromFlist(FList flist, DecimalField field, BigDecimal dflt) {
        BigDecimal d = (BigDecimal) value(flist, field);
        return d == null ? dflt : d;
    }

    public static Date getTStampFromFlist(FList flist, TStampField field, Date dflt) {
        Date d = (Date) value(flist, field);
        return d == null ? dflt : new Date(d.getTime());
    }

    public static Poid getPoidFromFlist(FList flist, PoidField field) {
        return (Poid) value(flist, field);
    }

    /* the element flists of an array, in element id order; none when the array is absent */
    static Iterable<FList> elements(FList flist, ArrayField field) {
        SparseArray a = getArrayFromFlist(flist, field, Constants.EMPTY_ARRAY);
        java.util.List<FList> l = new java.util.ArrayList<>();
        for (java.util.Enumeration<FList> e = a.getValueEnumerator(); e.hasMoreElements();) {
            FList f = e.nextElement();
            if (f != null)
                l.add(f);
        }
        return l;
    }

    /* adds element as the next element (after the highest id) of the array field of flist */
    static void addElement(FList flist, ArrayField field, FList element) {
        SparseArray a = getArrayFromFlist(flist, field);
        if (a == null) {
            a = new SparseArray();
            flist.set(field, a);
        }
        a.add(element);
    }

    /* a poid of an object to be created by the server (id -1) of the given type */
    static Poid newPoid(String type) {
        return new Poid(1, -1, type);
    }

    static Date copy(Date d) {
        return d == null ? null : new Date(d.getTime());
    }
}
