package com.portal.app.pc.datetime;

import java.awt.Point;
import java.util.ArrayList;

/**
 * 
 * The DefaultTODConfig represents the configuration settings for the Time of Day Scheduler view.
 *
 */
public class DefaultTODConfig{
	
	/**
	 * Number of milli seconds in a second
	 */
	public static final int MILLI = 1000;
	
	/**
	 * Number of milli seconds in a day
	 */
	public static final int MILLISECOND_A_DAY = (60 * 60 * 24) * MILLI;
	
	/**
	 * Number of seconds in an hour.
	 */
	public static final int SECONDSINHOUR = 60*60;

	/**
	 * The identifier for GMT Time Zone
	 */
	public static final String GMT = "GMT";
	
	/**
	 * The current configuration
	 */
	private static int miCurrentConfig = 0;
	
	/**
	 * All settings are static and so shared by every instance and by the static helpers.
	 * Constructing any instance resets them to entry 0.
	 */
	private static int mStartTime = 0;
	
	private static int mEndTime = 24 * 60 * 60; // 86400s - 24 hrs
	
	private static int mWrappingTime = 24 * 60 * 60; // 86400s - 24 hrs
	
	private static int mTickIntervalTime = 15 * 60; // 900s - 15 min
	
	private static int mMajorTickStart = 0;
	
	private static int mMajorIntervalTicks = 4;
	
	private static int mMinTickIntervalSize = 15;

	private static int mPrefTickIntervalSize = 15;
	
	/**
	 * Empty until an instance is constructed. Until then setConfig divides by a zero size and
	 * throws.
	 */
	private static ArrayList mConfig = new ArrayList(5);
	
	/**
	 * Default Constructor
	 */
	public DefaultTODConfig(){
		// The field defaults (900 s ticks, major every 4) last only until here; entry 0 switches
		// to 3600 s ticks with a major tick every 3.
		mConfig = createConfig();
		setConfig(0); 
	}
	
		
	/**
	 * Advance to the next display resolution
	 */
	public void nextConfig(){
		// setConfig reduces the index modulo the list size, so after the 10-minute entry (3) the
		// next call wraps to entry 0.
		setConfig(++miCurrentConfig);
	}
	
	/**
	 * Normalize the input timein seconds to fall within 0 - 86400s (24 hrs)
	 */
	public static int normalize(int lTime){
		// A non-positive wrap period would make the modulo invalid, so the time is returned
		// unchanged.
		if (mWrappingTime <= 0){
			return(lTime);
		}

		int result = lTime % mWrappingTime;
		// Java's % keeps the dividend's sign: -3600 % 86400 = -3600, and adding 86400 gives 82800.
		if (result < 0){
			result += mWrappingTime;
		}

		return(result);
	}

	/**
	 * Get the minimum display height.
	 * This is needed in order to display the configuration at a minimum resolution.
	 */
	public int getMinDisplayHeight(){
		// Example: 15-minute ticks over 86400 s give 96 intervals, times 15 px = 1440 px.
		return getTickIntervalCount() * mMinTickIntervalSize;
	}

	
	/**
	 * Get the preferred display height.
	 */
	public int getPrefDisplayHeight(){
		return getTickIntervalCount() * mPrefTickIntervalSize;
	}
	
	/**
	 * Get the length of the displayed time span in seconds
	 */
	public double getDisplayTimeInterval(){
		return(mEndTime - mStartTime);
	}
	
	/**
	 * Get the number of whole tick intervals in the displayed time span
	 */
	public int getTickIntervalCount(){
		if (mTickIntervalTime <= 0){
			return 0;
		}
		else{
			// A partial last interval is dropped: a 5000 s span with 3600 s ticks gives 1.
			return Math.round((float) Math.floor(getDisplayTimeInterval() / mTickIntervalTime));
		}
	}

	/**
	 * Get the number of tick marks
	 */
	public int getTickMarkCount(){
		// n intervals are bounded by n + 1 marks.
		return getTickIntervalCount() + 1;
	}

	/**
	 * Get the pixel location corresponding to the tick mark
	 */
	public int getTickMarkLocation(int nTickMark, int pixelHeight){
		return timeToPixelLocation(tickMarkToTime(nTickMark), pixelHeight);
	}

	/**
	 * Convert a tick mark into a time
	 */
	public long tickMarkToTime(int nTickMark){
		return(mStartTime + nTickMark * mTickIntervalTime);
	}

	/**
	 * Convert a time to a pixel location.
	 */
	public int timeToPixelLocation(long time, int pixelHeight){
		if ( getDisplayTimeInterval() <= 0){
			return 0;
		}else{
			// Example: time 43200 in an 86400 s span at 1440 px maps to 720. Times outside the
			// span map outside 0..pixelHeight.
			return Math.round((float)((time - mStartTime) / getDisplayTimeInterval()) * pixelHeight); 
		}
	}
	
	/**
	 * Convert a pixel location into a time.
	 */
	public long pixelLocationToTime(int pixel, int pixelHeight){
		if (pixelHeight <= 0){
			return(0);
		}

		// Inverse of timeToPixelLocation: pixel 720 of 1440 gives 43200 plus mStartTime, subject
		// to float rounding.
		return(Math.round((float) pixel / (float) pixelHeight * getDisplayTimeInterval()) + mStartTime);
	}

