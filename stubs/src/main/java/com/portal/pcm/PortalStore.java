/* Stand-in for the realtime server: the in-process object store that answers every PortalContext opcode. */
package com.portal.pcm;

import com.portal.pcm.fields.FldAccountObj;
import com.portal.pcm.fields.FldAliasList;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldBestPricing;
import com.portal.pcm.fields.FldCountry;
import com.portal.pcm.fields.FldDeals;
import com.portal.pcm.fields.FldDeletedFlag;
import com.portal.pcm.fields.FldDependencies;
import com.portal.pcm.fields.FldDescr;
import com.portal.pcm.fields.FldDiscounts;
import com.portal.pcm.fields.FldDomain;
import com.portal.pcm.fields.FldField;
import com.portal.pcm.fields.FldFieldName;
import com.portal.pcm.fields.FldFieldNum;
import com.portal.pcm.fields.FldFieldType;
import com.portal.pcm.fields.FldInheritedInfo;
import com.portal.pcm.fields.FldLogins;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldNameinfo;
import com.portal.pcm.fields.FldObjDesc;
import com.portal.pcm.fields.FldObjElem;
import com.portal.pcm.fields.FldObject;
import com.portal.pcm.fields.FldParameters;
import com.portal.pcm.fields.FldPlan;
import com.portal.pcm.fields.FldPlanLists;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldProdProvisioningTags;
import com.portal.pcm.fields.FldProducts;
import com.portal.pcm.fields.FldResult;
import com.portal.pcm.fields.FldResultFormat;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldServiceObj;
import com.portal.pcm.fields.FldSponsorships;
import com.portal.pcm.fields.FldString;
import com.portal.pcm.fields.FldTemplate;
import com.portal.pcm.fields.FldTransitions;
import com.portal.pcm.fields.FldValue;
import com.portal.pcm.fields.FldZonemaps;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Objects are FLists keyed by the type and id of their PIN_FLD_POID, all in database 0.0.0.1. The
 * store keeps them in one file, the system property portal.store.file (by default portal-store.flist
 * in the working directory), in the text form of store.flist (beside this class): each object starts
 * at its level 0 PIN_FLD_POID line, after a comment line that gives the next id. It starts from that
 * file when there is one, else from store.flist, and writes the file after each change made outside
 * a transaction and at each transaction commit.
 *
 * Opcodes (worked out from what the callers send and read back):
 *   3 read object; 4 read the fields named in the input (arrays: element [*] = all elements);
 *   6 delete the named fields or array elements; 7 search (template or stored /search object;
 *   flag 16 = count only, answered as the element id of the one PIN_FLD_RESULTS element);
 *   17/18/19 step search start/next/end (batch size = element id of the results template);
 *   59 set a service's logins and alias list, given through its account; 68/70/71 create, modify
 *   (array elements merged by id, a null element removes one) and delete a profile, whose
 *   PIN_FLD_INHERITED_INFO fields are kept at the top level; 83 check the country of a name info
 *   against the "Countries" /strings objects; 419 product provisioning tags; 551 tax suppliers;
 *   575 a field's number and type by name; 577 object specifications; 657 one product by poid or
 *   name; 662 the whole price list; 663 price list commit; 1002 zone maps; 9000/9001/9002 create,
 *   update (given fields replaced) and delete a filter set.
 *   Changes through 6, 59, 70 and 71 first keep the old object as an audit object of type
 *   "/au_" + type; searches list audit objects newest first, all others oldest first.
 *
 * Price list commit (663): each element of PIN_FLD_PLAN_LISTS, PIN_FLD_PLAN, PIN_FLD_DEALS,
 * PIN_FLD_PRODUCTS, PIN_FLD_DISCOUNTS, PIN_FLD_SPONSORSHIPS, PIN_FLD_DEPENDENCIES,
 * PIN_FLD_TRANSITIONS and PIN_FLD_BEST_PRICING is one whole object, stored as given:
 *   - a stored object's poid replaces that object by the element;
 *   - PIN_FLD_POID with an id of 0 or -1 (or no PIN_FLD_POID) replaces the stored object of that
 *     type (from the poid, or else from the array) and PIN_FLD_NAME written before this commit, and
 *     creates the object with a new id when there is none: the model keeps no ids from a commit;
 *   - an element with PIN_FLD_DELETED_FLAG 1, or holding only a PIN_FLD_POID, deletes the object
 *     that its poid (or, without an id, its type and name) names; nothing when there is none.
 *   A poid field inside the objects (PIN_FLD_PRODUCT_OBJ, ...) whose id is 0 or -1 and whose type
 *   is set refers by name: the name is taken from the same FList (PIN_FLD_X_NAME for PIN_FLD_X_OBJ,
 *   or the name of the first four letters of X, as PIN_FLD_PROD_NAME, or PIN_FLD_NAME) and replaced
 *   by the poid of the object of that type and name. Two objects of one type with one name, a
 *   missing object or the deletion of an object still referred to fail the whole commit with
 *   PIN_FLD_RESULT 0, PIN_FLD_RESULT_FORMAT (a PortalEnums.PinPriceErr code) and PIN_FLD_DESCR.
 */
