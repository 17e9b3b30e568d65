/*
 * Callback a screen uses to report that it is finished, with an optional result.
 */
package com.velmeria.ww.screens;

/**
 * Screen listener
 */
public interface ScreenListener {

    boolean onScreenDone(AbstractScreen screen, Object param);
}
