package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.ConstantProperties;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.solution42.intsmacc.db.discount.DiscountModelFramePanel;
import com.solution42.intsmacc.db.discount.IntDiscountModel;
import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaResult;

import java.text.MessageFormat;

/**
 * <p>
 * This is the panel that the user interacts with when the pipeline mode is
 * turned on.
 * </p>
 */
public class ViewPipelineDiscountPanel extends ViewPipelineDataSpecPanel
	implements ConstantProperties 
{

    
	//----------------------------- Instance Variables
	private DiscountModelFramePanel mSmaccDiscountPanel;
	

	//-------------------------------------------- Abstract Method Impls

	protected String getPipelineDataLabel()
	{
		return mBundle.getString("discount.model.label");
	}
	
	
	
	protected PricingCenterDialog getParentDialog()
	{
		return (DiscountDialog) DialogFactory.getDialog(
			PricingCenter.getInstance().getApplicationFrame(), 
			DiscountDialog.class.getName());
	}
	
	
	
	protected String getUnassociationConfirmationMsg()
	{
		return mBundle.getString("discount.msg.unassociate");
	}
	
	
	
	protected FramePanel createDiscountFramePanel()
	{
		return new DiscountModelFramePanel();
	}


	/**
	 * Builds the select for the discount model whose code is mPipelineData and returns the first
	 * row found, or null after an error dialog if there is none.
	 */
	protected JsaBusinessObject getPipeLineSponsorshipModel()
	{
		//
		// rewrite the model's select statement to look up the discount model by code.
		//
		IntDiscountModel discountModel = new IntDiscountModel();
		
		discountModel.setCodeColumn(mPipelineData);
		String wholeQuery = discountModel.getSelectSelfDescription();
		String toRemove = "where";
		String selectClause;
		
		// Everything before the first "where" is kept and everything from the first "into" on is
		// kept; the original filter between them is replaced by the code filter.
		int toRemoveIndex = wholeQuery.indexOf(toRemove);
		
		toRemove = "into";
		
		int toRemove2Index = wholeQuery.indexOf(toRemove);
		
		StringBuffer sbuffer = new StringBuffer(
			wholeQuery.substring(0, toRemoveIndex));
		
		sbuffer.append("where ifw_discountmodel.code = '"); // space before quote needed
		// quotes in the code are doubled so the value stays inside the SQL literal
		sbuffer.append(String.valueOf(mPipelineData).replace("'", "''"));
		sbuffer.append("' ");								// space here is needed
		sbuffer.append(wholeQuery.substring(toRemove2Index));
		
		selectClause = sbuffer.toString();
		
		JsaResult result = null;
		
		try 
		{
			result = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().select(
				IntDiscountModel.class, selectClause);
				
			if (result.hasNext())
			{
				discountModel = (IntDiscountModel) result.getObject();
			}
			else 
			{	
				Object[] arguments = {mPipelineData};
				String message = MessageFormat.format(
					mBundle.getString("discount.err.discountmodelnotfound"), 
					arguments);
	        
				PricingCenterUtils.showErrorDialog(getParentDialog(), message);
				// Callers get null when no discount model has this code.
				discountModel = null;
			}
		} 
		catch (Exception e) 
		{
			// On a database error the exception is logged and null is returned, so nothing opens.
			PricingCenterUtils.logStackTrace(
				2, "Problem getting discount model code...", e);
			discountModel = null;
		}
		finally 
		{
			// The result is closed on every path, including after an exception.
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
		
		return discountModel;
	}
	
	
	
}
