/*
 * Root of the game item hierarchy: it holds the item kind, fixed at construction, and the owning
 * side, which subclasses may reassign through the protected field. Its load and store write
 * nothing, so subclasses can chain super calls without adding archive data at this level.
 */
package com.velmeria.ww.items.gameitems;

import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.items.ItemType;
import com.velmeria.ww.items.TypedItem;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;

public abstract class GameItem implements TypedItem {

    public static final int ITEM_NAME_LEN = 25;

    protected final ItemType itemType;

    protected Side mSide;

    public final Side side() { return mSide; }

    @Override
    public final ItemType itemType() { return itemType; }

    @Override
    public String toString() { return name(); }

    protected GameItem(ItemType type, Side side) {
        itemType = type;
        mSide = side;
    }

    public abstract Object icon();

    @Override
    public void load(InputArchive ar) throws IOException { }

    @Override
    public void store(OutputArchive ar) throws IOException { }
}
