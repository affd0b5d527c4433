/* Stand-in for the pipeline configuration library's discount balance impact (table ifw_discountbalimpact): what a discount step grants, when and to whom; written from this program's callers. */
package com.solution42.intsmacc.db.discount;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;
import com.solution42.jsa.modellayer.JsaRelation;

import java.util.Date;
import java.util.List;

import javax.swing.ComboBoxModel;

public class IntDiscountBalanceImpact extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntDiscountBalanceImpact.class, true,
            new JsaAttributeMapRecord("discountbalimpact", Integer.class, true, "ifw_seq_discountbalimpact"),
            new JsaAttributeMapRecord("discountstep", Integer.class),
            new JsaAttributeMapRecord("resource_id", Integer.class),
            new JsaAttributeMapRecord("grant_proratedbeat", Boolean.class),
            new JsaAttributeMapRecord("grant_units", Double.class),
            new JsaAttributeMapRecord("grant_beat", Double.class),
            new JsaAttributeMapRecord("base_expression", String.class),
            new JsaAttributeMapRecord("impact_category", String.class),
            new JsaAttributeMapRecord("event_balance_id", Long.class),
            new JsaAttributeMapRecord("discount_owner_flag", String.class),
            new JsaAttributeMapRecord("grant_valid_from", Date.class),
            new JsaAttributeMapRecord("grant_valid_to", Date.class),
            new JsaAttributeMapRecord("first_usage", Integer.class),
            new JsaAttributeMapRecord("grant_period_offset", Integer.class),
            new JsaAttributeMapRecord("grant_period_unit", Integer.class),
            new JsaAttributeMapRecord("discount_type", String.class),
            new JsaAttributeMapRecord("tax_code", String.class),
            new JsaAttributeMapRecord("glid", String.class));

    /** The step column is the link to the owning step, set by the list that creates the row. */
    @Override
    public boolean isShownColumn(JsaAttributeMapRecord column) {
        return super.isShownColumn(column) && !"discountstep".equals(column.getColumn());
    }

    @Override
    public String getTablename() {
        return "ifw_discountbalimpact";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    /** The owning discount step is the first (only) reference. */
    @Override
    protected JsaRelation[] getReferenceRelations() {
        JsaRelation step = new JsaRelation();
        step.setSourceClassName(IntDiscountStep.class.getName());
        step.setDestinationClassName(IntDiscountBalanceImpact.class.getName());
        step.addAttributeLink("discountstepColumn", "discountstepColumn");
        return new JsaRelation[] {step};
    }

    /** The code of the owning discount step. */
    public String getDiscountstepString() {
        try {
            List<JsaBusinessObject> steps = getReferenceRelations()[0].findSources(this);
            return steps.isEmpty() ? "" : ((IntDiscountStep) steps.get(0)).getCodeColumn();
        } catch (JsaDBException e) {
            JsaExceptionHandler.processHeavyError(e);
            return "";
        }
    }

    /** Who gets the discount: 0 the account that owns the discount, 1 the account of the event. */
    public ComboBoxModel getDiscount_owner_flagComboBoxModel() {
        return codes("0", "1");
    }

    public String getDiscount_owner_flagString() {
        return getDiscount_owner_flagColumn();
    }

    public void setDiscount_owner_flagString(String flag) {
        setValue("discount_owner_flag", flag);
    }

    /** A an amount, P a percentage. */
    public ComboBoxModel getDiscount_typeComboBoxModel() {
        return codes("A", "P");
    }

    public String getDiscount_typeString() {
        return getDiscount_typeColumn();
    }

    public void setDiscount_typeString(String type) {
        setDiscount_typeColumn(type);
    }

    public Integer getDiscountstepColumn() {
        return (Integer) getValue("discountstep");
    }

    public void setDiscountstepColumn(Integer step) {
        setValue("discountstep", step);
    }

    public Integer getResource_idColumn() {
        return (Integer) getValue("resource_id");
    }

    public void setResource_idColumn(Integer id) {
        setValue("resource_id", id);
    }

    public Boolean getGrant_proratedbeatColumn() {
        return (Boolean) getValue("grant_proratedbeat");
    }

    public Double getGrant_unitsColumn() {
        return (Double) getValue("grant_units");
    }

    public void setGrant_unitsColumn(Double units) {
        setValue("grant_units", units);
    }

    public Double getGrant_beatColumn() {
        return (Double) getValue("grant_beat");
    }

    public String getBase_expressionColumn() {
        return (String) getValue("base_expression");
    }

    public Long getEvent_balance_idColumn() {
        return (Long) getValue("event_balance_id");
    }

    public String getDiscount_owner_flagColumn() {
        return (String) getValue("discount_owner_flag");
    }

    public Date getGrant_valid_fromColumn() {
        return (Date) getValue("grant_valid_from");
    }

    public void setGrant_valid_fromColumn(Date date) {
        setValue("grant_valid_from", date);
    }

    public Date getGrant_valid_toColumn() {
        return (Date) getValue("grant_valid_to");
    }

    public void setGrant_valid_toColumn(Date date) {
        setValue("grant_valid_to", date);
    }

    public Integer getFirst_usageColumn() {
        return (Integer) getValue("first_usage");
    }

    public void setFirst_usageColumn(Integer value) {
        setValue("first_usage", value);
    }

    public Integer getGrant_period_offsetColumn() {
        return (Integer) getValue("grant_period_offset");
    }

    public void setGrant_period_offsetColumn(Integer value) {
        setValue("grant_period_offset", value);
    }

    public Integer getGrant_period_unitColumn() {
        return (Integer) getValue("grant_period_unit");
    }

    public void setGrant_period_unitColumn(Integer value) {
        setValue("grant_period_unit", value);
    }

    public String getDiscount_typeColumn() {
        return (String) getValue("discount_type");
    }

    public void setDiscount_typeColumn(String type) {
        setValue("discount_type", type);
    }

    public String getGlidColumn() {
        return (String) getValue("glid");
    }

    public void setGlidColumn(String glid) {
        setValue("glid", glid);
    }
}
