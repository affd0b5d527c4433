/*
 * Lets the search dialog refuse a field name already chosen.
 */
package com.portal.app.pc.systemfilterset.utils;

public interface EDRFieldNameValidator {
    public boolean isEDRFieldAlreadySelected(String edrField);
}
