/*
 * Limits a Swing file chooser to folders and files with the "exp" extension, and shows a
 * description text taken from the application resource bundle.
 */
package com.portal.app.pc.datamigration;

import com.portal.app.pc.PricingCenter;
import com.portal.app.pc.utils.PricingCenterUtils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class EXPFileFilter extends FileFilter
{
	public final static String EXP_FILE = "exp";

	private static String sDesc;

	/**
	 * Runs once, when the class is first used, so the PricingCenter resource bundle must be
	 * available by then.
	 */
	static
	{
		PricingCenter pw = PricingCenter.getInstance();
		sDesc = pw.getResourceBundle().getString("pricingcenter.expfilter.desc");
	}

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#accept(java.io.File)
	 */
	public boolean accept(File f)
	{
		// Folders are accepted so the user can still browse into them.
		if (f.isDirectory())
		{
			return true;
		}

		String extension = PricingCenterUtils.getFileExtension(f);
		// A file with no extension falls through to false, and the match is case-sensitive, so
		// "data.exp" passes while "data.EXP" is rejected.
		if (extension != null)
		{
			if (extension.equals(EXP_FILE))
			{
				return true;
			}
			else
			{
				return false;
			}
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see javax.swing.filechooser.FileFilter#getDescription()
	 */
	public String getDescription()
	{
		return sDesc;
	}
}
