/*
 * Lets a user view, add, edit or delete the conditions attached to an alternate deal, where each
 * condition pairs a resource, a comparison operator and an amount. A caller first passes a
 * localized menu label to setButtonHandling, which picks edit mode or delete mode, then hands an
 * AlternateDealData to setData, which backs up duplicates of the conditions and loads the
 * originals into the table model. The three cell editors share their combo boxes and text field
 * with the dialog and write each edit straight into the AlternateDealCondition of the selected
 * row, raising the model's dirty flag. OK drops incomplete rows and stores the model's list back
 * into the deal data, while Cancel puts the backup duplicates back if anything changed. recycle
 * empties the backup and the model so the dialog can be reused.
 */
package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pcm.DefaultLog;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pricing.AlternateDealCondition;
import com.portal.pricing.AlternateDealData;
import com.portal.pricing.Constants;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Resource;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

/**
 * The UI class for the AlternateDealConditions.
 */

public class BestPricingResourceConditionsDialog extends PricingCenterDialog {

    /**
     * Shared by the resource column editor; loadResources fills its model and its popup is opened
     * from changeSelection.
     */
    private JComboBox mResourceBalanaceCombo = new javax.swing.JComboBox();
    /**
     * Shared by the operator column editor; its items are the localized operator labels set by
     * loadConditionalOperators.
     */
    private JComboBox mConditionalOperatorCombo = new javax.swing.JComboBox();
    /**
     * Shared by the value column editor; setupEditors resets it to the default amount before each
     * edit session.
     */
    private DecimalTextField mConditionaValueTextField = new DecimalTextField();
    private JLabel mAlternateDealLabel = null;

    /**
     * The table to display the resource conditions
     */
    private JTable mBestPricingResourceConditionsTable;

    /**
     * Model for the conditions table
     */
    private BestPricingConditionsTableModel mBestPricingConditionsTableModel;

    /**
     * Maps each localized operator label to the integer code stored in a condition; getOperatorBy
     * does the reverse lookup.
     */
    private HashMap mConditionalStrings;
    private AlternateDealData mAlternateDealData;
    /**
     * Holds duplicates of the conditions as they were when setData ran, so Cancel can undo edits
     * made in place on the originals.
     */
    private ArrayList mBackUpData = new ArrayList();
    private ResourceBundle mBundle;
    private JButton mDeleteButton;
    /**
     * The localized menu label last passed to setButtonHandling; setData reads it too, so
     * setButtonHandling must run first or setData throws a NullPointerException.
     */
    private String mCurrentOperation;

    private ConditionValueEditor mConditionValueEditor;
    private ConditionalOperatorComboCellEditor mConditionalOperatorComboCellEditor;
    private ResourceComboCellEditor mResourceComboCellEditor;

    /**
     * Column indices shared by the table, the model and the editors; NUM_COLS is checked against
     * the header list in the model constructor.
     */
    private static final int COL_RESOURCE_ID = 0;
    private static final int COL_CONDITIONAL_OPERATOR = 1;
    private static final int COL_CONDITIONAL_VALUE = 2;
    private static final int NUM_COLS = 3;

    /**
     * Creates the resource conditions dialog
     */
    public BestPricingResourceConditionsDialog(JDialog parent) {
        super(parent);
        mBundle = PricingCenter.getInstance().getResourceBundle();

        // The bundle has to be loaded before this call, because every label and column title built
        // here is read from it.
        initGUI();
    }


    /**
     * Clears the backup and the edits.
     */
    public void recycle() {
        // Needed between uses because setData appends to both the backup and the model instead of
        // replacing them; the model reset also clears the dirty flag.
        mBackUpData.clear(); // Clear our backup
        mBestPricingConditionsTableModel.resetTableModelData(); // Clear our edits
    }

    public void setButtonHandling(String oper) {
        // The operation is matched against localized menu labels, so a label matching neither
        // branch leaves selection mode, editability and editors unchanged.
        mCurrentOperation = oper;
        if (mCurrentOperation.equals(mBundle.getString("bestpricing.menuitem.newconditions")) || mCurrentOperation.equals(mBundle.getString("bestpricing.menuitem.editconditions"))) { // New and Edit
            mDeleteButton.setEnabled(false);
            mBestPricingResourceConditionsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            mBestPricingConditionsTableModel.setCellEditableStatus(true);
            setupEditors();
        } else if (mCurrentOperation.equals(mBundle.getString("bestpricing.menuitem.deleteconditions"))) { // Delete
            mBestPricingResourceConditionsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            mDeleteButton.setEnabled(true);
            mBestPricingConditionsTableModel.setCellEditableStatus(false);
        }
    }

