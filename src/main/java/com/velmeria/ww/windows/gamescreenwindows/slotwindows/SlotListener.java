/*
 * Callbacks for slot icon events: a long press on an icon, the end of a long press, and a
 * selection.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows;

import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.SlotIcon;

public interface SlotListener
{
	public void onSlotLongPress(SlotIcon icon);
	
	public void onSlotLongPressOver();
	
	public void onSlotSelected(SlotIcon icon);
}
