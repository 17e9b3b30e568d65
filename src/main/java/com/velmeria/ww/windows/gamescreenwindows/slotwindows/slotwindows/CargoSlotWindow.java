/*
 * Shows the units carried by one carrier, chosen by its index in the sea slot window, in
 * SLOT_COUNT cargo slots, and lets a single selected unit embark by tapping an empty one. update
 * reads the carrier from the sea window's slot on every call, so it follows whatever sea unit
 * currently sits at that index. onSlotSelected checks acceptSelectedUnit, detaches the unit from
 * its old carrier or from the hex, embarks it and records the move in the game delta. Taps on
 * filled slots, or taps outside move mode, go to the shared selection handling in
 * MapUnitSlotWindow.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.UnitType;
import com.velmeria.ww.gameplay.InteractionMode;
import com.velmeria.ww.games.gamehistory.events.EmbarkEvent;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.CargoSlotIcon;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.SlotIcon;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.CargoSlot;
import com.velmeria.ww.xml.XML;

import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * Displays a group of {@link CargoSlot}s showing each of the {@link Unit}s carried by
 * the sea unit at the given slot index of the sea slot window.
 */
public class CargoSlotWindow extends MapUnitSlotWindow {
    public static final int SLOT_COUNT = 2;
    /**
     * Index of the carrier's slot in the sea slot window, fixed for the lifetime of this window.
     */
    private final int mCarrierIndex;
    private CargoSlot[] mSlots;
    public CargoSlotWindow(GameScreen screen, Element eSlotWindow, int index){
        super(SlotWindowType.CARGO,screen,eSlotWindow);
        mCarrierIndex=index;
    }

    @Override
    public float getHeight(){
        // Reports the preferred height so the window is sized to its slots rather than to a height
        // assigned by a parent.
        return getPrefHeight();
    }
    @Override
    protected void create(Element eWindow){
        super.create(eWindow);
        final float resScale  = ScreenScaling.resScale,
            resScaleX = ScreenScaling.resScaleX,
            resScaleY = ScreenScaling.resScaleY;

        // border is the XML "border" attribute scaled by resScaleX; e.g. a border of 8 gives an
        // inner gap of 2 and 16 of padding above and below each slot.
        final float
            border    = resScaleX * XML.aFloat(eWindow,"border"),
            borderInner=border*0.25f,
            slotPad   = 2.0f*border;
        mSlots=new CargoSlot[SLOT_COUNT];
        //padding above and below each slot
        defaults().expand(true, false)
                .fill(false, false)
                .padTop(slotPad)
                .padBottom(slotPad);

        // The first slot gets the full border on its left and the inner gap on its right, and the
        // second gets the reverse, so the outer edges share the border and the two slots sit two
        // inner gaps apart.
        for(int index = 0; index < SLOT_COUNT; index++) {
            mSlots[index] = new CargoSlot(mScreen.getSkin(), this,mHealthBarProps);
            add(mSlots[index])
                .padLeft(index==0?border:borderInner)
                .padRight(index==0?borderInner:border);
        }

    }

    @Override
    protected void loadBackground(){
        TextureAtlas atlas    = getTextureAtlas();
        setBackground(
            new TextureRegionDrawable(findTexture(atlas, "background_cargo")));
    }

    @Override
    public boolean update() {
        boolean success=false;
        Hex hex=mPlay.getHex();
        Unit carrier= ((SeaSlotWindow)SlotWindowType.SEA.wnd).getUnit(mCarrierIndex);
        // Returns false and leaves the slots untouched when the carrier slot cannot be shown.
        if(hex.seaStack() == 0 || !mGame.hexVisible(hex) || carrier==null){
            return(false);//no sea units in hex, hex not visible or no carrier in that slot
        }else{
            // The cargo of a transport that belongs to a side other than the local one is passed
            // to each slot as hidden.
            boolean hidden=carrier.type()==UnitType.TRN
                &&carrier.side()!=mPlay.localSide;
            // Only aircraft carriers and transports fill the slots; for any other sea unit the
            // slots stay as they were and update returns false.
            if(carrier != null && (UnitType.CV == carrier.type()||UnitType.TRN==carrier.type())){
                int index=0;
                // Carried units fill the slots starting from the first, and the remaining slots
                // are then emptied. Every slot, filled or empty, is given the carrier so that a
                // tap on an empty slot knows where to embark.
                for (Iterator<Unit> iter = carrier.units(); iter.hasNext(); index++) {
                    mSlots[index].setItem(iter.next(),hidden);
                    mSlots[index].setCarrier(carrier);
                }
                for(; index < SLOT_COUNT; index++){
                    mSlots[index].setItem(null,hidden);
                    mSlots[index].setCarrier(carrier);
                }
                success=true;

            }
        }
        return(success);

    }



    public void onSwipeLeftToRight(int xStart, int yStart, int xEnd, int yEnd){}

    public void onSwipeRightToLeft(int xStart, int yStart, int xEnd, int yEnd){}


    protected boolean acceptSelectedUnit(SlotIcon slot) {
        boolean accepted = true;
        // Rejects the unit while a combat is being set up or when the move group holds anything
        // other than exactly one unit.
        if(mPlay.combat != null || mMoveGroup.size()!=1){
            accepted=false;
        }else{
            //the carrier must be a different one that accepts the unit, and outside a port
            //only an air unit moving from one CV to another may be transferred
            Unit selected=mPlay.moveGroup().firstUnit();
            Unit carrier= ((CargoSlotIcon)slot).carrier;
            // In a hex with a port the last clause is skipped, so any unit the carrier accepts and
            // that is not already aboard it may embark.
            if(carrier==selected.carrier()|| !carrier.accept(selected, 1) ||
                (!mPlay.getHex().hasPort()&&
                    (selected.superType()!= UnitSuperType.AIR
                        ||carrier.type()!=UnitType.CV
                        ||selected.carrier()==null
                        ||selected.carrier().type()!=UnitType.CV)))
            {
                accepted=false;
            }

        }


        return(accepted);
    }
    @Override
    public void onSlotSelected(SlotIcon slot) {
        // Only an empty slot tapped in move mode on the local player's turn starts an embark; when
        // the move group holds other than one unit, this branch does nothing and the superclass is
        // not reached.
        if(InteractionMode.MOVE==mPlay.mode()&&slot.getItem()==null&&mPlay.localPlayerTurn()){
            if(mMoveGroup.size()==1) {
                Unit carrier=((CargoSlotIcon)slot).carrier;
                Unit embark=mMoveGroup.firstUnit();
                if(acceptSelectedUnit(slot)){
                    // The unit is taken off its old carrier, or out of the hex, first so that it
                    // is never held in two places once it embarks.
                    if(embark.embarked()) embark.disembark(false);
                    else mPlay.getHex().remove(embark);
                    embark.embark(carrier, false);
                    EmbarkEvent ee=new EmbarkEvent(embark,carrier);
                    // The embark is recorded in the game delta, then the move group is cleared and
                    // listeners are notified so the windows redraw the new cargo.
                    mGame.getDelta().addEvent(ee);
                    mMoveGroup.clear();
                    mPlay.updateListeners();
                }

            }
        }else super.onSlotSelected(slot);
    }

}
