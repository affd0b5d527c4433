/* Stand-in for the price list model library: the transitions (changes and generation changes) from one plan to other plans, written from this program's callers. */
package com.portal.pricing;

import java.util.ArrayList;

public class PlanTransition {
    private String mPlanName = "";
    private final ArrayList mTransitions = new ArrayList();
    private boolean mDirty;

    public PlanTransition() {
    }

    /* a deep copy, not dirty: the transitions are copied too */
    public PlanTransition(PlanTransition other) {
        mPlanName = other.mPlanName;
        for (Object t : other.mTransitions) {
            Transition c = new Transition((Transition) t);
            c.setDirty(false);
            mTransitions.add(c);
        }
    }

    public String getPlanName() { return mPlanName; }

    /* renames the plan, and with it the origin of each transition */
    public void setPlanName(String name) {
        mPlanName = name == null ? "" : name;
        for (Object t : mTransitions)
            ((Transition) t).setFromName(mPlanName);
    }

    /* dirty when a transition was added or removed, or one of them was edited */
    public boolean isDirty() {
        if (mDirty)
            return true;
        for (Object t : mTransitions)
            if (((Transition) t).isDirty())
                return true;
        return false;
    }

    public void addTransition(Transition t) {
        mTransitions.add(t);
        mDirty = true;
    }

    public Transition getTransition(int i) { return (Transition) mTransitions.get(i); }
    public int getTransitionCount() { return mTransitions.size(); }
    public ArrayList getAllTransitions() { return mTransitions; }

    /* the transition whose hashCode is hash, or null */
    public Transition getTransitionByHash(Integer hash) {
        for (Object t : mTransitions)
            if (t.hashCode() == hash.intValue())
                return (Transition) t;
        return null;
    }

    public void removeTransitionByHash(Integer hash) {
        if (mTransitions.removeIf(t -> t.hashCode() == hash.intValue()))
            mDirty = true;
    }
}
