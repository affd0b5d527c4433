package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.pfc.ui.SwingHelper;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Product;
import com.portal.pricing.RatePlanSelector;
import com.portal.pricing.UsageMap;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class represents the GUI panel rendered in the Product dialog for the Selector
 * entity.  The panel contains a table and some buttons to define the selectors for a product.
 */
public class RatePlanSelectorPanel extends JPanel implements ListSelectionListener {

    private JButton        mEditPlansBtn    = new JButton();
    private JButton        mMoveDnBtn       = new JButton();
    private JButton        mMoveUpBtn       = new JButton();
    private JButton        mDelColBtn       = new JButton();
    private JButton        mDelRowBtn       = new JButton();
    private JButton        mAddRowBtn       = new JButton();
    private RatePlanSelectorTable mRPSTable;
    private ListSelectionModel    mRatePlanSelectorSM;

    private JComboBox        mZoneMapCombo = new JComboBox();
    private DefaultComboBoxModel mZoneModel;
    private JTextField       mRPSNameFld   = new JTextField();

    private ResourceBundle   mBundle       = PricingCenter.getInstance().getResourceBundle();

    private EditRatePlansDialog mErpDlg;

    private UsageMap     mUsageMap;
    private Product      mProduct;

    private boolean       mNameChanged;
    private EditRatePlansChangeListener mEditRatePlansChangeListener;
	private ArrayList smaccZoneModelCodes;

    /**
     * Constructor
     */
    public RatePlanSelectorPanel() {
        initPanel();
    }


    /**
     * Handles the specified selection event for the RatePlanSelector
     * table used to define a list plan selector.
     * 
     * @param event The selection event.
     */
    public void valueChanged(ListSelectionEvent event) {
        // Only the final event of a selection gesture is handled, so the button states are worked
        // out once per change and not for each intermediate drag step.
        if (event.getValueIsAdjusting()) {
            return;
        } else {
            performValueChangedForRPSTable();
        }
    }


    /**
     * Returns whether the text field has changed the plan selector name.
     * 
     * @return boolean True if the name changed; false otherwise.
     */
    public boolean isNameChanged() {
        return mNameChanged;
    }

   /**
    * Returns the usage map used to populate the panel.
     * 
     * @return The usage map of the rate plan selector.
     */
    public UsageMap getUsageMapForRatePlanSelector() {
        return mUsageMap;
    }

    /**
     * Returns the rate plan selector name in the field; allows it to
     * be empty.
     * 
     * @return The rate plan selector name in the field.
     */
    public String getRatePlanSelectorName() {
        return mRPSNameFld.getText();
    }

