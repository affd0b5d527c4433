/*
 * Builds the plan-transition tab: a primary-service drop-down over a split pane, with candidate
 * target plans on the left and the plan's defined transitions on the right. setData must be called
 * after construction; it clears the UI, fills the drop-down with the plan's distinct service types
 * and loads the left table for the first one. The Add button turns selected left rows into
 * Transition objects on the shared PlanTransition and moves them into the right table, creating
 * the PlanTransition on first use. Selection listeners on both tables switch the buttons and menu
 * items on and off. Plans that a general-change transition (type 3) already targets stay listed
 * but are drawn disabled and cannot be added.
 */
package com.portal.app.pc.plan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.SearchDialog;
import com.portal.pfc.ui.Link;
import com.portal.pfc.ui.PDropDown;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pricing.Plan;
import com.portal.pricing.PlanTransition;
import com.portal.pricing.Transition;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Both tables, the menus and the button listeners all read and write mPlan and mTransition, so
 * every handler sees the state left by the most recent setData or Add.
 */
public class PlanTransitionPanel extends JPanel 
{

	/**
		Implementation of the "Plan Transitions" tab
		in the plan dialog.
	*/
  private static final int ICON_COLUMN = 0;
  /**
   * Column indexes of the available-plans model: each row is an empty icon cell followed by the
   * plan name.
   */
  private static final int NAME_COLUMN = 1;
	private static final int COLUMNS_COUNT = 2;
	
	// common infrastructure
	private ResourceBundle mBundle;
	
	// data
  private PlanTransition mTransition;	
  /**
   * Plan being edited; it is the "from" side of every transition built here and is itself excluded
   * from the available list.
   */
  private Plan mPlan;
	
	// component hierarchy
	private PFCTable mAvailableTable;
	/**
	 * Model behind mAvailableTable; rows are rebuilt by loadAvailableTable and removed one by one
	 * when they are added as transitions.
	 */
	private AvailableTableModel mAvailableModel;
	private TransitionTable mTransitionTable;
	private JButton mAddBtn;
	/**
	 * Drop-down rather than a plain button, because removing offers two actions: delete the
	 * selected row or toggle its deleted mark.
	 */
	private PDropDown mRemoveBtn;
	/**
	 * Its text is set by the transition-table selection listener and read back by its own action
	 * to decide which way to toggle.
	 */
	private JMenuItem mMarkMenuItem;
	/**
	 * Holds the distinct service types of mPlan; the selected type filters the available plans and
	 * becomes each new transition's primary service.
	 */
	private JComboBox mPrimaryService;
	private JLabel mPlanName;
	private JPanel mAvailableDescr;
	private JMenuItem mAllowedPlanDescr;
	private JMenuItem mAvailablePlanDescr;
	private JMenuItem mShowAllMenuItem;
	
  /**
    * Constructor.
    */
	public PlanTransitionPanel() 
	{
    // base class constructor
    super();
    // initialize
		init();
	}
	
  /**
    * Resets UI to the initial state.
    */
  public void recycle() 
	{
		// Buttons and detail items start disabled; the table selection listeners re-enable them
		// once a row is selected.
		mAddBtn.setEnabled(false);
		mRemoveBtn.setEnabled(false);		
		mAllowedPlanDescr.setEnabled(false);
		mAvailablePlanDescr.setEnabled(false);
    mTransition = null;
		mPrimaryService.removeAllItems();
		mPlanName.setText("");
		mAvailableModel.removeAllRows();
  }
  

	/**
		Sets plan transition data
	*/
	public void setData(Plan plan, PlanTransition transition) 
	{
    // A null plan leaves the panel exactly as it was, without recycling.
    if(plan == null) {
      return;
    }
    // recycle clears mTransition, so the assignment below must come after it.
    recycle();
    mPlan = plan;
    mTransition = transition;
    // mTransition is assigned before this call because loading the available table hides plans the
    // new transition already targets.
    loadServiceTypes();        
    String fullName = mPlan.getName();
    mPlanName.setText(fullName);
    // The transition table gets the same object, so edits made there and by Add land in the one
    // instance getPlanTransition returns.
    mTransitionTable.setData(mTransition);
  }
  

	/**
		Returns plan transition data
	*/
	public PlanTransition getPlanTransition() 
	{
    // May be null when no transition was supplied and nothing has been added since.
    return mTransition;
  }
	
	
	// overriden methods
	

	/**
		Override to adjust component sizes
	*/
	public void addNotify() 
	{
		// Sizes are adjusted here because preferred sizes are reliable only once the peer exists.
		super.addNotify();
		
		// adjust the drop down
		Dimension d = mPrimaryService.getPreferredSize();
		// Keeps the preferred height but fixes the drop-down at 100 pixels wide, whatever the
		// length of the service names.
		d.width = 100;
		mPrimaryService.setPreferredSize(d);
		
		// adjust the add button
		setAddButtonSize();
	}	
	
