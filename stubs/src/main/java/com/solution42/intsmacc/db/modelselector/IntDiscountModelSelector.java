/* Stand-in for the pipeline configuration library's discount model selector (ifw_model_selector rows of type D), written from this program's callers. */
package com.solution42.intsmacc.db.modelselector;

public class IntDiscountModelSelector extends IntModelSelector {
    @Override
    protected String getSelectorType() {
        return "D";
    }
}
