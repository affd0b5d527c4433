/* Stand-in for the realtime server's client library: an error returned by an opcode or an FList operation. */
package com.portal.pcm;

import java.util.Locale;

public class EBufException extends Exception {
    public static final int ERR_NOT_FOUND = 3, ERR_BAD_ARG = 4, ERR_NOT_CONNECTED = 49, ERR_BAD_LOGIN = 57,
            ERR_BAD_OPCODE = 64, ERR_TRANS = 71;

    private final int error;
    private final String help;

    public EBufException(int error, String message) {
        this(error, message, null);
    }

    public EBufException(int error, String message, String help) {
        super(message);
        this.error = error;
        this.help = help;
    }

    public int getError() {
        return error;
    }

    public String getDetailedErrorString(PortalContext ctx, Locale locale) {
        return getMessage();
    }

    public String getDetailedHelpString(PortalContext ctx, Locale locale) {
        return help == null ? "" : help;
    }

    @Override
    public String toString() {
        return "EBufException(" + error + "): " + getMessage();
    }
}
