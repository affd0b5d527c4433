/*
 * Tree-table model for the association view: column 0 is the tree column and column 2 holds
 * Boolean lock flags, with every other column typed String. Only the tree column can be editable,
 * and there the superclass decides.
 */
package com.portal.app.pc.datamigration;

import com.portal.pfc.ui.DefaultTreeTableModel;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pfc.ui.TreeTableModel;

import java.util.ArrayList;

public class AssociationTreeTableModel extends DefaultTreeTableModel {

	DefaultTreeTableNode mNode = null;

	AssociationTreeTableModel(DefaultTreeTableNode node, boolean rootVisible,
			ArrayList columnName) {

		super(node, false, columnName);
		mNode = node;
		mNode.setTreeColumn(0);
	}

	public Class getColumnClass(int column) {
		switch (column) {
		case 0:
			return TreeTableModel.class;
		case 1:
			return String.class;
		case 2:
			return Boolean.class;
		case 3:
			return String.class;
			
		default:
			return String.class;
		}
	}

	public boolean isCellEditable(Object node, int column) {
		if (column > 0) {
			return false;
		} else {
			return super.isCellEditable(node, column);
		}
	}
}
