/*
 * Wraps a TimeRangeSelector that shows either one time-of-day range or an array with one active
 * entry. It relays the selector's property changes as this panel's name-changed and
 * selection-changed notifications, each carrying the selector's active range. The listener is
 * registered in init, so events are relayed from construction onward.
 */
package com.portal.app.pc.rateplan;

import com.portal.app.pc.datetime.TimeRangeSelector;
import com.portal.pricing.TimeOfDayRange;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSpinner;
import javax.swing.JTextField;

public class TODRangeDetail extends RatePlanPanel implements PropertyChangeListener
{
   private TimeOfDayRange mTODRange;
   private TimeRangeSelector mTRSelector = new TimeRangeSelector();
   private JTextField mName;

private JSpinner mStartSpinner, mEndSpinner;

   /*
    *  Default Constructor
    */
   public TODRangeDetail() 
   {
      init();
   }

   public void setData(Object data) 
   { 
      // Null or non-TimeOfDayRange data is ignored and the selector keeps what it showed before.
      if (data != null && data instanceof TimeOfDayRange)
      {
         TimeOfDayRange origTODRange = (TimeOfDayRange)data;
         mTRSelector.setData(origTODRange);
         mTRSelector.setNameLabel(mBundle.getString("dayrange.name"));
      }

   }
      
   public void setData(TimeOfDayRange[] origTODRanges, int activeRange)
   {
      mTRSelector.setData(origTODRanges);
      // The array is loaded before the active index is set, so the index refers to the new ranges.
      mTRSelector.setActiveTimeRangeIndex(activeRange);
      mTRSelector.setNameLabel(mBundle.getString("dayrange.name"));
   }


   public void setReadOnly(boolean flag)
   {
      mTRSelector.setReadOnly(flag);
   }
   

   //*******************************************
   //  PropertyChangeListener implementation
   //*******************************************
   public void propertyChange(PropertyChangeEvent pce) 
   {
      // Property names must match these exact strings; the two checks are separate ifs rather than
      // an else chain.
      if (pce.getPropertyName().equals("Name Changed"))
      {
         fireNameChanged(mTRSelector.getActiveTimeRange());
      }
      if (pce.getPropertyName().equals("Selection changed"))
      {
         fireSelectionChanged(mTRSelector.getActiveTimeRange());
      }
   }


   private void init()
   {

      setLayout(new BorderLayout());
      add(mTRSelector, BorderLayout.CENTER);
      mTRSelector.addPropertyChangeListener(this);
   }
   
}