	/**
		Parses incoming data and and loads all available
		service types into the primary service drop-down
	*/
	private void loadServiceTypes() 
	{
		// With no services the method returns at once, leaving the drop-down empty as recycle left
		// it and the available table empty.
		int c = mPlan.getServicesCount();
		if(c == 0) {
			return;
		}
		// Collects distinct types in first-seen order; services typed A, B, A yield the items [A,
		// B].
		ArrayList a = new ArrayList(c);
		for(int i=0; i<c; i++) {
			String type = mPlan.getServiceAt(i).getServiceType();
			if(!a.contains(type)) {
				a.add(type);
			}
		}
		DefaultComboBoxModel model = new DefaultComboBoxModel(a.toArray());
		mPrimaryService.setModel(model);
		if(c > 0) {
			// The table is loaded explicitly for the first type rather than relying on a selection
			// event from the new model.
			mPrimaryService.setSelectedIndex(0);
			String panelName = (String)mPrimaryService.getItemAt(0);
			loadAvailableTable(panelName);						
		}
		// Show All is meaningful only when there is a service type to list plans for.
		mShowAllMenuItem.setEnabled(c > 0);
	}
	
	/**
		Creates UI components
	*/	
	private void init() 
	{
		// The bundle must be fetched first, since every builder below reads its labels and icon
		// names from it.
		mBundle = PricingCenter.getInstance().getResourceBundle();
		createPrimaryServicePanel();
		createSplitPane();
	}	
	
  /** 
		Creates split pane available-allowed	
	*/
	private void createSplitPane() 
	{
		// Rows of this panel's grid: the split pane sits in row 1 and stretches both ways.
		setLayout(new GridBagLayout());

		// available components
		JPopupMenu pavailable = createAvailableMenu();
		// Both section headers share the same "actions" label but carry different popup menus.
		PDropDown ddavailable = new PDropDown(mBundle.getString("common.label.actions"), pavailable);

		// allowed components
		JPopupMenu pallowed = createAllowedMenu();
		PDropDown ddallowed = new PDropDown(mBundle.getString("common.label.actions"), pallowed);

		JPanel transitionAvailablePanel = new JPanel();
		transitionAvailablePanel.setLayout(new GridBagLayout());
		JPanel transitionAllowedPanel = new JPanel();
		transitionAllowedPanel.setLayout(new GridBagLayout());
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new GridBagLayout());
		
		// The Add button is created before the split pane is filled because it is placed in the
		// right-hand buttons column.
		mAddBtn = createAddBtn();
		
		JSplitPane transitionSplit = new JSplitPane();
		// Extra width is shared equally between the two sides when the pane is resized.
		transitionSplit.setResizeWeight(0.5);

    // Add Available/Allowed Transition split pane
    GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = 10;
		gbc.insets.left = 10;
		gbc.insets.bottom = 10;
		gbc.insets.right = 10;
		// GridBagLayout copies the constraints on each add, so the same gbc object is safely
		// reused below once all fields are reset.
		add(transitionSplit, gbc);

		// Left side is the available-plans section, right side the allowed-transitions section.
		transitionSplit.add(transitionAvailablePanel, JSplitPane.LEFT);
		transitionSplit.add(transitionAllowedPanel, JSplitPane.RIGHT);
		
		// services description

		mAvailableDescr = new JPanel();
		mAvailableDescr.setLayout(new GridBagLayout());
		PricingCenterUtils.makeBackgroundLighter(mAvailableDescr);
		
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0; // keep on top
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = 0;
		gbc.insets.left = 0;
		gbc.insets.bottom = 0;
		gbc.insets.right = 0;
		// Row 0 of the left panel holds the legend, description and current plan name, and does
		// not grow vertically.
		transitionAvailablePanel.add(mAvailableDescr, gbc);
	
		// Must run after mAvailableDescr is created and added, since it fills that panel.
		createAvailableDescription();

		// Add Available
		PSectionHeader transitionAvailableHeaderPanel = new PSectionHeader();
		transitionAvailableHeaderPanel.setLayout(new BorderLayout());

		// Add Available Header
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0; // keep on top
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = 0;
		gbc.insets.left = 0;
		gbc.insets.bottom = 0;
		gbc.insets.right = 0;
		transitionAvailablePanel.add(transitionAvailableHeaderPanel, gbc);
		JLabel transitionAvailableLabel = new JLabel(mBundle.getString("plan.availableplan"));
		transitionAvailableHeaderPanel.add(transitionAvailableLabel, BorderLayout.WEST);
		transitionAvailableHeaderPanel.setHeaderLabel(transitionAvailableLabel);

		transitionAvailableHeaderPanel.add(ddavailable, BorderLayout.EAST);

		// Add available plan table
		
		createAvailableTable();
		
		// Row 2 takes all the vertical weight, so only the table grows when the pane is taller.
		JScrollPane sp = new JScrollPane(mAvailableTable);
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = 0;
		gbc.insets.left = 0;
		gbc.insets.bottom = 0;
		gbc.insets.right = 0;
		transitionAvailablePanel.add(sp, gbc);
		
