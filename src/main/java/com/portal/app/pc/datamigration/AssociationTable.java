package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.table.ListTableModel;
import com.solution42.intsmacc.db.datamigration.CSLock;
import com.solution42.intsmacc.db.datamigration.CSReference;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;
import com.solution42.jsa.changeset.CSAudit;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.modellayer.JsaListModel;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * AssociationTable <br>
 * <br>
 * This table is used to render the change set associations for a given change
 * set (changed records, changed tables, etc).
 */
public class AssociationTable extends JTable {
	private static final Boolean FALSE = new Boolean(false);

	private static final Boolean TRUE = new Boolean(true);

	/**
	 * The header renderer matches this constant by identity (==), so the column header must be
	 * this exact instance, as placed in cols below.
	 */
	private static final String LOCKED = "locked"; //$NON-NLS-1$

	private static Icon sLockedIcon;

	private static String SCREEN;

	private static String UNIQUE_ID;

	private ChangeSet mChangeSet;

	private ListTableModel mAssociationModel;

	private JsaListModel mListModel;

	private ArrayList cols;

/**
	 * Constructs the component.
	 */
	public AssociationTable() {
		super();
		// Must run before cols is built: SCREEN and UNIQUE_ID stay null until the first call loads
		// them.
		initResources();
		cols = new ArrayList(3);
		cols.add(SCREEN);
		cols.add(UNIQUE_ID);
		cols.add(LOCKED);
		mAssociationModel = new ListTableModel(null, cols);
		setModel(mAssociationModel);
		getTableHeader().setReorderingAllowed(false);
		setPreferredScrollableViewportSize(new Dimension(400, 100));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mListModel = new JsaListModel();
		// Column 2 always holds TRUE or FALSE from populateModel, shown as a lock icon or blank.
		setDefaultRenderer(Boolean.class, new LockedRenderer());
		JTableHeader header = getTableHeader();
		TableCellRenderer cr = header.getDefaultRenderer();
		header.setDefaultRenderer(new HeaderRenderer(cr));
	}

	/**
	 * Shows a fresh empty model while mAssociationModel is cleared and refilled; setData puts
	 * mAssociationModel back on the table afterwards.
	 */
	public void recycle() {
		setModel(new ListTableModel(null, cols));
		mAssociationModel.removeAllRows();
	}

	/**
	 * Clears the current table model and sets the table data using the supplied
	 * changeset.
	 * 
	 * @param model
	 *            the ChangeSet instance
	 */
	public void setData(ChangeSet model) {
		mChangeSet = model;
		recycle();
		loadAssociationData();
		setModel(mAssociationModel);
	}

	public void setData(CSAudit audit) {
		mChangeSet = (ChangeSet) audit.getChangesetidColumnBO();
		recycle();
		loadAuditData(audit);
		setModel(mAssociationModel);
	}

	/**
	 * Cells are not editable, overridden to always return false for any cell.
	 * 
	 * @param row
	 *            the table row
	 * @param col
	 *            the table column
	 * @return always returns false
	 */
	public boolean isCellEditable(int row, int col) {
		return false;
	}

	/**
	 * Loads icon resources.
	 */
	private void initResources() {
		// Static and loaded once: the icon and column titles are shared by all instances and read
		// from the bundle only on the first construction.
		if (sLockedIcon == null) {
			ResourceBundle pcBundle = PricingCenter.getInstance()
					.getResourceBundle();
			sLockedIcon = new ImageIcon(PFCImage.getImage(AssociationTable.class, pcBundle
					.getString("changeset.lock.icon"))); //$NON-NLS-1$
			SCREEN = pcBundle.getString("changeset.table.screen"); //$NON-NLS-1$
			UNIQUE_ID = pcBundle.getString("changeset.table.uniqueid"); //$NON-NLS-1$
		}
	}

/**
	 * Loads both lock and reference data, then filters out the protected
	 * references (i.e., where the associated audit record for a given changeset
	 * already exists in the database). After that, inserts all qualified lock
	 * and reference data into the correct order (sorted by tablename +
	 * recordid), for display.
	 */
	private void loadAssociationData() {
		// Keyed by the raw record id string, so rows sort by record id. A duplicate id keeps only
		// the last entry put, so a lock replaces a reference with the same id.
		TreeMap model = new TreeMap();

		// Load references
		JsaListModel refs = mChangeSet.getCSReferenceList(mListModel);
		int refCount = refs.getSize();
		for (int i = 0; i < refCount; i++) {
			CSReference ref = (CSReference) refs.getElementAt(i);
			model.put(ref.getRecordidColumn(), ref);
		}
		// The same list model is passed to every query, so it is emptied before the next one.
		mListModel.removeAllElements();

		// Load locks
		JsaListModel locks = mChangeSet.getCSLockList(mListModel);
		int lockCount = locks.getSize();
		for (int i = 0; i < lockCount; i++) {
			CSLock lock = (CSLock) locks.getElementAt(i);
			model.put(lock.getRecordidColumn(), lock);
		}
		mListModel.removeAllElements();

		// Filter out previously worked audit records
		JsaListModel audits = mChangeSet.getCSAuditList(mListModel);
		int auditCount = audits.getSize();
		for (int i = 0; i < auditCount; i++) {
			CSAudit audit = (CSAudit) audits.getElementAt(i);
			// Any record id that already has an audit row is dropped, whether it came from a
			// reference or a lock.
			model.remove(audit.getRecordidColumn());
		}
		mListModel.removeAllElements();

		populateModel(model);
	}

