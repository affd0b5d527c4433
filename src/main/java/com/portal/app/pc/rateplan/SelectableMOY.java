/*
 * A selector grid with a column count of one whose twelve cells are localized month labels, keys
 * dayselector.MOY.1 to dayselector.MOY.12, loaded once from the application resource bundle.
 */
package com.portal.app.pc.rateplan;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.SelectableGrid;

import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Extension of SelectableGrid to provide look and behavior expected of a months of the year selector.
 *
 */
public class SelectableMOY extends SelectableGrid
{
   private static final int COLUMN_COUNT = 1;

   /**
    * The static list is filled once and shared by every instance, which passes it to the grid
    * constructor.
    */
   private static ArrayList CELLS = new ArrayList(12);

   /**
    * The bundle is read at class load, so PricingCenter must be ready first; any missing month key
    * throws MissingResourceException and the class fails to load.
    */
   static
   {
      ResourceBundle bundle = PricingCenter.getInstance().getResourceBundle();
      CELLS.add(bundle.getString("dayselector.MOY.1"));
      CELLS.add(bundle.getString("dayselector.MOY.2"));
      CELLS.add(bundle.getString("dayselector.MOY.3"));
      CELLS.add(bundle.getString("dayselector.MOY.4"));
      CELLS.add(bundle.getString("dayselector.MOY.5"));
      CELLS.add(bundle.getString("dayselector.MOY.6"));
      CELLS.add(bundle.getString("dayselector.MOY.7"));
      CELLS.add(bundle.getString("dayselector.MOY.8"));
      CELLS.add(bundle.getString("dayselector.MOY.9"));
      CELLS.add(bundle.getString("dayselector.MOY.10"));
      CELLS.add(bundle.getString("dayselector.MOY.11"));
      CELLS.add(bundle.getString("dayselector.MOY.12"));

   }

   /*
    * Default Constructor
    */
   public SelectableMOY()
   {
      super(COLUMN_COUNT, CELLS);
   }
}
