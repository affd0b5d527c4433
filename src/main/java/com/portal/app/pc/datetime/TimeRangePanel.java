package com.portal.app.pc.datetime;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Draws TimeRanges for the associated timeline. It also understands TimeRange
 * manipulations by having its own RubberBand and elegant mouse behavior
 * handling.
 * <p>
 *
 */
public class TimeRangePanel extends JComponent {

    /** The called has chosen a new ActiveTimeRangeIndex. */
    static final public String SELECTION_CHANGED = "Selection changed";
    /** Bounds of the rubber band have changed. */
    static final public String RUBBERBAND_CHANGED = "RubberBand Changed";
    /** Indicates that panel should be scrolled to view */
    static final public String SCROLL_TO_VIEW = "Scroll to view";

    /**
     * Index into malTimeRanges of the range drawn wider and with the rubber band. setData leaves
     * it at -1 for an empty list, and boundCheck rejects -1 in the index-taking setters.
     */
    private int miActiveTimeRangeIndex = 0;
    private TimeRangeRubberBand mActiveRubberBand;
    /**
     * Pixel offsets of the drag in progress, applied to the active range's start and end at paint
     * time. Both are 0 when nothing is being dragged.
     */
    private int miRubberBandStartPixelDelta = 0;
    private int miRubberBandEndPixelDelta = 0;
    /**
     * Held by reference, not copied, so setTimeRange changes the caller's TimeRangeBase objects in
     * place.
     */
    private ArrayList malTimeRanges = new ArrayList();
    /**
     * Rebuilt on every paint with one Rectangle per range in list order, so entry i is the drawn
     * bounds of range i. It is null until the first paint.
     */
    private ArrayList mRectTimeRanges;

    /**
     * Fixed width reported for minimum and preferred size; both heights come from the
     * configuration.
     */
    private final int WIDTH = 300;
    private static final int DESC_LEFT_MARGIN = 5;

    // These colors are not allocated until add notified.
    private Color mcBackground;
    /**
     * These stay null until addNotify runs, so painting needs the component to have been added to
     * a displayable hierarchy.
     */
    private Color trBackground;
    private Color mcForeground;
    private Color mcMajorTick;
    private Color mcMinorTick;
    private int miGap = 8; // The number of pixels between two TimeRanges.
    private int miExtraGap = 0; // allows active time range to be wider than
                                // other time ranges
    private DefaultTODConfig mTODConfig;

    /**
     * TimeRangePanel constructor.
     * <p>
     *
     * @param config
     *            behaviour configuration class
     */
    public TimeRangePanel(DefaultTODConfig config) {
        mTODConfig = config;
        // Starts with empty bounds; drawTimeRange gives it the active range's bounds on each
        // paint.
        mActiveRubberBand = new TimeRangeRubberBand(mTODConfig, new Rectangle(0, 0, 0, 0));
        TimeRangeMouseInputListener mii = new TimeRangeMouseInputListener(this);
        addMouseListener(mii);
        addMouseMotionListener(mii);
        // mRectTimeRanges is still null here, so this cannot fire SCROLL_TO_VIEW.
        setActiveTimeRangeIndex(0);
    }

    /**
     * Establishes what time ranges will be drawn.
     */
    public void setData(ArrayList timeranges) {
        malTimeRanges = timeranges;
        // Cleared first so that an empty list leaves no active range; a non-empty list always
        // starts with its first range active.
        miActiveTimeRangeIndex = -1;
        if (malTimeRanges.size() > 0) {
            setActiveTimeRangeIndex(0);
        }
        repaint();
    }

    public void setTimeRangeName(int index, String name) {
        if (boundCheck(index, malTimeRanges)) {
            TimeRangeBase tr = (TimeRangeBase) malTimeRanges.get(index);
            tr.setName(name);
            repaint();
        }
    }

    /**
     * Changes the name of the timerange given by the active index.
     * <p>
     *
     * @param name
     *            new name of the TimeRangeBase
     */
    public void setTimeRangeName(String name) {
        setTimeRangeName(getActiveTimeRangeIndex(), name);
    }

