package com.portal.app.pc.table;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DateSelectorDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pricing.PricingUtils;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Table cell editor whose component is a button showing the date as text. Pressing the button
 * opens a date selector, and the selector's "changed" event writes the new text back and ends the
 * edit. The labels are read when the class initialises, so PricingCenter must be set up before
 * first use.
 */
public class DateCellEditor extends DefaultCellEditor implements ActionListener, PropertyChangeListener
{
    // defines the dates type of the column we are editing.
    // (start date vs. end date), used by the date selector to interpret
    // epoch date (i.e. Never vs. Immediately)
    public static int DATETYPE_START = 1 ;
    public static int DATETYPE_END   = 2 ;
    
    /** medium format for date field display */
    private static DateFormat sFormat = DateFormat.getDateInstance( DateFormat.MEDIUM ) ;
    
    /** immediately string */
    private static String IMMEDIATELY = 
    	PricingCenter.getInstance().getResourceBundle().getString( "format.string.immediately" ) ;
    
    /** never string */
    private static String NEVER = 
    	PricingCenter.getInstance().getResourceBundle().getString( "format.string.never" ) ;
    
    /** button which is actually the editor... */
    private JButton mDateButton = new JButton() ;
    
    /** the type of the date we are editing, end or start */
    private int mDateType ;
    
    public DateCellEditor( int dateType )
    {
        // the base class constructor requires a check box, however that isn't getting used in
        // the final implementation so we just give it an empty check box and then change the
        // editorComponent to our JButton instead.
        super( new JCheckBox() ) ;
        // DefaultCellEditor's constructor needs a component, so the check box only satisfies it.
        // Replacing editorComponent afterwards makes the table show the button.
        editorComponent = mDateButton ;
        
        // save the date type
        mDateType = dateType ;
        
        // hookup listener on the button to pop up the selector dialog.
        mDateButton.addActionListener( this ) ;
        
        // set the delegate, this is used by the default editor to determine
        // what to do when editing stops or starts.  The value being edited
        // is the text of the button.
        delegate = new DefaultCellEditor.EditorDelegate() {
            // The table receives the button text, such as a medium-format date or the
            // Immediately/Never label, never a Date. Callers turn it back with stringToDate.
            public Object getCellEditorValue() { return mDateButton.getText() ; }
            public boolean stopCellEditing() { return super.stopCellEditing() ; }
        } ;
        
        // set the # of clicks to start key press editing (we want this to start with one
        // click since its just a JButton really).
        setClickCountToStart( 1 ) ;
    }
    
    /**
     * Return the JButton used for editing.
     */
    public Component getTableCellEditorComponent( JTable table, Object value, boolean isSelected, int row, int col ) 
    {
        // Cell values for this column must be Strings, or this cast fails.
        mDateButton.setText( (String)value ) ;
        return mDateButton ;
    }
    
    /**
     * When the button gets pressed, we will show the date selector dialog.
     */
    public void actionPerformed( ActionEvent ev )
    {
        // time to show the selector dialog
        String s = mDateButton.getText() ;
        
        // The button's window ancestor must be a Dialog, because it is cast to one. This editor
        // becomes the dialog's property listener.
        DateSelectorDialog dialog = (DateSelectorDialog)DialogFactory.getDialog( 
                (Dialog)SwingUtilities.getWindowAncestor( mDateButton ), 
                DateSelectorDialog.class.getName(), this ) ;
        
        // Null if the text neither equals the epoch label for this type nor parses in medium
        // format.
        Date date = stringToDate( s, mDateType ) ;
        if ( date == null )
        {
            date = new Date() ;
        }
        
        
        // The second setData flag marks a start date. The third marks that the current value is
        // the epoch, which the selector treats as Immediately or Never.
        if ( mDateType == DATETYPE_START )
        {
            if ( date.equals( PricingUtils.getEpochDate() ) )
            {
                // this next date to edit is the epoch, immediately was selected for the start
                // date and we are actually needing to edit the epoch.. (not the effective date)
                dialog.setData( date, true, true ) ;
            }
            else
            {
                dialog.setData( date, true, false ) ;
            }
        }
        else
        {
            if ( date.equals( PricingUtils.getEpochDate() ) )
            {
                // this next date to edit is the epoch, never was selected for the end
                // date and we are actually needing to edit the epoch.. (not the effective date)
                dialog.setData( date, false, true ) ;
            }
            else
            {
                dialog.setData( date, false, false ) ;
            }
        }
        
        dialog.setVisible( true ) ;
    }
    
    /**
     * Called by the date selector dialog when it has finished.
     */
    public void propertyChange( PropertyChangeEvent ev )
    {
        // Editing stops on every event from the selector, but only "changed" replaces the text.
        // Any other property keeps the previous value in the cell.
        if ( ev.getPropertyName().equals( "changed" ) )
        {
            // the newly selected date
            Date date = (Date)ev.getNewValue() ;
            
            // set the date to the button name
            mDateButton.setText( dateToString( date, mDateType ) ) ;
        }
        
        // all done...
        stopCellEditing() ;
    }
    
    /**
     * Converts the specified date to a string, using a particular date type
     * to determine what to do if we have an epoch date (logic of end vs. start
     * date... Never vs. immediately)
     */
    public static String dateToString( Date date, int type )
    {
        // The epoch means Immediately on a start column and Never on an end column. Any other date
        // is shown in medium format, which drops the time of day.
        if ( PricingUtils.getEpochDate().equals( date ) )
        {
            return (type == DATETYPE_START) ? IMMEDIATELY : NEVER ;
        }
        else
        {
            return sFormat.format( date ) ;
        }
    }
    
    /**
     * Converts the specified string into a date, based upon the date type specified.
     */
    public static Date stringToDate( String string, int type )
    {
        Date date = null ;
        // Only the label for this type maps back to the epoch, so Never given with DATETYPE_START
        // goes to the parser instead.
        String compare = (type == DATETYPE_START) ? IMMEDIATELY : NEVER ;

        try
        {
	        if ( compare.equals( string ) )
	        {
	            date = PricingUtils.getEpochDate() ;
	        }
	        else
	        {
	            date = sFormat.parse( string ) ;
	        }
        }
        catch ( ParseException e )
        {
            // A parse failure is logged and null is returned rather than thrown.
            PricingCenterUtils.logStackTrace( 2, "Problem parsing date in DateCellEditor.", e ) ;
        }
        
        return date ;
    }
}
