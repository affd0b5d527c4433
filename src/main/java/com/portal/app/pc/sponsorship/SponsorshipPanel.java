package com.portal.app.pc.sponsorship;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.discount.DiscountSponsorshipSpecPanel;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.ValidityPeriodPanel;
import com.portal.pricing.Sponsorship;
import com.portal.pricing.SponsorshipUsageMap;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

/**
 * The sponsorship panel displays the sponsorship name along with the
 * sponsorship model association screen.
 */
public class SponsorshipPanel extends
DiscountSponsorshipSpecPanel
{
    /**
     * An explicit null initializer runs after the superclass constructor. This field therefore
     * keeps a value from createMiddlePanel only if that hook runs after this point, as it does
     * from this class's constructor.
     */
    private ValidityPeriodPanel mPeriodPanel = null;
    /** The sponsorship being edited. */
    private Sponsorship         mSponsorship = null;
    /** The sponsorship usage map table. */
    private SponsorshipUsageMapTable         mTable;
    private PricingCenterDialog mParentDlg;

    /**
     * Create sponsorship panel: sets layout.
     */
    public SponsorshipPanel()
    {
        setupLayout();
    }


    /**
     * Cleans up sponsorship panel: clears the name and description fields,
     * resets the validity period and recycles the sponsorship usage map table data.
     */
    public void recycle()
    {
        // Only the displayed fields and table are cleared. mSponsorship stays set.
        setSponsorshipName("");
        setSponsorshipDescription("");
        mPeriodPanel.resetValidityPeriod();
        mTable.recycleTableData();
    }


    /**
     * Sets sponsorship panel data: sponsorship name, description and validity period.
     * Displays the <code>Empty</code> panel, refreshes the pipeline list if connected
     * and sets sponsorship data on sponsorship usage map table.
     *
     * @param object The sponsorship.
     */
    public void setData(Object object)
    {
        if (!(object instanceof Sponsorship))
        {
            return;
        }

        // The sponsorship is stored before recycle, which does not touch it.
        mSponsorship = (Sponsorship) object;

        recycle();

        setSponsorshipName(mSponsorship.getName());
        setSponsorshipDescription(mSponsorship.getDescription());
        setValidityPeriod(mSponsorship);

        // Whichever card the previous sponsorship left showing is replaced by the empty card.
        mCardlayout.show(mPipelineCardPanel,
                         "Empty Panel");

        // The list panel exists only if it was created at layout time or after a login in
        // displayPipelinePanel. A refresh failure is logged and does not stop setData.
        if (PricingCenter.getInstance().isSmaccConnected())
        {
            try
            {
                mPipelineDataListPanel.getPipelinePanel().refreshTable();
            }
            catch (Exception e)
            {
                PricingCenterUtils.logStackTrace(2,
                        "Problem creating pipeline list panel...",
                        e);
            }

        }
        // The table is filled last, after recycle has cleared it.
        mTable.setData(mSponsorship);

    }


    /**
     * Updates the business object with sponsorship name, description and dates.
     */
    public void updateBusinessObject()
    {
        // Only fields whose change listeners fired are written, so untouched fields keep the
        // object's values. Text is trimmed before it is stored.
        if (mNameChangeListener.getChangeState())
        {
            mSponsorship.setName(mNameTextField.getText()
                    .trim());
        }
        if (mDescChangeListener.getChangeState())
        {
            mSponsorship.setDescription(mDescTextArea.getText()
                    .trim());
        }
        if (mPeriodPanel.hasStartDateChanged())
        {
            mSponsorship.setStartDate(mPeriodPanel.getStartDate());
        }
        if (mPeriodPanel.hasEndDateChanged())
        {
            mSponsorship.setEndDate(mPeriodPanel.getEndDate());
        }
    }


    /**
     * Determines if data in sponsorship panel is valid: sponsorship name cannot be
     * empty, the validity period must be valid, the usage map must not be empty,
     * there should be a model identified for each event defined on the sponsorship
     * usage map and each event cannot be duplicated. The sponsorship cannot be a
     * duplicate name of existing sponsorship.
     *
     * @return <code>true</code> if data is valid, <code>false</code> otherwise.
     */
    public boolean isDataValid()
    {
        // Checks run in order and stop at the first failure, each with its own message.
        // hasDuplicates shows its own error, and the duplicate-name search runs last.
        if (!isValidName())
        {
            PricingCenterUtils.showErrorDialog(this,
                                               mBundle.getString("sponsorship.err.invalidName"));
            mNameTextField.requestFocusInWindow();
            return false;
        }

        if (!mPeriodPanel.isValidPeriod())
        {
            PricingCenterUtils.showErrorDialog(this,
                                               mBundle.getString("errMessage.invalidDate"));
            return false;
        }

        if (mSponsorship.getUsageMapCount() == 0)
        {
            PricingCenterUtils.showErrorDialog(this,
                                               mBundle.getString("sponsorship.err.eventUsageMap"));
            return false;
        }

        if (!areModelsAssociated())
        {
            PricingCenterUtils.showErrorDialog(this,
                                               mBundle.getString("sponsorship.err.modelnotAssociated"));
            return false;
        }

        if (hasDuplicates())
        {
            return false;
        }

        if (isDuplicateName())
        {
            PricingCenterUtils.showErrorDialog(this,
                                               mBundle.getString("errorMessage.title"));
            mNameTextField.requestFocusInWindow();
            return false;
        }
        return true;
    }


    /**
     * Determines if sponsorship name is a duplicate of an existing one.
     *
     * @return <code>true</code> if sponsorship name is a duplicate, <code>false</code>
     *         otherwise.
     */
    private boolean isDuplicateName()
    {
        // The trimmed text is compared case-sensitively with String.equals.
        String name = mNameTextField.getText()
        .trim();

        // An unchanged name is not a duplicate.
        if (name.equals(mSponsorship.getName()))
        {
            return false;
        }

        // Look for the same name in existing sponsorships.

        Iterator sponsorshipIterator = PricingCenter.getInstance()
        .getActiveTreeView()
        .getSnapTree()
        .getSponsorshipIterator();

        // Only names of sponsorships in the active tree view are searched.
        while (sponsorshipIterator.hasNext())
        {
            if (name.equals(((Sponsorship) sponsorshipIterator.next()).getName()))
            {
                return true;
            }
        }

        return false;
    }


    /**
     * Creates middle panel containing the <code>ValidityPeriodPanel</code>.
     *
     * @return JPanel containing the <code>ValidityPeriodPanel</code>.
     */
    @Override
	protected JPanel createMiddlePanel()
    {
        mPeriodPanel = new ValidityPeriodPanel();
        return mPeriodPanel;
    }


    /**
     * Creates sponsorship usage map table.
     *
     * @return JTable with sponsorship usage map.
     */
    @Override
	protected JTable createTable()
    {
        mTable = new SponsorshipUsageMapTable();
        return mTable;
    }


    /**
     * Creates title label on the top left of the usage map.
     *
     * @return JLabel containing the sponsorship usage map bundle title.
     */
    @Override
	protected JLabel createTableTitleLabel()
    {
        return new JLabel(mBundle.getString("sponsorship.usagemap.title"));
    }


    /**
     * Adds pipeline data panels: a new view pipeline panel is created and
     * added to card layout. If connected, the pipeline model list panel is then
     * created and added to card layout. An empty panel is also added to card layout.
     */
    @Override
	protected void addPipelineDataPanels()
    {
        // These card names must match the ones passed to mCardlayout.show: "View Data Panel",
        // "Pipeline Data Panel" and "Empty Panel".
        mViewPipelineDataPanel = new ViewPipelineSponsorshipPanel();
        mPipelineCardPanel.add(mViewPipelineDataPanel,
                "View Data Panel");

        // The list card is added here only when connected at layout time. Otherwise
        // displayPipelinePanel adds it after a successful login.
        if (PricingCenter.getInstance().isSmaccConnected())
        {
            mPipelineDataListPanel = new PipelineSponsorshipModelListPanel();
            mPipelineCardPanel.add(mPipelineDataListPanel,
                    "Pipeline Data Panel");
        }

        mPipelineCardPanel.add(new JPanel(),
                "Empty Panel");
    }


    /**
     * Performs sponsorship model unassociation from the selected event.
     */
    @Override
	protected void performUnassociation()
    {
        SponsorshipUsageMap sponsorshipUsageMap = mTable.getSelectedSponsorshipUsageMap();

        // An empty model name means no model is assigned, so this does nothing for such a row.
        if (!"".equals(sponsorshipUsageMap.getSponsorshipModelName()))
        {
            sponsorshipUsageMap.setSponsorshipModelName("");
            mTable.updateDiscModel(mTable.getSelectedRow(),"");
            displayPipelinePanel();
        }
    }


    /**
     * Performs sponsorship model association to the selected event.
     *
     * @param modelCode The sponsorship model code.
     */
    @Override
	protected void performAssociation(String modelCode)
    {
        SponsorshipUsageMap discUsageMap = mTable.getSelectedSponsorshipUsageMap();

        // Association only fills an empty slot. A row already holding a model must be unassociated
        // first.
        if ("".equals(discUsageMap.getSponsorshipModelName()))
        {
            // The model name is set before displayPipelinePanel so the view card shows the new
            // model.
            discUsageMap.setSponsorshipModelName(modelCode);
            displayPipelinePanel();
            mTable.updateDiscModel(mTable.getSelectedRow(),
                    modelCode);
            // Marking the sponsorship dirty makes OK fire an event even if no text field changed.
            mSponsorship.setDirty(true);
        }
    }


    /**
     * Displays pipeline panel: first checks the connectivity to
     * the external sponsorship model storage. If connected, sponsorship model is
     * selected from the model list panel. If not connected, user can log into the
     * external model storage. If logged on, model list panel can be created
     * and added to card layout. The selected sponsorship model event usage map name
     * is passed to the view panel for viewing.
     */
    @Override
	protected void displayPipelinePanel()
    {
        SponsorshipUsageMap tableSponsorshipUsageMap = mTable.getSelectedSponsorshipUsageMap();

        if (!PricingCenter.getInstance().isSmaccEnabled())
        {
            PricingCenterUtils.showInformationDialog(getParentDialog(),
                    mBundle.getString("common.msg.pipeline.notconfigured"));
        }
        else if (!PricingCenter.getInstance().isSmaccConnected())
        {
            // If not connected to pipeline, ask user if wants to retry connecting.

            if (PricingCenterUtils.showOKCancelWarningDialog(getParentDialog(),
                    mBundle.getString("common.err.pipeline.notconnected")) == 0)
            {
                // If login fails, the displayed card is left unchanged.
                if (!canLogin())
                {
                    return;
                }

                // If connected, assign the help button to the newly opened dialog.
                if (PricingCenter.getInstance().isSmaccConnected())
                {
                    PricingCenter.getInstance()
                    .getSmaccContext()
                    .setSmaccHelpOwner(getParentDialog());
                }
            }

            // If connection was successful, pipeline panel must be created and added.
            if (PricingCenter.getInstance().isSmaccConnected())
            {
                // This runs only when there was no connection on entry, so a list panel is added
                // once per successful reconnect through this path.
                mPipelineDataListPanel = new PipelineSponsorshipModelListPanel();
                mPipelineCardPanel.add(mPipelineDataListPanel,
                        "Pipeline Data Panel");
            }
        }

        // A row with a model shows the view card. Otherwise the list card is shown if connected,
        // else the empty card.
        if (!"".equals(tableSponsorshipUsageMap.getSponsorshipModelName()))
        {
            // Send the name of the selected sponsorship model to view
            // sponsorship model panel.
            mViewPipelineDataPanel.setData(tableSponsorshipUsageMap.getSponsorshipModelName());
            mCardlayout.show(mPipelineCardPanel,
                    "View Data Panel");
        }
        else if (PricingCenter.getInstance().isSmaccConnected())
        {
            mCardlayout.show(mPipelineCardPanel,
                    "Pipeline Data Panel");
        }
        else
        {
            mCardlayout.show(mPipelineCardPanel,
                    "Empty Panel");

        }
    }


    /**
     * Adds a new row to the sponsorship usage map.
     */
    @Override
	protected void addRow()
    {
        mTable.addEvent();
    }


    /**
     * Deletes selected row from the sponsorship usage map.
     */
    @Override
	protected void deleteRow()
    {
        mTable.deleteEvent();
    }


    /**
     * Gets parent dialog: sponsorship dialog.
     *
     * @return PricingCenterDialog containing the sponsorship panel.
     */
	protected PricingCenterDialog getParentDialog()
    {
        // The dialog is looked up once and cached for later calls.
        if (mParentDlg == null)
        {
            mParentDlg = (SponsorshipDialog) DialogFactory
            .getDialog(PricingCenter
                    .getInstance()
                    .getApplicationFrame(),
                    SponsorshipDialog.class
                    .getName());
        }

        return mParentDlg;
    }


    /**
     * Determines if sponsorship name is valid: this cannot be empty.
     *
     * @return <code>true</code> if sponsorship name is not empty,
     *         <code>false</code> otherwise.
     */
    private boolean isValidName()
    {
        // Whitespace-only text counts as empty.
        if (mNameTextField.getText().trim().length() == 0)
        {
            return false;
        }

        return true;
    }


    /**
     * Determines if sponsorship has duplicates: event identified as a usage map
     * name cannot be used in more than one usage map.
     *
     * @return <code>true</code> if two usage map names identify the same event,
     *         <code>false</code> otherwise.
     */
    private boolean hasDuplicates()
    {
        String event = null;
        ArrayList eventList = new ArrayList();

        int usageMapCount = mSponsorship.getUsageMapCount();

        for (int i = 0; i < usageMapCount; i++)
        {
            // ArrayList.contains uses equals, so events A, B, A report a duplicate at the third
            // row. Two null events also match.
            event = mSponsorship.getUsageMap(i).getEventType();

            if (eventList.contains(event))
            {
                PricingCenterUtils.showErrorDialog(this,
                        mBundle.getString("discount.err.event.duplicate"));

                return true;

            }
            else
            {
                eventList.add(event);
            }

        }

        return false;
    }


    /**
     * Determines if each event is associated to a sponsorship model.
     *
     * @return <code>true</code> if each event found in usage map is associated to
     *         a sponsorship model, <code>false</code> otherwise.
     */
    private boolean areModelsAssociated()
    {
        int usageMapCount = mSponsorship.getUsageMapCount();

        for (int i = 0; i < usageMapCount; i++)
        {
            // A null model name passes this check, since "".equals(null) is false.
            if ("".equals(mSponsorship.getUsageMap(i).getSponsorshipModelName()))
            {
                return false;
            }
        }

        return true;
    }


    /**
     * Sets sponsorship name on text field.
     *
     * @param name The sponsorship name.
     */
    private void setSponsorshipName(String name)
    {
        mNameTextField.setText(name);
    }


    /**
     * Sets sponsorship description on text area.
     *
     * @param desc The sponsorship description.
     */
    private void setSponsorshipDescription(String desc)
    {
        mDescTextArea.setText(desc);
    }


    /**
     * Sets validity period start and end dates.
     *
     * @param sponsorship The sponsorship.
     */
    private void setValidityPeriod(Sponsorship sponsorship)
    {
        mPeriodPanel.setStartDate(sponsorship.getStartDate());
        mPeriodPanel.setEndDate(sponsorship.getEndDate());
    }

}
