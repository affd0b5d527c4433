/* Stand-in for the pipeline framework's popup menu: repaints a given container when it closes, written from this program's callers. */
package com.solution42.jsa.gui.containers;

import java.awt.Component;

import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class JsaPopupMenu extends JPopupMenu {
    private Component repaintContainer;

    public JsaPopupMenu() {
        addPopupMenuListener(new PopupMenuListener() {
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
            }

            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                if (repaintContainer != null) {
                    repaintContainer.repaint();
                }
            }

            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    public void setRepaintContainer(Component container) {
        repaintContainer = container;
    }
}
