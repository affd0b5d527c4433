/*
 * Edits a rate plan selector as a Swing table in which each row maps a set of column values, or
 * the wildcard "*", to a rate plan and an impact category. setData reads the selector FList's
 * column definitions into mAllNewColumns and flattens its nested value ranges into the row lists
 * in mRowData, then builds an RPSTableModel and installs the cell editors. buildReturnFlist turns
 * the table back into the nested FList form. mRowData mirrors every model row except the trailing
 * placeholder row. Every column change rebuilds the model from mAllNewColumns and mRowData and
 * then reinstalls the editors. setData must run before the other public methods, because it sets
 * the bucket, usage map and listeners they use.
 */
package com.portal.app.pc.product;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.rateplan.RatePlanDialog;
import com.portal.app.pc.utils.AddRowButtonCellEditor;
import com.portal.app.pc.utils.AddRowButtonCellRenderer;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldColumns;
import com.portal.pcm.fields.FldFieldName;
import com.portal.pcm.fields.FldImpactCategory;
import com.portal.pcm.fields.FldOperator;
import com.portal.pcm.fields.FldRatePlanName;
import com.portal.pcm.fields.FldSeparator;
import com.portal.pcm.fields.FldValue;
import com.portal.pcm.fields.FldValueRanges;
import com.portal.pfc.ui.JComboTree;
import com.portal.pricing.Account;
import com.portal.pricing.EventData;
import com.portal.pricing.HierArrayTag;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Product;
import com.portal.pricing.RatePlan;
import com.portal.pricing.RatePlanArray;
import com.portal.pricing.RatePlanSelector;
import com.portal.pricing.Resource;
import com.portal.pricing.Service;
import com.portal.pricing.UsageMap;
import com.portal.pricing.ZoneMap;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Model column layout for n user columns: 0 is the row-number column with the add-row button, 1..n
 * are the user columns, n+1 is the add-column header, n+2 is the rate plan and n+3 is the impact
 * category. The last model row is a placeholder that only offers the add-row button.
 */
public class RatePlanSelectorTable extends JTable implements TableColumnModelListener {

    /**
     * Column kinds stored in ColumnData: text columns take free values, the enum kind marks the
     * fold resource column, and hierarchical columns get a zone-map tree editor.
     */
    private static final int COLUMN_TEXT_TYPE = 0;
    private static final int COLUMN_NUM_TYPE = 1;
    private static final int COLUMN_ENUM_TYPE = 2;
    private static final int COLUMN_HIER_TYPE = 3;

    /**
     * Model index of the row-number column, whose cells hold the add-row button.
     */
    private static final int COL_ROWNUM = 0;
    /**
     * Fixed columns besides the user columns: row number, add column, rate plan and impact
     * category.
     */
    private static final int DEFAULT_NUMCOLS = 4;
    
    // number of columns from 'Add Column' button until the last column in the table
    private static final int COLUMN_HEADING_COL_OFFSET = 3;
    /**
     * The rate plan column index is the total column count minus this value; with 2 user columns,
     * 6 - 2 = 4.
     */
    private static final int RATE_PLAN_COL_OFFSET = 2;
    /**
     * The impact category is the last column, at total minus 1; setupFoldColumn also uses this
     * value as the model index of the first user column.
     */
    private static final int IMPACT_CATEGORY_COL_OFFSET = 1;    
    
    /**
     * Maximum pixel width of the row-number column.
     */
    private static final int COL_ADDER_WIDTH = 30;
    /**
     * Field name that marks a fold resource column; while it is present, the column holds
     * resources and no further columns can be added.
     */
    private static final String FOLD_RESOURCE_COL_STRING = "PIN_FLD_FOLD.PIN_FLD_RESOURCE_ID";
    /**
     * Value meaning any value for a column; it is the default for new cells.
     */
    private static final String WILDCARD = "*";
    
    private ResourceBundle mBundle;

    private RatePlanSelector mRatePlanSelector;
    private Product mProduct;
    private UsageMap mUsageMap;
    private int mNumColumns;
    /**
     * ColumnData for the user columns, in the same order as model columns 1..n.
     */
    private ArrayList mAllNewColumns;
    /**
     * Impact category names backing mImpactCatListModel, led by the pick-one label.
     */
    private ArrayList mImpCatList;
    /**
     * Rate plan entries backing mRatePlanListModel: the New label, the pick-one label, then the
     * usage map's rate plan names.
     */
    private ArrayList mRPList;
    /**
     * One ArrayList per data row: the user column values, an empty add-column cell, the rate plan
     * name and the impact category name. Index k matches model column k+1, because the row-number
     * cell is left out.
     */
    private ArrayList mRowData;
    /**
     * Candidate column names offered in the column heading dialog, excluding names already used as
     * columns.
     */
    private ArrayList mColumnInfo;
    /**
     * Zone name used to build the tree model; a new column becomes hierarchical only when this is
     * non-empty.
     */
    private String mZone;

    /**
     * True once any hierarchical column exists; it triggers the tree editors in
     * setupTableForNewColumns.
     */
    private boolean mbHierTypeExists;
    /**
     * False while the fold resource column is present, which disables the add-column header.
     */
    private boolean mbCanAddNewCols;
    private boolean mbAllowZoneMaps;
	/**
	 * Set by row, column and cell edits, and cleared only by recycleTableData.
	 */
	private boolean mbTableHasChanged;

    private RPSTableModel mRPSTableModel;
    private ColumnHeadingDialog mColumnHeadingDialog;
    private ZoneMap mZoneMap;
    /**
     * Created by buildReturnFlist; buildValueRanges then writes the row data into it.
     */
    private FList mReturnFlist;
    /**
     * Kept so that recycleTableData can detach it; otherwise each setData call would stack another
     * header listener.
     */
    private MouseAdapter mListMouseListener;

    /**
     * The three combos persist across model rebuilds, and only their models and editors are
     * replaced.
     */
    private JComboBox mImpactCategoryCombo = new JComboBox();
    private JComboBox mRatePlanCombo = new JComboBox();
    private JComboBox mFoldCombo = new JComboBox();
    private DefaultComboBoxModel mRatePlanListModel;
    private DefaultComboBoxModel mImpactCatListModel;
    private ListBucket mBucket;
    /**
     * Created on the first add-column click and registered with the heading dialog's button 1 only
     * then.
     */
    private ColumnHeadingDialogListener mOkButtonListener;
    private NewRatePlanListener mNewRPListener;
    /**
     * Created once, so mRatePlanCombo never receives the action listener twice.
     */
    private NewRatePlanAction mNewRatePlanAction;

    /**
     * Zone map tree shared by every hierarchical column editor; null until loadTreeModel builds
     * it.
     */
    DefaultTreeModel mTreeModel;

    private PropertyChangeSupport mPropChanges;
    
    /**
     * Code used to fetch the pipeline impact category list for its combo.
     */
    private String mPipelineZoneModelCode;
    /**
     * Set by updateTablePipelineIC; when true, the heading dialog's zone map checkbox is turned
     * off.
     */
    private boolean isPipelineZoneMapCode;
    
    /**
     * Creates empty lists only; no model with the table's layout exists until setData runs.
     */
    public RatePlanSelectorTable( ) {
        mBundle = PricingCenter.getInstance( ).getResourceBundle( );
        mAllNewColumns = new ArrayList( );
        mImpCatList = new ArrayList( );
        mRPList = new ArrayList( );
        mRowData = new ArrayList( );
        mColumnInfo = new ArrayList( );
        mbCanAddNewCols = true;
    }

