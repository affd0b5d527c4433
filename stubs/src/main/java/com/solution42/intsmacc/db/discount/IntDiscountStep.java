/* Stand-in for the pipeline configuration library's discount step (table ifw_discountstep): a threshold range of a discount rule with its proration settings and balance impacts; written from this program's callers. */
package com.solution42.intsmacc.db.discount;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;
import com.solution42.jsa.modellayer.JsaListModel;
import com.solution42.jsa.modellayer.JsaQualifier;
import com.solution42.jsa.modellayer.JsaRelation;

import java.util.List;

public class IntDiscountStep extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntDiscountStep.class, true,
            new JsaAttributeMapRecord("discountstep", Integer.class, true, "ifw_seq_discountstep"),
            new JsaAttributeMapRecord("discountrule", Integer.class),
            new JsaAttributeMapRecord("code", String.class),
            new JsaAttributeMapRecord("threshold_from", Double.class),
            new JsaAttributeMapRecord("threshold_to", String.class),
            new JsaAttributeMapRecord("prorate_purchase", Integer.class),
            new JsaAttributeMapRecord("prorate_cancel", Integer.class));

    /** The rule column is the link to the owning rule, set by the list that creates the row. */
    @Override
    public boolean isShownColumn(JsaAttributeMapRecord column) {
        return super.isShownColumn(column) && !"discountrule".equals(column.getColumn());
    }

    @Override
    public String getTablename() {
        return "ifw_discountstep";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    /** The owning discount rule is the first (only) reference. */
    @Override
    protected JsaRelation[] getReferenceRelations() {
        JsaRelation rule = new JsaRelation();
        rule.setSourceClassName(IntDiscountRule.class.getName());
        rule.setDestinationClassName(IntDiscountStep.class.getName());
        rule.addAttributeLink("discountruleColumn", "discountruleColumn");
        return new JsaRelation[] {rule};
    }

    /**
     * Fills model with this step's balance impacts (optionalWhere: a further condition starting
     * with "and", or null) and keeps it current; a failed read is reported and leaves it empty.
     */
    public JsaListModel getDiscountBalanceImpactList(JsaListModel model, String optionalWhere) {
        String condition = "ifw_discountbalimpact.discountstep = ?" + (optionalWhere == null ? "" : " " + optionalWhere);
        model.setQualifier(JsaQualifier.where(IntDiscountBalanceImpact.class, condition, getDiscountstepColumn()));
        try {
            return JsaGlobal.DEFAULT_DBSESSION.getPoolManager().getList(model);
        } catch (JsaDBException e) {
            JsaExceptionHandler.processHeavyError(e);
            return model;
        }
    }

    /** The code of the owning discount rule. */
    public String getDiscountruleString() {
        try {
            List<JsaBusinessObject> rules = getReferenceRelations()[0].findSources(this);
            return rules.isEmpty() ? "" : ((IntDiscountRule) rules.get(0)).getCodeColumn();
        } catch (JsaDBException e) {
            JsaExceptionHandler.processHeavyError(e);
            return "";
        }
    }

    public Integer getDiscountstepColumn() {
        return (Integer) getValue("discountstep");
    }

    public String getThreshold_toColumn() {
        return (String) getValue("threshold_to");
    }

    public void setThreshold_toColumn(String value) {
        setValue("threshold_to", value);
    }

    public Integer getProrate_purchaseColumn() {
        return (Integer) getValue("prorate_purchase");
    }

    public void setProrate_purchaseColumn(Integer value) {
        setValue("prorate_purchase", value);
    }

    public Integer getProrate_cancelColumn() {
        return (Integer) getValue("prorate_cancel");
    }

    public void setProrate_cancelColumn(Integer value) {
        setValue("prorate_cancel", value);
    }
}
