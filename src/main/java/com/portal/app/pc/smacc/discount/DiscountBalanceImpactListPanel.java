/*
 * Shows the balance impacts of one discount step in a table and opens a separate edit frame for
 * new or chosen entries. setDepents stores the owning step and rebuilds the table: refreshData
 * loads the step's list, then initTable maps properties to columns and installs renderers and
 * editors. Call order matters: getActions loads the error text that newActionPerformed shows, and
 * setIsNewDiscountStep must supply the history text before a NEW action. validateAll checks only
 * entries that have pending, non-delete commands in the list model's command stack.
 * CustomDateRenderer replaces first-usage and epoch dates with words.
 */
package com.portal.app.pc.smacc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.PDropDown;
import com.portal.pricing.PricingUtils;
import com.solution42.intsmacc.db.discount.IntDiscountBalanceImpact;
import com.solution42.intsmacc.db.discount.IntDiscountStep;
import com.solution42.intsmacc.db.util.ComboBoxCellEditor;
import com.solution42.intsmacc.db.util.DateCellEditor;
import com.solution42.intsmacc.db.util.DoubleCellEditor;
import com.solution42.intsmacc.db.util.IntegerCellEditor;
import com.solution42.intsmacc.db.util.ListPanel;
import com.solution42.intsmacc.db.util.Preparator;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.dblayer.dataaccess.JsaCommand;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.gui.containers.JsaModulePanel;
import com.solution42.jsa.gui.containers.JsaPopupMenu;
import com.solution42.jsa.gui.fields.JsaDateField;
import com.solution42.jsa.gui.fields.JsaNumberField;
import com.solution42.jsa.gui.lists.JsaComboBox;
import com.solution42.jsa.modellayer.JsaAttributeMap;
import com.solution42.jsa.modellayer.JsaAttributeMapRecord;
import com.solution42.jsa.modellayer.JsaListModel;
import com.solution42.jsa.util.nls.JsaNLS;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Stack;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumnModel;

public class DiscountBalanceImpactListPanel extends ListPanel implements Preparator {
	private static final int RESOURCE_ID_COLUMN = 0;
	private static final int GRANT_PRORATEDBEAT_COLUMN = 1;
	private static final int GRANT_UNITS_COLUMN = 2;
	private static final int GRANT_BEAT_COLUMN = 3;
	private static final int BASE_EXPRESSION_COLUMN = 4;
	private static final int IMPACT_CATEGORY_COLUMN = 5;
	private static final int EVENT_BALANCE_ID_COLUMN = 6;
	private static final int DISCOUNT_OWNER_COLUMN = 7;
	private static final int GRANT_VALID_FROM_COLUMN = 8;
	private static final int GRANT_VALID_TO_COLUMN = 9;
	/**
	 * Indices 10 (first usage) and 12 (grant period unit) come from the records in initTable but
	 * have no constant, because no editor, renderer or check uses them.
	 */
	private static final int GRANT_PERIOD_OFFSET_COLUMN = 11;
	private static final int DISCOUNT_TYPE_COLUMN = 13;
	private static final int TAX_CODE_COLUMN = 14;
	private static final int GLID_COLUMN = 15;
	private static final int HISTORY_COLUMN = 16;

	/**
	 * A first_usage value equal to this makes the renderer show the first-usage text in the
	 * valid-from cell instead of a date.
	 */
	private final int FIRSTUSAGE = 1;

	/**
	 * Must be declared before the display strings below, because Java runs field initializers in
	 * order and those strings read from this bundle.
	 */
	private ResourceBundle bundle = PricingCenter.getInstance().getResourceBundle();
	private final String DISPLAY_IMMEDIALATELY_FOR_VALIDFROM = bundle.getString("discount_balimpact.immediately");
	private final String DISPLAY_NEVER_FOR_VALIDTO = bundle.getString("discount_balimpact.never");
	private final String DISPLAY_FIRSTUSAGE_FOR_VALIDFROM = bundle.getString("discount_balimpact.firstusage");