    /**
     * Rebuilds the table from a usage map's selector. Each FldColumns entry is classified: the
     * fold resource field gives an enum column and blocks new columns, a nonzero FldOperator gives
     * a hierarchical column, and anything else gives a text column. The method then builds the
     * model and rows and installs the header listener, combo lists and editors.
     */
    public void setData( UsageMap usageMap,
                         RatePlanSelector ratePlanSelector,
                         boolean bAllowZoneMaps,String zone,Product product ) {
        ColumnData columnData;
        String resString;
        String separator;
        FList selectorFlist;

        // Must come first: it detaches the old header listener and empties the lists that this
        // call appends to.
        recycleTableData( );
        mbAllowZoneMaps = bAllowZoneMaps;
        mRatePlanSelector = ratePlanSelector;
        mZone = zone;
        mUsageMap = usageMap;
        mProduct = product;
        mBucket = PricingCenter.getInstance( ).getActiveBucket( );
        // A fresh listener is bound to the current usage map for the New rate plan dialog.
        mNewRPListener = new NewRatePlanListener( this, mUsageMap, mRatePlanCombo );

        try {
            selectorFlist = mRatePlanSelector.getSelector( );
            
            // empty rate plan selector flist
            if ( selectorFlist == null || selectorFlist.isEmpty( ) ) {
                // With no selector data, the model holds only the placeholder row.
                mRPSTableModel = new RPSTableModel ( mAllNewColumns );
                setModel( mRPSTableModel );
            }

            // process non-empty rate plan selector flist
            else {
                for ( Enumeration e = selectorFlist.get( FldColumns.getInst( ) ).getValueEnumerator( );
                        e.hasMoreElements( ); ) {
                    FList colArray = ( FList ) e.nextElement( );
                    FldFieldName pname = FldFieldName.getInst( );
                    FldSeparator separatorFld = FldSeparator.getInst( );
                    FldOperator operator = FldOperator.getInst( );

                    resString = colArray.get( pname );
                    separator = "";
                    // The separator is optional and stays "" when absent.
                    if ( colArray.hasField( separatorFld ) ) {
                        separator = colArray.get( separatorFld );
                    }
                    Integer oper = ( Integer ) colArray.get( operator );
                    if ( resString.equals( FOLD_RESOURCE_COL_STRING ) ) {
                        columnData = new ColumnData ( resString, COLUMN_ENUM_TYPE, separator );
                        mbCanAddNewCols = false;
                    }
                    else if ( oper.intValue( ) != 0 ) {
                        columnData = new ColumnData ( resString, COLUMN_HIER_TYPE, separator );
                        mbHierTypeExists = true;
                    }
                    else {
                        columnData = new ColumnData ( resString, COLUMN_TEXT_TYPE, separator );
                    }
                    mAllNewColumns.add( columnData );
                }

                // The model must exist before processFlist, because its loadTable call adds the
                // rows to mRPSTableModel.
                mRPSTableModel = new RPSTableModel ( mAllNewColumns );
                setModel( mRPSTableModel );
                processFlist( selectorFlist );
            }
            
            // code to initialize the table
            initTable( );

            //add mouse listener for Add Column button in the table
            addMouseListenerToHeaderInTable( this );

            // The list models must be loaded before setupTableForNewColumns installs the combo
            // editors that show them.
            loadImpactCategories( );
            loadRatePlans( );
            setupTableForNewColumns( );
        }
        catch ( EBufException ee ) {
            // Rows and columns read before the failure may remain in the table.
            PricingCenterUtils.showErrorDialog( getParentDialog( ),
                                                mBundle.getString( "rateplanselectortable.err.loadtable" ) );
        }
    }

    /**
     * Writes one FldColumns entry per user column, indexed in table order. Each entry holds the
     * name, the separator only if it is non-blank, and FldOperator 1 for hierarchical columns when
     * the bucket has zone maps, else 0. The rows are then written as FldValueRanges. With no user
     * columns the FList stays empty.
     */
    public FList buildReturnFlist( ) {
        mReturnFlist = new FList( );
        SparseArray subArray = new SparseArray( );

        int numCols = mAllNewColumns.size( );
        String resString;
        String separator;

        if ( numCols == 0 ) {
            return mReturnFlist;
        }

        FldFieldName pname = FldFieldName.getInst( );
        FldOperator operator = FldOperator.getInst( );

        for ( int i = 0; i < numCols; i++ ) {
            FList colArray = new FList( );
            ColumnData cData = ( ColumnData ) mAllNewColumns.get( i );

            resString = cData.getColumnName( );
            colArray.set( pname, resString );

            separator = cData.getSeparator( );
            if ( separator != null && separator.trim( ).length( ) != 0 ) {
                colArray.set( FldSeparator.getInst( ), separator );
            }

            // A hierarchical column saved while the bucket has no zone maps gets operator 0, so
            // setData would read it back as a text column.
            if ( cData.getColumnType( ) == COLUMN_HIER_TYPE && isZoneMapAllowed( ) ) {
                colArray.set( operator, new Integer ( 1 ) );
            }
            else {
                colArray.set( operator, new Integer ( 0 ) );
            }

            subArray.add( i, colArray );
        }

        mReturnFlist.set( FldColumns.getInst( ), subArray );
        // Called after mReturnFlist is created, since buildValueRanges writes into it.
        buildValueRanges( );

        return mReturnFlist;
    }

    /**
     * Removes the selected data row from the model and from mRowData at the same index; no
     * selection and the placeholder row are ignored.
     */
    public void deleteRow( ) {
        int row = getSelectedRow( );
        if ( !isValidRow( row ) || row == getRowCount( ) - 1 ) {
            return;
        }

        ( ( RPSTableModel ) getModel( ) ).removeRow( row );
        // The indexes agree because loadTable and addRow insert rows above the placeholder in
        // mRowData order, and moveRow moves both together.
        mRowData.remove( row );
        mbTableHasChanged = true;
    }

    /**
     * Removes the first selected column, found by matching its header to a ColumnData name, then
     * rebuilds the table. Removing the fold column re-enables adding columns. It relies on a
     * column selection such as the header click or removePipelineImapactCategoryColumn sets.
     */
    public void deleteColumn( ) {
        TableColumnModel cm = getColumnModel( );
        int cols[] = cm.getSelectedColumns( );
        TableColumn selCol = cm.getColumn( cols[0] );
        String selColName = ( String ) selCol.getHeaderValue( );
        int size = mAllNewColumns.size( );
        for ( int i = 0; i < size; i++ ) {
            if ( ( ( ColumnData ) mAllNewColumns.get( i ) ).getColumnName( ).equals( selColName ) ) {
                if ( FOLD_RESOURCE_COL_STRING.equals( selColName ) ) {
                    mbCanAddNewCols = true;
                }
                mAllNewColumns.remove( i );
                break;
            }
        }

        mRPSTableModel = new RPSTableModel ( mAllNewColumns );
        // The view index equals the model index because initTable disables reordering; deleting
        // model column 2 removes element 1 of each row list.
        updateRowDataForDeletion( cols[0] );
        loadTable( );
        // setModel recreates the table columns from the new model, so initTable and the editor
        // setup must run again afterwards.
        setModel( mRPSTableModel );
        initTable( );
        setupTableForNewColumns( );
		mbTableHasChanged = true;
    }

