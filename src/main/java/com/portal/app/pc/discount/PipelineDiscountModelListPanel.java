/*
 * Binds the shared search-and-list panel to discount models. The list shows
 * DiscountModelFramePanel rows, new records are IntDiscountModel instances edited in a
 * DiscountModelFramePanel, and the DiscountDialog from DialogFactory owns the dialogs it opens.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.smacc.SmaccListPanel;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.solution42.intsmacc.db.discount.DiscountModelFramePanel;
import com.solution42.intsmacc.db.discount.IntDiscountModel;
import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;

public class PipelineDiscountModelListPanel extends PipelineDataListPanel
{

    @Override
    protected SmaccListPanel createPipelineListPanel()
    {
        // Any exception while building the list gives null, so the base panel gets no list panel.
        try
        {
            return new SmaccListPanel( DiscountModelFramePanel.class );
        }
        catch ( Exception e1 )
        {
            // no list panel if it cannot be created
        }
        return null;
    }

    @Override
    protected FramePanel createPipelineFramePanel()
    {
        return new DiscountModelFramePanel();
    }

    @Override
    protected JsaBusinessObject createBO()
    {
        return new IntDiscountModel();
    }

    @Override
    protected PricingCenterDialog getParentDialog()
    {
        // The cast requires DialogFactory to return a DiscountDialog for that class name; any
        // other type throws ClassCastException.
        return ( DiscountDialog ) DialogFactory.getDialog( PricingCenter.getInstance().getApplicationFrame(), DiscountDialog.class.getName() );
    }
}
