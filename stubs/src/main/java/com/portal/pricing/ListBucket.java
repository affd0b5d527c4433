/* Stand-in for the price list model library: the reference data of a price list document (service and event types, resources, GL ids, impact categories, RUMs, units, transition types, consumption rules, provisioning tags, zone maps, tax suppliers, midnight offset) with the lookups the dialogs use, written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.ArrayField;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldAccounts;
import com.portal.pcm.fields.FldBalances;
import com.portal.pcm.fields.FldBillOffset;
import com.portal.pcm.fields.FldConsumptionRule;
import com.portal.pcm.fields.FldDescr;
import com.portal.pcm.fields.FldEventDescr;
import com.portal.pcm.fields.FldEventMap;
import com.portal.pcm.fields.FldEventType;
import com.portal.pcm.fields.FldEvents;
import com.portal.pcm.fields.FldFieldName;
import com.portal.pcm.fields.FldFromObj;
import com.portal.pcm.fields.FldGlId;
import com.portal.pcm.fields.FldGlIds;
import com.portal.pcm.fields.FldImpactCategories;
import com.portal.pcm.fields.FldImpactCategory;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldObjElem;
import com.portal.pcm.fields.FldObjType;
import com.portal.pcm.fields.FldProdProvisioningTags;
import com.portal.pcm.fields.FldProvisioningTag;
import com.portal.pcm.fields.FldRumMap;
import com.portal.pcm.fields.FldRumName;
import com.portal.pcm.fields.FldRums;
import com.portal.pcm.fields.FldServiceType;
import com.portal.pcm.fields.FldServices;
import com.portal.pcm.fields.FldSupplierName;
import com.portal.pcm.fields.FldTaxes;
import com.portal.pcm.fields.FldTransitions;
import com.portal.pcm.fields.FldType;
import com.portal.pcm.fields.FldUnit;
import com.portal.pcm.fields.FldZonemaps;
import com.portal.pcm.fields.FldZones;
import com.solution42.jsa.JsaGlobal;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * The bucket keeps the reference arrays of the FLists it is populated from (a later FList replaces
 * elements of the same id) and writes them back unchanged into the document file. Their layout:
 *   PIN_FLD_BILL_OFFSET            midnight offset in hours
 *   PIN_FLD_SERVICES / _EVENTS / _ACCOUNTS  object specifications: PIN_FLD_NAME (the type) and
 *                                  PIN_FLD_OBJ_ELEM [PIN_FLD_FIELD_NAME, nested PIN_FLD_OBJ_ELEM]
 *   PIN_FLD_EVENT_MAP              PIN_FLD_OBJ_TYPE (service type), PIN_FLD_EVENTS
 *                                  [PIN_FLD_EVENT_TYPE, PIN_FLD_EVENT_DESCR]
 *   PIN_FLD_RUM_MAP                PIN_FLD_EVENT_TYPE, PIN_FLD_RUMS [PIN_FLD_RUM_NAME, PIN_FLD_UNIT]
 *   PIN_FLD_BALANCES               element id = resource id: PIN_FLD_NAME, PIN_FLD_CONSUMPTION_RULE
 *   PIN_FLD_GL_IDS                 element id = GL id (or PIN_FLD_GL_ID): PIN_FLD_DESCR
 *   PIN_FLD_IMPACT_CATEGORIES      PIN_FLD_IMPACT_CATEGORY
 *   PIN_FLD_PROD_PROVISIONING_TAGS PIN_FLD_PROVISIONING_TAG, PIN_FLD_SERVICE_TYPE
 *   PIN_FLD_TAXES                  PIN_FLD_TAX_SUPPLIER, PIN_FLD_SUPPLIER_NAME
 *   PIN_FLD_ZONEMAPS               PIN_FLD_NAME, PIN_FLD_ZONES [PIN_FLD_NAME, PIN_FLD_ZONES (sub-zones)]
 *   PIN_FLD_TRANSITIONS            transition types: PIN_FLD_TYPE (id), PIN_FLD_NAME; elements with
 *                                  PIN_FLD_FROM_OBJ are price list transitions and are not kept
 */
