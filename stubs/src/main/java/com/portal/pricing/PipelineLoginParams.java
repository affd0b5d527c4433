/* Stand-in for the price list model library: the pipeline database login parameters the realtime server keeps for this program, written from this program's callers. */
package com.portal.pricing;

import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldParamName;
import com.portal.pcm.fields.FldParamValue;
import com.portal.pcm.fields.FldParams;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldTemplate;

import java.util.HashMap;
import java.util.Map;

/*
 * Read from the realtime server's /config/business_params object named "pipeline": its
 * PIN_FLD_PARAMS (PIN_FLD_PARAM_NAME, PIN_FLD_PARAM_VALUE) host, port, user, password, db_instance
 * and db_driver.
 */
public class PipelineLoginParams {
    static final String CONFIG_NAME = "pipeline";

    private final String mHost;
    private final int mPort;
    private final String mUser;
    private final String mPassword;
    private final String mDbInstance;
    private final String mDbDriver;

    private PipelineLoginParams(Map<String, String> p) {
        mHost = p.getOrDefault("host", "");
        mPort = Integer.parseInt(p.getOrDefault("port", "0").trim());
        mUser = p.getOrDefault("user", "");
        mPassword = p.getOrDefault("password", "");
        mDbInstance = p.getOrDefault("db_instance", "");
        mDbDriver = p.getOrDefault("db_driver", "");
    }

    public String getHost() { return mHost; }
    public int getPort() { return mPort; }
    public String getUser() { return mUser; }
    public String getPassword() { return mPassword; }
    public String getDbInstance() { return mDbInstance; }
    public String getDbDriver() { return mDbDriver; }

    /* the parameters kept by the server ctx is connected to; null when it keeps none or cannot be read */
    public static PipelineLoginParams loadInstance(PortalContext ctx) {
        long db = ctx.getCurrentDB();
        FList in = new FList();
        in.set(FldPoid.getInst(), new Poid(db, -1, "/search"));
        in.set(FldTemplate.getInst(), "select X from /config/business_params where F1 = V1 and F2 = V2 ");
        in.set(FldFlags.getInst(), 0);
        FList arg = new FList();
        arg.set(FldPoid.getInst(), new Poid(db, -1, "/config/business_params"));
        in.setElement(FldArgs.getInst(), 1, arg);
        arg = new FList();
        arg.set(FldName.getInst(), CONFIG_NAME);
        in.setElement(FldArgs.getInst(), 2, arg);
        FList result = new FList();
        FList param = new FList();
        param.set(FldParamName.getInst());
        param.set(FldParamValue.getInst());
        result.setElement(FldParams.getInst(), -1, param);
        in.setElement(FldResults.getInst(), 0, result);
        try {
            FList out = ctx.opcode(7, in);
            FList found = PricingUtils.getArrayFromFlist(out, FldResults.getInst(), Constants.EMPTY_ARRAY).getAnyElement();
            if (found == null)
                return null;
            Map<String, String> p = new HashMap<>();
            for (FList e : PricingUtils.elements(found, FldParams.getInst()))
                p.put(PricingUtils.getStrFromFlist(e, FldParamName.getInst(), ""),
                        PricingUtils.getStrFromFlist(e, FldParamValue.getInst(), ""));
            return new PipelineLoginParams(p);
        } catch (EBufException | NumberFormatException e) {
            if (DefaultLog.doLog(2))
                DefaultLog.log(PipelineLoginParams.class, 2, e);
            return null;
        }
    }
}
