/* Stand-in for the realtime server: reads a search template ("select X from /type where F1 = V1 ...") and matches stored objects against it. */
package com.portal.pcm;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Grammar: select X from TYPE [ALIAS] {, TYPE ALIAS} [where COND] [order by OPERAND {, OPERAND}]
 *   COND    := TERM {or TERM};  TERM := FACTOR {and FACTOR}
 *   FACTOR  := not FACTOR | ( COND ) | OPERAND is [not] null | OPERAND in ( OPERAND {, OPERAND} )
 *            | OPERAND OP OPERAND, with OP one of = != <> < > <= >= like, not like
 *   OPERAND := [ALIAS.]Fn | Vn | lower ( OPERAND ) | upper ( OPERAND ) | number | 'text'
 * Fn names the field path of argument n (its first field, down through array elements and
 * substructs); Vn the value at the end of that path. A path through an array matches any element.
 * Keywords are not case sensitive. An empty string counts as null, as in the database.
 */
final class SearchTemplate {
    private static final Pattern TOKEN = Pattern.compile("'[^']*'|<=|>=|<>|!=|[(),=<>]|[^\\s(),=<>!']+");

    final List<String> types = new ArrayList<>();
    private final List<Integer> aliases = new ArrayList<>();
    private final Cond where;
    private final List<Operand> orderBy = new ArrayList<>();
    private final List<String> tokens = new ArrayList<>();
    private int pos;

    SearchTemplate(String template) throws EBufException {
        Matcher m = TOKEN.matcher(template);
        while (m.find())
            tokens.add(m.group());
        try {
            expect("select");
            while (!peekIs("from"))
                next();
            next();
            do {
                types.add(next());
                aliases.add(peek() != null && peek().matches("\\d+") ? Integer.parseInt(next()) : types.size());
            } while (accept(","));
            where = accept("where") ? or() : row -> true;
            if (accept("order")) {
                expect("by");
                do
                    orderBy.add(operand());
                while (accept(","));
            }
            if (peek() != null)
                throw new IllegalArgumentException("unexpected " + peek());
        } catch (RuntimeException e) {
            throw new EBufException(EBufException.ERR_BAD_ARG, "search template \"" + template + "\": " + e.getMessage());
        }
    }

    /** Whether the objects (one per type of the from list, in order) match the where clause. */
    boolean matches(FList[] row, SparseArray args) throws EBufException {
        return where.test(new Row(row, args));
    }

    boolean isOrdered() {
        return !orderBy.isEmpty();
    }

    /** Orders two objects by the order by list (first value of each operand; null first). */
    int compareByOrder(FList a, FList b, SparseArray args) throws EBufException {
        for (Operand o : orderBy) {
            List<Object> va = o.values(new Row(new FList[] {a}, args));
            List<Object> vb = o.values(new Row(new FList[] {b}, args));
            Object x = va.isEmpty() ? null : va.get(0), y = vb.isEmpty() ? null : vb.get(0);
            int c = x == null || y == null ? (x == null ? (y == null ? 0 : -1) : 1)
                    : x instanceof Number && y instanceof Number ? new BigDecimal(x.toString()).compareTo(new BigDecimal(y.toString()))
                    : x instanceof Date && y instanceof Date ? ((Date) x).compareTo((Date) y)
                    : x.toString().compareTo(y.toString());
            if (c != 0)
                return c;
        }
        return 0;
    }

    // parser

    private String peek() {
        return pos < tokens.size() ? tokens.get(pos) : null;
    }

    private boolean peekIs(String word) {
        return peek() != null && peek().equalsIgnoreCase(word);
    }

    private String next() {
        if (pos >= tokens.size())
            throw new IllegalArgumentException("unexpected end");
        return tokens.get(pos++);
    }

    private boolean accept(String word) {
        if (peekIs(word)) {
            pos++;
            return true;
        }
        return false;
    }

    private void expect(String word) {
        if (!accept(word))
            throw new IllegalArgumentException("expected " + word + " at " + peek());
    }

