/*
 * Shows EDR field values in a table cell, starting from the default label and then looking up the
 * row's field name in the EDR field map from SystemFilterSetUtils to find its type. Rows whose
 * name has no type keep the default text. A value wrapped as value(...) shows only its inner text.
 * For a Date-type row, the stored string is parsed and shown again in day-month-year form, with or
 * without the time part. One SimpleDateFormat is reused across calls, and its pattern is switched
 * and restored within a single call.
 */
package com.portal.app.pc.systemfilterset.utils;

import com.portal.app.pc.systemfilterset.SystemFilterSetUtils;
import com.portal.app.pc.utils.PricingCenterUtils;

import java.awt.Component;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class EDRDateFieldRenderer extends DefaultTableCellRenderer {
    
    /**
     * Default display pattern, used for every cell. The date-only branch switches it briefly and
     * then restores it, so cells rendered later still show the time.
     */
    private DateFormat mFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
    
    public Component getTableCellRendererComponent(JTable table, Object value,
                                         boolean isSelected , boolean hasFocus,
                                         int row, int col) { 
        
        JLabel label = (JLabel)super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,col);
        
        // The field name and value always come from their fixed columns in this row, whichever
        // column is being rendered.
        String fieldName = (String)(table.getValueAt(row, EDRTableModel.EDR_FIELD_NAME));
        String type = (String)(SystemFilterSetUtils.getInstance().getEDRFields().get(fieldName));
        // With no type known for the field, the default rendering is kept as is.
        if (type == null) return label;
        
        String fieldValue = (String)(table.getValueAt(row, EDRTableModel.EDR_FIELD_VALUE));
        // Values wrapped as value(...) are shown without the wrapper
        if (fieldValue != null && fieldValue.startsWith("value(")){
             // Takes the text after the prefix up to the next-to-last character, so "value(ABC)"
             // becomes "ABC". The final character is dropped whatever it is.
             label.setText(fieldValue.substring("value(".length(), fieldValue.length() - 1));
        }else if (type.equals("Date") && value != null){
            // Date rows are expected to hold their value as a String.
            String str = (String)value;
            try {
                // A trailing ".*" marks a date without a time part
                if (str.endsWith(".*")){
                    // Removes the two-character marker before parsing with the date-only
                    // formatter.
                    String temp = str.substring(0, str.length() - 2);
                    java.util.Date date = SystemFilterSetUtils.DATEONLY_FORMATTER.parse(temp);
                    ((SimpleDateFormat)mFormat).applyPattern("dd-MMM-yyyy");
                    label.setText(mFormat.format(date));
                    ((SimpleDateFormat)mFormat).applyPattern("dd-MMM-yyyy HH:mm:ss");
                }else{
                    // Values without the marker are read in the stored date-time form and shown
                    // with the time part.
                    label.setText(mFormat.format(SystemFilterSetUtils.DATETIME_STORING_FORMATTER.parse(str)));
                }
            }catch(ParseException ex){
                // The label keeps the default text when parsing fails. The parse comes before the
                // pattern switch, so mFormat is never left in date-only mode.
                PricingCenterUtils.log(1,"Error while formatting the date",ex);
            }
        }       
        return label;
    }
}
