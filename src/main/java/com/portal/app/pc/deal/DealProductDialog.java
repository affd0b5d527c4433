/*
 * Edits one product entry of a deal in a dialog: its product name, quantity, status with flags,
 * and a discount plus start and end cycle period for each of the purchase, cycle and usage
 * sections. setData resets the dialog and can swap in a populated copy so that edits leave the
 * caller's object untouched. It then fills every control from that DealProduct through updateUI.
 * Change listeners are cleared after each fill done in code, so on OK updateBusinessObject copies
 * back only fields the user touched, plus the first-usage settings, which are copied every time.
 * processOkAction then fires a cloned or a changed event, depending on whether a copy was made,
 * and hides the dialog; Cancel only notifies and hides.
 */
package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.TextComponentListener;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pricing.Constants;
import com.portal.pricing.DealCycleData;
import com.portal.pricing.DealProduct;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DealProductDialog extends DealSpecificationDialog {

  /**
   * Discount entry fields, one per section, built by the create*DiscountPanel methods during init;
   * setData gives them the precision preference.
   */
  private DecimalTextField mPurchaseDiscountField = null;
  private DecimalTextField mCycleDiscountField = null;
  private DecimalTextField mUsageDiscountField = null;
  
  /**
   * The object every control reads from and writes to; in isOriginal mode it is a populated copy,
   * while mOriginalDealProduct holds the caller's object, and a non-null original makes
   * processOkAction fire a cloned rather than a changed event.
   */
  private DealProduct mDealProduct = null;
  private DealProduct mOriginalDealProduct = null;
  /**
   * Key listeners on the discount fields; they react only to typed keys, so values set in code do
   * not mark them changed, and recycle clears them before each new product.
   */
  protected TextComponentListener mPurchaseDiscountListener = null;
  protected TextComponentListener mCycleDiscountListener = null;
  protected TextComponentListener mUsageDiscountListener = null;
  private int mFirstUsage;
  
  /**
   * Compared with the int returned by DealCycleData.isValidCyclePeriod: 0 selects the
   * immediate-start or never-end control, 1 the first-usage control, and any other value a
   * relative period.
   */
  private int START_IMMEDIATELY = 0;
  private int END_NEVER         = 0;
  private int FIRST_USAGE       = 1;
  
/** Constructs a dialog */
  public DealProductDialog (JFrame parent) {
    this(parent, null);
  }
  
  /**
   * Every constructor ends in init, so the dialog is fully built and packed before setData is
   * first called.
   */
  public DealProductDialog (JFrame parent, String key) {
    super(parent, key);
    init();
  }
  
  public DealProductDialog (Dialog parent) {
    this(parent, null);
  }
  
  public DealProductDialog (Dialog parent, String key) {
    super(parent, key);
    init();
  }
  
/** 
  * Clears the dialog state so it can be reused.
  */
  public void recycle () {
    setDealSpecificationTitle("");
    
    mNameComboBox.removeAllItems();
        
    // updateBusinessObject writes the status only when this flag is set, so clearing it keeps a
    // status edit from the last use off the next product.
    mStatusChanged = false;
    
    resetAllCycleData();
    resetCycleUI();
    resetDiscountListeners();
    
    // Only setData in isOriginal mode sets this again, so a reused dialog fires a changed event
    // unless a copy is requested once more.
    mOriginalDealProduct = null;
  }

/** 
  * Sets data on the dialog.
  * @param data is of the expected type, otherwise ignore.
  * 
  * @param isOriginal if true, edits are made on a copy
  * and the passed object is kept as the original.
  */
  public void setData (Object data, boolean isOriginal) {
    if ( !(data instanceof DealProduct) )
      return;
    // recycle must run before the new object is stored, because it clears mOriginalDealProduct,
    // which the isOriginal branch below then sets.
    recycle();
    
    mDealProduct = (DealProduct)data;

    // keep reference to original and work on copy if required
    if (isOriginal) {
      DealProduct clone = new DealProduct();
      clone.populate(mDealProduct);
      mOriginalDealProduct = mDealProduct;
      mDealProduct = clone;
    }
      
    // set editor decimal precision
    String precision = PricingCenter.getInstance().getPreferenceSetting("com.portal.app.pc.decimal.precision");
    if (precision != null) {
      // Integer.valueOf throws NumberFormatException if the preference is not an integer; when the
      // preference is absent the fields keep their current precision.
      int nDigits = Integer.valueOf(precision).intValue();
      mPurchaseDiscountField.setNumFractionalDigits(nDigits);
      mCycleDiscountField.setNumFractionalDigits(nDigits);
      mUsageDiscountField.setNumFractionalDigits(nDigits);
    }
     
    updateUI();
    // Runs after updateUI, which can write defaults into the object (status 0 becomes 1, an empty
    // quantity becomes 1); this leaves the dirty flag equal to isNew, so for an existing product
    // those defaults alone fire no event.
    mDealProduct.setDirty(mDealProduct.isNew());
  }

  protected String getNameLabel () {
    return mBundle.getString("dealproduct.product.name");
  }
  
  protected JTextField getQuantityTextField () {
    // A new field is made on each call and kept in mQtyField; updateBusinessObject casts mQtyField
    // to DecimalTextField, so any override must return that type.
    mQtyField = new DecimalTextField(5);
    return mQtyField;
  }

  protected String getQuantityLabel () {
    return mBundle.getString("dealproduct.productQty.name");
  }
  
  protected int getFirstUsage() {
    return mFirstUsage;
  }
  
  protected void setFirstUsage(int firstUsage) {
    mFirstUsage = firstUsage;
  }
  
  protected void processOkAction () {
    // When validation fails the dialog stays open and nothing is written to the object.
    if ( !isDataValid() )
      return;
    
    updateBusinessObject();
    
    // When the product is not dirty no event is fired, but the dialog is still hidden.
    if ( mDealProduct.isDirty() ) {
      if(mOriginalDealProduct != null) 
        fireObjectCloned(mDealProduct);
      else
        fireObjectChanged(mDealProduct);
    } 

    setVisible(false);
  }
  
  protected void updateUI () {
    setDealSpecificationTitle( mDealProduct.getProductName() );
    
    loadProductComboBox();
    setSpecificationName ( mDealProduct.getProductName() );
    // Filling the name and quantity in code may register as a change; resetting each listener
    // right after means updateBusinessObject copies them back only after a user edit.
    mNameItemListener.setChangeState( false );
        
    setProductQuantity( mDealProduct.getQuantity() );
    mQtyFieldListener.setChangeState( false );
    
    setProductStatus();
    
    setPurchaseCycleData();
    setCycleData();
    setUsageCycleData();
  }
    
  protected void updateBusinessObject () {
    // Each value is written only when its listener or flag reports a change, so untouched values
    // in the object stay exactly as loaded.
    if( mNameItemListener.getChangeState() )
      mDealProduct.setProductName( getSelectedName() );
      
    if ( mQtyFieldListener.getChangeState() ){
      mDealProduct.setQuantity( (BigDecimal)((DecimalTextField)mQtyField).getValue() );
    }
    
    if ( mStatusChanged ) 
      mDealProduct.setProductStatus( getStatus() );
    
    if ( mStatusFlagsListener.getChangeState() ){
      int statusFlags = 0 ;
      // Flags are read from the field only for status 2, matching setProductStatus, which shows
      // flags only for status 2; any other status stores 0.
      if (getStatus() == 2) {
        statusFlags = ((Integer)mStatusFlags.getValue()).intValue();
      }
      mDealProduct.setStatusFlags( statusFlags );
    }

    setPurchaseInfoInBO();
    setCycleInfoInBO();
    setUsageInfoInBO();
  }
    
  private void init () {
    mBundle = PricingCenter.getInstance().getResourceBundle();
    setTitle( mBundle.getString("dealspecification.title.name") );
    
    // The discount panels are built after createUI, and building them creates the three discount
    // listeners that recycle later resets, so these calls must happen before any setData.
    createUI();
    addPurchaseDiscountPanel(createPurchaseDiscountPanel());
    addCycleDiscountPanel(createCycleDiscountPanel());
    addUsageDiscountPanel(createUsageDiscountPanel());
    
    // button 1: OK
    setButtonListener( 1, new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        processOkAction();
      }
    });

    // button 2: Cancel
    setButtonListener( 2, new ActionListener() {
      public void actionPerformed (ActionEvent e) {
        fireCancelSelected();
        setVisible(false);
      }
    });
      
    pack();
  }
      
  private void loadProductComboBox () {
    PricingCenter.getInstance().getActiveSnapshotTree();

    // only products valid for the deal's permitted type are offered
    ArrayList list = Collections.list(Collections.enumeration(
        PricingCenterUtils.getValidDealProductSet(PricingCenter.getInstance().getProductSet(),
                                                  mDealProduct.getDeal().getPermitted())));
    // Sorting uses natural ordering, so each element must be Comparable or a ClassCastException is
    // thrown; each fill of the UI installs a fresh combo model.
    Collections.sort(list);
    mNameComboBox.setModel(new DefaultComboBoxModel(list.toArray()));
  }
  
  private void setProductStatus () {
    // Status 0 is written back as 1 and then shown like 1; status 2 selects the second entry and
    // shows the flags as text; any other value leaves the controls as they were.
    switch ( mDealProduct.getProductStatus() ) {
      case 0:
        mDealProduct.setProductStatus(1);
        mStatusComboBox.setSelectedIndex(0);
        mStatusFlags.setText("");
        break;
      case 1:
        mStatusComboBox.setSelectedIndex(0);
        mStatusFlags.setText("");
        break;
      case 2:
        mStatusComboBox.setSelectedIndex(1);
        mStatusFlags.setText( new String( new Integer(mDealProduct.getStatusFlags()).toString()) );
        break;
    }
  }

  /**
   * Lays out label, 3-pixel gap, field, 2-pixel gap and symbol left to right; the cycle and usage
   * panels repeat this layout with their own field and listener.
   */
  private JPanel createPurchaseDiscountPanel () {
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS) );
    
    p.add(createDiscountLabel());
    mPurchaseDiscountField = new DecimalTextField(5);
    mPurchaseDiscountField.addKeyListener( mPurchaseDiscountListener = new TextComponentListener() );
    p.add( Box.createHorizontalStrut(3) );
    p.add(mPurchaseDiscountField);
    p.add( Box.createHorizontalStrut(2) );
    p.add(createDiscountSymbol());
    
    return p;
  }
  

  private JPanel createCycleDiscountPanel () {
    JPanel p = new JPanel();
    p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS) );
    
    p.add( createDiscountLabel() );
    mCycleDiscountField = new DecimalTextField(5);
    mCycleDiscountField.addKeyListener( mCycleDiscountListener = new TextComponentListener() );
    p.add( Box.createHorizontalStrut(3) );
    p.add(mCycleDiscountField);
    p.add( Box.createHorizontalStrut(2) );
    p.add(createDiscountSymbol());
    
    return p;
  }
  
  private JPanel createUsageDiscountPanel () {
    JPanel p = new JPanel();
    p.setLayout( new BoxLayout(p, BoxLayout.X_AXIS) );
    
    p.add( createDiscountLabel() );
    mUsageDiscountField = new DecimalTextField(5);
    mUsageDiscountField.addKeyListener( mUsageDiscountListener = new TextComponentListener() );
    p.add( Box.createHorizontalStrut(3) );
    p.add(mUsageDiscountField);
    p.add( Box.createHorizontalStrut(2) );
    p.add(createDiscountSymbol());
    
    return p;
  }
  
  private void setProductQuantity (BigDecimal qty) {
    // BigDecimal.equals also compares scale, so only a value matching the default in both value
    // and scale is replaced by one and written back to the object.
    if ( (qty == null) || qty.equals(Constants.BIG_DECIMAL_DEFAULT) ) {
      qty = Constants.BIG_DECIMAL_ONE;
      mDealProduct.setQuantity(qty);
    }
    mQtyField.setText(qty.toString());     
  }
  

  /**
   * Shows the discount via getPercentString and picks the start and end controls from
   * isValidCyclePeriod; for example, a start result of 1 selects the first-usage radio and leaves
   * the offset fields alone, while any result other than 0 or 1 selects the relative radio and
   * fills offset and unit. The end check passes 0 as first usage, so any end result other than 0
   * is shown as a relative period.
   */
  private void setPurchaseCycleData () {
    // set purchase discount field
    mPurchaseDiscountField.setValue( new BigDecimal( PricingCenterUtils.getPercentString( mDealProduct.getPurchaseDiscount() ) ) );
    
    // set start cycle 
    int startCycleType = DealCycleData.isValidCyclePeriod( mDealProduct.getPurchaseStartOffset(), 
                                                      mDealProduct.getPurchaseStartUnit(), 
                                                      mDealProduct.getPurchaseFirstUsage() );
    if ( startCycleType == START_IMMEDIATELY )
     mPurchaseStartRB.setSelected(true);
    else if ( startCycleType == FIRST_USAGE ) {
      mPurchaseFirstRB.setSelected(true);
    } else {
      mPurchaseRelativeRB.setSelected(true);
      setCyclePeriod( mDealProduct.getPurchaseStartOffset(), 
                      mDealProduct.getPurchaseStartUnit(),  
                      mPurchaseStartCycleTF,
                      mPurchaseStartUomComboBox );
    }

    // set end cycle
    if ( DealCycleData.isValidCyclePeriod( mDealProduct.getPurchaseEndOffset(), 
                                      mDealProduct.getPurchaseEndUnit(), 
                                      0) == END_NEVER )
      mPurchaseEndCB.setSelected(true);
    else {
      mPurchaseEndCB.setSelected(false);
      setCyclePeriod( mDealProduct.getPurchaseEndOffset(), 
                      mDealProduct.getPurchaseEndUnit(),  
                      mPurchaseEndCycleTF,
                      mPurchaseEndUomComboBox );
    }
  }

  /**
   * Same steps as setPurchaseCycleData, applied to the cycle section's discount, start and end
   * controls.
   */
  private void setCycleData () {
    // set cycle discount field
    mCycleDiscountField.setValue( new BigDecimal( PricingCenterUtils.getPercentString( mDealProduct.getCycleDiscount() ) ) );
    
    // set start cycle 
    int startCycleType = DealCycleData.isValidCyclePeriod( mDealProduct.getCycleStartOffset(), 
                                                      mDealProduct.getCycleStartUnit(), 
                                                      mDealProduct.getCycleFirstUsage() );
    if ( startCycleType == START_IMMEDIATELY )
     mCycleStartRB.setSelected(true);
    else if ( startCycleType == FIRST_USAGE ) {
      mCycleFirstRB.setSelected(true);
    } else {
      mCycleRelativeRB.setSelected(true);
      setCyclePeriod( mDealProduct.getCycleStartOffset(), 
                      mDealProduct.getCycleStartUnit(),  
                      mCycleStartCycleTF,
                      mCycleStartUomComboBox );
    }

    // set end cycle
    if ( DealCycleData.isValidCyclePeriod( mDealProduct.getCycleEndOffset(), 
                                      mDealProduct.getCycleEndUnit(), 
                                      0) == END_NEVER )
      mCycleEndCB.setSelected(true);
    else {
      mCycleEndCB.setSelected(false);
      setCyclePeriod( mDealProduct.getCycleEndOffset(), 
                      mDealProduct.getCycleEndUnit(),  
                      mCycleEndCycleTF,
                      mCycleEndUomComboBox );
    }
  }
  
  /**
   * Same steps as setPurchaseCycleData, applied to the usage section's controls.
   */
  private void setUsageCycleData() {
    // set usage discount field
    mUsageDiscountField.setValue( new BigDecimal( PricingCenterUtils.getPercentString( mDealProduct.getUsageDiscount() ) ) );
    
    // set start cycle 
    int startCycleType = DealCycleData.isValidCyclePeriod( mDealProduct.getUsageStartOffset(), 
                                                      mDealProduct.getUsageStartUnit(), 
                                                      mDealProduct.getUsageFirstUsage() );
    if ( startCycleType == START_IMMEDIATELY )
     mUsageStartRB.setSelected(true);
    else if ( startCycleType == FIRST_USAGE ) {
      mUsageFirstRB.setSelected(true);
    } else {
      mUsageRelativeRB.setSelected(true);
      setCyclePeriod( mDealProduct.getUsageStartOffset(), 
                      mDealProduct.getUsageStartUnit(),  
                      mUsageStartCycleTF,
                      mUsageStartUomComboBox );
    }

    // set end cycle
    if ( DealCycleData.isValidCyclePeriod( mDealProduct.getUsageEndOffset(), 
                                      mDealProduct.getUsageEndUnit(), 
                                      0) == END_NEVER )
      mUsageEndCB.setSelected(true);
    else {
      mUsageEndCB.setSelected(false);
      setCyclePeriod( mDealProduct.getUsageEndOffset(), 
                      mDealProduct.getUsageEndUnit(),  
                      mUsageEndCycleTF,
                      mUsageEndUomComboBox );
    }
  }

  /**
   * The discount is stored as a fraction through convertToPercent only after a typed edit. Start
   * and end offset and unit are copied when the cycle helper reports them dirty or their text or
   * unit listener changed, whereas first usage is copied on every call.
   */
  private void setPurchaseInfoInBO() {
    if(mPurchaseDiscountListener.getChangeState()) {
      mDealProduct.setPurchaseDiscount( convertToPercent( mPurchaseDiscountField.getValue().toString() ) );
    }

    if(mPurchaseCycle.isStartDirty() || mPurchaseStartCycleListener.getChangeState() || 
            mPurchaseStartUomListener.getChangeState() ) {
      mDealProduct.setPurchaseStartOffset(mPurchaseCycle.getStartOffset());
      mDealProduct.setPurchaseStartUnit(mPurchaseCycle.getStartUnit());
    } 
    mDealProduct.setPurchaseFirstUsage(mPurchaseCycle.getFirstUsage());
    
    if(mPurchaseCycle.isEndDirty() || mPurchaseEndCycleListener.getChangeState() ||
            mPurchaseEndUomListener.getChangeState() ) {
         mDealProduct.setPurchaseEndOffset(mPurchaseCycle.getEndOffset());
         mDealProduct.setPurchaseEndUnit(mPurchaseCycle.getEndUnit());
    }   
  }

  /**
   * Same rules as setPurchaseInfoInBO, applied to the cycle section.
   */
  private void setCycleInfoInBO() {
    if(mCycleDiscountListener.getChangeState()) {
      mDealProduct.setCycleDiscount( convertToPercent( mCycleDiscountField.getValue().toString() ) );
    }

    if( mCycle.isStartDirty() || mCycleStartCycleListener.getChangeState() || 
            mCycleStartUomListener.getChangeState() ) {
      mDealProduct.setCycleStartOffset(mCycle.getStartOffset());
      mDealProduct.setCycleStartUnit(mCycle.getStartUnit());
    } 
    mDealProduct.setCycleFirstUsage(mCycle.getFirstUsage());
    
    if(mCycle.isEndDirty() || mCycleEndCycleListener.getChangeState() ||
            mCycleEndUomListener.getChangeState() ) {
         mDealProduct.setCycleEndOffset(mCycle.getEndOffset());
         mDealProduct.setCycleEndUnit(mCycle.getEndUnit());
    }   
  }

  /**
   * Same rules as setPurchaseInfoInBO, applied to the usage section.
   */
  private void setUsageInfoInBO() {
    if(mUsageDiscountListener.getChangeState()) {
      mDealProduct.setUsageDiscount( convertToPercent( mUsageDiscountField.getValue().toString() ) );
    }

    if(mUsageCycle.isStartDirty() || mUsageStartCycleListener.getChangeState() || 
            mUsageStartUomListener.getChangeState() ) {
      mDealProduct.setUsageStartOffset(mUsageCycle.getStartOffset());
      mDealProduct.setUsageStartUnit(mUsageCycle.getStartUnit());
    } 
    mDealProduct.setUsageFirstUsage(mUsageCycle.getFirstUsage());
    
    if(mUsageCycle.isEndDirty() || mUsageEndCycleListener.getChangeState() ||
            mUsageEndUomListener.getChangeState() ) {
       mDealProduct.setUsageEndOffset(mUsageCycle.getEndOffset());
       mDealProduct.setUsageEndUnit(mUsageCycle.getEndUnit());
    }   
  }
   
  private void resetDiscountListeners() {
    mPurchaseDiscountListener.setChangeState(false);
    mCycleDiscountListener.setChangeState(false);
    mUsageDiscountListener.setChangeState(false);
  }
  
  /**
   * Parsed as a decimal, then divided by 100, e.g. "12.5" gives 0.125. Non-numeric text throws
   * NumberFormatException.
   */
  private BigDecimal convertToPercent(String value) {
    return new BigDecimal(value).movePointLeft(2);
  }
  
  private JLabel createDiscountLabel () {
    return new JLabel( mBundle.getString("dealproduct.discount.name") );
  }
  
  private JLabel createDiscountSymbol () {
    return new JLabel( mBundle.getString("dealproduct.discount.symbol") );
  }
}