    /**
     * Sets the rate plan selector data for this product.
     * 
     * @param product    The product to which the rate plan selector(s) belong.
     * @param bucket    The active bucket.
     * @param uMap        The usage map of the rate plan selector.
     */
    public void setRatePlanSelectorData(Product product, ListBucket bucket,UsageMap uMap) {
        // The product must be assigned before the combo is touched, because ZoneMapListener writes
        // the selected name into mProduct whenever an item becomes SELECTED.
        mProduct  = product;
        mUsageMap = uMap;

        RatePlanSelector ratePlanSelector = uMap.getRatePlanSelector();

        // Clearing the items only deselects. ZoneMapListener ignores DESELECTED, so this does not
        // write to the product.
        mZoneMapCombo.removeAllItems();
        int nZoneMaps = bucket.getZoneMapCount();
        // Standard zone model codes are loaded only on the first call. recycle does not clear
        // them, so later calls keep the first bucket's list.
        if(smaccZoneModelCodes == null)
        	smaccZoneModelCodes = bucket.getStandardZoneModelCodes();
		int nSmaccZoneModels = (smaccZoneModelCodes != null)?smaccZoneModelCodes.size():0;
        // True when either source has entries. For example, 0 zone maps and 3 standard codes gives
        // true.
        boolean bZoneMapExists = (nZoneMaps + nSmaccZoneModels) != 0;
        if (!bZoneMapExists) {
            mZoneMapCombo.setEditable(false);
        } else {
            ArrayList zoneMapName = new ArrayList(nZoneMaps + nSmaccZoneModels);
            //fill in the zone maps
            for (int i = 0; i < nZoneMaps; i++) {
                zoneMapName.add(bucket.getZoneMapAt(i).getName());
            }
            //fill in standard account code standard zone models 
            if(!uMap.getEventType().equals("/event/billing/cycle/fold"))
            for (int i = 0; i < nSmaccZoneModels; i++) {
				zoneMapName.add(smaccZoneModelCodes.get(i));
			}
            
            // A blank entry is put at index 0 only when there is something to choose, so index 0
            // is always the blank when the list is non-empty. For example: blank, ZM1, STD1.
            if(!zoneMapName.isEmpty()){
            		zoneMapName.add(0, "");
            }
            
            mZoneModel = new DefaultComboBoxModel(zoneMapName.toArray());
            mZoneMapCombo.setModel(mZoneModel);
            String prodZoneMapName = mProduct.getZoneMapName();
            // For a non-editable JComboBox, setSelectedItem with a name that is not in the list
            // leaves the current selection unchanged.
            if (prodZoneMapName != null) {
            	//Folding maps do not list standard zone models, so such a product falls back to the blank entry
            	if(uMap.getEventType().equals("/event/billing/cycle/fold")){
            		// The product still names a standard model that the fold list does not offer,
            		// so the blank entry is selected and also written back to the product.
            		if(smaccZoneModelCodes != null && smaccZoneModelCodes.contains(prodZoneMapName)){
    	            	if (mZoneModel.getSize() > 0) {
    	            		mZoneMapCombo.setSelectedIndex(0); //blank entry
    	            	}
    	            	mProduct.setZoneMapName((String) mZoneMapCombo.getSelectedItem());
    	            } else {
            		mZoneMapCombo.setSelectedItem(prodZoneMapName);
            	}
            }
                else {
                mZoneMapCombo.setSelectedItem(prodZoneMapName);
            }
            } else if(zoneMapName.size() == 0){//no selection if no standard and default zone model is present 
            } else {
            	// A product without a zone map gets the blank entry, and the blank is stored on
            	// the product so both agree.
            	mZoneMapCombo.setSelectedIndex(0); //blank entry
            	mProduct.setZoneMapName((String) mZoneMapCombo.getSelectedItem());
            }
        }
        if (ratePlanSelector != null) {
            mRPSNameFld.setText(ratePlanSelector.getName());
        } else {
            mRPSNameFld.setText( mBundle.getString("product.rps.namefld.default.txt") );
        }
        // The table receives the final combo selection, which may be null or blank.
        // updateTablePipelineIC must follow setData so it applies to the newly loaded data.
        mRPSTable.setData(uMap, ratePlanSelector, bZoneMapExists, (String)mZoneMapCombo.getSelectedItem(), mProduct);
        mRPSTable.updateTablePipelineIC(isSmaccZoneMap(),(String)mZoneMapCombo.getSelectedItem());
    }



    /**
     * Restores this panel to its initial state.
     */
    public void recycle() {
        // The standard zone model codes, product, usage map and name field text are kept. Only the
        // combo, name flag, table data and delete-column button are reset.
        mZoneMapCombo.removeAllItems();
        mZoneModel         = null;
        mNameChanged     = false;
        mRPSTable.recycleTableData();
        mDelColBtn.setEnabled(false);
    }


    /**
     * Returns the rate plan selector table defined in this panel.
     * 
     * @return The list plan selector table.
     */
    public RatePlanSelectorTable getRPSTable() {
        return mRPSTable;
    }

    /**
     * Returns whether the list plan selector table has changed.
     * 
     * @return True if table has changed; false otherwise.
     */
    public boolean isRatePlanSelectorTableChanged() {
        return mRPSTable.hasTableChanged();
    }