		// Add Allowed Panel
		
		// Add Allowed Add/Remove Buttons
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		// A gridheight of 0 is GridBagConstraints.REMAINDER: the button column spans every row
		// down to the last on the right side.
		gbc.gridheight = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets.top = 0;
		gbc.insets.left = 0;
		gbc.insets.bottom = 0;
		gbc.insets.right = 0;
		// Column 0 of the right panel holds the Add/Remove buttons; column 1 holds the legend,
		// header and transition table.
		transitionAllowedPanel.add(buttonsPanel, gbc);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets.top = 5;
		gbc.insets.left = 10;
		gbc.insets.bottom = 5;
		gbc.insets.right = 10;
		buttonsPanel.add(mAddBtn, gbc);

		// removeBtn
		mRemoveBtn = createRemoveBtn();

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.insets.top = 5;
		gbc.insets.left = 10;
		gbc.insets.bottom = 0;
		gbc.insets.right = 10;
		buttonsPanel.add(mRemoveBtn, gbc);
    
		// Allowed Legend Panel
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = 0;
		gbc.insets.left = 0;
		gbc.insets.bottom = 0;
		gbc.insets.right = 0;
		transitionAllowedPanel.add(new TransitionLegend(mBundle.getString("transition.allowed.deals.desc")), gbc);
		
		// Add Allowed Header
		PSectionHeader transitionAllowedHeaderPanel = new PSectionHeader();
		transitionAllowedHeaderPanel.setLayout(new BorderLayout());

		gbc.gridx = 1;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0; // keep on top
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = 0;
		gbc.insets.left = 0;
		gbc.insets.bottom = 0;
		gbc.insets.right = 0;
		transitionAllowedPanel.add(transitionAllowedHeaderPanel, gbc);
		JLabel transitionAllowedLabel = new JLabel(mBundle.getString("plan.allowedplan"));
		transitionAllowedHeaderPanel.add(transitionAllowedLabel, BorderLayout.WEST);
		transitionAllowedHeaderPanel.setHeaderLabel(transitionAllowedLabel);

		transitionAllowedHeaderPanel.add(ddallowed, BorderLayout.EAST);

