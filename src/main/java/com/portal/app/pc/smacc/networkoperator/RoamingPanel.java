/*
 * A Swing panel that shows, and optionally edits, the roaming fraud limits of the account behind
 * an IntNetworkOperator, one table row per event type, with a checkbox that swaps the table for
 * one limit covering every event. setData builds the rows from the controller's default limits,
 * overlays the account's profile values by name, and loads them into FraudLimitsTableModel;
 * getSpecifiedFraudLimit turns the widgets back into a map. enableFraudLimitsTable writes
 * isEditable, which the model's isCellEditable reads, so the greyed look and editability change
 * together. getFraudLimits sets isAllLimits and allLimitsValue, and recycle clears them;
 * setViewOnly must be called before setData to have any effect.
 */
package com.portal.app.pc.smacc.networkoperator;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pcm.DefaultLog;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pricing.Constants;
import com.solution42.intsmacc.db.interconnection.IntNetworkOperator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.text.AttributeSet;
import javax.swing.text.PlainDocument;

/**
 * Panel showing the roaming fraud limits of a network operator.
 */
public class RoamingPanel extends JPanel {


	private JLabel mHeaderTitle;
	private PSectionHeader mFraudLimitsHeader;

	private JCheckBox mFraudLimitChkBox;
	private DecimalTextField mFraudLimitFld;
	private PFCTable mFraudLimitsTable;

	/**
	 * Model behind mFraudLimitsTable; its rows are FraudLimitNameValue objects, and it holds the
	 * same list as mFraudLimits.
	 */
	private FraudLimitsTableModel fraudLimitsTableModel;
	private JScrollPane mScrollPane;

	/**
	 * Cell editor for the limit column, built over a NumericOnlyDocument; stopTableCellEditing
	 * commits through it.
	 */
	private DefaultCellEditor editor;
	private RoamingController controller;

	private ResourceBundle mBundle;

	// to get the account number
	private Long account_number;
	// the key ".*" stands for all fraud limits
	private HashMap mFraudLimitsMap;
	/**
	 * Value of the ".*" entry when the profile holds only that key; setData shows it in
	 * mFraudLimitFld, and it is "" after recycle.
	 */
	private String allLimitsValue;
	private ArrayList mFraudLimits;
	
	/**
	 * Column indexes used by the model, the renderers and the editor; hasLimits and
	 * getSpecifiedFraudLimit use the literals 0 and 1, which must stay equal to these.
	 */
	private int EVENT_TYPE_COL = 0;
	private int FRAUD_LIMIT_COL = 1;
	/**
	 * Written only by enableFraudLimitsTable and recycle; FraudLimitsTableModel.isCellEditable
	 * returns it for the limit column.
	 */
	private boolean isEditable;
	// flag indicates is all fraud limits
	private boolean isAllLimits;
	//for disable edit in view mode
	private boolean isViewOnly;
	
	/**
	 * Map key meaning "all event types", used both when reading the profile and when building the
	 * result of getSpecifiedFraudLimit.
	 */
	protected static final String ASTERISK_STR = ".*";

