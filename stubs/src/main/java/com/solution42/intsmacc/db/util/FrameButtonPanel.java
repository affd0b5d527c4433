/* Stand-in for the pipeline configuration library's edit frame buttons: OK, Apply and Cancel with the action commands "ok", "apply", "cancel"; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.jsa.gui.buttons.JsaButton;
import com.solution42.jsa.gui.containers.JsaPanel;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;

public class FrameButtonPanel extends JsaPanel {
    private final JsaButton okButton = button("OK", "ok");
    private final JsaButton applyButton = button("APPLY", "apply");
    private final JsaButton cancelButton = button("CANCEL", "cancel");

    public FrameButtonPanel() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        add(Box.createHorizontalGlue());
        add(okButton);
        add(Box.createHorizontalStrut(5));
        add(applyButton);
        add(Box.createHorizontalStrut(5));
        add(cancelButton);
        okButton.setDefaultJsaButton(true);
    }

    private static JsaButton button(String key, String command) {
        JsaButton b = new JsaButton(Tools.text(key));
        b.setActionCommand(command);
        return b;
    }

    public JsaButton getOkButton() {
        return okButton;
    }

    public JsaButton getApplyButton() {
        return applyButton;
    }

    /** 0: OK, Apply and Cancel; 1: OK and Cancel. */
    public void setPanelType(int type) {
        applyButton.setVisible(type != 1);
    }

    void addActionListener(ActionListener listener) {
        okButton.addActionListener(listener);
        applyButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
    }

    /** OK and Apply write, so they are off for a read-only object. */
    void setWritable(boolean writable) {
        okButton.setEnabled(writable);
        applyButton.setEnabled(writable);
    }
}
