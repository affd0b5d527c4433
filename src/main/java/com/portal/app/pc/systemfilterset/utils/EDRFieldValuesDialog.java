package com.portal.app.pc.systemfilterset.utils;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterDialog;
import com.portal.app.pc.utils.PricingCenterUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This class displays the available EDR field default values and
 * facilitates the selection of the values.
 *
 */

public class EDRFieldValuesDialog extends PricingCenterDialog
{
    private ResourceBundle mBundle;
    private boolean mOkSelected =  false;
    private ArrayList mSelectedValues;
    /**
     * One box is reused for every setData call; recycle() empties it first.
     */
    private Box mBox = Box.createVerticalBox();
    private JCheckBox[] mCheckBox ;
    private CheckBoxListener mCheckBoxListener = new CheckBoxListener();

    /**
    * Constructor of the class.
    * @param aFrame the parent Frame of this dialog.
    */
    public EDRFieldValuesDialog (JFrame aFrame)
    {
        super(aFrame);
        mBundle = PricingCenter.getInstance().getResourceBundle();
        setTitle(mBundle.getString("systemfilterset.edrfieldvaluedialog.title"));
        // init() runs before pack() so the size reflects the finished layout.
        this.init();
        this.pack();
    }

    /**
    * Constructor of the class.
    * @param dlg the parent Dialog of this dialog.
    */
    public EDRFieldValuesDialog (Dialog dlg)
    {
        super(dlg);
        mBundle = PricingCenter.getInstance().getResourceBundle();
        setTitle(mBundle.getString("systemfilterset.edrfieldvaluedialog.title"));
        this.init();
        this.pack();
    }

    /**
     * initialize the gui
     */
    private void init()
    {
        JPanel mainPanel = new JPanel(new BorderLayout(5,10));
        JLabel edrLabel = new JLabel(mBundle.getString("systemfilterset.edrfieldvaluedialog.label"));
        PricingCenterUtils.makeBackgroundLighter(edrLabel);

        Font f = edrLabel.getFont();
        if(f != null)
        {
            // The label is made bold only when a font is already set.
            edrLabel.setFont(f.deriveFont(Font.BOLD));
        }

        mainPanel.add(edrLabel, BorderLayout.NORTH);

        JScrollPane scrollPane = new JScrollPane(mBox);
        mainPanel.add(scrollPane, BorderLayout.CENTER);

        mainPanel.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

        // OK stays disabled until at least one checkbox is checked.
        setOkButtonEnable(false);

        // listener for the OK button
        setButtonListener (1 ,new ActionListener ()
        {
            public void actionPerformed(ActionEvent e)
            {
                // set the selection
                mOkSelected = true;
                // The result is recorded before hiding, so a caller reading isOkSelected and
                // getSelectedItems after setVisible sees it.
                setSelectedItems();
                setVisible(false);
            }
        });

        super.setMainPanel(mainPanel);
    }
    /**
     * adds a checkbox to the vertical box.
     */
    private JCheckBox addCheckBox(String label)
    {
        JCheckBox check = new JCheckBox(label) ;
        check.setText(label);
        check.addActionListener(mCheckBoxListener);
        mBox.add(check, null) ;

        return check ;
    }

    /**
     * function to set the items that are selected.
     */
    private void setSelectedItems()
    {
        // The null check covers a dialog whose values were never loaded.
        for(int index = 0; mCheckBox != null && index < mCheckBox.length; index++)
        {
            if(mCheckBox[index].isSelected())
                mSelectedValues.add(mCheckBox[index].getText());
        }
    }

    /**
     * returns the list of selected items.
     */
    public ArrayList getSelectedItems()
    {
        return mSelectedValues;
    }

    public boolean isOkSelected()
    {
        return mOkSelected;
    }

    /**
     * populates the dialog box with a list of edr field values.
     */
    private void loadValues(ArrayList al)
    {
        mCheckBox = new JCheckBox[al == null ? 0 : al.size()];

        for(int i = 0; i < mCheckBox.length; i++)
        {
            mCheckBox[i] = addCheckBox( (String)al.get(i) );
        }
    }
    /**
     * The same list instance is cleared and returned by getSelectedItems, so a list obtained
     * earlier is emptied by the next setData.
     */
    public void recycle()
    {

        if(mSelectedValues == null)
        {
            mSelectedValues = new ArrayList();
        }
        mSelectedValues.clear();
        mBox.removeAll();
        mOkSelected = false;
        mCheckBoxListener.count = 0;
        setOkButtonEnable(false);
    }

    public void setData(Object aData, boolean justSetDataModel)
    {
        // Data of any other type is ignored and the previous checkboxes stay.
        if(aData == null || aData instanceof ArrayList)
        {

            // call recycle() function to reset the values so that it can be reused...
            // before calling setData() again...
            recycle();

            // populate the dialog box with the edr field values...
            loadValues( (ArrayList)aData );
        }
    }

     class CheckBoxListener implements ActionListener
     {
         /**
          * Net number of checked boxes: +1 on check, -1 on uncheck. OK is enabled while it is
          * non-zero.
          */
         int count = 0;
         public void actionPerformed(ActionEvent e)
         {
            JCheckBox box = (JCheckBox)e.getSource();
            if(box.isSelected())
            {
               count = count + 1;
            }
            else
            {
               count = count - 1;
            }

            setOkButtonEnable(count != 0);

         }
     }

}
