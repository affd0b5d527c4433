/*
 * Records whether any key has been released on the component it listens to; callers read the flag
 * and clear it through setChangeState.
 */
package com.portal.app.pc.utils;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

public class TextComponentListener
    extends KeyAdapter {
private boolean mChangeState = false;

    public void keyReleased(KeyEvent event) {
        mChangeState = true;
    }
    
    public boolean getChangeState() {
        return mChangeState;
    }
    
    public void setChangeState(boolean state) {
        mChangeState = state;
    }
}
