/*
 * Its lowercased name becomes the subfolder under sounds/, e.g. INTERFACE gives interface.
 */
package com.velmeria.ww.sound;

public enum SoundType {
    INTERFACE,
    GAME,
    SELECT_UNIT
}
