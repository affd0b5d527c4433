/* Stand-in for the pipeline framework's error handler: shows errors, warnings, information and confirmations over a parent component and remembers the last exception, written from this program's callers. */
package com.solution42.jsa.exceptions;

import com.solution42.jsa.dblayer.JsaDBException;
import com.solution42.jsa.util.nls.JsaNLS;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.JOptionPane;

public final class JsaExceptionHandler {
    private static Component parent;
    private static Exception exception;

    private JsaExceptionHandler() {
    }

    public static void setParent(Component component) {
        parent = component;
    }

    public static void setException(Exception e) {
        exception = e;
    }

    /** The last exception processed as a heavy error since setException. */
    public static Exception getException() {
        return exception;
    }

    public static void processSimpleError(String message, boolean beep) {
        if (beep) {
            java.awt.Toolkit.getDefaultToolkit().beep();
        }
        JOptionPane.showMessageDialog(parent, message, JsaNLS.getNLS("GLOBAL.ERROR"), JOptionPane.ERROR_MESSAGE);
    }

    public static void processHeavyError(Exception e) {
        exception = e;
        StringBuilder message = new StringBuilder(String.valueOf(e.getLocalizedMessage()));
        if (e instanceof JsaDBException && ((JsaDBException) e).getSqlException() != null) {
            JsaDBException db = (JsaDBException) e;
            message.append('\n').append(db.getVendorError()).append(": ").append(db.getVendorMessage());
        }
        JOptionPane.showMessageDialog(parent, message.toString(), JsaNLS.getNLS("GLOBAL.ERROR"), JOptionPane.ERROR_MESSAGE);
    }

    public static void processNoRightWarning(String moduleName, String message) {
        JOptionPane.showMessageDialog(parent,
                MessageFormat.format(JsaNLS.getNLS("GLOBAL.NORIGHT"), moduleName, message),
                JsaNLS.getNLS("GLOBAL.WARNING"), JOptionPane.WARNING_MESSAGE);
    }

    public static void processInformation(String section, String key, Object[] args) {
        JOptionPane.showMessageDialog(parent, MessageFormat.format(JsaNLS.getNLS(section, key), args),
                JsaNLS.getNLS("GLOBAL.INFORMATION"), JOptionPane.INFORMATION_MESSAGE);
    }

    /** Asks a yes/no question; 0 is yes. */
    public static int processYesNoConfirm(String titleKey, String section, String key) {
        int answer = JOptionPane.showConfirmDialog(parent, JsaNLS.getNLS(section, key), JsaNLS.getNLS(titleKey),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
        return answer == JOptionPane.YES_OPTION ? 0 : 1;
    }
}
