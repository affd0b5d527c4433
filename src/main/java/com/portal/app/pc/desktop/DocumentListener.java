package com.portal.app.pc.desktop;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Every Document installs this listener. Because those frames do nothing on close by themselves,
 * this listener decides whether a close goes ahead.
 */
public class DocumentListener extends InternalFrameAdapter
{	
	@Override
	public void internalFrameClosing( InternalFrameEvent inEvent )
	{
		// Check if the internal frame is selected. There can be more than
		// one internal frame open for a given priceline, but only one of 
		// them is selected at any given point in time. We should only check 
		// for price changes in that frame.
		try
		{
			if (inEvent.getInternalFrame().isSelected() )
			{
				
				boolean result = PricingCenter.getInstance().canCloseChangeSetManager();
				if ( !result )
				{
					// The close was not confirmed, so keep the frame open.
					return;
				}
	
				// The selected frame is the active view, so this closes this frame's view.
				PricingCenter.getInstance().closeActiveView();
			}
			else
			{
				// Select the frame first, then close it.
                JInternalFrame frame = inEvent.getInternalFrame();
                // Either call may be vetoed; the PropertyVetoException is logged below and the
                // frame stays open.
                frame.setSelected( true );
                frame.setClosed( true );
			}
		}
        
		catch (PropertyVetoException ex)
		{
			PricingCenterUtils.log( 1, "Rejecting close file action..." );
		}
	}

	@Override
	public void internalFrameActivated( final InternalFrameEvent inEvent )
	{
		// The cast assumes only Document frames carry this listener; any other frame would throw
		// ClassCastException.
		Document frame = ( Document ) inEvent.getInternalFrame();
		int index = PricingCenter.getInstance().getDocumentIndexOf( frame );
        PricingCenter.getInstance().setActiveViewAt( index ); 
    }

	@Override
	public void internalFrameDeiconified( InternalFrameEvent e )
	{
		Document frame = ( Document ) e.getInternalFrame();
		int index = PricingCenter.getInstance().getDocumentIndexOf( frame );
        PricingCenter.getInstance().setActiveViewAt( index );
	}
}
