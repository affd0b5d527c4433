/*
 * Table model that lists a deal's products followed by its discounts, one read-only row each.
 * Every row is an ArrayList laid out by the column constants: type text, name, quantity, the
 * entry's hashCode and the type code. addRow, createRowList and getRowObject all depend on this
 * order, and getRowObject rebuilds a DealProductDiscountData from it.
 */
package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pricing.Deal;
import com.portal.pricing.DealDiscount;
import com.portal.pricing.DealProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;

public class DealProductDiscountTableModel extends ListTableModel implements DealProductDiscountConstants
{
  /**
   * Loaded by init on first construction and shared by every instance for header text.
   */
  private static ResourceBundle sBundle;  

  public DealProductDiscountTableModel(Deal deal)
  {
    super();
    init();
    setDataList( createDataList(deal) );
    setHeaderList( createColumnList() );
  }
  
  /**
   * No cell is edited in the table; rows change only through addRow and setValueAt(int,
   * DealProductDiscountData).
   */
  public boolean isCellEditable (int row, int col) {
    return false;
  }
  
  /**
   * Add a new deal product or discount association
   * @param data the association to add as a row
   */
  public void addRow(DealProductDiscountData data)
  {
    ArrayList row = new ArrayList(NUM_COLS);
    row.add(data.getTypeString());
    row.add(data.getName());
    row.add(data.getQuantity());
    row.add(data.getHash());
    row.add(data.getType());
   
    super.addRow(row);
  }
  
 /**
   * Sets the type, name and quantity cells of a row in the table
   * @param row   the row coordinate of the cells
   * @param data  the association holding the values to be stored
   */
  public void setValueAt(int row, DealProductDiscountData data)
  {
    // The hash and type cells are left unchanged, so the row stays tied to the same entry.
    super.setValueAt( data.getTypeString(), row, TYPE_STRING_COL);
    super.setValueAt( data.getName(), row, NAME_COL);
    super.setValueAt( data.getQuantity(), row, QTY_COL);
  }
  
  public DealProductDiscountData getRowObject(int row)
  {
    ArrayList workingRow = (ArrayList)getDataAt(row);
    // toString throws NullPointerException on a null name; the other cells are cast directly, so
    // they must hold BigDecimal and Integer values.
    String name = workingRow.get(NAME_COL).toString();;
    BigDecimal qty = (BigDecimal)workingRow.get(QTY_COL);
    Integer hash = (Integer)workingRow.get(HASH_COL);
    Integer type = (Integer)workingRow.get(TYPE_COL);
    
    return new DealProductDiscountData(name, qty, hash, type);
  }
  
  private void init()
  {
    if (sBundle == null) {
      sBundle = PricingCenter.getInstance().getResourceBundle();
    }
  }

  private ArrayList createDataList(Deal deal)
  {
    int numProd = deal.getDealProductCount();
    int numDisc = deal.getDealDiscountCount();
    // Products are added first and discounts after, so row indexes below the product count are
    // product rows.
    List list = new ArrayList(numProd + numDisc);
    
    for(int i=0; i< numProd; i++)
    {
      DealProduct dp = (DealProduct)deal.getDealProduct(i);

      DealProductDiscountData data = new DealProductDiscountData(dp.getProductName(), dp.getQuantity(), new Integer(dp.hashCode()), DEAL_PRODUCT);
      list.add(data);
    }
    
    for(int i=0; i< numDisc; i++)
    {
      DealDiscount dd = (DealDiscount)deal.getDealDiscount(i);
      
      DealProductDiscountData data = new DealProductDiscountData(dd.getDiscountName(), dd.getQuantity(), new Integer(dd.hashCode()), DEAL_DISCOUNT);
      list.add(data);
    }
    
    return createRowList(list);
  }
  
  private ArrayList createColumnList()
  {
    ArrayList list = new ArrayList(NUM_COLS);

    list.add(sBundle.getString("deal.type.name"));
    list.add(sBundle.getString("deal.association.name"));
    list.add(sBundle.getString("deal.quantity.name"));
    // The hash and type columns get empty headers.
    list.add("");
    list.add("");
    
    return list;
  }

  private ArrayList createRowList(List list) 
  {
    ArrayList rowList = new ArrayList();
    
    Enumeration elements = Collections.enumeration(list);

    while(elements.hasMoreElements())
    {      
      // Same cell order as addRow; both must change together with the column constants.
      ArrayList row = new ArrayList(NUM_COLS);
      DealProductDiscountData data = (DealProductDiscountData)elements.nextElement();
      
      row.add( data.getTypeString() );
      row.add( data.getName() );
      row.add( data.getQuantity() );
      row.add( data.getHash() );
      row.add( data.getType() );

      rowList.add(row);
    }
    
    return rowList;
  }
}
