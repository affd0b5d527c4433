package com.portal.app.pc.rateplan;

import com.portal.app.pc.utils.SelectableGrid;

import java.util.ArrayList;

/**
 * Extension of SelectableGrid to provide look and behavior expected of a days of the Month selector.
 *
 */
public class SelectableDOM extends SelectableGrid
{
   private static final int COLUMN_COUNT = 10;

   /**
    * Shared by every instance and filled once, at class load.
    */
   private static ArrayList CELLS = new ArrayList(31);

   static
   {
      // Cells hold the Integer values 1 to 31.
      for (int i = 0; i < 31; i++)
      {
         CELLS.add(new Integer(i+1));
      }
   }


   /*
    * Default Constructor
    */
   public SelectableDOM()
   {
      super(COLUMN_COUNT, CELLS);
   }
}
