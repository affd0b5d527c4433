/* Stand-in for the UI foundation library's status bar of realtime-server programs: the status bar whose tooltip tells who is connected where, written from this program's callers. */
package com.portal.pfc.infranetui;

import com.portal.pfc.ui.StatusBar;

public class InfranetStatusBar extends StatusBar {
    public void setConnectTooltip(String tip) {
        setToolTipText(tip);
    }
}
