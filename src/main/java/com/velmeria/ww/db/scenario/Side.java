/*
 * Holds one side's state in a scenario: nation, user, money, income and its modifier, capital,
 * installations, supply sources, combats and a pool of unused installation names. Money is
 * adjusted by purchases and maintenance, and income is set from outside by Scenario's income
 * calculation. Only nation, user, money, the name pool and the income modifier are serialized, so
 * the capital, installation lists and income must be rebuilt after loading.
 */
package com.velmeria.ww.db.scenario;

import com.badlogic.gdx.graphics.Color;
import com.velmeria.ww.combat.Combat;
import com.velmeria.ww.db.InstallationNames;
import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.items.gameitems.SupplyDistributor;
import com.velmeria.ww.items.gameitems.mapitems.installations.Capital;
import com.velmeria.ww.items.gameitems.mapitems.installations.City;
import com.velmeria.ww.items.gameitems.mapitems.installations.Installation;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.items.gameitems.nations.NationAttributes;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.users.User;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;
import java.util.Vector;

public class Side {

    /**
     * Position in the scenario's side array, 0 or 1.
     */
    public int index;
    private Nation nation;
    final Vector<Combat> mCombats = new Vector<Combat>();
    public User user;
    Capital mCapital;
    /**
     * Money can go negative, because buy and payMaintanance subtract without a check.
     */
    float mMoney;
    float mIncome;
    final IncomeModifier mIncomeMod = new IncomeModifier();
    final LinkedList<Installation> mInstallations = new LinkedList<Installation>();
    final LinkedList<SupplyDistributor> mSupplySources = new LinkedList<SupplyDistributor>();
    /**
     * Working copy of the nation's names; names are removed from it as they are used.
     */
    final InstallationNames mInstallationNames = new InstallationNames();

    public Side(int index) {
        this.index = index;
    }

    public final Nation nation() {
        return nation;
    }

    public final Object getCurrencySymbol() {
        return nation.getCurrencySymbol();
    }

    public final float getMoney() {
        return mMoney;
    }

    public final void addMoney(float val) {
        mMoney += val;
    }

    public final float getIncome() {
        return mIncome;
    }

    public final void setIncome(float val) {
        mIncome = val;
    }

    public final IncomeModifier getIncomeModifier() {
        return mIncomeMod;
    }

    /**
     * Only compares money with the cost; buy does not call this.
     */
    public final boolean canAfford(UnitRecord def) {
        return mMoney >= def.getProductionCost();
    }

    public final void buy(UnitRecord def) {
        addMoney(-def.getProductionCost());
    }

    public final void payMaintanance(Unit unit) {
        addMoney(-unit.maintenance());
    }

    public final City getCapital() {
        return mCapital;
    }

    public final void setCapital(Capital capital) {
        mCapital = capital;
    }

    public final NationAttributes getAttributes() {
        return nation.getAttributes();
    }

    public final Color getColor() {
        return nation.getColor();
    }

    public final Object getEmblem() {
        return nation.getEmblem();
    }

    public final int installationCount() {
        return mInstallations.size();
    }

    public final Iterator<Installation> installations() {
        return mInstallations.iterator();
    }

    public final int supplySourceCount() {
        return mSupplySources.size();
    }

    public final Iterator<SupplyDistributor> supplySources() {
        return mSupplySources.iterator();
    }

    public final int getCombatCount() {
        return mCombats.size();
    }

    public final Combat getCombat(int a) {
        return mCombats.get(a);
    }

    public final void addCombat(Combat d) {
        mCombats.add(d);
    }

    public final void clearCombats() {
        mCombats.clear();
    }

    @Override
    public String toString() {
        // Closed nations show their name; open or missing nations show a 1-based label, so index 0
        // gives "Side 1".
        return nation != null && !nation.isOpen() ? nation.getName() : "Side " + (index + 1);
    }

    /**
     * Setting the nation also replaces the name pool with a copy of that nation's names.
     */
    public final void setNation(Nation nation) {
        this.nation = nation;
        mInstallationNames.copyFrom(nation.getInstallationNames());
    }

    /**
     * A city becomes a supply source only when its hex's nationality is this side or unset.
     */
    public final void addInstallation(Installation inst) {
        mInstallations.add(inst);
        if (inst.isCity()) {
            City city = (City) inst;
            if (city.hex().nationality() == this || city.hex().nationality() == null) {
                mSupplySources.add(city);
            }
        }
    }

    public final void removeInstallation(Installation inst) {
        mInstallations.remove(inst);
        if (inst.isCity() && inst.hex().nationality() == this || inst.hex().nationality() == null) {
            mSupplySources.remove(inst);
        }
    }

    public final void clearInstallations() {
        mInstallations.clear();
    }

    public final String getInstallationName(InstallationType type, int nameIndex) {
        return mInstallationNames.get(type, nameIndex);
    }

    /**
     * When the pool for this type is empty, it is refilled from the nation first. A random index,
     * seeded from the current time, picks the name, and removing it stops it being picked again.
     * An empty string comes back when the nation has no names of this type.
     */
    public final String getNextInstallationName(InstallationType installationType, boolean removeAfterUse) {
        int count = mInstallationNames.count(installationType);
        if (count == 0) {
            mInstallationNames.copyFrom(nation.getInstallationNames(), installationType);
            count = mInstallationNames.count(installationType);
        }
        if (count > 0) {
            Random r = new Random(System.currentTimeMillis());
            int nameIndex = r.nextInt(count);
            String result = mInstallationNames.get(installationType, nameIndex);
            if (removeAfterUse) {
                mInstallationNames.remove(installationType, nameIndex);
            }
            return result;
        } else {
            return "";
        }
    }

    /**
     * Reads fields in the same order store writes them.
     */
    public void load(InputArchive ar) throws IOException {
        nation = ar.nation();
        user = ar.user();
        mMoney = ar.f();
        mInstallationNames.load(ar);
        mIncomeMod.load(ar);
    }

    public void store(OutputArchive ar) throws IOException {
        ar.w(nation);
        ar.w(user);
        ar.w(mMoney);
        mInstallationNames.store(ar);
        mIncomeMod.store(ar);
    }
}
