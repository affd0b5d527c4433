/*
 * Shows a change set's locks and references in a tree table, with one expandable node per table
 * name. setData with a change set merges its references and locks and drops record ids that
 * already have audit rows. setData with an audit keeps the locks that match the audit's
 * where-clause values and adds the audited object's references. populateModel turns each entry
 * into a row, groups the rows by table in tableMap and tableNameList, and attaches one node per
 * table; the row nodes are built only when a table node is first asked for its children. recycle
 * must run before each load because the maps and the root's children persist between calls.
 */
package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pfc.ui.JTreeTable;
import com.portal.pfc.ui.PFCImage;
import com.solution42.intsmacc.db.datamigration.CSLock;
import com.solution42.intsmacc.db.datamigration.CSReference;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;
import com.solution42.jsa.changeset.CSAudit;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.modellayer.JsaListModel;

import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * AssociationTreeTable <br>
 * <br>
 * This table is used to render the change set associations for a given change
 * set (changed records, changed tables, etc).
 */
public class AssociationTreeTable extends JTreeTable {
	private static final Boolean FALSE = new Boolean(false);

	private static final Boolean TRUE = new Boolean(true);

	/**
	 * Column identifier for the lock column. The header renderer compares against this exact
	 * object by reference, so the column list must hold this constant rather than an equal string.
	 */
	private static final String LOCKED = "locked";

	/**
	 * Shared by all instances and loaded once; being non-null also means the header strings below
	 * have already been read.
	 */
	private static Icon sLockedIcon;

	private static String TABLE;

	private static String UNIQUE_ID;

	private static String CHANGESET_CODE;

	private ChangeSet mChangeSet;

	private JsaListModel mListModel;

	/**
	 * Static so it can be filled inside the super(...) argument, before the instance exists; each
	 * constructor call rebuilds it.
	 */
	private static ArrayList cols;

	/**
	 * Table names in the order they were first seen while populating; this fixes the order of the
	 * table nodes under the root.
	 */
	private ArrayList tableNameList = new ArrayList();

	/**
	 * Maps each formatted table name to a Vector of row lists; table nodes read it for their child
	 * count and to build their children.
	 */
	private HashMap tableMap = new HashMap();

	/**
	 * Set by getRootNode during each constructor call; the instance copies it into mRootNode right
	 * after super returns.
	 */
	private static DefaultTreeTableNode rootNode;

	private DefaultTreeTableNode mRootNode;

	private AssociationTreeTableModel associationModel;

	private static ResourceBundle mBundle = PricingCenter.getInstance()
.getResourceBundle();

	/**
	 * Formats the change set's creation date, which fills the first column of every row.
	 */
	private DateFormat mFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

	/**
	 * Constructs the component.
	 */
	public AssociationTreeTable() {
		// The static helpers run before this object exists and build the root node and the four
		// column names for the model.
		super(new AssociationTreeTableModel(
				AssociationTreeTable.getRootNode(), true, AssociationTreeTable
						.getColumnNames()));
		associationModel = (AssociationTreeTableModel) getTreeTableModel();
		// Captures the root that getRootNode just created, before another instance can replace the
		// static field.
		mRootNode = rootNode;
		initResources();
		getTableHeader().setReorderingAllowed(false);
		setPreferredScrollableViewportSize(new Dimension(400, 100));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setHandleVisibility(true);
		setShowHorizontalLines(false);
		setShowVerticalLines(false);
		mListModel = new JsaListModel();
		LockedRenderer lockedRenderer = new LockedRenderer();
		// Columns 2 and 3 share one renderer: it draws the lock flag as an icon and the change set
		// code as text.
		getColumnModel().getColumn(2).setCellRenderer(lockedRenderer);
		getColumnModel().getColumn(3).setCellRenderer(lockedRenderer);
		setTreeRenderer(new DependencyTreeCellRenderer());
		JTableHeader header = getTableHeader();
		TableCellRenderer cr = header.getDefaultRenderer();
		header.setDefaultRenderer(new HeaderRenderer(cr));
		setColumnWidths();
	}

	private static ArrayList getColumnNames() {
		cols = new ArrayList(3);
		cols.add(mBundle.getString("changeset.table.header.name"));
		cols.add(mBundle.getString("changeset.table.uniqueid"));
		cols.add(LOCKED);
		cols.add(mBundle
				.getString("changeset.changeset.code.header.name"));
		return cols;
	}

	private static DefaultTreeTableNode getRootNode() {
		ArrayList userData = new ArrayList();
		userData.add(" "); //$NON-NLS-1$
		rootNode = new DefaultTreeTableNode(userData);
		rootNode.setTreeColumn(0);
		rootNode.setAllowsChildren(true);
		return rootNode;
	}

	/**
	 * The table nodes are removed and the model reloaded before the maps are cleared, so no
	 * remaining node looks up a table name that is missing from tableMap.
	 */
	public void recycle() {
		mRootNode.removeAllChildren();
		associationModel.reload();
		tableMap.clear();
		tableNameList.clear();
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
	}

