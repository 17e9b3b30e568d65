/*
 * Sets up the local user's profile on a screen holding instructions, the profile widget from the
 * base class and an avatar picker, with a single OK button in the footer. Pressing OK validates
 * the user and only then stores it through the base class's putUser. If that store fails,
 * onPutUserComplete clears the local user's name after the base handling runs.
 */
package com.velmeria.ww.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tasks.taskresult.TaskResult;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;
import com.velmeria.ww.windows.scrollpanes.AvatarTable;
import com.velmeria.ww.windows.widgets.Footer;
import com.velmeria.ww.windows.widgets.ScreenHeader;
import com.velmeria.ww.windows.widgets.TitledScreenHeader;

public class InitializeUserScreen extends UserProfileScreen {
    private static final int AVATAR_COL_COUNT = 5;
    private static final int BTN_ID_OK = 1;
    private static final String LABEL_STYLE_INSTRUCTIONS = "initializeUserScreenInstructions";
    private static final String STRING_INSTRUCTIONS = "initialize_user_screen_instructions";

    Label mError;

    public InitializeUserScreen(ScreenId id,ScreenListener screenListener) {
        super(id,false,screenListener);

        Table tableInstructions;

        final float pad = WindowConstants.getScaled("pad");
        final Table body = mBody;

        body.defaults().pad(pad);

        User user = LocalUser.get();

        // A negative picture index is raised to 0, so the avatar choice always starts at a valid
        // first picture.
        if (user.pictureIndex < 0) user.pictureIndex = 0;

        tableInstructions = createInstructions(STRING_INSTRUCTIONS,LABEL_STYLE_INSTRUCTIONS);
        body.add(tableInstructions).expandX().fillX();

        body.row();
        // mUserProfile comes from the superclass and sits between the instructions and the avatar
        // grid.
        body.add(mUserProfile).fillX().expandX().top().padBottom(0);


        body.row();

        // The avatar table gets this screen as its listener, so avatar picks reach the profile
        // screen.
        Table avatarTable = new AvatarTable(mSkin,this);
        body.add(avatarTable).top().expand().fill().padTop(0).padBottom(0);
    }

    @Override
    public void onFooterButton(int id) {
        // Only BTN_ID_OK is handled, and any other id is ignored.
        switch (id) {
            case BTN_ID_OK:
                onOk();
                break;
            default:
                break;
        }
    }

    private final void onOk() {
        // If validateUser returns false, nothing is stored here.
        if (validateUser()) putUser();
    }

    @Override
    public void render(float delta) {
        super.render(delta);

        // The stage is acted with the frame delta and drawn after the superclass render.
        mStage.act(delta);
        mStage.draw();

    }

    @Override
    protected void onPutUserComplete(TaskResult result) {
        super.onPutUserComplete(result);

        // A failed store resets the local user's name to an empty string, after the superclass has
        // handled the result.
        if (result.failed()) {
            User user = LocalUser.get();

            user.userName = "";
        }

    }

    @Override
    protected ScreenHeader createHeader() {
        // The header takes a localized title and a null third argument.
        return new TitledScreenHeader(Strings.get("initialize_user_screen_title_user"),mSkin,null);
    }

    @Override
    protected Footer createFooter() {
        // The footer reports presses back to this screen through onFooterButton.
        Footer footer = new Footer(mSkin,this);

        footer.addButton(BTN_ID_OK,Strings.get("ok"));

        return footer;
    }
}
