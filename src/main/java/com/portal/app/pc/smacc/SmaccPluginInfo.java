package com.portal.app.pc.smacc;

import com.portal.app.pc.utils.PricingCenterUtils;
import com.solution42.intsmacc.db.SmaccDBPluginInfo;
import com.solution42.intsmacc.db.SmaccModuleInfo;
import com.solution42.intsmacc.db.aggregate.AggregateModuleInfo;
import com.solution42.intsmacc.db.datamigration.CSModuleInfo;
import com.solution42.intsmacc.db.discount.DiscountModuleInfo;
import com.solution42.intsmacc.db.interconnection.InterconnectionModuleInfo;
import com.solution42.intsmacc.db.mapping.MappingModuleInfo;
import com.solution42.intsmacc.db.misc.MiscModuleInfo;
import com.solution42.intsmacc.db.modelselector.ModelSelectorModuleInfo;
import com.solution42.intsmacc.db.product.ProductModuleInfo;
import com.solution42.intsmacc.db.tariff.TariffModuleInfo;
import com.solution42.intsmacc.db.time.TimeModuleInfo;
import com.solution42.intsmacc.db.umapping.UMappingModuleInfo;
import com.solution42.intsmacc.db.util.IntPool;
import com.solution42.intsmacc.db.zone.ZoneModuleInfo;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.dblayer.storage.JsaDatabase;
import com.solution42.jsa.dblayer.storage.JsaSequenceStore;
import com.solution42.jsa.gui.containers.JsaPanelDescription;
import com.solution42.jsa.modellayer.JsaPoolManager;
import com.solution42.jsa.util.nls.JsaNLS;
import com.solution42.util.prodinfo.ModuleInfo;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JMenuItem;

public class SmaccPluginInfo extends SmaccDBPluginInfo
{

// ------------------------------------------------------------------
//  C L A S S   M E M B E R S
// ------------------------------------------------------------------

  private final String[] smaccModuleClassNames = 
    {
      ProductModuleInfo.class.getName(),
      MappingModuleInfo.class.getName(),
      ZoneModuleInfo.class.getName(),
      TariffModuleInfo.class.getName(),
      TimeModuleInfo.class.getName(),
      InterconnectionModuleInfo.class.getName(),
      DiscountModuleInfo.class.getName(),
			AggregateModuleInfo.class.getName(),
			UMappingModuleInfo.class.getName(),
      MiscModuleInfo.class.getName(),
      ModelSelectorModuleInfo.class.getName(),
			CSModuleInfo.class.getName()
    };

  /**
  * The loaded Smacc modules
  */
  private SmaccModuleInfo[] smaccModules;

// ------------------------------------------------------------------
//  C O N S T R U C T O R S
// ------------------------------------------------------------------

  /**
  * Construct the PricingCenterPlugInInfo Object
  */
  public SmaccPluginInfo() throws JsaDBException
  {
    // Field initializers run before the constructor body, so smaccModuleClassNames is filled when
    // this runs.
    loadSmaccPlugins();
  }

// ------------------------------------------------------------------
//  P U B L I C   M E T H O D S
// ------------------------------------------------------------------

  /**
  * Returns the loaded Smacc module infos.
  * Method required by PricingCenter app.
  */
  public SmaccModuleInfo[] getSmaccModuleInfos()
  {
    // Returns the field itself, so changes made by a caller affect this object.
    return smaccModules;
  }

  /**
  * Returns the panel description whose edit panel class is the given class.
  * Method required by PricingCenter app.
  */
  public JsaPanelDescription getDescriptionForPanel(Class aClass)
  {
    // Modules are searched in load order, then descriptions in order, and the first identical
    // class wins. Returns null when nothing matches. A null argument matches the first description
    // without an edit panel.
    for (int i = 0; i < smaccModules.length; i++)
    {
      JsaPanelDescription[] temp = smaccModules[i].getOutlookPanelDescription();
      for (int j = 0; j < temp.length; j++)
      {
        if (temp[j].editPanelClass == aClass)
        {
          return temp[j];
        }
      }
    }

    // not found
    return null;
  }

  /**
  * Returns the module menu for products.
  * Method required by PricingCenter app.
  */
  public JMenuItem[] getModuleMenuForProduct()
  {
    // Callers must handle null here, not an empty array.
    return null;              // no module menu for Products
  }

  /**
  * Returns arrays of the moduleName constants for use by the Login panel
  * Method required by PricingCenter app.
  */
  public String[] getModuleNamesForRights()
  {
  	// Starts empty, so the result is never null. It stays empty whenever USE_PRICING_CENTER is
  	// set.
  	String[] names = new String[0];

		String[] megaNames = null;

    if (!JsaGlobal.USE_PRICING_CENTER)
    {
      for (int i = 0 ; i < smaccModules.length ; i++)
      {
        megaNames = smaccModules[i].getModuleNamesForRights();
        
        if (megaNames == null)
          continue;
        
        // Grows by copying on each module, keeping earlier names first. Example: 3 names plus 2
        // more give a 5-element array. Duplicates are kept.
        String newNames[] =
                                      new String
                                      [
                                        names.length + megaNames.length
                                      ];
        System.arraycopy(names, 0, newNames, 0, names.length);
        System.arraycopy(megaNames, 0, newNames, names.length, megaNames.length);
        names = newNames;
      }
    }
    return names;    
  }

