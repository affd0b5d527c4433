/*
 * Shows, for the plan named in a DiscountExclusionDialog, a left table of discounts that can still
 * be prohibited and a right table of discounts already prohibited, and edits the map of Dependency
 * objects that records those prohibitions. setData finds the plan, collects the discount names of
 * the deals on its services into mDealDiscounts, and fills both tables from PricingCenter's
 * discount set and the given map. Add moves rows from left to right and creates Dependency
 * entries, Remove deletes a row and its entry, and Mark as Delete toggles a flag on a Dependency.
 * Each table row is a three-element list: a wild-card marker string, the Discount or Dependency,
 * and the discount's permitted value. setExclusionDialog must be called before setData or any
 * action, because all of them read the plan name from that dialog; recycle empties the panel so it
 * can be reused.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.SearchDialog;
import com.portal.pfc.ui.PDropDown;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pfc.ui.table.SortTableController;
import com.portal.pricing.Deal;
import com.portal.pricing.DealDiscount;
import com.portal.pricing.Dependency;
import com.portal.pricing.Discount;
import com.portal.pricing.Plan;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Panel listing the discounts available to a plan and the discounts
 * prohibited for it.
 * 
 * Prohibited discounts are kept as Dependency objects keyed by
 * plan name + discount name.
 */
public class DiscountDependenciesPanel extends JPanel
{
    // GUI references
    private ResourceBundle              mBundle;
    /**
     * Left table; each row is [marker, Discount, permitted value] for a discount that is not yet
     * prohibited for the plan.
     */
    private PFCTable                    mAvailableTable;
    /**
     * Right table; each row is [empty string, Dependency, permitted value], one row per
     * prohibition of the current plan.
     */
    private PFCTable                    mProhibitedTable;
    private JButton                     mAddBtn;
    /**
     * Remove is a drop-down that offers both removal and the Mark as Delete toggle; its preferred
     * size also sets the Add button's size.
     */
    private PDropDown                   mRemoveBtn;
    private JMenuItem                   mMarkMenuItem;
    private JLabel                      mVariblePlanName;
    private JLabel                      mVariblePlanNameRightSide;
    private JPanel                      mAvailableDescr;
    private JMenuItem                   mprohibitedDescr;
    private JMenuItem                   mAvailableMenuItemDescr;
    private JLabel                      availableHeaderLabel;
    private JLabel                      prohibitHeaderLabel;
    /**
     * Names of the discounts that belong to the deals on the current plan's services, rebuilt by
     * getDealDiscountNames. setDataForAllowedTable and the renderer read it to mark and grey out
     * these rows. It may hold duplicates.
     */
    private ArrayList                   mDealDiscounts;
    /**
     * Marker put in column 0 of an available row whose discount is a deal discount; Add skips such
     * rows and the renderer draws them with the prohibited icon.
     */
    private static final String         WILD_CARD          = "*";
    /**
     * Column 0 of both tables holds the marker; it is 1 pixel wide on the left and collapsed to
     * zero on the right.
     */
    private static final int            WILD_CARD_POSITION = 0;
    private CommonTableModel            availableTableModel;
    private CommonTableModel            prohibitedTableModel;
    private CommonTableRenderer         avaialableTableRenderer;
    private CommonTableRenderer         prohibitedTableRenderer;
    private JLabel                      prohibitedDescription;
    private JLabel                      availableLabelDescr;
    /**
     * Prohibitions for the plan, keyed by dependent name followed by dependee name; for example,
     * plan "Gold" and discount "Promo" give the key "GoldPromo". setData stores the caller's map
     * itself, so Add and Remove change that map. It is null after recycle until setData or the
     * first Add supplies one.
     */
    private HashMap                     mPlanDiscountDependency;
    /**
     * Both constants are column 1: that slot holds a Discount in available rows and a Dependency
     * in prohibited rows, and createAndAddDependency swaps one for the other when a row moves.
     */
    private static final int            DISCOUNT_OBJECT    = 1;
    private static final int            DEPENDENCY_OBJECT  = 1;
    /**
     * Source of the plan name that every lookup and every new Dependency uses; it is set by
     * setExclusionDialog and used without null checks.
     */
    private DiscountExclusionDialog     discountExclusionDialog;
    private ImageIcon                   disallowedIcon;
    private ImageIcon                   markedAsDeleteIcon;
    private ImageIcon                   discountIcon;

    /**
     * CommonTable for storing and reusing table model
     */
    class CommonTableModel extends ListTableModel
    {
        /**
         * Three columns: the marker, the discount or dependency, and the permitted value.
         */
        static final int COLUMN_COUNT = 3;

        public CommonTableModel()
        {
            super();
        }

        public CommonTableModel(ArrayList data)
        {
            super(data);
        }

        public void setData(ArrayList data)
        {
            setDataList(data);
        }

        public int getColumnCount()
        {
            return COLUMN_COUNT;
        }

        /**
         * Column 0 gets an empty title because it carries only the wild-card marker.
         */
        public String getColumnName(int column)
        {
            switch (column) {
                case 1:
                    return mBundle.getString("common.label.column.name");
                case 2:
                    return mBundle.getString("common.label.column.service");
                default:
                    return "";
            }
        }

        /**
         * The index is a data row, not a view row; callers convert it through
         * SortTableController.getDataRow first.
         */
        public ArrayList getRowObject(int selectedRow)
        {
            return (ArrayList) getDataAt(selectedRow);
        }

        /**
         * Removes from the last index back to the first, so each removal leaves the lower indices
         * unchanged. The array must be in ascending order; for example, [2, 5] removes row 5 and
         * then row 2. One change event is fired at the end.
         */
        public void removeRows(int[] rows)
        {
            for (int i = rows.length -1; i>-1; i--){
                this.dataList.remove(rows[i]);
            }
            
            fireTableDataChanged();
        }
        
