/* Stand-in for the price list model library: the transitions from one deal to other deals, written from this program's callers. */
package com.portal.pricing;

import java.util.ArrayList;

public class DealTransition {
    private String mDealName = "";
    private final ArrayList mTransitions = new ArrayList();
    private boolean mDirty;

    public DealTransition() {
    }

    /* a deep copy: the transitions are copied too */
    public DealTransition(DealTransition other) {
        mDealName = other.mDealName;
        mDirty = other.mDirty;
        for (Object t : other.mTransitions)
            mTransitions.add(new Transition((Transition) t));
    }

    public String getDealName() { return mDealName; }

    /* renames the deal, and with it the origin of each transition */
    public void setDealName(String name) {
        mDealName = name == null ? "" : name;
        for (Object t : mTransitions)
            ((Transition) t).setFromName(mDealName);
    }

    public boolean isDirty() { return mDirty; }
    public void setDirty(boolean dirty) { mDirty = dirty; }

    /* adding or removing is an edit: it marks the holder dirty */
    public void addTransition(Transition t) {
        mTransitions.add(t);
        mDirty = true;
    }

    public Transition getTransition(int i) { return (Transition) mTransitions.get(i); }
    public int getTransitionCount() { return mTransitions.size(); }
    public ArrayList getAllTransitions() { return mTransitions; }

    public void removeTransitionByTo(String name) {
        if (mTransitions.removeIf(t -> ((Transition) t).getToName().equals(name)))
            mDirty = true;
    }
}
