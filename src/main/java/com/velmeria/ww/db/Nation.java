/*
 * Holds one nation's data: identity code, open flag, unit slots grouped by super type, attributes,
 * currency, colour, image resources and store details. Both constructors build the same slot
 * layout from UNIT_COUNT, and each slot's record gets a back-reference to this nation and its slot
 * index. The attributes object is pointed at the same slot arrays. load and store write the base
 * record first, then a fixed sequence of fields, so the two must stay in the same order. Opening a
 * nation overwrites its slot types with a fixed table.
 */
package com.velmeria.ww.db;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.velmeria.ww.db.unitrecord.UnitRecord;
import com.velmeria.ww.items.gameitems.nations.NationAttributes;
import com.velmeria.ww.resources.Resource;
import com.velmeria.ww.serializable.InputArchive;
import com.velmeria.ww.serializable.OutputArchive;
import com.velmeria.ww.strings.Strings;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Locale;

public class Nation extends Record {
	
	//
	// Constants
	//
	
	private static final String STRING_KEY_NAME_PREFIX = "nation_name_";
	
	/**
	 * Shared by every nation; stays null until something assigns it.
	 */
	public static TextureRegion RANDOM_FLAG = null;
	
	//
	// Static
	//

	public final static int [] UNIT_COUNT = { 4, 4, 5 };
	
	//
	// Members
	//
	
	private String mCode;
	private boolean mOpen;
	private final InstallationNames mInstallationNames = new InstallationNames();
	
	private boolean mSkuAvailable = true;
	private String mSku = "";
	private String mPrice;
	/**
	 * Outer array has one row per super type; each row is sized from UNIT_COUNT in the
	 * constructor.
	 */
	private final UnitRecord [][] mUnits = new UnitRecord [UnitSuperType.size()][];
	private NationAttributes mAttributes;
	private Color mColor;
	private final Currency mCurrency;
	
	private Resource mEmblem;
	private Resource mTrophy;
	private Resource mGhostTrophy;
	
	private final int mIndex;
	/**
	 * One bit per nation, so several nations can be combined in a long mask; index 3 gives 8.
	 */
	private final long mBitValue;

	public Nation(int nationIndex) {

		// Each record is built with this nation and its position, so it can refer back to its
		// owner.
		for (UnitSuperType supertype : UnitSuperType.values()) {
			
			final int count = UNIT_COUNT[supertype.i];
			mUnits[supertype.i] = new UnitRecord[count];
			
			for (int i = 0; i < count; ++i) {
				mUnits[supertype.i][i] = new UnitRecord(this, i);
			}
		}

		mAttributes = new NationAttributes();
		// The attributes share the slot arrays rather than holding their own copy.
		mAttributes.units = mUnits;
		mColor = new Color();
		mCurrency = new Currency();
		mEmblem = new Resource("");
		mTrophy = new Resource("");
		mGhostTrophy = new Resource("");
		mIndex = nationIndex;
		mBitValue = (1 << mIndex);
	}
	
	public Nation(Nation nation) {

		for (UnitSuperType supertype : UnitSuperType.values()) {
			
			final int count = UNIT_COUNT[supertype.i];
			mUnits[supertype.i] = new UnitRecord [count];
			
			for (int i = 0; i < count; ++i) {
				mUnits[supertype.i][i] = new UnitRecord(this, i);
			}
		}
		
		mAttributes = new NationAttributes();
		mAttributes.units = mUnits;
		mColor = new Color();
		mCurrency = new Currency();
		mEmblem = new Resource("");
		mTrophy = new Resource("");
		mGhostTrophy = new Resource("");
		
		// The copy keeps the source's index, so it also has the same bit value.
		mIndex = nation.getIndex();
		mBitValue = (1 << mIndex); 
		// Runs last, because it copies into the slot records allocated above rather than creating
		// new ones.
		copyFrom(nation);
	}
	
	//
	// Interface
	//
	
	public final int getIndex() { return mIndex; }
	
	/**
	 * Opening assigns the fixed open unit types; closing leaves the current types unchanged.
	 */
	public final void setOpen(boolean open) {
		
		mOpen = open;
		
		if (mOpen) {
			setOpenUnitTypes();
		}
	}
	
	public final boolean isOpen() { return mOpen; }
	
	public final String getCode() {
		
		return mCode;
	}

	public final void setCode(String newCode) {
		
		mCode = newCode;
	}
		
	public final Object getEmblem() { return mEmblem.resource; }
	public final void setEmblem(Object resource) { mEmblem.resource = resource; }
	
	public final Object getTrophy() { return mTrophy.resource; }
	public final void setTrophy(Object resource) { mTrophy.resource = resource; }
	
	public final Object getGhostTrophy() { return mGhostTrophy.resource; }
	public final void setGhostTrophy(Object resource) { mGhostTrophy.resource = resource; }
	
	public final Currency getCurrency() { return mCurrency; }
	
	public final String getCurrencyName() {
		
		return mCurrency.name;
	}
	
	public final void setCurrencyName(String newName) {
		
		mCurrency.name = newName;
	}
	
	public final Object getCurrencySymbol() { return mCurrency.image.resource; }
	public final void setCurrencySymbol(Object resource) { mCurrency.image.resource = resource; }
	
	public final String getCurrencySymbolName() {
		
		return mCurrency.image.name;
	}
	
	public final void setCurrencySymbolName(String newName) {
		
		mCurrency.image.name = newName;
	}
	
