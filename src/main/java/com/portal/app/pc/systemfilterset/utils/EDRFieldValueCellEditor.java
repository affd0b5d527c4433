/*
 * Edits one table cell whose value depends on the EDR field named in the column to its left.
 * getTableCellEditorComponent looks up that field's data type and fills a panel with a matching
 * input: a date selector, an integer field, a decimal field or a plain text field. The panel may
 * also get a values/search button and, for model selectors, a toggle that turns the cell into a
 * reference to another EDR field. getCellEditorValue turns the active input back into the stored
 * form, such as "value(NAME)", a date with ".*", or a two-string array for decimals. Per-cell
 * state set by getTableCellEditorComponent is read later by the listeners, the dialogs' callbacks
 * and getCellEditorValue, so that method must run first for each edit.
 */
package com.portal.app.pc.systemfilterset.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.systemfilterset.SystemFilterSetUtils;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pfc.ui.IntegerTextField;
import com.portal.pfc.ui.datetime.DateTimeSelector;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.table.TableCellEditor;

/**
 *	This class is a TableCellEditor for EDR Field
 * Specification Table System Browser.
 *
 */
public class EDRFieldValueCellEditor extends AbstractCellEditor implements TableCellEditor, PropertyChangeListener
{
    /**
     * The only values the constructor accepts; only USED_IN_MODEL_SELECTOR adds the use-EDR-field
     * toggle to the editor row.
     */
    public static final int USED_IN_SYSTEM_FILTERSET = 1;
    public static final int USED_IN_MODEL_SELECTOR = 2;

    // type of the editor (system filter set or model selector)
    private int mType;

    /**
     * Typed inputs are created on first use of their field type, in setComponentType or
     * getTableCellEditorComponent, and are then reused for later cells.
     */
    private DateTimeSelector dateTimeSelector = null;
    private IntegerTextField integerField = null;
    private DecimalTextField decimalTextField = null;
    private JTextField stringField = null;
    /**
     * Data type of the field being edited, looked up by name; unknown names become "String". Only
     * "Integer", "Date" and "Decimal" get a typed input, and any other type uses stringField.
     */
    private String edrFieldType = "";
    private FocusLostListener focusListener;
    /**
     * The button's label also sets its mode: with VALUES_BTN it opens the default-values dialog,
     * and with any other label it opens the field search dialog.
     */
    private JButton btnDefaultEdrValues = null;
    private EdrDefaultValuesListener edrValueListner;

    // editor components.
    private JPanel mEditorComponent;
    /**
     * Layout of the editor row: the input sits in column 0 and takes the spare space, the button
     * goes in column 1 and the toggle in column 2, each with a 3-pixel left gap.
     */
    private GridBagConstraints mTextFieldGbc;
    private GridBagConstraints mSearchBtnGbc;
    private GridBagConstraints mUseEDRFieldGbc;
    private JToggleButton mUseEDRFieldBtn;
    /**
     * The input last chosen for the panel; setComponentType removes it before choosing another.
     */
    private JComponent mEditableTextComponent;

    // indicate whether default values to the EDR field is available or not
    private boolean mValuesAvailable = false;
    /**
     * Raised around code that changes the toggle; while it is true, the toggle's listener leaves
     * the panel empty and returns without rebuilding it.
     */
    private boolean mDontPerformAction = false;
    private String edrFieldName = "";
    /**
     * These labels are static but are reassigned from the resource bundle by every constructor
     * call. EdrDefaultValuesListener compares against VALUES_BTN.
     */
    private static String VALUES_BTN;
    private static String SEARCH_BTN;

    /**
     * The last search dialog opened from the button, kept so getCellEditorValue can reset its
     * criteria flag and search data type.
     */
    private EDRFieldSearchDialog dialog = null;
    /**
     * True once an Integer field has been given another EDR field's name through the search
     * dialog; the text field, not the integer field, then holds the value that is returned.
     */
    private boolean edrFieldForIntegerTypeFlag = false;

