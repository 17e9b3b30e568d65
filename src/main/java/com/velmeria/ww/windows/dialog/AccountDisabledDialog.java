/*
 * Message box for a disabled account that adds a contact button, which opens the platform's
 * contact-us action through GameApp. The base MessageBox builds the title and message, and the
 * contact button is added straight to the button table instead of through addButton.
 */
package com.velmeria.ww.windows.dialog;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.dialog.messagebox.MessageBox;

public class AccountDisabledDialog extends MessageBox
{
    public AccountDisabledDialog(Skin skin, DialogListener listener, DialogId dialogId)
    {
        // Title and message come from localized strings, and no return object is passed.
        super(Strings.get(STRING_KEY_TITLE), Strings.get(STRING_KEY_MESSAGE), skin, listener, dialogId, null, false, true, false);

        getContentTable();
        Table buttonTable = getButtonTable();

        // Uses this class's BUTTON_STYLE, which hides AbstractDialog's, so the button gets the
        // light style.
        TextButton btnContact = new TextButton(Strings.get(STRING_KEY_CONTACT_BUTTON), skin, BUTTON_STYLE);
        // Added directly rather than through addButton, so a click neither closes the dialog nor
        // reaches the listener; it only plays the sound and opens contact.
        buttonTable.add(btnContact);
        btnContact.addListener(new ClickListener()
        {
            @Override
            public void clicked(InputEvent event, float x, float y)
            {
                SoundManager.playSelected();

                onContactUs();
            }
        });
    }

    private final void onContactUs()
    {
        GameApp.get().getPlatform().openContactUs();
    }

    private final static String STRING_KEY_TITLE = "accountDisabledDialogTitle";
    private final static String STRING_KEY_EXIT = "accountDisabledDialogExitButton";
    private final static String STRING_KEY_CONTACT_BUTTON = "accountDisabledDialogContactButton";
    private final static String STRING_KEY_MESSAGE = "accountDisabledDialogMessage";

    private final static String STYLE = "default";
    private final static String LABEL_STYLE_TITLE = "accountDisabledTitle";
    private final static String LABEL_STYLE_MESSAGE = "accountDisabledMessage";

    private final static String BUTTON_STYLE = "generalButtonLight";
}
