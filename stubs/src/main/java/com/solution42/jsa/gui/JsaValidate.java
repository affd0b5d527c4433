/* Stand-in for the pipeline framework's input check: a field that tells whether its input is valid and why not, written from this program's callers. */
package com.solution42.jsa.gui;

public interface JsaValidate {
    boolean areYouValid();

    String getInvalidMessage();
}
