package com.portal.app.pc.systemfilterset;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.systemfilterset.utils.EDRDateFieldRenderer;
import com.portal.app.pc.systemfilterset.utils.EDRFieldCellEditor;
import com.portal.app.pc.systemfilterset.utils.EDRFieldNameValidator;
import com.portal.app.pc.systemfilterset.utils.EDRFieldValue;
import com.portal.app.pc.systemfilterset.utils.EDRFieldValueCellEditor;
import com.portal.app.pc.systemfilterset.utils.EDRTableModel;
import com.portal.app.pc.systemfilterset.utils.ProductDiscountTableModel;
import com.portal.app.pc.systemfilterset.utils.ToggleButtonEditor;
import com.portal.app.pc.systemfilterset.utils.ToggleButtonRenderer;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PDropDown;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pricing.PricingUtils;
import com.portal.pricing.SystemFilterSet;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * This class is responsible for describing the components which will show up
 * inside the right panel when a SystemFilterSet is selected.
 *
 * It is a singleton class.
 */
public class SystemFilterSetManager extends JPanel implements PropertyChangeListener
{
  /**
   * The type names are compared with the values of SystemFilterSetUtils.getEDRFields(); only
   * STRING_TYPE is checked here.
   */
  public static final String STRING_TYPE = "String";

  public static final String DATE_TYPE = "Date";

  public static final String INTEGER_TYPE = "Integer";

  public static final String BLOCK_TYPE = "Block";

  public static final String DECIMAL_TYPE = "Decimal";

  /**
   * Property name handled in propertyChange to commit pending cell edits.
   */
  public static final String SAVE_CHANGES  = "SaveChanges";

  /**
   * Property name whose new value is the list of entries to add to the filter set.
   */
  public static final String ADD_SYSTEM_PRODUCTS_DISCOUNTS  = "AddSystemProductsDiscounts";

  /**
   * Applied to the field value table in getEdrNameValuePanel.
   */
  private static int ROW_HEIGHT = 35; // the heigth of each rows in the edr
                                      // fields table

  private SystemFilterSet mFilterSet;  // this is the SystemFilterSet instance
                                       // represented by data displayed in this panel

  private boolean mIsAllComponentRemoved = true; // whether all components are removed or not

  private ArrayList mSystemProductDiscount;

  private ResourceBundle mBundle;//the resource bundle for this panel

  private JTextField mFilterSetNameTxt;  // the text field showing the name of the fitler set

  private JTextArea mFilterSetDescTxa; // the text area showing the description of the filter set

  private UpdateFilterDescription mUpdateDescListener; // listener for filter set description

  private MultiLineLabel mLegend; // the legend which will be displayed when no
                                  // SystemFilterSet is selected in the tree

  // EDR FIELD VALUES DECLARATION
  private PFCTable mEdrFieldValueTbl = null; // the table which contain all the
                                             // Edr Field Values

  private EDRTableModel mEdrTableModel = null; // model for the above table

  private JButton mNewFieldBtn = null; // the button which is used to add new
                                       // rows to the mEdrFieldValueTbl

  private JButton mDeleteFieldBtn = null; // the button that is used to delete
                                          // one or more selected rows of
                                          // mEdrFieldValueTbl

  private EDRFieldValueCellEditor mEdrValueCellEditor = null; // value cell
                                                              // editor for
                                                              // mEdrFieldValueTbl

  // SYSTEM PRODUCTS DISCOUNTS DECLARATION
  private PFCTable mSystemProductDiscountTbl;

  private ProductDiscountTableModel mProductDiscountTableModel;

  private JMenuItem mNewProdDiscountMenu = null; // the new menu used to launch
                                                  // dialog to add new
                                                  // system products discounts

  private JMenuItem mDeleteProdDiscountMenu = null; // the menu item used to
                                                    // delete system products
                                                    // discounts

  private JMenuItem mOverrideValidityPeriodMenu = null; // the menu item used
                                                        // to override validity
                                                        // period of the system
                                                        // discounts

  private SystemFilterSetUtils mFilterSetUtils; // this is an instance of SystemFilterSetUtils class

  // CONTAINERS DECLARATION
  private JPanel mDescriptionPanel = null; // this is the container of
                                           // mFilterSetNameTxt and
                                           // mFilterSetDescTxa components

  private JPanel mEdrFieldValuePanel = null; // this is the container of
                                             // mEdrFieldValueTbl which has two
                                             // columns Field Name and Field Values

  private JPanel mSystemProductDiscountPanel = null;

  private ArrayList systemProductSystemDiscountcolumnNames;

  private static SystemFilterSetManager  systemFilterSetManager;
  /**
   * This constructor is private because this is a singleton class
   */
  private SystemFilterSetManager()
  {
    super();
    mFilterSetUtils = SystemFilterSetUtils.getInstance();
    // initialize the resource bundle for this panel
    mBundle = PricingCenter.getInstance().getResourceBundle();
    // this method is responsible for actually building the look of this panel
    init();

    // Also set by getInstance after construction; both refer to the same object.
    systemFilterSetManager = this;

  }//end constructor

