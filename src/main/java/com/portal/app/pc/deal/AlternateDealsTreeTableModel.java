/*
 * A tree-table model for alternate deal rows with three columns: name, minimum charge and number
 * of conditions. Their localized headers are read once from the PricingCenter resource bundle into
 * static fields. getColumnClass makes column 0 the tree column.
 */
package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.DefaultTreeTableModel;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pfc.ui.TreeTableModel;

import java.math.BigDecimal;
import java.util.ResourceBundle;

class AlternateDealsTreeTableModel extends DefaultTreeTableModel {
    /**
     * Constructor for AlternateDealsTreeTableModel.
     * @param aRoot
     */
    AlternateDealsTreeTableModel(DefaultTreeTableNode aRoot) {
        super(aRoot, false, getColumnNames());
    }

    private static Object[] getColumnNames() {
        // Only the name label is checked, because initColumnNames always sets all three labels
        // together.
        if (sNameColLabel == null) {
            initColumnNames();
        }
        return new Object[] { sNameColLabel, sMinimumCharge, sConditions };
    }

    private static void initColumnNames() {
        ResourceBundle oResources = PricingCenter.getInstance().getResourceBundle();
        sNameColLabel =
            oResources.getString("common.label.column.name");
        sMinimumCharge =
            oResources.getString("alternatedeal.table.column.minimumcharge");
        sConditions =
            oResources.getString("alternatedeal.table.column.conditions");
    }

    private static final int COL_NAME = 0;
    private static final int COL_MINIMUM_CHARGE = 1;
    private static final int COL_CONDITIONS = 2;
    private static String sNameColLabel;
    private static String sMinimumCharge;
    private static String sConditions;
    /**
     * Column 0 reports TreeTableModel so the tree is drawn there; 1 is BigDecimal, 2 is Integer,
     * and any other index falls back to Boolean.
     */
    public Class getColumnClass(int iColNr)
    {
        // The superclass result is not used
        super.getColumnClass(iColNr);

        // Return the type of the specified column
        if(iColNr == COL_NAME)
            return TreeTableModel.class;
        else if(iColNr==COL_MINIMUM_CHARGE)
            return BigDecimal.class;
        else if(iColNr==COL_CONDITIONS)
            return Integer.class;
        else
            return Boolean.class;
    }
}
