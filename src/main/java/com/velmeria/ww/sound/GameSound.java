/*
 * One constant per in-game sound effect; SoundManager.create loads each from
 * sounds/game/<lowercased name>.mp3 into its sound field.
 */
package com.velmeria.ww.sound;

import com.badlogic.gdx.audio.Sound;

public enum GameSound {
    SELECT_HEX,
    MOVE_UNIT,
    ILLEGAL_MOVE,
    LOOT,
    INCOME,
    REPAIR,
    SCRAP_UNITS,
    NEW_COMBAT,
    SELECT_REINFORCEMENT_INDICATOR,
    BATTLE_HARD_PLANE,
    BATTLE_HARD,
    BATTLE_PLANE_AA,
    BATTLE_PLANE,
    BATTLE_SOFT_PLANE,
    BATTLE_SOFT,
    BATTLE_SURFACE_PLANE,
    BATTLE_SURFACE,
    BATTLE_SUB,
    BATTLE_SUB_PLANE,
    PRODUCTION,
    VICTORY,
    DEFEAT;

    /**
     * Stays null when loading fails.
     */
    public Sound sound;

}
