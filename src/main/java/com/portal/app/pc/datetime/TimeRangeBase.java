package com.portal.app.pc.datetime;

/**
 * A named time range whose bounds are seconds since midnight GMT.
 */
public interface TimeRangeBase {
    public String getName();
    public void setName(String name);

    /**
     * Get the starting time for the time range element.
     * 
     * @return  start time, in the number of seconds since midnight GMT.
     */
    public int getStartTime();
    /**
     * Takes seconds since midnight GMT, the same unit getStartTime returns.
     */
    public void setStartTime(int start);
    
    /**
     * Get the ending time for the time range element. The same comments on getStartTime apply here
     * as well.
     * @return end time, in the number of seconds since midnight GMT.
     */
    public int getEndTime();
    public void setEndTime(int end);

    /**
     * Return a time range element with the same set of members as this one.
     * @return a copy of this list item
     */
    public Object copy();
}
