/* Stand-in for the pipeline framework's missing-right exception: a module the user may not open, written from this program's callers. */
package com.solution42.jsa.exceptions;

public class JsaNoRightException extends Exception {
    private final String moduleName;

    public JsaNoRightException(String moduleName, String message) {
        super(message);
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }
}
