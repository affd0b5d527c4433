package com.portal.app.pc.preferences;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACProperties;
import com.portal.appcenter.ApplicationServices;
import com.portal.appcenter.PreferencesPage;
import com.portal.pfc.ui.IntegerTextField;
import com.portal.pfc.ui.PSectionHeader;
import com.solution42.intsmacc.db.SmaccDBConstants;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * GeneralPrefsPanel is a panel that displays and allows the user to
 * modify the pricing center general preferences.
 * It is displayed in the General page tab of PricingCenterPreferencesDialog on the
 * select action of the Options menu
 */

public class PricingCenterGeneralPrefsPanel extends JPanel implements PreferencesPage
{
    private ACProperties mPrefs;
    private ResourceBundle mBundle;

    //decimal precision preferences
    private IntegerTextField mDecPrecision;
    public static final String  DECIMAL_PRECISION = "com.portal.app.pc.decimal.precision";

    //tree tool-tips preference
    public static final String  TREE_TOOLTIPS = "com.portal.app.pc.tree.tooltips";
    private JCheckBox mTreeToolTips;

    //Get current directory for file operations preference
    public static final String  CURRENT_DIRECTORY = "com.portal.app.pc.current.directory";

    //Clear Old Resource from file when export to disk preference
    public static final String CLEAR_OLD_RESOURCES = "com.portal.app.pc.resources.clear";
    private JCheckBox mClearOldRes;

    //Default Currency
    public static final String DEF_CURRENCY = "com.portal.app.pc.default.currency";
    private IntegerTextField mDefaultCurrency;

    //SMACC Max Rows
    public static final String SMACC_MAX_ROWS = "com.portal.app.pc.smacc.max.rows";
    private IntegerTextField mMaxRows;

    //Data Migration Export Directory
    public static final String EXPORT_DIR = "com.portal.app.pc.datamigration.export.dir";
    private JTextField mExportDirPath;

    //Data Migration Import Directory
    public static final String IMPORT_DIR = "com.portal.app.pc.datamigration.import.dir";
    private JTextField mImportDirPath;

    //enable/disable state machine processing
    private JCheckBox mConfigureStateMachine;

    /**
     * Default Constructor.
     *
     */
    public PricingCenterGeneralPrefsPanel()
    {
        mPrefs = ApplicationServices.getServices( this ).getPreferences();
        mBundle = PricingCenter.getInstance().getResourceBundle();
        // init reads its labels from mBundle, so mBundle must be set before this call.
        init();
    }

    /**
     * Display the default preferences
     */
    public void displayDefaults()
    {
        //get decimal precision, default to 2
        String precision = mPrefs.getProperty(DECIMAL_PRECISION);
        if(precision != null)
        {
            mDecPrecision.setText(precision);
        }
        else
        {
            mDecPrecision.setText("2");
        }


        //get tool tips on/off, default to on
        String tooltips = mPrefs.getProperty(TREE_TOOLTIPS);
        if(tooltips != null)
        {
            // Boolean.valueOf gives true only for "true", ignoring case. Any other stored text
            // unticks the box.
            mTreeToolTips.setSelected(Boolean.valueOf(tooltips));
        }
        else
        {
            mTreeToolTips.setSelected(true);
        }

        //clear old resources from a file prior writing on the file.
        String clearRes = mPrefs.getProperty(CLEAR_OLD_RESOURCES);
        if(clearRes != null)
        {
            mClearOldRes.setSelected(Boolean.valueOf(clearRes));
        }
        else
        {
            mClearOldRes.setSelected(false);
        }

        //get default currency - require if the user wants to paste from a data source that doesn't
        //specify a currency
        String currency = mPrefs.getProperty(DEF_CURRENCY);
        if(currency != null)
        {
            mDefaultCurrency.setText(currency);
        }
        else
        {
            //default to USD
            Integer defaultCurrency = new Integer(840);
            mDefaultCurrency.setText(defaultCurrency.toString());
        }

        //get the max rows
        String maxRows = mPrefs.getProperty(SMACC_MAX_ROWS);
        if(maxRows != null)
        {
            mMaxRows.setText(maxRows);
        }
        else
        {
            //default max rows
            mMaxRows.setText(Integer.toString(SmaccDBConstants.MAX_ROW_FETCH_DEFAULT));
        }

        //data migration mode 2: export and import directories are shown
        if(PricingCenter.getInstance().getDataMigration() == 2)
        {
            // get the Export Directory path
            String exportDir = mPrefs.getProperty(EXPORT_DIR);
            if (exportDir != null)
            {
                mExportDirPath.setText(exportDir);
            }
            else
            {
                // Derived from the pricingcenter.home property. For example, "/opt/pc" gives
                // "/opt/pc/export".
                String homeDir = PricingCenter.getInstance().getApplicationServices().getProperties().getProperty("pricingcenter.home");
                String exportPath = homeDir + "/export";
                mExportDirPath.setText(exportPath);
            }
        }

        //data migration mode 1: only the import directory is shown
        if( (PricingCenter.getInstance().getDataMigration() == 2) || (PricingCenter.getInstance().getDataMigration() == 1) )
        {
            // get the Import Directory path
            String importDir = mPrefs.getProperty(IMPORT_DIR);
            if (importDir != null)
            {
                mImportDirPath.setText(importDir);
            }
            else
            {
                String homeDir = PricingCenter.getInstance().getApplicationServices().getProperties().getProperty("pricingcenter.home");
                String importPath = homeDir + "/import";
                mImportDirPath.setText(importPath);
            }
        }
    }

