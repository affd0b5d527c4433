package com.portal.app.pc.datetime;

import com.portal.app.pc.utils.PricingCenterUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * This component is mainly composed of a TimeLinePanel on the left,
 * a TimeRangePanel on the right and an OverlapPanel in the middle of these.
 */
public class TimeRangeSelector extends JPanel implements PropertyChangeListener {

	// - Static Final Fields --------------------------------------------------------------

	public static final String NAME_CHANGED = "Name Changed";
	public static final String SELECTION_CHANGED = "Selection changed";

	// - Member Functions ----------------------------------------------------------------

	/**
	 * Creates the selector's contents and initializes member variables
	 */
	public TimeRangeSelector()
	{
		try
		{
			// init() must run before setData, because setData uses mTRPanel, which init creates.
			// Any exception is only logged, so a failed init can leave the panels null.
			init();
			// Set the default data
			setData(malTimeRanges);

		} catch (Exception ex)
		{
			PricingCenterUtils.logStackTrace(2, "Problem creating time range selector...", ex);
		}
	}

	/**
	 * Creates a label for the selector panel and adds it to the ControlPanel
	 * (summary panel)
	 *
	 * @param sName Label for summary panel
	 */
	public void setNameLabel(String sName)
	{
		// Only forwards to the control panel, so this must not be called before init has created
		// mTRCPanel.
		mTRCPanel.setNameLabel(sName);
	}

	/**
	 * Returns the list of time ranges that this selector manages
	 * @return an ArrayList of TimeRangeBase objects
	 */
	public ArrayList getData()
	{
		// Returns the live list, not a copy. Changes a caller makes show up here, and recycle()
		// empties the list the caller holds.
		return malTimeRanges;
	}

	/**
	 * Replaces any existing time ranges by the ones provided.
	 *
	 * @param aTimeRanges an array of TimeRangeBase objects
	 */
	public void setData(TimeRangeBase[] aTimeRanges)
	{
		// recycle() clears malTimeRanges in place before the refill, so passing an array copied
		// from getData() still works. A null array throws NullPointerException after the clear.
		recycle();

		// Move input data to array list
		for (int iIndex = 0; iIndex < aTimeRanges.length; iIndex++)
		{
			malTimeRanges.add(iIndex,aTimeRanges[iIndex]);
		}

		// Set data for the range panel
		mTRPanel.setData(malTimeRanges);
	}

	/**
	 * Replaces any existing time ranges by the one provided.
	 *
	 * @param aTimeRange a TimeRangeBase object
	 */
	public void setData(TimeRangeBase aTimeRange)
	{
		// Wraps the single range so the array overload does the clear-and-refill. A null argument
		// is stored as a null element.
		TimeRangeBase aTimeRanges[] = new TimeRangeBase[1];
		aTimeRanges[0] = aTimeRange;
		setData(aTimeRanges);
	}

	/**
	 * Adds an existing time range to the selector.
	 * @param iPosition position where to store it
	 * @param oTimeRange the time range to add
	 */
	public void addTimeRange(int iPosition, TimeRangeBase oTimeRange)
	{
		// malTimeRanges is declared ArrayList, so this setData call resolves to the private
		// overload, which refreshes the panel without clearing. iPosition must be between 0 and
		// size().
		malTimeRanges.add(iPosition,oTimeRange);
		// Update data for time range panel
		setData(malTimeRanges);
	}

	/**
	 * Adds a time range to the selector unless already present, and makes it
	 * the active one.
	 * @param oTimeRange the time range to add
	 */
	public void addTimeRange(TimeRangeBase oTimeRange)
	{
		// indexOf uses equals(), so a range equal to one already present is not added again but is
		// still made active.
		int iPosition = malTimeRanges.indexOf(oTimeRange);
		if (iPosition == -1)
		{
			malTimeRanges.add(oTimeRange);
			// Update data for time range panel
			setData(malTimeRanges);
			// After appending, this finds the new entry, or an earlier equal one, so the check
			// below always passes.
			iPosition = malTimeRanges.indexOf(oTimeRange);
		}
		// Now change selection
		if (iPosition != -1)
			setActiveTimeRangeIndex(iPosition);
	}

	/**
	 * Returns a TimeRangeBase object for use by the programmer
	 * @return a TimeRangeBase object
	 */
	public TimeRangeBase getTimeRange(int iIndex)
	{
		return (TimeRangeBase)malTimeRanges.get(iIndex);
	}

	/**
	 * Returns a TimeRangeBase object for use by the programmer
	 * @return a TimeRangeBase object
	 */
	public TimeRangeBase getActiveTimeRange()
	{
		// The index comes from the range panel, not from miActiveTimeRangeIndex. An empty list
		// throws IndexOutOfBoundsException.
		return getTimeRange(mTRPanel.getActiveTimeRangeIndex());
	}

