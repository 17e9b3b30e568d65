/*
 * Production line for one unit super type inside a City. Items added through the game-facing
 * addItem are paid for when queued. Each advanceProduction call counts down the first mSize
 * entries, and an entry that reaches zero is handed to the city as a reinforcement. A pending
 * conversion freezes the queue, and when its countdown ends one level of size moves from this
 * factory's type to the conversion's type. Unit records are looked up through the city's current
 * side, so records and refunds depend on the owner at call time.
 */
package com.velmeria.ww.items.gameitems.mapitems.installations;

import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.games.Game;
import com.velmeria.ww.games.gamehistory.events.ProductionEvent;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.serializable.Serializable;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

public class Factory implements Serializable {

    public static final int MAX_SIZE = 5;

    City                                                                                        mCity;
    UnitSuperType                                                                               mType;
    /**
     * Size caps how many queued items advance per turn and sets when full() reports true.
     */
    int                                                                                         mSize;
    float                                                                                       mHealth;
    LinkedList<FactoryItem>                                                                     mQueue;
    /**
     * Non-null while a type conversion is pending; advanceProduction then counts it down instead
     * of the queue.
     */
    FactoryConversion                                                                           mConversion;

    public final City                                                                           city() { return mCity; }
    public final UnitSuperType                                                                  getType() { return mType; }
    public final int                                                                            getSize() { return mSize; }
    public final void                                                                           setSize(int size) { mSize = size; }
    public final float                                                                          getHealth() { return mHealth; }
    public final int                                                                            getItemCount() { return mQueue.size(); }
    public final Iterator<FactoryItem>                                                          getItems() { return mQueue.iterator(); }
    public final FactoryItem                                                                    getItem(int index) { return mQueue.get(index); }

    public final void addSize() { mSize++; }
    public final void removeSize() { mSize--; }

    /**
     * Full once the queue holds as many items as the size, for example 2 items at size 2.
     */
    public final boolean full() { return mQueue.size() >= mSize; }

    public Factory(City city, UnitSuperType type) {
        mCity = city;
        mType = type;
        mHealth = 10.0f;
        mQueue = new LinkedList<FactoryItem>();
        mConversion = null;
        mSize = 1;
    }

    /**
     * Queues an item for the record's full production turns only if the side can pay, charging the
     * cost at once; the event is recorded whenever createEvent is set, whether or not the item was
     * queued.
     */
    public final void addItem(Game game, UnitRecord def, UUID unitId, boolean createEvent) {
        FactoryItem item = new FactoryItem(def, unitId, def.getProductionTurns());
        if(consumeResources(item)) {
            mQueue.add(item);
        }
        if(createEvent) {
            ProductionEvent event = new ProductionEvent(this, def, unitId);
            game.getDelta().addEvent(event);
        }
    }

    /**
     * Queues an item with a given turn count without charging the side or recording an event.
     */
    public final void addItem(UnitRecord record, UUID unitId, int turns) {
        FactoryItem item = new FactoryItem(record, unitId, turns);
        mQueue.add(item);
    }

    /**
     * A refund applies only while the item still has its full production turns, meaning it never
     * advanced; for example, a 3-turn record still at 3 is refundable, and at 2 it is not.
     */
    public final boolean eligibleForRefund(int index) {
        FactoryItem item = mQueue.get(index);
        return item.turns == mCity.side().nation().getUnitRecord(item.superType, item.slotIndex).getProductionTurns();
    }

    /**
     * The refund is checked before removal so the index still points at the item, and the event
     * captures that index.
     */
    public final void removeItem(Game game, int index, boolean createEvent) {
        FactoryItem item = mQueue.get(index);
        if (eligibleForRefund(index)) {
            refundResources(item);
        }
        if(createEvent) {
            ProductionEvent event = new ProductionEvent(this, index);
            game.getDelta().addEvent(event);
        }
        mQueue.remove(index);
    }

    public final void processEvent(ProductionEvent event) {
    }

