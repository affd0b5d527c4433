/*
 * Shows which pipeline charge share model a sponsorship is tied to, filling in the
 * ViewPipelineDataSpecPanel hooks with a charge share frame panel, the sponsorship dialog as
 * parent and sponsorship message texts. getPipeLineSponsorshipModel loads the model whose code
 * equals mPipelineData by rewriting the model's own select statement and running it on the default
 * database session. A missing model is reported in an error dialog and a failed query is logged,
 * and in both cases the method returns null.
 */
package com.portal.app.pc.sponsorship;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.discount.ViewPipelineDataSpecPanel;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.solution42.intsmacc.db.discount.ChargeShareModelFramePanel;
import com.solution42.intsmacc.db.discount.IntChargeShareModel;
import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaResult;

import java.text.MessageFormat;

/**
 * This panel is used for the Sponsorship Dialog - to show
 * 		where the pipeline model is associated to.
 */
public class ViewPipelineSponsorshipPanel extends ViewPipelineDataSpecPanel
{
	public ViewPipelineSponsorshipPanel()
	{
		super();
	}
	
	protected FramePanel createDiscountFramePanel()
	{
		return new ChargeShareModelFramePanel();
	}

	/**
	 * Returns the loaded model or null; once a result has been obtained, it is closed in the
	 * finally block whatever happens.
	 */
	protected JsaBusinessObject getPipeLineSponsorshipModel()
	{
		IntChargeShareModel csm = new IntChargeShareModel();
		csm.setCodeColumn(mPipelineData);

		String selSQL = csm.getSelectSelfDescription();
		// manipulate select for 'code'...
		int fromIdx = selSQL.indexOf("where");
		int toIdx = selSQL.indexOf("into");
		StringBuffer selval = new StringBuffer(selSQL.substring(0, fromIdx));
		selval.append("where ");
		selval.append("ifw_discountmodel.code = '");
		// escape quotes inside the code literal
		selval.append(String.valueOf(mPipelineData).replace("'", "''"));
		selval.append("' ");
		selval.append(selSQL.substring(toIdx));
		
		String selStatement = selval.toString();

		JsaResult result = null;

		try
		{
			result = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().select(IntChargeShareModel.class, selStatement);
			// Only the first matching row is used.
			if (result.hasNext())
				csm = (IntChargeShareModel) result.getObject();
			else
			{			
				// model not found: report it
				Object[] objs = new Object[]{mPipelineData};
				String msg = MessageFormat.format(mBundle.getString("discount.err.discountmodelnotfound"), objs);
				
				PricingCenterUtils.showErrorDialog(getParentDialog(), msg);
				csm = null;
			}
		}
		catch(Exception ex)
		{
			PricingCenterUtils.logStackTrace(2, "Problem getting sponsorship model code...", ex);
			csm = null;
		}
		finally
		{
			if (result != null)
				try {result.closeResult();} catch (JsaDBException jde) {jde.printStackTrace();}
		}
		
		return csm;
	}

	protected String getUnassociationConfirmationMsg()
	{
		return mBundle.getString("sponsorship.msg.unassociate");
	}

	/**
	 * Gets the SponsorshipDialog from DialogFactory for the application frame, used as owner of
	 * the error dialog.
	 */
	protected PricingCenterDialog getParentDialog()
	{
		PricingCenterDialog parentdlg = 
			(SponsorshipDialog) DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(), 
														SponsorshipDialog.class.getName());
		    
		return parentdlg;
	}
	
	protected String getPipelineDataLabel()
	{
		return mBundle.getString("sponsorship.model.label");
	}
}
