/* Stand-in for the host program's navigator: the application's content and header shown beside the work area. */
package com.portal.appcenter;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;

public class Navigator extends JPanel {
    public Navigator(Component content, Component header) {
        super(new BorderLayout());
        add(header, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
    }
}