public final class PortalStore {
    /**
     * Keeps one lazily loaded store: getInstance reads the file or seed once, and every
     * non-private method is synchronized, so all connections are served one call at a time. Each
     * request goes through execute to run, which dispatches on the opcode; after a writing opcode
     * outside a transaction, execute saves the file. Transactions and price list commits both take
     * a deep copy of the object map and of nextId first. Aborting a transaction, or a commit that
     * fails with a CommitError, puts that copy back. Step search state is kept per PortalContext
     * by identity, so each connection has at most one open step search.
     */
    private static final long DB = 1;
    private static final String SEED = "store.flist";
    private static final Set<Integer> WRITES = Set.of(6, 59, 68, 70, 71, 663, 9000, 9001, 9002);
    private static final Pattern NEXT_ID = Pattern.compile("^# next id (\\d+)");
    private static final Object[][] PRICE_LIST_ARRAYS = {
        {FldPlanLists.getInst(), "/group/plan_list"}, {FldPlan.getInst(), "/plan"}, {FldDeals.getInst(), "/deal"},
        {FldProducts.getInst(), "/product"}, {FldDiscounts.getInst(), "/discount"},
        {FldSponsorships.getInst(), "/sponsorship"}, {FldDependencies.getInst(), "/dependency"},
        {FldTransitions.getInst(), "/transition"}, {FldBestPricing.getInst(), "/best_pricing"}};
    private static PortalStore instance;

    private LinkedHashMap<Key, FList> objects = new LinkedHashMap<>();
    private long nextId = 1;
    private final Map<PortalContext, StepSearch> stepSearches = new IdentityHashMap<>();
    private PortalContext transactionOwner;
    private LinkedHashMap<Key, FList> transactionCopy;
    private long transactionNextId;

    private static final class Key {
        final String type;
        final long id;

