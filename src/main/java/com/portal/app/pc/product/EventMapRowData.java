/*
 * Holds one event-map table row: the event name, RUM display text, rate plan structure text and
 * the UsageMap behind the row. Only the UsageMap can be replaced after the row is built.
 */
package com.portal.app.pc.product;

import com.portal.pricing.UsageMap;

class EventMapRowData
{
    private String mEvent;
    private String mRUM;
    private String mRatePlanStructure;
    private UsageMap mUM; // contains extra info for advanced mode

    public EventMapRowData(String event, String rumDisplay, String rpStructure, UsageMap um)
    {
        mEvent = event;
        mRUM = rumDisplay;
        mRatePlanStructure = rpStructure;
        mUM = um;
    }
    
    public void setUsageMap(UsageMap um)
    {
        // This is the only setter; the three strings stay as they were when the row was built.
        mUM = um;
    }
    
    public UsageMap getUsageMap()
    {
        return mUM;
    }
    
    public String getEvent()
    {
        return mEvent;
    }

    public String getRUM()
    {
        return mRUM;
    }

    public String getRPStructure()
    {
        return mRatePlanStructure;
    }
}
