/*
 * Lists the reinforcements of the city in the selected hex as a scrollable row, under a title bar
 * with a star on each side, and lets the player select one of them. update rebuilds every slot
 * from the city on each call, choosing the slot type by whether the unit is a sea unit. A tap
 * toggles the unit in the play's reinforcement group, plays a matching sound and notifies
 * listeners.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.SlotIcon;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.ReinforcementSlot;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.SlotType;
import com.velmeria.ww.xml.XML;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Displays a {@link ReinforcementSlot} for each reinforcement unit of the city
 * in the selected hex.<br>
 * <ul> The slot types are:
 *     <li> {@link com.velmeria.ww.db.UnitSuperType#LAND} and
 *          {@link com.velmeria.ww.db.UnitSuperType#AIR}   = {@link SlotType#REINFORCEMENT_LAND_AIR}</li>
 *     <li> {@link com.velmeria.ww.db.UnitSuperType#SEA} = {@link SlotType#REINFORCEMENT_SEA}</li>
 * </ul>
 */
public class ReinforcementSlotWindow extends SlotWindow {
    private static final int TYPE_COUNT = 2;
    private static final String
        LABEL_BACKGROUND    = "label_background_reinforcement_title";
    /**
     * Localized phrase read once in the constructor and appended to the city name in the title.
     */
    protected String            mReinforcementsString;
    protected Table             mTableTitle;
    protected Table             mTableSlots;
    protected Label             mLblTitle;
    /**
     * City in the selected hex, refreshed on each update.
     */
    protected City              mCity;



    public ReinforcementSlotWindow(GameScreen screen, Element eSlotWindow) {
        super(SlotWindowType.REINFORCEMENT, screen, eSlotWindow);
        mReinforcementsString = Strings.get("phrase_reinforcements");
    }
    @Override
    public float getHeight(){
        // Reports the preferred height so the window fits its title and its slot row.
        return(getPrefHeight());
    }

    @Override
    protected void create(final Element eWindow){
        super.create(eWindow);

        getTextureAtlas();
        final Skin          skin        = mScreen.getSkin();
        final float         resScale    = ScreenScaling.resScale;
        // starSize is scaled by resScale, while the pads derive from WindowConstants.pad; e.g. a
        // pad of 4 gives a halfPad of 2 and a doublePad of 8.
        final float
            starSize        = resScale * XML.aFloat(eWindow, "starSize"),
            pad             = WindowConstants.pad,
            halfPad         = 0.5f*pad,
            doublePad       = 2.0f*pad;
        final TextureRegion starImg     = skin.getRegion("star_black");


        mTableTitle = new Table(skin);
        mTableTitle.setBackground(LABEL_BACKGROUND);
        // Title cells get halfPad above and below and pad at each side.
        mTableTitle.defaults().pad(halfPad, pad, halfPad, pad);

        mTableSlots = new Table(skin);
        // Each slot cell gets doublePad above, halfPad at each side and pad below.
        mTableSlots.defaults().pad(doublePad, halfPad, pad, halfPad);

        final                   String selTitle = "";
        // The slot table sits inside a scroll pane, so a row longer than the window can be
        // scrolled.
        final ScrollPane        scroller        = new ScrollPane(mTableSlots);
        final Table             tableScroller   = new Table(skin);

        tableScroller.setBackground("background_reinforcement");
        tableScroller.add(scroller);
        Image img = new Image(starImg);
        mTableTitle.add(img).width(starSize).height(starSize);
        // The title starts empty and is filled in by update.
        mLblTitle = new Label(selTitle, skin, XML.aString(eWindow, "titleLabelStyle"));
        mTableTitle.add(mLblTitle).padLeft(0.0f).padRight(0.0f);
        img = new Image(starImg);
        mTableTitle.add(img).width(starSize).height(starSize);
        add(mTableTitle);
        row();
        // The title row sits above the scroller row, which stretches to the window's width.
        add(tableScroller).expandX().fillX();

    }
    @Override
    protected void      loadBackground(){
        //backgrounds are set on the tables in create(Element),
        //so this is empty to prevent the default from being loaded
    }
    @Override
    public boolean      update(){//row of reinforcement slots
        // update requires the installation of the selected hex to be a City; otherwise the cast
        // throws ClassCastException.
        mCity=(City)mPlay.getHex().installation();
        // The old slots are cleared so that each call rebuilds the row from the current
        // reinforcement list.
        mTableSlots.clearChildren();
        // The title is the city name in upper case, a space, then the reinforcements phrase.
        mLblTitle.setText(mCity.name().toUpperCase()+" "+mReinforcementsString);
        Iterator<Unit> units= mCity.getReinforcements();

        while (units.hasNext()) {
            final Unit unit=units.next();

                final SlotType type;
            // Sea units get the sea slot type, while land and air units share the other type.
            if(unit.isSea())type=SlotType.REINFORCEMENT_SEA;
            else type=SlotType.REINFORCEMENT_LAND_AIR;
            final ReinforcementSlot reinforcement = new ReinforcementSlot(type,mScreen.getSkin(),this);
            reinforcement.setItem(unit,false);


            // Each cell is sized to its slot type, so both slot types keep their own sizes within
            // the same row.
            mTableSlots.add(reinforcement).width(reinforcement.type.size.x).height(reinforcement.type.size.y);

        }

        return(true);
    }

    @Override
    public void onSlotSelected(SlotIcon slot){
        Unit unit= (Unit) slot.getItem();

        // Every slot built in update holds a unit, so the item is not null here. Tapping a
        // selected unit clears the group's selection; otherwise the tapped unit is selected.
        if(unit.state.selected){
            mPlay.reinforcementGroup().selectUnit(null);
            SoundManager.play(getDeselectSound(unit));
        }else{
            mPlay.reinforcementGroup().selectUnit(unit);
            SoundManager.play(getSelectSound(unit));
        }
        // Listeners are notified so other windows reflect the new selection.
        mPlay.updateListeners();
    }

}
