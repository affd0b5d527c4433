package com.portal.app.pc.preferences;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.appcenter.ACProperties;
import com.portal.appcenter.ApplicationServices;
import com.portal.appcenter.PreferencesPage;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.table.BooleanCellRenderer;
import com.portal.pfc.ui.table.LabelCellRenderer;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pfc.ui.table.MultiLineCellRenderer;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pfc.ui.table.SortTableController;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * MessagePrefsPanel is a panel to allow the user to set messages preferences
 * and is use in the Preferences Message Status page.
 * It is displayed on the Message Status Page Tab on the Pricing Center Options Dialog.
 *
 */
public class PricingCenterMessagePrefsPanel extends JPanel implements PreferencesPage
{
    private ACProperties mPrefs;
    private PFCTable mMsgPrefsTable;
    private ResourceBundle mBundle;

    /**
     * Static, so the metrics come from the first instance's table font and are reused by every
     * later instance.
     */
    private static FontMetrics sFm;

    private static final int DISPLAY_COL = 0;
    private static final int TYPE_COL = 1;
    private static final int MSG_COL = 2;
    /**
     * The key column stays in the model but is removed from the view, so view columns 0 to 2 still
     * match these constants.
     */
    private static final int KEY_COL = 3;
    private static final int NUM_COLS = 4;

    /*
     * Constructor
     *
     */
    public PricingCenterMessagePrefsPanel()
    {
        mPrefs = ApplicationServices.getServices(this).getPreferences();
        mBundle = PricingCenter.getInstance().getResourceBundle();
        init();
    }

    /**
     * Does nothing; the message status table is filled when the panel is built.
     *
     */
    public void displayDefaults() {}

    /**
     * Take the values modified in the message status table and saved them to the preferences properties file
     *
     */
    public void storePrefs()
    {
        // getModel must return a SortTableController wrapping the MessageTableModel, or these
        // casts throw ClassCastException.
        SortTableController controller = (SortTableController) mMsgPrefsTable.getModel();
        MessageTableModel model = (MessageTableModel) controller.getModel();
        int rowCount = mMsgPrefsTable.getRowCount();
        for(int i=0; i<rowCount; i++)
        {
            // Rows are read from the wrapped model by model index, so sorting the view doesn't
            // change which key each flag is stored under.
            Boolean displayFlag = (Boolean) model.getValueAt(i, DISPLAY_COL);
            String msgKey = (String) model.getValueAt(i, KEY_COL);
            // The preference key is the message name itself, the same key read back in
            // createMsgPrefsTableModel.
            mPrefs.setProperty(msgKey, displayFlag.booleanValue());
        }
    }

    /**
     * Get the  Help ID for this page
     *
     * @return The Help ID
     */
    public String getHelpID()
    {
        throw new UnsupportedOperationException("Method getHelpID() not yet implemented.");
    }

    /*
     * Validates the dialog
     *
     * @return <code>true</code> data is valid, <code>false</code> otherwise
     */
    @Override
    public boolean isValid()
    {
        return true;
    }

    private void init()
    {
        setLayout( new BorderLayout() );
        add( createMessageStatusPanel(), BorderLayout.CENTER );
    }

