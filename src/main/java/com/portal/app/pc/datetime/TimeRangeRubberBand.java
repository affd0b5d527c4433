package com.portal.app.pc.datetime;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.UIManager;

/**
 * (Fixed) data model for managing a band around a TimeRange.
 * <P>
 *
 */
public class TimeRangeRubberBand extends java.awt.Rectangle {

    /*
     * IMPLEMENTATION NOTES
     *
     * The following comparison methods must be supported
     * TimeRangeMouseInputListener so that it can distinguish a miss between two
     * hits: northHitTest southHitTest containTest
     */
    private Color mColor = UIManager.getColor("textHighlight");
    /**
     * Its Rectangle bounds hold the time range rectangle given through setBounds. The mX to mWidth
     * fields hold the larger outline actually stroked.
     */
    private DefaultTODConfig mTODConfig;
    private int miStartTime = 0; // start ticks
    private int miEndTime = 0; // end ticks
    /**
     * Stroke width in pixels; the band extends half of it outside the range on each side.
     */
    private int mBandWidth = 6;
    /**
     * 0 means snap to the configuration's tick interval.
     */
    private int miSnapUnit = 0; // interval in ticks to snap to
    // internal copy of the bounds of the last drawn band
    private int mX = 0;
    private int mY = 0;
    private int mHeight = 0;
    private int mWidth = 0;
    /**
     * Stays 0 until the first draw; containTest and southHitTest map times to pixels with it.
     */
    private int miDrawingAreaHeight = 0;

    /**
     * Constructor with empty bounds.
     */
    public TimeRangeRubberBand(DefaultTODConfig mTODConfig) {
        this(mTODConfig, new Rectangle(0, 0, 0, 0));
    }

    public TimeRangeRubberBand(DefaultTODConfig mTODConfig, Rectangle r) {
        super(r);
        this.mTODConfig = mTODConfig;
    }

    /*
     * -------------------- interface RubberBand implementation
     * -----------------------
     */

    /**
     * Draw the rubberband bounded by the Rectangle previously passed in thru
     * setBounds.
     *
     * @param iDrawingAreaHeight
     *            height of the drawing area.
     */
    public void draw(Graphics g, int iDrawingAreaHeight) {
        // Uses x and width from the bounds set through setBounds.
        draw(g, (int) getX(), (int) getWidth(), iDrawingAreaHeight);
    }

    /**
     * Draw the rubberband at the given x and width, between the modelled start
     * and end times.
     *
     * @param x
     *            x
     * @param width
     *            width
     */
    public void draw(Graphics g, int x, int width, int iDrawingAreaHeight) {
        miDrawingAreaHeight = iDrawingAreaHeight;
        /*
         * There are two cases. The usual case is that the end time is ahead of
         * the start time. So we draw a rectangle with a top at the start time
         * and a height end time minus start time. The exceptional case is when
         * the end time is before the start time. This happens because we want
         * to represent a time range like this: 4 PM to 4 AM. That represents 12
         * hours, not 20 hours. So in this case we draw a rectangle with a top
         * at the start time and a height of end of day time minus start time
         * and another rectangle with a top at start of day time and a height of
         * end time minus start of day time.
         *
         * By the way, the height field measures the time seperation of the top
         * and bottom sides of the rectangle. It does not actually measure the
         * size of the rectangle.
         */
        if (getStartTime() <= getEndTime()) {
            // Equal start and end still draw an outline one band width tall.
            draw(g, x, width, iDrawingAreaHeight, getStartTime(), getEndTime());
        } else { // exceptional case: measure the time between start of day and
                 // end time
            if (getStartTime() <= DefaultTODConfig.getEndTime()) {
                // Wrapped case: the evening piece is drawn first, then the morning piece, so mX to
                // mHeight end up describing the morning piece.
                draw(g, x, width, iDrawingAreaHeight, getStartTime(), DefaultTODConfig.getEndTime());
            }
            if (getEndTime() >= DefaultTODConfig.getStartTime()) {
                draw(g, x, width, iDrawingAreaHeight, DefaultTODConfig.getStartTime(), getEndTime());
            }
        }
    }

