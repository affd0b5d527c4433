/* Stand-in for the pipeline configuration library's cell editor preparation hook: sets up a row's editor component (e.g. a combo box's choices) before the cell is edited; written from this program's callers. */
package com.solution42.intsmacc.db.util;

public interface Preparator {
    void prepareComponent(int rowNumber, int columnNumber);
}
