package com.portal.app.pc.deal;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.search.PriceListBuilder;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.SearchDialog;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.FList;
import com.portal.pfc.ui.DecimalTextField;
import com.portal.pfc.ui.DefaultTreeTableModel;
import com.portal.pfc.ui.DefaultTreeTableNode;
import com.portal.pfc.ui.JTreeTable;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pfc.ui.PDropDown;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.TreeTableNode;
import com.portal.pricing.AlternateDealData;
import com.portal.pricing.BestPricing;
import com.portal.pricing.Constants;
import com.portal.pricing.Deal;
import com.portal.pricing.Discount;
import com.portal.pricing.Product;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * The best pricing panel, a wrapper containing the apply savings options 
 * and the panel for setting up the best pricing deals. 
 */
public class BestPricingPanel extends JPanel {
    
    private ResourceBundle mBundle;
    private BestPricing mBestPricing;
    private BestPricingDealsSetupPanel bestPricingDealsSetupPanel;
    private JRadioButton rerareAffectedEvents;
    private JRadioButton oneTimeAdjustment;
    private BestPricingResourceConditionsDialog mBestPricingResourceConditionsDialog;
    private Deal mDeal;
    
    private static final int RERATE_AFFECTED_EVENTS         = 0;
    private static final int ONE_TIME_CREDIT_ADJUSTMENT     = 1;
    
    /**
     * Constructs the best pricing panel.
     */
    public BestPricingPanel() {
        // The bundle must be loaded before the buttons and initGUI, which read their labels from
        // it. The buttons must exist before initGUI places them in the apply savings row.
        mBundle = PricingCenter.getInstance().getResourceBundle();
        rerareAffectedEvents = new JRadioButton(mBundle.getString("bestpricing.label.rerate_affected_events"));
        oneTimeAdjustment = new JRadioButton(mBundle.getString("bestpricing.label.one_time_credit_adjustment"));
        initGUI();
    }