public class ListBucket {
    private static final ArrayField[] KEPT = {FldServices.getInst(), FldEventMap.getInst(), FldEvents.getInst(),
        FldRumMap.getInst(), FldAccounts.getInst(), FldBalances.getInst(), FldGlIds.getInst(),
        FldImpactCategories.getInst(), FldProdProvisioningTags.getInst(), FldTaxes.getInst(),
        FldZonemaps.getInst(), FldTransitions.getInst()};

    /* the units of rated quantities (as the RUMs of the realtime server number them) */
    private static final Unit[] UNITS = Unit.STANDARD.toArray(new Unit[0]);

    private static final ConsumptionRules[] CONSUMPTION_RULES = {
        new ConsumptionRules(0, "Undefined", "The resource's own rule applies"),
        new ConsumptionRules(1, "EST", "Earliest start time"),
        new ConsumptionRules(2, "LST", "Latest start time"),
        new ConsumptionRules(3, "EET", "Earliest expiration time"),
        new ConsumptionRules(4, "LET", "Latest expiration time"),
        new ConsumptionRules(5, "EST_LET", "Earliest start time, then latest expiration time"),
        new ConsumptionRules(6, "EST_EET", "Earliest start time, then earliest expiration time"),
        new ConsumptionRules(7, "LST_EET", "Latest start time, then earliest expiration time"),
        new ConsumptionRules(8, "LST_LET", "Latest start time, then latest expiration time"),
        new ConsumptionRules(9, "EET_EST", "Earliest expiration time, then earliest start time"),
        new ConsumptionRules(10, "EET_LST", "Earliest expiration time, then latest start time"),
        new ConsumptionRules(11, "LET_EST", "Latest expiration time, then earliest start time"),
        new ConsumptionRules(12, "LET_LST", "Latest expiration time, then latest start time")};

    private final Map<ArrayField, SparseArray> mArrays = new LinkedHashMap<>();
    private Integer mMidnightOffset;

    private final List<Service> mServices = new ArrayList<>();
    private final List<EventData> mEvents = new ArrayList<>();
    private Account mAccount;
    private final List<Resource> mResources = new ArrayList<>();
    private final List<Glid> mGlids = new ArrayList<>();
    private final List<ImpactCategory> mImpCategories = new ArrayList<>();
    private final List<Provisioning> mProvisioning = new ArrayList<>();
    private final List<String> mSupplierIds = new ArrayList<>();
    private final List<ZoneMap> mZoneMaps = new ArrayList<>();
    private final List<TransitionType> mTransitionTypes = new ArrayList<>();

    public ListBucket() {
        init();
    }

    /* forgets all reference data */
    public void init() {
        mArrays.clear();
        mMidnightOffset = null;
        rebuild();
    }

    /*
     * Takes the reference data of list into the bucket (after forgetting all it held, when clear
     * is set). Elements replace the ones of the same id already held.
     */
    public boolean populate(FList list, boolean clear) {
        if (clear)
            init();
        if (list == null)
            return false;
        if (list.hasField(FldBillOffset.getInst()))
            mMidnightOffset = PricingUtils.getIntFromFlist(list, FldBillOffset.getInst(), 0);
        for (ArrayField field : KEPT) {
            SparseArray in = PricingUtils.getArrayFromFlist(list, field);
            if (in == null)
                continue;
            SparseArray kept = mArrays.computeIfAbsent(field, k -> new SparseArray());
            for (Enumeration<Integer> e = in.getKeyEnumerator(); e.hasMoreElements();) {
                int id = e.nextElement();
                FList elem = in.elementAt(id);
                if (elem == null || (field == FldTransitions.getInst() && elem.hasField(FldFromObj.getInst())))
                    continue;
                kept.add(id, elem.copy());
            }
        }
        rebuild();
        return true;
    }

