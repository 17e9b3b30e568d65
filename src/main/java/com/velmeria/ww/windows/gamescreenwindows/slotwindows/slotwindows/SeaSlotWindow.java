/*
 * Shows the sea units stacked on the hex returned by the game play as a horizontal row of slots.
 * The base constructor calls create here, which builds a fixed set of MAX_SLOTS slots; the base
 * create it calls first loads one background per stack size. Each update call fills slots from the
 * hex's sea units and pads out the hex's sea stack with empty slots. It then picks the background
 * matching that stack size and hides the slots that remain.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.items.gameitems.mapitems.units.SeaUnit;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.MapUnitSlot;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.SlotType;
import com.velmeria.ww.xml.XML;

import java.util.Iterator;

import org.w3c.dom.Element;

public class SeaSlotWindow extends MapUnitSlotWindow {
    /**
     * Sized to the larger of a port's capacity and the sea-terrain stacking limit for sea units,
     * so one window can hold either kind of stack.
     */
    public static final int MAX_SLOTS = Math.max(InstallationType.PORT.maxSize, Terrain.SEA.stacking[UnitSuperType.SEA.i]);

    protected Vector2[] mBackgroundSize;
    protected TextureRegionDrawable[] mBackgrounds;
    /**
     * Assigned inside create, which runs during the superclass constructor; these fields have no
     * initializers, and adding one would overwrite the slots after create has filled them.
     */
    private MapUnitSlot[] mSlots;


    public final SeaUnit getUnit(int index) {
        return (SeaUnit)mSlots[index].getItem();
    }

    public final float getSlotX(int index) {
        return mSlots[index].getX();
    }
    public final float getSlotWidth(int index) {
        return mSlots[index].getWidth();
    }

    public SeaSlotWindow(GameScreen screen, Element eSlotWindow) {
        super(SlotWindowType.SEA, screen, eSlotWindow);
    }

    protected void create(Element eWindow) {
        super.create(eWindow);
        float scaleX = ScreenScaling.resScaleX;
        float border = scaleX*XML.aFloat(eWindow, "border");
        // Cells added after this share the spare width horizontally but keep their own size, so
        // the slots spread evenly across the row.
        defaults().expand(true, false).fill(false, false);
        mSlots = new MapUnitSlot[MAX_SLOTS];
        for (int i = 0; i < MAX_SLOTS; i++) {
            mSlots[i] = new MapUnitSlot(SlotType.SEA, mScreen.getSkin(), this, mHealthBarProps);
            add(mSlots[i]).padTop(border);
        }

        // Forces layout right away, so slot positions and widths read through getSlotX and
        // getSlotWidth are computed now rather than at the next draw.
        invalidate();
        validate();

    }

    protected void loadBackground() {
        TextureAtlas atlas = getTextureAtlas();
        // One background per stack size from one to five: index n-1 holds background_sea_n, and
        // update selects by that index.
        int count = 1+4;
        mBackgrounds = new TextureRegionDrawable[count];
        mBackgroundSize = new Vector2[count];
        for (int i = 0; i < count; i++) {
            String name = "background_sea_" + (i + 1);
            TextureRegion t = findTexture(atlas, name);
            mBackgrounds[i] = new TextureRegionDrawable(t);
        }
    }

    public boolean update() {
        Hex hex = mPlay.getHex();
        // No hex or an empty sea stack tells the caller there is nothing to show.
        if (hex == null || hex.seaStack() == 0) {
            return false;
        }

        // When the game reports the hex as not visible, every slot is filled in its hidden mode.
        boolean hidden = !mGame.hexVisible(hex);

        int i = 0;

        Iterator<Unit> it = hex.seaUnits();
        // Fill in actual units
        while (it.hasNext()) {
            // Slots are filled in the order the iterator yields the units.
            SeaUnit u = (SeaUnit)it.next();
            mSlots[i++].setItem(u, hidden);
            mSlots[i - 1].setVisible(true);
        }
        // Fill in remaining stack slots
        while (i < hex.seaStack()) {
            mSlots[i++].setItem(null, hidden);
            mSlots[i - 1].setVisible(true);
        }
        // Set the background depending on stack size
        setBackground(mBackgrounds[i-1]);
        // Clear and hide the remaining slots
        while (i < MAX_SLOTS) {
            // At this point i equals the number of filled slots. Example: a stack of three holding
            // one unit puts the unit in slot 0 and empty visible slots in 1 and 2, selects
            // background_sea_3, and this loop clears and hides slot 3 onward.
            mSlots[i++].setItem(null, hidden);
            mSlots[i - 1].setVisible(false);
        }
        return true;
    }
}