	/**
	 * Loads both lock and reference data, then orders by tablename + recordid,
	 * for display.
	 * 
	 * @param audit
	 *            The audit record on which to filter
	 */
	private void loadAuditData(CSAudit audit) {
		TreeMap model = new TreeMap();

		// Filter existing audit records
		ArrayList refs = getUniqueSubstrings(audit.getRecordidColumn());
		int refCount = refs.size();

		// Load locks
		JsaListModel locks = mChangeSet.getCSLockList(mListModel);
		int lockCount = locks.getSize();
		for (int i = 0; i < lockCount; i++) {
			CSLock lock = (CSLock) locks.getElementAt(i);
			String lockStr = lock.getRecordidColumn();
			boolean b = true;
			for (int k = 0; k < refCount; k++) {
				if (lockStr.indexOf((String) refs.get(k)) == -1) {
					b = false;
					break;
				}
			}
			if (b) {
				model.put(lock.getRecordidColumn(), lock);
			}
		}
		mListModel.removeAllElements();
		// Done before the business object references are added, so only a lock with the audit's
		// own id is removed here.
		model.remove(audit.getRecordidColumn()); // never show parent

		// Load BO
		try {
			ArrayList list = ChangeSetUtils.loadBOForAudit(audit)
					.getReferenceList();
			int listCount = list.size();
			for (int i = 0; i < listCount; i++) {
				CSReference ref = new CSReference();
				JsaBusinessObject bo = (JsaBusinessObject) list.get(i);
				ref.setTablenameColumn(bo.getTablename());
				ref.setRecordidColumn(bo.getUniqueWhere());
				model.put(ref.getRecordidColumn(), ref);
			}
		} catch (Exception e) {
			e.printStackTrace();
	
		}

		populateModel(model);
	}

	/**
	 * Adds rows in the map's key order as table name, record id and lock flag. Any value that is
	 * not a CSReference must be a CSLock.
	 */
	private void populateModel(Map m) {
		// now populate table model with ordered data
		Set s = m.keySet();
		Iterator iter = s.iterator();
		while (iter.hasNext()) {
			ArrayList row = new ArrayList(3);
			Object key = iter.next();
			Object val = m.get(key);
			if (val instanceof CSReference) {
				CSReference ref = (CSReference) val;
				row.add(DMUtils.formatTablename(ref.getTablenameColumn()));
				row.add(DMUtils.formatRecordid(ref.getRecordidColumn()));
				row.add(FALSE);
			} else {
				CSLock lock = (CSLock) val;
				row.add(DMUtils.formatTablename(lock.getTablenameColumn()));
				row.add(DMUtils.formatRecordid(lock.getRecordidColumn()));
				row.add(TRUE);
			}
			mAssociationModel.addRow(row);
		}
	}

	/**
	 * Returns a list of unique substrings, separated by a '.'
	 */
	private ArrayList getUniqueSubstrings(String where) {
		// Example: "t.a = 1 and t.b = 2" gives ["a = 1", "b = 2"]. Each part starts after a '.'
		// and ends before the next " and" or at the end. A string with no '.' gives an empty list.
		ArrayList list = new ArrayList();
		int begin = where.indexOf('.') + 1;
		while (begin > 0) {
			int endIndex = where.indexOf(" and", begin); //$NON-NLS-1$;
			if (endIndex > 0) {
				list.add(where.substring(begin, endIndex));
			} else {
				list.add(where.substring(begin));
			}
			begin = where.indexOf('.', begin) + 1;
		}
		return list;
	}

	class HeaderRenderer implements TableCellRenderer {
		private TableCellRenderer renderer;

		private JLabel label;

		public HeaderRenderer(TableCellRenderer defaultRenderer) {
			this.renderer = defaultRenderer;
			// Assumes the header's default renderer is a JLabel. Otherwise this throws
			// ClassCastException.
			label = (JLabel) renderer;
			label.setHorizontalAlignment(SwingConstants.CENTER);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			if (value == LOCKED) {
				// The label is reused for every header cell, so the icon is set here and cleared
				// in the else branch.
				label.setIcon(sLockedIcon);
				return renderer.getTableCellRendererComponent(table, "", //$NON-NLS-1$
						isSelected, hasFocus, row, column);
			} else {
				label.setIcon(null);
				return renderer.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
			}
		}
	}

	class LockedRenderer extends DefaultTableCellRenderer {

		public LockedRenderer() {
			super();
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Expects a non-null Boolean. The text is blanked so only the icon shows.
			if (((Boolean) value).booleanValue()) {
				setIcon(sLockedIcon);
			} else {
				setIcon(null);
			}
			return super.getTableCellRendererComponent(table, "", isSelected, //$NON-NLS-1$
					hasFocus, row, column);
		}
	}
}