	/**
	 * The owning step, set only by setDepents; a business object of another type leaves the
	 * previous value in place. A null value here makes refreshData load nothing and new entries
	 * get no foreign key.
	 */
	protected IntDiscountStep ifw_discountstep;
	/**
	 * Starts as a MyTableModel, but refreshData may replace it with the list the step returns, so
	 * other code must read the current field value rather than keep a reference.
	 */
	private JsaListModel listModel = new MyTableModel();
	/**
	 * The fields below are the editor components that initTable wraps in cell editors;
	 * prepareComponent swaps the models of the two combo boxes for each row.
	 */
	private JsaNumberField resource_idIntegerField = new JsaNumberField();
	private JsaNumberField grant_unitsDoubleField = new JsaNumberField();
	private JsaNumberField grant_beatDoubleField = new JsaNumberField();
	private JsaNumberField impact_categoryIntegerField = new JsaNumberField();
	private JsaNumberField event_balance_idIntegerField = new JsaNumberField();
	private JsaComboBox discount_owner_flagComboBox = new JsaComboBox();
	private JsaDateField grant_valid_fromDateField = new JsaDateField();
	private JsaDateField grant_valid_toDateField = new JsaDateField();
	private JsaNumberField grant_cycleIntegerField = new JsaNumberField();
	private JsaComboBox discount_typeComboBox = new JsaComboBox();
	private JsaNumberField tax_codeIntegerField = new JsaNumberField();
	private JsaNumberField glidIntegerField = new JsaNumberField();
	
