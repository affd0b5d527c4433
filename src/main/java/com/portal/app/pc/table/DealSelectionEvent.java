package com.portal.app.pc.table;

import java.awt.AWTEvent;

/**
 * Reports that a deal row was selected or deselected, with the flag and the row index.
 */
public class DealSelectionEvent extends AWTEvent
{
    /**
     * AWT reserves ids up to RESERVED_ID_MAX (1999), so 2000 is the first id free for application
     * events.
     */
    public final static int DEALS_SELECTION_EVENT_ID = 2000 ;
    
    private boolean mSelected = false ;
    private int     mSelectedRow ;
    
    /**
     * Constructor, preserves input parameters so that they can be obtained from the 
     * getter methods below.
     */
    public DealSelectionEvent( Object src, int id, boolean selected, int row )
    {
        super( src, id ) ;
        mSelected = selected ;
        mSelectedRow = row ;
    }

    /**
     * Returns the selected flag of the event.  True if selected, false if deselected.
     */
    public boolean isSelected()
    {
        return mSelected ;
    }
    
    /**
     * Returns the row that this deal belonged to (before it was removed, or after it was just
     * added).
     */
    public int getSelectedRow()
    {
        return mSelectedRow ;
    }
}
