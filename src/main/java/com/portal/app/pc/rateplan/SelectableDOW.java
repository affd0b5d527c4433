/*
 * A seven-column selector grid whose cells are localized weekday labels read from the application
 * resource bundle under keys dayselector.DOW.1 to dayselector.DOW.7.
 */
package com.portal.app.pc.rateplan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.SelectableGrid;

import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Extension of SelectableGrid to provide look and behavior expected of a days of the week selector.
 *
 */
public class SelectableDOW extends SelectableGrid
{
   private static final int COLUMN_COUNT = 7;

   /**
    * A single static list filled once and passed to every instance.
    */
   private static ArrayList CELLS = new ArrayList(7);

   /**
    * This runs at class load, so PricingCenter must already supply its bundle, and a missing key
    * throws MissingResourceException before any instance exists.
    */
   static
   {
      ResourceBundle bundle = PricingCenter.getInstance().getResourceBundle();
      CELLS.add(bundle.getString("dayselector.DOW.1"));
      CELLS.add(bundle.getString("dayselector.DOW.2"));
      CELLS.add(bundle.getString("dayselector.DOW.3"));
      CELLS.add(bundle.getString("dayselector.DOW.4"));
      CELLS.add(bundle.getString("dayselector.DOW.5"));
      CELLS.add(bundle.getString("dayselector.DOW.6"));
      CELLS.add(bundle.getString("dayselector.DOW.7"));

   }

   /*
    * Default Constructor
    */
   public SelectableDOW()
   {
      super(COLUMN_COUNT, CELLS);
   }
}
