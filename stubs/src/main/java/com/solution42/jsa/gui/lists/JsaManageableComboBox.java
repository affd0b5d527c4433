/* Stand-in for the pipeline framework's relation combo box: chooses the row of another class a business object refers to (a foreign key), written from this program's callers. */
package com.solution42.jsa.gui.lists;

import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.modellayer.JsaRelation;

import javax.swing.DefaultComboBoxModel;

public class JsaManageableComboBox extends JsaComboBox {
    private JsaRelation relation;

    /** The items are rows of the relation's source class; choosing one links its key into the object. */
    public void setRelation(JsaRelation relation) {
        this.relation = relation;
    }

    /** Loads all rows of the relation's source class as the items. */
    public void loadItems() throws JsaDBException {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        if (!isMandatory()) {
            model.addElement("");
        }
        for (JsaBusinessObject bo : JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager()
                .selectWhere(relation.getSourceClass(), null)) {
            model.addElement(bo);
        }
        setModel(model);
    }

    @Override
    public void showObject(JsaBusinessObject bo) {
        if (relation == null) {
            super.showObject(bo);
            return;
        }
        if (getItemCount() == 0 && bo != null) {
            try {
                loadItems();
            } catch (JsaDBException e) {
                throw new IllegalStateException("Cannot load the choices of " + getAttributeName(), e);
            }
        }
        setSelectedItem(bo == null ? null : valueOf(bo));
    }

    @Override
    public void writeObject(JsaBusinessObject bo) {
        if (relation == null) {
            super.writeObject(bo);
            return;
        }
        Object selected = getElementValue();
        relation.link(selected instanceof JsaBusinessObject ? (JsaBusinessObject) selected : null, bo);
    }

    /** The item bo refers to, or null. */
    @Override
    public Object valueOf(JsaBusinessObject bo) {
        if (relation == null) {
            return super.valueOf(bo);
        }
        for (int i = 0; i < getItemCount(); i++) {
            Object item = getItemAt(i);
            if (item instanceof JsaBusinessObject && relation.matches((JsaBusinessObject) item, bo)) {
                return item;
            }
        }
        return null;
    }
}