	public void setData(CSAudit audit) {
		// The change set comes from the audit; later steps read its lock list, creation date and
		// code.
		mChangeSet = (ChangeSet) audit.getChangesetidColumnBO();
		recycle();
		loadAuditData(audit);
	}

	/**
	 * Loads icon resources.
	 */
	private void initResources() {
		if (sLockedIcon == null) {
			sLockedIcon = new ImageIcon(PFCImage.getImage(AssociationTreeTable.class,
					mBundle.getString("changeset.lock.icon")));
			TABLE = mBundle.getString("changeset.table.header.name");
			UNIQUE_ID = mBundle.getString("changeset.table.uniqueid");
			CHANGESET_CODE = mBundle
					.getString("changeset.changeset.code.header.name");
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
		// Keyed by the record id string, so a later put with the same id replaces an earlier one.
		// A lock therefore wins over a reference with the same id, and rows come out in the key's
		// natural order.
		TreeMap model = new TreeMap();

		// Load references
		JsaListModel refs = mChangeSet.getCSReferenceList(mListModel);
		int refCount = refs.getSize();
		for (int i = 0; i < refCount; i++) {
			CSReference ref = (CSReference) refs.getElementAt(i);
			model.put(ref.getRecordidColumn(), ref);
		}
		// The shared list model is emptied after each fetch so the next fetch starts from an empty
		// list.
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
			// Record ids that already have an audit row for this change set are removed before
			// display.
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
				// A lock is kept only if its record id contains every fragment taken from the
				// audit's where clause; when there are no fragments, every lock passes.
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
		model.remove(audit.getRecordidColumn()); // never show parent

		// Load BO
		try {
			// References from the audited business object are added after the locks, so one with
			// the same record id replaces the lock. If loading fails, the stack trace is printed
			// and the locks already collected are still shown.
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

	private void populateModel(Map m) {
		// now populate table model with ordered data
		Set s = m.keySet();
		Iterator iter = s.iterator();
		while (iter.hasNext()) {
			ArrayList row = new ArrayList(3);
			Object key = iter.next();
			Object val = m.get(key);
			String tablename;
			Date date = null;
			// Every row shows the same change set creation date, so the change set must have one
			// for the formatter.
			date = mChangeSet.getDatecreatedColumn();
			String formattedDate = mFormat.format(date);
			// Row layout is date, formatted record id, lock flag, change set code; this order
			// matches the four model columns.
			row.add(formattedDate);
			if (val instanceof CSReference) {
				CSReference ref = (CSReference) val;
				tablename = DMUtils.formatTablename(ref.getTablenameColumn());
				row.add(DMUtils.formatRecordid(ref.getRecordidColumn()));
				row.add(FALSE);
			} else {
				CSLock lock = (CSLock) val;
				tablename = DMUtils.formatTablename(lock.getTablenameColumn());
				row.add(DMUtils.formatRecordid(lock.getRecordidColumn()));
				row.add(TRUE);
			}
			row.add(mChangeSet.getCodeColumn());
			// Rows are grouped by formatted table name; the first row of a table also records its
			// name in tableNameList.
			if (tableMap.containsKey(tablename)) {
				Vector list = (Vector) tableMap.get(tablename);
				list.add(row);
				tableMap.put(tablename, list);
			} else {
				tableNameList.add(tablename);
				Vector list = new Vector();
				list.add(row);
				tableMap.put(tablename, list);
			}
		}
		// Only the table nodes are attached here; their row children are built later by
		// AssociatedTreeTableNode.expand.
		for (int i = 0, tablelistsize = tableNameList.size(); i < tablelistsize; i++) {
			String tableName = (String) tableNameList.get(i);
			ArrayList userData = new ArrayList();
			userData.add(tableName);
			DefaultTreeTableNode newNode = new AssociatedTreeTableNode(
					userData, 0);
			newNode.setTreeColumn(0);
			associationModel.addNodeInto(newNode, mRootNode);
		}
	}

	/**
	 * Returns a list of unique substrings, separated by a '.'
	 */
	private ArrayList getUniqueSubstrings(String where) {
		ArrayList list = new ArrayList();
		// begin is one past the first '.', or 0 when there is none, which ends the loop at once.
		// Example: "t.a = 1 and t.b = 2" gives begin 2 and a cut at " and" (index 7), giving "a =
		// 1". The next '.' at 13 gives begin 14 with no further " and", giving "b = 2". No '.'
		// then remains, so begin becomes 0.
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

	/**
	 * Sets the column widths.
	 */
	private void setColumnWidths() {
		// Looks the column up by its LOCKED identifier and fixes its width, then has the table fit
		// its columns again.
		setColumnSize(getColumn(LOCKED));
		sizeColumnsToFit(0);
	}

	private void setColumnSize(TableColumn col) {
		int padding = 10;
		// sizeWidthToFit takes the header's preferred width. For example, a header 16 pixels wide
		// becomes a fixed 26, because the minimum and maximum widths are both set.
		col.sizeWidthToFit();
		int width = col.getWidth() + padding;
		col.setMinWidth(width);
		col.setMaxWidth(width);
	}

	/**
	 * Node for one table name whose row children are created on first access; until then its child
	 * count comes straight from tableMap.
	 */
	class AssociatedTreeTableNode extends DefaultTreeTableNode {

		/**
		 * Field initializers run after the super constructor, so userData already holds the table
		 * name here.
		 */
		private String tableName = (String) userData.get(0);

		private boolean mExpanded;

		private boolean mExpanding;

		private boolean expand;

		public AssociatedTreeTableNode(ArrayList users, int column) {
			super(users, column);
		}

		public Object getValueAt(int column) {
			if (column == 0) {
				// Returns the node itself for the tree column, so the tree renderer receives the
				// node; the other columns of a table node stay empty.
				return this;
			} else {
				return null;
			}
		}

		public void setValueAt(Object value, int column) {
			if (column == 0) {
				userData.set(0, value);
			}
		}

		public TreeNode getChildAfter(TreeNode aChild) {
			if (!mExpanded) {
				expand();
			}
			return super.getChildAfter(aChild);
		}

		public TreeNode getChildAt(int index) {
			if (!mExpanded) {
				expand();
			}
			return super.getChildAt(index);
		}

		public TreeNode getChildBefore(TreeNode aChild) {
			if (!mExpanded) {
				expand();
			}
			return super.getChildBefore(aChild);
		}

		public int getChildCount() {

			// While expand is adding children, the count actually attached is returned; otherwise
			// the number of grouped rows is reported without building any child nodes.
			if (mExpanding) {
				return super.getChildCount();
			} else {
				Vector childList = (Vector) tableMap.get(tableName);
				return childList.size();
			}
		}

		public boolean isNodeLeaf() {
			return isLeaf();
		}

		/**
		 * Table nodes always report that they are not leaves, so the tree shows an expand handle;
		 * this also means the check in expand always passes.
		 */
		public boolean isLeaf() {
			return false;
		}

		public Enumeration children() {
			if (!mExpanded) {
				expand();
			}
			return super.children();
		}

		/**
		 * Each grouped row list becomes the user data of a leaf that cannot take children, in the
		 * order the rows were added. mExpanded then stops later accessors from adding the rows
		 * again.
		 */
		private void expand() {
			mExpanding = true;
			if (!isNodeLeaf()) {
				Vector childList = (Vector) tableMap.get(tableName);
				for (int i = 0, childListSize = childList.size(); i < childListSize; i++) {
					ArrayList userData = (ArrayList) childList.get(i);
					DefaultTreeTableNode defaultTreeTableNode = new DefaultTreeTableNode(
							userData);
					defaultTreeTableNode.setAllowsChildren(false);
					add(defaultTreeTableNode);
				}
			}
			mExpanded = true;
			mExpanding = false;
		}
	}

	class DependencyTreeCellRenderer extends DefaultTreeCellRenderer {

		private Icon invisibleIcon;

		public DependencyTreeCellRenderer() {

			// ImageIcon with a string argument treats the bundle value as an image file name.
			invisibleIcon = new ImageIcon(mBundle
					.getString("pricingcenter.invisible.icon"));
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value,
				boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {

			Component c = super.getTreeCellRendererComponent(tree, value, sel,
					expanded, leaf, row, hasFocus);

			DefaultTreeTableNode node = (DefaultTreeTableNode) value;

			// Nodes whose user object is a String get the invisible icon instead of the default
			// folder or leaf icon.
			if (node.getUserObject() instanceof String) {
				setIcon(invisibleIcon);

			}

			return c;
		}
	}

	class HeaderRenderer implements TableCellRenderer {
		private TableCellRenderer renderer;

		private JLabel label;

		public HeaderRenderer(TableCellRenderer defaultRenderer) {
			this.renderer = defaultRenderer;
			// The wrapped default header renderer must be a JLabel. One label serves every header
			// cell, which is why each call either sets or clears its icon.
			label = (JLabel) renderer;
			label.setHorizontalAlignment(SwingConstants.CENTER);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			// Reference comparison: this matches only the LOCKED constant that getColumnNames put
			// in the list, and that header shows the icon with no text.
			if (value == LOCKED) {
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

		/**
		 * Text passed to the superclass for the current cell; it is set again on every call.
		 */
		String text;

		public LockedRenderer() {
			super();
			setHorizontalAlignment(SwingConstants.CENTER);
		}

		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {

			// A Boolean shows the lock icon when true and nothing when false. Other values, such
			// as the change set code, show as text, and null shows blank.
			if (value != null) {
				if (value instanceof Boolean) {
					if (((Boolean) value).booleanValue()) {
						setIcon(sLockedIcon);
					} else {
						setIcon(null);
					}
					text = "";
				} else {
					text = value.toString();
					setIcon(null);
				}
			} else {
				setIcon(null);
				text = "";
			}

			return super.getTableCellRendererComponent(table, text, isSelected,
					hasFocus, row, column);
		}
	}
}