  /**
  * Returns a ResourceBundle containing all the text strings used in this application.
  * Method required by PricingCenter app.
  */
  public ResourceBundle getTranslationBundle()
  {
    // Later bundles overwrite keys from earlier ones, so module texts override the global and
    // smacc texts.
    SmaccResourceBundle mergedBundle = new SmaccResourceBundle();

    try
    {
      // Both base bundles share one try, so if the first lookup throws, the second is not loaded.
      mergedBundle.addBundle(ResourceBundle.getBundle("com.solution42.intsmacc.db.resources.global", JsaNLS.getLocale()));
      mergedBundle.addBundle(ResourceBundle.getBundle("com.portal.app.smacc.resources.smacc", JsaNLS.getLocale()));     
    }
    catch (MissingResourceException e)
    {
      // no global properties avaiable
    }

    for (int i = 0 ; i < smaccModules.length ; i++)
    {
      try
      {
        // A missing module bundle is only logged; the remaining modules are still merged.
        mergedBundle.addBundle(smaccModules[i].getTranslationBundle());
      }
      catch (MissingResourceException e)
      {
				PricingCenterUtils.log(2,"Can't find " + smaccModules[i] + " properties");
      }
    }

    return mergedBundle;
  }

  /**
  * Creates and manipulates DB objects required by the INTSMAC components.
  * Method required by PricingCenter app.
  */
  public void initSmaccDB() throws JsaDBException
  {
    // look up the global database and insert all necessary sequences
    JsaDatabase db = null;
    JsaSequenceStore sequences = null;
    db = JsaGlobal.DEFAULT_DB;
    sequences = db.getSequenceStore();
    for (int i = 0; i < smaccModules.length; i++)
    {
      String[] seqArray = smaccModules[i].getSequences();
      for (int j = 0; j < seqArray.length; j++)
      {
        // Only missing sequences are added, so repeated calls add nothing new. The sequence name
        // is passed for both arguments.
        if (sequences.getSequence(seqArray[j]) == null)
        {
          // add to the database
          db.addSequence(seqArray[j], seqArray[j]);
        }
      }
    }

    JsaPoolManager pm = null;
    pm = JsaGlobal.DEFAULT_DBSESSION.getPoolManager();
    // iterate in all ModuleInfo classes

    for (int i = 0; i < smaccModules.length; i++)
    {
      // Adds one IntPool per BO class of every loaded module to the default session.
      Class[] moduleClasses = smaccModules[i].getBOClasses();
      for (int j = 0; j < moduleClasses.length; j++)
      {
        // create a new pool for the business object
        pm.addPool(new IntPool(JsaGlobal.DEFAULT_DBSESSION, moduleClasses[j].getName(), JsaGlobal.DEFAULT_DB.getAlias()));
      }
    }
  }

// ------------------------------------------------------------------
//  P R I V A T E   M E T H O D S
// ------------------------------------------------------------------

  /**
  *  Loads the module infos of all Smacc modules
  */
  private void loadSmaccPlugins()
  {
    ModuleInfo loadedModuleInfo = null;
    ArrayList tempArrayList = new ArrayList();

    for (int i = 0; i < smaccModuleClassNames.length; i++)
    {
      // Modules whose info cannot be loaded are dropped, so smaccModules can be shorter than the
      // name list but keeps its order.
      loadedModuleInfo = getModuleInfo(smaccModuleClassNames[i]);
      if (loadedModuleInfo != null)
      {
        tempArrayList.add(loadedModuleInfo);
      }
    }

    // convert to array
    smaccModules = (SmaccModuleInfo[])tempArrayList.toArray(new SmaccModuleInfo[tempArrayList.size()]);
  }

// ------------------------------------------------------------------
//  I N N E R   C L A S S E S
// ------------------------------------------------------------------

  /**
  * This class implements the functionality of a ResourceBundle
  */
  class SmaccResourceBundle extends ResourceBundle
  {
// ------------------------------------------------------------------
//  C L A S S   M E M B E R S
// ------------------------------------------------------------------

    /**
    * The message store
    */
    private Hashtable bundle = new Hashtable();

// ------------------------------------------------------------------
//  P U B L I C   M E T H O D S
// ------------------------------------------------------------------

    /**
    * Handle a string identifier
    */
    protected Object handleGetObject(String key) throws MissingResourceException
    {
      // Unknown keys give null; ResourceBundle.getObject then tries the parent and otherwise
      // throws MissingResourceException.
      return bundle.get(key);
    }

    /**
    * Get all keys as Enumeration
    */
    public Enumeration getKeys()
    {
      // Lists only the merged keys, not those of a parent bundle.
      return bundle.keys();
    }

    /**
    * Add a Resource bundle
    * @param aBundle a ResourceBundle
    */
    public void addBundle(ResourceBundle aBundle)
    {
      // A null bundle is ignored.
      if (aBundle == null)
      {
        return;
      }

      Enumeration newEnum = aBundle.getKeys();
      String currentKey = null;
      while (newEnum.hasMoreElements())
      {
        currentKey = (String)newEnum.nextElement();
        bundle.put(currentKey, aBundle.getObject(currentKey));
      }
    }
  }
}