    /**
     * Stores the current values set in the General Panel on the dialog
     * to been written to the preferences properties file
     */
    public void storePrefs()
    {
        mPrefs.setProperty(DECIMAL_PRECISION, mDecPrecision.getText());
        mPrefs.setProperty(TREE_TOOLTIPS, Boolean.toString(mTreeToolTips.isSelected()));
        mPrefs.setProperty(CLEAR_OLD_RESOURCES, Boolean.toString(mClearOldRes.isSelected()));
        String maxRowsText = mMaxRows.getText();
        int parseInt;
        // An empty or unreadable field falls back to the default max rows.
        try
        {
            parseInt = Integer.parseInt(maxRowsText);
        }
        catch(NumberFormatException e)
        {
            parseInt = SmaccDBConstants.MAX_ROW_FETCH_DEFAULT;
            maxRowsText = Integer.toString(parseInt);
        }
        mPrefs.setProperty(SMACC_MAX_ROWS, maxRowsText);
        // The preference keeps the typed "0", so the field shows 0 again next time, while the live
        // fetch limit becomes Integer.MAX_VALUE. Negative values are passed on unchanged.
        if(parseInt == 0)//if 0 then set it to max integer value
        {
            SmaccDBConstants.setMaxRowFetch(Integer.MAX_VALUE);
        }
        else
        {
            // Updates the live fetch limit straight away, not only the stored preference.
            SmaccDBConstants.setMaxRowFetch(parseInt);
        }
        mPrefs.setProperty(DEF_CURRENCY, mDefaultCurrency.getText());

        if(PricingCenter.getInstance().getDataMigration() == 2)
        {
            String text = mExportDirPath.getText();
            File file = new File(text);
            if(!file.exists())
            {

                Object[] args = {file.toString()};
                // Returns null when the user declines or the directory can't be made, and that
                // null is what gets stored for EXPORT_DIR.
                text = createDirForImportExport(file, MessageFormat.format(mBundle.getString("exportpipeline.message.exists.importdirectory"), args), mBundle.getString("exportpipeline.error.createdirectory"));

            }

            String importText = mImportDirPath.getText();
            File importFile = new File(importText);
            if(!importFile.exists())
            {
                Object[] args = {importFile.toString()};
                importText = createDirForImportExport(importFile, MessageFormat.format(mBundle.getString("importpipeline.message.create.importdirectory"), args), mBundle.getString("importpipeline.error.createdirectory"));
            }

            // Each path is either the typed text of a directory that already existed, the created
            // path, or null.
            mPrefs.setProperty(EXPORT_DIR, text);
            mPrefs.setProperty(IMPORT_DIR, importText);
        }
        else if(PricingCenter.getInstance().getDataMigration() == 1)
        {
            // In mode 1 the user is never offered to create the directory. A missing directory is
            // warned about and stored as null.
            String text = mImportDirPath.getText();
            File file = new File(mImportDirPath.getText());
            if(!file.exists())
            {
               PricingCenterUtils.showWarningDialog(PricingCenter.getInstance().getApplicationFrame(), "The import directory does not exist.");
               text = null;
            }
            mPrefs.setProperty(IMPORT_DIR, text);
        }
    }

    /**
     * This method creates the directory for import and export operation depending upon DataMigration.
     * @param file The directory for which we are making sure that it exists.
     * @param confirmMessage The message which we confirm to the user.
     * @param errorMessage The message which displays "Error creating diretory".
     * @return The path of the created directory.
     */
    private String createDirForImportExport(File file, String confirmMessage, String errorMessage)
    {
        String text = null;
        // Any answer other than Yes leaves text null, so the caller stores null.
        if(PricingCenterUtils.showConfirmDialog(PricingCenter.getInstance().getApplicationFrame(), confirmMessage) == JOptionPane.YES_OPTION)
        {
            // mkdirs also creates missing parent directories. It returns false if the directory is
            // not created, including when another process creates it first.
            boolean success = file.mkdirs();
            if(!success)
            {
                // errorMessage is a MessageFormat pattern, with {0} replaced by the path.
                String message = MessageFormat.format(errorMessage, file.toString());
                PricingCenterUtils.showWarningDialog(PricingCenter.getInstance().getApplicationFrame(), message);
                return null;
            }
            else
            {
                text = file.toString();
            }

        }
        return text;
    }

