/*
 * Renders integer cells with a whole-number format whose digit setting is ignored.
 */
package com.portal.app.pc.table;

import com.portal.pfc.ui.table.DecimalRenderer;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Renderer for integer values.
 */
public class IntegerRenderer extends DecimalRenderer
{
    public IntegerRenderer()
    {
    }
    
    /**
     * The argument is ignored; the fractional digit count stays at zero.
     */
    public void setNumFractionalDigits( int digits )
    {
        mNumFractionalDigits = 0 ;
    }
    
    /**
     * digits is not used, so every cell shows whole numbers only.
     */
    protected void setupFormat( int digits )
    {
        // integer-only format, negative values shown in parentheses
        format = (DecimalFormat)NumberFormat.getInstance() ;
        format.setDecimalSeparatorAlwaysShown( false ) ;
        format.setParseIntegerOnly( true ) ;
        format.setNegativePrefix( "(" ) ;
        format.setNegativeSuffix( ")" ) ;
    }
}
