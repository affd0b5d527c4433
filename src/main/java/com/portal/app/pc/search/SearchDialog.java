package com.portal.app.pc.search;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.tree.ProductTreeNode;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.app.pc.utils.PricingObjectSpec;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pfc.ui.PFCImage;
import com.portal.pfc.ui.PSectionHeader;
import com.portal.pfc.ui.table.PFCTable;
import com.portal.pfc.ui.table.SortTableController;
import com.solution42.intsmacc.db.SmaccDBConstants;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

/**
 * SearchDialog allows you to locate a pricing object according to a variety of
 * search criterion.
 */
public class SearchDialog
  extends PricingCenterDialog
  implements java.awt.event.ActionListener, java.awt.event.ItemListener,
  PropertyChangeListener
{

  /**
   * Keys of typeMap, iconMap, the types array and the SearchPanel card names must be identical
   * strings. The combo renderer calls toString on the typeMap lookup, so a combo item without a
   * typeMap entry throws a NullPointerException.
   */
  private HashMap typeMap = null;
  private HashMap iconMap = new HashMap();

  private SearchPanel searchPanel = null;
  private static ResourceBundle mBundle = PricingCenter.getInstance()
    .getResourceBundle();

  private JComboBox typeCombo = null;
  private PFCTable table = null;
  private SearchResultTableModel tableModel = null;

  private JButton searchBtn = null;
  private JButton resetBtn = null;
  private JButton stopBtn = null;

  private PriceListBuilder priceListBuilder = new PriceListBuilder();

  private SearchQuery searchQry = null;

  /**
   * Create an instance with a parent window and set the default title.
   * @param aWindow the parent window
   */
  public SearchDialog(JFrame aWindow)
  {
    this(aWindow, mBundle.getString("pricingobjects.search.title"));
  }

  /**
   * Create an instance with a parent window and set your own title.
   * @param aWindow the parent window
   * @param aTitle the title for the dialog
   */
  public SearchDialog(JFrame aWindow, String aTitle)
  {
    super(aWindow, aTitle);
    init();
  }

  /**
   * Create an instance with a parent JDialog.
   * @param aDialog the parent JDialog
   */
  public SearchDialog(java.awt.Dialog aDialog)
  {
    super(aDialog);
    init();
  }

  /**
   * Initializes the dialog.
   * <p>
   * Creates a UI with the following:
   * <p>
   * <ol>
   * <li><b>Label (Look for):</b> which identifies the pricing object type
   *     below it.)
   * <li><b>ComboBox:</b> which allows you to pick a pricing object type (plan,
   *     product, etc.)
   * <li><b>a panel:</b> which provides the search criteria fields/options
   * <li><b>Reset/Stop/Search Buttons:</b> which reset the fields in the panel,
   *     stop a running search, or invoke the search
   * <li><b>Search Results Table:</b> A table which shows the search
   *     results.  The user may choose from them by clicking on one and
   *     then clicking OK
   * </ol>
   */
  private void init()
  {
    JPanel mainPanel = new JPanel();
    mainPanel.setLayout(new GridBagLayout());
    this.setMainPanel(mainPanel);

    GridBagConstraints gbc = new GridBagConstraints();
    // One Insets object is shared by every add below, and its fields are mutated between adds.
    // This works because GridBagLayout stores a clone of the constraints, insets included, at each
    // add.
    Insets gbcInsets = new Insets(0, 0, 0, 0);
    gbc.insets = gbcInsets;

    /**
     * Set up row 0.
     *
     * Column # Description
     * 1 Lable showing "Look For"
     * 2 Combobox displays pobj types.
     */
    JLabel lookLabel = new JLabel(mBundle
      .getString("pricingobjects.search.lookfor"));

    String planListName = mBundle
      .getString("snaptree.planlists.name");
    String planName = mBundle
      .getString("snaptree.plans.name");
    String dealName = mBundle
      .getString("snaptree.deals.name");
    String productName = mBundle
      .getString("snaptree.products.name");
    String discountName = mBundle.getString("snaptree.discount.name");
    String sponsorshipName = mBundle.getString("snaptree.sponsorship.name");

    typeMap = new HashMap();
    typeMap.put("/group/plan_list", planListName);
    typeMap.put("/plan", planName);
    typeMap.put("/deal", dealName);
    typeMap.put("/product", productName);
    typeMap.put("/discount", discountName);
    typeMap.put("/sponsorship", sponsorshipName);

    ImageIcon planListIcon = new ImageIcon(PFCImage.getImage(
      ProductTreeNode.class, mBundle
      .getString("pricingcenter.planlist.icon")));
    ImageIcon planIcon = new ImageIcon(PFCImage.getImage(ProductTreeNode.class,
      mBundle.getString("pricingcenter.plan.icon")));
    ImageIcon dealIcon = new ImageIcon(PFCImage.getImage(ProductTreeNode.class,
      mBundle.getString("pricingcenter.deal.icon")));
    ImageIcon productIcon = new ImageIcon(PFCImage.getImage(
      ProductTreeNode.class, mBundle
      .getString("pricingcenter.product.icon")));
    ImageIcon discountIcon = new ImageIcon(PFCImage.getImage(
      ProductTreeNode.class, mBundle
      .getString("pricingcenter.discount.icon")));
    ImageIcon sponsorshipIcon = new ImageIcon(PFCImage.getImage(
      ProductTreeNode.class, mBundle
      .getString("pricingcenter.sponsorship.icon")));

    iconMap.put("/group/plan_list", planListIcon);
    iconMap.put("/plan", planIcon);
    iconMap.put("/deal", dealIcon);
    iconMap.put("/product", productIcon);
    iconMap.put("/discount", discountIcon);
    iconMap.put("/sponsorship", sponsorshipIcon);

    // Array order is the combo order. Index 0, the plan list, is the type shown when the dialog
    // opens.
    String[] types = {"/group/plan_list", "/plan", "/deal", "/product",
                     "/discount", "/sponsorship"};
    typeCombo = new JComboBox(types);
    typeCombo.addItemListener(this);
    typeCombo.setRenderer(new DefaultListCellRenderer()
    {

        public Component getListCellRendererComponent(
          JList list,
          Object value,
          int index,
          boolean isSelected,
          boolean cellHasFocus)
        {

          JLabel label = (JLabel) super.getListCellRendererComponent(list,
                                                                     value,
                                                                     index,
                                                                     isSelected,
                                                                     cellHasFocus);
          // Value is null when the combo has no selection. The label is then returned with only
          // the default rendering.
          if (value != null)
          {
          label.setText(typeMap.get(value).toString());
          label.setIcon((Icon) iconMap.get(value));
          }
          return label;
        }
      });

    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.FIRST_LINE_START;
    gbc.fill = GridBagConstraints.NONE;
    gbcInsets.top = 10;
    gbcInsets.left = 10;
    gbcInsets.bottom = 0;
    gbcInsets.right = 0;
    mainPanel.add(lookLabel, gbc);
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridwidth = 1;
    gbc.gridheight = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.FIRST_LINE_START;
    gbc.fill = GridBagConstraints.NONE;
    gbcInsets.top = 10;
    gbcInsets.left = 5;
    gbcInsets.bottom = 5;
    gbcInsets.right = 0;
    mainPanel.add(typeCombo, gbc);

    /**
     * Set up row 1.
     *
     * PSectionHeader
     */

    PSectionHeader criteria = new PSectionHeader();
    criteria.setLayout(new GridBagLayout());
    JLabel criteriaLabel = new JLabel(mBundle
      .getString("pricingobjects.search.searchcriteria"));

    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbcInsets.top = 0;
    gbcInsets.left = 5;
    gbcInsets.bottom = 0;
    gbcInsets.right = 5;
    // The same constraints serve for the label inside the section header and for the header itself
    // in mainPanel. Both get gridwidth 4 and a horizontal fill.
    criteria.add(criteriaLabel, gbc);
    criteria.setHeaderLabel(criteriaLabel);
    mainPanel.add(criteria, gbc);

    /**
     * Set up row 2.
     *
     * searchpanel
     */
    searchPanel = new SearchPanel();

    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.weightx = 0;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.anchor = GridBagConstraints.CENTER;
    gbcInsets.top = 0;
    gbcInsets.left = 5;
    gbcInsets.bottom = 0;
    gbcInsets.right = 5;
    mainPanel.add(searchPanel, gbc);

    /**
     * Set up row 3.
     *
     * Buttons in a panel
     */
    JPanel buttonPanel = createButtonPanel();
    // Fill, anchor and the left and right insets are not reset here. Row 3 therefore inherits
    // HORIZONTAL, CENTER and 5/5 from row 2.
    gbc.gridx = 0;
    gbc.gridy = 3;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbcInsets.top = 5;
    gbcInsets.bottom = 5;
    mainPanel.add(buttonPanel, gbc);

    /**
     * Set up row 4
     *
     * Results table in panel
     */
    PSectionHeader resultsPanel = new PSectionHeader();
    resultsPanel.setLayout(new GridBagLayout());
    JLabel resultLabel = new JLabel(mBundle
      .getString("pricingobjects.search.results"));

    gbc.gridx = 0;
    // gridy 0 places the label inside resultsPanel. gridy is set to 4 below before resultsPanel
    // itself goes into mainPanel.
    gbc.gridy = 0;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbcInsets.top = 0;
    gbcInsets.left = 5;
    gbcInsets.bottom = 0;
    gbcInsets.right = 5;
    resultsPanel.add(resultLabel, gbc);
    resultsPanel.setHeaderLabel(resultLabel);
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.gridx = 0;
    gbc.gridy = 4;
    gbc.weightx = 1;
    gbc.weighty = 0;
    gbc.gridwidth = 4;
    gbc.gridheight = 1;
    mainPanel.add(resultsPanel, gbc);

    tableModel = new SearchResultTableModel();
    table = new PFCTable(tableModel);
    // Kept small on purpose. The scroll pane row is the only row with weighty 1, so it takes all
    // extra height when the dialog grows.
    table.setPreferredScrollableViewportSize(new Dimension(100, 60));
    table.setShowHorizontalLines(false);
    table.setShowVerticalLines(false);
    // add selection listener to enable 'OK' button when table selection is not empty
    table.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {

        /*
         * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
         */
        public void valueChanged(ListSelectionEvent lse)
        {
          // Skip the intermediate events fired while a selection is being dragged. OK is
          // re-evaluated once the selection settles.
          if (lse.getValueIsAdjusting())
          {
          return;
          }
          if (table.getSelectedRowCount() > 0)
          {
            setOkButtonEnable(true);
          }
          else
          {
            setOkButtonEnable(false);
          }
        }
      });

    JScrollPane resultsScrollPane = new JScrollPane(table);

    gbc.gridx = 0;
    gbc.gridy = 5;
    gbc.weightx = 0;
    // Only this row has nonzero weighty, so vertical resizing goes to the results table alone.
    gbc.weighty = 1;
    gbc.gridwidth = 4;
    gbc.gridheight = 4;
    gbc.fill = GridBagConstraints.BOTH;
    gbc.anchor = GridBagConstraints.CENTER;
    gbcInsets.top = 0;
    gbcInsets.left = 5;
    gbcInsets.bottom = 0;
    gbcInsets.right = 5;
    mainPanel.add(resultsScrollPane, gbc);

    // set the preferred size of the dialog
    this.setPreferredSize(new java.awt.Dimension(150, 200));
    // Button index 1 is the OK button. It must match getButtonType(1) in actionPerformed, which
    // builds the price list.
    this.setButtonListener(1, this);
    // tell panel to display the default type
    typeCombo.setSelectedIndex(0);
    searchPanel.setPanel(typeCombo.getSelectedItem());

    // OK stays disabled until the selection listener sees at least one selected row.
    setOkButtonEnable(false);
    this.pack();

  }

  /**
   * Create a panel with Reset/Search/Stop buttons.
   * <p>
   * The search button invokes the SearchQuery.
   * @return the panel with buttons
   */
  private JPanel createButtonPanel()
  {

    JPanel aBtnPanel = new JPanel();
    aBtnPanel.setLayout(new BoxLayout(aBtnPanel, BoxLayout.X_AXIS));
    aBtnPanel.add(Box.createHorizontalGlue());

    resetBtn = new JButton(mBundle
      .getString("pricingobjects.search.resetbtn"));

    int btnGap = 5;

    aBtnPanel.add(resetBtn);
    resetBtn.setMnemonic(mBundle
      .getString("pricingobjects.search.resetbtn.mnemonic").charAt(0));
    // Two struts give a 15 px gap: 5 from btnGap plus 10.
    aBtnPanel.add(Box.createHorizontalStrut(btnGap));

    aBtnPanel.add(Box.createHorizontalStrut(10));
    resetBtn.addActionListener(this);

    // Stop Button
    stopBtn = new JButton(mBundle
      .getString("pricingobjects.search.stopbtn"));
    aBtnPanel.add(stopBtn);
    aBtnPanel.add(Box.createHorizontalStrut(btnGap));
    aBtnPanel.add(Box.createHorizontalStrut(10));
    // Stop is enabled only while a search thread is running and is reset by the End and Error
    // events.
    stopBtn.setEnabled(false);
    stopBtn.addActionListener(this);

    // Search Button
    searchBtn = new JButton(mBundle
      .getString("pricingobjects.search.searchbtn"));
    searchBtn.setMnemonic(mBundle
      .getString("pricingobjects.searchbtn.mnemonic").charAt(0));
    searchBtn.setDefaultCapable(true);
    aBtnPanel.add(searchBtn);
    aBtnPanel.add(Box.createHorizontalStrut(btnGap));
    aBtnPanel.add(Box.createHorizontalStrut(10));
    searchBtn.addActionListener(this);
    return aBtnPanel;
  }

  /**
   * Not implemented.
   *
   * @param aData a PricingObjectSpec
   */
  public void setData(PricingObjectSpec aData[])
  {
    // Not implemented for now.
  }

  /**
   * Reset the search dialog by clearing the search panel and results table.
   */
  public void recycle()
  {
    // since we are recycling this dialog, we don't want to do anything
    // beyond resetting.
    searchPanel.clear();
    tableModel.removeAllRows();
  }

  /**
   * Not implemented.
   *
   * @param anObj the data
   * @param isPF the flag
   */
  public void setData(Object anObj, boolean isPF)
  {
  }

  /**
   * Responds to click events on the search, reset, stop, and OK buttons.
   * <p>
   * For the search button, it invokes the SearchQuery
   * <p>
   * For the reset button, it resets the search panel
   * <p>
   * For the OK button, it creates PriceList based on selected results and
   * short circuits the processing and closes the dialog.
   * @param e the ActionEvent
   */
  public void actionPerformed(java.awt.event.ActionEvent e)
  {
    try
    {
      if (e.getSource().equals(searchBtn))
      {
      // A new query is built on every Search press. Stop and the result events refer only to the
      // latest one.
      searchQry = new SearchQuery();
      tableModel.setHeaderList(searchPanel.getHeaderList());
      TableColumn column = table.getColumnModel().getColumn(0);
      // removeColumn removes the first column from the view only. The model keeps its data. This
      // runs on every search, after the headers are set.
      table.removeColumn(column);
      tableModel.removeAllRows();
      // Registration happens before the search starts, so no End, Error or AddRows event is
      // missed.
      searchQry.registerForResults(this);

      // Validation runs after the table is cleared. Invalid criteria therefore leave an empty
      // table and the Search button still enabled.
      if (!searchPanel.isValidSearchCriteria())
      {
        JOptionPane.showMessageDialog(this,
                                      mBundle
          .getString("pricingobjects.search.error.msg"),
                                      mBundle
          .getString("pricingobjects.search.error.msg.title"),
                                      JOptionPane.ERROR_MESSAGE);
        return;
      }

      HashMap args = searchPanel.getSearchArguments();

      // run the search; the result is compared with the row limit, -1 means an error
      int maxRowsAllowed = searchQry.search(searchPanel.getType(),
                                               args,
                                               searchPanel.getResultFields());
      // The call above yields only a row count. The rows themselves arrive later as AddRows events
      // from the thread started below.
      if (maxRowsAllowed == -1)
      {
        JOptionPane.showMessageDialog(this,
                                             new String(mBundle
            .getString("ebuf.err.DEFAULT")),
                                             mBundle
            .getString("pricingobjects.search.error.msg.title"),
                                             JOptionPane.ERROR_MESSAGE);
        return;
      }

      // user entered values for the maximum number of rows to display
      String maxRows = PricingCenter.getInstance().getPreferenceSetting(
        "com.portal.app.pc.smacc.max.rows");
      // The default applies when the preference is absent or is not a valid integer. A parse
      // failure is only logged.
      int mrTmp = SmaccDBConstants.MAX_ROW_FETCH_DEFAULT;
      if (maxRows != null)
      {
        try
        {
          mrTmp = Integer.parseInt(maxRows);
        }
        catch (NumberFormatException nfe)
        {
          if (DefaultLog.doLog(2))
          {
            DefaultLog.log(this,
                           2,
                           nfe);
          }
        }
      }

      // check to see if search results exceed user preference and if so prompt him
      if (maxRowsAllowed > mrTmp)
      {
        Object[] objs =
          {String.valueOf(mrTmp)};

        // prompt if user would like to continue even though they
        // selected to limit max no of search results
        String s = MessageFormat.format(
          mBundle.getString("pricingobjects.search.threshold.msg"),
          objs);
        String t = mBundle.getString("pricingobjects.search.title");

        int rowsAllowed = JOptionPane.showConfirmDialog(this,
                                                             s,
                                                             t,
                                                             JOptionPane.OK_CANCEL_OPTION,
                                                             JOptionPane.WARNING_MESSAGE);

        // user cancelled the search
        if (rowsAllowed == JOptionPane.CANCEL_OPTION
          || rowsAllowed == JOptionPane.CLOSED_OPTION)
        {
          return;
        }
        // else we continue the search
      }

      // Do the search in a separate thread so the Search dlg can update!
      Thread t = null;
      t = new Thread(searchQry);
      // Buttons are switched before the thread starts, so the End or Error event that switches
      // them back always comes afterwards.
      searchBtn.setEnabled(false);
      stopBtn.setEnabled(true);
      t.start();
      } // end of if (e.getSource().equals(searchBtn))
      else if (e.getSource().equals(stopBtn))
      {
      // Stop does nothing without a running query. Clearing searchQry makes a repeated Stop a
      // no-op.
      if (searchQry != null)
      {
        searchQry.stopSearch();
        searchQry = null;
        stopBtn.setEnabled(false);
        searchBtn.setEnabled(true);
      }
      } // end of else if (e.getSource().equals(stopBtn))
      else if (e.getSource().equals(getButtonType(1)))
      {

      int[] selectedRows = table.getSelectedRows();
      int n = selectedRows.length;
      int j = 0;

      // With no selected row, OK does nothing and the dialog stays open.
      if (n >= 1) // if table selections are valid
      {
        // get all selected poids from table
        Poid[] tempPoid = new Poid[selectedRows.length];
        for (int i = 0; i < n; i++)
        {
          // Selected indices are view rows. They are mapped through the sorter to model rows,
          // otherwise a sorted table would return the wrong Poid.
          j = ((SortTableController) table.getModel())
            .getDataRow(selectedRows[i]);
          tempPoid[i] = tableModel.getRowAt(j).getPoid();
        }

        // create a pricelist based on selected poids
        FList priceList = priceListBuilder.buildPriceList(tempPoid);

        // create a snapshot tree from the pricelist
        PricingCenter.getInstance().getActiveSnapshotTree().populate(
          priceList);

        // hide the panel
        this.setVisible(false);

      }
      } // end of else if (e.getSource().equals(getButtonType(1)))
      else if (e.getSource().equals(resetBtn))
      {
      searchPanel.clear();
      tableModel.removeAllRows();
      }
    } // end of try
    catch (EBufException eb)
    {

      if (DefaultLog.doLog(2))
      {
      DefaultLog.log(this,
                     2,
                     eb);
      }
      JOptionPane.showMessageDialog(this,
                                           new String(mBundle
          .getString("ebuf.err.DEFAULT")),
                                           mBundle
          .getString("pricingobjects.search.error.msg.title"),
                                           JOptionPane.ERROR_MESSAGE);
    } // end of catch (EbufException eb)
    catch (Exception e1)
    {
      if (DefaultLog.doLog(2))
      {
      DefaultLog
        .log(this, 2, e1);
      }
      JOptionPane.showMessageDialog(this,
                                           new String(mBundle
          .getString("ebuf.err.DEFAULT")),
                                           mBundle
          .getString("pricingobjects.search.error.msg.title"),
                                           JOptionPane.ERROR_MESSAGE);
    } // end of catch(Exception e1)
  }

  /**
   * Respond to an item state change in the pricing objects selection
   * combobox.
   * <p>
   * Tells the search panel to show the appropriate search panel card.
   * @param e the ItemEvent
   */
  public void itemStateChanged(ItemEvent e)
  {
    searchPanel.setPanel(e.getItem());

  }

  /**
   * Listen to changes in a property.  The property may be:
   * <ul>
   * <li>an <b>end</b> to a search resulting in disabling the Stop Button
   *    and enabling the Search Button.
   * <li>an <b>error</b> which is shown and disables the Stop Button and
   *    enables the Search Button
   * <li>an <b>add rows</b> resulting in the rows being added to the table
   *    and the table informing its sorter that the model has changed
   * </ul>
   * @param pce the PropertyChangeEvent resulting from the search.
   */
  public void propertyChange(PropertyChangeEvent pce)
  {

    // Property names are matched exactly and case-sensitively. Any other name is ignored.
    if (pce.getPropertyName().equals("End"))
    {

      stopBtn.setEnabled(false);
      searchBtn.setEnabled(true);
    }
    else if (pce.getPropertyName().equals("Error"))
    {

      stopBtn.setEnabled(false);
      searchBtn.setEnabled(true);
      JOptionPane.showMessageDialog(this,
                                           new String(mBundle
          .getString("ebuf.err.DEFAULT")),
                                           mBundle
          .getString("pricingobjects.search.error.msg.title"),
                                           JOptionPane.ERROR_MESSAGE);
    }
    else if (pce.getPropertyName().equals("AddRows"))
    {

      // The new value of an AddRows event must be an ArrayList of rows. Batches are appended, so
      // one search can deliver several.
      java.util.ArrayList rows = (java.util.ArrayList) pce
        .getNewValue();
      tableModel.addRowBatch(rows);
      // Sorting is enabled only once rows exist. The sorter is then told the model changed, so its
      // view-to-model row mapping stays valid.
      table.setSortable(true);

      PricingCenterUtils.informSorterOfModelChange(table);
    }
  }

  class StatusPanel
    extends JPanel
    implements PropertyChangeListener
  {

    private JLabel statusLabel; // to hold the status
    private JLabel statusIcon;
    private String accState;
    private String billState;

    Icon searchdefIcon;

    public StatusPanel()
    {
      if (searchdefIcon == null)
      {
        String path;
        path = mBundle
          .getString("pricingcenter.action.search.icon");
        searchdefIcon = new ImageIcon(PFCImage.getImage(
          com.portal.app.pc.action.NewPlanAction.class, path));
      }
      this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      this.setBorder(BorderFactory.createLoweredBevelBorder());
      statusLabel = new JLabel("Ready"); // init status
      statusIcon = new JLabel(searchdefIcon);
      this.add(statusLabel);
      this.add(Box.createHorizontalGlue());
      this.add(statusIcon);

      javax.swing.LookAndFeel.installColors(this,
                                            "Header.background",
                                            "Panel.foreground");
    } // end constructor

    public void propertyChange(PropertyChangeEvent aPCEvent)
    {
      // The new value must be a String. Two leading spaces pad the text away from the bevel
      // border.
      String status = "  " + (String) aPCEvent.getNewValue();
      statusLabel.setText(status);
      accState = status;
    }

    public void update(int arg)
    {
      // 0 restores the stored account status and 1 the billing status. Any other value leaves the
      // label unchanged.
      if (arg == 0) //Update the account status
      {
      statusLabel.setText(accState);
      }
      else if (arg == 1) //Update the billing days status
      {
      statusLabel.setText(billState);
      }
    }

    public void setStatusIcon(Icon ic)
    {
      statusIcon.setIcon(ic);
    }
  } // end inner class StatusPanel
} // end class SearchDialog