  /**
   * This method is responsible for initialising all the values for the fields which are going to be used in
   * building the look and feel of this component
   */
  private void init()
  {
    // setting the layout of this panel to be GridBagLayout
    setLayout(new GridBagLayout());

    // initializing the legend label
    mLegend = new MultiLineLabel(mBundle.getString("systemfilterset.legend"));
    PricingCenterUtils.makeBackgroundLighter(mLegend);
    mLegend.setBorder(BorderFactory.createEmptyBorder(20,
                                                      20,
                                                      20,
                                                      20));
    // reset the filter set object to be null
    mFilterSet = null;

    // Created once and reused for every set shown. recycle clears it before each load.
    mSystemProductDiscount = new ArrayList();
  }//end init

  /**
   * This method is responsible for resetting the state of the component to the state it needs
   * to be in before the data is changed
   */
  public void recycle()
  {

    // stop the cell editing when we are actually editing one cell of the table
    stopCellEditing();
    // setData appends to this list, so it must be empty before loading.
    mSystemProductDiscount.clear();

    if (mEdrTableModel != null)
    {
      mEdrTableModel.clearAllRows();
     }

    if (mDeleteFieldBtn != null)
    {
      mDeleteFieldBtn.setEnabled(false);
    }

    if (mDeleteProdDiscountMenu != null)
    {
      mDeleteProdDiscountMenu.setEnabled(false);
    }

    if (mOverrideValidityPeriodMenu != null)
    {
      mOverrideValidityPeriodMenu.setEnabled(false);
    }
  }//end recycle

