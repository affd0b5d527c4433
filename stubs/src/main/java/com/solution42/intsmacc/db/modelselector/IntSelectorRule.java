/* Stand-in for the pipeline configuration library's selector rule (table ifw_selector_rule): a named set of EDR field criteria (selector details, linked through ifw_selector_rule_lnk); written from this program's callers. */
package com.solution42.intsmacc.db.modelselector;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public class IntSelectorRule extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntSelectorRule.class, true,
            new JsaAttributeMapRecord("selector_rule", Integer.class, true, "ifw_seq_selector_rule"),
            new JsaAttributeMapRecord("code", String.class),
            new JsaAttributeMapRecord("name", String.class));

    @Override
    public String getTablename() {
        return "ifw_selector_rule";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }

    public Integer getSelector_ruleColumn() {
        return (Integer) getValue("selector_rule");
    }
}
