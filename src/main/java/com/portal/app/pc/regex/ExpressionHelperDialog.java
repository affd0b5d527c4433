package com.portal.app.pc.regex;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.OptionalDialog;
import com.portal.app.pc.utils.PricingCenterDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

/*
 * <p>
 * Title: ExpressionHelperDialog
 * </p>
 * <p>
 * Description: It provides the interface for Expression helper to help user
 * to build an expression.
 * </p>
 */
public class ExpressionHelperDialog extends PricingCenterDialog
{

  private ExpressionHelperPanel expHelperPanel;

  private ResourceBundle mBundle;

  // The text field into which the user has selected to build an expression
  private JTextField mTextField = null;

  private static Border bevelLow = BorderFactory.createEtchedBorder();

  /**
   * Default constructor.
   */
  public ExpressionHelperDialog()
  {
    // Parents the dialog to the application frame. No text field is set, so setComponent must be
    // called before Apply, because Apply writes through getComponent().
    this(PricingCenter.getInstance().getApplicationFrame());
  }

  /**
   * Constructor that takes the parent frame as an argument.
   *
   * @param parent The parent frame
   */
  public ExpressionHelperDialog(JFrame parent)
  {
    super(parent, PricingCenter.getInstance().getResourceBundle().getString(
            "expressionHelper.title"));
    initDialog();
  }

  /**
   * Constructor that takes the parent frame and the text field which should be populated.
   *
   * @param parent The parent frame.
   * @param tf The textfield into which the user has selected to build an expression.
   */
  public ExpressionHelperDialog(JFrame parent, JTextField tf)
  {
    super(parent, PricingCenter.getInstance().getResourceBundle().getString(
            "expressionHelper.title"));
    initDialog();
    // Set after initDialog. The listeners read the field only when clicked, through
    // getComponent(), so the order does not matter.
    mTextField = tf;
  }

  /**
   * This method initializes the panel, adds listener to dialog buttons etc
   *
   */
  public void initDialog()
  {
    mBundle = PricingCenter.getInstance().getResourceBundle();

    expHelperPanel = new ExpressionHelperPanel();
    expHelperPanel.setBorder(bevelLow);

    setMainPanel(expHelperPanel);

    setBackground(UIManager.getColor("Header.background"));

    // apply button
    setButtonListener(1, new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        // builds the expression from the selected variable and its resource id or function name
        OptionalDialog dialog = new OptionalDialog(PricingCenter.getInstance()
                .getApplicationFrame(),
                mBundle.getString("expressionHelper.alert.message"), mBundle
                        .getString("pricingcenter.name"), mBundle
                        .getString("subservice.add.key"), 2,
                0);
        dialog.setVisible(true);
        if (dialog.getUserResponse() == 0)
        {
          String functionName1 = (String)(expHelperPanel.getVariableCombo()).getSelectedItem();
          // The function name is the selected item's text before its first "(". Every variable
          // item must contain "(", or substring receives -1 and throws.
          String functionName = functionName1.substring(0, functionName1.indexOf("("));
          if (expHelperPanel.getVariableCombo().getSelectedItem().equals(
                  mBundle.getString("expressionHelper.variable.bal.value")))
          {
            String resourceName1 = (String)(expHelperPanel.getResourceIdCombo())
                    .getSelectedItem();
            if (resourceName1 == null)
            {
              dialog.setVisible(false);
              return;
            }
            // Keeps the text before the first comma of the resource item, e.g. "abc, def" gives
            // "abc".
            String resourceName = resourceName1.substring(0, resourceName1
                    .indexOf(","));
            // E.g. the item "f (x)" with resource "abc" gives "f(abc)".
            getComponent().setText(functionName.trim() + "(" + resourceName + ")");

          }
          else if (expHelperPanel.getVariableCombo().getSelectedItem().equals(
                  mBundle.getString("expressionHelper.variable.eVal.value")))
          {
            String functionName3 = expHelperPanel.mFunctionName.getText().trim();
            // Wraps the typed name in double quotes, e.g. typed "abc" gives f("abc").
            getComponent().setText(
                    functionName.trim() + "(" + "\"" + functionName3 + "\"" + ")");
          }
          else
          {

            getComponent().setText(functionName.trim());
          }
          // The dialog closes only after a confirmed apply. If the user declines, it stays open.
          mClose_actionPerformed(ae);

        }
        // Hides the confirmation whether or not the user accepted.
        dialog.setVisible(false);

      }
    });

    // close button
    setButtonListener(2, new ActionListener()
    {
      public void actionPerformed(ActionEvent ae)
      {
        mClose_actionPerformed(ae);
      }
    });
  }

  /**
   * Action performed when close button is clicked
   *
   * @param ae ActionEvent
   */
  public void mClose_actionPerformed(ActionEvent ae)
  {
    dispose();
  }

  /**
   * Required to meet base class specifications. There is no data to be set
   * before displaying the dialog.
   *
   * @param data
   * @param isEditable
   */
  public void setData(Object data, boolean isEditable)
  {

  }

  /**
   * Required to meet base class specifications. There is no data to be reset
   * since all the data is transitory.
   */
  public void recycle()
  {

  }

  /**
   * Associates a text field with the dialog. The expression built is set into this textfield.
   * @param tf The textfield into which the user has selected to build an expression.
   */
  public void setComponent(JTextField tf)
  {
    mTextField = tf;
  }

  /**
   * Provides access to the textfield that has been associated with this dialog.
   * @return The JTextField associated with this dialog
   */
  public JTextField getComponent()
  {
    return mTextField;
  }

}
