/*
 * Builds a tooltip body as a column of rows from a localized string. message picks a string key
 * from the tooltip kind and, for unit, installation and slot tips, from the current game state.
 * The constructor reads the text line by line, and addLine turns each line into a row of labels
 * and icons: "#" switches between text and icon tags, and "@" switches bold. addIcon resolves each
 * tag to a unit icon, an installation icon, an atlas region or a skin drawable, reading mPlay,
 * which is stored before parsing.
 */
package com.velmeria.ww.windows.tooltips;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.velmeria.ww.app.GameApp;
import com.velmeria.ww.constants.Constants;
import com.velmeria.ww.constants.WindowConstants;
import com.velmeria.ww.gameplay.GamePlay;
import com.velmeria.ww.items.gameitems.mapitems.units.Unit;
import com.velmeria.ww.strings.Strings;
import com.velmeria.ww.tooltips.Tooltip;
import com.velmeria.ww.tooltips.TooltipManager;

import java.io.BufferedReader;
import java.io.StringReader;

public class TooltipMessage extends Table {

    private static final String LABEL_STYLE = "tooltipMessage";
    private static final String LABEL_STYLE_BOLD = "tooltipMessageBold";
    private static final String MESSAGE_PREFIX = "tooltipMessage";
    private static final String MESSAGE_PREFIX_UNIT = "tooltipMessageUNIT_";
    private static final String MESSAGE_PREFIX_INSTALLATION = "tooltipMessageINSTALLATION_";
    private static final String MESSAGE_PREFIX_SLOT = "tooltipMessageSLOT_";
    private static final String IMAGE_TAG_UNIT = "unit";
    private static final String IMAGE_TAG_INSTALLATION = "installation";
    static private final String CONSTANTS = "TooltipWindow";
    static private final String CONSTANTS_IMAGE_SIZE = "messageIconSize";
    static private final String CONSTANTS_IMAGE_SIZE_UNIT = "messageIconSizeUnit";
    static private final String CONSTANTS_IMAGE_SIZE_INSTALLATION = "messageIconSizeInstallation";

    /**
     * Read by addIcon for the unit and installation icon tags.
     */
    private final GamePlay mPlay;

    public TooltipMessage(Tooltip tip, Skin skin, GamePlay play) {
        mPlay = play;
        Label.LabelStyle styleNormal = skin.get(LABEL_STYLE, Label.LabelStyle.class);
        Label.LabelStyle styleBold = skin.get(LABEL_STYLE_BOLD, Label.LabelStyle.class);
        // Parse text.
        BufferedReader reader = new BufferedReader(new StringReader(message(tip, play)));
        String line;
        try {
            // Each newline-separated line becomes one row. The " " line that message inserts
            // between two texts becomes a one-space label, which acts as a spacer row.
            while ((line = reader.readLine()) != null) {
                addLine(line, skin, styleNormal, styleBold);
            }
        } catch (Exception ex) {
            // Rows added before the failure stay in place. The raw text is rebuilt by calling
            // message again and shown as one plain label.
            add(new Label("Exception with TooltipMessage for text: "+ message(tip, play), styleNormal));
        }
    }

    private final String message(Tooltip tip, GamePlay play) {
        String msg;
        StringBuffer mb;
        switch (tip) {

            case UNIT:
                // For a unit with super type A and type B, this reads key tooltipMessageUNIT_A_B,
                // then the text shared by the super type under tooltipMessageUNIT_A.
                Unit unit = play.unitGroup().firstUnit();
                mb = new StringBuffer();
                mb.append(Strings.get(MESSAGE_PREFIX_UNIT + unit.superType().name().toUpperCase() + "_" + unit.type().name().toUpperCase()));
                // Puts a line holding one space between the specific and general text, which
                // becomes a blank spacer row.
                mb.append("\n \n");
                mb.append(Strings.get(MESSAGE_PREFIX_UNIT + unit.superType().name().toUpperCase()));
                msg = mb.toString();
                break;

            case INSTALLATION:
                mb = new StringBuffer();
                mb.append(Strings.get(MESSAGE_PREFIX_INSTALLATION + play.getHex().installation().installationType().name().toUpperCase()));
                mb.append("\n \n");
                // The bare prefix key holds the general text shared by every installation type.
                mb.append(Strings.get(MESSAGE_PREFIX_INSTALLATION));
                msg = mb.toString();
                break;

            case SLOT:
                mb = new StringBuffer();
                // The slot type is chosen by TooltipManager from the game state; the bare prefix
                // key again holds the shared text.
                mb.append(Strings.get(MESSAGE_PREFIX_SLOT + TooltipManager.applicableSlotType(play).name().toUpperCase()));
                mb.append("\n \n");
                mb.append(Strings.get(MESSAGE_PREFIX_SLOT));
                msg = mb.toString();
                break;

            default:
            // Other tips read one key: the prefix plus the upper-case tip name.
            msg = Strings.get(MESSAGE_PREFIX + tip.name().toUpperCase());
            break;

        }
        return msg;

    }

