/*
 * Shows a nation's trophy once the win count reaches the server's trophy threshold and its ghost
 * trophy below that, scaled to the screen resolution.
 */
package com.velmeria.ww.windows.widgets.trophies;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.users.rankings.UserNationScore;

public class Trophy extends Image {

    final Nation nation;

    public Trophy(Nation nation) {
        // Built as if there were zero wins; update swaps the drawable later.
        super(getTrophyImage(nation, 0));
        this.nation = nation;
    }

    public final void update(UserNationScore nationScore) {
        update (nationScore.wins);
    }

    public final void update(int wins) {
        setDrawable(getTrophyImage(nation, wins));
    }

    /**
     * Reads the threshold on every call, e.g. with a threshold of 3, two wins give the ghost and
     * three or more give the trophy.
     */
    protected static final Drawable getTrophyImage(Nation nation, int wins) {
        return new TextureRegionDrawable((TextureRegion) ((wins >= GameApp.get().getServerConstants().gamePoints.winsForTrophy) ? nation.getTrophy() : nation.getGhostTrophy()));
    }

    @Override
    public float getPrefWidth() {
        // Preferred size is multiplied by the resolution scale so layouts size the image to the
        // screen.
        return super.getPrefWidth() * ScreenScaling.resScale;
    }

    @Override
    public float getPrefHeight() {
        return super.getPrefHeight() * ScreenScaling.resScale;
    }
}
