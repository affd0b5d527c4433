package com.portal.app.pc.datetime;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Narrow strip that paints each time range in the safe colour and every pairwise overlap in red.
 * Its height follows the shared TOD configuration.
 */
public class OverlapPanel extends JComponent {

	/**
	 * the default width of this component requesting by the layout manager.
	 */
	public static final int WIDTH = 7; 
	
	private Color mcBorder = UIManager.getColor("textHighlight");		
	private Color mcSafe = new Color(169,174,204); 	//Lightish blue
	private Color mcOverLap = Color.RED;			//RED Color

	private DefaultTODConfig mTODConfig;
	/**
	 * Holds TimeRangeBase objects; setTimeRanges stores the caller's list itself.
	 */
	private ArrayList mTimeRanges = new ArrayList(0);
	
	private ArrayList mRecTimeRanges = new ArrayList(10);
	
	
	/**
	 * 
	 * This is a Overlap panel.
	 * @param aTODConfig
	 */
	public OverlapPanel(DefaultTODConfig aTODConfig) {
		super();
		mTODConfig = aTODConfig;
	}
	
	/**
	 * 
	 * @see javax.swing.JComponent#getMinimumSize()
	 */
	public Dimension getMinimumSize() {
		int height = mTODConfig.getMinDisplayHeight();
		return new Dimension(WIDTH,height);
	}

	/**
	 * 
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public Dimension getPreferredSize() {
		int height = mTODConfig.getPrefDisplayHeight();
		return new Dimension(WIDTH,height);
	}

	/**
	 * @param aTimeRanges the mTimeRanges to set
	 */
	public void setTimeRanges(ArrayList aTimeRanges) {
		mTimeRanges = aTimeRanges;
		this.repaint();
	}

	/**
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	public void paintComponent(Graphics aGraphics) {
		super.paintComponent(aGraphics);
		// drawSafeZones must run first because it rebuilds mRecTimeRanges, which drawOverlapZones
		// reads. The original colour is restored at the end.
		Color tmpColor = aGraphics.getColor();
		
		//draw the safe zones
		drawSafeZones(aGraphics);
		
		//Now draw the overlap zones
		drawOverlapZones(aGraphics);
				
		//set the new color
		aGraphics.setColor(Color.black);
		//Draw a border around the OverlapPanel
		aGraphics.drawRect(0, 0, this.getWidth()-1, this.getHeight()-1);

		//rest the graphics tool's color to the original one
		aGraphics.setColor(tmpColor);
	}
	
	protected void drawSafeZones(Graphics aGraphics){
		
		ArrayList aTimeRanges = mTimeRanges;
		
		int rangeCount = aTimeRanges.size();
		long startTime;
		long endTime;
		 
		//map every time range
		mRecTimeRanges.clear();
		
		for (int i = 0; i < rangeCount; i++) {
			TimeRangeBase aTRBase = (TimeRangeBase)aTimeRanges.get(i);
			
			// A start after its end wraps past midnight and is drawn as two pieces. Example:
			// 79200→7200 draws 79200–86400 and 0–7200.
			if(aTRBase.getStartTime() > aTRBase.getEndTime()){
			
				// Each piece is drawn only if it lies inside the displayed span.
				if(aTRBase.getStartTime()<=DefaultTODConfig.getEndTime()){
					startTime = aTRBase.getStartTime();					
					endTime = DefaultTODConfig.getEndTime();
					drawSafeRect(aGraphics, startTime, endTime);
				}
				
				if(DefaultTODConfig.getStartTime() < aTRBase.getEndTime()){
					startTime = DefaultTODConfig.getStartTime();
					endTime = aTRBase.getEndTime();
					drawSafeRect(aGraphics, startTime, endTime);
				}
			}else{
				startTime = aTRBase.getStartTime();
				endTime = aTRBase.getEndTime();
				drawSafeRect(aGraphics, startTime, endTime);
			}			
		}		
	}
	
	protected void drawSafeRect(Graphics aGraphics, long startTime, long endTime){
		aGraphics.setColor(mcSafe);
		
		Rectangle safeRect;
	
		int x = 0, y = 0, w = 0, h = 0;	

		w = this.getWidth();
		y = mTODConfig.timeToPixelLocation(startTime,this.getHeight());
		
		h = mTODConfig.timeToPixelLocation(endTime,this.getHeight()) - y;
				
		aGraphics.fillRect(x, y, w, h);

		//Save this rectangle
		safeRect = new Rectangle(x,y,w,h);
		// Rectangles are recorded in pixel space so overlaps are found after rounding.
		mRecTimeRanges.add(safeRect);		
	}
	
	protected void drawOverlapZones(Graphics aGraphics){

		aGraphics.setColor(mcOverLap);	
		
		ArrayList aTimeRanges = mRecTimeRanges;
		
		//Now find the overlapping zones
		int sizeOfSafeZones = aTimeRanges.size();
		int x = 0, y = 0, w = 0, h = 0;	
		w = this.getWidth();

		// Each unordered pair is compared once, costing n(n-1)/2 tests. Rectangles that only touch
		// at an edge, or have no height, do not intersect.
		for (int i = 0; i < sizeOfSafeZones; i++) {
			for (int j = i + 1; j < sizeOfSafeZones; j++) {
				Rectangle r1 = (Rectangle) aTimeRanges.get(i);
				Rectangle r2 = (Rectangle) aTimeRanges.get(j);
				
				if(r1.intersects(r2)){//p(i) r1, p(j) r2
					Rectangle intersection  = r1.intersection(r2);					
					aGraphics.fillRect((int)intersection.getX(), (int)intersection.getY(), (int)intersection.getWidth(), (int)intersection.getHeight());					
				}
			}
		}		
	}	
}