    /**
     * Draw the rubberband for a TimeRange starting and ending at the given
     * ticks, in the rubber band's color. The mX, mY, mWidth and mHeight fields
     * are set to the drawn band's bounds.
     *
     * @param x
     * @param width
     * @param drawingAreaHeight
     *            height of the drawing area
     * @param startTicks
     *            beginning of the time range
     * @param endTicks
     *            end of the time range
     */
    public void draw(Graphics g, int x, int width, int drawingAreaHeight, int startTicks,
            int endTicks) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setStroke(new BasicStroke(mBandWidth));
        Color c = g2.getColor();
        g2.setColor(mColor);
        // The stroke is centered on the rectangle's edges, so the band is
        // offset by half its width to go around the time range.
        mX = (int) (x - mBandWidth / 2.);
        int startY = mTODConfig.timeToPixelLocation(startTicks, drawingAreaHeight);
        mY = (int) (startY - mBandWidth / 2.0);
        mWidth = width + mBandWidth;
        mHeight = mTODConfig.timeToPixelLocation(endTicks, drawingAreaHeight) - startY + mBandWidth;
        g2.drawRect(mX, mY, mWidth, mHeight);
        g.setColor(c);
    }

    /**
     * Perform a containment test of rubberband.
     * <P>
     *
     * @return true if iX, iY are within the bounds of rubberband.
     */
    public boolean containTest(int iX, int iY) {
        // If the draw method has not been called, then the couple of instance
        // variables that
        // are needed to contain test have not been set.
        if (miDrawingAreaHeight == 0) {
            return false;
        }
        Rectangle r = new Rectangle(0, 0, 0, 0);
        int ty;
        int by = 0;
        ty = mTODConfig.timeToPixelLocation(getEndTime(), miDrawingAreaHeight);
        // midnight holds the start time's row here, not start of day.
        int midnight = mTODConfig.timeToPixelLocation(getStartTime(), miDrawingAreaHeight);

        // determine bounding rectangle given start and end times.
        // End times may be less than start times (ex: end time = 1pm;
        // start time = 4pm), therefore we need to handle this condition.
        if (getEndTime() > getStartTime()) {
            // NORMAL CASE - end time > start time
            r.setBounds((int) getX(), midnight, (int) getWidth(), ty - midnight);
            // A range with equal start and end falls through to false.
            return r.contains(iX, iY);
        } else if (getEndTime() < getStartTime()) {
            // SPECIAL CASE - end time < start time
            // this means that the bar was drawn as if it "wrapped" around
            // midnight.
            // therefore, we need to create two bounding rectangles -
            // one from the start of day to the end time, and the other
            // from the start time to the end of day.
            if (getEndTime() > DefaultTODConfig.getStartTime()) {
                by = mTODConfig.timeToPixelLocation(DefaultTODConfig.getStartTime(),
                        miDrawingAreaHeight);
                // Morning piece, from start of day down to the end time.
                r.setBounds((int) getX(), by, (int) getWidth(), ty - by);
                if (r.contains(iX, iY)) {
                    return true;
                }
            }
            if (DefaultTODConfig.getEndTime() > getStartTime()) {
                by = mTODConfig.timeToPixelLocation(DefaultTODConfig.getEndTime(), miDrawingAreaHeight);
                // Evening piece, from the start time down to end of day.
                r.setBounds((int) getX(), midnight, (int) getWidth(), by - midnight);
                return r.contains(iX, iY);
            }
        }
        return false;
    }

    /**
     * Perform a hittest on the north (upper) element of the rubber band.
     * <P>
     *
     * @return true if iX, iY is in the north element of rubberband.
     */
    public boolean northHitTest(int iX, int iY) {
        // Uses the Rectangle's top edge from setBounds, not mY. With band 6 and top 100, rows 94
        // to 99 hit, and x spans the whole stroked outline with both ends included.
        int northY = (int) getY();
        if ((iX >= mX) && (iX <= (mX + mWidth)) // x in range -
                && (iY >= (northY - mBandWidth)) // y >= north outer wall -
                && (iY < northY)) // inner edge of band
        {
            return true;
        }
        return false;
    }

    /**
     * Perform a hittest on the south (lower) element of the rubber band.
     * <P>
     *
     * @return true if iX, iY is in the south element of rubberband
     */
    public boolean southHitTest(int iX, int iY) {
        // The end time's row, which for a wrapped range is the bottom of the morning piece. With
        // band 6 and row 200, rows 200 to 205 hit.
        int ny = mTODConfig.timeToPixelLocation(getEndTime(), miDrawingAreaHeight);
        int sy = ny;
        if ((iX >= mX) && (iX <= (mX + mWidth)) // x in range
                && (iY < (sy + mBandWidth)) // y < south outer wall
                && (iY >= sy)) // inner edge of band
        {
            return true;
        }
        return false;
    }

    /**
     * Set the band width.
     * <P>
     *
     * @param width
     *            band width
     */
    public void setRubberBandBandWidth(int width) {
        mBandWidth = width;
    }

    /**
     * Get the band width.
     * <P>
     *
     * @return band width
     */
    public int getRubberBandBandWidth() {
        return mBandWidth;
    }

    /**
     * Set the snap interval. When a start or end time is set from a rubber band
     * change, it will be rounded to the nearest interval. Pass in 0 to indicate
     * that the snap interval is the tick interval of the configuration.
     * <P>
     *
     * @param unit
     *            interval to snap to
     */
    public void setSnapUnit(int unit) {
        // Negative units are treated as 0, the tick interval.
        if (unit < 0) {
            unit = 0;
        }
        miSnapUnit = unit;
    }

    /**
     * Set the start time that the rubber band models. The time is normalized
     * and, if it comes from a rubber band change, snapped to the snap interval.
     * <P>
     *
     * @param time
     *            time that the rubber band models
     * @param fromRubberBandChange
     *            if true, the time is from change to the rubber band tops or
     *            bottom
     */
    public void setStartTime(int time, boolean fromRubberBandChange) {
        // Normalized before snapping; snap normalizes again because rounding up can raise the time
        // by a whole unit.
        time = DefaultTODConfig.normalize(time);
        if (fromRubberBandChange) {
            // Only changes made through the band are snapped; times copied from the range are kept
            // as given.
            time = snap(time, miSnapUnit);
        }
        miStartTime = time;
    }

    /**
     * Set the end time that the rubber band models. See the comments for the
     * setStartTime method
     * <P>
     *
     * @param time
     *            time that the rubber band models
     * @param fromRubberBandChange
     *            if true, the time is from change to the rubber band tops or
     *            bottom
     */
    public void setEndTime(int time, boolean fromRubberBandChange) {
        // Same rules as setStartTime.
        time = DefaultTODConfig.normalize(time);
        if (fromRubberBandChange) {
            time = snap(time, miSnapUnit);
        }
        miEndTime = time;
    }

    /**
     * Get the start time that the rubber band models.
     * <P>
     *
     * @return time that the rubber band models
     */
    public int getStartTime() {
        return miStartTime;
    }

    /**
     * Get the end time that the rubber band models.
     * <P>
     *
     * @return time that the rubber band models
     */
    public int getEndTime() {
        return miEndTime;
    }

    private int snap(int time, int unit) {
        // With unit 0 the configured tick interval is used; a unit of 1 or less leaves the time as
        // normalized.
        if (unit == 0) {
            // unit is snap interval value that is the same as that used for
            // display
            unit = DefaultTODConfig.getTickIntervalTime();
        }

        int overhang = 0;
        int delta = 0;

        // If unit is 1 or less, then there is no snap. If the unit is
        // greater than 1, then round up or down depending on whether
        // the overhang reaches a half unit count.
        // For example, if the start time is 1258 and the snap unit
        // is 60, then the overhang is 58.
        if (unit > 1) {
            // unit / 2 is integer division before Math.round, so an odd unit rounds down. A unit
            // of 15 gives 7, and an overhang of 7 already rounds up.
            int half_unit = Math.round(unit / 2);
            overhang = time % unit;

            if (overhang >= half_unit) {
                // round up
                delta = unit;
            }
        }
        // For 1258 with unit 60 the overhang 58 reaches 30, so the result is 1258 - 58 + 60 =
        // 1260. 1229 would give 1200.
        return DefaultTODConfig.normalize(time - overhang + delta);
    }
}
