/* Stand-in for the widget library's gripper panel: a panel whose bottom-right corner carries a grip that resizes its window when dragged, written from this program's callers. */
package com.portal.pfc.ui;

import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.UIManager;

public class Gripper extends JPanel {
    private static final int GRIP = 12;

    public Gripper(Window window) {
        MouseAdapter resizer = new MouseAdapter() {
            private Point mStart;
            private int mWidth, mHeight;

            @Override
            public void mousePressed(MouseEvent e) {
                if (onGrip(e)) {
                    mStart = e.getLocationOnScreen();
                    mWidth = window.getWidth();
                    mHeight = window.getHeight();
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (mStart != null) {
                    Point p = e.getLocationOnScreen();
                    window.setSize(Math.max(window.getMinimumSize().width, mWidth + p.x - mStart.x),
                        Math.max(window.getMinimumSize().height, mHeight + p.y - mStart.y));
                    window.validate();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                mStart = null;
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                setCursor(Cursor.getPredefinedCursor(onGrip(e) ? Cursor.SE_RESIZE_CURSOR : Cursor.DEFAULT_CURSOR));
            }
        };
        addMouseListener(resizer);
        addMouseMotionListener(resizer);
    }

    private boolean onGrip(MouseEvent e) {
        return e.getX() >= getWidth() - GRIP && e.getY() >= getHeight() - GRIP;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        g.setColor(UIManager.getColor("controlShadow"));
        for (int i = 4; i <= GRIP; i += 4) {
            g.drawLine(getWidth() - i, getHeight() - 1, getWidth() - 1, getHeight() - i);
        }
    }
}
