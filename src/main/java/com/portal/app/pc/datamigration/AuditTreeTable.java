/*
 * Shows the audit records of one change set as a tree table: one lazily expanded node per table
 * name under a root, with one leaf per audit record beneath it. setData stores the change set and
 * the sequence-number flag, then calls recycle to rebuild the columns and model. It groups the
 * fetched rows by table name into tableMap, while tableNameList keeps first-seen order, and init
 * then adds the table-name nodes. AuditTreeTableNode builds its leaf children from tableMap only
 * when first asked for them. showAssociated maps the selected leaf back to its CSAudit in
 * mAuditList and opens AuditAssociationDialog with it.
 */
package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pfc.ui.JTreeTable;
import com.portal.pfc.ui.PFCImage;
import com.solution42.intsmacc.db.datamigration.ChangeSet;
import com.solution42.intsmacc.db.datamigration.ChangeSetUtils;
import com.solution42.jsa.changeset.CSAudit;

import java.awt.Component;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

public class AuditTreeTable extends JTreeTable
{
    private ChangeSet mChangeSet;
    /**
     * Maps a formatted table name to a Vector of row lists, one per audit record of that table, in
     * mAuditList order; tableNameList holds each name once, in first-seen order, and sets the
     * order of the table-name nodes.
     */
    private HashMap tableMap = new HashMap();
    private ArrayList tableNameList = new ArrayList();
    /**
     * Loaded at class initialisation, so the static helpers used by the public constructor can
     * read column titles before any instance exists.
     */
    private static ResourceBundle mBundle = PricingCenter.getInstance( ).getResourceBundle();
    /**
     * sTickIcon is static, so every instance shares it, while each instance keeps its own
     * rootNode and cols.
     */
    private DefaultTreeTableNode rootNode;
    private ArrayList cols;

    private AuditTreeTableModel auditModel;
    /**
     * Set again by each init call; the table cell renderer reads it when drawing a true Boolean
     * cell.
     */
    private static Icon sTickIcon;
    //should seq#  be shown in table
    private boolean mShowDBSeqID;
    //the default number of columns
    private static final int DEFAULT_COLS_NO_SEQ_ID = 5;
    /**
     * cols holds the five fixed titles, or six when the sequence-number title is appended at index
     * 5.
     */
    private static final int DEFAULT_COLS_SEQ_ID = 6;

