/* Stand-in for the widget library's check-box cell renderer: shows a Boolean cell as a check box, written from this program's callers. */
package com.portal.pfc.ui.table;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class BooleanCellRenderer extends JCheckBox implements TableCellRenderer {
    public BooleanCellRenderer() {
        this(SwingConstants.CENTER, SwingConstants.CENTER);
    }

    public BooleanCellRenderer(int horizontalAlignment, int verticalAlignment) {
        setHorizontalAlignment(horizontalAlignment);
        setVerticalAlignment(verticalAlignment);
        setBorderPainted(false);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
        setForeground(selected ? table.getSelectionForeground() : table.getForeground());
        setBackground(selected ? table.getSelectionBackground() : table.getBackground());
        setSelected(Boolean.TRUE.equals(value));
        return this;
    }
}
