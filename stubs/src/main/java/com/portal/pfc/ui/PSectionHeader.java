/* Stand-in for the widget library's section header: a shaded band carrying a section's title, which can collapse and expand the section's body when clicked, written from this program's callers. */
package com.portal.pfc.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class PSectionHeader extends JPanel {
    private JLabel mLabel;
    private JComponent mBody;
    private boolean mExpandable;
    private boolean mExpanded = true;

    public PSectionHeader() {
        setBackground(UIManager.getColor("controlShadow"));
        setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (mExpandable) {
                    setExpanded(!mExpanded);
                }
            }
        });
    }

    public void setHeaderLabel(JLabel label) {
        mLabel = label;
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setForeground(UIManager.getColor("controlLtHighlight"));
        updateIcon();
    }

    /** The given components sit on the band and show its shading. */
    public void setHeaderComponents(JComponent[] components) {
        for (JComponent component : components) {
            component.setOpaque(false);
        }
    }

    /** A sub header is drawn in a lighter shade. */
    public void setSubHeader(boolean subHeader) {
        setBackground(UIManager.getColor(subHeader ? "control" : "controlShadow"));
        if (mLabel != null) {
            mLabel.setForeground(UIManager.getColor(subHeader ? "controlText" : "controlLtHighlight"));
        }
    }

    /** The section body that collapsing hides. */
    public void setComponentToCollapse(JComponent body) {
        mBody = body;
        body.setVisible(mExpanded);
    }

    /** Whether a click on the band collapses and expands the body. */
    public void setHeaderExpandable(boolean expandable) {
        mExpandable = expandable;
        setCursor(expandable ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null);
        updateIcon();
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        if (mBody != null) {
            mBody.setVisible(expanded);
            if (mBody.getParent() != null) {
                mBody.getParent().revalidate();
            }
        }
        updateIcon();
    }

    private void updateIcon() {
        if (mLabel != null) {
            mLabel.setIcon(mExpandable ? new ArrowIcon(mExpanded) : null);
        }
    }

    /** A small triangle pointing down when expanded, right when collapsed. */
    private static class ArrowIcon implements Icon {
        private final boolean mDown;

        ArrowIcon(boolean down) {
            mDown = down;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(c.getForeground() != null ? c.getForeground() : Color.BLACK);
            if (mDown) {
                g.fillPolygon(new int[] {x, x + 8, x + 4}, new int[] {y + 2, y + 2, y + 7}, 3);
            } else {
                g.fillPolygon(new int[] {x + 2, x + 7, x + 2}, new int[] {y, y + 4, y + 8}, 3);
            }
        }

        public int getIconWidth() {
            return 9;
        }

        public int getIconHeight() {
            return 9;
        }
    }
}
