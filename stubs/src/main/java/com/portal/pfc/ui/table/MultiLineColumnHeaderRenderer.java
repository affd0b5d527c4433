/* Stand-in for the widget library's multi-line header renderer: shows a column title's lines (split at line breaks) centred in the header, written from this program's callers. */
package com.portal.pfc.ui.table;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class MultiLineColumnHeaderRenderer extends JLabel implements TableCellRenderer {
    public MultiLineColumnHeaderRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focus, int row, int column) {
        if (table != null && table.getTableHeader() != null) {
            setFont(table.getTableHeader().getFont());
            setForeground(table.getTableHeader().getForeground());
            setBackground(table.getTableHeader().getBackground());
        }
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
        String text = value == null ? "" : value.toString()
            .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
        setText("<html><center>" + text + "</center></html>");
        return this;
    }
}