    /**
     * Only the first mSize items advance, and finished ones are removed through the iterator so
     * the walk stays valid; for example, size 2 with turns [1,3,2] yields one reinforcement and
     * leaves [2,2].
     */
    public final void advanceProduction() {
        if (mConversion == null) {
            int i = 0;
            Iterator<FactoryItem> it = mQueue.iterator();
            while (i < mSize && it.hasNext()) {
                FactoryItem item = it.next();
                item.turns--;
                if (item.turns <= 0) {
                    mCity.newReinforcement(item);
                    it.remove();
                }
                i++;
            }
        } else {
            // During a conversion the queue does not advance, and the switch happens when the
            // countdown reaches exactly zero.
            mConversion.turns--;
            if(mConversion.turns == 0) {
                conversionReady();
            }
        }
    }

    /**
     * Inner class so that getUnitRecord can reach the owning factory's city; it stores the
     * record's super type and slot rather than the record itself.
     */
    public class FactoryItem implements Serializable {

        FactoryItem() {}

        FactoryItem(UnitRecord record, UUID unitId, int turns) {
            this.superType = record.unitSuperType();
            this.slotIndex = record.slotIndex();
            this.turns = turns;
            this.unitId = unitId;
        }

        public UnitSuperType superType;
        public int slotIndex;
        public int turns;
        public UUID unitId;

        @Override
        public void load(InputArchive ar) throws IOException {
            this.superType = UnitSuperType.fromInt(ar.i());
            this.slotIndex = ar.i();
            this.turns = ar.i();
            this.unitId = ar.u();
        }

        @Override
        public void store(OutputArchive ar) throws IOException {
            ar.w(superType.ordinal());
            ar.w(slotIndex);
            ar.w(turns);
            ar.w(unitId);
        }

        public final UnitRecord getUnitRecord() {
            return mCity.side().nation().getUnitRecord(superType, slotIndex);
        }
    }

    public class FactoryConversion implements Serializable {
        public UnitSuperType type;
        public int turns;

        @Override
        public void load(InputArchive ar) throws IOException {
            this.type = UnitSuperType.fromInt(ar.i());
            this.turns = ar.i();
        }

        @Override
        public void store(OutputArchive ar) throws IOException {
            ar.w(type.i);
            ar.w(turns);
        }
    }

    /**
     * Checks affordability with the owning side before buying, so a side that cannot pay is not
     * charged and the caller skips queueing.
     */
    final boolean consumeResources(FactoryItem item) {
        Side nation = mCity.side();
        UnitRecord record = item.getUnitRecord();
        boolean canAfford = nation.canAfford(record);
        if (canAfford) {
            nation.buy(record);
        }
        return canAfford;
    }

    /**
     * Returns the record's production cost to the city's current side.
     */
    final void refundResources(FactoryItem item) {
        Side nation = mCity.side();
        nation.addMoney(item.getUnitRecord().getProductionCost());
    }

    /**
     * The city shrinks or removes this type and grows or creates the target type; a factory above
     * size 1 stays in the city with one size less and no conversion.
     */
    final void conversionReady() {
        mCity.removeFactory(mType);
        mCity.addFactory(mConversion.type);
        mConversion = null;
    }

    /**
     * Drops queued items and any conversion, keeping size and health.
     */
    public final void clearAll() {
        clearProduction();
        clearConversion();
    }

    public final void clearProduction() {
        mQueue.clear();
    }

    public final void clearConversion() {
        mConversion = null;
    }

    /**
     * Appends loaded items to the existing queue, which suits the fresh Factory that City.load
     * creates; fields follow the store order of size, health, item count, items, conversion flag
     * and conversion.
     */
    @Override
    public void load(InputArchive ar) throws IOException {

        mSize = ar.i();
        mHealth = ar.f();

        int count = ar.i();

        for (int i = 0; i < count; i++) {
            FactoryItem fi = new FactoryItem();
            fi.load(ar);
            mQueue.add(fi);
        }

        boolean hasConversion = ar.b();

        if (true == hasConversion) {
            mConversion = new FactoryConversion();
            mConversion.load(ar);
        }
    }

    @Override
    public void store(OutputArchive ar) throws IOException {
        ar.w(mSize);
        ar.w(mHealth);

        ar.w(mQueue.size());
        for (FactoryItem item : mQueue) {
            item.store(ar);
        }

        if (mConversion != null) {
            ar.w(true);
            mConversion.store(ar);
        } else {
            ar.w(false);
        }
    }
}
