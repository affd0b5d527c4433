/* Stand-in for the pipeline configuration library's form edit panel: label/field rows (labels in columns 0-1, fields in 2-3) bound to business object attributes, with combo box choices from the object; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.intsmacc.db.SmaccDBConstants;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.gui.controls.JsaLabel;
import com.solution42.jsa.gui.fieldmanager.JsaManageableGuiElement;
import com.solution42.jsa.gui.lists.JsaComboBox;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GeneralEditBasePanel extends EditBasePanel {
    private final List<FieldAttributeMapRecord> records = new ArrayList<>();

    public GeneralEditBasePanel(Class boClass) {
        super(boClass);
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    }

    /** Adds a row: the attribute's label and its field. */
    public void addDescription(FieldAttributeMapRecord description) {
        add(getLabelForAttribute(description), SmaccDBConstants.LABEL_CONSTRAINT);
        Component field = description.getField();
        add(field instanceof JTextArea ? new JScrollPane(field) : field, new GridBagConstraints(2, GridBagConstraints.RELATIVE,
                2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SmaccDBConstants.FIELD_INSETS, 0, 0));
    }

    /** Binds the description's field (if any) to its attribute and returns the label for it; the caller places both. */
    public JsaLabel getLabelForAttribute(FieldAttributeMapRecord description) {
        records.add(description);
        Component field = description.getField();
        if (field instanceof JsaManageableGuiElement) {
            JsaManageableGuiElement element = (JsaManageableGuiElement) field;
            element.setClassName(boClass.getName());
            element.setAttributeName(description.getAttributeName());
            getFieldManager().addElement(element);
            watch(field);
        }
        if (description.isReadOnly() && field != null) {
            field.setEnabled(false);
        }
        JsaLabel label = new JsaLabel(Tools.text(description.getLabelValue()));
        label.setLabelFor(field);
        return label;
    }

    /** Loads the combo boxes' choices from bo, then shows bo. */
    @Override
    public void setBO(JsaBusinessObject bo) {
        for (FieldAttributeMapRecord r : records) {
            if (r.getListMethod() != null && r.getField() instanceof JComboBox && bo != null) {
                try {
                    Object choices = r.getListMethod().invoke(bo);
                    ((JComboBox) r.getField()).setModel(choices instanceof ComboBoxModel ? (ComboBoxModel) choices
                            : choiceModel((Collection) choices, r.getField()));
                } catch (IllegalAccessException | InvocationTargetException e) {
                    JsaExceptionHandler.setParent(this);
                    JsaExceptionHandler.processHeavyError(e);
                }
            }
        }
        super.setBO(bo);
    }

    private static ComboBoxModel choiceModel(Collection choices, Component combo) {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        if (!(combo instanceof JsaComboBox) || !((JsaComboBox) combo).isMandatory()) {
            model.addElement("");
        }
        for (Object o : choices) {
            model.addElement(o);
        }
        return model;
    }

    /** Fields described as read-only stay disabled. */
    @Override
    public void setReadOnly(boolean readOnly) {
        super.setReadOnly(readOnly);
        for (FieldAttributeMapRecord r : records) {
            if (r.isReadOnly() && r.getField() != null) {
                r.getField().setEnabled(false);
            }
        }
    }
}
