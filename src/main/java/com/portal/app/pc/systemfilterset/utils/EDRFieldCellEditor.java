/*
 * A table cell editor made of a read-only text box and a search button. The button opens
 * EDRFieldSearchDialog through DialogFactory and passes this editor. This editor's propertyChange
 * handles the dialog's selected and not-selected events. A selection copies the field name into
 * the box and stops editing, and the table then reads the name back through getCellEditorValue.
 * Closing without a choice cancels editing. The optional validator is handed to the dialog so it
 * can refuse field names already in use.
 */
package com.portal.app.pc.systemfilterset.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventObject;
import java.util.ResourceBundle;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class EDRFieldCellEditor  extends AbstractCellEditor 
   implements  PropertyChangeListener, TableCellEditor{

   
    /**
     * Read-only, so the value changes only through a dialog selection.
     */
    protected JTextField mEDRField;
    protected JButton mSearchBtn;
    protected JPanel   mEditorPanel;
    private   ResourceBundle         mBundle  = PricingCenter.getInstance().getResourceBundle();
    private   EDRFieldNameValidator  mValidator;   
    
    /**
     * Kept after the first opening so getTableCellEditorComponent can reset its search settings.
     */
    private EDRFieldSearchDialog    dialog;
    
    public EDRFieldCellEditor() {
        // A null validator makes the dialog skip its duplicate-name check.
        this(null);    
    }
    
    public EDRFieldCellEditor(EDRFieldNameValidator validator) {
        buildGUI();
        mValidator = validator;
    }

    /**
     * Runs from the constructor before mValidator is assigned. The field initializer for mBundle
     * has already run, so the button label can be read here.
     */
    protected void buildGUI() {
    
        mEditorPanel = new JPanel();
        mEditorPanel.setLayout(new BoxLayout(mEditorPanel, BoxLayout.X_AXIS));   
        mEditorPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));  
        mEditorPanel.add(mEDRField = new JTextField());
        mEDRField.setEditable(false); 
        mEditorPanel.add(Box.createHorizontalStrut(3));
        mEditorPanel.add(mSearchBtn = new JButton(mBundle.getString("discount.search.title")));
        mSearchBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                showEdrSearchDialog();
            }});
        
     }
     
    public boolean shouldSelectCell(EventObject anEvent){
        // Repaints the panel before the cell is selected so its contents are current.
        mEditorPanel.repaint();
        return super.shouldSelectCell(anEvent);
    }     

    protected void showEdrSearchDialog(){

        dialog = (EDRFieldSearchDialog)DialogFactory.getDialog(
                PricingCenter.getInstance().getApplicationFrame(),
                EDRFieldSearchDialog.class.getName(),this);   
       
       dialog.setFieldValidator(mValidator);
       // Type "*" together with a false criteria flag makes the dialog's search ignore data type.
       dialog.setSearchDataType("*");
       dialog.setCriteriaFlag(false);
       dialog.setVisible(true);
    }
    
    public Object getCellEditorValue(){
        return mEDRField.getText();
    }

    public void propertyChange(PropertyChangeEvent evt){
         if (evt.getPropertyName().equals(EDRFieldSearchDialog.EDR_FIELD_SELECTED)) {
             mEDRField.setText((String)evt.getNewValue());
             // Stopping the edit makes the table take getCellEditorValue, which is the name just
             // set.
             stopCellEditing();
         }else if (evt.getPropertyName().equals(EDRFieldSearchDialog.EDR_FIELD_NOT_SELECTED)){
             // Editing is cancelled, so the cell keeps its old value.
             cancelCellEditing();
        }
    }
        
    public Component getTableCellEditorComponent(JTable table, Object value,
                                               boolean isSelected, int row, int column){
        // Shows the cell's current name until a new one is chosen.
        mEDRField.setText((String)value);
        // The dialog exists only after the first search. Its flags are reset here as well, so a
        // new edit starts with a type-free search.
        if(dialog != null){
            dialog.setCriteriaFlag(false);
            dialog.setSearchDataType("*");
        }
        return mEditorPanel;
    }
}
