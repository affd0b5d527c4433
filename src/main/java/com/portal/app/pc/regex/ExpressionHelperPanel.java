/*
 * A panel for composing an expression: a variable combo filled from a comma-separated bundle list,
 * plus three detail panels placed in the same grid cell. The combo's item listener decides which
 * of those panels is visible. The resource-ID combo is filled later on the event thread from the
 * current connection's bucket. The dialog reads the two combos and mFunctionName directly to build
 * the final text.
 */
package com.portal.app.pc.regex;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pfc.ui.MultiLineLabel;
import com.portal.pricing.ListBucket;
import com.portal.pricing.Resource;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Title: ExpressionHelperPanel
 * </p>
 * <p>
 * Description: It provides the panel for the Expression Helper.
 * </p>
 */
public class ExpressionHelperPanel extends JPanel
{

  private ResourceBundle mBundle;

  private MultiLineLabel mExpHelperDesc;

  private JLabel mVariableLbl = new JLabel();

  /**
   * Created in populateVariableCombo, so it stays null until that method runs.
   */
  public JComboBox mVariableCombo = null;

  private JLabel mResourceIdLbl = new JLabel();

  private JComboBox mResourceIdCombo = new JComboBox();

  private JPanel mResourceIdPanel = new JPanel();

  private JLabel mEbalLbl = new JLabel();

  private JPanel mEbalPanel = new JPanel();

  private JPanel mTotalsPanel = new JPanel();

  /**
   * Parallel to mVariableKeys: entry i holds the display text for key i.
   */
  private String[] mVariableValues;

  private String[] mVariableKeys;

  private String resourcePattern;

  private ArrayList resourceList = new ArrayList();

  private JLabel mFunctionNameLbl = new JLabel();

  /**
   * The dialog reads this field directly when eVal is selected and wraps its trimmed text in
   * quotes.
   */
  protected JTextField mFunctionName = new JTextField();

  JPanel mBalPanel;

  JPanel mEvalPanel;

  /**
   * Default Constructor.
   */
  public ExpressionHelperPanel()
  {
    init();
  }

