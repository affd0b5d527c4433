/*
 * Wraps a rate plan list panel in a Swing panel with three buttons stacked on its east side:
 * Select, New and a tools button. Select shows a confirmation built from the selected plan's code,
 * then fires an "association" property change to listeners registered with
 * addPipeLineListListener. New opens a dialog for an empty IntRateplan, and the tools button opens
 * a Toolbox; both dialogs use the ProductDialog as parent. Buttons are enabled from the permission
 * checks hasPermission(2) and hasPermission(1), and Select also needs a selected row; recycle runs
 * these checks again.
 */
package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.toolbox.Toolbox;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.solution42.intsmacc.db.tariff.IntRateplan;
import com.solution42.intsmacc.db.tariff.RateplanFramePanel;
import com.solution42.intsmacc.db.tariff.RateplanMainPanel;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.exceptions.JsaNoRightException;
import com.solution42.jsa.gui.frames.PricingCenterJsaDialog;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PipeLineRatePlanListPanel extends JPanel
{


    // reference to the SMACC rate plan list panel
    private RateplanMainPanel mSmaccRateplanMainPanel;
    private ResourceBundle mBundle;
    /**
     * Only "association" events are fired through it, from performAssociateAction.
     */
    private PropertyChangeSupport mPropChanges = new PropertyChangeSupport(this);
    private String mSmaccRatePlanName;
    /**
     * Filled in init from the bundle after the panel is built; performAssociateAction formats it
     * with the plan code as argument {0}.
     */
    private String mConfirmationFormat;
    /**
     * Stays null if building the list panel throws; recycle treats null as no selection.
     */
    private ListSelectionModel mRatePlanLsm;
    private JButton mSelectButton;
    
    // new rate plan bo button
    private JButton mNewBtn;

    public PipeLineRatePlanListPanel()
    {
        init();
    }

    // Book keeping methods
    public void addPipeLineListListener(PropertyChangeListener pl)
    {
        mPropChanges.addPropertyChangeListener(pl);
    }
    
    public void removePipeLineListListener(PropertyChangeListener pl)
    {
        mPropChanges.removePropertyChangeListener(pl);
    }
    
    // Action methods
    public void performNewBtnAction()
    {
        
        // first create a new newRateplan bo
        IntRateplan emptyRateplan = new IntRateplan();
        RateplanFramePanel intRateplanFrame = new RateplanFramePanel();

        PricingCenterDialog parent = DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(), ProductDialog.class.getName());
        // A new dialog is created on every call, with the ProductDialog as its parent.
        PricingCenterJsaDialog rateplanCreateDlg = new PricingCenterJsaDialog(parent);


        try
        {
            // If setModulePanel throws JsaNoRightException, a warning is shown with this panel as
            // parent and the method returns before the dialog is shown.
            rateplanCreateDlg.setModulePanel(intRateplanFrame);
        }
        catch (JsaNoRightException ex)
        {
            JsaExceptionHandler.setParent(this);
            JsaExceptionHandler.processNoRightWarning(ex.getModuleName(), ex.getMessage());
            return;
        }
        // The empty rate plan is set only after the module panel has been accepted.
        intRateplanFrame.setBO(emptyRateplan);
        rateplanCreateDlg.setVisible(true);



    }


    public void performViewToolsAction()
    {
        Toolbox toolboxDlg = Toolbox.createToolbox(DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(), ProductDialog.class.getName()));
        toolboxDlg.setVisible(true);
        return;
    }
    
    public void performAssociateAction()
    {
        // Reads the code column of the selected business object; Select is enabled only while a
        // row is selected, which gives this read a selection to use.
        mSmaccRatePlanName = ((IntRateplan)mSmaccRateplanMainPanel.getSelectedBO()).getCodeColumn();
        Object[] args = {mSmaccRatePlanName};
        String mMessage = MessageFormat.format(mConfirmationFormat, args);
        OptionalDialog dlg = new OptionalDialog(PricingCenter.getInstance().getApplicationFrame(), mMessage,
                                                mBundle.getString("pricingcenter.name"), mBundle.getString("rateplanversion.confirm.key"),
                                                1, -1);
        dlg.setVisible(true);
        // With a null old value, PropertyChangeSupport fires this event every time, carrying the
        // selected code as new value.
        mPropChanges.firePropertyChange("association", null, mSmaccRatePlanName);
    }


    // Load display data
    public void recycle()
    {
        // New depends only on hasPermission(2). Select needs hasPermission(1) and a row selected
        // in the list.
        boolean writePermission = PricingCenter.getInstance().hasPermission(2);
        mNewBtn.setEnabled(writePermission);
        boolean selectPertmission = PricingCenter.getInstance().hasPermission(1);
        boolean selectButtonEnabled = (mRatePlanLsm == null || mRatePlanLsm.isSelectionEmpty() ? false : true);
        mSelectButton.setEnabled(selectPertmission && selectButtonEnabled);
    }

    private ProductDialog getParentDialog()
    {
        return (ProductDialog)DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(), ProductDialog.class.getName());
    }
    
    // Private Methods
    private void init()
    {
        // The bundle must be loaded before createRatePlanListPanel, which reads button labels from
        // it.
        mBundle = PricingCenter.getInstance().getResourceBundle();
        this.setLayout(new BorderLayout());
        createRatePlanListPanel();
        mConfirmationFormat = mBundle.getString("product.smaccpanel.msg.associate");
    }

   
    private void createRatePlanListPanel()
    {
        // Create the default buttons
        mSelectButton = new JButton(mBundle.getString("product.smaccpanel.selectbtn.txt"));
        mNewBtn = new JButton(mBundle.getString("common.button.new.name"));
        JButton tools = new JButton(mBundle.getString("product.smaccpanel.viewtoolsbtn.txt"));


        // add associate button panel.
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        this.add(mainPanel, BorderLayout.CENTER);

        GridBagConstraints gridBagCons = new GridBagConstraints();
        // set wait cursor
        PricingCenterUtils.setWaitCursor();
        try
        {
            mSmaccRateplanMainPanel = new RateplanMainPanel(false);
            mainPanel.add(mSmaccRateplanMainPanel, BorderLayout.CENTER);

            JPanel btnsPnl = new JPanel(new GridBagLayout());

            gridBagCons.gridx = 0;
            gridBagCons.gridy = 0;
            gridBagCons.gridwidth = 1;
            gridBagCons.gridheight = 1;
            gridBagCons.anchor = GridBagConstraints.NORTH;
            gridBagCons.fill = GridBagConstraints.HORIZONTAL;
            gridBagCons.weightx = 0.0;
            gridBagCons.weighty = 0.0;
            gridBagCons.insets = new Insets(0, 5, 0, 5);

            btnsPnl.add(mSelectButton, gridBagCons);

            // RELATIVE places each later button in the row below the previous one, so New and the
            // tools button stack under Select.
            gridBagCons.gridy = GridBagConstraints.RELATIVE;
            gridBagCons.insets = new Insets(3, 5, 3, 5);
            gridBagCons.weighty = 0.0;
            btnsPnl.add(mNewBtn, gridBagCons);

            btnsPnl.add(tools, gridBagCons);

            gridBagCons.insets = new Insets(0, 5, 3, 5);

            mainPanel.add(btnsPnl, BorderLayout.EAST);

            mSelectButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                    performAssociateAction();
                }
            });

            mNewBtn.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                   performNewBtnAction();
                }
            });
            boolean writePermission = PricingCenter.getInstance().hasPermission(2);
            mNewBtn.setEnabled(writePermission);

            tools.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                   performViewToolsAction();
                }
            });

            // Select is enabled from the list's selection state: an empty selection disables it,
            // and a selection enables it only if hasPermission(1) is true.
            mRatePlanLsm = mSmaccRateplanMainPanel.getTable().getSelectionModel();
            mRatePlanLsm.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent ev)
                {
                    if (mRatePlanLsm.isSelectionEmpty())
                    {
                        mSelectButton.setEnabled(false);
                    }
                    else
                    {
                        boolean selectPertmission = PricingCenter.getInstance().hasPermission(1);
                        mSelectButton.setEnabled(selectPertmission);
                    }

                }

            });
            // Select starts disabled because nothing is selected yet.
            mSelectButton.setEnabled(false);
        }
        catch (Exception e)
        {
            // The failure is logged and the panel stays partly built; the buttons may have no
            // listeners, and mRatePlanLsm may stay null.
            PricingCenterUtils.logStackTrace(2, "Problem creating rate plan list panel...", e);
            return;
        }
        finally
        {
            PricingCenterUtils.setNormalCursor();
        }

    }

}
