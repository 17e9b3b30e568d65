package com.velmeria.ww.windows.gamescreenwindows;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Windows of the game screen, each holding its actor.
 */

public enum GameWindows
{
    HEADER,
    MAP,
    CITY,
    LAND_AIR_SLOT,
    SEA_SLOT,
    CARGO_SLOT,
    REINFORCEMENT_SLOT;

    /**
     * Enum constants are single instances, so each constant holds one actor at a time.
     */
    public Actor window;
}
