/*
 * Stores per-user bitmasks of tooltips already seen: general by Tooltip bit, and the other three
 * by unit, installation and slot type bit. clear zeroes every mask, while reset keeps only the
 * CREATE_GAME bit (2048) of general.
 */
package com.velmeria.ww.tooltips;

public class TooltipTracker {
	public int general;
	public int units;
	public int installations;
	public int slots;
	
	public final void copyFrom(TooltipTracker src) {
		this.general = src.general;
		this.units = src.units;
		this.installations = src.installations;
		this.slots = src.slots;
	}
	
	public final void clear() {
		this.general = 0;
		this.units = 0;
		this.installations = 0;
		this.slots = 0;
	}
	
	public final void reset() {
		this.general = this.general & Tooltip.CREATE_GAME.bit; // reset all but CREATE_GAME tooltip
		this.units = 0;
		this.installations = 0;
		this.slots = 0;
	}
}
