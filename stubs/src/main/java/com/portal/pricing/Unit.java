/* Stand-in for the price list model library: a unit of time or volume (the scaled unit of a balance impact, the unit of a relative validity), written from this program's callers. */
package com.portal.pricing;

import java.util.List;

public class Unit {
    /* the units the realtime server knows (no unit, time units, volume units), by id */
    static final List<Unit> STANDARD = List.of(new Unit(0, "None"), new Unit(1, "Seconds"), new Unit(2, "Minutes"),
            new Unit(3, "Hours"), new Unit(4, "Days"), new Unit(11, "Bytes"), new Unit(12, "Kilobytes"),
            new Unit(13, "Megabytes"), new Unit(14, "Gigabytes"));

    private final int mUnit;
    private final String mUnitStr;

    public Unit(int unit, String unitStr) {
        mUnit = unit;
        mUnitStr = unitStr == null ? "" : unitStr;
    }

    /* the standard unit of that id; a unit named by its id when the id is not a standard one */
    static Unit valueOf(int unit) {
        for (Unit u : STANDARD)
            if (u.mUnit == unit)
                return u;
        return new Unit(unit, Integer.toString(unit));
    }

    public int getUnit() { return mUnit; }
    public String getUnitStr() { return mUnitStr; }
    public String toString() { return mUnitStr; }

    public boolean equals(Object o) { return o instanceof Unit && ((Unit) o).mUnit == mUnit; }
    public int hashCode() { return mUnit; }
}
