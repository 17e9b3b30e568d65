/*
 * Base class for items placed on the map, adding hex position, health, supply, activity and combat
 * properties to GameItem. Health starts at MAX_HEALTH, and addHealth raises it without going past
 * that cap, while mHealed totals what was added since the last heal() call. Subclasses supply
 * maxSupply and expired and extend load and store, which persist only the health, active and
 * supplied fields.
 */
package com.velmeria.ww.items.gameitems.mapitems;

import com.velmeria.ww.combat.TargetType;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.VisibilityRange;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.db.unitrecord.CombatProperties;
import com.velmeria.ww.items.ItemType;
import com.velmeria.ww.items.gameitems.GameItem;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;

import java.io.IOException;

public abstract class MapItem extends GameItem {

    public static final float MAX_HEALTH = 1.0f;

    public static final float SIZE = 256.0f;

    /**
     * Selection and combat flags owned by this item; callers mutate them directly.
     */
    public final ItemState state;

    protected final VisibilityRange mVisibility = new VisibilityRange();
    protected Scenario mScenario;
    protected Hex mHex;
    protected float mHealth;
    protected float mHealed;
    protected CombatProperties mCombatProperties;
    protected float mSupply;
    protected boolean mActive;
    protected boolean mSupplied;

    /**
     * Starts unplaced, at full health, inactive and supplied; the hex is assigned later through
     * setHex.
     */
    protected MapItem(ItemType itemType, Side side, CombatProperties combatProperties, Scenario scenario)
    {
        super(itemType, side);

        state = new ItemState();

        mScenario = scenario;
        mSide = side;
        mHex = null;
        mHealth = MAX_HEALTH;
        mCombatProperties = combatProperties;
        mActive = false;
        mSupplied = true;
    }

    public final Hex hex() { return mHex; }

    protected void setHex(Hex hex) { mHex = hex; }

    public final float health() { return mHealth; }

    /**
     * Resets the running healed total to zero and leaves health unchanged.
     */
    public void heal() { mHealed = 0; }

    /**
     * Raises health by at most the missing amount, so it never passes MAX_HEALTH; for example, at
     * 0.7, adding 0.5 applies 0.3, giving 1.0, and adds 0.3 to the healed total.
     */
    protected void addHealth(float health) {
        float heal = Math.min(health, MAX_HEALTH - mHealth);
        mHealed += heal;
        mHealth += heal;
    }

    /**
     * An item counts as alive while its health is strictly positive, so exactly 0 is dead.
     */
    public final boolean alive() { return mHealth > 0.0f; }

    public final boolean active() { return mActive; }

    public void activate() { mActive = true; }

    public void deactivate() { mActive = false; }

    /**
     * Default capacity of zero for every unit type; subclasses may override it.
     */
    public int maxUnits(UnitSuperType type) { return 0; }

    public final VisibilityRange visibility() { return mVisibility; }
    public final int visibilityLand() { return mVisibility.land; }
    public final int visibilitySea() { return mVisibility.sea; }

    public final boolean supplied() { return mSupplied; }
    public final void setSupplied(boolean supplied) { mSupplied = supplied; }

    public final float supply() { return mSupply; }
    public final void addSupply(float val) { mSupply += val; }
    public final void removeSupply(float val) { mSupply -= val; }

    /**
     * Both target accessors read the combat properties without a null check, so those properties
     * must be set before they are called.
     */
    public final TargetType targetType() {
        return mCombatProperties.targetType;
    }
    public final int targetTypeIndex() {
        return mCombatProperties.targetType.i;
    }

    public final CombatProperties combatProperties() { return mCombatProperties; }

    public abstract float maxSupply();
    public abstract boolean expired();

    public final float healed() { return mHealed; }


    /**
     * Reads health, active and supplied in the order store writes them, after GameItem's part;
     * supply, healed and hex are not in the archive.
     */
    @Override
    public void load(InputArchive ar) throws IOException {
        super.load(ar);

        mHealth = ar.f();
        mActive = ar.b();
        mSupplied = ar.b();
    }

    @Override
    public void store(OutputArchive ar) throws IOException {
        super.store(ar);

        ar.w(mHealth);
        ar.w(mActive);
        ar.w(mSupplied);
    }
}
