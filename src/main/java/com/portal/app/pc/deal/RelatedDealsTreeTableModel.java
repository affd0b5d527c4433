/*
 * Defines the column layout of a related-deals tree table. The root node's user object is an
 * Object[] whose first element is an Integer relationship type, and that type picks a two-column
 * or six-column header before the superclass is built. getColumnClass then maps column 0 to the
 * tree and later columns to text or Boolean types. Column labels come from the application
 * resource bundle; they are loaded once, on first use, and cached in static fields shared by all
 * instances.
 */
package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.DefaultTreeTableModel;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pfc.ui.TreeTableModel;

import java.util.ResourceBundle;

class RelatedDealsTreeTableModel
    extends DefaultTreeTableModel {

  private int mRelationshipType;

  public static final int COL_NAME = 0;
  public static final int COL_TYPE = 1;
  public static final int COL_FROM = 2;
  public static final int COL_TO = 3;
  public static final int COL_PURCHASE = 4;
  public static final int COL_CANCEL = 5;

  private static String sNameColLabel;
  private static String sServiceColLabel;

  private static String sTypeColLabel;
  private static String sFromColLabel;
  private static String sToColLabel;
  private static String sPurchaseColLabel;
  private static String sCancelColLabel;

  RelatedDealsTreeTableModel(DefaultTreeTableNode rootNode) {
    super(
        rootNode,
        false,
        getColumnNames(rootNode));

    // Uses the same cast chain as getColumnNames. A root whose user object is not an Object[] with
    // an Integer first element fails with ClassCastException or NullPointerException, either here
    // or earlier inside the super call.
    mRelationshipType = ( (Integer)( (Object[]) rootNode.
                                    getUserObject())[0]).intValue();
  }

  /**
   * Returns the type for column.
   * @param column int
   * @return Class
   */
  public Class getColumnClass(int column) {
    super.getColumnClass(column);
    if (column == COL_NAME) {
      return TreeTableModel.class;
    }
    else {
      if (column == COL_TYPE
          || column == COL_FROM
          || column == COL_TO) {
        return String.class;
      }
      else {
        // Columns 4 and 5 (purchase, cancel) and any higher index report Boolean. In the
        // two-column layout only columns 0 and 1 exist, so the service column gets String from the
        // branch above.
        return Boolean.class;
      }
    }
  }

  private static Object[] getColumnNames(DefaultTreeTableNode rootNode) {

    // A null name label means the bundle has not been read yet; initColumnNames sets all seven
    // labels in one pass.
    if (sNameColLabel == null) {
      initColumnNames();
    }

    int relationshipType = ( (Integer)( (Object[])rootNode.getUserObject())[0]).intValue();

    // relationship types 1 and 2 only show the name and service columns
    if (relationshipType == 1
        || relationshipType == 2) {
      return new Object[] {
          sNameColLabel,
          sServiceColLabel};
    }
    else {

    return new Object[] {
      sNameColLabel,
      sTypeColLabel,
      sFromColLabel,
      sToColLabel,
      sPurchaseColLabel,
      sCancelColLabel
    };
    }
  }

  private static void initColumnNames() {

    // ResourceBundle.getString throws MissingResourceException when a key is absent, which aborts
    // the constructor that triggered the load.
    ResourceBundle bundle = PricingCenter.getInstance().getResourceBundle();

    sNameColLabel = bundle.getString("common.label.column.name");
    sServiceColLabel = bundle.getString("common.label.column.service");
    sTypeColLabel = bundle.getString("common.column.label.type");
    sFromColLabel = bundle.getString("common.column.label.from");
    sToColLabel = bundle.getString("common.column.label.to");
    sPurchaseColLabel = bundle.getString("common.column.label.purchase");
    sCancelColLabel = bundle.getString("common.column.label.cancel");
  }

}