	/**
	 * Constructor for RoamingPanel.
	 */
	public RoamingPanel() {
		// jbInit failures are only printed, so the panel may be left partly built.
		try {
			jbInit();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// /////////////////////////////////////////////////////////////////
	// Private Methods
	// /////////////////////////////////////////////////////////////////

	void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());
		// The bundle must be loaded before initFraudLimitsTable, because FraudLimitsTableModel
		// reads mBundle in its field initializer for the column titles.
		mBundle = PricingCenter.getInstance().getResourceBundle();

		mHeaderTitle = new JLabel(mBundle.getString("networkoperator.roaming.fraudlimits.header"));
		mFraudLimitsHeader = new PSectionHeader();
		mFraudLimitsHeader.setLayout(new BorderLayout());
		mFraudLimitsHeader.add(mHeaderTitle, BorderLayout.WEST);
		mFraudLimitsHeader.setExpanded(false);
		mFraudLimitsHeader.setHeaderLabel(mHeaderTitle);
		mFraudLimitsHeader.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		mFraudLimitsHeader.setHeaderComponents( new JComponent[] { mHeaderTitle } );

		mFraudLimitChkBox = new JCheckBox(mBundle.getString("networkoperator.roaming.fraudlimits.chkbox.all"));
		mFraudLimitFld = new DecimalTextField(5);

		// Fraud limits table and model
		initFraudLimitsTable();

		// create ScrollPane and add table
		mScrollPane = new JScrollPane(this.mFraudLimitsTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		mScrollPane.setPreferredSize(new Dimension(300, 150));

		// layout the panel
		this.add(mFraudLimitsHeader, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
		this.add(mFraudLimitChkBox, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
		// Internal padding of 50 widens the field, which otherwise sizes to five columns.
		this.add(mFraudLimitFld, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 50, 0));
		this.add(mScrollPane, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

		mFraudLimitChkBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Commits any cell still being edited, so that hasLimits and the clearing loop see
				// the typed value.
				stopTableCellEditing();
				mFraudLimitFld.setEnabled(mFraudLimitChkBox.isSelected());

				if (mFraudLimitChkBox.isSelected()) { //if checkbox is selected..then..check for limits.
					// If any row already has a value, the user must confirm. Yes blanks every row
					// and locks the table; No reverts the checkbox and leaves the rows editable.
					if (hasLimits()) {

						int choice = JOptionPane
								.showConfirmDialog(
										null,
										mBundle
												.getString("networkoperator.roaming.fraudlimits.clear.confirm.msg"),
										mBundle.getString("networkoperator.title"), JOptionPane.YES_NO_OPTION,
										JOptionPane.WARNING_MESSAGE);

						if (choice == JOptionPane.YES_OPTION) {
							int rowCnt = mFraudLimitsTable.getModel().getRowCount();

							for (int i = 0; i < rowCnt; i++) {
								// The model fires no change event here, so the repaint inside
								// enableFraudLimitsTable is what redraws the blanked cells.
								mFraudLimitsTable.getModel().setValueAt("", i, FRAUD_LIMIT_COL);
							}
							enableFraudLimitsTable(false);
						} else {
							mFraudLimitChkBox.setSelected(false);
							mFraudLimitFld.setEnabled(false);
							enableFraudLimitsTable(true);
						}
					} else {
						enableFraudLimitsTable(false);
					}
				} else {
					// Unticking resets the all-events field to the text of
					// Constants.BIG_DECIMAL_DEFAULT and makes the rows editable again.
					mFraudLimitFld.setText(Constants.BIG_DECIMAL_DEFAULT.toString());
					enableFraudLimitsTable(true);
				}
			}
		});
	}

	/**
	 * Builds the table with selection turned off and attaches the numeric editor to the limit
	 * column only; the event-type column stays read-only through the model.
	 */
	private void initFraudLimitsTable() {
		// table and model
		mFraudLimitsTable = new PFCTable();
		mFraudLimitsTable.setShowVerticalLines(false);
		mFraudLimitsTable.setRowSelectionAllowed(false);
		mFraudLimitsTable.setColumnSelectionAllowed(false);

		fraudLimitsTableModel = new FraudLimitsTableModel();
		mFraudLimitsTable.setModel(fraudLimitsTableModel);

		NumericOnlyDocument doc = new NumericOnlyDocument();
		JTextField txtField = new JTextField(doc, "", 6);
		editor = new DefaultCellEditor(txtField);
		mFraudLimitsTable.getColumnModel().getColumn(FRAUD_LIMIT_COL).setCellEditor(editor);
	}