    /**
     * Builds the apply savings section with its label and radio buttons.
     * @return JPanel filled up with components
     */
    public JPanel initApplySavingsGUI(){
    	JPanel applySavingsPanel = new JPanel(new GridBagLayout());
    	JLabel applySavingsTitle = new JLabel(mBundle.getString("bestpricing.label.applysavings"));	
        rerareAffectedEvents.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
            	if(rerareAffectedEvents.isSelected()){
            		// Only a selection writes the choice. The stored value is 0 for rerate and 1
            		// for a one-time credit adjustment, the same codes setData reads back.
            		mBestPricing.setAnalyseSavings(RERATE_AFFECTED_EVENTS);
            	}
            }
        });
        
        oneTimeAdjustment.addActionListener(new ActionListener() {
        	public void actionPerformed(ActionEvent ae) {
           	    if(oneTimeAdjustment.isSelected()){
        		    mBestPricing.setAnalyseSavings(ONE_TIME_CREDIT_ADJUSTMENT);
           	    }
            }
        });
        
        GridBagConstraints gbc = new GridBagConstraints();
    	gbc.gridx=0;
    	gbc.gridy=0;
    	gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.weightx=0.0;
    	gbc.weighty=0.0;
        gbc.fill=GridBagConstraints.NONE;
        gbc.anchor=GridBagConstraints.WEST;	
        gbc.insets.left=10;
        gbc.insets.top=10;
    	applySavingsPanel.add(applySavingsTitle, gbc);
        
    	ButtonGroup bg = new ButtonGroup();
        bg.add(rerareAffectedEvents);
        bg.add(oneTimeAdjustment);
    	// setSelected does not fire ActionEvents. This default selection, like the ones in recycle
    	// and setData, therefore never calls setAnalyseSavings; only a user click writes the
    	// choice back.
    	rerareAffectedEvents.setSelected(true);

    	gbc.gridx=1;
    	gbc.gridy=0;
    	gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.weightx=0.0;
    	gbc.weighty=0.0;
        gbc.fill=GridBagConstraints.NONE;
        gbc.anchor=GridBagConstraints.WEST;	
        applySavingsPanel.add(rerareAffectedEvents, gbc);

    	gbc.gridx=2;
    	gbc.gridy=0;
    	gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.weightx=0.0;
    	gbc.weighty=0.0;
        gbc.fill=GridBagConstraints.NONE;
        gbc.anchor=GridBagConstraints.WEST;	
        applySavingsPanel.add(oneTimeAdjustment, gbc);
       
    	return applySavingsPanel;
    }

    /**
     * Recycles the components of the best pricing panel.
     */
     public void recycle(){
        if(bestPricingDealsSetupPanel != null){
            bestPricingDealsSetupPanel.recycle();
        }
        rerareAffectedEvents.setSelected(true);
     }
    
    /**
     * Fills up the panel with the best pricing data of the deal.
     * @param deal Deal
     * @param bestPricing alternate dependent deal information
     */
    public void setData(Deal deal, BestPricing bestPricing) {
        if ( deal == null ){
            return;
        }
        // recycle() resets the radio choice before the stored choice is applied below.
        recycle();
        mDeal = deal;
        // bestPricing must be non-null. The inner panel stores it for the table contents and for
        // later add and remove actions.
        bestPricingDealsSetupPanel.setData(mDeal, bestPricing);
        int analyseSavings = bestPricing.getAnalyseSavings();
        // Any stored value other than 0 or 1 leaves the rerate button that recycle() selected, and
        // the stored value is not changed.
        if (analyseSavings == RERATE_AFFECTED_EVENTS){ 
        	rerareAffectedEvents.setSelected(true);
        }else if(analyseSavings == ONE_TIME_CREDIT_ADJUSTMENT){
        	oneTimeAdjustment.setSelected(true);
        }      
    }
    
    /**
     * Build the best pricing applysavings
     * @return applysavings table
     */
    private JComponent getApplySavingsSection() {	
        JPanel applySavingsPanel = new JPanel();
        BorderLayout horizontalPanelLayout = new BorderLayout(0, 10);
        applySavingsPanel.setLayout( horizontalPanelLayout );
        applySavingsPanel.add(initApplySavingsGUI(),BorderLayout.WEST);
        return applySavingsPanel;
    }
    
    /**
     * Initializes the Best component of the BestPricingPanel.
     */
    private void initGUI() {
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        setLayout(new BorderLayout());
    	add( getApplySavingsSection(), BorderLayout.NORTH );
        bestPricingDealsSetupPanel = new BestPricingDealsSetupPanel();
        // Only the split pane is shown. The inner panel's constructor first added it to the inner
        // panel. Adding it here moves it, because a Swing component has a single parent.
        add(bestPricingDealsSetupPanel.getUISection(), BorderLayout.CENTER);        
    }
    
    /**
     * Sets the deal which was last saved.
     * @param ignoreDeal Last saved deal.
     */
    public void setLastSavedDealInfo(Deal ignoreDeal ) {
        bestPricingDealsSetupPanel.setLastSavedDealInfo(ignoreDeal);
    }

    /**
     * Updates the description.
     * @param currentDealName String
     */
    public void updateDescriptions(String currentDealName) {
        bestPricingDealsSetupPanel.updateDescriptions(currentDealName);
    }
    
    /**
     * Builds the Best Pricing Panel - the parent of this panel is 
     * the Best Pricing Panel.
     */
    private class BestPricingDealsSetupPanel extends DealPanel  {
        
        /**
         * The layout of the main panel.<br><br>
         */
        private GridBagLayout mGridBagLayout;
        
        /**
         * To hold all the buttons in the middle of the two tables.<br><br>
         */
        private GridBagLayout mAddRemoveButtonsContainer;
        
         /**
         * The available deals panel container which holds the table
         * and the buttons at the top right of it.<br><br>
         */
        private GridBagLayout mAvailableDealsContainerGBL;

        /**
         * Best deals container which holds the deal table 
         * and the buttons at the top right of it.<br><br>
         */
        private GridBagLayout mBestDealsContainerGBL;	
        
        /**
         * The available deals description contains the 
         * description at the top of the available deals table.<nr><br>
         */
        private GridBagLayout mAvailablesDescriptionGBL;

        /**
         * The splitter pane separates the table of available
         * deals from the table containing the best pricing deal list.<br><br>
         */
        private JSplitPane mSplitterPane;

        /**
         * The available deals panel container panel.<br><br>
         */
        private JPanel mAvailableDealsContainerPanel;

        /**
         * Containing the scroll pane, the buttons, and the label.<br><br>
         */
        private JPanel mBestDealsContainerPanel;

        /**
         * Contains the description of the best deals table.<br><br>
         */
        private JPanel mBestDealsDescriptionPanel;
        
        /**
         * Contains the description panel of the available deals.<nr><br>
         */
        private JPanel mAvailablesDescriptionPanel;
        
        /**
         * Section header of the best Deals Table.<br><br>
         */
        private PSectionHeader mBestDealsHeader;
        
        /**
         * A dropdown menu button for best deals table.<br><br>
         */
        private PDropDown mBestDealsActionsMenuButton;
        
        /**
         * The scroll pane for the Best Deals table.<br><br>
         */
        private JScrollPane mBestDealsScrollPane;
        
        /**
         * Best Deals TreeTable.<br><br>
         */
        private JTreeTable mBestDealsTreeTable;
        
        /**
         * A dropdown menu button for Available Deals table.<br><br>
         */
        private PDropDown mAvailableDealsActionsMenuButton;
        
        /**
         * Section header of the Available Deals Table.
         */
        private PSectionHeader mAvailableDealsHeader;
        
        /**
         * The scroll pane for the Available Deals table.
         */
        private JScrollPane mAvailableDealsScrollPane;
        
        /**
         * Available Deals TreeTable.
         */
        private DependenciesTreeTable mAvailableDealsTreeTable;
        
        /**
         * The panel containing the two buttons, used for adding and removing
         * deals from the tables.<br><br>
         */
        private JPanel mAddRemoveButtonsPanel;
        
        /**
         * The button used to add deals to the Deals table.
         */
        private JButton mAddButton;
        
        /**
         * The Remove button.
         */
        private JButton mRemoveButton;
        
        /**
         * Deal description has the description of the deal in the best deal table.
         */
        private JMenuItem mBestDealDescriptionMenuItem;

        /**
         * Search menu item which opens the search dialog for available deals.
         */
        private JMenuItem mAvailableSearchMenuItem;

        /**
         * Available deal description description of the deal in the available deals table.
         */
        private JMenuItem mAvailableDealDescriptionMenuItem;
        
        /**
         * New Condition menu item.
         */
        private JMenuItem mNewConditions;
        
        /**
         * Edit Condition menu item.
         */
        private JMenuItem mEditConditions;
        
        /**
         * Delete Condition menu item.
         */
        private JMenuItem mDeleteConditions;
        
        /**
         * Available deals description contains the description of the available deals.
         */
        private MultiLineLabel mAvailableDealsDescriptionLabel;
        
        /**
         * Dependent deals description contains the description of the dependent deals.
         */
        private MultiLineLabel mDependencyDealsDescriptionLabel;
        
        /**
         * Available deals description label
         */
        private String mAvailableDealsDescription;
        
        /**
         * Best deals header label text.
         */
        private String mBestDealLabelText;
        
        /**
         * The current selected deal
         */
        private Deal mDeal;
        
        /**
         * The last saved deal information
         */
        private Deal mLastSavedDealInfo;
        
        /**
         * The display name.
         */
        private String mCurrentDealDisplayName;
        
        /**
         * Contains all the deals that can be candidates for alternate deals
         * of the current edited deal.
         */
        private Set mCandidateDeals;
        
        /**
         * The current available deals node selected.
         */
        private DefaultTreeTableNode mCurrentAvailableNode;

        /**
         * The current best pricing node selected.
         */
        private DefaultTreeTableNode mCurrentSelectedNode;
        
        /**
         * The editor field for the minimum charge column.
         */
        private DecimalTextField mMinimumCharge;
        
        /**
         * Constructs the parent panel of the BestPricingDealsSetupPanel 
         * which is part of the BestPricingPanel
         */
        public BestPricingDealsSetupPanel() {
            try {
                
                mAddRemoveButtonsContainer = new GridBagLayout();
                mAvailableDealsContainerGBL = new GridBagLayout();
                mBestDealsContainerGBL = new GridBagLayout();
                mAvailablesDescriptionGBL = new GridBagLayout();

                mSplitterPane = new JSplitPane();
                mAvailableDealsContainerPanel = new JPanel();
                mBestDealsContainerPanel = new JPanel();
                mBestDealsDescriptionPanel = new JPanel();
                mAvailablesDescriptionPanel = new JPanel();
                mBestDealsHeader = new PSectionHeader();
                mBestDealsScrollPane = new JScrollPane();
                mAvailableDealsHeader = new PSectionHeader();
                mAvailableDealsScrollPane = new JScrollPane();
                mAddRemoveButtonsPanel = new JPanel();
                
                mAvailableDealsTreeTable = new DependenciesTreeTable() {
                    public void setDeals( Set deals ) {
                        // A null set is ignored and the current rows are left in place.
                        if ( deals == null ) {
                        	return;
                        }
                        recycle();
                        DefaultTreeTableNode root = getAlternateRootNode();
                        Iterator iter = deals.iterator();
                        DefaultTreeTableModel dtm = (DefaultTreeTableModel)getTree().getModel();
                        // Setting a new root discards all previous rows.
                        dtm.setRoot( root );
                        while ( iter.hasNext() ) {
                        	Object obj = iter.next();
                            // Elements that are not Deal are skipped. Each row gets its own new
                            // AlternateDealData, which moveDeals later carries into the best deals
                            // table.
                            if (obj instanceof Deal ) {
                            	Deal deal = (Deal ) obj;
                            	AlternateDealData alternateDeal = new AlternateDealData();
                            	alternateDeal.setCurrentAlternateDeal( deal );
                            	Object[] cols = { alternateDeal, null, null };
                        	TreeTableNode childNode = new AlternateDealNode( cols );
                        	dtm.addNodeInto( childNode, root );
                            }
                        }
                        // Ensure the first node is displayed.
                        SwingUtilities.invokeLater( new Runnable() {
                            public void run() {
                                try {
                                    getTree().scrollRowToVisible( 0 ); 
                                } catch ( Exception e ) {
                                    e.printStackTrace();
                                }
                            }                         
                        });
                    }
                };

                initUI();
            } 
            catch ( Exception e ) {
                // A failure here leaves the panel partly built and is only logged.
                PricingCenterUtils.logStackTrace( 2, "Problem creating BestPricingDealsSetupPanel ...", e );
                e.printStackTrace();
            }
        }
        
        /**
         * return the UI section of the panel
         * @return JSplitPane containing the panel components
         */
        private JSplitPane getUISection()
        {
            return mSplitterPane;
        }

        private void addDeals(){
            moveDeals( mAvailableDealsTreeTable, mBestDealsTreeTable );
            
        }
            
        private JButton buildAddDealsButton(){
            JButton button = new JButton();
            button.addActionListener(new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    addDeals();
                }	
            });
            button.setText(mBundle.getString("common.button.add.name"));
            // The available tree's selection listener enables this button while a deal row is
            // selected.
            button.setEnabled(false);
            return button;
        }
        
	private JPopupMenu buildAvailableDealsMenus(){
            JPopupMenu menu = new JPopupMenu(mBundle.getString("common.label.actions"));
                
            mAvailableSearchMenuItem = new JMenuItem(mBundle.getString("common.label.search"));
            mAvailableSearchMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    showSearchDialog();
		}	
             });
            menu.add(mAvailableSearchMenuItem);

            menu.addSeparator();

            mAvailableDealDescriptionMenuItem = new JMenuItem(mBundle.getString("depend.menuitem.dealescription"));
            mAvailableDealDescriptionMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    showDealInfo( mCurrentAvailableNode );
		}	
             });
            // This stays disabled until a deal row is selected in the available tree.
            mAvailableDealDescriptionMenuItem.setEnabled(false);
            menu.add(mAvailableDealDescriptionMenuItem);
            return menu;
        }

        private JPopupMenu buildBestDealsMenus(){
            JPopupMenu menu = new JPopupMenu(mBundle.getString("common.label.actions"));
            mBestDealDescriptionMenuItem = new JMenuItem(mBundle.getString("depend.menuitem.dealescription"));
            mBestDealDescriptionMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    showDealInfo( mCurrentSelectedNode );
                }	
            });

            mNewConditions = new JMenuItem(mBundle.getString("bestpricing.menuitem.newconditions"));
            mEditConditions= new JMenuItem(mBundle.getString("bestpricing.menuitem.editconditions"));
            mDeleteConditions = new JMenuItem(mBundle.getString("bestpricing.menuitem.deleteconditions"));
            mBestDealDescriptionMenuItem.setEnabled(false);
            menu.add(mNewConditions);
            mNewConditions.addActionListener(new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    // The item's displayed text is what setButtonHandling receives, so the dialog
                    // tells New, Edit and Delete apart by these localized labels.
                    displayBestPricingResourceConditions(mNewConditions.getText());
                }
            });
            menu.add(mEditConditions);
            mEditConditions.addActionListener(new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    displayBestPricingResourceConditions(mEditConditions.getText());
                }
            });
            menu.add(mDeleteConditions);
            mDeleteConditions.addActionListener(new ActionListener() {
                public void actionPerformed( ActionEvent e ) {
                    displayBestPricingResourceConditions(mDeleteConditions.getText());
                }
            });
            menu.add(mBestDealDescriptionMenuItem);
            return menu;
        }
	
	/**
	 * Builds the listeners for the tree in the respective tables.
	 *
	 */
	private void buildTreeSelectionListeners(){
		// Listener for the available table.
        final JTree availableTree = mAvailableDealsTreeTable.getTree();
		availableTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				mCurrentAvailableNode = (DefaultTreeTableNode)availableTree.getLastSelectedPathComponent();
				boolean enabled = false;
				if ( mCurrentAvailableNode != null ){
					enabled = mCurrentAvailableNode.getUserObject() instanceof AlternateDealData;
				}
				mAddButton.setEnabled(enabled);
				mAvailableDealDescriptionMenuItem.setEnabled(enabled);
			}
		});
		
		// Listener for the best deals table.
		final JTree alternateDealsTree = mBestDealsTreeTable.getTree();
		alternateDealsTree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				mCurrentSelectedNode = (DefaultTreeTableNode)alternateDealsTree.getLastSelectedPathComponent();
				boolean enabled = false;
				if ( mCurrentSelectedNode != null ) {
					// The root node also carries an AlternateDealData (see getAlternateRootNode)
					// with no deal set, so selecting the root also passes this test.
					enabled = mCurrentSelectedNode.getUserObject() instanceof AlternateDealData;
				}
				mMinimumCharge.setEnabled(enabled);
                mMinimumCharge.setEditable(enabled);
				mRemoveButton.setEnabled(enabled);
				mBestDealDescriptionMenuItem.setEnabled(enabled);
				mNewConditions.setEnabled(enabled);
				mEditConditions.setEnabled(enabled);
				mDeleteConditions.setEnabled(enabled);
				if ( mCurrentSelectedNode!= null && 
                                mCurrentSelectedNode.getUserObject() instanceof AlternateDealData ) {
					ArrayList alternateDealConditions = ((AlternateDealData)mCurrentSelectedNode.getUserObject()).getAlternateDealConditions();
					// For a deal row, New is turned off here and Edit and Delete stay on. If the
					// deal has no conditions yet, this flips to New only. New is offered only
					// while the conditions list is empty, and that list must be non-null.
					mNewConditions.setEnabled(false);
					if ( alternateDealConditions.size() == 0 ){
						handleMenuItemEnabling( true );
					}
				}
			}
		});
	}
	
	/**
	 * Handles the menu item properties according to the selection and the length
	 * of the conditions set.
	 * @param currentSelectionIsBestPrice true enables only the new conditions item,
	 * false enables only the edit and delete conditions items
	 */
	private void handleMenuItemEnabling( final boolean currentSelectionIsBestPrice ){
		mNewConditions.setEnabled(currentSelectionIsBestPrice);
		mEditConditions.setEnabled(!currentSelectionIsBestPrice);
		mDeleteConditions.setEnabled(!currentSelectionIsBestPrice);
	}
	
	/**
	 * Clears all the entries in the tree.
	 */
	private void clearAlternateDeals(){
		JTree tree = mBestDealsTreeTable.getTree();
		DefaultTreeTableModel m = (DefaultTreeTableModel) tree.getModel();
		TreeTableNode root = (TreeTableNode) m.getRoot();
		// Children are removed from the last index down, so the remaining indexes stay valid
		// during removal.
		for ( int i = m.getChildCount(root)-1 ; i >= 0 ; i-- ){
			TreeTableNode currentChild = (TreeTableNode) m.getChild(root, i);
			m.removeNodeFromParent( (MutableTreeNode) currentChild );
		}
	}
	
	/**
	 * Displays the best pricing resource conditions dialog for the selected best deal.
	 */
	private void displayBestPricingResourceConditions(String condition){
		// Create the dialog.
		DealDialog dealDialog = (DealDialog)DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(), DealDialog.class.getName());
		// The conditions dialog is created once, owned by the DealDialog obtained from
		// DialogFactory, and then reused. The recycle() and setData calls below reset it for the
		// selected deal each time.
		if ( mBestPricingResourceConditionsDialog == null ) {
			mBestPricingResourceConditionsDialog = new BestPricingResourceConditionsDialog(dealDialog);
		}
		AlternateDealData alternateDeal = (AlternateDealData)mCurrentSelectedNode.getUserObject();
		mBestPricingResourceConditionsDialog.setButtonHandling(condition);
		// Set the current tree's data.
		mBestPricingResourceConditionsDialog.recycle();
		mBestPricingResourceConditionsDialog.setData( alternateDeal, false );

		// Show the dialog.
		mBestPricingResourceConditionsDialog.setVisible(true);
		
		// Ensure the selection stays in place.
		final TreePath tp = new TreePath( ((DefaultTreeModel)mBestDealsTreeTable.getTree().getModel()).getPathToRoot( mCurrentSelectedNode ) );
		mBestDealsTreeTable.getTree().setSelectionPath( tp );
		
		// Set the correct menu item enabling.
		ArrayList conditions = alternateDeal.getAlternateDealConditions();
		if ( conditions.size() > 0 ){
			this.handleMenuItemEnabling( false );
		}
		else{
			this.handleMenuItemEnabling( true );
		}
		
		// Hide the dialog.
		mBestPricingResourceConditionsDialog.setVisible(false);
	}
	
	/**
	 * Returns the root node for the table.
	 * @return DefaultTreeTableNode the root node.
	 */
	private DefaultTreeTableNode getAlternateRootNode(){
		AlternateDealData descData = new AlternateDealData();
		Object[] cols = { descData, null, null };
		// Each call returns a fresh root holding an AlternateDealData with no deal, and it has the
		// same three columns as the rows.
		return new DefaultTreeTableNode( cols );
	}
	
	/**
	 * builds the tree table for the best deals table.
	 */
	private void initAlternateDealsTreeTable(){
		DefaultTreeTableNode root = getAlternateRootNode();
		mBestDealsTreeTable = new JTreeTable(new AlternateDealsTreeTableModel(root));
		TableColumnModel cm = mBestDealsTreeTable.getTableHeader().getColumnModel();
               
            mMinimumCharge = new DecimalTextField();
            MinimumChargeEditor mce = new MinimumChargeEditor(mMinimumCharge);
            // Column 1 holds the minimum charge and is edited through the shared mMinimumCharge
            // field. The selection listener enables that field only for a deal row.
            cm.getColumn(1).setCellEditor(mce);
               
            // Column 2 is not editable.
            JTextField textField = new JTextField();
            textField.setEditable(false);
            // A disabled, non-editable field keeps column 2, the conditions count, from being
            // edited.
            textField.setEnabled(false);
                
            cm.getColumn(2).setCellEditor(new DefaultCellEditor(textField)); 
		mBestDealsTreeTable.setHandleVisibility(true);
		mBestDealsTreeTable.getTableHeader().setReorderingAllowed(false);
		mBestDealsTreeTable.makeSortable();
		mBestDealsTreeTable.setTreeRenderer(new AlternateDealsTreeTableCellRenderer());
	}
	  
    /**
     * Initializes the GUI.
     * @throws Exception Exception in case something does not work out right.
     */
    private void initUI() throws Exception
    {
        mAvailableDealsDescription = mBundle.getString("bestpricing.label.avaialbledealdescription");  
	mBestDealLabelText = mBundle.getString("bestpricing.label.alternatedeals");

        this.setLayout( mGridBagLayout );
	// Build the menus.
	JPopupMenu aM = buildAvailableDealsMenus();
	mAvailableDealsActionsMenuButton = new PDropDown( mBundle.getString("common.label.actions"), aM );
	JPopupMenu vM = buildBestDealsMenus();			
	mBestDealsActionsMenuButton = new PDropDown( mBundle.getString("common.label.actions"), vM );
        
        mAvailableDealsContainerPanel.setLayout( mAvailableDealsContainerGBL );
        mBestDealsContainerPanel.setLayout( mBestDealsContainerGBL );
        mAvailablesDescriptionPanel.setLayout( mAvailablesDescriptionGBL );

	PricingCenterUtils.makeBackgroundLighter(mAvailablesDescriptionPanel);
        // Lighten the background of the best deals description panel.
        PricingCenterUtils.makeBackgroundLighter(mBestDealsDescriptionPanel);
        mBestDealsHeader.setLayout( new BorderLayout() );
        mAvailableDealsHeader.setLayout( new BorderLayout() );
        mDependencyDealsDescriptionLabel = new MultiLineLabel();
        
        // Initialize the button panel.
        mAddRemoveButtonsPanel.setLayout( mAddRemoveButtonsContainer );
        
        // The buttons, the menus built above and mMinimumCharge (created in
        // initAlternateDealsTreeTable) must all exist before buildTreeSelectionListeners, whose
        // listeners enable them. That method also needs mBestDealsTreeTable to be built already.
        mAddButton = buildAddDealsButton();
             
        mRemoveButton = new JButton( mBundle.getString("common.button.remove.name") ); 
        	mRemoveButton.addActionListener(new ActionListener() {
        	public void actionPerformed( ActionEvent e ) {
        		removeDeals();
        	}	
        });
        
        // Build the tree table.
        initAlternateDealsTreeTable();
	// register the tree selection listener for adding and 
        // removing deals from the tables.
        buildTreeSelectionListeners();
	       
        // When the split pane is resized, extra width is shared equally between the available and
        // best deals sides.
        mSplitterPane.setResizeWeight(0.5);
        
        // Add the components to the main panel.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.weightx=1.0;
        gbc.weighty=1.0;
        gbc.anchor=GridBagConstraints.CENTER;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets.top=10;
        gbc.insets.left=10;
        gbc.insets.bottom=10;
        gbc.insets.right=10;
        this.add( mSplitterPane, gbc );
        
        mSplitterPane.add(mAvailableDealsContainerPanel,JSplitPane.LEFT);
        mSplitterPane.add(mBestDealsContainerPanel,JSplitPane.RIGHT);
		       
        // ADD THE AVAILABLE DEALS CONTAINER ELEMENTS STARTS HERE
        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.weightx=1.0;
        gbc.weighty=0.0;
        gbc.anchor=GridBagConstraints.CENTER;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets.top=0;  
        gbc.insets.left=0;
        gbc.insets.bottom=0;
        gbc.insets.right=0;
        mAvailableDealsContainerPanel.add( mAvailablesDescriptionPanel, gbc );
        // This must run before the end of initUI, which reads mAvailableDealsDescriptionLabel to
        // size the best deals description. mCurrentDealDisplayName stays null until
        // updateDescriptions is called.
        updateAvailableDealDescription();
        
        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=1;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.weightx=0.0;
        gbc.weighty=0.0;
        gbc.anchor=GridBagConstraints.CENTER;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets.top=0;  
        gbc.insets.left=0;
        gbc.insets.bottom=0;
        gbc.insets.right=0;
        mAvailableDealsContainerPanel.add( mAvailableDealsHeader, gbc );
        JLabel text = new JLabel( mBundle.getString("depend.prereq.tableheader.avail.deals") );
        mAvailableDealsHeader.add( text, BorderLayout.WEST );
        mAvailableDealsHeader.setHeaderLabel( text );
        mAvailableDealsHeader.add( mAvailableDealsActionsMenuButton, BorderLayout.EAST );
        
        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=2;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.weightx=0.0;
        gbc.weighty=1.0;
        gbc.anchor=GridBagConstraints.CENTER;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets.top=0;  
        gbc.insets.left=0;
        gbc.insets.bottom=0;
        gbc.insets.right=0;
        mAvailableDealsContainerPanel.add( mAvailableDealsScrollPane, gbc );
        
        // Reduce our target table model by removing column 1.
        mAvailableDealsTreeTable.setTreeRenderer( new AlternateDealsTreeTableCellRenderer() );
        TableColumnModel tcm = mAvailableDealsTreeTable.getColumnModel();
        // Only the view drops the minimum charge column, and setDeals still builds three-value
        // rows. After the removal, the view's column 1 is the model's column 2.
        TableColumn col = tcm.getColumn( 1 );
        tcm.removeColumn( col );
        mAvailableDealsTreeTable.getColumnModel().removeColumn( col );
        mAvailableDealsScrollPane.getViewport().add( mAvailableDealsTreeTable, null );
        
        // ADD THE AVAILABLE DEALS CONTAINER ELEMENTS ENDS HERE
                 
        // ADD THE TABLE BUTTONS ELEMENT STARTS HERE
        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.gridwidth=1;
        // A gridheight of 0 is GridBagConstraints.REMAINDER. The Add/Remove buttons therefore take
        // column 0 down to the last row, beside the description, header and table in column 1.
        gbc.gridheight=0;
        gbc.weightx=0.0;
        gbc.weighty=1.0;
        gbc.anchor=GridBagConstraints.CENTER;
        gbc.fill=GridBagConstraints.VERTICAL;
        gbc.insets.top=0;
        gbc.insets.left=0;
        gbc.insets.bottom=0;
        gbc.insets.right=0;
        mBestDealsContainerPanel.add( mAddRemoveButtonsPanel, gbc );
        
        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.weightx=0.0;
        gbc.weighty=0.0;
        gbc.anchor=GridBagConstraints.CENTER;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets.top=5;
        gbc.insets.left=10;
        gbc.insets.bottom=5;
        gbc.insets.right=10;
        mAddRemoveButtonsPanel.add( mAddButton, gbc );
        
        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=1;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.weightx=0.0;
        gbc.weighty=0.0;
        gbc.anchor=GridBagConstraints.CENTER;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets.top=5;
        gbc.insets.left=10;
        gbc.insets.bottom=0;
        gbc.insets.right=10;
        mAddRemoveButtonsPanel.add( mRemoveButton, gbc );
        
        // ADD THE TABLE BUTTONS ELEMENT ENDS HERE
		        
        // ADD THE BEST DEALS ELEMENTS STARTS HERE
        gbc = new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=0;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.weightx=1.0;
        gbc.weighty=0.0;
        gbc.anchor=GridBagConstraints.CENTER;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets.top=0;
        gbc.insets.left=0;
        gbc.insets.bottom=0;
        gbc.insets.right=0;
        mBestDealsContainerPanel.add( mBestDealsDescriptionPanel, gbc );
                
        gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.gridwidth=2;
        gbc.gridheight=1;
        gbc.weightx=1.0;
        gbc.weighty=0.0;
        gbc.anchor=GridBagConstraints.WEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets.top=10;
        gbc.insets.left=8;
        gbc.insets.bottom=5;
        gbc.insets.right=0;
        mBestDealsDescriptionPanel.add( mDependencyDealsDescriptionLabel, gbc );
        
        gbc = new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=1;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.weightx=0.0;
        gbc.weighty=0.0;
        gbc.anchor=GridBagConstraints.CENTER;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets.top=0;
        gbc.insets.left=0;
        gbc.insets.bottom=0;
        gbc.insets.right=0;
        mBestDealsContainerPanel.add( mBestDealsHeader, gbc );
                
        text = new JLabel( mBestDealLabelText );
        mBestDealsHeader.add( text, BorderLayout.WEST );
        mBestDealsHeader.setHeaderLabel( text );
        mBestDealsHeader.add( mBestDealsActionsMenuButton, BorderLayout.EAST );
                
        gbc = new GridBagConstraints();
        gbc.gridx=1;
        gbc.gridy=2;
        gbc.gridwidth=1;
        gbc.gridheight=1;
        gbc.weightx=0.0;
        gbc.weighty=1.0;
        gbc.anchor=GridBagConstraints.CENTER;
        gbc.fill=GridBagConstraints.BOTH;
        gbc.insets.top=0;
        gbc.insets.left=0;
        gbc.insets.bottom=0;
        gbc.insets.right=0;
        mBestDealsContainerPanel.add( mBestDealsScrollPane, gbc );
        mBestDealsScrollPane.getViewport().add( mBestDealsTreeTable, null );
        
        // ADD THE BEST DEALS ELEMENTS ENDS HERE
        mDependencyDealsDescriptionLabel.setPreferredSize( mAvailableDealsDescriptionLabel.getSize() );
        // Lighten the background of the best deals description.
        PricingCenterUtils.makeBackgroundLighter(mDependencyDealsDescriptionLabel);
        
        // Initial position of the divider.
        this.mSplitterPane.setDividerLocation(312);
    }         
            
    /**
     * Moves a set of deals in either direction; i.e. if you are selecting 
     * deals to be part of a deals record then the deal will be held in the 
     * availableTable and you will be moving them into the 
     * best deals table.  This implies that both the JTrees in both 
     * JTables will be populated with Deal information and the deals selected 
     * will be removed.
     * @param availableTable the table the selected deals are moved from
     * @param bestPricingTable the table the selected deals are moved to
     */
    private void moveDeals(JTreeTable availableTable, JTreeTable bestPricingTable ) {
        
        // The direction is chosen by the source type. Only the available deals table is a
        // DependenciesTreeTable, so true means adding to the best deals and false means removing
        // from them.
        boolean containerOfDealInformation = (availableTable instanceof DependenciesTreeTable ) ? true : false;

        JTree availableJTree = availableTable.getTree();
        JTree bestPricingTree = bestPricingTable.getTree();        
        
        DefaultTreeTableModel dtm = (DefaultTreeTableModel) availableJTree.getModel();
        DefaultTreeTableModel od = (DefaultTreeTableModel)bestPricingTree.getModel();

        TreeTableNode root = (TreeTableNode) od.getRoot();
        // This is reached only through the Add and Remove buttons, which are enabled only while
        // the source tree has a deal row selected. With no selection, getSelectionPaths returns
        // null.
        TreePath[] selectedPaths = availableJTree.getSelectionPaths();
        
        for ( int i = 0; i < selectedPaths.length; i++ ) {
            DefaultTreeTableNode dtmNode = (DefaultTreeTableNode) selectedPaths[i].getLastPathComponent();

            if(containerOfDealInformation) {
                Object userObject = dtmNode.getUserObject();
                if ( userObject instanceof AlternateDealData && dtmNode.getParent() != null ) {
                    dtm.removeNodeFromParent( dtmNode );
                    AlternateDealData alternateDeal = (AlternateDealData) userObject;
                    // The available row is replaced by a new three-column node whose conditions
                    // count column starts empty. The same AlternateDealData object is kept, so its
                    // minimum charge and conditions go with it into mBestPricing.
                    Object[] cols = { alternateDeal, alternateDeal.getMinimumCharge(), null };
                    TreeTableNode childNode = new AlternateDealNode( cols );
                    od.addNodeInto( childNode, root );
                    mBestPricing.addAlternateDealData(alternateDeal);
                }
            } 
            else {
                if ( dtmNode instanceof AlternateDealNode ) {
                    AlternateDealNode deleteNode = (AlternateDealNode)dtmNode;
                    dtm.removeNodeFromParent( deleteNode );                    
                    // On removal the node itself is moved back. Its minimum charge is then reset
                    // to the default and its conditions are cleared, so a deal added again later
                    // starts from defaults.
                    od.addNodeInto( deleteNode, root );
		    	AlternateDealData alternateDeal = deleteNode.getAlternateDeal();
		    	// Now reset the minimum charge.
		    	alternateDeal.setMinimumCharge( Constants.BIG_DECIMAL_DEFAULT );
		    	// Also the alternate conditions must be cleared.
		    	alternateDeal.getAlternateDealConditions().clear();
                    mBestPricing.removeAlternateDealData(alternateDeal);
                }
             }
        }
        
        // Disable the buttons.
        mAddButton.setEnabled(false);
        // The available description item is disabled too, since its node may have just moved.
        mAvailableDealDescriptionMenuItem.setEnabled(false);
        mRemoveButton.setEnabled(false);
	mBestDealDescriptionMenuItem.setEnabled(false);
	mNewConditions.setEnabled(false);
	mEditConditions.setEnabled(false);
	mDeleteConditions.setEnabled(false);
    }

 /**
    * Recycles the components.
    */
    private void recycle(){
	    // Clear the buttons.
        mAddButton.setEnabled(false);
		mRemoveButton.setEnabled(false);
		mBestDealDescriptionMenuItem.setEnabled(false);
		mNewConditions.setEnabled(false);
		mEditConditions.setEnabled(false);
		mDeleteConditions.setEnabled(false);
		mAvailableDealDescriptionMenuItem.setEnabled(false);
		// Prepare the variable for the next use.
		if ( mCandidateDeals == null ){
			// The set is created here on first use, and setData relies on this having run.
			mCandidateDeals = new HashSet();		
		}
		else{
			mCandidateDeals.clear();
		}
		// This clears only the best deals tree, because setDeals refills the available tree by
		// replacing its root.
		clearAlternateDeals();        
   }
    
    /**
     * Removes an alternate deal from a particular collection. This is useful 
     * in knowing which deals that can be selected in the available 
     * deals table.
     * @param dataList contains the AlternateDealData objects. 
     * See class AlternateDealData.
     * @param source contains the source where the removal will be done.
     */
    private void removeAlternateDealFromCandidateDeals( 
        ArrayList dataList, Collection source) {
        // A null list leaves source unchanged.
        if ( dataList != null ) {
            int alternateDealSize = dataList.size();
            Iterator i = source.iterator();
            while ( i.hasNext() ) {
                Deal iDeal = (Deal) i.next();
                for ( int cD = 0; cD < alternateDealSize; cD++ ) {
                    Deal carDeal = ((AlternateDealData)dataList.get(cD)).getCurrentAlternateDeal();
                    // Deals are matched by name, not by identity. A candidate is removed when its
                    // name equals that of any best deal.
                    if ( iDeal.getName().equals( carDeal.getName() ) ) {
                        i.remove();
                    }
                }
            }
        }
    }
    
   /**
    * Find the original deal name in the collection and remove it.
    * @param source contains the source where the removal will be done.
    */
    private void removeCurrentDealFromCandidates( Collection source ) {
        // Without a last saved deal, nothing is removed.
        if ( mLastSavedDealInfo != null ) {
            String candidateName = mLastSavedDealInfo.getName();
            Iterator iter = source.iterator();
            while ( iter.hasNext() ) {
                Deal iterD = (Deal) iter.next();
                if ( iterD.getName().equals( candidateName ) ) {
                    // Removing through the collection rather than the iterator works only because
                    // the loop breaks right after. Only the first deal with the saved deal's name
                    // is removed.
                    source.remove( iterD );
                    break;
                }
            }
        }
    }
    
    /**
     * By default, we will move a group of dependent deals from one table 
     * to another.
     */
    private void removeDeals() {
        moveDeals( mBestDealsTreeTable, mAvailableDealsTreeTable );
    }
    
    /**
     * Removes the candidate deals whose permitted service differs from 
     * the one of the current deal.
     */
    private void removeDealsWhichDoesNotHaveBaseDealService() {
        Iterator i = mCandidateDeals.iterator();
        while ( i.hasNext() ) {
            Deal deal = (Deal) i.next();
            // A candidate is kept only when its permitted value equals the current deal's. mDeal
            // must be set first, as setData does.
            if ( !(deal.getPermitted().equals( mDeal.getPermitted() )) ) {
                i.remove();
            }
        }
    }
    
    /**
     * Sets the data for the JTreeTable corresponding to the best deals.
     * @param bestPricing the best pricing configurations.
     */
    private void setAlternateDealsData(BestPricing bestPricing) {
        JTree tree = mBestDealsTreeTable.getTree();
        DefaultTreeTableModel dtm = (DefaultTreeTableModel) tree.getModel();
        TreeTableNode root = (TreeTableNode) dtm.getRoot();

        // Rows are appended to the existing root, so the tree must already be cleared, as
        // recycle() does.
        ArrayList alternateDeals = bestPricing.getBestDealsData();
        if ( alternateDeals != null ) {
            int size = alternateDeals.size();
            for ( int i = 0 ; i < size ; i++ ) {
                AlternateDealData alternateDeal = (AlternateDealData)alternateDeals.get(i);
	 		// The third column shows how many conditions the deal has, or 0 when the list is null;
	 		// for example, two conditions show 2.
	 		Object[] cols = { 
	 			alternateDeal, 
	            alternateDeal.getMinimumCharge(), 
	            (alternateDeal.getAlternateDealConditions() != null ? 
							new Integer(alternateDeal.getAlternateDealConditions().size()) : new Integer("0")) };


                TreeTableNode childNode = new AlternateDealNode( cols );
           	    dtm.addNodeInto( childNode, root );
            }  
                   // Ensure the first node is displayed.
            SwingUtilities.invokeLater( new Runnable() {
                public void run() {
                    try {
                        mBestDealsTreeTable.getTree().scrollRowToVisible( 0 ); 
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                }                         
            });
        }
    }
    
    /**
     * Fill up the panel with deal information.
     * @param currentDeal contains the deal information, where the name and 
     * descriptions will come from.
     * @param bestPricing contains the best pricing data
     */
    private void setData(Deal currentDeal, BestPricing bestPricing)         
    { 
        if (currentDeal == null){
            return;
        }
        
        // recycle() must run first. It creates mCandidateDeals on the first call, and both the
        // loop below and the addAll further down need it non-null. It also empties the best deals
        // tree, so setAlternateDealsData does not append to old rows.
        this.recycle();
        mDeal = currentDeal;
        // This writes the outer panel's mBestPricing, because this class declares no field of that
        // name. The apply savings radio buttons and moveDeals both act on whatever BestPricing was
        // last passed here.
        mBestPricing = bestPricing;
        try {    

           	ArrayList bData = bestPricing.getBestDealsData();
            ArrayList names = new ArrayList();
            
            if ( bData != null  ) { 
		            
                Iterator iter = bData.iterator();
                while( iter.hasNext() ) {
                    AlternateDealData alternateDeal = (AlternateDealData)iter.next();
                    Deal deal = alternateDeal.getCurrentAlternateDeal();
                    // recycle() above emptied mCandidateDeals, so no best deal is found in it at
                    // this point. Every best deal's name is therefore collected for the price list
                    // batch.
                    Iterator innerIter = mCandidateDeals.iterator();
                    boolean exists = false;
                    while( innerIter.hasNext() ) {
                        Deal iDeal = (Deal)innerIter.next();
                        if( iDeal.getName().equals( deal.getName() ) ){
                            exists = true;
                            break;
                        }
                    }
                    
                    if( exists == false ) {
                        names.add( deal.getName() );
                    }
                }
		   }
         
            PriceListBuilder builder = PriceListBuilder.getPriceListBuilder();
            
            String[] namesArray = new String[ names.size()];		
            names.toArray( namesArray );
            
            // Build the price list of these deals and populate the active snapshot tree with it.
            FList result = builder.buildPriceListBatch( namesArray, "/deal" );
            // The named deals are loaded in one batch and added to the active snapshot tree, and a
            // null result leaves that tree as it was. Any exception is only logged at level 2, and
            // the tables below are still filled.
            if ( result != null ) {
                PricingCenter.getInstance().getActiveSnapshotTree().populate( result );
            }  
        }
        catch (Exception e) {
            if ( DefaultLog.doLog( 2 ) ) {
                DefaultLog.log( this, 2, e );
            }
        }
        
        // Now fill up the tables with the data.
        setAlternateDealsData(bestPricing);
        
        // Fill up the set which will contain deals that can
        // be selected to be in the other table.		
        mCandidateDeals.addAll( PricingCenter.getInstance().getDealSet() );
        
        // Remove any deals which already exists in the other table.
        removeAlternateDealFromCandidateDeals(bestPricing.getBestDealsData(), mCandidateDeals );
        // Candidates are narrowed in this order: all deals, minus the best deals by name, minus
        // the last saved deal, minus deals with a different permitted value.
        removeCurrentDealFromCandidates( mCandidateDeals );
        removeDealsWhichDoesNotHaveBaseDealService();
        
        // Now fill up the tables with the corresponding data.
        mAvailableDealsTreeTable.setDeals( mCandidateDeals );
                
        // setAlternateDealsData schedules its own scroll only when its list is non-null, so this
        // request runs in every case.
        SwingUtilities.invokeLater( new Runnable() {
        public void run() {
            try {
                mBestDealsTreeTable.getTree().scrollRowToVisible( 0 ); 
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }                         
        });
    }
    
    /**
     * Sets the deal which is to be ignored as it will constitute the current 
     * deal which you are editing and can't belong both in the 
     * availableDeals and the dependent deals table.
     * @param ignoreDeal will be used to ignore that deal.
     */
    private void setLastSavedDealInfo(Deal ignoreDeal ) {
        // This is read only when candidates are computed, in setData and after a search. It must
        // be set before those calls for the deal to be excluded.
        mLastSavedDealInfo = ignoreDeal;
    }
    
    /**
     * Shows the deal dialog for the current selected deal.
     * @param clickedNode the node which belongs to either the 
     * available deals table or the dependent deals table.
     */
    private void showDealInfo(DefaultTreeTableNode clickedNode) {
        PricingCenterUtils.setWaitCursor();
        try {            
            Object userObject = clickedNode.getUserObject();
		    
            // The panel must sit inside a Dialog. Otherwise the cast fails, the error is only
            // logged, and the cursor is still restored.
            Dialog w = (Dialog) SwingUtilities.getWindowAncestor( BestPricingPanel.this );
            Deal deal = null;

            if ( userObject instanceof AlternateDealData ) {
                deal = ((AlternateDealData)userObject).getCurrentAlternateDeal();
            }
            
            if ( deal != null ) {
		        DealDialog dealDialog = (DealDialog)DialogFactory.getDialog(w, DealDialog.class.getName(), null);
                dealDialog.setReadOnlyData(deal);
                dealDialog.setVisible(true);
            } 
            else {
                // This is reached for the root row, whose AlternateDealData has no deal.
                PricingCenterUtils.showInformationDialog( w, mBundle.getString("depend.info.nodealinfo") );
            }
        }
        catch ( Exception e ) {
            PricingCenterUtils.logStackTrace( 2, 
            "Problem displaying deal dialog from the best pricing panel...", e );
            e.printStackTrace();
        }
        finally {
            PricingCenterUtils.setNormalCursor();
        }
    }
    
    /**
     * Shows a Search Dialog in order to search for a deal. 
     * The deals found, except the current deal and the deals already 
     * in the best deals, are shown in the available deals table.
     */
     private void showSearchDialog() {
        // The panel must sit inside a Dialog for this cast to succeed.
        Dialog w = (Dialog)  SwingUtilities.getWindowAncestor( BestPricingPanel.this );
        SearchDialog sd = new SearchDialog( w ) {
            
        public void initializeGUI() {
            JPanel dialogPanel = new JPanel( new BorderLayout() );
            dialogPanel.setBorder( BorderFactory.createEmptyBorder( 5,5,5,5 ) );
            dialogPanel.add( super.getNorthPanel(), BorderLayout.NORTH );
        
            super.getContentPane().add( dialogPanel, BorderLayout.CENTER );
            makeBottomPanel();
        }
        
        private void makeBottomPanel() {
            ResourceBundle bundle = PricingCenter.getInstance().getResourceBundle();

            setButtonText(16, bundle.getString("common.button.reset.name"));
            // Reset clears the dialog and keeps it open, while OK runs the search and then closes
            // it.
            setButtonListener(16, new ActionListener() {
                public void actionPerformed( ActionEvent e) {
                    recycle();
                    setVisible(true);
                }
            });
            
            setButtonText(32, bundle.getString("common.button.ok.name"));
            setButtonListener(32, new ActionListener() {
                public void actionPerformed( ActionEvent e) {
                    search();
                    setVisible(false);
                }
            });
            
        	PricingCenter.getInstance().getHelpBroker().setCurrentID( "SearchDialog" );
        }

        };
        // mDeal must already be set by setData, and its permitted value is passed to the dialog.
        sd.setData( mDeal, false, mDeal.getPermitted() );
        sd.setSearchLabel( mBundle.getString("deal.search.byDealName.label") );
        sd.setSearchTipsLabel( mBundle.getString("depend.link.moreinfo") );
        sd.setSearchTipsText( mBundle.getString("bestpricing.search.tips.text") );
        sd.setSize( super.getWidth(), super.getHeight()/2 );
        sd.pack();
        sd.setVisible( true );
        
        // If the user clicked ok on the search dialog
        // then get the result set...
        Set resultSet = sd.getResultSet();
        // A null result set leaves the available table as it was. Otherwise the results, minus the
        // last saved deal and the deals already chosen, replace the table's rows; unlike setData,
        // no permitted value filter is applied here. resultSet itself is modified.
        if ( resultSet != null ) {
            removeCurrentDealFromCandidates( resultSet ); 
	    removeAlternateDealFromCandidateDeals( mBestPricing.getBestDealsData(), resultSet );
            mAvailableDealsTreeTable.setDeals( resultSet );
        }
    }
    
    /**
     * Updates the display of the corresponding available description.
     */
    private void updateAvailableDealDescription() {
        if ( mAvailableDealsDescriptionLabel != null ) {
            // The label is rebuilt rather than updated, so the old one is removed first and the
            // panel keeps a single label.
            mAvailablesDescriptionPanel.remove( mAvailableDealsDescriptionLabel );
        }
        
        Object[] arguments = { mCurrentDealDisplayName };
        String text = MessageFormat.format(mAvailableDealsDescription, arguments);
        mAvailableDealsDescriptionLabel = new MultiLineLabel(text);
        PricingCenterUtils.makeBackgroundLighter( mAvailableDealsDescriptionLabel );
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx=0;
        gbc.gridy=0;
        gbc.gridwidth=2;
        gbc.gridheight=1;
        gbc.weightx=1.0;
        gbc.weighty=0.0;
        gbc.anchor=GridBagConstraints.WEST;
        gbc.fill=GridBagConstraints.HORIZONTAL;
        gbc.insets.top=10;
        gbc.insets.left=8;
        gbc.insets.bottom=5;
        gbc.insets.right=0;
        mAvailablesDescriptionPanel.add( mAvailableDealsDescriptionLabel, gbc );
    }
    
     /**
      * Updates the descriptions.
      * @param currentDealName contains the best pricing current Deal name.
      */
    private void updateDescriptions( String currentDealName ){
	    // A null or blank name falls back to the localized text for the current deal.
	    if ( currentDealName == null || currentDealName.trim().length() == 0 ){
		    currentDealName = mBundle.getString("depend.thecurrentdeal");
	    }
	    mCurrentDealDisplayName = currentDealName;
	    updateAvailableDealDescription();
    }

    /**
     * MinimumChargeEditor will allow a decimal text editor for our minimum charge field.
     */
    private class MinimumChargeEditor extends DefaultCellEditor implements TableCellEditor {
        private DecimalTextField mDecimalTextField;
        private AlternateDealData mAlternateDealData;
        
        /**
         * Constructs the minimum charge editor.
         * @param field to be used by this kind of editor
         */
        public MinimumChargeEditor( DecimalTextField field ) {
            super( field );
            mDecimalTextField = field;
            mDecimalTextField.setHorizontalAlignment(  JTextField.RIGHT );
            // Losing focus commits the edit, so a typed value is kept even when the user clicks
            // elsewhere without pressing Enter.
            mDecimalTextField.addFocusListener( new FocusAdapter() {
                public void focusLost( FocusEvent evt ) {	
                    stopCellEditing();
                }
            });
        }
        
        /**
         * Overrides the stopCellEditing
         */
        public boolean stopCellEditing() {
		    try {
                // An empty or unparseable entry leaves the stored minimum charge unchanged. Errors
                // are only printed, and editing still stops.
                if ( mDecimalTextField.getText().length() > 0 ) {
                    if ( mDecimalTextField.getValue() != null  && mAlternateDealData != null ){
                    	BigDecimal value = (BigDecimal)mDecimalTextField.getValue(); 
                    	mAlternateDealData.setMinimumCharge( value );
                    }
                }
            } catch ( Exception e ) {
             	e.printStackTrace();
            }
            return super.stopCellEditing();
        }
        
        /**
         * Overrides the value
         */
        public Object getCellEditorValue() {
            // This returns the parsed BigDecimal when there is one, and the editor's default value
            // otherwise.
            if ( mDecimalTextField.getText().length() != 0 ) {
                if ( mDecimalTextField.getValue() != null  ) {
                    return mDecimalTextField.getValue();
                }
                else return super.getCellEditorValue();
            }
            return super.getCellEditorValue();
        }
        
        /**
         * Overrides the getCellEditorComponent
         */
        public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {
            
	        
            Component c = super.getTableCellEditorComponent(table, value, isSelected, row, column);    
            
	       JTree tree = ((JTreeTable)table).getTree();
            // The deal being edited is taken from the tree's selected node, not from row. This
            // relies on the edited row being the selected one.
            DefaultTreeTableNode clickedNode = (DefaultTreeTableNode)tree.getLastSelectedPathComponent();

            if ( clickedNode instanceof AlternateDealNode ) {
                // The field is loaded from the deal's stored charge, not from value. If value is
                // not a BigDecimal, mAlternateDealData keeps the deal from the previous edit.
                if ( value instanceof BigDecimal ) {
		            mAlternateDealData = ((AlternateDealNode)clickedNode).getAlternateDeal();
                    BigDecimal ratedMinimumCharge = mAlternateDealData.getMinimumCharge();
                    mDecimalTextField.setValue(ratedMinimumCharge);
                }
            }
            return c;
        }
    }
	
	/**
 	 * the cell renderer for the potential, available and dependent deals.
	 */
	private class AlternateDealsTreeTableCellRenderer extends DefaultTreeCellRenderer {
		
		private Icon dealIcon;
		private Icon productIcon;
		private Icon discountIcon;
		
		private static final long serialVersionUID = 1L;
		
		/**
		 * Constructs the deal cell renderer.
		 */
		public AlternateDealsTreeTableCellRenderer(){
			dealIcon = new ImageIcon(PFCImage.getImage(getClass(),
                    mBundle.getString("pricingcenter.deal.icon")));
			discountIcon = new ImageIcon(PFCImage.getImage(getClass(),
    		        mBundle.getString("pricingcenter.discount.icon")));
			productIcon = new ImageIcon(PFCImage.getImage(getClass(),
					mBundle.getString("pricingcenter.product.icon")));
		}
		
		/* ##############################################################
		 * (non-Javadoc)
		 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
		 */
		public Component getTreeCellRendererComponent(JTree tree, 
				Object value, boolean sel, boolean expanded, boolean leaf, 
				int row, boolean hasFocus) {
			Component c = super.getTreeCellRendererComponent(tree, value, sel, 
					expanded, leaf, row, hasFocus);
			DefaultTreeTableNode node = (DefaultTreeTableNode) value;
			JLabel label = (JLabel) c; 
			if ( node.getUserObject() instanceof AlternateDealData ) {
                AlternateDealData dealData = (AlternateDealData) node.getUserObject();
                // The root's AlternateDealData has no deal, so it keeps the default text and icon.
                if ( dealData.getCurrentAlternateDeal() != null ) {
                     label.setText( dealData.getCurrentAlternateDeal().getName() );
                     label.setIcon( dealIcon );
                }
			} 
			else if ( node.getUserObject() instanceof String ) {
				String nodeInfo = (String) node.getUserObject();
				// A name found in both sets gets the product icon, because products are checked
				// first. Other strings keep the default rendering.
				if ( isProduct(nodeInfo) ) {
					label.setText( nodeInfo );
					label.setIcon( productIcon );
				}
				else if ( isDiscount(nodeInfo) ) {
					label.setText( nodeInfo );
					label.setIcon( discountIcon );
				}
			}
		    return label;
    	}
		
		/* ##############################################################
		 * isDiscount
		 * @param obj String
		 * @return boolean true when the name is a discount otherwise false
		 */
		private boolean isDiscount( String obj ) {
			 // This scans the whole discount set on every paint of a string row, as isProduct does
			 // for products.
			 Set s = PricingCenter.getInstance().getDiscountSet();
			 Iterator i = s.iterator();
			 while( i.hasNext() ) {
				 Discount discount = (Discount) i.next();
				 if ( obj.equals( discount.getName() ) ){
					 return true;
				 }
			 }
			 return false;
		 }

		/* ##############################################################
		 * isProduct
		 * @param obj String
		 * @return boolean true when the name is a product otherwise false
		 */
		private boolean isProduct( String obj ) {
			 Set s = PricingCenter.getInstance().getProductSet();
			 Iterator i = s.iterator();
			 while( i.hasNext() ) {
				 Product product = (Product) i.next();
				 if ( obj.equals( product.getName() ) ){
					 return true;
				 }
			 }
			 return false;
		 }
	}
}
}