    /**
     * Rows may move down only while the row below is not the last row, which stays at the bottom.
     * With 5 rows, rows 0 to 2 can move down.
     */
    private boolean canMoveDown(int row) {
        final int MODIFY_PLAN_NAME_ROW = mRPSTable.getRowCount() - 2;
        return (row < MODIFY_PLAN_NAME_ROW);
    }


    private boolean canMoveUp(int row) {
        return ((row - 1) >= 0);
    }


    /**
     * The last table row is never moved or deleted. A click in column 0 selects the whole row,
     * while a click in any other column clears the selection.
     */
    private void performValueChangedForRPSTable() {
        int row = mRPSTable.getSelectedRow();
        int col = mRPSTable.getSelectedColumn();
        final int MODIFY_RATE_PLAN_ROW = mRPSTable.getRowCount() - 1;
        mDelColBtn.setEnabled(false);
        if ((row == MODIFY_RATE_PLAN_ROW) || (row == -1) || (col == -1)) {
            mMoveUpBtn.setEnabled(false);
            mMoveDnBtn.setEnabled(false);
            mDelRowBtn.setEnabled(false);
        } else if (col != 0) {
            // clearSelection fires this listener again with row -1, which disables the buttons.
            // That re-entry is why the enabling below comes last.
            mRPSTable.clearSelection();
            mRPSTable.setColumnSelectionAllowed(false);
            mRPSTable.setRowSelectionAllowed(false);
            mDelRowBtn.setEnabled(false);
        } else if (col == 0) {
            mRPSTable.clearSelection();
            mRPSTable.setColumnSelectionAllowed(false);
            mRPSTable.setRowSelectionAllowed(true);
            // Selecting the row fires this listener again while no column is selected, which
            // disables the buttons. The setEnabled calls that follow restore them.
            mRPSTable.setRowSelectionInterval(row, row);

            mMoveUpBtn.setEnabled(canMoveUp(row));
            mMoveDnBtn.setEnabled(canMoveDown(row));
            mDelRowBtn.setEnabled(row < (MODIFY_RATE_PLAN_ROW));
        }
    }

    
    
    /**
     * Column selection and row actions are exclusive: selecting a column enables only
     * delete-column. Column 1 is the exception while a standard zone model is chosen, and stays
     * undeletable.
     */
    private void updateButtons(){
    	mDelColBtn.setEnabled(true);
		mDelRowBtn.setEnabled(false);
		mMoveDnBtn.setEnabled(false);
		mMoveUpBtn.setEnabled(false);
		//Do not allow the standard zone model column to be deleted.
		if(isSmaccZoneMap() && mRPSTable.getSelectedColumn() == 1)
			 mDelColBtn.setEnabled(false);
	}
    
    private ProductDialog getParentDialog() {
        ProductDialog prodDialog = (ProductDialog)DialogFactory.getDialog(
                PricingCenter.getInstance().getApplicationFrame(),
                ProductDialog.class.getName() );
        return prodDialog;
    }


    private void initPanel() {
        mRPSTable = new RatePlanSelectorTable();
        // Column selection is reported by the table as property events, because the listener on
        // the row selection model does not see column-only changes.
        mRPSTable.addPropertyChangeListener(new PropertyChangeListener(){
        	public void propertyChange(PropertyChangeEvent evt) {
        		if(evt.getPropertyName() == "columnSelected"){
        			updateButtons();
        		} else if(evt.getPropertyName() == "columnDeselected"){
        			mDelColBtn.setEnabled(false);
        		}
        	}
        });
        mRatePlanSelectorSM = mRPSTable.getSelectionModel();
        mRatePlanSelectorSM.addListSelectionListener(this);
        setLayout(new BorderLayout() );
        createTablePanel();
        createRPSButtonPanel();
    }