        /**
         * Reports column 1 as Dependency and every other column as String, in both tables.
         */
        public Class getColumnClass(int columnIndex){
            if (columnIndex == DEPENDENCY_OBJECT){
                return Dependency.class;
            }
                return String.class;
            }
    }

    /**
     * All components are built here; setExclusionDialog must still be called before any data is
     * loaded.
     */
    public DiscountDependenciesPanel()
    {
        init();
    }

    /**
     * Method to recycle the Panel
     * 
     */
    
    
    public void recycle()
    {
        // Returns the panel to its empty state: controls disabled, labels cleared, both tables
        // emptied with their sorters informed so the views match, and the map reference dropped
        // rather than cleared, which leaves a map handed to setData as it was.
        mAddBtn.setEnabled(false);
        mRemoveBtn.setEnabled(false);
        mprohibitedDescr.setEnabled(false);
        mAvailableMenuItemDescr.setEnabled(false);

        mVariblePlanName.setText("");
        mVariblePlanNameRightSide.setText("");
        prohibitedDescription.setText("");
        availableTableModel.removeAllRows();
        PricingCenterUtils.informSorterOfModelChange(mAvailableTable);
        prohibitedTableModel.removeAllRows();
        PricingCenterUtils.informSorterOfModelChange(mProhibitedTable);
        mPlanDiscountDependency = null;
        prohibitedDescription.setText("");
        availableLabelDescr.setText("");
        availableLabelDescr.setIcon(null);
    }

    /**
     * Runs once the panel has a native peer and preferred sizes are known, so the Add button can
     * copy the size of the Remove drop-down.
     */
    public void addNotify()
    {
        super.addNotify();
        setAddButtonSize();
    }

    /**
     * Order matters: the bundle is loaded first because the images and components read their
     * labels and icon paths from it.
     */
    private void init()
    {
        mBundle = PricingCenter.getInstance().getResourceBundle();
        initImages();
        createSplitPane();
    }

    private void initImages()
    {
        disallowedIcon = new ImageIcon(com.portal.pfc.ui.PFCImage.getImage(
                getClass(), mBundle.getString("discount.prohibited.icon")));
        markedAsDeleteIcon = new ImageIcon(
                com.portal.pfc.ui.PFCImage.getImage(getClass(), mBundle
                        .getString("pricingcenter.markdiscount.icon")));
        discountIcon = new ImageIcon(com.portal.pfc.ui.PFCImage.getImage(
                getClass(), mBundle.getString("pricingcenter.discount.icon")));
    }

    /**
     * Builds the split pane. The left side holds a description panel, a section header with an
     * Actions drop-down, and the available table. On the right, column 0 holds the Add and Remove
     * buttons and column 1 holds the legend, a header and the prohibited table.
     * createAvailableDescription runs before ProhibitedLegend is built because the legend copies
     * mVariblePlanName's font. createAvailableTable runs before createProhibitedTable because the
     * latter touches mAvailableTable's header.
     */
    private void createSplitPane()
    {
        setLayout(new GridBagLayout());

        // The Actions drop-downs are built first because the section headers further down hold
        // them.
        JPopupMenu menu = createAvailableMenu();
        PDropDown availableDropDown = new PDropDown(mBundle
                .getString("common.label.actions"), menu);

        JPopupMenu prohibitedMenu = createprohibitedMenu();
        PDropDown prohibitedDropDown = new PDropDown(mBundle
                .getString("common.label.actions"), prohibitedMenu);

        JPanel availablePanel = new JPanel();
        availablePanel.setLayout(new GridBagLayout());

        JPanel prohibitedPanel = new JPanel();
        prohibitedPanel.setLayout(new GridBagLayout());

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new GridBagLayout());

        mAddBtn = createAddBtn();

        JSplitPane splitPane = new JSplitPane();
        // Extra space after a resize is shared equally between the two sides.
        splitPane.setResizeWeight(.5);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = 10;
        gbc.insets.left = 10;
        gbc.insets.bottom = 10;
        gbc.insets.right = 10;
        add(splitPane, gbc);

        splitPane.add(availablePanel, JSplitPane.LEFT);
        splitPane.add(prohibitedPanel, JSplitPane.RIGHT);

        mAvailableDescr = new JPanel();
        mAvailableDescr.setLayout(new GridBagLayout());
        com.portal.app.pc.utils.PricingCenterUtils
                .makeBackgroundLighter(mAvailableDescr);

        // Create the description panel at the top.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = 0;
        gbc.insets.left = 0;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;

        availablePanel.add(mAvailableDescr, gbc);
        createAvailableDescription();

        // Create the header panel.
        PSectionHeader availableHeader = new PSectionHeader();
        availableHeader.setLayout(new BorderLayout());
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = 0;
        gbc.insets.left = 0;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;

        availablePanel.add(availableHeader, gbc);

        availableHeaderLabel = new JLabel(mBundle
                .getString("depend.prereq.tableheader.avail.Discounts"));
        availableHeader.add(availableHeaderLabel, BorderLayout.WEST);
        availableHeader.setHeaderLabel(availableHeaderLabel);
        availableHeader.add(availableDropDown, BorderLayout.EAST);

        // create table for the left side.
        createAvailableTable();

        JScrollPane availableScroll = new JScrollPane(mAvailableTable);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = 0;
        gbc.insets.left = 0;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;

        availablePanel.add(availableScroll, gbc);

        // Add button panel on left
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        // A gridheight of 0 is GridBagConstraints.REMAINDER, so the button column spans every row
        // of the prohibited side: legend, header and table.
        gbc.gridheight = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets.top = 0;
        gbc.insets.left = 0;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;

