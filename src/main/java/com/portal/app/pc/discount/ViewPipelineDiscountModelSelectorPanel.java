/*
 * Discount model selector version of the pipeline panel: it supplies the bundle texts, a
 * DiscountDialog from DialogFactory as parent and a DiscountModelSelectorFramePanel for editing.
 * On Open it loads the selector whose code equals mPipelineData and whose type is 'D'. A missing
 * row or a failed select yields null, so the base class opens nothing.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.ConstantProperties;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.solution42.intsmacc.db.modelselector.DiscountModelSelectorFramePanel;
import com.solution42.intsmacc.db.modelselector.IntDiscountModelSelector;
import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaResult;

import java.text.MessageFormat;

public class ViewPipelineDiscountModelSelectorPanel extends
		ViewPipelineDataSpecPanel implements ConstantProperties
{
	/**
	 * Implementation for getPipelineDataLabel() for Template Method is defined
	 * here
	 */
	@Override
	protected String getPipelineDataLabel()
	{
		return mBundle.getString("discount.usagemap.combo.discountmodelselector");
	}

	@Override
	protected PricingCenterDialog getParentDialog()
	{
		// The cast requires DialogFactory to return a DiscountDialog for this class name.
		return (DiscountDialog) DialogFactory.getDialog(PricingCenter.getInstance()
				.getApplicationFrame(), DiscountDialog.class.getName());
	}

	@Override
	protected String getUnassociationConfirmationMsg()
	{
		return mBundle.getString("discount.msg.unassociate");
	}

	@Override
	protected FramePanel createDiscountFramePanel()
	{
		return new DiscountModelSelectorFramePanel();
	}

	@Override
	protected JsaBusinessObject getPipeLineSponsorshipModel()
	{
		IntDiscountModelSelector dms = new IntDiscountModelSelector();
		dms.setCodeColumn(mPipelineData);
		// Redirection for Select Model Selector
		String sel = dms.getSelectSelfDescription();
		// Keeps the text before the first "where" and from the first "into" on, with new filters
		// in between. For example, "select ... where x into y" with code ABC becomes "select ...
		// where ifw_model_selector.code = 'ABC' and ifw_model_selector.type = 'D' into y".
		int whereIndex = sel.indexOf("where");
		int intoIndex = sel.indexOf("into");
		StringBuffer sb = new StringBuffer(sel.substring(0, whereIndex));
		sb.append("where ifw_model_selector.code = '");
		// quotes are doubled so the code stays inside the SQL literal
		sb.append(mPipelineData == null ? null : mPipelineData.replace("'", "''"));
		sb.append("' ");
		sb.append("and ifw_model_selector.type = 'D' ");
		sb.append(sel.substring(intoIndex));
		String query = sb.toString();
		JsaResult result = null;
		try
		{
			result = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().select(
					IntDiscountModelSelector.class, query);

			// Only the first row is used; with none, an error naming the code is shown.
			if (result.hasNext())
			{
				dms = (IntDiscountModelSelector) result.getObject();
			}
			else
			{
				Object[] fieldNames =
				{ mPipelineData };
				String msg = MessageFormat.format(mBundle
						.getString("discount.err.discountmodelselectornotfound"),
						fieldNames);
				PricingCenterUtils.showErrorDialog(getParentDialog(), msg);
				dms = null;
			}
		}
		catch (Exception e)
		{
			// If the select throws, the error is logged and null is returned, so the caller opens
			// nothing.
			PricingCenterUtils.logStackTrace(2,
					"Problem getting discount model selector code...", e);
			dms = null;
		}
		finally
		{
			// Closed whether the select succeeded or failed; a close failure is only printed.
			if (result != null)
			{
				try
				{
					result.closeResult();
				}
				catch (JsaDBException e)
				{
					e.printStackTrace();
				}
			}
		}
		return dms;
	}

}
