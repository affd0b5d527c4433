/*
 * Builds a Swing panel that searches one database table by name and code, lists the matching rows,
 * and lets the user open, select or create a record or open the toolbox. Subclasses supply the
 * list panel, the frame panel used for editing, a fresh JsaBusinessObject for the table and the
 * parent dialog. The constructor calls init, which asks for the list panel and wires the buttons.
 * Search runs fillTable, which turns the two text fields and their match-mode combos into an SQL
 * filter, checks the row count against the fetch limit and queues a RefreshWorker that reloads the
 * table.
 */
package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.smacc.SmaccContext;
import com.portal.app.pc.smacc.SmaccListPanel;
import com.portal.app.pc.toolbox.Toolbox;
import com.portal.app.pc.utils.ConstantProperties;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.PSectionBorder;
import com.portal.pfc.util.PI18nHelper;
import com.solution42.intsmacc.db.SmaccDBConstants;
import com.solution42.intsmacc.db.discount.IntDiscountModel;
import com.solution42.intsmacc.db.modelselector.IntModelSelector;
import com.solution42.intsmacc.db.util.FramePanel;
import com.solution42.intsmacc.db.util.Tools;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.dataaccess.JsaBusinessObject;
import com.solution42.jsa.exceptions.JsaExceptionHandler;
import com.solution42.jsa.exceptions.JsaNoRightException;
import com.solution42.jsa.gui.buttons.JsaButton;
import com.solution42.jsa.gui.containers.JsaPanel;
import com.solution42.jsa.gui.containers.JsaPanelDescription;
import com.solution42.jsa.gui.controls.JsaLabel;
import com.solution42.jsa.gui.fields.JsaTextField;
import com.solution42.jsa.gui.frames.PricingCenterJsaDialog;
import com.solution42.jsa.gui.lists.JsaComboBox;
import com.solution42.jsa.modellayer.JsaListModel;
import com.solution42.jsa.modellayer.JsaPoolManager;
import com.solution42.jsa.modellayer.JsaQualifier;
import com.solution42.jsa.util.nls.JsaNLS;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class PipelineDataListPanel extends JPanel implements ConstantProperties
{
    /**
     * Match-mode labels shared by both combos. Their order fixes the index that getWhereString
     * switches on: 0 gives 'text%', 1 gives '%text%' and 2 gives '%text'.
     */
    private String[] comboBoxWords = new String[]
        {
        JsaNLS.getNLS("int.smacc.db", "COMBO_BEGINS_WITH"),
        JsaNLS.getNLS("int.smacc.db", "COMBO_CONTAINS"),
        JsaNLS.getNLS("int.smacc.db", "COMBO_ENDS_WITH") };

    /**
     * Built by the subclass during init and kept for the panel's life; it is the table that every
     * button and RefreshWorker act on.
     */
    protected SmaccListPanel mPipelinePanel;
    protected ResourceBundle mBundle;
    /**
     * MessageFormat pattern read from the bundle in init; performAssociateAction formats it with
     * the selected row's code as its only argument.
     */
    protected String mConfirmationFormat;
    private JButton mSelectButton, mOpenBtn;
    private JsaPanel mChooserPanel = new JsaPanel();
    private JsaLabel mNameLabel = new JsaLabel();
    private JsaComboBox mNameChooserCombo = new JsaComboBox(comboBoxWords);
    private JsaTextField mNameTextField = new JsaTextField();
    private JsaLabel mCodelLable = new JsaLabel();
    private JsaComboBox mCodeChooserCombo = new JsaComboBox(comboBoxWords);
    private JsaTextField mCodeTextField = new JsaTextField();
    private JsaButton mSearchButton = new JsaButton();
    /**
     * The worker most recently queued by fillTable; each search replaces it.
     */
    RefreshWorker mRefreshWorker;
    /**
     * Null until getSearchButtonPanel runs during construction; setHeaderTitle rewrites its text.
     */
    private JsaLabel edrFieldValueTitle;

    public SmaccListPanel getPipelinePanel()
    {
        return mPipelinePanel;
    }

    /**
     * Called once from init while the wait cursor is shown; the result becomes mPipelinePanel.
     */
    protected abstract SmaccListPanel createPipelineListPanel();

    /**
     * Called for each new-record editor and again by each RefreshWorker, which uses only the
     * returned panel's class to look up the column description.
     */
    protected abstract FramePanel createPipelineFramePanel();

    /**
     * Used for its table name and select statement in fillTable and getWhereString, and handed to
     * the editor as the record to create in performNewBtnAction.
     */
    protected abstract JsaBusinessObject createBO();

    /**
     * Owner of the modal editor and toolbox dialogs this panel opens.
     */
    protected abstract PricingCenterDialog getParentDialog();

    /**
     * Because init runs here, the subclass overrides are called before any subclass field
     * initialisers run, so they must not rely on subclass instance state.
     */
    public PipelineDataListPanel()
    {
        init();
    }

    /**
     * Reads the code column of the selected row, which must be an IntDiscountModel or an
     * IntModelSelector; any other type throws ClassCastException. It shows the confirmation
     * message built from that code, then fires an "association" property change whose new value is
     * the code.
     */
    private void performAssociateAction()
    {
        JsaBusinessObject bo = mPipelinePanel.getSelectedBO();
        String code = null;
        if ( bo instanceof IntDiscountModel )
        {
            code = ( ( IntDiscountModel ) bo ).getCodeColumn();
        }
        else if ( bo instanceof IntModelSelector )
        {
            code = ( ( IntModelSelector ) bo ).getCodeColumn();
        }
        else
        {
            throw new ClassCastException( "Bussiness object not of type IntDiscountModel or IntDiscountModelSelector" );
        }
        Object[] args =
        {
            code
        };
        String sFormat = mConfirmationFormat;
        String sMessage = MessageFormat.format( sFormat, args );
        OptionalDialog oc = new OptionalDialog( PricingCenter.getInstance().getApplicationFrame(), sMessage, mBundle.getString( "pricingcenter.name" ), mBundle
                .getString( "rateplanversion.confirm.key" ), 1, -1 );
        oc.setVisible( true );
        // With null as the old value, PropertyChangeSupport fires even when the same code is
        // selected twice.
        firePropertyChange( "association", null, code );
    }

    /**
     * Opens a modal editor for a new record: the frame panel is placed in a dialog owned by
     * getParentDialog, given a fresh object from createBO, and shown. If the user lacks the right
     * to the module, setModulePanel throws JsaNoRightException, a warning is shown instead and no
     * record is created.
     */
    private void performNewBtnAction()
    {
        final FramePanel pipelinePanel = createPipelineFramePanel();
        final PricingCenterJsaDialog dialog = new PricingCenterJsaDialog( getParentDialog() );
        try
        {
            dialog.setModulePanel( pipelinePanel );
        }
        catch ( JsaNoRightException ex )
        {
            // The handler's parent is set through a static call, so it is set right before each
            // use.
            JsaExceptionHandler.setParent( this );
            JsaExceptionHandler.processNoRightWarning( ex.getModuleName(), ex.getMessage() );
            return;
        }
        // The record is attached only after setModulePanel has succeeded.
        JsaBusinessObject bo = createBO();
        pipelinePanel.setBO( bo );
        dialog.setModal( true );
        dialog.setVisible( true );
    }

    private void performViewToolsAction()
    {
        // Shows the toolbox as a modal dialog owned by the parent dialog.
        Toolbox toolBox = Toolbox.createToolbox( getParentDialog() );
        toolBox.setModal( true );
        toolBox.setVisible( true );
    }

    /**
     * Loads the bundle strings and builds three areas: the search strip (north), the subclass list
     * (center) and a button column (east). It then wires the listeners. A wait cursor covers the
     * build; any exception is only logged, and finally restores the normal cursor.
     */
    private void init()
    {
        mBundle = PricingCenter.getInstance().getResourceBundle();
        mConfirmationFormat = mBundle.getString( "discount.smaccpanel.msg.associate" );
        setLayout( new BorderLayout() );
        mOpenBtn = new JButton( mBundle.getString( "common.button.openwithdots.name" ) );
        mSelectButton = new JButton( mBundle.getString( "product.smaccpanel.selectbtn.txt" ) );
        JButton newBtn = new JButton( mBundle.getString( "common.button.new.name" ) );
        JButton viewToolsBtn = new JButton( mBundle.getString( "product.smaccpanel.viewtoolsbtn.txt" ) );
        // One constraints object is reused. The first button sits at row 0, and the later ones use
        // RELATIVE rows, so each is stacked below the previous one.
        GridBagConstraints gbc = new GridBagConstraints();
        PricingCenterUtils.setWaitCursor();
        try
        {
            add( getSearchButtonPanel(), BorderLayout.NORTH );
            mPipelinePanel = createPipelineListPanel();
            add( mPipelinePanel, BorderLayout.CENTER );
            JPanel panel = new JPanel( new GridBagLayout() );
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.gridwidth = 1;
            gbc.gridheight = 1;
            gbc.anchor = GridBagConstraints.NORTH;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.insets = new Insets( 0, 5, 0, 5 );
            panel.add( mOpenBtn, gbc );
            gbc.gridy = GridBagConstraints.RELATIVE;
            gbc.insets = new Insets( 3, 5, 3, 5 );
            gbc.weighty = 0.0;
            panel.add( mSelectButton, gbc );
            panel.add( newBtn, gbc );
            panel.add( viewToolsBtn, gbc );
            gbc.insets = new Insets( 0, 5, 3, 5 );
            add( panel, BorderLayout.EAST );
            // Opens the selected row through the table's editItem.
            mOpenBtn.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    JsaBusinessObject bo = mPipelinePanel.getSelectedBO();
                    mPipelinePanel.getTable().editItem( bo, false );
                }
            } );
            mSelectButton.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    performAssociateAction();
                }
            } );
            newBtn.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    performNewBtnAction();
                }
            } );
            viewToolsBtn.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    performViewToolsAction();
                }
            } );
            // Enables Open and Select only while the table has a selected row; getSelectedRow
            // returns -1 when nothing is selected.
            mPipelinePanel.addTableSelectionListener( new ListSelectionListener()
            {
                public void valueChanged( ListSelectionEvent e )
                {
                    boolean flag = mPipelinePanel.getTable().getSelectedRow() != -1;
                    mSelectButton.setEnabled( flag );
                    mOpenBtn.setEnabled( flag );
                }
            } );
            // Both start disabled because no row is selected yet.
            mSelectButton.setEnabled( false );
            mOpenBtn.setEnabled( false );
        }
        catch ( Exception ex )
        {
            PricingCenterUtils.logStackTrace( 2, "Problem creating pipeline list panel...", ex );
        }
        finally
        {
            PricingCenterUtils.setNormalCursor();
        }
    }

    /**
     * Builds the north search strip inside the mChooserPanel field. A bold title sits over one
     * GridBag row holding the name label, match combo and text field, the same three for code, and
     * the search button. Only the text fields take extra width (weightx 1).
     */
    private JsaPanel getSearchButtonPanel()
    {
        JsaPanel returnPanel = mChooserPanel;
        returnPanel.setLayout( new BorderLayout( 0, 5 ) );
        PSectionBorder sBorder = new PSectionBorder();
        sBorder.setThickness( 3 );
        returnPanel.setBorder( BorderFactory.createCompoundBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ), sBorder ) );
        edrFieldValueTitle = new JsaLabel( JsaNLS.getNLS( "int.smacc.db", "SELECTIONCRITERIA" ) );
        PI18nHelper.setFontStyle( edrFieldValueTitle, Font.BOLD );
        returnPanel.add( edrFieldValueTitle, BorderLayout.NORTH );

        JsaPanel panel2 = new JsaPanel();
        panel2.setLayout( new GridBagLayout() );
        mNameLabel.setLabelFor( mNameTextField );
        mNameLabel.setText( JsaNLS.getNLS( "int.smacc.db", "NAME" ) );
        mCodelLable.setLabelFor( mCodeTextField );
        mCodelLable.setText( JsaNLS.getNLS( "int.smacc.db", "CODE" ) );
        mSearchButton.setText( JsaNLS.getNLS( "int.smacc.db", "SEARCH_RELOAD" ) );
        mSearchButton.setDefaultJsaButton( true );
        // Name matching starts at index 0, begins-with.
        mNameChooserCombo.setSelectedIndex( 0 );
        GridBagConstraints g4 = new GridBagConstraints();
        // The constraints object is shared, and each change carries over to later adds until it is
        // reset. For example, the code label inherits fill HORIZONTAL from the name text field.
        g4.anchor = GridBagConstraints.WEST;
        g4.insets = new Insets( 0, 0, 0, 2 );
        panel2.add( mNameLabel, g4 );
        g4.weightx = 0;
        g4.fill = GridBagConstraints.NONE;
        panel2.add( mNameChooserCombo, g4 );
        g4.weightx = 1;
        g4.fill = GridBagConstraints.HORIZONTAL;
        panel2.add( mNameTextField, g4 );
        g4.weightx = 0;
        panel2.add( mCodelLable, g4 );
        panel2.add( mCodeChooserCombo, g4 );
        g4.weightx = 1;
        g4.fill = GridBagConstraints.HORIZONTAL;
        panel2.add( mCodeTextField, g4 );
        g4.weightx = 0;
        g4.fill = GridBagConstraints.NONE;
        panel2.add( mSearchButton, g4 );
        // Search reads both filters and reloads the table.
        mSearchButton.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                fillTable();
            }
        } );
        returnPanel.add( panel2, BorderLayout.CENTER );
        return returnPanel;
    }

    /**
     * fetches the table
     */
    public void fillTable()
    {
        // Counts the matching rows with Tools.getCount. Above SmaccDBConstants.getMaxRowFetch it
        // only shows an information message with the count, and the table keeps its rows; a count
        // equal to the limit still loads. Otherwise it sets the wait cursor and queues a
        // RefreshWorker with invokeLater. The worker, not this method, clears the cursor when it
        // finishes.
        JsaPoolManager pm = JsaGlobal.DEFAULT_DBSESSION.getPoolManager();
        JsaBusinessObject bo = createBO();

        // Trimming turns the leading " and " from getWhereString into "and", which the prefix
        // check below relies on. Example: name ab with begins-with on table T gives "and T.name
        // like 'ab%'".
        String where = getWhereString().trim();
        int count = Tools.getCount( bo.getTablename(), where );
        if ( count > SmaccDBConstants.getMaxRowFetch() )
        {
            JsaExceptionHandler.setParent( this );
            JsaExceptionHandler.processInformation( "int.smacc.db.error", "TOOMANYRESULTS", new Object[]
            {
                String.valueOf( count )
            } );
        }
        else
        {
            // Stays null; RefreshWorker fetches and stores its own model.
            JsaListModel jlm = null;
            mPipelinePanel.setLocalWaitCursor( true );
            String selectString = null;
            // With no filters, selectString stays null and the worker queries with a null filter.
            if ( where.trim().length() != 0 )
            {
                // here we cut the "and" if available
                if ( where.startsWith( "and" ) )
                    where = where.substring( 3 );
                // Splices the filter into the object's own select statement: the text up to and
                // including the first "where", then the filter, then the text from the first
                // "order by". The statement must contain "where" followed later by "order by". Any
                // condition that stood between them is replaced. Example: "select a from T where
                // x=1 order by a" with filter "T.name like 'ab%'" becomes "select a from T where
                // T.name like 'ab%' order by a".
                String sqlQuery = bo.getSelectDescription();
                String before = sqlQuery.substring( 0, sqlQuery.indexOf( "where" ) + "where".length() );
                String order = sqlQuery.substring( sqlQuery.indexOf( "order by" ) );
                selectString = before + " " + where + " " + order;
            }
            mRefreshWorker = new RefreshWorker( mPipelinePanel, jlm, pm, bo, selectString );
            SwingUtilities.invokeLater( mRefreshWorker );
        }
    }

    /**
     * returns the whole where string for a complete selection
     */
    private String getWhereString()
    {
        // Adds one " and <table>.<column> like '...' " clause per non-empty field, name first and
        // then code, and returns an empty string when both are empty. createBO is called only to
        // qualify the columns with the table name. Example: code X1 with ends-with (index 2) on
        // table T gives " and T.code like '%X1' ".
        JsaBusinessObject bo = createBO();
        final String name = bo.getTablename() + ".name";
        final String code = bo.getTablename() + ".code";
        StringBuffer where = new StringBuffer();
        // Text is used as typed: a field holding only spaces still adds a clause.
        if ( 0 != mNameTextField.getText().length() )
        {
            switch ( mNameChooserCombo.getSelectedIndex() )
            {// switch
            case 0:
                where.append( " and " ).append( name ).append( " like '" );
                where.append( escapeQuotes( mNameTextField.getText() ) );
                where.append( "%' " );
                break;
            case 1:
                where.append( " and " ).append( name ).append( " like '%" );
                where.append( escapeQuotes( mNameTextField.getText() ) );
                where.append( "%' " );
                break;
            case 2:
                where.append( " and " ).append( name ).append( " like '%" );
                where.append( escapeQuotes( mNameTextField.getText() ) );
                where.append( "' " );
                break;
            // Any other index adds no clause for this field.
            default:
                break;
            }// switch
        }
        if ( 0 != mCodeTextField.getText().length() )
        {
            switch ( mCodeChooserCombo.getSelectedIndex() )
            {// switch
            case 0:
                where.append( " and " ).append( code ).append( " like '" );
                where.append( escapeQuotes( mCodeTextField.getText() ) );
                where.append( "%' " );
                break;
            case 1:
                where.append( " and " ).append( code ).append( " like '%" );
                where.append( escapeQuotes( mCodeTextField.getText() ) );
                where.append( "%' " );
                break;
            case 2:
                where.append( " and " ).append( code ).append( " like '%" );
                where.append( escapeQuotes( mCodeTextField.getText() ) );
                where.append( "' " );
                break;
            default:
                break;
            }// switch
        }
        return where.toString();
    }

    /**
     * doubles single quotes so user text stays inside the SQL string literal
     */
    private static String escapeQuotes( String text )
    {
        // Example: O'Neil becomes O''Neil, which SQL reads back inside the literal as O'Neil.
        return text.replace( "'", "''" );
    }

    /**
     * A null or blank name restores the default selection-criteria title. Otherwise the bundle's
     * prefix and the name are joined with one space.
     */
    public void setHeaderTitle( String productName )
    {
        String text;
        if ( productName == null || productName.trim().length() == 0 )
        {
            text = JsaNLS.getNLS( "int.smacc.db", "SELECTIONCRITERIA" );
        }
        else
        {
            text = mBundle.getString( "discount.selection.criteria" ) + " " + productName;
        }
        edrFieldValueTitle.setText( text );
        edrFieldValueTitle.repaint();
    }

    /**
     * internal class to refresh the table
     */
    class RefreshWorker implements Runnable
    {
        /**
         * Panel whose table is reloaded and whose wait cursor run clears.
         */
        SmaccListPanel owner = null;
        /**
         * Null as passed by fillTable; holds the fetched list once run has succeeded.
         */
        JsaListModel tableModel;
        JsaPoolManager pm;
        JsaBusinessObject obj;
        /**
         * Full select statement from fillTable, or null when no filter was entered.
         */
        String sFilter;
        /**
         * Column description looked up once, in the constructor, by the class of a frame panel
         * from createPipelineFramePanel. Its attributeMap becomes the new model's column mapping.
         */
        JsaPanelDescription descr;

        RefreshWorker( SmaccListPanel owner, JsaListModel tableModel, JsaPoolManager pm, JsaBusinessObject obj, String sFilter )
        {
            this.owner = owner;
            this.tableModel = tableModel;
            this.pm = pm;
            this.obj = obj;
            this.sFilter = sFilter;
            this.descr = SmaccContext.getPluginInfo().getDescriptionForPanel( createPipelineFramePanel().getClass() );
        }

        public JsaListModel getTableModel()
        {
            return this.tableModel;
        }

        /**
         * Runs on the event thread, because fillTable queues it with invokeLater. Order matters:
         * refreshTable runs first, then the list is fetched, mapped and installed, and only then
         * are the columns sized from that map. An exception before setModel leaves the old model
         * in place and is printed and shown in an error dialog. Finally always clears the wait
         * cursor that fillTable set.
         */
        public void run()
        {
            try
            {
                this.owner.refreshTable();
                tableModel = pm.getList( new JsaQualifier( obj.getClass(), sFilter ) );
                tableModel.setMap( descr.attributeMap );
                this.owner.getTable().setModel( tableModel );
                this.owner.getTable().sizeColumnsLikeMap();
            }
            catch ( Exception e1 )
            {
                e1.printStackTrace();
                JOptionPane.showMessageDialog( this.owner, e1.toString(), mBundle.getString( "pricingcenter.name" ), JOptionPane.ERROR_MESSAGE );
            }
            finally
            {
                this.owner.setLocalWaitCursor( false );
            }
        }
    }
}