    public void setStartTime(int index, int time) {
        if (boundCheck(index, malTimeRanges)) {
            TimeRangeBase tr = (TimeRangeBase) malTimeRanges.get(index);
            tr.setStartTime(time);
            repaint();
        }
    }

    /**
     * Changes the start time of the timerange given by the active index.
     * <p>
     *
     * @param time
     *            new start time of the TimeRangeBase
     */
    public void setStartTime(int time) {
        setStartTime(getActiveTimeRangeIndex(), time);
    }

    public void setEndTime(int index, int time) {
        if (boundCheck(index, malTimeRanges)) {
            TimeRangeBase tr = (TimeRangeBase) malTimeRanges.get(index);
            tr.setEndTime(time);
            repaint();
        }
    }

    /**
     * changes the end time of the timerange given by the active index.
     * <p>
     *
     * @param time
     *            new end time of the TimeRangeBase
     */
    public void setEndTime(int time) {
        setEndTime(getActiveTimeRangeIndex(), time);
    }

    public void setSnapUnit(int unit) {
        mActiveRubberBand.setSnapUnit(unit);
    }

    /**
     * Reaches every registered TimeRangeMouseInputListener, including the one added by the
     * constructor.
     */
    public void setReadOnly(boolean flag) {
        MouseListener[] ml = getMouseListeners();
        for (int i = 0; i < ml.length; i++) {
            if (ml[i] instanceof TimeRangeMouseInputListener) {
                ((TimeRangeMouseInputListener) ml[i]).setReadOnly(flag);
            }
        }
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Color c = g.getColor();
        int height = getHeight();
        // Tick lines are painted first so the time ranges cover them.
        int tickCount = mTODConfig.getTickMarkCount();
        int minorTickHeight = 0;
        for (int i = 0; i < tickCount; i++) {
            if (mTODConfig.isMajorTick(i)) {
                drawMajorTick(g, i);
            } else {
                drawMinorTick(g, i);
            }
        }
        int size = malTimeRanges.size();
        int rubberBand = mActiveRubberBand.getRubberBandBandWidth();
        int drawingAreaX = 0;
        // The gap includes the full band width because the band is stroked half a band width
        // outside each side of a range. Example: width 300, three ranges, miGap 8, band 6, no
        // extra gap gives gap 14 and blk (300 - 14*4) / 3 = 81, with ranges at x 14, 109 and 204.
        int gap = miGap + rubberBand;
        int blk = 0;
        if (size != 0) {
            // The width left after one gap before every range, one after the last, and the active
            // range's extra space on both sides is split evenly. Integer division leaves the
            // remainder at the right edge.
            blk = (getWidth() - (gap * (size + 1)) - (2 * miExtraGap)) / size;
        }
        // Allocate an array list of Rectangles that is as long as the array of
        // TImeRanges.
        mRectTimeRanges = new ArrayList(size);
        for (int i = 0; i < size; i++) {
            drawingAreaX += gap;
            TimeRangeBase tr = (TimeRangeBase) malTimeRanges.get(i);
            // The active range is shifted right by miExtraGap and the same amount is skipped after
            // it, matching the 2 * miExtraGap reserved in blk.
            if (i == miActiveTimeRangeIndex) {
                drawingAreaX += miExtraGap;
                drawTimeRange(g, drawingAreaX, blk, tr.getStartTime(), tr.getEndTime(),
                        tr.getName(), true);
                drawingAreaX += miExtraGap;
            } else {
                drawTimeRange(g, drawingAreaX, blk, tr.getStartTime(), tr.getEndTime(),
                        tr.getName(), false);
            }
            drawingAreaX += blk;
        }
        // Restores the caller's color.
        g.setColor(c);
    }

