/*
 * Non-modal dialog showing one tooltip: a header row with an optional icon and an upper-case
 * title, then a TooltipMessage body. title and icon choose their content by tooltip kind from the
 * current game state: the first unit of the group, the hex installation, or the applicable slot
 * type. Sizes and paddings come from the TooltipWindow constants section, several keyed by the tip
 * name. On close, the listener is told before the base dialog's close handling runs.
 */
package com.velmeria.ww.windows.tooltips;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.constants.Constants;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.db.UnitSuperType;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tooltips.Tooltip;
import com.velmeria.ww.tooltips.TooltipManager;
import com.velmeria.ww.windows.dialog.AbstractDialog;
import com.velmeria.ww.windows.dialog.DialogResult;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slots.SlotType;
import com.velmeria.ww.windows.gamescreenwindows.slotwindows.slottextures.SlotTextures;

import java.util.Locale;

public class TooltipWindow extends AbstractDialog {

	static private final String STYLE = "tooltip";
	static private final String LABEL_STYLE_TITLE = "tooltipTitle";
	static private final String CONSTANTS = "TooltipWindow";
	static private final String CONSTANTS_ICON_SEA_SLOT_WIDTH = "iconSizeSeaSlotWidth";
	static private final String CONSTANT_ICON_PAD_LEFT_PREFIX = "iconPadLeft";
	static private final String CONSTANT_ICON_PAD_TOP_PREFIX = "iconPadTop";
	static private final String CONSTANT_ICON_PAD_BOTTOM_PREFIX = "iconPadBottom";
	static private final String CONSTANT_ICON_SIZE_PREFIX = "iconSize";
	static private final String CONSTANT_BORDER_PAD = "borderPad";
	static private final String CONSTANT_BORDER_PAD_BOTTOM = "borderPadBottom";
	static private final String STRING_KEY_TITLE_PREFIX = "tooltipTitle";
	private static final String STRING_KEY_TITLE_PREFIX_SLOT = "tooltipTitleSLOT_";

	private final TooltipWindowListener mListener;

	public TooltipWindow(Skin skin, Tooltip tip, GamePlay play, TooltipWindowListener listener) {
		super("", skin, STYLE, true);
		// Non-modal, so the window does not block input to the rest of the stage.
		setModal(false);
		mListener = listener;
		float pad = WindowConstants.pad;
		Constants con = WindowConstants.getSection(CONSTANTS);
		float borderPad = con.getScaled(CONSTANT_BORDER_PAD);
		float borderPadBottom = con.getScaled(CONSTANT_BORDER_PAD_BOTTOM);
		Table body = getContentTable();
		Actor icon = icon(tip, play);
		Label title = new Label(title(tip, play), skin, LABEL_STYLE_TITLE);
		TooltipMessage message = new TooltipMessage(tip, skin, play);
		Table header = new Table();
		if (icon != null) {
			// Keys are built from the enum name, e.g. tip UNIT reads iconSizeUNIT. Every tip that
			// has an icon therefore needs iconSize, iconPadLeft, iconPadTop and iconPadBottom
			// entries under its name.
			float h = con.getScaled(CONSTANT_ICON_SIZE_PREFIX + tip.name());
			float iconWidth = h;
			// A slot icon for a sea unit gets its own width; the height is unchanged.
			if (  tip == Tooltip.SLOT
				&&play.unitGroup().firstUnit().superType() == UnitSuperType.SEA) {
				iconWidth = con.getScaled(CONSTANTS_ICON_SEA_SLOT_WIDTH);
			}
			header.add(icon).width(iconWidth).height(h).padRight(pad);
		}
		header.add(title).expandX().left();
		// Without an icon, the header gets borderPad on the left and top and the plain pad below.
		// With one, the per-tip icon pads are added on the left and top, and the per-tip bottom
		// pad replaces the plain one.
		float padLeft = borderPad + (icon != null ? con.getScaled(CONSTANT_ICON_PAD_LEFT_PREFIX + tip.name()) : 0);
		float padTop = borderPad + (icon != null ? con.getScaled(CONSTANT_ICON_PAD_TOP_PREFIX + tip.name()) : 0);
		float padBottom = icon != null ? con.getScaled(CONSTANT_ICON_PAD_BOTTOM_PREFIX + tip.name()) : pad;
		// The arguments are top, left, bottom, right.
		body.add(header).pad(padTop, padLeft, padBottom, borderPad).expandX().fillX().left().top().row();
		body.add(message).pad(pad, borderPad, borderPadBottom, borderPad).expand().left();
	}

	private final String title(Tooltip tip, GamePlay play) {
		String title;
		switch (tip) {
			case UNIT:
				title = play.unitGroup().firstUnit().type().longName.toUpperCase();
				break;
			case INSTALLATION:
				// Lower-cases the key with Locale.ROOT so the lookup does not depend on the device
				// locale.
				title = Strings.get("installation_type_" + play.getHex().installation().installationType().name().toLowerCase(Locale.ROOT)).toUpperCase();
				break;
			case SLOT:
				title = Strings.get(STRING_KEY_TITLE_PREFIX_SLOT + TooltipManager.applicableSlotType(play).name().toUpperCase()).toUpperCase();
				break;
			default:
				title = Strings.get(STRING_KEY_TITLE_PREFIX + tip.name().toUpperCase()).toUpperCase();
				break;
		}
		return title;
	}

	/**
	 * Returns null for every tip other than UNIT, INSTALLATION and SLOT, so those headers show
	 * only the title.
	 */
	private final Actor icon(Tooltip tip, GamePlay play) {
		Image icon = null;
		TextureRegion tex;
		switch (tip) {
			case UNIT:
				icon = new Image(new TextureRegionDrawable((TextureRegion)play.unitGroup().firstUnit().icon()));
				break;
			case INSTALLATION:
				icon = new Image(new TextureRegionDrawable((TextureRegion)play.getHex().installation().installationType().icon.resource));
				break;
			case SLOT:
				SlotType type = TooltipManager.applicableSlotType(play);
				// The slot texture table is indexed by slot type, then by map unit state; the
				// EMPTY state is used here.
				tex = SlotTextures.mapUnit[type.ordinal()][SlotTextures.MapUnit.EMPTY.ordinal()];
				icon = new Image(new TextureRegionDrawable(tex));
				break;
		}
		return icon;
	}

	@Override
	public Dialog show(Stage stage) {
		return super.show(stage);
	}

	@Override
	protected void onClose(DialogResult dialogResult) {
		// mListener must be non-null. It is told before the base close handling runs.
		mListener.onTooltipWindowClosed(this);
		super.onClose(dialogResult);
	}

}