    private void createTablePanel() {
        // GridBagLayout copies the constraints on add, so c is reused and each cell inherits the
        // previous cell's values except those reassigned before it.
        GridBagConstraints c             = new GridBagConstraints();
        JPanel             panel         = new JPanel();
        JScrollPane        ruleSetPane = new JScrollPane();
        JLabel             nameLabel     = new JLabel(mBundle.getString("product.rps.nametxt"));
        JLabel             zoneLabel     = new JLabel(mBundle.getString("product.rps.zonelbl"));

        panel.setLayout(new GridBagLayout());
        this.add(panel, BorderLayout.CENTER);

        // second row: zone map combo
        c.gridx = 1;
        c.gridy = 1;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.fill = GridBagConstraints.BOTH;
        c.insets = new Insets(0, 10, 0, 0);
        c.insets.top = 5;
        c.insets.left = 5;

        panel.add(mZoneMapCombo, c);
        ZoneMapListener zoneMapListener = new ZoneMapListener();
        mZoneMapCombo.addItemListener(zoneMapListener);

        // first row: name field
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = 0;
        panel.add(mRPSNameFld, c);
        mRPSNameFld.addKeyListener(new TextFieldListener());

        // first row: name label
        c.gridx = 0;
        c.anchor = GridBagConstraints.EAST;
        c.fill = GridBagConstraints.VERTICAL;
        c.insets.top = 0;
        c.insets.left = 0;
        c.weightx = 0.0;
        panel.add(nameLabel, c);

        // second row: zone label
        c.gridy = 1;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = 5;
        panel.add(zoneLabel, c);

        // Table
        c.gridy = 2;
        // The table spans both the label and field columns and takes all extra height.
        c.gridwidth = 2;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.BOTH;
        panel.add(ruleSetPane, c);
        ruleSetPane.getViewport().add(mRPSTable, null);
        ruleSetPane.setAutoscrolls(true);
        ruleSetPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        ruleSetPane.setMinimumSize(new Dimension(200, 50));
        ruleSetPane.setPreferredSize(new Dimension(200, 50));
    }


