/*
 * Shows a grid of avatar buttons in a vertically scrolling pane, one button per region of the
 * stock user image atlas. The constructor stores the listener, column count, button style and
 * overlay region, then calls populate to fill the table row by row. The buttons share one
 * ButtonGroup, so checking one unchecks the rest. A click plays the select sound and reports the
 * checked button's atlas index to the listener.
 */
package com.velmeria.ww.windows.scrollpanes;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.Constants;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.windows.widgets.Avatar;

public class AvatarScrollPane extends AbstractWidgetScrollPane {

    private static final String BUTTON_STYLE_AVATAR = "avatar";
    private static final String TEXTURE_REGION_SELECTED_OVERLAY = "avatar_select";
    /**
     * Used as both width and height, so every avatar image is square.
     */
    private static final float AVATAR_SIZE = Avatar.Size.LARGE.size;

    public interface AvatarListener {
        void onAvatarPicked(int index);
    }

    /**
     * Non-static inner class, so it reads mButtonStyle and selectedForeground from the enclosing
     * pane; those must be set before any button is built.
     */
    public class AvatarButton extends Button
    {
        /**
         * Position of this avatar's region in the atlas regions array; this is the value passed to
         * onAvatarPicked.
         */
        final int index;
        final Image img;

        AvatarButton(final TextureAtlas atlas, int index) {
            super(mButtonStyle);
            this.index = index;

            // index must lie within the atlas regions array.
            Drawable avatarTextureRegionDrawable = new TextureRegionDrawable(atlas.getRegions().get(index));
            img = new Image(avatarTextureRegionDrawable);
            add(img).
                    width(AVATAR_SIZE).
                    height(AVATAR_SIZE).
                    pad(WindowConstants.pad);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
            if (isChecked()) {
                // Drawn after super.draw so the overlay lies on top of the avatar, stretched over
                // the whole button bounds.
                batch.draw(selectedForeground, getX(), getY(), getWidth(), getHeight());
            }
        }
    }

    final AvatarListener mListener;
    final int mCols;
    final Button.ButtonStyle mButtonStyle;
    final TextureRegion selectedForeground;

    public AvatarScrollPane(AvatarListener listener, final Skin skin, int cols, int selectedAvatarIndex)
    {
        super(new Table(skin), skin);
        mListener = listener;
        mCols = cols;
        mButtonStyle = skin.get(BUTTON_STYLE_AVATAR, Button.ButtonStyle.class);
        selectedForeground = skin.getRegion(TEXTURE_REGION_SELECTED_OVERLAY);
        // Called last because each AvatarButton built in populate reads mButtonStyle and
        // selectedForeground.
        populate(selectedAvatarIndex);
    }

    private final void populate(int selectedIndex) {
        ButtonGroup buttonGroup = new ButtonGroup();
        // The atlas must already be loaded by the asset manager, since get does not load it.
        final TextureAtlas atlas = GameApp.get().getAssetManager().get(Constants.getStockUserImagesPath()+ "user_images.atlas");
        Table table = (Table)getWidget();
        table.defaults().expand().fill().pad(WindowConstants.pad);
        int col = 0;
        int count = atlas.getRegions().size;
        boolean hasChecked = false;
        // Starts at 1, so region 0 never gets a button. For example, 11 regions with mCols 5 gives
        // buttons 1 to 10 in two full rows.
        for (int i = 1; i < count; i++) {
            AvatarButton button = new AvatarButton(atlas, i);
            // A selectedIndex of 0 or beyond the last region matches no button.
            if (i == selectedIndex) {
                button.setChecked(true);
                hasChecked = true;
            }
            buttonGroup.add(button);
            table.add(button);
            col++;
            // Breaks the row after every mCols buttons, so each row holds exactly mCols buttons
            // except possibly the last.
            if (col == mCols) {
                table.row();
                col = 0;
            }

            button.addListener(new ClickListener() {

                @Override
                public void clicked(InputEvent event, float x, float y) {
                    SoundManager.playSelected();
                    // The button's own ClickListener was added in its constructor and runs first.
                    // So by this point the checked state already reflects the click.
                    onAvatar(button);
                }

            });

        }
        // With the group's default minimum of one checked button, the first button added is
        // checked automatically. When no index matched, uncheckAll clears that so nothing appears
        // selected.
        if (!hasChecked) {
            buttonGroup.uncheckAll();
        }
    }

    private final void onAvatar(final AvatarButton avatarButton) {
        // Reports only when the click left the button checked.
        if (mListener != null && avatarButton.isChecked()) {
            mListener.onAvatarPicked(avatarButton.index);
        }
    }

}
