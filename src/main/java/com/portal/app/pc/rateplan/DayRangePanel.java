/*
 * Binds three SelectableGrid editors, for days of week, days of month and months of year, to a
 * DayRange. setData(DayRange) loads each grid from the range and shades the days that conflict;
 * after that, a drag or release event on any grid writes that grid's value back into the range and
 * refreshes the conflict shading. setData(DateRange) instead shows covered and conflicting days
 * and switches the grids to read-only. Editing needs setData(DayRange) first, because
 * actionPerformed writes into the stored range.
 */
package com.portal.app.pc.rateplan;

import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.SelectableGrid;
import com.portal.pricing.DateRange;
import com.portal.pricing.DayRange;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

public class DayRangePanel extends JPanel implements ActionListener  {

    // class constants
    private static final int PANEL_GAP = 5;

    // class variables
    private SelectableGrid mgDOW;
    private SelectableGrid mgDOM;
    private SelectableGrid mgMOY;

    private DayRange mDR;

    public DayRangePanel() {
        // If building the grids or the layout throws, the failure is only logged, and the panel
        // keeps whatever grids were created before the exception.
        try {
            mgDOW = new SelectableDOW();
            mgDOW.addActionListener( this );

            mgDOM = new SelectableDOM();
            mgDOM.addActionListener( this );

            mgMOY = new SelectableMOY();
            mgMOY.addActionListener( this );

            init();
        } catch( Exception e ) {
            PricingCenterUtils.logStackTrace( 2, "Problem creating day range panel...", e );
        }
    }

    /* Set the data object for the panel */
    public void setData( DayRange dayRangeObj ) {
        // The stored range is the object that later grid events modify in place.
        mDR = dayRangeObj;
        setSelection( mDR );
        setConflict( mDR.getConflictingDays() );
    }

    /* Set data to read only values from DateRange */
    public void setData( DateRange dateRangeObj ) {
        // This path never assigns mDR, so it keeps the range from an earlier setData(DayRange)
        // call, or null if there was none.
        setSelection( dateRangeObj.getCoveredDays() );
        setConflict( dateRangeObj.getConflictingDays( null ) );
        setReadOnly( true );
    }

    /* Get the data object for the panel */
    public DayRange getData() {
        return mDR;
    }

    public void actionPerformed( ActionEvent event ) {
        String sCommand = event.getActionCommand();

        // Bad event command...
        if( (sCommand != "Mouse Dragged") && (sCommand != "Mouse Release") ) {
            return;
        }

        // The event source tells which grid changed, and only that grid's int value is copied into
        // the matching field of the range.
        SelectableGrid sg = (SelectableGrid)event.getSource();
        if ( sg == mgDOW ) {
            mDR.setDaysOfWeek( sg.getData() );
        } else if( sg == mgDOM ) {
            mDR.setDaysOfMonth( sg.getData() );
        } else if( sg == mgMOY ) {
            mDR.setMonthsOfYear( sg.getData() );
        }

        // Conflicts are recomputed from the whole range after each write, so all three grids are
        // reshaded, not just the one that changed.
        setConflict( mDR.getConflictingDays() );
    }

    public void setReadOnly( boolean bReadOnly ) {
        mgDOW.setReadOnly( bReadOnly );
        mgDOM.setReadOnly( bReadOnly );
        mgMOY.setReadOnly( bReadOnly );
    }

    /**
     * Copies the range's three int values into the grids as the current selection.
     */
    private void setSelection( DayRange dayRangeObj ) {
        mgDOW.setData( dayRangeObj.getDaysOfWeek() );
        mgDOM.setData( dayRangeObj.getDaysOfMonth() );
        mgMOY.setData( dayRangeObj.getMonthsOfYear() );
    }

    /**
     * Takes a DayRange that holds only the conflicting days and marks those same three fields on
     * the grids.
     */
    private void setConflict( DayRange dayRangeObj ) {
        mgDOW.setConflict( dayRangeObj.getDaysOfWeek() );
        mgDOM.setConflict( dayRangeObj.getDaysOfMonth() );
        mgMOY.setConflict( dayRangeObj.getMonthsOfYear() );
    }

    public int getDataDOW() {
        return mgDOW.getData();
    }

    public int getDataDOM() {
        return mgDOM.getData();
    }

    public int getDataMOY() {
        return mgMOY.getData();
    }

    /* Clear any selections on the panel grids */
    public void clearSelection() {
        mgDOW.clearSelection();
        mgDOM.clearSelection();
        mgMOY.clearSelection();
    }

    private void setDataDOW( int anValue ) {
        mgDOW.setData( anValue );
    }

    private void setDataDOM( int anValue ) {
        mgDOM.setData( anValue );
    }

    private void setDataMOY( int anValue ) {
        mgMOY.setData( anValue );
    }

    ////////////////////////
    // Private methods  //
    ////////////////////////
    private void init() throws Exception {
        // Layout: days of week sit at top left, months of year fill column 1 across two rows, and
        // days of month sit below days of week and take all extra vertical space (weighty 1). With
        // PANEL_GAP 5, the outer margins work out to 10 pixels and the inner gaps to 5; for
        // example, days of week get insets of top 10, left 10, bottom 5 and right 10.
        setLayout( new GridBagLayout() );

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets( PANEL_GAP * 2, PANEL_GAP * 2, PANEL_GAP, PANEL_GAP * 2 );

        add( mgDOW, gbc );

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 2;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets( PANEL_GAP * 2, PANEL_GAP * 1, PANEL_GAP, PANEL_GAP * 2 );

        add( mgMOY, gbc );

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets( PANEL_GAP, PANEL_GAP * 2, PANEL_GAP * 2, PANEL_GAP * 1 );

        add( mgDOM, gbc );
    }
}
