/* Stand-in for the pipeline data layer's command: one insert (1), update (2) or delete (3) of a business object, with the relations that fill its foreign keys first; written from this program's callers. */
package com.solution42.jsa.dblayer.dataaccess;

import java.util.ArrayList;
import java.util.List;

public class JsaCommand {
    public static final int INSERT = 1;
    public static final int UPDATE = 2;
    public static final int DELETE = 3;

    private final JsaBusinessObject bo;
    private int command;
    private final List<JsaDBRelation> relations = new ArrayList<>();

    public JsaCommand(JsaBusinessObject bo, int command) {
        if (command < INSERT || command > DELETE) {
            throw new IllegalArgumentException("Unknown command " + command);
        }
        this.bo = bo;
        this.command = command;
    }

    public JsaBusinessObject getBO() {
        return bo;
    }

    public int getCommand() {
        return command;
    }

    public void addDBRelation(JsaDBRelation relation) {
        relations.add(relation);
    }

    public List<JsaDBRelation> getDBRelations() {
        return relations;
    }
}
