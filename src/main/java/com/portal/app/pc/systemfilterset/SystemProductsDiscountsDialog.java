package com.portal.app.pc.systemfilterset;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.systemfilterset.utils.ProductDiscountTableModel;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.table.PFCTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.TableColumn;

/**
 * Lets the user pick system products and discounts for the active system filter set. The search
 * dialog fills the table through updateTableDataModel; OK hands the ticked rows to the listener
 * (the filter set manager) as the new value of an ADD_SYSTEM_PRODUCTS_DISCOUNTS event.
 */
public class SystemProductsDiscountsDialog extends PricingCenterDialog {

    private ResourceBundle mBundle;

    private PFCTable mTable;

    private ProductDiscountTableModel mTableModel;

    /**
     * Constructor for SystemProductsDiscountsDialog
     * @param parent
     */
    public SystemProductsDiscountsDialog(JFrame parent) {
        super(parent);
        mBundle = PricingCenter.getInstance().getResourceBundle();
        setTitle(mBundle.getString("systemfilterset.productsdiscounts.title"));
        init();
        pack();
    }

    private void init() {
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        MultiLineLabel desc = new MultiLineLabel(mBundle.getString("systemfilterset.productsdiscounts.desc"));
        mainPanel.add(desc, BorderLayout.NORTH);

        /* the results header with the search button */
        PSectionHeader header = new PSectionHeader();
        header.setLayout(new BorderLayout());
        JLabel label = new JLabel(mBundle.getString("common.button.search.results"));
        header.setHeaderLabel(label);
        header.add(label, BorderLayout.WEST);
        JButton searchBtn = new JButton(mBundle.getString("systemfilterset.productsdiscounts.search"));
        searchBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                SystemProductsDiscountsSearchDialog searchDlg = (SystemProductsDiscountsSearchDialog)
                    DialogFactory.getDialog(SystemProductsDiscountsDialog.this,
                                            SystemProductsDiscountsSearchDialog.class.getName());
                searchDlg.setParentDialog(SystemProductsDiscountsDialog.this);
                searchDlg.setVisible(true);
            }
        });
        header.add(searchBtn, BorderLayout.EAST);

        /*
         * The table has the columns of the filter set manager's product and discount table.
         */
        mTable = new PFCTable();
        mTableModel = new ProductDiscountTableModel(new ArrayList(), mTable,
            SystemFilterSetManager.getInstance().getSystemProductDiscountcolumnNames());
        mTable.setModel(mTableModel);
        mTable.setRowSelectionAllowed(false);
        mTable.setShowVerticalLines(false);

        TableColumn column = mTable.getColumnModel().getColumn(ProductDiscountTableModel.COL_PRODUCT_DISCOUNT_SELECTED);
        column.setMinWidth(50);
        column.setMaxWidth(50);
        column.setPreferredWidth(50);
        column.setResizable(false);

        // The epoch dates are shown as "immediately" and "never", as in the filter set manager.
        SystemFilterSetManager.SystemProductDiscountRenderer renderer =
            SystemFilterSetManager.getInstance().new SystemProductDiscountRenderer();
        mTable.getColumnModel().getColumn(ProductDiscountTableModel.COL_VALID_FROM).setCellRenderer(renderer);
        mTable.getColumnModel().getColumn(ProductDiscountTableModel.COL_VALID_TO).setCellRenderer(renderer);

        JScrollPane scroller = new JScrollPane(mTable);
        scroller.setPreferredSize(new Dimension(550, 250));

        JPanel resultsPanel = new JPanel(new BorderLayout());
        resultsPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
        resultsPanel.add(header, BorderLayout.NORTH);
        resultsPanel.add(scroller, BorderLayout.CENTER);
        mainPanel.add(resultsPanel, BorderLayout.CENTER);

        setMainPanel(mainPanel);

        /*
         * OK passes the ticked products and discounts on and empties the table.
         */
        setButtonListener(OK_BUTTON, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (mTable.isEditing()) {
                    mTable.getCellEditor().stopCellEditing();
                }
                ArrayList selected = new ArrayList();
                for (int i = 0; i < mTableModel.getRowCount(); i++) {
                    SystemProductDiscount pd = mTableModel.getSystemProductDiscount(i);
                    if (pd.isSelected()) {
                        selected.add(pd);
                    }
                }
                propChanges.firePropertyChange(SystemFilterSetManager.ADD_SYSTEM_PRODUCTS_DISCOUNTS,
                                               null, selected);
                setVisible(false);
                recycle();
            }
        });
    }

    /**
     * Shows the products and discounts found by the search dialog, none of them ticked.
     * @param productsDiscounts the SystemProductDiscount objects found
     */
    public void updateTableDataModel(ArrayList productsDiscounts) {
        for (int i = 0; i < productsDiscounts.size(); i++) {
            ((SystemProductDiscount) productsDiscounts.get(i)).setSelected(false);
        }
        mTableModel.setDataArray(productsDiscounts);
    }

    /**
     * Empties the table.
     */
    public void recycle() {
        mTableModel.setDataArray(new ArrayList());
    }

    /**
     * The dialog takes no data: its rows come from the search dialog.
     */
    public void setData(Object dataObj, boolean flag) {
    }
}