    private JPanel createMessageStatusPanel()
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder( 5, 0, 0, 5 ));

        JLabel msgPrefsLabel = new JLabel(mBundle.getString("prefs.msgStatus.header"));

        PSectionHeader header = new PSectionHeader();
        header.setBorder(BorderFactory.createEmptyBorder( 0, 5, 0, 0 ));
        header.setHeaderLabel( msgPrefsLabel );
        header.setLayout(new BorderLayout());
        header.add(msgPrefsLabel, BorderLayout.WEST);

        panel.add(header, BorderLayout.NORTH);
        panel.add(createMsgPrefsTable(), BorderLayout.CENTER);
        return panel;
    }

    private JPanel createMsgPrefsTable()
    {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder( 5, 0, 5, 0 ));

        mMsgPrefsTable = new PFCTable();
        mMsgPrefsTable.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        mMsgPrefsTable.setShowVerticalLines(false);
        mMsgPrefsTable.setShowHorizontalLines(false);

        // The model must be set before the renderers and widths, because both look up columns in
        // the table's column model.
        createMsgPrefsTableModel();
        setupCellRenderers();
        adjustColumnWidths();
        panel.add( new JScrollPane( mMsgPrefsTable ), BorderLayout.CENTER );

        return panel;
    }

    private void createMsgPrefsTableModel()
    {

        //get the number of message dialogs
        int msgDialogCount = getMessageDialogCount();

        //create the table values
        ArrayList rows = new ArrayList(msgDialogCount);

        //create the table values
        Object[][] values = new Object[msgDialogCount][4];

        //create a string buffer to aid in building message keys.
        StringBuffer keyBuffer = new StringBuffer();
        Boolean display1;

        String name = null;
        String display = null;

        //
        // for the number of message dialogs, get the message name,
        // type and message, build the column values for the table model
        //
        for(int i = 0; i<msgDialogCount; i++)
        {
            // the row is a list of the column values
            ArrayList currentCol = new ArrayList(NUM_COLS);

            //get key to get the message name
            keyBuffer.delete(0, keyBuffer.length());
            // Two lookups. The bundle gives a prefix, ".i" is appended, and that key's value is
            // itself the key of the message name. For example, prefix "p" with i = 3 looks up
            // "p.3".
            keyBuffer.append(mBundle.getString("prefs.msgStatusTable.dialog.name.key"));
            keyBuffer.append(".");
            keyBuffer.append(i);
            // getString throws MissingResourceException if any index below the dialog count lacks
            // its name, type or message entry.
            String msgNameKey = mBundle.getString(keyBuffer.toString());

            //get message name
            name = mBundle.getString(msgNameKey);

            //get the display value if it exists in the preferences, if not set it to true
            values[i][KEY_COL] = name;
            // A stored value wins. Without one, the bundle entry under the message name is used if
            // present, else true.
            display = mPrefs.getProperty(name);
            if(display != null)
            {
                // True only for "true", ignoring case. Any other text hides the message.
                display1 = new Boolean(display);
            }
            else // otherwise use the resource bundle default for the message, if there is one
            {
                display1 = new Boolean(true);
                if (PricingCenterUtils.isResourceKeyFound(mBundle, name))
                {
                    String disp = mBundle.getString(name);
                    if(disp != null)
                    {
                        display1 = new Boolean(disp);
                    }
                }

            }
            values[i][DISPLAY_COL] = display1;

            //get the type of message
            keyBuffer.delete(0, keyBuffer.length());
            keyBuffer.append(mBundle.getString("prefs.msgStatusTable.dialog.type.key"));
            keyBuffer.append(".");
            keyBuffer.append(i);
            values[i][TYPE_COL] = mBundle.getString(keyBuffer.toString());

            //get key to get the message
            keyBuffer.delete(0, keyBuffer.length());
            keyBuffer.append(mBundle.getString("prefs.msgStatusTable.dialog.message.key"));
            keyBuffer.append(".");
            keyBuffer.append(i);
            String msgKey = mBundle.getString(keyBuffer.toString());

            //get message
            values[i][MSG_COL] = mBundle.getString(msgKey);

            // This order must match DISPLAY_COL, TYPE_COL, MSG_COL and KEY_COL.
            currentCol.add(values[i][DISPLAY_COL]);
            currentCol.add(values[i][TYPE_COL]);
            currentCol.add(values[i][MSG_COL]);
            currentCol.add(values[i][KEY_COL]);
            rows.add(currentCol);
        }

        MessageTableModel tableModel  = new  MessageTableModel(rows, createColumnData());

        //set the model on the table
        mMsgPrefsTable.setModel(tableModel);

        TableColumnModel colModel = mMsgPrefsTable.getColumnModel();
        // Removes only the view column for KEY_COL. storePrefs still reads the key from the model.
        colModel.removeColumn(colModel.getColumn(3));
    }

    private int getMessageDialogCount()
    {
        String count = mBundle.getString("prefs.msgStatusTable.dialogCount");
        int mcount = 0;
        try
        {
            // A non-numeric count gives an empty table. A missing count key throws
            // MissingResourceException, which is not caught here.
            mcount = new Integer(count);
        }
        catch(NumberFormatException e)
        {
            mcount = 0;
        }
        return mcount;
    }

    private ArrayList createColumnData()
    {
        ArrayList columnNames = new ArrayList(NUM_COLS);

        columnNames.add( mBundle.getString("prefs.msgStatusTable.display.name") );
        columnNames.add( mBundle.getString("prefs.msgStatusTable.type.name") );
        columnNames.add( mBundle.getString("prefs.msgStatusTable.message.name") );
        // The key column gets an empty name because it is never shown.
        columnNames.add("");
        return columnNames;
    }

    private void setupCellRenderers()
    {

        TableColumn messageColumn = mMsgPrefsTable.getColumnModel().getColumn( MSG_COL );
        messageColumn.getCellRenderer();
        messageColumn.setCellRenderer( new MultiLineCellRenderer() );

        TableColumn typeColumn = mMsgPrefsTable.getColumnModel().getColumn( TYPE_COL );
        typeColumn.setCellRenderer( new LabelCellRenderer() );

        TableColumn displayColumn = mMsgPrefsTable.getColumnModel().getColumn( DISPLAY_COL );
        displayColumn.setCellRenderer( new BooleanCellRenderer(0, 1) );

        // Rows are made tall enough for the configured number of message lines. For example, 16 px
        // × 2 lines = 32 px. A line count of 0 or less makes setRowHeight throw
        // IllegalArgumentException.
        mMsgPrefsTable.setRowHeight(mMsgPrefsTable.getRowHeight() * getNumberOfLines());
    }

    private int getNumberOfLines()
    {
        String lines = mBundle.getString("prefs.msgStatusTable.message.lines");
        int numLines = 0;
        try
        {
            // Only non-numeric text falls back to 2. Zero or negative numbers pass through.
            numLines = new Integer(lines);
        }
        catch(NumberFormatException e)
        {
            //default to two lines
            numLines = 2;
        }
        return numLines;
    }

    private void adjustColumnWidths()
    {
        if(sFm == null)
        {
            JTableHeader header = mMsgPrefsTable.getTableHeader();
            Font font = mMsgPrefsTable.getFont();
            sFm = header.getFontMetrics(font);
        }

        TableColumnModel colModel = mMsgPrefsTable.getColumnModel();

        // set the Display column max width to about twice the width of its header text
        TableColumn col = colModel.getColumn( DISPLAY_COL );
        int removeUnderscore = 2;
        // factor is half the header text width, with integer division. For example, a 61 px header
        // gives 30, so the max width is 120 and the preferred width 90.
        int factor = sFm.stringWidth( mBundle.getString("prefs.msgStatusTable.display.name"))/removeUnderscore;
        col.setMaxWidth( factor*4 );
        col.setPreferredWidth(factor*3);

        // set the Type column width to about twice the width of its header text
        col = colModel.getColumn( TYPE_COL );
        removeUnderscore = 2;
        // A 60 px header gives a factor of 30 and a preferred width of 120. No maximum is set for
        // this column.
        factor = sFm.stringWidth( mBundle.getString("prefs.msgStatusTable.type.name"))/removeUnderscore;
        col.setPreferredWidth(factor*4);
    }

    /**
    * Extends the ListTableModel for the message status table.
    * Only the display column of the table can be edited.
    */
    public class MessageTableModel extends ListTableModel
    {

        /**
        * Constructor for the MessageTableModel.
        *
        *
        */

        public MessageTableModel( ArrayList data, ArrayList columnNames)
        {
            super(data, columnNames);
        }

        /**
        * Returns the number of columns in the model.
        *
        * @return Int the number of columns in the model
        */
        @Override
        public int getColumnCount()
        {
            return super.getColumnCount();
        }
        /**
        * Returns the name of the column appearing in the view column position
        * <code>column</code>.
        *
        * @param column Column position to look up the column name at (starts at 0)
        * @return String the name of the column appearing in the view column
        * position <code>column</code>
        */
        @Override
        public String getColumnName(int column)
        {
            return super.getColumnName(column);
        }

        /**
        * Returns the class of the value in the first row of <code>column</code>.
        *
        * @param column Table column to get the class for
        * @return The class of the value in the first row of the column.
        */
        public Class getColumnClass(int column)
        {
            // The class comes from row 0, so every row must hold the same type in each column. A
            // Boolean in the display column lets JTable use its check-box editor.
            return getValueAt( 0, column ).getClass();
        }

        /**
        * Returns the the object held at <code>row</code>, <code> column</code>.
        *
        * @param row Row index to get the value at
        * @param column Table column to get the value at
        * @return The object held at the given row and column
        */
        @Override
        public Object getValueAt(int row, int column)
        {
            return super.getValueAt(row, column);
        }

        /**
        * Returns true if the object held at <code>row</code>, <code> column</code>
        * is editable.
        *
        * @param row Row index to get the value at
        * @param column Table column to get the value at
        * @return true if the specified cell is editable
        */
        public boolean isCellEditable(int row, int column)
        {
            // Column 0 is DISPLAY_COL. Only the display flag can be changed, which is the only
            // value storePrefs saves.
            if(column == 0)
            {
                return true;
            }
            return false;
        }
    }
}
