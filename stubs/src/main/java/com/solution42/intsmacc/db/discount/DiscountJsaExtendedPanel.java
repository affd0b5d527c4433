/* Stand-in for the pipeline configuration library's expression field panel: an expression text field with a helper link, and the check of an expression's syntax; written from this program's callers. */
package com.solution42.intsmacc.db.discount;

import com.portal.app.pc.regex.ExpressionValidator;
import com.portal.pfc.ui.Link;
import com.solution42.jsa.gui.fields.JsaTextField;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class DiscountJsaExtendedPanel extends JPanel {
    public DiscountJsaExtendedPanel(JsaTextField field, Link helper) {
        super(new BorderLayout(5, 0));
        add(field, BorderLayout.CENTER);
        add(helper, BorderLayout.EAST);
    }

    /** Whether the expression is well formed (numbers, EDR fields and functions with + - * / and brackets); a bad one is reported. */
    public boolean isValidExp(String expression) {
        ExpressionValidator validator = new ExpressionValidator();
        validator.setInput(expression);
        return validator.convertToPrefixNotation();
    }
}