    private void createRPSButtonPanel() {
        JPanel     panel       = new JPanel();
        mDelColBtn.setText( mBundle.getString("product.rps.delcolbtn.txt") );
        mDelRowBtn.setText( mBundle.getString("product.rps.delrowbtn.txt" ) );
        mAddRowBtn.setText( mBundle.getString("product.rps.addrowbtn.txt" ) );
        mEditPlansBtn.setText( mBundle.getString("product.rps.editplnsbtn.txt") );
        // The default name is set with setText, which fires no key events, so it does not mark the
        // name as changed.
        mRPSNameFld.setText( mBundle.getString("product.rps.namefld.default.txt") );
        mMoveUpBtn.setText(mBundle.getString("product.rps.moveupbtn.txt"));
        mMoveDnBtn.setText(mBundle.getString("product.rps.movednbtn.txt"));

        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        this.add(panel, BorderLayout.EAST);
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0.0;
        c.weighty = 1.0;
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.CENTER;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = 0;
        c.insets.bottom = 0;
        c.insets.right = 0;
        panel.add(mEditPlansBtn, c);
        mEditPlansBtn.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
	        // One change listener is created lazily and reused for every opening of the edit
	        // dialog.
	        if (mEditRatePlansChangeListener == null) {
                       mEditRatePlansChangeListener = new EditRatePlansChangeListener();
       		    }
                mErpDlg = (EditRatePlansDialog) DialogFactory.getDialog(
                    getParentDialog(),EditRatePlansDialog.class.getName(), 
                    mEditRatePlansChangeListener);
                // Opening the dialog assumes setRatePlanSelectorData has already supplied a usage
                // map.
                mErpDlg.setData(mUsageMap, false);
                mErpDlg.setVisible(true);
            }
        });
        c.gridy = 1;
        c.insets.top = 10;
        panel.add(mMoveUpBtn, c);
        c.gridy = 2;
        c.insets.top = 0;
        c.insets.bottom = 10;
        panel.add(mMoveDnBtn, c);
        c.gridy = 3;
        c.insets.bottom = 0;
        panel.add(mAddRowBtn, c);
        c.gridy = 4;
        panel.add(mDelRowBtn, c);
        c.gridy = 5;
        panel.add(mDelColBtn, c);

        mMoveDnBtn.setEnabled(false);
        mMoveUpBtn.setEnabled(false);
        mDelColBtn.setEnabled(false);
        mDelRowBtn.setEnabled(false);

        ArrayList btnList = new ArrayList();
        btnList.add(mMoveDnBtn);
        btnList.add(mMoveUpBtn);
        btnList.add(mDelColBtn);
        btnList.add(mDelRowBtn);
        btnList.add(mAddRowBtn);
        btnList.add(mEditPlansBtn);
        SwingHelper.setPreferredButtonSize(btnList);

        mDelColBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mRPSTable.deleteColumn();
		mDelColBtn.setEnabled(false);
            }
        });
        mMoveDnBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The move buttons are enabled only when canMoveUp or canMoveDown allowed it for
                // the selected row, so row plus or minus 1 stays within the movable rows.
                int row = mRPSTable.getSelectedRow();
                mRPSTable.moveRow(row, row + 1);
            }
        });
        mMoveUpBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int row = mRPSTable.getSelectedRow();
                mRPSTable.moveRow(row, row - 1);
            }
        });
        mDelRowBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mRPSTable.deleteRow();
            }
        });

        mAddRowBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                mRPSTable.addRow();
            }
        });
    }
    
    /**
     * @return true if standard account code standard zone model is selected from combo box of Zone map
     */
	public boolean isSmaccZoneMap() {
		String selectedZoneModel = null;
		if(mZoneMapCombo.getSelectedItem() != null) {
			selectedZoneModel = mZoneMapCombo.getSelectedItem().toString();
		}
		if(smaccZoneModelCodes!=null &&  smaccZoneModelCodes.contains(selectedZoneModel))
			return true;
		return false;
	}



    /**
     * This KeyAdapter marks the plan selector name as changed when
     * the user types in the name field.
     */
    class TextFieldListener extends KeyAdapter {

        /**
         * Only keystrokes in the name field set the flag. Programmatic setText does not, and only
         * recycle clears it.
         */
        public void keyTyped(KeyEvent e) {
            JTextField textField = (JTextField) e.getSource();

            if (textField == mRPSNameFld) {
                mNameChanged = true;
            }
        }
    }

    /**
     * This ItemListener deals with the user selecting a zone map
     * in the combo box.
     */
    class ZoneMapListener implements ItemListener {
        /**
         * Invoked when an item has been selected or deselected.
         *
         * @param event The item event.
         */
        public void itemStateChanged(ItemEvent event) {
             Object source = event.getSource();
             // Only SELECTED is handled, so a change of selection writes to the product once and
             // not a second time for the deselected item. This also fires while
             // setRatePlanSelectorData selects the product's zone map.
             if(event.getStateChange() == ItemEvent.SELECTED){
				String modelName = (String)((JComboBox)source).getSelectedItem();
				mProduct.setZoneMapName(modelName);
				mRPSTable.updateTablePipelineIC(isSmaccZoneMap(), modelName);
             }
          }
     }

    /**
     * This class listens for changes made in the edit rate plans dialog.
     */
    class EditRatePlansChangeListener implements PropertyChangeListener {
        /**
         * Invoked when the edit rate plans dialog reports a changed
         * rate plan.
         * 
         * @param event The property change event.
         */
        public void propertyChange(PropertyChangeEvent event) {
            // The dialog is hidden before the table refreshes its rate plan list, so the list
            // reflects the name just stored on the usage map.
            if ("changed".equals(event.getPropertyName())) {
		String editedRateplan = mErpDlg.getSelectedRatePlanName();
	        mUsageMap.setRatePlanName(editedRateplan);
                mProduct.setDirty(true);
                mErpDlg.setVisible(false);
		      // update rate plan list in the usage map for rate plan selector
                mRPSTable.updateRatePlanList();
            }
        }
    }
}
