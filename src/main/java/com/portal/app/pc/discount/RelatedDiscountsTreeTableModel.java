/*
 * Supplies the column layout for a tree table of related discounts, choosing it from the
 * relationship type stored in the root node. The root's user object must be an Object[] whose
 * first element is an Integer; the constructor reads that type twice, once in getColumnNames to
 * pick the header labels and once to keep it. Labels come from the PricingCenter resource bundle
 * and are cached in static fields shared by all instances.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.DefaultTreeTableModel;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pfc.ui.TreeTableModel;

import java.util.ResourceBundle;

class RelatedDiscountsTreeTableModel extends DefaultTreeTableModel
{
	/**
	 * Column indexes for the six-column layout; the two-column layout used for types 1 and 2 has
	 * only index 0 for name and index 1 for service.
	 */
	public static final int COL_NAME	= 0;
	public static final int COL_TYPE	= 1;
	public static final int COL_FROM	= 2;
	public static final int COL_TO		= 3;
	public static final int COL_PURCHASE= 4;
	public static final int COL_CANCEL	= 5;

	private static String sNameColLabel;
	private static String sServiceColLabel;
	private static String sTypeColLabel;
	private static String sFromColLabel;
	private static String sToColLabel;
	private static String sPurchaseColLabel;
	private static String sCancelColLabel;

	private int mRelationshipType;

	RelatedDiscountsTreeTableModel(DefaultTreeTableNode root)
	{
		super(root, false, getColumnNames(root));
		mRelationshipType = ((Integer)((( Object[] )root.getUserObject())[0])).intValue(); 
	}
	
	public Class getColumnClass(int columnIndex) 	
	{
		super.getColumnClass(columnIndex);

		// Column 0 reports TreeTableModel so it renders as the tree; in the two-column layout
		// index 1 holds the service label and still gets String.
		if( columnIndex == 0 )
			return TreeTableModel.class;
		else if( columnIndex == 1 || columnIndex == 2 || columnIndex == 3)
			return String.class;
		else
			return Boolean.class;
	}

	private static Object[] getColumnNames(DefaultTreeTableNode root)
	{
		Object[] cols;
		
		if(sNameColLabel == null)
			initColumnNames();

		
		int relationshipType = ((Integer)((( Object[] )root.getUserObject())[0])).intValue(); 
		
		// Relationship types 1 and 2 only show name and service columns
		if( relationshipType == 1 || relationshipType == 2)
			cols = new Object[] { sNameColLabel, sServiceColLabel };
		else
			cols = new Object[] { sNameColLabel, sTypeColLabel, sFromColLabel, sToColLabel, sPurchaseColLabel, sCancelColLabel};
		
		return cols;
	}

	private static void initColumnNames()
	{
		ResourceBundle bundle = PricingCenter.getInstance().getResourceBundle();

		sNameColLabel = bundle.getString( "common.label.column.name" );
		sServiceColLabel = bundle.getString( "common.label.column.service" );
		sTypeColLabel = bundle.getString( "common.column.label.type" );
		sFromColLabel = bundle.getString( "common.column.label.from" );
		sToColLabel = bundle.getString( "common.column.label.to" );
		sPurchaseColLabel = bundle.getString( "common.column.label.purchase" );
		sCancelColLabel = bundle.getString( "common.column.label.cancel" );
	}
}