    void selectTimeRange(int x, int y) {
        int oldactive = getActiveTimeRangeIndex();
        int newactive = timeRangeHitTest(x, y);
        // A miss (-1) or a click on the already active range fires nothing.
        if (newactive >= 0 && newactive != oldactive) {
            // No scroll request, since the clicked range is already on screen.
            setActiveTimeRangeIndex(newactive, false);
            firePropertyChange(SELECTION_CHANGED, new Integer(oldactive), new Integer(newactive));
        }
    }

    /**
     * Choose which TimeRange will be active.
     * <p>
     *
     * @param act
     *            Index of the TimeRange to become active.
     */
    public void setActiveTimeRangeIndex(int act) {
        setActiveTimeRangeIndex(act, true);
    }

    /**
     * Choose which TimeRange will be active.
     * <p>
     *
     * @param act
     *            Index of the TimeRange to become active.
     * @param fireScrollView
     *            if true, ask for the TimeRange to be scrolled into view
     */
    public void setActiveTimeRangeIndex(int act, boolean fireScrollView) {
        miActiveTimeRangeIndex = act;
        // Scrolling needs bounds from a previous paint, so nothing is fired before the first paint
        // or for an index beyond the last painted list.
        if (fireScrollView && mRectTimeRanges != null && act < mRectTimeRanges.size()) {
            fireScrollToView(act);
        }
        repaint();
    }

    /**
     * @return the index of the active timerange.
     */
    public int getActiveTimeRangeIndex() {
        return miActiveTimeRangeIndex;
    }