  /**
   * This method will display the right panel with the data from the filterSet
   * passed as the argument
   *
   * @param pFilterSet: this is the filter set to display
   */
  public void setData(SystemFilterSet pFilterSet)
  {
    // recycle runs before mFilterSet is replaced, so a value still being edited is committed while
    // the previous set is current. It also empties mSystemProductDiscount, which the loops below
    // only append to.
    recycle();

    // if the passed object is not a system filter set then remove all the
    // contents from this component and display the legend
    if(pFilterSet == null ||!(pFilterSet instanceof SystemFilterSet))
    {
     //default filter set, put legend here.
      removeAll();
      // The data view uses BorderLayout, so the layout is switched back before the legend is
      // added. With default constraints the legend sits centred.
      setLayout(new GridBagLayout());
      add(mLegend, new GridBagConstraints());
      // Children were swapped, so layout is redone and the panel repainted.
      this.invalidate();
      this.validate();
      this.repaint();
      mIsAllComponentRemoved = true;
      return;
    }

    mFilterSet = pFilterSet;

    // The panels are built and added only on the first call and after the legend has replaced
    // them. mIsAllComponentRemoved starts true, so the first non-null set always takes this
    // branch.
    if(mIsAllComponentRemoved)
    {
      removeAll();
      setLayout(new BorderLayout(5,5));

      if(mDescriptionPanel == null)
      {
        mDescriptionPanel = getDescriptionPanel();

      }
      add(mDescriptionPanel, BorderLayout.NORTH);

      if(mEdrFieldValuePanel == null)
      {
         mEdrFieldValuePanel = getEdrNameValuePanel();
      }

      if(mSystemProductDiscountPanel == null)
      {
         mSystemProductDiscountPanel = getSystemProductDiscountPanel();
      }


      // The two tables share the centre area. Equal weighty gives each the same share of extra
      // height.
      JPanel lContainer = new JPanel(new GridBagLayout());
      GridBagConstraints lConstraints = new GridBagConstraints();
      lConstraints.weightx = 1.0;
      lConstraints.weighty = 1.0;
      lConstraints.fill = GridBagConstraints.BOTH;

      lContainer.add(mEdrFieldValuePanel, lConstraints);

      // The system products and discounts panel goes in the row below the EDR fields.
      lConstraints.gridy = 1;
      lConstraints.weightx = 1.0;
      lConstraints.weighty = 1.0;
      lConstraints.fill = GridBagConstraints.BOTH;

      lContainer.add(mSystemProductDiscountPanel, lConstraints);

      // now adding the lContainer to the center position of this panel
      add(lContainer, BorderLayout.CENTER);
    }//end if

    // since now we are sure that the mFilterSet is a valid object now we can get the Edr Fields
    // and fill the mEdrFieldValueTbl table with it
    mEdrTableModel.setSystemFilterSet(mFilterSet);

    // since now we are sure that the mFilterSet is a valid object now we can get the System Discounts
    // and fill the mSystemProductDiscountTbl table with it
    mProductDiscountTableModel.setSystemFilterSet(mFilterSet);

    // filling the filter set name and description with the data provided to us
    mFilterSetNameTxt.setText(mFilterSet.getFilterSetName());

    // The listener is detached while the text is loaded. setText fires remove and insert events,
    // and update() would otherwise write them back into mFilterSet, which already points at the
    // new set. Loading alone must not change the description.
    mFilterSetDescTxa.getDocument().removeDocumentListener(mUpdateDescListener);
    mFilterSetDescTxa.setText(mFilterSet.getFilterSetDesc());
    // Reattached only after loading, so that only edits the user types reach setFilterSetDesc from
    // here on.
    mFilterSetDescTxa.getDocument().addDocumentListener(mUpdateDescListener);

      // getting all the edr fields and filling the mEdrFieldValueTbl
      HashMap lEdrFieldHash = mFilterSet.getEdrFieldHash();
      Iterator lIter = lEdrFieldHash.keySet().iterator();
      String lEdrFieldName; // to store the name of the current edr field
      String lEdrFieldValue;// to store teh value of the current edr field
      EDRFieldValue lEdrFieldValueObj;
      while(lIter.hasNext())
      {
        lEdrFieldName = (String) lIter.next();
        lEdrFieldValue = (String) lEdrFieldHash.get(lEdrFieldName);
        // next before adding this Edr Field value we need to make sure what
        // kind of data it is?
        if(((String) SystemFilterSetUtils.getInstance().getEDRFields().get(lEdrFieldName)).equals(STRING_TYPE))
        {// here we need to convert the Regular Expression into text string
          // String fields are held in the filter set as regular expressions and are turned back
          // into plain text for the table.
          lEdrFieldValue = SystemFilterSetUtils.convertRegularExpressionIntoText(lEdrFieldValue);
        }
        // and this is the filed Value in the mEdrFieldValueTbl table
        lEdrFieldValueObj = new EDRFieldValue(lEdrFieldName,lEdrFieldValue);
        // next add this edrFieldObject to the mEdrTableModel
        mEdrTableModel.addRow(lEdrFieldValueObj);

      }

      // getting all the system discounts and products and filling the mSystemProductDiscountTbl
      lIter = mFilterSet.getProductList().values().iterator();
      SystemFilterSet.ProductDiscount lProductDiscount;//the product discount object
      SystemProductDiscount lSystemProductDiscount;//this is the system product discount object
      while(lIter.hasNext())
      {
        lProductDiscount = (SystemFilterSet.ProductDiscount) lIter.next();
        // Ids with no matching system product give null and are left out of the table. They stay
        // in the filter set's own product list.
        lSystemProductDiscount =
               mFilterSetUtils.getSystemProduct(lProductDiscount.getId());
        // need to make sure that the lSystemProductDiscount is not null
        if(lSystemProductDiscount != null)
        { // set start and end dates in this new system product discount
          lSystemProductDiscount.setValidFrom(lProductDiscount.getValidFrom());
          lSystemProductDiscount.setValidTo(lProductDiscount.getValidTo());
          // Products are appended before discounts, so the table lists all products first.
          mSystemProductDiscount.add(lSystemProductDiscount);
        }
      }//end while

      // now add the discounts
      lIter = mFilterSet.getDiscountList().values().iterator();
      SystemProductDiscount lSysDisc;
      while(lIter.hasNext())
      {
       lProductDiscount = (SystemFilterSet.ProductDiscount) lIter.next();
       lSysDisc = mFilterSetUtils.getSystemDiscount(lProductDiscount.getId());
        // need to make sure that the lSysDisc is not null
        if(lSysDisc != null)
        {// set start and end dates in this new system product discount
          lSysDisc.setValidFrom(lProductDiscount.getValidFrom());
          lSysDisc.setValidTo(lProductDiscount.getValidTo());
          mSystemProductDiscount.add(lSysDisc);
        }
      }//end while

      // Handed over only once both loops have filled the list.
      mProductDiscountTableModel.setDataArray(mSystemProductDiscount);

      this.invalidate();
      this.validate();
      this.repaint();

      // Cleared so that the next non-null set reuses the panels already shown.
      mIsAllComponentRemoved = false;

  }//end setData

  /**
   * This method is responsible for stopping the editing of cell in the mEdrFieldValueTbl component
   */
  private void stopCellEditing()
  {
    if(mEdrValueCellEditor != null)
    {
      mEdrValueCellEditor.stopCellEditing();
    }
  }//end stopCellEditing

