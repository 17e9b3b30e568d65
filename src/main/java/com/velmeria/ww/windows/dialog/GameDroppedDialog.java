/*
 * Message box that announces a dropped game, always under DialogId.GAME_DROPPED, with one button
 * back to the main screen.
 */
package com.velmeria.ww.windows.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.dialog.messagebox.MessageBox;

public class GameDroppedDialog extends MessageBox
{
    public GameDroppedDialog(String title, String message, Skin skin, DialogListener listener)
    {
        super(title, message, skin, STYLE, LABEL_STYLE_MESSAGE, listener, DialogId.GAME_DROPPED, null, false, false, false);

        // The button's result is null, so the listener receives a null DialogResult.
        addButton(Strings.get(STRING_KEY_MAIN_SCREEN), null, skin);
    }

    private final static String STRING_KEY_MAIN_SCREEN = "game_drop_main_screen";
    private final static String STYLE = "gameDropped";
    private final static String LABEL_STYLE_MESSAGE = "gameDroppedMessage";
}
