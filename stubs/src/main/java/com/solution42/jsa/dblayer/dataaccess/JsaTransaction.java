/* Stand-in for the pipeline data layer's transaction: an ordered list of commands that are written together or not at all, written from this program's callers. */
package com.solution42.jsa.dblayer.dataaccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class JsaTransaction {
    private final List<JsaCommand> commands = new ArrayList<>();

    public void addCommand(JsaCommand command) {
        commands.add(command);
    }

    public void addCommands(Collection<?> list) {
        for (Object o : list) {
            commands.add((JsaCommand) o);
        }
    }

    public List<JsaCommand> getCommands() {
        return commands;
    }
}
