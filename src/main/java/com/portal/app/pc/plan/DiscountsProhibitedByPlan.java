/*
 * Shows, for one plan, the discounts it has a dependency entry for, as a read-only two-column
 * table of the dependency and the discount's permitted value, or a plain message when there are
 * none. setData takes the plan-to-discount dependency map from the active snapshot tree. Before
 * the rows are built, any dependee discount not yet in the loaded discount set is fetched by poid
 * and populated into the snapshot tree. Each call removes all child components and rebuilds the
 * panel, clearing the table model, recreating the plan-name label and dropping the
 * name-to-discount cache. The inner renderer draws dependency cells with a deleted or normal
 * discount icon.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.search.PriceListBuilder;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pricing.Dependency;
import com.portal.pricing.Discount;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class DiscountsProhibitedByPlan extends JPanel {

  private JTable prohibitedTable;
  private CommonTableModel prohibitedTableModel;
  private ImageIcon markedAsDeleteIcon;
  private ImageIcon discountIcon;
  /**
   * Only its text is read, to fill the description pattern.
   */
  private JLabel mVariblePlanName;
  private JPanel discountsProhibitedByPlans;
  private JPanel noDiscountsProhibitedByPlans;
  private ResourceBundle mBundle;      // For localized messages

  private MultiLineLabel noDiscountsLabel;
  private MultiLineLabel prohibitedDescriptionLabel;
  private String variantLabel;
  /**
   * Cache of discount name to Discount built by getDiscounts; nulled before each table fill so it
   * reflects discounts just loaded.
   */
  private HashMap discountHashMap;

  public DiscountsProhibitedByPlan() {
    mBundle = PricingCenter.getInstance().getResourceBundle();
    markedAsDeleteIcon = new ImageIcon(PFCImage.getImage(getClass(), mBundle.getString("pricingcenter.markdiscount.icon")));
    discountIcon = new ImageIcon(PFCImage.getImage(getClass(), mBundle.getString("pricingcenter.discount.icon")));

    variantLabel = mBundle.getString("planDialog.discountsProhibited.variantLabel");
    prohibitedTableModel = new CommonTableModel(new Vector());
    prohibitedTable = new JTable(prohibitedTableModel);
    // Disabled, so the table only displays rows and offers no selection or editing.
    prohibitedTable.setEnabled(false);
    CommonTableRenderer renderer = new CommonTableRenderer();
    // Both columns share one renderer, which switches on the cell value's type rather than the
    // column index.
    prohibitedTable.getColumnModel().getColumn(0).setCellRenderer(renderer);
    prohibitedTable.getColumnModel().getColumn(1).setCellRenderer(renderer);
    prohibitedTable.setAutoscrolls(true);
    prohibitedTable.setShowVerticalLines(false);
    prohibitedTable.setShowHorizontalLines(false);

    noDiscountsLabel = new MultiLineLabel(mBundle.getString("planDialog.noDiscountsProhibited.variantLabel"));
    PricingCenterUtils.makeBackgroundLighter(noDiscountsLabel);
  }

  /**
   * Expects setVariablePlanName to have run first, since it reads mVariblePlanName to fill the
   * description.
   */
  private void createDiscountsProhibitedByPlanPanel() {
    FlowLayout flowLayout = new FlowLayout();
    setLayout(flowLayout);

    discountsProhibitedByPlans = new JPanel();
    BoxLayout boxLayout = new BoxLayout(discountsProhibitedByPlans, BoxLayout.Y_AXIS);
    discountsProhibitedByPlans.setLayout(boxLayout);
    discountsProhibitedByPlans.add(Box.createVerticalStrut(20));

    Object[] texts = new Object[] {mVariblePlanName.getText()};
    // The plan name is argument {0} of the localized pattern.
    String prohibitedText = MessageFormat.format(variantLabel, texts);
    prohibitedDescriptionLabel = new MultiLineLabel(prohibitedText);
    PricingCenterUtils.makeBackgroundLighter(prohibitedDescriptionLabel);

    JPanel tmp = new JPanel();
    GridBagLayout gbl = new GridBagLayout();
    tmp.setLayout(gbl);
    tmp.add(prohibitedDescriptionLabel);
    discountsProhibitedByPlans.add(tmp);

    discountsProhibitedByPlans.add(Box.createVerticalStrut(30));

    PSectionHeader discountsProhibitedCatLabel = new PSectionHeader();
    BorderLayout borderLayout = new BorderLayout();
    discountsProhibitedCatLabel.setLayout(borderLayout);
    discountsProhibitedCatLabel.add(new JLabel(mBundle.getString("discount.prohibited.label")), BorderLayout.WEST);
    discountsProhibitedByPlans.add(discountsProhibitedCatLabel);

    discountsProhibitedByPlans.add(Box.createVerticalStrut(10));
    // Empties rows left from a previous plan before the caller adds new ones.
    prohibitedTableModel.clear();
    JScrollPane prohibitedScrollPane = new JScrollPane(prohibitedTable);
    discountsProhibitedByPlans.add(prohibitedScrollPane);
    add(discountsProhibitedByPlans);
  }

  private void createNoDiscountsProhibitedByPlanPanel() {
    noDiscountsProhibitedByPlans = new JPanel(new GridBagLayout());
    noDiscountsProhibitedByPlans.add(noDiscountsLabel);
    setLayout(new BorderLayout());
    add(noDiscountsProhibitedByPlans, BorderLayout.CENTER);
  }

  public void setData(String planName) {
    HashMap planDiscountMap = PricingCenter.getInstance().getActiveSnapshotTree().getPlanDiscountDependency();
    setDataForProhibitedTable(planDiscountMap, planName);
  }

  /**
   * Builds the table panel first and, only if that produced no rows, swaps it for the no-discounts
   * message; the layout switches with it, FlowLayout for the table and BorderLayout for the
   * message.
   */
  private void setDataForProhibitedTable(HashMap discounts, String variablePlanName) {
    try {
      removeAll();
    }
    finally {
      createDiscountsProhibitedByPlanPanelWithData(discounts, variablePlanName);
    }
    if (prohibitedTableModel.getRowCount() == 0) {
      try {
        removeAll();
      }
      finally {
        createNoDiscountsProhibitedByPlanPanel();
      }
    }
  }

  private void createDiscountsProhibitedByPlanPanelWithData(HashMap planDiscountMap, String variablePlanName) {
    setVariablePlanName(variablePlanName);
    createDiscountsProhibitedByPlanPanel();

    Dependency planDiscount = null;
    HashSet discountSet = null;
    Object discount = null;

    try {
      discountSet = (HashSet) PricingCenter.getInstance().getDiscountSet();
      // Walks every dependency in the map, not just this plan's, collecting the poids of dependee
      // discounts whose name matches no loaded Discount.
      Iterator itr = planDiscountMap.values().iterator();
      boolean dfound = false;
      ArrayList list = new ArrayList();
	  while (itr.hasNext()) {
		planDiscount = (Dependency) itr.next();
		String dName = planDiscount.getDependeeName();
		dfound = false;
		Iterator itrDis = discountSet.iterator();
		while (itrDis.hasNext()) {
		  discount = itrDis.next();
		  if (((Discount) discount).getName().equals(dName)) {
			dfound = true;
			break;
		  }
		}
		if (!dfound) {
		  list.add(planDiscount.getDependeePoid());
		}
	  }
	  // Populate Discount details
	  PriceListBuilder plBuilder = new PriceListBuilder();
	  FList  fflist = null;
	  // With nothing missing the array is empty; the result of buildPriceList is populated only
	  // when non-null.
	  Poid[] discountPoid = (Poid[]) list.toArray(new Poid[list.size()]);
	  fflist = plBuilder.buildPriceList(discountPoid);
	  if (fflist != null) {
			PricingCenter.getInstance().getActiveSnapshotTree().populate(fflist);
	  }
    }
    catch (Exception e) {
      // Any failure while loading is printed and skipped; the rows are then built from the
      // discounts already loaded.
      e.printStackTrace();
    }

    discountSet = (HashSet) PricingCenter.getInstance().getDiscountSet();
    // Dropped so getDiscounts rebuilds its name index from the set as it stands after the populate
    // above.
    discountHashMap = null;
    if (discountSet.size() > 0) {
      for (Iterator iterator = discountSet.iterator(); iterator.hasNext(); ) {
        discount = iterator.next();
        String name = ((Discount) discount).getName();
        // Keys are the plan name followed directly by the discount name, so plan "Gold" with
        // discount "Promo" is found under "GoldPromo".
        planDiscount = (Dependency) planDiscountMap.get(variablePlanName+name);
        if (planDiscount != null) {
          ArrayList dataList = new ArrayList();
          dataList.add(planDiscount);
          // The second cell of the row is the permitted value of the Discount named by the
          // dependency's dependee.
          Discount discountObj = (Discount)getDiscounts().get(planDiscount.getDependeeName());
          String permission = discountObj.getPermitted();
          dataList.add(permission);
          // hasRow relies on Vector.contains and ArrayList element-wise equality, so a row with
          // the same dependency and permitted value is added once.
          if (!prohibitedTableModel.hasRow(dataList))
            prohibitedTableModel.addRow(dataList);
        }
      }
    }
  }

  private void setVariablePlanName(String variablePlanName) {
    mVariblePlanName = new JLabel(variablePlanName);
    PricingCenterUtils.makeBackgroundLighter(mVariblePlanName);
    Font oldLabelFont = mVariblePlanName.getFont();
     if (oldLabelFont != null) {
        mVariblePlanName.setFont(oldLabelFont.deriveFont(Font.BOLD));
     }
  }

  /**
   * Lazily indexes the discount set by name; with duplicate names the last one iterated wins, and
   * an empty set gives an empty map.
   */
  private HashMap getDiscounts() {
	if (discountHashMap != null) {
	  return discountHashMap;
	}
	HashSet discountSet = (HashSet) PricingCenter.getInstance().getDiscountSet();
	discountHashMap = new HashMap();
    if (discountSet.size() > 0) {
	  Discount discount;
	  for (Iterator iterator = discountSet.iterator(); iterator.hasNext(); ) {
		discount = (Discount) iterator.next();
		discountHashMap.put(discount.getName(), discount);
	  }
	}
	return discountHashMap;
  }

  /**
   * Each row is an ArrayList holding the Dependency and then the permitted string; getValueAt(i,
   * j) returns element j of row i.
   */
  class CommonTableModel extends AbstractTableModel {
	Vector allowedDataVector;

	final int COLUMN_COUNT = 2;

	public CommonTableModel(Vector allowedData) {
	  allowedDataVector = allowedData;
	}

	public int getColumnCount() {
	  return COLUMN_COUNT;
	}

	public String getColumnName(int columnIndex) {
	  switch (columnIndex) {
		case 0:
		  return mBundle.getString("common.label.column.name");
		case 1:
		// Any index other than 0 falls through to the second header.
		default:
		  return mBundle.getString("common.label.column.service");
	  }

	}
	public int getRowCount() {
	  return allowedDataVector.size();
	}
	public boolean hasRow(ArrayList dataList) {
	  return allowedDataVector.contains(dataList);
	}

	public Object getValueAt(int i, int j) {
	  ArrayList dataList = (ArrayList)allowedDataVector.get(i);
	  return dataList.get(j);
	}

	public void addRow(ArrayList dataList) {
	  allowedDataVector.add(dataList);
	  // Each add fires a full data-changed event rather than a row-inserted one.
	  fireTableDataChanged();
	}

	public void clear() {
	  allowedDataVector.clear();
	  fireTableDataChanged();
	}
  }

  class CommonTableRenderer extends DefaultTableCellRenderer {
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

	  JLabel component = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	  // String cells show as left-aligned text and drop any icon, because the same label component
	  // is reused for every cell.
	  if (value instanceof String) {
		component.setText((String) value);
		component.setIcon(null);
		component.setHorizontalAlignment(JLabel.LEFT);
	  } else if (value instanceof Dependency) {
		Dependency dependency = (Dependency)value;
		// Dependency cells show the dependee name, with the marked-as-deleted icon when the
		// dependency is deleted.
		if (dependency.isDeleted()) {
		  component.setIcon(markedAsDeleteIcon);
		}
		else {
		  component.setIcon(discountIcon);
		}
    	component.setText(dependency.getDependeeName());
	  }
	  return component;
	}
  }

}
