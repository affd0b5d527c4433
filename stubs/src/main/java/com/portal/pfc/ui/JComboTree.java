/* Stand-in for the widget library's tree combo box: a combo box that lists the nodes of a tree, indented by depth, and selects a node, written from this program's callers. */
package com.portal.pfc.ui;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class JComboTree extends JComboBox {
    public JComboTree(DefaultTreeModel model, boolean rootVisible) {
        Enumeration nodes = ((DefaultMutableTreeNode) model.getRoot()).preorderEnumeration();
        while (nodes.hasMoreElements()) {
            Object node = nodes.nextElement();
            if (rootVisible || node != model.getRoot()) {
                addItem(node);
            }
        }
        int rootLevel = rootVisible ? 0 : 1;
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
                super.getListCellRendererComponent(list, value, index, selected, focus);
                if (index >= 0 && value != null) {
                    int level = ((DefaultMutableTreeNode) value).getLevel() - rootLevel;
                    setBorder(BorderFactory.createEmptyBorder(0, 12 * level, 0, 0));
                }
                return this;
            }
        });
    }
}
