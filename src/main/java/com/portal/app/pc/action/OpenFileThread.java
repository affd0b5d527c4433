package com.portal.app.pc.action;

import com.portal.app.pc.ListDoc;
import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.PricingCenterContext;
import com.portal.app.pc.utils.PricingCenterUtils;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Thread to handle File open action in the Action class
 */
public class OpenFileThread extends Thread {

  private String mfileName;

  public OpenFileThread(String fileName) {
     // The thread is named after the file being loaded.
     super(fileName);
  	 this.mfileName = fileName;
  }

  public void run() {

	// Integer.MAX_VALUE sets every bit the actions test, so all of them, Open included, stay
	// disabled during the load.
	PricingCenter pricingCenter = PricingCenter.getInstance();

    // Block the toolbar while the file loads
    pricingCenter.setToolbarState(Integer.MAX_VALUE);
    PricingCenterUtils.setWaitCursor();
    boolean loaded = false;
    try {
      final ListDoc listdoc = new ListDoc();
      if (listdoc.readPriceFile(mfileName)){
        loaded = true;
        // Swing components are touched only on the event thread, so activating the view and adding
        // components are queued there.
        SwingUtilities.invokeLater(new Runnable(){
          public void run() {
		    PricingCenter pricingCenter = PricingCenter.getInstance();
            pricingCenter.setActiveView(new File(mfileName).getName());
        	listdoc.addListDocComponents();
          }
        });
      }
    }catch(Exception e){

      PricingCenterUtils.logStackTrace(
        2,
        "Problem loading IPL file...",
        e);

    } finally {
      // Runs even when reading fails or returns false, and possibly before the queued update has
      // run. A file that did not load leaves the toolbar as a cancelled Open does.
      if (!loaded && pricingCenter.getListDocViewCount() < 1) {
        pricingCenter.setToolbarState(0x1fc);
      } else {
        pricingCenter.setToolbarState(PricingCenterContext.ENABLE_ALL_BUTTONS);
      }
      PricingCenterUtils.setNormalCursor();
    }
  }
}
