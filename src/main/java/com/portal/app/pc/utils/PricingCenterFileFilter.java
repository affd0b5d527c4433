package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Filter to show what type of files can be selected
 * in PricingCenter.
 * Currently this only supports *.ipl files
 */
public class PricingCenterFileFilter extends FileFilter
{

 /**
  * The file Extention
  */
 public static final String IPL_FILE = "ipl";

 /**
  * Read once when the class loads, so PricingCenter must already be initialised before this filter
  * is first used.
  */
 private static String sDesc = PricingCenter.getInstance().getResourceBundle().getString("pricingcenter.iplfilter.desc");
 
 public PricingCenterFileFilter()
 {

 }

 /**
  * @param f the file to check
  * @return true if this file should be shown.
  */
 public boolean accept(File f)
 {
  // Directories are always shown so the user can navigate the chooser.
  if (f.isDirectory())
   return true;

  String extention = PricingCenterUtils.getFileExtension(f);
  if(extention != null)
      
  {
   // equals is case-sensitive, so the extension must be exactly "ipl" as returned.
   if (extention.equals(IPL_FILE))
    return true;
  }
  return false;
 }

 /**
  * @return the description of this filter
  */
 public String getDescription()
 {
  return sDesc;
 }
}