    /**
     * Appends a row with a wildcard for each user column, an empty add-column cell and the
     * pick-one label for the rate plan and impact category. The model inserts it above the
     * placeholder.
     */
    public void addRow( ) {
        ArrayList rowData = new ArrayList( );
        int size = mAllNewColumns.size( );
        for ( int i = 0; i < size; i++ ) {
            rowData.add( WILDCARD );
        }
        rowData.add( "" );
        rowData.add( mBundle.getString( "product.rps.pickone.lbl" ) );
        rowData.add( mBundle.getString( "product.rps.pickone.lbl" ) );
        mRowData.add( rowData );
        mRPSTableModel.addRow( rowData );
		mbTableHasChanged = true;
        // The new row sits just above the placeholder: with 3 rows before, there are 4 after, and
        // it is at index 4 - 2 = 2.
        changeSelection( getRowCount( ) - 2, 0, false, false );
    }

    /**
     * Resets all per-selector state so that setData can rebuild from scratch; it also clears the
     * changed flag.
     */
    public void recycleTableData( ) {
        mImpCatList.clear( );
        mAllNewColumns.clear( );
        mBucket = null;
        mRowData.clear( );
        mReturnFlist = null;
        mbCanAddNewCols = true;
        mbHierTypeExists = false;
        // Dropping the tree makes setupTableForNewColumns rebuild it for the next zone.
        mTreeModel = null;

        if ( mListMouseListener != null ) {
            getTableHeader( ).removeMouseListener( mListMouseListener );
            mListMouseListener = null;
        }
        recycleRatePlanListModel( );
        mImpactCatListModel = null;
		mbTableHasChanged = false;
        mColumnInfo.clear( );
    }

    public boolean hasTableChanged( ) {
        return mbTableHasChanged;
    }

    /**
     * Header clicks either open the column heading dialog, on the add-column header, or select a
     * user column for deletion.
     */
    public void addMouseListenerToHeaderInTable( final RatePlanSelectorTable tbl ) {
        mListMouseListener = new MouseAdapter( ) {
            public void mouseClicked( MouseEvent e ) {
                ProductDialog pDialog = getParentDialog( );
                TableColumnModel columnModel = tbl.getColumnModel( );
                // With reordering disabled, this view index is also the model index.
                int viewColumn = columnModel.getColumnIndexAtX( e.getX( ) );
                int colCount = ( ( RPSTableModel ) tbl.getModel( ) ).getColumnCount( );
                // colCount - 3 is the add-column header; with 2 user columns that is 6 - 3 = 3. It
                // is ignored while the fold column is present.
                if ( e.getClickCount( ) == 1 && mbCanAddNewCols && viewColumn == colCount - 3 ) {
                    loadColumnInfoData( );
                    mColumnHeadingDialog = ( ColumnHeadingDialog )
                                           DialogFactory.getDialog( pDialog, "com.portal.app.pc.product.ColumnHeadingDialog" );

                    //check the zonemap check box
                    if ( isPipelineZoneMapCode ) {
                        // Passes false, turning the zone map checkbox off while a pipeline zone
                        // model is in use.
                        mColumnHeadingDialog.setZoneMapCheckBoxstate( !isPipelineZoneMapCode );
                    }
                    // The OK listener is added only on the first click; later clicks reuse it.
                    if ( mOkButtonListener == null ) {
                        mOkButtonListener = new ColumnHeadingDialogListener( );
                        mColumnHeadingDialog.setButtonListener( 1, mOkButtonListener );
                    }
                    // The dialog is offered the candidate names that loadColumnInfoData rebuilt
                    // just above.
                    mColumnHeadingDialog.setData( mColumnInfo, false );
                    mColumnHeadingDialog.setVisible( true );
                }
                else if ( e.getClickCount( ) == 1 && viewColumn != COL_ROWNUM &&
                          viewColumn < colCount - 3 ) {
                    // Switches to column selection so that deleteColumn can read the chosen
                    // column, then notifies property listeners with the view index.
                    clearSelection( );
                    tbl.setRowSelectionAllowed( false );
                    tbl.setColumnSelectionAllowed( true );
                    tbl.setColumnSelectionInterval( viewColumn, viewColumn );
                    firePropertyChange( "columnSelected", -1, viewColumn );
                }
            }
        };
        tbl.getTableHeader( ).addMouseListener( mListMouseListener );
    }

