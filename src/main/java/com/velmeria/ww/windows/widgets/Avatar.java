package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.Constants;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.users.User;

/**
 * A simple picture of a user.
 */
public class Avatar extends Image {
	/**
	 * The atlas must already be loaded by the asset manager, or the lookup fails.
	 */
	private static final String ATLAS = "user_images.atlas";

	/**
	 * Sizes are read and scaled once, when the enum class is first loaded.
	 */
	public enum Size {
		TINY(WindowConstants.getScaled("avatarSizeTiny")), SMALL(WindowConstants.getScaled("avatarSizeSmall")), MEDIUM(WindowConstants.getScaled("avatarSizeMedium")), LARGE(WindowConstants.getScaled("avatarSizeLarge"));
		public final float size;

		private Size(float size) {
			this.size = size;
		}
	}

	public static final TextureAtlas getAtlas() {
		return GameApp.get().getAssetManager().get(Constants.getStockUserImagesPath() + ATLAS);
	}

	/**
	 * Index is a position in the atlas region list, so it must be below the region count.
	 */
	public static final TextureRegion getAvatar(int index) {
		return getAtlas().getRegions().get(index);
	}

	public static final TextureRegion getAvatar(User user) {
		return getAtlas().getRegions().get(user.pictureIndex);
	}

	/**
	 * Create a new, empty avatar.
	 */
	public Avatar() {
		super();
	}

	/**
	 * Create a new avatar.
	 *
	 * @param user
	 *            the {@link User} containing the image to display.
	 */
	public Avatar(User user) {
		super();
		setImage(user);
	}

	/**
	 * Create a new avatar.
	 *
	 * @param avatarIndex
	 *            the id of the image to display.
	 */
	public Avatar(int avatarIndex) {
		super();
		setImage(avatarIndex);
	}

	public final void setImage(User user) {
		// A null user shows image 0.
		setImage(user != null ? user.pictureIndex : 0);
	}

	public final void setImage(int avatarIndex) {
		Drawable drawable = new TextureRegionDrawable(getAvatar(avatarIndex));
		setDrawable(drawable);
	}
}
