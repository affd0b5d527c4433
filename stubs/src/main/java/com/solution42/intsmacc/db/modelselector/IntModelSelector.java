/* Stand-in for the pipeline configuration library's model selector (table ifw_model_selector): chooses a model by selector rules; its type D (discount) or P (price) tells the subclass; written from this program's callers. */
package com.solution42.intsmacc.db.modelselector;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public abstract class IntModelSelector extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntModelSelector.class, true,
            new JsaAttributeMapRecord("model_selector", Integer.class, true, "ifw_seq_model_selector"),
            new JsaAttributeMapRecord("code", String.class),
            new JsaAttributeMapRecord("name", String.class),
            new JsaAttributeMapRecord("type", String.class));

    protected IntModelSelector() {
        setValue("type", getSelectorType());
    }

    /** D for discount model selectors, P for price model selectors. */
    protected abstract String getSelectorType();

    @Override
    protected String getRowFilter() {
        return "TYPE = '" + getSelectorType() + "'";
    }

    @Override
    public String getTablename() {
        return "ifw_model_selector";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }
}
