/*
 * Base for the game's scene2d dialogs; it reports the chosen result, the dialog id and a
 * caller-supplied return object to a DialogListener. Buttons added through addButton are
 * registered with Dialog, so a click runs result, which forwards to onClose; the optional close
 * button and close() also end in onClose. onClose plays the select sound, then either exits the
 * application or hides the dialog and notifies the listener. show places the dialog without
 * animation, centred across and set above centre vertically.
 */
package com.velmeria.ww.windows.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.windows.dialog.messagebox.DialogId;

public abstract class AbstractDialog extends Dialog
{
    public final DialogId getId()
    {
        return mDialogId;
    }

    /**
     * Short form for dialogs with no listener, id or return object, so closing notifies nobody.
     */
    protected AbstractDialog(String title, Skin skin, String style, boolean requireCloseButton)
    {
        this(title, skin, style, null, null, null, requireCloseButton);
    }

    protected AbstractDialog(String title, Skin skin, String windowStyleName, final DialogListener listener, DialogId id, Object returnObject, boolean requireCloseButton)
    {
        super(title, skin, windowStyleName);

        mListener = listener;
        mDialogId = id;
        mReturnObject = returnObject;
        // The close button has to overlap the window's top-right corner. To do that, the content
        // and button tables move into an inner table that takes over the window background. That
        // table is padded top and right by a quarter of the button width and stacked under a table
        // that holds only the button.
        if(requireCloseButton)
        {
            mBtnClose = new Button(skin, BUTTON_STYLE_CLOSE);

            mBtnClose.addListener(new ClickListener()
            {
                @Override
                public void clicked(InputEvent event, float x, float y)
                {
                    // A click on the close button reports StandardDialogResult.NO to the listener.
                    onClose(StandardDialogResult.NO);
                    hide();
                }
            });

            Table buttonTable = new Table();
            buttonTable.add(mBtnClose).expand().top().right();

            float pad = mBtnClose.getPrefWidth() * 0.25f;

            Table realThisTable = new Table();
            realThisTable.add(getContentTable()).expand().fill();
            realThisTable.row();
            realThisTable.add(getButtonTable());

            Table bodyWrapperTable = new Table();
            bodyWrapperTable.add(realThisTable).pad(pad, 0, 0, pad);

            realThisTable.setBackground(getBackground());
            setBackground((Drawable)null);

            clearChildren();
            stack(bodyWrapperTable, buttonTable);
        }
        else
            mBtnClose = null;

        Table buttonTable = getButtonTable();
        // Sizes and pads every button added afterwards using scaled constants; expandX spreads the
        // buttons across the row.
        buttonTable.defaults().width(WindowConstants.getScaled("generalButtonWidth")).height(WindowConstants.getScaled("generalButtonHeight")).pad(WindowConstants.getScaled("pad")).expandX();
    }

    protected final TextButton addButton(String text, Object result, Skin skin)
    {
        return addButton(text, result, skin, BUTTON_STYLE);
    }

    protected final TextButton addButton(String text, Object result, Skin skin, String buttonStyle)
    {
        // Labels made here are uppercased; buttons passed in ready-made keep their text.
        TextButton btn = new TextButton(text.toUpperCase(), skin.get(buttonStyle, TextButton.TextButtonStyle.class));
        addButton(btn, result);

        return btn;
    }

    protected final void addButton(TextButton btn, Object result)
    {
        button(btn, result);
    }

    @Override
    protected void result(Object object)
    {
        super.result(object);

        // Every result registered through addButton must be a DialogResult or null, or this cast
        // throws ClassCastException; a null result reaches the listener as null.
        onClose((DialogResult)object);
    }

    public final void close(final DialogResult dialogResult)
    {
        onClose(dialogResult);
    }

    protected void onClose(final DialogResult dialogResult)
    {
        SoundManager.playSelected();

        // With mExitOnClose set, the application quits and the listener is never told.
        if(mExitOnClose)
            Gdx.app.exit();
        else
        {
            hide();
            if(mListener != null)
                mListener.onDialogDone(mDialogId, dialogResult, mReturnObject);
        }
    }

    @Override
    public Dialog show(Stage stage)
    {
        show(stage, (Action)null);

        // Centred across; vertically the free space is divided by 1.5, e.g. a 720-high stage and a
        // 300-high dialog give y = 280, above the centred 210.
        setPosition(Math.round((stage.getWidth() - getWidth()) / 2), Math.round((stage.getHeight() - getHeight()) / 1.5f));

        return this;
    }

    @Override
    public void hide()
    {
        hide((Action)null);
    }

    public enum StandardDialogResult implements DialogResult
    {
        YES, NO
    }

    protected boolean mExitOnClose;
    protected final DialogListener mListener;
    protected final DialogId mDialogId;
    protected final Object mReturnObject;

    protected final static String BUTTON_STYLE = "dialog";
    private final static String BUTTON_STYLE_CLOSE = "windowClose";

    private final Button mBtnClose;
}
