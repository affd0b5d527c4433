package com.portal.app.pc.datetime;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Draws the time line and the active range indicator.
 */
public class TimeLinePanel extends JComponent {
  // default colors
  private ColorUIResource navBackground = new ColorUIResource(206,   208, 224);
  private ColorUIResource navForeground = new ColorUIResource(0,   0, 153);

  // width of the line panel is fixed
  private final int WIDTH = 50;

  private DefaultTODConfig mTODConfig;

  // active time range
  private long miActiveStartTime = 0;
  private long miActiveEndTime = 0;

  // Colors for the line
  private Color mcForeground = navForeground;
  private Color mcBackground = navBackground;

  // Tick mark labels are formatted in GMT, the zone the configured times are in
  private DateFormat mdfhhmma = new SimpleDateFormat("hh:mm a");
  private DateFormat mdfhha = new SimpleDateFormat("hh a");
  private DateFormat mdfHour = mdfhhmma;
  private DateFormat mdfNonHour = mdfhhmma;

  // rectangles of the active time range
  private ArrayList mActiveRect = new ArrayList(2);

  // Calendar used to check whether a tick mark falls on a full hour
  private Calendar mGC = new GregorianCalendar(0,0,0,0,0);

  private Font mFont = UIManager.getFont("TableHeader.font");

  // We need a Minor tick mark that's partial indented, this ratio tells
  // how much, 0.25 is 1/4 of the panel width
  private float mfMinorTickMarkRatial = 0.25f;

  /**
   * Both label formats use GMT because the configured times are seconds since midnight GMT, so
   * they must show without a local-zone shift.
   */
  public TimeLinePanel(DefaultTODConfig tc) {
    super();

    mTODConfig = tc;

    // need to also tell them our time zone since they do their own adjustment
    mdfhhmma.setTimeZone(TimeZone.getTimeZone("GMT")); 
    mdfhha.setTimeZone(TimeZone.getTimeZone("GMT")); 
  }

  // initial and min heights come from the time of day configuration
  public Dimension getMinimumSize() {
    // Only the height follows the time of day configuration; the width is always the fixed 50
    // pixels.
    return new Dimension(WIDTH, mTODConfig.getMinDisplayHeight());
 }

  public Dimension getPreferredSize() {
    return new Dimension(WIDTH, mTODConfig.getPrefDisplayHeight());
  }

  /**
   * Order matters: the background goes first, then the active range, then the tick marks. The
   * marks are drawn in XOR mode so they stay visible over both the background and the filled
   * range.
   */
  public void paintComponent(Graphics g) {
    super.paintComponent(g);

    Color orgC = g.getColor();

    g.setColor(mcBackground);
    g.fillRect(0, 0, getWidth(), getHeight());

    drawActiveTimeRange(g);

    int iTickMarkCount = mTODConfig.getTickMarkCount();
    for (int i=0; i < iTickMarkCount; i++) {
      if (isMajorTickMark(i)) {
	drawMajorTickMark(g, i);
      }
      else{
	drawMinorTickMark(g, i);
      }
    }
    
    g.setColor(orgC);
  }
  
  /**
   * The one format is used for both full-hour and other tick labels, replacing the "hh:mm a"
   * default.
   */
  public void setDateFormat(DateFormat df) {
    mdfHour = df;
    mdfNonHour = df;
    repaint();
  }

  public void setActiveTimeRange(long startTime, long endTime) {
    miActiveStartTime = startTime;
    miActiveEndTime = endTime;

    repaint();
  }

  protected boolean isMajorTickMark(int tickMark) {
    return mTODConfig.isMajorTick(tickMark);
  }

