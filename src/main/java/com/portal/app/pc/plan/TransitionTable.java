/*
 * Shows a plan's transitions as an editable Swing table and writes each edit straight back to the
 * Transition objects held by the current PlanTransition. setData loads the types combo from the
 * active bucket and fills the model; afterwards, rows and Transition objects are matched through a
 * hidden hash column holding each Transition's hashCode. Editing uses several shared components:
 * one checkbox for both fee columns, one combo for the type column, and one button and date editor
 * for both date columns. Their listeners find the edited row, look up its Transition by hash and
 * update both the Transition and the cell text.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.table.StartAndEndDateEditor;
import com.portal.app.pc.utils.DateSelectorDialog;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pricing.ListBucket;
import com.portal.pricing.PlanTransition;
import com.portal.pricing.PricingUtils;
import com.portal.pricing.Transition;
import com.portal.pricing.TransitionType;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class TransitionTable extends JTable
{
	/**
	 * These are model column indexes. They also serve as view indexes because only the last
	 * column, HASH_COL, is removed from the view, so no other column shifts.
	 */
	private static final int NAME_COL = 0;
	private static final int TYPE_COL = 1;
	private static final int FROM_COL = 2;
	private static final int TO_COL = 3;
	public static final int PURCHASE_COL = 4;
	public static final int CANCEL_COL = 5;
	private static final int SERVICE_COL = 6;
	private static final int HASH_COL = 7;
	
	/**
	 * Pixel width used as both the minimum and the maximum for each fee checkbox column, which
	 * fixes their width.
	 */
	private static final int FEE_COL_BUFFER = 25;
	
	/**
	 * Looked up once from the PricingCenter singleton and used for column titles, icons and the
	 * "immediately"/"never" labels.
	 */
	private ResourceBundle mBundle;
	/**
	 * The same medium-style format both formats dates into cells and parses the button text back
	 * in DateChangeAction, so both directions must keep using this one instance.
	 */
	private DateFormat mFormat;
	/**
	 * Created on the first date button press and reused by every later date dialog.
	 */
	private DateChangeListener mDateChangeListener;
	/**
	 * Transition types offered in the combo, with ID 3 left out. It is filled by loadTypes and
	 * cleared by recycle, and addTransition refuses to run while it is empty.
	 */
	private ArrayList mTransitionTypes;
	private TransitionTableModel mModel;
	
	/**
	 * Static, so they are loaded once on first construction and shared by every TransitionTable.
	 */
	private static Icon mIcon;
	private static Icon mDeleteIcon;
		
	private JCheckBox mFees;
	private JComboBox mType;
	private JButton mDateBtn;
	private StartAndEndDateEditor mDateEditor;
	/**
	 * The plan whose transitions are shown. It is null until setData is called with a plan.
	 */
	private PlanTransition mPlanTransition;

	/**
	 * Constructor
	 */
	public TransitionTable()
	{
		mBundle = PricingCenter.getInstance().getResourceBundle();
		mFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
		
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);		
		setPreferredScrollableViewportSize(new Dimension(100, 60));
		setShowHorizontalLines(false);
		setShowVerticalLines(false);
		getTableHeader().setReorderingAllowed(false);

		// set up model
		ArrayList colNames = new ArrayList(8);
		// Titles must be added in the same order as the column constants. The eighth, empty title
		// belongs to the hash column, which is hidden in setupColumns.
		colNames.add(mBundle.getString("common.label.column.name"));
		colNames.add(mBundle.getString("common.column.label.type"));
		colNames.add(mBundle.getString("common.column.label.from"));
		colNames.add(mBundle.getString("common.column.label.to"));
		colNames.add(mBundle.getString("common.column.label.purchase"));
		colNames.add(mBundle.getString("common.column.label.cancel"));
		colNames.add(mBundle.getString("common.label.column.service"));
		colNames.add("");

		mModel = new TransitionTableModel(null, colNames);
		setModel(mModel);
		// Must run before setData, because loadTypes sets a model on the mType combo that
		// setupColumns creates.
		setupColumns();
		
		if (mIcon == null)
		{
			mIcon = new ImageIcon(PFCImage.getImage(TransitionTable.class,
					mBundle.getString("pricingcenter.plan.icon")));
		}

		if (mDeleteIcon == null)
		{
			mDeleteIcon = new ImageIcon(PFCImage.getImage(TransitionTable.class,
					mBundle.getString("pricingcenter.markplan.icon")));
		}
	}

	/**
	 * Set up the data for the model
	 */
	public void setData(PlanTransition planTransition)
	{
		// Empties the table before loading, so calling setData again replaces the rows rather than
		// adding to them.
		recycle();

		mPlanTransition = planTransition;
		// Types are loaded even when the plan is null or has no transitions, so the combo still
		// reflects the active bucket.
		loadTypes();

		if (mPlanTransition == null)
		{
			return;
		}

		ArrayList transitions = mPlanTransition.getAllTransitions();
		int numTransitions = transitions.size();

		if (numTransitions == 0)
		{
			return;
		}

		Transition[] transitionData = (Transition[]) transitions
				.toArray(new Transition[numTransitions]);

		mModel.setData(transitionData);
	}

	/**
	 * Clean up after ourselves
	 */
	public void recycle()
	{
		// Only the table rows and the type list are cleared; mPlanTransition is kept. With the
		// type list now empty, addTransition throws until setData runs again.
		if (getRowCount() > 0) mModel.removeAllRows();
		if (mTransitionTypes != null) mTransitionTypes.clear();
	}
	
	/**
	 * Add a transition to the table
	 */
	public void addTransition(Transition trans)
	{
		// Requires a prior setData with a non-null plan and a bucket offering at least one type
		// other than ID 3.
		if (mPlanTransition == null || mTransitionTypes == null || mTransitionTypes.isEmpty())
		{
			String errMsg = mBundle.getString("transition.types.not.loaded.msg");
			throw new IllegalStateException(errMsg);
		}
		
		// The plan and the model are updated together so that hash lookups from this row resolve.
		// Unlike setData, this path does not skip type 3.
		mPlanTransition.addTransition(trans);
		mModel.addRow(trans);
	}
	
	/**
	 * Remove a row from the table
	 */
	public void removeTransition(int row)
	{
		// Bounds are checked against the plan's transition count, not the table's row count.
		if (row < 0 || row >= mPlanTransition.getTransitionCount()) return;
		
		// The hash is read before the row is removed, because removing the row shifts the later
		// rows up and the index would then refer to a different transition.
		Integer hash = getHashForTransition(row);
		mModel.removeRow(row);
		mPlanTransition.removeTransitionByHash(hash);
	}
	
	/**
	 * Get the object hash code of the transition located at the supplied
	 * row.
	 */
	public Integer getHashForTransition(int row)
	{
		if (row < 0 || row >= mPlanTransition.getTransitionCount()) return null;
		
		// Read from the model, where the hash column still exists after being hidden from the
		// view.
		return (Integer) mModel.getValueAt(row, HASH_COL);
	}
	
	/**
	 * Get the name of the plan at the specified row
	 */
	public String getPlanName(int row)
	{
		if (row < 0 || row >= getRowCount()) return null;
		
		// The name cell holds the transition's target name, as set by convertData.
		return (String) mModel.getValueAt(row, NAME_COL);
	}
			
	/**
	 * Configure the columns for this table
	 */
	private void setupColumns()
	{
		TableColumnModel columns = getColumnModel();
		TableColumn tableColumn;
		
		// Hide hash column
		columns.removeColumn(columns.getColumn(HASH_COL));
		
		// Plan icon and plan name
		tableColumn = columns.getColumn(NAME_COL);
		tableColumn.setCellRenderer(new TransitionRenderer());

		// Plan purchase fees checkbox column
		mFees = new JCheckBox();
		mFees.addItemListener(new FeesListener());
		
		tableColumn = columns.getColumn(PURCHASE_COL);
		// Both fee columns share this one checkbox and its single FeesListener, which tells them
		// apart by the editing column.
		tableColumn.setCellEditor(new DefaultCellEditor(mFees));

		// may need to pad this pixel length depending on translation
		tableColumn.setMinWidth(FEE_COL_BUFFER);
		tableColumn.setMaxWidth(FEE_COL_BUFFER);
		
		// Plan cancel fees checkbox
		tableColumn = columns.getColumn(CANCEL_COL);
		tableColumn.setCellEditor(new DefaultCellEditor(mFees));
		
		// may need to pad this pixel length depending on translation
		tableColumn.setMinWidth(FEE_COL_BUFFER);
		tableColumn.setMaxWidth(FEE_COL_BUFFER);
		
		// Plan type combo
		mType = new JComboBox();
		mType.addItemListener(new TypeListener());
		// Every TYPE_COL cell shares one combo, so its selection must be reset for each row;
		// TypeComboCellEditor does this.
		columns.getColumn(TYPE_COL).setCellEditor(new TypeComboCellEditor(mType));

		// Date columns
		tableColumn = columns.getColumn(FROM_COL);
		mDateBtn = new JButton();
		ActionListener dateActionListener = new DateChangeAction();
		mDateBtn.addActionListener(dateActionListener);
		mDateEditor = new StartAndEndDateEditor(mDateBtn);
		
		tableColumn.setCellEditor(mDateEditor);		
		// Both date columns share one editor and one button. DateChangeListener decides whether to
		// update from or to by checking the editing column.
		columns.getColumn(TO_COL).setCellEditor(mDateEditor);		
	}
	
	/**
	 * Populate the internal transition type list
	 */
	private void loadTypes()
	{
		ListBucket bucket = PricingCenter.getInstance().getActiveBucket();
		int numTypes = bucket.getTransitionsCount();
		
		if (mTransitionTypes == null)
		{
			// The list is created on first use and cleared on later loads, so its identity stays
			// the same for the code that reads it.
			mTransitionTypes = new ArrayList(numTypes);
		}
		else
		{
			mTransitionTypes.clear();
		}
		
		for (int ii = 0; ii < numTypes; ++ii)
		{
			TransitionType type = bucket.getTransitionTypeAt(ii);
			
			// Transition type 3 is not offered in the list
			if (type.getTransitionID() != 3)
			{
				mTransitionTypes.add(type);
			}
		}
		
		// Rebuilding the combo model fires selection events. TypeListener ignores them because the
		// popup is not showing.
		DefaultComboBoxModel model = new DefaultComboBoxModel(mTransitionTypes.toArray());
		mType.setModel(model);
	}
	
	/**
	 * Given an integer code for a transition type, get the
	 * Transition Type string used in UI
	 */
	private String getTypeString(int type)
	{
		String typeString = "";
		int numTransitions = mTransitionTypes.size();
		
		for (int ii = 0; ii < numTransitions; ++ii)
		{
			TransitionType trns = (TransitionType) mTransitionTypes.get(ii);
			int id;
			if (trns != null)
			{
				id = trns.getTransitionID();
				if (type == id) return trns.getTransitionType();
			}
		}
		
		return typeString;
	}
	
	/**
	 * Get the parent dialog for this table
	 * @return dialog
	 */
	private PricingCenterDialog getParentDialog()
	{
		// Looks up the plan dialog by class name so it can act as the owner of the date selector.
		return DialogFactory.getDialog(
				PricingCenter.getInstance().getApplicationFrame(),
				PlanDialog.class.getName());
	}
	
	private class TransitionTableModel extends ListTableModel
	{
		public TransitionTableModel(Transition[] tData, ArrayList colNames)
		{
			// The rows are added here rather than through super, so the constructor and setData
			// build rows the same way.
			super(null, colNames);
			
			if (tData == null) return;

			int dataSize = tData.length;
			for (int ii = 0; ii < dataSize; ++ii)
			{
				ArrayList data = convertData(tData[ii]);
				dataList.add(data);
			}
		}
		
		public void setData(Transition[] tData)
		{
			// clear out any existing rows
			removeAllRows();
			
			if (tData == null) return;
			
			int dataSize = tData.length;
			for (int ii = 0; ii < dataSize; ++ii)
			{
				
				// Transitions of type 3 are not displayed
				if (tData[ii].getType() != 3)
				{
					ArrayList data = convertData(tData[ii]);
					dataList.add(data);
				}
			}
			
			// Needed because rows are added to dataList directly, which bypasses the model's own
			// change events.
			fireTableDataChanged();
		}
		
		// Convenience method
		public void addRow(Transition t)
		{
			ArrayList vector = convertData(t);
			addRow(vector);
		}
		
		public boolean isCellEditable(int rowIndex, int colIndex)
		{
			switch (colIndex)
			{
				case NAME_COL:
				case SERVICE_COL:
					return false;
				default:
					// The hash column reports itself editable, but it is hidden from the view, so
					// no editor reaches it.
					return true;
			}
		}
		
		/**
		 * Builds one row in column-constant order: name, type text, from, to, purchase, cancel,
		 * service, hash. The list grows beyond its initial capacity of 6 as needed.
		 */
		private ArrayList convertData(Transition t)
		{
			ArrayList dataArray = new ArrayList(6);
			dataArray.add(t.getToName());
			dataArray.add(getTypeString(t.getType()));
			String date = mFormat.format(t.getValidFrom());
			// The epoch date is a marker value. It shows as "immediately" in the from column and
			// as "never" in the to column.
			if (PricingUtils.getEpochDate().equals(t.getValidFrom()))
			{
				date = mBundle.getString("format.string.immediately");
			}
			dataArray.add(date);
			
			date = mFormat.format(t.getValidTo());
			
			if (PricingUtils.getEpochDate().equals(t.getValidTo()))
			{
				date = mBundle.getString("format.string.never");
			}
			
			dataArray.add(date);
			// The fee cells store the negated flags, so a checked box means no fee. For example,
			// hasPurchaseFees() returning true produces an unchecked cell.
			dataArray.add(new Boolean(!t.hasPurchaseFees()));
			dataArray.add(new Boolean(!t.hasCancelFees()));
			dataArray.add(t.getPrimaryService());
			// This key is only valid as long as the Transition's hashCode does not change after
			// the row is built.
			dataArray.add(new Integer(t.hashCode()));

			return dataArray;
		}
	}
	
	private class TypeListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			// Each selection change fires both DESELECTED and SELECTED events, so only SELECTED is
			// handled.
			if (e.getStateChange() != ItemEvent.SELECTED) return;
			
			// Requiring a visible popup limits updates to user choices. The programmatic
			// setSelectedItem in TypeComboCellEditor and the setModel in loadTypes do not open the
			// popup and are ignored.
			if (!mType.isPopupVisible()) return;

			int row = getSelectedRow();
			if (row < 0) return;
			int col = getSelectedColumn();

			// check to see if we're still editing, if so - while on the method
			// warn we take care of stopping edit when we change
			if (row > -1 && col > -1 && isEditing())
				getCellEditor(row, col).stopCellEditing();

			Integer hash = getHashForTransition(row);
			Transition trans = mPlanTransition.getTransitionByHash(hash);
			TransitionType type = (TransitionType) mType.getSelectedItem();
			int typeID = type.getTransitionID();
			
			trans.setType(typeID);
		}
	}
	
	private class FeesListener implements ItemListener
	{
		public void itemStateChanged(ItemEvent e)
		{
			// Uses the editing column rather than the selected column, because that shows which of
			// the two fee columns owns the shared checkbox.
			int col = getEditingColumn();
			int row = getSelectedRow();
			
			if ((row < 0) || (col < 0)) return;

			// check to see if we're still editing, if so - while on the method
			// warn we take care of stopping edit when we change
			if (row > -1 && col > -1 && isEditing())
				getCellEditor(row, col).stopCellEditing();

			Integer hash = getHashForTransition(row);
			Transition trans = mPlanTransition.getTransitionByHash(hash);
			
			// Flick the boolean value to get set on return
			boolean value = ((Boolean) mModel.getValueAt(row, col)).booleanValue();
			// The code continues only when the model cell matches the checkbox state. The cell is
			// stored negated, so, for example, checking the purchase box gives value true and
			// calls setPurchaseFees(false).
			if (value != mFees.isSelected()) return;
			
			if (col == PURCHASE_COL) trans.setPurchaseFees(!value);
			else
			if (col == CANCEL_COL) trans.setCancelFees(!value);
		}
	}
	
	/**
	 * Stops cell editing when the combo box loses the focus
	 */
	private class TypeComboCellEditor extends DefaultCellEditor
	{
		public TypeComboCellEditor(JComboBox box)
		{
			super(box);
			
			editorComponent = box;
			// A click count of 0 lets a single click open the combo editor.
			setClickCountToStart(0);
			
			((JComboBox) editorComponent).addFocusListener(new FocusAdapter()
			{
				public void focusLost(FocusEvent e)
				{
					// Committing on focus loss means leaving the combo without choosing still ends
					// the edit.
					stopCellEditing();
				}
			});
		}
		
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column)
		{
			if (column == TYPE_COL)
			{
				// The incoming cell value is ignored. The current type is read from the Transition
				// itself, and the selection becomes null if that type is not among the loaded
				// types.
				Integer key = getHashForTransition(row);
				Transition t = mPlanTransition.getTransitionByHash(key);
				int type = t.getType();
				TransitionType trasnsType = getTrasitionType(type);
				((JComboBox) editorComponent).setSelectedItem(trasnsType);
			}
			
			return editorComponent;
		}
		
		private TransitionType getTrasitionType(int type)
		{
			int numTransitions = mTransitionTypes.size();
			
			for (int ii = 0; ii < numTransitions; ++ii)
			{
				TransitionType trns = (TransitionType) mTransitionTypes.get(ii);
				int id;
				if (trns != null)
				{
					id = trns.getTransitionID();
					if (type == id) return trns;
				}
			}
			
			return null;
		}
	}

	/**
	 * Custom cell renderer
	 */
	private class TransitionRenderer extends DefaultTableCellRenderer
	{
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			JLabel label = null;

			label = (JLabel) super.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);

			// set icon
			Integer key = (Integer) mModel.getValueAt(row, HASH_COL);
			Transition t = mPlanTransition.getTransitionByHash(key);
			if (t.isDeleted()) label.setIcon(mDeleteIcon);
			else
				label.setIcon(mIcon);

			return label;
		}
	}
	
	private class DateChangeListener implements PropertyChangeListener
	{

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
		 */
		public void propertyChange(PropertyChangeEvent evt)
		{
			// Only "changed" events update the dates, but the editor is stopped at the end for
			// every property event.
			if (evt.getPropertyName().equals("changed"))
			{
				Date newDate = (Date) evt.getNewValue();
				int col = getEditingColumn();
				int row = getSelectedRow();
				Integer hash = getHashForTransition(row);
				Transition trans = mPlanTransition.getTransitionByHash(hash);
				
				// If epoch date selected in either, set frm and to
				// immediately/never

				if (newDate.equals(PricingUtils.getEpochDate()))
				{
					if (col == FROM_COL)
					{
						// Set text for button
						mDateBtn.setText(mBundle.getString("format.string.immediately"));
						
						// Set text for table
						mModel.setValueAt(mBundle.getString("format.string.immediately"),
								getEditingRow(), getEditingColumn());
						
						trans.setValidFrom(PricingUtils.getEpochDate());
					}
					else
					{
						// Set text for button
						mDateBtn.setText(mBundle.getString("format.string.never"));
						
						// Set text for table
						if (col == TO_COL)
						{
							mModel.setValueAt(mBundle.getString("format.string.never"),
									getEditingRow(), getEditingColumn());
							trans.setValidTo(PricingUtils.getEpochDate());
						}
					}
				}
				else
				{
					if (col == FROM_COL)
					{
						trans.setValidFrom(newDate);
					}
					else if (col == TO_COL)
					{
						trans.setValidTo(newDate);
					}
					
					// Set text for button
					mDateBtn.setText(mFormat.format(newDate));

					// Set text for table
					mModel.setValueAt(mFormat.format(newDate), getEditingRow(),
							getEditingColumn());
				}
			}
			
			mDateEditor.stopCellEditing();
		}
	}
	
	private class DateChangeAction implements ActionListener
	{
		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e)
		{
			PricingCenterDialog parent = getParentDialog();
			
			if (mDateChangeListener == null)
			{
				mDateChangeListener = new DateChangeListener();
			}
			
			DateSelectorDialog dateDialog = (DateSelectorDialog) DialogFactory
					.getDialog(parent, DateSelectorDialog.class.getName(),
							mDateChangeListener);

			JButton button = (JButton) e.getSource();
			// The editing row and column are read after the dialog lookup but before the dialog is
			// shown. This tells the dialog whether it is editing a from or a to date.
			int row = getEditingRow();
			int col = getEditingColumn();
			String text = button.getText();
			
			try
			{
				Date set = null;
				
				// Button text comes from the cell, so the "immediately" and "never" labels are
				// turned back into the epoch marker before any parsing.
				if (mBundle.getString("format.string.immediately").equals(text) ||
					mBundle.getString("format.string.never").equals(text))
				{
					set = PricingUtils.getEpochDate();
				}
				
				else
				{
					set = mFormat.parse(text);
				}


				if (col == FROM_COL)
				{
					// The dialog receives the date, whether it is the from column, and whether the
					// date is the epoch marker. For example, "never" in the to column gives
					// setData(epoch, false, true).
					if (set.equals(PricingUtils.getEpochDate())) dateDialog.setData(set, true, true);
					else dateDialog.setData(set, true, false);
				}
				else if (col == TO_COL)
				{
					if (set.equals(PricingUtils.getEpochDate())) dateDialog.setData(set, false, true);
					else dateDialog.setData(set, false, false);
				}
				
				dateDialog.setVisible(true);
			}
			catch (ParseException ex)
			{
				// If the text cannot be parsed, the error is logged and the dialog is not shown,
				// leaving the editor active.
				PricingCenterUtils.logStackTrace(2,
						"Problem parsing date in balanceimpact table...", ex);
			}
		}
	}
}
