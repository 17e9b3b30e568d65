/*
 * Abstract base for a map installation whose size drives most of its numbers. Size is always
 * clamped to the type's minimum and maximum by setSize, and it sets supply capacity, land and AA
 * defense bonuses, and the combat defense copied in from the type. The static factory turns an
 * InstallationType into its subclass. The archive methods write the type index ahead of the item's
 * own fields, so fromArchive can build the right subclass before loading into it. The name comes
 * lazily from the owning side, and healing of units is handed to a Hospital.
 */
package com.velmeria.ww.items.gameitems.mapitems.installations;

import com.velmeria.ww.db.InstallationType;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.db.scenario.Scenario;
import com.velmeria.ww.db.scenario.Side;
import com.velmeria.ww.db.unitrecord.CombatProperties;
import com.velmeria.ww.items.ItemType;
import com.velmeria.ww.items.gameitems.mapitems.MapItem;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.map.Hex;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.supply.SupplyNode;

import java.io.IOException;

public abstract class Installation extends MapItem {
	// MEMBERS
	protected int mSize;
	protected final InstallationType mInstallationType;
	protected String mName;
	protected SupplyNode mSupplyNode;
	protected final Hospital mHospital;

	/**
	 * Read only by name(), which uses it once to pick a name from the side when mName is still
	 * blank.
	 */
	private int mNameIndex; // used for naming installations when we haven't got a name yet

	public static final float SUPPLY_PER_SIZE = 1000f;
	/**
	 * Capacity grows linearly with size, e.g. size 3 gives 3 * 1000 = 3000.
	 */
	@Override
	public final float maxSupply() { return mSize * SUPPLY_PER_SIZE; }

	public static final float MAX_HEALTH = 1f; // installations not currently damageable or repairable

	// ACCESSORS / MANIPULATORS
	public void setSide(Side side) {
		// The guard skips the remove/add pair when the side is unchanged; otherwise registration
		// moves from the old side's list to the new one, and either side may be null.
		if (side != mSide) {
			if (mSide != null) {
				mSide.removeInstallation(this);
			}
			mSide = side;
			if (mSide != null) {
				mSide.addInstallation(this);
			}
		}

	}

	public final InstallationType installationType() { return mInstallationType; }
	public SupplyNode getSupplyNode() { return mSupplyNode; }
	public boolean isSupplyNode() { return mSupplyNode != null; }

	public abstract int airStack();
	public abstract int seaStack();

	public int size() { return mSize; }
	public final void setSize(int size) {
		// Clamps into [minSize, maxSize] before the defense is refreshed, e.g. with min 1 and max
		// 5, setSize(9) stores 5 and setSize(0) stores 1.
		mSize = Math.max(mInstallationType.minSize, Math.min(mInstallationType.maxSize, size));
		onSizeUpdated();
	}

	public boolean isCity() { return false; }
	public boolean isCapital() { return false; }

	public final void setName(String name) { mName = name; }
	public final void setNameIndex(int nameIndex) { mNameIndex = nameIndex; }

	/**
	 * Both bonuses scale with size, so a size 4 installation gets four times the type's per-size
	 * bonus.
	 */
	public final float getLandDefenseBonus() { return (float)mSize * mInstallationType.landDefenseBonus; }
	public final float getAADefenseBonus() { return (float)mSize * mInstallationType.aaDefenseBonus; }

	// total income of a max-sized Capital
	public static final float MAX_INCOME = InstallationType.CAPITAL.incomeBase + InstallationType.CAPITAL.incomeSizeMultiplier * InstallationType.CAPITAL.maxSize;

	// CONSTRUCTOR
	protected Installation(InstallationType type, Hex hex, Scenario scenario) {
		// The starting side is whoever controls the hex. A separate CombatProperties is built from
		// the type's, and refreshCombatProperties later overwrites its defense.
		super(ItemType.Installation, hex.control(), new CombatProperties(type.combatProperties), scenario);
		setHex(hex);
		mInstallationType = type;
		mName = "";
		mSupplyNode = new SupplyNode(this);

		// Must follow the mInstallationType assignment, because setSize reads that type's min and
		// max sizes.
		setSize(mInstallationType.minSize);

		// default visibility
		mVisibility.land = 2;
		mVisibility.sea = 1;
		mHospital = new Hospital(this);
	}

	@Override
	public final Object icon() { return mInstallationType.icon.resource; }

	// STATIC FACTORY METHOD
	public static final Installation newInstance(Hex hex, InstallationType installationType, Scenario scenario) {
		// Any type without a case here makes the factory return null.
		switch (installationType) {
			case CITY:
				return new City(hex, scenario);
			case AIRFIELD:
				return new Airfield(hex, scenario);
			case PORT:
				return new Port(hex, scenario);
			case VILLAGE:
				return new Village(hex, scenario);
			case CAPITAL:
				return new Capital(hex, scenario);
			default:
				return null;
		}
	}

	protected void onSizeUpdated() { refreshCombatProperties(); }
	protected final void refreshCombatProperties() {
		// Only defense is scaled: size times the type's base defense, e.g. size 4 with base 0.5
		// gives 2.0.
		mCombatProperties.defense = (float)mSize * mInstallationType.combatProperties.defense;
	}

	// overriding MapItem methods
	@Override public boolean expired() { return false; } // installations never expire

	// ARCHIVE INTERFACE
	public static Installation fromArchive(InputArchive ar, Hex hex, Scenario scenario) throws IOException {
		// The read order mirrors toArchive: the enum index first, then the fields written by
		// store.
		int i = ar.i();
		InstallationType type = InstallationType.fromInt(i);

		Installation installation = newInstance(hex, type, scenario);
		installation.load(ar);
		return installation;
	}

	public static void toArchive(OutputArchive ar, Installation installation) throws IOException {
		ar.w(installation.installationType().i); // write index to serialized enum
		installation.store(ar);
	}

	@Override
	public void load(InputArchive ar) throws IOException {
		super.load(ar);
		// Fields are read after the MapItem fields, name then size, in the same order store writes
		// them.
		mName = ar.s();
		// Size is assigned directly, without the clamp that setSize applies; the defense follows it.
		mSize = ar.i();
		onSizeUpdated();
	}

	@Override
	public void store(OutputArchive ar) throws IOException {
		super.store(ar);
		ar.w(mName);
		ar.w(mSize);
	}

	@Override
	public final String name() {
		String name;
		// A name is shown only when a side is set and its nation is not open; in every other case
		// an empty string is returned and mName is left as it is.
		if (mSide != null && !mSide.nation().isOpen()) {
			if (mName == null || mName.trim().length() <= 0) {
				// The looked-up name is cached in mName, so once it is non-blank, later
				// setNameIndex calls no longer change the name.
				mName = mSide.getInstallationName(mInstallationType, mNameIndex);
			}
			name = mName;
		} else {
			name = "";
		}
		return name;
	}

	// HEAL (overrides MapItem)
	@Override
	public void heal() {
		// installations do not heal
	}

	// HOSPITAL
	public final void resetHospital() {
		mHospital.reset();
	}

	public final float maxHeal(UnitSuperType unitSuperType) {
		return mHospital.maxHeal(unitSuperType);
	}

	public final float getHeal(Unit unit) {
		// The hospital is passed the unit's missing health, Unit.MAX_HEALTH minus its current
		// health.
		return mHospital.getHeal(unit, Unit.MAX_HEALTH - unit.health());
	}
}
