/*
 * Callback for objects notified when a deal is selected or deselected.
 */
package com.portal.app.pc.table;

import java.util.EventListener;

public interface DealSelectionListener extends EventListener
{
    void dealSelectionChanged( DealSelectionEvent ev ) ;
}
