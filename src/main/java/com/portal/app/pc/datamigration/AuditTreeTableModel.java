/*
 * Tree-table model for the audit tree. It wraps the given root with column 0 as the tree column
 * and types the columns: the tree in column 0, the record id and any later column as text, and
 * columns 2 to 4 as Booleans. Only column 0 can be edited, and there the superclass decides.
 */
package com.portal.app.pc.datamigration;

import com.portal.pfc.ui.DefaultTreeTableModel;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pfc.ui.TreeTableModel;

import java.util.ArrayList;

public class AuditTreeTableModel extends DefaultTreeTableModel
{
	DefaultTreeTableNode mNode = null;

    AuditTreeTableModel(DefaultTreeTableNode  aNode, boolean aAllows, ArrayList aColumnNames)
    {
        super(aNode, false, aColumnNames);
        mNode = aNode;
        mNode.setTreeColumn(0);
    }

    /**
     * Column 5 is the optional sequence number.
     */
    public Class getColumnClass(int aColumn)
    {
        Class cl = null;
        switch( aColumn )
        {
        case 0:
            cl = TreeTableModel.class;
            break;
        case 1:
        	cl = String.class;
        	break;
        case 2:
        	cl = Boolean.class;
        	break;
        case 3:
        	cl = Boolean.class;
        	break;
        case 4:
        	cl = Boolean.class;
        	break;
        case 5:
        	cl = String.class;
        	break;
        default:
        	cl = String.class;
        	break;

        }
        return(cl);
    }

    public boolean isCellEditable(Object item, int column )
    {
        if( column > 0 )
        {
            return(false);
        }
        else
        {
        	return(super.isCellEditable(item, column));
       	}
    }

}