	/**
	 * setData for networkoperator.
	 */
	public void setData(IntNetworkOperator networkOperator) {
		// Clears the previous operator's all-events state before getFraudLimits may set it again.
		recycle();
		account_number = networkOperator.getAccount_noColumn();
		mFraudLimitsMap = getFraudLimits(account_number);//if in view or edit mode then passing account_number to get specified fraud limits else it returns the defaults
		
		//make fraudLimits be same as view fraudlimits.
		networkOperator.setFraudLimits(mFraudLimitsMap);
		
		
		mFraudLimits = new ArrayList();
		
		// One row per map entry, in HashMap iteration order; each value is stored as its toString
		// form.
		for (Iterator iter = mFraudLimitsMap.keySet().iterator(); iter.hasNext();) {
			String limitName = (String)iter.next();		
			String limitValue = mFraudLimitsMap.get(limitName).toString();
			FraudLimitNameValue limits = new FraudLimitNameValue(limitName, limitValue);
			mFraudLimits.add(limits);
		}
		
		fraudLimitsTableModel.setDataArray(mFraudLimits);
		// at create time or in view mode the fraud limit controls are disabled
		if (account_number == null || isViewOnly) {
			// isViewOnly is whatever setViewOnly last set; a null account number means there is no
			// profile to edit.
			mFraudLimitChkBox.setSelected(false);
			mFraudLimitChkBox.setEnabled(false);
			// disable the controls.
			mFraudLimitFld.setEnabled(false);
			enableFraudLimitsTable(false);

		} else {
			// Just update UI values
			mFraudLimitChkBox.setSelected(isAllLimits);
			// For example, a profile of {".*":"100"} ticks the checkbox, puts "100" in the field
			// and locks the table, whose rows then show the defaults, because ".*" is not a
			// default key.
			mFraudLimitFld.setEnabled(isAllLimits);
			mFraudLimitFld.setText(allLimitsValue);

			enableFraudLimitsTable(isAllLimits ? false : true);

		}
	}

	/**
	 * Resets only per-operator state; it does not touch the widgets or the table model.
	 */
	public void recycle() {
		allLimitsValue = "";
		isAllLimits = false;
		mFraudLimitsMap = null;
		mFraudLimits = null;
		isEditable = false;
	}

	/**
	 * Returns false before the checkbox exists, otherwise the checkbox state.
	 */
	public boolean isSDRLimitForAllEvents() {
		if (mFraudLimitChkBox != null)
			return mFraudLimitChkBox.isSelected();

		return false;
	}

	/**
	 * True only when ".*" is the sole key: {".*":"5"} gives true, but {".*":"5","A":"1"} gives
	 * false and is handled row by row.
	 */
	private boolean isAllEventsSelected(HashMap fraudLimits) {
		if (fraudLimits.size() == 1 && fraudLimits.containsKey(ASTERISK_STR))
			return true;
		
		return false;
	}

	/**
	 * Installs a fresh renderer on both columns so every cell is drawn enabled or greyed, and sets
	 * isEditable so the model allows edits in the same state.
	 */
	private void enableFraudLimitsTable(boolean enable) {

		// Render both columns enabled or disabled and allow editing of the
		// fraud limit column accordingly.
		EnableCellRenderer cellrenderer;

		cellrenderer = new EnableCellRenderer(enable);
		mFraudLimitsTable.getColumnModel().getColumn(EVENT_TYPE_COL).setCellRenderer(cellrenderer);
		mFraudLimitsTable.getColumnModel().getColumn(FRAUD_LIMIT_COL).setCellRenderer(cellrenderer);
		mFraudLimitsTable.repaint();
		isEditable = enable;
	}

	/**
	 * When enabled, the table and the all-events field are mutually exclusive, following the
	 * checkbox.
	 */
	public void enableFraudLimitsSection(boolean enable) {
		if (enable) {
			enableFraudLimitsTable(!mFraudLimitChkBox.isSelected());
			mFraudLimitFld.setEnabled(mFraudLimitChkBox.isSelected());
		} else {
			enableFraudLimitsTable(false);
			mFraudLimitFld.setEnabled(false);
		}

		mFraudLimitChkBox.setEnabled(enable);
	}

	/**
	 * Always starts from the controller's defaults; with no account number those are returned
	 * unchanged and isAllLimits stays false.
	 */
	private HashMap getFraudLimits(Long accountNo) {

		controller = RoamingController.getInstance();
		HashMap tempMap = controller.getDefaultFraudLimits();
		HashMap tmpMap;
		if (accountNo != null) {
			// an existing account: read its fraud limits from the profile
			tmpMap = controller.getFraudLimitsFromProfile(accountNo);
			if (isAllEventsSelected(tmpMap)) {
				isAllLimits = true;
				allLimitsValue = tmpMap.get(ASTERISK_STR).toString();
			}

			tempMap = getMatchedFraudLimits(tempMap, tmpMap); // values will be
																																		// replaced

			return tempMap;
		} else { // create event
			return tempMap;
		}
	}

