package com.portal.app.pc.sponsorship;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.tree.SponsorshipUsageMapTreeNode;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.solution42.intsmacc.db.discount.ChargeShareModelFramePanel;
import com.solution42.intsmacc.db.discount.IntChargeShareModel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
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
 * The <code>SponsorshipModelDialog</code> class allows displaying sponsorship models.
 */
public class SponsorshipModelDialog extends
                                    PricingCenterJsaDialog
{
    private ChargeShareModelFramePanel     mChargeshareModelFrame;
    SponsorshipUsageMapTreeNode mNode;
    private ResourceBundle                 mBundle;
    /**
     * Creates sponsorship model dialog.
     *
     * @param parent The parent frame.
     * @param node The sponsorship usage map tree node.
     */
    public SponsorshipModelDialog(Frame parent,
    						 SponsorshipUsageMapTreeNode node)
    {
        super(parent);
        mNode = node;
        init();
    }


    /**
     * Creates sponsorship model dialog.
     *
     * @param parent The parent dialog.
     * @param node The sponsorship usage map tree node.
     */
    public SponsorshipModelDialog(Dialog parent,
    						 SponsorshipUsageMapTreeNode node)
    {
        super(parent);
        mNode = node;
        init();
    }


    /**
     * Displays dialog.
     * @param modelCode The sponsorship model code.
     */
    public void display(String modelCode)
    {
        // If there is no connectivity to Pipeline, inform user about it.
        if (!isConnected())
        {
            // When isConnected reports false, the user has already been told why there.
            return;
        }

        // Get the selected sponsorship model.
        IntChargeShareModel discModel = getSponsorshipBO(modelCode);

        // A missing model has already produced an error dialog or a log entry in getSponsorshipBO.
        if (discModel == null)
        {
            return;
        }

        // Set read-only mode and the OK button action.
        mChargeshareModelFrame.setReadOnly(PricingCenter.getInstance().getDataMigrationReadOnlyProperty());
        
        // Each display call adds another listener to the same frame panel's OK button.
        mChargeshareModelFrame.getButtonPanel().getOkButton().addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				performOkAction();
			}
        	
        });
        try
        {
            // The module panel must be set before the business object. Without the right, a
            // warning is shown and the dialog is not made visible.
            setModulePanel(mChargeshareModelFrame);
        }
        catch (JsaNoRightException nexp)
        {
            // The exception handler is parented to this dialog so the warning appears over it.
            JsaExceptionHandler.setParent(this);
            JsaExceptionHandler.processNoRightWarning(nexp.getModuleName(),
                                                      nexp.getMessage());
            return;
        }

        // The field manager points at the same object that is set here. getModelCode later reads
        // the code back from it.
        mChargeshareModelFrame.setBO(discModel);
        mChargeshareModelFrame.getFieldManager().setPanelReferenceToObject(discModel);
        setVisible(true);
    }
    
    /**
     * Updates the usage map tree node with the displayed model code.
     */
    public void performOkAction()
    {
    	// The node receives the code currently in the panel, which may differ from the code passed
    	// to display if the user edited it.
    	PricingCenter.getInstance().getActiveTreeView().getSnapTree().updateSponsorshipUsageMapNode(mNode,getModelCode());
    }

    /**
     * Instantiates the necessary objects.
     */
    private void init()
    {
        // The bundle must be loaded before isConnected, which uses it for its messages.
        mBundle = PricingCenter
                .getInstance().getResourceBundle();

        mChargeshareModelFrame = new ChargeShareModelFramePanel();
    }

    /**
     * Determines if there is connectivity to sponsorship model storage.
     */
    private boolean isConnected()
    {
        PricingCenter app = PricingCenter.getInstance();

        if (!app.isSmaccEnabled())
        {
            PricingCenterUtils.showInformationDialog(this,
                                                     mBundle.getString("common.msg.pipeline.notconfigured"));
            return false;
        }

        // If not connected, offer the user to log in.
        if (!app.isSmaccConnected())
        {
            // Only a 0 result (OK) attempts a login. Cancel falls through to the final connection
            // check.
            if (PricingCenterUtils.showOKCancelWarningDialog(this,
                                                             mBundle.getString("sponsorship.err.notconnected")) == 0)
            {
                app.loginToSmaccAndCloseCtx();
                repaint();

                // If connected, assign the help button to the newly opened
                // dialog.
                if (app.isSmaccConnected())
                {
                    app.getSmaccContext().setSmaccHelpOwner(this);
                }
            }
        }

        if (app.isSmaccConnected())
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Gets sponsorship model, given its code.
     *
     * @param code The sponsorship model code.
     * @return IntChargeShareModel.
     */
    private IntChargeShareModel getSponsorshipBO(String code)
    {
        // The code is set on a template object whose self-describing select is then rewritten.
        IntChargeShareModel discModel = new IntChargeShareModel();
        discModel.setCodeColumn(code);

        JsaResult result = null;
        Exception exp = null;

        String selectSql = discModel.getSelectSelfDescription();

        // Quotes in the code are doubled so it stays inside the SQL literal.
        String escapedCode = (code == null) ? null : code.replace("'", "''");

        // indexOf takes the first lowercase occurrence of each word. Both words must occur, with
        // "where" before "into", or substring throws outside the try block.
        int whereIndex = selectSql.indexOf("where");
        int intoIndex = selectSql.indexOf("into");
        StringBuffer newSelectSql = new StringBuffer(selectSql.substring(0,
                                                                         whereIndex));
        // With the doubling above, code O'K becomes the filter ifw_discountmodel.code = 'O''K'. A
        // null code is appended as the text null.
        newSelectSql.append("where ifw_discountmodel.code = '").append(escapedCode).append("' ");
        newSelectSql.append(selectSql.substring(intoIndex));

        try
        {
            result = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager()
                    .select(IntChargeShareModel.class,
                            newSelectSql.toString());

            // Only the first matching row is used.
            if (result.hasNext())
            {
                discModel = (IntChargeShareModel) result.getObject();
            }
            else
            {
                Object[] args = new Object[1];
                args[0] = code;

                // The message shows the code as given, not the escaped form.
                PricingCenterUtils.showErrorDialog(this,
                                                   MessageFormat.format(mBundle.getString("discount.err.discountmodelnotfound"),
                                                                        args));

                discModel = null;
            }
        }
        catch (Exception e)
        {
            // After an exception, the template is discarded, so the caller receives null.
            exp = e;
            discModel = null;
            PricingCenterUtils.logStackTrace(2,
                                             "Problem getting sponsorship model...",
                                             exp);
        }
        finally
        {
            if (result != null)
            {
                try
                {
                    // The result is closed on every path once the select has returned it.
                    result.closeResult();
                }
                catch (JsaDBException e)
                {
                    e.printStackTrace();
                }
            }
        }

        return discModel;
    }    
    
    /**
     * Gets the code of the model displayed in the frame panel.
     *
     * @return The sponsorship model code.
     */
    private String getModelCode()
    {
        JsaFieldManager fieldManager = mChargeshareModelFrame.getFieldManager();
        // Panel values are pushed into the displayed object first, so the returned code includes
        // unsaved edits.
        fieldManager.fillObjectFromPanel();
        return ((IntChargeShareModel) fieldManager.getDisplayedObject()).getCodeColumn();
    }    
}