  /**
   * It intializes the panel with variable dropdown and panels for showing bal, eBal related data.
   */
  public void init()
  {
    mBundle = PricingCenter.getInstance().getResourceBundle();
    // This must come before the layout code, because the combo it creates is added to the grid
    // further down.
    populateVariableCombo();

    mFunctionNameLbl.setText(mBundle.getString("expressionHelper.eVal.functionname.label")
      + "    ");
    mExpHelperDesc = new MultiLineLabel(mBundle
            .getString("expressionHelper.description"), 100, 2);
    PricingCenterUtils.makeBackgroundLighter(mExpHelperDesc);
    mExpHelperDesc.setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 10));
    setLayout(new GridBagLayout());

    mEbalPanel.setLayout(new BorderLayout());

    mResourceIdPanel.setLayout(new BorderLayout());

    mTotalsPanel.setLayout(new BorderLayout());

    mVariableLbl.setText(mBundle.getString("expressionHelper.variable.label"));
    mResourceIdLbl.setText(mBundle.getString("expressionHelper.resourceId.label")
      + "    ");
    mEbalLbl.setText(mBundle.getString("expressionHelper.eBal.label"));
    // One constraints object is reused for every add, so each setting carries over until it is
    // overwritten; for example weightx stays 1 after the combo until it is reset to 0 for the
    // detail panels.
    GridBagConstraints gridBagConstraints = new GridBagConstraints();

    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.anchor = GridBagConstraints.CENTER;
    gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weighty = 0;
    gridBagConstraints.insets = new Insets(10, 10, 0, 10);
    add(mExpHelperDesc, gridBagConstraints);

    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(20, 10, 0, 0);
    gridBagConstraints.weighty = 0;
    add(mVariableLbl, gridBagConstraints);

    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.weightx = 1;
    gridBagConstraints.insets = new Insets(21, 15, 0, 10);
    add(mVariableCombo, gridBagConstraints);
    mVariableCombo.addItemListener(new java.awt.event.ItemListener()
    {
      public void itemStateChanged(java.awt.event.ItemEvent evt)
      {
        // ItemListener fires for both the deselected and the selected item, so filtering on
        // SELECTED handles each change once.
        if (evt.getStateChange() == ItemEvent.SELECTED)
        {
          mVariableCombo_actionPerformed(evt);
        }
      }
    });

    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 3;
    gridBagConstraints.weightx = 0;
    gridBagConstraints.weighty = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.insets = new Insets(5, 10, 0, 10);
    // All three panels get identical constraints (row 2, spanning 3 columns), so they overlap, and
    // visibility alone decides which one shows.
    add(mEbalPanel, gridBagConstraints);
    add(mTotalsPanel, gridBagConstraints);
    add(mResourceIdPanel, gridBagConstraints);

    mEbalPanel.add(mEbalLbl, BorderLayout.WEST);
    mEbalPanel.setVisible(false);
    mResourceIdPanel.add(mResourceIdLbl, BorderLayout.WEST);
    mResourceIdPanel.add(mResourceIdCombo, BorderLayout.CENTER);
    mResourceIdPanel.setVisible(false);
    // The totals panel is the visible default until a selection event arrives.
    mTotalsPanel.setVisible(true);
    // Deferring this lets the constructor return before the bucket is fetched; the resource combo
    // stays empty until the queued task runs.
    SwingUtilities.invokeLater(new Runnable()
    {

      public void run()
      {
        populateResourceIdCombo();
      }
    });

  }

  public void populateVariableCombo()
  {
    // The null guard makes repeated calls do nothing.
    if (mVariableCombo == null)
    {
      mVariableCombo = new JComboBox();
      StringTokenizer st = new StringTokenizer(mBundle
              .getString("expressionHelper.variable.names"), ",");
      // countTokens is read before any token is consumed, so both arrays get the full size; for
      // example "a,b,c" gives 3.
      mVariableValues = new String[st.countTokens()];
      mVariableKeys = new String[st.countTokens()];

      int i = 0;
      while (st.hasMoreTokens())
      {
        mVariableKeys[i] = st.nextToken();
        // Key k is looked up as expressionHelper.variable.k.value, so key bal gives the same text
        // that the listener and the dialog later compare selections against.
        mVariableValues[i] = mBundle.getString("expressionHelper.variable."
          + mVariableKeys[i] + ".value");
        mVariableCombo.addItem(mVariableValues[i]);
        i++;
      }
      // The eVal entry is appended after the listed variables, whatever the list contains.
      mVariableCombo.addItem(mBundle.getString("expressionHelper.variable.eVal.value"));

    }
  }

  public void populateResourceIdCombo()
  {
    // The resource id and name fill arguments 0 and 1 of the pattern; the dialog later keeps only
    // the text before the first comma of the chosen item.
    resourcePattern = mBundle.getString("discount_balimpact.resourcePattern");
    ListBucket tempBucket = PricingCenter.getInstance().getBucketFromCurrentConnection();
    int resCount = tempBucket.getResourceCount();

    Resource res = null;
    Object[] args = null;
    for (int i = 0; i < resCount; i++)
    {
      res = tempBucket.getResourceAt(i);
      // The comparison is strict: id 10000 is skipped and 10001 is listed.
      if (res.getResource() > 10000)
      {
        args = new Object[]
        {
                Integer.toString(res.getResource()), res.getName() };
        String resourceItem = MessageFormat.format(resourcePattern, args);
        mResourceIdCombo.addItem(resourceItem);
      }
    }

  }

  private void mVariableCombo_actionPerformed(ItemEvent evt)
  {
    // Each branch compares the selected item with localized bundle text, so the combo entries and
    // these keys must come from the same bundle.
    if (evt.getItem().equals(
            mBundle.getString("expressionHelper.variable.bal.value")))
    {
      // bal and eVal share mResourceIdPanel: it is hidden, its children are swapped, and then it
      // is shown again. Removing a component that isn't a child does nothing, so the swap is safe
      // from either state.
      mResourceIdPanel.setVisible(false);
      mResourceIdPanel.remove(mFunctionNameLbl);
      mResourceIdPanel.remove(mFunctionName);
      mResourceIdPanel.add(mResourceIdLbl, BorderLayout.WEST);
      mResourceIdPanel.add(mResourceIdCombo, BorderLayout.CENTER);
      mResourceIdPanel.setVisible(true);
      mEbalPanel.setVisible(false);
      mTotalsPanel.setVisible(false);
    }
    else if (evt.getItem().equals(
            mBundle.getString("expressionHelper.variable.eBal.value")))
    {
      // eBal shows only the label panel and has no input of its own.
      mEbalPanel.setVisible(true);
      mResourceIdPanel.setVisible(false);
      mTotalsPanel.setVisible(false);
    }
    else if (evt.getItem().equals(
            mBundle.getString("expressionHelper.variable.eVal.value")))
    {

      mResourceIdPanel.setVisible(false);
      mResourceIdPanel.remove(mResourceIdLbl);
      mResourceIdPanel.remove(mResourceIdCombo);
      mResourceIdPanel.add(mFunctionNameLbl, BorderLayout.WEST);
      mResourceIdPanel.add(mFunctionName, BorderLayout.CENTER);
      mResourceIdPanel.setVisible(true);
      mTotalsPanel.setVisible(false);
      mEbalPanel.setVisible(false);
    }
    else
    {
      // Any other variable falls back to the totals panel.
      mTotalsPanel.setVisible(true);
      mResourceIdPanel.setVisible(false);

      mEbalPanel.setVisible(false);

    }
  }

  /**
   * Returns the live combo, so callers read the current selection rather than a copy.
   */
  public JComboBox getVariableCombo()
  {
    return mVariableCombo;
  }

  public JComboBox getResourceIdCombo()
  {
    return mResourceIdCombo;
  }

}
