/*
 * Routes stage key and wheel input to an AbstractScreen. Back and Escape always call onBack and
 * consume the key. Any other key goes to onKeyDown first and falls back to the default
 * InputListener handling. Mouse wheel input passes only the vertical amount on to onMouseWheel.
 */
package com.velmeria.ww.screens;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Listens for key events
 */
public class ScreenInputListener extends InputListener {

    protected final AbstractScreen mScreen;

    public ScreenInputListener(final AbstractScreen screen) {
        mScreen = screen;
    }

    @Override
    public boolean keyDown(final InputEvent event, final int keycode) {
        final boolean used;
        switch (keycode) {
            case Input.Keys.BACK:
            case Input.Keys.ESCAPE: {
                used = true;

                mScreen.onBack();
                break;
            }
            default: {
                used = mScreen.onKeyDown(keycode) || super.keyDown(event, keycode);
                break;
            }
        }
        return used;
    }

    @Override
    public boolean scrolled(final InputEvent event, final float x, final float y, final float amountX, final float amountY) {
        // The cast truncates the vertical scroll. For example, 1.5 becomes 1 and -0.5 becomes 0.
        return mScreen.onMouseWheel(x, y, (int) amountY) || super.scrolled(event, x, y, amountX, amountY);
    }
}
