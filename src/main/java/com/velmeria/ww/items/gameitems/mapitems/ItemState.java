/*
 * Per-item selection and combat state that callers change directly; clear restores every field to
 * its initial value, with -1 for range and indicator.
 */
package com.velmeria.ww.items.gameitems.mapitems;

public class ItemState {

    public boolean selected;
    public CombatState combat = CombatState.None;
    public int combatRange = -1;

    public int combatIndicator = -1;

    public final void clear() {
        selected = false;
        combat = CombatState.None;
        combatIndicator = -1;
        combatRange = -1;
    }

    public enum CombatState {
        None,
        Carrier,
        Eligible,
        Included,
        Advance,
        Intercept,
    }
}