        Key(Poid poid) {
            this.type = poid.getType();
            this.id = poid.getId();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && ((Key) o).id == id && ((Key) o).type.equals(type);
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, id);
        }
    }

    private static final class StepSearch {
        final List<FList> rows;
        final int batch;
        int next;

        StepSearch(List<FList> rows, int batch) {
            this.rows = rows;
            this.batch = batch;
        }
    }

    private PortalStore() {
    }

    public static synchronized PortalStore getInstance() {
        if (instance == null) {
            PortalStore s = new PortalStore();
            s.load();
            instance = s;
        }
        return instance;
    }

    private void load() {
        Path file = file();
        String text, source = file.toString();
        long db = -1;
        try {
            if (Files.exists(file)) {
                text = Files.readString(file);
            } else {
                source = "com/portal/pcm/" + SEED;
                db = DB;
                try (InputStream in = PortalStore.class.getResourceAsStream(SEED)) {
                    if (in == null)
                        throw new IllegalStateException("missing resource " + source);
                    text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + source, e);
        }
        Matcher m = NEXT_ID.matcher(text);
        if (m.find())
            nextId = Long.parseLong(m.group(1));
        try {
            for (String chunk : text.split("(?m)^(?=0\\s+PIN_FLD_POID\\s)")) {
                if (chunk.replaceAll("(?m)^\\s*(#.*)?$", "").trim().isEmpty())
                    continue;
                FList obj = FList.createFromString(chunk, db);
                Poid p = obj.get(FldPoid.getInst());
                if (p == null || p.getId() <= 0)
                    throw new IllegalStateException("object without a poid id: " + chunk);
                objects.put(new Key(p), obj);
                nextId = Math.max(nextId, p.getId() + 1);
            }
        } catch (EBufException e) {
            throw new IllegalStateException(source + ": " + e.getMessage(), e);
        }
    }

    private static Path file() {
        return Path.of(System.getProperty("portal.store.file", "portal-store.flist"));
    }

    /** Writes every object to the file, each starting with its PIN_FLD_POID line. */
    private void save() throws EBufException {
        StringBuilder sb = new StringBuilder("# next id " + nextId + "\n");
        for (FList o : objects.values()) {
            FList obj = result(o.get(FldPoid.getInst()));
            obj.append(o);
            sb.append('\n').append(obj);
        }
        try {
            Files.writeString(file(), sb);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file(), e);
        }
    }

    // sessions and transactions

    synchronized Poid login(String login, String password) throws EBufException {
        Field loginFld = Field.define("PIN_FLD_LOGIN", Field.STR);
        Field passwdFld = Field.define("PIN_FLD_PASSWD", Field.STR);
        for (FList o : objects.values()) {
            Poid p = o.get(FldPoid.getInst());
            if (p.getType().startsWith("/service/") && login.equals(o.get(loginFld))) {
                if (!password.equals(o.get(passwdFld)))
                    break;
                return p;
            }
        }
        throw new EBufException(EBufException.ERR_BAD_LOGIN, "login failed for " + login,
                "Check the login name and the password.");
    }

    synchronized void transactionOpen(PortalContext ctx) throws EBufException {
        if (transactionOwner != null)
            throw new EBufException(EBufException.ERR_TRANS, "another connection has a transaction open");
        transactionOwner = ctx;
        transactionCopy = copyAll(objects);
        transactionNextId = nextId;
    }

    synchronized void transactionCommit(PortalContext ctx) throws EBufException {
        checkOwner(ctx);
        transactionOwner = null;
        transactionCopy = null;
        save();
    }

    synchronized void transactionAbort(PortalContext ctx) throws EBufException {
        checkOwner(ctx);
        objects = transactionCopy;
        nextId = transactionNextId;
        transactionOwner = null;
        transactionCopy = null;
    }

    private void checkOwner(PortalContext ctx) throws EBufException {
        if (transactionOwner != ctx)
            throw new EBufException(EBufException.ERR_TRANS, "this connection has no transaction open");
    }

    private static LinkedHashMap<Key, FList> copyAll(Map<Key, FList> from) {
        LinkedHashMap<Key, FList> c = new LinkedHashMap<>();
        for (Map.Entry<Key, FList> e : from.entrySet())
            c.put(e.getKey(), e.getValue().copy());
        return c;
    }

    // opcodes

    synchronized FList execute(PortalContext ctx, int op, int flags, FList in) throws EBufException {
        FList out = run(ctx, op, flags, in);
        if (WRITES.contains(op) && transactionOwner == null)
            save();
        return out;
    }

    private FList run(PortalContext ctx, int op, int flags, FList in) throws EBufException {
        if (in == null)
            throw new EBufException(EBufException.ERR_BAD_ARG, "opcode " + op + " without input");
        switch (op) {
            case 3: return stored(poidOf(in)).copy();
            case 4: return readFields(in);
            case 6: return deleteFields(in);
            case 7: return search(in, flags);
            case 17: return stepStart(ctx, in);
            case 18: return stepNext(ctx, in);
            case 19: return stepEnd(ctx, in);
            case 59: return updateServices(in);
            case 68: return createObject(in, true);
            case 70: return modifyObject(in);
            case 71: return deleteObject(in);
            case 83: return validateNameinfo(in);
            case 419: return collectArrays(in, "/config/provisioning_tag", FldProdProvisioningTags.getInst());
            case 551: return taxSuppliers(in);
            case 575: return fieldSpec(in);
            case 577: return objectSpecs(in);
            case 657: return readProduct(in);
            case 662: return priceList(in);
            case 663: return commitPriceList(in);
            case 1002: return zoneMaps(in);
            case 9000: return createObject(in, false);
            case 9001: return updateObject(in);
            case 9002: return deleteObject(in);
            default: throw new EBufException(EBufException.ERR_BAD_OPCODE, "opcode " + op + " is not served");
        }
    }

    private static Poid poidOf(FList in) throws EBufException {
        Poid p = in.get(FldPoid.getInst());
        if (p == null)
            throw new EBufException(EBufException.ERR_BAD_ARG, "input has no PIN_FLD_POID");
        return p;
    }

    private FList stored(Poid p) throws EBufException {
        FList o = objects.get(new Key(p));
        if (o == null)
            throw new EBufException(EBufException.ERR_NOT_FOUND, "no object " + p);
        return o;
    }

    private static FList result(Poid p) {
        FList out = new FList();
        out.set(FldPoid.getInst(), p);
        return out;
    }

    private Poid newPoid(String type) {
        return new Poid(DB, nextId++, type);
    }

    private FList readFields(FList in) throws EBufException {
        FList obj = stored(poidOf(in));
        FList template = in.copy();
        template.remove(FldPoid.getInst());
        FList out = result(obj.get(FldPoid.getInst()));
        out.append(project(obj, template));
        return out;
    }

    /** The fields of obj that template names; array elements of id -1 in template stand for all. */
    private static FList project(FList obj, FList template) throws EBufException {
        FList out = new FList();
        for (Field f : template.getFields()) {
            if (!obj.hasField(f))
                continue;
            Object v = obj.get(f), t = template.get(f);
            if (v instanceof SparseArray && t instanceof SparseArray && !((SparseArray) t).isEmpty()) {
                SparseArray arr = new SparseArray();
                for (Map.Entry<Integer, FList> te : ((SparseArray) t).entries()) {
                    for (Map.Entry<Integer, FList> e : ((SparseArray) v).entries()) {
                        if (te.getKey() != -1 && !te.getKey().equals(e.getKey()))
                            continue;
                        boolean whole = te.getValue() == null || te.getValue().isEmpty() || e.getValue() == null;
                        arr.add(e.getKey(), whole ? copyOf(e.getValue()) : project(e.getValue(), te.getValue()));
                    }
                }
                out.setValue(f, arr);
            } else if (v instanceof FList && t instanceof FList && !((FList) t).isEmpty()) {
                out.setValue(f, project((FList) v, (FList) t));
            } else {
                out.setValue(f, FList.copyValue(v));
            }
        }
        return out;
    }

    private static FList copyOf(FList f) {
        return f == null ? null : f.copy();
    }

    private FList deleteFields(FList in) throws EBufException {
        Poid p = poidOf(in);
        FList obj = stored(p);
        audit(obj);
        for (Field f : in.getFields()) {
            if (f == FldPoid.getInst())
                continue;
            Object what = in.get(f);
            Object v = obj.get(f);
            if (what instanceof SparseArray && v instanceof SparseArray && !((SparseArray) what).isEmpty()) {
                for (Map.Entry<Integer, FList> e : ((SparseArray) what).entries()) {
                    if (e.getKey() == -1)
                        ((SparseArray) v).clear();
                    else
                        ((SparseArray) v).remove(e.getKey());
                }
                if (((SparseArray) v).isEmpty())
                    obj.remove(f);
            } else {
                obj.remove(f);
            }
        }
        return result(p);
    }

    /** Keeps a copy of obj as it is now, as an audit object of type "/au_" + type. */
    private void audit(FList obj) throws EBufException {
        Poid p = obj.get(FldPoid.getInst());
        if (!p.getType().startsWith("/service/") && !p.getType().startsWith("/profile/"))
            return;
        FList copy = obj.copy();
        Poid au = newPoid("/au_" + p.getType().substring(1));
        copy.set(FldPoid.getInst(), au);
        copy.set(FldObject.getInst(), p);
        objects.put(new Key(au), copy);
    }

    // search

    private FList search(FList in, int flags) throws EBufException {
        List<FList> rows = runSearch(in);
        FList out = result(poidOf(in));
        if ((flags & 16) != 0) {
            out.setElement(FldResults.getInst(), rows.size(), new FList());
            return out;
        }
        for (int i = 0; i < rows.size(); i++)
            out.setElement(FldResults.getInst(), i, rows.get(i));
        return out;
    }

    private List<FList> runSearch(FList in) throws EBufException {
        String template = in.get(FldTemplate.getInst());
        if (template == null) {
            FList stored = objects.get(new Key(new Poid(DB, poidOf(in).getId(), "/search")));
            if (stored == null || stored.get(FldTemplate.getInst()) == null)
                throw new EBufException(EBufException.ERR_BAD_ARG, "search without a template and no stored search "
                        + poidOf(in).getId());
            template = stored.get(FldTemplate.getInst());
            String params = in.get(FldParameters.getInst());
            if (template.contains("%s"))
                template = template.replace("%s", params == null ? "" : params);
        }
        SearchTemplate query = new SearchTemplate(template);
        SparseArray args = in.get(FldArgs.getInst());
        SparseArray resultSpec = in.get(FldResults.getInst());
        FList spec = resultSpec == null ? null : resultSpec.getAnyElement();

        List<List<FList>> tables = new ArrayList<>();
        for (String type : query.types)
            tables.add(objectsOf(type));
        List<FList> found = new ArrayList<>();
        for (FList o : tables.get(0))
            if (matchesJoin(query, tables, new FList[tables.size()], 0, o, args))
                found.add(o);
        if (query.isOrdered()) {
            EBufException[] failure = new EBufException[1];
            found.sort((a, b) -> {
                try {
                    return query.compareByOrder(a, b, args);
                } catch (EBufException e) {
                    failure[0] = e;
                    return 0;
                }
            });
            if (failure[0] != null)
                throw failure[0];
        }
        List<FList> rows = new ArrayList<>();
        for (FList o : found) {
            FList row = result(o.get(FldPoid.getInst()));
            row.append(spec == null || spec.isEmpty() ? o.copy() : project(o, spec));
            rows.add(row);
        }
        return rows;
    }

    private boolean matchesJoin(SearchTemplate q, List<List<FList>> tables, FList[] row, int i, FList first,
            SparseArray args) throws EBufException {
        if (i == tables.size())
            return q.matches(row, args);
        for (FList o : i == 0 ? List.of(first) : tables.get(i)) {
            row[i] = o;
            if (matchesJoin(q, tables, row, i + 1, first, args))
                return true;
        }
        return false;
    }

    /** Stored objects of the type and its subtypes; audit objects newest first, others oldest first. */
    private List<FList> objectsOf(String type) throws EBufException {
        List<FList> list = new ArrayList<>();
        for (Map.Entry<Key, FList> e : objects.entrySet())
            if (e.getKey().type.equals(type) || e.getKey().type.startsWith(type + "/"))
                list.add(e.getValue());
        if (type.startsWith("/au_"))
            list.sort((a, b) -> Long.compare(idOf(b), idOf(a)));
        else
            list.sort((a, b) -> Long.compare(idOf(a), idOf(b)));
        return list;
    }

    private static long idOf(FList o) {
        try {
            return o.get(FldPoid.getInst()).getId();
        } catch (EBufException e) {
            throw new IllegalStateException(e);
        }
    }

    private FList stepStart(PortalContext ctx, FList in) throws EBufException {
        SparseArray resultSpec = in.get(FldResults.getInst());
        int batch = 0;
        if (resultSpec != null && !resultSpec.isEmpty())
            batch = resultSpec.getKeyEnumerator().nextElement();
        stepSearches.put(ctx, new StepSearch(runSearch(in), batch > 0 ? batch : Integer.MAX_VALUE));
        return stepNext(ctx, in);
    }

    private FList stepNext(PortalContext ctx, FList in) throws EBufException {
        StepSearch s = stepSearches.get(ctx);
        if (s == null)
            throw new EBufException(EBufException.ERR_BAD_ARG, "no step search is open on this connection");
        FList out = result(poidOf(in));
        int end = (int) Math.min((long) s.next + s.batch, s.rows.size());
        for (; s.next < end; s.next++)
            out.setElement(FldResults.getInst(), s.next, s.rows.get(s.next));
        return out;
    }

    private FList stepEnd(PortalContext ctx, FList in) throws EBufException {
        if (stepSearches.remove(ctx) == null)
            throw new EBufException(EBufException.ERR_BAD_ARG, "no step search is open on this connection");
        return result(poidOf(in));
    }

    // writes

    /** Creates the object of the input's poid type; profiles keep PIN_FLD_INHERITED_INFO at the top level. */
    private FList createObject(FList in, boolean flattenInherited) throws EBufException {
        Poid p = poidOf(in);
        if (p.getType().isEmpty())
            throw new EBufException(EBufException.ERR_BAD_ARG, "poid without a type");
        FList obj = in.copy();
        if (flattenInherited)
            flatten(obj);
        Poid np = newPoid(p.getType());
        obj.set(FldPoid.getInst(), np);
        objects.put(new Key(np), obj);
        return result(np);
    }

    private static void flatten(FList obj) throws EBufException {
        FList inherited = obj.get(FldInheritedInfo.getInst());
        obj.remove(FldInheritedInfo.getInst());
        if (inherited != null)
            for (Field f : inherited.getFields())
                obj.setValue(f, inherited.get(f));
    }

    /** Writes the given fields; array elements are merged by id and a null element removes one. */
    private FList modifyObject(FList in) throws EBufException {
        Poid p = poidOf(in);
        FList obj = stored(p);
        audit(obj);
        FList changes = in.copy();
        flatten(changes);
        for (Field f : changes.getFields()) {
            if (f == FldPoid.getInst())
                continue;
            Object v = changes.get(f), old = obj.get(f);
            if (v instanceof SparseArray && old instanceof SparseArray) {
                for (Map.Entry<Integer, FList> e : ((SparseArray) v).entries()) {
                    if (e.getValue() == null)
                        ((SparseArray) old).remove(e.getKey());
                    else
                        ((SparseArray) old).add(e.getKey(), e.getValue());
                }
            } else if (v instanceof SparseArray) {
                SparseArray arr = new SparseArray();
                for (Map.Entry<Integer, FList> e : ((SparseArray) v).entries())
                    if (e.getValue() != null)
                        arr.add(e.getKey(), e.getValue());
                obj.setValue(f, arr);
            } else {
                obj.setValue(f, v);
            }
        }
        return result(p);
    }

    /** Replaces the given fields of a stored object. */
    private FList updateObject(FList in) throws EBufException {
        Poid p = poidOf(in);
        FList obj = stored(p);
        for (Field f : in.getFields())
            if (f != FldPoid.getInst())
                obj.setValue(f, FList.copyValue(in.get(f)));
        return result(p);
    }

    private FList deleteObject(FList in) throws EBufException {
        Poid p = poidOf(in);
        audit(stored(p));
        objects.remove(new Key(p));
        return result(p);
    }

    /** Sets the logins and alias list of one service of the account (input poid). */
    private FList updateServices(FList in) throws EBufException {
        Poid account = poidOf(in);
        stored(account);
        Poid servicePoid = in.get(FldServiceObj.getInst());
        if (servicePoid == null)
            throw new EBufException(EBufException.ERR_BAD_ARG, "no PIN_FLD_SERVICE_OBJ");
        FList service = stored(servicePoid);
        if (!account.equals(service.get(FldAccountObj.getInst())))
            throw new EBufException(EBufException.ERR_BAD_ARG, servicePoid + " does not belong to " + account);
        audit(service);
        SparseArray logins = in.get(FldLogins.getInst());
        FList login = logins == null ? null : logins.getAnyElement();
        if (login != null) {
            Field loginFld = Field.define("PIN_FLD_LOGIN", Field.STR);
            if (login.hasField(loginFld))
                service.setValue(loginFld, login.get(loginFld));
            if (login.hasField(FldAliasList.getInst()))
                service.set(FldAliasList.getInst(), login.get(FldAliasList.getInst()).copy());
        }
        return result(account);
    }

    /** PIN_FLD_RESULT 1 when every name info country is one of the "Countries" /strings (name or code). */
    private FList validateNameinfo(FList in) throws EBufException {
        FList out = result(poidOf(in));
        SparseArray nameinfo = in.get(FldNameinfo.getInst());
        List<String> bad = new ArrayList<>();
        if (nameinfo != null)
            for (Map.Entry<Integer, FList> e : nameinfo.entries()) {
                String country = e.getValue() == null ? null : e.getValue().get(FldCountry.getInst());
                if (country != null && !isCountry(country))
                    bad.add(country);
            }
        out.set(FldResult.getInst(), bad.isEmpty() ? 1 : 0);
        if (!bad.isEmpty())
            out.set(FldDescr.getInst(), "unknown country: " + String.join(", ", bad));
        return out;
    }

    private boolean isCountry(String country) throws EBufException {
        for (FList s : objectsOf("/strings")) {
            if (!"Countries".equals(s.get(FldDomain.getInst())))
                continue;
            String name = s.get(FldString.getInst()), code = s.get(FldValue.getInst());
            if (country.equalsIgnoreCase(name) || country.equalsIgnoreCase(code))
                return true;
        }
        return false;
    }

    /** All elements of the array field of the objects of the type, under their element ids. */
    private FList collectArrays(FList in, String type, ArrayField field) throws EBufException {
        FList out = result(poidOf(in));
        for (FList o : objectsOf(type)) {
            SparseArray arr = o.get(field);
            if (arr != null)
                for (Map.Entry<Integer, FList> e : arr.entries())
                    out.setElement(field, e.getKey(), copyOf(e.getValue()));
        }
        return out;
    }

    private FList taxSuppliers(FList in) throws EBufException {
        FList out = result(poidOf(in));
        int i = 0;
        for (FList o : objectsOf("/profile/tax_supplier"))
            out.setElement(FldResults.getInst(), i++, o.copy());
        return out;
    }

    private FList zoneMaps(FList in) throws EBufException {
        FList out = result(poidOf(in));
        int i = 0;
        for (FList o : objectsOf("/zonemap"))
            out.setElement(FldZonemaps.getInst(), i++, o.copy());
        return out;
    }

    /** Number and type of each field named in PIN_FLD_FIELD, from the fields of the object specifications. */
    private FList fieldSpec(FList in) throws EBufException {
        FList out = result(poidOf(in));
        SparseArray asked = in.get(FldField.getInst());
        if (asked == null)
            throw new EBufException(EBufException.ERR_BAD_ARG, "no PIN_FLD_FIELD");
        for (Map.Entry<Integer, FList> e : asked.entries()) {
            String name = e.getValue() == null ? null : e.getValue().get(FldFieldName.getInst());
            if (name == null)
                throw new EBufException(EBufException.ERR_BAD_ARG, "PIN_FLD_FIELD element without a name");
            Field f = Field.fromPINName(name);
            if (f == null) {
                Integer type = specifiedType(name);
                if (type == null)
                    throw new EBufException(EBufException.ERR_NOT_FOUND, "no field " + name);
                f = Field.define(name, type);
            }
            FList el = new FList();
            el.set(FldFieldName.getInst(), name);
            el.set(FldFieldNum.getInst(), f.getFieldNumber());
            el.set(FldFieldType.getInst(), f.getTypeID());
            out.setElement(FldField.getInst(), e.getKey(), el);
        }
        return out;
    }

    private Integer specifiedType(String name) throws EBufException {
        for (FList spec : objectsOf("/dd/objects")) {
            Integer t = specifiedType(spec.get(FldObjElem.getInst()), name);
            if (t != null)
                return t;
        }
        return null;
    }

    private static Integer specifiedType(SparseArray elems, String name) throws EBufException {
        if (elems == null)
            return null;
        for (Map.Entry<Integer, FList> e : elems.entries()) {
            if (e.getValue() == null)
                continue;
            if (name.equals(e.getValue().get(FldFieldName.getInst())))
                return e.getValue().get(FldFieldType.getInst());
            Integer t = specifiedType(e.getValue().get(FldObjElem.getInst()), name);
            if (t != null)
                return t;
        }
        return null;
    }

    /** Object specifications whose name matches PIN_FLD_OBJ_DESC[0].PIN_FLD_NAME ("/x" exactly, "/x/*" its subtypes). */
    private FList objectSpecs(FList in) throws EBufException {
        FList out = result(poidOf(in));
        SparseArray desc = in.get(FldObjDesc.getInst());
        FList asked = desc == null ? null : desc.getAnyElement();
        String pattern = asked == null ? null : asked.get(FldName.getInst());
        if (pattern == null)
            throw new EBufException(EBufException.ERR_BAD_ARG, "no PIN_FLD_OBJ_DESC name");
        for (FList spec : objectsOf("/dd/objects")) {
            String name = spec.get(FldName.getInst());
            boolean match = pattern.endsWith("/*") ? name.startsWith(pattern.substring(0, pattern.length() - 1))
                    : name.equals(pattern);
            if (match) {
                FList el = spec.copy();
                el.remove(FldPoid.getInst());
                out.setElement(FldObjDesc.getInst(), (int) idOf(spec), el);
            }
        }
        return out;
    }

    /** One product, by poid or (type-only poid) by PIN_FLD_NAME, as PIN_FLD_PRODUCTS element 0. */
    private FList readProduct(FList in) throws EBufException {
        Poid p = poidOf(in);
        FList product = null;
        if (p.getId() > 0) {
            product = stored(p);
        } else {
            String name = in.get(FldName.getInst());
            for (FList o : objectsOf("/product"))
                if (name != null && name.equals(o.get(FldName.getInst())))
                    product = o;
            if (product == null)
                throw new EBufException(EBufException.ERR_NOT_FOUND, "no product named " + name);
        }
        FList out = result(product.get(FldPoid.getInst()));
        out.setElement(FldProducts.getInst(), 0, product.copy());
        return out;
    }

    // price list

    private FList priceList(FList in) throws EBufException {
        FList out = result(poidOf(in));
        for (Object[] a : PRICE_LIST_ARRAYS) {
            int i = 0;
            for (FList o : objectsOf((String) a[1]))
                out.setElement((ArrayField) a[0], i++, o.copy());
        }
        return out;
    }

    private static final class CommitError extends Exception {
        final int code;

        CommitError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private FList commitPriceList(FList in) throws EBufException {
        FList out = result(poidOf(in));
        LinkedHashMap<Key, FList> before = copyAll(objects);
        long idBefore = nextId;
        try {
            commit(in);
            out.set(FldResult.getInst(), 1);
        } catch (CommitError e) {
            objects = before;
            nextId = idBefore;
            out.set(FldResult.getInst(), 0);
            out.set(FldResultFormat.getInst(), e.code);
            out.set(FldDescr.getInst(), e.getMessage());
        }
        return out;
    }

    private void commit(FList in) throws EBufException, CommitError {
        List<FList> written = new ArrayList<>();
        List<Poid> deleted = new ArrayList<>();
        for (Object[] a : PRICE_LIST_ARRAYS) {
            SparseArray arr = in.get((ArrayField) a[0]);
            if (arr == null)
                continue;
            for (Map.Entry<Integer, FList> e : arr.entries()) {
                if (e.getValue() == null)
                    continue;
                FList obj = e.getValue().copy();
                Poid p = obj.get(FldPoid.getInst());
                boolean delete = p != null && obj.size() == 1
                        || Integer.valueOf(1).equals(obj.get(FldDeletedFlag.getInst()));
                String type = p == null || p.getType().isEmpty() ? (String) a[1] : p.getType();
                FList old = p != null && p.getId() > 0 ? objects.get(new Key(p))
                        : storedByName(type, obj.get(FldName.getInst()), written);
                if (delete) {
                    if (old != null) {
                        Poid op = old.get(FldPoid.getInst());
                        objects.remove(new Key(op));
                        deleted.add(op);
                    }
                    continue;
                }
                if (old == null && p != null && p.getId() > 0)
                    throw new CommitError(PortalEnums.PinPriceErr.PIN_PRICE_ERR_OBJECT_NOT_FOUND, "no object " + p);
                Poid np = old != null ? old.get(FldPoid.getInst()) : newPoid(type);
                obj.set(FldPoid.getInst(), np);
                objects.put(new Key(np), obj);
                written.add(obj);
            }
        }
        for (FList obj : written)
            checkUniqueName(obj);
        for (FList obj : written)
            resolveReferences(obj, obj);
        for (Poid p : deleted)
            for (FList o : objects.values())
                if (refersTo(o, p, true))
                    throw new CommitError(PortalEnums.PinPriceErr.PIN_PRICE_ERR_OBJECT_IN_USE,
                            p.getType() + " " + p.getId() + " is still used by " + o.get(FldPoid.getInst()).getType()
                                    + " " + nameOf(o));
    }

    /** The stored object of exactly the type with the name, other than those written by this commit. */
    private FList storedByName(String type, String name, List<FList> written) throws EBufException {
        if (name == null || name.isEmpty())
            return null;
        for (FList o : objectsOf(type))
            if (o.get(FldPoid.getInst()).getType().equals(type) && name.equals(o.get(FldName.getInst()))
                    && written.stream().noneMatch(w -> w == o))
                return o;
        return null;
    }

    private void checkUniqueName(FList obj) throws EBufException, CommitError {
        Poid p = obj.get(FldPoid.getInst());
        String name = obj.get(FldName.getInst());
        if (name == null || name.isEmpty())
            return;
        for (FList o : objectsOf(p.getType()))
            if (o != obj && o.get(FldPoid.getInst()).getType().equals(p.getType()) && name.equals(o.get(FldName.getInst())))
                throw new CommitError(PortalEnums.PinPriceErr.PIN_PRICE_ERR_DUPLICATE_NAME,
                        "there is already a " + p.getType() + " named " + name);
    }

    private static String nameOf(FList o) throws EBufException {
        String n = o.get(FldName.getInst());
        return n == null ? String.valueOf(o.get(FldPoid.getInst()).getId()) : n;
    }

    /** Replaces the poids without id in flist (and its arrays and substructs) by the poid of the object named beside them. */
    private void resolveReferences(FList flist, FList top) throws EBufException, CommitError {
        for (Field f : flist.getFields()) {
            Object v = flist.get(f);
            if (v instanceof SparseArray) {
                for (Map.Entry<Integer, FList> e : ((SparseArray) v).entries())
                    if (e.getValue() != null)
                        resolveReferences(e.getValue(), top);
            } else if (v instanceof FList) {
                resolveReferences((FList) v, top);
            } else if (v instanceof Poid && f != FldPoid.getInst()) {
                Poid ref = (Poid) v;
                if (ref.getId() > 0 || ref.getType().isEmpty())
                    continue;
                String name = referenceName(flist, f);
                if (name == null)
                    continue;
                FList target = null;
                for (FList o : objectsOf(ref.getType()))
                    if (o.get(FldPoid.getInst()).getType().equals(ref.getType()) && name.equals(o.get(FldName.getInst())))
                        target = o;
                if (target == null)
                    throw new CommitError(PortalEnums.PinPriceErr.PIN_PRICE_ERR_OBJECT_NOT_FOUND,
                            top.get(FldPoid.getInst()).getType() + " " + nameOf(top) + " refers to " + ref.getType()
                                    + " " + name + ", which does not exist");
                flist.setValue(f, target.get(FldPoid.getInst()));
            }
        }
    }

    private static String referenceName(FList flist, Field ref) throws EBufException {
        String n = ref.getNameString();
        List<String> candidates = new ArrayList<>();
        if (n.endsWith("_OBJ")) {
            String x = n.substring("PIN_FLD_".length(), n.length() - 4);
            candidates.add("PIN_FLD_" + x + "_NAME");
            if (x.length() > 4)
                candidates.add("PIN_FLD_" + x.substring(0, 4) + "_NAME");
        }
        candidates.add("PIN_FLD_NAME");
        for (String c : candidates) {
            Field f = Field.fromPINName(c);
            if (f != null && flist.get(f) instanceof String && !((String) flist.get(f)).isEmpty())
                return (String) flist.get(f);
        }
        return null;
    }

    private static boolean refersTo(FList flist, Poid p, boolean top) throws EBufException {
        for (Field f : flist.getFields()) {
            Object v = flist.get(f);
            if (v instanceof Poid && !(top && f == FldPoid.getInst()) && ((Poid) v).getId() == p.getId()
                    && ((Poid) v).getType().equals(p.getType()))
                return true;
            if (v instanceof FList && refersTo((FList) v, p, false))
                return true;
            if (v instanceof SparseArray)
                for (Map.Entry<Integer, FList> e : ((SparseArray) v).entries())
                    if (e.getValue() != null && refersTo(e.getValue(), p, false))
                        return true;
        }
        return false;
    }
}
