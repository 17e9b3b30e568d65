/*
 * Shows every land and air unit in the selected land hex as one row: land slots, a divider, air
 * slots, a second divider and a hex slot. It also handles disembarking a carried unit when an
 * empty land or air slot is tapped. create builds the full row once, at its largest size. update
 * then fills the row from the hex, hides air slots beyond the hex's air stack and picks a
 * background by the number of air slots shown. The hex slot opens the hex window, and taps on
 * filled slots or outside move mode go to MapUnitSlotWindow.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.gameplay.InteractionMode;
import com.velmeria.ww.games.gamehistory.events.DisembarkEvent;
import com.velmeria.ww.items.gameitems.mapitems.installations.Airfield;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.map.terrain.Terrain;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.SlotIcon;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.HexSlot;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.MapUnitSlot;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.SlotType;
import com.velmeria.ww.xml.XML;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Displays a group of {@link MapUnitSlot}s showing all of the land and air units
 * stacked in the currently selected hex, followed by a {@link HexSlot}.<br>
 * <br>
 */
public class LandAirSlotWindow extends MapUnitSlotWindow {
    /**
     * The land slot count equals the clear-terrain land stacking limit; the air slot count is the
     * larger of the clear-terrain air stacking limit and Airfield.maxSize().
     */
    public static final int
        MAX_LAND_SLOTS  = Terrain.CLEAR.stacking[UnitSuperType.LAND.i],
        MAX_AIR_SLOTS   = Math.max(
            Terrain.CLEAR.stacking[UnitSuperType.AIR.i],
            Airfield.maxSize());

    /**
     * Two dividers: the first follows the land slots and the second follows the air slots.
     */
    private Image[]                   mDivider;
    private Vector2[]                 mBackgroundSize;
    /**
     * Backgrounds indexed by the number of air slots shown, loaded in loadBackground.
     */
    private TextureRegionDrawable[]   mBackgrounds;
    private MapUnitSlot[]  mLandSlots;
    private MapUnitSlot[]  mAirSlots;
    private HexSlot                   mHexSlot;


    public LandAirSlotWindow(GameScreen screen, Element eSlotWindow){
        super(SlotWindowType.LAND_AIR,screen,eSlotWindow);
    }

    @Override
    protected void create(Element eWindow){
        super.create(eWindow);

        //getting data from XML
        final float resScale    = ScreenScaling.resScale,
            resScaleX = ScreenScaling.resScaleX,
            resScaleY = ScreenScaling.resScaleY;

        // border and dividerPad are scaled by resScaleX and dividerHeight by resScaleY;
        // dividerWidth is used as read from XML, without scaling.
        final float
            border          = resScaleX * XML.aFloat(eWindow, "border"),
            dividerPad      = resScaleX * XML.aFloat(eWindow, "dividerPad"),
            dividerWidth    = XML.aFloat(eWindow, "dividerWidth"),
            dividerHeight   = resScaleY * XML.aFloat(eWindow, "dividerHeight"),
            slotPad         = WindowConstants.getScaled("pad");

        final Skin skin = mScreen.getSkin();
        defaults().expand(true, false).fill(false, false);

        //setting the slots before the divider
        final TextureAtlas atlas    = getTextureAtlas();
        // x tracks the horizontal offset past the slots already added, so the air slots and the
        // hex slot are given positions that continue the row.
        float   x   = border,
            y   = border;
        mDivider=new Image[2];
        mLandSlots = new MapUnitSlot[MAX_LAND_SLOTS];
        for(int index = 0; index < MAX_LAND_SLOTS; index++) {
            //adding LandSlots
            mLandSlots[index] = new MapUnitSlot(SlotType.LAND, skin, this,mHealthBarProps);
            // The first land slot is inset by the border and later ones by slotPad; land slots
            // align to the bottom of their cells.
            add(mLandSlots[index])
                .padTop(border)
                .padLeft(index == 0 ? border : slotPad)
                .bottom()
                .padRight(slotPad);

            x += SlotType.LAND.size.x + slotPad;
        }

        mDivider[0] = new Image(new TextureRegionDrawable(findTexture(atlas, "divider")));
        add(mDivider[0]).padLeft(dividerPad).padRight(dividerPad).width(dividerWidth).height(dividerHeight);

        mAirSlots = new MapUnitSlot[MAX_AIR_SLOTS];
        for(int index = 0; index < MAX_AIR_SLOTS; index++) {
            //adding AirSlots
                mAirSlots[index] = new MapUnitSlot(SlotType.AIR,skin,this,mHealthBarProps);
                mAirSlots[index].setPosition(x,y);
                add(mAirSlots[index])
                        .padTop(border)
                        .padLeft(slotPad)
                        .padRight(slotPad);

                 x += SlotType.AIR.size.x + slotPad;
        }

        mDivider[1] = new Image(new TextureRegionDrawable(
            findTexture(atlas, "divider")));
        add(mDivider[1]).padLeft(dividerPad).padRight(dividerPad).width(dividerWidth).height(dividerHeight);


        mHexSlot = new HexSlot(SlotType.HEX, skin, this,mHealthBarProps);

        mHexSlot.setPosition(x, y);
        add(mHexSlot).padTop(border).padLeft(slotPad).padRight(border);
    }

