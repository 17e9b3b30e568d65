/*
 * Nation purchase panel with a grid of unit cells for every super type, the nation's flag and a
 * title banner. The constructor builds the cells in a fixed order into mCells. setNation walks
 * that same order to fill them, so both loops must stay aligned. Clicking the flag feeds a hidden
 * click counter that, for an eligible user who does not own the nation, asks the screen to grant
 * it after five clicks.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.screens.NationPurchaseScreen;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.textures.UnitTextures;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.windows.widgets.flag.Flag;
import com.velmeria.ww.windows.widgets.flag.OverlayedFlag;

public class UnitTable extends Table {
	
	private static final int EASTER_EGG_COUNT = 5;
	
	private static final String BACKGROUND = "background_unit_table";
	private static final String STRING_KEY_NO_NATION = "unitTableNoNation";
	
	private final NationPurchaseScreen mScreen;
	private final UnitCell[] mCells;
	private final Label mTitle;
	private final OverlayedFlag mFlag;
	/**
	 * Offset by which the title is pulled up; the reported heights are reduced by the same amount.
	 */
	private final float mTitleOffset;				// since the title label is offset
	
	private Nation mNation;
	/**
	 * Consecutive flag clicks on an unowned nation; reset whenever setNation runs.
	 */
	private int mEasterEggCount;
	
	public UnitTable(final Skin iSkin, final Nation iNation, final NationPurchaseScreen iScreen) {
		super(iSkin);
		setBackground(BACKGROUND);
		mScreen = iScreen;

		// get the columns for the rows
		final int[] COLS = {4,4,3,2};
		final float pad = WindowConstants.getScaled("pad");
		final float pad2 = pad*2;
		// Usable width is the screen width minus a pad on each side.
		final float totalWidth = Gdx.graphics.getWidth()-pad2;
		final float unitSize = WindowConstants.getScaled("unitTableUnitSize");
		
		mTitleOffset= pad;
		mTitle = new Label("",iSkin,"bannerNation");
		mFlag = new OverlayedFlag(iSkin,Flag.Mode.PURCHASEABLE);
		mFlag.addListener(new ClickListener() {
			@Override
			public void clicked(final InputEvent event, final float x, final float y) {
				checkEasterEgg();
			}
		});
				
		final Table unitsTable = new Table();

		// One cell per unit slot across all three super types.
		mCells = new UnitCell[Nation.UNIT_COUNT[0]+Nation.UNIT_COUNT[1]+Nation.UNIT_COUNT[2]];
		int cellCount = 0;
		int rowIndex = 0;
		int colIndex = 0;
		Table rowTable = new Table();
		unitsTable.add(rowTable).expand().fill();
		for (final UnitSuperType unitSuperType : UnitSuperType.values()) {
			// Cell width is shared evenly within a super type; for example, four slots get a
			// quarter of totalWidth each.
			float cellWidth = totalWidth/Nation.UNIT_COUNT[unitSuperType.ordinal()];
			for (int unitSlotIndex = 0; unitSlotIndex < Nation.UNIT_COUNT[unitSuperType.ordinal()]; ++unitSlotIndex) {
				final UnitCell cell = new UnitCell(iSkin,unitSuperType,unitSlotIndex,unitSize);
				mCells[cellCount++] = cell;
				rowTable.add(cell).width(cellWidth).expand().fill();
				
				// if this is the first element on the last row then put the flag
				if ((rowIndex == COLS.length-1) && (colIndex == 0)) {
					final Table flagTable = new Table();
					flagTable.defaults().pad(0);
					flagTable.add(mFlag).width(Flag.Size.LARGE.width()).height(Flag.Size.LARGE.height());
					rowTable.add(flagTable).fill().expand().padTop(pad2);
				}
				
				// increment col and check for end of row
				++colIndex;
				// Once the row holds COLS[rowIndex] cells, a new row table is started on a new
				// line.
				if (colIndex == COLS[rowIndex]) {
					unitsTable.row();
					++rowIndex;
					colIndex = 0;
					rowTable = new Table();
					unitsTable.add(rowTable).expand().fill();
				}
			}
		}
		add(unitsTable).fill().expand().bottom();
		row();
		// The negative top pad overlaps the title with the unit grid above it.
		add(mTitle).padTop(-mTitleOffset).padBottom(pad).expand();
		setNation(iNation);
	}
	
	@Override
	public void setVisible(final boolean bool) {
		if (bool) {
			// Reshowing refreshes the flag and title and restarts the click count, even for the
			// same nation.
			setNation(mNation);
		}
		super.setVisible(bool);
	}
	
	public final void setNation(final Nation iNation) {
		// Textures and cells are reloaded only when the nation reference changes.
		if (iNation != mNation) {
			mNation = iNation;
			if (mNation != null) {
				UnitTextures.loadNationUnits(mNation);
				int index = 0;
				for (final UnitSuperType unitSuperType : UnitSuperType.values()) {
					for (int unitSlotIndex = 0; unitSlotIndex < Nation.UNIT_COUNT[unitSuperType.ordinal()]; ++unitSlotIndex) {
						// Walks cells in the same super type and slot order used to build mCells.
						final UnitCell cell = mCells[index++];
						cell.setNation(iNation);
					}
				}
			}
		}
		if (iNation != null) {
			// The user's nations value is narrowed to int before being passed to the flag.
			final int nationId = (int)LocalUser.get().getNations();
			mFlag.update(iNation,nationId);
		}
		mTitle.setText((iNation != null) ? NationLabel.getText(iNation,NationLabel.Mode.NAME) : Strings.get(STRING_KEY_NO_NATION));
		mEasterEggCount = 0;
	}
	
 	@Override
    public float getPrefHeight() {
    	return super.getPrefHeight()-mTitleOffset;
    }

 	@Override
    public float getMinHeight() {
    	return super.getMinHeight()-mTitleOffset;
    }

 	private final void checkEasterEgg() {
		if (LocalUser.get().eligibleForEasterEgg()) {
			// ensure the nation is not purchased
			if (LocalUser.get().hasNation(mNation)) {
				mEasterEggCount = 0;
			} else {
				mEasterEggCount++;
			}
			// if the count reaches the end give the nation
			if (mEasterEggCount >= EASTER_EGG_COUNT) {
				mScreen.onEasterEgg(mNation);
			}
		}
 	}
}