    /*
       * Get the Help ID for this page
       *
       * @return The Help ID
    */
    public String getHelpID()
    {
        throw new UnsupportedOperationException("Method getHelpID() not yet implemented.");
    }

    @Override
    public boolean isValid()
    {
        // Always reports valid, so storePrefs receives whatever the fields hold.
        return true;
    }

    private void init()
    {
        setLayout( new BorderLayout());
        setBorder( BorderFactory.createEmptyBorder(5, 0, 0, 5 ));

        Insets insets1 = new Insets(10,10, 0, 10);

        // This one constraints object is reused for every cell. GridBagLayout copies it on each
        // add, so any field not reset below carries over from the previous component.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = insets1;

        setLayout( new GridBagLayout());

        //Panel Title
        JLabel label = new JLabel( mBundle.getString("prefs.settings.header"));

        PSectionHeader header = new PSectionHeader();
        header.setHeaderLabel( label );

        header.setLayout( new BorderLayout());
        header.add(label,  BorderLayout.WEST);

        // The header goes in row 1. Row 0 stays empty.
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(header, gbc);

        //Decimal  Precision Preference
        JLabel label1 = new JLabel( mBundle.getString("prefs.settings.decPrecision"));
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.gridy = 2;

        add(label1, gbc);

        mDecPrecision = new IntegerTextField(6);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;

        add(mDecPrecision, gbc);

        //Tree Tool-Tip Preference
        mTreeToolTips = new JCheckBox( mBundle.getString("prefs.settings.tooltip"));

        // gridx goes back to column 0 and the checkbox spans the rest of the row. fill stays NONE
        // from the field above.
        gbc.gridx = 0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.gridy = 3;

        add(mTreeToolTips, gbc);

        //Clear Old Resources Preference
        mClearOldRes = new JCheckBox( mBundle.getString("prefs.settings.clearOldRes"));

        // Only the row changes. The REMAINDER span and column 0 are inherited from the tooltip
        // checkbox.
        gbc.gridy = 4;
        add(mClearOldRes, gbc);

        //Default Currency Preference
        JLabel label2 = new JLabel( mBundle.getString("prefs.settings.defaultCurrency"));
        // gridx is still 0 from the checkbox, so only the span and weight need resetting.
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.gridy = 5;

        add(label2, gbc);

        mDefaultCurrency = new IntegerTextField();
        mDefaultCurrency.setColumns(6);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;

        add(mDefaultCurrency, gbc);

        //Max Rows Preference
        JLabel label3 = new JLabel( mBundle.getString("prefs.settings.maxRows"));
        gbc.gridx = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.gridy = 6;

        add(label3, gbc);

        mMaxRows = new IntegerTextField();
        mMaxRows.setColumns(6);
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;

        add(mMaxRows, gbc);

        //Export component.
        JLabel exportLabel = new JLabel( mBundle.getString("export.changeset.prefs"));
        gbc.gridx = 0;
        gbc.gridy = 7;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        add(exportLabel, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // Both directory fields are always created and added, and are hidden further down. This
        // keeps displayDefaults and storePrefs able to reference them in every mode.
        mExportDirPath = new JTextField(10);
        add(mExportDirPath, gbc);

        //Import Component.
        JLabel importLabel = new JLabel( mBundle.getString("import.changeset.prefs"));
        gbc.gridx = 0;
        gbc.gridy = 8;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        add(importLabel, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        mImportDirPath = new JTextField(10);
        add(mImportDirPath, gbc);

        //hide the directory fields not used by the data migration mode
        if((PricingCenter.getInstance().getDataMigration()==0))
        {
            importLabel.setVisible(false);
            mImportDirPath.setVisible(false);
            exportLabel.setVisible(false);
            mExportDirPath.setVisible(false);
        }
        else if(PricingCenter.getInstance().getDataMigration()==1)
        {
            exportLabel.setVisible(false);
            mExportDirPath.setVisible(false);
        }
        // The filler takes the spare vertical space because of its weighty, which keeps the rows
        // above pinned to the top. gridx is still 1 from the import field.
        JPanel filler = new JPanel();
        gbc.gridy = 9;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = 3;
        gbc.gridheight = 3;
        gbc.weightx = 1.0;
        gbc.weighty = 2.0;
        add(filler,gbc);
    }
}
