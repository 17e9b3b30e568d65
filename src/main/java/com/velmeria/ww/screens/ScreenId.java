/*
 * Marker type for screen identifiers. It has no members.
 */
package com.velmeria.ww.screens;

public interface ScreenId {
}
