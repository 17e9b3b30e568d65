/*
 * Handles keyboard shortcuts on the game screen, giving the parent screen listener the first
 * chance at every key and acting on the map window only when the parent does not consume it.
 * Number keys centre the map on a side's capital, arrow keys scroll by a fixed step, C recentres,
 * minus and plus call zoom with opposite steps, and F12 saves a screenshot. Any key left unmatched
 * is reported as not consumed so it can propagate.
 */
package com.velmeria.ww.windows.gamescreenwindows;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.velmeria.ww.screens.GameScreen;
import com.velmeria.ww.screens.ScreenInputListener;
import com.velmeria.ww.windows.gamescreenwindows.mapwindow.MapWindow;

/**
 * Key listener for Game screen
 */

public class GameScreenKeyListener extends ScreenInputListener
{

    public GameScreenKeyListener(final GameScreen screen)
    {
        super(screen);
    }

    @Override
    public boolean keyDown(InputEvent event, int keycode)
    {
        // The map window is looked up on every key press rather than cached, so the current window
        // is always the one used.
        final MapWindow map = ((GameScreen) mScreen).mapWindow();

        boolean consumed = super.keyDown(event, keycode);

        // handle key press in parent class first
        if (consumed)
        {
            return true;
        }
        else
        {
            // Fixed scroll step per arrow press; UP passes a positive y and DOWN a negative one,
            // with LEFT/RIGHT mirrored on x.
            final float shift = 128;

            // test keypresses
            switch (keycode)
            {
                case Input.Keys.NUM_1:
                    // Keys 1 and 2 refer to game sides 0 and 1 directly, without any
                    // switched-sides mapping.
                    map.centerHex(map.mPlay.game.side(0).getCapital().hex());
                    consumed = true;
                    break;

                case Input.Keys.NUM_2:
                    map.centerHex(map.mPlay.game.side(1).getCapital().hex());
                    consumed = true;
                    break;

                case Input.Keys.UP:
                    map.scroll(0, shift);
                    consumed = true;
                    break;

                case Input.Keys.DOWN:
                    map.scroll(0, -shift);
                    consumed = true;
                    break;

                case Input.Keys.LEFT:
                    map.scroll(-shift, 0);
                    consumed = true;
                    break;

                case Input.Keys.RIGHT:
                    map.scroll(shift, 0);
                    consumed = true;
                    break;

                case Input.Keys.C:
                    map.centerMap();
                    consumed = true;
                    break;

                case Input.Keys.MINUS:
                    // Minus passes +0.25 and plus passes -0.25 to zoom; the meaning of the sign is
                    // left to MapWindow.zoom.
                    map.zoom(0.25f);
                    consumed = true;
                    break;

                case Input.Keys.PLUS:
                    map.zoom(-0.25f);
                    consumed = true;
                    break;

                case Input.Keys.F12:
                    map.saveScreenshot();
                    consumed = true;
                    break;

                default:
                    break;
            }

        }

        return consumed;
    }

}
