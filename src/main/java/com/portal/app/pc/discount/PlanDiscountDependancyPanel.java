package com.portal.app.pc.discount;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.plan.PlanDialog;
import com.portal.app.pc.tree.PlanPropertyChangeListener;
import com.portal.app.pc.utils.DialogFactory;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.SearchDialog;
import com.portal.pfc.ui.PDropDown;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.table.ListTableModel;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pfc.ui.table.SortTableController;
import com.portal.pricing.Deal;
import com.portal.pricing.DealDiscount;
import com.portal.pricing.Dependency;
import com.portal.pricing.Discount;
import com.portal.pricing.Plan;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class PlanDiscountDependancyPanel extends JPanel {
  private ResourceBundle mBundle;
  // table with the plans that can be prohibited
  private PFCTable mAvailableTable;

  // table with the prohibited plans
  private PFCTable mProhibitedTable;

  private JButton mAddBtn;
  // remove drop down with the remove and mark/unmark actions
  private PDropDown mRemoveBtn;

  /** mark/unmark as deleted menu item of the remove drop down */
  private JMenuItem mMarkMenuItem;

  // discount name shown above the available plans
  private JLabel mVaribleDiscountName;

  // discount name shown above the prohibited plans
  private JLabel mVaribleDiscountNameRightSide;

  private JPanel mAvailableDescr;

  // plan detail menu items
  private JMenuItem mprohibitedDescr;
  private JMenuItem mAvailableMenuItemDescr;

  private JLabel availableHeaderLabel;
  private JLabel prohibitHeaderLabel;

  // names of the plans whose deals carry the discount
  private ArrayList mPlansWithDiscount;

  // constant use to see if the plan can be prohibited
  private static final String WILD_CARD = "*";
  // column of the wild card
  private static final int WILD_CARD_POSITION = 0;

  // table models
  private CommonTableModel availableTableModel;
  /**
  Model for the prohibited table.
  */
  private CommonTableModel prohibitedTableModel;

  // table renderer
  private CommonTableRenderer avaialableTableRenderer;
  /** The prohibited table renderer*/
  private CommonTableRenderer prohibitedTableRenderer;

  // description of the prohibited plans
  private JLabel prohibitedDescription;

  // discription for the available plans
  private JLabel availableLabelDescr;

  // plan-discount dependencies keyed by plan name + discount name
  private HashMap mPlanDiscountDependency;

  /**plan object id in the table model*/
  private static final int PLAN_OBJECT = 1;
  /**dependency object id in the table model*/
  private static final int DEPENDENCY_OBJECT = 1;
  // the dailog that holds this panel
  private DiscountExclusionDialog discountExclusionDialog;

  /** wild card icon */
  private ImageIcon disallowedIcon;
  /** mark as deleted icon */
  private ImageIcon markedAsDeleteIcon;
  /** plan icon used in prohibite and avaoable table*/
  private ImageIcon planIcon;

  /** build the panel and buttond n such yep */
  public PlanDiscountDependancyPanel() {
    super();
    init();
  }

  /**
   * Returns the panel to its empty state for reuse. Buttons and detail items are disabled, both
   * tables are emptied with their sorters told, and the map reference is dropped rather than
   * cleared, so a map handed in through setData is left as it was.
   */
  public void recycle() {
    mAddBtn.setEnabled(false);
    mRemoveBtn.setEnabled(false);
    mprohibitedDescr.setEnabled(false);
    mAvailableMenuItemDescr.setEnabled(false);
    mVaribleDiscountName.setText("");
    mVaribleDiscountNameRightSide.setText("");

    availableTableModel.removeAllRows();
    // The sorter is told after each direct model change so that view rows map onto the new model
    // rows.
    PricingCenterUtils.informSorterOfModelChange(this.mAvailableTable);

    prohibitedTableModel.removeAllRows();
    PricingCenterUtils.informSorterOfModelChange(this.mProhibitedTable);

    // the plan-discount dependency
    mPlanDiscountDependency = null;

    // others
    prohibitedDescription.setText("");
    availableLabelDescr.setText("");
    availableLabelDescr.setIcon(null);

  }

  public void addNotify() {
    super.addNotify();
    // Runs whenever the panel joins a displayable hierarchy, after init has created both buttons.
    // Add then takes the Remove drop-down's preferred size, so the two stack at the same width.
    setAddButtonSize();
  }

  /** creates panel */
  private void init() {
    mBundle = PricingCenter.getInstance().getResourceBundle();
    initImages();
    createSplitPane(); // add panels

  }

  /** loads the icons */
  private void initImages() {
    // mark/unmark
    disallowedIcon = new ImageIcon(
                       PFCImage.getImage(this.getClass(),
                                         mBundle.getString("discount.prohibited.icon")));

    markedAsDeleteIcon = new ImageIcon(
                           PFCImage.getImage(this.getClass(),
                                             mBundle.getString("pricingcenter.markplan.icon")));

    planIcon = new ImageIcon(PFCImage.getImage(this.getClass(), mBundle.getString("pricingcenter.plan.icon")
                                              ));
  }

  /** splits it into different panels */
  private void createSplitPane() {
    // set layout for this panel
    this.setLayout(new GridBagLayout());
    // create drop down buts
    JPopupMenu _menu = createAvailableMenu();
    PDropDown _available = new PDropDown(mBundle.getString("common.label.actions"), _menu);
    _menu = this.createprohibitedMenu();
    PDropDown _prohibited = new PDropDown(mBundle.getString("common.label.actions"), _menu);
    // create descriptions and add to splitpanes

    JPanel _leftsidePanel = new JPanel();
    _leftsidePanel.setLayout(new GridBagLayout());

    JPanel _rightsidePanel = new JPanel();
    _rightsidePanel.setLayout(new GridBagLayout());

    //  for add and remove button
    JPanel _addRemovePanel = new JPanel();
    _addRemovePanel.setLayout(new GridBagLayout());

    mAddBtn = createAddBtn();
    // now create the panes to stick this stuff in
    JSplitPane _splitpane = new JSplitPane();
    // A resize weight of 0.5 splits extra width evenly between the two sides; the divider starts
    // at 350 pixels.
    _splitpane.setResizeWeight(0.5);

    // GridBagLayout copies the constraints on every add. That is why one object is reused, with
    // every field reset before each component.
    GridBagConstraints _cons = new GridBagConstraints();
    _cons.gridx = 0;
    _cons.gridy = 1;
    _cons.gridwidth = 1;
    _cons.gridheight = 1;
    _cons.weightx = 1;
    _cons.weighty = 1;
    _cons.anchor = GridBagConstraints.CENTER;
    _cons.fill = GridBagConstraints.BOTH;

    _cons.insets.top = 10;
    _cons.insets.left = 10;
    _cons.insets.bottom = 10;
    _cons.insets.right = 10;
    this.add(_splitpane, _cons);
    _splitpane.add(_leftsidePanel, JSplitPane.LEFT);
    _splitpane.add(_rightsidePanel, JSplitPane.RIGHT);
    //******************** Available plans panel
    // create description for available plans
    mAvailableDescr = new JPanel();
    mAvailableDescr.setLayout(new GridBagLayout());
    PricingCenterUtils.makeBackgroundLighter(mAvailableDescr);

    _cons.gridx = 0;
    _cons.gridy = 0;
    _cons.gridwidth = 1;
    _cons.gridheight = 1;
    _cons.weightx = 1;
    _cons.weighty = 0;
    _cons.anchor = GridBagConstraints.CENTER;
    _cons.fill = GridBagConstraints.HORIZONTAL;
    _cons.insets.top = 0;
    _cons.insets.left = 0;
    _cons.insets.bottom = 0;
    _cons.insets.right = 0;
    _leftsidePanel.add(mAvailableDescr, _cons);

    // This must run before ProhibitedLegend is created below, because the legend copies the font
    // of the label made here.
    this.createAvailableDescription();

    PSectionHeader _tableHeadePanel = new PSectionHeader();
    _tableHeadePanel.setLayout(new BorderLayout());

    _cons.gridx = 0;
    _cons.gridy = 1;
    _cons.gridwidth = 1;
    _cons.gridheight = 1;
    _cons.weightx = 0;
    _cons.weighty = 0;
    _cons.anchor = GridBagConstraints.CENTER;
    _cons.fill = GridBagConstraints.HORIZONTAL;
    _cons.insets.top = 0;
    _cons.insets.left = 0;
    _cons.insets.bottom = 0;
    _cons.insets.right = 0;
    _leftsidePanel.add(_tableHeadePanel, _cons);
    // create header for avaiable plans
    availableHeaderLabel = new JLabel(mBundle.getString("depend.prereq.tableheader.avail.Plans"));
    _tableHeadePanel.add(availableHeaderLabel, BorderLayout.WEST);
    _tableHeadePanel.setHeaderLabel(availableHeaderLabel);

    // add dropdown to header
    _tableHeadePanel.add(_available, BorderLayout.EAST);

    // create the table for available plans
    this.createAvailableTable();
    JScrollPane _scrollAvailable = new JScrollPane(mAvailableTable);
    _cons.gridx = 0;
    _cons.gridy = 2;
    _cons.gridwidth = 1;
    _cons.gridheight = 1;
    _cons.weightx = 0;
    _cons.weighty = 1;
    _cons.anchor = GridBagConstraints.CENTER;
    _cons.fill = GridBagConstraints.BOTH;
    _cons.insets.top = 0;
    _cons.insets.left = 0;
    _cons.insets.bottom = 0;
    _cons.insets.right = 0;
    _leftsidePanel.add(_scrollAvailable, _cons);
    //****************************************************************
    // right side panel add and remove button and prohibi
    _cons.gridx = 0;
    _cons.gridy = 0;
    _cons.gridwidth = 1;
    // A gridheight of 0 is GridBagConstraints.REMAINDER, so the add/remove panel fills column 0
    // down through the last row.
    _cons.gridheight = 0;
    _cons.weightx = 0;
    _cons.weighty = 1;
    _cons.anchor = GridBagConstraints.CENTER;
    _cons.fill = GridBagConstraints.VERTICAL;
    _cons.insets.top = 0;
    _cons.insets.left = 0;
    _cons.insets.bottom = 0;
    _cons.insets.right = 0;
    _rightsidePanel.add(_addRemovePanel, _cons);

    _cons.gridx = 0;
    _cons.gridy = 0;
    _cons.gridwidth = 1;
    _cons.gridheight = 1;
    _cons.weightx = 0;
    _cons.weighty = 0;
    _cons.anchor = GridBagConstraints.CENTER;
    _cons.fill = GridBagConstraints.VERTICAL;
    _cons.insets.top = 5;
    _cons.insets.left = 10;
    _cons.insets.bottom = 5;
    _cons.insets.right = 10;

    _addRemovePanel.add(mAddBtn, _cons);

    mRemoveBtn = createRemoveBtn();
    _cons.gridx = 0;
    _cons.gridy = 1;
    _cons.gridwidth = 1;
    _cons.gridheight = 1;
    _cons.weightx = 0;
    _cons.weighty = 0;
    _cons.anchor = GridBagConstraints.CENTER;
    _cons.fill = GridBagConstraints.VERTICAL;
    _cons.insets.top = 5;
    _cons.insets.left = 10;
    _cons.insets.bottom = 0;
    _cons.insets.right = 10;

    _addRemovePanel.add(mRemoveBtn, _cons);

    //****************************************************************
    // prohibited plans panel
    _cons.gridx = 1;
    _cons.gridy = 0;
    _cons.gridwidth = 1;
    _cons.gridheight = 1;
    _cons.weightx = 1;
    _cons.weighty = 0;
    _cons.anchor = GridBagConstraints.CENTER;
    _cons.fill = GridBagConstraints.HORIZONTAL;
    _cons.insets.top = 0;
    _cons.insets.left = 0;
    _cons.insets.bottom = 0;
    _cons.insets.right = 0;
    // add prohibit here
    _rightsidePanel.add(new ProhibitedLegend(), _cons);

    PSectionHeader _header = new PSectionHeader();
    _header.setLayout(new BorderLayout());

    _cons.gridx = 1;
    _cons.gridy = 1;
    _cons.gridwidth = 1;
    _cons.gridheight = 1;
    _cons.weightx = 0;
    _cons.weighty = 0;
    _cons.anchor = GridBagConstraints.CENTER;
    _cons.fill = GridBagConstraints.HORIZONTAL;
    _cons.insets.top = 0;
    _cons.insets.left = 0;
    _cons.insets.bottom = 0;
    _cons.insets.right = 0;

    _rightsidePanel.add(_header, _cons);
    // header for prohibited table
    prohibitHeaderLabel = new JLabel(mBundle.getString("plan.prohibited.label"));

    _header.add(this.prohibitHeaderLabel, BorderLayout.WEST);
    _header.setHeaderLabel(this.prohibitHeaderLabel);
    _header.add(_prohibited, BorderLayout.EAST);
    // create the table for prohibited
    this.createProhibitedTable();
    JScrollPane _scrollProhibited = new JScrollPane(mProhibitedTable);

    _cons.gridx = 1;
    _cons.gridy = 2;
    _cons.gridwidth = 1;
    _cons.gridheight = 1;
    _cons.weightx = 0;
    _cons.weighty = 1;
    _cons.anchor = GridBagConstraints.CENTER;
    _cons.fill = GridBagConstraints.BOTH;
    _cons.insets.top = 0;
    _cons.insets.left = 0;
    _cons.insets.bottom = 0;
    _cons.insets.right = 0;
    _rightsidePanel.add(_scrollProhibited, _cons);

    _splitpane.setDividerLocation(350);
  }

  /** contains the discription of the what plans are allowed
   * and Prohibied in respect to the given discount
   */
  private void createAvailableDescription() {
    GridBagConstraints _cons = new GridBagConstraints();

    availableLabelDescr = new JLabel("");
    _cons.gridx = 0;
    _cons.gridy = 0;
    _cons.gridwidth = 1;
    _cons.gridheight = 1;
    _cons.weightx = 1;
    _cons.weighty = 0;
    _cons.anchor = GridBagConstraints.WEST;
    _cons.fill = GridBagConstraints.HORIZONTAL;
    _cons.insets.top = 10;
    _cons.insets.left = 8;
    _cons.insets.bottom = 0;
    _cons.insets.right = 0;
    mAvailableDescr.add(availableLabelDescr, _cons);

    if (mVaribleDiscountName == null) {
      mVaribleDiscountName = new JLabel();
      PricingCenterUtils.makeBackgroundLighter(mVaribleDiscountName);
      Font _fo = mVaribleDiscountName.getFont();
      if (_fo != null) {
        mVaribleDiscountName.setFont(_fo.deriveFont(Font.BOLD));
      }
    }
    // add it to the frame
    _cons.gridx = 0;
    _cons.gridy = 1;
    _cons.gridwidth = 1;
    _cons.gridheight = 1;
    _cons.weightx = 1;
    _cons.weighty = 0;
    _cons.anchor = GridBagConstraints.WEST;
    _cons.fill = GridBagConstraints.HORIZONTAL;
    _cons.insets.top = 0;
    _cons.insets.left = 8;
    _cons.insets.bottom = 5;
    _cons.insets.right = 0;

    mAvailableDescr.add(mVaribleDiscountName, _cons);

  }

  /** returns the prohibited menu to be add to the drop down
   */
  private JPopupMenu createprohibitedMenu() {
    JPopupMenu _menu = new JPopupMenu(mBundle.getString("common.label.actions"));
    mprohibitedDescr = new JMenuItem(mBundle.getString("plan.details"));
    mprohibitedDescr.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int _r = mProhibitedTable.getSelectedRow();
        if (_r < 0) return;

        int _newRow = ( (SortTableController) mProhibitedTable.getModel()).getDataRow(_r);
        Dependency _dependency2 = (Dependency) prohibitedTableModel.getRowObject(_newRow).get(
                                    DEPENDENCY_OBJECT);

        HashMap _discounts = getDiscounts();
        if (_dependency2 != null) {
          // The plan is looked up by the dependency's dependent name. A name with no matching plan
          // shows nothing, because displayPlanDialog returns on null.
          Plan _plan = (Plan) getPlans().get(_dependency2.getDependentName());
          displayPlanDialog(_plan);
        }
      }
    });
    mprohibitedDescr.setEnabled(false);
    _menu.add(mprohibitedDescr);
    return _menu;

  }

  /** shows the plan in a read-only plan dialog */
  private void displayPlanDialog(Plan _plan2) {
    //set wait cursor
    PricingCenterUtils.setWaitCursor();

    // The wait cursor was set before this check, so it is reset on the null path too.
    if (_plan2 == null) {
      PricingCenterUtils.setNormalCursor();
      return;
    }

    PlanDialog _planDialog = (PlanDialog) DialogFactory.getDialog(PricingCenter.getInstance().getApplicationFrame(),
                                                                  PlanDialog.class.getName(),
                                                                  PlanPropertyChangeListener.getInstance());

    _planDialog.setReadOnlyData(_plan2);
    _planDialog.setVisible(true);

    PricingCenterUtils.setNormalCursor();

  }

  private JPopupMenu createAvailableMenu() {
    JPopupMenu _menu = new JPopupMenu(mBundle.getString("common.label.actions"));
    // add search here
    JMenuItem _itemSearch = new JMenuItem(mBundle.getString("common.label.search"));
    _itemSearch.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        showSearchDialog();
      }
    });
    _menu.add(_itemSearch);
    _menu.addSeparator();

    mAvailableMenuItemDescr = new JMenuItem(mBundle.getString("plan.details"));
    mAvailableMenuItemDescr.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int _r = mAvailableTable.getSelectedRow();
        if (_r < 0)
          return;
        int _newRow = ( (SortTableController) mAvailableTable.getModel()).getDataRow(_r);
        Plan _plan = (Plan) availableTableModel.getRowObject(_newRow).get(PLAN_OBJECT);

        displayPlanDialog(_plan);
      }
    });

    mAvailableMenuItemDescr.setEnabled(false);
    _menu.add(mAvailableMenuItemDescr);
    return _menu;

  }

  /** create button and set text for this puppy*/
  private JButton createAddBtn() {
    JButton _button = new JButton(mBundle.getString("common.button.add.name"));
    _button.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        //selecrete row from alwwTable
        int[] _row = mAvailableTable.getSelectedRows();
        if (_row == null || _row.length < 0) return;
        // make sure we have valid  items
        if (isValidDiscount(discountExclusionDialog.getDiscountName())) {
          int _rowCount = _row.length;
          ArrayList _selectedRowList = new ArrayList();
          for (int _i = 0; _i < _rowCount; _i++) {

            // getSelectedRows gives view indices. The sorter's getDataRow maps each one to the
            // model index used by getRowObject and removeRows, but getValueAt on the next line
            // still takes the view index.
            int _newRow = ( (SortTableController) mAvailableTable.getModel()).getDataRow(_row[_i]);
            // do not add plans marked with the wild card
            Object _char = mAvailableTable.getValueAt(_row[_i], WILD_CARD_POSITION);
            if (! _char.equals (WILD_CARD)) {
              //remove the selected rows form model

              _selectedRowList.add(String.valueOf(_newRow));
              // the row object is reused as the prohibited row
              ArrayList _rowObj = availableTableModel.getRowObject(_newRow);
              // The prohibited row is added before any available row is removed, so the model
              // indices gathered in this loop stay valid until removeRows runs once at the end.
              prohibitedTableModel.addRow(createAndAddDependency(_rowObj));
            }
          } // end for
          // Only rows that were actually moved are collected; wild-card rows stay in the available
          // table.
          int[] _rowsToRemove = new int[_selectedRowList.size()];
          for (int _i = 0; _i < _selectedRowList.size(); _i++) {
            String _stringrow = _selectedRowList.get(_i).toString();
            _rowsToRemove[_i] = Integer.parseInt(_stringrow);
          }
          // sort rows so they can be removed from the back
          Arrays.sort(_rowsToRemove);
          // now remove rows fresh!
          availableTableModel.removeRows(_rowsToRemove);
          PricingCenterUtils.informSorterOfModelChange(mAvailableTable);
          PricingCenterUtils.informSorterOfModelChange(mProhibitedTable);
        }
      }
    });
    _button.setEnabled(false);
    return _button;
  }

  /** createAndAddDependency and aAdd it to map
   */
  private ArrayList createAndAddDependency(ArrayList _rowObj) {
    //creates the mutual exlusion depend and adda dd to map if not add
    if (mPlanDiscountDependency == null) {
      mPlanDiscountDependency = new HashMap();
    }
    // create itemm
    Dependency _dep = createDependency( (Plan) _rowObj.get(PLAN_OBJECT));
    // The map key is the plan name followed directly by the discount name. Plan "Gold" with
    // discount "Promo" gives "GoldPromo". removeDependancy, setDataForProhibitedTable and
    // isMutuallyExclusive build the same key, so all four must change together.
    mPlanDiscountDependency.put(_dep.getDependentName() + _dep.getDependeeName(), _dep);
    // change row to extract a dependency
    _rowObj.set(DEPENDENCY_OBJECT, _dep);
    // The returned list is the caller's available row. PLAN_OBJECT and DEPENDENCY_OBJECT share
    // index 1, so the Plan that was there has been replaced in place by the new Dependency, and
    // the same list instance becomes the prohibited row.
    return _rowObj;

  }

  /** creates a dependency obj givne the discount and palan for put into the
    prohibited table
   */
  private Dependency createDependency(Plan _plan) {
    Dependency _dependency = new Dependency();
    _dependency.setDependentName(_plan.getName());
    _dependency.setDependentType("/plan");
    // The dependee is the discount name currently in the dialog, which is the same name
    // isMutuallyExclusive and setDataForProhibitedTable use in the key.
    _dependency.setDependeeName(this.discountExclusionDialog.getDiscountName());
    _dependency.setDependeeType("/discount");

    // mutual exclusion
    _dependency.setType(2);

    return _dependency;
  }

  /** removes the row's dependency from the map */
  private void removeDependancy(ArrayList _rowObj) {
    if (mPlanDiscountDependency != null) {
      Dependency _dep = (Dependency) _rowObj.get(DEPENDENCY_OBJECT);
      mPlanDiscountDependency.remove(_dep.getDependentName() + _dep.getDependeeName());
    }
  }

  /** create remove prohibi button
   */
  private PDropDown createRemoveBtn() {
    String _btnLabel = mBundle.getString("common.button.remove.name");
    JPopupMenu _menu = new JPopupMenu(_btnLabel);

    JMenuItem _removeSelected = new JMenuItem(mBundle.getString("depend.remove.selected"));
    _menu.add(_removeSelected);
    _removeSelected.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int _r = mProhibitedTable.getSelectedRow();
        if (_r >= 0) {
          if (isValidDiscount(discountExclusionDialog.getDiscountName())) {
            //must have the model row!
            int _newRow = ( (SortTableController) mProhibitedTable.getModel()).getDataRow(_r);
            ArrayList _rowObj = prohibitedTableModel.getRowObject(_newRow);
            // The row and its map entry go away, but the plan does not reappear in the available
            // table until the next search or setData.
            prohibitedTableModel.removeRow(_newRow);
            // now remove it from the hash map
            removeDependancy(_rowObj);
            // sort tables
            PricingCenterUtils.informSorterOfModelChange(mAvailableTable);
            PricingCenterUtils.informSorterOfModelChange(mProhibitedTable);
          }
        }
      }
    });

    // mark and unmark the selected dependency as deleted
    mMarkMenuItem = new JMenuItem(mBundle.getString("snaptree.markAsDelete.name"));
    _menu.add(mMarkMenuItem);

    mMarkMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        int _r = mProhibitedTable.getSelectedRow();
        if (_r < 0)
          return;
        // must have the model row!
        int _newRow = ( (SortTableController) mProhibitedTable.getModel()).getDataRow(_r);
        ArrayList _rowObj = prohibitedTableModel.getRowObject(_newRow);
        //get the dependency object and change the delete flag
        Dependency _dependency = (Dependency) _rowObj.get(DEPENDENCY_OBJECT);
        // Marking flips only the deleted flag. The Dependency stays in the table and in the
        // dependency map, and a second click restores it. The renderer chooses the icon from this
        // flag.
        _dependency.setDeleted(! (_dependency.isDeleted()));
        //now set the row to show the change
        mProhibitedTable.repaint();
      }

    });
    PDropDown _drop = new PDropDown(_btnLabel, _menu);
    _drop.setEnabled(false);
    return _drop;
  }

  /** create the table that used from allowed*/
  private void createAvailableTable() {
    // create the mode;
    this.availableTableModel = new CommonTableModel();
    this.mAvailableTable = new PFCTable(this.availableTableModel);
    mAvailableTable.getTableHeader().setReorderingAllowed(false);
    mAvailableTable.setPreferredScrollableViewportSize(new Dimension(100, 60));
    mAvailableTable.setShowVerticalLines(false);
    ( (SortTableController) mAvailableTable.getModel()).setCompare(Plan.class,
        PricingCenter.getInstance().getPriceCompare());
    // don't show the "*"
    mAvailableTable.getColumnModel().getColumn(WILD_CARD_POSITION)
    .setMaxWidth(1);

    // now setRenderer
    avaialableTableRenderer = new CommonTableRenderer();
    mAvailableTable.getColumnModel().getColumn(0).setCellRenderer(avaialableTableRenderer);
    mAvailableTable.getColumnModel().getColumn(1).setCellRenderer(avaialableTableRenderer);

    mAvailableTable.getSelectionModel().addListSelectionListener(
    new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // get selection value
        int _selectedRow = mAvailableTable.getSelectedRow();
        // An empty selection returns without touching the buttons, so they keep their last state
        // until recycle disables them.
        if (_selectedRow < 0) {
          return;
        }

        // Only the first selected row decides the Add button. If that row carries the wild card,
        // Add is disabled even when other selected rows could be prohibited. The Add handler then
        // skips wild-card rows one by one.
        String value = (String) mAvailableTable.getValueAt(_selectedRow,
                                                           WILD_CARD_POSITION);
        mAddBtn.setEnabled(_selectedRow >= 0);
        // only plans without the wild card can be added
        mAddBtn.setEnabled(value.equals(""));
        mAvailableMenuItemDescr.setEnabled(_selectedRow >= 0);
      }
    });
  }

  /** create the table that used from prohibited*/
  private void createProhibitedTable() {
    // create the mode;
    this.prohibitedTableModel = new CommonTableModel();
    this.mProhibitedTable = new PFCTable(this.prohibitedTableModel);
    mProhibitedTable.getTableHeader().setReorderingAllowed(false);
    // With single selection, remove, mark and details each act on exactly one dependency.
    mProhibitedTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    mProhibitedTable.setPreferredScrollableViewportSize(new Dimension(100, 60));
    ( (SortTableController) mProhibitedTable.getModel()).setCompare(Dependency.class,
        PricingCenter.getInstance().getPriceCompare());
    mProhibitedTable.setShowVerticalLines(false);

    // hide the wild card column
    mProhibitedTable.getColumnModel().getColumn(WILD_CARD_POSITION)
    .setMaxWidth(0);
    // Minimum, maximum and preferred widths of 0 hide the wild-card column completely here;
    // prohibited rows always hold "" in it.
    mProhibitedTable.getColumnModel().getColumn(WILD_CARD_POSITION).setMinWidth(0);
    mProhibitedTable.getColumnModel().getColumn(WILD_CARD_POSITION).setPreferredWidth(0);

    // now setRenderer
    prohibitedTableRenderer = new CommonTableRenderer();
    mProhibitedTable.getColumnModel().getColumn(0).setCellRenderer(prohibitedTableRenderer);
    mProhibitedTable.getColumnModel().getColumn(1).setCellRenderer(prohibitedTableRenderer);

    mProhibitedTable.getSelectionModel().addListSelectionListener(
    new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        // get selection value
        int _selectedRow = mProhibitedTable.getSelectedRow();
        // As in the available table, clearing the selection leaves Remove and details enabled
        // until recycle.
        if (_selectedRow < 0)
          return;

        mRemoveBtn.setEnabled(_selectedRow >= 0);
        mprohibitedDescr.setEnabled(_selectedRow >= 0);
      }
    });
  }

  /** set Add button size
   */
  private void setAddButtonSize() {
    int _width = mRemoveBtn.getPreferredSize().width;
    int _hight = mRemoveBtn.getPreferredSize().height;
    mAddBtn.setPreferredSize(new Dimension(_width, _hight));
  }

  /** shows the plan search dialog and fills the available table with the results */
  private void showSearchDialog() {
    //validate that we have a valid discount
    if (! (isValidDiscount(discountExclusionDialog.getDiscountName()))) return;

    // The window ancestor is cast to Dialog, so this panel must sit inside a Dialog; otherwise the
    // cast throws ClassCastException.
    SearchDialog _searchDialog = (SearchDialog) DialogFactory.getDialog( (Dialog)
                                   SwingUtilities.getWindowAncestor(this),
        SearchDialog.class.getName(),
        null);
    // set the button name for "search" for the searchdialog
    _searchDialog.setButtonText(32,
                                mBundle.getString("common.button.search.name"));
    // set the button name for "close" for the searchdialog
    _searchDialog.setButtonText(2,
                                mBundle.getString("common.button.close.name"));
    _searchDialog.setData(new Plan(), true, null);
    _searchDialog.setVisible(true);
    // get the results
    Set _resultSet = _searchDialog.getResultSet();
    // The result set is read after setVisible returns. A null set leaves the available table as it
    // was, while any other set replaces all of its rows.
    if (_resultSet != null) {
      ArrayList _result = new ArrayList(_resultSet.size());
      _result.addAll(_resultSet);
      // pass the result back to the table
      setDataForAllowedTableFromSearch(_result);
    }

  }

  /** set data for alwed table form search */
  private void setDataForAllowedTableFromSearch(ArrayList _planSearchList) {

    //step one find out what plans are allowed and at they to the list
    ArrayList _allowedList = new ArrayList();
    Discount _var = null;
    Iterator _discountIterator = PricingCenter.getInstance().getDiscountSet().iterator();
    while (_discountIterator.hasNext()) {
      Discount _discount = (Discount) _discountIterator.next();
      // compare with the discount
      if (_discount == null) continue;

      // The first discount whose name matches ends the loop. Its plans refresh mPlansWithDiscount,
      // which setDataForAllowedTable reads to place wild cards.
      if ( _discount.getName().equals(discountExclusionDialog.getDiscountName())) {
        _var = _discount;
        //  Are there any WILD CARD plans? then compare
        // the search palnw with these wild card plans

        ArrayList _wildCardplans = getPlansWithDiscount(_var);
        int _wildCardSize = (_wildCardplans != null) ? _wildCardplans.size() : 0;
        int _searchPlanSize = _planSearchList.size();
        // compare wild card plans with seach plans
        for (int _compareme = 0; _compareme < _wildCardSize; _compareme++) {
          for (int _withme = 0; _withme < _searchPlanSize; _withme++) {
            //data is only String
            String _wildCardPlanName = (String) _wildCardplans.get(_compareme);
            String _searchPlanName = ( (Plan) _planSearchList.get(_withme)).getName();
            if (_wildCardPlanName.equals(_searchPlanName) && !_allowedList.contains(
              _wildCardPlanName)) {
              _allowedList.add(_wildCardPlanName);
            }
          } // end for
        } // end for
        break;
      } // end if
    }
    // now set data of the allowed plan table
    this.setDataForAllowedTable(_allowedList, _planSearchList);
  }

  /** get all the deals from the mPricingCenter*/
  private HashMap getDeals() {
    // get all deals
    HashMap _deals = new HashMap();
    // The deal set is cast to HashSet. Deals are keyed by name, so when two share a name, the one
    // iterated last wins.
    HashSet _dealsSet = (HashSet) PricingCenter.getInstance().getDealSet();
    if (_dealsSet.size() > 0) {
      // iterate over set and place all deals in map
      Deal _aDeal = null;
      Iterator _dealIterator = _dealsSet.iterator();
      while (_dealIterator.hasNext()) {
        _aDeal = (Deal) _dealIterator.next();
        // add deal to the map
        _deals.put(_aDeal.getName(), _aDeal);
      }
    }
    return _deals;
  }

  /**
   * collects the names of the plans whose deals carry the given discount
   */
  private ArrayList getPlansWithDiscount(Discount _var) {
    //step one get alll the deals
    HashMap _deals = getDeals();
    // Step 2
    // get al the plans and find  cooralatrione between them becuz there is only direct relationship between
    // plans and discount ypu must rdrill through all the deals
    // get all plans and then see if the plan has a deal that has a discount thatr matches with this dicopudnt the current one
    mPlansWithDiscount = new ArrayList();
    Iterator _categoryIterator = PricingCenter.getInstance().getPlanSet().iterator();
    while (_categoryIterator.hasNext()) {
      Plan _plan = (Plan) _categoryIterator.next();
      //get deals for this plan and see if it has a discount that matches with the disocnt being judge
      int _countDeals = _plan.getServicesCount();
      Deal _deal = null;
      for (int _i = 0; _i < _countDeals; _i++) {
        //extract the deal of the service
        _deal = (Deal) _deals.get(_plan.getServiceAt(_i).getDealName());
        // Services whose deal name is not in the deal map, or whose deal has no deal discounts,
        // are skipped.
        if (_deal == null || _deal.getDealDiscountCount() <= 0) continue;

        int _discountCount = _deal.getDealDiscountCount();
        DealDiscount _dealDiscount = null;
        for (int _d = 0; _d < _discountCount; _d++) {
          _dealDiscount = _deal.getDealDiscount(_d);
          // A plan counts once, however many of its deals carry the discount.
          if (_var != null && _var.getName().equals(_dealDiscount.getDiscountName())
              && ! (mPlansWithDiscount.contains(_plan.getName()))) {
              mPlansWithDiscount.add(_plan.getName());
          }
        }
      }
    }
    return mPlansWithDiscount;
  }

  /** set values of the plan pc panet
    @param _planDiscountDependency is the HaashMap containing mutual exclusions
   */
  public void setData(HashMap _planDiscountDependency) {

    // The caller's map is kept by reference, so adds and removals change it directly. When null is
    // passed, the first Add creates a new map, and only getPlanDiscountDependency hands that map
    // back.
    this.mPlanDiscountDependency = _planDiscountDependency;
    HashMap _deals = getDeals();

    // step 2
    Discount _var = (Discount) getDiscounts().get(discountExclusionDialog.getDiscountName());
    // getPlansWithDiscount must run before setDataForAllowedTable. It refills mPlansWithDiscount,
    // which decides the wild cards in that table and the greyed plans in the renderer.
    if (_var != null) {
      // set data to first table
      ArrayList _wildCardplans = getPlansWithDiscount(_var);
      // allowed ttabble
      setDataForAllowedTable(_wildCardplans, null);
    }
    // prohibited table
    setDataForProhibitedTable(_planDiscountDependency);

    // only change ui if dependent plans or plans with discount has a size greater than 0
    if ( (mPlansWithDiscount != null && mPlansWithDiscount.size() > 0)
         || (_planDiscountDependency != null && _planDiscountDependency.size() > 0)) {
      ChangeUI(discountExclusionDialog.getDiscountName());
    }

  }

  /** set up the prehoibited table
    @param _planDiscountDependency is the HaashMap containing mutual exclusions
   */
  private void setDataForProhibitedTable(HashMap _planDiscountDependency) {
    // buld the prohibithed table

    if (_planDiscountDependency == null)
      return;

    Dependency _dependency = null;
    String _dependentName = null;
    String _var = discountExclusionDialog.getDiscountName();

    Plan _planObj = null;
    //get the plan simply by iterating over the plans
    HashSet _plans = (HashSet) PricingCenter.getInstance().getPlanSet();
    if (_plans.size() <= 0) return;

    Iterator _excludePlan = _plans.iterator();

    // go over all the plans and compare
    while (_excludePlan.hasNext()) {
      _planObj = (Plan) _excludePlan.next();
      //check if we have such as dicount in the map
      _dependentName = _planObj.getName();
      _dependency = (Dependency) _planDiscountDependency.get(_dependentName + _var);
      if (_dependency == null) continue;
      // Rows are appended without clearing, so the table is expected to start empty, as recycle
      // leaves it. Row order follows the plan set's iteration, and a dependency whose plan is not
      // in the plan set is not shown.
      ArrayList _row = new ArrayList();
      _row.add("");
      _row.add(_dependency);
      prohibitedTableModel.addRow(_row);
    }
  }

  /**
   * returns all the discounts keyed by name
   */
  private HashMap getDiscounts() {
    HashMap _discounts = new HashMap();
    // Keyed by name as in getDeals; a repeated name keeps the last discount seen.
    HashSet _discountSet = (HashSet) PricingCenter.getInstance().getDiscountSet();

    if (_discountSet.size() > 0) {
      // iterate over set and place all discounts in map
      Discount _aDiscount = null;
      Iterator _discountIterator = _discountSet.iterator();
      while (_discountIterator.hasNext()) {
        _aDiscount = (Discount) _discountIterator.next();
        // add discount to the map
        _discounts.put(_aDiscount.getName(), _aDiscount);
      }
    }
    return _discounts;
  }

  /**
   * returns all the plans keyed by name
   */
  private HashMap getPlans() {
    HashMap _plans = new HashMap();
    // Keyed by name as in getDeals; a repeated name keeps the last plan seen.
    HashSet _planSet = (HashSet) PricingCenter.getInstance().getPlanSet();
    if (_planSet.size() > 0) {
      // iterate over set and place all plans in map
      Plan _aPlan = null;
      Iterator _planIterator = _planSet.iterator();
      while (_planIterator.hasNext()) {
        _aPlan = (Plan) _planIterator.next();
        // add plan to the map
        _plans.put(_aPlan.getName(), _aPlan);
      }
    }
    return _plans;
  }

  /**
  shows the descriptions and the name of the discount
  @param _var is the DiscounName
   */
  private void ChangeUI(String _var) {
    prohibitedDescription.setText(mBundle.getString("plan.discount.prohibit.message"));
    availableLabelDescr.setText(mBundle.getString("plan.discount.available.message"));
    mVaribleDiscountName.setText(_var);
    mVaribleDiscountNameRightSide.setText(_var);
    availableLabelDescr.setIcon(disallowedIcon);
  }

  /** returns if this plan is mutual Exclusive with the discount
    @param _planObj, the denedent of the mutuial exclusive
   */
  private boolean isMutuallyExclusive(Plan _planObj) {
    if (mPlanDiscountDependency == null) return false;

    if (mPlanDiscountDependency.get(_planObj.getName() + discountExclusionDialog.getDiscountName())
        != null)
      return true;

    return false;
  }

  /** add data to the allow table, make sure that if it has
    wildcard anmd also makesure that it is not a mutual exclusve
    @param _allowedList is the aray of plan names
    @param _allPlansToCompare contains all the plan to compare, null for all plans
   */
  private void setDataForAllowedTable(ArrayList _allowedList, ArrayList _allPlansToCompare) {
    ArrayList _rows = new ArrayList();
    ArrayList _planRows;

    ArrayList _allPlans = (_allPlansToCompare == null) ?
                          new ArrayList(PricingCenter.getInstance().getPlanSet()) :
                          _allPlansToCompare;
    if (_allPlans == null)
      return;

    int _size = _allPlans.size();
    //notNull so you got to compare mutual excluive
    for (int _i = 0; _i < _size; _i++) {
      Plan _planObj = (Plan) _allPlans.get(_i);
      // Plans already prohibited for this discount are left out, so a plan never shows in both
      // tables.
      if (isMutuallyExclusive(_planObj)) continue;

      _planRows = new ArrayList(2);
      //regular available we place a * if it can be prohibited
      if (mPlansWithDiscount != null && this.mPlansWithDiscount.contains(
        _planObj.getName())) {
        // "*" marks a plan whose deals already carry the discount. Such a plan cannot be added to
        // the prohibited table, and the renderer greys it out.
        _planRows.add(WILD_CARD);
      }
      else
        _planRows.add("");

      _planRows.add(_planObj);
      _rows.add(_planRows);
    }
    // This replaces every row of the available table.
    availableTableModel.setData(_rows);
  }

  /** returns the map of plan-discount mutual exclusion dependencies
   */
  public HashMap getPlanDiscountDependency() {
    return this.mPlanDiscountDependency;
  }

  /** return true of hte discuutn is  avalid value
    @param _discountName the name of the discount to check
   */
  public boolean isValidDiscount(String _discountName) {
    // can we get discount
    if (getDiscounts() == null || getDiscounts().get(_discountName) == null) {
      // display a error dialoas
      PricingCenterUtils.showErrorDialog(this, mBundle.getString("discount.invalidMessage"));
      // On failure the error dialog shows and focus returns to the dialog's discount field. Add,
      // remove selected and search all stop here when the name matches no discount.
      this.discountExclusionDialog.setDiscountToPlanTextFieldFocus();
      return false;
    }
    return true;
  }

  /**
    sets the discoutn exclusion dailog that hold s this panel
   */
  public void setExclusionDialog(DiscountExclusionDialog _discountDialog) {
    // Most actions and setData dereference this dialog, so it must be set before setData or any
    // menu action.
    this.discountExclusionDialog = _discountDialog;
  }

  /** prohibited legend*/
  class ProhibitedLegend extends JPanel {
    public ProhibitedLegend() {
      super();
      GridBagConstraints _cons = new GridBagConstraints();

      // create header for prohibied plans
      this.setLayout(new GridBagLayout());
      PricingCenterUtils.makeBackgroundLighter(this);
      prohibitedDescription = new JLabel("");
      PricingCenterUtils.makeBackgroundLighter(prohibitedDescription);
      _cons.gridy = 0;
      _cons.gridy = 0;
      _cons.gridwidth = 1;
      _cons.gridheight = 1;
      _cons.weightx = 1;
      _cons.weighty = 0;

      // set font of the mVaribleDiscountNameRightSide
      if (mVaribleDiscountNameRightSide == null) {

        mVaribleDiscountNameRightSide = new JLabel();
        // mVaribleDiscountName must already exist here. createSplitPane builds the available
        // description before this legend; the other order throws NullPointerException on this
        // line.
        Font _fo2 = mVaribleDiscountName.getFont();
        if (_fo2 != null) {
          mVaribleDiscountNameRightSide.setFont(_fo2.deriveFont(Font.BOLD));
        }
      }

      this.add(mVaribleDiscountNameRightSide, _cons);

      _cons.gridy = 1;
      _cons.anchor = GridBagConstraints.WEST;
      _cons.fill = GridBagConstraints.HORIZONTAL;
      _cons.insets.left = 8;
      _cons.insets.bottom = 5;
      _cons.insets.right = 0;
      this.add(prohibitedDescription, _cons);
    }
  }
  /** renders the wild card, plan and dependency icons on table*/
  class CommonTableRenderer extends DefaultTableCellRenderer {
    public CommonTableRenderer() {
      super();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column) {

      // DefaultTableCellRenderer returns one shared label for every cell, so each branch sets the
      // icon itself. The plan branch also resets the enabled flag, so a greyed plan does not grey
      // the next cell.
      JLabel _returnlabel = (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
          hasFocus,
          row, column);

      // wild card column
      if (value instanceof String) {
        if (( (String) value).equals(WILD_CARD)) {
          _returnlabel.setIcon(disallowedIcon);
        }
        else {
          _returnlabel.setText( (String) value);
          _returnlabel.setIcon(null);
        }
        _returnlabel.setHorizontalAlignment(SwingConstants.LEFT);
      }
      else if (value instanceof Dependency) {
        Dependency _dependency = (Dependency) value;
        if (_dependency.isDeleted()) {
          _returnlabel.setIcon(markedAsDeleteIcon);
        }
        else
          _returnlabel.setIcon(planIcon);
        // set the plan name
        _returnlabel.setText(_dependency.getDependentName());
      }
      else if (value instanceof Plan) {
        // get plan name
        Plan _plan = (Plan) value;
        _returnlabel.setIcon(planIcon);
        _returnlabel.setText(_plan.getName());
        // now see if it sits in the array, if it does then it is not enabled
        if (mPlansWithDiscount != null && mPlansWithDiscount.contains(_plan.getName())) {
          _returnlabel.setEnabled(false);
        }
        else
          _returnlabel.setEnabled(true);
      }

      return _returnlabel;
    }
  }

  /** common table model that handle the prohi and acc*/
  class CommonTableModel extends ListTableModel {
    static final int COLUMN_COUNT = 2;

    public CommonTableModel() {
      super();
    }

    public CommonTableModel(ArrayList _list) {
      super(_list);
    }

    public void setData(ArrayList _list) {
      this.setDataList(_list);
    }

    public int getColumnCount() {
      return COLUMN_COUNT;
    }

    public String getColumnName(int columns) {
      // Only the name column gets a header; the wild-card column's header is empty.
      switch (columns) {
        case 1:
          return mBundle.getString("common.label.column.name");
        default:
          return "";
      }
    }

    /**
    Returns the row list at the given row index.
    @param row  The row *index* of the row you want returned.
    @return  The row list at the given row index.
    */
    public ArrayList getRowObject(int row) {
      return (ArrayList) this.getDataAt(row);
    }

    /**
     Remove all the passed rows
     */
    public void removeRows(int[] rowsToRemove) {
      // must start from the back incase number collusion
      for (int _i = rowsToRemove.length - 1; _i > -1; _i--) {
        // Indices must be model indices in ascending order. Removing {2, 5} deletes 5 first, then
        // 2. Deleting 2 first would shift the old row 5 to index 4 and remove the wrong row.
        dataList.remove(rowsToRemove[_i]);
      }
      fireTableDataChanged();
    }

    /**
     * Return the class of the passed in column
     * @return the class of the passed in column
     */
    public Class getColumnClass(int column) {
      switch (column) {
        case 1:
          // return with prohibi
          return Dependency.class;
        case WILD_CARD_POSITION:
        default:
          return String.class;

      } // end switch
    }
  }
}
