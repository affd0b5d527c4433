package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.tree.DiscountUsageMapTreeNode;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.solution42.intsmacc.db.discount.DiscountModelFramePanel;
import com.solution42.intsmacc.db.discount.IntDiscountModel;
import com.solution42.intsmacc.db.modelselector.DiscountModelSelectorFramePanel;
import com.solution42.intsmacc.db.modelselector.IntDiscountModelSelector;
import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaResult;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.exceptions.JsaNoRightException;
import com.solution42.jsa.gui.fieldmanager.JsaFieldManager;
import com.solution42.jsa.gui.frames.PricingCenterJsaDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * This dialog is using to display as well as modify the selected discountmodel or discountmodelselector
 *
 */
public class DiscountModelDialog extends PricingCenterJsaDialog {

        /**
         * this field holds reference of the discount model Frame panel
         */
	private FramePanel 							mDiscountModelFrame;
	/**
	 * this field holds reference of the discount usage map tree node
	 */
	DiscountUsageMapTreeNode       				mNode;
	private ResourceBundle 						mBundle;
	private int mDiscountStructureType = -1;

	/**
	 * this is a constructor of the discount model dialog
	 * @param parentframe holds reference of the parent frame
	 * @param node holds reference of the discount usage tree node
	 * @param structuretype holds value of the discount structure type (1 = model, 2 = model selector)
	 */
	public DiscountModelDialog(Frame parentframe, DiscountUsageMapTreeNode node, int structuretype) {
		super(parentframe);

		// Only 1 (model) and 2 (model selector) are accepted. Later code treats every value other
		// than 1 as a selector, so this check keeps that branch limited to real selectors.
		if (structuretype != 2 && structuretype != 1)
			throw new IllegalArgumentException("Invalid discount structure type");

		// The type must be set before init(), because init() picks the frame panel class from it.
		mDiscountStructureType = structuretype;
		mNode = node;
		init();
	}