	/**
	 * Convert a pixel count into a time span.
	 */
	public long pixelCountToTime(int pixelCount, int pixelHeight){
		if (pixelHeight <= 0){
			return(0);
		}

		// A duration, so mStartTime is not added.
		return(Math.round((float) pixelCount / (float) pixelHeight * getDisplayTimeInterval()));
	}

	/**
	 * Calculate whether the tick mark interval (as counted by interval ticks) is a major tick interval
	 * @param interval number of tick intervals from start of display
	 */
	public boolean isMajorTick(int interval){
		if (mMajorIntervalTicks == 0){
			// The replacement is stored in the shared static field, after which every tick counts
			// as major.
			mMajorIntervalTicks = 1;		//not valid value.
		}

		// With 4 ticks per major and start 0, intervals 0, 4, 8 are major.
		if ((interval - mMajorTickStart) % mMajorIntervalTicks == 0){
			return(true);
		}else{
			return(false);
		}
	}
	
	/**
	 * @param mStartTime the mStartTime to set
	 */
	public static void setStartTime(int mStartTime) {
		DefaultTODConfig.mStartTime = mStartTime;
	}

	/**
	 * @return the mStartTime
	 */
	public static int getStartTime() {
		return mStartTime;
	}

	/**
	 * @param mEndTime the mEndTime to set
	 */
	public static void setEndTime(int mEndTime) {
		DefaultTODConfig.mEndTime = mEndTime;
	}

	/**
	 * @return the mEndTime
	 */
	public static int getEndTime() {
		return mEndTime;
	}

	/**
	 * @param mTickIntervalTime the mTickIntervalTime to set
	 */
	public static void setTickIntervalTime(int mTickIntervalTime) {
		DefaultTODConfig.mTickIntervalTime = mTickIntervalTime;
	}

	/**
	 * @return the mTickIntervalTime
	 */
	public static int getTickIntervalTime() {
		return mTickIntervalTime;
	}

	/**
	 * @param mMajorTickStart the mMajorTickStart to set
	 */
	public static void setMajorTickStart(int mMajorTickStart) {
		DefaultTODConfig.mMajorTickStart = mMajorTickStart;
	}

	/**
	 * @return the mMajorTickStart
	 */
	public static int getMajorTickStart() {
		return mMajorTickStart;
	}

	/**
	 * @param mMajorIntervalTicks the mMajorIntervalTicks to set
	 */
	public static void setMajorIntervalTicks(int mMajorIntervalTicks) {
		DefaultTODConfig.mMajorIntervalTicks = mMajorIntervalTicks;
	}

	/**
	 * @return the mMajorIntervalTicks
	 */
	public static int getMajorIntervalTicks() {
		return mMajorIntervalTicks;
	}

	/**
	 * @param mMinTickIntervalSize the mMinTickIntervalSize to set
	 */
	public static void setMinTickIntervalSize(int mMinTickIntervalSize) {
		DefaultTODConfig.mMinTickIntervalSize = mMinTickIntervalSize;
	}

	/**
	 * @return the mMinTickIntervalSize
	 */
	public static int getMinTickIntervalSize() {
		return mMinTickIntervalSize;
	}

	/**
	 * @param mPrefTickIntervalSize the mPrefTickIntervalSize to set
	 */
	public static void setPrefTickIntervalSize(int mPrefTickIntervalSize) {
		DefaultTODConfig.mPrefTickIntervalSize = mPrefTickIntervalSize;
	}

	/**
	 * @return the mPrefTickIntervalSize
	 */
	public static int getPrefTickIntervalSize() {
		return mPrefTickIntervalSize;
	}

	/**
	 * Get the preferred amount of time to scroll the display by
	 */
	public static int getPrefScrollUnitTime(){
		// Example: 900 s × 4 = 3600 s per scroll unit.
		return mTickIntervalTime * mMajorIntervalTicks;
	}

	/**
	 * Set the Config
	 */
	public void setConfig(int index){
		// A negative index leaves a negative remainder. That fails the check below, so the tick
		// settings stay unchanged while miCurrentConfig keeps the negative value.
		miCurrentConfig = index % mConfig.size();
		
		if(miCurrentConfig>=0 && miCurrentConfig<=mConfig.size()){

			Point temp = (Point)mConfig.get(miCurrentConfig);

			// Point.x is the tick interval in seconds; Point.y is the number of ticks per major
			// tick.
			mTickIntervalTime = temp.x;
			mMajorIntervalTicks = temp.y;	//The number of ticks counted

		}
	}
	/**
	 * This method creates the configuration
	 * 
	 * @return configuration The list of configurations
	 */
	private ArrayList createConfig(){
		ArrayList configuration = new ArrayList(4);
		// Entries run from coarse to fine, so nextConfig steps to finer ticks and then wraps back.
		configuration.add(new Point(60*60, 3));		//60*60 = 1hr, 3 means that every three tick counts a long tick.
		configuration.add(new Point(30*60, 2));		//30*60 = 30mins
		configuration.add(new Point(15*60, 4));		//15*60 = 15mins		
		configuration.add(new Point(10*60, 6));		//10*60 = 10mins
		
		return configuration;
	}
}