    private Iterable<FList> kept(ArrayField field) {
        FList holder = new FList();
        SparseArray a = mArrays.get(field);
        if (a != null)
            holder.set(field, a);
        return PricingUtils.elements(holder, field);
    }

    /* rebuilds the lookup objects from the kept arrays */
    private void rebuild() {
        mServices.clear();
        for (FList e : kept(FldServices.getInst())) {
            Service s = serviceNamed(PricingUtils.getStrFromFlist(e, FldName.getInst(), ""), true);
            for (String a : fieldNames(e, ""))
                s.addAttribute(a);
        }
        for (FList e : kept(FldEventMap.getInst())) {
            Service s = serviceNamed(PricingUtils.getStrFromFlist(e, FldObjType.getInst(), ""), true);
            for (FList ev : PricingUtils.elements(e, FldEvents.getInst()))
                s.addEvent(PricingUtils.getStrFromFlist(ev, FldEventType.getInst(), ""),
                        PricingUtils.getStrFromFlist(ev, FldEventDescr.getInst(), ""));
        }

        mEvents.clear();
        for (FList e : kept(FldEvents.getInst())) {
            EventData d = eventNamed(PricingUtils.getStrFromFlist(e, FldName.getInst(), ""));
            for (String a : fieldNames(e, ""))
                d.addAttribute(a);
        }
        for (Service s : mServices)
            for (int i = 0; i < s.getEventCount(); i++)
                eventNamed(s.getEvent(i));
        for (FList e : kept(FldRumMap.getInst())) {
            EventData d = eventNamed(PricingUtils.getStrFromFlist(e, FldEventType.getInst(), ""));
            for (FList r : PricingUtils.elements(e, FldRums.getInst())) {
                d.addRum(PricingUtils.getStrFromFlist(r, FldRumName.getInst(), ""));
                if (d.getPinFieldUnit() == null && r.hasField(FldUnit.getInst()))
                    d.setPinFieldUnit(PricingUtils.getEnumFromFlist(r, FldUnit.getInst(), 0));
            }
        }

        mAccount = null;
        for (FList e : kept(FldAccounts.getInst()))
            if ("/account".equals(PricingUtils.getStrFromFlist(e, FldName.getInst(), "")))
                mAccount = new Account(fieldNames(e, ""));

        mResources.clear();
        SparseArray balances = mArrays.get(FldBalances.getInst());
        if (balances != null)
            for (Enumeration<Integer> e = balances.getKeyEnumerator(); e.hasMoreElements();) {
                int id = e.nextElement();
                FList b = balances.elementAt(id);
                mResources.add(new Resource(id, PricingUtils.getStrFromFlist(b, FldName.getInst(), ""),
                        PricingUtils.getEnumFromFlist(b, FldConsumptionRule.getInst(), Constants.DEFAULT_CONSUMPTION_RULE)));
            }

        mGlids.clear();
        SparseArray glids = mArrays.get(FldGlIds.getInst());
        if (glids != null)
            for (Enumeration<Integer> e = glids.getKeyEnumerator(); e.hasMoreElements();) {
                int id = e.nextElement();
                FList g = glids.elementAt(id);
                mGlids.add(new Glid(PricingUtils.getIntFromFlist(g, FldGlId.getInst(), id),
                        PricingUtils.getStrFromFlist(g, FldDescr.getInst(), "")));
            }

        mImpCategories.clear();
        for (FList e : kept(FldImpactCategories.getInst()))
            mImpCategories.add(new ImpactCategory(PricingUtils.getStrFromFlist(e, FldImpactCategory.getInst(), "")));

        mProvisioning.clear();
        for (FList e : kept(FldProdProvisioningTags.getInst()))
            mProvisioning.add(new Provisioning(PricingUtils.getStrFromFlist(e, FldProvisioningTag.getInst(), ""),
                    PricingUtils.getStrFromFlist(e, FldServiceType.getInst(), "")));

        mSupplierIds.clear();
        for (FList e : kept(FldTaxes.getInst())) {
            String name = PricingUtils.getStrFromFlist(e, FldSupplierName.getInst(), "");
            if (!name.isEmpty() && !mSupplierIds.contains(name))
                mSupplierIds.add(name);
        }

        mZoneMaps.clear();
        for (FList e : kept(FldZonemaps.getInst()))
            mZoneMaps.add(new ZoneMap(PricingUtils.getStrFromFlist(e, FldName.getInst(), ""), flatten(e)));

        mTransitionTypes.clear();
        for (FList e : kept(FldTransitions.getInst()))
            mTransitionTypes.add(new TransitionType(PricingUtils.getEnumFromFlist(e, FldType.getInst(), 0),
                    PricingUtils.getStrFromFlist(e, FldName.getInst(), "")));
    }