	/**
	 * this is a constructor of the discount model dialog
	 * @param parentdialog holds reference of the parent dialog frame
	 * @param node holds reference of the discount usage tree node
	 * @param structuretype holds value of the discount structure type (1 = model, 2 = model selector)
	 */
	public DiscountModelDialog(Dialog parentdialog, DiscountUsageMapTreeNode node, int structuretype) {
		super(parentdialog);
		// This applies the same 1-or-2 rule as the Frame constructor, with the type set before
		// init() for the same reason.
		if (structuretype == 2 || structuretype == 1)
		{
			mDiscountStructureType = structuretype;
			mNode = node;
			init();
		}
		else
			throw new IllegalArgumentException("Invalid discount structure type");
	}
	/** This method is used to display the discount model or discount model selector dialog
	 **/
	public void display(String discountmodeloselectorcode)
	{
		// When the pipeline database is not configured, nothing is shown.
		if (!isConnected()) return ;
		JsaBusinessObject discountmodelbo = null;
		if(mDiscountStructureType==1)
			discountmodelbo = getDiscountBO(discountmodeloselectorcode);
		else
			discountmodelbo = getDiscountModelSelectorBO(discountmodeloselectorcode);
		// A null BO means the code was not found, and the lookup has already shown the error
		// dialog.
		if (discountmodelbo == null) return ;
		// Read-only mode follows the data-migration property each time the dialog is displayed.
		mDiscountModelFrame.setReadOnly(PricingCenter.getInstance().getDataMigrationReadOnlyProperty());
		mDiscountModelFrame.getButtonPanel().getOkButton().addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					performOkAction();
				}
		});
		try {
			// If the user lacks rights to this module panel, a warning is shown and the dialog
			// stays hidden.
			setModulePanel(mDiscountModelFrame);
		}
		catch(JsaNoRightException exc) {
			JsaExceptionHandler.setParent(this);
			JsaExceptionHandler.processNoRightWarning(exc.getModuleName(),exc.getMessage());
			return;
		}
		// The BO is bound only after the module panel is set. setVisible comes last so the dialog
		// opens already filled.
		mDiscountModelFrame.setBO(discountmodelbo);
		mDiscountModelFrame.getFieldManager().setPanelReferenceToObject(discountmodelbo);
		setVisible(true);
	}
		/** This method is used to get the discount model selector info from the database
	 **/
	private JsaBusinessObject getDiscountModelSelectorBO(String modelSelectorCode)
	{
		IntDiscountModelSelector selectorStructureBO = new IntDiscountModelSelector();
		selectorStructureBO.setCodeColumn(modelSelectorCode);
		// Next a select template will be used to select the remaining fields from the
		// model selector table.
		String baseSelectBOD = selectorStructureBO.getSelectSelfDescription();
		// The select is rebuilt from three pieces: the text before "where", a new where clause on
		// the code, and the text from "into" on. For example, "select a from t where x into y"
		// with code C1 becomes "select a from t where ifw_model_selector.code = 'C1' into y". Both
		// words must be present, with "where" first.
		int firstFieldPosition = baseSelectBOD.indexOf("where");
		int lastFieldPosition = baseSelectBOD.indexOf("into");

		StringBuffer whereClause = new StringBuffer(baseSelectBOD.substring(0, firstFieldPosition));
		whereClause.append("where ").append("ifw_model_selector").append(".code");
		// quotes are doubled so the code cannot end the SQL literal
		whereClause.append(" = '").append(modelSelectorCode == null ? null : modelSelectorCode.replace("'", "''")).append("' ");
		whereClause.append(baseSelectBOD.substring(lastFieldPosition));
		// We will select the selector structure object
		JsaResult jsaResult = null;
		try
		{
			jsaResult = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().select(IntDiscountModelSelector.class, whereClause.toString());
			// Only the first matching row is used.
			if (jsaResult.hasNext())
			{
				 selectorStructureBO = (IntDiscountModelSelector )jsaResult.getObject();
			}
			else
			{	
				Object[] args = { modelSelectorCode };
				PricingCenterUtils.showErrorDialog(this, MessageFormat.format(mBundle.getString("discount.err.discountmodelnotfound"), args));
				// A null return makes display() stop without opening the dialog.
				selectorStructureBO = null;
			}
		}//End of try block
		catch (Exception ex)
		{
			PricingCenterUtils.logStackTrace(2, "Problem getting discount model...", ex);
			selectorStructureBO = null;
		}
		finally
		{
			// The result is closed whether the select succeeded, found nothing or threw.
			if(jsaResult != null)
				try	{ jsaResult.closeResult(); } catch (JsaDBException e){ e.printStackTrace();}
		}//End of finally block
		return selectorStructureBO;
	}
	/** It will be called when user clicks the OK button of the Dialog Frame 
	 * This method will update the displayed discountmodelbo's code in the tree node 
	 **/
	 public void performOkAction()
	{		
		// This writes the code currently entered in the panel back into the usage-map tree node.
		PricingCenter.getInstance().getActiveTreeView().getSnapTree().updateDiscountUsageMapNode(mNode, getModelCode());
	}
	 /** This method is used to initialize the pricing center discount model dialog.
	 */
	private void init()
	{
		mBundle = PricingCenter.getInstance().getResourceBundle();
		// Type 1 gets a model panel and any other type gets a selector panel. getModelCode() casts
		// to match this choice.
		if (mDiscountStructureType == 1)
			mDiscountModelFrame = new DiscountModelFramePanel();
		else
			mDiscountModelFrame = new DiscountModelSelectorFramePanel();
	}

	/** Checks if the pipeline database is configured and offers a login if not connected
	 * @return  false if the pipeline database is not configured or not connected, otherwise true
	 */
	private boolean isConnected()
	{
		PricingCenter mainframe = PricingCenter.getInstance();
		if(mainframe.isSmaccEnabled() == false)
		{
                        PricingCenterUtils.showInformationDialog(this, mBundle.getString("common.msg.pipeline.notconfigured"));
			return false;
		}
		//If the DBsession doesn't exist try to connect
		if(mainframe.isSmaccConnected() == false)
		{
			// this means it was not previously connected, so connect now
			int answer = PricingCenterUtils.showOKCancelWarningDialog(this, mBundle.getString("discount.err.notconnected"));
			// 0 is the OK choice of the warning dialog.
			if(answer == 0)
			{
				mainframe.loginToSmaccAndCloseCtx();
				repaint();//Get rid of the MessageDialog visually
				if(mainframe.isSmaccConnected() == false)
					return false;
				else //we're connected
					mainframe.getSmaccContext().setSmaccHelpOwner(this);
			}//else canceled
			else
			{
				return false;
			}
		}//end if not connected
		return true;
	}

	/**
	 * This method is used to retieve the BO based on the discount model code from the database
	 * @param discountmodelcode holds reference of the discount model code
	 * @return IntDiscountModel
	 */

	private IntDiscountModel getDiscountBO( String discountmodelcode)
	{
		IntDiscountModel discountBO = new IntDiscountModel();
		discountBO.setCodeColumn(discountmodelcode);
		// Next a select template will be used to select the remaining fields from the
		// DiscountModel table.
		String baseSelectBOD = discountBO.getSelectSelfDescription();
		// The select is split and rebuilt as in getDiscountModelSelectorBO, here on
		// ifw_discountmodel.code.
		int firstFieldPosition = baseSelectBOD.indexOf("where");
		int lastFieldPosition = baseSelectBOD.indexOf("into");

		StringBuffer whereClause = new StringBuffer(baseSelectBOD.substring(0, firstFieldPosition));
		whereClause.append("where ").append("ifw_discountmodel").append(".code");
		// quotes are doubled so the code cannot end the SQL literal
		whereClause.append(" = '").append(discountmodelcode == null ? null : discountmodelcode.replace("'", "''")).append("' ");
		whereClause.append(baseSelectBOD.substring(lastFieldPosition));
		// We will select the model structure object
		JsaResult jsaResult = null;
		try
		{
			jsaResult = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().select(IntDiscountModel.class, whereClause.toString());
			if (jsaResult.hasNext()) {
				discountBO = (IntDiscountModel )jsaResult.getObject();
			}
			else {
				Object[] args = { discountmodelcode };
				PricingCenterUtils.showErrorDialog(this, MessageFormat.format(mBundle.getString("discount.err.discountmodelnotfound"), args));
				discountBO = null;
			}
		}catch (Exception ex) {
			PricingCenterUtils.logStackTrace(2, "Problem getting discount model...", ex);
			discountBO = null;
		}
		finally
		{
			if(jsaResult != null)
				try	{ jsaResult.closeResult(); } catch (JsaDBException e){ e.printStackTrace();}
		}//End of finally block
		return discountBO;
	}
	 /**This method will return the modelcode attribute of the BO displayed in discountmodelframepanel
	 */
	private String getModelCode()
	{
		JsaFieldManager fieldmanager = mDiscountModelFrame.getFieldManager();		
		// Panel edits are copied into the displayed object first, so the returned code is the one
		// entered, not the one loaded.
		fieldmanager.fillObjectFromPanel();
		if(mDiscountStructureType == 2)
			return ((IntDiscountModelSelector)fieldmanager.getDisplayedObject()).getCodeColumn();
		return ((IntDiscountModel)fieldmanager.getDisplayedObject()).getCodeColumn();
	}

}//end class DiscountModelDialog