	/**
	 * Removes a time range from the panel.
	 */
	public void removeTimeRanage(int iIndex) {
		// Later entries shift down by one. The panel's active index is not adjusted here.
		malTimeRanges.remove(iIndex);
		// Update data for time range panel
		setData(malTimeRanges);
	}

	/**
	 * Set the index of the active time range in the time range panel
	 * and displays the active time range in the summary panel (ControlPanel)
	 * @param iIndex Index of active time range
	 */
	public void setActiveTimeRangeIndex(int iIndex)
	{
		// Guards against a failed init that left the range panel unset.
		if (mTRPanel == null)
			return;

		// Must come before getActiveTimeRange(), which reads this index back from the panel.
		mTRPanel.setActiveTimeRangeIndex(iIndex);

		// Set initial range into control panel
		mTRCPanel.setActiveTimeRangeName(this.getActiveTimeRange().getName());
	}

	/**
	 * Clears the time ranges and resets the active time range index.
	 */
	public void recycle()
	{
		// If any time ranges have been kept on, clear them now
		if (malTimeRanges != null)
			malTimeRanges.clear();

		// Reset active time range
		miActiveTimeRangeIndex = 0;
	}

	/**
	 * Sets the read-only state of this component and passes it on to the
	 * control panel and the time range panel.
	 * @param bReadOnly true to make the component read-only
	 */
	public void setReadOnly(boolean bReadOnly)
	{
		// The flag is stored first, then pushed to both child panels.
		mReadOnly = bReadOnly;
		mTRCPanel.setReadOnly(mReadOnly);
		mTRPanel.setReadOnly(mReadOnly);
	}