    /*
     * The zones of a zone map as a flat list of HierArrayTag: the top zones first, then level by
     * level, so that the sub-zones of each zone are the consecutive entries kidStart..kidEnd.
     */
    private static ArrayList flatten(FList zoneMap) {
        List<FList> zones = new ArrayList<>();
        for (FList z : PricingUtils.elements(zoneMap, FldZones.getInst()))
            zones.add(z);
        ArrayList tree = new ArrayList();
        for (int i = 0; i < zones.size(); i++) {
            FList z = zones.get(i);
            int kidStart = 0, kidEnd = 0;
            for (FList kid : PricingUtils.elements(z, FldZones.getInst())) {
                if (kidStart == 0)
                    kidStart = zones.size();
                kidEnd = zones.size();
                zones.add(kid);
            }
            tree.add(new HierArrayTag(PricingUtils.getStrFromFlist(z, FldName.getInst(), ""), kidStart, kidEnd));
        }
        return tree;
    }

    /* the field names of an object specification; fields of a composite field as PARENT.CHILD */
    private static List<String> fieldNames(FList spec, String prefix) {
        List<String> names = new ArrayList<>();
        for (FList f : PricingUtils.elements(spec, FldObjElem.getInst())) {
            String name = prefix + PricingUtils.getStrFromFlist(f, FldFieldName.getInst(), "");
            names.add(name);
            names.addAll(fieldNames(f, name + "."));
        }
        return names;
    }

    /* the service type of that name; when there is none, null, or (create) a new one kept when named */
    private Service serviceNamed(String name, boolean create) {
        for (Service s : mServices)
            if (s.getName().equals(name))
                return s;
        if (!create)
            return null;
        Service s = new Service(name);
        if (!name.isEmpty())
            mServices.add(s);
        return s;
    }

    private EventData eventNamed(String name) {
        EventData d = getEventData(name);
        if (d == null && name.isEmpty())
            return new EventData(name);
        if (d == null) {
            d = new EventData(name);
            d.setPipeLineEvent(name.startsWith("/event/delayed"));
            mEvents.add(d);
        }
        return d;
    }

    // midnight offset

    /* true when flist carries the midnight offset setting */
    public boolean hasMidnightOffsetSetting(FList flist) {
        return flist != null && flist.hasField(FldBillOffset.getInst());
    }

    public int getMidnightOffsetHours() { return mMidnightOffset == null ? 0 : mMidnightOffset.intValue(); }
    public int getMidnightOffsetMinutes() { return 0; }
    public int getMidnightOffsetSeconds() { return 0; }

    public boolean getMidnightOffsetFlist(FList out) {
        if (mMidnightOffset != null)
            out.set(FldBillOffset.getInst(), mMidnightOffset);
        return true;
    }

    // services and the account

    public int getServiceTypeCount() { return mServices.size(); }
    public Service getServiceTypeAt(int i) { return mServices.get(i); }

    /* the service type of that name, or null */
    public Service getService(String name) {
        return name == null ? null : serviceNamed(name, false);
    }