	public final Color getColor() { return mColor; }
	public final void setColor(Color color) { mColor = color; }
	
	public final NationAttributes getAttributes() { return mAttributes; }
	public final void setAttributes(NationAttributes newAttribs) { mAttributes = newAttribs; }
	
	@JsonIgnore
	public final int getUnitCount(UnitSuperType supertype) {
		
		return mUnits[supertype.i].length;
	}
	
	@JsonIgnore
	public final UnitRecord getUnitRecord(UnitSuperType supertype, int index) {
		
		return mUnits[supertype.i][index];
	}
	
	@JsonIgnore
	public final InstallationNames getInstallationNames() { return mInstallationNames; }
	
	@JsonIgnore
	public final long getBitValue() { return mBitValue; }
	
	@JsonIgnore
	public final String getSku() { return mSku; }

	@JsonIgnore
	public final void setSku(String sku) { mSku = sku; }
	
	@JsonIgnore
	public final String getPrice() { return mPrice; }

	@JsonIgnore
	public final void setPrice(String price) { mPrice = price; }
	
	@JsonIgnore
	public final boolean skuAvailable() { return mSkuAvailable; }

	@JsonIgnore
	public final void setSkuAvailable(boolean available) { mSkuAvailable = available; }

	/**
	 * Copies only the unit records, element by element into the existing objects, and the
	 * attributes. The source must have at least UNIT_COUNT records in each row.
	 */
	public final void copyFrom(Nation nation) {
		
		for (UnitSuperType supertype : UnitSuperType.values()) {

			for (int i = 0, unitCount = UNIT_COUNT[supertype.i]; i < unitCount; ++i) {
				mUnits[supertype.i][i].copyFrom(nation.getUnitRecord(supertype, i));
			}
		}
		
		mAttributes.copyFrom(nation.getAttributes());
	}
	
	//
	// Implementation
	//

	public final void loadName() {
		
		// Open nations keep the name they already have. For others the key is built from the code,
		// e.g. code "GER" gives "nation_name_ger"; Locale.ROOT keeps the lower-casing the same on
		// every device locale. mCode must be set first.
		if (!isOpen()) {
			setName(Strings.get(STRING_KEY_NAME_PREFIX + mCode.toLowerCase(Locale.ROOT)));
		}
	}
	
	private final void setOpenUnitTypes() {

		// Rows follow the UnitSuperType order, and each row needs at least UNIT_COUNT entries for
		// its super type.
		final UnitType [][] openUnitType = {
			{ UnitType.INF, UnitType.MOT, UnitType.MARM, UnitType.EFD },
			{ UnitType.FTR, UnitType.CFTR, UnitType.CBMB, UnitType.BMB },
			{ UnitType.CV,  UnitType.BB,   UnitType.CL,   UnitType.TRN, UnitType.SS }
		};
		
		for (UnitSuperType supertype : UnitSuperType.values()) {
			
			for (int i = 0, unitCount = UNIT_COUNT[supertype.i]; i < unitCount; ++i) {
				mUnits[supertype.i][i].setType(openUnitType[supertype.i][i]);
			}
		}
	}
	
	@Override
	public int compareTo(Record r) {
		
		Nation nation = (Nation)r;
		
		// Open nations sort before closed ones; nations with the same open flag fall back to
		// ordering by name.
		return (
			mOpen == nation.isOpen()
			? super.compareTo(r)
			: (mOpen ? -1 : 1)
		);
	}
	
	public final void clearUnits() {
		
		for (UnitSuperType superType : UnitSuperType.values()) {
			
			for (int i = 0; i < mUnits[superType.ordinal()].length; ++i) {
				
				// Replaces the records inside the existing row arrays, so anything holding mUnits
				// sees the fresh records.
				mUnits[superType.ordinal()][i] = new UnitRecord(this, i);
			}
		}
	}
	
	//
	// SERIALIZABLE
	//
	
	@Override public void load(InputArchive ar) throws Exception {
		
		// The base name and icon come first, matching store.
		super.load(ar);
		
		mSku = ar.s(); 
		mOpen = ar.b();
		mCode = ar.s();
		// Trophy, ghost trophy, price and SKU availability are not read here; only the emblem is
		// part of the archive.
		mEmblem = ar.r();
		
		mCurrency.load(ar);
		mColor = ar.c();
		mAttributes.load(ar);
		
		for (UnitSuperType superType : UnitSuperType.values()) {
			
			// Rows are read in ordinal order and each row's length is taken from the already
			// allocated array, so the archive must hold exactly that many unit records.
			for (int i = 0, t = superType.ordinal(), s = mUnits[t].length; i < s; ++i) {
				mUnits[t][i].load(ar);
			}
		}
		
		mInstallationNames.load(ar);
	}
	
	@Override public void store(OutputArchive ar) throws Exception {
		
		super.store(ar);
		
		ar.w(mSku);
		ar.w(mOpen);
		ar.w(mCode);
		ar.w(mEmblem);
		
		mCurrency.store(ar);
		ar.w(mColor);
		mAttributes.store(ar);
		
		for (UnitSuperType superType : UnitSuperType.values()) {
			
			for (int i = 0, t = superType.ordinal(), s = mUnits[t].length; i < s; ++i) {
				mUnits[t][i].store(ar);
			}
		}
		
		mInstallationNames.store(ar);
	}
}
