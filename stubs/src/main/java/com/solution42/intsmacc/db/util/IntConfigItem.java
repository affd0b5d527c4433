/*
 * Stand-in for the business objects of the pipeline configuration lists this program only opens
 * (zone models, calendars, tax codes, ...): code/name rows of table ifw_config_item. Each list
 * has its own subclass, nested in its edit or list panel; the kind column holds the simple name
 * of that panel, the parent column the key of an owning row, if any.
 */
package com.solution42.intsmacc.db.util;

import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;

public abstract class IntConfigItem extends IntBusinessObject {
    private static final JsaAttributeMap COLUMNS = columns(IntConfigItem.class, true,
            new JsaAttributeMapRecord("config_item", Integer.class, true, "ifw_seq_config_item"),
            new JsaAttributeMapRecord("code", String.class),
            new JsaAttributeMapRecord("name", String.class),
            new JsaAttributeMapRecord("kind", String.class),
            new JsaAttributeMapRecord("parent", String.class));

    protected IntConfigItem() {
        setValue("kind", getKind());
    }

    private String getKind() {
        Class<?> owner = getClass().getEnclosingClass();
        return (owner != null ? owner : getClass()).getSimpleName();
    }

    @Override
    protected String getRowFilter() {
        return "KIND = '" + getKind() + "'";
    }

    /** The parent column is the link to the owning row, set by the list that creates the item. */
    @Override
    public boolean isShownColumn(JsaAttributeMapRecord column) {
        return super.isShownColumn(column) && !"parent".equals(column.getColumn());
    }

    @Override
    public String getTablename() {
        return "ifw_config_item";
    }

    @Override
    public JsaAttributeMap getColumnMap() {
        return COLUMNS;
    }
}