  protected void drawMajorTickMark(Graphics g, int tickMark) {
    int drawPos = mTODConfig.getTickMarkLocation(tickMark, getHeight());

    g.setColor(mcForeground);
    g.setXORMode(mcBackground);

    // draw a complete line
    g.drawLine(0, drawPos, getWidth(), drawPos);

    Font orgFont = g.getFont();
    g.setFont(mFont);

    // give a little extra space so that it won't be cut off. That happens for the first
    // tick mark only because the coordinate (1, drawPos) is for the lower left corner of
    // the character - but it doesn't start from the lower left corner and that makes a
    // difference if it's default y coordinate is 0.
    if (tickMark == 0) {
      drawPos +=g.getFontMetrics().getAscent();
    }

    g.drawString(getTickMarkText(tickMark), 1, drawPos);
    g.setFont(orgFont);
  }

  protected void drawMinorTickMark(Graphics g, int tickMark) {
    // A minor tick covers only the first quarter of the width. At a width of 50 that is (int)12.5
    // = 12 pixels.
    int drawPos = mTODConfig.getTickMarkLocation(tickMark, getHeight());

    g.setColor(mcForeground);
    g.setXORMode(mcBackground);

    // draw partial line
    g.drawLine(0, drawPos, (int)((float)getWidth() * mfMinorTickMarkRatial), drawPos);
  }

  /**
   * Only the y coordinate is tested, against the rectangles recorded by the last paint. Before the
   * first paint, or when the range has zero height, this returns false.
   */
  protected boolean activeTimeRangeHitTest(int location) {
    boolean bHitTime = false;
    
    int iRectCount = mActiveRect.size();
    for (int i=0; i < iRectCount; i++) {
      Rectangle r = (Rectangle)mActiveRect.get(i);
      if (r.contains(0, location)) {
	bHitTime = true;
	break;
      }
    }
    return bHitTime;
  }

  protected String getTickMarkText(int tickMark) {
    // The tick time is in seconds, and the cast to long comes before the multiply. For example,
    // 34200 s (09:30) becomes 34,200,000 ms.
    long epochTime = mTODConfig.tickMarkToTime(tickMark) * 1000;
    
    mGC.setTimeInMillis(epochTime);
    
    if (mGC.get(Calendar.MINUTE) == 0) {
      return mdfHour.format(mGC.getTime());
    }

    return mdfNonHour.format(mGC.getTime());
  }

  /**
   * The rectangles are rebuilt on every paint so that hit tests match what is on screen. Equal
   * start and end pixels draw nothing and leave the list empty.
   */
  protected void drawActiveTimeRange(Graphics g) {
    mActiveRect.clear();

    g.setColor(mcForeground);
 
    int iStartTickMark = mTODConfig.timeToPixelLocation(miActiveStartTime, getHeight());
    int iEndTickMark = mTODConfig.timeToPixelLocation(miActiveEndTime, getHeight());

    if (iStartTickMark < iEndTickMark) {
      g.fillRect(0, iStartTickMark, getWidth(), iEndTickMark-iStartTickMark);
      mActiveRect.add(new Rectangle(0, iStartTickMark, getWidth(), iEndTickMark-iStartTickMark));
    }
    else if (iStartTickMark > iEndTickMark) {
      // if rectangle arc start after end arc, we regard this as midnight cross
      // this is how it's going to look like:
      //           start arc
      //           end arc
      //    -----------------------
      //  00             12              24:00
      int iTopTickMark = mTODConfig.timeToPixelLocation(mTODConfig.getStartTime(), getHeight());
      // Example: with a 0..24h config, a 22:00 to 02:00 range becomes two parts, 00:00 to 02:00 at
      // the top and 22:00 to 24:00 at the bottom.
      int iBottomTickMark = mTODConfig.timeToPixelLocation(mTODConfig.getEndTime(), getHeight());

      // first part of the active rect goes from 00 to end arc
      g.fillRect(0, iTopTickMark, getWidth(), iEndTickMark-iTopTickMark);
      mActiveRect.add(new Rectangle(0, iTopTickMark, getWidth(), iEndTickMark-iTopTickMark));

      // second part of the active rect goes from start arc to 24:00
      g.fillRect(0, iStartTickMark, getWidth(), iBottomTickMark-iStartTickMark);
      mActiveRect.add(new Rectangle(0, iStartTickMark, getWidth(), iBottomTickMark-iStartTickMark));
    }
  }
}
