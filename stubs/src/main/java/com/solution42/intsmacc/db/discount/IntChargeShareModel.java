/* Stand-in for the pipeline configuration library's charge share model: a discount model row of model type C (table ifw_discountmodel), written from this program's callers. */
package com.solution42.intsmacc.db.discount;

public class IntChargeShareModel extends IntDiscountModel {
    @Override
    protected String getModelType() {
        return "C";
    }
}