    private ResourceBundle mBundle;

    /**
     * Constructor of the Cell Editor for EDR Field.
     * @exception IllegalArgumentException if invalid value is passed as a parameter.
     */
    public EDRFieldValueCellEditor(int aType)
    {
        // the type constants are public and are defined in this classes itself
        if (aType != USED_IN_MODEL_SELECTOR && aType != USED_IN_SYSTEM_FILTERSET)
        {
            // Rejected before any field is set, so no half-built editor exists.
            throw new IllegalArgumentException("Invalid type value passed");
        }

        mType = aType;

        mBundle = PricingCenter.getInstance().getResourceBundle();
        VALUES_BTN = mBundle.getString("pricingcenter.edrfiltersets.edrfieldtable.valuebutton");
        SEARCH_BTN = mBundle.getString("discount.search.title");
        focusListener = new FocusLostListener();

        // Populate the constraints for the editor row
        mTextFieldGbc = new GridBagConstraints();
        mTextFieldGbc.fill = GridBagConstraints.BOTH;
        mTextFieldGbc.weightx = 1 ;
        mTextFieldGbc.weighty = 1 ;
        mTextFieldGbc.gridx = 0 ;


        mSearchBtnGbc = new GridBagConstraints();
        mSearchBtnGbc.gridx = 1;
        mSearchBtnGbc.fill = GridBagConstraints.NONE;
        mSearchBtnGbc.anchor = GridBagConstraints.WEST;
        mSearchBtnGbc.insets = new Insets(0,3,0,0);

        mUseEDRFieldGbc = new GridBagConstraints();
        mUseEDRFieldGbc.gridx = 2;
        mUseEDRFieldGbc.fill = GridBagConstraints.NONE;
        mUseEDRFieldGbc.anchor = GridBagConstraints.WEST;
        mUseEDRFieldGbc.insets = new Insets(0,3,0,0);

        mUseEDRFieldBtn = new JToggleButton(
            new ImageIcon(getClass().getResource("/com/portal/app/pc/images/use_edr_field.gif")));

        mEditorComponent = new JPanel(new GridBagLayout());
        mEditorComponent.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

        // the component and the listener for the string field editor
        stringField = new JTextField();
        // The values listener writes its result into the same stringField that plain string values
        // and field references use.
        edrValueListner = new EdrDefaultValuesListener(stringField);
        btnDefaultEdrValues = new JButton(VALUES_BTN);
        btnDefaultEdrValues.addActionListener(edrValueListner);

        mUseEDRFieldBtn.addActionListener(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {

            // The panel is emptied first on every click, so each branch below must rebuild it
            // completely; the guard then leaves it empty.
            mEditorComponent.removeAll();

            if(mDontPerformAction)
                return;

            // Picks the typed input for the current field type before the branches decide what to
            // show.
            setComponentType();

            // Selected means a field reference: the text is cleared and made read-only, and the
            // button switches to search, so only the search dialog can fill it.
            if(mUseEDRFieldBtn.isSelected())
            {
                stringField.setText("");
                stringField.setEditable(false);

                if(mEditableTextComponent != null)
                    mEditorComponent.remove(mEditableTextComponent);

                mEditorComponent.add(stringField, mTextFieldGbc);
                btnDefaultEdrValues.setText(SEARCH_BTN);
                mEditorComponent.add(btnDefaultEdrValues, mSearchBtnGbc);

            }
            else
            {
                // Deselected means a typed value again; clearing the flag makes later reads use
                // the typed input instead of the text field.
                stringField.setEditable(true);
                edrFieldForIntegerTypeFlag = false;

                if(mEditableTextComponent != null)
                    mEditorComponent.remove(mEditableTextComponent);

                mEditorComponent.remove(btnDefaultEdrValues);

                if(mEditableTextComponent == null)
                    mEditableTextComponent = stringField;

                mEditorComponent.add(mEditableTextComponent, mTextFieldGbc);

                // A non-null default list marks values as available and hands the list to the
                // values listener, so the button opens the values dialog.
                if(SystemFilterSetUtils.getInstance().getDefaultEdrValues(edrFieldName) != null)
                {
                    mValuesAvailable = true;
                    edrValueListner.setList(SystemFilterSetUtils.getInstance().getDefaultEdrValues(edrFieldName));
                }

                if(mValuesAvailable)
                {
                    btnDefaultEdrValues.setText(VALUES_BTN);
                    mEditorComponent.add(btnDefaultEdrValues, mSearchBtnGbc);
                }
                else
                {
                    // Without default values the panel is cleared and rebuilt holding only the
                    // typed input, which setComponentType chooses again.
                    mEditorComponent.remove(btnDefaultEdrValues);
                    mEditorComponent.removeAll();

                    setComponentType();
                    mEditorComponent.add(mEditableTextComponent, mTextFieldGbc);
                }
            }


            // Re-added at the end of each rebuild so the toggle stays in the row.
            mEditorComponent.add(mUseEDRFieldBtn);

            // Needed because children were changed while the panel may be showing; without this
            // the old layout stays on screen.
            mEditorComponent.invalidate();
            mEditorComponent.validate();
            mEditorComponent.repaint();

          }
        });

    }// EDRFieldValueCellEditor

    public boolean shouldSelectCell(EventObject anEvent)
    {
        // Repaints the panel before the usual selection handling of AbstractCellEditor.
        mEditorComponent.repaint();
        return super.shouldSelectCell(anEvent);
    }

    /**
     * Function to set a component type according to the field type
     */
    private void setComponentType()
    {

        // Removing the old input first keeps two inputs from sharing column 0.
        if(mEditableTextComponent != null)
            mEditorComponent.remove(mEditableTextComponent);

        // Example: type "Date" chooses dateTimeSelector; type "Integer" chooses integerField, or
        // stringField while the reference flag is set.
        if( edrFieldType.equals("Integer") )
        {
            if (integerField == null)
                integerField = new IntegerTextField();

            // it a Value field and the field type of the EDR Field is Integer;
            // then it means the EDR Field is also being assigned a EDR Field type.
            if ( edrFieldForIntegerTypeFlag  )
                mEditableTextComponent = stringField;
            else
                mEditableTextComponent = integerField;

        }
        else if( edrFieldType.equals("Date") )
        {
            if (dateTimeSelector == null)
            {
                // Shows both date and time, with time marked as specified until a stored date-only
                // value says otherwise.
                dateTimeSelector = new BorderLessDateTimeSelector(true,true);
                dateTimeSelector.setOpaque(true);
                dateTimeSelector.setTimeSpecified(true);
            }

            mEditableTextComponent = dateTimeSelector;
        }
        else if(edrFieldType.equals("Decimal") )
        {
            if(decimalTextField == null)
            {
                decimalTextField = new DecimalTextField();
            }

            mEditableTextComponent = decimalTextField;
        }
        else
        {
            mEditableTextComponent = stringField;
        }

    }


    // implement the getTableCellEditorMethod
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // One editor instance serves every row, so all per-cell state is reset here before the new
        // value is read.
        mEditorComponent.removeAll();
        mUseEDRFieldBtn.setSelected(false);
        mValuesAvailable = false;
        edrFieldForIntegerTypeFlag = false;
        // The name comes from the column just left of the edited one, so this editor needs a
        // column index of at least 1 and a String in that cell.
        edrFieldName =  (String)table.getValueAt(row, column - 1);
        // get the data type of this EDRField
        //
        edrFieldType = (String)SystemFilterSetUtils.getInstance().getEDRFields().get(edrFieldName);

        if(edrFieldType == null)
            edrFieldType = "String";

        mDontPerformAction = true;
        mUseEDRFieldBtn.setSelected(false);
        mDontPerformAction = false;
        // if value(Field) exists
        String modValue = ((String)value).trim();

        boolean fieldReference = modValue.startsWith("value(") && modValue.endsWith(")");
        if(fieldReference)
        {
            // Strips the first six characters and the last one, so "value(AMOUNT)" becomes
            // "AMOUNT". Only a value that starts with the wrapper and ends with ")" is unwrapped.
            modValue = modValue.substring("value(".length(), modValue.length() - 1);
        }

        // When the inner name is not a known EDR field, the stripped name still flows on into the
        // type branches below.
        if(fieldReference && SystemFilterSetUtils.getInstance().getEDRFields().containsKey(modValue))
        {
            // Reference case: the text field shows the referenced name beside the search button,
            // and the toggle is selected under the guard so its listener does not rebuild the
            // panel.
            btnDefaultEdrValues.setText(SEARCH_BTN);
            mEditorComponent.add(stringField, mTextFieldGbc);
            mEditorComponent.add(btnDefaultEdrValues, mSearchBtnGbc);
            mDontPerformAction = true;
            mUseEDRFieldBtn.setSelected(true);
            mDontPerformAction = false;
            // Update the value in them
            stringField.setText(modValue.toString());
        }
        else if(edrFieldType.equals("Date"))
        {
            mEditorComponent.removeAll();
            if(dateTimeSelector == null)
            {
                dateTimeSelector = new BorderLessDateTimeSelector(true,true);
                dateTimeSelector.setOpaque(true);
                dateTimeSelector.setTimeSpecified(true);
            }
            if(modValue!= null && modValue.length() != 0)
            {
                try
                {

                    // A value ending in ".*" is date-only: the last two characters are dropped,
                    // the rest is parsed with DATEONLY_FORMATTER, and time is marked unspecified.
                    // Any other value is parsed with DATETIME_STORING_FORMATTER. This is the
                    // reverse of the Date branch of getCellEditorValue.
                    boolean dateFlag =  modValue.endsWith(".*");
                    if(dateFlag){
                       modValue = modValue.substring(0, modValue.length()-2);
                       dateTimeSelector.setDateTime(SystemFilterSetUtils.DATEONLY_FORMATTER.parse(modValue));
                    }else{
                       dateTimeSelector.setDateTime(SystemFilterSetUtils.DATETIME_STORING_FORMATTER.parse(modValue));
                    }
                    dateTimeSelector.setTimeSpecified( !dateFlag);
                }
                catch(ParseException pe)
                {
                    // A value that does not parse is replaced by the current date and time, just
                    // like an empty value.
                    dateTimeSelector.setDateTime(new Date());
                }
            }
            else
            {
                dateTimeSelector.setDateTime(new Date());
            }

            mEditorComponent.add(dateTimeSelector, mTextFieldGbc);
            mEditableTextComponent = dateTimeSelector;
        }
        else if(edrFieldType.equals("Integer"))
        {
            if(integerField == null)
            {
                integerField = new IntegerTextField();
            }
            // An empty value shows "0" rather than a blank integer field.
            if(modValue.length() != 0)
            {
                integerField.setText(modValue);
            }
            else
            {
                integerField.setText("0");
            }

            if( edrFieldForIntegerTypeFlag )
            {
              stringField.setText(modValue);
              mEditorComponent.add(stringField, mTextFieldGbc);
            }
            else
            {
                mEditorComponent.add(integerField, mTextFieldGbc);
            }

            mEditableTextComponent = integerField;

        }
        else if(edrFieldType.equals("Decimal"))
        {
            if(decimalTextField == null)
            {
                decimalTextField = new DecimalTextField();
            }
            if(modValue.length() != 0)
            {
                decimalTextField.setText(modValue);
            }
            else
            {
                decimalTextField.setText("0");
            }

            mEditorComponent.add(decimalTextField, mTextFieldGbc);
            mEditableTextComponent = decimalTextField;
        }
        else
        {
             // A null list means the field has no predefined values; otherwise the list feeds the
             // values dialog.
             ArrayList defaultList =  SystemFilterSetUtils.getInstance().getDefaultEdrValues(edrFieldName);
            stringField.setEditable(true);

            if(modValue.length() != 0){
                stringField.setText(modValue);
             }else{
                 stringField.setText("");
            }
            if(defaultList == null){

                mEditorComponent.add(stringField, mTextFieldGbc);
                mEditableTextComponent = stringField;
                // With no default list the button is only relabelled and not added, so no button
                // appears for such string fields.
                btnDefaultEdrValues.setText(SEARCH_BTN);
            }
            else {
                btnDefaultEdrValues.setText(VALUES_BTN);
                mValuesAvailable = true;
                mEditorComponent.add(stringField, mTextFieldGbc);
                mEditorComponent.add(btnDefaultEdrValues, mSearchBtnGbc);
                edrValueListner.setList(defaultList);
              }
        }

        // Only model selectors can switch a value to an EDR field reference.
        if(mType == USED_IN_MODEL_SELECTOR){
            mEditorComponent.add(mUseEDRFieldBtn, mUseEDRFieldGbc);
        }

        mEditorComponent.invalidate();
        mEditorComponent.validate();
        mEditorComponent.repaint();

        return mEditorComponent;
    }




    public boolean stopCellEditing()
    {
        // AbstractCellEditor tells its listeners that editing stopped and returns true.
        return super.stopCellEditing();
    }


    public void cancelCellEditing()
    {
        // AbstractCellEditor tells its listeners that editing was cancelled.
        super.cancelCellEditing();
    }


    // returns the edited value according to the field type
    public Object getCellEditorValue()
    {

        // Resets the last search dialog's criteria flag and search type to this field's type every
        // time a value is read.
        if(dialog != null)
        {
            dialog.setCriteriaFlag(true);
            dialog.setSearchDataType(edrFieldType);
        }

        // A reference beats the field type: with the toggle on and text "AMOUNT", this returns
        // "value(AMOUNT)". Blank text falls through to the type branches.
        if(mUseEDRFieldBtn.isSelected() && stringField.getText().trim().length()!= 0){
            return "value(" + stringField.getText() + ")";
        }


        if(edrFieldType.equals("Date"))
        {
            // Reached only with the toggle on and blank text, so the blank text is returned.
            if(mUseEDRFieldBtn.isSelected())
            {
                return stringField.getText();
            }
            else if (!dateTimeSelector.isTimeSpecified())
            {
                // A date-only value is stored as the date pattern plus ".*", which
                // getTableCellEditorComponent reads back as a date with no time.
                return SystemFilterSetUtils.DATEONLY_FORMATTER.format(dateTimeSelector.getDateTime()) + ".*";
            }
            else
            {
                return SystemFilterSetUtils.DATETIME_STORING_FORMATTER.format(dateTimeSelector.getDateTime());
            }
        }
        else if(edrFieldType.equals("Integer") )
        {


            if( edrFieldForIntegerTypeFlag  )
              return stringField.getText();
            else
              return integerField.getText();
        }
        else if(edrFieldType.equals("Decimal"))
        {
              // Returns two strings: the field's formatted text first, then the BigDecimal's own
              // toString form.
              BigDecimal num = (BigDecimal)decimalTextField.getValue();
              String stringValue = num.toString();
              String formattedValue = decimalTextField.getText();
              return new String[]{formattedValue, stringValue};

        }

        else
        {
            stringField.removeFocusListener(focusListener);
            if(dialog != null)
            {
                // A string field resets the dialog's search type to "*".
                dialog.setSearchDataType("*");
            }

            return stringField.getText();
        }
    } // end - getCellEditorValue()


  public void propertyChange(PropertyChangeEvent evt)
  {
      // Sent by the search dialog when a field is chosen: the name goes into the text field, and
      // editing stops so getCellEditorValue reads it.
      if(evt.getPropertyName().equals("edr_field_selected"))
      {
          stringField.setText((String)evt.getNewValue());
          mEditorComponent.add(stringField, mTextFieldGbc);
          if(mValuesAvailable)
              mEditorComponent.add(btnDefaultEdrValues, mSearchBtnGbc);

          // The flag is set only for Integer fields, so an Integer cell then returns the chosen
          // name from the text field.
          edrFieldForIntegerTypeFlag = edrFieldType.equals("Integer");

          if(edrFieldForIntegerTypeFlag)
          {
              integerField.setText((String)evt.getNewValue());
          }
          stopCellEditing();

      }
      else if(evt.getPropertyName().equals("edr_field_not_selected"))
      {
          // The search dialog closed without a choice, so the edit is dropped.
          cancelCellEditing();
      }
  }



    /**
     * Commits the edit when the component it listens to loses focus.
     */
    class FocusLostListener extends FocusAdapter
    {
        public void focusLost(FocusEvent e)
        {
            stopCellEditing();
        }

    } // end - FocusLostListener

    /**
     * This class is an action listener for the EDR field values/search button.
     */
    class EdrDefaultValuesListener implements ActionListener
    {
        /**
         * Supplied through setList before the values button is pressed; the values dialog treats
         * null as no values.
         */
        private ArrayList defaultValues = null;
        private JTextField textField = new JTextField();

        public EdrDefaultValuesListener(JTextField textField)
        {
            this.textField = textField;
        }
        public void actionPerformed(java.awt.event.ActionEvent ae)
        {
            // Example: with label VALUES_BTN and the checked values A and B, the text becomes "A"
            // OR "B", each value wrapped in double quotes.
            if(btnDefaultEdrValues.getText().equals(VALUES_BTN))
            {
                EDRFieldValuesDialog dialog = (EDRFieldValuesDialog)DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(),EDRFieldValuesDialog.class.getName());
                dialog.setData(defaultValues,false);
                dialog.setVisible(true);
                if(dialog.isOkSelected())
                {
                    ArrayList selectedValues = dialog.getSelectedItems();
                    if(selectedValues.size() > 0)
                    {
                        StringBuffer selectedValuesBuffer = new StringBuffer("\"");
                        selectedValuesBuffer.append((String)selectedValues.get(0)).append("\"");

                        for(int i = 1; i < selectedValues.size() ;i++)
                        {
                            selectedValuesBuffer.append(" OR \"").append((String)selectedValues.get(i)).append("\"");
                        }

                        textField.setText(selectedValuesBuffer.toString());
                        // textField is the stringField passed to the constructor, so both calls
                        // set the same component.
                        stringField.setText(selectedValuesBuffer.toString());
                        mEditorComponent.add(btnDefaultEdrValues, mSearchBtnGbc);
                    }
                    // Editing stops whenever OK is chosen; the values dialog enables OK only while
                    // at least one box is checked.
                    stopCellEditing();
                }
            }
            else
            {
                // The dialog gets this editor as its listener argument and is stored in the dialog
                // field; a chosen field comes back through propertyChange.
                dialog= (EDRFieldSearchDialog)DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(),EDRFieldSearchDialog.class.getName(),EDRFieldValueCellEditor.this);
                dialog.setCriteriaFlag(true);
                dialog.setSearchDataType(edrFieldType);
                dialog.clearSearchResult();
                dialog.setVisible(true);
            }
        }
        public void setList(ArrayList alist)
        {
            this.defaultValues = alist;
        }

    } //end - EdrDefaultValuesListener



  class BorderLessDateTimeSelector extends DateTimeSelector
  {
      public BorderLessDateTimeSelector(boolean showDate, boolean showTime)
      {
          super(showDate, showTime);
          // Replaces the border of the inherited popup invoker with a 2-pixel empty border.
          mDateTimePopupInvoker.setBorder(BorderFactory.createEmptyBorder( 2,  2,  2,  2));
      }
  } // end  BorderLessDateTimeSelector
}// end - EDRFieldValueCellEditor