    private Cond or() {
        Cond c = and();
        while (accept("or")) {
            Cond l = c, r = and();
            c = row -> l.test(row) || r.test(row);
        }
        return c;
    }

    private Cond and() {
        Cond c = factor();
        while (accept("and")) {
            Cond l = c, r = factor();
            c = row -> l.test(row) && r.test(row);
        }
        return c;
    }

    private Cond factor() {
        if (accept("not")) {
            Cond c = factor();
            // This stub uses two-valued logic, so a factor that is false because an operand is
            // null or empty turns true here; "not F1 = V1" matches an object whose field is null,
            // whereas in SQL the comparison gives unknown, its negation stays unknown, and the row
            // is dropped.
            return row -> !c.test(row);
        }
        if (accept("(")) {
            Cond c = or();
            expect(")");
            return c;
        }
        Operand left = operand();
        if (accept("is")) {
            boolean not = accept("not");
            expect("null");
            return row -> left.values(row).stream().allMatch(SearchTemplate::isNull) != not;
        }
        boolean not = accept("not");
        if (accept("in")) {
            expect("(");
            List<Operand> list = new ArrayList<>();
            do
                list.add(operand());
            while (accept(","));
            expect(")");
            return row -> {
                for (Operand o : list)
                    if (compare(left.values(row), "=", o.values(row)))
                        return !not;
                // Likewise, when the left values are null or empty, every compare is false and
                // "not in" returns true, so the object matches, unlike SQL, where NOT IN with a
                // null operand is unknown and excludes the row.
                return not;
            };
        }
        String op = next().toLowerCase(Locale.ROOT);
        if (not && !op.equals("like"))
            throw new IllegalArgumentException("not " + op);
        if (!op.matches("=|!=|<>|<|>|<=|>=|like"))
            throw new IllegalArgumentException("operator " + op);
        Operand right = operand();
        // For "not like" and any other operator, a null or empty side makes compare false; with
        // not set this flips to true and the object matches, while SQL treats the result as
        // unknown and does not match.
        return row -> compare(left.values(row), op, right.values(row)) != not;
    }

    private Operand operand() {
        String t = next();
        if (t.equalsIgnoreCase("lower") || t.equalsIgnoreCase("upper")) {
            boolean lower = t.equalsIgnoreCase("lower");
            expect("(");
            Operand inner = operand();
            expect(")");
            return row -> {
                List<Object> out = new ArrayList<>();
                for (Object v : inner.values(row))
                    out.add(v instanceof String ? (lower ? ((String) v).toLowerCase(Locale.ROOT) : ((String) v).toUpperCase(Locale.ROOT)) : v);
                return out;
            };
        }
        if (t.startsWith("'"))
            return row -> List.of(t.substring(1, t.length() - 1));
        if (t.matches("-?\\d+(\\.\\d+)?"))
            return row -> List.of(new BigDecimal(t));
        Matcher m = Pattern.compile("(?i)(?:(\\d+)\\.)?([FV])(\\d+)").matcher(t);
        if (!m.matches())
            throw new IllegalArgumentException("operand " + t);
        int alias = m.group(1) == null ? aliases.get(0) : Integer.parseInt(m.group(1));
        int index = aliases.indexOf(alias);
        if (index < 0)
            throw new IllegalArgumentException("alias " + alias);
        int arg = Integer.parseInt(m.group(3));
        if (m.group(2).equalsIgnoreCase("V"))
            return row -> {
                List<Object> out = new ArrayList<>();
                out.add(leafValue(row.arg(arg)));
                return out;
            };
        return row -> {
            List<Object> out = new ArrayList<>();
            collect(row.objects[index], row.arg(arg), out);
            return out;
        };
    }

    // evaluation

    private interface Cond {
        boolean test(Row row) throws EBufException;
    }

    private interface Operand {
        List<Object> values(Row row) throws EBufException;
    }

    private static final class Row {
        final FList[] objects;
        final SparseArray args;

        Row(FList[] objects, SparseArray args) {
            this.objects = objects;
            this.args = args;
        }