    /*
     * The nearest service type above service the bucket knows: "/service/ip/gprs" is below
     * "/service/ip"; a service type directly under "/service", and "/service" itself, are below
     * "/account"; "/account" has none (null).
     */
    public Service getParentService(Service service) {
        if (service == null)
            return null;
        String name = service.getName();
        while (!name.equals("/account")) {
            int cut = name.lastIndexOf('/');
            name = cut <= 0 || name.substring(0, cut).equals("/service") ? "/account" : name.substring(0, cut);
            Service parent = getService(name);
            if (parent != null)
                return parent;
        }
        return null;
    }

    public Account getAccount() { return mAccount; }

    public boolean getSrvcFlist(FList out) {
        return write(out, FldServices.getInst()) && write(out, FldEventMap.getInst());
    }

    public boolean getAccountFlist(FList out) {
        return write(out, FldAccounts.getInst());
    }

    private boolean write(FList out, ArrayField field) {
        SparseArray a = mArrays.get(field);
        if (a == null)
            return true;
        for (Enumeration<Integer> e = a.getKeyEnumerator(); e.hasMoreElements();) {
            int id = e.nextElement();
            out.setElement(field, id, a.elementAt(id).copy());
        }
        return true;
    }

    // events

    public int getEventDataCount() { return mEvents.size(); }
    public EventData getEventDataAt(int i) { return mEvents.get(i); }

    /* the event type of that name, or null */
    public EventData getEventData(String name) {
        for (EventData d : mEvents)
            if (d.getName().equals(name))
                return d;
        return null;
    }

    /* the nearest event type above eventData the bucket knows ("/event/session" above "/event/session/gprs"), or null */
    public EventData getParentEventData(EventData eventData) {
        if (eventData == null)
            return null;
        String name = eventData.getName();
        for (int cut = name.lastIndexOf('/'); cut > 0; cut = name.lastIndexOf('/')) {
            name = name.substring(0, cut);
            EventData parent = getEventData(name);
            if (parent != null)
                return parent;
        }
        return null;
    }

    public boolean getEventDataFlist(FList out) {
        return write(out, FldEvents.getInst()) && write(out, FldRumMap.getInst());
    }

    // resources

    public int getResourceCount() { return mResources.size(); }
    public Resource getResourceAt(int i) { return mResources.get(i); }

    /* the resource of that id, or null */
    public Resource getResourceById(int id) {
        for (Resource r : mResources)
            if (r.getResource() == id)
                return r;
        return null;
    }

    public boolean getResourceFlist(FList out) {
        return write(out, FldBalances.getInst());
    }

    // GL ids

    public int getGlidCount() { return mGlids.size(); }
    public Glid getGlidAt(int i) { return mGlids.get(i); }

    /* the GL id of that number, or null */
    public Glid getGlidById(int id) {
        for (Glid g : mGlids)
            if (g.getGlid() == id)
                return g;
        return null;
    }

    public boolean getGlidFlist(FList out) {
        return write(out, FldGlIds.getInst());
    }

    // impact categories

    public int getImpCategoryCount() { return mImpCategories.size(); }
    public ImpactCategory getImpCategoryAt(int i) { return mImpCategories.get(i); }

    public boolean getImpCategoryFlist(FList out) {
        return write(out, FldImpactCategories.getInst());
    }

    // provisioning tags

    public int getProvisioningCount() { return mProvisioning.size(); }
    public Provisioning getProvisioningAt(int i) { return mProvisioning.get(i); }

    public boolean getProvisioningFlist(FList out) {
        return write(out, FldProdProvisioningTags.getInst());
    }

    // tax suppliers

    public int getSupplierIdCount() { return mSupplierIds.size(); }
    public String getSupplierIdAt(int i) { return mSupplierIds.get(i); }

    public boolean getSupplierIDFlist(FList out) {
        return write(out, FldTaxes.getInst());
    }

    // zone maps

