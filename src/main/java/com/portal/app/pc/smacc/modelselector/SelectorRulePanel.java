/*
 * Edits one IntSelectorRule through a code field, a name area and a table of EDR field/value
 * criteria held in a SmaccEDRTableModel. setBO fills the fields and gives the table model the
 * rule's key. saveBO validates, copies the fields into the rule and builds one JsaTransaction.
 * That transaction holds the rule's command, one command per deleted, updated and inserted detail
 * row, and a new link object for each inserted detail. If the transaction succeeds, the new
 * objects are added to their pools and the panel is reloaded without refreshing the table model.
 */
package com.portal.app.pc.smacc.modelselector;

import com.portal.app.pc.systemfilterset.SystemFilterSetUtils;
import com.portal.app.pc.systemfilterset.utils.EDRDateFieldRenderer;
import com.portal.app.pc.systemfilterset.utils.EDRFieldCellEditor;
import com.portal.app.pc.systemfilterset.utils.EDRFieldValueCellEditor;
import com.portal.app.pc.systemfilterset.utils.ToggleButtonEditor;
import com.portal.app.pc.systemfilterset.utils.ToggleButtonRenderer;
import com.portal.pfc.ui.PSectionHeader;
import com.solution42.intsmacc.db.SmaccDBConstants;
import com.solution42.intsmacc.db.modelselector.IntSelectorDetail;
import com.solution42.intsmacc.db.modelselector.IntSelectorRule;
import com.solution42.intsmacc.db.modelselector.IntSelectorRuleLink;
import com.solution42.intsmacc.db.util.GeneralEditBasePanel;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaCommand;
import com.solution42.jsa.dblayer.dataaccess.JsaDBRelation;
import com.solution42.jsa.dblayer.dataaccess.JsaTransaction;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.gui.JsaValidate;
import com.solution42.jsa.gui.buttons.JsaButton;
import com.solution42.jsa.gui.controls.JsaLabel;
import com.solution42.jsa.gui.controls.JsaTable;
import com.solution42.jsa.gui.fields.JsaLimitDocument;
import com.solution42.jsa.gui.fields.JsaTextArea;
import com.solution42.jsa.gui.fields.JsaTextField;
import com.solution42.jsa.modellayer.JsaPool;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public class SelectorRulePanel extends GeneralEditBasePanel {

    /**
     * Only setReadOnly reads this list, and this class never assigns it; while it is null, that
     * extra step is skipped.
     */
    protected ArrayList readOnlyComponents;

    protected JsaTextField codeField;

    protected JsaTextArea nameField;
    
    private JsaTable mEdrFieldValueTbl;
    
    private SmaccEDRTableModel mEdrTableModel;
    
    protected JsaButton mDeleteFieldBtn;
    
    private EDRFieldValueCellEditor mEdrValueCellEditor;
    
    private JsaButton mNewFieldBtn;
    
    /**
     * setBO passes this flag to the table model's setSelectorRuleKey. saveBO clears it before
     * reloading, and nothing in this class sets it back to true.
     */
    private boolean mRefreshModel = true;
    
    public SelectorRulePanel() {
        super(IntSelectorRule.class);
        setLayout(new BorderLayout(0,5));
        initComponents();
    }

    /**
     * Builds the form as a grid with the code on row 0 and the name on row 1, then stacks the form
     * above the criteria section.
     */
    private void initComponents() {
        JPanel rulePn = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        
        JsaLabel labelCar = new JsaLabel();
        labelCar.setNlsCaption("int.smacc.db", "CODE");
        rulePn.add(labelCar,gc);
        
        gc.gridx = 1;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.gridwidth = 3;
        gc.insets = new Insets(0,5,5,5);
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.NORTHWEST;
        codeField = new JsaTextField();
        codeField.setDocument(new JsaLimitDocument(10));
        codeField.setMandatory(true);
        codeField.setColumns(20);
        rulePn.add(codeField,gc);        
        
        gc.gridx = 0;
        gc.gridy = 1;
        gc.weightx = 0.0;
        gc.insets = new Insets(0,0,0,5);
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.NORTHWEST;
        JsaLabel labelCdCauz = new JsaLabel();
        labelCdCauz.setNlsCaption("int.smacc.db", "NAME");
        rulePn.add(labelCdCauz,gc);

        nameField = SmaccDBConstants.getNameTextArea();
        nameField.setRows(3);
        gc.gridwidth = 3;
        nameField.setWrapStyleWord(true);
        nameField.setLineWrap(true);
        gc.gridx = 1;
        gc.gridy = 1;
        gc.insets = new Insets(0,5,5,5);
        gc.gridwidth = 10;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.WEST;
        rulePn.add(nameField,gc);
		gc.gridx = 0;
		gc.gridy = 2;
		gc.weightx = 1.0;
		gc.weighty = 1.0;
		gc.gridwidth = 13;
		gc.fill =  GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.CENTER;
		
		// In BorderLayout the NORTH form keeps its preferred height, so the CENTER criteria table
		// takes all the extra space.
		this.add(rulePn, BorderLayout.NORTH);
		
		this.add(getEdrNameValuePanel(), BorderLayout.CENTER);
		
    }
    
    private JPanel getEdrNameValuePanel() {
    	JPanel edrPanel = new JPanel(new BorderLayout(0,5));
    	mEdrFieldValueTbl = new JsaTable();
    	mEdrFieldValueTbl.setSortable(false);
    	mEdrFieldValueTbl.setRowHeight(30);
    	mEdrFieldValueTbl.setIntercellSpacing(new Dimension(5,5));
    	mEdrFieldValueTbl.getTableHeader().setReorderingAllowed(false);
    	mEdrFieldValueTbl.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    	// The model has to be set before the columns are fetched by index below, because the
    	// column model is built from it.
    	mEdrFieldValueTbl.setModel(mEdrTableModel = new SmaccEDRTableModel());
		// The model tells the panel whether Delete may be used. mDeleteFieldBtn is only created
		// further down, so an event fired before that point would find the field null.
		mEdrTableModel.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("enable_delete_button")) {
					mDeleteFieldBtn.setEnabled(((Boolean)evt.getNewValue()).booleanValue());
				}				
			}
		});
    	
    	// Cell selection is turned off, and the toggle column marks rows instead;
    	// deleteSelectedRows acts on those marks.
    	mEdrFieldValueTbl.setRowSelectionAllowed(false);
    	mEdrFieldValueTbl.setColumnSelectionAllowed(false);
    	TableColumn checkBoxCol = mEdrFieldValueTbl.getColumnModel().getColumn(SmaccEDRTableModel.EDR_FIELD_SELECTED);
    	// Setting the minimum, maximum and preferred width to the same value fixes the toggle
    	// column at 35 pixels.
    	checkBoxCol.setMinWidth(35);
    	checkBoxCol.setMaxWidth(35);
    	checkBoxCol.setPreferredWidth(35);
    	checkBoxCol.setResizable(false);
    	checkBoxCol.setCellRenderer(new ToggleButtonRenderer());
    	checkBoxCol.setCellEditor(new ToggleButtonEditor());
    	
    	TableColumn edrNameCol = mEdrFieldValueTbl.getColumnModel().getColumn(SmaccEDRTableModel.EDR_FIELD_NAME);
		// The name editor gets the model so it can work with the table's rows.
		edrNameCol.setCellEditor(new EDRFieldCellEditor(mEdrTableModel));
		edrNameCol.setMinWidth(50);
		edrNameCol.setPreferredWidth(200);
    	TableColumn edrValCol = mEdrFieldValueTbl.getColumnModel().getColumn(SmaccEDRTableModel.EDR_FIELD_VALUE);
		// The value editor is kept in a field so that saveBO can stop an edit that is still open.
		mEdrValueCellEditor = new EDRFieldValueCellEditor(2);
		edrValCol.setCellEditor(mEdrValueCellEditor);
		edrValCol.setCellRenderer(new EDRDateFieldRenderer());
    	PSectionHeader edrSectionHdr = new PSectionHeader();
    	edrSectionHdr.setLayout(new GridBagLayout());
    	JsaLabel edrLbl = new JsaLabel();
    	edrLbl.setNlsCaption("int.smacc.db", "CRITERIA_LABEL");
    	edrSectionHdr.setHeaderLabel(edrLbl);
    	JScrollPane edrListPn = new JScrollPane(mEdrFieldValueTbl);
    	mNewFieldBtn = new JsaButton();
		mNewFieldBtn.setNlsCaption("int.smacc.db", "NEW");
		mDeleteFieldBtn = new JsaButton();
		mDeleteFieldBtn.setNlsCaption("int.smacc.db", "DELETE");		
		mDeleteFieldBtn.setEnabled(false);
		// The label at x=0 has a weight of 1.0 and fills horizontally, which pushes New (x=1) and
		// Delete (x=2) to the right edge.
		edrSectionHdr.add(mDeleteFieldBtn, new GridBagConstraints(2,0,1,1,0,0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0,5,0,5), 0,0));
		edrSectionHdr.add(mNewFieldBtn, new GridBagConstraints(1,0,1,1,0,0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0,5,0,5), 0,0));
		mNewFieldBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mEdrTableModel.addRow();
			}
		});
				
		mDeleteFieldBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Delete is disabled as soon as the marked rows are removed; only the model's
				// property event enables it again.
				mEdrTableModel.deleteSelectedRows();
				mDeleteFieldBtn.setEnabled(false);
			}
		});
    	edrSectionHdr.add(edrLbl, new GridBagConstraints(0,0,1,1,1.0,0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,5,0,0), 0,0));
    	
    	edrPanel.add(edrSectionHdr,BorderLayout.NORTH);
    	edrPanel.add(edrListPn,BorderLayout.CENTER);
    	return edrPanel;
    }

    public String getTitle() {
        return "SELECTORRULE";
    }

    /**
     * Save BO.
     */
    boolean saveBO() {
    	// Returned at the end; no step in this method changes it.
    	boolean continueSave = true;
    	if (mEdrValueCellEditor != null) {
    	   // Ends any open value edit so that the typed value is in the model before validateAll
    	   // reads getEdrFieldValueMap.
    	   mEdrValueCellEditor.stopCellEditing();    		
    	}
		JsaBusinessObject bo = getFieldManager().getDisplayedObject();
		if (!validateAll()) {
			return false;
		}
		// Copies the name and code into the rule; this overload runs validateAll again.
		saveBO(bo);
		JsaTransaction trans = new JsaTransaction();
		JsaCommand command = null;
        // A new rule gets command type 1 and an existing one gets type 2. The same codes go with
        // the insertion and update lists below.
        if (isBONew()) {
        	command = new JsaCommand(bo, 1);
		} else {
			command = new JsaCommand(bo, 2);
		}
		trans.addCommand(command);
		// Commands are added in a fixed order: the rule first, then the deleted, updated and
		// inserted details, then the links.
		List deletionFieldsList = mEdrTableModel.getDeletionFieldsList();
		List updationFieldsList = mEdrTableModel.getUpdationFieldsList();
		List insertionFieldsList = mEdrTableModel.getInsertionFieldsList();
		JsaCommand transCmd;
    	addTransactionCommand(deletionFieldsList, trans, 3);
    	addTransactionCommand(updationFieldsList, trans, 2);
    	addTransactionCommand(insertionFieldsList, trans, 1);    	
    	
    	if (insertionFieldsList != null && insertionFieldsList.size() != 0) {
    		for (int i = 0; i < insertionFieldsList.size(); i++) {
        		IntSelectorDetail selectorDetail = (IntSelectorDetail) insertionFieldsList.get(i);
        		// Each inserted detail gets a new IntSelectorRuleLink. Its two relations map the
        		// rule's selector_ruleColumn and the detail's selector_detailColumn onto the link,
        		// so the link ties this rule to that detail.
        		IntSelectorRuleLink selectorRuleLink = new IntSelectorRuleLink();
        		transCmd = new JsaCommand(selectorRuleLink, 1);
       		    JsaDBRelation selectorRuleDBRelation = new JsaDBRelation();
       		    selectorRuleDBRelation.setSourceBO(bo);
       		    selectorRuleDBRelation.setDestinationBO(selectorRuleLink);
       		    selectorRuleDBRelation.addAttributeLink("selector_ruleColumn","selector_ruleColumn");
       		    transCmd.addDBRelation(selectorRuleDBRelation);
       		    JsaDBRelation selectorDetailDBRelation = new JsaDBRelation();
       		    selectorDetailDBRelation.setSourceBO(selectorDetail);
       		    selectorDetailDBRelation.setDestinationBO(selectorRuleLink);
       		    selectorDetailDBRelation.addAttributeLink("selector_detailColumn","selector_detailColumn");
       		    transCmd.addDBRelation(selectorDetailDBRelation);
       		    trans.addCommand(transCmd);
        	}    		
    	}
    	   	
		try {
			// The whole transaction is processed in one call. On any exception the error is shown,
			// the panel is refilled from its displayed object and false is returned, with no pool
			// changed.
			JsaGlobal.DEFAULT_DBSESSION.getPoolManager().processTransaction(trans);
		} catch (Exception exception) {
			JsaExceptionHandler.setParent(this);
			JsaExceptionHandler.processHeavyError(exception);
			getFieldManager().fillPanelWithObject();
			return false;
		}
		// The displayed object is read again after the transaction, and that object is the one
		// added to the pool and reloaded.
		bo = getFieldManager().getDisplayedObject();
		if (isBONew()) {
			JsaGlobal.DEFAULT_DBSESSION.getPoolManager().getPool(bo
					.getClass()).addObject(bo);
		}
		
    	if (insertionFieldsList != null && insertionFieldsList.size() != 0) {
    	  // The pool is chosen from the class of the first inserted element and then used for
    	  // every element in the list.
    	  JsaPool edrPool = JsaGlobal.DEFAULT_DBSESSION.getPoolManager().getPool(((IntSelectorDetail) insertionFieldsList.get(0)).getClass());
		  int size = insertionFieldsList.size();
		  for (int i=0; i<size; i++) {
			 edrPool.addObject((JsaBusinessObject) insertionFieldsList.get(i));
		  }    	  
    	}
		
		// Don't refresh the table model after the save, otherwise the new fields get added again
		mRefreshModel = false;
		// Reloads the fields; because mRefreshModel is now false, setSelectorRuleKey receives
		// false.
		setBO(bo);
		return continueSave;
	}
    
	/**
	 * Adds one command of cmdType for each element of the list, in list order. A null list adds
	 * nothing, and every element must be a JsaBusinessObject, otherwise the cast fails.
	 */
	private void addTransactionCommand(List listToSave, JsaTransaction trans, int cmdType) {
		if (listToSave != null) {
	    	JsaBusinessObject edr;
	    	JsaCommand transCmd;
    		for (int i = 0; i < listToSave.size(); i++) {
    			edr = (JsaBusinessObject)listToSave.get(i);
    			transCmd = new JsaCommand(edr, cmdType);
    			trans.addCommand(transCmd);
        	}    		
		}
	}
    /**
     * Sets the panel to read-only.
     */
    public void setReadOnly(boolean hook) {
        // Enables or disables the code, name, table model and both buttons together. A false hook
        // therefore enables Delete even when no row is marked.
        super.setReadOnly(hook);
		codeField.setEnabled(!hook);
		nameField.setEnabled(!hook);
		mEdrTableModel.setReadOnly(hook);
		mNewFieldBtn.setEnabled(!hook);
		mDeleteFieldBtn.setEnabled(!hook);
		if (readOnlyComponents == null) {
			return;
		}
		int size = readOnlyComponents.size();
		for (int i = 0; i < size; i++) {
			((Component) readOnlyComponents.get(i)).setEnabled(false);
		}
	}

    /**
     * Sets the BO
     */
    public void setBO(JsaBusinessObject bo) {
    	// For a new rule, the method returns right after the base call. The fields keep their
    	// current text, and the table model is not given a key.
    	super.setBO(bo);
        if (isBONew()) {
            return;
        }
		codeField.setValue(((IntSelectorRule)bo).getCodeColumn());
		nameField.setText(((IntSelectorRule)bo).getNameColumn());
		// The rule's selector_ruleColumn value is the key the table model works from;
		// mRefreshModel is passed with it.
		mEdrTableModel.setSelectorRuleKey(((IntSelectorRule)bo).getSelector_ruleColumn(), mRefreshModel);
    }
    
    public void saveBO(JsaBusinessObject bo) {
    	// On invalid input the rule is left unchanged, and validateAll has already shown the
    	// error.
    	if (!validateAll()) {		
    		return;
    	}
    	((IntSelectorRule) bo).setNameColumn(nameField.getText());
    	((IntSelectorRule) bo).setCodeColumn(codeField.getText());
	}
    
    /**
     * The code field is checked first, then the name field. The first one that fails shows its own
     * message, takes the focus and stops the check. After that, the criteria map is checked as a
     * whole, and on failure the utility's reason code is shown as the error.
     */
    public boolean validateAll() {
	   	JsaValidate[] v = new JsaValidate[] { 
	   		codeField, nameField
	   	};

		for (int i = 0; i < v.length; i++) {
			if (!v[i].areYouValid()) {
				JsaExceptionHandler.setParent(this);
				JsaExceptionHandler.processSimpleError(v[i].getInvalidMessage(),
						true);
				((Component) v[i]).requestFocus();
				return false;
			}
		}
		if (!SystemFilterSetUtils.getInstance().isFieldValueDataValid(mEdrTableModel.getEdrFieldValueMap())) {
			JsaExceptionHandler.setParent(this);
			JsaExceptionHandler.processSimpleError(SystemFilterSetUtils.getInstance().getReasonCode(), true);
			return false;
		}
       	return true;
    }
    
    public void commitTableChanges() {
	    // Stops only the editor of the cell being edited; when no cell is being edited, nothing
	    // happens.
	    if (mEdrFieldValueTbl.isEditing()) {
	    	mEdrFieldValueTbl.getCellEditor(mEdrFieldValueTbl.getEditingRow(), mEdrFieldValueTbl.getEditingColumn()).stopCellEditing();
	    }
    }
}