    /**
     * Sets the data i.e. an AlternateDealData object.
     */

    public void setData(Object data, boolean isNodeEditable) {
        // Throws ClassCastException if the object is not an AlternateDealData.
        mAlternateDealData = (AlternateDealData)data;
        setDealName(mAlternateDealData.getCurrentAlternateDeal().getName());
        if (mAlternateDealData.getAlternateDealConditions().size() > 0) {
            // The backup holds duplicates while the model below gets the original objects, so
            // later edits change the deal's own conditions and only the backup keeps the old
            // values.
            takeABackup(mAlternateDealData.getAlternateDealConditions());
            mBestPricingConditionsTableModel.addAllRows(mAlternateDealData.getAlternateDealConditions());
        }
        if (mCurrentOperation.equals(mBundle.getString("bestpricing.menuitem.newconditions")) || mCurrentOperation.equals(mBundle.getString("bestpricing.menuitem.editconditions"))) { // New and Edit
            // In edit mode an empty row is always appended after any existing conditions, giving
            // the user a place to type a new one.
            mBestPricingConditionsTableModel.addEmptyRow(); // Provide one default row
            // Passing the row count, one past the last index, aims at the area just below the last
            // row so the new row scrolls into view.
            scrollToVisible(mBestPricingResourceConditionsTable, mBestPricingResourceConditionsTable.getRowCount(), COL_RESOURCE_ID);
        }// Delete does not apply here
    }
    /**
    *This functions sets the Alternate Deal name corresponding to the conditions
    */

    public void setDealName(String name) {
            mAlternateDealLabel.setText(name);
            // Rebuilds the label font in bold at the same family and size each time a name is set.
            Font f = new Font(mAlternateDealLabel.getFont().getFontName(),Font.BOLD,mAlternateDealLabel.getFont().getSize()) ;
            mAlternateDealLabel.setFont(f);
    }