    public int getZoneMapCount() { return mZoneMaps.size(); }
    public ZoneMap getZoneMapAt(int i) { return mZoneMaps.get(i); }

    /* the zone map of that name, or null */
    public ZoneMap getZoneMap(String name) {
        for (ZoneMap z : mZoneMaps)
            if (z.getName().equals(name))
                return z;
        return null;
    }

    public boolean getZoneMapFlist(FList out) {
        return write(out, FldZonemaps.getInst());
    }

    /*
     * The codes of the pipeline's zone models (the zone model rows of the pipeline configuration
     * stand-in, ifw_config_item of kind ZoneModelFramePanel), or null when the pipeline database
     * is not connected or cannot be read.
     */
    public ArrayList getStandardZoneModelCodes() {
        return pipelineList("SELECT code FROM ifw_config_item WHERE kind = ? ORDER BY code", "ZoneModelFramePanel");
    }

    /*
     * The impact categories a pipeline zone model can give (the stand-in keeps one list of impact
     * categories, ifw_config_item of kind ImpactCategoryFramePanel, for every zone model), or null
     * when the pipeline database is not connected or cannot be read.
     */
    public ArrayList getPipelineImpactCategoryList(String zoneModelCode) {
        return pipelineList("SELECT code FROM ifw_config_item WHERE kind = ? ORDER BY code", "ImpactCategoryFramePanel");
    }

    private static ArrayList pipelineList(String sql, String param) {
        if (JsaGlobal.DEFAULT_DB == null || !JsaGlobal.DEFAULT_DB.isConnected())
            return null;
        try {
            Connection c = JsaGlobal.DEFAULT_DB.getConnection();
            try (PreparedStatement st = c.prepareStatement(sql)) {
                if (param != null)
                    st.setString(1, param);
                ArrayList list = new ArrayList();
                try (ResultSet rs = st.executeQuery()) {
                    while (rs.next())
                        list.add(rs.getString(1));
                }
                return list;
            }
        } catch (Exception e) {
            if (DefaultLog.doLog(2))
                DefaultLog.log(ListBucket.class, 2, e);
            return null;
        }
    }

    // transition types

    public int getTransitionsCount() { return mTransitionTypes.size(); }
    public TransitionType getTransitionTypeAt(int i) { return mTransitionTypes.get(i); }

    /* the transition type of that id, or null */
    public TransitionType getTransitionTypeById(int id) {
        for (TransitionType t : mTransitionTypes)
            if (t.getTransitionID() == id)
                return t;
        return null;
    }

    /* writes the transition types as further elements of PIN_FLD_TRANSITIONS of out */
    public boolean getTransitionTypeFlist(FList out) {
        for (FList e : kept(FldTransitions.getInst()))
            PricingUtils.addElement(out, FldTransitions.getInst(), e.copy());
        return true;
    }

    // units

    public int getUnitCount() { return UNITS.length; }
    public Unit getUnitAt(int i) { return UNITS[i]; }

    /* the unit of that id, or null */
    public Unit getUnitById(int id) {
        for (Unit u : UNITS)
            if (u.getUnit() == id)
                return u;
        return null;
    }

    /* the unit of that name, or null */
    public Unit getUnitByName(String name) {
        for (Unit u : UNITS)
            if (u.getUnitStr().equals(name))
                return u;
        return null;
    }

    // consumption rules

    public int getConsumptionRuleCount() { return CONSUMPTION_RULES.length; }
    public ConsumptionRules getConsumptionRuleAt(int i) { return CONSUMPTION_RULES[i]; }
    public int getDefaultConsumptionRule() { return Constants.DEFAULT_CONSUMPTION_RULE; }

    /* the consumption rule of that id, or null */
    public ConsumptionRules getConsumptionRule(Integer id) {
        for (ConsumptionRules r : CONSUMPTION_RULES)
            if (r.getConRuleId() == id.intValue())
                return r;
        return null;
    }
}
