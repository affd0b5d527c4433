/* Stand-in for the pipeline data layer's object relation: copies key attributes of a source business object into a destination object before the destination's command runs, written from this program's callers. */
package com.solution42.jsa.dblayer.dataaccess;

import java.util.ArrayList;
import java.util.List;

public class JsaDBRelation {
    private JsaBusinessObject source;
    private JsaBusinessObject destination;
    private final List<String[]> links = new ArrayList<>();

    public void setSourceBO(JsaBusinessObject source) {
        this.source = source;
    }

    public void setDestinationBO(JsaBusinessObject destination) {
        this.destination = destination;
    }

    public void addAttributeLink(String sourceAttribute, String destinationAttribute) {
        links.add(new String[] {sourceAttribute, destinationAttribute});
    }

    /** Copies the linked values, e.g. a new rule's key into the link row that references it. */
    public void apply() {
        for (String[] link : links) {
            destination.setAttributeValue(link[1], source.getAttributeValue(link[0]));
        }
    }
}
