/*
 * Base class for slot widgets: a two-row table with an icon on top and a text label below. The
 * constructor builds the icon for the slot type through createIcon. It then attaches a gesture
 * listener that reports taps and long presses to the SlotListener, and sizes the icon cell from
 * the type. setItem stores the item, passes it to the icon and lets each subclass fill the label
 * through setLabelText.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.items.gameitems.mapitems.MapItem;
import com.velmeria.ww.windows.gamescreenwindows.HealthBarProperties;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.SlotListener;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.CargoSlotIcon;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.HexSlotIcon;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.MapUnitSlotIcon;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.ReinforcementSlotIcon;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.SlotIcon;

public abstract class Slot extends Table {

    /**
     * createIcon and the layout read this only once, during construction, so changing it later
     * does not rebuild the icon.
     */
    public SlotType type;
    protected MapItem mItem;

    protected SlotIcon mIcon;
    protected Label mLabel;

    public Slot(SlotType type, Skin skin, final SlotListener listener, HealthBarProperties healthBarProps) {
        this.type = type;

        // This must run before the listener is attached, because mIcon is null until then. Since
        // it runs inside the constructor, an override executes before subclass field initialisers.
        createIcon(listener, healthBarProps);

        // distinguishes a tap (selection) from a long press on the icon
        mIcon.addListener(new ActorGestureListener() {
            private boolean longPressing = false;
            private boolean down = false;

            {
                // A long press fires after holding for 0.25 seconds.
                getGestureDetector().setLongPressSeconds(0.25f);
            }

            @Override
            public boolean longPress(Actor actor, float x, float y) {
                listener.onSlotLongPress(mIcon);
                // Setting this flag makes the following touchUp report the end of the long press
                // instead of a selection.
                longPressing = true;
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Example: holding for 0.3 s and releasing gives onSlotLongPress and then
                // onSlotLongPressOver. A quick press and release with button 0 gives
                // onSlotSelected. Both flags reset so the next gesture starts fresh.
                if (longPressing) {
                    listener.onSlotLongPressOver();
                }
                else if (down) {
                    listener.onSlotSelected(mIcon);
                }
                longPressing = false;
                down = false;
            }

            @Override
            public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only button 0 arms a selection, so a release after a press with another button
                // selects nothing.
                if (button == 0) {
                    down = true;
                }
            }
        });

        // The style is looked up in the skin by the font name that SlotType.init stores, so init
        // must run before any slot is created.
        mLabel = new Label(" ", skin.get(type.font, Label.LabelStyle.class));

        final float resScale = ScreenScaling.resScale;
        final float iconWidth = type.size.x;
        final float iconHeight = type.size.y;

        // The icon cell takes the type's scaled size, and the label goes on a second row beneath
        // it.
        add(mIcon).width(iconWidth).height(iconHeight).top();
        row();
        add(mLabel).bottom();
    }

    /**
     * Each of the eight types maps to one icon class. CARGO and CARRIER_PLANE share CargoSlotIcon,
     * and the two reinforcement types share ReinforcementSlotIcon.
     */
    protected void createIcon(SlotListener listener, HealthBarProperties healthBarProps){
        switch (type) {
            case HEX:
                mIcon = new HexSlotIcon();
                break;
            case LAND:
            case AIR:
            case SEA:
                mIcon = new MapUnitSlotIcon(type, healthBarProps);
                break;
            case CARGO:
            case CARRIER_PLANE:
                mIcon = new CargoSlotIcon(healthBarProps);
                break;
            case REINFORCEMENT_LAND_AIR:
            case REINFORCEMENT_SEA:
                mIcon = new ReinforcementSlotIcon(type);
                break;
        }
    }

    public final MapItem getItem(){
        // Reads the item back from the icon rather than from mItem; the two agree as long as items
        // are set through setItem.
        return mIcon.getItem();
    }

    public void setItem(MapItem item, boolean fog){
        // mItem is kept alongside the icon's copy because subclasses such as HexSlot read it while
        // drawing.
        mItem = item;

        mIcon.setItem(item, fog);
        setLabelText(item, fog);
    }

    protected abstract void setLabelText(MapItem item, boolean fog);
}
