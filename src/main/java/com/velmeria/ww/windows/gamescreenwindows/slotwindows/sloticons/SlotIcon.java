/*
 * Base scene2d actor for one slot in a slot window. It holds the slot type, the item shown, and a
 * fog flag, and subclasses draw these with textures sized by their own getWidth and getHeight.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.velmeria.ww.items.gameitems.mapitems.MapItem;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.SlotType;

public abstract class SlotIcon extends Actor {
    public SlotType type;
    public MapItem item;

    // Whether this slot belongs to fog-hidden group
    protected boolean fog;

    protected int typeIndex;

    public SlotIcon(SlotType type) {
        this.type = type;
        // typeIndex caches the type's ordinal for texture-array lookups. A null type yields -1
        // until a subclass assigns a real type.
        this.typeIndex = type != null ? type.ordinal() : -1;
    }

    public final MapItem getItem() {
        return item;
    }

    /**
     * Stores the item and fog flag that subclass draw methods read. Nothing is redrawn here.
     */
    public void setItem(MapItem item, boolean fog) {
        this.item = item;
        this.fog = fog;
    }

    public abstract float getWidth();
    public abstract float getHeight();
    public abstract void draw(Batch batch, float parentAlpha);
}
