/* Stand-in for the pipeline configuration library's toolbox window for a list panel: the list with Help and Close; on closing it drops the list and the cached choice lists of its class; written from this program's callers. */
package com.solution42.intsmacc.db.util;

import com.solution42.jsa.exceptions.JsaExceptionHandler;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ExtendedToolBoxDialog extends JDialog {
    /** Options: the list may be changed (else it is read-only). */
    public static final int WRITABLE = 1;
    /** Options: the list's Help button shown. */
    public static final int HELP_BUTTON = 2;

    /** options: WRITABLE and/or HELP_BUTTON; boClassName: the class listed. */
    public ExtendedToolBoxDialog(JDialog owner, String title, ListPanel list, int options, String boClassName) {
        super(owner, title, false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        if ((options & HELP_BUTTON) == 0) {
            list.hideHelpButton();
        }
        if ((options & WRITABLE) == 0) {
            list.setReadOnly(true);
        }
        JPanel buttons = new JPanel();
        buttons.setLayout(new BoxLayout(buttons, BoxLayout.X_AXIS));
        buttons.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JButton close = new JButton(Tools.text("CLOSE"));
        close.addActionListener(e -> dispose());
        buttons.add(Box.createHorizontalGlue());
        buttons.add(close);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(list, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosed(WindowEvent e) {
                list.disposeAllResources();
                try {
                    Class.forName(boClassName).getMethod("clearListReferences").invoke(null);
                } catch (ReflectiveOperationException ex) {
                    JsaExceptionHandler.processHeavyError(ex);
                }
            }
        });
    }
}
