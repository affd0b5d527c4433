package com.portal.app.pc.sponsorship;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.discount.PipelineDataListPanel;
import com.portal.app.pc.smacc.SmaccListPanel;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.solution42.intsmacc.db.discount.ChargeShareModelFramePanel;
import com.solution42.intsmacc.db.discount.IntChargeShareModel;
import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;

/**
 * A PipelineDataListPanel for sponsorship models.
 */
public class PipelineSponsorshipModelListPanel extends
                                               PipelineDataListPanel
{

    /**
     * Creates the sponsorship model list panel, with the instantiation of Parent PipelineDataListPanel
     *
     * @return SmaccListPanel for sponsorship models.
     */
    @Override
	protected SmaccListPanel createPipelineListPanel()
    {
        // Any exception while building the list panel makes this return null instead of
        // propagating, so callers must allow for a missing list panel.
        try
        {
            return new SmaccListPanel(ChargeShareModelFramePanel.class);
        }
        catch (Exception e)
        {
            return null;
        }
    }


    /**
     * Creates sponsorship model PipelineFramePanel.
     *
     * @return ChargeShareModelFramePanel.
     */
    @Override
	protected FramePanel createPipelineFramePanel()
    {
        return new ChargeShareModelFramePanel();
    }


    /**
     * Creates sponsorship model JsaBusinessObject.
     *
     * @return IntChargeShareModel.
     */
    @Override
	protected JsaBusinessObject createBO()
    {
        return new IntChargeShareModel();
    }


    /**
     * Gets sponsorship parent dialog.
     *
     * @return SponsorshipDialog.
     */
    @Override
	protected PricingCenterDialog getParentDialog()
    {
        // The parent is looked up by class name on the application frame rather than created here.
        // The cast requires the factory to return a SponsorshipDialog for that name.
        return (SponsorshipDialog) DialogFactory
                .getDialog(
                        PricingCenter.getInstance().getApplicationFrame(),
                        SponsorshipDialog.class.getName());
    }
}
