/* Stand-in for the pipeline data layer's database exception: a failed database operation with its reason, remedy and the driver's error, written from this program's callers. */
package com.solution42.jsa.dblayer;

import java.sql.SQLException;

public class JsaDBException extends Exception {
    private final String reason;
    private final String remedy;
    private final int vendorError;
    private final String vendorMessage;
    private final SQLException sqlException;

    public JsaDBException(String message, String reason, String remedy, int vendorError, String vendorMessage,
            SQLException sqlException) {
        super(message, sqlException);
        this.reason = reason;
        this.remedy = remedy;
        this.vendorError = vendorError;
        this.vendorMessage = vendorMessage;
        this.sqlException = sqlException;
    }

    public JsaDBException(String message, SQLException e) {
        this(message, e.getSQLState(), null, e.getErrorCode(), e.getMessage(), e);
    }

    public JsaDBException(String message) {
        this(message, null, null, 0, null, null);
    }

    public String getReason() {
        return reason;
    }

    public String getRemedy() {
        return remedy;
    }

    public int getVendorError() {
        return vendorError;
    }

    public String getVendorMessage() {
        return vendorMessage;
    }

    public SQLException getSqlException() {
        return sqlException;
    }

    public String generateMoreInfo() {
        StringBuilder sb = new StringBuilder(String.valueOf(getMessage()));
        if (reason != null) sb.append("\nReason: ").append(reason);
        if (remedy != null) sb.append("\nRemedy: ").append(remedy);
        if (sqlException != null) sb.append("\nVendor error ").append(vendorError).append(": ").append(vendorMessage);
        return sb.toString();
    }
}