        prohibitedPanel.add(buttonPanel, gbc);

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets.top = 5;
        gbc.insets.left = 10;
        gbc.insets.bottom = 5;
        gbc.insets.right = 10;

        buttonPanel.add(mAddBtn, gbc);

        mRemoveBtn = createRemoveBtn();

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.insets.top = 5;
        gbc.insets.left = 10;
        gbc.insets.bottom = 0;
        gbc.insets.right = 10;

        buttonPanel.add(mRemoveBtn, gbc);

        ProhibitedLegend prohibitedLegend = new ProhibitedLegend();

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = 0;
        gbc.insets.left = 0;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;

        prohibitedPanel.add(prohibitedLegend, gbc);

        // Prohibited part
        PSectionHeader prohibitedHeader = new PSectionHeader();
        prohibitedHeader.setLayout(new BorderLayout());

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = 0;
        gbc.insets.left = 0;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;

        prohibitedPanel.add(prohibitedHeader, gbc);

        prohibitHeaderLabel = new JLabel(mBundle
                .getString("discount.prohibited.label"));
        prohibitedHeader.add(prohibitHeaderLabel, BorderLayout.WEST);
        prohibitedHeader.setHeaderLabel(prohibitHeaderLabel);
        prohibitedHeader.add(prohibitedDropDown, BorderLayout.EAST);

        // create table for the right side.
        createProhibitedTable();

        JScrollPane prohibitedScroll = new JScrollPane(mProhibitedTable);

        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = 0;
        gbc.insets.left = 0;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;

        prohibitedPanel.add(prohibitedScroll, gbc);

