/* Stand-in for the shared printing library: thrown when a print job is started with nothing set to print, written from this program's callers. */
package com.portal.common;

public class NullPrintableException extends Exception {
    public NullPrintableException(String message) {
        super(message);
    }
}