    // Tokens split by "#" alternate between text and icon tags; "@" toggles bold within text.
    private final void addLine(final String line, final Skin skin, final Label.LabelStyle styleNormal, final Label.LabelStyle styleBold) {
        Table lineTable = new Table();

        // Tokens alternate text, tag, text. For example, "Move #unit# here" gives label "Move ",
        // the unit icon, then label " here". A line starting with "#" gives an empty first text
        // token, so the icon comes first.
        String[] tokens = line.split("#");
        int mode = 0;
        for (String str : tokens) {
            if (mode == 0) {
                // Text token.
                Label.LabelStyle labelStyle = (str.indexOf("@") == 0) ? styleBold : styleNormal;
                String[] texts = str.split("@");
                for (String text : texts) {
                    if (text.length() > 0) {
                        lineTable.add(new Label(text, labelStyle));
                        labelStyle = (labelStyle == styleNormal) ? styleBold : styleNormal;
                    }
                }
            } else {
                // Image token.
                if (str.length() > 0) addIcon(lineTable, str, skin);
            }
            // Switches mode after every token, empty ones included, which keeps the text and tag
            // positions in step.
            if (mode == 0) {
                mode = 1;
            } else {
                mode = 0;
            }
        }
        // Each row is left aligned and takes the full width, so lines stack flush left.
        add(lineTable).expandX().left().row();
    }

    private final void addIcon(final Table table, final String tag, final Skin skin) {
        Image img;
        float size;
        Constants con = WindowConstants.getSection(CONSTANTS);
        // "unit" and "installation" are fixed tags. A tag with a dot names an atlas and a region.
        // Anything else is looked up as a skin drawable.
        if (tag.equals(IMAGE_TAG_UNIT)) {
            img = new Image(new TextureRegionDrawable((TextureRegion)mPlay.unitGroup().firstUnit().icon()));
            size = con.getScaled(CONSTANTS_IMAGE_SIZE_UNIT);
        } else if (tag.equals(IMAGE_TAG_INSTALLATION)) {
            img = new Image(new TextureRegionDrawable((TextureRegion)mPlay.getHex().installation().installationType().icon.resource));
            size = con.getScaled(CONSTANTS_IMAGE_SIZE_INSTALLATION);
        } else if (tag.contains(".")) {
            // Splits at the first dot: "a.b.c" reads region "b.c" from the already loaded atlas
            // "a.atlas".
            final int separatorIndex = tag.indexOf(".");
            final String atlasName = tag.substring(0, separatorIndex) + ".atlas";
            final String textureName = tag.substring(separatorIndex + 1);
            final AssetManager am = GameApp.get().getAssetManager();
            final TextureAtlas atlas = am.get(atlasName, TextureAtlas.class);
            TextureRegion textureRegion = atlas.findRegion(textureName);
            img = new Image(new TextureRegionDrawable(textureRegion));
            size = con.getScaled(CONSTANTS_IMAGE_SIZE);
        } else {
            img = new Image(skin.getDrawable(tag));
            size = con.getScaled(CONSTANTS_IMAGE_SIZE);
        }
        // Icons are square, sized from the TooltipWindow constants section.
        table.add(img).width(size).height(size);
    }


}
