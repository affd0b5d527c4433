/* Stand-in for the pipeline configuration program's EDR container field description editor: the editor over the columns of IntEdrCField. */
package com.solution42.intsmacc.db.misc;

import com.solution42.intsmacc.db.util.FramePanel;

public class EdrCDescFramePanel extends FramePanel {
    public EdrCDescFramePanel() {
        super(IntEdrCField.class);
    }
}
