package com.velmeria.ww.windows.widgets;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.velmeria.ww.ScreenScaling;
import com.velmeria.ww.constants.Constants;
import com.velmeria.ww.constants.WindowConstants;

import java.util.Locale;

/**
 * A label contained by a block with a border.
 */
public class LabelTable extends Table {
	public static enum Type {
		GAME_ROW_TITLE("gameRowTitle", true), ROW_VICTORY("rowVictory", false), ROW_DEFEAT("rowDefeat", false), GAME_HEADER_TITLE("gameHeaderTitle", true);

		final String labelStyle;
		final String background;
		final boolean forceCaps;
		final float width;

		Type(String labelStyle, boolean forceCaps) {
			this.labelStyle = labelStyle;
			// Background name comes from the constant name, e.g. ROW_VICTORY uses
			// "label_background_row_victory".
			this.background = BACKGROUND_PREFIX + name().toLowerCase(Locale.ROOT);
			this.forceCaps = forceCaps;
			final Constants con = WindowConstants.getSection("LabelStyleWidths");
			// Width is looked up by constant name in the LabelStyleWidths section. A missing entry
			// gives 0, which makes the body fill the row.
			this.width = con.has(name()) ? con.getScaled(name()) : 0;
		}
	}

	protected static final String BACKGROUND_PREFIX = "label_background_";
	protected static final float SCALE = ScreenScaling.resScale;

	protected Skin mSkin;
	protected Label mLabel;
	protected Table mBody;

	/**
	 * Create the default type.
	 *
	 * @param text
	 *            the text to display.
	 * @param skin
	 *            the {@link Skin} to use for style.
	 * @param type
	 *            {@link Type} of label table to create.
	 */
	public LabelTable(String text, Skin skin, Type type) {
		init(skin, text, type.labelStyle, type.background, type.width, type.forceCaps);
	}

	/**
	 * Create the table with custom labels.
	 *
	 * @param text
	 *            the text to display.
	 * @param skin
	 *            the {@link Skin} to use for style.
	 * @param labelStyle
	 *            the label style.
	 * @param background
	 *            the background name.
	 * @param forceCaps
	 *            {@code true} to display the text in all caps.
	 */
	public LabelTable(String text, Skin skin, String labelStyle, String background, boolean forceCaps) {
		init(skin, text, labelStyle, background, 0, forceCaps);
	}

	/**
	 * Create the table with custom labels, and a custom width.
	 *
	 * @param text
	 *            the text to display.
	 * @param skin
	 *            the {@link Skin} to use for style.
	 * @param labelStyle
	 *            the label style.
	 * @param background
	 *            the background name.
	 * @param width
	 *            the width to make the text block.
	 * @param forceCaps
	 *            {@code true} to display the text in all caps.
	 */
	public LabelTable(String text, Skin skin, String labelStyle, String background, float width, boolean forceCaps) {
		init(skin, text, labelStyle, background, width, forceCaps);
	}

	private final void init(Skin skin, String text, String labelStyle, String background, float width, boolean forceCaps) {
		mSkin = skin;
		// The body must exist before setBackground, which is overridden to draw on the body rather
		// than on this table.
		mBody = new Table(skin);
		setBackground(background);
		// A positive width fixes the body size; otherwise it stretches across the row.
		if (width > 0) {
			add(mBody).width(width);
		} else {
			add(mBody).expandX().fillX();
		}
		mLabel = new Label(forceCaps ? text.toUpperCase() : text, skin, labelStyle);
		mLabel.setAlignment(Align.center);
		mBody.add(mLabel).expand().fill();
	}

	@Override
	public void setBackground(String drawableName) {
		// The background always goes on the inner body, never on this table.
		mBody.setBackground(drawableName);
	}

	/**
	 * forceCaps is not applied here; pass upper-case text if needed.
	 */
	public final void setText(String text) {
		mLabel.setText(text);
	}
}