    /**
     * True when the active bucket has any zone map; it relies on mBucket, which setData sets and
     * recycleTableData clears.
     */
    public boolean isZoneMapAllowed( ) {
        if ( mBucket.getZoneMapCount( ) > 0 ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The list is cleared first; otherwise loadRatePlans would append duplicates and keep the old
     * model, since it only creates one when none exists.
     */
    public void updateRatePlanList( ) {
        recycleRatePlanListModel( );
        loadRatePlans( );
        mRatePlanCombo.setModel( mRatePlanListModel );
    }

    /**
     * colVal is a model column, and the row lists have no row-number cell, hence colVal - 1: with
     * 2 user columns, rate plan column 4 maps to index 3.
     */
    public void updateData( int rowVal, int colVal, String val ) {
        ArrayList rowData = ( ArrayList ) mRowData.get( rowVal );
        rowData.set( colVal - 1, val );
    }

    public void editingStopped( ChangeEvent evt ) {
    	mbTableHasChanged = true; // set flag when changes are present in the edit
        // Read before super.editingStopped, which removes the editor and resets editingRow and
        // editingColumn.
        int column = editingColumn;
        int row = editingRow;
        super.editingStopped( evt );
        // get current values for RatePlan and ImpactCategory columns
        int totalCols = DEFAULT_NUMCOLS + mAllNewColumns.size( );
        int ratePlanCol = totalCols - RATE_PLAN_COL_OFFSET;
        int impCatCol = totalCols - IMPACT_CATEGORY_COL_OFFSET;
        Object obj = evt.getSource( );
        if ( obj instanceof DefaultCellEditor ) {
            Component editComp = ( ( DefaultCellEditor ) evt.getSource( ) ).getComponent( );
            // Text field edits and the rate plan and impact category combos are copied into
            // mRowData; combo edits in other columns are not copied here.
            if ( editComp instanceof JTextField ||
                    ( editComp instanceof JComboBox && ( column == ratePlanCol || column == impCatCol ) ) ) {
                String displayVal = ( String ) ( ( RPSTableModel ) getModel( ) ).getValueAt( row, column );
                updateData( row, column, displayVal );
            } else if ( editComp instanceof JComboTree ) {
                // The tree editor yields a tree node, so the cell is replaced by the node's user
                // object string before it is mirrored.
                JComboTree comboTree = ( JComboTree ) editComp;
                DefaultMutableTreeNode selnode = ( DefaultMutableTreeNode )
                                                 comboTree.getSelectedItem( );
                String displayVal = ( String ) selnode.getUserObject( );
                ( ( RPSTableModel ) getModel( ) ).setValueAt( displayVal, row, column );
                updateData( row, column, displayVal );
            }
        }
    }

    /**
     * In the placeholder row only column 0, the add-row button, can be edited; the add-column
     * column is never editable.
     */
    public boolean isCellEditable( int row, int column ) {
        if ( ( row == getRowCount( ) - 1 && column != 0 ) ||
                ( column == getColumnCount( ) - 3 ) ) {
            return false; // disabled the new rateplan row
        }
        return true;
    }

    /**
     * Moves one model row and the matching row list so that both stay in the same order, then
     * selects the moved row.
     */
    public void moveRow(int fromIndex, int toIndex) {
        mRPSTableModel.moveRow( fromIndex, fromIndex, toIndex);
        ArrayList rowData = (ArrayList) mRowData.get( fromIndex );
        mRowData.remove(fromIndex);
        mRowData.add(toIndex, rowData);
        changeSelection(toIndex, 0, false, false);
    }
    
    /**
     * Looks up the ProductDialog through DialogFactory by class name, with the application frame
     * as its owner.
     */
    private ProductDialog getParentDialog( ) {
        return ( ProductDialog ) DialogFactory.getDialog
               ( PricingCenter.getInstance( ).getApplicationFrame( ), ProductDialog.class.getName( ) );
    }

    /**
     * -1 is what getSelectedRow returns when nothing is selected.
     */
    private boolean isValidRow( int row ) {
        if ( row == -1 ) {
            return false;
        }

        return true;
    }

    /**
     * Appends the column as the last user column, drops its name from the candidates and rebuilds
     * the table.
     */
    private void insertColumn( ColumnData colData ) {
        mAllNewColumns.add( colData );
        String aBuf = colData.getColumnName( );
        if ( mColumnInfo.contains( aBuf ) ) {
            mColumnInfo.remove( aBuf );
        }
        mRPSTableModel = new RPSTableModel ( mAllNewColumns );
        // Must run before loadTable so that the rows carry the new cell.
        updateRowDataforAddition( );
        loadTable( );
        setModel( mRPSTableModel );
        initTable( );
        setupTableForNewColumns( );
    }

    private void updateRowDataforAddition( ) {
        int rowCount = mRowData.size( );
        ArrayList tempData = new ArrayList( mRowData );
        int totalColumns = mAllNewColumns.size( );
        for ( int i = 0; i < rowCount; i++ ) {
            ArrayList al = ( ArrayList ) mRowData.get( i );
            // Inserts before the add-column cell: [a, "", rp, ic] becomes [a, *, "", rp, ic] when
            // a second column is added.
            al.add( totalColumns - 1, WILDCARD );
        }
    }

    private void updateRowDataForDeletion( int colToDelete ) {
        int rowCount = mRowData.size( );
        int totalColumns = mAllNewColumns.size( );
        for ( int row = 0; row < rowCount; row++ ) {
            ArrayList rowData = ( ArrayList ) mRowData.get( row );
            rowData.remove( colToDelete - 1 );
        }
    }

    /**
     * Builds the candidate column names. It first walks the event type's attributes up its parent
     * chain, then the permitted service and its parents, then the account. Each name gets a
     * localized prefix, and names already used as columns are filtered out at the end.
     */
    private void loadColumnInfoData( ) {
        if ( mColumnInfo == null ) {
            mColumnInfo = new ArrayList( );
        }
        mColumnInfo.clear( );

        ArrayList columnList = new ArrayList( );
        ListBucket bucket = PricingCenter.getInstance( ).getActiveBucket( );

        String eventType = mUsageMap.getEventType( );
        EventData eventData = bucket.getEventData( eventType );
        Service service = bucket.getService( mProduct.getPermitted( ) );

        Account account = bucket.getAccount( );

        // loop up the inheritance tree, adding data as we go
        while ( eventData != null ) {
            int eventAttrs = eventData.getAttributeCount( );
            for ( int j = 0; j < eventAttrs; j++ ) {
                columnList.add( mBundle.getString( "event.prefix" ) +
                                eventData.getAttribute( j ) );
            } // for j
            eventData = bucket.getParentEventData( eventData );
        } // while eventData

        // process the service object
        while ( true ) {
            // The starting service is always added before its parent is checked.
            appendCols( service, columnList, "service.prefix" );
            service = bucket.getParentService( service );
            if ( service == null ) {
                break;
            }

            // at the account level, add the base service attributes and stop
            if ( service.getName( ).equals( "/account" ) ) {
                Service parentSv = bucket.getService( "/service" );
                appendCols( parentSv, columnList, "service.prefix" );
                break;
            }
        } // while service

        // process the account object
        if ( account != null ) {
            int accountAttrs = account.getAttributeCount( );
            for ( int x = 0; x < accountAttrs; x++ ) {
                columnList.add( mBundle.getString( "account.prefix" ) +
                                account.getAttribute( x ) );
            }
        }

        // now filter out columns the user has already defined
        updateColumnInfo( columnList );
    }

    private void appendCols( Service service, ArrayList columnList, String propStr ) {
        int attrCount = service.getAttributeCount( );
        for ( int i = 0; i < attrCount; i++ ) {
            columnList.add( mBundle.getString( propStr ) +
                            service.getAttribute( i ) );
        }
    }

    /**
     * Keeps each candidate whose name matches no existing ColumnData; duplicates within columnList
     * are all kept.
     */
    private void updateColumnInfo( ArrayList columnList ) {
        int colListCount = columnList.size( );
        for ( int i = 0; i < colListCount; i++ ) {
            String col = ( String ) columnList.get( i );
            boolean colDefined = false;
            int colCount = mAllNewColumns.size( );
            for ( int j = 0; j < colCount; j++ ) {
                if ( ( ( ColumnData ) mAllNewColumns.get( j ) ).getColumnName( ).equals( col ) ) {
                    colDefined = true;
                    break;
                }
            }
            if ( !colDefined ) {
                mColumnInfo.add( col );
            }
        }
    }

    /**
     * Installs the add-row button renderer and editor on column 0, caps its width and disables
     * header reordering. Disabling reordering keeps view and model indexes equal, which the column
     * arithmetic in this class depends on.
     */
    private void initTable( ) {
        // Single selection keeps getSelectedRow and the single-column deletion unambiguous.
        setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        TableColumnModel colModel = getColumnModel( );
        int colCount = getColumnCount( );

        colModel.getColumn( 0 ).setCellRenderer( new AddRowButtonCellRenderer( ) );
        colModel.getColumn( 0 ).setCellEditor ( new AddRowButtonCellEditor( this ) );

        int actualRowNumColIndex = convertColumnIndexToModel( COL_ROWNUM );
        getColumnModel( ).getColumn( actualRowNumColIndex ).setMaxWidth( COL_ADDER_WIDTH );

        // Effects only the column header user interface
        tableHeader.setReorderingAllowed( false );
    }

    private void recycleRatePlanListModel( ) {
        mRPList.clear( );
        mRatePlanListModel = null;
    }

    /**
     * Finds the rate plan and impact category columns by their header labels, which every
     * RPSTableModel defines, and gives each a single-click combo editor.
     */
    private void setUpEditorsForRPAndImpCatCols( ) {
        mRatePlanCombo.setModel( mRatePlanListModel );
        mImpactCategoryCombo.setModel( mImpactCatListModel );

        TableColumnModel colModel = getColumnModel( );
        int totalColumns = DEFAULT_NUMCOLS + mAllNewColumns.size( );

        int ratePlanColumn = colModel.getColumnIndex( mBundle.getString( "RP.table.col.rp" ) );
        int impCatColumn = colModel.getColumnIndex( mBundle.getString( "RP.table.col.ic" ) );
        colModel.getColumn( ratePlanColumn )
        .setCellEditor( new RPSTableComboCellEditor( mRatePlanCombo ) );
        // The combo persists across rebuilds, so the action is attached only once.
        if ( mNewRatePlanAction == null ) {
            mNewRatePlanAction = new NewRatePlanAction( );
            mRatePlanCombo.addActionListener( mNewRatePlanAction );
        }
        colModel.getColumn( impCatColumn )
        .setCellEditor( new RPSTableComboCellEditor( mImpactCategoryCombo ) );
        // It only takes effect when the pipeline impact category column exists.
        setupEditorForPipelineImapactCategoryColumn();
    }

    /**
     * Loads the rate plan items in order: the New label, which NewRatePlanAction reacts to, then
     * the pick-one label, then the usage map's rate plan names. The model is created only when
     * none exists.
     */
    private void loadRatePlans( ) {
        ArrayList rpArrays = mUsageMap.getRatePlans( );
        int numRatePlans = rpArrays.size( );
        RatePlanArray rpArray;

        mRPList.add( mBundle.getString( "common.button.new.name" ) );
        mRPList.add( mBundle.getString( "product.rps.pickone.lbl" ) );
        for ( int i = 0; i < numRatePlans; i++ ) {
            rpArray = ( RatePlanArray ) rpArrays.get( i );
            mRPList.add( rpArray.getName( ) );
        }

        if ( mRatePlanListModel == null ) {
            mRatePlanListModel = new DefaultComboBoxModel( mRPList.toArray( ) );
        }
    }

    /**
     * Installs the editors that depend on the current columns: the fold combo, the rate plan and
     * impact category combos, and the tree editors when hierarchical columns and zone maps both
     * exist.
     */
    private void setupTableForNewColumns( ) {
        if ( !mbCanAddNewCols ) {
            setupFoldColumn( );
        }
        setUpEditorsForRPAndImpCatCols( );
        if ( mbHierTypeExists &&
                isZoneMapAllowed( ) ) {
            if ( mTreeModel == null ) {
                loadTreeModel( );
            }
            loadEditorsForHierarchicalColumns( );
        }
    }

    /**
     * Fills the fold combo with the wildcard followed by every bucket resource, and uses it as the
     * editor of model column 1.
     */
    private void setupFoldColumn( ) {
        TableColumnModel colModel = getColumnModel( );
        int noOfRes = mBucket.getResourceCount( );
        Resource res;

        String name;
        ArrayList vecRes = new ArrayList( noOfRes + 1 );
        vecRes.add( WILDCARD );
        for ( int i = 0; i < noOfRes; i++ ) {
            res = mBucket.getResourceAt( i );
            name = res.getName( );
            // Resource objects are stored, not names; buildColumns turns them back into ids
            // through getResource.
            vecRes.add( res );
        }

        DefaultComboBoxModel resModel = new DefaultComboBoxModel( vecRes.toArray( ) );
        mFoldCombo.setModel( resModel );
        colModel.getColumn( IMPACT_CATEGORY_COL_OFFSET )
        .setCellEditor( new DefaultCellEditor( mFoldCombo ) );
    }

    /**
     * Gives each hierarchical column its own JComboTree over the shared tree model, locating the
     * column by its header name.
     */
    private void loadEditorsForHierarchicalColumns( ) {
        TableColumnModel colModel = getColumnModel( );
        int totalColumns = mAllNewColumns.size( );
        ColumnData col;

        for ( int i = 0; i < totalColumns; i++ ) {
            col = ( ColumnData ) mAllNewColumns.get( i );
            if ( col.getColumnType( ) == COLUMN_HIER_TYPE &&
                    isZoneMapAllowed( ) ) {
                JComboTree comboBox = new JComboTree( mTreeModel, true );
                colModel.getColumn( colModel.getColumnIndex( col.getColumnName( ) ) )
                .setCellEditor( new DefaultCellEditor( comboBox ) );
            }
        }
    }

    /**
     * Flattens the selector's FldValueRanges into mRowData, one entry per row, then loads the rows
     * into the model. A top-level entry without nested ranges is a complete one-column row; an
     * entry with nested ranges is expanded by processColumns.
     */
    private void processFlist( FList flist )
    {
        int elemId = 0, elemId2 = 0;
        Enumeration e;
        FList item;
        String colValue, rpName, impCatName;

        try {
            if ( !flist.hasField( FldValueRanges.getInst( ) ) ) {
                return;
            }
            SparseArray arrays = ( SparseArray ) flist.get( FldValueRanges.getInst( ) );
            item = null;
            e = arrays.getValueEnumerator( );
            FldValueRanges valueRanges = FldValueRanges.getInst( );
            FldValue val = FldValue.getInst( );
            FldRatePlanName ratePlan = FldRatePlanName.getInst( );
            FldImpactCategory impCat = FldImpactCategory.getInst( );

            ArrayList dataArray = new ArrayList( );

            while ( e.hasMoreElements( ) ) {
                item = ( FList ) e.nextElement( );

                if ( item.hasField( valueRanges ) ) {
                    processColumns( item, dataArray );
                } else {
                    colValue = item.get( val );
                    // In fold mode the stored resource id is shown as the resource's name.
                    if ( !mbCanAddNewCols ) {
                        dataArray.add( convertResourceIdToString( colValue ) );
                    } else {
                        dataArray.add( colValue );
                    }
                    dataArray.add( "" );
                    rpName = item.get( ratePlan );
                    impCatName = item.get( impCat );
                    dataArray.add( rpName );
                    dataArray.add( impCatName );
                    mRowData.add( dataArray );
                }
                // A new list is needed because the row just added keeps a reference to the old
                // one.
                dataArray = new ArrayList( );
            }
        } catch ( EBufException ee ) {
            // On failure the collected rows are not loaded, because the return skips loadTable.
            PricingCenterUtils.logStackTrace( 2,
                                              "Error processing rate plan selector flist...", ee );
            return;
        }
        loadTable( );
    }

    /**
     * Adds every mRowData row above the placeholder; callers use it on a newly built model, since
     * it does not check for rows already present.
     */
    private void loadTable( ) {
        for ( int i = 0; i < mRowData.size( ); i++ ) {
            ArrayList al = ( ArrayList ) mRowData.get( i );
            mRPSTableModel.addRow( al );
        }
    }

    /**
     * Writes one nested chain per data row into FldValueRanges. When the placeholder is the only
     * row, no FldValueRanges field is written.
     */
    private void buildValueRanges( ) {
        int numRows = getRowCount( );

        if ( numRows == 1 ) {
            return;
        }

        SparseArray subArray = new SparseArray( );
        int colNum, currRow;
        colNum = 1;
        currRow = 0;
        int numCols = mAllNewColumns.size( );

        // numRows - 1 leaves out the placeholder row.
        for ( int i = 0; i < numRows - 1; i++ ) {
            currRow = i;
            buildColumns( currRow, colNum, subArray );
        }

        mReturnFlist.set( FldValueRanges.getInst( ), subArray );
    }

    /**
     * Builds a nested FList for one row, one level per user column. It writes the value of model
     * column colNum and, at the last user column, adds the rate plan and impact category;
     * otherwise it nests FldValueRanges for colNum + 1. Row [A, x, "", R1, I1] with 2 columns
     * gives {A, ranges [{x, R1, I1}]}.
     */
    private void buildColumns( int row, int colNum, SparseArray subArray ) {
        FldValueRanges valueRanges = FldValueRanges.getInst( );
        FldValue val = FldValue.getInst( );
        FldRatePlanName ratePlan = FldRatePlanName.getInst( );
        FldImpactCategory impCat = FldImpactCategory.getInst( );
        int totalCols = DEFAULT_NUMCOLS + mAllNewColumns.size( );
        int ratePlanCol = totalCols - RATE_PLAN_COL_OFFSET;
        int impCatCol = totalCols - IMPACT_CATEGORY_COL_OFFSET;
        int actualColNum = colNum;
        int totalColumns = mAllNewColumns.size( );

        FList subFlist = new FList( );
        String colValue = "";
        Object colObj = ( ( RPSTableModel ) getModel( ) ).getValueAt( row, actualColNum );
        // A tree-edited cell may still hold a tree node, whose user object is its text.
        if ( colObj instanceof DefaultMutableTreeNode ) {
            colValue = ( String ) ( ( DefaultMutableTreeNode ) colObj ).getUserObject( );
        } else {
            // In fold mode every user column is converted: Resource objects to their id, strings
            // through convertStringtoResourceId.
            if ( !mbCanAddNewCols ) {
                if ( colObj instanceof Resource ) {
                    Resource res = ( Resource ) colObj;
                    colValue = new Integer ( res.getResource( ) ).toString( );
                } else {
                    colValue = convertStringtoResourceId( ( String ) colObj );

                }
            } else {
                colValue = ( String ) colObj;
            }
        }
        subFlist.set( val, colValue );
        // totalColumns is the user column count, which is also the model index of the last user
        // column.
        if ( actualColNum == totalColumns ) {
            colValue = ( String ) getValueAt( row, ratePlanCol );
            subFlist.set( ratePlan, colValue );
            colValue = ( String ) getValueAt( row, impCatCol );
            subFlist.set( impCat, colValue );
        }
        subArray.add( subFlist );

        if ( actualColNum < totalColumns ) {
            SparseArray tempArray = new SparseArray( );
            subFlist.set( valueRanges, tempArray );
            buildColumns( row, actualColNum + 1, tempArray );
        }
    }

    /**
     * Maps a resource's display string back to its id by comparing toString; the wildcard is kept
     * as it is, and an unmatched name gives "".
     */
    private String convertStringtoResourceId( String strRes ) {
        if ( WILDCARD.equals( strRes ) ) {
            return strRes;
        }
        int noOfRes = mBucket.getResourceCount( );
        Resource res;
        for ( int i = 0; i < noOfRes; i++ ) {
            res = mBucket.getResourceAt( i );
            if ( strRes.equals( res.toString( ) ) ) {
                return new Integer ( res.getResource( ) ).toString( );
            }
        }
        return "";
    }

    /**
     * Expands each child entry with the same prefix; processColumns copies the prefix, so siblings
     * do not share a list.
     */
    private void processArrays( SparseArray arrays, ArrayList dataArray )
    {
        FList item;
        Enumeration items;

        item = null;
        items = arrays.getValueEnumerator( );
        FldValueRanges valueRanges = FldValueRanges.getInst( );

        while ( items.hasMoreElements( ) ) {
            item = ( FList ) items.nextElement( );

            processColumns( item, dataArray );
        }
    }

    /**
     * Recursively expands one entry. The method copies the prefix, adds this level's value and
     * then follows the child entries. A single child at an inner level is followed directly. When
     * the prefix holds n - 1 values, the children are last-column values and each becomes a row.
     * Several children at an inner level go through processArrays.
     */
    private void processColumns( FList flist, ArrayList dataArray )
    {
        String colValue, rpName, impCatName;
        int numChildren;
        FldRatePlanName ratePlan = FldRatePlanName.getInst( );
        FldImpactCategory impCat = FldImpactCategory.getInst( );
        FldValueRanges valueRanges = FldValueRanges.getInst( );

        try {
            // A copy, so the caller's prefix stays intact for other branches.
            ArrayList currRow = new ArrayList( dataArray );
            colValue = ( String ) flist.get( FldValue.getInst( ) );
            currRow.add( colValue );

            SparseArray subArray = ( SparseArray ) flist.get( valueRanges );
            numChildren = subArray.getSize( );
            int numColumns = mAllNewColumns.size( );


            if ( ( subArray.getSize( ) == 1 ) && ( currRow.size( ) != ( numColumns - 1 ) ) ) {
                // One child and not yet at the last column: descend with the longer prefix.
                Enumeration eArray = subArray.getValueEnumerator( );
                processColumns( ( FList ) eArray.nextElement( ), currRow );
            }
            else if ( currRow.size( ) == ( numColumns - 1 ) ) {
                Enumeration items;
                // For 2 columns, entry A with children {x, R1, I1} and {y, R2, I2} gives rows [A,
                // x, "", R1, I1] and [A, y, "", R2, I2].
                items = subArray.getValueEnumerator( );
                // one row per value of the last column, sharing the leading column values
                while ( numChildren > 0 )
                {
                    FList item = ( FList ) items.nextElement( );
                    // Resource ids are converted here according to the usage map's event type.
                    if ( mUsageMap.getEventType( ).equals( "/event/billing/cycle/fold" ) ) {
                        currRow.add( convertResourceIdToString( item.get( FldValue.getInst( ) ) ) );
                    } else {
                        currRow.add( item.get( FldValue.getInst( ) ) );
                    }
                    currRow.add( "" );
                    rpName = item.get( ratePlan );
                    impCatName = item.get( impCat );
                    currRow.add( rpName );
                    currRow.add( impCatName );
                    mRowData.add( currRow );
                    numChildren--;
                    if ( numChildren == 0 ) {
                        break;
                    }
                    // The next row restarts from the first n - 1 values of the row just added.
                    ArrayList prevRow = new ArrayList( currRow );
                    int colSize = numColumns - 1;
                    currRow = new ArrayList( );
                    try {
                        for ( int i = 0; i < colSize; i++ ) {
                            currRow.add( prevRow.get( i ) );
                        }
                    } catch ( IndexOutOfBoundsException iob ) {
                        PricingCenterUtils.logStackTrace( 2,
                                                          "Error processing rate plan selector column data", iob );
                        return;
                    }
                }
            } else {
                // Several children at an inner level each start their own branch.
                processArrays( subArray, currRow );
            }
        } catch ( EBufException ee ) {
            PricingCenterUtils.logStackTrace( 2,
                                              "Error processing rate plan selector column data", ee );
            return;
        }
    }

    /**
     * Wildcard ids pass through; any other id is looked up in the active bucket, and an id it does
     * not hold gives "".
     */
    private String convertResourceIdToString( String resId ) {
        ListBucket bucket = PricingCenter.getInstance( ).getActiveBucket( );
        if ( WILDCARD.equals( resId ) ) {
            return resId;
        }
        Resource res = bucket.getResourceById( new Integer( resId ) );
        if ( res == null ) {
            return "";
        }
        return res.toString( );
    }

    /**
     * Builds the impact category list: the pick-one label first, then each distinct category name
     * in bucket order. The model is created only when none exists.
     */
    private void loadImpactCategories( )
    {
        ListBucket bucket = PricingCenter.getInstance( ).getActiveBucket( );

        int impCatCount = bucket.getImpCategoryCount( );
        String impCatName;
        mImpCatList.add( mBundle.getString( "product.rps.pickone.lbl" ) );
        for ( int i = 0; i < impCatCount; i++ ) {
            impCatName = bucket.getImpCategoryAt( i ).getName( );
            if ( !mImpCatList.contains( impCatName ) ) {
                mImpCatList.add( impCatName );
            }
        }

        if ( mImpactCatListModel == null ) {
            mImpactCatListModel = new DefaultComboBoxModel( mImpCatList.toArray( ) );
        }
    }

    /**
     * Builds the tree for the current zone map with a wildcard root. It leaves mTreeModel
     * untouched when the bucket has no map for mZone.
     */
    private void loadTreeModel( ) {
        DefaultMutableTreeNode top;

        mZoneMap = PricingCenter.getInstance( ).getActiveTreeView( ).getDocument( ).getBucket( ).
                   getZoneMap( mZone );
        if ( mZoneMap != null ) {
            ArrayList hierTree = mZoneMap.getTreeArray( );
            top = new DefaultMutableTreeNode( WILDCARD );
            mTreeModel = new DefaultTreeModel( top );
            int treeSize = hierTree.size( );
            ArrayList insertedList = new ArrayList( treeSize );
            Boolean vFlag;

            // One flag per element records whether it is already in the tree, so that no element
            // is added twice.
            for ( int i = 0; i < treeSize; i++ ) {
                vFlag = new Boolean( false );
                insertedList.add( vFlag );
            }
            // Elements not yet placed as a child of an earlier element become children of the
            // root.
            for ( int i = 0; i < treeSize; i++ ) {
                insertTreeItem( i, treeSize, top, hierTree, insertedList );
            }
        }
    }

    /**
     * Adds an element under the given parent, then its children kidStart..kidEnd inclusive; a
     * kidStart of 0 means it has no children. Element 0 with kids 1..2 places 1 and 2 under it,
     * and the outer loop then skips them.
     */
    private void insertTreeItem( int index, int totalNodes,
                                 DefaultMutableTreeNode top, ArrayList hierTree, ArrayList insertedList ) {
        Boolean vFlag = ( Boolean ) insertedList.get( index );
        HierArrayTag hierElement = ( HierArrayTag ) hierTree.get( index );
        if ( index >= totalNodes || vFlag.booleanValue( ) ) {
            return;
        }
        String parent = hierElement.getData( );
        DefaultMutableTreeNode kid = new DefaultMutableTreeNode( parent );
        top.add( kid );
        vFlag = new Boolean( true );
        insertedList.set( index, vFlag );

        int kidStart = hierElement.getKidStart( );
        int kidEnd = hierElement.getKidEnd( );

        if ( kidStart != 0 ) {
            for ( int i = kidStart; i <= kidEnd; i++ ) {
                insertTreeItem( i, totalNodes, kid, hierTree, insertedList );
            }
        }
    }

    /**
     * Adds the pipeline impact category column as the first user column, at model index 1, unless
     * a column with that header already exists.
     */
    public void addPipelineImapactCategoryColumn() {
        TableColumnModel tableColumns = getColumnModel();
        String columnName = mBundle.getString( "RP.table.col.PipelineImapctCategoryColumn" );
        try {
            // column already present: nothing to add
            int rowIndex = tableColumns.getColumnIndex( columnName );
        } catch ( IllegalArgumentException ex ) {
            ColumnData newCol = new ColumnData( columnName, COLUMN_TEXT_TYPE, null );
            Vector temp = new Vector( );
            temp.addAll( mAllNewColumns );
            temp.insertElementAt( newCol, 0 );
            mAllNewColumns.clear( );
            mAllNewColumns.addAll( temp );
            mRPSTableModel = new RPSTableModel ( mAllNewColumns );
            int size = mRowData.size( );
            for ( int i = 0; i < size; i++ ) {
                ( ( ArrayList ) mRowData.get( i ) ).add( 0, WILDCARD );
            }

            loadTable( );
            setModel( mRPSTableModel );
            initTable( );
            // The list models are loaded if missing, because setupTableForNewColumns installs them
            // in the combo editors.
            if ( mRatePlanListModel == null ) {
                loadRatePlans( );
            }
            if ( mImpactCatListModel == null ) {
                loadImpactCategories( );
            }
            setupTableForNewColumns( );
            mbTableHasChanged = true;

        }
    }

    // combo box editor for the pipeline impact category column
    private JComboBox cmbPipelineImapactCategory;

    /**
     * Gives the pipeline column a single-click combo editor and refreshes its items; when the
     * column is absent, getColumnIndex throws and nothing is done.
     */
    private void setupEditorForPipelineImapactCategoryColumn() {
        try {
            TableColumnModel colModel = getColumnModel( );

            int pipelineColumn = colModel.getColumnIndex( mBundle.getString( "RP.table.col.PipelineImapctCategoryColumn" ) );

            if ( cmbPipelineImapactCategory == null ) {
                cmbPipelineImapactCategory = new JComboBox( );
                cmbPipelineImapactCategory.addItemListener( new PipelineImapactCategoryListener( ) );
            }
            colModel.getColumn( pipelineColumn )
            .setCellEditor( new RPSTableComboCellEditor( cmbPipelineImapactCategory ) );
            updatePipelineImapactCategoryComboBox( );
        } catch ( IllegalArgumentException ex ) {
            return;
        }
    }

    /**
     * Mirrors a selection into element 0 of the edited row, which is the pipeline column because
     * it is added as the first user column.
     */
    private class PipelineImapactCategoryListener implements ItemListener {
        public void itemStateChanged( ItemEvent evt ) {
            if ( evt.getStateChange( ) == ItemEvent.SELECTED ) {
                int row = getEditingRow( );
                String selMsg = ( String ) ( ( JComboBox ) evt.getSource( ) ).getSelectedItem( );
                // getEditingRow is -1 when no cell is being edited, so the selection is then not
                // recorded.
                if ( row >= 0 && selMsg != null ) {
                    ( ( ArrayList ) mRowData.get( row ) ).set( 0, selMsg );
                }
            }
        }
    }

    /**
     * Loads the pipeline impact categories for mPipelineZoneModelCode; a missing list becomes
     * empty, and "*" is appended when absent.
     */
    private void updatePipelineImapactCategoryComboBox() {
        ArrayList list = PricingCenter.getInstance().getActiveBucket().getPipelineImpactCategoryList( mPipelineZoneModelCode );
        if ( list == null ) {
            list = new ArrayList();
        }
        if ( !list.contains( "*" ) ) {
            list.add( "*" );
        }
        if ( cmbPipelineImapactCategory == null ) {
            cmbPipelineImapactCategory = new JComboBox( );
            cmbPipelineImapactCategory.addItemListener( new PipelineImapactCategoryListener( ) );
        }
        cmbPipelineImapactCategory.setModel( new DefaultComboBoxModel( list.toArray() ) );
    }

    /**
     * Selects the pipeline column and notifies listeners, ensures the list models exist, then
     * deletes the column through deleteColumn, which reads the selection. When the column is
     * absent, nothing is done.
     */
    public void removePipelineImapactCategoryColumn() {
        try {
            TableColumnModel tableColumns = getColumnModel();
            int rowIndex = tableColumns.getColumnIndex( mBundle.getString( "RP.table.col.PipelineImapctCategoryColumn" ) );
            clearSelection( );
            this.setRowSelectionAllowed( false );
            this.setColumnSelectionAllowed( true );
            this.setColumnSelectionInterval( rowIndex, rowIndex );
            firePropertyChange( "columnSelected", -1, rowIndex );
            if ( mRatePlanListModel == null ) {
                loadRatePlans( );
            }
            if ( mImpactCatListModel == null ) {
                loadImpactCategories( );
            }
            deleteColumn();
        } catch ( IllegalArgumentException ex ) {
            return;
        }
    }

    /**
     * Switches between a pipeline zone model and a zone map. A pipeline code adds the pipeline
     * column and turns the zone map checkbox off; a zone value becomes mZone, removes the column
     * and turns the checkbox on. Before setData, only the flag is stored.
     */
    public void updateTablePipelineIC( boolean isPipeLineZoneMap, String selectedValue ) {
        isPipelineZoneMapCode = isPipeLineZoneMap;
        if ( mUsageMap != null ) {
            if ( isPipeLineZoneMap ) {
                mPipelineZoneModelCode = selectedValue;
                addPipelineImapactCategoryColumn();
                if ( mColumnHeadingDialog != null ) {
                    mColumnHeadingDialog.setZoneMapCheckBoxstate( !isPipeLineZoneMap );
                }
                // Refreshes the items even when the column already existed and the add did
                // nothing.
                updatePipelineImapactCategoryComboBox();
            } else {
                mZone = selectedValue;
                removePipelineImapactCategoryColumn( );
                if ( mColumnHeadingDialog != null ) {
                    mColumnHeadingDialog.setZoneMapCheckBoxstate( !isPipeLineZoneMap );
                }
            }
        }
    }

    /******************************************************************************
     * Inner classes
     ******************************************************************************
     */
    class RPSTableModel extends DefaultTableModel {
        /**
         * Header labels in model order; the TableColumnModel lookups use them as column
         * identifiers.
         */
        Vector columnNames;
        RPSTableModel( ArrayList colList ) {
            // Starts with the single placeholder row and four fixed columns around the user
            // columns.
            super( 1, colList.size( ) + 4 );
            int colSize = colList.size( );
            columnNames = new Vector( colSize );

            // row number column first
            columnNames.add( mBundle.getString( "RP.table.col.row" ) );

            for ( int i = 0; i < colSize; i++ ) {
                ColumnData cData = ( ColumnData ) colList.get( i );
                columnNames.add( cData.getColumnName( ) );
            }

            // append columns at end: 1 for the column adder, 2 for rate plan and
            //  impact category
            columnNames.add( mBundle.getString( "RP.table.col.add" ) );
            columnNames.add( mBundle.getString( "RP.table.col.rp" ) );
            columnNames.add( mBundle.getString( "RP.table.col.ic" ) );

            setColumnIdentifiers( columnNames );
        }

        /**
         * Prepends the empty row-number cell and inserts the row above the last row, so the
         * placeholder stays last.
         */
        public void addRow( ArrayList colList ) {
            int colSize = colList.size( );
            Vector vector = new Vector( );
            vector.add( "" );

            for ( int i = 0; i < colSize; i++ ) {
                vector.add( ( String ) colList.get( i ) );
            }

            // insert above the last row
            super.insertRow( getRowCount( ) - 1, vector );
        }

        /**
         * Supplies the wildcard for all rows except the placeholder.
         */
        public void addColumn( ColumnData cData ) {
            int noOfRows = getRowCount( );

            Vector vec = new Vector( noOfRows - 1 );
            for ( int i = 0; i < noOfRows - 1; i++ ) {
                vec.add( WILDCARD );
            }
            super.addColumn( cData.getColumnName( ), vec );
        }
    } // RPSTableModel

    /**
     * Describes one user column: its name, which is both the header label and the FList field
     * name, its kind constant, and its separator, which may be null or "".
     */
    class ColumnData {
        String mColumnName;
        int mColumnType;
        String mSeparator;

        ColumnData( String name, int type, String separator ) {
            mColumnName = name;
            mColumnType = type;
            mSeparator = separator;
        }

        public String getColumnName( ) {
            return mColumnName;
        }

        public int getColumnType( ) {
            return mColumnType;
        }

        public String getSeparator( ) {
            return mSeparator;
        }
    } // ColumnData

    class RPSTableComboCellEditor extends DefaultCellEditor {
        public RPSTableComboCellEditor( JComboBox comboBox ) {
            super( comboBox );
            editorComponent = comboBox;
            // Starts editing on a single click instead of the default click count.
            this.setClickCountToStart( 1 ); // Edit on first click
        }
    }

    /**
     * Sets the label text only for cells outside the last row and column 0; other cells get the
     * label unchanged.
     */
    class RPSTableComboCellRenderer extends JLabel implements TableCellRenderer {
        public Component getTableCellRendererComponent( JTable table, Object comp, boolean isSelected,
                boolean hasFocus, int row, int col ) {

            if ( row < table.getRowCount( ) - 1 && col > 0 ) {
                this.setText( ( String ) comp );
            }

            return this;
        }
    }

    class ColumnHeadingDialogListener implements ActionListener {
        public void actionPerformed( ActionEvent evt ) {

            performOKActionForColumnHeadingDialog( );
            // Fired after every OK press, including one that failed the separator check.
            firePropertyChange( "columnDeselected", 1, 0 );
        }

        /**
         * Adds a column from the dialog's heading. The column is hierarchical when the zone map
         * checkbox is used and mZone is non-empty; otherwise it is a text column. An empty heading
         * adds nothing.
         */
        private void performOKActionForColumnHeadingDialog( ) {
            String colHeading = mColumnHeadingDialog.getColHeading( );
            if ( !mColumnHeadingDialog.checkSeparator( ) ) {
                // Returns with the dialog still open, so the separator can be corrected.
                return;
            }
            String separator = mColumnHeadingDialog.getSeparator( );
            ColumnData colData;

            if ( colHeading != null && colHeading.length( ) != 0 ) {
                boolean usesZoneMaps = mColumnHeadingDialog.isZoneMapUsed( );
                if ( usesZoneMaps && mZone.length( ) != 0 ) {
                    colData = new ColumnData( colHeading, COLUMN_HIER_TYPE, separator );
                    mbHierTypeExists = true;
                } else {
                    colData = new ColumnData( colHeading, COLUMN_TEXT_TYPE, separator );
                }
                insertColumn( colData );
                mbTableHasChanged = true; // set the flag here to enable the save menu
            }
            // Reached for both valid and empty headings.
            mColumnHeadingDialog.setVisible( false );
        }
    }

    /**
     * Opens a RatePlanDialog for a new rate plan when the New item is chosen in the rate plan
     * combo.
     */
    class NewRatePlanAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            JComboBox comboBox = (JComboBox)e.getSource();
            String selValue = (String)comboBox.getSelectedItem( );

            // The popup check limits this to a pick from the open list, since JComboBox also fires
            // action events when the selection is set in code.
            if ( mBundle.getString("common.button.new.name").equals(selValue) &&
                 comboBox.isPopupVisible() ) {
                String eventType = mUsageMap.getEventType( );
                RatePlanArray ratePlanArray = new RatePlanArray( eventType, mProduct );

                RatePlan ratePlan = new RatePlan( eventType );
                ratePlanArray.addRatePlan( ratePlan );
                ratePlanArray.setNew( true );
                // Every new rate plan starts with this fixed currency code.
                ratePlan.setCurrency( 840 );

                // mNewRPListener is passed to DialogFactory with the dialog request.
                RatePlanDialog rpDialog = ( RatePlanDialog )DialogFactory.getDialog( getParentDialog( ),
                    RatePlanDialog.class.getName( ), mNewRPListener );

                rpDialog.setData( ratePlanArray, false );
                rpDialog.setVisible( true );
            }
        }
    }
}
