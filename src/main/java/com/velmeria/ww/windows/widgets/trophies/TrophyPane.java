/*
 * Builds one nation's box for the trophy panel: pips above a trophy in a table aligned to the top,
 * stacked over a table that pins the nation's flag left and its score right at the bottom. The
 * background depends on whether the nation's bit is set in the user's owned-nation bitmask. update
 * refreshes the background, pips, trophy, flag ownership and score together.
 */
package com.velmeria.ww.windows.widgets.trophies;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.users.rankings.UserNationScore;
import com.velmeria.ww.users.rankings.UserScore;
import com.velmeria.ww.windows.widgets.flag.Flag;
import com.velmeria.ww.windows.widgets.flag.OverlayedFlag;

public class TrophyPane extends Table {
    private static final String BACKGROUND_UNLOCKED = "box_trophy_unlocked";
    private static final String BACKGROUND_LOCKED = "box_trophy_locked";

    private static final Flag.Size FLAG_SIZE = Flag.Size.TINY;

    private static final String LABEL_STYLE_SCORE = "score";

    final TrophyPips pips;
    final Trophy trophy;
    final OverlayedFlag flag;
    final Label score;

    private final Skin skin;


    public TrophyPane(Skin skin, UserScore userScore, Nation nation) {
        super(skin);
        this.skin = skin;

        // Unlocked background when this nation's bit is set in the owned bitmask, locked
        // otherwise.
        setBackground(hasNation(userScore.nations, nation.getIndex()) ? BACKGROUND_UNLOCKED : BACKGROUND_LOCKED);

        final float pad = WindowConstants.pad;
        final float padHalf = pad * 0.5f;


        pips = new TrophyPips(skin);
        trophy = new Trophy(nation);
        flag = new OverlayedFlag(skin, userScore.nations);
        flag.setNation(nation);
        // Holds a blank placeholder until update sets the score.
        score = new Label(" ", skin, LABEL_STYLE_SCORE);


        Table pipsTrophyTable = new Table();
        pipsTrophyTable.add(pips).padBottom(pad).row();
        pipsTrophyTable.add(trophy);

        Table pipsTrophyTableWrapperTable = new Table();
        pipsTrophyTableWrapperTable
                .add(pipsTrophyTable).expand().top();


        Table flagScoreTable = new Table();
        // Expanding each cell and aligning it to the bottom pins the flag and the score to the
        // pane's lower edge.
        flagScoreTable.defaults().expand().bottom();
        flagScoreTable
                .add(flag).width(FLAG_SIZE.width()).height(FLAG_SIZE.height()).left();
        flagScoreTable
                .add(score).right();

        // Stacking overlays both tables in one cell, so the top-aligned pips and trophy share the
        // area with the bottom-aligned flag and score.
        stack(
                pipsTrophyTableWrapperTable,
                flagScoreTable)
                .expand().fill().top().pad(pad * 0.5f);
    }

    public final void update(int nations, UserNationScore userNationScore) {
        setBackground(hasNation(nations, userNationScore.nation) ? BACKGROUND_UNLOCKED : BACKGROUND_LOCKED);
        pips.update((userNationScore != null) ? userNationScore.wins : 0);
        trophy.update(userNationScore);
        flag.setOwnedNations(nations);
        // Concatenating with an empty string turns the int score into label text.
        score.setText(""+((userNationScore != null) ? userNationScore.score : 0));
    }

    /**
     * Tests one bit of the bitmask: the shift binds tighter than &, so with nations 0b0101 and
     * nation 2 the test is 4 & 5 = 4 > 0, true; nation 1 gives 0, false.
     */
    private final boolean hasNation(int nations, int nation) {
        return ((1 << nation & nations) > 0);
    }
}