    /**
     * Perform a hittest on the TimeRanges in the Component.
     * <p>
     *
     * @param iX,
     *            x coordinate of hittest.
     * @param iY,
     *            y coordinate of hittest.
     * @return index of the TimeRanges in Component that was hit. -1 if no hit
     */
    public int timeRangeHitTest(int iX, int iY) {
        Rectangle r = new Rectangle(0, 0, 0, 0);
        int tx, ty;
        int by, bien;
        int size = malTimeRanges.size();
        for (int i = 0; i < size; i++) {
            // Only x and width are taken from the painted bounds and y is recomputed from the
            // times. The painted bounds of a wrapped range cover only its part up to end of day.
            Rectangle trec = (Rectangle) mRectTimeRanges.get(i);
            TimeRangeBase ti = (TimeRangeBase) malTimeRanges.get(i);
            // determine bounding rectangle given start and end times.
            // End times may be less than start times (ex: end time = 1pm;
            // start time = 4pm), therefore we need to handle this condition.
            ty = mTODConfig.timeToPixelLocation(ti.getStartTime(), getHeight());
            by = mTODConfig.timeToPixelLocation(ti.getEndTime(), getHeight());
            // A range whose start and end map to the same pixel row is never hit.
            if (ty < by) {
                // NORMAL CASE - end time > start time
                r.setBounds((int) trec.getX(), ty, (int) trec.getWidth(), by - ty);
                if (r.contains(iX, iY)) {
                    return i;
                }
            } else if (ty > by) {
                // SPECIAL CASE - end time < start time
                // this means that the bar was drawn as if it "wrapped" around
                // midnight.
                // therefore, we need to create two bounding rectangles -
                // one starting at ty and ending at midnight, and the other
                // starting
                // at 0:00 and ending at by (bottom).
                int midnight = mTODConfig.timeToPixelLocation(
                        DefaultTODConfig.getStartTime(), getHeight());
                int end_of_day = mTODConfig.timeToPixelLocation(DefaultTODConfig.getEndTime(),
                        getHeight());
                // Morning piece, from start of day down to the end time.
                r.setBounds((int) trec.getX(), midnight, (int) trec.getWidth(), by - midnight);
                if (r.contains(iX, iY)) {
                    return i;
                }
                // Evening piece, from the start time down to end of day.
                r.setBounds((int) trec.getX(), ty, (int) trec.getWidth(), end_of_day - ty);
                if (r.contains(iX, iY)) {
                    setActiveTimeRangeIndex(i, false);
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Perform a hittest on the north (upper) element of the rubber band.
     * <p>
     *
     * @param iX,
     *            x coordinate of hittest.
     * @param iY,
     *            y coordinate of hittest.
     * @return true if rubberband north element was hit.
     */
    public boolean rubberBandNorthHitTest(int iX, int iY) {
        return mActiveRubberBand.northHitTest(iX, iY);
    }

    /**
     * Perform a hittest on the south (lower) element of the rubber band.
     * <p>
     *
     * @param iX,
     *            x coordinate of hittest.
     * @param iY,
     *            y coordinate of hittest.
     * @return true if rubberband south element was hit.
     */
    public boolean rubberBandSouthHitTest(int iX, int iY) {
        return mActiveRubberBand.southHitTest(iX, iY);
    }

    /**
     * Perform a containment test on the rubber band.
     * <p>
     *
     * @param iX,
     *            x coordinate of hittest.
     * @param iY,
     *            y coordinate of hittest.
     * @return true if (iX, iY) are within the bounds of rubberband
     */
    public boolean rubberBandContainTest(int iX, int iY) {
        return mActiveRubberBand.containTest(iX, iY);
    }

    public Dimension getMinimumSize() {
        return new Dimension(WIDTH, mTODConfig.getMinDisplayHeight());
    }

    public Dimension getPreferredSize() {
        return new Dimension(WIDTH, mTODConfig.getPrefDisplayHeight());
    }

    /* -------------------- protected methods ---------------------------- */

    /**
     * Draws a TimeRangeBase.
     * <p>
     *
     * @param iX
     *            screen x location of the upper left of the TimeRangeBase.
     * @param iWidth
     *            screen width of the TimeRangeBase.
     * @param iStartTime
     *            start time of the TimeRangeBase
     * @param iEndTime
     *            ending time of the TimeRangeBase
     * @param desc
     *            description of TimeRangeBase
     * @param iIsActive
     *            if true, draw rubber band too
     */
    protected void drawTimeRange(Graphics g, int iX, int iWidth, int iStartTime, int iEndTime,
            String desc, boolean iIsActive) {
        /*
         * There are two cases. The usual case is that the end time is ahead of
         * the start time. So we draw a rectangle with a top at the start time
         * and a height end time minus start time. The exceptional case is when
         * the end time is before the start time. This happens because we want
         * to represent a time range like this: 4 PM to 4 AM. That represents 12
         * hours, not 20 hours. So in this case we draw a rectangle with a top
         * at the start time and a height end of day time minus start time and
         * another rectangle with a top at start of day time and a height end
         * time minus start of day time.
         *
         * By the way, the height field measures the time seperation of the top
         * and bottom sides of the rectangle. It does not actually measure the
         * size of the rectangle.
         */
        // the TimeRange presentation itself gets one color
        Color c = g.getColor();
        g.setColor(trBackground);
        int ybottom = iEndTime;
        // Wrapped range: draw the morning piece here, then let the main rectangle run from the
        // start time to end of day.
        if (iStartTime > iEndTime) { // exceptional case: measure the time
            // between start of day and end time
            if (iEndTime > DefaultTODConfig.getStartTime()) {
                int yy = mTODConfig.timeToPixelLocation(DefaultTODConfig.getStartTime(), getHeight());
                int height = mTODConfig.timeToPixelLocation(iEndTime, getHeight());
                g.fillRect(iX, yy, iWidth, height - yy);
            }
            // then use the time for midnight
            ybottom = DefaultTODConfig.getEndTime();
        }
        int yy = mTODConfig.timeToPixelLocation(iStartTime, getHeight());
        int height = mTODConfig.timeToPixelLocation(ybottom, getHeight()) - yy;
        g.fillRect(iX, yy, iWidth, height);
        Rectangle bounds = new Rectangle(iX, yy, iWidth, height);
        // Recorded in paint order. For a wrapped range only the piece from the start time is
        // recorded, and the rubber band's Rectangle bounds receive the same piece.
        mRectTimeRanges.add(bounds);
        // the TimeRange's description gets another color.
        g.setColor(mcForeground);
        drawWrappingString(g, desc, iX, yy, iWidth, height);
        // If this is an active time range, it also gets a rubber band.
        boolean startDelta = false;
        boolean endDelta = false;
        // Deltas are converted to ticks and added to the range's own times, and the true flags
        // make the band snap them. With no drag the band keeps the range's unsnapped times.
        if (iIsActive) {
            int startTime = iStartTime;
            int endTime = iEndTime;
            if (miRubberBandStartPixelDelta != 0) {
                startDelta = true;
                startTime += mTODConfig.pixelCountToTime(miRubberBandStartPixelDelta, getHeight());
            }
            if (miRubberBandEndPixelDelta != 0) {
                endDelta = true;
                endTime += mTODConfig.pixelCountToTime(miRubberBandEndPixelDelta, getHeight());
            }
            mActiveRubberBand.setStartTime(startTime, startDelta);
            mActiveRubberBand.setEndTime(endTime, endDelta);
            mActiveRubberBand.setBounds(bounds);
            mActiveRubberBand.draw(g, getHeight());
            // Fires on every paint of the active range, not only during a drag, with the band's
            // normalized and possibly snapped times.
            fireRubberBandChanged(mActiveRubberBand.getStartTime(), mActiveRubberBand.getEndTime());
        }
        g.setColor(c);
    }

    protected void rubberBandDragged(int pixelDelta) {
        // Both ends move by the same delta, so the band shifts without changing length. Each call
        // replaces the delta, so pixelDelta must be the total offset since the drag began.
        miRubberBandStartPixelDelta = pixelDelta;
        miRubberBandEndPixelDelta = pixelDelta;
        repaint();
    }

    protected void rubberBandStretchNorth(int pixelDelta) {
        // Only the start moves; the end keeps the range's own time.
        miRubberBandStartPixelDelta = pixelDelta;
        repaint();
    }

    protected void rubberBandStretchSouth(int pixelDelta) {
        // Only the end moves; the start keeps the range's own time.
        miRubberBandEndPixelDelta = pixelDelta;
        repaint();
    }

    protected void fireRubberBandChanged(int start, int end) {
        // Listeners get the proposed list as the old value and the times as the new value, packed
        // into a Point with x as start and y as end.
        Point newPoint = new Point(start, end);
        // replace time range with new time range in list, because
        // each item in malTimeRanges could be a different subclass of
        // TimeRange
        ArrayList newList = new ArrayList(malTimeRanges); // copy existing list
        // The panel's own list and its elements stay unchanged; only the copy placed in newList
        // carries the new times.
        TimeRangeBase oldTimeRange = (TimeRangeBase) malTimeRanges.get(getActiveTimeRangeIndex());
        TimeRangeBase newTimeRange = (TimeRangeBase) oldTimeRange.copy(); // make
                                                                          // a
                                                                          // copy
                                                                          // appropriate
                                                                          // for
                                                                          // oldTimeRange's
                                                                          // subclass
        newTimeRange.setStartTime(start); // set start in this clone
        newTimeRange.setEndTime(end); // set end time in this clone
        newTimeRange.setName(oldTimeRange.getName()); // must also set the name
        newList.set(miActiveTimeRangeIndex, newTimeRange); // now, modify new
                                                           // list
        // and fire the change
        firePropertyChange(RUBBERBAND_CHANGED, newList, newPoint);
    }

    protected void fireScrollToView(int tr_idx) {
        Rectangle tr_bounds = (Rectangle) mRectTimeRanges.get(tr_idx);
        // Moved up by the band width so the band above the range's top edge is also brought into
        // view.
        Rectangle new_bounds = new Rectangle((int) tr_bounds.getX(), (int) tr_bounds.getY()
                - mActiveRubberBand.getRubberBandBandWidth(), (int) tr_bounds.getWidth(),
                (int) tr_bounds.getHeight());
        firePropertyChange(SCROLL_TO_VIEW, null, new_bounds);
    }

    protected void releaseDragging() {
        // The band holds the times from the last paint, delta and snapping included, so it is
        // committed before the deltas are cleared. repaint only queues a paint, so clearing
        // afterwards still takes effect before it runs. Without the clearing, the next paint would
        // add the delta to the moved range a second time.
        updateActiveTimeRange();
        miRubberBandStartPixelDelta = 0;
        miRubberBandEndPixelDelta = 0;
    }

    protected void updateActiveTimeRange() {
        int newStartTime = mActiveRubberBand.getStartTime();
        int newEndTime = mActiveRubberBand.getEndTime();
        setTimeRange(miActiveTimeRangeIndex, newStartTime, newEndTime);
        repaint();
    }

    protected void setTimeRange(int ind, int start, int end) {
        // No bounds check here, unlike the public setters, so ind must be a valid index.
        TimeRangeBase chosen = (TimeRangeBase) malTimeRanges.get(ind);
        chosen.setStartTime(start);
        chosen.setEndTime(end);
    }

    /**
     * Draw a major tick mark in the background of the Component.
     * <p>
     *
     * @param iTickIndex
     *            index of the tick mark.
     */
    protected void drawMajorTick(Graphics g, int iTickIndex) {
        g.setColor(mcMajorTick);
        // Full-width horizontal line at the tick's pixel row.
        int yy = mTODConfig.getTickMarkLocation(iTickIndex, getHeight());
        g.drawLine(0, yy, getWidth(), yy);
    }

    protected void drawMinorTick(Graphics g, int iTickIndex) {
        g.setColor(mcMinorTick);
        int yy = mTODConfig.getTickMarkLocation(iTickIndex, getHeight());
        g.drawLine(0, yy, getWidth(), yy);
    }

    private boolean boundCheck(int index, ArrayList list) {
        int size = list.size();
        // Rejects -1, which marks no active range.
        if (index < 0 || index >= size) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Word-wraps s inside the given box, one whitespace-separated token at a time, starting
     * DESC_LEFT_MARGIN pixels in. Text outside the box is clipped away.
     */
    public static void drawWrappingString(Graphics g, String s, int x, int y, int width, int height) {
        int line = 1;
        int margin = DESC_LEFT_MARGIN;
        StringBuffer curline = new StringBuffer();
        FontMetrics fm = g.getFontMetrics();
        StringTokenizer st = new StringTokenizer(s);
        // The previous clip is restored at the end so later drawing is not confined to this box.
        Rectangle r = g.getClipBounds();
        g.setClip(x, y, width, height);
        while (st.hasMoreTokens()) {
            String word = st.nextToken();
            // Only append a new word to our current line if fits in box.
            if ((margin + fm.stringWidth(curline.toString() + word)) < width) {
                curline.append(word).append(' ');
            }
            // else, there are two scenarios.
            // The only way that the current string could be empty,
            // is if the first word put us over the edge. In that
            // case we simply add the first word.
            else if (curline.length() == 0) {
                // A word too wide for the box gets a line to itself and is clipped. drawString
                // takes a baseline, so line n sits n font heights below y.
                g.drawString(word, x + margin, y + line * fm.getHeight());
                line++;
            }
            // But if our current string isn't empty, we do two things:
            // 1. write it out, and then
            // 2. start a new line out of our new word
            else {
                g.drawString(curline.toString(), x + margin, y + line * fm.getHeight());
                curline = new StringBuffer(word + " ");
                line++;
            }
        }
        // Flushes the last partial line.
        if (curline.length() > 0) {
            g.drawString(curline.toString(), x + margin, y + line * fm.getHeight());
            line++;
        }
        g.setClip(r);
    }

    public void addNotify() {
        super.addNotify();
        mcForeground = Color.BLACK;
        // Colors follow the background in effect when the component is added; a later background
        // change is not picked up.
        mcBackground = getBackground();
        trBackground = mcBackground.darker();
        // Major ticks use the look and feel's textHighlight color, the same key the rubber band
        // uses.
        mcMajorTick = UIManager.getColor("textHighlight");
        // minor tick marks use a darker shade of the background
        mcMinorTick = getBackground().darker();
    }
}
