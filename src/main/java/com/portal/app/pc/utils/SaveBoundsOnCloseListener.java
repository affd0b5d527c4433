/*
 * Saves a window's screen bounds as a preference when the window starts closing. The preference is
 * keyed by the name given at construction or, if none was given, by the window's runtime class
 * name.
 */
package com.portal.app.pc.utils;

import com.portal.app.pc.PricingCenter;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This is a window listener that stores the bounds information when
 * the window is closed.
 */

public class SaveBoundsOnCloseListener extends WindowAdapter
{
	private Window mFrame = null;
	private String	mClassName = null;

	public SaveBoundsOnCloseListener(Window frame)
	{
		this(frame, null);
	}

	public SaveBoundsOnCloseListener(Window frame, String name)
	{
		mFrame = frame;
		mClassName = name;
	}

	public void windowClosing(WindowEvent evt)
	{
		Rectangle	comp_bounds = mFrame.getBounds();

		// The class-name fallback is computed once and cached in the field for later closes.
		if (mClassName == null)
		{
			mClassName = mFrame.getClass().getName();
		}
		PricingCenter.getInstance().setBoundsPreference(mClassName,
															comp_bounds);
	}

}
