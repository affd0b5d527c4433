/* Stand-in for the host program's exception for a refused or cancelled login, written from this program's callers. */
package com.portal.appcenter;

public class AuthorizationException extends Exception {
    public AuthorizationException(String msg) {
        super(msg);
    }
}