  /**
   * This method is responsible for building the panel which contains the name fields along with the description
   * @return JPanel
   */
  private JPanel getDescriptionPanel()
  {
    JPanel lContainer = new JPanel(new BorderLayout());
    GridBagConstraints lConstraints = new GridBagConstraints();

    // creating a panel in order to divide the space available to this panel into two components
    // side by side
    JPanel lTempPanel = new JPanel(new GridLayout(1,2));
    // this is the panel which we are going to fill with the FILTER SET NAME
    JPanel lNamePanel = new JPanel(new GridBagLayout());
    lConstraints.gridx = 0; lConstraints.gridy = 0;
    lConstraints.weightx = 1.0; lConstraints.weighty = 0.0;
    lConstraints.anchor = GridBagConstraints.NORTHWEST;
    lConstraints.fill = GridBagConstraints.HORIZONTAL;
    lConstraints.insets = new Insets(0, 5, 5, 0);
    lNamePanel.add(new JLabel(mBundle.getString("common.label.name")), lConstraints);
    // next add the filter set name text field
    lConstraints.gridx = 0; lConstraints.gridy = 1;
    lConstraints.weightx = 1.0; lConstraints.weighty = 0.0;
    lConstraints.anchor = GridBagConstraints.WEST;
    lConstraints.fill = GridBagConstraints.HORIZONTAL;
    lConstraints.insets = new Insets(0, 5, 0, 5);
    mFilterSetNameTxt = new JTextField();
    lNamePanel.add(mFilterSetNameTxt, lConstraints);
    // The name is shown only. The description is editable and written back by
    // UpdateFilterDescription.
    mFilterSetNameTxt.setEditable(false);

    // next add a blank panel so that the above components are at the top
    lConstraints.gridx = 0; lConstraints.gridy = 2;
    // This filler takes all spare height, which keeps the label and text field at the top.
    lConstraints.weightx = 1.0; lConstraints.weighty = 1.0;
    lConstraints.anchor = GridBagConstraints.CENTER;
    lConstraints.fill = GridBagConstraints.BOTH;
    lConstraints.insets = new Insets(0, 5, 0, 5);
    lNamePanel.add(new JPanel(), lConstraints);


    // this is the panel which we are going to fill with the FILTER SET DESCRIPTION
    JPanel lDescPanel = new JPanel(new BorderLayout(5,5));
    lDescPanel.add(new JLabel(mBundle.getString("common.label.description")), BorderLayout.NORTH);
    // creating the text area which will be added to lDescPanel
    mFilterSetDescTxa = new JTextArea();
    mUpdateDescListener =
      new UpdateFilterDescription();
     lDescPanel.add(new JScrollPane(mFilterSetDescTxa,
                                   JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                   JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
                   BorderLayout.CENTER);
    // Three rows set the preferred height. Line wrap replaces horizontal scrolling, which is
    // turned off.
    mFilterSetDescTxa.setRows(3);
    mFilterSetDescTxa.setLineWrap(true);
    mFilterSetDescTxa.setWrapStyleWord(true);

    // adding both thelNamePanel and lDescPanel to the temp panel
    lTempPanel.add(lNamePanel);
    lTempPanel.add(lDescPanel);

     PSectionHeader lHeader = new PSectionHeader();
    lContainer.add(lHeader, BorderLayout.NORTH);
    lHeader.setLayout(new BorderLayout());
    lHeader.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
    lHeader.add(new JLabel(mBundle.getString("systemfilterset.manager.title")),BorderLayout.WEST);

    // at last add the panel to the center of the container
    lContainer.add(lTempPanel, BorderLayout.CENTER);

    return lContainer;
  }//end getDescriptionPanel

  /**
   * This method is responsible for building the component which consist of EDR Field Values
   * @return JPanel
   */
  private JPanel getEdrNameValuePanel()
  {
    JPanel lContainer = new JPanel(new BorderLayout());

    mEdrTableModel = new EDRTableModel();
    mEdrFieldValueTbl = new PFCTable(mEdrTableModel, false);
    mEdrFieldValueTbl.setRowHeight(ROW_HEIGHT);
    mEdrFieldValueTbl.setIntercellSpacing(new Dimension(5, 5));
    mEdrFieldValueTbl.getTableHeader().setReorderingAllowed(false);
    mEdrFieldValueTbl.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

    mEdrTableModel.addPropertyChangeListener(new PropertyChangeListener()
      {
        public void propertyChange(PropertyChangeEvent pEvent)
        {
          // This property name must match the one EDRTableModel fires. The product discount model
          // uses differently spelled names.
          if(pEvent.getPropertyName().equals("enable_delete_button"))
          {
            // mDeleteFieldBtn is created further down in this method. The listener relies on the
            // model not firing before that point.
            mDeleteFieldBtn.setEnabled(((Boolean) pEvent.getNewValue()).booleanValue());
          }//end if
        }//end propertyChange
      });

    // Rows are chosen with the toggle column, not by selecting them.
    mEdrFieldValueTbl.setRowSelectionAllowed(false);
    mEdrFieldValueTbl.setColumnSelectionAllowed(false);

    // here we are setting the cell editor of the first column of the mEdrFieldValueTbl which contains the check boxes
    TableColumn lTableColumn = mEdrFieldValueTbl.getColumnModel().getColumn(EDRTableModel.EDR_FIELD_SELECTED);
    // The toggle column stays at 40 pixels.
    lTableColumn.setMinWidth(40);
    lTableColumn.setMaxWidth(40);
    lTableColumn.setPreferredWidth(40);
    lTableColumn.setResizable(false);
    lTableColumn.setCellEditor(new ToggleButtonEditor());
    lTableColumn.setCellRenderer(new ToggleButtonRenderer());

    // getting the EDR Field column
    lTableColumn = mEdrFieldValueTbl.getColumnModel().getColumn(EDRTableModel.EDR_FIELD_NAME);
    lTableColumn.setCellEditor(new EDRFieldCellEditor(new EDRFieldNameValidator()
      {
        public boolean isEDRFieldAlreadySelected(String pEDRFieldName)
        {
          // here we need to compare if the passed EDR Field is already selected in
          // the filter set, otherwise we wont allow it to be selected in this table
          if(mEdrFieldValueTbl.getSelectedColumn() != -1)
          {
            // TableColumn objects are compared, so the check follows the column even if columns
            // move.
            if(mEdrFieldValueTbl.getColumnModel().getColumn(mEdrFieldValueTbl.getSelectedColumn()).equals(mEdrFieldValueTbl.getColumnModel().getColumn(EDRTableModel.EDR_FIELD_NAME)))
            {// here we need to return whether the EDR Field selected is in the list of selected fields or
             // no depending upon the process
              return mFilterSet != null && mFilterSet.isEdrFieldExists(pEDRFieldName);
            }//end if
            else
            {
              return false;
            }//end else
          }//end if
          else
          {
            return mFilterSet != null && mFilterSet.isEdrFieldExists(pEDRFieldName);
          }//end else
        }//end isEDRFieldAlreadySelected

      }));
    lTableColumn.setMinWidth(50);
    lTableColumn.setPreferredWidth(200);

    // getting the EDR Value column
    lTableColumn = mEdrFieldValueTbl.getColumnModel().getColumn(EDRTableModel.EDR_FIELD_VALUE);
    // Kept in a field so that stopCellEditing can commit a value typed here. Only this column's
    // editor is stopped there.
    lTableColumn.setCellEditor(mEdrValueCellEditor=new EDRFieldValueCellEditor(1));
    lTableColumn.setCellRenderer(new EDRDateFieldRenderer());


    PSectionHeader lHeader = new PSectionHeader();
    lHeader.setLayout(new GridBagLayout());
    JLabel lHeaderLabel = new JLabel(mBundle.getString("systemfilterset.manager.edrfieldvalue.title"));
    lHeader.setHeaderLabel(lHeaderLabel);
    // creating the component which will be collapsed when the edr field
    // value header is clicked
    JScrollPane lComponentToCollapse = new JScrollPane(mEdrFieldValueTbl);
    lHeader.setComponentToCollapse(lComponentToCollapse);
    // setting this as an expandable header
    lHeader.setHeaderExpandable(true);
    mNewFieldBtn = new JButton(mBundle.getString("common.button.new.name"));
    mDeleteFieldBtn =
      new JButton(mBundle.getString("common.button.deletewithdots.name"));
    mDeleteFieldBtn.setEnabled(false);
    // Delete sits in column 2 and New in column 1. The label in column 0 has weightx 1.0 and takes
    // the spare width.
    lHeader.add(mDeleteFieldBtn,
                new GridBagConstraints(2,0,1,1,0.0,0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0,5,0,5),0,0));
    lHeader.add(mNewFieldBtn,
                new GridBagConstraints(1,0,1,1,0.0,0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                new Insets(0,5,0,5),0,0));

    mNewFieldBtn.addActionListener(new ActionListener()
      {
       public void actionPerformed(ActionEvent e)
        {
          // Adds an empty row and opens its name cell for editing.
          addEdrFieldRow(mEdrFieldValueTbl,mEdrTableModel);
        }
       });

     mDeleteFieldBtn.addActionListener(new ActionListener()
       {
         public void actionPerformed(ActionEvent e)
         {
           mEdrTableModel.deleteSelectedRows();
           // No rows are ticked after deleting, so the button is turned off until the model
           // enables it again.
           mDeleteFieldBtn.setEnabled(false);
         }//end actionPerformed

        });
    lHeader.add(lHeaderLabel,
                new GridBagConstraints(0,0,1,1,1.0,0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0,5,0,0),0,0));
    lContainer.add(lHeader, BorderLayout.NORTH);
    lContainer.add(lComponentToCollapse, BorderLayout.CENTER);

