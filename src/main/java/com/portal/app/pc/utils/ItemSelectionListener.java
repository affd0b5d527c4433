package com.portal.app.pc.utils;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A custom item listener used to listen for selection changes in item list.
 */

public class ItemSelectionListener implements ItemListener
{

    /**
     * Dirty flag. Item events only ever set it to true; only setChangeState clears it.
     */
    private boolean mChangeState = false;

    /**
     * Do nothing.
     */
    public ItemSelectionListener()
    {
    }

    /**
     * Controls the state of the object that the listener contains.
     * @param e
     */
	public void itemStateChanged(ItemEvent e)
	{
        // Only selections mark the state dirty. Deselection events leave the flag as it is.
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            mChangeState = true;
        }
	}

    /**
     * Keeps track of changes being made that makes the state of the object dirty
     * @return mChangeState true if the state of the object has been changed
     */
    public boolean getChangeState()
    {
        return mChangeState;
    }

    /**
     * Keeps track of changes being made that makes the state of the object dirty
     * @param change
     */
    public void setChangeState(boolean change)
    {
        mChangeState = change;
    }
}
