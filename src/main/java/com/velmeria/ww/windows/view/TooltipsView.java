/*
 * Tooltip settings panel with an On/Off radio pair, preset from the user's TIPS preference, and a
 * Reset button. It saves nothing itself: the caller reads getAutoOn and getReset after the user is
 * done. Reset also switches the pair to On.
 */
package com.velmeria.ww.windows.view;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.sound.SoundManager;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.users.LocalUser;
import com.velmeria.ww.users.User;
import com.velmeria.ww.windows.widgets.RadioTextButton;

public class TooltipsView extends GeneralView  {

	private static final String BUTTON_STYLE_RESET = "tooltipView";
	private static final String STRING_KEY_RESET = "tooltip_view_reset";
	private static final String LABEL_STYLE_EXPLANATION = "tooltipViewExplanation";
	private static final String STRING_KEY_ON = "on";
	private static final String STRING_KEY_OFF = "off";
	private static final String STRING_KEY_TITLE = "view_title_tooltips";

	/**
	 * Scaled sizes are read once, when the class loads.
	 */
	private static final float BUTTON_WIDTH = WindowConstants.getScaled("tooltipSettingsButtonWidth");
	private static final float BUTTON_HEIGHT = WindowConstants.getScaled("tooltipSettingsButtonHeight");

	/**
	 * Set by the first Reset click and never cleared in this class, so getReset stays true for the
	 * life of the view.
	 */
	private boolean mReset;
	private RadioTextButton[] mBtnOnOff;

	public TooltipsView(Skin skin) {
		super(skin, Strings.get(STRING_KEY_TITLE), null, null);
		final float adjustHeight = ScreenScaling.resScale;
		final float pad = WindowConstants.pad;
		TextButton btnReset = new TextButton(Strings.get(STRING_KEY_RESET).toUpperCase(), skin, BUTTON_STYLE_RESET);
		btnReset.addListener(new ClickListener() {
		   	@Override
		   	public void clicked(InputEvent event, float x, float y) {
	    		// Reset forces On; the button group then unchecks Off.
	    		mReset = true;
	    		mBtnOnOff[0].setChecked(true);
	    		SoundManager.playSelected();
		   	}
		});

		// The group keeps exactly one of On and Off checked.
		ButtonGroup buttonGroup = new ButtonGroup();
		mBtnOnOff = new RadioTextButton[2];
		mBtnOnOff[0] = new RadioTextButton(Strings.get(STRING_KEY_ON).toUpperCase(), skin);
		mBtnOnOff[1] = new RadioTextButton(Strings.get(STRING_KEY_OFF).toUpperCase(), skin);
		buttonGroup.add(mBtnOnOff[0]);
		buttonGroup.add(mBtnOnOff[1]);

		// The initial state mirrors the stored TIPS preference.
		if (LocalUser.get().getPref(User.Pref.TIPS)) {
			mBtnOnOff[0].setChecked(true);
		} else {
			mBtnOnOff[1].setChecked(true);
		}

		// These listeners only play a sound; the choice is read later through getAutoOn.
		for (int i = 0; i < 2; i++) {
			mBtnOnOff[i].addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundManager.playSelected();
				}
			});
		}

		final float outPad = WindowConstants.pad * 2;
		mBody.add(mBtnOnOff[0]).width(BUTTON_WIDTH).height(BUTTON_HEIGHT).padLeft(outPad).left();
		mBody.add(mBtnOnOff[1]).width(BUTTON_WIDTH).height(BUTTON_HEIGHT).left();
		mBody.add(btnReset).width(BUTTON_WIDTH).height(BUTTON_HEIGHT).expandX().padRight(outPad).right();
	}

	public final boolean getReset() {
		return mReset;
	}

	public final boolean getAutoOn() {
		return mBtnOnOff[0].isChecked();
	}
}
