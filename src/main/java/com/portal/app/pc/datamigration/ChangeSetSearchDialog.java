/*
 * Searches change sets by code pattern, name pattern and state, lists the matches in a table, and
 * hands the chosen one to the change set manager of the active document. The search button, or
 * Enter, runs search. It queries each wanted state in turn and fills two lists in step: the table
 * rows and mResults, which holds the ChangeSet objects in the same order. Picking a row enables
 * OK. OK or a double click passes that row's ChangeSet on and hides the dialog. setData calls
 * recycle, so each showing starts with match-all criteria and an empty table.
 */
package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.PricingObjectFilter;
import com.portal.pfc.ui.table.ListTableModel;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * @(#)ChangeSetSearchDialog.java
 *
 * Searches the change sets of every state by code, name and state, and
 * shows the one chosen in the change set manager.
 *
 * @release Pricing Center
 */
public class ChangeSetSearchDialog extends PricingCenterDialog
{

    // -----------------------------------------------------------------------
    // ATTRIBUTES
    // -----------------------------------------------------------------------

    /** The change set states, in the order they are offered and searched. */
    private static final String[] STATES =
        { "INPROGRESS", "READYTOEXPORT", "EXPORTED", "CLOSED" };

    /** Default resource bundle. */
    private ResourceBundle mBundle;

    /** Text field for the code pattern. */
    private JTextField mCode;
    /** Text field for the name pattern. */
    private JTextField mName;
    /** Combo box for the state; index 0 is any state. */
    private JComboBox mState;

    /** Table of the change sets found. */
    private JTable mResultTable;
    /** Rows of the result table: code, name, state, date created. */
    private ListTableModel mResultModel;
    /** The change sets found, one per table row. */
    private ArrayList mResults = new ArrayList();


    // -----------------------------------------------------------------------
    // CONSTRUCTORS
    // -----------------------------------------------------------------------

    /**
     * Creates the dialog.
     * @param aParent Parent frame.
     */
    public ChangeSetSearchDialog(JFrame aParent)
    {
        super(aParent);
        this.mBundle = PricingCenter.getInstance().getResourceBundle();
        // init needs mBundle for every label, so the bundle is fetched first. pack comes after
        // init so the dialog is sized to the components init adds.
        this.init();
        this.pack();
        return;
    }


    // -----------------------------------------------------------------------
    // PUBLIC METHODS
    // -----------------------------------------------------------------------

    /**
     * Resets the criteria to match every change set and clears the results.
     */
    public void recycle()
    {
        // A lone '*' matches any characters, so both fields start out matching every change set.
        this.mCode.setText("*");
        this.mName.setText("*");
        this.mState.setSelectedIndex(0);
        this.mResults.clear();
        // The table rows are emptied together with mResults so that row n keeps mapping to
        // mResults element n.
        this.mResultModel.setDataList(new ArrayList());
        // No row can be selected in an empty table, so OK stays off until a search finds something
        // and a row is picked.
        this.setOkButtonEnable(false);
        return;
    }

    /**
     * Starts a new search.
     * @param aData Not used.
     * @param aFlag Not used.
     */
    public void setData(Object aData, boolean aFlag)
    {
        this.recycle();
        return;
    }


    // -----------------------------------------------------------------------
    // PRIVATE METHODS
    // -----------------------------------------------------------------------

    /**
     * Sets up the initial controls.
     */
    private void init()
    {
        this.setTitle(this.mBundle.getString("changeset.search.title"));

        JPanel aCriteria = new JPanel(new GridBagLayout());
        GridBagConstraints aCons = new GridBagConstraints();
        aCons.anchor = GridBagConstraints.WEST;
        aCons.insets.top = 5;
        aCons.insets.left = 5;

        this.mCode = new JTextField(15);
        this.mName = new JTextField(25);
        this.mState = new JComboBox();
        // Index 0 is the any-state entry. Entries 1 to 4 follow STATES, so combo index i + 1
        // stands for STATES[i], and search relies on this.
        this.mState.addItem(this.mBundle.getString("changeset.search.anystate"));
        for (int i = 0; i < STATES.length; i++)
        {
            this.mState.addItem(DMUtils.getDisplayStringForState(STATES[i]));
        }

        aCons.gridx = 0;
        aCons.gridy = 0;
        aCriteria.add(new JLabel(this.mBundle.getString("changeset.search.code")), aCons);
        aCons.gridx = 1;
        aCriteria.add(this.mCode, aCons);
        aCons.gridx = 0;
        aCons.gridy = 1;
        aCriteria.add(new JLabel(this.mBundle.getString("changeset.search.name")), aCons);
        aCons.gridx = 1;
        // Only the name field stretches. The same constraints object is reused for every add, so
        // weightx and fill are put back below.
        aCons.weightx = 1.0;
        aCons.fill = GridBagConstraints.HORIZONTAL;
        aCriteria.add(this.mName, aCons);
        aCons.gridx = 0;
        aCons.gridy = 2;
        aCons.weightx = 0;
        aCons.fill = GridBagConstraints.NONE;
        aCriteria.add(new JLabel(this.mBundle.getString("changeset.search.state")), aCons);
        aCons.gridx = 1;
        aCriteria.add(this.mState, aCons);

        JButton aSearch = new JButton(this.mBundle.getString("common.button.search.name"));
        aSearch.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                search();
            }
        });
        aCons.gridx = 2;
        // The right inset is set only now, so it affects the search button in column 2 but not the
        // fields added before it.
        aCons.insets.right = 5;
        aCriteria.add(aSearch, aCons);
        // As the default button, it lets Enter in a text field start the search.
        this.getRootPane().setDefaultButton(aSearch);

        ArrayList aColumns = new ArrayList();
        aColumns.add(this.mBundle.getString("changeset.search.column.code"));
        aColumns.add(this.mBundle.getString("changeset.search.column.name"));
        aColumns.add(this.mBundle.getString("changeset.search.column.state"));
        aColumns.add(this.mBundle.getString("changeset.search.column.date"));
        this.mResultModel = new ListTableModel(new ArrayList(), aColumns);
        this.mResultTable = new JTable(this.mResultModel)
        {
            public boolean isCellEditable(int row, int column)
            {
                return false;
            }
        };
        // With single selection, getSelectedRow gives the one row that showSelected reads.
        this.mResultTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.mResultTable.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // OK follows the selection: on while a row is selected, off when none is.
                setOkButtonEnable(mResultTable.getSelectedRow() >= 0);
            }
        });
        // A double click shows the change set like the OK button.
        this.mResultTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                // The selection check keeps showSelected from calling mResults.get(-1) when the
                // double click selected no row.
                if (e.getClickCount() == 2 && mResultTable.getSelectedRow() >= 0)
                {
                    showSelected();
                }
            }
        });
        JScrollPane aScroller = new JScrollPane(this.mResultTable);
        aScroller.setPreferredSize(new Dimension(450, 200));

        JPanel aResults = new JPanel(new BorderLayout());
        aResults.add(new JLabel(this.mBundle.getString("changeset.search.results")), BorderLayout.NORTH);
        aResults.add(aScroller, BorderLayout.CENTER);

        JPanel aPanel = new JPanel(new BorderLayout(0, 10));
        aPanel.add(aCriteria, BorderLayout.NORTH);
        aPanel.add(aResults, BorderLayout.CENTER);
        this.setMainPanel(aPanel);

        this.setButtonText(OK_BUTTON, this.mBundle.getString("changeset.search.show"));
        this.setButtonListener(OK_BUTTON, new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showSelected();
            }
        });

        // recycle runs last because it uses the fields, the combo and the table model created
        // above.
        this.recycle();
        return;
    }

    /**
     * Lists the change sets of the chosen state, or of every state, whose
     * code and name match the patterns. A '*' matches any characters.
     */
    private void search()
    {
        // Surrounding blanks are trimmed, so " *" acts like "*".
        Pattern aCode = PricingObjectFilter.generatePattern(this.mCode.getText().trim());
        Pattern aName = PricingObjectFilter.generatePattern(this.mName.getText().trim());
        int aStateIndex = this.mState.getSelectedIndex();

        this.mResults.clear();
        ArrayList aRows = new ArrayList();
        for (int i = 0; i < STATES.length; i++)
        {
            // Index 0 queries all four states. For example, index 2 skips every i except 1, so
            // only READYTOEXPORT is fetched.
            if (aStateIndex != 0 && aStateIndex != i + 1)
            {
                continue;
            }
            // Each state is fetched separately, so the results come grouped by state in STATES
            // order.
            ArrayList aChangeSets = ChangeSetUtils.getChangeSetsForState(STATES[i]);
            for (int j = 0; j < aChangeSets.size(); j++)
            {
                ChangeSet aCS = (ChangeSet) aChangeSets.get(j);
                // Both patterns must match for a change set to be listed.
                if (matches(aCode, aCS.getCodeColumn()) && matches(aName, aCS.getNameColumn()))
                {
                    ArrayList aRow = new ArrayList();
                    aRow.add(aCS.getCodeColumn());
                    aRow.add(aCS.getNameColumn());
                    // The row columns are code, name, state display string and date created, in
                    // the order of the column names built in init.
                    aRow.add(DMUtils.getDisplayStringForState(aCS.getStateColumn()));
                    aRow.add(aCS.getDatecreatedColumn());
                    aRows.add(aRow);
                    // The change set is added in the same step as its row, keeping mResults
                    // index-aligned with the table.
                    this.mResults.add(aCS);
                }
            }
        }
        // The new rows replace the old ones, and OK is turned off until a row of the new list is
        // picked.
        this.mResultModel.setDataList(aRows);
        this.setOkButtonEnable(false);

        // An empty result still leaves the table cleared. The message only explains why nothing is
        // listed.
        if (aRows.isEmpty())
        {
            PricingCenterUtils.showInformationDialog(this,
                this.mBundle.getString("changeset.search.noresult"));
        }
        return;
    }

    /**
     * An empty column is matched as an empty string.
     */
    private static boolean matches(Pattern aPattern, String aValue)
    {
        // Matcher.matches needs the whole value to fit the pattern, not just a part of it. A null
        // column becomes "" because the matcher cannot take null.
        return aPattern.matcher(aValue == null ? "" : aValue).matches();
    }

    /**
     * Shows the selected change set in the change set manager and closes
     * the dialog.
     */
    private void showSelected()
    {
        // The view row index is used directly as the mResults index. This holds because the table
        // has no sorter, so rows keep the order search added them in.
        ChangeSet aCS = (ChangeSet) this.mResults.get(this.mResultTable.getSelectedRow());
        // The active document must show a ChangeSetManager, otherwise this cast throws
        // ClassCastException.
        ChangeSetManager aManager = (ChangeSetManager) PricingCenter.getInstance()
            .getActiveDocument().getDocumentComponent();
        aManager.setData(aCS);
        // The dialog is hidden, not disposed, so it can be shown again, and setData then resets it
        // through recycle.
        this.setVisible(false);
        return;
    }
}
