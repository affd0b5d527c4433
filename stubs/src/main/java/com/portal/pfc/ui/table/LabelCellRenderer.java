/* Stand-in for the widget library's label cell renderer: shows a cell's text as a label at the top of a tall row, written from this program's callers. */
package com.portal.pfc.ui.table;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class LabelCellRenderer extends DefaultTableCellRenderer {
    public LabelCellRenderer() {
        setVerticalAlignment(SwingConstants.TOP);
    }
}
