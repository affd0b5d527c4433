package com.portal.app.pc.sponsorship;

/**
 * The <code>SponsorshipUsageMapRowData</code> class defines the data on each row of
 * sponsorship usage map table.
 */
public class SponsorshipUsageMapRowData
{
    /** The event. */
    private String mEvent;
    /** The sponsorship model. */
    private String mDiscModel;
    /** The flags. */
    private String mFlags;


    /**
     * Creates sponsorship usage map row data.
     * @param event The event name.
     * @param discModel The sponsorship model.
     * @param flags The flags.
     */
    public SponsorshipUsageMapRowData(String event,
                                String discModel,
                                String flags)
    {
        // Values are stored as given without checks. With no setters, a row never changes after
        // construction.
        mEvent = event;
        mDiscModel = discModel;
        mFlags = flags;
    }


    /**
     * Gets method for sponsorship usage map event.
     *
     * @return The event.
     */
    public String getEvent()
    {
        return mEvent;
    }


    /**
     * Gets method for sponsorship usage map model.
     *
     * @return The sponsorship model.
     */
    public String getDiscModel()
    {
        return mDiscModel;
    }


    /**
     * Gets method for sponsorship usage map flags.
     *
     * @return The flags.
     */
    public String getFlags()
    {
        return mFlags;
    }

}
