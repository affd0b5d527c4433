/*
 * Supplies the tree-table model for a plan's services and deals, built on a deal node whose tree
 * is drawn in the deal-name column. Column 2 renders as the tree, column 0 as text and every other
 * column as a Boolean, and only service nodes that carry a Deal can be edited.
 */
package com.portal.app.pc.plan;

import com.portal.pfc.ui.DefaultTreeTableModel;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pfc.ui.TreeTableModel;
import com.portal.pricing.Deal;

public class PlanTreeTableModel extends DefaultTreeTableModel {
	
	DefaultTreeTableNode mDealNode = null;
	
   public static final int COL_PLANSERVICE_NAME     = 0;
   public static final int COL_OPTIONALTYPE         = 1;
   public static final int COL_DEALNAME        		= 2;


   /**
    * The node handed to the superclass is also kept in mDealNode and told to draw its tree in
    * COL_DEALNAME.
    */
   PlanTreeTableModel(DefaultTreeTableNode dealnode, boolean rootVisible, Object[] columns)
   {
      super(dealnode, rootVisible, columns);
      mDealNode = dealnode;
      mDealNode.setTreeColumn(COL_DEALNAME);
   }

   public Class getColumnClass(int column)
   {
      super.getColumnClass(column);

      if (column == COL_DEALNAME)
      {
         return TreeTableModel.class;
      } else if ( column == COL_PLANSERVICE_NAME) {
    	  return String.class;
      }
      return Boolean.class;
   }
   
   /**
    * Editability ignores columnNbr: a PlanServiceNode whose user object is a Deal is editable in
    * every column, and every other node in none.
    */
   public boolean isCellEditable(Object tn, int columnNbr)
   {
	   if (tn instanceof PlanServiceNode && ((PlanServiceNode)tn).getUserObject() instanceof Deal) {
		   return true;
	   } else {
		   return false;
	   }
   }
   
}
