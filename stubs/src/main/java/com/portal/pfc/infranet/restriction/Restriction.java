/* Stand-in for the UI foundation library's user restrictions: what one restriction key lets the logged-in user do (view, change), written from this program's callers. */
package com.portal.pfc.infranet.restriction;

public class Restriction {
    private static final int VIEW = 1, CHANGE = 2;
    private final int mFlags;

    Restriction(int flags) {
        mFlags = flags;
    }

    // 1 when viewing is allowed, 0 otherwise
    public int getViewRestriction() {
        return (mFlags & VIEW) != 0 ? 1 : 0;
    }

    // 1 when changing is allowed, 0 otherwise
    public int getChangeRestriction() {
        return (mFlags & CHANGE) != 0 ? 1 : 0;
    }
}
