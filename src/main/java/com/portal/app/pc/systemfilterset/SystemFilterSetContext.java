package com.portal.app.pc.systemfilterset;

import com.portal.pricing.SystemFilterSet;

import java.awt.Component;

/**
 * Context holding the state relevant to system filter set management.
 *
 */
public interface SystemFilterSetContext
{
    /*
     * Available context elements.
     */
    static final String ACTIVE_SYSTEMFILTER_SET = "active_systemfilterset";
    /**
     * Interface fields are implicitly public, static and final, so these element names are
     * constants shared by every implementer. Changing a string value changes the element name
     * itself, not just a label.
     */
    static final String OPEN_SYSTEMFILTERSET    = "open_systemfilterset";
    static final String CLOSE_SYSTEMFILTERSET   = "close_systemfilterset";

    /**
     * Sets the reference to the active systemfilterset manager.
     * @param mgr The active systemfilterset manager.
     */
    public void setActiveSystemFilterSetManager(Component mgr);

    /**
     * Gets the currently active systemfilterset manager.
     * @return The currently active systemfilterset manager.
     */
    public Component getActiveSystemFilterSetManager();

    /**
     * Sets the currently active systemfilterset. 
     * 
     * @param systemfilterset the active systemfilterset.
     * @return true on success, false if cancelled.
     */
    public boolean setActiveSystemFilterSet(SystemFilterSet systemfilterset);

    /**
     * Gets the active systemfilterset .
     * 
     * @return  the active systemfilterset . If the active system does not
     *          have an active systemfilterset or the active system is
     *          null <code>null</code> is returned.
     */
    public SystemFilterSet getActiveSystemFilterSet();

    /**
     * Sets the currently active systemfilterset list panel.
     * 
     * @param list the active systemfilterset list panel.
     */
    public void setSystemFilterSetList(SystemFilterSetList list);

    /**
     * Gets the currently active systemfilterset list panel.
     * 
     * @return the currently active systemfilterset list panel. If the active system does not
     *         have an active systemfilterset list panel or the active system is null <code>null</code>
     *         is returned.
     */
    public SystemFilterSetList getSystemFilterSetList();

    /**
     * Determines if the manager can be closed.
     * 
     * @return true if the manager can close the systemfilterset.
     */
    public boolean canCloseSystemFilterSetManager();
}
