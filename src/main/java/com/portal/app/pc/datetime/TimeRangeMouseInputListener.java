package com.portal.app.pc.datetime;

import java.awt.Cursor;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Turns mouse events on a TimeRangePanel into selecting, moving and stretching its rubber band.
 */
public class TimeRangeMouseInputListener extends MouseInputAdapter {

    private TimeRangePanel mTRP;

    // mouse positions at press, during drag and at release
    private int miAncherX = 0, miAncherY = 0, miCurrentX = 0, miCurrentY = 0,
    miNewX = 0, miNewY = 0;
    private boolean mIsDragging = false;
    private boolean mIsStretchNorth = false;
    private boolean mIsStretchSouth = false;

    /**
     * Once this is set to true, this handler can only response certain
     * events. These include getting row selections. User is not allowed
     * to hook up any action that might change a TimeRangeComponent
     * state.
     */
    private boolean mReadOnly = false;

    public TimeRangeMouseInputListener(TimeRangePanel trp) {
        super();
        mTRP = trp;
    }

    // we only can drag or stretch up or stretch
    // south at one time
    public void mouseDragged(MouseEvent e) {
        // During read-only, disable any of the event handler's that cause
        // any action that might lead to a state change
        if(mReadOnly) {
            return;
        }

        miCurrentX = e.getX();
        miCurrentY = e.getY();

        // The delta is measured from the press point, not from the previous drag event, so each
        // call gets the total movement so far.
        int iDelta = miCurrentY - miAncherY;

        if (isDragging()) {
            miCurrentY = e.getY();
            mTRP.rubberBandDragged(iDelta);
        }
        else if (isStretchNorth()) {
            mTRP.rubberBandStretchNorth(iDelta);
        }
        else if (isStretchSouth()) {
            mTRP.rubberBandStretchSouth(iDelta);
        }
    }

    // show resize mouse cursor for the stretchable north and
    // south direction of the rubber band
    public void mouseMoved(MouseEvent e) {
        // During read-only, disable any of the event handler's that cause
        // any action that might lead to a state change
        if(mReadOnly) {
            return;
        }

        // The edges are tested before the interior, so a point on an edge shows a resize cursor.
        int iIcon = Cursor.DEFAULT_CURSOR;

        if(mTRP.rubberBandNorthHitTest(e.getX(), e.getY())) {
            iIcon = Cursor.N_RESIZE_CURSOR;
        }
        else if(mTRP.rubberBandSouthHitTest(e.getX(), e.getY())) {
            iIcon = Cursor.S_RESIZE_CURSOR;
        }
        else if(mTRP.rubberBandContainTest(e.getX(), e.getY())) {
            iIcon = Cursor.MOVE_CURSOR;
        }

        mTRP.setCursor(Cursor.getPredefinedCursor(iIcon));
    }

    // as soon as mouse pressed, determine if we are in
    // rubberBandDragged mode or rubberBandStretchNorth
    public void mousePressed(MouseEvent e) {
        miAncherX = e.getX();
        miAncherY = e.getY();

        // Select a item range component
        mTRP.selectTimeRange(miAncherX, miAncherY);

        // Selection happens even when read-only; only the move and stretch modes are blocked.
        if(mReadOnly) {
            return;
        }
        // At most one mode is set per press; the edge tests win over the interior test.
        if (mTRP.rubberBandNorthHitTest(miAncherX, miAncherY)) {
            mIsStretchNorth = true;
        }
        else if (mTRP.rubberBandSouthHitTest(miAncherX, miAncherY)) {
            mIsStretchSouth = true;
        }
        else if (mTRP.rubberBandContainTest(miAncherX, miAncherY)) {
            mIsDragging = true;
        }
    }

    // all actions end when mouse released
    public void mouseReleased(MouseEvent e) {
        miNewX = e.getX();
        miNewY = e.getY();

        if (mIsDragging ||
            mIsStretchNorth ||
            mIsStretchSouth) {
            int iDelta = miNewY - miAncherY;
            // apply the rubber band change
            if (mIsDragging) {
                mTRP.rubberBandDragged(iDelta);
            }
            else if (mIsStretchNorth) {
                mTRP.rubberBandStretchNorth(iDelta);
            }
            else {
                mTRP.rubberBandStretchSouth(iDelta);
            }
            mTRP.releaseDragging();
        }

        // The mode flags are cleared on every release, whether or not a mode was active.
        resetMouseActionStates();
    }

    public boolean isDragging() {
        return mIsDragging;
    }

    public boolean isStretchNorth() {
        return mIsStretchNorth;
    }

    public boolean isStretchSouth() {
        return mIsStretchSouth;
    }

    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
    }

    private void resetMouseActionStates() {
        mIsDragging = false;
        mIsStretchNorth = false;
        mIsStretchSouth = false;
    }
}