	/**
	 * Returns a boolean telling whether this component is editable
	 * @return boolean; true if not editable; false otherwise
	 */
	public boolean isReadOnly()
	{
		return this.mReadOnly;
	}
	// - Event Handling Functions --------------------------------------------------------

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Rubber band changed; update the timeline, control and overlap panels
		if (evt.getPropertyName() == "RubberBand Changed")
		{
			// Reset the active time range
			Point oStartEnd = (Point) evt.getNewValue();
			// The new value carries the rubber band start in x and end in y.
			mTLPanel.setActiveTimeRange(oStartEnd.x, oStartEnd.y);

			// Change the active time range in the control panel
			// NOTE: Remove event handler to avoid loop!!!
			mTRCPanel.removePropertyChangeListener(this);
			mTRCPanel.setActiveTimeRange(oStartEnd.x, oStartEnd.y);
			// Re-registered only after the call, so the control panel's own change event is not
			// handled while the band is applied.
			mTRCPanel.addPropertyChangeListener(this);

			// Cause the overlap panel to draw selectable overlap regions
			ArrayList alOverlappingTimeRanges = (ArrayList)evt.getOldValue();
			// The old-value slot carries the list of overlapping ranges, not a previous value.
			mOLPanel.setTimeRanges(alOverlappingTimeRanges);

		}
		// Scroll the mouse selected point into view
		else if (evt.getPropertyName() == "Scroll to view")
		{
			// The center component is always the scroll pane built in
			// CreateTimeRangeSelectorComponent.
			if (mjc instanceof JScrollPane)
			{
				JScrollPane jsp = (JScrollPane) mjc;
				JScrollBar jsbVert = jsp.getVerticalScrollBar();
				JViewport jvp = jsp.getViewport();

				Rectangle rcView = (Rectangle) evt.getNewValue();
				jvp.scrollRectToVisible(rcView);
			}

		}
		// Name changed; notify whomever is listening for it
		else if (evt.getPropertyName() == TimeRangeSelector.NAME_CHANGED)
		{
			mTRPanel.setTimeRangeName((String)evt.getNewValue());
			firePropertyChange(TimeRangeSelector.NAME_CHANGED,
									evt.getOldValue(),evt.getNewValue());
		}
		// Changing start time on command panel
		else if (evt.getPropertyName() == "Start Time Changed")
		{
			Date dtStart = (Date)evt.getNewValue();
			// Milliseconds become whole seconds by truncation, e.g. 90,500 ms gives 90. Seconds
			// beyond Integer.MAX_VALUE wrap when cast.
			mTRPanel.setStartTime((int)(dtStart.getTime()/1000));

		}
		// Changing end time on command panel
		else if (evt.getPropertyName() == "End Time Changed")
		{
			Date dtEnd = (Date)evt.getNewValue();
			mTRPanel.setEndTime((int)(dtEnd.getTime()/1000));
		}
		// Changing configured (hierarchical) time intervals
		else if (evt.getPropertyName() == "Config change requested")
		{
			// Get next time configuration object
			mTODConfig.nextConfig();
			// Resize the container to the preferred display height of the new configuration
			mTRPanel.getParent().setSize(mTRPanel.getWidth(),mTODConfig.getPrefDisplayHeight());
		}
		// Change the display format of hours or minutes
		else if (evt.getPropertyName() == "Date format changed")
		{
			// Only the time line panel draws the axis labels, so only it receives the format.
			mTLPanel.setDateFormat((DateFormat)evt.getNewValue());
		}
		// Time range object selection changed
		else if (evt.getPropertyName() == TimeRangeSelector.SELECTION_CHANGED)
		{
			// Set initial range into control panel
			mTRCPanel.setActiveTimeRangeName(this.getActiveTimeRange().getName());
			// Reflect this change all of the way up
			firePropertyChange(TimeRangeSelector.SELECTION_CHANGED,
					evt.getOldValue(),evt.getNewValue());
		}
	}

	// - Member Functions (private) -------------------------------------------------------

	private void init() throws Exception
	{
		// Control panel goes at the top (NORTH) and the scrolling three-panel area fills the rest
		// (CENTER).
		setLayout(new BorderLayout());
		// Create Control (summary) panel
		mTRCPanel = new TimeRangeControlPanel();
		// Registered so name, time, format and config changes from the control panel reach
		// propertyChange.
		mTRCPanel.addPropertyChangeListener(this);
		this.add(mTRCPanel,BorderLayout.NORTH);
		// Create the three panels that make up the selector component
		mjc = CreateTimeRangeSelectorComponent();
		this.add(mjc,BorderLayout.CENTER);
	}

	private JComponent CreateTimeRangeSelectorComponent()
	{
		JPanel jp = new JPanel();
		jp.setLayout(new GridBagLayout());

		// One constraints object is reused for all three cells. GridBagLayout copies it on add, so
		// later edits do not affect panels already added.
		GridBagConstraints gbcPanel1 = new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
						GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0);

		// The time line panel is where axis of times ranges is drawn
		mTLPanel = new TimeLinePanel(mTODConfig);
		// mTODConfig is a field initializer, so it exists here. The same instance goes to all
		// three panels, and a nextConfig() call is seen by each.
		jp.add(mTLPanel, gbcPanel1);

		// This config is for the overlap panel
		gbcPanel1.gridx = 1;
		gbcPanel1.gridy = 0;
		gbcPanel1.gridwidth = 1;
		gbcPanel1.gridheight = 1;
		gbcPanel1.weightx = 0;
		gbcPanel1.weighty = 0;
		gbcPanel1.anchor = GridBagConstraints.CENTER;
		gbcPanel1.fill = GridBagConstraints.VERTICAL;
		// The overlap panel is where overlapping time ranges from different selectors
		// are drawn
		mOLPanel = new OverlapPanel(mTODConfig);
		jp.add(mOLPanel, gbcPanel1);

		gbcPanel1.gridx = 2;
		gbcPanel1.gridy = 0;
		gbcPanel1.gridwidth = 1;
		gbcPanel1.gridheight = 1;
		// Only the range panel takes extra width and height. The time line stretches only
		// vertically and the overlap panel keeps its preferred size.
		gbcPanel1.weightx = 1;
		gbcPanel1.weighty = 1;
		gbcPanel1.anchor = GridBagConstraints.CENTER;
		gbcPanel1.fill = GridBagConstraints.BOTH;

		mTRPanel = new TimeRangePanel(mTODConfig);
		mTRPanel.addPropertyChangeListener(this);
		jp.add(mTRPanel, gbcPanel1);

		JScrollPane jsp = new JScrollPane(jp);
		JScrollBar jsbVert = jsp.getVerticalScrollBar();
		// One scroll-arrow click moves 50 pixels.
		jsbVert.setUnitIncrement(50);

		jsp.setPreferredSize(new Dimension(300, 500));

		return jsp;
	}

	/**
	 * Set new input data for the time range panel
	 *
	 * @param alTimeRanges Time ranges
	 */
	private void setData(ArrayList alTimeRanges)
	{
		// Only replaces the reference and refreshes the panel, with no clear. When called with
		// malTimeRanges itself it just redraws.
		malTimeRanges = alTimeRanges;
		mTRPanel.setData(malTimeRanges);
	}

	// - Member Variables (private) -------------------------------------------------------

	// Other components of our composite component
	private JComponent mjc;
	/**
	 * Null until init runs.
	 */
	private TimeRangeControlPanel mTRCPanel;
	private TimeLinePanel mTLPanel;
	private OverlapPanel mOLPanel;
	private TimeRangePanel mTRPanel;

	// Active time ranges over which user has clicked
	private Rectangle mActiveTimeRange; //time range bounded by mouse drag
	private Rectangle mActiveTimeRangeRubberBand; // graphical one displayed during drag
	private boolean mIsDragging = false;

	// Data supplied by the library programmer; use of ArrayList makes it resizable
	private ArrayList malTimeRanges = new ArrayList();

	// Index of active time range
	private int miActiveTimeRangeIndex = 0;

	// Hierarchical, timeline-based time range drawing configuration object
	private DefaultTODConfig mTODConfig = new DefaultTODConfig();

	// Turns name label and other controls into static displays
	private boolean mReadOnly = false;
}