		// The remove drop-down and the mark item already exist here, since createRemoveBtn ran
		// above and this listener uses both.
		mTransitionTable = new TransitionTable();		
		// Remove and plan details depend only on a selected row; the mark item further needs a
		// transition found through the row's hash.
		mTransitionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				int selectedRow = mTransitionTable.getSelectedRow();
				mRemoveBtn.setEnabled(selectedRow >= 0);					
				mAllowedPlanDescr.setEnabled(selectedRow >= 0);
				// Rows are mapped to transitions by hash, not by index, so the lookup goes through
				// the table rather than mTransition directly.
				Integer iTransRow = mTransitionTable.getHashForTransition(selectedRow);
				if(selectedRow < 0 || iTransRow == null) {
					return;
				}
				Transition transition = mTransition.getTransitionByHash(iTransRow);
				// A transition can be toggled only if the edited plan still offers the
				// transition's primary service type.
				mMarkMenuItem.setEnabled(mPlan.containsServiceType(transition.getPrimaryService()));
				// The label offers the opposite of the current state: a deleted transition offers
				// add/replace, an active one offers delete.
				if(transition.isDeleted()) {
					mMarkMenuItem.setText(mBundle.getString("snaptree.markAsAddReplace.name"));
				} else {
					mMarkMenuItem.setText(mBundle.getString("snaptree.markAsDelete.name"));
				}
			}				
		});
		
		sp = new JScrollPane(mTransitionTable);
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 0.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets.top = 0;
		gbc.insets.left = 0;
		gbc.insets.bottom = 0;
		gbc.insets.right = 0;
		transitionAllowedPanel.add(sp, gbc);

		// Divider placed 250 pixels from the left; the resize weight above governs later resizing.
		transitionSplit.setDividerLocation(250);
	}	
	
  /**
   * Fills mAvailableDescr with three stacked labels: the prohibited-icon legend, a description,
   * and the bold name of the edited plan.
   */
  private void createAvailableDescription()
  {
    GridBagConstraints gbc = new GridBagConstraints();
    JLabel avsLegend = new JLabel(mBundle.getString("transition.legend"));
    // Same prohibited icon as the renderer draws, so the legend explains the greyed rows.
    avsLegend.setIcon(new ImageIcon(PFCImage.getImage(PlanTransitionPanel.class, mBundle.getString("discount.prohibited.icon"))));
    gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0; // keep on top
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = 12;
		gbc.insets.left = 8;
		gbc.insets.bottom = 0;
		gbc.insets.right = 0;
		mAvailableDescr.add(avsLegend, gbc);	

		JLabel dsLabel = new JLabel(mBundle.getString("plan.availableplan.descr"));

		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0; // keep on top
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = 0;
		gbc.insets.left = 8;
		gbc.insets.bottom = 0;
		gbc.insets.right = 0;
		mAvailableDescr.add(dsLabel, gbc);
    
    // The label is created only once and reused; setData later just changes its text.
    if(mPlanName == null) {
      mPlanName = new JLabel();
      Font f = mPlanName.getFont();
      if(f != null) {
        mPlanName.setFont(f.deriveFont(Font.BOLD));
      }
    }
    gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 2;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0; // keep on top
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = 0;
		gbc.insets.left = 8;
		gbc.insets.bottom = 13;
		gbc.insets.right = 0;
		mAvailableDescr.add(mPlanName, gbc);    
  }

	/**
	 * Popup for the allowed section: two submenus that set or clear a checkbox column in every
	 * row, then a details item.
	 */
	private JPopupMenu createAllowedMenu() {
		JPopupMenu pallowed = new JPopupMenu(mBundle.getString("common.label.actions"));

		JMenu menuAllowed;
		JMenuItem itemAllowed;

		menuAllowed = new JMenu(mBundle.getString("plan.waivepurchase"));
		itemAllowed = new JMenuItem(mBundle.getString("plan.selectall"));
		menuAllowed.add(itemAllowed);
		itemAllowed.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Column 4 of the transition table, set to true in every row.
				selectOrClearAll(4, true);
			}
		});
		itemAllowed = new JMenuItem(mBundle.getString("plan.clearall"));
		menuAllowed.add(itemAllowed);
		itemAllowed.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectOrClearAll(4, false);
			}
		});
		pallowed.add(menuAllowed);
		
		menuAllowed = new JMenu(mBundle.getString("plan.waivecancel"));
		itemAllowed = new JMenuItem(mBundle.getString("plan.selectall"));
		itemAllowed.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Column 5 of the transition table, set to true in every row.
				selectOrClearAll(5, true);
			}
		});
		menuAllowed.add(itemAllowed);
		itemAllowed = new JMenuItem(mBundle.getString("plan.clearall"));
		itemAllowed.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectOrClearAll(5, false);
			}
		});
		menuAllowed.add(itemAllowed);
		pallowed.add(menuAllowed);
		pallowed.add(menuAllowed);
		
		pallowed.addSeparator();
		
		// plan details of the selected allowed plan
		mAllowedPlanDescr = new JMenuItem(mBundle.getString("plan.details"));
		// Enabled by the transition-table selection listener; opens the target plan of the
		// selected row.
		mAllowedPlanDescr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = mTransitionTable.getSelectedRow();
				if(row < 0) { 
					return;
				}
				// The row's plan name is the transition's target, resolved against the global plan
				// set by showPlanDetails.
				String planName = mTransitionTable.getPlanName(row);
				showPlanDetails(planName);
			}
		});
		mAllowedPlanDescr.setEnabled(false);
		pallowed.add(mAllowedPlanDescr);
		return pallowed;
	}
	
	/**
	 * Writes the Boolean state into the given column for every row of the transition table; with
	 * no rows nothing changes.
	 */
	private void selectOrClearAll(int columnIndex, boolean state) {
		int rowCount = mTransitionTable.getRowCount();
		for(int i=0; i<rowCount; i++) {
			mTransitionTable.setValueAt(state, i, columnIndex);
		}
	}
	
	/**
	 * Popup for the available section: reload all, search, then details of the selected plan.
	 */
	private JPopupMenu createAvailableMenu() {
		JMenuItem item;
		JPopupMenu pavailable = new JPopupMenu(mBundle.getString("common.label.actions"));

		// AvailableMenu.showAll
		mShowAllMenuItem = new JMenuItem(mBundle.getString("generation.plans.showall"));
		pavailable.add(mShowAllMenuItem);
		// Reloads from the full plan set for the current type, which replaces any narrower list
		// left by a search.
		mShowAllMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				String panelName = (String)mPrimaryService.getSelectedItem();
				loadAvailableTable(panelName);						
			}
		});			
		// AvailableMenu.search
		item = new JMenuItem(mBundle.getString("common.label.search"));
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				showSearchDialog();
			}
		});
		pavailable.add(item);
		
		pavailable.addSeparator();
		
		// plan details of the selected available plan
		mAvailablePlanDescr = new JMenuItem(mBundle.getString("plan.details"));
		// Enabled by the available-table selection listener only once a row is selected.
		mAvailablePlanDescr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = mAvailableTable.getSelectedRow();
				if(row < 0) { 
					return;
				}
				String planName = mAvailableModel.getPlanName(row);
				showPlanDetails(planName);
			}
		});
		mAvailablePlanDescr.setEnabled(false);
		pavailable.add(mAvailablePlanDescr);
		return pavailable;		
	}

	/**
	 * Builds the Add button; its action converts each selected available plan into a transition
	 * from mPlan.
	 */
	private JButton createAddBtn() {
		JButton btn = new JButton(mBundle.getString("common.button.add.name"));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With rows 1 and 3 selected, row 3 is removed first, so row 1 still points at the
				// same plan; forward order would shift row 3 to the old row 4.
				int[] selRows = mAvailableTable.getSelectedRows();
				for(int i=selRows.length-1; i>=0; i--) { // iterate in the reverse order to delete from the end
				  int idx = selRows[i];
				  // A negative index ends the whole loop rather than skipping that row.
				  if(idx<0) return;
				  String toPlanName = (String)mAvailableTable.getValueAt(idx, NAME_COLUMN);
				  // Plans already targeted by a general-change transition are skipped silently and
				  // stay in the available table.
				  if(isPlanParticipatedInGC(toPlanName)) continue;
				  // Without a primary service no transition can be typed, so nothing further is
				  // added.
				  if(mPrimaryService.getSelectedIndex() < 0) return;
				  // The PlanTransition is created lazily on the first add and handed to the table,
				  // so getPlanTransition returns it from then on.
				  if(mTransition == null) {
					mTransition = new PlanTransition();
					mTransition.setPlanName(mPlan.getName());
					mTransitionTable.setData(mTransition);
				  }
				  // Both ends are typed "/plan"; the primary service comes from the drop-down at
				  // the time of adding.
				  Transition transition = new Transition();
				  transition.setFromName(mPlan.getName());
				  transition.setFromType("/plan");
				  transition.setPrimaryService((String)mPrimaryService.getSelectedItem());
				  transition.setToName(toPlanName);
				  transition.setToType("/plan");
				  // The row is removed only after the table accepted the transition; on
				  // IllegalStateException the plan stays available and the message is shown.
				  try {
					mTransitionTable.addTransition(transition);
					// remove from available plans table
					mAvailableModel.removeRow(idx);
				  } catch (IllegalStateException ise) {
					PricingCenterUtils.showErrorDialog(SwingUtilities.getWindowAncestor(mTransitionTable), ise.getMessage());
				  }
				}
      }
		});
		// Disabled until the available-table listener sees a selected, addable row.
		btn.setEnabled(false);
		return btn;
	}
	
	/**
	 * Builds the Remove drop-down with two items: remove the selected transition after
	 * confirmation, or toggle its deleted mark.
	 */
	private PDropDown createRemoveBtn() {
		String s = mBundle.getString("common.button.remove.name");
		JPopupMenu pop = new JPopupMenu(s);
		JMenuItem item = new JMenuItem(mBundle.getString("depend.remove.selected"));
		pop.add(item);
		item.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = mTransitionTable.getSelectedRow();
				if(row < 0) {
					return;
				}
				// ask for confirmation before removing
				Object[] args = {mBundle.getString("depend.transitions")};
				// The message pattern is filled with the localized transitions label as its single
				// argument.
				MessageFormat form = new MessageFormat(
					mBundle.getString("depend.delete.message"));
				String message = form.format(args);
				OptionalDialog optDlg = new OptionalDialog(PricingCenter.getInstance().getApplicationFrame(),
					message, mBundle.getString("pricingcenter.name"), 
					mBundle.getString("depend.delete.key"),
					1, 0);
				// The dialog is shown first and its response read afterwards; only a response of 0
				// removes the row.
				optDlg.setVisible(true);
				int resp = optDlg.getUserResponse();
				if(resp == 0) {
					mTransitionTable.removeTransition(row);
				}
			}
		});
		// Starts with the delete label; the selection listener relabels it per selected row.
		mMarkMenuItem = new JMenuItem(mBundle.getString("snaptree.markAsDelete.name"));
		pop.add(mMarkMenuItem);
		mMarkMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int tableRow = mTransitionTable.getSelectedRow();
				// Row and hash are checked together, so a missing selection or an unmapped row
				// does nothing.
				Integer iTransRow = mTransitionTable.getHashForTransition(tableRow);
				if(tableRow < 0 || iTransRow == null) {
					return;
				}
				Transition transition = mTransition.getTransitionByHash(iTransRow);
				String menu = mBundle.getString("snaptree.markAsDelete.name");
				String menuItem = mMarkMenuItem.getText();
				// If the item reads "mark as delete" the transition becomes deleted; any other
				// label clears the deleted flag.
				transition.setDeleted(menu.equals(menuItem));
				// Clearing the selection makes the listener disable Remove and details until a row
				// is picked again; repaint redraws the changed row.
				mTransitionTable.clearSelection();
				mTransitionTable.repaint();
			}
		});
		// Disabled until the transition-table listener sees a selected row.
		PDropDown dd = new PDropDown(s, pop);
		dd.setEnabled(false);
		return dd;
	}
	
	/**
	 * Creates the two-column available table with multi-row selection, which the Add action
	 * processes as a batch.
	 */
	private void createAvailableTable() {
		ArrayList header = new ArrayList(COLUMNS_COUNT);
    header.add("");
		header.add(mBundle.getString("common.label.column.name"));
		mAvailableModel = new AvailableTableModel(header);
		mAvailableTable = new PFCTable( mAvailableModel, false);	
		mAvailableTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		mAvailableTable.setPreferredScrollableViewportSize(new Dimension(100, 60));
		mAvailableTable.setShowVerticalLines(false);
    TableColumn column = null;
    // The icon column is capped at the prohibited icon's width plus the renderer's left and right
    // insets and the intercell gap, and cannot be resized.
    column = mAvailableTable.getColumnModel().getColumn(ICON_COLUMN);
    IconCellRenderer iconRenderer = new IconCellRenderer();
    column.setMaxWidth(iconRenderer.mProhibitedIcon.getIconWidth()
        + iconRenderer.getInsets().left + iconRenderer.getInsets().right
        + mAvailableTable.getIntercellSpacing().width);
    column.setCellRenderer(iconRenderer);
    column.setResizable(false);
		// The name column uses its own renderer instance, which draws the plan icon and greys
		// participating plans.
		mAvailableTable.getColumnModel().getColumn(NAME_COLUMN).setCellRenderer(new IconCellRenderer());
		mAvailableTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) 
			{
        // Everything is disabled first, so a cleared or still-adjusting selection leaves Add and
        // details off.
        mAvailablePlanDescr.setEnabled(false);
        mAddBtn.setEnabled(false);
        int row = mAvailableTable.getSelectedRow();
        // Ignores events while the user is still dragging a selection, and the empty selection
        // (-1).
        if(e.getValueIsAdjusting() || row == -1) {
          return;
        }
        String toPlanName = (String)mAvailableModel.getValueAt(row, NAME_COLUMN);
				// disable add button if this plan participates in General Change transition already
				boolean participates = isPlanParticipatedInGC(toPlanName);
        // Add follows the lead selected row only; the Add action rechecks each selected row for
        // the same condition.
        mAddBtn.setEnabled(row >= 0 && !participates);
        mAvailablePlanDescr.setEnabled(row >= 0);
      }
    });
	}
	
	/**
	 * Loads candidates from the global plan set; a null service type, as when the drop-down is
	 * empty, does nothing.
	 */
	private void loadAvailableTable(String panelName) {
		if(panelName == null) {
			return;
		}
		// The plan set is fetched on every call, so plans added elsewhere in the application
		// appear on the next load.
		Set tl = PricingCenter.getInstance().getPlanSet();
		loadAvailableTable(tl, panelName);
	}
	
	/**
	 * Filters the given set, which is either the global plan set or a search result, to plans
	 * valid as new targets.
	 */
	private void loadAvailableTable(Set set, String panelName) {
		if(panelName == null) {
			return;
		}
		ArrayList a = new ArrayList();
		// Compared by name, so another plan object with the same name as mPlan is also excluded.
		String planName = mPlan.getName(); // exclude current plan
		Iterator i = set.iterator();
		while(i.hasNext()) {
			Plan p = (Plan)i.next();
			// Kept only if it offers the service type, is not the edited plan and is not already a
			// non-general-change target of mTransition.
			if(p.containsServiceType(panelName)
					&& !planName.equals(p.getName()) // do not allow reference to itself
					&& (mTransition == null || !containsPlan(p)) // exclude previously defined
				) {
				a.add(p);
			}
		}
		// Sorted by String.compareTo on the name, which is case-sensitive: "basic", "Alpha", "Zed"
		// sort as "Alpha", "Zed", "basic".
		Collections.sort(a, new Comparator() {
			public int compare( Object o, Object n ) {
				Plan pO = (Plan)o;
				Plan pN = (Plan)n;
				return pO.getName().compareTo( pN.getName() );
			}
		});
		// setData replaces every row, so each load discards the previous list, including rows left
		// from a search.
		mAvailableModel.setData(a);
		// takes care of SortableTableModel & RowSorter to redisplay model's data
		PricingCenterUtils.informSorterOfModelChange(mAvailableTable);
	}	
	
	/**
	 * True when any non-general-change transition in mTransition targets a plan of the same name;
	 * callers ensure mTransition is not null.
	 */
	private boolean containsPlan(Plan p) {
		if(p == null) {
			return false;
		}
		String pn = p.getName();
		// Type 3 targets are skipped here so those plans stay listed; the renderer and the Add
		// checks then show them as prohibited.
		int c = mTransition.getTransitionCount();
		for(int i=0; i<c; i++) {
			Transition t = mTransition.getTransition(i);
			// type 3 is the general change transition
			if(t.getType() == 3) {
				continue;
			}
			String toName = t.getToName();
			if(pn.equals(toName)) {
				return true;
			}
		}
		return false;
	}
	
  /**
   * Builds the top strip: label, primary-service drop-down and info link, followed by an empty
   * panel that soaks up extra width so the three stay left-aligned.
   */
  private void createPrimaryServicePanel() {
    JPanel primaryServicePanel = new JPanel();
    primaryServicePanel.setLayout(new GridBagLayout());
    GridBagConstraints gbc = new GridBagConstraints();
    
    JLabel select = new JLabel(mBundle.getString("plan.primaryservice"));
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.top = 10;
    gbc.insets.left = 5;
    gbc.insets.bottom = 10;
    gbc.insets.right = 5;
    primaryServicePanel.add(select, gbc);

    mPrimaryService = new JComboBox();
    // Item listeners receive both deselect and select events, so a change reloads on each; the
    // index check skips events fired while the combo is empty.
    mPrimaryService.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) 
			{
        if(mPrimaryService.getSelectedIndex() < 0) {
          return;
        }
        String panelName = (String)mPrimaryService.getSelectedItem();
        loadAvailableTable(panelName);
      }
    });

    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.top = 10;
    gbc.insets.left = 5;
    gbc.insets.bottom = 10;
    gbc.insets.right = 5;
    primaryServicePanel.add(mPrimaryService, gbc);
		
		Link link = new Link(mBundle.getString("depend.link.moreinfo"), 
			mBundle.getString("plan.transition.info"));
    
		gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.top = 10;
    gbc.insets.left = 5;
    gbc.insets.bottom = 10;
    gbc.insets.right = 5;
    primaryServicePanel.add(link, gbc);

		// gridx 4 with weightx 1.0 makes this filler take all spare width to the right of the
		// link.
		JPanel phantom = new JPanel();
		gbc.gridx = 4;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.top = 0;
		gbc.insets.left = 0;
		gbc.insets.bottom = 0;
		gbc.insets.right = 0;
		primaryServicePanel.add(phantom, gbc);

    
		gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 1.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.insets.top = 0;
    gbc.insets.left = 0;
    gbc.insets.bottom = 0;
    gbc.insets.right = 0;
		add(primaryServicePanel, gbc);
  }

	
	/**
	 * Makes Add the same preferred size as the Remove drop-down so the stacked buttons line up.
	 */
	private void setAddButtonSize() {
    int w = mRemoveBtn.getPreferredSize().width;
    int h = mRemoveBtn.getPreferredSize().height;
    mAddBtn.setPreferredSize(new Dimension(w, h));
	}

  
  /**
   * Linear scan of the global plan set returning the first plan whose name matches; null for a
   * null name or no match.
   */
  private Plan findPlanByName(String planName) {
    if(planName == null) {
      return null;
    }
    Set allPlans = PricingCenter.getInstance().getPlanSet();
    Iterator i = allPlans.iterator();
    while(i.hasNext()) {
      Plan p = (Plan)i.next();
      if(planName.equals(p.getName())) {
        return p;
      }
    }
    return null;
  }
  
  private void showSearchDialog() {
    // The window ancestor is cast to Dialog, so this needs the panel to sit inside a Dialog
    // window.
    SearchDialog searchDialog = (SearchDialog)DialogFactory.getDialog(
		(Dialog)SwingUtilities.getWindowAncestor(this), 
		SearchDialog.class.getName(), null);
    String primaryService = (String)mPrimaryService.getSelectedItem();
    searchDialog.setData(mPlan, false, primaryService);
    searchDialog.setVisible(true);
    // The result is read after setVisible returns; a null result leaves the available table
    // unchanged.
    Set resultSet = searchDialog.getResultSet();
    // A non-null result is still filtered by loadAvailableTable by service type, self-reference
    // and existing targets.
    if(resultSet == null) return;
    loadAvailableTable(resultSet, primaryService);
  }

  private void showPlanDetails(String planName) {
    // The wait cursor is restored on both the not-found path and after the details dialog closes.
    PricingCenterUtils.setWaitCursor();
    Plan planFound = findPlanByName(planName);
    Container parent = getParent();
    JDialog sdDialog;
    // The owner is the direct parent when that is a JDialog, otherwise the nearest JDialog
    // ancestor of the parent.
    if(parent instanceof JDialog) {
      sdDialog = (JDialog)parent;
    } else {
      sdDialog = (JDialog)SwingUtilities.getAncestorOfClass(JDialog.class, parent);
    }
    if(planFound == null) {
      // show information dialog: Plan planName not found
      PricingCenterUtils.showInformationDialog(sdDialog, mBundle.getString("plan.notfound"));
      PricingCenterUtils.setNormalCursor();
      return;
    }
    // The found plan is shown read-only, so the details view cannot change it.
    PlanDialog planDialog = (PlanDialog)DialogFactory.getDialog(sdDialog, PlanDialog.class.getName(), null);
    planDialog.setReadOnlyData(planFound);
    planDialog.setVisible(true);
    PricingCenterUtils.setNormalCursor();
  }
	
  /**
   * Returns true when every transition has a valid from/to period, including when mTransition is
   * null or holds no transitions.
   */
  public boolean isValidDate() 
  {
    boolean isValid = false;
    try {
       int tc = 0;
       if(mTransition != null)
       {
        // The count comes from the full transition list, and transition i is then matched to table
        // row i when selecting.
        tc = mTransition.getAllTransitions().size();
       }
       for(int i =0; i < tc; i++)
       {
         Transition transition = mTransition.getTransition(i);
         // Stops at the first invalid period, shows an error and adds that row to the current
         // selection when the table has that many rows.
         if(!PricingCenterUtils.isValidPeriod(transition.getValidFrom(), transition.getValidTo()) )
         {
           PricingCenterUtils.showErrorDialog(this, mBundle.getString("errMessage.invalidDate"));
           if (mTransitionTable.getRowCount() > i)
             mTransitionTable.addRowSelectionInterval(i,i); 
           return false;
         }
       } 
       isValid = true; 
    } catch (IllegalArgumentException e) {
      // A date that cannot be parsed is logged and the method returns false without showing a
      // dialog.
      PricingCenterUtils.logStackTrace(2,"Dates entered are probably not in the expected format",e);
    } 
    return isValid;  
  }
  
	/**
	 * True when a general-change transition (type 3) of mTransition targets this plan name; false
	 * with no transition set.
	 */
	private boolean isPlanParticipatedInGC(String planName) {
		if(mTransition == null) {
			return false;
		}
		int c = mTransition.getTransitionCount();
		for(int i=0; i<c; i++) {
      Transition tr = mTransition.getTransition(i);
			// type 3 is the general change transition
			if(tr.getType() == 3 
						&& tr.getToName().equals(planName)) {
				return true;
			}
		}
		return false;		
	}
	

	/**
		Renders the prohibited and plan icons of the available plans table
	*/
	private class IconCellRenderer extends DefaultTableCellRenderer 
	{

		/**
		 * Read by createAvailableTable to size the icon column, so it is set in the constructor
		 * before any rendering.
		 */
		Icon mProhibitedIcon;
		Icon mPlanIcon;
		
		/**
		 * Both icons are loaded relative to GenerationChangePanel and named by bundle keys.
		 */
		IconCellRenderer() {
			super();
			mProhibitedIcon = new ImageIcon(PFCImage.getImage(GenerationChangePanel.class, mBundle.getString("discount.prohibited.icon")));
			mPlanIcon = new ImageIcon(PFCImage.getImage(GenerationChangePanel.class, mBundle.getString("pricingcenter.plan.icon")));
		}
		
		/**
		 * Decides for both columns whether the row's plan is in a general-change transition and
		 * greys the whole row if so.
		 */
		public Component getTableCellRendererComponent( JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column )
		{
			boolean participates = false;
			// The icon cell's own value is empty, so the plan name is read from column 1 of the
			// same row.
			if(column == 0) {
				// icon column: take the plan name from the name column
				String planName = (String)table.getValueAt(row, 1);
				participates = isPlanParticipatedInGC(planName);
			} else {
				// passed value is String
				participates = isPlanParticipatedInGC((String)value);
			}
		  // The superclass sets colors, font and text first; icon and text are then overridden per
		  // column.
		  JLabel c = (JLabel)super.getTableCellRendererComponent( table, value,
			isSelected, hasFocus, row, column);
			// Icon cell: the prohibited icon for participating plans, otherwise no icon and the
			// cell's empty text.
			if(column == 0) {
				if(participates) {
					c.setIcon(mProhibitedIcon);
				} else {
					// no icon
					c.setIcon(null);
					c.setText((String)value);
				}
			} else {
				c.setIcon(mPlanIcon);
				c.setText((String)value);
			}
			// A disabled label is drawn greyed, showing which rows Add will skip.
			c.setEnabled(!participates);
			return c;
		}	
	}


	/**
	 * List-backed model for the available table; cells are read-only, and rows are rebuilt from a
	 * list of Plan objects.
	 */
	class AvailableTableModel extends ListTableModel 
	{
		AvailableTableModel(ArrayList columnNames) 
		{
		  super(null, columnNames);
		}

		/**
		 * Replaces all rows; a null list leaves the table empty.
		 */
		public void setData(ArrayList data) 
		{
			removeAllRows();
			if(data == null) {
				return;
			}
			for(int i=0, size=data.size(); i<size; i++) 
			{
				ArrayList al = new ArrayList(1);
				Plan plan = (Plan)data.get(i);
				// The empty first cell is the icon column, whose look is decided by the renderer
				// from the name in the second cell.
				al.add("");
				al.add(plan.getName());
				dataList.add(al);
			}
		}
		
		public void addRow(Plan plan) 
		{
			ArrayList al = new ArrayList(1);
			al.add(plan.getName());
			addRow(al);
		}

		public boolean isCellEditable(int row, int col) 
		{
      return false;
    }
    
    /**
     * Reads the name column of the given model row.
     */
    public String getPlanName(int row) 
		{
      return (String)getValueAt(row, NAME_COLUMN);
    }
	}
}