        // Initial divider position in pixels; later size changes are split by the resize weight
        // set above.
        splitPane.setDividerLocation(350);
    }

    /**
     * Fills the top of the left side with a message label and a bold plan-name label; both stay
     * empty until ChangeUI fills them.
     */
    private void createAvailableDescription()
    {
        GridBagConstraints gbc = new GridBagConstraints();

        // Create the available planName Description
        availableLabelDescr = new JLabel("");

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = 10;
        gbc.insets.left = 8;
        gbc.insets.bottom = 0;
        gbc.insets.right = 0;

        mAvailableDescr.add(availableLabelDescr, gbc);

        // The plan-name label is created only if it is absent, so a second call reuses the
        // existing one.
        if (null == mVariblePlanName) {
            mVariblePlanName = new JLabel();
        Font font = mVariblePlanName.getFont();
            if (null != font)
                mVariblePlanName.setFont(font.deriveFont(Font.BOLD));
        }

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = 0;
        gbc.insets.left = 8;
        gbc.insets.bottom = 5;
        gbc.insets.right = 0;

        mAvailableDescr.add(mVariblePlanName, gbc);
    }

    /**
     * Actions menu for the right table with a single Details item, disabled until a prohibited row
     * is selected.
     */
    private JPopupMenu createprohibitedMenu()
    {
        JPopupMenu menu = new JPopupMenu(mBundle
                .getString("common.label.actions"));

        // Create description menu item
        mprohibitedDescr = new JMenuItem(mBundle
                .getString("discount.details"));
        mprohibitedDescr.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                // The prohibited table allows only single selection, so this is the one selected
                // row.
                int selectedRow = mProhibitedTable.getSelectedRow();
                if (selectedRow < 0) return;

                // Table sorting might have moved the row, so map it to the data row
                int selectedDataRow = ((SortTableController) mProhibitedTable
                        .getModel()).getDataRow(selectedRow);
                // The Dependency holds only the discount name, so the Discount is found by
                // matching the dependee name in the map from getDiscounts. A name missing from
                // PricingCenter gives null, and displayDiscountDialog then returns without opening
                // a dialog.
                Dependency dependencyRow = (Dependency) prohibitedTableModel
                        .getRowObject(selectedDataRow).get(DEPENDENCY_OBJECT);

                HashMap discountMap = getDiscounts();

                // look up this discount from PricingCenter and show it
                // read-only.
                if (dependencyRow != null) {
                    displayDiscountDialog((Discount) discountMap
                            .get(dependencyRow.getDependeeName()));
                }
            }
        });
        mprohibitedDescr.setEnabled(false);
        menu.add(mprohibitedDescr);
        return menu;
    }

    /**
     * Opens the shared DiscountDialog from DialogFactory in read-only mode for the given discount;
     * a null discount returns before any dialog is fetched.
     */
    private void displayDiscountDialog(Discount discount)
    {

        // set the cursor to wait cursor
        com.portal.app.pc.utils.PricingCenterUtils.setWaitCursor();

        if (discount == null) return;

        DiscountDialog discountDialog = (DiscountDialog) com.portal.app.pc.utils.DialogFactory
                .getDialog(
                        com.portal.app.pc.PricingCenter.getInstance()
                                .getApplicationFrame(),
                        DiscountDialog.class.getName(),
                        com.portal.app.pc.tree.DiscountPropertyChangeListener
                                .getInstance());

        discountDialog.setReadOnlyData(discount);
        discountDialog.setVisible(true);

        // reset the cursor
        com.portal.app.pc.utils.PricingCenterUtils.setNormalCursor();

    }

    /**
     * Actions menu for the left table: Search narrows the list through showSearchDialog, and
     * Details shows the selected discount read-only.
     */
    private JPopupMenu createAvailableMenu()
    {
        JPopupMenu menu = new JPopupMenu(mBundle
                .getString("common.label.actions"));

        // Create search menu item
        JMenuItem item = new JMenuItem(mBundle
                .getString("common.label.search"));
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                showSearchDialog();
            }
        });
        menu.add(item);
        menu.addSeparator();

        mAvailableMenuItemDescr = new JMenuItem(mBundle
                .getString("discount.details"));
        mAvailableMenuItemDescr.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                // Details uses the first selected row even when several rows are selected.
                int selectedRow = mAvailableTable.getSelectedRow();
                if (selectedRow < 0) return;

                // Table sorting might have moved the row, so map it to the data row
                int selectedDataRow = ((SortTableController) mAvailableTable
                        .getModel()).getDataRow(selectedRow);
                Discount disCount = (Discount) availableTableModel
                        .getRowObject(selectedDataRow).get(DISCOUNT_OBJECT);

                // show this discount read-only.
                displayDiscountDialog(disCount);

            }
        });
        mAvailableMenuItemDescr.setEnabled(false);
        menu.add(mAvailableMenuItemDescr);
        return menu;
    }

    /**
     * Add moves every selected available row that is not a deal discount to the prohibited table,
     * creating its Dependency, and then removes the moved rows from the available model.
     */
    private JButton createAddBtn()
    {
        JButton btn = new JButton(mBundle
                .getString("common.button.add.name"));
        btn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                int selectedRow[] = mAvailableTable.getSelectedRows();
                if (selectedRow == null || selectedRow.length < 0) return;
                // If the dialog's plan name matches no plan in PricingCenter, an error is shown
                // and nothing moves.
                if (!isValidPlan(discountExclusionDialog.getPlanName())) return;

                ArrayList transferData = null;
                int rows[] = selectedRow;
                int nofRows = rows.length;
                
                // Data-row indices of the rows actually moved, kept as strings and parsed back
                // below.
                ArrayList rowsToDelete = new ArrayList(nofRows);
                
                // selected rows
                for (int i = 0; i < nofRows; i++) {
                    // Table sorting might have moved the position, so get the data row
                    int selectedDataRow = ((SortTableController) mAvailableTable
                            .getModel()).getDataRow(rows[i]);
                    

                    // Rows whose column 0 reads the wild card are deal discounts and stay in
                    // place. The moved list is the same object: createAndAddDependency replaces
                    // its Discount with a Dependency before the list is added to the right model.
                    if (!mAvailableTable.getValueAt(rows[i],WILD_CARD_POSITION).equals(WILD_CARD)){ 
                    rowsToDelete.add(String.valueOf(selectedDataRow)); 
                    transferData = availableTableModel
                            .getRowObject(selectedDataRow);                    
                    prohibitedTableModel
                            .addRow(createAndAddDependency(transferData));
                }}
                
                int rowsToRemove[] = new int[rowsToDelete.size()]; 
                for (int i =0; i < rowsToDelete.size() ; i++ ) {
                    rowsToRemove[i] = Integer.parseInt( rowsToDelete.get(i).toString());
                }
                // Sorting is required because removeRows walks backwards; for example, selections
                // that map to data rows 5 and 2 become [2, 5], so row 5 goes first and row 2 keeps
                // its index.
                Arrays.sort(rowsToRemove);
                
                availableTableModel.removeRows(rowsToRemove);

                // informing of the model change.
                PricingCenterUtils
                        .informSorterOfModelChange(mAvailableTable);
                PricingCenterUtils
                        .informSorterOfModelChange(mProhibitedTable);
            }
        });
        btn.setEnabled(false);
        return btn;
    }

    /**
     * Add the dependencies into the Dependencies HashMap
     * 
     * @param transferData
     *            table row holding the discount
     * @return the same row holding the new dependency
     */
    private ArrayList createAndAddDependency(ArrayList transferData)
    {
        // Creates the map on the first Add after recycle, or after setData was given null.
        if (mPlanDiscountDependency == null) {
            mPlanDiscountDependency = new HashMap();
        }

        // dependencies are keyed by planName + dependee name
        Discount discount = (Discount) transferData.get(DISCOUNT_OBJECT);

        // create dependency by appending : dependent and dependee name
        Dependency dependency = createDependency(discount);
        // The key is built with the same concatenation as in removeDependancy, isMutuallyExclusive
        // and setDataForProhibitedTable, so all four find the same entry; adding the same discount
        // twice replaces the entry.
        mPlanDiscountDependency.put(dependency.getDependentName()
                + dependency.getDependeeName(), dependency);
        // Column 1 of the row now holds the Dependency, which is what the prohibited table's
        // renderer and menu actions expect.
        transferData.set(DISCOUNT_OBJECT, dependency);

        return transferData;
    }

    /**
     * Method to create Dependency from discount
     * 
     * @param discount
     * @return
     */
    private Dependency createDependency(Discount discount)
    {
        // Records the plan as the dependent and the discount as the dependee, both by name, with
        // the fixed type strings "/plan" and "/discount".
        Dependency dependency = new Dependency();
        // dependent is the plan
        dependency.setDependentName(discountExclusionDialog.getPlanName());
        dependency.setDependentType("/plan");

        // dependee
        dependency.setDependeeName(discount.getName());
        dependency.setDependeeType("/discount");

        // other info
        dependency.setType(2);

        return dependency;

    }

    /**
     * remove the dependancy from the map
     * 
     * @param transferData
     */
    private void removeDependancy(ArrayList transferData)
    {
        // Reads the Dependency in column 1 and removes its key; nothing happens when no map is
        // held.
        if (mPlanDiscountDependency != null) {
            Dependency dependency = (Dependency) transferData
                    .get(DEPENDENCY_OBJECT);
            mPlanDiscountDependency.remove(dependency.getDependentName()
                    + dependency.getDependeeName());
        }
    }

    /**
     * Builds the Remove drop-down with two items: one deletes the selected prohibited row and its
     * map entry, and the other toggles the Dependency's deleted flag without removing anything.
     * The drop-down starts disabled and is enabled by the prohibited table's selection listener.
     */
    private PDropDown createRemoveBtn()
    {
        String label = mBundle.getString("common.button.remove.name");
        JPopupMenu menu = new JPopupMenu(label);

        // Remove selected item
        JMenuItem item = new JMenuItem(mBundle
                .getString("depend.remove.selected"));
        menu.add(item);
        item.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {

                // Acts on the single selected row and checks the plan name before changing
                // anything.
                int selectedRow = mProhibitedTable.getSelectedRow();
                if (selectedRow < 0) return;
                if (!isValidPlan(discountExclusionDialog.getPlanName()))
                    return;

                int selectedDataRow = ((SortTableController) mProhibitedTable
                        .getModel()).getDataRow(selectedRow);
                // The row is fetched before removeRow so its Dependency can still be read for the
                // map removal. The discount does not go back to the available table here; it
                // reappears only when the left table is rebuilt, because isMutuallyExclusive no
                // longer finds it.
                ArrayList transferData = prohibitedTableModel
                        .getRowObject(selectedDataRow);

                // remove the rows
                prohibitedTableModel.removeRow(selectedDataRow);

                // remove the Dependency from the HashMap
                removeDependancy(transferData);

                // informing of the model change.
                PricingCenterUtils
                        .informSorterOfModelChange(mAvailableTable);
                PricingCenterUtils
                        .informSorterOfModelChange(mProhibitedTable);
            }
        });

        // Mark As Deleted menu item
        mMarkMenuItem = new JMenuItem(mBundle
                .getString("snaptree.markAsDelete.name"));
        menu.add(mMarkMenuItem);
        mMarkMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int selectedRow = mProhibitedTable.getSelectedRow();
                if (selectedRow < 0) return;

                Dependency dependencyRow;

                // Unlike removal, no plan check is made here.
                int selectedDataRow = ((SortTableController) mProhibitedTable
                        .getModel()).getDataRow(selectedRow);
                dependencyRow = (Dependency) prohibitedTableModel
                        .getRowObject(selectedDataRow)
                        .get(DEPENDENCY_OBJECT);
                // The flag toggles, so a second Mark as Delete restores the row. The flag lives on
                // the Dependency object held in the map, and the repaint makes the renderer swap
                // the icon.
                dependencyRow.setDeleted(!dependencyRow.isDeleted());
                mProhibitedTable.repaint();
            }
        });
        PDropDown dropDown = new PDropDown(label, menu);
        dropDown.setEnabled(false);
        return dropDown;
    }

    /**
     * Builds the left table over a CommonTableModel, sorted through the table's
     * SortTableController with PricingCenter's comparer for Discount cells. Column reordering is
     * off because the renderer, the wild-card check and the row layout all rely on fixed column
     * indices.
     */
    private void createAvailableTable()
    {
        // PFC Tables dont have row headers - this is a little hack
        availableTableModel = new CommonTableModel();
        mAvailableTable = new PFCTable(availableTableModel);
        mAvailableTable.getTableHeader().setReorderingAllowed(false);
        ((SortTableController) mAvailableTable.getModel()).setCompare(
                Discount.class, PricingCenter.getInstance().getPriceCompare());

        // set table properties
        mAvailableTable.setPreferredScrollableViewportSize(new Dimension(100,
                60));
        mAvailableTable.setShowVerticalLines(false);
        ListSelectionModel selTableModel = mAvailableTable
                .getSelectionModel();

        // keep the first column narrow.
        mAvailableTable.getColumnModel().getColumn(WILD_CARD_POSITION)
                .setMaxWidth(1);

        // One renderer serves all three columns; it chooses what to draw by the type of the cell
        // value, not by the column.
        avaialableTableRenderer = new CommonTableRenderer();
        mAvailableTable.getColumnModel().getColumn(WILD_CARD_POSITION)
                .setCellRenderer(avaialableTableRenderer);

        mAvailableTable.getColumnModel().getColumn(DISCOUNT_OBJECT)
                .setCellRenderer(avaialableTableRenderer);
        mAvailableTable.getColumnModel().getColumn(2).setCellRenderer(
                avaialableTableRenderer);

        // register listener on left table
        selTableModel.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                int selectedRow = mAvailableTable.getSelectedRow();
                if (selectedRow < 0)
                    return;

                // The cast holds because setDataForAllowedTable always puts a String in column 0.
                String starflag = (String) mAvailableTable.getValueAt(
                        selectedRow, WILD_CARD_POSITION);
                // Enable the add button only for rows not marked with the wild card.
                mAddBtn.setEnabled(selectedRow >= 0);
                // The enabled state left after this line depends only on the marker of the first
                // selected row; with several rows selected, the Add action still checks each row
                // and skips the marked ones.
                mAddBtn.setEnabled(starflag.equals(""));
                mAvailableMenuItemDescr.setEnabled(selectedRow >= 0);
            }
        });
    }

    /**
     * Builds the right table with single selection, sorting by PricingCenter's comparer for
     * Dependency cells, and column 0 collapsed to zero width because the marker there is always
     * empty.
     */
    private void createProhibitedTable()
    {
        // PFC Tables dont have row headers - this is a little hack
        prohibitedTableModel = new CommonTableModel();

        mProhibitedTable = new PFCTable(prohibitedTableModel);
        mProhibitedTable.getTableHeader().setReorderingAllowed(false);
        mAvailableTable.getTableHeader().setReorderingAllowed(false);
        ((SortTableController) mProhibitedTable.getModel()).setCompare(
                Dependency.class, PricingCenter.getInstance()
                        .getPriceCompare());

        // set table properties
        mProhibitedTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        mProhibitedTable.setPreferredScrollableViewportSize(new Dimension(100,
                60));
        mProhibitedTable.setShowVerticalLines(false);

        // hide the first column.
        mProhibitedTable.getColumnModel().getColumn(WILD_CARD_POSITION)
                .setMaxWidth(0);
        mProhibitedTable.getColumnModel().getColumn(WILD_CARD_POSITION)
                .setMinWidth(0);
        mProhibitedTable.getColumnModel().getColumn(WILD_CARD_POSITION)
                .setPreferredWidth(0);
        // Column 0 keeps the table's default renderer; columns 1 and 2 use a separate instance of
        // the shared renderer.
        prohibitedTableRenderer = new CommonTableRenderer();
        mProhibitedTable.getColumnModel().getColumn(DISCOUNT_OBJECT)
                .setCellRenderer(prohibitedTableRenderer);
        mProhibitedTable.getColumnModel().getColumn(2).setCellRenderer(
                prohibitedTableRenderer);

        // register listener and change the state of components
        // depending on selected rows if there is a selection on
        // prohibited item table.
        ListSelectionModel selTableModel = mProhibitedTable
                .getSelectionModel();
        selTableModel.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Returns early when the selection becomes empty, so the controls keep their state
                // until recycle disables them.
                int selectedRow = mProhibitedTable.getSelectedRow();
                if (selectedRow < 0)
                    return;

                // component buttons
                mRemoveBtn.setEnabled(selectedRow >= 0);
                mprohibitedDescr.setEnabled(selectedRow >= 0);
            }
        });
    }

    private void setAddButtonSize()
    {
        // Both dimensions come from the drop-down, so the two stacked buttons have the same size.
        int width = mRemoveBtn.getPreferredSize().width;
        int height = mRemoveBtn.getPreferredSize().height;
        mAddBtn.setPreferredSize(new Dimension(width, height));
    }

    /**
     * Opens the shared SearchDialog for discounts and, when it returns a result set, rebuilds the
     * available table from those discounts only. The cast requires the panel's window ancestor to
     * be a Dialog.
     */
    private void showSearchDialog()
    {
        if (!isValidPlan(discountExclusionDialog.getPlanName()))
            return;

        SearchDialog searchDialog = (SearchDialog) DialogFactory.getDialog(
                (Dialog) SwingUtilities.getWindowAncestor(this),
                SearchDialog.class.getName(), null);

        searchDialog.setName(mBundle.getString("dealdiscount.discount.name"));
        searchDialog.setSearchTipsLabel(mBundle
                .getString("discount.search.tips.label"));
        searchDialog.setSearchTipsText(mBundle
                .getString("discount.search.tips.text"));
        searchDialog.setButtonText(32, mBundle
                .getString("common.button.search.name"));
        searchDialog.setButtonText(2, mBundle
                .getString("common.button.close.name"));
        searchDialog.setData(new Discount(), true, null);
        searchDialog.setVisible(true);

        Set set = searchDialog.getResultSet();
        // A null result set leaves the table unchanged.
        if (set != null) {
            ArrayList searchList = new ArrayList(set.size());
            searchList.addAll(set);
            setDataForAllowedTableFromSearch(searchList);
        }
    }

    /**
     * Refreshes mDealDiscounts from the current plan, then builds dealDiscountsData, the distinct
     * deal discount names that also occur in the search results; for example, deal names [A, B, A]
     * with results named B and C give [B]. The available table is then filled from the search
     * results, with prohibited discounts dropped and deal discounts marked from mDealDiscounts.
     */
    private void setDataForAllowedTableFromSearch(ArrayList searchList) {
        ArrayList discountData = null;
        
        ArrayList dealDiscountsData = new ArrayList();
        
        // The plan set is cast to HashSet, so PricingCenter must return that type here, as in
        // setData and isValidPlan.
        Iterator _itr = ((HashSet) PricingCenter.getInstance()
                .getPlanSet()).iterator();
        
        while (_itr.hasNext()) {
            Plan plan = (Plan) _itr.next();
            if ((plan.getName()).equals(discountExclusionDialog
                    .getPlanName())) { 
                discountData = getDealDiscountNames(plan);
                break;
            }
        }
    
        // If no plan matches, discountData stays null, and a count of zero skips the matching
        // loops.
        int dealCount = 0; 
        if (discountData != null) {
            dealCount = discountData.size();
        }
        int searchListCount = searchList.size();
            
        for (int j = 0 ; j < dealCount ; j++) {
            for (int i = 0; i < searchListCount; i++) { 
            // check whether there is match of deal discount in the search and
            // add it to the dealDiscountsData
            String discountName = (String) discountData.get(j);
                if (discountName.equals(((Discount) searchList.get(i))
                        .getName())
                        && (!dealDiscountsData.contains(discountName))) {
                dealDiscountsData.add(discountName);
            }
            }
            
        }
    

        setDataForAllowedTable(dealDiscountsData, searchList);
    }

    /**
     * Maps each deal in PricingCenter by name; with duplicate names, the deal met later in
     * iteration wins.
     */
    private HashMap getDeals()
    {
        HashSet set = (HashSet) PricingCenter.getInstance().getDealSet();
        HashMap dealMap = new HashMap();
        if (set.size() > 0) {
            Deal deal = null;
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                deal = (Deal) iterator.next();
                dealMap.put(deal.getName(), deal);
            }
        }
        return dealMap;
    }

    /**
     * Replaces mDealDiscounts with a new list of the discount names from every deal referenced by
     * the plan's services, and returns that same list. Services whose deal name is not in
     * PricingCenter are skipped, and a discount shared by two deals appears twice.
     */
    private ArrayList getDealDiscountNames(Plan plan) {
        HashMap map = getDeals();
        mDealDiscounts = new ArrayList();

        int i, cnt;
        Deal deal = null;
        DealDiscount dealPrice = null;

        cnt = plan.getServicesCount();
        for (i = 0; i < cnt; ++i) {
            deal = (Deal)map.get(plan.getServiceAt(i).getDealName());
            if (deal == null) continue;
            if (deal.getDealDiscountCount() > 0) {
                int discountCount = deal.getDealDiscountCount();
                for (int j = 0; j < discountCount; ++j) {
                    dealPrice = deal.getDealDiscount(j);
                    mDealDiscounts.add(dealPrice.getDiscountName());
                }
            }
        }

        return mDealDiscounts;
        
    }

    /**
     * Entry point when a plan is shown. It stores the caller's map, finds the plan named in the
     * exclusion dialog, fills the left table with all PricingCenter discounts not prohibited for
     * that plan, appends the map's entries to the right table, and shows the description text when
     * there is something to describe.
     */
    public void setData(HashMap planDiscountDependency)
    {
        mPlanDiscountDependency = planDiscountDependency;

        // if there is DealDiscounts display this to the available table.
        Iterator _itr = ((HashSet) PricingCenter.getInstance()
                .getPlanSet()).iterator();
        Plan plan = null;
        while (_itr.hasNext()) {
            plan = (Plan) _itr.next();
            if ((plan.getName()).equals(discountExclusionDialog
                    .getPlanName())) break;
            // Reset on each miss, so plan ends up null when no name matches.
            plan = null;
        }

        // When no plan matches, the left table and mDealDiscounts keep their earlier contents.
        if (plan != null) {
            setDataForAllowedTable(getDealDiscountNames(plan), null);
        }
        
      // Appends to the right model without clearing it; recycle is what empties it.
      setDataForProhibitedTable(planDiscountDependency);
      

      
        // this for the description display on top of the table
        if (((mDealDiscounts != null) && (mDealDiscounts.size() > 0))
                || (planDiscountDependency != null && planDiscountDependency
                        .size() > 0)) {
            ChangeUI(discountExclusionDialog.getPlanName());
        }
    }

    /**
     * Fills the prohibited table with the dependencies of the current plan.
     * 
     * @param planDiscountDependency
     */
    private void setDataForProhibitedTable(HashMap planDiscountDependency)
    {
        // Nothing is added when no map is given.
        if (planDiscountDependency == null) return;

        Discount discount = null;
        Dependency dependency = null;
        String planName = discountExclusionDialog.getPlanName();
        ArrayList prohibitedData;
        String strdependencyKey;
        HashSet discounts = (HashSet) PricingCenter.getInstance()
                .getDiscountSet();
        if (discounts.size() > 0) {
            Iterator iterator = discounts.iterator();
            while (iterator.hasNext()) {
                discount = (Discount) iterator.next();
                strdependencyKey = discount.getName();
                // Rows are built by walking every known discount and probing the map, so a
                // dependency whose discount is not in PricingCenter's discount set gets no row,
                // and row order follows the set's iteration.
                dependency = (Dependency) planDiscountDependency
                        .get(planName + strdependencyKey);
                if (dependency != null) {
                    // create a table row
                    prohibitedData = new ArrayList();
                    // Column 0 is empty for prohibited rows because that column is collapsed on
                    // this table.
                    prohibitedData.add("");
                    prohibitedData.add(dependency);
                    prohibitedData.add(discount.getPermitted());
                    // add to the prohibited table as a row
                    prohibitedTableModel.addRow(prohibitedData);
                }
            }
        }
    }

    /**
     * Name-to-Discount lookup over PricingCenter's discount set, rebuilt on every call; the
     * prohibited Details action uses it.
     */
    private HashMap getDiscounts()
    {
        HashSet set = (HashSet) PricingCenter.getInstance()
                .getDiscountSet();
        HashMap deaDealMap = new HashMap();
        if (set.size() > 0) {
            Discount deaDeal = null;
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                deaDeal = (Discount) iterator.next();
                deaDealMap.put(deaDeal.getName(), deaDeal);
            }
        }
        return deaDealMap;
    }

    /**
     * Changes the description above the table.
     */
    private void ChangeUI(String plan)
    {
        // add text to the rightside description panel
        prohibitedDescription.setText(mBundle
                .getString("discount.plan.prohibit.message"));
        // Both sides get their message and the plan name in bold; the left message also gets the
        // prohibited icon, the same one that marks deal discounts in the table.
        availableLabelDescr.setText(mBundle
                .getString("discount.plan.available.message"));
        mVariblePlanName.setText(plan);
        mVariblePlanNameRightSide.setText(plan);
        availableLabelDescr.setIcon(disallowedIcon);

    }

    private boolean isMutuallyExclusive(Discount discount)
    {

        // Returns true when the map holds a Dependency for the current plan and this discount
        // under the plan-name-plus-discount-name key, and false when no map is held.
        if (mPlanDiscountDependency == null) return false;

        // look for discount name in dependencies
        HashMap map = mPlanDiscountDependency;
        String strKey = null;        
        Dependency dependency;
        String discountName = discount.getName();
        // key is planName + discount name
        strKey = discountExclusionDialog.getPlanName() + discountName;
        dependency = (Dependency) map.get(strKey);
        if (dependency != null) {
                    return true;
                }
              return false;
            }

    private void setDataForAllowedTable(ArrayList dealDiscountsData,
            ArrayList availableDiscounts)
    {
        // Builds the left table's rows from the given discounts, or from all PricingCenter
        // discounts when null is given, and replaces the model's data in one step.
        ArrayList tableRow = null;
        ArrayList tableRows = new ArrayList();
        ArrayList discounts = new ArrayList();

        Discount discount = null;
        if (availableDiscounts == null) {
                discounts.addAll(PricingCenter.getInstance()
                        .getDiscountSet());
        } else {
            discounts = availableDiscounts;
        }

        int nofDiscountList = discounts.size();
        Object discountObj= null;

            for (int i = 0; i < nofDiscountList; i++) {

                discount = (Discount) discounts.get(i);

                // discounts already prohibited for this plan are not listed
                if (isMutuallyExclusive(discount))
                    continue;

                // deal discounts are not available for the dependency,
                // so they get the wild card mark
                tableRow = new ArrayList(3);
                // A deal discount keeps its row but gets the wild-card marker, which disables Add
                // for it and greys its name in the renderer.
                if ((mDealDiscounts != null) && (mDealDiscounts.contains(discount.getName()))) {
                    discountObj = WILD_CARD;

                } else {
                    discountObj = "";
                }
                tableRow.add(discountObj);
        tableRow.add(discount);
        tableRow.add(discount.getPermitted()); 
        discountObj = null;
        
        tableRows.add(tableRow);
        
    }
            availableTableModel.setData(tableRows);
    }

    public HashMap getPlanDiscountDependency()
    {
        // Returns the live map, not a copy; it is null after recycle until setData or an Add
        // supplies one.
        return this.mPlanDiscountDependency;
    }

    /**
     * @param planName
     *            : plan for which the dependency is added
     * @return true if the plan exists in PricingCenter
     */
    public boolean isValidPlan(String planName)
    {

        // match planName from PricingCenter.
        Plan plan = null;
        // Linear search of PricingCenter's plans by exact name. On a miss it shows an error dialog
        // and moves focus to the plan field of the exclusion dialog before returning false, so
        // every call can have visible effects.
        Iterator _itr = ((HashSet) PricingCenter.getInstance()
                .getPlanSet()).iterator();
        while (_itr.hasNext()) {
            plan = (Plan) _itr.next();
            if ((plan.getName()).equals(planName))
                return true;
        }

        PricingCenterUtils.showErrorDialog(this, mBundle
              .getString("discount.plan.invalidMessage"));
      discountExclusionDialog.setPlanToDiscountTextFieldFocus();
        return false;
        
    }

    /**
     * @param discountExclusionDialog2
     */
    public void setExclusionDialog(
            DiscountExclusionDialog discountExclusionDialog2)
    {
        // Must be called before setData, Add, Remove or Search, because each of them reads the
        // plan name from this dialog.
        this.discountExclusionDialog = discountExclusionDialog2;

    }

    /**
     * Legend above the prohibited table showing the plan name and
     * description.
     */
    class ProhibitedLegend extends JPanel
    {
        /**
         * Lighter strip above the prohibited table: the bold plan name in row 0 and the prohibit
         * message in row 1, both filled by ChangeUI. It creates prohibitedDescription, which
         * recycle and ChangeUI use, and reads mVariblePlanName's font, so it must be built after
         * createAvailableDescription.
         */
        public ProhibitedLegend()
        {
            GridBagConstraints gbc = new GridBagConstraints();
            setLayout(new GridBagLayout());
            PricingCenterUtils.makeBackgroundLighter(this);

            prohibitedDescription = new JLabel("");

            gbc.gridy = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.weightx = 1.0;
            gbc.weighty = 0.0;

            if (null == mVariblePlanNameRightSide) {
                mVariblePlanNameRightSide = new JLabel();
                Font font = mVariblePlanName.getFont();
                if (null != font)
                    mVariblePlanNameRightSide.setFont(font.deriveFont(Font.BOLD));
            }
            add(mVariblePlanNameRightSide, gbc);

            gbc.gridy = 1;
            gbc.anchor = GridBagConstraints.WEST;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.insets.left = 8;
            gbc.insets.bottom = 5;
            gbc.insets.right = 0;
            add(prohibitedDescription, gbc);
        }
    }

    /**
     * CommonTableRenderer class
     * 
     * Shows the wild card icon, the "marked as delete" icon for deleted
     * dependencies and the discount icon otherwise.
     */
    class CommonTableRenderer extends DefaultTableCellRenderer
    {

        /**
         * Draws each cell according to the type of its value. DefaultTableCellRenderer hands back
         * the same label for every cell, so each branch sets the icon again to avoid carrying one
         * over from the cell drawn before.
         */
        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column)
        {
            JLabel cell = (JLabel) super.getTableCellRendererComponent(table,
                    value, isSelected, hasFocus, row, column);

            if (value instanceof String) {

                // The marker cell shows the prohibited icon beside the text already set by the
                // superclass.
                if (((String) value).equals(WILD_CARD)) {
                    cell.setIcon(disallowedIcon);
                } else {
                    cell.setText((String) value);
                    cell.setIcon(null);
                }
                cell.setHorizontalAlignment(SwingConstants.LEFT);

            } else if (value instanceof Dependency) {
                Dependency dependency = (Dependency) value;
                // Dependencies marked as deleted show a separate icon; the text is the discount
                // name kept on the Dependency.
                if (dependency.isDeleted()) {
                    cell.setIcon(markedAsDeleteIcon);

                } else {
                    cell.setIcon(discountIcon);
                }
                cell.setText(dependency.getDependeeName());
          } else if (value instanceof Discount) {
              Discount dis = (Discount) value;
              cell.setIcon(discountIcon);
              cell.setText(dis.getName());
            // Deal discounts are drawn disabled to show they cannot be prohibited; enabled is set
            // again for other discounts because the label is shared between cells.
            if ((mDealDiscounts != null)
                    && (mDealDiscounts.contains(dis.getName()))) {
                cell.setEnabled(false); 
                } else { 
                    cell.setEnabled(true);
                }
            }
            return cell;
        }
    }
}
