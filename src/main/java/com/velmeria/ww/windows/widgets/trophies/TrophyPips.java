/*
 * Shows the pip image for a win count below the trophy threshold and a blank pip otherwise.
 */
package com.velmeria.ww.windows.widgets.trophies;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.app.GameApp;

public class TrophyPips extends Image {

    static final String DRAWABLE_PREFIX = "trophy_pips/pip_";
    static final String DRAWABLE_NONE = "trophy_pips/pip_blank";


    final Skin skin;

    public TrophyPips(Skin skin) {
        this.skin = skin;
        update(-1); // NONE
    }


    public final void update(int wins) {
        String pipDrawableName = DRAWABLE_NONE;
        // Negative counts, and counts at or above the threshold, show the blank, e.g. with a
        // threshold of 3, wins 0 to 2 select pip_0 to pip_2.
        if (wins >= 0 && wins < GameApp.get().getServerConstants().gamePoints.winsForTrophy) {
            pipDrawableName = DRAWABLE_PREFIX + wins;
        }
        setDrawable(skin, pipDrawableName);
    }
}
