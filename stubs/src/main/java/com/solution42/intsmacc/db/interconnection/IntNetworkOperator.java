/* Stand-in for the pipeline configuration library's network operator (table ifw_networkoperator), with the roaming account and fraud limits it has on the realtime server; written from this program's callers. */
package com.solution42.intsmacc.db.interconnection;

import com.portal.app.pc.smacc.networkoperator.RoamingController;
import com.solution42.intsmacc.db.misc.IntCurrency;
import com.solution42.intsmacc.db.misc.IntTaxGroup;
import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.intsmacc.db.util.Tools;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.ComboBoxModel;

public class IntNetworkOperator extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntNetworkOperator.class, true,
            new JsaAttributeMapRecord("code", String.class, true, null),
            new JsaAttributeMapRecord("name", String.class),
            new JsaAttributeMapRecord("notype", String.class),
            new JsaAttributeMapRecord("cac", String.class),
            new JsaAttributeMapRecord("cic", String.class),
            new JsaAttributeMapRecord("tadig", String.class),
            new JsaAttributeMapRecord("currency", String.class),
            new JsaAttributeMapRecord("taxgroup", String.class),
            new JsaAttributeMapRecord("taxflag", String.class),
            new JsaAttributeMapRecord("plmn_id", String.class));

    /** The roaming account on the realtime server; not a column. */
    private Long accountNo;
    /** Fraud limit by extended service code; not a column. */
    private HashMap fraudLimits = new HashMap();

    @Override
    public String getTablename() {
        return "ifw_networkoperator";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    /** Reads the roaming account (found by the PLMN id) and its fraud limits from the realtime server. */
    public void updateBusinessObject() {
        RoamingController rc = RoamingController.getInstance();
        String account = rc.getRoamingAccount(this);
        accountNo = account == null ? null : Long.valueOf(account);
        fraudLimits = accountNo == null ? new HashMap() : rc.getFraudLimitsFromProfile(accountNo);
    }

    /** Applies an imported (origin "import") or backed out change (A, C, D) to the realtime server too. */
    @Override
    public void updatePortalData(String action, String origin) {
        RoamingController rc = RoamingController.getInstance();
        boolean done = "import".equals(origin) ? rc.importToPortalDatabase(this, action)
                : rc.backoutFromPortalDatabase(this, action);
        if (!done) {
            Logger.getLogger(IntNetworkOperator.class.getName()).warning(
                    "Roaming data of network operator " + getCodeColumn() + " not updated on the realtime server (" + origin + " " + action + ")");
        }
    }

    /** The columns, then the roaming account and fraud limits, so that an exported operator carries them. */
    @Override
    public void writeObject(DataOutputStream out) throws IOException {
        super.writeObject(out);
        out.writeBoolean(accountNo != null);
        out.writeLong(accountNo == null ? 0 : accountNo);
        out.writeInt(fraudLimits.size());
        for (Object o : fraudLimits.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            out.writeUTF(String.valueOf(e.getKey()));
            out.writeUTF(String.valueOf(e.getValue()));
        }
    }

    @Override
    public void readObject(DataInputStream in) throws IOException {
        super.readObject(in);
        boolean hasAccount = in.readBoolean();
        long account = in.readLong();
        accountNo = hasAccount ? account : null;
        fraudLimits = new HashMap();
        for (int i = in.readInt(); i > 0; i--) {
            fraudLimits.put(in.readUTF(), in.readUTF());
        }
    }

    /** Lists of operators show the roaming account too. */
    @Override
    public List<JsaAttributeMapRecord> getListAttributes() {
        return List.of(new JsaAttributeMapRecord("account_noColumn", Tools.text("ACCOUNT_NO"), 100));
    }

    /** I interconnection partner, R roaming partner, C content provider. */
    public ComboBoxModel getNotypeComboBoxModel() {
        return codes("I", "R", "C");
    }

    public String getNotypeString() {
        return (String) getValue("notype");
    }

    public void setNotypeString(String type) {
        setValue("notype", type);
    }

    /** Whether taxes apply: N no, Y yes. */
    public ComboBoxModel getTaxflagComboBoxModel() {
        return codes("N", "Y");
    }

    public String getTaxflagString() {
        return (String) getValue("taxflag");
    }

    public void setTaxflagString(String flag) {
        setValue("taxflag", flag);
    }

    public List<JsaBusinessObject> getCurrencyList() {
        return choicesOf(IntCurrency.class);
    }

    public List<JsaBusinessObject> getTaxgroupList() {
        return choicesOf(IntTaxGroup.class);
    }

    public String getPlmn_idColumn() {
        return (String) getValue("plmn_id");
    }

    public Long getAccount_noColumn() {
        return accountNo;
    }

    public void setAccount_noColumn(Long accountNo) {
        this.accountNo = accountNo;
    }

    public HashMap getFraudLimits() {
        return fraudLimits;
    }

    public void setFraudLimits(HashMap fraudLimits) {
        this.fraudLimits = fraudLimits == null ? new HashMap() : fraudLimits;
    }
}
