/*
 * Orders units by ascending type order, for sorting unit lists by type.
 */
package com.velmeria.ww.items.gameitems.mapitems.units;

import java.util.Comparator;

public class UnitComparator implements Comparator<Unit> {

    @Override
    public int compare(Unit e1, Unit e2) {
        return e1.type().order > e2.type().order ? 1 : (e1.type().order < e2.type().order ? -1 : 0);
    }
}
