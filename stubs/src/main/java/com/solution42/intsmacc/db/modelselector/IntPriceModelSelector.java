/* Stand-in for the pipeline configuration library's price model selector (ifw_model_selector rows of type P), written from this program's callers. */
package com.solution42.intsmacc.db.modelselector;

public class IntPriceModelSelector extends IntModelSelector {
    @Override
    protected String getSelectorType() {
        return "P";
    }
}
