/*
 * Builds a grid of trophy panes from the nation database, one for each nation whose isOpen is
 * false, four to a row. Each pane is stored at its nation's index, so update can send each score
 * to its pane by nation number and skip nations that have none.
 */
package com.velmeria.ww.windows.widgets.trophies;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.DB;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.users.rankings.UserNationScore;
import com.velmeria.ww.users.rankings.UserScore;

public class TrophyPanel extends Table {

    static final int PANES_PER_ROW = 4;
    static final float PANE_WIDTH = 210f * ScreenScaling.resScale;
    static final float PANE_HEIGHT = 220f * ScreenScaling.resScale;

    final TrophyPane[] panes;

    public TrophyPanel(Skin skin, UserScore userScore) {
        DB db = DB.getInstance();

        final int nationCount = db.getNationCount();
        // Sized by nation count so a score's nation number indexes the array directly; slots for
        // skipped nations stay null.
        panes = new TrophyPane[nationCount];

        final float padHalf = WindowConstants.pad * 0.5f;
        int count = 0;

        for(int i = 0; i < nationCount; i++) {
            final Nation nation = db.getNation(i);
            if (!nation.isOpen()) {
                final TrophyPane trophyPane = new TrophyPane(skin, userScore, nation);
                panes[i] = trophyPane;

                add(trophyPane).width(PANE_WIDTH).height(PANE_HEIGHT).pad(padHalf);
                count++;
                // count includes only the panes that were added, so a row ends after every fourth
                // pane shown, e.g. after the 4th and the 8th, however many nations were skipped.
                if (count % PANES_PER_ROW == 0) {
                    row();
                }
            }
        }
    }

    public void update(int nations, UserNationScore[] scores) {
        for(int i = 0; i < scores.length; i++) {
            if (panes[scores[i].nation] != null) {
                panes[scores[i].nation].update(nations, scores[i]);
            }
        }
    }
}
