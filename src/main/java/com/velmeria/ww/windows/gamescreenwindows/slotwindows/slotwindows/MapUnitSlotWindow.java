/*
 * Shared tap handling for windows whose slots hold map units. It keeps the game's move and
 * attacker groups and, depending on the interaction mode, selects units to move, adds or removes
 * attackers, or picks the unit that advances after combat. Subclasses send taps on filled slots
 * here and handle empty slots themselves. Taps on empty slots do nothing here.
 */
package com.velmeria.ww.windows.gamescreenwindows.slotwindows.slotwindows;

import com.velmeria.ww.gameplay.InteractionMode;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.items.gameitems.mapitems.ItemState;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.items.unitgroups.AttackerGroup;
import com.velmeria.ww.items.unitgroups.MoveGroup;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.sloticons.SlotIcon;

import org.w3c.dom.Element;

public abstract class MapUnitSlotWindow extends SlotWindow {
    protected MoveGroup mMoveGroup;
    protected AttackerGroup mAttackerGroup;

    public MapUnitSlotWindow(SlotWindowType type, GameScreen screen, Element eSlotWindow){
        super(type, screen, eSlotWindow);
    }

    @Override
    public void setGame(Game game){
        super.setGame(game);
        // Both groups are cached from the play state, so setGame must run before any slot is
        // tapped.
        mMoveGroup= mPlay.moveGroup();
        mAttackerGroup=mPlay.attackerGroup();


    }
    @Override
    public void onSlotSelected(SlotIcon slot){
        Unit unit= (Unit) slot.getItem();
        if(unit!=null){
            // Expired units cannot be selected to move or to attack.
            if(InteractionMode.MOVE==mPlay.mode()&&!unit.expired()){
                // When there is no move unit, or the current one has a different super type, the
                // tapped unit starts a new selection; otherwise the tap toggles the unit within
                // the current group.
                if(mPlay.moveUnit()==null||mMoveGroup.firstUnit().superType()!=unit.superType()){
                    mPlay.selectMoveUnit(unit,true);
                }
                else{
                    if(unit.state.selected){
                        mPlay.deselectMoveUnit(unit);
                    }else{
                        boolean ferry=false;
                        // ferry is true when exactly one of the two units, the tapped unit or the
                        // group's first unit, is embarked.
                        if(mMoveGroup.size()>0&&unit.embarked()^mMoveGroup.firstUnit().embarked())ferry=true;

                        mPlay.selectMoveUnit(unit,ferry);
                    }
                }
                if(mMoveGroup.size()>0)mPlay.setState(InteractionMode.MOVE);
            }else if(InteractionMode.COMBAT_SELECTION ==mPlay.mode()&&!unit.expired()){
                if(ItemState.CombatState.Included==unit.state.combat){
                    mAttackerGroup.remove(unit);
                    // If removing an attacker leaves the combat invalid, the whole interaction
                    // state is cleared.
                    if(!mPlay.combat.validate()) mPlay.clearState();
                }else if(ItemState.CombatState.Eligible==unit.state.combat){

                    mAttackerGroup.add(unit);
                }


            }else if(InteractionMode.COMBAT_ADVANCE ==mPlay.mode()&& ItemState.CombatState.Advance==unit.state.combat) {
                // Tapping the unit already chosen to advance clears the choice.
                if(mPlay.combatAdvanceGroup().selectedUnit()!=unit){
                    mPlay.combatAdvanceGroup().selectUnit(unit);
                }else mPlay.combatAdvanceGroup().selectUnit(null);

            }
            mPlay.updateListeners();
        }

    }
}
