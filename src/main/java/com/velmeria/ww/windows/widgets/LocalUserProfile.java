/*
 * Shows the local user's name and avatar over a fixed background image. The constructor measures
 * the background and turns scaled offsets into an anchor for the name text and a corner for the
 * avatar. refresh then reads the current user, keeps the avatar index and lays the name label out
 * around that anchor. draw paints the table and then the avatar on top, so refresh is needed again
 * whenever the user's name or picture changes.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;

/**
 * {@link Table} to display user's basic info: user name and avatar.
 */
public class LocalUserProfile
    extends Table
{
    //
    // Private
    //

    //
    // Constants
    //

    private static final String
        BACKGROUND = "local_user_profile_background";

    private static final String
        LABEL_STYLE_USERNAME = "localUserProfileUsername";

    private static final float
        AVATAR_SIZE = Avatar.Size.MEDIUM.size;

    //
    // View Components
    //

    // coordinate of avatar's lower left corner
    private final Vector2 mAvatarPos = new Vector2();

    private final float
        mWidth,
        mHeight,
        mCenterX,
        mCenterY;

    private final Label mUsername;

    //
    // Data Components
    //

    private int mAvatarIndex;

    public LocalUserProfile(
        Skin skin)
    {
        super(skin);

        //
        // Background
        //

        final float pad = WindowConstants.getScaled("pad");
        setBackground(BACKGROUND);

        //
        // Position Info
        //

        mWidth = getBackground().getMinWidth();
        mHeight = getBackground().getMinHeight();

        // The offset becomes a fraction of the width and is multiplied back below, so mCenterX
        // ends up equal to the scaled offset; for example 60 of 200 gives 0.3 and then 60 again.
        final float IMAGE_ARROW_CENTER_PCT =
            (WindowConstants.getScaled("lupImageArrowCenter") /
                mWidth);
        // Offsets are measured down from the top, so subtracting them from the height gives a
        // distance from the bottom; a height of 100 and an offset of 30 put mCenterY at 70.
        final float IMAGE_TEXT_CENTER_PCT =
            ((mHeight -
            WindowConstants.getScaled("lupImageTextCenter")) /
                mHeight);
        final float IMAGE_AVATAR_CENTER_PCT =
            ((mHeight -
            WindowConstants.getScaled("lupImageAvatarCenter")) /
                mHeight);

        mCenterX =
            IMAGE_ARROW_CENTER_PCT * mWidth;
        mCenterY =
            IMAGE_TEXT_CENTER_PCT * mHeight;

        // calculate avatar position
        mAvatarPos.x =
            (mCenterX - (AVATAR_SIZE * .5f));
        // Half the avatar size is subtracted to turn the centre point into the lower left corner
        // that batch.draw expects.
        mAvatarPos.y =
            (IMAGE_AVATAR_CENTER_PCT * mHeight) -
                (AVATAR_SIZE * .5f);

        //
        // Labels
        //

        mUsername =
            new Label("", skin, LABEL_STYLE_USERNAME);

        // Called last because it reads the anchor, the width and the username label, which must
        // all be set first.
        refresh();
    }

    @Override
    public void draw(
        Batch batch,
        float parentAlpha)
    {
        final float superX = getX();
        final float superY = getY();

        super.draw(batch, parentAlpha);

        // draw avatar
        final TextureRegion avatarRegion =
            Avatar.getAvatar(mAvatarIndex);

        // Stored positions are relative to the widget, so the widget's position is added to place
        // the avatar.
        batch.draw(
            avatarRegion,
            getX() + mAvatarPos.x,
            getY() + mAvatarPos.y,
            AVATAR_SIZE,
            AVATAR_SIZE);
    }

    //
    // Public Methods
    //

    /**
     * Sets {@link LocalUser} name and avatar in display
     */
    public final void refresh()
    {
        final User localUser =
            LocalUser.get();

        mUsername.setText(localUser.userName);
        mAvatarIndex = localUser.pictureIndex;

        // the text row looks like this:
        // [name text...............................]

        clearChildren();

        final float
            nameTextWidth = new GlyphLayout(mUsername.getStyle().font, mUsername.getText()).width * mUsername.getFontScaleX(),
            nameTextHeight = new GlyphLayout(mUsername.getStyle().font, mUsername.getText()).height * mUsername.getFontScaleY();

        // A name centred on mCenterX would cross the right edge here, so it is right aligned
        // instead. With mCenterX 60 and width 200 that happens for names wider than 280; otherwise
        // a left pad of mCenterX minus half the width centres the name. Both branches pad the
        // bottom to put the text's middle on mCenterY.
        if ((mCenterX + (nameTextWidth * .5f)) > mWidth)
        {
            // username label right aligned
            add(mUsername)
                .right()
                .expandX()
                .bottom()
                .expandY()
                .padBottom(
                    mCenterY - (nameTextHeight * .5f));
        }
        else
        {
            // username label absolute position
            add(mUsername)
                .left()
                .expandX()
                .padLeft(mCenterX - (nameTextWidth * .5f))
                .bottom()
                .expandY()
                .padBottom(
                    mCenterY - (nameTextHeight * .5f));
        }
    }
}
