/*
 * Yes/no dialog that asks the player to confirm a free nation, showing its name, its flag and a
 * localized message. The nation is the dialog's return object, so the listener receives it
 * together with YES or NO.
 */
package com.velmeria.ww.windows.dialog;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.Nation;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;
import com.velmeria.ww.windows.widgets.flag.Flag;

public class FreeNationConfirmationDialog extends AbstractDialog
{
    public FreeNationConfirmationDialog(Skin skin, DialogListener listener, DialogId id, Nation nation)
    {
        // The window title is empty because the heading is the uppercased nation-name label built
        // below.
        super("", skin, STYLE, listener, id, nation, false);

        final float pad = WindowConstants.pad;

        Table body = getContentTable();
        body.defaults().pad(pad);

        //title label built manually from the window style's title font
        Window.WindowStyle windowStyle = skin.get("messageBox", Window.WindowStyle.class);

        Label.LabelStyle labelStyleTitle = new Label.LabelStyle();
        labelStyleTitle.font = windowStyle.titleFont;
        labelStyleTitle.fontColor = windowStyle.titleFontColor;

        Label title = new Label(nation.getName().toUpperCase(), labelStyleTitle);
        Flag flag = new Flag(skin, Flag.Mode.NONE);
        flag.setNation(nation);

        body.add(title).expandX().row();
        body.add(flag).width(FLAG_SIZE.width()).height(FLAG_SIZE.height()).row();
        // The nation name fills the format slot of the localized message template.
        body.add(new Label(String.format(Strings.get(STRING_KEY_MESSAGE), nation.getName()), skin, LABEL_STYLE));

        // Added NO first, so NO sits left of YES. With no close button, these two buttons are the
        // dialog's only clickable way to close.
        addButton(Strings.get("no"), StandardDialogResult.NO, skin);
        addButton(Strings.get("yes"), StandardDialogResult.YES, skin);
    }

    private final static Flag.Size FLAG_SIZE = Flag.Size.XLARGE;

    private final static String LABEL_STYLE = "freeNationConfirmationMessage";
    private final static String STRING_KEY_MESSAGE = "freeNationConfirmationMessage";
    private final static String STYLE = "messageBox";
}
