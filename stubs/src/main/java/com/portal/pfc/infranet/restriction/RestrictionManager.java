/* Stand-in for the UI foundation library's user restrictions: reads the restrictions of the logged-in user from the realtime server (/restriction objects: PIN_FLD_SERVICE_OBJ the user, PIN_FLD_NAME the key, PIN_FLD_FLAGS 1 view, 2 change), written from this program's callers. */
package com.portal.pfc.infranet.restriction;

import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldServiceObj;
import com.portal.pcm.fields.FldTemplate;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class RestrictionManager {
    private static final Map<PortalContext, RestrictionManager> sManagers = new WeakHashMap<>();
    private final PortalContext mContext;
    private Map<String, Restriction> mRestrictions;

    private RestrictionManager(PortalContext ctx) {
        mContext = ctx;
    }

    public static synchronized RestrictionManager getInstance(PortalContext ctx) {
        return sManagers.computeIfAbsent(ctx, RestrictionManager::new);
    }

    /*
     * The user's restriction of that key. A key the user has no restriction for (or restrictions
     * that can't be read) gives defaultRestriction, or, when that is null, one that allows nothing.
     */
    public synchronized Restriction getRestriction(String key, Restriction defaultRestriction) {
        if (mRestrictions == null) {
            try {
                mRestrictions = readRestrictions();
            } catch (EBufException e) {
                DefaultLog.log(this, 2, e);
                mRestrictions = new HashMap<>();
            }
        }
        Restriction r = mRestrictions.get(key);
        return r != null ? r : defaultRestriction != null ? defaultRestriction : new Restriction(0);
    }

    private Map<String, Restriction> readRestrictions() throws EBufException {
        FList search = new FList();
        search.set(FldPoid.getInst(), new Poid(mContext.getCurrentDB(), -1, "/search", -1));
        search.set(FldFlags.getInst(), 0);
        search.set(FldTemplate.getInst(), "select X from /restriction where F1 = V1 ");
        FList arg = new FList();
        arg.set(FldServiceObj.getInst(), mContext.getUserID());
        search.setElement(FldArgs.getInst(), 1, arg);
        FList result = new FList();
        result.set(FldName.getInst());
        result.set(FldFlags.getInst());
        search.setElement(FldResults.getInst(), 0, result);

        Map<String, Restriction> restrictions = new HashMap<>();
        SparseArray found = mContext.opcode(7, search).get(FldResults.getInst());
        if (found != null) {
            for (Enumeration<FList> e = found.getValueEnumerator(); e.hasMoreElements();) {
                FList r = e.nextElement();
                String name = r.get(FldName.getInst());
                Integer flags = r.get(FldFlags.getInst());
                restrictions.put(name, new Restriction(flags == null ? 0 : flags));
            }
        }
        return restrictions;
    }
}