    /**
     * Audit records from the last setData load; showAssociated resolves a selected leaf against
     * this list, so its order must match the order in which rows were put into tableMap.
     */
    private ArrayList mAuditList;
    private java.text.DateFormat mFormat
                        = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);

    public AuditTreeTable()
    {
        // getRootNode and getColumnNames must be static because they run before super returns.
        this(getRootNode(), getColumnNames());
    }

    private AuditTreeTable(DefaultTreeTableNode aRoot, ArrayList aCols)
    {
        // The model and these fields share the same root node and cols list, so recycle can change
        // cols in place and build a new model around the same root.
        super(new AuditTreeTableModel(aRoot, true, aCols));
        rootNode = aRoot;
        cols = aCols;
        auditModel = (AuditTreeTableModel)getTreeTableModel();
        // Default Selection Mode.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setHandleVisibility(true);
        getTableHeader( ).setReorderingAllowed( false );
        //will use a scroll pane to set initial about of rows shown
        setPreferredScrollableViewportSize(new Dimension(300,60));
        setTreeRenderer (new DependencyTreeCellRenderer ());
        setShowHorizontalLines(false);
        setShowVerticalLines(false);
        setColumnWidths();
    }

    public void recycle()
    {
        // Adjusts cols to the current mShowDBSeqID, empties the root and both lookup structures,
        // and installs a new model on the same root; setData relies on mShowDBSeqID being set
        // before this runs.
        try
        {
            //in case toggle sequence number
            int numeofcols = cols.size();
            // Example: with five titles and mShowDBSeqID true, the sequence title is appended as
            // the sixth; with six titles and the flag false, index 5 is dropped; any other
            // combination leaves cols unchanged.
            if ((numeofcols == DEFAULT_COLS_NO_SEQ_ID) && mShowDBSeqID)
                cols.add(mBundle.getString("changeset.table.sequenceid"));
            else
            {
                if ((numeofcols == DEFAULT_COLS_SEQ_ID) && (! mShowDBSeqID))
                    cols.remove(DEFAULT_COLS_NO_SEQ_ID);
            }

            for (int i =0; i < rootNode.getChildCount(); i++)
            {
                AuditTreeTableNode trn = (AuditTreeTableNode)rootNode.getChildAt(i);
                auditModel.removeNodeFromParent(trn);
            }
            rootNode.removeAllChildren();
            auditModel.reload();
            tableMap.clear();
            tableNameList.clear();
            auditModel = new AuditTreeTableModel(rootNode, true, cols);
            setModel(auditModel);
            // the new model brings new columns, so set the tick renderers again
            DependencyTableCellRenderer cRen = new DependencyTableCellRenderer();
            // Columns 2 to 4 are the add, change and delete flags that setData builds as Booleans.
            getColumnModel().getColumn(2).setCellRenderer(cRen);
            getColumnModel().getColumn(3).setCellRenderer(cRen);
            getColumnModel().getColumn(4).setCellRenderer(cRen);
            setColumnWidths();
        }
        catch (Exception e)
        {
        	// A failure here is only printed, and the table keeps whatever state it had reached.
        	e.printStackTrace();
        }
    }

    public void setData(ChangeSet changeSet)
    {
        setData(changeSet, false);
    }

    /**
     * Replaces the data in the model with data from a given change set
     *
     * @param aChangeSet the change set
     */
    public void setData(ChangeSet aChangeSet, boolean aShowDBSeqID)
    {

        // Both fields are set before recycle because recycle decides the column count from
        // mShowDBSeqID.
        this.mChangeSet = aChangeSet;
        this.mShowDBSeqID = aShowDBSeqID;

        recycle();
        try
        {
            mAuditList = ChangeSetUtils.getChangeSetAuditData(this.mChangeSet.getChangesetidColumn());
            int numRows = mAuditList.size();
            // Setting up HashMap <Tablename, Vector containing ArrayLists> for every table name
            for(int i=0; i < numRows; i++)
            {
                CSAudit audit = (CSAudit)mAuditList.get(i);
                String tableName = DMUtils.formatTablename(audit.getTablenameColumn());

                ArrayList row = new ArrayList();

                // Every leaf shows the change set's creation date, in the medium date style, in
                // its tree column, rather than a date per record.
                Date date = mChangeSet.getDatecreatedColumn();
                row.add(mFormat.format(date));
                row.add(DMUtils.formatRecordid(audit.getRecordidColumn()));

                // Exactly one of the three flags is true for change type A, C or D; any other code
                // leaves all three false.
                String changeType = audit.getChangetypeColumn();
                row.add(new Boolean("A".equals(changeType)));
                row.add(new Boolean("C".equals(changeType)));
                row.add(new Boolean("D".equals(changeType)));
                if (mShowDBSeqID)
                    row.add(audit.getCsauditidColumn().toString() );

                // Example: records for tables T, U and T give tableMap entries T with two rows and
                // U with one row, and tableNameList [T, U].
                if(tableMap.containsKey(tableName))
                {
                    Vector records = (Vector) tableMap.get(tableName);
                    records.add(row);
                    tableMap.put(tableName, records);
                }
                else
                {
                    tableNameList.add(tableName);
                    Vector records = new Vector();
                    records.add(row);
                    tableMap.put(tableName, records);
                }
            } //end of for(int i=0; i < numRows; i++)
        }
        catch (Exception e)
        {
            PricingCenterUtils.logStackTrace(2,
                    "Problem retrieving audit information from the database...", e);
        }
        // Runs even after a load failure, building nodes for whatever table names were grouped
        // before it.
        init();

    }

    public void showAssociated()
    {
        //find the audit record whose record id matches the selected row
        JTree tree = getTree();
        DefaultTreeTableNode selNode = (DefaultTreeTableNode)tree.getLastSelectedPathComponent();
        if (selNode != null)
        {
            // Table-name nodes report isLeaf as false, so only a record leaf gets past here; with
            // no selection nothing happens.
            if (! selNode.isLeaf ())
                return;
        }
        else
        {
            return;
        }
        CSAudit audit = null;
        int len = mAuditList.size();
        // Leaves of a table node follow the order of that table's records in mAuditList, so the
        // leaf's position among its siblings picks the record.
        AuditTreeTableNode parentNode = (AuditTreeTableNode)selNode.getParent();
        // idx is the leaf's position under its table node. The loop counts only records of that
        // table, and seen++ runs only when the name matches, because && short-circuits. Example:
        // idx 1 with table T at list positions 0, 2 and 5 stops at i = 2, since seen is 0 at i = 0
        // and 1 at i = 2.
        int idx = parentNode.getIndex(selNode);
        int seen = 0;
        for (int i = 0; i < len; i++)
        {
            audit = (CSAudit)mAuditList.get(i);
            if (DMUtils.formatTablename(audit.getTablenameColumn()).equals(parentNode.tableName)
                && seen++ == idx)
                break;
        }
        //show the dialog passing the audit record

        AuditAssociationDialog dialog = (AuditAssociationDialog)DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(),
        AuditAssociationDialog.class.getName());

        dialog.setData(audit);
        dialog.setVisible(true);
    }

    /**
     * Builds the five fixed titles; the add, change and delete titles must match the names that
     * setColumnWidths looks up.
     */
    private static ArrayList getColumnNames()
    {
        ArrayList cols = new ArrayList();

        cols.add(mBundle.getString("changeset.table.screen"));
        cols.add(mBundle.getString("changeset.table.uniqueid"));
        cols.add(mBundle.getString("changeset.table.add"));
        cols.add(mBundle.getString("changeset.table.change"));
        cols.add(mBundle.getString("changeset.table.delete"));

        return cols;
    }

    private static DefaultTreeTableNode getRootNode()
    {
        ArrayList ls = new ArrayList();
        // The root carries a single blank value in its tree column.
        ls.add(" ");
        DefaultTreeTableNode rootNode = new DefaultTreeTableNode (ls);
        rootNode.setTreeColumn (0);
        rootNode.setAllowsChildren(true);
        return rootNode;
    }

    private void init()
    {
        sTickIcon = new javax.swing.ImageIcon(
            PFCImage.getImage( AuditTreeTable.class, mBundle.getString("changeset.tick.icon")));
        int tNamCount = tableNameList.size();
        for(int i=0; i < tNamCount; i++)
        {
        String tblname = (String)tableNameList.get(i);
        ArrayList row = new ArrayList();
        row.add(tblname);
        AuditTreeTableNode dtn = new AuditTreeTableNode ( row, 0);
        dtn.setTreeColumn (0);
        // Inserted through the model so the tree is notified; each node gets its record leaves
        // from tableMap only when it is first expanded.
        auditModel.addNodeInto(dtn, rootNode);
        }
    }

    /**
     * Sets the normal size for the columns
     */
    private void setColumnWidths()
    {
        //make all the small columns the optimal size
        setColumnSize(getColumn(mBundle.getString("changeset.table.add")));
        setColumnSize(getColumn(mBundle.getString("changeset.table.change")));
        setColumnSize(getColumn(mBundle.getString("changeset.table.delete")));

        //without this, the table will NOT make use of the view port width if possible
        sizeColumnsToFit(AUTO_RESIZE_OFF);
    }

    /**
     * Sets the width for a given column
     */
    private void setColumnSize(TableColumn column)
    {
        final int PAD = 10;

        // sizeWidthToFit measures with the header renderer, so the table header's default renderer
        // is set first; without one the width would not change.
        column.setHeaderRenderer(getTableHeader().getDefaultRenderer());
        column.sizeWidthToFit();

        // Example: a header measured at 40 pixels becomes 50, which is used as both the minimum
        // and the maximum.
        int width = column.getWidth() + PAD;

        //min is basically max size so the column appears NOT resizable
        column.setMinWidth(width);
        column.setMaxWidth(width);
    }

    public class DependencyTreeCellRenderer extends DefaultTreeCellRenderer
    {
        private Icon invisibleIcon = new ImageIcon(mBundle.getString("pricingcenter.invisible.icon"));
        public DependencyTreeCellRenderer()
        {
        }

        public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean isSelected, boolean expanded, boolean leaf, int row,
            boolean hasFocus)
        {
            Component comp = super.getTreeCellRendererComponent(tree, value, isSelected, expanded,
            leaf, row, hasFocus);
            // Nodes whose user object is a String get invisibleIcon in place of the default tree
            // icon; others keep the icon chosen by the superclass.
            Object us = ((DefaultTreeTableNode)value).getUserObject();
            if (us instanceof String)
                setIcon(invisibleIcon);
            return comp;
        }
    }

    /**
     * A custom table cell renderer for the dependency table data. This will put ticks or leave
     * blank based on the value.
     *
     */
    class DependencyTableCellRenderer extends DefaultTableCellRenderer
    {
        public DependencyTableCellRenderer()
        {
            super();
        }

        public Component getTableCellRendererComponent
        (
            JTable table,
            Object aValue,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column
        )
        {
            super.getTableCellRendererComponent(table, aValue,
                isSelected, hasFocus, row, column);

            // Center align the icons.
            setHorizontalAlignment(SwingConstants.CENTER);
            // Text is cleared so only the tick shows; a true Boolean gets sTickIcon, while false
            // or null leaves the cell empty.
            setText("");

            if (aValue != null && (Boolean)aValue == true)
                setIcon(sTickIcon);
            else
                setIcon(null);

            return this;
        }
    }

    /**
     * Table-name node that creates its record leaves lazily: each child accessor calls expand
     * once, while getChildCount reports the stored row count before any child exists.
     */
    class AuditTreeTableNode extends DefaultTreeTableNode
    {
       private boolean mExpanded;
       private boolean mExpanding;
       private boolean expand;
       private String tableName;
       public AuditTreeTableNode (ArrayList data, int TreeColumn)
       {
           super (data,TreeColumn);
           // The first entry of userData is the table name and the key into tableMap; changing it
           // later through setValueAt does not change tableName.
           tableName = (String)userData.get(0);
       }
       /**
        * Column 0 returns the node itself for the tree renderer; the flag and id columns stay
        * empty on a table-name row.
        */
       public Object getValueAt (int column)
       {
           if (column == 0)
           {
               return (this);
           }
           else
           {
               return (null);
           }
       }

       public void setValueAt (Object rnObj, int column)
       {
           if (column == 0)
           {
               userData.set(0,rnObj);
           }
       }

        public TreeNode getChildAfter(TreeNode aChild)
        {
            if (!mExpanded)
            {
                expand();
            }
            return(super.getChildAfter(aChild));
        }

        public TreeNode getChildAt(int index)
        {
            if (!mExpanded)
            {
                expand();
            }
            return(super.getChildAt(index));
        }

        public TreeNode getChildBefore(TreeNode aChild)
        {
            if (!mExpanded)
            {
                expand();
            }
            return(super.getChildBefore(aChild));
        }


        public int getChildCount()
        {
         // While expand is adding children, the real count is returned, so calls made during the
         // adding see the children built so far rather than the final total.
         if (mExpanding)
        {
            return super.getChildCount();
        }
        // Outside expansion the count comes from tableMap, for example 3 for a table with three
        // records, even before any leaf node exists.
        Vector v2 = (Vector)tableMap.get(tableName);
            return v2.size();
        }

       // A composite is never a leaf.
       public boolean isNodeLeaf()
       {
           return(isLeaf());
       }

       public boolean isLeaf()
       {
           return(false);
       }

        public Enumeration children()
        {
            if (!mExpanded)
            {
                expand();
            }
            return(super.children());
        }

       /**
        * Turns each stored row for tableName into a leaf that cannot have children; isNodeLeaf is
        * always false here, so the rows are always added.
        */
       private void expand()
       {
           mExpanding = true;

           if(!(isNodeLeaf()))
           {
                Vector v = (Vector)tableMap.get(tableName);
                int size = v.size();
                for (int i =0; i < size; i++)
                {
                    ArrayList row =(ArrayList)v.get(i);
                    DefaultTreeTableNode child = new
                        DefaultTreeTableNode(row);
                    child.setAllowsChildren(false);
                    add(child);
                }
           }

           //Set the flag indictating the node has been expanded.
           mExpanded = true;

           // Cleared only after all rows are added, so getChildCount returns the stored count
           // again; mExpanded keeps expand from running a second time.
           mExpanding = false;
       }

    }

}
