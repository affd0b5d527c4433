/* Stand-in for the pipeline configuration library's discount model (table ifw_discountmodel, rows of model type D), written from this program's callers. */
package com.solution42.intsmacc.db.discount;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public class IntDiscountModel extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntDiscountModel.class, true,
            new JsaAttributeMapRecord("discountmodel", Integer.class, true, "ifw_seq_discountmodel"),
            new JsaAttributeMapRecord("code", String.class),
            new JsaAttributeMapRecord("name", String.class),
            new JsaAttributeMapRecord("model_type", String.class));

    public IntDiscountModel() {
        setValue("model_type", getModelType());
    }

    /** D for a discount model, C for a charge share model. */
    protected String getModelType() {
        return "D";
    }

    @Override
    protected String getRowFilter() {
        return "MODEL_TYPE = '" + getModelType() + "'";
    }

    @Override
    public String getTablename() {
        return "ifw_discountmodel";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    public Integer getDiscountmodelColumn() {
        return (Integer) getValue("discountmodel");
    }
}