	// history text of the owning discount step
	private String newDiscountStep;	
	/**
	 * Loaded only in getActions, so it stays null until the action menu has been built.
	 */
	private String mNewDiscountStepError;

public DiscountBalanceImpactListPanel() {
	super();

	// Drops whatever the superclass laid out and keeps only its table panel, filling the whole
	// panel.
	removeAll();
	add(tablePanel, BorderLayout.CENTER);
}
/**
 * @return com.portal.pfc.ui.PDropDown
 */
public PDropDown getActions() {
	String title = bundle.getString("discount_balimpact.actions");
	mNewDiscountStepError = bundle.getString("discount_balimpact.newdiscountstep.error");

	JsaPopupMenu menu = new JsaPopupMenu();
	// The view entry is offered only in read-only or data-migration mode; edit, new and delete are
	// always added.
	if (JsaGlobal.DB_READ_ONLY || JsaGlobal.USE_DATA_MIGRATION) {
		menu.add(viewMenu);
	}
	menu.add(editMenu);
	menu.add(newMenu);
	menu.add(deleteMenu);
	
	return new PDropDown(title, menu);
}
public String getTitle() {
	return "DISCOUNTBALANCEIMPACT"; //$NON-NLS-1$
}
/**
 * Takes the owning discount step and rebuilds the table.
 * @param bo com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject
 */
public void setDepents(JsaBusinessObject bo) {
	// The cast is guarded, but initTable runs in every case, so the table is rebuilt even when the
	// object is not a step.
	if (bo instanceof IntDiscountStep) {
		ifw_discountstep = (IntDiscountStep) bo;
	}

	// initialize the table model
	initTable();
}

/**
 * Called when the NEW action is chosen. Creates a new balance impact
 * for the current discount step and opens it in the edit panel.
 */
public void newActionPerformed(ActionEvent e) {
	// newDiscountStep holds the history label set by setIsNewDiscountStep; if it ends with the
	// NO_HISTORY text, creation is refused with the message loaded in getActions. A null value
	// here would throw a NullPointerException, so the setter must run first.
	if (newDiscountStep.endsWith(JsaNLS.getNLS("trackableBO", "NO_HISTORY"))) {
		JsaExceptionHandler.processSimpleError(mNewDiscountStepError, true);
		return;
	}

	IntDiscountBalanceImpact bo = new IntDiscountBalanceImpact();
	// set foreign key
	if (ifw_discountstep != null) {
		// Copies the step's key into the new impact so it belongs to that step; without a step the
		// impact is created unlinked.
		bo.setDiscountstepColumn(ifw_discountstep.getDiscountstepColumn());
	}
	// The new object joins its class's pool in the default session before the edit frame opens on
	// it.
	JsaGlobal.DEFAULT_DBSESSION.getPoolManager().getPool(bo.getClass()).addObject(bo);		
	generateEditPanel(bo);
}

/**
 * Checks the mandatory fields of all changed, not deleted entries.
 * @return boolean
 */
public boolean validateAll() {
	// The superclass checks come first; a failure there stops before any row is inspected.
	if (!super.validateAll()) {
		return false;
	}
	
	// check table entries
	Stack stack = listModel.getCommandStack();
	// Only objects that have commands on the stack are checked, so rows loaded unchanged from the
	// database are skipped.
	for (int i = 0; i < stack.size(); i++) {
		JsaCommand command = (JsaCommand) stack.elementAt(i);
		// 3: delete command
		if (command.getCommand() != 3) {
			IntDiscountBalanceImpact bo = (IntDiscountBalanceImpact) command.getBO();
			// The row index lets processEmptyCell point the user at the cell that failed.
			int row = listModel.getIndexOf(bo);
			
			// .RESOURCE_ID
			if (bo.getResource_idColumn() == null) {
				processEmptyCell(row, RESOURCE_ID_COLUMN);
				return false;
			}
			// .GRANT_PRORATEDBEAT
			if (bo.getGrant_proratedbeatColumn() == null) {
				processEmptyCell(row, GRANT_PRORATEDBEAT_COLUMN);
				return false;
			}
			// .GRANT_UNITS
			if (bo.getGrant_unitsColumn() == null) {
				processEmptyCell(row, GRANT_UNITS_COLUMN);
				return false;
			}
			// .GRANT_BEAT
			if (bo.getGrant_beatColumn() == null) {
				processEmptyCell(row, GRANT_BEAT_COLUMN);
				return false;
			}
			// .BASE_EXPRESSION
			if (bo.getBase_expressionColumn() == null) {
				processEmptyCell(row, BASE_EXPRESSION_COLUMN);
				return false;
			}
			// max. 2000 chars
			if (bo.getBase_expressionColumn() != null && bo.getBase_expressionColumn().length()>2000) {
				processCellToLong(row, BASE_EXPRESSION_COLUMN);
				return false;
			}
			
			// .IMPACT_CATEGORY (may be null)
			
			// .EVENT_BALANCE_ID
			if (bo.getEvent_balance_idColumn() == null) {
				// Impact category, valid-from, valid-to, tax code and GLID have no check here, so
				// any of them may stay empty.
				processEmptyCell(row, EVENT_BALANCE_ID_COLUMN);
				return false;
			}
			// .DISCOUNT_OWNER_FLAG
			if (bo.getDiscount_owner_flagColumn() == null) {
				processEmptyCell(row, DISCOUNT_OWNER_COLUMN);
				return false;
			}
			
			// .GRANT_PERIOD_OFFSET
			if (bo.getGrant_period_offsetColumn() == null) {
				processEmptyCell(row, GRANT_PERIOD_OFFSET_COLUMN);
				return false;
			}
			
			// .DISCOUNT_TYPE
			if (bo.getDiscount_typeColumn() == null) {
				processEmptyCell(row, DISCOUNT_TYPE_COLUMN);
				return false;
			}
		}		
	}
	
	return true;
}
/**
 * Sets the combo box models of the row's entry before a combo box cell is edited.
 */
// must be public because it implements Preparator
public void prepareComponent(int rowNumber, int columnNumber) {
	// Reads the row's object from the current list model and gives the combo box that object's own
	// model, so each row offers its own choices. initTable passes this panel as the Preparator to
	// both combo box editors.
	IntDiscountBalanceImpact bo = (IntDiscountBalanceImpact) ((JsaListModel) getListTableModel()).getElementAt(rowNumber);
	if (columnNumber == DISCOUNT_OWNER_COLUMN) {
		discount_owner_flagComboBox.setModel(bo.getDiscount_owner_flagComboBoxModel());
	}
	if (columnNumber == DISCOUNT_TYPE_COLUMN) {
		discount_typeComboBox.setModel(bo.getDiscount_typeComboBoxModel());
	}
}

/**
 * @return com.solution42.jsa.gui.containers.JsaModulePanel
 */
protected JsaModulePanel getEditPanel() {
	// Each call creates a new, empty frame.
	return new DiscountBalanceImpactFramePanel();
}
/**
 * ALWAYS return true!!
 * @return boolean
 */
protected boolean isEditPanelAvailable() {
	// An edit panel is offered for every entry.
	return true;
}
/**
 * Loads the data and sets up the columns, renderers and editors of the table.
 */
protected void initTable() {
	// Data is loaded first so that listModel already holds the step's list when the map and the
	// table model are set below.
	refreshData();

	// The order of these records defines the column indices, so the column constants at the top
	// must change with it. Owner flag and discount type are shown through their String properties
	// rather than the raw column values.
	JsaAttributeMapRecord[] records = {
		new JsaAttributeMapRecord("resource_idColumn", JsaNLS.getNLS("int.smacc.db", "RESOURCE_ID"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("grant_proratedbeatColumn", JsaNLS.getNLS("int.smacc.db", "GRANT_PRORATEDBEAT"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("grant_unitsColumn", JsaNLS.getNLS("int.smacc.db", "GRANT_UNITS"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("grant_beatColumn", JsaNLS.getNLS("int.smacc.db", "GRANT_BEAT"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("base_expressionColumn", JsaNLS.getNLS("int.smacc.db", "BASE_EXPRESSION"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("impact_categoryColumn", JsaNLS.getNLS("int.smacc.db", "IMPACT_CATEGORY"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("event_balance_idColumn", JsaNLS.getNLS("int.smacc.db", "EVENT_BALANCE_ID"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("discount_owner_flagString", JsaNLS.getNLS("int.smacc.db", "DISCOUNT_OWNER_FLAG"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("grant_valid_fromColumn", JsaNLS.getNLS("int.smacc.db", "GRANT_VALID_FROM"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("grant_valid_toColumn", JsaNLS.getNLS("int.smacc.db", "GRANT_VALID_TO"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("first_usageColumn", JsaNLS.getNLS("int.smacc.db", "FIRST_USAGE"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("grant_period_offsetColumn", JsaNLS.getNLS("int.smacc.db", "GRANT_PERIOD_OFFSET"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("grant_period_unitColumn", JsaNLS.getNLS("int.smacc.db", "GRANT_PERIOD_UNIT"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("discount_typeString", JsaNLS.getNLS("int.smacc.db", "DISCOUNT_TYPE"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("tax_codeColumn", JsaNLS.getNLS("int.smacc.db", "TAX_CODE"), 100), //$NON-NLS-1$ //$NON-NLS-2$
		new JsaAttributeMapRecord("glidColumn", JsaNLS.getNLS("int.smacc.db", "GLID"), 100) //$NON-NLS-1$ //$NON-NLS-2$
	};

	JsaAttributeMap map = new JsaAttributeMap(IntDiscountBalanceImpact.class.getName(), records);
	listModel.setMap(map);
	table.setModel(listModel);
	// set column size
	table.sizeColumnsLikeMap();

	// set the renderer for the date columns
	TableColumnModel colMod = table.getColumnModel();
	// Both date columns use the custom renderer so that first-usage and epoch dates are shown as
	// words.
	table.getColumnModel().getColumn(GRANT_VALID_FROM_COLUMN).setCellRenderer(new CustomDateRenderer());
	table.getColumnModel().getColumn(GRANT_VALID_TO_COLUMN).setCellRenderer(new CustomDateRenderer());
	
	// Input Validation
	colMod.getColumn(RESOURCE_ID_COLUMN).setCellEditor(new IntegerCellEditor(resource_idIntegerField));
	colMod.getColumn(GRANT_UNITS_COLUMN).setCellEditor(new DoubleCellEditor(grant_unitsDoubleField));
	colMod.getColumn(GRANT_BEAT_COLUMN).setCellEditor(new DoubleCellEditor(grant_beatDoubleField));
	colMod.getColumn(IMPACT_CATEGORY_COLUMN).setCellEditor(new IntegerCellEditor(impact_categoryIntegerField));
	colMod.getColumn(EVENT_BALANCE_ID_COLUMN).setCellEditor(new IntegerCellEditor(event_balance_idIntegerField));
	colMod.getColumn(DISCOUNT_OWNER_COLUMN).setCellEditor(new ComboBoxCellEditor(discount_owner_flagComboBox, this));
	colMod.getColumn(GRANT_VALID_FROM_COLUMN).setCellEditor(new DateCellEditor(grant_valid_fromDateField));
	colMod.getColumn(GRANT_VALID_TO_COLUMN).setCellEditor(new DateCellEditor(grant_valid_toDateField));
	colMod.getColumn(GRANT_PERIOD_OFFSET_COLUMN).setCellEditor(new IntegerCellEditor(grant_cycleIntegerField));
	colMod.getColumn(DISCOUNT_TYPE_COLUMN).setCellEditor(new ComboBoxCellEditor(discount_typeComboBox, this));
	colMod.getColumn(TAX_CODE_COLUMN).setCellEditor(new IntegerCellEditor(tax_codeIntegerField));
	colMod.getColumn(GLID_COLUMN).setCellEditor(new IntegerCellEditor(glidIntegerField));
}
protected void refreshData() {
	// Empties the current model and commits its command stack, so no pending commands from a
	// previous step remain before the reload.
	listModel.removeAllElements(false);
	listModel.commitStack();	
	JsaListModel list = null;
	if (ifw_discountstep != null) {
		// The step fills or returns a list for the given model and the optional where clause.
		list = ifw_discountstep.getDiscountBalanceImpactList(listModel, getOptionalWhere());
	}
	// Without a step, or when the step returns null, the emptied model stays in use.
	if (list != null) {
		listModel = list;
	}
}
/**
 * @param isNewDiscount java.lang.String
 */
public void setIsNewDiscountStep(String isNewDiscount) {
	// DiscountStepFramePanel passes its formatted history label here; newActionPerformed checks
	// how it ends.
	newDiscountStep = isNewDiscount;
}
/**
 * @return boolean
 */
protected boolean isFilterModelAvailabel() {
	// Reports that no filter model is offered for this list.
	return false;
}

class MyTableModel extends JsaListModel {
	/**
	 * Every cell of this model is reported non-editable, whatever the row and column.
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}
}

/**
 * Displays texts for first usage and for fields containing an EPOCH-date.
 */
class CustomDateRenderer extends DefaultTableCellRenderer {
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,int row, int column) {
      Date tableDate = null;	  
		// The row's object comes from the current list model, so the renderer follows any model
		// swap made by refreshData.
		IntDiscountBalanceImpact bo = (IntDiscountBalanceImpact) getListTableModel().getElementAt(row);
		
		if (value instanceof Timestamp) {
			Timestamp tsDate = (Timestamp) value;
			tableDate = new Date(tsDate.getTime()); // create Date from Timestamp
		}
				
		// First usage wins over the stored date: with first_usage 1, the valid-from cell shows the
		// first-usage text whatever timestamp it holds.
		if (bo.getFirst_usageColumn().intValue() == FIRSTUSAGE && column == GRANT_VALID_FROM_COLUMN) {
			return super.getTableCellRendererComponent(table, DISPLAY_FIRSTUSAGE_FOR_VALIDFROM, isSelected, hasFocus,row, column);
		} else if (tableDate != null && tableDate.equals(PricingUtils.getEpochDate())) {
			if (column == GRANT_VALID_FROM_COLUMN) {
				return super.getTableCellRendererComponent(table, DISPLAY_IMMEDIALATELY_FOR_VALIDFROM, isSelected, hasFocus,row, column);
			} else if (column == GRANT_VALID_TO_COLUMN) {
				return super.getTableCellRendererComponent(table, DISPLAY_NEVER_FOR_VALIDTO, isSelected, hasFocus,row, column);
			}
		}
		
		// format date  
		if (value instanceof Timestamp) {
			// Formats as two-digit day, two-digit month and four-digit year, separated by dots;
			// values that are not timestamps are passed through unchanged.
			SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy"); //$NON-NLS-1$
			value = formatter.format(tableDate);
		}
			
		return super.getTableCellRendererComponent(table, value, isSelected, hasFocus,row, column);
   }
}

public void disposeAllResources() {
	// The superclass is released first; afterwards the model and all editor fields are null, so
	// the panel must not be used again.
	super.disposeAllResources();
	ifw_discountstep = null;
	if (listModel != null) {
		listModel.disposeAllResources();
	}
	listModel = null;
	resource_idIntegerField = null;
	grant_unitsDoubleField = null;
	grant_beatDoubleField = null;
	impact_categoryIntegerField = null;
	event_balance_idIntegerField = null;
	discount_owner_flagComboBox = null;
	grant_valid_fromDateField = null;
	grant_valid_toDateField = null;
	grant_cycleIntegerField = null;
	discount_typeComboBox = null;
	tax_codeIntegerField = null;
	glidIntegerField = null;
}
}
