/* Stand-in for the pipeline framework's utility exception (configuration registry errors), written from this program's callers. */
package com.solution42.util.debug;

public class JB1Exception extends Exception {
    public JB1Exception(String message) {
        super(message);
    }

    public JB1Exception(String message, Throwable cause) {
        super(message, cause);
    }
}
