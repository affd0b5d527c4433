package com.portal.app.pc.desktop;

import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

// The PricingCenter desktop that holds the Document frames.
public class DesktopPane extends JDesktopPane
{
    private final static int DEFAULT_OFFSET = 30;

    // Lays the open frames out diagonally from the top left corner, each at the
    // offset of its Document, keeping their stacking order. Iconified frames
    // stay where they are; maximized ones are restored first.
    public void cascadeAll()
    {
        JInternalFrame[] frames = getAllFrames();
        int x = 0;
        int y = 0;
        // getAllFrames lists the front frame first, so the frames are moved
        // from the back and each is brought to the front in turn.
        for ( int i = frames.length - 1; i >= 0; i-- )
        {
            JInternalFrame frame = frames[ i ];
            if ( frame.isIcon() )
            {
                continue;
            }
            try
            {
                frame.setMaximum( false );
            }
            catch ( PropertyVetoException ex )
            {
                // A frame that refuses to be restored is cascaded at its current size.
            }
            frame.setLocation( x, y );
            moveToFront( frame );
            if ( frame instanceof Document )
            {
                x += ( ( Document ) frame ).getOffsetX();
                y += ( ( Document ) frame ).getOffsetY();
            }
            else
            {
                x += DEFAULT_OFFSET;
                y += DEFAULT_OFFSET;
            }
        }
    }
}