    /**
     * Invoked upon the deletion of rows.
     */
    private void deleteSelectedRows() {
        // Confirm first
        int optionValue = PricingCenterUtils.showConfirmDialog(PricingCenter.getInstance().getApplicationFrame(),
                mBundle.getString("bestpricing.alternatedealcondition.delete.confirm"),
                mBundle.getString("bestpricing.action.delete.title"), JOptionPane.YES_NO_CANCEL_OPTION);

        // No, Cancel and closing the confirm dialog all leave the table as it is.
        if (optionValue != JOptionPane.YES_OPTION) {
            return;
        }

        int[] selectedRows = mBestPricingResourceConditionsTable.getSelectedRows();
        // Walks the selection from the highest index down, so removing a row never shifts the
        // indices still waiting to be removed.
        for (int i = selectedRows.length - 1; i >= 0 ; i--) {
            try {
                // A failure on one row is logged and the loop goes on with the remaining rows.
                if (selectedRows[i] >= 0) { // Sanity check
                    mBestPricingConditionsTableModel.removeRow(selectedRows[i]);
                }
            } catch (Exception ex) {
                PricingCenterUtils.logStackTrace(2, "Problem in deleting the conditions ...", ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * @return The JTable containing the resource, conditions and value
     */
    private JTable getBestPricingResourceConditionsTable() {

        // This subclass overrides changeSelection so keyboard navigation can grow the table and
        // open the combo editors without an extra click.
        mBestPricingResourceConditionsTable = new JTable() {
            // Only updated on key events, so a mouse click reuses whatever value the last key
            // event left here.
            private boolean isTabKey = false; // Tab
            private final KeyStroke tabKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
            private final KeyStroke wEnterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

            public void changeSelection(int row, int column, boolean toggle, boolean extend) {
                try {
                    // Reads the event being dispatched to tell keyboard moves from mouse clicks
                    // and programmatic calls.
                    AWTEvent event = EventQueue.getCurrentEvent();
                    if (event instanceof KeyEvent) {
                        KeyEvent keyEvent = (KeyEvent) event;
                        // Check the event source
                        if (keyEvent.getSource() != this) {
                            // Key events whose source is not the table, such as keys typed into an
                            // open editor, do not change the selection at all.
                            return;
                        }
                        // Check the key and see if we are going past the end of the table
                        // If so add a new row
                        isTabKey  = KeyStroke.getKeyStrokeForEvent(keyEvent).equals(tabKeyStroke);
                        // Enter key
                        boolean isEnterKey = KeyStroke.getKeyStrokeForEvent(keyEvent).equals(wEnterKeyStroke);
                        // JTable's Tab and Enter actions wrap from the last cell back to row 0,
                        // column 0, so that target means the user moved past the end; a new row is
                        // added only when every existing row already has a resource and operator.
                        // For example, with two complete rows a Tab from row 1's value cell wraps
                        // to (0,0), a row is added, the count becomes 3 and the selection is moved
                        // to row 2.
                        if (column == COL_RESOURCE_ID && row == 0 && (isTabKey || isEnterKey) && isValidTableData()) {
                            mBestPricingConditionsTableModel.addEmptyRow();
                            // Clearing first keeps the old selection from merging with the new row
                            // when the selection is changed below.
                            mBestPricingResourceConditionsTable.clearSelection();
                            int newRowIndex = mBestPricingConditionsTableModel.getRowCount();
                            scrollToVisible(mBestPricingResourceConditionsTable, newRowIndex, COL_RESOURCE_ID);
                            row = newRowIndex - 1;
                        }
                    }
                    // Every selection change, by key or mouse, starts editing at once, so the
                    // target cell's editor opens with no second action.
                    super.changeSelection(row, column, toggle, extend);
                    super.editCellAt(row, column); // Edit
                    // Once the combo editor is on screen its list is dropped open; for any move
                    // other than Tab, focus is passed on from the table as well.
                    if (column == COL_RESOURCE_ID && mResourceBalanaceCombo.isShowing()) {
                            mResourceBalanaceCombo.setPopupVisible(true);
                            if (!isTabKey) {
                                this.transferFocus();
                            }
                    } else if (column == COL_CONDITIONAL_OPERATOR && mConditionalOperatorCombo.isShowing()) {
                            mConditionalOperatorCombo.setPopupVisible(true);
                            if (!isTabKey) {
                                this.transferFocus();
                            }
                    }
                } catch (Exception ex) {
                    // Any failure during navigation is logged and swallowed so a key press cannot
                    // break the table.
                    PricingCenterUtils.logStackTrace(2, "Problem in changeSelection of BestPricingResourceConditionsTable ...", ex);
                    ex.printStackTrace();
                }
            }
        };

        // Initialize columns
        mBestPricingConditionsTableModel = new BestPricingConditionsTableModel(getColumnNames()) ;
        mBestPricingResourceConditionsTable.setModel(mBestPricingConditionsTableModel);
        mBestPricingResourceConditionsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mBestPricingResourceConditionsTable.setPreferredScrollableViewportSize(new Dimension(300, 60));
        mBestPricingResourceConditionsTable.getTableHeader().setReorderingAllowed(false);

        // Combo contents are loaded here, after the table exists but before the editors wrapping
        // these combos are made in initGUI.
        loadResources();
        loadConditionalOperators();
        return mBestPricingResourceConditionsTable;
    }

    private ArrayList getColumnNames() {
        ArrayList columnNames = new ArrayList();
        columnNames.add(mBundle.getString("bestpricing.resourceconditions.resource.column"));
        columnNames.add(mBundle.getString("bestpricing.resourceconditions.conditions.column"));
        columnNames.add(mBundle.getString("bestpricing.resourceconditions.value.column"));
        return columnNames;
    }

    /*
     * return the operator's string names
     */
    private String getOperatorBy(int operatorInt) {
        // Linear search over the six operator entries; returns null when the code is not in the
        // map, so the cell shows nothing.
        for (Iterator iter = mConditionalStrings.keySet().iterator(); iter.hasNext();) {
            String operatorStr = (String)iter.next();
            Integer obj = (Integer)mConditionalStrings.get(operatorStr);
            int operatorVal = obj.intValue();
            if (operatorVal == operatorInt) {
                    return operatorStr;
             }
        }
    return null;
    }

    private void initGUI() {
            // Order matters here: the deal name label and the table, with its model and combo
            // contents, are built before pack, and the editors are created last.
            setTitle(mBundle.getString("bestpricing.resourceconditionsdialog.title"));

            JPanel mainPanel = new JPanel(new BorderLayout());
                JPanel aldealPanel = new JPanel();
                        aldealPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                        aldealPanel.setLayout(new BorderLayout(10, 10));
                    aldealPanel.add(new JLabel(mBundle.getString("bestpricing.label.alternatedeal")), BorderLayout.WEST);
                    mAlternateDealLabel =  new JLabel();
                        aldealPanel.add(mAlternateDealLabel, BorderLayout.CENTER);
                        PricingCenterUtils.makeBackgroundLighter(aldealPanel);

                    PSectionHeader sh = new PSectionHeader();
                        sh.setLayout(new BorderLayout());
                        sh.add(new JLabel(mBundle.getString("bestpricing.label.conditions")), BorderLayout.WEST);
                        // Deleting works on the table selection; setButtonHandling enables this
                        // button only in delete mode.
                        mDeleteButton = new JButton(mBundle.getString("common.button.delete.name"));
                        mDeleteButton.addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                deleteSelectedRows();
                            }
                        });
                        sh.add(mDeleteButton, BorderLayout.EAST);

                    JScrollPane tablePanel = new JScrollPane();
                        // Creates the table and its model, so anything touching
                        // mBestPricingConditionsTableModel must run after this line.
                        tablePanel.getViewport().add(getBestPricingResourceConditionsTable());
                        tablePanel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                        tablePanel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
                        tablePanel.setPreferredSize(new Dimension(200, 150));
                    JPanel panel = new JPanel(new BorderLayout());
                        panel.add(sh, BorderLayout.NORTH);
                        panel.add(tablePanel, BorderLayout.CENTER);

                mainPanel.add(aldealPanel, BorderLayout.NORTH);
                mainPanel.add(panel, BorderLayout.CENTER);

            JPanel cp = new JPanel();
                cp.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                cp.setLayout(new BorderLayout());
                cp.add(mainPanel, BorderLayout.CENTER);
            getContentPane().add(cp);

        pack();

        // Wires OK and Cancel, then builds the cell editors once, so their item and focus
        // listeners are registered a single time.
        setupButtonListers();
        makeEditors();
    }

    /**
     * Validates the table data
     * Conditional value could be zero
     */
    private boolean isValidTableData() {
        // Every row needs a resource and an operator; the value column is not checked, and an
        // empty table counts as valid.
        int dataSize = mBestPricingConditionsTableModel.getRowCount();
        boolean validData = true;
        for (int i = 0; i < dataSize; i++) {
            Object value = mBestPricingConditionsTableModel.getValueAt( i, COL_RESOURCE_ID);
            Object operator = mBestPricingConditionsTableModel.getValueAt(i, COL_CONDITIONAL_OPERATOR);

            // A resource cell holds whatever getResourceById returns and an operator cell whatever
            // getOperatorBy returns, so a row with an unset or unknown code fails here.
            if (value == null || value.equals("") || operator == null || operator.equals("")) {
                validData = false;
                break;
            }
        }
        return validData;
    }

    /**
     * Loads the Conditional operators
     */
    private void loadConditionalOperators() {
            String defStr = "";
            String equalStr = mBundle.getString("bestpricing.alternatedealcondition.equal");
            String greaterStr = mBundle.getString("bestpricing.alternatedealcondition.greter_than");
            String greaterEquals = mBundle.getString("bestpricing.alternatedealcondition.greater_than_or_equal");
            String lowerStr = mBundle.getString("bestpricing.alternatedealcondition.less_than");
            String lowerEquals = mBundle.getString("bestpricing.alternatedealcondition.less_than_or_equal");
            String notEquals = mBundle.getString("bestpricing.alternatedealcondition.not_equal");

            // The blank first item lets the combo show no choice; it is left out of the map, and
            // the operator editor ignores empty selections.
            String [] items = {defStr, equalStr, greaterStr, greaterEquals, lowerStr, lowerEquals, notEquals};
            mConditionalStrings = new HashMap();
            // Codes by label: equal 0, not equal 1, less than 2, greater than 3, less than or
            // equal 4, greater than or equal 5.
            mConditionalStrings.put(items[1], new Integer(0));
            mConditionalStrings.put(items[2], new Integer(3));
            mConditionalStrings.put(items[3], new Integer(5));
            mConditionalStrings.put(items[4], new Integer(2));
            mConditionalStrings.put(items[5], new Integer(4));
            mConditionalStrings.put(items[6], new Integer(1));

            DefaultComboBoxModel comboModel = new DefaultComboBoxModel(items);
            mConditionalOperatorCombo.setModel(comboModel);
    }

    /**
     * Loads the resources into the resource combo
     */
    private void loadResources() {
        // Resources come from the active bucket; when it has none, the combo keeps whatever model
        // it had.
        ListBucket bucket = PricingCenter.getInstance().getActiveBucket();
        int resourceCount = bucket.getResourceCount();
        if (resourceCount > 0) {
            ArrayList complexResources = new ArrayList(resourceCount + 1);
            ArrayList atomicResourceList = new ArrayList();

            for (int i = 0; i < resourceCount; i++) {
                Resource resource = bucket.getResourceAt(i);
                // Ids of 10000 and above go into the first list; lower ids go into the second,
                // except the default currency, which is placed separately below.
                if (resource.getResource() >= 10000) {
                    complexResources.add(resource);
                } else {
                    if (resource.getResource() != PricingCenterUtils.getDefaultCurrency()) {
                        // Default currency does not need to be part of the list
                        atomicResourceList.add(resource);
                    }
                }
            }

            // Sort
            Collections.sort(complexResources);
            Collections.sort(atomicResourceList);

            // Final combo order: a blank entry, the default currency, the sorted ids of 10000 and
            // above, then the sorted lower ids.
            complexResources.add(0, "");
            Resource defaultCurrency = bucket.getResourceById(PricingCenterUtils.getDefaultCurrency());
            complexResources.add(1, defaultCurrency);
            complexResources.addAll(atomicResourceList);

            DefaultComboBoxModel comboModel = new DefaultComboBoxModel(complexResources.toArray());
            mResourceBalanaceCombo.setModel(comboModel);
        }
    }

    /**
     * Editors for all the columns
     */
    private void makeEditors() {
        // Each editor wraps the shared component and adds its listeners in the constructor, so
        // these must be built once; setupEditors installs them on the columns.
        mConditionValueEditor = new ConditionValueEditor(mConditionaValueTextField);
        mConditionalOperatorComboCellEditor = new ConditionalOperatorComboCellEditor(mConditionalOperatorCombo);
        mResourceComboCellEditor = new ResourceComboCellEditor(mResourceBalanaceCombo);
    }

    private void processOkAction() {
        // Nothing is written back unless an edit or delete has raised the dirty flag.
        if (mBestPricingConditionsTableModel.isDirty()) {
            // Commits any amount still being typed before rows are pruned and the list is handed
            // over.
            mConditionValueEditor.stopCellEditing();
            mBestPricingConditionsTableModel.removeEmptyRows();
            // Hands the deal data the model's own list, the same one the table kept, not a copy.
            mAlternateDealData.setAlternateDealConditions(mBestPricingConditionsTableModel.getAlternateDealConditions());
        }
        setVisible(false);
    }

    /**
     * Scrolls to make the cell at row, column visible. If it fails, for some reason it will not
     * do anything.
     */
    private void scrollToVisible(JTable table, int row, int column) {
        // Does nothing unless the table sits directly in a viewport, as initGUI places it.
        if (!(table.getParent() instanceof JViewport)) {
            return;
        }
        JViewport viewport = (JViewport)table.getParent();
        Rectangle rect = table.getCellRect(row, column, true);
        Point pt = viewport.getViewPosition();
        // getCellRect gives table coordinates; subtracting the view position turns them into the
        // viewport's own coordinates for scrollRectToVisible.
        rect.setLocation(rect.x-pt.x, rect.y-pt.y);
        viewport.scrollRectToVisible(rect);
    }

    /**
     * The listeners for the OK and Cancel button
     */
    private void setupButtonListers() {
        // Button 1 runs the OK handling above.
        setButtonListener(1, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                processOkAction();
            }
        });
        // Button 2 cancels: when the model is dirty the deal gets the backup list of duplicates in
        // place of its edited conditions.
        setButtonListener(2, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (mBestPricingConditionsTableModel.isDirty()) {
                    mAlternateDealData.setAlternateDealConditions(mBackUpData);
                }
                setVisible(false);
            }
        });
    }

    /**
     * Setup the cell editors
     */
    private void setupEditors() {
        TableColumnModel model = mBestPricingResourceConditionsTable.getColumnModel();
        // The operator and resource editors share the dialog's combos, so their contents are the
        // ones loaded when the table was built.
        model.getColumn(COL_RESOURCE_ID).setCellEditor(mResourceComboCellEditor);
        model.getColumn(COL_CONDITIONAL_OPERATOR).setCellEditor(mConditionalOperatorComboCellEditor);
        // Resets the shared value field so a new edit session does not start from a value left
        // over from the previous one.
        mConditionaValueTextField.setValue(Constants.BIG_DECIMAL_DEFAULT);
        model.getColumn(COL_CONDITIONAL_VALUE).setCellEditor(mConditionValueEditor);
    }

    /**
     * Make a backup of all the conditions
     */
    private void takeABackup(ArrayList conditions) {
        int count = conditions.size() ;
        for (int i = 0; i < count; i++) {
            AlternateDealCondition orgObj = (AlternateDealCondition)conditions.get(i);
            if (orgObj != null) {
                // Duplicates are stored so the in-place edits on the originals do not reach the
                // backup; null entries are skipped.
                mBackUpData.add(i, orgObj.duplicate());     // Make duplicates
            }
        }
    }

    /**
     * The cell editor for conditional value
     */
    private class ConditionValueEditor extends DefaultCellEditor implements TableCellEditor {
        /**
         * The same field the dialog holds, kept here for typed access to its decimal value.
         */
        DecimalTextField mDecimalTextField;

        public ConditionValueEditor(DecimalTextField decimalTextField) {
            super(decimalTextField);
            mDecimalTextField = decimalTextField;
            // Edit after a single click
            setClickCountToStart(0);
            mDecimalTextField.setHorizontalAlignment(JTextField.RIGHT);
            // Commits the edit when focus leaves the field, so an amount typed before clicking
            // elsewhere is not lost.
            mDecimalTextField.addFocusListener(new FocusAdapter() {
                public void focusLost(FocusEvent event) {
                    stopCellEditing();
                }
            });
        }

        /**
         * Check if the value is Editted
         */
        public boolean stopCellEditing() {
            // Works from the table selection, not the editing row, so it only writes when the
            // selected cell is a value cell.
            int row = mBestPricingResourceConditionsTable.getSelectedRow();
            int column = mBestPricingResourceConditionsTable.getSelectedColumn();
            // Empty text or text the field cannot parse leaves the condition's amount untouched.
            if ((row >= 0) && (column == COL_CONDITIONAL_VALUE) && mDecimalTextField.getText().length() > 0 && mDecimalTextField.getValue() != null) {
                AlternateDealCondition conditions = (AlternateDealCondition)mBestPricingConditionsTableModel.getAlternateDealConditions().get(row);
                BigDecimal oldValue = conditions.getAmount();
                // The amount is stored on the condition object before the comparison, whatever the
                // result.
                conditions.setAmount((BigDecimal)mDecimalTextField.getValue());
                // Compared as doubles, so changing 5 to 5.00 stores the new BigDecimal but leaves
                // the dirty flag as it was.
                if (!(oldValue.doubleValue() == ((BigDecimal)mDecimalTextField.getValue()).doubleValue())) {
                    mBestPricingConditionsTableModel.setDirty(true);
                }
            }
            return super.stopCellEditing();
        }

        /**
         * @see javax.swing.CellEditor#getCellEditorValue()
         */
        public Object getCellEditorValue() {
            // Falls back to the base editor's value when the field holds no usable decimal,
            // otherwise returns the parsed decimal.
            if (mDecimalTextField.getText().length() == 0 || mDecimalTextField.getValue() == null) {
                    return super.getCellEditorValue();
            }
            return mDecimalTextField.getValue();
        }
    }

    /**
     * The cell editor for conditional operator
     */
    private class ConditionalOperatorComboCellEditor extends DefaultCellEditor {
        public ConditionalOperatorComboCellEditor(JComboBox comboBox) {
            super(comboBox);
            // Points the editor at the passed combo, the shared operator combo.
            editorComponent = comboBox;
            // Edit after a single click
            setClickCountToStart(0);
            comboBox.addItemListener(new ItemListener() {
                /**
                 * Set the operator value in the AlternateDealCondition object
                 */
                public void itemStateChanged(ItemEvent event) {
                    // Fires on every selection change of the shared combo, including ones made by
                    // code, so the checks below guard which changes are applied.
                    JComboBox combo = (JComboBox)event.getSource();
                    if (event.getStateChange() == ItemEvent.SELECTED) {
                        Object selectedItem = combo.getSelectedItem();
                        // The blank first item is ignored, so choosing it leaves the stored
                        // operator as it was.
                        if (selectedItem instanceof String && ((String)selectedItem).length() > 0) {
                            int selectedRow = mBestPricingResourceConditionsTable.getSelectedRow();
                            int selectedColumn = mBestPricingResourceConditionsTable.getSelectedColumn();
                            // The change is applied only while an operator cell is selected, to
                            // that row's condition.
                            if (selectedRow >= 0  && (selectedColumn == COL_CONDITIONAL_OPERATOR)) {
                                AlternateDealCondition condition = (AlternateDealCondition)mBestPricingConditionsTableModel.getAlternateDealConditions().get(selectedRow);
                                // Stores the integer code mapped to the chosen label.
                                condition.setOperator((Integer)mConditionalStrings.get(selectedItem));
                                mBestPricingConditionsTableModel.setDirty(true);
                            }
                        }
                    }
                }
            });
        }
    }

    private class ResourceComboCellEditor extends DefaultCellEditor {
        public ResourceComboCellEditor(JComboBox comboBox) {
            super(comboBox);
            editorComponent = comboBox;
            // Edit after a single click
            setClickCountToStart(0);
            comboBox.addItemListener(new ItemListener() {
                /**
                 * Set the resource id in the AlternateDealCondition object
                 */
                public void itemStateChanged(ItemEvent event) {
                    // Same pattern as the operator editor: react only to a new selection made
                    // while a resource cell is selected.
                    JComboBox combo = (JComboBox)event.getSource();
                    if (event.getStateChange() == ItemEvent.SELECTED) {
                        Object selectedItem = combo.getSelectedItem();
                        // The blank first entry is a String, not a Resource, so selecting it
                        // changes nothing.
                        if (selectedItem instanceof Resource) {
                            int selectedRow = mBestPricingResourceConditionsTable.getSelectedRow();
                            int selectedColumn = mBestPricingResourceConditionsTable.getSelectedColumn();
                            if (selectedRow >= 0  && (selectedColumn == COL_RESOURCE_ID)) {
                                AlternateDealCondition condition = (AlternateDealCondition)mBestPricingConditionsTableModel.getAlternateDealConditions().get(selectedRow);
                                // Stores the numeric resource id, which getValueAt later turns
                                // back into a Resource through the active bucket.
                                condition.setResourceId(((Resource)selectedItem).getResource());
                                mBestPricingConditionsTableModel.setDirty(true);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Table model backed by the list of AlternateDealCondition objects
     */
    private class BestPricingConditionsTableModel extends ListTableModel {
        /**
         * Condition objects kept in step with the base model's rows, one per row at the same
         * index; cell values are read from here.
         */
        private ArrayList mAllRowsData = new ArrayList();
        /**
         * Raised by edits, deletes and editor commits; OK and Cancel use it to decide whether to
         * touch the deal data.
         */
        private boolean mIsDirty = false;
        private boolean mIsCellEditable = false;

        private static final long serialVersionUID = 1L;

        /**
         * Creates new table model to implement the <code>TableModel</code> interface
         * to provide a tabular collection of data.
         *
         * @param columnNames the titles of each working column
         */
        public BestPricingConditionsTableModel(ArrayList columnNames) {
            // Starts with no data; only the column titles are given.
            super(null, columnNames);
            if (columnNames.size() != NUM_COLS) {
                // A mismatch is only logged; the model is still built.
                if (DefaultLog.doLog(2)) DefaultLog.log(this, 2, "BestPricingResourceConditionsTable: Inconsistent header column size.");
            }
        }

        /**
         * Adds all the rows in the alternate deal
         * @param data AlternateDealCondition list
         */
        public void addAllRows(ArrayList data) {
            // Each condition is added as itself to the backing list and as a converted row to the
            // base model, in one batch.
            int size = data.size();
            ArrayList outData = new ArrayList();
            getDefaultRow();
            // Add them directly without fear.
            for (int i = 0; i < size; i++) {
                AlternateDealCondition conditions = (AlternateDealCondition)data.get(i);
                outData.add(convertToListData(conditions));
                mAllRowsData.add(conditions);
            }
            super.addRowBatch(outData);
        }

        /**
         * add an empty row.
         */
        public void addEmptyRow() {
            // A new AlternateDealCondition with its own default fields becomes the blank row's
            // backing object.
            getDefaultRow();
            AlternateDealCondition conditions = new AlternateDealCondition();
            ArrayList outData = convertToListData(conditions);
            mAllRowsData.add(conditions);
            super.addRow(outData);
        }

        /**
         * @return AlternateDealCondition list
         */
        public ArrayList getAlternateDealConditions() {
            // Returns the live backing list, so changes to its elements or to the list itself show
            // in the table.
            return mAllRowsData;
        }

        /**
         * @param row the row whose value is to be queried
         * @param column the column whose value is to be queried
         * @return The value Object at the specified cell
         *
         * @see AbstractTableModel#getValueAt(int, int)
         */
        public Object getValueAt(int row, int column) {
            // Rows covered by the backing list are computed from the condition each time, so edits
            // made on the objects show without updating the base model; other rows fall back to
            // the base model.
            if (row < mAllRowsData.size()) {
                AlternateDealCondition conditions = (AlternateDealCondition)mAllRowsData.get(row);

                if (column == COL_RESOURCE_ID) {
                    return PricingCenter.getInstance().getActiveBucket().getResourceById(conditions.getResourceId());
                } else if (column == COL_CONDITIONAL_OPERATOR) {
                    return getOperatorBy(conditions.getOperator());
                } else if (column == COL_CONDITIONAL_VALUE) {
                    return conditions.getAmount();
                }
            }
            return super.getValueAt(row, column);
        }

        /**
         * @param row the row whose value is to be queried
         * @param column the column whose value is to be queried
         * @return <code>true</code> if the cell is editable,
         *          otherwise <code>false</code>
         *
         */
        public boolean isCellEditable(int row, int column) {
            // One flag for every cell, set by setButtonHandling: editable in new or edit mode,
            // read-only in delete mode.
            return mIsCellEditable;
        }

        /**
         * @return <code>true</code> if the table has been editted,
         *          otherwise <code>false</code>
         *
         */
        public boolean isDirty() {
            return mIsDirty;
        }

        /**
         * Removes the rows lacking a resource or an operator
         */
        public void removeEmptyRows() {
            // Runs backward so removals don't shift indices yet to be checked; unlike removeRow it
            // leaves the dirty flag alone.
            for (int i = mAllRowsData.size() - 1; i >= 0; i--) {
                if (isEmptyRow(i)) {
                    super.removeRow(i);
                    mAllRowsData.remove(i);
                }
            }
        }

        /**
         * Removes the entry from the data containers
         * @see ListTableModel#removeRow(int)
         */
        public void removeRow(int rowIndex) {
            // Removes from both containers at the same index to keep them in step, and marks the
            // model dirty.
            super.removeRow(rowIndex);
            mAllRowsData.remove(rowIndex);
            mIsDirty = true;
        }

        /**
         * Reset the table Model
         */
        public void resetTableModelData() {
            // Clears both containers and the dirty flag, as recycle needs before reuse.
            super.removeAllRows();
            mAllRowsData.clear();
            setDirty(false);
        }

        /**
         * @param editableStatus Set the cell-editable status
         */
        public void setCellEditableStatus(boolean editableStatus) {
            mIsCellEditable = editableStatus;
        }

        /**
         * Set the dirty flag
         * @param dirty Set to true, if the cell is editted
         */
        public void setDirty(boolean dirty) {
            mIsDirty = dirty;
        }

        /**
         * @param value The newly editted cell value
         * @param row Row
         * @param column Column
         *
         * @see AbstractTableModel#setValueAt(Object , int , int )
         */
        public void setValueAt(Object value, int row, int column) {
            // Null values and cells outside the backing rows or the three columns are ignored;
            // condition objects are updated by the editors, not here.
            if (value == null || column < 0 || column > COL_CONDITIONAL_VALUE || row < 0 || row >= mAllRowsData.size()) {
                return;
            }
            super.setValueAt(value, row, column);
        }

        /*
         * Convert the internal representation to a ListTableModel representation
         */
        private ArrayList convertToListData(AlternateDealCondition inData) {
            // Row cells in column order: the resource looked up by id, the operator label, then
            // the amount.
            ArrayList outData = new ArrayList();
            outData.add(PricingCenter.getInstance().getActiveBucket().getResourceById(inData.getResourceId()));
            outData.add(getOperatorBy(inData.getOperator()));
            outData.add(inData.getAmount());

            return outData;
        }

        /*
         * Returns a default row.
         */
        private ArrayList getDefaultRow() {
            ArrayList temp = new ArrayList(NUM_COLS);
            for (int i = 0; i < NUM_COLS; i++) {
                temp.add("");
            }
            return temp;
        }

        /*
         * Checks if the given row is empty
         */
        private boolean isEmptyRow(int row) {
            // A row counts as empty when its resource or operator cell is null or an empty string;
            // the amount is not considered.
            if (getValueAt(row, COL_RESOURCE_ID) == null || getValueAt(row, COL_RESOURCE_ID).equals("") ||
                getValueAt(row, COL_CONDITIONAL_OPERATOR) == null || getValueAt(row, COL_CONDITIONAL_OPERATOR).equals("")) {
                return true;
            } else {
                return false;
            }
        }
    }
}