        FList arg(int n) throws EBufException {
            FList a = args == null ? null : args.elementAt(n);
            if (a == null || a.isEmpty())
                throw new EBufException(EBufException.ERR_BAD_ARG, "search argument " + n + " is missing");
            return a;
        }
    }

    /** The value at the end of an argument's path (its first field, through arrays and substructs). */
    private static Object leafValue(FList arg) throws EBufException {
        Field f = arg.getFields().get(0);
        Object v = arg.get(f);
        if (v instanceof SparseArray) {
            FList el = ((SparseArray) v).getAnyElement();
            return el == null || el.isEmpty() ? null : leafValue(el);
        }
        if (v instanceof FList)
            return ((FList) v).isEmpty() ? null : leafValue((FList) v);
        return v;
    }

    /** Adds the values found in obj along the path of arg; array elements are all visited. */
    private static void collect(FList obj, FList arg, List<Object> out) throws EBufException {
        if (obj == null)
            return;
        Field f = arg.getFields().get(0);
        Object pathNext = arg.get(f);
        Object v = obj.get(f);
        if (pathNext instanceof SparseArray || pathNext instanceof FList) {
            FList sub = pathNext instanceof SparseArray ? ((SparseArray) pathNext).getAnyElement() : (FList) pathNext;
            if (sub == null || sub.isEmpty()) {
                out.add(v);
                return;
            }
            if (v instanceof SparseArray) {
                for (Map.Entry<Integer, FList> e : ((SparseArray) v).entries())
                    collect(e.getValue(), sub, out);
            } else if (v instanceof FList) {
                collect((FList) v, sub, out);
            }
            return;
        }
        if (obj.hasField(f))
            out.add(v);
    }

    private static boolean isNull(Object v) {
        return v == null || "".equals(v) || (v instanceof Poid && ((Poid) v).isNull());
    }

    private static boolean compare(List<Object> left, String op, List<Object> right) {
        for (Object l : left)
            for (Object r : right)
                if (compare(l, op, r))
                    return true;
        return false;
    }

    private static boolean compare(Object l, String op, Object r) {
        if (isNull(l) || isNull(r))
            return false;
        if (l instanceof Poid && r instanceof Poid)
            return comparePoids((Poid) l, op, (Poid) r);
        if (l instanceof Poid && r instanceof BigDecimal)
            return compareOrder(BigDecimal.valueOf(((Poid) l).getId()), op, r);
        if (op.equals("like"))
            return like(l.toString(), r.toString());
        if (l instanceof Number || r instanceof Number) {
            try {
                return compareOrder(new BigDecimal(l.toString()), op, new BigDecimal(r.toString()));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        if (l instanceof Date && r instanceof Date)
            return compareOrder((Date) l, op, r);
        return compareOrder(l.toString(), op, r.toString());
    }

    /** A right-hand poid without an id (id 0 or -1) compares by type only. */
    private static boolean comparePoids(Poid l, String op, Poid r) {
        boolean typeOnly = r.getId() <= 0;
        boolean typeMatch = op.equals("like") ? like(l.getType(), r.getType()) : l.getType().equals(r.getType());
        boolean match = typeMatch && (typeOnly || l.getId() == r.getId());
        switch (op) {
            case "=": case "like": return match;
            case "!=": case "<>": return !match;
            default: return compareOrder(l.getId(), op, r.getId());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static boolean compareOrder(Comparable l, String op, Object r) {
        int c = l.compareTo(r);
        switch (op) {
            case "=": return c == 0;
            case "!=": case "<>": return c != 0;
            case "<": return c < 0;
            case ">": return c > 0;
            case "<=": return c <= 0;
            case ">=": return c >= 0;
            default: return false;
        }
    }

    /** SQL like: % any run of characters, _ any one character. */
    static boolean like(String s, String pattern) {
        StringBuilder re = new StringBuilder();
        for (char c : pattern.toCharArray())
            re.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        return Pattern.compile(re.toString(), Pattern.DOTALL).matcher(s).matches();
    }
}