    return lContainer;
  }//end getEdrNameValuePanel

  /**
   * This method is responsible for getting the panel which can be used to show system products discounts
   * @return JPanel
   */
  private JPanel getSystemProductDiscountPanel()
  {
    JPanel lContainer = new JPanel(new BorderLayout());

    mSystemProductDiscountTbl = new PFCTable();

    // Must run before the column model is read below. A new PFCTable has no columns until its
    // model is set.
    loadProductDiscountTable();




    // here we are setting the width of the first column of the mSystemProductDiscountTbl
    TableColumn lTableColumn = mSystemProductDiscountTbl.getColumnModel().getColumn(0);
    // The tick column stays at 50 pixels.
    lTableColumn.setMinWidth(50);
    lTableColumn.setMaxWidth(50);
    lTableColumn.setPreferredWidth(50);
    lTableColumn.setResizable(false);

    // One renderer serves both date columns and chooses its text by column index.
    SystemProductDiscountRenderer lSystemProductDiscountRenderer =
      new SystemProductDiscountRenderer();
    // now setting the renderers for ValidFrom and ValidTo
    lTableColumn =
      mSystemProductDiscountTbl.getColumnModel().getColumn(ProductDiscountTableModel.COL_VALID_FROM);
    lTableColumn.setCellRenderer(lSystemProductDiscountRenderer);

    lTableColumn =
      mSystemProductDiscountTbl.getColumnModel().getColumn(ProductDiscountTableModel.COL_VALID_TO);
    lTableColumn.setCellRenderer(lSystemProductDiscountRenderer);


    PSectionHeader lHeader = new PSectionHeader();
    lHeader.setLayout(new GridBagLayout());
    JLabel lHeaderLabel = new JLabel(mBundle.getString("systemfilterset.manager.systemproductdiscount.table.title"));
    lHeader.setHeaderLabel(lHeaderLabel);
    // creating the component which will be collapsed when the system
    // products discounts header is clicked
    JScrollPane lComponentToCollapse = new JScrollPane(mSystemProductDiscountTbl);
    lHeader.setComponentToCollapse(lComponentToCollapse);
    // setting this as an expandable header
    lHeader.setHeaderExpandable(true);

    // now creating the actions menu of this panel
    JPopupMenu lMenu = new JPopupMenu(mBundle.getString("common.label.actions"));
    PDropDown lDropdown = new PDropDown(mBundle.getString("common.label.actions"),lMenu);
    mNewProdDiscountMenu = new JMenuItem(mBundle.getString("common.button.new.name"));
    mNewProdDiscountMenu.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent pEvent)
      {
        SystemProductsDiscountsDialog lDlg = (SystemProductsDiscountsDialog)
             DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(),
                                     SystemProductsDiscountsDialog.class.getName(),
                                     SystemFilterSetManager.this);
        lDlg.setVisible(true);
      }//end actionPerformed
    });
    lMenu.add(mNewProdDiscountMenu);

    mDeleteProdDiscountMenu =
      new JMenuItem(mBundle.getString("common.button.deletewithdots.name"));
    mDeleteProdDiscountMenu.setEnabled(false);

    lMenu.add(mDeleteProdDiscountMenu);
    mDeleteProdDiscountMenu.addActionListener(new ActionListener()
     {
       public void actionPerformed(ActionEvent pEvent)
       {
        mProductDiscountTableModel.deleteSelectedRows();
        // Nothing remains ticked after deleting, so both actions are disabled.
        mDeleteProdDiscountMenu.setEnabled(false);
        // next the override validity period action must be disabled
        mOverrideValidityPeriodMenu.setEnabled(false);
        // Keeps the sorted view in step with the model after rows are removed.
        PricingCenterUtils.informSorterOfModelChange(mSystemProductDiscountTbl);
       }//end actionPerformed

      });

    mOverrideValidityPeriodMenu =
      new JMenuItem(mBundle.getString("systemfilterset.overridevalidity.menu"));
    mOverrideValidityPeriodMenu.setEnabled(false);
    lMenu.add(mOverrideValidityPeriodMenu);
    mOverrideValidityPeriodMenu.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent pEvent)
      {
        // here we need to open the dialog
        OverrideValidityPeriodDialog lOverrideValidityPeriodDialog =
           (OverrideValidityPeriodDialog) DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(),
                                                                  OverrideValidityPeriodDialog.class.getName(),
                                                                  SystemFilterSetManager.this);
        // next before showing this dialog we need to fill the data for this dialog
        // which basically includes all the selected fields in mSystemProductDiscountTbl
        int lSize = mProductDiscountTableModel.getRowCount();
        // this is the map used as the argument to the dialog's setData method
        HashMap lMapToReturn = new HashMap();
        SystemProductDiscount lSystemProductDiscount;
        for(int i=0; i < lSize; i++)
        {
          lSystemProductDiscount =
            mProductDiscountTableModel.getSystemProductDiscount(i);
          if(lSystemProductDiscount.isSelected())
          {
            // Only ticked rows are passed. The menu item is enabled only through the model's
            // "enableoverridevalidityperiodbutton" event.
            lMapToReturn.put(new Integer(i), lSystemProductDiscount);
          }//end if
        }//end for

        lOverrideValidityPeriodDialog.setData(lMapToReturn, false);

        // finally showing the dialog
        lOverrideValidityPeriodDialog.setVisible(true);
      }//end actionPerformed
    });
    

    lHeader.add(lDropdown,
                new GridBagConstraints(1,0,1,1,0.0,0.0,
                GridBagConstraints.EAST,
                GridBagConstraints.NONE,
                new Insets(0,5,0,5),0,0));

    lHeader.add(lHeaderLabel,
                new GridBagConstraints(0,0,1,1,1.0,0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                new Insets(0,5,0,0),0,0));

    lContainer.add(lHeader, BorderLayout.NORTH);
    lContainer.add(lComponentToCollapse, BorderLayout.CENTER);

    return lContainer;
   }//end getSystemProductDiscountPanel

   private void loadProductDiscountTable()
   {
     // The order of these names must match ProductDiscountTableModel's column indices, such as
     // COL_VALID_FROM and COL_VALID_TO. NUM_OF_PRODUCTS_DISCOUNTS only sets the initial capacity;
     // six names are added.
     systemProductSystemDiscountcolumnNames =
     new ArrayList(ProductDiscountTableModel.NUM_OF_PRODUCTS_DISCOUNTS);
     // The tick column has an empty header.
     systemProductSystemDiscountcolumnNames.add("");//for select/deselct
     systemProductSystemDiscountcolumnNames.add(mBundle.getString("common.column.label.type"));
     systemProductSystemDiscountcolumnNames.add(mBundle.getString("common.label.column.name"));
     systemProductSystemDiscountcolumnNames.add(mBundle.getString("systemfilterset.table.validfrom"));
     systemProductSystemDiscountcolumnNames.add(mBundle.getString("systemfilterset.table.validto"));
     systemProductSystemDiscountcolumnNames.add(mBundle.getString("systemfilterset.table.priority"));
     mProductDiscountTableModel =
     new ProductDiscountTableModel(systemProductSystemDiscountcolumnNames,
                                   mSystemProductDiscountTbl);
     mSystemProductDiscountTbl.setModel(mProductDiscountTableModel);
     
     mProductDiscountTableModel.addPropertyChangeListener(new PropertyChangeListener()
      {
        public void propertyChange(PropertyChangeEvent pEvent)
        {
          // These names must match the ones ProductDiscountTableModel fires.
          if(pEvent.getPropertyName().equals("enabledeletebutton"))
          {
            mDeleteProdDiscountMenu.setEnabled(((Boolean) pEvent.getNewValue()).booleanValue());
          }//end if
          else if(pEvent.getPropertyName().equals("enableoverridevalidityperiodbutton"))
          {
            mOverrideValidityPeriodMenu.setEnabled(((Boolean) pEvent.getNewValue()).booleanValue());
          }//end if
        }//end propertyChange

      });
     
     mSystemProductDiscountTbl.setRowSelectionAllowed(false);
     mSystemProductDiscountTbl.setShowVerticalLines(false);
    }//end loadProductDiscountTable
  /**
   * Returns the live list. It is null until the product discount panel has been built by a setData
   * call with a non-null set.
   */
  public ArrayList getSystemProductDiscountcolumnNames()
   {
     return systemProductSystemDiscountcolumnNames;
   }
   /**
    * Created on the first call and reused afterwards. The constructor reads PricingCenter's
    * resource bundle, so PricingCenter must be ready before the first call.
    */
   public static SystemFilterSetManager getInstance()
    {
      if (systemFilterSetManager == null)
      {
        systemFilterSetManager = new SystemFilterSetManager();
      }
      return systemFilterSetManager;
    }
  /**
   * Adds an empty EDR field row and starts editing its field name cell
   */
   private void addEdrFieldRow(JTable pTable,EDRTableModel pTableModel)
    {
      // The new row is last, so its index is getRowCount() - 1.
      pTableModel.addRow(new EDRFieldValue());
      // now stating the editing of cells
      pTable.editCellAt(pTableModel.getRowCount()-1,EDRTableModel.EDR_FIELD_NAME);
    }//end addEdrFieldRow

  /**
   * Handles changed validity periods, saving of changes and newly added
   * system products and discounts
   */
   public void propertyChange(PropertyChangeEvent pEvent)
   {
    // The map is the one built by the override validity action, row index to edited entry. Both
    // dates are written back per row.
    if(pEvent.getPropertyName().equals("changed"))
    {
      HashMap lMapToReturn = (HashMap) pEvent.getNewValue();
      SystemProductDiscount lSystemProductDiscount;
      Iterator lIter = lMapToReturn.keySet().iterator();
      Integer lRowIndex;
      while(lIter.hasNext())
      {
        lRowIndex = (Integer) lIter.next();
        lSystemProductDiscount =
               (SystemProductDiscount) lMapToReturn.get(lRowIndex);
        mProductDiscountTableModel.setValueAt(lSystemProductDiscount.getValidFrom(),
                                              lRowIndex.intValue(),
                                              ProductDiscountTableModel.COL_VALID_FROM);
        mProductDiscountTableModel.setValueAt(lSystemProductDiscount.getValidTo(),
                                              lRowIndex.intValue(),
                                              ProductDiscountTableModel.COL_VALID_TO);
      }//end while
      // An empty map causes no refresh.
      if(lMapToReturn.size() > 0)
      {
        mProductDiscountTableModel.fireTableDataChanged();
      }//end if
    }//end if
    else if(pEvent.getPropertyName().equals(SAVE_CHANGES))
    {// first stop the cell editing and then proceed
       // Commits a value still being edited in the field value column so that it is included in
       // the save.
       stopCellEditing();
    }//end if
    else if(pEvent.getPropertyName().equals(ADD_SYSTEM_PRODUCTS_DISCOUNTS))
    {
      ArrayList lList = (ArrayList) pEvent.getNewValue();
      SystemProductDiscount lSystemProductDiscount;
      boolean lDuplicateExists = false;
      if(lList != null)
      {// lList represents the list of all the products and discounts returned
        // the SystemProductsDiscountsDialog after clicking add button
        for(int i=0; i < lList.size(); i++)
        {
         lSystemProductDiscount = (SystemProductDiscount) lList.get(i);
         // With no current filter set, every entry is skipped and no warning is shown.
         if(mFilterSet != null)
         {
           // An id is a duplicate if it is already in either list, whatever its type.
           if((!mFilterSet.getDiscountList().containsKey(lSystemProductDiscount.getUniqueId()))
              && (!mFilterSet.getProductList().containsKey(lSystemProductDiscount.getUniqueId())))
           {
            // Only the exact type "Discount" goes to the discount list; any other type is added as
            // a product.
            if(lSystemProductDiscount.getType().equals("Discount"))
            {//adding this system discount to the filter set
              mFilterSet.addToDiscountList(lSystemProductDiscount.getUniqueId()
                                           ,lSystemProductDiscount.getValidFrom()
                                           ,lSystemProductDiscount.getValidTo());
            }//end if
            else
            {//adding this system product to the filter set
              mFilterSet.addToProductList(lSystemProductDiscount.getUniqueId()
                                          ,lSystemProductDiscount.getValidFrom()
                                          ,lSystemProductDiscount.getValidTo()); 
            }//end else
            // now adding this system product discount to the table mProductDiscountTableModel
            lSystemProductDiscount.setSelected(false);// resetting the previous value
            mProductDiscountTableModel.addRow(lSystemProductDiscount);
          }//end if
          else
          {
           // Duplicates are only counted. One warning is shown after the loop, however many there
           // were.
           lDuplicateExists = true;
          }//end else
         }//end if
        }//end for

        if(lDuplicateExists)
        {
          PricingCenterUtils.showWarningDialog(PricingCenter.getInstance().getApplicationFrame(),mBundle.getString("systemfilterset.productdiscount.exists"));
        }//end if
      }//end if
    }//end else
   }

    /**
     * This class handles rendering of Valid From and Valid To. An epoch date is
     * displayed as "immediately" or "never" instead of a 1970 date.
     */
    class SystemProductDiscountRenderer extends DefaultTableCellRenderer
    {
      public Component getTableCellRendererComponent(JTable pTable,
                                                     Object pValue,
                                                     boolean pIsSelected,
                                                     boolean pHasFocus,
                                                     int pRow,
                                                     int pColumn)
      {
        JLabel lLabel =
          (JLabel) super.getTableCellRendererComponent(pTable,pValue,
                                                       pIsSelected,pHasFocus,pRow,pColumn);
        // Values in both date columns must be non-null Dates. The epoch date is the marker shown
        // as "immediately" for Valid From and "never" for Valid To.
        if(pColumn == ProductDiscountTableModel.COL_VALID_FROM)
        {
          if(((Date) pValue).equals(PricingUtils.getEpochDate()))
          {
            lLabel.setText(mBundle.getString("format.string.immediately"));
          }
          else
          {
            lLabel.setText(SystemFilterSetUtils.DISPLAY_DATE_FORMATTER.format((Date) pValue));
          }//end else
        }//end if
        else if(pColumn == ProductDiscountTableModel.COL_VALID_TO)
        {
          if(((Date) pValue).equals(PricingUtils.getEpochDate()))
          {
            lLabel.setText(mBundle.getString("format.string.never"));
          }
          else
          {
            lLabel.setText(SystemFilterSetUtils.DISPLAY_DATE_FORMATTER.format((Date) pValue));
          }//end else
        }//end if
       // DefaultTableCellRenderer returns itself, so this is the same label that was just updated.
       return this;
      }//end getTableCellRendererComponent
    }//end class SystemProductDiscountRenderer
  /**
   * This inner class is used for updating the filter set description
   * from the description text area
   */
  class UpdateFilterDescription implements DocumentListener
   {
    public void insertUpdate(DocumentEvent pEvent)
     {
      update();
     }//end insertUpdate
    public void removeUpdate(DocumentEvent pEvent)
     {
      update();
     }//end removeUpdate
    public void changedUpdate(DocumentEvent pEvent)
     {
      update();
     }//end changedUpdate

    /**
     * Every keystroke is written straight into the current filter set. Nothing is written when no
     * set is loaded.
     */
    private void update()
     {
      if (mFilterSet != null)
      {
         mFilterSet.setFilterSetDesc(mFilterSetDescTxa.getText());
      }//end if
     }//end update
  }//end class UpdateFilterDescription

 /**
  * New  system discounts action.
  */
 class NewSystemProductDiscountAction implements ActionListener
  {
    /**
     * Opens the same dialog as the New menu item, with this panel as the third argument.
     */
    public void actionPerformed(ActionEvent pEvent)
    {
      SystemProductsDiscountsDialog lDlg = (SystemProductsDiscountsDialog)
         DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(),
                                 SystemProductsDiscountsDialog.class.getName(),
                                 SystemFilterSetManager.this);
      lDlg.setVisible(true);
    }//end actionPerformed
  }//end class NewSystemProductDiscountAction
}//end class SystemFilterSetManager
