/*
 * Shows a product's event-to-usage-map rows in an EventMapTable, with Add, Delete and Advanced
 * buttons beside it. setData must run before the buttons are used: it stores the Product and
 * ListBucket, fills the table and restores the product's selected row. The Advanced button reads
 * the UsageMap at the selected row and opens an EventAttributesDlg with a UsageMapListener. When
 * that dialog reports back, the listener either reverts the row through the parent ProductDialog
 * or writes the returned UsageMap into the product. recycle empties the table and drops the
 * product and bucket.
 */
package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.GroupPanel;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Product;
import com.portal.pricing.UsageMap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class EventMapPanel extends GroupPanel
{
    
    private static final int COL_ADDER     = 0;
    private static final int COL_EVENT     = 1;
    private static final int COL_RUM       = 2;
    private static final int COL_RPSTRUCTURE      = 3;

    /**
     * Set by setData and cleared by recycle; the Advanced handler and UsageMapListener read it, so
     * both need setData to have run first.
     */
    private Product mProduct;
    private ListBucket mBucket;
    private JButton mAdvBtn = new JButton();
    private JButton mAddBtn = new JButton();
    private JButton mDeleteBtn = new JButton();
    private EventMapTable mEventMapT;
    private PropertyChangeSupport mPropChanges;
    private ResourceBundle mBundle = PricingCenter.getInstance().getResourceBundle();
    /**
     * Created on the first Advanced click and then reused for every later EventAttributesDlg, so
     * all dialogs report to the same listener instance.
     */
    private PropertyChangeListener mUsageMapListener;
    private boolean mIsMultiRum = false;

    // Constructors
    public EventMapPanel()
    {
        super("",new Insets(3,3,3,3));
        initPanel();
    }

    // Methods
    public void setData(Product p, ListBucket lb)
    {
        mProduct = p;
        mBucket = lb;
        mEventMapT.loadTable(mProduct, mBucket);
        // The product's selected index is applied only after loadTable has filled the rows, so the
        // index refers to a loaded row; -1 means nothing is selected.
        int index = mProduct.getSelectedUsageMapIndex();
        if (index != -1)
        {
            mEventMapT.setRowSelectionInterval(index, index);
        }
        else
        {
            mEventMapT.clearSelection();
            // With no selected row, Advanced and Delete have no row to act on, so they are
            // disabled; Add keeps its state.
            updateButtonState(false);
        }
    }

    /**
     * Advanced and Delete are switched together because both act on the selected row.
     */
    public void updateButtonState(boolean enable)
    {
        mAdvBtn.setEnabled(enable);
        mDeleteBtn.setEnabled(enable);
    }

    public void updateAdvenceButtonState(boolean enable)
    {
        mAdvBtn.setEnabled(enable);
    }

    public void updateAddButtonState(boolean enable)
    {
        mAddBtn.setEnabled(enable);
    }

    public void recycle()
    {
        // Clears the table's rows before the references are dropped; setData must be called again
        // before Advanced can work.
        mEventMapT.recycleTableData();
        mProduct = null;
        mBucket = null;
    }

    public EventMapTable getEventMapTable()
    {
        return mEventMapT;
    }
    
    public int getSelectedRow()
    {
        return mEventMapT.getSelectedRow();
    }

    // Handles multi-RUM support changes dynamically.
    public void setMulitRumSupport(boolean enable) {
        // The flag is kept here and passed on to the table, which decides what multi-RUM means for
        // editing.
        mIsMultiRum = enable;
        mEventMapT.setMultiRum(mIsMultiRum);
    }
    
    // Private methods
    private void initPanel()
    {
        mEventMapT = new EventMapTable();
        setTitle(mBundle.getString("product.eventmap.title"));
        JScrollPane eventScroll = new JScrollPane();
        this.setLayout(new BorderLayout());
        this.add(new JLabel(mBundle.getString("product.eventmap.rummapdesc")), BorderLayout.NORTH);
        // The table sits in the scroll pane's viewport, so long lists scroll vertically while the
        // button column on the east stays fixed.
        eventScroll.getViewport().add(mEventMapT);
        eventScroll.setAutoscrolls(true);
        eventScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        eventScroll.setPreferredSize(new Dimension(200, 300));
        add(eventScroll, BorderLayout.CENTER);

        add(createButtonPanel(), BorderLayout.EAST);
    }

    private JPanel createButtonPanel()
    {
        JPanel buttonPanel = new JPanel();

        mAddBtn.setText(mBundle.getString("product.eventmap.addbtntxt"));
        mDeleteBtn.setText(mBundle.getString("product.eventmap.delbtntxt"));
        mAdvBtn.setText(mBundle.getString("product.eventmap.advbtntxt"));

        buttonPanel.setLayout(new GridBagLayout());
        GridBagConstraints gridBagCons = new GridBagConstraints();

        // All three buttons share one constraints object; only gridy changes, which stacks Add,
        // Delete and Advanced in one column.
        gridBagCons.gridx = 0;
        gridBagCons.gridy = 0;
        gridBagCons.weightx = 1.0;
        gridBagCons.anchor = GridBagConstraints.CENTER;
        gridBagCons.fill = GridBagConstraints.HORIZONTAL;
        gridBagCons.insets = new Insets(0, 5, 5, 0);
        buttonPanel.add(mAddBtn, gridBagCons);

        gridBagCons.gridy = 1;
        // After Add, weightx is reset to 0, so only the first row takes any extra horizontal
        // space.
        gridBagCons.weightx = 0.0;
        buttonPanel.add(mDeleteBtn, gridBagCons);

        gridBagCons.gridy = 2;
        buttonPanel.add(mAdvBtn, gridBagCons);

        mAdvBtn.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                // Reads the UsageMap at the selected table row; this relies on a row being
                // selected, which the enable and disable logic aims to ensure.
                UsageMap um = mProduct.getUsageMap(mEventMapT.getSelectedRow());
                if(mUsageMapListener == null) {
                    mUsageMapListener = new UsageMapListener();
                }
                // DialogFactory returns the dialog for this class name, using the ProductDialog as
                // its parent and registering the shared listener.
                EventAttributesDlg evtAttrDlg = (EventAttributesDlg)DialogFactory.getDialog(getParentDialog(), 
                        EventAttributesDlg.class.getName(), mUsageMapListener);
                evtAttrDlg.setData(um,true);
                evtAttrDlg.setVisible(true);
            }
        });
        
        mAddBtn.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mEventMapT.addEvent();
                // A new row now exists, so Advanced and Delete are enabled.
                updateButtonState(true);
            }
        });

        mDeleteBtn.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                mEventMapT.deleteEvent();
                // After a delete, no row is assumed to be selected, so the row actions are
                // disabled.
                updateButtonState(false);
            }
        });

        return buttonPanel;
    }
    
    private ProductDialog getParentDialog()
    {
        // Looks up the ProductDialog through DialogFactory, using the application frame as parent
        // and the class name as key.
        return (ProductDialog)DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(), ProductDialog.class.getName());
    }
    
    /**
     * Receives the result of EventAttributesDlg. "canceled" restores the row's original usage map,
     * and "cloned" puts the edited copy in its place. Any other property name is ignored.
     */
    class UsageMapListener implements PropertyChangeListener
    {
        
        public UsageMapListener()
        {
        }
        
        public void propertyChange(PropertyChangeEvent pce)
        {
            String pceName = pce.getPropertyName();
            // The row is read when the event arrives, not when the dialog opened. Both branches
            // skip the update when nothing is selected, which shows as -1.
            int selectedRow = mEventMapT.getSelectedRow();
            if("canceled".equals(pceName))
            {
                if(selectedRow > -1)
                {
                    getParentDialog().revertToOriginalUsageMap(selectedRow);
                }
            }
            else if ("cloned".equals(pceName))
            {
                if (selectedRow > -1)
                {
                    handleRowChange((UsageMap)pce.getNewValue(), selectedRow);
                }
            }
        }

        private void handleRowChange(UsageMap um, int row)
        {
            // Replaces the product's usage map at this row with the copy from the event; the table
            // row itself is not changed here.
            mProduct.setUsageMap(row, um);
        }
    }
}
