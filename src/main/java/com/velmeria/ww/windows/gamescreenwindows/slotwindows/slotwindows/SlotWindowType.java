/*
 * Kinds of slot window; each constant also carries mutable window references shared globally.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows;

public enum SlotWindowType {
    LAND_AIR,
    SEA,
    CARGO,
    REINFORCEMENT;


    public SlotWindow wnd;
    public CargoSlotWindow[] cargo;
}
