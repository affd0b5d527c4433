/* Stand-in for the pipeline data layer's class relation (foreign key): attributes of a source class that a destination class refers to, written from this program's callers. */
package com.solution42.jsa.modellayer;

import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;

import java.util.ArrayList;
import java.util.List;

public class JsaRelation {
    private String sourceClassName;
    private String destinationClassName;
    private final List<String[]> links = new ArrayList<>();

    public void setSourceClassName(String name) {
        sourceClassName = name;
    }

    public void setDestinationClassName(String name) {
        destinationClassName = name;
    }

    public void addAttributeLink(String sourceAttribute, String destinationAttribute) {
        links.add(new String[] {sourceAttribute, destinationAttribute});
    }

    public Class getSourceClass() {
        try {
            return Class.forName(sourceClassName);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Unknown relation source " + sourceClassName, e);
        }
    }

    /** Copies the linked attribute values of source into destination. */
    public void link(JsaBusinessObject source, JsaBusinessObject destination) {
        for (String[] l : links) {
            destination.setAttributeValue(l[1], source == null ? null : source.getAttributeValue(l[0]));
        }
    }

    /** Whether source is the object destination refers to. */
    public boolean matches(JsaBusinessObject source, JsaBusinessObject destination) {
        for (String[] l : links) {
            Object s = source.getAttributeValue(l[0]);
            Object d = destination.getAttributeValue(l[1]);
            if (s == null || d == null || !String.valueOf(s).equals(String.valueOf(d))) {
                return false;
            }
        }
        return true;
    }

    /** The source rows destination refers to, read from the database. */
    public List<JsaBusinessObject> findSources(JsaBusinessObject destination) throws JsaDBException {
        Class source = getSourceClass();
        JsaBusinessObject template;
        try {
            template = (JsaBusinessObject) source.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JsaDBException("Cannot create " + sourceClassName + ": " + e);
        }
        StringBuilder condition = new StringBuilder();
        List<Object> values = new ArrayList<>();
        for (String[] l : links) {
            Object v = destination.getAttributeValue(l[1]);
            if (v == null) {
                return new ArrayList<>();
            }
            String attribute = l[0];
            String column = attribute.endsWith("Column") ? attribute.substring(0, attribute.length() - 6) : attribute;
            if (template.getColumnMap().getColumnRecord(column) == null) {
                throw new JsaDBException(sourceClassName + " has no column for " + attribute);
            }
            condition.append(condition.length() > 0 ? " and " : "").append(template.getTablename()).append('.')
                    .append(column.toLowerCase()).append(" = ?");
            values.add(v);
        }
        return JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().selectWhere(source, condition.toString(), values.toArray());
    }
}
