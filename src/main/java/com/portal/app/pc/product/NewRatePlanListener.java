/*
 * Reacts to rate plan dialog results while a RatePlanSelectorTable cell is being edited with a
 * rate plan combo box. A "canceled" event restores the combo to the value now in the editing cell.
 * A "changed" event with a new RatePlanArray adds that plan to the combo and the UsageMap, then
 * writes its name into the editing cell. Both paths read the table's editing row and column, so
 * the table must still be editing when the event arrives.
 */
package com.portal.app.pc.product;

import com.portal.app.pc.utils.PricingCenterUtils;
import com.portal.pricing.RatePlanArray;
import com.portal.pricing.UsageMap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class NewRatePlanListener implements PropertyChangeListener
{
    private JComboBox mRatePlanCombo;
    private RatePlanSelectorTable mTable;
    private UsageMap mUsageMap;

    public NewRatePlanListener(RatePlanSelectorTable table, UsageMap um, JComboBox ratePlanCombo)
    {
        mUsageMap = um;
        mRatePlanCombo = ratePlanCombo;            
        mTable = table;
    }

    public void propertyChange(PropertyChangeEvent pce)
    {
        Object newObject = pce.getNewValue();
        // Events whose value is not a RatePlanArray can only trigger the cancel path; their other
        // property names are ignored.
        if (!(newObject instanceof RatePlanArray))
        {
            if("canceled".equals(pce.getPropertyName()))
            {
                String oldValue = (String)mTable.getValueAt(mTable.getEditingRow(), 
                        mTable.getEditingColumn());
                mRatePlanCombo.setSelectedItem(oldValue);
            }
        }
        else
        {
            if (newObject instanceof RatePlanArray)
            {
                RatePlanArray rpArr = (RatePlanArray)newObject;
                // Only plans still marked new are added. addNewRatePlan clears that flag, so a
                // second "changed" event for the same array is ignored.
                if ("changed".equals(pce.getPropertyName()) && rpArr.isNew()) 
                {
                    addNewRatePlan(rpArr);
                }
            }
        }
    }

    private void addNewRatePlan(RatePlanArray rpArr)
    {
        // first add new rate plan to rate plan combo box
        String rpName = rpArr.getName();
        DefaultComboBoxModel combo = (DefaultComboBoxModel) mRatePlanCombo.getModel();
        int size = combo.getSize();
        // Each combo entry equal to the current name replaces the name with
        // PricingCenterUtils.formatUniqueName(rpName, 2) and renames the plan. Later entries are
        // then checked against the new name.
        for (int i = 0; i < size; i++)
        {
            if (rpName.equals((String)combo.getElementAt(i)))
            {
                rpName = PricingCenterUtils.formatUniqueName(rpName, 2);
                rpArr.setName(rpName);
            }
        }
        combo.addElement(rpName);
        // The plan is added to the usage map under the name that was settled above, the same name
        // that goes into the combo.
        mUsageMap.addRatePlan(rpArr);
        rpArr.setNew(false);
        mRatePlanCombo.setSelectedItem(rpName);

        int row = mTable.getEditingRow();
        int col = mTable.getEditingColumn();
        // The name is written to the table, then to its model, then through updateData, all at the
        // editing cell.
        mTable.setValueAt(rpName, row, col);
        mTable.getModel().setValueAt(rpName, row, col);
        mTable.updateData(row, col, rpName);
    }
}
