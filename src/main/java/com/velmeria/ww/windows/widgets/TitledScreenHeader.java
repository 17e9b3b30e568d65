/*
 * Screen header with a scaled nine-patch background, a centred uppercase title and an optional
 * back button. When a back listener is given, a blank button of the same size is added on the
 * right so that the title stays centred between two equal-width sides.
 */
package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.screens.BackListener;

public class TitledScreenHeader extends ScreenHeader {

	private static final String BUTTON_STYLE_BACK = "back";
	private static final String BACKGROUND = "header_background";
	
	final Button mBackButton;
	final Label mTitle;
	final BackListener mBackListener;
	
	public final void setTitle(final String iTitle) {
		mTitle.setText(iTitle.toUpperCase());
	}
	
	public TitledScreenHeader(final String iTitle, final Skin iSkin, final BackListener iBackListener) {
		super(iSkin);
		final float scale = ScreenScaling.resScale;

		// The raw "pad" constant is multiplied by resScale here, so every cell gets padding scaled
		// to the screen.
		final float pad = scale*WindowConstants.getFloat("pad");

		final NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(ScaledNinePatch.create(iSkin.getAtlas(), BACKGROUND));
		// Defaults apply to cells added afterwards, so this must come before the add calls below.
		defaults().pad(pad);
		
		setBackground(ninePatchDrawable);
		
		mBackListener = iBackListener;
		if (mBackListener != null) {
			mBackButton = new Button(iSkin,BUTTON_STYLE_BACK);
			add(mBackButton);
			mBackButton.addListener(new ClickListener() {
				@Override
				public void clicked(final InputEvent event, final float x, final float y) {
					mBackListener.onBack();
				}
			});
		} else {
			// Without a back listener no button is made, and no right-hand spacer is added either.
			mBackButton = null;
		}
		
		mTitle = new Label(iTitle.toUpperCase(),iSkin,"screenTitle");
		add(mTitle).align(Align.center).expandX();
		
		if (mBackListener != null) {
			// get size from back button
			final Button b = new Button(iSkin,"blank");
			// The spacer copies the back button's preferred width and height to balance the
			// layout.
			add(b).width(mBackButton.getPrefWidth()).height(mBackButton.getPrefHeight());
		}

		// The header height is fixed from a scaled window constant.
		final float h = WindowConstants.getScaled("screenHeaderHeight"); 
		setHeight(h);
	}
	
	public final void showBackButton(final boolean b) {
		mBackButton.setVisible(b);
	}
}
