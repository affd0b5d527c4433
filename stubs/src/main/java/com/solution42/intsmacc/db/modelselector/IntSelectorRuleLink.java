/* Stand-in for the pipeline configuration library's selector rule link (table ifw_selector_rule_lnk): a selector detail belonging to a selector rule; written from this program's callers. */
package com.solution42.intsmacc.db.modelselector;

import com.solution42.intsmacc.db.util.IntBusinessObject;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public class IntSelectorRuleLink extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntSelectorRuleLink.class, false,
            new JsaAttributeMapRecord("selector_rule", Integer.class, true, null),
            new JsaAttributeMapRecord("selector_detail", Integer.class, true, null));

    @Override
    public String getTablename() {
        return "ifw_selector_rule_lnk";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }
}
