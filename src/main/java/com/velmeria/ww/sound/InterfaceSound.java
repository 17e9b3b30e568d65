/*
 * Menu sounds, loaded by SoundManager.create from sounds/interface/<lowercased name>.mp3.
 */
package com.velmeria.ww.sound;

import com.badlogic.gdx.audio.Sound;

public enum InterfaceSound {
    MENU_OPEN,
    SELECT;

    public Sound sound;

}