    @Override
    protected void loadBackground(){
        TextureAtlas atlas = getTextureAtlas();
        final float resScale  = ScreenScaling.resScale;
        final int count = 4;
        mBackgrounds  = new TextureRegionDrawable[count];
        mBackgroundSize = new Vector2[count];
        for(int index = 0; index < count; index++){
            // Region names run from background_land_2 to background_land_5 and are stored at
            // indexes 0 to 3.
            final String name = "background_land_"+(index+2);
            mBackgrounds[index]  = new TextureRegionDrawable(findTexture(atlas, name));
        }
    }

    @Override
    public boolean update() {
        boolean success=true;
        Hex hex=mPlay.getHex();
        // Returns false and leaves the slots unchanged when no hex is selected or the hex is a sea
        // hex.
        if(hex==null||hex.isSea()) success=false;
        else {


            // Units in a hex the local player cannot see are passed to each slot as hidden.
            boolean hidden = !mGame.hexVisible(hex);

            Iterator<Unit> it = hex.landUnits();
            int land=0;
            for (; it.hasNext(); land++) {
                mLandSlots[land].setItem(it.next(), hidden);
            }
            // Leftover land slots are emptied but stay visible, so the land part of the row always
            // has MAX_LAND_SLOTS cells.
            for (; land < MAX_LAND_SLOTS; land++) {
                mLandSlots[land].setItem(null, hidden);
            }
            it = hex.airUnits();
            int air = 0;

            int back = 0;
            // back counts every air slot made visible, filled or empty, and later selects the
            // background.
            for (; it.hasNext(); air++, back++) {
                mAirSlots[air].setItem(it.next(), hidden);
                mAirSlots[air].setVisible(true);
            }
            // Empty air slots are shown up to the hex's air stack so they can be tapped as
            // disembark targets; e.g. an air stack of 3 holding 1 air unit shows 1 filled and 2
            // empty slots, and back becomes 3.
            for (; air < hex.airStack(); air++, back++) {
                mAirSlots[air].setItem(null, hidden);
                mAirSlots[air].setVisible(true);
            }
            // The first divider appears only when at least one air slot is shown; the second
            // appears only when all MAX_AIR_SLOTS slots are shown.
            mDivider[0].setVisible(air>0);
            mDivider[1].setVisible(air==MAX_AIR_SLOTS);
            // Air slots beyond the shown count are hidden rather than emptied.
            for (; air < MAX_AIR_SLOTS; air++) {
                mAirSlots[air].setVisible(false);
            }

            mHexSlot.setHex(hex);
            // e.g. with 2 air slots shown, back is 2 and the background is the region
            // background_land_4.
            setBackground(mBackgrounds[back]);

        }
        return(success);

    }

    public void onSwipeLeftToRight(int xStart, int yStart, int xEnd, int yEnd) {

    }

    public void onSwipeRightToLeft(int xStart, int yStart, int xEnd, int yEnd) {

    }
    protected final boolean acceptSelectedUnit(SlotIcon slot){
        //true unless one of the checks below fails
        boolean accepted    = true;

        Hex hex             = mPlay.getHex();

        // Disembarking requires move mode, a land hex and exactly one unit in the move group.
        if(InteractionMode.MOVE != mPlay.mode() || !hex.isLand() || mMoveGroup.size() != 1){
            accepted    = false;
        } else {
            Unit disembark  = mMoveGroup.firstUnit();
            // The unit must be carried, and it must be able to stack in this hex as one more unit.
            if(disembark.carrier() == null)accepted = false;
            else if(!disembark.canStack(hex, 1)) accepted = false;
        }
        return(accepted);
    }

    @Override
    public void onSlotSelected(SlotIcon slot) {

        // The hex slot always opens the hex window, whatever the interaction mode.
        if(slot.type==SlotType.HEX)mScreen.showHexWindow();
        else{
            // An empty slot tapped in move mode disembarks the unit when exactly one unit is
            // selected; with any other group size nothing happens.
            if(InteractionMode.MOVE ==mPlay.mode() && slot.getItem()==null){
                if(mMoveGroup.size()==1){
                    if(acceptSelectedUnit(slot)){
                        Unit unit  = mMoveGroup.firstUnit();
                        Hex hex=mPlay.getHex();
                        // The unit leaves its carrier before the event is recorded and before it
                        // is placed into the hex, so it is never on the carrier and in the hex at
                        // once.
                        unit.disembark(false);
                        DisembarkEvent evt = new DisembarkEvent(unit,hex);
                        mGame.getDelta().addEvent(evt);
                        unit.setHex(hex);
                        hex.add(unit);
                        // Clearing the move group and notifying listeners makes the listening
                        // windows redraw the changed hex.
                        mMoveGroup.clear();
                        mPlay.updateListeners();
                    }
                }
            }else {
                super.onSlotSelected(slot);
            }
        }
    }
}
