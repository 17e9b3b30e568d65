/*
 * Lays out a grid of square nation buttons in a vertically scrolling pane. An optional random
 * button with a null nation comes first, then every database nation that passes the filter in
 * populate. All buttons share one ButtonGroup, and each change event goes to onNation, which
 * records mCurrentNation and informs the listener. The listener is set before populate, so
 * checking the initial selection already notifies it during construction. mButtons maps each
 * listed nation to its button for setNation and refreshLock; the random button is not in the map.
 */
package com.velmeria.ww.windows.scrollpanes;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.windows.widgets.NationButton;

import java.util.HashMap;

public class NationScrollPane extends AbstractWidgetScrollPane {

    final NationListener mListener;
    final int mCols;
    final HashMap<Nation, NationButton> mButtons;
    private final float mWidth;
    /**
     * Stays false while populate runs, so the initial programmatic check makes no sound; the
     * constructor sets it to true afterwards.
     */
    private boolean mReadyForSelectSound;
    Nation mCurrentNation;

    final public Nation getNation() {
        return mCurrentNation;
    }

    public interface NationListener {
        public void onNationPicked(final Nation nation);
    }


    public NationScrollPane(NationListener listener, Skin skin, int cols, boolean includeRandom, Nation selectedNation, float width) {
        super (new Table(skin), skin);
        mListener = listener;
        mCols = cols;
        mWidth = width;
        mButtons = new HashMap<Nation, NationButton>();
        populate(includeRandom, selectedNation, skin);
        mReadyForSelectSound = true;
    }

    private final void populate(boolean includeRandom, Nation selectedNation, Skin skin) {

        ButtonGroup buttonGroup = new ButtonGroup();
        float pad = WindowConstants.getScaled("nationScrollPanePad");
        // The width is shared out so inner gaps are 2*pad while outer edges get no pad. For
        // example, width 500, 4 columns and pad 10 give (500 - 3*20) / 4 = 110 per button.
        float buttonSize = (mWidth - (mCols - 1) * (2 * pad)) / mCols;
        Table table = (Table)getWidget();
        table.defaults().pad(pad).width(buttonSize).height(buttonSize);


        int counter = 0;
        NationButton selectedButton = null;
        // The random button takes column 0, so counter starts the nations at column 1.
        if (includeRandom) {
            NationButton btn = addNationButton(table, buttonGroup, null, skin, 0);
            if (selectedNation == null) selectedButton = btn;
            counter++;
        }

        final DB db = DB.getInstance();
        int nationCount = db.getNationCount();
        for (int i = 0; i < nationCount; i++) {
            Nation nation = db.getNation(i);
            // Only nations whose isOpen() is false and whose skuAvailable() is true get a button.
            if (!nation.isOpen() && nation.skuAvailable()) {
                // counter counts every button already placed, including the random one. With 4
                // columns and a random button, the first nation lands in column 1 and the row
                // breaks after column 3.
                int col = counter % mCols;
                NationButton btn = addNationButton(table, buttonGroup, nation, skin, col);
                if (nation == selectedNation) selectedButton = btn;
                counter++;
                if (col == mCols - 1) {
                    table.row();
                }
            }
        }
        // Clears the automatic check the group gives its first button, so only selectedButton ends
        // up checked. If selectedNation is not listed, and no random button stands in for null,
        // nothing is checked and mCurrentNation stays null.
        buttonGroup.uncheckAll();

        if (selectedButton != null) {
            selectedButton.setChecked(true);
        }

    }

    private final NationButton addNationButton(Table table, ButtonGroup buttonGroup, Nation nation, Skin skin, int col) {
        final NationButton btn = new NationButton(nation, skin);
        if (nation != null) mButtons.put(nation, btn);
        float pad = WindowConstants.getScaled("nationScrollPanePad");
        // Zeroing the outer pads lets a full row fit mWidth exactly, matching the buttonSize
        // formula.
        float padLeft = col == 0 ? 0 : pad;
        float padRight = col == mCols - 1 ? 0 : pad;
        buttonGroup.add(btn);
        table.add(btn).padLeft(padLeft).padRight(padRight);

        btn.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Plays only when a button becomes checked, not when the group unchecks the
                // previous one, and never during construction.
                if (mReadyForSelectSound && btn.isChecked()) {
                    SoundManager.playSelected();
                }
                onNation(actor);
            }
        });

        return btn;
    }


    public final void setNation(final Nation nation) {
        // The nation must be one listed in the grid; the random choice and filtered-out nations
        // have no entry in mButtons.
        mButtons.get(nation).setChecked(true);
    }

    private final void onNation(final Actor actor)
    {
        NationButton btn = (NationButton)actor;
        final Nation nation = btn.getNation();
        // Change events from the button being unchecked are ignored, so mCurrentNation always
        // follows the newly checked button.
        if (btn.isChecked()) mCurrentNation = nation;
        if (mListener != null && btn.isChecked()) {
            mListener.onNationPicked(nation);
        }
    }

    final public void refreshLock(final Nation nation)
    {
        // Same precondition as setNation: the nation must have a button in mButtons.
        mButtons.get(nation).refreshLock();
    }

}