	/**
	 * Overlays profile values onto masterMap in place and returns it, keeping only keys the master
	 * already has. For example, master {A:x, B:y} with profile {A:5, Z:9} gives {A:"5", B:y}, and
	 * Z is dropped.
	 */
	private HashMap getMatchedFraudLimits(HashMap masterMap, HashMap limitFromBRM) {
		for (Iterator iter1 = limitFromBRM.keySet().iterator(); iter1.hasNext();) {
			String limitName = (String)iter1.next();		
			String limitValue = limitFromBRM.get(limitName).toString();
			if (masterMap.containsKey(limitName)) {
				masterMap.put(limitName, limitValue);
			}
		}

		return masterMap;
	}

	/**
	 * Scans the limit column for any non-empty cell; the cells are expected to hold Strings.
	 */
	private boolean hasLimits() {
		int rowCount = mFraudLimitsTable.getRowCount();

		for (int i = 0; i < rowCount; i++) {
			String value = (String) mFraudLimitsTable.getModel().getValueAt(i, 1);
			if (!value.equals("")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Pushes an in-progress cell edit into the model; reads of the model before this would miss
	 * the typed text.
	 */
	public void stopTableCellEditing() {
		if (this.mFraudLimitsTable.isEditing()) {
			editor.stopCellEditing();
		}
	}

	//return the HashMap of specifiedfraudlimits
	public HashMap getSpecifiedFraudLimit() {
		stopTableCellEditing();
		HashMap fraudLimits = new HashMap();

		if (mFraudLimitChkBox.isSelected()) {
			// In all-events mode the result is the single entry {".*": field value}, and the table
			// is ignored.
			fraudLimits.put(ASTERISK_STR, mFraudLimitFld.getValue().toString());
		} else {
			int rowCnt = mFraudLimitsTable.getRowCount();

			for (int i = 0; i < rowCnt; i++) {
				String name = (String) mFraudLimitsTable.getModel().getValueAt(i, 0);
				String value = (String) mFraudLimitsTable.getModel().getValueAt(i, 1);
				
				// Blank rows are left out, so rows A="5" and B="" give {A:"5"}.
				if (!value.equals("")) {
 					fraudLimits.put(name, value);
 				}
				
				
			}
		}

		return fraudLimits;
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// Inner Classes
	// ///////////////////////////////////////////////////////////////////////////////

	/**
	 * CellRenderer for not edit the fraud limits field. if disable is selected.
	 */
	class EnableCellRenderer extends DefaultTableCellRenderer {
		boolean isEnable;

		public EnableCellRenderer(boolean isEnable) {
			this.isEnable = isEnable;
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// Set before the super call, so the component that DefaultTableCellRenderer returns,
			// itself, is drawn greyed or enabled.
			setEnabled(isEnable);
			return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
	}

	/**
	 * PlainDocument to enter only numeric values.
	 */
	class NumericOnlyDocument extends PlainDocument {
		/* (non-Javadoc)
		 * @see javax.swing.text.Document#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
		 */
		public void insertString(int offset, String s, AttributeSet attributeSet) {
			// The first character must be a digit ('/' is the character just before '0'), '.' or
			// '-'. The current text plus s may hold at most one '.' and one '-'; only counts are
			// checked, not positions. The remaining characters of s must come from the same set,
			// and rejected input is dropped silently. An empty s makes charAt throw, which is
			// logged at level 2 and printed.
			try {
				//insert only a digit, a single '.' or a single '-'
				if ((s.charAt(0) > '/' && s.charAt(0) <= '9') || 
					 s.charAt(0) == '.' || s.charAt(0) == '-')
					{

					// s is appended at the end whatever the offset, which is enough because this
					// text is used only to count '.' and '-'; for example, "12.5" plus "." has two
					// dots and is refused.
					String text = super.getText(0,super.getLength()) + s;
					if(text.indexOf('.') != text.lastIndexOf('.')){
						return;							
					}
					if(text.indexOf('-') != text.lastIndexOf('-')){
						return;							
					}
					for (int i = 1; i < s.length(); i++) {
						char c = s.charAt(i);
						if (!((c > '/' && c <= '9') || c == '.' || c == '-')) {
							return;
						}
					}
					
					super.insertString(offset, s, attributeSet);
				}
			} catch (Exception e) {
				if (DefaultLog.doLog(2)) {
					DefaultLog.log(this, 2, e);
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inner class FraudLimitNameValue.
	 */
	class FraudLimitNameValue {
		/**
		 * name is shown in the event-type column and value in the limit column; both stay Strings
		 * so the "" checks in the panel work.
		 */
		private String name;
		private String value;

		/**
		 * Constructor for FraudLimitNameValue.
		 */
		public FraudLimitNameValue() {
			name = "";
			value = "";
		}

		/**
		 * Constructor for FraudLimitNameValue.
		 */
		public FraudLimitNameValue(String name, String value) {
			this.name = name;
			this.value = value;
		}

		/**
		 * Method getName.
		 * @return String
		 */
		public String getName() {
			return name;
		}

		/**
		 * Method setName.
		 * @param name The name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Method getValue.
		 * @return String
		 */
		public String getValue() {
			return value;
		}

		/**
		 * Method setValue.
		 * @param value The value to set
		 */
		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * TableModel to display FraudLimits
	 */
	class FraudLimitsTableModel extends AbstractTableModel {
		ArrayList dataArray;
		/**
		 * Evaluated when the model is created, so mBundle must already be set.
		 */
		String[] columns = { mBundle.getString("networkoperator.roaming.fraudlimits.table.eventtype.column"),
				mBundle.getString("networkoperator.roaming.fraudlimits.table.limitvalue.column") };

		/**
		 * Constructor for FraudLimitsTableModel.
		 */
		public FraudLimitsTableModel() {
			dataArray = new ArrayList();
		}

		/**
		 * Constructor for FraudLimitsTableModel.
		 */
		public FraudLimitsTableModel(ArrayList dataArray) {
			// Only this constructor rejects null; setDataArray stores whatever it is given.
			if (dataArray == null) {
				throw new IllegalArgumentException("dataArray cannot be null");
			}
			this.dataArray = dataArray;
		}

		/**
		 * Method setDataArray.
		 * @param dataArray
		 */
		public void setDataArray(ArrayList dataArray) {
			this.dataArray = dataArray;
			fireTableDataChanged();
			// After the change event, the table's sorter is told that the model was replaced.
			PricingCenterUtils.informSorterOfModelChange(mFraudLimitsTable);
		}

		/**
		 * Method getDataArray.
		 * @return ArrayList
		 */
		public ArrayList getDataArray() {
			return dataArray;
		}

		/* (non-Javadoc)
		* @see javax.swing.table.TableModel#getRowCount()
		*/
		public int getRowCount() {
			return dataArray.size();
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnCount()
		 */
		public int getColumnCount() {
			return columns.length;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#isCellEditable(int, int)
		 */
		public boolean isCellEditable(int row, int col) {
			// Only the limit column can ever be edited, and only while isEditable is true.
			if (col == FRAUD_LIMIT_COL)
				return isEditable;
			else
				return false;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnName(int)
		 */
		public String getColumnName(int col) {
			return columns[col];
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getColumnClass(int)
		 */
		public Class getColumnClass(int c) {
			return String.class;
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#getValueAt(int, int)
		 */
		public Object getValueAt(int row, int col) {
			FraudLimitNameValue value = (FraudLimitNameValue) dataArray.get(row);

			if (col == EVENT_TYPE_COL) {
				return value.getName();

			} else if (col == FRAUD_LIMIT_COL) {
				return value.getValue();
			}

			// Any column other than the two known ones is an error.
			throw new IllegalArgumentException("Invaid columnIndex");
		}

		/* (non-Javadoc)
		 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
		 */
		public void setValueAt(Object aValue, int row, int col) {
			// Null values and edits to the event-type column are ignored; no change event is
			// fired.
			if (aValue == null) {
				return;
			}

			FraudLimitNameValue value = (FraudLimitNameValue) dataArray.get(row);

			if (col == FRAUD_LIMIT_COL) {
				value.setValue((String) aValue);
			}
			return;
		}
	}
	
	/**
	 * setViewOnly. 
	 * @param isViewOnly
	 */
	public void setViewOnly(boolean isViewOnly) {
		// Read only in setData, so it must be set before setData is called.
		this.isViewOnly = isViewOnly;
	}

}
